/*
 * Handles taps on toolbox grid items and uses the item id as the tool id. A busy plugin ignores
 * the tap, and ids that handleControlAction accepts collapse the toolbox at once. Otherwise the
 * PluginItem at the tapped position supplies a listener, which is told the id.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.ruiklasse.view.OnItemStateListener;
import com.zenlabex.android.ruiklasse.view.PluginItem;

final class ToolBoxItemClickListener implements AdapterView.OnItemClickListener
{
    final BaseActivity activity;

    ToolBoxItemClickListener(BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent,
            final View view, final int position, final long id)
    {
        // The busy check returns before any other step, so nothing is dismissed and no listener is
        // called.
        if (activity.isPluginBusy((int) id)) return;
        // the class controls among the tools (ids of handleControlAction) act at once
        if (activity.handleControlAction((int) id))
        {
            activity.toolboxLayer.dismiss();
            BaseActivity.hideToolbox(activity);
            return;
        }

        // The item is looked up by adapter position while the tool id comes from the id argument;
        // a missing item or listener ends the click with no effect.
        final PluginItem item = activity.toolsAdapter.itemAt(position);
        final OnItemStateListener listener = (item == null) ? null : item
                .getListener();
        if (listener != null)
        {
            // In role 2 the toolbox always collapses; in other roles it stays open while
            // TeachingActivity.isStudentSync is true and collapses otherwise. In every case the
            // listener is still called afterwards.
            if (RuiKlasseApplication.session.role == 2)
            {
                activity.toolboxLayer.dismiss();
                BaseActivity.hideToolbox(activity);
            }
            else
            {
                if (TeachingActivity.isStudentSync)
                {
                    Log.d("initSDTAdaptersForToolBox",
                            "I am a student,don't give plugin any parameters");
                }
                else
                {
                    activity.toolboxLayer.dismiss();
                    BaseActivity.hideToolbox(activity);
                    Log.d("initSDTAdaptersForToolBox",
                            "studentSyn is false,I open the plugin");
                }
            }
            listener.onStateChanged((int) id);

        }
    }
}
