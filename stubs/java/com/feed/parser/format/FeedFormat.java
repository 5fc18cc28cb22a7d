package com.feed.parser.format;

import com.feedparser.xml.rules.ParseRule;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside feed parser library (see README.md): one kind of feed, read by its
 * rules. Its ITEM rules bound the items, which it makes and hands to the parse's target.
 */
public abstract class FeedFormat {
    private final List<ParseRule> rules = new ArrayList<ParseRule>();

    public final void addRules(List<? extends ParseRule> moreRules) {
        rules.addAll(moreRules);
    }

    public final List<ParseRule> getRules() {
        return rules;
    }

    /** A new item for the rules inside one ITEM element to fill. */
    public abstract Object newItem();

    /** Hands a finished item to the target given to FeedParser.parse. */
    public abstract void itemParsed(Object item, Object target);
}
