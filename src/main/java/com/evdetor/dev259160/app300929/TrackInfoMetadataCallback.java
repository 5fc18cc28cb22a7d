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
        this.radio.removeDialog(3);
        Radio61129.access$4200(this.radio);
        this.radio.infoTitle = this.item.getTitle();
        // Null metadata clears artist, album and genre instead of keeping values from an earlier
        // dialog.
        if (metadata != null) {
            this.radio.infoArtist = metadata.getArtist();
            this.radio.infoAlbum = metadata.getAlbum();
            this.radio.infoGenre = metadata.getGenre();
        } else {
            this.radio.infoArtist = "";
            this.radio.infoAlbum = "";
            this.radio.infoGenre = "";
        }
        // Metadata results never carry stream details.
        this.radio.infoStreamDetails = "";

        this.radio.infoLink = this.item.getLink();
        Radio61129.access$4600(this.radio);
        // The flag is set before dialog 2 is shown.
        this.radio.trackInfoDialogShown = true;
        Radio61129.access$5000(this.radio);
        this.radio.showDialog(2);
        AnalyticsTracker.trackEvent("Radio", "Show Track Info", "MediaMetadata");
    }
}
