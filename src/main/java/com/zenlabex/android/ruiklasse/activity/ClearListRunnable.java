/*
 * Runs on the activity handler after ClearListListener empties the question list. It builds a new
 * WrongQuestionAdapter over the activity's current questions, sets it on the list view, then
 * clears the question views.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.view.WrongQuestionAdapter;

final class ClearListRunnable implements Runnable {
    final ClearListListener listener;

    ClearListRunnable(final ClearListListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.answerView = new WrongQuestionAdapter(
                listener.activity.context, listener.activity.questions);
        listener.activity.questionListView
                .setAdapter(listener.activity.answerView);
        listener.activity.clearQuestionViews();
    }
}
