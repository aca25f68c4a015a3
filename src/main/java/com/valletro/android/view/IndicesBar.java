/*
 * Shows index quotes as pages in a ValleTroViewFlipper that slides from one page to the next, with
 * a play/pause toggle that halts on the current page. The constructor inflates one page per index
 * and tags each with a numeric view id: 3 and 5, plus 4 for accounts with futures permission. It
 * appends each page to the flipper. updateQuotes fills the pages from a map of IndexQuote values
 * keyed by code and colors text and arrows by the sign of the change. Pausing reports the
 * displayed page's id through IndicesBarListener and resuming reports -1; showIndex accepts the
 * same values to set the state from outside.
 */
package com.valletro.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;
import com.valletro.android.data.IndexQuote;
import com.valletro.dzh.MWinner;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;

/**
 * IndicesBar is a view that displays the index values of various indices to the user.
 */
public class IndicesBar extends LinearLayout implements View.OnClickListener {

	/**
	 * Holds the pages in the order they are added: id 3 at position 0, id 5 at 1, and id 4 at 2
	 * only when hasFuturesIndex is true.
	 */
	private ValleTroViewFlipper flipper;

	private ImageView hsiArrow;
	private TextView hsiLast;
	private TextView hsiChange;
	private TextView hsiTurnover;
	
	private ImageView ceiArrow;
	private TextView ceiLast;
	private TextView ceiChange;

	private ImageView hsifArrow;
	private TextView hsifLast;
	private TextView hsifChange;
	private TextView hsifPreDisLabel;
	private TextView hsifPreDis;

	private Animation slideInAnim;
	private Animation slideOutAnim;

	/**
	 * Set once in the constructor. When false, the hsif fields stay null and the page with id 4 is
	 * never added, so every use of those fields is guarded by this flag.
	 */
	private boolean hasFuturesIndex = false;

	private ToggleButton playPauseButton;

	private IndicesBarListener listener;
	
	/**
	 * Constructs the IndicesBar.
	 * 
	 * @param context The Context of the IndicesBar.
	 * @param attrs The AttributeSet of the IndicesBar.
	 */
	public IndicesBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.indices_bar, this);

		slideInAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in);
		slideOutAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out);

		flipper = (ValleTroViewFlipper) this.findViewById(R.id.view_flipper_indices);

		MWinner app = (MWinner) context.getApplicationContext();
		// The futures page needs both a logged-in application and a non-zero futures permission.
		// The application context must be an MWinner or the cast throws ClassCastException.
		if (app.isLoggedIn() && app.getAccountInfo().getFuturesPermission() != 0) {
			hasFuturesIndex = true;
		}

		// Pages are inflated without a parent and added by hand so each can get its own id. Every
		// page uses the same child ids, so its fields are looked up on v rather than on the bar,
		// which would return the first match.
		View v = inflater.inflate(R.layout.indices_bar_general_with_turnover, null);
		((TextView) v.findViewById(R.id.text_view_indices_name)).setText(R.string.indices_bar_hsi);
		hsiArrow = (ImageView) v.findViewById(R.id.image_view_indices_price_arrow);
		hsiLast = (TextView) v.findViewById(R.id.text_view_indices_last);
		hsiChange = (TextView) v.findViewById(R.id.text_view_indices_change);
		hsiTurnover = (TextView) v.findViewById(R.id.text_view_indices_turnover);
		// This page id is the value passed to onIndexSelected and expected back by showIndex.
		v.setId(3);
		flipper.addView(v);

		v = inflater.inflate(R.layout.indices_bar_general, null);
		((TextView) v.findViewById(R.id.text_view_indices_name)).setText(R.string.indices_bar_cei);
		ceiArrow = (ImageView) v.findViewById(R.id.image_view_indices_price_arrow);
		ceiLast = (TextView) v.findViewById(R.id.text_view_indices_last);
		ceiChange = (TextView) v.findViewById(R.id.text_view_indices_change);
		v.setId(5);
		flipper.addView(v);

		if (hasFuturesIndex) {
			v = inflater.inflate(R.layout.indices_bar_hsif, null);
			((TextView) v.findViewById(R.id.text_view_indices_name)).setText(R.string.indices_bar_hsif);
			hsifArrow = (ImageView) v.findViewById(R.id.image_view_indices_price_arrow);
			hsifLast = (TextView) v.findViewById(R.id.text_view_indices_last);
			hsifChange = (TextView) v.findViewById(R.id.text_view_indices_change);
			hsifPreDisLabel = (TextView) v.findViewById(R.id.text_view_indices_pre_dis_label);
			hsifPreDis = (TextView) v.findViewById(R.id.text_view_indices_pre_dis);
			v.setId(4);
			flipper.addView(v);
		}

		playPauseButton = (ToggleButton) this.findViewById(R.id.button_indices_bar_play_pause);
		playPauseButton.setOnClickListener(this);
		// Clicks on the bar go through onClick, which forwards those whose view id is
		// layout_indices_bar to the toggle.
		this.setOnClickListener(this);
	}

	/**
	 * Resumes flipping when index is -1, otherwise stops flipping on the view with the given id.
	 */
	public final void showIndex(int index) {
		// -1 restores the slide animations and resumes automatic flipping with the toggle
		// unchecked. Any other value is a page id; that page is shown without animation, flipping
		// stops and the toggle is checked.
		if (index == -1) {
			flipper.setInAnimation(slideInAnim);
			flipper.setOutAnimation(slideOutAnim);
			flipper.startFlipping();
			playPauseButton.setChecked(false);
		} else {
			// The animations are cleared first so the jump to the chosen page is not animated.
			flipper.setInAnimation(null);
			flipper.setOutAnimation(null);
			flipper.stopFlipping();
			// Maps page id to flipper position, and an unknown id falls back to position 0. For
			// example, with futures id 4 maps to 2; without futures id 4 maps to 0 because that
			// page was never added.
			int childIndex = 0;
			if (hasFuturesIndex) {
				if (index == 3) {
					childIndex = 0;
				} else if (index == 5) {
					childIndex = 1;
				} else if (index == 4) {
					childIndex = 2;
				}
			} else {
				if (index == 3) {
					childIndex = 0;
				} else if (index == 5) {
					childIndex = 1;
				} else {
					childIndex = 0;
				}
			}
			flipper.setDisplayedChild(childIndex);
			playPauseButton.setChecked(true);
		}
	}

	public final void setListener(IndicesBarListener listener) {
		this.listener = listener;
	}

	/**
	 * Writes quotes, a raw map of String codes to IndexQuote, into the pages. colorIndex is passed
	 * to the amount formatter, and temp selects the column of the arrow and color tables, so it
	 * must be a valid index into them. Codes other than the three matched ones are ignored, and
	 * the futures code is also ignored without futures permission.
	 */
	public final void updateQuotes(Map quotes, int colorIndex, int temp) {
		// If the map changes during iteration, the ConcurrentModificationException ends the update
		// quietly. Views already written keep their new values and the rest keep their old ones
		// until the next call.
		try {
			if (quotes != null) {
				Iterator it = quotes.keySet().iterator();
				while (it.hasNext()) {
					String stockCode = (String) it.next();
					IndexQuote quote = (IndexQuote) quotes.get(stockCode);
					if (quote == null) {
						continue;
					}
					if (stockCode.equals("110000")) { // HSI
						// A last value of 0 blanks the price and change text; the arrow and colors
						// below are still set from the change value.
						if (quote.getLastValue() == 0F) {
							hsiLast.setText("");
							hsiChange.setText("");
						} else {
							hsiLast.setText(quote.getLast());
							// The sign is repeated before the percentage, so sign '+', change
							// "12.5" and percent "0.3" display as "+12.5(+0.3)".
							hsiChange.setText(String.valueOf(quote.getSign()) + quote.getChange() + "("
									+ quote.getSign() + quote.getChangePercent() + ")");
						}
						// A numeric turnover is parsed to float and formatted with the "0.00"
						// pattern; otherwise the raw turnover string is shown as it is.
						if (quote.isTurnoverNumeric()) {
							hsiTurnover.setText(AppUtils.formatLocalizedAmount(colorIndex, Float
									.parseFloat(quote.getTurnover()), "0.00", getContext()));
						} else {
							hsiTurnover.setText(quote.getTurnover());
						}

						// A positive change uses the up arrow and color, a negative change uses
						// the down pair, and zero removes the arrow and uses white. Only row 0 of
						// the color tables is used, with temp picking the column.
						if (quote.getChangeValue() > 0F) {
							hsiArrow.setImageResource(AppConstants.UP_ARROW_ICONS[temp]);
							hsiLast.setTextColor(getContext().getResources().getColor(AppConstants.UP_COLORS[0][temp]));
							hsiChange.setTextColor(getContext().getResources().getColor(AppConstants.UP_COLORS[0][temp]));
						} else if (quote.getChangeValue() < 0F) {
							hsiArrow.setImageResource(AppConstants.DOWN_ARROW_ICONS[temp]);
							hsiLast.setTextColor(getContext().getResources().getColor(AppConstants.DOWN_COLORS[0][temp]));
							hsiChange.setTextColor(getContext().getResources().getColor(AppConstants.DOWN_COLORS[0][temp]));
						} else {
							hsiArrow.setImageDrawable(null);
							hsiLast.setTextColor(getContext().getResources().getColor(R.color.white_color));
							hsiChange.setTextColor(getContext().getResources().getColor(R.color.white_color));
						}

					} else if (stockCode.equals("221000") && hasFuturesIndex) { // HSIF

						if (quote.getLastValue() == 0F) {
							hsifLast.setText("");
							hsifChange.setText("");
						} else {
							hsifLast.setText(quote.getLast());
							// The futures page shows the sign and change only, with no percentage.
							hsifChange.setText(String.valueOf(quote.getSign()) + quote.getChange());
						}

						if (quote.getChangeValue() > 0F) {
							hsifArrow.setImageResource(AppConstants.UP_ARROW_ICONS[temp]);
							hsifLast.setTextColor(getContext().getResources().getColor(AppConstants.UP_COLORS[0][temp]));
							hsifChange.setTextColor(getContext().getResources().getColor(AppConstants.UP_COLORS[0][temp]));
						} else if (quote.getChangeValue() < 0F) {
							hsifArrow.setImageResource(AppConstants.DOWN_ARROW_ICONS[temp]);
							hsifLast.setTextColor(getContext().getResources().getColor(AppConstants.DOWN_COLORS[0][temp]));
							hsifChange.setTextColor(getContext().getResources().getColor(AppConstants.DOWN_COLORS[0][temp]));
						} else {
							hsifArrow.setImageDrawable(null);
							hsifLast.setTextColor(getContext().getResources().getColor(R.color.white_color));
							hsifChange.setTextColor(getContext().getResources().getColor(R.color.white_color));
						}

						// A missing or empty premium/discount blanks both fields and resets them
						// to white.
						if (quote.getPremiumDiscount() == null || quote.getPremiumDiscount().equals("")) {
							hsifPreDisLabel.setText("");
							hsifPreDis.setText("");

							hsifPreDisLabel.setTextColor(getContext().getResources().getColor(R.color.white_color));
							hsifPreDis.setTextColor(getContext().getResources().getColor(R.color.white_color));
						} else {
							// The value must be an integer string; otherwise parseInt throws
							// NumberFormatException, which the catch here does not handle.
							// Negative values get the pre label in the up color, and zero or above
							// gets the dis label in the down color. Only the magnitude is shown,
							// so "-15" appears as "15" after the pre label.
							int preDis = Integer.parseInt(quote.getPremiumDiscount());
							if (preDis < 0) {
								hsifPreDisLabel.setText(R.string.indices_bar_pre);
								hsifPreDis.setText("" + Math.abs(preDis));

								hsifPreDisLabel.setTextColor(getContext().getResources().getColor(AppConstants.UP_COLORS[0][temp]));
								hsifPreDis.setTextColor(getContext().getResources().getColor(AppConstants.UP_COLORS[0][temp]));
							} else {
								hsifPreDisLabel.setText(R.string.indices_bar_dis);
								hsifPreDis.setText("" + Math.abs(preDis));

								hsifPreDisLabel.setTextColor(getContext().getResources().getColor(AppConstants.DOWN_COLORS[0][temp]));
								hsifPreDis.setTextColor(getContext().getResources().getColor(AppConstants.DOWN_COLORS[0][temp]));
							}
						}

					} else if (stockCode.equals("110010")) { // CEI
						if (quote.getLastValue() == 0F) {
							ceiLast.setText("");
							ceiChange.setText("");
						} else {
							ceiLast.setText(quote.getLast());
							ceiChange.setText(String.valueOf(quote.getSign()) + quote.getChange() + "("
									+ quote.getSign() + quote.getChangePercent() + ")");
						}

						if (quote.getChangeValue() > 0F) {
							ceiArrow.setImageResource(AppConstants.UP_ARROW_ICONS[temp]);
							ceiLast.setTextColor(getContext().getResources().getColor(AppConstants.UP_COLORS[0][temp]));
							ceiChange.setTextColor(getContext().getResources().getColor(AppConstants.UP_COLORS[0][temp]));
						} else if (quote.getChangeValue() < 0F) {
							ceiArrow.setImageResource(AppConstants.DOWN_ARROW_ICONS[temp]);
							ceiLast.setTextColor(getContext().getResources().getColor(AppConstants.DOWN_COLORS[0][temp]));
							ceiChange.setTextColor(getContext().getResources().getColor(AppConstants.DOWN_COLORS[0][temp]));
						} else {
							ceiArrow.setImageDrawable(null);
							ceiLast.setTextColor(getContext().getResources().getColor(R.color.white_color));
							ceiChange.setTextColor(getContext().getResources().getColor(R.color.white_color));
						}

					}
				}
			}
		} catch (ConcurrentModificationException ex) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A click on layout_indices_bar is replayed on the toggle. performClick flips the toggle's
		// checked state first and then calls this method again with the toggle.
		case R.id.layout_indices_bar:
			playPauseButton.performClick();
			break;
		case R.id.button_indices_bar_play_pause:

			// The checked state read here is already the new one. Checked means pause and reports
			// the displayed page's id; unchecked means resume.
			if (playPauseButton.isChecked()) {
				flipper.stopFlipping();
				if (listener != null) {
					listener.onIndexSelected(flipper.getChildAt(flipper.getDisplayedChild()).getId());
				}
			} else {
				// Resuming first advances one page and wraps to 0 at the end; with three pages,
				// position 2 moves to 0. The listener then gets -1.
				int nextChild = flipper.getDisplayedChild() + 1;
				if (nextChild == flipper.getChildCount()) {
					nextChild = 0;
				}
				flipper.setDisplayedChild(nextChild);
				flipper.setInAnimation(slideInAnim);
				flipper.setOutAnimation(slideOutAnim);
				flipper.startFlipping();
				if (listener != null) {
					listener.onIndexSelected(-1);
				}
			}
			break;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
