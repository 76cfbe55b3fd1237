package com.solsatra.android.ANMP.GloftDIT2_scr800;

public class MenuScene
  extends RecordStoreException
{
  public MenuScene() {}
  
  /**
   * The name argument is passed on to the superclass as the message.
   */
  public MenuScene(String name) { super(name); }
}
