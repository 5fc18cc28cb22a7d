/*
 * Three audio focus levels: none, none but allowed to duck, or focused.
 */
package com.evdetor.dev259160.app300929;

enum AudioFocusState {
    NoFocusNoDuck,
    NoFocusCanDuck,
    Focused
}
