/*
 * Handles a tap on an option button for question index: the Integer in the button's tag is sent as
 * the position order, the option buttons for that index are reset, and the tapped button gets the
 * disabled drawable for that key.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

/**
 * 学生答题状态按钮点击监听器
 */
final class StatusButtonClickListener implements View.OnClickListener
{

    final ExamTeacherActivity owner;
    
    private final int index;
    
    StatusButtonClickListener(ExamTeacherActivity activity, int pos)
    {
        owner = activity;
        index = pos;
    }
    
    @Override
    public final void onClick(View view)
    {
        owner.studentAnswer = "";
        owner.studentName = "";
        // The tag must hold an Integer; a null tag fails on unboxing and any other type with a
        // ClassCastException.
        int submitKeyObj = (Integer) view.getTag();
        RuiKlasseApplication.praisePending = false;
        // submitCount is 1 here; StudentAnswerClickListener sets 2 and sends order 6.
        owner.submitCount = 1;
        ControlApiImpl.getInstance();
        ControlApiImpl.sendPositionOrder(index, submitKeyObj);
        owner.resetOptionButtons(index);
        // Keys 0 and 1 get the right and wrong drawables for type 2 questions and the first two
        // option drawables otherwise, keys 2 to 5 map to options 3 to 6, and any other key keeps
        // the background; e.g. tag 3 sends order 3 and shows option4DisabledDrawable.
        if (submitKeyObj == 0)
        {
            if (owner.questionList.get(index).type == 2)
            {
                view.setBackgroundDrawable(owner.optionRightDisabledDrawable);
            }
            else
            {
                view.setBackgroundDrawable(owner.option1DisabledDrawable);
            }
        }
        else if (submitKeyObj == 1)
        {
            if (owner.questionList.get(index).type == 2)
            {
                view.setBackgroundDrawable(owner.optionWrongDisabledDrawable);
            }
            else
            {
                view.setBackgroundDrawable(owner.option2DisabledDrawable);
            }
        }
        else if (submitKeyObj == 2)
        {
            view.setBackgroundDrawable(owner.option3DisabledDrawable);
        }
        else if (submitKeyObj == 3)
        {
            view.setBackgroundDrawable(owner.option4DisabledDrawable);
        }
        else if (submitKeyObj == 4)
        {
            view.setBackgroundDrawable(owner.option5DisabledDrawable);
        }
        else if (submitKeyObj == 5)
        {
            view.setBackgroundDrawable(owner.option6DisabledDrawable);
        }
    }
}
