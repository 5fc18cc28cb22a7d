package com.evdetor.dev259160.app300929;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves a playlist as JSON with its save time to a file of the app, and loads it back for
 * Radio61129_PlaylistManager. The manager sets state from its threads, CANCELLED to stop a load.
 */
public class PlaylistStore {
    volatile TaskState state = TaskState.PENDING;
    /** When the playlist was saved, in milliseconds since the epoch. */
    long savedAtMillis;
    /** The playlist to save, or the one loaded. */
    Playlist playlist;

    /** A store to load a playlist with. */
    public PlaylistStore() {
    }

    /** A store to save playlist with. */
    public PlaylistStore(Playlist playlist) {
        this.playlist = playlist;
    }

    public boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    /**
     * Loads the playlist saved in the app's file filename. A missing file throws
     * FileNotFoundException, a file that is no saved playlist an IOException.
     */
    public void load(Context context, String filename) throws IOException {
        state = TaskState.RUNNING;
        try {
            ByteArrayInputStream in = FileUtils.readFileStream(context.getFileStreamPath(filename).getPath(), 0);
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
            JSONArray array = json.getJSONArray("items");
            List<AudioItem> items = new ArrayList<AudioItem>();
            for (int i = 0; i < array.length() && !isCancelled(); i++) {
                JSONObject entry = array.getJSONObject(i);
                AudioItem item = new AudioItem(entry.optString("uri", null), entry.optString("title", null),
                        entry.optString("description", null), TrackType.valueOf(entry.getString("type")));
                item.link = entry.optString("link", null);
                item.composer = entry.optString("composer", null);
                item.lyricist = entry.optString("lyricist", null);
                item.songwriter = entry.optString("songwriter", null);
                items.add(item);
            }
            savedAtMillis = json.getLong("savedAt");
            playlist = new Playlist(json.getString("id"), json.optString("name", null),
                    json.optString("type", null), json.optInt("options"), json.optString("format", null),
                    json.optInt("flags"), items);
        } catch (JSONException e) {
            state = TaskState.ERROR;
            throw new IOException(e);
        } catch (IOException e) {
            state = TaskState.ERROR;
            throw e;
        }
        if (!isCancelled()) {
            state = TaskState.DONE;
        }
    }

    /** Writes the playlist with the time of now as its save time. */
    public void save(DataOutputStream out) throws IOException {
        try {
            JSONArray items = new JSONArray();
            for (AudioItem item : playlist.items) {
                items.put(new JSONObject()
                        .put("uri", item.uri)
                        .put("title", item.title)
                        .put("description", item.description)
                        .put("type", item.type.name())
                        .put("link", item.link)
                        .put("composer", item.composer)
                        .put("lyricist", item.lyricist)
                        .put("songwriter", item.songwriter));
            }
            savedAtMillis = System.currentTimeMillis();
            JSONObject json = new JSONObject()
                    .put("savedAt", savedAtMillis)
                    .put("id", playlist.getId())
                    .put("name", playlist.getName())
                    .put("type", playlist.getType())
                    .put("options", playlist.getOptions())
                    .put("format", playlist.getFormat())
                    .put("flags", playlist.getFlags())
                    .put("items", items);
            out.write(json.toString().getBytes("UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
