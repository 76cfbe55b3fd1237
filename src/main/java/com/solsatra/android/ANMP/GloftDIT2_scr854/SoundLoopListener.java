package com.solsatra.android.ANMP.GloftDIT2_scr854;

import android.media.MediaPlayer;

/**
 * Completion callback that leaves its TempSound ready to play again from the start.
 */
class SoundLoopListener implements MediaPlayer.OnCompletionListener {
	final TempSound sound;

	SoundLoopListener(TempSound tempSound) {
		sound = tempSound;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// back to the prefetched state and rewind for the next play
		sound.state = 300;
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(0);
		}
	}
}
