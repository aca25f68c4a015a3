/*
 * Orders IPO items by accumulated percent change, highest first unless the activity's
 * sortAccPerchangeAscending is set. The flag is read on each compare, so flipping it changes the
 * next sort.
 */
package com.valletro.dzh;

import java.util.Comparator;

final class IpoChangeRateComparator implements Comparator {
    final IPOListActivity activity;

    IpoChangeRateComparator(IPOListActivity iPOListActivity) {
        super();
        this.activity = iPOListActivity;
    }

    @Override
    public final int compare(Object first, Object second) {
        com.valletro.android.model.IpoItem left = (com.valletro.android.model.IpoItem)first;
        com.valletro.android.model.IpoItem right = (com.valletro.android.model.IpoItem)second;
        float leftRate = 0f;
        float rightRate = 0f;
        try {
            // "N/A" stays at 0 and sorts as if unchanged. Other text loses its percent sign before
            // parsing, e.g. "-3.2%" becomes -3.2.
            if(!left.getAccumulatedPctChange().equals("N/A")) {
                leftRate = Float.parseFloat(left.getAccumulatedPctChange().replace("%", ""));
            }

            if(!right.getAccumulatedPctChange().equals("N/A")) {
                rightRate = Float.parseFloat(right.getAccumulatedPctChange().replace("%", ""));
            }

            if(leftRate > rightRate) {
                return (!this.activity.sortAccPerchangeAscending) ? -1 : 1;
            }

            if(leftRate < rightRate) {
                return (!this.activity.sortAccPerchangeAscending) ? 1 : -1;
            }
        }

        catch(Exception e) {
            // Any exception, such as from unparsable text, makes the pair compare as equal.
            e.printStackTrace();
            return 0;
        }

        return 0;
    }
}
