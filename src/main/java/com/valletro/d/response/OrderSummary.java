/*
 * Presents 17-column order summary rows through getters on the current record. print first writes
 * the inherited dump of error state and raw rows, then a readable block per row, leaving the
 * cursor on the last row.
 */
package com.valletro.d.response;

import com.valletro.net.TradeRecord;
import java.io.PrintStream;
import java.util.Calendar;

final class OrderSummary extends BaseResponse implements TradeRecord {

    public OrderSummary() {
        super(17);
    }

    @Override
    public String getSymbol() {
        return (String) getObject(getCurrentRecord(), 3);
    }

    @Override
    public void print(final PrintStream pobjOut) {
        if (pobjOut == null) {
            return;
        }
        // Writes toString with no line break after it, so the first row's block starts on the same
        // line.
        super.print(pobjOut);
        int lintRowNum = getRecordCount();
        for (int i = 0; i < lintRowNum; i++) {
            setCurrentRecord(i);
            pobjOut.println("OrderID      : " + getOrderNo());
            pobjOut.println("Product Code : " + getProductCode());
            pobjOut.println("Product Name : " + getProductName());
            pobjOut.println("Buy/Sell Ind : " + getSide());
            pobjOut.println("Qty          : " + getQuantity());
            pobjOut.println("Exec. Qty    : " + getFilledQuantity());
            pobjOut.println("Price        : " + getPrice());
            pobjOut.println("Status       : " + getStatusCode());
            pobjOut.println("C.Timestamp  : " + (getTradeTime() != null ? getTradeTime().getTime() : ""));
            pobjOut.println("Trade Type   : " + getTradeType());
            pobjOut.println();
        }
    }

    @Override
    public String getProductCode() {
        return (String) getObject(getCurrentRecord(), 1);
    }

    @Override
    public String getProductName() {
        return (String) getObject(getCurrentRecord(), 10);
    }

    @Override
    public char getSide() {
        // First character of column 2, or '0' when the cell is absent or empty.
        Character lobjSide = (Character) getTyped(getCurrentRecord(), 2, Character.class, 0);
        return lobjSide == null ? '0' : lobjSide;
    }

    @Override
    public float getPrice() {
        return getFloat(getCurrentRecord(), 4);
    }

    /**
     * Returns Integer.MIN_VALUE when the cell is missing and throws when it is not an integer;
     * getFilledQuantity behaves the same way.
     */
    @Override
    public int getQuantity() {
        return getInt(getCurrentRecord(), 5);
    }

    @Override
    public int getFilledQuantity() {
        return getInt(getCurrentRecord(), 6);
    }

    @Override
    public String getStatusCode() {
        return (String) getObject(getCurrentRecord(), 7);
    }

    @Override
    public String getOrderNo() {
        return (String) getObject(getCurrentRecord(), 8);
    }

    @Override
    public Calendar getTradeTime() {
        return (Calendar) getTyped(getCurrentRecord(), 9, Calendar.class, "yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public String getTradeType() {
        // A missing cell casts to null, and the NullPointerException from trim is caught, so the
        // result stays null; present text is trimmed.
        String lstrRemark = null;
        try {
            lstrRemark = ((String) getObject(getCurrentRecord(), 12)).trim();
        } catch (NullPointerException e) {
        }
        return lstrRemark;
    }
}
