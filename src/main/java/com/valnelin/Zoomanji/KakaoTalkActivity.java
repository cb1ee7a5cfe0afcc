/*
 * Shares text through the KakaoLink and StoryLink library calls, on top of AdmixerActivity.
 * sendKakaotalkApp builds a V2 link whose message gets a preview line and whose metadata carries
 * Android and iOS install links; sendKakaotalkUrl builds a V1 link with the message as a text
 * object. Both check isAvailable first and show an error string otherwise, and catch any exception
 * as a send failure, while sendStoryPostingLink lets exceptions propagate. strAppName is filled in
 * onCreate, so sendKakaotalkApp must run after it.
 */
package com.valnelin.Zoomanji;

import android.os.Bundle;

import com.kakao.api.KakaoLink;
import com.kakao.api.StoryLink;
import com.valnelin.Zoomanji.util.CommonUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class KakaoTalkActivity extends AdmixerActivity {
	private static final String ENCODING = "UTF-8";
	public static final String EXECUTEURL = "zoomanji://exec";

	public static final String APP_VERSION = "1.0";
	public static final String APP_PACKAGE_ID = "com.valnelin.Zoomanji";
	public static final String APP_SCHEME = "zoomanji://exec";

	protected String clientToken;
	String strAppName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		strAppName = getString(R.string.app_name);
	}

	/**
	 * Each map is a Hashtable, which rejects null values, so a null install URL throws
	 * NullPointerException and sendKakaotalkApp reports it as a send failure.
	 */
	private ArrayList<Map<String, String>> getMetaInfo(String install_url_and, String install_url_ios) {
		ArrayList<Map<String, String>> arrMetaInfo = new ArrayList<Map<String, String>>();

		Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
		metaInfoAndroid.put("os", "android");
		metaInfoAndroid.put("devicetype", "phone");
		metaInfoAndroid.put("installurl", install_url_and);
		metaInfoAndroid.put("executeurl", APP_SCHEME);
		arrMetaInfo.add(metaInfoAndroid);

		Map<String, String> metaInfoIOS = new Hashtable<String, String>(1);
		metaInfoIOS.put("os", "ios");
		metaInfoIOS.put("devicetype", "phone");
		metaInfoIOS.put("installurl", install_url_ios);
		metaInfoIOS.put("executeurl", APP_SCHEME);
		arrMetaInfo.add(metaInfoIOS);

		return arrMetaInfo;
	}

	/**
	 * A null or empty reference_url leaves the message as is; otherwise, e.g., message "hi" and
	 * url "u" give "hi", the preview title and "u" on three lines.
	 */
	private String editMessage(String message, String reference_url) {
		String edit_message = message;
		if (reference_url != null && reference_url.length() > 0)
			edit_message += "\n" + getString(R.string.title_kakaotalk_preview) + "\n" + reference_url;
		return edit_message;
	}

	// 카카오톡 앱을 사용가능한지 점검해 본다.	
	protected void sendKakaotalkApp(String message, String reference_url, String install_url_and, String install_url_ios) {
		try {
			KakaoLink kakaoLink = new KakaoLink.BuilderV2(KakaoTalkActivity.this)
				.setAppId(APP_PACKAGE_ID).setAppName(strAppName)
				.setAppVersion(APP_VERSION).setEncoding(ENCODING)
				.setMessage(editMessage(message, reference_url))
				.setMetadata(getMetaInfo(install_url_and, install_url_ios))
				.setUrl(reference_url).build();

			if (kakaoLink.isAvailable())
				startActivity(kakaoLink.getIntent());
			else
				showErrorMessage(getString(R.string.error_not_installed_kakaotalk));
		} catch (Exception e) {
			showErrorMessage(getString(R.string.error_fail_kakaotalk_send));
			CommonUtil.logPrintStackTrace(e);
		}
	}

	// 카카오톡 링크
	protected void sendKakaotalkUrl(String message, String reference_url) {
		// Reads the app name into a local variable here instead of using the field set in
		// onCreate.
		String strAppName = getString(R.string.app_name);
		try {
			KakaoLink kakaoLink = new KakaoLink.BuilderV1(KakaoTalkActivity.this)
				.setAppId(APP_PACKAGE_ID).setAppName(strAppName)
				.setAppVersion(APP_VERSION).setEncoding(ENCODING)
				.setObjectData(message, "text/*").setUrl(reference_url).build();

			if (kakaoLink.isAvailable())
				startActivity(kakaoLink.getIntent());
			else
				showErrorMessage(getString(R.string.error_not_installed_kakaotalk));
		} catch (Exception e) {
			showErrorMessage(getString(R.string.error_fail_kakaotalk_send));
			CommonUtil.logPrintStackTrace(e);
		}
	}

	// 카카오스토리 글쓰기
	protected void sendStoryPostingLink(String post) throws Exception {
		Map<String, Object> urlInfoAndroid = new Hashtable<String, Object>(1);

		urlInfoAndroid.put("title", getString(R.string.app_name));
		urlInfoAndroid.put("desc", getString(R.string.app_description));
		// The image URL is stored as a one-element String array, not a plain string.
		urlInfoAndroid.put("imageurl", new String[] { "http://img.example/img/timem/zoomanji.png" });
		urlInfoAndroid.put("type", "article");

		// If the story intent is unavailable, only an error is shown; otherwise the version name
		// comes from the package manager, and a lookup failure propagates through the throws
		// clause.
		StoryLink storyLink = StoryLink.getLink(getApplicationContext());
		if (!storyLink.isAvailableIntent())
			showErrorMessage(getString(R.string.error_not_installed_kakaostory));
		else
			storyLink.openKakaoLink(this, post, getPackageName(), getPackageManager().getPackageInfo(getPackageName(), 0).versionName, getString(R.string.app_development), ENCODING, urlInfoAndroid);
	}
}
