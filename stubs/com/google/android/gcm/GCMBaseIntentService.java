/*
 * Stand-in for Google's GCM client library (a push service that can't be had here): routes a
 * registration intent to onRegistered and a received message (extra "msg") to onMessage.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		// Unregistration and error intents fall through, so onUnregistered and onError never run
		// here, unlike in GCM's library.
		if (GCMRegistrar.REGISTRATION.equals(intent.getAction()))
			onRegistered(this, intent.getStringExtra("registration_id"));
		else if (GCMRegistrar.RECEIVE.equals(intent.getAction()))
			onMessage(this, intent);
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	/** true: retry. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}
}
