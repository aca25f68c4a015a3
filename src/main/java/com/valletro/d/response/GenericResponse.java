/*
 * Seven-column response with no accessors beyond those inherited from BaseResponse.
 */
package com.valletro.d.response;

import com.valletro.net.Tagged;

final class GenericResponse extends BaseResponse implements Tagged {

    public GenericResponse() {
        super(7);
    }
}
