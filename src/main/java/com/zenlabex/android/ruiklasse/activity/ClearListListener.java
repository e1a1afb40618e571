/*
 * On a dialog click, replaces the activity's question list with a new empty list, then posts a
 * ClearListRunnable to the activity handler so the list view is rebuilt there.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.util.Log;

import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.util.ArrayList;

final class ClearListListener implements DialogInterface.OnClickListener{
    final WrongQuestionActivity activity;
    ClearListListener(final WrongQuestionActivity activity){
    super();
    this.activity = activity;
    }
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    activity.questions = new ArrayList<QuestionData>();
    // The list is swapped before the post, so the runnable builds its adapter on the empty list.
    activity.handler.post(new ClearListRunnable(this));
    Log.d("WrongQuestionActivity", "clear listview");
    }
}
