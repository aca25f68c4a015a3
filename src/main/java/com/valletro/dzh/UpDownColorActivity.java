/*
 * Lets the user pick how rising and falling prices are colored, green up and red down (0) or red
 * up and green down (1), with a preview image that follows the choice. onCreate checks the
 * selection from the saved value, and each row or radio tap keeps exactly one radio checked. The
 * change button saves the choice and returns to the main menu. A "setup" flag in the launch bundle
 * hides the main menu bar and clears keepSession.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.valletro.android.AppUtils;
import com.valletro.android.SettingsHelper;
import com.valletro.android.bs.R;

import java.util.List;

public class UpDownColorActivity extends BaseActivity implements
		View.OnClickListener {

	private View greenUpRedDownLayout;
	private View redUpGreenDownLayout;
	private RadioButton greenUpRadio;
	private RadioButton redUpRadio;
	private Button changeButton;
	private ImageView demoImage;
	/**
	 * Read from the launch bundle; false when no bundle is present.
	 */
	private boolean setupMode = false;

	@Override
	public final void handleResult(String url, List content) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login URL the activity hands off to the main menu and returns before any view
		// is set up.
		if (((MWinner) getApplication()).getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
			return;
		}

		setContentView(R.layout.up_down_color);
		super.initViews();

		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			setupMode = bundle.getBoolean("setup");
		}

		if (setupMode) {
			keepSession = false;
			mainMenuBar.setVisibility(View.GONE);
		}

		greenUpRedDownLayout = findViewById(R.id.layout_green_up_red_down);
		greenUpRedDownLayout.setOnClickListener(this);
		redUpGreenDownLayout = findViewById(R.id.layout_red_up_green_down);
		redUpGreenDownLayout.setOnClickListener(this);
		greenUpRadio = (RadioButton) findViewById(R.id.radio_button_green_up_red_down);
		greenUpRadio.setOnClickListener(this);
		redUpRadio = (RadioButton) findViewById(R.id.radio_button_red_up_green_down);
		redUpRadio.setOnClickListener(this);
		changeButton = (Button) findViewById(R.id.button_change);
		changeButton.setOnClickListener(this);
		demoImage = (ImageView) findViewById(R.id.image_view_demo);

		// A saved 0 or -1 shows green up; 1 shows red up; any other value leaves the radios and
		// image as the layout defines them.
		if (settings.getUpDownColor() == 0 || settings.getUpDownColor() == -1) {
			greenUpRadio.setChecked(true);
			redUpRadio.setChecked(false);
			demoImage
					.setImageResource(R.drawable.demo_color_green_up_red_down);
		} else if (settings.getUpDownColor() == 1) {
			greenUpRadio.setChecked(false);
			redUpRadio.setChecked(true);
			demoImage
					.setImageResource(R.drawable.demo_color_red_up_green_down);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}


	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.button_change:
			// 0: green up / red down, 1: red up / green down
			int color = 0;
			if (greenUpRadio.isChecked()) {
				color = 0;
			} else if (redUpRadio.isChecked()) {
				color = 1;
			}

			AppUtils.broadcastLatestCode(UpDownColorActivity.this, "");
			settings.setUpDownColor(color);
			SettingsHelper.saveSettings(this, settings);

			AppUtils.openMainMenuFlag(this, 0, false);
			break;
		// Row taps click their radio, so the radio case below does the checking and the preview
		// change.
		case R.id.layout_green_up_red_down:
			greenUpRadio.performClick();
			break;
		case R.id.radio_button_green_up_red_down:
			// Each radio case sets both buttons explicitly, so exactly one stays checked whatever
			// grouping the layout has.
			greenUpRadio.setChecked(true);
			redUpRadio.setChecked(false);
			demoImage
					.setImageResource(R.drawable.demo_color_green_up_red_down);
			break;
		case R.id.layout_red_up_green_down:
			redUpRadio.performClick();
			break;
		case R.id.radio_button_red_up_green_down:
			greenUpRadio.setChecked(false);
			redUpRadio.setChecked(true);
			demoImage
					.setImageResource(R.drawable.demo_color_red_up_green_down);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
