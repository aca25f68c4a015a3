/*
 * Shows one stock's chart as an image inside a web view, the image URL built from chart settings
 * that are loaded from storage and changed through buttons, popups and dialogs. Portrait shows a
 * quick period and style bar, while landscape runs fullscreen and draws from the full set of
 * period, style and indicator settings. The menu key or a tap on the chart toggles a popup bar,
 * built on first use, holding chart type buttons, a symbol field, an index list and a settings
 * button. The settings window edits the settings in memory until OK saves them and redraws, or
 * Cancel reloads them from storage. Choice dialogs and the parameter dialog share one request code
 * that decides how each pick is applied, and touch handling tells taps from vertical drags and
 * closes the activity on a two-finger pinch-in.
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.SettingsHelper;
import com.valletro.android.ServiceUrls;
import com.valletro.android.bs.R;
import com.valletro.android.model.ChartSettings;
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

/**
 * One instance listens to its buttons, popups, choice dialogs, code dialog and the chart's range
 * and touch events, so each callback tells its sources apart by view id or by dialogRequest.
 */
public class StockChartActivity extends BaseActivity implements DialogInterface.OnClickListener,
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnChartRangeListener, OnCodeInputListener {

	/**
	 * Request codes stored in dialogRequest; the choice dialogs and the parameter dialog share
	 * that one field, so the code of the most recently opened dialog decides how
	 * onClick(DialogInterface, int) and the param_ok branch apply a selection.
	 */
	private static final int REQ_INDEX = 1;
	private static final int REQ_PERIOD = 2;
	private static final int REQ_MAIN = 3;
	private static final int REQ_SUB1 = 4;
	private static final int REQ_SUB2 = 5;
	private static final int REQ_SUB3 = 6;
	private static final int REQ_PERIOD_TYPE = 7;

	/**
	 * Set by showChoiceDialog, by the period button and by each indicator parameter button just
	 * before its dialog opens, and read back when the user picks a row or confirms.
	 */
	private int dialogRequest;
	/**
	 * The field last tapped among the parameter fields and the code field; onCodeInput writes the
	 * entered number into it while numericInput is true.
	 */
	private EditText numberEditText;
	private EditText codeEditText;
	private AlertDialog choiceDialog;
	private ParamEditDialog paramDialog;
	private StockChartMenuBar periodMenuBar;
	private ChartTypeMenuBar chartTypeMenuBar;
	private View indicesButton;
	private PopupWindow mainPopupWindow;
	private ChartSettingWindow settingWindow;
	private ChartSettings chartSettings;
	private Button settingButton;
	private ChartWebView chartWebView;
	private StockCodeDialog stockCodeDialog;
	/**
	 * True when the code dialog feeds a parameter field, false when its number should become the
	 * chart symbol.
	 */
	private boolean numericInput = true;
	/**
	 * Range reported by the chart view and passed into every chart URL; both stay 0 until the
	 * first range callback.
	 */
	private int startValue;
	private int endValue;
	/**
	 * Set once a move drifts more than 10 px vertically from the down point, so the following
	 * release is not taken as a tap.
	 */
	private boolean touchMoved;
	private double touchDownX;
	/**
	 * Position of the finger that went down second, compared at pointer-up with the first finger's
	 * down position to get the starting gap.
	 */
	private double pointerDownX;
	private double touchDownY;
	private double pointerDownY;
	private double firstPointerX;
	private double secondPointerX;
	private double firstPointerY;
	private double secondPointerY;
	/**
	 * Integer copy of the down Y, used only for the drag threshold.
	 */
	private int moveStartY;
	/**
	 * Static, so the page id from the last bundle that carried a symbol outlives this instance and
	 * is still seen by later instances whose bundle has none; showPopupWindow reads it when it
	 * inflates a popup.
	 */
	private static int pageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login URL only openMainMenuFlag runs: no layout is set and none of the views
		// or settings below are set up on this path.
		if (((MWinner) super.getApplication()).getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
		} else {
			super.setContentView(R.layout.stock_chart);
			super.initViews();
			// chartSettings is the in-memory copy every handler edits; SettingsHelper saves it
			// back after each change meant to persist.
			this.chartSettings = SettingsHelper.loadChartSettings(this);
			Bundle bundle = this.getIntent().getBundleExtra("bundle");
			// With no symbol passed in, the stored symbol is kept, and only settings that have no
			// symbol at all get the fixed default, which is saved straight away.
			if ((bundle == null) || bundle.getString("symbol") == null) {
				if (this.chartSettings.getSymbol() == null) {
					this.chartSettings.setSymbol("HSI.HK");
					SettingsHelper.saveChartSettings(this, this.chartSettings);
				}
			} else {
				String symbol = bundle.getString("symbol");
				pageId = bundle.getInt("page_id");
				// Any page other than 50 tries to read the symbol as an integer, formats it with
				// the pattern 000000 and appends .HK; a symbol that is not a plain integer fails
				// parseInt and is kept as given.
				switch (pageId) {
					// US stock page
					case 50:
						symbol += ".US";
						break;
					default:
						try {
							int code = Integer.parseInt(symbol);
							symbol = AppUtils.formatWithPattern(code, "000000") + ".HK";
						} catch (NumberFormatException e) {}
						break;
				}
				this.chartSettings.setSymbol(symbol);
				SettingsHelper.saveChartSettings(this, this.chartSettings);
				// Clearing the symbol and putting the bundle back into the intent means a later
				// onCreate with this same intent, such as after a rotation, takes the no-symbol
				// path and keeps whatever symbol the user has chosen since, instead of reapplying
				// this one.
				bundle.putString("symbol", null);
				this.getIntent().putExtra("bundle", bundle);
			}
			// Created once here and reused by every indicator parameter button, which refills it
			// before each show.
			this.paramDialog = new ParamEditDialog(this, this);
			// Landscape hides the title and indices bars and runs fullscreen; portrait shows the
			// period bar, whose quick period and style are what loadChart uses in that
			// orientation.
			if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				TitleBar titleBar = (TitleBar) this.findViewById(R.id.layout_title_bar);
				IndicesBar indicesBar = (IndicesBar) this.findViewById(R.id.layout_indices_bar);
				titleBar.setVisibility(View.GONE);
				indicesBar.setVisibility(View.GONE);
			} else {
				this.periodMenuBar = (StockChartMenuBar) this.findViewById(R.id.layout_chart_period_button);
				this.periodMenuBar.setVisibility(View.VISIBLE);
				this.periodMenuBar.setOnClickListener(this);
				this.periodMenuBar.setPeriod(this.chartSettings.getQuickPeriod());
				this.periodMenuBar.setChartStyle(this.chartSettings.getQuickStyle());
			}
			// Range and touch events from the chart view come back to this activity; loadChart
			// later fills the view with an HTML page.
			this.chartWebView = (ChartWebView) this.findViewById(R.id.webView_chart);
			this.chartWebView.setBackgroundColor(this.getResources().getColor(R.color.black_color));
			this.chartWebView.setHorizontalScrollBarEnabled(false);
			this.chartWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			this.chartWebView.setOnChartRangeListener(this);
			this.chartWebView.setOnTouchListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Each popup or dialog still open is dismissed so none outlives the activity window; the
		// null checks cover those never built, which is all of them after the no-login path of
		// onCreate.
		super.onDestroy();
		if (this.choiceDialog != null) {
			this.choiceDialog.dismiss();
		}
		if (this.paramDialog != null) {
			this.paramDialog.dismiss();
		}
		if (this.mainPopupWindow != null) {
			this.mainPopupWindow.dismiss();
		}
		if (this.settingWindow != null) {
			this.settingWindow.dismiss();
		}
		if (this.stockCodeDialog != null) {
			this.stockCodeDialog.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			// Copies the edited values into the parameter row of the indicator now chosen for the
			// slot named by dialogRequest; nothing is saved here, so the edit reaches storage with
			// the next save of chartSettings, and the settings window's Cancel discards it by
			// reloading.
			case R.id.param_ok:
				switch (this.dialogRequest) {
				case REQ_MAIN:
					int i = AppUtils.findMainChartIndex(this.chartSettings.getMainChart());
					String[][] tables = this.chartSettings.getMainChartParams();
					tables[i] = this.paramDialog.getParams();
					this.chartSettings.setMainChartParams(tables);
					break;
				case REQ_SUB1:
					int i1 = AppUtils.findSubChartIndex(this.chartSettings.getSubChart1());
					String[][] tables1 = this.chartSettings.getSubChart1Params();
					tables1[i1] = this.paramDialog.getParams();
					this.chartSettings.setSubChart1Params(tables1);
					break;
				case REQ_SUB2:
					int i2 = AppUtils.findSubChartIndex(this.chartSettings.getSubChart2());
					String[][] tables2 = this.chartSettings.getSubChart2Params();
					tables2[i2] = this.paramDialog.getParams();
					this.chartSettings.setSubChart2Params(tables2);
					break;
				case REQ_SUB3:
					int i3 = AppUtils.findSubChartIndex(this.chartSettings.getSubChart3());
					String[][] tables3 = this.chartSettings.getSubChart3Params();
					tables3[i3] = this.paramDialog.getParams();
					this.chartSettings.setSubChart3Params(tables3);
					break;
				}
				this.paramDialog.dismiss();
				break;
			case R.id.param_cancel:
				this.paramDialog.dismiss();
				break;
			// Opens the list of period groups with the current group preselected; the pick is
			// handled under REQ_PERIOD_TYPE, which takes the first period of the chosen group.
			case R.id.button_period_type:
				this.showChoiceDialog(REQ_PERIOD_TYPE, R.string.period_textView,
						R.array.period_type_list, AppUtils.findPeriodIndex(this.chartSettings
								.getPeriod(), 0));
				break;
			// Preselects the stored index position; the pick is turned into a symbol through
			// index_value_list.
			case R.id.button_indices:
				this.showChoiceDialog(REQ_INDEX, R.string.index_text, R.array.index_list, this.chartSettings
						.getIndexPosition());
				break;
			case R.id.editText_code:
				this.numericInput = false;
				break;
			case R.id.button_period: {
				// The string list is chosen with findPeriodIndex(..., 0) and the preselected row with
				// findPeriodIndex(..., 1). The REQ_PERIOD callback indexes PERIOD_VALUES with the same
				// first value, so these lookups must stay consistent.
				int i0ld = AppUtils.findPeriodIndex(this.chartSettings.getPeriod(), 1);
				this.dialogRequest = REQ_PERIOD;
				// Unlike showChoiceDialog, the rows here come from PERIOD_ARRAY_IDS for the
				// current period's group, so this dialog is built inline with the same
				// dismiss-then-replace steps.
				if ((this.choiceDialog != null) && this.choiceDialog.isShowing()) {
					this.choiceDialog.dismiss();
				}
				int i = AppUtils.findPeriodIndex(this.chartSettings.getPeriod(), 0);
				int period_id = AppConstants.PERIOD_ARRAY_IDS[i];
				this.choiceDialog = new AlertDialog.Builder(this).setSingleChoiceItems(this
						.getResources().getStringArray(period_id), i0ld, this).setNegativeButton(
						R.string.cancel, null).setTitle(R.string.period_textView).create();
				this.choiceDialog.show();
				break; }
			// Cancel throws away every unsaved edit made through the settings window by reloading
			// the stored settings into a fresh object.
			case R.id.button_cancel:
				this.chartSettings = SettingsHelper.loadChartSettings(this);
				this.settingWindow.dismiss();
				break;
			// OK persists the edited settings, mirrors period, style and main indicator into the
			// popup's chart type bar and redraws.
			case R.id.button_ok:
				SettingsHelper.saveChartSettings(this, this.chartSettings);
				this.settingWindow.dismiss();
				this.chartTypeMenuBar.setPeriod(this.chartSettings.getPeriod());
				this.chartTypeMenuBar.setChartStyle(this.chartSettings.getChartStyle());
				this.chartTypeMenuBar.setMainIndicator(this.chartSettings.getMainChart());
				this.loadChart();
				break;
			// settingWindow is null on the first press, which makes showPopupWindow build and show
			// it; later presses toggle it.
			case R.id.button_setting: {
				this.showPopupWindow(R.layout.setting_popwindows, LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT, Gravity.BOTTOM | Gravity.RIGHT, settingWindow);
				break; }
			// Each type button opens a choice dialog for its slot, type1 for the main chart and
			// type2 to type4 for the three sub charts; the matching setting button opens the
			// parameter dialog for the indicator in that slot.
			case R.id.button_type1: {
				this.showChoiceDialog(REQ_MAIN, R.string.main_chart_textView,
						R.array.main_chart_type, AppUtils.findMainChartIndex(this.chartSettings.getMainChart()));
				break; }
			// The parameter dialog is dismissed before it is refilled and shown, so a dialog still
			// open for another slot is replaced; the same index selects both the name in
			// main_chart_type and the row of the parameter table, so the two must keep the same
			// order.
			case R.id.button_setting1: {
				this.dialogRequest = REQ_MAIN;
				this.paramDialog.dismiss();
				int main_index = AppUtils.findMainChartIndex(this.chartSettings.getMainChart());
				String chartName = this.getResources().getStringArray(R.array.main_chart_type)[main_index];
				String[] params = this.chartSettings.getMainChartParams()[main_index];
				this.paramDialog.setParams(chartName, params);
				this.paramDialog.show();
				break; }
			case R.id.button_type2: {
				this.showChoiceDialog(REQ_SUB1, R.string.subchart_textView_one,
						R.array.sub_chart_type, AppUtils.findSubChartIndex(this.chartSettings.getSubChart1()));
				break; }
			// Same steps as the main chart, using sub_chart_type and the first sub chart's table;
			// the second and third slots below differ only in their getters and request code.
			case R.id.button_setting2: {
				this.dialogRequest = REQ_SUB1;
				this.paramDialog.dismiss();
				int sub_index1 = AppUtils.findSubChartIndex(this.chartSettings.getSubChart1());
				String chartName1 = this.getResources().getStringArray(R.array.sub_chart_type)[sub_index1];
				String[] params1 = this.chartSettings.getSubChart1Params()[sub_index1];
				this.paramDialog.setParams(chartName1, params1);
				this.paramDialog.show();
				break; }
			case R.id.button_type3: {
				this.showChoiceDialog(REQ_SUB2, R.string.subchart_textView_two,
						R.array.sub_chart_type, AppUtils.findSubChartIndex(this.chartSettings.getSubChart2()));
				break; }
			case R.id.button_setting3: {
				this.dialogRequest = REQ_SUB2;
				this.paramDialog.dismiss();
				int sub_index2 = AppUtils.findSubChartIndex(this.chartSettings.getSubChart2());
				String chartName2 = this.getResources().getStringArray(R.array.sub_chart_type)[sub_index2];
				String[] params2 = this.chartSettings.getSubChart2Params()[sub_index2];
				this.paramDialog.setParams(chartName2, params2);
				this.paramDialog.show();
				break; }
			case R.id.button_type4: {
				this.showChoiceDialog(REQ_SUB3, R.string.subchart_textView_three,
						R.array.sub_chart_type, AppUtils.findSubChartIndex(this.chartSettings.getSubChart3()));
				break; }
			case R.id.button_setting4: {
				this.dialogRequest = REQ_SUB3;
				this.paramDialog.dismiss();
				int sub_index3 = AppUtils.findSubChartIndex(this.chartSettings.getSubChart3());
				String chartName3 = this.getResources().getStringArray(R.array.sub_chart_type)[sub_index3];
				String[] params3 = this.chartSettings.getSubChart3Params()[sub_index3];
				this.paramDialog.setParams(chartName3, params3);
				this.paramDialog.show();
				break; }
			// The quick buttons write quickPeriod or quickStyle, save at once, update the period
			// bar and redraw; they use the same codes as the popup's type buttons, for example one
			// month is 5 in both.
			case R.id.button_1day:
				this.chartSettings.setQuickPeriod(0);
				SettingsHelper.saveChartSettings(this, this.chartSettings);
				this.periodMenuBar.setPeriod(0);
				this.loadChart();
				break;
			case R.id.button_1M:
				this.chartSettings.setQuickPeriod(5);
				SettingsHelper.saveChartSettings(this, this.chartSettings);
				this.periodMenuBar.setPeriod(5);
				this.loadChart();
				break;
			case R.id.button_3M:
				this.chartSettings.setQuickPeriod(7);
				SettingsHelper.saveChartSettings(this, this.chartSettings);
				this.periodMenuBar.setPeriod(7);
				this.loadChart();
				break;
			case R.id.button_yingyang:
				this.chartSettings.setQuickStyle(1);
				SettingsHelper.saveChartSettings(this, this.chartSettings);
				this.periodMenuBar.setChartStyle(1);
				this.loadChart();
				break;
			case R.id.button_line:
				this.chartSettings.setQuickStyle(5);
				SettingsHelper.saveChartSettings(this, this.chartSettings);
				this.periodMenuBar.setChartStyle(5);
				this.loadChart();
				break;
			case R.id.button_double:
				this.chartSettings.setQuickStyle(2);
				SettingsHelper.saveChartSettings(this, this.chartSettings);
				this.periodMenuBar.setChartStyle(2);
				this.loadChart();
				break;

			// The popup's type buttons change period, chartStyle or mainChart instead, which
			// loadChart hands to the URL only in landscape as part of the whole settings object;
			// they too save and redraw at once.
			case R.id.button_type_1D:
				this.chartSettings.setPeriod(0);
				SettingsHelper.saveChartSettings(this, this.chartSettings);
				this.chartTypeMenuBar.setPeriod(this.chartSettings.getPeriod());
				this.loadChart();
				break;
			case R.id.button_type_1M:
				this.chartSettings.setPeriod(5);
				SettingsHelper.saveChartSettings(this, this.chartSettings);
				this.chartTypeMenuBar.setPeriod(this.chartSettings.getPeriod());
				this.loadChart();
				break;
			case R.id.button_type_3M:
				this.chartSettings.setPeriod(7);
				SettingsHelper.saveChartSettings(this, this.chartSettings);
				this.chartTypeMenuBar.setPeriod(this.chartSettings.getPeriod());
				this.loadChart();
				break;
			case R.id.button_type_6M:
				this.chartSettings.setPeriod(6);
				SettingsHelper.saveChartSettings(this, this.chartSettings);
				this.chartTypeMenuBar.setPeriod(this.chartSettings.getPeriod());
				this.loadChart();
				break;
			case R.id.button_type_1Y:
				this.chartSettings.setPeriod(9);
				SettingsHelper.saveChartSettings(this, this.chartSettings);
				this.chartTypeMenuBar.setPeriod(this.chartSettings.getPeriod());
				this.loadChart();
				break;
			case R.id.button_type_ohlc:
				this.chartSettings.setChartStyle(1);
				SettingsHelper.saveChartSettings(this, this.chartSettings);
				this.chartTypeMenuBar.setChartStyle(this.chartSettings.getChartStyle());
				this.loadChart();
				break;
			case R.id.button_type_line:
				this.chartSettings.setChartStyle(5);
				SettingsHelper.saveChartSettings(this, this.chartSettings);
				this.chartTypeMenuBar.setChartStyle(this.chartSettings.getChartStyle());
				this.loadChart();
				break;
			case R.id.button_type_candle:
				this.chartSettings.setChartStyle(2);
				SettingsHelper.saveChartSettings(this, this.chartSettings);
				this.chartTypeMenuBar.setChartStyle(this.chartSettings.getChartStyle());
				this.loadChart();
				break;
			case R.id.button_type_sma:
				this.chartSettings.setMainChart(1);
				SettingsHelper.saveChartSettings(this, this.chartSettings);
				this.chartTypeMenuBar.setMainIndicator(this.chartSettings.getMainChart());
				this.loadChart();
				break;
			case R.id.button_type_ema:
				this.chartSettings.setMainChart(3);
				SettingsHelper.saveChartSettings(this, this.chartSettings);
				this.chartTypeMenuBar.setMainIndicator(this.chartSettings.getMainChart());
				this.loadChart();
				break;
			case R.id.button_type_bb:
				this.chartSettings.setMainChart(9);
				SettingsHelper.saveChartSettings(this, this.chartSettings);
				this.chartTypeMenuBar.setMainIndicator(this.chartSettings.getMainChart());
				this.loadChart();
				break;
			// The settings window's style boxes and volume toggle change chartSettings in memory
			// and update the window only; nothing is saved or redrawn until OK.
			case R.id.checkView_ohlc:
				this.chartSettings.setChartStyle(1);
				this.settingWindow.setChartStyle(1);
				break;
			case R.id.checkView_line:
				this.chartSettings.setChartStyle(5);
				this.settingWindow.setChartStyle(5);
				break;
			case R.id.checkView_candle:
				this.chartSettings.setChartStyle(2);
				this.settingWindow.setChartStyle(2);
				break;
			// The toggle's own state, read back from the window, is the source of the new value.
			case R.id.toggleButton_volume:
				this.chartSettings.setShowVolume(this.settingWindow.isVolumeEnabled());
				break;
		}
		if ((view.getId() == R.id.editText_param1) || (view.getId() == R.id.editText_param2)
				|| (view.getId() == R.id.editText_param3)
				|| (view.getId() == R.id.editText_param4)
				|| (view.getId() == R.id.editText_param5)
				|| (view.getId() == R.id.editText_code)) {
			// The tapped field takes the entered number; the code field takes a symbol instead.
			this.numberEditText = (EditText) view;
			this.numericInput = view.getId() != R.id.editText_code;
			// The code dialog is created on first use and then reused for every field, with this
			// activity receiving the number through onCodeInput.
			if (this.stockCodeDialog == null) {
				this.stockCodeDialog = new StockCodeDialog(this);
				this.stockCodeDialog.setTitle(R.string.input_stock_symbol);
				this.stockCodeDialog.setListener(this);
			}
			this.stockCodeDialog.show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the row position in the list that was shown; dialogRequest, set by whoever
		// opened the dialog, decides what that row means.
		switch (this.dialogRequest) {
			case REQ_INDEX:
				// The indices button exists only in the main popup, whose construction set
				// codeEditText, so the code field can be reset here; the chart is reloaded with
				// the new symbol before the row position is stored and the settings saved a second
				// time.
				String indexSymbol = this.getResources().getStringArray(R.array.index_value_list)[which];
				this.chartSettings.setSymbol(indexSymbol);
				SettingsHelper.saveChartSettings(this, this.chartSettings);
				this.loadChart();
				dialog.dismiss();
				this.codeEditText.setText(this.getString(R.string.edittext_text));
				this.chartSettings.setIndexPosition(which);
				SettingsHelper.saveChartSettings(this, this.chartSettings);
				break;
			case REQ_PERIOD: {
				// For example, if the current period lies in group 2 and the user taps row 1, the
				// new period is PERIOD_VALUES[2][1]; it is shown in the settings window but not
				// saved here.
				int index = AppUtils.findPeriodIndex(this.chartSettings.getPeriod(), 0);
				int period = AppConstants.PERIOD_VALUES[index][which];
				this.chartSettings.setPeriod(period);
				this.settingWindow.setPeriod(this.chartSettings.getPeriod());
				dialog.dismiss();
				break; }
			case REQ_PERIOD_TYPE: {
				// Choosing a group takes its first entry, so tapping row 3 gives
				// PERIOD_VALUES[3][0].
				int period = AppConstants.PERIOD_VALUES[which][0];
				this.chartSettings.setPeriod(period);
				this.settingWindow.setPeriod(this.chartSettings.getPeriod());
				dialog.dismiss();
				break; }
			case REQ_MAIN:
				// The row position is mapped to the stored indicator code through
				// MAIN_CHART_TYPES, so rows and codes need not match; the window then shows that
				// indicator and its parameter row.
				int a2_index = AppConstants.MAIN_CHART_TYPES[which];
				this.chartSettings.setMainChart(a2_index);
				this.settingWindow.setMainIndicator(this.chartSettings.getMainChart());
				this.settingWindow.setMainParams(this.chartSettings.getMainChart(), this.chartSettings.getMainChartParams());
				dialog.dismiss();
				break;
			case REQ_SUB1:
				// Sub slots map rows through SUB_CHART_TYPES the same way; setSubParams gets 3, 4
				// or 5 for the first, second or third sub slot, the same numbers showPopupWindow
				// uses when it refreshes the window.
				int pos1_index = AppConstants.SUB_CHART_TYPES[which];
				this.chartSettings.setSubChart1(pos1_index);
				this.settingWindow.setSubIndicators(this.chartSettings.getSubChart1(), this.chartSettings.getSubChart2(), this.chartSettings
						.getSubChart3());
				this.settingWindow.setSubParams(3, this.chartSettings.getSubChart1(), this.chartSettings.getSubChart1Params());
				dialog.dismiss();
				break;
			case REQ_SUB2:
				int pos2_index = AppConstants.SUB_CHART_TYPES[which];
				this.chartSettings.setSubChart2(pos2_index);
				this.settingWindow.setSubIndicators(this.chartSettings.getSubChart1(), this.chartSettings.getSubChart2(), this.chartSettings
						.getSubChart3());
				this.settingWindow.setSubParams(4, this.chartSettings.getSubChart2(), this.chartSettings.getSubChart2Params());
				dialog.dismiss();
				break;
			case REQ_SUB3:
				int pos3_index = AppConstants.SUB_CHART_TYPES[which];
				this.chartSettings.setSubChart3(pos3_index);
				this.settingWindow.setSubIndicators(this.chartSettings.getSubChart1(), this.chartSettings.getSubChart2(), this.chartSettings
						.getSubChart3());
				this.settingWindow.setSubParams(5, this.chartSettings.getSubChart3(), this.chartSettings.getSubChart3Params());
				dialog.dismiss();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = false;
		// The menu key toggles the main popup and is consumed; every other key goes to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.showPopupWindow(R.layout.main_popwindows_bar, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, mainPopupWindow);
			retValue = true;
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}
		return retValue;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {}

	@Override
	public final boolean onCodeInput(int number) {
		if (this.numericInput) {
			this.numberEditText.setText(String.valueOf(number));
		} else {
			this.chartSettings.setSymbol(AppUtils.formatWithPattern(number, "000000") + ".HK");
			SettingsHelper.saveChartSettings(this, this.chartSettings);
			this.codeEditText.setText(this.chartSettings.getSymbol());
			this.loadChart();
		}
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// A release with no vertical drift past the threshold counts as a tap, and on the chart it
		// toggles the main popup; touchMoved is cleared on both up and down so every gesture
		// starts fresh.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!this.touchMoved) {
				switch (view.getId()) {
					case R.id.webView_chart:
						this.showPopupWindow(R.layout.main_popwindows_bar, LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, this.mainPopupWindow);
						break;
					default:
						break;
				}
			}
			this.touchMoved = false;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.moveStartY = (int) event.getY();
			this.touchDownX = event.getX();
			this.touchDownY = event.getY();
			this.touchMoved = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(this.moveStartY - event.getY()) > 10) {
			this.touchMoved = true;
		}
		// Masking strips the pointer index bits from the action so a second finger's down and up
		// are recognised; getActionIndex then picks that finger's coordinates.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
			this.pointerDownX = event.getX(event.getActionIndex());
			this.pointerDownY = event.getY(event.getActionIndex());
		}
		// The gap between the two fingers at release
		// is compared with the gap between where the first and second fingers went down. For
		// example, downs at (0,0) and (300,400) give 500; if the fingers lift 200 apart, the
		// distance shrank and the activity finishes.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
			// On a pointer-up at least two pointers are still reported, including the one lifting,
			// so indexes 0 and 1 are both valid.
			this.firstPointerX = event.getX(0);
			this.secondPointerX = event.getX(1);
			this.firstPointerY = event.getY(0);
			this.secondPointerY = event.getY(1);
			double downDistance = Math.sqrt((this.touchDownX - this.pointerDownX)
					* (this.touchDownX - this.pointerDownX) + (this.touchDownY - this.pointerDownY)
					* (this.touchDownY - this.pointerDownY));
			double distance = Math.sqrt((this.firstPointerX - this.secondPointerX)
					* (this.firstPointerX - this.secondPointerX) + (this.firstPointerY - this.secondPointerY)
					* (this.firstPointerY - this.secondPointerY));
			// a pinch-in gesture closes the chart
			if (distance < downDistance) {
				this.finish();
			}
		}
		// Returning false leaves the event to the chart view, so it still handles the same
		// touches.
		return false;
	}

	/**
	 * Portrait builds the URL from the symbol with the quick period and style, landscape passes
	 * the whole settings object; either way the stored range is included, and the page is just
	 * that URL as an image on a black background, loaded with no base URL.
	 */
	private void loadChart() {
		String url;
		if (this.orientation != Configuration.ORIENTATION_LANDSCAPE) {
			url = ServiceUrls.stockChartUrl((MWinner) this.getApplication(), this.chartSettings
					.getSymbol(), this.chartSettings.getQuickPeriod(), this.startValue, this.endValue,
					this.settings.getLanguage(), this.chartSettings.getQuickStyle());
		} else {
			url = ServiceUrls.chartUrl((MWinner) this.getApplication(), this.startValue, this.endValue,
					this.settings.getLanguage(), this.chartSettings.getSymbol(), this.chartSettings);
		}
		String html = AppUtils.buildLayoutKey(this.getApplication(), this.settings.getLanguage(), true, false, false) + "chart";
		AppUtils.noOp();
		this.chartWebView.loadDataWithBaseURL(null, "<html><head></head><body topmargin=\"0\" leftmargin=\"0\" bgcolor=\"#000000\"><img src=\""
				+ url + "\"></body></html>", "text/html", "utf-8", null);
	}

	private void showChoiceDialog(int request_id, int title_resId, int resId, int checkedItem) {
		this.dialogRequest = request_id;
		// Only one choiceDialog reference is kept, so a dialog still showing is dismissed before
		// the field is replaced.
		if ((this.choiceDialog != null) && this.choiceDialog.isShowing()) {
			this.choiceDialog.dismiss();
		}
		// The activity is the row listener, and the Cancel button has no listener, so it just
		// closes the dialog with no change.
		this.choiceDialog = new AlertDialog.Builder(this).setTitle(title_resId).setSingleChoiceItems(this
				.getResources().getStringArray(resId), checkedItem, this)
				.setNegativeButton(R.string.cancel, null).create();
		this.choiceDialog.show();
	}

	/**
	 * popupWindow is the current value of the matching field, so null means that window has never
	 * been built. A built window is toggled: hidden if showing, otherwise shown again, with the
	 * settings window first refreshed from chartSettings, since a Cancel may have reloaded them
	 * since it was last shown.
	 */
	private void showPopupWindow(int layoutId, int width, int height, int gravity, PopupWindow popupWindow) {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				if (layoutId == R.layout.setting_popwindows) {
					settingWindow.setPeriod(chartSettings.getPeriod());
					settingWindow.setChartStyle(chartSettings.getChartStyle());
					settingWindow.setVolumeEnabled(chartSettings.isShowVolume());
					settingWindow.setMainIndicator(chartSettings.getMainChart());
					settingWindow.setSubIndicators(chartSettings.getSubChart1(), chartSettings.getSubChart2(), chartSettings.getSubChart3());
					settingWindow.setMainParams(chartSettings.getMainChart(), chartSettings.getMainChartParams());
					settingWindow.setSubParams(3, chartSettings.getSubChart1(), chartSettings.getSubChart1Params());
					settingWindow.setSubParams(4, chartSettings.getSubChart2(), chartSettings.getSubChart2Params());
					settingWindow.setSubParams(5, chartSettings.getSubChart3(), chartSettings.getSubChart3Params());
				}
				popupWindow.showAtLocation((View) this.findViewById(R.id.chart), gravity, 0, 0);
				popupWindow.setAnimationStyle(0x00008000);
			}
		} else {
			LayoutInflater mLayoutInflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View contentView = mLayoutInflater.inflate(layoutId, null);
			// For page 50 the freshly inflated content is trimmed, hiding the quote chart menu in
			// landscape and the whole content in portrait; this runs only when a window is first
			// built.
			if (pageId == 50 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
				contentView.findViewById(R.id.linear_layout_quote_chart_menu).setVisibility(View.GONE);
			} else if (pageId == 50 && orientation == Configuration.ORIENTATION_PORTRAIT) {
				contentView.setVisibility(View.GONE);
			}
			// Building the main popup wires its setting button, chart type bar, code field and
			// indices button to this activity and syncs the bar and code field with the current
			// settings before showing it.
			if (layoutId == R.layout.main_popwindows_bar) {
				this.mainPopupWindow = new PopupWindow(contentView, width, height);
				this.settingButton = (Button) this.mainPopupWindow.getContentView().findViewById(
						R.id.button_setting);
				if (this.settingButton != null) {
					this.settingButton.setOnClickListener(this);
				}
				this.chartTypeMenuBar = (ChartTypeMenuBar) this.mainPopupWindow.getContentView()
						.findViewById(R.id.layout_chatType);
				if (this.chartTypeMenuBar != null) {
					this.chartTypeMenuBar.setOnClickListener(this);
					this.chartTypeMenuBar.setPeriod(this.chartSettings.getPeriod());
					this.chartTypeMenuBar.setChartStyle(this.chartSettings.getChartStyle());
					this.chartTypeMenuBar.setMainIndicator(this.chartSettings.getMainChart());
				}
				this.codeEditText = (EditText) this.mainPopupWindow.getContentView().findViewById(R.id.editText_code);
				this.codeEditText.setOnClickListener(this);
				this.codeEditText.setText(this.getString(R.string.edittext_text));
				this.indicesButton = this.mainPopupWindow.getContentView().findViewById(
						R.id.button_indices);
				this.indicesButton.setOnClickListener(this);
				this.mainPopupWindow.showAtLocation((View) this.findViewById(R.id.chart), gravity, 0, 0);
				this.mainPopupWindow.setAnimationStyle(0x00008000);
			} else if (layoutId == R.layout.setting_popwindows) {
				// The settings window is built with the current chartSettings and this activity as
				// its listener, then shown at once.
				this.settingWindow = new ChartSettingWindow(contentView, width, height,
						this.chartSettings);
				this.settingWindow.setListener(this);
				this.settingWindow.showAtLocation((View) this.findViewById(R.id.chart), gravity, 0, 0);
				this.settingWindow.setAnimationStyle(0x00008000);
			}
		}
	}

	/**
	 * The chart view reports a new range; it is stored for the next URL and the chart is redrawn
	 * immediately.
	 */
	@Override
	public final void onChartRangeChanged(int startValue, int endValue) {
		if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.startValue = startValue;
			this.endValue = startValue;
		} else {
			this.startValue = startValue;
			this.endValue = endValue;
		}
		this.loadChart();
	}

	@Override
	public final void handleResult(String data, List list) {
	}

}
