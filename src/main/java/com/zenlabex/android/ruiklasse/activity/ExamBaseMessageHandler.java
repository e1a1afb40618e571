/*
 * Handler for ExamBaseActivity that turns the results of background work into UI changes.
 * startPraise maps a message code to an error dialog. onQuestionsLoaded installs the loaded
 * question map into the activity's list view, adapter and title, and then shows the first
 * question. handleMessage here only delegates to BaseHandler.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.view.ExamQuestionAdapter;

import java.util.List;
import java.util.Map;

class ExamBaseMessageHandler extends BaseHandler {
    final ExamBaseActivity activity;

    ExamBaseMessageHandler(ExamBaseActivity activity) {
        super();
        this.activity = activity;
    }

    protected final void startPraise(int what) {
        Bundle bundle = new Bundle();
        // Codes 1, 3 and 5 each pair the error title with a different network error message. Any
        // other code leaves the bundle empty, and dialog 10002 is still shown with it.
        switch (what) {
            case 1:
                bundle.putString("title", activity.getString(R.string.error));
                bundle.putString("message", activity.getString(R.string.error_network_gethwcontent));
                break;
            case 3:
                bundle.putString("title", activity.getString(R.string.error));
                bundle.putString("message", activity.getString(R.string.error_network_submithwcontent));
                break;
            case 5:
                bundle.putString("title", activity.getString(R.string.error));
                bundle.putString("message", activity.getString(R.string.error_network_nofitypracticecomplete));
                break;
        }
        // The dialog is shown only while the activity reports itself alive; otherwise it is
        // skipped.
        if (activity.isActivityAlive()) {
            activity.showDialog(10002, bundle);
        }
    }

    protected void onQuestionsLoaded(Message message) {
        // firstLoad is cleared whatever the message holds, including a null or empty map.
        activity.firstLoad = false;
        activity.answerMap = (Map) message.obj;
        // The map is expected to hold "QuestionList" and "QuestionName". A null or empty map
        // leaves the previous list, adapter and title in place.
        if (activity.answerMap != null && activity.answerMap.keySet().size() > 0) {
            activity.questionList = (List) activity.answerMap.get("QuestionList");
            activity.questionListAdapter = new ExamQuestionAdapter(activity.context, activity.questionList);
            activity.questionListView.setAdapter(activity.questionListAdapter);
            activity.questionListTitleText.setText((String) activity.answerMap.get("QuestionName"));
            // currentIndex is reset to 0 before question 0 is shown, so navigation restarts at the
            // first question. An empty or null list leaves the index unchanged.
            if (activity.questionList != null && activity.questionList.size() > 0) {
                activity.currentIndex = 0;
                activity.showQuestion(activity.questionList.get(0), 0);
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
    }
}
