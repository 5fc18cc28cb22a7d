/*
 * Parse rule for Atom link elements inside feed items that sets link for HTML page links, and
 * media_link plus thumb for image enclosures.
 */
package com.evdetor.dev259160.app300929;

import com.feedparser.xml.rules.ParseRule;
import com.feedparser.xml.rules.RuleType;

final class LinkRule
        extends ParseRule {
    final FeedRuleSet owner;
    private String href = "";
    private String rel = "";
    private String type = "";

    LinkRule(FeedRuleSet owner, RuleType type, String path, String... attributes) {
        super(type, path, attributes);
        this.owner = owner;
    }

    @Override
    public final void handleParsedAttribute(int index, String value, Object target) {
        FeedItem item = (FeedItem) target;
        // Index order type, rel, href matches addMediaRules; cases 0 and 1 only store state, and
        // case 2 leaves the switch for the checks below.
        switch (index) {
            default:
                return;
            case 0:
                this.type = value;
                return;
            case 1:
                this.rel = value;
                return;
            case 2:
        }
        this.href = value;
        // Example: type image/jpeg with rel enclosure sets media_link and thumb, while type
        // text/html with rel alternate sets link instead.
        if ((this.type != null) && (this.type.indexOf("image") != -1) && (this.rel != null) &&
                (this.rel.equals("enclosure"))) {
            item.put("media_link", this.href);
            item.put("thumb", this.href);
        }

        // A null type or rel counts as a match, so either test passes when that attribute came
        // through as null.
        if ((this.type == null) || (this.type.equals("text/html"))) {
            if ((this.rel == null) || (this.rel.equals("self")) || (this.rel.equals("alternate"))) {
                item.put("link", value);
            }
        }
    }
}
