/*
 * Shows twelve animal buttons and opens FortuneActivity for the one tapped. onCreate binds each
 * button to the single shared listener mClickButton and applies the base class's sizing helpers to
 * the layout, the image and each button. The listener turns the button id into an index from 0 to
 * 11 and passes it along as the "ANIMAL_INDEX" extra.
 */
package com.valnelin.Zoomanji;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class SeeothersActivity extends AdmixerActivity {
	private Button btnPegasus, btnSheep, btnElephant, btnLion, btnTiger, btnCheetah, btnPanther, btnWolf;
	private Button btnDeer, btnKoala, btnRaccoon, btnMonkey;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.seeothers);

		btnPegasus = (Button) findViewById(R.id.btn_pegasus);
		btnSheep = (Button) findViewById(R.id.btn_sheep);
		btnElephant = (Button) findViewById(R.id.btn_elephant);
		btnLion = (Button) findViewById(R.id.btn_lion);
		btnTiger = (Button) findViewById(R.id.btn_tiger);
		btnCheetah = (Button) findViewById(R.id.btn_cheetah);
		btnPanther = (Button) findViewById(R.id.btn_panther);
		btnWolf = (Button) findViewById(R.id.btn_wolf);
		btnDeer = (Button) findViewById(R.id.btn_deer);
		btnKoala = (Button) findViewById(R.id.btn_koala);
		btnRaccoon = (Button) findViewById(R.id.btn_raccoon);
		btnMonkey = (Button) findViewById(R.id.btn_monkey);

		btnPegasus.setOnClickListener(mClickButton);
		btnSheep.setOnClickListener(mClickButton);
		btnElephant.setOnClickListener(mClickButton);
		btnLion.setOnClickListener(mClickButton);
		btnTiger.setOnClickListener(mClickButton);
		btnCheetah.setOnClickListener(mClickButton);
		btnPanther.setOnClickListener(mClickButton);
		btnWolf.setOnClickListener(mClickButton);
		btnDeer.setOnClickListener(mClickButton);
		btnKoala.setOnClickListener(mClickButton);
		btnRaccoon.setOnClickListener(mClickButton);
		btnMonkey.setOnClickListener(mClickButton);

		setPadding(R.id.lay_main, 0, 55, 0, 0);
		setImageViewSize(R.id.img_allsigns);
		setButtonSize(R.id.btn_pegasus);
		setButtonSize(R.id.btn_sheep);
		setButtonSize(R.id.btn_elephant);
		setButtonSize(R.id.btn_lion);
		setButtonSize(R.id.btn_tiger);
		setButtonSize(R.id.btn_cheetah);
		setButtonSize(R.id.btn_panther);
		setButtonSize(R.id.btn_wolf);
		setButtonSize(R.id.btn_deer);
		setButtonSize(R.id.btn_koala);
		setButtonSize(R.id.btn_raccoon);
		setButtonSize(R.id.btn_monkey);
		setControl(false);
	}

	/**
	 * Because all twelve buttons share this one listener, the view id is the only way to tell
	 * which was tapped.
	 */
	View.OnClickListener mClickButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The mapping is a permutation: each index from 0 to 11 belongs to exactly one button,
			// e.g. btn_cheetah gives 0 and btn_lion gives 11, so the index does not follow the
			// order in which the buttons are declared.
			int nAni = -1;
			switch (v.getId()) {
				case R.id.btn_pegasus :
					nAni = 10;
					break;
				case R.id.btn_sheep :
					nAni = 9;
					break;
				case R.id.btn_elephant :
					nAni = 7;
					break;
				case R.id.btn_lion :
					nAni = 11;
					break;
				case R.id.btn_tiger :
					nAni = 5;
					break;
				case R.id.btn_cheetah :
					nAni = 0;
					break;
				case R.id.btn_panther :
					nAni = 4;
					break;
				case R.id.btn_wolf :
					nAni = 8;
					break;
				case R.id.btn_deer :
					nAni = 6;
					break;
				case R.id.btn_koala :
					nAni = 3;
					break;
				case R.id.btn_raccoon :
					nAni = 1;
					break;
				case R.id.btn_monkey :
					nAni = 2;
					break;
				// Any other view id returns without starting an activity.
				default :
					return ;
			}
			if (nAni > -1) {
				Intent intent = new Intent(SeeothersActivity.this, FortuneActivity.class);
				// Changing the mapping above changes which index FortuneActivity receives for each
				// button.
				intent.putExtra("ANIMAL_INDEX", nAni);
				startActivity(intent);				
			}
		}
	};
}
