package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * TouchInterceptor is a ListView whose rows the user can move: a long press picks a row up, and
 * where the finger is lifted it is dropped. The InterceptorListener then moves the row in the data.
 */
public class TouchInterceptor extends ListView implements AdapterView.OnItemLongClickListener {

	private static final float DRAGGED_ALPHA = 0.5F;

	private InterceptorListener listener;

	/**
	 * The position of the row being dragged, or INVALID_POSITION.
	 */
	private int dragPosition = INVALID_POSITION;

	private View dragView;

	/**
	 * Constructs the TouchInterceptor.
	 * 
	 * @param context The Context of the TouchInterceptor.
	 * @param attrs The AttributeSet of the TouchInterceptor.
	 */
	public TouchInterceptor(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(this);
	}

	public final void setInterceptorListener(InterceptorListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		if (listener == null) {
			return false;
		}
		dragPosition = position;
		dragView = view;
		dragView.setAlpha(DRAGGED_ALPHA);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a row is dragged the list does not scroll, all the moves come here.
		if (dragPosition != INVALID_POSITION) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Above the first or below the last row drops at that end.
			if (to == INVALID_POSITION) {
				to = ev.getY() < 0 ? 0 : getCount() - 1;
			}
			int from = dragPosition;
			endDrag();
			if (to != from && to >= 0) {
				listener.drop(from, to);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		default:
			break;
		}
		return true;
	}

	private void endDrag() {
		if (dragView != null) {
			dragView.setAlpha(1F);
			dragView = null;
		}
		dragPosition = INVALID_POSITION;
	}
}
