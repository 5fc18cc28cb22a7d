/*
 * Clears showingTrackInfo when the dialog it listens to is cancelled, such as by the back key.
 */
package com.evdetor.dev259160.app300929;

import android.content.DialogInterface;

final class DialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final Radio61129 radio;
  
  DialogCancelListener(Radio61129 radio)
  {
    this.radio = radio;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.radio.showingTrackInfo = false;
  }
}
