package com.evdetor.dev259160.app300929;

/**
 * RSS 1.0, an RDF feed whose items are in the RSS 1.0 namespace.
 */
final class Rss1FeedFormat extends FeedItemFormat {
    Rss1FeedFormat() {
        super(new RdfRules("http://purl.org/rss/1.0/"));
    }
}
