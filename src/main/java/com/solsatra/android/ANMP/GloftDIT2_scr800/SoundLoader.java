/*
 * Wraps an input stream in a StreamSoundPlayer whose temp file name is built from the stream's
 * hash code. openSound always returns null.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr800;

import java.io.InputStream;

public final class SoundLoader
{
  static int tempFileCount = 0;
  
  public static SoundSource loadSound(InputStream stream, String type)
    throws SoundException
  {
    int hashCode = stream.hashCode();
    String fileName = new String("SndDmp" + hashCode + ".tmp");
    StreamSoundPlayer player = new StreamSoundPlayer(fileName, stream);
    String message = "created temp file '" + fileName + "' for sound";
    return player;
  }
  
  public static SoundSource openSound(String name)
  {
    return null;
  }
}
