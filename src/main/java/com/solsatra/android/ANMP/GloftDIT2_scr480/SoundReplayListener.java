/*
 * On completion, stores 300 in the owning sound's completionDelay, then seeks a non-null player
 * back to position 0.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr480;

import android.media.MediaPlayer;

class SoundReplayListener implements MediaPlayer.OnCompletionListener {

	final MediaPlayerSound sound;

	SoundReplayListener(MediaPlayerSound base) {
		sound=base;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		sound.completionDelay = 300;
		if (mp != null) {
			mp.seekTo(0);
		}
	}
}
