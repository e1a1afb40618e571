/*
 * Shows an investigation (vote) screen. onCreate and onNewIntent read an option count and score
 * from the intent extras. When both are positive, sendOptions queues a message with what 100999
 * and an int array of those two values to InvestigationHandler. onResume decodes three skin
 * bitmaps into layout backgrounds and asks the option adapter to load its bitmaps. onStop makes
 * those layouts transparent, then frees the bitmaps when FilePaths.canRecycleBitmaps allows it.
 * collectScores turns the adapter's items into one byte per option, and the back key is ignored
 * while TeachingActivity.isStudentSync is true.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.entity.ProgressInfo;

public class InvestigationActivity extends BaseActivity {

	TextView infoText;
	ListView optionList;

	/**
	 * May be null; every use in this class checks it first.
	 */
	InvestigationAdapter optionAdapter;
	private Bitmap submitBgBitmap;
	private Bitmap titleBitmap;
	private Bitmap listBgBitmap;
	private Drawable submitBgDrawable;
	private Drawable titleDrawable;
	private Drawable listBgDrawable;
	private LayoutInflater inflater;
	InvestigationHandler handler;

	/**
	 * Both come from the extras and default to 0 when absent, which stops sendOptions from
	 * sending.
	 */
	private int optionCount = 0;
	private int optionScore = 0;

	/**
	 * Reset to 0 on each onCreate and onNewIntent; setVoteStateCreated sets it to 100999.
	 */
	int voteState = 0;

	LinearLayout submitLayout;
	private LinearLayout infoLayout;
	private LinearLayout listBgLayout;
	private TextView submitButton;

	/**
	 * Static so helper classes holding the activity can set the state.
	 */
	static void setVoteStateCreated(InvestigationActivity activity) {

		activity.voteState = 100999;
	}

	/**
	 * Must run after setContentView, because findViewById searches the current content.
	 * onNewIntent re-runs it after inflating the layout again.
	 */
	void initViews() {

		submitLayout = (LinearLayout) findViewById(R.id.investigation_submit_Layout);
		infoLayout = (LinearLayout) findViewById(R.id.investigation_info_layout);
		listBgLayout = (LinearLayout) findViewById(R.id.listview_bg);
		submitButton = (TextView) findViewById(R.id.investigation_submit_btn);
		infoText = (TextView) findViewById(R.id.investigation_info_textview);
		optionList = (ListView) findViewById(R.id.investigation_listview);
	}

	private void sendOptions() {

		// Nothing is sent unless both values are positive. For example, count 4 and score 5 send
		// args {4, 5}, while count 4 and score 0 send nothing.
		if ((optionCount > 0) && (optionScore > 0)) {

			int[] args = new int[2];
			args[0] = optionCount;
			args[1] = optionScore;

			Message msg = handler.obtainMessage(100999, args);

			// The message is queued to handler, not handled inside this call.
			msg.sendToTarget();
		}
	}

	// 取出各选项的分数，没有选项时返回null
	static byte[] collectScores(InvestigationActivity activity) {

		// Returns null when the adapter or its items are missing or empty.
		if (activity.optionAdapter != null && activity.optionAdapter.items != null
				&& activity.optionAdapter.items.size() > 0) {
			byte[] scores = new byte[activity.optionAdapter.items.size()];
			for (int i = 0; i < activity.optionAdapter.items.size(); i++) {
				// Each item must be a ProgressInfo. The byte cast keeps the low 8 bits, so 300
				// attempts become 44.
				scores[i] = (byte) ((ProgressInfo) activity.optionAdapter.items.get(i)).getAttempts();
			}
			return scores;
		}
		return null;
	}

	@Override
	public final Handler getHandler() {

		return handler;
	}

	@Override
	public void onBackPressed() {

		// Back is ignored while TeachingActivity.isStudentSync is true.
		if (!TeachingActivity.isStudentSync) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		AppLogger.logInfo(logTag, "InvestigationActivity oncreate");

		setContentView(R.layout.investigation);

		backgroundView = (LinearLayout) findViewById(R.id.bg);
		setBackgroundImage("votesettingbg.jpg");

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.handler = new InvestigationHandler(this);

		// Bundle传值
		final Bundle data = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

		// getExtras returns null when the intent has none; an empty bundle is used then.
		optionCount = data.getInt("investigation_option_count", 0);
		optionScore = data.getInt("investigation_option_score", 0);

		initViews();

		// The state is reset before sendOptions queues its message, so the handler's reply starts
		// from 0.
		voteState = 0;

		sendOptions();

		AppLogger.logDebug(logTag, "InvestigationActivity oncreate end");
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		setIntent(intent);
		AppLogger.logInfo(logTag, "InvestigationActivity onNewIntent");
		// The layout is inflated again, so the views are looked up anew by initViews below.
		setContentView(R.layout.investigation);

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new handler replaces the old one; messages already queued to the old one still go to
		// it.
		this.handler = new InvestigationHandler(this);

		// Bundle传值
		final Bundle data = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

		optionCount = data.getInt("investigation_option_count", 0);
		optionScore = data.getInt("investigation_option_score", 0);

		initViews();

		voteState = 0;

		sendOptions();

		AppLogger.logDebug(logTag, "InvestigationActivity onNewIntent end");
	}

	@Override
	protected void onResume() {

		setBackgroundImage("votesettingbg.jpg");
		if (backgroundView == null) {
			backgroundView = (LinearLayout) findViewById(R.id.bg);
		}

		// The old bitmap is recycled only when FilePaths.canRecycleBitmaps is set; otherwise its
		// reference is just dropped.
		if (submitBgBitmap != null && !submitBgBitmap.isRecycled() && FilePaths.canRecycleBitmaps) {
			submitBgBitmap.recycle();
		}
		submitBgBitmap = BitmapFactory.decodeFile(new StringBuilder(String.valueOf(RuiKlasseApplication.getSkinPath()))
				.append("investigation_result_submit_bg.png").toString());
		// If decoding fails, the layout keeps whatever background it had before.
		if (submitBgBitmap != null) {
			submitBgDrawable = new BitmapDrawable(submitBgBitmap);
			submitLayout.setBackgroundDrawable(submitBgDrawable);
		}

		if (titleBitmap != null && !titleBitmap.isRecycled() && FilePaths.canRecycleBitmaps) {
			titleBitmap.recycle();
		}

		titleBitmap = BitmapFactory.decodeFile(new StringBuilder(String.valueOf(RuiKlasseApplication.getSkinPath()))
				.append("voteresult_title.png").toString());
		if (titleBitmap != null) {
			titleDrawable = new BitmapDrawable(titleBitmap);
			infoLayout.setBackgroundDrawable(titleDrawable);
		}

		if (listBgBitmap != null && !listBgBitmap.isRecycled() && FilePaths.canRecycleBitmaps) {
			listBgBitmap.recycle();
		}

		listBgBitmap = BitmapFactory.decodeFile(new StringBuilder(String.valueOf(RuiKlasseApplication.getSkinPath()))
				.append("vote_list_bg.png").toString());
		if (listBgBitmap != null) {
			listBgDrawable = new BitmapDrawable(listBgBitmap);
			listBgLayout.setBackgroundDrawable(listBgDrawable);
		}

		// The adapter reloads the bitmaps it freed in onStop.
		if (optionAdapter != null) {
			optionAdapter.loadBitmaps();
		}
		super.onResume();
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

		// The background becomes a plain color before the bitmap is recycled, so the layout no
		// longer draws from a recycled bitmap.
		submitLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		if (submitBgBitmap != null && !submitBgBitmap.isRecycled()) {
			if (FilePaths.canRecycleBitmaps) {
				submitBgBitmap.recycle();
			}
			// References are cleared even when recycling is not allowed, so onResume decodes a
			// fresh bitmap.
			submitBgBitmap = null;
			submitBgDrawable = null;
		}

		infoLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		if (titleBitmap != null && !titleBitmap.isRecycled()) {
			if (FilePaths.canRecycleBitmaps) {
				titleBitmap.recycle();
			}
			titleBitmap = null;
			titleDrawable = null;
		}

		listBgLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		if (listBgBitmap != null && !listBgBitmap.isRecycled()) {
			if (FilePaths.canRecycleBitmaps) {
				listBgBitmap.recycle();
			}
			listBgBitmap = null;
			listBgDrawable = null;
		}

		// Paired with loadBitmaps in onResume.
		if (optionAdapter != null) {
			optionAdapter.recycleBitmaps();
		}
		super.onStop();
	}

}
