package com.valletro.android.model;

/**
 * One row of a broker menu (requests 62/63/64) shown by HomeMenuAdapter: text, target (URL or
 * phone number), id, type (video, page, phone or none) and icon.
 */
public final class HomeItem
{
	public final String text;
	public final String url;
	public final String id;
	public final String type;
	public final int iconResId;

	public HomeItem(final String text, final String url, final String id, final String type, final int iconResId)
	{
		this.text = text;
		this.url = url;
		this.id = id;
		this.type = type;
		this.iconResId = iconResId;
	}
}
