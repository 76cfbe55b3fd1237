/*
 * Paints the stored error message and exception in red text near the top-left of the design area,
 * then clears both so each is shown once.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

class ErrorScreen 
{
    
    /**
     * Nothing in this class assigns these fields; drawErrorScreen only reads and clears them.
     */
    private static String lastErrorMessage;
    private static Exception lastException;

    // Draw the error message and exception, if either is set, then clear them
    static void drawErrorScreen (Graphics graphics)
    { 
        TextStyle err = TextStyle.getFont(0, 1, 8);
        // The clip is reset to the whole design area first, so an earlier clip cannot cut off the
        // text.
        graphics.setClip (0, 0, ScreenSize.designWidth, ScreenSize.designHeight);
        
        if (lastErrorMessage != null || lastException != null)
        {
            graphics.setFont(err);
            graphics.setColor(0xFFFF0000);
            graphics.drawString("v" + GameLogic.versionString, 5, 5, 20);
            graphics.drawString(lastErrorMessage, 5, 20, 20);
            graphics.drawString("[" + lastException + "]", 5, 35, 20);
            lastException = null;
            lastErrorMessage = null;
        }
    }
}
