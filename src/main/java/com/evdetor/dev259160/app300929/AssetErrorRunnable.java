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
    // This shows the info dialog with only the title and link, for the case where metadata could
    // not be read from the asset.
    this.radio.removeDialog(3);
    Radio61129.access$4200(this.radio);
    Radio61129.access$5000(this.radio);
    this.radio.infoTitle = this.item.getTitle();
    this.radio.infoArtist = "";
    this.radio.infoAlbum = "";
    this.radio.infoGenre = "";
    this.radio.infoStreamDetails = "";
    this.radio.infoLink = this.item.getLink();
    Radio61129.access$4600(this.radio);
    this.radio.trackInfoDialogShown = true;
    this.radio.showDialog(2);
    AnalyticsTracker.trackEvent("Radio", "Show Track Info", "Error (AssetFileDescriptor)");
  }
}
