/*
 * Loads a picture from a local file into the shared application bitmap on a background thread,
 * then tells the palette's handler how it went. The thread drops the current shared bitmap and
 * decodes the file. It keeps a mutable ARGB_8888 copy as the new shared bitmap and points the
 * palette's drawing canvas at it. Message 2 reports success. Message 3 reports any failure: an
 * empty path, a missing file or an undecodable picture.
 */
package com.zenlabex.android.ruiklasse.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.FilePaths;

import java.io.File;

public final class LoadPictureThread extends Thread  {
    public String path;
    final QuestionAnswerPaletteView palette;
    public LoadPictureThread(QuestionAnswerPaletteView palette, String path)
    {   
        super();
        this.palette = palette;
        this.path = path;
    }
    @Override
    public final void run()
    {
        super.run();
        if (path != null && path.length() > 0)
        {
            AppLogger.logDebug("QuestionAnswerPaletteView", (new StringBuilder("LoadPicFromLocalThread url = ")).append(path).toString());
            if ((new File(path)).exists())/*判断地址是否存在*/
            {
                // The previous shared bitmap is recycled only when the recycle flag is set, but it
                // is set to null either way.
                if (RuiKlasseApplication.logoBitmap != null && !RuiKlasseApplication.logoBitmap.isRecycled())
                {
                    if (FilePaths.recycleBitmaps)
                    {
                        RuiKlasseApplication.logoBitmap.recycle();
                    }
                }
                RuiKlasseApplication.logoBitmap = null;
                System.gc();  
                Bitmap bitmap = BitmapFactory.decodeFile(path, null);
                if (bitmap != null)/*bmp不为空赋值给获得应用的logo bitmap*/
                {
                    // The copy is needed because a decoded bitmap may be immutable and a Canvas
                    // can only draw on a mutable one.
                    RuiKlasseApplication.logoBitmap = bitmap.copy(android.graphics.Bitmap.Config.ARGB_8888, true);
                    if (FilePaths.recycleBitmaps)
                    {
                        bitmap.recycle();
                    }
                    System.gc();
                }
                if (RuiKlasseApplication.logoBitmap != null) /*logo bmp不为空*/
                {
                    // With the canvas replaced, later strokes and erasing go onto the loaded
                    // picture.
                    palette.canvas = new Canvas(RuiKlasseApplication.logoBitmap);
                    palette.handler.obtainMessage(2).sendToTarget();/*图片不为空*/
                } else  
                {
                    palette.handler.obtainMessage(3).sendToTarget();/*图片为空*/
                }
            } else   
            {
                palette.handler.obtainMessage(3).sendToTarget();/*图片为空*/
            }
        } else  
        {
            palette.handler.obtainMessage(3).sendToTarget();
        }
    }
}
