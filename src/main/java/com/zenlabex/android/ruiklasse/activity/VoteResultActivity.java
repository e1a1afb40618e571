/*
 * Shows the live result screen of a vote. It reads the candidate count, ballot count, picture path
 * and vote id from the launching intent, and sizes a per-candidate count array to match. It also
 * sets up a close button, a picture button and a submitted-count line. onCreate and onNewIntent
 * run the same setup, and in both bindViews must run before setupListeners, which writes to the
 * views it finds. onResume decodes the skin images and starts a timer that runs a VoteCountTask
 * every 2 seconds; onStop detaches and releases those images and stops the timer. The static
 * helper showAdditionPicDialog loads a server picture into a WebView dialog sized from the
 * measured screen.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.DialogUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.Score;

public class VoteResultActivity extends BaseActivity {
	
	/**
	 * Skin bitmaps decoded in onResume. Each is paired with the Drawable field below that wraps
	 * it, and onStop nulls both halves of a pair together, so a null bitmap means nothing is held
	 * for that view.
	 */
	private Bitmap resultBgBitmap;
	
	private Bitmap titleBitmap;

    private Bitmap closeBgBitmap;
    
    private Drawable resultBgDrawable;
    
    private Drawable titleDrawable;
    
    private Drawable closeBgDrawable;
    
	private LinearLayout closeLayout;
	
	private LinearLayout votePicLayout;
	
	private LinearLayout infoLayout;
	
	private LinearLayout resultBgLayout;
	
    LinearLayout resultPicBgLayout;
    
	/**
	 * Package-private, so other classes in this package can reach it. setupListeners starts it at
	 * the submitted-count label followed by 0.
	 */
	TextView infoTextView;

	private TextView closeTextView;
	
	private TextView showPicButton;
	
	private LayoutInflater inflater;
	
	/**
	 * handler of VoteResultActivity
	 */
	VoteResultHandler handler;
	/**
	 * pollIndex
	 */
	private int pollIndex = 0;
	/**
	 * candidates count
	 */
	int candidatesCount = 10;
	/**
	 * ballot count
	 */
	private int ballotCount = 5;
	/**
	 * voteCount
	 */
	int votedCount = 0;
	/**
	 * array of candidate votes
	 */
	int candidateCounts[];
	/**
	 * when the vote is url, the url address is here;
	 */
	String votePicUrl = "";
	/**
	 * current vote id
	 */
	private String voteId = "";
	/**
	 * screen height
	 */
	int screenHeight = 800;
	/**
	 * screen width
	 */
	int screenWidth = 1280;
	
	/**
	 * timer for vote count
	 */
	private Timer refreshTimer;
	/**
	 * timer task for vote count
	 */
	private TimerTask refreshTask;
	
	/**
	 * Returns the current field. onNewIntent replaces it with a new VoteResultHandler, so a caller
	 * that kept an earlier reference still holds the previous handler.
	 */
	@Override
	public final Handler getHandler() {
		return handler;
	}
	
	/**
	 * Back does not close the screen directly. It requests dialog 100099, which onCreateDialog
	 * builds as a yes/cancel confirmation from the exit title and message placed in this bundle.
	 */
	@Override
	public void onBackPressed(){
		Bundle bundle = new Bundle();
		bundle.putString("title", context.getString(R.string.vote_exit_title));

		bundle.putString("message", context.getString(R.string.vote_exit_msg));

		// exit confirmation dialog
		showDialog(100099, bundle);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppLogger.logInfo(logTag, "VoteResultActivity oncreate");
		setContentView(R.layout.vote_result);
        backgroundView = (LinearLayout) findViewById(R.id.bg);
        loadBackground("votesettingbg.jpg");
        // a teacher (role 2) gets the seat panel drawer
        if (RuiKlasseApplication.session.role == 2) {

            setupPanelDrawer();
        }
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		handler = new VoteResultHandler(this);
		// getExtras is dereferenced directly, so the launching intent has to carry extras. Absent
		// counts fall back to 10 candidates and 5 ballots, and absent strings become null.
		Bundle extras = getIntent().getExtras();
		candidatesCount = extras.getInt("candidates_Count", 10); // 候補者の数//
		ballotCount = extras.getInt("ballot_Count", 5);// 投票の枚数//
		votePicUrl = extras.getString("vote_pic_url"); // 投票の写真のURL //
		voteId = extras.getString("vote_id"); // 投票のID //
		// New int arrays start all zero, one slot per candidate; with the default of 10 the valid
		// indices are 0 to 9.
		this.candidateCounts = new int[candidatesCount]; // 候補者の得票数の配列//

		bindViews();
		// The measured display size replaces the 1280x800 field defaults. showAdditionPicDialog
		// derives the WebView zoom and the dialog size from these two values.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.screenHeight = dm.heightPixels;
		this.screenWidth = dm.widthPixels;
		
		setupListeners();
		
	}
	
	/**
	 * Only id 100099 is built here: yes goes to VoteResultExitConfirmListener, cancel to
	 * VoteResultCancelListener, and any other id falls through to the base class. A dialog shown
	 * through showDialog is created once per id and then reused, so args are read only on the
	 * first request.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch (id) {
		case 100099:

			dialog = DialogUtils.createCustomTwoButtonDialog(context,
					args.getString("title"), args.getString("message"), this
							.getString(R.string.yes),
					new VoteResultExitConfirmListener(this), this
							.getString(R.string.cancel),
					new VoteResultCancelListener(this));

			break;
		default:
			dialog = super.onCreateDialog(id, args);
		}

		return dialog;
	}

	/**
	 * Must run after setContentView, since before that findViewById finds none of these ids and
	 * every field would be null.
	 */
	private void bindViews() {
		this.closeLayout = (LinearLayout) findViewById(R.id.vote_close_Layout);
		this.infoLayout = (LinearLayout) findViewById(R.id.vote_info_layout);
		this.resultPicBgLayout= (LinearLayout) findViewById(R.id.result_pic_bg);
		this.resultBgLayout =  (LinearLayout) findViewById(R.id.result_pic_bg_layout);
		this.votePicLayout = (LinearLayout) findViewById(R.id.vote_pic_Layout);
		this.closeTextView = (TextView) findViewById(R.id.vote_close_btn);
		this.infoTextView = (TextView) findViewById(R.id.vote_info_textview);
		this.showPicButton = (TextView)findViewById(R.id.vote_show_pic_btn);
		
	}
	private void setupListeners(){
		this.closeTextView.setText(context.getResources().getString(R.string.close));
		this.closeLayout.setOnClickListener(new VoteResultExitClickListener(this));
		// The number is appended by string concatenation, so the line reads as the resource label
		// followed directly by 0.
		this.infoTextView.setText(context.getResources().getString(R.string.vote_submit_count)+0);
		this.showPicButton.setText(this.getString(R.string.vote_pic_btn));
		this.votePicLayout.setOnClickListener(new VoteResultPicClickListener(this));
	}

	/**
	 * shows the vote picture from the server in a dialog with a WebView
	 */
	static void showAdditionPicDialog(VoteResultActivity activity, String picPath) {
		View dialogView = LayoutInflater.from(activity.context).inflate(R.layout.vote_addition_pic_dialog, null);
		LinearLayout webViewLayout = (LinearLayout) dialogView.findViewById(R.id.vote_addition_dialog_webviewLayout);
		Button closeButton = (Button) dialogView.findViewById(R.id.vote_addition_dialog_close_btn);
		TextView loadingTextView = (TextView) dialogView.findViewById(R.id.vote_loading_textview);
		LocalDataManager dataManager = LocalDataManager.getInstance();
		String protocol = dataManager.getServerProtocol();
		String host = dataManager.getServerHost();
		int port = dataManager.getServerPort();
		String contextPath = dataManager.getExpandUrl();
		String baseUrl;
		if (contextPath != null && !contextPath.equals("")) {
			baseUrl = protocol + "://" + host + ":" + port + "/" + contextPath;
		} else {
			baseUrl = protocol + "://" + host + ":" + port;
		}
		AppLogger.logDebug(logTag, "showAdditionPicDialog  url = " + baseUrl + "/" + picPath);
		WebView webView = new WebView(activity.context);
		webView.setSaveEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// The initial scale is 150 percent on a 1280-pixel-wide screen and grows in proportion to
		// the width. On an 800-pixel width it is 800*150/1280 = 93 after integer division.
		webView.setInitialScale(activity.screenWidth * 150 / 1280);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.loadUrl(baseUrl + "/" + picPath);
		webView.setWebViewClient(new VoteResultWebViewClient(activity, loadingTextView));
		// The container is emptied first, so the new WebView is its only child.
		webViewLayout.removeAllViews();
		webViewLayout.addView(webView);
		AlertDialog dialog = new AlertDialog.Builder(activity.context).create();
		// Touches outside the dialog do not dismiss it. The close button gets a
		// DialogCancelClickListener built with this dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// The dialog takes two thirds of each screen dimension by integer division, so a 1280x800
		// screen gives 853x533.
		params.width = activity.screenWidth * 2 / 3;
		params.height = activity.screenHeight * 2 / 3;
		window.setAttributes(params);
		window.setContentView(dialogView);
		// lets the dialog's views take input from the soft keyboard
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		closeButton.setOnClickListener(new DialogCancelClickListener(activity, dialog));
	}

	/**
	 * largest vote count in the list; 0 unless the list has more than one entry
	 */
	static int getMaxVoteCount(List list) {
		// Every element must be a Score or the cast throws. Counts are compared against
		// a start of 0, so the result is never negative; counts 3, 7, 5 give 7.
		int max = 0;
		if (list != null && list.size() > 1) {
			// Scans from the last element back to the first; the order does not change the
			// maximum.
			for (int i = list.size() - 1; i >= 0; i--) {
				max = ((Score) list.get(i)).getCount() > max
						? ((Score) list.get(i)).getCount() : max;
			}
			return max;
		}
		return max;
	}

	/**
	 * Runs when the existing activity receives a new intent instead of being recreated. setIntent
	 * makes later getIntent calls return the new one, and the same parsing as onCreate rebuilds
	 * the handler and resets the counts array to zeros. The background and drawer setup from
	 * onCreate is not repeated; the onResume that follows reloads the skin images and restarts the
	 * timer.
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		AppLogger.logDebug(logTag, "VoteActivity onNewIntent begin");
		super.onNewIntent(intent);
		setIntent(intent);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		handler = new VoteResultHandler(this);
		Bundle extras = intent.getExtras();
		candidatesCount = extras.getInt("candidates_Count", 10); // 候補者の数//
		ballotCount = extras.getInt("ballot_Count", 5);// 投票の枚数//
		votePicUrl = extras.getString("vote_pic_url"); // 投票の写真のURL //
		voteId = extras.getString("vote_id"); // 投票のID //
		this.candidateCounts = new int[candidatesCount]; // 候補者の得票数の配列//

		bindViews();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.screenHeight = dm.heightPixels;
		this.screenWidth = dm.widthPixels;
		setupListeners();
	}
	
	
	@Override
	protected void onResume() {
        // Each resume decodes the skin images again. A bitmap still held is recycled first only
        // when FilePaths.recycleBitmaps is set. If decodeFile returns null for a missing or unreadable
        // file, the view keeps its old background.
        loadBackground("votesettingbg.jpg");
        if (backgroundView == null) {
            backgroundView = (LinearLayout) findViewById(R.id.bg);
        }
		// A bitmap from the previous resume is normally found only when onStop has not run in
		// between, because onStop nulls these fields.
		if(this.closeBgBitmap != null && !closeBgBitmap.isRecycled()){
			if (FilePaths.recycleBitmaps) {
				closeBgBitmap.recycle();
			}
		}
		this.closeBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"voteresult_close_bg.png");
		if (this.closeBgBitmap != null) {
			// One drawable backs both the close layout and the picture button layout.
			this.closeBgDrawable = new BitmapDrawable(this.closeBgBitmap);
			this.closeLayout.setBackgroundDrawable(this.closeBgDrawable);
			this.votePicLayout.setBackgroundDrawable(this.closeBgDrawable);
		}
		if(this.titleBitmap != null && !titleBitmap.isRecycled()){
			if (FilePaths.recycleBitmaps) {
				titleBitmap.recycle();
			}
		}
		this.titleBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"voteresult_title.png");
		if (this.titleBitmap != null) {
			this.titleDrawable = new BitmapDrawable(this.titleBitmap);
			this.infoLayout.setBackgroundDrawable(this.titleDrawable);
		}
		if(this.resultBgBitmap != null && !resultBgBitmap.isRecycled()){
			if (FilePaths.recycleBitmaps) {
				resultBgBitmap.recycle();
			}
		}
		this.resultBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"voteresult_bg.png");
		if (this.resultBgBitmap != null) {
			this.resultBgDrawable = new BitmapDrawable(this.resultBgBitmap);
			this.resultBgLayout.setBackgroundDrawable(this.resultBgDrawable);
		}
		super.onResume();
		/**
		 * set the vote Task
		 * */
		if (this.refreshTimer != null) {
			this.refreshTimer.cancel();
		}
		// A cancelled Timer cannot be scheduled again, so each resume makes a new one. Cancelling
		// the old one first keeps repeated resumes from leaving two tasks running.
		this.refreshTimer = new Timer();
		this.refreshTask = new VoteCountTask(this);
		// The first VoteCountTask run comes 1000 ms after this call, then one every 2000 ms, on
		// the timer's own thread rather than the UI thread.
		this.refreshTimer.schedule(refreshTask, 1000,2000);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		AppLogger.logDebug(logTag, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {

		super.onStart();
		
	}

	@Override
	protected void onStop() {
		// Backgrounds are cleared before the bitmaps are recycled, so no view still draws a
		// recycled bitmap. The fields are nulled whether or not FilePaths.recycleBitmaps allowed recycling,
		// so onResume always decodes again.
		this.closeLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		this.votePicLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		if(this.closeBgBitmap != null && !closeBgBitmap.isRecycled()){
			if (FilePaths.recycleBitmaps) {
				closeBgBitmap.recycle();
			}
			closeBgBitmap = null;
			this.closeBgDrawable = null;
		}
		this.infoLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		if(this.titleBitmap != null && !titleBitmap.isRecycled()){
			if (FilePaths.recycleBitmaps) {
				titleBitmap.recycle();
			}
			titleBitmap = null;
			this.titleDrawable = null;
		}
		this.resultBgLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		if(this.resultBgBitmap != null && !resultBgBitmap.isRecycled()){
			if (FilePaths.recycleBitmaps) {
				resultBgBitmap.recycle();
			}
			resultBgBitmap = null;
			this.resultBgDrawable = null;
		}
		// The timer is cancelled but the field is kept. onResume cancels it again, which has no
		// further effect, before replacing it.
		if(this.refreshTimer !=null && this.refreshTask !=null){
			this.refreshTimer.cancel();
		}
		super.onStop();
	}

}
