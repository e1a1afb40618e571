/*
 * A click listener with an empty handler, so taps on a view using it do nothing.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
   final TreasureStudentActivity activity;

   EmptyClickListener(TreasureStudentActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
   }
}
