/*
 * Text view that restarts a Scroller animation on each measure. From the scroller position it
 * paints a dark shadow and a radial glow rectangle that grow out from the centre. computeScroll
 * turns the scroller position into the fields onDraw reads. The text itself is drawn only once the
 * glow is on and the animation has ended.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.widget.Scroller;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;

/**
 * 滚动文字的视图 针对新信息
 */
public class ScrollTextView extends TextView{

	private float remainingX = 0;
	private float remainingY = 0;
	private float currentX = 0;
	private float currentY = 0;

	private float fadeWidth = 30f;
	// 滚动持续时间
	private int scrollDuration = 1000;
	private Scroller scroller;
	// 显示光晕？
	private boolean showGlow = false;
	// 画笔
	private Paint shadowPaint;
	private Paint glowPaint;
	// 光晕渐变颜色
	private int[] glowColors = { Color.argb(250, 244, 243, 198),
			Color.argb(250, 236, 234, 145),
			Color.argb(250, 218, 214, 44) };

	/**
	 * Used when a layout inflates the view; the animation lasts 1000 ms.
	 */
	public ScrollTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 1000);
	}

	public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		// defStyle在此表示持续时间
		super(context, attrs);
		this.scrollDuration = defStyle;
		scroller = new Scroller(context);
		// 文字可移动
		setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	/**
	 * 对于滚动进行的绘制
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
	
		if (scroller.computeScrollOffset()) {
			// 获取当前滚动位置并计算边界
			currentX = scroller.getCurrX();
			// remainingX + currentX always equals the width, so the glow below is centred at
			// (width / 2, height / 2) with radius width / 2.
			remainingX = getMeasuredWidth() - currentX;
			currentY = scroller.getCurrY();
			remainingY = getMeasuredHeight() - currentY;
			postInvalidate();
			// The glow turns on once the scroller is more than 10 px past the centre, for example
			// at x 211 in a 400 px wide view.
			if (scroller.getCurrX() - getMeasuredWidth() / 2 > 10) {
				showGlow = true;
				int[] glowColor = glowColors;
				Shader glowShader = new RadialGradient(
						(remainingX + currentX) / 2, 
						(remainingY + currentY) / 2,
						(remainingX + currentX) / 2,
						glowColor, null, Shader.TileMode.CLAMP);
				glowPaint = new Paint();
				glowPaint.setAntiAlias(true);
				glowPaint.setShader(glowShader);
				shadowPaint = new Paint();
				shadowPaint.setAntiAlias(true);
				shadowPaint.setARGB(128, 0, 0, 0);
			}

		}
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// Nothing, text included, is drawn until showGlow is set. The shadow spans from (width - x
		// + 5, height - y + 5) to (x, y), shifted by the text scroll, so it widens about the
		// centre as the animation runs.
		if (showGlow) {
			// 画阴影
			canvas.drawRect(
					remainingX + 5, 
					remainingY + 5 + getScrollY(), 
					currentX, 
					currentY + getScrollY(),
					shadowPaint);
			// 画光芒
			canvas.drawRect(
					remainingX - 5, 
					remainingY - 5 + getScrollY(), 
					currentX - 5, 
					currentY - 5 + getScrollY(), 
					glowPaint);
			setBackgroundColor(getResources().getColor(R.color.transparent));
			// computeScrollOffset also advances the animation; the text is drawn only after it
			// returns false.
			if (scroller.computeScrollOffset()) {
			} else
				super.onDraw(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 这里是文字滚动的开始点
		int startX = getMeasuredWidth() / 2;
		int startY = getMeasuredHeight() / 2;

		// 滚动的距离
		int endX = getMeasuredWidth() / 2;
		int endY = getMeasuredHeight() / 2;
		int duration = scrollDuration;
		// The last two values are distances, not end points, so a 400x200 view animates from (200,
		// 100) to (400, 200).
		scroller.startScroll(startX, startY, endX, endY, duration);
	}
}
