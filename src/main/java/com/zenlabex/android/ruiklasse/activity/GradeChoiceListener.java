/*
 * Single-choice listener for the grade dialog. It stores the chosen index and shows the grade name
 * on the grade button. It then enables every grade in gradeFilters for the all-grades entry, or
 * enables only the chosen grade plus code "0000", reruns filterPlugins and closes the dialog.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.model.entity.Credentials;

import java.util.Iterator;
import java.util.Map;

final class GradeChoiceListener
  implements DialogInterface.OnClickListener
{
  final PluginManagerActivity activity;
  /**
   * Starts at 0 and is handed back as the preselected row the next time SubjectGradeClickListener
   * opens the dialog.
   */
  private int selectedIndex = 0;

  public GradeChoiceListener(PluginManagerActivity activity)
  {
    this.activity = activity;
  }

  public final int getSelectedIndex()
  {
    return this.selectedIndex;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    this.selectedIndex = which;
    this.activity.chooseGradeButton.setText(this.activity.gradeNames[this.selectedIndex]);
    String gradeName = this.activity.gradeNames[this.selectedIndex];
    // The all-grades entry is recognised by its name suffix, the same text PluginMessageHandler
    // stores for it.
    if (gradeName.endsWith("所有年级"))
    {
      Iterator iterator = this.activity.gradeFilters.entrySet().iterator();
      while (iterator.hasNext())
        ((Map.Entry)iterator.next()).setValue(Boolean.valueOf(true));
      this.activity.filterPlugins();
    }
    else
    {
      for (int i = 0; i < this.activity.gradeList.size(); i++)
      {
        String gradeCode = ((Credentials)this.activity.gradeList.get(i)).getUsername();
        // Grades are matched by display name, kept in the password field, but keyed in the filter
        // by the code in the username field. If several codes share one name, all of them are
        // enabled.
        if (((Credentials)this.activity.gradeList.get(i)).getPassword().equals(gradeName))
          this.activity.gradeFilters.put(gradeCode, Boolean.valueOf(true));
        else
          this.activity.gradeFilters.put(gradeCode, Boolean.valueOf(false));
      }
      // Code "0000" stays enabled whichever grade is picked, so items tagged with it pass any
      // grade filter.
      this.activity.gradeFilters.put("0000", Boolean.valueOf(true));
      this.activity.filterPlugins();
    }
    dialog.dismiss();
  }
}
