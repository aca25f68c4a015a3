package com.valletro.d.a.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valletro.net.Request;
import com.valletro.net.RequestEncoder;
import com.valletro.net.Response;
import com.valletro.net.ResultAdapter;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

/** The app's own trading client logs in at the stand-in server, over TLS under the broker's host name. */
public class TradeLoginThroughStandInTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    private static Response login(String account, String password) throws Exception {
        RequestTable client = new RequestTable();
        client.setBaseUrl("https://mobile.trading.example:10511");
        client.setPath("AyersWebServer");
        // The anonymous callback can only capture effectively final locals, so it writes into a
        // one-slot array, which login reads once send has returned.
        Object[] reply = new Object[1];
        Request request = client.createRequest(new ResultAdapter() {
            @Override
            public void onSuccess(Request request, Object data) {
                reply[0] = data;
            }
        });
        request.put(0, account);
        request.put(1, password);
        // send must return 0. The short 500 is the same code that the parsing test pairs with the
        // "loginAuthen" reply.
        assertEquals(0, client.send((short) 500, request));
        return (Response) reply[0];
    }

    @Test
    public void rightPasswordOpensASession() throws Exception {
        RequestEncoder account = (RequestEncoder) login("1001234", "pass1234");
        assertFalse(account.isError());
        assertEquals("1001234", account.getAccountId());
        assertEquals(16, account.getSessionId().length());
        assertEquals("L,PL", account.getSupportedTradeTypes());
    }

    @Test
    public void wrongPasswordIsTheServersError() throws Exception {
        Response error = login("1001234", "wrong");
        assertTrue(error.isError());
        assertEquals("E101", error.getErrorCode());
    }
}
