package com.valletro.android.bs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * A row of the Fin-TV menu. Each row is a map of the menu XML's item (MenuAdapter): by its "type",
 * "video" plays "Content" in BSPlayVideoView, "page" shows the page "Content" in BSWebScreen under
 * the row's "Text", and "phone" dials the number "Content".
 */
final class MenuItemClickListener implements AdapterView.OnItemClickListener {

	private final Activity activity;

	MenuItemClickListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
		open(activity, (Map<?, ?>) parent.getItemAtPosition(position));
	}

	/**
	 * Opens the item as its type says; false when the type is none of video, page and phone.
	 */
	static boolean open(final Activity activity, final Map<?, ?> item) {
		final String type = String.valueOf(item.get("type"));
		final String content = String.valueOf(item.get("Content"));
		final Intent intent;
		if ("video".equals(type)) {
			intent = new Intent(activity, BSPlayVideoView.class);
			intent.setData(Uri.parse(content));
		} else if ("page".equals(type)) {
			intent = new Intent(activity, BSWebScreen.class);
			intent.putExtra("url", content);
			intent.putExtra("com.valletro.android.TITLE_CUSTOM", String.valueOf(item.get("Text")));
			// BSWebScreen's Back returns to this menu.
			intent.putExtra("com.valletro.android.LASTACT_PACKAGE", activity.getPackageName());
			intent.putExtra("com.valletro.android.LASTACT_CLASS", activity.getClass().getName());
		} else if ("phone".equals(type)) {
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + content));
		} else {
			return false;
		}
		activity.startActivity(intent);
		return true;
	}
}
