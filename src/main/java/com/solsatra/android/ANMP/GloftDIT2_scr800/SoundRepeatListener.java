/*
 * Completion callback with the same body as the loop listener: it sets playState to 300 and seeks
 * the finished player back to zero.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr800;

import android.media.MediaPlayer;

class SoundRepeatListener
  implements MediaPlayer.OnCompletionListener
{
  final StreamSoundPlayer sound;
  
  SoundRepeatListener(StreamSoundPlayer player)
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
