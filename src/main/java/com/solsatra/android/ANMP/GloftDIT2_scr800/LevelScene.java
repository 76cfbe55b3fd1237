package com.solsatra.android.ANMP.GloftDIT2_scr800;

public class LevelScene
  extends RecordStoreException
{
  public LevelScene() {}
  
  /**
   * The name argument is passed on to the superclass as the message.
   */
  public LevelScene(String name) { super(name); }
}
