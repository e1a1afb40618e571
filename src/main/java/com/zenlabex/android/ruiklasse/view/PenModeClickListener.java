/*
 * Cycles the pen of a send-mode PostilPanel on each tap of its pen button, updating the button
 * image and the drawing view together.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class PenModeClickListener implements View.OnClickListener
{
    PenModeClickListener(PostilPanel postilPanel)
    {
        panel = postilPanel;
    }

    @Override
    public final void onClick(View v)
    {
        // 依次切换：铅笔 -> 直线 -> 橡皮擦 -> 铅笔
        if(panel.penMode == 1){
			panel.penMode = 3;
			panel.pencilButton.setBackgroundResource(R.drawable.postil_line);
			}
			else if(panel.penMode == 3){
				panel.penMode = 2;
				panel.pencilButton.setBackgroundResource(R.drawable.postil_eraser);
			}
			else {
				// This branch catches mode 2 and any other value, so an unexpected mode restarts
				// the cycle at pencil.
				panel.penMode = 1;
				panel.pencilButton.setBackgroundResource(R.drawable.postil_pencil);
			}
		// postilView is null in receive mode or before inflateView(1); then only penMode and the
		// button image change.
		if (panel.postilView != null) {
			panel.postilView.setPenType(panel.penMode);
		}
    }

    PostilPanel panel;
}
