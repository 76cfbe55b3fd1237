package com.solsatra.android.ANMP.GloftDIT2_scr800;

public class LevelScene
  extends RecordStoreException
{
  public LevelScene() {}
  
  /**
   * The name argument is ignored; both constructors build the same scene.
   */
  public LevelScene(String name) {}
}
