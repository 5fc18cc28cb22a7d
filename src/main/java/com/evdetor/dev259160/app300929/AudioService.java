package com.evdetor.dev259160.app300929;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays the tracks of a playlist through MediaPlayer: assets of the playlist's audio folder, files
 * that AudioCacheService holds, remote files and live streams by URL. Radio61129 binds it and
 * starts it with the START, PAUSE, STOP, NEXT and PREVIOUS actions; it broadcasts its state, the
 * position while playing, the now-playing text (a stream's ICY title, a file's title tag), track
 * changes and errors. SoundboardService plays short sounds with it.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener,
        StreamTitleListener {
    private static final String EXTRA = "com.evdetor.dev259160.app300929.extra.";
    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 1;

    final Handler handler = new Handler();
    /** Plays the current track once StreamErrorHandler has found its stream online. */
    final Runnable playbackRunnable = new ServiceTaskRunner(this);
    final PlayerControls _playerControls = new PlayerControls(this);
    final AudioFocusManager _focusManager = new AudioFocusManager(this);
    AudioFocusState _audioFocusState = AudioFocusState.NoFocusNoDuck;
    PlaybackState state = PlaybackState.Stopped;
    /** Set by STOP; a stream found online after it is not played. */
    boolean stopRequested;
    /** Set by StreamErrorHandler for the stream it found online, so that it plays unchecked. */
    private boolean streamVerified;
    /** Whether regaining audio focus resumes the track that losing it paused. */
    private boolean resumable;
    private boolean notificationEnabled = true;
    private int playerType;
    private Playlist playlist;
    private AudioItem currentItem;
    /** What the current track's stream or tags name it by (its data). */
    TrackMetadata currentTrack = TrackMetadata.empty();
    private String nowPlayingText = "";
    /** Reads the current track's title: a StreamTitleTask or a TrackInfoTask. */
    private AsyncTask<?, ?, ?> titleTask;
    AudioCacheService cacheService;
    boolean cacheServiceBound;
    /** Binds AudioCacheService, whose downloaded files play from their local paths. */
    private final ServiceConnection cacheServiceConnection = new CacheServiceConnection(this);

    /** Broadcasts the position every second while a track plays. */
    private final Runnable positionRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == PlaybackState.Playing) {
                sendBroadcast(event("POSITION_CHANGED").putExtra(EXTRA + "SEEK_POSITION", getPosition()));
                handler.postDelayed(this, 1000);
            }
        }
    };

    public String getActionStart() {
        return "com.evdetor.dev259160.app300929.audio.action.START";
    }

    public String getActionPause() {
        return "com.evdetor.dev259160.app300929.audio.action.PAUSE";
    }

    public String getActionStop() {
        return "com.evdetor.dev259160.app300929.audio.action.STOP";
    }

    public String getActionNext() {
        return "com.evdetor.dev259160.app300929.audio.action.NEXT";
    }

    public String getActionPrevious() {
        return "com.evdetor.dev259160.app300929.audio.action.PREVIOUS";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new AudioBinder(this);
    }

    /**
     * Dispatches on the action string; a null intent or an unknown action does nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (getActionStart().equals(action)) {
                startPlayback(intent);
            } else if (getActionPause().equals(action)) {
                setPaused(true);
            } else if (getActionStop().equals(action)) {
                stopPlayback();
            } else if (getActionNext().equals(action)) {
                skipTrack();
            } else if (getActionPrevious().equals(action)) {
                rewindTrack();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        stop();
        unbindService(cacheServiceConnection);
        super.onDestroy();
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    public PlaylistMode getPlaylistMode() {
        return playlist != null ? playlist.getPlaylistMode() : PlaylistMode.SEQUENTIAL;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
    }

    /** While nothing plays, makes the playlist's current track the service's one. */
    public void preparePlaylist() {
        if (state == PlaybackState.Stopped && playlist != null) {
            currentItem = playlist.getCurrentItem();
            currentTrack = TrackMetadata.empty();
            refreshMetadata();
        }
    }

    /** Whether the service shows its notification while it plays. */
    public void configure(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    /** Keeps the service's state in its playlist, where the playlist's screen reads it. */
    public void saveState() {
        if (playlist != null) {
            playlist.setPlaybackState(state);
        }
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public PlaybackState getState() {
        return state;
    }

    public boolean isIdle() {
        return state == PlaybackState.Stopped;
    }

    /** Whether a track is playing or being prepared. */
    public boolean isActive() {
        return state == PlaybackState.Playing || state == PlaybackState.Preparing;
    }

    public boolean isPlaying() {
        return state == PlaybackState.Playing;
    }

    public boolean hasTrack() {
        return currentItem != null;
    }

    public AudioItem getCurrentItem() {
        return currentItem;
    }

    /** The position in whole seconds, or -1 while no track is prepared. */
    public int getPosition() {
        int millis = _playerControls.getPosition();
        return millis < 0 ? -1 : millis / 1000;
    }

    public String getNowPlayingText() {
        return nowPlayingText;
    }

    /** Stops playback and forgets the track: the service then has none. */
    public void clearTrack() {
        stopPlayback();
        currentItem = null;
        currentTrack = TrackMetadata.empty();
        setTitle("");
    }

    /** The player type that STATE_CHANGED carries: the one the last START gave. */
    int getPlayerType() {
        return playerType;
    }

    /** The audio stream that the service plays on. */
    int getAudioStreamType() {
        return AudioManager.STREAM_MUSIC;
    }

    /**
     * Plays the playlist's track at TRACK_INDEX, or the current track without one. A paused track
     * resumes; one that is playing goes on.
     */
    void startPlayback(Intent intent) {
        playerType = intent.getIntExtra(EXTRA + "PLAYER_TYPE", playerType);
        AudioItem item = currentItem;
        if (playlist != null && intent.hasExtra(EXTRA + "TRACK_INDEX")) {
            playlist.setCurrentIndex(intent.getIntExtra(EXTRA + "TRACK_INDEX", 0));
            item = playlist.getCurrentItem();
        }
        if (state == PlaybackState.Paused && AudioItem.areSame(item, currentItem)) {
            setPaused(false);
        } else if (item != null && (state == PlaybackState.Stopped || !AudioItem.areSame(item, currentItem))) {
            playItem(item);
        }
    }

    /** Pauses the playing track, or resumes the paused one. */
    void setPaused(boolean paused) {
        if (paused && state == PlaybackState.Playing) {
            _playerControls.pause();
            setPlaybackState(PlaybackState.Paused);
            onPlaybackPause();
        } else if (!paused && state == PlaybackState.Paused) {
            requestFocus();
            _playerControls.start();
            setPlaybackState(PlaybackState.Playing);
            updateNotification(buildNotification());
            updateProgress();
        }
    }

    /** Plays the playlist's next track, if there is one. */
    void skipTrack() {
        AudioItem next = playlist != null ? playlist.next(TrackChangeSource.MANUAL) : null;
        if (next != null) {
            playItem(next);
        }
    }

    /** Plays the playlist's previous track, if there is one. */
    void rewindTrack() {
        AudioItem previous = playlist != null ? playlist.previous() : null;
        if (previous != null) {
            playItem(previous);
        }
    }

    /** Stops playback at the user's request; the service may then end. */
    void stopPlayback() {
        stopRequested = true;
        stop();
        stopSelf();
    }

    /** Plays the sound at the intent's data URL. */
    void loadUrl(Intent intent) {
        if (intent.getDataString() != null) {
            playItem(new AudioItem(intent.getDataString(), null, null, TrackType.REMOTE_FILE));
        }
    }

    /** Asks for audio focus for playback unless the service holds it. */
    void requestFocus() {
        if (_audioFocusState != AudioFocusState.Focused && _focusManager.requestFocus(AudioManager.AUDIOFOCUS_GAIN)) {
            _audioFocusState = AudioFocusState.Focused;
        }
    }

    /**
     * Plays item from its start. A live stream is checked online first: StreamErrorHandler has it
     * played (playbackRunnable) once it is.
     */
    void playItem(AudioItem item) {
        handler.removeCallbacks(playbackRunnable);
        stopRequested = false;
        _playerControls.reset();
        onPlaybackStop();
        boolean changed = !AudioItem.areSame(item, currentItem);
        currentItem = item;
        currentTrack = TrackMetadata.empty();
        if (changed) {
            sendBroadcast(event("TRACK_CHANGED"));
        }
        refreshMetadata();
        setPlaybackState(PlaybackState.Preparing);
        requestFocus();
        if (item.getType().isLiveStream() && !streamVerified) {
            new StreamInfoTask(new StreamErrorHandler(this)).execute(item.getUri());
            return;
        }
        streamVerified = false;
        try {
            if (item.isAsset()) {
                _playerControls.play(openAsset(item));
            } else if (cacheServiceBound && cacheService.isCached(item.getUri())) {
                _playerControls.play(cacheService.getLocalPath(item.getUri()), true);
            } else {
                _playerControls.play(item.getUri(), !item.getType().isLiveStream());
            }
        } catch (IOException e) {
            showError(this, getString(R.string.error_accessing_audio_file));
        }
    }

    /** Plays the current track, whose stream was found online. */
    void runScheduledTask() {
        if (currentItem != null) {
            playItem(currentItem);
        }
    }

    private AssetFileDescriptor openAsset(AudioItem item) throws IOException {
        String folder = playlist != null ? playlist.getAudioFolder() : "";
        return getAssets().openFd(folder.length() > 0 ? folder + "/" + item.getUri() : item.getUri());
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        setPlaybackState(PlaybackState.Playing);
        updateNotification(buildNotification());
        refreshMetadata();
        updateProgress();
        onPlaybackStart();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        stop();
        onPlaybackComplete();
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        showError(this, getString(R.string.error_accessing_audio_file));
        return true;
    }

    /** Losing focus pauses the track; regaining it after a short loss resumes it. */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            _audioFocusState = AudioFocusState.Focused;
            if (resumable) {
                resumable = false;
                setPaused(false);
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            _audioFocusState = AudioFocusState.NoFocusCanDuck;
        } else {
            _audioFocusState = AudioFocusState.NoFocusNoDuck;
            if (state == PlaybackState.Playing) {
                setPaused(true);
                resumable = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
            }
        }
    }

    /** The playing stream's ICY title, or else its station name, becomes the track's data. */
    @Override
    public void onMetadataChanged(String metadata, String streamName) {
        TrackMetadataBuilder builder = new TrackMetadataBuilder(TrackMetadata.empty());
        builder.data = metadata.length() > 0 ? metadata : streamName;
        new MetadataListener(this).onMetadata(builder.build());
    }

    /** Starts reading the playing track's title: a live stream's ICY title, a file's tags. */
    protected void onPlaybackStart() {
        if (currentItem.getType().isLiveStream()) {
            titleTask = new StreamTitleTask(this, 10000).execute(currentItem.getUri());
        } else if (currentItem.isAsset()) {
            try {
                titleTask = new AssetTrackInfoTask(new MetadataListener(this)).execute(openAsset(currentItem));
            } catch (IOException e) {
                // The track plays on without its tags.
            }
        } else {
            titleTask = new RemoteTrackInfoTask(new MetadataListener(this)).execute(currentItem.getUri());
        }
    }

    /** The notification no longer says the track plays. */
    protected void onPlaybackPause() {
        updateNotification(getTrackName());
    }

    /** Stops reading the track's title. */
    protected void onPlaybackStop() {
        if (titleTask != null) {
            titleTask.cancel(true);
            titleTask = null;
        }
    }

    /** At the end of a track the playlist's next one plays, as its repeat mode says. */
    protected void onPlaybackComplete() {
        AudioItem next = playlist != null ? playlist.next(TrackChangeSource.AUTOMATIC) : null;
        if (next != null) {
            playItem(next);
        } else {
            stopSelf();
        }
    }

    /** Sets the now-playing text and broadcasts it. */
    protected void setTitle(String newTitle) {
        nowPlayingText = newTitle;
        sendBroadcast(event("NOW_PLAYING_TEXT_CHANGED").putExtra(EXTRA + "NOW_PLAYING_TEXT", newTitle));
    }

    /** Sets the now-playing text to the title followed by the track's length, e.g. "Song (3:05)". */
    protected void setTitleWithDuration(String newTitle, long duration) {
        setTitle(newTitle + " (" + StringUtils.formatSeconds((int) (duration / 1000)) + ")");
    }

    /** Shows the track's name as the now-playing text, with its length once a file is prepared. */
    void refreshMetadata() {
        if (_playerControls.supports(PlayerCapability.SEEK_TO)) {
            setTitleWithDuration(getTrackName(), _playerControls.getDuration());
        } else {
            setTitle(getTrackName());
        }
    }

    /** The track's data, else its title, else its URI; "" without a track. */
    String getTrackName() {
        String data = currentTrack.getData();
        if (data != null && data.length() > 0) {
            return data;
        }
        if (currentItem == null) {
            return "";
        }
        String title = currentItem.getTitle();
        return title != null && title.length() > 0 ? title : currentItem.getUri();
    }

    /** The notification text while the track plays: its name and "(Playing)". */
    String buildNotification() {
        return getTrackName() + " (" + getString(R.string.audio_notification_playing) + ")";
    }

    /** Shows or updates the service's notification with the text. */
    void updateNotification(String text) {
        if (!notificationEnabled) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.audio_notification_channel), NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId(CHANNEL_ID);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /** Broadcasts the position now and then every second while the track plays. */
    void updateProgress() {
        handler.removeCallbacks(positionRunnable);
        positionRunnable.run();
    }

    /** Sets the state, which the playlist keeps too, and broadcasts it. */
    void setPlaybackState(PlaybackState newState) {
        state = newState;
        saveState();
        sendBroadcast(event("STATE_CHANGED").putExtra(EXTRA + "STATE", newState.name())
                .putExtra(EXTRA + "PLAYER_TYPE", getPlayerType()));
    }

    /** Stops the player, the title reading and the notification; the track stays the current one. */
    private void stop() {
        handler.removeCallbacks(playbackRunnable);
        _playerControls.reset();
        onPlaybackStop();
        setPlaybackState(PlaybackState.Stopped);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        _focusManager.abandonFocus();
        _audioFocusState = AudioFocusState.NoFocusNoDuck;
    }

    /** A broadcast of the service, category DEFAULT. */
    private Intent event(String name) {
        Intent intent = new Intent("com.evdetor.dev259160.app300929.broadcast." + name);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /** Stops playback and broadcasts the error message. */
    static void showError(AudioService service, String message) {
        service.stop();
        service.sendBroadcast(service.event("ERROR").putExtra(EXTRA + "ERROR_MESSAGE", message));
    }

    /** The checked stream is played without another check. */
    static void onStreamVerified(AudioService service) {
        service.streamVerified = true;
    }

    /** The title reading has ended. */
    static void onMetadataFinished(AudioService service) {
        service.titleTask = null;
    }
}
