/*
 * Shows corporate events for a chosen month on one tab and result announcements for a searched
 * stock code on another, loading both through RequestTask with command "37" or "38". getItems
 * turns each response string into a list of CorporateEvent objects, and handleResult binds that
 * list to the matching ListView. Month events are grouped by date into sections of a
 * SectionListAdapter, and the list jumps to today's section when one exists. Each request URL is
 * built from the selected month, eventType (set by showTab) and searchCode, so showTab must run
 * before the first request is sent.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.adapter.EventAdapter;
import com.valletro.android.adapter.SectionListAdapter;
import com.valletro.android.model.CorporateEvent;
import com.valletro.android.bs.R;
import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

public class CorporateEventsActivity extends BaseActivity implements View.OnKeyListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
{
    private Spinner typeSpinner;
    private ListView eventListView, resultListView;
    private View typeLayout;

    /**
     * Seven "yyyy-MM" strings, from three months back to three months ahead, built in onCreate;
     * index 3 is the current month.
     */
    private List months;
    /**
     * Maps each event date string to the events on that date; handleResult rebuilds it for every
     * non-empty "37" response.
     */
    private Map eventsByDate;
    private EventAdapter[] dateAdapters;
    private EventAdapter resultAdapter;
    private SectionListAdapter eventAdapter;
    private List events, results;

    private String searchCode;
    private ArrayAdapter monthAdapter;
    private TextView monthText, allEventsText, resultAnnounceText, resultAnnounceTitle;
    private View allEventsLayout, resultAnnounceLayout, headerLayout;
    /**
     * selectedIndex starts at 3 so the spinner opens on the current month; eventType is 1 on the
     * all-events tab and 2 on the result tab, and it goes into every request URL.
     */
    private int selectedIndex = 3, eventType = 1;
    private String selectedMonth;
    private TextView headerText, lastUpdateText;
    private ToggleButton allEventsButton, resultAnnounceButton;
    private EditText searchInput;
    /**
     * scrollPosition is added to by computeTodayPosition, so it must be 0 before each call;
     * onItemSelected resets it.
     */
    private int scrollPosition, tabIndex;
    /**
     * Date keys of eventsByDate in sorted order, one list section per entry; computeTodayPosition
     * walks them in this order.
     */
    private String[] dates;
    /**
     * Keeps the result list's header view from being inflated and added more than once across "38"
     * responses.
     */
    private boolean headerAdded = false;

    public CorporateEventsActivity()
    {
        searchCode = "";
        tabIndex = 0;
    }

    /**
     * Switches the two tab layouts and toggle buttons: the selected button is checked and disabled
     * so it can't be clicked again, the other is unchecked and enabled, and the text colours come
     * from the current theme's colour arrays.
     */
    private void showTab(int tabIndex)
    {
        switch (tabIndex)
        {
            case 0:
            {
                eventType = 1;
                allEventsLayout.setVisibility(View.VISIBLE);
                resultAnnounceLayout.setVisibility(View.GONE);
                allEventsButton.setChecked(true);
                allEventsButton.setEnabled(false);
                resultAnnounceButton.setChecked(false);
                resultAnnounceButton.setEnabled(true);
                allEventsText.setTextColor(getResources().getColor(AppConstants.SELECTED_TAB_TEXT_COLORS[settings.getTheme()]));
                resultAnnounceText.setTextColor(getResources().getColor(AppConstants.UNSELECTED_TAB_TEXT_COLORS[settings.getTheme()]));
                // The screen id is the shared layout key followed by a per-tab suffix, so each tab
                // reports its own screen id.
                String screenId = (new StringBuilder()).append(AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, true, true)).append("corpevent").toString();
                AppUtils.noOp();
                super.setScreenId(screenId);
                break;
            }

            case 1:
            {
                eventType = 2;
                allEventsLayout.setVisibility(View.GONE);
                resultAnnounceLayout.setVisibility(View.VISIBLE);
                allEventsButton.setChecked(false);
                allEventsButton.setEnabled(true);
                resultAnnounceButton.setChecked(true);
                resultAnnounceButton.setEnabled(false);
                resultAnnounceText.setTextColor(getResources().getColor(AppConstants.SELECTED_TAB_TEXT_COLORS[settings.getTheme()]));
                allEventsText.setTextColor(getResources().getColor(AppConstants.UNSELECTED_TAB_TEXT_COLORS[settings.getTheme()]));
                String screenId = (new StringBuilder()).append(AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, true, true)).append("resultannoun").toString();
                AppUtils.noOp();
                super.setScreenId(screenId);
                break;
            }
        }
    }

    /**
     * Copies the map's keys into a String array and sorts it, so the order no longer depends on
     * HashMap iteration.
     */
    private String[] sortedDates()
    {
        String astroingdates[] = new String[eventsByDate.size()];
        Object astrokeys[] = eventsByDate.keySet().toArray();
        for (int i = 0; i < astrokeys.length; i++)
        {
            astroingdates[i] = (String)astrokeys[i];
        }

        // This is a lexicographic sort; for zero-padded "yyyy-MM-dd" keys, as computeTodayPosition
        // expects, that order is also chronological.
        Arrays.sort(astroingdates);
        return astroingdates;
    }

    // Counts the items and date headers that come before today's section
    private int computeTodayPosition()
    {
        int headerCount = 0;
        // Today's date is formatted the same way as the map keys, so the lookup only matches if
        // event dates use "yyyy-MM-dd".
        String s = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
        if (eventsByDate.containsKey(s))
        {
            for (int i = 0; i < dates.length && !dates[i].equals(s); i++)
            {
                // Example: with sorted dates [A (2 events), B (3 events), today], the loop adds 2
                // + 3 = 5 rows and counts 2 headers before stopping at today.
                scrollPosition += ((List)eventsByDate.get(dates[i])).size();
                headerCount++;
            }

            // Adding one row per header gives 5 + 2 = 7 in that example, the row index of today's
            // header when each section starts with a header row.
            scrollPosition += headerCount;
        } else
        {
            scrollPosition = 0;
        }
        return scrollPosition;
    }

    // Response: header#record|record|...
    @Override
    public final List getItems(String command, String result)
    {
        // Any command other than "37" or "38" returns this null.
        List items = null;
        if(command.equals("37"))
        {
            List items37 = new Vector();
            // A bare response of "1" or "2" is treated as no data and returns an empty list
            // without parsing.
            if(result.equals("1") || result.equals("2"))
            {
                return items37 ;
            }
            else
            {
                // The text before "#" is kept as the report date and copied onto every event
                // parsed from the records after it.
                Tokenizer parts = Splitter.split(result, "#");
                String date = parts.nextToken();
                // Records are separated by "|"; for "37", each whole record is passed to the
                // CorporateEvent constructor to parse.
                Tokenizer tl = Splitter.split(parts.nextToken(), "|");
                do
                {
                    if(!tl.hasMoreTokens())
                        break;
                   
                    CorporateEvent item37 = new CorporateEvent(tl.nextToken());
                    item37.setReportDate(date);
                    items37.add(item37); 
                } while(true);
                
                return items37;
            }
        }
        else if(command.equals("38"))
        {
            List items38 = new Vector();
            if(result.equals("1") || result.equals("2"))
            {
                return items38;
            }
            else
            {
                // Same header#record layout as "37", but each record is split here rather than in
                // the constructor.
                Tokenizer parts = Splitter.split(result, "#");
                String date = parts.nextToken();
                Tokenizer tl = Splitter.split(parts.nextToken(), "|");
                do
                {
                    if(!tl.hasMoreTokens())
                        break;
                   
                    // Each record holds six ";" fields in the order
                    // code;name;date;lastUpdate;title;description, and they are read in that
                    // order.
                    Tokenizer td = Splitter.split(tl.nextToken(), ";");
                    CorporateEvent item38 = new CorporateEvent();
                    item38.setReportDate(date);
                    item38.setCode(td.nextToken());
                    item38.setName(td.nextToken());
                    item38.setDate(td.nextToken());
                    item38.setLastUpdate(td.nextToken());
                    item38.setTitle(td.nextToken());
                    item38.setDescription(td.nextToken());
                    items38.add(item38);
                } while(true);
                
                return items38;
            }
        }
        return items;
    }

    @Override
    public final void handleResult(String command, List result)
    {
        if(command.equals("37"))
        {
            // events is cleared before the null/empty check, so an empty response leaves it empty
            // and the else branch removes the old sections.
            events.clear();
            if(result != null && result.size() > 0)
            {
                events.addAll(result);
                eventListView = (ListView)findViewById(R.id.list_view_event);
                // Events are grouped by getDate(); events that share a date are appended to one
                // list in response order.
                eventsByDate = new HashMap();
                if(result != null)
                {
                    List l = null;
                    for(int i = 0; i < result.size(); i++)
                    {
                        CorporateEvent eventView = (CorporateEvent)result.get(i);
                        String date = eventView.getDate();
                        if(!eventsByDate.containsKey(date))
                        {
                            l = new ArrayList();
                            l.add(eventView);
                            eventsByDate.put(date, l);
                        } else
                        {
                            ((List)eventsByDate.get(date)).add(eventView);
                        }
                    }

                }
                // The adapter is set on the ListView first and the sections are added afterwards;
                // the notifyDataSetChanged call below refreshes the view.
                dates = sortedDates();
                eventAdapter = new SectionListAdapter(this);
                dateAdapters = new EventAdapter[dates.length];
                eventListView.setAdapter(eventAdapter);
                for(int i = 0; i < dates.length; i++)
                {
                    dateAdapters[i] = new EventAdapter(this, (List) eventsByDate.get(dates[i]), command);
                    eventAdapter.addSection(dates[i], dateAdapters[i]);
                }

                // Must run after dates is built, since it walks dates in sorted order; if today
                // has no events, the list is scrolled to the top.
                computeTodayPosition();
                eventListView.setSelection(scrollPosition);
            } else
            {
                if(eventAdapter != null)
                    eventAdapter.clearSections();
            }
            // No adapter exists yet if the first "37" response is empty, so the refresh is
            // skipped.
            if(eventAdapter != null)
                eventAdapter.notifyDataSetChanged();
        } else
        if(command.equals("38"))
        {
            // A new adapter is built on the results list for every "38" response, even an empty
            // one, so the list never keeps stale rows.
            results.clear();
            resultAdapter = new EventAdapter(this, results, "38");
            if(result != null && result.size() > 0)
            {
                results.addAll(result);
                CorporateEvent resultStockView = (CorporateEvent)results.get(0);
                resultListView = (ListView)findViewById(R.id.list_view_result);
                // addHeaderView would stack another header on every search, so the view is
                // inflated and added only once and its text views are kept for reuse.
                if(!headerAdded)
                {
                    LayoutInflater layoutInflater = LayoutInflater.from(this);
                    View view = layoutInflater.inflate(R.layout.list_item_header, null);
                    headerText = (TextView)view.findViewById(R.id.text_view_header);
                    lastUpdateText = (TextView)view.findViewById(R.id.text_view_last_update);
                    resultListView.addHeaderView(view);
                    headerAdded = true;
                }
                // The header's title and last-update time come from the first result only.
                headerLayout = resultListView.findViewById(R.id.layout_list_item_header);
                headerLayout.setVisibility(View.VISIBLE);
                resultListView.setHeaderDividersEnabled(true);
                headerText.setText(resultStockView.getTitle());
                lastUpdateText.setText(resultStockView.getLastUpdate());
                resultListView.setAdapter(resultAdapter);
                resultAnnounceTitle.setVisibility(View.VISIBLE);
            } else
            {
                if(resultListView != null)
                {
                    resultListView.setHeaderDividersEnabled(false);
                    resultListView.setAdapter(resultAdapter);
                }
                if(headerLayout != null)
                    headerLayout.setVisibility(View.GONE);
            }
            // resultAdapter always exists at this point, since it is built at the start of this
            // branch.
            resultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        switch (v.getId())
        {
            // Tapping anywhere on the month row opens the spinner's drop-down.
            case R.id.layout_type:
                typeSpinner.performClick();
                break;
            case R.id.button_all_events:
                tabIndex = 0;
                showTab(tabIndex);
                break;
            case R.id.button_result_announce:
                tabIndex = 1;
                showTab(tabIndex);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (((MWinner)getApplication()).getLoginUrl() != null){
            setContentView(R.layout.corporate_events);
            super.initViews();
            allEventsButton = (ToggleButton)findViewById(R.id.button_all_events);
            allEventsButton.setOnClickListener(this);
            resultAnnounceButton = (ToggleButton)findViewById(R.id.button_result_announce);
            resultAnnounceButton.setOnClickListener(this);
            allEventsText = (TextView)findViewById(R.id.text_view_all_events);
            resultAnnounceText = (TextView)findViewById(R.id.text_view_result_announce);
            resultAnnounceTitle = (TextView)findViewById(R.id.text_view_ra_title);
            List asonthStrs = new ArrayList();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
            // Setting day 1 first stops the month change from spilling into the next month on days
            // such as the 31st; the lenient Calendar rolls a month below 0 or above 11 into the
            // adjacent year.
            for (int i = -3; i <= 3; i++)
            {
                Calendar ca = Calendar.getInstance();
                ca.set(Calendar.DAY_OF_MONTH, 1);
                ca.set(Calendar.MONTH, ca.get(Calendar.MONTH)+i);
                asonthStrs.add(simpleDateFormat.format(ca.getTime()));
            }
            months = asonthStrs;
            typeSpinner = (Spinner)findViewById(R.id.spinner_type);
            monthAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, months);
            monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            typeSpinner.setAdapter(monthAdapter);
            // The listener is set before setSelection(3), but onItemSelected ignores position 3
            // because it equals selectedIndex, so the start-up load is only sent once.
            typeSpinner.setOnItemSelectedListener(this);
            typeSpinner.setSelection(selectedIndex);
            typeLayout = findViewById(R.id.layout_type);
            typeLayout.setOnClickListener(this);
            monthText = (TextView)findViewById(R.id.text_view_month);
            monthText.setText((CharSequence)months.get(3));
            selectedMonth = (String)months.get(3);
            searchInput = (EditText)findViewById(R.id.edit_text_input);
            searchInput.setOnKeyListener(this);
            allEventsLayout = findViewById(R.id.layout_all_events);
            resultAnnounceLayout = findViewById(R.id.layout_result_announce);
            events = new Vector();
            results = new Vector();
            // showTab sets eventType to 1 for tab 0 before the URL below reads it.
            showTab(tabIndex);
            loadingDialog.show();
            currentRequest = new RequestTask(this);
            // The first request uses the current month and the empty searchCode set in the
            // constructor.
            currentRequest.execute((new String[] {
                "37", ServiceUrls.getCorpEventsUrl(settings.getLanguage(), selectedMonth, eventType, searchCode)
            }));
        }
        else {
            // Without a login URL, none of the views are set up and the main menu is opened
            // instead.
            AppUtils.openMainMenuFlag(this, 101, false);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3)
    {
    }

    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id)
    {
        // Re-selecting the current month sends no request; a new month reloads events and restarts
        // the scroll count from 0.
        if (selectedIndex != position)
        {
            selectedIndex = position;
            typeSpinner.setSelection(selectedIndex);
            monthText.setText((CharSequence)months.get(selectedIndex));
            scrollPosition = 0;
            loadingDialog.show();
            currentRequest = new RequestTask(this);
            currentRequest.execute((new String[] {
                "37", ServiceUrls.getCorpEventsUrl(settings.getLanguage(), (String)months.get(selectedIndex), eventType, searchCode)
            }));
        }
    }

    @Override
    public boolean onKey(View v, int code, KeyEvent event)
    {
        // On Enter, an empty code is sent as "0", and other codes are padded
        // with the pattern "00000".
        if (code == KeyEvent.KEYCODE_ENTER)
        {
            searchCode = searchInput.getText().toString().trim();
            if (searchCode.equals(""))
            {
                searchCode = "0";
            } else
            {
                searchCode = AppUtils.formatStringWithPattern(searchCode, "00000");
            }
            loadingDialog.show();
            currentRequest = new RequestTask(this);
            // The result search sends an empty month, so only eventType and the formatted code
            // select the results.
            currentRequest.execute((new String[] {
                "38", ServiceUrls.getCorpEventsUrl(settings.getLanguage(), "", eventType, searchCode)
            }));
            super.setAdMode(2,false);
        }
        // Returning false leaves every key event, Enter included, to the EditText's normal
        // handling.
        return false;
    }

    @Override
    public void onNothingSelected(AdapterView adapterview)
    {
    }
}
