/*
 * Clears showingTrackInfo when any button of the dialog it listens to is pressed; the which
 * argument is ignored.
 */
package com.evdetor.dev259160.app300929;

import android.content.DialogInterface;

final class DialogClickListener
  implements DialogInterface.OnClickListener
{
  final Radio61129 radio;
  
  DialogClickListener(Radio61129 radio)
  {
    this.radio = radio;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.radio.showingTrackInfo = false;
  }
}
