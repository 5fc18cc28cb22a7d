package com.evdetor.dev259160.app300929;

import com.feedparser.xml.rules.ParseRule;
import com.feedparser.xml.rules.RuleType;
import java.util.ArrayList;

/**
 * Builds the rules that the feed rule sets share.
 */
final class RuleHelper {
    /** Adds a rule that puts the text of the element at path into the item's field. */
    static void addTextRule(ArrayList rules, final String field, String path) {
        rules.add(new ParseRule(RuleType.TEXT, path) {
            @Override
            public void handleParsedText(String text, Object target) {
                ((FeedItem) target).put(field, text);
            }
        });
    }
}
