/*
 * Parses course-menu XML files into lists of top-level LessonDetail trees. The constructor builds
 * one namespace-aware SAX reader with external entities turned off, and each parse call runs a new
 * CourseMenuHandler through that reader. The handler writes num-to-link pairs into linkMap, which
 * this object shares across every parse and exposes through getLinkMap. If building the reader
 * fails, the error is only logged, and every later parse throws AppException.
 */
package com.zenlabex.android.ruiklasse.model.biz;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class CourseParser {
    private SAXParser parser;
    private XMLReader xmlReader = null;
    /**
     * CourseMenuHandler fills this map with num to link entries. It lives as long as this parser,
     * so entries from successive parses pile up, and getLinkMap returns this same map rather than
     * a copy.
     */
    Map linkMap = new HashMap();
    private SAXParserFactory parserFactory = SAXParserFactory.newInstance();
    public CourseParser() {
        try {
            // the handlers match on localName, which only a namespace-aware reader fills
            parserFactory.setNamespaceAware(true);
            parser = parserFactory.newSAXParser();
        } catch (ParserConfigurationException e) {
            AppLogger.logError("RuiKlasse-CourseParser", "Failed to initilize course parser", e);
        } catch (SAXException e) {
            AppLogger.logError("RuiKlasse-CourseParser", "Failed to initilize course parser", e);
        }
        // This runs only if the parser was built. Any failure here or above leaves xmlReader null,
        // which parse reports as an AppException.
        try {
            if (parser != null) {
                xmlReader = parser.getXMLReader();
            }
        } catch (SAXException e) {
            AppLogger.logError("RuiKlasse-CourseParser", "Failed to initilize course xmlReader", e);
        }
        // do not resolve external entities of course files
        if (xmlReader != null) {
            try {
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                AppLogger.logError("RuiKlasse-CourseParser", "Failed to disable external entities", e);
            }
        }
    }

    public final List parse(String filePath) throws AppException {
        // A new handler is made for each call, so menus from one file never mix with another,
        // while linkMap keeps growing.
        CourseMenuHandler courseMenuParserHandler = new CourseMenuHandler(this);
        if (xmlReader == null) {
            throw new AppException("Failed to parse course xml");
        }
        try {
            xmlReader.setContentHandler(courseMenuParserHandler);
            // The string is given to SAX as a system identifier, so it is resolved as a URI rather
            // than opened as a plain file stream.
            xmlReader.parse(new InputSource(filePath));
        } catch (IOException e) {
            AppLogger.logError("RuiKlasse-CourseParser", "Failed to open course xml", e);
            throw new AppException("Failed to open course xml", e);
        } catch (SAXException e) {
            AppLogger.logError("RuiKlasse-CourseParser", "Failed to parse course xml", e);
            throw new AppException("Failed to parse course xml", e);
        }
        catch (NullPointerException e) {
            // This comes from the handler, for example a nested menu element with no enclosing
            // parent, and is reported like any other parse failure.
            AppLogger.logError("RuiKlasse-CourseParser", "Failed to parse course xml.NullPointerException", e);
            throw new AppException("Failed to parse course xml", e);
        }
        return courseMenuParserHandler.getMenus();
    }

    public final Map getLinkMap() {
        return this.linkMap;
    }
}
