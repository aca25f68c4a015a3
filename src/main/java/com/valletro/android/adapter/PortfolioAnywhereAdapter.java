package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.bs.R;
import com.valletro.android.model.PortfolioSummary;

import java.util.List;

/**
 * Renders each PortfolioSummary of the portfolio list as a list_item_portfolio_anywhere row: its
 * name, and in edit mode a delete button whose tag is the row position and whose clicks go to the
 * given listener.
 */
public final class PortfolioAnywhereAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private View.OnClickListener deleteListener;

    private boolean editMode;

    public PortfolioAnywhereAdapter(final Context context, final List portfolios,
            final View.OnClickListener listener) {
        super(context, 0, portfolios);
        inflater = LayoutInflater.from(context);
        deleteListener = listener;
    }

    /**
     * Shows or hides the delete buttons of the rows bound after this call.
     */
    public final void setEditMode(final boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        if (view == null || view.getId() != R.id.layout_list_item_portfolio_anywhere) {
            view = inflater.inflate(R.layout.list_item_portfolio_anywhere, viewGroup, false);
        }

        final PortfolioSummary portfolio = (PortfolioSummary) this.getItem(position);

        ((TextView) view.findViewById(R.id.text_view_name)).setText(portfolio.getName());

        final View delete = view.findViewById(R.id.button_delete);
        delete.setTag(Integer.valueOf(position));
        delete.setOnClickListener(deleteListener);
        delete.setVisibility(editMode ? View.VISIBLE : View.GONE);

        return view;
    }
}
