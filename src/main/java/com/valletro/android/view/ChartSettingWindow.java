package com.valletro.android.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ToggleButton;

import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;
import com.valletro.android.model.ChartSettings;

/**
 * ChartSettingWindow is the landscape chart settings pop-up (layout setting_popwindows): period
 * type and period, chart style, volume, the main indicator and the three sub charts with their
 * parameters, OK and Cancel. It only shows the values the host gives it; the host handles every
 * click (setListener) and keeps the values in its ChartSettings.
 */
public class ChartSettingWindow extends android.widget.PopupWindow {

	private static final int[] STYLE_IDS = { R.id.checkView_ohlc, R.id.checkView_line, R.id.checkView_candle };
	private static final int[] STYLES = { 1, 5, 2 };

	/**
	 * The type and parameter buttons of the main indicator (index 0) and the sub charts (1 to 3).
	 */
	private static final int[] TYPE_IDS = { R.id.button_type1, R.id.button_type2, R.id.button_type3, R.id.button_type4 };
	private static final int[] PARAM_IDS = { R.id.button_setting1, R.id.button_setting2, R.id.button_setting3,
			R.id.button_setting4 };

	private static final int[] CLICK_IDS = { R.id.button_period_type, R.id.button_period, R.id.checkView_ohlc,
			R.id.checkView_line, R.id.checkView_candle, R.id.toggleButton_volume, R.id.button_type1,
			R.id.button_setting1, R.id.button_type2, R.id.button_setting2, R.id.button_type3, R.id.button_setting3,
			R.id.button_type4, R.id.button_setting4, R.id.button_ok, R.id.button_cancel };

	private final View content;

	/**
	 * The labels the parameter buttons have in the layout, shown again when there are no values.
	 */
	private final CharSequence[] paramLabels = new CharSequence[PARAM_IDS.length];

	/**
	 * Constructs the window and shows the landscape chart settings of settings.
	 * 
	 * @param contentView The inflated setting_popwindows layout.
	 * @param width The width of the window.
	 * @param height The height of the window.
	 * @param settings The chart settings to show.
	 */
	public ChartSettingWindow(View contentView, int width, int height, ChartSettings settings) {
		super(contentView, width, height, true);
		content = contentView;
		for (int i = 0; i < PARAM_IDS.length; i++) {
			paramLabels[i] = button(PARAM_IDS[i]).getText();
		}
		setPeriod(settings.getPeriod());
		setChartStyle(settings.getChartStyle());
		setVolumeEnabled(settings.isShowVolume());
		setMainIndicator(settings.getMainChart());
		setSubIndicators(settings.getSubChart1(), settings.getSubChart2(), settings.getSubChart3());
		setMainParams(settings.getMainChart(), settings.getMainChartParams());
		setSubParams(3, settings.getSubChart1(), settings.getSubChart1Params());
		setSubParams(4, settings.getSubChart2(), settings.getSubChart2Params());
		setSubParams(5, settings.getSubChart3(), settings.getSubChart3Params());
	}

	/**
	 * Sets the listener of all the buttons of the window; it tells them apart by their ids.
	 * 
	 * @param listener The listener.
	 */
	public final void setListener(View.OnClickListener listener) {
		for (int i = 0; i < CLICK_IDS.length; i++) {
			content.findViewById(CLICK_IDS[i]).setOnClickListener(listener);
		}
	}

	/**
	 * Shows a period (a value of AppConstants.PERIOD_VALUES) and the group it belongs to.
	 */
	public final void setPeriod(int period) {
		Resources res = content.getResources();
		int group = AppUtils.findPeriodIndex(period, 0);
		int index = AppUtils.findPeriodIndex(period, 1);
		button(R.id.button_period_type).setText(res.getStringArray(R.array.period_type_list)[group]);
		button(R.id.button_period).setText(res.getStringArray(AppConstants.PERIOD_ARRAY_IDS[group])[index]);
	}

	/**
	 * Checks the box of a chart style: 1 OHLC, 5 line, 2 candle.
	 */
	public final void setChartStyle(int style) {
		for (int i = 0; i < STYLE_IDS.length; i++) {
			((CheckBox) content.findViewById(STYLE_IDS[i])).setChecked(STYLES[i] == style);
		}
	}

	public final void setVolumeEnabled(boolean enabled) {
		((ToggleButton) content.findViewById(R.id.toggleButton_volume)).setChecked(enabled);
	}

	/**
	 * @return Whether the volume toggle is on (after the user's tap).
	 */
	public final boolean isVolumeEnabled() {
		return ((ToggleButton) content.findViewById(R.id.toggleButton_volume)).isChecked();
	}

	/**
	 * Shows the main indicator (a value of AppConstants.MAIN_CHART_TYPES).
	 */
	public final void setMainIndicator(int type) {
		button(TYPE_IDS[0]).setText(
				content.getResources().getStringArray(R.array.main_chart_type)[AppUtils.findMainChartIndex(type)]);
	}

	/**
	 * Shows the three sub charts (values of AppConstants.SUB_CHART_TYPES).
	 */
	public final void setSubIndicators(int sub1, int sub2, int sub3) {
		String[] names = content.getResources().getStringArray(R.array.sub_chart_type);
		button(TYPE_IDS[1]).setText(names[AppUtils.findSubChartIndex(sub1)]);
		button(TYPE_IDS[2]).setText(names[AppUtils.findSubChartIndex(sub2)]);
		button(TYPE_IDS[3]).setText(names[AppUtils.findSubChartIndex(sub3)]);
	}

	/**
	 * Shows the parameters of the main indicator.
	 * 
	 * @param type The main indicator.
	 * @param params The parameter table of ChartSettings, one row per main indicator.
	 */
	public final void setMainParams(int type, String[][] params) {
		showParams(0, params[AppUtils.findMainChartIndex(type)]);
	}

	/**
	 * Shows the parameters of a sub chart.
	 * 
	 * @param position 3, 4 or 5 for the first, second or third sub chart.
	 * @param type The sub chart.
	 * @param params The parameter table of ChartSettings, one row per sub chart type.
	 */
	public final void setSubParams(int position, int type, String[][] params) {
		showParams(position - 2, params[AppUtils.findSubChartIndex(type)]);
	}

	/**
	 * The main indicator row is shown for flag 0 (the default) and hidden otherwise.
	 */
	public final void showMainFlag(int flag) {
		int visibility = flag == 0 ? View.VISIBLE : View.GONE;
		content.findViewById(TYPE_IDS[0]).setVisibility(visibility);
		content.findViewById(PARAM_IDS[0]).setVisibility(visibility);
	}

	// A parameter button shows the values, e.g. "10,20,50"; without values it shows its label.
	private void showParams(int index, String[] values) {
		StringBuilder text = new StringBuilder();
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				if (values[i] != null && values[i].length() > 0) {
					text.append(text.length() > 0 ? "," : "").append(values[i]);
				}
			}
		}
		button(PARAM_IDS[index]).setText(text.length() > 0 ? text : paramLabels[index]);
	}

	private Button button(int id) {
		return (Button) content.findViewById(id);
	}
}
