/*
 * Checks the push-messaging service and the fortune screen's sharing routes under Robolectric. The
 * service tests cover posting the registration id and turning a pushed message into a
 * notification. The sharing tests all use the fortune of animal 5, the tiger. Routes that need
 * another app are tested both with and without it, by registering intent handlers or packages in
 * the shadow package manager.
 */
package com.valnelin.Zoomanji;

import static com.valnelin.Zoomanji.TestSupport.latestDialog;
import static com.valnelin.Zoomanji.TestSupport.messageOf;
import static com.valnelin.Zoomanji.TestSupport.nextStarted;
import static com.valnelin.Zoomanji.TestSupport.prefs;
import static com.valnelin.Zoomanji.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.Request;
import com.google.android.gcm.GCMRegistrar;

import example.api.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {
	/**
	 * Index 5 is the tiger, which the message checks below look for.
	 */
	private static FortuneActivity fortune() {
		return Robolectric.buildActivity(FortuneActivity.class, new Intent().putExtra("ANIMAL_INDEX", 5)).setup().get();
	}

	/** Installs an app whose activity handles VIEW intents of the scheme. */
	private static void installHandler(String scheme) throws Exception {
		// Registers an activity under that package whose filter matches VIEW with the default
		// category and the given scheme, so an intent of that scheme resolves to it.
		ComponentName handler = new ComponentName("com.kakao.talk", "com.kakao.talk." + scheme);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(handler);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(handler, filter);
	}

	private static GCMIntentService runService(Intent intent) {
		// Creates the service and delivers the intent once, as a start request would.
		return Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
	}

	@Test
	public void gcmRegistrationPostsTheNewIdOnce() throws Exception {
		// The server is started by hand and stopped in finally, since this class has no @After.
		ApiServer server = new ApiServer(80);
		try {
			Robolectric.setupActivity(Zoomanji.class);
			// Opening the main screen starts a registration service; the registration_id extra on
			// that intent is passed on to GCMIntentService.
			Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			String regId = registration.getStringExtra("registration_id");
			runService(registration);
			// The test waits for the send_gcm_id flag, then checks that the id was saved and that
			// the server received it exactly once.
			waitFor(() -> prefs().getBoolean("send_gcm_id", false));
			assertEquals(regId, prefs().getString("gcm_id", ""));
			assertEquals(1, server.gcmIds.size());
			assertEquals(regId, server.gcmIds.get(0));

			// A second launch, with the id already sent, starts no registration.
			Robolectric.setupActivity(Zoomanji.class);
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		} finally {
			server.stop();
		}
	}

	@Test
	public void pushedMessageBecomesANotificationThatOpensItsLink() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The pushed msg extra is a JSON object: content becomes the notification text, link_url
		// becomes its intent's data, and message is shown as a toast.
		String msg = "{\"title\":\"Zoomanji\",\"message\":\"New fortunes\",\"content\":\"Come see\",\"link_url\":\"http://api.example/news\"}";
		runService(new Intent(GCMRegistrar.RECEIVE).putExtra("msg", msg));
		waitFor(() -> shadowOf(manager).size() == 1);

		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Come see", shadowOf(notification).getContentText());
		assertEquals(Uri.parse("http://api.example/news"), shadowOf(notification.contentIntent).getSavedIntent().getData());
		waitFor(() -> "New fortunes".equals(ShadowToast.getTextOfLatestToast()));

		// A second payload that is not JSON goes straight to onMessage and adds no notification.
		GCMIntentService service = runService(new Intent());
		service.onMessage(app, new Intent(GCMRegistrar.RECEIVE).putExtra("msg", "not json"));
		assertEquals(1, shadowOf(manager).size());
	}

	@Test
	@Config(qualifiers = "ko")
	public void kakaoLinksStartWhenAnAppHandlesThem() throws Exception {
		// Both schemes need a handler, or the buttons show their not-installed errors instead.
		installHandler("kakaolink");
		installHandler("storylink");
		FortuneActivity fortune = fortune();

		fortune.findViewById(R.id.btn_kakao).performClick();
		Uri talk = nextStarted().getData();
		// The talk link carries apiver 2.0 and a message naming the tiger, and its metainfo
		// carries store_cd=am.
		assertEquals("2.0", talk.getQueryParameter("apiver"));
		assertTrue(talk.getQueryParameter("msg").contains("Tiger"));
		assertTrue(talk.getQueryParameter("metainfo").contains("store_cd=am"));

		fortune.findViewById(R.id.btn_story).performClick();
		Uri story = nextStarted().getData();
		assertEquals("storylink", story.getScheme());
		assertTrue(story.getQueryParameter("post").contains("Tiger"));
		assertEquals("1.0", story.getQueryParameter("appver"));

		// The URL variant uses apiver 1.0 and puts the given text in objs.
		fortune.sendKakaotalkUrl("hello", "http://api.example/");
		Uri url = nextStarted().getData();
		assertEquals("1.0", url.getQueryParameter("apiver"));
		assertEquals("hello", url.getQueryParameter("objs"));
	}

	@Test
	@Config(qualifiers = "ko")
	public void kakaoLinksWithoutAnAppSayItIsNotInstalled() {
		// No handler is registered here, so every route shows its error.
		FortuneActivity fortune = fortune();
		fortune.findViewById(R.id.btn_kakao).performClick();
		assertEquals(fortune.getString(R.string.error_not_installed_kakaotalk), messageOf(latestDialog()));
		fortune.findViewById(R.id.btn_story).performClick();
		assertEquals(fortune.getString(R.string.error_not_installed_kakaostory), messageOf(latestDialog()));
		fortune.sendKakaotalkUrl("hello", "http://api.example/");
		assertEquals(fortune.getString(R.string.error_not_installed_kakaotalk), messageOf(latestDialog()));
		// None of the three calls starts an activity.
		assertNull(nextStarted());
	}

	@Test
	public void smsAndEmailCarryTheFortune() {
		FortuneActivity fortune = fortune();
		fortune.findViewById(R.id.btn_sms).performClick();
		Intent sms = nextStarted();
		// The SMS goes out with the messaging MIME type and the text in sms_body; the email is an
		// HTML send whose body names the tiger's best match.
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").startsWith("I am Tiger!"));

		fortune.findViewById(R.id.btn_email).performClick();
		Intent email = nextStarted();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("text/html", email.getType());
		assertEquals(fortune.getString(R.string.share_email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Best match: Deer"));
	}

	@Test
	public void twitterSendsWhenInstalledAndElseSaysItIsNot() {
		FortuneActivity fortune = fortune();
		// With no such package installed, the button only shows its error.
		fortune.findViewById(R.id.btn_twitter).performClick();
		assertEquals(fortune.getString(R.string.error_not_installed_twitter), messageOf(latestDialog()));

		// Installing a package under that name is enough for the button to send. The send intent
		// is addressed to that package, and its text starts with the app tag and ends with the
		// reference URL.
		PackageInfo twitter = new PackageInfo();
		twitter.packageName = "com.twitter.android";
		shadowOf(fortune.getPackageManager()).installPackage(twitter);
		fortune.findViewById(R.id.btn_twitter).performClick();
		Intent tweet = nextStarted();
		assertEquals("com.twitter.android", tweet.getPackage());
		String text = tweet.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith("[Zoomanji]") && text.endsWith(fortune.getString(R.string.reference_url)));
	}

	@Test
	public void facebookLogsInAsksToPublishAndPostsToTheFeed() {
		FortuneActivity fortune = fortune();
		// One click ends in the success toast, and the newest bundle in Request.FEED holds the
		// post's name, caption and link.
		fortune.findViewById(R.id.btn_facebook).performClick();
		assertEquals(fortune.getString(R.string.success_send), ShadowToast.getTextOfLatestToast());
		Bundle post = Request.FEED.get(Request.FEED.size() - 1);
		assertEquals("Zoomanji", post.getString("name"));
		assertTrue(post.getString("caption").startsWith("I am Tiger!"));
		assertEquals(fortune.getString(R.string.reference_url), post.getString("link"));
	}

	@Test
	public void seeOthersOpensThatScreenAndClosesTheFortune() {
		FortuneActivity fortune = fortune();
		// Opens the see-others screen and finishes the fortune, so back does not return to it.
		fortune.findViewById(R.id.btn_seeothers).performClick();
		assertEquals(SeeothersActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(fortune.isFinishing());
	}
}
