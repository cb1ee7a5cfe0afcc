/*
 * Stand-in for the KakaoLink SDK (KakaoTalk's link sharing, not served by any registry): builds the
 * kakaolink:// intent from the fields given; it is available only when an installed app handles it.
 */
package com.kakao.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class KakaoLink {
	private final Context context;
	private final Intent intent;

	private KakaoLink(Context context, Uri uri) {
		this.context = context;
		intent = new Intent(Intent.ACTION_VIEW, uri);
	}

	public boolean isAvailable() {
		return isHandled(context, intent);
	}

	public Intent getIntent() {
		return intent;
	}

	static boolean isHandled(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public static class Builder {
		private final Context context;
		private final Uri.Builder uri = Uri.parse("kakaolink://sendurl").buildUpon();

		Builder(Context context, String apiver) {
			this.context = context;
			uri.appendQueryParameter("apiver", apiver);
		}

		private Builder put(String key, String value) {
			uri.appendQueryParameter(key, value);
			return this;
		}

		public Builder setAppId(String appId) {
			return put("appid", appId);
		}

		public Builder setAppName(String appName) {
			return put("appname", appName);
		}

		public Builder setAppVersion(String appVersion) {
			return put("appver", appVersion);
		}

		public Builder setEncoding(String encoding) {
			return put("encoding", encoding);
		}

		public Builder setMessage(String message) {
			return put("msg", message);
		}

		public Builder setUrl(String url) {
			return put("url", url);
		}

		public Builder setObjectData(String data, String type) {
			return put("objs", data).put("type", type);
		}

		public Builder setMetadata(ArrayList<Map<String, String>> metadata) {
			return put("metainfo", new JSONArray(metadata).toString());
		}

		public KakaoLink build() {
			return new KakaoLink(context, uri.build());
		}
	}

	public static class BuilderV1 extends Builder {
		public BuilderV1(Context context) {
			super(context, "1.0");
		}
	}

	public static class BuilderV2 extends Builder {
		public BuilderV2(Context context) {
			super(context, "2.0");
		}
	}
}
