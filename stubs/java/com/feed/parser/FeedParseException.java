package com.feed.parser;

/**
 * Stand-in for the outside feed parser library (see README.md): the feed is not well-formed XML.
 */
public class FeedParseException extends Exception {
    public FeedParseException(String message) {
        super(message);
    }
}
