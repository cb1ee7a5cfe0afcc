/*
 * Drives the recommended-apps flow under Robolectric against the ApiServer on port 80: the exit
 * dialog's grid, the apps screen with its icon and store link, and both failure paths. Each test
 * calls finishRequest before checking what the reply did. Tests that start no server cover the
 * network-error and silent-failure paths.
 */
package com.valnelin.Zoomanji;

import static com.valnelin.Zoomanji.TestSupport.finishRequest;
import static com.valnelin.Zoomanji.TestSupport.latestDialog;
import static com.valnelin.Zoomanji.TestSupport.messageOf;
import static com.valnelin.Zoomanji.TestSupport.nextStarted;
import static com.valnelin.Zoomanji.TestSupport.prefs;
import static com.valnelin.Zoomanji.TestSupport.press;
import static com.valnelin.Zoomanji.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import example.api.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recommended apps, from the api server stand-in on port 80 (api.example is this machine). */
@RunWith(RobolectricTestRunner.class)
public class AppsTest {
	private ApiServer server;

	/**
	 * Runs after every test, failed ones included, so the port 80 listener never outlives its
	 * test.
	 */
	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	private static String titleAt(BaseAppsActivity screen, int position) {
		return screen.arrApps.get(position).getTitle();
	}

	@Test
	public void finishDialogListsTheAppsAndAWeekSuppressesIt() throws Exception {
		server = new ApiServer(80);
		Zoomanji main = Robolectric.setupActivity(Zoomanji.class);
		main.onBackPressed();
		AlertDialog finish = latestDialog();
		GridView grid = (GridView) finish.findViewById(R.id.grd_apps);
		// Before any reply the grid already has ten entries, and the first one's title is empty.
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("", titleAt(main, 0));

		// After the reply, those ten entries are replaced by the server's two.
		finishRequest(main);
		// The asking app is left out, the rest come in dp_order.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("Moon Clock", titleAt(main, 0));
		assertEquals("Star Notes", titleAt(main, 1));

		// The checkbox and positive press below go through the same finish reference, so the
		// second back press must reshow that dialog rather than build a new one.
		press(finish, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		((CheckBox) finish.findViewById(R.id.chk_week)).setChecked(true);
		// The deadline is taken just before pressing, and the saved "never_again_apps" time may
		// differ from it by less than a minute.
		long weekLater = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000L;
		press(finish, AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		assertTrue(Math.abs(prefs().getLong("never_again_apps", 0) - weekLater) < 60000);

		// A new screen, with the deadline still in the future, gets a plain dialog with no grid,
		// and its positive button still finishes the screen.
		Zoomanji next = Robolectric.setupActivity(Zoomanji.class);
		next.onBackPressed();
		AlertDialog plain = latestDialog();
		assertNull(plain.findViewById(R.id.grd_apps));
		press(plain, AlertDialog.BUTTON_POSITIVE);
		assertTrue(next.isFinishing());
	}

	@Test
	public void finishDialogWithTheServerDownShowsNoError() throws Exception {
		// No server is started, so the request fails. The finish dialog stays the latest dialog,
		// which means no error dialog appeared, and the ten entries remain.
		Zoomanji main = Robolectric.setupActivity(Zoomanji.class);
		main.onBackPressed();
		AlertDialog finish = latestDialog();
		finishRequest(main);
		assertEquals(finish, latestDialog());
		assertEquals(10, main.arrApps.size());
	}

	@Test
	public void appsScreenShowsIconsAndTitlesAndOpensTheStoreLink() throws Exception {
		server = new ApiServer(80);
		AppsActivity apps = Robolectric.setupActivity(AppsActivity.class);
		finishRequest(apps);
		GridView grid = (GridView) apps.findViewById(R.id.grd_apps);
		assertEquals(2, grid.getAdapter().getCount());

		// Builds the cell directly through the adapter with no recycled view; the icon arrives
		// later from its loader thread, hence waitFor.
		final android.view.View item = grid.getAdapter().getView(1, null, grid);
		assertEquals("Star Notes", ((TextView) item.findViewById(R.id.txt_title)).getText().toString());
		waitFor(() -> ((ImageView) item.findViewById(R.id.img_icon)).getDrawable() != null);

		grid.performItemClick(item, 1, 1);
		// The intent's data is the entry's store link exactly as the server sent it.
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://api.example/apps/download?app_id=StarNotes&store_cd=am", store.getDataString());
	}

	@Test
	public void appsScreenShowsTheNetworkError() throws Exception {
		// Without a server the request fails, and because this screen does not override
		// enableMessage, the dialog shows HttpActivity.ERROR_NETWORK.
		AppsActivity apps = Robolectric.setupActivity(AppsActivity.class);
		finishRequest(apps);
		assertEquals(HttpActivity.ERROR_NETWORK, messageOf(latestDialog()));
	}

	@Test
	public void appsScreenShowsTheServersMessageOnResultFalse() throws Exception {
		server = new ApiServer(80);
		AppsActivity apps = Robolectric.setupActivity(AppsActivity.class);
		finishRequest(apps);
		// Repeats the request with an empty language code. The server answers with result false,
		// and the earlier two entries stay because the handler returns before clearing the list.
		apps.httpRecommendedApps("am", "");
		finishRequest(apps);
		assertEquals("lang_cd is missing.", messageOf(latestDialog()));
		assertEquals(2, apps.arrApps.size());
	}
}
