/*
 * Handles a single-choice tap while the answer is open: not submitted, displayMode 1 and user role
 * not 0. It stores the tapped letter as the question's whole label, resets the highlight of each
 * option row in the palette panel, then highlights the tapped view.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;

final class OptionClickListener implements View.OnClickListener {
   final TreasureStudentActivity activity;
   private final String label;
   private final int questionIndex_;
   private final int questionType;

   OptionClickListener(TreasureStudentActivity activity, String label, int questionIndex, int questionType) {
      this.activity = activity;
      this.label = label;
      questionIndex_ = questionIndex;
      this.questionType = questionType;
   }

   @Override
   public final void onClick(View view) {
      if (activity.submitted || activity.displayMode != 1 || RuiKlasseApplication.userRole == 0) {
         return;
      }
      AppLogger.logDebug(TreasureStudentActivity.TAG, "optionImageLayout onclick tag = " + label);
      TreasureStudentActivity.showSubmitReady(activity, activity.currentIndex);
      // Overwrites any earlier choice, where the multi-choice listener appends instead.
      activity.questionList.get(questionIndex_).label = label;
      // The highlight uses the view's own tag, while the stored answer uses the label given at
      // construction.
      String option = (String) view.getTag();
      // reset every option, then highlight the tapped one
      if ((activity.palettePanelLayout != null) && (activity.palettePanelLayout.getChildCount() > 0)) {
         int itemIdx = 0;
         while (itemIdx <= activity.palettePanelLayout.getChildCount()) {
            LinearLayout item = (LinearLayout) activity.palettePanelLayout.getChildAt(itemIdx);
            if (item != null) {
               // Rows with no option layout, or with an untagged one, are skipped.
               LinearLayout opt = (LinearLayout) item.findViewById(R.id.exam_question_option_layout);
               if ((opt != null) && (opt.getTag() != null)) {
                  activity.setOptionBackgroundByLetter(opt, (String) opt.getTag(), questionType, false);
               }
            }
            itemIdx++;
         }
      }
      // Highlighting comes after the reset, so the tapped option ends up as the only selected one.
      activity.setOptionBackgroundByLetter(view, option, questionType, true);
   }
}
