/*
 * Fills a grid of plugin cells from a list of PluginItem2. Each cell shows the plugin's picture,
 * its name or download progress, and a status flag image. The flag and cell background images are
 * decoded once in the constructor from files under the skin path and shared by every cell. getView
 * reuses recycled cells through an ItemViewHolder tag.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

import java.util.List;

public final class PluginGridAdapter extends BaseAdapter
{
    public PluginGridAdapter(Context context, List list) 
    {
        super();
        
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        plugins = list;
        
        // decodeFile returns null when the file is missing or unreadable; the drawable then stays
        // null, and getView sets a null background that shows no flag.
        downloadFlagBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"downloadflag.png");
		if(downloadFlagBitmap!=null)
		{
			downloadFlagDrawable = new BitmapDrawable(downloadFlagBitmap);
		}
		
		installFlagBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"intallflag.png");
		if(installFlagBitmap!=null)
		{
			installFlagDrawable = new BitmapDrawable(installFlagBitmap);
		}
		
		uninstallFlagBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"uninstallflag.png");
		if(uninstallFlagBitmap!=null)
		{
			uninstallFlagDrawable = new BitmapDrawable(uninstallFlagBitmap);
		}
		
		upgradeFlagBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"upgradeflagflag.png");
		if(upgradeFlagBitmap!=null)
		{
			upgradeFlagDrawable = new BitmapDrawable(upgradeFlagBitmap);
		}
		
		itemBackgroundBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"pluginmanager_item_bg.png");
		if(itemBackgroundBitmap!=null)
		{
			itemBackgroundDrawable = new BitmapDrawable(itemBackgroundBitmap);
		}
    }

    @Override
    public final int getCount() 
    {
        return plugins.size();
    }

    @Override
    public final Object getItem(int pos) 
    {
        // Out-of-range positions give null instead of throwing.
        if(pos < 0 || pos >= getCount())
        {
            return null;
        }
        return (PluginItem2) plugins.get(pos);
    }

    @Override
    public final long getItemId(int pos) 
    {
        if(pos < 0 || pos >= plugins.size())
        {
            // Out-of-range positions give id 0, and an item whose id was never set gives -1.
            return 0;
        }
        return ((PluginItem2) plugins.get(pos)).getId();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) 
    {
    	ItemViewHolder holder;
    	 
        // Only a fresh cell is inflated and looked up; a recycled cell already carries its holder
        // in the tag.
        if (convertView == null) 
        {
            convertView = inflater.inflate(R.layout.pluginitem, null);
            
            holder = new ItemViewHolder(this);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.plugin_item);
            holder.pluginImage = (ImageView) convertView.findViewById(R.id.pluginImage);
            holder.statusImage =(ImageView)convertView.findViewById(R.id.pluginStatusImage);
            holder.nameText = (TextView) convertView.findViewById(R.id.pluginName);
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (ItemViewHolder) convertView.getTag();
        }

        PluginItem2 plugin = (PluginItem2) plugins.get(position);
        
        // This is set on every call, recycled or not, so each cell gets the shared background.
        holder.itemLayout.setBackgroundDrawable(itemBackgroundDrawable);

		if(plugin.getBitmap() != null)
		{
		    holder.pluginImage.setImageBitmap(plugin.getBitmap());
		}
		else
		{
		    // The picture is cleared explicitly so a recycled cell does not keep the previous
		    // plugin's picture.
		    holder.pluginImage.setImageDrawable(null);
		}

		// 未下载且正在下载中时显示下载进度
		if(plugin.getStatus()==0 && plugin.getProgress()!=100)
		{
			// Example: status 0 with progress 45 shows the downloading text followed by "(45%)".
			// With the default progress of 100, the cell shows the name instead.
			holder.nameText.setText(RuiKlasseApplication.getCurrentActivity().getString(R.string.plugin_downloading)+"("+plugin.getProgress()+"%)");
			Log.i("PluginGridViewAdapter", plugin.getName()+" is downloading "+plugin.getProgress()+";set text as "+RuiKlasseApplication.getCurrentActivity().getString(R.string.plugin_downloading)+"("+plugin.getProgress()+"%)");
		}
		else
		{
			Log.i("PluginGridViewAdapter", "status is "+plugin.getStatus()+",progress is "+plugin.getProgress()+";set text as name "+plugin.getName());
			holder.nameText.setText(plugin.getName());
		}
		Log.i("PluginGridViewAdapter", plugin.getName()+" text is "+holder.nameText.getText());

		// Status 1 (downloaded) gets the image from intallflag.png and status 2 (installed) the
		// one from uninstallflag.png. A status outside 0 to 3 leaves whatever background the
		// reused cell already had.
		if(plugin.getStatus() == 0)
		{
			holder.statusImage.setBackgroundDrawable(downloadFlagDrawable);
		}
		else if(plugin.getStatus() == 1)
		{
			holder.statusImage.setBackgroundDrawable(installFlagDrawable);
		}
		else if(plugin.getStatus() == 2)
		{
			holder.statusImage.setBackgroundDrawable(uninstallFlagDrawable);
		}
		else if(plugin.getStatus() == 3)
		{
			holder.statusImage.setBackgroundDrawable(upgradeFlagDrawable);
		} 
        
        return convertView;
    }
    
    private List plugins;
    
    private LayoutInflater inflater;
    
    // 插件下载标志位图
  	private Bitmap downloadFlagBitmap;
  	/**
  	 * Each drawable is built from the bitmap above it and shared by all cells; it is null when
  	 * decoding failed.
  	 */
  	private Drawable downloadFlagDrawable;
  	// 插件安装标志位图
  	private Bitmap installFlagBitmap;
  	private Drawable installFlagDrawable;
  	// 插件卸载标志位图
  	private Bitmap uninstallFlagBitmap;
  	private Drawable uninstallFlagDrawable;
  	// 插件升级标志位图
  	private Bitmap upgradeFlagBitmap;
  	private Drawable upgradeFlagDrawable;
  	// 插件列表项背景位图
  	private Bitmap itemBackgroundBitmap;
  	private Drawable itemBackgroundDrawable;
  
}
