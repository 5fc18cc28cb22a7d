package com.evdetor.dev259160.app300929;

import java.util.Arrays;
import java.util.List;

/**
 * Content types of web pages, which the browser handles: a page is no stream. StreamTitleTask
 * looks no further for a title in a response of one of these types.
 */
final class SchemeHandlers {
    static final List<String> entries = Arrays.asList("text/html", "application/xhtml+xml");
}
