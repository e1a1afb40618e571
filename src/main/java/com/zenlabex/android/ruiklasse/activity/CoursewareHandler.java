/*
 * Handles the teaching screen's messages on the main thread: page turns, teacher commands received
 * as UDP packets, showing and hiding the progress dialog, and switching to the resource, exam or
 * activity screens. Message 9005 turns pages using the lesson, courseware and page values held in
 * configManager. A packet with command 7 writes those values and posts 9005, and command 109 posts
 * 109 to step the page animation. Background threads post 61207 and 61208 around their work, and
 * 61203, 61204 or 61206 when they finish, so the visible change happens here. Most cases that open
 * another screen also finish the teaching activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.io.ByteReader;
import com.zenlabex.android.ruiklasse.model.biz.CourseParser;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.ScreenStream;
import com.zenlabex.android.ruiklasse.model.entity.LessonShortcut;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;

final class CoursewareHandler extends BaseHandler
{
	final TeachingActivity activity;

	CoursewareHandler(TeachingActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 9005: // 翻页
			AppLogger.logInfo("TeachingActivity","CoursewareHandler MSG_NEXT_PAGE_IN_COURSEWARE");
			String currentLessonId = RuiKlasseApplication.configManager.lessonId;
			activity.pageLoading = true;
			// A lesson id that differs from the one shown means a lesson switch, not a page turn.
			// All courseware state is cleared, and the lesson is either reloaded from its local
			// XML or, when that file is absent, first fetched by LessonFetchThread, which posts
			// 61203 to reload afterwards. A null configManager lesson id falls through to the
			// page-turn branch.
			if ( (currentLessonId != null) && (currentLessonId.equals(activity.lessonId) != true)){
				activity.lessonId = RuiKlasseApplication.configManager.lessonId;
				activity.coursewareId = null;
				activity.resourcePath = null;
				activity.page = null;
				TeachingActivity.clearCoursewareItem(activity);
				
				if(activity.coursewareList != null){
					activity.coursewareList.clear();
				}
				if(activity.linkMap != null){
					activity.linkMap.clear();
				}
			    
				String dirPath = LocalDataManager.getInstance().getLocalDataDir("lesson", new String[0]);
				String xmlPath = dirPath + activity.lessonId + ".xml";		
				// 课时xml文件不存在时先获取课时
				if (!new File(xmlPath).exists()){
					new LessonFetchThread(activity,61203).start();
					return;
				} else {
					activity.reloadTeaching();
				}
			} else {  // 翻页
				activity.lessonId = RuiKlasseApplication.configManager.lessonId;
				activity.coursewareId = RuiKlasseApplication.configManager.coursewareId;
				activity.page = String.valueOf(RuiKlasseApplication.configManager.pageIndex);
			    AppLogger.logInfo("TeachingActivity", "MSG_NEXT_PAGE_IN_COURSEWARE coursewareId is " + activity.coursewareId + ",lessonId is " + activity.lessonId);
			    if (activity.page != null){
			    	TeachingActivity.markHasPage(activity);
			    	// currentPage holds the number parsed from page; e.g. pageIndex 3 gives page
			    	// "3" and currentPage 3.
			    	activity.currentPage = Integer.valueOf(activity.page);
			    }
			    if ((activity.coursewareId != null) && (activity.coursewareId.equals("nulllllll") != true)){
			    	LocalDataManager.getInstance();
					activity.resourcePath = LocalDataManager.getLocalDataDir("resource/rklasse", new String[] { activity.coursewareId });
					String dirPath = activity.resourcePath;
					String xmlPath = dirPath + "xml.xml";		
					// Without the courseware's xml.xml the page is not drawn and pageLoading is
					// cleared, but loadPageWithDelay below is still called.
					if (!new File(xmlPath).exists()){
						activity.pageLoading = false;
					}else{
						RuiKlasseApplication.getAppContext();
						CourseParser parser = new CourseParser();
						activity.coursewareList = null;
						try {
							// The parser's link map is then looked up with page as key, and the
							// path it gives is loaded relative to resourcePath.
							activity.coursewareList = parser.parse("file://" + activity.resourcePath + "xml.xml");
							activity.linkMap = parser.getLinkMap();
						} catch (AppException e) {
							AppLogger.logInfo("TeachingActivity", "Parse Course failed", e);
							CommonUtils.showToastById(R.string.courseware_parser_failed);
							Intent mainIntent = new Intent(activity.activity, NewMainActivity.class);
							mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Bundle mainBundle = new Bundle();
							mainBundle.putString("lessonId", RuiKlasseApplication.configManager.lessonId);
							if ( (RuiKlasseApplication.session.role == 2) && (RuiKlasseApplication.configManager.getClassId() != null) )
								mainBundle.putString("classId", RuiKlasseApplication.configManager.getClassId());

							mainBundle.putInt("newMainStart", 0);
							mainIntent.putExtras(mainBundle);
							activity.startActivity(mainIntent);
							activity.finish();
							break;
						}
						String imgPath = (String)activity.linkMap.get(activity.page);
						activity.contentWebView.setVisibility(View.VISIBLE);
						activity.contentWebView.loadUrl("file://" + activity.resourcePath + imgPath);
						AppLogger.logInfo("TeachingActivity","call updateState in MSG_NEXT_PAGE_IN_COURSEWARE");	
					}
					activity.loadPageWithDelay(activity.page);
				}
			}
			break;
		case 1001: // 教师指令：学生跟随翻页(7)和动画(109)
			// Only role 3 acts on teacher packets; other roles ignore message 1001.
			if (RuiKlasseApplication.session.role == 3 && message.obj instanceof DatagramPacket) {
				// Packet: 0x5C5C, class id (9), command, sync flag, sequence flag (+ int), fields.
				// Page sync fields: courseware id (9), page (short), path length and path, lesson id (9).
				ByteReader reader = new ByteReader(((DatagramPacket) message.obj).getData());
				try {
					reader.readUnsignedShort();
					reader.readBytes(9);
					byte cmd = reader.readByte();
					reader.readByte();
					// A non-zero sequence flag means an int follows, which is skipped so the
					// command fields line up.
					if (reader.readByte() != 0) {
						reader.readInt();
					}
					if (cmd == 7) {
						RuiKlasseApplication.configManager.setCoursewareId(new String(reader.readBytes(9)).trim());
						RuiKlasseApplication.configManager.setPageIndex(reader.readUnsignedShort());
						// The path is skipped; its length byte is masked with 0xFF, so a length
						// byte of 0xC8 reads as 200 rather than a negative count.
						reader.readBytes(reader.readByte() & 0xFF);
						RuiKlasseApplication.configManager.setLessonId(new String(reader.readBytes(9)).trim());
						// configManager is updated before 9005 is queued, because case 9005 reads
						// the new lesson, courseware and page from it.
						sendEmptyMessage(9005);
					} else if (cmd == 109) {
						sendEmptyMessage(109);
					}
				} catch (IOException e) {
					AppLogger.logInfo("TeachingActivity", "CoursewareHandler bad teacher command packet", e);
				}
			}
			break;
		case 61203:
			activity.reloadTeaching();
			break;

		case 61202:
			activity.showTeaching();
			break;
		case 109:
			activity.contentWebView.loadUrl("javascript:stepAnimation();");
			AppLogger.logInfo("TeachingActivity", "CoursewareHandler MSG_NEXT_ANIMATION_IN_COURSEWARE");
			break;
		case 1: // 打开资源
			// arg1 indexes lessonItems; DelayedPageMessageThread sends its page index in this
			// slot.
			int index = message.arg1;
			LessonShortcut shortcut = (LessonShortcut) activity.lessonItems.get(index);
			String courseId = shortcut.key;
			Intent intent = new Intent(activity.activity, ResourceActivity.class);
			Bundle bundle = new Bundle();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			bundle.putString("path", courseId);
			bundle.putString("lessonId", activity.lessonId);
			intent.putExtras(bundle);
			activity.removeDialog(10006);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
			activity.finish();
			break;
		case 61204: // checkExercise
			// When exerciseStatus is 1 and userRole is non-zero, the exam is not opened and the
			// teaching screen stays.
			if ( (activity.exerciseStatus == 1) && (RuiKlasseApplication.userRole != 0) )
				return;
			ScreenStream.cycleFrames = 0;
			
			BaseActivity baseActivity = activity.activity;
			Intent exerciseIntent = new Intent(baseActivity,ExamActivity.class);
			exerciseIntent.putExtra("type", String.valueOf(2));
			exerciseIntent.putExtra("PaperTemplateid", activity.paperTemplateId);	
			exerciseIntent.putExtra("lessonId", activity.lessonId);
			activity.startActivity(exerciseIntent);
			activity.finish();
			break;
		case 61207: // 进度
			Bundle dialogBundle = new Bundle();
			// message.obj becomes the dialog text; the threads shown here send 61207 without an
			// obj, so for them it is null.
			dialogBundle.putString("message", (String) message.obj);
			activity.showDialog(10006, dialogBundle);
			break;
		case 61208: // 对话框
			activity.removeDialog(10006);
			break;
		case 61206: // 临时活动
			// The new activity is added to the lesson as a level-1, position-3 shortcut keyed by
			// activityId before the editor opens with that id as createId.
			LessonShortcut manager = new LessonShortcut();
			manager.subtitle = "临时活动";
			manager.label = "临时活动";
			manager.level = 1;
			manager.position = 3;
			manager.key = activity.activityId;
			LocalDataManager.getInstance().addQuestionToLesson(activity.lessonId, manager);
			baseActivity = activity.activity;
			exerciseIntent = new Intent(baseActivity, ActdemonActivity.class);
			exerciseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle activityBundle = new Bundle();
			activityBundle.putString("createId", activity.activityId);
			activityBundle.putBoolean("isPassed", false);
			exerciseIntent.putExtras(activityBundle);
			activity.startActivity(exerciseIntent);
			activity.overridePendingTransition(R.anim.zoom_enter,
					R.anim.zoom_exit);
			activity.finish();
			return;
		}
	}
}
