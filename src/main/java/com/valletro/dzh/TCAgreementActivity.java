/*
 * Shows the terms-and-conditions screen with agree and disagree buttons. Agreeing records and
 * saves acceptance, then opens the main menu with flag 0. Disagreeing shows a one-button dialog
 * and keeps the user here. Without a login URL, the screen routes with flag 101 instead.
 */
package com.valletro.dzh;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.valletro.android.AppUtils;
import com.valletro.android.SettingsHelper;
import com.valletro.android.bs.R;

import java.util.List;

public class TCAgreementActivity extends BaseActivity implements View.OnClickListener {

    private Button agreeButton;
    private Button disagreeButton;

    @Override
    public final void handleResult(String requestUrl, List result) {
    }

    @Override
    public void onClick(View view) {
        // Unlike the sibling screens, super.onClick runs only for views other than the two
        // agreement buttons.
        switch (view.getId()) {
        case R.id.button_tc_agree:
            settings.setTermsAccepted(true);
            // Acceptance is saved before navigating, so it persists even if the next screen fails.
            SettingsHelper.saveSettings(this, settings);
            AppUtils.openMainMenuFlag(TCAgreementActivity.this, 0, false);
            break;
        case R.id.button_tc_disagree:
            // The dialog has no click listener, so pressing OK only closes the dialog and does not
            // leave the screen.
            alertDialog = AppUtils.createSimpleDialog((Context) TCAgreementActivity.this,
                    getString(R.string.tc_accept_term),
                    getString(R.string.ok), (DialogInterface.OnClickListener) null);
            alertDialog.show();
            break;
        default:
            super.onClick(view);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (((MWinner) getApplication()).getLoginUrl() == null) {
            AppUtils.openMainMenuFlag(TCAgreementActivity.this, 101, false);
        } else {
            setContentView(R.layout.t_c_agreement);
            super.initViews();

            // Clears the base class keepSession flag for this screen, as ThemeActivity does in
            // setup mode.
            keepSession = false;

            agreeButton = (Button) this.findViewById(R.id.button_tc_agree);
            disagreeButton = (Button) this.findViewById(R.id.button_tc_disagree);
            agreeButton.setOnClickListener(this);
            disagreeButton.setOnClickListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown on this screen.
        return false;
    }
}
