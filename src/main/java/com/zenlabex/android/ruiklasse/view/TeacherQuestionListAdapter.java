/*
 * Binds a list of QuestionData objects to teacher-side question rows that show only a 1-based
 * number and a type label over a leaf background loaded from the skin folder. The constructor
 * reads the display height and decodes the normal and selected backgrounds once. getView sizes new
 * rows from that height and highlights the row at selectedPosition. setSelectedPosition moves the
 * highlight and rebinds the visible rows. Unlike the exam list, no status icons are shown.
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
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.util.ArrayList;
import java.util.List;

public final class TeacherQuestionListAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept as given; a null list is replaced by an empty one.
	 */
	private List questions;
	private LayoutInflater inflater;
	private boolean reviewMode = false;
	private boolean showScore = false;
	private int selectedPosition;
	private Activity activity;
	private int screenHeight = 800;
	private int screenWidth = 1280;
	private Bitmap leafBitmap;
	private Drawable leafDrawable;
	private Bitmap redLeafBitmap;
	private Drawable redLeafDrawable;

	public TeacherQuestionListAdapter(Activity a, List list) {
		this.inflater = (LayoutInflater) a
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = a;
		this.questions = list == null ? new ArrayList() : list;
		DisplayMetrics dm = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

		if(leafBitmap != null && !leafBitmap.isRecycled()){
			leafBitmap.recycle();
		}
		// decodeFile returns null when the skin file is missing or cannot be decoded; rows are
		// then drawn without a background image.
		leafBitmap = BitmapFactory
				.decodeFile(RuiKlasseApplication.getSkinPath()
						+ "exam_bg_leaf.png");
		if(leafBitmap != null){
			leafDrawable = new BitmapDrawable(leafBitmap);
		}

		if(redLeafBitmap != null && !redLeafBitmap.isRecycled()){
			redLeafBitmap.recycle();
		}
		redLeafBitmap = BitmapFactory
				.decodeFile(RuiKlasseApplication.getSkinPath()
						+ "exam_bg_redreaf.png");
		if(redLeafBitmap != null){
			redLeafDrawable = new BitmapDrawable(redLeafBitmap);
		}
	}

	/**
	 * getView compares each row index with this value, and notifyDataSetChanged makes visible rows
	 * rebind.
	 */
	public void setSelectedPosition(int index) {
		this.selectedPosition = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return questions != null ? questions.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		Object result = null;
		// Positions at or past the end yield null instead of throwing.
		if (position < questions.size()) {
			result = questions.get(position);
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return -1;
	}

	/**
	 * The int convertView serves as the row index and itemView as the recycled row, which is
	 * reused through its tag holder.
	 */
	@Override
	public View getView(int convertView, View itemView,
			ViewGroup parentViewGroup) {
		View v = itemView;
		TeacherQuestionViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.examteacher_questionlist_item, null);
			// Integer math with the multiplication first: an 800-pixel-high display gives 89600 /
			// 752 = 119 pixels per row.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					screenHeight * 112 / 752);
			v.setLayoutParams(params);
			holder = new TeacherQuestionViewHolder(this);
			holder.typeText = (TextView) v.findViewById(R.id.question_type_textView);
			holder.itemLayout = (LinearLayout) v
					.findViewById(R.id.exam_listview_itemLayout);
			v.setTag(holder);
		} else {
			holder = (TeacherQuestionViewHolder) v.getTag();
		}

		// Both branches set white text; only the background differs for the selected row.
		if (convertView == selectedPosition) {
			holder.itemLayout.setBackgroundDrawable(redLeafDrawable);
			holder.typeText.setTextColor(activity.getResources()
					.getColorStateList(R.color.white));
		} else {
			holder.itemLayout.setBackgroundDrawable(leafDrawable);
			holder.typeText.setTextColor(activity.getResources()
					.getColorStateList(R.color.white));
		}

		// The index goes straight to List.get; a null entry leaves the row's text as it was.
		QuestionData data = (QuestionData) questions.get(convertView);
		if (data != null) {
			String type = "";
			// Any type outside 0 to 4 leaves the label empty, so the row text is just the number,
			// such as "7. ".
			switch (data.type) {
			case 0: 
			case 2:
				// A one-character note selects true/false for type 2 or single choice for type 0;
				// any other length is labelled multiple choice. note must not be null here.
				if (data.note.length() == 1) {
					if(data.type == 2){
						type = "判断题"; 
					}
					else{
						type = "单选题";
					}
				} else {
					type = "多选题";
				}
				break;
			case 1:
				// 主观题
				type = "主观题";
				break;
			case 4:
				// 连线题
				type = "连线题";				
				break;
				
			case 3:
				// 填空题
				type = "填空题";
				break;
				
			}

			// Position 0 with type 1 renders as "1. " followed by the subjective label.
			holder.typeText.setText((convertView + 1) + ". " + type);
		}

		return v;

	}
}
