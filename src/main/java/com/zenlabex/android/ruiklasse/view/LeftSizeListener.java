package com.zenlabex.android.ruiklasse.view;

import android.util.Log;

final class LeftSizeListener implements SizeChangeListener {
    final AnswerLineView owner;

	LeftSizeListener(AnswerLineView owner){
		this.owner = owner;
	}
	
	/**
	 * Grows the line area to the largest size reported and never shrinks it. Before the line view
	 * exists only the sizes are stored, for setAnswers to use. Row heights are read again so line
	 * ends follow the rows after a relayout.
	 */
	public void onSizeChanged(int w, int h) {
			if (owner.lineViewWidth < w) {
				owner.lineViewWidth = w;
			}

			if (owner.lineViewHeight < h) {
				owner.lineViewHeight = h;
			}

			if (owner.lineView != null) {

				owner.lineParams.width = owner.lineViewWidth;
				owner.lineParams.height = owner.lineViewHeight;
				
				// Only a line view added as fill-parent gets the explicit size, once it is not that size yet:
				// asked for on every pass, the layout would lay the columns out again on every frame.
				if(owner.wrapLineView && (owner.lineView.getWidth() != owner.lineViewWidth
						|| owner.lineView.getHeight() != owner.lineViewHeight)){
					owner.lineView.setLayoutParams(owner.lineParams);
				}
				
				owner.lineView.setLeftAndRightHeights(
						owner.getLeftItemHeights(),owner.getRightItemHeights());
				owner.lineView.setWidthAndHeight(owner.lineViewWidth,
						owner.lineViewHeight);
				owner.lineView.invalidate();
			
				if(owner.sink!=null){
					owner.sink.onAnswerSized(owner.sinkId, owner.lineViewWidth, owner.lineViewHeight);
				}

				Log.d("MatchColumnQuestionLayout",
						"hhhh MatchColumnQuestionLayout content_left_layout lineViewWidth "
								+ owner.lineViewWidth + " lineViewHeight "
								+ owner.lineViewHeight+" id = "+this.hashCode());
			}
		}
	}
