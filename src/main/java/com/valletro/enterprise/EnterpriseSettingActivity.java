/*
 * Settings screen that lists two entries, a language choice and sign-in, through a
 * NewsMenuAdapter. Tapping sign-in opens the main menu and finishes this screen. Tapping language
 * shows a single-choice dialog whose row clicks come back to onClick, where pendingDialog selects
 * the branch. A changed language clears the session cookies, saves and reloads the settings, drops
 * the application's stock list and opens enterprise screen 5.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.SettingsHelper;
import com.valletro.android.adapter.NewsMenuAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.NewsMenuItem;
import com.valletro.dzh.MWinner;

import java.util.List;
import java.util.Vector;

public class EnterpriseSettingActivity extends EnterpriseBaseActivity implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private List menuItems;
    private NewsMenuAdapter adapter;
    /**
     * Selects the branch in onClick; only 0, set for the language dialog, is handled.
     */
    private int pendingDialog;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (pendingDialog) {
            case 0:
                dialog.dismiss();
                // Picking the language already in use only closes the dialog; only a different
                // index runs the reset.
                if (which != super.settings.getLanguage()) {
                    // createInstance is called before CookieManager is used, which older platform
                    // versions require; session cookies are removed whenever the language changes.
                    CookieSyncManager.createInstance(this);
                    CookieManager.getInstance().removeSessionCookie();
                    super.settings.setLanguage(which);
                    SettingsHelper.saveSettings(this, super.settings);
                    super.settings.setLastUpdated(0L);
                    // The settings object is replaced by a fresh load, so later reads see what
                    // saveSettings stored.
                    super.settings = SettingsHelper.loadSettings(this);
                    ((MWinner) getApplication()).setStockList(null);
                    // No finish() follows here, so this screen stays under the newly opened screen
                    // 5.
                    AppUtils.openEnterpriseScreen(this, 5);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_setting_layout);
        super.setTitleBarText(getString(R.string.home_tab_menu_bar_setting));
        listView = (ListView) findViewById(R.id.list_view_setting);
        menuItems = new Vector();
        int languageIndex = super.settings.getLanguage();
        // A stored -1 is mapped to 0 before indexing the icon arrays, so language -1 shows the
        // index-0 icons instead of reading index -1.
        if (languageIndex == -1) {
            languageIndex = 0;
        }
        // The language entry has no activity class, so onItemClick dispatches it by title id; the
        // sign-in entry carries EnterpriseLoginActivity and is matched by class name.
        menuItems.add(new NewsMenuItem(R.string.home_menu_language, AppConstants.languageIcons[languageIndex], null));
        menuItems.add(new NewsMenuItem(R.string.sign_in, AppConstants.signInIcons[languageIndex], EnterpriseLoginActivity.class));
        adapter = new NewsMenuAdapter(this, menuItems, R.layout.list_item_home_menu);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        NewsMenuItem menuItem;
        try {
            // A position outside the list throws here and the click is ignored.
            menuItem = (NewsMenuItem) menuItems.get(position);
        } catch (Exception exception) {
            return;
        }
        if (menuItem.getActivityClass() != null) {
            // A Class prints as "class" followed by its full name, so any class whose name
            // contains EnterpriseLoginActivity matches; that entry opens the main menu, not the
            // login screen.
            if (menuItem.getActivityClass().toString().contains("EnterpriseLoginActivity")) {
                AppUtils.openMainMenuDefault(this);
            } else {
                AppUtils.startActivityDirect(this, menuItem.getActivityClass(), true, null);
            }
            // Every entry that has an activity class finishes this screen after navigating.
            finish();
        } else {
            switch (menuItem.getTitleId()) {
                case R.string.home_menu_language:
                    // Set before the dialog appears so onClick knows which dialog the answer
                    // belongs to.
                    pendingDialog = 0;
                    int selected = super.settings.getLanguage();
                    // The current language index pre-checks its row, and a stored -1 leaves no row
                    // checked; since this activity is the listener, each row tap reaches onClick
                    // with that row's index as which.
                    alertDialog = (new android.app.AlertDialog.Builder(this)).setTitle(getString(R.string.language)).setSingleChoiceItems(getResources().getStringArray(R.array.attributes_settings_language), selected, this).create();
                    alertDialog.show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back reopens enterprise page 0 and returns false, so the
        // event is not marked consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.openEnterpriseScreen(this, 0);
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
