/*
 * Wraps a caller-supplied view in a new LinearLayout so it can be placed by margins and dragged.
 * addToContainer gives the child the requested size and sets its left and top margins from
 * positions kept in the application. It also hooks up the drag and click listeners and returns the
 * container for the caller to add to the screen. The drag listener edits this same layoutParams
 * object and saves the final margins back, so the next call restores the position.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

public final class FloatLessonReplayControl {
	LinearLayout.LayoutParams layoutParams;
    private Context context;
    LinearLayout container;
    LinearLayout childView;

    public FloatLessonReplayControl(Context context, LinearLayout childView) {
        this.context = context;
        this.childView = childView;
        this.container = new LinearLayout(context);
    }

    public final LinearLayout addToContainer(int width, int height) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        // -10000 marks a position that has not been set yet
        if (RuiKlasseApplication.replayControlLeft == -10000) {
            // Example: a 1080 px wide screen and width 200 give 1080 - 200 - 20 = 860, leaving a
            // gap of a tenth of the width before the right edge.
            RuiKlasseApplication.replayControlLeft = (displayMetrics.widthPixels - width) - (width / 10);
        }
        if (RuiKlasseApplication.replayControlTop == -10000) {
            RuiKlasseApplication.replayControlTop = height;
        }
        this.layoutParams = new LinearLayout.LayoutParams(width, height);
        this.layoutParams.leftMargin = RuiKlasseApplication.replayControlLeft;
        this.layoutParams.topMargin = RuiKlasseApplication.replayControlTop;
        this.childView.setOnTouchListener(new FloatLessonReplayTouchListener(this));
        this.childView.setOnClickListener(new FloatLessonReplayClickListener(this));
        // Clearing first lets the method run again without adding the child twice.
        this.container.removeAllViews();
        this.container.addView(this.childView, this.layoutParams);
        return this.container;
    }
}
