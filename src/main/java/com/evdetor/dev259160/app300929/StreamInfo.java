package com.evdetor.dev259160.app300929;

/**
 * This class is used to hold received stream metadata (StreamTitle, name, etc.).
 */
final class StreamInfo {
    String title;
    String name;

    /**
     * Empty defaults let listeners receive "" instead of null when a header or title is missing.
     */
    StreamInfo() {
        this.title = "";
        this.name = "";
    }
}
