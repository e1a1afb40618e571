/*
 * Handles messages on the uiHandler that PaletteLayout gives to its save thread: it closes the
 * progress dialog if it is showing, releases the palette view and dismisses the palette.
 */
package com.zenlabex.android.ruiklasse.view;

import android.os.Message;

import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;

import java.util.List;

final class PaletteHandler extends BaseHandler {

    final PaletteLayout		layout;

	PaletteHandler(PaletteLayout palette) {
	    super();
	    this.layout = palette;
	}
		
	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    if (this.layout.callback != null) {
	    	PaletteCallback callback = this.layout.callback;
	    	String path = this.layout.photoPath;
	    	List images = this.layout.imageList;
	    }
		if (this.layout.progressDialog.isShowing()) {
		    this.layout.progressDialog.dismiss();
		}
		this.layout.paletteView.release();
		// With the field null, dismissPalette skips its own waitForIdle and release step, so the
		// view is not released a second time.
		this.layout.paletteView = null;
		this.layout.dismissPalette();
	}
}
