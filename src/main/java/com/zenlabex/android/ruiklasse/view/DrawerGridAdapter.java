/*
 * Backs a grid of plugin tiles with a list of PluginItem objects, each drawn as an icon above a
 * description label. Callers add items, or merge new values into a stored item with the same id,
 * and both paths call notifyDataSetChanged so the grid redraws. Both paths lock on the list
 * itself. getView reuses tiles through a DrawerViewHolder kept in the view's tag.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DrawerGridAdapter extends BaseAdapter {
	private List items;
	private LayoutInflater inflater;
	public DrawerGridAdapter(Context context, List data) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null list becomes an empty one, so getCount and the lookups never see null. A given
		// list is kept as is, so outside changes to it show up here.
		this.items = data == null ? new ArrayList() : data;
	}
	public PluginItem itemAt(int position) {
		// Returns null for positions at or past the end; a negative position still reaches
		// List.get.
		return position < items.size() ? (PluginItem) items.get(position) : null;
	}
	public void addItem(PluginItem item) {
		synchronized(this.items) {
			items.add(item);
			notifyDataSetChanged();
		}
	}
	public int updateItem(PluginItem item) {
		// Both the incoming id and the stored id must differ from -1, so -1 acts as "no id". Such
		// an update changes nothing and returns -1.
		if(item != null && item.getId() != -1) {
			synchronized(this.items) {
				for(Iterator itor = items.iterator(); itor.hasNext();) {
					PluginItem tmp = (PluginItem)itor.next();
					if(tmp.getId() != -1 && tmp.getId() == item.getId()) {
						// Only state, description and listener are copied into the first match,
						// and its icon stays. The method returns the matched id, or -1 when no
						// item matches.
						tmp.setState(item.getState());
						tmp.setDescription(item.getDescription());
						tmp.setListener(item.getListener());
						notifyDataSetChanged();
						return tmp.getId();
					}
				}	
			}
		}
		return -1;
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return itemAt(position);
	}
	@Override
	public long getItemId(int position) {
		// Unlike itemAt, this has no bounds check, so a position past the end throws.
		return ((PluginItem)items.get(position)).getId();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DrawerViewHolder holder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.grid_view_item, null);
            holder = new DrawerViewHolder(this);
            holder.icon = (ImageView)convertView.findViewById(R.id.drawer_item_icon);
            holder.label = (TextView)convertView.findViewById(R.id.drawer_item_text);
            convertView.setTag(holder);
        } else {
            holder = (DrawerViewHolder)convertView.getTag();
        }
        PluginItem item = (PluginItem)items.get(position);
        // A nonzero state is used as a drawable resource id and takes priority over the icon; 0
        // means the item's own drawable is shown.
        if(item.getState() != 0) {
        	holder.icon.setImageResource(item.getState());
        } else {
            holder.icon.setImageDrawable(item.getIcon());
        }
        holder.label.setText(item.getDescription());
        return convertView;
	}
}
