/*
 * Parses a local lessons XML file by path. The constructor builds a SAX reader once, with external
 * entities off. parseFile then runs a new LocalLessonsParser2 handler over the file and returns
 * the list it collected.
 */
package com.zenlabex.android.ruiklasse.model.biz;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class LocalLessonsParser {

	private SAXParserFactory parserFactory;

	private SAXParser saxParser;
	/**
	 * Stays null when parser creation fails, which parseFile reports as AppException.
	 */
	private XMLReader xmlReader = null;

	/**
	 * constructor
	 */
	public LocalLessonsParser() {

		parserFactory = SAXParserFactory.newInstance();

		try {

			// If creation fails, xmlReader stays null and parseFile throws AppException.
			// the handlers match on localName, which only a namespace-aware reader fills
			parserFactory.setNamespaceAware(true);
			saxParser = parserFactory.newSAXParser();

		} catch (ParserConfigurationException e) {

			AppLogger.logError("RuiKlasse-LocalViewLessonsInfoParser",
					"Failed to initilize course parser", e);

		} catch (SAXException e) {

			AppLogger.logError("RuiKlasse-LocalViewLessonsInfoParser",
					"Failed to initilize course parser", e);

		}

		try {
			if (saxParser != null) {
				xmlReader = saxParser.getXMLReader();
				// do not resolve external entities
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
		} catch (SAXException e) {

			e.printStackTrace();
		}

	}

	/**
	 * This is to parse xml files
	 * 
	 * @param path
	 * @return all the lessons that stored in the file
	 * @throws AppException
	 */
	public final List parseFile(String path) throws AppException {

		// The handler receives this parser, so it can keep state on it during the parse.
		LocalLessonsParser2 handler = new LocalLessonsParser2(this);

		try {

			// Checked inside the try block, but AppException is not among the exceptions caught
			// below, so it reaches the caller unchanged.
			if (xmlReader == null) {

				throw new AppException(
						"Failed to parse LocalLessons xml,xmlReader is null ");

			}

			xmlReader.setContentHandler(handler);
			xmlReader.parse(new InputSource("file://" + path));

		} catch (IOException e) {

			AppLogger.logError("RuiKlasse-LocalViewLessonsInfoParser",
					"Failed to open LocalLessons xml.IOException", e);
			throw new AppException("Failed to open LocalLessons xml ", e);

		} catch (SAXException e) {

			AppLogger.logError("RuiKlasse-LocalViewLessonsInfoParser",
					"Failed to parse LocalLessons xml.SAXException", e);
			throw new AppException("Failed to parse LocalLessons xml", e);

		}

		// Returns whatever the handler gathered; no NullPointerException catch exists here, unlike
		// in LessonParser.
		return handler.getLessons();

	}

}
