/*
 * Lists currency rates, one per row. print moves the current record through every row and shows
 * the currency id, its rate, and whether it is the base currency.
 */
package com.valletro.d.response;

import com.valletro.net.CurrencyRateView;
import java.io.PrintStream;

final class CurrencyRateList extends BaseResponse implements CurrencyRateView {

    public CurrencyRateList() {
        super(6);
    }

    @Override
    public void print(final PrintStream pobjOut) {
        if (pobjOut == null) {
            return;
        }
        int lintRowNum = getRecordCount();
        for (int i = 0; i < lintRowNum; i++) {
            setCurrentRecord(i);
            pobjOut.println("Currency ID  : " + (String) getObject(getCurrentRecord(), 1));
            pobjOut.println("Currency Rate: " + getFloat(getCurrentRecord(), 2));
            // Only the exact text "Y" counts as base; a missing cell or any other value prints
            // false.
            pobjOut.println("Base Currency: " + "Y".equals((String) getObject(getCurrentRecord(), 3)));
        }
    }

}
