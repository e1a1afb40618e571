/*
 * Single-choice listener for the subject dialog. It stores the chosen index and shows the subject
 * name on the subject button. It then enables every subject in subjectFilters for the all-subjects
 * entry, or enables only the chosen subject plus code "0000", reruns filterPlugins and closes the
 * dialog.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.model.entity.Credentials;

import java.util.Iterator;
import java.util.Map;

final class SubjectChoiceListener
  implements DialogInterface.OnClickListener
{
  final PluginManagerActivity activity;
  /**
   * Starts at 0 and is handed back as the preselected row the next time SubjectGradeClickListener
   * opens the dialog.
   */
  private int selectedIndex = 0;

  public SubjectChoiceListener(PluginManagerActivity activity)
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
    this.activity.chooseSubjectButton.setText(this.activity.subjectNames[this.selectedIndex]);
    String subjectName = this.activity.subjectNames[this.selectedIndex];
    // The all-subjects entry is recognised by its name suffix, the same text PluginMessageHandler
    // stores for it.
    if (subjectName.endsWith("所有学科"))
    {
      Iterator iterator = this.activity.subjectFilters.entrySet().iterator();
      while (iterator.hasNext())
        ((Map.Entry)iterator.next()).setValue(Boolean.valueOf(true));
      this.activity.filterPlugins();
    }
    else
    {
      for (int i = 0; i < this.activity.subjectList.size(); i++)
      {
        String subjectCode = ((Credentials)this.activity.subjectList.get(i)).getUsername();
        // Subjects are matched by display name, kept in the password field, but keyed in the
        // filter by the code in the username field. If several codes share one name, all of them
        // are enabled.
        if (((Credentials)this.activity.subjectList.get(i)).getPassword().equals(subjectName))
          this.activity.subjectFilters.put(subjectCode, Boolean.valueOf(true));
        else
          this.activity.subjectFilters.put(subjectCode, Boolean.valueOf(false));
      }
      // Code "0000" stays enabled whichever subject is picked, so items tagged with it pass any
      // subject filter.
      this.activity.subjectFilters.put("0000", Boolean.valueOf(true));
      this.activity.filterPlugins();
    }
    dialog.dismiss();
  }
}
