package com.evdetor.dev259160.app300929;

import android.content.Context;
import android.media.AudioManager;

/**
 * Asks the system for audio focus on the service's stream; focus changes go to the service.
 */
final class AudioFocusManager {
    private final AudioService service;

    AudioFocusManager(AudioService service) {
        this.service = service;
    }

    /** Asks for focus of the given kind (AudioManager.AUDIOFOCUS_GAIN...): true when granted. */
    boolean requestFocus(int focusGain) {
        return audioManager().requestAudioFocus(service, service.getAudioStreamType(), focusGain)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    void abandonFocus() {
        audioManager().abandonAudioFocus(service);
    }

    private AudioManager audioManager() {
        return (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
    }
}
