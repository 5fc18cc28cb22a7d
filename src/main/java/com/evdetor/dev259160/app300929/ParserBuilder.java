package com.evdetor.dev259160.app300929;

import com.feedparser.xml.rules.ParseRule;
import com.feedparser.xml.rules.RuleType;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Gives each feed format that RssService hands the parser the rules of its rule set.
 */
final class ParserBuilder {
    /**
     * Adds format to formats with its fields' text rules, bounded by its ITEM path, and its extra
     * rules; with media its media rules, whose media:content gives a thumbnail only with
     * mediaContent; for a YouTube feed the media group rules.
     */
    void addFormat(ArrayList formats, FeedItemFormat format, boolean media, boolean youTube, boolean mediaContent) {
        FeedRuleSet ruleSet = format.ruleSet;
        ArrayList rules = new ArrayList();
        for (Iterator i = ruleSet.fieldPaths().entrySet().iterator(); i.hasNext(); ) {
            Map.Entry field = (Map.Entry) i.next();
            if ("ITEM".equals(field.getKey())) {
                rules.add(new ParseRule(RuleType.ITEM, (String) field.getValue()));
            } else {
                RuleHelper.addTextRule(rules, (String) field.getKey(), (String) field.getValue());
            }
        }
        ruleSet.addExtraRules(rules);
        if (media) {
            ruleSet.addMediaRules(rules, true, mediaContent);
        }
        if (youTube) {
            ruleSet.addGroupRules(rules);
        }
        format.addRules(rules);
        formats.add(format);
    }
}
