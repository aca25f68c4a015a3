package com.valletro.android.bs;

import android.view.View;
import android.widget.AdapterView;

import com.valletro.dzh.net.HttpRequest;

import java.util.Map;

/**
 * A row of the promotion menu: video, page and phone rows open as on the Fin-TV menu
 * (MenuItemClickListener); any other row is a sub-menu whose XML is at "Content", loaded as the
 * secondary list (request 1201).
 */
final class PromotionItemClickListener implements AdapterView.OnItemClickListener {

	private final PromotionView view;

	PromotionItemClickListener(final PromotionView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
		final Map<?, ?> item = (Map<?, ?>) parent.getItemAtPosition(position);
		if (!MenuItemClickListener.open(view, item) && item.get("Content") != null) {
			view.sendRequest(new HttpRequest(item.get("Content").toString(), 1201, view.pageId), true);
		}
	}
}
