/*
 * Feeds a ranking list where each row shows its 1-based position, the entry's category text, and
 * its score followed by a fixed suffix. All rows share one skin background that is decoded once in
 * the constructor. Row height comes from the height passed in, and rows are recycled through a
 * holder stored as the view tag. setItems swaps the list and triggers a redraw.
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
import com.zenlabex.android.ruiklasse.model.entity.Rank;

import java.util.ArrayList;
import java.util.List;

public final class RankingListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity mActivity;
    private List mItems;
    /**
     * Height applied to every row's layout, computed once in the constructor.
     */
    private int rowHeight;
    private int screenHeight;
    private Bitmap rankBgBitmap;
    private Drawable rankBgDrawable;

    /**
     * The height argument is split across eleven rows, not measured from the display here.
     */
    public RankingListAdapter(Activity activity, List items, int height) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mActivity = activity;
        if (items == null) {
            items = new ArrayList();
        }
        this.mItems = items;
        this.screenHeight = height;
        // Eleven rows share the height, less 4 px each. For example, 800/11 = 72 by integer
        // division, minus 4 gives 68 px per row.
        this.rowHeight = (this.screenHeight / 11) - 4;
        
        //rank_bg
        if (rankBgBitmap != null && !rankBgBitmap.isRecycled()) {
      	  rankBgBitmap.recycle();
      	}
      	// If the file is missing or undecodable, decodeFile returns null and the Drawable stays
      	// null, so rows are drawn without a background.
      	rankBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_Rankinglistview_bg.png");
      	if (rankBgBitmap != null) {
      		rankBgDrawable = new BitmapDrawable(rankBgBitmap);
      	}
    }

    /**
     * Uses the given list as is, without copying it, then redraws.
     */
    public final void setItems(List items) {
        this.mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.mItems.size();
    }

    @Override
    public final Object getItem(int position) {
        // A position past the end returns null instead of throwing.
        if (this.mItems.size() > position) {
            return this.mItems.get(position);
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        RankingViewHolder viewHolder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.treasure_ranking_listview_item, null);
            viewHolder = new RankingViewHolder(this);
            viewHolder.orderView = (TextView) view.findViewById(R.id.treasure_order_textview);
            viewHolder.nameView = (TextView) view.findViewById(R.id.treasure_stuName_textview);
            viewHolder.scoreView = (TextView) view.findViewById(R.id.treasure_score_textview);
            viewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.treasure_ranking_item_layout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (RankingViewHolder) view.getTag();
        }
        // Background and height are reapplied on every bind, so a recycled row always gets the
        // current skin and row height.
        viewHolder.itemLayout.setBackgroundDrawable(rankBgDrawable);
        viewHolder.itemLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, this.rowHeight));
        // Text is set only for positions inside the list; otherwise a recycled row keeps the text
        // from its previous bind.
        if (!(this.mItems == null || this.mItems.size() <= position)) {
            Rank rank = (Rank) this.mItems.get(position);
            viewHolder.orderView.setText(String.valueOf(position + 1));
            viewHolder.nameView.setText(rank.category);
            // The score appears as its decimal value followed by the fixed suffix, for example 120
            // becomes "120" plus the suffix.
            viewHolder.scoreView.setText(new StringBuilder(String.valueOf(rank.score)).append("枚金币").toString());
        }
        return view;
    }
}
