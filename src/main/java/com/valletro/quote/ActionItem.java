package com.valletro.quote;

/**
 * A title-bar item of a page: its id (101 back, 102 refresh, 103 title text, which is also the
 * code handed to handleResult), its data, and the title button slot (10000 to 10005) it was
 * placed in.
 */
public final class ActionItem {

	private final int id;

	public final Object data;

	private int buttonId = -1;

	public ActionItem(int id, Object data) {
		this.id = id;
		this.data = data;
	}

	public int getId() {
		return id;
	}

	public void setButtonId(int buttonId) {
		this.buttonId = buttonId;
	}

	public int getButtonId() {
		return buttonId;
	}
}
