/*
 * Writes each received attribute value into the item's thumb; addMediaRules binds it to the url of
 * an item's direct media:thumbnail.
 */
package com.evdetor.dev259160.app300929;

import com.feedparser.xml.rules.ParseRule;
import com.feedparser.xml.rules.RuleType;

final class MrssThumbnailRule
  extends ParseRule
{
  final FeedRuleSet owner;
  
  MrssThumbnailRule(FeedRuleSet owner, RuleType type, String path, String... attributes)
  {
    super(type, path, attributes);
    this.owner = owner;
  }
  
  @Override
  public final void handleParsedAttribute(int index, String value, Object target)
  {
    ((FeedItem)target).put("thumb", value);
  }
}
