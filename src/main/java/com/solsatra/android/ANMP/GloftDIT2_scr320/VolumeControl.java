/*
 * Marker type for setting and reading a volume level as an int.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

public interface VolumeControl extends Marker {
	public int setLevel(int volume);
	public int getLevel();
}
