/*
 * Feeds LessonInfo rows into a list view. Each row shows the lesson name and a download status,
 * derived from the lesson's counts and the DownloadManager progress for its
 * downloadingIdentityCode. getView writes the derived status string and downloadFinished flag back
 * into each LessonInfo, so getItem and isFinished report what the last bind of that row computed.
 * The row chosen with setSelectedPosition gets the highlighted background and its start and try
 * buttons, and clicks on those go through onClick to the ItemClickListener. Skin bitmaps are
 * decoded once in the constructor and shared by all rows.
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

import java.util.ArrayList;
import java.util.List;

public final class LessonListAdapter2 extends BaseAdapter implements View.OnClickListener {
	private List lessons;
	private LayoutInflater inflater;
	/**
	 * -1 means no row is highlighted, since positions start at 0.
	 */
	private int selectedPosition = -1;
	private ItemClickListener clickListener;
	private DownloadManager downloadManager;
	/**
	 * These defaults are replaced by the real display size in the constructor; getView uses only
	 * the height, to size rows.
	 */
	private int screenHeight = 800;
	private int screenWidth = 1280;
	
	private Bitmap lessonStatus0Bitmap;
	private Bitmap lessonStatus1Bitmap;
	private Bitmap lessonStatus2Bitmap;
	private Bitmap listBackgroundBitmap;
	private Bitmap listBackgroundClickBitmap;
	private Drawable listBackgroundDrawable;
	private Bitmap resetButtonBitmap;
	private Drawable resetButtonDrawable;
	private Bitmap startButtonBitmap;
	private Drawable startButtonDrawable;
	

	public LessonListAdapter2(Activity activity, List lessonList, ItemClickListener listener) {
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null list becomes empty. A given list is kept as is, so getView's writes to its
		// LessonInfo entries are visible to the caller.
		this.lessons = lessonList == null ? new ArrayList() : lessonList;
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.screenHeight = dm.heightPixels;
		this.screenWidth = dm.widthPixels;
		
		clickListener = listener;
		
		downloadManager = DownloadManager.getInstance();
		
		lessonStatus0Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "lessonlist_status0.png");
		lessonStatus1Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "lessonlist_status1.png");
		lessonStatus2Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "lessonlist_status2.png");
		listBackgroundBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "newmain_list_bg.png");
		if(listBackgroundBitmap != null) {
			listBackgroundDrawable = new BitmapDrawable(listBackgroundBitmap);
		}
		
		listBackgroundClickBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "newmain_list_bg_click.png");
		resetButtonBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "newmain_reset_lesson_btn.png");
		if(resetButtonBitmap != null) {
			resetButtonDrawable = new BitmapDrawable(resetButtonBitmap);
		}
		
		startButtonBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "newmain_start_lesson_btn.png");
		if(startButtonBitmap != null) {
			startButtonDrawable = new BitmapDrawable(startButtonBitmap);
		}
	}
	
	/**
	 * Reports the flag set by the latest getView of that row, and false for positions past the
	 * end.
	 */
	public boolean isFinished(int lessonItemPosition) {
		if(lessonItemPosition < lessons.size()) {
			return ((LessonInfo)lessons.get(lessonItemPosition)).downloadFinished;
		}
		return false;
	}
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return lessons.size();
	}

	@Override
	public Object getItem(int position) {
		if(position < lessons.size()) {
			// Returns the status string getView stored: "1" done, "2" failed, "3" waiting or not
			// started, "4" in progress.
			return ((LessonInfo)lessons.get(position)).status;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LessonViewHolder2 holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.courselist_lesson_item, null);
            // Row height scales with the screen at 86 pixels per 752 of screen height. On an
            // 800-pixel-high display that is 86*800/752 = 91 after integer division.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 86*screenHeight/752));
            
            holder = new LessonViewHolder2(this);
            holder.lessonName = (TextView) convertView.findViewById(R.id.lessonname);
            holder.downloadStatus = (TextView) convertView.findViewById(R.id.download_status);
            holder.selectItemLayout = (LinearLayout) convertView.findViewById(R.id.select_item_layout);
            holder.tryButton = (ImageButton) convertView.findViewById(R.id.newmain_try_lesson_btn);
            holder.startButton = (ImageButton) convertView.findViewById(R.id.newmain_start_lesson_btn);
            holder.lessonItemLayout = (LinearLayout) convertView.findViewById(R.id.courselist_lesson_list_item);
            
            // Set only when the row view is first inflated, so a reused view keeps the position it
            // was created for.
            holder.position = position;
            convertView.setTag(holder);
        } else {
            holder = (LessonViewHolder2) convertView.getTag();
        }
        
        if(lessons != null && lessons.size() > 0) {
        	if(lessons.get(position) != null) {
				String status = null;
				LessonInfo tempLesson = (LessonInfo)lessons.get(position);
				int level = tempLesson.totalCount;
				int downloadLevel = tempLesson.needDownloadCount;
				String downloadingIdentityCode = tempLesson.downloadingIdentityCode;
				int downloadingProgress = downloadManager.getDownloadProgressByCodes(downloadingIdentityCode);
				AppLogger.logInfo("MainLessonAdapter", "MainLessonAdapter getview totalCount = " + level + " needDownloadCount = " + downloadLevel + " downloadingProgress = " + downloadingProgress + " downloadingIdentityCode = " + downloadingIdentityCode);
				// A lesson with nothing to download, or with progress 100, counts as done before
				// any progress code is checked. After that, -2 means not started, -1 failed, 0
				// waiting, and any other value partial progress.
				if((level == 0) || (downloadLevel == 0) || (downloadingProgress == 100)) {
					holder.downloadStatus.setText(R.string.mainlessonadapter_success);
					status = "1";
					((LessonInfo)lessons.get(position)).downloadFinished = true;
	            } else if(downloadingProgress == -2) {
	            	holder.downloadStatus.setText(R.string.mainlessonadapter_click_for_start);
					status = "3";
					((LessonInfo)lessons.get(position)).downloadFinished = false;
	            } else if(downloadingProgress == -1) {
	            	holder.downloadStatus.setText(R.string.mainlessonadapter_failed);
					status = "2";
					((LessonInfo)lessons.get(position)).downloadFinished = false;
	            } else if(downloadingProgress == 0) {
					holder.downloadStatus.setText(R.string.mainlessonadapter_wait);
            		status = "3";
	            	((LessonInfo)lessons.get(position)).downloadFinished = false;
	            } else {
            		// items already present count fully, the ones still downloading by the current progress
            		int finishedLevel = (level - downloadLevel) * 100 + downloadingProgress * downloadLevel;
            		// level is nonzero here because the first branch caught zero. Example: level
            		// 10, downloadLevel 4, progress 50 gives finishedLevel 6*100 + 50*4 = 800,
            		// then 80000 / 1000 = 80%.
            		int progressPercent = (finishedLevel * 100) / (level * 100);
            		holder.downloadStatus.setText(progressPercent + "%");
            		status = "4";
	            	((LessonInfo)lessons.get(position)).downloadFinished = false;
            	}
				((LessonInfo)lessons.get(position)).status = status;
				String lessonName = ((LessonInfo)lessons.get(position)).lessonName;
				
				// Unselected rows get the normal background back, so a reused view doesn't keep
				// the highlight or show the button layout.
				if(position == this.selectedPosition) {
					holder.lessonItemLayout.setBackgroundDrawable(new BitmapDrawable(listBackgroundClickBitmap));
	            	holder.tryButton.setBackgroundDrawable(resetButtonDrawable);
					holder.startButton.setBackgroundDrawable(startButtonDrawable);
					
					// This condition is the negation of the "done" test above. An unfinished
					// selected lesson keeps its status text, and a finished one shows the
					// start/try layout instead.
					if((level != 0) && (downloadLevel != 0) && (downloadingProgress != 100)) {
		            	holder.downloadStatus.setVisibility(View.VISIBLE);
		            	holder.selectItemLayout.setVisibility(View.GONE);
		            } else {
		            	holder.downloadStatus.setVisibility(View.GONE);
		            	holder.selectItemLayout.setVisibility(View.VISIBLE);
		            }

					// The try button appears only when the session role is 2.
					if(RuiKlasseApplication.session.role == 2) {
						holder.tryButton.setVisibility(View.VISIBLE);
					} else {
						holder.tryButton.setVisibility(View.GONE);
					}
					
					holder.startButton.setOnClickListener(this);
					// The position as tag lets the ItemClickListener tell which row's button was
					// pressed.
					holder.startButton.setTag(position);
					
					holder.tryButton.setOnClickListener(this);
					holder.tryButton.setTag(position);
				} else {
					holder.lessonItemLayout.setBackgroundDrawable(this.listBackgroundDrawable);
					holder.downloadStatus.setVisibility(View.VISIBLE);
	            	holder.selectItemLayout.setVisibility(View.GONE);
				}
				
				holder.lessonName.setText(lessonName);
			}
        }
        
        return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// Forwards start and try clicks unchanged; the listener passed to the constructor must be
		// non-null once a selected row has been drawn.
		clickListener.clickInItem(v);
	}
}
