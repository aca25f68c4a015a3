/*
 * Stand-in for the quote feed's answers to the dzh quote and chart screens (QuoteActivity,
 * USQuote2Activity, AQuoteActivity, BasicFundamentalsActivity; enterprise order entry): the
 * snapshot quote with its closing auction (CAS) and volatility control (VCM) fields, the US and the
 * Shanghai/Shenzhen quotes, related securities and warrants, and the chart of any listed code. The
 * record layouts are the ones the app's parsers read (android.model.QuoteData type 0/9, the
 * screens' getItems).
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Market.Instrument;
import standin.StandInServer.Call;
import standin.StandInServer.Reply;

final class QuoteSnapshots {

    /** The host of the snapshot server of the enterprise accounts (access level 1); the URL table's DelayQuote is elsewhere. */
    private static final String SNAPSHOT_HOST = "www.quotefeed.example";
    private static final String API_SECRET = "YOUR_API_SECRET";
    private static final char UNIT = 0x1F;
    private static final String NO_VCM = "-;-;0.000;0.000;0.000;N";

    private final Data data;
    private final Market market;
    private final QuoteFeed feed;
    /** Snapshot quotes served by request, shown by the enterprise accounts' quote meter. */
    private final AtomicInteger meter = new AtomicInteger();

    QuoteSnapshots(Data data, Market market, QuoteFeed feed) {
        this.data = data;
        this.market = market;
        this.feed = feed;
    }

    /** getsnapshotquote.ashx asked with showcasvcm=1 (dzh requests 0 and 58), not the quote screens' brief quote. */
    static boolean isSnapshot(Call call) {
        return "1".equals(call.param("showcasvcm"));
    }

    /**
     * The snapshot record (QuoteData type 0), or "-1" for a code not listed. The enterprise
     * snapshot server wraps it: "100#meter#R|record" ("101#meter" for a code not listed; Symbol=0
     * asks for the status alone).
     */
    Reply snapshot(Call call) {
        Instrument i = market.find(call.param("Symbol"));
        if (!call.host.equals(SNAPSHOT_HOST)) {
            return QuoteFeed.text(i == null ? "-1" : record(i, "D", new Date()));
        }
        if ("0".equals(call.param("Symbol"))) {
            return QuoteFeed.text("100#" + meter.get() + "#R");
        }
        return QuoteFeed.text(i == null ? "101#" + meter.get() : "100#" + meter.incrementAndGet() + "#R|" + record(i, "R", new Date()));
    }

    /**
     * GetRTQuoteCDF.ashx?type=21 signed as ServiceUrls.stockDetailUrl does (d = the first 8 hex
     * digits of SHA-1(u + API secret + t), lower case), which the enterprise order entry reads as a
     * snapshot record (request 26). The quote screens sign with MD5 in upper case.
     */
    static boolean isStockDetail(Call call) {
        return "21".equals(call.param("type")) && String.valueOf(call.param("d"))
                .equals(hex("SHA-1", call.param("u") + API_SECRET + call.param("t")).substring(0, 8));
    }

    /** The snapshot record (QuoteData type 9) of a real-time member, empty for a code not listed. */
    Reply stockDetail(Call call) {
        Instrument i = market.find(call.param("stockid"));
        return QuoteFeed.text(i == null ? "" : record(i, "R", new Date()));
    }

    /**
     * QuoteData type 0/9: the quote, the warrant/CBBC figures, the suspension and the CAS/VCM
     * fields (auction lines: Y in the auction now, VCM triggered now).
     */
    private String record(Instrument i, String userClass, Date now) {
        boolean stock = i.category.equals("S");
        double eps = stock ? i.number(0) : 0;
        double dividend = stock ? i.number(2) : 0;
        List<String> f = new ArrayList<>(List.of(i.code, i.name, Market.price(i.last), Market.price(i.change()),
                Market.percent(i.changePct()), Market.price(i.high), Market.price(i.low), Market.price(i.open),
                Market.price(i.prevClose), Market.price(market.bid(i)), Market.price(market.ask(i)),
                String.valueOf(i.volume), String.valueOf(i.turnover), String.valueOf(i.lot)));
        if (stock) {
            f.addAll(List.of(eps == 0 ? "-" : Market.price(eps), eps > 0 ? Market.percent(i.last / eps) : "-",
                    Market.percent(dividend * 100 / i.last), eps > 0 ? Market.percent(dividend * 100 / eps) : "-",
                    Market.percent(i.number(1) * i.last / 1000) + "B", i.extra[3], i.extra[4]));
        } else {
            f.addAll(List.of("", "", "", "", "", "", ""));
        }
        f.addAll(List.of(QuoteFeed.minutes(now), i.category, userClass));
        if (stock) {
            f.addAll(List.of("", "", "", "", "", "", "", "", "", "", ""));
        } else {
            boolean warrant = i.category.equals("W");
            f.addAll(List.of(i.extra[0], Market.price(i.number(2)), warrant ? "" : Market.price(i.number(5)),
                    Market.percent(feed.premium(i)), Market.percent(feed.gearing(i)), warrant ? Market.percent(feed.gearing(i) / 2) : "",
                    warrant && i.number(5) >= 0 ? i.extra[5] : "", warrant ? "0.50" : "",
                    warrant ? "" : Market.percent(feed.spotVsCall(i)),
                    String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(i.extra[3]))), feed.moneyness(i)));
        }
        f.add(listed("suspended", i.code) ? "Y" : "N");
        String[] auction = data.row("auction", i.code);
        if (!stock) {
            f.add("X;X;O;N;0.000;0;0;N;0.000;0.000;0.000;" + NO_VCM + ";" + NO_VCM);
        } else if (auction == null || !auction[1].equals("Y")) {
            f.add("Y;Y;O;N;0.000;0;0;N;0.000;0.000;0.000");
        } else {
            f.addAll(List.of("Y", "Y", "O", "Y", Market.price(i.last), String.valueOf(i.lot * 120L),
                    String.valueOf(i.lot * 25L), "B", Market.price(i.prevClose), Market.price(i.prevClose * 0.95),
                    Market.price(i.prevClose * 1.05)));
        }
        if (stock) {
            SimpleDateFormat seconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
            f.add(auction != null && auction[2].equals("Y")
                    ? String.join(";", seconds.format(new Date(now.getTime() - 120000)),
                            seconds.format(new Date(now.getTime() + 180000)), Market.price(i.prevClose),
                            Market.price(i.prevClose * 0.9), Market.price(i.prevClose * 1.1), "Y") + ";" + NO_VCM
                    : NO_VCM + ";" + NO_VCM);
        }
        return String.join(";", f);
    }

    private boolean listed(String line, String code) {
        for (String[] row : data.rows(line)) {
            if (List.of(row).contains(code)) {
                return true;
            }
        }
        return false;
    }

    // ---- US stocks ----------------------------------------------------------------------------

    /** The us-stock line of a symbol ("IBM", "ibm.us"), or null. */
    private String[] usStock(String symbol) {
        String code = String.valueOf(symbol).trim().toUpperCase(Locale.ROOT);
        return data.row("us-stock", code.endsWith(".US") ? code.substring(0, code.length() - 3) : code);
    }

    /**
     * GetUSQuote.ashx (?Language=&Symbol=; request 50): "1" for a symbol not listed, else
     * "D#fields" (D: delayed) in the order EnterpriseTradingActivity reads them: name, symbol, last,
     * open, previous close, change, change %, lot, EPS, day range, bid, ask, dividend, update time,
     * NAV, market cap, currency, exchange, high (17 and 18 only the older US screens read),
     * turnover, P/E, yield, volume, low, five unused, 52-week low and high, month low and high.
     */
    Reply usQuote(Call call) {
        String[] s = usStock(call.param("Symbol"));
        if (s == null) {
            return QuoteFeed.text("1");
        }
        double prev = Double.parseDouble(s[3]);
        double last = Double.parseDouble(s[5]);
        long volume = Long.parseLong(s[8]);
        return QuoteFeed.text("D#" + String.join(";", s[1], s[0] + ".US", s[5], s[4], s[3], Market.price(last - prev),
                Market.percent((last - prev) * 100 / prev), "1", s[9], s[7] + "-" + s[6], Market.price(last - 0.01),
                Market.price(last + 0.01), s[10], QuoteFeed.minutes(new Date()), "", "", "USD", s[2], s[6],
                String.valueOf(Math.round(volume * last)), Market.percent(last / Double.parseDouble(s[9])),
                Market.percent(Double.parseDouble(s[10]) * 100 / last), s[8], s[7], "", "", "", "", "", s[12], s[11],
                s[13], s[14]));
    }

    /**
     * g2ce/Quote/getQuote (?grp0=SYM.US|32,16,-1&format=text, signed; request 56): one record of
     * 0x1F-separated units in the order EnterpriseTradingActivity reads them (symbol, last, open,
     * high, low, volume, turnover, 52-week high and low, month high and low, market cap, NAV,
     * sector, name, update time, previous close, dividend, EPS, lot, currency, bid, ask), empty
     * for a symbol not listed.
     */
    Reply usQuoteText(Call call) {
        String group = String.valueOf(call.param("grp0"));
        String[] s = usStock(group.contains("|") ? group.substring(0, group.indexOf('|')) : group);
        if (s == null) {
            return QuoteFeed.text("");
        }
        double last = Double.parseDouble(s[5]);
        return QuoteFeed.text(String.join(String.valueOf(UNIT), s[0] + ".US", s[5], s[4], s[6], s[7], s[8],
                String.valueOf(Math.round(Long.parseLong(s[8]) * last)), s[11], s[12], s[14], s[13], "", "", "", s[1],
                QuoteFeed.minutes(new Date()), s[3], s[10], s[9], "1", "USD", Market.price(last - 0.01),
                Market.price(last + 0.01)));
    }

    // ---- Shanghai and Shenzhen ----------------------------------------------------------------

    /**
     * getsnapshotquoteSH.ashx / GetSnapshotQuoteSZ.ashx (?symbol=&language=&real=; request 57):
     * "symbol#status#header|Base64(units)", status 100; 101 and no payload for a code not listed,
     * 202 (the session ended elsewhere) for a code of an a-share-session-end line. symbol=0 asks
     * for the quote meter alone (request 60): "100#meter#D". Each reply ends with a line break.
     */
    Reply aShare(Call call) {
        String symbol = String.valueOf(call.param("symbol"));
        boolean shanghai = call.path.toLowerCase(Locale.ROOT).endsWith("sh.ashx");
        if (symbol.equals("0")) {
            return QuoteFeed.text("100#" + meter.get() + "#D\r\n");
        }
        String code = symbol.contains(".") ? symbol
                : (symbol.matches("\\d{1,6}") ? String.format(Locale.ROOT, "%06d", Integer.parseInt(symbol)) : symbol)
                        + (shanghai ? ".SH" : ".SZ");
        if (listed("a-share-session-end", code)) {
            return QuoteFeed.text(code + "#202#\r\n");
        }
        String[] a = data.row("a-share", code);
        if (a == null) {
            return QuoteFeed.text(code + "#101#\r\n");
        }
        double last = Double.parseDouble(a[7]);
        double prev = Double.parseDouble(a[5]);
        List<String> u = new ArrayList<>(List.of("D", a[1], a[2], a[3], QuoteFeed.minutes(new Date()), a[7],
                Market.price(last - prev), Market.percent((last - prev) * 100 / prev), a[8], a[9], a[6], a[5],
                a[10], a[11], Market.price(last - 0.01), "", "", Market.price(last), "3200", "2100", "",
                a[12], Market.percent(last / Double.parseDouble(a[12])), "0", a[13], "", "", "0", a[4],
                String.valueOf(Math.round(Double.parseDouble(a[14]) * 1000000)), "", "", "0.01", "0.01",
                "", "", "", "", "", "", "", String.valueOf(meter.incrementAndGet())));
        for (int side = 0; side < 2; side++) {
            for (int level = 0; level < 5; level++) {
                double price = side == 0 ? last - 0.01 * (level + 1) : last + 0.01 * level;
                u.add(Market.price(price));
                u.add(String.valueOf(Integer.parseInt(a[4]) * (12 + 7 * level)));
            }
        }
        String units = String.join(String.valueOf(UNIT), u);
        return QuoteFeed.text(code + "#100#" + code + "|"
                + Base64.getEncoder().encodeToString(units.getBytes(StandardCharsets.UTF_8)) + "\r\n");
    }

    // ---- related securities and warrants ------------------------------------------------------

    /**
     * GetAssociateStockCDF.ashx (?language=&symbol=&datatype=0 delayed, 1 real time; request 34):
     * "1" when none, else "userClass#time#row|row" (list rows) of the related line.
     */
    Reply related(Call call) {
        Instrument stock = market.find(call.param("symbol"));
        String[] line = stock == null ? null : data.row("related", stock.code);
        if (line == null) {
            return QuoteFeed.text("1");
        }
        String userClass = "1".equals(call.param("datatype")) ? "R" : "D";
        List<String> rows = new ArrayList<>();
        for (String code : line[1].split("\\s*,\\s*")) {
            Instrument i = market.find(code);
            if (i != null) {
                rows.add(Market.listRow(i, userClass));
            }
        }
        return QuoteFeed.text(userClass + "#" + QuoteFeed.minutes(new Date()) + "#" + String.join("|", rows));
    }

    /**
     * GetRelatedQuoteCDF.ashx (?symbol=; request 35): "1" when the stock has no warrants or CBBCs,
     * else "0#call;code;last;change %;...|put;...|bull;...|bear;..." over its warrant and cbbc lines.
     */
    Reply relatedWarrants(Call call) {
        Instrument stock = market.find(call.param("symbol"));
        List<String> groups = new ArrayList<>();
        for (String kind : new String[] {"call", "put", "bull", "bear"}) {
            String category = kind.equals("call") || kind.equals("put") ? "W" : "C";
            String side = kind.equals("call") || kind.equals("bull") ? "C" : "P";
            StringBuilder group = new StringBuilder(kind);
            for (Instrument i : market.all()) {
                if (stock != null && i.category.equals(category) && i.extra[0].equals(stock.code) && i.extra[1].equals(side)) {
                    group.append(';').append(i.code).append(';').append(Market.price(i.last)).append(';')
                            .append(Market.percent(i.changePct()));
                }
            }
            if (group.length() > kind.length()) {
                groups.add(group.toString());
            }
        }
        return QuoteFeed.text(groups.isEmpty() ? "1" : "0#" + String.join("|", groups));
    }

    // ---- charts -------------------------------------------------------------------------------

    /**
     * What the chart servlet draws for a stockid that names no HK instrument: an index of the index
     * lines ("HSI.HK"), a US stock ("IBM.US") or an A-share ("600000.SH"), or null.
     */
    Instrument chartable(String stockid) {
        String code = String.valueOf(stockid).trim().toUpperCase(Locale.ROOT);
        String bare = code.contains(".") ? code.substring(0, code.indexOf('.')) : code;
        for (String[] index : data.rows("index")) {
            if (index[1].equalsIgnoreCase(bare)) {
                return new Instrument("I", new String[] {index[1], index[2], "0", index[4], index[4], index[3],
                    index[6], index[5], "0", "0"});
            }
        }
        if (code.endsWith(".US")) {
            return market.find(code);
        }
        String[] a = data.row("a-share", code);
        return a == null ? null
                : new Instrument("A", new String[] {a[0], a[2], a[4], a[5], a[6], a[7], a[8], a[9], a[10], a[11]});
    }

    private static String hex(String algorithm, String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
