/*
 * Base for feed formats that builds the parse rules which map media, enclosure, link and thumbnail
 * data onto feed items. A subclass supplies itemPath and fieldPaths, and every other path here is
 * derived from itemPath, with groupPath adding the Media RSS group element. The add methods append
 * to a list the caller owns. Several of the rules target the thumb field, so one item can have its
 * thumbnail written more than once.
 */
package com.evdetor.dev259160.app300929;

import com.feedparser.xml.rules.RuleType;
import java.util.ArrayList;
import java.util.Map;

abstract class FeedRuleSet
{
    /**
     * Hook that adds no rules by default; Rss20Rules overrides it with format-specific ones.
     */
    public void addExtraRules(ArrayList rules) {
    }

    public void addGroupRules(ArrayList rules) {
        // Paths put the namespace URI in brackets before the local name; the second attribute here
        // is the one GroupMediaContentRule checks as its format.
        rules.add(new GroupUrlThumbnailRule(this, RuleType.ATTRIBUTE, groupPath() + "/[http://search.yahoo.com/mrss/]thumbnail", new String[]{"url"}));
        rules.add(new GroupMediaContentRule(this, RuleType.ATTRIBUTE, groupPath() + "/[http://search.yahoo.com/mrss/]content", new String[]{"url", "[http://gdata.youtube.com/schemas/2007]format"}));
        RuleHelper.addTextRule(rules, "updated", groupPath() + "/[http://gdata.youtube.com/schemas/2007]uploaded");
        RuleHelper.addTextRule(rules, "description", groupPath() + "/[http://search.yahoo.com/mrss/]description");
    }

    public void addMediaRules(ArrayList rules, boolean addGroupThumbnail, boolean addMediaContent) {
        rules.add(new MrssThumbnailRule(this, RuleType.ATTRIBUTE, itemPath() + "/[http://search.yahoo.com/mrss/]thumbnail", new String[]{"url"}));
        // Matches the Media RSS namespace written without the trailing slash, which is a separate
        // URI from the one on the line above.
        rules.add(new MrssThumbnailAltRule(this, RuleType.ATTRIBUTE, itemPath() + "/[http://search.yahoo.com/mrss]thumbnail", new String[]{"url"}));
        rules.add(new MrssContentThumbnailRule(this, RuleType.ATTRIBUTE, itemPath() + "/[http://search.yahoo.com/mrss/]content/[http://search.yahoo.com/mrss/]thumbnail", new String[]{"url"}));
        rules.add(new EnclosureRule(this, RuleType.ATTRIBUTE, itemPath() + "/enclosure", new String[]{"type", "url", "length"}));
        // Without addMediaContent, media:content under an item produces no media link or thumbnail
        // from this rule set.
        if (addMediaContent) {
            rules.add(new MediaContentRule(this, RuleType.ATTRIBUTE, itemPath() + "/[http://search.yahoo.com/mrss/]content", new String[]{"url", "type"}));
        }
        rules.add(new LinkRule(this, RuleType.ATTRIBUTE, itemPath() + "/[http://www.w3.org/2005/Atom]link", new String[]{"type", "rel", "href"}));
        RuleHelper.addTextRule(rules, "thumb", itemPath() + "/image/url");
        RuleHelper.addTextRule(rules, "thumb", itemPath() + "/image");
        // Uses the same group thumbnail path as addGroupRules; the flag lets a caller get that
        // thumbnail without the other group rules.
        if (addGroupThumbnail)
            rules.add(new GroupThumbnailRule(this, RuleType.ATTRIBUTE, groupPath() + "/[http://search.yahoo.com/mrss/]thumbnail", new String[]{"url"}));
    }

    public abstract Map fieldPaths();

    public String groupPath() {
        // For Rss20Rules this yields /rss/channel/item followed by the Media RSS group element.
        return itemPath() + "/[http://search.yahoo.com/mrss/]group";
    }

    public abstract String itemPath();
}
