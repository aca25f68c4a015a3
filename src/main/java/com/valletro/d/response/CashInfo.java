/*
 * Presents cash balances with one row per currency. The getters read fixed columns of the current
 * record, and print walks every row by moving that cursor. After print the cursor stays on the
 * last row, so later getter calls read that row unless setCurrentRecord is called again.
 */
package com.valletro.d.response;

import com.valletro.net.CashInfoView;
import java.io.PrintStream;

final class CashInfo extends BaseResponse implements CashInfoView {

    public CashInfo() {
        super(15);
    }

    @Override
    public String getCurrencyId() {
        return (String) getObject(getCurrentRecord(), 1);
    }

    @Override
    public void print(final PrintStream pobjOut) {
        if (pobjOut == null) {
            return;
        }
        int lintRowNum = getRecordCount();
        for (int i = 0; i < lintRowNum; i++) {
            setCurrentRecord(i);
            pobjOut.println("Currency ID    : " + getCurrencyId());
            pobjOut.println("Total Cash     : " + getTotalCash());
            // A missing numeric cell prints as Integer.MIN_VALUE rather than blank, because the
            // getters return that value for absent cells.
            pobjOut.println("Currency Rate  : " + getFloat(getCurrentRecord(), 2));
            pobjOut.println("Uncleared Cash : " + getDouble(getCurrentRecord(), 5));
            pobjOut.println("T.Net Trade Amt: " + getDouble(getCurrentRecord(), 6));
            pobjOut.println("Available cash : " + getAvailableCash());
            pobjOut.println("Cash (Base)    : " + (String) getObject(getCurrentRecord(), 9));
            pobjOut.println("Unpresented    : " + getDouble(getCurrentRecord(), 8));
            pobjOut.println("Withdrawal Req : " + getDouble(getCurrentRecord(), 7));
            pobjOut.println("Reference      : " + (String) getObject(getCurrentRecord(), 10));
            pobjOut.println();
        }
    }
    
    @Override
    public double getTotalCash() {
        return getDouble(getCurrentRecord(), 4);
    }

    @Override
    public double getAvailableCash() {
        return getDouble(getCurrentRecord(), 3);
    }
}
