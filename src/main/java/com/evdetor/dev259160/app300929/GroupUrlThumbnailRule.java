/*
 * Parse rule that writes every attribute value it receives into the item's thumb; addGroupRules
 * attaches it to the url of a group's media:thumbnail.
 */
package com.evdetor.dev259160.app300929;

import com.feedparser.xml.rules.ParseRule;
import com.feedparser.xml.rules.RuleType;

final class GroupUrlThumbnailRule
        extends ParseRule {
    final FeedRuleSet owner;

    GroupUrlThumbnailRule(FeedRuleSet owner, RuleType type, String path, String... attributes) {
        super(type, path, attributes);
        this.owner = owner;
    }

    @Override
    public final void handleParsedAttribute(int index, String value, Object target) {
        ((FeedItem) target).put("thumb", value);
    }
}
