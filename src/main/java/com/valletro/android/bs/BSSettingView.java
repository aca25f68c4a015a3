/*
 * Main settings screen with three rows: language, log in or log out depending on
 * AppConfig.loggedIn, and data update. refreshList rebuilds the adapter so the login row text can
 * follow state changes, and clearSession adds a logout message on top of the BSView reset. Dialog
 * 1038 asks the user to log in first.
 */
package com.valletro.android.bs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import com.valletro.android.controller.ActivityController;
import com.valletro.quote.AppConfig;
import com.valletro.dzh.adapter.ListItemAdapter;

import java.util.ArrayList;

public class BSSettingView extends BSView {

    private ListItemAdapter adapter;

    private ListView listView;

    private View listLayout;

	@Override
	public final void initPageState() {
		// super runs the redirect check and sets 2000; this then overrides the value with 300.
		super.initPageState();
		pageId = 300;
	}

	@Override
	public final void setupContent() {
		super.setupContent();

		super.setTitleLayout(R.layout.bs_title_bar_feature);
		super.setTitleText(R.string.setting);
		// The title's left button opens MainView, and Back also goes to MainView.
		super.bindMainNavigation(super.getLeftButton());
		super.setLastIntent(super.createIntent(MainView.class));
		super.setFooterIndex(1);


		listLayout = inflateLayout(R.layout.simple_listview_setting_layout);
		listView = (ListView) listLayout.findViewById(R.id.simple_list_view);

        refreshList();

		listView.setFocusable(false);
		listView.setOnItemClickListener(new SettingItemClickListener(this, this));

		super.showContent(listLayout);
    }

	@Override
	protected final void clearSession() {
		super.clearSession();

		String title = getResources().getString(R.string.aa_logout);
		// The message joins the logout title, the delimiter string and the success string in that
		// order.
		String msg = title + getResources().getString(R.string.aa_delim) + getResources().getString(R.string.aa_success);

		ActivityController vb = getViewBuilder();
		Dialog d = vb.createMessageDialog(this, title, msg);
		d.show();
	}

    /**
     * A new adapter is set on each call, so listView must already exist; setupContent calls this
     * only after finding it.
     */
    protected final void refreshList() {
        ArrayList<CharSequence> list = new ArrayList<CharSequence>();
        Resources r = getResources();
        String loginString = AppConfig.loggedIn ?
				r.getString(R.string.aa_usr_logout) :
				r.getString(R.string.aa_usr_login);

		String[] arr = new String[] {
        	r.getString(R.string.aa_lang),
        	loginString,
        	r.getString(R.string.aa_data_update)
        };

        for (int i = 0; i < arr.length; i++) {
        	list.add(arr[i]);
		}

        adapter = new ListItemAdapter(this, list, -0x1000000, 0);
        listView.setAdapter(adapter);
    }

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog d;

		switch (id) {
		case 1038:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog cannot be cancelled, so LoginRequiredOkListener on the OK button is the
			// only way out.
			builder.setMessage(R.string.bs_please_login_first)
					               .setCancelable(false)
					               .setPositiveButton(R.string.bs_ok, new LoginRequiredOkListener(this));
			d = builder.create();
			break;

		default:
			d = super.onCreateDialog(id);
			break;
		}

		return d;
	}
}
