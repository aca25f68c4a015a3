/*
 * Drives the app's news and portfolio screens under Robolectric, starting each activity with the
 * extras its callers would pass and checking list rows, started intents, saved settings and web
 * view content. StandInServer.start() runs once for the class, each test signs in first and
 * settles afterwards, and asynchronous loads are awaited with the driver's waitFor and idle. The
 * helpers at the bottom find views, read adapter items as NewsItem, QuoteData, PortfolioSummary or
 * PortfolioEntry, and turn rows into strings for the assertions. Some tests read activity fields
 * such as currentRequest, refreshCodes and loadingDialog directly, so those fields must stay
 * visible to this package.
 */
package com.valletro.dzh;

import static com.valletro.dzh.DzhAppDriver.app;
import static com.valletro.dzh.DzhAppDriver.bundle;
import static com.valletro.dzh.DzhAppDriver.extras;
import static com.valletro.dzh.DzhAppDriver.follow;
import static com.valletro.dzh.DzhAppDriver.idle;
import static com.valletro.dzh.DzhAppDriver.memberSignIn;
import static com.valletro.dzh.DzhAppDriver.start;
import static com.valletro.dzh.DzhAppDriver.started;
import static com.valletro.dzh.DzhAppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.SettingsHelper;
import com.valletro.android.bs.R;
import com.valletro.android.model.DisplaySettings;
import com.valletro.android.model.NewsItem;
import com.valletro.android.model.PortfolioEntry;
import com.valletro.android.model.PortfolioSummary;
import com.valletro.android.model.QuoteData;
import com.valletro.android.view.TouchInterceptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** dzh news and portfolio screens (issue 12), started as their callers start them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsAndPortfoliosTest {

    /**
     * The title the tests expect on the final headline once the second page has been fetched;
     * waiting for it shows that the extra page arrived and was added to the list.
     */
    private static final String LAST_PRICE_MOVE = "Price move 25: 00388 swings in afternoon trade";

    /**
     * Runs once, before any test in the class, so every test shares the same started server.
     */
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    /**
     * Runs before every test, so each one starts signed in through DzhAppDriver.signIn;
     * memberSignIn later adds a member sign-in on top of that.
     */
    @Before
    public void signIn() {
        DzhAppDriver.signIn();
    }

    /**
     * Runs after every test, through DzhAppDriver.settle.
     */
    @After
    public void settle() {
        DzhAppDriver.settle();
    }

    // ---- news -------------------------------------------------------------------------------

    @Test
    public void newsMenuHasBothSectionsInChineseAndOpensTheTappedCategory() {
        // SwitchActivity with main_menu 4 is the entry the menu uses, and follow returns the
        // NewsActivity it started; in the default language the list holds 1 + 5 rows.
        NewsActivity english = follow(start(SwitchActivity.class, bundle("main_menu", 4)), NewsActivity.class);
        assertEquals(1 + 5, list(english, R.id.list_view_home_menu).getCount());
        DisplaySettings settings = SettingsHelper.loadSettings(app());
        // Language 2 is saved before the second start, so only the newly started menu reads it and
        // shows both sections.
        settings.setLanguage(2);
        SettingsHelper.saveLanguage(app(), settings);
        NewsActivity menu = follow(start(SwitchActivity.class, bundle("main_menu", 4)), NewsActivity.class);
        ListView rows = list(menu, R.id.list_view_home_menu);
        // The sum gives the rows section by section: index 0 is a heading, 1 to 10 are the first
        // section's items, 11 is the second heading and 12 to 16 are the second section's items.
        assertEquals(1 + 10 + 1 + 5, rows.getCount());
        // Row 1 is the first item under the first heading, and it must open source "1", category
        // 61, without company news.
        Bundle all = tap(menu, rows, 1, NewsHeadlineActivity.class);
        assertEquals("1", all.getString("source_id"));
        assertEquals(61, all.getInt("category_id"));
        assertFalse(all.getBoolean("company_news"));
        // Row 10 is the last item of the first section, and it is the one flagged as company news.
        assertTrue(tap(menu, rows, 10, NewsHeadlineActivity.class).getBoolean("company_news"));
        // Row 13 is the second item under the second heading (12 + 1); it opens source "2",
        // category 88, titled with the price-risen string.
        Bundle risen = tap(menu, rows, 13, NewsHeadlineActivity.class);
        assertEquals("2", risen.getString("source_id"));
        assertEquals(88, risen.getInt("category_id"));
        assertEquals(menu.getString(R.string.news_menu_price_risen), risen.getString("title"));
    }

    @Test
    public void headlinesComeTwentyFiveToAPageWithAMoreRowAndOpenTheTappedArticle() {
        NewsHeadlineActivity headlines = priceFluctuated();
        ListView rows = list(headlines, R.id.list_view_news_headline);
        // A page holds 25 headlines plus one extra row at index 25, which is a NewsItem with id
        // "-1" and the more_news title.
        assertEquals(25 + 1, rows.getCount());
        assertEquals("-1", news(rows, 25).getNewsId());
        assertEquals(headlines.getString(R.string.more_news), news(rows, 25).getTitle());
        // Tapping headline 3 passes its id, position 3, page 1 and the 25 headlines of the page;
        // the more row is left out of the list.
        Bundle article = tap(headlines, rows, 3, NewsContentActivity.class);
        assertEquals(news(rows, 3).getNewsId(), article.getString("news_id"));
        assertEquals(3, article.getInt("position"));
        assertEquals(1, article.getInt("page_no"));
        assertEquals(25, ((List) article.getSerializable("headline_list")).size());
    }

    @Test
    public void theMoreRowLoadsTheLastPageAndRefreshStartsAgainAtTheFirst() {
        NewsHeadlineActivity headlines = priceFluctuated();
        ListView rows = list(headlines, R.id.list_view_news_headline);
        // Position 25 is the more row; the wait ends once the last row is a real headline rather
        // than the more row.
        rows.performItemClick(null, 25, 25);
        waitFor(() -> LAST_PRICE_MOVE.equals(news(rows, rows.getCount() - 1).getTitle()));
        // The price list has 26 headlines in all, so after the second page the list is 25 + 1
        // again, this time with no more row.
        assertEquals(25 + 1, rows.getCount());
        headlines.findViewById(R.id.button_refresh).performClick();
        // After refresh the list must return to the first page, with the more row back at index
        // 25.
        waitFor(() -> rows.getCount() == 26 && "-1".equals(news(rows, 25).getNewsId()));
        // Pressing the more row a second time must fetch the last page again, which shows that
        // refresh reset the page count as well as the rows.
        rows.performItemClick(null, 25, 25);
        waitFor(() -> LAST_PRICE_MOVE.equals(news(rows, rows.getCount() - 1).getTitle()));
    }

    @Test
    public void companyNewsListsTheHeadlinesOfTheEnteredSymbol() {
        NewsHeadlineActivity headlines = start(NewsHeadlineActivity.class, bundle("source_id", "1", "title", "Company News",
                "category_id", 61, "company_news", true));
        ListView rows = list(headlines, R.id.list_view_news_headline);
        // Before any symbol is entered the list holds a single row.
        idle(500);
        assertEquals(1, rows.getCount());
        headlines.findViewById(R.id.view_input).performClick();
        // The input view opens a dialog; find takes the first EditText and then the first Button
        // in depth-first order under its decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, EditText.class).setText("700");
        find(dialog, Button.class).performClick();
        // After the symbol is entered the list grows to two rows, and the headline is at index 1.
        waitFor(() -> rows.getCount() == 2);
        assertEquals("Tencent launches new cloud AI service", news(rows, 1).getTitle());
        // The input keeps the code as typed ("700"), unlike the padded "00005" shown when the
        // screen is opened from a quote.
        assertEquals("700", text(headlines, R.id.edit_text_input));
    }

    @Test
    public void anArticleStepsToItsNeighboursAndFetchesTheNextPageAtTheLastHeadline() {
        NewsHeadlineActivity headlines = priceFluctuated();
        ListView rows = list(headlines, R.id.list_view_news_headline);
        // Row 24 is the last headline of the first page, so its "next" neighbour lies on the page
        // that has not been fetched yet.
        rows.performItemClick(null, 24, 24);
        NewsContentActivity article = follow(headlines, NewsContentActivity.class);
        waitFor(() -> html(article).contains(news(rows, 24).getTitle()));
        // The previous label is available at once from row 23, but the next label appears only
        // after the following page has been fetched.
        assertEquals(news(rows, 23).getTitle(), text(article, R.id.text_view_headline_prev));
        waitFor(() -> LAST_PRICE_MOVE.equals(text(article, R.id.text_view_headline_next)));
        article.findViewById(R.id.text_view_headline_next).performClick();
        waitFor(() -> html(article).contains(LAST_PRICE_MOVE));
        // On the final headline the next label reads "----", and the previous label points back to
        // row 24.
        assertEquals("----", text(article, R.id.text_view_headline_next));
        assertEquals(news(rows, 24).getTitle(), text(article, R.id.text_view_headline_prev));
    }

    @Test
    public void articleFontSizeStaysWithinOneToSixAutoScrollHidesTheBarsAndSharingNeedsASignIn() {
        NewsHeadlineActivity headlines = priceFluctuated();
        list(headlines, R.id.list_view_news_headline).performItemClick(null, 0, 0);
        NewsContentActivity article = follow(headlines, NewsContentActivity.class);
        waitFor(() -> html(article).contains("Smartlink Digital"));
        // Four presses of the larger-text button must end at 6 and go no further, which the saved
        // setting confirms.
        for (int i = 0; i < 4; i++) {
            article.findViewById(R.id.button_text_l).performClick();
        }
        assertEquals(6, SettingsHelper.loadSettings(app()).getFontSize());
        // At setting 6 the page markup wraps the text in font size 7.
        assertTrue(html(article).contains("<font size=\"7\">Smartlink Digital"));
        // Six presses from 6 would reach 0 without a floor, so ending at 1 shows that the lower
        // bound holds.
        for (int i = 0; i < 6; i++) {
            article.findViewById(R.id.button_text_s).performClick();
        }
        assertEquals(1, SettingsHelper.loadSettings(app()).getFontSize());

        View titleBar = article.findViewById(R.id.layout_title_bar_container);
        // The title bar has been laid out with a positive height before the auto-hide timer runs.
        int height = titleBar.getHeight();
        assertTrue(height > 0);
        // After 3.5 s of idling, auto scroll has collapsed the bar's layout height to 0.
        idle(3500);
        assertEquals(0, titleBar.getLayoutParams().height);
        WebView page = article.findViewById(R.id.web_view);
        // A down and an up at the same point, 50 ms apart, make a tap on the page; one second
        // later the bar's original height is restored.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(1000);
        assertEquals(height, titleBar.getLayoutParams().height);

        // With no saved share token, the share button starts no activity.
        article.findViewById(R.id.button_share).performClick();
        assertNull(SettingsHelper.loadFacebookToken(app()));
        assertNull(Shadows.shadowOf(article).getNextStartedActivity());
    }

    @Test
    public void companyNewsOfAQuoteOpensAnArticleAndTheCompanyHeadlines() {
        // The quote screen's company news for symbol "5" has one headline, and tapping it opens
        // that article's HTML.
        CompanyNewsListActivity company = start(CompanyNewsListActivity.class, bundle("symbol", "5"));
        ListView rows = list(company, R.id.list_view_news_list);
        waitFor(() -> rows.getCount() == 1);
        assertEquals("HSBC announces share buy-back of up to US$3 billion", news(rows, 0).getTitle());
        rows.performItemClick(null, 0, 0);
        CompanyNewsContentActivity content = follow(company, CompanyNewsContentActivity.class);
        waitFor(() -> html(content).contains("HSBC Holdings said it would buy back"));
        // The more-news button opens the headline screen with the code padded to "00005"; row 1 of
        // that list must match the single company headline.
        company.findViewById(R.id.button_more_news).performClick();
        NewsHeadlineActivity headlines = follow(company, NewsHeadlineActivity.class);
        ListView more = list(headlines, R.id.list_view_news_headline);
        waitFor(() -> more.getCount() == 2);
        assertEquals("00005", text(headlines, R.id.edit_text_input));
        assertEquals(news(rows, 0).getTitle(), news(more, 1).getTitle());
    }

    @Test
    public void financialArticlesListSpecialsAndPeopleAndOpenTheArticlePage() {
        // Page id 20 lists two articles first; the people button then replaces the rows and is
        // disabled while its list is shown.
        FinancialArticleListActivity articles = start(FinancialArticleListActivity.class, bundle("page_id", 20));
        ListView rows = list(articles, R.id.list_view);
        waitFor(() -> rows.getCount() == 2);
        assertEquals("Reading the warrant premium", news(rows, 0).getTitle());
        articles.findViewById(R.id.button_people).performClick();
        waitFor(() -> rows.getCount() > 0 && "A fund manager on dividend stocks".equals(news(rows, 0).getTitle()));
        assertFalse(articles.findViewById(R.id.button_people).isEnabled());
        // Row 1 of the people list opens a page whose URL ends with artid 7004 in English;
        // String.valueOf turns a null URL into "null", so the wait keeps polling instead of
        // throwing.
        rows.performItemClick(null, 1, 1);
        FinancialArticleContentActivity article = follow(articles, FinancialArticleContentActivity.class);
        waitFor(() -> String.valueOf(url(article)).endsWith("finarticle/facontent.aspx?language=en&artid=7004"));
        assertEquals("An analyst on the tech rebound", text(article, R.id.text_view_headline));
    }

    // ---- my portfolio ---------------------------------------------------------------------------

    @Test
    public void myPortfolioQuotesTheSavedCodesShowsTheTipTenTimesAndOpensAddAndEdit() {
        // Codes 5 and 700 are saved in that order before any portfolio screen starts.
        savePortfolio(5, 700);
        // The tip toast must appear on each of the first ten starts, and the eleventh start must
        // show none, so the count is kept across separate activity instances.
        for (int i = 0; i < 10; i++) {
            ShadowToast.reset();
            start(MyPortfolioActivity.class, null);
            assertEquals(app().getString(R.string.my_portfolio_menu_tip), ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        MyPortfolioActivity portfolio = start(MyPortfolioActivity.class, null);
        assertNull(ShadowToast.getLatestToast());
        ListView rows = list(portfolio, R.id.list_view_stock);
        // The list shows one leading row and then one quote per saved code, so two codes give 1 +
        // 2 rows; row 2's symbol is padded to "00700".
        waitFor(() -> rows.getCount() == 1 + 2);
        assertEquals("HSBC HOLDINGS", ((QuoteData) rows.getItemAtPosition(1)).getName());
        assertEquals("00700", ((QuoteData) rows.getItemAtPosition(2)).getSymbol());
        // The add item opens the stock finder in add mode, and the edit item passes the two loaded
        // quotes as stock_list.
        Shadows.shadowOf(portfolio).clickMenuItem(R.id.menu_add_stock);
        assertTrue(extras(started(portfolio, StocksFinderActivity.class)).getBoolean("add_stock"));
        Shadows.shadowOf(portfolio).clickMenuItem(R.id.menu_edit_stock);
        assertEquals(2, ((List) extras(started(portfolio, MyPortfolioEditActivity.class)).getSerializable("stock_list")).size());
    }

    @Test
    public void aMemberSeesMyPortfolioStreamingAndRefreshedByTheChanges() {
        memberSignIn("demo", "demo1234");
        savePortfolio(941);
        MyPortfolioActivity portfolio = start(MyPortfolioActivity.class, null);
        // For a member the refresh button is gone, and quotes keep updating without it.
        assertEquals(View.GONE, portfolio.findViewById(R.id.button_refresh).getVisibility());
        ListView rows = list(portfolio, R.id.list_view_stock);
        waitFor(() -> rows.getCount() == 2);
        assertEquals("CHINA MOBILE", ((QuoteData) rows.getItemAtPosition(1)).getName());
        // Idling for the account's refresh interval lets one timed refresh fire; the wait then
        // requires refresh codes starting with "24" and a finished currentRequest before the row
        // is checked again.
        idle(app().getAccountInfo().getRefreshInterval());
        waitFor(() -> "24".equals(portfolio.refreshCodes[0]) && portfolio.currentRequest.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals("CHINA MOBILE", ((QuoteData) rows.getItemAtPosition(1)).getName());
    }

    @Test
    public void editRenamesThePortfolioAndDeletesAStock() {
        // Three codes give 1 + 3 rows, which is the count edit waits for before tapping the edit
        // button.
        savePortfolio(5, 700, 941);
        MyPortfolioEditActivity edit = edit(start(MyPortfolioActivity.class, null), 3);
        TextView name = edit.findViewById(R.id.text_view_my_portfolio_name_input);
        name.performClick();
        // The entered name " Blue chips of HK " is trimmed to 16 characters, and the expected
        // "Blue chips" is its first ten; the same value must be both shown and saved.
        find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), EditText.class).setText("  Blue chips of HK ");
        confirm();
        assertEquals("Blue chips", name.getText().toString());
        assertEquals("Blue chips", SettingsHelper.loadSettings(app()).getPortfolioName());
        // Row 1 holds code 700, so deleting it leaves the saved list [5, 941] and two rows on
        // screen.
        deleteRow(edit, 1);
        assertEquals(Arrays.asList(5, 941), SettingsHelper.loadSettings(app()).getPortfolio());
        assertEquals(2, list(edit, R.id.list_view_stock).getCount());
    }

    @Test
    public void deletingTheLastStockLeavesMyPortfolioEmpty() {
        savePortfolio(941);
        MyPortfolioActivity portfolio = start(MyPortfolioActivity.class, null);
        MyPortfolioEditActivity edit = edit(portfolio, 1);
        // Deleting row 0, the only stock, empties both the saved portfolio and the edit list.
        deleteRow(edit, 0);
        assertTrue(SettingsHelper.loadSettings(app()).getPortfolio().isEmpty());
        assertEquals(0, list(edit, R.id.list_view_stock).getCount());
        edit.findViewById(R.id.button_done).performClick();
        assertTrue(edit.isFinishing());
        // The edit screen's result is handed to the portfolio screen by hand; after idling the
        // list shows no rows at all, not even the leading row it has while stocks exist.
        Shadows.shadowOf(portfolio).receiveResult(edit.getIntent(), Activity.RESULT_CANCELED, null);
        idle(500);
        assertEquals(0, list(portfolio, R.id.list_view_stock).getCount());
    }

    @Test
    public void draggingAStockBelowTheOthersReordersTheSavedPortfolio() {
        savePortfolio(5, 700, 941);
        MyPortfolioEditActivity edit = edit(start(MyPortfolioActivity.class, null), 3);
        TouchInterceptor rows = edit.findViewById(R.id.list_view_stock);
        // A long press on child 0 starts the drag, and an ACTION_UP at the vertical middle of
        // child 2 drops it there.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        View last = rows.getChildAt(2);
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, last.getTop() + last.getHeight() / 2, 0));
        // Moving code 5 from first to last gives [700, 941, 5]; the saved order and row 2's padded
        // symbol must both follow.
        assertEquals(Arrays.asList(700, 941, 5), SettingsHelper.loadSettings(app()).getPortfolio());
        assertEquals("00005", ((QuoteData) rows.getItemAtPosition(2)).getSymbol());
    }

    // ---- portfolio anywhere ---------------------------------------------------------------------

    @Test
    public void portfolioAnywhereListsTheMembersPortfoliosAndDeletesOne() {
        memberSignIn("demo", "demo1234");
        PortfolioAnywhereActivity portfolios = portfolios();
        ListView rows = list(portfolios, R.id.list_view_portfolio_anywhere);
        // The member's list includes "Long term"; the edit button shows a delete button on each
        // row.
        assertTrue(names(rows).contains("Long term"));
        portfolios.findViewById(R.id.button_edit).performClick();
        // getChildAt treats the item index as a child index, which holds only while the list is
        // scrolled to its top.
        rows.getChildAt(names(rows).indexOf("Trading")).findViewById(R.id.button_delete).performClick();
        confirm();
        waitFor(() -> !names(rows).contains("Trading"));
        // A newly started screen must also lack "Trading", so the delete reached the server and
        // did not just drop the row locally.
        List<String> again = names(list(portfolios(), R.id.list_view_portfolio_anywhere));
        assertTrue(again.contains("Long term"));
        assertFalse(again.contains("Trading"));
    }

    @Test
    public void aNewPortfolioTakesItsFirstStockFoundBySearch() {
        memberSignIn("demo", "demo1234");
        PortfolioAnywhereActivity portfolios = portfolios();
        ListView rows = list(portfolios, R.id.list_view_portfolio_anywhere);
        // The last row opens the add-portfolio screen, and that screen finishes once it moves on
        // to adding a stock.
        rows.performItemClick(null, rows.getCount() - 1, 0);
        PortfolioAnywhereAddPortfolioActivity add = follow(portfolios, PortfolioAnywhereAddPortfolioActivity.class);
        ((EditText) add.findViewById(R.id.edit_text_portfolio_name)).setText("Growth");
        add.findViewById(R.id.layout_add_portfolio).performClick();
        PortfolioAnywhereAddStockActivity stock = follow(add, PortfolioAnywhereAddStockActivity.class);
        assertTrue(add.isFinishing());
        ((EditText) stock.findViewById(R.id.edit_text_search)).setText("TENCENT");
        ListView found = list(stock, R.id.list_view_stock);
        waitFor(() -> found.getCount() > 0);
        found.performItemClick(null, 0, 0);
        ((EditText) stock.findViewById(R.id.edit_text_entry)).setText("300");
        ((EditText) stock.findViewById(R.id.edit_text_shares)).setText("100");
        // Buy records the entry with 100 shares at 300, and done sends the new portfolio, which is
        // awaited by the screen finishing.
        stock.findViewById(R.id.layout_buy).performClick();
        stock.findViewById(R.id.layout_done).performClick();
        waitFor(stock::isFinishing);
        PortfolioAnywhereActivity again = portfolios();
        ListView names = list(again, R.id.list_view_portfolio_anywhere);
        // The new portfolio is opened on a fresh list screen, and its detail must show code 700
        // with 100 shares.
        names.performItemClick(null, names(names).indexOf("Growth"), 0);
        PortfolioAnywhereDetailActivity detail = follow(again, PortfolioAnywhereDetailActivity.class);
        waitFor(() -> stocks(detail).contains("00700 100"));
    }

    @Test
    public void aPortfolioNameTheServerRefusesKeepsTheAddScreen() {
        memberSignIn("demo", "demo1234");
        PortfolioAnywhereAddPortfolioActivity add = start(PortfolioAnywhereAddPortfolioActivity.class, null);
        // An empty name only shows the hint dialog and sends nothing.
        add.findViewById(R.id.layout_add_portfolio).performClick();
        assertEquals(add.getString(R.string.portfolio_anywhere_add_portfolio_hint),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ((EditText) add.findViewById(R.id.edit_text_portfolio_name)).setText("Long term");
        // A name the member already has is sent, and the request is awaited; after a short idle
        // nothing has started and the screen stays open.
        add.findViewById(R.id.layout_add_portfolio).performClick();
        waitFor(() -> add.currentRequest.getStatus() == AsyncTask.Status.FINISHED);
        idle(200);
        assertNull(Shadows.shadowOf(add).getNextStartedActivity());
        assertFalse(add.isFinishing());
    }

    @Test
    public void portfolioDetailShowsItsStocksNewsAndAllocationAndEditsAStock() {
        memberSignIn("demo", "demo1234");
        PortfolioAnywhereActivity portfolios = portfolios();
        ListView rows = list(portfolios, R.id.list_view_portfolio_anywhere);
        int longTerm = names(rows).indexOf("Long term");
        // The summary's id is kept so that the asset-allocation URL can be checked against it.
        String id = ((PortfolioSummary) rows.getItemAtPosition(longTerm)).getId();
        rows.performItemClick(null, longTerm, 0);
        PortfolioAnywhereDetailActivity detail = follow(portfolios, PortfolioAnywhereDetailActivity.class);
        waitFor(() -> stocks(detail).contains("00005 2000"));
        // Each tab is awaited through its loading dialog; the news tab lists a section row for the
        // stock followed by its headline.
        tab(detail, R.id.checked_text_view_portfolio_news);
        waitFor(() -> stocks(detail).contains("00005 HSBC HOLDINGS"));
        assertTrue(stocks(detail).contains("Block trade of 2 million HSBC shares"));
        tab(detail, R.id.checked_text_view_asset_allocation);
        // The allocation tab loads a URL with the member id 10001 and the portfolio id taken from
        // the list.
        assertTrue(url(detail).contains("PortfolioDist.aspx?language=en&style=1&memberid=10001&pid=" + id));
        tab(detail, R.id.checked_text_view_portfolio_details);
        waitFor(() -> stocks(detail).contains("00005 2000"));

        // From details, edit opens a list of entries, and tapping row 0 opens the add-stock screen
        // filled with "00005.HK" and 2000 shares.
        detail.findViewById(R.id.button_edit).performClick();
        PortfolioAnywhereDetailsEditActivity edit = follow(detail, PortfolioAnywhereDetailsEditActivity.class);
        list(edit, R.id.list_view_stock).performItemClick(null, 0, 0);
        PortfolioAnywhereAddStockActivity stock = follow(edit, PortfolioAnywhereAddStockActivity.class);
        assertEquals("00005.HK", text(stock, R.id.text_view_symbol));
        assertEquals("2000", text(stock, R.id.edit_text_shares));
        ((EditText) stock.findViewById(R.id.edit_text_shares)).setText("3000");
        stock.findViewById(R.id.layout_done).performClick();
        waitFor(stock::isFinishing);
        // The test returns RESULT_CANCELED, yet it expects the entry to read 3000, so the edit
        // screen's reload must not depend on the result code.
        Shadows.shadowOf(edit).receiveResult(stock.getIntent(), Activity.RESULT_CANCELED, null);
        waitFor(() -> "3000".equals(((PortfolioEntry) list(edit, R.id.list_view_stock).getItemAtPosition(0)).getShares()));
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** The headlines of "Price Fluctuated" as the news menu opens them (26 items: two pages). */
    private static NewsHeadlineActivity priceFluctuated() {
        // These are the extras the menu would send for price fluctuations: source "2" and category
        // 86, next to the risen category 88.
        NewsHeadlineActivity headlines = start(NewsHeadlineActivity.class, bundle("source_id", "2",
                "title", "Price Fluctuated", "category_id", 86, "company_news", false));
        ListView rows = list(headlines, R.id.list_view_news_headline);
        // Returns once the first page has arrived, so callers can read rows 0 to 25 at once.
        waitFor(() -> rows.getCount() > 0);
        return headlines;
    }

    private static PortfolioAnywhereActivity portfolios() {
        PortfolioAnywhereActivity portfolios = start(PortfolioAnywhereActivity.class, null);
        ListView rows = list(portfolios, R.id.list_view_portfolio_anywhere);
        // Waits for more than one row, because the last row is the add entry (tapped as count -
        // 1), so a single row means the portfolios have not loaded yet.
        waitFor(() -> rows.getCount() > 1);
        return portfolios;
    }

    /** Saves the codes as My Portfolio, the way the stock finder adds them. */
    private static void savePortfolio(int... codes) {
        // Loads the current settings, adds each code in the order given, and saves, so tests can
        // rely on the saved order such as [5, 700, 941].
        DisplaySettings settings = SettingsHelper.loadSettings(app());
        for (int code : codes) {
            settings.addToPortfolio(code);
        }
        SettingsHelper.savePortfolio(app(), settings);
    }

    /** The edit screen, opened from My Portfolio's edit button once the quotes are shown. */
    private static MyPortfolioEditActivity edit(MyPortfolioActivity portfolio, int stocks) {
        // Waits for 1 + stocks rows first, so that the edit screen receives the loaded quotes as
        // its stock_list.
        waitFor(() -> list(portfolio, R.id.list_view_stock).getCount() == 1 + stocks);
        portfolio.findViewById(R.id.button_edit).performClick();
        return follow(portfolio, MyPortfolioEditActivity.class);
    }

    /** Taps a tab of the portfolio detail and waits for its reply. */
    private static void tab(PortfolioAnywhereDetailActivity detail, int tab) {
        detail.findViewById(tab).performClick();
        // If the dialog is not yet showing when first checked, this returns at once, so callers
        // that need rows follow it with their own wait.
        waitFor(() -> !detail.loadingDialog.isShowing());
    }

    private static void deleteRow(MyPortfolioEditActivity edit, int row) {
        // row is a visible child index; deleting asks for confirmation, which confirm accepts.
        list(edit, R.id.list_view_stock).getChildAt(row).findViewById(R.id.button_delete).performClick();
        confirm();
    }

    /** Taps the positive button of the dialog shown last (its click reaches the listener through the looper). */
    private static void confirm() {
        // The idle of 200 ms lets the posted click run before the caller checks saved settings or
        // rows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
    }

    private static Bundle tap(Activity screen, ListView rows, int position, Class<?> next) {
        // The id is passed equal to the position; started then gives the intent started for next,
        // and extras returns its bundle.
        rows.performItemClick(null, position, position);
        return extras(started(screen, next));
    }

    private static ListView list(Activity screen, int id) {
        // findViewById is generic, so the ListView return type does the cast; a wrong id type
        // fails only here.
        return screen.findViewById(id);
    }

    private static NewsItem news(ListView rows, int position) {
        // The more row is a NewsItem too (id "-1"), so this cast also works for index 25.
        return (NewsItem) rows.getItemAtPosition(position);
    }

    private static List<String> names(ListView rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItemAtPosition(i);
            // Rows that are not PortfolioSummary give null, so list indexes stay equal to row
            // positions for indexOf and getChildAt.
            names.add(row instanceof PortfolioSummary ? ((PortfolioSummary) row).getName() : null);
        }
        return names;
    }

    /** The rows of the detail's current page: "code shares" for stocks, section titles and headlines for news. */
    private static List<String> stocks(PortfolioAnywhereDetailActivity detail) {
        ViewPager pager = detail.findViewById(R.id.view_pager);
        // Reads the first ListView found under the pager in child order; if none is found, the
        // result is an empty list.
        ListView page = find(pager, ListView.class);
        List<String> rows = new ArrayList<>();
        for (int i = 0; page != null && i < page.getCount(); i++) {
            Object row = page.getItemAtPosition(i);
            // Entries become "symbol shares", headlines give their title, and other rows such as
            // section headings fall back to String.valueOf.
            rows.add(row instanceof PortfolioEntry ? ((PortfolioEntry) row).getSymbol() + " " + ((PortfolioEntry) row).getShares()
                    : row instanceof NewsItem ? ((NewsItem) row).getTitle() : String.valueOf(row));
        }
        return rows;
    }

    private static String text(Activity screen, int id) {
        // The cast to TextView also covers EditText fields such as edit_text_input and
        // edit_text_shares.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String html(Activity screen) {
        WebView page = screen.findViewById(R.id.web_view);
        // Returns "" until data has been loaded with a base URL, so the contains checks inside
        // waitFor keep polling instead of failing on null.
        return Shadows.shadowOf(page).getLastLoadDataWithBaseURL() == null ? ""
                : Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    private static String url(Activity screen) {
        // Gives the last URL passed to loadUrl, or null if none has been loaded yet.
        return Shadows.shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // A depth-first pre-order search: the view itself wins first, then each child subtree in
        // order, and null comes back when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
