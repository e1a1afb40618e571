/*
 * A RadioButton that can show a picture below its text, read from imagePath. onMeasure decodes the
 * file once, downsampled toward 800×600, caches it in image and sizes the view from the image, the
 * estimated wrapped text lines and padding. onDraw draws the image below the same line estimate
 * before RadioButton draws the button and text. Both measured dimensions are at least 40 pixels.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.zenlabex.android.ruiklasse.common.CommonUtils;

public class ImageRadioButton extends RadioButton {
	private String imagePath = "";

	private Bitmap image = null;
	private int maxWidth = 800;
	private int maxHeight = 600;
	private float imageOffset = 10.0f;


	public ImageRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Top gravity keeps the text at the top, above the image drawn below it.
		this.setGravity(android.view.Gravity.TOP);
	}


	private static Bitmap decodeSampledBitmap(String filePath, int reqWidth,
			int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();

		// Reading only the bounds first gives the file's size without decoding its pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		float wRatio = options.outWidth / ((float) reqWidth);
		float hRatio = options.outHeight / ((float) reqHeight);

		// The larger of the two ratios chooses the sample size: a 900×1200 file gives wRatio 1.125
		// and hRatio 2.0, so getInSampleSize(2.0) is used; ratios of 1 or less keep full size.
		if (wRatio >= hRatio && wRatio > 1.0f)
			options.inSampleSize = CommonUtils.getInSampleSize(wRatio);
		else if (wRatio >= hRatio && wRatio <= 1.0f)
			options.inSampleSize = 1;
		else if (hRatio > wRatio && hRatio > 1.0f)
			options.inSampleSize = CommonUtils.getInSampleSize(hRatio);
		else if (hRatio > wRatio && hRatio <= 1.0f)
			options.inSampleSize = 1;

		options.inJustDecodeBounds = false;

		try {
			// Running out of memory yields null, so image stays null and a later onMeasure tries
			// again.
			return BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setTextSize(this.getTextSize());
		paint.setARGB(255, 66, 66, 66);

		if (image != null) {
			if (this.getText().toString() != null && this.getText().toString().length() > 0) {

				// The image top is imageOffset plus the estimated text lines: 300 px of text in
				// 200 px gives floor(2.5) = 2 lines, so with line height 25 the image starts at
				// 60.
				float offset = imageOffset
						+ (float) (Math
								.floor((paint.measureText(this.getText()
										.toString()) / ((float) (this.getWidth() - this.getCompoundPaddingLeft()- this.getCompoundPaddingRight())))
										+ 1.0f) * this.getLineHeight());

				canvas.drawBitmap(image, this.getCompoundPaddingLeft(), offset,
						paint);
			} else {
				// With no text the image is drawn from the top edge.
				canvas.drawBitmap(image, this.getCompoundPaddingLeft(), 0.0f,
						paint);
			}
		}

		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The spec sizes are used as a starting point whatever their mode.
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

		Paint paint = new Paint();

		paint.setTextSize(this.getTextSize());

		int textWidth = (int) paint.measureText(this.getText().toString());


		// An empty path uses the text-only branch; if decoding fails, measuredHeight keeps the
		// spec's size.
		if (this.imagePath != null && this.imagePath.length() > 0) {
			if (this.image == null) {
				this.image = decodeSampledBitmap(this.imagePath, this.maxWidth,
						this.maxHeight);
			}

			if (this.image != null) {
				if ((this.image.getWidth() + this.getCompoundPaddingLeft() + this
						.getCompoundPaddingRight()) > measuredWidth) {
					// Width grows so that the image and compound padding fit.
					measuredWidth = this.image.getWidth()
							+ this.getCompoundPaddingLeft()
							+ this.getCompoundPaddingRight();
				}

				if ((textWidth) > (measuredWidth - this
						.getCompoundPaddingLeft() - this
						.getCompoundPaddingRight())) {
					// Line count is textWidth / availableWidth in integer division plus one, e.g.
					// 300 px in 200 px gives 2 lines, added to the image height, imageOffset and
					// vertical padding.
					measuredHeight = (int) ((this
							.getLineHeight()
							* ((textWidth / (measuredWidth
									- this.getCompoundPaddingLeft() - this
									.getCompoundPaddingRight())) + 1) + this.image
							.getHeight())
							+ imageOffset
							+ this.getCompoundPaddingTop() + this
							.getCompoundPaddingBottom());
				} else if ((textWidth) > 0) {
					// Text that fits on one line adds one line height between the image offset and
					// the padding.
					measuredHeight = (int) (this.image.getHeight()
							+ (imageOffset + this.getLineHeight())
							+ this.getCompoundPaddingTop() + this
							.getCompoundPaddingBottom());
				} else {
					measuredHeight = this.image.getHeight()
							+ this.getCompoundPaddingTop()
							+ this.getCompoundPaddingBottom();
				}
			}
		} else {
			if ((textWidth) > 0) {
				// Without an image, height is the estimated line count times line height plus
				// vertical padding.
				measuredHeight = ((this.getLineHeight() * ((textWidth / (measuredWidth
						- this.getCompoundPaddingLeft() - this
						.getCompoundPaddingRight())) + 1))
						+ this.getCompoundPaddingTop() + this
						.getCompoundPaddingBottom());
			} else {
				measuredHeight = this.getCompoundPaddingTop()
						+ this.getCompoundPaddingBottom();
			}
		}

		// Padding-only or empty content is raised to the minimum size.
		if (measuredWidth < 40) {
			measuredWidth = 40;
		}

		if (measuredHeight < 40) {
			measuredHeight = 40;
		}


		this.setMeasuredDimension(measuredWidth, measuredHeight);

	}
}
