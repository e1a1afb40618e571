/*
 * Shows a ranking list of Rank entries, one row per entry with its rank, category text and score.
 * The constructor reads the display size, calls Rank.assignRanks on the list and decodes one skin
 * image used as every row's background. setScores repeats the assignRanks call on each new list
 * before notifying the ListView. getView inflates rows with a holder kept in the view tag and
 * fills them from the Rank at that position.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.Rank;

import java.util.ArrayList;
import java.util.List;

public final class TreasureScoreListAdapter extends BaseAdapter {

    private List scores;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Defaults that the constructor overwrites with the real display size.
     */
    private int screenWidth = 1280;
    private int screenHeight = 800;
    /**
     * One eleventh of the screen height, less 4: on an 800 px tall screen, 800 / 11 = 72 in
     * integer division, giving 68.
     */
    private int itemHeight;

    private Bitmap rankingBackgroundBitmap;
    private Drawable rankingBackgroundDrawable;

    public TreasureScoreListAdapter(Activity activity, List scores){
        super();
        this.inflater= (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        if (scores == null){
            this.scores= new ArrayList();
        }else{
            this.scores= scores;
        }

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        // Ranks are assigned before any row is shown, since getView prints each entry's rank field
        // directly.
        Rank.assignRanks(this.scores);
        this.screenHeight = screenHeight;
        this.itemHeight = screenHeight / 11 - 4;

        AppLogger.logDebug("TreasureStuScoreListAdapter", "TreasureStuScoreListAdapter itemHeight " + itemHeight);

        if(rankingBackgroundBitmap != null && !rankingBackgroundBitmap.isRecycled()){
            rankingBackgroundBitmap.recycle();
        }
        rankingBackgroundBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_Rankinglistview_bg.png");
        if(rankingBackgroundBitmap != null){
            rankingBackgroundDrawable = new BitmapDrawable(rankingBackgroundBitmap);
        }
    }
    /**
     * A null list is ignored and the previous list stays. A non-null list is kept by reference and
     * re-ranked before the refresh.
     */
    public void setScores(List scores){
        if(scores != null){
            this.scores = scores;
            Rank.assignRanks(this.scores);
            notifyDataSetChanged();

            AppLogger.logDebug("TreasureStuScoreListAdapter", " setData data " + scores.size());
        }

    }

    public int getCount() {
        return scores.size();
    }

    public Object getItem(int position) {
        return scores.size() > position ? scores.get(position) : null;
    }

    public long getItemId(int position) {
        return 0;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        ScoreItemHolder holder=null;

        if(convertView==null){
            convertView = inflater.inflate(R.layout.treasure_stu_scoreranking_listview_item, null);
            // Row height scales the screen height by 64/752, multiplying first so integer division
            // loses little: 800 * 64 / 752 = 68. It is set only when a row is first inflated;
            // recycled rows keep these params.
            convertView.setLayoutParams(new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, screenHeight * 64 / 752));
            holder= new ScoreItemHolder(this);
            holder.rankText = (TextView)convertView.findViewById(R.id.treasure_order_textview);
            holder.nameText = (TextView)convertView.findViewById(R.id.treasure_stuName_textview);
            holder.scoreText = (TextView)convertView.findViewById(R.id.treasure_score_textview);
            holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.treasure_ranking_item_layout);
            convertView.setTag(holder);
        }else{
            holder = (ScoreItemHolder)convertView.getTag();
        }
        holder.itemLayout.setBackgroundDrawable(rankingBackgroundDrawable);
        // Texts are filled only for a position inside the list.
        if (scores!= null && scores.size() > position){
            Rank score = (Rank)scores.get(position);
            // The rank is wrapped as an ordinal place label and the score gets a gold coin unit
            // suffix; nameText shows the entry's category field.
            holder.rankText.setText("第" + ((Rank)scores.get(position)).rank + "名");
            holder.scoreText.setText("" + score.score + "枚金币");
            holder.nameText.setText(score.category);
        }
        return convertView;
    }
}
