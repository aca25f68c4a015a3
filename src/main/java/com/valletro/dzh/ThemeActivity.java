/*
 * Lets the user pick the default theme (0) or the dark theme (1) with two radio buttons, each
 * inside a clickable row, and shows a preview image. The change button stores the choice in
 * settings and under "theme" in the "MWinner" preferences. It then either continues setup at
 * UpDownColorActivity or opens the main menu with flag 0. Setup mode comes from the "setup" bundle
 * flag; it also clears keepSession and hides the main menu bar.
 */
package com.valletro.dzh;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;

import java.util.List;

public class ThemeActivity extends BaseActivity implements View.OnClickListener {

    private View defaultLayout;
    private RadioButton defaultRadio;
    private View darkLayout;
    private RadioButton darkRadio;
    private ImageView demoImage;
    private Button changeButton;

    private boolean setupMode = false;

    @Override
    public final void handleResult(String requestUrl, List result) {
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        // A row click is turned into a radio click, which calls onClick again with the radio's id,
        // so both ways of choosing share one branch.
        case R.id.layout_default:
            defaultRadio.performClick();
            break;
        case R.id.radio_button_default:
            // Both radios are set by hand so exactly one stays checked and the preview matches it.
            defaultRadio.setChecked(true);
            darkRadio.setChecked(false);
            demoImage.setImageResource(R.drawable.demo_theme_default);
            break;
        case R.id.layout_dark:
            darkRadio.performClick();
            break;
        case R.id.radio_button_dark:
            defaultRadio.setChecked(false);
            darkRadio.setChecked(true);
            demoImage.setImageResource(R.drawable.demo_theme_dark);
            break;
        case R.id.button_change:
            // If neither radio is checked, theme 0 (default) is stored.
            int theme = 0;
            if (defaultRadio.isChecked()) {
                theme = 0;
            } else if (darkRadio.isChecked()) {
                theme = 1;
            }
            settings.setTheme(theme);
            // The theme is written to preferences with commit, which writes synchronously, before
            // the next screen starts.
            SharedPreferences.Editor editor = getSharedPreferences("MWinner", MODE_PRIVATE).edit();
            editor.putInt("theme", settings.getTheme());
            editor.commit();
            if (setupMode) {
                Bundle bundle = new Bundle();
                // Passing "setup" true keeps the next screen in setup mode.
                bundle.putBoolean("setup", true);
                AppUtils.startActivityDirect(this,
                        UpDownColorActivity.class, false, bundle);
            } else {
                AppUtils.openMainMenuFlag(ThemeActivity.this, 0, false);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (((MWinner) getApplication()).getLoginUrl() == null) {
            AppUtils.openMainMenuFlag(ThemeActivity.this, 101, false);
        } else {
            setContentView(R.layout.theme);
            super.initViews();

            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null) {
                // Without a bundle, setupMode stays false and the screen returns to the main menu
                // after saving.
                setupMode = bundle.getBoolean("setup");
            }
            if (setupMode) {

                keepSession = false;

                mainMenuBar.setVisibility(View.GONE);
            }

            defaultLayout = this.findViewById(R.id.layout_default);
            defaultLayout.setOnClickListener(this);
            darkLayout = this.findViewById(R.id.layout_dark);
            darkLayout.setOnClickListener(this);
            defaultRadio = (RadioButton) this
                    .findViewById(R.id.radio_button_default);
            defaultRadio.setOnClickListener(this);
            darkRadio = (RadioButton) this.findViewById(R.id.radio_button_dark);
            darkRadio.setOnClickListener(this);
            changeButton = (Button) this.findViewById(R.id.button_change);
            changeButton.setOnClickListener(this);

            demoImage = (ImageView) this.findViewById(R.id.image_view_demo);

            // A theme of -1 is shown as the default. Any value other than -1, 0 or 1 leaves the
            // radios as the layout sets them and leaves the preview unset.
            if (settings.getTheme() == 0 || settings.getTheme() == -1) {
                defaultRadio.setChecked(true);
                darkRadio.setChecked(false);
                demoImage.setImageResource(R.drawable.demo_theme_default);
            } else if (settings.getTheme() == 1) {
                defaultRadio.setChecked(false);
                darkRadio.setChecked(true);
                demoImage.setImageResource(R.drawable.demo_theme_dark);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
