/*
 * Click handler shared by the subject and grade buttons. It rebuilds the matching names array from
 * the display names in subjectList or gradeList. It then opens a single-choice dialog preselected
 * at the index the activity's subjectFilterListener or gradeFilterListener last recorded, and that
 * same listener handles the pick.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.entity.Credentials;

final class SubjectGradeClickListener
  implements View.OnClickListener
{
  final PluginManagerActivity activity;

  SubjectGradeClickListener(PluginManagerActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    if (view.getId() == R.id.choose_subject)
    {
      // The array is rebuilt on every click so entries added since the last open appear. Its
      // positions match subjectList, and the choice listener relies on this when it reads
      // subjectNames by index.
      this.activity.subjectNames = new String[this.activity.subjectList.size()];
      for (int i = 0; i < this.activity.subjectList.size(); i++)
        this.activity.subjectNames[i] = ((Credentials)this.activity.subjectList.get(i)).getPassword();
      new AlertDialog.Builder(this.activity).setTitle("选择科目").setSingleChoiceItems(this.activity.subjectNames, this.activity.subjectFilterListener.getSelectedIndex(), this.activity.subjectFilterListener).create().show();
    }
    // A separate if rather than else-if; a view has only one id, so at most one dialog opens per
    // click.
    if (view.getId() == R.id.choose_grade)
    {
      this.activity.gradeNames = new String[this.activity.gradeList.size()];
      for (int j = 0; j < this.activity.gradeList.size(); j++)
        this.activity.gradeNames[j] = ((Credentials)this.activity.gradeList.get(j)).getPassword();
      new AlertDialog.Builder(this.activity).setTitle("选择年级").setSingleChoiceItems(this.activity.gradeNames, this.activity.gradeFilterListener.getSelectedIndex(), this.activity.gradeFilterListener).create().show();
    }
  }
}
