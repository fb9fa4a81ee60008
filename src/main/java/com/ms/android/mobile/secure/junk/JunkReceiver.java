/*
 * Broadcast receiver that accepts whatever intents it is registered for and does nothing with
 * them.
 */
package com.ms.android.mobile.secure.junk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JunkReceiver extends BroadcastReceiver {

	public JunkReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
