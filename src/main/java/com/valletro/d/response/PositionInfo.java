/*
 * Presents 14-column holding rows. Product, name, quantity, average price and source come from the
 * current record, along with committed, uncleared, T+1 and T+2 quantities used for printing and
 * for the available quantity. The numeric getters catch exceptions and fall back to 0. A missing
 * cell still gives Integer.MIN_VALUE, except for the committed quantity, which maps it to 0.
 */
package com.valletro.d.response;

import com.valletro.net.Snapshot;
import java.io.PrintStream;

final class PositionInfo extends BaseResponse implements Snapshot {

    public PositionInfo() {
        super(14);
    }

    /**
     * Only this helper turns the missing-cell value into 0, so an absent committed quantity does
     * not reduce the available quantity.
     */
    private int getCommittedQty() {
        int lintCommit = 0;
        try {
            lintCommit = getInt(getCurrentRecord(), 11);
            if (lintCommit == Integer.MIN_VALUE) {
                lintCommit = 0;
            }
        } catch (Exception ex) {
        }
        return lintCommit;
    }

    /**
     * A parse failure gives 0, but a missing cell passes through as Integer.MIN_VALUE; the T+1 and
     * T+2 helpers behave the same way.
     */
    private int getUnclearedQty() {
        int lintUncleared = 0;
        try {
            lintUncleared = getInt(getCurrentRecord(), 5);
        } catch (Exception e) {
        }
        return lintUncleared;
    }

    private int getT1Qty() {
        int lintT1Qty = 0;
        try {
            lintT1Qty = getInt(getCurrentRecord(), 12);
        } catch (Exception e) {
        }
        return lintT1Qty;
    }

    private int getT2Qty() {
        int lintT2Qty = 0;
        try {
            lintT2Qty = getInt(getCurrentRecord(), 13);
        } catch (Exception e) {
        }
        return lintT2Qty;
    }

    @Override
    public String getSymbol() {
        return (String) getObject(getCurrentRecord(), 1);
    }

    @Override
    public void print(final PrintStream pobjOut) {
        if (pobjOut == null) {
            return;
        }
        int lintRowNum = getRecordCount();
        // Holds this object's lock while moving the shared cursor and reading each row.
        synchronized (this) {
            for (int i = 0; i < lintRowNum; i++) {
                setCurrentRecord(i);
                pobjOut.println("Product Code : " + getSymbol());
                pobjOut.println("Product Name : " + getName());
                pobjOut.println("Qty          : " + getQuantity());
                pobjOut.println("Uncleared.Qty: " + getUnclearedQty());
                // Lot size has no getter and is read directly, so an unparseable cell throws here.
                pobjOut.println("Lot.Size     : " + getInt(getCurrentRecord(), 10));
                pobjOut.println("T+1          : " + getT1Qty());
                pobjOut.println("T+2          : " + getT2Qty());
                pobjOut.println();
            }
        }
    }

    @Override
    public String getName() {
        return (String) getObject(getCurrentRecord(), 2);
    }

    @Override
    public String getSource() {
        return (String) getObject(getCurrentRecord(), 9);
    }

    @Override
    public long getQuantity() {
        long quantity = 0;
        try {
            quantity = getLong(getCurrentRecord(), 3);
        } catch (Exception e) {
        }
        return quantity;
    }

    @Override
    public float getAveragePrice() {
        float price = 0;
        try {
            price = getFloat(getCurrentRecord(), 4);
        } catch (Exception e) {
        }
        return price;
    }

    /**
     * Quantity minus committed quantity: for example, "1000" and "300" give 700, and a missing
     * committed cell gives 1000.
     */
    @Override
    public long getAvailableQuantity() {
        long available = 0;
        try {
            available = getQuantity() - getCommittedQty();
        } catch (Exception ex) {
        }
        return available;
    }

}
