/*
 * Opens BranchesDetailView from the branch's own activity, passing name, address, telephone and
 * fax as extras under "branche_" keys that the detail screen must read with the same spelling.
 */
package com.valletro.android.bs;

import android.content.Intent;
import android.view.View;

/**
 * Opens BranchesDetailView for the branch shown in the map popup.
 */
final class BranchClickListener implements View.OnClickListener {

	private final BranchItem branch;

	BranchClickListener(final BranchItem branch) {
		this.branch = branch;
	}

	@Override
	public void onClick(final View v) {
		final Intent intent = new Intent(branch.activity, BranchesDetailView.class);
		intent.putExtra("branche_name", branch.name);
		intent.putExtra("branche_address", branch.address);
		intent.putExtra("branche_tel", branch.tel);
		intent.putExtra("branche_fax", branch.fax);
		branch.activity.startActivity(intent);
	}
}
