package com.evdetor.dev259160.app300929;

import com.feedparser.xml.rules.RuleType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The rules of Atom 1.0 entries: their fields, their links by rel and type, and their xml:base.
 */
final class AtomRules extends FeedRuleSet {
    private static final String ATOM = "[http://www.w3.org/2005/Atom]";

    @Override
    public void addExtraRules(ArrayList rules) {
        // FeedLinkRule reads rel at index 0 and type at index 1 before it decides on href.
        rules.add(new FeedLinkRule(this, RuleType.ATTRIBUTE, itemPath() + "/" + ATOM + "link", new String[]{"rel", "type", "href"}));
        rules.add(new FeedXmlBaseRule(this, RuleType.ATTRIBUTE, itemPath(), new String[]{"[http://www.w3.org/XML/1998/namespace]base"}));
    }

    @Override
    public Map fieldPaths() {
        HashMap paths = new HashMap();
        paths.put("title", itemPath() + "/" + ATOM + "title");
        paths.put("description", itemPath() + "/" + ATOM + "summary");
        paths.put("encoded", itemPath() + "/" + ATOM + "content");
        paths.put("pubdate", itemPath() + "/" + ATOM + "updated");
        paths.put("ITEM", itemPath());
        return paths;
    }

    @Override
    public String itemPath() {
        return "/" + ATOM + "feed/" + ATOM + "entry";
    }
}
