package com.valletro.d.response;

import java.io.PrintStream;

/**
 * 507 getCashInfo, one row (layout 0): c0 account id, c1 base currency, c2 ledger balance,
 * c3 settled cash, c4 unsettled cash, c5 market value of the holdings, c6 withdrawable cash,
 * c7 total cash, c8 buying power; amounts in the base currency.
 */
final class CashSummary extends BaseResponse implements com.valletro.net.CashInfo {

    public CashSummary() {
        super(9);
    }

    @Override
    public String getAccountId() {
        return (String) getObject(0, 0);
    }

    @Override
    public double getLedgerBalance() {
        return getDouble(0, 2);
    }

    @Override
    public double getSettledCash() {
        return getDouble(0, 3);
    }

    @Override
    public double getUnsettledCash() {
        return getDouble(0, 4);
    }

    @Override
    public double getMarketValue() {
        return getDouble(0, 5);
    }

    @Override
    public double getWithdrawableCash() {
        return getDouble(0, 6);
    }

    @Override
    public double getTotalCash() {
        return getDouble(0, 7);
    }

    @Override
    public double getBuyingPower() {
        return getDouble(0, 8);
    }

    @Override
    public void print(final PrintStream pobjOut) {
        if (pobjOut == null) {
            return;
        }
        pobjOut.println("Account ID     : " + getAccountId());
        pobjOut.println("Base Currency  : " + (String) getObject(0, 1));
        pobjOut.println("Ledger Balance : " + getLedgerBalance());
        pobjOut.println("Settled Cash   : " + getSettledCash());
        pobjOut.println("Unsettled Cash : " + getUnsettledCash());
        pobjOut.println("Market Value   : " + getMarketValue());
        pobjOut.println("Withdrawable   : " + getWithdrawableCash());
        pobjOut.println("Total Cash     : " + getTotalCash());
        pobjOut.println("Buying Power   : " + getBuyingPower());
        pobjOut.println();
    }
}
