/*
 * Shows a screen of up to ten numbered group buttons and slots on top of BaseActivity. onCreate
 * binds the layout, decodes skin images through loadImages and attaches one GroupClickListener to
 * the ten group buttons and okButton, while getHandler exposes a GroupSelectHandler made there.
 * The static helpers take the activity as an argument and share its fields. setGroupCount and
 * highlightGroupNum repaint the ten slots through setGroupBackgrounds, highlightGroupNum also
 * marks one view and disables the ids in selectedGroupIds, and showGroupButtons re-enables and
 * reveals buttons. onNewIntent reloads the images and moves views from the old slot drawables to
 * the new ones, and the back key does nothing.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.FilePaths;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The static helpers below take the activity explicitly and reach its package-private fields, so
 * other classes in this package can drive the screen through them.
 */
public class GroupSelectStudentActivity extends BaseActivity {
	/**
	 * Built in onCreate with this activity and a byte 0, and handed out by getHandler; it is null
	 * until onCreate runs.
	 */
	GroupSelectHandler handler;
	/**
	 * Static, so one value is shared by every instance of this activity.
	 */
	static Timer timer = null;
	/**
	 * View id last passed to highlightGroupNum.
	 */
	int selectedId;
	/**
	 * Id of the pressed group button, disabled when the server answers that its group is full.
	 */
	int selectedViewId;
	int pendingIndex;
	String pendingMessage = "";
	int selectedIndex = -1;
	/**
	 * Group count that highlightGroupNum passes to setGroupBackgrounds when it repaints the slots.
	 */
	int selectedCount;
	/**
	 * Raw list. highlightGroupNum reads its entries as Integer view ids, and a null list skips the
	 * disabling loop.
	 */
	List selectedGroupIds = new ArrayList();
	Boolean isLoaded = false;

	/**
	 * One listener instance serves all ten group buttons and okButton; as a field initializer it
	 * is created during construction, before onCreate has bound any views.
	 */
	private View.OnClickListener clickListener = new GroupClickListener(this);

	LinearLayout waitLayout;
	LinearLayout selectLayout;
	TextView groupNumView;
	Button group1Button;
	Button group2Button;
	Button group3Button;
	Button group4Button;
	Button group5Button;
	Button group6Button;
	Button group7Button;
	Button group8Button;
	Button group9Button;
	Button group10Button;
	Button okButton;
	/**
	 * Slot drawables, assigned only by loadImages; each stays null until its image first decodes,
	 * and setBackgroundDrawable(null) then leaves the view with no background.
	 */
	Drawable numDrawable;
	Drawable numCheckDrawable;
	Drawable numDisableDrawable;
	/**
	 * Number slots 1 to 10, painted by setGroupBackgrounds and also switched to new drawables by
	 * onNewIntent.
	 */
	private LinearLayout groupNumLayout1;
	private LinearLayout groupNumLayout2;
	private LinearLayout groupNumLayout3;
	private LinearLayout groupNumLayout4;
	private LinearLayout groupNumLayout5;
	private LinearLayout groupNumLayout6;
	private LinearLayout groupNumLayout7;
	private LinearLayout groupNumLayout8;
	private LinearLayout groupNumLayout9;
    private LinearLayout groupNumLayout10;

    /**
     * Decoded bitmaps are kept in fields so the next loadImages call can recycle them before
     * replacing them.
     */
    private Bitmap waitBitmap;       
    private Bitmap okBitmap;
    private Bitmap groupNumBgBitmap1;
    private Bitmap groupNumBgBitmap2;
    private Bitmap groupNumBgBitmap3;
    private Bitmap groupNumBgBitmap4;
    private Bitmap groupNumBgBitmap5;
    private Bitmap groupNumBgBitmap6;
    private Bitmap groupNumBgBitmap7;
    private Bitmap groupNumBgBitmap8;
    private Bitmap groupNumBgBitmap9;
    private Bitmap groupNumBgBitmap10;
    private Bitmap groupNumBitmap;
    private Bitmap groupNumCheckBitmap;
    private Bitmap groupNumDisableBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.logInfo("GroupSelectStudentActivity", "GroupSelectStudentActivity onCreate begin");
		super.onCreate(savedInstanceState);
		// Created before the layout is set, so getHandler returns a handler from this point on.
		handler = new GroupSelectHandler(this, (byte) 0);

		// setContentView has to come before every findViewById below, which would otherwise return
		// null.
		setContentView(R.layout.group_select_student);
		// backgroundView is an inherited field; it is bound here just before the inherited
		// loadBackground is called with the file name.
		backgroundView = (LinearLayout) this.findViewById(R.id.bg);
        loadBackground("group_bg.jpg");
		waitLayout = (LinearLayout) this.findViewById(R.id.wait_layout);
        
		selectLayout = (LinearLayout) this.findViewById(R.id.selete_layout);

		groupNumView = (TextView) this.findViewById(R.id.group_num);

		// Each cast assumes the layout declares that id with the matching view type; a mismatch
		// throws ClassCastException.
		group1Button = (Button) this.findViewById(R.id.group1);
		group2Button = (Button) this.findViewById(R.id.group2);
		group3Button = (Button) this.findViewById(R.id.group3);
		group4Button = (Button) this.findViewById(R.id.group4);
		group5Button = (Button) this.findViewById(R.id.group5);
		group6Button = (Button) this.findViewById(R.id.group6);
		group7Button = (Button) this.findViewById(R.id.group7);
		group8Button = (Button) this.findViewById(R.id.group8);
		group9Button = (Button) this.findViewById(R.id.group9);
		group10Button = (Button) this.findViewById(R.id.group10);
		groupNumLayout1 = (LinearLayout) this.findViewById(R.id.group_num_1);
		groupNumLayout2 = (LinearLayout) this.findViewById(R.id.group_num_2);
		groupNumLayout3 = (LinearLayout) this.findViewById(R.id.group_num_3);
		groupNumLayout4 = (LinearLayout) this.findViewById(R.id.group_num_4);
		groupNumLayout5 = (LinearLayout) this.findViewById(R.id.group_num_5);
		groupNumLayout6 = (LinearLayout) this.findViewById(R.id.group_num_6);
		groupNumLayout7 = (LinearLayout) this.findViewById(R.id.group_num_7);
		groupNumLayout8 = (LinearLayout) this.findViewById(R.id.group_num_8);
		groupNumLayout9 = (LinearLayout) this.findViewById(R.id.group_num_9);
		groupNumLayout10 = (LinearLayout) this.findViewById(R.id.group_num_10);

		okButton = (Button) this.findViewById(R.id.btn_ok);

		// loadImages sets backgrounds on waitLayout and okButton, so it has to run after those
		// views are bound above.
		this.loadImages();
		
		// The same listener goes on each group button, and okButton gets it as well below.
		group1Button.setOnClickListener(clickListener);
		group2Button.setOnClickListener(clickListener);
		group3Button.setOnClickListener(clickListener);
		group4Button.setOnClickListener(clickListener);
		group5Button.setOnClickListener(clickListener);
		group6Button.setOnClickListener(clickListener);
		group7Button.setOnClickListener(clickListener);
		group8Button.setOnClickListener(clickListener);
		group9Button.setOnClickListener(clickListener);
		group10Button.setOnClickListener(clickListener);

		okButton.setOnClickListener(clickListener);

		AppLogger.logInfo("GroupSelectStudentActivity", "GroupSelectStudentActivity onCreate end");
	}

	/**
	 * Decodes every skin image from RuiKlasseApplication.getSkinPath(). An old bitmap is recycled
	 * only when FilePaths.recycleBitmaps is true and it is not already recycled. If a decode returns null,
	 * the matching view background or drawable field keeps its earlier value, which is null on the
	 * first load.
	 */
	private void loadImages() {
        // Recycling happens before the field is overwritten; once reassigned, the old bitmap is no
        // longer reachable from here to recycle.
        if (waitBitmap != null && !waitBitmap.isRecycled()&&FilePaths.recycleBitmaps)
            waitBitmap.recycle();
        // The file name is appended to getSkinPath() with no separator added; decodeFile returns
        // null when the file is missing or cannot be decoded.
        waitBitmap =  BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "group_stu_wait.jpg");
        if (waitBitmap != null){
        	// The wait image goes straight onto waitLayout, so onNewIntent has nothing to swap for
        	// it.
        	BitmapDrawable bd =  new BitmapDrawable(waitBitmap);
	        waitLayout.setBackgroundDrawable(bd);
	        }
        // The ten number backgrounds each decode the same login_username.png into a separate
        // Bitmap, with the same recycle-then-decode steps.
        if (groupNumBgBitmap1 != null && !groupNumBgBitmap1.isRecycled()&&FilePaths.recycleBitmaps)
            groupNumBgBitmap1.recycle();
        groupNumBgBitmap1 =  BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_username.png");
        if (groupNumBgBitmap1 != null){
        	new BitmapDrawable(groupNumBgBitmap1);
        }
        if (groupNumBgBitmap2 != null && !groupNumBgBitmap2.isRecycled()&&FilePaths.recycleBitmaps)
            groupNumBgBitmap2.recycle();
        groupNumBgBitmap2 =  BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_username.png");
        if (groupNumBgBitmap2 != null){
        	new BitmapDrawable(groupNumBgBitmap2);
        }
        if (groupNumBgBitmap3 != null && !groupNumBgBitmap3.isRecycled()&&FilePaths.recycleBitmaps)
            groupNumBgBitmap3.recycle();
        groupNumBgBitmap3 =  BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_username.png");
        if (groupNumBgBitmap3 != null){
        	new BitmapDrawable(groupNumBgBitmap3);
        }
        if (groupNumBgBitmap4 != null && !groupNumBgBitmap4.isRecycled()&&FilePaths.recycleBitmaps)
            groupNumBgBitmap4.recycle();
        groupNumBgBitmap4 =  BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_username.png");
        if (groupNumBgBitmap4 != null){
        	new BitmapDrawable(groupNumBgBitmap4);
        }
        if (groupNumBgBitmap5 != null && !groupNumBgBitmap5.isRecycled()&&FilePaths.recycleBitmaps)
        	groupNumBgBitmap5.recycle();
        groupNumBgBitmap5 =  BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_username.png");
        if (groupNumBgBitmap5 != null){
        	new BitmapDrawable(groupNumBgBitmap5);
        }
        if (groupNumBgBitmap6 != null && !groupNumBgBitmap6.isRecycled()&&FilePaths.recycleBitmaps)
            groupNumBgBitmap6.recycle();
        groupNumBgBitmap6 =  BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_username.png");
        if (groupNumBgBitmap6 != null){
        	new BitmapDrawable(groupNumBgBitmap6);
        }
        if (groupNumBgBitmap7 != null && !groupNumBgBitmap7.isRecycled()&&FilePaths.recycleBitmaps)
            groupNumBgBitmap7.recycle();
        groupNumBgBitmap7 =  BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_username.png");
        if (groupNumBgBitmap7 != null){
        	new BitmapDrawable(groupNumBgBitmap7);
        }
        if (groupNumBgBitmap8 != null && !groupNumBgBitmap8.isRecycled()&&FilePaths.recycleBitmaps)
            groupNumBgBitmap8.recycle();
        groupNumBgBitmap8 =  BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_username.png");
        if (groupNumBgBitmap8 != null){
        	new BitmapDrawable(groupNumBgBitmap8);
        }
        if (groupNumBgBitmap9 != null && !groupNumBgBitmap9.isRecycled()&&FilePaths.recycleBitmaps)
            groupNumBgBitmap9.recycle();
        groupNumBgBitmap9 =  BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_username.png");
        if (groupNumBgBitmap9 != null){
        	new BitmapDrawable(groupNumBgBitmap9);
        }
        if (groupNumBgBitmap10 != null && !groupNumBgBitmap10.isRecycled()&&FilePaths.recycleBitmaps)
            groupNumBgBitmap10.recycle();
        groupNumBgBitmap10 =  BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "login_username.png");
        if (groupNumBgBitmap10 != null){
        	new BitmapDrawable(groupNumBgBitmap10);
        }
        if (okBitmap != null && !okBitmap.isRecycled()&&FilePaths.recycleBitmaps)
            okBitmap.recycle();
        // okBitmap becomes okButton's background directly, so onNewIntent leaves okButton out of
        // its swap.
        okBitmap =  BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "group_teacher_ok.png");
        if (okBitmap != null){
        	BitmapDrawable bd =  new BitmapDrawable(okBitmap);
	        okButton.setBackgroundDrawable(bd);    
	        }
        if (groupNumBitmap != null && !groupNumBitmap.isRecycled()&&FilePaths.recycleBitmaps)
            groupNumBitmap.recycle();
        // Replacing numDrawable does not change views that already hold the old drawable;
        // onNewIntent compares against the old reference to move them over.
        groupNumBitmap =  BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "group_num.png");
        if (groupNumBitmap != null){
        	numDrawable = new BitmapDrawable(groupNumBitmap);
	        }
        if (groupNumCheckBitmap != null && !groupNumCheckBitmap.isRecycled()&&FilePaths.recycleBitmaps)
            groupNumCheckBitmap.recycle();
        groupNumCheckBitmap =  BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "group_num_check.png");
        if (groupNumCheckBitmap != null){
        	// numCheckDrawable keeps its previous value when this decode fails, and highlightGroupNum
        	// draws whatever it holds.
        	numCheckDrawable = new BitmapDrawable(groupNumCheckBitmap);
	        }
        if (groupNumDisableBitmap != null && !groupNumDisableBitmap.isRecycled()&&FilePaths.recycleBitmaps)
            groupNumDisableBitmap.recycle();
        // numDisableDrawable is what highlightGroupNum puts on the ids in selectedGroupIds.
        groupNumDisableBitmap =  BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "group_num_disable.png");
        if (groupNumDisableBitmap != null){
        	numDisableDrawable = new BitmapDrawable(groupNumDisableBitmap);
	        }
	}

	/**
	 * Shows the first groupNum slots with numDrawable and clears the rest to transparent. For
	 * groupNum 4, slots 1 to 4 get numDrawable and slots 5 to 10 become transparent. Each case
	 * from 2 to 10 sets all ten slots, so any earlier check or disable drawable on a slot is
	 * overwritten.
	 */
	private void setGroupBackgrounds(int groupNum) {
		switch (groupNum) {
		case 2:
			groupNumLayout1.setBackgroundDrawable(numDrawable);
			groupNumLayout2.setBackgroundDrawable(numDrawable);
			groupNumLayout3.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout4.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout5.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout6.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout7.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout8.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout9.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout10.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 3:
			groupNumLayout1.setBackgroundDrawable(numDrawable);
			groupNumLayout2.setBackgroundDrawable(numDrawable);
			groupNumLayout3.setBackgroundDrawable(numDrawable);
			groupNumLayout4.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout5.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout6.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout7.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout8.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout9.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout10.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 4:
			groupNumLayout1.setBackgroundDrawable(numDrawable);
			groupNumLayout2.setBackgroundDrawable(numDrawable);
			groupNumLayout3.setBackgroundDrawable(numDrawable);
			groupNumLayout4.setBackgroundDrawable(numDrawable);
			groupNumLayout5.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout6.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout7.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout8.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout9.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout10.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 5:
			groupNumLayout1.setBackgroundDrawable(numDrawable);
			groupNumLayout2.setBackgroundDrawable(numDrawable);
			groupNumLayout3.setBackgroundDrawable(numDrawable);
			groupNumLayout4.setBackgroundDrawable(numDrawable);
			groupNumLayout5.setBackgroundDrawable(numDrawable);
			groupNumLayout6.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout7.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout8.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout9.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout10.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 6:
			groupNumLayout1.setBackgroundDrawable(numDrawable);
			groupNumLayout2.setBackgroundDrawable(numDrawable);
			groupNumLayout3.setBackgroundDrawable(numDrawable);
			groupNumLayout4.setBackgroundDrawable(numDrawable);
			groupNumLayout5.setBackgroundDrawable(numDrawable);
			groupNumLayout6.setBackgroundDrawable(numDrawable);
			groupNumLayout7.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout8.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout9.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout10.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 7:
			groupNumLayout1.setBackgroundDrawable(numDrawable);
			groupNumLayout2.setBackgroundDrawable(numDrawable);
			groupNumLayout3.setBackgroundDrawable(numDrawable);
			groupNumLayout4.setBackgroundDrawable(numDrawable);
			groupNumLayout5.setBackgroundDrawable(numDrawable);
			groupNumLayout6.setBackgroundDrawable(numDrawable);
			groupNumLayout7.setBackgroundDrawable(numDrawable);
			groupNumLayout8.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout9.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout10.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 8:
			groupNumLayout1.setBackgroundDrawable(numDrawable);
			groupNumLayout2.setBackgroundDrawable(numDrawable);
			groupNumLayout3.setBackgroundDrawable(numDrawable);
			groupNumLayout4.setBackgroundDrawable(numDrawable);
			groupNumLayout5.setBackgroundDrawable(numDrawable);
			groupNumLayout6.setBackgroundDrawable(numDrawable);
			groupNumLayout7.setBackgroundDrawable(numDrawable);
			groupNumLayout8.setBackgroundDrawable(numDrawable);
			groupNumLayout9.setBackgroundColor(Color.TRANSPARENT);
			groupNumLayout10.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 9:
			groupNumLayout1.setBackgroundDrawable(numDrawable);
			groupNumLayout2.setBackgroundDrawable(numDrawable);
			groupNumLayout3.setBackgroundDrawable(numDrawable);
			groupNumLayout4.setBackgroundDrawable(numDrawable);
			groupNumLayout5.setBackgroundDrawable(numDrawable);
			groupNumLayout6.setBackgroundDrawable(numDrawable);
			groupNumLayout7.setBackgroundDrawable(numDrawable);
			groupNumLayout8.setBackgroundDrawable(numDrawable);
			groupNumLayout9.setBackgroundDrawable(numDrawable);
			groupNumLayout10.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 10:
			groupNumLayout1.setBackgroundDrawable(numDrawable);
			groupNumLayout2.setBackgroundDrawable(numDrawable);
			groupNumLayout3.setBackgroundDrawable(numDrawable);
			groupNumLayout4.setBackgroundDrawable(numDrawable);
			groupNumLayout5.setBackgroundDrawable(numDrawable);
			groupNumLayout6.setBackgroundDrawable(numDrawable);
			groupNumLayout7.setBackgroundDrawable(numDrawable);
			groupNumLayout8.setBackgroundDrawable(numDrawable);
			groupNumLayout9.setBackgroundDrawable(numDrawable);
			groupNumLayout10.setBackgroundDrawable(numDrawable);
			break;
		// Counts outside 2 to 10, such as 0 or 1, leave all ten slots as they were.
		default:
			break;
		}
	}

	// Marks the clicked group as checked and disables the groups in selectedGroupIds.
	static void highlightGroupNum(GroupSelectStudentActivity activity, int viewId) {
		activity.selectedId = viewId;
		// Repainting by selectedCount first resets slots 1 to selectedCount to numDrawable, so a
		// slot checked by an earlier call loses its check drawable when it lies in that range.
		activity.setGroupBackgrounds(activity.selectedCount);
		// viewId has to name a view in this layout, since findViewById returns null otherwise and
		// this call throws a NullPointerException. The check drawable is set before the loop, so a
		// viewId that is also in selectedGroupIds ends up with the disable drawable.
		activity.findViewById(viewId).setBackgroundDrawable(activity.numCheckDrawable);
		if (activity.selectedGroupIds != null) {
			// Each entry is cast to Integer, so a non-Integer entry throws ClassCastException; an
			// empty list disables nothing. An id beyond selectedCount still gets the disable
			// drawable.
			for (int index = 0; index < activity.selectedGroupIds.size(); index++) {
				// For ids of the ten group buttons, the unclickable state lasts until
				// showGroupButtons turns clickability back on.
				activity.findViewById((Integer) activity.selectedGroupIds.get(index)).setClickable(false);
				activity.findViewById((Integer) activity.selectedGroupIds.get(index)).setBackgroundDrawable(activity.numDisableDrawable);
			}
			return;
		}
	}

	// Re-enables all buttons and shows as many group buttons as there are groups.
	static void showGroupButtons(GroupSelectStudentActivity activity, int groupNum) {
		// All ten group buttons and okButton become clickable again, undoing setClickable(false)
		// from highlightGroupNum for any button ids it disabled.
		activity.group1Button.setClickable(true);
		activity.group2Button.setClickable(true);
		activity.group3Button.setClickable(true);
		activity.group4Button.setClickable(true);
		activity.group5Button.setClickable(true);
		activity.group6Button.setClickable(true);
		activity.group7Button.setClickable(true);
		activity.group8Button.setClickable(true);
		activity.group9Button.setClickable(true);
		activity.group10Button.setClickable(true);
		activity.okButton.setClickable(true);
		// Buttons 1 to groupNum become visible; for groupNum 3 that is buttons 1, 2 and 3. Nothing
		// here hides a button, so buttons made visible for a larger earlier count remain visible
		// after a smaller one.
		switch (groupNum) {
		case 2:
			activity.group1Button.setVisibility(View.VISIBLE);
			activity.group2Button.setVisibility(View.VISIBLE);
			break;
		case 3:
			activity.group1Button.setVisibility(View.VISIBLE);
			activity.group2Button.setVisibility(View.VISIBLE);
			activity.group3Button.setVisibility(View.VISIBLE);
			break;
		case 4:
			activity.group1Button.setVisibility(View.VISIBLE);
			activity.group2Button.setVisibility(View.VISIBLE);
			activity.group3Button.setVisibility(View.VISIBLE);
			activity.group4Button.setVisibility(View.VISIBLE);
			break;
		case 5:
			activity.group1Button.setVisibility(View.VISIBLE);
			activity.group2Button.setVisibility(View.VISIBLE);
			activity.group3Button.setVisibility(View.VISIBLE);
			activity.group4Button.setVisibility(View.VISIBLE);
			activity.group5Button.setVisibility(View.VISIBLE);
			break;
		case 6:
			activity.group1Button.setVisibility(View.VISIBLE);
			activity.group2Button.setVisibility(View.VISIBLE);
			activity.group3Button.setVisibility(View.VISIBLE);
			activity.group4Button.setVisibility(View.VISIBLE);
			activity.group5Button.setVisibility(View.VISIBLE);
			activity.group6Button.setVisibility(View.VISIBLE);
			break;
		case 7:
			activity.group1Button.setVisibility(View.VISIBLE);
			activity.group2Button.setVisibility(View.VISIBLE);
			activity.group3Button.setVisibility(View.VISIBLE);
			activity.group4Button.setVisibility(View.VISIBLE);
			activity.group5Button.setVisibility(View.VISIBLE);
			activity.group6Button.setVisibility(View.VISIBLE);
			activity.group7Button.setVisibility(View.VISIBLE);
			break;
		case 8:
			activity.group1Button.setVisibility(View.VISIBLE);
			activity.group2Button.setVisibility(View.VISIBLE);
			activity.group3Button.setVisibility(View.VISIBLE);
			activity.group4Button.setVisibility(View.VISIBLE);
			activity.group5Button.setVisibility(View.VISIBLE);
			activity.group6Button.setVisibility(View.VISIBLE);
			activity.group7Button.setVisibility(View.VISIBLE);
			activity.group8Button.setVisibility(View.VISIBLE);
			break;
		case 9:
			activity.group1Button.setVisibility(View.VISIBLE);
			activity.group2Button.setVisibility(View.VISIBLE);
			activity.group3Button.setVisibility(View.VISIBLE);
			activity.group4Button.setVisibility(View.VISIBLE);
			activity.group5Button.setVisibility(View.VISIBLE);
			activity.group6Button.setVisibility(View.VISIBLE);
			activity.group7Button.setVisibility(View.VISIBLE);
			activity.group8Button.setVisibility(View.VISIBLE);
			activity.group9Button.setVisibility(View.VISIBLE);
			break;
		case 10:
			activity.group1Button.setVisibility(View.VISIBLE);
			activity.group2Button.setVisibility(View.VISIBLE);
			activity.group3Button.setVisibility(View.VISIBLE);
			activity.group4Button.setVisibility(View.VISIBLE);
			activity.group5Button.setVisibility(View.VISIBLE);
			activity.group6Button.setVisibility(View.VISIBLE);
			activity.group7Button.setVisibility(View.VISIBLE);
			activity.group8Button.setVisibility(View.VISIBLE);
			activity.group9Button.setVisibility(View.VISIBLE);
			activity.group10Button.setVisibility(View.VISIBLE);
			break;
		// A count outside 2 to 10 changes no visibility, though the clickability above has already
		// been reset.
		default:
			break;
		}
	}

	/**
	 * Repaints the slots for groupNum without storing it; highlightGroupNum repaints from
	 * selectedCount, which this method does not change.
	 */
	static void setGroupCount(GroupSelectStudentActivity activity, int groupNum) {
		activity.setGroupBackgrounds(groupNum);
	}

	/**
	 * Because super.onBackPressed() is not called, pressing back does not finish this activity.
	 */
	@Override
	public void onBackPressed() {
		// 重写该方法 屏蔽掉。
	}

	/**
	 * Reloads the skin images when an existing instance is reused. The views bound in onCreate are
	 * still set, so loadImages can reach them. Views that showed the old slot drawables are
	 * switched to the reloaded ones.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The old drawables are captured before loadImages overwrites the fields, so views can be
		// matched by reference afterwards.
		Drawable oldNum = numDrawable;
		Drawable oldCheck = numCheckDrawable;
		Drawable oldDisable = numDisableDrawable;
		loadImages();
		// waitLayout and okButton are left out because loadImages already sets their backgrounds
		// directly.
		View[] views = { groupNumLayout1, groupNumLayout2, groupNumLayout3, groupNumLayout4,
				groupNumLayout5, groupNumLayout6, groupNumLayout7, groupNumLayout8, groupNumLayout9,
				groupNumLayout10, group1Button, group2Button, group3Button, group4Button,
				group5Button, group6Button, group7Button, group8Button, group9Button, group10Button };
		for (View view : views) {
			Drawable bg = view.getBackground();
			// Null backgrounds are skipped first, so a null old drawable from a failed first load
			// never matches.
			if (bg == null) {
				continue;
			}
			// Matching is by identity, not content: a transparent color set by
			// setGroupBackgrounds, or any other drawable, matches none of the three and is left
			// alone. If a decode failed, the field kept its value and the view is given the same
			// drawable again.
			if (bg == oldNum) {
				view.setBackgroundDrawable(numDrawable);
			} else if (bg == oldCheck) {
				view.setBackgroundDrawable(numCheckDrawable);
			} else if (bg == oldDisable) {
				view.setBackgroundDrawable(numDisableDrawable);
			}
		}
	}

	@Override
	public final Handler getHandler() {
		return handler;
	}
}
