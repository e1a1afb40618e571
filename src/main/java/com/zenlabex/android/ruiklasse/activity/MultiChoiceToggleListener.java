/*
 * Click handler that toggles one option of a multiple-answer question. The option letter is added
 * to or removed from the comma-joined label of questionList[position], and the clicked view
 * switches between its selected and unselected drawable. The list and the answered/total counter
 * are then refreshed. Clicks are ignored when submitted, when paperStatus is not 1, or when
 * userRole is 0.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class MultiChoiceToggleListener implements View.OnClickListener {
    private final int position;
    private final String option;
    ExamActivity activity;

    MultiChoiceToggleListener(ExamActivity activity, final int position, final String option) {
        this.activity = activity;
        this.position = position;
        this.option = option;
    }

    @Override
    public final void onClick(View v) {
        if (activity.isSubmitted || activity.paperStatus != 1
                || RuiKlasseApplication.userRole == 0) {
            return;
        }
        // Membership is tested with indexOf on the label string, so a null label or a missing
        // letter counts as not chosen.
        if (activity.questionList.get(position).label == null || activity.questionList.get(position).label.indexOf(option)
                < 0) {
            // Example: from a null label, choosing A gives "A", then choosing C gives "A,C".
            activity.questionList.get(position).label = activity.questionList.get(position).label == null
                    ? option : activity.questionList.get(position).label + "," + option;
            if (option.equals("A")) {
                v.setBackgroundDrawable(activity.option1SelectedBackground);
            } else if (option.equals("B")) {
                v.setBackgroundDrawable(activity.option2SelectedBackground);
            } else if (option.equals("C")) {
                v.setBackgroundDrawable(activity.option3SelectedBackground);
            } else if (option.equals("D")) {
                v.setBackgroundDrawable(activity.option4SelectedBackground);
            } else if (option.equals("E")) {
                v.setBackgroundDrawable(activity.option5SelectedBackground);
            } else if (option.equals("F")) {
                v.setBackgroundDrawable(activity.option6SelectedBackground);
            }

        } else {
            // Removal deletes every occurrence of the letter through replaceAll, which treats
            // option as a regular expression. Removing A from "A,C" gives ",C".
            activity.questionList.get(position).label =
                    activity.questionList.get(position).label
                            .replaceAll(option, "");
            if (option.equals("A")) {
                v.setBackgroundDrawable(activity.option1Background);
            } else if (option.equals("B")) {
                v.setBackgroundDrawable(activity.option2Background);
            } else if (option.equals("C")) {
                v.setBackgroundDrawable(activity.option3Background);
            } else if (option.equals("D")) {
                v.setBackgroundDrawable(activity.option4Background);
            } else if (option.equals("E")) {
                v.setBackgroundDrawable(activity.option5Background);
            } else if (option.equals("F")) {
                v.setBackgroundDrawable(activity.option6Background);
            }

        }


        // Unlike the single-answer handler, no save thread is started here; only the list and the
        // counter are refreshed.
        activity.questionListAdapter.notifyDataSetChanged();

        activity.progressText.setText(String.valueOf(activity.countAnswered()) + "/" + String.valueOf(activity.questionList.size()));

    }
}
