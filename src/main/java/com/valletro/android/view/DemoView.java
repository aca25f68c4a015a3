package com.valletro.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valletro.android.AppConstants;
import com.valletro.android.bs.R;

/**
 * DemoView stands in for the pages of the streaming quote screen that demo members may not use
 * (bid/ask, dual quote, teletext, brokers; the titles of AppConstants.demoPageTitles): one page
 * each, paged with the left and right buttons, and a button to register as a paid member. The
 * three buttons report to the host's click listener.
 */
public final class DemoView extends LinearLayout {

	private final ViewFlipper flipper;

	public DemoView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.demo_view, this);
		flipper = (ViewFlipper) findViewById(R.id.view_flipper_demo);
		for (int i = 0; i < AppConstants.demoPageTitles.length; i++) {
			TextView page = new TextView(context);
			page.setGravity(Gravity.CENTER);
			page.setText(context.getString(AppConstants.demoPageTitles[i]) + "\n\n"
					+ context.getString(R.string.teletext_demo_text));
			flipper.addView(page);
		}
	}

	/**
	 * The left, right and register buttons go to the listener.
	 */
	@Override
	public final void setOnClickListener(View.OnClickListener l) {
		findViewById(R.id.button_demo_left).setOnClickListener(l);
		findViewById(R.id.button_demo_right).setOnClickListener(l);
		findViewById(R.id.button_demo_reg).setOnClickListener(l);
	}

	public final int getPageCount() {
		return flipper.getChildCount();
	}

	/**
	 * @return The page now shown, or -1 when the first page was shown already.
	 */
	public final int showPreviousPage() {
		if (flipper.getDisplayedChild() == 0) {
			return -1;
		}
		flipper.showPrevious();
		return flipper.getDisplayedChild();
	}

	/**
	 * @return The page now shown, or getPageCount() when the last page was shown already.
	 */
	public final int showNextPage() {
		if (flipper.getDisplayedChild() == getPageCount() - 1) {
			return getPageCount();
		}
		flipper.showNext();
		return flipper.getDisplayedChild();
	}
}
