/*
 * Presents trade fills, one per row, with price and quantity read from the current record.
 * OrderDetail builds one from a table nested in an order row, and ResponseFactory creates one for
 * code 517. print walks every row and shows id, quantity, price, charge and a parsed timestamp.
 */
package com.valletro.d.response;

import com.valletro.net.Quote;
import java.io.PrintStream;
import java.util.Calendar;

final class TradeInfo extends BaseResponse implements Quote {

    @Override
    public float getPrice() {
        return getFloat(getCurrentRecord(), 2);
    }

    @Override
    public void print(final PrintStream pobjOut) {
        if (pobjOut == null) {
            return;
        }
        int lintRowNum = getRecordCount();
        for (int i = 0; i < lintRowNum; i++) {
            setCurrentRecord(i);
            pobjOut.println("TradeID      : " + (String) getObject(getCurrentRecord(), 1));
            pobjOut.println("Qty          : " + getQuantity());
            pobjOut.println("Price        : " + getPrice());
            pobjOut.println("Charge       : " + getDouble(getCurrentRecord(), 5));
            // Column 4 is parsed with the "yyyy-MM-dd HH:mm:ss" pattern and printed as a Date.
            pobjOut.println("C.Timestamp  : " + ((Calendar) getTyped(getCurrentRecord(), 4, Calendar.class, "yyyy-MM-dd HH:mm:ss")).getTime());
        }
    }

    @Override
    public long getQuantity() {
        return getLong(getCurrentRecord(), 3);
    }

}
