/*
 * On message 50, which RefreshAnswerTask posts, drains the shared studentAnswers list while
 * holding RuiKlasseApplication.studentAnswersLock. It appends one line per entry to the teacher's
 * results view and then shows the running entry count in peopleCountView.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.ScreenStream;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

final class TeacherAnswerHandler
  extends BaseHandler
{
  final AnswerDeviceTeacher teacher;

  TeacherAnswerHandler(AnswerDeviceTeacher teacher)
  {
    this.teacher = teacher;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    super.handleMessage(message);
    switch (message.what)
    {
    case 50: 
      synchronized (RuiKlasseApplication.studentAnswersLock)
      {
        if (SocketCommandExecutor.studentAnswers == null)
        {
          AppLogger.logError("SocketClientCmdExecutor.whoAnswerThisQuestion is null!!!! Error");
          // With no list, the break leaves the switch at once, so the people count is not updated.
          break;
        }
        ScreenStream.cycleFrames = 0;
        int size = SocketCommandExecutor.studentAnswers.size();
        if (size > 0)
        {
          for (int i = 0; i < size; i++)
          {
            AnswerDeviceTeacher answerTeacher = this.teacher;
            // pollCount grows by one for every entry, including entries not in the four-field
            // form, and it is not reset here.
            answerTeacher.pollCount = answerTeacher.pollCount + 1;
            String answer = (String)SocketCommandExecutor.studentAnswers.get(i);
            String[] parts = answer.split(",");
            if (parts.length == 4)
            {
              // An entry "1,<name>,<t>,<x>" clears the view first, so a first field of 1 starts a
              // fresh list; it then shows as 1, a colon, the name, answer_at, <t> and
              // answer_success. Entries without exactly four fields are appended as they are.
              if (Integer.parseInt(parts[0]) == 1) {
                this.teacher.allResultsView.setText("");
              }
              String studentName = parts[1];
              String line = parts[0] + ":" + studentName + this.teacher.getString(R.string.answer_at) + parts[2] + this.teacher.getString(R.string.answer_success);
              AppLogger.logInfo("AnswerDeviceTeacher", line);
              this.teacher.allResultsView.append(line + "\n");
            }
            else
            {
              this.teacher.allResultsView.append(answer + "\n");
            }
          }
        }
        // Emptying the list inside the same lock means the next refresh shows only entries added
        // since this one.
        SocketCommandExecutor.studentAnswers.removeAll(SocketCommandExecutor.studentAnswers);
      }
      this.teacher.peopleCountView.setText(String.valueOf(this.teacher.pollCount));
      break;
    default: 
      break;
    }
  }
}
