package com.evdetor.dev259160.app300929;

/**
 * Builds a TrackMetadata from another one with some of its fields changed.
 */
final class TrackMetadataBuilder {
    String artist;
    String album;
    String genre;
    String data;

    TrackMetadataBuilder(TrackMetadata from) {
        artist = from.getArtist();
        album = from.getAlbum();
        genre = from.getGenre();
        data = from.getData();
    }

    TrackMetadata build() {
        return new TrackMetadata(artist, album, genre, data);
    }
}
