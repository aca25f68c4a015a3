package com.valletro.dzh.net;

/**
 * A GET request of the quote screens: its URL, its request type (the id its reply is handled by)
 * and the page that sent it.
 */
public class HttpRequest
{
    private final String url;

    private final int requestType;

    private final int pageId;

    public HttpRequest(String url, int requestType, int pageId)
    {
        this.url = url;
        this.requestType = requestType;
        this.pageId = pageId;
    }

    public String getUrl()
    {
        return url;
    }

    public int getRequestType()
    {
        return requestType;
    }

    public int getPageId()
    {
        return pageId;
    }
}
