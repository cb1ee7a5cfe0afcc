/*
 * Stand-in for the KakaoStory link SDK (not served by any registry): builds the storylink://
 * posting intent from the fields given; it is available only when an installed app handles it.
 */
package com.kakao.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

import org.json.JSONObject;

public class StoryLink {
	private static final Uri POSTING = Uri.parse("storylink://posting");
	private final Context context;

	private StoryLink(Context context) {
		this.context = context;
	}

	public static StoryLink getLink(Context context) {
		return new StoryLink(context);
	}

	public boolean isAvailableIntent() {
		return KakaoLink.isHandled(context, new Intent(Intent.ACTION_VIEW, POSTING));
	}

	public void openKakaoLink(Activity activity, String post, String appId, String appVer, String appName,
			String encoding, Map<String, Object> urlInfo) {
		Uri uri = POSTING.buildUpon().appendQueryParameter("post", post).appendQueryParameter("appid", appId)
				.appendQueryParameter("appver", appVer).appendQueryParameter("apiver", "1.0")
				.appendQueryParameter("appname", appName).appendQueryParameter("encoding", encoding)
				.appendQueryParameter("urlinfo", new JSONObject(urlInfo).toString()).build();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
