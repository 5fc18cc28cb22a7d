/*
 * Receives the RINGTONE_SET and ERROR broadcasts that Radio61129 registers it for in onStart. It
 * keeps the activity passed to its constructor and tells the two actions apart by name, and
 * neither branch changes any state.
 */
package com.evdetor.dev259160.app300929;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio61129SetRingtoneReceiver extends BroadcastReceiver {
	final Radio61129 activity;
	public Radio61129SetRingtoneReceiver(Radio61129 activity) {
		this.activity = activity;
	}
	@Override
	public
	void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ( "com.evdetor.dev259160.app300929.SetRingtoneService.RINGTONE_SET".equals(action) ) {
		}
		else if ( "com.evdetor.dev259160.app300929.SetRingtoneService.ERROR".equals(action) ) {
		}
		
	}
}
