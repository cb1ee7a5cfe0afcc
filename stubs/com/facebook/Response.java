/* Stand-in for the Facebook SDK 3.x (a sign-in service, not rebuilt here; the real one is served only as an AAR needing an unserved support-v4): the stand-in's requests don't fail. */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	private final GraphObject graphObject;

	Response(GraphObject graphObject) {
		this.graphObject = graphObject;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	public FacebookRequestError getError() {
		return null;
	}
}
