/*
 * Plays the playlist entry the user picks: any running playback is stopped, the chosen name goes
 * to playAudio, and the popup is closed.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * リスト選択イベント
 *
 *
 */
final class PlaylistItemClickListener implements AdapterView.OnItemClickListener {

	final ResourceActivity activity;

	private final List items;

	PlaylistItemClickListener(ResourceActivity activity, List items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public final void onItemClick(AdapterView<?> a, View v, int index, long l) {
		if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
			activity.mediaPlayer.stop();
		}
		// index comes from the adapter, so items must be in the same order as the list rows and
		// must hold Strings.
		activity.playAudio((String) items.get(index));
		activity.audioPopup.dismiss();
	}
}
