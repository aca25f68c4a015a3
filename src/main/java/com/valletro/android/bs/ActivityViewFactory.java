/*
 * Supplies the ActivityController pieces for these screens: a footer MenuView whose tabs swap the
 * current activity for a target screen, AlertDialog builders, a root layout with title, content
 * and footer slots, and a side menu list built from parallel icon and title arrays. Subclasses can
 * override getFooterTargets to change which screens the tabs open; tab indices outside that array
 * are ignored.
 */
package com.valletro.android.bs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.valletro.android.ActivityLaunchClickListener;
import com.valletro.android.controller.ActivityController;
import com.valletro.dzh.ctrl.MenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View builder of the BS home screens: its footer tabs open the home, settings, Fin-TV, branches
 * and promotions screens.
 */
public class ActivityViewFactory implements ActivityController {

	/**
	 * Order matters: entry i is the screen footer tab i opens.
	 */
	private static final Class<?>[] FOOTER_TARGETS = {
		MainView.class,
		BSSettingView.class,
		FinancialVideoView.class,
		BranchesMapView.class,
		PromotionView.class
	};

	/** The screens that footer tabs 0 to 4 open. */
	protected Class<?>[] getFooterTargets() {
		return FOOTER_TARGETS;
	}

	@Override
	public View createView(final Activity activity) {
		final MenuView footer = new MenuView(activity, 2, -1);
		// The targets are read once, when the footer is built, and captured by the tab listener.
		final Class<?>[] targets = getFooterTargets();
		footer.setTabListener(new MenuView.TabListener() {
			@Override
			public void onTabTapped(int index) {
				// Tapping the tab of the screen already shown does nothing; otherwise the new
				// screen starts and the current one finishes, so tab switches do not pile screens
				// on the back stack.
				if (index >= 0 && index < targets.length && !targets[index].isInstance(activity)) {
					activity.startActivity(new Intent(activity, targets[index]));
					activity.finish();
				}
			}
		});
		return footer;
	}

	@Override
	public View.OnClickListener createLaunchListener(final Activity activity, final Class<?> target) {
		return new ActivityLaunchClickListener(activity, target);
	}

	@Override
	public Dialog createMessageDialog(final Activity activity, final String title, final String message) {
		return createMessageDialog(activity, title, message, null);
	}

	@Override
	public Dialog createMessageDialog(final Activity activity, final String title, final String message,
			final DialogInterface.OnClickListener listener) {
		// With a listener the dialog cannot be cancelled by back or an outside tap, so OK is the
		// only way out and the listener always runs; with none it is cancelable and OK just
		// dismisses it.
		return new AlertDialog.Builder(activity)
			.setTitle(title)
			.setMessage(message)
			.setCancelable(listener == null)
			.setPositiveButton(R.string.queding, listener)
			.create();
	}

	@Override
	public Dialog createContentDialog(final Activity activity, final View content) {
		return new AlertDialog.Builder(activity).setView(content).create();
	}

	@Override
	public View.OnClickListener createDismissListener(final Dialog dialog) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
	}

	@Override
	public View createRootView(final Activity activity) {
		// Inflated without a parent, so the layout's root layout params are not applied until the
		// caller attaches it.
		return activity.getLayoutInflater().inflate(R.layout.bs_root_layout, null);
	}

	@Override
	public View getTitleBar(final Activity activity, final View root) {
		return root.findViewById(R.id.bs_root_title);
	}

	@Override
	public View getContentArea(final Activity activity, final View root) {
		return root.findViewById(R.id.bs_root_content);
	}

	/**
	 * The footer is appended, so a second call adds a second footer.
	 */
	@Override
	public void attachFooter(final View root, final View footer) {
		((ViewGroup) root.findViewById(R.id.bs_root_footer)).addView(footer);
	}

	@Override
	public View createMenuView(final Activity activity) {
		return activity.getLayoutInflater().inflate(R.layout.bs_menu_layout, null);
	}

	@Override
	public ListView findMenuList(final View menuView) {
		return (ListView) menuView.findViewById(R.id.bs_menu_list);
	}

	@Override
	public ListAdapter createMenuAdapter(final Activity activity, final int[] icons, final int[] titles) {
		final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// The loop runs over titles, so icons must be at least as long as titles.
		for (int i = 0; i < titles.length; i++) {
			final Map<String, Object> row = new HashMap<String, Object>();
			row.put("icon", icons[i]);
			row.put("title", activity.getString(titles[i]));
			rows.add(row);
		}
		// The map keys "icon" and "title" are matched to the platform row's icon and text1 views
		// in this order.
		return new SimpleAdapter(activity, rows, android.R.layout.activity_list_item,
			new String[] {"icon", "title"}, new int[] {android.R.id.icon, android.R.id.text1});
	}

	@Override
	public AdapterView.OnItemClickListener createMenuClickListener(final Activity activity, final Class<?>[] targets) {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null entry leaves its menu row inert; a fresh launch listener is made for each
				// click.
				if (position >= 0 && position < targets.length && targets[position] != null) {
					new ActivityLaunchClickListener(activity, targets[position]).onClick(view);
				}
			}
		};
	}
}
