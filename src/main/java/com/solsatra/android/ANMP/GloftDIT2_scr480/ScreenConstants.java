package com.solsatra.android.ANMP.GloftDIT2_scr480;

/**
 * -----------------------------------------------------------------------------
 * ScreenConstants
 * Interface defining screen dimension constants for the game display.
 * -----------------------------------------------------------------------------
 */
interface ScreenConstants
{
	// -------------------------------------------------------------------------
	// Screen Dimensions (from GameConfig defaults)
	// -------------------------------------------------------------------------
	
	/** Base screen width from configuration */
	int screenWidth = GameConfig.screenWidthDefault;
	
	/** Base screen height from configuration */
	int screenHeight = GameConfig.screenHeightDefault;
	
	// -------------------------------------------------------------------------
	// Logical Dimensions
	// -------------------------------------------------------------------------
	
	/** Logical width */
	int logicalWidth = ScreenConstants.screenWidth;
	
	/** Logical height */
	int logicalHeight = ScreenConstants.screenHeight;
	
	// -------------------------------------------------------------------------
	// Scaled Dimensions
	// -------------------------------------------------------------------------
	
	/** Logical width scaled by 1/1 */
	int scaledWidth = ScreenConstants.logicalWidth * 1 / 1;
	
	/** Logical height scaled by 1/1 */
	int scaledHeight = ScreenConstants.logicalHeight * 1 / 1;
}
