/*
 * Messages are dispatched by their what code. Code 1001 carries a UDP packet whose header is
 * checked against the session class and whose command byte picks a reaction; the other codes
 * handle question loading, errors, score refreshes and rankings. State is shared through activity
 * fields and static helpers on TreasureStudentActivity. A forced submit starts
 * NotifyClassPracticeCompleteThread and a one-second SubmitQueueWatcher, which later posts
 * ForceSubmitFinishRunnable to show results. A successful load starts an
 * InteractiveServerSubmitThread, and a failed load retries through HomeworkFetchThread while
 * retryCount allows.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.io.ByteReader;
import com.zenlabex.android.ruiklasse.model.entity.Rank;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Handles interactive-server and homework messages for
 * {@link TreasureStudentActivity}.
 */
public final  class StudentMessageHandler extends BaseHandler {

	final TreasureStudentActivity activity;

	public StudentMessageHandler(final TreasureStudentActivity task) {
		this.activity = task;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1001: // receive a command from interactive server
			// The loading dialog is dismissed for every packet, including ones later dropped for a
			// wrong class.
			activity.dismissLoadingDialog();
			// Header fields are read in order: an unsigned short that is skipped, a 9-byte class
			// id, the command byte, one skipped byte, a checksum flag and, when that flag is
			// nonzero, an int. Command-specific bytes follow.
			final DatagramPacket dp = (DatagramPacket) msg.obj;
			byte[] data = dp.getData();
			final ByteReader reader = new ByteReader(data);
			try {

				reader.readUnsignedShort();
				// The class id bytes are decoded with the platform default charset. A packet for
				// another class is logged, and break leaves the outer switch case.
				final String classId = new String(reader.readBytes(9));
				if (!RuiKlasseApplication.session.classId.equals(classId)) {
					AppLogger.logInfo(TreasureStudentActivity.TAG, "parseCmdPacket classId is "
							+ classId);
					AppLogger.logInfo(TreasureStudentActivity.TAG,
							"parseCmdPacket user.classId is " + RuiKlasseApplication.session.classId);
					break;
				}
				final byte cmd = reader.readByte();
				reader.readByte();
				final byte hasChecksum = reader.readByte();
				if (hasChecksum != 0) {
					reader.readInt();
				}
				AppLogger.logInfo(TreasureStudentActivity.TAG,
						"receive a msg from interactive server ... cmd = "
								+ cmd);
				switch (cmd) {
				case 10:
					TreasureStudentActivity.markSubmitted(activity);
					TreasureStudentActivity.clearAwaitingSubmit(activity);
					TreasureStudentActivity.clearMediaPlayer(activity);
					TreasureStudentActivity.clearNotifyPending(activity);
					activity.timeLimitText.setText("");
					// The timer is cancelled before its field is cleared; clearing first would
					// lose the only reference to the running countdown.
					if (activity.countdownTimer != null) {
						activity.countdownTimer.cancel();
						TreasureStudentActivity.clearCountdownTimer(activity);
					}
					TreasureStudentActivity.lockCurrentQuestion(activity);
					activity.contentWebView.setVisibility(View.INVISIBLE);
					activity.questionContentLayout.setVisibility(View.INVISIBLE);
					activity.palettePanelLayout.setVisibility(View.INVISIBLE);
					TreasureStudentActivity.generateOpenBoxSuccScoreBoard(activity, activity.currentIndex);
					break;
				case 43:
					try {
						// Two signed bytes follow the header. The first is kept in
						// interactiveSubmittedIndex so a later ranking message, 6205, redraws the
						// board for the same treasure.
						final byte submitedTreasureIndex = reader.readByte();
						final byte treasureOrder = reader.readByte();
						AppLogger
								.logDebug(
										TreasureStudentActivity.TAG,
										"MSG_TREASURE_TELL_STUDENT_SUBMIT_RESULT submitedTreasureIndex "
												+ submitedTreasureIndex
												+ " treasureOrder "
												+ treasureOrder);
						activity.interactiveSubmittedIndex = submitedTreasureIndex;
						TreasureStudentActivity.generateOpenBoxSuccScoreBoard(activity, submitedTreasureIndex);
					} catch (IOException e) {
						// If the packet is too short for the two bytes, the error is printed and
						// no state changes.
						e.printStackTrace();
					}
					break;
				case 67:
					AppLogger
							.logInfo(
									TreasureStudentActivity.TAG,
									"receive MessageConstants.MSG_FORCE_STUDENTS_TO_SUBMIT_EXERCISE");
					AppLogger
							.logDebug(
									TreasureStudentActivity.TAG,
									"shaodan forceSubmitPaperToTeacher 00000000000000 submitFlag ");
					// Ignored once submitted, when displayMode is not 1, or after finishRequested
					// is set. Break leaves only the inner switch, and the outer case then ends.
					if (activity.submitted || activity.displayMode != 1
							|| activity.finishRequested)
						break;
					AppLogger
							.logInfo(
									TreasureStudentActivity.TAG,
									"receive MessageConstants.MSG_FORCE_STUDENTS_TO_SUBMIT_EXERCISE hide treasure_anim_layout");
					activity.animLayout.setVisibility(View.GONE);
					TreasureStudentActivity.setForceSubmitLock(activity);
					activity.submitState = 3;
					TreasureStudentActivity.setAutoSubmit(activity);
					TreasureStudentActivity.generateOpenBoxSuccScoreBoard(activity, activity.currentIndex);
					// No page exists yet when no box was opened.
					if (activity.contentWebView != null)
						activity.contentWebView.setEnabled(false);
					activity.timeLimitText.setText("");
					// The same cancel-then-clear order as for command 10.
					if (activity.countdownTimer != null) {
						activity.countdownTimer.cancel();
						TreasureStudentActivity.clearCountdownTimer(activity);
					}
					TreasureStudentActivity.lockCurrentQuestion(activity);
					activity.animLayout.setVisibility(View.GONE);
					activity.questionContentLayout.setVisibility(View.GONE);
					activity.palettePanelLayout.setVisibility(View.GONE);
					// With no loaded units, nothing is sent and no watcher starts, but the dialog
					// removal below still runs.
					if (null != activity.treasureUnitList && activity.treasureUnitList.size() > 0) {
						TreasureStudentActivity.clearMediaPlayer(activity);
						if (activity.mediaPlayer != null
								&& activity.mediaPlayer.isPlaying()) {
							activity.mediaPlayer.stop();
						}
						new NotifyClassPracticeCompleteThread(activity)
								.start();
						final Bundle args = new Bundle();
						args.putString(
								"message",
								activity.context
										.getString(R.string.challenge_submit_loading));
						if (!activity.isFinishing()) {
							activity.showDialog(10006, args);
						}
						// The watcher polls every second from time 0 and shares this Timer with
						// ForceSubmitFinishRunnable, which cancels it once the submit queue is
						// empty.
						Timer timer = new Timer();
						timer.schedule(new SubmitQueueWatcher(this, timer),
								0, 1 * 1000);

					}

					// The return skips the rest of the outer case; removal errors are ignored.
					if (!activity.isActivityAlive())
						return;
					try {
						activity.removeDialog(10006);
					} catch (Exception e) {

					}
				}

			} catch (Exception e) {
				// Any failure while parsing or handling a packet is only printed, and the handler
				// carries on with the next message.
				e.printStackTrace();
			}
			break;
		// Shows error dialog 10002 and re-enables the web view that the forced-submit path
		// disabled.
		case 500002:
			Bundle bundle = new Bundle();
			bundle.putString("title", activity.getString(R.string.error));
			bundle.putString("message", activity.getString(R.string.error_network_nofitypracticecomplete));
			if (!activity.isFinishing()) {
				activity.showDialog(10002, bundle);
			}
			if (activity.contentWebView != null)
				activity.contentWebView.setEnabled(true);
			break;
		// The message goes to onQuestionsLoaded. Only a non-empty questionList then resets
		// lastIndex and interactiveSubmittedIndex to -1 and starts a new
		// InteractiveServerSubmitThread.
		case 500000:
			if (activity.isActivityAlive())
				try {
					activity.removeDialog(10006);
				} catch (Exception e) {

				}
			activity.dismissLoadingDialog();
			AppLogger.logDebug("HomeworkLoadingDialog",
					"remove loading dialog receive msg GET_HOMEWORK_NORMAL");
			TreasureStudentActivity.onQuestionsLoaded(activity, msg);
			if (activity.questionList != null && activity.questionList.size() > 0) {
				activity.lastIndex = -1;
				activity.interactiveSubmittedIndex = -1;
				activity.interactiveSubmitThread = new InteractiveServerSubmitThread(activity);
				activity.interactiveSubmitThread.start();
			}
			break;
		case 500001:
			if (activity.isActivityAlive())
				try {
					activity.removeDialog(10006);
				} catch (Exception e) {

				}
			activity.dismissLoadingDialog();
			AppLogger.logDebug("HomeworkLoadingDialog",
					"remove loading dialog receive msg");
			// The decrement happens before the test. With retryCount 1 and retryPending true, the
			// count drops to 0, a retry runs and the dialog text ends in 0. That retry also clears
			// retryPending, so a further failure shows dialog 4 unless retryPending is true again.
			activity.retryCount--;
			if (activity.retryCount < 0 || !activity.retryPending) {
				Bundle retryBundle = new Bundle();
				retryBundle.putString("title",
						activity.context.getString(R.string.failed));
				retryBundle.putString("message",
						activity.context.getString(R.string.hw_getquestfail_confirmretry));
				if (!activity.isFinishing()) {
					activity.showDialog(4, retryBundle);
				}
			} else {
				activity.retryPending = false;
				final Bundle args = new Bundle();
				args.putString("message", activity.context.getString(R.string.hw_getquestion_fail)
						+ activity.retryCount);
				if (!activity.isFinishing()) {
					activity.showDialog(10006, args);
				}
				AppLogger.logDebug("HomeworkLoadingDialog",
						"show loading dialog retry get homework");
				new HomeworkFetchThread(activity, activity.paperId, activity.lessonId)
						.start();
			}
			break;
		// Removes dialog 10006 only while the activity is alive, ignoring any exception.
		case 500006:
			if (activity.isActivityAlive())
				try {
					activity.removeDialog(10006);
				} catch (Exception e) {

				}
			break;
		case 600001:
			// The score list is refreshed only after submission.
			if (activity.submitted) {
				activity.scoreListAdapter.notifyDataSetChanged();
			}
			break;
		case 6205:
			AppLogger
					.logDebug("TreasureTeacherActivity",
							"receive BaseHandler.MSG_TREASURE_RANKING_RESULT_TO_ALL ");
			// This unchecked cast needs the message object to be a List<Rank> or null; null yields
			// an empty list.
			List<Rank> resultList = (List<Rank>) msg.obj;
			activity.rankList = new ArrayList<Rank>();
			boolean hasMe = false;
			if (resultList != null) {

				for (int i = 0; i < resultList.size(); i++) {
					Rank rank = resultList.get(i);
					// An entry without a category matches this student on score alone and takes
					// the session's userId, userName and rank i+1. An entry with a category must
					// also match the userName. Because of hasMe, only the first match is claimed
					// when scores tie.
					if (rank.category == null || rank.category.length() <= 0) {
						if (rank.score == activity.totalScore && !hasMe) {
							rank.name = RuiKlasseApplication.session.userId;
							rank.category = RuiKlasseApplication.session.userName;
							rank.rank = i + 1;
							AppLogger
									.logDebug(
											"TreasureTeacherActivity",
											"receive BaseHandler.MSG_TREASURE_RANKING_RESULT_TO_ALL find myself stuId "
													+ rank.name
													+ " name "
													+ rank.category
													+ " score " + rank.score);
							hasMe = true;
						}
					} else {
						AppLogger
								.logDebug(
										"TreasureTeacherActivity",
										"receive BaseHandler.MSG_TREASURE_RANKING_RESULT_TO_ALL  name "
												+ rank.category + " score "
												+ rank.score);
						if (rank.score == activity.totalScore
								&& rank.category.equals(RuiKlasseApplication.session.userName) && !hasMe) {
							rank.name = RuiKlasseApplication.session.userId;
							hasMe = true;
							AppLogger
									.logDebug(
											"TreasureTeacherActivity",
											"receive BaseHandler.MSG_TREASURE_RANKING_RESULT_TO_ALL find myself stuId "
													+ rank.name
													+ " name "
													+ rank.category
													+ " score " + rank.score);
						}
					}
					// Entries still without a category are dropped, so unmatched anonymous scores
					// never reach the list.
					if (rank.category != null && rank.category.length() > 0)
						activity.rankList.add(rank);
				}
			}
			// Ranks are assigned over the filtered list before it goes to the adapter. The board
			// is drawn for interactiveSubmittedIndex, last set by command 43, or -1 after a fresh
			// load.
			Rank.assignRanks(activity.rankList);
			activity.scoreListAdapter.setScores(activity.rankList);
			TreasureStudentActivity.generateOpenBoxSuccScoreBoard(activity, activity.interactiveSubmittedIndex);
			break;
		}

	}
}
