package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * ChartWebView is the WebView that shows a chart image. It tells its OnChartRangeListener its size
 * whenever the size changes, so that the host can load a chart image of exactly that size.
 */
public class ChartWebView extends WebView {

	private OnChartRangeListener listener;

	/**
	 * Constructs the ChartWebView.
	 * 
	 * @param context The Context of the ChartWebView.
	 * @param attrs The AttributeSet of the ChartWebView.
	 */
	public ChartWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the listener that is told the chart size.
	 * 
	 * @param listener The listener.
	 */
	public final void setOnChartRangeListener(OnChartRangeListener listener) {
		this.listener = listener;
	}

	/**
	 * The size goes to the listener in the pixels of the HTML page (density independent), the unit
	 * of an img tag's width and height. The listener is told after the layout pass, because it
	 * loads a new page.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null && w > 0 && h > 0) {
			float density = getResources().getDisplayMetrics().density;
			final int width = (int) (w / density);
			final int height = (int) (h / density);
			post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onChartRangeChanged(width, height);
					}
				}
			});
		}
	}
}
