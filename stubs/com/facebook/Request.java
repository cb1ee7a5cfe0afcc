/* Stand-in for the Facebook SDK 3.x (a sign-in service, not rebuilt here; the real one is served only as an AAR needing an unserved support-v4): a post is kept in FEED and answered with its id; "me" is one stand-in user. */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class Request {
	public static final List<Bundle> FEED = new ArrayList<Bundle>();
	private final Bundle parameters;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	/**
	 * Session, graph path and method are ignored; the SDK sends the request to that path.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.parameters = parameters;
		this.callback = callback;
	}

	/**
	 * Calls back at once on the calling thread; the SDK runs the request in the background.
	 */
	public static void executeMeRequestAsync(Session session, GraphUserCallback callback) {
		GraphUser user = new GraphUser(new JSONObject(Collections.singletonMap("name", "Stand-in User")));
		callback.onCompleted(user, new Response(user));
	}

	void execute() {
		FEED.add(parameters);
		String id = String.valueOf(FEED.size());
		callback.onCompleted(new Response(new GraphObject(new JSONObject(Collections.singletonMap("id", id)))));
	}
}
