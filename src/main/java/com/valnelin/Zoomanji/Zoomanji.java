/*
 * Acts as the launcher screen: three buttons open the wheel, apps and info screens, and startup
 * registers with GCM and starts an Admixer custom popup whose listener callbacks do nothing. Back
 * is intercepted: appFinish reads the "never_again_apps" time from mConfig and shows either a
 * plain confirm dialog or a dialog listing recommended apps with a one-week opt-out. Both dialogs
 * are built once and reused, and both finish through the superclass's onBackPressed.
 */
package com.valnelin.Zoomanji;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.admixer.CustomPopup;
import com.admixer.CustomPopupListener;
import com.google.android.gcm.GCMRegistrar;
import com.valnelin.Zoomanji.model.AppsDTO;
import com.valnelin.Zoomanji.util.CommonUtil;

import java.util.Calendar;

public class Zoomanji extends BaseAppsActivity implements CustomPopupListener {
	private ImageButton btnZoomanjin, btnApps, btnInfo;
	private AlertDialog.Builder dlgSimpleFinish;
	private AlertDialog dlgAppListFinish;
	private CheckBox chkWeek;
	private LinearLayout layApps;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		btnZoomanjin = (ImageButton) findViewById(R.id.btn_zoomanjin);
		btnApps = (ImageButton) findViewById(R.id.btn_apps);
		btnInfo = (ImageButton) findViewById(R.id.btn_info);

		btnZoomanjin.setOnClickListener(mClickButton);
		btnApps.setOnClickListener(mClickButton);
		btnInfo.setOnClickListener(mClickButton);

		setBackgroundSize(R.id.btn_zoomanjin);
		setBackgroundSize(R.id.btn_apps);
		setBackgroundSize(R.id.btn_info);

		registerGcm();

		CustomPopup.setCustomPopupListener(this);
		CustomPopup.startCustomPopup(this, "YOUR_ADMIXER_APP_KEY");
	}

	@Override
	protected void onDestroy() {
		CustomPopup.stopCustomPopup();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		appFinish();
	}

	/**
	 * checkDevice and checkManifest run before any registration call; registration is requested
	 * only when getRegistrationId returns an empty string, otherwise the id is just logged.
	 */
	public void registerGcm() {
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);
		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(this);

		String regId = GCMRegistrar.getRegistrationId(this);
		CommonUtil.logMessage("Zoomanji::gcm_id : " + regId);

		if (regId.equals("")) {
			// Automatically registers application on startup.
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {
			// Device is already registered on GCM.
			CommonUtil.logMessage("Zoomanji::Registered");
		}
	}

	private void appFinish() {
		// Defaults to 0 when nothing is stored, so the first back press always shows the app list
		// dialog.
		long never_again_millis = mConfig.getLong("never_again_apps", 0L);
		
		// Only a stored time still in the future picks the plain dialog, e.g. a value saved at
		// time T keeps it until T plus one week.
		if (never_again_millis > Calendar.getInstance().getTimeInMillis())
			appSimpleFinish();
		else
			appAppListFinish();
	}

	private void appSimpleFinish() {
		// The builder is made once and kept; show() creates a new dialog from it on each back
		// press.
		if (dlgSimpleFinish == null) {
			dlgSimpleFinish = new AlertDialog.Builder(this).setTitle(getString(R.string.title_dialog_finish))
			.setPositiveButton(getString(R.string.button_confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Calls the superclass's onBackPressed directly, since this class's override
					// would only open the dialog again.
					Zoomanji.super.onBackPressed();
				}
			}).setNegativeButton(getString(R.string.button_cancel), null);
		}
		dlgSimpleFinish.show();
	}

	private void appAppListFinish() {
		// Everything in this block runs once per activity instance, so the entries are added and
		// the request is sent only the first time this dialog is needed.
		if (dlgAppListFinish == null) {
			layApps = (LinearLayout) View.inflate(this, R.layout.dialog_apps, null);
			grdApps = (GridView) layApps.findViewById(R.id.grd_apps);
			chkWeek = (CheckBox) layApps.findViewById(R.id.chk_week);

			grdApps.setOnItemClickListener(mItemClickListener);

	        // Ten AppsDTO objects with empty fields are added to the inherited arrApps before the
	        // adapter is built, so the grid starts with ten empty cells.
	        for (int i = 0; i < 10; i++) {
            	AppsDTO dto = new AppsDTO();            	
            	dto.setApp_id("");
            	dto.setApp_icon("");
            	dto.setTitle("");
            	dto.setContent("");
            	dto.setStore_link("");
            	dto.setDp_order("");
            	arrApps.add(dto);
            }	        
	        adtApps = new AppsListAdapter(this, R.layout.apps_list_item, arrApps);
	        grdApps.setAdapter(adtApps);

	        httpRecommendedApps("am", lang_cd);

	        dlgAppListFinish = new AlertDialog.Builder(this).setTitle(getString(R.string.title_dialog_finish)).setView(layApps)
				.setPositiveButton(getString(R.string.button_finish), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 1000 * 60 * 60 * 24 * 7 is 604,800,000 ms, one week, which still fits in
						// an int before the long addition.
						if (chkWeek.isChecked())
							setSharedPreferences(mConfig, "never_again_apps", Calendar.getInstance().getTimeInMillis() + 1000 * 60 * 60 * 24 * 7);
						Zoomanji.super.onBackPressed();
					}
				}).setNegativeButton(getString(R.string.button_cancel), null).create();			
		}
		dlgAppListFinish.show();
	}

	View.OnClickListener mClickButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
				case R.id.btn_zoomanjin :
					intent = new Intent(Zoomanji.this, ZoomanjiWheelActivity.class);
					break;
				case R.id.btn_apps :
					intent = new Intent(Zoomanji.this, AppsActivity.class);
					break;
				case R.id.btn_info :
					intent = new Intent(Zoomanji.this, InfoActivity.class);
					break;
				default :
					return ;
			}
			startActivity(intent);
		}
	};

	@Override
	protected boolean enableMessage() {
		return false;
	}

	@Override
	public void onShowCustomPopup(String name) {

	}

	@Override
	public void onHasNoCustomPopup() {

	}

	@Override
	public void onCloseCustomPopup(String name) {

	}

	@Override
	public void onWillCloseCustomPopup(String name) {

	}

	@Override
	public void onWillShowCustomPopup(String name) {

	}

	@Override
	public void onStartedCustomPopup() {

	}
}
