/*
 * Update button of the new-version dialog. It opens the store URL from the version reply with an
 * ACTION_VIEW intent.
 */
package com.valletro.enterprise;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UpdateClickListener implements DialogInterface.OnClickListener {
	
	final VersionCheckTask versionTask;
	private final String url;
	
	UpdateClickListener(VersionCheckTask versionTask, String url) {
		this.versionTask = versionTask;
		this.url = url;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// If no installed app can handle the URI, startActivity throws ActivityNotFoundException.
		versionTask.activity.startActivity(intent);
	}
}
