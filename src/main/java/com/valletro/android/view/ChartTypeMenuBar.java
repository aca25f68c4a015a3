package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.valletro.android.bs.R;

/**
 * ChartTypeMenuBar is the landscape chart menu: the periods 1 day to 1 year, the chart styles OHLC,
 * line and candle, and the main indicators SMA, EMA and Bollinger bands. The host handles the
 * clicks and marks the chosen values with setPeriod, setChartStyle and setMainIndicator.
 */
public class ChartTypeMenuBar extends LinearLayout {

	private static final int[] PERIOD_IDS = { R.id.button_type_1D, R.id.button_type_1M, R.id.button_type_3M,
			R.id.button_type_6M, R.id.button_type_1Y };
	private static final int[] PERIODS = { 0, 5, 7, 6, 9 };

	private static final int[] STYLE_IDS = { R.id.button_type_ohlc, R.id.button_type_line, R.id.button_type_candle };
	private static final int[] STYLES = { 1, 5, 2 };

	private static final int[] INDICATOR_IDS = { R.id.button_type_sma, R.id.button_type_ema, R.id.button_type_bb };
	private static final int[] INDICATORS = { 1, 3, 9 };

	/**
	 * Constructs the ChartTypeMenuBar.
	 * 
	 * @param context The Context of the ChartTypeMenuBar.
	 * @param attrs The AttributeSet of the ChartTypeMenuBar.
	 */
	public ChartTypeMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.chart_type_menu_bar, this);
	}

	/**
	 * @param period 0 one day, 5 one month, 7 three months, 6 six months, 9 one year.
	 */
	public final void setPeriod(int period) {
		check(PERIOD_IDS, PERIODS, period);
	}

	/**
	 * @param style 1 OHLC, 5 line, 2 candle.
	 */
	public final void setChartStyle(int style) {
		check(STYLE_IDS, STYLES, style);
	}

	/**
	 * @param indicator 1 SMA, 3 EMA, 9 Bollinger bands.
	 */
	public final void setMainIndicator(int indicator) {
		check(INDICATOR_IDS, INDICATORS, indicator);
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
		int[][] groups = { PERIOD_IDS, STYLE_IDS, INDICATOR_IDS };
		for (int g = 0; g < groups.length; g++) {
			for (int i = 0; i < groups[g].length; i++) {
				findViewById(groups[g][i]).setOnClickListener(listener);
			}
		}
	}
}
