/*
 * When the mode changes, locks the current question and sets its level to the old mode, for old
 * modes 0 and 1 only; any other value leaves the question unchanged.
 */
package com.zenlabex.android.ruiklasse.activity;

final class OrderChangeListener extends WrongQuestionCallback {
    final WrongQuestionActivity activity;
    OrderChangeListener(final WrongQuestionActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public final void onModeChanged(final int oldMode) {
        if (0 == oldMode) {
            activity.questions.get(
                    activity.currentIndex).isLocked = true;
            activity.questions.get(
                    activity.currentIndex).level = 0;
        } else if (1 == oldMode) {
            activity.questions.get(
                    activity.currentIndex).isLocked = true;
            activity.questions.get(
                    activity.currentIndex).level = 1;
        }
    }
}
