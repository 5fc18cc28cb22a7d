package com.evdetor.dev259160.app300929;

/**
 * How the content screen opens an entry's link.
 */
public enum LinkAction {
    /** In the content screen's own web view. */
    OPEN_LINK_IN_APP
}
