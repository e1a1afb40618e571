/*
 * Handles the student challenge screen's handler messages by msg.what and reads and writes the
 * activity's fields directly. Case 1001 parses a UDP packet from the interactive server and acts
 * on its command byte, but only when the packet's class id matches the session.
 * HomeworkFetchThread2 posts 500000 and 500001 on fetch success or failure, and
 * RetryFetchTimerTask can also post 500001. Case 500004 carries a TimedItem naming the first
 * student to reach a question. Other threads publish their results here instead of touching views.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.io.ByteReader;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.model.entity.TimedItem;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;
import com.zenlabex.android.ruiklasse.view.ChampionToast;

import java.io.IOException;
import java.net.DatagramPacket;

public final class ChallengeStudentHandler extends BaseHandler {
	public ChallengeStudentHandler(ChallengeStudentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {

		super.handleMessage(msg);
		switch (msg.what) {
		case 1001:
			/* 网络协议通信消息处理 */
			activity.dismissLoadingDialog();
			// The layout read below is an unsigned short header, a nine-byte class id, the command
			// byte, one skipped byte, an argument flag with an optional int after it, then fields
			// that depend on the command.
			DatagramPacket pkt = (DatagramPacket) msg.obj;
			byte[] packetData = pkt.getData();
			ByteReader r = new ByteReader(packetData);
			try {
				// magic number
				r.readUnsignedShort();
				// Exactly nine bytes are decoded with the platform default charset, so only a
				// session class id of that form can match.
				byte[] classIdBuff = r.readBytes(9);
				String classId = new String(classIdBuff);

				if (!RuiKlasseApplication.session.classId.equals(classId)) {
					AppLogger.logInfo(ChallengeStudentActivity.TAG, "parseCmdPacket classId is " + classId);
					AppLogger.logInfo(ChallengeStudentActivity.TAG, "parseCmdPacket user.classId is " + RuiKlasseApplication.session.classId);
					// break leaves the switch, so a packet for another class changes nothing
					// beyond the loading dialog already dismissed above.
					break;
				}

				byte cmd = r.readByte();
				r.readByte();
				byte hasArg = r.readByte();
				// 带参数时跳过参数 (any non-zero flag: a sequence number follows, as the sender writes it)
				if (hasArg != 0) {
					r.readInt();
				}
				AppLogger.logInfo(ChallengeStudentActivity.TAG, "receive a msg from interactive server ... cmd = " + cmd);
				// Command 10 marks the practice completed and submitted and refreshes the answered
				// count before it reads the reply code. Codes 0 and 1 both hide submitButton. Any
				// other code skips both branches but still shows the finished screen.
				if (cmd == 10) {
					ChallengeStudentActivity.markPracticeCompleted(activity);
					ChallengeStudentActivity.markSubmitted(activity);
					ChallengeStudentActivity.resetNotifiedTeacher(activity);
					ChallengeStudentActivity.refreshAnsweredCount(activity);
					byte replyCode = r.readByte();
					if (replyCode == 0x00) {
						AppLogger.logDebug(ChallengeStudentActivity.TAG, "submit successful");
						CommonUtils.showShortToast(activity.context.getString(R.string.hw_submit_success));
						if (activity.questionListAdapter != null) {
							activity.questionListAdapter.enableDraftMode();
						}
						activity.submitButton.setVisibility(View.INVISIBLE);
					} else if (replyCode == 0x01) {
						AppLogger.logDebug(ChallengeStudentActivity.TAG, "duplicate submit result");
						// 重复提交
						int savedAnswersCount = r.readUnsignedShort();
						activity.savedAnswers = new byte[savedAnswersCount];
						for (int index = 0; index < activity.savedAnswers.length; index++) {
							activity.savedAnswers[index] = r.readByte();
						}

						for (int index = 0; index < activity.savedAnswers.length; index++) {

							if (activity.savedAnswers[index] < 0) {
								activity.savedAnswers[index] += 256;
							}
						}
						if (activity.questionListAdapter != null) {
							activity.questionListAdapter.enableDraftMode();
						}

						CommonUtils.showShortToast(activity.context.getString(R.string.hw_submit_success));
						activity.submitButton.setVisibility(View.INVISIBLE);
					}
					activity.showChallengeFinished();
				} else if (cmd == 43) {
					r.readByte();
					r.readByte();
				} else if (cmd == 122) {
					try {

						byte challengeNo = r.readByte();
						byte challengeOrder = r.readByte();

						AppLogger.logDebug(ChallengeStudentActivity.TAG, "MSG_CHALLENGE_TELL_STUDENT_SUBMIT_RESULT challengeNo " + challengeNo + " challengeOrder "
								+ challengeOrder);

						activity.lastQuestionCount = challengeNo;
						ChallengeStudentActivity.showFinalRank(activity, challengeNo, challengeOrder);

					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (cmd == 95) {
					try {

						byte totalSize = r.readByte();
						AppLogger.logDebug(ChallengeStudentActivity.TAG, "MSG_CHALLENGE_RESULTS_DETAILS_BROADCAST challengeCount " + totalSize);
						for (int index = 0; index < totalSize; index++) {
							byte challengeNo = r.readByte();
							byte studentNo = r.readByte();
							String studentName = "";
							// A student index with no entry leaves the name empty.
							if (SocketCommandExecutor.getStudentAt(studentNo) != null) {
								studentName = SocketCommandExecutor.getStudentAt(studentNo).getKey();
							}
							int challengePeriod = r.readUnsignedShort() * 100;
							if (activity.questionList != null && activity.questionList.size() > index) {
								activity.questionList.get(index).endTime = challengePeriod;
								activity.questionList.get(index).author = studentName;
							}
							// 更新个人榜
							activity.rankingAdapter.notifyDataSetChanged();

							// The first record whose challengeNo equals the question count shows
							// the first-clear toast. setRankShown keeps it from appearing again,
							// here or in case 500004.
							if (challengeNo == activity.questionList.size() && (!activity.rankShown)) {
								activity.setRankShown();
								String content = String.valueOf(studentName) + "同学第一个通关！！！";
								CommonUtils.showToastWithLayout(content, new LinearLayout.LayoutParams(activity.screenWidth / 3, activity.screenHeight / 4));
							}

							AppLogger.logDebug(ChallengeStudentActivity.TAG, "MSG_CHALLENGE_RESULTS_DETAILS_BROADCAST challengeNo " + challengeNo + " studentName " + studentName + " challengePeriod "
									+ challengePeriod + " i " + index);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (cmd == 67) {
					AppLogger.logInfo(ChallengeStudentActivity.TAG, "receive MessageConstants.MSG_FORCE_STUDENTS_TO_SUBMIT_EXERCISE");
					if (activity.offlineMode || (activity.homeworkMode != 1)) {
					} else if (activity.forceSubmitLock) {

					} else {
						activity.stopChallengeTimers();

						new ChallengeFailedThread(activity).start();

						// the lock lets showChallengeFinished run while answering (homeworkMode 1)
						activity.forceSubmitLock = true;
						activity.showChallengeFinished();
						// The dialog is removed only while the activity is alive, and any failure
						// to remove it is ignored; the return ends handling just as the break
						// would.
						if (!activity.isAlive()) {
							return;
						}
						try {
							activity.removeDialog(10006);
						} catch (Exception e) {

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// On fetch success it first shows an HTML notice of the life count, which reads unlimited
		// when challengeLife is 0 or less. The notice adds the lockout seconds when frozenTime is
		// positive. Then it loads the paper carried in msg.obj.
		case 500000:
			if (activity.isAlive()) {
				try {
					activity.removeDialog(10006);
					String notice;
					if (activity.challengeLife > 0) {
						notice = "<br>注意！！<br>本次总命数：<font color=\"#ff0000\">" + activity.challengeLife + "条命</font>";
					} else {
						notice = "<br>注意！！<br>本次总命数：<font color=\"#ff0000\">" + "无限</font>";
					}
					if (activity.frozenTime > 0) {
						notice = notice + "<br>答错后<font color=\"#ff0000\">" + activity.frozenTime + "秒</font>不可再答<br>";
					}
					Spanned spanned = Html.fromHtml(notice);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.screenWidth / 2, activity.screenHeight / 4);
					ChampionToast.show(RuiKlasseApplication.getAppContext(), spanned, params).show();
				} catch (Exception e) {
				}
			}
			activity.dismissLoadingDialog();
			AppLogger.logDebug("HomeworkLoadingDialog", "remove loading dialog receive msg GET_HOMEWORK_NORMAL");
			ChallengeStudentActivity.onPaperLoaded(activity, msg);

			// Both counters are reset before the new submit thread starts, because that thread
			// loops while lastQuestionCount is below the question count.
			if (activity.questionList != null && activity.questionList.size() > 0) {
				activity.lastQuestionCount = 0;
				activity.lastSubmitIndex = 0;
				activity.networkTask = new InteractiveSubmitThread(activity);
				activity.networkTask.start();
			}

			// && binds tighter than ||, so the next-button drawable is used whenever the screen is
			// offline or not in mode 1. Otherwise it is used only while unanswered questions
			// remain, and the submit drawable is used once every question is answered.
			if ((activity.questionList != null) && activity.questionList.size() > activity.countAnsweredQuestions() || (activity.offlineMode)
					|| (activity.homeworkMode != 1)) {
				activity.submitButton.setBackgroundDrawable(activity.nextBtnDrawable);
			} else if ((activity.questionList != null) && (activity.questionList.size() == activity.countAnsweredQuestions())) {
				activity.submitButton.setBackgroundDrawable(activity.submitBtnDrawable);
			}
			if (activity.offlineMode || (activity.homeworkMode != 1)) {
				activity.suspendButton.setVisibility(View.VISIBLE);
			} else {
				activity.suspendButton.setVisibility(View.GONE);
			}
			break;

		// On fetch failure retryLimit is decremented first, so a value of 3 on entry shows 2 in
		// the dialog and starts a new fetch. Clearing retryPending means a second 500001 for the
		// same attempt, from the timer or the fetch, goes to the error dialog instead of starting
		// another fetch.
		case 500001:
			if (activity.isAlive()) {
				try {
					activity.removeDialog(10006);
				} catch (Exception e) {
				}
			}

			activity.dismissLoadingDialog();
			AppLogger.logDebug("HomeworkLoadingDialog", "remove loading dialog receive msg");
			activity.retryLimit--;
			if (activity.retryLimit >= 0 && activity.retryPending) {
				activity.retryPending = false;
				Bundle showMsgThenRetryBundle = new Bundle();
				showMsgThenRetryBundle.putString("message", String.valueOf(activity.context.getString(R.string.hw_getquestion_fail)) + activity.retryLimit);
				if (!activity.isFinishing()) {
					activity.showDialog(10006, showMsgThenRetryBundle);
				}
				AppLogger.logDebug("HomeworkLoadingDialog", "show loading dialog retry get homework");
				new HomeworkFetchThread2(activity, activity.paperId, activity.lessonId).start();
			} else {
				Bundle errorShowBundle = new Bundle();
				errorShowBundle.putString("title", activity.context.getString(R.string.failed));
				errorShowBundle.putString("message", activity.context.getString(R.string.hw_getquestfail_confirmretry));
				if (!activity.isFinishing()) {
					activity.showDialog(4, errorShowBundle);
				}
			}
			break;

		// Every question's totalScore is reset to 1. The question at the TimedItem's index gets 2
		// and the student's name in category. An index equal to the question count matches no loop
		// position, so the last question is marked 3 instead and the first-clear toast may show. A
		// null msg.obj only refreshes the list.
		case 500004:
			activity.dismissLoadingDialog();
			if (msg.obj != null) {
				TimedItem fastStuInfo = (TimedItem) msg.obj;
				for (int i = 0; i < activity.questionList.size(); i++) {
					activity.questionList.get(i).totalScore = 1;
					if (i == fastStuInfo.index) {
						AppLogger.logDebug(ChallengeStudentActivity.TAG, "NOTIFY_CHALLENGE_FIRST_STUDENT " + fastStuInfo.name + " faststuinfo.passQuestionCount " + fastStuInfo.index);
						activity.questionList.get(i).totalScore = 2;
						activity.questionList.get(i).category = fastStuInfo.name;
					}
				}
				if (fastStuInfo.index == activity.questionList.size()) {
					activity.questionList.get(activity.questionList.size() - 1).totalScore = 3;
					activity.questionList.get(activity.questionList.size() - 1).category = fastStuInfo.name;
					if (!activity.rankShown) {
						activity.setRankShown();
						String content = String.valueOf(fastStuInfo.name) + "同学第一个通关！！！";
						CommonUtils.showToastWithLayout(content, new LinearLayout.LayoutParams(activity.screenWidth / 3, activity.screenHeight / 4));
					}
				}
			}
			if (activity.questionListAdapter != null) {

				activity.questionListAdapter.notifyDataSetChanged();
			}
			break;

		// Only removes dialog 10006, and only while the activity is alive.
		case 500006:
			if (activity.isAlive()) {
				try {
					activity.removeDialog(10006);
				} catch (Exception e) {
				}
			}
			break;
		// A failed completion notice is reported in dialog 10002, and submitButton is enabled
		// again so the submit can be retried.
		case 500002:
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			Bundle errorBundle = new Bundle();
			errorBundle.putString("title", activity.getString(R.string.error));
			errorBundle.putString("message", activity.getString(R.string.error_network_nofitypracticecomplete));
			if (!activity.isFinishing()) activity.showDialog(10002, errorBundle);
			activity.submitButton.setEnabled(true);
			break;
		default:
			break;
		}
	}

	final ChallengeStudentActivity activity;
}
