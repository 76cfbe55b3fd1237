package com.solsatra.android.ANMP.GloftDIT2_scr320;

/**
 * The effect state lives in static fields, so every call reads and overwrites the same width,
 * height, flags and parameters.
 */
public abstract class Debug extends ScalableGameView implements Runnable {
    /**
     * Subtracted from the 8.8 end position so a mirrored walk starts one fixed-point unit inside
     * the texture, because texEnd itself fails the texPos >= texEnd range test.
     */
    static final int angleBias = 1;

    static boolean dirty;
    static int      effectWidth;
    static int      effectHeight;
    static int[][]  effectParams;

    static int      effectFlags;


    /**
     * Scales a palette-indexed image by percent (100 keeps the size) and clips it to the screen.
     * Rows are written as ARGB into dest, which serves as a work buffer, and drawn in chunks as it
     * fills. The result is always null; the drawing is the only output.
     */
    private static final int[] scaleIndexedPalette(Graphics graphics, byte[] src, int[] palette, int[] dest, int fTranslateX, int fTranslateY, int srcWidth, int srcHeight, int scaleX, int scaleY, int alpha, boolean isBillboard, boolean isPerspective, int effectFlags) {
        int fScaledW, fScaledH;
        int fCountTmpW, fCountTmpH;
        int limitWidth, limitHeight;
        int visibleW, xEnd;

        // src must not be null
        if (src == null) {
            checkCondition(false, "PFX_ProcessScaling: src cannot be null!");
        }

        int srcSize = src.length;

        // Sizes and scales must not be negative
        if (srcWidth < 0) {
            checkCondition(false, "PFX_ProcessScaling: The module source width is negative!");
        }
        if (srcHeight < 0) {
            checkCondition(false, "PFX_ProcessScaling: The module source height is negative!");
        }
        if (scaleX < 0) {
            checkCondition(false, "PFX_ProcessScaling: The scale X is negative!");
        }

        if (scaleY < 0) {
            checkCondition(false, "PFX_ProcessScaling: The scale Y is negative!");
        }


        // Check which modifications of the original image will apply (e.g. MIRROR/ROTATE)
        int transform = effectFlags & ~1;
        // Bit 0 (mirror) is left out because the sampling loops mirror by reversing xDelta. Any
        // other bit sends the image through transformBytes first.
        if (transform != 0) {
            // Rotated images swap width and height
            if ((transform & 4) != 0) {
                // Width and height are swapped before transformBytes is called, so it receives the
                // rotated dimensions. effectWidth and effectHeight keep them for later callers.
                effectWidth = srcHeight;
                effectHeight = srcWidth;

                srcWidth = effectWidth;
                srcHeight = effectHeight;
            }

            byte[] tmp = null;
            tmp = GLDrawer.transformBytes(src, srcWidth, srcHeight, transform, tmp);
            src = tmp;

            int[] tmp1 = null;
            tmp1 = GLDrawer.cloneIntArray(tmp1, srcWidth, srcHeight);

            // The caller's dest is replaced here, so biggestY below is computed from the length of
            // the buffer returned by cloneIntArray.
            dest = tmp1;
        }

        // Get the scaled image width and height (rounded up)
        fScaledW = ((srcWidth * scaleX) / 100) + ((((srcWidth * scaleX) % 100) != 0 ? 1 : 0));
        fScaledH = ((srcHeight * scaleY) / 100) + ((((srcHeight * scaleY) % 100) != 0 ? 1 : 0));

        // Check if the scaled size is bigger than zero
        if ((fScaledW > 0) && (fScaledH > 0)) {
            // Calculate the delta values of X and Y (8.8 fixed point)
            int xDelta = (srcWidth << 8) / fScaledW;
            int yDelta = (srcHeight << 8) / fScaledH;

            if (false) {
                limitWidth = GLDrawer.screenHeight;
                limitHeight = GLDrawer.screenWidth;

            } else {
                limitWidth = GLDrawer.screenWidth;
                limitHeight = GLDrawer.screenHeight;
            }

            // Clip the left side
            if (fTranslateX < 0) {
                visibleW = fScaledW + fTranslateX;

                // Check if everything is outside of the screen
                if (visibleW <= 0) {
                    return null;
                }

                // Disregard the outside of the screen parts
                fCountTmpW = -fTranslateX;

                fTranslateX = 0;
            } else {
                visibleW = fScaledW;
                fCountTmpW = 0;
            }

            // Clip the top side
            if (fTranslateY < 0) {
                // From here fScaledH is the number of visible rows, and the rows cut off at the
                // top are kept in fCountTmpH.
                fScaledH += fTranslateY;

                // Check if everything is outside of the screen
                if (fScaledH <= 0) {
                    return null;
                }

                // Disregard the outside of the screen parts
                fCountTmpH = -fTranslateY;
                fTranslateY = 0;
            } else {
                fCountTmpH = 0;
            }

            // Clip the right side
            if ((fTranslateX + visibleW) > limitWidth) {
                visibleW = limitWidth - fTranslateX;

                // Check if everything is outside of the screen
                if (visibleW <= 0) {
                    return null;
                }

                // xEnd is the exclusive end column in scaled space. It stays fScaledW when nothing
                // is cut on the right.
                xEnd = fCountTmpW + visibleW;
            } else {
                xEnd = fScaledW;
            }

            // Clip the bottom side
            if ((fTranslateY + fScaledH) > limitHeight) {
                fScaledH = limitHeight - fTranslateY;

                // Check if everything is outside of the screen
                if (fScaledH <= 0) {
                    return null;
                }
            }

            // Number of rows that fit in the work buffer
            int biggestY = dest.length / visibleW;

            // Check if the received buffer is big enough
            if (biggestY <= 0) {
                logText("PFX_ProcessScaling Warning: Scale size is too big for the current buffer size: " + dest.length + " / " + visibleW + ". Effect is not performed");
            }
            // Without alpha the rows are filled bottom-up and drawn in chunks
            else if (alpha < 0) {
                int iTmpWSize = biggestY * visibleW;
                int source;
                // In this path x runs from right to left. Unmirrored, sampling starts at the last
                // visible column and steps backwards. Mirrored, it starts at the matching column
                // from the left edge and steps forwards.
                if ((effectFlags & 1) != 0) {
                    source = (fScaledW - xEnd) * xDelta;
                } else {
                    source = (xEnd - 1) * xDelta;
                    xDelta = -xDelta;
                }

                // The first chunk drawn is the bottom one and holds the leftover rows. For
                // example, 100 rows with 40 per chunk give 20, then 40 and 40. An exact multiple
                // gives a full first chunk.
                int destination = fScaledH - (fScaledH / biggestY) * biggestY;

                if (destination == 0) {
                    destination = biggestY;
                }

                // Calculate the first count
                int dstIndex = destination * visibleW;
                // Starts one row past the bottom visible row; the loop decrements before sampling.
                int O = (fCountTmpH + fScaledH) * yDelta;
                int chunkHeight = destination;

                int dstTranslateY = (fTranslateY + fScaledH) - destination;


                while ((--fScaledH) >= 0) {
                    O -= yDelta;
                    // Row base plus the column in 8.8. The row product is shifted by 8, so the
                    // source must stay under 2^23 pixels for the index to fit an int.
                    int xT = (((O >> 8) * srcWidth) << 8) + source;

                    for (int x = xEnd - 1; x >= fCountTmpW; --x) {
                        if (xT >> 8 >= srcSize) {
                            checkCondition(false, "PFX_ProcessScaling: Source image position it's outside image range!");
                        }
                        dstIndex--;
                        // The mask turns the signed byte into a palette index from 0 to 255.
                        dest[dstIndex] = palette[src[xT >> 8] & 0xFF];
                        xT += xDelta;
                    }

                    if ((--destination) == 0) {
                        // Draw the current buffer
                        drawPixelData(graphics, dest, 0, visibleW,
                                fTranslateX,
                                dstTranslateY,
                                visibleW,
                                chunkHeight, isBillboard);

                        // Only the first chunk can be shorter; every later chunk is exactly
                        // biggestY rows.
                        chunkHeight = biggestY;

                        // Translate the buffer position
                        dstTranslateY -= biggestY;

                        // Reset to the end of a full chunk because the buffer is filled backwards.
                        dstIndex = iTmpWSize;
                        destination = biggestY;
                    }
                }
            } else {
                int sourceInitialX;

                if ((effectFlags & 1) != 0) {
                    // Mirrored sampling starts at the rightmost visible scaled column and walks
                    // left.
                    sourceInitialX = (fScaledW - fCountTmpW - 1) * xDelta;
                    xDelta = -xDelta;
                } else {
                    sourceInitialX = fCountTmpW * xDelta;
                }

                int yEndCount;
                // Check which rendering routine we will use (alpha/transparency/alphablend)
                if (!isPerspective && !isBillboard) {
                    // Replaces the palette alpha with the low 8 bits of alpha, so alpha 300 acts
                    // as 44.
                    int alphaMask = (alpha & 0xFF) << 24;
                    int yStep = fCountTmpH * yDelta;
                    yEndCount = biggestY;
                    int dst = 0;

                    // Loop through all rows
                    for (int currImageY = 0; currImageY < fScaledH; currImageY++, yStep += yDelta) {
                        // Calculates the real line position
                        int yCalc = (yStep >> 8) * srcWidth;

                        // Loop through all visible columns
                        for (int xFrameCount = 0, xPos = sourceInitialX; xFrameCount < visibleW; xFrameCount++, xPos += xDelta, dst++) {
                            dest[dst] = palette[src[(xPos >> 8) + yCalc] & 0xFF] & 0xFFFFFF | alphaMask;
                        }

                        // Check if it's necessary to draw the content
                        if ((--yEndCount) == 0) {
                            drawPixelData(graphics, dest, 0, visibleW, fTranslateX, fTranslateY, visibleW, biggestY, true);

                            // Translate the position
                            fTranslateY += biggestY;

                            dst = 0;
                            yEndCount = biggestY;
                        }
                    }
                } else if (!isPerspective && isBillboard) {
                    int alphaMask = (alpha & 0xFF) << 24;
                    int yStep = fCountTmpH * yDelta;
                    yEndCount = biggestY;
                    int dst = 0;

                    // Loop through all rows
                    for (int currImageY = 0; currImageY < fScaledH; currImageY++, yStep += yDelta) {
                        // Calculates the real line position
                        int yCalc = (yStep >> 8) * srcWidth;

                        // Loop through all visible columns
                        for (int xFrameCount = 0, xPos = sourceInitialX; xFrameCount < visibleW; xFrameCount++, xPos += xDelta) {
                            // Magenta is the transparent color
                            int auxColor = palette[src[(xPos >> 8) + yCalc] & 0xFF] & 0xFFFFFF;
                            // Alpha is stripped before the test, so magenta with any alpha is
                            // transparent. It is written as 0, which keeps dst aligned with the
                            // columns.
                            if (auxColor != 0xFF00FF) {
                                dest[dst] = auxColor | alphaMask;
                                dst++;
                            } else {
                                dest[dst] = 0;
                                dst++;
                            }
                        }

                        // Check if it's necessary to draw the content
                        if ((--yEndCount) == 0) {
                            drawPixelData(graphics, dest, 0, visibleW, fTranslateX, fTranslateY, visibleW, biggestY, true);

                            // Translate the position
                            fTranslateY += biggestY;

                            dst = 0;
                            yEndCount = biggestY;
                        }
                    }
                } else {
                    int yStep = fCountTmpH * yDelta;
                    yEndCount = biggestY;
                    int dst = 0;

                    // Loop through all rows
                    for (int currImageY = 0; currImageY < fScaledH; currImageY++, yStep += yDelta) {
                        // Calculates the real line position
                        int yCalc = (yStep >> 8) * srcWidth;

                        // Loop through all visible columns
                        for (int xFrameCount = 0, xPos = sourceInitialX; xFrameCount < visibleW; xFrameCount++, xPos += xDelta, dst++) {
                            // Apply alpha to the current color
                            int index = (xPos >> 8) + yCalc;
                            // Scales the palette alpha by alpha / 256. For example, 255 * 128 >> 8
                            // = 127. Alpha 256 leaves 255 unchanged.
                            int alphaBits = ((palette[src[index] & 0xFF] >> 24 & 0xFF) * alpha >> 8 & 0xFF) << 24;
                            dest[dst] = palette[src[index] & 0xFF] & 0xFFFFFF | alphaBits;
                        }

                        // Check if it's necessary to draw the content
                        if ((--yEndCount) == 0) {
                            drawPixelData(graphics, dest, 0, visibleW, fTranslateX, fTranslateY, visibleW, biggestY, true);

                            // Translate the position
                            fTranslateY += biggestY;

                            dst = 0;
                            yEndCount = biggestY;
                        }
                    }
                }

                // Check if there is still something to draw
                if (yEndCount != biggestY) {
                    drawPixelData(graphics, dest, 0, visibleW, fTranslateX, fTranslateY, visibleW, biggestY - yEndCount, true);
                }
            }
        }
        return null;
    }

    /**
     * Converts to ARGB with paletteToArgb and hands off to applyShine; the warning is logged on
     * every call.
     */
    private static final int[] shinePalette(Graphics graphics, byte[] src, int[] palette, int[] buffer, int x, int y, int width, int height, int effectFlags, boolean doOnlyBackground) {
        logText("WARNING: SHINE effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");

        int[] auxArray = paletteToArgb(src, palette, buffer);

        return applyShine(graphics, auxArray, buffer, x, y, width, height, effectFlags, doOnlyBackground);
    }

    /**
     * Converts to ARGB with paletteToArgb and hands off to processSprite; the warning is logged on
     * every call.
     */
    static final int[] additivePalette(Graphics graphics, byte[] src, int[] palette, int[] buffer,
                                       int x, int y, int width, int height, int effectFlags,
                                       boolean isAdditive, boolean isMultiplicative, boolean blendAlpha) {
        logText("WARNING: ADDITIVE/MULTIPLICATIVE effects are NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");

        int[] auxArray = paletteToArgb(src, palette, buffer);

        return processSprite(graphics, auxArray, buffer, x, y, width, height, effectFlags, isAdditive, isMultiplicative, blendAlpha);
    }

    /**
     * Converts to ARGB with paletteToArgb and hands off to applyStencil; the warning is logged on
     * every call.
     */
    private static final int[] stencilPalette(Graphics graphics, byte[] src, int[] palette, int[] buffer, int maxColors, int color, boolean doOnlyBackground, boolean accumulate) {
        logText("WARNING: STENCIL effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");

        int[] auxArray = paletteToArgb(src, palette, buffer);

        return applyStencil(graphics, auxArray, buffer, maxColors, color, doOnlyBackground, accumulate);
    }


    /**
     * Which effect runs depends on the static effectFlags, not on transformFlags. transformFlags
     * only controls the geometric transform. Also sets dirty, effectWidth and effectHeight as a
     * side effect.
     */
    static final int[] applyEffects(Graphics graphics, int[] src, int x, int y, int width, int height, int transformFlags, boolean isAdditive, boolean isStencil) {
        dirty = isAdditive;

        effectWidth = width;
        effectHeight = height;

        int[] tmpArray = src;
        // Only the stencil, alpha, shine and grayscale bits (0x1000 | 0x400 | 0x100 | 0x80 =
        // 0x1580) trigger the pre-transform here. Scaling and warping receive transformFlags
        // instead.
        if ((effectFlags & 0x1580) != 0) {
            // Rotated images swap width and height
            if ((transformFlags & 4) != 0) {
                effectWidth = height;
                effectHeight = width;

                width = effectWidth;
                height = effectHeight;
            }

            int[] tmp1 = null;
            tmp1 = GLDrawer.transformInts(tmpArray, width, height, transformFlags, tmp1);
            tmpArray = tmp1;
        }

        int[] buffer = GLDrawer.cloneIntArray(tmpArray, width, height);

        // Only the first matching bit in this chain is handled, in the order 0x800, 0x400, 0x80,
        // 0x100, 0x20, 0x40, 0x1000, 0x2000.
        if ((effectFlags & 0x800) != 0) {
            if (false) {
                boolean doOnlyBackground = resolveBool(isStencil, effectParams[11][0]);
                return scaleArgb(graphics,
                        tmpArray,
                        buffer,
                        x,
                        y,
                        width,
                        height,
                        getModuleSlotA(), getModuleSlotB(),
                        effectParams[11][2],
                        isAdditive,
                        doOnlyBackground, transformFlags);
            }

        } else if ((effectFlags & 0x400) != 0) {
            if (false) {
                boolean doOnlyBackground = resolveBool(isStencil, effectParams[10][0]);
                return applyAlpha(tmpArray,
                        buffer,
                        width * height,
                        effectParams[10][1],
                        isAdditive,
                        doOnlyBackground);
            }
        } else if ((effectFlags & 0x80) != 0) {
            if (false) {
                boolean doOnlyBackground = resolveBool(isStencil, effectParams[7][0]);
                return applyGrayscale(tmpArray,
                        buffer,
                        width * height,
                        effectParams[7][2],
                        effectParams[7][1],
                        isAdditive,
                        doOnlyBackground);
            }
        } else if ((effectFlags & 0x100) != 0) {
            if (false) {
                boolean doOnlyBackground = resolveBool(isStencil, effectParams[8][0]);
                return applyShine(graphics,
                        tmpArray,
                        buffer,
                        x,
                        y,
                        width,
                        height,
                        transformFlags,
                        doOnlyBackground);
            }
        } else if ((effectFlags & 0x20) != 0) // ADDITIVE color
        {
            if (false) {
                return processSprite(graphics,
                        tmpArray,
                        buffer,
                        x,
                        y,
                        width,
                        height,
                        transformFlags,
                        (effectFlags & 0x20) != 0,
                        (effectFlags & 0x40) != 0,
                        true);
            }
        } else if ((effectFlags & 0x40) != 0)  // MULTIPLICATIVE color
        {
            if (false) {
                return processSprite(graphics, tmpArray,
                        buffer,
                        x,
                        y,
                        width,
                        height,
                        transformFlags,
                        (effectFlags & 0x20) != 0,
                        (effectFlags & 0x40) != 0,
                        true);
            }
        } else if ((effectFlags & 0x1000) != 0) {
            if (false) {
                return applyStencil(graphics,
                        tmpArray,
                        buffer,
                        width * height,
                        effectParams[12][0],
                        isAdditive, isStencil);
            }
        } else if ((effectFlags & 0x2000) != 0 && false) {
            // Check which perspective method will be used
            if (effectParams[13][0] == 1) {
                logText("PFX_ProcessXPerspective not implemented yet!");
            } else if (effectParams[13][0] == 2) {
                return warpArgb(graphics, tmpArray, buffer, x, y, width, height,
                        effectParams[13][1],
                        effectParams[13][2],
                        effectParams[13][4],
                        effectParams[13][6],
                        transformFlags);
            } else {
                logText("PFX_ProcessSpriteEffects Perspective transformation used but type not set!");
            }
        }

        return null;
    }

    /**
     * Draws src into a quad with a vertical left edge at leftX (from leftTop to leftBottom) and a
     * vertical right edge at rightX (from rightTop to rightBottom). Each column's top and bottom
     * are interpolated linearly between the two edges.
     */
    static final int[] warpArgb(Graphics graphics, int[] src, int[] dest, int x, int y, int width, int height, int rightX, int rightTop, int rightBottom, int leftBottom, int effectFlags) {
        int startX = 0;
        int clipTop = 0;
        int limitX = GLDrawer.screenWidth;
        int screenH = GLDrawer.screenHeight;
        int texWidth = height;
        int leftX = y;
        int texHeight;
        int leftTop;

        if (false) {
            leftTop = screenH - x - width;
            texHeight = width;
        } else {
            texHeight = height;
            texWidth = width;
            leftTop = y;
            leftX = x;
        }

        // Check if the destination image will be created
        if (rightX > leftX && leftBottom >= leftTop && rightBottom >= rightTop && (rightX > 0 && leftX < limitX)) {
            int columns = rightX - leftX;
            int texEnd = texWidth << 8;
            // Texels per screen column in 8.8. For example, 64 texels over 128 columns gives 16384
            // / 128 = 128, half a texel per column.
            int texStep = texEnd / columns;
            int texPos;

            // Mirrored images are read from the right edge
            if ((effectFlags & 1) != 0) {
                texPos = texEnd - angleBias;
                texStep = -texStep;
            } else {
                texPos = 0;
            }

            // Per-column steps of the top and bottom edges (8.8 fixed point)
            int topStep = (rightTop - leftTop << 8) / columns;
            int bottomStep = (rightBottom - leftBottom << 8) / columns;
            int clipStep = 0;
            if (rightTop != leftTop) {
                // Columns per row of top-edge change in 8.8, used to turn rows below the screen
                // into columns to skip. For example, 40 columns over 20 rows gives 512. It stays 0
                // for a horizontal top edge, which avoids dividing by zero.
                clipStep = (columns << 8) / Math.abs(rightTop - leftTop);
            }
            int topFixed = leftTop << 8;
            int bottomFixed = leftBottom << 8;

            // Clip the left side
            if (leftX < 0) {
                // Advances texture and edges past the columns left of the screen so the first
                // drawn column matches x = 0.
                int skipped = 0 - leftX;
                columns -= skipped;
                texPos = texStep * skipped + texPos;
                // If the texture is exhausted before the screen starts, nothing is drawn.
                if (texPos < 0 || texPos >= texEnd) {
                    return null;
                }
                bottomFixed = skipped * bottomStep + bottomFixed;
                leftTop = roundDiv256(topStep * skipped + topFixed);
                leftBottom = roundDiv256(bottomFixed);
            } else {
                startX = leftX;
            }

            int texColumn = roundDiv256(texPos);
            if (texColumn >= 0 && texColumn < texWidth && columns > 0) {
                // Clip the right side
                if (rightX > limitX) {
                    int skipped = rightX - limitX;
                    columns -= skipped;
                    // Moves the right edge back to the screen border along the same slopes.
                    rightTop = roundDiv256((rightTop << 8) - topStep * skipped);
                    rightBottom = roundDiv256((rightBottom << 8) - skipped * bottomStep);
                } else {
                    // From here limitX is the exclusive end column of the drawn span.
                    limitX = rightX;
                }

                // Skip the columns whose left top edge is below the screen
                if (leftTop >= screenH) {
                    // Converts the rows by which the left top lies below the screen into columns
                    // skipped. The top edge is then pinned to the last screen row.
                    int skipped = roundDiv256((leftTop - screenH + 1) * clipStep);
                    columns -= skipped;
                    startX += skipped;
                    texPos += texStep * skipped;
                    if (texPos < 0 || texPos >= texEnd) {
                        return null;
                    }
                    leftBottom = roundDiv256(bottomFixed + bottomStep * skipped);
                    leftTop = screenH - 1;
                }

                // Skip the columns whose right top edge is below the screen
                if (rightTop >= screenH) {
                    int skipped = roundDiv256((rightTop - screenH + 1) * clipStep);
                    columns -= skipped;
                    limitX = startX + columns;
                    rightBottom = roundDiv256((rightBottom << 8) - skipped * bottomStep);
                    rightTop = screenH - 1;
                }

                if (columns > 0) {
                    int min = Math.min(leftTop, rightTop);
                    int top = min < 0 ? 0 : min;
                    int max = Math.max(rightBottom, leftBottom);
                    int spanHeight = (max > screenH ? screenH : max) - top;
                    if (spanHeight > 0) {
                        // Draw the image in vertical strips that fit in the work buffer
                        int stripWidth = dest.length / spanHeight;
                        int stripCount = (limitX - startX) / stripWidth;
                        int prevTop = leftTop;
                        int strip = 0;
                        int prevBottom = leftBottom;
                        while (strip < stripCount) {
                            // Edge positions at the strip's right end in whole pixels. The product
                            // (rightTop - leftTop) * stripWidth * (strip + 1) must fit an int.
                            int nextTop = leftTop + (rightTop - leftTop) * stripWidth * (strip + 1) / columns;
                            int nextBottom = leftBottom + (rightBottom - leftBottom) * stripWidth * (strip + 1) / columns;
                            // Both edges are straight, so a strip's extreme top and bottom are at
                            // its two ends; min and max of those bound the strip.
                            int stripTop = Math.min(prevTop, nextTop);
                            int stripBottom = Math.max(nextBottom, prevBottom);
                            if (stripTop < 0) {
                                stripTop = 0;
                            }
                            if (stripBottom > screenH) {
                                stripBottom = screenH;
                            }
                            int stripHeight = stripBottom - stripTop;
                            // warpRows returns the texture position reached, which carries into
                            // the next strip.
                            texPos = warpRows(dest, src, stripWidth, stripHeight, texWidth, texHeight, texPos,
                                    startX + stripWidth * strip, startX + (strip + 1) * stripWidth, stripTop, stripBottom,
                                    prevTop << 8, prevBottom << 8, texStep, topStep, bottomStep);
                            if (false) {
                                drawPixelData(graphics, dest, 0, stripHeight, screenH - stripTop - stripWidth,
                                        startX + stripWidth * strip, stripHeight, stripWidth, true);
                            } else {
                                drawPixelData(graphics, dest, 0, stripWidth, startX + stripWidth * strip, stripTop,
                                        stripWidth, stripHeight, true);
                            }
                            strip++;
                            prevTop = nextTop;
                            prevBottom = nextBottom;
                        }

                        // Draw the remaining columns
                        int rest = columns - stripWidth * stripCount;
                        if (rest > 0) {
                            int stripTop = Math.min(prevTop, rightTop);
                            int stripBottom = Math.max(rightBottom, prevBottom);
                            // clipTop stays 0 when the strip starts above the screen.
                            if (stripTop >= 0) {
                                clipTop = stripTop;
                            }
                            if (stripBottom > screenH) {
                                stripBottom = screenH;
                            }
                            int stripHeight = stripBottom - clipTop;
                            // The returned texture position is not needed after the last strip.
                            warpRows(dest, src, rest, stripHeight, texWidth, texHeight, texPos,
                                    startX + stripWidth * stripCount, limitX, clipTop, stripBottom,
                                    prevTop << 8, prevBottom << 8, texStep, topStep, bottomStep);
                            if (false) {
                                drawPixelData(graphics, dest, 0, stripHeight, screenH - clipTop - stripHeight,
                                        startX + stripWidth * stripCount, stripHeight, rest, true);
                            } else {
                                drawPixelData(graphics, dest, 0, rest, startX + stripWidth * stripCount, clipTop,
                                        rest, stripHeight, true);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same scaling, clipping and chunked drawing as scaleIndexedPalette, but src already holds
     * ARGB ints, so no palette lookup is done.
     */
    private static final int[] scaleArgb(Graphics graphics, int[] src, int[] dest, int fTranslateX, int fTranslateY, int srcWidth, int srcHeight, int scaleX, int scaleY, int alpha, boolean isBillboard, boolean isPerspective, int effectFlags) {
        int fScaledW, fScaledH;
        int fCountTmpW, fCountTmpH;
        int limitWidth, limitHeight;
        int visibleW, xEnd;

        // src must not be null
        if (src == null) {
            checkCondition(false, "PFX_ProcessScaling: src cannot be null!");
        }

        int srcSize = src.length;

        // Sizes and scales must not be negative
        if (srcWidth < 0) {
            checkCondition(false, "PFX_ProcessScaling: The module source width is negative!");
        }
        if (srcHeight < 0) {
            checkCondition(false, "PFX_ProcessScaling: The module source height is negative!");
        }
        if (scaleX < 0) {
            checkCondition(false, "PFX_ProcessScaling: The scale X is negative!");
        }
        if (scaleY < 0) {
            checkCondition(false, "PFX_ProcessScaling: The scale Y is negative!");
        }

        // Check which modifications of the original image will apply (e.g. MIRROR/ROTATE)
        int transform = effectFlags & ~1;
        if (transform != 0) {
            // Rotated images swap width and height
            if ((transform & 4) != 0) {
                effectWidth = srcHeight;
                effectHeight = srcWidth;

                srcWidth = effectWidth;
                srcHeight = effectHeight;
            }

            // With any non-mirror bit set, the image is transformed first and dest is replaced by
            // the buffer from cloneIntArray.
            int[] tmp = GLDrawer.transformInts(src, srcWidth, srcHeight, transform, null);
            src = tmp;
            dest = GLDrawer.cloneIntArray(tmp, srcWidth, srcHeight);
        }

        // Get the scaled image width and height (rounded up)
        fScaledW = ((srcWidth * scaleX) / 100) + ((((srcWidth * scaleX) % 100) != 0 ? 1 : 0));
        fScaledH = ((srcHeight * scaleY) / 100) + ((((srcHeight * scaleY) % 100) != 0 ? 1 : 0));

        // Check if the scaled size is bigger than zero
        if ((fScaledW > 0) && (fScaledH > 0)) {
            // Calculate the delta values of X and Y (8.8 fixed point)
            int xDelta = (srcWidth << 8) / fScaledW;
            int yDelta = (srcHeight << 8) / fScaledH;

            if (false) {
                limitWidth = GLDrawer.screenHeight;
                limitHeight = GLDrawer.screenWidth;
            } else {
                limitWidth = GLDrawer.screenWidth;
                limitHeight = GLDrawer.screenHeight;
            }

            // Clip the left side
            if (fTranslateX < 0) {
                visibleW = fScaledW + fTranslateX;
                if (visibleW <= 0) {
                    return null;
                }
                fCountTmpW = -fTranslateX;
                fTranslateX = 0;
            } else {
                visibleW = fScaledW;
                fCountTmpW = 0;
            }

            // Clip the top side
            if (fTranslateY < 0) {
                fScaledH += fTranslateY;
                if (fScaledH <= 0) {
                    return null;
                }
                fCountTmpH = -fTranslateY;
                fTranslateY = 0;
            } else {
                fCountTmpH = 0;
            }

            // Clip the right side
            if ((fTranslateX + visibleW) > limitWidth) {
                visibleW = limitWidth - fTranslateX;
                if (visibleW <= 0) {
                    return null;
                }
                xEnd = fCountTmpW + visibleW;
            } else {
                xEnd = fScaledW;
            }

            // Clip the bottom side
            if ((fTranslateY + fScaledH) > limitHeight) {
                fScaledH = limitHeight - fTranslateY;
                if (fScaledH <= 0) {
                    return null;
                }
            }

            // Number of rows that fit in the work buffer
            int biggestY = dest.length / visibleW;

            if (biggestY <= 0) {
                logText("PFX_ProcessScaling Warning: Scale size is too big for the current buffer size: " + dest.length + " / " + visibleW + ". Effect is not performed");
            }
            // Without alpha the rows are filled bottom-up and drawn in chunks
            else if (alpha < 0) {
                int iTmpWSize = biggestY * visibleW;
                int source;
                if ((effectFlags & 1) != 0) {
                    source = (fScaledW - xEnd) * xDelta;
                } else {
                    source = (xEnd - 1) * xDelta;
                    xDelta = -xDelta;
                }

                int destination = fScaledH - (fScaledH / biggestY) * biggestY;
                if (destination == 0) {
                    destination = biggestY;
                }

                int dstIndex = destination * visibleW;
                int O = (fCountTmpH + fScaledH) * yDelta;
                int chunkHeight = destination;
                int dstTranslateY = (fTranslateY + fScaledH) - destination;

                while ((--fScaledH) >= 0) {
                    O -= yDelta;
                    int xT = (((O >> 8) * srcWidth) << 8) + source;

                    for (int x = xEnd - 1; x >= fCountTmpW; --x) {
                        if (xT >> 8 >= srcSize) {
                            checkCondition(false, "PFX_ProcessScaling: Source image position it's outside image range!");
                        }
                        dstIndex--;
                        // Copies the ARGB pixel as is, alpha included, since this path applies no
                        // alpha.
                        dest[dstIndex] = src[xT >> 8];
                        xT += xDelta;
                    }

                    if ((--destination) == 0) {
                        drawPixelData(graphics, dest, 0, visibleW, fTranslateX, dstTranslateY, visibleW, chunkHeight, isBillboard);
                        chunkHeight = biggestY;
                        dstTranslateY -= biggestY;
                        dstIndex = iTmpWSize;
                        destination = biggestY;
                    }
                }
            } else {
                int sourceInitialX;

                if ((effectFlags & 1) != 0) {
                    sourceInitialX = (fScaledW - fCountTmpW - 1) * xDelta;
                    xDelta = -xDelta;
                } else {
                    sourceInitialX = fCountTmpW * xDelta;
                }

                int yEndCount;
                // Check which rendering routine we will use (alpha/transparency/alphablend)
                if (!isPerspective && !isBillboard) {
                    int alphaMask = (alpha & 0xFF) << 24;
                    int yStep = fCountTmpH * yDelta;
                    yEndCount = biggestY;
                    int dst = 0;

                    for (int currImageY = 0; currImageY < fScaledH; currImageY++, yStep += yDelta) {
                        int yCalc = (yStep >> 8) * srcWidth;

                        for (int xFrameCount = 0, xPos = sourceInitialX; xFrameCount < visibleW; xFrameCount++, xPos += xDelta, dst++) {
                            dest[dst] = src[(xPos >> 8) + yCalc] & 0xFFFFFF | alphaMask;
                        }

                        if ((--yEndCount) == 0) {
                            drawPixelData(graphics, dest, 0, visibleW, fTranslateX, fTranslateY, visibleW, biggestY, true);
                            fTranslateY += biggestY;
                            dst = 0;
                            yEndCount = biggestY;
                        }
                    }
                } else if (!isPerspective && isBillboard) {
                    int alphaMask = (alpha & 0xFF) << 24;
                    int yStep = fCountTmpH * yDelta;
                    yEndCount = biggestY;
                    int dst = 0;

                    for (int currImageY = 0; currImageY < fScaledH; currImageY++, yStep += yDelta) {
                        int yCalc = (yStep >> 8) * srcWidth;

                        for (int xFrameCount = 0, xPos = sourceInitialX; xFrameCount < visibleW; xFrameCount++, xPos += xDelta) {
                            // Magenta is the transparent color
                            int auxColor = src[(xPos >> 8) + yCalc] & 0xFFFFFF;
                            if (auxColor != 0xFF00FF) {
                                dest[dst] = auxColor | alphaMask;
                                dst++;
                            } else {
                                dest[dst] = 0;
                                dst++;
                            }
                        }

                        if ((--yEndCount) == 0) {
                            drawPixelData(graphics, dest, 0, visibleW, fTranslateX, fTranslateY, visibleW, biggestY, true);
                            fTranslateY += biggestY;
                            dst = 0;
                            yEndCount = biggestY;
                        }
                    }
                } else {
                    int yStep = fCountTmpH * yDelta;
                    yEndCount = biggestY;
                    int dst = 0;

                    for (int currImageY = 0; currImageY < fScaledH; currImageY++, yStep += yDelta) {
                        int yCalc = (yStep >> 8) * srcWidth;

                        for (int xFrameCount = 0, xPos = sourceInitialX; xFrameCount < visibleW; xFrameCount++, xPos += xDelta, dst++) {
                            // Apply alpha to the current color
                            int index = (xPos >> 8) + yCalc;
                            // Scales the source pixel's own alpha by alpha / 256. For example, 200
                            // * 128 >> 8 = 100.
                            int alphaBits = ((src[index] >> 24 & 0xFF) * alpha >> 8 & 0xFF) << 24;
                            dest[dst] = src[index] & 0xFFFFFF | alphaBits;
                        }

                        if ((--yEndCount) == 0) {
                            drawPixelData(graphics, dest, 0, visibleW, fTranslateX, fTranslateY, visibleW, biggestY, true);
                            fTranslateY += biggestY;
                            dst = 0;
                            yEndCount = biggestY;
                        }
                    }
                }

                // Check if there is still something to draw
                if (yEndCount != biggestY) {
                    drawPixelData(graphics, dest, 0, visibleW, fTranslateX, fTranslateY, visibleW, biggestY - yEndCount, true);
                }
            }
        }
        return null;
    }
}
