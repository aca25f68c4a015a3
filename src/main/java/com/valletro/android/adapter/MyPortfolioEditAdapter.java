package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.bs.R;
import com.valletro.android.model.QuoteData;

import java.util.List;

/**
 * Renders each QuoteData of the edited stock list as a list_item_my_portfolio_edit row: a delete
 * button, the code and the name. The delete button's tag is the row position and its clicks go to
 * the given listener. The names come from the quotes, which the server already sent in the
 * display language.
 */
public final class MyPortfolioEditAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private View.OnClickListener deleteListener;

    public MyPortfolioEditAdapter(final Context context, final List stocks, final int language,
            final View.OnClickListener listener) {
        super(context, 0, stocks);
        inflater = LayoutInflater.from(context);
        deleteListener = listener;
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        if (view == null || view.getId() != R.id.layout_list_item_my_portfolio_edit) {
            view = inflater.inflate(R.layout.list_item_my_portfolio_edit, viewGroup, false);
        }

        final QuoteData quote = (QuoteData) this.getItem(position);

        ((TextView) view.findViewById(R.id.text_view_code)).setText(quote.getSymbol());
        ((TextView) view.findViewById(R.id.text_view_name)).setText(quote.getName());

        final View delete = view.findViewById(R.id.button_delete);
        delete.setTag(Integer.valueOf(position));
        delete.setOnClickListener(deleteListener);

        return view;
    }
}
