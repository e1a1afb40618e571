/*
 * Saves or removes the palette's picture on a background thread, then sends message 0 so the
 * handler closes the wait dialog and calls the save listener. If anything has been drawn, the
 * shared bitmap is encoded as PNG and written under the given directory and file name. Otherwise
 * that file is deleted, so an empty palette leaves no file behind.
 */
package com.zenlabex.android.ruiklasse.view;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.ImageItem;

import java.io.IOException;

public final class SavePaletteThread extends Thread    {
    
    private String fileName; 

    final QuestionAnswerPaletteView palette;
    private String directory;
    public SavePaletteThread(QuestionAnswerPaletteView palette, String directory, String fileName)
    {
        super();
        this.fileName = fileName;
        this.palette = palette;
        this.directory = directory;
        
    }

    @Override
    public final void run()  
    {
        try {
            System.out.println("SaveFrontBackgroundBitmapThread");
            palette.memoryUsed = Long.valueOf(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
            System.out.println("!!!!!!!!!!!!!!!!!!!!!!! SaveFrontBackgroundBitmapThread 111 memory = " + String.valueOf(palette.memoryUsed));
            if (palette.drawn)  
            {
                LocalDataManager.writeBytesToFile(directory, fileName, ImageItem.encodePng(RuiKlasseApplication.logoBitmap));
            } else  
            {
                LocalDataManager.deleteFile(directory, fileName);
            }
            palette.memoryUsed = Long.valueOf(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
            palette.handler.obtainMessage(0).sendToTarget();
        } catch (IOException e) { 
            e.printStackTrace();
            palette.handler.obtainMessage(0).sendToTarget();
        }
    }
}
