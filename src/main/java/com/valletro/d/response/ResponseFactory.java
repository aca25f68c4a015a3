/*
 * Maps a short response type code to a new, empty response object of the matching class, and
 * offers one shared factory instance created on first use. Several codes share a class: 502, 503,
 * 512, 513 and 1000 all give ActionResponse, and 516 and 523 give MessageResponse. Any code
 * without a branch, such as 520, returns null, so callers must check the result.
 */
package com.valletro.d.response;

import com.valletro.net.Response;

public final class ResponseFactory implements com.valletro.net.ResponseFactory {

    private static com.valletro.net.ResponseFactory instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static com.valletro.net.ResponseFactory getInstance() {
        if (instance == null) {
            instance = new ResponseFactory();
        }
        return instance;
    }

    @Override
    public Response createResponse(final short pshtTypeId) {
        // Each call builds a new object, so this method never hands out the same response twice.
        return pshtTypeId == 500 ? new AccountInfo() : 
               pshtTypeId == 515 ? new SessionInfo() : 
               pshtTypeId == 516 ? new MessageResponse() : 
               pshtTypeId == 523 ? new MessageResponse() : 
               pshtTypeId == 524 ? new SecondPasswordQuestion() : 
               pshtTypeId == 512 ? new ActionResponse() :
               pshtTypeId == 513 ? new ActionResponse() :
               pshtTypeId == 506 ? new SpreadTable() :
               pshtTypeId == 501 ? new OrderIdResponse() :
               pshtTypeId == 502 ? new ActionResponse() :
               pshtTypeId == 503 ? new ActionResponse() :
               pshtTypeId == 504 ? new OrderSummary() :
               pshtTypeId == 507 ? new CashSummary() :
               pshtTypeId == 508 ? new CashInfo() :
               pshtTypeId == 509 ? new PositionInfo():
               pshtTypeId == 511 ? new CurrencyRateList():
               pshtTypeId == 510 ? new ExchangeInfo():
               pshtTypeId == 505 ? new OrderDetail() : 
               pshtTypeId == 514 ? new PasswordResetResponse() : 
               pshtTypeId == 1000 ? new ActionResponse() : 
               pshtTypeId == 517 ? new TradeInfo() : 
               pshtTypeId == 518 ? new ReportResponse() : 
               pshtTypeId == 519 ? new GenericResponse() : null;
    }

}
