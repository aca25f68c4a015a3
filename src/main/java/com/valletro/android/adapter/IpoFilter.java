/*
 * Filters an IpoListAdapter's items and pushes the matches back into it. The first query snapshots
 * the adapter's values into originalValues. Every later query, including an empty one, works from
 * that snapshot, so both narrowing and widening a query draw on the full list. Results are pushed
 * back by replacing values and re-adding each match through addItem.
 */
package com.valletro.android.adapter;

import android.widget.Filter;

import com.valletro.android.model.IpoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches the lowercased query against the lowercased IpoItem.toString() of each item.
 */
final class IpoFilter extends Filter {
    final IpoListAdapter adapter;

    private IpoFilter(final IpoListAdapter l) {
        adapter = l;
    }

    /**
     * The byte argument is ignored. IpoListAdapter.getFilter calls this constructor.
     */
    IpoFilter(final IpoListAdapter l, final byte unused) {
        this(l);
    }

    @Override
    protected final FilterResults performFiltering(final CharSequence prefix) {
        final FilterResults results = new FilterResults();

        // The copy is taken under adapter.lock, the lock that the adapter's add, clear, insert and
        // remove also hold.
        if (adapter.originalValues == null) {
            synchronized (adapter.lock) {
                adapter.originalValues = new ArrayList(adapter.values);
            }
        }

        // A null or empty query returns a copy of every original item.
        if (prefix == null || prefix.length() == 0) {
            synchronized (adapter.lock) {
                final ArrayList list = new ArrayList(adapter.originalValues);
                results.values = list;
                results.count = list.size();
            }

        } else {
            // The query is lowercased once, so "Tech" matches an item whose text contains "tech"
            // in any case.
            final String prefixString = prefix.toString().toLowerCase();

            final ArrayList values = adapter.originalValues;

            final int count = values.size();
            final ArrayList nlist = new ArrayList(count);

            // match the whole text or any single word of it
            for (int i = 0; i < count; i++) {
                final IpoItem item = (IpoItem) values.get(i);
                final String itemString = item.toString().toLowerCase();
                if (itemString.contains(prefixString)) {
                    nlist.add(item);
                } else {
                    final String[] words = itemString.split(" ");

                    for (final String word : words) {
                        if (word.contains(prefixString)) {
                            nlist.add(item);
                            break;
                        }
                    }
                }
            }

            results.values = nlist;
            results.count = nlist.size();
        }

        return results;
    }

    @Override
    protected final void publishResults(final CharSequence cs, final FilterResults results) {
        // The adapter is rebuilt from the result: values is replaced, the adapter is cleared, then
        // each IpoItem is re-added.
        adapter.values = (List) results.values;
        adapter.clear();
        for (int i = 0, n = adapter.values.size(); i < n; i++) {
            adapter.addItem((IpoItem) adapter.values.get(i));
        }

        // With no matches the data set is invalidated instead of reported as changed.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
