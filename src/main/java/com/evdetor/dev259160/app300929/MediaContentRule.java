/*
 * Parse rule for item-level media:content that, for image content, records the url as media_link,
 * and as thumb when no thumbnail is set yet.
 */
package com.evdetor.dev259160.app300929;

import com.feedparser.xml.rules.ParseRule;
import com.feedparser.xml.rules.RuleType;

final class MediaContentRule
        extends ParseRule {
    final FeedRuleSet owner;
    private String type = "";
    private String url = "";

    MediaContentRule(FeedRuleSet owner, RuleType type, String path, String... attributes) {
        super(type, path, attributes);
        this.owner = owner;
    }

    @Override
    public final void handleParsedAttribute(int index, String value, Object target) {
        FeedItem item = (FeedItem) target;
        // Expects url at index 0 before type at index 1, the order addMediaRules passes; case 1
        // leaves the switch for the code below.
        switch (index) {
            default:
                return;
            case 0:
                this.url = value;
                return;
            case 1:
        }
        this.type = value;
        // Non-image or null types stop here, so audio or video content sets neither field.
        if ((this.type == null) || (this.type.indexOf("image") == -1)) {
            return;
        }
        // Only use the content as thumbnail when none was set yet.
        if ("".equals(item.thumb))
            item.put("thumb", this.url);
        item.put("media_link", this.url);
    }
}
