package com.zenlabex.android.ruiklasse.model.biz;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.AnswerItem;
import com.zenlabex.android.ruiklasse.model.entity.LessonRecord;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the wrong-question book (RuiKlasse/Paper/&lt;user&gt;/WrongQuestion/questionList.xml,
 * written by LocalDataManager.saveCourseListToXml / saveWrongQuestionListToXml /
 * saveWrongQuestionToXml): &lt;wrongQuestion&gt;&lt;course id name&gt;&lt;question …&gt;&lt;option …/&gt;.
 */
public final class WrongQuestionParser {

	/**
	 * The courses of the book: LessonRecord name = course id, author = course name.
	 */
	public final List parseCourses(String uri) throws AppException {
		final List courses = new ArrayList();
		parse(uri, new DefaultHandler() {
			@Override
			public void startElement(String u, String localName, String qName, Attributes attributes) {
				if ("course".equals(qName)) {
					LessonRecord course = new LessonRecord();
					course.name = attributes.getValue("id");
					course.author = attributes.getValue("name");
					courses.add(course);
				}
			}
		});
		return courses;
	}

	/**
	 * The questions of one course whose last wrong time (seconds) is at least minTime.
	 */
	public final List parseWrongQuestions(String uri, final String courseId, final Long minTime) throws AppException {
		final List questions = new ArrayList();
		parse(uri, new DefaultHandler() {
			private boolean inCourse = false;
			private QuestionData question = null;

			@Override
			public void startElement(String u, String localName, String qName, Attributes attributes) {
				if ("course".equals(qName)) {
					inCourse = courseId != null && courseId.equals(attributes.getValue("id"));
				} else if (inCourse && "question".equals(qName)) {
					question = null;
					long lastWrongTime = toLong(attributes.getValue("lastWrongTime"));
					if (minTime != null && lastWrongTime < minTime.longValue()) {
						return;
					}
					question = new QuestionData();
					question.title = attributes.getValue("id");
					question.type = (int) toLong(attributes.getValue("type"));
					question.createdAt = lastWrongTime;
					question.content = attributes.getValue("stemInfo");
					question.note = attributes.getValue("standardAnswer");
					question.columnCount = (int) toLong(attributes.getValue("marks"));
					question.score = (int) toLong(attributes.getValue("score"));
					question.level = (int) toLong(attributes.getValue("subjectiveInputMode"));
					question.source = attributes.getValue("extraFileName");
					question.answerItems = new ArrayList<AnswerItem>();
					questions.add(question);
				} else if (question != null && "option".equals(qName)) {
					AnswerItem option = new AnswerItem();
					option.key = attributes.getValue("serialNo");
					option.value = attributes.getValue("content");
					option.suffix = attributes.getValue("extraFileName");
					question.answerItems.add(option);
				}
			}

			@Override
			public void endElement(String u, String localName, String qName) {
				if ("question".equals(qName)) {
					question = null;
				} else if ("course".equals(qName)) {
					inCourse = false;
				}
			}
		});
		return questions;
	}

	private static long toLong(String value) {
		if (value == null || value.length() == 0) {
			return 0;
		}
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void parse(String uri, DefaultHandler handler) throws AppException {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(uri), handler);
		} catch (IOException e) {
			AppLogger.logError("RuiKlasse-WrongQuestionParser", "Failed to open wrong question xml", e);
			throw new AppException("Failed to open wrong question xml", e);
		} catch (SAXException e) {
			AppLogger.logError("RuiKlasse-WrongQuestionParser", "Failed to parse wrong question xml", e);
			throw new AppException("Failed to parse wrong question xml", e);
		} catch (ParserConfigurationException e) {
			AppLogger.logError("RuiKlasse-WrongQuestionParser", "Failed to initilize wrong question parser", e);
			throw new AppException("Failed to parse wrong question xml", e);
		}
	}
}
