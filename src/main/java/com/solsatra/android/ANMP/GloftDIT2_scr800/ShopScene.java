package com.solsatra.android.ANMP.GloftDIT2_scr800;

public class ShopScene
  extends RecordStoreException
{
  public ShopScene() {}
  
  /**
   * The name argument is passed on to the superclass as the message.
   */
  public ShopScene(String name) { super(name); }
}
