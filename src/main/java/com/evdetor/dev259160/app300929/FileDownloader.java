/*
 * Runs file downloads as an IntentService, where each queued intent names a source URI and a
 * destination path. onHandleIntent does the transfer on the worker thread through downloadFile and
 * then broadcasts the outcome. The broadcasts go DOWNLOADING, then DOWNLOADED, CANCELLED or ERROR,
 * and each one carries the source URI. A cancel arrives through onStartCommand on the main thread,
 * which sets the shared volatile cancelled flag and the listener's own flag; onDestroy sets the
 * same flags. The worker reads the flag after the transfer returns to choose between the cancelled
 * and downloaded broadcasts.
 */
package com.evdetor.dev259160.app300929;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;

public class FileDownloader extends IntentService {
    /**
     * Written on the main thread by onStartCommand and onDestroy and read by the worker in
     * onHandleIntent, which is why it is volatile.
     */
    private volatile boolean cancelled;
    /**
     * URI of the download being handled; a cancel request matches only when its FROM_URI equals
     * this value.
     */
    private volatile String sourceUri;
    /**
     * A new listener is created for each download in downloadFile and passed to
     * HttpUtils.downloadToFile; onStartCommand and onDestroy set its cancelled field.
     */
    DownloadListener progressListener;

    public FileDownloader() {
        super("FileDownloader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A cancel request was handled in onStartCommand; queued here, it is a no-op.
        if ("com.evdetor.dev259160.app300929.FileDownloader.action.CANCEL".equals(intent.getAction())) return;
        sourceUri = intent.getStringExtra( "com.evdetor.dev259160.app300929.extra.FROM_URI" );
        final String toPath = intent.getStringExtra( "com.evdetor.dev259160.app300929.extra.TO_PATH" );
        final String acceptHeader = intent.getStringExtra( "com.evdetor.dev259160.app300929.extra.ACCEPT_HEADER" );
        final ArrayList<String> unacceptableMimeTypes = intent.getStringArrayListExtra( "com.evdetor.dev259160.app300929.extra.UNACCEPTABLE_MIME_TYPES" );
        // Overwrite defaults to true, so an intent without this extra replaces an existing file.
        final boolean overwrite = intent.getBooleanExtra( "com.evdetor.dev259160.app300929.extra.OVERWRITE", true );

        File file = null;
        if ( (sourceUri != null) && (toPath != null) ) {
            file = this.downloadFile( sourceUri, toPath, acceptHeader, unacceptableMimeTypes, overwrite );

            // The flag is checked before the file, so a cancelled run broadcasts CANCELLED even if
            // downloadFile returned a file; a null file without a cancel means downloadFile has
            // already broadcast an error.
            if ( this.cancelled ) {
                broadcastCancelled( sourceUri );
            } else if (file != null) {
                boolean autoplay = intent.getBooleanExtra( "com.evdetor.dev259160.app300929.extra.AUTOPLAY", false );
                broadcastDownloaded( sourceUri, file.getAbsolutePath(), autoplay );
            }
        } else {
            // Reached when either extra is missing, so sourceUri itself may be null in this
            // broadcast.
            broadcastError( sourceUri, getString(R.string.error_invalid_parameters) );
        }
    }

    private File downloadFile(String sSourceUri, String toPath, String acceptHeader, Collection unacceptableMimeTypes, boolean overwrite) {
        if ( (sSourceUri == null) || (toPath == null) ) return null;

        File dstFile = new File( toPath );
        // A directory destination gets a file name derived from the URI: a URI ending in
        // /track.mp3 with toPath /sdcard/Music gives /sdcard/Music/track.mp3. The exception below
        // is thrown before the try block, so it sends no ERROR broadcast and propagates out of
        // onHandleIntent.
        if ( dstFile.isDirectory() ) {
            final String filename = URLUtil.guessFileName( sSourceUri, null, null );
            if ( filename == null ) {
                throw new IllegalArgumentException( getString(R.string.unable_to_determine_filename) );
            } else {
                dstFile = new File( dstFile, filename );
            }
        }

        // The existing file is returned as the result, so onHandleIntent still broadcasts
        // DOWNLOADED for it.
        if ( !overwrite && dstFile.exists() ) {
            // File exists so don't download over it
            return dstFile;
        }

        WifiManager.WifiLock wl = null;

        try {
            final WifiManager manager = (WifiManager) this.getSystemService( Context.WIFI_SERVICE );
            wl = manager.createWifiLock( WifiManager.WIFI_MODE_FULL, "Andromo-FileDownloader" );

            if ( wl != null ) {
                // Not reference-counted, so the single release in finally frees the lock; a failed
                // acquire is only logged and the download goes on without the lock.
                wl.setReferenceCounted(false);
                try {
                    wl.acquire();
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                }
            }

            final String absolutePath = dstFile.getAbsolutePath();
            broadcastDownloading( sSourceUri, absolutePath );

            progressListener = new DownloadListener( this, sSourceUri );
            if ( sSourceUri == null ) {
                throw new IllegalArgumentException( "spec cannot be null" );
            }
            HttpURLConnection conn = HttpUtils.openConnection(sSourceUri, acceptHeader, null, 30000, 60000);

            if ( conn != null ) {
                // With no blocked list every content type passes; a blocked type becomes a
                // FileNotFoundException, which the IOException handler below turns into an ERROR
                // broadcast.
                boolean ok = (unacceptableMimeTypes == null) || (HttpUtils.hasUnacceptableContentType(conn, unacceptableMimeTypes) == false);
                if ( ok == false ) throw new FileNotFoundException( "Unacceptable content-type." );

                HttpUtils.downloadToFile(conn, dstFile, progressListener);
            }
        } catch ( IOException e ) {
            e.printStackTrace();
            // Returning null keeps onHandleIntent from broadcasting DOWNLOADED, because the error
            // has already been broadcast here.
            broadcastError( sSourceUri, e.getMessage() );
            return null;
        } finally {
            // Runs on every exit from the try, exceptions included; the isHeld check covers the
            // case where acquire failed.
            if ( wl != null  && wl.isHeld() ) {
                wl.release();
            }
        }

        return dstFile;
    }

    private void broadcastDownloading(String url, String localPath) {
        Intent intent = new Intent();
        intent.setAction( "com.evdetor.dev259160.app300929.FileDownloader.broadcast.DOWNLOADING" );
        intent.addCategory( Intent.CATEGORY_DEFAULT );
        intent.putExtra( "com.evdetor.dev259160.app300929.extra.FROM_URI", url );
        intent.putExtra( "com.evdetor.dev259160.app300929.extra.TO_PATH", localPath );
        sendBroadcast( intent );
    }

    private void broadcastDownloaded(String url, String localPath, boolean autoplay) {
        Intent intent = new Intent();
        intent.setAction( "com.evdetor.dev259160.app300929.FileDownloader.broadcast.DOWNLOADED" );
        intent.addCategory( Intent.CATEGORY_DEFAULT );
        intent.putExtra( "com.evdetor.dev259160.app300929.extra.FROM_URI", url );
        intent.putExtra( "com.evdetor.dev259160.app300929.extra.TO_PATH", localPath );
        intent.putExtra( "com.evdetor.dev259160.app300929.extra.AUTOPLAY", autoplay );
        sendBroadcast( intent );
    }

    private void broadcastCancelled(String url) {
        Intent intent = new Intent();
        intent.setAction( "com.evdetor.dev259160.app300929.FileDownloader.broadcast.CANCELLED" );
        intent.putExtra( "com.evdetor.dev259160.app300929.extra.FROM_URI", url );
        intent.addCategory( Intent.CATEGORY_DEFAULT );
        sendBroadcast( intent );
    }

    private void broadcastError(String url, String message) {
        Intent intent = new Intent();
        intent.setAction( "com.evdetor.dev259160.app300929.FileDownloader.broadcast.ERROR" );
        intent.addCategory( Intent.CATEGORY_DEFAULT );
        intent.putExtra( "com.evdetor.dev259160.app300929.extra.FROM_URI", url );
        intent.putExtra( "com.evdetor.dev259160.app300929.extra.ERROR_MESSAGE", message );
        sendBroadcast( intent );
    }

    /**
     * Package-visible, unlike the other broadcast helpers; current and total are sent as long
     * extras under PROGRESS_BYTES and TOTAL_BYTES.
     */
    final void broadcastProgress(String url, long current, long total) {
        Intent intent = new Intent();
        intent.setAction( "com.evdetor.dev259160.app300929.FileDownloader.broadcast.PROGRESS" );
        intent.addCategory( Intent.CATEGORY_DEFAULT );
        intent.putExtra( "com.evdetor.dev259160.app300929.extra.FROM_URI", url );
        intent.putExtra( "com.evdetor.dev259160.app300929.extra.PROGRESS_BYTES", current );
        intent.putExtra( "com.evdetor.dev259160.app300929.extra.TOTAL_BYTES", total );
        sendBroadcast( intent );
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if ((action != null) && (action.equals("com.evdetor.dev259160.app300929.FileDownloader.action.CANCEL") )) {
                final String fromUri = intent.getStringExtra( "com.evdetor.dev259160.app300929.extra.FROM_URI" );

                // A missing uri cancels whatever is running; otherwise it has to match the current download.
                if ( (fromUri == null) || ((fromUri.length() > 0) && (fromUri.equals(sourceUri)))) {
                    // Set on the main thread while the worker may still be transferring; once
                    // downloadFile returns, onHandleIntent sees the flag and skips DOWNLOADED.
                    this.cancelled = true;
                    if ( progressListener != null ) progressListener.cancelled = true; // cancel the current transfer.
                    // onHandleIntent sends a second CANCELLED broadcast when the running download
                    // returns.
                    broadcastCancelled(sourceUri);
                    this.stopSelf();
                }
            }
        }

        // Called for every intent, so a cancel is queued like any other and reaches onHandleIntent
        // after the current download.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        this.cancelled = true; // set flag to say we cancelled
        if ( progressListener != null ) progressListener.cancelled = true; // cancel any current transfers
        super.onDestroy();
    }

}
