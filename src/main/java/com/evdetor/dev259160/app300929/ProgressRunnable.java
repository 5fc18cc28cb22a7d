/*
 * Updates the seek bar and elapsed-time text from the audio service position, then reposts itself
 * one second later while audio plays, so the cycle ends once playback stops. The seek bar serves
 * as the posting view when present, and timeCurrent otherwise.
 */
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
    // Without a bound service nothing is updated and nothing is reposted, which ends the cycle.
    if (this.radio.audioService != null) {
      if (this.radio.seekBar != null) {
        int position = this.radio.audioService.getPosition();
        // A position of -1 shows 0:00 rather than a formatted time.
        if (position != -1) {
          this.radio.seekBar.setProgress(position);
          this.radio.setCurrentTime(StringUtils.formatSeconds(position));
        } else {
          this.radio.seekBar.setProgress(position);
          this.radio.setCurrentTime("0:00");
        }

        // Reschedule every second while playback continues.
        if (this.radio.audioService.isPlaying()) {
          // Reposts the screen's progressRunnable field, not this instance, so the cycle goes on
          // with whichever runnable the screen holds.
          this.radio.seekBar.postDelayed(this.radio.progressRunnable, 1000L);

        }

      }
      else
      {
        // Without a progress bar, the update reschedules through timeCurrent, so timeCurrent must
        // not be null here.
        int position = this.radio.audioService.getPosition();
        if (position != -1) {
          this.radio.setCurrentTime(StringUtils.formatSeconds(position));
        } else {
          this.radio.setCurrentTime("0:00");
        }
        if (this.radio.audioService.isPlaying()) {
          this.radio.timeCurrent.postDelayed(this.radio.progressRunnable, 1000L);
        }

      }

    }

  }
}
