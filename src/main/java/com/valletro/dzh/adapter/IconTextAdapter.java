/*
 * Backs a list view with the given maps: getView inflates list_item_home only when no row is
 * recycled, then fills its icon and text from the entries named by the two keys kept at
 * construction.
 */
package com.valletro.dzh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.android.bs.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of an icon and a text, each row a map: keys[0] names its icon (a Bitmap) and keys[1] its
 * text.
 */
public class IconTextAdapter extends ArrayAdapter<Map<String, ?>> {

	private final String iconKey;

	private final String textKey;

	public IconTextAdapter(final Context context, final String[] keys,
			final List<? extends Map<String, ?>> items) {
		// Resource 0 is never read, because getView inflates its own layout; the unchecked cast
		// only widens the element type.
		super(context, 0, (List<Map<String, ?>>) items);
		// keys needs at least two entries: fewer throws ArrayIndexOutOfBoundsException, and extra
		// ones are ignored.
		this.iconKey = keys[0];
		this.textKey = keys[1];
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_home, parent, false);
		}
		final Map<String, ?> item = getItem(position);

		// A missing or non-Bitmap value clears the icon, so a recycled row never keeps the
		// previous row's image.
		final Object icon = item.get(iconKey);
		((ImageView) convertView.findViewById(R.id.image_view_home_item_icon))
				.setImageBitmap(icon instanceof Bitmap ? (Bitmap) icon : null);

		final Object text = item.get(textKey);
		((TextView) convertView.findViewById(R.id.text_view_home_item_text))
				.setText(text == null ? "" : text.toString());
		return convertView;
	}
}
