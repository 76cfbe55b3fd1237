/*
 * Draws the stored error text and exception in red at the top-left, under the game version,
 * whenever either is set, then clears both so each report shows once.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr854;

class ErrorOverlay {
	
	private static Exception lastException;
	private static String lastError;
	
	static void drawErrorOverlay(Graphics g) {
		Font font = Font.getFont(0, 1, 8);
		
		g.setClip(0, 0, 480, 854);
		if (lastError != null || lastException != null) {
			g.setFont(font);
			g.setColor(0xffff0000);
			// 20 = top-left anchor
			g.drawString("v" + GameThread.version, 5, 5, 20);
			g.drawString(lastError, 5, 20, 20);
			g.drawString("[" + lastException + "]", 5, 35, 20);
			lastException = null;
			lastError = null;
		}
	}
}
