package com.valletro.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list in sections: each section is a header row (drawn by HeaderListAdapter from the section
 * key, "header;last update" or just "header") followed by the rows of the section's own adapter.
 * getItem gives the key for a header row and the section adapter's item for the other rows.
 * Only header rows are recycled: the section adapters' rows are of other layouts and view types,
 * so they are built afresh (IGNORE_ITEM_VIEW_TYPE).
 */
public final class SectionListAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;

    private final HeaderListAdapter headers;

    private final List sections = new ArrayList();

    public SectionListAdapter(final Context context) {
        headers = new HeaderListAdapter(context);
    }

    /**
     * Adds a section after the existing ones.
     */
    public final void addSection(final String section, final Adapter adapter) {
        headers.add(section);
        sections.add(adapter);
    }

    public final void clearSections() {
        headers.clear();
        sections.clear();
    }

    public final int getSectionCount() {
        return sections.size();
    }

    @Override
    public final int getCount() {
        int count = 0;
        for (int i = 0; i < sections.size(); i++) {
            count += ((Adapter) sections.get(i)).getCount() + 1;
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        for (int i = 0; i < sections.size(); i++) {
            final Adapter adapter = (Adapter) sections.get(i);
            if (position == 0) {
                return headers.getItem(i);
            }
            if (position <= adapter.getCount()) {
                return adapter.getItem(position - 1);
            }
            position -= adapter.getCount() + 1;
        }
        return null;
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        for (int i = 0; i < sections.size(); i++) {
            final Adapter adapter = (Adapter) sections.get(i);
            if (position == 0) {
                return TYPE_HEADER;
            }
            position -= adapter.getCount() + 1;
            if (position < 0) {
                return IGNORE_ITEM_VIEW_TYPE;
            }
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    /**
     * The index of the section the row at position belongs to (its header included), or -1.
     */
    public final int getSectionIndex(int position) {
        for (int i = 0; i < sections.size(); i++) {
            position -= ((Adapter) sections.get(i)).getCount() + 1;
            if (position < 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index of the row at position inside its section's adapter; -1 for a header row.
     */
    public final int getPosition(int position) {
        for (int i = 0; i < sections.size(); i++) {
            final Adapter adapter = (Adapter) sections.get(i);
            if (position <= adapter.getCount()) {
                return position - 1;
            }
            position -= adapter.getCount() + 1;
        }
        return -1;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Header rows cannot be clicked.
     */
    @Override
    public final boolean isEnabled(final int position) {
        return getPosition(position) >= 0;
    }

    @Override
    public final View getView(int position, final View view, final ViewGroup viewGroup) {
        for (int i = 0; i < sections.size(); i++) {
            final Adapter adapter = (Adapter) sections.get(i);
            if (position == 0) {
                return headers.getView(i, view, viewGroup);
            }
            if (position <= adapter.getCount()) {
                return adapter.getView(position - 1, view, viewGroup);
            }
            position -= adapter.getCount() + 1;
        }
        return null;
    }
}
