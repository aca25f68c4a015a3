/*
 * Reads a login account record as a 13-column response. Account, user, session, trade-type and
 * server values come from fixed columns of the first row, while the date values use the current
 * record. print writes them out with the password masked.
 */
package com.valletro.d.response;

import com.valletro.net.RequestEncoder;
import java.io.PrintStream;
import java.util.Calendar;

final class AccountInfo extends BaseResponse implements RequestEncoder {

    public AccountInfo() {
        super(13);
    }

    @Override
    public String getAccountId() {
        return (String) getObject(0, 0);
    }

    /**
     * Column 2 parsed as a date-only "yyyy-MM-dd" value; null when the cell is missing or does not
     * parse.
     */
    private Calendar getExpiry() {
        return (Calendar) getTyped(getCurrentRecord(), 2, java.util.Calendar.class, "yyyy-MM-dd");
    }

    @Override
    public void print(final PrintStream pobjOut) {
        if (pobjOut == null) {
            return;
        }
        pobjOut.println("Account ID : " + getAccountId());
        pobjOut.println("MDPUser ID : " + getUserId());
        // The password column is never printed; a fixed mask is written in its place.
        pobjOut.println("MDFPassword: ********");
        pobjOut.println("Expiry     : " + (getExpiry() != null ? getExpiry().getTime() : ""));
        pobjOut.println("LastLogin  : " + (getLastLoginTime() != null ? getLastLoginTime().getTime() : ""));
        pobjOut.println("SessionID  : " + getSessionId());
        pobjOut.println("TradeTypeSupport  : " + (getObject(0, 7) == null ? "" : (String) getObject(0, 7)));
        pobjOut.println();
    }

    @Override
    public Calendar getLastLoginTime() {
        return (Calendar) getTyped(getCurrentRecord(), 2, Calendar.class, "yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public String getUserId() {
        return (String) getObject(0, 4);
    }

    /**
     * Returns an empty array rather than null when column 5 is missing, so callers can always
     * iterate over or clear the result.
     */
    @Override
    public char[] getPassword() {
        Object lobjPassword = getObject(0, 5);
        return lobjPassword != null ? ((String) lobjPassword).toCharArray() : new char[0];
    }

    @Override
    public String getSessionId() {
        Object lobjSessionID = getObject(0, 6);
        return lobjSessionID == null ? "" : (String) lobjSessionID;
    }

    @Override
    public String getSupportedTradeTypes() {
        Object lobjTradeTypes = getObject(0, 7);
        return lobjTradeTypes == null ? "" : (String) lobjTradeTypes;
    }
    
    @Override
    public String getTradingServer() {
        return (String) getObject(0, 10);
    }

}
