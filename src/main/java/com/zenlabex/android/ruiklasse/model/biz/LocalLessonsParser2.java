/*
 * Builds a list of LessonInfo2 entries from a lessons XML document as a SAX handler. startDocument
 * resets the list and text buffer, each "lesson" start tag creates an entry from its id and
 * lessonName attributes and copies loginUserId into the app session, and the matching end tag
 * appends that entry. The parser has to call startDocument first, because characters and
 * startElement use the buffer it creates.
 */
package com.zenlabex.android.ruiklasse.model.biz;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.LessonInfo2;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class LocalLessonsParser2 extends DefaultHandler  {
	 final LocalLessonsParser dataSource ;  
	/**
	 * Holds the lesson being built between a "lesson" start tag and its end tag; each new start
	 * tag replaces it rather than clearing it.
	 */
	private LessonInfo2 currentLesson = null; 
	private StringBuilder textBuffer;  
	
	/**
	 * Stays null until startDocument runs, so getLessons returns null before a parse has begun.
	 */
	private List lessons = null;
	
	public final List getLessons() {
		return lessons;
	}
	
    LocalLessonsParser2(LocalLessonsParser parser) {
		super();
		this.dataSource = parser;
	}
    

	 public final void characters(char[] buffer, int start, int length) throws SAXException{
	     super.characters(buffer, start,length);
	     textBuffer.append(buffer, start, length);
       }
	  
	public final void endDocument() throws SAXException {
		super.endDocument();
		AppLogger.logInfo("RuiKlasse-LocalViewLessonsInfoParser", "Parsing LocalLessons menu ended with " + lessons.size() + " LocalLessons parsed.");
	}
	
	public final void endElement(String uri, String elementName, String qName) throws SAXException{	
		super.endElement(uri, elementName, qName);

		// A "lesson" end tag adds the lesson, matched in any case like the start tag.
		if (elementName.equalsIgnoreCase("lesson"))
			this.lessons.add(this.currentLesson);
	}
	
	
    public final void startDocument() throws SAXException
    {
    	super.startDocument();
    	this.lessons = new ArrayList();
      	this.textBuffer = new StringBuilder(); 
      	AppLogger.logDebug("RuiKlasse-LocalViewLessonsInfoParser", "LessonSummaryInfo Parsing begin.");  
    } 
     
	
   public final void startElement(String uri, String elementName, String qName, Attributes attributes) throws SAXException{ 
        super.startElement(uri, elementName, qName, attributes);  
   		
		if(elementName.equalsIgnoreCase("lesson"))
		{
			this.currentLesson = new LessonInfo2();
			this.currentLesson.id = attributes.getValue("id");
			this.currentLesson.lessonName = attributes.getValue("lessonName");
			// Every lesson overwrites the session user id, so after parsing it holds the last
			// lesson's loginUserId, or null if that tag lacks the attribute.
			RuiKlasseApplication.session.userId = attributes.getValue("loginUserId");
		}else
		{   
			AppLogger.logDebug("RuiKlasse-LocalViewLessonsInfoParser", "Element is not right");
		}
		// Text gathered by characters is dropped at every start tag, whether or not it is a
		// lesson.
		this.textBuffer.delete(0, this.textBuffer.length());
  }
   
 

}
