package com.valletro.android.model;

import com.valletro.android.bs.R;

/**
 * One row of a menu list shown by NewsMenuAdapter: a title (a string resource, or a literal
 * title when titleId is -1), an icon and the screen the row opens (null: the screen handles the
 * tap itself). pageId is an extra id the screen passes on (page id or news category, -1: none).
 * The idle-setting row has the layout list_item_idle_setting.
 */
public final class NewsMenuItem
{
	private int titleId = -1;
	private String title;
	private int iconResId;
	private Class activityClass;
	private int pageId = -1;
	private int layoutId;
	private boolean freeRealTime;

	public NewsMenuItem(final int titleId, final int iconResId, final Class activityClass)
	{
		this.titleId = titleId;
		this.iconResId = iconResId;
		this.activityClass = activityClass;
	}

	public NewsMenuItem(final int titleId, final int iconResId, final Class activityClass, final int pageId)
	{
		this(titleId, iconResId, activityClass);
		this.pageId = pageId;
	}

	/** A row whose label is in its icon; freeRealTime shows the free real-time mark. */
	public NewsMenuItem(final int iconResId, final boolean freeRealTime, final Class activityClass)
	{
		this.iconResId = iconResId;
		this.freeRealTime = freeRealTime;
		this.activityClass = activityClass;
	}

	public NewsMenuItem(final String title, final Class activityClass)
	{
		this.title = title;
		this.activityClass = activityClass;
	}

	/** The idle-time setting row. */
	public NewsMenuItem(final int iconResId)
	{
		this.iconResId = iconResId;
		this.layoutId = R.layout.list_item_idle_setting;
	}

	/** Shows the title set by setTitle instead of the title resource. */
	public void updateTitle()
	{
		titleId = -1;
	}

	public int getTitleId()
	{
		return titleId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(final String title)
	{
		this.title = title;
	}

	public int getIconResId()
	{
		return iconResId;
	}

	public Class getActivityClass()
	{
		return activityClass;
	}

	public int getPageId()
	{
		return pageId;
	}

	public int getLayoutId()
	{
		return layoutId;
	}

	public boolean isFreeRealTime()
	{
		return freeRealTime;
	}
}
