/*
 * Click handler for one option of a question. It records optionTag as the answer for
 * questionList[position], refreshes the list and the answered/total counter, then paints every
 * option in palettePanelLayout with its unselected background. The clicked view gets its selected
 * one, and an AnswerSaveThread is started. Clicks are ignored once submitted, when paperStatus is
 * not 1, or when userRole is 0. With choiceType 2, options A and B use the right/wrong drawables
 * instead of the first two lettered ones.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;

final class ExamOptionClickListener implements View.OnClickListener {

    private final int position;
    private final String optionTag;
    private final int choiceType;

    ExamActivity activity;

    ExamOptionClickListener(ExamActivity activity, final String optionTag, final int position,
                            int choiceType) {
        this.activity = activity;
        this.optionTag = optionTag;
        this.position = position;
        this.choiceType = choiceType;
    }

    @Override
    public final void onClick(View v) {
        // The guard runs before any state change, so a blocked click leaves the stored answer and
        // all backgrounds as they were.
        if (activity.isSubmitted || activity.paperStatus != 1
                || RuiKlasseApplication.userRole == 0) {
            return;
        }

        AppLogger.logDebug(ExamActivity.TAG, "optionImageLayout onclick tag = " + optionTag);
        // The label is replaced, not appended, so choosing B after A leaves the label as "B". Each
        // click therefore keeps a single answer.
        activity.questionList.get(position).label = optionTag;

        activity.questionListAdapter.notifyDataSetChanged();
        // Example: with 3 of 10 questions answered, the counter reads "3/10". countAnswered runs
        // after the label is set, so the new answer is already counted.
        activity.progressText.setText(String.valueOf(activity.countAnswered()) + "/" + String.valueOf(activity.questionList.size()));

        String clickedTag = (String) v.getTag();

        // reset every option of the question to its unselected background
        if (activity.palettePanelLayout != null && activity.palettePanelLayout.getChildCount() > 0) {
            // Each child is expected to hold a layout with id exam_question_option_layout whose
            // tag is an option letter. Children without it, with no tag, or with a letter outside
            // A to F are skipped.
            for (int i = 0; i <= activity.palettePanelLayout.getChildCount(); i++) {
                LinearLayout paletteItem = (LinearLayout) activity.palettePanelLayout.getChildAt(i);
                if (paletteItem != null) {
                    LinearLayout optionLayout = (LinearLayout) paletteItem.findViewById(R.id.exam_question_option_layout);

                    if (optionLayout != null && optionLayout.getTag() != null) {
                        String tag = (String) optionLayout.getTag();
                        if (tag.equals("A")) {
                            if (choiceType == 2) {
                                optionLayout.setBackgroundDrawable(activity.optionRightBackground);
                            } else {
                                optionLayout.setBackgroundDrawable(activity.option1Background);
                            }
                        } else if (tag.equals("B")) {
                            if (choiceType == 2) {
                                optionLayout.setBackgroundDrawable(activity.optionWrongBackground);
                            } else {
                                optionLayout.setBackgroundDrawable(activity.option2Background);
                            }
                        } else if (tag.equals("C")) {
                            optionLayout.setBackgroundDrawable(activity.option3Background);
                        } else if (tag.equals("D")) {
                            optionLayout.setBackgroundDrawable(activity.option4Background);
                        } else if (tag.equals("E")) {
                            optionLayout.setBackgroundDrawable(activity.option5Background);
                        } else if (tag.equals("F")) {
                            optionLayout.setBackgroundDrawable(activity.option6Background);
                        }
                    }
                }
            }
        }

        // The clicked view's own tag picks the selected drawable. A tag outside A to F sets no
        // selected drawable.
        if (clickedTag.equals("A")) {
            if (choiceType == 2) {
                v.setBackgroundDrawable(activity.optionRightSelectedBackground);
            } else {
                v.setBackgroundDrawable(activity.option1SelectedBackground);
            }

        } else if (clickedTag.equals("B")) {
            if (choiceType == 2) {
                v.setBackgroundDrawable(activity.optionWrongSelectedBackground);
            } else {
                v.setBackgroundDrawable(activity.option2SelectedBackground);
            }
        } else if (clickedTag.equals("C")) {
            v.setBackgroundDrawable(activity.option3SelectedBackground);
        } else if (clickedTag.equals("D")) {
            v.setBackgroundDrawable(activity.option4SelectedBackground);
        } else if (clickedTag.equals("E")) {
            v.setBackgroundDrawable(activity.option5SelectedBackground);
        } else if (clickedTag.equals("F")) {
            v.setBackgroundDrawable(activity.option6SelectedBackground);
        }

        // The save runs on its own thread, so the click returns at once. The thread receives this
        // listener, which gives it the activity.
        new AnswerSaveThread(this).start();

    }
}
