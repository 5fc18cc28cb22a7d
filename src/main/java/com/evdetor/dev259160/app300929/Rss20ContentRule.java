/*
 * RSS 2.0 parse rule for item media:content that records the url as media_link when the content
 * type mentions image.
 */
package com.evdetor.dev259160.app300929;

import com.feedparser.xml.rules.ParseRule;
import com.feedparser.xml.rules.RuleType;

final class Rss20ContentRule
  extends ParseRule
{
  final Rss20Rules owner;
  private String type = "";
  /**
   * Set at index 0 and read at index 1, so url must arrive before type.
   */
  private String url = "";
  
  Rss20ContentRule(Rss20Rules owner, RuleType type, String path, String... attributes)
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
      this.type = value;
      // Unlike MediaContentRule, this never sets thumb.
      if ((this.type != null) && (this.type.indexOf("image") != -1)) {
        item.put("media_link", this.url);
      }
      return;
    }
  }
}
