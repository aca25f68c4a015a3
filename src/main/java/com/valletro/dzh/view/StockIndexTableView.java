/*
 * Shows a table of market index quotes in three stacked panes: column headers, a line with the
 * index tip and last update time, and a PriceTable. setupContent builds the panes and sends the
 * first request; selectIndex and a result with code 102 request again for the market at
 * Markets.IDS[selectedIndex]. onDataReceived turns the response's desp, last_fig, day_low,
 * day_high, change and pct_change keys, plain and numbered, into rows, sizes the columns and fills
 * the table. Taps, touches and keys are forwarded to the table and header, and releaseResources
 * detaches the views and nulls the fields.
 */
package com.valletro.dzh.view;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.android.ActivityBase;
import com.valletro.android.bs.R;
import com.valletro.android.bs.TradeController;
import com.valletro.android.controller.ActivityController;
import com.valletro.quote.AppConfig;
import com.valletro.quote.Markets;
import com.valletro.dzh.ctrl.ActiveDataController;
import com.valletro.dzh.ctrl.AttributesView;
import com.valletro.dzh.ctrl.PriceTable;
import com.valletro.dzh.net.HttpRequest;
import com.valletro.dzh.net.HttpResponse;
import com.valletro.dzh.util.DensityUtil;
import com.valletro.dzh.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StockIndexTableView extends ActivityBase {

    /** 指数值表格视图 */
    private PriceTable tableView;

    /**
     * Indexes both indexTips and Markets.IDS, so those arrays must line up.
     */
    private int selectedIndex = 0;
    private String[] indexTips;
    private String[] indexNames;

    /** 上中下3个Container */
    private View threePartLayout;
    private FrameLayout partOneLayout, partTwoLayout, partThreeLayout;

    private AttributesView headerView;
    private FrameLayout priceLayout;
    private TextView leftTitleText3, rightTitleText;
    private FrameLayout tipLayout;
    private RelativeLayout titleLayout;
    private View tipView;
    private View priceView = null;
    private WebView webView = null;

    /**
     * Number of rows from the latest response; stays 0 until one arrives.
     */
    private int rowCount = 0;

    public final void selectIndex(int idx) {
        // Picking the current index again does nothing, so no duplicate request is sent.
        if (idx != this.selectedIndex) {
            this.selectedIndex = idx;

            // When not real-time, index 0 shows the delayed-quote string instead of its own tip;
            // every other index shows its tip.
            if (!AppConfig.isRealTime && selectedIndex == 0) {
            	leftTitleText3.setText(getResources().getString(R.string.bs_index_hk_delay));
            }
            else {
            	leftTitleText3.setText(indexTips[selectedIndex]);
            }
            requestMarket(Markets.IDS[idx]);
        }
    }


	private void requestMarket(int marketId) {
		// datatype is "0" only for market 1 while not real-time; e.g. market 1 with isRealTime
		// false sends datatype=0, any other market sends datatype=1.
		String strDelayed = (marketId == 1 && !AppConfig.isRealTime)?"0":"1";

        // Request id 800 is the case onDataReceived handles; responses with other ids are ignored.
        super.sendRequest(new HttpRequest(AppConfig.indexUrl + "?market_id=" + marketId + "&Language=" + AppConfig.language + "&datatype=" + strDelayed, 800, pageId), true);
	}

    @Override
    public final void handleResult(int requestCode, Intent intent) {
        super.handleResult(requestCode, intent);

        // 102 is the same code as the menu item added in initPageState; that result reloads the
        // current market.
        if (requestCode == 102) {
        	requestMarket(Markets.IDS[selectedIndex]);
        }
    }

    @Override
    public final void onTapEvent(MotionEvent motionEvent) {
        super.onTapEvent(motionEvent);
        int x = (int)motionEvent.getX();
        int y = (int)(motionEvent.getY()) - AppConfig.statusBarHeight;
        if (tableView != null)
            tableView.onTap(x, y);
        if (headerView != null)
            headerView.onTap(x, y);
    }

    @Override
    public final void onDataReceived(HttpResponse httpResponse) {
    	switch (httpResponse.getRequestId()) {
    		case 800:
    		{
    			List<String[]> data = new ArrayList<String[]>();

                rightTitleText.setText(httpResponse.getValue("LastUpdate"));

                // Row 0 uses the unsuffixed keys; each row holds name, last, "low-high" range,
                // change and percent change.
                data.add(new String [] {httpResponse.getValue("desp"), httpResponse.getValue("last_fig"), httpResponse.getValue("day_low") + "-" + httpResponse.getValue("day_high"), httpResponse.getValue("change"), httpResponse.getValue("pct_change")});

                int i = 1;
                // Numbered rows start at 1 and stop at the first missing desp key; e.g. desp,
                // desp1 and desp2 present gives 3 rows, and a gap ends the list early.
                while (httpResponse.getValue("desp" + i) != null) {
                	data.add(new String [] {httpResponse.getValue("desp" + i), httpResponse.getValue("last_fig" + i), httpResponse.getValue("day_low" + i) + "-" + httpResponse.getValue("day_high" + i), httpResponse.getValue("change" + i), httpResponse.getValue("pct_change" + i)});
                	i++;
                }

        		rowCount = data.size();
                // Cells hold only the first three entries of each row; change and percent go into
                // the column 2 row headers built below.
                String[][] mText = new String[rowCount][indexNames.length];
                // Indexed by column; only column 2 is filled, the others stay null.
                String[][] bgText = new String[indexNames.length][];
                int[][] bgFont = new int[indexNames.length][];
                int[][] font = new int[rowCount][indexNames.length];
                // One longer than the rows: slot 0 holds the header label and row i is stored at
                // i+1.
                String[] sText = new String[rowCount + 1];
                int[] sFont = new int[rowCount + 1];
                int[] wList = new int[indexNames.length];
                sText[0] = getString(R.string.shegndiefu);

                for (i = 0; i < rowCount; i++) {
                	String[] item = data.get(i);
                    for (int j = 0; j < item.length; j++) {
                        if (j <= 2) {
                            mText[i][j] = item[j];
                            DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
                            // wList keeps the widest measured text per column; the paint size is
                            // set before each measurement.
                            if (DensityUtil.measurePaint.measureText(mText[i][j]) > wList[j]) {
                                wList[j] = (int) DensityUtil.measurePaint.measureText(mText[i][j]);
                            }
                            font[i][j] = Color.BLACK;
                        }
                        else if (j == 3) {
                            // The sign of change picks the colour and whether "+" is added; e.g.
                            // change 1.2 and pct 0.5 give "+1.2(+0.5%)", -1.2 and -0.5 give
                            // "-1.2(-0.5%)", and 0 gets no plus sign.
                            double change = StringUtils.toDouble(item[3]);
                            sFont[i+1] = DensityUtil.changeColor(change);
                            if (change > 0) {
                                sText[i+1] = "+" + item[3] + "(+" + item[4] + "%)";
                            }
                            else {
                                sText[i+1] = item[3] + "(" + item[4] + "%)";
                            }
                            DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
                            // The change text shares column 2 with the range, so the width fits
                            // whichever is wider.
                            if (DensityUtil.measurePaint.measureText(sText[i+1]) > wList[2]) {
                            	wList[2] = (int) DensityUtil.measurePaint.measureText(sText[i+1]);
                            }
                        }
                    }
                }

                // Padding is added first and then an 80dp minimum is applied to columns 1 and 2;
                // column 0 gets the rest of the screen, e.g. width 720 with 160 and 200 leaves
                // 360.
                wList[2] += 8;
                wList[1] += 16;
                if (wList[1] < DensityUtil.dpToPx(80)) {
                	wList[1] = DensityUtil.dpToPx(80);
                }
                if (wList[2] < DensityUtil.dpToPx(80)) {
                	wList[2] = DensityUtil.dpToPx(80);
                }
                wList[0] = AppConfig.fullScreenWidth - wList[1] - wList[2];

                bgText[2] = sText;
                bgFont[2] = sFont;

                // Clears the table before widths, cells and headers are set, so rows from the
                // previous market do not linger.
                tableView.clear();
                tableView.setColumnWidths(wList);
                tableView.setCells(mText, font);
                tableView.setRowHeaders(bgText, bgFont);
    		}
    	}
    }

    /**
     * 设置标题栏
     */
    @Override
    public final void initPageState() {
        pageId = 800;
        // Menu item 103 gets the index label; items 102 and 101 are added with no label.
        super.addMenuItem(103, getResources().getString(R.string.index));
        super.addMenuItem(102, null);
        super.addMenuItem(101, null);
    }

    @SuppressWarnings("deprecation")
	@Override
    public final void setupContent() {
        super.setupContent();
        super.setFooterIndex(3);
        indexTips = this.getApplication().getResources().getStringArray(R.array.attributes_index_tip);
        titleBar = (ActiveDataController)super.getTitleView();
        /* 上中下三个窗口 */
        threePartLayout = inflateLayout(R.layout.main_three_part_layout);

        // 首部分用来显示列表标题
        partOneLayout = (FrameLayout) threePartLayout.findViewById(R.id.main_part_one);
        partOneLayout.setBackgroundColor(Color.WHITE);
        // Header height follows the title background image height.
        headerView  =  new AttributesView(this, AppConfig.titleGroundImg.getHeight());
        headerView.setItems(this.getApplication().getResources().getStringArray(R.array.attributes_Index_headers));
        partOneLayout.addView(headerView);

        // 第二部分用来显示指数取值的时间
        partTwoLayout = (FrameLayout) threePartLayout.findViewById(R.id.main_part_two);
        partTwoLayout.setBackgroundColor(Color.WHITE);
        titleLayout = (RelativeLayout)inflateLayout(R.layout.main_container_titletext_view);
        leftTitleText3 = (TextView)titleLayout.findViewById(R.id.main_container_titletext_view_lefttext);
        rightTitleText = (TextView)titleLayout.findViewById(R.id.main_container_titletext_view_righttext);
        
        // selectedIndex is still 0 here, so this matches the tip choice in selectIndex.
        if (AppConfig.isRealTime) {
        	leftTitleText3.setText(indexTips[selectedIndex]);
        }
        else {
        	leftTitleText3.setText(getResources().getString(R.string.bs_index_hk_delay));
        }
        leftTitleText3.setTextColor(Color.BLACK);
        rightTitleText.setTextColor(Color.BLACK);

        partTwoLayout.addView(titleLayout);
        // 第三部分用来显示指数的数据
        partThreeLayout = (FrameLayout) threePartLayout.findViewById(R.id.main_part_three);
        tableView = new PriceTable(this, AppConfig.contentBounds, AppConfig.contentRows, AppConfig.titleGroundImg.getHeight() + DensityUtil.scaleHeight(48));
        tableView.init();
        indexNames = this.getApplication().getResources().getStringArray(R.array.attributes_Index);
        tableView.setColumnNames(indexNames);
        // The table starts empty until the first response fills it.
        tableView.setCells(null, null);
        priceView = inflateLayout(R.layout.simple_price_view_layout);
        priceLayout = (FrameLayout) priceView.findViewById(R.id.price_framelayout);
        ViewGroup.LayoutParams plp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Forces the price view to the content area height rather than its wrap-content height.
        plp.height = AppConfig.contentBounds.height;
        priceView.setLayoutParams(plp);
        super.getContentContainer().setBackgroundColor(Color.WHITE);
        priceLayout.addView(tableView);
        partThreeLayout.setBackgroundColor(Color.WHITE);
        partThreeLayout.addView(priceView);
        super.showContent(threePartLayout);
        // The first request goes out only after tableView exists, since onDataReceived writes
        // straight into it.
        requestMarket(Markets.IDS[selectedIndex]);
    }

    @Override
    protected final ActivityController createViewBuilder() {
        return new TradeController();
    }

    @Override
    public final void loadData() {
        super.loadData();
        if (tableView != null) {
        	tableView.postInvalidate();
        }
        if (headerView != null) {
        	headerView.postInvalidate();
        }
        // Only when not real-time: a visible tip is timed from tipStartTime (0 means not started)
        // and removed once 10000 ms have passed, e.g. started at t, hidden on the first loadData
        // at or after t+10000.
        if (!AppConfig.isRealTime) {
            if (AppConfig.tipVisible) {
                AppConfig.currentTime = System.currentTimeMillis();
                if (AppConfig.tipStartTime == 0) {
                    AppConfig.tipStartTime = AppConfig.currentTime;
                }
                if (AppConfig.currentTime - AppConfig.tipStartTime >= 10000) {
                    AppConfig.tipStartTime = AppConfig.currentTime;
                    if (tipLayout != null) {
                        tipLayout.removeView(tipView);
                    }
                    AppConfig.tipVisible = false;
                }
            }
            if (webView != null) {
                // The web view is scrolled 6dp horizontally on every load while not real-time.
                webView.scrollTo(DensityUtil.dpToPx(6), 0);
            }
        }
    }

    @Override
    public final void onRowSelected() {
        if (rowCount == 0) {

        }
    }

    /**
     * 关闭窗口的监听程序
     */
    @Override
    public final void releaseResources() {
    	// Base cleanup runs first, then each layout is emptied before its field is nulled.
    	super.releaseResources();
        if (partTwoLayout != null) {
            partTwoLayout.removeAllViews();
            partTwoLayout = null;
        }
        if (partThreeLayout != null) {
            partThreeLayout.removeAllViews();
            partThreeLayout = null;
        }
        if (titleLayout != null) {
            titleLayout.removeAllViews();
            titleLayout = null;
        }
        if (partOneLayout != null) {
            partOneLayout.removeAllViews();
            partOneLayout = null;
        }
        if (priceLayout != null) {
            priceLayout.removeAllViews();
            priceLayout = null;
        }
        if (tipLayout != null) {
            tipLayout.removeAllViews();
            tipLayout = null;
        }
        threePartLayout = null;
        leftTitleText3 = null;
        rightTitleText = null;
        if (headerView != null) {
            headerView.release();
            headerView = null;
        }
        if (tableView != null) {
            tableView.release();
            tableView = null;
        }
        indexNames = null;
        indexTips = null;
        priceView = null;
        tipView = null;
        webView = null;
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent keyevent) {
    	// The table sees every key before base handling, and the base result is returned.
    	if (tableView != null) tableView.onKey(keycode);
        return super.onKeyDown(keycode, keyevent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Base handling runs first; actions 0, 1 and 2 are down, up and move, moves go only to the
        // table, and true is always returned.
        super.onTouchEvent(motionEvent);
        int id = motionEvent.getAction();
        int x = (int)motionEvent.getX();
        int y = (int)motionEvent.getY() - AppConfig.statusBarHeight;
        switch (id) {
            case 0:
                if (tableView != null) {
                    tableView.onTouchDown(x, y);
                }
                if (headerView != null) {
                    headerView.onTouchDown(x, y);
                }
                break;
            case 1:
                if (tableView != null) {
                    tableView.onTouchUp();
                }
                if (headerView != null) {
                    headerView.onTouchUp();
                }
                break;
            case 2:
                if (tableView != null) {
                    tableView.onTouchMove(x, y);
                }
                break;
        }
        return true;
    }
}
