/*
 * Parses one lesson XML document into a LessonContent. The constructor builds a SAX reader once,
 * with external entities turned off, and parseLesson reuses that reader on every call, each time
 * with a new LessonSaxHandler. The handler reads context, lessonId and iconMap from this object.
 * While parsing, it writes lesson, courseId and phaseIndex back into it. Failures in reading,
 * parsing or null access all come out as AppException.
 */
package com.zenlabex.android.ruiklasse.model.biz;

import android.content.Context;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.LessonContent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class LessonParser {

	private SAXParserFactory parserFactory;
	private XMLReader xmlReader = null;
	private SAXParser saxParser;
	
	/**
	 * Package-visible working state that LessonSaxHandler reads and writes; it is not reset
	 * between parseLesson calls, so values from an earlier parse remain until overwritten.
	 */
	LessonContent lesson;
	String courseId;
	/**
	 * -1 means no phase element has been seen yet, so a component before any phase matches none of
	 * the phase-dependent branches.
	 */
	int phaseIndex = -1;
	String lessonId;
	Map iconMap;
	Context context;

	public LessonParser(Context context, String lessonId) {

		this.context = context;
		this.lessonId = lessonId;

		// A new factory is created for each parser instance.
		parserFactory = SAXParserFactory.newInstance();

		try {

			// If creation fails, xmlReader stays null and parseLesson throws AppException instead
			// of parsing.
			// the handlers match on localName, which only a namespace-aware reader fills
			parserFactory.setNamespaceAware(true);
			saxParser = parserFactory.newSAXParser();

		} catch (ParserConfigurationException e) {

			AppLogger.logError("RuiKlasse-LessonParser",
					"Failed to initilize course parser", e);

		} catch (SAXException e) {

			AppLogger.logError("RuiKlasse-LessonParser",
					"Failed to initilize course parser", e);

		}

		try {
			// Only reached when newSAXParser succeeded; otherwise xmlReader keeps its null initial
			// value.
			if (saxParser != null) {
				xmlReader = saxParser.getXMLReader();
				// 不解析外部实体
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
		} catch (SAXException e) {

			e.printStackTrace();
		}

		// 组件类型对应的图标
		iconMap = new HashMap();
		// Keys are the component type codes from the component element and values are drawable
		// IDs. The map is raw, so the handler casts the values back to Integer.
		iconMap.put(1,
				R.drawable.lesson_resource_icon);
		iconMap.put(2, R.drawable.lesson_exam_icon);
		iconMap.put(3,
				R.drawable.lesson_activity_icon);
		iconMap.put(4,
				R.drawable.lesson_courseware_icon);
	}

	public final LessonContent parseLesson(String session)
			throws AppException {

		LessonSaxHandler handler = new LessonSaxHandler(this);

		try {

			// A reader that failed to build in the constructor shows up here as AppException
			// rather than NullPointerException.
			if (xmlReader == null) {

				throw new AppException("Failed to parse lesson xml");

			}

			xmlReader.setContentHandler(handler);
			// The string is used as an InputSource system ID, so it must be a URI to fetch, not
			// the XML text itself.
			xmlReader.parse(new InputSource(session));

		} catch (IOException e) {

			AppLogger.logError("RuiKlasse-LessonParser",
					"Failed to open lesson xml1", e);
			throw new AppException("Failed to open lesson xml", e);

		} catch (SAXException e) {

			AppLogger.logError("RuiKlasse-LessonParser",
					"Failed to parse lesson xml2", e);
			throw new AppException("Failed to open lesson xml", e);

		}catch (NullPointerException e) {

			// Covers handler code that reaches a missing object, for example a component whose
			// name attribute is absent, or a child element before the Lesson element.
			AppLogger.logError("RuiKlasse-LessonParser",
					"Failed to parse lesson xml.NullPointerException", e);
			throw new AppException("Failed to parse lesson xml", e);

		}

		// Returns null when the document held no Lesson element.
		return handler.getLesson();

	}

}
