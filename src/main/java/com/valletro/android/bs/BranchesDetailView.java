/*
 * Shows one branch's name, address, telephone and fax, read from intent extras, in a detail panel
 * inside main_one_part_layout. Taps on the telephone field are handled by BranchTelClickListener,
 * and both Back and the setting button simply finish.
 */
package com.valletro.android.bs;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.quote.AppConfig;

public class BranchesDetailView extends BSView {

	@Override
	public final void initPageState() {
		// super is not called, so the redirect check in ActivityBase.initPageState is skipped for
		// this page.
		this.pageId = 1701;
	}

	@Override
	public final void onSettingButton() {
		finish();
	}

	@Override
	public final void setupContent() {
		super.setTitleLayout(R.layout.bs_title_bar_simple);
		super.setTitleText(R.string.bs_branches);

		super.setFooterIndex(3);

		// The empty defaults apply only when there are no extras at all; a missing key in a bundle
		// that is present gives null.
		String bName = "";
		String bAddress = "";
		String bTel = "";
		String bFax = "";
		Bundle data = getIntent().getExtras();
		if (data != null) {
			bName = data.getString("branche_name");
			bAddress = data.getString("branche_address");
			bTel = data.getString("branche_tel");
			bFax = data.getString("branche_fax");
		}

		// The layout is shown first so that getContentView returns it for the main_part_one
		// lookup.
		super.showContentLayout(R.layout.main_one_part_layout);

		FrameLayout partOneLayout = (FrameLayout) super.getContentView()
				.findViewById(R.id.main_part_one);
		LinearLayout detailLinearLayout = (LinearLayout) inflateLayout(R.layout.branche_detail);
		detailLinearLayout.setBackgroundResource(R.drawable.settingbackground);
		// The panel is given the full main area height, mainBounds.height.
		detailLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, AppConfig.mainBounds.height));

		TextView branchesName = (TextView) detailLinearLayout.findViewById(R.id.branche_name);
		branchesName.setText(bName);

		TextView branchesAddress = (TextView) detailLinearLayout.findViewById(R.id.branche_address);
		branchesAddress.setText(bAddress);

		TextView branchesTel = (TextView) detailLinearLayout.findViewById(R.id.branche_tel);
		branchesTel.setText(bTel);
		branchesTel.setOnClickListener(new BranchTelClickListener(this, branchesTel));

		TextView branchesFax = (TextView) detailLinearLayout.findViewById(R.id.branche_fax);
		branchesFax.setText(bFax);

		partOneLayout.addView(detailLinearLayout);
    }

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean rtnValue = false;

		// Back finishes directly, so the lastIntent navigation in ActivityBase never runs here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			rtnValue = true;
		} else {
			rtnValue = super.onKeyDown(keyCode, event);
		}

		return rtnValue;
	}


}
