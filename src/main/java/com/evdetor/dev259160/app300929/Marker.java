package com.evdetor.dev259160.app300929;

/**
 * Marker interface without members.
 */
public interface Marker {
}
