package com.solsatra.android.ANMP.GloftDIT2_scr480;

/**
 * -----------------------------------------------------------------------------
 * ErrorOverlay
 * Displays error messages and debug information on screen.
 * -----------------------------------------------------------------------------
 */
class ErrorOverlay
{
	/** Last recorded exception */
	private static Exception lastError;
	
	/** Last custom error message */
	private static String lastMessage;

	/**
	 * Draws error overlay if there is an error to display.
	 * @param g Graphics object to draw on
	 */
	static void drawErrorOverlay(Graphics g)
	{
		// The clip is reset to the full base screen on every call, whether or not anything is
		// drawn.
		TextFont state = TextFont.getFont(0, 1, 8);
		g.setClip(0, 0, ScreenConstants.screenWidth, ScreenConstants.screenHeight);

		// Each recorded error is drawn once and then cleared.
		if (lastMessage != null || lastError != null)
		{
			g.setFont(state);
			g.setColor(0xFFFF0000);
			
			// Draw version info
			g.drawString("v" + GameController.version, 5, 5, 20);
			
			// Draw error message
			g.drawString(lastMessage, 5, 20, 20);
			// A missing exception prints as "[null]" through string concatenation.
			g.drawString("[" + lastError + "]", 5, 35, 20);
			
			// Clear error state
			lastError = null;
			lastMessage = null;
		}
	}
}
