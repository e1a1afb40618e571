/*
 * Settings screen where the user picks how many options an investigation has and how many points
 * each option is worth, with buttons that step each value by one or by five. onCreate loads the
 * stored count and score from LocalDataManager into two edit fields and fills the info text from
 * them, then gives each of the ten buttons its own listener object that receives this activity.
 * onResume decodes skin images from RuiKlasseApplication.getSkinPath() and sets them as view
 * backgrounds, and onStop clears those backgrounds and releases the bitmaps, so the two methods
 * must be kept in step. Pressing back opens confirmation dialog 100099, which onCreateDialog
 * builds from the Bundle passed with it.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.DialogUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

public class InvestigationSettingActivity extends BaseActivity {

	private LayoutInflater inflater;

	/**
	 * Created in onCreate, so getHandler returns null if it is called before onCreate has run.
	 */
	private InvestigationSettingHandler uiHandler;
	private Button countSubButton;
	private Button countPlusButton;
	private Button countSuperSubButton;
	private Button countSuperPlusButton;
	private Button scoreSuperSubButton;
	private Button scoreSuperPlusButton;
	private Button scoreSubButton;
	private Button scorePlusButton;
	private Button okButton;
	private Button cancelButton;
	private LinearLayout btnLayout;
	private LinearLayout infoLayout;
	private LinearLayout settingLayout;
	EditText countValueEdit;
	EditText scoreValueEdit;
	TextView infoTextView;
	/**
	 * Package-private, so other classes in this package can reach these two values and the three
	 * views above. The defaults 4 and 10 last only until onCreate overwrites them with the stored
	 * values.
	 */
	int optionCount = 4;
	int optionScore = 10;

	/**
	 * Each drawable wraps the bitmap of the same name below. onStop nulls a drawable together with
	 * its bitmap, so neither outlives the other.
	 */
	private Drawable layoutDrawable;
	private Drawable infoDrawable;
	private Drawable btnLayoutDrawable;
	private Drawable okButtonDrawable;
	private Drawable plusOneDrawable;
	private Drawable subOneDrawable;
	private Drawable plusFiveDrawable;
	private Drawable subFiveDrawable;


	/**
	 * Decoded again on every onResume. Any bitmap still held from an earlier resume is recycled or
	 * dropped before its field is reassigned.
	 */
	private Bitmap layoutBitmap;
	private Bitmap infoBitmap;
	private Bitmap btnLayoutBitmap;
	private Bitmap okButtonBitmap;
	private Bitmap plusOneBitmap;
	private Bitmap subOneBitmap;
	private Bitmap plusFiveBitmap;
	private Bitmap subFiveBitmap;

	@Override
	public final Handler getHandler() {
		return uiHandler;
	}

	/**
	 * super.onBackPressed is not called, so back never finishes the activity directly. It only
	 * shows dialog 100099, whose title and message travel in the Bundle to onCreateDialog. Managed
	 * dialogs are built once per id, so later back presses reuse the first dialog.
	 */
	@Override
	public void onBackPressed() {
		Bundle data = new Bundle();
		data.putString("title",
				context.getString(R.string.vote_exit_title));
		data.putString("message",
				context.getString(R.string.vote_exit_msg));
		showDialog(100099, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.logInfo(logTag, "VoteSetting oncreate");
		setContentView(R.layout.investigation_setting);

		// set the background
		backgroundView = (LinearLayout) this.findViewById(R.id.bg);
		// The same image is set again in onResume, so the background is applied on both creation
		// and every return to the foreground.
		setBackgroundImage("votesettingbg.jpg");
		// a teacher (role 2) gets the seat panel drawer
		if (RuiKlasseApplication.session.role == 2)
			setupPanelDrawer();

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		uiHandler = new InvestigationSettingHandler(this);

		// These stored values replace the field defaults before any view shows them.
		optionCount = LocalDataManager.getInstance().getInvestigationOptionCount();
		optionScore = LocalDataManager.getInstance().getInvestigationOptionScore();
		// find out the view elements
		countSubButton = (Button) findViewById(R.id.option_count_sub_btn);
		countPlusButton = (Button) findViewById(R.id.option_count_plus_btn);
		scoreSubButton = (Button) findViewById(R.id.option_score_sub_btn);
		scorePlusButton = (Button) findViewById(R.id.option_score_plus_btn);
		countSuperSubButton = (Button) findViewById(R.id.option_count_super_sub_btn);
		countSuperPlusButton = (Button) findViewById(R.id.option_count_super_plus_btn);
		scoreSuperSubButton = (Button) findViewById(R.id.option_score_super_sub_btn);
		scoreSuperPlusButton = (Button) findViewById(R.id.option_score_super_plus_btn);
		
		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		settingLayout = (LinearLayout) findViewById(R.id.investigation_setting_layout);
		infoLayout = (LinearLayout) findViewById(R.id.investigation_setting_info_layout);
		btnLayout = (LinearLayout) findViewById(R.id.btn_layout);
		countValueEdit = (EditText) findViewById(R.id.option_count_value);
		scoreValueEdit = (EditText) findViewById(R.id.option_score_value);
		infoTextView = (TextView) findViewById(R.id.investigation_setting_info_textview);

		// The edit fields hold the values as text. For example, a count of 4 and a score of 10
		// show "4" and "10".
		countValueEdit.setText(String.valueOf(optionCount));
		scoreValueEdit.setText(String.valueOf(optionScore));
		// String.replace swaps every "?1" for the count and every "?2" for the score. With 4 and
		// 10, the text "?1 options, ?2 points" becomes "4 options, 10 points".
		infoTextView.setText(context.getResources()
				.getString(R.string.investigation_setting_info)
				.replace("?1", String.valueOf(optionCount))
				.replace("?2", String.valueOf(optionScore)));
		// set up the button listeners
		countSubButton.setOnClickListener(new DecreaseClickListener(this));
		// Every button gets a fresh listener built with this activity, so each listener works
		// through this instance's fields and views.
		countSuperSubButton.setOnClickListener(new DecreaseOptionCountBy5Listener(this));
		countSuperPlusButton.setOnClickListener(new IncreaseOptionCountBy5Listener(this));
		countPlusButton.setOnClickListener(new IncreaseOptionCountListener(this));
		scoreSubButton.setOnClickListener(new DecreaseOptionScoreListener(this));
		scoreSuperSubButton.setOnClickListener(new DecreaseOptionScoreBy5Listener(this));
		scorePlusButton.setOnClickListener(new IncreaseOptionScoreListener(this));
		scoreSuperPlusButton.setOnClickListener(new IncreaseOptionScoreBy5Listener(this));
		okButton.setOnClickListener(new SubmitInvestigationListener(this));
		cancelButton.setOnClickListener(new SettingExitClickListener(this));
	}

	@Override
	protected Dialog onCreateDialog(int dialogId, Bundle args) {
		Dialog dialog = null;
		// Only id 100099 is built here. Any other id goes to the superclass.
		switch (dialogId) {
		case 100099:
			// args comes from the Bundle given to showDialog in onBackPressed, so the title and
			// message come from that Bundle. "Yes" goes to BackConfirmListener and "cancel" goes
			// to CancelClickListener4.
			dialog = DialogUtils
					.createCustomTwoButtonDialog(
							context,
							args.getString("title"),
							args.getString("message"),
							getString(R.string.yes),
							new BackConfirmListener(this),
							getString(R.string.cancel),
							new CancelClickListener4(this));
			break;

		default:
			dialog = super.onCreateDialog(dialogId, args);
		}
		return dialog;
	}

	@Override
	protected void onResume() {
		// set the background
		setBackgroundImage("votesettingbg.jpg");
		// backgroundView is looked up again only if it is still null.
		if (backgroundView == null)
			backgroundView = (LinearLayout) this.findViewById(R.id.bg);
		// onStop nulls every field it releases. So this recycle runs only when onResume repeats
		// without an onStop in between, for example after a pause alone.
		if (layoutBitmap != null && !layoutBitmap.isRecycled())
			layoutBitmap.recycle();
		// decodeFile returns null when the file is missing or cannot be decoded. In that case the
		// view keeps whatever background it already had and the drawable field is not updated.
		layoutBitmap = BitmapFactory.decodeFile(RuiKlasseApplication
				.getSkinPath() + "votesetting_layout_bg.png");
		if (layoutBitmap != null) {
			layoutDrawable = new BitmapDrawable(layoutBitmap);
			settingLayout
					.setBackgroundDrawable(layoutDrawable);
		}

		// Unlike layoutBitmap and the plus/sub bitmaps, this old bitmap is recycled only when
		// FilePaths.recycleBitmaps is set. The same holds for btnLayoutBitmap and okButtonBitmap below.
		if (infoBitmap != null && !infoBitmap.isRecycled() && FilePaths.recycleBitmaps)
			infoBitmap.recycle();

		// Decoding happens whether or not the old bitmap was recycled above. With
		// FilePaths.recycleBitmaps off, the old bitmap is just unreferenced here.
		infoBitmap = BitmapFactory.decodeFile(RuiKlasseApplication
				.getSkinPath() + "votesetting_info.png");
		if (infoBitmap != null) {
			infoDrawable = new BitmapDrawable(infoBitmap);
			infoLayout.setBackgroundDrawable(infoDrawable);
		}

		if (btnLayoutBitmap != null && !btnLayoutBitmap.isRecycled() && FilePaths.recycleBitmaps)
			btnLayoutBitmap.recycle();
		btnLayoutBitmap = BitmapFactory.decodeFile(RuiKlasseApplication
				.getSkinPath() + "votesetting_btn_layout.png");
		if (btnLayoutBitmap != null) {
			btnLayoutDrawable = new BitmapDrawable(btnLayoutBitmap);
			btnLayout
					.setBackgroundDrawable(btnLayoutDrawable);
		}

		if (okButtonBitmap != null && !okButtonBitmap.isRecycled() && FilePaths.recycleBitmaps)
			okButtonBitmap.recycle();
		okButtonBitmap = BitmapFactory.decodeFile(RuiKlasseApplication
				.getSkinPath() + "preparelessons_btn.png");
		if (okButtonBitmap != null) {
			okButtonDrawable = new BitmapDrawable(okButtonBitmap);
			// One drawable serves both buttons, so onStop must clear both buttons before it
			// releases okButtonBitmap.
			okButton.setBackgroundDrawable(okButtonDrawable);
			cancelButton.setBackgroundDrawable(okButtonDrawable);
		}

		if (plusOneBitmap != null && !plusOneBitmap.isRecycled())
			plusOneBitmap.recycle();
		plusOneBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "plus1.png");
		if (plusOneBitmap != null) {
			plusOneDrawable = new BitmapDrawable(plusOneBitmap);
			// The count and score plus buttons share one drawable. The same holds for each of the
			// plus-five, minus-five and minus-one images below.
			countPlusButton.setBackgroundDrawable(plusOneDrawable);
			scorePlusButton.setBackgroundDrawable(plusOneDrawable);
		}

		if (plusFiveBitmap != null && !plusFiveBitmap.isRecycled())
			plusFiveBitmap.recycle();
		plusFiveBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "plus5.png");
		if (plusFiveBitmap != null) {
			plusFiveDrawable = new BitmapDrawable(plusFiveBitmap);
			countSuperPlusButton.setBackgroundDrawable(plusFiveDrawable);
			scoreSuperPlusButton.setBackgroundDrawable(plusFiveDrawable);
		}

		if (subFiveBitmap != null && !subFiveBitmap.isRecycled())
			subFiveBitmap.recycle();
		subFiveBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "sub5.png");
		if (subFiveBitmap != null) {
			subFiveDrawable = new BitmapDrawable(subFiveBitmap);
			countSuperSubButton.setBackgroundDrawable(subFiveDrawable);
			scoreSuperSubButton.setBackgroundDrawable(subFiveDrawable);
		}

		if (subOneBitmap != null && !subOneBitmap.isRecycled())
			subOneBitmap.recycle();
		subOneBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "sub1.png");
		if (subOneBitmap != null) {
			subOneDrawable = new BitmapDrawable(subOneBitmap);
			countSubButton.setBackgroundDrawable(subOneDrawable);
			scoreSubButton.setBackgroundDrawable(subOneDrawable);
		}

		// The superclass resume runs only after every skin image has been applied.
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only logs. No state of this screen is written to outState.
		AppLogger.logDebug(logTag, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Each view's background is swapped for a plain colour before its bitmap is recycled, so
		// no view is still holding a recycled bitmap when it next draws. The fields are nulled
		// even when FilePaths.recycleBitmaps is off and recycle is skipped; the bitmap is then just dropped
		// for the garbage collector.
		settingLayout.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		// A bitmap that is null or already recycled fails this check, so in that case its field
		// and drawable are left as they are.
		if (layoutBitmap != null && !layoutBitmap.isRecycled())
		{
			if (FilePaths.recycleBitmaps)
				layoutBitmap.recycle();
			this.layoutBitmap = null;
			this.layoutDrawable = null;
		}

		infoLayout.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		if (infoBitmap != null && !infoBitmap.isRecycled())
		{
			if (FilePaths.recycleBitmaps)
				infoBitmap.recycle();
			this.infoBitmap = null;
			this.infoDrawable = null;
		}

		btnLayout.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		if (btnLayoutBitmap != null && !btnLayoutBitmap.isRecycled())
		{
			if (FilePaths.recycleBitmaps)
				btnLayoutBitmap.recycle();
			this.btnLayoutBitmap = null;
			this.btnLayoutDrawable = null;
		}
		
		// Both buttons drop the shared okButtonDrawable before the bitmap behind it is released.
		okButton.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		cancelButton.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		if (okButtonBitmap != null && !okButtonBitmap.isRecycled())
		{
			if (FilePaths.recycleBitmaps)
				okButtonBitmap.recycle();
			this.okButtonBitmap = null;
			this.okButtonDrawable = null;
		}

		// The count and score buttons share each of the next four bitmaps, so both buttons are
		// cleared before each bitmap is released.
		countPlusButton.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		scorePlusButton.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		if (plusOneBitmap != null && !plusOneBitmap.isRecycled())
		{
			if (FilePaths.recycleBitmaps)
				plusOneBitmap.recycle();
			this.plusOneBitmap = null;
			this.plusOneDrawable = null;
		}
		
		countSubButton.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		scoreSubButton.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		if (subOneBitmap != null && !subOneBitmap.isRecycled())
		{
			if (FilePaths.recycleBitmaps)
				subOneBitmap.recycle();
			this.subOneBitmap = null;
			this.subOneDrawable = null;
		}
		
		countSuperPlusButton.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		scoreSuperPlusButton.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		if (plusFiveBitmap != null && !plusFiveBitmap.isRecycled())
		{
			if (FilePaths.recycleBitmaps)
				plusFiveBitmap.recycle();
			this.plusFiveBitmap = null;
			this.plusFiveDrawable = null;
		}
		
		countSuperSubButton.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		scoreSuperSubButton.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		if (subFiveBitmap != null && !subFiveBitmap.isRecycled())
		{
			if (FilePaths.recycleBitmaps)
				subFiveBitmap.recycle();
			this.subFiveBitmap = null;
			this.subFiveDrawable = null;
		}
		
		// The superclass stop runs last, after every bitmap field has been handled.
		super.onStop();
	}
}
