/*
 * Carries classroom command traffic between this device and the interactive server over TCP.
 * Outgoing commands are built by composeTeacherOrder, which also builds a parallel action record
 * and uploads it for some order types. sendDataWithRetry then sends each command on a fresh
 * connection, picking the port from the session role. Incoming connections are accepted on port
 * 54336 by the thread that start() launches, and each accepted socket is handed to its own
 * SocketReaderThread. processMessage and processStudentMessage decode packets by their first byte,
 * update the shared static state (student list, results, rankings, counters), then post a Message
 * to the current activity's handler. The student list is filled from the seating chart on first
 * lookup.
 */
package com.zenlabex.android.ruiklasse.service;

import android.os.Handler;
import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.io.ByteReader;
import com.zenlabex.android.ruiklasse.io.ByteWriter;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.ScreenStream;
import com.zenlabex.android.ruiklasse.model.entity.LessonShortcut;
import com.zenlabex.android.ruiklasse.model.entity.Player;
import com.zenlabex.android.ruiklasse.model.entity.Settings;
import com.zenlabex.android.ruiklasse.model.entity.Tag;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state lives in static fields shared by every instance and thread, so the sender, the packet
 * handlers and the UI all read the same student list and counters. Only the listening socket, its
 * thread and the status-update counter belong to an instance.
 */
public final class SocketCommandExecutor implements HeartBeat {
	/**
	 * Index and count that the setters store; request types 36 and 71 write them as a short and a
	 * byte, so they must be set before composing those requests.
	 */
	private static int optionIndex;
	private static int optionCount;
	/**
	 * Per-exercise bytes for one student, replaced whenever message 39 arrives; it is null until
	 * then, so getStudentResult needs that message to have been handled first.
	 */
	private static byte[] studentExerciseResults;
	/**
	 * Rebuilt from scratch by messages 40 and 62 as a list of maps keyed StudentPosition,
	 * StudentName, StudentId and StudentScore.
	 */
	private static List rankingList;
	/**
	 * Flat list of the non-null seats taken row by row from the seating chart. It is filled only
	 * while it is empty, so repeated loads never add duplicates.
	 */
	public static List<Player> studentList = new ArrayList<Player>();
	private static List pendingStudents = new ArrayList();
	/**
	 * Option labels from message 37; request types 35 and 71 reset this and answerOptionIds to
	 * null before new results are asked for.
	 */
	private static List answerOptionLabels = null;
	private static List answerOptionIds = null;
	// the same user name and class key as every other caller, so the class id in the packets does
	// not depend on which caller comes first
	public static Settings teacher = Settings.getInstance(RuiKlasseApplication.session.userName, "260FK0Nz4");
	/**
	 * One row per exercise from message 33. Column 0 holds the answered flag and columns 1 to 7
	 * hold percentages; request type 22 sets it back to null.
	 */
	public static float exerciseResults[][] = null;
	/**
	 * Incremented once per student id in message 24 and reset to 0 by request 22 and by request 20
	 * with colour mode 8. Messages 25, 33 and 57 overwrite it with the server's count when the two
	 * differ.
	 */
	public static int submittedCount = 0;
	/**
	 * Cleared when results are requested (35, 71) and set once results message 25 or 33 has been
	 * stored.
	 */
	public static boolean refreshOk = false;
	// set when the practice screen could not load the homework
	public static boolean homeworkLoadFailed = false;
	private static boolean rebroadcastEnabled = false;
	/**
	 * Seat grid from the last successful load. It can hold nulls for empty seats and is null after
	 * clearSeatingChart or a failed load.
	 */
	private static Player seatingChart[][] = null;
	/**
	 * Student ids appended by message 50 while holding RuiKlasseApplication.studentAnswersLock;
	 * callers that read it should take the same lock.
	 */
	public static List studentAnswers = null;
	/**
	 * Scores from message 57. It is replaced only when the submit count is above zero, so a zero
	 * count leaves the previous array in place.
	 */
	public static int statisticsScores[] = null;
	/**
	 * Running total of comment payload bytes (packet length minus the type byte) over every
	 * message 117 from either handler.
	 */
	public static int commentBytesReceived = 0;
	/**
	 * Last count reported by message 88, kept as a signed byte.
	 */
	private static byte onlineStudentCount = 0;
	/**
	 * Serialises filling studentList so two threads cannot both see it empty and each add the
	 * whole chart.
	 */
	private static byte listLock[] = new byte[0];
	// versionCode and buildNumber are reassigned inside their blocks, so they cannot be the locks
	private static final byte sequenceLock[] = new byte[0];
	/**
	 * Serialises the action-record uploads, so only one thread can store the first upload's
	 * returned value in RuiKlasseApplication.buildNumber.
	 */
	private static final byte recordLock[] = new byte[0];
	/**
	 * Consecutive failed connects. Any successful write resets it to 0, and each IOException in
	 * sendDataWithRetry adds one.
	 */
	static int connectFailCount = 0;
	/**
	 * Refetched from the current activity before every post, so messages go to whichever activity
	 * is in front at that moment.
	 */
	Handler uiHandler;
	private Thread executorThread;
	/**
	 * Listening socket on port 54336. Closing it in stop() makes the blocking accept in run()
	 * throw, which ends that thread.
	 */
	private ServerSocket serverSocket = null;
	/**
	 * Makes the whole status-update block in processMessage atomic, so statusUpdateNum and the
	 * per-student comparisons are not interleaved between reader threads.
	 */
	private byte statusLock[] = new byte[0];
	/**
	 * Sequence number of the status update being applied. A student's entry changes only when this
	 * is larger than the number already stored in that player's lives.
	 */
	private int statusUpdateNum = 0;
	
	/**
	 * Returns the byte for exercise i from the last message 39. An index outside the array logs,
	 * shows a notice on screen and yields 0; for example, i = 5 with a 3-byte array returns 0.
	 */
	public static byte getStudentResult(int i) {
		byte student = 0;
		if(i >= 0 && i < studentExerciseResults.length){
			student = studentExerciseResults[i];
		}else{
			AppLogger.logInfo("SocketClientCmdExecutor", "getOptionResultsOfThisStudent i is "+i+",but exerciseResultsOfThisStudent.length is "+studentExerciseResults.length+",return 0");
			SocketCommandExecutor.showMessageOnUi("getOptionResultsOfThisStudent i is "+i+",but exerciseResultsOfThisStudent.length is "+studentExerciseResults.length+",return 0");
		}
		return student;
	}

	/**
	 * Ensures the student list is loaded, then scans it for the player whose getName() equals the
	 * id. If loading fails, the count is -1, the loop never runs and null is returned.
	 */
	public static Player findStudentById(String studentID) {
		Player player = null;
		int studentCount = loadSeatingStudents();
		for (int i=0;i<studentCount;i++) {
			player = getStudentAt(i);
			if (player != null && player.getName().equals(studentID)) {
				return player;
			}
		}
		player = null;
		return player;
	}

	public static void setRebroadcastEnabled(boolean b) {
		rebroadcastEnabled = b;
	}

	/**
	 * Sends one packet on a new connection each call. The method is synchronized on the class, so
	 * only one send is in progress at a time. An IOException causes at most one extra attempt, and
	 * only when needResend is true; any other exception is logged and dropped without a retry.
	 */
	public static synchronized void sendDataWithRetry(byte data[], boolean needResend) {
		AppLogger.logInfo("SocketClientCmdExecutor", "Try to start new socket connected with server for sending new message");

		Socket clientSocket = new Socket();
		OutputStream out = null;
		int sendRetryFlag = 0;
		
		try {
			// With no server address, the notice is shown and the method returns. The finally
			// block still closes the unconnected socket, and sendRetryFlag stays 0, so no retry
			// follows.
			if (RuiKlasseApplication.serverAddress == null) {
				SocketCommandExecutor.showMessageOnUi(RuiKlasseApplication.getCurrentActivity()
						.getString(R.string.control_interactive_server_ip_null));
				AppLogger.logError("SocketClientCmdExecutor", "VcApplication.serverAddr is null ");
				return;
			}
			// Zero means no read timeout; the bound that matters here is the 10000 ms connect
			// timeout passed to connect below.
			clientSocket.setSoTimeout(0);
			byte ipbyte[] = RuiKlasseApplication.serverAddress.getAddress();
			// The log prints only the first four address bytes, each masked with 0xff so negative
			// Java bytes show as 0 to 255.
			AppLogger.logInfo("SocketClientCmdExecutor", "server ip is " + (0xff & ipbyte[0]) + "." + (0xff & ipbyte[1]) + "."
					+ (0xff & ipbyte[2]) + "." + (0xff & ipbyte[3]));

			// Role 2 is the role that followRebroadcast matches against "Teacher"; it sends to
			// port 54335, and every other role sends to 54337.
			if (RuiKlasseApplication.session.role == 2) {
				clientSocket.connect(new InetSocketAddress(RuiKlasseApplication.serverAddress, 54335), 10000);
				AppLogger.logInfo("SocketClientCmdExecutor", "send to server,port is 54335");
			} else {
				clientSocket.connect(new InetSocketAddress(RuiKlasseApplication.serverAddress, 54337), 10000);
				AppLogger.logInfo("SocketClientCmdExecutor", "send to server,port is 54337");
			}

			AppLogger.logInfo("SocketClientCmdExecutor", "entre SendToServer");
			out = clientSocket.getOutputStream();
			AppLogger.logInfo("SocketClientCmdExecutor", "entre SendToServer, getOutputStream ");
			out.write(data);
			AppLogger.logInfo("SocketClientCmdExecutor", "Send data to Server successfully");
			
			// A completed write ends any run of failures, so the failure counter starts again from
			// zero.
			if (SocketCommandExecutor.connectFailCount != 0) {
				SocketCommandExecutor.connectFailCount = 0;
			}
		} catch (IOException ioe) {
			RuiKlasseApplication.serverAddress.getAddress();
			AppLogger.logInfo("SocketClientCmdExecutor", "IOException when try to connect server : " + ioe);
			SocketCommandExecutor.connectFailCount++;
			// Only connect or write IO failures mark the packet for a resend; failures of any
			// other kind leave the flag at 0.
			sendRetryFlag = 2;
		} catch (Exception e) {
			AppLogger.logInfo("SocketClientCmdExecutor", "Exception when try to connect server : " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					AppLogger.logError("SocketClientCmdExecutor", "Some error occurred when close outWriter " + e);
				}
			}

			// The socket is closed whether or not the connect succeeded, so each call leaves no
			// open connection behind.
			if (!clientSocket.isClosed()) {
				try {
					clientSocket.close();
				} catch (IOException e) {
					AppLogger.logInfo("SocketClientCmdExecutor", "Some error occurred when close socket " + e);
				}
			}
		}
		// The retry passes needResend false, so a second failure is only counted and logged. A
		// send is therefore tried at most twice, 2 seconds apart.
		if (sendRetryFlag == 2 && needResend) {
			AppLogger.logDebug("last msg is send failed, try to send it again....");
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				AppLogger.logInfo("sendUsingTCP sleep 2s InterruptedException " + e);
			}
			SocketCommandExecutor.sendDataWithRetry(data, false);
		}
	}

	/**
	 * Builds the packet for order orderType plus a record of the same action. Both writers start
	 * with a common header, and the switch appends fields taken from args, from the teacher
	 * Settings or from the configuration manager. The packet's first two bytes are patched to its
	 * length, and some types also upload the record before the packet is returned. Each call
	 * advances RuiKlasseApplication.versionCode, whether or not a record is uploaded.
	 */
	public static byte[] composeTeacherOrder(byte orderType, String... args) {
		ByteWriter dataSendWriter = new ByteWriter();
		// Placeholder for the two-byte length, which is overwritten once the whole packet is
		// known.
		dataSendWriter.writeShort(0);
		dataSendWriter.writeShort(23644);
		dataSendWriter.writeByte(orderType);
		AppLogger.logDebug("SocketClientCmdExecutor", "teacher order type composeOrderT2S,type is " + orderType + ",current status is "
				+ RuiKlasseApplication.configManager.getStatus());

		// Type 4 leaves out the 9-byte user id and the sync flag and carries its own id field
		// below; every other type has both right after the type byte.
		if (orderType != 4) {
			dataSendWriter.writeString(RuiKlasseApplication.session.userId, 9);
			if(RuiKlasseApplication.studentsSynced){
				dataSendWriter.writeByte((byte) 1);
			}else{
				dataSendWriter.writeByte((byte) 0);
			}
		}

		// The record starts with the same 23644 marker, then the 9-byte class key from
		// teacher.getAppKey().
		ByteWriter recordWriter = new ByteWriter();
		recordWriter.writeShort(23644);
		recordWriter.writeString(SocketCommandExecutor.teacher.getAppKey(), 9);

		// For type 20, the record stores the colour mode in the type position, so each mode is
		// recorded as its own kind of action.
		if (orderType == 20) {
			recordWriter.writeByte(SocketCommandExecutor.teacher.getColorMode());
		} else {
			recordWriter.writeByte(orderType);
		}
		if(RuiKlasseApplication.studentsSynced){
			recordWriter.writeByte((byte) 1);
		}else{
			recordWriter.writeByte((byte) 0);
		}
		// The constant 1 and the sequence int that follows fill record bytes 12 to 17 after the
		// 2-byte marker, 9-byte key and two single bytes; the upload step later rewrites bytes 14
		// to 17.
		recordWriter.writeByte((byte) 1);
		// The increment and the write happen under one lock, so two threads composing at once
		// cannot write the same sequence number.
		synchronized (sequenceLock) {
			RuiKlasseApplication.versionCode += 1;
			recordWriter.writeInt(RuiKlasseApplication.versionCode);
		}

		switch (orderType) {
		// Type 4 carries the last command sequence, a length-prefixed user id and a status byte. A
		// stopped activity sends status 4 and nothing more; status 2 adds a courseware id and
		// page, and status 5 adds an activity id.
		case 4: {
			// the last command sequence number this student took
			dataSendWriter.writeInt(DatagramCmdExecutor.cmdSequenceNum);
			String userName = RuiKlasseApplication.session.userId;
			dataSendWriter.writeByte((byte) userName.getBytes().length);
			dataSendWriter.writeString(userName, userName.getBytes().length);
			if (RuiKlasseApplication.getCurrentActivity().isStopped()) {
				dataSendWriter.writeByte((byte) 4);
				break;
			}
			int currentStatus = RuiKlasseApplication.configManager.getStatus();
			dataSendWriter.writeByte((byte) currentStatus);
			if (currentStatus == 2) {
				dataSendWriter.writeString(RuiKlasseApplication.configManager.getCoursewareId(), 9);
				dataSendWriter.writeShort(RuiKlasseApplication.configManager.getPageIndex());
				break;
			}
			if (currentStatus == 5) {
				dataSendWriter.writeString(RuiKlasseApplication.configManager.getActivityId(), 9);
			}
			break;
		}
		// Types 13 and 14 add fields only to the record, so their packets hold just the common
		// header.
		case 13:
			recordWriter.writeByte((byte) 0);
			break;
		case 14:
			recordWriter.writeByte((byte) 1);
			recordWriter.writeString("000000000", 9);
			break;
		// These types carry a length-prefixed user id, then the teacher's extra value and class
		// key, 9 bytes each.
		case 17:
		case 80:
		case 107:
		case 110:
			dataSendWriter.writeByte((byte) RuiKlasseApplication.session.userId.length());
			dataSendWriter.writeString(RuiKlasseApplication.session.userId, RuiKlasseApplication.session.userId.length());
			dataSendWriter.writeString(SocketCommandExecutor.teacher.getExtra(), 9);
			dataSendWriter.writeString(SocketCommandExecutor.teacher.getAppKey(), 9);
			AppLogger.logInfo("SocketClientCmdExecutor", "Teacher id is :" + SocketCommandExecutor.teacher.getAppId() + "and its classid is "
					+ SocketCommandExecutor.teacher.getAppKey());
			break;
		// Type 20 writes the teacher's colour mode and then fields that depend on that mode. The
		// record repeats some of these fields, but only the modes listed in the upload switch
		// below ever upload it.
		case 20:
			dataSendWriter.writeByte(teacher.getColorMode());
			AppLogger.logInfo("SocketClientCmdExecutor", "teacher order type is:" + (int) teacher.getColorMode());
			switch (teacher.getColorMode()) {
			case 5:
				AppLogger.logInfo("SocketClientCmdExecutor", "\u9501\u5b9a~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
				break;
			case 7: {
				dataSendWriter.writeString(teacher.getCoursewareId(), 9);
				dataSendWriter.writeShort(teacher.getCoursewarePage());
				LocalDataManager.getInstance();
				// Looks up the local folder for the courseware; when none is found, the literal
				// "unknown" is sent so the length-prefixed field is never empty.
				String path = LocalDataManager.getLocalDataDir("resource/rklasse", new String[] { teacher.getCoursewareId() });
				if (path == null) {
					path = "unknown";
				}
				AppLogger.logInfo("SocketClientCmdExecutor", "pathString is " + path);
				dataSendWriter.writeByte((byte) path.length());
				dataSendWriter.writeString(path, path.length());
				dataSendWriter.writeString(RuiKlasseApplication.configManager.lessonId, 9);
				AppLogger.logInfo("SocketClientCmdExecutor", "tCoursewareID is " + teacher.getCoursewareId() + ",tpage is "
						+ teacher.getCoursewarePage() + ",path is " + path + ",lesson id is "
						+ RuiKlasseApplication.configManager.lessonId);
				recordWriter.writeString(teacher.getCoursewareId(), 9);
				recordWriter.writeShort(teacher.getCoursewarePage());
				recordWriter.writeByte((byte) path.length());
				recordWriter.writeString(path, path.length());
				recordWriter.writeString(RuiKlasseApplication.configManager.lessonId, 9);
				break;
			}
			case 8:
				AppLogger.logDebug("SocketClientCmdExecutor", "@@@@@@@TemplateId is " + teacher.getTemplateId()
						+ ",teacher.getLessonId() is " + teacher.getExtra());
				dataSendWriter.writeString(teacher.getTemplateId(), 9);
				dataSendWriter.writeString(teacher.getExtra(), 9);
				// Starting with mode 8 resets the submit counter, so submissions counted by
				// message 24 apply only to this template.
				submittedCount = 0;
				recordWriter.writeString(teacher.getTemplateId(), 9);
				recordWriter.writeString(teacher.getExtra(), 9);
				break;
			case 11:
			case 12:
			case 113:
			case 114:
			case 118:
				// Each id in args is sent as a one-byte length and its characters. With no ids,
				// only a log line is produced and the packet has no count byte at all.
				if (args.length > 0) {
					int rebroadcastNum = args.length;
					AppLogger.logInfo("SocketClientCmdExecutor", "tester rebroadcastNum is " + rebroadcastNum + ",ordertype "
							+ (int) teacher.getColorMode());
					dataSendWriter.writeByte((byte) rebroadcastNum);
					for (int index = 0; index < rebroadcastNum; index++) {
						dataSendWriter.writeByte((byte) args[index].length());
						dataSendWriter.writeString(args[index], args[index].length());
					}
					break;
				}
				AppLogger.logInfo("SocketClientCmdExecutor", "tester id.length is " + args.length);
				break;
			case 65:
				// the student the roll call named: its id and name, each u8 length and bytes
				for (String text : args) {
					dataSendWriter.writeByte((byte) text.getBytes().length);
					dataSendWriter.writeBytes(text.getBytes(), text.getBytes().length);
				}
				break;
			case 16:
			case 52: {
				int rebroadcastNum = args.length;
				// Mode 52 puts a brightness byte before the count; mode 16 starts directly with
				// the count, which is written even when it is 0.
				if (SocketCommandExecutor.teacher.getColorMode() == 52)
				{
					dataSendWriter.writeByte((byte) SocketCommandExecutor.teacher.getBrightness());
				}
				dataSendWriter.writeByte((byte)rebroadcastNum);
				if(rebroadcastNum>0){
					for (String id:args) {
						dataSendWriter.writeByte((byte)id.length());
						dataSendWriter.writeString(id, id.length());
					}
				}
				break;
			}
			case 66:
				// The value goes to both packet and record only when exactly one argument is
				// given; parseInt throws NumberFormatException on non-numeric text.
				if (args.length == 1) {
					int value = Integer.parseInt(args[0]);
					dataSendWriter.writeByte((byte) value);
					recordWriter.writeByte((byte) value);
				}
				break;
			// The packet carries token, login flag, quality, rank and an optional cache string
			// (length 0 when absent). The record repeats these fields except quality.
			case 82: {
				dataSendWriter.writeString(teacher.getToken(), 9);
				if (teacher.isLoggedIn()) {
					dataSendWriter.writeByte((byte) 1);
				} else {
					dataSendWriter.writeByte((byte) 0);
				}
				dataSendWriter.writeByte(teacher.getQuality());
				dataSendWriter.writeByte((byte) teacher.getRank());
				// A null cache becomes a single 0 length byte, so the reader always finds a length
				// field.
				if (teacher.getCache() == null) {
					dataSendWriter.writeByte((byte) 0);
				} else {
					String lessonInfo = teacher.getCache();
					dataSendWriter.writeByte((byte) lessonInfo.length());
					dataSendWriter.writeString(lessonInfo, (byte) lessonInfo.length());
				}

				recordWriter.writeString(teacher.getToken(), 9);
				if (teacher.isLoggedIn()) {
					recordWriter.writeByte((byte) 1);
				} else {
					recordWriter.writeByte((byte) 0);
				}
				recordWriter.writeByte((byte) teacher.getRank());
				if (teacher.getCache() == null) {
					recordWriter.writeByte((byte) 0);
				} else {
					String lessonInfo = teacher.getCache();
					recordWriter.writeByte((byte) lessonInfo.length());
					recordWriter.writeString(lessonInfo, (byte) lessonInfo.length());
				}
				break;
			}
			case 93:
				AppLogger.logDebug("SocketClientCmdExecutor", "@@@@@@@challengeId is " + teacher.getChallengeId()
						+ ",teacher.getLessonId() is " + teacher.getExtra());
				dataSendWriter.writeString(teacher.getChallengeId(), 9);
				dataSendWriter.writeString(teacher.getExtra(), 9);
				dataSendWriter.writeByte((byte) teacher.getChallengeRule());
				dataSendWriter.writeByte((byte) teacher.getChallengeLevel());
				dataSendWriter.writeByte((byte) teacher.getChallengeTime());
				recordWriter.writeString(teacher.getChallengeId(), 9);
				recordWriter.writeString(teacher.getExtra(), 9);
				recordWriter.writeByte((byte) teacher.getChallengeLevel());
				recordWriter.writeByte((byte) teacher.getChallengeTime());
				break;
			case 96:
				AppLogger.logInfo("SocketClientCmdExecutor", "MSG_START_RESOURCE,resId is "+teacher.getRegion());
				dataSendWriter.writeString(teacher.getRegion(), 9);
				dataSendWriter.writeByte(teacher.getFontSize());
				dataSendWriter.writeByte(teacher.getQuality());
				recordWriter.writeString(teacher.getRegion(), 9);
				recordWriter.writeByte(teacher.getFontSize());
				break;
			case 97:
				AppLogger.logInfo("SocketClientCmdExecutor", "MSG_FINISH_RESOURCE");
				break;
			case 101:
				AppLogger.logInfo("SocketClientCmdExecutor", "MSG_START_URL,resId is "+teacher.getRegion());
				dataSendWriter.writeString(teacher.getExtra(), 9);
				dataSendWriter.writeByte(teacher.getFontSize());
				dataSendWriter.writeByte(teacher.getQuality());
				dataSendWriter.writeString(teacher.getDeviceCode(), 9);
				recordWriter.writeString(teacher.getExtra(), 9);
				recordWriter.writeByte(teacher.getFontSize());
				recordWriter.writeString(teacher.getDeviceCode(), 9);
				break;
			case 102:
				AppLogger.logInfo("SocketClientCmdExecutor", "MSG_FINISH_URL");
				break;
			case 119:
				AppLogger.logDebug("SocketClientCmdExecutor",
						"teacher order type composeOrderT2S MessageConstants.MSG_STOP_COMMENT_REBROADCAST\t");
				break;
			case 126:
				// The language string is prefixed by a two-byte byte count here, unlike the
				// one-byte prefixes used elsewhere.
				dataSendWriter.writeString(teacher.getTheme(), 9);
				dataSendWriter.writeShort(teacher.getLanguage().getBytes().length);
				dataSendWriter.writeString(teacher.getLanguage(), teacher.getLanguage().getBytes().length);
				dataSendWriter.writeByte((byte)teacher.getVolume());
				recordWriter.writeString(teacher.getTheme(), 9);
				recordWriter.writeString(teacher.getExtra(), 9);
				recordWriter.writeShort(teacher.getLanguage().getBytes().length);
				recordWriter.writeString(teacher.getLanguage(), teacher.getLanguage().getBytes().length);
				break;
			default:
				break;
			}
			break;
		// Resetting here clears the last statistics locally at the moment the reset order is
		// composed.
		case 22://        RESET_SERVER_STATUS
			AppLogger.logInfo("SocketClientCmdExecutor", "teacher order type is RESET_SERVER_STATUS");
			submittedCount = 0;
			exerciseResults = null;
			break;
		case 32://        EXIT
			AppLogger.logInfo("SocketClientCmdExecutor", "teacher exit normally");
			break;
		case 35://       ASK_FOR_EXERCISE_RESULTS
			// Clears the result flags and cached option lists, so the UI waits for fresh data
			// instead of showing the last answers.
			refreshOk = false;
			answerOptionLabels = null;
			answerOptionIds = null;
			AppLogger.logInfo("SocketClientCmdExecutor", "ASK_FOR_EXERCISE_RESULTS");
			break;
		case 36://        VOTE_STATISTICS_FOR_PRACTISE_REQUEST
			dataSendWriter.writeShort(optionIndex);
			dataSendWriter.writeByte((byte)optionCount);
			// falls through: the first argument is appended as in case 38
		case 38:
			if(args.length>0){
				String value = args[0];
				dataSendWriter.writeByte((byte)value.length());
				dataSendWriter.writeString(value, value.length());
			}
			break;
		// The argument is parsed as a decimal byte; Byte.valueOf throws for text outside -128 to
		// 127.
		case 44:
			if (args.length > 0) {
				dataSendWriter.writeByte(Byte.valueOf(args[0]).byteValue());
			}
			break;
		case 48:
			// With one argument, it is written as a 9-byte field; any other count writes a zero
			// short instead.
			if (args.length == 1) {
				dataSendWriter.writeString(args[0], 9);
			} else {
				dataSendWriter.writeShort(0);
			}
			recordWriter.writeString("000000000", 9);
			break;
		case 54:
			AppLogger.logInfo("SocketClientCmdExecutor", "ASK_FOR_STUDENT_INFO_INITIAL");
			break;
		case 58:
			if(args.length>0){
				String value = args[0];
				dataSendWriter.writeByte((byte)value.length());
				dataSendWriter.writeString(value, value.length());
			}
			break;
		case 59:
			if (args.length > 0) {
				dataSendWriter.writeByte(Byte.valueOf(args[0]).byteValue());
			}
			break;
		case 69:
			// Needs exactly three arguments: a numeric short, a length-prefixed string, and an
			// optional second string. When the third argument is null or empty, a 0 length byte
			// stands in for it; any other argument count adds nothing.
			if (args.length == 3) {
				dataSendWriter.writeShort(Integer.parseInt(args[0]));
				dataSendWriter.writeByte((byte)args[1].length());
				dataSendWriter.writeString(args[1],(byte)args[1].length());
				if (args[2] != null && !"".equals(args[2])) {
					dataSendWriter.writeByte((byte)args[2].length());
					dataSendWriter.writeString(args[2],(byte)args[2].length());
					break;
				}
				dataSendWriter.writeByte((byte)0);
			}
			break;
		case 71://        VOTE_STATISTICS_FOR_SINGLE_PRACTISE_REQUEST
			refreshOk = false;
			answerOptionLabels = null;
			answerOptionIds = null;
			dataSendWriter.writeShort(optionIndex);
			dataSendWriter.writeByte((byte)optionCount);
			break;
		case 72:
			dataSendWriter.writeByte((byte)RuiKlasseApplication.session.userId.length());
			dataSendWriter.writeString(RuiKlasseApplication.session.userId, RuiKlasseApplication.session.userId.length());
			dataSendWriter.writeString(RuiKlasseApplication.configManager.lessonId, 9);
			dataSendWriter.writeString(SocketCommandExecutor.teacher.getAppKey(), 9);
			break;
		case 74://        MSG_START_GROUP
			AppLogger.logInfo("SocketClientCmdExecutor", "SocketClientCmdExecutor MSG_START_GROUP");
			break;
		case 75:    //    MSG_ADD_FRONT_GROUP_COUNT:
			// One argument gives one byte; otherwise a two-byte zero is written, so the packet
			// length differs between the two forms.
			if(args.length==1){
				dataSendWriter.writeByte((byte) Integer.valueOf(args[0]).intValue());
			}else{
				dataSendWriter.writeShort(0);
			}
			break;
		case 76://        MSG_REDUCE_BACK_GROUP_COUNT:
			if(args.length==1){
				dataSendWriter.writeByte((byte) Integer.valueOf(args[0]).intValue());
			}else{
				dataSendWriter.writeShort(0);
			}
			break;
		case 81:
			// One flag byte, 1 when the teacher settings report enabled.
			if(teacher.isEnabled()){
				dataSendWriter.writeByte((byte)1);
			}else{
				dataSendWriter.writeByte((byte)0);
			}
			break;
		case 99://        MessageConstants.MSG_CREATE_LIST_GROUP
			if(args.length>0){
			String classID = args[0];
			dataSendWriter.writeByte((byte)classID.length());
			dataSendWriter.writeString(classID, classID.length());
			}
			break;
		case 103:
			// Position as two shorts. The record adds a trailing 0 byte after the same two values.
			dataSendWriter.writeShort(teacher.getPositionX());
			dataSendWriter.writeShort(teacher.getPositionY());
			recordWriter.writeShort(teacher.getPositionX());
			recordWriter.writeShort(teacher.getPositionY());
			recordWriter.writeByte((byte)0);
			break;
		case    105://  MSG_CLEAR_COMMENT_LIST
			AppLogger.logInfo("SocketClientCmdExecutor","compose MSG_CLEAR_COMMENT_LIST");
			break;
		// Nickname and avatar carry one-byte prefixes with their byte counts; email and phone go
		// out as fixed 9-byte fields.
		case 108:
			dataSendWriter.writeByte((byte)teacher.getNickname().getBytes().length);
			dataSendWriter.writeString(teacher.getNickname(), teacher.getNickname().getBytes().length);
			dataSendWriter.writeByte((byte)teacher.getAvatar().getBytes().length);
			dataSendWriter.writeString(teacher.getAvatar(), teacher.getAvatar().getBytes().length);
			dataSendWriter.writeString(teacher.getEmail(), 9);
			dataSendWriter.writeString(teacher.getPhone(), 9);
			break;
		case 115:
			dataSendWriter.writeShort(teacher.getSpeed());
			dataSendWriter.writeShort(teacher.getContrast());
			recordWriter.writeShort(teacher.getSpeed());
			recordWriter.writeShort(teacher.getContrast());
			break;
		// Each argument is parsed as an int and truncated to one byte, so "300" is sent as 44.
		case 123:
			for (String string : args) {
				dataSendWriter.writeByte((byte)Integer.valueOf(string).intValue());
			}
			break;
		case 125:
			dataSendWriter.writeByte((byte) RuiKlasseApplication.configManager.getStatus());
			break;
		default:
			break;
		}

		// The packet is complete here; patching the header needs its final length.
		byte dataSend[] = dataSendWriter.toByteArray();
		// The last two of the four bytes from CommonUtils.intToBytes overwrite the placeholder, so
		// the length includes the two header bytes themselves.
		byte length[] = CommonUtils.intToBytes(dataSend.length);
		dataSend[0] = length[2];
		dataSend[1] = length[3];

		// Records are uploaded only once students are synced and recording is not switched off,
		// and only for the types listed below.
		if(RuiKlasseApplication.studentsSynced && !RuiKlasseApplication.actionRecordDisabled){
			switch (orderType) {
			//上传行为信息
			case 13:
			case 14:
			case 20:
			case 48:
			case 49:
			case 84:
			case 103:
			case 113:
			case 115:
			case 125:
				// For type 20, only the listed colour modes upload a record; any other mode
				// reaches the break at the end of this block without uploading.
				if (orderType == 20) {
					switch (teacher.getColorMode()) {
					case 7:
					case 8:
					case 66:
					case 82:
					case 93:
					case 96:
					case 101:
					case 109:
					case 126: {
						byte recordData[] = recordWriter.toByteArray();
						// Rewrites the sequence int at bytes 14 to 17 as four decimal digit pairs.
						// For example, 12345678 becomes 12, 34, 56, 78: 12345678/1000000 = 12,
						// (12345678-12000000)/10000 = 34, (12345678-340000-12000000)/100 = 56, and
						// 12345678%100 = 78.
						if (recordData.length >= 18) {
							recordData[14] = (byte) (RuiKlasseApplication.versionCode / 1000000);
							recordData[15] = (byte) ((RuiKlasseApplication.versionCode - recordData[14] * 1000000) / 10000);
							recordData[16] = (byte) ((RuiKlasseApplication.versionCode - recordData[15] * 10000 - recordData[14] * 1000000) / 100);
							recordData[17] = (byte) (RuiKlasseApplication.versionCode %100);	
						}

						String byteDump = "";
						for (int index = 0; index < recordData.length; index++) {
							byteDump += " byte[" + index + "] = " + recordData[index] + " , ";
						}

						AppLogger.logDebug("SocketClientCmdExecutor", "recordstudentbyte before "+byteDump);
						// The uploaded text is the current time in seconds since the epoch, the
						// marker ##time##, the record in hex, and the marker ##data##.
						String commanddata = (System.currentTimeMillis())/1000 + "##time##" + CommonUtils.bytesToHex(recordData) + "##data##";
						AppLogger.logDebug("SocketClientCmdExecutor", "recordstudentbyte after command data = "+commanddata);
						try {
							synchronized (recordLock) {
								// The first upload passes 0 and stores the value it returns in
								// buildNumber, and later uploads pass that value back. Type 125
								// never makes the first upload, and with buildNumber 0 or below,
								// type 125 is skipped.
								if(RuiKlasseApplication.buildNumber == 0&&orderType != 125){
									RuiKlasseApplication.buildNumber = RKlasseApiImpl.getInstance().recordStudentAction(teacher.getExtra(), commanddata, 0);
								}else{
									if(RuiKlasseApplication.buildNumber>0){
										RKlasseApiImpl.getInstance().recordStudentAction(teacher.getExtra(), commanddata, RuiKlasseApplication.buildNumber);
									} else{
										AppLogger.logDebug("SocketClientCmdExecutor", "ignore student action:"+orderType);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							AppLogger.logInfo("SocketClientCmdExecutor", "submit student action error ",e);
							// Only the type 20 branch tries the upload a second time after an
							// exception; the branch for the other types below logs the failure and
							// gives up.
							try {
								AppLogger.logDebug("SocketClientCmdExecutor", "retry recordstudentbyte after command data = "+commanddata);
								
								synchronized (recordLock) {
									if (RuiKlasseApplication.buildNumber == 0 &&orderType != 125) {
										RuiKlasseApplication.buildNumber = RKlasseApiImpl.getInstance().recordStudentAction(teacher.getExtra(), commanddata, 0);
									} else {
										if (RuiKlasseApplication.buildNumber > 0) {
											RKlasseApiImpl.getInstance().recordStudentAction(teacher.getExtra(), commanddata, RuiKlasseApplication.buildNumber);
										} else {
											AppLogger.logDebug("SocketClientCmdExecutor", "retry ignore student action:"+orderType);
										}
									}
								}
							} catch (Exception e1) {
								e1.printStackTrace();
								AppLogger.logInfo("SocketClientCmdExecutor", "submit student action retry error ",e1);
							}
						}
						break;
					}
					default:
						break;
					}
					break;
				}
				// Same digit-pair rewrite and upload as in the type 20 branch, used for types 13,
				// 14, 48, 49, 84, 103, 113, 115 and 125.
				byte recordData[] = recordWriter.toByteArray();
				if (recordData.length >= 18) {
					recordData[14] = (byte) (RuiKlasseApplication.versionCode / 1000000);
					recordData[15] = (byte) ((RuiKlasseApplication.versionCode - recordData[14] * 1000000) / 10000);
					recordData[16] = (byte) ((RuiKlasseApplication.versionCode - recordData[15] * 10000 - recordData[14] * 1000000) / 100);
					recordData[17] = (byte) (RuiKlasseApplication.versionCode %100);	
				}

				String byteDump = "";
				for (int index = 0; index < recordData.length; index++) {
					byteDump += " byte[" + index + "] = " + recordData[index] + " , ";
				}

				AppLogger.logDebug("SocketClientCmdExecutor", "recordstudentbyte before "+byteDump);
				String commanddata = (System.currentTimeMillis())/1000 + "##time##" + CommonUtils.bytesToHex(recordData) + "##data##";
				AppLogger.logDebug("SocketClientCmdExecutor", "recordstudentbyte after command data = "+commanddata);
				try {
					synchronized (recordLock) {
						if(RuiKlasseApplication.buildNumber == 0&&orderType != 125){
							RuiKlasseApplication.buildNumber = RKlasseApiImpl.getInstance().recordStudentAction(teacher.getExtra(), commanddata, 0);
						}else{
							if(RuiKlasseApplication.buildNumber>0){
								RKlasseApiImpl.getInstance().recordStudentAction(teacher.getExtra(), commanddata, RuiKlasseApplication.buildNumber);
							} else{
								AppLogger.logDebug("SocketClientCmdExecutor", "ignore student action:"+orderType);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppLogger.logInfo("SocketClientCmdExecutor", "submit student action error ",e);
				}
				break;

			default:
				break;
			}		
		}
		// The upload, when there is one, has already finished on the caller's thread; the caller
		// still has to send this packet, for example with sendDataWithRetry.
		return dataSend;
	}

	public static void setOptionIndex(int optionIndex) {
		SocketCommandExecutor.optionIndex = optionIndex;
	}

	/**
	 * Hands the text to the current activity's UI thread through a TextRunnable, so reader threads
	 * can show notices without touching views themselves.
	 */
	public static void showMessageOnUi(String msg) {
		RuiKlasseApplication.getCurrentActivity().runOnUiThread(new TextRunnable(msg));
	}

	public static void setOptionCount(int optionCount) {
		SocketCommandExecutor.optionCount = optionCount;
	}

	/**
	 * Returns null for a null list or an index outside 0 to size-1, so callers looping up to a
	 * loaded count still check for null.
	 */
	public static Player getStudentAt(int i) {
		Player result = null;
		if (studentList != null) {
			if (i >= 0 && i < studentList.size()) {
				result = studentList.get(i);
			}
		}
		return result;
	}

	public static byte getOnlineStudentCount() {
		return onlineStudentCount;
	}

	public static Player[][] getSeatingChart() {
		return seatingChart;
	}

	public static void clearSeatingChart() {
		seatingChart = null;
	}

	public static List getRankingList() {
		return rankingList;
	}

	public static int getSubmittedCount() {
		return submittedCount;
	}

	public static boolean isRebroadcastEnabled() {
		return rebroadcastEnabled;
	}

	public static List getStudents() {
		return studentList;
	}

	public static List getAnswerOptionLabels() {
		return answerOptionLabels;
	}

	public static List getAnswerOptionIds() {
		return answerOptionIds;
	}

	/**
	 * Logs columns 1 to 7 of every row, then returns the shared array itself, which message 33
	 * replaces with a new array rather than changing in place.
	 */
	public static float[][] getExerciseResults() {
		if(exerciseResults!=null){
			for(int i=0;i<exerciseResults.length;i++){
				for(int j = 1; j<8; j++){
					AppLogger.logInfo("SocketClientCmdExecutor", "exercieseResults["+i+"]["+j+"]:"+exerciseResults[i][j]);
				}
			}
		}
		return exerciseResults;
	}

	/**
	 * Calls reset on every loaded player; an empty list is left as it is.
	 */
	public static void resetStudents() {
		if (studentList != null && studentList.size() > 0) {
			for (int i = 0; i < studentList.size(); i++) {
				studentList.get(i).reset();
			}
		}else{
			return;
		}
	}

	
	/**
	 * Loads the list from the seating chart of session.classId, but only when the session role is
	 * 3 and the list is empty. A null chart returns -1, while a thrown AppException is printed and
	 * the current size, possibly 0, is returned.
	 */
	public static int loadStudentCount() {
		AppLogger.logDebug("SocketClientCmdExecutor", "getStudentNum_Stu");

		if ((RuiKlasseApplication.session != null)
				&& (RuiKlasseApplication.session.role == 3)){
			synchronized (listLock) {
				if (studentList.size() == 0) {
					try {
						seatingChart = RKlasseApiImpl
								.getInstance().getSeatingChartByClassId(RuiKlasseApplication.session.classId);
						if (seatingChart == null) {
							return -1;
						}
						
						AppLogger.logInfo("SocketClientCmdExecutor", "getStudentNum_Stu " + "行:" + seatingChart.length
								+ "列:" + seatingChart[0].length);
						for (int i = 0; i < seatingChart.length; i++) {
							for (int j = 0; j < seatingChart[i].length; j++) {
								if (seatingChart[i][j] != null) {
									studentList.add(seatingChart[i][j]);
								}
							}
						}
					} catch (AppException exception) {
						exception
								.printStackTrace();
					}
				}
			}
		}
		return studentList.size();
	}

	/**
	 * Loads the list from the chart of the teacher's class key when it is empty, records success
	 * or failure in pendingCount, and returns the size. A null chart shows a notice and returns
	 * -1. Callers such as findStudentById and the loops in processMessage call it on every use,
	 * relying on it doing no work once the list has entries.
	 */
	public static int loadSeatingStudents() {
		int iteractivestuNumber = 0;
		synchronized (listLock) {
			if (studentList.size() == 0) {
				try {
					seatingChart = RKlasseApiImpl
							.getInstance().getSeatingChartByClassId(teacher.getAppKey());
					// the seating chart's load state that the seat tool reads: 1 loaded, 2 failed
					RuiKlasseApplication.pendingCount = seatingChart == null ? 2 : 1;
					if (seatingChart == null) {
						SocketCommandExecutor.showMessageOnUi(RuiKlasseApplication.getCurrentActivity()
								.getString(R.string.control_no_seatingchart));
						return -1;
					}
					AppLogger.logInfo("SocketClientCmdExecutor", "行:" + seatingChart.length 
							+ "列:" + seatingChart[0].length);
					for (int i = 0; i < seatingChart.length; i++) {
						for (int j = 0; j < seatingChart[i].length; j++) {
							if (seatingChart[i][j] != null) {
								studentList.add(seatingChart[i][j]);
							}
						}
					}
				} catch (AppException exception) {
					// An exception is recorded as a failed load, but the method still returns the
					// current size rather than -1.
					RuiKlasseApplication.pendingCount = 2;
					AppLogger.logError("SocketClientCmdExecutor","getStudentNum_T VCException " + exception);
				}
				AppLogger.logDebug("SocketClientCmdExecutor","getStudentNum_T studentlist size is " + studentList.size());
			}
			iteractivestuNumber = studentList.size();
		}
		return iteractivestuNumber;
	}
	
	/**
	 * Acts only when the comment list feature is on and the current activity has a handler; the
	 * clearing itself runs later on that handler's thread through CurrentActivityRunner.
	 */
	private void clearCommentList(){
		if (RuiKlasseApplication.commentListEnabled) {
			AppLogger.logDebug("receive Broadcast clean msg !!!!!!!   enter clearCommentList ");
			if(RuiKlasseApplication.getCurrentActivity().getHandler() != null){
				RuiKlasseApplication.getCurrentActivity().getHandler().post(
						new CurrentActivityRunner(this));
			}
		}
	}

	@Override
	public final void start() {
		AppLogger.logDebug("SocketClientCmdExecutor", "SocketClientCmdExecutor start");
		executorThread = new Thread(this, "SocketClientCmdExecutor Thread");
		AppLogger.logInfo("SocketClientCmdExecutor", "start new SocketClientCmdExecutor");
		executorThread.start();
	}

	/**
	 * A rebroadcast start (11, 113) or stop (12) whose list (u8 count, count x (u8 length, id))
	 * names this device ("Teacher" for the teacher): its screen is streamed while it is
	 * rebroadcast.
	 */
	private static void followRebroadcast(byte data[]) {
		if (data[0] != 11 && data[0] != 12 && data[0] != 113) {
			return;
		}
		// Role 2 matches the literal "Teacher"; every other role matches its own user id, ignoring
		// case.
		String myId = RuiKlasseApplication.session.role == 2 ? "Teacher" : RuiKlasseApplication.session.userId;
		try {
			ByteReader reader = new ByteReader(data);
			byte type = reader.readByte();
			int count = reader.readByte();
			for (int i = 0; i < count; i++) {
				// Each entry is a one-byte length followed by that many id bytes. A list shorter
				// than its count raises IOException, which is only logged.
				String id = new String(reader.readBytes(reader.readByte()));
				if (id.equalsIgnoreCase(myId)) {
					AppLogger.logInfo("SocketClientCmdExecutor", "rebroadcast " + type + " names this device");
					// Only the first matching entry acts: type 12 stops the screen stream, and 11
					// or 113 start it.
					if (type == 12) {
						ScreenStream.stop();
					} else {
						ScreenStream.start();
					}
					return;
				}
			}
		} catch (IOException e) {
			AppLogger.logInfo("SocketClientCmdExecutor", "read rebroadcast list IOException " + e);
		}
	}

	/**
	 * Handles the subset of types that this entry point accepts. Rebroadcast-related types go to
	 * the UI as whole packets with what 1007, type 105 clears comments, and type 117 forwards its
	 * payload with what 6001; other types are ignored. An IOException from a short packet is
	 * logged and dropped.
	 */
	public final void processStudentMessage(byte data[]) {
		ByteReader reader = new ByteReader(data);
		try {
			byte model_type = reader.readByte();
			AppLogger.logInfo("SocketClientCmdExecutor", "processStudentMsg requestType =" + model_type);
			switch (model_type) {
			case 11:
			case 12:
			case 16:
			case 52:
			case 113:
			case 118:
			case 119:
			case 120:
				// Types 16, 52, 118, 119 and 120 also pass through here, but followRebroadcast
				// returns at once for anything other than 11, 12 and 113.
				followRebroadcast(data);
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				AppLogger.logInfo("SocketClientCmdExecutor", "processStudentMsg CurrentActivity is "+ RuiKlasseApplication.getCurrentActivity().getClass().getName());
				Message.obtain(uiHandler, 1007, data).sendToTarget();
				break;
			case 105:
				clearCommentList();
				break;
			case 117:
				// Everything after the type byte is the comment payload, so a 101-byte packet
				// forwards 100 bytes.
				int commentBytes = data.length - 1;
				commentBytesReceived += commentBytes;
				byte comment_data[] = reader.readBytes(commentBytes);
				AppLogger.logDebug("SocketClientCmdExecutor", "processStudentMsg Comment broadcast !!! response comment breadcast path from server, data length : "+commentBytes);
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				Message.obtain(uiHandler, 6001, comment_data).sendToTarget();
				break;

			default:
				break;
			}

		} catch (IOException e) {
			AppLogger.logInfo("SocketClientCmdExecutor", "processStudentMsg IOException："+ e);
		}
	}

	@Override
	public final void stop() {
		AppLogger.logDebug("SocketClientCmdExecutor","SocketClientCmdExecutor stop");
		if (serverSocket != null && !serverSocket.isClosed()) {
			try {
				AppLogger.logDebug("SocketClientCmdExecutor","SocketClientCmdExecutor stop serverForS.close()");
				serverSocket.close();
				serverSocket = null;
			} catch (IOException e) {
				AppLogger.logInfo("SocketClientCmdExecutor","stop IOException serverForS.close:" + e);
			}
		}
	}

	@Override
	public final void restart() {
		// Starts again only if a thread was created before and has already finished (not alive and
		// not NEW); it does nothing before the first start() or while the old thread still runs.
		if (executorThread != null && !executorThread.isAlive() && executorThread.getState() != Thread.State.NEW) {
			executorThread = null;
			start();
		}
	}

	@Override
	public final void destroy() {
		stop();
	}

	/**
	 * Decodes one server packet by its type byte and updates the shared state. Most types then
	 * post a Message with a fixed what to the current activity's handler and return. Types 19 and
	 * 53 instead break out of the switch into the status-update block at the end. Many types also
	 * set ScreenStream.cycleFrames to 0. Unknown types are ignored, and a short packet ends in an
	 * IOException that is logged.
	 */
	public final void processMessage(byte data[]) {
		ByteReader reader = new ByteReader(data);
		try {
			byte model_type = reader.readByte();
			AppLogger.logInfo("SocketClientCmdExecutor", "msg type is " + model_type);
			// any message but the exit one shows that the interactive server is there
			if (model_type != 68) {
				RuiKlasseApplication.serverConnected = true;
			}
			switch (model_type) {
			case 11:
			case 12:
			case 113:
			case 118:
			case 119:
			case 120:
				followRebroadcast(data);
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				AppLogger.logInfo("SocketClientCmdExecutor", "processMsg CurrentActivity is "+ RuiKlasseApplication.getCurrentActivity().getClass().getName());
				Message.obtain(uiHandler, 1007, data).sendToTarget();
				return;
			case 18: {
				// Result 0 sets isReloading and 1 clears it; any other value leaves it unchanged,
				// but the reply is still marked as received and the UI is told.
				byte loginresult = reader.readByte();
				if (loginresult == 0) {
					RuiKlasseApplication.isReloading = true;
					AppLogger.logInfo("SocketClientCmdExecutor", "您已经成功登陆");
				} else if (loginresult == 1) {
					RuiKlasseApplication.isReloading = false;
					AppLogger.logInfo("SocketClientCmdExecutor", "已有老师登陆");
				}
				RuiKlasseApplication.loginReplyReceived = true;
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				AppLogger.logInfo("SocketClientCmdExecutor", "CurrentActivity is "+ RuiKlasseApplication.getCurrentActivity().getClass().getName());
				Message.obtain(uiHandler, 7001).sendToTarget();
				return;
			}
			case 19:
				// the student status update is read after the switch
				break;
			case 21:
				AppLogger.logInfo("SocketClientCmdExecutor", "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u6536\u5230server\u7aef\u547d\u4ee4\u786e\u8ba4\u6d88\u606f\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
				return;
			case 24:
				// Without wifi, the whole packet is ignored, so neither the counter nor the hidden
				// flags change.
				if (RuiKlasseApplication.hasWifi) {
					ScreenStream.cycleFrames = 0;
					AppLogger.logInfo("SocketClientCmdExecutor", "\u6536\u5230\u7ec3\u4e60\u63d0\u4ea4\u6d88\u606f ");
					byte studentCounts = reader.readByte();
					// Holding the PacketStore class lock keeps the id list and the counter
					// consistent for anyone reading PacketStore.messages under the same lock.
					synchronized (PacketStore.class) {
						for (int t = 0; t < studentCounts; t++) {
							// One increment per id read, so the counter becomes the local total
							// that later result messages are checked against.
							submittedCount++;
							byte idLength = reader.readByte();
							String studentID = new String(reader.readBytes(idLength));
							PacketStore.messages.add(studentID);
							Player submitter = findStudentById(studentID);
							if (submitter != null) {
								submitter.setHidden(true);
							}
							AppLogger.logInfo("SocketClientCmdExecutor", "\u6807\u6ce8\u5b66\u751f\u7ec3\u4e60\u5df2\u7ecf\u63d0\u4ea4\uff1a " + studentID);
						}
						uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
						Message.obtain(uiHandler, 1006).sendToTarget();
						return;
					}
				}
				return;
			case 25: {
				ScreenStream.cycleFrames = 0;
				AppLogger.logInfo("SocketClientCmdExecutor", "##################MessageConstants.EXERCISE_RESULTS_FOR_NEW_PRACTISE");
				reader.readUnsignedShort();
				reader.readByte();
				// The count is kept as a float so that the divisions below give fractions instead
				// of integer results.
				float submitCount = reader.readUnsignedShort();
				if (submitCount == 0.0F) {
					AppLogger.logInfo("SocketClientCmdExecutor", "submitStudentNum is 0,error,break;");
					uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
					AppLogger.logInfo("SocketClientCmdExecutor", "CurrentActivity is "+ RuiKlasseApplication.getCurrentActivity().getClass().getName());
					Message.obtain(uiHandler, 8002, null).sendToTarget();
					return;
				}
				// If the server's count differs from the local one, the difference is shown on
				// screen and the server's value replaces the local count.
				if (submitCount != submittedCount) {
					showMessageOnUi(RuiKlasseApplication.getCurrentActivity().getString(R.string.practice_statistics_error_upper)
							+ submittedCount
							+ RuiKlasseApplication.getCurrentActivity().getString(R.string.practice_statistics_error_middle)
							+ submitCount
							+ RuiKlasseApplication.getCurrentActivity().getString(R.string.practice_statistics_error_lower));
					submittedCount = (int) submitCount;
				}
				float exerciseResult[] = new float[8];
				exerciseResult[0] = reader.readByte();
				if (exerciseResult[0] != 0.0F) {
					for (int t = 1; t < 8; t++) {
						// Each of the 7 option counts becomes a share of submitters; for example,
						// 12 of 30 gives 0.4. When the flag in slot 0 is 0, slots 1 to 7 stay 0
						// and no further bytes are read.
						exerciseResult[t] = reader.readByte() / submitCount;
						AppLogger.logInfo("SocketClientCmdExecutor", "ResultOfThisExe[" + t + "]:" + exerciseResult[t]);
					}
				}
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				AppLogger.logInfo("SocketClientCmdExecutor", "CurrentActivity is "+ RuiKlasseApplication.getCurrentActivity().getClass().getName());
				Message.obtain(uiHandler, 8002, exerciseResult).sendToTarget();
				refreshOk = true;
				return;
			}
			case 33: {
				AppLogger.logInfo("SocketClientCmdExecutor", "##################MessageConstants.EXERCISE_RESULTS");
				ScreenStream.cycleFrames = 0;
				// Same check against the local counter as for message 25, but here the mismatch is
				// also written to the log.
				float submitCount = reader.readUnsignedShort();
				if (submitCount != submittedCount) {
					showMessageOnUi(RuiKlasseApplication.getCurrentActivity().getString(R.string.practice_statistics_error_upper)
							+ submittedCount
							+ RuiKlasseApplication.getCurrentActivity().getString(R.string.practice_statistics_error_middle)
							+ submitCount
							+ RuiKlasseApplication.getCurrentActivity().getString(R.string.practice_statistics_error_lower));
					AppLogger.logInfo("SocketClientCmdExecutor",
							RuiKlasseApplication.getCurrentActivity().getString(R.string.practice_statistics_error_upper)
							+ submittedCount
							+ RuiKlasseApplication.getCurrentActivity().getString(R.string.practice_statistics_error_middle)
							+ submitCount
							+ RuiKlasseApplication.getCurrentActivity().getString(R.string.practice_statistics_error_lower));
					submittedCount = (int) submitCount;
				}
				int exerciseCount = reader.readUnsignedShort();
				// The new array replaces the old one completely, so rows from an earlier exercise
				// never remain.
				exerciseResults = new float[exerciseCount][8];
				for (int t = 0; t < exerciseResults.length; t++) {
					for (int o = 0; o < exerciseResults[t].length; o++) {
						exerciseResults[t][o] = 0.0F;
					}
				}
				for (int t = 0; t < exerciseCount; t++) {
					byte answered = reader.readByte();
					exerciseResults[t][0] = answered;
					if (answered != 0) {
						for (int o = 1; o < 8; o++) {
							// Here the share is scaled to a percentage; for example, 12 of 30
							// gives 40.0, unlike message 25, which gives 0.4.
							exerciseResults[t][o] = reader.readByte() * 100 / submitCount;
							AppLogger.logInfo("SocketClientCmdExecutor", "exercieseResults[" + t + "][" + o + "]:" + exerciseResults[t][o]);
						}
					}
				}
				refreshOk = true;
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				AppLogger.logInfo("SocketClientCmdExecutor", "CurrentActivity is "+ RuiKlasseApplication.getCurrentActivity().getClass().getName());
				Message.obtain(uiHandler, 3005).sendToTarget();
				AppLogger.logInfo("SocketClientCmdExecutor", "set refreshOK as true");
				return;
			}
			case 37: {
				ScreenStream.cycleFrames = 0;
				// An unsigned-short count, followed by that many length-prefixed labels, which
				// replace any earlier list.
				int optionTotal = reader.readUnsignedShort();
				answerOptionLabels = new ArrayList();
				for (int t = 0; t < optionTotal; t++) {
					byte labelLength = reader.readByte();
					String answerOptionLabel = new String(reader.readBytes(labelLength));
					answerOptionLabels.add(answerOptionLabel);
				}
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				AppLogger.logInfo("SocketClientCmdExecutor", "CurrentActivity is "+ RuiKlasseApplication.getCurrentActivity().getClass().getName());
				Message.obtain(uiHandler, 3006).sendToTarget();
				return;
			}
			case 39: {
				AppLogger.logInfo("SocketClientCmdExecutor", "EXERCISE_RESULT_OF_THIS_SUTDENT");
				AppLogger.logInfo("SocketClientCmdExecutor", "tester keguan 2222222222222");
				ScreenStream.cycleFrames = 0;
				int exerciseResultCounts = reader.readUnsignedShort();
				AppLogger.logInfo("SocketClientCmdExecutor", "exeNum is " + exerciseResultCounts);
				// The count is followed by exactly that many result bytes for this student;
				// getStudentResult reads them by index.
				studentExerciseResults = new byte[exerciseResultCounts];
				studentExerciseResults = reader.readBytes(exerciseResultCounts);
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				AppLogger.logInfo("SocketClientCmdExecutor", "set ShowStudentResult as true");
				AppLogger.logInfo("SocketClientCmdExecutor", "CurrentActivity is "+ RuiKlasseApplication.getCurrentActivity().getClass().getName());
				Message.obtain(uiHandler, 3008).sendToTarget();
				return;
			}
			case 40: {
				ScreenStream.cycleFrames = 0;
				// Each entry is a length-prefixed id followed by an unsigned-short score.
				int rankCount = reader.readUnsignedShort();
				rankingList = new ArrayList();

				for (int t = 0; t < rankCount; t++) {
					Map map = new HashMap();
					byte idLength = reader.readByte();
					Player dbStudent = findStudentById(new String(
							reader.readBytes(idLength)));
					int score = reader.readUnsignedShort();
					// The score is read before this check, so skipping an unknown id keeps the
					// reader aligned with the next entry.
					if (dbStudent == null) {
						continue;
					}
					String studentName = new String(dbStudent.getKey());
					
					// Position is the entry's index in the packet plus one, so a skipped entry
					// leaves a gap; if the second id is unknown, the third student still shows
					// position 3.
					map.put("StudentPosition", t + 1);
					map.put("StudentName", studentName);
					map.put("StudentId", new String(dbStudent.getName()));
					map.put("StudentScore", score);
					AppLogger.logInfo("SocketClientCmdExecutor", "StudentName is "+ studentName + ",StudentScore is "+ score);
					rankingList.add(map);
				}

				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				AppLogger.logInfo("SocketClientCmdExecutor", "CurrentActivity is "+ RuiKlasseApplication.getCurrentActivity().getClass().getName());
				Message.obtain(uiHandler, 3009).sendToTarget();
				return;
			}
			case 44: {
				AppLogger.logInfo("SocketClientCmdExecutor", "MSG_STUDENT_INFO_OF_THIS_TREASURE");
				ScreenStream.cycleFrames = 0;
				byte correctCount = reader.readByte();
				// Builds "ids of correct;ids of wrong", each part comma-separated with the
				// trailing comma removed; for example, A and B correct with C wrong gives "A,B;C",
				// and no ids at all gives ";".
				String correctStudentsId = "";
				String wrongStudentsId = "";
				for (int t = 0; t < correctCount; t++) {
					byte idLength = reader.readByte();
					String studentId = new String(reader.readBytes(idLength));
					correctStudentsId += studentId + ",";
				}
				if ((correctStudentsId != null) && (correctStudentsId.length() > 0)) {
					correctStudentsId = correctStudentsId.substring(0, correctStudentsId.length() - 1);
				}

				byte wrongCount = reader.readByte();
				for (int t = 0; t < wrongCount; t++) {
					byte idLength = reader.readByte();
					String studentId = new String(reader.readBytes(idLength));
					wrongStudentsId += studentId + ",";
				}
				if ((wrongStudentsId != null) && (wrongStudentsId.length() > 0)) {
					wrongStudentsId = wrongStudentsId.substring(0, wrongStudentsId.length() - 1);
				}
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				String students = correctStudentsId + ";" +
									wrongStudentsId;
				AppLogger.logDebug("SocketClientCmdExecutor", "right&wrong ID = "+students);
				Message.obtain(uiHandler, 6201, students).sendToTarget();
				return;
			}
			case 50: {
				ScreenStream.cycleFrames = 0;
				byte studentCounts = reader.readByte();
				// Appends ids under the shared answers lock; the list itself must have been
				// created elsewhere before this message arrives.
				synchronized (RuiKlasseApplication.studentAnswersLock) {
					for (int t = 0; t < studentCounts; t++) {
						byte idLength = reader.readByte();
						String studentID = new String(reader.readBytes(idLength));
						AppLogger.logInfo("AD_RECEIVE_STUDENT_ANSWER", studentID);
						studentAnswers.add(studentID);
					}
					return;
				}
			}
			case 53:
				AppLogger.logDebug("SocketClientCmdExecutor", "receive STUDENT_INFO_INITIAL,set all students UpdateNum as 0");
				// Resetting every stored update number to 0 lets the status update that follows
				// apply to every student, whatever numbers they held before.
				for (int t = 0; t < loadSeatingStudents(); t++) {
					Player player = getStudentAt(t);
					if (player != null) {
						player.setLives(0);
					}
				}
				// The initial info has arrived, so the repeating inquiry timer is cancelled and
				// cleared.
				if (DatagramCmdExecutor.inquiryTimer != null) {
					AppLogger.logDebug("DatagramCmdExecutortester", "receive STUDENT_INFO_INITIAL,cancel inquiryStudentInitialInfo timer");
					DatagramCmdExecutor.inquiryTimer.cancel();
					DatagramCmdExecutor.inquiryTimer = null;
				}
				// the student status update is read after the switch
				break;
			case 57: {
				AppLogger.logInfo("SocketClientCmdExecutor", "RECEIVE_EXERCISE_STATISTICAL_RESULTS");
				ScreenStream.cycleFrames = 0;
				int submitCount = reader.readUnsignedShort();
				if (submitCount != submittedCount) {
					showMessageOnUi(RuiKlasseApplication.getCurrentActivity().getString(R.string.practice_statistics_error_upper)
							+ submittedCount
							+ RuiKlasseApplication.getCurrentActivity().getString(R.string.practice_statistics_error_middle)
							+ submitCount
							+ RuiKlasseApplication.getCurrentActivity().getString(R.string.practice_statistics_error_lower));
					AppLogger.logInfo("SocketClientCmdExecutor",
							RuiKlasseApplication.getCurrentActivity().getString(R.string.practice_statistics_error_upper)
							+ submittedCount
							+ RuiKlasseApplication.getCurrentActivity().getString(R.string.practice_statistics_error_middle)
							+ submitCount
							+ RuiKlasseApplication.getCurrentActivity().getString(R.string.practice_statistics_error_lower));
					submittedCount = submitCount;
				}
				// The score array is read and replaced only when someone has submitted; with a
				// count of 0, the previous scores stay.
				if (submitCount > 0) {
					int scoreCount = reader.readUnsignedShort();
					statisticsScores = new int[scoreCount];
					for (int t = 0; t < scoreCount; t++) {
						statisticsScores[t] = reader.readByte();
					}
				}
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				AppLogger.logInfo("SocketClientCmdExecutor", "CurrentActivity is "+ RuiKlasseApplication.getCurrentActivity().getClass().getName());
				Message.obtain(uiHandler, 5001).sendToTarget();
				return;
			}
			case 58: {
				AppLogger.logInfo("SocketClientCmdExecutor", "MSG_TREASURE_RESULT_OF_THIS_STUDNET");
				ScreenStream.cycleFrames = 0;
				byte idLength = reader.readByte();
				String studentId=new String(reader.readBytes(idLength));
				byte len = reader.readByte();
				// The posted text is "studentId;r1,r2,…"; for example, bytes 1, 0, 1 give
				// "S1;1,0,1".
				int[] ints = new int[len];
				String result = "";
				for (int t = 0; t < len; t++) {
					ints[t] = reader.readByte();
					result += ints[t] + ",";
				}
				if ((result != null) && (result.length() > 0)) {
					result = result.substring(0, result.length() - 1);
				}
			
				AppLogger.logInfo("SocketClientCmdExecutor", "student id = "+studentId +" result = "+result);
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				Message.obtain(uiHandler, 6202, studentId+";"+result).sendToTarget();
				return;
			}
			case 59: {
				AppLogger.logInfo("SocketClientCmdExecutor", "MSG_CORRECT_RATE_OF_THIS_TREASURE");
				ScreenStream.cycleFrames = 0;
				// A zero submit count sends 8002 with null, the same signal as the empty case of
				// message 25.
				byte submitCount = reader.readByte();
				if (submitCount == 0) {
					AppLogger.logInfo("SocketClientCmdExecutor", "MSG_CORRECT_RATE_OF_THIS_TREASURE  submitCount == 0");
					uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
					Message.obtain(uiHandler, 8002, null).sendToTarget();
					return;
				}
				float treasureResults[] = new float[8];
				treasureResults[0] = reader.readByte();
				if (treasureResults[0] != 0) {
					for (int t = 1; t < 8; t++) {
						// Like message 25, each option count is divided by the submit count to
						// give a fraction, not a percentage.
						treasureResults[t] = (float) reader.readByte() / submitCount;
						AppLogger.logInfo("SocketClientCmdExecutor", "ResultOfThisTreasure[" + t + "]:"+ treasureResults[t]);
					}
				}
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				AppLogger.logInfo("SocketClientCmdExecutor", "CurrentActivity is "+ RuiKlasseApplication.getCurrentActivity().getClass().getName());
				Message.obtain(uiHandler, 8002, treasureResults).sendToTarget();
				return;
			}
			case 62: {
				ScreenStream.cycleFrames = 0;
				int rankCount = reader.readUnsignedShort();
				rankingList = new ArrayList();
				for (int t = 0; t < rankCount; t++) {
					Map map = new HashMap();
					byte idLength = reader.readByte();
					String studentID = new String(reader.readBytes(idLength));
					// the score follows every id, known or not
					int score = reader.readUnsignedShort();
					if (studentID.length() > 0) {
						Player dbStudent = findStudentById(studentID);
						if (dbStudent != null) {
							String studentName = new String(dbStudent.getKey());
							map.put("StudentPosition", t + 1);
							map.put("StudentName", studentName);
							map.put("StudentId", new String(dbStudent.getName()));
							map.put("StudentScore", score);
							AppLogger.logInfo("SocketClientCmdExecutor", "StudentName is "+ studentName + ",StudentScore is "+ score);
							rankingList.add(map);
						}
					}
				}
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				Message.obtain(uiHandler, 6203).sendToTarget();
				return;
			}
			case 63: {
				AppLogger.logInfo("SocketClientCmdExecutor", "MSG_CORRECT_RATE_OF_ALL_TREASURES");
				ScreenStream.cycleFrames = 0;
				byte treasureCount = reader.readByte();
				// One row per item, with two signed bytes each, posted as int[count][2].
				int[][] effectivenesses = new int[treasureCount][2];
				for (int t = 0; t < treasureCount; t++) {
					for (int o = 0; o < 2; o++) {
						effectivenesses[t][o] = reader.readByte();
					}
				}
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				Message.obtain(uiHandler, 6204, effectivenesses).sendToTarget();
				return;
			}
			case 68:
				AppLogger.logInfo("SocketClientCmdExecutor", "receive MessageConstants.MSG_INTERACTIVESERVER_EXIT");
				// The server has left, so every loaded student is marked with kind 2 and level 0,
				// and update number 0 lets the next status update apply again. The previous kind
				// and level are kept on each player.
				RuiKlasseApplication.serverConnected = false;
				for (int i = 0; i < loadSeatingStudents(); i++) {
					Player player = getStudentAt(i);
					if (player != null) {
						player.setLives(0);
						player.setPreviousKind(player.getKind());
						player.setPreviousLevel(player.getLevel());
						player.setKind((byte) 2);
						AppLogger.logInfo("SocketClientCmdExecutor", "@@@@@@@@@@@@@@@@@@@@set student " + player.getName() + " status as " + (int) player.getKind());
						player.setLevel((byte) 0);
					}
				}
				// Clears the teacher's bookmark list and mode along with the students.
				teacher.setBookmarks((List) null);
				teacher.setMode((byte) 0);
				return;
			case 73: {
				// A fixed 9-byte lesson id, then question id, title and comment id, each with a
				// one-byte length.
				String interactiveServerLessonId = new String(reader.readBytes(9));
				byte length = reader.readByte();
				String interactiveServerQuestionId = new String(reader.readBytes(length));
				length = reader.readByte();
				String interactiveServerQuestionTitle = new String(reader.readBytes(length));
				length = reader.readByte();
				String interactiveServerCommentId = new String(reader.readBytes(length));
				AppLogger.logInfo("SocketClientCmdExecutor",
						"MSG_CREATE_ACTIVITY_ON_INTERACTIVESERVER lessonId is " + interactiveServerLessonId + ",activityId is " + interactiveServerQuestionId + ",activityName is "
								+ interactiveServerQuestionTitle + ",commentId is "
								+ interactiveServerCommentId);
				// The new question is added to the local lesson with the title as both label and
				// subtitle; the UI then gets the question id and comment id.
				LessonShortcut lessonShortcut = new LessonShortcut();
				lessonShortcut.subtitle = interactiveServerQuestionTitle;
				lessonShortcut.label = interactiveServerQuestionTitle;
				lessonShortcut.level = 1;
				lessonShortcut.position = 3;
				lessonShortcut.key = interactiveServerQuestionId;
				LocalDataManager.getInstance().addQuestionToLesson(interactiveServerLessonId, lessonShortcut);
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				AppLogger.logInfo("SocketClientCmdExecutor", "CurrentActivity is "+ RuiKlasseApplication.getCurrentActivity().getClass().getName());
				Message.obtain(uiHandler, 1008, new String[] { interactiveServerQuestionId,interactiveServerCommentId }).sendToTarget();
				return;
			}
			case 79: {
				ScreenStream.cycleFrames = 0;
				byte idLength = reader.readByte();
				String studentID = new String(reader.readBytes(idLength));
				byte groupNum = reader.readByte();
				Player groupStudent = findStudentById(studentID);
				// Unknown students are logged and nothing is posted.
				if (groupStudent == null) {
					AppLogger.logInfo("SocketClientCmdExecutor", "MSG_SEND_GROUP_INFO_TO_TEACHER no student " + studentID);
					return;
				}
				Map map = new HashMap();
				map.put("stuName", groupStudent.getKey());
				map.put("groupNum", (int) groupNum);
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				AppLogger.logInfo("SocketClientCmdExecutor", "MSG_SEND_GROUP_INFO_TO_TEACHER CurrentActivity is "
						+ RuiKlasseApplication.getCurrentActivity().getClass().getName());
				AppLogger.logInfo("SocketClientCmdExecutor", "MSG_SEND_GROUP_INFO_TO_TEACHER stuName is "
						+ groupStudent.getKey() + " groupNum is " + (int) groupNum);
				Message.obtain(uiHandler, 10010, map).sendToTarget();
				return;
			}
			case 88:
				onlineStudentCount = reader.readByte();
				AppLogger.logInfo("SocketClientCmdExecutor", "now studentsOnlineNum is " + (int) onlineStudentCount);
				return;
			case 92: {
				int answerCount = reader.readUnsignedShort();
				// Entries are matched to studentList by position, not by id. An entry is read
				// (score byte, unsigned-int time, lock flag) only while t is below the list size.
				int studentList_length = SocketCommandExecutor.studentList.size();
				Player dbStudent;
				for (int t=0; t < answerCount;t++) {
					if(t<studentList_length){
						dbStudent = SocketCommandExecutor.studentList.get(t);
						dbStudent.setScore((int)reader.readByte());
						dbStudent.setTime(reader.readUnsignedInt());
						if(reader.readByte()==1){
							dbStudent.setLocked(true);
						}else{
							dbStudent.setLocked(false);
						}
					}
				}
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				AppLogger.logInfo("SocketClientCmdExecutor", "CurrentActivity is "+ RuiKlasseApplication.getCurrentActivity().getClass().getName());
				Message.obtain(uiHandler, 6100).sendToTarget();
				return;
			}
			case 100: {
				byte tabPosition = reader.readByte();
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				AppLogger.logInfo("SocketClientCmdExecutor", "CurrentActivity is "+ RuiKlasseApplication.getCurrentActivity().getClass().getName());
				Message.obtain(uiHandler, 5002, Integer.valueOf(tabPosition)).sendToTarget();
				return;
			}
			case 104: {
				ScreenStream.cycleFrames = 0;
				byte codeData[] = reader.readBytes(reader.readByte());
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				AppLogger.logInfo("SocketClientCmdExecutor", "CurrentActivity is "+ RuiKlasseApplication.getCurrentActivity().getClass().getName());
				Message.obtain(uiHandler, 900002, codeData).sendToTarget();
				return;
			}
			case 105:
				clearCommentList();
				ScreenStream.cycleFrames = 0;
				return;
			case 112: {
				HashMap smap = new HashMap();
				byte count = reader.readByte();
				byte maxCheckedCount = reader.readByte();
				smap.put("optionCount", (int) count);
				smap.put("maxCheckedCount", (int) maxCheckedCount);
				byte idLength = reader.readByte();
				// The vote id and image url are present only when the id length is positive;
				// otherwise, the map holds only the two counts.
				if (idLength > 0) {
					smap.put("voteId", new String(reader.readBytes(idLength)));
					byte urlLength = reader.readByte();
					smap.put("imageUrl", new String(reader.readBytes(urlLength)));
				}
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				Message.obtain(uiHandler, 3011, smap).sendToTarget();
				return;
			}
			case 114: {
				// Any running rebroadcast is stopped before the named device is marked.
				ControlApiImpl.getInstance().stopCurrentRebroadcast();
				byte directoryTextLength = reader.readByte();
				String name = new String(reader.readBytes(directoryTextLength));
				// The literal "Teacher" marks the teacher settings; any other name marks the
				// matching player, if one exists, and the name is stored as the teacher's note
				// either way.
				if (name.equalsIgnoreCase("Teacher")) {
					teacher.setVibrate(true);
				} else {
					Player pendingStudent = SocketCommandExecutor.findStudentById(name);   
					if (pendingStudent != null) {
						pendingStudent.setWon(true);
					}
				}
				teacher.setNote(name);
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				AppLogger.logInfo("SocketClientCmdExecutor", "processMsg CurrentActivity is "+ RuiKlasseApplication.getCurrentActivity().getClass().getName());
				Message.obtain(uiHandler, 5003, data).sendToTarget();
				return;
			}
			case 115:
				ControlApiImpl.getInstance().stopCurrentRebroadcast();
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				AppLogger.logInfo("SocketClientCmdExecutor", "processMsg CurrentActivity is "+ RuiKlasseApplication.getCurrentActivity().getClass().getName());
				Message.obtain(uiHandler, 5004, data).sendToTarget();
				return;
			case 116: {
				ScreenStream.cycleFrames = 0;
				// A one-byte length and that many bytes, posted with the same what as message 104.
				byte data_1[] = reader.readBytes(reader.readByte());
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				AppLogger.logInfo("SocketClientCmdExecutor", "CurrentActivity is "+ RuiKlasseApplication.getCurrentActivity().getClass().getName());
				Message.obtain(uiHandler, 900002, data_1).sendToTarget();
				return;
			}
			case 117: {
				ScreenStream.cycleFrames = 0;
				int commentBytes = data.length - 1;
				commentBytesReceived += commentBytes;
				byte comment_data[] = reader.readBytes(commentBytes);
				AppLogger.logDebug("SocketClientCmdExecutor", "processMsg Comment broadcast !!! response comment breadcast path from server, data length : "+commentBytes);
				uiHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
				Message.obtain(uiHandler, 6001, comment_data).sendToTarget();
				return;
			}
			case 121: {
				// Two signed-byte coordinates and an unsigned-short action are passed to the
				// current activity as a simulated touch.
				byte x = reader.readByte();
				byte y = reader.readByte();
				int action = reader.readUnsignedShort();
				RuiKlasseApplication.getCurrentActivity().sendSimulatedTouch(x, y, action);
				AppLogger.logInfo("SocketClientCmdExecutor", "MSG_DELIVER_CMD_TO_TABLET x is " + (int) x + ",y is " + (int) y + ",action is " + action);
				return;
			}
			default:
				return;
			}

			// Only types 19 and 53 reach this point. The body is an int update number, a count,
			// and per student a length-prefixed id, a length-prefixed name, a status byte and a
			// level byte.
			ScreenStream.cycleFrames = 0;
			synchronized (statusLock) {
				statusUpdateNum = reader.readInt();
				AppLogger.logInfo("SocketClientCmdExecutor", "statusUpdateNum is " + statusUpdateNum);
				byte studentCounts = reader.readByte();
				for (int t = 0; t < studentCounts; t++) {
					byte directoryTextLength = reader.readByte();
					String studentID = new String(reader.readBytes(directoryTextLength));
					byte length = reader.readByte();
					String studentName = new String(reader.readBytes(length));
					byte status = reader.readByte();
					byte level = reader.readByte();
					Player findStudentInfo = findStudentById(studentID);
					if (findStudentInfo == null) {
						AppLogger.logDebug("SocketClientCmdExecutor", "there is no this student,id is "
										+ studentID + "studentName is " + studentName + ",studentlist size is " + studentList.size());
					} else if (statusUpdateNum > findStudentInfo.getLives()) {
						AppLogger.logInfo("SocketClientCmdExecutor", "findStudentInfo.getUpdateNum() is "
										+ findStudentInfo.getLives() + ",less than "
										+ statusUpdateNum);
						findStudentInfo.setLives(statusUpdateNum);
						findStudentInfo.setPreviousKind(findStudentInfo.getKind());
						findStudentInfo.setPreviousLevel(findStudentInfo.getLevel());
						findStudentInfo.setKind(status);
						AppLogger.logInfo("SocketClientCmdExecutor", "@@@@@@@@@@@@@@@@@@@@set student "
								+ findStudentInfo.getName() + " status as " + (int) findStudentInfo.getKind());
						findStudentInfo.setLevel(level);
						// When a student's level drops to 0, the Tag built from that id is removed
						// from the teacher's bookmarks.
						if (level == 0 && teacher.getBookmarks() != null && teacher.getBookmarks().contains(new Tag(studentID))) {
							AppLogger.logInfo("SocketClientCmdExecutor", "remove studentID in RebroadcastStudentIDList");
							teacher.getBookmarks().remove(new Tag(studentID));
							for (int t2 = 0; t2 < teacher.getBookmarks().size(); t2++) {
							}
						}
					} else {
						AppLogger.logInfo("SocketClientCmdExecutor", "findStudentInfo.getUpdateNum() is "
										+ findStudentInfo.getLives() + ",larger than "
										+ statusUpdateNum);
						AppLogger.logInfo("SocketClientCmdExecutor", "!!!ignore the update this time!!!!");
					}
				}
				return;
			}

		 } catch (IOException e) {
		 AppLogger.logInfo("SocketClientCmdExecutor", "processMsg IOException："+ e);
		 }
	}

	@Override
	public final void onNetworkEnabled() {
		AppLogger.logDebug("SocketClientCmdExecutor","SocketClientCmdExecutor onNetworkEnabled");
		if (executorThread != null) {
			if (!this.executorThread.isAlive()&& this.executorThread.getState() != Thread.State.NEW) {
				executorThread = null;
				start();
			}
		}
	}

	@Override
	public final void onNetworkDisabled() {
		AppLogger.logDebug("SocketClientCmdExecutor","SocketClientCmdExecutor onNetworkDisabled");
		stop();
	}

	@Override
	public final void run() {
		try {
			// Binds port 54336 on all local addresses. If the port is busy, a notice is shown and
			// the thread ends with serverSocket left null.
			serverSocket = new ServerSocket(54336);
		} catch (IOException e) {
			showMessageOnUi("Port:54336" + RuiKlasseApplication.getCurrentActivity()
					.getString(R.string.control_port_can_not_be_used));
			AppLogger.logInfo("SocketClientCmdExecutor", "Port54336 can not be used:" + e);
			return;
		}
		while (true) {
			Socket clientSocket = null;

			AppLogger.logInfo("SocketClientCmdExecutor", "ServerSocket:Try to accept new client from server\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
			try {
				clientSocket = serverSocket.accept();

				AppLogger.logInfo("SocketClientCmdExecutor", "Successfully accept a client from serverForS!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

				// Each connection is read on its own SocketReaderThread, so a slow sender does not
				// hold up the next accept.
				new SocketReaderThread(this, clientSocket).start();
			} catch (SocketException sex) {
				AppLogger.logWarn("SocketClientCmdExecutor","socket error, maybe the socket is closed");
				break;

			} catch (IOException e) {
				AppLogger.logWarn("SocketClientCmdExecutor","IOException when trying to accept from serverForS" + e);
			}
		}
	}
}
