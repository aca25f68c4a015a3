/*
 * Shows live-pick signals for either a bullish or a bearish trend, each with two selectable
 * patterns stored in settings. onCreate sets how many picks fit in a row from the orientation and
 * sizes the spacer views from the saved trend. It then calls requestLivePicks, which sends a tag
 * "36" request. getItems parses the text reply into LivePick objects, and handleResult packs them
 * into fixed-width arrays that LivePickAdapter draws one per row. Trend and pattern clicks save
 * the settings, repost refreshTask on the handler and request again. Clicking a pick opens the
 * chart screen for it, and onDestroy removes any pending refreshTask.
 */
package com.valletro.dzh;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valletro.android.SettingsHelper;
import com.valletro.android.ServiceUrls;
import com.valletro.android.AppUtils;
import com.valletro.android.adapter.LivePickAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.LivePick;
import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

import java.util.List;
import java.util.Vector;

public class InvestmentAdviseActivity extends BaseActivity implements View.OnClickListener {
	
	private View bullishArrow;
	private View bearishArrow;
	
	private LinearLayout bullishLayout;
	private LinearLayout bearishLayout;
	
	private Button bullishUrlButton;
	private Button bearishUrlButton;
	
	private Button headShouldersBottomButton;
	private Button goldenCrossButton;
	private Button headShouldersTopButton;
	private Button deathCrossButton;
	
	private List livePicks;
	private ListView livePickListView;
	
	private LivePickAdapter livePickAdapter;
	
	/**
	 * This is the number of picks in each row array, 4 in landscape and 3 otherwise, and it is set
	 * in onCreate before any request.
	 */
	private int picksPerRow;
	
	View bullishSpaceTop;
	View bullishSpaceBottom;
	
	View bearishSpaceTop;
	View bearishSpaceBottom;
	
	/**
	 * This is the pixel height of 35dp, used to size the bullish spacer views.
	 */
	int rowHeight;
	
	Handler handler = new Handler();	
	/**
	 * refreshTask is reposted on handler after each trend or pattern change and removed in
	 * onDestroy.
	 */
	Runnable refreshTask = new LivePickRefreshTask(this);
	
	// --------------------------------------------------------------
	// [Override] Response Callback
	// --------------------------------------------------------------
	@Override
	public final List getItems(String tag, String message) {
		// Any tag other than "36" gives null, which handleResult would not parse.
		List result = null;

		if (tag.equals("36")) {
			result = new Vector();
						
			// The reply is split on '#': the first part is the data date, and the second part is a
			// '|' list whose head is "name;signal" and whose other parts each build one LivePick.
			Tokenizer tzn1 = Splitter.split(message, "#");
			String ds = tzn1.nextToken();
			
			// An empty or missing first part, or the values "1" or "2", give an empty list instead
			// of parsed picks.
			if (ds == null || ds.equals("") || ds.equals("1") || ds.equals("2")) {
				// nothing to parse
				
			} else {
				Tokenizer tzn2 = Splitter.split(tzn1.nextToken(), "|");
				String symbolName = "";
				// The default 5 survives only when the '|' list has no head, and then the loop
				// below adds nothing.
				int signal = 5;
				
				// read name and code from the group head
				if (tzn2.hasMoreTokens()) {
					tzn1 = Splitter.split(tzn2.nextToken(), ";");
					symbolName = tzn1.nextToken();
					// A signal that is not numeric makes parseInt throw NumberFormatException.
					signal = Integer.parseInt(tzn1.nextToken());
				}
				
				while (tzn2.hasMoreTokens()) {
					// Example: the reply "X#P;8|t1|t2" gives two picks, each with pattern name
					// "P", data date "X" and signal code 8.
					LivePick bean = new LivePick(tzn2.nextToken());
					bean.setPatternName(symbolName);
					bean.setDataDate(ds);
					bean.setSignalCode(signal);
					
					result.add(bean);
				}
			}
		}
		
		return result;
	}

	@Override
	public final void handleResult(String tag, List result) {
		if (tag.equals("36")) {
			// The list is cleared even when result is null, so an empty reply leaves the list
			// empty.
			livePicks.clear();
			
			// support various screen width
			if (result != null) {
				// render Live Pick data
				int layoutPosition = 0;
				// Picks fill one row array at a time. Example: 7 picks with picksPerRow 3 give
				// rows [p0,p1,p2], [p3,p4,p5] and [p6,null,null]; the empty slots in the last row
				// stay null.
				for (int i = 0; i < result.size(); i++) {
					if (layoutPosition == 0) {
						LivePick[] row = new LivePick[picksPerRow];
						livePicks.add(row);
					}
					
					((LivePick[])livePicks.get(livePicks.size() - 1))[layoutPosition] = (LivePick)result.get(i);
					
					layoutPosition++;
					
					if (layoutPosition == picksPerRow) {
						layoutPosition = 0;
					}
				}
			}
			
			livePickAdapter.notifyDataSetChanged();
		}
	}
	
	// --------------------------------------------------------------
	// [Override] Activity life cycle
	// --------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MWinner app = (MWinner) getApplication();
		if (app.getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
		
		} else {
			// Set layout
			setContentView(R.layout.investment_advise);
			
			initViews();
	
			// Up/down color mode 1 swaps the direction images to red for up and green for down.
			if (settings.getUpDownColor() == 1) {
				findViewById(R.id.view_bullish_direction).setBackgroundResource(R.drawable.ia_red_up);
				findViewById(R.id.view_bearish_direction).setBackgroundResource(R.drawable.ia_green_down);
			}
			
			// Landscape gives 4 picks per row, otherwise 3. Set this before any result
			// arrives, since rows are sized with it.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				picksPerRow = 4;
			} else {
				picksPerRow = 3;
			}
			
			bullishArrow = findViewById(R.id.view_bullish_arrow);
			bearishArrow = findViewById(R.id.view_bearish_arrow);
			
			bullishSpaceTop = findViewById(R.id.view_bullish_space_top);
			bullishSpaceBottom = findViewById(R.id.view_bullish_space_bottom);
			
			bearishSpaceTop = findViewById(R.id.view_bearish_space_top);
			bearishSpaceBottom = findViewById(R.id.view_bearish_space_bottom);
			
			bullishLayout = (LinearLayout)findViewById(R.id.layout_bullish);
			bearishLayout = (LinearLayout)findViewById(R.id.layout_bearish);
			
			bullishLayout.setOnClickListener(this);
			bearishLayout.setOnClickListener(this);
			
			bullishUrlButton = (Button)findViewById(R.id.button_bullish_url);
			bearishUrlButton = (Button)findViewById(R.id.button_bearish_url);
			
			bullishUrlButton.setOnClickListener(this);
			bearishUrlButton.setOnClickListener(this);
			
			headShouldersBottomButton = (Button)findViewById(R.id.button_head_shoulders_bottom);
			goldenCrossButton = (Button)findViewById(R.id.button_golden_cross);
			headShouldersTopButton = (Button)findViewById(R.id.button_head_shoulders_top);
			deathCrossButton = (Button)findViewById(R.id.button_death_cross);
			
			headShouldersBottomButton.setOnClickListener(this);
			goldenCrossButton.setOnClickListener(this);
			headShouldersTopButton.setOnClickListener(this);
			deathCrossButton.setOnClickListener(this);
			
			livePicks = new Vector();
			livePickAdapter = new LivePickAdapter(this, livePicks, this);
			livePickListView = (ListView)findViewById(R.id.list_view_live_pick);
			

			livePickListView.setAdapter(livePickAdapter);
			
			// Example: at a display density of 2, 35dp becomes 70 pixels.
			rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35,
					getResources().getDisplayMetrics());
			
			// Trend 5 is bullish, as trackPage uses the bullish pattern for it. Here the bearish
			// top spacer gets weight 100, so the bullish top spacer gets 0 pixels and the bullish
			// bottom spacer gets the full rowHeight. The else branch reverses this.
			if (settings.getIaTrend() == 5) {				
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)bearishSpaceTop.getLayoutParams();
				layoutParams.weight = 100;
				bearishSpaceTop.setLayoutParams(layoutParams);
				
				float weight = 100 - layoutParams.weight;
				
				layoutParams = (LinearLayout.LayoutParams)bullishSpaceTop.getLayoutParams();	
				// Example: the weight is 100 - 100 = 0, so the height is rowHeight * 0 = 0.
				layoutParams.height = (int) (rowHeight * (weight / 100));
				bullishSpaceTop.setLayoutParams(layoutParams);
				
				layoutParams = (LinearLayout.LayoutParams)bearishSpaceBottom.getLayoutParams();				
				layoutParams.weight = 0;
				bearishSpaceBottom.setLayoutParams(layoutParams);
				
				weight = 100 - layoutParams.weight;
				
				layoutParams = (LinearLayout.LayoutParams)bullishSpaceBottom.getLayoutParams();	
				// Example: the weight is 100 - 0 = 100, so with rowHeight 70 the height is 70
				// pixels.
				layoutParams.height = (int) (rowHeight * (weight / 100));
				bullishSpaceBottom.setLayoutParams(layoutParams);
				
			} else {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)bearishSpaceTop.getLayoutParams();
				layoutParams.weight = 0;
				bearishSpaceTop.setLayoutParams(layoutParams);
				
				float weight = 100 - layoutParams.weight;
				
				layoutParams = (LinearLayout.LayoutParams)bullishSpaceTop.getLayoutParams();				
				layoutParams.height = (int) (rowHeight * (weight / 100));
				bullishSpaceTop.setLayoutParams(layoutParams);
				
				layoutParams = (LinearLayout.LayoutParams)bearishSpaceBottom.getLayoutParams();				
				layoutParams.weight = 100;
				bearishSpaceBottom.setLayoutParams(layoutParams);
				
				weight = 100 - layoutParams.weight;
				
				layoutParams = (LinearLayout.LayoutParams)bullishSpaceBottom.getLayoutParams();				
				layoutParams.height = (int) (rowHeight * (weight / 100));
				bullishSpaceBottom.setLayoutParams(layoutParams);
			}
			
			// The request goes out after all views and the adapter exist, because handleResult and
			// requestLivePicks use them.
			requestLivePicks();
			trackPage();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		
		// Removing the callback keeps refreshTask from running after the activity is destroyed.
		handler.removeCallbacks(refreshTask);
	}
	
	// --------------------------------------------------------------
	// IA
	// --------------------------------------------------------------
	private void requestLivePicks() {
		// Old picks are cleared and redrawn before the request, so the previous selection is not
		// shown while loading.
		livePicks.clear();
		livePickAdapter.notifyDataSetChanged();
		
		int patternSelected;
		
		// The arrow for the active trend is shown open, and the pattern sent is the one saved for
		// that trend.
		if (settings.getIaTrend() == 5) {
			bullishArrow.setBackgroundResource(R.drawable.ia_arrow_open);
			bearishArrow.setBackgroundResource(R.drawable.ia_arrow_close);
			
			patternSelected = settings.getIaBullishPattern();
			
		} else {
			bullishArrow.setBackgroundResource(R.drawable.ia_arrow_close);
			bearishArrow.setBackgroundResource(R.drawable.ia_arrow_open);
			
			patternSelected = settings.getIaBearishPattern();
		}
		
		// ask live pick data
		loadingDialog.show();
		
		currentRequest = new RequestTask(this);
		// Tag "36" routes the reply through getItems and then handleResult.
		currentRequest.execute(new String[]{ "36", ServiceUrls.getAiLivePickUrl(settings.getLanguage(), settings.getIaTrend(), patternSelected) });
	}
	
	private void trackPage() {
		String pageName = "";
		
		if (settings.getIaTrend() == 5) {
			// Pattern 8 gives the cross page name, and any other pattern gives the
			// head-and-shoulders page name.
			pageName = (settings.getIaBullishPattern() == 8) ? "ia_goldencross" : "ia_headshouldersbottom";
			
		} else {
			pageName = (settings.getIaBearishPattern() == 8) ? "ia_deathcross" : "ia_headshoulderstop";
		}
		
		String screenName = AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, true, true) + pageName;
		AppUtils.noOp();
		setScreenId(screenName);
	}
	
	// --------------------------------------------------------------
	// [Override] View Button Callback
	// --------------------------------------------------------------	
	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
			case R.id.layout_bullish:
				// These only act when the trend changes, so tapping the trend already shown sends
				// no request.
				if (settings.getIaTrend() != 5) {
					settings.setIaTrend(5);
					SettingsHelper.saveInvestmentAdvise(this, settings);
					
					// Removing before posting leaves at most one queued copy of refreshTask.
					handler.removeCallbacks(refreshTask);
					handler.post(refreshTask);
					
					requestLivePicks();
					setAdMode(2, false);
					
					trackPage();
				}
				break;
				
			case R.id.layout_bearish:
				if (settings.getIaTrend() != 1) {
					settings.setIaTrend(1);
					SettingsHelper.saveInvestmentAdvise(this, settings);
					
					handler.removeCallbacks(refreshTask);
					handler.post(refreshTask);
					
					requestLivePicks();
					setAdMode(2, false);
					
					trackPage();
				}
				break;
			
			case R.id.button_bullish_url:
				// The page opens in an outside viewer through ACTION_VIEW, and nothing is loaded
				// in this screen.
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(ServiceUrls.getRtaiUrl(settings.getLanguage(), 5))));
				
				// tracking
				String screenName = AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, true, true) + "ia_web";
				AppUtils.noOp();
				setScreenId(screenName);
				break;
			
			case R.id.button_bearish_url:
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(ServiceUrls.getRtaiUrl(settings.getLanguage(), 1))));
				
				// tracking
				screenName = AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, true, true) + "ia_web";
				AppUtils.noOp();
				setScreenId(screenName);
				break;
				
			case R.id.button_head_shoulders_bottom:
				// A pattern button also switches to its trend. It acts only if either the trend or
				// the pattern differs from the current one.
				if (settings.getIaTrend() != 5 || settings.getIaBullishPattern() != 5) {
					settings.setIaBullishPattern(5);
					
					// reset
					settings.setIaTrend(5);
					SettingsHelper.saveInvestmentAdvise(this, settings);
					
					handler.removeCallbacks(refreshTask);
					handler.post(refreshTask);
					
					requestLivePicks();
					setAdMode(2, false);
					
					trackPage();
				}
				break;
				
			case R.id.button_golden_cross:
				if (settings.getIaTrend() != 5 || settings.getIaBullishPattern() != 8) {
					settings.setIaBullishPattern(8);
					
					// reset
					settings.setIaTrend(5);					
					SettingsHelper.saveInvestmentAdvise(this, settings);
					
					handler.removeCallbacks(refreshTask);
					handler.post(refreshTask);
					
					requestLivePicks();
					setAdMode(2, false);
					
					trackPage();
				}
				break;
				
			case R.id.button_head_shoulders_top:
				if (settings.getIaTrend() != 1 || settings.getIaBearishPattern() != 5) {
					settings.setIaBearishPattern(5);
					
					// reset
					settings.setIaTrend(1);
					SettingsHelper.saveInvestmentAdvise(this, settings);
					
					handler.removeCallbacks(refreshTask);
					handler.post(refreshTask);
					
					requestLivePicks();
					setAdMode(2, false);
					
					trackPage();
				}
				break;
				
			case R.id.button_death_cross:
				if (settings.getIaTrend() != 1 || settings.getIaBearishPattern() != 8) {
					settings.setIaBearishPattern(8);
					
					// reset
					settings.setIaTrend(1);
					SettingsHelper.saveInvestmentAdvise(this, settings);
					
					handler.removeCallbacks(refreshTask);
					handler.post(refreshTask);
					
					requestLivePicks();
					setAdMode(2, false);
					
					trackPage();
				}
				break;
				
			case R.id.layout_live_pick_1:
			case R.id.layout_live_pick_2:
			case R.id.layout_live_pick_3:
			case R.id.layout_live_pick_4:
				// Each pick cell carries its LivePick as the view's tag, which is passed on whole
				// as a Serializable.
				LivePick bean = (LivePick)v.getTag();
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("message", bean);
				
				AppUtils.startActivityDirect(this, InvestmentAdviseChartActivity.class, true, bundle);
				break;

			default:
				// Views not listed here, such as shared controls, go to the base class.
				super.onClick(v);				
		}
	}
}
