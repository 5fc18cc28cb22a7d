/*
 * Parse rule for Atom link attributes that records an HTML page link and, for image enclosures, a
 * media link and thumbnail on the current feed item.
 */
package com.evdetor.dev259160.app300929;

import com.feedparser.xml.rules.ParseRule;
import com.feedparser.xml.rules.RuleType;

final class FeedLinkRule
  extends ParseRule
{
  final AtomRules owner;
  private String href = "";
  private String rel = "";
  private String type = "";
  
  FeedLinkRule(AtomRules owner, RuleType type, String path, String... attributes)
  {
    super(type, path, attributes);
    this.owner = owner;
  }
  
  @Override
  public final void handleParsedAttribute(int index, String value, Object target)
  {
    FeedItem item = (FeedItem)target;
    // Indexes run rel, type, href, and the decision waits for href, so rel and type must already
    // be stored when it arrives.
    switch (index)
    {
    case 0:
      this.rel = value;
      break;
    case 1:
      this.type = value;
      break;
    case 2:
      this.href = value;
      // A null type or rel counts as a match, so an href whose rel and type both came through as
      // null becomes the item's link.
      if (((this.type == null) || (this.type.equals("text/html"))) && ((this.rel == null) || (this.rel.equals("self")) || (this.rel.equals("alternate")))) {
        item.put("link", value);
      }
      // Example: rel enclosure with type image/png fills both media_link and thumb with the href.
      if ((this.type != null) && (this.type.indexOf("image") != -1) && (this.rel != null) && (this.rel.equals("enclosure"))) {
        item.put("media_link", value);
        item.put("thumb", value);
      }
      break;
    default:
      break;
    }
  }
}
