package com.valletro.d.response;

import com.valletro.net.Challenge;

/**
 * A login challenge (516, 523), one row: c0 value, c1 salt, c2 key.
 */
final class MessageResponse extends BaseResponse implements Challenge {

    @Override
    public String getValue() {
        return (String) getObject(0, 0);
    }

    @Override
    public String getSalt() {
        return (String) getObject(0, 1);
    }

    @Override
    public String getKey() {
        return (String) getObject(0, 2);
    }
}
