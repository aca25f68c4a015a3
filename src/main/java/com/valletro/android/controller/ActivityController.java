package com.valletro.android.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Builds the parts that the screens share: the footer tab bar, dialogs, launch listeners and the
 * side menu. The implementation decides which screen each footer tab opens.
 */
public interface ActivityController {

	/** The footer tab bar of the screen. */
	public View createView(Activity activity);

	/** Opens the target screen; Back there returns to this one. */
	public View.OnClickListener createLaunchListener(Activity activity, Class<?> target);

	public Dialog createMessageDialog(Activity activity, String title, String message);

	/** The listener is told of the OK button; the dialog cannot be cancelled. */
	public Dialog createMessageDialog(Activity activity, String title, String message,
			DialogInterface.OnClickListener listener);

	public Dialog createContentDialog(Activity activity, View content);

	public View.OnClickListener createDismissListener(Dialog dialog);

	/** A screen of its own: title bar, content area and a place for the footer. */
	public View createRootView(Activity activity);

	public View getTitleBar(Activity activity, View root);

	public View getContentArea(Activity activity, View root);

	public void attachFooter(View root, View footer);

	/** The side menu: a list of icon and title rows. */
	public View createMenuView(Activity activity);

	public ListView findMenuList(View menuView);

	public ListAdapter createMenuAdapter(Activity activity, int[] icons, int[] titles);

	/** Row i opens targets[i]. */
	public AdapterView.OnItemClickListener createMenuClickListener(Activity activity, Class<?>[] targets);
}
