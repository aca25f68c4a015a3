/*
 * Wraps one platform XML pull parser and passes each call straight to it: the caller sets the
 * input, steps through events with next, and reads the current tag's name, attributes or text.
 */
package com.valletro.android;

import android.util.Xml;

import java.io.IOException;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pull reader over the platform's XmlPullParser; next() gives the XmlPullParser event codes.
 */
final class XmlPullReader
{
    /**
     * One parser per reader, so every getter describes whatever event the latest next call
     * reached.
     */
    private final XmlPullParser parser = Xml.newPullParser();

    public void setInput(final Reader reader) throws XmlPullParserException
    {
        parser.setInput(reader);
    }

    /**
     * Returns an event code such as START_TAG, TEXT or END_DOCUMENT.
     */
    public int next() throws XmlPullParserException, IOException
    {
        return parser.next();
    }

    public String getName()
    {
        return parser.getName();
    }

    public int getAttributeCount()
    {
        return parser.getAttributeCount();
    }

    /**
     * The index runs from zero up to getAttributeCount minus one on a start tag.
     */
    public String getAttributeName(final int index)
    {
        return parser.getAttributeName(index);
    }

    public String getAttributeValue(final int index)
    {
        return parser.getAttributeValue(index);
    }

    public String getText()
    {
        return parser.getText();
    }
}
