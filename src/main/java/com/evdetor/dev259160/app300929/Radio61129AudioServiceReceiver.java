/*
 * Mirrors the audio service's broadcasts on the Radio61129 screen, and ignores all of them while
 * the service is not playing the activity's own playlist. STATE_CHANGED maps the PlaybackState
 * name to button, title, seek bar and timer updates, then redraws the list. POSITION_CHANGED moves
 * the seek bar and the elapsed time. NOW_PLAYING_TEXT_CHANGED and ERROR rewrite the track title,
 * and TRACK_CHANGED changes nothing. It works only through the activity's package-level fields and
 * methods; onStart registers it and onStop unregisters it.
 */
package com.evdetor.dev259160.app300929;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio61129AudioServiceReceiver extends BroadcastReceiver {
	final Radio61129 activity;
	public Radio61129AudioServiceReceiver(Radio61129 activity) {
		this.activity = activity;
	}
	@Override
	public
	void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts arriving while the service is on another playlist are all dropped, including
		// errors and position updates.
		if ( this.activity.isPlayingThisPlaylist() ) {
			if ( "com.evdetor.dev259160.app300929.broadcast.STATE_CHANGED".equals(action) ) {
				String stateString = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.STATE");
				// A missing STATE extra, or a name that is not a PlaybackState constant, makes
				// valueOf throw.
				switch ( PlaybackState.valueOf(stateString) ) {
				case Preparing:
					if ( this.activity.audioService != null ) {
						this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
					}
					// Preparing counts as playing, so the pause button shows during preparation
					// while the time resets to 0:00.
					this.activity.updatePlayPauseButtons(true);
					this.activity.stopProgressTimer();
					if ( this.activity.seekBar != null ) {
						this.activity.seekBar.setProgress(0);
					}
					this.activity.setCurrentTime("0:00");
					break;
				// Stopped resets the seek bar and time, and clears the title unless it shows
				// no_track.
				case Stopped:
					this.activity.resetProgress();
					this.activity.updatePlayPauseButtons(false);
					this.activity.stopProgressTimer();
					if ( this.activity.statusText != null && ! this.activity.statusText.equals(this.activity.getString(R.string.no_track)) ) {
						this.activity.setTrackTitle("");
					}
					break;
				case Playing:
					// Refresh the playback UI.
					this.activity.refreshPlaybackUi();
					this.activity.updatePlayPauseButtons(true);
					this.activity.stopProgressTimer();
					break;
				// The blink timer runs only while paused; Preparing, Stopped and Playing all stop
				// it.
				case Paused:
					this.activity.updatePlayPauseButtons(false);
					this.activity.startProgressTimer();
					break;
				default:
					break;
				}
				// The list is redrawn after each state change, whichever state arrived.
				BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
				if ( adapter != null ) {
					adapter.notifyDataSetChanged();
				}
			}
			else if ( "com.evdetor.dev259160.app300929.broadcast.POSITION_CHANGED".equals(action) ) {
				// Without a seek bar only the elapsed time text changes; in both cases
				// SEEK_POSITION, defaulting to 0, is formatted by StringUtils.formatSeconds.
				if ( this.activity.seekBar != null ) {
					int offset = intent.getIntExtra("com.evdetor.dev259160.app300929.extra.SEEK_POSITION", 0);
					this.activity.seekBar.setProgress(offset);
					this.activity.setCurrentTime(StringUtils.formatSeconds(offset));
				}
				else {
					int offset = intent.getIntExtra("com.evdetor.dev259160.app300929.extra.SEEK_POSITION", 0);
					this.activity.setCurrentTime(StringUtils.formatSeconds(offset));
				}
			}
			else if ( "com.evdetor.dev259160.app300929.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action) ) {
				String text = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.NOW_PLAYING_TEXT");
				if ( text == null || text.length() == 0 ) {
					// Set the fallback string.
					text = this.activity.getString(R.string.no_track);
				}
				else if ( this.activity.audioService != null && this.activity.audioService.getState() == PlaybackState.Stopped ) {
					// While stopped, incoming text blanks the title unless the title currently
					// shows no_track.
					if ( this.activity.statusText != null && ! this.activity.statusText.equals(this.activity.getString(R.string.no_track)) ) {
						text = "";
					}
				}
				this.activity.setTrackTitle(text);
			}
			else if ( "com.evdetor.dev259160.app300929.broadcast.TRACK_CHANGED".equals(action) ) {
			}
			else if ( "com.evdetor.dev259160.app300929.broadcast.ERROR".equals(action) ) {
				// An ERROR broadcast without a message leaves the title unchanged.
				String errorMessage = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.ERROR_MESSAGE");
				if ( errorMessage != null ) {
					this.activity.setTrackTitle(errorMessage);
				}
			}
		}
	}
}
