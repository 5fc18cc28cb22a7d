package com.evdetor.dev259160.app300929;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The service's player: one MediaPlayer for the track that is open. It starts the track once
 * prepared and hands the prepared, completion and error events on to the service.
 */
final class PlayerControls implements MediaPlayer.OnPreparedListener {
    private final AudioService service;
    private MediaPlayer player;
    private boolean prepared;
    private boolean seekable;

    PlayerControls(AudioService service) {
        this.service = service;
    }

    /** Opens the file or stream at a path or URL; a live stream can't seek. */
    void play(String path, boolean seekable) throws IOException {
        open(seekable).setDataSource(path);
        player.prepareAsync();
    }

    /** Opens an asset file; its descriptor is closed once the player holds it. */
    void play(AssetFileDescriptor file) throws IOException {
        try {
            open(true).setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
        } finally {
            file.close();
        }
        player.prepareAsync();
    }

    private MediaPlayer open(boolean seekable) {
        reset();
        this.seekable = seekable;
        player = new MediaPlayer();
        player.setAudioStreamType(service.getAudioStreamType());
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(service);
        player.setOnErrorListener(service);
        return player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        service.onPrepared(mp);
    }

    /** Whether the open track can do what capability names: SEEK_TO once a file is prepared. */
    boolean supports(PlayerCapability capability) {
        return capability == PlayerCapability.SEEK_TO && prepared && seekable;
    }

    void seekTo(int millis) {
        player.seekTo(millis);
    }

    void start() {
        player.start();
    }

    void pause() {
        player.pause();
    }

    /** The position in milliseconds, or -1 while no track is prepared. */
    int getPosition() {
        return prepared ? player.getCurrentPosition() : -1;
    }

    /** The length in milliseconds of the prepared track. */
    int getDuration() {
        return player.getDuration();
    }

    /** Releases the player: no track is open after. */
    void reset() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }
}
