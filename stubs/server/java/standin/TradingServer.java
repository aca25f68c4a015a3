/*
 * Stand-in for the broker's trading server (POST <server>/AyersWebServer/<action>), the other side
 * of the app's d.a.request/net.http code. Request body "edata=" + upper-case hex of the Blowfish-ECB
 * cipher text of the zero-padded form "name=value&..."; the reply is one line, the same encoding of
 * "R00|<payload>" or "R01|<code>|<name>|<message>". State (sessions) is kept in memory.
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
import java.util.Map;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class TradingServer {

    /** The key constant the app encrypts with (d/a/request/PostRequest). */
    private static final byte[] KEY = "ENCRYPTION_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);

    private final Data data;
    private final Map<String, Function<Map<String, String>, String>> actions = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The account of the last login, for requests that name none (the app drops the session id). */
    private String lastAccount;

    /** What the server remembers of one account. */
    private static final class Account {
        String sessionId;
        String loginTime;
        int questionsAsked;
    }

    TradingServer(Data data) {
        this.data = data;
        actions.put("loginAuthen", this::login);
        actions.put("secondPwd", this::secondPasswordQuestion);
        actions.put("sessionCheck", this::sessionCheck);
        actions.put("getSpreadTable", this::spreadTable);
        actions.put("ExchangeEnq", params -> table(data.rows("exchange")));
        actions.put("getCurrencyRateEnq", params -> table(data.rows("currency")));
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
        if (user == null || !user[1].equals(params.get("password"))) {
            return error("E101", "Invalid login", "The account code or password is not correct");
        }
        String question = params.get("second_pwd_question_code");
        if (question != null && question.startsWith(user[2] + "-")
                && !secondPassword(user, question).equals(params.get("second_pwd"))) {
            return error("E102", "Invalid second password", "The second password is not correct");
        }
        Account account = accounts.computeIfAbsent(code, key -> new Account());
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String lastLogin = account.loginTime == null ? now : account.loginTime;
        account.loginTime = now;
        account.sessionId = HexFormat.of().withUpperCase().formatHex(sessionBytes());
        lastAccount = code;
        return ok(code, "", lastLogin, "", code, user[1], account.sessionId, user[6], "", "",
                data.rows("trading-server").get(0)[0]);
    }

    private byte[] sessionBytes() {
        byte[] bytes = new byte[8];
        random.nextBytes(bytes);
        return bytes;
    }

    /** The answer to question "<document type>-<position>": characters of the document number. */
    private static String secondPassword(String[] user, String question) {
        try {
            int from = Integer.parseInt(question.substring(user[2].length() + 1)) - 1;
            return user[3].substring(from, from + Integer.parseInt(user[4]));
        } catch (RuntimeException e) {
            return "\0";
        }
    }

    /** secondPwd: a question for the account, its position moving on with each question asked. */
    private String secondPasswordQuestion(Map<String, String> params) {
        String code = accountCode(params);
        String[] user = code == null ? null : data.row("user", code);
        if (user == null) {
            return error("E103", "Unknown account", "There is no account " + code);
        }
        Account account = accounts.computeIfAbsent(code, key -> new Account());
        int length = Integer.parseInt(user[4]);
        int position = 1 + account.questionsAsked++ % (user[3].length() - length + 1);
        return ok(user[2] + "-" + position, user[2], String.valueOf(position),
                "Please enter characters " + position + " to " + (position + length - 1)
                        + " of your " + user[2] + " number",
                String.valueOf(length));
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
}
