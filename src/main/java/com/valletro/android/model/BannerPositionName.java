package com.valletro.android.model;

/**
 * The banner positions of the market info (MarketInfo.hasBanner, getBannerUrl).
 */
public enum BannerPositionName
{
	InnerBanner
}
