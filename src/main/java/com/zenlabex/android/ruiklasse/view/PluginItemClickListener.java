/*
 * On a grid tap, closes any open plugin frame, then rechecks the tapped plugin's status and opens
 * a new frame for it through updateItemStatus.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.ruiklasse.activity.NewPluginActivity;
import com.zenlabex.android.ruiklasse.common.AppLogger;

final class PluginItemClickListener implements AdapterView.OnItemClickListener
{
	PluginItemClickListener(PluginExpandableAdapter adapter, int groupPosition)
	{
		this.adapter = adapter;
		this.groupPosition = groupPosition;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		AppLogger.logInfo("PluginExpandableListViewAdapter", "当前选中的是:group is "+groupPosition+",position is "+position);
		// The flag is read under NewPluginActivity.lock, the same lock updateItemStatus takes to
		// set it.
		synchronized(NewPluginActivity.lock)
		{
			if(NewPluginActivity.pluginsLoaded)
			{
				adapter.dismissFloatingView();
			}
		}
		// position indexes the items of the group stored at construction.
		adapter.updateItemStatus(groupPosition, position, true);
	}
	
	private final int groupPosition;
	
	final PluginExpandableAdapter adapter;
}
