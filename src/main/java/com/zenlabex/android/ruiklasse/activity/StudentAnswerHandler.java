/*
 * Drives the student answer screen from two kinds of message. Message 1001 carries a UDP packet:
 * its header is checked against the session's class id, then its command byte decides whether to
 * start answering, stop, show the student's place or close the screen. Message 4002 re-picks the
 * enabled answer button while answering runs. Both paths share the student's isRunning,
 * answerIndex and resultFlag fields and the static hadAnswer flag, and SubmitAnswerRetryTask reads
 * the first two.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.io.ByteReader;
import com.zenlabex.android.ruiklasse.model.biz.ScreenStream;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.Random;

final class StudentAnswerHandler
  extends BaseHandler
{
  final AnswerDeviceStudent student;

  StudentAnswerHandler(AnswerDeviceStudent student)
  {
    this.student = student;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    super.handleMessage(message);
    switch (message.what)
    {
    case 1001: 
    {
      DatagramPacket packet = (DatagramPacket)message.obj;
      ByteReader reader = new ByteReader(packet.getData());
      try
      {
        // The header is read in this order: an unsigned short is skipped, then nine bytes of class
        // id follow. A packet for another class is logged and dropped.
        reader.readUnsignedShort();
        String classId = new String(reader.readBytes(9));
        if (!RuiKlasseApplication.session.classId.equals(classId))
        {
          AppLogger.logInfo("AnswerDeviceStudent", "parseCmdPacket classId is " + classId);
          AppLogger.logInfo("AnswerDeviceStudent", "parseCmdPacket user.classId is " + RuiKlasseApplication.session.classId);
          break;
        }
        // After the command byte, two bytes are skipped, plus one int for every command except 3
        // and 51, so the body reads start at the right offset.
        byte cmdType = reader.readByte();
        reader.readByte();
        reader.readByte();
        if ((cmdType != 3) && (cmdType != 51)) {
          reader.readInt();
        }
        String placeText = null;
        AppLogger.logInfo("AnswerDeviceStudent", "cmd type is " + (int)cmdType);
        switch (cmdType)
        {
        case 3: 
        {
          String lessonId = new String(reader.readBytes(9));
          byte state = reader.readByte();
          AppLogger.logDebug("AnswerDeviceStudent", "lesson id is " + lessonId + "," + "state is " + (int)state);
          // For command 3 only state 6 acts, and it is followed by a flag byte that stops or
          // starts answering.
          if (state == 6)
          {
            byte flag = reader.readByte();
            AppLogger.logDebug("AnswerDeviceStudent", "MSG_SERVER_HB flag is " + (int)flag + "isRunning is " + this.student.isRunning);
            // Flag 0 stops a running session. Button 4, past the 0 to 3 range used for answers, is
            // selected, and all four buttons are turned off.
            if (flag == 0)
            {
              if (this.student.isRunning)
              {
                AppLogger.logDebug("AnswerDeviceStudent", "flag is 0 and isRunning ");
                this.student.isRunning = false;
                AnswerDeviceStudent.selectButton(this.student, 4);
                this.student.updateButtons(false, false, false, false);
                this.student.resultText.setText(this.student.getString(R.string.answer_new_not_start));
              }
            }
            else if ((!AnswerDeviceStudent.hadAnswer) && (!this.student.isRunning))
            {
              // This branch runs only for a nonzero flag when the student has not answered and
              // nothing runs, so repeated flagged packets do not restart answering.
              AppLogger.logDebug("AnswerDeviceStudent", "BBB flag is 1 hadAnswer is" + String.valueOf(AnswerDeviceStudent.hadAnswer) + "isRunning" + this.student.isRunning);
              this.student.isRunning = true;
              Random random = new Random();
              // The random index is always 0 to 3, and exactly one matching button is enabled. For
              // index 2, only the third button is on.
              this.student.answerIndex = (Math.abs(random.nextInt()) % 4);
              AnswerDeviceStudent.selectButton(this.student, this.student.answerIndex);
              AppLogger.logDebug("AnswerDeviceStudent", "selectBtnFlag is " + this.student.answerIndex);
              switch (this.student.answerIndex)
              {
              case 0: 
                this.student.updateButtons(true, false, false, false);
                break;
              case 1: 
                this.student.updateButtons(false, true, false, false);
                break;
              case 2: 
                this.student.updateButtons(false, false, true, false);
                break;
              case 3: 
                this.student.updateButtons(false, false, false, true);
                break;
              default: 
                AppLogger.logDebug("AnswerDeviceStudent", "MSG_SERVER_HB switch default");
                break;
              }
              // The question id is read only on this start path, from the nine bytes after the
              // flag, and is fetched in the background.
              String questionId = new String(reader.readBytes(9));
              new GetQuestionTask(this.student).execute(new String[] { questionId });
              this.student.resultText.setText(this.student.getString(R.string.answer_start));
            }
            else
            {
              AppLogger.logDebug("AnswerDeviceStudent", "AAA flag is 1 hadAnswer is" + String.valueOf(AnswerDeviceStudent.hadAnswer) + "isRunning" + this.student.isRunning);
            }
          }
          break;
        }
        // Command 15 closes the student screen.
        case 15: 
          ScreenStream.cycleFrames = 0;
          this.student.finish();
          break;
        // Command 48 starts answering without the checks of the state-6 path. Clearing resultFlag
        // lets SubmitAnswerRetryTask resend until a result arrives; then the question id is read
        // and fetched, and a random button is enabled.
        case 48: 
        {
          ScreenStream.cycleFrames = 0;
          System.out.println("AD_START_ANSWER AD_START_ANSWER AD_START_ANSWER");
          this.student.resultFlag = false;
          String questionId = new String(reader.readBytes(9));
          AppLogger.logDebug("AnswerDeviceStudent", "AD_START_ANSWER AD_START_ANSWER AD_START_ANSWERisRunning is " + this.student.isRunning);
          new GetQuestionTask(this.student).execute(new String[] { questionId });
          Random random = new Random();
          this.student.answerIndex = (Math.abs(random.nextInt()) % 4);
          switch (this.student.answerIndex)
          {
          case 0: 
            this.student.updateButtons(true, false, false, false);
            break;
          case 1: 
            this.student.updateButtons(false, true, false, false);
            break;
          case 2: 
            this.student.updateButtons(false, false, true, false);
            break;
          case 3: 
            this.student.updateButtons(false, false, false, true);
            break;
          default: 
            AppLogger.logDebug("AnswerDeviceStudent", "AD_START_ANSWER AD_START_ANSWER AD_START_ANSWER defaultisRunning is " + this.student.isRunning);
            break;
          }
          AnswerDeviceStudent.selectButton(this.student, this.student.answerIndex);
          this.student.isRunning = true;
          this.student.resultText.setText(this.student.getString(R.string.answer_start));
          break;
        }
        // Command 49 ends the session and clears hadAnswer, so a later state-6 packet with a
        // nonzero flag can start answering again.
        case 49: 
          ScreenStream.cycleFrames = 0;
          AnswerDeviceStudent.selectButton(this.student, 4);
          this.student.updateButtons(false, false, false, false);
          AnswerDeviceStudent.hadAnswer = false;
          this.student.isRunning = false;
          this.student.resultText.setText(this.student.getString(R.string.answer_end));
          break;
        case 51: 
        {
          ScreenStream.cycleFrames = 0;
          this.student.resultFlag = true;
          // Command 51 marks the result as received, which stops the retry task, and reads a
          // signed place byte. Place text, the user name followed by the place, is built only for
          // a positive place.
          byte place = reader.readByte();
          if (place > 0) {
            placeText = this.student.getString(R.string.answer_result_firsthalf) + RuiKlasseApplication.session.userName + this.student.getString(R.string.answer_result_latterhalf) + place;
          }
          AppLogger.logDebug("AnswerDeviceStudent", "!!!!!!!!!!!!!!!!my place is " + (int)place);
          // The place is shown only while answering runs; otherwise the end text is shown.
          if (this.student.isRunning)
          {
            this.student.resultText.setText(placeText);
            break;
          }
          this.student.resultText.setText(this.student.getString(R.string.answer_end));
          break;
        }
        default: 
          break;
        }
      }
      catch (IOException e)
      {
        // A read failure is only logged, and the screen keeps its state.
        AppLogger.logWarn("AnswerDeviceStudent", "IOException when MsgReader " + e);
      }
      break;
    }
    case 4002: 
      // While answering runs, message 4002 moves the enabled button to a new random index.
      // Otherwise the message is ignored.
      if (this.student.isRunning)
      {
        Random random = new Random();
        this.student.answerIndex = (Math.abs(random.nextInt()) % 4);
        AnswerDeviceStudent.selectButton(this.student, this.student.answerIndex);
        switch (this.student.answerIndex)
        {
        case 0: 
          this.student.updateButtons(true, false, false, false);
          break;
        case 1: 
          this.student.updateButtons(false, true, false, false);
          break;
        case 2: 
          this.student.updateButtons(false, false, true, false);
          break;
        case 3: 
          this.student.updateButtons(false, false, false, true);
          break;
        default: 
          break;
        }
      }
      break;
    default: 
      break;
    }
  }
}
