/*
 * Shows a radio playlist as a list with play, pause and stop controls, and drives a separately
 * running audio service by sending it start, pause, stop, previous and next intents. onStart binds
 * the audio and cache services and registers three broadcast receivers, and onStop unbinds and
 * unregisters them. Those receivers write back into this class's package-level fields and call
 * methods such as syncPlaylistWithService, updateListView and refreshPlaybackUi. The playlist is
 * either built directly in onCreate or, when expandable, requested from
 * Radio61129_PlaylistManager: the manager first loads a saved JSON file and, on
 * PLAYLIST_NOT_LOADED, is asked to expand the playlist from resource arrays. Long-pressing a row
 * offers ringtone, share and track-info actions. Track info is fetched by background tasks started
 * from onPrepareDialog, and its fields are carried across recreation in the instance-state bundle.
 */
package com.evdetor.dev259160.app300929;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

/**
 * The activity is its own click listener: onCreate attaches it to the play, pause and stop
 * buttons, and onClick dispatches on the clicked view's id.
 */
public class Radio61129 extends SherlockListActivity implements View.OnClickListener {

	/**
	 * Ids for the managed dialogs. onCreateDialog builds each dialog once and onPrepareDialog
	 * refills it every time it is shown, while id 0 is left to DialogHelper.
	 */
	static final int DIALOG_CUSTOM_TRACK_INFO = 2;
	static final int DIALOG_GETTING_TRACK_INFO = 3;

	/**
	 * Shared by all instances; onCreate asks it whether the action bar's home button should act as
	 * up, keyed by "button_grid".
	 */
	private static HomeUpHelper homeUpHelper = new HomeUpHelper();
	

	static boolean enabled = true;
	/**
	 * Title shown in the track-info dialog. Like the other track fields further down,
	 * onPrepareDialog reads it, and it is saved and restored under a TrackInfo key of the instance
	 * bundle.
	 */
	String trackTitle;

	
	/**
	 * -1 means not yet computed. onCreate replaces it once with UiHelper.getGridColumns, and the
	 * value then feeds the action-bar helpers and the app title used in share text.
	 */
	int gridColumns = -1;


	/**
	 * May be null, and onDestroy clears it; code here checks it directly, or through
	 * isPlayingThisPlaylist, before using it.
	 */
	AudioService audioService;
	/**
	 * onStart binds only when both serviceBound and bindingRequested are false, so a second
	 * onStart does not bind again while a request is outstanding. onStop clears both flags after
	 * unbinding.
	 */
	boolean serviceBound = false;
	private boolean bindingRequested = false;
	/**
	 * Refreshed from PodcastPreferences on each onStart; the default only holds before the first
	 * start.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	AudioCacheService audioCacheService;
	boolean cacheServiceBound;

	/**
	 * onStop cancels it with interruption and clears it when it is set.
	 */
	private StreamTitleTask streamTask;
	
	/**
	 * Fixed feature switches. Groups 1 to 4 of the row context menu are added only when the
	 * matching flag is set, and onContextItemSelected checks the same flag again before acting.
	 */
	private boolean ringtoneEnabled = false;	
	private boolean notificationSoundEnabled = false;  
	private boolean alarmSoundEnabled = false;  
	private boolean shareEnabled = true;			
	/**
	 * Chooses in onCreateOptionsMenu between wiring the share item to a ShareActionProvider and
	 * removing the item from the options menu.
	 */
	private boolean shareActionEnabled = false;
	boolean playingDownloaded = false;
	
	/**
	 * Created with the activity on the main thread, so runnables posted from onPrepareDialog's
	 * error paths run on the UI thread after the current callback returns.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * Root of the track-info layout, inflated in onCreateDialog. onPrepareDialog fills it and
	 * onSaveInstanceState reads its scroll position.
	 */
	private View trackInfoView;
	String trackAlbum;
	String trackArtist;
	String trackGenre;
	String trackShoutcast;
	String trackDescription;
	/**
	 * Scroll offset of the track-info dialog. onSaveInstanceState captures it only while the
	 * dialog is showing, and the ScrollRestoreRunnable posted from onPrepareDialog applies it
	 * again.
	 */
	int trackInfoScrollY;
	/**
	 * Controls whether onPrepareDialog fills the info dialog and whether its scroll is saved. When
	 * it is restored as true, onCreate requests the playlist load with a maximum age of 0.
	 */
	boolean showingTrackInfo;
	/**
	 * Item whose info is being fetched. The Track Info menu action sets it just before showDialog
	 * and onPrepareDialog consumes it. It is saved as GettingTrackInfo, and it is cleared on
	 * destroy or when the asset cannot be opened.
	 */
	AudioItem pendingTrackInfo;
	
	
	/**
	 * Whichever of the stream, asset or remote info tasks onPrepareDialog started last, kept so
	 * that onDestroy can cancel it.
	 */
	TrackInfoTask pendingTask;
	
	/**
	 * List view state from the saved bundle, held from onRestoreInstanceState until onResume
	 * applies and clears it; onSaveInstanceState also writes it.
	 */
	private Parcelable listState;

	/**
	 * Refresh menu item that hosts the indeterminate spinner. It is null before the menu exists or
	 * when the refresh item was removed, which is why showProgress may only record a request.
	 */
	private MenuItem refreshItem;
	/**
	 * Keeps the refresh item in the options menu. It is set when the playlist is expandable and
	 * saved in the bundle, so a recreated activity keeps the item.
	 */
	private boolean needRefreshAction;
	/**
	 * Records a showProgress call made while refreshItem was null, and onCreateOptionsMenu replays
	 * it. It is saved as StartProgressWhenActionReady, so a rotation during expansion keeps the
	 * spinner.
	 */
	private boolean progressPending;
	/**
	 * Decides whether onRestart reloads or expands the playlist again, and whether onStop saves
	 * the playlist to JSON.
	 */
	private boolean playlistExpandable;
	private boolean retainingConfig;
	
	
	/**
	 * onStart creates and registers each receiver only while the field is null, and onStop
	 * unregisters and nulls it. Each receiver is therefore registered at most once between a start
	 * and the following stop.
	 */
	private Radio61129PlaylistManagerReceiver playlistManagerReceiver;
	private Radio61129AudioServiceReceiver audioServiceReceiver;
	private Radio61129SetRingtoneReceiver setRingtoneReceiver;
	
	

	/**
	 * One Toast reused by showToast, so quick successive mode changes replace the shown text
	 * instead of queueing several toasts.
	 */
	private Toast toast = null;

	/**
	 * The list's own playlist, which may be a different object from audioService.getPlaylist();
	 * isPlayingThisPlaylist decides whether the two count as the same list. The playlist-manager
	 * receiver replaces it on load or expand.
	 */
	Playlist playlist;
	BackgroundJob backgroundJob;

	/**
	 * Looked up lazily and cached. onCreate wires each button to onClick, and
	 * updatePlayPauseButtons toggles the play and pause buttons.
	 */
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;


	/**
	 * Builds share text for one row. Non-empty credits follow the title in parentheses, in
	 * composer, lyricist, songwriter order, and the URI comes last when the item asks for it; for
	 * example title "Song" with composer "A" and songwriter "C" gives "Song (A, C)". A missing
	 * title falls back to the bare URI. A null track, or one with neither title nor URI, gives an
	 * empty description, which is still formatted through listening_to.
	 */
	private
	String describeTrack(AudioItem track) {
		// This local shadows the trackDescription field used by the info dialog; the field is not
		// touched here.
		String trackDescription = "";
		if ( track != null) {
			// The assignment inside the test seeds the description with the title, so the credits
			// are appended to it.
			if ( (trackDescription = track.getTitle()) != null &&
					trackDescription.length() > 0 ) {
				String composer = track.getComposer();
				String lyricist = track.getLyricist();
				String songwriter = track.getSongwriter();
				
				boolean composerSpecified = ( composer != null && composer.length() > 0 );
				boolean lyricistSpecified = ( lyricist != null && lyricist.length() > 0 );
				boolean songwriterSpecified = ( songwriter != null && songwriter.length() > 0 );

				// Parentheses are added only when at least one credit is non-empty, so a title
				// alone stays bare.
				if ( composerSpecified || lyricistSpecified || songwriterSpecified ) {
					trackDescription = trackDescription + " (";
					if ( composerSpecified ) {
						trackDescription = trackDescription + composer;
						if ( lyricistSpecified ) {
							trackDescription = trackDescription+", "+lyricist;
						}
						if ( songwriterSpecified ) {
							trackDescription = trackDescription+", "+songwriter;
						}
					}
					else if ( lyricistSpecified ) {
						trackDescription = trackDescription + lyricist;
						if ( songwriterSpecified ) {
								trackDescription=trackDescription+", "+songwriter;
						}
					}
					else if ( songwriterSpecified ) {
							trackDescription = trackDescription + songwriter;
					}
					trackDescription = trackDescription + ")";
				}
				// This branch runs only with a non-empty title, so the space separator is added
				// before the URI here.
				if ( track.shareIncludesUri() ) {
					if ( trackDescription.length() > 0 ) {
						trackDescription = trackDescription + " ";
					}
					trackDescription = trackDescription + track.getUri();
				}
			}
			else if ( (trackDescription = track.getUri()) != null &&
				trackDescription.length() > 0 ) {
				// Reached when the title is null or empty: the URI alone is used, without credits
				// and regardless of shareIncludesUri.
				trackDescription = track.getUri();
			}
			else {
				trackDescription = "";
			}
		}
		// The description is always wrapped in the listening_to format string, including when it
		// is empty.
		return getString(R.string.listening_to, trackDescription);
	}

	boolean bindingPending;
	/** Plays the current track once the service is bound; nothing on this screen sets it. */
	boolean autoPlayPending;

	/**
	 * The same connection objects are handed to bindService and unbindService, which Android needs
	 * in order to match an unbind to its bind.
	 */
	private ServiceConnection audioServiceConnection = new RadioServiceConnection(this);
	
	
	private
	ServiceConnection cacheServiceConnection = new CacheServiceConnection(this);
	
	
	/**
	 * Sets a playlist row as ringtone, notification or alarm sound by handing it to
	 * SetRingtoneService. The checks run in this order: external storage mounted, playlist
	 * present, valid index, not a live stream, and for the ringtone type a phone radio present.
	 * The first check that fails shows a long toast. The service replies with broadcasts that
	 * Radio61129SetRingtoneReceiver receives.
	 */
	private void setAsRingtone(int position, int ringtoneType) {
		String storageState = Environment.getExternalStorageState();
		if ( Environment.MEDIA_MOUNTED.equals(storageState) ) {
			if ( playlist != null ) {
				// Check that the position is valid:
				AudioItem trackToSet = null;
				if ( playlist.isValidIndex(position) ) {
					trackToSet = playlist.getItem(position);
				}
				if ( trackToSet != null ) {
					boolean liveStream = false;
					// Live streams are refused for all three sound types.
					if ( trackToSet.getType().isLiveStream() ) {
						liveStream = true;
					}
					if ( liveStream ) {
						Toast.makeText(
								Radio61129.this,
								getString(R.string.unable_to_set_live_stream, typeName(ringtoneType)),
								Toast.LENGTH_LONG).show();
					}
					else {
						// Figure out if the user has a regular phone service and not WiFi-only.
						// The ringtone can only be set on regular phones.
						TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
						boolean isRegularPhone = true;
						// A null TelephonyManager is treated as a regular phone; only
						// PHONE_TYPE_NONE, a device without a phone radio, counts as WiFi-only.
						if ( tm != null && ( tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE ) ) {
							isRegularPhone = false;
						}
						// Only the ringtone type is blocked on such devices; notification and
						// alarm sounds still go to the service.
						if ( ! isRegularPhone && ringtoneType == RingtoneManager.TYPE_RINGTONE ) {
							Toast.makeText(
									Radio61129.this,
									R.string.unable_to_set_ringtone_on_wifi,
									Toast.LENGTH_LONG).show();
						}
						else {
							// The item, the playlist's audio folder and the RingtoneManager type
							// travel to the service as extras.
							Intent intent = new Intent(
									Radio61129.this,
									SetRingtoneService.class);
							intent.putExtra(
									"com.evdetor.dev259160.app300929.SetRingtoneService.AUDIO_ITEM",
									trackToSet);
							intent.putExtra(
									"com.evdetor.dev259160.app300929.SetRingtoneService.AUDIO_FOLDER",
									playlist.getAudioFolder());
							intent.putExtra(
									"com.evdetor.dev259160.app300929.SetRingtoneService.RINGTONE_TYPE",
									ringtoneType);
							startService(intent);
						}
					}
				}
				else {
					Toast.makeText(
							Radio61129.this,
							R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(
						Radio61129.this,
						R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			}
		}
		else {
			Toast.makeText(
					Radio61129.this,
					getString(R.string.unable_to_set_no_external_storage, typeName(ringtoneType)),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Runs BlinkRunnable repeatedly. The running flag lets startProgressTimer and
	 * stopProgressTimer be called any number of times.
	 */
	RepeatingTask progressTimer = new RepeatingTask(new BlinkRunnable(this));
	/** Whether the next blink shows the time rather than hiding it. */
	boolean blinkShowNext;
	
	
	/**
	 * Asks the manager to load the saved JSON playlist if it is no older than maxAgeMillis.
	 * Callers pass 86400000 ms (24 hours), or 0 while track info is pending. The answer arrives as
	 * PLAYLIST_LOADED, or as PLAYLIST_NOT_LOADED, which triggers expandPlaylist.
	 */
	private void requestPlaylistLoad(long maxAgeMillis) {
		Intent loadIntent = new Intent(
				"com.evdetor.dev259160.app300929.Radio61129.PlaylistManager.action.LOAD",
				null,
				this,
				Radio61129_PlaylistManager.class);
		// savePlaylist and expandPlaylist use the same file name, so a load reads the file those
		// requests write.
		loadIntent.putExtra("com.evdetor.dev259160.app300929.PlaylistManager.extra.FILENAME", "Radio61129_playlist.json");
		loadIntent.putExtra("com.evdetor.dev259160.app300929.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(loadIntent);
	}
	
	
	/**
	 * On the first call it installs a PlaylistAdapter, and afterwards it swaps the current
	 * playlist into that adapter. It then scrolls to the row and pixel offset that
	 * saveListPosition stored, or row 0 at offset 0 when none were saved. When
	 * initialScrollPending is set and both the playlist and the service exist, it may start
	 * playback and then clears the flag, so this happens at most once each time the flag is set.
	 */
	void updateListView(ListView listView) {
		if ( listView != null ) {
			// Set the list adapter only if it's not already set.
			if ( getListAdapter() == null ) {
				setListAdapter(new PlaylistAdapter(Radio61129.this, playlist));
			}
			else {
				PlaylistAdapter listAdapter = (PlaylistAdapter)getListAdapter();
				if ( listAdapter != null ) {
					listAdapter.setPlaylist(playlist);
				}
			}
			// getPreferences is this activity's private file, separate from the AudioActivity
			// preferences that hold the playlist and repeat modes.
			SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
			if ( sharedPreferences != null ) {
				int listIndex = sharedPreferences.getInt("listIndex", 0);
				int top = sharedPreferences.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, top);
			}
			if ( initialScrollPending && playlist != null && audioService != null ) {
				boolean serviceHasSamePlaylist = playlist.isSameAs(audioService.getPlaylist());
				// Example: an idle service starts track 0, a service already playing an equivalent
				// playlist is left alone, and one active on another playlist is switched to this
				// one at track 0.
				if ( audioService.isIdle() || (audioService.isActive() && !serviceHasSamePlaylist) ) {
					// The playlist does not match the one in the service
					// or the service is idle, so start playback:
					playTrack(0);
				}
				initialScrollPending = false;
			}
		}
	}

	/**
	 * Added to adapter positions to get playlist indices, and subtracted when scrolling to the
	 * current track; while it is 0, a row position equals its playlist index.
	 */
	private int listOffset;
	
	
	/**
	 * Sets the playlist mode on both the activity's playlist and the service's, so both lists
	 * advance the same way. It then stores the mode's name under PLAYLIST_MODE, where
	 * getPlaylistMode looks first. commit writes synchronously, before the optional toast appears.
	 */
	private void setPlaylistMode(
			PlaylistMode playlistMode,
			String toastMessage) {
		if ( playlist != null ) {
			playlist.setPlaylistMode(playlistMode);
		}
		Playlist servicePlaylist = (audioService != null ? audioService.getPlaylist() : null);
		if ( servicePlaylist != null ) {
			servicePlaylist.setPlaylistMode(playlistMode);
		}
		// Save it in the preferences.
		SharedPreferences preferences = getSharedPreferences("com.evdetor.dev259160.app300929.AudioActivity", Context.MODE_PRIVATE);
		if ( preferences != null ) {
			SharedPreferences.Editor editor = preferences.edit();
			if ( editor != null ) {
				editor.putString("PLAYLIST_MODE", playlistMode.name());
				editor.commit();
			}
		}
		if ( toastMessage != null && toastMessage.length() > 0 ) {
			showToast(toastMessage);
		}
	}
	
	
	/**
	 * Sends the repeat mode to the service and to the activity's playlist, then stores its name
	 * under REPEAT_MODE in the same shared preferences. A null or empty message shows no toast.
	 */
	private void setRepeatMode(
			RepeatMode repeatMode,
			String toastMessage) {
		if ( audioService != null ) {
			audioService.setRepeatMode(repeatMode);
		}
		if ( playlist != null ) {
			playlist.setRepeatMode(repeatMode);
		}
		// Save it in the preferences.
		SharedPreferences preferences = getSharedPreferences("com.evdetor.dev259160.app300929.AudioActivity", Context.MODE_PRIVATE);
		if ( preferences != null ) {
			SharedPreferences.Editor editor = preferences.edit();
			if ( editor != null ) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}
		if ( toastMessage != null && toastMessage.length() > 0 ) {
			showToast(toastMessage);
		}
	}
	
	
	/**
	 * Empty messages are ignored. The single toast is created on first use and afterwards only has
	 * its text replaced.
	 */
	private void showToast(String message) {
		if ( message != null && message.length() > 0 ) {
			if ( toast == null ) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if ( toast != null ) {
				toast.setText(message);
				toast.show();
			}
		}
	}
	
	
	
	/**
	 * Shows pause while playing and play otherwise, for whichever of the two buttons exist. A
	 * button is looked up again whenever its cached reference is null.
	 */
	void updatePlayPauseButtons(boolean isPlaying) {
		// Playback of some other playlist counts as not playing here, so the play button stays
		// visible on this screen.
		isPlaying = isPlaying && isPlayingThisPlaylist();
		
		if ( playButton == null ) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if ( playButton != null ) {
			if ( isPlaying ) {
				playButton.setVisibility(View.GONE);
			}
			else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if ( pauseButton == null ) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if ( pauseButton != null ) {
			if ( isPlaying ) {
				pauseButton.setVisibility(View.VISIBLE);
			}
			else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	// Whether the cache service holds a downloaded file for the URI.
	boolean isCached(String uri) {
		// False when the cache service is not bound or the URI is null or empty; otherwise it
		// checks that the local path the service maps the URI to exists.
		return audioCacheService != null &&
				uri != null &&
				uri.length() > 0 &&
				new File(audioCacheService.getLocalPath(uri)).exists();
	}
	
	
	/**
	 * Starts playback at a playlist index. It marks the index as current, hands the whole playlist
	 * to the service, saves the service state and sends the start intent with TRACK_INDEX. When
	 * not yet bound, it binds with that same intent; otherwise it refreshes the playback UI at
	 * once.
	 */
	void playTrack(int position) {
		if ( playlist != null ) {
			playlist.setCurrentIndex(position);
		}
		// getListAdapter() is dereferenced directly, so updateListView must have installed the
		// adapter before any call.
		AudioItem selection = (AudioItem)getListAdapter().getItem(position);
		if ( selection != null && audioService != null ) {
			audioService.setPlaylist(playlist);
			audioService.saveState();
			audioService.setResumable(false);
			Intent toPlay = new Intent(
					audioService.getActionStart(),
					null,
					this,
					audioService.getClass());
			toPlay.putExtra("com.evdetor.dev259160.app300929.extra.TRACK_INDEX", position);
			startService(toPlay);
			// Dropping the cached title view makes the next refreshPlaybackUi write the service's
			// now-playing text, which it does only when this reference is null.
			trackTitleView = null;
			if ( ! serviceBound ) {
				// We're not bound to the service, so bind
				// to it and we'll update the UI when we have.
				bindingRequested = true;
				bindService(toPlay, audioServiceConnection, BIND_AUTO_CREATE);
			}
			else {
				refreshPlaybackUi();
			}
		}
	}

	boolean initialScrollPending;

	
	/**
	 * Aligns a newly loaded playlist with the service before handing it over. When the service's
	 * list is not identical to this.playlist but isSameAs the argument, the service's current
	 * track is looked up in the argument and made current. The lookup tries the service index if
	 * its item still matches, then the item, then its URI. When the service has a playlist, its
	 * playback state is copied in. The argument then replaces the service's playlist and the state
	 * is saved, which also happens when the service had no playlist.
	 */
	void syncPlaylistWithService(Playlist playlist) {
		if ( audioService != null && playlist != null ) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if ( servicePlaylist != null ) {
				// Only set the current track if the playlists aren't the same.
				Playlist.beginComparison();
				if ( ! servicePlaylist.isIdenticalTo(this.playlist) ) {
					if ( ! servicePlaylist.isSameAs(playlist) ) {
						// A service playing an unrelated playlist keeps it; nothing is copied and
						// nothing is sent.
						return;
					}
					int serviceIndex = servicePlaylist.getCurrentIndex();
					// Example: a service index of -1, or index 3 whose item differs from the
					// service's current item, triggers the search. If neither the item nor its URI
					// is found, the index stays -1, and isValidIndex then leaves the playlist's
					// own current index unchanged.
					if ( serviceIndex == -1 ||
							!AudioItem.areSame(
									servicePlaylist.getItem(serviceIndex),
									audioService.getCurrentItem()) ) {
						// The current track is null or different, so
						// try to locate it in the playlist by the item
						// and then by its URI.
						serviceIndex = -1;
						AudioItem serviceTrack = audioService.getCurrentItem();
						if ( serviceTrack != null ) {
							serviceIndex = playlist.indexOf(serviceTrack);
							if ( serviceIndex == -1 ) {
								serviceIndex = playlist.indexOfUri(serviceTrack.getUri());
							}
						}
					}
					if ( playlist.isValidIndex(serviceIndex) ) {
						playlist.setCurrentIndex(serviceIndex);
					}
				}
				// Copy the playback state from the service:
				playlist.setPlaybackState(audioService.getState());
			}
			// Copy the new playlist to the service:
			audioService.setPlaylist(playlist);
			audioService.saveState();
		}
	}


	void setCurrentTime(String text) {
		if ( timeCurrent == null ) {
			timeCurrent = (TextView)findViewById(R.id.time_current);
		}
		if ( timeCurrent != null ) {
			timeCurrent.setText(text);
		}
	}
	
	
	/**
	 * Maps the three RingtoneManager types to their display strings for toasts. Any other value
	 * throws IllegalArgumentException, so callers pass only these three.
	 */
	private
	String typeName(int type) {
		String result = null;
		switch ( type ) {
		case RingtoneManager.TYPE_RINGTONE:
			result = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			result = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			result = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return result;
	}

	/**
	 * Last text given to setTrackTitle. It is kept so it can be saved as StatusText, and so the
	 * audio receiver can tell whether the title currently shows no_track.
	 */
	String statusText;
	
	
	/**
	 * Records the text even when the title view is missing, so a later save still carries it.
	 */
	void setTrackTitle(String text) {
		statusText = text;
		if ( trackTitleView == null ) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if ( trackTitleView != null ) {
			trackTitleView.setText(text);
		}
	}

	
	/**
	 * Builds a fresh playlist from the bundled source and publishes it with
	 * Radio61129_PlaylistManager.setCurrentPlaylist. It then asks the manager to expand the
	 * playlist from four resource arrays and save the result to the shared JSON file. The spinner
	 * stays up until PLAYLIST_EXPANDED, or an ERROR_EXPANDING status, reaches the manager
	 * receiver. If the builder returns null, a toast is shown and the list is refreshed with the
	 * playlist already held.
	 */
	final void expandPlaylist() {
		Intent expandIntent = new Intent(
				"com.evdetor.dev259160.app300929.Radio61129.PlaylistManager.action.EXPAND",
				null,
				getApplicationContext(),
				Radio61129_PlaylistManager.class);
		
		// Repeat mode starts OFF, while the playlist mode comes from getPlaylistMode, so a saved
		// shuffle setting carries over.
		Playlist pl = new PlaylistBuilder(this)
			.setSource("Radio61129/radio_playlist_304250_259160_61129")
			.setAdvanceMode(AdvanceMode.AUTOMATIC)
			.setPlaylistMode(getPlaylistMode())
			.setRepeatMode(RepeatMode.OFF)
			.setOwner(getClass().getName())
			.build();
		if ( pl != null ) {
			Radio61129_PlaylistManager.setCurrentPlaylist(pl);
			expandIntent.putExtra("com.evdetor.dev259160.app300929.PlaylistManager.extra.FILES_RES_ID", R.array.Radio61129_track_files);
			expandIntent.putExtra("com.evdetor.dev259160.app300929.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio61129_track_titles);
			expandIntent.putExtra("com.evdetor.dev259160.app300929.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio61129_track_descriptions);
			expandIntent.putExtra("com.evdetor.dev259160.app300929.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio61129_track_types);
			expandIntent.putExtra("com.evdetor.dev259160.app300929.PlaylistManager.extra.FILENAME", "Radio61129_playlist.json");
			expandIntent.putExtra("com.evdetor.dev259160.app300929.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(expandIntent);
			showProgress();
		}
		else {
			Toast.makeText(Radio61129.this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updateListView(getListView());
		}
	}
	
	
	/**
	 * Returns the saved PLAYLIST_MODE preference. Without one it falls back to the activity's
	 * playlist mode, then the service's, then SEQUENTIAL. A stored name that is not a PlaylistMode
	 * constant makes valueOf throw IllegalArgumentException.
	 */
	final
	PlaylistMode getPlaylistMode() {
		String savedMode = getSharedPreferences("com.evdetor.dev259160.app300929.AudioActivity", Context.MODE_PRIVATE).getString("PLAYLIST_MODE", null);
		PlaylistMode playlistMode = (savedMode != null ? PlaylistMode.valueOf(savedMode) : null);
		if ( playlistMode == null ) {
			// Fall back to the mode of this playlist or of the service:
			if ( playlist != null ) {
				playlistMode = playlist.getPlaylistMode();
			}
			else if ( audioService != null ) {
				playlistMode = audioService.getPlaylistMode();
			}
			else {
				playlistMode = PlaylistMode.SEQUENTIAL;
			}
		}
		return playlistMode;
	}

	
	/**
	 * Stores the first visible row and its top edge so updateListView can put the list back where
	 * it was; for example, row 5 scrolled up 30 pixels is stored as listIndex 5 and listTop -30.
	 * The playlist's playback state name and current index are written alongside.
	 */
	private void saveListPosition() {
		int listIndex = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		// An empty list has no child, so the offset falls back to 0.
		int top = (v == null) ? 0 : v.getTop();
		SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
		if ( sharedPreferences != null ) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			if ( editor != null ) {
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop",top);
				if ( playlist != null ) {
					editor.putString("playerState", playlist.getPlaybackState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	
	/**
	 * True only when the service is known, this activity has a playlist, and isSameAs accepts the
	 * service's playlist. The receivers and the prev, next and goto actions use it to ignore a
	 * service busy with another list.
	 */
	final boolean isPlayingThisPlaylist() {
		return audioService != null &&
				playlist != null &&
				playlist.isSameAs(audioService.getPlaylist());
	}

	
	/**
	 * Builds the text/plain share intent. When the service has a track, it uses the now-playing
	 * text (unless that is no_track) and, if the item allows, its URI. Otherwise the activity
	 * playlist's current item goes through describeTrack. If both of these yield nothing, the app
	 * title is shared.
	 */
	private Intent createShareIntent() {
		String nameToShare = "";
		
		if ( audioService != null && audioService.hasTrack() ) {
			// Prefer to share the audio stream title or name.
			String audioTitle = audioService.getNowPlayingText();
			if (
				audioTitle != null &&
				audioTitle.length() > 0 &&
				! audioTitle.equals(getString(R.string.no_track)) ) {
				nameToShare = getString(R.string.listening_to, audioTitle);
			}
			AudioItem currentItem = audioService.getCurrentItem();
			if ( currentItem != null && currentItem.shareIncludesUri() ) {
				if ( nameToShare.length() > 0 ) {
					nameToShare = nameToShare + " ";
				}
				nameToShare = nameToShare + currentItem.getUri();
			}
		}
		else if ( playlist != null && playlist.getCurrentIndex() != -1 ) {
			nameToShare = describeTrack(playlist.getCurrentItem());
		}
		
		// Covers two cases: a service whose now-playing text is empty or no_track and whose item
		// does not include its URI, or no service track and no current index.
		if ( nameToShare.length() == 0 ) {
			nameToShare = getString(R.string.listening_to, UiHelper.getAppTitle(Radio61129.this, gridColumns));
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, nameToShare);
		return shareIntent;
	}

	
	/**
	 * Cancels the pending blink and forces the time visible, since a blink may have left it
	 * hidden. It does nothing until the time view has been looked up.
	 */
	void stopProgressTimer() {
		if ( progressTimer != null && timeCurrent != null ) {
			progressTimer.handler.removeCallbacks(progressTimer.repeater);
			progressTimer.running = false;
			timeCurrent.setVisibility(View.VISIBLE);
		}
	}

	
	
	/**
	 * The spinner replaces the refresh item's view. Before the options menu exists the request is
	 * only recorded, and onCreateOptionsMenu calls this again.
	 */
	private void showProgress() {
		if ( refreshItem != null ) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		}
		else {
			progressPending = true;
		}
	}
	
	
	/**
	 * Also clears any recorded request, so a menu created later does not show an old spinner.
	 */
	final void hideProgress() {
		if ( refreshItem != null ) {
			refreshItem.setActionView(null);
		}
		progressPending = false;
	}

	/**
	 * Found lazily. onStop drops seekBar and the title view, so the next use looks them up again.
	 */
	SeekBar seekBar;
	TextView timeCurrent;
	private TextView trackTitleView;
	private ImageView backgroundImage;
	
	
	void resetProgress() {
		if ( seekBar == null ) {
			seekBar = (SeekBar)this.findViewById(R.id.seekbar);
		}
		if ( seekBar != null ) {
			seekBar.setProgress(0);
		}
		setCurrentTime("0:00");
	}


	/**
	 * Updates the title, elapsed time and buttons only while the service plays this activity's
	 * playlist. A position of -1 shows 0:00, and while playing it posts progressRunnable on the
	 * time view to run after 1000 ms.
	 */
	final void refreshPlaybackUi() {
		if ( audioService != null && isPlayingThisPlaylist() ) {
			if ( audioService.hasTrack() ) {
				// Only the first refresh after the title view was dropped writes the service text;
				// later title changes come through the audio receiver.
				if ( trackTitleView == null ) {
					setTrackTitle(audioService.getNowPlayingText());
				}
				int offset = audioService.getPosition();
				if ( offset != -1 ) {
					setCurrentTime(StringUtils.formatSeconds(offset));
				}
				else {
					setCurrentTime("0:00");
				}
				
				if ( audioService.isPlaying() ) {
					if ( timeCurrent != null ) {
						timeCurrent.postDelayed(progressRunnable, 1000);
					}
				}
			}
			else {
				setCurrentTime("0:00");
			}
			// Runs whether or not a track is loaded, so here the buttons match the service's
			// playing state.
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}
	
	
	/**
	 * Publishes the activity's playlist through the manager's static holder, then sends SAVE with
	 * the shared JSON file name. The manager receiver takes no action on the resulting
	 * PLAYLIST_SAVED broadcast.
	 */
	final void savePlaylist() {
		Intent saveIntent = new Intent(
				"com.evdetor.dev259160.app300929.Radio61129.PlaylistManager.action.SAVE",
				null,
				this,
				Radio61129_PlaylistManager.class);
		saveIntent.putExtra(
				"com.evdetor.dev259160.app300929.PlaylistManager.extra.FILENAME",
				"Radio61129_playlist.json");
		Radio61129_PlaylistManager.setCurrentPlaylist(playlist);
		startService(saveIntent);
	}
	
	
	Runnable progressRunnable = new ProgressRunnable(this);

	/**
	 * The running flag keeps repeated calls from posting the repeater twice; stopProgressTimer
	 * clears it.
	 */
	void startProgressTimer() {
		if ( progressTimer != null ) {
			if ( ! progressTimer.running ) {
				progressTimer.handler.postDelayed(progressTimer.repeater, progressTimer.intervalMs);
				progressTimer.running = true;
			}
		}
	}

	
	
	@Override
	protected
	void onActivityResult(int requestCodeId, int result, Intent data) {
		super.onActivityResult(requestCodeId, result, data);
	}

	
	@Override
	public void onBackPressed() {
	     // The hook runs before super, which finishes the activity.
	     ActivityHooks.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Each control acts on the service only when the service exists. Play hands the playlist over
	 * and starts at its current index, or at 0 without a playlist. Previous and next move the
	 * service when it plays this playlist. Otherwise they only move the list's own current index
	 * and redraw the rows, without starting playback.
	 */
	@Override
	public void onClick(View v) {
		if ( v != null ) {
			switch ( v.getId() ) {
			case R.id.play:
				if ( audioService != null ) {
					audioService.setPlaylist(playlist);
					audioService.saveState();
					Intent intent = new Intent(
							audioService.getActionStart(),
							null,
							this,
							audioService.getClass());
					intent.putExtra("com.evdetor.dev259160.app300929.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					// PLAYER_TYPE 3 is the same value onStart sends when binding.
					intent.putExtra("com.evdetor.dev259160.app300929.extra.PLAYER_TYPE", 3);
					startService(intent);
					AnalyticsTracker.trackEvent("Radio", "Play", "Radio61129");
				}
				break;
			case R.id.pause:
				if ( audioService != null ) {
					Intent intent = new Intent(
							audioService.getActionPause(),
							null,
							this,
							audioService.getClass());
					startService(intent);
				}
				break;
			case R.id.stop:
				if ( audioService != null ) {
					Intent intent = new Intent(
							audioService.getActionStop(),
							null,
							this,
							audioService.getClass());
					startService(intent);
				}
				break;
			case R.id.prev:
				if ( isPlayingThisPlaylist() ) {
					Intent intent = new Intent(
							audioService.getActionPrevious(),
							null,
							this,
							audioService.getClass());
					startService(intent);
				}
				else {
					
					if ( playlist != null ) {
						playlist.previous();
						// Only the view needs to be updated.
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if ( adapter != null ) {
							adapter.notifyDataSetChanged();
						}
					}
					else {
						Toast.makeText(
								Radio61129.this,
								R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.next:
				if ( isPlayingThisPlaylist() ) {
					Intent intent = new Intent(
							audioService.getActionNext(),
							null,
							this,
							audioService.getClass());
					startService(intent);
				}
				else {
					if ( playlist != null ) {
						playlist.next(TrackChangeSource.MANUAL);
						// Only the view needs to be updated.
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if ( adapter != null ) {
							adapter.notifyDataSetChanged();
						}
					}
					else {
						Toast.makeText(
								Radio61129.this,
								R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.indicator_shuffle_box:
				// Any mode other than SEQUENTIAL turns shuffle off, so the button acts as a
				// two-way toggle.
				if ( getPlaylistMode() == PlaylistMode.SEQUENTIAL ) {
					setPlaylistMode(
							PlaylistMode.SHUFFLE,
							"Shuffle is on.");
				}
				else {
					setPlaylistMode(
							PlaylistMode.SEQUENTIAL,
							"Shuffle is off.");
				}
				break;
			case R.id.indicator_repeat_box:
				// Cycles OFF, ONE_TRACK, ALL_TRACKS, then OFF again. Without a playlist the mode
				// is read as OFF, so the first press selects ONE_TRACK.
				RepeatMode repeatMode = (playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF);
				switch ( repeatMode ) {
				case OFF:
					setRepeatMode(
							RepeatMode.ONE_TRACK,
							getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(
							RepeatMode.ALL_TRACKS,
							getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(
							RepeatMode.OFF,
							getString(R.string.repeat_is_off));
					break;
				default:
					break;
				}
				break;
			}
		}
	}

	/**
	 * The menu item id carries the list row set in onCreateContextMenu, and the group id carries
	 * the action. Adding listOffset turns the row into a playlist index. An id of -1, or an
	 * unknown group, goes to super.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean result = true;
		int position = item.getItemId();
		if ( position != -1 ) {
			position = listOffset + position;
			int groupId = item.getGroupId();
			switch ( groupId ) {
			case 1: // Set as ringtone
				if ( ringtoneEnabled ) {
					setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2: // Set as notification sound
				if ( notificationSoundEnabled ) {
					setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3: // Set as alarm sound
				if ( alarmSoundEnabled ) {
					setAsRingtone(position, RingtoneManager.TYPE_ALARM);
				}
				break;
			case 4: // Share
				if ( shareEnabled ) {
					Intent shareIntent = null;
					if ( playlist != null ) {
						AudioItem audioItem = playlist.getItem(position);
						if ( audioItem != null ) {
							String trackDescription = describeTrack(audioItem);
							if (trackDescription.length() == 0) {
								trackDescription = getString(R.string.listening_to, UiHelper.getAppTitle(Radio61129.this, gridColumns));
							}
							shareIntent = new Intent(
									Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(
									android.content.Intent.EXTRA_TEXT,
									trackDescription);
						}
						else {
							Toast.makeText(
									Radio61129.this,
									R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
						}
					}
					else {
						Toast.makeText(
								Radio61129.this,
								R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
					// The share chooser starts only when an item was found; a missing item or
					// playlist shows a toast instead.
					if ( shareIntent != null ) {
						startActivity(shareIntent);
					}
				}
				break;
			case 6: // Track Info
				if ( playlist != null ) {
					AudioItem audioItem = playlist.getItem(position);
					if ( audioItem != null ) {
						// The item is stashed before showDialog because onPrepareDialog reads
						// pendingTrackInfo to pick and start the fetch task.
						pendingTrackInfo = audioItem;
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				break;
			case 11: // Play
				// Download and play the track:
				if ( playlist != null ) {
					AudioItem audioItem = playlist.getItem(position);
					// Only downloadable items that are not live streams are fetched. With the
					// cache service bound, its method is called directly; otherwise the same
					// request goes as a DOWNLOAD intent. The third argument, true, matches the
					// AUTOPLAY extra.
					if (
							audioItem != null &&
							audioItem.isDownloadable() &&
							! audioItem.getType().isLiveStream() ) {
						if ( audioCacheService != null ) {
							audioCacheService.downloadAudio(audioItem.getUri(), false, true);
						}
						else {
							// Use the start intent to download and play the stream:
							Intent intent = new Intent(
									"com.evdetor.dev259160.app300929.AudioCache.action.DOWNLOAD",
									null,
									getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra(
									"com.evdetor.dev259160.app300929.extra.FROM_URI",
									audioItem.getUri());
							intent.putExtra(
									"com.evdetor.dev259160.app300929.extra.AUTOPLAY",
									true);
							startService(intent);
						}
						AnalyticsTracker.trackEvent("Radio", "Play", "Radio61129");
					}
				}
				break;
			case 12: // Download audio
				// Download the track if it can be downloaded and is not a live stream.
				if ( playlist != null ) {
					AudioItem audioItem = playlist.getItem(position);
					if (
							audioItem != null &&
							audioItem.isDownloadable() &&
							! audioItem.getType().isLiveStream() ) {
						if ( audioCacheService != null ) {
							// false here matches the AUTOPLAY false extra, so the item is only
							// downloaded.
							audioCacheService.downloadAudio(audioItem.getUri(), false, false);
						}
						else {
							// Use the start intent to download the stream:
							Intent intent = new Intent(
									"com.evdetor.dev259160.app300929.AudioCache.action.DOWNLOAD",
									null,
									getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra(
									"com.evdetor.dev259160.app300929.extra.FROM_URI",
									audioItem.getUri());
							intent.putExtra(
									"com.evdetor.dev259160.app300929.extra.AUTOPLAY",
									false);
							startService(intent);
						}
					}
				}
				break;
			case 13: // Cancel download
				// Cancelling needs the bound cache service; there is no intent fallback.
				if ( playlist != null && audioCacheService != null ) {
					AudioItem audioItem = playlist.getItem(position);
					if ( audioItem != null ) {
						audioCacheService.cancelDownload(audioItem.getUri());
					}
				}
				break;
			case 14: // Play Downloaded
				playTrack(position);
				AnalyticsTracker.trackEvent("Radio", "Play", "Radio61129");
				break;
			case 15: // Play Stream
				playTrack(position);
				AnalyticsTracker.trackEvent("Radio", "Play", "Radio61129");
				break;
			case 16: // Pause
				// Pause acts only when the row is the current track of the playlist the service is
				// playing; stop below uses the same test.
				if (
					audioService != null &&
					playlist != null &&
					(
						playlist.isSameAs(audioService.getPlaylist()) &&
						playlist.isCurrentIndex(position)
					) ) {
					audioService.saveState();
					audioService.setResumable(false);
					Intent pauseIntent = new Intent(
							audioService.getActionPause(),
							null,
							this,
							audioService.getClass());
					startService(pauseIntent);
				}
				break;
			case 17: // Stop
				if (
					audioService != null &&
					playlist != null &&
					(
						playlist.isSameAs(audioService.getPlaylist()) &&
						playlist.isCurrentIndex(position)
					) ) {
					audioService.saveState();
					audioService.setResumable(false);
					Intent stopIntent = new Intent(
							audioService.getActionStop(),
							null,
							this,
							audioService.getClass());
					startService(stopIntent);
				}
				break;
			case 18: // Stop and delete
				// Counts whether anything changed, so the list is redrawn only then. On the
				// current track, the service track is cleared and the cached progress reset. On
				// other rows only the progress is reset, which needs the cache service.
				int modifiedCount = 0;
				if (
					audioService != null &&
					playlist != null
					) {
					if ( playlist.isSameAs(audioService.getPlaylist()) &&
							playlist.isCurrentIndex(position) ) {
						audioService.saveState();
						audioService.setResumable(false);
						audioService.clearTrack();
						if ( audioCacheService != null ) {
							audioCacheService.setProgress(playlist.getUriAt(position), 0);
						}
						modifiedCount++;
					}
					else {
						if ( audioCacheService != null ) {
							audioCacheService.setProgress(playlist.getUriAt(position), 0);
							modifiedCount++;
						}
					}
					if ( modifiedCount > 0 ) {
						//  Refresh the list to update the state.
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if ( adapter != null ) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 19: // Delete Downloaded
				if ( playlist != null ) {
					AudioItem audioItem = playlist.getItem(position);
					if ( audioItem != null ) {
						// Deletion goes directly to a bound cache service, and otherwise as a
						// DELETE intent carrying the URI.
						if ( audioCacheService != null ) {
							audioCacheService.deleteAudio(audioItem.getUri());
						}
						else {
							Intent intent = new Intent(
									"com.evdetor.dev259160.app300929.AudioCache.action.DELETE",
									null,
									getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra(
									"com.evdetor.dev259160.app300929.extra.FROM_URI",
									audioItem.getUri());
							startService(intent);
						}
					}
				}
				break;
			default:
				result = super.onContextItemSelected(item);
				break;
			}
		}
		else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	
	
	/**
	 * Lays out the list and playback controls, loads the background image, and restores dialog and
	 * progress state from the bundle. It then obtains the playlist: a manager that is busy is left
	 * to finish, an expandable playlist is requested from the manager, and any other playlist is
	 * built directly and shown. Binding and receiver registration wait for onStart.
	 */
	@Override
	public
	void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);
		
		// Inflate the playback control layout if set.
		ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
		if ( stub != null ) {

			// The controls layout is inflated into the music_controls stub. View.NO_ID keeps the
			// inflated layout's own id instead of replacing it.
			stub.setLayoutResource(R.layout.radio_controls);
			stub.setInflatedId(View.NO_ID);
			View controlsView = stub.inflate();
			if ( controlsView == null ) {
				stub.setVisibility(View.GONE);
			}
			else {
				// Set the text color of the track title:
				TextView trackTitlePlaceholder = (TextView)controlsView.findViewById(R.id.track_title);
				if ( trackTitlePlaceholder != null ) {
					try {
						String colorString = "#bebebe";
						// Expand the short #RGB and #ARGB forms by doubling each digit,
						// since Color.parseColor() does not accept them.
						String tmp = colorString;
						// Example: "#abc" becomes "#aabbcc" and "#8abc" becomes "#88aabbcc"; the
						// seven-character constant here passes through unchanged.
						if ( tmp.charAt(0) == '#' ) {
							switch ( colorString.length() ) {
							case 4:
							case 5:
								tmp = "#";
								for ( int i = 1; i < colorString.length(); i++ ) {
									char c = colorString.charAt(i);
									tmp = tmp + c;
									tmp = tmp + c;
								}
								break;
							}
						}
						// parseColor throws IllegalArgumentException for a format it does not
						// know, and the catch then keeps the layout's color.
						trackTitlePlaceholder.setTextColor(Color.parseColor(tmp));
					}
					catch ( IllegalArgumentException e ) {
						// Keep the default text color.
					}
				}
			}
		}

		if ( playButton == null ) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if ( playButton != null ) {
			playButton.setOnClickListener(this);
		}
		if ( pauseButton == null ) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if ( pauseButton != null ) {
			pauseButton.setOnClickListener(this);
		}
		if ( stopButton == null ) {
			stopButton = (ImageButton)findViewById(R.id.stop);
		}
		if ( stopButton != null ) {
			stopButton.setOnClickListener(this);
		}

		AnalyticsTracker.init(this);

		// -1 is the not-yet-computed value, so the column count is worked out once.
		if ( this.gridColumns == -1 ) {
			this.gridColumns = UiHelper.getGridColumns(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if ( actionBar != null ) {
			UiHelper.setupActionBar(actionBar,
					false,
					homeUpHelper.shouldUseHomeAsUp(this, "button_grid"));
			UiHelper.applyGridColumns(actionBar, this.gridColumns);
		}
		
		// Register the list view for a context menu.
		ListView listView = getListView();
		// After this, long-pressing a row calls onCreateContextMenu.
		registerForContextMenu(listView);

		this.backgroundImage = (ImageView)findViewById(R.id.background_image);
		if ( backgroundImage != null ) {
			ImageView imageView = this.backgroundImage;
			Resources resources = getResources();
			if ( imageView != null ) {
				// The first decode reads only the image size. computeSampleSize turns that size
				// into a sample factor for a 1024 by 1024 target, which the second decode then
				// uses.
				BitmapFactory.Options options = new BitmapFactory.Options();
			    options.inJustDecodeBounds = true;
			    BitmapFactory.decodeResource(resources, R.drawable.radio61129_background_image, options);
			    // Calculate the sample size and load the image.
			    options.inSampleSize = BitmapSampler.computeSampleSize(options, 1024, 1024);
				options.inJustDecodeBounds = false;
			    Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.radio61129_background_image, options);
			    if ( bitmap != null ) {
				    imageView.setImageBitmap(bitmap);
			    }
			}
		}

		// The keys mirror onSaveInstanceState. A missing key gives null, false or 0, the Bundle
		// defaults.
		if ( savedInstanceState != null ) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			this.pendingTrackInfo = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			trackTitle = savedInstanceState.getString("TrackInfoTitle");
			trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackArtist = savedInstanceState.getString("TrackInfoArtist");
			trackGenre = savedInstanceState.getString("TrackInfoYear");
			trackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			// A saved status text is put back in the title view at once.
			if ( statusText != null ) {
				setTrackTitle(statusText);
			}
			progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		this.initialScrollPending = false;

		// A new request is made only when the manager is neither loading nor expanding. Otherwise
		// only the flags are restored, and the spinner is shown if the manager is expanding.
		if ( ! Radio61129_PlaylistManager.isLoadingOrExpanding(this) ) {
			this.playlistExpandable = Playlist.isExpandable(this);
			if ( this.playlistExpandable ) {
				needRefreshAction = true;
				// The age limit drops to 0 while track info is showing or pending.
				requestPlaylistLoad((showingTrackInfo || pendingTrackInfo != null) ? 0L : DateUtils.DAY_IN_MILLIS);
			}
			else {
				// A non-expandable playlist is built here and shown at once, without any request
				// to the manager.
				playlist = new PlaylistBuilder(Radio61129.this)
					.setSource("Radio61129/radio_playlist_304250_259160_61129")
					.setContext(this)
					.setAdvanceMode(AdvanceMode.AUTOMATIC)
					.setPlaylistMode(getPlaylistMode())
					.setRepeatMode(RepeatMode.OFF)
					.setOwner(getClass().getName())
					.build();
				updateListView(listView);
			}
		}
		else {
			// If initializing freshly and the playlist manager is loading,
			// set the expandable flag. When restoring, it's already been set.
			if ( savedInstanceState == null ) {
				// On a fresh start the flags come from the playlist itself; on recreation they
				// were already read from the bundle.
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this);
			}
			if ( Radio61129_PlaylistManager.isExpanding(this) ) {
				showProgress();
			}
		}
		// The hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityHooks.onCreate(this);
		StartupChecks.run(this);
	}

	/**
	 * Offers context actions for a valid row. Each item carries the raw list row as its id, and
	 * onContextItemSelected adds listOffset back. Track info is offered only when the row has an
	 * item, and that item's title becomes the header. The ringtone, notification, alarm and share
	 * entries follow their feature flags.
	 */
	@Override
	public void onCreateContextMenu(
			ContextMenu menu,
			View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int position = info.position + listOffset;
		if ( playlist != null && playlist.isValidIndex(position) ) {
			AudioItem audioItem = playlist.getItem(position);
			
			if ( audioItem != null ) {
				menu.setHeaderTitle(audioItem.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			
			if ( this.ringtoneEnabled ) {
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if ( this.notificationSoundEnabled ) {
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if ( this.alarmSoundEnabled ) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if ( this.shareEnabled ) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * Builds a dialog once per id: the generic one through DialogHelper, the track-info alert over
	 * a newly inflated layout, or an indeterminate progress dialog with a TaskCancelListener.
	 * onPrepareDialog fills them each time they are shown.
	 */
	@Override
	protected
	Dialog onCreateDialog(int id) {
		Dialog d = null;
		switch  ( id ) {
		case 0:
				d = DialogHelper.createDialog(this);
			break;
		case DIALOG_CUSTOM_TRACK_INFO:
			LayoutInflater layoutInflater = LayoutInflater.from(Radio61129.this);
			trackInfoView = layoutInflater.inflate(R.layout.audio_track_info, null);

			d = new AlertDialog.Builder(this)
				.setTitle(R.string.track_info_dialog_title)
				.setView(trackInfoView)
				.setPositiveButton(android.R.string.ok, new DialogClickListener(this))
				.setOnCancelListener(new DialogCancelListener(this))
				.create();
			break;
		case DIALOG_GETTING_TRACK_INFO:
			ProgressDialog progress = new ProgressDialog(this);
			d = progress;
			progress.setMessage(getString(R.string.getting_track_info));
			progress.setIndeterminate(true);
			progress.setOnCancelListener(new TaskCancelListener(this));
			break;
		default:
			d = super.onCreateDialog(id);
			break;
		}
		return d;
	}

	/**
	 * Inflates the options menu, wires up or removes the share item, and adds the common items.
	 * The refresh item is kept only when needRefreshAction is set, and a spinner request recorded
	 * before the menu existed is replayed here.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.radio_list_options_menu, menu);

		// Set up the share provider:
		if ( shareActionEnabled ) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if ( shareItem != null ) {
		        ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
		        shareActionProvider.setShareHistoryFileName(ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
		        // The share text is computed now, when the menu is created, from the service and
		        // playlist state at that moment.
		        shareActionProvider.setShareIntent(createShareIntent());
			}
		}
		else {
			menu.removeItem(R.id.share);
		}
		
		UiHelper.inflateCommonMenu(inflater, menu);
		
		if ( needRefreshAction ) {
			this.refreshItem = menu.findItem(R.id.refresh);
			if  ( this.progressPending ) {
				showProgress();
			}
		}
		else {
			this.refreshItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels a running info fetch, drops the pending item and the service reference, and releases
	 * the background bitmap from its view.
	 */
	@Override
	protected
	void onDestroy() {
		ActivityHooks.onDestroy(this);
		
		super.onDestroy();
		
		// Cancel any track info tasks that are in progress:
		// Cancels a running track info fetch so its result is not delivered after destroy.
		if ( pendingTask != null ) {
			pendingTask.cancel(true);
			pendingTask = null;
		}
		pendingTrackInfo = null;
		
		this.audioService = null;

		// Release the image.
		if ( backgroundImage != null ) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected
	void onListItemClick(ListView l, View v, int position, long id) {
		int index = listOffset + position;
		// A negative index, possible only with a negative listOffset, is ignored.
		if ( index >= 0 ) {
			playTrack(index);
			AnalyticsTracker.trackEvent("Radio", "Play", "Radio61129");
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Handles the stop, refresh, share, shuffle, repeat and goto actions here. Any item not marked
	 * handled is passed to UiHelper and then to super, and the result is true if any of them
	 * handled it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		int id = item.getItemId();
		switch ( id ) {
		case R.id.stop:
			if ( audioService != null ) {
				Intent intent = new Intent(
						audioService.getActionStop(),
						null,
						this,
						audioService.getClass());
				startService(intent);
			}
			handled = true;
			break;
		case R.id.refresh:
			// The list position is saved first, so updateListView can put it back once the
			// expanded playlist arrives.
			saveListPosition();
			expandPlaylist();
			handled = true;
			AnalyticsTracker.trackEvent("Radio", "Refresh", "Radio61129");
			AnalyticsTracker.logEvent("Radio", "Refresh", null);
			break;
		case R.id.share:
			startActivity(createShareIntent());
			handled = true;
			break;
		// The shuffle entries do not set handled, so they are also offered to UiHelper and super.
		case R.id.shuffle_mode_on:
			setPlaylistMode(PlaylistMode.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
			break;
		case R.id.repeat_mode_off:
			if ( playlist != null ) {
				setRepeatMode(RepeatMode.OFF, null );
				handled = true;
			}
			break;
		case R.id.repeat_mode_single:
			if ( playlist != null ) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_all:
			if ( playlist != null ) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;
		case R.id.goto_current_track:
			if ( playlist != null ) {
				if ( isPlayingThisPlaylist() ) {
					// Scrolls to the service's current index, turned back into a list row by
					// subtracting listOffset. When the service is not on this playlist, a toast is
					// shown instead.
					getListView().setSelection(audioService.getPlaylist().getCurrentIndex() - listOffset);
					handled = true;
					break;
				}
			}
			Toast.makeText(
					Radio61129.this,
					R.string.no_current_track,
					Toast.LENGTH_LONG).show();
			handled = true;
			break;
		}
		if ( ! handled && ! UiHelper.handleOptionsItem(this, item) && ! super.onOptionsItemSelected(item) ) {
		}
		else {
			handled = true;
		}
		return handled;
	}

	/**
	 * Writes the list position and playback state on every pause, so the next updateListView can
	 * restore them.
	 */
	@Override
	protected
	void onPause() {
		ActivityHooks.beforePause();
		ActivityHooks.onPause(this);

		super.onPause();
		
		// Use the shared preferences to store the state:
		saveListPosition();
		
		retainingConfig = false;
	}


	/**
	 * For the track-info dialog, it shows only the non-empty fields. For the progress dialog, it
	 * starts the fetch task that suits the pending item and records it in pendingTask; failures
	 * post error runnables through the handler. Dialog id 0 is prepared by DialogHelper.
	 */
	@Override
	protected
	void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Artist, album, genre, shoutcast and description each show their heading, divider and text
		// only when non-empty. The title falls back to track_has_no_title.
		if ( id == DIALOG_CUSTOM_TRACK_INFO ) {
			if ( showingTrackInfo && trackInfoView != null ) {
				TextView placeholder = (TextView)trackInfoView.findViewById(R.id.title_text);
				if ( placeholder != null ) {
					if ( trackTitle != null && trackTitle.length() > 0 ) {
						placeholder.setText(trackTitle);
					}
					else {
						placeholder.setText(getString(R.string.track_has_no_title));
					}
				}
				View heading = trackInfoView.findViewById(R.id.artist_heading);
				View line = trackInfoView.findViewById(R.id.artist_line);
				placeholder = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if ( trackArtist != null && trackArtist.length() > 0 ) {
					if ( heading != null ) {
						heading.setVisibility(View.VISIBLE);
					}
					if ( line != null ) {
						line.setVisibility(View.VISIBLE);
					}
					if ( placeholder != null ) {
						placeholder.setText(trackArtist);
						placeholder.setVisibility(View.VISIBLE);
					}
				}
				else {
					if ( heading != null ) {
						heading.setVisibility(View.GONE);
					}
					if ( line != null ) {
						line.setVisibility(View.GONE);
					}
					if ( placeholder != null ) {
						placeholder.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.album_heading);
				line = trackInfoView.findViewById(R.id.album_line);
				placeholder = (TextView)trackInfoView.findViewById(R.id.album_text);
				if ( trackAlbum != null && trackAlbum.length() > 0 ) {
					if ( heading != null ) {
						heading.setVisibility(View.VISIBLE);
					}
					if ( line != null ) {
						line.setVisibility(View.VISIBLE);
					}
					if ( placeholder != null ) {
						placeholder.setText(trackAlbum);
						placeholder.setVisibility(View.VISIBLE);
					}
				}
				else {
					if ( heading != null ) {
						heading.setVisibility(View.GONE);
					}
					if ( line != null ) {
						line.setVisibility(View.GONE);
					}
					if ( placeholder != null ) {
						placeholder.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.year_heading);
				line = trackInfoView.findViewById(R.id.year_line);
				placeholder = (TextView)trackInfoView.findViewById(R.id.year_text);
				if ( trackGenre != null && trackGenre.length() > 0 ) {
					if ( heading != null ) {
						heading.setVisibility(View.VISIBLE);
					}
					if ( line != null ) {
						line.setVisibility(View.VISIBLE);
					}
					if ( placeholder != null ) {
						placeholder.setText(trackGenre);
						placeholder.setVisibility(View.VISIBLE);
					}
				}
				else {
					if ( heading != null ) {
						heading.setVisibility(View.GONE);
					}
					if ( line != null ) {
						line.setVisibility(View.GONE);
					}
					if ( placeholder != null ) {
						placeholder.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.shoutcast_heading);
				line = trackInfoView.findViewById(R.id.shoutcast_line);
				placeholder = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if ( trackShoutcast != null && trackShoutcast.length() > 0 ) {
					if ( heading != null ) {
						heading.setVisibility(View.VISIBLE);
					}
					if ( line != null ) {
						line.setVisibility(View.VISIBLE);
					}
					if ( placeholder != null ) {
						placeholder.setText(trackShoutcast);
						placeholder.setVisibility(View.VISIBLE);
					}
				}
				else {
					if ( heading != null ) {
						heading.setVisibility(View.GONE);
					}
					if ( line != null ) {
						line.setVisibility(View.GONE);
					}
					if ( placeholder != null ) {
						placeholder.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.description_heading);
				line = trackInfoView.findViewById(R.id.description_line);
				placeholder = (TextView)trackInfoView.findViewById(R.id.description_text);
				if ( trackDescription != null && trackDescription.length() > 0 ) {
					if ( heading != null ) {
						heading.setVisibility(View.VISIBLE);
					}
					if ( line != null ) {
						line.setVisibility(View.VISIBLE);
					}
					if ( placeholder != null ) {
						placeholder.setText(trackDescription);
						placeholder.setVisibility(View.VISIBLE);
						ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if ( scrollView != null ) {
							// Posting defers the scroll restore until the view has been laid out
							// with the new text.
							scrollView.post(new ScrollRestoreRunnable(this, scrollView));
						}
					}
				}
				else {
					if ( heading != null ) {
						heading.setVisibility(View.GONE);
					}
					if ( line != null ) {
						line.setVisibility(View.GONE);
					}
					if ( placeholder != null ) {
						placeholder.setVisibility(View.GONE);
					}
				}
			}
		}
		else if ( id == DIALOG_GETTING_TRACK_INFO ) {
			AudioItem item = pendingTrackInfo;
			if ( item != null ) {
				// A live stream is queried at its URI, and an asset is read through an asset file
				// descriptor. Anything else is fetched from its URI by RemoteTrackInfoTask.
				if ( item.getType().isLiveStream() ) {
					pendingTrackInfo = item;
					ShowStreamInfoCallback callback = new ShowStreamInfoCallback(this, item);
					StreamInfoTask task = new StreamInfoTask(callback);
					pendingTask = task;
					task.execute(new String[] { item.getUri() });
				}
				else if ( item.isAsset() ) {
					pendingTrackInfo = item;
					TrackInfoMetadataCallback callback = new TrackInfoMetadataCallback(this, item);
					AssetTrackInfoTask task = new AssetTrackInfoTask(callback);
					pendingTask = task;
					try {
						String fileName = item.getUri();
						String audioFolder = playlist != null ? playlist.getAudioFolder() : "";
						// Example: folder "music" and file "a.mp3" give "music/a.mp3". While the
						// playlist still loads, the file is looked up without a folder.
						if ( audioFolder != null && ! "".equals(audioFolder) ) {
							fileName = audioFolder + "/" + fileName;
						}
						// openFd throws IOException when the asset cannot be opened; the catch
						// then clears the pending state and reports the error.
						task.execute(new AssetFileDescriptor[] { getAssets().openFd(fileName) });
					}
					catch ( IOException e ) {
						e.printStackTrace();
						pendingTask = null;
						pendingTrackInfo = null;
						if ( handler != null ) {
							// The error is posted rather than shown here, so it runs after
							// onPrepareDialog returns.
							handler.post(new AssetErrorRunnable(this, item));
						}
					}
				}
				else {
					pendingTrackInfo = item;
					TrackInfoMetadataCallback callback = new TrackInfoMetadataCallback(this, item);
					RemoteTrackInfoTask task = new RemoteTrackInfoTask(callback);
					pendingTask = task;
					task.execute(new String[] { item.getUri() });
				}
			}
			else {
				// Post the error message:
				if ( handler != null ) {
					// A null pending item posts the unable-to-get-info message and logs the case.
					handler.post(new UnableToGetInfoRunnable(this));
				}
				AnalyticsTracker.logEvent("Radio", "Show Track Info", "Error (AudioItem null)");
			}
		}
		else if ( id == 0 ) {
			DialogHelper.prepareDialog(dialog);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * For an expandable playlist, it reads the manager's status on return. EXPANDED expands the
	 * playlist again, and SAVED reloads it with a one-day age limit; any other status leaves the
	 * playlist as it is.
	 */
	@Override
	protected
	void onRestart() {
		super.onRestart();
		if ( playlistExpandable ) {
			ActivityHooks.onRestart();
			PlaylistStatus status = Radio61129_PlaylistManager.readStatus(this);
			if ( status == PlaylistStatus.EXPANDED ) {
				expandPlaylist();
			}
			else if ( status == PlaylistStatus.SAVED ) {
				long maxAgeMillis = DateUtils.DAY_IN_MILLIS;
				requestPlaylistLoad(maxAgeMillis);
			}
		}
	}

	@Override
	protected
	void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The state is held until onResume instead of being applied here.
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected
	void onResume() {
		super.onResume();
		
		// Restore the state:
		if ( listState != null ) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}

		ActivityHooks.onResume(this);
	}

	/**
	 * Sets retainingConfig, which onPause clears.
	 */
	@Override
	public
	Object onRetainNonConfigurationInstance() {
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Writes every key that onCreate reads back, plus the list state. The info dialog's scroll is
	 * captured only while the dialog is showing.
	 */
	@Override
	public
	void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if ( pendingTrackInfo != null ) {
			outState.putParcelable("GettingTrackInfo", pendingTrackInfo);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if ( showingTrackInfo && trackInfoView != null ) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if ( scrollView != null ) {
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackTitle);
		outState.putString("TrackInfoAlbum", trackAlbum);
		outState.putString("TrackInfoArtist", trackArtist);
		outState.putString("TrackInfoYear", trackGenre);
		outState.putString("TrackInfoShoutcast", trackShoutcast);
		outState.putString("TrackInfoDescription", trackDescription);
		outState.putBoolean("StartProgressWhenActionReady", progressPending);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	/**
	 * Binds the audio service with a START action intent and PLAYER_TYPE 3, and binds the cache
	 * service in the same step. It registers each of the three receivers that is not already
	 * registered, then refreshes the playback UI if the service is already known.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		ActivityHooks.onStart(this);
		UiHelper.updateActionBar(getSupportActionBar(), this.gridColumns);
		
		playerType = PodcastPreferences.getPlayerType(Radio61129.this);

		// Bind to the audio service:
		if ( ! serviceBound && ! bindingRequested ) {
			bindingRequested = true;
			Intent intent = new Intent(
					"com.evdetor.dev259160.app300929.audio.action.START",
					null,
					this,
					AudioService.class);
			intent.putExtra(
					"com.evdetor.dev259160.app300929.extra.PLAYER_TYPE", 3);
			bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
			// The cache service is bound only in this branch, so its binding follows the audio
			// binding flags.
			bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, BIND_AUTO_CREATE);
		}

		
		// Register for intents and broadcasts.
		if (audioServiceReceiver != null) {
		} else {
			IntentFilter intentFilter = new IntentFilter("com.evdetor.dev259160.app300929.broadcast.STATE_CHANGED");
			intentFilter.addAction ("com.evdetor.dev259160.app300929.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction ("com.evdetor.dev259160.app300929.broadcast.POSITION_CHANGED");
			intentFilter.addAction ("com.evdetor.dev259160.app300929.broadcast.TRACK_CHANGED");
			intentFilter.addAction ("com.evdetor.dev259160.app300929.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio61129AudioServiceReceiver(Radio61129.this);
			if ( audioServiceReceiver != null ) {
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}
		if (setRingtoneReceiver != null) {
		} else {
			IntentFilter intentFilter = new IntentFilter("com.evdetor.dev259160.app300929.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction ("com.evdetor.dev259160.app300929.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Radio61129SetRingtoneReceiver(Radio61129.this);
			if ( setRingtoneReceiver != null ) {
				registerReceiver(setRingtoneReceiver, intentFilter);
			}
		}
		if (playlistManagerReceiver != null) {
		} else {
			IntentFilter intentFilter = new IntentFilter("com.evdetor.dev259160.app300929.Radio61129.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction ("com.evdetor.dev259160.app300929.Radio61129.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction ("com.evdetor.dev259160.app300929.Radio61129.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction ("com.evdetor.dev259160.app300929.Radio61129.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction ("com.evdetor.dev259160.app300929.Radio61129.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Radio61129PlaylistManagerReceiver(Radio61129.this);
			if ( playlistManagerReceiver != null ) {
				registerReceiver(playlistManagerReceiver, intentFilter);
			}
		}
		
		// While audioService is still null, this call changes nothing on screen.
		refreshPlaybackUi();
		AnalyticsTracker.activityStart(this, "Radio");
	}

	/**
	 * Saves an expandable playlist unless the manager is already saving or expanding. It then
	 * cancels the stream task, unbinds both services, unregisters the receivers, and drops the
	 * cached views and the spinner.
	 */
	@Override
	protected
	void onStop() {
		super.onStop();
		if ( playlistExpandable && ! Radio61129_PlaylistManager.isSavingOrExpanding(this) ) {
			savePlaylist();
		}
		if ( streamTask != null ) {
			streamTask.cancel(true);
			streamTask = null;
		}
		if ( serviceBound ) {
		    unbindService(audioServiceConnection);
		    serviceBound = false;
		    bindingRequested = false;
		}
		if ( cacheServiceBound ) {
			unbindService(cacheServiceConnection);
			cacheServiceBound = false;
		}
		if ( audioServiceReceiver != null ) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if ( setRingtoneReceiver != null ) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}
		if ( playlistManagerReceiver != null ) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		// Dropping the title view makes the next refreshPlaybackUi write the service's now-playing
		// text again.
		trackTitleView = null;
		seekBar = null;
		hideProgress();
		ActivityHooks.onStop();
		AnalyticsTracker.activityStop(this);
	}

	@Override
	protected
	void onUserLeaveHint() {
	}
}
