package com.evdetor.dev259160.app300929;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist. It travels in intents and in the instance state, hence Parcelable.
 * The URI of an asset track is its file name inside the playlist's audio folder.
 */
public class AudioItem implements Parcelable {
    /** Rebuilds an item written by writeToParcel. */
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            AudioItem item = new AudioItem(in.readString(), in.readString(), in.readString(),
                    TrackType.valueOf(in.readString()));
            item.link = in.readString();
            item.composer = in.readString();
            item.lyricist = in.readString();
            item.songwriter = in.readString();
            return item;
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    final String uri;
    final String title;
    final String description;
    final TrackType type;
    String link;
    String composer;
    String lyricist;
    String songwriter;

    public AudioItem(String uri, String title, String description, TrackType type) {
        this.uri = uri;
        this.title = title;
        this.description = description;
        this.type = type;
    }

    /**
     * Whether two items stand for the same track: same URI, title and type. Two nulls are the same.
     */
    public static boolean areSame(AudioItem a, AudioItem b) {
        if (a == null || b == null) {
            return a == b;
        }
        return equal(a.uri, b.uri) && equal(a.title, b.title) && a.type == b.type;
    }

    static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public String getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getComposer() {
        return composer;
    }

    public String getLyricist() {
        return lyricist;
    }

    public String getSongwriter() {
        return songwriter;
    }

    public TrackType getType() {
        return type;
    }

    /** Whether the track ships under the playlist's audio folder in assets/. */
    public boolean isAsset() {
        return type == TrackType.ASSET;
    }

    /** Whether the track is a remote file that the audio cache can download. */
    public boolean isDownloadable() {
        return type == TrackType.REMOTE_FILE;
    }

    /** Whether a shared text may carry the URI: only a remote one means anything to others. */
    public boolean shareIncludesUri() {
        return !isAsset();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uri);
        out.writeString(title);
        out.writeString(description);
        out.writeString(type.name());
        out.writeString(link);
        out.writeString(composer);
        out.writeString(lyricist);
        out.writeString(songwriter);
    }
}
