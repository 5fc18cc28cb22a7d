/*
 * Handles the result of checking an audio stream for AudioService. A null or empty result, an
 * offline stream or a pending stop request each show an error. Only an online stream with no stop
 * request posts playback after 100 ms, resets the controls and marks the state Stopped.
 */
package com.evdetor.dev259160.app300929;

final class StreamErrorHandler implements StreamResultCallback {
    final AudioService service;

    StreamErrorHandler(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onStreamResult(StreamResult result) {
        if (result == null || result == StreamResult.empty()) {
            AudioService.showError(service, service.getString(R.string.error_accessing_audio_file));
        } else if (!result.isOnline()) {
            AudioService.showError(service, service.getString(R.string.shoutcast_stream_offline));
        } else if (!service.stopRequested) {
            service.handler.postDelayed(service.playbackRunnable, 100L);
            service._playerControls.reset();
            service.state = PlaybackState.Stopped;
            AudioService.onStreamVerified(service);
        } else {
            AudioService.showError(service, service.getString(R.string.error_accessing_audio_file));
        }
    }
}
