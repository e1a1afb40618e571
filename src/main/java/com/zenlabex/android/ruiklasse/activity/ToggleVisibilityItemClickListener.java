package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.AdapterView;

final class ToggleVisibilityItemClickListener implements AdapterView.OnItemClickListener {
   final TreasureStudentActivity activity;

   ToggleVisibilityItemClickListener(TreasureStudentActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // 0 is View.VISIBLE and 8 is View.GONE. A panel in any other state, such as INVISIBLE, is
      // left as it is.
      if (activity.animLayout.getVisibility() == 0) {
         activity.animLayout.setVisibility(8);
      } else {
         if (activity.animLayout.getVisibility() != 8) {
            return;
         }
         activity.animLayout.setVisibility(0);
      }
   }
}
