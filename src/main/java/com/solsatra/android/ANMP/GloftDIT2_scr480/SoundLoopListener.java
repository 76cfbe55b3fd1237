/*
 * When playback completes, sets the sound's completionDelay to 300 and rewinds a non-null player
 * to its start.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr480;

import android.media.MediaPlayer;

class SoundLoopListener implements MediaPlayer.OnCompletionListener {

	final MediaPlayerSound sound;

	SoundLoopListener(MediaPlayerSound base) {
		sound = base;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		sound.completionDelay = 300;
		if (mp != null) {
			mp.seekTo(0);
		}
	}
}
