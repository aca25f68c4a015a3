/*
 * Shows the user's push-alert preferences for IPO dates, dividends and breaking news, and keeps
 * them in step with the server. onCreate fetches the current flags with a request tagged "52".
 * getItems parses that reply into the five int fields, and handleResult then copies those fields
 * into the check boxes. Each check box click rewrites its own field and sends all five flags in a
 * request tagged "53". The fields are the shared state between parsing, display and every update
 * URL.
 */
package com.valletro.dzh;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;
import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;
import com.google.android.gcm.GCMRegistrar;

import java.util.List;
import java.util.Vector;

public class AlertActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Each alert flag is 1 for on and 0 for off. Starting at 1 means every alert counts as on
     * until the server reply is parsed, and stays on if the reply is "1".
     */
    private int applicationStartSetting = 1;
    private int announcementDateSetting = 1;
    private int listingDateSetting = 1;
    private int breakingNewsSetting = 1;
    private int dividendSetting = 1;
    private LinearLayout applicationStartLayout;
    private LinearLayout announcementDateLayout;
    private LinearLayout listingDateLayout;
    private LinearLayout dividendLayout;
    private LinearLayout hkexSuspensionLayout;
    private LinearLayout breakingNewsLayout;
    private CheckBox applicationStartCheckBox;
    private CheckBox announcementDateCheckBox;
    private CheckBox listingDateCheckBox;
    private CheckBox dividendCheckBox;
    private CheckBox breakingNewsCheckBox;
    private Button freeAccountButton;

    /**
     * These are section containers; onCreate makes at most one of them visible, chosen by the
     * alert_type the caller passed.
     */
    private LinearLayout ipoLayout;
    private LinearLayout dividendAlertLayout;
    private LinearLayout hkexSuspensionAlertLayout;
    private LinearLayout breakingNewsAlertLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MWinner app = (MWinner) getApplication();
        // Without a login URL, the user is sent to the main menu with code 101. The method returns
        // before setContentView, so none of the view fields are set.
        if (app.getLoginUrl() == null) {
            AppUtils.openMainMenuFlag(AlertActivity.this, 101, false);
            return;
        }
        setContentView(R.layout.alert);
        super.initViews();

        ipoLayout = (LinearLayout) findViewById(R.id.linear_layout_alert_ipo);
        dividendAlertLayout = (LinearLayout) findViewById(R.id.linear_layout_alert_dividend);
        hkexSuspensionAlertLayout = (LinearLayout) findViewById(R.id.linear_layout_alert_hkex_suspension);
        breakingNewsAlertLayout = (LinearLayout) findViewById(R.id.linear_layout_alert_breaking_news);

        applicationStartLayout = (LinearLayout) findViewById(R.id.linear_layout_application_start);
        announcementDateLayout = (LinearLayout) findViewById(R.id.linear_layout_announcement_date);
        listingDateLayout = (LinearLayout) findViewById(R.id.linear_layout_listing_date);
        dividendLayout = (LinearLayout) findViewById(R.id.layout_layout_dividend);

        hkexSuspensionLayout = (LinearLayout) findViewById(R.id.linear_layout_hkex_suspension);
        breakingNewsLayout = (LinearLayout) findViewById(R.id.layout_layout_breaking_news);

        // Rows and their check boxes share this activity as listener; onClick tells them apart by
        // view id.
        applicationStartLayout.setOnClickListener(this);
        announcementDateLayout.setOnClickListener(this);
        listingDateLayout.setOnClickListener(this);
        dividendLayout.setOnClickListener(this);
        hkexSuspensionLayout.setOnClickListener(this);
        breakingNewsLayout.setOnClickListener(this);

        applicationStartCheckBox = (CheckBox) findViewById(R.id.check_box_alert_application_start);
        announcementDateCheckBox = (CheckBox) findViewById(R.id.check_box_alert_announcement_date);
        listingDateCheckBox = (CheckBox) findViewById(R.id.check_box_alert_listing_date);
        dividendCheckBox = (CheckBox) findViewById(R.id.check_box_alert_dividend);
        breakingNewsCheckBox = (CheckBox) findViewById(R.id.check_box_alert_breaking_bews);

        applicationStartCheckBox.setOnClickListener(this);
        announcementDateCheckBox.setOnClickListener(this);
        listingDateCheckBox.setOnClickListener(this);
        dividendCheckBox.setOnClickListener(this);
        breakingNewsCheckBox.setOnClickListener(this);

        freeAccountButton = (Button) findViewById(R.id.button_alert_free_account);
        freeAccountButton.setOnClickListener(this);

        // alert_type is the list position sent by AlertSettingActivity: 0 shows the IPO section, 1
        // dividend and 2 breaking news. -1 or any other value leaves every section as the layout
        // defines it.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null && bundle.getInt("alert_type") != -1) {
            switch (bundle.getInt("alert_type")) {
                case 0:
                    ipoLayout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    dividendAlertLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    breakingNewsAlertLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // The device's GCM registration id identifies this device to the server in both the fetch
        // and the update URLs.
        String deviceToken = GCMRegistrar.getRegistrationId(this);
        this.loadingDialog.show();
        currentRequest = new RequestTask(this);
        // The first array item is the tag that getItems and handleResult later receive; "52" marks
        // the settings fetch.
        currentRequest.execute(new String[]{"52", ServiceUrls.getSegmentUrl(deviceToken, app.getAppVersion())});
    }

    @Override
    public void onClick(View view) {
        MWinner app = (MWinner) getApplication();
        String deviceToken = GCMRegistrar.getRegistrationId(this);
        switch (view.getId()) {
            case R.id.linear_layout_application_start:
                // Tapping a row simulates a tap on its check box, which toggles it and calls
                // onClick again with the check box id. This way the update request is sent from
                // one place only.
                applicationStartCheckBox.performClick();
                break;
            case R.id.check_box_alert_application_start:
                // The check box has already toggled when its click listener runs, so isChecked
                // gives the new state. Every update sends all five flags, not only the changed
                // one. For example, unchecking announcement date with the rest on sends 1,0,1,1,1
                // in setAlertUrl's argument order.
                applicationStartSetting = applicationStartCheckBox.isChecked() ? 1 : 0;
                this.loadingDialog.show();
                currentRequest = new RequestTask(this);
                currentRequest.execute(new String[]{"53", ServiceUrls.setAlertUrl(deviceToken, app.getAppVersion(), settings.getLanguage(), applicationStartSetting, announcementDateSetting, listingDateSetting, breakingNewsSetting, dividendSetting)});
                break;
            case R.id.linear_layout_announcement_date:
                announcementDateCheckBox.performClick();
                break;
            case R.id.check_box_alert_announcement_date:
                announcementDateSetting = announcementDateCheckBox.isChecked() ? 1 : 0;
                this.loadingDialog.show();
                currentRequest = new RequestTask(this);
                currentRequest.execute(new String[]{"53", ServiceUrls.setAlertUrl(deviceToken, app.getAppVersion(), settings.getLanguage(), applicationStartSetting, announcementDateSetting, listingDateSetting, breakingNewsSetting, dividendSetting)});
                break;
            case R.id.linear_layout_listing_date:
                listingDateCheckBox.performClick();
                break;
            case R.id.check_box_alert_listing_date:
                listingDateSetting = listingDateCheckBox.isChecked() ? 1 : 0;
                this.loadingDialog.show();
                currentRequest = new RequestTask(this);
                currentRequest.execute(new String[]{"53", ServiceUrls.setAlertUrl(deviceToken, app.getAppVersion(), settings.getLanguage(), applicationStartSetting, announcementDateSetting, listingDateSetting, breakingNewsSetting, dividendSetting)});
                break;
            case R.id.layout_layout_dividend:
                dividendCheckBox.performClick();
                break;
            case R.id.check_box_alert_dividend:
                dividendSetting = dividendCheckBox.isChecked() ? 1 : 0;
                this.loadingDialog.show();
                currentRequest = new RequestTask(this);
                currentRequest.execute(new String[]{"53", ServiceUrls.setAlertUrl(deviceToken, app.getAppVersion(), settings.getLanguage(), applicationStartSetting, announcementDateSetting, listingDateSetting, breakingNewsSetting, dividendSetting)});
                break;
            case R.id.button_alert_free_account:
                // Opens the free registration page for the current language in whichever app
                // handles the view intent.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(ServiceUrls.getRegFreeUrl(settings.getLanguage())));
                startActivity(intent);
                break;
            case R.id.layout_layout_breaking_news:
                breakingNewsCheckBox.performClick();
                break;
            case R.id.check_box_alert_breaking_bews:
                breakingNewsSetting = breakingNewsCheckBox.isChecked() ? 1 : 0;
                this.loadingDialog.show();
                currentRequest = new RequestTask(this);
                currentRequest.execute(new String[]{"53", ServiceUrls.setAlertUrl(deviceToken, app.getAppVersion(), settings.getLanguage(), applicationStartSetting, announcementDateSetting, listingDateSetting, breakingNewsSetting, dividendSetting)});
                break;
            // Any id not listed, including the hkex suspension row, goes to the base class
            // handler.
            default:
                super.onClick(view);
        }
    }

    @Override
    public final List getItems(String tagName, String content) {
        // This runs for each reply, but only the "52" reply changes state. The returned list is
        // always empty, since the results live in the fields.
        if (tagName.equals("52")) {
            // A reply of exactly "1" carries no settings, so the fields keep their current values.
            if (!"1".equals(content)) {
                // the settings are the second '#' part, split by ';' with a leading field skipped
                Tokenizer tokenizer = Splitter.split(content, "#");
                tokenizer.nextToken();
                tokenizer = Splitter.split(tokenizer.nextToken(), ";");
                tokenizer.nextToken();
                // The reply's field order differs from the URL order: dividend, application start,
                // announcement date, listing date, an unused value, then breaking news.
                dividendSetting = tokenizer.nextInt();
                applicationStartSetting = tokenizer.nextInt();
                announcementDateSetting = tokenizer.nextInt();
                listingDateSetting = tokenizer.nextInt();
                // This value is read and discarded so that breaking news is taken from the right
                // position.
                tokenizer.nextInt();
                breakingNewsSetting = tokenizer.nextInt();
            }
        } else if (tagName.equals("53")) {
        }
        return new Vector();
    }

    @Override
    public final void handleResult(String tagName, List items) {
        // Applies the flags parsed by getItems to the check boxes. setChecked does not fire
        // OnClickListener, so this does not set off a "53" update. The "53" reply changes nothing
        // on screen.
        if (tagName.equals("52")) {
            applicationStartCheckBox.setChecked(applicationStartSetting == 1);
            announcementDateCheckBox.setChecked(announcementDateSetting == 1);
            listingDateCheckBox.setChecked(listingDateSetting == 1);
            dividendCheckBox.setChecked(dividendSetting == 1);
            breakingNewsCheckBox.setChecked(breakingNewsSetting == 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
