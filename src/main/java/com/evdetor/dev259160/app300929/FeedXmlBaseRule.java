/*
 * Parse rule that copies the first configured attribute of its element into the item's
 * feed_xmlbase field; other attribute indexes are ignored.
 */
package com.evdetor.dev259160.app300929;

import com.feedparser.xml.rules.ParseRule;
import com.feedparser.xml.rules.RuleType;

final class FeedXmlBaseRule
  extends ParseRule
{
  final AtomRules owner;
  
  FeedXmlBaseRule(AtomRules owner, RuleType type, String path, String... attributes)
  {
    super(type, path, attributes);
    this.owner = owner;
  }
  
  @Override
  public final void handleParsedAttribute(int index, String value, Object target)
  {
    FeedItem item = (FeedItem)target;
    switch (index)
    {
    case 0:
      // A null value is skipped, so an absent value leaves feed_xmlbase untouched.
      if (value != null) {
        item.put("feed_xmlbase", value);
      }
      break;
    default:
      break;
    }
  }
}
