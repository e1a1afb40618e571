/*
 * Click handler that toggles one option in the current question's comma-separated label: an absent
 * option is appended and a present one is removed.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class ToggleAnswerListener implements View.OnClickListener {
    final WrongQuestionActivity activity;
    private final String option;

    ToggleAnswerListener(final WrongQuestionActivity activity,
            final String option) {
        super();
        this.activity = activity;
        this.option = option;
    }

    @Override
    public final void onClick(final View view) {
        // Presence is tested with indexOf, a substring match, so option A counts as present in a
        // label such as AB. Example: adding B to a null or empty label gives B, and adding it to A
        // gives A,B. Removing B from A,B,C wraps the label as ,A,B,C, which becomes ,A,C, and is
        // trimmed to A,C.
        if ((activity.questions.get(activity.currentIndex).label == null)
                || (activity.questions.get(activity.currentIndex).label.indexOf(option) < 0)) {
            activity.questions.get(
                    activity.currentIndex).label = (activity.questions.get(
                    activity.currentIndex).label == null || activity.questions.get(
                    activity.currentIndex).label.isEmpty() ? "" : activity.questions.get(
                    activity.currentIndex).label + ",") + option;
        } else {
            // A present option is removed together with its separating comma.
            activity.questions.get(
                    activity.currentIndex).label = ("," + activity.questions.get(
                    activity.currentIndex).label + ",").replace(
                    "," + option + ",",
                    ",").replaceAll("^,+|,+$", "");
        }
    }
}
