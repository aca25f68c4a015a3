/*
 * Shows a US stock chart as a single image inside a WebView, with the image URL built from a
 * working copy of the saved ChartSettings and the size the WebView reports. onCreate picks the
 * symbol from the launching bundle, the saved settings or a default, and wires the bars and
 * buttons; the first chart load waits for onChartRangeChanged. Portrait uses the quick
 * period/style bar and landscape uses the full settings, and taps on either bar change settings2,
 * save it and reload. The settings popup and its choice and parameter dialogs edit settings2 only
 * in memory until OK saves it or Cancel reloads it. The shared dialogAction tells the dialog
 * callbacks which setting a choice belongs to.
 */
package com.valletro.dzh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.SettingsHelper;
import com.valletro.android.model.ChartSettings;
import com.valletro.android.bs.R;
import com.valletro.android.view.ChartSettingWindow;
import com.valletro.android.view.ChartTypeMenuBar;
import com.valletro.android.view.ChartWebView;
import com.valletro.android.view.IndicesBar;
import com.valletro.android.view.OnChartRangeListener;
import com.valletro.android.view.OnCodeInputListener;
import com.valletro.android.view.ParamEditDialog;
import com.valletro.android.view.StockChartMenuBar;
import com.valletro.android.view.StockCodeDialog;
import com.valletro.android.view.TitleBar;

import java.util.List;

public class USStockChartActivity extends BaseActivity implements DialogInterface.OnClickListener,
		View.OnClickListener, OnKeyListener, OnTouchListener, OnItemClickListener, OnChartRangeListener, OnCodeInputListener {

	/**
	 * Single-choice dialog most recently built; replaced on each new choice, and any one still
	 * showing is dismissed first.
	 */
	private AlertDialog dialog;
	private ChartTypeMenuBar chartTypeMenuBar;
	private View popWindowsBar;
	private View settingButton;
	/**
	 * Tells the shared dialog callbacks what a pick means: 1 index symbol, 2 period inside the
	 * current period type, 3 main indicator, 4 to 6 sub-indicators one to three, 7 period type;
	 * param_ok reads the same 3 to 6.
	 */
	private int dialogAction;
	private EditText codeEdit;
	/**
	 * Parameter field last tapped; onCodeInput writes the entered number into it.
	 */
	private EditText valueText;
	private ChartWebView chartWebView;
	private ParamEditDialog paramDialog;
	private StockCodeDialog symbolDialog;
	/**
	 * Image size requested from the chart service, set only by onChartRangeChanged.
	 */
	private int imageWidth;
	private int imageHeight;
	/**
	 * Becomes true once a touch has moved more than 10 px vertically, so that releasing it is not
	 * taken as a tap.
	 */
	private boolean scrolling = false;
	private int startY;
	/**
	 * Working chart settings; most paths save them at once, but popup edits stay here until OK is
	 * pressed.
	 */
	private ChartSettings settings2;
	private StockChartMenuBar periodMenuBar;
	private ChartSettingWindow settingPopup;
	
	/**
	 * Coordinates for pinch detection: the first and second pointer at their down events, then
	 * both pointers when one lifts.
	 */
	private double downX;
	private double secondDownX;
	private double downY;
	private double secondDownY;
	private double pointer1X;
	private double pointer2X;
	private double pointer1Y;
	private double pointer2Y;

	@Override
	public final void onChartRangeChanged(int width, int height) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			imageWidth = width;
			imageHeight = width;
		} else {
			imageWidth = width;
			imageHeight = height;
		}
		loadChart();
	}

	@Override
	public final void handleResult(String url, List content) {
	}
	
	/**
	 * Flips the bar between VISIBLE and GONE; reached from a tap on the chart and from the MENU
	 * key.
	 */
	private void togglePopupBar() {
		if (popWindowsBar.getVisibility() == View.VISIBLE) {
			popWindowsBar.setVisibility(View.GONE);
		} else {
			popWindowsBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login URL the activity hands off to the main menu and returns before any view
		// or dialog is created.
		if (((MWinner) getApplication()).getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
			return;
		}

		setContentView(R.layout.us_stock_chart);
		super.initViews();

		settings2 = SettingsHelper.loadChartSettings(this);

		String symbol = null;
		Bundle bundle = getIntent().getBundleExtra("bundle");

		// A symbol in the launch bundle overrides the saved one and gets ".US" added when missing,
		// so "AAPL" becomes "AAPL.US"; it is saved right away.
		if (bundle != null && bundle.getString("symbol") != null) {
			symbol = bundle.getString("symbol");

			if (!symbol.contains(".US")) {
				symbol += ".US";
			}
			settings2.setSymbol(symbol);
			SettingsHelper.saveChartSettings(this, settings2);
			// Clears the bundle's symbol and stores it back on the intent, so a later onCreate
			// with the same intent keeps the saved symbol instead of reapplying this one.
			bundle.putString("symbol", null);
			getIntent().putExtra("bundle", bundle);

		} else if (settings2.getSymbol() == null) {
			// Fallback used only when no symbol was passed and none was saved before.
			settings2.setSymbol("IBM.US");
			SettingsHelper.saveChartSettings(this, settings2);
		}

		paramDialog = new ParamEditDialog(this, this);

		// Landscape goes full screen and hides the title and indices bars; portrait shows the
		// quick bar set from the quick period and style, which loadChart also uses in portrait.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			TitleBar titleBar = (TitleBar) findViewById(R.id.layout_title_bar);
			IndicesBar indicesBar = (IndicesBar) findViewById(R.id.layout_indices_bar);

			titleBar.setVisibility(View.GONE);
			indicesBar.setVisibility(View.GONE);
		} else {
			periodMenuBar = (StockChartMenuBar) findViewById(R.id.layout_chart_period_button);
			periodMenuBar.setVisibility(View.VISIBLE);
			periodMenuBar.setOnClickListener(this);
			periodMenuBar.setPeriod(settings2.getQuickPeriod());
			periodMenuBar.setChartStyle(settings2.getQuickStyle());
		}
		chartWebView = (ChartWebView) findViewById(R.id.webView_chart);
		chartWebView.setBackgroundColor(getResources().getColor(R.color.black_color));
		chartWebView.setHorizontalScrollBarEnabled(false);
		chartWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		chartWebView.setOnChartRangeListener(this);
		chartWebView.setOnTouchListener(this);

		chartTypeMenuBar = (ChartTypeMenuBar) findViewById(R.id.layout_chatType);

		// The layout may not contain this bar, so it is wired only when found.
		if (chartTypeMenuBar != null) {
			chartTypeMenuBar.setOnClickListener(this);
			chartTypeMenuBar.setPeriod(settings2.getPeriod());
			chartTypeMenuBar.setChartStyle(settings2.getChartStyle());
			chartTypeMenuBar.setMainIndicator(settings2.getMainChart());
		}

		settingButton = findViewById(R.id.button_setting);
		if (settingButton != null) {
			settingButton.setOnClickListener(this);
		}

		popWindowsBar = findViewById(R.id.layout_popwindows_bar);

		if (popWindowsBar != null) {
			popWindowsBar.setVisibility(View.GONE);
		}

		View indicesButton = findViewById(R.id.button_indices);
		if (indicesButton != null) {
			// INVISIBLE keeps the button's space in the layout while hiding it.
			indicesButton.setVisibility(View.INVISIBLE);
		}
		codeEdit = (EditText) findViewById(R.id.editText_code);
		codeEdit.setOnKeyListener(this);
		codeEdit.setHint(getString(R.string.edittext_text));
	}

	@SuppressWarnings("static-access")
	@Override
	public boolean onTouch(View v, MotionEvent ev) {

		// A release with no vertical drag past the threshold counts as a tap; on the chart it
		// toggles the popup bar, and the flag is then reset for the next gesture.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (!scrolling) {

				switch (v.getId()) {

				case R.id.webView_chart:

					togglePopupBar();
					break;
				}
			}
			scrolling = false;
		}

		else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The first pointer's position is kept both for drag detection and as one end of the
			// pinch's starting distance.
			startY = (int) ev.getY();
			downX = ev.getX();
			downY = ev.getY();
			scrolling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (Math.abs(startY - ev.getY()) > 10) {
				scrolling = true;
			}
		}
		// second pointer down
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
			// The pointer index is packed into the action bits, so it is masked and shifted out
			// before reading the second pointer's position.
			int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			secondDownX = ev.getX(pointerIndex);
			secondDownY = ev.getY(pointerIndex);
		}

		// second pointer up: closing pinch finishes the activity
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
			// When a pointer lifts, the distance between pointers 0 and 1 is compared with their
			// distance at the start. Fingers down at (100,100) and (300,100) are 200 apart; if
			// they lift at (150,100) and (250,100) they are 100 apart, the pinch closed, and the
			// activity finishes.
			pointer1X = ev.getX(0);
			pointer2X = ev.getX(1);

			pointer1Y = ev.getY(0);
			pointer2Y = ev.getY(1);

			double downDistance = Math.sqrt((downX - secondDownX) * (downX - secondDownX) + (downY - secondDownY)
					* (downY - secondDownY));

			double upDistance = Math.sqrt((pointer1X - pointer2X) * (pointer1X - pointer2X) + (pointer1Y - pointer2Y)
					* (pointer1Y - pointer2Y));

			if (upDistance < downDistance) {
				finish();
			}
		}
		// Returning false leaves every event to the WebView's own handling as well.
		return false;
	}

	private void loadChart() {
		String imgUrl = "";

		// Portrait builds the URL from the quick period and quick style; landscape passes the full
		// settings object with the mini-chart flag off.
		if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
			imgUrl = ServiceUrls.stockChartUrl((MWinner) getApplication(), 
					settings2.getSymbol(),
					settings2.getQuickPeriod(), 
					imageWidth, 
					imageHeight, 
					settings.getLanguage(), 
					settings2.getQuickStyle());
		} else {
			boolean isMiniChart = false;
			imgUrl = ServiceUrls.chartUrlWithFlag((MWinner) getApplication(),
					imageWidth, imageHeight, settings.getLanguage(),
					settings2.getSymbol(), settings2, isMiniChart);
		}

		String key = AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), true, false, false) + "chart";
		AppUtils.noOp();
		// Wraps the URL in an img tag on a black page with zero margins, then loads it as HTML
		// data with no base URL.
		String theme = "<html>" +
				"<head>" +
				"</head>" +
				"<body topmargin=\"0\" leftmargin=\"0\" bgcolor=\"#000000\">" +
				"<img src=\"" + imgUrl + "\">"
				+
				"</body></html>";

		chartWebView.loadDataWithBaseURL(null, theme, "text/html", "utf-8",
				null);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int location,
			long id) {
	}

	private void showChoiceDialog(int action, int titleId, int arrayId,
			int defIndex) {
		// The action is stored before the dialog opens because the chosen row comes back through
		// onClick(DialogInterface), which knows only the row index.
		dialogAction = action;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		// The list comes from the given string array with defIndex preselected; Cancel has no
		// listener and only closes the dialog.
		dialog = new AlertDialog.Builder(this).setTitle(titleId)
				.setSingleChoiceItems(getResources().getStringArray(arrayId),
						defIndex, this)
				.setNegativeButton(R.string.cancel, null).create();
		dialog.show();
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean result = false;
		// Enter, on release in the code field, sets the symbol and reloads. Text already
		// containing ".US" is used as typed; otherwise ".US" is added, so "msft" gives the symbol
		// "msft.US" while the field shows "MSFT.US". The symbol is not saved to storage here.
		if (view.getId() == R.id.editText_code) {
			if (event.getAction() == KeyEvent.ACTION_UP
					&& keyCode == KeyEvent.KEYCODE_ENTER) {
				if (codeEdit.getText().toString().contains(".US")) {
					settings2.setSymbol(codeEdit.getText().toString());
					codeEdit.setText(codeEdit.getText().toString()
							.toUpperCase());
				} else {
					settings2.setSymbol(codeEdit.getText().toString() + ".US");
					codeEdit.setText(codeEdit.getText().toString()
							.toUpperCase() + ".US");
				}
				AppUtils.hideKeyboard(this, codeEdit);
				loadChart();
				result = true;
			}
		}
		return result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Cases other than 1 edit only settings2 and refresh the popup; they reach storage only
		// through the popup's OK.
		switch (dialogAction) {
		case 2:
			// The row of the period table comes from the current period's type, and the picked row
			// index selects the period inside it.
			int index = AppUtils.findPeriodIndex(settings2.getPeriod(), 0);
			settings2.setPeriod(AppConstants.PERIOD_VALUES[index][which]);
			settingPopup.setPeriod(settings2.getPeriod());
			dialog.dismiss();
			break;

		case 1:

			String[] name = getResources().getStringArray(
					R.array.index_value_list);

			// The picked index symbol is saved and charted at once, and its list position is
			// stored so the next index dialog preselects it.
			settings2.setSymbol(name[which]);
			SettingsHelper.saveChartSettings(this, settings2);
			loadChart();
			dialog.dismiss();

			codeEdit.setText(getString(R.string.edittext_text));

			settings2.setIndexPosition(which);
			SettingsHelper.saveChartSettings(this, settings2);
			break;
		case 3:

			settings2.setMainChart(AppConstants.MAIN_CHART_TYPES[which]);

			settingPopup.setMainIndicator(settings2.getMainChart());
			settingPopup.setMainParams(settings2.getMainChart(), settings2.getMainChartParams());
			dialog.dismiss();
			break;

		case 4:

			settings2.setSubChart1(AppConstants.SUB_CHART_TYPES[which]);

			settingPopup.setSubIndicators(settings2.getSubChart1(), settings2.getSubChart2(), settings2.getSubChart3());
			settingPopup.setSubParams(3, settings2.getSubChart1(), settings2.getSubChart1Params());
			dialog.dismiss();
			break;

		case 5:

			settings2.setSubChart2(AppConstants.SUB_CHART_TYPES[which]);

			settingPopup.setSubIndicators(settings2.getSubChart1(), settings2.getSubChart2(), settings2.getSubChart3());
			settingPopup.setSubParams(4, settings2.getSubChart2(), settings2.getSubChart2Params());
			dialog.dismiss();
			break;

		case 6:

			settings2.setSubChart3(AppConstants.SUB_CHART_TYPES[which]);

			settingPopup.setSubIndicators(settings2.getSubChart1(), settings2.getSubChart2(), settings2.getSubChart3());
			settingPopup.setSubParams(5, settings2.getSubChart3(), settings2.getSubChart3Params());
			dialog.dismiss();
			break;

		case 7:

			// Picking a period type sets that type's first period.
			settings2.setPeriod(AppConstants.PERIOD_VALUES[which][0]);
			settingPopup.setPeriod(settings2.getPeriod());
			dialog.dismiss();
			break;
		}

	}

	@Override
	public void onClick(View view) {
		// The base class sees every click before the cases below.
		super.onClick(view);

		switch (view.getId()) {

		// Chart-type bar buttons save the new period, style or indicator right away, update the
		// bar's highlight and reload.
		case R.id.button_type_1D:

			settings2.setPeriod(0);

			SettingsHelper.saveChartSettings(this, settings2);
			chartTypeMenuBar.setPeriod(settings2.getPeriod());
			loadChart();
			break;

		case R.id.button_type_1M:
			settings2.setPeriod(5);

			SettingsHelper.saveChartSettings(this, settings2);
			chartTypeMenuBar.setPeriod(settings2.getPeriod());
			loadChart();
			break;

		case R.id.button_type_3M:
			settings2.setPeriod(7);

			SettingsHelper.saveChartSettings(this, settings2);
			chartTypeMenuBar.setPeriod(settings2.getPeriod());
			loadChart();
			break;

		case R.id.button_type_6M:
			settings2.setPeriod(6);

			SettingsHelper.saveChartSettings(this, settings2);
			chartTypeMenuBar.setPeriod(settings2.getPeriod());
			loadChart();
			break;

		case R.id.button_type_1Y:
			settings2.setPeriod(9);

			SettingsHelper.saveChartSettings(this, settings2);
			chartTypeMenuBar.setPeriod(settings2.getPeriod());
			loadChart();
			break;

		case R.id.button_type_ohlc:
			settings2.setChartStyle(1);

			SettingsHelper.saveChartSettings(this, settings2);
			chartTypeMenuBar.setChartStyle(settings2.getChartStyle());
			loadChart();
			break;

		case R.id.button_type_line:
			settings2.setChartStyle(5);

			SettingsHelper.saveChartSettings(this, settings2);
			chartTypeMenuBar.setChartStyle(settings2.getChartStyle());
			loadChart();

			break;

		case R.id.button_type_candle:
			settings2.setChartStyle(2);

			SettingsHelper.saveChartSettings(this, settings2);
			chartTypeMenuBar.setChartStyle(settings2.getChartStyle());
			loadChart();

			break;

		case R.id.button_type_sma:
			settings2.setMainChart(1);

			SettingsHelper.saveChartSettings(this, settings2);
			chartTypeMenuBar.setMainIndicator(settings2.getMainChart());
			loadChart();

			break;

		case R.id.button_type_ema:
			settings2.setMainChart(3);

			SettingsHelper.saveChartSettings(this, settings2);
			chartTypeMenuBar.setMainIndicator(settings2.getMainChart());
			loadChart();

			break;

		case R.id.button_type_bb:
			settings2.setMainChart(9);

			SettingsHelper.saveChartSettings(this, settings2);
			chartTypeMenuBar.setMainIndicator(settings2.getMainChart());
			loadChart();

			break;

		case R.id.button_setting:

			// The popup is built on the first click and shown; later clicks toggle it. Before each
			// reshow it is refilled from settings2 so it reflects the current working copy.
			PopupWindow popupWindow = settingPopup;

			if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {

					settingPopup.setPeriod(settings2.getPeriod());
					settingPopup.setChartStyle(settings2.getChartStyle());
					settingPopup.setVolumeEnabled(settings2.isShowVolume());
					settingPopup.setMainIndicator(settings2.getMainChart());
					settingPopup.setSubIndicators(settings2.getSubChart1(), settings2.getSubChart2(),
							settings2.getSubChart3());
					settingPopup.setMainParams(settings2.getMainChart(), settings2.getMainChartParams());
					settingPopup.setSubParams(3, settings2.getSubChart1(), settings2.getSubChart1Params());
					settingPopup.setSubParams(4, settings2.getSubChart2(), settings2.getSubChart2Params());
					settingPopup.setSubParams(5, settings2.getSubChart3(), settings2.getSubChart3Params());

					popupWindow.showAtLocation(
							(View) findViewById(R.id.chart), Gravity.BOTTOM
									| Gravity.RIGHT, 0, 0);
					popupWindow
							.setAnimationStyle(32768);
				}
			} else {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				final View layout = inflater.inflate(
						R.layout.setting_popwindows, null);
				settingPopup = new ChartSettingWindow(layout,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT, settings2);
				settingPopup.setListener(this);
				settingPopup.showAtLocation((View) findViewById(R.id.chart),
						Gravity.BOTTOM | Gravity.RIGHT, 0, 0);

				settingPopup
						.setAnimationStyle(32768);
			}
			break;

		case R.id.button_indices:
			showChoiceDialog(1, R.string.index_text, R.array.index_list,
					settings2.getIndexPosition());
			break;
		case R.id.button_cancel:
			// Discards popup edits by reloading the stored settings over the working copy.
			settings2 = SettingsHelper.loadChartSettings(this);
			settingPopup.dismiss();
			break;

		case R.id.button_ok:

			// Saves the popup's edits, then brings the chart-type bar and the chart in line with
			// them.
			SettingsHelper.saveChartSettings(this, settings2);

			settingPopup.dismiss();

			chartTypeMenuBar.setPeriod(settings2.getPeriod());
			chartTypeMenuBar.setChartStyle(settings2.getChartStyle());
			chartTypeMenuBar.setMainIndicator(settings2.getMainChart());
			loadChart();
			break;

		
		case R.id.button_period_type:

			int period_type = AppUtils.findPeriodIndex(settings2.getPeriod(), 0);
			showChoiceDialog(7, R.string.period_textView,
					R.array.period_type_list, period_type);
			break;

		case R.id.button_period:
			// Built here rather than through showChoiceDialog because the list's string array
			// depends on the current period type, looked up through PERIOD_ARRAY_IDS; the
			// preselected row uses findPeriodIndex with 1 instead of 0.
			int period_set = AppUtils.findPeriodIndex(settings2.getPeriod(), 1);

			dialogAction = 2;

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			int index = AppUtils.findPeriodIndex(settings2.getPeriod(), 0);

			int style = AppConstants.PERIOD_ARRAY_IDS[index];

			builder.setSingleChoiceItems(
					getResources().getStringArray(style), period_set, this)
					.setNegativeButton(R.string.cancel, null).setTitle(
							R.string.period_textView);

			dialog = builder.create();

			dialog.show();

			break;

		// Style and volume choices in the popup change only the working copy until OK.
		case R.id.checkView_ohlc:

			settings2.setChartStyle(1);
			settingPopup.setChartStyle(1);

			break;

		case R.id.checkView_line:

			settings2.setChartStyle(5);
			settingPopup.setChartStyle(5);

			break;
		case R.id.checkView_candle:

			settings2.setChartStyle(2);

			settingPopup.setChartStyle(2);

			break;

		case R.id.toggleButton_volume:
			settings2.setShowVolume(settingPopup.isVolumeEnabled());

			break;

		case R.id.button_type1:

			showChoiceDialog(3, R.string.main_chart_textView,
					R.array.main_chart_type, AppUtils.findMainChartIndex(settings2
							.getMainChart()));
			break;

		case R.id.button_setting1:

			// The action is set so param_ok knows which parameter table to write. The dialog title
			// is the indicator's name, and the parameters are its row in that table.
			dialogAction = 3;
			paramDialog.dismiss();

			int index2 = AppUtils.findMainChartIndex(settings2.getMainChart());

			String key = getResources().getStringArray(R.array.main_chart_type)[index2];
			paramDialog.setParams(key, settings2.getMainChartParams()[index2]);
			paramDialog.show();
			break;
		case R.id.button_type2:

			showChoiceDialog(4, R.string.subchart_textView_one,
					R.array.sub_chart_type, AppUtils.findSubChartIndex(settings2
							.getSubChart1()));
			break;

		case R.id.button_setting2:
			dialogAction = 4;
			paramDialog.dismiss();

			int index3 = AppUtils.findSubChartIndex(settings2.getSubChart1());
			String key3 = getResources().getStringArray(R.array.sub_chart_type)[index3];
			paramDialog.setParams(key3, settings2.getSubChart1Params()[index3]);
			paramDialog.show();

			break;

		case R.id.button_type3:
			showChoiceDialog(5, R.string.subchart_textView_two,
					R.array.sub_chart_type, AppUtils.findSubChartIndex(settings2
							.getSubChart2()));
			break;

		case R.id.button_setting3:
			dialogAction = 5;
			paramDialog.dismiss();

			int index4 = AppUtils.findSubChartIndex(settings2.getSubChart2());
			String key4 = getResources().getStringArray(R.array.sub_chart_type)[index4];
			paramDialog.setParams(key4, settings2.getSubChart2Params()[index4]);
			paramDialog.show();

			break;

		case R.id.button_type4:
			showChoiceDialog(6, R.string.subchart_textView_three,
					R.array.sub_chart_type, AppUtils.findSubChartIndex(settings2
							.getSubChart3()));
			break;

		case R.id.button_setting4:
			dialogAction = 6;
			paramDialog.dismiss();

			int index5 = AppUtils.findSubChartIndex(settings2.getSubChart3());
			String key5 = getResources().getStringArray(R.array.sub_chart_type)[index5];
			paramDialog.setParams(key5, settings2.getSubChart3Params()[index5]);
			paramDialog.show();

			break;

		case R.id.param_ok:
			// Replaces the current indicator's row in the matching parameter table with the
			// dialog's values and stores the table back in settings2, still unsaved.
			switch (dialogAction) {
			case 3:

				int index6 = AppUtils.findMainChartIndex(settings2.getMainChart());
				String[][] param6 = settings2.getMainChartParams();
				param6[index6] = paramDialog.getParams();
				settings2.setMainChartParams(param6);

				break;

			case 4:

				int index7 = AppUtils.findSubChartIndex(settings2.getSubChart1());
				String[][] param7 = settings2.getSubChart1Params();
				param7[index7] = paramDialog.getParams();
				settings2.setSubChart1Params(param7);

				break;

			case 5:

				int index8 = AppUtils.findSubChartIndex(settings2.getSubChart2());
				String[][] param8 = settings2.getSubChart2Params();
				param8[index8] = paramDialog.getParams();
				settings2.setSubChart2Params(param8);
				break;

			case 6:

				int index9 = AppUtils.findSubChartIndex(settings2.getSubChart3());
				String[][] param9 = settings2.getSubChart3Params();
				param9[index9] = paramDialog.getParams();
				settings2.setSubChart3Params(param9);

				break;
			}
			paramDialog.dismiss();
			break;

		case R.id.param_cancel:

			paramDialog.dismiss();
			break;

		// Quick bar buttons set the quick period or style that portrait charts use, save them at
		// once and reload.
		case R.id.button_1day:
			settings2.setQuickPeriod(0);
			SettingsHelper.saveChartSettings(this, settings2);
			periodMenuBar.setPeriod(0);
			loadChart();
			break;

		case R.id.button_1M:
			settings2.setQuickPeriod(5);
			SettingsHelper.saveChartSettings(this, settings2);
			periodMenuBar.setPeriod(5);
			loadChart();

			break;

		case R.id.button_3M:
			settings2.setQuickPeriod(7);
			SettingsHelper.saveChartSettings(this, settings2);
			periodMenuBar.setPeriod(7);
			loadChart();
			break;

		case R.id.button_yingyang:
			settings2.setQuickStyle(1);
			SettingsHelper.saveChartSettings(this, settings2);
			periodMenuBar.setChartStyle(1);
			loadChart();
			break;

		case R.id.button_line:
			settings2.setQuickStyle(5);
			SettingsHelper.saveChartSettings(this, settings2);
			periodMenuBar.setChartStyle(5);
			loadChart();
			break;

		case R.id.button_double:
            settings2.setQuickStyle(2);
            SettingsHelper.saveChartSettings(this, settings2);
            periodMenuBar.setChartStyle(2);
            loadChart();
            break;
		}

		// Tapping any parameter field opens the number dialog, created once and reused; the number
		// comes back through onCodeInput into the field remembered here.
		if (view.getId() == R.id.editText_param1
				|| view.getId() == R.id.editText_param2
				|| view.getId() == R.id.editText_param3
				|| view.getId() == R.id.editText_param4
				|| view.getId() == R.id.editText_param5) {
			// The tapped field takes the entered number.
			valueText = (EditText) view;
			if (symbolDialog == null) {
				symbolDialog = new StockCodeDialog(this);
				symbolDialog.setTitle(R.string.input_stock_symbol);
				symbolDialog.setListener(this);
			}
			symbolDialog.show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// MENU toggles the popup bar and is consumed; every other key goes to the base class.
		switch (keyCode) {
		
		case KeyEvent.KEYCODE_MENU:

			togglePopupBar();
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public boolean onCodeInput(int code) {
		// Writes the number into the parameter field that opened the dialog.
		valueText.setText(String.valueOf(code));
		
			return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Each window is null-checked because onCreate can return before creating them, and
		// several are only made on first use.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (paramDialog != null) {
			paramDialog.dismiss();
		}
		if (symbolDialog != null) {
			symbolDialog.dismiss();
		}

		if (settingPopup != null) {

			settingPopup.dismiss();
		}

	}
}
