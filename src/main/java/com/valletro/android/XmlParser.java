/*
 * Extracts key-value pairs from one record of an XML document using a pull parser. parse finds the
 * first element whose ID attribute equals the requested id. Until that element closes, it collects
 * attributes and element text that sit exactly one Items level deep, keying text by the name of
 * the last start tag seen there. Repeated keys get numbered suffixes instead of overwriting
 * earlier values. The walk keeps its state in static fields that parse resets at the start of each
 * call. The result is an empty table when no record matches, and null when parsing throws.
 */
package com.valletro.android;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;

public final class XmlParser
{
    /**
     * True from the matching start tag until its matching end tag.
     */
    private static boolean mInRecord = false;
    
    /**
     * Set when the record closes; after that, every event is ignored until the document ends.
     */
    private static boolean mIsDone = false;
    
    private static String mRecordTag = null;
    
    /**
     * Count of open elements inside the record that share the record's tag name, so a nested
     * element with the same name does not end the record early.
     */
    private static int mDeep = 0;
    
    /**
     * Name of the last start tag seen at Items level 1; text events are stored under it.
     */
    private static String mKey = null;

    /**
     * Items nesting depth inside the record. Content is gathered only when the depth is exactly 1,
     * so Items nested inside Items is skipped.
     */
    private static int mRootLevel = 0;
    
    /**
     * Counts repeated keys so that later copies are stored as key1, key2 and so on. It is cleared
     * when a parse starts and when a parse reaches the end of the document.
     */
    private static Hashtable mDuplicateKeys = new Hashtable();
    
    public static Hashtable parse(final String xml, final String id)
    {
        mInRecord = false;
        mIsDone = false;
        mRecordTag = null;
        mDeep = 0;
        mRootLevel = 0;
        mDuplicateKeys.clear();
        
        Hashtable values = new Hashtable();

        // getBytes and InputStreamReader both use the platform default charset, so the text
        // decodes back to the same characters.
        ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes());
        
        try
        {
            InputStreamReader reader = new InputStreamReader(in);
            XmlPullReader xml_parser = new XmlPullReader();
            xml_parser.setInput(reader);
            boolean doc_loop = true;
            
            while(doc_loop)
            {
                switch(xml_parser.next())
                {
                case XmlPullParser.END_DOCUMENT:
                    doc_loop = false;
                    break;
                case XmlPullParser.START_TAG:
                    // Once the record has closed (mIsDone), start tags are ignored. While Items is
                    // nested deeper than one level, start tags only update the nesting counters.
                    if(!mIsDone)
                    {
                        String tag = xml_parser.getName().trim();
                        int attrNum = xml_parser.getAttributeCount();
                        
                        if(!mInRecord)
                        {
                            // Only the first attribute named ID is checked, because the loop
                            // breaks after it whether or not it matches. A tag without attributes
                            // is passed over, and the matching tag's own attributes are not
                            // collected.
                            if(attrNum > 0)
                            {
                                for(int i = 0; i < attrNum; i++)
                                {
                                    if(xml_parser.getAttributeName(i).equals("ID"))
                                    {
                                        if(xml_parser.getAttributeValue(i).equals(id))
                                        {
                                            mInRecord = true;
                                            
                                            mRecordTag = tag;
                                        }
                                        
                                        break;
                                    }
                                }
                            }
                            else
                                continue;
                        }
                        else
                        {
                            // Same-named descendants raise mDeep so the end-tag handler can tell
                            // their closes apart from the record's own close.
                            if(tag.equals(mRecordTag))
                                mDeep++;
                            
                            // The Items tag counts itself, so the attributes of the outer Items
                            // are collected at level 1 and mKey becomes "Items" for any text
                            // directly inside it.
                            if(tag.equals("Items"))
                                mRootLevel++;
                            
                            if(mRootLevel == 1)
                            {
                                if(attrNum > 0)
                                {
                                    for(int i = 0; i < attrNum; i++)
                                    {
                                        String key = xml_parser.getAttributeName(i);
                                        String val = xml_parser.getAttributeValue(i);
                                        
                                        // The first value keeps the plain key; with three Name
                                        // values the table gets Name, Name1 and Name2. Attribute
                                        // keys and text keys share one counter per name, so an
                                        // attribute and a text value with the same name also
                                        // collide.
                                        if(values.containsKey(key))
                                        {
                                            String count = (String)mDuplicateKeys.get(key);
                                            
                                            if(count == null)
                                                mDuplicateKeys.put(key, "1");
                                            else
                                            {
                                                int num = Integer.parseInt(count);
                                                
                                                num++;
                                                
                                                mDuplicateKeys.put(key, num + "");
                                            }
                                            
                                            values.put(key + (String)mDuplicateKeys.get(key), val);
                                        }
                                        else
                                            values.put(key, val);
                                    }
                                }
                                
                                // Text events after this tag, including text that follows its
                                // nested children's closes, are stored under this name until
                                // another level-1 start tag replaces it.
                                mKey = tag;
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if(!mIsDone)
                    {
                        if(mInRecord)
                        {
                            String tag = xml_parser.getName().trim();
                            
                            if(tag.equals(mRecordTag))
                            {
                                // mDeep above zero means a nested element with the record's name
                                // is closing. At zero the record itself ends and collection stops.
                                if(mDeep > 0)
                                    mDeep--;
                                else
                                {
                                    mInRecord = false;
                                    mIsDone = true;
                                }
                            }
                            if(tag.equals("Items"))
                                mRootLevel--;
                        }
                    }
                    break;
                case XmlPullParser.TEXT:
                    if(!mIsDone && mRootLevel == 1)
                    {
                        if(mInRecord)
                        {
                            if(mKey != null)
                            {
                                String key = mKey;
                                String val = xml_parser.getText().trim();
                                
                                // Text that is only whitespace trims to empty and is dropped, so
                                // indentation between tags adds no keys.
                                if(!"".equals(val))
                                {
                                    if(values.containsKey(key))
                                    {
                                        String count = (String)mDuplicateKeys.get(key);
                                        
                                        if(count == null)
                                            mDuplicateKeys.put(key, "1");
                                        else
                                        {
                                            int num = Integer.parseInt(count);
                                            
                                            num++;
                                            
                                            mDuplicateKeys.put(key, num + "");
                                        }
                                        
                                        values.put(key + (String)mDuplicateKeys.get(key), val);
                                    }
                                    else
                                        values.put(key, val);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
                }
            }
            
            mDuplicateKeys.clear();
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
            
            // Any exception, including malformed XML, discards the partial table and returns null;
            // XmlValues turns that into an empty table.
            values = null;
        }

        return values;
    }
}
