/*
 * Stand-in for what the quote feed keeps for its members and devices: the Portfolio Anywhere
 * portfolios (GetPortfolioCDF.ashx, ManagePortfolio.ashx, PortfolioDist.aspx), kept in memory per
 * member id and starting from the data file's portfolio lines, and the push-alert settings
 * (GetDeviceAlert.ashx, SetDeviceAlert.ashx), kept in memory per device token.
 */
package standin;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.Market.Instrument;
import standin.StandInServer.Call;
import standin.StandInServer.Reply;

final class MemberData {

    /** Rows a page of a portfolio holds (the app asks for pagesize=20). */
    private static final int PAGE_SIZE = 20;

    /** One stock entry of a portfolio. */
    private static final class Entry {
        int seqId;
        Instrument instrument;
        double entryPrice;
        long shares;
        /** "1" buy, "0" sell, as the app sends pos. */
        String side;
    }

    /** One portfolio. */
    private static final class Portfolio {
        int id;
        String name;
        final List<Entry> entries = new ArrayList<>();
    }

    private final Data data;
    private final Market market;
    private final QuoteFeed feed;
    /** Portfolios per member id, in creation order. */
    private final Map<String, List<Portfolio>> portfolios = new HashMap<>();
    /** Alert flags per device token: dividend, application start, announcement, listing, HKEX events, breaking news. */
    private final Map<String, String[]> alerts = new HashMap<>();
    private int nextPortfolio = 101;
    private int nextEntry = 1;

    MemberData(Data data, Market market, QuoteFeed feed) {
        this.data = data;
        this.market = market;
        this.feed = feed;
        for (String[] line : data.rows("portfolio")) {
            Portfolio portfolio = new Portfolio();
            portfolio.id = nextPortfolio++;
            portfolio.name = line[1];
            for (String stock : line[2].split(",")) {
                String[] fields = stock.trim().split(":");
                portfolio.entries.add(entry(market.find(fields[0]), fields[1], fields[2], fields[3]));
            }
            portfolios.computeIfAbsent(line[0], member -> new ArrayList<>()).add(portfolio);
        }
    }

    private Entry entry(Instrument instrument, String entryPrice, String shares, String side) {
        Entry entry = new Entry();
        entry.seqId = nextEntry++;
        entry.instrument = instrument;
        entry.entryPrice = Double.parseDouble(entryPrice);
        entry.shares = Long.parseLong(shares.trim());
        entry.side = side.trim();
        return entry;
    }

    // ---- portfolios -----------------------------------------------------------------------------

    /**
     * GetPortfolioCDF.ashx?memberid=&datatype=1 (request 40): "id;name|id;name", "1" for none;
     * datatype=2&pid=&pageno= (46): header#rows of symbol;name;entry price;shares;side;entry id;
     * datatype=4&pid=&pageno= (47, 48): header#rows of code;name, then id;time;title of each news
     * item about the stock. Header: id;name;page;principal;market value;"+" for a gain (else
     * empty);profit (signed);profit % (signed);pages;last update. "2" for an unknown portfolio.
     */
    synchronized Reply portfolios(Call call) {
        List<Portfolio> list = portfolios.getOrDefault(String.valueOf(call.param("memberid")), List.of());
        if ("1".equals(call.param("datatype"))) {
            List<String> rows = new ArrayList<>();
            for (Portfolio portfolio : list) {
                rows.add(portfolio.id + ";" + portfolio.name);
            }
            return QuoteFeed.text(rows.isEmpty() ? "1" : String.join("|", rows));
        }
        Portfolio portfolio = find(list, call.param("pid"));
        if (portfolio == null) {
            return QuoteFeed.text("2");
        }
        int page = Math.max(1, QuoteFeed.number(call.param("pageno"), 1));
        List<String> rows = new ArrayList<>();
        for (Entry entry : QuoteFeed.page(portfolio.entries, page, PAGE_SIZE)) {
            Instrument i = entry.instrument;
            if ("2".equals(call.param("datatype"))) {
                rows.add(String.join(";", i.code, i.name, Market.price(entry.entryPrice), String.valueOf(entry.shares),
                        entry.side, String.valueOf(entry.seqId)));
            } else {
                StringBuilder row = new StringBuilder(i.code + ";" + i.name);
                List<String> sources = feed.newsSources(null, call.language());
                for (String[] news : data.rows("news")) {
                    if (sources.contains(news[1]) && QuoteFeed.concerns(news, i.code)) {
                        row.append(';').append(news[0]).append(';').append(news[3]).append(';').append(news[4]);
                    }
                }
                rows.add(row.toString());
            }
        }
        return QuoteFeed.text(header(portfolio, page) + "#" + String.join("|", rows));
    }

    private static String header(Portfolio portfolio, int page) {
        double principal = 0;
        double value = 0;
        double profit = 0;
        for (Entry entry : portfolio.entries) {
            double last = entry.instrument.last;
            principal += entry.entryPrice * entry.shares;
            value += last * entry.shares;
            profit += (entry.side.equals("0") ? entry.entryPrice - last : last - entry.entryPrice) * entry.shares;
        }
        double percent = principal == 0 ? 0 : profit * 100 / principal;
        int pages = (portfolio.entries.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        return String.join(";", String.valueOf(portfolio.id), portfolio.name, String.valueOf(page), money(principal),
                money(value), profit >= 0.005 ? "+" : "", money(profit), Market.percent(percent), String.valueOf(pages),
                QuoteFeed.minutes(new Date()));
    }

    /**
     * ManagePortfolio.ashx?memberid= : action=1&pname= (request 42) makes a portfolio, its id (0
     * for an empty or taken name); action=3&pid= (41) deletes one, "1" (else "0"); action=7&pid=&
     * symbol=&entry=&shares=&pos= (43) adds a stock and action=8 (45, with seq_id) changes one,
     * the entry id (0 when refused); action=9&pid=&seq_id= removes a stock, "1" (else "0").
     */
    synchronized Reply manage(Call call) {
        String member = String.valueOf(call.param("memberid"));
        List<Portfolio> list = portfolios.computeIfAbsent(member, key -> new ArrayList<>());
        String action = String.valueOf(call.param("action"));
        Portfolio portfolio = find(list, call.param("pid"));
        switch (action) {
            case "1":
                String name = String.valueOf(call.param("pname")).trim();
                if (name.isEmpty() || name.equals("null") || name.matches(".*[;|#].*")) {
                    return QuoteFeed.text("0");
                }
                for (Portfolio other : list) {
                    if (other.name.equalsIgnoreCase(name)) {
                        return QuoteFeed.text("0");
                    }
                }
                Portfolio created = new Portfolio();
                created.id = nextPortfolio++;
                created.name = name;
                list.add(created);
                return QuoteFeed.text(String.valueOf(created.id));
            case "3":
                return QuoteFeed.text(portfolio != null && list.remove(portfolio) ? "1" : "0");
            case "7":
            case "8":
                Instrument instrument = market.find(call.param("symbol"));
                Entry changed = action.equals("8") && portfolio != null ? entry(portfolio, call.param("seq_id")) : null;
                if (portfolio == null || instrument == null || (action.equals("8") && changed == null)) {
                    return QuoteFeed.text("0");
                }
                Entry entry;
                try {
                    entry = entry(instrument, call.param("entry"), call.param("shares"), "1".equals(call.param("pos")) ? "1" : "0");
                } catch (RuntimeException e) {
                    return QuoteFeed.text("0");
                }
                if (entry.entryPrice <= 0 || entry.shares <= 0) {
                    return QuoteFeed.text("0");
                }
                if (changed != null) {
                    entry.seqId = changed.seqId;
                    portfolio.entries.set(portfolio.entries.indexOf(changed), entry);
                } else {
                    portfolio.entries.add(entry);
                }
                return QuoteFeed.text(String.valueOf(entry.seqId));
            case "9":
                Entry removed = portfolio == null ? null : entry(portfolio, call.param("seq_id"));
                return QuoteFeed.text(removed != null && portfolio.entries.remove(removed) ? "1" : "0");
            default:
                return QuoteFeed.text("0");
        }
    }

    /**
     * PortfolioDist.aspx?memberid=&pid= : the portfolio's asset allocation, each stock's share of
     * the market value, as an HTML page.
     */
    synchronized Reply allocation(Call call) {
        Portfolio portfolio = find(portfolios.getOrDefault(String.valueOf(call.param("memberid")), List.of()), call.param("pid"));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Asset allocation</title></head><body>");
        if (portfolio == null) {
            html.append("<p>No portfolio ").append(StandInServer.escape(String.valueOf(call.param("pid")))).append("</p>");
        } else {
            double total = 0;
            Map<String, Double> values = new LinkedHashMap<>();
            for (Entry entry : portfolio.entries) {
                double value = entry.instrument.last * entry.shares;
                values.merge(entry.instrument.code + " " + entry.instrument.name, value, Double::sum);
                total += value;
            }
            html.append("<h1>Asset allocation: ").append(StandInServer.escape(portfolio.name)).append("</h1><table>");
            for (Map.Entry<String, Double> value : values.entrySet()) {
                html.append("<tr><td>").append(StandInServer.escape(value.getKey())).append("</td><td>")
                        .append(money(value.getValue())).append("</td><td>")
                        .append(Market.percent(total == 0 ? 0 : value.getValue() * 100 / total)).append("%</td></tr>");
            }
            html.append("</table>");
        }
        return new Reply(200, "text/html; charset=utf-8", html.append("</body></html>\n").toString());
    }

    private static Portfolio find(List<Portfolio> list, String id) {
        for (Portfolio portfolio : list) {
            if (String.valueOf(portfolio.id).equals(id)) {
                return portfolio;
            }
        }
        return null;
    }

    private static Entry entry(Portfolio portfolio, String seqId) {
        for (Entry entry : portfolio.entries) {
            if (String.valueOf(entry.seqId).equals(seqId)) {
                return entry;
            }
        }
        return null;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    // ---- push alerts --------------------------------------------------------------------------

    /**
     * GetDeviceAlert.ashx?devicetoken= (request 52): "1" for a device that has set none, else
     * "3#3;dividend;application start;announcement;listing;HKEX events;breaking news" (1 on).
     */
    synchronized Reply alerts(Call call) {
        String[] flags = alerts.get(String.valueOf(call.param("devicetoken")));
        return QuoteFeed.text(flags == null ? "1" : "3#3;" + String.join(";", flags));
    }

    /** SetDeviceAlert.ashx (request 53): stores the device's flags; "1". */
    synchronized Reply setAlerts(Call call) {
        String token = call.param("devicetoken");
        if (token == null || token.isEmpty()) {
            return QuoteFeed.text("0");
        }
        String[] names = {"dividendAlert", "IPOAppStartAlert", "IPOAnnounceAlert", "IPOListingAlert", "hkexevent",
            "breakingnewsalert"};
        String[] flags = new String[names.length];
        for (int f = 0; f < names.length; f++) {
            flags[f] = "1".equals(call.param(names[f])) ? "1" : "0";
        }
        alerts.put(token, flags);
        return QuoteFeed.text("1");
    }
}
