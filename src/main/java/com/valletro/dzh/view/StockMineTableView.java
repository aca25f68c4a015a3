/*
 * Shows the user's watch list as a price table with name, price and change columns plus a
 * row-header column of stock codes, fetching quotes over HTTP and redrawing on each response.
 * setupContent builds the two-part layout and sends the first request: a signed real-time full
 * list (id 401) or a delayed list (id 400). Later real-time refreshes use a lighter request (id
 * 402) whose rows carry no names, so they reuse the code-to-name map filled by the last 401
 * response. onDataReceived parses the '#', '+' and ';' delimited text into cell, colour and width
 * arrays and hands them to the PriceTable. loadData runs the timed refresh and the ten-second tip
 * timers through static fields shared in AppConfig, while touch, key and swipe events are passed
 * on to the table.
 */
package com.valletro.dzh.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.android.ActivityBase;
import com.valletro.android.bs.R;
import com.valletro.android.bs.TradingSystemTradeView;
import com.valletro.android.bs.TradeController;
import com.valletro.android.controller.ActivityController;
import com.valletro.quote.AppConfig;
import com.valletro.quote.Navigator;
import com.valletro.quote.ScreenReceiver;
import com.valletro.dzh.ctrl.ActiveDataController;
import com.valletro.dzh.net.HttpRequest;
import com.valletro.dzh.net.HttpResponse;
import com.valletro.dzh.settings.AppSettings;
import com.valletro.dzh.util.DensityUtil;
import com.valletro.dzh.util.Hasher;
import com.valletro.dzh.util.StringUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Activity for page id 600; besides its own fields it reads and writes AppConfig and AppSettings
 * statics for refresh timing and tips.
 */
public class StockMineTableView extends ActivityBase {
    private View contentView;
    private FrameLayout topPartOne;
    private FrameLayout topPartTwo;
    private RelativeLayout titleTextRow;
    private TextView leftTitleText;
    private TextView rightTitleText;
    private FrameLayout priceFrame;
    private FrameLayout overlayFrame;
    private FrameLayout tipFrame;
    /**
     * Number of rows parsed from the latest response; while it is 0 the delete menu item does
     * nothing.
     */
    int stockCount = 0;
    /**
     * Set by the first menu item; while true a row tap asks whether to delete the stock instead of
     * opening its detail page.
     */
    private boolean deleteMode = false;
    /**
     * Maps stock code to display name, rebuilt from every 401 response and read by 402 responses,
     * whose rows carry only codes and prices.
     */
    private Hashtable stockNameMap = new Hashtable();
    private View priceView = null;
    private View bottomTipView;
    private WebView webView = null;
    private TextView tipText = null;
    private View tipView;
    com.valletro.dzh.ctrl.PriceTable tableGrid;
    /**
     * Column titles from the resource array; its length sizes every per-row array and the width
     * array, and indexes 0 to 2 are filled, so it needs at least three entries.
     */
    private String[] attributeNames;
    /**
     * Passed as sendRequest's second argument: true for requests from setupContent and onRefresh,
     * false for the timed refresh in loadData.
     */
    private boolean autoRefresh = true;
    /**
     * When true, loadData refreshes as soon as the interval has passed instead of waiting three
     * more seconds.
     */
    private boolean forceRefresh = false;
    Dialog deleteDialog;

    public StockMineTableView() {
    }

    // Clears the row count and returns the new value.
    static int resetStockCount(StockMineTableView view) {
        view.stockCount = 0;
        return 0;
    }

    /**
     * Supplies a TradeController as this screen's controller.
     */
    @Override
    protected final ActivityController createViewBuilder() {
        return new TradeController();
    }

    @Override
    public final void setupContent() {
        super.setupContent();
        super.setFooterIndex(1);
        super.setLastIntent(super.createIntent(TradingSystemTradeView.class));
        super.titleBar = (ActiveDataController) super.getTitleView();
        this.contentView = super.inflateLayout(R.layout.main_two_part_layout);
        this.topPartOne = (FrameLayout) this.contentView.findViewById(R.id.main_part_one);
        this.topPartOne.setBackgroundColor(Color.WHITE);
        this.topPartTwo = (FrameLayout) this.contentView.findViewById(R.id.main_part_two);
        this.titleTextRow = (RelativeLayout) super.inflateLayout(R.layout.main_container_titletext_view);
        this.leftTitleText = (TextView) this.titleTextRow.findViewById(R.id.main_container_titletext_view_lefttext);
        this.rightTitleText = (TextView) this.titleTextRow.findViewById(R.id.main_container_titletext_view_righttext);
        // Real-time users see the name of the chosen refresh setting, indexed by
        // AppSettings.dataRefreshIndex; others see the delayed-data notice.
        if (AppConfig.isRealTime) {
            leftTitleText.setText(AppConfig.dataRefreshAttributes[AppSettings.dataRefreshIndex]);
        } else {
            leftTitleText.setText(R.string.infodelay);
        }
        leftTitleText.setTextColor(Color.BLACK);
        rightTitleText.setTextColor(Color.BLACK);
        this.topPartOne.addView(this.titleTextRow);
        // The table takes the content bounds and row count from AppConfig; its last argument is a
        // top offset of the title background image height plus 20 dp.
        this.tableGrid = new com.valletro.dzh.ctrl.PriceTable(this, AppConfig.contentBounds, AppConfig.contentRows, AppConfig.titleGroundImg.getHeight() + DensityUtil.dpToPx(20));
        this.tableGrid.init();
        this.tableGrid.setStyle(AppConfig.tableStyle);
        this.attributeNames = this.getApplication().getResources().getStringArray(R.array.attributes_Stock_Latest1);
        this.tableGrid.setColumnNames(this.attributeNames);
        // The table starts with no cells; real rows come only from onDataReceived.
        this.tableGrid.setCells(null, null);
        this.priceView = super.inflateLayout(R.layout.simple_price_view_layout);
        this.priceFrame = (FrameLayout) this.priceView.findViewById(R.id.price_framelayout);
        // WRAP_CONTENT is overridden right after: the price view takes the full content height.
        ViewGroup.LayoutParams priceParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        priceParams.height = AppConfig.contentBounds.height;
        this.priceView.setLayoutParams(priceParams);
        super.getContentContainer().setBackgroundColor(Color.WHITE);
        this.priceFrame.addView(this.tableGrid);
        this.topPartTwo.setBackgroundColor(Color.WHITE);
        this.topPartTwo.addView(this.priceView);
        super.getContentContainer().addView(this.contentView);
        // Nothing is requested for an empty watch list, leaving the table empty and stockCount at
        // 0.
        if (AppConfig.watchList.size() > 0) {
            this.autoRefresh = true;
            String codes;
            String str;
            if (AppConfig.isRealTime) {
                // Setting the last refresh time three seconds ahead delays the first timed refresh
                // in loadData. Example: with a 5 s interval the check needs 8000 ms past this
                // value, so it fires about 11 s from now.
                AppConfig.lastRefreshTime = System.currentTimeMillis() + 3000L;
                codes = AppConfig.getWatchCodes();
                Hasher hasher = new Hasher();
                // The d parameter is the first eight characters, upper-cased, of a hash over the
                // user id, a fixed string and the timestamp; requestQuotes builds it the same way.
                str = hasher.hash(AppConfig.userId + "YOUR_SIGNING_SALT" + AppConfig.getTimestamp()).substring(0, 8).toUpperCase();
                // Type 24 asks for the full list including names, answered under request id 401,
                // which also refills stockNameMap.
                this.sendRequest(new HttpRequest(AppConfig.rtWatchListUrl + "?type=24&stockid=0&stockidList=" + codes + "&lang=" + AppConfig.language + "&a=1&u=" + AppConfig.userId + "&t=" + AppConfig.getTimestamp() + "&d=" + str, 401, this.pageId), this.autoRefresh);
            } else {
                codes = AppConfig.getWatchCodes();
                // Delayed users get the 400 request, whose rows carry names and which is sent
                // without a signature.
                this.requestPriceDetail(codes);
            }
        }

        // The add-stock tip appears only while launchCount is below five. Zeroing tipStartMs makes
        // loadData start its ten-second hide timer on its next call.
        if (AppSettings.launchCount < 5) {
            this.tipFrame = (FrameLayout) this.priceView.findViewById(R.id.tip_famelayout);
            AppConfig.tipShown = true;
            AppConfig.currentTime = 0L;
            AppConfig.tipStartMs = 0L;
            this.tipView = super.inflateLayout(R.layout.text_tip);
            this.tipText = (TextView) this.tipView.findViewById(R.id.textView_tip);
            this.tipText.setText(this.getString(R.string.stock_add_tip));
            this.tipFrame.addView(this.tipView);
        }

    }

    @Override
    public final void initPageState() {
        // Page id 600 is attached to every HttpRequest this screen sends.
        this.pageId = 600;
    }

    @Override
    public final void populateMenu(Menu menu) {
        super.inflateMenu(R.menu.mine_stock_menu, menu);
    }

    @Override
    public final void handleMenuClick(int id) {
        switch (id) {
            case R.id.mine_stock_item1:
                // With no rows there is nothing to delete, so delete mode is not entered.
                if (this.stockCount == 0) {
                    return;
                }

                this.tipFrame = (FrameLayout) this.priceView.findViewById(R.id.tip_famelayout);
                // Any earlier tip is removed before the delete hint is added, so only one tip
                // shows; zeroing tipStartMs restarts the ten-second hide timer in loadData.
                this.tipFrame.removeAllViews();
                AppConfig.tipShown = true;
                AppConfig.currentTime = 0L;
                AppConfig.tipStartMs = 0L;
                this.tipView = super.inflateLayout(R.layout.text_tip);
                this.tipText = (TextView) this.tipView.findViewById(R.id.textView_tip);
                this.tipText.setText(this.getString(R.string.delete_mine_tip));
                this.tipFrame.addView(this.tipView);
                this.deleteMode = true;
                break;
            case R.id.mine_stock_item2:
                // Opens the search list with type 1 and a back label; Navigator's last argument is
                // true here, unlike the detail page opened from a row.
                Bundle searchBundle = new Bundle();
                searchBundle.putInt("type", 1);
                searchBundle.putString("back_string", getString(R.string.wdbj));
                Navigator.open(this, StockSearchListView.class, searchBundle, true);
        }

    }

    @Override
    public final void onTapEvent(MotionEvent e) {
        super.onTapEvent(e);
        int x = (int) e.getX();
        // The status bar height is subtracted so y is in content coordinates, the same correction
        // as in onTouchEvent.
        int y = (int) e.getY() - AppConfig.statusBarHeight;
        if (this.tableGrid != null) {
            this.tableGrid.onTap(x, y);
        }

    }

    @Override
    public final void onRowSelected() {
        // The chain of checks skips taps before any data arrives or on a row with no code. Index
        // selectedRow + 1 is read because the row-header column built in onDataReceived keeps its
        // label at index 0 and codes from index 1; selected row 0 reads the first stock's code.
        if (this.tableGrid != null && this.tableGrid.getTableData() != null && this.tableGrid.getTableData()[0] != null && this.tableGrid.getTableData()[0][this.tableGrid.getSelectedRow() + 1] != null) {
            if (this.deleteMode) {
                View deleteView = super.inflateLayout(R.layout.simple_dialog_layout);
                TextView text1 = (TextView) deleteView.findViewById(R.id.simple_dialog_text);
                text1.setText(R.string.want_to_delete);
                Button yesBtn = (Button) deleteView.findViewById(R.id.simple_dialog_button_yes);
                Button noBtn = (Button) deleteView.findViewById(R.id.simple_dialog_button_no);
                yesBtn.setText(R.string.queding);
                noBtn.setText(R.string.quxiao);
                // The dialog is stored in a package-visible field, and both button listeners are
                // given this activity.
                this.deleteDialog = new AlertDialog.Builder(this).setView(deleteView).create();
                Window window = this.deleteDialog.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // An alpha of 0.8 makes the dialog window slightly translucent, and it is centred
                // horizontally.
                layoutParams.alpha = 0.8F;
                window.setAttributes(layoutParams);
                window.setGravity(Gravity.CENTER_HORIZONTAL);
                yesBtn.setOnClickListener(new YesClickListener(this));
                noBtn.setOnClickListener(new NoClickListener(this));
                this.deleteDialog.show();
            } else {
                // Outside delete mode a tap opens the single-stock page for the row's code.
                Bundle bundle = new Bundle();
                bundle.putString("symbol", this.tableGrid.getTableData()[0][this.tableGrid.getSelectedRow() + 1]);
                bundle.putString("back_string", this.getString(R.string.wdbj));
                Navigator.open(this, StockSingleView.class, bundle, false);
            }
        }

    }

    @Override
    public final void onRefresh() {
        String code;
        // A manual refresh does nothing for an empty list.
        if (AppConfig.watchList.size() > 0) {
            this.autoRefresh = true;
            // As in setupContent, the last refresh time moves three seconds ahead and forceRefresh
            // is cleared, postponing the next timed refresh. Real-time manual refresh uses the
            // lighter 402 request, so names come from the map filled by the last 401 response.
            if (AppConfig.isRealTime) {
                AppConfig.lastRefreshTime = System.currentTimeMillis() + 3000L;
                this.forceRefresh = false;
                code = AppConfig.getWatchCodes();
                this.requestQuotes(code);
            } else {
                code = AppConfig.getWatchCodes();
                this.requestPriceDetail(code);
            }
        }

    }

    @Override
    public final void onDataReceived(HttpResponse response) {
        // Request ids: 402 is the real-time refresh, 401 the first real-time load, 400 the delayed
        // list; any other id is ignored.
        if (response.getRequestId() == 402) {
            // Until a 401 response has filled the name map, 402 data is dropped, since its rows
            // have no names.
            if (this.stockNameMap.size() > 0) {
                // The body is split on '#' and its second piece, index 1, on '+', giving one
                // string per stock; each stock is then split on ';'.
                ArrayList rows = StringUtils.split((String) StringUtils.split(new String(response.getData()), "#").get(1), "+");
                this.stockCount = rows.size();
                String[][] cells = (String[][]) Array.newInstance(String.class, this.stockCount, this.attributeNames.length);
                String[][] headerColumns = new String[this.attributeNames.length][];
                int[][] colors = (int[][]) Array.newInstance(Integer.TYPE, this.stockCount, this.attributeNames.length);
                String[] rowHeaders = new String[this.stockCount + 1];
                int[] colWidth = new int[this.attributeNames.length];
                // Row-header entry 0 holds the column label, so stock codes occupy indexes 1 to
                // stockCount.
                rowHeaders[0] = this.getString(R.string.daihao);

                for (int row = 0; row < this.stockCount; ++row) {
                    ArrayList fields = StringUtils.split((String) rows.get(row), ";");

                    for (int i = 0; i < fields.size(); ++i) {
                        if (i == 0) {
                            rowHeaders[row + 1] = (String) fields.get(0);
                        } else if (i == 2) {
                            cells[row][1] = StringUtils.format((String) fields.get(i), "0.000");
                            // measurePaint is shared, so its text size is set before each
                            // measurement; colWidth[1] keeps the widest price text seen so far.
                            DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
                            if (DensityUtil.measurePaint.measureText(cells[row][1]) > (float) colWidth[1]) {
                                colWidth[1] = (int) DensityUtil.measurePaint.measureText(cells[row][1]);
                            }

                            colors[row][1] = Color.BLACK;
                            cells[row][2] = StringUtils.format(StringUtils.toDouble((String) fields.get(2)) - StringUtils.toDouble((String) fields.get(1)), "0.000");
                            DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
                            if (DensityUtil.measurePaint.measureText(cells[row][2]) > (float) colWidth[2]) {
                                colWidth[2] = (int) DensityUtil.measurePaint.measureText(cells[row][2]);
                            }

                            // The colour is taken from the formatted string, so it follows the
                            // rounded change value.
                            double change = StringUtils.toDouble(cells[row][2]);
                            colors[row][2] = DensityUtil.changeColor(change);
                            // The name comes from the map; a code absent from the last 401
                            // response gives a null name cell.
                            cells[row][0] = (String) this.stockNameMap.get(fields.get(0));
                            colors[row][0] = Color.BLACK;
                        }
                    }
                }

                headerColumns[0] = rowHeaders;
                // Width rule: the widest text plus 8 px, raised to at least 80 dp, with column 0
                // taking what remains of the content width. Example at 80 dp = 160 px on a 720 px
                // width: measured widths 100 and 122 become 108 and 130, both rise to 160, leaving
                // 400 px for names.
                colWidth[2] += 8;
                colWidth[1] += 8;
                if (colWidth[2] < DensityUtil.dpToPx(80)) {
                    colWidth[2] = DensityUtil.dpToPx(80);
                }

                if (colWidth[1] < DensityUtil.dpToPx(80)) {
                    colWidth[1] = DensityUtil.dpToPx(80);
                }

                colWidth[0] = AppConfig.contentBounds.width - colWidth[1] - colWidth[2];
                // Widths, then cells with their colours, then the row headers go to the table;
                // header columns other than 0 stay null.
                this.tableGrid.setColumnWidths(colWidth);
                this.tableGrid.setCells(cells, colors);
                this.tableGrid.setRowHeaders(headerColumns, null);
            }
        } else if (response.getRequestId() == 401) {
            // 401 rows use the same '#' and '+' split, with four fields per stock: code, name,
            // reference price, current price.
            ArrayList rows = StringUtils.split((String) StringUtils.split(new String(response.getData()), "#").get(1), "+");
            this.stockCount = rows.size();
            // The name map is rebuilt from scratch, so codes no longer in the list drop out.
            this.stockNameMap.clear();
            String[][] cells = (String[][]) Array.newInstance(String.class, this.stockCount, this.attributeNames.length);
            String[][] headerColumns = new String[this.attributeNames.length][];
            int[][] colors = (int[][]) Array.newInstance(Integer.TYPE, this.stockCount, this.attributeNames.length);
            String[] rowHeaders = new String[this.stockCount + 1];
            int[] colWidth = new int[this.attributeNames.length];
            rowHeaders[0] = this.getString(R.string.daihao);

            for (int row = 0; row < this.stockCount; ++row) {
                ArrayList fields = StringUtils.split((String) rows.get(row), ";");

                for (int i = 0; i < fields.size(); ++i) {
                    if (i == 0) {
                        rowHeaders[row + 1] = (String) fields.get(i);
                    } else if (i == 1) {
                        this.stockNameMap.put(fields.get(0), fields.get(i));
                        cells[row][0] = (String) fields.get(i);
                        colors[row][0] = Color.BLACK;
                    } else if (i == 3) {
                        cells[row][1] = StringUtils.format((String) fields.get(i), "0.000");
                        DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
                        if (DensityUtil.measurePaint.measureText(cells[row][1]) > (float) colWidth[1]) {
                            colWidth[1] = (int) DensityUtil.measurePaint.measureText(cells[row][1]);
                        }

                        colors[row][1] = Color.BLACK;
                        cells[row][2] = StringUtils.format(StringUtils.toDouble((String) fields.get(3)) - StringUtils.toDouble((String) fields.get(2)), "0.000");
                        DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
                        if (DensityUtil.measurePaint.measureText(cells[row][2]) > (float) colWidth[2]) {
                            colWidth[2] = (int) DensityUtil.measurePaint.measureText(cells[row][2]);
                        }

                        double change = StringUtils.toDouble(cells[row][2]);
                        colors[row][2] = DensityUtil.changeColor(change);
                    }
                }
            }

            headerColumns[0] = rowHeaders;
            // Same width rule as for 402 responses: text width plus 8 px, at least 80 dp,
            // remainder to column 0.
            colWidth[2] += 8;
            colWidth[1] += 8;
            if (colWidth[2] < DensityUtil.dpToPx(80)) {
                colWidth[2] = DensityUtil.dpToPx(80);
            }

            if (colWidth[1] < DensityUtil.dpToPx(80)) {
                colWidth[1] = DensityUtil.dpToPx(80);
            }

            colWidth[0] = AppConfig.contentBounds.width - colWidth[1] - colWidth[2];
            this.tableGrid.setColumnWidths(colWidth);
            this.tableGrid.setCells(cells, colors);
            this.tableGrid.setRowHeaders(headerColumns, null);
        } else if (response.getRequestId() == 400) {
            // Delayed data has no '+' level: each '#' piece is one stock, split on ';' into code,
            // name, price, change, an unread field 4 and field 5. Values are stored as sent, with
            // no 0.000 formatting.
            ArrayList rows = StringUtils.split(new String(response.getData()), "#");
            this.stockCount = rows.size();
            String[][] cells = (String[][]) Array.newInstance(String.class, this.stockCount, this.attributeNames.length);
            String[][] headerColumns = new String[this.attributeNames.length][];
            int[][] colors = (int[][]) Array.newInstance(Integer.TYPE, this.stockCount, this.attributeNames.length);
            String[] rowHeaders = new String[this.stockCount + 1];
            int[] colWidth = new int[this.attributeNames.length];
            rowHeaders[0] = this.getString(R.string.daihao);

            for (int row = 0; row < this.stockCount; ++row) {
                ArrayList fields = StringUtils.split((String) rows.get(row), ";");

                for (int i = 0; i < fields.size(); ++i) {
                    if (i == 0) {
                        rowHeaders[row + 1] = (String) fields.get(i);
                    } else if (i == 5) {
                        // Field 5 replaces the right title text unless the refresh index is 1;
                        // with several rows the last row's value remains.
                        if (AppSettings.dataRefreshIndex != 1) {
                            this.rightTitleText.setText((CharSequence) fields.get(i));
                        }
                    } else if (i == 3) {
                        // Field 3 is the change as sent; it fills column 2 (i - 1) and its colour
                        // comes from its numeric value.
                        cells[row][i - 1] = (String) fields.get(i);
                        DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
                        if (DensityUtil.measurePaint.measureText(cells[row][i - 1]) > (float) colWidth[2]) {
                            colWidth[2] = (int) DensityUtil.measurePaint.measureText(cells[row][i - 1]);
                        }

                        double change = StringUtils.toDouble((String) fields.get(i));
                        colors[row][i - 1] = DensityUtil.changeColor(change);
                    } else if (i == 1) {
                        cells[row][i - 1] = (String) fields.get(i);
                        colors[row][i - 1] = Color.BLACK;
                    } else if (i == 2) {
                        cells[row][i - 1] = (String) fields.get(i);
                        DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
                        if (DensityUtil.measurePaint.measureText(cells[row][i - 1]) > (float) colWidth[1]) {
                            colWidth[1] = (int) DensityUtil.measurePaint.measureText(cells[row][i - 1]);
                        }

                        colors[row][i - 1] = Color.BLACK;
                    }
                }
            }

            headerColumns[0] = rowHeaders;
            // Same width rule as the real-time branches.
            colWidth[2] += 8;
            colWidth[1] += 8;
            if (colWidth[2] < DensityUtil.dpToPx(80)) {
                colWidth[2] = DensityUtil.dpToPx(80);
            }

            if (colWidth[1] < DensityUtil.dpToPx(80)) {
                colWidth[1] = DensityUtil.dpToPx(80);
            }

            colWidth[0] = AppConfig.contentBounds.width - colWidth[1] - colWidth[2];
            this.tableGrid.setColumnWidths(colWidth);
            this.tableGrid.setCells(cells, colors);
            this.tableGrid.setRowHeaders(headerColumns, null);
        }

    }

    @Override
    public final void onSecondButton() {
        // Passes result code 101 with no intent to the base class's handler.
        super.handleResult(101, (Intent) null);
    }

    @Override
    public final void onSwipeDown() {
        // Each swipe calls the table scroll method named for the opposite direction: a downward
        // swipe calls scrollUp and an upward one scrollDown.
        if (this.tableGrid != null) {
            this.tableGrid.scrollUp();
        }

    }

    @Override
    public final void onSwipeUp() {
        if (this.tableGrid != null) {
            this.tableGrid.scrollDown();
        }

    }

    @Override
    public final void onSwipeLeft() {
        if (this.tableGrid != null) {
            this.tableGrid.scrollLeft();
        }

    }

    @Override
    public final void onSwipeRight() {
        if (this.tableGrid != null) {
            this.tableGrid.scrollRight();
        }

    }

    @Override
    public final void loadData() {
        String code;
        super.loadData();
        // The timed refresh runs only for real-time data with a non-zero interval.
        if (AppConfig.isRealTime && AppConfig.getRefreshInterval() != 0) {
            AppConfig.currentTime = System.currentTimeMillis();
            // A zero last refresh time is first set to now, so the first interval counts from this
            // call.
            if (AppConfig.lastRefreshTime == 0L) {
                AppConfig.lastRefreshTime = AppConfig.currentTime;
            }

            // The interval must have passed, the screen must be on, and either forceRefresh is set
            // or three more seconds have passed. Example: a 5 s interval needs 8000 ms elapsed, or
            // 5000 ms with forceRefresh.
            if (AppConfig.currentTime - AppConfig.lastRefreshTime >= (long) (AppConfig.getRefreshInterval() * 1000) && ScreenReceiver.screenOn && (this.forceRefresh || AppConfig.currentTime - AppConfig.lastRefreshTime >= (long) (AppConfig.getRefreshInterval() * 1000 + 3000))) {
                // The last refresh time is updated even when the request below is skipped, so the
                // next check waits again.
                AppConfig.lastRefreshTime = AppConfig.currentTime;
                // Skipped until the table holds cell data and the list is non-empty; an open
                // progress dialog is closed before sending.
                if (this.tableGrid.cellData != null && AppConfig.watchList.size() > 0) {
                    if (super.progressDialog != null && super.progressDialog.isShowing()) {
                        super.progressDialog.dismiss();
                    }

                    // Timed refreshes pass false to sendRequest, unlike setupContent and
                    // onRefresh.
                    this.autoRefresh = false;
                    this.forceRefresh = false;
                    code = AppConfig.getWatchCodes();
                    this.requestQuotes(code);
                }
            }
        }

        if (this.tableGrid != null) {
            // Redraws the table on every call, whether or not data changed.
            this.tableGrid.postInvalidate();
        }

        if (!AppConfig.isRealTime) {
            // In delayed mode the bottom tip is removed 10 s after its timer starts, and
            // tipVisible is cleared so it is not handled again.
            if (AppConfig.tipVisible) {
                AppConfig.currentTime = System.currentTimeMillis();
                if (AppConfig.tipStartTime == 0L) {
                    AppConfig.tipStartTime = AppConfig.currentTime;
                }

                if (AppConfig.currentTime - AppConfig.tipStartTime >= 10000L) {
                    AppConfig.tipStartTime = AppConfig.currentTime;
                    if (this.overlayFrame != null) {
                        this.overlayFrame.removeView(this.bottomTipView);
                    }

                    AppConfig.tipVisible = false;
                }
            }

            if (this.webView != null) {
                // The web view, when present, is scrolled to 6 dp horizontally on each call.
                this.webView.scrollTo(DensityUtil.dpToPx(6), 0);
            }
        }

        // The tip from setupContent or the delete menu disappears 10 s after the first loadData
        // call that follows its display, since both zero tipStartMs. Example: if that call sets
        // tipStartMs to t1, the tip is removed on the first call at or after t1 + 10000 ms.
        if (AppConfig.tipShown) {
            AppConfig.currentTime = System.currentTimeMillis();
            if (AppConfig.tipStartMs == 0L) {
                AppConfig.tipStartMs = AppConfig.currentTime;
            }

            if (AppConfig.currentTime - AppConfig.tipStartMs >= 10000L) {
                AppConfig.tipStartMs = AppConfig.currentTime;
                if (this.tipFrame != null) {
                    this.tipFrame.removeView(this.tipView);
                    if (AppSettings.launchCount < 5) {
                        AppSettings appSettings = new AppSettings(this.getApplication());
                        // While under five, each time a tip is removed, launchCount grows and flag 8
                        // is saved, so after five such removals the tip is no longer added in setupContent.
                        ++AppSettings.launchCount;
                        appSettings.save(8);
                        appSettings.close();
                    }
                }

                AppConfig.tipShown = false;
            }
        }

    }

    @Override
    public final void releaseResources() {
        // Parent resources are released first, then every container is emptied and every view
        // reference cleared; the table gets release() before being dropped, and stockNameMap is
        // set to null as well.
        super.releaseResources();
        if (this.topPartOne != null) {
            this.topPartOne.removeAllViews();
            this.topPartOne = null;
        }

        if (this.topPartTwo != null) {
            this.topPartTwo.removeAllViews();
            this.topPartTwo = null;
        }

        if (this.titleTextRow != null) {
            this.titleTextRow.removeAllViews();
            this.titleTextRow = null;
        }

        if (this.priceFrame != null) {
            this.priceFrame.removeAllViews();
            this.priceFrame = null;
        }

        if (this.tipFrame != null) {
            this.tipFrame.removeAllViews();
            this.tipFrame = null;
        }

        if (this.overlayFrame != null) {
            this.overlayFrame.removeAllViews();
            this.overlayFrame = null;
        }

        this.contentView = null;
        this.leftTitleText = null;
        this.rightTitleText = null;
        if (this.tableGrid != null) {
            this.tableGrid.release();
            this.tableGrid = null;
        }

        this.attributeNames = null;
        this.stockNameMap = null;
        this.priceView = null;
        this.bottomTipView = null;
        this.webView = null;
        this.tipView = null;
        this.tipText = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.tableGrid != null) {
            // Keys go to the table first, then to the base class, whose result is returned.
            this.tableGrid.onKey(keyCode);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int action = event.getAction();
        // Adding 0 leaves x unchanged; only y is shifted, by the status bar height.
        int orgLeftX = (int) event.getX() + 0;
        int orgTopY = (int) event.getY();
        int content_y = orgTopY - AppConfig.statusBarHeight;
        // Actions other than ACTION_DOWN, ACTION_UP and ACTION_MOVE are
        // ignored, yet true is still returned, so the event counts as consumed.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (this.tableGrid != null) {
                    this.tableGrid.onTouchDown(orgLeftX, content_y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.tableGrid != null) {
                    this.tableGrid.onTouchUp();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.tableGrid != null) {
                    this.tableGrid.onTouchMove(orgLeftX, content_y);
                }
        }

        return true;
    }

    /**
     * Real-time refresh: a type 27 request answered as id 402, whose rows carry no names, signed
     * the same way as the 401 request in setupContent.
     */
    private void requestQuotes(String code) {
        Hasher hasher = new Hasher();
        String hStr = hasher.hash(AppConfig.userId + "YOUR_SIGNING_SALT" + AppConfig.getTimestamp()).substring(0, 8).toUpperCase();
        this.sendRequest(new HttpRequest(AppConfig.rtWatchListUrl + "?type=27&stockid=0&stockidList=" + code + "&lang=" + AppConfig.language + "&a=1&u=" + AppConfig.userId + "&t=" + AppConfig.getTimestamp() + "&d=" + hStr, 402, this.pageId), this.autoRefresh);
    }

    private void requestPriceDetail(String code) {
        // Delayed list request: id 400 with DataType 2 and no signature; the codes and language go
        // straight into the query string.
        HttpRequest request = new HttpRequest(AppConfig.delayWatchListUrl + "?Symbol=" + code + "&DataType=2&Language=" + AppConfig.language, 400, this.pageId);
        this.sendRequest(request, this.autoRefresh);
    }
}
