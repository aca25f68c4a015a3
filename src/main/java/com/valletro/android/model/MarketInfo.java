package com.valletro.android.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Banner data of the market info: which banner positions have a banner, and their URLs.
 * Not ready until the data has been filled in.
 */
public final class MarketInfo
{
	private boolean ready;

	private final Map<BannerPositionName, String> bannerUrls = new HashMap<BannerPositionName, String>();

	public boolean isReady()
	{
		return ready;
	}

	public boolean hasBanner(final BannerPositionName position)
	{
		return bannerUrls.get(position) != null;
	}

	public String getBannerUrl(final BannerPositionName position)
	{
		return bannerUrls.get(position);
	}
}
