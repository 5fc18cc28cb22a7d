/*
 * Links the radio screen to the audio service. On binding it stores the service, refreshes the
 * playback UI and reconciles the screen's playlist with the service's: an empty service takes the
 * screen's playlist, while a matching one is adopted by the screen and its list adapter. A pending
 * auto-play request then starts the current track once. Disconnecting only clears serviceBound and
 * leaves audioService set.
 */
package com.evdetor.dev259160.app300929;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RadioServiceConnection
        implements ServiceConnection {
    final Radio61129 radio;

    RadioServiceConnection(Radio61129 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // Assumes the binder is the app's ServiceBinder; any other binder would fail the cast.
        this.radio.audioService = ((AudioService) ((ServiceBinder) binder).getService());
        this.radio.serviceBound = true;
        this.radio.refreshPlaybackUi();
        // The time blinks only while the service is paused on this screen's playlist.
        if ((this.radio.audioService != null) && (this.radio.isPlayingThisPlaylist()) &&
                (this.radio.audioService.getState() == PlaybackState.Paused)) {
            this.radio.startProgressTimer();

        }
        // Both must be present; with no screen playlist the service state is left alone and
        // auto-play stays pending.
        if ((this.radio.playlist != null) && (this.radio.audioService != null)) {
            Playlist servicePlaylist = this.radio.audioService.getPlaylist();
            if ((servicePlaylist == null) || (servicePlaylist.getCount() == 0)) {
                this.radio.audioService.setPlaylist(this.radio.playlist);
                this.radio.audioService.preparePlaylist();
                this.radio.audioService.configure(Radio61129.enabled);
            } else if (this.radio.playlist.matches(servicePlaylist)) {
                this.radio.playlist = servicePlaylist;
                this.radio.audioService.preparePlaylist();
                this.radio.audioService.configure(Radio61129.enabled);
                PlaylistAdapter adapter = (PlaylistAdapter) this.radio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }

            if (this.radio.autoPlayPending) {
                this.radio.autoPlayPending = false;
                this.radio.playTrack(this.radio.playlist.getCurrentIndex());
            }

        }

    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.radio.serviceBound = false;
    }
}
