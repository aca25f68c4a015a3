/*
 * Stand-in for the quote feed (the URLs of the GetAppSetting.ashx URL table): quotes, price
 * tickets, watch lists, top 20 lists, indices, stock search, news, the member login (with logout,
 * activation mail, server time and app version) and its session check, and charts. Every answer
 * is computed from the request and the data file (see Market); member sessions are kept in
 * memory. Text formats are the ones the quote screens split
 * (dzh/view/StockSingleView and the *Fields classes in com.valletro.quote); key/value replies are
 * the XML that android.XmlParser reads.
 */
package standin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import standin.Market.Instrument;
import standin.StandInServer.Call;
import standin.StandInServer.Reply;

final class QuoteFeed {

    /** Boards of the top 20 lists, by market_id 1 to 4 (quote.MarketConfig / StockConfig). */
    private static final String[] BOARDS = {"MAIN", "GEM", "WRNT", "CBBC"};
    /** Rankings of the top 20 lists, by categoryID 1 to 6. */
    private static final String[] RANKINGS = {"TURNOVER", "VOLUME", "PCTGAIN", "PCTLOSS", "GAIN", "LOSS"};
    /** The same rankings by the dzh top 20's category letters. */
    private static final Map<String, String> DZH_RANKINGS = Map.of("T", "TURNOVER", "V", "VOLUME", "A", "PCTGAIN",
            "B", "PCTLOSS", "G", "GAIN", "L", "LOSS");
    /** News categories, by CategoryID 1 to 10 (quote.NewsCategoryCodes / NewsCategoryIds). */
    private static final String[] NEWS_CATEGORIES = {"HL", "MKT", "CO", "ECO", "IPO", "CN", "FX", "CMD",
        "FND", "GLB"};
    /** Error codes of the member login by the member's status in the data file. */
    private static final Map<String, String> STATUS_ERRORS = Map.of("E", "002", "S", "003", "T", "007", "N", "011");
    private static final long DELAY = 15 * 60 * 1000;

    private final Data data;
    private final Market market;
    private final SecureRandom random = new SecureRandom();
    /** The current session id of each member id (a new login replaces it). */
    private final Map<String, String> sessions = new HashMap<>();

    QuoteFeed(Data data, Market market) {
        this.data = data;
        this.market = market;
    }

    // ---- quotes -------------------------------------------------------------------------------

    /**
     * GetRTQuoteCDF / GetRTWatchList / GetRTTop20CDF (?type=): 21 quote, 22 refresh, 25 price
     * ticket, 24 and 27 watch list, 23 top 20; without a type, the ?Symbol= replies. The dzh
     * screens (ServiceUrls, parameter ls=1) get their own watch list and top 20 formats.
     */
    Reply realTime(Call call) {
        String type = String.valueOf(call.param("type"));
        String stockId = call.param("stockid");
        boolean dzh = "1".equals(call.param("ls"));
        if (dzh && (type.equals("24") || type.equals("27"))) {
            return text("0#" + String.join("+", listRows(call.param("stockidList"), "R")) + "#" + minutes(new Date()));
        }
        if (dzh && type.equals("23")) {
            return text(dzhTop20(stockId, call.param("category"), call.param("top"), new Date()));
        }
        switch (type) {
            case "21":
            case "22":
                Instrument quoted = market.find(stockId);
                return text(quoted == null ? "1" : "0#" + fullQuote(quoted, new Date()));
            case "25":
                Instrument ticket = market.find(stockId);
                return text(ticket == null ? "1" : priceTicket(ticket));
            case "24":
            case "27":
                return text(watchList(call.param("stockidList"), type.equals("24")));
            case "23":
                return text(top20(call.param("stockid"), call.param("category"), call.param("top"), new Date()));
            default:
                return symbols(call, new Date());
        }
    }

    /** getsnapshotquote / GetDelayWatchList (?Symbol=&DataType=): 1 a brief quote, 2 quote rows. */
    Reply symbols(Call call) {
        return symbols(call, new Date(System.currentTimeMillis() - DELAY));
    }

    private Reply symbols(Call call, Date time) {
        if ("2".equals(call.param("DataType")) && "1".equals(call.param("ls"))) {
            // ServiceUrls.realtimeQuoteUrl (dzh request 2): list rows, "-1" for a code not listed
            return text(String.join("#", listRows(call.param("Symbol"), "D")));
        }
        if ("1".equals(call.param("DataType"))) {
            Instrument instrument = market.find(call.param("Symbol"));
            return text(instrument == null ? "1" : brief(instrument, time));
        }
        List<String> rows = new ArrayList<>();
        for (Instrument instrument : instruments(call.param("Symbol"))) {
            rows.add(String.join(";", instrument.code, instrument.name, Market.price(instrument.last),
                    Market.price(instrument.change()), Market.percent(instrument.changePct()), minutes(time)));
        }
        return text(String.join("#", rows));
    }

    /** Type 21/22 after the header: the fields of *QuoteFields / *RefreshFields from item 1 on. */
    private String fullQuote(Instrument i, Date time) {
        String bid = Market.price(market.bid(i));
        String ask = Market.price(market.ask(i));
        String lot = String.valueOf(i.lot);
        String updated = minutes(time);
        if (i.category.equals("S")) {
            return String.join(";", i.code, "S", i.name, lot, i.extra[0], i.extra[1], i.extra[2], bid, ask,
                    i.extra[3], i.extra[4], updated, Market.price(i.open), Market.price(i.prevClose),
                    Market.price(i.last), String.valueOf(i.volume), String.valueOf(i.turnover),
                    Market.price(i.high), Market.price(i.low));
        }
        List<String> fields = new ArrayList<>(List.of(i.code, i.category, i.name, Market.price(i.number(2)),
                i.extra[3], bid, ask, lot));
        if (i.category.equals("C")) {
            fields.add(Market.price(i.number(5)));
        }
        fields.addAll(List.of(updated, Market.price(i.open), Market.price(i.prevClose), Market.price(i.last),
                String.valueOf(i.volume), String.valueOf(i.turnover), Market.percent(gearing(i)), underlying(i),
                Market.percent(premium(i))));
        if (i.category.equals("W")) {
            fields.addAll(List.of(i.extra[5], moneyness(i)));
        } else {
            fields.add(Market.percent(spotVsCall(i)));
        }
        fields.addAll(List.of(Market.price(i.high), Market.price(i.low)));
        return String.join(";", fields);
    }

    /** DataType=1: the fields of StockBriefFields / WarrantBriefFields / CbbcBriefFields. */
    private String brief(Instrument i, Date time) {
        List<String> fields = new ArrayList<>(List.of(i.code, i.category, i.name, Market.price(i.last),
                Market.price(i.change()), Market.percent(i.changePct())));
        String[] trading = {Market.price(i.open), String.valueOf(i.volume), String.valueOf(i.turnover),
            Market.price(market.bid(i)), Market.price(market.ask(i)), String.valueOf(i.lot)};
        if (i.category.equals("S")) {
            double eps = i.number(0);
            fields.addAll(List.of(eps > 0 ? Market.percent(i.last / eps) : "-1", Market.price(i.high),
                    Market.price(i.low), Market.price(i.prevClose)));
            fields.addAll(List.of(trading));
            fields.addAll(List.of(Market.percent(i.number(2) * 100 / i.last), i.extra[3], i.extra[4]));
        } else {
            fields.addAll(List.of(Market.price(i.high), Market.price(i.low), Market.price(i.prevClose),
                    i.category.equals("W") ? i.extra[5] : Market.percent(gearing(i))));
            fields.addAll(List.of(trading));
            fields.addAll(List.of(Market.price(i.number(2)), underlying(i)));
            fields.add(i.category.equals("W") ? Market.percent(gearing(i)) : Market.price(i.number(5)));
            fields.add(Market.percent(premium(i)));
        }
        fields.add(minutes(time));
        return String.join(";", fields);
    }

    private static String underlying(Instrument i) {
        return i.extra[0];
    }

    /** Underlying price over the cost of one share through the warrant (price * warrants a share). */
    double gearing(Instrument i) {
        double cost = i.last * i.number(4);
        return cost == 0 ? 0 : market.spot(i) / cost;
    }

    /** How far the break-even price lies from the underlying's price, in percent. */
    double premium(Instrument i) {
        double spot = market.spot(i);
        double cost = i.last * i.number(4);
        double breakEven = call(i) ? i.number(2) + cost : i.number(2) - cost;
        return spot == 0 ? 0 : (call(i) ? breakEven - spot : spot - breakEven) * 100 / spot;
    }

    String moneyness(Instrument i) {
        double distance = (market.spot(i) - i.number(2)) / i.number(2) * (call(i) ? 1 : -1);
        return distance > 0.01 ? "ITM" : distance < -0.01 ? "OTM" : "ATM";
    }

    /** A CBBC's distance from its call price, in percent of the call price. */
    double spotVsCall(Instrument i) {
        double callPrice = i.number(5);
        return (market.spot(i) - callPrice) * 100 / callPrice * (call(i) ? 1 : -1);
    }

    /** A call warrant or a bull CBBC ("C"), else a put or a bear ("P"). */
    private static boolean call(Instrument i) {
        return i.extra[1].equals("C");
    }

    /** Type 25: bid levels, ask levels (price;volume, best first) and the queues "ask|bid". */
    private String priceTicket(Instrument i) {
        String[] book = data.row("book", i.code);
        StringBuilder text = new StringBuilder("0");
        List<List<BigDecimal>> sides = List.of(market.levels(market.bid(i), 5, false),
                market.levels(market.ask(i), 5, true));
        for (int side = 0; side < 2; side++) {
            String[] volumes = book == null ? new String[0] : book[1 + side].split(",");
            List<String> levels = new ArrayList<>();
            for (int level = 0; level < sides.get(side).size(); level++) {
                levels.add(Market.price(sides.get(side).get(level).doubleValue()) + ";"
                        + (level < volumes.length ? volumes[level].trim() : "0"));
            }
            text.append('#').append(String.join(";", levels));
        }
        String askQueue = book == null ? "-,-,-" : book[3];
        String bidQueue = book == null ? "-,-,-" : book[4];
        return text.append('#').append(askQueue.replace(',', ';').replace(" ", "")).append('|')
                .append(bidQueue.replace(',', ';').replace(" ", "")).toString();
    }

    /** Type 24 "0#code;name;prev;last+...#time", type 27 the same without the names. */
    private String watchList(String codes, boolean names) {
        List<String> rows = new ArrayList<>();
        for (Instrument i : instruments(codes)) {
            rows.add(i.code + (names ? ";" + i.name : "") + ";" + Market.price(i.prevClose) + ";"
                    + Market.price(i.last));
        }
        return "0#" + String.join("+", rows) + "#" + minutes(new Date());
    }

    /** dzh list rows of comma-separated codes, in the order asked; "-1" stands for a code not listed. */
    private List<String> listRows(String codes, String userClass) {
        List<String> rows = new ArrayList<>();
        for (String code : String.valueOf(codes).split(",")) {
            Instrument instrument = market.find(code);
            rows.add(instrument == null ? "-1" : Market.listRow(instrument, userClass));
        }
        return rows;
    }

    /** The listed instruments among comma-separated codes, in the order asked. */
    private List<Instrument> instruments(String codes) {
        List<Instrument> found = new ArrayList<>();
        for (String code : String.valueOf(codes).split(",")) {
            Instrument instrument = market.find(code);
            if (instrument != null) {
                found.add(instrument);
            }
        }
        return found;
    }

    // ---- top 20 -------------------------------------------------------------------------------

    /** Type 23: "0#board,ranking#row=row=...=time", row "code;name;price;change;pct;volume;turnover". */
    private String top20(String board, String ranking, String top, Date time) {
        List<String> rows = new ArrayList<>();
        for (Instrument i : ranked(onBoard(board), ranking, top)) {
            rows.add(topRow(i));
        }
        rows.add(minutes(time));
        return "0#" + board + "," + ranking + "#" + String.join("=", rows);
    }

    /**
     * GetDelayTop20 (?market_id=1..4&categoryID=1..6): rows "code;...;turnover;time" joined by '#'.
     * The dzh top 20 (HKTopActivity: market_id 1 stocks, 3 warrants, 10 CBBCs, categoryID a letter)
     * gets list rows joined by '#'.
     */
    Reply delayedTop20(Call call) {
        String category = String.valueOf(call.param("categoryID"));
        if (DZH_RANKINGS.containsKey(category)) {
            List<String> rows = new ArrayList<>();
            for (Instrument i : ranked(inDzhMarket(call.param("market_id")), DZH_RANKINGS.get(category), "20")) {
                rows.add(Market.listRow(i, "D"));
            }
            return text(String.join("#", rows));
        }
        String board = pick(BOARDS, call.param("market_id"));
        String ranking = pick(RANKINGS, category);
        String time = minutes(new Date(System.currentTimeMillis() - DELAY));
        List<String> rows = new ArrayList<>();
        for (Instrument i : ranked(onBoard(board), ranking, "20")) {
            rows.add(topRow(i) + ";" + time);
        }
        return text(String.join("#", rows));
    }

    /** dzh type 23 (getRTQuoteCdfUrl, request 25): "0#market,category#row=row...#time", list rows. */
    private String dzhTop20(String marketId, String category, String top, Date time) {
        List<String> rows = new ArrayList<>();
        for (Instrument i : ranked(inDzhMarket(marketId), DZH_RANKINGS.get(String.valueOf(category)), top)) {
            rows.add(Market.listRow(i, "R"));
        }
        return "0#" + marketId + "," + category + "#" + String.join("=", rows) + "#" + minutes(time);
    }

    private static Predicate<Instrument> onBoard(String board) {
        return i -> i.board().equalsIgnoreCase(String.valueOf(board));
    }

    /** The dzh markets: 1 stocks, 3 warrants, 10 CBBCs. */
    private static Predicate<Instrument> inDzhMarket(String marketId) {
        String category = "1".equals(marketId) ? "S" : "3".equals(marketId) ? "W" : "10".equals(marketId) ? "C" : "";
        return i -> i.category.equals(category);
    }

    private static String topRow(Instrument i) {
        return String.join(";", i.code, i.name, Market.price(i.last), Market.price(i.change()),
                Market.percent(i.changePct()), String.valueOf(i.volume), String.valueOf(i.turnover));
    }

    /** The wanted instruments ranked; gainers lists hold rises only, losers lists falls only. */
    private List<Instrument> ranked(Predicate<Instrument> listed, String ranking, String top) {
        Map<String, Function<Instrument, Double>> keys = Map.of("TURNOVER", i -> (double) -i.turnover,
                "VOLUME", i -> (double) -i.volume, "PCTGAIN", i -> -i.changePct(), "PCTLOSS", Instrument::changePct,
                "GAIN", i -> -i.change(), "LOSS", Instrument::change);
        Function<Instrument, Double> key = keys.get(String.valueOf(ranking).toUpperCase(Locale.ROOT));
        List<Instrument> list = new ArrayList<>();
        if (key == null) {
            return list;
        }
        for (Instrument i : market.all()) {
            boolean rise = i.change() > 0;
            boolean fall = i.change() < 0;
            boolean wanted = ranking.contains("GAIN") ? rise : ranking.contains("LOSS") ? fall : true;
            if (listed.test(i) && wanted) {
                list.add(i);
            }
        }
        list.sort(Comparator.comparing(key));
        int limit = number(top, 20);
        return list.subList(0, Math.min(limit, list.size()));
    }

    /** The entry that a 1-based id names, or null. */
    private static String pick(String[] names, String id) {
        int at = number(id, 0) - 1;
        return at >= 0 && at < names.length ? names[at] : null;
    }

    // ---- indices, search, news ------------------------------------------------------------------

    /**
     * GetIndexCDF (?market_id=1 HK, 2 China, 3 World&datatype=0 delayed, 1 real time; the dzh
     * indices screen sends categoryID=1 and no datatype). Each index repeats LastUpdate and
     * carries its symbol and, for the world, its region.
     */
    Reply indices(Call call) {
        long now = System.currentTimeMillis();
        Date time = new Date("0".equals(call.param("datatype")) ? now - DELAY : now);
        List<String[]> items = new ArrayList<>();
        for (String[] index : data.rows("index")) {
            if (index[0].equals(call.param("market_id"))) {
                double last = Double.parseDouble(index[3]);
                double previous = Double.parseDouble(index[4]);
                items.add(new String[] {"LastUpdate", minutes(time)});
                items.add(new String[] {"symbol", index[1]});
                items.add(new String[] {"region", index.length > 7 ? index[7] : ""});
                items.add(new String[] {"desp", index[2]});
                items.add(new String[] {"last_fig", Market.percent(last)});
                items.add(new String[] {"day_low", Market.percent(Double.parseDouble(index[5]))});
                items.add(new String[] {"day_high", Market.percent(Double.parseDouble(index[6]))});
                items.add(new String[] {"change", Market.percent(last - previous)});
                items.add(new String[] {"pct_change", Market.percent((last - previous) * 100 / previous)});
            }
        }
        return StandInServer.keyValues(items);
    }

    /**
     * GetStockSearch (?keyword=&PageNo=&PageSize=; the dzh screens name it Keyword): codes or names
     * that contain the keyword.
     */
    Reply search(Call call) {
        String keyword = call.param("keyword") != null ? call.param("keyword") : call.param("Keyword");
        int page = number(call.param("PageNo"), 1);
        int size = number(call.param("PageSize"), 10);
        if (keyword == null || keyword.isBlank() || page < 1 || size < 1) {
            return text("1");
        }
        keyword = keyword.trim().toUpperCase(Locale.ROOT);
        List<Instrument> found = new ArrayList<>();
        for (Instrument i : market.all()) {
            if (i.code.contains(keyword) || i.name.toUpperCase(Locale.ROOT).contains(keyword)) {
                found.add(i);
            }
        }
        List<String[]> items = new ArrayList<>();
        items.add(new String[] {"TotalPageCount", String.valueOf((found.size() + size - 1) / size)});
        for (Instrument i : page(found, page, size)) {
            items.add(new String[] {"Symbol", i.code});
            items.add(new String[] {"Desp", i.name});
        }
        return StandInServer.keyValues(items);
    }

    /**
     * News headlines (?SourceID=AAFN|AAMM&CategoryID=code or 1..10&PageNo=[&PageSize=]), newest
     * first; HL (headlines) lists every item of the source. The dzh screens send SourceID 1 or 2
     * (the news-source lines name the news lines' source by language), a category id of the
     * news-category lines, Language and, for company news, the Symbol the news concern.
     */
    Reply newsList(Call call) {
        String source = call.param("SourceID");
        String category = call.param("CategoryID");
        List<String> categories;
        String[] dzhCategory = data.row("news-category", String.valueOf(category));
        if (String.valueOf(source).matches("\\d+")) {
            List<String> sources = newsSources(source, call.language());
            source = sources.isEmpty() ? "" : sources.get(0);
            categories = dzhCategory == null ? List.of() : List.of(dzhCategory[1].split("\\s*,\\s*"));
        } else {
            String named = pick(NEWS_CATEGORIES, category);
            categories = List.of(named != null ? named : String.valueOf(category).toUpperCase(Locale.ROOT));
        }
        Instrument company = call.param("Symbol") == null ? null : market.find(call.param("Symbol"));
        int page = number(call.param("PageNo"), 1);
        int size = number(call.param("PageSize"), 10);
        List<String[]> found = new ArrayList<>();
        for (String[] news : data.rows("news")) {
            boolean inCategory = categories.contains("*") || categories.contains("HL") || categories.contains(news[2]);
            boolean concerned = call.param("Symbol") == null || (company != null && concerns(news, company.code));
            if (news[1].equalsIgnoreCase(source) && inCategory && concerned) {
                found.add(news);
            }
        }
        found.sort(Comparator.comparing((String[] news) -> news[3]).reversed());
        List<String[]> items = new ArrayList<>();
        items.add(new String[] {"TotalPageCount", String.valueOf((found.size() + size - 1) / Math.max(size, 1))});
        for (String[] news : page(found, page, Math.max(size, 1))) {
            items.add(new String[] {"NewsID", news[0]});
            items.add(new String[] {"DateTime", news[3]});
            items.add(new String[] {"Title", news[4]});
        }
        return StandInServer.keyValues(items);
    }

    /**
     * The news lines' sources of a dzh news source id (null: of every id) in a language (en 0, sc 1,
     * tc 2), by the news-source lines.
     */
    List<String> newsSources(String dzhSource, int language) {
        List<String> sources = new ArrayList<>();
        for (String[] line : data.rows("news-source")) {
            if ((dzhSource == null || line[0].equals(dzhSource)) && line[1].equals(language == 0 ? "en" : "zh")) {
                sources.add(line[2]);
            }
        }
        return sources;
    }

    /** Whether the news line names the stock among its related stocks (its seventh field). */
    static boolean concerns(String[] news, String code) {
        return news.length > 6 && List.of(news[6].split("\\s*,\\s*")).contains(code);
    }

    /**
     * News content (?SourceID=&newsID=; the dzh screens send newsid and SourceID 1 or 2):
     * DateTime, Title and the HTML Content.
     */
    Reply newsContent(Call call) {
        String id = call.param("newsID") != null ? call.param("newsID") : call.param("newsid");
        String source = String.valueOf(call.param("SourceID"));
        String[] news = data.row("news", String.valueOf(id).trim());
        if (news == null || !(news[1].equalsIgnoreCase(source) || source.matches("\\d+"))) {
            return new Reply(404, StandInServer.TEXT, "No news " + id + "\n");
        }
        return StandInServer.keyValues(List.of(new String[] {"NewsID", news[0]}, new String[] {"DateTime", news[3]},
                new String[] {"Title", news[4]}, new String[] {"Content", news[5]}));
    }

    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.min((page - 1) * size, list.size());
        return list.subList(from, Math.min(from + size, list.size()));
    }

    // ---- member login ---------------------------------------------------------------------------

    /**
     * logon.ashx and login.ashx (?username=&password=<md5 hex of the password>): Valid 1 with the
     * member's ids and a new session id (ending the member's other session), or Valid 0 with an
     * Error_Code (011, not activated, with the member's Email). The dzh login (app=Bright) gets
     * StrmUpdInt in milliseconds.
     */
    Reply login(Call call) {
        String user = call.param("username");
        String password = call.param("password");
        if (user == null || password == null) {
            return StandInServer.keyValues(List.of(new String[] {"Valid", "0"}, new String[] {"Error_Code", "999"}));
        }
        String[] member = data.row("member", user);
        if (member == null || !md5(member[1]).equalsIgnoreCase(password)) {
            return StandInServer.keyValues(List.of(new String[] {"Valid", "0"}, new String[] {"Error_Code", "001"}));
        }
        if (STATUS_ERRORS.containsKey(member[5])) {
            return StandInServer.keyValues(List.of(new String[] {"Valid", "0"},
                    new String[] {"Error_Code", STATUS_ERRORS.get(member[5])}, new String[] {"Email", member[8]}));
        }
        byte[] id = new byte[8];
        random.nextBytes(id);
        String session = HexFormat.of().withUpperCase().formatHex(id);
        synchronized (sessions) {
            sessions.put(member[2], session);
        }
        int streamUpdate = Integer.parseInt(data.value("stream-update-interval"));
        if ("Bright".equals(call.param("app"))) {
            streamUpdate *= 1000;
        }
        return StandInServer.keyValues(List.of(new String[] {"Valid", "1"}, new String[] {"MID", member[2]},
                new String[] {"SID", session}, new String[] {"PG", member[3]}, new String[] {"AL", member[4]},
                new String[] {"LoginChkInt", data.value("login-check-interval")},
                new String[] {"StrmUpdInt", String.valueOf(streamUpdate)}, new String[] {"TS", timestamp()},
                new String[] {"SoTimeout", data.value("socket-timeout")}, new String[] {"Future", member[6]},
                new String[] {"TenD", member[7]}, new String[] {"Email", member[8]}, new String[] {"Error_Code", "000"}));
    }

    /**
     * getSessionID.ashx (?MemberID=&PG=): the member's current session id (another login replaces
     * it, so the first device sees a double login); 001 when the member has no session, 002 for a
     * product group that is not the member's, 999 for an unknown member.
     */
    Reply session(Call call) {
        String member = call.param("MemberID");
        String[] row = null;
        for (String[] candidate : data.rows("member")) {
            if (candidate[2].equals(member)) {
                row = candidate;
            }
        }
        String session;
        synchronized (sessions) {
            session = sessions.get(member);
        }
        String error = row == null ? "999" : !row[3].equals(call.param("PG")) ? "002" : session == null ? "001" : null;
        if (error != null) {
            return StandInServer.keyValues(List.of(new String[] {"Valid", "0"}, new String[] {"Error_Code", error}));
        }
        return StandInServer.keyValues(List.of(new String[] {"Valid", "1"}, new String[] {"SID", session},
                new String[] {"TS", timestamp()}));
    }

    /** logout.ashx (?MemberID=): ends the member's session; Status 1, or 0 when it had none. */
    Reply logout(Call call) {
        String ended;
        synchronized (sessions) {
            ended = sessions.remove(String.valueOf(call.param("MemberID")));
        }
        return StandInServer.keyValues(List.<String[]>of(new String[] {"Status", ended == null ? "0" : "1"}));
    }

    /**
     * requestactivation.ashx (?username=&password=<md5 hex>&email=&lang=): mails the activation
     * link of a member not yet activated (status N): 1 sent, -2 for an address that cannot take
     * mail, -1 for an unknown member, a wrong password or a member that needs no activation.
     */
    Reply requestActivation(Call call) {
        String[] member = data.row("member", String.valueOf(call.param("username")));
        if (member == null || !md5(member[1]).equalsIgnoreCase(String.valueOf(call.param("password")))
                || !member[5].equals("N")) {
            return text("-1");
        }
        return text(String.valueOf(call.param("email")).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "1" : "-2");
    }

    /** getserverdatetime.ashx: the server's clock in whole seconds since 1970. */
    Reply serverDateTime(Call call) {
        return text(String.valueOf(System.currentTimeMillis() / 1000));
    }

    /** getversion.ashx?platform=android: the latest app version, then the store address. */
    Reply version(Call call) {
        return text(data.value("app-version") + "|" + data.value("playstore-url"));
    }

    private static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- charts ---------------------------------------------------------------------------------

    /**
     * servlet/Charts (?stockid=CODE[.HK]&period=&width=&height= or chartwidth=&chartheight=): a PNG
     * of that size with the price line of the period, from a start price to the last price (within
     * the day's low and high on intraday charts, period 0 or 20, which also show the previous close
     * as a dashed line).
     */
    Reply chart(Call call) throws IOException {
        Instrument instrument = market.find(call.param("stockid"));
        if (instrument == null) {
            // an index, a US stock or an A-share (the dzh chart screens)
            instrument = new QuoteSnapshots(data, market, this).chartable(call.param("stockid"));
        }
        if (instrument == null) {
            return new Reply(404, StandInServer.TEXT, "No stock " + call.param("stockid") + "\n");
        }
        int width = size(call.param("width") != null ? call.param("width") : call.param("chartwidth"), 320);
        int height = size(call.param("height") != null ? call.param("height") : call.param("chartheight"), 240);
        String period = String.valueOf(call.param("period"));
        boolean intraday = period.equals("0") || period.equals("20");
        int points = Map.of("1m", 22, "3m", 65, "6m", 130, "1y", 250).getOrDefault(period, 60);
        Random walk = new Random(instrument.code.hashCode() * 31L + period.hashCode());
        double start = intraday ? (instrument.open > 0 ? instrument.open : instrument.prevClose)
                : instrument.last * (0.85 + 0.3 * walk.nextDouble());
        double[] steps = new double[points];
        for (int p = 1; p < points; p++) {
            steps[p] = steps[p - 1] + walk.nextGaussian();
        }
        double[] base = new double[points];
        double[] swing = new double[points];
        double scale = 1;
        for (int p = 0; p < points; p++) {
            double share = points == 1 ? 1 : p / (double) (points - 1);
            base[p] = start + (instrument.last - start) * share;
            swing[p] = instrument.last * (intraday ? 0.004 : 0.02) * (steps[p] - steps[points - 1] * share);
            // An intraday line stays within the day's low and high.
            if (intraday && swing[p] != 0) {
                scale = Math.min(scale, Math.max(0, ((swing[p] > 0 ? instrument.high : instrument.low) - base[p]) / swing[p]));
            }
        }
        double[] prices = new double[points];
        double min = intraday ? instrument.prevClose : Double.MAX_VALUE;
        double max = intraday ? instrument.prevClose : -Double.MAX_VALUE;
        for (int p = 0; p < points; p++) {
            prices[p] = Math.max(0.001, base[p] + scale * swing[p]);
            min = Math.min(min, prices[p]);
            max = Math.max(max, prices[p]);
        }
        double range = max - min == 0 ? 1 : max - min;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        int margin = Math.max(2, Math.min(width, height) / 20);
        int plotWidth = width - 2 * margin;
        int plotHeight = height - 2 * margin;
        g.setColor(new Color(0xDDDDDD));
        for (int line = 0; line <= 4; line++) {
            int y = margin + plotHeight * line / 4;
            g.drawLine(margin, y, margin + plotWidth, y);
        }
        g.setColor(Color.GRAY);
        g.drawRect(margin, margin, plotWidth, plotHeight);
        if (intraday) {
            int y = margin + (int) Math.round((max - instrument.prevClose) / range * plotHeight);
            g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {4f, 4f}, 0f));
            g.drawLine(margin, y, margin + plotWidth, y);
        }
        g.setColor(instrument.last >= (intraday ? instrument.prevClose : start) ? new Color(0x008000) : Color.RED);
        g.setStroke(new BasicStroke(Math.max(1f, Math.min(width, height) / 150f)));
        for (int p = 1; p < points; p++) {
            g.drawLine(x(p - 1, points, margin, plotWidth), y(prices[p - 1], max, range, margin, plotHeight),
                    x(p, points, margin, plotWidth), y(prices[p], max, range, margin, plotHeight));
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    private static int x(int point, int points, int margin, int plotWidth) {
        return margin + (int) Math.round(point * (double) plotWidth / Math.max(1, points - 1));
    }

    private static int y(double price, double max, double range, int margin, int plotHeight) {
        return margin + (int) Math.round((max - price) / range * plotHeight);
    }

    /** A size parameter: the default when it is missing or not positive, at most 2000 pixels. */
    private static int size(String value, int fallback) {
        int size = number(value, fallback);
        return size <= 0 ? fallback : Math.min(size, 2000);
    }

    // ---- helpers ----------------------------------------------------------------------------------

    static int number(String value, int fallback) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static Reply text(String body) {
        return new Reply(200, StandInServer.TEXT, body);
    }

    static String minutes(Date time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time);
    }

    private static String timestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
