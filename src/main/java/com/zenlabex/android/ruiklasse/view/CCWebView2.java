/*
 * WebView that, while its public Scroller is animating, draws over the page an edge line, two
 * gradient bands and an oval cap placed relative to the scroller's current x. The reversed flag,
 * false by default, decides whether these shapes trail to the left of that x or lead to its right.
 * computeScroll invalidates on every call, so the view keeps redrawing and onDraw checks on its
 * own whether the scroller is still running.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Scroller;

public class CCWebView2 extends WebView {

	public Scroller scroller;
	private int duration = 500;
	private int viewHeight;
	private int maxX;
	private boolean reversed;

	public CCWebView2(Context context) {
		super(context);
		scroller = new Scroller(context, new LinearInterpolator());
	}

	public CCWebView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context, new LinearInterpolator());
	}

	public CCWebView2(Context context, AttributeSet attrs, int i) {
		super(context, attrs, i);
		scroller = new Scroller(context, new LinearInterpolator());
	}

	

	@Override
	public void computeScroll() {
		this.invalidate();

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (scroller.computeScrollOffset()) {
			int[] leftcolor = new int[2];
			int[] centercolor = new int[2];
			int[] rightcolor = new int[2];
			Paint paint = new Paint();
			Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			Canvas overlayCanvas = new Canvas(b);
			viewHeight = getHeight();
			maxX = getWidth();
			int left = 0, right = 0, side1 = 0, side2 = 0, wleft = 0, wright = 0;
			// width holds the scroller's current x and is used as a position across the view, not
			// as a size.
			int width = scroller.getCurrX();
			// Reversed subtracts the offsets: edge line at x-10, centre band x-120 to x-30, outer
			// band x-150 to x-120, with starts pinned at 0 near the left edge, e.g. x 100 gives
			// edge 90, centre 0 to 70 and outer 0 to -20.
			if (reversed) {
				leftcolor[0] = Color.argb(192, 192, 192, 192);
				leftcolor[1] = Color.argb(255, 255, 255, 255);
				centercolor[0] = Color.argb(192, 192, 192, 192);
				centercolor[1] = Color.argb(255, 255, 255, 255);
				rightcolor[0] = Color.argb(255, 255, 255, 255);
				rightcolor[1] = Color.argb(128, 128, 128, 128);
				if (width <= 10) {
					left = 0;
				} else {
					left = width - 10;
				}
				if (width <= 120) {
					side1 = 0;
					side2 = width - 30;

				} else {
					side1 = width - 120;
					side2 = width - 30;

				}
				if (width <= 150) {
					wleft = 0;
					wright = width - 120;
				} else {
					wleft = width - 150;
					wright = width - 120;
				}
			} else {
				// Not reversed adds the same offsets, e.g. x 100 gives edge 110, centre 220 to 130
				// and outer 250 to 220; near the right edge the far ends are pinned to the view
				// width.
				leftcolor[0] = Color.argb(255, 255, 255, 255);
				leftcolor[1] = Color.argb(192, 192, 192, 192);
				centercolor[1] = Color.argb(255, 255, 255, 255);
				centercolor[0] = Color.argb(192, 192, 192, 192);
				rightcolor[0] = Color.argb(255, 255, 255, 255);
				rightcolor[1] = Color.argb(128, 128, 128, 128);
				if (width >= this.maxX - 10) {
					left = maxX;
				} else {
					left = width + 10;
				}
				if (width >= maxX - 120) {
					side1 = maxX;
					side2 = width + 30;
				} else {
					side1 = width + 120;
					side2 = width + 30;
				}
				if (width >= maxX - 150) {
					wleft = maxX;
					wright = width + 120;
				} else {
					wleft = width + 150;
					wright = width + 120;
				}
			}
			LinearGradient lg = new LinearGradient(left, viewHeight / 2, width, viewHeight / 2, leftcolor,
					null, Shader.TileMode.MIRROR);
			// Each gradient runs horizontally at mid-height between its band's two ends with
			// MIRROR tiling, so outside that span the colours repeat mirrored; null positions
			// spread the two colours evenly.
			LinearGradient clg = new LinearGradient(side1, viewHeight / 2, side2, viewHeight / 2, centercolor, null,
					Shader.TileMode.MIRROR);
			LinearGradient rlg = new LinearGradient(wleft, viewHeight / 2, wright, viewHeight / 2, rightcolor, null,
					Shader.TileMode.MIRROR);
			// The edge line uses plain gray with no shader and starts 20 pixels below the top.
			paint.setColor(Color.rgb(192, 192, 192));
			overlayCanvas.drawLine(left, 20, left, viewHeight, paint);
			// One Paint is reused, so each setShader replaces the previous shader before the next
			// draw.
			paint.setShader(clg);
			overlayCanvas.drawRect(side1,0, side2,viewHeight, paint);
			paint.setShader(rlg);
			overlayCanvas.drawRect(wleft,0, wright,viewHeight, paint);
			LinearGradient ovalGradient=new LinearGradient(side1, viewHeight / 2, left, viewHeight / 2,
					new int[] { Color.rgb(222, 222, 222), Color.WHITE }, null, Shader.TileMode.MIRROR);
			paint.setShader(ovalGradient);
			// The oval's box runs from side1 to the edge line and from 20 above the top to 20
			// below it, so only its lower half is visible.
			overlayCanvas.drawOval(new RectF(side1, -20, left, 20), paint);
			// The rect runs from the box's horizontal midpoint to the edge line, e.g. side1 0 and
			// left 90 give 45 to 90.
			overlayCanvas.drawRect(new RectF((left - side1) / 2 + side1, -20, left, 20), paint);
			// The finished overlay is drawn over the page only while the scroller is running.
			canvas.drawBitmap(b, 0, 0, null);

		}
	}
}
