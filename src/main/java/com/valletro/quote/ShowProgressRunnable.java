/*
 * Shows the page's progress dialog, if one exists and the page is not closing.
 */
package com.valletro.quote;

final class ShowProgressRunnable implements Runnable {

	private final Windows page;

	ShowProgressRunnable(Windows page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (page.progressDialog != null && !page.isFinishing()) {
			page.progressDialog.show();
		}
	}
}
