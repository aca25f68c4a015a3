/*
 * Shows a stock top-list screen: a category selector row, a type selector below it, and a price
 * table filled from a server reply. Changing category or type, or receiving result code 102, sends
 * a request through loadStockCategory in real-time mode or loadCategory otherwise. onDataReceived
 * parses the reply, matched by request id 601 or 600, into cell strings, colors, row headers and
 * column widths for the PriceTable. loadData drives the periodic real-time refresh through the
 * shared AppConfig timestamps and the dataLoaded flag, then repaints the three custom views.
 * setupContent must run first, because it creates the views and column-name arrays that every
 * other method reads, and the static saved indices restore the selection when the screen is
 * reopened from StockSingleView.
 */
package com.valletro.dzh.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.valletro.android.bs.TradingSystemTradeView;
import com.valletro.android.bs.TradeController;
import com.valletro.android.controller.ActivityController;
import com.valletro.quote.AppConfig;
import com.valletro.quote.MarketConfig;
import com.valletro.quote.Navigator;
import com.valletro.quote.ScreenReceiver;
import com.valletro.quote.StockConfig;
import com.valletro.quote.ViewBounds;
import com.valletro.dzh.ctrl.ActiveDataController;
import com.valletro.dzh.ctrl.AttributesView;
import com.valletro.dzh.ctrl.ChartControl;
import com.valletro.dzh.ctrl.PriceTable;
import com.valletro.dzh.net.HttpRequest;
import com.valletro.dzh.net.HttpResponse;
import com.valletro.dzh.settings.AppSettings;
import com.valletro.dzh.util.DensityUtil;
import com.valletro.dzh.util.Hasher;
import com.valletro.dzh.util.StringUtils;

import java.util.ArrayList;

public class StockActiveTableView extends ActivityBase
{
    /**
     * Shared by all instances of the screen. setCategoryIndex writes it, and setupContent reads it
     * back only when the "from_string" extra equals "StockSingleView".
     */
    private static int savedCategoryIndex = 0;
    /**
     * Static copy of typeIndex, written by setTypeIndex and restored under the same "from_string"
     * condition as savedCategoryIndex.
     */
    private static int savedTypeIndex = 0;

    private FrameLayout partOne, partTwo, partThree, partFour;
    private RelativeLayout titleContainer2;
    private View mainView;
    private TextView leftTitleText2, rightTitleText;
    private PriceTable tableView;
    private String[] columnNames;
    private String[][] columnNamesByType;

    /**
     * Number of rows in the last parsed reply. onRowSelected ignores row taps while it is zero.
     * The 601 branch leaves it unchanged when the row segment is empty.
     */
    private int rowCount = 0;

    /**
     * Index into StockConfig.stockIds in real-time mode and into MarketConfig.marketIds otherwise.
     * It is also the selected item of attributesView.
     */
    private int categoryIndex = 0;
    /**
     * Selects the category id sent to the server and the column-name array, and picks how field 3
     * of each row is rendered. Only values 0 to 5 have a parsing branch.
     */
    private int typeIndex = 0;
    private FrameLayout priceFrameLayout;
    private View priceView = null;
    private FrameLayout popupParentLayout;
    private View popupView;
    private WebView webView = null;
    private AttributesView attributesView;
    private ChartControl secondaryView;
    private String fromString = null;
    /**
     * Passed as the second argument of sendRequest. User-driven loads set it to true, and the
     * periodic refresh in loadData sets it to false.
     */
    private boolean needsReload = true;
    /**
     * Set to true only after a 601 reply has been parsed, and cleared before a periodic or
     * code-102 reload. loadData waits on it so a new refresh is not sent while the previous one is
     * unanswered, unless an extra 3000 ms have passed.
     */
    private boolean dataLoaded = false;

    private void loadCategory(String marketName, String categoryType)
    {
        // Delayed-data request. Request id 600 routes the reply to the second branch of
        // onDataReceived, and pageId is the value set in initPageState.
        String paramsString = AppConfig.delayTop20Url + "?market_id=" + marketName + "&categoryID=" + categoryType + "&Language=" + AppConfig.language;
        final HttpRequest request = new HttpRequest(paramsString, 600, pageId);
        sendRequest(request, needsReload);
    }

    private void loadStockCategory(String marketName, String categoryType)
    {
        // d is the first 8 characters of the hash of user id, a fixed string and the timestamp,
        // upper-cased. It goes into the query next to u and t.
        Hasher hasher = new Hasher();
        String str = AppConfig.userId + "SALT_PLACEHOLDER" + AppConfig.getTimestamp();
        String d = hasher.hash(str).substring(0, 8).toUpperCase();
        String paramsString = AppConfig.rtTop20Url +
                "?type=" + 23 +
                "&stockid=" + marketName +
                "&category=" + categoryType +
                "&top=20" +
                "&lang=" + AppConfig.language +
                "&a=1&u=" + AppConfig.userId +
                "&t=" + AppConfig.getTimestamp() + "&d=" + d;
        // Request id 601 routes the reply to the first branch of onDataReceived, which expects
        // '#'-separated segments with the rows in the third one.
        final HttpRequest request = new HttpRequest(paramsString, 601, pageId);
        sendRequest(request, needsReload);
    }

    private void updateLeftTitle()
    {
        // In real-time mode the label shows the refresh setting chosen by
        // AppSettings.dataRefreshIndex. Delayed types 4 and 5 get infodelay15, and every other
        // delayed type gets infodelay.
        if (AppConfig.isRealTime)
            leftTitleText2.setText(AppConfig.dataRefreshAttributes[AppSettings.dataRefreshIndex]);
        else if (typeIndex == 4 || typeIndex == 5)
            leftTitleText2.setText(R.string.infodelay15);
        else
            leftTitleText2.setText(R.string.infodelay);
    }

    /**
     * Selecting the current index again does nothing, so re-tapping a category sends no duplicate
     * request. Unlike handleResult, this path does not clear dataLoaded.
     */
    public final void setCategoryIndex(int index)
    {
        if (index != categoryIndex)
        {
            needsReload = true;
            categoryIndex = index;
            savedCategoryIndex = categoryIndex;
            if (AppConfig.isRealTime)
            {
                // Setting lastRefreshTime 3000 ms in the future delays loadData's periodic refresh
                // to interval plus 3 s after this manual load. For example, with a 5 s interval
                // the next automatic request comes no earlier than 8 s later.
                AppConfig.lastRefreshTime = System.currentTimeMillis() + 3000L;
                loadStockCategory(StockConfig.stockIds[categoryIndex],
                        StockConfig.categories[typeIndex]);
            }
            else
            {
                loadCategory(MarketConfig.marketIds[categoryIndex], MarketConfig.categoryIds[typeIndex]);
            }
        }
    }

    /**
     * Only request code 102 is acted on. It reloads the current category and type with needsReload
     * set to true.
     */
    @Override
    public final void handleResult(final int requestCode, final Intent intent)
    {
        super.handleResult(requestCode, intent);

        switch (requestCode)
        {
            case 102:
                needsReload = true;
                if (AppConfig.isRealTime)
                {
                    // Pushing the refresh clock forward and clearing dataLoaded makes loadData
                    // wait for this reply, or for interval plus 3 s, before it sends its own
                    // request.
                    AppConfig.lastRefreshTime = System.currentTimeMillis()
                            + 3000L;
                    dataLoaded = false;
                    loadStockCategory(StockConfig.stockIds[categoryIndex],
                            StockConfig.categories[typeIndex]);
                }
                else
                {
                    loadCategory(MarketConfig.marketIds[categoryIndex], MarketConfig.categoryIds[typeIndex]);
                }
                break;
        }
    }

    /**
     * Each view that still exists gets the tap in content coordinates and decides for itself
     * whether the point hits it.
     */
    @Override
    public final void onTapEvent(final MotionEvent e)
    {
        super.onTapEvent(e);

        int x = (int) e.getX();
        // Subtracting the status bar height converts the screen coordinate into the coordinate
        // space of the content views, matching onTouchEvent.
        int y = (int) e.getY() - AppConfig.statusBarHeight;
        if (tableView != null) tableView.onTap(x, y);
        if (attributesView != null) attributesView.onTap(x, y);
        if (secondaryView != null) secondaryView.onTap(x, y);
    }

    /**
     * Parses the two reply formats into the same table layout. Column 0 holds field 1, column 1
     * holds field 2, column 2 depends on typeIndex, and field 0 becomes the row header. Any other
     * request id is ignored.
     */
    @Override
    public final void onDataReceived(HttpResponse obj)
    {
        if (obj.getRequestId() == 601)
        {
            String response = new String(obj.getData());

            // A reply shorter than 10 characters counts as empty, so the table is cleared and
            // shows its no-data state. dataLoaded stays false on this path.
            if (response.length() < 10)
            {
                tableView.clear();
                tableView.showNoData();
                return;
            }

            ArrayList<String> stocksResponse = StringUtils.split(response, "#");
            // Rows are in the third '#'-separated segment, so the reply needs at least three
            // segments. The rows inside it are separated by '='.
            String responseOrder = stocksResponse.get(2);
            if (responseOrder != null && responseOrder.length() > 0)
            {
                ArrayList<String> orders = StringUtils.split(responseOrder, "=");
                // The last '='-separated piece is not counted as a row. For example, a split into
                // three pieces yields two table rows.
                rowCount = orders.size() - 1;
                // The arrays are sized by the current column names, but columns 0 to 2 are written
                // directly, so every column-name array needs at least three entries.
                String[][] data = new String[rowCount][columnNames.length];
                String[][] topSection = new String[columnNames.length][];
                int[][] cellColor = new int[rowCount][columnNames.length];
                int[][] headColor = new int[columnNames.length][];

                // The header arrays hold one entry more than there are rows. Index 0 holds the
                // column title and row i is stored at i + 1; onRowSelected relies on this offset.
                String[] daihao = new String[rowCount + 1];
                // Filled only for types 0 and 1, where it becomes the row header of column 2.
                // colorIndex holds the matching per-row colors and follows the same index + 1
                // offset.
                String[] presentNum = new String[rowCount + 1];
                int[] colorIndex = new int[rowCount + 1];

                // Tracks the widest measured text per column, in pixels at AppConfig.textSize.
                // Column 0 is not measured here because it receives whatever width is left.
                int[] cellWidth = new int[columnNames.length];
                daihao[0] = getString(R.string.daihao);
                presentNum[0] = getString(R.string.shengdiebaifenbi);

                for (int i = 0; i < rowCount; i++)
                {
                    String stockResponse = orders.get(i);
                    ArrayList<String> properties = StringUtils.split(stockResponse, ";");
                    // Fields 4 to 6 are never visited on their own. They are read by position
                    // inside the j == 3 branch, so types 2 and 3 need at least 5 fields per row,
                    // type 1 needs 6 and type 0 needs 7.
                    for (int j = 0; j < properties.size(); j++)
                    {
                        if (j == 0)
                        {
                            daihao[i + 1] = properties.get(j);
                        }
                        else
                        {
                            if (j == 3)
                            {
                                // Types 4 and 5 show field 3 itself, colored by its sign, with "+"
                                // added when positive. For example, "1.25" becomes "+1.25" while
                                // "-0.5" is unchanged, and the width is measured with the sign
                                // included.
                                if (typeIndex == 4 || typeIndex == 5)
                                {
                                    data[i][2] = properties.get(j);
                                    double dVal = StringUtils.toDouble(properties.get(j));
                                    cellColor[i][2] = DensityUtil.changeColor(dVal);
                                    if (dVal > 0) data[i][2] = "+" + data[i][2];
                                    DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
                                    final float dataWidth = DensityUtil.measurePaint.measureText(data[i][2]);
                                    if (dataWidth > cellWidth[2])
                                        cellWidth[2] = (int) DensityUtil.measurePaint.measureText(data[i][2]);
                                }
                                else if (typeIndex == 2 || typeIndex == 3)
                                {
                                    // Types 2 and 3 show field 4 but take color and sign from
                                    // field 3. For example, field 3 "-0.8" with field 4 "3.10"
                                    // shows "3.10" in the negative color, while field 3 "0.8"
                                    // shows "+3.10".
                                    data[i][2] = (String) properties.get(4);
                                    double dVal = StringUtils.toDouble((String) properties.get(j));
                                    cellColor[i][2] = DensityUtil.changeColor(dVal);
                                    if (dVal > 0) data[i][2] = "+" + data[i][2];
                                    DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
                                    final float dataWidth = DensityUtil.measurePaint.measureText(data[i][2]);
                                    if (dataWidth > cellWidth[2])
                                        cellWidth[2] = (int) DensityUtil.measurePaint.measureText(data[i][2]);
                                }
                                else if (typeIndex == 1)
                                {
                                    // Type 1 shows field 5 in black. Field 4 becomes the signed,
                                    // colored header of column 2, and because header and cells
                                    // share column 2, its width must fit both texts.
                                    data[i][2] = (String) properties.get(5);
                                    cellColor[i][2] = Color.BLACK;
                                    DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
                                    final float dataWidth = DensityUtil.measurePaint.measureText(data[i][2]);
                                    if (dataWidth > cellWidth[2])
                                        cellWidth[2] = (int) DensityUtil.measurePaint.measureText(data[i][2]);
                                    presentNum[i + 1] = (String) properties.get(4);
                                    double dVal = StringUtils.toDouble(presentNum[i + 1]);
                                    colorIndex[i + 1] = DensityUtil.changeColor(dVal);
                                    if (dVal > 0) presentNum[i + 1] = "+" + presentNum[i + 1];

                                    DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
                                    final float presentWidth = DensityUtil.measurePaint.measureText(presentNum[i + 1]);
                                    if (presentWidth > cellWidth[2])
                                        cellWidth[2] = (int) DensityUtil.measurePaint.measureText(presentNum[i + 1]);
                                }
                                else if (typeIndex == 0)
                                {
                                    // Type 0 matches type 1 except that the black cell text comes
                                    // from field 6.
                                    data[i][2] = (String) properties.get(6);
                                    cellColor[i][2] = Color.BLACK;
                                    DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
                                    final float dataWidth = DensityUtil.measurePaint.measureText(data[i][2]);
                                    if (dataWidth > cellWidth[2])
                                        cellWidth[2] = (int) DensityUtil.measurePaint.measureText(data[i][2]);
                                    presentNum[i + 1] = (String) properties.get(4);
                                    double dVal = StringUtils.toDouble(presentNum[i + 1]);
                                    colorIndex[i + 1] = DensityUtil.changeColor(dVal);
                                    if (dVal > 0) presentNum[i + 1] = "+" + presentNum[i + 1];

                                    DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
                                    final float presentWidth = DensityUtil.measurePaint.measureText(presentNum[i + 1]);
                                    if (presentWidth > cellWidth[2])
                                        cellWidth[2] = (int) DensityUtil.measurePaint.measureText(presentNum[i + 1]);
                                }
                            }
                            else if (j == 2)
                            {
                                data[i][1] = (String) properties.get(2);

                                DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
                                final float dataWidth = DensityUtil.measurePaint.measureText(data[i][1]);
                                if (dataWidth > cellWidth[1])
                                    cellWidth[1] = (int) DensityUtil.measurePaint.measureText(data[i][1]);

                                // Here j is 2, so this colors column 1, the same column that
                                // received field 2 above.
                                cellColor[i][j - 1] = Color.BLACK;
                            }
                            else if (j == 1)
                            {
                                data[i][0] = (String) properties.get(j);
                                cellColor[i][0] = Color.BLACK;
                            }
                        }
                    }
                }

                // 8 px of padding is added after measuring, before the 80 dp minimum is applied,
                // so a column whose text is narrower than the minimum ends up exactly 80 dp wide.
                cellWidth[2] = cellWidth[2] + 8;
                cellWidth[1] = cellWidth[1] + 8;
                //设置最小宽度为80dp
                if (cellWidth[2] < DensityUtil.dpToPx(80))
                {
                    cellWidth[2] = DensityUtil.dpToPx(80);
                }
                if (cellWidth[1] < DensityUtil.dpToPx(80))
                {
                    cellWidth[1] = DensityUtil.dpToPx(80);
                }
                // Column 0 takes the remaining content width, so the three columns add up to
                // contentBounds.width. For example, 720 px of content with columns 1 and 2 at 200
                // px each leaves 320 px for column 0.
                cellWidth[0] = AppConfig.contentBounds.width - cellWidth[1] - cellWidth[2];

                //填充数据和宽度
                if (typeIndex == 1 || typeIndex == 0)
                {
                    topSection[0] = daihao;
                    topSection[2] = presentNum;
                    headColor[2] = colorIndex;

                    tableView.clear();
                    tableView.setColumnWidths(cellWidth);
                    tableView.setCells(data, cellColor);
                    tableView.setRowHeaders(topSection, headColor);
                }
                else
                {
                    topSection[0] = daihao;
                    tableView.clear();
                    tableView.setColumnWidths(cellWidth);
                    tableView.setCells(data, cellColor);
                    tableView.setRowHeaders(topSection, null);
                }
            }
            // Also set when the row segment is empty, in which case the table keeps its previous
            // contents.
            dataLoaded = true;
        }
        else if (obj.getRequestId() == 600) {
            String response = new String(obj.getData());
            if (response.length() < 10) {
                tableView.clear();
                tableView.showNoData();
                return;
            }

            // In this format every '#'-separated piece is one row. There is no leading segment and
            // no trailing piece is dropped, so rowCount equals the number of pieces.
            ArrayList<String> stocksResponse = StringUtils.split(response, "#");
            rowCount = stocksResponse.size();
            String[][] data = new String[rowCount][columnNames.length];
            String[][] topSection = new String[columnNames.length][];
            int[][] cellColor = new int[rowCount][columnNames.length];
            int[][] headColor = new int[columnNames.length][];

            String[] daihao = new String[rowCount + 1];//代号
            String[] presentNum = new String[rowCount + 1];//升跌百分比
            int[] colorIndex = new int[rowCount + 1];

            int[] cellWidth = new int[columnNames.length];//列宽
            daihao[0] = getString(R.string.daihao);
            presentNum[0] = getString(R.string.shengdiebaifenbi);

            for (int i = 0; i < rowCount; i++) {
                String stockResponse = stocksResponse.get(i);
                ArrayList<String> properties = StringUtils.split(stockResponse, ";");
                for (int j = 0; j < properties.size(); j++) {
                    if (j == 0) {
                        daihao[i + 1] = properties.get(j);
                    } else if (j == 7) {
                        // Field 7 sets the right-hand title only in delayed mode. Each row
                        // overwrites it, so the last row's value is the one shown.
                        if (!AppConfig.isRealTime) rightTitleText.setText(properties.get(j));
                    } else if (j == 4 || j == 5 || j == 6) {
                        //don't care
                    } else if (j == 3) {
                        // The column 2 rules per typeIndex are the same as in the 601 branch, and
                        // the row field-count requirements are the same too.
                        if (typeIndex == 4 || typeIndex == 5) {
                            data[i][2] = properties.get(j);
                            double dVal = StringUtils.toDouble(properties.get(j));
                            cellColor[i][2] = DensityUtil.changeColor(dVal);
                            if (dVal > 0) data[i][2] = "+" + data[i][2];
                            DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
                            final float dataWidth = DensityUtil.measurePaint.measureText(data[i][2]);
                            if (dataWidth > cellWidth[2])
                                cellWidth[2] = (int) DensityUtil.measurePaint.measureText(data[i][2]);
                        } else if (typeIndex == 2 || typeIndex == 3)
                        {
                            data[i][2] = (String) properties.get(4);
                            double dVal = StringUtils.toDouble((String) properties.get(j));
                            cellColor[i][2] = DensityUtil.changeColor(dVal);
                            if (dVal > 0) data[i][2] = "+" + data[i][2];
                            DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
                            final float dataWidth = DensityUtil.measurePaint.measureText(data[i][2]);
                            if (dataWidth > cellWidth[2])
                                cellWidth[2] = (int) DensityUtil.measurePaint.measureText(data[i][2]);
                        } else if (typeIndex == 1) {
                            data[i][2] = (String) properties.get(5);
                            cellColor[i][2] = Color.BLACK;
                            DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
                            final float dataWidth = DensityUtil.measurePaint.measureText(data[i][2]);
                            if (dataWidth > cellWidth[2])
                                cellWidth[2] = (int) DensityUtil.measurePaint.measureText(data[i][2]);
                            presentNum[i + 1] = (String) properties.get(4);
                            double dVal = StringUtils.toDouble(presentNum[i + 1]);
                            colorIndex[i + 1] = DensityUtil.changeColor(dVal);
                            if (dVal > 0) presentNum[i + 1] = "+" + presentNum[i + 1];

                            DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
                            final float presentWidth = DensityUtil.measurePaint.measureText(presentNum[i + 1]);
                            if (presentWidth > cellWidth[2])
                                cellWidth[2] = (int) DensityUtil.measurePaint.measureText(presentNum[i + 1]);
                        } else if (typeIndex == 0) {
                            data[i][2] = (String) properties.get(6);
                            cellColor[i][2] = Color.BLACK;
                            DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
                            final float dataWidth = DensityUtil.measurePaint.measureText(data[i][2]);
                            if (dataWidth > cellWidth[2])
                                cellWidth[2] = (int) DensityUtil.measurePaint.measureText(data[i][2]);
                            presentNum[i + 1] = (String) properties.get(4);
                            double dVal = StringUtils.toDouble(presentNum[i + 1]);
                            colorIndex[i + 1] = DensityUtil.changeColor(dVal);
                            if (dVal > 0) presentNum[i + 1] = "+" + presentNum[i + 1];

                            DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
                            final float presentWidth = DensityUtil.measurePaint.measureText(presentNum[i + 1]);
                            if (presentWidth > cellWidth[2])
                                cellWidth[2] = (int) DensityUtil.measurePaint.measureText(presentNum[i + 1]);
                        }
                    } else if (j == 2) {
                        // Column 1 is measured the same way as in the 601 branch. This branch
                        // never sets dataLoaded, which only the real-time refresh in loadData
                        // reads.
                        data[i][1] = (String) properties.get(2);

                        DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
                        final float dataWidth = DensityUtil.measurePaint.measureText(data[i][1]);
                        if (dataWidth > cellWidth[1])
                            cellWidth[1] = (int) DensityUtil.measurePaint.measureText(data[i][1]);

                        cellColor[i][j - 1] = Color.BLACK;
                    } else if (j == 1) {
                        data[i][0] = (String) properties.get(j);
                        cellColor[i][0] = Color.BLACK;
                    }
                }
            }

            // Same padding, minimum width and remaining-width rule as the 601 branch, so both
            // formats produce the same column layout.
            cellWidth[2] = cellWidth[2] + 8;
            cellWidth[1] = cellWidth[1] + 8;
            //设置最小宽度为80dp
            if (cellWidth[2] < DensityUtil.dpToPx(80)) {
                cellWidth[2] = DensityUtil.dpToPx(80);
            }

            if (cellWidth[1] < DensityUtil.dpToPx(80)) {
                cellWidth[1] = DensityUtil.dpToPx(80);
            }

            cellWidth[0] = AppConfig.contentBounds.width - cellWidth[1] - cellWidth[2];

            //填充数据和列宽
            if (typeIndex == 1 || typeIndex == 0) {
                topSection[0] = daihao;
                topSection[2] = presentNum;
                headColor[2] = colorIndex;

                tableView.clear();
                tableView.setColumnWidths(cellWidth);
                tableView.setCells(data, cellColor);
                tableView.setRowHeaders(topSection, headColor);
            } else {
                topSection[0] = daihao;
                tableView.clear();
                tableView.setColumnWidths(cellWidth);
                tableView.setCells(data, cellColor);
                tableView.setRowHeaders(topSection, null);
            }
        }
    }

    /**
     * The pageId of 900 is passed with every HttpRequest built by the load methods. Item 102 is
     * added without a label, and 102 is also the request code handled in handleResult.
     */
    @Override
    public final void initPageState()
    {
        pageId = 900;
        super.addMenuItem(103, getResources().getString(R.string.active_stock));
        super.addMenuItem(102, (Object) null);
        super.addMenuItem(101, (Object) null);
    }

    @Override
    public final void setupContent()
    {
        // Builds the four parts top to bottom: the category selector, the type selector, a title
        // row and the price table. It then sends the first request for the current indices.
        super.setupContent();
        super.setFooterIndex(2);
        super.setLastIntent(super.createIntent(TradingSystemTradeView.class));

        Bundle bundle = getIntent().getExtras();
        // Saved indices are restored only when returning from StockSingleView, which onRowSelected
        // opens. Any other entry starts at index 0 for both.
        if (bundle != null)
        {
            fromString = bundle.getString("from_string");
            if (fromString != null && fromString.equals("StockSingleView"))
            {
                categoryIndex = savedCategoryIndex;
                typeIndex = savedTypeIndex;
            }
        }

        titleBar = (ActiveDataController) super.getTitleView();
        mainView = inflateLayout(R.layout.main_four_part_layout);

        partOne = (FrameLayout) mainView.findViewById(R.id.main_part_one);
        partOne.setBackgroundColor(Color.WHITE);
        // The type selector's top offset uses attributesView.viewHeight, so attributesView must be
        // created before secondaryView.
        attributesView = new AttributesView(this, AppConfig.titleGroundImg.getHeight());
        attributesView.setItems(getApplication().getResources().getStringArray(
                R.array.attributes_Active));
        partOne.addView(attributesView);

        partTwo = (FrameLayout) mainView.findViewById(R.id.main_part_two);
        partTwo.setBackgroundColor(Color.WHITE);
        secondaryView = new ChartControl(this, AppConfig.titleGroundImg.getHeight() + attributesView.viewHeight);
        partTwo.addView(secondaryView);

        partThree = (FrameLayout) mainView.findViewById(R.id.main_part_three);
        partThree.setBackgroundColor(Color.WHITE);
        titleContainer2 = (RelativeLayout) inflateLayout(R.layout.main_container_titletext_view);
        leftTitleText2 = (TextView) titleContainer2
                .findViewById(R.id.main_container_titletext_view_lefttext);
        rightTitleText = (TextView) titleContainer2
                .findViewById(R.id.main_container_titletext_view_righttext);
        updateLeftTitle();
        leftTitleText2.setTextColor(Color.BLACK);
        rightTitleText.setTextColor(Color.BLACK);
        partThree.addView(titleContainer2);

        partFour = (FrameLayout) mainView.findViewById(R.id.main_part_four);
        // The table's height is the content height minus the heights of both selector views, and
        // its top offset adds a scaled 78 to the title image height.
        tableView = new PriceTable(this, new ViewBounds(AppConfig.contentBounds.x, AppConfig.contentBounds.y,
                AppConfig.contentBounds.width, AppConfig.contentBounds.height - attributesView.viewHeight - secondaryView.viewHeight),
                AppConfig.contentRows,
                AppConfig.titleGroundImg.getHeight() + DensityUtil.scaleHeight(78));
        tableView.init();
        tableView.setStyle(AppConfig.tableStyle);

        // Positions do not map to resource numbers one to one. Entries 0 to 5 serve the six types,
        // and entries 6 and 7 serve delayed types 4 and 5.
        columnNamesByType = new String[8][];
        columnNamesByType[0] = getApplication().getResources().getStringArray(R.array.attributes_Stock_Active4);
        columnNamesByType[1] = getApplication().getResources().getStringArray(R.array.attributes_Stock_Active5);
        columnNamesByType[2] = getApplication().getResources().getStringArray(R.array.attributes_Stock_Active2);
        columnNamesByType[3] = getApplication().getResources().getStringArray(R.array.attributes_Stock_Active3);
        columnNamesByType[4] = getApplication().getResources().getStringArray(R.array.attributes_Stock_Active0);
        columnNamesByType[5] = getApplication().getResources().getStringArray(R.array.attributes_Stock_Active1);
        columnNamesByType[6] = getApplication().getResources().getStringArray(R.array.attributes_Stock_Active6);
        columnNamesByType[7] = getApplication().getResources().getStringArray(R.array.attributes_Stock_Active7);

        // In delayed mode, types 4 and 5 use entries 6 and 7. setTypeIndex repeats this rule, so
        // both places must change together.
        if ((!AppConfig.isRealTime) && (typeIndex == 4 || typeIndex == 5))
            columnNames = columnNamesByType[typeIndex + 2];
        else
            columnNames = columnNamesByType[typeIndex];
        tableView.setColumnNames(columnNames);
        // The table starts without cells until the first reply arrives. loadData's periodic
        // refresh checks cellData and waits until it is filled.
        tableView.setCells(null, null);

        priceView = inflateLayout(R.layout.simple_price_view_layout);
        priceFrameLayout = (FrameLayout) priceView.findViewById(R.id.price_framelayout);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The wrapper's height is fixed to the table's own viewHeight instead of wrapping its
        // content.
        lp.height = tableView.viewHeight;

        priceView.setLayoutParams(lp);

        super.getContentContainer().setBackgroundColor(Color.WHITE);
        priceFrameLayout.addView(tableView);
        partFour.setBackgroundColor(Color.WHITE);
        partFour.addView(priceView);

        super.showContent(mainView);

        // The initial load pushes lastRefreshTime 3 s ahead in real-time mode, like
        // setCategoryIndex, so the first automatic refresh comes at least interval plus 3 s later.
        if (AppConfig.isRealTime)
        {
            needsReload = true;
            AppConfig.lastRefreshTime = System.currentTimeMillis() + 3000L;
            loadStockCategory(
                    StockConfig.stockIds[categoryIndex],
                    StockConfig.categories[typeIndex]);
        }
        else
        {
            needsReload = true;
            loadCategory(MarketConfig.marketIds[categoryIndex], MarketConfig.categoryIds[typeIndex]);
        }

        // The selectors are set after the request so they reflect indices restored from the static
        // fields.
        attributesView.setSelectedIndex(categoryIndex);
        secondaryView.setSelectedIndex(typeIndex);
    }

    /**
     * Same flow as setCategoryIndex, and it additionally refreshes the left title and swaps the
     * column names because both depend on the type.
     */
    public final void setTypeIndex(int index)
    {
        if (index != typeIndex)
        {
            needsReload = true;
            typeIndex = index;
            savedTypeIndex = typeIndex;
            if (AppConfig.isRealTime)
            {
                AppConfig.lastRefreshTime = System.currentTimeMillis() + 3000L;
                loadStockCategory(
                        StockConfig.stockIds[categoryIndex],
                        StockConfig.categories[typeIndex]);
            }
            else
            {
                loadCategory(MarketConfig.marketIds[categoryIndex], MarketConfig.categoryIds[typeIndex]);
            }

            updateLeftTitle();

            // Uses the same column-name rule as setupContent. The names are replaced on the
            // existing table, while its cells remain until the new reply is parsed.
            if ((!AppConfig.isRealTime) && (typeIndex == 4 || typeIndex == 5))
                columnNames = columnNamesByType[typeIndex + 2];
            else
                columnNames = columnNamesByType[typeIndex];
            tableView.setColumnNames(columnNames);
        }
    }

    @Override
    protected final ActivityController createViewBuilder()
    {
        return new TradeController();
    }

    /**
     * Each call may send a periodic real-time refresh, then repaints the custom views. In delayed
     * mode it also times out the tip and nudges the web view.
     */
    @Override
    public final void loadData()
    {

        super.loadData();

        // Periodic refresh in real-time mode
        if (AppConfig.isRealTime && AppConfig.getRefreshInterval() != 0)
        {

            AppConfig.currentTime = System.currentTimeMillis();
            // The first call only seeds the clock, so the first automatic refresh waits a full
            // interval.
            if (AppConfig.lastRefreshTime == 0)
                AppConfig.lastRefreshTime = AppConfig.currentTime;

            // A refresh needs the interval to have elapsed, the screen to be on, and either the
            // last reply parsed or 3 s extra waited. For example, with a 5 s interval it fires at
            // 5000 ms if dataLoaded is true, otherwise at 8000 ms.
            if (AppConfig.currentTime - AppConfig.lastRefreshTime >= AppConfig.getRefreshInterval() * 1000
                    && ScreenReceiver.screenOn
                    && (dataLoaded || AppConfig.currentTime - AppConfig.lastRefreshTime >= AppConfig.getRefreshInterval() * 1000
                            + 3000))
            {

                // The clock is reset even when no request follows below, so a table without data
                // skips this whole interval.
                AppConfig.lastRefreshTime = AppConfig.currentTime;

                if (tableView.cellData != null)
                {
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                    // Periodic refreshes pass false to sendRequest, unlike user-driven loads. The
                    // progress dialog is dismissed first.
                    needsReload = false;
                    dataLoaded = false;
                    loadStockCategory(
                            StockConfig.stockIds[categoryIndex],
                            StockConfig.categories[typeIndex]);
                }
            }
        }
        if (tableView != null)
        {
            tableView.postInvalidate();
        }
        if (attributesView != null)
        {
            attributesView.postInvalidate();
        }
        if (secondaryView != null)
        {
            secondaryView.postInvalidate();
        }

        // In delayed mode a visible tip is hidden 10000 ms after the first call that saw it.
        // tipStartTime is seeded on that first call and reset when the tip is removed.
        if (!AppConfig.isRealTime)
        {
            if (AppConfig.tipVisible)
            {
                AppConfig.currentTime = System.currentTimeMillis();
                if (AppConfig.tipStartTime == 0)
                    AppConfig.tipStartTime = AppConfig.currentTime;
                if (AppConfig.currentTime - AppConfig.tipStartTime >= 10000L)
                {
                    AppConfig.tipStartTime = AppConfig.currentTime;
                    if (popupParentLayout != null)
                    {
                        popupParentLayout.removeView(popupView);
                    }
                    AppConfig.tipVisible = false;
                }

            }

            if (webView != null)
            {
                // Scrolls the web view horizontally by 6 dp on every call while it exists.
                webView.scrollTo(DensityUtil.dpToPx(6), 0);
            }
        }

    }

    // Opens the detail page of the selected stock
    @Override
    public final void onRowSelected()
    {
        // Does nothing before any rows are loaded, or after releaseResources has cleared the
        // table.
        if (tableView == null || rowCount == 0)
        {
            return;
        }
        Bundle b = new Bundle();
        // Column 0 of the table data holds the daihao row headers with the title at index 0, so
        // the selected row's code is at selected row + 1.
        b.putString("symbol", tableView.getTableData()[0][tableView
                .getSelectedRow() + 1]);
        b.putString("back_string", getString(R.string.active_stock));

        Navigator.open(StockActiveTableView.this,
                StockSingleView.class, b, false);
    }

    @Override
    public final void releaseResources()
    {
        // Children are removed from each container and every view reference is dropped. After
        // this, the null checks in the event handlers turn them into no-ops.
        super.releaseResources();

        if (partThree != null)
        {
            partThree.removeAllViews();
            partThree = null;
        }
        if (partFour != null)
        {
            partFour.removeAllViews();
            partFour = null;
        }
        if (titleContainer2 != null)
        {
            titleContainer2.removeAllViews();
            titleContainer2 = null;
        }
        if (partOne != null)
        {
            partOne.removeAllViews();
            partOne = null;
        }
        if (partTwo != null)
        {
            partTwo.removeAllViews();
            partTwo = null;
        }

        if (priceFrameLayout != null)
        {
            priceFrameLayout.removeAllViews();
            priceFrameLayout = null;
        }

        if (popupParentLayout != null)
        {
            popupParentLayout.removeAllViews();
            popupParentLayout = null;
        }

        mainView = null;

        if (attributesView != null)
        {
            attributesView.release();
            attributesView = null;
        }

        if (secondaryView != null)
        {
            secondaryView.release();
            secondaryView = null;
        }

        leftTitleText2 = null;
        rightTitleText = null;
        if (tableView != null)
        {
            tableView.release();
            tableView = null;
        }
        columnNames = null;
        columnNamesByType = null;
        priceView = null;
        popupView = null;
        webView = null;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The table sees every key before the base class handles it.
        if (tableView != null)
        {
            tableView.onKey(keyCode);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The base class result is ignored, and this method always returns true, so every touch
        // event is consumed here.
        super.onTouchEvent(event);
        int eventAction = event.getAction();

        int x = (int) event.getX();
        int y = (int) event.getY();

        x = x + 0;
        // Same status-bar correction as onTapEvent, so touch and tap coordinates agree.
        y = y - AppConfig.statusBarHeight;

        switch (eventAction)
        {
            case MotionEvent.ACTION_DOWN:
                if (tableView != null)
                {
                    tableView.onTouchDown(x, y);
                }
                if (attributesView != null)
                {
                    attributesView.onTouchDown(x, y);
                }
                if (secondaryView != null)
                {
                    secondaryView.onTouchDown(x, y);
                }
                break;

            // Only the table receives move events. The two selectors get down and up events only.
            case MotionEvent.ACTION_MOVE:
                if (tableView != null)
                {
                    tableView.onTouchMove(x, y);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (tableView != null)
                {
                    tableView.onTouchUp();
                }
                if (attributesView != null)
                {
                    attributesView.onTouchUp();
                }
                if (secondaryView != null)
                {
                    secondaryView.onTouchUp();
                }

                break;
        }
        return true;
    }

}
