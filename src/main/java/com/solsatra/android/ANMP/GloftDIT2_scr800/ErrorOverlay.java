/*
 * Draws the stored error message and exception, with the game version, in red at the top left of a
 * 480x800 clip, then clears both so a report shows only once.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr800;

class ErrorOverlay
{

    private static Exception lastException;
    private static String lastMessage;

    static void drawErrorScreen(Canvas2 g)
    {
        final GameFont font = GameFont.getFont(0, 1, 8);
        g.setClip(0, 0, 480, 800);
              
        if( (lastMessage != null) || (lastException != null))
        {
            g.setFont(font);
            g.setColor(0xffff0000);
            g.drawString("v" + GameController.version, 5, 5, 20);        
            g.drawString(lastMessage, 5, 20, 20);
            g.drawString("[" + lastException + "]", 5, 35, 20);
       
            lastException = null;
            lastMessage = null;
        }
    }

}
