/*
 * Stand-in for Google's GCM client library (a push service that can't be had here): register makes
 * an id, keeps it and hands it to the app's GCMIntentService as a registration intent.
 */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {
	public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String REG_ID = "regId";

	/** Any device takes the stand-in's messages. */
	public static void checkDevice(Context context) {
	}

	/** Throws when the manifest doesn't declare the app's GCMIntentService. */
	public static void checkManifest(Context context) {
		try {
			// Only the service is checked; GCM's own check looks at the declared permission and
			// broadcast receivers.
			context.getPackageManager().getServiceInfo(service(context), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("GCMIntentService is not declared in the manifest", e);
		}
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		// A random id is made on the device; GCM asks Google's servers and delivers the id later.
		String regId = UUID.randomUUID().toString();
		prefs(context).edit().putString(REG_ID, regId).commit();
		context.startService(new Intent(REGISTRATION).setComponent(service(context)).putExtra("registration_id", regId));
	}

	private static ComponentName service(Context context) {
		return new ComponentName(context, context.getPackageName() + ".GCMIntentService");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
