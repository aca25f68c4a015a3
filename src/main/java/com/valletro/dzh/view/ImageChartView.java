/*
 * Shows a chart image for one stock symbol, fetched as request 302 from a chart servlet and
 * decoded into the image view. Two indexes pick the chart: chartType indexes
 * ChartParams.chartTypes and is changed by the refresh, second and third buttons, and period
 * indexes the realtime or delayed period table and is changed by the fourth to sixth buttons. Each
 * button reloads only when its index actually changes. setupContent reads symbol, type and period
 * from the intent, and turning to landscape hands the same three values on to ImageLargeChartView.
 */
package com.valletro.dzh.view;

import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valletro.android.ActivityBase;
import com.valletro.android.bs.R;
import com.valletro.quote.AppConfig;
import com.valletro.quote.ChartParams;
import com.valletro.quote.Navigator;
import com.valletro.dzh.ctrl.ActiveDataController;
import com.valletro.dzh.net.HttpRequest;
import com.valletro.dzh.net.HttpResponse;
import com.valletro.dzh.util.DensityUtil;
import com.valletro.dzh.util.Logger;

public class ImageChartView extends ActivityBase {

    private View chartContainer;// 走势图布局
    private ImageView chartImage;// 走势图
    private String symbol = null;// 股票代码
    /**
     * Index into ChartParams.chartTypes: 0 from onRefresh, 1 from onSecondButton, 2 from
     * onThirdButton.
     */
    private int chartType = 2;// 图表类型
    /**
     * Index into the period tables: 0 from onSixthButton, 1 from onFifthButton, 2 from
     * onFourthButton.
     */
    private int period = 0;// 周期参数

    private void loadChart(String symbol) {
        String url = null;
        String language;
        // Language code sent to the chart servlet: sc gives 2, tc gives 1, and any other setting
        // gives 3.
        if("sc".equals(AppConfig.language))
        	language = "2";
        else if("tc".equals(AppConfig.language))
        	language = "1";
        else language = "3";
        String per;
        // The same period index picks from the realtime table when logged in and from the delayed
        // table otherwise.
        if (AppConfig.loggedIn) {
            per = ChartParams.realtimePeriods[period];
        } else {
            per = ChartParams.delayedPeriods[period];
        }
        // The chart is requested at the full screen width and at 450 dp converted to pixels, with
        // the symbol passed as stockid.
        url = "http://charts.example/servlet/Charts?com=100&fontsize=12&15MinDelay=T&titlestyle=3&vol=1&type="
                + ChartParams.chartTypes[chartType] + "&scheme=3&period=" + per + "&chartwidth=" + AppConfig.fullScreenWidth
                + "&chartheight=" + DensityUtil.dpToPx(450) + "&lang=" + language + "&stockid=" + symbol
                + "&Indicator=1&indpara1=10&indpara2=20&indpara3=50&indpara4=&indpara5=&subChart1=1&ref1para1=0&ref1para2=0&ref1para3=0";
        HttpRequest requestContent = new HttpRequest(url, 302,
                super.pageId);
        super.sendRequest(requestContent, true);
    }

    @Override
    public final void onThirdButton() {
        // The guard skips the network request when the chosen type is already shown; the other
        // buttons follow the same pattern.
        if (chartType != 2) {
            chartType = 2;
            loadChart(symbol);
        }
    }

    @Override
    public final void onFourthButton() {
        if (period != 2) {
            period = 2;
            loadChart(symbol);
        }
    }

    @Override
    public final void onFifthButton() {
        if (period != 1) {
            period = 1;
            loadChart(symbol);
        }
    }

    @Override
    public final void onSixthButton() {
        if (period != 0) {
            period = 0;
            loadChart(symbol);
        }
    }

    @Override
    public final void onDataReceived(HttpResponse response) {
        if (response.getRequestId() == 302) {
            // BitmapFactory returns null for bytes it cannot decode, which leaves the image view
            // empty.
            byte[] imageByte = response.getData();
            // 转化得出的Bitmap对象并显示
            chartImage.setImageBitmap(BitmapFactory
                    .decodeByteArray(imageByte, 0, imageByte.length));
        }
    }

    @Override
    public final void initPageState() {
        // Hides the footer and sets page id 401, which loadChart passes with each request.
        super.initPageState();
        super.hideFooter();
        // 设置pageId
        super.pageId = 401;
    }

    @Override
    public final void onSettingButton() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_back", true);
        Navigator.open(this, StockSingleView.class, bundle, true);
    }

    @Override
    public final void setupContent() {
        super.setupContent();
        // 获取Intent传递过来的Bundle对象
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            symbol = bundle.getString("symbol");// 获取股票代码
            // Bundle.getInt returns 0 for a missing key, and a period above 2 is reset to 0, e.g.
            // 5 becomes 0.
            chartType = bundle.getInt("normal_type");
            period = bundle.getInt("normal_id");
            if (period > 2)
                period = 0;
        }
        // 获取屏幕模式
        orientation = ((WindowManager) this.getSystemService(android.content.Context.WINDOW_SERVICE))
                .getDefaultDisplay().getOrientation();
        // When the display reports orientation 1, the large chart view is opened with the same
        // symbol, type and period, and setup here still continues.
        if (orientation == 1) {
            // 跳转到大图
            Bundle nextBundle = new Bundle();
            nextBundle.putString("symbol", symbol);// 股票代码
            nextBundle.putInt("normal_type", chartType);
            nextBundle.putInt("normal_id", period);
            Navigator.open(this, ImageLargeChartView.class, nextBundle, true);
        }
        this.titleBar = (ActiveDataController) super.getTitleView();
        this.chartContainer = inflateLayout(R.layout.image_chart_view_layout);
        this.chartImage = (ImageView) this.chartContainer.findViewById(R.id.img_chart);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The height covers the main area plus the menu background image, filling the space left
        // by the hidden footer.
        layoutParams.height = AppConfig.mainBounds.height + AppConfig.mainMenuBgImg.getHeight();// 页面主体 + page底部
        this.chartContainer.setLayoutParams(layoutParams);
        super.showContent(chartContainer);
        this.titleBar.setTitleType(ActiveDataController.TITLE_TYPE_CHART);
        // Highlights the title button for the current period: 0 selects item 6, 1 item 5, 2 item
        // 4, and anything else falls back to item 6.
        switch (period) {
        case 0:
            titleBar.setSelectedItem(6);
            break;
        case 1:
            titleBar.setSelectedItem(5);
            break;
        case 2:
            titleBar.setSelectedItem(4);
            break;
        default:
            titleBar.setSelectedItem(6);
            break;
        }
        
        loadChart(symbol);
    }

    @Override
    public final void onRefresh() {
        if (chartType != 0) {
            chartType = 0;
            loadChart(symbol);
        }
    }

    @Override
    public final void onSecondButton() {
        if (chartType != 1) {
            chartType = 1;
            loadChart(symbol);
        }
    }

    @Override
    public final void releaseResources() {
        super.releaseResources();
        this.chartContainer = null;
        this.chartImage = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log("CON", getResources().getConfiguration().orientation);
        super.onConfigurationChanged(newConfig);
        Configuration config = getResources().getConfiguration();
        // Turning to landscape while this view is shown opens the large chart with the current
        // symbol, type and period.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 当设备横向时执行
            Bundle nextBundle = new Bundle();
            nextBundle.putString("symbol", symbol);// 股票代码
            nextBundle.putInt("normal_type", chartType);
            nextBundle.putInt("normal_id", period);
            Navigator.open(this, ImageLargeChartView.class, nextBundle, true);
        } else {
            getResources().getConfiguration();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.log("keyCode=" + keyCode);// 打印keyCode
        // Back is consumed and opens StockSingleView with bool_back set to true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 自定义处理事件
            onSettingButton();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
