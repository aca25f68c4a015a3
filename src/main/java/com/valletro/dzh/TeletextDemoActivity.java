/*
 * Shows the teletext layout with a DemoView in place of live content, and hides the indices bar,
 * the info and news buttons and the drawer button. The left and right buttons page through the
 * demo, and the page index returned sets the title from AppConstants.demoPageTitles. The register
 * button opens the paid-registration URL for the current language in a browser.
 */
package com.valletro.dzh;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;
import com.valletro.android.view.DemoView;

import java.util.List;

public class TeletextDemoActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout container;
    private DemoView teletextView;

    @Override
    public final void handleResult(String requestUrl, List result) {
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        case R.id.button_demo_left:
            // showPreviousPage returns the page now shown; the title changes only when that index
            // is not negative.
            int index = teletextView.showPreviousPage();
            if (index >= 0) {
                super.setTitleText(getString(AppConstants.demoPageTitles[index]));
            }
            break;
        case R.id.button_demo_right:
            index = teletextView.showNextPage();
            // The title changes only for an index below getPageCount, so demoPageTitles must have
            // at least as many entries as the view has pages.
            if (index < teletextView.getPageCount()) {
                super.setTitleText(getString(AppConstants.demoPageTitles[index]));
            }
            break;
        case R.id.button_demo_reg:
            // An ACTION_VIEW intent with the URL lets the system pick an app, such as a browser,
            // to open it.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(ServiceUrls.getRegPaidUrl(settings
                            .getLanguage()))));
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (((MWinner) getApplication()).getLoginUrl() == null) {
            AppUtils.openMainMenuFlag(TeletextDemoActivity.this, 101, false);
        } else {

            setContentView(R.layout.teletext);
            super.initViews();

            indicesBarPlus.setVisibility(View.GONE);
            titleBar.hideButton(R.id.button_info);
            titleBar.hideButton(R.id.button_news);
            findViewById(R.id.button_teletext_drawer)
                    .setVisibility(View.GONE);

            container = (FrameLayout) this
                    .findViewById(R.id.layout_teletext_container);
            // The DemoView is created in code and added to the teletext container, with this
            // activity as its click listener.
            teletextView = new DemoView(this);
            teletextView.setOnClickListener(this);
            container.addView(teletextView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
