package com.valletro.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.valletro.android.bs.R;
import com.valletro.android.model.PortfolioSummary;
import com.valletro.dzh.PortfolioAnywhereDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a PortfolioAnywhereDetailActivity tab (the portfolio's stocks or its news): one page
 * per page of the portfolio, each a list whose first row is the portfolio summary and whose other
 * rows come from the tab's adapter, which holds the rows of the page shown. Row taps go to the
 * context, which must be an AdapterView.OnItemClickListener.
 */
public final class DetailsPagerAdapter extends PagerAdapter {

    private final BaseAdapter adapter;

    private final Context context;

    private final List<View> headers = new ArrayList<View>();

    private PortfolioSummary portfolio;

    private int pageCount;

    /**
     * @param summaryView not used; each page makes its own summary row.
     */
    public DetailsPagerAdapter(final BaseAdapter adapter, final Context context, final View summaryView) {
        this.adapter = adapter;
        this.context = context;
    }

    public final void setPageCount(final int pageCount) {
        if (this.pageCount != pageCount) {
            this.pageCount = pageCount;
            notifyDataSetChanged();
        }
    }

    /**
     * Shows the portfolio's summary on every page.
     */
    public final void bind(final PortfolioSummary portfolio) {
        this.portfolio = portfolio;
        for (int i = 0; i < headers.size(); i++) {
            PortfolioAnywhereDetailActivity.bindPortfolioRow(context, headers.get(i), portfolio);
        }
    }

    /**
     * Redraws the pages after the tab's adapter got new rows.
     */
    public final void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return pageCount;
    }

    @Override
    public final Object instantiateItem(final ViewGroup container, final int position) {
        final View header = LayoutInflater.from(context).inflate(R.layout.list_item_portfolio_anywhere_summary, null);
        PortfolioAnywhereDetailActivity.bindPortfolioRow(context, header, portfolio);
        headers.add(header);

        final ListView listView = new ListView(context);
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((AdapterView.OnItemClickListener) context);
        listView.setTag(header);
        container.addView(listView);
        return listView;
    }

    @Override
    public final void destroyItem(final ViewGroup container, final int position, final Object object) {
        final View page = (View) object;
        headers.remove(page.getTag());
        container.removeView(page);
    }

    @Override
    public final boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }
}
