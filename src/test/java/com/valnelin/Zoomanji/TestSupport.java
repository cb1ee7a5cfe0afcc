/*
 * Lets Robolectric tests drive the app's screens: they reach the app's preferences and the latest
 * alert dialog, click its buttons, read which activity was started and wait on worker threads.
 * After each step that can post work to the main looper, the looper is idled, so what was posted
 * runs before the test checks the result.
 */
package com.valnelin.Zoomanji;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests of the screens share. */
final class TestSupport {
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Zoomanji", 0);
	}

	static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String messageOf(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Runs the main looper until done holds, for what the worker threads post there. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The loop gives up after 200 rounds of 50 ms, about 10 seconds, and then the assert below
		// fails.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits for a screen's HTTP request to end and its answer to be handled. */
	static void finishRequest(HttpActivity activity) throws InterruptedException {
		// Joining the request thread first means its answer is already posted, so one idle of the
		// main looper runs the handler for it.
		activity.mHttp.join();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
