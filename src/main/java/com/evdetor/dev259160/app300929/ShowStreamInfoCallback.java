/*
 * Builds the track-info dialog from stream server statistics. It closes the progress dialog, sets
 * the title and a multi-line status block from the result, blanks the other metadata and shows the
 * custom track-info dialog.
 */
package com.evdetor.dev259160.app300929;

final class ShowStreamInfoCallback
implements StreamResultCallback
{
  final Radio61129 radio;
  final AudioItem item;
  
  ShowStreamInfoCallback(Radio61129 radio, AudioItem item) {
    this.radio = radio;
    this.item = item;
  }

  @Override
  public final void onStreamResult(StreamResult result) {
    this.radio.removeDialog(Radio61129.DIALOG_GETTING_TRACK_INFO);
    this.radio.pendingTrackInfo = null;
    // A null result and the empty result are handled alike, leaving only the item's title and no
    // status text.
    if ((result != null) && (result != StreamResult.empty())) {
      String lineSeparator = System.getProperty("line.separator");
      // Example: item title Jazz Radio with song Blue gives Jazz Radio, a blank line, then Blue;
      // an empty song title leaves just the item's title.
      if (result.getSongTitle().length() > 0) {
        this.radio.trackTitle = (this.item.getTitle() + lineSeparator + lineSeparator + result.getSongTitle());
      }
      else {
        this.radio.trackTitle = this.item.getTitle();
      }
      // Five lines joined by the platform separator: online or offline by whether status is
      // non-zero, current and unique listeners, peak, maximum and bitrate.
      this.radio.trackShoutcast = ((result.getStatus() != 0 ? this.radio.getString(R.string.metadata_status_online) : this.radio.getString(R.string.metadata_status_offline)) + lineSeparator + this.radio.getString(R.string.metadata_current_listeners, result.getCurrentListeners(), result.getUniqueListeners()) + lineSeparator + this.radio.getString(R.string.metadata_peak_listeners, result.getPeakListeners()) + lineSeparator + this.radio.getString(R.string.metadata_max_listeners, result.getMaxListeners()) + lineSeparator + this.radio.getString(R.string.metadata_bitrate, result.getBitrate()));
    }
    else {
      this.radio.trackTitle = this.item.getTitle();
      this.radio.trackShoutcast = "";
    }
    this.radio.trackArtist = "";
    this.radio.trackAlbum = "";
    this.radio.trackGenre = "";

    this.radio.trackDescription = this.item.getLink();
    this.radio.trackInfoScrollY = 0;
    this.radio.showingTrackInfo = true;
    // Cleared before the dialog shows, so a later cancel through TaskCancelListener finds no task
    // to stop.
    this.radio.pendingTask = null;
    this.radio.showDialog(Radio61129.DIALOG_CUSTOM_TRACK_INFO);
    AnalyticsTracker.trackEvent("Radio", "Show Track Info", "7.html");
  }
}
