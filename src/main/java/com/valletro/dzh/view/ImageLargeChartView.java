/*
 * Shows a full-screen stock chart image with a bottom control for picking the chart type, range
 * and interval. initViews reads the symbol, chart type and interval from the intent extras, builds
 * the control, highlights the interval button and requests the first image. Each control selection
 * updates one of three index fields and calls loadChart, which builds the image URL from those
 * fields; onDataReceived decodes the reply into the ImageView. Turning to portrait hands the
 * symbol, type and interval to ImageChartView. A single tap shows or hides the control, using its
 * focusable flag to record whether it is visible.
 */
package com.valletro.dzh.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valletro.android.bs.R;
import com.valletro.quote.AppConfig;
import com.valletro.quote.ChartParams;
import com.valletro.quote.Navigator;
import com.valletro.quote.Windows;
import com.valletro.dzh.ctrl.BottomCtrl;
import com.valletro.dzh.net.HttpRequest;
import com.valletro.dzh.net.HttpResponse;
import com.valletro.dzh.util.DensityUtil;
import com.valletro.dzh.util.Logger;

public class ImageLargeChartView extends Windows {

	private FrameLayout mainPartFrame;
	private FrameLayout bottomCtrlFrame;
	private View chartLayout;
	private ImageView chartImage;
	private BottomCtrl bottomCtrl;
	private String stockSymbol = null;
	/**
	 * Index into ChartParams.chartTypes, set by control ids 4 to 6 (id 4 gives 0, id 6 gives 2).
	 */
	private int chartType = 2;
	/**
	 * Index into ChartParams.periodSuffixes, set by control ids 1 to 3; it is not passed on when
	 * switching to portrait.
	 */
	private int periodIndex = 1;
	/**
	 * Index into the interval tables, set by control ids 7 to 11 in reverse order (id 11 gives 0,
	 * id 7 gives 4).
	 */
	private int intervalIndex = 0;

	@Override
	public final void initViews() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			stockSymbol = bundle.getString("symbol");
			// Bundle.getInt returns 0 for a missing key, so extras without these keys reset the
			// type and interval to 0 rather than keeping the field defaults.
			chartType = bundle.getInt("normal_type");
			intervalIndex = bundle.getInt("normal_id");
		}
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// A display rotation of 0 is the natural orientation, in which case this screen hands over
		// to the portrait chart screen below.
		orientation = wm.getDefaultDisplay().getOrientation();

		if (orientation == 0) {
			Bundle bundle1 = new Bundle();
			bundle1.putString("symbol", stockSymbol);
			Navigator.open(ImageLargeChartView.this, ImageChartView.class, bundle1, true);
		}

		// pageId is sent with every chart request from loadChart.
		this.pageId = 402;
		setContentView(R.layout.main_one_part_layout);
		mainPartFrame = (FrameLayout) findViewById(R.id.main_part_one);

		chartLayout = inflateLayout(R.layout.image_large_chart_view_layout);
		bottomCtrlFrame = (FrameLayout) chartLayout.findViewById(R.id.bottom_ctrl);
		mainPartFrame.addView(chartLayout);

		chartImage = (ImageView) chartLayout.findViewById(R.id.img_chart);
		bottomCtrl = new BottomCtrl(this);
		bottomCtrl.addBbButton(AppConfig.bbButtonWidth, AppConfig.bbButtonHeight, "BB");
		bottomCtrl.addEmaButton(AppConfig.buttonWidth, AppConfig.buttonHeight, "EMA");
		bottomCtrl.addSmaButton(AppConfig.buttonWidth, AppConfig.buttonHeight, "SMA");
		bottomCtrl.addFirstTypeButton(AppConfig.lineIconBImg, AppConfig.lineIconBImg, AppConfig.buttonWidth, AppConfig.buttonHeight);
		bottomCtrl.addSecondTypeButton(AppConfig.yinyangIconBImg, AppConfig.yinyangIconBImg, AppConfig.buttonWidth, AppConfig.buttonHeight);
		bottomCtrl.addThirdTypeButton(AppConfig.doubleIconBImg, AppConfig.doubleIconBImg, AppConfig.buttonWidth, AppConfig.buttonHeight);
		bottomCtrl.addOneYearButton(AppConfig.buttonWidth, AppConfig.buttonHeight, "1Y");
		bottomCtrl.addSixMonthButton(AppConfig.buttonWidth, AppConfig.buttonHeight, "6M");
		bottomCtrl.addThreeMonthButton(AppConfig.buttonWidth, AppConfig.buttonHeight, "3M");
		bottomCtrl.addOneMonthButton(AppConfig.buttonWidth, AppConfig.buttonHeight, "1M");
		bottomCtrl.addOneDayButton(AppConfig.dayButtonWidth, AppConfig.dayButtonHeight, "1D");
		int selectedId;
		// Turns the interval index into the id of its button, the reverse of the mapping in
		// onIndexSelected; for example intervalIndex 2 selects button 9, and any value outside 0
		// to 4 selects button 11.
		switch (intervalIndex) {
			case 0:
			default:
				selectedId = 11;
				break;
			case 1:
				selectedId = 10;
				break;
			case 2:
				selectedId = 9;
				break;
			case 3:
				selectedId = 8;
				break;
			case 4:
				selectedId = 7;
				break;
		}
		bottomCtrl.selectButton(selectedId);
		loadChart(stockSymbol);
	}

	private void loadChart(String symbol) {
		// Maps the language setting to the chart service's code: sc gives 2, tc gives 1, anything
		// else gives 3.
		String lang = AppConfig.language == "sc" ? "2" : (AppConfig.language == "tc" ? "1" : "3");
		// Logged-in users get their interval string from the alternate table; both tables are
		// indexed by intervalIndex, so it must stay within 0 to 4.
		String intervalStr = AppConfig.loggedIn ? ChartParams.altIntervals[intervalIndex] :
				ChartParams.intervals[intervalIndex];
		// The width is the full screen width and the height is 650 scaled by DensityUtil; the
		// period index only changes the suffix appended to the stock id.
		String url = "http://charts.quotes.example/servlet/Charts?com=100&fontsize=12&15MinDelay=T&titlestyle=3&vol=1&type="
				+ ChartParams.chartTypes[chartType]
				+ "&scheme=3&period="
				+ intervalStr
				+ "&chartwidth=" + AppConfig.fullScreenWidth
				+ "&chartheight=" + DensityUtil.scaleHeight(650)
				+ "&lang=" + lang
				+ "&stockid=" + symbol + ChartParams.periodSuffixes[periodIndex]
				+ "&subChart1=1&ref1para1=0&ref1para2=0&ref1para3=0&subChart2=2&ref2para1=14&ref2para2=0&ref2para3=0&subChart3=3&ref3para1=5&ref3para2=26&ref3para3=9";
		// Request id 302 is the only id onDataReceived handles, so the two must stay in step.
		sendRequest(new HttpRequest(url, 302, pageId), true);
	}

	@Override
	public final void onTapEvent(MotionEvent e) {
		int x = (int) e.getX();
		// Subtracts the status bar height so the y coordinate is measured from the top of the
		// content area before the control tests it.
		int y = (int) e.getY() - AppConfig.statusBarHeight;

		if (bottomCtrl != null) {
			bottomCtrl.onTap(x, y);
		}
	}

	@Override
	public final void onDataReceived(HttpResponse hr) {
		if (hr.getRequestId() == 302) {
			byte[] data = hr.getData();
			// decodeByteArray returns null when the bytes are not an image, which clears the
			// ImageView.
			chartImage.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
		}
	}

	@Override
	public final void loadData() {
		// postInvalidate schedules a redraw of the control and may be called from outside the UI
		// thread.
		if (null != bottomCtrl)
			bottomCtrl.postInvalidate();
	}

	@Override
	public final void onRowSelected() {

	}

	@Override
	public final void onSettingButton() {
		// Also used as the back-key handler in onKeyDown.
		Bundle bundle = new Bundle();
		bundle.putBoolean("bool_back", true);
		Navigator.open(ImageLargeChartView.this, StockSingleView.class, bundle, true);
	}

	@Override
	public final void releaseResources() {
		if (null != mainPartFrame) {
			mainPartFrame.removeAllViews();
			mainPartFrame = null;
		}

		if (null != bottomCtrlFrame) {
			bottomCtrlFrame.removeAllViews();
			bottomCtrlFrame = null;
		}

		chartLayout = null;
		chartImage = null;

		if (bottomCtrl != null) {
			bottomCtrl.release();
			bottomCtrl = null;
		}
	}

	@Override
	public final void onIndexSelected(int id) {
		// Each case reloads only when its value changes, so tapping the already selected button
		// sends no request; for example id 8 sets intervalIndex to 3 and reloads unless it was
		// already 3.
		switch (id) {
			case 1: {
				if (periodIndex != 0) {
					periodIndex = 0;
					loadChart(stockSymbol);
				}
			}
			break;
			case 2: {
				if (periodIndex != 1) {
					periodIndex = 1;
					loadChart(stockSymbol);
				}
			}
			break;
			case 3: {
				if (periodIndex != 2) {
					periodIndex = 2;
					loadChart(stockSymbol);
				}
			}
			break;
			case 7: {
				if (intervalIndex != 4) {
					intervalIndex = 4;
					loadChart(stockSymbol);
				}
			}
			break;
			case 8: {
				if (intervalIndex != 3) {
					intervalIndex = 3;
					loadChart(stockSymbol);
				}
			}
			break;
			case 9: {
				if (intervalIndex != 2) {
					intervalIndex = 2;
					loadChart(stockSymbol);
				}
			}
			break;
			case 10: {
				if (intervalIndex != 1) {
					intervalIndex = 1;
					loadChart(stockSymbol);
				}
			}
			break;
			case 11: {
				if (intervalIndex != 0) {
					intervalIndex = 0;
					loadChart(stockSymbol);
				}
			}
			break;
			case 4: {
				if (chartType != 0) {
					chartType = 0;
					loadChart(stockSymbol);
				}
			}
			break;
			case 5: {
				if (chartType != 1) {
					chartType = 1;
					loadChart(stockSymbol);
				}
			}
			break;
			case 6: {
				if (chartType != 2) {
					chartType = 2;
					loadChart(stockSymbol);
				}
			}
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int rawX = (int) ev.getX();
		int rawY = (int) ev.getY();
		int x = rawX;
		// y relative to the top of the bottom control
		int y = rawY - (getWindow().getDecorView().getHeight() - bottomCtrl.ctrlHeight);

		// Every event goes to the gesture detector first, which is how onSingleTapUp is reached
		// even when the event is consumed below.
		if (null != gestureDetector)
			gestureDetector.onTouchEvent(ev);

		switch (action) {
			case MotionEvent.ACTION_DOWN: {

				Logger.log(bottomCtrl.isFocusable() + "myBottomCtrl");
				if (null != bottomCtrl && (!bottomCtrl.isFocusable() || bottomCtrl.bounds.contains(x, y))) {
					// While the control is hidden the press is left to the superclass.
					if (!bottomCtrl.isFocusable()) break;
					if (bottomCtrl.isFocusable()) {
						Logger.log(bottomCtrl.isFocusable() + "  !myBottomCtrl" + x + "x" + y + "y" + bottomCtrl.bounds.x + "RX" + bottomCtrl.bounds.y + "RY" + bottomCtrl.bounds.width + "RW" + bottomCtrl.bounds.height + "RH");
						// A press inside the visible control is handled there and consumed.
						bottomCtrl.onTouchDown(x, y);
						return true;
					}
				}
			}
			break;

			case MotionEvent.ACTION_UP: {
				// While the control is visible, every release is sent to it and consumed,
				// including one that follows a press outside its bounds.
				if (null != bottomCtrl && bottomCtrl.isFocusable()) {
					bottomCtrl.onTouchUp();
					return true;
				}
			}
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		Logger.log("CON", getResources().getConfiguration().orientation);
		super.onConfigurationChanged(newConfig);
		// Passes the type and interval under the same keys initViews reads, so the portrait screen
		// opens on the same chart.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Bundle bundle = new Bundle();
			bundle.putString("symbol", stockSymbol);
			bundle.putInt("normal_type", chartType);
			bundle.putInt("normal_id", intervalIndex);
			Navigator.open(ImageLargeChartView.this, ImageChartView.class, bundle, true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Logger.log("keyCode=" + keyCode);
		boolean b = false;

		// Back does not close this screen directly; it opens the stock screen through
		// onSettingButton and reports the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			b = true;
			onSettingButton();
		}

		if (!b) b = super.onKeyDown(keyCode, event);

		return b;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int rawX = (int) (e.getX());
		// Uses the same control-relative y as dispatchTouchEvent, so bounds.contains checks the
		// same area.
		int rawY = (int) (e.getY()) - (getWindow().getDecorView().getHeight() - bottomCtrl.ctrlHeight);
		boolean b = true;

		// a tap outside the visible control hides it, any tap while hidden shows it
		if (bottomCtrl.isFocusable() && !bottomCtrl.bounds.contains(rawX, rawY)) {

			Logger.log(bottomCtrl.isFocusable() + "  !myBottomCtrl");
			bottomCtrlFrame.removeView(bottomCtrl);
			bottomCtrl.setFocusable(false);
		} else if (!bottomCtrl.isFocusable()) {
			bottomCtrlFrame.addView(bottomCtrl);
			bottomCtrl.setFocusable(true);
		} else {
			// A tap inside the visible control returns false and leaves the control as it is.
			b = false;
		}
		return b;
	}

}
