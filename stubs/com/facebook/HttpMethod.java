/* Stand-in for the Facebook SDK 3.x (a sign-in service, not rebuilt here; the real one is served only as an AAR needing an unserved support-v4). */
package com.facebook;

public enum HttpMethod {
	/**
	 * The SDK's enum also has DELETE.
	 */
	GET, POST
}
