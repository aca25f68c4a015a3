/*
 * Wraps the order number returned for a single placed order, read from the first cell of a
 * one-column response. print writes it without a trailing newline.
 */
package com.valletro.d.response;

import com.valletro.net.Described;
import java.io.PrintStream;

final class OrderIdResponse extends BaseResponse implements Described {

    public OrderIdResponse() {
        super(1);
    }

    @Override
    public String getOrderNo() {
        return (String) getObject(0, 0);
    }

    @Override
    public void print(final PrintStream pobjOut) {
        if (pobjOut == null) {
            return;
        }
        pobjOut.print("Order ID: " + getOrderNo());
    }

}
