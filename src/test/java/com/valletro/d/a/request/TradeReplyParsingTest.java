/*
 * Builds each reply as the server would send it: PostRequest.encrypt turns plain '|'-separated
 * text into an "edata=" body, and handleResponse decodes the text after that prefix into the user
 * data of a request from RequestTable. parse takes the action name, layout number and request
 * code. The tests cover a single-row login, a table of orders with ';' fields, an order detail
 * with nested trades, a tab-separated spread table, an error reply and an unreadable header. The
 * last test goes the other way: it encodes a request, then decrypts the body to check the
 * form-encoded parameters.
 */
package com.valletro.d.a.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valletro.net.OrderRecord;
import com.valletro.net.Quote;
import com.valletro.net.RequestEncoder;
import com.valletro.net.Response;
import com.valletro.net.ResultAdapter;
import com.valletro.net.SpreadTableView;
import com.valletro.net.TradeRecord;
import com.valletro.net.http.HttpRequest;

import java.nio.ByteBuffer;

import org.junit.Test;

/** Trade replies, encrypted as the server sends them, parsed by the app's own request handlers. */
public class TradeReplyParsingTest {

    private static Response parse(String action, int layout, int code, String plain) {
        PostRequest handler = new PostRequest(action, layout);
        // encrypt returns a request-style body that starts with "edata=". handleResponse is handed
        // only the encoded text after that prefix.
        String body = handler.encrypt(plain).substring("edata=".length());
        HttpRequest request = (HttpRequest) new RequestTable().createRequest(new ResultAdapter());
        handler.handleResponse((short) code, ByteBuffer.wrap(body.getBytes()), request);
        // The parsed result is left as the request's user data, and every parser used here yields
        // a Response subtype.
        return (Response) request.getUserData();
    }

    @Test
    public void singleRowLoginReply() {
        RequestEncoder login = (RequestEncoder) parse("loginAuthen", 0, 500,
                "R00|ACC1|x|2026-12-16 09:30:00|x|mdpuser|mdfpass|SESS9|L,PL|x|x|cachekey");
        assertFalse(login.isError());
        assertEquals("ACC1", login.getAccountId());
        assertEquals("SESS9", login.getSessionId());
        assertEquals("L,PL", login.getSupportedTradeTypes());
        assertEquals("cachekey", login.getTradingServer());
        assertEquals(2026, login.getLastLoginTime().get(java.util.Calendar.YEAR));
    }

    @Test
    public void tableReplyOfTodaysOrders() {
        TradeRecord orders = (TradeRecord) parse("getTodayOrder", 1, 504,
                "R00|2|x;P1;B;00005;62.5;400;100;Q;101;2026-12-16 10:00:00;HSBC;x;L|"
                        + "x;P2;S;00700;300;200;200;FEX;102;2026-12-16 10:05:00;TENCENT;x;PL");
        assertEquals(2, orders.getRecordCount());
        orders.setCurrentRecord(1);
        assertEquals("00700", orders.getSymbol());
        assertEquals('S', orders.getSide());
        assertEquals(200, orders.getFilledQuantity());
        assertEquals("FEX", orders.getStatusCode());
        assertEquals("102", orders.getOrderNo());
        assertEquals("PL", orders.getTradeType());
    }

    @Test
    public void nestedTradesInAnOrderDetail() {
        OrderRecord detail = (OrderRecord) parse("getSingleOrder", 2, 505,
                "R00|P1|B|62.5|400|0|400|62.4|FEX|x|101|L |2026-12-16 10:00:00|-1|HSBC|400|x|"
                        + "2!x;T1;62.3;100;2026-12-16 10:01:00;5!x;T2;62.5;300;2026-12-16 10:02:00;5");
        assertEquals("101", detail.getOrderNo());
        assertEquals("L", detail.getTradeType());
        assertEquals("", detail.getRejectReason());
        assertEquals(62.4f, detail.getAveragePrice(), 0.001);
        Quote trades = detail.getTrades();
        assertEquals(2, trades.getRecordCount());
        trades.setCurrentRecord(1);
        assertEquals(300, trades.getQuantity());
        assertEquals(62.5f, trades.getPrice(), 0.001);
    }

    @Test
    public void spreadTableStepsByPriceLevel() {
        // Each '|' segment is a price bound and a spread, separated by a tab. At price 0.5 the bid
        // spread comes from the band ending at 0.5 (0.005) and the ask spread from the band above
        // it (0.01). A bid at price 0 gives 0.
        SpreadTableView spreads = (SpreadTableView) parse("getSpreadTable", 0, 506, "R00|0.25\t0.001|0.5\t0.005|10\t0.01|9999\t5");
        assertEquals(0.005f, spreads.getBidSpread(0.5f), 0);
        assertEquals(0.01f, spreads.getAskSpread(0.5f), 0);
        assertEquals(0f, spreads.getBidSpread(0f), 0);
    }

    @Test
    public void errorReplyCarriesCodeNameAndMessage() {
        // "R01" marks an error; the three fields after it become the code, the message and the
        // display message, in that order.
        Response error = parse("loginAuthen", 0, 500, "R01|E100|Invalid password|Please try again");
        assertTrue(error.isError());
        assertEquals("E100", error.getErrorCode());
        assertEquals("Invalid password", error.getErrorMessage());
        assertEquals("Please try again", error.getDisplayMessage());
    }

    @Test
    public void unreadableHeaderIsAnError() {
        // A body that does not start with a status header is reported as an error with the code
        // "Err.InvalidHeader" rather than being thrown.
        Response bad = parse("getPosition", 1, 509, "HTTP 404");
        assertTrue(bad.isError());
        assertEquals("Err.InvalidHeader", bad.getErrorCode());
    }

    @Test
    public void requestBodyIsTheEncryptedNamedParameters() throws Exception {
        PostRequest handler = new PostRequest("loginAuthen", 0);
        RequestTable client = new RequestTable();
        client.setBaseUrl("http://mobile.trading.example:10511");
        client.setPath("AyersWebServer");
        HttpRequest request = (HttpRequest) client.createRequest(new ResultAdapter());
        request.put(0, "ACC1");
        // Index 54 has no parameter name for this action, so the expected plain text below holds
        // only client_acc_code and password.
        request.put(54, "dropped: no name");
        request.put(1, "p w&d");
        // The buffer is sized from getContentLength before encodeRequest writes the body into it.
        ByteBuffer buffer = ByteBuffer.allocate(handler.getContentLength(request));
        handler.encodeRequest(client, buffer, request);
        // The URI joins the base URL, the path and the action name with '/'.
        assertEquals("http://mobile.trading.example:10511/AyersWebServer/loginAuthen", request.getUri().toString());
        String body = new String(buffer.array());
        assertTrue(body.startsWith("edata="));
        // ByteCodec turns the text after the six-character "edata=" prefix back into cipher bytes.
        // Blowfish then decrypts them into a buffer of the same length.
        byte[] cipher = com.valletro.util.ByteCodec.decode(body.substring(6));
        byte[] plain = new byte[cipher.length];
        new com.crypto.blowfish.Blowfish("ENCRYPTION_KEY_PLACEHOLDER".getBytes("UTF-8")).decrypt(cipher, plain);
        // trim drops the bytes that fill out the last cipher block. The space is form-encoded as
        // '+' and the '&' as "%26".
        assertEquals("client_acc_code=ACC1&password=p+w%26d", new String(plain, "UTF-8").trim());
    }
}
