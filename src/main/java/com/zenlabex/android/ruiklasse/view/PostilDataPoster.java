/*
 * Passes points read by a PostilLoader to the host's postil view on the UI thread. setPoints is
 * called only while BaseActivity reports an active state, and the view keeps the list as its own.
 */
package com.zenlabex.android.ruiklasse.view;

import com.zenlabex.android.ruiklasse.activity.BaseActivity;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

import java.util.List;

final class PostilDataPoster implements Runnable
{
	final PostilLoader thread;
	private final List points;

	PostilDataPoster(PostilLoader threadCallee, List paramList)
	{
		thread = threadCallee;
		points = paramList;
	}

	@Override
	public final void run() 
	{
		RuiKlasseApplication.getCurrentActivity();
		if (BaseActivity.isActive())
		{
			thread.host.postilView.setPoints(points);
		}
	}
}
