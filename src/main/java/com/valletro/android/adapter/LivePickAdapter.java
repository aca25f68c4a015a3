package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.bs.R;
import com.valletro.android.model.LivePick;

import java.util.List;

/**
 * Each item is a LivePick[] holding the picks of one row (3 or 4 slots; the last row may end in
 * nulls). The row is a list_item_live_pick: one cell (layout_live_pick_1 to _4) per slot, showing
 * the pick's name and code, tagged with the LivePick and clicked through to the listener. Cells past
 * the slots are removed, cells of empty slots are hidden.
 */
public final class LivePickAdapter extends ArrayAdapter {

    private static final int[] CELL_IDS = {
            R.id.layout_live_pick_1, R.id.layout_live_pick_2, R.id.layout_live_pick_3, R.id.layout_live_pick_4 };

    private static final int[] NAME_IDS = {
            R.id.text_view_live_pick_name_1, R.id.text_view_live_pick_name_2, R.id.text_view_live_pick_name_3,
            R.id.text_view_live_pick_name_4 };

    private static final int[] CODE_IDS = {
            R.id.text_view_live_pick_code_1, R.id.text_view_live_pick_code_2, R.id.text_view_live_pick_code_3,
            R.id.text_view_live_pick_code_4 };

    private LayoutInflater inflater;

    private View.OnClickListener clickListener;

    public LivePickAdapter(final Context context, final List rows, final View.OnClickListener listener) {
        super(context, 0, rows);
        inflater = LayoutInflater.from(context);
        clickListener = listener;
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        if (view == null || view.getId() != R.id.layout_list_item_live_pick) {
            view = inflater.inflate(R.layout.list_item_live_pick, viewGroup, false);
        }

        final LivePick[] picks = (LivePick[]) this.getItem(position);

        for (int i = 0; i < CELL_IDS.length; i++) {
            final View cell = view.findViewById(CELL_IDS[i]);
            if (i >= picks.length) {
                cell.setVisibility(View.GONE);
            } else if (picks[i] == null) {
                cell.setVisibility(View.INVISIBLE);
                cell.setTag(null);
                cell.setOnClickListener(null);
            } else {
                cell.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(NAME_IDS[i])).setText(picks[i].getName());
                ((TextView) view.findViewById(CODE_IDS[i])).setText(picks[i].getSymbol());
                cell.setTag(picks[i]);
                cell.setOnClickListener(clickListener);
            }
        }

        return view;
    }
}
