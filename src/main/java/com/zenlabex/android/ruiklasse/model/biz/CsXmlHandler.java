/*
 * Rebuilds a timetable grid from the XML that CsXmlWriter.buildXml writes: a list of rows, each a
 * list of Profile objects. Element text is gathered between tags. startElement opens a new row or
 * course and clears the buffer. endElement copies the text into the matching Profile field, or
 * appends a finished course to its row and a finished row to the result. CsXmlWriter reuses one
 * handler for every load, and startDocument replaces the result list, so each parse returns a new
 * list.
 */
package com.zenlabex.android.ruiklasse.model.biz;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.Profile;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class CsXmlHandler extends DefaultHandler {
    private StringBuilder textBuffer;
    final CsXmlWriter csXmlWriter;
    /**
     * These counts are read from the rows and columns header elements. Non-numeric text there
     * makes Integer.valueOf throw NumberFormatException.
     */
    private int rowCount = 0;
    private int columnCount = 0;
    private List rows = null;
    private List currentRow = null;
    private Profile currentCourse = null;

    /**
     * Returns null until a document has started; afterwards it returns the list built by the
     * latest parse.
     */
    final List getRows() {
        return rows;
    }

    CsXmlHandler(CsXmlWriter csXmlWriter2) {
        csXmlWriter = csXmlWriter2;
    }

    @Override
    public final void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        textBuffer.append(ch, start, length);
    }

    @Override
    public final void endDocument() throws SAXException {
        super.endDocument();
        AppLogger.logDebug("CSParser", "Parsing CS data completed. ");
    }

    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // startElement empties the buffer, so when a leaf element closes this is that element's
        // text alone. For a closing course, row or cs it is whatever text followed the last
        // opening tag, and it goes unused.
        String temp = textBuffer.toString();
        if (localName.equalsIgnoreCase("rows")) {
            rowCount = Integer.valueOf(temp).intValue();
        } else if (localName.equalsIgnoreCase("columns")) {
            columnCount = Integer.valueOf(temp).intValue();
        } else if (localName.equalsIgnoreCase("name")) {
            currentCourse.setName(temp);
        } else if (localName.equalsIgnoreCase("description")) {
            currentCourse.setPhone(temp);
        } else if (localName.equalsIgnoreCase("location")) {
            currentCourse.setEmail(temp);
        } else if (localName.equalsIgnoreCase("teacher")) {
            currentCourse.setAddress(temp);
        } else if (localName.equalsIgnoreCase("starttime")) {
            currentCourse.setCity(temp);
        } else if (localName.equalsIgnoreCase("endtime")) {
            currentCourse.setZip(temp);
        } else if (localName.equalsIgnoreCase("state")) {
            currentCourse.setVersion(temp);
        } else if (localName.equalsIgnoreCase("link")) {
            currentCourse.setRemark(temp);
        } else if (localName.equalsIgnoreCase("course")) {
            currentRow.add(currentCourse);
        } else if (localName.equalsIgnoreCase("row")) {
            rows.add(currentRow);
        } else if (!localName.equalsIgnoreCase("cs")) {
            AppLogger.logDebug("CSParser", "Unknown tag.[ " + localName + " ]");
        }
    }

    @Override
    public final void startDocument() throws SAXException {
        super.startDocument();
        rows = new ArrayList();
        textBuffer = new StringBuilder();
        AppLogger.logDebug("CSParser", "CS data parsing begin...");
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("row")) {
            currentRow = new ArrayList();
        } else if (localName.equalsIgnoreCase("course")) {
            currentCourse = new Profile();
        }
        textBuffer.delete(0, textBuffer.length());
    }
}
