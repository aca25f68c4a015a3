/*
 * Stand-in for the broker's trading server (POST <server>/AyersWebServer/<action>), the other side
 * of the app's d.a.request/net.http code. Request body "edata=" + upper-case hex of the Blowfish-ECB
 * cipher text of the zero-padded form "name=value&..."; the reply is one line, the same encoding of
 * "R00|<payload>" or "R01|<code>|<name>|<message>". State (sessions, and per account the orders,
 * cash and positions, starting from the data file) is kept in memory.
 */
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class TradingServer {

    /** The key constant the app encrypts with (d/a/request/PostRequest). */
    private static final byte[] KEY = "ENCRYPTION_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);

    private final Data data;
    private final Market market;
    private final Map<String, Function<Map<String, String>, String>> actions = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The account of the last login, for requests that name none (the app drops the session id). */
    private String lastAccount;

    /** The next order number and trade number. */
    private int nextOrder = 100001;
    private int nextTrade = 1;

    /** What the server remembers of one account. */
    private static final class Account {
        String sessionId;
        /** The password set by changePassword, else null (the data file's). */
        String password;
        String loginTime;
        int questionsAsked;
        /** Per currency: balance, uncleared, withdrawal requested, unpresented. */
        final Map<String, double[]> cash = new LinkedHashMap<>();
        /** Quantity held per product code; bought today per product code (not yet cleared). */
        final Map<String, Integer> positions = new LinkedHashMap<>();
        /** Average cost a share per product code. */
        final Map<String, Double> costs = new HashMap<>();
        final Map<String, Integer> bought = new HashMap<>();
        final List<Order> orders = new ArrayList<>();
    }

    /** One order of today. */
    private static final class Order {
        String number;
        Market.Instrument instrument;
        char side;
        double price;
        int quantity;
        int filled;
        String status;
        String time;
        String type;
        /** Why the order was rejected (status REJ), else null. */
        String reason;
        /** Trades: id, price, quantity, time, charge. */
        final List<String[]> trades = new ArrayList<>();

        boolean open() {
            return status.equals("Q");
        }
    }

    TradingServer(Data data, Market market) {
        this.data = data;
        this.market = market;
        actions.put("loginAuthen", this::login);
        actions.put("secondPwd", this::secondPasswordQuestion);
        actions.put("changePassword", this::changePassword);
        actions.put("sessionCheck", this::sessionCheck);
        actions.put("getSpreadTable", this::spreadTable);
        actions.put("ExchangeEnq", this::exchanges);
        actions.put("getCurrencyRateEnq", params -> table(data.rows("currency")));
        actions.put("PlaceOrder", this::placeOrder);
        actions.put("UpdateOrder", this::updateOrder);
        actions.put("CancelOrder", this::cancelOrder);
        actions.put("getTodayOrder", this::todayOrders);
        actions.put("getSingleOrder", this::singleOrder);
        actions.put("getCashInfo", this::cashSummary);
        actions.put("getCashInfoByCurrency", this::cashByCurrency);
        actions.put("getPosition", this::positions);
    }

    synchronized StandInServer.Reply answer(StandInServer.Call call) throws Exception {
        String action = call.path.substring(call.path.lastIndexOf('/') + 1);
        Map<String, String> params = null;
        String edata = call.param("edata");
        if ("POST".equals(call.method) && edata != null) {
            try {
                byte[] plain = cipher(Cipher.DECRYPT_MODE, HexFormat.of().parseHex(edata));
                params = form(new String(plain, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException | GeneralSecurityException e) {
                params = null;
            }
        }
        String reply;
        if (params == null) {
            reply = error("E902", "Bad request", "POST edata=<hex of the Blowfish-encrypted form>");
        } else if (!actions.containsKey(action)) {
            reply = error("E900", "Unknown action", "The server has no action " + action);
        } else {
            reply = actions.get(action).apply(params);
        }
        return new StandInServer.Reply(200, StandInServer.TEXT, HexFormat.of().withUpperCase().formatHex(
                cipher(Cipher.ENCRYPT_MODE, reply.getBytes(StandardCharsets.UTF_8))) + "\n");
    }

    /** Blowfish ECB, input zero-padded to 8-byte blocks; trailing zeros are cut off after decrypting. */
    private static byte[] cipher(int mode, byte[] input) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(KEY, "Blowfish"));
        byte[] output = cipher.doFinal(Arrays.copyOf(input, (input.length + 7) / 8 * 8));
        int length = output.length;
        while (mode == Cipher.DECRYPT_MODE && length > 0 && output[length - 1] == 0) {
            length--;
        }
        return Arrays.copyOf(output, length);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(pair.substring(0, equals),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String ok(String... fields) {
        return "R00|" + String.join("|", fields);
    }

    private static String error(String code, String name, String message) {
        return "R01|" + code + "|" + name + "|" + message;
    }

    /** Type-1 payload: row count, then each row "n;field;field..." (the app reads from column 1). */
    private static String table(List<String[]> rows) {
        List<String> fields = new ArrayList<>();
        fields.add(String.valueOf(rows.size()));
        for (int i = 0; i < rows.size(); i++) {
            fields.add((i + 1) + ";" + String.join(";", rows.get(i)));
        }
        return ok(fields.toArray(new String[0]));
    }

    /** ExchangeEnq: code, name in the request's language (lang EN, SC or TC), product name. */
    private String exchanges(Map<String, String> params) {
        int name = List.of("EN", "SC", "TC").indexOf(String.valueOf(params.get("lang")).toUpperCase(Locale.ROOT));
        List<String[]> rows = new ArrayList<>();
        for (String[] row : data.rows("exchange")) {
            rows.add(new String[] {row[0], row[name > 0 ? name + 2 : 1], row[2]});
        }
        return table(rows);
    }

    /** The account the request names (client_acc_code), else the last one to log in. */
    private String accountCode(Map<String, String> params) {
        String code = params.get("client_acc_code");
        return code == null || code.isEmpty() ? lastAccount : code;
    }

    /**
     * loginAuthen: checks the password (and the second password when the request answers one of
     * this account's questions) and opens a session. Row: c0 account, c2 last login, c4/c5 the quote
     * feed's user and password, c6 session id, c7 trade types, c10 the trading server.
     */
    private String login(Map<String, String> params) {
        String code = params.get("client_acc_code");
        String[] user = code == null ? null : data.row("user", code);
        if (user == null || !password(user).equals(params.get("password"))) {
            return error("E101", "Invalid login", "The account code or password is not correct");
        }
        String question = params.get("second_pwd_question_code");
        boolean answered = question != null && !user[2].isEmpty() && question.startsWith(user[2] + "-");
        if ((answered && !secondPassword(user, question).equals(params.get("second_pwd")))
                || ("NO_SECOND_PWD".equals(question) && !user[2].isEmpty())) {
            return error("E102", "Invalid second password", "The second password is not correct");
        }
        Account account = account(code);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String lastLogin = account.loginTime == null ? now : account.loginTime;
        account.loginTime = now;
        account.sessionId = HexFormat.of().withUpperCase().formatHex(sessionBytes());
        lastAccount = code;
        return ok(code, "", lastLogin, "", code, user[1], account.sessionId, user[6], "", "",
                data.rows("trading-server").get(0)[0]);
    }

    private String password(String[] user) {
        String changed = account(user[0]).password;
        return changed == null ? user[1] : changed;
    }

    /** changePassword: client_acc_code, old_pwd, new_pwd; later logins take the new password. */
    private String changePassword(Map<String, String> params) {
        String code = params.get("client_acc_code");
        String[] user = code == null ? null : data.row("user", code);
        if (user == null || !password(user).equals(params.get("old_pwd"))) {
            return error("E101", "Invalid login", "The account code or password is not correct");
        }
        String password = params.get("new_pwd");
        if (password == null || password.isEmpty()) {
            return error("E103", "Invalid password", "The new password is empty");
        }
        account(code).password = password;
        return ok();
    }

    private byte[] sessionBytes() {
        byte[] bytes = new byte[8];
        random.nextBytes(bytes);
        return bytes;
    }

    /**
     * The answer to question "<document type>-<positions>": the document number's characters at
     * those 1-based positions (comma-separated), joined.
     */
    private static String secondPassword(String[] user, String question) {
        try {
            StringBuilder answer = new StringBuilder();
            for (String position : question.substring(user[2].length() + 1).split(",")) {
                answer.append(user[3].charAt(Integer.parseInt(position) - 1));
            }
            return answer.toString();
        } catch (RuntimeException e) {
            return "\0";
        }
    }

    /**
     * secondPwd (524), one row: c0 the question code "<document type>-<positions>" (NO_SECOND_PWD
     * for an account without a second password), c1 the document type, c2 the 1-based positions
     * of the boxes to fill, comma-separated, c3 the question, c4 the number of boxes (the
     * document number's length). The positions spread over the number and move on with each
     * question asked.
     */
    private String secondPasswordQuestion(Map<String, String> params) {
        String code = accountCode(params);
        String[] user = code == null ? null : data.row("user", code);
        if (user == null) {
            return error("E103", "Unknown account", "There is no account " + code);
        }
        if (user[2].isEmpty()) {
            return ok("NO_SECOND_PWD");
        }
        Account account = account(code);
        int boxes = user[3].length();
        int length = Math.min(Integer.parseInt(user[4]), boxes);
        int step = Math.max(1, boxes / Math.max(1, length));
        int start = account.questionsAsked++ % boxes;
        TreeSet<Integer> positions = new TreeSet<>();
        for (int k = 0; positions.size() < length; k++) {
            positions.add(1 + (start + k * step + k / boxes) % boxes);
        }
        List<String> numbers = new ArrayList<>();
        List<String> ordinals = new ArrayList<>();
        for (int position : positions) {
            numbers.add(String.valueOf(position));
            ordinals.add(position + (position % 10 == 1 && position != 11 ? "st" : position % 10 == 2 && position != 12 ? "nd"
                    : position % 10 == 3 && position != 13 ? "rd" : "th"));
        }
        return ok(user[2] + "-" + String.join(",", numbers), user[2], String.join(",", numbers),
                "Please enter the " + String.join(", ", ordinals) + " characters of your " + user[2] + " number",
                String.valueOf(boxes));
    }

    /** sessionCheck: the account's current session id. */
    private String sessionCheck(Map<String, String> params) {
        String code = accountCode(params);
        Account account = code == null ? null : accounts.get(code);
        if (account == null || account.sessionId == null) {
            return error("E104", "Not logged in", "There is no session for this account");
        }
        return ok(account.sessionId);
    }

    /** getSpreadTable: "price ceiling<TAB>spread" fields, prices ascending. */
    private String spreadTable(Map<String, String> params) {
        List<String[]> steps = new ArrayList<>(data.rows("spread"));
        steps.sort(Comparator.comparingDouble(step -> Double.parseDouble(step[0])));
        return ok(steps.stream().map(step -> step[0] + "\t" + step[1]).toArray(String[]::new));
    }

    /** The account's state, made from its cash and position lines of the data file on first use. */
    private Account account(String code) {
        return accounts.computeIfAbsent(code, key -> {
            Account account = new Account();
            for (String[] cash : data.rows("cash")) {
                if (cash[0].equals(key)) {
                    account.cash.put(cash[1], new double[] {Double.parseDouble(cash[2]), Double.parseDouble(cash[3]),
                        Double.parseDouble(cash[4]), Double.parseDouble(cash[5])});
                }
            }
            for (String[] position : data.rows("position")) {
                if (position[0].equals(key)) {
                    String product = market.find(position[1]).code;
                    account.positions.put(product, Integer.parseInt(position[2]));
                    account.costs.put(product, Double.parseDouble(position[3]));
                }
            }
            return account;
        });
    }

    /** The account the request names when it is one of the data file's users with a session, else null. */
    private Account tradingAccount(Map<String, String> params) {
        String code = accountCode(params);
        return code == null || data.row("user", code) == null || data.row("session-ended", code) != null ? null
                : account(code);
    }

    private String unknownAccount(Map<String, String> params) {
        if (data.row("session-ended", String.valueOf(accountCode(params))) != null) {
            return error("SEE520", "Session expired", "The session has ended, please log in again");
        }
        return error("E103", "Unknown account", "There is no account " + accountCode(params));
    }

    /**
     * PlaceOrder: a new order (product_code, bs_flag B/S, price, qty, order_type). A buy at or
     * above the stock's price, or a sell at or below it, fills at once at that price (FEX); any
     * other order queues (Q). A price further from the stock's price than order-price-warning
     * gets the notice MsgPriceDeviation while enableApprovalWarning is Y (the app asks, then sends
     * it again with N), and beyond the second limit the order is rejected (REJ). Reply: the order
     * number. Auction and market orders (A, AO, M) sent without a price take the stock's price.
     */
    private String placeOrder(Map<String, String> params) {
        Account account = tradingAccount(params);
        if (account == null) {
            return unknownAccount(params);
        }
        Market.Instrument instrument = market.find(params.get("product_code"));
        if (instrument == null) {
            return error("E201", "Unknown product", "There is no product " + params.get("product_code"));
        }
        String side = String.valueOf(params.get("bs_flag"));
        if (!side.equals("B") && !side.equals("S")) {
            return error("E206", "Invalid side", "The buy/sell flag must be B or S");
        }
        Order order = new Order();
        order.instrument = instrument;
        order.side = side.charAt(0);
        String type = params.get("order_type");
        order.type = type == null || type.isEmpty() ? "L" : type;
        String problem = check(account, order, params.get("price"), params.get("qty"));
        if (problem != null) {
            return problem;
        }
        String[] limits = data.rows("order-price-warning").get(0);
        double deviation = Math.abs(order.price - instrument.last) * 100 / instrument.last;
        if ("Y".equals(params.get("enableApprovalWarning")) && deviation > Double.parseDouble(limits[0])) {
            return error("MsgPriceDeviation", "The price " + Market.price(order.price) + " is "
                    + Market.percent(deviation) + "% away from the market price " + Market.price(instrument.last)
                    + ". Send the order anyway?", "Price warning");
        }
        order.number = String.valueOf(nextOrder++);
        order.time = now();
        order.status = "Q";
        account.orders.add(order);
        if (deviation > Double.parseDouble(limits[1])) {
            order.status = "REJ";
            order.reason = "The price is more than " + limits[1] + "% away from the market price";
        }
        match(account, order);
        return ok(order.number);
    }

    /** UpdateOrder: a queued order (order_no) gets the new price and qty, then may fill. */
    private String updateOrder(Map<String, String> params) {
        Account account = tradingAccount(params);
        if (account == null) {
            return unknownAccount(params);
        }
        Order order = order(account, params.get("order_no"));
        String closed = closed(order, params.get("order_no"), "amended");
        if (closed != null) {
            return closed;
        }
        String problem = check(account, order, params.getOrDefault("price", String.valueOf(order.price)),
                params.getOrDefault("qty", String.valueOf(order.quantity)));
        if (problem != null) {
            return problem;
        }
        match(account, order);
        return ok(order.number);
    }

    /** CancelOrder: a queued order (order_no) becomes CAN; a filled or closed one cannot. */
    private String cancelOrder(Map<String, String> params) {
        Account account = tradingAccount(params);
        if (account == null) {
            return unknownAccount(params);
        }
        Order order = order(account, params.get("order_no"));
        String closed = closed(order, params.get("order_no"), "cancelled");
        if (closed != null) {
            return closed;
        }
        order.status = "CAN";
        return ok(order.number);
    }

    /** The error for an order that is missing or no longer queued, else null. */
    private static String closed(Order order, String number, String action) {
        if (order == null) {
            return error("E300", "Unknown order", "There is no order " + number + " today");
        }
        if (order.status.equals("FEX")) {
            return error("E301", "Order filled", "Order " + number + " is filled and cannot be " + action);
        }
        if (!order.open()) {
            return error("E302", "Order closed", "Order " + number + " is " + order.status
                    + " and cannot be " + action);
        }
        return null;
    }

    private static Order order(Account account, String number) {
        for (Order order : account.orders) {
            if (order.number.equals(number)) {
                return order;
            }
        }
        return null;
    }

    /**
     * Checks price and quantity of a new or amended order against the lot size, the cash left (a
     * buy) or the shares left (a sell), and sets them on the order; returns the error, else null.
     */
    private String check(Account account, Order order, String priceText, String quantityText) {
        double price;
        int quantity;
        try {
            price = Double.parseDouble(priceText);
            quantity = Integer.parseInt(String.valueOf(quantityText).trim());
        } catch (NumberFormatException | NullPointerException e) {
            return error("E202", "Invalid order", "Price and quantity must be numbers");
        }
        int lot = order.instrument.lot;
        if (price <= 0 && List.of("A", "AO", "M").contains(order.type)) {
            price = order.instrument.last; // auction and market orders carry no price
        }
        if (price <= 0) {
            return error("E202", "Invalid price", "The price must be above zero");
        }
        if (quantity <= 0 || quantity % lot != 0) {
            return error("E203", "Invalid quantity", "The quantity must be a multiple of the lot size " + lot);
        }
        boolean queued = account.orders.contains(order);
        if (order.side == 'S') {
            int held = account.positions.getOrDefault(order.instrument.code, 0);
            int free = held - committed(account, order.instrument.code) + (queued ? order.quantity : 0);
            if (quantity > free) {
                return error("E204", "Insufficient shares", "Only " + free + " shares of "
                        + order.instrument.code + " can be sold");
            }
        } else {
            String base = baseCurrency();
            double free = available(account, base) + (queued ? order.price * order.quantity : 0);
            if (price * quantity > free) {
                return error("E205", "Insufficient cash", "The order needs " + money(price * quantity) + " "
                        + base + ", available " + money(free));
            }
        }
        order.price = price;
        order.quantity = quantity;
        return null;
    }

    /** Fills a queued order at the stock's price when its limit is at or better than that price. */
    private void match(Account account, Order order) {
        double last = order.instrument.last;
        if (!order.open() || (order.side == 'B' ? order.price < last : order.price > last)) {
            return;
        }
        String[] commission = data.rows("commission").get(0);
        double amount = last * order.quantity;
        double charge = Math.max(Double.parseDouble(commission[1]),
                Math.round(amount * Double.parseDouble(commission[0]) * 100) / 100.0);
        double[] cash = account.cash.computeIfAbsent(baseCurrency(), key -> new double[4]);
        String code = order.instrument.code;
        if (order.side == 'B') {
            cash[0] -= amount + charge;
            int held = account.positions.getOrDefault(code, 0);
            account.costs.put(code, (held * account.costs.getOrDefault(code, 0.0) + amount) / (held + order.quantity));
            account.positions.merge(code, order.quantity, Integer::sum);
            account.bought.merge(code, order.quantity, Integer::sum);
        } else {
            cash[0] += amount - charge;
            account.positions.merge(code, -order.quantity, Integer::sum);
            if (account.positions.remove(code, 0)) {
                account.costs.remove(code);
            }
        }
        order.trades.add(new String[] {"T" + nextTrade++, Market.price(last), String.valueOf(order.quantity), now(),
            money(charge)});
        order.filled = order.quantity;
        order.status = "FEX";
    }

    /** Shares of the product that queued sell orders hold. */
    private static int committed(Account account, String code) {
        int committed = 0;
        for (Order order : account.orders) {
            if (order.open() && order.side == 'S' && order.instrument.code.equals(code)) {
                committed += order.quantity - order.filled;
            }
        }
        return committed;
    }

    /** Balance less withdrawals asked for and, in the base currency, less what queued buys hold. */
    private double available(Account account, String currency) {
        double[] cash = account.cash.getOrDefault(currency, new double[4]);
        double held = 0;
        for (Order order : account.orders) {
            if (order.open() && order.side == 'B' && currency.equals(baseCurrency())) {
                held += order.price * (order.quantity - order.filled);
            }
        }
        return cash[0] - cash[2] - held;
    }

    /** What today's trades moved in the base currency (sells add, buys take, charges included). */
    private static double todayNet(Account account) {
        double net = 0;
        for (Order order : account.orders) {
            for (String[] trade : order.trades) {
                double amount = Double.parseDouble(trade[1]) * Integer.parseInt(trade[2]);
                double charge = Double.parseDouble(trade[4]);
                net += order.side == 'B' ? -amount - charge : amount - charge;
            }
        }
        return net;
    }

    private static double averagePrice(Order order) {
        double amount = 0;
        for (String[] trade : order.trades) {
            amount += Double.parseDouble(trade[1]) * Integer.parseInt(trade[2]);
        }
        return order.filled == 0 ? 0 : amount / order.filled;
    }

    /**
     * getTodayOrder (order_status: "" for all): c1 product code, c2 side, c3 symbol, c4 price,
     * c5 qty, c6 filled, c7 status, c8 order no, c9 time, c10 product name, c11 average price,
     * c12 trade type.
     */
    private String todayOrders(Map<String, String> params) {
        Account account = tradingAccount(params);
        if (account == null) {
            return unknownAccount(params);
        }
        String status = params.get("order_status");
        List<String[]> rows = new ArrayList<>();
        for (Order o : account.orders) {
            if (status == null || status.isEmpty() || status.equals(o.status)) {
                rows.add(new String[] {o.instrument.code, String.valueOf(o.side), o.instrument.code,
                    Market.price(o.price), String.valueOf(o.quantity), String.valueOf(o.filled), o.status, o.number,
                    o.time, o.instrument.name, Market.price(averagePrice(o)), o.type});
            }
        }
        return table(rows);
    }

    /**
     * getSingleOrder (order_no), one row: c0 product code, c1 side, c2 price, c3 qty, c4
     * outstanding, c5 filled, c6 average price, c7 status, c8 exchange, c9 order no, c10 trade
     * type, c11 time, c12 reject reason ("-1" none), c13 product name, c14 lot size, c15 currency, c16 the trades
     * "N!n;id;price;qty;time;charge!...".
     */
    private String singleOrder(Map<String, String> params) {
        Account account = tradingAccount(params);
        if (account == null) {
            return unknownAccount(params);
        }
        Order o = order(account, params.get("order_no"));
        if (o == null) {
            return error("E300", "Unknown order", "There is no order " + params.get("order_no") + " today");
        }
        StringBuilder trades = new StringBuilder(String.valueOf(o.trades.size()));
        for (int i = 0; i < o.trades.size(); i++) {
            trades.append('!').append(i + 1).append(';').append(String.join(";", o.trades.get(i)));
        }
        if (o.trades.isEmpty()) {
            trades.append('!');
        }
        boolean open = o.open();
        return ok(o.instrument.code, String.valueOf(o.side), Market.price(o.price), String.valueOf(o.quantity),
                String.valueOf(open ? o.quantity - o.filled : 0), String.valueOf(o.filled),
                Market.price(averagePrice(o)), o.status, data.rows("exchange").get(0)[0], o.number, o.type, o.time,
                o.reason == null ? "-1" : o.reason, o.instrument.name, String.valueOf(o.instrument.lot), baseCurrency(),
                trades.toString());
    }

    /**
     * getCashInfo, one row, amounts in the base currency: c0 account, c1 base currency, c2 ledger
     * balance (the balances), c3 settled cash (less the uncleared), c4 unsettled cash (uncleared),
     * c5 market value of the holdings, c6 withdrawable cash (settled less withdrawals asked for,
     * unpresented cheques and what queued buys hold), c7 total cash (balances less withdrawals
     * asked for), c8 buying power (balances less withdrawals and queued buys).
     */
    private String cashSummary(Map<String, String> params) {
        Account account = tradingAccount(params);
        if (account == null) {
            return unknownAccount(params);
        }
        double ledger = 0;
        double unsettled = 0;
        double withdrawals = 0;
        double unpresented = 0;
        double buyingPower = 0;
        for (Map.Entry<String, double[]> cash : account.cash.entrySet()) {
            double rate = rate(cash.getKey());
            ledger += cash.getValue()[0] * rate;
            unsettled += cash.getValue()[1] * rate;
            withdrawals += cash.getValue()[2] * rate;
            unpresented += cash.getValue()[3] * rate;
            buyingPower += available(account, cash.getKey()) * rate;
        }
        double value = 0;
        for (Map.Entry<String, Integer> position : account.positions.entrySet()) {
            value += market.find(position.getKey()).last * position.getValue();
        }
        double held = ledger - withdrawals - buyingPower;
        return ok(accountCode(params), baseCurrency(), money(ledger), money(ledger - unsettled), money(unsettled),
                money(value), money(Math.max(0, ledger - unsettled - withdrawals - unpresented - held)),
                money(ledger - withdrawals), money(buyingPower));
    }

    /**
     * getCashInfoByCurrency: c1 currency, c2 rate, c3 available, c4 total, c5 uncleared, c6 today's
     * net trade amount, c7 withdrawal asked for, c8 unpresented, c9 total in the base currency,
     * c10 Y for the base currency.
     */
    private String cashByCurrency(Map<String, String> params) {
        Account account = tradingAccount(params);
        if (account == null) {
            return unknownAccount(params);
        }
        String base = baseCurrency();
        List<String[]> rows = new ArrayList<>();
        for (Map.Entry<String, double[]> entry : account.cash.entrySet()) {
            String currency = entry.getKey();
            double[] cash = entry.getValue();
            rows.add(new String[] {currency, data.row("currency", currency)[1], money(available(account, currency)),
                money(cash[0]), money(cash[1]), money(currency.equals(base) ? todayNet(account) : 0), money(cash[2]),
                money(cash[3]), money(cash[0] * rate(currency)), currency.equals(base) ? "Y" : "N"});
        }
        return table(rows);
    }

    /**
     * getPosition: c1 code, c2 name, c3 qty, c4 average cost, c5 uncleared (bought today), c6
     * market value, c7 currency, c8 previous close, c9 market, c10 lot size, c11 committed
     * (queued sells), c12 T+1, c13 T+2.
     */
    private String positions(Map<String, String> params) {
        Account account = tradingAccount(params);
        if (account == null) {
            return unknownAccount(params);
        }
        List<String[]> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> position : account.positions.entrySet()) {
            Market.Instrument i = market.find(position.getKey());
            int bought = account.bought.getOrDefault(i.code, 0);
            rows.add(new String[] {i.code, i.name, String.valueOf(position.getValue()),
                Market.price(account.costs.getOrDefault(i.code, i.last)), String.valueOf(bought), money(i.last * position.getValue()), baseCurrency(), Market.price(i.prevClose),
                data.rows("exchange").get(0)[0], String.valueOf(i.lot), String.valueOf(committed(account, i.code)), "0",
                String.valueOf(bought)});
        }
        return table(rows);
    }

    private String baseCurrency() {
        for (String[] currency : data.rows("currency")) {
            if (currency[2].equals("Y")) {
                return currency[0];
            }
        }
        return data.rows("currency").get(0)[0];
    }

    private double rate(String currency) {
        String[] row = data.row("currency", currency);
        return row == null ? 1 : Double.parseDouble(row[1]);
    }

    private static String money(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
