/*
 * Sends the teacher's classroom control commands to the server. Almost every method first checks
 * that the session role is 2. It then writes its parameters into shared state: the singleton's
 * Settings object, static flags on RuiKlasseApplication and SocketCommandExecutor, and per-student
 * Player entries. Last, it starts a CommandThread with a command byte, a boolean and optional
 * string arguments. Many commands go out as type 20, and their sub-type is written with
 * setColorMode just before the thread starts. The current set of rebroadcast students lives in the
 * Settings bookmarks, and the current rebroadcaster's id lives in its note; several methods read
 * and replace both.
 */
package com.zenlabex.android.ruiklasse.model.biz;

import android.util.Log;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.activity.StopRandomActivity;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.entity.Player;
import com.zenlabex.android.ruiklasse.model.entity.Settings;
import com.zenlabex.android.ruiklasse.model.entity.Tag;
import com.zenlabex.android.ruiklasse.service.PacketStore;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/** 教师端向服务器发送控制命令的类 */
public final class ControlApiImpl implements PluginController {

	/**
	 * Created on the first getInstance call and reused afterwards, including by the static
	 * clearInvestigation.
	 */
	private static ControlApiImpl instance;
	/**
	 * Package-private so that RebroadcastStudentTask can set the sub-type on it from its own
	 * thread. Command fields are written here before each CommandThread starts, so each setter
	 * must run before start().
	 */
	Settings classSession;

	private ControlApiImpl() {
		// Looked up once from the session user name at construction, so
		// RuiKlasseApplication.session must already be set when getInstance is first called.
		classSession = Settings.getInstance(
				RuiKlasseApplication.session.userName,
				"260FK0Nz4");
	}

	/** 向服务器发送请求110的命令。 */
	public static void sendOrder110() {
		// Every command method does nothing unless session.role is 2, except startExercise,
		// stopCurrentRebroadcast and sendInBackground, which do part or all of their work without
		// the check.
		if (RuiKlasseApplication.session.role == 2) {
			new CommandThread((byte) 110, false).start();
		}
	}

	/** 设置两个下标后发送请求36的命令。 */
	public static void sendPositionOrder(int index, int count) {
		if (RuiKlasseApplication.session.role == 2) {
			// Both values go into SocketCommandExecutor before command 36 starts, so the thread is
			// started only after index and count are in place.
			SocketCommandExecutor.setOptionIndex(index);
			SocketCommandExecutor.setOptionCount(count);
			new CommandThread((byte) 36, false).start();
		}
	}

	/** 设置列表中各用户的转播状态。 */
	@SuppressWarnings("unchecked")
	private void setRebroadcastingForStudents(final List studentList, byte flag) {

		if (studentList != null) {
			for (int i = 0; i < studentList.size(); i++) {
				// Every element must be a Tag; any other type throws ClassCastException here.
				final Tag tag = (Tag) studentList.get(i);
				// The name "Teacher", in any letter case, refers to the teacher's own state in
				// classSession rather than to a student Player.
				if (tag.getName().equalsIgnoreCase("Teacher")) {
					Log.i("ControlApiImpl", "alex set teacher setRebroadcasting as " + flag);
					classSession.setMode(flag);
				} else {
					Player player = SocketCommandExecutor
							.findStudentById(tag.getName());
					// Ids that match no known student are skipped without error.
					if (player != null) {
						player.setMode(flag);
					}
				}
			}
		}

	}

	/**
	 * 设置正确率。
	 * 
	 * @param correctRate
	 *            正确率
	 * */
	public static void sendCorrectRateOrder(int correctRate) {
		if (RuiKlasseApplication.session.role == 2) {
			AppLogger.logInfo("ControlApiImpl", "send cmd MSG_CORRECT_RATE_OF_THIS_TREASURE");
			// The rate goes out as its decimal string, for example 85 becomes "85".
			new CommandThread((byte) 59, false, String.valueOf(correctRate))
					.start();
		}
	}

	/** 发送请求75的命令。 */
	public static void sendTreasureOrder(String string) {
		if (RuiKlasseApplication.session.role == 2) {
			// The single id is wrapped in a one-element array, because that is the argument form
			// this CommandThread constructor takes.
			String[] ids = new String[] { string };
			new CommandThread((byte) 75, false, ids).start();
		}
	}

	/** instance class ControlApiImpl */
	public static ControlApiImpl getInstance() {
		if (instance == null) {
			instance = new ControlApiImpl();
		}
		return instance;
	}

	/**
	 * Maps a list of Tags to their names in the same order, for example tags A and B give
	 * {"A","B"}. It returns null, not an empty array, for a null or empty list.
	 */
	static String[] toUserNameArray(List stuInfos) {
		if (stuInfos == null || stuInfos.size() == 0) {
			return null;
		}
		final int infoSize = stuInfos.size();
		final String[] rebroadcastInfoArray = new String[infoSize];
		for (int i = 0; i < infoSize; i++) {
			rebroadcastInfoArray[i] = ((Tag) stuInfos.get(i)).getName();
			AppLogger.logInfo("ControlApiImpl", "rebroadcastInfoArray[" + i + "] is " + rebroadcastInfoArray[i]);
		}
		return rebroadcastInfoArray;
	}

	public static void sendOrder14() {
		if (RuiKlasseApplication.session.role == 2) {
			new CommandThread((byte) 14, false).start();
		}
	}

	public static void sendOrder74() {
		if (RuiKlasseApplication.session.role == 2) {
			new CommandThread((byte) 74, false).start();
		}
	}

	public static void stopShowingResults() {
		if (RuiKlasseApplication.session.role == 2) {
			AppLogger.logInfo("ControlApiImpl", "set setShowStudentResult as false,exerciseResults");
			// Both flags are cleared before command 35 is sent. hideExerciseResults sets isInClass
			// back to true.
			RuiKlasseApplication.isSubmitted = false;
			RuiKlasseApplication.isInClass = false;
			new CommandThread((byte) 35, true).start();
		}
	}

	public static void startShowingResults() {
		if (RuiKlasseApplication.session.role == 2) {
			// Marks results as shown, and stopShowingResults and hideExerciseResults clear the
			// mark again.
			RuiKlasseApplication.isSubmitted = true;
			new CommandThread((byte) 56, true).start();
		}
	}

	public static void hideExerciseResults() {
		if (RuiKlasseApplication.session.role == 2) {
			RuiKlasseApplication.isSubmitted = false;
			new CommandThread((byte) 41, true).start();
			// isInClass becomes true only after command 41 has been started.
			RuiKlasseApplication.isInClass = true;
		}
	}

	public static void sendOrder84() {
		if (RuiKlasseApplication.session.role == 2) {
			new CommandThread((byte) 84, false).start();
		}
	}

	public static void sendOrder89() {
		if (RuiKlasseApplication.session.role == 2) {
			new CommandThread((byte) 89, false).start();
		}
	}

	public static void sendOrder113() {
		if (RuiKlasseApplication.session.role == 2) {
			new CommandThread((byte) 113, false).start();
		}
	}

	public static void sendOrder114() {
		if (RuiKlasseApplication.session.role == 2) {
			new CommandThread((byte) 114, false).start();
		}
	}

	public static void sendOrder17() {
		if (RuiKlasseApplication.session.role == 2) {
			new CommandThread((byte) 17, false).start();
		}
	}

	// 向服务器发送类型为20,5的命令。
	@Override
	public final void lockStudents() {
		if (RuiKlasseApplication.session.role == 2) {
			 
			RuiKlasseApplication.studentsLocked=true;
			classSession.setColorMode((byte) 5);
			// studentsLocked is set here and cleared by unlockStudents(); the colour modes 5 and 6 pair up the same
			// way.
			new CommandThread((byte) 20, true).start();
		 
		}
	}

	/** 设置两个状态字节后发送请求103的命令。 */
	public final void sendDualStateOrder(byte initPriority, byte aAlign) {
		if (RuiKlasseApplication.session.role == 2) {

			// The two bytes are stored in classSession before command 103 starts.
			classSession.setPriority(initPriority);
			classSession.setAlign(aAlign);
			new CommandThread((byte) 103, false).start();
		}
	}

	public final void resetSessionForStudent(int initPriority) {

		if (RuiKlasseApplication.session.role == 2) {

			// Returns every field this class uses for a student session to its idle value: the
			// option index becomes initPriority, the count becomes 0, the flags are cleared,
			// rebroadcast is disabled and the signature is set to null. Only then is command 71
			// sent.
			SocketCommandExecutor.setOptionIndex(initPriority);
			SocketCommandExecutor.setOptionCount(0);
			RuiKlasseApplication.isSubmitted = false;
			RuiKlasseApplication.isInClass = false;
			SocketCommandExecutor
					.setRebroadcastEnabled(false);
			RuiKlasseApplication.isMuted = false;
			classSession.setSignature(null);
			new CommandThread((byte) 71, true).start();
		}
	}

	// 请求该学生的练习结果（请求38）。
	public final void sendExerciseResultRequest(
			final String studentId) {
		if (RuiKlasseApplication.session.role == 2) {
			// No request is made for the teacher's own entry.
			if (studentId.equalsIgnoreCase("Teacher")) {
				return;
			}
			Player stu = SocketCommandExecutor
					.findStudentById(studentId);
			// Three conditions must all hold. The hasWifi flag must be set (startExercise sets it
			// and stopExercise clears it), the student must be known, and the student must be
			// hidden.
			if (RuiKlasseApplication.hasWifi
					&& stu != null && stu.isHidden()) {
				// isMuted and the signature record whose result is being requested. Both are reset
				// by resetSessionForStudent and stopExercise.
				RuiKlasseApplication.isMuted = true;
				classSession.setSignature(stu.getName());
				AppLogger.logInfo("ControlApiImpl", "send cmd ASK_FOR_EXERCISE_RESULT_OF_THIS_SUTDENT");
				new CommandThread((byte) 38, false, stu.getName()).start();
			}
		}
	}

	public final void sendOrder101(String lessonId, byte itemIndex,
			String studentId) {
		if (RuiKlasseApplication.session.role == 2) {
			// Sub-type 101 carries the lesson id, the item index and the student id, and its
			// quality is always 0.
			classSession.setColorMode((byte) 101);
			classSession.setExtra(lessonId);
			classSession.setFontSize(itemIndex);
			classSession.setQuality((byte) 0);
			classSession.setDeviceCode(studentId);
		
			new CommandThread((byte) 20, false).start();
			AppLogger.logInfo("ControlApiImpl", "send command to server successfully,type is 20,101");
		}
	}

	/** 发送类型为20,96的命令，qualityFlag为true时质量标志为1，否则为0。 */
	public final void sendOrder96(String resourcePath, byte itemIndex, boolean qualityFlag) {
		if (RuiKlasseApplication.session.role == 2) {
			
			classSession.setColorMode((byte) 96);
			classSession.setRegion(resourcePath);
			classSession.setFontSize(itemIndex);
			// The boolean is sent as quality byte 1 for true and 0 for false.
			if (qualityFlag) {
				classSession.setQuality((byte) 1);
			}else{
				classSession.setQuality((byte) 0);
			}
			new CommandThread((byte) 20, false).start();
			AppLogger.logInfo("ControlApiImpl", "send command to server successfully,type is 20,96");
		}
	}

	public final void sendSyncPage(String coursewareId, int pageIndex) {
		if (RuiKlasseApplication.session.role == 2) {
			AppLogger.logInfo("ControlApiImpl", "this user is a teacher and start Syn");
			// Sub-type 7 carries the courseware id in the server URL field and the page index in
			// the retries field.
			classSession.setColorMode((byte) 7);
			classSession.setServerUrl(coursewareId);
			classSession.setRetries(pageIndex);
			AppLogger.logInfo("TeachingActivity", "set teacher--OrderType:7,CourseID:" + coursewareId + ",page" + pageIndex);
			new CommandThread((byte) 20, false).start();
			AppLogger.logInfo("ControlApiImpl", "send command to server successfully,type is 20,7");
		}
	}

	/** 开始练习 */
	public final void startExercise(String mExamId,String mArea) {

		// The paper template id is stored whatever the userType is; everything below applies only to
		// userType 2.
		RuiKlasseApplication.configManager
				.setPaperTemplateId(mExamId);
		if (RuiKlasseApplication.session.role == 2) {
			AppLogger.logInfo("ControlApiImpl", "set setShowStudentResult as false,startExercise");
			SocketCommandExecutor
					.setRebroadcastEnabled(false);
			classSession.setColorMode((byte) 8);
			classSession.setSessionName(mExamId);
			classSession.setExtra(mArea);
			// A fresh empty list replaces PacketStore.messages, so messages from an earlier
			// exercise are dropped before the new one starts.
			PacketStore.messages = new ArrayList<>();
			new CommandThread((byte) 20, true).start();
			AppLogger.logInfo("ControlApiImpl", "send MSG_BEGIN_EXERCISE finish");
			// These flags are set after the begin command has been started. stopExercise turns
			// hasWifi back to false.
			RuiKlasseApplication.hasWifi = true;
			RuiKlasseApplication.isInClass = false;
			RuiKlasseApplication.isMuted = false;
			RuiKlasseApplication.isSubmitted = false;
		}

	}

	public final void sendOrder126(String paperTemplateId, String treasureInfo, int questionCount) {
		if (RuiKlasseApplication.session.role == 2) {
			// Sub-type 126 carries the template id, the treasure info and the question count in
			// the theme, language and volume fields.
			classSession.setColorMode((byte) 126);
			classSession.setTheme(paperTemplateId);
			classSession.setLanguage(treasureInfo);
			classSession.setVolume(questionCount);
			new CommandThread((byte) 20, true).start();
		}

	}

	public final void sendOrder93(String lotteryID, String type,
			int imgHeight, int imgWidth, int number) {
		if (RuiKlasseApplication.session.role == 2) {
			// Sub-type 93 packs the lottery id, the type and the three numbers into the address,
			// extra, width, height and depth fields.
			classSession.setColorMode((byte) 93);
			classSession.setAddress(lotteryID);
			classSession.setExtra(type);
			classSession.setWidth(imgHeight);
			classSession.setHeight(imgWidth);
			classSession.setDepth(number);
			new CommandThread((byte) 20, true).start();
		}
	}

	/** 发送相关的个人信息 */
	public final void sendOrder108(String nickname, String face,
			String accountId, String level) {
		if (RuiKlasseApplication.session.role == 2) {
			// The four personal fields are stored before command 108 starts.
			classSession.setNickname(nickname);
			classSession.setAvatar(face);
			classSession.setEmail(accountId);
			classSession.setPhone(level);
			new CommandThread((byte) 108, false).start();
		}

	}

	public final void sendOrder82(String activityId, String title,
			boolean qualityFlag, int browseGroup) {
		if (RuiKlasseApplication.session.role == 2) {
			AppLogger.logInfo("ControlApiImpl", "this user is a teacher and start Syn");
			// Sub-type 82 carries the activity id as the token, the title as the cache field, the
			// quality byte and the browse group as the rank.
			classSession.setColorMode((byte) 82);
			classSession.setToken(activityId);
			classSession.logout();
			
			classSession.setCache(title);
			if (qualityFlag) {
				classSession.setQuality((byte) 1);
			}else{
				classSession.setQuality((byte) 0);
			}
			
			classSession.setRank(browseGroup);
			new CommandThread((byte) 20, false).start();
			AppLogger.logInfo("ControlApiImpl", "send command to server successfully,type is 20,82");
		}

	}

	public final void sendOrder16(List arrayList) {
		if (RuiKlasseApplication.session.role == 2) {
			classSession.setColorMode((byte) 16);
			// Every element must be a String: toArray into a String[] throws ArrayStoreException
			// otherwise, and a null list throws NullPointerException.
			String[] stuarray = (String[]) arrayList.toArray(new String[arrayList.size()]);
			new CommandThread((byte) 20, false, stuarray).start();
		}
	}

	// joinRankNum未给出时默认为1。
	public final void sendOrder52(List arrayList,  int... joinRankNum) {
		if (RuiKlasseApplication.session.role == 2) {
			// The varargs default to 1. For example, sendOrder52(list) gives brightness 1 and
			// sendOrder52(list, 3) gives 3, and values after the first are ignored.
			if(joinRankNum != null && joinRankNum.length > 0) {
				classSession.setBrightness(joinRankNum[0]);
			}else {
				classSession.setBrightness(1);
			}
			classSession.setColorMode((byte) 52);
			final String[] stuarray = (String[]) arrayList.toArray(new String[arrayList.size()]);
			new CommandThread((byte) 20, false, stuarray).start();
		}

	}

	/**
	 * 设置转播学生列表，停止移出的学生并追加新加入的学生。
	 * 
	 * @param list
	 *            新的学生列表
	 */

	final public void rebroadcastStudents(final List list) {
		if (RuiKlasseApplication.session.role == 2) {
			// The marker on the current rebroadcaster is cleared first, whichever branch follows.
			stopCurrentRebroadcast();
			// When no set exists yet, the whole list becomes the set. Every member is marked 1,
			// level becomes 1, and all names are sent at once with sub-type 11.
			if (classSession.getBookmarks() == null || classSession.getBookmarks().size() == 0 ) {
				if(list == null) {
					return;
				}
				AppLogger.logInfo("ControlApiImpl", "stuInfos size is " + list.size());
				this.classSession.setBookmarks(list);
				this.setRebroadcastingForStudents(list, (byte) 1);
				RuiKlasseApplication.level = 1;
				classSession.setColorMode((byte) 11);
				String[] rebroadcastInfoArray = toUserNameArray(list);
				new CommandThread((byte) 20, false, rebroadcastInfoArray)
						.start();
				return;
			}
			
			// A null list clears the set: every student in it is stopped.
			if (list == null) {
				// A copy is passed, so removeStudents iterates its own list while it removes
				// entries from the bookmarks.
				removeStudents(new ArrayList(classSession.getBookmarks()));
				return;
			}

			if (list != null) {
				AppLogger.logDebug("ControlApiImpl", "teacher order type enter rebroadcastStudent ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

				// Diffs the old set against the new one using contains, which depends on Tag
				// equality. For example, old {A,B} and new {B,C} give stop {A} and append {C}, and
				// B is left untouched.
				final List stopList = new ArrayList();
				final List appendList = new ArrayList();
				// The old set is read before setBookmarks replaces it; reading it later would diff
				// the new list against itself.
				final List originList = classSession.getBookmarks();
				classSession.setBookmarks(list);
				for (Object obj : originList) {

					if (!list.contains(obj)) {
						stopList.add(obj);
						AppLogger.logInfo("ControlApiImpl", "new rebroadcastStudent stop list contains " + ((Tag) obj).getName());
					}

				}
				if (stopList.size() != 0) {
					this.setRebroadcastingForStudents(stopList, (byte) 0);
					final String[] stopArray = toUserNameArray(stopList);
					classSession.setColorMode((byte) 12);
					// The stop command, sub-type 12, is sent right away on this thread.
					new CommandThread((byte) 20, false, stopArray).start();
				}

				for (Object obj : list) {
					if (!originList.contains(obj)) {
						appendList.add(obj);
						AppLogger.logInfo("ControlApiImpl", "new rebroadcastStudent append list contains " + ((Tag) obj).getName());
					}
				}

				if (appendList.size() != 0) {
					this.setRebroadcastingForStudents(appendList, (byte) 1);
					// The append command is sent from a separate thread after a 500 ms delay. That
					// thread sets sub-type 113 itself, so it does not overwrite the 12 used by the
					// stop command started just before.
					new Thread(new RebroadcastStudentTask(ControlApiImpl.this,
							appendList)).start();
				}

			}

		}
	}

	/** 发送请求81的命令并清除所有转播学生。 */
	public final void sendOrder81(boolean flag) {
		if (RuiKlasseApplication.session.role == 2) {
			// Command 81 starts first. Then every rebroadcast student is marked 0, and the set,
			// the stored rebroadcast info and the level are all cleared.
			classSession.setEnabled(flag);
			new CommandThread((byte) 81, false).start();
			this.setRebroadcastingForStudents(
					this.classSession.getBookmarks(), (byte) 0);
			classSession.setBookmarks(null);
			RuiKlasseApplication.configManager
					.setRebroadcastInfo(null);
			RuiKlasseApplication.level = 0;
		}

	}

	// 向服务器发送类型为20,6的命令。
	@Override
	public final void unlockStudents() {
		if (RuiKlasseApplication.session.role == 2) {
			
			RuiKlasseApplication.studentsLocked=false;
			classSession.setColorMode((byte) 6);
			new CommandThread((byte) 20, true).start();
		 
		}
	}

	
	/** 清除问卷设置（选项数与分值）。 */
	public static void clearInvestigation() {
		if (RuiKlasseApplication.session.role == 2) {
			// This method is static, so it reaches the state through getInstance, which creates
			// the singleton if it does not exist yet.
			getInstance().classSession.setSpeed((byte) 0);
			getInstance().classSession.setContrast((byte) 0);
		}
	}

	/** 设置教师自己的转播状态。 */
	public final void setRebroadcastState(byte state) {
		if (RuiKlasseApplication.session.role == 2) {
			classSession.setMode(state);
		}
	}

	/** 设置speed和contrast后发送请求115的命令。 */
	public final void sendStateOrder115(byte speed, byte contrast) {
		if (RuiKlasseApplication.session.role == 2) {

			classSession.setSpeed(speed);
			classSession.setContrast(contrast);
			new CommandThread((byte) 115, false).start();

		}
	}

	final public void appendStudents(final List appendList) {
		if (RuiKlasseApplication.session.role != 2) {
			return;
		}
		if (appendList != null) {
			// Nothing is done for a null list. An empty list still sends sub-type 113 with a null
			// name array, because toUserNameArray returns null for it.
			stopCurrentRebroadcast();

			// Without an existing set, the appended students are marked and announced but are not
			// recorded in the bookmarks.
			if (classSession.getBookmarks()  != null) {
				classSession.getBookmarks().addAll(appendList);
			}

			this.setRebroadcastingForStudents(appendList, (byte) 1);
			RuiKlasseApplication.level = 1;
			classSession.setColorMode((byte) 113);
			String[] rebroadcastInfoArray2 = toUserNameArray(appendList);
			new CommandThread((byte) 20, false, rebroadcastInfoArray2).start();

		}
	}

	public final void sendOrder66(boolean flag) {
		if (RuiKlasseApplication.session.role != 2) {
			return;
		}
		classSession.setColorMode((byte) 66);
		// true is sent as "0" and false as "1".
		int timeoutType = flag ? 0 : 1;
		new CommandThread((byte) 20, true, String.valueOf(timeoutType)).start();

	}

	@Override
	public final void startSync() {
		if (RuiKlasseApplication.session.role == 2) {
			new CommandThread((byte) 85, true).start();
			// Both flags are set after command 85 starts. stopSync clears them again.
			RuiKlasseApplication.isVoting = true;
			RuiKlasseApplication.studentsSynced = true;
		}

	}

	/**
	 * Unlike the other commands, this one has no role check; the task receives the user id and
	 * runs on a new thread.
	 */
	final public void sendInBackground(final String commentUserId) {
		new Thread(new CommentRebroadcastTask(ControlApiImpl.this,
				commentUserId)).start();
	}

	final public void removeStudents(final List stuInfos) {
		if (RuiKlasseApplication.session.role == 2) {
			// Nothing to stop without a list, or without a current set.
			if (stuInfos == null || stuInfos.size() == 0 || classSession.getBookmarks() == null) {
				return;
			}
			stopCurrentRebroadcast();
			final String[] rebroadcastInfoArray;
			
			AppLogger.logInfo("ControlApiImpl", "alex stuInfos size  is " + stuInfos.size());
			
			for (int i = 0; i < stuInfos.size(); i++) {
				Tag tag = (Tag) stuInfos.get(i);
				// Membership and removal both depend on Tag equality. Students not found in the
				// set are still marked and announced below.
				if (classSession.getBookmarks().contains(tag)) {
					classSession.getBookmarks().remove(tag);
				}
			}
			
			// Removing the last member drops the level to 0.
			if (classSession.getBookmarks() == null
					|| classSession.getBookmarks().size() == 0) {
				RuiKlasseApplication.level = 0;
			}
			this.setRebroadcastingForStudents(stuInfos, (byte) 0);
			// stuInfos is known to be non-empty here, so toUserNameArray returns an array and the
			// length read below cannot fail on null.
			rebroadcastInfoArray = toUserNameArray(stuInfos);
			classSession.setColorMode((byte) 12);
			AppLogger.logInfo("ControlApiImpl", "alex rebroadcastInfoArray.length is " + rebroadcastInfoArray.length);
			for(int i=0; i<rebroadcastInfoArray.length; i++) {
				AppLogger.logInfo("ControlApiImpl", "stopRebroadcast rebroadcastInfoArray[" + i + "] is " + rebroadcastInfoArray[i]);
			}
			new CommandThread((byte) 20, false, rebroadcastInfoArray).start();
			// After the stop command starts, the plugin screenshot file is deleted on a background
			// thread.
			new ScreenShotDeleteThread(ControlApiImpl.this).start();
		}
	}

	// 恢复
	@Override
	public final void stopSync() {
		if (RuiKlasseApplication.session.role == 2) {
			RuiKlasseApplication.isVoting = false;
			new CommandThread((byte) 13, true).start();
			RuiKlasseApplication.studentsSynced = false;

		}
	}

	final public void stopRebroadcastOfStudent(final List unfinishedList) {
		if (RuiKlasseApplication.session.role == 2) {
			if (unfinishedList == null || unfinishedList.size() <= 0) {
				return;
			}
			stopCurrentRebroadcast();
			// The last entry becomes the current rebroadcaster. For example, for [A,B,C], C is
			// stored in the note and marked won, and all three names are sent with sub-type 114.
			final String rebroadcastUserId = ((Tag) (unfinishedList.get(unfinishedList
					.size() - 1))).getName();
			classSession
					.setNote(rebroadcastUserId);
			// For the teacher, the mark is the vibrate flag on classSession rather than a Player
			// field.
			if (rebroadcastUserId.equalsIgnoreCase("Teacher")) {
				classSession
						.setVibrate(true);
			} else {
				final Player player = SocketCommandExecutor
						.findStudentById(rebroadcastUserId);
				if (player != null) {
					player.setWon(true);
				}
			}
			final String[] rebroadcastInfoArray = toUserNameArray(unfinishedList);
			classSession.setColorMode((byte) 114);
			new CommandThread((byte) 20, false, rebroadcastInfoArray).start();
		}
	}

	@Override
	public final boolean toggleRollCall() {
		if (RuiKlasseApplication.session.role == 2) {
			// A running roll call is ended here by picking a student. Otherwise a new roll call is
			// started.
			if (RuiKlasseApplication.randomRollCallRunning) {
				// the roll call names one of the students online on the seating chart (id, name)
				List<Player> online = new ArrayList<Player>();
				for (Object student : SocketCommandExecutor.getStudents()) {
					// Null entries and players of kind 2 are left out of the draw.
					if (student != null && ((Player) student).getKind() != 2) {
						online.add((Player) student);
					}
				}
				// Picks a uniform index from 0 to size-1. With nobody online, an empty name array
				// is sent and no result screen is shown.
				Player chosen = online.isEmpty() ? null : online.get(new java.util.Random().nextInt(online.size()));
				classSession.setColorMode(( byte) 65);
				// The pick is sent as a name and key pair under sub-type 65.
				new CommandThread((byte) 20, false, chosen == null ? new String[0] : new String[] { chosen.getName(), chosen.getKey() }).start();
				if (chosen != null) {
					StopRandomActivity.showChosen(RuiKlasseApplication.getCurrentActivity(), chosen.getKey());
				}
				RuiKlasseApplication.randomRollCallRunning = false;
				// isLocked stays true until RandomNameResetTask clears it.
				RuiKlasseApplication.isLocked = true;
				// 结束随机点名后3秒内不允许再次开始
				new Timer().schedule(new RandomNameResetTask(ControlApiImpl.this), 3000L);
			} else {

				// A start is refused while the cooldown lock is set, and false is returned after
				// the toast.
				if (RuiKlasseApplication.isLocked) {
					CommonUtils.showShortToast("请稍候再进行随机点名！");
					return false;
				}

				classSession.setColorMode((byte) 64);
				new CommandThread((byte) 20, false).start();
				// The running flag is set after sub-type 64 has been sent, so the next call takes
				// the ending branch.
				RuiKlasseApplication.randomRollCallRunning = true;
				RuiKlasseApplication.isLocked = false;
			}
			// Returns true whenever the state was toggled, and false for a non-teacher role or a
			// refused start.
			return true;
		} else {
			return false;
		}
	}

	public final void sendOrder83() {
		if (RuiKlasseApplication.session.role == 2) {
			classSession.setColorMode((byte) 83);
			new CommandThread((byte) 20, true).start();
		}
	}

	public final void stopExercise() {
		if (RuiKlasseApplication.session.role == 2) {
			AppLogger.logInfo("ControlApiImpl", "set setShowStudentResult as false,stopExercise");
			SocketCommandExecutor
					.setRebroadcastEnabled(false);

			new CommandThread((byte) 22, true).start();
			// These resets undo what startExercise and sendExerciseResultRequest set.
			RuiKlasseApplication.hasWifi = false;
			RuiKlasseApplication.isMuted = false;
			classSession.setSignature(null);
			RuiKlasseApplication.isInClass = false;
			SocketCommandExecutor.exerciseResults = null;
			// The value returned by loadSeatingStudents bounds the index. Null seats are skipped,
			// and every other student is made visible again.
			for (int i = 0; i < SocketCommandExecutor
					.loadSeatingStudents(); i++) {
				Player player = SocketCommandExecutor
						.getStudentAt(i);
				if (player == null) {
					continue;
				}
				player.setHidden(false);
			}
		}
	}

	public final void sendOrder109() {
		if (RuiKlasseApplication.session.role != 2) {
			return;
		}
		AppLogger.logInfo("ControlApiImpl", "this user is a teacher and start Syn");
		classSession.setColorMode((byte) 109);
		AppLogger.logInfo("TeachingActivity", "nextAnimationIfSynStatus" + "109");
		new CommandThread((byte) 20, false).start();
		AppLogger.logInfo("ControlApiImpl", "send command to server successfully,type is 20,109");

	}

	public final void sendOrder97() {
		if (RuiKlasseApplication.session.role != 2) {
			return;
		}
		classSession.setColorMode((byte) 97);
		classSession.setFontSize((byte) 0);
		new CommandThread((byte) 20, false).start();
		AppLogger.logInfo("ControlApiImpl", "send command to server successfully,type is 20,97");

	}

	public final void sendOrder98() {
		if (RuiKlasseApplication.session.role != 2) {
			return;
		}
		classSession.setColorMode((byte) 98);
		new CommandThread((byte) 20, false).start();

	}

	public final void resetRebroadcastState() {
		if (RuiKlasseApplication.session.role == 2) {
			// The marker is cleared first, then the note, and then sub-type 115 is sent.
			this.stopCurrentRebroadcast();
			this.classSession.setNote(null);
			classSession.setColorMode((byte) 115);
			new CommandThread((byte) 20, false).start();
		}
	}

	/**
	 * No role check is made here. This method clears only the mark of the user named in the note:
	 * vibrate for "Teacher", or won for a student. The note itself stays set, so callers clear or
	 * overwrite it.
	 */
	public final void stopCurrentRebroadcast() {
		if (classSession.getNote() != null) {
			if (classSession.getNote().equalsIgnoreCase("Teacher")) {
				classSession.setVibrate(false);
			} else {
				final Player student = SocketCommandExecutor
						.findStudentById(classSession.getNote());
				if (student != null) {
					student.setWon(false);
				}
			}
		}
	}

	public final void sendOrder102() {
		if (RuiKlasseApplication.session.role != 2) {
			return;
		}
		classSession.setColorMode((byte) 102);
		classSession.setFontSize((byte) 0);
		new CommandThread((byte) 20, false).start();
		AppLogger.logInfo("ControlApiImpl", "send command to server successfully,type is 20,102");

	}

	final public void stopCommentRebroadcast() {

		AppLogger.logDebug("ControlApiImpl", "alex enter stopCommentRebroadcast,rebroadcastCommentUserId is " + RuiKlasseApplication.rebroadcastCommentUserId);
		if (RuiKlasseApplication.session.role == 2) {
			AppLogger.logDebug("ControlApiImpl", "teacher order type enter stopCommentRebroadcast");
			classSession.setColorMode((byte) 119);
			// The null check comes before equalsIgnoreCase, so a missing comment user is simply
			// skipped.
			if(RuiKlasseApplication.rebroadcastCommentUserId != null && RuiKlasseApplication.rebroadcastCommentUserId.equalsIgnoreCase("Teacher")){
				RuiKlasseApplication.isPlaying = false;
				
				AppLogger.logDebug("ControlApiImpl", "alex Teacher... set commentBroadcasting as false");
			}
			
			// The user id is cleared before the stop command starts.
			RuiKlasseApplication.rebroadcastCommentUserId = null;
			new CommandThread((byte) 20, false).start();
			AppLogger.logInfo("ControlApiImpl", "send command to server successfully,type is 20,119");
		}

		AppLogger.logDebug("ControlApiImpl", "alex finish stopCommentRebroadcast,rebroadcastCommentUserId is " + RuiKlasseApplication.rebroadcastCommentUserId);
	}

	public final void sendOrder67() {
		if (RuiKlasseApplication.session.role == 2) {

			classSession.setColorMode((byte) 67);
			new CommandThread((byte) 20, true).start();

		}
	}
}
