package com.valletro.dzh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
 * Rows of a menu read from the broker's menu XML: each item is a map with the "icon" Bitmap (may
 * be absent) and the "Text" shown; its other entries ("Content", "ID", "type") are left to the
 * click listener. Font colour and size are the same for every row.
 */
public class MenuAdapter extends ArrayAdapter<Map<String, ?>> {

	private final int fontColor;

	private final int fontSize;

	/**
	 * @param fontColor a colour Color.parseColor reads, e.g. "#FF000000"
	 * @param fontSize text size in sp
	 */
	public MenuAdapter(final Context context, final List<? extends Map<String, ?>> items,
			final String fontColor, final int fontSize) {
		super(context, 0, (List<Map<String, ?>>) items);
		this.fontColor = Color.parseColor(fontColor);
		this.fontSize = fontSize;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_home, parent, false);
		}
		final Map<String, ?> item = getItem(position);

		final ImageView icon = (ImageView) convertView.findViewById(R.id.image_view_home_item_icon);
		final Object bitmap = item.get("icon");
		icon.setImageBitmap(bitmap instanceof Bitmap ? (Bitmap) bitmap : null);

		final TextView text = (TextView) convertView.findViewById(R.id.text_view_home_item_text);
		text.setTextColor(fontColor);
		text.setTextSize(fontSize);
		final Object label = item.get("Text");
		text.setText(label == null ? "" : label.toString());
		return convertView;
	}
}
