/*
 * Reads the session id from column 0 of the current record and prints it; with no rows, it returns
 * null and prints "null".
 */
package com.valletro.d.response;

import com.valletro.net.Titled;
import java.io.PrintStream;

public final class SessionInfo extends BaseResponse implements Titled {

    @Override
    public String getSessionId() {
        return (String) getObject(getCurrentRecord(), 0);
    }

    @Override
    public void print(final PrintStream pobjOut) {
        if (pobjOut == null) {
            return;
        }
        pobjOut.println("Session ID             : " + getSessionId());
    }

}
