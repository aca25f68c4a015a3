package com.valletro.dzh.view;

import com.github.ysamlan.horizontalpager.HorizontalPager;
import com.valletro.quote.AppConfig;

/**
 * Follows the detail pager of StockSingleView: the page indicator shows whether the details
 * (page 0) or the streaming order book (page 1) is in front.
 */
final class ScreenSwitchListener implements HorizontalPager.OnScreenSwitchListener {

	private final StockSingleView view;

	ScreenSwitchListener(StockSingleView view) {
		this.view = view;
	}

	@Override
	public void onScreenSwitched(int screen) {
		view.pageIndicatorImage.setImageBitmap(screen == 0 ? AppConfig.stockPriceFlingLeftImg
				: AppConfig.stockPriceFlingRightImg);
	}
}
