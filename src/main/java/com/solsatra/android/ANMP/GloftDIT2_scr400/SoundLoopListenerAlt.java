package com.solsatra.android.ANMP.GloftDIT2_scr400;

import android.media.MediaPlayer;

/**
 * Secondary completion listener: sets the owning player's state to 300 and rewinds.
 */
class SoundLoopListenerAlt implements MediaPlayer.OnCompletionListener {
    final SoundPlayer owner;

    SoundLoopListenerAlt(SoundPlayer outer) {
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
