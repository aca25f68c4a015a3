/*
 * Home screen: sets the main title bar and content, opens the settings screen from the right title
 * button, and selects footer item 0. applyLocale binds the four home tiles to the login proxy,
 * financial video, branch map and promotion screens.
 */
package com.valletro.android.bs;

import android.view.View;

import com.valletro.android.controller.ActivityController;

/**
 * The Class MainView.
 * 
 */
public class MainView extends BSView {

	@Override
	public final void setupContent() {
		super.setTitleLayout(R.layout.bs_title_bar_main);
		super.showContentLayout(R.layout.bs_main_view);
		super.bindClickLaunch(super.getRightButton(), BSSettingView.class);
		super.setFooterIndex(0);
	}

	@Override
	public final void applyLocale() {

		final ActivityController controller = getViewBuilder();
		// Matched to targets by index, so both arrays must stay the same length and order.
		int[] layouts = {
			R.id.bs_main_layout_img_view_trading_sys,
			R.id.bs_main_layout_img_view_fin_tv,
			R.id.bs_main_layout_img_view_branches,
			R.id.bs_main_layout_img_view_promotion
		};

		@SuppressWarnings("rawtypes")
		Class[] targets = {
			LoginProxyView.class,
			FinancialVideoView.class,
			BranchesMapView.class,
			PromotionView.class
		};
		View button;
		Class<?> targetClass;

		for (int i = 0; i < 4; i ++) {
			button = findViewById(layouts[i]);
			// A tile missing from the layout is skipped and gets no listener.
			if (button != null) {
				targetClass = targets[i];
				if (targetClass != null) {
					button.setOnClickListener(controller.createLaunchListener(this, targetClass));
				}
			}
		}

	}
}
