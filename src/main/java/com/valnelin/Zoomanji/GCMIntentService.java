/*
 * Handles GCM registration and push-message callbacks. When a registration ID arrives that has not
 * been reported, or that differs from the stored one, it posts the encrypted ID to the server on
 * an HttpThread, together with the app, language, store and device codes. The thread sends
 * WHAT_SUCCESS or WHAT_FAIL to mHandler, which was built with this service, and the service
 * handles the result in handleMessageHttp. The ID and a sent flag are saved to the Zoomanji
 * preferences only when the JSON reply has result true, so a failed report is sent again on a
 * later registration. Incoming messages are parsed as JSON and shown as a notification that opens
 * link_url.
 */
package com.valnelin.Zoomanji;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.valnelin.Zoomanji.util.CommonUtil;
import com.valnelin.Zoomanji.util.HandlerMessageForHttpThread;
import com.valnelin.Zoomanji.util.ReferenceHandlerForHttpThread;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService implements HandlerMessageForHttpThread {
	
	// 메시지 형식
	private static final String TITLE = "title";
	private static final String MESSAGE = "message";
	private static final String CONTENT = "content";
	private static final String LINK_URL = "link_url";
	
	// 서버 URL
	private static final String GCM_SEND_SERVER = "http://api.example/member/set_canonical_registration_Id";
 
	// SharedPreferences
	private final static String SEND_GCM_ID = "send_gcm_id";
	/**
	 * Filled lazily by getSharedPreferences(). onRegistered also reads this field directly, so an
	 * earlier getSharedPreferences() call must have loaded it first.
	 */
	private SharedPreferences mConfig;
	
	// 통신 및 핸들러
	private HttpThread mHttp;	// Http
	private ReferenceHandlerForHttpThread mHandler;
	
	// 메시지
	private static final int WHAT_SUCCESS = 0;
	/**
	 * Sent on any exception in HttpThread. handleMessageHttp sends it to its default branch, which
	 * leaves the preferences unchanged.
	 */
	private static final int WHAT_FAIL = 1;
	
	// 등록 id
	private String registration_Id = "";
 
	@Override
	public void onCreate() {
		super.onCreate();
		// Created in onCreate, before any registration callback can start an HttpThread that posts
		// to it.
		mHandler = new ReferenceHandlerForHttpThread(this);	// 핸들러 생성
	}
	
	@SuppressWarnings("deprecation")
	private SharedPreferences getSharedPreferences() {
		if (mConfig == null) {
			mConfig = getSharedPreferences("Zoomanji", Context.MODE_PRIVATE);
		}
		return mConfig;
	}
	
	@Override
	protected void onRegistered(Context context, String reg_id) {
		CommonUtil.logMessage("GCMIntentService::onRegistered:" + reg_id);
		
		// Reports only when the sent flag is false or the stored gcm_id differs from reg_id. The
		// ID waits in registration_Id because it is saved only after a successful reply. The
		// mConfig passed to getDevice_id was loaded by the getSharedPreferences() calls at the
		// top.
		try {
			// ID 저장 여부 확인
			boolean is_send_gcm_id = getSharedPreferences().getBoolean(SEND_GCM_ID, false);
			String gcm_id = getSharedPreferences().getString("gcm_id", "");
			
			// 안보냈거나 ID가 변경된 경우에만
			if ((!is_send_gcm_id) || (!gcm_id.equals(reg_id))) {
				// 등록아이디 저장
				registration_Id = reg_id;
				
				// 장치 전송
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				
				// App ID
				postParams.add(new BasicNameValuePair("app_id", "Zoomanji"));
				
				// GCM 등록 ID (암호화)
				postParams.add(new BasicNameValuePair("gcm_id", CommonUtil.getEncryptString(reg_id, false)));
				
				// 현재 설정된 언어
				postParams.add(new BasicNameValuePair("lang_cd", getString(R.string.lang_cd)));
				
				// 스토어 구분
				postParams.add(new BasicNameValuePair("store_cd", "am"));
				
				// 현재 기기의 ID
				postParams.add(new BasicNameValuePair("device_id", CommonUtil.getDevice_id(context, mConfig)));
				
				// 통신 시작
	        	mHttp = new HttpThread(GCM_SEND_SERVER, postParams, WHAT_SUCCESS);
	            // mHttp is replaced on each report, and handleMessageHttp reads mResult from
	            // whichever thread is stored here.
	            mHttp.start();
			}
		} catch (Exception e) {
			CommonUtil.logPrintStackTrace(e);
		}
	}
 
	@Override
	protected void onUnregistered(Context context, String reg_id) {
		CommonUtil.logMessage("GCMIntentService::onUnregistered:" + reg_id);
	}
 
	@Override
	protected void onMessage(Context context, Intent intent) {
		CommonUtil.logMessage("GCMIntentService::onMessage:");
		// The payload is the msg extra, which generateNotification parses as a JSON string.
		generateNotification(context, intent.getStringExtra("msg"));
	}
 
	@Override
	protected void onError(Context context, String errorId) {
		CommonUtil.logMessage("GCMIntentService::onError:" + errorId);
	}
	
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		CommonUtil.logMessage("GCMIntentService::onRecoverableError:" + errorId);
		
		return super.onRecoverableError(context, errorId);
	}
	
	/**
	 * 노티 생성
	 * @param context	컨텍스트
	 * @param msg		메시지
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void generateNotification(Context context, String msg) {
		CommonUtil.logMessage("GCMIntentService::onMessage");
		
		try {
			// JSONObject
			CommonUtil.logMessage("GCMIntentService::generateNotification:"+ msg);
			// Malformed JSON or a missing extra throws here and is caught below, so no
			// notification is shown.
			JSONObject message_struct = new JSONObject(msg);
			
			// 메시지 추출
			String title = CommonUtil.getJsonString(message_struct, TITLE);
			String message = CommonUtil.getJsonString(message_struct, MESSAGE);
			String content = CommonUtil.getJsonString(message_struct, CONTENT);
			String link_url = CommonUtil.getJsonString(message_struct, LINK_URL);
			
			int icon = R.drawable.icon;
			long when = System.currentTimeMillis();
	        NotificationManager notificationManager = (NotificationManager)
	            context.getSystemService(Context.NOTIFICATION_SERVICE);
	 
	        Notification notification;
	        
	        // Tapping the notification opens link_url with ACTION_VIEW. NEW_TASK is required
	        // because the activity is started from a service context rather than from an activity.
	        Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link_url));
    		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		
	        PendingIntent pIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
	        
	        // Below API 11, the deprecated constructor and setLatestEventInfo are used. From 11
	        // the Builder is used; build() exists only from API 16, so getNotification() covers 11
	        // to 15.
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {	// 3.0 미만
	        	notification = new Notification(icon, content, when);
				notification.setLatestEventInfo(context, title, content, pIntent);
	        } else {	// 3.0이상
	        	Notification.Builder builder = new Notification.Builder(context)
	                .setContentTitle(title)
	                .setContentText(content)
	                .setContentIntent(pIntent)
	                .setSmallIcon(icon)
	                .setWhen(when);
	        	 
	            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {	// 4.1 미만
	            	notification = builder.getNotification();
	            } else {	// 4.1이상
	            	notification = builder.build();
	            }
	        }
	        
	 		// 노티 설정
	 		notification.flags |= Notification.FLAG_AUTO_CANCEL;
	 		
	 		// 노티 띄우기
		    notificationManager.notify(0, notification);
		    
		    // The notify call above uses the fixed id 0, so each push replaces the previous
		    // notification. A non-empty message field is also shown as a long toast.
		    if (message.length() > 0) {
		    	Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		    }
	 	} catch (Exception e) {
	        CommonUtil.logPrintStackTrace(e);
	    }
	}
	
	/**
	 * 서버 통신 스레드 클래스
	 */
	class HttpThread extends Thread {
		
		/** 서버 주소 **/
		String mAddr;
		
		/** POST 변수 **/
		List<NameValuePair> mPostParams;
        
		/**
		 * 작업 종료 후 사용하게 될 메시지 구분 번호
		 */
        int mWhat;
        
        /**
         * 리턴값
         */
        String mResult;
        
        /**
         * 생성자
         * @param addr	서버 주소
         */
        public HttpThread(String addr, int what) {
        	// This constructor starts with an empty parameter list, so the POST carries an empty
        	// form.
        	this.mAddr = addr;
        	this.mPostParams = new ArrayList<NameValuePair>();
        	this.mWhat = what;
        }
        
        /**
         * 생성자
         * @param addr			서버 주소
         * @param postParams	POST 변수
         */
        public HttpThread(String addr, List<NameValuePair> postParams, int what) {
        	this.mAddr = addr;
        	this.mPostParams = postParams;
        	this.mWhat = what;
        }
 
        @Override
        public void run() {
        	try {
        		// Posts the form with the timeout parameters from CommonUtil. mResult is set
        		// before the what code is sent, so the handler can read the body. Any failure,
        		// including a network error, sends WHAT_FAIL instead.
        		HttpClient client = new DefaultHttpClient(CommonUtil.getTimeoutHttpParams());
            	HttpPost request = new HttpPost(mAddr);
            	// 변수 전송
            	UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(mPostParams);
            	request.setEntity(formEntity);
            	// 요청 실행
            	HttpResponse response = client.execute(request);
            	// 결과 받기
            	mResult = EntityUtils.toString(response.getEntity());
            	
            	// 결과값 전달
            	mHandler.sendEmptyMessage(mWhat);
            } catch (Exception e) {
            	// 로그
            	CommonUtil.logPrintStackTrace(e);
            	
            	// 통신 실패
            	mHandler.sendEmptyMessage(WHAT_FAIL);
            }
        }
    }

	@Override
	public void handleMessageHttp(Message msg) {
		// Reads the body from mHttp, the thread started most recently. gcm_id and the sent flag
		// are stored only when result is true, so a false reply or a parse error leaves the ID to
		// be reported again.
		switch (msg.what) {
		case WHAT_SUCCESS:
			try {
				CommonUtil.logMessage("GCMIntentService: "+ mHttp.mResult);
				
				JSONObject jObj = new JSONObject(mHttp.mResult);
				
				if (CommonUtil.getJSONBoolean(jObj, "result")) {
					CommonUtil.setSharedPreferences(getSharedPreferences(), "gcm_id", registration_Id);
					CommonUtil.setSharedPreferences(getSharedPreferences(), SEND_GCM_ID, true);
				}
			} catch (Exception e) {
				CommonUtil.logPrintStackTrace(e);
			}
			break;
		default:
			break;
		}
	}
}
