/*
 * Requests the recommended-apps list by starting an HttpThread, then, when the reply message comes
 * back, parses it into arrApps and refreshes the grid adapter. The same arrApps list is shared by
 * the adapter, the click listener and the parser, and adtApps must be created before
 * httpRecommendedApps is called. Errors go through showErrorMessage, which subclasses can mute by
 * overriding enableMessage.
 */
package com.valnelin.Zoomanji;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valnelin.Zoomanji.model.AppsDTO;
import com.valnelin.Zoomanji.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen with a grid of the recommended apps that the api server lists.
 */
public class BaseAppsActivity extends HttpActivity {
	private static final String APPS_SERVER = "http://api.example/apps/get_recommended_apps";

	protected GridView grdApps;
	protected ArrayList<AppsDTO> arrApps = new ArrayList<AppsDTO>();
	protected AppsListAdapter adtApps;

	/** A click on an entry opens its store link; the blank entries have none. */
	protected AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position is an index into arrApps itself, which works only because the adapter wraps
			// that same list.
			String store_link = arrApps.get(position).getStore_link();
			if (store_link.length() > 0)
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(store_link)));
		}
	};

	protected void httpRecommendedApps(String store_cd, String lang_cd) {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("app_id", "Zoomanji"));
		postParams.add(new BasicNameValuePair("store_cd", store_cd));
		postParams.add(new BasicNameValuePair("lang_cd", lang_cd));

		// The reply comes back as a message with what set to WHAT_APPS and is handled in
		// elseHandleMessageHttp below.
		mHttp = new HttpThread(APPS_SERVER, postParams, WHAT_APPS);
		mHttp.start();
	}

	/**
	 * Whether the apps request's errors show a dialog.
	 */
	protected boolean enableMessage() {
		return true;
	}

	@Override
	protected void showErrorMessage(String message) {
		if (enableMessage())
			super.showErrorMessage(message);
	}

	@Override
	protected void elseHandleMessageHttp(Message msg) {
		// Other message kinds are left to other handlers; only the apps reply is parsed here.
		if (msg.what != WHAT_APPS)
			return;
		try {
			JSONObject jObj = new JSONObject(mHttp.mResult);
			// A missing or false "result" shows the server's message and returns before the list
			// is cleared, so the grid keeps what it already showed.
			if (!CommonUtil.getJSONBoolean(jObj, "result")) {
				showErrorMessage(getMessageFromJSON(jObj));
				return;
			}
			JSONArray apps = jObj.getJSONArray("apps");
			// The list is cleared only after "apps" has been read as an array, so a reply without
			// that key keeps the previous entries.
			arrApps.clear();
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				AppsDTO dto = new AppsDTO();
				// Missing fields become empty strings, which the adapter and the click listener
				// rely on to skip the icon and the link.
				dto.setApp_id(CommonUtil.getJsonString(app, "app_id"));
				dto.setApp_icon(CommonUtil.getJsonString(app, "app_icon"));
				dto.setTitle(CommonUtil.getJsonString(app, "title"));
				dto.setContent(CommonUtil.getJsonString(app, "content"));
				dto.setStore_link(CommonUtil.getJsonString(app, "store_link"));
				dto.setDp_order(CommonUtil.getJsonString(app, "dp_order"));
				arrApps.add(dto);
			}
			adtApps.notifyDataSetChanged();
		} catch (JSONException e) {
			CommonUtil.logPrintStackTrace(e);
		}
	}
}
