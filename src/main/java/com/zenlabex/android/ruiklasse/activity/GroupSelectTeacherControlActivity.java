/*
 * Shows the teacher's screen for a group round whose size comes from the launching intent's
 * "group_num" extra. It skins ten group panels from the skin folder, runs panels past that count
 * through CommonUtils.toGrayscale, and binds one GroupInfoAdapter-backed list per active group.
 * onCreate must keep its order: inflate the layout, find the views, fill groupListIds, and only
 * then call initGroupAdapters, which reads those ids by index. The parallel lists groupLists,
 * groupListIds and groupAdapters share positions, so entry i of each belongs to group i+1. The OK
 * and retry buttons, the TeacherGroupHandler returned by getHandler, and the back key hand control
 * to other classes in this package.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.view.GroupInfoAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectTeacherControlActivity extends BaseActivity {
	private ListView groupList1;
	private ListView groupList2;
	private ListView groupList3;
	private ListView groupList4;
	private ListView groupList5;
	private ListView groupList6;
	private ListView groupList7;
	private ListView groupList8;
	private ListView groupList9;
	private LinearLayout groupLayout1;
	private LinearLayout groupLayout2;
	private LinearLayout groupLayout3;
	private LinearLayout groupLayout4;
	private LinearLayout groupLayout5;
	private LinearLayout groupLayout6;
	private LinearLayout groupLayout7;
	private LinearLayout groupLayout8;
	private LinearLayout groupLayout9;
	private LinearLayout groupLayout10;
	private Button okButton;
	private Button retryButton;
	/**
	 * Group count read in onCreate from the "group_num" extra. It decides how many adapters
	 * initGroupAdapters builds and, from panel 3 upward, which panels are passed through
	 * toGrayscale.
	 */
	int groupNum;
	
	private Bitmap list1Bitmap;
	private Bitmap list2Bitmap;
	private Bitmap list3Bitmap;
	private Bitmap list4Bitmap;
	private Bitmap list5Bitmap;
	private Bitmap list6Bitmap;
	private Bitmap list7Bitmap;
	private Bitmap list8Bitmap;
	private Bitmap list9Bitmap;
	private Bitmap list10Bitmap;
	private Bitmap buttonBitmap;
	private Bitmap bottomBitmap;
	TextView joinInfoText;
	private LinearLayout bottomLayout;
	List groupLists = new ArrayList();//The item lists, one per group
	/**
	 * Resource ids of the ten ListViews, grouplist_1 to grouplist_10 in that order.
	 * initGroupAdapters reads entry i for group i+1, so a groupNum above 10 would index past the
	 * end and throw.
	 */
	private List groupListIds = new ArrayList();
	/**
	 * One GroupInfoAdapter per active group, appended in the same order as groupLists. Each
	 * adapter is built over the list fetched from groupLists at the same index.
	 */
	List groupAdapters = new ArrayList();
	
	/**
	 * Makes groupNum empty item lists and binds each one, through a new GroupInfoAdapter, to the
	 * ListView whose id sits at the same index of groupListIds. For example, groupNum 3 binds
	 * grouplist_1 to grouplist_3 and leaves the other seven ListViews without an adapter; zero or
	 * a negative count binds none. It appends to the shared lists without clearing them. It needs
	 * groupListIds filled and the layout inflated first, or the id lookup fails or findViewById
	 * yields no view for setAdapter.
	 */
	private void initGroupAdapters(int groupNum) {
		for(int i=0; i<groupNum; i++) {
			List list = new ArrayList();
			groupLists.add(list);
			GroupInfoAdapter groupAdapter =
					new GroupInfoAdapter(context, (List) groupLists.get(i));
			ListView listView=(ListView)findViewById((Integer)groupListIds.get(i));
			listView.setAdapter(groupAdapter);
			groupAdapters.add(groupAdapter);
		}
	}	

	/**
	 * initGroupAdapters for the retry button's listener.
	 */
	static void initGroupLists(GroupSelectTeacherControlActivity activity, int groupNum) {
		activity.initGroupAdapters(groupNum);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		AppLogger.logDebug("GroupSelectTeacherControlActivity","GroupSelectTeacherControlActivity onCreate begin");	
		super.onCreate(savedInstanceState);	
		// getHandler returns this same instance from here on.
		handler =new TeacherGroupHandler (this); 		
		setContentView(R.layout.group_select_student_control);
		backgroundView = (LinearLayout) this.findViewById(R.id.bg);  	
		setBackgroundImage("group_teacher_control.jpg");
		// getExtras() is dereferenced directly, so an intent with no extras throws here. If the
		// extras lack "group_num", getInt gives 0, which grays panels 3 to 10 and builds no
		// adapters.
		groupNum=this.getIntent().getExtras().getInt("group_num");
		//view		
		this.bottomLayout = (LinearLayout) this.findViewById(R.id.bottom_layout); 
		this.okButton = (Button) this.findViewById(R.id.btn_ok);
		this.retryButton = (Button) this.findViewById(R.id.btn_retry);
		this.joinInfoText = (TextView) this.findViewById(R.id.join_info);
		this.groupLayout1 = (LinearLayout) this.findViewById(R.id.grouplistlayout_1);    
		this.groupLayout2  = (LinearLayout) this.findViewById(R.id.grouplistlayout_2);    
		this.groupLayout3  = (LinearLayout) this.findViewById(R.id.grouplistlayout_3);    
		this.groupLayout4  = (LinearLayout) this.findViewById(R.id.grouplistlayout_4);    
		this.groupLayout5  = (LinearLayout) this.findViewById(R.id.grouplistlayout_5); 
		this.groupLayout6  = (LinearLayout) this.findViewById(R.id.grouplistlayout_6); 
		this.groupLayout7  = (LinearLayout) this.findViewById(R.id.grouplistlayout_7); 
		this.groupLayout8  = (LinearLayout) this.findViewById(R.id.grouplistlayout_8); 
		this.groupLayout9  = (LinearLayout) this.findViewById(R.id.grouplistlayout_9); 
		this.groupLayout10  = (LinearLayout) this.findViewById(R.id.grouplistlayout_10); 

	
		this.groupList1 = (ListView) this.findViewById(R.id.grouplist_1);    
		this.groupList2 = (ListView) this.findViewById(R.id.grouplist_2);    
		this.groupList3 = (ListView) this.findViewById(R.id.grouplist_3);    
		this.groupList4 = (ListView) this.findViewById(R.id.grouplist_4);    
		this.groupList5 = (ListView) this.findViewById(R.id.grouplist_5);  
		this.groupList6 = (ListView) this.findViewById(R.id.grouplist_6);    
		this.groupList7 = (ListView) this.findViewById(R.id.grouplist_7);    
		this.groupList8 = (ListView) this.findViewById(R.id.grouplist_8);    
		this.groupList9 = (ListView) this.findViewById(R.id.grouplist_9);  
		this.groupList1 = (ListView) this.findViewById(R.id.grouplist_10);  


		// This order fixes the mapping from group to ListView: index 0 is group 1 and index 9 is
		// group 10.
		groupListIds.add( R.id.grouplist_1);
		groupListIds.add( R.id.grouplist_2);
		groupListIds.add( R.id.grouplist_3);
		groupListIds.add( R.id.grouplist_4);
		groupListIds.add( R.id.grouplist_5);
		groupListIds.add( R.id.grouplist_6);
		groupListIds.add( R.id.grouplist_7);
		groupListIds.add( R.id.grouplist_8);
		groupListIds.add( R.id.grouplist_9);
		groupListIds.add( R.id.grouplist_10);		

		// Each panel block below has the same steps. It recycles an earlier bitmap held in the
		// field, but only when FilePaths.recycleBitmaps is on and the bitmap is not already
		// recycled. It then decodes the skin image and sets it as the panel background only if
		// decodeFile returned a bitmap, so a missing or unreadable file leaves the layout's own
		// background.
		if(list1Bitmap != null && !list1Bitmap.isRecycled()&&(FilePaths.recycleBitmaps)) list1Bitmap.recycle();
		list1Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "group_teacher_list1.png"); //Set background image
		if(list1Bitmap != null){
			BitmapDrawable  drawable = new BitmapDrawable(list1Bitmap);
			groupLayout1.setBackgroundDrawable(drawable);
		}	
		
		if(list2Bitmap != null && !list2Bitmap.isRecycled()&&(FilePaths.recycleBitmaps)) list2Bitmap.recycle();
		list2Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "group_teacher_list2.png"); //画面背景图
		if(list2Bitmap != null){
			BitmapDrawable  drawable = new BitmapDrawable(list2Bitmap);
			groupLayout2.setBackgroundDrawable(drawable);
		}	
		
		if(list3Bitmap != null && !list3Bitmap.isRecycled()&&(FilePaths.recycleBitmaps)) list3Bitmap.recycle();
		list3Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "group_teacher_list3.png"); //画面背景图
		// Panels 1 and 2 are never grayed; for panel n from 3 upward, the test is groupNum < n.
		// With groupNum 4, panels 1 to 4 keep their decoded image and panels 5 to 10 go through
		// toGrayscale.
		if(groupNum<3){
			list3Bitmap=CommonUtils.toGrayscale(list3Bitmap);
		}
		if(list3Bitmap != null){
			BitmapDrawable  drawable = new BitmapDrawable(list3Bitmap);
			groupLayout3.setBackgroundDrawable(drawable);
		}
		
		if(list4Bitmap != null && !list4Bitmap.isRecycled()&&(FilePaths.recycleBitmaps)) list4Bitmap.recycle();
		list4Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "group_teacher_list4.png"); //画面背景图
		if(groupNum<4){
			list4Bitmap=CommonUtils.toGrayscale(list4Bitmap);
		}
		if(list4Bitmap != null){
			BitmapDrawable  drawable = new BitmapDrawable(list4Bitmap);
			groupLayout4.setBackgroundDrawable(drawable);
		}
		
		if(list5Bitmap != null && !list5Bitmap.isRecycled()&&(FilePaths.recycleBitmaps)) list5Bitmap.recycle();
		list5Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "group_teacher_list5.png"); //画面背景图
		if(groupNum<5){
			list5Bitmap=CommonUtils.toGrayscale(list5Bitmap);
		}
		if(list5Bitmap != null){
			BitmapDrawable  drawable = new BitmapDrawable(list5Bitmap);
			groupLayout5.setBackgroundDrawable(drawable);
		}	
		
		if(list6Bitmap != null && !list6Bitmap.isRecycled()&&(FilePaths.recycleBitmaps)) list6Bitmap.recycle();
		list6Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "group_teacher_list6.png"); //画面背景图
		if(groupNum<6){
			list6Bitmap=CommonUtils.toGrayscale(list6Bitmap);
		}
		if(list6Bitmap != null){
			BitmapDrawable  drawable = new BitmapDrawable(list6Bitmap);
			groupLayout6.setBackgroundDrawable(drawable);
		}
		if(list7Bitmap != null && !list7Bitmap.isRecycled()&&(FilePaths.recycleBitmaps)) list7Bitmap.recycle();
		list7Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "group_teacher_list7.png"); //画面背景图
		if(groupNum<7){
			list7Bitmap=CommonUtils.toGrayscale(list7Bitmap);
		}
		if(list7Bitmap != null){
			BitmapDrawable  drawable = new BitmapDrawable(list7Bitmap);
			groupLayout7.setBackgroundDrawable(drawable);
		}
		
		if(list8Bitmap != null && !list8Bitmap.isRecycled()&&(FilePaths.recycleBitmaps)) list8Bitmap.recycle();
		list8Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "group_teacher_list8.png"); //画面背景图
		if(groupNum<8){
			list8Bitmap=CommonUtils.toGrayscale(list8Bitmap);
		}
		if(list8Bitmap != null){
			BitmapDrawable  drawable = new BitmapDrawable(list8Bitmap);
			groupLayout8.setBackgroundDrawable(drawable);
		}
		
		if(list9Bitmap != null && !list9Bitmap.isRecycled()&&(FilePaths.recycleBitmaps)) list9Bitmap.recycle();
		list9Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "group_teacher_list9.png"); //画面背景图
		if(groupNum<9){
			list9Bitmap=CommonUtils.toGrayscale(list9Bitmap);
		}
		if(list9Bitmap != null){
			BitmapDrawable  drawable = new BitmapDrawable(list9Bitmap);
			groupLayout9.setBackgroundDrawable(drawable);
		}
		
		if(list10Bitmap != null && !list10Bitmap.isRecycled()&&(FilePaths.recycleBitmaps)) list10Bitmap.recycle();
		list10Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "group_teacher_list10.png"); //画面背景图
		if(groupNum<10){
			list10Bitmap=CommonUtils.toGrayscale(list10Bitmap);
		}
		if(list10Bitmap != null){
			BitmapDrawable  drawable = new BitmapDrawable(list10Bitmap);
			groupLayout10.setBackgroundDrawable(drawable);
		}
		
		// One drawable is shared by the OK and retry buttons, so both show the same skin image.
		if(buttonBitmap != null && !buttonBitmap.isRecycled()&&(FilePaths.recycleBitmaps)) buttonBitmap.recycle();
		buttonBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "group_teacher_button.png"); //Set background image
		if(buttonBitmap != null){
			BitmapDrawable  drawable = new BitmapDrawable(buttonBitmap);
			okButton.setBackgroundDrawable(drawable);
			retryButton.setBackgroundDrawable(drawable);
		}	
		
		// The bottom bar follows the same recycle, decode and null-check steps as the panels.
		if(bottomBitmap != null && !bottomBitmap.isRecycled()&&(FilePaths.recycleBitmaps)) bottomBitmap.recycle();
		bottomBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "group_teacher_bottom.png"); //Set background image
		if(bottomBitmap != null){
			BitmapDrawable  drawable = new BitmapDrawable(bottomBitmap);
			bottomLayout.setBackgroundDrawable(drawable);
		}	

		
		
	
		
		// Both listeners receive this activity. The static initGroupLists above gives the retry
		// side access to the private initGroupAdapters.
		okButton.setOnClickListener(new TeacherBackClickListener(this));
		retryButton.setOnClickListener(new TeacherStartClickListener(this));
		// Runs last, after groupListIds has been filled above.
		initGroupAdapters(groupNum);
		AppLogger.logDebug("GroupSelectTeacherControlActivity","GroupSelectTeacherControlActivity onCreate end");
	}
	

	/**
	 * Created at the start of onCreate; it stays null until then.
	 */
	private TeacherGroupHandler handler;

	@Override
	public final Handler getHandler() {
		return handler;
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		ControlApiImpl.getInstance().sendTreasureOrder("0");
		AppLogger.logDebug("GroupSelectTeacherControlActivity","GroupSelectTeacherControlActivity onBackPressed ,restart TeachingActivity");
		PollExitToTeaching.start(this);
		this.finish();
	}
	
}
