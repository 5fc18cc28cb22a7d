package com.evdetor.dev259160.app300929;

/**
 * What is known about a track from its tags or its stream: artist, album, genre, and data, the
 * text that names the track (a file's title tag, a stream's ICY title). A missing tag is null.
 */
final class TrackMetadata {
    private static final TrackMetadata EMPTY = new TrackMetadata(null, null, null, null);

    private final String artist;
    private final String album;
    private final String genre;
    private final String data;

    TrackMetadata(String artist, String album, String genre, String data) {
        this.artist = artist;
        this.album = album;
        this.genre = genre;
        this.data = data;
    }

    /** The shared metadata of a track nothing is known about. */
    static TrackMetadata empty() {
        return EMPTY;
    }

    String getArtist() {
        return artist;
    }

    String getAlbum() {
        return album;
    }

    String getGenre() {
        return genre;
    }

    String getData() {
        return data;
    }
}
