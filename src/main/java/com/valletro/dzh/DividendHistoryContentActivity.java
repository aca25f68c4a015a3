/*
 * Shows one dividend record, passed in the launching intent's "bundle" extra under
 * "dividend_history", as a column of text fields, and sets the screen id from a language-based
 * layout key plus a fixed suffix.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.widget.TextView;

import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;
import com.valletro.android.model.DividendHistory;

import java.util.List;

/**
 * This class shows the passed in {@link DividendHistory} object as a list of
 * fields.
 */
public class DividendHistoryContentActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a login URL the activity hands off to the main menu and returns before any
		// layout is set, so nothing below runs.
		MWinner application = (MWinner) getApplication();
		if (application.getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
			return;
		}

		setContentView(R.layout.dividend_history_content);
		super.initViews();

		// The record arrives serialized inside a nested Bundle rather than as a direct extra; with
		// no bundle the activity simply finishes.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			DividendHistory dividendHistory = (DividendHistory) bundle
					.getSerializable("dividend_history");

			((TextView) findViewById(R.id.text_view_announced_date))
					.setText(dividendHistory.getAnnouncedDate());
			((TextView) findViewById(R.id.text_view_year_end))
					.setText(dividendHistory.getYearEnd());
			((TextView) findViewById(R.id.text_view_particular))
					.setText(dividendHistory.getParticular());
			((TextView) findViewById(R.id.text_view_ex_date))
					.setText(dividendHistory.getExDate());
			((TextView) findViewById(R.id.text_view_book_close_date))
					.setText(dividendHistory.getBookCloseDate());
			((TextView) findViewById(R.id.text_view_payable_date))
					.setText(dividendHistory.getPayableDate());
			((TextView) findViewById(R.id.text_view_event))
					.setText(dividendHistory.getEvent());
			((TextView) findViewById(R.id.text_view_type))
					.setText(dividendHistory.getType());

			// The key is the prefix from buildLayoutKey for the current language followed by
			// "divhistorydetail".
			String layoutKey = AppUtils
					.buildLayoutKey(getApplication(),
							settings.getLanguage(), false, true, true);
			layoutKey += "divhistorydetail";
			AppUtils.noOp();
			super.setScreenId(layoutKey);
		} else {
			finish();
		}
	}

	@Override
	public final void handleResult(String requestId, List results) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
