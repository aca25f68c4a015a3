/*
 * Holds the pairs parsed for one record id and uses an empty table when parsing fails, so getValue
 * returns null for any missing key instead of throwing.
 */
package com.valletro.android;

import java.util.Hashtable;

public final class XmlValues
{
    public Hashtable values;
    
    public XmlValues(final String xml, final String id)
    {
        values = new Hashtable();
        
        values = XmlParser.parse(xml, id);
        if (values == null)
            values = new Hashtable();
    }
    
    public final String getValue(final String key)
    {
        return (String)values.get(key);
    }
}
