/*
 * Shows a month calendar of IPO events with a day list beneath it, and can switch to a list of the
 * displayed month's IPOs in sections, one per date. onCreate builds the grid from a
 * CalendarHelper's 6x7 cells and starts a RequestTask for request id "39" with the language, year
 * and one-based month. getItems turns raw response text into IpoItem objects, and handleResult
 * regroups them by date for whichever view mode is active. Navigation, through the buttons or
 * through grid cells from neighbouring months, moves the helper, rebuilds the cells and fetches
 * again. refreshYearMonth must run before year and month are read for a URL or month key, and
 * calendarDays must be cleared before buildCalendarDays appends to it.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.ServiceUrls;
import com.valletro.android.bs.R;
import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class IPOCalendarActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Builds a yyyy-MM-dd key for one day; month is the zero-based Calendar.MONTH value, so month
     * 0 with day 9 yields a key ending in "-01-09".
     */
    private static String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Parses both yyyy-MM strings into one Calendar and compares only their MONTH fields. A parse
     * failure is swallowed, which leaves that side's month at its initial 0.
     */
    private static boolean isSameMonth(String strMonth1, String strMonth2) {
        int month1 = 0;
        int month2 = 0;

        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");

            Date date = simpleDateFormat.parse(strMonth1);
            calendar.setTime(date);

            month1 = calendar.get(Calendar.MONTH);
            date = simpleDateFormat.parse(strMonth2);
            calendar.setTime(date);

            month2 = calendar.get(Calendar.MONTH);
        } catch (Exception e) {
        }
        return month1 == month2;
    }

    /**
     * Returns Calendar.DAY_OF_WEEK for a yyyy-MM-dd string, from 1 for Sunday to 7 for Saturday;
     * callers subtract 1 to index the day_of_week array from 0. If parsing fails, the stack trace
     * is printed and the Calendar still holds the current time, so today's weekday is returned.
     */
    private static int getDayOfWeek(String dayOfMonth) {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date d = simpleDateFormat.parse(dayOfMonth);
            calendar.setTime(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Formats the current moment with the given pattern; used for today's date and for today's
     * yyyy-MM month key.
     */
    private static String formatNow(String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String currentTime = simpleDateFormat.format(new Date());
        return currentTime;
    }

    private ImageButton previousButton;

    private ImageButton nextButton;

    private CheckedTextView todayCheckbox;

    private CheckedTextView listCheckbox;

    private CheckedTextView monthCheckbox;

    private TextView dateTextView;

    /**
     * Holds the displayed year and zero-based month and produces the 6x7 cell grid for them.
     */
    private com.valletro.android.CalendarHelper calendarHelper;

    /**
     * Flattened cells shown by calendarAdapter. buildCalendarDays appends to this list, so it is
     * cleared before each rebuild, and the same instance is kept because the adapter holds it.
     */
    private List calendarDays;

    /**
     * Six weeks of seven days from calendarHelper, including the leading and trailing days of the
     * neighbouring months.
     */
    private com.valletro.android.model.CalendarDay[][] currentCells = new com.valletro.android.model.CalendarDay[6][7];

    private GridView calendarGrid;

    private ListView listView;

    private com.valletro.android.adapter.CalendarAdapter calendarAdapter;

    private View weekLayout;

    /**
     * Copied from calendarHelper by refreshYearMonth; read by currentMonthKey and by every request
     * URL.
     */
    private int year;

    /**
     * One-based month, unlike calendarHelper.getMonth(); it is set by refreshYearMonth and sent in
     * the request URL.
     */
    private int month;

    /**
     * yyyy-MM-dd key of the day whose IPOs fill the month-view list. It is set to today when the
     * displayed month is today's month, and is otherwise set to an empty string.
     */
    private String selectedDate;

    private String dateFormat;

    /**
     * Backing list of monthIpoAdapter. It is cleared and refilled in place before the adapter is
     * notified, so the instance must not be replaced.
     */
    private List selectedDayIpos;

    /**
     * IPOs of the displayed month only, keyed by date string; built by groupIposByDate for list
     * mode.
     */
    private Map monthIpoMap;

    /**
     * All IPOs of the last non-empty month-mode response, keyed by date. It stays null until that
     * first response, which is why readers check it for null.
     */
    private Map dateIpoMap;

    /**
     * Items of the latest response, kept so switching to list mode can regroup them without a new
     * request.
     */
    private List allIpos;

    private com.valletro.android.adapter.IpoCalendarAdapter monthIpoAdapter;

    /**
     * Today's yyyy-MM key, set once in onCreate and compared with displayedMonth after navigation.
     */
    private String todayMonth;

    private String displayedMonth;

    /**
     * 0 is the month grid view and 1 the list view with sections; handleResult branches on this
     * value.
     */
    private int viewMode;

    private com.valletro.android.adapter.SectionListAdapter listAdapter;

    /**
     * Date keys of monthIpoMap in ascending order; yyyy-MM-dd strings sort by date when sorted as
     * text.
     */
    private String[] sortedDateKeys;

    /**
     * One adapter per section, at the same indexes as sortedDateKeys.
     */
    private com.valletro.android.adapter.IpoCalendarAdapter[] dateAdapters;

    /**
     * yyyy-MM key of the month that the last groupIposByDate call filtered on.
     */
    private String monthKey;

    /**
     * Adapter position of today's section header in the list view; computed by
     * computeListScrollPosition.
     */
    private int listScrollPosition;

    /**
     * The activity starts in month mode.
     */
    public IPOCalendarActivity() {
        dateFormat = "yyy-MM-dd";
        viewMode = 0;
    }

    @Override
    public final List getItems(String requestId, String inputValue) {
        // Only request id "39" is parsed; any other id returns null.
        List ipos = null;
        if (requestId.equals("39")) {
            ipos = new Vector();
            // A reply of exactly "1" or "2" yields an empty list instead of records.
            if (!inputValue.equals("1") && !inputValue.equals("2")) {
                // Text after the last "#" is cut off; with no "#", the whole string is parsed.
                int timeStampIndex = inputValue.lastIndexOf("#");
                String recordString;
                if (timeStampIndex != -1) {
                    recordString = inputValue.substring(0, timeStampIndex);
                } else {
                    recordString = inputValue;
                }
                // Records are split on "|" and each record's fields on ";", in the order symbol,
                // name, date. For example, "S1;N1;D1|S2;N2;D2#T" gives two items. Fields after the
                // third are not read.
                Tokenizer records = Splitter.split(recordString, "|");
                while (records.hasMoreTokens()) {
                    Tokenizer fields = Splitter.split(records.nextToken(), ";");
                    com.valletro.android.model.IpoItem ipo = new com.valletro.android.model.IpoItem();
                    ipo.setSymbol(fields.nextToken());
                    ipo.setName(fields.nextToken());
                    ipo.setDate(fields.nextToken());
                    ipos.add(ipo);
                }
            }
        }
        return ipos;
    }

    @Override
    public final void handleResult(String requestId, List result) {
        // Month mode rebuilds the per-date map and the grid marks; list mode rebuilds the sections
        // for the displayed month.
        if (requestId.equals("39")) {
            if (viewMode == 0) {
                // allIpos is replaced rather than merged, so it mirrors the latest response for
                // this id.
                allIpos.clear();
                if (result != null && result.size() > 0) {
                    allIpos.addAll(result);
                    List list = allIpos;
                    // The map is rebuilt from scratch. It must exist before buildCalendarDays
                    // runs, because that method marks each cell whose date is a key here.
                    dateIpoMap = new HashMap();
                    com.valletro.android.model.IpoItem ipo;
                    String strDate;
                    List ipos;
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            ipo = (com.valletro.android.model.IpoItem) list.get(i);
                            strDate = ipo.getDate();
                            if (!dateIpoMap.containsKey(strDate)) {
                                ipos = new ArrayList();
                                ipos.add(ipo);
                                dateIpoMap.put(strDate, ipos);
                            } else {
                                ipos = (List) dateIpoMap.get(strDate);
                                ipos.add(ipo);
                            }
                        }
                    }
                    // Refills the day list from selectedDate's group; if that date has no group,
                    // the list stays empty.
                    selectedDayIpos.clear();
                    if (dateIpoMap.get(selectedDate) != null) {
                        selectedDayIpos.addAll((Collection) dateIpoMap.get(selectedDate));
                    } else {
                        selectedDayIpos.clear();
                    }
                    // Cleared first because buildCalendarDays appends to this same list.
                    calendarDays.clear();
                    buildCalendarDays();
                    calendarAdapter.notifyDataSetChanged();

                } else {
                    // On an empty response only the day list is emptied; dateIpoMap and the grid
                    // are left as they were.
                    selectedDayIpos.clear();
                }
                monthIpoAdapter.notifyDataSetChanged();
            } else if (viewMode == 1) {
                allIpos.clear();
                if (result != null && result.size() > 0) {
                    allIpos.addAll(result);
                    // Keeps only the IPOs in the displayed month, then sorts their dates so the
                    // sections appear in date order.
                    groupIposByDate(allIpos);
                    sortedDateKeys = sortedDateKeys();
                    listAdapter = new com.valletro.android.adapter.SectionListAdapter(this);
                    // A new SectionListAdapter and one IpoCalendarAdapter per date are created
                    // each time instead of being updated.
                    dateAdapters = new com.valletro.android.adapter.IpoCalendarAdapter[sortedDateKeys.length];

                    listView.setAdapter(listAdapter);

                    for (int i = 0; i < sortedDateKeys.length; i++) {
                        dateAdapters[i] =
                            new com.valletro.android.adapter.IpoCalendarAdapter(this,
                                (List) monthIpoMap.get(sortedDateKeys[i]), settings);
                        String[] weekdays = getResources().getStringArray(R.array.day_of_week);
                        // The section header key is the weekday name, then ";", then the date. For
                        // example, a date whose DAY_OF_WEEK is 2 uses day_of_week[1].
                        String key =
                            new StringBuilder(String.valueOf(weekdays[getDayOfWeek(sortedDateKeys[i]) - 1]))
                                .append(";").append(sortedDateKeys[i]).toString();

                        listAdapter.addSection(key, dateAdapters[i]);
                    }
                    listAdapter.notifyDataSetChanged();
                    // Scrolls the list so that today's section, if it exists, is at the top.
                    computeListScrollPosition();
                    listView.setSelection(listScrollPosition);
                } else {
                    // listAdapter already exists here: viewMode becomes 1 only in the list-button
                    // branch, and that branch creates listAdapter.
                    listAdapter.clearSections();
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Previous, next and today move the calendar and fetch again; list and month switch the
        // view mode; any other id goes to the superclass.
        switch (v.getId()) {
            case R.id.image_button_previous:
                // Cells are refreshed before the grid rebuild, and refreshYearMonth runs before
                // currentMonthKey and the URL read year and month. The rebuild marks cells from
                // the current dateIpoMap until handleResult rebuilds that map.
                calendarHelper.previousMonth();
                currentCells = calendarHelper.getCells();
                calendarDays.clear();
                buildCalendarDays();
                calendarAdapter.notifyDataSetChanged();
                updateTitle(calendarHelper.getYear(), calendarHelper.getMonth());
                refreshYearMonth();
                displayedMonth = currentMonthKey();
                // Today stays selected only when the new month is today's month; any other month
                // gets an empty selectedDate.
                if (todayMonth.equals(displayedMonth)) {
                    selectedDate = formatNow(dateFormat);
                } else {
                    selectedDate = "";
                }
                loadingDialog.show();
                currentRequest = new RequestTask(this);
                // Same request as in onCreate, now for the newly displayed month.
                currentRequest.execute(new String[] {"39", ServiceUrls.ipoEventsUrlFor(settings.getLanguage(), year, month)});
                break;
            case R.id.image_button_next:
                // Same steps as the previous-month branch, moving forward one month instead.
                calendarHelper.nextMonth();
                currentCells = calendarHelper.getCells();
                calendarDays.clear();
                buildCalendarDays();
                calendarAdapter.notifyDataSetChanged();
                updateTitle(calendarHelper.getYear(), calendarHelper.getMonth());
                refreshYearMonth();
                displayedMonth = currentMonthKey();
                if (todayMonth.equals(displayedMonth)) {
                    selectedDate = formatNow(dateFormat);
                } else {
                    selectedDate = "";
                }
                loadingDialog.show();
                currentRequest = new RequestTask(this);
                currentRequest.execute(new String[] {"39", ServiceUrls.ipoEventsUrlFor(settings.getLanguage(), year, month)});
                break;
            case R.id.checked_textview_today:
                // Jumps to today's month and selects today's date before fetching again.
                calendarHelper.goToToday();
                currentCells = calendarHelper.getCells();
                calendarDays.clear();
                buildCalendarDays();
                calendarAdapter.notifyDataSetChanged();
                refreshYearMonth();
                updateTitle(calendarHelper.getYear(), calendarHelper.getMonth());
                selectedDate = formatNow(dateFormat);
                loadingDialog.show();
                currentRequest = new RequestTask(this);
                currentRequest.execute(new String[] {"39", ServiceUrls.ipoEventsUrlFor(settings.getLanguage(), year, month)});
                break;
            case R.id.checked_textview_list:
                // Switching to list mode reuses allIpos from the last response and sends no
                // request; the items are grouped for the displayed month.
                viewMode = 1;
                weekLayout.setVisibility(View.GONE);
                listCheckbox.setChecked(true);
                // The active mode's toggle is made unclickable, so the month branch can only run
                // after the list branch has built monthIpoMap.
                listCheckbox.setClickable(false);
                monthCheckbox.setChecked(false);
                monthCheckbox.setClickable(true);
                calendarGrid.setVisibility(GridView.GONE);
                groupIposByDate(allIpos);
                sortedDateKeys = sortedDateKeys();
                listAdapter = new com.valletro.android.adapter.SectionListAdapter(this);
                dateAdapters = new com.valletro.android.adapter.IpoCalendarAdapter[sortedDateKeys.length];

                listView.setAdapter(listAdapter);

                for (int i = 0; i < sortedDateKeys.length; i++) {
                    dateAdapters[i] =
                        new com.valletro.android.adapter.IpoCalendarAdapter(this, (List) monthIpoMap
                            .get(sortedDateKeys[i]), settings);
                    String[] weekdays = getResources().getStringArray(R.array.day_of_week);
                    String key =
                        new StringBuilder(String.valueOf(weekdays[getDayOfWeek(sortedDateKeys[i]) - 1]))
                            .append(";").append(sortedDateKeys[i]).toString();

                    listAdapter.addSection(key, dateAdapters[i]);
                }
                listAdapter.notifyDataSetChanged();
                computeListScrollPosition();
                listView.setSelection(listScrollPosition);
                // The screen id joins the layout key with a suffix for each mode, so the list and
                // month views get different ids.
                String screenIdList = new StringBuilder(String.valueOf(com.valletro.android.AppUtils.buildLayoutKey(this.getApplication(), settings.getLanguage(), false, true, true))).append("ipocalendar_list").toString();
                com.valletro.android.AppUtils.noOp();
                super.setScreenId(screenIdList);
                break;
            case R.id.checked_textview_month:
                // Restores the grid and the day list and fetches the month again, so dateIpoMap
                // and the cell marks are rebuilt.
                viewMode = 0;
                weekLayout.setVisibility(View.VISIBLE);
                monthCheckbox.setChecked(true);
                monthCheckbox.setClickable(false);
                listCheckbox.setChecked(false);
                listCheckbox.setClickable(true);
                calendarGrid.setVisibility(GridView.VISIBLE);
                listView.setAdapter(monthIpoAdapter);
                loadingDialog.show();
                currentRequest = new RequestTask(this);
                currentRequest.execute(new String[] {"39", ServiceUrls.ipoEventsUrlFor(settings.getLanguage(), year, month)});
                listView.setAdapter(monthIpoAdapter);
                // Until the response arrives, the day list is filled from monthIpoMap, which was
                // built when list mode was entered.
                selectedDayIpos.clear();
                if (monthIpoMap.get(selectedDate) != null) {
                    selectedDayIpos.addAll((Collection) monthIpoMap.get(selectedDate));
                }
                monthIpoAdapter.notifyDataSetChanged();
                String screenIdMonth = new StringBuilder(String.valueOf(com.valletro.android.AppUtils.buildLayoutKey(this.getApplication(), settings.getLanguage(), false, true, true))).append("ipocalendar_month").toString();
                com.valletro.android.AppUtils.noOp();
                super.setScreenId(screenIdMonth);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login URL, control goes to AppUtils.openMainMenuFlag with code 101 and all
        // view setup is skipped, so none of the fields below are initialised.
        if (((MWinner) getApplication()).getLoginUrl() == null) {
            com.valletro.android.AppUtils.openMainMenuFlag(this, 101, false);
        } else {

            setContentView(R.layout.ipo_calendar);
            super.initViews();
            previousButton = (ImageButton) findViewById(R.id.image_button_previous);
            previousButton.setOnClickListener(this);
            nextButton = (ImageButton) findViewById(R.id.image_button_next);
            nextButton.setOnClickListener(this);
            listCheckbox = (CheckedTextView) findViewById(R.id.checked_textview_list);
            listCheckbox.setOnClickListener(this);
            todayCheckbox = (CheckedTextView) findViewById(R.id.checked_textview_today);
            todayCheckbox.setOnClickListener(this);
            monthCheckbox = (CheckedTextView) findViewById(R.id.checked_textview_month);
            monthCheckbox.setOnClickListener(this);
            // Month view is the initial mode, so its toggle starts checked and unclickable.
            monthCheckbox.setChecked(true);
            monthCheckbox.setClickable(false);
            dateTextView = (TextView) findViewById(R.id.text_view_date);
            weekLayout = findViewById(R.id.layout_week);

            calendarHelper = new com.valletro.android.CalendarHelper();
            calendarDays = new ArrayList();
            currentCells = calendarHelper.getCells();
            // The first grid is built before any data arrives; dateIpoMap is still null, so no
            // cell is marked.
            buildCalendarDays();
            calendarAdapter =
                new com.valletro.android.adapter.CalendarAdapter(this, calendarDays, settings.getTheme());
            calendarGrid = (GridView) findViewById(R.id.gridView_calendar);
            calendarGrid.setOnItemClickListener(this);
            calendarGrid.setAdapter(calendarAdapter);
            updateTitle(calendarHelper.getYear(), calendarHelper.getMonth());

            listView = (ListView) findViewById(R.id.list_view_ipo);
            allIpos = new Vector();
            selectedDayIpos = new Vector();
            // This adapter shares selectedDayIpos, which later code changes in place.
            monthIpoAdapter =
                new com.valletro.android.adapter.IpoCalendarAdapter(this, selectedDayIpos, settings);
            listView.setAdapter(monthIpoAdapter);
            // Today starts selected. todayMonth is set only here and is compared against after
            // each navigation.
            selectedDate = formatNow(dateFormat);
            todayMonth = formatNow("yyyy-MM");
            // Must run before the request so that year and the one-based month are current.
            refreshYearMonth();
            loadingDialog.show();
            currentRequest = new RequestTask(this);
            currentRequest.execute(new String[] {"39", ServiceUrls.ipoEventsUrlFor(settings.getLanguage(), year, month)});
            String screenId = new StringBuilder(String.valueOf(com.valletro.android.AppUtils.buildLayoutKey(this.getApplication(), settings.getLanguage(), false, true, true))).append("ipocalendar_month").toString();
            com.valletro.android.AppUtils.noOp();
            super.setScreenId(screenId);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int index, long id) {
        // The grid's item count is used to walk every child when repainting the selection
        // backgrounds.
        int sizeOfGridView = parent.getCount();
        refreshYearMonth();
        com.valletro.android.model.CalendarDay tempDay = (com.valletro.android.model.CalendarDay) calendarDays.get(index);

        // A cell from a neighbouring month moves the calendar to that month. A day above 15 is
        // treated as a trailing day of the previous month and a day below 15 as a leading day of
        // the next month. Day 15 does nothing.
        if (!tempDay.isCurrentMonth()) {
            if (tempDay.getDay() > 15) {
                calendarHelper.previousMonth();
                currentCells = calendarHelper.getCells();
                calendarDays.clear();
                buildCalendarDays();
                calendarAdapter.notifyDataSetChanged();
                updateTitle(calendarHelper.getYear(), calendarHelper.getMonth());
                refreshYearMonth();
                displayedMonth = currentMonthKey();
                if (todayMonth.equals(displayedMonth)) {
                    selectedDate = formatNow(dateFormat);
                } else {
                    selectedDate = "";
                }
                loadingDialog.show();
                currentRequest = new RequestTask(this);
                currentRequest.execute(new String[] {"39", ServiceUrls.ipoEventsUrlFor(settings.getLanguage(), year, month)});
            } else if (tempDay.getDay() < 15) {
                calendarHelper.nextMonth();
                currentCells = calendarHelper.getCells();
                calendarDays.clear();
                buildCalendarDays();
                calendarAdapter.notifyDataSetChanged();
                updateTitle(calendarHelper.getYear(), calendarHelper.getMonth());
                refreshYearMonth();
                displayedMonth = currentMonthKey();
                if (todayMonth.equals(displayedMonth)) {
                    selectedDate = formatNow(dateFormat);
                } else {
                    selectedDate = "";
                }
                loadingDialog.show();
                currentRequest = new RequestTask(this);
                currentRequest.execute(new String[] {"39", ServiceUrls.ipoEventsUrlFor(settings.getLanguage(), year, month)});
            }
        } else {
            // calendarHelper.getMonth() is zero-based, as formatDate expects, unlike the one-based
            // month field.
            String strDate = formatDate(year, calendarHelper.getMonth(), tempDay.getDay());
            selectedDayIpos.clear();
            // dateIpoMap stays null until the first non-empty month-mode response.
            if (dateIpoMap != null && dateIpoMap.get(strDate) != null) {
                selectedDayIpos.addAll((Collection) dateIpoMap.get(strDate));
            }
            monthIpoAdapter.notifyDataSetChanged();
            // Repaints every cell: the tapped one gets the selected background, marked cells the
            // highlighted one and the rest the normal one, each background array indexed by theme.
            for (int i = 0; i < sizeOfGridView; i++) {
                View tempVw = parent.getChildAt(i);
                com.valletro.android.model.CalendarDay tmpCy = (com.valletro.android.model.CalendarDay) calendarDays.get(i);
                TextView tmpTxtView = (TextView) tempVw.findViewById(R.id.text_date);
                if (i == index) {
                    tmpTxtView.setBackgroundResource(com.valletro.android.AppConstants.SELECTED_DATE_BACKGROUNDS[settings.getTheme()]);
                } else if (tmpCy.isHighlighted()) {
                    tmpTxtView.setBackgroundResource(com.valletro.android.AppConstants.HIGHLIGHTED_DATE_BACKGROUNDS[settings.getTheme()]);
                } else {
                    tmpTxtView.setBackgroundResource(com.valletro.android.AppConstants.DATE_BACKGROUNDS[settings.getTheme()]);
                }
            }
        }
    }

    /**
     * Flattens currentCells row by row into calendarDays and marks each cell whose date is a
     * dateIpoMap key. With the sixth-row rule the grid holds 35 or 42 cells. Cell dates use
     * calendarHelper's year with the cell's own month passed as a Calendar month.
     */
    private List buildCalendarDays() {
        for (int i = 0; i < currentCells.length; i++) {
            for (int j = 0; j < currentCells[i].length; j++) {
                String currDate =
                    formatDate(calendarHelper.getYear(), currentCells[i][j].getMonth(),
                        currentCells[i][j].getDay());
                if (dateIpoMap != null && dateIpoMap.containsKey(currDate)) {
                    currentCells[i][j].markHasIpo();
                }

                // the sixth row is only shown when it starts inside the displayed month
                if (i == 5) {
                    if (currentCells[5][0].isCurrentMonth()) {
                        calendarDays.add(currentCells[i][j]);
                    }
                } else {
                    calendarDays.add(currentCells[i][j]);
                }
            }
        }
        return calendarDays;
    }

    /**
     * Language 0 shows the month name, taken from the month array at the zero-based month,
     * followed by the year. Languages 1 and 2 show the year, the year suffix, the one-based month
     * and the month suffix, so month index 4 prints 5. Any other value leaves the text unchanged.
     */
    private void updateTitle(int year, int month) {
        switch (settings.getLanguage()) {
            case 0:
                dateTextView.setText(new StringBuilder(String.valueOf(getResources().getStringArray(
                    R.array.month)[month])).append(" ").append(year).toString());
                break;
            case 1:
                dateTextView.setText(new StringBuilder(String.valueOf(year)).append(
                    getString(R.string.ipo_calendar_title_text_year)).append(month + 1).append(
                    getString(R.string.ipo_calendar_title_text_month)).toString());
                break;
            case 2:
                dateTextView.setText(new StringBuilder(String.valueOf(year)).append(
                    getString(R.string.ipo_calendar_title_text_year)).append(month + 1).append(
                    getString(R.string.ipo_calendar_title_text_month)).toString());
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds monthIpoMap from scratch. It keeps only the IPOs that isSameMonth matches against
     * the displayed month's yyyy-MM key and groups them by date string in input order.
     */
    private void groupIposByDate(List ipos) {
        monthKey = currentMonthKey();
        monthIpoMap = new HashMap();
        if (ipos != null) {
            for (int i = 0; i < ipos.size(); i++) {
                com.valletro.android.model.IpoItem ipo = (com.valletro.android.model.IpoItem) ipos.get(i);
                String dateKey = ipo.getDate();
                if (isSameMonth(monthKey, dateKey)) {
                    if (!monthIpoMap.containsKey(dateKey)) {
                        List grouped = new ArrayList();
                        grouped.add(ipo);
                        monthIpoMap.put(dateKey, grouped);
                    } else {
                        List grouped = (List) monthIpoMap.get(dateKey);
                        grouped.add(ipo);
                    }
                }
            }
        }
    }

    /**
     * Copies the helper's year and converts its zero-based month to one-based, so 0 becomes 1.
     */
    private void refreshYearMonth() {
        year = calendarHelper.getYear();
        month = calendarHelper.getMonth() + 1;
    }

    // each date before today takes one header row plus its IPO rows
    private int computeListScrollPosition() {
        listScrollPosition = 0;
        String todayDateKey = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The list scrolls only when today has IPOs in the displayed month; otherwise the position
        // is 0. For example, earlier dates with 2 and 1 IPOs give (2+1)+(1+1)=5, which is the
        // position of today's header.
        if (monthIpoMap.containsKey(todayDateKey)) {
            // The loop stops at today's key, which is present because sortedDateKeys holds exactly
            // the keys of monthIpoMap.
            for (int i = 0; (i < sortedDateKeys.length)
                && !sortedDateKeys[i].equals(todayDateKey); i++) {
                List grouped = (List) monthIpoMap.get(sortedDateKeys[i]);
                listScrollPosition += grouped.size();
                listScrollPosition += 1;
            }
        } else {
            listScrollPosition = 0;
        }
        return listScrollPosition;
    }

    private String[] sortedDateKeys() {
        // Copies the key set into a String array and sorts it; for yyyy-MM-dd keys, text order is
        // date order.
        String keys[] = new String[monthIpoMap.size()];
        Object tmpKeys[] = monthIpoMap.keySet().toArray();
        for (int i = 0; i < tmpKeys.length; i++) {
            keys[i] = (String) tmpKeys[i];
        }

        Arrays.sort(keys);

        return keys;
    }

    private String currentMonthKey() {
        // Day is set to 1 so that a current day such as 31 cannot roll a shorter month over into
        // the next one. Year comes from the field, so refreshYearMonth must have run first.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, calendarHelper.getMonth());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        return simpleDateFormat.format(calendar.getTime());
    }
}
