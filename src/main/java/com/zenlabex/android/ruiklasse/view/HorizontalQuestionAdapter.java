/*
 * Fills a horizontal strip of numbered question cells, one per list entry. Each cell is sized from
 * the display and labelled with its 1-based number. The cell at selectedPosition gets the selected
 * background and green text, while the others get the plain background and black text.
 * setCurrentQuestionNum moves the highlight and rebinds the visible cells.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.util.ArrayList;
import java.util.List;

public final class HorizontalQuestionAdapter extends BaseAdapter {
	/**
	 * Starts at 0, so the first cell is highlighted until setCurrentQuestionNum is called.
	 */
	private int selectedPosition;
	private List questions;
	private LayoutInflater inflater;
	private Activity activity;
	private int screenWidth;
	private int screenHeight;

	public HorizontalQuestionAdapter(Activity a, List list) {
		this.inflater = (LayoutInflater) a
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = a;
		this.questions = list == null ? new ArrayList() : list;
		WindowManager wm = (WindowManager) a
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
		System.out.println("ExamTeacherHorizonalQuestionListAdapter screenWidth "
				+ this.screenWidth + " screenHeight " + this.screenHeight);
	}

	/**
	 * Stores the index and calls notifyDataSetChanged so the previous and new cells swap styles.
	 */
	public void setCurrentQuestionNum(int index) {
		AppLogger.logDebug("HorizontalListview ",
				"HorizontalListview setCurrentQuestionNum() ");
		this.selectedPosition = index;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.questions != null ? this.questions.size() : 0;
	}

	public Object getItem(int position) {
		Object result = null;
		// Positions at or past the end yield null instead of throwing.
		if (position < this.questions.size()) {
			result = this.questions.get(position);
		}
		return result;
	}

	public long getItemId(int position) {
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent)


	  {
		View v = convertView;
		HorizontalQuestionViewHolder holder;
		if (v == null)
		{
			v = this.inflater.inflate(
					R.layout.examteacher_horizonalquestionlist_item, null);
			holder = new HorizontalQuestionViewHolder(this);
			holder.numberText = ((TextView)v.findViewById(R.id.question_order_textView));
			holder.layout = ((LinearLayout)v.findViewById(R.id.question_order_layout));
			
		     // The size is set only when the cell is inflated, so recycled cells keep it. A 1280 x
		     // 800 display gives 128 x 80 pixel cells.
		     holder.layout.setLayoutParams(new LinearLayout.LayoutParams(this.screenWidth / 10, this.screenHeight / 10));
		     v.setTag(holder);
		     
		}else {
			holder = (HorizontalQuestionViewHolder) v.getTag();
		}
		
		// Both branches set background and text colour, so a recycled cell never keeps the style
		// of its previous position.
		if (position == this.selectedPosition) {
			holder.layout.setBackgroundResource(R.drawable.teacher_exam_questionitem_bg_selected);
			holder.numberText.setTextColor(Color.rgb(87, 181, 2));
		} else {
			holder.layout.setBackgroundResource(R.drawable.teacher_exam_questionitem_bg);
			holder.numberText.setTextColor(Color.rgb(0, 0, 0));
		}
		
		// Position 0 shows "第1题".
		holder.numberText.setText("第" + String.valueOf(position + 1) + "题");
		return v;
	}

}
