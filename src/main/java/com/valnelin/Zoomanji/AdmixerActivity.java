/*
 * Lets subclasses show the adview banner or remove it from the layout entirely, freeing its space.
 */
package com.valnelin.Zoomanji;

import android.view.View;

/**
 * A screen with an Admixer banner (R.id.adview in its layout).
 */
public class AdmixerActivity extends BaseActivity {
	protected void setControl(boolean visible) {
		findViewById(R.id.adview).setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
