/*
 * Runs form-encoded HTTP POST requests on a background thread and reports the outcome to the
 * activity as integer message codes. An HttpThread posts mPostParams to mAddr, keeps the response
 * body in mResult and sends its mWhat code to mHandlerHttp, or WHAT_ERROR if anything throws.
 * mHandlerHttp is only created in onCreate, so threads must be started after it. handleMessageHttp
 * hides the indicator, shows ERROR_NETWORK for WHAT_ERROR and hands every other code to
 * elseHandleMessageHttp for subclasses.
 */
package com.valnelin.Zoomanji;

import android.os.Bundle;
import android.os.Message;

import com.valnelin.Zoomanji.util.CommonUtil;
import com.valnelin.Zoomanji.util.HandlerMessageForHttpThread;
import com.valnelin.Zoomanji.util.ReferenceHandlerForHttpThread;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpActivity extends BaseActivity implements HandlerMessageForHttpThread {
	protected HttpThread mHttp;
	
	public ReferenceHandlerForHttpThread mHandlerHttp;

	/**
	 * Error codes are negative, so they never clash with the positive success codes passed as
	 * mWhat.
	 */
	public static final int WHAT_ERROR = -1;
	public static final int WHAT_IMAGE_ERROR = -2;

	public static final int WHAT_APPS = 1;
	public static final int WHAT_IMAGE_LOAD = 2;
	public static final int WHAT_CLICK_LINK = 3;

	public static final String ERROR_NETWORK = "네트워크 상태를 확인해 보세요.";

	class HttpThread extends Thread {
		String mAddr, mResult;
		List<NameValuePair> mPostParams;
		int mWhat;

		/**
		 * Uses an empty parameter list, so the POST is sent with an empty form body.
		 */
		public HttpThread(String addr, int what) {
			mAddr = addr;
			mPostParams = new ArrayList<NameValuePair>();
			mWhat = what;
		}

		public HttpThread(String addr, List<NameValuePair> postParams, int what) {
			mAddr = addr;
			mPostParams = postParams;
			mWhat = what;
		}

		@Override
		public void run() {
			try {
				HttpClient httpClientRequest = new DefaultHttpClient(CommonUtil.getTimeoutHttpParams());

				HttpPost httpPostRequest = new HttpPost(mAddr);
				UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(mPostParams);
				httpPostRequest.setEntity(entityRequest);

				HttpResponse httpRes = httpClientRequest.execute(httpPostRequest);

				// HttpClient does not throw on non-2xx statuses, so such a body is still read and
				// reported with mWhat. mResult is stored before the message is sent so the handler
				// side can read it.
				mResult = EntityUtils.toString(httpRes.getEntity());
				
				mHandlerHttp.sendEmptyMessage(mWhat);
			} catch (Exception e) {
				CommonUtil.logPrintStackTrace(e);
				mHandlerHttp.sendEmptyMessage(WHAT_ERROR);
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandlerHttp = new ReferenceHandlerForHttpThread(this);
	}

	/**
	 * Returns the input unchanged if encoding throws; otherwise spaces become '+', e.g. "a b"
	 * gives "a+b".
	 */
	protected String encodeForUtf8(String str) {
		String encoded_str = str;
		try {
			encoded_str = URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
		}
		return encoded_str;
	}

	protected void showActivityIndicatorView(boolean visible) {
	}

	protected String getMessageFromJSON(JSONObject jsonObject) throws JSONException {
		return CommonUtil.getMessageFromJSON(jsonObject);
	}

	protected void elseHandleMessageHttp(Message msg) {
	}

	@Override
	public void handleMessageHttp(Message msg) {
		showActivityIndicatorView(false);
		switch (msg.what) {
			case WHAT_ERROR :
				showErrorMessage(ERROR_NETWORK);
				break;
			default :
				elseHandleMessageHttp(msg);
		}
	}
}
