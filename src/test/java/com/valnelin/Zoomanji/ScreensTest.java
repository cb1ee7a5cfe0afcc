/*
 * Checks the app's screens under Robolectric without any server: main-menu navigation, the
 * birthday wheel and its picker, the fortune screen in English and Korean, the see-others buttons,
 * and the info screen's scaling. The birthday tests save or pick a date, confirm the picker, and
 * read the animal index that the wheel passes to the fortune screen as ANIMAL_INDEX. Preferences
 * written during a test are read back through TestSupport.prefs.
 */
package com.valnelin.Zoomanji;

import static com.valnelin.Zoomanji.TestSupport.latestDialog;
import static com.valnelin.Zoomanji.TestSupport.messageOf;
import static com.valnelin.Zoomanji.TestSupport.nextStarted;
import static com.valnelin.Zoomanji.TestSupport.prefs;
import static com.valnelin.Zoomanji.TestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Starts the fortune screen with the animal index in the ANIMAL_INDEX extra, the same extra
	 * the wheel and see-others tests read.
	 */
	private static FortuneActivity fortune(int index) {
		Intent intent = new Intent().putExtra("ANIMAL_INDEX", index);
		return Robolectric.buildActivity(FortuneActivity.class, intent).setup().get();
	}

	/** Opens the wheel with the date saved, accepts it and returns the animal sent to the fortune. */
	private static int animalOfSavedDate(String year, String month, String day) {
		// A saved date presets the picker, so confirming the picker unchanged submits exactly this
		// date.
		prefs().edit().putString("birth_year", year).putString("birth_month", month).putString("birth_day", day).commit();
		Robolectric.setupActivity(ZoomanjiWheelActivity.class).findViewById(R.id.btn_start).performClick();
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		// A default of -1 makes a missing extra fail the comparison instead of being read as
		// animal 0.
		return nextStarted().getIntExtra("ANIMAL_INDEX", -1);
	}

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void mainButtonsOpenTheirScreens() {
		// Buttons and screens are paired by their position in these two arrays.
		Zoomanji main = Robolectric.setupActivity(Zoomanji.class);
		int[] buttons = { R.id.btn_zoomanjin, R.id.btn_apps, R.id.btn_info };
		Class<?>[] screens = { ZoomanjiWheelActivity.class, AppsActivity.class, InfoActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void wheelPresetsTheSavedDateAndOpensItsFortune() {
		prefs().edit().putString("birth_year", "1990").putString("birth_month", "3").putString("birth_day", "15").commit();
		ZoomanjiWheelActivity wheel = Robolectric.setupActivity(ZoomanjiWheelActivity.class);
		// The wheel screen hides its banner.
		assertEquals(View.GONE, visibility(wheel, R.id.adview));

		wheel.findViewById(R.id.btn_start).performClick();
		AlertDialog picker = latestDialog();
		// The picker opens on the saved year and month, read back as the spinners' selected
		// strings.
		assertEquals("1990", ((Spinner) picker.findViewById(R.id.spn_year)).getSelectedItem());
		assertEquals("3", ((Spinner) picker.findViewById(R.id.spn_month)).getSelectedItem());
		((Spinner) picker.findViewById(R.id.spn_day)).setSelection(19);
		// Day position 19 is saved as "20" below, so day positions start at day 1.
		press(picker, AlertDialog.BUTTON_POSITIVE);

		// Confirming saves the picked day even though the year and month were left unchanged.
		assertEquals("20", prefs().getString("birth_day", ""));
		Intent intent = nextStarted();
		assertEquals(FortuneActivity.class.getName(), intent.getComponent().getClassName());
		// 1990 % 9 = 1, March: 19 + 20 = 39, which is the koala.
		assertEquals(3, intent.getIntExtra("ANIMAL_INDEX", -1));
	}

	@Test
	public void pickerStartsAt1980June1() {
		// With no saved date, confirming the untouched picker saves its starting date and uses it.
		ZoomanjiWheelActivity wheel = Robolectric.setupActivity(ZoomanjiWheelActivity.class);
		wheel.findViewById(R.id.btn_start).performClick();
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("1980.6.1", prefs().getString("birth_year", "") + "." + prefs().getString("birth_month", "") + "."
				+ prefs().getString("birth_day", ""));
		// 1980 % 9 = 0, June: 41 + 1 = 42, which is the cheetah.
		assertEquals(0, nextStarted().getIntExtra("ANIMAL_INDEX", -1));
	}

	/**
	 * Each call saves a date and reads back the index the wheel sends; the expected values follow
	 * the worked sums in the comments.
	 */
	@Test
	public void februaryAndJulyBasesKeepTheirRowsAlternation() {
		// 1999 % 9 = 1, February: 46 + 10 = 56, the panther.
		assertEquals(4, animalOfSavedDate("1999", "2", "10"));
		// 2002 % 9 = 4, July: 44 + 1 = 45, the koala.
		assertEquals(3, animalOfSavedDate("2002", "7", "1"));
	}

	@Test
	public void impossibleDateIsSavedAndItsErrorReopensThePicker() {
		ZoomanjiWheelActivity wheel = Robolectric.setupActivity(ZoomanjiWheelActivity.class);
		wheel.findViewById(R.id.btn_start).performClick();
		// Year positions count from 1910, so 2001 - 1910 selects 2001; month position 1 is
		// February, and day position 29 is day 30.
		AlertDialog picker = latestDialog();
		((Spinner) picker.findViewById(R.id.spn_year)).setSelection(2001 - 1910);
		((Spinner) picker.findViewById(R.id.spn_month)).setSelection(1);
		((Spinner) picker.findViewById(R.id.spn_day)).setSelection(29);
		press(picker, AlertDialog.BUTTON_POSITIVE);

		// February 30 starts no fortune, yet the year and month have already been saved.
		assertNull(nextStarted());
		assertEquals("2001", prefs().getString("birth_year", ""));
		assertEquals("2", prefs().getString("birth_month", ""));
		AlertDialog error = latestDialog();
		assertEquals(wheel.getString(R.string.error_worng_birthday), messageOf(error));
		// Dismissing the error opens a new picker, neither the error nor the old picker, preset to
		// the rejected day 30.
		press(error, AlertDialog.BUTTON_POSITIVE);
		AlertDialog reopened = latestDialog();
		assertTrue(reopened != error && reopened != picker);
		assertEquals("30", ((Spinner) reopened.findViewById(R.id.spn_day)).getSelectedItem());
	}

	@Test
	public void fortuneShowsItsAnimalAndInEnglishSms() {
		// Index 10 is the pegasus. The exact comparison on the fortune text keeps its leading
		// space.
		FortuneActivity fortune = fortune(10);
		assertEquals(R.drawable.bg_pegasus,
				shadowOf(((ImageView) fortune.findViewById(R.id.img_watermark)).getDrawable()).getCreatedFromResId());
		assertEquals("You are Pegasus!", ((TextView) fortune.findViewById(R.id.txt_animal)).getText().toString());
		assertEquals(" A new horizon calls; dream big and start small.",
				((TextView) fortune.findViewById(R.id.txt_fortune)).getText().toString());
		assertEquals("Best match: Cheetah", ((TextView) fortune.findViewById(R.id.txt_suit)).getText().toString());
		// In the default English locale the SMS button shows while btn_kakao and btn_story are
		// gone, and this screen shows its banner.
		assertEquals(View.VISIBLE, visibility(fortune, R.id.btn_sms));
		assertEquals(View.GONE, visibility(fortune, R.id.btn_kakao));
		assertEquals(View.GONE, visibility(fortune, R.id.btn_story));
		assertEquals(View.VISIBLE, visibility(fortune, R.id.adview));
	}

	/**
	 * The "ko" qualifier switches resources to Korean, which swaps the SMS controls for the
	 * btn_kakao and txt_story ones.
	 */
	@Test
	@Config(qualifiers = "ko")
	public void fortuneInKoreanShowsKakaoInsteadOfSms() {
		FortuneActivity fortune = fortune(0);
		assertEquals(View.VISIBLE, visibility(fortune, R.id.btn_kakao));
		assertEquals(View.VISIBLE, visibility(fortune, R.id.txt_story));
		assertEquals(View.GONE, visibility(fortune, R.id.btn_sms));
		assertEquals(View.GONE, visibility(fortune, R.id.txt_sms));
	}

	@Test
	public void seeOthersButtonsOpenTheirFortunes() {
		SeeothersActivity others = Robolectric.setupActivity(SeeothersActivity.class);
		// Like the wheel, this screen hides its banner.
		assertEquals(View.GONE, visibility(others, R.id.adview));
		// Button order follows animal indexes 0 to 11, so each button's position in the array is
		// the index its fortune receives.
		int[] buttons = { R.id.btn_cheetah, R.id.btn_raccoon, R.id.btn_monkey, R.id.btn_koala, R.id.btn_panther,
				R.id.btn_tiger, R.id.btn_deer, R.id.btn_elephant, R.id.btn_wolf, R.id.btn_sheep, R.id.btn_pegasus,
				R.id.btn_lion };
		for (int index = 0; index < buttons.length; index++) {
			others.findViewById(buttons[index]).performClick();
			assertEquals(index, nextStarted().getIntExtra("ANIMAL_INDEX", -1));
		}
	}

	@Test
	public void infoScreenScalesItsArtToTheScreen() {
		InfoActivity info = Robolectric.setupActivity(InfoActivity.class);
		// Recomputes BaseActivity's factor, so the check holds at whatever width Robolectric gives
		// the screen.
		float scale = info.getResources().getDisplayMetrics().widthPixels / 480f;
		View image = info.findViewById(R.id.img_info);
		// The expected sizes are unscaled values, scaled and rounded the same way scale() does it.
		assertEquals(Math.round(430 * scale), image.getLayoutParams().width);
		assertEquals(Math.round(25 * scale), info.findViewById(R.id.lay_main).getPaddingLeft());
	}
}
