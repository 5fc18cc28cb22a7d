/*
 * Supplies the RSS 2.0 paths for feed parsing: items live under /rss/channel/item, fieldPaths maps
 * item fields to element paths, and addExtraRules adds the channel image and, when enabled, the
 * media:content rule.
 */
package com.evdetor.dev259160.app300929;

import com.feedparser.xml.rules.RuleType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Rss20Rules
        extends FeedRuleSet {
    private boolean addMediaContent = false;

    public Rss20Rules(boolean addMediaContent) {
        this.addMediaContent = addMediaContent;
    }

    @Override
    public final void addExtraRules(ArrayList rules) {
        RuleHelper.addTextRule(rules, "channel_image", "/rss/channel/image/url");
        // Set once in the constructor; true adds Rss20ContentRule on top of the base set's rules.
        if (addMediaContent) {
            rules.add(new Rss20ContentRule(this, RuleType.ATTRIBUTE, "/rss/channel/item/[http://search.yahoo.com/mrss/]content", new String[]{"url", "type"}));
        }
    }

    @Override
    public final Map fieldPaths() {
        // Builds a new map on each call, so callers may change it freely; ITEM maps to the item
        // element itself rather than to a field.
        HashMap paths = new HashMap();
        paths.put("title", "/rss/channel/item/title");
        paths.put("link", "/rss/channel/item/link");
        paths.put("description", "/rss/channel/item/description");
        paths.put("pubdate", "/rss/channel/item/pubDate");
        paths.put("encoded", "/rss/channel/item/[http://purl.org/rss/1.0/modules/content/]encoded");
        paths.put("ITEM", "/rss/channel/item");
        return paths;
    }

    @Override
    public final String itemPath() {
        return "/rss/channel/item";
    }
}
