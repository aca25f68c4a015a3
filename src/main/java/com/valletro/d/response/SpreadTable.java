/*
 * Builds a price-to-spread lookup from the first row of the response, where each cell holds a
 * price level and a spread separated by a tab. setRecords fills two parallel arrays. The bid and
 * ask lookups return the spread of the first level, in row order, that the price falls under.
 * setRecords must have run with a non-null first row before either lookup, because the arrays are
 * created there.
 */
package com.valletro.d.response;

import com.valletro.net.SpreadTableView;
import java.io.PrintStream;

final class SpreadTable extends BaseResponse implements SpreadTableView {

    /**
     * Parallel arrays: spreadValues[i] goes with priceLevels[i].
     */
    private float[] priceLevels;
    private float[] spreadValues;

    @Override
    public float getBidSpread(final float pfltInput) {
        // Zero and negative prices give 0. Otherwise a price equal to a level matches that level:
        // with levels 0.25 and 0.5 and spreads 0.001 and 0.005, a bid at 0.25 gives 0.001, and any
        // price above 0.5 gives 0.
        if (pfltInput <= 0) {
            return 0F;
        }
        int lintNum = priceLevels.length;
        for (int i = 0; i < lintNum; i++) {
            if (pfltInput <= priceLevels[i]) {
                return spreadValues[i];
            }
        }
        return 0F;
    }

    @Override
    public void print(final PrintStream pobjOut) {
        if (pobjOut == null) {
            return;
        }
        int lintColNum = priceLevels == null ? 0 : priceLevels.length;
        float lfltPrice;
        for (int j = 0; j < lintColNum; j++) {
            if (priceLevels != null && j < priceLevels.length) {
                lfltPrice = priceLevels[j];
            } else {
                lfltPrice = -1;
            }
            pobjOut.println("Price: " + lfltPrice + " Bid Spread: " + getBidSpread(lfltPrice) + " Ask Spread:" + getAskSpread(lfltPrice));
        }
    }

    @Override
    public void setRecords(final Object[][] pobjRecord) {
        super.setRecords(pobjRecord);
        if (pobjRecord == null || pobjRecord[0] == null) {
            return;
        }
        int lintNum = pobjRecord[0].length;
        priceLevels = new float[lintNum];
        spreadValues = new float[lintNum];
        for (int i = 0; i < lintNum; i++) {
            // A cell without a tab is skipped and leaves 0 in both arrays at that index; the text
            // on each side of the tab must parse as a float.
            String strRow = pobjRecord[0][i].toString();
            int lintTabIndex = strRow.indexOf('\t');
            if (lintTabIndex != -1) {
                String lstrLeft = strRow.substring(0, lintTabIndex);
                String lstrRight = strRow.substring(lintTabIndex + 1, strRow.length());
                priceLevels[i] = Float.parseFloat(lstrLeft);
                spreadValues[i] = Float.parseFloat(lstrRight);
            }
        }
    }

    @Override
    public float getAskSpread(final float pfltInput) {
        // Unlike the bid lookup, the comparison is strict, so a price equal to a level uses the
        // next one: with the levels above, an ask at 0.25 gives 0.005. Only negative prices return
        // 0 early.
        if (pfltInput < 0) {
            return 0F;
        }
        int lintNum = priceLevels.length;
        for (int i = 0; i < lintNum; i++) {
            if (pfltInput < priceLevels[i]) {
                return spreadValues[i];
            }
        }
        return 0F;
    }
}
