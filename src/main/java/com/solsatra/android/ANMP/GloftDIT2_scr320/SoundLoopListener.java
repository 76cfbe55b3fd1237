package com.solsatra.android.ANMP.GloftDIT2_scr320;

import android.media.MediaPlayer;

/**
 * On completion, sets the owning player's state to 300 and rewinds the media player.
 */
class SoundLoopListener implements MediaPlayer.OnCompletionListener {
	final SoundPlayer owner;

	SoundLoopListener(SoundPlayer outer) {
		this.owner = outer;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The state is set before rewinding; a null player only updates the state.
		owner.playbackState = 300;
		if (mp != null) {
			mp.seekTo(0);
		}
	}
}
