package com.valletro.quote;

/**
 * A screen area in pixels: left, top, width and height. InitScreen measures the shared areas
 * (AppConfig.titleBounds, contentBounds, mainBounds...) once at boot.
 */
public class ViewBounds {

	public int x;

	public int y;

	public int width;

	public int height;

	public ViewBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public boolean contains(int px, int py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}
}
