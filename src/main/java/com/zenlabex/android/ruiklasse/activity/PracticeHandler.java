/*
 * Handles PracticeActivity's message codes on the handler's thread: loading and retrying homework
 * questions, seat status and submit marks, subjective answers, ranking and statistics views, and
 * error dialogs. Seats are found by matching a student name against the static
 * PracticeActivity.seatGrid. Their image views are addressed by computed id: 300 + row * 10 +
 * column for status icons and 600 + row * 10 + column for submit marks. Several replies close
 * dialog 10006, and dialogs are shown only while the activity is not finishing. Every message
 * first passes through BaseHandler.handleMessage.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.HomeworkQuestionThread;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.entity.Account;
import com.zenlabex.android.ruiklasse.model.entity.Player;
import com.zenlabex.android.ruiklasse.service.PacketStore;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PracticeHandler extends BaseHandler
{
  final PracticeActivity activity;
  /**
   * Retries left for loading the questions; it starts at 3 and is only decreased within this
   * handler.
   */
  private int retryCount;

  PracticeHandler(PracticeActivity activity)
  {
    this.activity = activity;
    this.retryCount = 3;
  }

  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {

    case 0:
      AppLogger.logInfo("ControlNewActivity", "--------------------------GET_HOMEWORK_NORMAL-----------------------------");
      activity.homeworkData = (Map)msg.obj;
      // A null or empty map builds no question views.
      if (activity.homeworkData != null && activity.homeworkData.keySet().size() > 0) {
        List questions = (List)activity.homeworkData.get("QuestionList");
        activity.createViewByQuestionList(questions);
      }
      break;
    case 1:
    {
      activity.removeDialog(10006);
      // Trace: the first three failures leave 2, 1 and 0, and each schedules a retry with that
      // number appended to the dialog message; the fourth leaves -1 and falls through to the error
      // dialog.
      this.retryCount--;
      // retry loading the questions until the retries are used up
      if (this.retryCount >= 0) {
        Bundle bundle = new Bundle();
        bundle.putString("message", activity.getString(R.string.hw_getquestion_fail) + this.retryCount);
        if (!activity.isFinishing()) {
          activity.showDialog(10006, bundle);
        }
        // The new request goes out two seconds later; the screen and the dialog go on meanwhile.
        postDelayed(new Runnable() {
          public void run() {
            activity.templateId = RuiKlasseApplication.configManager.getPaperTemplateId();
            new HomeworkQuestionThread(activity.lessonId, activity.templateId).start();
          }
        }, 2000L);
        activity.submitNumText.setText("已提交： " + 
          SocketCommandExecutor.getSubmittedCount() + 
          "/" + 
          SocketCommandExecutor.loadSeatingStudents());
        break;
      }
      // Once retries are spent, the shared homeworkLoadFailed flag is set and dialog 10002 shows
      // the network error message.
      SocketCommandExecutor.homeworkLoadFailed = true;
      Bundle bundle = new Bundle();
      bundle.putString("title", activity.getString(R.string.error));
      bundle.putString("message", activity.getString(R.string.error_network_gethwcontent));
      if (!activity.isFinishing()) {
        activity.showDialog(10002, bundle);
      }
      break;
    }
    case 3006:
    // A pending praise request is consumed once: the flag is cleared before sending, so the next
    // 3006 message takes the seat-mark branch.
    if (RuiKlasseApplication.praisePending) {
      RuiKlasseApplication.praisePending = false;

      // Every label except one equal to Teacher in any letter case is sent with sendOrder52 and an
      // empty int array; a null or empty list sends nothing.
      List<String> names = SocketCommandExecutor.getAnswerOptionLabels();
      if (names != null && names.size() > 0) {
        List<String> submittedStudents = new ArrayList<String>();
        for (int i = 0; i < names.size(); i++) {
          String studentName = names.get(i);

          if (!studentName.equalsIgnoreCase("Teacher")) {
            submittedStudents.add(studentName);
          }
        }

        ControlApiImpl.getInstance().sendOrder52(submittedStudents, new int[0]);
      }

    }
    else {
      // submit marks have ids 600 + row * 10 + column
      for (int mm = 0; mm < PracticeActivity.seatGrid.length; mm++)
      {
        for (int nn = 0; nn < PracticeActivity.seatGrid[mm].length; nn++)
        {
          if (PracticeActivity.seatGrid[mm][nn] != null) {
            // Only occupied seats have their mark cleared; ids stay unique only while a row holds
            // at most ten seats, since 600 + 1 * 10 + 0 equals 600 + 0 * 10 + 10.
            ImageView seatMark = (ImageView)activity.findViewById(mm * 10 + nn + 600);

            seatMark.setBackgroundResource(R.drawable.transparent);
          }
        }
      }
      // Each name marks only the first seat whose player has that name with the hand image; the
      // inner break leaves the row and the flag leaves the grid.
      List<String> studentNames = SocketCommandExecutor.getAnswerOptionLabels();
      if (studentNames != null) {
        for (int i = 0; i < studentNames.size(); i++) {
          String studentName = studentNames.get(i);

          for (int mm = 0; mm < PracticeActivity.seatGrid.length; mm++)
          {
            boolean isHandRaised = false;
            for (int nn = 0; nn < PracticeActivity.seatGrid[mm].length; nn++)
            {
              if ((PracticeActivity.seatGrid[mm][nn] != null) && 
                (PracticeActivity.seatGrid[mm][nn].getName().equals(studentName)))
              {
                ImageView seatMark = (ImageView)activity.findViewById(mm * 10 + nn + 600);
                seatMark.setBackgroundResource(R.drawable.hand);
                isHandRaised = true;

                break;
              }
            }
            if (isHandRaised)
              break;
          }
        }
      }
    }
    break;
  case 3007:
  {
    // Dialog 10002 is reused here with the send-to-teacher error title and message.
    Bundle bundle = new Bundle();
    bundle.putString("title", activity.getString(R.string.control_send_msg_error));
    bundle.putString("message", activity.getString(R.string.control_send_msg_to_teacher_error));
    if (!activity.isFinishing()) {
      activity.showDialog(10002, bundle);
    }
    break;
  }
  case 7006:
    activity.removeDialog(10006);
    CommonUtils.showShortToast(activity.getString(R.string.practice_get_subjective_answer_error));
    break;
  // Only closes dialog 10006; no message data is read.
  case 7004:
    activity.removeDialog(10006);
    break;
  case 7005:
    // remove request dialog
    activity.removeDialog(10006);

    Account acct = (Account)msg.obj;
    if (acct != null)
    {
      // The Account's email value goes to showSubjectiveAnswer before the popup opens. A null Account shows a
      // toast instead.
      activity.showSubjectiveAnswer(acct.getEmail());
      View answerView = activity.getLayoutInflater().inflate(R.layout.subjective_answer, null, false);

      activity.popupWindow.showAtLocation(answerView, Gravity.CENTER, 0, 0);
    }
    else
    {
      CommonUtils.showShortToast(activity.getString(R.string.practice_no_subjective_answer));
    }

    break;
  case 2004:
    // The whole root layout is hidden before the toast, not only a list.
    activity.rootLayout.setVisibility(View.GONE);
    CommonUtils.showShortToast(activity.getString(R.string.control_update_list_error));
    break;
  case 3005:
    // The template id is reread on every 3005 message, even when tab 1 is not current and nothing
    // else happens.
    activity.templateId = RuiKlasseApplication.configManager.getPaperTemplateId();
    if (activity.currentTabType == 1) {
      // With shouldRefreshList set only the adapter redraws; otherwise the questions are requested
      // again and the submitted counter text is rebuilt.
      if (activity.shouldRefreshList) {
        activity.homeworkAdapter.notifyDataSetChanged();
      }
      else {
        new HomeworkQuestionThread(activity.lessonId, activity.templateId).start();
        activity.submitNumText.setText("已提交： " + 

          SocketCommandExecutor.getSubmittedCount() + 
          "/" + 
          SocketCommandExecutor.loadSeatingStudents());
      }
    }
    break;
  case 1006:
    AppLogger.logDebug("ControlNewActivity", "MSG_COMMON_UPDATE_STUDENT_SEAT bug2129  ");
    // pendingList is replaced with the current student list on each 1006 message.
    activity.pendingList = SocketCommandExecutor.getStudents();
    AppLogger.logDebug("ControlNewActivity", "MSG_COMMON_UPDATE_STUDENT_SEAT,studentStatusList.size() is " + activity.pendingList.size());
    for (int currentList = 0; currentList < activity.pendingList.size(); currentList++) {
      Player student = (Player)activity.pendingList.get(currentList);
      String studentName = student.getName();
      byte kind = student.getKind();

      // isOk lets the row loop stop after the first seat holding this student's name.
      boolean isOk = false;

      for (int ii = 0; ii < PracticeActivity.seatGrid.length; ii++) {
        for (int jj = 0; jj < PracticeActivity.seatGrid[ii].length; jj++) {
          if ((PracticeActivity.seatGrid[ii][jj] != null) && 
            (PracticeActivity.seatGrid[ii][jj].getName().equals(studentName))) {
            isOk = true;
            // seat status icons have ids 300 + row * 10 + column
            ImageView seatImageView = (ImageView)activity.findViewById(ii * 10 + jj + 300);

            // Kinds 0 and 1 both give the online drawable and 2 the offline one; any other kind
            // leaves the icon as it was.
            if (kind == 0)
            {
              seatImageView.setBackgroundDrawable(activity.onlineDrawable);
            } else if (kind == 1)
            {
              seatImageView.setBackgroundDrawable(activity.onlineDrawable);
            } else if (kind == 2)
              seatImageView.setBackgroundDrawable(activity.offlineDrawable);
            break;
          }
        }
        if (isOk) {
          break;
        }
      }
    }

    // The PacketStore class lock is held while names are read and removed from
    // PacketStore.messages, so other code taking the same lock cannot change the list midway.
    synchronized (PacketStore.class)
    {
      List studentChangeToSubmitStatus = PacketStore.messages;

      AppLogger.logInfo("ControlNewActivity", "此时VcApplication.isExercise是" + RuiKlasseApplication.hasWifi + "studentChangeToSubmitStatus.size() is " + studentChangeToSubmitStatus.size() + 
         " StudentSubmit.studentsSubmitExercise .size() is" + PacketStore.messages.size());

      if (studentChangeToSubmitStatus.size() > 0) {
        // Without hasWifi the queued names are left in the list untouched, and the button and
        // counter are not updated.
        if (RuiKlasseApplication.hasWifi)
        {
          // Counting down from the last index, removing the name just handled leaves the entries
          // still to visit in place, when that name occurs once.
          for (int currentList = studentChangeToSubmitStatus.size() - 1; 
            currentList >= 0; currentList--) {
            String submittedStudent = (String)studentChangeToSubmitStatus.get(currentList);

            for (int ii = 0; ii < PracticeActivity.seatGrid.length; ii++) {
              boolean isOk = false;
              for (int jj = 0; jj < PracticeActivity.seatGrid[ii].length; jj++) {
                if ((PracticeActivity.seatGrid[ii][jj] != null) && 
                  (PracticeActivity.seatGrid[ii][jj].getName().equals(submittedStudent))) {
                  isOk = true;
                  ImageView iv = (ImageView)activity.findViewById(ii * 10 + jj + 600);

                  // The player looked up by this seat's name is marked hidden, and the seat's mark
                  // gets the dialogok image.
                  SocketCommandExecutor.findStudentById(PracticeActivity.seatGrid[ii][jj].getName()).setHidden(true);

                  iv.setBackgroundResource(R.drawable.dialogok);

                  AppLogger.logInfo("ControlNewActivity", "MSG_COMMON_UPDATE_STUDENT_SEAT set " + 
                    PracticeActivity.seatGrid[ii][jj].getKey() + 
                    " as submited");

                  break;
                }
              }
              if (isOk)
                break;
            }
            // The name is removed whether or not a seat matched it, so unmatched names are not
            // kept queued.
            studentChangeToSubmitStatus.remove(submittedStudent);
          }

          activity.refreshButton.setEnabled(true);

          activity.submitNumText.setText("已提交： " + 

            SocketCommandExecutor.getSubmittedCount() + 
            "/" + 
            SocketCommandExecutor.loadSeatingStudents());
          // Results start showing only when isSubmitted is set, and only after the seat marks and
          // counter are updated.
          if (RuiKlasseApplication.isSubmitted) {
            ControlApiImpl.getInstance();
            ControlApiImpl.startShowingResults();
          }
        }
      }
    }
    break;

  case 3008:
    AppLogger.logInfo("ControlNewActivity", "set setShowStudentResult as true,MSG_SHOW_EXERCISE_RESULTS_OF_THIS_STUDENT");
    AppLogger.logInfo("ControlNewActivity", "jdoe keguan 33333333333333333");
    {
      // Turns rebroadcast on, rereads the template id, redraws the homework list and rebuilds the
      // submitted counter; the log lines only record these values.
      SocketCommandExecutor.setRebroadcastEnabled(true);

      AppLogger.logInfo("ControlNewActivity", "MSG_SHOW_EXERCISE_RESULTS_OF_THIS_STUDENT set homework id as " + RuiKlasseApplication.configManager.getPaperTemplateId());

      activity.templateId = RuiKlasseApplication.configManager.getPaperTemplateId();

      AppLogger.logInfo("ControlNewActivity", "here point:SocketClientCmdExecutor.isShowStudentResult() is " + SocketCommandExecutor.isRebroadcastEnabled());

      activity.homeworkAdapter.notifyDataSetChanged();
      activity.submitNumText.setText("已提交： " + 

        SocketCommandExecutor.getSubmittedCount() + 
        "/" + 
        SocketCommandExecutor.loadSeatingStudents());
    }
    break;
  case 3009:
    AppLogger.logInfo("ControlNewActivity", "receive MSG_SHOW_STUDENTLIST_SORT_BY_SCORE");
    activity.removeDialog(10006);
    // The ranking view is built only on tab 3; on other tabs the reply just closes dialog 10006. A
    // null ranking list shows as empty because ScoreRankAdapter replaces null with an empty list.
    if (activity.currentTabType == 3) {
      activity.homeworkListLayout.setVisibility(View.GONE);
      activity.sortListLayout.setVisibility(View.VISIBLE);
      activity.statisticalLayout.setVisibility(View.GONE);
      activity.sortListView.setVisibility(View.VISIBLE);

      List studentDataList = SocketCommandExecutor.getRankingList();
      ScoreRankAdapter adapter = new ScoreRankAdapter(activity, activity, studentDataList);
      activity.sortListView.setAdapter(adapter);
    }

    break;
  case 5001:
    activity.removeDialog(10006);
    // Statistics are drawn only when tab 2 is the current tab.
    if (activity.currentTabType == 2) {
      activity.showStatisticsView();
    }
    break;
  case 5003:
  case 5004:
    // Both codes reset the exercise state, then redraw the seats with false and refresh the
    // buttons, in that order.
    activity.clearExerciseState();
    activity.refreshSeatStatus(false);
    activity.refreshButtonStatus();
    break;
  case 8001:
  {
    Map obj = (Map)msg.obj;
    ((Integer)obj.get("exerciseIndex")).intValue();
    ((Integer)obj.get("optionIndex")).intValue();
    obj.get("percentResult");
    SocketCommandExecutor.getAnswerOptionLabels();
    SocketCommandExecutor.getAnswerOptionIds();
    break;
  }
  default:
    break;
  }
  }
}
