package com.evdetor.dev259160.app300929;

import java.util.HashMap;
import java.util.Map;

/**
 * The rules of RDF feeds, whose items stand beside the channel under rdf:RDF, in the namespace of
 * the feed's version.
 */
final class RdfRules extends FeedRuleSet {
    private final String namespace;

    RdfRules(String namespaceUri) {
        this.namespace = "[" + namespaceUri + "]";
    }

    @Override
    public Map fieldPaths() {
        HashMap paths = new HashMap();
        paths.put("title", itemPath() + "/" + namespace + "title");
        paths.put("link", itemPath() + "/" + namespace + "link");
        paths.put("description", itemPath() + "/" + namespace + "description");
        paths.put("pubdate", itemPath() + "/[http://purl.org/dc/elements/1.1/]date");
        paths.put("encoded", itemPath() + "/[http://purl.org/rss/1.0/modules/content/]encoded");
        paths.put("ITEM", itemPath());
        return paths;
    }

    @Override
    public String itemPath() {
        return "/[http://www.w3.org/1999/02/22-rdf-syntax-ns#]RDF/" + namespace + "item";
    }
}
