/*
 * Parse rule that stores every attribute value it gets as the item's thumb; addMediaRules binds it
 * to the url of a media:thumbnail nested in media:content.
 */
package com.evdetor.dev259160.app300929;

import com.feedparser.xml.rules.ParseRule;
import com.feedparser.xml.rules.RuleType;

final class MrssContentThumbnailRule
        extends ParseRule {
    final FeedRuleSet owner;

    MrssContentThumbnailRule(FeedRuleSet owner, RuleType type, String path, String... attributes) {
        super(type, path, attributes);
        this.owner = owner;
    }

    @Override
    public final void handleParsedAttribute(int index, String value, Object target) {
        ((FeedItem) target).put("thumb", value);
    }
}
