/*
 * Exposes the design resolution from Config as interface constants; the scaled and view sizes
 * equal it, since each is multiplied by 1/1.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

interface ScreenSize {
    static final int designWidth = Config.screenWidth;
    static final int designHeight = Config.screenHeight;
    static final int scaledWidth = designWidth;
    static final int scaledHeight = designHeight;
    static final int viewWidth    = scaledWidth*1/1;
    static final int viewHeight   = scaledHeight*1/1;
}
