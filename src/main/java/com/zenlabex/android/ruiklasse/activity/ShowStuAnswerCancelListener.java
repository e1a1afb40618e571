/*
 * Reverses the single-student answer view set up by StudentIdInputListener: brings back the
 * force-submit and show-answer buttons, both option rows and the title, hides the close row,
 * clears studentName and studentAnswer, resets the option buttons and answer layouts, and redraws
 * the current question.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 关闭学生答案显示的取消按钮监听器
 */
final class ShowStuAnswerCancelListener implements View.OnClickListener
{

    final StudentIdInputListener owner;
    
    /**
     * The same view instances StudentIdInputListener hid or showed, passed in so this listener
     * toggles exactly those.
     */
    private final LinearLayout optionLayout;
    private final LinearLayout option2Layout;
    private final LinearLayout closeLayout;
    private final TextView titleView;
    
    ShowStuAnswerCancelListener(StudentIdInputListener owner,LinearLayout optionLayout,LinearLayout option2Layout,LinearLayout closeLayout,TextView titleView)
    {
        this.owner = owner;
        this.optionLayout = optionLayout;
        this.option2Layout = option2Layout;
        this.closeLayout = closeLayout;
        this.titleView = titleView;
    }
    
    @Override
    public final void onClick(View view)
    {
    	owner.owner.forceSubmitButton.setVisibility(View.VISIBLE);
		owner.owner.showAnswerButton.setVisibility(View.VISIBLE);
		optionLayout.setVisibility(View.VISIBLE);
		option2Layout.setVisibility(View.VISIBLE);
		closeLayout.setVisibility(View.GONE);
		
		// Set to the same empty values StudentIdInputListener uses on its failure paths.
		owner.owner.studentName = "";
		owner.owner.studentAnswer = "";
		owner.owner.resetOptionButtons(owner.owner.currentIndex);
		owner.owner.showAnswerLayout.setVisibility(View.GONE);
		owner.owner.subjectiveAnswerText.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
		owner.owner.showQuestion(owner.owner.questionList.get(owner.owner.currentIndex), owner.owner.currentIndex);
    }
    
}
