package com.evdetor.dev259160.app300929;

import java.util.Arrays;
import java.util.List;

/**
 * Content types of playlist files, which name streams but are none: they carry no stream title.
 * StreamTitleTask looks no further for a title in a response of one of these types.
 */
final class StreamFormats {
    static final List<String> entries = Arrays.asList("audio/x-mpegurl", "audio/mpegurl", "audio/x-scpls");
}
