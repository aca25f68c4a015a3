/*
 * Orders IPO items by date. Every slash is stripped and the digits are compared as one long
 * number, e.g. "1/2/3" becomes 123. With sortDateAscending false the larger number sorts later;
 * with it true, earlier.
 */
package com.valletro.dzh;

import java.util.Comparator;

final class IpoDateComparator implements Comparator {
    final IPOListActivity activity;

    IpoDateComparator(IPOListActivity aactivity) {
        super();
        this.activity = aactivity;
    }

    @Override
    public final int compare(Object first, Object second) {
        com.valletro.android.model.IpoItem left = (com.valletro.android.model.IpoItem)first;
        com.valletro.android.model.IpoItem right = (com.valletro.android.model.IpoItem)second;
        try {
            long leftDate = Long.parseLong(left.getDate().replace("/", ""));
            long rightDate = Long.parseLong(right.getDate().replace("/", ""));
            if(leftDate > rightDate) {
                return (!this.activity.sortDateAscending) ? 1 : -1;
            }

            if(leftDate < rightDate) {
                return (!this.activity.sortDateAscending) ? -1 : 1;
            }
        }

        catch(Exception e) {
            // An unparsable date makes the pair compare as equal.
            return 0;
        }

        return 0;
    }
}
