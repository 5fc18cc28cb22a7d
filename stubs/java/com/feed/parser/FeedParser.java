package com.feed.parser;

import com.feed.parser.format.FeedFormat;
import com.feedparser.xml.rules.ParseRule;
import com.feedparser.xml.rules.RuleType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the outside feed parser library (see README.md): reads a feed with the namespace
 * aware SAX parser and applies every format's rules to the elements at their paths. Rules apply
 * inside an item only; each finished item goes to the parse's target through its format.
 */
public final class FeedParser {
    /** The formats the library brings itself: none here, the app hands over its own. */
    public static final FeedFormat[] DEFAULT_FORMATS = new FeedFormat[0];

    private final FeedFormat[] formats;
    private volatile boolean aborted;

    public FeedParser(FeedFormat[] formats) {
        this.formats = formats;
    }

    public void parse(InputStream in, Object target) throws IOException, FeedParseException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(in, new Handler(target));
        } catch (SAXException e) {
            if (!aborted) {
                throw new FeedParseException(e.getMessage());
            }
        } catch (ParserConfigurationException e) {
            throw new FeedParseException(e.getMessage());
        }
    }

    /** Stops a running parse at the next element; it returns without error. */
    public void abort() {
        aborted = true;
    }

    private final class Handler extends DefaultHandler {
        private final Object target;
        /** The item each format is reading, or null outside its items. */
        private final Object[] items = new Object[formats.length];
        private final ArrayDeque<String> paths = new ArrayDeque<String>();
        private final ArrayDeque<StringBuilder> texts = new ArrayDeque<StringBuilder>();

        Handler(Object target) {
            this.target = target;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            if (aborted) {
                throw new SAXException("aborted");
            }
            String path = (paths.isEmpty() ? "" : paths.peek()) + "/"
                    + (uri.length() == 0 ? localName : "[" + uri + "]" + localName);
            paths.push(path);
            texts.push(new StringBuilder());
            for (int f = 0; f < formats.length; f++) {
                for (ParseRule rule : formats[f].getRules()) {
                    if (rule.ruleType == RuleType.ITEM && rule.path.equals(path)) {
                        items[f] = formats[f].newItem();
                    }
                }
                for (ParseRule rule : formats[f].getRules()) {
                    if (items[f] != null && rule.ruleType == RuleType.ATTRIBUTE && rule.path.equals(path)) {
                        for (int i = 0; i < rule.attributeNames.length; i++) {
                            rule.handleParsedAttribute(i, value(attributes, rule.attributeNames[i]), items[f]);
                        }
                    }
                }
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            texts.peek().append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            String path = paths.pop();
            String text = texts.pop().toString().trim();
            for (int f = 0; f < formats.length; f++) {
                for (ParseRule rule : formats[f].getRules()) {
                    if (items[f] == null || !rule.path.equals(path)) {
                        continue;
                    }
                    if (rule.ruleType == RuleType.TEXT && text.length() > 0) {
                        rule.handleParsedText(text, items[f]);
                    } else if (rule.ruleType == RuleType.ITEM) {
                        formats[f].itemParsed(items[f], target);
                        items[f] = null;
                    }
                }
            }
        }

        private String value(Attributes attributes, String name) {
            if (!name.startsWith("[")) {
                return attributes.getValue("", name);
            }
            int end = name.indexOf(']');
            return attributes.getValue(name.substring(1, end), name.substring(end + 1));
        }
    }
}
