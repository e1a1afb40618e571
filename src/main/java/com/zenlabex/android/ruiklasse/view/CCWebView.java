/*
 * WebView that paints a white-gray-white gradient band over its content, following the current x
 * of its public Scroller while that scroller animates. The scroller uses a
 * CCWebViewScrollerInterpolator, whose last input widens the band's right side when the band is
 * away from the edges. computeScroll requests redraws while the scroller runs, and onDraw builds
 * the band in an offscreen bitmap that is then drawn over the page.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.Scroller;

import com.zenlabex.android.ruiklasse.common.AppLogger;

/**
 * 滚动时带渐变效果的网页
 */
public class CCWebView extends WebView {

	public Scroller scroller;
	private int duration = 500;
	private int edgeWidth = 90;
	private int scrollX;
	private int maxScroll;
	private int viewHeight;
	private CCWebViewScrollerInterpolator interpolator;

	public CCWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CCWebView(Context context, AttributeSet attrs, int i) {
		super(context, attrs, i);
		init(context);
	}
	

	private void init(Context context) {

		interpolator = new CCWebViewScrollerInterpolator();
		scroller = new Scroller(context, interpolator);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			postInvalidate();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		// A full-size bitmap is allocated on each draw to hold the overlay before it is copied
		// over the page content.
		Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas overlayCanvas = new Canvas(b);
		AppLogger.logDebug("webviewlogs!","Calling ondraw");
		int left = 0, right = 0;
		viewHeight = getHeight();
		maxScroll = getWidth();

		if (scroller.computeScrollOffset()) {
			scrollX = scroller.getCurrX();
		}

		// The band is clamped at the view edges: near the left edge it spans 0 to scrollX+90, and
		// near the right edge it spans scrollX-90 to the width. In between it spans scrollX-90 to
		// scrollX+90*progress, e.g. scrollX 300 and progress 0.5 give 210 to 345.
		if (scrollX <= this.edgeWidth) {
			left = 0;
			right = scrollX + edgeWidth;
		} else if (scrollX >= maxScroll - edgeWidth) {
			left = scrollX - edgeWidth;
			right = maxScroll;
		} else {
			left = scrollX - edgeWidth;
			right = scrollX + (int) (edgeWidth * interpolator.getProgress());
		}
		LinearGradient lg = new LinearGradient(left, viewHeight / 2, right, viewHeight / 2, new int[] { Color.WHITE,
				Color.GRAY, Color.WHITE }, new float[] { 0f, 0.5f, 1.0f }, Shader.TileMode.MIRROR);
		paint.setShader(lg);
		// The band is drawn only while the scroller is still running, but the divider below still
		// shows whenever the last stored scrollX lies away from both edges.
		if (scroller.computeScrollOffset()) {

			Paint paint1 = new Paint();
			paint1.setColor(Color.WHITE);
			overlayCanvas.drawRect(left, 0, right, viewHeight, paint);

		}
		if (scrollX > this.edgeWidth && scrollX < maxScroll - edgeWidth) {
			Paint linePaint = new Paint();
			linePaint.setColor(Color.DKGRAY);
			// The divider sits at the band's midpoint, e.g. (210+345)/2 = 277.
			overlayCanvas.drawLine((left+right)/2, 0, (left+right)/2, maxScroll, linePaint);
		}
		canvas.drawBitmap(b, 0, 0, null);

	}
}
