package com.valletro.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * BrokerQueueView draws one side of the broker queue: 42 slots in a grid of 4 columns, filled row
 * by row. A slot holds a broker (id or name) or a spread marker such as "+1", which is drawn on a
 * shaded background. After setting the slots the caller invalidates the view. A long press
 * reverses the columns, and the BrokerQueueListener gives the new order to all the broker queues.
 */
public class BrokerQueueView extends View implements View.OnLongClickListener {

	private static final int SLOTS = 42;
	private static final int COLUMNS = 4;
	private static final int ROWS = (SLOTS + COLUMNS - 1) / COLUMNS;
	private static final int MARKER_COLOR = 0x40808080;

	private String[] brokers = new String[SLOTS];
	private boolean[] spreadMarkers = new boolean[SLOTS];

	/**
	 * order[k] is the column of the slots shown in drawn column k.
	 */
	private int[] order = { 0, 1, 2, 3 };

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint markerPaint = new Paint();

	private BrokerQueueListener listener;

	/**
	 * Constructs the BrokerQueueView.
	 * 
	 * @param context The Context of the BrokerQueueView.
	 * @param attrs The AttributeSet of the BrokerQueueView.
	 */
	public BrokerQueueView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The text takes the colour of a plain TextView, so it follows the theme.
		textPaint.setColor(new TextView(context).getTextColors().getDefaultColor());
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources()
				.getDisplayMetrics()));
		markerPaint.setColor(MARKER_COLOR);
		for (int i = 0; i < SLOTS; i++) {
			brokers[i] = "";
		}
		setOnLongClickListener(this);
	}

	/**
	 * Sets the text of a slot. Slots outside 0 to 41 are ignored.
	 * 
	 * @param index The slot.
	 * @param broker The broker id or name, or a spread marker.
	 */
	public final void setBroker(int index, String broker) {
		if (index >= 0 && index < SLOTS) {
			brokers[index] = broker == null ? "" : broker;
		}
	}

	/**
	 * Marks a slot as a spread marker (shaded) or as a broker.
	 * 
	 * @param index The slot.
	 * @param marker true for a spread marker.
	 */
	public final void setSpreadMarker(int index, boolean marker) {
		if (index >= 0 && index < SLOTS) {
			spreadMarkers[index] = marker;
		}
	}

	/**
	 * Sets the column order and redraws. An order of another length is ignored.
	 * 
	 * @param order order[k] is the column of the slots shown in drawn column k.
	 */
	public final void setOrder(int[] order) {
		if (order == null || order.length != COLUMNS) {
			return;
		}
		this.order = order.clone();
		invalidate();
	}

	public final void setOrderListener(BrokerQueueListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onLongClick(View v) {
		if (listener == null) {
			return false;
		}
		int[] newOrder = new int[COLUMNS];
		for (int i = 0; i < COLUMNS; i++) {
			newOrder[i] = order[COLUMNS - 1 - i];
		}
		listener.updateBrokerQueues(newOrder);
		return true;
	}

	private int getRowHeight() {
		return (int) (textPaint.getTextSize() * 1.6F);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getPaddingTop() + getPaddingBottom() + ROWS * getRowHeight();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height,
				heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLUMNS;
		int rowHeight = getRowHeight();
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		float baseline = (rowHeight - metrics.ascent - metrics.descent) / 2F;
		for (int k = 0; k < COLUMNS; k++) {
			float left = getPaddingLeft() + k * cellWidth;
			for (int row = 0; row < ROWS; row++) {
				int slot = row * COLUMNS + order[k];
				if (slot >= SLOTS) {
					continue;
				}
				float top = getPaddingTop() + row * rowHeight;
				if (spreadMarkers[slot]) {
					canvas.drawRect(left, top, left + cellWidth, top + rowHeight, markerPaint);
				}
				String text = brokers[slot];
				// Long names are cut to the cell width.
				int count = textPaint.breakText(text, true, cellWidth - 4, null);
				canvas.drawText(text, 0, count, left + 2, top + baseline, textPaint);
			}
		}
	}
}
