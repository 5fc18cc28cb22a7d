package com.evdetor.dev259160.app300929;

/**
 * A job the radio screen runs in the background. The screen holds a field for one and starts
 * none, so it has no members.
 */
final class BackgroundJob {
}
