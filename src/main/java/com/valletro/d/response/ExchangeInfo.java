/*
 * Exposes exchange rows through getters that read the current record. print sets each row in turn,
 * so the getters see the row being printed, and the cursor ends on the last row.
 */
package com.valletro.d.response;

import com.valletro.net.Endpoint;
import java.io.PrintStream;

final class ExchangeInfo extends BaseResponse implements Endpoint {

    public ExchangeInfo() {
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
            pobjOut.println("Exchange Code         : " + getExchangeCode());
            pobjOut.println("Exchange Name         : " + getExchangeName());
            // Column 3 has no getter and is read directly, for printing only.
            pobjOut.println("Exchange Product Name : " + (String) getObject(getCurrentRecord(), 3));
            pobjOut.println();
        }
    }

    @Override
    public String getExchangeCode() {
        return (String) getObject(getCurrentRecord(), 1);
    }

    @Override
    public String getExchangeName() {
        return (String) getObject(getCurrentRecord(), 2);
    }

}
