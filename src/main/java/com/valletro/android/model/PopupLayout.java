package com.valletro.android.model;

/**
 * Where a quote screen's bubble pop-up goes: on which side (rightSide: the anchor is on the right,
 * so the connector line hugs the left edge), the height of the connector line, the extra length
 * it is translated by, and the anchor position in window coordinates.
 */
public final class PopupLayout
{
	private boolean rightSide;
	private int lineHeight;
	private int translateBy;
	private int[] anchor;

	public PopupLayout(final boolean rightSide, final int lineHeight, final int translateBy, final int[] anchor)
	{
		this.rightSide = rightSide;
		this.lineHeight = lineHeight;
		this.translateBy = translateBy;
		this.anchor = anchor;
	}

	public boolean isRightSide()
	{
		return rightSide;
	}

	public int getLineHeight()
	{
		return lineHeight;
	}

	public int getTranslateBy()
	{
		return translateBy;
	}

	public int[] getAnchor()
	{
		return anchor;
	}
}
