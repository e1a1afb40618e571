/*
 * Backs an expandable list of plugin groups. Each group header shows the group name and how many
 * of its plugins are in each status, and each group's single child is a grid of its plugins,
 * filled by a PluginGridAdapter. Tapping a grid cell goes through PluginItemClickListener to
 * updateItemStatus. That method rechecks the plugin against installed packages, downloaded APK
 * files and NewPluginActivity's progress map, then may show a PluginFloatFrame overlay whose
 * presence is tracked in NewPluginActivity.pluginsLoaded.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.BaseActivity;
import com.zenlabex.android.ruiklasse.activity.NewPluginActivity;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.ApkHelper;
import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class PluginExpandableAdapter extends BaseExpandableListAdapter
{
	private List groups;
	
	private Context context;
	
	private LayoutInflater inflater;
	
	private int listRowHeight = 0;
	
	private WindowManager windowManager = null;
	
	private PluginFloatFrame floatingView = null;
	
	public PluginExpandableAdapter(Context context, List groups)
	{
		this.context = context;
		this.groups = groups;
		listRowHeight = 18;
		windowManager = (WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// Indexes the group's plugin list directly, so childPosition 0 gives the group's first
		// plugin; an index past the list size throws.
		PluginGroup group = (PluginGroup) groups.get(groupPosition);
		return group.getItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new grid view and a new grid adapter are built on every call; convertView is not
		// reused.
		convertView = inflater.inflate(R.layout.newplugingridview, null);
		
    	NewPluginGridView gridView = (NewPluginGridView) convertView.findViewById(R.id.GridView_toolbar);
    	
		List pluginItems = ((PluginGroup) groups.get(groupPosition)).getItems();
		
		gridView.setAdapter(new PluginGridAdapter(context, pluginItems));
		
		// The listener keeps groupPosition, so a tapped cell's position is read as an index into
		// this group's items.
		gridView.setOnItemClickListener(new PluginItemClickListener(this, groupPosition));
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// 每个分组只有一个子项：显示全部插件的网格
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		PluginGroup group = (PluginGroup) groups.get(groupPosition);
		return group.getName();
	}

	@Override
	public int getGroupCount()
	{
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		GroupViewHolder groupHolder =  new GroupViewHolder(this);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.expandablelistviewparent, null);
		
		groupHolder.titleView = (TextView) convertView.findViewById(R.id.title);
		groupHolder.needDownloadView = (TextView) convertView.findViewById(R.id.needdownload);
		groupHolder.downloadedView = (TextView) convertView.findViewById(R.id.downloaded);
		groupHolder.installedView = (TextView) convertView.findViewById(R.id.installed);
		groupHolder.upgradeView = (TextView) convertView.findViewById(R.id.upgrade);
		PluginGroup group = (PluginGroup) groups.get(groupPosition);
		
		int needDownloadCount = 0;
		int downloadedCount = 0;
		int installedCount = 0;
		int upgradeCount = 0;
		
		// Null or empty items leave all four counts at 0.
		if(group.getItems()!=null && group.getItems().size()>0)
		{
			for(int i=0;i<group.getItems().size();i++)
			{
				PluginItem2 item = group.getItem(i);
				
				// Statuses outside 0 to 3 are not counted anywhere. Example: statuses 0, 0, 2 and
				// 3 give 2 to download, 0 downloaded, 1 installed and 1 to upgrade.
				switch(item.getStatus())
				{
				// 未下载
				case 0 :
					needDownloadCount++;
					
					break;
				// 已下载
				case 1 :
					downloadedCount++;
					
					break;
				// 已安装
				case 2 :
					installedCount++;
					
					break;
				// 需要升级
				case 3 :
					upgradeCount++;
					
					break;
				}
			}
		}
		groupHolder.titleView.setText(group.getName()+" : [ ");
		groupHolder.needDownloadView.setText(context.getString(R.string.pluginmanger_not_download)+" : "+needDownloadCount+context.getString(R.string.pluginmanger_unit)+" ; ");
		groupHolder.downloadedView.setText(context.getString(R.string.pluginmanger_download)+" : "+downloadedCount+context.getString(R.string.pluginmanger_unit)+" ; ");
		groupHolder.installedView.setText(context.getString(R.string.pluginmanger_install)+" : "+installedCount+context.getString(R.string.pluginmanger_unit)+" ; ");
		groupHolder.upgradeView.setText(context.getString(R.string.pluginmanger_update)+" : "+upgradeCount+context.getString(R.string.pluginmanger_unit)+" ]");
		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
	
	/**
	 * Removes the overlay only if one was created and pluginsLoaded is set, then clears the flag.
	 * floatingView itself is kept, so the flag is what stops a second removeView of the same view.
	 */
	public final void dismissFloatingView()
	{
		if(floatingView!=null && NewPluginActivity.pluginsLoaded)
		{
			windowManager.removeView(floatingView);
			NewPluginActivity.pluginsLoaded = false;
		}
	}
	
	/**
	 * Recomputes one plugin's status and, when autoDismiss is true and no early return is taken,
	 * opens a floating frame for it. If the package is installed and neither downloading nor busy,
	 * the status becomes 3 when the installed versionCode is lower, else 2. If it is installed but
	 * downloading or busy, nothing changes and no frame opens. If an APK file is present and its
	 * map progress is below 100, the status becomes 0 with no frame; at 100 it becomes 1 and the
	 * entry is removed. An APK present but not in the map gives 1. With no APK the status is 0,
	 * and the frame opens only at progress 100.
	 */
	public final void updateItemStatus(int groupPosition, int pluginPosition, boolean autoDismiss)
	{
	    ConcurrentHashMap progressMap = NewPluginActivity.getPluginMap();
	    
		PluginItem2 item = ((PluginGroup) groups.get(groupPosition)).getItem(pluginPosition);
        
        AppLogger.logInfo("PluginExpandableListViewAdapter", "setAPKStatus "+item.getName()+",status is "+item.getStatus()+",progress is "+item.getProgress());
        // 检测本地是否存在此插件
    	if(ApkHelper.isPackageInstalled(context, item.getPackageName()))
    	{
    		// 如果本地存在已安装包，并且包不是正在下载
    		if((progressMap==null || !progressMap.containsKey(item.getPackageName())) && !item.isBusy())
    		{
    			AppLogger.logInfo("PluginExpandableListViewAdapter", "setAPKStatus "+item.getName()+",status is "+item.getStatus());
				int versionCode = ApkHelper.getVersionCode(context, item.getPackageName());
				AppLogger.logInfo("PluginExpandableListViewAdapter", item.getPackageName()+"current versioncode is "+versionCode+";new versioncode is "+item.getVersionCode());
				// 需要升级的插件(服务器端版本大于本地安装版本)
	    		if(versionCode<item.getVersionCode())
	    		{
	    			// Example: installed versionCode 5 and item versionCode 7 gives status 3; 7
	    			// and 7 gives 2.
	    			item.setStatus(3);
	    		}
                else
                {
                    item.setStatus(2);
                }
    		}
    		else
    		{
    			// A download still tracked in the map, or a busy item, keeps its current status
    			// and shows no frame.
    			return;
    		}
    	}
    	else
    	{
    		// 判断本地是否存在apk
    		if(ApkHelper.apkExists(item.getPackageName(), item.getApkId()))
    		{
    			// 如果存在于下载列表中，但还未下载完成,则置为待下载状态
    			if(progressMap!=null && progressMap.containsKey(item.getPackageName()))
    			{
    				// Values in the map must be Integer. The stored progress lets the grid show
    				// text such as "(45%)" while the status is 0.
    				int progress = ((Integer)progressMap.get(item.getPackageName())).intValue();
    				item.setProgress(progress);
    				if(progress!=100)
    				{
                        item.setStatus(0);
                        return;
    				}
    				// 下载完成，需要从下载列表中移除并变更显示状态
    				else
    				{
    					item.setStatus(1);
    					AppLogger.logInfo("PluginExpandableListViewAdapter", item.getPackageName()+" download finished, set status as STATUS_DOWNLOADED");
    					// Once the finished entry is removed, the next call for this package takes
    					// the not-in-map branch, which also gives status 1.
    					progressMap.remove(item.getPackageName());
    				}
        		}
    			else
    			{
    				item.setStatus(1);
    			}
    		}
    		else
    		{
    			 AppLogger.logInfo("PluginExpandableListViewAdapter", "not exist  ："+Environment.getExternalStorageDirectory()+"/RuiKlasse/apk/"+item.getPackageName()+"/"+item.getApkId());
    		     item.setStatus(0);
    		     if(item.getProgress()!=100)
    		     {
    		         return;
    		     }
    		}
        }
		if(autoDismiss)
		{
		    // The flag is set before the frame is added, under the same lock
		    // PluginItemClickListener holds while checking it.
		    synchronized(NewPluginActivity.lock)
		    {
		        NewPluginActivity.pluginsLoaded = true;
		    }
			BaseActivity activity = RuiKlasseApplication.getCurrentActivity();
			Point pluginItemLocation = new Point();
			// With LEFT|TOP gravity, integer division gives x = 1280/3 = 426 and y = 800/5 = 160
			// pixels from the top-left corner.
			pluginItemLocation.x = 1280;
			pluginItemLocation.y = 800;
			floatingView = new PluginFloatFrame(activity.getApplicationContext(), item);
			
			WindowManager.LayoutParams params = ((RuiKlasseApplication) 
			        activity.getApplication()).getLayoutParams();
			// TYPE_SYSTEM_ALERT with FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL places the frame
			// above other windows, while touches outside it still reach the windows behind.
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			params.format = PixelFormat.RGBA_8888;
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			params.gravity = Gravity.LEFT | Gravity.TOP;
			
			params.x = pluginItemLocation.x/3;
			params.y = pluginItemLocation.y/5;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			windowManager.addView(floatingView, params);
		}
	}
}
