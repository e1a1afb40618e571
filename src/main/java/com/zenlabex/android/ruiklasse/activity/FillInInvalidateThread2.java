package com.zenlabex.android.ruiklasse.activity;

/**
 * Waits a second, then redraws the fill-in question content on the UI thread.
 */
final class FillInInvalidateThread2 extends Thread
{
    final ExamActivity$FillInQuestionAnswerChangeInterFace changeInterface;

    FillInInvalidateThread2(ExamActivity$FillInQuestionAnswerChangeInterFace examActivity)
    {
        this.changeInterface = examActivity;
    }

    public final void run()
    {
        try
        {
            sleep(1000L);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        changeInterface.examActivity.messageHandler.post(new FillInInvalidateTask(this));
    }
}
