/*
 * Holds the title and four status-count TextViews of one plugin group header;
 * PluginExpandableAdapter.getGroupView creates a new holder for each header and fills it.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.TextView;

final class GroupViewHolder
	{
		final PluginExpandableAdapter adapter;
		
		GroupViewHolder(PluginExpandableAdapter pluginexpandableadapter)
		{
			super();
			adapter = pluginexpandableadapter;
		}

		// 插件分类标题控件
		TextView titleView;
		// 需要下载的插件个数显示控件
		TextView needDownloadView;
		// 下载完成但是还没有安装的插件个数显示控件
		TextView downloadedView;
		// 已安装完成插件个数显示控件
		TextView installedView;
		// 需要升级的插件个数显示控件
		TextView upgradeView;
	}
