package com.zenlabex.android.ruiklasse.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

/**
 * Puts the photo the camera saved as paletteBitmapTemp/PalettePhoto.png into the answer palette,
 * scaled to fit it, then has the palette's handler close the progress dialog and redraw
 * (message 1).
 */
public final class PaletteTempPathThread extends Thread   {
    final QuestionAnswerPaletteView palette;
    public PaletteTempPathThread(QuestionAnswerPaletteView palette)  
    { 
        super();
        this.palette = palette;
    }

    @Override
    public final void run()
    { 
        super.run();  
        String path = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()))).append("/RuiKlasse/paletteBitmapTemp").toString();
        Bitmap target = RuiKlasseApplication.logoBitmap;
        if (target != null && !target.isRecycled() && palette.canvas != null)
        {
            String file = path + "/PalettePhoto.png";
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, options);
            // Decoded at the smallest power-of-two reduction that is still at least the palette
            // size, so a large camera picture does not fill the memory.
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= target.getWidth()
                    && options.outHeight / (sampleSize * 2) >= target.getHeight())
            {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap photo = BitmapFactory.decodeFile(file, options);
            if (photo != null)
            {
                // Fitted inside the palette, keeping its aspect ratio, at the top left.
                float scale = Math.min((float) target.getWidth() / photo.getWidth(),
                        (float) target.getHeight() / photo.getHeight());
                RectF dest = new RectF(0, 0, photo.getWidth() * scale, photo.getHeight() * scale);
                palette.canvas.drawBitmap(photo, null, dest, new Paint(Paint.FILTER_BITMAP_FLAG));
                photo.recycle();
            }
        }
        palette.handler.obtainMessage(1).sendToTarget();
    }
}
