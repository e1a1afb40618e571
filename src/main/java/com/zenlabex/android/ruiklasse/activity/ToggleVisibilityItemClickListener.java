/*
 * A tap on any list item flips the animation panel between VISIBLE and GONE, whatever the item;
 * position and id are not used.
 */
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
      // A panel in any other state, such as INVISIBLE, is left as it is.
      if (activity.animLayout.getVisibility() == View.VISIBLE) {
         activity.animLayout.setVisibility(View.GONE);
      } else {
         if (activity.animLayout.getVisibility() != View.GONE) {
            return;
         }
         activity.animLayout.setVisibility(View.VISIBLE);
      }
   }
}
