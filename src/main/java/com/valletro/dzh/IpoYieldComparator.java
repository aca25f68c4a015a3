/*
 * Orders IPO items by first-day change, highest first unless the activity's sortFirstDayAscending
 * is set. Values that cannot be parsed become NaN and are handled apart from real numbers.
 */
package com.valletro.dzh;

import java.util.Comparator;

final class IpoYieldComparator implements Comparator {
    final IPOListActivity activity;

    IpoYieldComparator(IPOListActivity aactivity) {
        super();
        this.activity = aactivity;
    }

    @Override
    public final int compare(Object first, Object second) {
        com.valletro.android.model.IpoItem left = (com.valletro.android.model.IpoItem)first;
        com.valletro.android.model.IpoItem right = (com.valletro.android.model.IpoItem)second;
        try {
            float leftYield = parseYield(left);
            float rightYield = parseYield(right);
            // A NaN item sorts after every number in both directions, and two NaN items tie.
            if(Float.isNaN(leftYield) || Float.isNaN(rightYield)) {
                return Float.isNaN(leftYield) ? (Float.isNaN(rightYield) ? 0 : 1) : -1;
            }
            if(leftYield > rightYield) {
                return (!this.activity.sortFirstDayAscending) ? -1 : 1;
            }

            if(leftYield < rightYield) {
                return (!this.activity.sortFirstDayAscending) ? 1 : -1;
            }
        }

        catch(Exception e) {
            e.printStackTrace();
            return 0;
        }

        return 0;
    }

    /**
     * Strips the percent sign and parses, e.g. "8.5%" gives 8.5. Null or unparsable text gives NaN
     * instead of throwing.
     */
    private static float parseYield(com.valletro.android.model.IpoItem item) {
        try {
            return Float.parseFloat(item.getFirstDayChange().replace("%", ""));
        }
        catch(Exception e) {
            return Float.NaN;
        }
    }
}
