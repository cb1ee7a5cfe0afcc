/* Stand-in for the Admixer ad SDK (an ad service, not rebuilt here): the popup's listener. */
package com.admixer;

public interface CustomPopupListener {
	void onStartedCustomPopup();

	void onWillShowCustomPopup(String name);

	void onShowCustomPopup(String name);

	void onWillCloseCustomPopup(String name);

	void onCloseCustomPopup(String name);

	void onHasNoCustomPopup();
}
