/*
 * Holds one plugin's descriptive data, picture and local download state.
 * PluginExpandableAdapter.updateItemStatus writes status and progress, and PluginGridAdapter reads
 * them to pick the cell text and flag. busy makes an installed plugin keep its status.
 */
package com.zenlabex.android.ruiklasse.view;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.List;

public final class PluginItem2
{
	/**
	 * The id is -1 until set, and PluginGridAdapter returns it as the grid item id.
	 */
	private int id = -1;
	
    private String apkId;
    
    /**
     * When true, updateItemStatus leaves an installed plugin's status unchanged and shows no
     * frame.
     */
    private boolean busy = false;

    private List subItems;
	private List related;
	
	public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public String getActivityName()
    {
        return activityName;
    }

    public void setActivityName(String activityName)
    {
        this.activityName = activityName;
    }

    public String getApkId()
	{
		return apkId;
	}

	public void setApkId(String apkId)
	{
		this.apkId = apkId;
	}

	public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * 插件名称
     */
    private String name;
    /**
     * 插件包名
     */
    private String packageName;
    /**
     * 插件启动时的Activity
     */
    private String activityName;
    /**
     * 插件版本号
     */
    private String version;

    public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	/**
     * APK的下载URL
     */
    private String url;
    
    /**
     * 本地下载APK进度(0～100)
     */
    private int progress = 100;
    
    /**
     * 插件图片
     */
    private Bitmap bitmap;
    
    /**
     * 插件的状态(0=未下载；1=已下载；2=已安装；3=需要升级)
     */
    private int status = 0;
    
    public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}
    
    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }
    /**
     * This is compared with the installed package's version code; a lower installed code marks the
     * item as status 3.
     */
    private int versionCode;
    
    public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	 private String description;
	 
	 // 插件用途描述
	public String getDescription() {
		return description;
	}

	public void setDescription(String pluginDescription) {
		this.description = pluginDescription;
	}

	/**
	 * owner and mine have no getters; in this class only logDetails reads them.
	 */
	private int owner;
	
	public void setOwner(int owner) {
		this.owner = owner;
	}

	private String apkOwnerName;
	
	private String note;
	
	public String getApkOwnerName() {
		return apkOwnerName;
	}

	public void setApkOwnerName(String apkOwnerName) {
		this.apkOwnerName = apkOwnerName;
	}
	
	private boolean mine;
	
	public void setMine(boolean isMine) {
		this.mine = isMine;
	}
	
	/**
	 * Starts at 0. Values 0 to 3 are set by updateItemStatus and read by both adapters;
	 * getGroupView counts no other value, and getView shows no other flag.
	 */
	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}
	

	/**
	 * Starts at 100, which both adapters treat as not downloading: the grid shows the name rather
	 * than progress, and updateItemStatus still opens the frame for a status-0 item.
	 */
	public int getProgress()
	{
		return progress;
	}

	public void setProgress(int progress)
	{
		this.progress = progress;
	}
	
	public boolean isBusy()
	{
		return busy;
	}

	public void setBusy(boolean busy)
	{
		this.busy = busy;
	}

	public List getSubItems()
    {
        return subItems;
    }

    public void setSubItems(List subItems)
    {
        this.subItems = subItems;
    }
    
    public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public List getRelated()
    {
        return related;
    }

    public void setRelated(List related)
    {
        this.related = related;
    }
    
 	/**
 	 * Logs the identity, version, owner and URL fields in one line; note, picture, status,
 	 * progress, busy, subItems and related are left out.
 	 */
 	public void logDetails()
 	{
 		Log.i("PluginGridViewItem", "id is "+id+";apkId is "+apkId+";text is "+name+";packageName is "+packageName+",activityName is "+activityName
 				+";version is "+version+";versionCode is "+versionCode+";pluginDescription is "+description+";owner is "+owner+
 				";apkOwnerName is "+apkOwnerName+";isMine is "+mine+";url is "+url);
 	}
}
