/*
 * Feeds the lesson replay list with one row per LessonInfo, showing its name, school, teacher and
 * start date, plus a start button on each row. The constructor reads the screen size to set the
 * row height and decodes skin images for the row backgrounds and the button. setSelectedPosition
 * or a start button click sets one selected position, and that row gets the highlighted background
 * when it is next bound. A click reads the row's position back from the button tag and passes it
 * to the LessonSelectListener.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.DownloadManager;
import com.zenlabex.android.ruiklasse.model.entity.LessonInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class LessonReplayLessonListAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater;
	private List lessons;
	/**
	 * Position drawn with the clicked background. The value -1 matches no row, so no row is
	 * highlighted.
	 */
	private int selectedPosition = -1;
	private LessonSelectListener listener;
	
	private DownloadManager appSettings;
	private Bitmap statusIcon0;
	private Bitmap statusIcon1;
	private Bitmap statusIcon2;

	private Bitmap listBackground;
	private Drawable listBackgroundDrawable;
	private Bitmap listBackgroundClick;

	private Bitmap startButtonBitmap;
	private Drawable startButtonDrawable;
	
	private int screenHeight = 800;
	/**
	 * These defaults hold only until the constructor replaces them with the display metrics.
	 */
	private int screenWidth = 1280;

	public LessonReplayLessonListAdapter(Activity context, List list, LessonSelectListener lesListener) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.lessons = list == null ? new ArrayList() : list;
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		
		String datalogString = "";
		// Builds one debug string with each lesson's index, name and id. Each element must be a
		// LessonInfo or the cast fails here.
		for (int i = 0; i < this.lessons.size(); i++) {
			datalogString += "i= " + i + " name "
					+ ((LessonInfo) this.lessons.get(i)).lessonName + " id "
					+ ((LessonInfo) this.lessons.get(i)).lessonId;
		}
		AppLogger.logDebug("LessonReplayLessonListAdapter", "LessonReplayLessonListAdapter init data " + datalogString);

		listener = lesListener;
		appSettings = DownloadManager.getInstance();
		statusIcon0 = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "lessonlist_status0.png");
		statusIcon1 = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "lessonlist_status1.png");
		statusIcon2 = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "lessonlist_status2.png");
		listBackground = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "newmain_list_bg.png");
		if (listBackground != null) {
			listBackgroundDrawable = new BitmapDrawable(listBackground);
		}
		listBackgroundClick = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "newmain_list_bg_click.png");
		startButtonBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "lessonreplay_start_lesson_btn.png");
		if (startButtonBitmap != null) {
			startButtonDrawable = new BitmapDrawable(startButtonBitmap);
		}
		
	}

	/**
	 * Changes the highlighted row and redraws the list.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}
	
	/**
	 * Stores the new list, using an empty one for null, and logs its contents. Unlike
	 * setSelectedPosition, it does not call notifyDataSetChanged itself.
	 */
	public void setData(List data) {
		this.lessons = data == null ? new ArrayList() : data;
		if (lessons != null && lessons.size() > 0) {
			String datalogString = "";
			for (int i = 0; i < this.lessons.size(); i++) {
				datalogString += "i= " + i + " name "
						+ ((LessonInfo) this.lessons.get(i)).lessonName + " id "
						+ ((LessonInfo) this.lessons.get(i)).lessonId;
			}
			AppLogger.logDebug("LessonReplayLessonListAdapter", "LessonReplayLessonListAdapter setData data " + datalogString);
		} else {
			AppLogger.logDebug("LessonReplayLessonListAdapter", "LessonReplayLessonListAdapter setData data is null");
		}
	}

	@Override
	public int getCount() {
		return lessons.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the lesson's extra field rather than the LessonInfo itself, and null past the
		// end.
		return position < lessons.size() ? ((LessonInfo) lessons.get(position)).extra
				: null;
	}

	@Override
	public long getItemId(int position) {
		// Item ids are not used; always 0.
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LessonViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lessonreplay_lessonlist, null);
			// Row height scales the screen height by 120/752. On an 800 pixel tall screen that is
			// 96000/752 = 127 pixels after integer division.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, screenHeight * 120 / 752));
			
			holder = new LessonViewHolder(this);
			holder.lessonName = (TextView) convertView.findViewById(R.id.lessonname);
			holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_item_layout);

			holder.startButton = (ImageButton) convertView.findViewById(R.id.newmain_start_lesson_btn);
			holder.startButton.setBackgroundDrawable(startButtonDrawable);
			// The listener is attached once, when the row is created, and this adapter handles
			// every click.
			holder.startButton.setOnClickListener(this);
			
			holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.courselist_lesson_list_item);
			holder.schoolName = (TextView) convertView.findViewById(R.id.lesson_schoolName_textView);
			holder.teacherName = (TextView) convertView.findViewById(R.id.lesson_teacherName_textView);
			holder.startTime = (TextView) convertView.findViewById(R.id.lesson_startTime_textView);
			
			holder.position = position;
			convertView.setTag(holder);
		} else {
			holder = (LessonViewHolder) convertView.getTag();
		}
		if (lessons != null && lessons.size()>0 && lessons.get(position) != null){
		
			// The tag is set on every bind so that a reused row's button reports its current
			// position, not the one it was created for.
			holder.startButton.setTag(position);
			
			LessonInfo lesson = (LessonInfo) lessons.get(position);
			String lessonName = lesson.lessonName;
			
			if (position == selectedPosition) {
				// For the selected row the clicked image is wrapped in a new drawable on each
				// bind, while the other rows share one drawable.
				holder.itemLayout.setBackgroundDrawable(new BitmapDrawable(listBackgroundClick));
			} else {
				holder.itemLayout.setBackgroundDrawable(listBackgroundDrawable);
			}

			holder.lessonName.setText(lessonName);
			holder.schoolName.setText(lesson.schoolName);
			holder.teacherName.setText(lesson.teacherName);
			
			try {
				// The start time is turned into a Date and shown as year/month/day. On any
				// exception the trace is printed, and the text view keeps what a reused row showed
				// before.
				Date startDate = new Date(lesson.startLessonTime);
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy/MM/dd");
				String dateStartStr = formatter.format(startDate);
				holder.startTime.setText(dateStartStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			AppLogger.logDebug("LessonReplayLessonListAdapter", "LessonReplayLessonListAdapter getView 111 positon " + position + " size " + lessons.size() + " name "+lessonName + " id "+((LessonInfo) this.lessons.get(position)).lessonId + " Lname "+((LessonInfo) this.lessons.get(position)).lessonName);
		}else{
			AppLogger.logDebug("LessonReplayLessonListAdapter", "LessonReplayLessonListAdapter getView 222 positon " + position + " size " + lessons.size() + " item null "+ String.valueOf(lessons.get(position)==null));
		}


		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer stored in getView, so the start buttons wired there are the only
		// callers. The highlight changes only when the list next redraws, because this method does
		// not notify the view.
		selectedPosition = (Integer) v.getTag();
		if (listener != null) {
			listener.onLessonSelected(selectedPosition);
		}
	}
}
