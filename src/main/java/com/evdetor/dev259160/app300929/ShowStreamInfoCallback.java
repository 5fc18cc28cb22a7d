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
    this.radio.removeDialog(3);
    Radio61129.access$4200(this.radio);
    // A null result and the empty result both fall back to the item title with no stream details.
    if ((result != null) && (result != StreamResult.empty())) {
      String lineSeparator = System.getProperty("line.separator");
      if (result.getSongTitle().length() > 0) {
        // A non-empty song title goes under the item title, separated by a blank line.
        this.radio.infoTitle = (this.item.getTitle() + lineSeparator + lineSeparator + result.getSongTitle());
      }
      else {
        this.radio.infoTitle = this.item.getTitle();
      }
      // Status 0 reads as offline and any other value as online. The lines that follow give
      // current and unique listeners, then peak, max and bitrate.
      this.radio.infoStreamDetails = ((result.getStatus() != 0 ? this.radio.getString(R.string.metadata_status_online) : this.radio.getString(R.string.metadata_status_offline)) + lineSeparator + this.radio.getString(R.string.metadata_current_listeners, new Object[] { Integer.valueOf(result.getCurrentListeners()), Integer.valueOf(result.getUniqueListeners()) }) + lineSeparator + this.radio.getString(R.string.metadata_peak_listeners, new Object[] { Integer.valueOf(result.getPeakListeners()) }) + lineSeparator + this.radio.getString(R.string.metadata_max_listeners, new Object[] { Integer.valueOf(result.getMaxListeners()) }) + lineSeparator + this.radio.getString(R.string.metadata_bitrate, new Object[] { Integer.valueOf(result.getBitrate()) }));
    }
    else {
      this.radio.infoTitle = this.item.getTitle();
      this.radio.infoStreamDetails = "";
    }
    // Stream results carry no artist, album or genre, so these are cleared and an earlier dialog's
    // values don't show.
    this.radio.infoArtist = "";
    this.radio.infoAlbum = "";
    this.radio.infoGenre = "";

    this.radio.infoLink = this.item.getLink();
    Radio61129.access$4600(this.radio);
    // The flag is set before dialog 2 is shown.
    this.radio.trackInfoDialogShown = true;
    Radio61129.access$5000(this.radio);
    this.radio.showDialog(2);
    AnalyticsTracker.trackEvent("Radio", "Show Track Info", "7.html");
  }
}
