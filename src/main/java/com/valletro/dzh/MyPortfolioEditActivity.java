/*
 * Edits one stock list, either the user's portfolio or the recent searches, chosen by the
 * latest_search flag in the launching bundle. onCreate needs a login URL and a bundle, then loads
 * the list into MyPortfolioEditAdapter and sets a touch interceptor on the list view. A click on
 * the title name opens a rename dialog whose OK returns through onClick(DialogInterface, int),
 * keyed by dialogAction. A delete button first stores its row in deletePosition and then opens a
 * confirmation dialog whose listener is given this activity.
 */
package com.valletro.dzh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.AppUtils;
import com.valletro.android.SettingsHelper;
import com.valletro.android.adapter.MyPortfolioEditAdapter;
import com.valletro.android.view.InterceptorListener;
import com.valletro.android.view.TouchInterceptor;

import java.util.ArrayList;
import java.util.List;

public class MyPortfolioEditActivity extends BaseActivity implements
		DialogInterface.OnClickListener, View.OnClickListener {

	MyPortfolioEditAdapter adapter;

	private ListView listView;

	private EditText nameInput;

	List stockList;

	/**
	 * Row of the stock that is waiting for delete confirmation, set from the button's tag just
	 * before the dialog is shown.
	 */
	int deletePosition;

	ArrayList portfolioCodes;

	ArrayList latestSearches;

	boolean latestSearch;

	/**
	 * Picks what the shared dialog callback does; only 14 is handled, and any other value makes a
	 * positive click do nothing.
	 */
	private int dialogAction;

	private InterceptorListener touchListener = new StockListTouchListener(this);

	@Override
	public final void handleResult(String originalRequest,
			List resultItems) {

	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		switch (dialogAction) {
			case 14:
				// Rename the portfolio, keeping at most 10 characters
				super.alertDialog.dismiss();
				String inputName = nameInput.getText().toString().trim();
				if (inputName.length() > 10) {
					// Trimming runs before the cut, so the cut can leave a trailing space: "My
					// Growth Stocks" has 16 characters and becomes "My Growth ".
					inputName = inputName.substring(0, 10);
				}

				// An empty or all-blank entry keeps the old name and saves nothing.
				if (!inputName.equals("")) {
					settings.setPortfolioName(inputName);
					SettingsHelper.savePortfolioName(this, settings);
					((TextView) super.titleBar
							.findViewById(com.valletro.android.bs.R.id.text_view_my_portfolio_name_input))
							.setText(settings.getPortfolioName());
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case com.valletro.android.bs.R.id.button_done:
				finish();
				break;
			case com.valletro.android.bs.R.id.text_view_my_portfolio_name_input:
				// The rename dialog; its OK is action 14 of onClick(DialogInterface, int)
				dialogAction = 14;
				nameInput = new EditText(this);
				nameInput.setText(settings.getPortfolioName());
				alertDialog = new AlertDialog.Builder(this)
						.setTitle(com.valletro.android.bs.R.string.home_menu_my_portfolio)
						.setView(nameInput)
						.setPositiveButton(com.valletro.android.bs.R.string.ok, this)
						.setNegativeButton(com.valletro.android.bs.R.string.cancel, null).create();
				alertDialog.show();
				break;
			case com.valletro.android.bs.R.id.button_delete:
				// The delete button's tag must hold its row position as an Integer; a tag of
				// another type, or a null tag, makes this line throw.
				deletePosition = ((Integer) view.getTag()).intValue();

				alertDialog = AppUtils.createTwoButtonDialog(this,
						getString(com.valletro.android.bs.R.string.my_portfolio_delete_confirm),
						getString(com.valletro.android.bs.R.string.ok),
						new DeleteStockConfirmListener(this),
						getString(com.valletro.android.bs.R.string.cancel));
				alertDialog.show();
				break;
			default:
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a login URL no layout is set, and the main menu is opened with flag 101 instead.
		boolean isLoggedIn = ((MWinner) getApplication())
				.getLoginUrl() != null;

		if (isLoggedIn) {
			setContentView(com.valletro.android.bs.R.layout.my_portfolio_edit);

			Bundle bundle = getIntent().getBundleExtra("bundle");

			if (bundle != null) {

				// Get stock list
				stockList = (List) bundle
						.getSerializable("stock_list");
				// Only one of latestSearches and portfolioCodes is loaded, so the other stays null
				// for this screen.
				latestSearch = bundle
						.getBoolean("latest_search");
				if (latestSearch) {
					super.setTitleBarMode(5);

					latestSearches = settings.getRecentStocks();
				} else {
					super.setTitleBarMode(6);
					// Only the portfolio mode shows the name and makes it the click target that
					// opens the rename dialog.
					TextView nameView = (TextView) super.titleBar
							.findViewById(com.valletro.android.bs.R.id.text_view_my_portfolio_name_input);
					nameView.setText(settings.getPortfolioName());
					nameView.setVisibility(View.VISIBLE);
					nameView.setOnClickListener(this);

					portfolioCodes = settings.getPortfolio();
				}

				adapter = new MyPortfolioEditAdapter(this,
						stockList, settings.getLanguage(), this);

				listView = (ListView) findViewById(com.valletro.android.bs.R.id.list_view_stock);
				((TouchInterceptor) listView).setInterceptorListener(touchListener);
				listView.setAdapter(adapter);

			} else {

				// Without a bundle there is no list to edit, so the screen closes.
				finish();
			}

		} else {

			AppUtils.openMainMenuFlag(this, 101, false);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return true;
	}
}
