/*
 * Handles taps on the login screen, choosing by view id. The remember toggle and the login button
 * update the application's shared LoginInfo and save it to EnterpriseStore. Login and
 * second-password login then hand off to static network helpers of the login activity. The other
 * ids forward taps, open the landing page or show the change-password dialog.
 */
package com.valletro.enterprise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.valletro.android.AppConstants;
import com.valletro.android.EnterpriseStore;
import com.valletro.android.bs.R;
import com.valletro.android.model.LoginInfo;
import com.valletro.dzh.LandingActivity;
import com.valletro.dzh.MWinner;

final class LoginClickListener implements View.OnClickListener {
	
	final EnterpriseLoginActivity activity;
	
	LoginClickListener(EnterpriseLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		MWinner application = (MWinner) activity.getApplication();
		// This one object is changed by several cases below, and it reaches storage only through
		// the saveUser calls.
		LoginInfo info = application.getQuoteConfig();
		switch (v.getId()) {
			case R.id.text_view_type:
				activity.accountSpinner.performClick();
				break;
			case R.id.layout_remember:
				activity.rememberCheckBox.performClick();
				break;
			case R.id.check_box_remember:
				info.setRememberMe(activity.rememberCheckBox.isChecked());
				EnterpriseStore.saveUser(activity, info);
				application.setQuoteConfig(info);
				break;
			case R.id.button_login:
				// Both fields are checked before trimming, so a user id of only spaces passes here
				// and is empty after the trim below.
				if (!activity.userIdEditText.getText().toString().equals("")
				        && !activity.passwordEditText.getText().toString().equals("")) {
					info.setRememberMe(activity.rememberCheckBox.isChecked());
					// The stored id is normalised, so " ab12 " becomes "AB12", but the fetch below
					// gets the trimmed id without upper-casing.
					info.setUserId(activity.userIdEditText.getText().toString().trim().toUpperCase());
					String password = activity.passwordEditText.getText().toString();
					if (!password.equals(info.getPassword())) {
						info.setPassword(password);
					}
					EnterpriseStore.saveUser(activity, info);
					application.setQuoteConfig(info);
					activity.showProgress(R.string.login_in_progress);
					InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
					imm.hideSoftInputFromWindow(activity.passwordEditText.getWindowToken(), 0); 
					// Normal login goes on by fetching the server list for this id rather than by
					// calling requestLogin directly.
					EnterpriseLoginActivity.fetchServerList(activity, activity.userIdEditText.getText().toString().trim());
				} else {
					EnterpriseLoginActivity.displayResultDialog(activity, 1001, activity.getString(R.string.login_null_tip));
				}
				break;
			case R.id.button_second_pwd_login:
				// Id and password are read raw here, without the trim and upper-casing that the
				// normal login applies.
				String userId = activity.userIdEditText.getText().toString();
				String password = activity.passwordEditText.getText().toString();
				String secondPwd = "";
				// Joins only the enabled boxes in layout order, so boxes "a", disabled, "c" give
				// "ac".
				for (int i = 0; i < activity.secondPasswordInputLayout.getChildCount(); i ++) {
					View inputView = activity.secondPasswordInputLayout.getChildAt(i);
					EditText inputEditText = (EditText) inputView.findViewById(R.id.edit_text_input);
					if (inputEditText.isEnabled()) {
						secondPwd = secondPwd + inputEditText.getText().toString();
					}
				}
				activity.showProgress(R.string.login_in_progress);
				info.setUserId(userId);
				info.setPassword(password);
				info.setPendingMessage(activity.secondPasswordQuestionCode);
				info.setSecondPassword(secondPwd);
				InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
				imm.hideSoftInputFromWindow(activity.passwordEditText.getWindowToken(), 0); 
				// Nothing is saved to EnterpriseStore here, so these values live only in the
				// application's LoginInfo.
				EnterpriseLoginActivity.requestLogin(activity, userId, password, activity.secondPasswordQuestionCode, secondPwd);
				break;
			case R.id.button_more:
				// The language value indexes landingMessages directly, so it must lie within the
				// array's bounds.
				String message = AppConstants.landingMessages[activity.userSettings.getLanguage()];
				Intent landing = new Intent(activity, LandingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				landing.putExtra("bundle", bundle);
				activity.startActivity(landing);
				break;
			case R.id.button_change:
				if (activity.changePasswordDialog != null) {
					new StoredStringLoadTask(activity).execute(new Boolean[]{true});
					activity.changePasswordIdContainer.setVisibility(View.VISIBLE);
					activity.changePasswordOldPwdContainer.setVisibility(View.VISIBLE);
					activity.changePasswordDialog.show();
				}
				break;
			default:
				break;
		}
	}
}
