/*
 * Subtype of Cancellable that declares no methods of its own.
 */
package com.evdetor.dev259160.app300929;

public interface CancellableFuture extends Cancellable {
}
