/*
 * Turns lesson XML into a LessonContent held on the owning LessonParser. A Lesson element creates
 * the content and header and also pushes its outline IDs into the app-wide config. URL and
 * question elements fill two flat lists. Each phase element opens a new LessonPart and sets the
 * current phase index. Each component element becomes a LessonShortcut whose Intent targets an
 * activity chosen from the component type, the current phase and the session role, and it joins
 * the items of the latest phase. The Lesson element must come first, and components need a phase
 * before them.
 */
package com.zenlabex.android.ruiklasse.model.biz;

import android.content.Intent;
import android.os.Bundle;

import com.zenlabex.android.ruiklasse.activity.ActdemonActivity;
import com.zenlabex.android.ruiklasse.activity.ChallengeTeacherActivity;
import com.zenlabex.android.ruiklasse.activity.CourseListActivity;
import com.zenlabex.android.ruiklasse.activity.ExamActivity;
import com.zenlabex.android.ruiklasse.activity.HomeworkActivity;
import com.zenlabex.android.ruiklasse.activity.PracticeActivity;
import com.zenlabex.android.ruiklasse.activity.ResourceActivity;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.activity.TeachingActivity;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.LessonContent;
import com.zenlabex.android.ruiklasse.model.entity.LessonInfo2;
import com.zenlabex.android.ruiklasse.model.entity.LessonPart;
import com.zenlabex.android.ruiklasse.model.entity.LessonShortcut;
import com.zenlabex.android.ruiklasse.model.entity.LessonUrl;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class LessonSaxHandler extends DefaultHandler {

	/**
	 * Shared state: lesson, courseId and phaseIndex are written here; context, lessonId and
	 * iconMap are read.
	 */
	final LessonParser parser;

	LessonSaxHandler(LessonParser parser) {

		super();
		this.parser = parser;

	}

	/**
	 * Text buffer created in startDocument; characters appends to it.
	 */
	private StringBuilder text;

	public final LessonContent getLesson() {

		// Returns the content built by the last Lesson element, or null if none was seen.
		return parser.lesson;

	}

	/**
	 * 解析元素中的内容
	 */
	@Override
	public final void characters(char[] ch, int start, int length)
			throws SAXException {

		super.characters(ch, start, length);

		text.append(ch, start, length);

	}

	/**
	 * 解析结束的回调函数
	 */
	@Override
	public final void endDocument() throws SAXException {

		super.endDocument();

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
		AppLogger.logDebug("RuiKlasse-LessonParser", "Lesson Parsing begin.");
	}

	/**
	 * 解析元素开始的回调函数，按元素名读取其属性。
	 */
	@Override
	public final void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {

		super.startElement(uri, localName, name, attributes);

		if (localName.equalsIgnoreCase("Lesson")) {

			parser.lesson = new LessonContent();
			LessonInfo2 lesson = new LessonInfo2();
			// courseId is kept on the parser as well as on the header, because the homework
			// component bundle reads it from there.
			parser.courseId = attributes.getValue("courseID");
			// parseInt throws NumberFormatException when status is missing; publishTime, teachTime
			// and finishTime below fail the same way.
			parser.lesson.version = Integer
					.parseInt(attributes.getValue("status"));
			lesson.courseId = attributes.getValue("courseID");
			lesson.outlineId = attributes.getValue("outlineID");
			// Side effect beyond the returned object: the app-wide config is updated as soon as
			// the Lesson element is read, even if the parse fails later.
			RuiKlasseApplication.configManager.setOutlineId(lesson.outlineId);
			AppLogger.logInfo("GetLessonStruct",
					"set OutlineId as " + lesson.outlineId);
			lesson.bnuOutlineId = attributes.getValue("BNUOutlineID");
			RuiKlasseApplication.configManager
					.setBnuOutlineId(lesson.bnuOutlineId);
			AppLogger.logInfo("GetLessonStruct",
					"set BNUOutlineId as " + lesson.bnuOutlineId);
			lesson.id = attributes.getValue("id");
			lesson.lessonName = attributes.getValue("lessonName");
			lesson.publishTime = Long.parseLong(attributes
					.getValue("publishTime"));
			lesson.teachTime = Long.parseLong(attributes.getValue("teachTime"));
			lesson.finishTime = Long.parseLong(attributes
					.getValue("finishTime"));
			parser.lesson.header = lesson;
			parser.lesson.units = new ArrayList();
			parser.lesson.pages = new ArrayList();
			// The three lists are created only here, so URL, phase, question or component elements
			// before a Lesson element find parser.lesson null.
			parser.lesson.questions = new ArrayList();

		} else if (localName.equalsIgnoreCase("URL")) {

			LessonUrl url = new LessonUrl();
			url.description = attributes.getValue("description");
			url.content = attributes.getValue("content");
			url.phase = Integer.valueOf(attributes.getValue("phase"));
			url.packetId = attributes.getValue("packetId");

			// URL entries go into the list named questions, while question elements go into pages.
			parser.lesson.questions.add(url);

		} else if (localName.equalsIgnoreCase("phase")) {

			LessonPart part = new LessonPart();
			part.type = Integer.valueOf(attributes.getValue("index"));
			// The phase index is also stored as the current phase, and it decides the intent of
			// every component read until the next phase element.
			parser.phaseIndex = part.type;
			part.title = attributes.getValue("description");
			part.items = new ArrayList();
			parser.lesson.units.add(part);

		} else if (localName.equalsIgnoreCase("question")) {

			QuestionData question = new QuestionData();
			question.title = attributes.getValue("id");
			// The question's id is stored in title and its name attribute in content.
			question.content = attributes.getValue("name");
			AppLogger.logInfo("RuiKlasse-LessonParser", "抢答，templateQuestionId is "+question.title+",stemInfo is "+ question.content);
			parser.lesson.pages.add(question);

		} else if (localName.equalsIgnoreCase("component")) {

			// Each component gets its own Intent and Bundle. For a type with no case below, the
			// Intent keeps only ACTION_MAIN, with no target class and no extras.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			Bundle bundle = new Bundle();

			LessonShortcut shortcut = new LessonShortcut();
			// Fields are mapped as they stand: compIndex becomes id, name becomes both label and
			// subtitle, status becomes level, type becomes position, and id becomes key.
			shortcut.id = Integer.valueOf(attributes.getValue("compIndex"));
			shortcut.label = attributes.getValue("name");
			shortcut.subtitle = attributes.getValue("name");
			shortcut.level = Integer.valueOf(attributes.getValue("status"));
			shortcut.position = Integer.valueOf(attributes.getValue("type"));
			shortcut.key = attributes.getValue("id");
			// These three attributes are optional. When absent, width, height and url keep their
			// defaults, and no parse is attempted.
			if (attributes.getValue("punishSeconds") != null) {
				shortcut.width = Integer.valueOf(attributes
						.getValue("punishSeconds"));
			}
			if (attributes.getValue("liveNum") != null) {
				shortcut.height = Integer.valueOf(attributes
						.getValue("liveNum"));
			}
			if (attributes.getValue("tresureHuntingSetInfo") != null) {
				shortcut.url = attributes.getValue("tresureHuntingSetInfo");
			}
			// 按组件类型设置图标和要启动的界面
			switch (Integer.parseInt(attributes.getValue("type"))) {
			default:

				break;

			case 1:

				// order holds the drawable ID looked up by type code; the cast works because
				// iconMap values are Integer.
				shortcut.order = ((Integer) parser.iconMap
						.get(1));
				shortcut.title = "ResourceActivity";
				shortcut.children = new ArrayList();
				// children holds the extra's key name and tags holds its value, as a parallel pair
				// of lists.
				shortcut.children.add("id");
				shortcut.tags = new ArrayList();
				shortcut.tags.add(attributes.getValue("id"));

				bundle.putString("path", attributes.getValue("id"));
				bundle.putString("componentType", "resource" );
				// label comes straight from the name attribute, so a missing name makes toString
				// throw NullPointerException, which LessonParser turns into AppException.
				bundle.putString("componentName", shortcut.label.toString());
				intent.putExtras(bundle);
				intent.setClass(parser.context, ResourceActivity.class);

				break;

			case 2:

				shortcut.order = ((Integer) parser.iconMap
						.get(2));
				shortcut.title = "HomeworkActivity";

				// In phases 1 and 3 the paper opens as homework, and in other phases as an exam.
				// For other roles nothing is added. The extra keys are spelled differently between
				// branches and must match what each receiver reads.
				if ((parser.phaseIndex == 1) || (parser.phaseIndex == 3)) {

		              // A teacher-side role 2 goes to CourseListActivity with the paper template
		              // and course IDs.
		              if (RuiKlasseApplication.session.role == 2) {
					bundle.putString("paperTemplateId", attributes
							.getValue("id"));
					bundle.putString("cid", parser.courseId);
						bundle.putString("componentType", "homework" );
						bundle.putString("componentName", shortcut.label.toString());
						intent.putExtras(bundle);
					intent.setClass(parser.context, CourseListActivity.class);
					}
		              else if (RuiKlasseApplication.session.role == 3) {
		            	  // Role 3 opens the paper in HomeworkActivity with type "1". For example,
		            	  // phaseIndex 3 with role 3 ends here.
		            	  bundle.putString("PaperTemplateid", attributes.getValue("id"));
				 			bundle.putString("lessonId", parser.lessonId);			 
				 			bundle.putString("type", "1");
				 			bundle.putString("componentType", "homework" );
							bundle.putString("componentName", shortcut.label.toString());
							intent.putExtras(bundle);
							intent.setClass(parser.context, HomeworkActivity.class);
		              }

					// This break ends the homework branch, so phases 1 and 3 never reach the exam
					// branches below.
					break;

				} else if (RuiKlasseApplication.session.role == 2) {
					// Outside phases 1 and 3, role 2 goes to PracticeActivity, with the lesson ID
					// under the key "lessonid".
					bundle.putString("templateId", attributes.getValue("id"));
					bundle.putString("lessonid", parser.lessonId);
					bundle.putString("componentType", "exam" );
					bundle.putString("componentName", shortcut.label.toString());				
					intent.putExtras(bundle);
					intent.setClass(parser.context, PracticeActivity.class);

					break;

				}
		              else if (RuiKlasseApplication.session.role == 3){
					// Outside phases 1 and 3, role 3 goes to ExamActivity with type "2". For
					// example, phaseIndex 2 with role 3 ends here.
					bundle.putString("PaperTemplateid", attributes.getValue("id"));
		 			bundle.putString("lessonId", parser.lessonId);			 
		 			bundle.putString("type", "2");
		 			bundle.putString("componentType", "exam" );
					bundle.putString("componentName", shortcut.label.toString());
					intent.putExtras(bundle);
					intent.setClass(parser.context, ExamActivity.class);
		            }

				break;

			case 3:

				shortcut.order = ((Integer) parser.iconMap
						.get(3));
				shortcut.title = "ActdemonActivity";
				shortcut.children = new ArrayList();
				shortcut.children.add("id");
				shortcut.tags = new ArrayList();
				shortcut.tags.add(attributes.getValue("id"));

				// Phases 1 and 2 open the activity with isPassed true and phase 3 with isPassed
				// false; for any other phase, including -1, the Intent gets no target.
				if ((parser.phaseIndex == 1) || (parser.phaseIndex == 2)) {

					bundle.putString("createId", attributes.getValue("id"));
					bundle.putBoolean("isPassed", true);
					bundle.putString("componentType", "activity" );
					bundle.putString("componentName", shortcut.label.toString());
					intent.putExtras(bundle);
					intent.setClass(parser.context, ActdemonActivity.class);

					break;

				} else if (parser.phaseIndex == 3) {

					bundle.putString("createId", attributes.getValue("id"));
					bundle.putBoolean("isPassed", false);
					bundle.putString("componentType", "activity" );
					bundle.putString("componentName", shortcut.label.toString());
					intent.putExtras(bundle);
					intent.setClass(parser.context, ActdemonActivity.class);

				}

				break;

			case 4:

				shortcut.order = ((Integer) parser.iconMap
						.get(4));
				shortcut.title = "TeachingActivity";
				shortcut.children = new ArrayList();
				shortcut.children.add("id");
				shortcut.tags = new ArrayList();
				shortcut.tags.add(attributes.getValue("id"));

				bundle.putString("lessonId", parser.lessonId);
				// cid is read from the header, which holds the same courseID attribute as
				// parser.courseId.
				bundle.putString("cid", parser.lesson.header.courseId);
				bundle.putBoolean("teaching", false);
				bundle.putString("componentType", "courseware" );
				bundle.putString("componentName", shortcut.label.toString());
				intent.putExtras(bundle);
				intent.setClass(parser.context, TeachingActivity.class);

				break;

			case 6:
				// Type 6 reuses the icon of type 1.
				shortcut.order = ((Integer) parser.iconMap
						.get(1));
				shortcut.title = "ChallengeTeacherActivity";
				shortcut.children = new ArrayList();
				shortcut.children.add("id");
				shortcut.tags = new ArrayList();
				shortcut.tags.add(attributes.getValue("id"));

				bundle.putString("path", attributes.getValue("id"));				
				bundle.putString("componentType", "challenge" );
				bundle.putString("componentName", shortcut.label.toString());				
				intent.putExtras(bundle);				
				intent.setClass(parser.context, ChallengeTeacherActivity.class);

			break;	

			}

			// The Intent is attached even when no target class was set, so callers may receive a
			// bare ACTION_MAIN Intent.
			shortcut.intent = intent;
			// Components that come before any phase element are built but not stored anywhere, so
			// they are lost.
			if ((parser.lesson.units != null)
					&& (parser.lesson.units.size() > 0)) {

				((LessonPart) parser.lesson.units.get(parser.lesson.units.size() - 1)).items
						.add(shortcut);
			}

		}

	}

}
