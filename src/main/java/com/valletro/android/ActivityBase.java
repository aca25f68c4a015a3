/*
 * Base screen for the app's activities. initViews builds a three-part window (title, content,
 * footer menu) inside main_container_layout, then calls the subclass hooks initPageState,
 * setupContent and applyLocale in that order. Subclasses fill the middle with showContent or
 * showContentLayout and swap the title with setTitleLayout. Touch and tap events are passed by
 * hand to the title and footer whenever they are ControlView instances. Back-key navigation
 * follows lastIntent, which comes from the LASTACT extras written by createReturnIntent or from
 * setLastIntent; footer buttons and refresh reach menu items by button id through handleResult.
 */
package com.valletro.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valletro.android.bs.R;
import com.valletro.android.controller.ActivityController;
import com.valletro.android.controller.ControllerFactory;
import com.valletro.quote.ActionItem;
import com.valletro.quote.AppConfig;
import com.valletro.quote.Navigator;
import com.valletro.quote.Windows;
import com.valletro.dzh.ctrl.ControlView;
import com.valletro.dzh.ctrl.MenuView;
import com.valletro.dzh.net.HttpResponse;

import java.util.Iterator;

public class ActivityBase extends Windows {

	/**
	 * Read by initViews, showContent, loadData and the touch routing; showTitle is never changed
	 * in this class, and showFooter only by hideFooter.
	 */
	private boolean showTitle = true;

	private boolean showFooter = true;

	private View titleView;

	private View contentView;

	private View footerView;

	private ActivityController controller;

	/**
	 * Where Back goes: null falls through to the default key handling, the shared emptyIntent
	 * instance just finishes, and any other intent is started before finishing.
	 */
	private Intent lastIntent = null;

	/**
	 * Taken from the TITLE_CUSTOM extra; stays null when that extra is absent.
	 */
	private String customTitle;

	private FrameLayout titleContainer;

	private FrameLayout contentContainer;

	private FrameLayout menuContainer;

	/**
	 * Every menu item whose button id equals res is dispatched, so two items sharing an id both
	 * fire; each goes to handleResult with the item id and no intent.
	 */
	private void launchActionsFor(final int res) {
		Iterator iter = super.iterateMenuItems();
		ActionItem item;
		while (iter.hasNext()) {
			item = (ActionItem) iter.next();
			if (item != null && item.getButtonId() == res) {
				handleResult(item.getId(), null);
			}
		}
	}

	protected static int getLanguageId() {
		return AppConfig.getLanguage();
	}

	/**
	 * Maps the configured language id to a code: 1 gives sc, 2 gives tc, and 0 or any other value
	 * falls back to en.
	 */
	public static String getLanguageCode() {
		String lang = null;
		switch (getLanguageId()) {
		case 1:
			lang = "sc";
			break;
		case 2:
			lang = "tc";
			break;
		case 0:
		default:
			lang = "en";
			break;
		}
		return lang;
	}

	/**
	 * The footer buttons use ids 10002 to 10005 in order; onRefresh uses 10000 and onSecondButton
	 * uses 10001.
	 */
	@Override
	public void onThirdButton() {
		launchActionsFor(10002);
	}

	@Override
	public void onFourthButton() {
		launchActionsFor(10003);
	}

	@Override
	public void onFifthButton() {
		launchActionsFor(10004);
	}

	@Override
	public void onSixthButton() {
		launchActionsFor(10005);
	}

	/**
	 * Shared sentinel compared by reference in onKeyDown: only this exact instance makes Back
	 * simply finish, while an equal but separate Intent would be started.
	 */
	protected static final Intent emptyIntent = new Intent();

	protected final Intent createIntent(final Class<?> clazz) {
		Intent i = new Intent();
		i.setClass(this, clazz);
		return i;
	}

	/**
	 * A null view is returned unchanged and gets no listener.
	 */
	protected final View bindClickLaunch(final View view, final Class<?> clazz) {
		View v = view;
		if (view != null) {
			v.setOnClickListener(new ActivityLaunchClickListener(this, clazz));
		}
		return v;
	}

	@Override
	public final void initViews() {
		// The controller is created before anything else so getViewBuilder works inside the later
		// hooks; pageId stays -1 until initPageState sets it.
		controller = createViewBuilder();
		this.pageId = -1;

		super.setContentView(R.layout.main_container_layout);

		titleContainer = (FrameLayout) findViewById(R.id.main_container_title);
		contentContainer = (FrameLayout) findViewById(R.id.main_container_framelayout);
		menuContainer = (FrameLayout) findViewById(R.id.main_container_menu);

		// Runs before the title, footer and content are built, so subclasses can set pageId,
		// redirect or call hideFooter first.
		initPageState();

		if (showTitle) {
			FrameLayout titleLayout = (FrameLayout) findViewById(R.id.main_container_title);
			setupContent(titleLayout);
			// titleView is whatever the superclass built as titleBar; setTitleLayout can replace
			// it later.
			titleView = super.titleBar;
		}

		if (showFooter) {
			View menuLayout = createContentView();
			// The footer is tracked only when createContentView returns a view; otherwise
			// footerView stays null and footer touch routing is skipped.
			if (menuLayout != null) {
				menuContainer.addView(menuLayout);
				footerView = menuLayout;
			}
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String pkg = extras
					.getString("com.valletro.android.LASTACT_PACKAGE");
			String act = extras
					.getString("com.valletro.android.LASTACT_CLASS");

			// A return target is accepted only when it is in this package and names a non-empty
			// class other than this activity, so a screen is never set to return to itself.
			if (pkg != null && pkg.equals(getPackageName()) && act != null && !act.equals("")) {
				if (!act.equals(getClass().getName())) {
					Intent ia = new Intent();
					ia.setClassName(pkg, act);
					lastIntent = ia;
				}
			}
		}

		if (extras != null) {
				String custom = extras.getString("com.valletro.android.TITLE_CUSTOM");
				if (custom != null) {
					customTitle = custom;
				}

				// -1 is the default for a missing extra, so an index of -1 cannot be requested
				// this way.
				final int footerIndex = extras.getInt("com.valletro.android.FOOTER.index", -1);
				if (footerIndex != -1) {
					setFooterIndex(footerIndex);
				}
		}
		
		// Runs after the extras above, so setLastIntent or setFooterIndex calls inside a
		// subclass's setupContent override the LASTACT and FOOTER.index extras.
		setupContent();

		applyLocale();
	}

	/**
	 * Only action 101 is handled here; it opens the about dialog built in onCreateDialog, and
	 * other ids are ignored unless a subclass overrides this.
	 */
	@Override
	public void handleResult(final int what, final Intent i) {
		switch (what) {
		case 101:
			showDialog(651652);
			break;

		default:
			break;
		}
	}

	public final void setLastIntent(final Intent intent) {
		lastIntent = intent;
	}

	@Override
	public void onTapEvent(final MotionEvent me) {

		final int x = (int) me.getX();
		// Y is reduced by the status bar height, the same adjustment onTouchEvent makes, and the
		// same tap is passed to both footer and title.
		final int y = (int) me.getY() - AppConfig.statusBarHeight;

		if (showFooter && footerView != null  && (footerView instanceof ControlView)) {
			((ControlView) footerView).onTap(x,  y);
		}
		if (showTitle && titleView != null  && (titleView instanceof ControlView)) {
			((ControlView) titleView).onTap(x,  y);
		}
	}

	/**
	 * The height starts at mainBounds.height and grows by the title height when the title is
	 * hidden and by the menu background image height when the footer is hidden; for example, 600
	 * with a hidden 60-pixel title gives 660. Earlier content is removed so only one content view
	 * is shown, and a null view is ignored.
	 */
	public final void showContent(final View view) {
		if (view != null) {
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.height = AppConfig.mainBounds.height;
			if (!showTitle) {
				lp.height += AppConfig.titleBounds.height;
			}
			if (!showFooter) {
				lp.height += AppConfig.mainMenuBgImg.getHeight();
			}
			view.setLayoutParams(lp);

			contentContainer.removeAllViews();
			contentContainer.addView(view);
			contentView = view;
		}
	}

	@Override
	public void onDataReceived(HttpResponse raw) {
	}

	public final void startActivityWithExtras(final Class<?> clazz, final Bundle bundle) {
		Navigator.open(this, clazz, bundle, true);
	}

	/**
	 * The default state hook runs the redirect check; subclasses that override it without calling
	 * super skip the check.
	 */
	public void initPageState() {
		if (!redirectIfNeeded(getIntent())) {
			//we get redirected
		}
	}

	/**
	 * Puts this activity's package and class into the extras that initViews reads, so the Back key
	 * on the started screen returns here.
	 */
	public final Intent createReturnIntent(final Class<?> clazz) {
		final Intent retIntent = createIntent(clazz);
		final ComponentName cn = getComponentName();
		retIntent.putExtra("com.valletro.android.LASTACT_PACKAGE",
				cn.getPackageName());
		retIntent.putExtra("com.valletro.android.LASTACT_CLASS",
				cn.getClassName());
		return retIntent;
	}

	@Override
	public void onSettingButton() {
	}

	@Override
	public final void onIndexSelected(final int indexRes) {
	}

	/**
	 * Returns true when nothing was redirected (no intent, no com.valletro.android.RIDIRECT;
	 * extra, or a target outside this package) and false after opening the redirect. The read and
	 * write URI grant flags are cleared, so the forwarded intent carries no URI permission grants.
	 */
	protected boolean redirectIfNeeded(final Intent inIntent) {
		boolean nth = true;

		final Intent intent = inIntent;

		if (intent == null) {
			nth = true;
		} else {
			Intent redirect = intent.getParcelableExtra("com.valletro.android.RIDIRECT;");
			if (redirect == null || !isOwnComponent(redirect)) {
				nth = true;
			} else {
				redirect.setFlags(redirect.getFlags()
						& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
				Navigator.open(this, redirect);
				nth = false;
			}
		}

		return nth;
	}

	public void setupContent() {
	}

	private boolean isOwnComponent(final Intent intent) {
		// Resolves through the package manager; an intent no activity can handle gives null and
		// counts as not own.
		final ComponentName cn = intent.resolveActivity(getPackageManager());
		return cn != null && getPackageName().equals(cn.getPackageName());
	}

	@Override
	protected ActivityController createViewBuilder() {
		return ControllerFactory.create();
	}

	/**
	 * A null inflation leaves the old title in place; otherwise the new view gets the fixed
	 * titleBounds.height, and because it becomes titleView, touch routing, loadData and
	 * getTitleView all use it.
	 */
	protected final void setTitleLayout(final int layout) {
		View view = inflateLayout(layout);
		if (view != null) {
			final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.height = AppConfig.titleBounds.height;
			view.setLayoutParams(lp);

			titleContainer.removeAllViews();
			titleContainer.addView(view);
			
			titleView = view;
		}
	}

	public final void startRedirect(final Intent intent) {
		Navigator.open(this, intent);
	}

	public final void showContentLayout(final int resourceId) {
		showContent(inflateLayout(resourceId));
	}

	@Override
	public void onRefresh() {
		launchActionsFor(10000);
	}

	@Override
	public void loadData() {
		// Only requests redraws: the footer when it is a ControlView, and the title whatever its
		// type.
		if (showFooter && footerView != null && (footerView instanceof ControlView)) {
			footerView.postInvalidate();
		}
		if (showTitle && titleView != null) {
			titleView.postInvalidate();
		}
	}

	protected final void setFooterIndex(final int index) {
		// Has no effect unless the footer is a MenuView, for example when no footer was built.
		if (footerView instanceof MenuView) {
			((MenuView) footerView).setSelectedItem(index);
		}
	}

	public void applyLocale() {
	}

	@Override
	public void onSecondButton() {
		launchActionsFor(10001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("BS", "onActivityResult: REQ_CODE: " + requestCode
		      + " RES_CODE: " + resultCode + " INTENT: " + data);
		super.onActivityResult(requestCode, resultCode, data);

		// A result code of 2 for request code 1000 also finishes this activity; every result is
		// logged first.
		if (requestCode == 1000 && resultCode == 2) {
			finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog d;

		// Id 651652 is the about dialog, inflated from R.layout.about with one confirm button that
		// only closes it; other ids go to the superclass.
		switch (id) {
		case 651652:
			View content = inflateLayout(R.layout.about);
			d = new AlertDialog.Builder(this)
		    	.setView(content)
		    	.setPositiveButton(R.string.confirm, null)
				.create();
			break;

		default:
			d = super.onCreateDialog(id);
			break;
		}

		return d;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back with a return target starts that target and finishes this screen; with no target
		// the default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (lastIntent == emptyIntent) {
				finish();
				return true;
			} else if (lastIntent != null) {
				startActivity(lastIntent);
				finish();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Every event goes to the gesture detector first and is always reported as handled. Down and
	 * up events are forwarded to the footer and title when they are ControlView instances; moves
	 * and other actions reach only the gesture detector.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final int action = event.getAction();

		int x = (int) event.getX();
		int y = (int) event.getY();

		y -= AppConfig.statusBarHeight;
		
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (showFooter && footerView != null  && (footerView instanceof ControlView)) {
				((ControlView) footerView).onTouchDown(x, y);
			}
			if (showTitle && titleView != null  && (titleView instanceof ControlView)) {
				((ControlView) titleView).onTouchDown(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (showFooter && footerView != null  && (footerView instanceof ControlView)) {
				((ControlView) footerView).onTouchUp();
			}
			if (showTitle && titleView != null  && (titleView instanceof ControlView)) {
				((ControlView) titleView).onTouchUp();
			}
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * The containers are emptied and dropped, so getContentContainer returns null afterwards; only
	 * the footer gets an explicit release.
	 */
	@Override
	public void releaseResources() {
		if (titleContainer != null) {
			titleContainer.removeAllViews();
			titleContainer = null;
		}

		if (contentContainer != null) {
			contentContainer.removeAllViews();
			contentContainer = null;
		}

		if (menuContainer != null) {
			menuContainer.removeAllViews();
			menuContainer = null;
		}
		
		if (footerView != null && (footerView instanceof ControlView)) {
			((ControlView) footerView).release();
		}
	}

	@Override
	public final ActivityController getViewBuilder() {
		return controller;
	}

	protected final boolean isTitleShown() {
		return showTitle;
	}

	protected final View getTitleView() {
		return titleView;
	}

	protected final String getCustomTitle() {
		return customTitle;
	}

	/**
	 * Only clears the flag: a footer already built stays on screen, but later showContent calls
	 * add the menu height to the content and footer touch routing stops. Calling it from
	 * initPageState keeps the footer from being built at all.
	 */
	protected final void hideFooter() {
		if (showFooter) {
			showFooter = false;
		}
	}

	public final ViewGroup getContentContainer() {
		return contentContainer;
	}

	public final View getContentView() {
		return contentView;
	}

}
