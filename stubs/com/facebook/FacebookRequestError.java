/* Stand-in for the Facebook SDK 3.x (a sign-in service, not rebuilt here; the real one is served only as an AAR needing an unserved support-v4). */
package com.facebook;

public class FacebookRequestError {
	private final String errorMessage;

	public FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
