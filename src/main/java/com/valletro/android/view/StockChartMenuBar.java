package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.valletro.android.bs.R;

/**
 * StockChartMenuBar is the portrait chart menu: the periods 1 day, 1 month and 3 months, and the
 * chart styles candle, line and double. The host handles the clicks and marks the chosen period
 * and style with setPeriod and setChartStyle.
 */
public class StockChartMenuBar extends LinearLayout {

	/**
	 * Period buttons and the period value of each.
	 */
	private static final int[] PERIOD_IDS = { R.id.button_1day, R.id.button_1M, R.id.button_3M };
	private static final int[] PERIODS = { 0, 5, 7 };

	/**
	 * Style buttons and the chart style value of each.
	 */
	private static final int[] STYLE_IDS = { R.id.button_yingyang, R.id.button_line, R.id.button_double };
	private static final int[] STYLES = { 1, 5, 2 };

	/**
	 * Constructs the StockChartMenuBar.
	 * 
	 * @param context The Context of the StockChartMenuBar.
	 * @param attrs The AttributeSet of the StockChartMenuBar.
	 */
	public StockChartMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.stock_chart_menu_bar, this);
	}

	/**
	 * Checks the button of a period and unchecks the others.
	 * 
	 * @param period 0 one day, 5 one month, 7 three months.
	 */
	public final void setPeriod(int period) {
		check(PERIOD_IDS, PERIODS, period);
	}

	/**
	 * Checks the button of a chart style and unchecks the others.
	 * 
	 * @param style 1 candle, 5 line, 2 double.
	 */
	public final void setChartStyle(int style) {
		check(STYLE_IDS, STYLES, style);
	}

	// A ToggleButton flips itself when clicked, so every button of the group is set each time.
	private void check(int[] ids, int[] values, int value) {
		for (int i = 0; i < ids.length; i++) {
			((ToggleButton) findViewById(ids[i])).setChecked(values[i] == value);
		}
	}

	/**
	 * Sets the OnClickListener for all the buttons; the listener tells them apart by the clicked
	 * view's id.
	 * 
	 * @param listener The OnClickListener.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		for (int i = 0; i < PERIOD_IDS.length; i++) {
			findViewById(PERIOD_IDS[i]).setOnClickListener(listener);
		}
		for (int i = 0; i < STYLE_IDS.length; i++) {
			findViewById(STYLE_IDS[i]).setOnClickListener(listener);
		}
	}
}
