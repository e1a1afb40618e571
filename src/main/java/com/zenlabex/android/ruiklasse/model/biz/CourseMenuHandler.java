/*
 * Turns course-menu XML into a three-level tree of LessonDetail objects as SAX events arrive.
 * startElement builds a node for each first_menu, second_menu or third_menu element and attaches
 * it to the most recent node one level up. endElement adds each finished first_menu to the list
 * that getMenus returns. Each element's num and link attributes are also recorded in the owning
 * CourseParser's linkMap. startDocument must run before the other callbacks, because it creates
 * the result list and the text buffer.
 */
package com.zenlabex.android.ruiklasse.model.biz;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.LessonDetail;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class CourseMenuHandler extends DefaultHandler {
    final CourseParser courseParser;
    /**
     * Null until startDocument runs; after a parse it holds one LessonDetail per first_menu, in
     * document order.
     */
    private List menus = null;
    /**
     * These three fields hold the most recently opened node at each level. A deeper element is
     * attached to whichever node they hold, so nesting follows document order and is never
     * checked.
     */
    private LessonDetail firstMenu = null;
    private LessonDetail secondMenu = null;
    private LessonDetail thirdMenu = null;
    private StringBuilder textBuffer;

    CourseMenuHandler(CourseParser jwsCourseMenuXMLParser) {
        courseParser = jwsCourseMenuXMLParser;
    }

    public final List getMenus() {
        return menus;
    }

    @Override
    public final void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        textBuffer.append(ch, start, length);
    }

    @Override
    public final void endDocument() throws SAXException {
        super.endDocument();
        AppLogger.logInfo("RuiKlasse-CourseParser", "Parsing course menu ended with " + menus.size() + " course parsed.");
    }

    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Only a closing first_menu adds to the result, by which time its nested items are
        // attached. The name matches in any letter case, as in startElement.
        if (localName.equalsIgnoreCase("first_menu")) {
            menus.add(firstMenu);
        }
    }

    @Override
    public final void startDocument() throws SAXException {
        super.startDocument();
        menus = new ArrayList();
        textBuffer = new StringBuilder();
        AppLogger.logDebug("RuiKlasse-CourseParser", "CourseMenu Parsing begin.");
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("first_menu")) {
            // The name, type, link and num attributes go into subject, description, title and
            // notes. A missing attribute gives null.
            firstMenu = new LessonDetail();
            firstMenu.setSubject(attributes.getValue("name"));
            firstMenu.setDescription(attributes.getValue("type"));
            firstMenu.setTitle(attributes.getValue("link"));
            firstMenu.setNotes(attributes.getValue("num"));
            List items = new ArrayList();
            firstMenu.setItems(items);
            // Elements without num stay out of linkMap. A repeated num replaces the link stored
            // for it before, including one stored by an earlier parse, since the map is not
            // cleared here.
            if(attributes.getValue("num") != null){
            	courseParser.linkMap.put(attributes.getValue("num"), attributes.getValue("link"));
            }
        } else if (localName.equalsIgnoreCase("second_menu")) {
            secondMenu = new LessonDetail();
            secondMenu.setSubject(attributes.getValue("name"));
            secondMenu.setDescription(attributes.getValue("type"));
            secondMenu.setTitle(attributes.getValue("link"));
            secondMenu.setNotes(attributes.getValue("num"));
            List items = new ArrayList();
            secondMenu.setItems(items);
            // A second_menu that comes before any first_menu dereferences a null firstMenu.
            // CourseParser.parse turns the resulting NullPointerException into an AppException.
            firstMenu.getItems().add(secondMenu);
            if(attributes.getValue("num") != null){
            	courseParser.linkMap.put(attributes.getValue("num"), attributes.getValue("link"));
            }
        } else if (localName.equalsIgnoreCase("third_menu")) {
            thirdMenu = new LessonDetail();
            thirdMenu.setSubject(attributes.getValue("name"));
            thirdMenu.setDescription(attributes.getValue("type"));
            thirdMenu.setTitle(attributes.getValue("link"));
            thirdMenu.setNotes(attributes.getValue("num"));
            // A third_menu gets no items list of its own, because nothing nests below this level.
            secondMenu.getItems().add(thirdMenu);
            if(attributes.getValue("num") != null){
            	courseParser.linkMap.put(attributes.getValue("num"), attributes.getValue("link"));
            }
        } else {
            AppLogger.logDebug("RuiKlasse-CourseParser", "Element is not right");
        }
        textBuffer.delete(0, textBuffer.length());
    }
}
