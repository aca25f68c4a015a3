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
            float leftYield = Float.parseFloat(left.getFirstDayChange().replace("%", ""));
            float rightYield = Float.parseFloat(right.getFirstDayChange().replace("%", ""));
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
}
