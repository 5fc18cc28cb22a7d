package com.evdetor.dev259160.app300929;

/**
 * What holds a banner's panel.
 */
interface PanelHost {
}
