/* Stand-in for the Admixer ad SDK (an ad service, not rebuilt here): the popup never has an ad. */
package com.admixer;

import android.app.Activity;

public class CustomPopup {
	private static CustomPopupListener listener;

	public static void setCustomPopupListener(CustomPopupListener popupListener) {
		listener = popupListener;
	}

	public static void startCustomPopup(Activity activity, String appKey) {
		if (listener != null) {
			listener.onStartedCustomPopup();
			listener.onHasNoCustomPopup();
		}
	}

	public static void stopCustomPopup() {
		listener = null;
	}
}
