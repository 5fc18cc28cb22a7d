/*
 * Runs as both a bound and a started Android service that keeps a cache of downloaded audio items
 * keyed by their source URI. Queries and updates are delegated to an AudioCacheMap held in the
 * cache field, while saving, loading and downloading are handed to the AudioCacheSaver,
 * AudioCacheLoader and FileDownloader services through intents. Their result broadcasts come back
 * to three receivers that onCreate registers and onDestroy unregisters; the receivers update the
 * cache state and rebroadcast results under the AudioCache actions. Saves and loads are serialized
 * through the pending, saving and loading fields, so a load requested while a cache file is in use
 * waits until that file has been saved.
 */
package com.evdetor.dev259160.app300929;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements AudioCacheStore {

    private final Handler			handler = new Handler();
    /**
     * The live store. A finished load replaces it wholesale and onDestroy sets it to null, which
     * is why every delegate checks it. saveCache casts it to AudioCacheMap, so any other store
     * type here would fail at save time.
     */
    AudioCacheStore					cache = new AudioCacheMap();
    private FileDownloaderReceiver downloaderReceiver;
    /**
     * Holds the file the current map was loaded from, set only by a successful LOADED broadcast.
     * requestLoad and onDestroy save back to it; an empty value means no file is in use, so there
     * is nothing to save.
     */
    String							pendingSaveFile = "";
    /**
     * Holds a load queued behind a save. The saver receiver starts it once that save ends with any
     * outcome.
     */
    String							pendingLoadFile = "";
    boolean							saving;
    /**
     * Incoming saver broadcasts are matched against this name, and those naming another file are
     * ignored. It stays null until onCreate sets it to an empty string.
     */
    String							savingFile;
    private AudioCacheSaverReceiver saverReceiver;
    boolean							loading;
    /**
     * Plays the same role for loader broadcasts that savingFile plays for saves; it is also null
     * until onCreate runs.
     */
    String							loadingFile;
    private AudioCacheLoaderReceiver loaderReceiver;
    /**
     * setCallback stores the listener here instead of passing it on to the inner map, which keeps
     * its own CacheChangeListener.
     */
    AudioCacheCallback				callback;

    /**
     * The RECEIVER_NOT_EXPORTED constant exists only from Tiramisu on. It keeps the receivers from
     * getting broadcasts sent by other apps; older versions use the plain overload.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Sends the whole map, parceled into the intent, to AudioCacheSaver; the result arrives
     * through AudioCacheSaverReceiver. The call does nothing for an empty name, a null cache, or a
     * file that is already being saved. Starting a save to a different file replaces savingFile,
     * so a broadcast from the earlier save no longer matches.
     */
    private void saveCache(String file) {
        if (file != null && file.length() > 0 && cache != null && !file.equals(savingFile)) {
            Intent i = new Intent(this, AudioCacheSaver.class);
            // The cast picks the parcelable extra that carries the map, and it throws if cache
            // holds some other AudioCacheStore.
            i.putExtra("com.evdetor.dev259160.app300929.extra.AUDIO_CACHE", (AudioCacheMap)cache);
            i.putExtra("com.evdetor.dev259160.app300929.extra.FILENAME",file);
            saving = true;
            savingFile = file;
            startService(i);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder that wraps this service instance.
        return new CacheServiceBinder(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind when clients bind again after all of
        // them have unbound.
        return true;
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered before the state is reset and cache is nulled, because their
        // handlers use service.cache without a null check.
        if (downloaderReceiver != null) {
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if (saverReceiver != null) {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;
            saving = false;
            // Clearing savingFile here lets the final saveCache below run even if a save of that
            // same file was still in progress.
            savingFile = "";
        }
        if (loaderReceiver != null) {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loading = false;
            loadingFile = "";
        }
        // Saves the map to the file it was loaded from, and must come before cache is nulled
        // because saveCache needs a non-null cache. If no file was ever loaded, pendingSaveFile is
        // empty and nothing is saved.
        saveCache(pendingSaveFile);
        // Detaching the listener keeps the map from calling back into the destroyed service.
        if (cache != null) cache.setCallback(null);
        cache = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // getAction is dereferenced directly, so every start intent must carry a non-null action.
        final String action = intent.getAction();
        final String file;
        // START and SET_ITEM do nothing here. A START intent serves only to create the service,
        // which runs onCreate before this method.
        if (action.equals("com.evdetor.dev259160.app300929.AudioCache.action.START")) {
        } else if (action.equals("com.evdetor.dev259160.app300929.AudioCache.action.SAVE_CACHE")) {
            file = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FILENAME");
            // A missing or empty FILENAME falls back to the default cache file name, and the same
            // fallback is used for LOAD_CACHE.
            saveCache((file == null || file.length() == 0) ? "com.evdetor.dev259160.app300929_cache.dat" : file);
        } else if (action.equals("com.evdetor.dev259160.app300929.AudioCache.action.LOAD_CACHE")) {
            file = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FILENAME");
            loadCache((file == null || file.length() == 0) ? "com.evdetor.dev259160.app300929_cache.dat" : file);
        } else if (action.equals("com.evdetor.dev259160.app300929.AudioCache.action.SET_ITEM")) {
        } else if (action.equals("com.evdetor.dev259160.app300929.AudioCache.action.DOWNLOAD")) {
            // OVERWRITE and AUTOPLAY default to false when the intent does not carry them.
            downloadAudio(intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FROM_URI"),
                    intent.getBooleanExtra("com.evdetor.dev259160.app300929.extra.OVERWRITE",false),
                    intent.getBooleanExtra("com.evdetor.dev259160.app300929.extra.AUTOPLAY",false));
        } else if (action.equals("com.evdetor.dev259160.app300929.AudioCache.action.DELETE")) {
            deleteAudio(intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FROM_URI"));
        }
        // START_NOT_STICKY means the system does not recreate the service after a kill just to
        // redeliver this command.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        // A missing map, or the shared EMPTY instance, is replaced by a fresh map, so the listener
        // below is attached to a map that belongs to this service.
        if (cache == null || cache == AudioCacheMap.EMPTY) {
            cache = new AudioCacheMap();
        }
        // The loader receiver attaches a new listener of this kind again whenever a loaded map
        // replaces this one.
        cache.setCallback(new CacheChangeListener(this));
        if (downloaderReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.evdetor.dev259160.app300929.FileDownloader.broadcast.DOWNLOADED");
            intentFilter.addAction("com.evdetor.dev259160.app300929.FileDownloader.broadcast.DOWNLOADING");
            intentFilter.addAction("com.evdetor.dev259160.app300929.FileDownloader.broadcast.CANCELLED");
            intentFilter.addAction("com.evdetor.dev259160.app300929.FileDownloader.broadcast.ERROR");
            // An intent matches a filter only if every category it carries is listed there. This
            // service's own broadcasts carry CATEGORY_DEFAULT, and the filter lists it, so such
            // intents still match.
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            downloaderReceiver = new FileDownloaderReceiver(this);
            if (downloaderReceiver != null) registerAppReceiver(downloaderReceiver, intentFilter);
        }
        if (saverReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.evdetor.dev259160.app300929.AudioCacheSaver.broadcast.SAVED");
            intentFilter.addAction("com.evdetor.dev259160.app300929.AudioCacheSaver.broadcast.CANCELLED");
            intentFilter.addAction("com.evdetor.dev259160.app300929.AudioCacheSaver.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            saverReceiver = new AudioCacheSaverReceiver(this);
            if (saverReceiver != null) {
                registerAppReceiver(saverReceiver, intentFilter);
                // Save state starts out idle only when the receiver is registered, so a fresh
                // service accepts any file name.
                saving = false;
                savingFile = "";
            }
        }
        if (loaderReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.evdetor.dev259160.app300929.AudioCacheLoader.broadcast.LOADED");
            intentFilter.addAction("com.evdetor.dev259160.app300929.AudioCacheLoader.broadcast.CANCELLED");
            intentFilter.addAction("com.evdetor.dev259160.app300929.AudioCacheLoader.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            loaderReceiver = new AudioCacheLoaderReceiver(this);
            if (loaderReceiver != null) {
                registerAppReceiver(loaderReceiver, intentFilter);
                loading = false;
                loadingFile = "";
            }
        }
    }

    /**
     * When cache is null, each getter returns a neutral value: false, NONE, an empty string or
     * CacheItem.empty().
     */
    @Override
    public boolean hasItem(String fromUri) {
        return cache != null && cache.hasItem(fromUri);
    }

    @Override
    public boolean isCached(String fromUri) {
        return cache != null && cache.isCached(fromUri);
    }

    @Override
    public CacheItemType getStatus(String fromUri) {
        return cache != null ? cache.getStatus(fromUri) : CacheItemType.NONE;
    }

    @Override
    public String getLocalPath(String fromUri) {
        return cache != null ? cache.getLocalPath(fromUri) : "";
    }

    @Override
    public String getTempPath(String fromUri) {
        return cache != null ? cache.getTempPath(fromUri) : "";
    }

    @Override
    public String getTargetPath(String fromUri) {
        return cache != null ? cache.getTargetPath(fromUri) : "";
    }

    @Override
    public CacheItem getItem(String fromUri) {
        return cache != null ? cache.getItem(fromUri) : CacheItem.empty();
    }

    @Override
    public String getCacheFolder() {
        return cache != null ? cache.getCacheFolder() : "";
    }

    @Override
    public void setCallback(AudioCacheCallback callback) {
        this.callback = callback;
    }

    /**
     * When cache is null, each setter silently does nothing.
     */
    @Override
    public void setProgress(String fromUri, int progress) {
        if (cache != null) cache.setProgress(fromUri,progress);
    }

    @Override
    public void setProgressStatus(String fromUri, int progress, CacheItemType status) {
        if (cache != null) cache.setProgressStatus(fromUri,progress,status);
    }

    @Override
    public void setStatus(String fromUri, CacheItemType status) {
        if (cache != null) cache.setStatus(fromUri,status);
    }

    @Override
    public void setLocalPath(String fromUri, String localPath) {
        if (cache != null) cache.setLocalPath(fromUri,localPath);
    }

    @Override
    public void setCached(String fromUri, boolean cached) {
        if (cache != null) cache.setCached(fromUri,cached);
    }

    /**
     * Starts AudioCacheLoader for the file. The new map arrives in the LOADED broadcast, and a
     * file that is already loading is skipped. Clearing pendingLoadFile when it names this file
     * keeps the saver receiver from starting the same load a second time.
     */
    final void loadCache(final String file) {
        if (file != null && file.length() > 0 && cache != null && !file.equals(loadingFile)) {
            Intent i = new Intent(this, AudioCacheLoader.class);
            i.putExtra("com.evdetor.dev259160.app300929.extra.FILENAME",file);
            loading = true;
            loadingFile = file;
            startService(i);
            if (file.equals(pendingLoadFile)) pendingLoadFile = "";
        }
    }

    // If a cache is already in use, it is saved first and the load follows once saving ends.
    public final void requestLoad(String file) {
        // For example, with a.dat in use, requestLoad("b.dat") queues b.dat and saves a.dat, and
        // the SAVED broadcast for a.dat then starts loading b.dat. Asking for a.dat itself clears
        // any queued load and loads nothing. When no file is in use, the load starts at once.
        if (file != null && file.length() > 0) {
            if (pendingSaveFile != null && pendingSaveFile.length() != 0) {
                if (!file.equals(pendingSaveFile)) {
                    pendingLoadFile = file;
                    saveCache(pendingSaveFile);
                } else pendingLoadFile = "";
            } else loadCache(file);
        }
    }

    /**
     * Only items in DOWNLOADING status get a CANCEL intent sent to FileDownloader; QUEUED items
     * and every other status are left untouched. The downloader's CANCELLED broadcast later sets
     * the status to CANCELLED.
     */
    public final void cancelDownload(String fromUri) {
        if (cache != null && fromUri != null && fromUri.length() > 0) {
            CacheItemType status = cache.getStatus(fromUri);
            if (status == CacheItemType.QUEUED) {
            } else if (status == CacheItemType.DOWNLOADING) {
                Intent intent = new Intent("com.evdetor.dev259160.app300929.FileDownloader.action.CANCEL", null, this, FileDownloader.class);
                intent.putExtra("com.evdetor.dev259160.app300929.extra.FROM_URI",fromUri);
                startService(intent);
            }
        }
    }

    /**
     * Returns true when an existing copy is reused or a download is started. It returns false for
     * a null cache, an empty URI, or external storage that is not mounted.
     */
    public final boolean downloadAudio(final String fromUri, boolean overwrite, final boolean autoplay) {
        if (cache != null && fromUri != null && fromUri.length() > 0) {
            // A cached entry whose file has vanished skips this branch and falls through to a
            // fresh download.
            if (!overwrite && cache.isCached(fromUri)) {
                String localPath = cache.getLocalPath(fromUri);
                if (new File(localPath).exists()) {
                    cache.setStatus(fromUri,CacheItemType.READY);
                    Intent intent = new Intent();
                    intent.setAction("com.evdetor.dev259160.app300929.AudioCache.broadcast.ALREADY_IN_CACHE");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("com.evdetor.dev259160.app300929.extra.FROM_URI",fromUri);
                    intent.putExtra("com.evdetor.dev259160.app300929.extra.TO_PATH",localPath);
                    intent.putExtra("com.evdetor.dev259160.app300929.extra.AUTOPLAY",autoplay);
                    sendBroadcast(intent);
                    return true;
                }
            }
            if (FileUtils.isExternalStorageMounted()) {
                // The item is marked QUEUED before the downloader starts; FileDownloaderReceiver
                // moves it on to DOWNLOADING, DOWNLOADED, CANCELLED or ERROR.
                cache.setStatus(fromUri,CacheItemType.QUEUED);
                File cacheFolder = new File(cache.getCacheFolder());
                // The result of mkdirs is ignored, so a folder that already exists does not stop
                // the download.
                cacheFolder.mkdirs();
                String toPath = cache.getTargetPath(fromUri);
                // The target path is stored as the local path before the file exists, and the
                // downloader reads it back as TO_PATH.
                cache.setLocalPath(fromUri,toPath);
                Intent i = new Intent(this, FileDownloader.class);
                i.putExtra("com.evdetor.dev259160.app300929.extra.FROM_URI",fromUri);
                i.putExtra("com.evdetor.dev259160.app300929.extra.TO_PATH",cache.getLocalPath(fromUri));
                i.putExtra("com.evdetor.dev259160.app300929.extra.ACCEPT_HEADER","audio/*");
                i.putExtra("com.evdetor.dev259160.app300929.extra.AUTOPLAY",autoplay);
                // The downloader always gets OVERWRITE false; the overwrite argument only decides
                // whether an existing cached copy is reused.
                i.putExtra("com.evdetor.dev259160.app300929.extra.OVERWRITE",false);
                ArrayList<String> patterns = new ArrayList<>();
                patterns.add("text/html");
                i.putStringArrayListExtra("com.evdetor.dev259160.app300929.extra.UNACCEPTABLE_MIME_TYPES",patterns);
                startService(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true whenever the item is marked cached and storage is mounted, even if its local
     * path is empty.
     */
    public final boolean deleteAudio(final String fromUri) {
        boolean ret = false;
        if (cache != null && fromUri != null && fromUri.length() > 0 && FileUtils.isExternalStorageMounted()) {
            if (cache.isCached(fromUri)) {
                final String localPath = cache.getLocalPath(fromUri);
                if (localPath != null && localPath.length() > 0) {
                    if (new File(localPath).exists()) {
                        // When the file exists, the work is handed to FileCheckTask, and
                        // FileCheckCallback receives the service, the URI and the path.
                        new FileCheckTask(new FileCheckCallback(this,fromUri,localPath)).execute(localPath);
                    } else {
                        // When the file is already gone, only the record is reset: the item is
                        // marked not cached with status READY.
                        cache.setCached(fromUri,false);
                        cache.setStatus(fromUri,CacheItemType.READY);
                    }
                }
                ret = true;
            }
        }
        return ret;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////// BROADCASTS ///////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////

    final void broadcastSaved(String file) {
        // Each broadcast here is an implicit intent with CATEGORY_DEFAULT, so it matches filters
        // that list that category.
        Intent intent = new Intent();
        intent.setAction("com.evdetor.dev259160.app300929.AudioCache.broadcast.SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.evdetor.dev259160.app300929.extra.FILENAME",file);
        sendBroadcast(intent);
    }

    final void broadcastLoaded(String file) {
        Intent intent = new Intent();
        intent.setAction("com.evdetor.dev259160.app300929.AudioCache.broadcast.LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.evdetor.dev259160.app300929.extra.FILENAME",file);
        sendBroadcast(intent);
    }

    final void broadcastCancelled(String file) {
        Intent intent = new Intent();
        intent.setAction("com.evdetor.dev259160.app300929.AudioCache.broadcast.CANCELLED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.evdetor.dev259160.app300929.extra.FILENAME",file);
        sendBroadcast(intent);
    }

    final void broadcastError() {
        Intent intent = new Intent();
        intent.setAction("com.evdetor.dev259160.app300929.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The FILE extra is sent as an empty string, so listeners cannot tell which file failed.
        intent.putExtra("com.evdetor.dev259160.app300929.extra.FILE","");
        sendBroadcast(intent);
    }

    final void broadcastDownloaded(String fromUri, String toPath, boolean autoplay) {
        Intent intent = new Intent();
        intent.setAction("com.evdetor.dev259160.app300929.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.evdetor.dev259160.app300929.extra.FROM_URI",fromUri);
        intent.putExtra("com.evdetor.dev259160.app300929.extra.TO_PATH",toPath);
        intent.putExtra("com.evdetor.dev259160.app300929.extra.AUTOPLAY",autoplay);
        sendBroadcast(intent);
    }

    final void broadcastDownloading(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.evdetor.dev259160.app300929.AudioCache.broadcast.DOWNLOADING");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.evdetor.dev259160.app300929.extra.FROM_URI",fromUri);
        intent.putExtra("com.evdetor.dev259160.app300929.extra.TO_PATH",toPath);
        sendBroadcast(intent);
    }

    final void broadcastDeleted(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.evdetor.dev259160.app300929.AudioCache.broadcast.DELETED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.evdetor.dev259160.app300929.extra.FROM_URI",fromUri);
        intent.putExtra("com.evdetor.dev259160.app300929.extra.TO_PATH",toPath);
        sendBroadcast(intent);
    }

    final void broadcastErrorFile(String file) {
        Intent intent = new Intent();
        intent.setAction("com.evdetor.dev259160.app300929.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.evdetor.dev259160.app300929.extra.FILE",file);
        sendBroadcast(intent);
    }

    final void broadcastErrorMessage(String fromURI, String message) {
        Intent intent = new Intent();
        intent.setAction("com.evdetor.dev259160.app300929.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.evdetor.dev259160.app300929.extra.ERROR_MESSAGE",message);
        // The URI travels in the FILE extra, the same key that broadcastErrorFile and
        // broadcastStatusChange use.
        intent.putExtra("com.evdetor.dev259160.app300929.extra.FILE",fromURI);
        sendBroadcast(intent);
    }

    final void broadcastStatusChange(String fromUri, CacheItemType status) {
        Intent intent = new Intent();
        intent.setAction("com.evdetor.dev259160.app300929.AudioCache.broadcast.STATUS_CHANGE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status is sent by its enum name, so listeners turn it back with valueOf; a null
        // status throws here.
        intent.putExtra("com.evdetor.dev259160.app300929.extra.STATUS",status.name());
        intent.putExtra("com.evdetor.dev259160.app300929.extra.FILE",fromUri);
        sendBroadcast(intent);
    }

    /**
     * Translates FileDownloader broadcasts into cache state and AudioCache broadcasts. Broadcasts
     * for URIs the cache does not hold are ignored.
     */
    public static class FileDownloaderReceiver extends BroadcastReceiver {
        final AudioCacheService service;

        public FileDownloaderReceiver(AudioCacheService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String fromUri;
            final String action = intent.getAction();
            if ("com.evdetor.dev259160.app300929.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
                fromUri = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && service.cache.hasItem(fromUri)) {
                    final String toPath = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.TO_PATH");
                    service.cache.setStatus(fromUri, CacheItemType.DOWNLOADING);
                    service.broadcastDownloading(fromUri,toPath);
                }
            }
            if ("com.evdetor.dev259160.app300929.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
                fromUri = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && service.cache.hasItem(fromUri)) {
                    final String toPath = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.TO_PATH");
                    // The item is marked cached before its status becomes DOWNLOADED.
                    service.cache.setCached(fromUri,true);
                    service.cache.setStatus(fromUri, CacheItemType.DOWNLOADED);
                    boolean autoplay = intent.getBooleanExtra("com.evdetor.dev259160.app300929.extra.AUTOPLAY",false);
                    service.broadcastDownloaded(fromUri,toPath,autoplay);
                }
            } else if ("com.evdetor.dev259160.app300929.FileDownloader.broadcast.CANCELLED".equals(action)) {
                fromUri = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && service.cache.hasItem(fromUri)) {
                    // A cancelled download only updates the status, and nothing is rebroadcast.
                    service.cache.setStatus(fromUri,CacheItemType.CANCELLED);
                }
            } else if ("com.evdetor.dev259160.app300929.FileDownloader.broadcast.ERROR".equals(action)) {
                fromUri = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && service.cache.hasItem(fromUri)) {
                    service.cache.setStatus(fromUri, CacheItemType.ERROR);
                    String message = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.ERROR_MESSAGE");
                    if (message != null && message.length() > 0) {
                        // A non-empty error message goes out through broadcastErrorFile, so
                        // listeners find it in the FILE extra rather than in ERROR_MESSAGE.
                        service.broadcastErrorFile(message);
                    } else service.broadcastError();
                }
            }
        }
    }

    /**
     * Handles the saver's results for the file named in savingFile. Each outcome, whether saved,
     * cancelled or failed, ends the save and starts any queued load, so a load queued by
     * requestLoad still runs after a failed save.
     */
    public static class AudioCacheSaverReceiver extends BroadcastReceiver {
        final AudioCacheService service;

        public AudioCacheSaverReceiver(AudioCacheService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String filename;
            final String action = intent.getAction();
            if ("com.evdetor.dev259160.app300929.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                filename = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FILENAME");
                if (filename != null && filename.equals(service.savingFile)) {
                    service.broadcastSaved(filename);
                    service.saving = false;
                    service.savingFile = "";
                    // Save state is cleared before the queued load starts, and loadCache itself
                    // clears pendingLoadFile once it has started that load.
                    if (service.pendingLoadFile != null && service.pendingLoadFile.length() > 0) {
                        service.loadCache(service.pendingLoadFile);
                        service.pendingLoadFile = "";
                    }
                }
            } else if ("com.evdetor.dev259160.app300929.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
                filename = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FILENAME");
                if (filename != null && filename.equals(service.savingFile)) {
                    service.broadcastCancelled(filename);
                    service.saving = false;
                    service.savingFile = "";
                    if (service.pendingLoadFile != null && service.pendingLoadFile.length() > 0) {
                        service.loadCache(service.pendingLoadFile);
                        service.pendingLoadFile = "";
                    }
                }
            } else if ("com.evdetor.dev259160.app300929.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                filename = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FILENAME");
                if (filename != null && filename.equals(service.savingFile)) {
                    service.broadcastError();
                    service.saving = false;
                    service.savingFile = "";
                    if (service.pendingLoadFile != null && service.pendingLoadFile.length() > 0) {
                        service.loadCache(service.pendingLoadFile);
                        service.pendingLoadFile = "";
                    }
                }
            }
        }
    }

    /**
     * Handles the loader's results for the file named in loadingFile. Only LOADED changes the
     * cache; a cancelled or failed load leaves the current map and pendingSaveFile unchanged.
     */
    public static class AudioCacheLoaderReceiver extends BroadcastReceiver {
        final AudioCacheService service;

        public AudioCacheLoaderReceiver(AudioCacheService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String filename;
            final String action = intent.getAction();
            if ("com.evdetor.dev259160.app300929.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                String file = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FILENAME");
                if (file != null && file.equals(service.loadingFile)) {
                    // The loaded file becomes the one that requestLoad and onDestroy later save
                    // back to.
                    service.pendingSaveFile = file;
                    // The whole map is replaced by the one parceled in the broadcast, so entries
                    // in the previous map that were never saved are dropped.
                    service.cache = (AudioCacheMap) intent.getParcelableExtra("com.evdetor.dev259160.app300929.extra.AUDIO_CACHE");
                    if (file.equals(service.pendingLoadFile)) service.pendingLoadFile = "";
                    // The new map gets a listener bound to the service, since the listener does
                    // not move over from the replaced map.
                    service.cache.setCallback(new CacheChangeListener(service));
                    service.broadcastLoaded(file);
                    service.loading = false;
                    service.loadingFile = "";
                }
            } else if ("com.evdetor.dev259160.app300929.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                filename = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FILENAME");
                if (filename != null && filename.equals(service.loadingFile)) {
                    service.broadcastCancelled(filename);
                    service.loading = false;
                    service.loadingFile = "";
                }
            } else if ("com.evdetor.dev259160.app300929.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                filename = intent.getStringExtra("com.evdetor.dev259160.app300929.extra.FILENAME");
                if (filename != null && filename.equals(service.loadingFile)) {
                    service.broadcastError();
                    service.loading = false;
                    service.loadingFile = "";
                }
            }
        }
    }
}
