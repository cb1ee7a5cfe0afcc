/*
 * Sets up in onCreate what every screen shares: the private preferences file, the language code
 * from resources, and a width factor that the size helpers apply to padding, text and image-sized
 * views. The helpers work only after onCreate has run and after setContentView, because they read
 * mScale and look views up by id.
 */
package com.valnelin.Zoomanji;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnelin.Zoomanji.util.CommonUtil;

/**
 * Every screen's base: the "Zoomanji" preferences, the language code and the size helpers. The
 * art is laid out for a 480-pixel-wide screen, so sizes are scaled by screen width / 480.
 */
public class BaseActivity extends Activity {
	protected SharedPreferences mConfig;
	protected String lang_cd;
	private float mScale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConfig = getSharedPreferences("Zoomanji", MODE_PRIVATE);
		lang_cd = getString(R.string.lang_cd);
		// 480f keeps the division in floating point, where integer division would give 1 for any
		// width from 480 to 959. For example, on a 720-pixel-wide screen mScale is 1.5, so
		// scale(25) gives 38 (37.5 rounded).
		mScale = getResources().getDisplayMetrics().widthPixels / 480f;
	}

	protected boolean isKorean() {
		return "ko".equals(lang_cd);
	}

	protected void setSharedPreferences(SharedPreferences prefs, String key, String value) {
		CommonUtil.setSharedPreferences(prefs, key, value);
	}

	protected void setSharedPreferences(SharedPreferences prefs, String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	protected void showErrorMessage(String message) {
		new AlertDialog.Builder(this).setTitle(getString(R.string.error_title)).setMessage(message)
			.setPositiveButton(getString(R.string.error_button), null).show();
	}

	private int scale(int size) {
		return Math.round(size * mScale);
	}

	protected void setPadding(int id, int left, int top, int right, int bottom) {
		findViewById(id).setPadding(scale(left), scale(top), scale(right), scale(bottom));
	}

	/**
	 * The size is given in raw pixels rather than sp, so the scaled value is used as is and the
	 * user's font scale is not applied.
	 */
	protected void setTextSize(int id, int size) {
		((TextView) findViewById(id)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size * mScale);
	}

	/**
	 * Sets the view to its drawable's intrinsic size times the factor; the view must already have
	 * layout params and a drawable, or this throws.
	 */
	private void setViewSize(View view, Drawable image) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = scale(image.getIntrinsicWidth());
		params.height = scale(image.getIntrinsicHeight());
		view.setLayoutParams(params);
	}

	protected void setImageViewSize(int id) {
		ImageView view = (ImageView) findViewById(id);
		setViewSize(view, view.getDrawable());
	}

	/**
	 * Same as setBackgroundSize: a button is sized by its background image.
	 */
	protected void setButtonSize(int id) {
		setBackgroundSize(id);
	}

	protected void setBackgroundSize(int id) {
		View view = findViewById(id);
		setViewSize(view, view.getBackground());
	}
}
