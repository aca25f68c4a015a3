/*
 * Displays a static disclaimer page in a WebView and sends no requests of its own. onCreate builds
 * one HTML string from a series of string resources, each title in a coloured bold font followed
 * by its body text, and adds the installed version name under the main title. It loads that string
 * straight into the WebView; if there is no login URL, the main menu opens instead.
 */
package com.valletro.dzh;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.List;

import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;

/**
 * Shows the disclaimer as one HTML page built from string resources and the app's version name.
 * Without the URL table's login URL (the app was restarted) the main menu opens instead.
 */
public class DisclaimerActivity extends BaseActivity
{
    private WebView webView;
    public DisclaimerActivity()
    {
    }

    /**
     * This screen sends no requests, so there are no results to handle.
     */
    @Override
    public final void handleResult(String s, List list)
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (((MWinner)getApplication()).getLoginUrl() == null)
        {
            AppUtils.openMainMenuFlag(this, 101, false);
        } else
        {
            setContentView(R.layout.disclaimer);
            super.initViews();
            // If the package lookup fails, the exception is ignored and the version line shows an
            // empty name.
            String versionName = "";
            try
            {
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            }
            catch (PackageManager.NameNotFoundException namenotfoundexception)
            {
            }
            String mainTitle = getString(R.string.enterprise_disclaimer_title_main);
            String disclaimer = getString(R.string.enterprise_disclaimer_disclaimer);
            // The HTML is assembled in a fixed order: main title, version, disclaimer, device
            // notes, then one sub-title and body per covered feature, with the dividend-history
            // section taking three body strings.
            String html = (new StringBuilder()).append("<html><body><b><font size=\"3\" color=\"#00578E\">").append(mainTitle).append("</font></b><br/>").append("<b><font size=\"3\">").append(getString(R.string.disclaimer_version)).append(" ").append(versionName).append("</font></b><br/>").append("<br/><b><font size=\"3\" color=\"#00578E\">").append(getString(R.string.disclaimer_title_disclaimer)).append("</font></b><br/>").append("<font size=\"3\">").append(disclaimer).append("</font><br/>").append("<br/><b><font size=\"3\" color=\"#00578E\">").append(getString(R.string.disclaimer_title_device)).append("</font></b><br/>").append("<font size=\"3\">").append(getString(R.string.disclaimer_device)).append("</font><br/>").append("<br/><b><font size=\"3\" color=\"#00578E\">").append(getString(R.string.disclaimer_title_information_illustration)).append("</font></b><br/>").append("<b><font size=\"3\">").append(getString(R.string.disclaimer_sub_title_hk_quote)).append("</font></b><br/>").append("<font size=\"3\">").append(getString(R.string.disclaimer_hk_quote)).append("</font><br/>").append("<br/><b><font size=\"3\">").append(getString(R.string.disclaimer_sub_title_portfolio_anywhere)).append("</font></b><br/>").append("<font size=\"3\">").append(getString(R.string.disclaimer_portfolio_anywhere)).append("</font><br/>").append("<br/><b><font size=\"3\">").append(getString(R.string.disclaimer_sub_title_hk_top_20)).append("</font></b><br/>").append("<font size=\"3\">").append(getString(R.string.disclaimer_hk_top_20)).append("</font><br/>").append("<br/><b><font size=\"3\">").append(getString(R.string.disclaimer_sub_title_listed_ipos)).append("</font></b><br/>").append("<font size=\"3\">").append(getString(R.string.disclaimer_listed_ipos)).append("</font><br/>").append("<br/><b><font size=\"3\">").append(getString(R.string.disclaimer_sub_title_dividend_history)).append("</font></b><br/>").append("<font size=\"3\">").append(getString(R.string.disclaimer_dividend_history_1)).append("</font><br/>").append("<font size=\"3\">").append(getString(R.string.disclaimer_dividend_history_2)).append("</font><br/>").append("<font size=\"3\">").append(getString(R.string.disclaimer_dividend_history_3)).append("</font><br/>").append("<br/><b><font size=\"3\">").append(getString(R.string.disclaimer_sub_title_a_h)).append("</font></b><br/>").append("<font size=\"3\">").append(getString(R.string.disclaimer_a_h)).append("</font><br/><br/></body></html>").toString();
            webView = (WebView)findViewById(R.id.web_view);
            // A null base URL and "utf-8" encoding load the string as a local page, with no
            // relative links to resolve.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
