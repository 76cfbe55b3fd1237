package com.solsatra.android.ANMP.GloftDIT2_scr800;

public class OptionsScene
  extends RecordStoreException
{
  public OptionsScene() {}
  
  /**
   * The name argument is ignored; both constructors build the same scene.
   */
  public OptionsScene(String name) {}
}
