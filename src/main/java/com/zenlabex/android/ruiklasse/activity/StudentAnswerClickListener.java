/*
 * Sends order 6 for question index with praisePending cleared and submitCount 2, clears the
 * selected student, resets that index's option buttons and gives the tapped view the
 * correct-disabled drawable.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

/**
 * 学生答案状态点击事件监听器
 */
final class StudentAnswerClickListener implements View.OnClickListener
{
    
    final ExamTeacherActivity owner;
    
    private final int index;
    
    StudentAnswerClickListener(ExamTeacherActivity activity, int position)
    {
        owner = activity;
        index = position;
    }
    
    @Override
    public final void onClick(View view)
    {
        owner.studentAnswer = "";
        owner.studentName = "";
        RuiKlasseApplication.praisePending = false;
        owner.submitCount = 2;
        ControlApiImpl.getInstance();
        // PraiseClickListener sends the same order with praisePending set to true instead.
        ControlApiImpl.sendPositionOrder(index, 6);
        
        owner.resetOptionButtons(index);
        view.setBackgroundDrawable(owner.correctDisabledDrawable);
    }
    
}
