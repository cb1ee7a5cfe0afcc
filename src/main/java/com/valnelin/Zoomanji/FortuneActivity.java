/*
 * Shows the fortune for one of twelve animals, chosen by the ANIMAL_INDEX extra, and lets the user
 * share it. onCreate uses that one index in the animals, fortunes and suits string arrays and in
 * the watermark switch. Depending on isKorean(), it shows either the two Korean-only share buttons
 * or the SMS button. Every button uses the single mClickButton listener, which builds text with
 * getSendText and passes it to an app-specific sender; Twitter and Facebook trim the text first
 * with limiterString. Posting to Facebook can first go through a login or a permission request,
 * and onActivityResult hands that outcome back to the active Session.
 */
package com.valnelin.Zoomanji;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.valnelin.Zoomanji.util.CommonUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FortuneActivity extends KakaoTalkActivity {

	/** 레이아웃 **/
	private ImageView imgWatermark;	// 배경 이미지
	private TextView txtAnimal;	// 동물명
	private TextView txtFortune;	// 운세
	private TextView txtSuit;	// 궁합이 맞는 동물
	private Button btnKakao;	// 공유하기 > 카톡
	private TextView txtKakao;
	private Button btnStory;	// 공유하기 > 카카오 스토리
	private TextView txtStory;
	private Button btnSms;	// 공유하기 > SMS (해외용)
	private TextView txtSms;
	private Button btnEmail;	// 공유하기 > Email
	private Button btnFacebook;	// 공유하기 > facebook
	private Button btnTwitter;	// 공유하기 > twitter
	private Button btnSeeothers;	// 다른 생년월일로 운세보기
	
	/** 필드 **/
	private int animal_index = 0;	// 동물
	
	/** 상수 **/
	private final static List<String> PERMISSIONS = Arrays.asList("publish_actions");	// Post Permission
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, because window features cannot be
        // changed once content has been added.
        super.onCreate(savedInstanceState);
        // 상단 타이틀바 제거
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // XML 레이아웃 지정
        setContentView(R.layout.fortune);
        
        // 애니멀 인덱스
        animal_index = getIntent().getIntExtra("ANIMAL_INDEX", 0);
        
        // 레이아웃 할당
        imgWatermark = (ImageView)findViewById(R.id.img_watermark);
        txtAnimal = (TextView)findViewById(R.id.txt_animal);
        txtFortune = (TextView)findViewById(R.id.txt_fortune);
        txtSuit = (TextView)findViewById(R.id.txt_suit);
        btnKakao = (Button)findViewById(R.id.btn_kakao);
        txtKakao = (TextView)findViewById(R.id.txt_kakao);
        btnStory = (Button)findViewById(R.id.btn_story);
        txtStory = (TextView)findViewById(R.id.txt_story);
        btnSms = (Button)findViewById(R.id.btn_sms);
        txtSms = (TextView)findViewById(R.id.txt_sms);
        btnEmail = (Button)findViewById(R.id.btn_email);
        btnFacebook = (Button)findViewById(R.id.btn_facebook);
        btnTwitter = (Button)findViewById(R.id.btn_twitter);
        btnSeeothers = (Button)findViewById(R.id.btn_seeothers);

        // 배경 지정
        imgWatermark.setImageResource(getWatermark(animal_index));
        
        // 동물 지정
        String animal = getString(R.string.animal_prefix_screen) + " " + getResources().getStringArray(R.array.animals)[animal_index];
        // Some locales may leave the suffix resource empty; only a non-empty suffix is appended
        // after the animal name, with no space before it.
        if (getString(R.string.animal_suffix).length() > 0) {
        	animal += getString(R.string.animal_suffix);
    	}
        txtAnimal.setText(animal);
        // 운세 지정
        txtFortune.setText(" " + getResources().getStringArray(R.array.fortunes)[animal_index]);
        // 궁합 지정
        txtSuit.setText(getString(R.string.suit_prefix) + " " + getResources().getStringArray(R.array.suits)[animal_index]);
        
        // 각 버튼 리스너 할당
        if (isKorean()) {	// KakaoTalk, 카카오스토리만 한국일 때
        	// 카카오톡
        	btnKakao.setVisibility(View.VISIBLE);
        	txtKakao.setVisibility(View.VISIBLE);
        	btnKakao.setOnClickListener(mClickButton);
        	
        	// 카카오스토리
        	btnStory.setVisibility(View.VISIBLE);
        	txtStory.setVisibility(View.VISIBLE);
        	btnStory.setOnClickListener(mClickButton);
        	
        	// MMS 비활성화
        	btnSms.setVisibility(View.GONE);
        	txtSms.setVisibility(View.GONE);
		} else {
			// Outside Korean, the Korean-only buttons and their labels are GONE rather than
			// INVISIBLE, so they give up their layout space to the SMS button. No listener is set
			// on them.
			btnKakao.setVisibility(View.GONE);
        	txtKakao.setVisibility(View.GONE);
        	btnStory.setVisibility(View.GONE);
        	txtStory.setVisibility(View.GONE);
        	
			// MMS 활성화
        	btnSms.setVisibility(View.VISIBLE);
        	txtSms.setVisibility(View.VISIBLE);
        	btnSms.setOnClickListener(mClickButton);
		}
        // These four listeners are set in every locale, unlike the locale-dependent buttons above.
        btnEmail.setOnClickListener(mClickButton);
        btnFacebook.setOnClickListener(mClickButton);
        btnTwitter.setOnClickListener(mClickButton);
        btnSeeothers.setOnClickListener(mClickButton);
        
        // 모든 레이아웃 조절 (Activity에서 범용부분)
        setPadding(R.id.lay_content, 45, 60, 45, 10);
        setImageViewSize(R.id.img_watermark);
        setTextSize(R.id.txt_animal, 19);	// 동물 텍스트 사이즈 지정
        setTextSize(R.id.txt_fortune, 14);	// 운세 텍스트 사이즈 지정
        setTextSize(R.id.txt_suit, 14);	// 궁합 텍스트 사이즈 지정
        setImageViewSize(R.id.img_share);
        setButtonSize(R.id.btn_sms);
        setButtonSize(R.id.btn_email);
        setButtonSize(R.id.btn_facebook);
        setButtonSize(R.id.btn_twitter);
        setButtonSize(R.id.btn_seeothers);
        
        setControl(true);
	}
	
	/**
	 * 워터마크 이미지 가져오기
	 * @param animal_index		동물 인덱스
	 * @return	이미지 ID
	 */
	private int getWatermark(int animal_index) {
		// Indices 0 to 11 map to their own backgrounds. Any other value falls back to the index 0
		// image, so an unexpected extra still shows a background.
		switch (animal_index) {
			case 0:
				return R.drawable.bg_cheetah;
			case 1:
				return R.drawable.bg_raccoon;
			case 2:
				return R.drawable.bg_monkey;
			case 3:
				return R.drawable.bg_koala;
			case 4:
				return R.drawable.bg_panther;
			case 5:
				return R.drawable.bg_tiger;
			case 6:
				return R.drawable.bg_deer;
			case 7:
				return R.drawable.bg_elephant;
			case 8:
				return R.drawable.bg_wolf;
			case 9:
				return R.drawable.bg_sheep;
			case 10:
				return R.drawable.bg_pegasus;
			case 11:
				return R.drawable.bg_lion;
			default:
				return R.drawable.bg_cheetah;
		}
	}
	
	/**
	 * 보낼 메시지 만들기
	 * @param add_from		출처 문구 추가 여부
	 * @return	메시지
	 */
	private String getSendText(boolean add_from) {
		// Builds up to four blocks separated by blank lines: the prefixed animal name with its
		// optional suffix, the fortune with a leading space, the matching-animal line, and, when
		// add_from is true, the share_by_valnelin credit. The Kakao, Story and Facebook shares
		// pass false; SMS, email and Twitter pass true.
		StringBuffer send_text = new StringBuffer();
        
		send_text.append(getString(R.string.animal_prefix_share) + " ");
    	send_text.append(getResources().getStringArray(R.array.animals)[animal_index]);
    	if (getString(R.string.animal_suffix).length() > 0) {
    		send_text.append(getString(R.string.animal_suffix));
    	}
    	send_text.append("\n\n");
    	send_text.append(" " + getResources().getStringArray(R.array.fortunes)[animal_index]);
    	send_text.append("\n\n");
    	send_text.append(getString(R.string.suit_prefix) + " ");
    	send_text.append(getResources().getStringArray(R.array.suits)[animal_index]);
    	
    	if (add_from) {
    		send_text.append("\n\n");
    		send_text.append(getString(R.string.share_by_valnelin));
    	}
    	
    	return send_text.toString();
	}
	
	/**
	 * Intent를 활용하여 메시지 전송 (카카오톡 제외)
	 * @param pkg_name 패키지명
	 * @param extra_name	extra명
	 * @param message	메시지
	 * @return	-1: 오류, 0: 미설치, 1: 정상
	 */
	private int sendIntent(String pkg_name, String extra_name, String message) {
		// Starts at 0 (not installed) and becomes -1 only once the package is found. A throw
		// inside the try therefore leaves -1, and a launch that completes leaves 1. sendTwitter
		// switches on these three values.
		int result = 0;	// 설치 여부
		if (CommonUtil.isAvailableIntent(this, pkg_name)) {
	    	result = -1;
	    	
			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
	    		intent.setType("text/plain");
	    		intent.putExtra(extra_name, message);
	    		// Restricting the intent to one package sends the text straight to that app
	    		// instead of to any app that accepts text.
	    		intent.setPackage(pkg_name);
	    		startActivity(intent);
	    		
	    		result = 1;
			} catch (Exception e) {
			}
		}
    	return result;
	}
	
	/**
	 * 사이즈 제한된 문자열 가져오기
	 * @param src		소스
	 * @param limitSize	제한 사이즈
	 * @return	제한된 문자열
	 */
	private String limiterString(String src, int limitSize) {
		// Longer strings are cut to limitSize - 3 characters plus "...", so the result is exactly
		// limitSize long. For example, a 10-character string with limit 8 becomes its first 5
		// characters and "...". Strings of limitSize or fewer come back unchanged.
		String result = src;
    	if (result.length() > limitSize) {
    		result = result.substring(0, limitSize - 3) + "...";
    	}
    	return result;
	}
	
	/**
	 * 트위터 전달하기
	 */
	private void sendTwitter() {
		// The text budget is 140 minus the URL length minus 5. With a 23-character URL the text is
		// trimmed to 112; appending " \n\n" and the URL adds 26, for 138 in total.
		int txtSize = 140;
		txtSize -= getString(R.string.reference_url).length();
		txtSize -= 5;
		
		// 트위터를 위해 140자 이하로 제한
		String message = "[" + getString(R.string.app_name) + "] \n\n" + getSendText(true);
		message = limiterString(message, txtSize);
		message += " \n\n" + getString(R.string.reference_url);
		
		// -1 means Twitter was found but the launch threw, and 0 means it is not installed. 1
		// falls to default and shows no message.
		switch (sendIntent("com.twitter.android", Intent.EXTRA_TEXT, message)) {
		case -1:
			showErrorMessage(getString(R.string.error_fail_twitter_send));
			break;
		case 0:
			showErrorMessage(getString(R.string.error_not_installed_twitter));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Passes the results of the Facebook login and permission screens opened by
			// sendFacebookMessage back to the active Session, so its status callbacks can run.
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
	
	/** facebook Feed **/
	
	/**
	 * 컬렉션의 내용물이 포함되었는지 확인
	 * @param subset	일부 컬렉션
	 * @param superset	대상 컬렉션
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		// Returns false at the first element missing from superset; an empty subset returns true.
		// Here it checks that every entry in PERMISSIONS has been granted.
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 페이스북 메시지 보내기
	 * @param name			이름
	 * @param caption		제목
	 * @param description	설명
	 * @param link			URL
	 * @param picture		이미지 주소
	 */
	private void sendFacebookMessage(final String name, final String caption, final String description, final String link, final String picture) {
		// Takes one of three paths. An open session with the permission posts to me/feed. An open
		// session without it requests the permission and returns without posting, so the user must
		// tap again. With no open session, it opens one with the login UI; once the session is
		// open and the me request returns a user, it calls this method again, which then takes one
		// of the first two paths.
		Toast.makeText(this, getString(R.string.facebook_loading), Toast.LENGTH_SHORT).show();
		
        Session session = Session.getActiveSession();
        
        // 로그인이 된 상태일 때
        if (session != null && session.isOpened()) {
        	CommonUtil.logMessage("Facebook::session is not null");
        	
        	// 권한 확인
        	List<String> permissions = session.getPermissions();
        	if (!isSubsetOf(PERMISSIONS, permissions)) {
        		Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, PERMISSIONS);
        		session.requestNewPublishPermissions(newPermissionsRequest);
        	} else {
        		Bundle postParams = new Bundle();
	        	postParams.putString("name", name);
	        	postParams.putString("caption", caption);
	        	postParams.putString("description", description);
	        	postParams.putString("link", link);
	        	// Picture is sent only when non-empty. The Facebook button always passes "", so
	        	// that field is never posted from this screen.
	        	if (picture.length() > 0) {
	        		postParams.putString("picture", picture);
	        	}
	            
	            Request.Callback callback = new Request.Callback() {
	            	public void onCompleted(Response response) {
	            		try {
		            		String postId = null;
		                    try {
		                        // The post id is used only for logging. A missing graph object or
		                        // id is caught and logged here, so the error check below still
		                        // runs.
		                        JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
		                        postId = graphResponse.getString("id");
		                    } catch (JSONException e) {
		                    	CommonUtil.logMessage("Facebook::JSON error "+ e.getMessage());
		                    } catch (Exception e2) {
		                    	CommonUtil.logPrintStackTrace(e2);
		                    }
		                    
		                    // A request error is shown both as a toast and through
		                    // showErrorMessage. Only the no-error branch reports success.
		                    FacebookRequestError error = response.getError();
		                    if (error != null) {
		                    	Toast.makeText(FortuneActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
		                    	showErrorMessage(error.getErrorMessage());
		                    } else {
		                    	Toast.makeText(FortuneActivity.this, getString(R.string.success_send), Toast.LENGTH_SHORT).show();
		                        CommonUtil.logMessage("Facebook::postId: "+ postId);
		                    }
	            		} catch (Exception e) {
	            			CommonUtil.logPrintStackTrace(e);
	            			showErrorMessage(getString(R.string.error_fail_facebook_send));
	            		}
	            	}
	            };
	
	            // The POST runs in a RequestAsyncTask instead of on the main thread, and the
	            // callback above is invoked when it finishes.
	            Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);
	            RequestAsyncTask task = new RequestAsyncTask(request);
	            task.execute();
        	}
        } else {	// 로그인이 안된 상태일 때
            Session.openActiveSession(this, true, new Session.StatusCallback() {
				public void call(Session session, SessionState state, Exception exception) {
					if (session.isOpened()) {
						Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
							public void onCompleted(GraphUser user, Response response) {
								if (user != null) {
									CommonUtil.logMessage("Facebook::user: "+ user.getName());
									sendFacebookMessage(name, caption, description, link, picture);	// 메시지 보내기
					            }
							}
						});
					}
				}
            });
        }
    }
	
	/**
	 * 버튼 리스너
	 */
	View.OnClickListener mClickButton = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_kakao:	// 공유하기 > 카카오톡
					// The Kakao message leaves out the credit line and starts with a newline. The
					// reference URL and the two store download URLs go in as separate arguments.
					sendKakaotalkApp("\n" + getSendText(false), getString(R.string.reference_url),
							CommonUtil.getDownloadUrl("am"), CommonUtil.getDownloadUrl("ip"));
					break;
				case R.id.btn_story:	// 공유하기 > 카카오톡을 통한 카카오스토리 링크 전달하기
					try {
						sendStoryPostingLink(getSendText(false) + "\n\n" + getString(R.string.reference_url));
					} catch (Exception e) {
						showErrorMessage(getString(R.string.error_fail_kakaostory));	// 오류 메시지 띄우기
					}
					break;
				case R.id.btn_sms:	// 공유하기 > SMS 보내기
					try {
						// Uses ACTION_VIEW with the mms-sms type and an sms_body extra. If no app
						// can handle it, the catch shows error_sms.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setType("vnd.android-dir/mms-sms");

						// 메시지 보내기
						String msg = getSendText(true);
						intent.putExtra("sms_body", msg);
						
						startActivity(intent);
					} catch (Exception e) {
						showErrorMessage(getString(R.string.error_sms));	// 오류 메시지 띄우기
					}
					break;
				case R.id.btn_email:	// 공유하기 > email 보내기
					// The plain share text becomes HTML by turning each newline into <BR/>, and a
					// link to the reference URL is added. Html.fromHtml converts the result to
					// styled text before it is put in EXTRA_TEXT.
					String html_body = "<HTML><BODY>";

					// 메시지 보내기
					html_body += "<P>" + getSendText(true).replaceAll("\n", "<BR/>") + "</P>";
					
					// URL 붙이기
					html_body += "<P><a href=\"" + getString(R.string.reference_url) + "\">" + getString(R.string.title_kakaotalk_preview) + "</a></P>";
					
					html_body += "</BODY></HTML>";
					
					try {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/html");
						intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_email_subject));	// Subject 지정
		                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(html_body));	// Body 지정
		                startActivity(intent);
					} catch (Exception e) {
						showErrorMessage(getString(R.string.error_email));	// 오류 메시지 띄우기
					}
					break;
				case R.id.btn_facebook:	// 공유하기 > facebook Feed 등록
					// Name is the app name and the caption is the share text limited to 900
					// characters. Description and picture are empty, and the link is the reference
					// URL.
					sendFacebookMessage(getString(R.string.app_name),
							limiterString(getSendText(false), 900),	// facebook을 위해 900자 이하로 제한
							"", getString(R.string.reference_url), "");
					break;
				case R.id.btn_twitter:	// 공유하기 > twitter 보내기
					sendTwitter();
					break;
				case R.id.btn_seeothers:
					// Opens the screen for another birthdate and finishes this one, so Back does
					// not return to this fortune.
					Intent intent = new Intent(FortuneActivity.this, SeeothersActivity.class);
					startActivity(intent);
					finish();
					break;
				default:
					break;
			}
		}
	};
}
