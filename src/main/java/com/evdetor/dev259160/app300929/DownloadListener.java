package com.evdetor.dev259160.app300929;

/**
 * Follows one FileDownloader transfer: reports its progress through
 * FileDownloader.broadcastProgress, and setting cancelled stops it at its next block.
 */
final class DownloadListener {
    volatile boolean cancelled;
    private final FileDownloader downloader;
    private final String url;

    DownloadListener(FileDownloader downloader, String url) {
        this.downloader = downloader;
        this.url = url;
    }

    /** The bytes received so far, of total (-1 when the length is not known). */
    void onProgress(long current, long total) {
        downloader.broadcastProgress(url, current, total);
    }
}
