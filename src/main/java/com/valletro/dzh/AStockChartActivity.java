/*
 * Shows a stock chart image for a Shanghai or Shenzhen code in a WebView and lets the user change
 * the code, period, style and indicators through popups and choice dialogs. Settings live in one
 * ChartSettings object loaded in onCreate; click handlers change it, usually save it through
 * SettingsHelper and call loadChart, which builds a chart URL from it and wraps the URL in an HTML
 * img tag. Portrait mode uses the quick period and style from a bar on screen, while landscape
 * goes full screen and passes the whole settings object. The settings popup edits the object in
 * memory only, so the OK button keeps its changes and Cancel drops them by reloading the saved
 * copy.
 */
package com.valletro.dzh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.SettingsHelper;
import com.valletro.android.bs.R;
import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.MemberInfo;
import com.valletro.android.model.QuoteData;
import com.valletro.android.view.ChartTypeMenuBar;
import com.valletro.android.view.ChartWebView;
import com.valletro.android.view.IndicesBar;
import com.valletro.android.view.OnChartRangeListener;
import com.valletro.android.view.OnCodeInputListener;
import com.valletro.android.view.ParamEditDialog;
import com.valletro.android.view.StockChartMenuBar;
import com.valletro.android.view.StockCodeDialog;
import com.valletro.android.view.TitleBar;
import com.valletro.android.view.ChartSettingWindow;

import java.util.List;

/**
 * The activity is its own listener for clicks, dialog choices, touches, code input and chart
 * ranges. The two onClick overloads dispatch on the view ID and on the dialogType field
 * respectively.
 */
public class AStockChartActivity extends BaseActivity implements
		DialogInterface.OnClickListener,OnClickListener, OnTouchListener, OnItemClickListener,OnCodeInputListener,OnChartRangeListener{

	/**
	 * Chooses which stored code and which snapshot URL are used; onCreate sets it when the page_id
	 * extra equals 59.
	 */
	private boolean isShenzhenMarket = false;
	private ChartWebView chartWebView;
	/**
	 * Data range last reported by the chart view, passed into both chart URLs in loadChart.
	 */
	private int startIndex ;
	private int endIndex ;
	/**
	 * Single in-memory copy of the chart settings; button_cancel replaces it with a fresh load, so
	 * the settings window is refreshed from it each time it is reopened.
	 */
	private ChartSettings chartConfig;
	// Popup menus
	private ChartTypeMenuBar chartTypeMenuBar;
	/**
	 * Created on the first tap or menu key; later calls toggle it.
	 */
	private PopupWindow mainPopupWindow;
	/**
	 * Built with the chartConfig of that moment; showPopWindow resets its controls from
	 * chartConfig each time it is shown again.
	 */
	private ChartSettingWindow settingPopupWindow;
	/**
	 * Code field inside the main popup, assigned only once that popup is built; onCodeInput and
	 * dialog type 1 write to it.
	 */
	private EditText codeEditText;
	private Button settingButton;
	/**
	 * Shared editor for the parameters of the main chart and the three sub charts; dialogType
	 * records which one it is editing.
	 */
	private ParamEditDialog paramDialog;

	private StockCodeDialog stockCodeDialog;
	/**
	 * Decides what onCodeInput does with the entered number: true writes it into numberEditText,
	 * false treats it as a stock code.
	 */
	private boolean isNumberInput=true;
	/**
	 * The last parameter or code field tapped, filled in by onCodeInput.
	 */
	private EditText numberEditText;

	/**
	 * Set once a vertical move exceeds 10 pixels, so lifting the finger after a drag does not open
	 * the popup.
	 */
	private boolean isTouchScrolling;
	private int touchStartY;
	/**
	 * Down positions of the first and second pointers, compared with the pointer-up positions to
	 * detect a pinch.
	 */
	private double downX;
	private double secondTouchX;
	private double downY;
	private double secondTouchY;
	/**
	 * Positions of pointers 0 and 1 at the moment one of them lifts.
	 */
	private double pointerOneX;
	private double pointerTwoX;
	private double pointerOneY;
	private double pointerTwoY;
	
	/**
	 * The one alert dialog kept at a time; a dialog still showing is dismissed before a new one
	 * replaces it.
	 */
	private AlertDialog dialog;
	/**
	 * Quick period and style bar, only found and shown in portrait, so it stays null in landscape.
	 */
	private StockChartMenuBar periodMenuBar;
	// which choice dialog or parameter dialog is currently in use
	private int dialogType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MWinner app = (MWinner) getApplication();
		// Without a login URL the activity only opens the main menu; no layout is set and every
		// view field stays null, which onDestroy's null checks allow for.
		if (app.getLoginUrl()==null){
			AppUtils.openMainMenuFlag(this, 101, false);
		}else{
			setContentView(R.layout.stock_chart);
			
			// A bundle sets the title bar mode and market from page_id, which defaults to 57; with
			// no bundle the base views are initialised instead and the Shanghai market stays
			// selected.
			Bundle bundle = this.getIntent().getBundleExtra("bundle");
			if(bundle!=null){
				this.setTitleBarMode(bundle.getInt("page_id",57));
				this.isShenzhenMarket = bundle.getInt("page_id",57)==59;
			}
			else{
				initViews();
			}
			// Loaded before the portrait bar below reads its quick period and style from it.
			this.chartConfig = SettingsHelper.loadChartSettings(this);

			paramDialog = new ParamEditDialog(this,this);
			// Landscape hides the title and indices bars and goes full screen; portrait shows the
			// quick period bar with this activity as its click listener.
			if( orientation==Configuration.ORIENTATION_LANDSCAPE){
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				TitleBar titleBar = (TitleBar) findViewById(R.id.layout_title_bar);
				IndicesBar indicesBar = (IndicesBar) findViewById(R.id.layout_indices_bar);
				titleBar.setVisibility(View.GONE);
				indicesBar.setVisibility(View.GONE);
			}else{
				periodMenuBar = (StockChartMenuBar) findViewById(R.id.layout_chart_period_button);
				periodMenuBar.setVisibility(View.VISIBLE);
				periodMenuBar.setOnClickListener(this);
				periodMenuBar.setPeriod(this.chartConfig.getQuickPeriod());
				periodMenuBar.setChartStyle(this.chartConfig.getQuickStyle());
			}
			
			this.chartWebView = (ChartWebView) this.findViewById(R.id.webView_chart);
			this.chartWebView.setBackgroundColor(getResources().getColor(R.color.black_color));
			//设置WebView水平滚动条
			this.chartWebView.setHorizontalScrollBarEnabled(false);
			this.chartWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			// Touches on the chart go to onTouch for the tap, drag and pinch handling.
			this.chartWebView.setOnTouchListener(this);
			
			MemberInfo account = app.getAccountInfo();
			// Only an account with a positive quote level on either exchange gets the snapshot
			// request (result key "60") and the range listener. loadChart is not called in
			// onCreate, so the chart is first drawn from the range callback or a later click.
			if (account!=null &&(account.getShQuoteLevel()>0 || account.getSzQuoteLevel()>0)){
				currentRequest = new RequestTask(this);
				currentRequest.execute(new String[]{"60",isShenzhenMarket?ServiceUrls.getSnapshotQuoteSZUrl(app.getAccountInfo(), settings.getLanguage(), "0"):ServiceUrls.getSnapshotQuoteSHUrl(app.getAccountInfo(), settings.getLanguage(), "0")});
				chartWebView.setOnChartRangeListener(this);
			}else{
				showQuoteUnavailableDialog();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dismiss listener is cleared first so that tearing the dialog down here does not run
		// its dismiss action.
		if(dialog!=null){
			dialog.setOnDismissListener(null);
			dialog.dismiss();
		}
		if(paramDialog!=null){
			paramDialog.dismiss();
		}
		if(stockCodeDialog!=null){
			stockCodeDialog.dismiss();
		}
		if (mainPopupWindow!=null){
			mainPopupWindow.dismiss();
		}
		if(settingPopupWindow!=null){
			settingPopupWindow.dismiss();
		}
	}
	
	/**
	 * Builds a one-button notice with a DialogDismissListener and keeps it in dialog so onDestroy
	 * can close it; always returns false.
	 */
	private boolean showQuoteUnavailableDialog(){
		dialog = AppUtils.createSimpleDialog(
				this,
				this.getString(R.string.stock_quote_unavailable),
				this.getString(R.string.ok),
				null);
		dialog.setOnDismissListener(new DialogDismissListener(this));
		dialog.show();
		return false;
	}

	/**
	 * Picks the Shenzhen or Shanghai code by market. In landscape it builds the full chart URL
	 * from the range and the whole settings object; in portrait it builds the plain one from the
	 * quick period and style.
	 */
	private void loadChart(){
		MWinner mw = (MWinner) getApplication();
		String str = orientation==Configuration.ORIENTATION_LANDSCAPE?
				ServiceUrls.chartUrlFull(mw, startIndex, endIndex, settings.getLanguage(), isShenzhenMarket?chartConfig.getShenzhenCode():chartConfig.getShanghaiCode(), chartConfig,false,false):
				ServiceUrls.stockChartUrl(mw, isShenzhenMarket?chartConfig.getShenzhenCode():chartConfig.getShanghaiCode(), chartConfig.getQuickPeriod(), startIndex, endIndex, settings.getLanguage(), chartConfig.getQuickStyle());
		String key = AppUtils.buildLayoutKey(
				this.getApplication(),
				settings.getLanguage(),
				true, 
				false, 
				false)+"chart";
		AppUtils.noOp();
		
		// The URL goes into an img tag on a black page with zero margins, so the WebView fetches
		// and shows the chart image itself.
		String htmlStr = "<html><head></head><body topmargin=\"0\" leftmargin=\"0\" bgcolor=\"#000000\"><img src=\""+str+"\"></body></html>";
		this.chartWebView.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null);
	}

	@Override
	public final void handleResult(String key, List result) {
		// Only the snapshot request from onCreate uses key "60"; a null or empty list is ignored.
		if (key.equals("60")) {
			if (result == null || result.size() <= 0) ; else {
				QuoteData data = (QuoteData) result.get(0);
				final MemberInfo info = ((MWinner)getApplication()).getAccountInfo();
				// An account at level 1 on either exchange whose snapshot has a quote count of 0
				// gets the unavailable notice.
				if ((info!=null && (((info.getShQuoteLevel()==1||info.getSzQuoteLevel()==1)&&data.getQuoteCount()==0)))){
					showQuoteUnavailableDialog();
				}
			}
		}
	}
	
	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		
	}
	
	/**
	 * Called by the stock code dialog. For a parameter field the number is only written into the
	 * tapped field; for the code field it is formatted with the pattern "000000", given the market
	 * suffix, saved to settings, shown in the code field and the chart is reloaded.
	 */
	@Override
	public final boolean onCodeInput(int randomCode){
		if (isNumberInput){
			numberEditText.setText(String.valueOf(randomCode));
			return false;
		}
		
		if(isShenzhenMarket){
			chartConfig.setShenzhenCode(AppUtils.formatWithPattern(randomCode, "000000")+".SZ");
			SettingsHelper.saveChartSettings(this, chartConfig);
			codeEditText.setText(chartConfig.getShenzhenCode());
		}else{
			chartConfig.setShanghaiCode(AppUtils.formatWithPattern(randomCode, "000000")+".SH");
			SettingsHelper.saveChartSettings(this, chartConfig);
			codeEditText.setText(chartConfig.getShanghaiCode());
		}
		loadChart();
		return false;
	}
	
	/**
	 * Called by the chart view when its range changes; stores the range and redraws.
	 */
	@Override
	public final void onChartRangeChanged(int startIndex, int endIndex){
		if(orientation==Configuration.ORIENTATION_LANDSCAPE){
			this.startIndex = startIndex;
			this.endIndex = startIndex;
		}else{
			this.startIndex = startIndex;
			this.endIndex = endIndex;
		}
		loadChart();
	}
	
	/**
	 * When the window already exists this toggles it, reapplying the settings to the settings
	 * window before showing it again. Otherwise it inflates the layout and builds either the main
	 * bar or the settings window; any other layout ID builds nothing.
	 */
	private void showPopWindow(int layoutId,int widthDip,int heightDip,int gravityId,PopupWindow popupWindow){
		if(popupWindow != null){
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}else{
				// Refreshing here keeps the controls in step after Cancel replaced chartConfig or
				// a dialog changed it; the slot numbers 3, 4 and 5 stand for the three sub charts.
				if(layoutId==R.layout.setting_popwindows){
					this.settingPopupWindow.setPeriod(this.chartConfig.getPeriod());
					this.settingPopupWindow.setChartStyle(this.chartConfig.getChartStyle());
					this.settingPopupWindow.showMainFlag(this.chartConfig.getShowMainFlag());
					this.settingPopupWindow.setMainIndicator(this.chartConfig.getMainChart());
					this.settingPopupWindow.setSubIndicators(this.chartConfig.getSubChart1(),this.chartConfig.getSubChart2(),this.chartConfig.getSubChart3());
					this.settingPopupWindow.setMainParams(this.chartConfig.getMainChart(),this.chartConfig.getMainChartParams());
					this.settingPopupWindow.setSubParams(3, this.chartConfig.getSubChart1(),this.chartConfig.getSubChart1Params());
					this.settingPopupWindow.setSubParams(4, this.chartConfig.getSubChart2(),this.chartConfig.getSubChart2Params());
					this.settingPopupWindow.setSubParams(5, this.chartConfig.getSubChart3(),this.chartConfig.getSubChart3Params());
				}
				popupWindow.showAtLocation((View) findViewById(R.id.chart), gravityId, 0, 0);
				popupWindow.setAnimationStyle(32768);
			}
		}else{
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupWindow_view = layoutInflater.inflate(layoutId, null);
			if(layoutId==R.layout.main_popwindows_bar){
				// The main bar wires the settings button, the chart type bar (set to the current
				// period, style and main indicator) and the code field, and hides the indices
				// button.
				this.mainPopupWindow = new PopupWindow(popupWindow_view, widthDip, heightDip);
				
				this.settingButton  = (Button) this.mainPopupWindow.getContentView().findViewById(R.id.button_setting);
				if (this.settingButton!=null){
					this.settingButton.setOnClickListener(this);
					
				}
				
				this.chartTypeMenuBar = (ChartTypeMenuBar) this.mainPopupWindow.getContentView().findViewById(R.id.layout_chatType);
				if (this.chartTypeMenuBar!=null){
					this.chartTypeMenuBar.setOnClickListener(this);
					this.chartTypeMenuBar.setPeriod(this.chartConfig.getPeriod());
					this.chartTypeMenuBar.setChartStyle(this.chartConfig.getChartStyle());
					this.chartTypeMenuBar.setMainIndicator(this.chartConfig.getMainChart());
				}
				
				
				this.codeEditText = (EditText) this.mainPopupWindow.getContentView().findViewById(R.id.editText_code);
				this.codeEditText.setOnClickListener(this);
				// The code field starts with the edittext_text string, which dialog type 1 also
				// restores.
				this.codeEditText.setText(this.getString(R.string.edittext_text));
				
				this.mainPopupWindow.getContentView().findViewById(R.id.button_indices).setVisibility(View.INVISIBLE);
				this.mainPopupWindow.showAtLocation((View) findViewById(R.id.chart), gravityId, 0, 0);
				this.mainPopupWindow.setAnimationStyle(32768);
				
			}else if(layoutId == R.layout.setting_popwindows){
				// The settings window gets this activity as listener, so its buttons and check
				// views arrive in onClick(View).
				this.settingPopupWindow = new ChartSettingWindow(popupWindow_view, widthDip, heightDip, this.chartConfig);
				this.settingPopupWindow.setListener(this);
				this.settingPopupWindow.showAtLocation((View) findViewById(R.id.chart), gravityId, 0, 0);
				this.settingPopupWindow.setAnimationStyle(32768);
			}
		}
	}
	
	/**
	 * Records dialogType before building the dialog so onClick(DialogInterface, int) knows which
	 * setting the chosen row changes; idx preselects the current choice.
	 */
	private void showChoiceDialog(int dialogType,int titleId,int choicesId,int idx){
		this.dialogType = dialogType;
		if (dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
		  dialog = new AlertDialog.Builder(this)
			.setTitle(titleId)
			.setSingleChoiceItems(this.getResources().getStringArray(choicesId), idx, this)
			.setNegativeButton(R.string.cancel, null)
			.create();
		  dialog.show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A lift that was not a drag on the chart toggles the main popup.
		if (event.getAction()==MotionEvent.ACTION_UP){
			if (!isTouchScrolling){
				switch(v.getId()){
					case R.id.webView_chart:
						showPopWindow(R.layout.main_popwindows_bar,LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, mainPopupWindow);
				}
				
			}
			isTouchScrolling = false;
		}else if (event.getAction()==MotionEvent.ACTION_DOWN){
			// The first pointer's down point is kept both as the drag origin and as one end of the
			// pinch's starting span.
			touchStartY = (int) event.getY();
			downX=event.getX();
			downY=event.getY();
			isTouchScrolling = false;
		}else if (event.getAction()==MotionEvent.ACTION_MOVE){
			if (Math.abs(touchStartY-event.getY())>10){
				isTouchScrolling = true;
			}
		}
		
		// The second pointer's down point is the other end of that span.
		if (event.getActionMasked()==MotionEvent.ACTION_POINTER_DOWN){
			secondTouchX=event.getX(event.getActionIndex());
			secondTouchY=event.getY(event.getActionIndex());
		}
		
		// On pointer-up the span between pointers 0 and 1 is compared with the starting span, and
		// a smaller span finishes the activity. Example: down at (0,0) and (300,0) gives 300;
		// lifting at (50,0) and (200,0) gives 150, so it finishes.
		if (event.getActionMasked()==MotionEvent.ACTION_POINTER_UP){
			pointerOneX=event.getX(0);
			pointerTwoX=event.getX(1);
			pointerOneY=event.getY(0);
			pointerTwoY=event.getY(1);
			
			double length1= Math.sqrt((downX-secondTouchX)*(downX-secondTouchX)+(downY-secondTouchY)*(downY-secondTouchY));
			double length2= Math.sqrt((pointerOneX-pointerTwoX)*(pointerOneX-pointerTwoX)+(pointerOneY-pointerTwoY)*(pointerOneY-pointerTwoY));
			if (length2<length1){
				this.finish();
			}
			
		}
		
		// Returns false so the WebView still handles the event itself.
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
			// The menu key toggles the same main popup as a tap on the chart.
			case KeyEvent.KEYCODE_MENU:
				showPopWindow(R.layout.main_popwindows_bar,LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, mainPopupWindow);
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * dialogType picks the setting. Type 1 stores the chosen index value as the Shanghai code,
	 * saves and redraws at once; types 2 to 7 change chartConfig in memory and refresh the
	 * settings window, leaving saving to button_ok.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(dialogType){
			case 1: // index
				String[] values = this.getResources().getStringArray(R.array.index_value_list);
				this.chartConfig.setShanghaiCode(values[which]);
				SettingsHelper.saveChartSettings(this, this.chartConfig);
				this.loadChart();
				
				dialog.dismiss();
				
				this.codeEditText.setText(this.getString(R.string.edittext_text));

				// The index position is saved so the indices dialog preselects it next time.
				this.chartConfig.setIndexPosition(which);
				SettingsHelper.saveChartSettings(this, this.chartConfig);
			break;
			case 2: // period
				// Type 2 looks up the row of PERIOD_VALUES for the current period and takes the
				// chosen column, so the period stays within its type; type 7 below takes the first
				// value of the chosen row.
				int type = AppUtils.findPeriodIndex(this.chartConfig.getPeriod(), 0);
				int val = AppConstants.PERIOD_VALUES[type][which];
				this.chartConfig.setPeriod(val);
				this.settingPopupWindow.setPeriod(this.chartConfig.getPeriod());
				dialog.dismiss();
			break;
			case 3: // main chart type
				// Each table maps a list row to the stored type code; the window's parameters for
				// that slot are refreshed because they depend on the type.
				int mainType = AppConstants.MAIN_CHART_TYPES[which];
				this.chartConfig.setMainChart(mainType);
				this.settingPopupWindow.setMainIndicator(this.chartConfig.getMainChart());
				this.settingPopupWindow.setMainParams(this.chartConfig.getMainChart(),this.chartConfig.getMainChartParams());
				dialog.dismiss();
			break;
			case 4: // first sub chart type
				int subChartTypeVal = AppConstants.SUB_CHART_TYPES[which];
				this.chartConfig.setSubChart1(subChartTypeVal);
				this.settingPopupWindow.setSubIndicators(this.chartConfig.getSubChart1(),this.chartConfig.getSubChart2(),this.chartConfig.getSubChart3());
				this.settingPopupWindow.setSubParams(3, this.chartConfig.getSubChart1(),this.chartConfig.getSubChart1Params());
				dialog.dismiss();
			break;
			case 5: // second sub chart type
				int subChartTypeVal2 = AppConstants.SUB_CHART_TYPES[which];
				this.chartConfig.setSubChart2(subChartTypeVal2);
				this.settingPopupWindow.setSubIndicators(this.chartConfig.getSubChart1(),this.chartConfig.getSubChart2(),this.chartConfig.getSubChart3());
				this.settingPopupWindow.setSubParams(4, this.chartConfig.getSubChart2(),this.chartConfig.getSubChart2Params());
				dialog.dismiss();
			break;
			case 6: // third sub chart type
				int subChartTypeVal3 = AppConstants.SUB_CHART_TYPES[which];
				this.chartConfig.setSubChart3(subChartTypeVal3);
				this.settingPopupWindow.setSubIndicators(this.chartConfig.getSubChart1(),this.chartConfig.getSubChart2(),this.chartConfig.getSubChart3());
				this.settingPopupWindow.setSubParams(5, this.chartConfig.getSubChart3(),this.chartConfig.getSubChart3Params());
				dialog.dismiss();
			break;
			
			case 7: // period type
				this.chartConfig.setPeriod(AppConstants.PERIOD_VALUES[which][0]);
				this.settingPopupWindow.setPeriod(this.chartConfig.getPeriod());
				dialog.dismiss();
			break;
		}
		
	}
	
	/**
	 * Chart type bar and quick bar buttons set one field, save, update their bar and redraw.
	 * Settings window controls change chartConfig only, and button_ok or button_cancel then keeps
	 * or drops those changes.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		// These change the period, style and main indicator inside the settings object, which
		// reaches the landscape URL whole.
		case R.id.button_type_1D:
			this.chartConfig.setPeriod(0);
			SettingsHelper.saveChartSettings(this, this.chartConfig);
			this.chartTypeMenuBar.setPeriod(this.chartConfig.getPeriod());
			loadChart();
			break;
		case R.id.button_type_1M:
			this.chartConfig.setPeriod(5);
			SettingsHelper.saveChartSettings(this, this.chartConfig);
			this.chartTypeMenuBar.setPeriod(this.chartConfig.getPeriod());
			loadChart();
			break;
		case R.id.button_type_3M:
			this.chartConfig.setPeriod(7);
			SettingsHelper.saveChartSettings(this, this.chartConfig);
			this.chartTypeMenuBar.setPeriod(this.chartConfig.getPeriod());
			loadChart();
			break;
		case R.id.button_type_6M:
			this.chartConfig.setPeriod(6);
			SettingsHelper.saveChartSettings(this, this.chartConfig);
			this.chartTypeMenuBar.setPeriod(this.chartConfig.getPeriod());
			loadChart();
			break;
		case R.id.button_type_1Y:
			this.chartConfig.setPeriod(9);
			SettingsHelper.saveChartSettings(this, this.chartConfig);
			this.chartTypeMenuBar.setPeriod(this.chartConfig.getPeriod());
			loadChart();
			break;
		case R.id.button_type_ohlc:
			this.chartConfig.setChartStyle(1);
			SettingsHelper.saveChartSettings(this, this.chartConfig);
			this.chartTypeMenuBar.setChartStyle(this.chartConfig.getChartStyle());
			loadChart();
			break;
		case R.id.button_type_line:
			this.chartConfig.setChartStyle(5);
			SettingsHelper.saveChartSettings(this, this.chartConfig);
			this.chartTypeMenuBar.setChartStyle(this.chartConfig.getChartStyle());
			loadChart();
			break;
		case R.id.button_type_candle:
			this.chartConfig.setChartStyle(2);
			SettingsHelper.saveChartSettings(this, this.chartConfig);
			this.chartTypeMenuBar.setChartStyle(this.chartConfig.getChartStyle());
			loadChart();
			break;
		case R.id.button_type_sma:
			this.chartConfig.setMainChart(1);
			SettingsHelper.saveChartSettings(this, this.chartConfig);
			this.chartTypeMenuBar.setMainIndicator(this.chartConfig.getMainChart());
			loadChart();
			break;
		case R.id.button_type_ema:
			this.chartConfig.setMainChart(3);
			SettingsHelper.saveChartSettings(this, this.chartConfig);
			this.chartTypeMenuBar.setMainIndicator(this.chartConfig.getMainChart());
			loadChart();
			break;
		case R.id.button_type_bb:
			this.chartConfig.setMainChart(9);
			SettingsHelper.saveChartSettings(this, this.chartConfig);
			this.chartTypeMenuBar.setMainIndicator(this.chartConfig.getMainChart());
			loadChart();
			break;
		case R.id.button_setting:
			showPopWindow(R.layout.setting_popwindows,LayoutParams.WRAP_CONTENT	,LayoutParams.MATCH_PARENT,Gravity.RIGHT| Gravity.BOTTOM,settingPopupWindow);
			break;
		case R.id.button_indices:
			showChoiceDialog(1,R.string.index_text,R.array.index_list,this.chartConfig.getIndexPosition());
			break;
		case R.id.editText_code:
			isNumberInput = false;
			break;
		case R.id.button_cancel:
			// Cancel drops unsaved edits by reloading the stored settings into a new object.
			this.chartConfig = SettingsHelper.loadChartSettings(this);
			settingPopupWindow.dismiss();
			break;
		case R.id.button_ok:
			// OK saves the edited settings, syncs the chart type bar and redraws.
			SettingsHelper.saveChartSettings(this, this.chartConfig);
			settingPopupWindow.dismiss();
			this.chartTypeMenuBar.setPeriod(this.chartConfig.getPeriod());
			this.chartTypeMenuBar.setChartStyle(this.chartConfig.getChartStyle());
			this.chartTypeMenuBar.setMainIndicator(this.chartConfig.getMainChart());
			
			loadChart();
			break;
		case R.id.button_period_type:
			// findPeriodIndex with 0 gives the period type row, preselected in the type dialog.
			int type = AppUtils.findPeriodIndex(this.chartConfig.getPeriod(),0);
			showChoiceDialog(7,R.string.period_textView,R.array.period_type_list,type);
			break;
		case R.id.button_period:
			// Builds the period dialog directly: argument 1 gives the position within the type's
			// row for preselection, and argument 0 gives the row that picks which string array is
			// listed.
			int periodValIdx = AppUtils.findPeriodIndex(this.chartConfig.getPeriod(),1);
			dialogType=2;
			if (dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			int periodRId = AppUtils.findPeriodIndex(this.chartConfig.getPeriod(),0);
			int rid = AppConstants.PERIOD_ARRAY_IDS[periodRId];
			dialog = new AlertDialog.Builder(this)
				.setSingleChoiceItems(this.getResources().getStringArray(rid), periodValIdx, this)
				.setNegativeButton(R.string.cancel, null)
				.setTitle(R.string.period_textView)
				.create();
			dialog.show();
			break;
		case R.id.checkView_ohlc:
			this.chartConfig.setChartStyle(1);
			settingPopupWindow.setChartStyle(1);
			break;
		case R.id.checkView_line:
			this.chartConfig.setChartStyle(5);
			settingPopupWindow.setChartStyle(5);
			break;
		case R.id.checkView_candle:
			this.chartConfig.setChartStyle(2);
			settingPopupWindow.setChartStyle(2);
			break;
		case R.id.toggleButton_volume:
			this.chartConfig.setShowVolume(settingPopupWindow.isVolumeEnabled());
			break;
		case R.id.button_type1:
			showChoiceDialog(3,R.string.main_chart_textView,R.array.main_chart_type,AppUtils.findMainChartIndex(this.chartConfig.getMainChart()));
			break;
		case R.id.button_setting1:
			// Parameter buttons reuse dialogType 3 to 6, the same numbers the choice dialogs use
			// for the main and three sub charts, so param_ok writes to the slot that was opened.
			// Each editor shows the parameter row for the current indicator, titled by its name in
			// the list.
			dialogType=3;
			paramDialog.dismiss();
			
			int idx1 = AppUtils.findMainChartIndex(this.chartConfig.getMainChart());
			String[] ss = this.getResources().getStringArray(R.array.main_chart_type);
			String title1 = ss[idx1];
			paramDialog.setParams(title1,this.chartConfig.getMainChartParams()[idx1]);
			paramDialog.show();
			break;
		case R.id.button_type2:
			showChoiceDialog(4,R.string.subchart_textView_one,R.array.sub_chart_type,AppUtils.findSubChartIndex(this.chartConfig.getSubChart1()));
			break;
		case R.id.button_setting2:
			dialogType=4;
			paramDialog.dismiss();
			int idx2 = AppUtils.findSubChartIndex(this.chartConfig.getSubChart1());
			String[] ssAry1= this.getResources().getStringArray(R.array.sub_chart_type);
			String title2 = ssAry1[idx2];
			paramDialog.setParams(title2,this.chartConfig.getSubChart1Params()[idx2]);
			paramDialog.show();
			break;
		case R.id.button_type3:
			showChoiceDialog(5,R.string.subchart_textView_two,R.array.sub_chart_type,AppUtils.findSubChartIndex(this.chartConfig.getSubChart2()));
			break;
		case R.id.button_setting3:
			dialogType=5;
			paramDialog.dismiss();
			int idx3 = AppUtils.findSubChartIndex(this.chartConfig.getSubChart2());
			String[] ssAry2= this.getResources().getStringArray(R.array.sub_chart_type);
			String title3 = ssAry2[idx3];
			paramDialog.setParams(title3,this.chartConfig.getSubChart2Params()[idx3]);
			paramDialog.show();
			break;
		case R.id.button_type4:
			showChoiceDialog(6,R.string.subchart_textView_three,R.array.sub_chart_type,AppUtils.findSubChartIndex(this.chartConfig.getSubChart3()));
			break;
		case R.id.button_setting4:
			dialogType=6;
			paramDialog.dismiss();
			int idx4 = AppUtils.findSubChartIndex(this.chartConfig.getSubChart3());
			String[] ssAry3= this.getResources().getStringArray(R.array.sub_chart_type);
			String title4 = ssAry3[idx4];
			paramDialog.setParams(title4,this.chartConfig.getSubChart3Params()[idx4]);
			paramDialog.show();
			break;
		case R.id.param_ok:
			// Replaces only the current indicator's row in the chosen parameter table and stores
			// the table back in memory; button_ok saves it later.
			switch(dialogType){
				case 3:
					int paramIdx1 = AppUtils.findMainChartIndex(this.chartConfig.getMainChart());
					String[][] s1 = this.chartConfig.getMainChartParams();
					s1[paramIdx1] = paramDialog.getParams();
					this.chartConfig.setMainChartParams(s1);
				break;
				case 4:
					int paramIdx2 = AppUtils.findSubChartIndex(this.chartConfig.getSubChart1());
					String[][] s2 = this.chartConfig.getSubChart1Params();
					s2[paramIdx2] = paramDialog.getParams();
					this.chartConfig.setSubChart1Params(s2);
				break;
				case 5:
					int paramIdx3 = AppUtils.findSubChartIndex(this.chartConfig.getSubChart2());
					String[][] s3 = this.chartConfig.getSubChart2Params();
					s3[paramIdx3] = paramDialog.getParams();
					this.chartConfig.setSubChart2Params(s3);
				break;
				case 6:
					int paramIdx4 = AppUtils.findSubChartIndex(this.chartConfig.getSubChart3());
					String[][] s4 = this.chartConfig.getSubChart3Params();
					s4[paramIdx4] = paramDialog.getParams();
					this.chartConfig.setSubChart3Params(s4);
				break;
			}
			paramDialog.dismiss();
			break;
		case R.id.param_cancel:
			paramDialog.dismiss();
			break;
		case R.id.button_1day:
			// Quick bar buttons, present only in portrait, set the quick period or style read by
			// the portrait URL, then save and redraw.
			this.chartConfig.setQuickPeriod(0);
			SettingsHelper.saveChartSettings(this, this.chartConfig);
			this.periodMenuBar.setPeriod(0);
			loadChart();
			break;
		case R.id.button_1M:
			this.chartConfig.setQuickPeriod(5);
			SettingsHelper.saveChartSettings(this, this.chartConfig);
			this.periodMenuBar.setPeriod(5);
			loadChart();
			break;
		case R.id.button_3M:
			this.chartConfig.setQuickPeriod(7);
			SettingsHelper.saveChartSettings(this, this.chartConfig);
			this.periodMenuBar.setPeriod(7);
			loadChart();
			break;
		case R.id.button_yingyang:
			this.chartConfig.setQuickStyle(1);
			SettingsHelper.saveChartSettings(this, this.chartConfig);
			this.periodMenuBar.setChartStyle(1);
			loadChart();
			break;
		case R.id.button_line:
			this.chartConfig.setQuickStyle(5);
			SettingsHelper.saveChartSettings(this, this.chartConfig);
			this.periodMenuBar.setChartStyle(5);
			loadChart();
			break;
		case R.id.button_double:
			this.chartConfig.setQuickStyle(2);
			SettingsHelper.saveChartSettings(this, this.chartConfig);
			this.periodMenuBar.setChartStyle(2);
			loadChart();
			break;
		}
		
		// Any parameter field or the code field opens the stock code dialog, which is created once
		// and reused, with this activity as its listener.
		if (v.getId()==R.id.editText_param1||
				v.getId()==R.id.editText_param2 ||
				v.getId()==R.id.editText_param3 ||
				v.getId()==R.id.editText_param4 ||
				v.getId()==R.id.editText_param5 ||
				v.getId()==R.id.editText_code){
			// The tapped field takes the entered number; the code field takes a code instead.
			numberEditText = (EditText) v;
			isNumberInput = v.getId()!=R.id.editText_code;
			if (stockCodeDialog==null){
				stockCodeDialog = new StockCodeDialog(this, true);
				stockCodeDialog.setTitle(R.string.input_stock_symbol);
				stockCodeDialog.setListener(this);
			}
			stockCodeDialog.show();
		}
	}
}
