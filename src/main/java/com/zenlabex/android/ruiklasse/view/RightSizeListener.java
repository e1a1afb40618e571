/*
 * Keeps the middle line view in step with the right column's size, as the left column's listener
 * does. The shared width and height grow to the largest values reported. Once the line view
 * exists, its params, row heights and size are refreshed, it is redrawn, and the sink is told.
 */
package com.zenlabex.android.ruiklasse.view;

import android.util.Log;

final class RightSizeListener implements SizeChangeListener {
    final AnswerLineView owner;

	RightSizeListener(AnswerLineView owner){
		this.owner = owner;
	}
	
	public void onSizeChanged(int w, int h) {
		// Sizes only grow, so a shrinking column keeps the older, larger value.
		if (owner.lineViewWidth < w) {
			owner.lineViewWidth = w;
		}
		if (owner.lineViewHeight < h) {
			owner.lineViewHeight = h;
		}

		
		if (owner.lineView != null) {
			owner.lineParams.width = owner.lineViewWidth;
			owner.lineParams.height = owner.lineViewHeight;

			if(owner.wrapLineView && (owner.lineView.getWidth() != owner.lineViewWidth
					|| owner.lineView.getHeight() != owner.lineViewHeight)){
				owner.lineView.setLayoutParams(owner.lineParams);
			}

			owner.lineView.setLeftAndRightHeights(owner.getLeftItemHeights(),
					owner.getRightItemHeights());
			owner.lineView.setWidthAndHeight(owner.lineViewWidth, owner.lineViewHeight);
			owner.lineView.invalidate();
			
			if(owner.sink!=null){
				owner.sink.onAnswerSized(owner.sinkId, owner.lineViewWidth, owner.lineViewHeight);
			}
			Log.d("MatchColumnQuestionLayout",
					"hhhhh MatchColumnQuestionLayout content_right_layout lineViewWidth "
							+ owner.lineViewWidth + " lineViewHeight "
							+ owner.lineViewHeight+" id = "+this.hashCode());
		}
	}


}
