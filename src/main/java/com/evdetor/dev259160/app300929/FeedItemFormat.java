package com.evdetor.dev259160.app300929;

import com.feed.parser.format.FeedFormat;

/**
 * A feed format read by the rules of one FeedRuleSet; its items are FeedItems, handed to the
 * FeedStore that RssService gives the parser.
 */
abstract class FeedItemFormat extends FeedFormat {
    final FeedRuleSet ruleSet;

    FeedItemFormat(FeedRuleSet ruleSet) {
        this.ruleSet = ruleSet;
    }

    @Override
    public Object newItem() {
        return new FeedItem();
    }

    @Override
    public void itemParsed(Object item, Object target) {
        ((FeedStore) target).store((FeedItem) item);
    }
}
