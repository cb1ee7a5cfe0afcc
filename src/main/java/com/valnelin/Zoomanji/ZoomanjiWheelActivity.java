/*
 * Shows a rotating wheel image and a pulsing start button; pressing the button opens a dialog with
 * year, month and day spinners preselected from the birth date saved in mConfig. On OK the chosen
 * strings are saved, checked as a real calendar date, and turned into a value from 1 to 60 through
 * a table keyed by year modulo 9 and month plus the day. That value is grouped into an index from
 * 0 to 11, which starts FortuneActivity as the "ANIMAL_INDEX" extra. An invalid date shows an
 * error dialog whose button reopens the picker. The lifecycle callbacks restart the animations on
 * return and clear them when the screen is paused or stopped.
 */
package com.valnelin.Zoomanji;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ZoomanjiWheelActivity extends AdmixerActivity {
	/**
	 * Preference keys for the last birth date entered; values are stored as unpadded strings such
	 * as "1980" or "6" so they match the spinner entries exactly.
	 */
	public static final String BIRTH_YEAR = "birth_year";
	public static final String BIRTH_MONTH = "birth_month";
	public static final String BIRTH_DAY = "birth_day";
	
	/**
	 * Both stay null until onCreate loads them; the lifecycle methods check them before starting
	 * or clearing animations on the views.
	 */
	private Animation ani_rotate = null;
	private Animation ani_alpha = null;
	
	private ImageView 	imgWheel;
	private Button 		btnStart;
	private Spinner		spnYear;
	private Spinner		spnMonth;
	private Spinner		spnDay;
	private ArrayAdapter<String> adYear;
	private ArrayAdapter<String> adMonth;
	private ArrayAdapter<String> adDay;

	/**
	 * Dispatches on the clicked view's id; only btn_start is handled, and it opens the birth date
	 * dialog.
	 */
	View.OnClickListener mClickButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_start :
                showDatePicker();
                
                break;
            }
        }
    };
    
    /**
     * Deliberately does nothing: the spinner choices are read only when the dialog's OK button is
     * pressed.
     */
    AdapterView.OnItemSelectedListener mSelectedSpinner = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView, so this call
		// must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zoomanji_wheel);
		
		//set rotate animation to wheel.
		ani_rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
		imgWheel = (ImageView)findViewById(R.id.img_wheel);
		imgWheel.startAnimation(ani_rotate);
		
		//set alpha animation to button.
		ani_alpha = AnimationUtils.loadAnimation(this, R.anim.alpha);
		btnStart = (Button)findViewById(R.id.btn_start);
		btnStart.startAnimation(ani_alpha);
		btnStart.setOnClickListener(mClickButton);
		
		final int HEADER_HEIGHT = 60;
		
		// The helpers called here and below are inherited from AdmixerActivity; this one gives
		// lay_main a top padding of 60 and leaves the other sides at zero.
		setPadding(R.id.lay_main, 0, HEADER_HEIGHT, 0, 0);
		
		setImageViewSize(R.id.img_description);
		setImageViewSize(R.id.img_wheel_bg);
		setImageViewSize(R.id.img_wheel);
		setButtonSize(R.id.btn_start);
		setControl(false);
	}
    
    /**
     * Animations cleared in onPause and onStop do not resume by themselves, so they are started
     * again when the activity comes back.
     */
    protected void onRestart() {
    	if(ani_rotate != null)
    		imgWheel.startAnimation(ani_rotate);
    	
    	if(ani_alpha != null)
    		btnStart.startAnimation(ani_alpha);
    	
		super.onRestart();
	}

	protected void onResume() {
		if(ani_rotate != null)
    		imgWheel.startAnimation(ani_rotate);
    	
    	if(ani_alpha != null)
    		btnStart.startAnimation(ani_alpha);
    	
		super.onResume();
	}
    
	/**
	 * Clearing stops the wheel and button from animating while the screen is not in front;
	 * onResume starts them again.
	 */
	protected void onPause() {
		if(ani_rotate != null)
			imgWheel.clearAnimation();
    	
    	if(ani_alpha != null)
    		btnStart.clearAnimation();
    	
		super.onPause();
	}
	
	protected void onStop() {
		if(ani_rotate != null)
			imgWheel.clearAnimation();
    	
    	if(ani_alpha != null)
    		btnStart.clearAnimation();
    	
		super.onStop();
	}

	/**
	 * Builds the year entries from 1910 up to and including the current calendar year, ascending,
	 * so index 0 is "1910" and the list holds (current year - 1909) entries.
	 */
	private String[] getYears() {
		ArrayList<String> arrayYear = new ArrayList<String>();
    	Calendar c = Calendar.getInstance();
    	int endYear = c.get(Calendar.YEAR);
    	
    	for (int i=1910; i<=endYear; i++ ) {
    		arrayYear.add(String.valueOf(i));
        }
    	
    	// toArray fills the presized array and returns it, giving a plain String[] the adapter can
    	// take.
    	String[] arr = new String[arrayYear.size()];
		arr = arrayYear.toArray(arr);
		return arr;
    }
    
    /**
     * Months are "1" to "12" with no leading zero, matching the format the date check and
     * preferences use.
     */
    private String[] getMonths() {
    	ArrayList<String> arrayMonth = new ArrayList<String>();
    	int endMonth = 12;
    	
    	for (int i=1; i<=endMonth; i++ ) {
    		arrayMonth.add(String.valueOf(i));
        }
    	
    	String[] arr = new String[arrayMonth.size()];
		arr = arrayMonth.toArray(arr);
		return arr;
    }
    
    /**
     * Always offers "1" to "31" whatever the month; impossible combinations such as 2.30 are
     * rejected later by isDate.
     */
    private String[] getDays() {
    	ArrayList<String> arrayDay = new ArrayList<String>();
    	int endDay = 31;
    	
    	for (int i=1; i<=endDay; i++ ) {
    		arrayDay.add(String.valueOf(i));
        }
    	
    	String[] arr = new String[arrayDay.size()];
		arr = arrayDay.toArray(arr);
		return arr;
    }
	
    /**
     * Linear search returning the position of s, or 0 when it is absent, so an unexpected saved
     * value preselects the first entry ("1910" or "1"); a null s would throw.
     */
    private int getIndex(String[] array, String s) {
    	int idx = 0;
    	
    	for (int i=0; i<array.length; i++) {
    		if (s.equals(array[i])) {
    			idx = i; break;
    		}
    	}
    	
    	return idx;
    }

	/**
	 * Returns false when the text is not a real date under "yyyy.MM.dd"; for example "1981.2.29"
	 * fails, while "1980.2.29" passes because 1980 is a leap year.
	 */
	private boolean isDate(String szDate) {
		boolean bResult = true;
		String szFormat = "yyyy.MM.dd";

		// The default constructor's locale pattern is replaced immediately by applyPattern below.
		SimpleDateFormat oDateFormat = new SimpleDateFormat();

		oDateFormat.applyPattern(szFormat);
		// Strict parsing rejects impossible dates
		oDateFormat.setLenient(false);

		try {
			// Single-digit months and days such as "1980.6.1" still parse, because the dots
			// separate each numeric field.
			oDateFormat.parse(szDate);
		} catch (ParseException oException) {
			bResult = false;
		}

		return bResult;
	}
	
	/**
	 * The button reopens the birth date dialog, so a rejected entry leads straight back to
	 * correcting it.
	 */
	protected void showErrorMessage(String message) {
		new AlertDialog.Builder(this)
	    .setTitle(getString(R.string.error_title))
	    .setMessage(message)
	    .setPositiveButton(getString(R.string.error_button),
	            new DialogInterface.OnClickListener() {
	                public void onClick(
	                		DialogInterface dialog, int whichButton
	                ) {
	                	showDatePicker();
	                }
	            }
	    )
	    .show();
	}
	
    // Base value chosen by (year % 9) and month, plus the day, wrapped into 1..60
    private int getBirthValue(int yy, int mm, int dd) {
		int retVal = 0, cnt = 0;
		
		// For positive years yy % 9 is 0 to 8, so every year selects one of the inner tables; a
		// month outside 1 to 12 would leave cnt at 0.
		switch (yy % 9) {
    	case 0 :
    		switch(mm) {
    		case 1 : cnt = 9; break;
    		case 2 : cnt = 40; break;
    		case 3 : cnt = 14; break;
    		case 4 : cnt = 40; break;
    		case 5 : cnt = 10; break;
    		case 6 : cnt = 41; break;
    		case 7 : cnt = 11; break;
    		case 8 : cnt = 42; break;
    		case 9 : cnt = 13; break;
    		case 10 : cnt = 43; break;
    		case 11 : cnt = 14; break;
    		case 12 : cnt = 44; break;  
    		}    		
    		break;
    	case 1 :
    		switch(mm) {
    		case 1 : cnt = 15; break;
    		case 2 : cnt = 46; break;
    		case 3 : cnt = 19; break;
    		case 4 : cnt = 45; break;
    		case 5 : cnt = 15; break; 
    		case 6 : cnt = 46; break; 
    		case 7 : cnt = 16; break; 
    		case 8 : cnt = 47; break;
    		case 9 : cnt = 18; break; 
    		case 10 : cnt = 48; break; 
    		case 11 : cnt = 19; break; 
    		case 12 : cnt = 49; break;  
    		}
    		break;
    	case 2 :
    		switch(mm) {
    		case 1 : cnt = 20; break;
    		case 2 : cnt = 51; break;
    		case 3 : cnt = 24; break;
    		case 4 : cnt = 50; break;
    		case 5 : cnt = 20; break;
    		case 6 : cnt = 51; break;
    		case 7 : cnt = 21; break;
    		case 8 : cnt = 52; break;
    		case 9 : cnt = 23; break; 
    		case 10 : cnt = 53; break;
    		case 11 : cnt = 24; break;
    		case 12 : cnt = 54; break;  
    		}
    		break;
    	case 3 :
    		switch(mm) {
    		case 1 : cnt = 25; break;
    		case 2 : cnt = 56; break;
    		case 3 : cnt = 1; break; 
    		case 4 : cnt = 55; break;
    		case 5 : cnt = 25; break; 
    		case 6 : cnt = 56; break; 
    		case 7 : cnt = 26; break; 
    		case 8 : cnt = 57; break;
    		case 9 : cnt = 28; break; 
    		case 10 : cnt = 58; break; 
    		case 11 : cnt = 29; break; 
    		case 12 : cnt = 59; break;  
    		}
    		break;
    	case 4 :
    		switch(mm) {
    		case 1 : cnt = 43; break; 
    		case 2 : cnt = 14; break;
    		case 3 : cnt = 42; break; 
    		case 4 : cnt = 13; break;
    		case 5 : cnt = 43; break; 
    		case 6 : cnt = 14; break; 
    		case 7 : cnt = 44; break; 
    		case 8 : cnt = 15; break;
    		case 9 : cnt = 46; break; 
    		case 10 : cnt = 16; break; 
    		case 11 : cnt = 47; break; 
    		case 12 : cnt = 17; break;  
    		}
    		break;
    	case 5 :
    		switch(mm) {
    		case 1 : cnt = 48; break;
    		case 2 : cnt = 19; break;
    		case 3 : cnt = 48; break;
    		case 4 : cnt = 19; break;
    		case 5 : cnt = 49; break;
    		case 6 : cnt = 20; break;
    		case 7 : cnt = 50; break; 
    		case 8 : cnt = 21; break; 
    		case 9 : cnt = 52; break; 
    		case 10 : cnt = 22; break;
    		case 11 : cnt = 53; break; 
    		case 12 : cnt = 23; break;   
    		}
    		break;
    	case 6 :
    		switch(mm) {
    		case 1 : cnt = 54; break;
    		case 2 : cnt = 25; break;
    		case 3 : cnt = 53; break;
    		case 4 : cnt = 24; break;
    		case 5 : cnt = 54; break;
    		case 6 : cnt = 25; break;
    		case 7 : cnt = 55; break;
    		case 8 : cnt = 26; break;
    		case 9 : cnt = 57; break;
    		case 10 : cnt = 27; break; 
    		case 11 : cnt = 58; break; 
    		case 12 : cnt = 28; break;  
    		}
    		break;
    	case 7 :
    		switch(mm) {
    		case 1 : cnt = 59; break;
    		case 2 : cnt = 30; break;
    		case 3 : cnt = 3; break; 
    		case 4 : cnt = 29; break;
    		case 5 : cnt = 59; break; 
    		case 6 : cnt = 30; break; 
    		case 7 : cnt = 0; break;
    		case 8 : cnt = 31; break;
    		case 9 : cnt = 2; break; 
    		case 10 : cnt = 32; break; 
    		case 11 : cnt = 3; break; 
    		case 12 : cnt = 33; break;  
    		}
    		break;
    	case 8 :
    		switch(mm) {
    		case 1 : cnt = 4; break;
    		case 2 : cnt = 35; break;
    		case 3 : cnt = 9; break;
    		case 4 : cnt = 34; break;
    		case 5 : cnt = 4; break; 
    		case 6 : cnt = 35; break;
    		case 7 : cnt = 5; break;
    		case 8 : cnt = 36; break;
    		case 9 : cnt = 7; break;
    		case 10 : cnt = 37; break;
    		case 11 : cnt = 8; break;
    		case 12 : cnt = 38; break;   
    		}
    		break;
    	}
		
		// Worked example: 1980 % 9 is 0 and month 6 gives cnt 41, so day 1 gives 42; for
		// 1980.12.31, 44 + 31 = 75, which wraps to 15.
		retVal = cnt+dd;
		
		// One subtraction is enough: the largest base is 59 and the largest day is 31, so the sum
		// never exceeds 90 and ends at most 30 after wrapping; the smallest base is 0, so the
		// result is at least 1.
		if (retVal > 60) {
			retVal = retVal - 60; 
    	}
		
		return retVal;
    }
	
    /**
     * Groups each value from 1 to 60 into one of twelve indices from 0 to 11; every value in that
     * range appears in exactly one case, so the default is reached only for values outside it.
     */
    private int getAnimalIndex(int value) {
		int anim_id;
		
		switch (value) {
		case 1 : case 7 : case 32 : case 42 : case 48 :
			anim_id = 0; break;
		case 2 : case 8 : case 41 : case 47 :
			anim_id = 1; break;  
		case 3 : case 9 : case 15 : case 34 : case 40 : case 46 :
			anim_id = 2; break; 
		case 4 : case 10 : case 16 : case 33 : case 39 : case 45 :
			anim_id = 3; break; 
		case 5 : case 44 : case 50 : case 53 : case 56 : case 59 :
			anim_id = 4; break; 
		case 6 : case 43 : case 49 : case 54 : case 55 : case 60 :
			anim_id = 5; break; 
		case 11 : case 17 : case 38 :
			anim_id = 6; break; 
		case 12 : case 18 : case 31 : case 37 :
			anim_id = 7; break; 
		case 13 : case 19 : case 24 : case 25 : case 30 : case 36 :
			anim_id = 8; break; 
		case 14 : case 20 : case 23 : case 26 : case 29 : case 35 :
			anim_id = 9; break; 
		case 21 : case 22 : case 27 : case 28 : case 57 : case 58 :
			anim_id = 10; break; 
		case 51 : case 52 :
			anim_id = 11; break; 
		default :
			anim_id = 0; break;
		}
		
		return anim_id;
	}
	
    /**
     * Rebuilds the dialog and its adapters on every call; the spinner fields are reassigned each
     * time, and the OK handler reads the ones created by this call.
     */
    private void showDatePicker() {
    	//생년 불러오는 부분
    	final String[] array_y = getYears();
    	final String[] array_m = getMonths();
    	final String[] array_d = getDays();
    	// Defaults apply when nothing is saved yet; they must be written exactly as the list
    	// entries are, or getIndex falls back to position 0.
    	String birth_y = mConfig.getString(BIRTH_YEAR, "1980"); 
    	String birth_m = mConfig.getString(BIRTH_MONTH, "6"); 
    	String birth_d = mConfig.getString(BIRTH_DAY, "1"); 
    	int index_y = getIndex(array_y, birth_y);
    	int index_m = getIndex(array_m, birth_m);
    	int index_d = getIndex(array_d, birth_d);
    	
    	// The spinners are looked up inside this inflated dialog layout, not in the activity's
    	// content view.
    	final LinearLayout linear = (LinearLayout)View.inflate(this,
                R.layout.dialog_birth, null);

    	adYear = new ArrayAdapter<String>(this, 
    									android.R.layout.simple_spinner_item,
    									array_y);
    	adYear.setDropDownViewResource(
    				android.R.layout.simple_spinner_dropdown_item);
    	spnYear = (Spinner) linear.findViewById(R.id.spn_year);
    	spnYear.setOnItemSelectedListener(mSelectedSpinner);
    	spnYear.setAdapter(adYear);
    	// The selection is set after the adapter, because the index refers to the adapter's items.
    	spnYear.setSelection(index_y);
    	
    	adMonth = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item,
				array_m);
    	adMonth.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
    	spnMonth = (Spinner) linear.findViewById(R.id.spn_month);
    	spnMonth.setOnItemSelectedListener(mSelectedSpinner);
    	spnMonth.setAdapter(adMonth);
    	spnMonth.setSelection(index_m);
    	
    	adDay = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item,
				array_d);
    	adDay.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
    	spnDay = (Spinner) linear.findViewById(R.id.spn_day);
    	spnDay.setOnItemSelectedListener(mSelectedSpinner);
    	spnDay.setAdapter(adDay);
    	spnDay.setSelection(index_d);
    	
    	new AlertDialog.Builder(this)
	    .setTitle(getString(R.string.title_enter_birth))
	    .setView(linear)
	    .setPositiveButton(getString(R.string.button_ok),
            new DialogInterface.OnClickListener() {
                public void onClick(
                		DialogInterface dialog, int whichButton
                ) {
                	// Selected positions index the same final arrays that back the adapters, so
                	// each position maps back to its displayed string.
                	String birth_y = 
                			array_y[spnYear.getSelectedItemPosition()];
                	String birth_m = 
                			array_m[spnMonth.getSelectedItemPosition()];
                	String birth_d = 
                			array_d[spnDay.getSelectedItemPosition()];
                	
                	// Saved before validation, so even an invalid date becomes the preselection
                	// when the error dialog reopens the picker.
                	setSharedPreferences(mConfig, BIRTH_YEAR, birth_y);
                	setSharedPreferences(mConfig, BIRTH_MONTH, birth_m);
                	setSharedPreferences(mConfig, BIRTH_DAY, birth_d);
                	
                	final String date_str = 
		        			birth_y + "." + birth_m + "." + birth_d;
		    		
		        	if (isDate(date_str)) {
		        		// parseInt cannot fail here, because every entry was produced by
		        		// String.valueOf of an int.
		        		int yy = Integer.parseInt(birth_y);
		        		int mm = Integer.parseInt(birth_m);
		        		int dd = Integer.parseInt(birth_d);
		        		
		        		// For example, 1980.6.1 gives value 42, and getAnimalIndex(42) returns 0.
		        		int value = getBirthValue(yy, mm, dd);
		        		int index = getAnimalIndex(value);
		        		
		            	Intent intent = new Intent(
	    	    							ZoomanjiWheelActivity.this, 
	    	    							FortuneActivity.class);
	    	    		
	    	    		// The group index from 0 to 11 travels to FortuneActivity under the key
	    	    		// "ANIMAL_INDEX".
	    	    		intent.putExtra("ANIMAL_INDEX", index);
	    	    		startActivity(intent);
		    		} else {
		    			showErrorMessage(
		    					getString(R.string.error_worng_birthday));
		    		}
                }
            }
    	)
	    .setNegativeButton(getString(R.string.button_cancel), null)
	    .show();
    }

}
