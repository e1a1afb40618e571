/*
 * Handles a student ID typed by the teacher and, when that student is found and both hasWifi and
 * the student's isHidden() hold, switches the screen to that student's answers. That path empties
 * every question's audioUrl, shows waiting dialog 10006, sends an exercise result request, and
 * starts GetStudentAnswersThread, whose AnswersLoadedTask later removes the dialog and redraws. It
 * then hides the option rows, title and two buttons, shows a close row naming the student, and
 * gives its cancel button a ShowStuAnswerCancelListener that undoes these changes. An unknown ID
 * or a student failing the check only gets a message.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.entity.Player;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;
import com.zenlabex.android.ruiklasse.view.MessageCallback;

/**
 * 输入学生学号的监听器
 */
final class StudentIdInputListener implements MessageCallback
{
    
    /**
     * Shared with ShowStuAnswerCancelListener, which reaches the activity through this field.
     */
    final ExamTeacherActivity owner;
    
    StudentIdInputListener(ExamTeacherActivity activity)
    {
        owner = activity;
    }
    
    /**
     * 根据输入的学号加载该学生的答案
     * 
     * @param studentId
     */
    @Override
    public final void onMessage(String studentId)
    {
        
        // studentAnswer first takes the raw input and is cleared again on every failure path
        // below. Null or empty input does nothing beyond closing the seating drawer.
        RuiKlasseApplication.getCurrentActivity().closeSeatingDrawer();
        owner.studentAnswer = studentId;
        
        if (null != studentId && studentId.length() > 0)
        {
            // A null result is treated as an unknown ID and handled in the last branch.
            Player tmpPlayer = SocketCommandExecutor.findStudentById(studentId);
            if (null != tmpPlayer)
            {
                owner.studentName = tmpPlayer.getKey();
                // A found student failing either condition gets a toast built from their key, and
                // the stored name and answer are cleared.
                if (RuiKlasseApplication.hasWifi && tmpPlayer.isHidden())
                {
                    AppLogger.logDebug(ExamTeacherActivity.TAG, "jdoe send check keguan answer 11111111111111111 " + studentId);
                    //点击学生进行答案校验
                    SocketCommandExecutor.teacher.setSignature(studentId);
                    SocketCommandExecutor.setRebroadcastEnabled(true);
                    // Emptying every audioUrl first means a question whose lookup fails or returns
                    // no account shows no answer instead of one left from an earlier student.
                    if(null != owner.questionList && owner.questionList.size()>0){
                        for (int i = 0; i < owner.questionList.size(); i++)
                        {
                            QuestionData teacherQuestionData = owner.questionList.get(i);
                            teacherQuestionData.audioUrl = "";
                        }
                    }
                    // Shown only while the activity is alive; AnswersLoadedTask makes the same
                    // check before removing it.
                    if(owner.isActivityAlive())
                    {
                        Bundle waitingBundle = new Bundle();
                        waitingBundle.putString("message", owner.getString(R.string.exam_loading_question));
                        owner.showDialog(10006,waitingBundle);
                    }
                    ControlApiImpl.getInstance().sendExerciseResultRequest(studentId);
                    // The thread does the answer lookups off the UI thread; this method carries on
                    // without waiting for it.
                    new GetStudentAnswersThread(owner, studentId).start();
                    owner.forceSubmitButton.setVisibility(View.GONE);
                    owner.showAnswerButton.setVisibility(View.GONE);
                    // These IDs must exist inside teacherOptionLayout, since the results are used
                    // below without null checks.
                    LinearLayout teacheroption_line_layout=((LinearLayout) owner.teacherOptionLayout.findViewById(R.id.teacheroption_line_layout));
                    LinearLayout teacheroption_line2_layout=((LinearLayout) owner.teacherOptionLayout.findViewById(R.id.teacheroption_line2_layout));
                    LinearLayout teacheroption_closeShowStuAnswer_layout=((LinearLayout) owner.teacherOptionLayout.findViewById(R.id.teacheroption_closeShowStuAnswer_layout));
                    TextView teacheroption_title_textView=(TextView) owner.teacherOptionLayout.findViewById(R.id.teacheroption_title_textView);
                    teacheroption_line_layout.setVisibility(View.GONE);
                    teacheroption_line2_layout.setVisibility(View.GONE);
                    teacheroption_closeShowStuAnswer_layout.setVisibility(View.VISIBLE);
                    teacheroption_title_textView.setVisibility(View.GONE);
                    
                    // String.replace swaps every "%s" literally, so a template "%s answers" with
                    // studentName "S1" gives "S1 answers".
                    String showStuAnswerText=owner.context.getString(R.string.hw_teacher_checkstudentanswer_msg).replace("%s", owner.studentName);
                    ((TextView) teacheroption_closeShowStuAnswer_layout.findViewById(R.id.teacheroption_showstuanswer_textView)).setText(showStuAnswerText);
                    
                    Button cancelBtn = (Button) teacheroption_closeShowStuAnswer_layout.findViewById(R.id.teacheroption_showstuanswer_cancelbtn);
                    cancelBtn.setBackground(owner.cancelDrawable);
                    // Each successful lookup sets a new listener on the same button, replacing the
                    // earlier one, with the exact views hidden above.
                    cancelBtn.setOnClickListener(new ShowStuAnswerCancelListener(this,
                            teacheroption_line_layout,teacheroption_line2_layout,
                            teacheroption_closeShowStuAnswer_layout,teacheroption_title_textView));
                }
                else
                {
                    owner.studentAnswer = "";
                    owner.studentName = "";
                    CommonUtils.showShortToast(tmpPlayer.getKey()
                            + owner.getString(R.string.control_not_submit_exercise));
                }
            }
            else
            {
                // The message wraps the ID between two string halves; the log line below records
                // the same ID.
                SocketCommandExecutor.showMessageOnUi(owner.getString(R.string.practice_can_not_find_the_student_by_id_upper_half)
                        + studentId
                        + owner.getString(R.string.practice_can_not_find_the_student_by_id_lower_half));
                AppLogger.logError(ExamTeacherActivity.TAG, "暂时找不到ID为" + studentId + "的学生！");
                owner.studentAnswer = "";
                owner.studentName = "";
            }
        }
    }
}
