/*
 * Turns the palette's worker-thread messages into UI steps by using the palette's package-visible
 * fields. Message 0 ends a save, 1 ends placing the camera photo, 2 ends a successful picture load
 * and 3 a failed one.
 */
package com.zenlabex.android.ruiklasse.view;

import android.os.Message;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;

public final class PaletteHandler2  extends BaseHandler 
{
    final QuestionAnswerPaletteView palette;
    public PaletteHandler2(QuestionAnswerPaletteView palette)
    { 
        super();
        this.palette = palette;
    }

    @Override
    public final void handleMessage(Message message)
    { 
        super.handleMessage(message);
        switch (message.what)
        {  
        // After a save the wait dialog, if showing, is closed and the listener, if set, is told.
        case 0:
            if (palette.progressDialog != null && palette.progressDialog.isShowing())
            {
                palette.progressDialog.dismiss();
            }
            if (palette.listener != null)/*触发保存事件的回调方法  PaletteListener*/
            {
                palette.listener.onSaveComplete();
            }
            break; 

        case 1:
            if (palette.progressDialog != null && palette.progressDialog.isShowing())/*dialog 存在且show*/
            {
                palette.progressDialog.dismiss();
            }
            palette.drawn = true;
            palette.invalidate();
            break;  

        // Both load outcomes send message 6 to the current activity's handler, but only success
        // marks the palette drawn and redraws it.
        case 2:
            RuiKlasseApplication.getCurrentActivity().getHandler().obtainMessage(6).sendToTarget();
            palette.drawn = true;
            palette.invalidate();
            break;  

        case 3:
            RuiKlasseApplication.getCurrentActivity().getHandler().obtainMessage(6).sendToTarget();
            break;    
        }
    }
}
