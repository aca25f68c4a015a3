/*
 * Lets the user log in or out and keeps the credentials in the MemberInfo shared through MWinner.
 * Each change to that object is saved with SettingsHelper.saveMemberInfo and set back on the
 * application, and the login button then calls login(). onCreate fills the form from the stored
 * info and shows login or logout controls according to state. A missing login URL sends the user
 * to the main menu instead.
 */
package com.valletro.dzh;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppUtils;
import com.valletro.android.SettingsHelper;
import com.valletro.android.bs.R;
import com.valletro.android.model.MemberInfo;

import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnFocusChangeListener {

	private EditText userIdEdit;
	private EditText passwordEdit;
	private Button loginButton;
	private Button logoutButton;
	private View autoLoginLayout;
	private CheckBox autoLoginCheck;
	private Button registrationButton;

	public final void handleResult(final String pathType, final List result) {
	}

	public void onClick(View v) {
		// The base class sees the click first; the account info is expected to be set, since the
		// auto-login and login branches use it without a null check.
		super.onClick(v);
		
		MWinner app = (MWinner) getApplication();
        MemberInfo info = app.getAccountInfo();
        
		switch (v.getId()) {
		case R.id.layout_auto_login:
			// Tapping the row clicks the checkbox, whose own listener is this method, so the new
			// setting is saved by the next case.
			autoLoginCheck.performClick();
			break;
		
		case R.id.check_box_auto_login:
			info.setAutoLogin(autoLoginCheck.isChecked());
			SettingsHelper.saveMemberInfo(this, info);
			app.setAccountInfo(info);
			break;
			
		case R.id.button_registration:
			Uri uri = Uri.parse(ServiceUrls.getRegPaidUrl(settings.getLanguage()));
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
			break;
			
		case R.id.button_login:
			info.setAutoLogin(autoLoginCheck.isChecked());
			info.setUserId(userIdEdit.getText().toString().trim());
			String password = passwordEdit.getText().toString().trim();
			// Only a changed password is hashed: an auto-login form is prefilled with the stored
			// hash, so an untouched field equals it and is not hashed a second time.
			if (!password.equals(info.getPassword())) {
				info.setPassword(AppUtils.md5Hex(password));
			}
			SettingsHelper.saveMemberInfo(this, info);
			app.setAccountInfo(info);
			login();
			break;
			
		case R.id.button_logout:
			logout();
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MWinner app = (MWinner) getApplication();

		if (app.getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
		} else {
			setContentView(R.layout.login);
			super.initViews();
			MemberInfo info = app.getAccountInfo();
			
			userIdEdit = (EditText) findViewById(R.id.edit_text_user_id);
			
			passwordEdit = (EditText) findViewById(R.id.edit_text_password);
			passwordEdit.setOnFocusChangeListener(this);
			
			loginButton = (Button) findViewById(R.id.button_login);
			loginButton.setOnClickListener(this);
			logoutButton = (Button) findViewById(R.id.button_logout);
			logoutButton.setOnClickListener(this);
			
			autoLoginLayout = findViewById(R.id.layout_auto_login);
			autoLoginLayout.setOnClickListener(this);
			autoLoginCheck = (CheckBox) findViewById(R.id.check_box_auto_login);
			autoLoginCheck.setOnClickListener(this);
			
			registrationButton = (Button) findViewById(R.id.button_registration);
			registrationButton.setOnClickListener(this);
			
			userIdEdit.setText(info.getUserId());
			autoLoginCheck.setChecked(info.isAutoLogin());
			if (info.isAutoLogin()) {
				passwordEdit.setText(info.getPassword());
			}
			
			// Logged in: logout only, with registration hidden. Status 0: login hidden, logout
			// shown, registration left as the layout has it. Otherwise only logout is hidden.
			if (app.isLoggedIn()) {
				loginButton.setVisibility(View.GONE);
				registrationButton.setVisibility(View.GONE);
				logoutButton.setVisibility(View.VISIBLE);
			
			} else if (app.getAccountInfo() != null && app.getAccountInfo().getStatus() == 0) {
				loginButton.setVisibility(View.GONE);
				logoutButton.setVisibility(View.VISIBLE);
				
			} else {
				logoutButton.setVisibility(View.GONE);

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.edit_text_password:
			// Focusing the password field clears both it and the stored password, so the user
			// types it afresh and login stores a new hash.
			if (hasFocus) {
				MWinner app = (MWinner) getApplication();
				MemberInfo info = app.getAccountInfo();
				passwordEdit.setText("");
				info.setPassword("");
				SettingsHelper.saveMemberInfo(this, info);
				app.setAccountInfo(info);
			}
			break;
		}
	}
	
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean consume = false;
		switch (item.getItemId()) {
		// The menu entry for this screen is consumed with no action.
		case R.id.menu_login:
			consume = true;
			break;
		default:
			consume = super.onOptionsItemSelected(item);
		}
	
		return consume;
	}
}
