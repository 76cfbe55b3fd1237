package com.solsatra.android.ANMP.GloftDIT2_scr800;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * All state here is static, so it is shared by every instance and every thread that touches it.
 */
public abstract class Debug extends GameView2 implements Runnable {
    private static int elapsedTime;
    public static int pointerX;
    public static int pointerY;
    public static int currentPointer;
    public static int[] pointerXs;
    public static int[] pointerYs;
    static int nbStrings;
    private static byte[] stringBytes;
    private static int[] textOffsets;
    /**
     * Slot to table index per pack; -1 means empty. There are 32 slots.
     */
    private static int[] packIds;
    private static byte[][] packData;
    static int[] packStringCounts;
    /**
     * Each entry holds count + 1 offsets, starting at 0.
     */
    private static int[][] packOffsets;
    private static String[][] cachedStrings;
    private static InputStream packStream;
    private static int bytesRead;
    public static Canvas2 currentGraphics = null;
    static Canvas2 screenGraphics = null;
    static int screenHeight6 = 800;
    static final boolean fullScreenSupported = false;
    static int activeFlags;
    static int[][] effectParams;
    static Canvas2 backGraphics;
    static int bufferIndex;
    static int pendingFlag;
    static boolean effectEnabled;

    // Fills a rectangle with a colour gradient drawn line by line; type selects the direction.
    public static void drawGradientLine(final Canvas2 g, final int x, final int y, final int width, final int height, final int beginColor, final int endColor, final int type) {
        // Only the RGB bytes are used; the alpha bytes of both colours are ignored. A type other
        // than 4, 8, 16 or 32 draws nothing.
        final int beginRed = beginColor >> 16 & 0xFF;
        final int beginGreen = beginColor >> 8 & 0xFF;
        final int beginBlue = beginColor >> 0 & 0xFF;
        final int endRed = endColor >> 16 & 0xFF;
        final int endGreen = endColor >> 8 & 0xFF;
        final int endBlue = endColor >> 0 & 0xFF;
        final int diffRedSrc = endRed - beginRed;
        final int diffGreenSrc = endGreen - beginGreen;
        final int diffBlueSrc = endBlue - beginBlue;
        int tempX0 = x;
        int tempY0 = y;
        int tempX1 = x + width - 1;
        int tempY1 = y + height - 1;
        int red;
        int green;
        int blue;
        int gradient;
        if (type == 4) {
            // Channels are kept in 16.16 fixed point so each per-line step keeps its fraction. Red
            // 0 to 255 over a gradient of 100 steps by 167116, about 2.55 per line.
            red = beginRed << 16;
            green = beginGreen << 16;
            blue = beginBlue << 16;
            // gradient is width - 1, so width must be at least 2 or the division throws
            // ArithmeticException. The loop draws width lines, with beginColor on the right edge.
            gradient = ((tempX1 - tempX0));
            final int difr = diffRedSrc * 65536 / gradient;
            final int difg = diffGreenSrc * 65536 / gradient;
            final int difb = diffBlueSrc * 65536 / gradient;
            while (tempX1 >= tempX0) {
                setColorRgb(g, red >> 16, green >> 16, blue >> 16);
                drawLine(g, tempX1, tempY0, tempX1, tempY1);
                red += difr;
                green += difg;
                blue += difb;
                tempX1--;
            }
        } else if (type == 8) {
            red = beginRed << 16;
            green = beginGreen << 16;
            blue = beginBlue << 16;
            // Same precondition, width of at least 2. Lines run left to right, starting at
            // beginColor.
            gradient = ((tempX1 - tempX0));
            final int difr = diffRedSrc * 65536 / gradient;
            final int difg = diffGreenSrc * 65536 / gradient;
            final int difb = diffBlueSrc * 65536 / gradient;
            while (tempX0 <= tempX1) {
                setColorRgb(g, red >> 16, green >> 16, blue >> 16);
                drawLine(g, tempX0, tempY0, tempX0, tempY1);
                red += difr;
                green += difg;
                blue += difb;
                tempX0++;
            }
        } else if (type == 16) {
            red = beginRed << 16;
            green = beginGreen << 16;
            blue = beginBlue << 16;
            // gradient is height - 1, so height must be at least 2. Lines run bottom to top,
            // starting at beginColor.
            gradient = ((tempY1 - tempY0));
            final int difr = diffRedSrc * 65536 / gradient;
            final int difg = diffGreenSrc * 65536 / gradient;
            final int difb = diffBlueSrc * 65536 / gradient;
            while (tempY1 >= tempY0) {
                setColorRgb(g, red >> 16, green >> 16, blue >> 16);
                drawLine(g, tempX0, tempY1, tempX1, tempY1);
                red += difr;
                green += difg;
                blue += difb;
                tempY1--;
            }
        } else if (type == 32) {
            red = beginRed << 16;
            green = beginGreen << 16;
            blue = beginBlue << 16;
            // Height must be at least 2. Lines run top to bottom, starting at beginColor.
            gradient = ((tempY1 - tempY0));
            final int difr = diffRedSrc * 65536 / gradient;
            final int difg = diffGreenSrc * 65536 / gradient;
            final int difb = diffBlueSrc * 65536 / gradient;
            while (tempY0 <= tempY1) {
                setColorRgb(g, red >> 16, green >> 16, blue >> 16);
                drawLine(g, tempX0, tempY0, tempX1, tempY0);
                red += difr;
                green += difg;
                blue += difb;
                tempY0++;
            }
        }
    }
    
    static void loadTextPack(final String filename, final int pack) {
        if (1 != 0) {
            // The slot is freed before it is filled again, so a reload does not keep the old
            // tables.
            freeTextIndex(pack);
        } else {
            unloadStringTables();
        }
        // The 32-slot tables are created on the first load only. -1 marks a slot with no pack
        // loaded.
        if (1 != 0 && Debug.packIds == null) {
            Debug.packIds = new int[32];
            for (int i = 0; i < 32; ++i) {
                Debug.packIds[i] = -1;
            }
            Debug.packData = new byte[32][];
            Debug.packOffsets = new int[32][];
            Debug.packStringCounts = new int[32];
            if (1 != 0) {
                Debug.cachedStrings = new String[32][];
            }
        }
        openPackDefault(filename);
        final int id = readTextPack(new ByteArrayInputStream(readPackData(pack)));
        if (1 != 0) {
            // packIds maps the caller's pack number to the slot index read from the stream. The
            // string cache is then built for that slot.
            Debug.packIds[pack] = id;
            if (1 != 0) {
                buildStringCache(Debug.packIds[pack]);
            }
        } else if (1 != 0) {
            loadStringTables();
        } else if (0 != 0) {
            initStringCache();
        }
        // The pack is released once its bytes have been parsed into the tables.
        releaseCachedPack();
    }
    
    // Colour-dodge blend: each dest channel is brightened by the matching src channel.
    private static final void blendPixels2(final int[] src, int srcRow, final int srcX, final int srcRowStep, final int[] dest, int y, final int yStep, final int yEnd, final int width, final int srcStep, final int alpha) {
        // destIndex is never reset between rows, so dest is filled as packed rows of width + 1
        // entries.
        int destIndex = 0;
        // y must reach yEnd exactly through steps of yStep, or the loop never ends.
        while (y != yEnd) {
            int srcIndex = srcRow + srcX;
            // k runs from width down to 0 inclusive, so each row writes width + 1 pixels.
            for (int k = width; k >= 0; --k) {
                final int pixDest = dest[destIndex];
                final int pixSrc = src[srcIndex];
                final int rDest = (pixDest & 0xFF0000) >> 16;
                final int gDest = (pixDest & 0xFF00) >> 8;
                final int bDest = pixDest & 0xFF;
                final int rSrc = (pixSrc & 0xFF0000) >> 16;
                final int gSrc = (pixSrc & 0xFF00) >> 8;
                final int bSrc = pixSrc & 0xFF;
                int r2;
                // A source channel of 255 is forced to 255, which also avoids dividing by zero.
                if (rSrc == 255) {
                    r2 = 255;
                } else {
                    // This is a dodge blend: dest * 256 / (255 - src), capped at 255. Dest 100
                    // with src 128 gives 25600 / 127 = 201.
                    int linh = (rDest << 8) / (255 - rSrc);
                    if (linh > 255) {
                        linh = 255;
                    }
                    r2 = linh;
                }
                int g2;
                if (gSrc == 255) {
                    g2 = 255;
                } else {
                    int linh = (gDest << 8) / (255 - gSrc);
                    if (linh > 255) {
                        linh = 255;
                    }
                    g2 = linh;
                }
                int b2;
                if (bSrc == 255) {
                    b2 = 255;
                } else {
                    int linh = (bDest << 8) / (255 - bSrc);
                    if (linh > 255) {
                        linh = 255;
                    }
                    b2 = linh;
                }
                // The dest alpha is replaced by the alpha argument, which must be 0..255 or it
                // spills into the colour bits.
                dest[destIndex] = (b2 | (alpha << 24 | r2 << 16 | g2 << 8));
                srcIndex += srcStep;
                ++destIndex;
            }
            y += yStep;
            srcRow += srcRowStep;
        }
    }
    
    final static void initStateEntry(final int i) {
        switch (i) {
            case 0: {
                if (0 != 0) {
                    Debug.effectParams[0][4] = 250;
                }
                break;
            }
            case 1: {
                if (0 != 0) {
                    Debug.effectParams[1][3] = 250;
                }
                break;
            }
            case 5: {
                if (0 != 0) {
                    Debug.effectParams[5][0] = 255;
                }
                break;
            }
            case 6: {
                if (0 != 0) {
                    Debug.effectParams[6][0] = 255;
                }
                break;
            }
            case 7: {
                if (0 != 0) {
                    Debug.effectParams[7][0] = 255;
                    Debug.effectParams[7][1] = 0;
                }
                break;
            }
            case 8: {
                if (0 != 0) {
                    Debug.effectParams[8][0] = 255;
                }
                break;
            }
            case 9: {
                if (0 != 0) {
                    Debug.effectParams[9][1] = -1;
                    Debug.effectParams[9][0] = -1;
                    Debug.effectParams[9][2] = 0;
                }
                break;
            }
            case 10: {
                if (0 != 0) {
                    Debug.effectParams[10][1] = 0;
                    Debug.effectParams[10][2] = 40;
                    Debug.effectParams[10][3] = 16777215;
                    Debug.effectParams[10][4] = 0;
                    Debug.effectParams[10][5] = 8;
                    Debug.effectParams[10][0] = -1;
                }
                break;
            }
            case 11: {
                if (0 != 0) {
                    Debug.effectParams[11][0] = 172;
                    Debug.effectParams[11][1] = 104;
                    Debug.effectParams[11][2] = 2;
                    Debug.effectParams[11][3] = 0;
                    Debug.effectParams[11][4] = 0;
                    Debug.effectParams[11][5] = 0;
                    Debug.effectParams[11][6] = 256;
                    Debug.effectParams[11][7] = 512;
                    Debug.effectParams[11][8] = 4;
                    Debug.effectParams[11][9] = 4;
                    Debug.effectParams[11][10] = 16;
                    Debug.effectParams[11][11] = 112;
                    Debug.effectParams[11][12] = 64;
                    Debug.effectParams[11][13] = 72;
                    Debug.effectParams[11][14] = 3;
                }
                break;
            }
            case 12: {
                if (0 != 0) {
                    Debug.effectParams[12][1] = 255;
                    Debug.effectParams[12][0] = -1;
                }
                break;
            }
            case 13: {
                if (0 != 0) {
                    Debug.effectParams[13][1] = 100;
                    Debug.effectParams[13][2] = -1;
                    Debug.effectParams[13][0] = -1;
                    Debug.effectParams[13][3] = 100;
                    Debug.effectParams[13][4] = 100;
                }
                break;
            }
            case 14: {
                if (0 != 0) {
                    Debug.effectParams[14][0] = -16777216;
                }
                break;
            }
            case 15: {
                if (0 != 0) {
                    Debug.effectParams[15][0] = 0;
                    Debug.effectParams[15][1] = -1;
                    Debug.effectParams[15][2] = -1;
                    Debug.effectParams[15][3] = -1;
                    Debug.effectParams[15][4] = -1;
                    Debug.effectParams[15][5] = -1;
                    Debug.effectParams[15][6] = -1;
                }
                break;
            }
            default: {
                break;
            }
        }
    }
    
    final static void updateTimers(final int dt) {
        if (0 != 0 && (Debug.activeFlags & 1 << 0) != 0x0) {
            final int t = Debug.effectParams[0][2];
            if (Debug.effectParams[0][3] == 0) {
                if (t < Debug.effectParams[0][1]) {
                    int tt = t + Debug.effectParams[0][4] * dt;
                    if (tt >= Debug.effectParams[0][1]) {
                        tt = Debug.effectParams[0][1];
                        Debug.effectParams[0][3] = 1;
                    }
                    Debug.effectParams[0][2] = tt;
                }
            } else if (Debug.effectParams[0][3] == 2 && t > 0) {
                int tt = t - Debug.effectParams[0][4] * dt;
                if (tt <= 0) {
                    Debug.effectParams[0][3] = 3;
                    disableEffect(0, false);
                    tt = 0;
                }
                Debug.effectParams[0][2] = tt;
            }
        }
        if (0 != 0 && (Debug.activeFlags & 1 << 1) != 0x0) {
            if (Debug.effectParams[1][5] != 0) {
                if (Debug.effectParams[1][5] > 0) {
                    Debug.effectParams[1][5]--;
                }
                Debug.effectEnabled = false;
                Debug.pendingFlag = 1;
            } else {
                Debug.effectEnabled = true;
            }
            final int t = Debug.effectParams[1][1];
            if (Debug.effectParams[1][2] == 0) {
                if (t < Debug.effectParams[1][0]) {
                    int tt = t + Debug.effectParams[1][3] * dt;
                    if (tt >= Debug.effectParams[1][0]) {
                        tt = Debug.effectParams[1][0];
                        Debug.effectParams[1][2] = 1;
                        disableEffect(1, false);
                    }
                    Debug.effectParams[1][1] = tt;
                }
            } else if (Debug.effectParams[1][2] == 2 && t > 0) {
                int tt = t - Debug.effectParams[1][3] * dt;
                if (tt <= 0) {
                    Debug.effectParams[1][2] = 3;
                    disableEffect(1, false);
                    tt = 0;
                }
                Debug.effectParams[1][1] = tt;
            }
        }
        if ((Debug.pendingFlag != 0 || Debug.bufferIndex != 0) && Debug.fullScreenSupported) {
            Debug.currentGraphics = Debug.screenGraphics = Debug.backGraphics;
        }
        Debug.elapsedTime += dt;
    }
    
    protected static void setCurrentPointer(final int pointerId) {
        if (0 != 0 && 1 > 1) {
            if (pointerId >= 1) {
                reportError(false, new StringBuffer().append("Pointer_SetCurrentPointer: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            }
            currentPointer = pointerId;
        }
    }
    
    private static final void updatePointerState(final int pointerId) {
        switchPointerState(0, pointerId);
    }
    
    private static void adjustPointerRotation(final int pointerId) {
        if (0 != 0) {
            if (pointerId >= 1) {
                reportError(false, new StringBuffer().append("Pointer_AdjustToRotatedCoordinates: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            }
            if (1 > 1) {
                final int y = pointerYs[pointerId];
                pointerYs[pointerId] = screenHeight6 - pointerXs[pointerId];
                pointerXs[pointerId] = y;
            }
            if (pointerId == 0) {
                final int y = pointerY;
                pointerY = screenHeight6 - pointerX;
                pointerX = y;
            }
        }
    }
    
    // Reads a little-endian 32-bit integer.
    static int readInt(final InputStream ins) throws IOException {
        // Java evaluates operands left to right, so the first byte read ends up in the low bits.
        // Bytes 01 02 00 00 give 513.
        return (readByte(ins) & 0xFF) | (readByte(ins) & 0xFF) << 8 | ((readByte(ins) & 0xFF) << 16 | (readByte(ins) & 0xFF) << 24);
    }
    
    final static void drawVerticalLine(final Canvas2 g, int x, int y, int w, int h) {
        int rx;
        int ry;
        int rw;
        int rh;
        if (0 != 0) {
            rx = Sprite.mirrorAxis - y - h;
            ry = x;
            rw = h;
            rh = w;
        } else {
            rx = x;
            ry = y;
            rw = w;
            rh = h;
        }
        if (0 != 0 && Sprite.fullScreenSupported) {
            if (0 != 0) {
                if (Sprite.BILINEARFILTER_ENABLED) {
                    rx <<= Sprite.SCALE_SHIFT_X;
                }
                else {
                    rx = rx * Sprite.SCALE_MULT_X / Sprite.SCALE_DIV_X;
                }
            }
            if (0 != 0) {
                if (Sprite.BILINEARFILTER_ENABLED) {
                    ry <<= Sprite.SCALE_SHIFT_Y;
                }
                else {
                    ry = ry * Sprite.SCALE_MULT_Y / Sprite.SCALE_DIV_Y;
                }
            }
            if (0 != 0) {
                if (Sprite.BILINEARFILTER_ENABLED) {
                    rw <<= Sprite.SCALE_SHIFT_X;
                }
                else {
                    rw = rw * Sprite.SCALE_MULT_X / Sprite.SCALE_DIV_X;
                }
            }
            if (0 != 0) {
                if (Sprite.BILINEARFILTER_ENABLED) {
                    rh <<= Sprite.SCALE_SHIFT_Y;
                }
                else {
                    rh = rh * Sprite.SCALE_MULT_Y / Sprite.SCALE_DIV_Y;
                }
            }
        }
        // While Sprite.clipBounds is set, the rectangle is only stored in Sprite.clipX to
        // clipHeight and nothing is drawn.
        if (1 != 0 && Sprite.clipBounds != null) {
            Sprite.clipX = rx;
            Sprite.clipY = ry;
            Sprite.clipWidth = rw;
            Sprite.clipHeight = rh;
        }
        else {
            g.drawVerticalLine(rx, ry, rw, rh);
            if (0 != 0) {
                g.drawHorizontalLine(rx, ry, rw, rh);
            }
        }
    }
    
    final static void drawArc(final Canvas2 g, int x, int y, int width, int height, int startAngle, int arcAngle) {
        int rx;
        int ry;
        int rw;
        int rh;
        if (0 != 0) {
            rx = Sprite.mirrorAxis - y - height;
            startAngle -= 90;
            ry = x;
            rh = width;
            rw = height;
        } else {
            rh = height;
            rw = width;
            rx = x;
            ry = y;
        }
        if (0 != 0 && Sprite.fullScreenSupported) {
            if (0 != 0) {
                if (Sprite.BILINEARFILTER_ENABLED) {
                    rx <<= Sprite.SCALE_SHIFT_X;
                }
                else {
                    rx = rx * Sprite.SCALE_MULT_X / Sprite.SCALE_DIV_X;
                }
            }
            if (0 != 0) {
                if (Sprite.BILINEARFILTER_ENABLED) {
                    ry <<= Sprite.SCALE_SHIFT_Y;
                }
                else {
                    ry = ry * Sprite.SCALE_MULT_Y / Sprite.SCALE_DIV_Y;
                }
            }
            if (0 != 0) {
                if (Sprite.BILINEARFILTER_ENABLED) {
                    rw <<= Sprite.SCALE_SHIFT_X;
                }
                else {
                    rw = rw * Sprite.SCALE_MULT_X / Sprite.SCALE_DIV_X;
                }
            }
            if (0 != 0) {
                if (Sprite.BILINEARFILTER_ENABLED) {
                    rh <<= Sprite.SCALE_SHIFT_Y;
                }
                else {
                    rh = rh * Sprite.SCALE_MULT_Y / Sprite.SCALE_DIV_Y;
                }
            }
        }
        g.drawArc(rx, ry, rw, rh, startAngle, arcAngle);
    }
    
    // Draws an anti-aliased line whose alpha goes from a0 to a1, two pixels per step.
    static void drawAntialiasedLine(final Canvas2 g, int x0, int y0, int x1, int y1, final int color, final int a0, final int a1) {
        final int dx = x1 - x0;
        final int dy = y1 - y0;
        // A line is x-major only when |dx| is strictly larger than |dy|, with one pass per column.
        // An exact diagonal goes through the y-major branch.
        if ((((dx < 0) ? (-dx) : dx) > ((dy < 0) ? (-dy) : dy))) {
            int startX;
            int startY;
            int startAlpha;
            int endX;
            int endY;
            int endAlpha;
            // The endpoints are swapped so x always increases. The alphas are swapped with them,
            // so a0 stays tied to (x0, y0).
            if (x1 < x0) {
                endAlpha = a0;
                startX = x1;
                endY = y0;
                endX = x0;
                startY = y1;
                startAlpha = a1;
            }
            else {
                startX = x0;
                endAlpha = a1;
                endX = x1;
                endY = y1;
                startAlpha = a0;
                startY = y0;
            }
            final int lenX = endX - startX;
            final int lenY = endY - startY;
            // The slope is held in 16.16 fixed point. lenY 3 over lenX 12 gives 16384, a quarter
            // row per column. In this branch lenX is always greater than 0.
            final int slope = (lenX != 0) ? ((lenY << 16) / lenX) : 0;
            // The (startX - startX) term is zero, so the start position is startY plus one slope
            // step.
            final int startFp = (startY << 16) + (startX - startX) * slope + slope;
            final int endFp = (endY << 16) + (endX - endX) * slope;
            // The alpha step is also 16.16. For example, alpha 0 to 255 over 10 columns steps by
            // 1671168.
            final int da = (lenX != 0) ? ((endAlpha - startAlpha << 16) / lenX) : 0;
            // Only entries 0 and 1 of this buffer are written, so it needs at least two ints.
            final int[] dest = Sprite.getPixelBuffer(null);
            final int alphaFp = startAlpha << 16;
            int x;
            // Columns left of the clip are skipped. Position and alpha are advanced by the skipped
            // count so the visible part stays on the same path.
            if (startX > g.getClipX()) {
                x = startX;
            }
            else {
                x = g.getClipX();
            }
            // endX is clamped to the clip's right edge. The loop stops before endX.
            if (endX >= g.getClipX() + g.getClipWidth()) {
                endX = g.getClipX() + g.getClipWidth();
            }
            final int skipped = x - startX;
            int pos = startFp + slope * skipped;
            int alpha = alphaFp + skipped * da;
            final int clipBottom = g.getClipY() + g.getClipHeight();
            final int clipTop = g.getClipY();
            int anti_y = 0;
            // A straight line cannot re-enter the vertical clip band once it has left it. So after
            // one pixel has been drawn, the first out-of-band column ends the whole line.
            for (; x < endX; x++) {
                final int row = pos >> 16;
                if (row >= clipTop && row < clipBottom) {
                    anti_y = 1;
                    final int frac = 0xFFFF & pos;
                    // The top byte becomes weight * alpha / 256, where weight is 0..255 and alpha
                    // is 16.16. The int product may wrap, but its low 32 bits still hold the right
                    // top byte. For example, frac 0x4000 with alpha 200 gives weights 191 and 64,
                    // so the alphas are 149 and 50. dest[0] takes the share for row and dest[1]
                    // the rest for the next row. color is ORed in, so its own top byte must be 0.
                    dest[0] = (65535 - frac >> 8) * alpha & ~0xFFFFFF | color;
                    dest[1] = (frac >> 8) * alpha & ~0xFFFFFF | color;
                    drawPixelSpan(g, dest, 0, 1, x, row, 1, 2, true, true, 0, -1, true);
                    pos += slope;
                    alpha += da;
                }
                else {
                    pos += slope;
                    alpha += da;
                    if (anti_y != 0) {
                        return;
                    }
                }
            }
        }
        else {
            int startX;
            int startY;
            int startAlpha;
            int endX;
            int endY;
            int endAlpha;
            if (y1 < y0) {
                endAlpha = a0;
                startX = x1;
                endY = y0;
                endX = x0;
                startY = y1;
                startAlpha = a1;
            }
            else {
                startX = x0;
                endAlpha = a1;
                endX = x1;
                endY = y1;
                startAlpha = a0;
                startY = y0;
            }
            final int lenX = endX - startX;
            final int lenY = endY - startY;
            final int slope = (lenY != 0) ? ((lenX << 16) / lenY) : 0;
            final int startFp = (startX << 16) + (startY - startY) * slope + slope;
            final int endFp = (endX << 16) + (endY - endY) * slope;
            final int da = (lenY != 0) ? ((endAlpha - startAlpha << 16) / lenY) : 0;
            final int alphaFp = startAlpha << 16;
            // Only entries 0 and 1 are written, so this buffer needs at least two ints.
            final int[] dest = Sprite.tempIntBuffer;
            int y;
            if (startY > g.getClipY()) {
                y = startY;
            }
            else {
                y = g.getClipY();
            }
            if (endY >= g.getClipY() + g.getClipHeight()) {
                endY = g.getClipY() + g.getClipHeight();
            }
            final int skipped = y - startY;
            int pos = startFp + slope * skipped;
            int alpha = alphaFp + skipped * da;
            final int clipRight = g.getClipX() + g.getClipWidth();
            final int clipLeft = g.getClipX();
            int anti_x = 0;
            // Once a pixel has landed inside the horizontal clip band, leaving it ends the line,
            // as in the x-major branch.
            for (; y < endY; y++) {
                final int column = pos >> 16;
                if (column >= clipLeft && column < clipRight) {
                    anti_x = 1;
                    final int frac = 0xFFFF & pos;
                    // Same split as the x-major branch, across the column and the one after it.
                    // color must carry a zero top byte.
                    dest[0] = (65535 - frac >> 8) * alpha & ~0xFFFFFF | color;
                    dest[1] = (frac >> 8) * alpha & ~0xFFFFFF | color;
                    drawPixelSpan(g, dest, 0, 2, column, y, 2, 1, true, true, 0, -1, true);
                    pos += slope;
                    alpha += da;
                }
                else {
                    pos += slope;
                    alpha += da;
                    if (anti_x != 0) {
                        return;
                    }
                }
            }
        }
    }
    
    static void loadPack(final String filename, final int pack) {
        if (0 != 0) {
            loadTextPack(filename, pack);
        }
        else {
            openPack(filename, pack);
        }
    }
    
    // Returns the loaded pack's index, or the text size in single-pack mode.
    private static int readTextPack(final InputStream ins) {
        int result;
        if (1 != 0) {
            result = 0;
            try {
                if (Debug.packStringCounts == null) {
                    reportError(false, "Text_LoadTextFromStream: text_multiple_nbStrings is null");
                }
                // The table slot comes from the stream's first byte, not from the caller.
                result = readByte(ins);
                if (result >= 32) {
                    reportError(false, "Text_LoadTextFromStream: Trying to load a tab higher than GLLibConfig.text_maxPacks!");
                }
                Debug.packStringCounts[result] = readInt(ins);
                // At most 1024 strings are kept per pack.
                if (Debug.packStringCounts[result] > (1 << 10)) {
                    reportError(false, new StringBuffer().append("WARNING! You are loading a text pack with more than ").append(1 << 10).append(" strings! All extras will be ignored").toString());
                    Debug.packStringCounts[result] = 1 << 10;
                }
                // Entry 0 stays 0, so string i spans offsets i to i + 1, and the last offset is
                // the total data size. Offsets 0, 5, 12 mean 12 data bytes, with string 1 at bytes
                // 5..11.
                Debug.packOffsets[result] = new int[Debug.packStringCounts[result] + 1];
                for (int i = 1; i < Debug.packStringCounts[result] + 1; ++i) {
                    Debug.packOffsets[result][i] = readInt(ins);
                }
                Debug.packData[result] = new byte[Debug.packOffsets[result][Debug.packStringCounts[result]]];
                readFully(ins, Debug.packData[result], 0, Debug.packData[result].length);
            }
            catch (Exception e) {
                logError(new StringBuffer().append("exception during loading ").append(e).toString());
            }
        }
        else {
            try {
                Debug.nbStrings = readInt(ins);
                Debug.textOffsets = new int[Debug.nbStrings + 1];
                for (int i = 1; i < Debug.nbStrings + 1; ++i) {
                    Debug.textOffsets[i] = readInt(ins);
                }
                Debug.stringBytes = new byte[Debug.textOffsets[Debug.nbStrings]];
                readFully(ins, Debug.stringBytes, 0, Debug.stringBytes.length);
            }
            catch (Exception ex) {}
            // This is the bytes held: string data plus 4 per offset entry. The shift binds after
            // the +1, so 100 bytes and 9 strings give 100 + 40 = 140.
            result = (Debug.stringBytes.length + (Debug.nbStrings + 1 << 2));
        }
        return result;
    }
    
    static int packReadFully(final byte[] array, final int offset, final int length) {
        if (array == null) {
            reportError(false, "Pack_ReadFully.array is null");
        }
        if (offset < 0) {
            reportError(false, "Pack_ReadFully.offset is negative");
        }
        if (length < 0) {
            reportError(false, "Pack_ReadFully.length is negative");
        }
        if (offset + length > array.length) {
            reportError(false, "Pack_ReadFully.offset+length is bigger than array size");
        }
        int l = length;
        int o = offset;
        // read may return fewer bytes than asked, so the loop continues until length bytes have
        // arrived.
        while (l > 0) {
            try {
                final int r = Debug.packStream.read(array, o, l);
                if (r < 0) {
                    reportError(false, "Pack_ReadFully.EOF");
                }
                l -= r;
                o += r;
            }
            catch (Exception e) {
                reportError(false, "Pack_Read.IO exception occured");
                break;
            }
        }
        // The counter grows by the requested length, not by the bytes actually transferred.
        Debug.bytesRead += length;
        return length;
    }
    
    final static void drawLine(final Canvas2 g, int x0, int y0, int x1, int y1) {
        int startX;
        int endX;
        if (0 != 0) {
            startX = Sprite.mirrorAxis - y0 - 1;
            endX = Sprite.mirrorAxis - y1 - 1;
            y1 = x1;
            y0 = x0;
        }
        else {
            endX = x1;
            startX = x0;
        }
        // While Sprite.clipBounds is set, the line goes into that pixel buffer with alpha forced
        // to opaque, bypassing g.
        if (1 != 0 && Sprite.clipBounds != null) {
            Sprite.drawLineARGB(Sprite.clipBounds, Sprite.screenWidth, Sprite.screenHeight, Sprite.screenDepth, startX, y0, endX, y1, 0xFF000000 | g.getColor());
        }
        else {
            if (0 != 0 && Sprite.fullScreenSupported) {
                if (0 != 0) {
                    if (Sprite.BILINEARFILTER_ENABLED) {
                        startX <<= Sprite.SCALE_SHIFT_X;
                    }
                    else {
                        startX = Sprite.SCALE_MULT_X * startX / Sprite.SCALE_DIV_X;
                    }
                }
                if (0 != 0) {
                    if (Sprite.BILINEARFILTER_ENABLED) {
                        y0 <<= Sprite.SCALE_SHIFT_Y;
                    }
                    else {
                        y0 = Sprite.SCALE_MULT_Y * y0 / Sprite.SCALE_DIV_Y;
                    }
                }
                if (0 != 0) {
                    if (Sprite.BILINEARFILTER_ENABLED) {
                        endX <<= Sprite.SCALE_SHIFT_X;
                    }
                    else {
                        endX = Sprite.SCALE_MULT_X * endX / Sprite.SCALE_DIV_X;
                    }
                }
                if (0 != 0) {
                    if (Sprite.BILINEARFILTER_ENABLED) {
                        y1 <<= Sprite.SCALE_SHIFT_Y;
                    }
                    else {
                        y1 = Sprite.SCALE_MULT_Y * y1 / Sprite.SCALE_DIV_Y;
                    }
                }
            }
            if (0 != 0 && y0 > y1) {
                final int temp = y0;
                y0 = y1;
                y1 = temp;
                final int temp2 = startX;
                startX = endX;
                endX = temp2;
            }
            g.drawLine(startX, y0, endX, y1);
        }
    }
    
    final static void fillArc(final Canvas2 g, int x, int y, int width, int height, int startAngle, int arcAngle) {
        int rx;
        int ry;
        int rw;
        int rh;
        if (0 != 0) {
            rx = Sprite.mirrorAxis - y - height;
            startAngle -= 90;
            ry = x;
            rh = width;
            rw = height;
        } else {
            rh = height;
            rw = width;
            rx = x;
            ry = y;
        }
        if (0 != 0 && Sprite.fullScreenSupported) {
            if (0 != 0) {
                if (Sprite.BILINEARFILTER_ENABLED) {
                    rx <<= Sprite.SCALE_SHIFT_X;
                }
                else {
                    rx = rx * Sprite.SCALE_MULT_X / Sprite.SCALE_DIV_X;
                }
            }
            if (0 != 0) {
                if (Sprite.BILINEARFILTER_ENABLED) {
                    ry <<= Sprite.SCALE_SHIFT_Y;
                }
                else {
                    ry = ry * Sprite.SCALE_MULT_Y / Sprite.SCALE_DIV_Y;
                }
            }
            if (0 != 0) {
                if (Sprite.BILINEARFILTER_ENABLED) {
                    rw <<= Sprite.SCALE_SHIFT_X;
                }
                else {
                    rw = rw * Sprite.SCALE_MULT_X / Sprite.SCALE_DIV_X;
                }
            }
            if (0 != 0) {
                if (Sprite.BILINEARFILTER_ENABLED) {
                    rh <<= Sprite.SCALE_SHIFT_Y;
                }
                else {
                    rh = rh * Sprite.SCALE_MULT_Y / Sprite.SCALE_DIV_Y;
                }
            }
        }
        g.fillArc(rx, ry, rw, rh, startAngle, arcAngle);
    }
    
    static void logError(final String msg) {
    }
}
