package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * QuoteItemView is one line of a quote page: a label on the left and its value on the right, e.g.
 * "High" and "12.34".
 */
public class QuoteItemView extends LinearLayout {

	private TextView labelView;
	private TextView valueView;

	private BidAskQueueListener listener;

	/**
	 * Constructs the QuoteItemView.
	 * 
	 * @param context The Context of the QuoteItemView.
	 * @param attrs The AttributeSet of the QuoteItemView.
	 */
	public QuoteItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);

		labelView = new TextView(context);
		labelView.setSingleLine(true);
		addView(labelView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		valueView = new TextView(context);
		valueView.setSingleLine(true);
		valueView.setGravity(Gravity.RIGHT);
		addView(valueView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public final void setLabel(CharSequence label) {
		labelView.setText(label);
	}

	public final void setValue(CharSequence value) {
		valueView.setText(value);
	}

	public final void setLabelColor(int color) {
		labelView.setTextColor(color);
	}

	public final void setValueColor(int color) {
		valueView.setTextColor(color);
	}

	/**
	 * Sets the listener that is told this item's size whenever it changes.
	 * 
	 * @param listener The listener.
	 */
	public final void setListener(BidAskQueueListener listener) {
		this.listener = listener;
	}

	/**
	 * Gives this item a left margin and a height. Nothing changes when both are as they are.
	 * 
	 * @param scrollMargin The left margin, in pixels.
	 * @param itemHeight The height, in pixels.
	 */
	public final void setItemSize(int scrollMargin, int itemHeight) {
		if (getPaddingLeft() != scrollMargin) {
			setPadding(scrollMargin, getPaddingTop(), getPaddingRight(), getPaddingBottom());
		}
		if (getMinimumHeight() != itemHeight) {
			setMinimumHeight(itemHeight);
		}
	}

	/**
	 * The listener is told after the layout pass, because it may resize other items.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null && h > 0) {
			final int height = h;
			post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.setItemSize(getPaddingLeft(), height);
					}
				}
			});
		}
	}
}
