/*
 * Handles the plugin manager's UI messages. Message 7002 means the plugin list has loaded. It
 * removes dialog 10006, builds the subject and grade choice lists and filter maps from every
 * plugin's sub-items and related items, makes the loaded list the visible list, sets each item's
 * APK status and reruns filterPlugins. Message 7003 carries a package name and shows a
 * non-cancelable download-failure dialog whose buttons retry or abandon that download. Every
 * message is first passed to BaseHandler.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.CheckBox;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.entity.Credentials;
import com.zenlabex.android.ruiklasse.view.PluginItem2;

import java.util.Iterator;

final class PluginMessageHandler extends BaseHandler
{
  final PluginManagerActivity activity;

  PluginMessageHandler(PluginManagerActivity activity)
  {
    this.activity = activity;
  }

  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what)
    {
    case 7002:
      activity.removeDialog(10006);
      if (activity.pluginList != null)
      {
        // An empty list shows a toast and breaks early, skipping visiblePlugins and filterPlugins
        // below.
        if (activity.pluginList.size() == 0)
        {
          CommonUtils.showShortToast(this.activity.getString(R.string.pluginmanger_pluginlist_null));
          break;
        }
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CheckBox allSubjectsBox = (CheckBox)inflater.inflate(R.layout.hw_multichoice_checkbox_item, null);
        allSubjectsBox.setTag("allsubjects");
        allSubjectsBox.setText(this.activity.getString(R.string.pluginmanger_all_subjects));
        allSubjectsBox.setChecked(true);
        // An all-subjects entry with code "0000" is appended before the loop. Its name ends with
        // the suffix SubjectChoiceListener checks to enable every subject.
        Credentials allSubjects = new Credentials();
        allSubjects.setUsername("0000");
        allSubjects.setPassword("所有学科");
        activity.subjectList.add(allSubjects);
        CheckBox allGradesBox = (CheckBox)inflater.inflate(R.layout.hw_multichoice_checkbox_item, null);
        allGradesBox.setTag("allgrades");
        allGradesBox.setText(activity.getString(R.string.pluginmanger_all_grades));
        allGradesBox.setChecked(true);
        // The all-grades entry follows the same pattern, with the suffix GradeChoiceListener
        // checks.
        Credentials allGrades = new Credentials();
        allGrades.setUsername("0000");
        allGrades.setPassword("所有年级");
        activity.gradeList.add(allGrades);
        Iterator plugins = activity.pluginList.iterator();
        while (plugins.hasNext())
        {
          PluginItem2 plugin = (PluginItem2)plugins.next();
          if (plugin.getSubItems() != null)
          {
            Iterator subjects = plugin.getSubItems().iterator();
            while (subjects.hasNext())
            {
              Credentials subject = (Credentials)subjects.next();
              // A code already in subjectFilters is skipped, so each subject code gets one filter
              // entry and one list entry however many plugins list it. The isEmpty test only skips
              // a lookup that would fail anyway.
              if ((!activity.subjectFilters.isEmpty()) && (activity.subjectFilters.containsKey(subject.getUsername())))
                continue;
              activity.subjectFilters.put(subject.getUsername(), Boolean.valueOf(true));
              // Code "0000" gets a filter entry but no second list entry, because the all-subjects
              // entry already stands for it.
              if (!subject.getUsername().equals("0000"))
              {
                CheckBox subjectBox = (CheckBox)inflater.inflate(R.layout.hw_multichoice_checkbox_item, null);
                subjectBox.setTag(subject.getUsername());
                subjectBox.setText(subject.getPassword());
                subjectBox.setChecked(true);
                // selectedSubjectIndex keeps counting across messages; the box id is 1000 plus the
                // counter, so a counter starting at 0 gives 1001 to the first subject.
                this.activity.selectedSubjectIndex = (1 + this.activity.selectedSubjectIndex);
                subjectBox.setId(1000 + this.activity.selectedSubjectIndex);
                // A new Credentials holds the code and name, so subjectList does not share objects
                // with the plugin's own items.
                Credentials subjectEntry = new Credentials();
                subjectEntry.setUsername(subject.getUsername());
                subjectEntry.setPassword(subject.getPassword());
                this.activity.subjectList.add(subjectEntry);
              }
            }
          }
          if (plugin.getRelated() != null)
          {
            Iterator grades = plugin.getRelated().iterator();
            while (grades.hasNext())
            {
              Credentials grade = (Credentials)grades.next();
              // Grades follow the subject rules: the first sighting of a code adds an enabled
              // filter entry, and only codes other than "0000" are appended to gradeList.
              if ((!activity.gradeFilters.isEmpty()) && (activity.gradeFilters.containsKey(grade.getUsername())))
                continue;
              activity.gradeFilters.put(grade.getUsername(), Boolean.valueOf(true));
              if (!grade.getUsername().equals("0000"))
              {
                CheckBox gradeBox = (CheckBox)inflater.inflate(R.layout.hw_multichoice_checkbox_item, null);
                gradeBox.setTag(grade.getUsername());
                gradeBox.setText(grade.getPassword());
                gradeBox.setChecked(true);
                this.activity.selectedGradeIndex = (1 + this.activity.selectedGradeIndex);
                gradeBox.setId(2000 + this.activity.selectedGradeIndex);
                Credentials gradeEntry = new Credentials();
                gradeEntry.setUsername(grade.getUsername());
                gradeEntry.setPassword(grade.getPassword());
                this.activity.gradeList.add(gradeEntry);
              }
            }
          }
        }
      }
      // visiblePlugins becomes the same list object as pluginList, not a copy. When pluginList is
      // null, visiblePlugins becomes null and only filterPlugins runs.
      activity.visiblePlugins = activity.pluginList;
      if (activity.visiblePlugins != null)
        for (int i = 0; i < activity.visiblePlugins.size(); i++)
          activity.setApkStatus(i, false);
      activity.filterPlugins();
      break;
    case 7003:
      String packageName = (String)msg.obj;
      // The package name is appended in brackets after the failure text, for example
      // "(com.example.app)". Both listeners receive this handler and the name so they can reach
      // the activity and the download task.
      AlertDialog dialog = new AlertDialog.Builder(this.activity.context).setMessage(this.activity.context.getString(R.string.update_download_fail) + "(" + packageName + ")").setTitle(this.activity.context.getString(R.string.error)).setPositiveButton(this.activity.context.getString(R.string.answer_yes), new DownloadFailYesListener(this, packageName)).setNegativeButton(this.activity.context.getString(R.string.answer_no), new DownloadFailNoListener(this, packageName)).create();
      // Non-cancelable, so the user must press a button; only the buttons clear
      // floatingViewVisible, which DownloadProgressTask checks before raising another failure
      // dialog.
      dialog.setCancelable(false);
      // Skipped while the activity is finishing, in which case floatingViewVisible stays set.
      if (!activity.isFinishing())
        dialog.show();
      break;
    default:
      break;
    }
  }
}
