package com.evdetor.dev259160.app300929;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver holding a Radio61129 reference; onReceive only reads that field.
 */
public class Radio61129$AudioCacheServiceReceiver extends BroadcastReceiver {
	Radio61129 activity;
	@Override
	public void onReceive(Context context, Intent intent) {
		Radio61129 outerInstance = this.activity;
	}
}
