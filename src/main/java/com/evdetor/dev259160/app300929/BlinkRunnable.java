/*
 * Toggles the visibility of the current-time view on each run, flipping blinkShowNext so
 * successive runs alternate between visible and invisible.
 */
package com.evdetor.dev259160.app300929;

import android.view.View;

final class BlinkRunnable
  implements Runnable
{
  final Radio61129 radio;
  
  BlinkRunnable(Radio61129 radio) {
    this.radio = radio;
  }
  
  @Override
  public final void run()
  {
    // When the view is absent nothing happens and the flag keeps its value.
    if (this.radio.timeCurrent != null) {
      if (this.radio.blinkShowNext)
        this.radio.timeCurrent.setVisibility(View.VISIBLE);
      else {
        this.radio.timeCurrent.setVisibility(View.INVISIBLE);
      }
      this.radio.blinkShowNext = (!this.radio.blinkShowNext);
    }
  }
}
