/*
 * Opens EnterpriseBranchDetailActivity when the user taps the popup bubble of a branch. It reaches
 * the activity through the chain of listener, bubble task and loader, and passes the branch fields
 * in a Bundle.
 */
package com.valletro.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class BranchClickListener implements View.OnClickListener
{
	final BranchBubbleTask bubbleTask;
	private final MapMarkerItem branch;

	BranchClickListener(final BranchBubbleTask bubbleTask, final MapMarkerItem branch)
	{
		this.bubbleTask = bubbleTask;
		this.branch = branch;
	}
	
	public final void onClick(final View v)
	{	
		final Bundle bundle = new Bundle();
		final Intent intent = new Intent(bubbleTask.focusListener.loader.activity, EnterpriseBranchDetailActivity.class);
		
		bundle.putString("name", branch.title);
		// The loader builds each marker as (name, address, tel, fax) = (title, code, link, snippet).
		bundle.putString("address", branch.code);
		bundle.putString("tel", branch.link);
		bundle.putString("fax", branch.snippet);
		
		intent.putExtras(bundle);
		// CLEAR_TOP reuses an existing detail activity in the task and drops the activities above
		// it, so repeated taps do not stack up detail screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// NO_HISTORY keeps the detail screen out of the back stack once the user leaves it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		
		bubbleTask.focusListener.loader.activity.startActivity(intent);
	}
}
