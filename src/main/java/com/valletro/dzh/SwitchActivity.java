/*
 * Routes to a screen, chosen by the "main_menu" code in the intent bundle, after loading settings
 * and starting MWinnerService. A "dialog_id" of 9 adds a "broker_info" flag to the service intent.
 * A missing bundle or an unlisted code opens HomeActivity with the bundle passed on. Codes 100 and
 * 101 close this activity, and so does code 0 with dialog 11.
 */
package com.valletro.dzh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valletro.android.ActivityRoutes;
import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.SettingsHelper;
import com.valletro.android.model.MemberInfo;

public class SwitchActivity extends Activity {

    /**
     * Any activity result closes this screen; menu code 100 also calls this method directly to
     * close it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            finish();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are loaded before anything else reads them.
        SettingsHelper.loadSettings(this);

        MWinner app = (MWinner) getApplication();

        Intent service = new Intent(this, MWinnerService.class);
        Bundle serviceBundle = getIntent().getBundleExtra("bundle");
        if (serviceBundle != null) {
            int dialogId = serviceBundle.getInt("dialog_id", -1);
            // Only dialog id 9 sets the broker_info extra; without a bundle the service starts
            // with no extras.
            if (dialogId == 9) {
                service.putExtra("broker_info", true);
            }
        }
        startService(service);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {

            switch (bundle.getInt("main_menu", -1)) {
            case 0:
                int dialogId = bundle.getInt("dialog_id", -1);
                String message = bundle.getString("message");
                // For dialogs 6 and 18 a fresh bundle replaces the incoming one, so the entry
                // activity gets only "is_logout" (no message) or the message.
                if (dialogId == 6 || dialogId == 18) {
                    if (message == null) {
                        bundle = new Bundle();
                        bundle.putBoolean("is_logout", true);
                        AppUtils.startActivityDirect(this, ActivityRoutes.entryActivity, false, bundle);
                    } else {
                        bundle = new Bundle();
                        bundle.putString("message", message);
                        AppUtils.startActivityDirect(this, ActivityRoutes.entryActivity, false, bundle);
                    }
                } else if (dialogId == 11) {
                    // Dialog 11 passes the whole bundle to the entry activity and closes this
                    // screen.
                    AppUtils.startActivityDirect(this, ActivityRoutes.entryActivity, false, bundle);
                    finish();
                } else {
                    AppUtils.startActivityDirect(this, HomeActivity.class,
                            false, bundle);
                }
                break;
            case 1:
                // start quote or teletext
                MemberInfo info = app.getAccountInfo();
                // Access levels 2 and 3 open teletext; every other level opens the quote screen.
                if (info.getAccessLevel() >= 2 && info.getAccessLevel() <= 3) {
                    AppUtils.startActivityDirect(this,
                            TeletextActivity.class, false, bundle);
                } else {
                    AppUtils.startActivityDirect(this, QuoteActivity.class,
                            false, bundle);
                }
                break;
            case 2:
                AppUtils.startActivityDirect(this, HKTopActivity.class,
                        false, bundle);
                break;
            case 3:
                AppUtils.startActivityDirect(this, IndicesActivity.class,
                        false, bundle);
                break;
            case 4:
                AppUtils.startActivityDirect(this, NewsActivity.class,
                        false, bundle);
                break;
            case 5:
                AppUtils.startActivityDirect(this, ActivityRoutes.fifthMenuActivity, false, bundle);
                break;
            case 100:
                onActivityResult(0, 0, null);
                break;
            case 101:
                // Code 101 opens the entry activity with no extras and closes this screen.
                AppUtils.startActivityDirect(this, ActivityRoutes.entryActivity, false, null);
                finish();
                break;
            case 102:
                // For code 102 the "title" extra holds the action code as a string; it must be
                // present, or the equals call throws.
                String action = bundle.getString("title");
                if (action.equals("1")) {
                    // Actions "1", "2" and "3" differ only in page_id (35, 36, 37); each sets
                    // page_no to -1 and opens the IPO list.
                    bundle.putInt("page_id", 35);
                    bundle.putInt("page_no", -1);
                    AppUtils.startActivityDirect(this, IPOListActivity.class,
                            false, bundle);
                } else if (action.equals("2")) {
                    bundle.putInt("page_id", 36);
                    bundle.putInt("page_no", -1);
                    AppUtils.startActivityDirect(this, IPOListActivity.class,
                            false, bundle);
                } else if (action.equals("3")) {
                    bundle.putInt("page_id", 37);
                    bundle.putInt("page_no", -1);
                    AppUtils.startActivityDirect(this, IPOListActivity.class,
                            false, bundle);
                } else if (action.equals("4") || action.equals("5")) {
                    // Actions "4" and "5" open dividend history with page_no -1, keeping any
                    // page_id the caller sent.
                    bundle.putInt("page_no", -1);
                    AppUtils.startActivityDirect(this,
                            DividendHistoryActivity.class, false, bundle);
                } else if (action.equals("6")) {

                } else if (action.equals("100")) {

                } else if (action.equals("200")) {
                    bundle.putString("news_id", bundle.getString("news_id"));
                    // The news screen is opened with the first configured source id, category 71,
                    // no position and no headline list.
                    bundle.putString("source_id", AppConstants.NEWS_SOURCE_IDS[0]);
                    bundle.putInt("category_id", 71);
                    bundle.putInt("page_no", -1);
                    bundle.putBoolean("company_news", false);
                    bundle.putInt("position", -1);
                    bundle.putSerializable("headline_list", null);
                    AppUtils.startActivityDirect(this,
                            NewsContentActivity.class, false, bundle);
                }
                break;
            default:
                // An unlisted menu code opens HomeActivity with the bundle passed on unchanged.
                AppUtils.startActivityDirect(this, HomeActivity.class,
                        false, bundle);
            }
        } else {
            AppUtils.startActivityDirect(this, HomeActivity.class, false,
                    bundle);
        }
    }
}
