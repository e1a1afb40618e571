/*
 * A named list of PluginItem2 that makes up one header and one grid in PluginExpandableAdapter.
 */
package com.zenlabex.android.ruiklasse.view;

import java.util.ArrayList;
import java.util.List;

public final class PluginGroup
{
	private String name;
	
    /**
     * 插件列表对象
     */
    private List items;
    
    public final String getName()
	{
		return name;
	}

	public final void setName(String name)
	{
		this.name = name;
	}
	
	public final void addItem(PluginItem2 item)
	{
	    if (items == null)
	    {
	        // The list is created on the first addItem, so getItems returns null for a group with
	        // no items, and getItem then throws.
	        items = new ArrayList();
	    }
	    
	    items.add(item);
	}

    public final List getItems()
    {
        return items;
    }

    public final PluginItem2 getItem(int position)
    {
        return (PluginItem2)items.get(position);
    }
}
