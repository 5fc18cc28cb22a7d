package com.evdetor.dev259160.app300929;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver holding a Radio61129 reference; onReceive does nothing.
 */
public class Radio61129AudioCacheServiceReceiver extends BroadcastReceiver {
	Radio61129 activity;
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
