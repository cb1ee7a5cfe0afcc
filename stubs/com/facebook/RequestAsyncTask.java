/* Stand-in for the Facebook SDK 3.x (a sign-in service, not rebuilt here; the real one is served only as an AAR needing an unserved support-v4): runs the request at once. */
package com.facebook;

public class RequestAsyncTask {
	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	public RequestAsyncTask execute() {
		// The SDK's task runs the request off the calling thread.
		request.execute();
		return this;
	}
}
