/*
 * Completion callback that sets the shared StreamSoundPlayer's playState to 300 and rewinds the
 * finished MediaPlayer to its start.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr800;

import android.media.MediaPlayer;

class SoundLoopListener
  implements MediaPlayer.OnCompletionListener
{
  final StreamSoundPlayer sound;
  
  SoundLoopListener(StreamSoundPlayer player)
  {
    sound = player;
  }
  
  @Override
  public void onCompletion(MediaPlayer mediaPlayer)
  {
    sound.playState = 300;
    if (mediaPlayer != null) {
      mediaPlayer.seekTo(0);
    }
  }
}
