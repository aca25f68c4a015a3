package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.bs.R;
import com.valletro.android.model.DividendHistory;

import java.util.List;

/**
 * Renders each DividendHistory as a list_item_dividend_history row: company name and code,
 * announced date, particular and ex-date. The particular is a link: its tag is the row's position
 * and its clicks go to the listener (which opens the whole announcement). The "more" item is drawn
 * as a list_item_more row whose button_more also goes to the listener. For one company's history
 * the company line is hidden, since every row shows the same company.
 */
public final class DividendHistoryAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private View.OnClickListener clickListener;

    private int theme;

    private boolean singleCompany;

    public DividendHistoryAdapter(final Context context, final List items, final View.OnClickListener listener,
                                  final int theme) {
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
        clickListener = listener;
        this.theme = theme;
    }

    public final void setSingleCompany(final boolean singleCompany) {
        this.singleCompany = singleCompany;
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        final DividendHistory item = (DividendHistory) this.getItem(position);

        if (item.isMoreItem()) {
            if (view == null || view.getId() != R.id.layout_list_item_more) {
                view = inflater.inflate(R.layout.list_item_more, viewGroup, false);
            }
            view.findViewById(R.id.button_more).setOnClickListener(clickListener);
            return view;
        }

        if (view == null || view.getId() != R.id.layout_list_item_dividend_history) {
            view = inflater.inflate(R.layout.list_item_dividend_history, viewGroup, false);
        }

        view.findViewById(R.id.layout_dividend_company).setVisibility(singleCompany ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.text_view_name)).setText(item.getName());
        ((TextView) view.findViewById(R.id.text_view_code)).setText(item.getCode());
        ((TextView) view.findViewById(R.id.text_view_announced_date)).setText(item.getAnnouncedDate());
        ((TextView) view.findViewById(R.id.text_view_ex_date)).setText(item.getExDate());

        final TextView particular = (TextView) view.findViewById(R.id.text_view_particular);
        particular.setText(item.getParticular());
        particular.setTextColor(view.getResources().getColor(theme == 1 ? R.color.dark_theme_bid_color : R.color.symbol_text_blue_color));
        particular.setTag(Integer.valueOf(position));
        particular.setOnClickListener(clickListener);

        return view;
    }
}
