package com.solsatra.android.ANMP.GloftDIT2_scr800;

public class OptionsScene
  extends RecordStoreException
{
  public OptionsScene() {}
  
  /**
   * The name argument is passed on to the superclass as the message.
   */
  public OptionsScene(String name) { super(name); }
}
