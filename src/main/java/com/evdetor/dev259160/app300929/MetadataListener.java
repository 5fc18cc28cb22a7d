/*
 * Applies incoming track metadata to AudioService. Non-null, non-empty data is copied into a new
 * current track, after which the notification is rebuilt and the metadata refreshed.
 * onMetadataFinished runs in every case, including null or empty input.
 */
package com.evdetor.dev259160.app300929;

final class MetadataListener implements MetadataCallback {
    final AudioService service;

    MetadataListener(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onMetadata(TrackMetadata trackMetadata) {
        if (trackMetadata != null && trackMetadata != TrackMetadata.empty()) {
            TrackMetadataBuilder builder = new TrackMetadataBuilder(service.currentTrack);
            builder.data = trackMetadata.getData();
            service.currentTrack = builder.build();
            service.updateNotification(service.buildNotification());
            service.refreshMetadata();
        }
        AudioService.onMetadataFinished(service);
    }
}
