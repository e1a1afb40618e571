/*
 * Binds challenge ranking rows: each TimedItem in the list becomes a row showing its 1-based rank,
 * name, a progress text and its time in seconds. Rows share one background decoded from the skin
 * folder, and every row's height comes from the width given at construction. Row views are reused
 * through a holder stored in the view's tag, so every field is set again on each bind.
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
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.TimedItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 闯关排行画面适配器
 */
public final class ChallengeRankingAdapter extends BaseAdapter {
    /**
     * Raw list of TimedItem rows, cast on each bind; the constructor turns null into an empty
     * list, so getCount never sees null from it.
     */
    private List items;

    private LayoutInflater inflater;

	private Activity activity;

    private int screenWidth;

    /**
     * Row height from the width given: 1100 gives 1100 / 11 - 4 = 96 pixels.
     */
    private int itemHeight;
    
    private Drawable backgroundDrawable;
    
    private Bitmap background;
    
    /**
     * 构造方法
     * @param activity
     * @param items
     * @param width
     */
    public ChallengeRankingAdapter(Activity activity, List items, int width) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.items = (items == null) ? new ArrayList() : items;
        screenWidth = width;
        itemHeight = screenWidth / 11 - 4;
        //背景
        if (background != null && !background.isRecycled()) {
            background.recycle();
        }
        // decodeFile yields null when the skin file can't be read, which leaves backgroundDrawable
        // null and rows without this background.
        background = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() +"challenge_Rankinglistview_bg.png");
        if(background != null){
        	backgroundDrawable = new BitmapDrawable(background); 

        }
        
    }
    /**
     * 设置数据
     * @param data
     */
    public final void setData(List data) {
        // A null list is ignored and the current rows stay; any other list replaces them and
        // refreshes the list view.
        if (data != null) {
            items = data;
            this.notifyDataSetChanged();
            AppLogger.logDebug("ChallengeRankingAdapter", " setData data "+data.size());
        }
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Positions past the end give null instead of throwing.
        return items.size() > position ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TimeRecordHolder holder = null;

        // A fresh row is inflated and its child views looked up once; recycled rows take them from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.challenge_ranking_listview_item, null);

            holder = new TimeRecordHolder(this);
            holder.rank = (TextView) convertView.findViewById(R.id.challenge_order_textview);
            holder.selfTime = (TextView) convertView.findViewById(R.id.challenge_stuName_textview);
            holder.fastestName = (TextView) convertView.findViewById(R.id.challenge_passQuestion_textview);
            holder.fastestTime = (TextView) convertView.findViewById(R.id.challenge_spendTime_textview);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.challenge_ranking_item_layout);

            convertView.setTag(holder);
        } else {
            holder = (TimeRecordHolder) convertView.getTag();
        }
        
        // Background and height are set on every bind because a recycled view may come from
        // another layout pass.
        holder.layout.setBackgroundDrawable(backgroundDrawable);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,itemHeight);
        holder.layout.setLayoutParams(params);

        if (items != null && items.size() > position) {
            TimedItem item = (TimedItem) items.get(position);

            // Ranks follow list order, so the list is expected to arrive already sorted.
            holder.rank.setText(String.valueOf(position + 1));
            holder.selfTime.setText(item.name);
            
            if(item.checked){
            	String finish_allString = activity.getResources().getString(R.string.challenge_finish_all_question);
            	holder.fastestName.setText(finish_allString);
            }else{
            	// replaceAll treats "%d" as a regex matching that literal text. index is the
            	// number of levels passed (ChallengeStudentActivity reports them 1-based).
            	String resultStr = activity.getResources().getString(R.string.challenge_slove_question_num).replaceAll("%d",String.valueOf(item.index));
            	holder.fastestName.setText(resultStr);
            }
            
            // Milliseconds become seconds rounded half-up to one place: 12360 ms gives 12.36,
            // shown as "12.4秒".
            float timeFloat = item.timestamp/1000f;
            BigDecimal numberDecimal = new BigDecimal(timeFloat);
            timeFloat = numberDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            holder.fastestTime.setText(String.valueOf(timeFloat) + "秒");
        }
        return convertView;
    }
}
