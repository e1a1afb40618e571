/*
 * Shows ten count tiles and a start/cancel pair for the teacher, all skinned from images in the
 * skin folder. onCreate inflates the layout, sets up the panel drawer for role 2, decodes the
 * button and tile images, and gives every tile the unselected tile image. It then exposes the
 * tiles and both tile images under the groupButtonN, normalBackground and selectedBackground names
 * that other classes in the package can read. Tiles 2 to 10 and both buttons get listener objects,
 * each handed this activity. Back sends order "0", starts PollExitToTeaching and finishes.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

public class GroupSelectTeacherSetActivity extends BaseActivity {
	private Button startButton;
	private Button cancelButton;
	/**
	 * Tile 1 gets the unselected background like the rest, but it is the only tile that receives
	 * no click listener.
	 */
	private LinearLayout groupNumLayout1;
	LinearLayout groupNumLayout2;
	LinearLayout groupNumLayout3;
	LinearLayout groupNumLayout4;
	LinearLayout groupNumLayout5;
	LinearLayout groupNumLayout6;
	LinearLayout groupNumLayout7;
	LinearLayout groupNumLayout8;
	LinearLayout groupNumLayout9;
	LinearLayout groupNumLayout10;
	// The tiles and tile drawables under the names the count listeners use; set in onCreate.
	LinearLayout groupButton2, groupButton3, groupButton4, groupButton5, groupButton6;
	LinearLayout groupButton7, groupButton8, groupButton9, groupButton10;
	/**
	 * Aliases of groupNumDrawable and groupNumCheckDrawable, assigned near the end of onCreate.
	 * They are null when the matching skin file did not decode.
	 */
	Drawable normalBackground;
	Drawable selectedBackground;
	private Bitmap groupNumBitmap;
	private Bitmap groupNumCheckBitmap;
	private Bitmap okBitmap;
	private Bitmap cancelBitmap;
	private Bitmap usernameBitmap1;
	private Bitmap usernameBitmap2;
	private Bitmap usernameBitmap3;
	private Bitmap usernameBitmap4;
	private Bitmap usernameBitmap5;
	private Bitmap usernameBitmap6;
	private Bitmap usernameBitmap7;
	private Bitmap usernameBitmap8;
	private Bitmap usernameBitmap9;
	private Bitmap usernameBitmap10;
	/**
	 * Built only when group_num.png decodes; otherwise it stays null.
	 */
	Drawable groupNumDrawable;
	/**
	 * Built only when group_num_check.png decodes; otherwise it stays null.
	 */
	Drawable groupNumCheckDrawable;
	/**
	 * Starts at -1, outside the 2 to 10 range of the tiles that have listeners; onCreate never
	 * changes it.
	 */
	int groupCount = -1 ;

	/**
	 * Assigned at the start of onCreate and returned by getHandler.
	 */
	private GroupSetHandler handler;

	@Override
	public final Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.logDebug("GroupSelectTeacherSetActivity","GroupSelectTeacherSetActivity onCreate begin");
		super.onCreate(savedInstanceState);

		handler = new GroupSetHandler(this);   

		setContentView(R.layout.group_select_teacher_set);    
		// The panel drawer is set up only for a teacher (role 2), and only after
		// setContentView has inflated the layout.
		if(RuiKlasseApplication.session.role==2){
			this.setupPanelDrawer();
			AppLogger.logInfo("GroupSelectTeacherSetActivity","setupPanelSlidingDrawer finish");
		}
		// The root view must be looked up before setBackgroundImage, which skins it.
		backgroundView = (LinearLayout) this.findViewById(R.id.bg);
		setBackgroundImage("group_bg.jpg");
		startButton = (Button) this.findViewById(R.id.btn_start);
		cancelButton = (Button) this.findViewById(R.id.btn_cancel); 
		this.groupNumLayout1 = (LinearLayout) this.findViewById(R.id.group_num_1); 
		groupNumLayout2 = (LinearLayout) this.findViewById(R.id.group_num_2);
		groupNumLayout3 = (LinearLayout) this.findViewById(R.id.group_num_3);
		groupNumLayout4 = (LinearLayout) this.findViewById(R.id.group_num_4);
		groupNumLayout5 = (LinearLayout) this.findViewById(R.id.group_num_5);
		groupNumLayout6 = (LinearLayout) this.findViewById(R.id.group_num_6);
		groupNumLayout7 = (LinearLayout) this.findViewById(R.id.group_num_7);
		groupNumLayout8 = (LinearLayout) this.findViewById(R.id.group_num_8);
		groupNumLayout9 = (LinearLayout) this.findViewById(R.id.group_num_9);
		groupNumLayout10 = (LinearLayout) this.findViewById(R.id.group_num_10);


		if(usernameBitmap1 != null && !usernameBitmap1.isRecycled()&&(FilePaths.recycleBitmaps)) usernameBitmap1.recycle();
		usernameBitmap1 =BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_username.png") ; //Set background image
		if(usernameBitmap1 != null){
			Drawable  username = new BitmapDrawable(usernameBitmap1);
		}
		if(usernameBitmap2 != null && !usernameBitmap2.isRecycled()&&(FilePaths.recycleBitmaps)) usernameBitmap2.recycle();
		usernameBitmap2 =BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_username.png") ; //Set background image
		if(usernameBitmap2 != null){
			Drawable  username = new BitmapDrawable(usernameBitmap2);
		}
		if(usernameBitmap3 != null && !usernameBitmap3.isRecycled()&&(FilePaths.recycleBitmaps)) usernameBitmap3.recycle();
		usernameBitmap3 =BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_username.png") ; //Set background image
		if(usernameBitmap3 != null){
			Drawable  username = new BitmapDrawable(usernameBitmap3);
		}
		if(usernameBitmap4 != null && !usernameBitmap4.isRecycled()&&(FilePaths.recycleBitmaps)) usernameBitmap4.recycle();
		usernameBitmap4 =BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_username.png") ; //Set background image
		if(usernameBitmap4 != null){
			Drawable  username = new BitmapDrawable(usernameBitmap4);
		}
		if(usernameBitmap5 != null && !usernameBitmap5.isRecycled()&&(FilePaths.recycleBitmaps)) usernameBitmap5.recycle();
		usernameBitmap5 =BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_username.png") ; //Set background image
		if(usernameBitmap5 != null){
			Drawable  username = new BitmapDrawable(usernameBitmap5);
		}
		if(usernameBitmap6 != null && !usernameBitmap6.isRecycled()&&(FilePaths.recycleBitmaps)) usernameBitmap6.recycle();
		usernameBitmap6 =BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_username.png") ; //Set background image
		if(usernameBitmap6 != null){
			Drawable  username = new BitmapDrawable(usernameBitmap6);
		}
		if(usernameBitmap7 != null && !usernameBitmap7.isRecycled()&&(FilePaths.recycleBitmaps)) usernameBitmap7.recycle();
		usernameBitmap7 =BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_username.png") ; //Set background image
		if(usernameBitmap7 != null){
			Drawable  username = new BitmapDrawable(usernameBitmap7);
		}
		if(usernameBitmap8 != null && !usernameBitmap8.isRecycled()&&(FilePaths.recycleBitmaps)) usernameBitmap8.recycle();
		usernameBitmap8 =BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_username.png") ; //Set background image
		if(usernameBitmap8 != null){
			Drawable  username = new BitmapDrawable(usernameBitmap8);
		}
		if(usernameBitmap9 != null && !usernameBitmap9.isRecycled()&&(FilePaths.recycleBitmaps)) usernameBitmap9.recycle();
		usernameBitmap9 =BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_username.png") ; //Set background image
		if(usernameBitmap9 != null){
			Drawable  username = new BitmapDrawable(usernameBitmap9);	
		}
		if(usernameBitmap10 != null && !usernameBitmap10.isRecycled()&&(FilePaths.recycleBitmaps)) usernameBitmap10.recycle();
		usernameBitmap10 =BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_username.png") ; //Set background image
		if(usernameBitmap10 != null){
			Drawable  username = new BitmapDrawable(usernameBitmap10);
		}
		
		
		// The OK and cancel images follow the same steps. Any earlier bitmap in the field is
		// recycled only when FilePaths.recycleBitmaps is on. The new image is applied only if
		// decodeFile returned a bitmap, so a missing file keeps the button's layout background.
		if(okBitmap != null && !okBitmap.isRecycled()&&(FilePaths.recycleBitmaps)) okBitmap.recycle();
		okBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "group_teacher_ok.png"); //Set background image
		if(okBitmap != null){
			Drawable  drawable = new BitmapDrawable(okBitmap);
			startButton.setBackgroundDrawable(drawable);
		}	

		if(cancelBitmap != null && !cancelBitmap.isRecycled()&&(FilePaths.recycleBitmaps)) cancelBitmap.recycle();
		cancelBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "group_teacher_cancel.png"); //Set background image
		if(cancelBitmap != null){
			Drawable  drawable = new BitmapDrawable(cancelBitmap);
			cancelButton.setBackgroundDrawable(drawable);
		}	
		// The two tile images are not applied directly; they are only wrapped as drawables and
		// handed to the tiles below.
		if(groupNumBitmap != null && !groupNumBitmap.isRecycled()&&(FilePaths.recycleBitmaps)) groupNumBitmap.recycle();
		groupNumBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "group_num.png"); //画面背景图
		if(groupNumBitmap != null){
			groupNumDrawable = new BitmapDrawable(groupNumBitmap);
		}
		if(groupNumCheckBitmap != null && !groupNumCheckBitmap.isRecycled()&&(FilePaths.recycleBitmaps)) groupNumCheckBitmap.recycle();
		groupNumCheckBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "group_num_check.png"); //画面背景图
		if(groupNumCheckBitmap != null){
			groupNumCheckDrawable = new BitmapDrawable(groupNumCheckBitmap);
		}		

		// All ten tiles share the one unselected drawable object. If group_num.png failed to
		// decode, null is passed and the tiles show no background.
		groupNumLayout1.setBackgroundDrawable(groupNumDrawable);
		groupNumLayout2.setBackgroundDrawable(groupNumDrawable);
		groupNumLayout3.setBackgroundDrawable(groupNumDrawable);
		groupNumLayout4.setBackgroundDrawable(groupNumDrawable);
		groupNumLayout5.setBackgroundDrawable(groupNumDrawable);
		groupNumLayout6.setBackgroundDrawable(groupNumDrawable);
		groupNumLayout7.setBackgroundDrawable(groupNumDrawable);
		groupNumLayout8.setBackgroundDrawable(groupNumDrawable);
		groupNumLayout9.setBackgroundDrawable(groupNumDrawable);
		groupNumLayout10.setBackgroundDrawable(groupNumDrawable);
		// These are the same view objects under a second name, so a background set through either
		// name changes the same tile.
		groupButton2 = groupNumLayout2;
		groupButton3 = groupNumLayout3;
		groupButton4 = groupNumLayout4;
		groupButton5 = groupNumLayout5;
		groupButton6 = groupNumLayout6;
		groupButton7 = groupNumLayout7;
		groupButton8 = groupNumLayout8;
		groupButton9 = groupNumLayout9;
		groupButton10 = groupNumLayout10;
		normalBackground = groupNumDrawable;
		selectedBackground = groupNumCheckDrawable;

		// Tile 2 goes to TeacherSetClickListener, and tiles 3 to 10 go to GroupCount3Listener
		// through GroupCount10Listener. Each listener receives this activity, whose
		// package-private tiles, drawables and groupCount field are visible to classes in the same
		// package.
		groupNumLayout2.setOnClickListener(new TeacherSetClickListener(this));
		groupNumLayout3.setOnClickListener(new GroupCount3Listener(this));
		groupNumLayout4.setOnClickListener(new GroupCount4Listener(this));
		groupNumLayout5.setOnClickListener(new GroupCount5Listener(this));
		groupNumLayout6.setOnClickListener(new GroupCount6Listener(this));
		groupNumLayout7.setOnClickListener(new GroupCount7Listener(this));
		groupNumLayout8.setOnClickListener(new GroupCount8Listener(this));
		groupNumLayout9.setOnClickListener(new GroupCount9Listener(this));
		groupNumLayout10.setOnClickListener(new GroupCount10Listener(this));


		// Both button listeners are wired only after all the tile fields and both background
		// aliases have been set.
		startButton.setOnClickListener(new GroupSetConfirmListener(this));
		cancelButton.setOnClickListener(new GroupSetBackListener(this));
		AppLogger.logDebug("GroupSelectTeacherSetActivity","GroupSelectTeacherSetActivity onCreate end");
	}


	@Override
	public void onBackPressed(){
		super.onBackPressed();
		ControlApiImpl.getInstance().sendTreasureOrder("0");
		AppLogger.logDebug("GroupSelectTeacherSetActivity","GroupSelectTeacherSetActivity onBackPressed ,restart TeachingActivity");
		PollExitToTeaching.start(this);
		this.finish();
	}

}
