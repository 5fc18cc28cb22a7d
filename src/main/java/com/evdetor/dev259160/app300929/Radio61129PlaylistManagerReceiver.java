/*
 * Reacts to the playlist manager's broadcasts for Radio61129. LOADED and EXPANDED both take the
 * manager's current playlist, reset its repeat mode to OFF and reapply the current playlist mode,
 * sync it with the audio service and refill the list. LOADED also saves the playlist back and
 * refreshes the playback UI, while EXPANDED hides the spinner. NOT_LOADED starts an expansion,
 * SAVED is ignored, and ERROR hides the spinner only for ERROR_EXPANDING.
 */
package com.evdetor.dev259160.app300929;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio61129PlaylistManagerReceiver extends BroadcastReceiver {
	final Radio61129 activity;
	public Radio61129PlaylistManagerReceiver(Radio61129 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ( "com.evdetor.dev259160.app300929.Radio61129.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action) ) {
			// Computed before the playlist is replaced, so it compares the service with the
			// activity's previous playlist. It is true when the service has no playlist or holds
			// an equivalent one.
			boolean restartPlayback = 
				this.activity.audioService != null &&
				(
					this.activity.audioService.getPlaylist() == null ||
					this.activity.audioService.getPlaylist().isSameAs(this.activity.playlist)
				);
			
			RepeatMode oldRepeatMode = RepeatMode.OFF;
			// Read before the replacement, so without a saved preference the previous playlist's
			// mode carries over.
			final PlaylistMode oldPlaylistMode = this.activity.getPlaylistMode();
			
			Playlist loadedPlaylist = Radio61129_PlaylistManager.getCurrentPlaylist();
			if ( loadedPlaylist != null ) {
			    this.activity.playlist = loadedPlaylist;
				
				// Repeat is set to OFF on each loaded playlist, as it is on each expanded one
				// below.
				this.activity.playlist.setRepeatMode(oldRepeatMode);
				this.activity.playlist.setPlaylistMode(oldPlaylistMode);
				
				// This already hands the new playlist to the service in most cases; the
				// restartPlayback branch repeats the hand-off whenever its own test allows.
				this.activity.syncPlaylistWithService(this.activity.playlist);
				
				this.activity.updateListView(this.activity.getListView());
				
				// The loaded list is written back to the JSON file right away.
				this.activity.savePlaylist();
				
				if (restartPlayback) {
					this.activity.audioService.setPlaylist(this.activity.playlist);
					this.activity.audioService.saveState();
				}
				
				this.activity.refreshPlaybackUi();
				
				// Only try to start the progress timer if there's an
				// active playlist and the service is paused.
				if ( 
						this.activity.audioService != null &&
						this.activity.isPlayingThisPlaylist() &&
						this.activity.audioService.getState() == PlaybackState.Paused ) {
					// A paused service on this playlist restarts the blink timer here, because
					// refreshPlaybackUi does not start it.
					this.activity.startProgressTimer();
				}
			}
		}
		else if ( "com.evdetor.dev259160.app300929.Radio61129.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action) ) {
			// Start expanding the playlist:
			this.activity.expandPlaylist();
		}
		else if ( "com.evdetor.dev259160.app300929.Radio61129.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action) ) {
			boolean restartPlayback =
				this.activity.audioService != null &&
				(
					this.activity.audioService.getPlaylist() == null ||
					this.activity.audioService.getPlaylist().isSameAs(this.activity.playlist)
				);
			RepeatMode oldRepeatMode = RepeatMode.OFF;
			final PlaylistMode oldPlaylistMode = this.activity.getPlaylistMode();
			
			Playlist expandedPlaylist = Radio61129_PlaylistManager.getCurrentPlaylist();
			
			if ( expandedPlaylist != null ) {
				this.activity.playlist = expandedPlaylist;
				this.activity.playlist.setRepeatMode(oldRepeatMode);
				this.activity.playlist.setPlaylistMode(oldPlaylistMode);
				
				this.activity.syncPlaylistWithService(this.activity.playlist);
				
				this.activity.updateListView(this.activity.getListView());

				if ( restartPlayback ) {
					this.activity.audioService.setPlaylist(this.activity.playlist);
					this.activity.audioService.saveState();
				}
			}
			// The spinner is hidden even when the manager has no playlist to give.
			this.activity.hideProgress();
		}
		else if ( ! "com.evdetor.dev259160.app300929.Radio61129.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action) ) {
			if ( "com.evdetor.dev259160.app300929.Radio61129.PlaylistManager.broadcast.ERROR".equals(action) ) {
				String status = intent.getStringExtra("com.evdetor.dev259160.app300929.PlaylistManager.extra.STATUS");
				if ( status != null ) {
					// Only ERROR_EXPANDING hides the spinner. A status name that is not a
					// PlaylistStatus constant makes valueOf throw.
					PlaylistStatus statusEnum = PlaylistStatus.valueOf(status);
					switch ( statusEnum ) {
					case ERROR_EXPANDING:
						this.activity.hideProgress();
						break;
					default:
						break;
					}
				}
			}
		}
	}
}
