package com.valletro.d.response;

import com.valletro.net.OrderActionResponse;

/**
 * The reply of an action without data (502 UpdateOrder, 503 CancelOrder, 512, 513, 1000): "R00|"
 * accepts it, "R01|code|message" rejects it.
 */
final class ActionResponse extends BaseResponse implements OrderActionResponse {

    @Override
    public boolean isAccepted() {
        return !isError();
    }
}
