/*
 * Keeps the latest error message and exception in static fields; when either is set, it paints
 * both in red over the full screen along with the version text, then clears them, so each error is
 * drawn on one call only.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr400;

class ErrorOverlay {

    private static Exception lastException;
    private static String lastErrorMessage;

    // vẽ lỗi gần nhất (nếu có) rồi xóa
    static void drawErrorOverlay(Canvas2 g) {
        TextStyle textStyle = TextStyle.getFont(0, 1, 8);
        g.setClip(0, 0, ScreenConstants.screenWidth, ScreenConstants.screenHeight);
        if (lastErrorMessage != null || lastException != null) {
            g.setFont(textStyle);
            g.setColor(0xffff0000);
            g.drawString("v" + GameRunner.versionText, 5, 5, 20);
            g.drawString(lastErrorMessage, 5, 20, 20);
            g.drawString("[" + lastException + "]", 5, 35, 20);
            lastException = null;
            lastErrorMessage = null;
        }
    }
}
