/*
 * Shows one homework answer image in an ImageView with a fixed background drawable. loadImage
 * reads the stored bytes for an id, decodes them and shows the result scaled to fit, falling back
 * to a loading drawable when decoding yields nothing.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.ImageItem;

import java.util.List;

/**
 * This class is used to visualize the homework answer board.
 */
public class HomeworkAnswerView extends ImageView {
	/**
	 * The context the view was created with.
	 */
	private Context context;

	private Bitmap bitmap = null;

	private Bitmap defaultBitmap = null;

	private String imageKey = null;

	private int pageIndex = 0;

	private List items = null;

	public HomeworkAnswerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		setFocusable(false);
		setBackgroundDrawable(getResources().getDrawable(
				R.drawable.hw_answerviewbg));
	}

	public final void loadImage(String id) {
		// The id is recorded before decoding, so imageKey holds the last requested id even when
		// loading throws.
		imageKey = id;
		// construct the bitmap of the selected image
		try {

			Bitmap bitmap = null;
			bitmap = ImageItem.decodeBitmap(LocalDataManager
					.readFileBytes("paletteBitmapTemp", id));
			// A null decode result, for example when nothing is stored under that id, shows the
			// loading1 placeholder instead of clearing the view.
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.loading1);
			}
			setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			setImageBitmap(bitmap);
		} catch (Exception e) {

			// Failures are only printed, and setImageBitmap is skipped for that call.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A cancelled gesture is reported as not handled and never reaches ImageView's own touch
		// handling.
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {

			return false;
		}else {
			return super.onTouchEvent(event);
		}

	}

}
