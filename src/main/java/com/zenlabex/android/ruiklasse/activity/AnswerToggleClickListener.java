/*
 * Toggles one answer letter in the multiple-choice label of the question at index when an option
 * view is clicked, then redraws that option and the question list. The selection is stored as text
 * in activity.questionList.get(index).label, and setOptionBackgroundByLetter shows the new on or
 * off state of the clicked view.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class AnswerToggleClickListener implements View.OnClickListener {
    AnswerToggleClickListener(ChallengeStudentActivity activity, final int index, final String choice) {
        this.activity = activity;
        this.index = index;
        this.choice = choice;
    }

    final ChallengeStudentActivity activity;
    private final int index;
    private final String choice;

    public final void onClick(View v) {
        System.out.println("hwQuestList.get(pos).answer " + activity.questionList.get(index).label);
        // A null label or the text "null" is reset to "" first, so the contains test and the
        // append below work on a real string.
        if (activity.questionList.get(index).label == null || activity.questionList.get(index).label.equals("null")) {
            activity.questionList.get(index).label = "";
        }
        // Changes are made only before submission, with homeworkMode 1 and a userRole other than
        // 0.
        if (!activity.submitted && activity.homeworkMode == 1
            && RuiKlasseApplication.userRole != 0) {
            if (activity.questionList.get(index).label != null
                && activity.questionList.get(index).label.indexOf(choice) >= 0) {
                activity.questionList.get(index).label = activity.questionList.get(index).label
                    .replaceAll(choice, "");
                activity.setOptionBackgroundByLetter(v, choice, activity.questionList.get(index).type,
                    false);
            } else {
                // Adding appends a comma and the letter: "" becomes ",B", then ",B,C" after C is
                // clicked.
                activity.questionList.get(index).label = activity.questionList.get(index).label
                    + "," + choice;
                activity.setOptionBackgroundByLetter(v, choice, activity.questionList.get(index).type,
                    true);
            }
            if (activity.questionListAdapter != null) {
                activity.questionListAdapter.notifyDataSetChanged();
            }
        }
    }
}
