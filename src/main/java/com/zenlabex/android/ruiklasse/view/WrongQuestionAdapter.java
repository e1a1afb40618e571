/*
 * Lists QuestionData entries with a number, a type label and the last wrong time, on a leaf
 * background. The constructor decodes two skin images, a normal background and a highlight
 * background. getView gives the highlight only to the row at selectedPosition. setSelectedPosition
 * stores the index and notifies the ListView so the visible rows redraw with the new highlight.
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
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public final class WrongQuestionAdapter extends BaseAdapter {

    private List questions;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Index of the highlighted row. As an int field it starts at 0, so the first row is
     * highlighted until setSelectedPosition is called; an index outside the list highlights none.
     */
    private int selectedPosition;

    private Bitmap leafBackgroundBitmap;
    private Drawable leafBackgroundDrawable;
    private Bitmap redLeafBackgroundBitmap;
    private Drawable redLeafBackgroundDrawable;

    /**
     * A null list becomes an empty list; a non-null one is kept by reference.
     */
    public WrongQuestionAdapter(Activity activity, List questions){
        super();
        this.inflater= (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        if (questions == null){
            this.questions = new ArrayList();
        }else{
            this.questions = questions;
        }
        if (leafBackgroundBitmap != null && !leafBackgroundBitmap.isRecycled()){
            if (FilePaths.recycleBitmaps){
                leafBackgroundBitmap.recycle();
            }

        }
        // decodeFile yields null for a missing or unreadable file, leaving the Drawable unset and
        // the rows without that background.
        leafBackgroundBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "exam_bg_leaf.png");
        if(leafBackgroundBitmap != null){
            leafBackgroundDrawable = new BitmapDrawable(leafBackgroundBitmap);
        }
        if (redLeafBackgroundBitmap != null && !redLeafBackgroundBitmap.isRecycled()) {
            if (FilePaths.recycleBitmaps){
                redLeafBackgroundBitmap.recycle();
            }

        }
        redLeafBackgroundBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "exam_bg_redreaf.png");
        if(redLeafBackgroundBitmap != null){
            redLeafBackgroundDrawable = new BitmapDrawable(redLeafBackgroundBitmap);
        }
    }

    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getCount() {
        return questions != null ? questions.size():0;
    }

    public Object getItem(int position) {
        // Positions at or past the end return null.
        return position < questions.size() ? questions.get(position):null;    }

    public long getItemId(int position) {
        // Every row reports the same id, -1.
        return -1;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleViewHolder holder=null;

        // Child views are looked up once per inflated row and kept in a holder in the view tag for
        // recycled rows.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.wrongquestion_questionlist_item,null);
            holder= new TitleViewHolder(this);
            holder.title=(TextView)convertView.findViewById(R.id.question_num_Textview);
            holder.subtitle=(TextView)convertView.findViewById(R.id.question_type_TextView);
            holder.status = (TextView)convertView.findViewById(R.id.question_LastWrongTime_TextView);
            holder.layout = (LinearLayout)convertView.findViewById(R.id.question_item_layout);
            convertView.setTag(holder);
        }else{
            holder=(TitleViewHolder)convertView.getTag();
        }
        if (questions != null && questions.size() > position){
            QuestionData qData = (QuestionData)questions.get(position);
            // Each bind sets the background either way, so a recycled row never keeps an earlier
            // highlight.
            if (selectedPosition != position){
                holder.layout.setBackgroundDrawable(leafBackgroundDrawable);
            }else{
                holder.layout.setBackgroundDrawable(redLeafBackgroundDrawable);
            }
            // Numbers are 1-based with a trailing dot: position 0 shows 1.
            holder.title.setText((position +1)+".");
            if (qData != null){
                // Type 0 is labelled by the length of note: exactly one character gives the first
                // score type string, and more than one gives the second. Types 1 and 2 have their
                // own strings. Any other type is shown as its number, so type 7 shows 7.
                if(qData.type == 0 )
                {
                    if (qData.note != null && qData.note.length() == 1){
                        holder.subtitle.setText(activity.getString(R.string.hw_result_score_type1));
                    }else if(qData.note != null && qData.note.length() > 1){

                        holder.subtitle.setText(activity.getString(R.string.hw_result_score_type2));
                    }
                }
                else if(qData.type == 2)
                {
                    holder.subtitle.setText(activity.getString(R.string.hw_result_score_type5));
                }else if (qData.type == 1){
                    holder.subtitle.setText(activity.getString(R.string.question_type_subjective));
                }
                else
                {
                    holder.subtitle.setText(String.valueOf(qData.type));
                }
                // createdAt is treated as seconds and turned into milliseconds with a long
                // multiply, so the product cannot overflow int. SimpleDateFormat then formats it
                // as year-month-day in the device's default time zone.
                holder.status.setText(activity.getString(R.string.wrong_question_last_wrong_time) + new SimpleDateFormat("yyyy-MM-dd").format(qData.createdAt * 1000L));
            }
        }
        return convertView;
    }

}
