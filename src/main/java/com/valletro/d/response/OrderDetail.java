/*
 * Presents 18-column order rows, reading product, side, quantities, price, status and time from
 * the current record. getAveragePrice and getTrades read the first row instead. getTrades turns a
 * nested table stored in that row into a TradeInfo, which is kept for later calls. print moves the
 * cursor through every row.
 */
package com.valletro.d.response;

import com.valletro.net.OrderRecord;
import com.valletro.net.Quote;
import java.io.PrintStream;
import java.util.Calendar;

final class OrderDetail extends BaseResponse implements OrderRecord {

    /**
     * Built on the first call to getTrades and reused after that. It stays null if building fails,
     * so the next call tries again.
     */
    private Quote cachedTrades;

    public OrderDetail() {
        super(18);
    }

    @Override
    public String getProductCode() {
        return (String) getObject(getCurrentRecord(), 0);
    }

    @Override
    public void print(final PrintStream pobjOut) {
        if (pobjOut == null) {
            return;
        }
        int lintRowNum = getRecordCount();
        for (int i = 0; i < lintRowNum; i++) {
            setCurrentRecord(i);
            pobjOut.println("OrderID      : " + getOrderNo());
            pobjOut.println("Product Code : " + getProductCode());
            pobjOut.println("Product Name : " + getProductName());
            pobjOut.println("Buy/Sell Ind : " + getSide());
            pobjOut.println("Qty          : " + getQuantity());
            pobjOut.println("Exec.Qty     : " + getExecutedQuantity());
            // Column 4 has no getter and is read directly.
            pobjOut.println("Out.Qty      : " + getLong(getCurrentRecord(), 4));
            pobjOut.println("Price        : " + getPrice());
            pobjOut.println("Status       : " + getStatusText());
            pobjOut.println("C.Timestamp  : " + (getOrderTime() != null ? getOrderTime().getTime() : ""));
            pobjOut.println("Lot Size     : " + getLotSize());
            pobjOut.println("Trade Type   : " + getTradeType());
            pobjOut.println("Trade detail --");
        }
    }

    @Override
    public String getProductName() {
        return (String) getObject(getCurrentRecord(), 13);
    }

    @Override
    public int getLotSize() {
        return getInt(getCurrentRecord(), 14);
    }

    @Override
    public char getSide() {
        // First character of column 1, or '0' when the cell is missing or empty.
        Character lobjSide = (Character) getTyped(getCurrentRecord(), 1, Character.class, 0);
        return lobjSide == null ? '0' : lobjSide;
    }

    @Override
    public float getPrice() {
        return getFloat(getCurrentRecord(), 2);
    }

    @Override
    public long getQuantity() {
        return getLong(getCurrentRecord(), 3);
    }

    @Override
    public long getExecutedQuantity() {
        return getLong(getCurrentRecord(), 5);
    }

    /**
     * Reads row 0 whatever the current record is. A parse failure gives 0, while a missing cell
     * gives Integer.MIN_VALUE as a float.
     */
    @Override
    public float getAveragePrice() {
        float lfltResult = 0;
        try {
            lfltResult = getFloat(0, 6);
        } catch (Exception e) {
            lfltResult = 0;
        }
        return lfltResult;
    }

    @Override
    public String getStatusText() {
        return (String) getObject(getCurrentRecord(), 7);
    }

    @Override
    public String getOrderNo() {
        return (String) getObject(getCurrentRecord(), 9);
    }

    @Override
    public Calendar getOrderTime() {
        return (Calendar) getTyped(getCurrentRecord(), 11, Calendar.class, "yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public String getRejectReason() {
        Object lobjAcc = getObject(getCurrentRecord(), 12);
        // A "-1" cell means no reason and yields an empty string; a missing cell yields null.
        return "-1".equals(lobjAcc) ? "" : (String) lobjAcc;
    }

    @Override
    public Quote getTrades() {
        if (cachedTrades == null) {
            try {
                // Object[][] matches neither conversion in getTyped, so the raw cell is returned
                // and cast. A missing cell gives null, which produces an empty TradeInfo that is
                // still cached.
                Object[][] records = (Object[][]) getTyped(0, 16, Object[][].class, null);
                Quote result = new TradeInfo();
                result.setRecords(records);
                cachedTrades = result;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return cachedTrades;
    }

    @Override
    public String getTradeType() {
        // Trimmed before returning; null passes through unchanged.
        String s = (String) getObject(getCurrentRecord(), 10);
        return s == null ? null : s.trim();
    }
}
