package com.zenlabex.android.ruiklasse.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;

import java.util.Random;
import java.util.Timer;

/**
 * 
 * 用于答题器方式抢答时显示图形和处理学生操作
 * 
 * 
 */
public class AnswerDeviceStudent extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Static, so it outlives this activity; once a correct click sets it, onCreate takes the
	 * not-started branch instead of showing a new question.
	 */
	static Boolean hadAnswer = false;

	/**
	 * Static, and each correct click replaces it with a new Timer.
	 */
	private static Timer timer = null;

	boolean isRunning = false;

	private ImageView answerImage;
	private ImageButton starButton;
	private ImageButton circleButton;
	private ImageButton triangleButton;
	private ImageButton squareButton;
	TextView resultText;
	/**
	 * The question of the round, filled in by GetQuestionTask.
	 */
	TextView questionText;

	Handler handler = new StudentAnswerHandler(this);

	private Bitmap graphBitmap;
	private Drawable graphDrawable;

	private Bitmap starResultBitmap;
	private Bitmap circleResultBitmap;
	private Bitmap triangleResultBitmap;
	private Bitmap squareResultBitmap;
	private Bitmap disableBitmap;

	private Drawable starResultDrawable;
	private Drawable circleResultDrawable;
	private Drawable triangleResultDrawable;
	private Drawable squareResultDrawable;
	private Drawable disableDrawable;

	private LinearLayout resultLayout;
	private Bitmap resultLayoutBitmap;
	private Drawable resultLayoutDrawable;

	Boolean resultFlag = false;

	/**
	 * 4 selects the unknown graph and matches no button tag (0..3), so no click counts as correct
	 * until onCreate picks an index.
	 */
	int answerIndex = 4;

	@Override
	public final Handler getHandler() {
		return handler;
	}

	@Override
	public void onBackPressed() {
		// Back only closes the screen while TeachingActivity.isStudentSync is false.
		if (false == TeachingActivity.isStudentSync) {
			finish();
		}
	}

	/**
	 * showGraph for the packet handler.
	 */
	static void selectButton(AnswerDeviceStudent student, int imageId) {
		student.showGraph(imageId);
	}

	/**
	 * 显示图像
	 */
	private void showGraph(int imageId) {
		// The previous graph is recycled only when FilePaths.recycleBitmaps is set. Index 0..3
		// picks star, circle, triangle or square, and 4 picks the unknown graph; a failed decode
		// leaves the current background as it is.
		if (null != graphBitmap && !graphBitmap.isRecycled()
				&& FilePaths.recycleBitmaps) {
			graphBitmap.recycle();
		}
		switch (imageId) {
		case 0:
			graphBitmap = BitmapFactory.decodeFile(RuiKlasseApplication
					.getSkinPath()
					+ "graph_star.jpg");
			break;
		case 1:
			graphBitmap = BitmapFactory.decodeFile(RuiKlasseApplication
					.getSkinPath()
					+ "graph_circle.jpg");
			break;
		case 2:
			graphBitmap = BitmapFactory.decodeFile(RuiKlasseApplication
					.getSkinPath()
					+ "graph_triangle.jpg");
			break;
		case 3:
			graphBitmap = BitmapFactory.decodeFile(RuiKlasseApplication
					.getSkinPath()
					+ "graph_square.jpg");
			break;
		case 4:
			graphBitmap = BitmapFactory.decodeFile(RuiKlasseApplication
					.getSkinPath()
					+ "graph_unknown.jpg");
			break;

		}
		if (graphBitmap != null) {
			graphDrawable = new BitmapDrawable(graphBitmap);
			answerImage.setBackgroundDrawable(graphDrawable);
		}
	}

	/**
	 * All flags false disables the four buttons with the disable image. Any true flag enables all
	 * four, with the true ones showing the right image and the rest the wrong one.
	 */
	final void updateButtons(boolean star, boolean circle, boolean triangle,
			boolean square) {
		boolean Enable = star || circle || triangle || square;

		// 为disable按钮设置背景图像
		if (null != disableBitmap && !disableBitmap.isRecycled()
				&& FilePaths.recycleBitmaps) {
			disableBitmap.recycle();
		}
		// Decoded on every call, even when the buttons stay enabled.
		disableBitmap = BitmapFactory.decodeFile(RuiKlasseApplication
				.getSkinPath()
				+ "answerdevice_disable.png");
		if (disableBitmap != null) {
			disableDrawable = new BitmapDrawable(disableBitmap);
		}

		if (Enable) {
			// 为星状图像按钮设置背景
			if (null != starResultBitmap && !starResultBitmap.isRecycled()
					&& FilePaths.recycleBitmaps) {
				starResultBitmap.recycle();
			}
			if (star) {
				starResultBitmap = BitmapFactory
						.decodeFile(RuiKlasseApplication.getSkinPath()
								+ "answerdevice_right.png");
			} else {
				starResultBitmap = BitmapFactory
						.decodeFile(RuiKlasseApplication.getSkinPath()
								+ "answerdevice_wrong.png");
			}
			if (starResultBitmap != null) {
				starResultDrawable = new BitmapDrawable(starResultBitmap);
				starButton.setBackgroundDrawable(starResultDrawable);
			}
			// 为圆形图像按钮设置背景
			if (null != circleResultBitmap && !circleResultBitmap.isRecycled()
					&& FilePaths.recycleBitmaps) {
				circleResultBitmap.recycle();
			}
			if (circle) {
				circleResultBitmap = BitmapFactory
						.decodeFile(RuiKlasseApplication.getSkinPath()
								+ "answerdevice_right.png");
			} else {
				circleResultBitmap = BitmapFactory
						.decodeFile(RuiKlasseApplication.getSkinPath()
								+ "answerdevice_wrong.png");
			}
			if (circleResultBitmap != null) {
				circleResultDrawable = new BitmapDrawable(circleResultBitmap);
				circleButton.setBackgroundDrawable(circleResultDrawable);
			}
			// 为三角形图像按钮设置背景
			if (null != triangleResultBitmap
					&& !triangleResultBitmap.isRecycled() && FilePaths.recycleBitmaps) {
				triangleResultBitmap.recycle();
			}
			if (triangle) {
				triangleResultBitmap = BitmapFactory
						.decodeFile(RuiKlasseApplication.getSkinPath()
								+ "answerdevice_right.png");
			} else {
				triangleResultBitmap = BitmapFactory
						.decodeFile(RuiKlasseApplication.getSkinPath()
								+ "answerdevice_wrong.png");
			}
			if (triangleResultBitmap != null) {
				triangleResultDrawable = new BitmapDrawable(triangleResultBitmap);
				triangleButton.setBackgroundDrawable(triangleResultDrawable);
			}
			// 为方形图像按钮设置背景
			if (null != squareResultBitmap && !squareResultBitmap.isRecycled()
					&& FilePaths.recycleBitmaps) {
				squareResultBitmap.recycle();
			}
			if (square) {
				squareResultBitmap = BitmapFactory
						.decodeFile(RuiKlasseApplication.getSkinPath()
								+ "answerdevice_right.png");
			} else {
				squareResultBitmap = BitmapFactory
						.decodeFile(RuiKlasseApplication.getSkinPath()
								+ "answerdevice_wrong.png");
			}
			if (squareResultBitmap != null) {
				squareResultDrawable = new BitmapDrawable(squareResultBitmap);
				squareButton.setBackgroundDrawable(squareResultDrawable);
			}

		} else {
			// 为按钮设置disable背景
			starButton.setBackgroundDrawable(disableDrawable);
			squareButton.setBackgroundDrawable(disableDrawable);
			triangleButton.setBackgroundDrawable(disableDrawable);
			circleButton.setBackgroundDrawable(disableDrawable);
		}

		starButton.setEnabled(Enable);
		squareButton.setEnabled(Enable);
		triangleButton.setEnabled(Enable);
		circleButton.setEnabled(Enable);
	}

	@Override
	public void onClick(View v) {

		AppLogger.logDebug("AnswerDeviceStudent", "!!!!!!!!!!!!onclick !!!!!!!!!");
		boolean correct = false;
		int clicked = -1;
		switch (v.getId()) {
		case R.id.answerstarbtn:
			// Tags were stored as Integer in onCreate, so parsing their text gives 0..3.
			clicked = new Integer(starButton.getTag().toString()).intValue();
			if (clicked == answerIndex) {
				correct = true;
			}

			break;
		case R.id.answercirclebtn:
			clicked = new Integer(circleButton.getTag().toString()).intValue();
			if (clicked == answerIndex) {
				correct = true;
			}
			break;
		case R.id.answertrianglebtn:
			clicked = new Integer(triangleButton.getTag().toString())
					.intValue();
			if (clicked == answerIndex) {
				correct = true;
			}
			break;
		case R.id.answersquarebtn:
			clicked = new Integer(squareButton.getTag().toString()).intValue();
			if (clicked == answerIndex) {
				correct = true;
			}
			break;
		}
		if (correct) {
			hadAnswer = true;
			if (RuiKlasseApplication.lessonReplayMode) {
				// 课程回放模式下不发送抢答结果
				CommonUtils.showShortToast("课程回放模式下不发送抢答结果");
			} else {
				new SubmitResultThread(this).start();

			}
			// Schedules SubmitAnswerRetryTask once, 1000 ms after a correct click, whether or not
			// a result was sent.
			AnswerDeviceStudent.timer = new Timer();
			AnswerDeviceStudent.timer.schedule(new SubmitAnswerRetryTask(this), 1000);
			// After any click the graph resets to unknown and all buttons are disabled, so one
			// question takes one click.
			showGraph(4);
			updateButtons(false, false, false, false);
		} else {
			CommonUtils.showShortToast(getString(R.string.answer_click_error));
			showGraph(4);
			updateButtons(false, false, false, false);
			// A wrong answer schedules ReplyPollTask after 1000 ms on a fresh timer that is not
			// kept in the static field.
			new Timer().schedule(new ReplyPollTask(this), 1000);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.logDebug("AnswerDeviceStudent", "AnswerDeviceStudent onCreate begin");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.answerdevicestudent);
		backgroundView = (LinearLayout) findViewById(R.id.answerdevicestudent_rootLayout);
		setBgPath("answerdevicestudentbg.jpg");

		answerImage = (ImageView) this.findViewById(R.id.answerimg);

		starButton = (ImageButton) findViewById(R.id.answerstarbtn);
		circleButton = (ImageButton) findViewById(R.id.answercirclebtn);
		triangleButton = (ImageButton) findViewById(R.id.answertrianglebtn);
		squareButton = (ImageButton) findViewById(R.id.answersquarebtn);

		resultText = (TextView) this.findViewById(R.id.myresult);
		questionText = (TextView) this.findViewById(R.id.answer_question);
		starButton.setTag(0);
		circleButton.setTag(1);
		triangleButton.setTag(2);
		squareButton.setTag(3);

		starButton.setOnClickListener(this);
		circleButton.setOnClickListener(this);
		triangleButton.setOnClickListener(this);
		squareButton.setOnClickListener(this);

		Bundle extras = getIntent().getExtras();

		// Without extras no question is shown and the activity finishes.
		if (extras == null) {
			CommonUtils.showShortToast(this
					.getString(R.string.answer_not_start));
			finish();
		} else {
			isRunning = extras.getBoolean("isRunning");

			AppLogger.logDebug("AnswerDeviceStudent", "onCreate isRunning is " + isRunning + ",hadAnswer is "
					+ hadAnswer);

			// A question is set up only when isRunning is set and hadAnswer is false.
			if (isRunning && !hadAnswer) {// 新问题开始或者上一道题未答
				// answerIndex is still 4 here, so this shows the unknown graph until the random
				// pick below.
				showGraph(this.answerIndex);

				String questionString = extras.getString("questionString");

				String[] params = { questionString };

				new GetQuestionTask(this).execute(params);
				resultText.setText(this.getString(R.string.answer_start));
				// 新问题开始时，随机形成答案索引
				Random random = new Random();

				// The result is always 0..3. For example, nextInt() = -7 gives abs 7, and 7 % 4 =
				// 3; Integer.MIN_VALUE stays negative under abs but divides evenly by 4, giving 0.
				answerIndex = Math.abs(random.nextInt()) % 4;
				showGraph(answerIndex);
				// 根据答案索引设置按钮可用性和图像
				switch (answerIndex) {
				case 0:
					updateButtons(true, false, false, false);
					break;
				case 1:
					updateButtons(false, true, false, false);
					break;
				case 2:
					updateButtons(false, false, true, false);
					break;
				case 3:
					updateButtons(false, false, false, true);
					break;
				}
			} else {
				// 新问题未开始
				resultText.setText(this.getString(R.string.answer_new_not_start));
				showGraph(4);
				updateButtons(false, false, false, false);
			}

			AppLogger.logDebug("AnswerDeviceStudent", "AnswerDeviceStudent onCreate end");
		}

	}

	@Override
	protected void onDestroy() {
		AppLogger.logDebug("AnswerDeviceStudent", "AnswerDeviceStudent onDestroy begin");
		super.onDestroy();

		AppLogger.logDebug("AnswerDeviceStudent", "AnswerDeviceStudent onDestroy end");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		AppLogger.logDebug("AnswerDeviceStudent", "AnswerDeviceStudent onPause begin");
		super.onPause();

		AppLogger.logDebug("AnswerDeviceStudent", "AnswerDeviceStudent onPause end");
	}

	@Override
	protected void onResume() {

		AppLogger.logDebug("AnswerDeviceStudent", "AnswerDeviceStudent onResume begin");
		setBgPath("answerdevicestudentbg.jpg");
		if (null == backgroundView) {
			backgroundView = (LinearLayout) findViewById(R.id.answerdevicestudent_rootLayout);
		}
		super.onResume();
		// 设置答题结果背景图像

		resultLayout = (LinearLayout) this.findViewById(R.id.myresult_layout);
		// onStop drops this bitmap, so each resume decodes it again.
		if (null != resultLayoutBitmap && !resultLayoutBitmap.isRecycled() && FilePaths.recycleBitmaps) {
			resultLayoutBitmap.recycle();
		}
		resultLayoutBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "answerdevicestu_myresult_layout.png");
		if (resultLayoutBitmap != null) {
			resultLayoutDrawable = new BitmapDrawable(resultLayoutBitmap);
			resultLayout.setBackgroundDrawable(resultLayoutDrawable);
		}
		AppLogger.logInfo("AnswerDeviceStudent", "AnswerDeviceStudent onResume() end");

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AppLogger.logDebug("AnswerDeviceStudent", "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		AppLogger.logDebug("AnswerDeviceStudent", "AnswerDeviceStudent onStart begin");
		super.onStart();
		AppLogger.logDebug("AnswerDeviceStudent", "AnswerDeviceStudent onStart end");
	}

	@Override
	protected void onStop() {
		AppLogger.logDebug("AnswerDeviceStudent", "AnswerDeviceStudent onStop begin");
		super.onStop();
		if (null != resultLayout) {
			// The background is cleared before the bitmap is recycled, so the layout never draws a
			// recycled bitmap.
			resultLayout.setBackgroundColor(this.getResources().getColor(R.color.transparent));
			if (null != resultLayoutBitmap && !resultLayoutBitmap.isRecycled()) {
				if (FilePaths.recycleBitmaps) {
					resultLayoutBitmap.recycle();
				}
				// Nulled even when it was not recycled, so onResume skips recycling it.
				resultLayoutBitmap = null;
			}
		}
		// Only a hint, which the VM may ignore.
		System.gc();

		AppLogger.logDebug("AnswerDeviceStudent", "AnswerDeviceStudent onStop end");
	}
}
