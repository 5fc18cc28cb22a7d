/*
 * Contract for an object that reports readiness and can be released.
 */
package com.evdetor.dev259160.app300929;

public interface Controllable {
    void release();
    boolean isReady();
}
