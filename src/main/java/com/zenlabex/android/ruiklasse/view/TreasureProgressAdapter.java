/*
 * Binds one row per level in treasure mode, where each Group's entries give success and failure
 * counts for the gold, silver and copper boxes. Rows share one background decoded from the skin
 * folder, and row height comes from the given width. Each box cell that has an entry gets a click
 * listener carrying the row and entry, and these call back through the adapter's listener field.
 * Reused rows are cleared before being filled so nothing carries over from an earlier group.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.entity.Group;
import com.zenlabex.android.ruiklasse.model.entity.InteractiveScoreInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 传宝模式画面适配器
 */
public final class TreasureProgressAdapter extends BaseAdapter {
    
    /**
     * Raw list of Group objects, cast on each bind.
     */
    private List items;
    
    private LayoutInflater inflater;
    
	private Activity activity;
    
    private int screenWidth;
    
    private int itemHeight;

    private Drawable backgroundDrawable;
    
    private Bitmap background;
    
    /**
     * Read by the box click listeners when a cell is tapped; null makes those taps do nothing.
     */
    OnBoxClickListener listener;
    
    /**
     * 构造方法
     * @param activity
     * @param items
     * @param width
     */
    public TreasureProgressAdapter(Activity activity, List items, int width) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.items = (items == null) ? new ArrayList() : items;
        screenWidth = width;
        // Row height from the width: 600 gives 600 / 6 - 4 = 96 pixels.
        itemHeight = screenWidth / 6 - 4;
        //背景
        if (background != null && !background.isRecycled()&&FilePaths.recycleBitmaps) {
            background.recycle();
        }
        // decodeFile yields null when the skin file can't be read, which leaves backgroundDrawable
        // null and rows without this background.
        background = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() +"treasure_progresslistview_bg.png");
        if(background != null){
        	backgroundDrawable = new BitmapDrawable(background); 

        }
        
    }

    /**
     * 宝箱选择监听
     */
    public final void setBoxClickListener(OnBoxClickListener listener) {
    	this.listener = listener;
    }
    /**
     * 设置数据
     * @param data
     */
    public final void setItems(List data) {
        items = data;
        this.notifyDataSetChanged();
    }

    /**
     * 获取总数
     */
    @Override
    public final int getCount() {
        return items.size();
    }

    /**
     * 获取第position个数据对象
     */
    @Override
    public final Object getItem(int position) {
        // Positions past the end give null instead of throwing.
        return items.size() > position ? items.get(position) : null;
    }

    /**
     * 获取ID
     */
    @Override
    public final long getItemId(int id) {
        // The position serves as the id.
        return id;
    }

    @Override
    public final View getView(int rowId, View convertView, ViewGroup parent) {
        TreasureViewHolder holder = null;

        // A fresh row is inflated and its child views looked up once; recycled rows take them from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.treasure_progress_listview_item, null);

            holder = new TreasureViewHolder(this);
            holder.levelView = (TextView) convertView.findViewById(R.id.treasure_serialnum_textview);
            holder.goldSuccessView = (TextView) convertView.findViewById(R.id.treasure_goldbox_succcount_textview);
            holder.goldFailView = (TextView) convertView.findViewById(R.id.treasure_goldbox_failount_textview);
            holder.silverSuccessView = (TextView) convertView.findViewById(R.id.treasure_silverbox_succcount_textview);
            holder.silverFailView = (TextView) convertView.findViewById(R.id.treasure_silverbox_failcount_textview);
            holder.copperSuccessView = (TextView) convertView.findViewById(R.id.treasure_copperbox_succcount_textview);
            holder.copperFailView = (TextView) convertView.findViewById(R.id.treasure_copperbox_failcount_textview);
            
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.treasure_progress_item_layout);
            holder.goldInfoLayout = (LinearLayout) convertView.findViewById(R.id.treasure_goldbox_infolayout);
            holder.silverInfoLayout = (LinearLayout) convertView.findViewById(R.id.treasure_silverbox_infolayout);
            holder.copperInfoLayout = (LinearLayout) convertView.findViewById(R.id.treasure_copperbox_infolayout);
            
            convertView.setTag(holder);
        } else {
            holder = (TreasureViewHolder) convertView.getTag();
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,itemHeight);
        holder.itemLayout.setLayoutParams(params);
        holder.itemLayout.setBackgroundDrawable(backgroundDrawable);
        
        // rowId must be within the list, since this get has no bounds guard.
        Group group = (Group)items.get(rowId);
        // 处理数据
        holder.levelView.setText("第" + (rowId + 1) + "关");
        
        // 填入数据
        holder.goldSuccessView.setText("");
        holder.goldFailView.setText("");
        holder.silverSuccessView.setText("");
        holder.silverFailView.setText("");
        holder.copperSuccessView.setText("");
        holder.copperFailView.setText("");
        // Texts and listeners are reset first because a recycled row may still show another
        // group's values; a box type with no entry stays blank and can't be clicked.
        holder.goldInfoLayout.setOnClickListener(null);
        holder.silverInfoLayout.setOnClickListener(null);
        holder.copperInfoLayout.setOnClickListener(null);
        if (group.entries != null && group.entries.size() > 0) {
            // If two entries share a type, the later one overwrites the earlier one's counts and
            // listener.
            for (int i = 0; i < group.entries.size(); i++) {
                InteractiveScoreInfo info = (InteractiveScoreInfo) group.entries.get(i);
                // Type codes match the animation: 3 gold, 2 silver, 1 copper; other codes are
                // skipped.
                switch (info.type) {
                case 3:
                    holder.goldSuccessView.setText(String.valueOf(info.openBoxSuccCount));
                    holder.goldFailView.setText(String.valueOf(info.openBoxFailCount));
                    // Each listener keeps its own row and entry, so a tap reports the data bound
                    // at that time.
                    holder.goldInfoLayout.setOnClickListener(new GoldBoxClickListener(this ,rowId, info));
                    break;
                case 2:
                    holder.silverSuccessView.setText(String.valueOf(info.openBoxSuccCount));
                    holder.silverFailView.setText(String.valueOf(info.openBoxFailCount));
                    holder.silverInfoLayout.setOnClickListener(new SilverBoxClickListener(this, rowId, info));
                    break;
                case 1:
                    holder.copperSuccessView.setText(String.valueOf(info.openBoxSuccCount));
                    holder.copperFailView.setText(String.valueOf(info.openBoxFailCount));
                    holder.copperInfoLayout.setOnClickListener(new CopperBoxClickListener(this, rowId, info));
                    break;
                default:
                    break;
                }
            }
        }
        return convertView;
    }
}
