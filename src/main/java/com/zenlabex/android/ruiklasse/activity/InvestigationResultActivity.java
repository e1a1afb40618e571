/*
 * Shows results for an investigation. The option count (default 10) and score (default 5) come
 * from the intent extras and size a zeroed results array. submitCount starts at 0 and the info
 * text shows the submit-count label with 0. onResume decodes three skin backgrounds and starts a
 * Timer that runs ResultRefreshTask after 1 second, then every 2 seconds. onStop clears the
 * backgrounds, recycles the bitmaps if FilePaths.canRecycleBitmaps allows it, and cancels the
 * Timer. The back key opens dialog 100099, whose buttons go to ExitConfirmListener and
 * DialogDismissListener.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.DialogUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;

import java.util.Timer;
import java.util.TimerTask;

public class InvestigationResultActivity extends BaseActivity {

	TextView infoText;
	LinearLayout resultBg;

	/**
	 * One slot per option, length optionCount, reallocated as zeros on each onCreate and
	 * onNewIntent.
	 */
	int[] results;
	private LayoutInflater inflater;
	ResultHandler handler;

	private Bitmap closeBgBitmap;
	private Bitmap titleBitmap;
	private Bitmap resultBgBitmap;

	private Drawable closeBgDrawable;
	private Drawable titleDrawable;
	private Drawable resultBgDrawable;

	int optionCount = 0;
	int optionScore = 0;
	/**
	 * Reset to 0 together with results.
	 */
	int submitCount = 0;

	/**
	 * Replaced on every onResume and cancelled in onStop.
	 */
	private Timer pollTimer;
	private TimerTask pollTask;

	private LinearLayout closeLayout;
	private LinearLayout infoLayout;
	private LinearLayout resultBgLayout;
	private TextView closeButton;

	private void initViews() {

		closeLayout = (LinearLayout) findViewById(R.id.investigation_close_Layout);
		infoLayout = (LinearLayout) findViewById(R.id.investigation_info_layout);
		resultBg = (LinearLayout) findViewById(R.id.result_pic_bg);
		resultBgLayout = (LinearLayout) findViewById(R.id.result_pic_bg_layout);
		closeButton = (TextView) findViewById(R.id.investigation_close_btn);
		infoText = (TextView) findViewById(R.id.investigation_info_textview);
	}

	/**
	 * Depends on initViews having filled closeButton and infoText.
	 */
	private void initButtons() {

		closeButton.setText(context.getResources().getString(R.string.close));
		closeButton.setOnClickListener(new ExitDialogClickListener(this));
		// String concatenation appends the digit 0 to the label text.
		infoText.setText(context.getResources().getString(R.string.vote_submit_count) + 0);
	}

	@Override
	public final Handler getHandler() {

		return handler;
	}

	/**
	 * 退出vote画面
	 */
	@Override
	public void onBackPressed() {

		Bundle dialogInfo = new Bundle();

		dialogInfo.putString("title", context.getString(R.string.investigation_exit_title));
		dialogInfo.putString("message", context.getString(R.string.investigation_exit_msg));

		// Id 100099 matches the case in onCreateDialog; the dialog is built on first show only.
		showDialog(100099, dialogInfo);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		AppLogger.logInfo(logTag, "InvestigationResultActivity oncreate");

		setContentView(R.layout.investigation_result);

		backgroundView = (LinearLayout) findViewById(R.id.bg);
		setBackgroundImage("votesettingbg.jpg");

		// The panel drawer is set up only when the session role is 2.
		if (RuiKlasseApplication.session.role == 2) {
			setupPanelDrawer();
		}
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		handler = new ResultHandler(this);

		// Bundle传值
		final Bundle data = getIntent().getExtras();

		// The defaults 10 and 5 apply only when a key is missing. An optionCount of 0 gives an
		// empty results array.
		optionCount = data.getInt("investigation_option_count", 10);
		optionScore = data.getInt("investigation_option_score", 5);

		results = new int[optionCount];
		submitCount = 0;
		initViews();
		initButtons();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {

		Dialog dialog;

		switch (id) {

		case 100099:
			dialog = DialogUtils.createCustomTwoButtonDialog(context, bundle.getString("title"),
					bundle.getString("message"), getString(R.string.yes), new ExitConfirmListener(this),
					getString(R.string.cancel), new DialogDismissListener(this));
			break;

		default:
			dialog = super.onCreateDialog(id, bundle);
			break;
		}

		return dialog;
	}

	@Override
	protected void onNewIntent(Intent intent) {

		AppLogger.logDebug(logTag, "InvestigationResultActivity onNewIntent begin");

		super.onNewIntent(intent);
		// The layout is not inflated again here, so initViews finds the same views and only the
		// counters and text are reset.
		setIntent(intent);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new handler replaces the old one; messages already queued to the old one still go to
		// it.
		handler = new ResultHandler(this);

		// Bundle传值
		final Bundle data = getIntent().getExtras();

		optionCount = data.getInt("investigation_option_count", 10);
		optionScore = data.getInt("investigation_option_score", 5);

		results = new int[optionCount];
		submitCount = 0;
		initViews();
		initButtons();
	}

	@Override
	protected void onResume() {

		setBackgroundImage("votesettingbg.jpg");
		if (backgroundView == null) {
			backgroundView = (LinearLayout) findViewById(R.id.bg);
		}

		// Same pattern as the other two backgrounds: recycle only when allowed, then decode again,
		// and leave the old background if decoding fails.
		if (closeBgBitmap != null && !closeBgBitmap.isRecycled() && FilePaths.canRecycleBitmaps) {
			closeBgBitmap.recycle();
		}
		closeBgBitmap = BitmapFactory.decodeFile(new StringBuilder(String.valueOf(RuiKlasseApplication.getSkinPath()))
				.append("voteresult_close_bg.png").toString());
		if (closeBgBitmap != null) {
			closeBgDrawable = new BitmapDrawable(closeBgBitmap);
			closeLayout.setBackgroundDrawable(closeBgDrawable);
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

		if (resultBgBitmap != null && !resultBgBitmap.isRecycled() && FilePaths.canRecycleBitmaps) {
			resultBgBitmap.recycle();
		}
		resultBgBitmap = BitmapFactory.decodeFile(new StringBuilder(String.valueOf(RuiKlasseApplication.getSkinPath()))
				.append("voteresult_bg.png").toString());
		if (resultBgBitmap != null) {
			resultBgDrawable = new BitmapDrawable(resultBgBitmap);
			resultBgLayout.setBackgroundDrawable(resultBgDrawable);
		}

		// 开启刷新定时器
		super.onResume();
		// The previous Timer is cancelled so only one poll task runs. A cancelled Timer cannot be
		// reused, so a new one is built.
		if (pollTimer != null) {
			pollTimer.cancel();
		}
		pollTimer = new Timer();
		pollTask = new ResultRefreshTask(this);
		// First run after 1000 ms, then every 2000 ms, on the Timer's background thread.
		pollTimer.schedule(pollTask, 1000, 2000);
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

		// The color is set before recycling, so the layout no longer draws from a recycled bitmap.
		closeLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		if (closeBgBitmap != null && !closeBgBitmap.isRecycled()) {
			if (FilePaths.canRecycleBitmaps) {
				closeBgBitmap.recycle();
			}
			closeBgBitmap = null;
			closeBgDrawable = null;
		}

		infoLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		if (titleBitmap != null && !titleBitmap.isRecycled()) {
			if (FilePaths.canRecycleBitmaps) {
				titleBitmap.recycle();
			}
			titleBitmap = null;
			titleDrawable = null;
		}

		resultBgLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		if (resultBgBitmap != null && !resultBgBitmap.isRecycled()) {
			if (FilePaths.canRecycleBitmaps) {
				resultBgBitmap.recycle();
			}
			resultBgBitmap = null;
			resultBgDrawable = null;
		}

		// stop timer
		if (pollTimer != null && pollTask != null) {
			pollTimer.cancel();
		}

		super.onStop();
	}
}
