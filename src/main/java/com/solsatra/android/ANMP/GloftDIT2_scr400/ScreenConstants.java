/*
 * Fixes the screen, design and render sizes, and the SCR_ aliases, as interface constants equal to
 * GameConfig's base size when the interface is initialized; the 1/1 factor keeps render equal to
 * design.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr400;

interface ScreenConstants {
	public static int screenWidth = GameConfig.baseWidth;
	public static int screenHeight = GameConfig.baseHeight;

	public static int designWidth = screenWidth;
	public static int designHeight = screenHeight;

	public static int renderWidth = designWidth * 1 / 1;
	public static int renderHeight = designHeight * 1 / 1;

	/**
	 * The design size under the names GameRunner reads.
	 */
	public static int SCR_WIDTH = screenWidth;
	public static int SCR_HEIGHT = screenHeight;
}
