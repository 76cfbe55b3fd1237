package com.solsatra.android.ANMP.GloftDIT2_scr800;

public class MenuScene
  extends RecordStoreException
{
  public MenuScene() {}
  
  /**
   * The name argument is ignored; both constructors build the same scene.
   */
  public MenuScene(String name) {}
}
