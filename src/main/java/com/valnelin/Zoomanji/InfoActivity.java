/*
 * Shows a static info screen with no title bar; the title feature is requested before
 * setContentView, as Android requires.
 */
package com.valnelin.Zoomanji;

import android.os.Bundle;
import android.view.Window;

public class InfoActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info);
		setPadding(R.id.lay_main, 25, 55, 25, 7);
		setImageViewSize(R.id.img_info);
	}
}
