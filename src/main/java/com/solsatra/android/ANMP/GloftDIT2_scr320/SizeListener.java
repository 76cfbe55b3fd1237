/*
 * Marker callback that takes a width, a height and a keyboard state together.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

public interface SizeListener extends Marker {
	public void onEvent(int $width, int $height, int $keyboardState);
}
