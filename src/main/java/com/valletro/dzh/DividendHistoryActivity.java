/*
 * Shows paged dividend history for all companies or for one company code entered in the list
 * header's search box. Each page is requested with command "22"; getItems parses the response into
 * DividendHistory rows, and handleResult appends them to the shared items list behind the adapter.
 * A sentinel "more" row is kept at the end of the list while more pages remain, and pageNo counts
 * the pages loaded so far. Tapping the more row or the more button asks for the next page with the
 * same companyCode, while a new search resets pageNo to 1 and clears the list.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppUtils;
import com.valletro.android.adapter.DividendHistoryAdapter;
import com.valletro.android.model.DividendHistory;
import com.valletro.android.bs.R;
import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

public class DividendHistoryActivity extends BaseActivity implements android.view.View.OnClickListener, android.widget.TextView.OnKeyListener, android.widget.AdapterView.OnItemClickListener
{
    private ListView listView;
    private DividendHistoryAdapter adapter;
    private EditText searchInput;
    private TextView summaryText;
    private List items;
    /**
     * Sentinel row, marked with markAsMore, that is removed before each page is appended and added
     * back if more pages remain.
     */
    private DividendHistory moreItem;
    /**
     * Number of the last page requested, starting at 1; it is compared against the total page
     * count carried by each row.
     */
    private int pageNo;
    /**
     * Null means all companies; otherwise a search code formatted with the "00000" pattern.
     */
    private String companyCode;
    public DividendHistoryActivity()
    {
    }

    @Override
    public final List getItems(String command, String result)
    {
        List items22 = null;
        if(command.equals("22"))
        {
            // Only the text before "#" is used; it is split into "|" rows.
            Tokenizer rows = Splitter.split(Splitter.split(result, "#").nextToken(), "|");
            int newPageNo = 0;
            // The first row carries the page count in its second field
            Tokenizer tl = Splitter.split(rows.nextToken(), ";");
            // If the header row has too few fields or a non-numeric page count, newPageNo stays 0
            // and no more row will be added.
            try
            {
                tl.nextToken();
                newPageNo = Integer.parseInt(tl.nextToken());
                tl.nextToken();
            }
            catch (Exception e)
            {
            }
            items22 = new Vector();
            DividendHistory item22;
            // Each remaining row becomes one DividendHistory, and every row carries the same total
            // page count.
            for(; rows.hasMoreTokens(); items22.add(item22))
            {
                item22 = new DividendHistory(rows.nextToken());
                item22.setTotalPages(newPageNo);
            }
        }
        return items22;
    }

    @Override
    public final void handleResult(String command, List result)
    {
        if(command.equals("22"))
        {
            // The sentinel is taken off first so new rows go after the existing ones and not after
            // the more row.
            if(items.contains(moreItem))
                items.remove(moreItem);
            items.addAll(result);
            // Example: with 3 total pages, loading page 1 or 2 adds the more row back; after page
            // 3, 3 > 3 is false and the list ends.
            if(items.size() > 0 && ((DividendHistory)items.get(0)).getTotalPages() > pageNo)
                items.add(moreItem);
            else
            if(items.size() == 0)
                showStatusDialog(10);
            // Single-company mode is set only when there are rows and a search code was given.
            if(items.size() > 0 && companyCode != null && !companyCode.equals(""))
                adapter.setSingleCompany(true);
            else
                adapter.setSingleCompany(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
        case R.id.button_title_bar_back:
            // A bundle with page_no of -1 sends Back to the main menu; otherwise the base class
            // handles it.
            if(getIntent().getBundleExtra("bundle")!=null && getIntent().getBundleExtra("bundle").getInt("page_no") == -1)
            {
                AppUtils.openMainMenuFlag(this, 0, true);
            }
            else
            {
                super.onClick(v);
            }
            break;
        case R.id.text_view_particular:
            Bundle bundle = new Bundle();
            // The view's tag holds the row's index in items, and that row is passed on to the
            // content screen.
            bundle.putSerializable("dividend_history", (Serializable) items.get(((Integer)v.getTag()).intValue()));
            AppUtils.startActivityDirect(this, DividendHistoryContentActivity.class, true, bundle);
            break;
        case R.id.button_more:
            // Unlike the first load and a search, paging shows no loading dialog.
            pageNo++;
            currentRequest = new RequestTask(this);
            RequestTask requestTask = this.currentRequest;
            String urlStr = ServiceUrls.getDividendHistoryUrl(pageNo, settings.getLanguage(), companyCode);
            String[] asString = new String[]{"22", urlStr};

            requestTask.execute(asString);
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (((MWinner)getApplication()).getLoginUrl() == null)
        {
            AppUtils.openMainMenuFlag(this, 101, false);
        } else
        {
            setContentView(R.layout.dividend_history);
            super.initViews();
            // The sentinel is created once and reused, so items.contains and remove in
            // handleResult find it by identity.
            moreItem = new DividendHistory();
            moreItem.markAsMore();
            items = new Vector();
            adapter = new DividendHistoryAdapter(this, items, this, settings.getTheme());
            listView = (ListView)findViewById(R.id.list_view);
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View headerView = layoutInflater.inflate(R.layout.list_item_dividend_history_header, null);
            searchInput = (EditText)headerView.findViewById(R.id.edit_text_input);
            searchInput.setOnKeyListener(this);
            summaryText = (TextView)headerView.findViewById(R.id.text_view_history);
            // The header is added as not selectable, but it still shifts every list position by
            // one.
            listView.addHeaderView(headerView, null, false);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            // The first load asks for page 1 with no company code, meaning all companies.
            pageNo = 1;
            companyCode = null;
            loadingDialog.show();
            currentRequest = new RequestTask(this);
            RequestTask requestTask = this.currentRequest;
            String[] reqStrs = new String[2];
            reqStrs[0] = "22";
            String urlStr = ServiceUrls.getDividendHistoryUrl(pageNo, settings.getLanguage(), companyCode);
            reqStrs[1] = urlStr;
            requestTask.execute(reqStrs);
            String screenId = (new StringBuilder()).append(AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, true, true)).append("divhistory").toString();
            AppUtils.noOp();
            this.setScreenId(screenId);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id)
    {
        // Skip the list header
        position--;
        // A position below 0 after the shift means the header was tapped, so nothing happens.
        if(position >= 0)
        {
            DividendHistory primaryItem = (DividendHistory)adapter.getItem(position);
            // Only the more row reacts to a tap.
            if(primaryItem.isMoreItem())
            {
                pageNo++;
                this.currentRequest = new RequestTask(this);
                RequestTask requestTask = this.currentRequest;
                String[] reqStrs = new String[2];
                reqStrs[0] = "22";
                String urlStr = ServiceUrls.getDividendHistoryUrl(pageNo, settings.getLanguage(), companyCode);
                reqStrs[1] = urlStr;
                requestTask.execute(reqStrs);
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        boolean isEnterKey = true;
        // Only the key-up of Enter in the search box starts a search. Returning
        // true consumes only that event.
        if(v.getId() != R.id.edit_text_input || event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_ENTER)
        {
            isEnterKey = false;
        } else
        {
            AppUtils.hideKeyboard(this, searchInput);
            // A new search starts again from page 1 and empties the list before the request, so
            // rows from the previous search don't stay.
            pageNo = 1;
            String code = searchInput.getText().toString().trim();
            if(code.equals(""))
            {
                summaryText.setText(R.string.dividend_history_for_all_company);
                companyCode = null;
            } else
            {
                summaryText.setText(R.string.dividend_history_for_one_company);
                // Non-empty input is formatted with the "00000" pattern before it is used as
                // companyCode.
                companyCode = AppUtils.formatStringWithPattern(code, "00000");
            }
            items.clear();
            adapter.notifyDataSetChanged();
            loadingDialog.show();
            currentRequest = new RequestTask(this);
            RequestTask requestTask = this.currentRequest;
            String[] reqStrs = new String[2];
            reqStrs[0] = "22";
            String urlStr = ServiceUrls.getDividendHistoryUrl(pageNo, settings.getLanguage(), companyCode);
            reqStrs[1] = urlStr;
            requestTask.execute(reqStrs);
            String screenId = (new StringBuilder()).append(AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, true, true)).append("divhistory").toString();
            AppUtils.noOp();
            this.setScreenId(screenId);
            this.setAdMode(2, false);

        }
        return isEnterKey;
    }


}
