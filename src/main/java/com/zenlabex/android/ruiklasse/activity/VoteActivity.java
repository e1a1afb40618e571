/*
 * Shows a vote to the user. onCreate and onNewIntent each read the candidate count, ballot count,
 * optional picture URL and vote id from the intent, bind the views, read the screen size and pass
 * the vote setup to VoteMessageHandler as message 100111. markVoteInfoSent sets stateCode to that
 * same code. getCheckedFlags reports which options in listAdapter are checked. Skin bitmaps are
 * decoded in onResume and released in onStop, and the adapter's own bitmaps are loaded and
 * released alongside them.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.entity.Score;

public class VoteActivity extends BaseActivity {
	private LayoutInflater layoutInflater;
	Drawable closeBgDrawable;
	/**
	 * Grayscale copy of the close background, made by CommonUtils.toGrayscale; this class builds
	 * it but attaches it to no view.
	 */
	Drawable blurredCloseBgDrawable;
	AnimationDrawable animation;
	LinearLayout submitLayout;
	TextView submitButton;
	/**
	 * The candidates, the ballots and the ballots left (vote_info).
	 */
	TextView infoText;
	LinearLayout webviewLayout;
	ListView listView;
	VoteListAdapter listAdapter;
	int candidatesCount=0;
	int ballotCount=0;
	String votePicUrl="";
	String voteId="";
	/**
	 * Defaults used until onCreate replaces both with the display metrics.
	 */
	int screenHeight = 800;
	int screenWidth =1280;
	/**
	 * Reset to 0 each time vote data arrives; markVoteInfoSent sets it to 100111.
	 */
	int stateCode = 0;
	private Bitmap closeBgBitmap;
	private Bitmap titleBitmap;
	private Bitmap listBgBitmap;
	private LinearLayout listBgLayout;
	private Drawable titleDrawable;
	private Drawable listBgDrawable;
	VoteMessageHandler handler;

	public VoteActivity() {
		candidatesCount=0;
		ballotCount=0;
	}

	static void markVoteInfoSent(VoteActivity activity) {
		activity.stateCode = 100111;
	}

	private void bindViews() {
		submitLayout = (LinearLayout)findViewById(R.id.vote_submit_Layout);
		listBgLayout = (LinearLayout)findViewById(R.id.listview_bg);
		submitButton = (TextView)findViewById(R.id.vote_submit_btn);
		infoText = (TextView)findViewById(R.id.vote_info_textview);
		submitButton.setText(context.getResources().getString(R.string.waiting));
		listView = (ListView)findViewById(R.id.vote_listview);
		webviewLayout = (LinearLayout)findViewById(R.id.vote_webview_layout);
	}

	private void sendVoteInfo() {
			// Nothing is sent unless both counts are positive. With 3 candidates, 1 ballot and no
			// picture, the message carries {"3", "1"}; with a picture it also carries the URL and
			// the vote id, which may be null.
			if(candidatesCount > 0 && ballotCount > 0) {
				if(votePicUrl != null && votePicUrl.length() > 0 ) {
					String info[] = {String.valueOf(candidatesCount), String.valueOf(ballotCount), votePicUrl, voteId};
					handler.obtainMessage(100111, info).sendToTarget();
			    } else {
					String info[] = {String.valueOf(candidatesCount), String.valueOf(ballotCount)};
					handler.obtainMessage(100111, info).sendToTarget();
				}
			}
	}

	// One flag per vote option: 1 when checked, 0 otherwise; null when there are no options.
	static byte[] getCheckedFlags(VoteActivity activity) {
		// For four options with only the second checked, the result is {0, 1, 0, 0}.
		if (activity.listAdapter != null && activity.listAdapter.items != null && activity.listAdapter.items.size() > 0) {
			byte[] flags = new byte[activity.listAdapter.items.size()];
			for (int i = 0; i < activity.listAdapter.items.size(); i++) {
				if (((Score) activity.listAdapter.items.get(i)).isActive()) {
					flags[i] = 1;
				} else {
					flags[i] = 0;
				}
			}
			return flags;
		}
		return null;
	}

	@Override
	public final Handler getHandler() {
		return handler;
	}

	public void onBackPressed() {
		// Back is ignored while TeachingActivity.isStudentSync is set.
		if(!TeachingActivity.isStudentSync)
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.logInfo(TAG, "VoteActivity oncreate");
		setContentView(R.layout.vote);
		backgroundView = (LinearLayout) findViewById(R.id.bg);
		loadBackground("votesettingbg.jpg");
		// The session must already be set here. A teacher (role 2) gets the seat panel drawer.
		if(RuiKlasseApplication.session.role == 2)
			setupPanelDrawer();
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		layoutInflater = (LayoutInflater)context.getSystemService("layout_inflater");
		// The handler must exist before sendVoteInfo, which runs last and sends through it.
		handler = new VoteMessageHandler(this);
		Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		// getExtras returns null when the intent has none; an empty bundle is used then. The key
		// spelling, including case, must match the sender exactly.
		candidatesCount = extras.getInt("candidates_Count", 0);
		ballotCount = extras.getInt("ballot_Count", 0);
		votePicUrl = extras.getString("vote_pic_url");
		voteId = extras.getString("vote_id");
		// bindViews needs the content view set above.
		bindViews();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		stateCode = 0;
		sendVoteInfo();
	}

	/**
	 * Reuses this instance for a new vote: setIntent makes getIntent return the new extras, and a
	 * fresh handler replaces the old one, so getHandler returns the new handler from now on.
	 * listAdapter is kept as it is.
	 */
	protected void onNewIntent(Intent intent) {
		AppLogger.logDebug(TAG, "VoteActivity onNewIntent begin");
		super.onNewIntent(intent);
		setIntent(intent);
		layoutInflater = (LayoutInflater)context.getSystemService("layout_inflater");
		handler = new VoteMessageHandler(this);
		Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		candidatesCount = extras.getInt("candidates_Count", 0);
		ballotCount = extras.getInt("ballot_Count", 0);
		votePicUrl = extras.getString("vote_pic_url");
		voteId = extras.getString("vote_id");
		bindViews();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		stateCode = 0;
		sendVoteInfo();
		AppLogger.logDebug(TAG, "VoteActivity onNewIntent end");
	}

	protected void onResume() {
		loadBackground("votesettingbg.jpg");
		if(backgroundView == null)
			backgroundView = (LinearLayout)findViewById(R.id.bg);
		if(closeBgBitmap != null && !closeBgBitmap.isRecycled()) {
			// The old bitmap is recycled only when FilePaths.recycleBitmaps is set. Otherwise the reference
			// is just dropped.
			if(FilePaths.recycleBitmaps)
				closeBgBitmap.recycle();
			closeBgBitmap = null;
		}
		// The skin path is joined directly to the file name, so it must end with a separator, as
		// the default skin path does.
		closeBgBitmap = BitmapFactory.decodeFile((new StringBuilder(String.valueOf(RuiKlasseApplication.getSkinPath()))).append("voteresult_close_bg.png").toString());
		// A missing or unreadable file gives null; the layout then keeps its previous background
		// and both drawables keep their old values.
		if(closeBgBitmap != null) {
			closeBgDrawable = new BitmapDrawable(closeBgBitmap);
			submitLayout.setBackgroundDrawable(closeBgDrawable);
			blurredCloseBgDrawable = new BitmapDrawable(CommonUtils.toGrayscale(closeBgBitmap));
		}
		if(titleBitmap != null && !titleBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				titleBitmap.recycle();
			titleBitmap = null;
		}
		titleBitmap = BitmapFactory.decodeFile((new StringBuilder(String.valueOf(RuiKlasseApplication.getSkinPath()))).append("voteresult_title.png").toString());
		// titleDrawable is only built here and is set on no view in this class.
		if(titleBitmap != null) {
		   titleDrawable = new BitmapDrawable(titleBitmap);
		}
		if(listBgBitmap != null && !listBgBitmap.isRecycled()){
		    if(FilePaths.recycleBitmaps)
		    listBgBitmap.recycle();
		    listBgBitmap = null;
		}
		listBgBitmap = BitmapFactory.decodeFile((new StringBuilder(String.valueOf(RuiKlasseApplication.getSkinPath()))).append("vote_list_bg.png").toString());
		if(listBgBitmap != null) {
			listBgDrawable = new BitmapDrawable(listBgBitmap);
			listBgLayout.setBackgroundDrawable(listBgDrawable);
		}
		if(listAdapter != null) {
			// Reloads the adapter bitmaps that onStop released.
			listAdapter.loadBitmaps();
		}
		super.onResume();
	}

	protected void onSaveInstanceState(Bundle outState) {
		AppLogger.logDebug(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		// The background is cleared before the bitmap may be recycled, so the layout stops drawing
		// it first.
		submitLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		if(closeBgBitmap != null && !closeBgBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				closeBgBitmap.recycle();
			closeBgBitmap = null;
			closeBgDrawable = null;
		}
		if(titleBitmap != null && !titleBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				titleBitmap.recycle();
			titleBitmap = null;
			titleDrawable = null;
		}
		listBgLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		if(listBgBitmap != null && !listBgBitmap.isRecycled()){
		    if(FilePaths.recycleBitmaps)
			listBgBitmap.recycle();
		    listBgBitmap = null;
		    listBgDrawable = null;
		}
		if(listAdapter != null) {
			// Counterpart of loadBitmaps in onResume.
			listAdapter.recycleBitmaps();
		}
		super.onStop();
	}
}
