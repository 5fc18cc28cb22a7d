package com.evdetor.dev259160.app300929;

/**
 * RSS 2.0 (and 0.9x), read by Rss20Rules.
 */
final class RssFeedFormat extends FeedItemFormat {
    RssFeedFormat(boolean addMediaContent) {
        super(new Rss20Rules(addMediaContent));
    }
}
