package com.evdetor.dev259160.app300929;

final class ProgressRunnable
  implements Runnable
{
  final Radio61129 radio;
  
  ProgressRunnable(Radio61129 radio) {
    this.radio = radio;
  }
  
  @Override
  public final void run()
  {
    if (this.radio.audioService != null) {
      if (this.radio.progressBar != null) {
        int position = this.radio.audioService.getPosition();
        // A position of -1 means there is no position. The bar still receives -1 and the label
        // shows 0:00.
        if (position != -1) {
          this.radio.progressBar.setProgress(position);
          Radio61129.access$5600(this.radio, Radio61129.access$2800(position));
        } else {
          this.radio.progressBar.setProgress(position);
          Radio61129.access$5600(this.radio, "0:00");
        }

        // Reschedule every second while playback continues.
        if (this.radio.audioService.isPlaying()) {
          this.radio.progressBar.postDelayed(this.radio.progressUpdater, 1000L);

        }

      }
      else
      {
        // Without a progress bar, the update reschedules through blinkView, so blinkView must not
        // be null here.
        Radio61129.access$3700();
        int position = this.radio.audioService.getPosition();
        if (position != -1) {
          Radio61129.access$5600(this.radio, Radio61129.access$2800(position));
        } else {
          Radio61129.access$5600(this.radio, "0:00");
        }
        if (this.radio.audioService.isPlaying()) {
          this.radio.blinkView.postDelayed(this.radio.progressUpdater, 1000L);
        }

      }

    }

  }
}
