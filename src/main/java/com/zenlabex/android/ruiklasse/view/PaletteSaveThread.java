package com.zenlabex.android.ruiklasse.view;

import android.os.Environment;
import android.os.Handler;

import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves the palette page as a PNG in paletteBitmapTemp, records its path in the palette, and then
 * has the palette's handler close the progress dialog and the palette.
 */
final class PaletteSaveThread extends Thread {
	final PaletteLayout layout;
	private final Handler handler;

	PaletteSaveThread(PaletteLayout layout, Handler handler) {
		this.layout = layout;
		this.handler = handler;
	}

	@Override
	public void run() {
		String fileName = "palette_" + System.currentTimeMillis() + ".png";
		try {
			layout.paletteView.waitForIdle();
			layout.paletteView.saveImage(fileName);
			layout.photoPath = Environment.getExternalStorageDirectory() + "/RuiKlasse/paletteBitmapTemp/" + fileName;
			List images = new ArrayList();
			images.add(layout.photoPath);
			layout.imageList = images;
		} catch (IOException e) {
			AppLogger.logError("PaletteLayout", "palette not saved", e);
		}
		handler.obtainMessage(0).sendToTarget();
	}
}
