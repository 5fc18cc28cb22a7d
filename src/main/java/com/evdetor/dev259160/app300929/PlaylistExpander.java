package com.evdetor.dev259160.app300929;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds a playlist's tracks from the track arrays (files, titles, descriptions, types). A track
 * of type PLAYLIST is a .pls or .m3u file, fetched over HTTP (or read, for a file: URL), whose
 * entries become the tracks in its place. Radio61129_PlaylistManager may cancel it from another
 * thread.
 */
public class PlaylistExpander {
    /** A line of a .pls file: File1=uri, Title1=title or Length1=seconds. */
    private static final Pattern PLS_LINE = Pattern.compile("(?i)(file|title|length)(\\d+)=(.*)");
    private static final List<String> PLS_KEYS = Arrays.asList("file", "title", "length");

    private final String id;
    private final String name;
    private String type;
    private int options;
    private String format;
    private int flags;
    private String[] files;
    private String[] titles;
    private String[] descriptions;
    private String[] trackTypes;
    private volatile TaskState state = TaskState.PENDING;

    /** An expander for the playlist with this id and name. */
    public PlaylistExpander(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public PlaylistExpander withType(String type) {
        this.type = type;
        return this;
    }

    public PlaylistExpander withOptions(int options) {
        this.options = options;
        return this;
    }

    public PlaylistExpander withFormat(String format) {
        this.format = format;
        return this;
    }

    public PlaylistExpander withFlags(int flags) {
        this.flags = flags;
        return this;
    }

    /** The tracks: one entry of each array a track; a type is a TrackType name. */
    public PlaylistExpander withTracks(String[] files, String[] titles, String[] descriptions,
            String[] trackTypes) {
        this.files = files;
        this.titles = titles;
        this.descriptions = descriptions;
        this.trackTypes = trackTypes;
        return this;
    }

    /**
     * The playlist with every track, the entries of each remote playlist in its place; null when
     * a remote playlist cannot be read or the expansion is cancelled.
     */
    public Playlist expand() {
        state = TaskState.RUNNING;
        List<AudioItem> items = new ArrayList<AudioItem>();
        for (int i = 0; i < files.length && !isCancelled(); i++) {
            AudioItem track = new AudioItem(files[i], titles[i], descriptions[i], TrackType.valueOf(trackTypes[i]));
            if (track.getType() != TrackType.PLAYLIST) {
                items.add(track);
                continue;
            }
            try {
                items.addAll(readEntries(track));
            } catch (IOException e) {
                state = TaskState.ERROR;
                return null;
            }
        }
        if (isCancelled()) {
            return null;
        }
        state = TaskState.DONE;
        return new Playlist(id, name, type, options, format, flags, items);
    }

    /**
     * The entries of a .pls (File1=, Title1=, Length1=) or .m3u (#EXTINF:length,title) playlist.
     * A relative entry is resolved against the playlist's URL; an entry of length -1 is a live
     * stream, any other a remote file. An entry without a title and every entry's description
     * come from the playlist's track.
     */
    static List<AudioItem> readEntries(AudioItem remote) throws IOException {
        String url = remote.getUri();
        InputStream in;
        if (FileUtils.isFileUrl(url)) {
            in = FileUtils.readFileStream(new URL(url).getPath(), 0);
        } else {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            in = connection.getInputStream();
        }
        // The entries in order, each { uri, title, length }: by number for .pls, as they come for .m3u.
        TreeMap<Integer, String[]> entries = new TreeMap<Integer, String[]>();
        boolean pls = false;
        String[] pending = new String[3];
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                Matcher plsLine = PLS_LINE.matcher(line);
                if (line.equalsIgnoreCase("[playlist]")) {
                    pls = true;
                } else if (pls && plsLine.matches()) {
                    Integer number = Integer.valueOf(plsLine.group(2));
                    if (!entries.containsKey(number)) {
                        entries.put(number, new String[3]);
                    }
                    entries.get(number)[PLS_KEYS.indexOf(plsLine.group(1).toLowerCase())] = plsLine.group(3);
                } else if (!pls && line.startsWith("#EXTINF:")) {
                    int comma = line.indexOf(',');
                    pending[1] = comma < 0 ? null : line.substring(comma + 1);
                    pending[2] = line.substring(8, comma < 0 ? line.length() : comma);
                } else if (!pls && line.length() > 0 && !line.startsWith("#")) {
                    pending[0] = line;
                    entries.put(entries.size(), pending);
                    pending = new String[3];
                }
            }
        } finally {
            reader.close();
        }
        List<AudioItem> items = new ArrayList<AudioItem>();
        for (String[] entry : entries.values()) {
            if (entry[0] == null) {
                continue;
            }
            String uri = entry[0].contains("://") ? entry[0] : FileUtils.resolvePath(entry[0], url);
            String title = entry[1] == null || entry[1].length() == 0 ? remote.getTitle() : entry[1];
            TrackType type = "-1".equals(entry[2]) ? TrackType.LIVE_STREAM : TrackType.REMOTE_FILE;
            items.add(new AudioItem(uri, title, remote.getDescription(), type));
        }
        return items;
    }

    public boolean isPending() {
        return state == TaskState.PENDING;
    }

    public boolean isRunning() {
        return state == TaskState.RUNNING;
    }

    public boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    public void cancel() {
        state = TaskState.CANCELLED;
    }
}
