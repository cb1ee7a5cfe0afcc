/*
 * Shows the recommended-apps grid as its own screen, bound to the inherited list and filled by one
 * request made on creation.
 */
package com.valnelin.Zoomanji;

import android.os.Bundle;
import android.widget.GridView;

public class AppsActivity extends BaseAppsActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apps);

		grdApps = (GridView) findViewById(R.id.grd_apps);
		grdApps.setOnItemClickListener(mItemClickListener);
		// This must exist before the reply arrives, because the reply handler calls
		// notifyDataSetChanged on it.
		adtApps = new AppsListAdapter(this, R.layout.apps_list_item, arrApps);
		grdApps.setAdapter(adtApps);

		httpRecommendedApps("am", lang_cd);
	}
}
