/*
 * Asks the user to accept a disclaimer and returns the choice to the caller through the activity
 * result. Agreeing sets result code 100 with flag true. Disagreeing from the button or the Back
 * key sets 1005 with flag true, logs out and finishes. Without a login URL the layout is never set
 * and AppUtils.openMainMenuFlag is called instead.
 */
package com.valletro.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;
import com.valletro.dzh.MWinner;

import java.util.List;

public class EnterpriseDisclaimerActivity extends EnterpriseBaseActivity {
    private Button agreeButton;
    private Button disagreeButton;

    @Override
    public final void handleResult(String requestId, List data) {
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.button_i_agree:
                intent = new Intent();
                intent.putExtra("flag", true);
                setResult(100, intent);
                finish();
                break;
            case R.id.button_i_disagree:
                exitWithDisagreement();
                break;
            default:
                // Clicks on any other view go to the base class handler.
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialized is set before the login URL check, so it holds on both paths.
        super.initialized = true;
        if (((MWinner) super.getApplication()).getLoginUrl() == null) {
            AppUtils.openMainMenuFlag(this, 101, false);
        } else {
            super.setContentView(R.layout.enterprise_disclaimer);
            super.initViews();
            this.agreeButton = (Button) super.findViewById(R.id.button_i_agree);
            this.agreeButton.setOnClickListener(this);
            this.disagreeButton = (Button) super.findViewById(R.id.button_i_disagree);
            this.disagreeButton.setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Returning true for every key, not only Back, consumes all key-down events on this
        // screen.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.d("Test", "onBackPressed disagreeDisclaimer");
                exitWithDisagreement();
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyUp(final int keyCode, KeyEvent event) {
        boolean exit;
        switch (keyCode) {
            // Releasing Back sets result 100 with flag false and finishes; other keys are left to
            // the base class.
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                intent.putExtra("flag", false);
                setResult(100, intent);
                finish();
                exit = true;
                break;
            default:
                exit = super.onKeyUp(keyCode, event);
                break;
        }
        return exit;
    }

    private void exitWithDisagreement() {
	Intent intent = new Intent();
	intent.putExtra("flag", true);
	setResult(1005, intent);
	// setResult comes before finish so the caller receives this result.
	logout();
	finish();
    }
}
