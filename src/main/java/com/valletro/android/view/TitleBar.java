package com.valletro.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.android.bs.R;

/**
 * TitleBar is the bar at the top of the dzh and enterprise screens: a back button, the title and
 * the buttons of the screen (refresh, edit, done, info, news, question, letter). The clicks go to
 * the listener given to setOnClickListener, which tells the buttons apart by their ids.
 */
public class TitleBar extends LinearLayout {

	/**
	 * The buttons in the order of the flags of the titleButtons attribute (back 0x01, refresh
	 * 0x02, edit 0x04, done 0x08, info 0x10, news 0x20, question 0x40, letter 0x80).
	 */
	private static final int[] BUTTON_IDS = { R.id.button_title_bar_back, R.id.button_refresh, R.id.button_edit,
			R.id.button_done, R.id.button_info, R.id.button_news, R.id.button_question, R.id.button_letter };

	/**
	 * Title bar modes (the page ids given to setTitleBarMode) and the title each one shows.
	 */
	private static final int[][] MODE_TITLES = { { 3, R.string.home_menu_indices },
			{ 5, R.string.home_menu_hk_lastest_search }, { 6, R.string.home_menu_my_portfolio },
			{ 8, R.string.home_menu_index_constituents }, { 9, R.string.home_menu_industry_constituents },
			{ 10, R.string.home_menu_etfs }, { 12, R.string.home_menu_a_plus_h },
			{ 18, R.string.page_title_financial_article_people },
			{ 19, R.string.page_title_financial_article_special }, { 32, R.string.home_menu_forex },
			{ 34, R.string.home_menu_52_week_high_low }, { 57, R.string.home_menu_stock_chart },
			{ 59, R.string.home_menu_stock_chart } };

	private View[] buttons = new View[BUTTON_IDS.length];

	private TextView titleText;

	/**
	 * -1 until setMode is called. The host's back handling reads it.
	 */
	private int mode = -1;

	/**
	 * Constructs the TitleBar. The titleButtons attribute of the layout says which buttons show;
	 * without it only the back button shows.
	 * 
	 * @param context The Context of the TitleBar.
	 * @param attrs The AttributeSet of the TitleBar.
	 */
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.title_bar, this);

		titleText = (TextView) findViewById(R.id.text_view_title_bar_title);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
		int flags = a.getInt(R.styleable.TitleBar_titleButtons, 0x01);
		a.recycle();

		for (int i = 0; i < BUTTON_IDS.length; i++) {
			buttons[i] = findViewById(BUTTON_IDS[i]);
			buttons[i].setVisibility((flags & (1 << i)) != 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Sets the mode of the title bar. Known modes also set the title.
	 * 
	 * @param mode The mode, the page id of the screen.
	 */
	public final void setMode(int mode) {
		this.mode = mode;
		for (int i = 0; i < MODE_TITLES.length; i++) {
			if (MODE_TITLES[i][0] == mode) {
				titleText.setText(MODE_TITLES[i][1]);
				break;
			}
		}
	}

	public final int getMode() {
		return mode;
	}

	/**
	 * Sets the title text.
	 * 
	 * @param title The text.
	 */
	public final void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	/**
	 * Sets the request that the refresh button sends: the host's click handling takes the tag of
	 * the refresh button as its refresh request (code, url...).
	 * 
	 * @param values The request parameters.
	 */
	public final void setValues(String[] values) {
		findViewById(R.id.button_refresh).setTag(values);
	}

	/**
	 * Clicks the refresh button if it is shown. A screen without refresh ignores this.
	 */
	public final void refresh() {
		View refreshButton = findViewById(R.id.button_refresh);
		if (refreshButton.getVisibility() == View.VISIBLE) {
			refreshButton.performClick();
		}
	}

	public final View getBackButton() {
		return findViewById(R.id.button_title_bar_back);
	}

	public final boolean isBackButtonVisible() {
		return getBackButton().getVisibility() == View.VISIBLE;
	}

	/**
	 * Shows a button of the title bar.
	 * 
	 * @param id The id of the button, e.g. R.id.button_edit.
	 */
	public final void showButton(int id) {
		View button = findViewById(id);
		if (button != null) {
			button.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides a button of the title bar.
	 * 
	 * @param id The id of the button, e.g. R.id.button_refresh.
	 */
	public final void hideButton(int id) {
		View button = findViewById(id);
		if (button != null) {
			button.setVisibility(View.GONE);
		}
	}

	/**
	 * The listener goes to every button rather than to the bar, so the listener tells them apart
	 * by the clicked view's id.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setOnClickListener(listener);
		}
	}
}
