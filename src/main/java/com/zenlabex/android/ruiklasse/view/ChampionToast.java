/*
 * Builds one shared toast around a custom layout, placed at the top of the screen, and schedules
 * its own dismissal. show inflates the layout and creates the Toast only on its first call. On
 * every call it updates the text, colour, background and slide-in animation, and stamps
 * lastShowTime. It then posts a delayed message carrying that stamp to ToastDismissHandler, so a
 * message from an earlier call finds a newer stamp and does nothing. show does not display the
 * toast; the caller calls show() on the instance it returns.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.R;

/**
 * 组别挑战冠军Toast显示类
 * 
 * 
 */
public final class ChampionToast extends Toast {

	// 上一次显示时间
	static long lastShowTime = 0;

	// Toats实例
	static Toast toast = null;

	// Toast显示布局
	private static LinearLayout layoutRoot = null;

	// 文字信息显示控件
	private static TextView messageView = null;

	// Handler
	static Handler handler = new ToastDismissHandler();

	// 重心值
	private static int gravity = Gravity.TOP;

	// 字体大小
	private static float textSize = 20;

	// 字体颜色
	private static int textColor = Color.BLACK;

	/**
	 * 获取组别挑战冠军Toast实例
	 * 
	 * @param context 上下文
	 * @param text String
	 * @param toastLayout 布局尺寸
	 * @return 组别挑战冠军Toast实例
	 */
	public static Toast show(Context context, CharSequence text, LinearLayout.LayoutParams toastLayout) {
		int duration = Toast.LENGTH_LONG;
		int g = gravity;

		// 加载布局
		if (layoutRoot == null) {
			// Inflated only once, with the first caller's context, so toastLayout reaches the root
			// only on this first call; later calls update only the inner content layout below.
			View inflate = View.inflate(context, R.layout.challenge_champion_toast_layout, null);
			layoutRoot = (LinearLayout) inflate.findViewById(R.id.toast_layout_root);
			layoutRoot.setLayoutParams(toastLayout);
		}

		if (messageView == null) {
			messageView = (TextView) layoutRoot.findViewById(R.id.text);
		}

		LinearLayout toastLayout_inflater = (LinearLayout) layoutRoot.findViewById(R.id.toast_content_layout);
		if (toastLayout_inflater != null) {
			toastLayout_inflater.setLayoutParams(toastLayout);
		}

		// 设置动画
		if (layoutRoot != null) {
			LinearLayout toast_root = layoutRoot;
			AnimationSet animset = new AnimationSet(true);
			// Slides each child from one of its own heights above its place down into place over
			// 500 ms.
			Animation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			inAnim.setDuration(500);
			animset.addAnimation(inAnim);
			// A delay of 0.5 starts each child half the slide, 250 ms, after the previous one.
			LayoutAnimationController lac = new LayoutAnimationController(animset, 0.5f);
			toast_root.setLayoutAnimation(lac);
		}

		// 设置文字和字颜色
		messageView.setText(text);
		messageView.setTextColor(textColor);

		// 设置背景
		if (toastLayout_inflater != null) {
			try {
				toastLayout_inflater.setBackgroundResource(R.drawable.common_nofitication_bg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 最终Toast返回结果
		if (toast == null) {
			// Created only once. The text given here is never what appears, because setView below
			// replaces the toast's view with layoutRoot.
			toast = makeText(context, text, Toast.LENGTH_LONG);
		}
		if (g != 0) {
			toast.setGravity(g, 0, 0);
		} else {
			toast.setGravity(Gravity.TOP, 0, 0);
		}

		// 设置时长
		toast.setDuration(duration);

		// 设置显示布局
		toast.setView(layoutRoot);

		// 构造Toast消息
		Message message = new Message();
		// ToastDismissHandler acts only on what 100, and only when the Long in obj still equals
		// the latest stamp.
		message.what = 100;
		lastShowTime = System.currentTimeMillis();
		// 设置Message属性
		message.obj = lastShowTime;
		// Hides the toast once a long toast's time (3.5 s) has passed, unless shown again since.
		handler.sendMessageDelayed(message, 3500);

		// 返回Toast
		return toast;

	}

	/**
	 * 构造函数
	 */
	protected ChampionToast() {
		super(null);
	}

}
