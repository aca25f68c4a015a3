/*
 * Registers one POST handler per server action under a short request code, all in the constructor,
 * so an instance is fully wired once built. These codes are the same values that
 * ResponseFactory.createResponse switches on; for example, 500 goes with "loginAuthen" here and
 * with AccountInfo there. The last constructor argument passes through to PostRequest as its type
 * id, which is 0, 1 or 2 here.
 */
package com.valletro.d.a.request;

import com.valletro.net.http.AbstractHttpClient;

public final class RequestTable extends AbstractHttpClient {

    public RequestTable() {
        registerHandler((short) 506, new PostRequest("getSpreadTable", 0));
        registerHandler((short) 500, new PostRequest("loginAuthen", 0));
        registerHandler((short) 524, new PostRequest("secondPwd", 0));
        registerHandler((short) 501, new PostRequest("PlaceOrder", 0));
        registerHandler((short) 502, new PostRequest("UpdateOrder", 0));
        registerHandler((short) 503, new PostRequest("CancelOrder", 0));
        registerHandler((short) 505, new PostRequest("getSingleOrder", 2));
        registerHandler((short) 504, new PostRequest("getTodayOrder", 1));
        registerHandler((short) 507, new PostRequest("getCashInfo", 0));
        registerHandler((short) 508, new PostRequest("getCashInfoByCurrency", 1));
        registerHandler((short) 509, new PostRequest("getPosition", 1));
        registerHandler((short) 510, new PostRequest("ExchangeEnq", 1));
        registerHandler((short) 511, new PostRequest("getCurrencyRateEnq", 1));
        registerHandler((short) 513, new PostRequest("changePassword", 0));
        registerHandler((short) 515, new PostRequest("sessionCheck", 0));
    }

}
