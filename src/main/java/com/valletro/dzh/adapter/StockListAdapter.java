package com.valletro.dzh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.dzh.util.DensityUtil;

import java.util.ArrayList;

/**
 * Rows of a stock search result: code, name and an icon at the right. Each item is a String[]
 * {symbol, description}. Every row shows the default icon unless setImages gave it its own.
 */
public class StockListAdapter extends BaseAdapter {

	private Context context;

	private Bitmap defaultImage;

	private Bitmap[] images;

	private ArrayList items = new ArrayList();

	public StockListAdapter(Context context, Bitmap defaultImage) {
		this.context = context;
		this.defaultImage = defaultImage;
	}

	/** Replaces the rows; the per-row icons are dropped. */
	public void setItems(ArrayList items) {
		this.items = items == null ? new ArrayList() : items;
		this.images = null;
		notifyDataSetChanged();
	}

	/** One icon per row, in row order. */
	public void setImages(Bitmap[] images) {
		this.images = images;
		notifyDataSetChanged();
	}

	/** The icon shown on the row. */
	public Bitmap getImage(int position) {
		if (images != null && position >= 0 && position < images.length && images[position] != null) {
			return images[position];
		}
		return defaultImage;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public String[] getItem(int position) {
		return (String[]) items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			int padding = DensityUtil.dpToPx(8);
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			TextView code = new TextView(context);
			code.setTextColor(Color.BLACK);
			code.setPadding(0, 0, padding, 0);
			row.addView(code, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView name = new TextView(context);
			name.setTextColor(Color.BLACK);
			row.addView(name, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.addView(new ImageView(context), new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		String[] item = getItem(position);
		((TextView) row.getChildAt(0)).setText(item[0]);
		((TextView) row.getChildAt(1)).setText(item[1]);
		((ImageView) row.getChildAt(2)).setImageBitmap(getImage(position));
		return row;
	}

	/** Drops the rows and the icons. */
	public void release() {
		items = new ArrayList();
		images = null;
		defaultImage = null;
		context = null;
	}
}
