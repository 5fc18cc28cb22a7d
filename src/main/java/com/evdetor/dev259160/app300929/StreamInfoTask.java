package com.evdetor.dev259160.app300929;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a live stream's shoutcast status from the /7.html page of its server.
 */
final class StreamInfoTask extends TrackInfoTask<String, StreamResult> {
    /** The page's one line: current, status, peak, max and unique listeners, bitrate, song title. */
    private static final Pattern STATUS_LINE =
            Pattern.compile("<body>(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(.*)</body>", Pattern.DOTALL);

    private final StreamResultCallback callback;

    StreamInfoTask(StreamResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected StreamResult doInBackground(String... urls) {
        try {
            // Shoutcast servers give the page to browsers only.
            HttpURLConnection conn = HttpUtils.openConnection(new URL(new URL(urls[0]), "/7.html").toString(),
                    null, "Mozilla/5.0", 10000, 10000);
            StringBuilder page = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    page.append(line);
                }
            } finally {
                conn.disconnect();
            }
            return parse(page.toString());
        } catch (IOException e) {
            return StreamResult.empty();
        }
    }

    /** The status in a /7.html page; a song title may hold commas. Empty when the page has none. */
    static StreamResult parse(String page) {
        Matcher m = STATUS_LINE.matcher(page);
        if (!m.find()) {
            return StreamResult.empty();
        }
        return new StreamResult(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)),
                Integer.parseInt(m.group(6)), m.group(7).trim());
    }

    @Override
    protected void onPostExecute(StreamResult result) {
        callback.onStreamResult(result);
    }
}
