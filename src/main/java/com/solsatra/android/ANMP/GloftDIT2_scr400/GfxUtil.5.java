package com.solsatra.android.ANMP.GloftDIT2_scr400;

/**
 * Static pixel-effect routines on ARGB int buffers, plus pointer state and vibration throttling.
 */
public abstract class GfxUtil extends ScalableView implements Runnable {

    // Vibration is only started again once frameClock has passed this time
    private static long vibrateUntil;
    static Platform display;
    static long frameClock;

    // Current state of pointer 0
    public static int pendingCmd;

    /**
     * Indexed by pointer ID.
     */
    public static int[] pointerStates;

    // Set when the last processed pixel buffer holds translucent pixels
    static boolean alphaDirty;
    /**
     * Size of the last buffer produced, after any width and height swap.
     */
    static int lastWidth;
    static int lastHeight;
    /**
     * Row 10 holds the shine parameters.
     */
    static int[][] effectParams;

    /**
     * Clips the block to the current view, optionally reads the screen under it into outImg, and
     * applies the selected blends. Returns outImg when some part is visible, otherwise inImg with
     * lastWidth, lastHeight and alphaDirty unchanged.
     */
    static final int[] applyTransform(Canvas2 gfx, int[] inImg, int[] outImg, int x, int y, int w, int h,
            int transform, int blendMode, int alpha, int blendParam, boolean readBackground) {
        int clipX = getClipLeft(gfx);
        int clipY = getClipRight(gfx);
        int clipW = getViewWidth(gfx);
        int clipH = getViewHeight(gfx);
        int left;
        int width;
        // Rotated screen (disabled)
        if (0 != 0) {
            left = Sprite.SCR_HEIGHT - clipY - clipH;
            clipY = clipX;
            width = clipH;
            clipH = clipW;
        } else {
            left = clipX;
            width = clipW;
        }
        // Bit 4 of the transform swaps width and height
        int srcW;
        if ((transform & 4) != 0) {
            srcW = h;
            h = w;
        } else {
            srcW = w;
        }
        int visH;
        // Example: clipY = 0, clipH = 100, y = 90 and h = 20 leave visH = 10.
        if (y + h > clipH + clipY) {
            visH = clipH + clipY - y;
        } else {
            visH = h;
        }
        int visW;
        if (x + srcW > width + left) {
            visW = width + left - x;
        } else {
            visW = srcW;
        }
        int skipX;
        // Example: x = -5 with left = 0 gives skipX = 5, cuts 5 columns from visW and moves x to
        // 0.
        if (x < left) {
            skipX = left - x;
            visW -= skipX;
            x += left - x;
        } else {
            skipX = 0;
        }
        int skipY;
        if (y < clipY) {
            skipY = clipY - y;
            visH -= skipY;
            y += clipY - y;
        } else {
            skipY = 0;
        }
        int[] result;
        if (srcW > 0 && visW > 0) {
            if (h > 0 && visH > 0) {
                int bufferSize = (srcW + 1) * h;
                if (readBackground) {
                    // The screen pixels arrive packed, visW per row, at the start of outImg.
                    readPixelData(outImg, 0, visW, x, y, visW, visH);
                }
                // Move the visible rows read from the screen to their place in the full-size buffer
                if (visW != srcW || visH != h) {
                    // Rows are moved from the last one upwards because each row's target offset
                    // (row + skipY) * srcW + skipX is never below its source offset row * visW.
                    // Copying top-down would overwrite rows not yet moved. outImg must hold at
                    // least srcW * h entries.
                    for (int row = visH - 1; row >= 0; row--) {
                        System.arraycopy(outImg, row * visW, outImg, (row + skipY) * srcW + skipX, visW);
                    }
                }
                if ((transform & 4) != 0) {
                    int rowEnd;
                    int rowStep;
                    int rowStart;
                    // With the swap, bit 1 reverses the order of output rows.
                    if ((transform & 1) != 0) {
                        rowEnd = -1;
                        rowStep = -1;
                        rowStart = h - 1;
                    } else {
                        rowEnd = h;
                        rowStep = 1;
                        rowStart = 0;
                    }
                    int lastCol = srcW - 1;
                    // Moving along an output row walks through source rows of the original width,
                    // now held in h. By default it starts at the last source row and moves up. Bit
                    // 2 starts at the first row and moves down.
                    int srcStep = -h;
                    int srcStart = (srcW - 1) * h;
                    if ((transform & 2) != 0) {
                        srcStep = h;
                        srcStart = 0;
                    }
                    // The blend bits are independent. If several are set, they run in turn over
                    // the same outImg in the order add, normal, multiply, subtract.
                    if ((blendMode & 0x20) != 0) {
                        blendAdd(inImg, rowStart, srcStart, rowStep, outImg, rowStart, rowStep, rowEnd, lastCol, srcStep,
                                alpha);
                    }
                    if ((blendMode & 0x40) != 0) {
                        blendPixels(inImg, rowStart, srcStart, rowStep, outImg, rowStart, rowStep, rowEnd, lastCol,
                                srcStep, alpha);
                    }
                    if ((blendMode & 0x80) != 0) {
                        blendMultiply(inImg, rowStart, srcStart, rowStep, outImg, rowStart, rowStep, rowEnd, lastCol,
                                srcStep, alpha, blendParam);
                    }
                    if ((blendMode & 0x100) != 0) {
                        blendPixelsSubtract(inImg, rowStart, srcStart, rowStep, outImg, rowStart, rowStep, rowEnd,
                                lastCol, srcStep, alpha);
                    }
                } else {
                    int rowEnd;
                    int rowStep;
                    int rowStart;
                    // Without the swap, bit 2 reverses row order and bit 1 reverses column order.
                    if ((transform & 2) != 0) {
                        rowEnd = -1;
                        rowStep = -1;
                        rowStart = h - 1;
                    } else {
                        rowEnd = h;
                        rowStep = 1;
                        rowStart = 0;
                    }
                    int lastCol = srcW - 1;
                    int colStep;
                    int colStart;
                    if ((transform & 1) != 0) {
                        colStep = -1;
                        colStart = srcW - 1;
                    } else {
                        colStep = 1;
                        colStart = 0;
                    }
                    // w still holds the unswapped source width, so it is the row stride of inImg.
                    int srcRowStep = rowStep * w;
                    int srcRowStart = rowStart * w;
                    if ((blendMode & 0x20) != 0) {
                        blendAdd(inImg, srcRowStart, colStart, srcRowStep, outImg, rowStart, rowStep, rowEnd, lastCol,
                                colStep, alpha);
                    }
                    if ((blendMode & 0x40) != 0) {
                        blendPixels(inImg, srcRowStart, colStart, srcRowStep, outImg, rowStart, rowStep, rowEnd,
                                lastCol, colStep, alpha);
                    }
                    if ((blendMode & 0x80) != 0) {
                        blendMultiply(inImg, srcRowStart, colStart, srcRowStep, outImg, rowStart, rowStep, rowEnd,
                                lastCol, colStep, alpha, blendParam);
                    }
                    if ((blendMode & 0x100) != 0) {
                        blendPixelsSubtract(inImg, srcRowStart, colStart, srcRowStep, outImg, rowStart, rowStep, rowEnd,
                                lastCol, colStep, alpha);
                    }
                }
                lastWidth = srcW;
                lastHeight = h;
                // alpha values below 255 leave translucent pixels in outImg.
                alphaDirty = alpha < 255;
                result = outImg;
            } else {
                result = inImg;
            }
        } else {
            result = inImg;
        }
        return result;
    }

    /**
     * Scales a w by h module by sx and sy percent, clips it to the screen and draws it in strips
     * through drawRows. Always returns null.
     */
    private static final int[] scaleImage(Canvas2 gfx, int[] img, int[] buf, int x, int y, int w, int h,
            int sx, int sy, int alpha, boolean transparent, boolean useAlpha, int flags) {

        if (img == null) {
            checkCondition(false, "PFX_ProcessScaling: src cannot be null!");
        }

        int imgSize = img.length;
        if (w < 0) {
            checkCondition(false, "PFX_ProcessScaling: The module source width is negative!");
        }

        if (h < 0) {
            checkCondition(false, "PFX_ProcessScaling: The module source height is negative!");
        }

        if (sx < 0) {
            checkCondition(false, "PFX_ProcessScaling: The scale X is negative!");
        }

        if (sy < 0) {
            checkCondition(false, "PFX_ProcessScaling: The scale Y is negative!");
        }
        // Without bit 4, bit 0 (horizontal mirror) is removed from flags and handled while
        // sampling through mirrorFlags, and transformPixels gets only the other bits. With bit 4,
        // transformPixels does the whole transform and no mirroring is done while sampling.
        int flagsNoFlipX = flags & ~1;
        int mirrorFlags;
        if ((flags & 4) != 0) {
            mirrorFlags = 0;
        } else {
            mirrorFlags = flags;
            flags = flagsNoFlipX;
        }
        int[] img2;
        int[] mod;
        if (flags != 0) {
            // The swap goes through lastWidth and lastHeight, so those fields are changed as a
            // side effect.
            if ((flags & 4) != 0) {
                lastWidth = h;
                lastHeight = w;
                w = lastWidth;
                h = lastHeight;
            }
            mod = Sprite.transformPixels(img, w, h, flags, null);
            img2 = Sprite.copyInts(mod, w, h);
        } else {
            img2 = buf;
            mod = img;
        }
        // Scaled module size
        int sw = w * sx / 100 + ((sx * w % 100 != 0) ? 1 : 0);
        int sh = h * sy / 100 + ((sy * h % 100 != 0) ? 1 : 0);
        if (sw > 0 && sh > 0) {
            // Source steps in 8.8 fixed point
            int stepX = (w << 8) / sw;
            int stepY = (h << 8) / sh;
            int screenW;
            int screenH;
            if (0 != 0) {
                screenW = Sprite.SCR_HEIGHT;
                screenH = Sprite.scrChanged;
            } else {
                screenW = Sprite.scrChanged;
                screenH = Sprite.SCR_HEIGHT;
            }
            int pixelX;
            int visW;
            // Example: x = -4 with sw = 15 leaves visW = 11 and pixelX = 4, the first visible
            // scaled column.
            if (x < 0) {
                visW = sw + x;
                if (visW <= 0) {
                    return null;
                }
                pixelX = -x;
                x = 0;
            } else {
                visW = sw;
                pixelX = 0;
            }
            int pixelY;
            // sh itself is reduced, so from here on it counts only visible rows.
            if (y < 0) {
                sh += y;
                if (sh <= 0) {
                    return null;
                }
                pixelY = -y;
                y = 0;
            } else {
                pixelY = 0;
            }
            int pixelXEnd;
            // pixelXEnd is one past the last visible scaled column.
            if (x + visW > screenW) {
                visW = screenW - x;
                if (visW <= 0) {
                    return null;
                }
                pixelXEnd = pixelX + visW;
            } else {
                pixelXEnd = sw;
            }
            if (y + sh > screenH) {
                sh = screenH - y;
                if (sh <= 0) {
                    return null;
                }
                int pixelYEnd = pixelY + sh;
            }
            // Strip height is the number of visW-wide rows that fit in img2. Example: 4096 entries
            // with visW = 100 give strips of 40 rows, and each full strip is drawn at once.
            int rows = img2.length / visW;
            if (rows <= 0) {
                logDebug("PFX_ProcessScaling Warning: Scale size is too big for the current buffer size: "
                        + img2.length + " / " + visW + ". Effect is not performed");
            } else if (alpha < 0) {
                int bufferSize = rows * visW;
                int originX;
                if ((mirrorFlags & 1) != 0) {
                    // Columns are written right to left here, so a positive step produces the
                    // mirrored image. Without the mirror bit, sampling starts at the last visible
                    // column and steps back.
                    originX = (sw - pixelXEnd) * stepX;
                } else {
                    originX = (pixelXEnd - 1) * stepX;
                    stepX = -stepX;
                }
                // The buffer is filled from the bottom; the first batch holds the leftover rows
                int rowsLeft = sh - sh / rows * rows;
                if (rowsLeft == 0) {
                    rowsLeft = rows;
                }
                int offset = rowsLeft * visW;
                // Starts one row past the bottom, because sourceY is decremented before it is
                // used.
                int sourceY = (pixelY + sh) * stepY;
                int buffRow = rowsLeft;
                int screenY = y + sh - rowsLeft;
                while (--sh >= 0) {
                    sourceY -= stepY;
                    // The source row base is kept in 8.8 as well, so (row * w) << 8 must stay
                    // within int range. Source images need fewer than 2^23 pixels.
                    int sourceX = ((sourceY >> 8) * w << 8) + originX;
                    int col = pixelXEnd;
                    while (true) {
                        col--;
                        if (col < pixelX) {
                            break;
                        }
                        if (sourceX >> 8 >= imgSize) {
                            checkCondition(false, "PFX_ProcessScaling: Source image position it's outside image range!");
                        }
                        offset--;
                        img2[offset] = mod[sourceX >> 8];
                        sourceX += stepX;
                    }
                    // Once a strip is full it is drawn at screenY, and the next strip goes one
                    // strip higher.
                    if (--rowsLeft == 0) {
                        drawRows(gfx, img2, 0, visW, x, screenY, visW, buffRow, transparent);
                        buffRow = rows;
                        screenY -= rows;
                        offset = bufferSize;
                        rowsLeft = rows;
                    }
                }
            } else {
                int originX;
                if ((mirrorFlags & 1) != 0) {
                    originX = (sw - pixelX - 1) * stepX;
                    stepX = -stepX;
                } else {
                    originX = pixelX * stepX;
                }
                int rowsLeft;
                // Three fill variants: constant alpha replaces source alpha, the magenta key
                // becomes 0, or source alpha is scaled by alpha.
                if (!useAlpha && !transparent) {
                    int alphaBits = (alpha & 0xFF) << 24;
                    int row = 0;
                    int sourceY = pixelY * stepY;
                    rowsLeft = rows;
                    int offset = 0;
                    while (row < sh) {
                        int srcRow = (sourceY >> 8) * w;
                        int col = 0;
                        int sourceX = originX;
                        while (col < visW) {
                            img2[offset] = mod[(sourceX >> 8) + srcRow] & 0x00FFFFFF | alphaBits;
                            col++;
                            sourceX += stepX;
                            offset++;
                        }
                        if (--rowsLeft == 0) {
                            drawRows(gfx, img2, 0, visW, x, y, visW, rows, true);
                            y += rows;
                            offset = 0;
                            rowsLeft = rows;
                        }
                        row++;
                        sourceY += stepY;
                    }
                } else if (!useAlpha && transparent) {
                    int alphaBits = (alpha & 0xFF) << 24;
                    int row = 0;
                    int sourceY = pixelY * stepY;
                    rowsLeft = rows;
                    int offset = 0;
                    while (row < sh) {
                        int srcRow = (sourceY >> 8) * w;
                        int col = 0;
                        int sourceX = originX;
                        while (col < visW) {
                            int pixel = mod[(sourceX >> 8) + srcRow] & 0x00FFFFFF;
                            // Magenta is the transparent color key
                            if (pixel != 0x00FF00FF) {
                                img2[offset] = pixel | alphaBits;
                                offset++;
                            } else {
                                img2[offset] = 0;
                                offset++;
                            }
                            col++;
                            sourceX += stepX;
                        }
                        if (--rowsLeft == 0) {
                            drawRows(gfx, img2, 0, visW, x, y, visW, rows, true);
                            y += rows;
                            offset = 0;
                            rowsLeft = rows;
                        }
                        row++;
                        sourceY += stepY;
                    }
                } else {
                    int row = 0;
                    int sourceY = pixelY * stepY;
                    rowsLeft = rows;
                    int offset = 0;
                    while (row < sh) {
                        int srcRow = (sourceY >> 8) * w;
                        int col = 0;
                        int sourceX = originX;
                        while (col < visW) {
                            int index = (sourceX >> 8) + srcRow;
                            // Example: source alpha 255 with alpha 128 gives 127. alpha = 255
                            // yields at most 254.
                            int pixelAlpha = ((mod[index] >> 24 & 0xFF) * alpha >> 8 & 0xFF & 0xFF) << 24;
                            img2[offset] = mod[index] & 0x00FFFFFF | pixelAlpha;
                            col++;
                            sourceX += stepX;
                            offset++;
                        }
                        if (--rowsLeft == 0) {
                            drawRows(gfx, img2, 0, visW, x, y, visW, rows, true);
                            y += rows;
                            offset = 0;
                            rowsLeft = rows;
                        }
                        row++;
                        sourceY += stepY;
                    }
                }
                // Draws the last, partly filled strip.
                if (rowsLeft != rows) {
                    drawRows(gfx, img2, 0, visW, x, y, visW, rows - rowsLeft, true);
                }
            }
        }
        return null;
    }

    private static final int[] applyShine(Canvas2 gfx, int[] img, int[] buf, int x, int y, int w, int h,
            int alpha, boolean multiply) {
        int[] result;
        // The condition is constant false, so this method only logs and returns null.
        if (0 != 0) {
            int shineX = effectParams[10][1];
            int shineW = effectParams[10][2];
            int shineColor = effectParams[10][3] & 0x00FFFFFF;
            int shineShift = effectParams[10][5];
            int shineAlpha = (1 << shineShift) - 1;
            if (effectParams[10][4] != 0) {
                shineX = shineX - x - (shineW >> 1); // Adjust position
            }
            drawRows(gfx, img, 0, w, x, y, w, h, true);
            if (!multiply) {
                int pixelPos = 0;
                for (int posY = 0; posY < h; posY++) {
                    for (int pixelX = 0; pixelX < w; pixelX++) {
                        int shine = 0;
                        // Only non-transparent pixels get the shine
                        if (pixelX > shineX && pixelX < shineX + shineW && (img[pixelPos] & 0xFF000000) != 0) {
                            int dist = pixelX - ((shineW >> 1) + shineX);
                            if (dist < 0) {
                                dist = -dist;
                            }
                            // Shine peaks at the band centre and falls linearly to its edges.
                            // Example: shineW = 20 and shineShift = 8 give 255 at dist 0 and 0 at
                            // dist 10.
                            shine = shineAlpha - ((dist << shineShift) - 1) / (shineW >> 1);
                        }
                        buf[pixelPos] = (shine & 0xFF) << 24 | shineColor;
                        pixelPos++;
                    }
                }
            } else {
                int pixelPos = 0;
                for (int posY = 0; posY < h; posY++) {
                    for (int pixelX = 0; pixelX < w; pixelX++) {
                        int shine = 0;
                        if (pixelX > shineX && pixelX < shineX + shineW && (img[pixelPos] & 0xFF000000) != 0) {
                            int dist = pixelX - ((shineW >> 1) + shineX);
                            if (dist < 0) {
                                dist = -dist;
                            }
                            shine = shineAlpha - (dist << shineShift) / (shineW >> 1);
                        }
                        buf[pixelPos] = (shine * ((img[pixelPos] >> 24) & 0xFF) >> 8 & 0xFF) << 24 | shineColor;
                        pixelPos++;
                    }
                }
            }
            alphaDirty = true;
            result = buf;
        } else {
            logDebug("PFX_ProcessShineEffect: Shine Effect is not enabled, you must set pfx_useSpriteEffectShine to TRUE!");
            result = null;
        }
        return result;
    }

    private static final int[] applyStencil(Canvas2 gfx, int[] img, int[] buf, int size, int color, boolean multiply,
            boolean takeTransparency) {
        int[] result;
        // The condition is constant false, so this method only logs and returns null.
        if (0 != 0) {
            while (size > 0) {
                size--;
                // Any pixel with non-zero alpha takes the stencil color, and fully transparent
                // ones are copied.
                if ((img[size] & 0xFF000000) != 0) {
                    buf[size] = color;
                    continue;
                }
                buf[size] = img[size];
            }
            if ((color & 0xFF000000) != 0xFF000000) {
                alphaDirty = true;
            }
            result = buf;
        } else {
            logDebug("PFX_ProcessStencilEffect: Stencil Effect is not enabled, you must set pfx_useSpriteEffectStencil to TRUE!");
            result = null;
        }
        return result;
    }

    private static final int[] indexToArgb(final byte[] img, final int[] palArgb, int[] buffer) {
        int[] buf = Sprite.getPixelBufferInt(buffer);
        final int imgSize = img.length;
        // Check buffer size, needs at least image size for indices
        if (buf.length < imgSize) {
            checkCondition(false, "PFX_GetPalIndexARGB error: temporal buffer is too small " + buf.length + " . At least "
                    + imgSize
                    + " is needed");
        }

        // Pixel loop
        for (int i = imgSize; --i >= 0;) {
            // The & 0xFF turns the signed byte into an index 0..255, so palArgb needs an entry for
            // every index present.
            buf[i] = palArgb[img[i] & 0xFF];
        }
        return buf;
    }

    private static final int[] applyGrayscalePalette(byte[] img, int[] palArgb, int[] buf, int size, int alphaPer,
            int lum, boolean multiply, boolean takeTransparency) {
        logDebug("WARNING: GRAYSCALE effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
        return applyGrayscale(indexToArgb(img, palArgb, buf), buf, size, alphaPer, lum, multiply, takeTransparency);
    }

    private static final int[] applyBlendPalette(byte[] img, int[] palArgb, int[] buf, int size, int alphaPer,
            boolean multiply, boolean takeTransparency) {
        logDebug("WARNING: BLEND effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
        return applyAlphaBlend(indexToArgb(img, palArgb, buf), buf, size, alphaPer, multiply, takeTransparency);
    }

    private static final int[] applyGrayscale(int[] img, int[] buf, int size, int alphaPer, int lum, boolean multiply,
            boolean takeTransparency) {
        int grey, alpha;
        if (lum != -1 && alphaPer != 0) {
            logDebug("PFX_ProcessGrayscaleEffect: Saturation and Alpha Blend are both none-default! This is currently not supported! Please request it.");
        }

        // Apply Grayscale
        if (lum < 0) {
            // Grayscale 100%
            if (alphaPer <= 0) {
                while (size != 0) {
                    size--;
                    grey = img[size];
                    // Grey is taken from red alone. Alpha and red are kept, and green and blue
                    // become red. Example: 0xFF804020 becomes 0xFF808080.
                    grey = ((grey & 0x00FF0000) >> 16) & 0xFF;
                    buf[size] = img[size] & 0xFFFF0000 | (grey << 8) | grey;
                }
            } else {
                // Here img itself is returned, not buf.
                if (alphaPer >= 0xFF) {
                    // If blend is 100%, no visual change will be displayed.
                    return img;
                }

                while (size != 0) {
                    size--;
                    grey = img[size];
                    grey = (grey & 0x00FF0000) >> 16; // Red
                    grey &= 0xFF;
                    buf[size] = img[size] & 0xFFFF0000;
                    alpha = (img[size] & 0x0000FF00) >> 8; // Green
                    alpha &= 0xFF;
                    // Moves from grey toward the original channel by alphaPer / 256. Example:
                    // green 64, grey 128 and alphaPer 128 give 96.
                    buf[size] |= (((((((alpha - grey) * alphaPer) >> 8) + grey) & 0xFF)) << 8);

                    alpha = img[size] & 0x000000FF; // Blue
                    alpha &= 0xFF;
                    buf[size] |= (((((((alpha - grey) * alphaPer) >> 8) + grey) & 0xFF)));
                }
            }
        } else {
            // User specified Saturation
            alphaDirty = true;
            int greyAlpha;
            if (takeTransparency) {
                while (size != 0) {
                    size--;
                    grey = img[size];
                    grey = ((grey & 0x00FF0000) >> 16) & 0xFF;
                    alpha = img[size];
                    alpha = ((alpha >> 24) & 0xFF);
                    // Example: alpha 255 with lum 128 gives 127.
                    greyAlpha = grey | ((((alpha * lum) >> 8) & 0xFF) << 24);
                    buf[size] = greyAlpha | (grey << 16) | (grey << 8);
                }
            } else if (multiply) {
                // lum is placed in the alpha byte, so bits of lum above 255 are lost.
                greyAlpha = lum << 24;
                while (size != 0) {
                    size--;
                    alpha = img[size];
                    // Pixels whose red and blue are both 0xFF count as the color key, whatever
                    // their green.
                    if ((alpha & 0x00FF00FF) != 0x00FF00FF) {
                        grey = alpha;
                        grey = ((grey & 0x00FF0000) >> 16) & 0xFF;
                        buf[size] = grey | ((grey << 16) | greyAlpha | (grey << 8));
                        continue;
                    }
                    // Transparent color detected
                    buf[size] = 0;
                }
            } else {
                greyAlpha = lum << 24;
                while (size != 0) {
                    size--;
                    grey = img[size];
                    grey = ((grey & 0x00FF0000) >> 16) & 0xFF;
                    buf[size] = grey | ((grey << 16) | greyAlpha | (grey << 8));
                }
            }
        }
        return buf;
    }

    private static final int[] applyAlphaBlend(int[] img, int[] buf, int size, int alphaPer, boolean multiply,
            boolean takeTransparency) {
        // Clamps alphaPer to 0..255 before it is used as an alpha byte.
        if (alphaPer < 0) {
            alphaPer = 0;
        } else if (alphaPer > 0xFF) {
            alphaPer = 0xFF;
        } else {
            alphaPer &= 0xFF;
        }

        int alpha;
        if (takeTransparency) {
            while (size > 0) {
                size--;
                alpha = img[size];
                alpha = (alpha >> 24) & 0xFF;
                if (alpha != 0) {
                    // Fully transparent pixels stay 0. Others have their alpha scaled, for example
                    // 255 with alphaPer 128 gives 127.
                    buf[size] = (((alpha * alphaPer) >> 8) & 0xFF) << 24 | img[size] & 0x00FFFFFF;
                    continue;
                }
                buf[size] = 0;
            }
        } else {
            if (multiply) {
                alphaPer <<= 24;
                while (size > 0) {
                    size--;
                    if ((img[size] & 0xFF000000) != 0) {
                        buf[size] = (img[size] & 0x00FFFFFF) | alphaPer;
                        continue;
                    }
                    buf[size] = 0;
                }
            } else {
                alphaPer <<= 24;
                while (size > 0) {
                    size--;
                    // Every pixel gets the constant alpha, including fully transparent ones.
                    buf[size] = (img[size] & 0x00FFFFFF) | alphaPer;
                }
            }
        }

        alphaDirty = true;

        return buf;
    }

    // Range-decodes a match length: low, mid or high length tree
    private static int decodeLength(int probs, int posState) {
        // Lengths 0..7 come from the low tree, 8..15 from the mid tree and 16..271 from the high
        // tree. Each posState owns 8 entries in the low and mid trees, at probs + 2 and probs +
        // 130.
        return decodeBit(probs + 0) == 0 ? decodeBitTree(probs + 2 + (posState << 3), 3)
                : decodeBit(probs + 1) == 0 ? decodeBitTree(probs + 130 + (posState << 3), 3) + 8
                        : decodeBitTree(probs + 258, 8) + 16;
    }

    static final int getViewWidth(Canvas2 gfx) {
        // With the constant conditions, this is Sprite.viewWidth whenever a back buffer exists,
        // and gfx's clip width otherwise.
        return 1 != 0 && Sprite.backBuffer != null ? 0 != 0 ? Sprite.viewHeight : Sprite.viewWidth
                : 0 != 0 ? gfx.getClipHeight() : gfx.getClipWidth();
    }

    // Range-decodes numBits bits, least significant bit first
    private static int decodeReverseBitTree(int probs, int numBits) {
        // index walks the tree node by node while result collects the bits in reverse. Example: 4
        // bits read as 1, 0, 1, 1 give 13.
        int result = 0;
        int index = 1;
        for (int i = 0; i < numBits; i++) {
            int bit = decodeBit(probs + index);
            index = (index << 1) + bit;
            result |= bit << i;
        }
        return result;
    }

    static final int getViewHeight(Canvas2 gfx) {
        // With the constant conditions, this is Sprite.viewHeight whenever a back buffer exists,
        // and gfx's clip height otherwise.
        return 1 != 0 && Sprite.backBuffer != null ? 0 != 0 ? Sprite.viewWidth : Sprite.viewHeight
                : 0 != 0 ? gfx.getClipWidth() : gfx.getClipHeight();
    }

    static String formatNumberSpaced(int value, int digits) {
        return formatNumber(value, digits, " ");
    }

    static final boolean canDraw(Canvas2 gfx) {
        // gfx may be null when a back buffer exists.
        return 1 != 0 && Sprite.backBuffer != null ? true : gfx != null;
    }

    public static void notifyPointerState(int oldState, int newState) {
        if (0 != 0 && 1 > 1) {
            onPointerStateChanged(0, oldState, newState);
        }
    }

    private static void switchPointerState(int pointerId, int state) {
        if (0 != 0) {
            if (pointerId >= 1) {
                checkCondition(false, "Pointer_SwitchState: pointer ID " + pointerId
                        + " out of range.  Change GLLibConfig.touchScreen_numPointers.");
            }
            if (1 > 1) {
                onPointerStateChanged(pointerId, pointerStates[pointerId], state);
                pointerStates[pointerId] = state;
                if (pointerId == 0) {
                    pendingCmd = state;
                }
            } else {
                notifyPointerState(pendingCmd, state);
                pendingCmd = state;
            }
        }
    }

    public static void vibrate(int duration) {
        if (duration < 0) {
            checkCondition(false, "Vibrate.duration is negative");
        }
        try {
            // Throttles vibration: a call starts one only once frameClock is past vibrateUntil,
            // and then blocks further ones for 200 clock units. If the display call throws,
            // vibrateUntil keeps its old value and the exception is dropped.
            if (vibrateUntil < frameClock) {
                if (0 != 0) {
                    display.vibrateDirect(duration);
                } else {
                    display.vibrate(duration);
                }
                vibrateUntil = frameClock + 200L;
            }
        } catch (Exception e) {
        }
    }

}
