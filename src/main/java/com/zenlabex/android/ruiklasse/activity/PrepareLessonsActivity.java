/*
 * Lets a user pick a lesson from a list and set wordpad and palette group numbers for it. onCreate
 * binds the views and listeners. Each onResume reapplies the skin bitmaps, empties the lesson list
 * and starts a LessonLoadThread2, and showLessons binds the filled list to the ListView. Picking
 * an item copies four LessonRecord fields into the selected fields, highlights the row through the
 * adapter's static selected position and rewrites the info text. The settings panel is shown only
 * while selectedName is non-null.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.entity.LessonRecord;
import com.zenlabex.android.ruiklasse.view.CourseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 准备课程界面
 *
 */

public class PrepareLessonsActivity extends BaseActivity 
	implements OnItemClickListener {
	

	
	// 教材名称ListView
	ListView courseList;
	
	/**
	 * selectedId, selectedName, selectedCode and selectedDetail are set together in onItemClick; a
	 * non-null selectedName is what marks a lesson as chosen.
	 */
	String selectedId;
	
	String selectedName;

	String selectedCode;
	
	private String selectedDetail;
	
	// 新建坐席控件
	private LinearLayout setLayout;
	
	private SeekBar wordpadGroupBar, paletteGroupBar;

	TextView wordpadNum0;
	
	TextView wordpadNum1;
	TextView wordpadNum2;
	TextView wordpadNum3;
	TextView wordpadGroupNum;
	
	/**
	 * Start values before any change are counts 0 (wordpad) and 1 (palette) and indexes 0
	 * (wordpad) and 1 (palette).
	 */
	int wordpadGroupIndex= 0;
	int paletteGroupIndex = 1;
	int wordpadGroupCount = 0;
	int paletteGroupCount = 1;
	
	TextView paletteNum0;
	TextView paletteNum1;
	TextView paletteNum2;
	TextView paletteNum3;
	TextView paletteGroupNum;
	
	private Button okButton, cancelButton;
	
	private TextView assistText, infoText;
	
	List lessons;
	
	CourseListAdapter lessonAdapter;
	
	private PrepareLessonsClickListener numberClickListener;
	
	PrepareLessonsMessageHandler handler;
	
	private LinearLayout courseListLayout, rightLayout, btnLayout;
	
	/**
	 * Each skin bitmap is kept in a field so that the next onResume can recycle it before decoding
	 * a replacement.
	 */
	private Bitmap listBgBitmap;
	
	private Bitmap setLayoutBitmap;
	
	private Bitmap infoBitmap;
	
	private Bitmap btnLayoutBitmap;
	
	private Bitmap btnBitmap;

	private Bitmap activeNumBitmap;

	private Bitmap numBitmap;

	Drawable numDrawable;
	
	Drawable activeNumDrawable;
	
	private Bitmap progressBitmap;
	
	private Bitmap thumbBitmap;
	
	private Bitmap thumbBitmap2;
	
	List pendingLessons;

	/**
	 * Builds two lines from string resources. The first holds the lesson name and detail; the
	 * second holds the numbers in the order wordpad count, palette count, wordpad index, palette
	 * index, which reads 0, 1, 0, 1 with the start values.
	 */
	final void updateLessonInfo() {
		infoText.setText(getString(R.string.preparelesson_set_lessoninfo_1)+" "+selectedName+" "+selectedDetail+" "
				+getString(R.string.preparelesson_set_lessoninfo_2)+"\n"
				+getString(R.string.preparelesson_set_lessoninfo_3)+wordpadGroupCount+getString(R.string.preparelesson_set_lessoninfo_4)
				+" " 
				+getString(R.string.preparelesson_set_lessoninfo_5)+paletteGroupCount+" "
				+getString(R.string.preparelesson_set_lessoninfo_6)+wordpadGroupIndex+getString(R.string.preparelesson_set_lessoninfo_4)
				+" "
				+getString(R.string.preparelesson_set_lessoninfo_5)+paletteGroupIndex);
	}
	
	// 显示课程列表
	void showLessons() {
		// Each call builds a new adapter over the current lessons list and re-registers the item
		// listener; like any view change, it must run on the UI thread.
		courseList.setVisibility(View.VISIBLE);
		lessonAdapter = new CourseListAdapter(context, lessons);
		courseList.setAdapter(lessonAdapter);
		courseList.setOnItemClickListener(this);
	}
	
	@Override
	public final Handler getHandler() {
		return handler;
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity, and the main screen is then started
		// explicitly in a new task.
		super.onBackPressed();
		AppLogger.logDebug(logTag, "PrepareLessonsActivity onBackPressed finish to start NewMainActivity");
		
		Intent i= new Intent(context, NewMainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A role of -1 closes the screen before any view setup. Calling finish from onCreate goes
		// straight to onDestroy, so onResume never runs against the unset views.
		if (RuiKlasseApplication.userRole == -1) {
			finish();
		} else {
		
		setContentView(R.layout.prepare_lesson);
		
		backgroundView = (LinearLayout) findViewById(R.id.prepare_lesson);
		// On a fresh instance selectedName is still null here, so the empty background is chosen
		// and the settings panel is hidden below until a lesson is picked.
		if(selectedName!= null){
			setBackgroundImage("preparelessons_bg.jpg");
		}else{
			setBackgroundImage("preparelessons_bg_null.jpg");
		}
		
		handler = new PrepareLessonsMessageHandler(this);
		
		assistText = (TextView) findViewById(R.id.assist_text);
		
		courseListLayout = (LinearLayout) findViewById(R.id.course_list_layout);
		rightLayout = (LinearLayout) findViewById(R.id.right_layout);
		btnLayout = (LinearLayout) findViewById(R.id.btn_layout);
			
		courseList = (ListView) findViewById(R.id.course_list);
		
		setLayout = (LinearLayout) findViewById(R.id.set_layout);
		wordpadNum0 = (TextView) findViewById(R.id.wordpad_num_0);
		wordpadNum1 = (TextView) findViewById(R.id.wordpad_num_1);
		wordpadNum2 = (TextView) findViewById(R.id.wordpad_num_2);
		wordpadNum3 = (TextView) findViewById(R.id.wordpad_num_3);
		
		wordpadGroupBar = (SeekBar) findViewById(R.id.wordpad_group);
		wordpadGroupNum = (TextView) findViewById(R.id.wordpad_group_num);
		
		paletteNum0 = (TextView) findViewById(R.id.palette_num_0);
		paletteNum1 = (TextView) findViewById(R.id.palette_num_1);
		paletteNum2 = (TextView) findViewById(R.id.palette_num_2);
		paletteNum3 = (TextView) findViewById(R.id.palette_num_3);
		paletteGroupBar = (SeekBar) findViewById(R.id.palette_group);
		paletteGroupNum = (TextView) findViewById(R.id.palette_group_num);
		
		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		
		infoText = (TextView) findViewById(R.id.preparelessons_info);

		lessons = new ArrayList();
		// The selected position is static on the adapter, so it is reset here to clear any
		// highlight left by an earlier instance.
		CourseListAdapter.setSelectedPosition(-1);
	
		if(selectedName == null){
			setLayout.setVisibility(View.GONE);
		}

		// One listener serves the eight number views and the OK button; cancel has a separate
		// listener.
		numberClickListener = new PrepareLessonsClickListener(this);
		
		wordpadNum0.setOnClickListener(numberClickListener);
		wordpadNum1.setOnClickListener(numberClickListener);
		wordpadNum2.setOnClickListener(numberClickListener);
		wordpadNum3.setOnClickListener(numberClickListener);
		paletteNum0.setOnClickListener(numberClickListener);
		paletteNum1.setOnClickListener(numberClickListener);
		paletteNum2.setOnClickListener(numberClickListener);
		paletteNum3.setOnClickListener(numberClickListener);
		okButton.setOnClickListener(numberClickListener);
		cancelButton.setOnClickListener(new ReturnToMainListener(this));
		
		// The palette bar is paired with CourseSeekBarListener and the wordpad bar with
		// SeatSeekBarListener.
		paletteGroupBar.setOnSeekBarChangeListener(new CourseSeekBarListener(this));
		wordpadGroupBar.setOnSeekBarChangeListener(new SeatSeekBarListener(this));
	
		
	}}

	public void onItemClick(AdapterView parent, View v, int position, long id) {
		 // The fields are copied as mapped here: id from name, name from author, code from
		 // coverUrl and detail from summary. A record with a null author therefore keeps the
		 // settings panel hidden and the assist text shown.
		 selectedId= ((LessonRecord)lessons.get(position)).name;
		 selectedName= ((LessonRecord)lessons.get(position)).author;
		 selectedCode= ((LessonRecord)lessons.get(position)).coverUrl;
		 selectedDetail= ((LessonRecord)lessons.get(position)).summary;
		// notifyDataSetChanged redraws the rows so that the new static selected position shows.
		CourseListAdapter.setSelectedPosition(position);
		lessonAdapter.notifyDataSetChanged();
		
		// The info text is rewritten before the panel is made visible, so the panel appears with
		// the new lesson's details.
		updateLessonInfo();
		if(selectedName!= null){
			setLayout.setVisibility(View.VISIBLE);
			assistText.setVisibility(View.GONE);
		}else{
			setLayout.setVisibility(View.GONE);
			assistText.setVisibility(View.VISIBLE);
		}
	}


	@Override
	protected void onResume() {
		// Skin images are decoded again on every resume so a changed skin path takes effect. Old
		// bitmaps are recycled first only when FilePaths.recycleBitmaps is set. If a file is missing or
		// undecodable, decodeFile returns null and the view keeps its previous background.
		if(listBgBitmap != null && !listBgBitmap.isRecycled() && FilePaths.recycleBitmaps){
			listBgBitmap.recycle();
		}
		listBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"preparelesson_listview_bg.png");
		if(listBgBitmap != null){
			BitmapDrawable listBgDrawable = new BitmapDrawable(listBgBitmap);
			courseListLayout.setBackgroundDrawable(listBgDrawable);
		}
		
		if(setLayoutBitmap != null && !setLayoutBitmap.isRecycled() && FilePaths.recycleBitmaps){
			setLayoutBitmap.recycle();
		}
		setLayoutBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"preparelesson_set_layout.png");
		if(setLayoutBitmap != null){
			BitmapDrawable setLayoutDrawable = new BitmapDrawable(setLayoutBitmap);
			rightLayout.setBackgroundDrawable(setLayoutDrawable);
		}
		
		if(infoBitmap != null && !infoBitmap.isRecycled() && FilePaths.recycleBitmaps){
			infoBitmap.recycle();
		}
		infoBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"preparelessons_info.png");
		if(infoBitmap != null){
			BitmapDrawable infoDrawable = new BitmapDrawable(infoBitmap);
			infoText.setBackgroundDrawable(infoDrawable);
		}
		
		if(btnLayoutBitmap != null && !btnLayoutBitmap.isRecycled() && FilePaths.recycleBitmaps){
			btnLayoutBitmap.recycle();
		}
		btnLayoutBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"preparelessons_btn_layout.png");
		if(btnLayoutBitmap != null){
			BitmapDrawable btnLayoutDrawable = new BitmapDrawable(btnLayoutBitmap);
			btnLayout.setBackgroundDrawable(btnLayoutDrawable);
		}
		
		if(btnBitmap != null && !btnBitmap.isRecycled() && FilePaths.recycleBitmaps){
			btnBitmap.recycle();
		}
		btnBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"preparelessons_btn.png");
		if(btnBitmap != null){
			BitmapDrawable btnDrawable = new BitmapDrawable(btnBitmap);
			okButton.setBackgroundDrawable(btnDrawable);
			cancelButton.setBackgroundDrawable(btnDrawable);
		}
		
		if(activeNumBitmap != null && !activeNumBitmap.isRecycled() && FilePaths.recycleBitmaps){
			activeNumBitmap.recycle();
		}
		activeNumBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"preparelessons_act_num_click.png");
		if(activeNumBitmap != null){
			activeNumDrawable = new BitmapDrawable(activeNumBitmap);
			
			// Views 1 to 3 of each number row get the active background here, and view 0 of each
			// row gets the plain one from the next bitmap.
			wordpadNum1.setBackgroundDrawable(activeNumDrawable);
			wordpadNum2.setBackgroundDrawable(activeNumDrawable);
			wordpadNum3.setBackgroundDrawable(activeNumDrawable);
			
			paletteNum1.setBackgroundDrawable(activeNumDrawable);
			paletteNum2.setBackgroundDrawable(activeNumDrawable);
			paletteNum3.setBackgroundDrawable(activeNumDrawable);
		}
		
		if(numBitmap != null && !numBitmap.isRecycled() && FilePaths.recycleBitmaps){
			numBitmap.recycle();
		}
		numBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"preparelessons_act_num.png");
		if(numBitmap != null){
			numDrawable = new BitmapDrawable(numBitmap);
			
			wordpadNum0.setBackgroundDrawable(numDrawable);
			
			paletteNum0.setBackgroundDrawable(numDrawable);
		}
		
		if(progressBitmap != null && !progressBitmap.isRecycled() && FilePaths.recycleBitmaps){
			progressBitmap.recycle();
		}
		progressBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"preparelessons_seekbar_prog.png");
		if(progressBitmap != null){
			BitmapDrawable progressDrawable = new BitmapDrawable(progressBitmap);
			// One progress drawable is shared by both bars.
			wordpadGroupBar.setProgressDrawable(progressDrawable);
			paletteGroupBar.setProgressDrawable(progressDrawable);
		}
		
		if(thumbBitmap != null && !thumbBitmap.isRecycled() && FilePaths.recycleBitmaps){
			thumbBitmap.recycle();
		}
		thumbBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"preparelessons_seekbar_thumb.png");
		if(thumbBitmap != null){
			BitmapDrawable thumbDrawable = new BitmapDrawable(thumbBitmap);
			wordpadGroupBar.setThumb(thumbDrawable);
		}
		
		if(thumbBitmap2 != null && !thumbBitmap2.isRecycled() && FilePaths.recycleBitmaps){
			thumbBitmap2.recycle();
		}
		// The same thumb file is decoded a second time so each bar gets its own Drawable; a
		// Drawable holds one set of bounds, so a shared thumb would be positioned by both bars.
		thumbBitmap2 = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"preparelessons_seekbar_thumb.png");
		if(thumbBitmap2 != null){
			BitmapDrawable thumbDrawable2 = new BitmapDrawable(thumbBitmap2);
			paletteGroupBar.setThumb(thumbDrawable2);
		}
		
		
			// Panel visibility and the page background are reapplied from selectedName on every
			// resume, by the same rule onItemClick uses.
			if(selectedName!= null){
				setLayout.setVisibility(View.VISIBLE);
				setBackgroundImage("preparelessons_bg.jpg");
			}else{
				setLayout.setVisibility(View.GONE);
				setBackgroundImage("preparelessons_bg_null.jpg");
			}
			if(backgroundView == null){
				backgroundView = (LinearLayout) findViewById(R.id.prepare_lesson);
				
			}
		super.onResume();

		// The list is emptied on every resume before a new LessonLoadThread2 starts, so each visit
		// reloads the lessons from scratch.
		if(lessons!= null){
			lessons.clear();
		}

		new LessonLoadThread2(this, 30004).start();

		
		
	}
	


	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		AppLogger.logDebug(logTag, "onSaveInstanceState");
		super.onSaveInstanceState(savedInstanceState);
	}
	
}
