/*
 * Shows the track-info dialog when the track details could not be read from the asset, using only
 * the item's title and link. It drops the progress dialog and pending work first, blanks the other
 * metadata fields, then opens the custom dialog and logs this error path.
 */
package com.evdetor.dev259160.app300929;

final class AssetErrorRunnable
  implements Runnable
{
  final Radio61129 radio;
  final AudioItem item;
  
  AssetErrorRunnable(Radio61129 radio, AudioItem item)
  {
    this.radio = radio;
    this.item = item;
  }
  
  @Override
  public final void run()
  {
    this.radio.removeDialog(Radio61129.DIALOG_GETTING_TRACK_INFO);
    this.radio.pendingTrackInfo = null;
    this.radio.pendingTask = null;
    this.radio.trackTitle = this.item.getTitle();
    this.radio.trackArtist = "";
    this.radio.trackAlbum = "";
    this.radio.trackGenre = "";
    this.radio.trackShoutcast = "";
    this.radio.trackDescription = this.item.getLink();
    this.radio.trackInfoScrollY = 0;
    this.radio.showingTrackInfo = true;
    this.radio.showDialog(Radio61129.DIALOG_CUSTOM_TRACK_INFO);
    AnalyticsTracker.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
  }
}
