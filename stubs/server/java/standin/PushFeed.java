/*
 * Stand-in for the quote push feed (feed-a.example / feed-b.example port 443, plain TCP; the app's
 * side is com.valletro.android.StockPushClient). Lines end in CRLF both ways and are read as
 * ISO-8859-1; names go out in the market's encoding (E as is, G GB2312, C Big5), which the client
 * decodes again.
 *
 * Commands (market m = E, G or C): L#m#SYM quote, T#m#SYM trade records, B#m#SYM broker queues,
 * D#L|T|B#SYM unsubscribe, A#I#1 index push on, A#I#2 off.
 *
 * Replies, one record a line: Q#X#SYM#name#close#bid queue#ask queue#status#remark#ratio#time
 * first (QuoteData, QueueData layouts), then Q#L (close), Q#Q (bid queue), Q#P (ask queue) and
 * Q#U (time) as the price moves; Q#Z#SYM#trades (TradeRecordData, newest first); Q#Y#SYM#buy
 * brokers#sell brokers (BondQuote); A#I#F#code;flag;last;change;change %;turnover#... (IndexQuote)
 * on A#I#1, then A#I#code#flag;last;change;change %;turnover. Every two seconds each connection
 * gets its updates (broker queues every tick), or the line "H" when it has none (the client
 * ignores lines that start with neither Q nor A, and drops the connection after 10 s of silence).
 *
 * Prices start from the data file and now and then move one spread step (shared by all
 * connections); each move is a trade of a few lots.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Market.Instrument;

final class PushFeed {

    private static final long TICK = 2000;
    private static final Map<String, Charset> CHARSETS = Map.of("E", StandardCharsets.ISO_8859_1,
            "G", Charset.forName("GB2312"), "C", Charset.forName("Big5"));

    /** The moving figures of one instrument. */
    private static final class Ticker {
        final Instrument instrument;
        double last;
        double high;
        double low;
        long volume;
        long turnover;
        /** "time;volume;price;type" of the latest trades, newest first. */
        final LinkedList<String> trades = new LinkedList<>();
        /** Set when the price moved in this tick. */
        boolean moved;

        Ticker(Instrument instrument) {
            this.instrument = instrument;
            last = instrument.last;
            high = instrument.high;
            low = instrument.low;
            volume = instrument.volume;
            turnover = instrument.turnover;
        }
    }

    /** One client connection and what it subscribed, symbol (as the client wrote it) to market. */
    private final class Connection implements Runnable {
        final Socket socket;
        final Map<String, String> quotes = new LinkedHashMap<>();
        final Map<String, String> trades = new LinkedHashMap<>();
        final Map<String, String> brokers = new LinkedHashMap<>();
        boolean indices;
        String market = "E";

        Connection(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1))) {
                String line;
                while ((line = in.readLine()) != null) {
                    command(line.trim());
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                connections.remove(this);
                close();
            }
        }

        private void command(String line) {
            String[] fields = line.split("#");
            if (fields.length < 3) {
                return;
            }
            synchronized (PushFeed.this) {
                if (fields[0].equals("A") && fields[1].equals("I")) {
                    indices = fields[2].equals("1");
                    if (indices) {
                        send(this, List.of(indexList()));
                    }
                } else if (fields[0].equals("D")) {
                    quotes.remove(fields[2]);
                    trades.remove(fields[2]);
                    brokers.remove(fields[2]);
                } else if (fields.length > 2 && CHARSETS.containsKey(fields[1])) {
                    market = fields[1];
                    Ticker ticker = ticker(fields[2]);
                    if (ticker == null) {
                        return;
                    }
                    if (fields[0].equals("L")) {
                        quotes.put(fields[2], market);
                        send(this, List.of(snapshot(fields[2], ticker)));
                    } else if (fields[0].equals("T")) {
                        trades.put(fields[2], market);
                        send(this, List.of(tradeRecords(fields[2], ticker)));
                    } else if (fields[0].equals("B")) {
                        brokers.put(fields[2], market);
                        send(this, List.of(brokerQueues(fields[2], ticker)));
                    }
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private final Data data;
    private final Market market;
    private final QuoteFeed feed;
    private final Random random = new Random();
    private final Map<String, Ticker> tickers = new HashMap<>();
    /** Index code of the data file to its moving last. */
    private final Map<String, Double> indexLasts = new HashMap<>();
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    /** Ticks so far: the broker queues turn by one place a tick. */
    private int turn;
    private Thread ticking;

    PushFeed(Data data, Market market, QuoteFeed feed) {
        this.data = data;
        this.market = market;
        this.feed = feed;
    }

    /** Serves one accepted connection on its own thread; the first one starts the price ticks. */
    synchronized void serve(Socket socket) {
        Connection connection = new Connection(socket);
        connections.add(connection);
        daemon(connection, "stand-in push feed").start();
        if (ticking == null) {
            ticking = daemon(this::tick, "stand-in push ticks");
            ticking.start();
        }
    }

    private static Thread daemon(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        return thread;
    }

    /** Every TICK: moves some prices and the indices, then sends each connection its updates. */
    private void tick() {
        while (true) {
            try {
                Thread.sleep(TICK);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                turn++;
                for (Ticker ticker : tickers.values()) {
                    ticker.moved = random.nextInt(3) == 0 && move(ticker);
                }
                for (String[] index : data.rows("push-index")) {
                    double last = indexLast(index[1]);
                    indexLasts.put(index[1], Math.max(0.01, last + last * 0.0002 * (random.nextInt(5) - 2)));
                }
                for (Connection connection : connections) {
                    send(connection, updates(connection));
                }
            }
        }
    }

    /**
     * One spread step up or down, kept within 10% of the previous close, and a trade of one to
     * ten lots at the new price; false when the price could not move.
     */
    private boolean move(Ticker ticker) {
        Instrument i = ticker.instrument;
        boolean up = random.nextBoolean();
        List<BigDecimal> levels = market.levels(ticker.last, 2, up);
        if (levels.size() < 2) {
            return false;
        }
        double price = levels.get(1).doubleValue();
        if (price > i.prevClose * 1.1 || price < i.prevClose * 0.9) {
            return false;
        }
        long quantity = (long) i.lot * (1 + random.nextInt(10));
        ticker.last = price;
        ticker.high = Math.max(ticker.high, price);
        ticker.low = Math.min(ticker.low, price);
        ticker.volume += quantity;
        ticker.turnover += Math.round(price * quantity);
        ticker.trades.addFirst(String.join(";", new SimpleDateFormat("HH:mm:ss").format(new Date()),
                String.valueOf(quantity), Market.price(price), up ? "A" : "B"));
        while (ticker.trades.size() > 10) {
            ticker.trades.removeLast();
        }
        return true;
    }

    /** The lines a connection gets this tick: moved quotes, their trades and brokers, indices, or "H". */
    private List<String> updates(Connection connection) {
        List<String> lines = new ArrayList<>();
        String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
        for (String symbol : connection.quotes.keySet()) {
            Ticker ticker = ticker(symbol);
            if (ticker.moved) {
                lines.add("Q#L#" + symbol + "#" + close(ticker));
                lines.add("Q#Q#" + symbol + "#" + queue(ticker, false));
                lines.add("Q#P#" + symbol + "#" + queue(ticker, true));
                lines.add("Q#U#" + symbol + "#" + time);
                if (connection.trades.containsKey(symbol)) {
                    lines.add(tradeRecords(symbol, ticker));
                }
            }
        }
        // Broker queues change apart from the price (orders join and leave): each tick sends them.
        for (String symbol : connection.brokers.keySet()) {
            lines.add(brokerQueues(symbol, ticker(symbol)));
        }
        if (connection.indices) {
            for (String[] index : data.rows("push-index")) {
                lines.add("A#I#" + index[0] + "#" + indexRecord(index));
            }
        }
        if (lines.isEmpty()) {
            lines.add("H");
        }
        return lines;
    }

    /** Writes the lines, each ending in CRLF, in the connection's market encoding; a failed write closes it. */
    private void send(Connection connection, List<String> lines) {
        Charset charset = CHARSETS.get(connection.market);
        try {
            OutputStream out = connection.socket.getOutputStream();
            for (String line : lines) {
                out.write((line + "\r\n").getBytes(charset));
            }
            out.flush();
        } catch (IOException e) {
            connections.remove(connection);
            connection.close();
        }
    }

    /** The ticker of a symbol ("000005" names 00005), made on first use; null when it is not listed. */
    private Ticker ticker(String symbol) {
        Instrument instrument = market.find(symbol);
        return instrument == null ? null : tickers.computeIfAbsent(instrument.code, code -> new Ticker(instrument));
    }

    // ---- records ------------------------------------------------------------------------------

    /** Q#X: the full snapshot, the first record of a symbol. */
    private String snapshot(String symbol, Ticker ticker) {
        Instrument i = ticker.instrument;
        return String.join("#", "Q", "X", symbol, i.name, close(ticker), queue(ticker, false), queue(ticker, true),
                data.row("suspended", i.code) != null ? "TRADING SUSPENDED" : "TRADING", remark(i), ratio(i), new SimpleDateFormat("HH:mm:ss").format(new Date()));
    }

    /**
     * The close record: last;change;change %;high;low;open;previous close;volume;turnover;lot;PE;
     * yield;52-week high;52-week low;average price;security type.
     */
    private static String close(Ticker ticker) {
        Instrument i = ticker.instrument;
        boolean stock = i.category.equals("S");
        double change = ticker.last - i.prevClose;
        return String.join(";", Market.price(ticker.last), Market.price(change),
                Market.percent(i.prevClose == 0 ? 0 : change * 100 / i.prevClose), Market.price(ticker.high),
                Market.price(ticker.low), Market.price(i.open), Market.price(i.prevClose), String.valueOf(ticker.volume),
                String.valueOf(ticker.turnover), String.valueOf(i.lot),
                stock && i.number(0) > 0 ? Market.percent(ticker.last / i.number(0)) : "",
                stock ? Market.percent(i.number(2) * 100 / ticker.last) : "", stock ? i.extra[3] : "",
                stock ? i.extra[4] : "", Market.price(ticker.volume == 0 ? 0 : (double) ticker.turnover / ticker.volume),
                i.category);
    }

    /**
     * A queue: best price, then ten levels of price;volume. The bid side starts at the last price,
     * the ask side one step above; volumes are the book line's, else a few lots.
     */
    private String queue(Ticker ticker, boolean ask) {
        Instrument i = ticker.instrument;
        double best = ask ? market.levels(ticker.last, 2, true).get(1).doubleValue() : ticker.last;
        String[] book = data.row("book", i.code);
        String[] volumes = book == null ? new String[0] : book[ask ? 2 : 1].split(",");
        List<String> fields = new ArrayList<>();
        fields.add(Market.price(best));
        List<BigDecimal> levels = market.levels(best, 10, ask);
        for (int level = 0; level < levels.size(); level++) {
            fields.add(Market.price(levels.get(level).doubleValue()));
            fields.add(volumes.length == 0 ? String.valueOf((long) i.lot * (level + 2))
                    : volumes[level % volumes.length].trim());
        }
        return String.join(";", fields);
    }

    /**
     * The closing auction and volatility control record: CAS status;VCM status;session;in the
     * auction (Y/N);IEP;IEV;imbalance;side;reference price;lower limit;upper limit, then twice the
     * VCM start;end;reference;lower;upper;triggered. Stocks take part (Y), warrants and CBBCs not (X).
     */
    private static String remark(Instrument i) {
        String vcm = "-;-;0.000;0.000;0.000;N";
        if (!i.category.equals("S")) {
            return "X;X;O;N;0.000;0;0;N;0.000;0.000;0.000;" + vcm + ";" + vcm;
        }
        return String.join(";", "Y", "Y", "O", "N", "0.000", "0", "0", "N", Market.price(i.prevClose),
                Market.price(i.prevClose * 0.95), Market.price(i.prevClose * 1.05), vcm, vcm);
    }

    /**
     * The warrant/CBBC record: underlying;strike;call price;premium;gearing;effective gearing;
     * implied volatility;delta;spot vs call;days left;moneyness. Empty for stocks.
     */
    private String ratio(Instrument i) {
        if (i.category.equals("S")) {
            return "";
        }
        boolean warrant = i.category.equals("W");
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(i.extra[3]));
        return String.join(";", i.extra[0], Market.price(i.number(2)), warrant ? "" : Market.price(i.number(5)),
                Market.percent(feed.premium(i)), Market.percent(feed.gearing(i)), "", warrant && i.number(5) >= 0 ? i.extra[5] : "",
                "", warrant ? "" : Market.percent(feed.spotVsCall(i)), String.valueOf(days), warrant ? feed.moneyness(i) : "");
    }

    /** Q#Z: the latest trades, newest first (the data's last price when none happened yet). */
    private static String tradeRecords(String symbol, Ticker ticker) {
        List<String> trades = new ArrayList<>(ticker.trades);
        if (trades.isEmpty()) {
            trades.add(String.join(";", new SimpleDateFormat("HH:mm:ss").format(new Date()),
                    String.valueOf(ticker.instrument.lot), Market.price(ticker.last), "B"));
        }
        return "Q#Z#" + symbol + "#" + String.join("|", trades);
    }

    /**
     * Q#Y: the buy and the sell broker queues, five levels each: a level marker ("-n" buy, "+n"
     * sell) then the level's brokers, the book line's queue turned by one place a level and a tick.
     */
    private String brokerQueues(String symbol, Ticker ticker) {
        String[] book = data.row("book", ticker.instrument.code);
        String buy = book == null ? "" : brokers(book[4], "-", turn);
        String sell = book == null ? "" : brokers(book[3], "+", turn);
        return "Q#Y#" + symbol + "#" + (buy.isEmpty() ? "-0" : buy) + "#" + (sell.isEmpty() ? "+0" : sell);
    }

    private static String brokers(String queue, String sign, int turn) {
        String[] ids = queue.split(",");
        List<String> fields = new ArrayList<>();
        for (int level = 0; level < 5; level++) {
            fields.add(sign + level);
            for (int b = 0; b < ids.length; b++) {
                fields.add(ids[(b + level + turn) % ids.length].trim());
            }
        }
        return String.join(";", fields);
    }

    /** A#I#F: the full index list, code;show flag;last;change;change %;turnover each. */
    private String indexList() {
        List<String> records = new ArrayList<>();
        for (String[] index : data.rows("push-index")) {
            records.add(index[0] + ";" + indexRecord(index));
        }
        return "A#I#F#" + String.join("#", records);
    }

    /** show flag;last;change;change %;turnover of a push-index line (from its index line). */
    private String indexRecord(String[] pushIndex) {
        String[] index = indexLine(pushIndex[1]);
        double last = indexLast(pushIndex[1]);
        double previous = Double.parseDouble(index[4]);
        String turnover = index.length > 8 && !index[8].isEmpty() ? index[8] : "0";
        return String.join(";", pushIndex[2], Market.percent(last), Market.percent(last - previous),
                Market.percent((last - previous) * 100 / previous) + "%", turnover);
    }

    private double indexLast(String code) {
        return indexLasts.computeIfAbsent(code, key -> Double.parseDouble(indexLine(key)[3]));
    }

    private String[] indexLine(String code) {
        for (String[] index : data.rows("index")) {
            if (index[1].equals(code)) {
                return index;
            }
        }
        throw new IllegalStateException("push-index names no index line " + code);
    }
}
