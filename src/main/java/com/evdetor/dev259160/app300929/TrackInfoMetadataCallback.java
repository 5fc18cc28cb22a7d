/*
 * Shows the track-info dialog from media metadata. It removes the progress dialog, fills artist,
 * album and genre from the metadata or blanks them when none came back, keeps the item's title and
 * link, and opens the custom dialog.
 */
package com.evdetor.dev259160.app300929;

final class TrackInfoMetadataCallback implements MetadataCallback {
    final Radio61129 radio;
    final AudioItem item;

    TrackInfoMetadataCallback(Radio61129 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onMetadata(TrackMetadata metadata) {
        this.radio.removeDialog(Radio61129.DIALOG_GETTING_TRACK_INFO);
        this.radio.pendingTrackInfo = null;
        this.radio.trackTitle = this.item.getTitle();
        // Null metadata yields empty strings rather than nulls in the three fields.
        if (metadata != null) {
            this.radio.trackArtist = metadata.getArtist();
            this.radio.trackAlbum = metadata.getAlbum();
            this.radio.trackGenre = metadata.getGenre();
        } else {
            this.radio.trackArtist = "";
            this.radio.trackAlbum = "";
            this.radio.trackGenre = "";
        }
        // Emptied so status text left by ShowStreamInfoCallback does not carry into this dialog.
        this.radio.trackShoutcast = "";

        this.radio.trackDescription = this.item.getLink();
        this.radio.trackInfoScrollY = 0;
        this.radio.showingTrackInfo = true;
        this.radio.pendingTask = null;
        this.radio.showDialog(Radio61129.DIALOG_CUSTOM_TRACK_INFO);
        AnalyticsTracker.trackEvent("Radio", "Show Track Info", "MediaMetadata");
    }
}
