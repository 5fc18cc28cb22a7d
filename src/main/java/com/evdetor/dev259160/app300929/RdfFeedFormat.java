package com.evdetor.dev259160.app300929;

/**
 * RSS 0.90, the first RDF feed, whose items are in Netscape's namespace.
 */
final class RdfFeedFormat extends FeedItemFormat {
    RdfFeedFormat() {
        super(new RdfRules("http://my.netscape.com/rdf/simple/0.9/"));
    }
}
