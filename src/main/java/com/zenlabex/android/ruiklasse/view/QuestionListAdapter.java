/*
 * ListView adapter that draws each QuestionData as a row showing its number, a status background
 * and an optional name badge. The constructor reads the screen size once and decodes six skin PNGs
 * from RuiKlasseApplication.getSkinPath() into drawables. getView chooses among those drawables
 * for each row from selectedPosition, item.label and item.totalScore. setSelectedPosition and
 * enableDraftMode change state and then call notifyDataSetChanged, so the visible rows are drawn
 * again.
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
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.util.ArrayList;
import java.util.List;

public final class QuestionListAdapter extends BaseAdapter {
   private boolean draftMode = false;
   private Activity activity;
   private List items;
   private LayoutInflater inflater;
   /**
    * These defaults are replaced in the constructor by the real display metrics.
    */
   private int screenHeight = 800;
   private int screenWidth = 1280;
   private Bitmap lockBitmap;
   private Drawable lockDrawable;
   private Bitmap solvedBitmap;
   private Drawable solvedDrawable;
   private Bitmap doneBitmap;
   private Drawable doneDrawable;
   private Bitmap fastestBgBitmap;
   private Drawable fastestBgDrawable;
   private Bitmap fastestSelfBitmap;
   private Drawable fastestSelfDrawable;
   private Bitmap championBitmap;
   private Drawable championDrawable;
   /**
    * Defaults to 0, so the first row shows the solved background until another position is set.
    */
   private int selectedPosition;

   public QuestionListAdapter(Activity activity, List list) {
      this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.activity = activity;
      // A null list becomes an empty list, so getCount and getItem work without null checks.
      if(list == null) {
         list = new ArrayList();
      }

      this.items = list;
      DisplayMetrics metrics = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      this.screenHeight = metrics.heightPixels;
      this.screenWidth = metrics.widthPixels;
      if(this.lockBitmap != null && !this.lockBitmap.isRecycled()) {
         this.lockBitmap.recycle();
      }

      // decodeFile returns null when the file is missing or cannot be decoded. The drawable then
      // stays null, and rows that use it get no background image.
      this.lockBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_stu_questionlist_lock" + ".png");
      if(this.lockBitmap != null) {
         this.lockDrawable = new BitmapDrawable(this.lockBitmap);
      }

      if(this.solvedBitmap != null && !this.solvedBitmap.isRecycled()) {
         this.solvedBitmap.recycle();
      }

      this.solvedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_stu_questionlist_slove" + ".png");
      if(this.solvedBitmap != null) {
         this.solvedDrawable = new BitmapDrawable(this.solvedBitmap);
      }

      if(this.doneBitmap != null && !this.doneBitmap.isRecycled()) {
         this.doneBitmap.recycle();
      }

      this.doneBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_stu_questionlist_done" + ".png");
      if(this.doneBitmap != null) {
         this.doneDrawable = new BitmapDrawable(this.doneBitmap);
      }

      if(this.fastestBgBitmap != null && !this.fastestBgBitmap.isRecycled()) {
         this.fastestBgBitmap.recycle();
      }

      this.fastestBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_stu_fastest_bg" + ".png");
      if(this.fastestBgBitmap != null) {
         this.fastestBgDrawable = new BitmapDrawable(this.fastestBgBitmap);
      }

      if(this.fastestSelfBitmap != null && !this.fastestSelfBitmap.isRecycled()) {
         this.fastestSelfBitmap.recycle();
      }

      this.fastestSelfBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_stu_fastest_self_bg" + ".png");
      if(this.fastestSelfBitmap != null) {
         this.fastestSelfDrawable = new BitmapDrawable(this.fastestSelfBitmap);
      }

      if(this.championBitmap != null && !this.championBitmap.isRecycled()) {
         this.championBitmap.recycle();
      }

      this.championBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_stu_champion_bg" + ".png");
      if(this.championBitmap != null) {
         this.championDrawable = new BitmapDrawable(this.championBitmap);
      }

   }

   public final void enableDraftMode() {
      this.draftMode = true;
      this.notifyDataSetChanged();
   }

   public final void setSelectedPosition(int position) {
      this.selectedPosition = position;
      this.notifyDataSetChanged();
   }

   public final int getCount() {
      return this.items != null?this.items.size():0;
   }

   public final Object getItem(int position) {
      // A position past the end returns null instead of throwing. A negative position still throws
      // from get.
      return position < this.items.size()?this.items.get(position):null;
   }

   public final long getItemId(int position) {
      // Every row reports -1, so item ids cannot tell rows apart.
      return -1L;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      ItemViewHolder2 holder;
      if(convertView == null) {
         convertView = this.inflater.inflate(R.layout.challenge_questionlist_adapter_item, null);
         // Width -1 is MATCH_PARENT. The height is 112/752 of the screen height in integer
         // division: on an 800 px screen, 800*112/752 = 119 px.
         convertView.setLayoutParams(new AbsListView.LayoutParams(-1, this.screenHeight * 112 / 752));
         // The holder is built only for a newly inflated row and stored as its tag, so
         // findViewById runs once per row view and recycled views reuse it.
         holder = new ItemViewHolder2(this);
         holder.nameView = (TextView)convertView.findViewById(R.id.question_type);
         holder.detailView = (TextView)convertView.findViewById(R.id.question_champion_name);
         holder.imageView = (LinearLayout)convertView.findViewById(R.id.exam_listview_itemLayout);
         holder.backgroundView = (LinearLayout)convertView.findViewById(R.id.exam_listview_itemstatusLayout);
         convertView.setTag(holder);
      } else {
         holder = (ItemViewHolder2)convertView.getTag();
      }

      QuestionData item = (QuestionData)this.items.get(position);
      // A null item leaves a recycled view showing the previous row's content.
      if(item != null) {
         holder.nameView.setTextColor(this.activity.getResources().getColorStateList(R.color.white));
         // Order of priority: the selected row always gets the solved background, even when it has
         // a label. Otherwise a non-empty label gives done, and anything else gives lock.
         if(position == this.selectedPosition) {
            holder.imageView.setBackgroundDrawable(this.solvedDrawable);
         } else if(item.label != null && item.label.length() > 0) {
            holder.imageView.setBackgroundDrawable(this.doneDrawable);
         } else {
            holder.imageView.setBackgroundDrawable(this.lockDrawable);
         }

         if(item.totalScore == 2) {
            AppLogger.logDebug("challengeFirstDoneStudentName", "RuiKlasseApplication.session.realName " + RuiKlasseApplication.session.realName + " item.challengeFirstDoneStudentName " + item.category);
            // item.category must be non-null here, or equals throws. When it matches the session's
            // realName, the self badge is shown.
            if(item.category.equals(RuiKlasseApplication.session.realName)) {
               holder.backgroundView.setBackgroundDrawable(this.fastestSelfDrawable);
               holder.detailView.setVisibility(View.VISIBLE);
               holder.detailView.setText(RuiKlasseApplication.session.realName);
            } else {
               holder.backgroundView.setBackgroundDrawable(this.fastestBgDrawable);
               holder.detailView.setVisibility(View.VISIBLE);
               holder.detailView.setText(item.category);
            }
         } else if(item.totalScore == 3) {
            holder.backgroundView.setBackgroundDrawable(this.championDrawable);
            holder.detailView.setVisibility(View.VISIBLE);
            holder.detailView.setText(item.category);
         } else {
            // Other scores clear the badge background and text. The detail view's visibility is
            // left as the last row set it.
            holder.backgroundView.setBackgroundColor(0);
            holder.detailView.setText("");
         }

         // Integer addition runs first, so position 0 gives "1. ".
         holder.nameView.setText(position + 1 + ". ");
      }

      return convertView;
   }
}
