/*
 * Produces a thumbnail bitmap for one ResourceAdapter row on a background thread and hands it to
 * the row on the UI thread. doInBackground reads the source path, file name, type and extension
 * from its String array. It decodes a skin icon for most types, or a scaled and cropped copy of
 * the picture for the pic type. onPostExecute then checks that the row's image tag still matches;
 * if so, it shows the bitmap and saves it as a PNG in res_con_buff under the file name, the folder
 * ResourceAdapter checks first.
 */
package com.zenlabex.android.ruiklasse.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;

final class ThumbnailLoadTask2 extends AsyncTask {
    final ResourceAdapter adapter;
    String cacheTag;
    String fileName;
    String extension;
    String type;
    private final ResourceViewHolder holder;

    ThumbnailLoadTask2(ResourceAdapter adapter, ResourceViewHolder holder) {
        super();
        this.adapter = adapter;
        this.holder = holder;
    }

    protected final Object doInBackground(Object... params) {
    	// The fields set here are read again in onPostExecute, which AsyncTask runs after this
    	// method returns.
    	fileName = ((String[]) params)[1];
        cacheTag = ((String[]) params)[0];
        type = ((String[]) params)[2];
        extension = ((String[]) params)[3];
        
        Bitmap bitmap = null;
        // Types and extensions that match no branch, such as video with another extension, leave
        // the result null.
        if (type.equalsIgnoreCase("flash")) {
    		bitmap = BitmapFactory.decodeFile(adapter.mp4IconPath);
    	} else if (type.equalsIgnoreCase("video")) {
    		if (extension.equalsIgnoreCase("mp3")) {
    			bitmap = BitmapFactory.decodeFile(adapter.mp3IconPath);
    		} else if (extension.equalsIgnoreCase("mp4")) {
    			bitmap = BitmapFactory.decodeFile(adapter.mp4IconPath);
    		}
    	} else if (type.equalsIgnoreCase("bnu")) {
    		bitmap = BitmapFactory.decodeFile(adapter.txtIconPath);
    	} else if (type.equalsIgnoreCase("pic")) {
    		bitmap = null;
    		//read the dimensions of the picture file
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			File f = new File(((String[]) params)[0]);
			if (!f.exists()) {
				bitmap = null;
			} else {
				BitmapFactory.decodeFile(((String[]) params)[0], options);
				options.inJustDecodeBounds = false;
				
				//scale picture
				int width = options.outWidth;
				int height = options.outHeight;
				// Sampling takes the smaller ratio to the 184 by 164 target; e.g. 800 by 600 gives
				// 4 and 3, so scale is 3, and a ratio of 0 is raised to 1.
				int widthScale = width / 184;
				int heightScale = height / 164;
				int scale;
				if (widthScale >= heightScale) {
					scale = heightScale;
				} else {
					scale = widthScale;
				}
				if (scale <= 0) {
					scale = 1;
				}
				options.inSampleSize = scale;
				bitmap = BitmapFactory.decodeFile(((String[]) params)[0], options);
				// Center-crops to 184 by 164 and recycles the sampled bitmap.
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, 184, 164,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

				if (bitmap != null) {
					//copy the picture through a rectangular mask
					Bitmap roundBitmap = Bitmap.createBitmap(bitmap.getWidth(),
							bitmap.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(roundBitmap);

					final int color = 0xff424242;
					final Paint paint = new Paint();
					final Rect rect = new Rect(0, 0, bitmap.getWidth(),
							bitmap.getHeight());
					final RectF rectF = new RectF(rect);
					// With a corner radius of 0, the mask is a plain rectangle covering the whole
					// bitmap.
					final float roundPx = 0;

					paint.setAntiAlias(true);
					canvas.drawARGB(0, 0, 0, 0);
					paint.setColor(color);
					canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

					// SRC_IN keeps the picture's pixels only where the mask was drawn on the
					// transparent ARGB_8888 copy.
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					canvas.drawBitmap(bitmap, rect, rect, paint);

					bitmap = roundBitmap;
				}
			}
		} else if (type.equalsIgnoreCase("txt")) {
			bitmap = BitmapFactory.decodeFile(adapter.txtIconPath);
		} else if (type.equalsIgnoreCase("rklasse")) {
			bitmap = BitmapFactory.decodeFile(adapter.txtIconPath);
		} else if (type.equalsIgnoreCase("doz")) {
			bitmap = BitmapFactory.decodeFile(adapter.txtIconPath);
		}
        
        return bitmap;
    }

    protected final void onPostExecute(Object result) {
    	Bitmap bitmap = (Bitmap)result;
        super.onPostExecute(bitmap);
        // A row reused for another item carries a different tag, so a stale result is neither
        // shown nor cached.
        if ((holder.imageView.getTag() != null) && (holder.imageView.getTag().equals(cacheTag))) {
        	holder.imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        	
            //write to file
            final String cacheDirPath = "/mnt/sdcard/RuiKlasse/res_con_buff/";
            File cacheDir = new File(cacheDirPath);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(cacheDirPath
                        + fileName);
                // The PNG is saved under the bare file name with no extension, which matches the
                // path ResourceAdapter checks with exists.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the stream even when opening it or compress throws.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
