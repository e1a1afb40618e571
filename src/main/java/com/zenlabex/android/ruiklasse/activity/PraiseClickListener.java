package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

final class PraiseClickListener implements View.OnClickListener
{
    
    final ExamTeacherActivity owner;
    
    private final int index;
    
    PraiseClickListener(ExamTeacherActivity activity, int position)
    {
        owner = activity;
        index = position;
    }
    
    /**
     * Sends the same order 6 as StudentAnswerClickListener, but sets praisePending to true. It leaves
     * the selected student and the status view untouched.
     */
    @Override
    public final void onClick(View view)
    {
        RuiKlasseApplication.praisePending = true;
        ControlApiImpl.getInstance();
        ControlApiImpl.sendPositionOrder(index, 6);
        
        CommonUtils.showToastById(R.string.exam_praise_correct_stu_this_question);
    }
}
