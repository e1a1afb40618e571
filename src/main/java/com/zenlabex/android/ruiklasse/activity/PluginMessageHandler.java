package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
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

  PluginMessageHandler(PluginManagerActivity paramPluginManagerActivity)
  {
    this.activity = paramPluginManagerActivity;
  }

  public final void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    switch (paramMessage.what)
    {
    case 7002:
      // Dialog 10006 is removed before the list is checked, so it closes on every path.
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
        LayoutInflater localLayoutInflater = (LayoutInflater)activity.getSystemService("layout_inflater");
        CheckBox localCheckBox1 = (CheckBox)localLayoutInflater.inflate(R.layout.hw_multichoice_checkbox_item, null);
        localCheckBox1.setTag("allsubjects");
        localCheckBox1.setText(this.activity.getString(R.string.pluginmanger_all_subjects));
        localCheckBox1.setChecked(true);
        // The "0000" entry is the catch-all and always comes first in subjectList. The choice
        // dialogs rely on index 0 for their default.
        Credentials localCredentials1 = new Credentials();
        localCredentials1.setUsername("0000");
        localCredentials1.setPassword("所有学科");
        activity.subjectList.add(localCredentials1);
        CheckBox localCheckBox2 = (CheckBox)localLayoutInflater.inflate(R.layout.hw_multichoice_checkbox_item, null);
        localCheckBox2.setTag("allgrades");
        localCheckBox2.setText(activity.getString(R.string.pluginmanger_all_grades));
        localCheckBox2.setChecked(true);
        Credentials localCredentials2 = new Credentials();
        localCredentials2.setUsername("0000");
        localCredentials2.setPassword("所有年级");
        activity.gradeList.add(localCredentials2);
        Iterator localIterator1 = activity.pluginList.iterator();
        while (localIterator1.hasNext())
        {
          PluginItem2 localPluginItem2 = (PluginItem2)localIterator1.next();
          if (localPluginItem2.getSubItems() != null)
          {
            Iterator localIterator2 = localPluginItem2.getSubItems().iterator();
            while (localIterator2.hasNext())
            {
              Credentials localCredentials3 = (Credentials)localIterator2.next();
              // Each username is added only once. Later plugins that repeat a subject add no
              // checkbox or list entry.
              if ((!activity.subjectFilters.isEmpty()) && (activity.subjectFilters.containsKey(localCredentials3.getUsername())))
                continue;
              activity.subjectFilters.put(localCredentials3.getUsername(), Boolean.valueOf(true));
              // "0000" gets a filter entry but no extra checkbox or list row, since the catch-all
              // was added above.
              if (!localCredentials3.getUsername().equals("0000"))
              {
                CheckBox localCheckBox5 = (CheckBox)localLayoutInflater.inflate(R.layout.hw_multichoice_checkbox_item, null);
                localCheckBox5.setTag(localCredentials3.getUsername());
                localCheckBox5.setText(localCredentials3.getPassword());
                localCheckBox5.setChecked(true);
                // The counter is incremented before use. Starting from 0, the first subject box
                // gets id 1001 and the first grade box gets 2001.
                this.activity.selectedSubjectIndex = (1 + this.activity.selectedSubjectIndex);
                localCheckBox5.setId(1000 + this.activity.selectedSubjectIndex);
                Credentials localCredentials5 = new Credentials();
                localCredentials5.setUsername(localCredentials3.getUsername());
                localCredentials5.setPassword(localCredentials3.getPassword());
                this.activity.subjectList.add(localCredentials5);
              }
            }
          }
          if (localPluginItem2.getRelated() != null)
          {
            Iterator localIterator3 = localPluginItem2.getRelated().iterator();
            while (localIterator3.hasNext())
            {
              Credentials localCredentials4 = (Credentials)localIterator3.next();
              if ((!activity.gradeFilters.isEmpty()) && (activity.gradeFilters.containsKey(localCredentials4.getUsername())))
                continue;
              activity.gradeFilters.put(localCredentials4.getUsername(), Boolean.valueOf(true));
              if (!localCredentials4.getUsername().equals("0000"))
              {
                CheckBox localCheckBox4 = (CheckBox)localLayoutInflater.inflate(R.layout.hw_multichoice_checkbox_item, null);
                localCheckBox4.setTag(localCredentials4.getUsername());
                localCheckBox4.setText(localCredentials4.getPassword());
                localCheckBox4.setChecked(true);
                this.activity.selectedGradeIndex = (1 + this.activity.selectedGradeIndex);
                localCheckBox4.setId(2000 + this.activity.selectedGradeIndex);
                Credentials localCredentials6 = new Credentials();
                localCredentials6.setUsername(localCredentials4.getUsername());
                localCredentials6.setPassword(localCredentials4.getPassword());
                this.activity.gradeList.add(localCredentials6);
              }
            }
          }
        }
      }
      // This shares the same list object, not a copy. It runs even when pluginList is null.
      activity.visiblePlugins = activity.pluginList;
      if (activity.visiblePlugins != null)
        for (int i = 0; i < activity.visiblePlugins.size(); i++)
          activity.setApkStatus(i, false);
      activity.filterPlugins();
      break;
    case 7003:
      String str = (String)paramMessage.obj;
      // obj carries the package name sent with message 7003. It is shown in the message and handed
      // to both buttons.
      AlertDialog localAlertDialog = new AlertDialog.Builder(this.activity.context).setMessage(this.activity.context.getString(R.string.update_download_fail) + "(" + str + ")").setTitle(this.activity.context.getString(R.string.error)).setPositiveButton(this.activity.context.getString(R.string.answer_yes), new DownloadFailYesListener(this, str)).setNegativeButton(this.activity.context.getString(R.string.answer_no), new DownloadFailNoListener(this, str)).create();
      // Not cancelable, so only Yes or No can close it and clear floatingViewVisible.
      localAlertDialog.setCancelable(false);
      // The dialog is skipped once the activity is finishing.
      if (!activity.isFinishing())
        localAlertDialog.show();
      break;
    default:
      break;
    }
  }
}
