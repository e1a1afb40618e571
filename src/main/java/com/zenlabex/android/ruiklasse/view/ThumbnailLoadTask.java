/*
 * Loads a 60-by-60 thumbnail for one statistics row in the background and shows it only if the row
 * still wants it. The first parameter names a file under RuiKlasse/resource/pic on external
 * storage; the second is the row position as text. The image view gets the result only when its
 * tag still equals that name, because the adapter reuses rows and changes or clears the tag while
 * loading goes on.
 */
package com.zenlabex.android.ruiklasse.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;

import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.io.File;

final class ThumbnailLoadTask extends AsyncTask {  
    final PuzzleStatisticsAdapter adapter;
    private final PuzzleItemHolder holder;
    String resourceId ;
    int position ;
     
    ThumbnailLoadTask(PuzzleStatisticsAdapter statisticsAdapter, PuzzleItemHolder holder)
    {
        super();
        adapter = statisticsAdapter;
        this.holder = holder;
    }

    @Override
    protected final Object doInBackground(Object params[])   
    {
        String results[] = (String[])params;
        resourceId = results[0];
        position = Integer.parseInt(results[1]);
        AppLogger.logDebug("AsyncTask", "doInBackground resourceId = " + resourceId);
        // If external storage is not mounted or the file is missing, the result is null and the
        // row keeps its download icon.
        if (Environment.getExternalStorageState().equals("mounted"))
        {
            String parentPath = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory())))
                .append("/RuiKlasse/resource/pic").toString();
            File loadParent = new File(parentPath, resourceId);
            if (loadParent.exists())
            {
                android.graphics.BitmapFactory.Options opts = new android.graphics.BitmapFactory.Options();
                // The first decode reads only the picture's size, without allocating pixels.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile((new StringBuilder(String.valueOf(parentPath))).append("/").append(resourceId).toString(), opts);
                opts.inJustDecodeBounds = false;
                // The sample size is the smaller of width/60 and height/60, at least 1; for
                // 1200x800 that is min(20,13) = 13, and for a 50x50 picture it is 1.
                int width = opts.outWidth / 60;
                int height = opts.outHeight / 60;
                int sSize = width >= height ? height : width;
                opts.inSampleSize = sSize <= 0 ? 1 : sSize;
                Bitmap oldBitmap = BitmapFactory.decodeFile((new StringBuilder(String.valueOf(parentPath))).append("/").append(resourceId).toString(), opts);
                // The picture is centre-cropped and scaled to exactly 60x60, and the larger
                // decoded bitmap is recycled.
                return ThumbnailUtils.extractThumbnail(oldBitmap, 60, 60, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result)    
    {
        Bitmap bitmap = (Bitmap)result;
        super.onPostExecute(bitmap);
        AppLogger.logDebug("AsyncTask", (new StringBuilder("onPostExecute result = ")).append(String.valueOf(bitmap == null)).toString());
        // Results for rows rebound to another record while loading are dropped here.
        if (bitmap != null && !bitmap.isRecycled() && holder.image.getTag().equals(resourceId))
        {  
            holder.image.setImageBitmap(bitmap); 
        }   
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute(); 
    }
}
