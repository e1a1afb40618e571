package com.zenlabex.android.ruiklasse.view;

import android.os.Environment;

/**
 * beginSave calls run() directly, so this executes on the caller's thread, not a new one.
 */
public final class PaletteTempPathThread extends Thread   {
    final QuestionAnswerPaletteView palette;
    public PaletteTempPathThread(QuestionAnswerPaletteView p1)  
    { 
        super();
        palette = p1;
    }

    @Override
    public final void run()
    { 
        super.run();  
        String path = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()))).append("/RuiKlasse/paletteBitmapTemp").toString();
    }
}
