package com.evdetor.dev259160.app300929;

import java.util.Arrays;
import java.util.List;

/**
 * Content types of feeds and other XML documents, which their own readers handle. StreamTitleTask
 * looks no further for a title in a response of one of these types.
 */
final class ProtocolHandlers {
    static final List<String> entries = Arrays.asList("application/rss+xml", "application/atom+xml", "text/xml");
}
