/*
 * Stand-in for the broker's and the quote feed's servers: one small HTTP/HTTPS server that answers,
 * under the .example host names (the hosts file stubs/server/hosts points them here), the requests
 * the app sends, computing each answer from the request and the data file stubs/server/data.txt.
 * Listeners: HTTP on 127.0.0.1:80, HTTPS on 127.0.0.1:443 and 127.0.0.1:10511 (key store
 * target/standin.p12, made by stubs/server/certificate.sh), and the quote push feed, a plain TCP
 * line protocol (PushFeed), on 127.0.0.2:443. Requests are routed by host and path.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Turns each HTTP or HTTPS request into a Call that merges query and form parameters, and looks up
 * a Route by lower-cased host plus path. If no exact key matches, it tries the folder's "*" key,
 * and with no route at all it answers 404. Any exception from a route becomes a 500 whose body is
 * the exception text. start builds the routes from the data file and then calls listen. When the
 * system properties already hold listeners, listen points their "/" contexts and the push handler
 * at the new instance instead of binding the ports again.
 */
public final class StandInServer {

    static final String TEXT = "text/plain; charset=utf-8";
    static final String XML = "text/xml; charset=utf-8";
    static final String JSON = "application/json; charset=utf-8";

    /** System property holding this JVM's listeners (see listen). */
    private static final String LISTENERS = "standin.listeners";
    /** System property holding the push feed listener's handler of accepted connections. */
    private static final String PUSH_HANDLER = "standin.push";

    /** The quote feed hosts that serve the app settings (GetAppSetting.ashx). */
    private static final String[] SETTING_HOSTS = {
        "www.quotefeed.example", "www.quotes.example", "www.market-quotes.example"};

    /** The URL table (GetAppSetting.ashx?request=GetUrl): key, URL on a stand-in host. */
    private static final String[][] URL_TABLE = {
        {"Login", "https://logon.quotefeed.example/product/qwmobile/login/logon.ashx"},
        {"SessionIDAndTS", "http://logon.quotefeed.example/product/QWmobile/login/getSessionID.ashx"},
        {"DelayQuote", "http://www.quotes.example/apps/data/iphone/getsnapshotquote.ashx"},
        {"DelayTop20", "http://www.quotefeed.example/apps/data/iphone/GetDelayTop20.ashx"},
        {"DelayWatchList", "http://www.quotefeed.example/apps/data/iphone/GetDelayWatchList.ashx"},
        {"DelayNewsHeadline", "http://www.quotefeed.example/apps/data/iphone/getdbnewsheadline.ashx"},
        {"DelayNewsContent", "http://www.quotefeed.example/apps/data/iphone/GetDelayNewsContent.ashx"},
        {"RTQuote", "http://www.quotefeed.example/apps/data/iphone/GetRTQuoteCDF.ashx"},
        {"RTTop20", "http://www.quotefeed.example/apps/data/iphone/GetRTTop20CDF.ashx"},
        {"RTWatchList", "http://www.quotefeed.example/apps/data/iphone/GetRTWatchList.ashx"},
        {"RTNewsHeadline", "http://www.quotefeed.example/apps/data/iphone/GetRTNewsHeadline.ashx"},
        {"RTNewsContent", "http://www.quotefeed.example/apps/data/iphone/GetRTNewsContent.ashx"},
        {"Index", "http://www.quotefeed.example/apps/data/iphone/GetIndexCDF.ashx"},
        {"StockSearch", "http://www.quotefeed.example/apps/data/iphone/GetStockSearch.ashx"},
        {"ChartUrl", "http://charts.quotes.example/servlet/Charts"},
        {"EN", "http://www.quotefeed.example/en/"},
        {"TC", "http://www.quotefeed.example/tc/"},
        {"SC", "http://www.quotefeed.example/sc/"}};

    /** The substitution alphabets of the server list's info parameter (plain, then encoded). */
    private static final String PLAIN = "=0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final String ENCODED = ")ijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRST0123456789UVWXYZabcdefgh";

    private static StandInServer instance;

    private final Data data;
    private final TradingServer trading;
    private final PushFeed push;
    private final Map<String, Route> routes = new HashMap<>();

    /** One request as a route sees it: query and form parameters in one map. */
    static final class Call {
        final String method;
        final String host;
        final String path;
        final String remoteAddress;
        final Map<String, String> params = new LinkedHashMap<>();

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = exchange.getLocalAddress().getAddress().getHostAddress();
            } else if (host.lastIndexOf(':') > host.lastIndexOf(']')) {
                host = host.substring(0, host.lastIndexOf(':'));
            }
            this.host = host.toLowerCase(Locale.ROOT);
            path = exchange.getRequestURI().getPath();
            remoteAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
            readForm(exchange.getRequestURI().getRawQuery());
            readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }

        private void readForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        String param(String name) {
            return params.get(name);
        }

        /** The language the request names (en 0, sc 1, tc 2) in one of its usual parameters; en by default. */
        int language() {
            for (String name : new String[] {"Language", "language", "languageId", "lang"}) {
                int at = List.of("en", "sc", "tc").indexOf(String.valueOf(params.get(name)).toLowerCase(Locale.ROOT));
                if (at >= 0) {
                    return at;
                }
            }
            return 0;
        }
    }

    interface Route {
        Reply answer(Call call) throws Exception;
    }

    record Reply(int status, String type, byte[] body) {
        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private StandInServer(Data data) {
        this.data = data;
        Market market = new Market(data);
        this.trading = new TradingServer(data, market);
        QuoteFeed feed = new QuoteFeed(data, market);
        route("/apps/data/iphone/GetAppSetting.ashx", this::appSetting, SETTING_HOSTS);
        route("/WebServer/mobileVersion.htm", this::appVersion, "mobile.broker.example");
        route("/bsmart.web/GetMobilePopupInfo.aspx", call -> popup("launch-popup"),
                "mobile.broker-portal.example");
        route("/trade.web/GetMobilePopupInfo.aspx", call -> popup("promotion"), "mobile.broker.example");
        route("/mobile.web/GetMobileServerListByPost_S.aspx", this::serverList, "mobile.broker.example");
        route("/AyersWebServer/*", trading::answer, "mobile.trading.example", "127.0.0.1");
        QuoteSnapshots snapshots = new QuoteSnapshots(data, market, feed);
        route("/apps/data/iphone/getsnapshotquote.ashx",
                call -> QuoteSnapshots.isSnapshot(call) ? snapshots.snapshot(call) : feed.symbols(call), SETTING_HOSTS);
        route("/apps/data/iphone/GetDelayWatchList.ashx", feed::symbols, SETTING_HOSTS);
        route("/apps/data/iphone/GetDelayTop20.ashx", feed::delayedTop20, SETTING_HOSTS);
        route("/apps/data/iphone/GetRTQuoteCDF.ashx",
                call -> QuoteSnapshots.isStockDetail(call) ? snapshots.stockDetail(call) : feed.realTime(call), SETTING_HOSTS);
        route("/apps/data/iphone/GetRTWatchList.ashx", feed::realTime, SETTING_HOSTS);
        route("/apps/data/iphone/GetRTTop20CDF.ashx", feed::realTime, SETTING_HOSTS);
        route("/apps/data/iphone/GetIndexCDF.ashx", feed::indices, SETTING_HOSTS);
        route("/apps/data/iphone/GetStockSearch.ashx", feed::search, SETTING_HOSTS);
        route("/apps/data/iphone/getdbnewsheadline.ashx", feed::newsList, SETTING_HOSTS);
        route("/apps/data/iphone/GetRTNewsHeadline.ashx", feed::newsList, SETTING_HOSTS);
        route("/apps/data/iphone/GetDelayNewsContent.ashx", feed::newsContent, SETTING_HOSTS);
        route("/apps/data/iphone/GetRTNewsContent.ashx", feed::newsContent, SETTING_HOSTS);
        route("/product/qwmobile/login/logon.ashx", feed::login, "logon.quotefeed.example");
        route("/product/qwmobile/login/getSessionID.ashx", feed::session, "logon.quotefeed.example");
        route("/servlet/Charts", feed::chart, "charts.quotes.example", "charts.example");
        route("/product/QWMobile/login/login.ashx", feed::login, "logon.quotefeed.example");
        // The dzh quote and chart screens (QuoteSnapshots).
        route("/apps/data/iphone/GetUSQuote.ashx", snapshots::usQuote, SETTING_HOSTS);
        route("/g2ce/Quote/getQuote", snapshots::usQuoteText, "fcadata.quotefeed.example", "fcsdata.quotefeed.example",
                "fctdata.quotefeed.example");
        route("/apps/data/iphone/getsnapshotquoteSH.ashx", snapshots::aShare, SETTING_HOSTS);
        route("/apps/data/iphone/GetSnapshotQuoteSZ.ashx", snapshots::aShare, SETTING_HOSTS);
        route("/apps/data/iphone/GetAssociateStockCDF.ashx", snapshots::related, SETTING_HOSTS);
        route("/apps/data/iphone/GetRelatedQuoteCDF.ashx", snapshots::relatedWarrants, SETTING_HOSTS);
        route("/product/qwmobile/login/logout.ashx", feed::logout, "logon.quotefeed.example");
        route("/product/qwmobile/login/requestactivation.ashx", feed::requestActivation, "logon.quotefeed.example");
        route("/apps/data/iphone/getserverdatetime.ashx", feed::serverDateTime, SETTING_HOSTS);
        route("/apps/data/iphone/getversion.ashx", feed::version, SETTING_HOSTS);

        ListFeed lists = new ListFeed(data, market);
        route("/apps/data/iphone/GetAH.ashx", lists::ah, SETTING_HOSTS);
        route("/apps/data/iphone/GetADR.ashx", lists::adr, SETTING_HOSTS);
        route("/apps/data/iphone/GetForex.ashx", lists::forex, SETTING_HOSTS);
        route("/apps/data/iphone/GetMetal.ashx", lists::metals, SETTING_HOSTS);
        route("/apps/data/iphone/GetIndustryList.ashx", lists::industries, SETTING_HOSTS);
        route("/apps/data/iphone/GetIndConIndustryListCDF.ashx", lists::industries, SETTING_HOSTS);
        route("/apps/data/iphone/GetTopIndustry.ashx", lists::topIndustry, SETTING_HOSTS);
        route("/apps/data/iphone/GetIndConStockListCDF.ashx", lists::industryStocks, SETTING_HOSTS);
        route("/apps/data/iphone/GetETFTypeListCDF.ashx", lists::etfTypes, SETTING_HOSTS);
        route("/apps/data/iphone/GetETFListCDF.ashx", lists::etfList, SETTING_HOSTS);
        route("/apps/data/iphone/GetIndexConstituentCDF.ashx", lists::indexConstituents, SETTING_HOSTS);
        route("/apps/data/iphone/get52weekhighlowcdf.ashx", lists::weekHighLow, SETTING_HOSTS);
        route("/apps/data/iphone/getcurrentipo.ashx", lists::currentIpos, SETTING_HOSTS);
        route("/apps/data/iphone/getupcomingipo.ashx", lists::upcomingIpos, SETTING_HOSTS);
        route("/apps/data/iphone/getListedipo.ashx", lists::listedIpos, SETTING_HOSTS);
        route("/apps/data/iphone/GetIPOEvents.ashx", lists::ipoEvents, SETTING_HOSTS);
        route("/apps/data/iphone/GetCorpEventsCDF.ashx", lists::corporateEvents, SETTING_HOSTS);
        route("/apps/data/iphone/GetDividendHistory.ashx", lists::dividends, SETTING_HOSTS);
        route("/apps/data/iphone/GetAILivePickCDF.ashx", lists::livePicks, SETTING_HOSTS);
        route("/apps/data/iphone/GetFinArticleCDF.ashx", lists::articles, SETTING_HOSTS);
        route("/apps/data/iphone/finarticle/facontent.aspx", lists::articlePage, SETTING_HOSTS);
        route("/dataservice/getSpreadInfo.asp", lists::spreadInfo, "data1.quotefeed.example");
        route("/dataservice/getSpreadTable3Stocks.asp", lists::spreadTable3, "data1.quotefeed.example");

        MemberData members = new MemberData(data, market, feed);
        route("/apps/data/iphone/GetPortfolioCDF.ashx", members::portfolios, SETTING_HOSTS);
        route("/apps/data/iphone/ManagePortfolio.ashx", members::manage, SETTING_HOSTS);
        route("/apps/data/iphone/PortfolioDist.aspx", members::allocation, SETTING_HOSTS);
        route("/apps/data/iphone/GetDeviceAlert.ashx", members::alerts, SETTING_HOSTS);
        route("/apps/data/iphone/SetDeviceAlert.ashx", members::setAlerts, SETTING_HOSTS);

        BrokerPages pages = new BrokerPages(data);
        route("/trading.web/getjailbreakdisclaimer.aspx", pages::jailbreakDisclaimer, "mobile.brokerage.example");
        route("/trading.web/getchangepwdinfo.aspx", pages::changePasswordInfo, "mobile.brokerage.example");
        for (String language : new String[] {"en", "sc", "tc"}) {
            route("/site/xml/android/menu_" + language + ".aspx", pages::enterpriseMenu, "www.brokerhome.example");
            route("/xml/android/menu_" + language + ".aspx", pages::finTvMenu, "www.broker.example");
            route("/xml/android/menu_" + language + ".aspx", pages::promotionMenu, "promo.example");
            route("/site/xml/branch_" + language + ".aspx", pages::branches, "www.brokerhome.example");
            route("/xml/branch_" + language + ".aspx", pages::branches, "www.broker.example");
        }
        for (String[] page : pages.pages()) {
            route(page[1], call -> BrokerPages.page(page[2], call), page[0]);
        }
        push = new PushFeed(data, market, feed);
    }

    /** Starts the listeners once per JVM; later calls return the running server. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                Path data = Path.of(System.getProperty("standin.data", "stubs/server/data.txt"));
                StandInServer server = new StandInServer(new Data(data));
                server.listen();
                instance = server;
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("The stand-in server did not start", e);
            }
        }
        return instance;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stand-in server: HTTP 127.0.0.1:80, HTTPS 127.0.0.1:443 and 127.0.0.1:10511,"
                + " push feed 127.0.0.2:443");
        Thread.currentThread().join();
    }

    /**
     * Routes path (a trailing "*" takes every file of that folder) on each host. Host and path
     * compare without case, as on the real servers.
     */
    private void route(String path, Route route, String... hosts) {
        for (String host : hosts) {
            routes.put((host + path).toLowerCase(Locale.ROOT), route);
        }
    }

    private Route find(String host, String path) {
        String key = (host + path).toLowerCase(Locale.ROOT);
        Route route = routes.get(key);
        return route != null ? route : routes.get(key.substring(0, key.lastIndexOf('/') + 1) + "*");
    }

    /**
     * Binds the listeners, or, when another class loader of this JVM already did (Robolectric
     * loads test classes anew in its sandbox), hands the running listeners to this instance.
     */
    @SuppressWarnings("unchecked")
    private void listen() throws IOException, GeneralSecurityException {
        synchronized (System.getProperties()) {
            List<HttpServer> servers = (List<HttpServer>) System.getProperties().get(LISTENERS);
            if (servers != null) {
                for (HttpServer server : servers) {
                    server.removeContext("/");
                    server.createContext("/", this::handle);
                }
                ((AtomicReference<Consumer<Socket>>) System.getProperties().get(PUSH_HANDLER)).set(push::serve);
                return;
            }
            servers = new ArrayList<>();
            ServerSocket pushListener = null;
            try {
                InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
                SSLContext tls = tls();
                servers.add(HttpServer.create(new InetSocketAddress(loopback, 80), 0));
                for (int port : new int[] {443, 10511}) {
                    HttpsServer server = HttpsServer.create(new InetSocketAddress(loopback, port), 0);
                    server.setHttpsConfigurator(new HttpsConfigurator(tls));
                    servers.add(server);
                }
                pushListener = new ServerSocket(443, 50, InetAddress.getByAddress(new byte[] {127, 0, 0, 2}));
            } catch (IOException | GeneralSecurityException e) {
                servers.forEach(server -> server.stop(0));
                throw e;
            }
            AtomicReference<Consumer<Socket>> pushHandler = new AtomicReference<>(push::serve);
            acceptPushConnections(pushListener, pushHandler);
            System.getProperties().put(PUSH_HANDLER, pushHandler);
            ExecutorService threads = Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "stand-in");
                thread.setDaemon(true);
                return thread;
            });
            for (HttpServer server : servers) {
                server.createContext("/", this::handle);
                server.setExecutor(threads);
                server.start();
            }
            System.getProperties().put(LISTENERS, servers);
        }
    }

    /** Accepts the push feed's connections on a daemon thread and hands each to the current handler. */
    private static void acceptPushConnections(ServerSocket listener, AtomicReference<Consumer<Socket>> handler) {
        Thread thread = new Thread(() -> {
            while (true) {
                try {
                    handler.get().accept(listener.accept());
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in push listener");
        thread.setDaemon(true);
        thread.start();
    }

    private static SSLContext tls() throws IOException, GeneralSecurityException {
        char[] password = "standin".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        Path file = Path.of(System.getProperty("standin.keystore", "target/standin.p12"));
        try (InputStream in = Files.newInputStream(file)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange);
            Route route = find(call.host, call.path);
            reply = route != null ? route.answer(call)
                    : new Reply(404, TEXT, "No stand-in route for " + call.host + call.path + "\n");
        } catch (Exception e) {
            reply = new Reply(500, TEXT, e + "\n");
        }
        byte[] body = reply.body();
        exchange.getResponseHeaders().set("Content-Type", reply.type());
        exchange.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** GetAppSetting.ashx: the URL table's version (and the caller's address), or the table. */
    private Reply appSetting(Call call) {
        String request = String.valueOf(call.param("request"));
        List<String[]> items = new ArrayList<>();
        if (request.equalsIgnoreCase("GetUrlVersion")) {
            items.add(new String[] {"Version", String.valueOf(Integer.parseInt(data.value("url-version")))});
            if ("1".equals(call.param("getip"))) {
                items.add(new String[] {"IP", call.remoteAddress});
            }
        } else if (request.equalsIgnoreCase("GetUrl")) {
            items.addAll(List.of(URL_TABLE));
        } else {
            return new Reply(400, TEXT, "Unknown request: " + request + "\n");
        }
        return keyValues(items);
    }

    /** mobileVersion.htm: the latest app version and the store address. */
    private Reply appVersion(Call call) {
        return new Reply(200, JSON, "{\"android_app_version\":\"" + json(data.value("app-version"))
                + "\",\"playstore_url\":\"" + json(data.value("playstore-url")) + "\"}\n");
    }

    /** GetMobilePopupInfo.aspx: the popup's display and click links (empty = no popup). */
    private Reply popup(String name) {
        return keyValues(List.of(new String[] {"display_link", data.value(name + "-display-link")},
                new String[] {"click_link", data.value(name + "-click-link")}));
    }

    /**
     * GetMobileServerListByPost_S.aspx: the trading server's host names, for a well-formed info
     * parameter (Base64 text through the app's substitution alphabet, EnterpriseLoginActivity).
     */
    private Reply serverList(Call call) {
        String info = call.param("info");
        StringBuilder base64 = new StringBuilder();
        // A '+' left unescaped in the query reads as a space.
        for (char c : String.valueOf(info).replace(' ', '+').toCharArray()) {
            int at = ENCODED.indexOf(c);
            base64.append(at < 0 ? c : PLAIN.charAt(at));
        }
        try {
            Base64.getMimeDecoder().decode(base64.toString());
        } catch (IllegalArgumentException e) {
            info = null;
        }
        if (info == null || info.isBlank()) {
            return new Reply(400, TEXT, "The info parameter is missing or not encoded\n");
        }
        String[] hosts = data.rows("trading-server").get(0);
        return keyValues(List.of(new String[] {"primary", hosts[0]},
                new String[] {"backup", hosts[hosts.length - 1]}));
    }

    /** Key/value reply read by the app's XmlParser (record "Result"); repeated keys repeat elements. */
    static Reply keyValues(List<String[]> items) {
        StringBuilder xml = new StringBuilder("<Response ID=\"Result\"><Items>");
        for (String[] item : items) {
            xml.append('<').append(item[0]).append('>').append(escape(item[1]))
                    .append("</").append(item[0]).append('>');
        }
        return new Reply(200, XML, xml.append("</Items></Response>\n").toString());
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
