/*
 * Writes each received attribute value into thumb; addMediaRules binds it to the url of
 * media:thumbnail under the namespace spelled without its trailing slash.
 */
package com.evdetor.dev259160.app300929;

import com.feedparser.xml.rules.ParseRule;
import com.feedparser.xml.rules.RuleType;

final class MrssThumbnailAltRule
        extends ParseRule {
    final FeedRuleSet owner;

    MrssThumbnailAltRule(FeedRuleSet owner, RuleType type, String path, String... attributes) {
        super(type, path, attributes);
        this.owner = owner;
    }

    @Override
    public final void handleParsedAttribute(int index, String value, Object target) {
        ((FeedItem) target).put("thumb", value);
    }
}
