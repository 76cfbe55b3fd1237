package com.solsatra.android.ANMP.GloftDIT2_scr800;

public class ShopScene
  extends RecordStoreException
{
  public ShopScene() {}
  
  /**
   * The name argument is ignored; both constructors build the same scene.
   */
  public ShopScene(String name) {}
}
