/*
 * Declares a status getter and an int-to-int key mapping on top of StateHolder.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr800;

public abstract interface InputMapper
  extends StateHolder
{
  public abstract int getStatus();
  
  public abstract int mapKey(int key);
}
