/*
 * Reads a homework paper from SAX events and builds it on the owning HomeworkParser: a paper
 * element creates the ExerciseInfo, each question element appends a QuestionData to it, and option
 * and picAnswer elements attach to the question added last. The handler keeps no result of its
 * own. It writes into parser.paper, and getPaper reads it back from there. Events must arrive in
 * document order: startDocument before any text, and paper before its questions. Each question
 * type prepares a different child list, and that choice decides which later child elements are
 * kept.
 */
package com.zenlabex.android.ruiklasse.model.biz;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.AnswerItem;
import com.zenlabex.android.ruiklasse.model.entity.ExerciseInfo;
import com.zenlabex.android.ruiklasse.model.entity.Progress;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.util.ArrayList;

import org.json.JSONException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler that only acts on element starts; endElement and endDocument add nothing beyond
 * the default handling and a log line.
 */
final class HomeworkSaxHandler extends DefaultHandler{

	/**
	 * Owner that receives the parsed paper; the handler stores its result only in this object.
	 */
	final HomeworkParser parser;

	HomeworkSaxHandler(HomeworkParser parser) {
		
		super();
		this.parser = parser;
	}
	
	/**
	 * Buffer for element text, created in startDocument; characters appends to it, so text
	 * arriving before startDocument would throw NullPointerException.
	 */
	private StringBuilder text;

	/**
	 * Returns whatever the last paper element stored on the parser, or null if no paper element
	 * has been seen by this or an earlier parse.
	 */
	public final ExerciseInfo getPaper() {

		return parser.paper;
	}

	/**
	 * 解析元素中的内容
	 */
	@Override
	public final void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);

		// Appends every text chunk across all elements into one buffer, without separating one
		// element's text from the next.
		text.append(ch, start, length);

	}

	/**
	 * 解析结束的回调函数
	 */
	@Override
	public final void endDocument() throws SAXException {

		super.endDocument();
		AppLogger.logInfo("RuiKlasse-HomeworkParser", "Homework Parsing ended ");

	}

	@Override
	public final void endElement(String uri, String localName, String name)
			throws SAXException {

		super.endElement(uri, localName, name);
	}

	/**
	 * 解析开始的回调函数
	 */
	@Override
	public final void startDocument() throws SAXException {

		super.startDocument();
		text = new StringBuilder();
		AppLogger.logDebug("RuiKlasse-HomeworkParser", "Homework Parsing begin.");
	}

	/**
	 * 解析元素开始的回调函数，按元素名读取其属性。
	 */
	@Override
	public final void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {

		super.startElement(uri, localName, name, attributes);

		// Element names are compared ignoring case, so "Paper" and "PAPER" match as well.
		if (localName.equalsIgnoreCase("paper"))

		{
			String content = attributes.getValue("title");
			String course_id = attributes.getValue("paperTemplateId");
			String description = attributes.getValue("paperId");
			parser.paper = new ExerciseInfo();
			// The attributes are mapped as they stand: paperId goes to description,
			// paperTemplateId to title, and title to content.
			parser.paper.description = description;
			parser.paper.title = course_id;
			parser.paper.content = content;
			// Integer.valueOf throws NumberFormatException when the status attribute is missing or
			// not a number, which ends the parse.
			parser.paper.score = Integer.valueOf(attributes.getValue("status"));
			// Every question element that follows is appended to this list, so a question before
			// any paper element finds parser.paper null.
			parser.paper.options = new ArrayList<QuestionData>();

		}

		else if (localName.equalsIgnoreCase("question"))

		{

			QuestionData question = new QuestionData();
			question.title = attributes.getValue("id");
			// type, marks, score, subjectiveInputMode and lastWrongTime must all be present and
			// numeric, or valueOf throws and the parse stops.
			question.type = Integer.valueOf(attributes.getValue("type"));
			question.columnCount = Integer.valueOf(attributes.getValue("marks"));
			question.score = Integer.valueOf(attributes.getValue("score"));
			question.content = attributes.getValue("stemInfo");
			question.note = attributes.getValue("standardAnswer");
			question.label = attributes.getValue("answer");
			question.level = Integer.valueOf(attributes.getValue("subjectiveInputMode"));
			question.source = attributes.getValue("extraFileName");
			question.createdAt = Long.valueOf(attributes.getValue("lastWrongTime"));
			// Type 1 gets a picAnswer URL list; types 0 and 2 get an option list; types 3 and 4
			// read extra stem data; any other type gets neither child list.
			if (question.type == 1) {
				// 带教师评语和图片答案的题目
				question.subtitle = attributes.getValue("questionTeacherComment");
				// A missing or empty teacher comment is replaced with the app's localized
				// placeholder string, so subtitle is never empty for type 1.
				if ((question.subtitle == null)||(question.subtitle.length() == 0)){
					question.subtitle = RuiKlasseApplication.getAppContext()
							.getString(R.string.hw_question_teacher_comment_null);
				}
				// Only a non-null options list lets later picAnswer elements be stored, so only
				// type 1 questions keep picture answers.
				question.options=new ArrayList<String>();
			} else if ((question.type != 0) && (question.type != 2)) {
				if (question.type == 3) {
					question.analysis = attributes.getValue("stemInfoWithPlaceHolder");
					
				} else if (question.type == 4) {
					// 连线题：stemInfo 为包含 leftList 和 rightList 的 JSON
					try {
						System.out.println("length "+ question.content.length() +" info "+question.content);
						AppLogger.logDebug("RuiKlasse-HomeworkParser",
								"homeworkParser 111111111111 "+question.content);
						// Parses stemInfo as a JSON object; a JSONException here or below leaves
						// any lists built so far and still adds the question.
						JsonWrapper object = new JsonWrapper(question.content);
						JsonArrayWrapper array = object.getJsonArray("leftList");
						if (array != null) {
							AppLogger.logDebug("RuiKlasse-HomeworkParser",
									"homeworkParser 222222222222");
							// leftList entries go to pictureUrls and rightList entries go to
							// mediaUrls, one Progress per entry, in array order.
							question.pictureUrls = new ArrayList<Progress>();
							for (int i = 0; i < array.size(); i++) {
								AppLogger.logDebug("RuiKlasse-HomeworkParser",
										"homeworkParser 333333333");
								JsonWrapper item = array.getJsonObject(i);
								if (item != null) {
									AppLogger.logDebug("RuiKlasse-HomeworkParser",
											"homeworkParser 4444444444");
									Progress progress = new Progress();
									// startIndex keeps the entry's position in the JSON array, so
									// a skipped null entry leaves a gap in the numbering.
									progress.startIndex = i;
									progress.endIndex= item.getInt("type");
									progress.label = item.getString("value");
									// Entries of type 2 hold an image value, which is wrapped in
									// an img tag and then resolved. For example, {type:2,
									// value:"a.png"} becomes Progress(1, 2, resolved "<img
									// src=\"a.png\"  alt=\"\" />") at position 1.
									if (progress.endIndex == 2) {
										AppLogger.logDebug("RuiKlasse-HomeworkParser",
												"homeworkParser 5555555555");
										progress.label = "<img src=\""
												+ progress.label + "\"  alt=\"\" />";
										progress.label = QuestionData.resolveContentPicUrls(progress.label);
									}
									question.pictureUrls.add(progress);
									AppLogger.logDebug("RuiKlasse-HomeworkParser",
											"question match column left" + " - order " + progress.startIndex
											+" type "+ progress.endIndex+" content " + progress.label);
								}
							}

						}
						AppLogger.logDebug("RuiKlasse-HomeworkParser",
								"homeworkParser 666666666666");
						JsonArrayWrapper array2 = object.getJsonArray("rightList");
						if (array2 != null) {

							AppLogger.logDebug("RuiKlasse-HomeworkParser",
									"homeworkParser 77777777777");
							// Same conversion as the left column, applied to rightList; the list
							// stays null when rightList is absent.
							question.mediaUrls = new ArrayList<Progress>();
							for (int i = 0; i < array2.size(); i++) {
								JsonWrapper item = array2.getJsonObject(i);
								if (item != null) {
									Progress progress = new Progress();
									progress.startIndex = i;
									progress.endIndex = item.getInt("type");
									progress.label = item.getString("value");
									if (progress.endIndex == 2) {
										progress.label = "<img src=\""
												+ progress.label + "\"  alt=\"\" />";
										progress.label = QuestionData
												.resolveContentPicUrls(progress.label);
									}
									question.mediaUrls.add(progress);
									AppLogger.logDebug("RuiKlasse-HomeworkParser",
											"question match column right"
													+ " - order " + progress.startIndex
													+" type "+ progress.endIndex
													+ " content "
													+ progress.label);
								}
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
						AppLogger
								.logError("RuiKlasse-HomeworkParser",
										"parser paper questionlist,MATCH_COLUMN_QUESTION ",
										e);
					}
				}
			} else {
				// Types 0 and 2 get an empty answer list here; it is the only case in which option
				// elements are kept.
				question.answerItems = new ArrayList<AnswerItem>();

			}
			// The question is added whatever its type or JSON outcome, and it becomes the target
			// of the option and picAnswer elements that follow.
			parser.paper.options.add(question);

		}

		else if (localName.equalsIgnoreCase("option"))

		{

			AnswerItem option = new AnswerItem();
			option.key = attributes.getValue("serialNo");
			option.suffix = attributes.getValue("extraFileName");
			option.value = attributes.getValue("content");


			// An option attaches to the last question added. With no question yet, get(-1) throws
			// IndexOutOfBoundsException. An option under a question whose answerItems list is null
			// is dropped without notice.
			if (parser.paper.options
					.get(parser.paper.options.size() - 1).answerItems != null) {
				parser.paper.options
						.get(parser.paper.options.size() - 1).answerItems
						.add(option);

			}

		}

		else if (localName.equalsIgnoreCase("picAnswer"))

		{

			String url = attributes.getValue("url");

			// picAnswer URLs are kept only when the last question has an options list, which only
			// type 1 creates; elsewhere they are ignored.
			if (parser.paper.options
					.get(parser.paper.options.size() - 1).options != null) {
				parser.paper.options
						.get(parser.paper.options.size() - 1).options
						.add(url);

			}

		}
	}

}
