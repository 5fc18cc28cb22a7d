package com.evdetor.dev259160.app300929;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.Locale;

/**
 * HTTP helpers of FileDownloader and StreamTitleTask.
 */
final class HttpUtils {
    /**
     * Opens an HTTP connection, not yet connected, with the Accept and User-Agent headers given
     * (none for null) and the timeouts in milliseconds.
     */
    static HttpURLConnection openConnection(String url, String acceptHeader, String userAgent, int connectTimeout,
            int readTimeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (acceptHeader != null) conn.setRequestProperty("Accept", acceptHeader);
        if (userAgent != null) conn.setRequestProperty("User-Agent", userAgent);
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        return conn;
    }

    /** Whether the response's content type is one of the unacceptable ones. */
    static boolean hasUnacceptableContentType(HttpURLConnection conn, Collection<?> unacceptableTypes) {
        return matchesAny(conn, unacceptableTypes);
    }

    /** Whether the response's content type, without its parameters, is one of the given types. */
    static boolean matchesAny(URLConnection conn, Collection<?> contentTypes) {
        String type = conn.getContentType();
        return type != null && contentTypes.contains(type.split(";")[0].trim().toLowerCase(Locale.US));
    }

    /**
     * Writes the response body to the file, telling the listener the progress. A transfer that
     * fails, or that the listener cancels, leaves no file behind.
     */
    static void downloadToFile(HttpURLConnection conn, File file, DownloadListener listener) throws IOException {
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(file);
        boolean complete = false;
        try {
            byte[] buffer = new byte[8192];
            long current = 0;
            int n;
            while (!listener.cancelled && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                listener.onProgress(current, conn.getContentLength());
            }
            complete = !listener.cancelled;
        } finally {
            out.close();
            in.close();
            if (!complete) file.delete();
        }
    }
}
