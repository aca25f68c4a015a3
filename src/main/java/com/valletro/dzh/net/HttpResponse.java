package com.valletro.dzh.net;

import com.valletro.android.XmlValues;

import java.io.UnsupportedEncodingException;

/**
 * The body of a reply and the type of the request it answers. Key/value replies are XML, read
 * through XmlParser from the record with ID "Result" (repeated keys numbered key, key1, key2...).
 */
public class HttpResponse
{
    private static final String RECORD_ID = "Result";

    private final int requestId;

    private final byte[] data;

    private XmlValues values;

    public HttpResponse(int requestId, byte[] data)
    {
        this.requestId = requestId;
        this.data = data;
    }

    public int getRequestId()
    {
        return requestId;
    }

    public byte[] getData()
    {
        return data;
    }

    /**
     * The value under the key in the reply's XML record, or null.
     */
    public String getValue(String key)
    {
        if (values == null)
        {
            try
            {
                values = new XmlValues(new String(data, "UTF-8"), RECORD_ID);
            }
            catch (UnsupportedEncodingException e)
            {
                throw new IllegalStateException(e);
            }
        }
        return values.values == null ? null : values.getValue(key);
    }
}
