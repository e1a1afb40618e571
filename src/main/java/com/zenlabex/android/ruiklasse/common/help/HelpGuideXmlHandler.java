/*
 * A SAX handler that builds a list of HelpGuidePage objects from help guide XML. All the work
 * happens in startElement: a page element opens a new page, the item elements after it join the
 * most recent page, and operation elements join the most recent item. Because endElement closes
 * nothing, the document must keep that order. An include element parses another XML file with a
 * fresh HelpGuideParser and appends its pages. startDocument must run first, since it creates the
 * page list and the text buffer.
 */
package com.zenlabex.android.ruiklasse.common.help;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class HelpGuideXmlHandler extends DefaultHandler {
	/**
	 * Stays null until startDocument runs, so getPages returns null before a parse.
	 */
	List 	pages 	= null;
	HelpGuidePage	currentPage;
	HelpGuideItem	currentItem;
	HelpGuideOperation	currentOperation;
	/**
	 * Holds character data for the whole document. It is created in startDocument and never reset
	 * between elements.
	 */
	private StringBuilder textBuffer; 
	final HelpGuideParser parser;

	HelpGuideXmlHandler(HelpGuideParser parser)
	{
		super();
		this.parser = parser;
	}

	public final List getPages()
	{
		return pages;
	}


	@Override
	public final void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// This throws if characters arrive before startDocument, because the buffer does not exist
		// yet.
		textBuffer.append(ch, start, length);
	}

	@Override
	public final void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public final void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
	}

	@Override
	public final void startDocument() throws SAXException {
		super.startDocument();
		pages = new ArrayList();
		textBuffer = new StringBuilder();
		AppLogger.logDebug("RuiKlasse-HelpParser", "helpGuidePageInfo Parsing begin.");
	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		String item;
		
		// Element names match case-insensitively on localName, so PAGE and Page also open a page.
		if(localName.equalsIgnoreCase("page"))
		{
			currentPage = new HelpGuidePage();
			// A missing or non-numeric id makes Integer.parseInt throw NumberFormatException,
			// which leaves the handler.
			currentPage.pageId = Integer.parseInt(attributes.getValue("id"));
			currentPage.name = attributes.getValue("background");
			item = attributes.getValue("prevpageid");
			if(item != null && item.length() > 0)
			{
				currentPage.prevPageId = Integer.parseInt(item);
			}
			else
			{
				// Without prevpageid the page points to itself, so page 3 gets prevPageId 3.
				// nextpageid is handled the same way below.
				currentPage.prevPageId = currentPage.pageId;
			}
			item = attributes.getValue("nextpageid");
			if(item != null && item.length() > 0)
			{
				currentPage.nextPageId = Integer.parseInt(item);
			}
			else
			{
				currentPage.nextPageId = currentPage.pageId;
			}
			currentPage.items = new ArrayList();
			pages.add(currentPage);
			AppLogger.logDebug("RuiKlasse-HelpParser", "HelpGuideParser parser page id = " + currentPage.pageId);
		}
		else if(localName.equalsIgnoreCase("item"))
		{
			currentItem = new HelpGuideItem();
			currentItem.id = Integer.parseInt(attributes.getValue("id"));
			// Float.parseFloat throws on a missing attribute, so every item needs id, locationLTX,
			// locationLTY, width and height. The default position is copied so it can be restored
			// later.
			currentItem.x = Float.parseFloat(attributes.getValue("locationLTX"));
			currentItem.defaultX = currentItem.x;
			currentItem.y = Float.parseFloat(attributes.getValue("locationLTY"));
			currentItem.defaultY = currentItem.y;
			currentItem.width = Float.parseFloat(attributes.getValue("width"));
			currentItem.height = Float.parseFloat(attributes.getValue("height"));
			currentItem.src = attributes.getValue("src");
			// 1002 = visible, 1001 = gone
			currentItem.state = HelpGuideManager.ITEM_SHOWN;
			// Only "gone", in any case, hides an item. A missing value, "visible", "invisible" or
			// anything else leaves it shown; for example, "GONE" hides it and "invisible" shows
			// it.
			item = attributes.getValue("visibility");
			if(item != null && item.equalsIgnoreCase("visible"))
			{
				currentItem.state = HelpGuideManager.ITEM_SHOWN;
				currentItem.defaultState = HelpGuideManager.ITEM_SHOWN;
			}
			else if(item == null || !item.equalsIgnoreCase("gone"))
			{
				currentItem.state = HelpGuideManager.ITEM_SHOWN;
				currentItem.defaultState = HelpGuideManager.ITEM_SHOWN;
			}
			else
			{
				currentItem.state = HelpGuideManager.ITEM_HIDDEN;
				currentItem.defaultState = HelpGuideManager.ITEM_HIDDEN;
			}
			currentItem.enabled = true;
			// Only "false", in any case, disables an item. Any other value, or none at all, leaves
			// it enabled.
			item = attributes.getValue("enable");
			if(item != null && item.equalsIgnoreCase("true"))
			{
				currentItem.enabled = true;
				currentItem.defaultEnabled = true;
			}
			else if(item == null || !item.equalsIgnoreCase("false"))
			{
				currentItem.enabled = true;
				currentItem.defaultEnabled = true;
			}
			else
			{
				currentItem.enabled = false;
				currentItem.defaultEnabled = false;
			}
			item = attributes.getValue("currentOperationId");
			if(item != null && item.length() > 0)
			{
				currentItem.currentOperationId = Integer.parseInt(item);
				currentItem.defaultOperationId = currentItem.currentOperationId;
			}
			else
			{
				// -1 marks an item that has no starting operation.
				currentItem.currentOperationId = -1;
				currentItem.defaultOperationId = -1;
			}
			currentItem.operations = new ArrayList();
			// An item must come after a page element, or currentPage is null here.
			currentPage.items.add(currentItem);
		}
		else if(localName.equalsIgnoreCase("operation"))
		{
			currentOperation = new HelpGuideOperation();
			currentOperation.id = Integer.parseInt(attributes.getValue("id"));
			// Both id and target are required integers. nextOperationId is left unchanged when it
			// is absent or empty.
			currentOperation.itemId = Integer.parseInt(attributes.getValue("target"));
			item = attributes.getValue("nextOperationId");
			if(item != null && item.length() > 0)
			{
				currentOperation.nextOperationId = Integer.parseInt(item);
			}
			item = attributes.getValue("action");
			// 100000 = no action
			currentOperation.type = 100000;
			// Actions match case-insensitively. "redirect" maps to JUMP, "showall" to ALL_SHOW and
			// "hideall" to ALL_HIDE.
			if(item != null && item.equalsIgnoreCase("move"))
			{
				currentOperation.type = HelpGuideManager.MOVE;
			}
			else if(item != null && item.equalsIgnoreCase("show"))
			{
				currentOperation.type = HelpGuideManager.SHOW;
			}
			else if(item != null && item.equalsIgnoreCase("hide"))
			{
				currentOperation.type = HelpGuideManager.HIDE;
			}
			else if(item != null && item.equalsIgnoreCase("redirect"))
			{
				currentOperation.type = HelpGuideManager.JUMP;
			}
			else if(item != null && item.equalsIgnoreCase("showall"))
			{
				currentOperation.type = HelpGuideManager.ALL_SHOW;
			}
			else if(item != null && item.equalsIgnoreCase("hideall"))
			{
				currentOperation.type = HelpGuideManager.ALL_HIDE;
			}
			else
			{
				currentOperation.type = 100000;
			}
			// Each offset and the duration are parsed only when present and non-empty; otherwise
			// the field keeps whatever the new operation already had.
			if(attributes.getValue("offsetX") != null && attributes.getValue("offsetX").length() > 0)
			{
				currentOperation.deltaX = Float.parseFloat(attributes.getValue("offsetX"));
			}
			if(attributes.getValue("offsetY") != null && attributes.getValue("offsetY").length() > 0)
			{
				currentOperation.deltaY = Float.parseFloat(attributes.getValue("offsetY"));
			}
			if(attributes.getValue("duration") != null && attributes.getValue("duration").length() > 0)
			{
				currentOperation.duration = Integer.parseInt(attributes.getValue("duration"));
			}
			// An operation attaches to the last item read, even if a new page has started since
			// then without items.
			currentItem.operations.add(currentOperation);
		}
		else if(localName.equalsIgnoreCase("include"))
		{
			String filename = attributes.getValue("filename");
			if(filename != null && filename.length() > 0)
			{
				HelpGuideParser parser;
				// ".xml" is appended to the name, so filename="intro" loads intro.xml.
				parser = new HelpGuideParser(RuiKlasseApplication.getAppContext(), filename + ".xml");
				try {
					List guidePages = parser.loadPages();
					if(guidePages != null && guidePages.size() > 0)
					{
						for(int index = 0;index < guidePages.size();index++)
						{
							// The included pages are added where the include appears, so page
							// order follows document order. currentPage does not change, so later
							// items still join this file's last page.
							pages.add((HelpGuidePage)guidePages.get(index));
						}
					}
				} catch (AppException e) {
					// A failed include is printed and skipped, and parsing of the current file
					// continues.
					e.printStackTrace();
				}
			}
		}
	}
}
