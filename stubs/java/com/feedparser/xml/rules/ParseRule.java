package com.feedparser.xml.rules;

/**
 * Stand-in for the outside feed parser library (see README.md): a rule for the elements at one
 * path, written "/rss/channel/item/[namespace-uri]name"; attribute names are written the same way,
 * "name" or "[namespace-uri]name".
 */
public class ParseRule {
    public final RuleType ruleType;
    public final String path;
    public final String[] attributeNames;

    public ParseRule(RuleType type, String path, String... attributes) {
        this.ruleType = type;
        this.path = path;
        this.attributeNames = attributes;
    }

    /**
     * An ATTRIBUTE rule is called once for each of its attribute names, in their order, with the
     * attribute's value or null when the element has none.
     */
    public void handleParsedAttribute(int index, String value, Object target) {
    }

    /** A TEXT rule is called with the element's trimmed text, when it has any. */
    public void handleParsedText(String text, Object target) {
    }
}
