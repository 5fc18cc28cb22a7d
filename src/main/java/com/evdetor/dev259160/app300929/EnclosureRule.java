/*
 * Parse rule for an item's enclosure element that turns an image enclosure into the item's
 * thumbnail.
 */
package com.evdetor.dev259160.app300929;

import com.feedparser.xml.rules.ParseRule;
import com.feedparser.xml.rules.RuleType;

final class EnclosureRule
  extends ParseRule
{
  final FeedRuleSet owner;
  /**
   * Keeps the last type it was given between calls so the url handler can check it.
   */
  private String enclosureType = "";
  private String enclosureUrl = "";
  
  EnclosureRule(FeedRuleSet owner, RuleType type, String path, String... attributes)
  {
    super(type, path, attributes);
    this.owner = owner;
  }
  
  @Override
  public final void handleParsedAttribute(int index, String value, Object target)
  {
    FeedItem item = (FeedItem)target;
    // Relies on the type attribute (index 0) arriving before the url (index 1); the third
    // attribute is ignored.
    switch (index)
    {
    case 0:
    {
      this.enclosureType = value;
      break;
    }
    case 1:
    {
      this.enclosureUrl = value;
      // For example, type image/jpeg stores the url under thumb, while audio/mpeg stores nothing.
      if ((this.enclosureType != null) && (this.enclosureType.indexOf("image") != -1)) {
        item.put("thumb", this.enclosureUrl);
      }
      break;
    }
    default:
    {
      break;
    }
    }
  }
}
