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
        // The binder must be a ServiceBinder wrapping an AudioService, or the cast throws.
        this.radio.audioService = ((AudioService) ((ServiceBinder) binder).getService());
        this.radio.audioServiceBound = true;
        Radio61129.access$3700();
        this.radio.refreshControls();
        // Auto resume happens only when the service reports Paused.
        if ((this.radio.audioService != null) && (this.radio.shouldAutoResume()) &&
                (this.radio.audioService.getState() == PlaybackState.Paused)) {
            Radio61129.access$6300(this.radio);

        }
        if ((this.radio.playlist != null) && (this.radio.audioService != null)) {
            Playlist servicePlaylist = this.radio.audioService.getPlaylist();
            // If the service has no playlist or an empty one, it is given ours and prepared.
            if ((servicePlaylist == null) || (servicePlaylist.getCount() == 0)) {
                this.radio.audioService.setPlaylist(this.radio.playlist);
                this.radio.audioService.preparePlaylist();
                this.radio.audioService.configure(Radio61129.access$4400());
            } else if (this.radio.playlist.matches(servicePlaylist)) {
                this.radio.playlist = servicePlaylist;
                this.radio.audioService.preparePlaylist();
                this.radio.audioService.configure(Radio61129.access$4400());
                Radio61129.access$4400();
                PlaylistAdapter adapter = (PlaylistAdapter) this.radio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }

            Radio61129.access$4400();
            // Pending auto play runs only once a playlist and a service are both present.
            if (this.radio.autoPlayPending) {
                Radio61129.access$6900(this.radio);
                Radio61129.access$7000(this.radio);
            }

        }

    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the bound flag is cleared, and audioService keeps its last reference.
        this.radio.audioServiceBound = false;
    }
}
