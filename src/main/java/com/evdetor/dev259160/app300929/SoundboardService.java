/*
 * Plays short sounds through the AudioService base, using the ring stream and transient, duckable
 * audio focus. Pressing play while a sound is already playing rewinds to zero before playback
 * starts again. Title updates and playback lifecycle hooks are no-ops. onStartCommand maps this
 * service's action strings onto the base class's playback operations, and onPrepared marks
 * playback started and refreshes the notification and progress.
 */
package com.evdetor.dev259160.app300929;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * A service that plays audio in the background.
 */
public class SoundboardService extends AudioService {

    @Override
    protected final void setTitle(String newTitle) {
        // not used for soundboards
    }

    @Override
    protected final void setTitleWithDuration(String newTitle, long duration) {
        // not used for soundboards
    }

    @Override
    final int getPlayerType() {
        return 1;
    }

    @Override
    final int getAudioStreamType() {
        // Sounds play on the ringer stream, so ringer volume controls them.
        return AudioManager.STREAM_RING;
    }

    @Override
    final void requestFocus() {
        // Focus is requested only when not already held; the state changes only if the manager
        // grants it, and with no manager nothing happens.
        if (_audioFocusState != AudioFocusState.Focused) {
            if (_focusManager != null) {
                // Transient gain that lets other audio duck rather than stop.
                if (_focusManager.requestFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)) {
                    _audioFocusState = AudioFocusState.Focused;
                }
            }
        }
    }

    @Override
    final void startPlayback(Intent intent) {
        // When already playing and seeking is supported, jump to zero so a repeated play restarts
        // the sound.
        if (state == PlaybackState.Playing) {
            if (_playerControls != null)
                if (_playerControls.supports(PlayerCapability.SEEK_TO))
                    _playerControls.seekTo(0);
        }
        super.startPlayback(intent);
    }

    /**
     * Each action getter returns the same string that onStartCommand matches.
     */
    @Override
    public final String getActionStart() {
        return "com.evdetor.dev259160.app300929.soundboard.action.PLAY";
    }

    @Override
    public final String getActionPause() {
        return "com.evdetor.dev259160.app300929.soundboard.action.PAUSE";
    }

    @Override
    public final String getActionStop() {
        return "com.evdetor.dev259160.app300929.soundboard.action.STOP";
    }

    @Override
    public final String getActionNext() {
        return "com.evdetor.dev259160.app300929.soundboard.action.SKIP";
    }

    @Override
    public final String getActionPrevious() {
        return "com.evdetor.dev259160.app300929.soundboard.action.REWIND";
    }

    /**
     * The four lifecycle hooks are left empty.
     */
    @Override
    protected final void onPlaybackComplete() {

    }

    @Override
    protected final void onPlaybackStart() {

    }

    @Override
    protected final void onPlaybackStop() {

    }

    @Override
    protected final void onPlaybackPause() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new AudioBinder wrapping this service.
        return new AudioBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent and any unrecognised action are ignored; the URL action has no matching
        // getter.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.evdetor.dev259160.app300929.soundboard.action.PLAY".equals(action))
                startPlayback(intent);
            else if ("com.evdetor.dev259160.app300929.soundboard.action.PAUSE".equals(action))
                setPaused(true);
            else if ("com.evdetor.dev259160.app300929.soundboard.action.SKIP".equals(action))
                skipTrack();
            else if ("com.evdetor.dev259160.app300929.soundboard.action.STOP".equals(action))
                stopPlayback();
            else if ("com.evdetor.dev259160.app300929.soundboard.action.REWIND".equals(action))
                rewindTrack();
            else if ("com.evdetor.dev259160.app300929.soundboard.action.URL".equals(action))
                loadUrl(intent);
        }
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        this.setPlaybackState(PlaybackState.Playing);
        // For a track named Bell this yields "Bell (" + the localized playing string + ")".
        String strLeft = "(" + this.getString(R.string.audio_notification_playing) + ")";
        this.updateNotification(this.getTrackName() + " " + strLeft);
        this.updateProgress();
    }
}
