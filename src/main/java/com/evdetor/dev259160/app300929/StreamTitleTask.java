/*
 * Fetches a radio stream's name and current title on a background thread and reports them to a
 * listener on the main thread. doInBackground passes the first parameter as url to
 * fetchStreamInfo, which asks the server for interleaved metadata, reads the name header, finds
 * the metadata interval from the icy-metaint header or by scanning the body for one, skips that
 * many audio bytes and parses StreamTitle from the length-prefixed block after them. onPostExecute
 * reports title and name unless the task was cancelled or the listener cleared. A malformed url,
 * an I/O error or a non-numeric interval returns whatever was collected up to that point.
 */
package com.evdetor.dev259160.app300929;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StreamTitleTask extends AsyncTask<String, Void, StreamInfo> {
    /**
     * Set to true on the early returns that end the search, where no interval is found or the
     * connection matches a known format.
     */
    private boolean           finished    = false;
    private long              startTime;
    private long              metadataTime;
    private String            streamUrl;
    private StreamTitleListener listener;
    /**
     * Limit for the header scan; once it elapses, the scan ends at its next time check.
     */
    private long              timeoutMillis;

    public StreamTitleTask(StreamTitleListener listener, long timeoutMillis) {
        this.listener      = listener;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Fetches the stream name and the current stream title of the given stream url.
     *
     * @return StreamInfo object containing stream meta data
     */
    @SuppressWarnings("unchecked")
    private StreamInfo fetchStreamInfo(String... input_arguments) {
        StreamInfo     streamInfo     = new StreamInfo();
        URL            url            = null;
        URLConnection  streamUrlConn  = null;
        BufferedInputStream stream = null;
        Pattern        pattern        = null;
        Matcher        title_matcher  = null;
        // -1 means no metadata interval has been found yet; it is checked before the metadata
        // read.
        int            stream_title_interval = -1;

        try {
            // Kept in the field so getStreamUrl can report which stream this task queries.
            streamUrl = input_arguments[0];

            // 0. remember the time when fetchStreamInfo was executed
            startTime = System.currentTimeMillis();

            // 1. issue a standard http request to the server hosting the stream
            url           = new URL(streamUrl);
            streamUrlConn = url.openConnection();

            // The Icy-MetaData header asks an ICY server to interleave metadata blocks in the
            // audio data and to state their spacing in icy-metaint.
            streamUrlConn.setRequestProperty("Icy-MetaData", "1");
            streamUrlConn.setRequestProperty("Connection", "close");
            streamUrlConn.setRequestProperty("Accept", "*/*");
            streamUrlConn.connect();

            // 2. read the input stream till the beginning of data
            stream = new BufferedInputStream(streamUrlConn.getInputStream());

            if (streamUrlConn.getHeaderField("icy-name") != null) {
                streamInfo.name = streamUrlConn.getHeaderField("icy-name");
            }

            // 3. get to the metadata interval
            if (streamUrlConn.getHeaderField("icy-metaint") != null) {
                // A non-numeric header value throws NumberFormatException, caught below, and the
                // task returns with only the name.
                stream_title_interval = Integer.parseInt(streamUrlConn.getHeaderField("icy-metaint"));
            } else {
                // try other image formats
                int num_add_on_formats = StreamFormats.entries.size() + ImageFormats.entries.size() + SchemeHandlers.entries.size() + ProtocolHandlers.entries.size();
                // The entries of all four registries are combined so the connection is checked
                // against them in one call.
                List combined_headers = new ArrayList<>(num_add_on_formats);
                combined_headers.addAll(StreamFormats.entries);
                combined_headers.addAll(ImageFormats.entries);
                combined_headers.addAll(SchemeHandlers.entries);
                combined_headers.addAll(ProtocolHandlers.entries);

                if (HttpUtils.matchesAny(streamUrlConn, combined_headers)) {
                    // stop further searches
                    finished = true;
                    // A matching connection ends the search with only the name filled in.
                    return streamInfo;
                }

                // search for the stream title interval in the response body
                // search until <CR><LF><CR><LF> occurs which indicates the end of the http header
                CharRingBuffer buf = new CharRingBuffer(1024 * 4);

                // i counts bytes read since the last time check; sec is when the scan began.
                int     c, i = 0;
                long    sec  = System.currentTimeMillis();

                while ((c = stream.read()) != -1) {
                    buf.addLast((char) c);

                    // A blank line ends the header block, so the scan stops before reading audio
                    // data.
                    if (buf.endsWith("\r\n\r\n")) {
                        break;
                    }

                    if (isCancelled()) {
                        // Cancellation is checked after every byte, so a cancelled task leaves the
                        // loop quickly.
                        return streamInfo;
                    }

                    // abort if no data arrived after a certain time, just to be sure that this loop is left
                    if (i++ > 1024 * 32) {
                        // Every 32768 bytes or so, elapsed time since the scan began is checked;
                        // past timeoutMillis, or if the clock went backwards, the scan gives up.
                        i = 0;

                        long diff = System.currentTimeMillis() - sec;

                        if (diff >= 0 && diff < timeoutMillis) {
                            continue;
                        }

                        finished = true;
                        return streamInfo;
                    }
                }

                String s = buf.toString();

                // Matches a header line such as "\r\nicy-metaint: 8192\r\n" in the scanned text,
                // so group 2 holds the interval.
                pattern = Pattern.compile("\\r\\n(icy-metaint):\\s*(.*)\\r\\n");
                title_matcher = pattern.matcher(s);

                if (title_matcher.find()) {
                    stream_title_interval = Integer.parseInt(title_matcher.group(2).trim());
                }
            }

            if (stream_title_interval == -1) {
                finished = true;
                // Without an interval the metadata block cannot be located, so only the name is
                // returned.
                return streamInfo;
            }

            // 4. read metadata
            metadataTime = System.currentTimeMillis();

            int                    metadataLength  = 4080; // set 4080 as default; maximum value when not present
            StringBuilder metadata = new StringBuilder(metadataLength);
            int ioRead;
            String metadataString;
            int i = 0;

            // Bytes are counted from 1: bytes 1 to interval are audio, byte interval+1 holds the
            // block length in units of 16, and metadata follows. For example, interval 8192 and
            // length byte 2 give metadataLength 32, so bytes 8194 through 8225 are read and the
            // loop breaks after byte 8225.
            while ((ioRead = stream.read()) != -1) {
                ++i;

                if (i == stream_title_interval + 1) {
                    metadataLength = ioRead * 16;
                }

                if (i > stream_title_interval + 1 && i <= stream_title_interval + 1 + metadataLength) {
                    // Zero bytes pad the block to a multiple of 16 and are dropped.
                    if (ioRead != 0) {
                        metadata.append((char) ioRead);
                    }
                }

                // A length byte of 0 sets metadataLength to 0, so the loop breaks right at the
                // length byte with no metadata.
                if (i > stream_title_interval + metadataLength || isCancelled()) {
                    break;
                }
            }

            metadataString = metadata.toString();
            Map metadataMap = parseMetadata(metadataString);

            // 5. extract StreamTitle
            if (metadataMap.containsKey("StreamTitle")) {
                // The value is trimmed before it is handed to the listener.
                streamInfo.title = (String) metadataMap.get("StreamTitle");
                streamInfo.title = streamInfo.title.trim();
            }
        } catch (MalformedURLException e) {
            // return what has been collected so far
        } catch (IOException e) {
            // return what has been collected so far
        } catch (NumberFormatException e) {
            // an icy-metaint that is no number: return what has been collected so far
        } finally {
            try {
                // The stream is closed on every path, including early returns and caught
                // exceptions.
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return streamInfo;
    }

    private static Map parseMetadata(String meta) {
        Map<String, String> m = new HashMap<>();

        // Parts are split on semicolons and each must be exactly key='value'; for example,
        // "StreamTitle='A - B';" yields StreamTitle mapped to A - B.
        String[]    metadata = meta.split(";");
        String RegEx_Meta_Pattern = "^([a-zA-Z]+)=\\'(.*)\\'$";
        Pattern pattern  = Pattern.compile(RegEx_Meta_Pattern);
        Matcher     matcher;

        for (int i = 0; i < metadata.length; i++) {
            matcher = pattern.matcher(metadata[i]);

            if (matcher.find()) {
                m.put(matcher.group(1), matcher.group(2));
            }
        }

        return m;
    }

    public final void clearListener() {
        // With no listener, onPostExecute still runs but reports nothing.
        this.listener = null;
    }

    @Override
    protected final StreamInfo doInBackground(String... params) {
        return fetchStreamInfo(params);
    }

    @Override
    protected final void onPostExecute(StreamInfo streamInfo) {
        // A cancelled task never reports, even if the fetch finished.
        if (isCancelled()) {
            return;
        }

        if (this.listener != null) {
            if (streamInfo != null) {
                this.listener.onMetadataChanged(streamInfo.title, streamInfo.name);
            } else {
                // A null result is reported as an empty title and name rather than skipped.
                this.listener.onMetadataChanged("", "");
            }
        }

    }

    @Override
    protected final void onCancelled() {
        // release references
        this.listener = null;
        // After cancellation getStreamUrl returns an empty string.
        this.streamUrl = "";
        this.metadataTime = 0;
    }

    public final String getStreamUrl() {
        return this.streamUrl != null ? this.streamUrl : "";
    }
}
