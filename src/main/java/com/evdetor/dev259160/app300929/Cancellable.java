/*
 * Contract for cancelling work, optionally telling the handler about the cancellation.
 */
package com.evdetor.dev259160.app300929;

public interface Cancellable {
    boolean cancel(boolean shouldNotifyHandlerOfCancellation);
}
