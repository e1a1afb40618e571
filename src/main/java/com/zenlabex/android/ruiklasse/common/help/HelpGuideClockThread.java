/*
 * Runs a background loop that keeps the current help page's bitmaps loaded. It asks the shared
 * HelpGuideManager for the current page, then loads any bitmap that is still null, sized to the
 * surface. Set the surface size and setRunning(true) before start(). Clearing the flag ends the
 * loop after the current pass and its 50 ms pause.
 */
package com.zenlabex.android.ruiklasse.common.help;

import com.zenlabex.android.ruiklasse.common.AppLogger;

public final class HelpGuideClockThread extends Thread {
	private HelpGuideManager manager;
	/**
	 * Volatile so that a setRunning(false) call from another thread is seen by the loop condition
	 * in run().
	 */
	private volatile boolean running;
	private int surfaceHeight;
	private int surfaceWidth;

	public final void setSurfaceWidth(int surfaceWidth) {
		this.surfaceWidth = surfaceWidth;
	}

	public final void setRunning(boolean running) {
		this.running = running;
	}

	public HelpGuideClockThread() {
		super();
		manager = HelpGuideManager.getInstance();
	}

	public final void setSurfaceHeight(int surfaceHeight) {
		this.surfaceHeight = surfaceHeight;
	}

	@Override
	public final void run() {
		// If running is still false when the thread starts, run() exits at once and loads nothing.
		while(running)
		{
			// load the bitmaps of the current page that are not loaded yet
			HelpGuidePage page = manager.updateAndGetPage(false);
			if(page != null)
			{
				if(page.background == null)
					{
						// The background is loaded at the full surface size. If loadBitmap leaves
						// it null, the next pass tries again.
						page.background = manager.loadBitmap(page.name, surfaceWidth * 1, surfaceHeight * 1);
					}
				if(page.items != null && page.items.size() > 0)
				{
					for(int index = 0;index < page.items.size();index++)
					{
						HelpGuideItem item = (HelpGuideItem)page.items.get(index);
						if(item != null && item.bitmap == null && item.src != null && item.src.length() > 0)
						{
							// Item width and height are multiplied by the surface size, so 0.5 on
							// an 800-pixel-wide surface requests a 400-pixel-wide bitmap.
							item.bitmap = manager.loadBitmap(item.src, (int)(item.width * surfaceWidth), (int)(item.height * surfaceHeight));
						}
					}
				}
			}
			try {
				// An interrupt only prints a stack trace and the loop goes on, so stopping the
				// thread needs the running flag.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		AppLogger.logDebug("LoadBitmapThread", "LoadBitmapThread finish");
	}
}
