package com.evdetor.dev259160.app300929;

/**
 * Atom 1.0, read by AtomRules.
 */
final class AtomFeedFormat extends FeedItemFormat {
    AtomFeedFormat() {
        super(new AtomRules());
    }
}
