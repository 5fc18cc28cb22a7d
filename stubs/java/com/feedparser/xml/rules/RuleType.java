package com.feedparser.xml.rules;

/**
 * Stand-in for the outside feed parser library (see README.md): what a rule does with the element
 * at its path.
 */
public enum RuleType {
    /** The element bounds one item: the other rules fill the item read between its tags. */
    ITEM,
    /** The rule is given the element's text. */
    TEXT,
    /** The rule is given the element's attributes, in the order of its attribute names. */
    ATTRIBUTE
}
