package com.evdetor.dev259160.app300929;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Background worker that loads, expands and saves a single playlist. IntentService handles one
 * intent at a time on its worker thread. onStartCommand runs on the main thread, so a cancel
 * request can reach the volatile fields below while a task is still running.
 */
public class Radio61129_PlaylistManager extends IntentService {
	
	/**
	 * Broadcast action implemented by the {@link Radio61129_PlaylistManager} service when the playlist has been loaded.
	 */
	public static final String ACTION_PLAYLIST_LOADED = "com.evdetor.dev259160.app300929.Radio61129.PlaylistManager.broadcast.PLAYLIST_LOADED";
	
	/**
	 * Broadcast action implemented by the {@link Radio61129_PlaylistManager} service when the playlist could not be loaded.
	 */
	public static final String ACTION_PLAYLIST_NOT_LOADED = "com.evdetor.dev259160.app300929.Radio61129.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	
	/**
	 * Broadcast action implemented by the {@link Radio61129_PlaylistManager} service when the playlist has been saved.
	 */
	public static final String ACTION_PLAYLIST_SAVED = "com.evdetor.dev259160.app300929.Radio61129.PlaylistManager.broadcast.PLAYLIST_SAVED";

	/**
	 * Broadcast action implemented by the {@link Radio61129_PlaylistManager} service when the playlist has been expanded.
	 */
	public static final String ACTION_PLAYLIST_EXPANDED = "com.evdetor.dev259160.app300929.Radio61129.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	
	/**
	 * Broadcast action implemented by the {@link Radio61129_PlaylistManager} service when an error occurs.
	 */
	public static final String ACTION_ERROR = "com.evdetor.dev259160.app300929.Radio61129.PlaylistManager.broadcast.ERROR";
	
	/**
	 * Intent action implemented by the {@link Radio61129_PlaylistManager} service for loading a playlist.
	 */
	public static final String ACTION_LOAD = "com.evdetor.dev259160.app300929.Radio61129.PlaylistManager.action.LOAD";
	
	/**
	 * Intent action implemented by the {@link Radio61129_PlaylistManager} service for expanding a playlist.
	 */
	public static final String ACTION_EXPAND = "com.evdetor.dev259160.app300929.Radio61129.PlaylistManager.action.EXPAND";
	
	/**
	 * Intent action implemented by the {@link Radio61129_PlaylistManager} service for saving a playlist.
	 */
	public static final String ACTION_SAVE = "com.evdetor.dev259160.app300929.Radio61129.PlaylistManager.action.SAVE";
	
	/**
	 * Intent action implemented by the {@link Radio61129_PlaylistManager} service to cancel current loading/saving/expanding operation.
	 */
	public static final String ACTION_CANCEL = "com.evdetor.dev259160.app300929.Radio61129.PlaylistManager.action.CANCEL";
	
	/**
	 * Constant name holding the playlist file name parameter.
	 */
	public static final String EXTRA_FILENAME = "com.evdetor.dev259160.app300929.PlaylistManager.extra.FILENAME";
	
	/**
	 * Constant name holding the playlist id parameter.
	 */
	public static final String EXTRA_PLAYLIST_ID = "com.evdetor.dev259160.app300929.PlaylistManager.extra.PLAYLIST_ID";
	
	/**
	 * Constant name holding the playlist status parameter.
	 */
	public static final String EXTRA_STATUS = "com.evdetor.dev259160.app300929.PlaylistManager.extra.STATUS";
	
	/**
	 * Constant name holding the playlist files resource id parameter.
	 */
	public static final String EXTRA_FILES_RES_ID = "com.evdetor.dev259160.app300929.PlaylistManager.extra.FILES_RES_ID";
	
	/**
	 * Constant name holding the playlist titles resource id parameter.
	 */
	public static final String EXTRA_TITLES_RES_ID = "com.evdetor.dev259160.app300929.PlaylistManager.extra.TITLES_RES_ID";
	
	/**
	 * Constant name holding the playlist descriptions resource id parameter.
	 */
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.evdetor.dev259160.app300929.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	
	/**
	 * Constant name holding the playlist track types resource id parameter.
	 */
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.evdetor.dev259160.app300929.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	
	/**
	 * Constant name holding the max age of the persisted playlist parameter.
	 * Used when loading a playlist to discard too old persisted playlists.
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.evdetor.dev259160.app300929.PlaylistManager.extra.MAX_AGE_MILLISECS";
	
	/**
	 * Constant name holding the save after expanding option parameter.
	 * When expanding a playlist, if this option is activated then the expanded playlist will be saved
	 * after expansion has completed.
	 */
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.evdetor.dev259160.app300929.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	
	// Data attributes.
	
	/**
	 * The loaded or expanded playlist.
	 */
	private static Playlist currentPlaylist;
	
	// Control attributes.
	
	/**
	 * The playlist manager status.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * The flag indicating a cancel was requested.
	 */
	private volatile boolean cancelled;
	
	/**
	 * The store used to load and save the playlist.
	 */
	private volatile PlaylistStore store;
	
	/**
	 * The expander used to expand the playlist.
	 */
	private volatile PlaylistExpander expander;
	
	/**
	 * Constructor called by the Android system.
	 */
	public Radio61129_PlaylistManager() {
		// The name passed here names the IntentService worker thread.
		super(Radio61129_PlaylistManager.class.getSimpleName());
	}
	
	/**
	 * @return The loaded or expanded playlist.
	 */
	static Playlist getCurrentPlaylist() {
		// This field is static, so every instance shares it, and it outlives a destroyed service
		// while the process lives. It stays null until a load or an expansion succeeds.
		return currentPlaylist;
	}
	
	/**
	 * Loads a playlist stored in a file into memory.
	 * A playlist is considered to be stale if older than a max age.
	 * This max age is specified by the caller as a parameter.
	 * <br />
	 * This method updates the playlist manager status.
	 * Possible values:
	 * <ul>
	 * <li><b>{@link PlaylistStatus#FRESH}</b>: Playlist is ready to be used.</li>
	 * <li><b>{@link PlaylistStatus#STALE}</b>: Playlist is older than the max age.</li>
	 * <li><b>{@link PlaylistStatus#NOT_FOUND}</b>: Playlist file does not exist.</li>
	 * <li><b>{@link PlaylistStatus#ERROR_LOADING}</b>: Playlist reading error.</li>
	 * </ul>
	 * @param filename The name of the file to load the playlist from.
	 * @param maxAgeMillis The max age of the stored playlist; zero or less disables the check.
	 * @return The loaded playlist, or null if it could not be used.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist loadedPlaylist = null;
		
		store = new PlaylistStore();
		if (store != null) {
			try {
				long startTimeMillis = System.currentTimeMillis();
				store.load(this, filename);
				// A cancelled or failed load returns null without setting a status here, leaving
				// the status the caller last set.
				if (store.isCancelled() || (store.state == TaskState.ERROR)) { // Stopped or error.
					loadedPlaylist = null;
				} else {
					// Age is measured from when loading started, so the time spent reading is not
					// counted. Example: with maxAgeMillis 86,400,000, a save made 90,000,000 ms
					// before the start gives STALE. A save time later than the start gives a
					// negative age, which is also STALE.
					long ageMillis =
							startTimeMillis - store.savedAtMillis;
					// Check if save time is outdated.
					if (maxAgeMillis > 0
							&& (ageMillis < 0 || ageMillis > maxAgeMillis)) {
						loadedPlaylist = null;
						// Stale.
						setStatus(PlaylistStatus.STALE);
					} else {
						// Only this branch produces a playlist; every other path returns null.
						loadedPlaylist = new Playlist(store, this);
						// Playlist ready to be used.
						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException fileNotFoundExc) {
				// File not found.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ioe) {
				// Error reading the file.
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return loadedPlaylist;
	}
	
	/**
	 * Reads the loading/saving/expanding status from the service shared preferences.
	 * @param appContextWrapper The application context wrapper.
	 * @return The current loading/expanding/saving status of the playlist manager service.
	 */
	static PlaylistStatus readStatus(ContextWrapper appContextWrapper) {
		// Returns UNKNOWN when nothing has been stored yet. A stored name that matches no
		// PlaylistStatus constant makes valueOf throw IllegalArgumentException.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		// Try to read shared preferences.
		SharedPreferences prefs = appContextWrapper.getSharedPreferences("com.evdetor.dev259160.app300929.Radio61129.PlaylistManager",
				MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				status = PlaylistStatus.valueOf(
						prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}
		return status;
	}
	
	/**
	 * Sets the shared reference to the specified playlist.
	 * @param playlist The playlist to be set as shared.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		// This is replaced before each LOADED or EXPANDED broadcast is sent, so receivers read the
		// new playlist.
		currentPlaylist = playlist;
	}
	
	/**
	 * Persists a playlist in a file.
	 * <br />
	 * This method updates the playlist manager status.
	 * Possible values:
	 * <ul>
	 * <li><b>{@link PlaylistStatus#SAVED}</b>: Playlist has been saved.</li>
	 * <li><b>{@link PlaylistStatus#ERROR_SAVING}</b>: Playlist file cannot be created or some error while
	 * saving the playlist.</li>
	 * </ul>
	 * @param playlist The playlist to be persisted.
	 * @param filename The name of the file in which to persist the playlist.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist or a null or empty filename opens no file. It gives ERROR_SAVING and an
		// ACTION_ERROR broadcast without a playlist id.
		if (playlist == null
			|| filename == null
			|| "".equals(filename)) {
			// Error saving.
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			DataOutputStream dataOutputStream = null;
			
			// Create, save and close the file.
			setStatus(PlaylistStatus.SAVING);
			
			// Kept in the field so that an ACTION_CANCEL arriving on the main thread can mark it
			// CANCELLED. The local copy keeps this save on the same store even if the field is
			// replaced.
			store = new PlaylistStore(playlist);
			PlaylistStore ts = store;
			
			try {
				if (ts != null) {
					// Set running state.
					ts.state = TaskState.RUNNING;
					
					try {
						// MODE_PRIVATE replaces any existing file of that name rather than
						// appending to it.
						dataOutputStream = new DataOutputStream(
								new BufferedOutputStream(
										openFileOutput(filename, MODE_PRIVATE)));
						ts.save(dataOutputStream);
						// Set done state.
						ts.state = TaskState.DONE;
					} catch (IOException ioe) {
						// Set error state.
						ts.state = TaskState.ERROR;
						throw ioe;
					} finally {
						// Flush and close also run after a failed save. An IOException thrown by
						// them goes to the outer catch and turns the result into ERROR_SAVING.
						if (dataOutputStream != null) {
							try {
								dataOutputStream.flush();
							} finally {
								dataOutputStream.close();
							}
						}
					}

					// Reached only when save, flush and close have all completed.
					setStatus(PlaylistStatus.SAVED);
					// Notify listeners that the playlist is saved.
					Intent bi = new Intent();
					bi.setAction(Radio61129_PlaylistManager.ACTION_PLAYLIST_SAVED);
					bi.addCategory(Intent.CATEGORY_DEFAULT);
					bi.putExtra(Radio61129_PlaylistManager.EXTRA_FILENAME, filename);
					sendBroadcast(bi);
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				// Saving error.
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}

	/**
	 * Updates the playlist manager status.
	 * @param newStatus The new playlist manager status.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		// The field is updated before the preference write, so broadcastError, which reads the
		// field, reports the new value.
		status = newStatus;
		
		// Try to store the state in shared preferences.
		SharedPreferences prefs = getSharedPreferences("com.evdetor.dev259160.app300929.Radio61129.PlaylistManager",
				MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", newStatus.name());
				// commit writes before returning, so a readStatus call made after setStatus
				// returns sees this value.
				editor.commit();
			}
		}
	}
	
	/**
	 * Notifies listeners about an error saving, loading or expanding.
	 * @param filename File involved in the error.
	 * @param playlistId Playlist id involved in the error.
	 */
	private void broadcastError(String filename, String playlistId) {
		// Notify listeners that an error happened on managing playlist.
		Intent bi = new Intent();
		bi.setAction(Radio61129_PlaylistManager.ACTION_ERROR);
		bi.addCategory(Intent.CATEGORY_DEFAULT);
		// The status comes from the field, so callers set the error status before calling this.
		bi.putExtra(Radio61129_PlaylistManager.EXTRA_STATUS,
				status.name());
		if (filename != null) {
			bi.putExtra(Radio61129_PlaylistManager.EXTRA_FILENAME,
					filename);
		}
		if (playlistId != null) {
			bi.putExtra(Radio61129_PlaylistManager.EXTRA_PLAYLIST_ID,
					playlistId);
		}
		sendBroadcast(bi);
	}
	
	/**
	 * Returns whether the service is expanding a playlist.
	 * @param appContextWrapper The application context wrapper.
	 * @return <code>true</code> if the service is expanding a playlist. <code>false</code> otherwise.
	 */
	static boolean isExpanding(ContextWrapper appContextWrapper) {
		// These checks read the persisted status rather than the field, so they work from any
		// context without a service instance.
		return (readStatus(appContextWrapper)
			== PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Returns whether the service is loading or expanding a playlist.
	 * @param appContextWrapper The application context wrapper.
	 * @return <code>true</code> if the service is loading or expanding a playlist. <code>false</code> otherwise.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper appContextWrapper) {
		PlaylistStatus pms = readStatus(appContextWrapper);
		
		return pms == PlaylistStatus.LOADING
			|| pms == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Returns whether the service is saving or expanding a playlist.
	 * @param appContextWrapper The application context wrapper.
	 * @return <code>true</code> if the service is saving or expanding a playlist. <code>false</code> otherwise.
	 */
	static boolean isSavingOrExpanding(ContextWrapper appContextWrapper) {
		PlaylistStatus pms = readStatus(appContextWrapper);
		
		return pms == PlaylistStatus.SAVING
			|| pms == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Cancel pending or running work unless saving.
		if (status != PlaylistStatus.SAVING
			&& store != null) {
			if ( (store.state == TaskState.PENDING)
				|| (store.state == TaskState.RUNNING) ) {
				// Cancel store.
				store.state = TaskState.CANCELLED;
			}
		}
		if (expander != null) {
			if ( expander.isPending() || expander.isRunning() ){
				// Cancel expander.
				expander.cancel();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent workIntent) {
		if (workIntent != null) {
			String action = workIntent.getAction();
			
			// Load playlist.
			if (Radio61129_PlaylistManager.ACTION_LOAD.equals(action)) {
				// The status is persisted before any work starts, so isLoadingOrExpanding reports
				// true during the load.
				setStatus(PlaylistStatus.LOADING);
				
				String filename =
						workIntent.getStringExtra(Radio61129_PlaylistManager.EXTRA_FILENAME);
				long maxAgeMillis =
						workIntent.getLongExtra(Radio61129_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 1000*3600*24*1); // Default max age is 1 day.
				
				// The load branch always ends with exactly one broadcast: ACTION_ERROR, LOADED or
				// NOT_LOADED.
				if (filename == null
					|| "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					Playlist loadedPlaylist = loadPlaylist(filename, maxAgeMillis);
					// Check if there was a cancel.
					if (cancelled
						|| (store != null && store.isCancelled())
						|| (expander != null && expander.isCancelled()) ) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						// Notify "no load".
						broadcastError(filename, null);
					} else {
						if (loadedPlaylist != null) {
							if (loadedPlaylist != null) {
								// Notify "load ok".
								Intent bi = new Intent();
								bi.setAction(Radio61129_PlaylistManager.ACTION_PLAYLIST_LOADED);
								bi.addCategory(Intent.CATEGORY_DEFAULT);
								// Set before sendBroadcast so that receivers calling
								// getCurrentPlaylist get this playlist.
								setCurrentPlaylist(loadedPlaylist);
								bi.putExtra(Radio61129_PlaylistManager.EXTRA_FILENAME,
										filename);
								sendBroadcast(bi);
							}
						} else {
							// Notify "no load".
							Intent bi = new Intent();
							bi.setAction(Radio61129_PlaylistManager.ACTION_PLAYLIST_NOT_LOADED);
							bi.addCategory(Intent.CATEGORY_DEFAULT);
							// Carries the status loadPlaylist left: STALE, NOT_FOUND or
							// ERROR_LOADING, or LOADING if it set none.
							bi.putExtra(Radio61129_PlaylistManager.EXTRA_STATUS,
									status.name());
							bi.putExtra(Radio61129_PlaylistManager.EXTRA_FILENAME,
									filename);
							sendBroadcast(bi);
						}
					}
				}
			}
			// Expand playlist.
			else if (Radio61129_PlaylistManager.ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				
				Playlist expandedPlaylist = null;
				
				// Expansion works on the playlist already loaded. Without one it fails with
				// ERROR_EXPANDING and an error broadcast that carries no id.
				Playlist loaded = getCurrentPlaylist();
				if (loaded != null) {
					String playlistId = loaded.getId();
					
					// Resource ids default to 0, and getStringArray(0) throws
					// Resources.NotFoundException, so the caller must supply all four.
					int filesResId = workIntent.getIntExtra(Radio61129_PlaylistManager.EXTRA_FILES_RES_ID, 0);
					int titlesResId = workIntent.getIntExtra(Radio61129_PlaylistManager.EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = workIntent.getIntExtra(Radio61129_PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = workIntent.getIntExtra(Radio61129_PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, 0);
					
					String filename = workIntent.getStringExtra(Radio61129_PlaylistManager.EXTRA_FILENAME);
					
					boolean saveAfter = false;
					// A null filename passes this check; savePlaylist then rejects it with
					// ERROR_SAVING.
					if (!"".equals(filename)) {
						saveAfter = workIntent.getBooleanExtra(Radio61129_PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING, false);
					}
					
					// Check if there was a cancel.
					if (cancelled) {
						// There was a cancel so remove any partially built playlist.
						expandedPlaylist = null;
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						// Notify "no expansion".
						broadcastError(null, loaded.getId());
					} else {
						if (loaded != null) {
							String[] files = null;
							String[] titles = null;
							String[] descriptions = null;
							String[] trackTypes = null;
							
							Resources res = getResources();
							if (res != null) {
								
								// Assigned to the field before expanding so that a cancel from
								// onStartCommand can reach it.
								expander = new PlaylistExpander(loaded.getId(), loaded.getName());
								if (expander != null) {
									// Retrieve the playlist definition from resources.
									files = res.getStringArray(filesResId);
									titles = res.getStringArray(titlesResId);
									descriptions = res.getStringArray(descriptionsResId);
									trackTypes = res.getStringArray(trackTypesResId);
									
									expandedPlaylist =
											expander
											.withType(loaded.getType())
											.withOptions(loaded.getOptions())
											.withFormat(loaded.getFormat())
											.withFlags(loaded.getFlags())
											.withTracks(files, titles, descriptions, trackTypes)
											.expand();
								}
							}
						}
					}
					
					// Checked after expand returns, so a cancel during expansion discards its
					// result.
					if ( (expander != null && expander.isCancelled()) ) {
						// There was a cancel.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						// Notify "no expansion".
						broadcastError(null, playlistId);
					} else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						// Notify "expansion ok".
						if (expandedPlaylist != null) {
							Intent bi = new Intent();
							bi.setAction(Radio61129_PlaylistManager.ACTION_PLAYLIST_EXPANDED);
							bi.addCategory(Intent.CATEGORY_DEFAULT);
							// Set before sendBroadcast so that receivers calling
							// getCurrentPlaylist get the expanded playlist.
							setCurrentPlaylist(expandedPlaylist);
							bi.putExtra(Radio61129_PlaylistManager.EXTRA_PLAYLIST_ID,
									expandedPlaylist.getId());
							sendBroadcast(bi);
						}
						
						if (saveAfter) {
							// savePlaylist sets its own status, so a save here leaves SAVED or
							// ERROR_SAVING in place of EXPANDED.
							savePlaylist(expandedPlaylist, filename);
						}
					} else {
						// Error expanding.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					// Error expanding.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			// Save playlist.
			else if (Radio61129_PlaylistManager.ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				
				String filename = workIntent.getStringExtra(Radio61129_PlaylistManager.EXTRA_FILENAME);
				
				Playlist playlistToPersist = getCurrentPlaylist();
				
				// With no current playlist this ends in ERROR_SAVING.
				savePlaylist(playlistToPersist, filename);

			}
			// Stop current operation.
			else if (Radio61129_PlaylistManager.ACTION_CANCEL.equals(action)) {
				// NOP: cancelling is handled in onStartCommand.
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			// Handled here, not in onHandleIntent, because the worker thread may be busy with the
			// task being cancelled. The intent is still queued by super.onStartCommand and reaches
			// onHandleIntent as a no-op.
			if (Radio61129_PlaylistManager.ACTION_CANCEL.equals(action)) {
				// Cancel current operation.
				// No extra notifications must be made.
				cancelled = true;
				if (store != null) { // Load/Save.
					store.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				// stopSelf() ignores start ids, so the service stops even with other intents
				// queued, and onDestroy runs.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
}
