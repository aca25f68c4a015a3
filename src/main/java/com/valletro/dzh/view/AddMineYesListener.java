package com.valletro.dzh.view;

import android.graphics.Bitmap;
import android.view.View;

import com.valletro.android.bs.R;
import com.valletro.dzh.settings.AppSettings;
import com.valletro.quote.AppConfig;

/**
 * The OK button of StockSearchListView's "add to My Quotes" dialog: adds the chosen stock (at
 * most 20 in the list), saves the list and marks its row as added.
 */
final class AddMineYesListener implements View.OnClickListener {

	private final StockSearchListView view;
	private final int position;

	AddMineYesListener(StockSearchListView view, int position) {
		this.view = view;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		view.dialog.dismiss();
		if (AppConfig.watchList.size() >= 20) {
			view.showToast(view.getString(R.string.add_mine_out_tip));
			return;
		}
		AppConfig.addMyStock(view.selectedSymbol, view);
		AppSettings settings = new AppSettings(view.getApplication());
		settings.save(0);
		settings.close();
		view.showToast(view.getString(R.string.add_mine_success_tip));
		if (view.resultAdapter != null) {
			Bitmap[] images = new Bitmap[view.resultAdapter.getCount()];
			for (int i = 0; i < images.length; i++) {
				images[i] = view.resultAdapter.getImage(i);
			}
			if (position < images.length) {
				images[position] = AppConfig.selectYesImg;
			}
			view.resultAdapter.setImages(images);
		}
	}
}
