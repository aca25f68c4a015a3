/*
 * Checks how XmlParser.parse and XmlValues read the Items of the record whose ID attribute matches
 * the given id. Repeated keys get numbered suffixes and attributes become values. Other records
 * and nested Items are skipped, and malformed XML gives null.
 */
package com.valletro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

    @Test
    public void repeatedKeysAreNumberedInsideTheRecordWithTheId() {
        // Only the second Branch has ID b, so the first Branch's Name must not fill the plain Name
        // key; the three Names become Name, Name1 and Name2, and Pos's X attribute is read as a
        // value.
        String xml = "<Root><Branch ID=\"other\"><Items><Name>skip</Name></Items></Branch>"
                + "<Branch ID=\"b\"><Items><Name>Central</Name><Tel>1</Tel>"
                + "<Name>Mong Kok</Name><Name>Sha Tin</Name><Pos X=\"114.1\" Y=\"22.3\"/></Items></Branch></Root>";
        XmlValues values = new XmlValues(xml, "b");
        assertEquals("Central", values.getValue("Name"));
        assertEquals("Mong Kok", values.getValue("Name1"));
        assertEquals("Sha Tin", values.getValue("Name2"));
        assertEquals("114.1", values.getValue("X"));
        assertNull(values.getValue("Name3"));
    }

    @Test
    public void noMatchingIdGivesEmptyValuesAndBadXmlGivesNull() {
        assertTrue(XmlParser.parse("<R ID=\"x\"><Items><A>1</A></Items></R>", "y").isEmpty());
        // The closing tag B does not match A, so parse gives null rather than a partial table.
        assertNull(XmlParser.parse("<R ID=\"x\"><Items><A>1</B></Items></R>", "x"));
        assertNull(new XmlValues("<R ID=\"x\"><Items><A>1</B></Items></R>", "x").getValue("A"));
    }

    @Test
    public void nestedItemsKeepTheRecordAndAFailedParseLeavesNoCounts() {
        Hashtable nested = XmlParser.parse("<R ID=\"x\"><Items><A>1</A><Items><B>2</B></Items><C>3</C></Items></R>", "x");
        assertEquals("3", nested.get("C"));
        assertNull(nested.get("B"));
        // This parse fails after counting repeated A keys; the next parse must still number its
        // second A as A1, so no count may survive the failure.
        assertNull(XmlParser.parse("<R ID=\"x\"><Items><A>1</A><A>2</A><A>3</B></Items></R>", "x"));
        assertEquals("2", XmlParser.parse("<R ID=\"x\"><Items><A>1</A><A>2</A></Items></R>", "x").get("A1"));
    }
}
