/*
 * Parse rule for media:content inside a Media RSS group that sets the item's media_link only for
 * content whose format attribute is 5.
 */
package com.evdetor.dev259160.app300929;

import com.feedparser.xml.rules.ParseRule;
import com.feedparser.xml.rules.RuleType;

final class GroupMediaContentRule
  extends ParseRule
{
  final FeedRuleSet owner;
  /**
   * Remembered from index 0 so the format check at index 1 can use it.
   */
  private String url = "";
  private String format = "";
  
  GroupMediaContentRule(FeedRuleSet owner, RuleType type, String path, String... attributes)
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
    default: 
      return;
    case 0: 
      this.url = value;
      return;
    case 1: 
      this.format = value;
      // Any other format, or a null one, leaves media_link as it was.
      if ((this.format == null) || (!this.format.equals("5"))) {
        return;
      }
      item.put("media_link", this.url);
      return;
    }
  }
}
