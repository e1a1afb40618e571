/*
 * An ImageView whose background can be swapped without asking its parents for a new layout. Both
 * setters clear layoutEnabled around the background call and set it back to true afterwards.
 * requestLayout drops requests while the flag is false.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenlabex.android.ruiklasse.R;

/**
 * ImageView that can prevent to request layout.
 */
public class PanelSlidingDrawerImageView extends ImageView {
    private boolean layoutEnabled = true;

    public PanelSlidingDrawerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PanelSlidingDrawerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelSlidingDrawerImageView(Context context) {
        super(context);
    }

    public final void setTransparentBackground() {
        layoutEnabled = false;
        setBackgroundResource(R.drawable.transparent);
        layoutEnabled = true;
    }

    public final void setDrawableBackground(Drawable drawable) {
        layoutEnabled = false;
        setBackgroundDrawable(drawable);
        layoutEnabled = true;
    }

    @Override
    public void requestLayout() {
        // Outside those setters the flag is true, so layout requests pass through as in any
        // ImageView.
        if (layoutEnabled) {
            super.requestLayout();
        }
    }

}
