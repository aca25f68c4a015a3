/*
 * Stand-in for the quote feed's lists that the dzh screens read (www.quotefeed.example/apps/data/
 * iphone/...): A+H and ADR prices, forex, metals, industries and their top stocks, index
 * constituents, ETFs, 52-week highs and lows, IPOs and their calendar, corporate events,
 * dividends, live picks and financial articles, and the spread info of data1.quotefeed.example.
 * Every answer is computed from the request and the data file (see data.txt); the text formats
 * are the ones the dzh activities' getItems and the models' record layouts split.
 */
package standin;

import java.math.BigDecimal;
import java.math.MathContext;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import standin.Market.Instrument;
import standin.StandInServer.Call;
import standin.StandInServer.Reply;

final class ListFeed {

    private static final long DELAY = 15 * 60 * 1000;
    private static final DateTimeFormatter SLASHED = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    private final Data data;
    private final Market market;

    ListFeed(Data data, Market market) {
        this.data = data;
        this.market = market;
    }

    // ---- A+H, ADR, forex, metals --------------------------------------------------------------

    /**
     * GetAH.ashx (request 12): "time#market;exchange;CNY rate|record|...", record "D;H update;
     * A update;code;name;H price;A price;premium of A over H (%)".
     */
    Reply ah(Call call) {
        String time = QuoteFeed.minutes(new Date(System.currentTimeMillis() - DELAY));
        double rate = rate("CNY");
        List<String> rows = new ArrayList<>();
        rows.add("HK;SH;" + String.format(Locale.ROOT, "%.4f", rate));
        for (String[] ah : data.rows("ah")) {
            double h = Double.parseDouble(ah[2]);
            double a = Double.parseDouble(ah[4]);
            rows.add(String.join(";", "D", time, time, ah[0], ah[1], Market.price(h), Market.price(a),
                    Market.percent((a * rate / h - 1) * 100)));
        }
        return QuoteFeed.text(time + "#" + String.join("|", rows));
    }

    /**
     * GetADR.ashx (request 27): "time#market;exchange;USD rate|record|...", record "D;H update;
     * ADR update;code;name (ADR symbol);H price;ADR price (USD);premium of the ADR over H (%)".
     */
    Reply adr(Call call) {
        String time = QuoteFeed.minutes(new Date(System.currentTimeMillis() - DELAY));
        double rate = rate("USD");
        List<String> rows = new ArrayList<>();
        rows.add("HK;US;" + String.format(Locale.ROOT, "%.4f", rate));
        for (String[] adr : data.rows("adr")) {
            Instrument h = market.find(adr[0]);
            double u = Double.parseDouble(adr[2]);
            if (h != null) {
                double premium = (u * rate / Double.parseDouble(adr[3]) / h.last - 1) * 100;
                rows.add(String.join(";", "D", time, time, h.code, h.name + " (" + adr[1] + ")", Market.price(h.last),
                        Market.price(u), Market.percent(premium)));
            }
        }
        return QuoteFeed.text(time + "#" + String.join("|", rows));
    }

    /**
     * GetForex.ashx?against=USD|HKD (request 28): "code;name;ask;bid;high;low;last|...#time", the
     * price of one unit in the other currency; bid and ask 0.05% either side of the last.
     */
    Reply forex(Call call) {
        String against = String.valueOf(call.param("against")).toUpperCase(Locale.ROOT);
        String[] base = data.row("forex", against);
        if (base == null) {
            return QuoteFeed.text("1");
        }
        double unit = Double.parseDouble(base[2]);
        List<String> rows = new ArrayList<>();
        for (String[] forex : data.rows("forex")) {
            if (!forex[0].equals(against)) {
                double last = Double.parseDouble(forex[2]) / unit;
                rows.add(String.join(";", forex[0], forex[1], rounded(last * 1.0005), rounded(last * 0.9995),
                        rounded(Double.parseDouble(forex[3]) / unit), rounded(Double.parseDouble(forex[4]) / unit),
                        rounded(last)));
            }
        }
        return QuoteFeed.text(String.join("|", rows) + "#" + QuoteFeed.minutes(new Date()));
    }

    /** GetMetal.ashx (request 29): "symbol;time;price;change;ask;bid;previous close|...#time". */
    Reply metals(Call call) {
        String time = QuoteFeed.minutes(new Date());
        List<String> rows = new ArrayList<>();
        for (String[] metal : data.rows("metal")) {
            double price = Double.parseDouble(metal[1]);
            double previous = Double.parseDouble(metal[2]);
            rows.add(String.join(";", metal[0], time, Market.percent(price), signed(price - previous),
                    Market.percent(price * 1.0005), Market.percent(price * 0.9995), Market.percent(previous)));
        }
        return QuoteFeed.text(String.join("|", rows) + "#" + time);
    }

    // ---- industries, constituents, ETFs ---------------------------------------------------------

    /** GetIndustryList / GetIndConIndustryListCDF (request 5): "id;name|id;name...". */
    Reply industries(Call call) {
        return QuoteFeed.text(String.join("|", types("industry", call.language())));
    }

    /** GetETFTypeListCDF (request 7): "0#id;name|id;name...". */
    Reply etfTypes(Call call) {
        return QuoteFeed.text("0#" + String.join("|", types("etf-type", call.language())));
    }

    /** "id;name" of each line of that name: its English name, or for sc and tc its Chinese one. */
    private List<String> types(String name, int language) {
        List<String> types = new ArrayList<>();
        for (String[] type : data.rows(name)) {
            types.add(type[0] + ";" + type[language == 0 ? 1 : 2]);
        }
        return types;
    }

    /** GetTopIndustry.ashx?indcode= (request 15): "D#time|row|row", the industry's stocks by turnover. */
    Reply topIndustry(Call call) {
        String[] industry = data.row("industry", String.valueOf(call.param("indcode")));
        if (industry == null) {
            return QuoteFeed.text("1#" + QuoteFeed.minutes(new Date()));
        }
        List<Instrument> stocks = instruments(industry[3]);
        stocks.sort(Comparator.comparingLong((Instrument i) -> i.turnover).reversed());
        List<String> rows = new ArrayList<>();
        rows.add(QuoteFeed.minutes(new Date(System.currentTimeMillis() - DELAY)));
        for (Instrument i : stocks.subList(0, Math.min(10, stocks.size()))) {
            rows.add(Market.listRow(i, "D"));
        }
        return QuoteFeed.text("D#" + String.join("|", rows));
    }

    /** GetIndConStockListCDF?indcode=&datatype= (request 8). */
    Reply industryStocks(Call call) {
        return stockList(data.row("industry", String.valueOf(call.param("indcode"))), 3, call);
    }

    /** GetETFListCDF?typeid=&datatype= (request 8). */
    Reply etfList(Call call) {
        return stockList(data.row("etf-type", String.valueOf(call.param("typeid"))), 3, call);
    }

    /** GetIndexConstituentCDF?symbol=&datatype= (request 8). */
    Reply indexConstituents(Call call) {
        return stockList(data.row("constituent", String.valueOf(call.param("symbol"))), 1, call);
    }

    /**
     * Request 8: "method#row|row", method D (delayed) unless datatype is 1 (logged in, real time
     * "R"); "1" for a list that is unknown or empty.
     */
    private Reply stockList(String[] line, int codesField, Call call) {
        List<Instrument> stocks = line == null ? List.of() : instruments(line[codesField]);
        if (stocks.isEmpty()) {
            return QuoteFeed.text("1");
        }
        String method = "1".equals(call.param("datatype")) ? "R" : "D";
        List<String> rows = new ArrayList<>();
        for (Instrument i : stocks) {
            rows.add(Market.listRow(i, method));
        }
        return QuoteFeed.text(method + "#" + String.join("|", rows));
    }

    /** The listed instruments among comma-separated codes. */
    private List<Instrument> instruments(String codes) {
        List<Instrument> found = new ArrayList<>();
        for (String code : codes.split(",")) {
            Instrument instrument = market.find(code);
            if (instrument != null) {
                found.add(instrument);
            }
        }
        return found;
    }

    // ---- 52-week highs and lows -----------------------------------------------------------------

    /**
     * get52weekhighlowcdf.ashx?market_id=&categoryID=Q (highs) or K (lows)&Pagesize=&Pageno=&
     * DataType=0|1 (request 30): stocks within week52-range percent of their 52-week high or low,
     * nearest first: "method#market;0#row|row", row = list row;52-week high;52-week low;pages.
     * "1" when no stock is near, "2" for a page past the end.
     */
    Reply weekHighLow(Call call) {
        boolean highs = !"K".equals(call.param("categoryID"));
        double range = Double.parseDouble(data.value("week52-range")) / 100;
        List<Instrument> near = new ArrayList<>();
        for (Instrument i : market.all()) {
            if (i.category.equals("S") && (highs ? i.last >= i.number(3) * (1 - range) : i.last <= i.number(4) * (1 + range))) {
                near.add(i);
            }
        }
        near.sort(Comparator.comparingDouble(i -> highs ? i.number(3) / i.last : i.last / i.number(4)));
        if (near.isEmpty()) {
            return QuoteFeed.text("1");
        }
        int size = Math.max(1, Math.min(QuoteFeed.number(call.param("Pagesize"), 20),
                QuoteFeed.number(data.value("week52-page-size"), Integer.MAX_VALUE)));
        int page = QuoteFeed.number(call.param("Pageno"), 1);
        int pages = (near.size() + size - 1) / size;
        if (page < 1 || page > pages) {
            return QuoteFeed.text("2");
        }
        String method = "1".equals(call.param("DataType")) ? "R" : "D";
        List<String> rows = new ArrayList<>();
        for (Instrument i : QuoteFeed.page(near, page, size)) {
            rows.add(String.join(";", Market.listRow(i, method), i.extra[3], i.extra[4], String.valueOf(pages)));
        }
        return QuoteFeed.text(method + "#" + call.param("market_id") + ";0#" + String.join("|", rows));
    }

    // ---- IPOs ---------------------------------------------------------------------------------

    /** getcurrentipo.ashx (31): IPOs whose subscription has begun and that are not listed yet. */
    Reply currentIpos(Call call) {
        return ipos(ipo -> day(ipo[2]) <= 0 && day(ipo[4]) > 0);
    }

    /** getupcomingipo.ashx (32): IPOs whose subscription has not begun. */
    Reply upcomingIpos(Call call) {
        return ipos(ipo -> day(ipo[2]) > 0);
    }

    /**
     * Requests 31/32: "row|row#time", row = symbol;name;subscription dates;offer price;lot size;
     * fee a lot;listing date;grey market price; "1" when there is none.
     */
    private Reply ipos(Predicate<String[]> wanted) {
        List<String> rows = new ArrayList<>();
        for (String[] ipo : data.rows("ipo")) {
            if (wanted.test(ipo)) {
                rows.add(String.join(";", ipo[0], ipo[1], date(ipo[2]) + "-" + date(ipo[3]), ipo[5], ipo[6], ipo[7],
                        date(ipo[4]), ipo[8].isEmpty() ? "N/A" : ipo[8]));
            }
        }
        return QuoteFeed.text(rows.isEmpty() ? "1" : String.join("|", rows) + "#" + QuoteFeed.minutes(new Date()));
    }

    /**
     * getListedipo.ashx (33): "industry id#industry name|row|...#time" (the industry of the latest
     * listing, which the screen shows on every row), row = symbol;name;offer price;last;first-day
     * change;change since the first day;change since the offer;% since the first day;
     * over-subscription;one-lot success rate;listing date;D;last update. "1" when there is none.
     */
    Reply listedIpos(Call call) {
        List<String[]> listed = new ArrayList<>();
        for (String[] ipo : data.rows("ipo")) {
            if (day(ipo[4]) <= 0) {
                listed.add(ipo);
            }
        }
        if (listed.isEmpty()) {
            return QuoteFeed.text("1");
        }
        listed.sort(Comparator.comparingInt((String[] ipo) -> day(ipo[4])).reversed());
        String time = QuoteFeed.minutes(new Date(System.currentTimeMillis() - DELAY));
        String[] industry = data.row("industry", listed.get(0)[9]);
        List<String> rows = new ArrayList<>();
        rows.add(industry == null ? "0#-" : industry[0] + "#" + industry[call.language() == 0 ? 1 : 2]);
        for (String[] ipo : listed) {
            double offer = Double.parseDouble(ipo[5]);
            double first = Double.parseDouble(ipo[10]);
            double last = Double.parseDouble(ipo[11]);
            rows.add(String.join(";", ipo[0], ipo[1], ipo[5], Market.price(last), signed((first / offer - 1) * 100) + "%",
                    signed(last - first), signed((last / offer - 1) * 100) + "%", signed((last / first - 1) * 100) + "%",
                    ipo[12], ipo[13] + "%", date(ipo[4]), "D", time));
        }
        return QuoteFeed.text(String.join("|", rows) + "#" + time);
    }

    /**
     * GetIPOEvents.ashx?year=&month= (request 39, month 1 to 12): the month's events
     * "type;symbol name;yyyy-MM-dd|...#time", type offer (prospectus), start and end (of the
     * subscription), fixed (price fixing), result (allotment) or listing; "1" for none.
     */
    Reply ipoEvents(Call call) {
        int year = QuoteFeed.number(call.param("year"), 0);
        int month = QuoteFeed.number(call.param("month"), 0);
        List<String[]> events = new ArrayList<>();
        for (String[] ipo : data.rows("ipo")) {
            String name = ipo[0] + " " + ipo[1];
            int start = day(ipo[2]);
            int end = day(ipo[3]);
            int listing = day(ipo[4]);
            int[] days = {start - 1, start, end, end + 1, listing - 1, listing};
            String[] types = {"offer", "start", "end", "fixed", "result", "listing"};
            for (int e = 0; e < days.length; e++) {
                LocalDate date = LocalDate.now().plusDays(days[e]);
                if (date.getYear() == year && date.getMonthValue() == month) {
                    events.add(new String[] {types[e], name, date.toString()});
                }
            }
        }
        if (events.isEmpty()) {
            return QuoteFeed.text("1");
        }
        events.sort(Comparator.comparing((String[] event) -> event[2]));
        List<String> rows = new ArrayList<>();
        for (String[] event : events) {
            rows.add(String.join(";", event));
        }
        return QuoteFeed.text(String.join("|", rows) + "#" + QuoteFeed.minutes(new Date()));
    }

    /** A day count of the data file (days from today). */
    private static int day(String days) {
        return Integer.parseInt(days);
    }

    /** The date that many days from today, yyyy/MM/dd. */
    private static String date(String days) {
        return LocalDate.now().plusDays(day(days)).format(SLASHED);
    }

    // ---- corporate events, dividends ------------------------------------------------------------

    /**
     * GetCorpEventsCDF.ashx?date=yyyyMM (request 37: that month's events, by date) or ?symbol=
     * (request 38: one stock's events, "0" all stocks), datatype 1 all events, 2 result
     * announcements only: "today#row|row", row = code;name;yyyy-MM-dd;last update;title;
     * description; "1" when there is none.
     */
    Reply corporateEvents(Call call) {
        String month = call.param("date");
        String symbol = call.param("symbol");
        boolean resultsOnly = "2".equals(call.param("datatype"));
        List<String[]> events = new ArrayList<>();
        for (String[] event : data.rows("corp-event")) {
            LocalDate date = LocalDate.now().plusDays(day(event[1]));
            boolean inMonth = month == null || date.format(DateTimeFormatter.ofPattern("yyyyMM")).equals(month);
            boolean ofStock = symbol == null || symbol.equals("0") || code(symbol).equals(event[0]);
            if (inMonth && ofStock && (!resultsOnly || event[2].equals("R"))) {
                events.add(new String[] {event[0], name(event[0]), date.toString(), event[3], event[4]});
            }
        }
        if (events.isEmpty()) {
            return QuoteFeed.text("1");
        }
        events.sort(Comparator.comparing((String[] event) -> event[2]));
        String time = QuoteFeed.minutes(new Date());
        List<String> rows = new ArrayList<>();
        for (String[] event : events) {
            rows.add(String.join(";", event[0], event[1], event[2], time, event[3], event[4]));
        }
        return QuoteFeed.text(LocalDate.now() + "#" + String.join("|", rows));
    }

    /**
     * GetDividendHistory.ashx?PageNo=&PageSize=[&symbol=] (request 22): "page;pages;count|row|...
     * #time", newest announcement first, row = code;name;announced;year end;particular;event;type;
     * ex-date;book close;payable.
     */
    Reply dividends(Call call) {
        String symbol = call.param("symbol");
        List<String[]> found = new ArrayList<>();
        for (String[] dividend : data.rows("dividend")) {
            if (symbol == null || code(symbol).equals(dividend[0])) {
                found.add(dividend);
            }
        }
        found.sort(Comparator.comparing((String[] dividend) -> dividend[1]).reversed());
        int size = Math.max(1, QuoteFeed.number(call.param("PageSize"), 20));
        int page = Math.max(1, QuoteFeed.number(call.param("PageNo"), 1));
        List<String> rows = new ArrayList<>();
        rows.add(page + ";" + (found.size() + size - 1) / size + ";" + found.size());
        for (String[] dividend : QuoteFeed.page(found, page, size)) {
            rows.add(dividend[0] + ";" + name(dividend[0]) + ";" + String.join(";", List.of(dividend).subList(1, 9)));
        }
        return QuoteFeed.text(String.join("|", rows) + "#" + QuoteFeed.minutes(new Date()));
    }

    /** The name of a listed stock, else its code. */
    private String name(String code) {
        Instrument instrument = market.find(code);
        return instrument == null ? code : instrument.name;
    }

    // ---- live picks, financial articles ---------------------------------------------------------

    /**
     * GetAILivePickCDF.ashx?rating=5|1&model_id= (request 36): "date#pattern;model id|symbol;name
     * |...", "1" when no pattern matches.
     */
    Reply livePicks(Call call) {
        for (String[] pick : data.rows("live-pick")) {
            if (pick[0].equals(call.param("rating")) && pick[1].equals(call.param("model_id"))) {
                List<String> rows = new ArrayList<>();
                rows.add(pick[2] + ";" + pick[1]);
                for (Instrument i : instruments(pick[3])) {
                    rows.add(i.code + ";" + i.name);
                }
                return QuoteFeed.text(LocalDate.now() + "#" + String.join("|", rows));
            }
        }
        return QuoteFeed.text("1");
    }

    /**
     * GetFinArticleCDF.ashx?languageId=&typeId=3|4&pageSize= (requests 18/19): "count#row|row",
     * newest first, row = id;title;description;yyyy-MM-dd HH:mm; English articles for en, Chinese
     * ones for sc and tc.
     */
    Reply articles(Call call) {
        String language = call.language() == 0 ? "en" : "zh";
        List<String[]> found = new ArrayList<>();
        for (String[] article : data.rows("article")) {
            if (article[1].equals(call.param("typeId")) && article[2].equals(language)) {
                found.add(article);
            }
        }
        found.sort(Comparator.comparing((String[] article) -> article[3]).reversed());
        List<String> rows = new ArrayList<>();
        for (String[] article : found.subList(0, Math.min(found.size(), Math.max(1, QuoteFeed.number(call.param("pageSize"), 5))))) {
            rows.add(String.join(";", article[0], article[4], article[5], article[3]));
        }
        return QuoteFeed.text(rows.size() + "#" + String.join("|", rows));
    }

    /** finarticle/facontent.aspx?artid= : the article as an HTML page. */
    Reply articlePage(Call call) {
        String[] article = data.row("article", String.valueOf(call.param("artid")));
        if (article == null) {
            return new Reply(404, "text/html; charset=utf-8", "<html><body><p>No article "
                    + StandInServer.escape(String.valueOf(call.param("artid"))) + "</p></body></html>\n");
        }
        return new Reply(200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>"
                + StandInServer.escape(article[4]) + "</title></head><body><h1>" + StandInServer.escape(article[4])
                + "</h1><p><i>" + article[3] + "</i></p>" + article[6] + "</body></html>\n");
    }

    // ---- spread info --------------------------------------------------------------------------

    /** dataservice/getSpreadInfo.asp: "currency;step|currency;step...". */
    Reply spreadInfo(Call call) {
        List<String> rows = new ArrayList<>();
        for (String[] info : data.rows("spread-info")) {
            rows.add(info[0] + ";" + info[1]);
        }
        return QuoteFeed.text(String.join("|", rows));
    }

    /** dataservice/getSpreadTable3Stocks.asp: "code;code...", the codes that step by 0.05. */
    Reply spreadTable3(Call call) {
        List<String[]> rows = data.rows("spread-table-3");
        return QuoteFeed.text(rows.isEmpty() ? "" : String.join(";", rows.get(0)));
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** The currency's rate to the base currency (currency lines), 1 when it has none. */
    private double rate(String currency) {
        String[] row = data.row("currency", currency);
        return row == null ? 1 : Double.parseDouble(row[1]);
    }

    /** A number with a sign ("+1.20", "-0.35", "0.00"). */
    private static String signed(double value) {
        String text = Market.percent(value);
        return value > 0.004 ? "+" + text : text.equals("-0.00") ? "0.00" : text;
    }

    /** A rate to six significant digits. */
    private static String rounded(double value) {
        return new BigDecimal(value).round(new MathContext(6)).stripTrailingZeros().toPlainString();
    }

    /** A stock code as the data file writes it: digits padded to five ("5" and "000005" read 00005). */
    private static String code(String code) {
        code = String.valueOf(code).trim();
        return code.matches("\\d{1,6}") ? String.format(Locale.ROOT, "%05d", Integer.parseInt(code)) : code;
    }
}
