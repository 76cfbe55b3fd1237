package com.solsatra.android.ANMP.GloftDIT2_scr800;

public abstract class Debug extends GameView2 implements Runnable {
    /**
     * Set from antiClipping on every processSpriteEffects call; the effect methods it calls can
     * read it from here rather than from a parameter.
     */
    static boolean alphaBlend;

    /**
     * Source width after any 90/270 rotation swap. processSpriteEffects sets it on every call;
     * processScaling sets it only when rotating.
     */
    static int effectWidth;

    static int effectHeight;

    /**
     * Measured in 1/256 texel. It is subtracted from the fixed-point texture width where a flipped
     * span starts.
     */
    static int flipTexelOffset;

    static int activeFlags;

    /**
     * processSpriteEffects reads one row per effect, rows 5 to 15. In several rows, column 0 picks
     * the alpha mode: 1 gives false, 2 gives true, anything else falls back to legacyMode.
     */
    static int[][] effectParams;

    // Draws a palette-indexed image onto a quad with vertical left and right edges (perspective along Y),
    // clipped to the screen and rendered in vertical bands that fit into the buffer.
    static final int[] drawClippedScaled(Canvas2 graphics, byte[] src, int[] palette, int[] buffer, int xPos, int yPos,
            int width, int height, int rightX, int rightTopY, int rightBottomY, int leftBottomY, int flipFlags) {
        // Returns null on every path; the result reaches the screen only through drawPixelRow.
        // startX stays 0 when the left edge is clipped off screen.
        int startX = 0;
        int rightLimit = Sprite.referenceWidth;
        int clipHeight = Sprite.mirrorAxis;
        int srcWidth;
        int srcHeight;
        int leftX;
        int leftTopY;
        if (0 != 0) {
            leftTopY = clipHeight - xPos - width;
            srcHeight = width;
            srcWidth = height;
            leftX = yPos;
        } else {
            srcHeight = height;
            srcWidth = width;
            leftTopY = yPos;
            leftX = xPos;
        }
        // rightX > leftX keeps spanWidth positive, so the divisions below cannot hit zero. The
        // quad must also overlap the screen horizontally. Zero-height edges are accepted.
        if (rightX > leftX && leftBottomY >= leftTopY && rightBottomY >= rightTopY && (rightX > 0 && leftX < rightLimit)) {
            int spanWidth = rightX - leftX;

            // texture position and increments (scaled by 256)
            int srcWidthFixed = srcWidth << 8;
            // 8.8 texels per screen column. Example: a 64-texel image over 128 columns gives 16384
            // / 128 = 128, half a texel per column.
            int texStep = srcWidthFixed / spanWidth;
            int texPos;
            if ((flipFlags & 1) != 0) {
                texPos = srcWidthFixed - flipTexelOffset;
                texStep = -texStep;
            } else {
                texPos = 0;
            }
            // The subtraction happens before the shift, because additive operators bind tighter
            // than shifts. Example: a top edge going from 10 to 20 over 40 columns gives 2560 / 40
            // = 64, a quarter row per column.
            int topStep = (rightTopY - leftTopY << 8) / spanWidth;
            int bottomStep = (rightBottomY - leftBottomY << 8) / spanWidth;
            int topSlopeInverse = 0;
            if (rightTopY != leftTopY) {
                // Columns per row of the top edge, in 8.8. It stays 0 for a flat top, which makes
                // the below-screen skips further down round to 0 columns.
                topSlopeInverse = (spanWidth << 8) / Math.abs(rightTopY - leftTopY);
            }
            int topFixed = leftTopY << 8;
            int bottomFixed = leftBottomY << 8;

            // Handle left side clipping
            if (leftX < 0) {
                int clipAmount = 0 - leftX;
                spanWidth -= clipAmount;
                // Every per-column quantity is advanced by the columns cut off the left, so the
                // visible part keeps the texture and edges it would have had.
                texPos = texStep * clipAmount + texPos;

                // Safety check for pixel index out of bounds
                if (texPos < 0 || texPos >= srcWidthFixed) {
                    return null;
                }
                bottomFixed = clipAmount * bottomStep + bottomFixed;
                // Rebuilt from topFixed, which has no clip applied yet. Adding 128 before the
                // shift rounds to the nearest row for non-negative values.
                leftTopY = topStep * clipAmount + topFixed + 128 >> 8;
                leftBottomY = bottomFixed + 128 >> 8;
            } else {
                startX = leftX;
            }

            // Rounded texture column of the first pixel
            int startPixelX = texPos + 128 >> 8;
            // The rounded first column must land inside the texture, or nothing is drawn.
            if (startPixelX >= 0 && startPixelX < srcWidth && spanWidth > 0) {

                // Handle right side clipping
                if (rightX > rightLimit) {
                    int clipAmount = rightX - rightLimit;
                    spanWidth -= clipAmount;
                    // The right edge endpoints are pulled back along their slopes. From here on,
                    // rightLimit is always the exclusive end column: either the screen width or
                    // rightX.
                    rightTopY = (rightTopY << 8) - topStep * clipAmount + 128 >> 8;
                    rightBottomY = (rightBottomY << 8) - clipAmount * bottomStep + 128 >> 8;
                } else {
                    rightLimit = rightX;
                }

                // Left top corner below the screen
                if (leftTopY >= clipHeight) {
                    // Converts the rows below the screen into columns to skip. Example: leftTopY
                    // two rows past clipHeight with topSlopeInverse 512 (two columns per row)
                    // gives (3 * 512 + 128) >> 8 = 6 columns.
                    int skipped = (leftTopY - clipHeight + 1) * topSlopeInverse + 128 >> 8;
                    spanWidth -= skipped;
                    startX += skipped;
                    texPos += texStep * skipped;
                    if (texPos < 0 || texPos >= srcWidthFixed) {
                        return null;
                    }
                    leftTopY = clipHeight - 1;
                    // Computed from bottomFixed, which already includes any left clip.
                    leftBottomY = bottomFixed + bottomStep * skipped + 128 >> 8;
                }

                // Right top corner below the screen
                if (rightTopY >= clipHeight) {
                    int skipped = (rightTopY - clipHeight + 1) * topSlopeInverse + 128 >> 8;
                    spanWidth -= skipped;
                    rightBottomY = (rightBottomY << 8) - skipped * bottomStep + 128 >> 8;
                    rightTopY = clipHeight - 1;
                    // The end column is recomputed because the span was shortened from the right.
                    rightLimit = startX + spanWidth;
                }

                if (spanWidth > 0) {
                    int minY = Math.min(leftTopY, rightTopY);
                    int maxY = Math.max(rightBottomY, leftBottomY);
                    // The tallest extent of the quad, cut at the screen bottom. It only decides
                    // how many columns fit into the buffer.
                    int bandHeight = (maxY > clipHeight ? clipHeight : maxY) - minY;
                    if (bandHeight > 0) {
                        // buffer must hold at least bandHeight ints. If it holds fewer, bandWidth
                        // becomes 0 and the next line throws ArithmeticException. Example: 4096
                        // ints at 100 rows gives bands 40 columns wide.
                        int bandWidth = buffer.length / bandHeight;
                        int totalBands = (rightLimit - startX) / bandWidth;
                        int prevTopY = leftTopY;
                        int band = 0;
                        int prevBottomY = leftBottomY;
                        while (band < totalBands) {
                            // Edge heights at the band's right boundary, interpolated in whole
                            // pixels over the full span rather than stepped in fixed point.
                            int nextTopY = leftTopY + (rightTopY - leftTopY) * bandWidth * (band + 1) / spanWidth;
                            int nextBottomY = leftBottomY + (rightBottomY - leftBottomY) * bandWidth * (band + 1) / spanWidth;
                            // The edges are straight, so min and max of the band's end heights
                            // bound every column of the band.
                            int bandTop = Math.min(prevTopY, nextTopY);
                            int bandBottom = Math.max(nextBottomY, prevBottomY);
                            if (bandBottom > clipHeight) {
                                bandBottom = clipHeight;
                            }
                            int bandRows = bandBottom - bandTop;
                            // texPos must be reassigned because the returned position is where the
                            // next band starts sampling.
                            texPos = drawTexturedSpanIndexed(buffer, src, palette, bandWidth, bandRows, srcWidth,
                                    srcHeight, texPos, startX + bandWidth * band, startX + (band + 1) * bandWidth,
                                    bandTop, bandBottom, prevTopY << 8, prevBottomY << 8, texStep, topStep, bottomStep);
                            if (0 != 0) {
                                drawPixelRow(graphics, buffer, 0, bandRows, clipHeight - bandTop - bandWidth,
                                        startX + bandWidth * band, bandRows, bandWidth, true);
                            } else {
                                drawPixelRow(graphics, buffer, 0, bandWidth, startX + bandWidth * band, bandTop,
                                        bandWidth, bandRows, true);
                            }
                            band++;
                            prevTopY = nextTopY;
                            prevBottomY = nextBottomY;
                        }
                        // The leftover columns, fewer than bandWidth, go into one last band that
                        // ends at rightLimit.
                        int remainingSpan = spanWidth - bandWidth * totalBands;
                        if (remainingSpan > 0) {
                            // The final band ends at the clipped right corners instead of an
                            // interpolated boundary.
                            int finalTop = Math.min(prevTopY, rightTopY);
                            int finalBottom = Math.max(rightBottomY, prevBottomY);
                            if (finalBottom > clipHeight) {
                                finalBottom = clipHeight;
                            }
                            int finalRows = finalBottom - finalTop;
                            drawTexturedSpanIndexed(buffer, src, palette, remainingSpan, finalRows, srcWidth, srcHeight,
                                    texPos, startX + bandWidth * totalBands, rightLimit, finalTop, finalBottom,
                                    prevTopY << 8, prevBottomY << 8, texStep, topStep, bottomStep);
                            if (0 != 0) {
                                drawPixelRow(graphics, buffer, 0, finalRows, clipHeight - finalTop - finalRows,
                                        startX + bandWidth * totalBands, finalRows, remainingSpan, true);
                            } else {
                                drawPixelRow(graphics, buffer, 0, remainingSpan, startX + bandWidth * totalBands,
                                        finalTop, remainingSpan, finalRows, true);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    static final int[] applyAdditiveEffect(Canvas2 canvas, byte[] src, int[] palette, int[] buffer, int x, int y,
            int width, int height, int flipFlags, int effectFlags, int effectValue, int effectValue2,
            boolean processAlpha) {
        // Convert pixel data to ARGB and apply operation
        // NOTE: this method does not do palette index caching so it is performed at ARGB level (slower)
        logError("WARNING: ADDITIVE/MULTIPLICATIVE/OVERLAY effects are NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
        return applyArgbEffect(canvas, paletteToArgb(src, palette, buffer), buffer, x, y, width, height, flipFlags,
                effectFlags, effectValue, effectValue2, processAlpha);
    }

    // Scales a palette-indexed image by percentages and draws it in blocks of rows that fit into the buffer.
    // A negative alpha keeps the palette's alpha; otherwise the alpha is applied to every pixel.
    private static final int[] processScaling(Canvas2 canvas, byte[] src, int[] palette, int[] buffer, int x, int y,
            int width, int height, int scaleX, int scaleY, int alpha, boolean output32BitPalette, boolean ignorAlpha,
            int transformationFlags) {
        // These checks only report. Nothing in this method stops after them.
        if (src == null) {
            reportError(false, "PFX_ProcessScaling: src cannot be null!");
        }
        int imageLength = src.length;
        if (width < 0) {
            reportError(false, "PFX_ProcessScaling: The module source width is negative!");
        }
        if (height < 0) {
            reportError(false, "PFX_ProcessScaling: The module source height is negative!");
        }
        if (scaleX < 0) {
            reportError(false, "PFX_ProcessScaling: The scale X is negative!");
        }
        if (scaleY < 0) {
            reportError(false, "PFX_ProcessScaling: The scale Y is negative!");
        }

        // Without rotation the horizontal flip is done while scaling
        int flagsWithoutFlipX = transformationFlags & ~1;
        int scaleFlags;
        if ((transformationFlags & 4) != 0) {
            scaleFlags = 0;
        } else {
            scaleFlags = transformationFlags;
            transformationFlags = flagsWithoutFlipX;
        }

        int[] rowBuffer;
        byte[] pixels;
        // With no remaining transform, the caller's src and buffer are used directly and nothing
        // is copied.
        if (transformationFlags != 0) {
            if ((transformationFlags & 4) != 0) {
                // Swap source dimensions for 90/270 rotation
                effectWidth = height;
                effectHeight = width;
                width = effectWidth;
                height = effectHeight;
            }
            pixels = Sprite.transformIndexed(src, width, height, transformationFlags, (byte[]) null);
            rowBuffer = Sprite.cloneInts(null, width, height);
        } else {
            rowBuffer = buffer;
            pixels = src;
        }

        // Rounds up the scaled size. Example: 33 pixels at 50% gives 16 plus 1 = 17. Any exact
        // result gets no extra pixel.
        int scaledWidth = width * scaleX / 100 + (scaleX * width % 100 != 0 ? 1 : 0);
        int scaledHeight = height * scaleY / 100 + (scaleY * height % 100 != 0 ? 1 : 0);

        if (scaledWidth > 0 && scaledHeight > 0) {
            // 8.8 source pixels per output pixel. Example: 33 scaled to 17 gives 8448 / 17 = 496,
            // about 1.94.
            int stepX = (width << 8) / scaledWidth;
            int stepY = (height << 8) / scaledHeight;

            int clipWidth;
            int clipHeight;
            if (0 != 0) {
                clipWidth = Sprite.mirrorAxis;
                clipHeight = Sprite.referenceWidth;
            } else {
                clipWidth = Sprite.referenceWidth;
                clipHeight = Sprite.mirrorAxis;
            }

            int startCol;
            int visibleWidth;
            // startCol and startRow are offsets into the scaled image. x and y are clamped to 0,
            // and from here scaledHeight counts only visible rows.
            if (x < 0) {
                visibleWidth = scaledWidth + x;
                if (visibleWidth <= 0) {
                    return null;
                }
                startCol = -x;
                x = 0;
            } else {
                visibleWidth = scaledWidth;
                startCol = 0;
            }
            int startRow;
            if (y < 0) {
                scaledHeight += y;
                if (scaledHeight <= 0) {
                    return null;
                }
                startRow = -y;
                y = 0;
            } else {
                startRow = 0;
            }
            int endCol;
            if (x + visibleWidth > clipWidth) {
                visibleWidth = clipWidth - x;
                if (visibleWidth <= 0) {
                    return null;
                }
                // endCol is the exclusive end column in scaled coordinates, so visibleWidth =
                // endCol - startCol in every case.
                endCol = startCol + visibleWidth;
            } else {
                endCol = scaledWidth;
            }
            if (y + scaledHeight > clipHeight) {
                scaledHeight = clipHeight - y;
                if (scaledHeight <= 0) {
                    return null;
                }
            }

            // How many rows fit into the row buffer at once. Example: 2048 ints at 100 columns
            // gives 20 rows.
            int rowsPerFlush = rowBuffer.length / visibleWidth;
            if (rowsPerFlush <= 0) {
                // Requested scaled size is too big for the active buffer
                logError("PFX_ProcessScaling Warning: Scale size is too big for the current buffer size: " + rowBuffer.length + " / " + visibleWidth + ". Effect is not performed");

            } else if (alpha < 0) {
                // Filled from the last pixel backwards, keeping the palette alpha
                int fullSize = rowsPerFlush * visibleWidth;
                // Pixels are written backwards, so the direction rule is the reverse of the
                // forward branch. Without a flip the source is read from column endCol - 1
                // downward. With a flip it is read upward from the mirrored column scaledWidth -
                // endCol.
                int srcXStart;
                if ((scaleFlags & 1) != 0) {
                    srcXStart = (scaledWidth - endCol) * stepX;
                } else {
                    srcXStart = (endCol - 1) * stepX;
                    stepX = -stepX;
                }
                // The remainder block is the bottom one and is drawn first, so every later block
                // is full. Example: 45 rows at 20 per block draws 5 rows at y + 40, then 20 at y +
                // 20, then 20 at y.
                int rowsInBlock = scaledHeight - scaledHeight / rowsPerFlush * rowsPerFlush;
                if (rowsInBlock == 0) {
                    rowsInBlock = rowsPerFlush;
                }
                // Starts at the end of the first block, so filling it backwards finishes exactly
                // at index 0.
                int writePos = rowsInBlock * visibleWidth;
                // Starts one row past the last visible row, because it is decremented before each
                // use.
                int srcYFixed = (startRow + scaledHeight) * stepY;
                int blockRows = rowsInBlock;
                int blockY = y + scaledHeight - rowsInBlock;
                while (--scaledHeight >= 0) {
                    srcYFixed -= stepY;
                    // An 8.8 index into the whole pixels array: row start times 256 plus the x
                    // offset.
                    int srcPos = ((srcYFixed >> 8) * width << 8) + srcXStart;
                    int col = endCol;
                    while (true) {
                        col--;
                        if (col < startCol) {
                            break;
                        }
                        if (srcPos >> 8 >= imageLength) {
                            reportError(false, "PFX_ProcessScaling: Source image position it's outside image range!");
                        }
                        writePos--;
                        rowBuffer[writePos] = palette[pixels[srcPos >> 8] & 0xff];
                        srcPos += stepX;
                    }
                    if (--rowsInBlock == 0) {
                        // This branch passes output32BitPalette through. The forward branches
                        // always pass true.
                        drawPixelRow(canvas, rowBuffer, 0, visibleWidth, x, blockY, visibleWidth, blockRows, output32BitPalette);
                        blockRows = rowsPerFlush;
                        blockY -= rowsPerFlush;
                        writePos = fullSize;
                        rowsInBlock = rowsPerFlush;
                    }
                }
            } else {
                int srcXStart;
                if ((scaleFlags & 1) != 0) {
                    // When flipped, sampling starts at the mirror of startCol and steps backward.
                    srcXStart = (scaledWidth - startCol - 1) * stepX;
                    stepX = -stepX;
                } else {
                    srcXStart = startCol * stepX;
                }

                int rowsLeft;
                if (!ignorAlpha && !output32BitPalette) {
                    // Replace the alpha of every pixel
                    int alphaBits = (alpha & 0xff) << 24;
                    int row = 0;
                    int srcYFixed = startRow * stepY;
                    rowsLeft = rowsPerFlush;
                    int writePos = 0;
                    while (row < scaledHeight) {
                        int rowOffset = (srcYFixed >> 8) * width;
                        int col = 0;
                        int srcXFixed = srcXStart;
                        while (col < visibleWidth) {
                            rowBuffer[writePos] = palette[pixels[(srcXFixed >> 8) + rowOffset] & 0xff] & 0xffffff | alphaBits;
                            col++;
                            srcXFixed += stepX;
                            writePos++;
                        }
                        if (--rowsLeft == 0) {
                            drawPixelRow(canvas, rowBuffer, 0, visibleWidth, x, y, visibleWidth, rowsPerFlush, true);
                            y += rowsPerFlush;
                            writePos = 0;
                            rowsLeft = rowsPerFlush;
                        }
                        row++;
                        srcYFixed += stepY;
                    }
                } else if (!ignorAlpha && output32BitPalette) {
                    // Replace the alpha, keeping magenta pixels fully transparent
                    int alphaBits = (alpha & 0xff) << 24;
                    int row = 0;
                    int srcYFixed = startRow * stepY;
                    rowsLeft = rowsPerFlush;
                    int writePos = 0;
                    while (row < scaledHeight) {
                        int rowOffset = (srcYFixed >> 8) * width;
                        int col = 0;
                        int srcXFixed = srcXStart;
                        while (col < visibleWidth) {
                            int color = palette[pixels[(srcXFixed >> 8) + rowOffset] & 0xff] & 0xffffff;
                            // Only RGB is compared, so the palette alpha does not matter. A
                            // matching pixel becomes 0 whatever alpha was given.
                            if (color != 16711935) {
                                rowBuffer[writePos] = color | alphaBits;
                                writePos++;
                            } else {
                                rowBuffer[writePos] = 0;
                                writePos++;
                            }
                            col++;
                            srcXFixed += stepX;
                        }
                        if (--rowsLeft == 0) {
                            drawPixelRow(canvas, rowBuffer, 0, visibleWidth, x, y, visibleWidth, rowsPerFlush, true);
                            y += rowsPerFlush;
                            writePos = 0;
                            rowsLeft = rowsPerFlush;
                        }
                        row++;
                        srcYFixed += stepY;
                    }
                } else {
                    // Scale the palette alpha by the given alpha
                    int row = 0;
                    int srcYFixed = startRow * stepY;
                    rowsLeft = rowsPerFlush;
                    int writePos = 0;
                    while (row < scaledHeight) {
                        int rowOffset = (srcYFixed >> 8) * width;
                        int col = 0;
                        int srcXFixed = srcXStart;
                        while (col < visibleWidth) {
                            int srcIndex = (srcXFixed >> 8) + rowOffset;
                            // Palette alpha times alpha divided by 256. Example: 255 and 128 give
                            // 127. Even 255 and 255 give only 254. Values of alpha above 255 wrap
                            // through the mask.
                            int scaledAlpha = ((palette[pixels[srcIndex] & 0xff] >> 24 & 0xff) * alpha >> 8 & 0xff) << 24;
                            rowBuffer[writePos] = palette[pixels[srcIndex] & 0xff] & 0xffffff | scaledAlpha;
                            col++;
                            srcXFixed += stepX;
                            writePos++;
                        }
                        if (--rowsLeft == 0) {
                            drawPixelRow(canvas, rowBuffer, 0, visibleWidth, x, y, visibleWidth, rowsPerFlush, true);
                            y += rowsPerFlush;
                            writePos = 0;
                            rowsLeft = rowsPerFlush;
                        }
                        row++;
                        srcYFixed += stepY;
                    }
                }

                // Draws the rows filled since the last flush. Example: 45 rows at 20 per flush
                // leaves rowsLeft 15, so 5 rows are drawn here.
                if (rowsLeft != rowsPerFlush) {
                    drawPixelRow(canvas, rowBuffer, 0, visibleWidth, x, y, visibleWidth, rowsPerFlush - rowsLeft, true);
                }
            }
        }
        return null;
    }

    /**
     * Logs the warning on every call, then works on the ARGB copy.
     */
    private static final int[] applyShineEffect(Canvas2 canvas, byte[] src, int[] palette, int[] buffer, int x, int y,
            int width, int height, int flipFlags, boolean greyScale) {
        // Convert pixel data to ARGB and apply operation
        // NOTE: this method does not do palette index caching so it is performed at ARGB level (slower)
        logError("WARNING: SHINE effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
        return applyShineArgb(canvas, paletteToArgb(src, palette, buffer), buffer, x, y, width, height, flipFlags, greyScale);
    }

    /**
     * pixelCount is passed on unchanged. The stencil works on the ARGB copy.
     */
    private static final int[] applyStencilEffect(Canvas2 canvas, byte[] src, int[] palette, int[] buffer,
            int pixelCount, int stencilValue, boolean intensityOrAlpha, boolean invert) {
        // Convert pixel data to ARGB and apply operation
        // NOTE: this method does not do palette index caching so it is performed at ARGB level (slower)
        logError("WARNING: STENCIL effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
        return applyStencilArgb(canvas, paletteToArgb(src, palette, buffer), buffer, pixelCount, stencilValue, intensityOrAlpha, invert);
    }

    /**
     * At most one effect is handled per call, chosen by the first matching flag in the order
     * below. Falling through returns null.
     */
    static final int[] processSpriteEffects(Canvas2 canvas, int[] sprite, int x, int y, int width, int height, int attrs,
            boolean antiClipping, boolean legacyMode) {
        // Save alpha blend preference
        alphaBlend = antiClipping;

        // Set up source Width and Height considering rotation transformation
        effectWidth = width;
        effectHeight = height;

        int[] sprite2;

        // If any flag in 0x5600 is active, the sprite is first transformed by attrs, and width and
        // height are swapped when bit 4 is set. Otherwise the input array is used as is.
        if ((activeFlags & 0x5600) != 0) {
            if ((attrs & 4) != 0) {
                // Swap source dimensions for 90/270 rotation
                effectWidth = height;
                effectHeight = width;
                width = effectWidth;
                height = effectHeight;
            }
            sprite2 = Sprite.transformRGB(sprite, width, height, attrs, null);
        } else {
            sprite2 = sprite;
        }

        // sprite3 is passed to the chosen effect as its second array, sized from the possibly
        // swapped width and height.
        int[] sprite3 = Sprite.cloneInts(sprite2, width, height);

        if ((activeFlags & 0x2000) != 0) { // SCALING
            if (0 != 0) {
                // Column 0 is a three-way choice: 1 forces false, 2 forces true, any other value
                // uses legacyMode.
                boolean lockRatio = (effectParams[13][0] == 1) ? false
                        : (effectParams[13][0] == 2) ? true : legacyMode;
                return processScalingArgb(canvas, sprite2, sprite3, x, y, width, height,
                        getLayoutX(), getLayoutY(), effectParams[13][2], antiClipping, lockRatio, attrs);
            }
        } else if ((activeFlags & 0x1000) != 0) {
            if (0 != 0) {
                boolean ignorAlpha = (effectParams[12][0] == 1) ? false
                        : (effectParams[12][0] == 2) ? true : legacyMode;
                return applyAlphaBlend(sprite2, sprite3, width * height, effectParams[12][1], antiClipping, ignorAlpha);
            }
        } else if ((activeFlags & 0x200) != 0) {
            if (0 != 0) {
                boolean ignorAlpha = (effectParams[9][0] == 1) ? false
                        : (effectParams[9][0] == 2) ? true : legacyMode;
                return applyGrayscaleEffect(sprite2, sprite3, width * height, effectParams[9][2], effectParams[9][1], antiClipping, ignorAlpha);
            }
        } else if ((activeFlags & 0x400) != 0) { // SHINE EFFECT
            if (0 != 0) {
                boolean ignorAlpha = (effectParams[10][0] == 1) ? false
                        : (effectParams[10][0] == 2) ? true : legacyMode;
                return applyShineArgb(canvas, sprite2, sprite3, x, y, width, height, attrs, ignorAlpha);
            }
        } else if ((activeFlags & 0x20) != 0) { // ADDITIVE EFFECT
            if (0 != 0) {
                return applyArgbEffect(canvas, sprite2, sprite3, x, y, width,
                        height, attrs, (activeFlags & 0x1e0), effectParams[5][0], 0, true);
            }
        } else if ((activeFlags & 0x40) != 0) { // MULTIPLICATIVE EFFECT
            if (0 != 0) {
                return applyArgbEffect(canvas, sprite2, sprite3, x, y, width,
                        height, attrs, (activeFlags & 0x1e0), effectParams[6][0], 0, true);
            }
        } else if ((activeFlags & 0x80) != 0) { // OVERLAY EFFECT
            if (0 != 0) {
                return applyArgbEffect(canvas, sprite2, sprite3, x, y, width,
                        height, attrs, (activeFlags & 0x1e0), effectParams[7][0], effectParams[7][1], true);
            }
        } else if ((activeFlags & 0x100) != 0) {
            if (0 != 0) {
                return applyArgbEffect(canvas, sprite2, sprite3, x, y, width,
                        height, attrs, (activeFlags & 0x1e0), effectParams[8][0], 0, true);
            }
        } else if ((activeFlags & 0x4000) != 0) { // STENCIL EFFECT
            if (0 != 0) {
                return applyStencilArgb(canvas, sprite2, sprite3, width * height, effectParams[14][0], antiClipping, legacyMode);
            }
        } else if ((activeFlags & 0x8000) != 0) { // Perspective Transform
            if (0 != 0) {
                if (effectParams[15][0] == 1) { // X axis
                    logError("PFX_ProcessXPerspective not implemented yet!");
                } else if (effectParams[15][0] == 2) {
                    return drawClippedSprite(canvas,
                            sprite2,
                            sprite3,
                            x,
                            y,
                            width,
                            height,
                            effectParams[15][1],
                            effectParams[15][2],
                            effectParams[15][4],
                            effectParams[15][6],
                            attrs);
                } else {
                    logError("PFX_ProcessSpriteEffects Perspective transformation used but type not set!");
                }
            }
        }
        return null;
    }

    // Draws an ARGB image onto a quad with vertical left and right edges (perspective along Y),
    // clipped to the screen and rendered in vertical bands that fit into the buffer.
    static final int[] drawClippedSprite(Canvas2 graphics, int[] src, int[] buffer, int xPos, int yPos, int width,
            int height, int rightX, int rightTopY, int rightBottomY, int leftBottomY, int flipFlags) {
        // Same clipping and banding as drawClippedScaled, but sampling ARGB pixels without a
        // palette. A change to either method must be repeated in the other. Returns null on every
        // path.
        int startX = 0;
        int rightLimit = Sprite.referenceWidth;
        int clipHeight = Sprite.mirrorAxis;
        int srcWidth;
        int srcHeight;
        int leftX;
        int leftTopY;
        if (0 != 0) {
            leftTopY = clipHeight - xPos - width;
            srcHeight = width;
            srcWidth = height;
            leftX = yPos;
        } else {
            srcHeight = height;
            srcWidth = width;
            leftTopY = yPos;
            leftX = xPos;
        }
        if (rightX > leftX && leftBottomY >= leftTopY && rightBottomY >= rightTopY && (rightX > 0 && leftX < rightLimit)) {
            int spanWidth = rightX - leftX;

            // texture position and increments (scaled by 256)
            int srcWidthFixed = srcWidth << 8;
            // spanWidth is positive here because of the rightX > leftX check just above.
            int texStep = srcWidthFixed / spanWidth;
            int texPos;
            if ((flipFlags & 1) != 0) {
                texPos = srcWidthFixed - flipTexelOffset;
                texStep = -texStep;
            } else {
                texPos = 0;
            }
            int topStep = (rightTopY - leftTopY << 8) / spanWidth;
            int bottomStep = (rightBottomY - leftBottomY << 8) / spanWidth;
            int topSlopeInverse = 0;
            if (rightTopY != leftTopY) {
                topSlopeInverse = (spanWidth << 8) / Math.abs(rightTopY - leftTopY);
            }
            int topFixed = leftTopY << 8;
            int bottomFixed = leftBottomY << 8;

            // Handle left side clipping
            if (leftX < 0) {
                int clipAmount = 0 - leftX;
                spanWidth -= clipAmount;
                texPos = texStep * clipAmount + texPos;

                // Safety check for pixel index out of bounds
                if (texPos < 0 || texPos >= srcWidthFixed) {
                    return null;
                }
                bottomFixed = clipAmount * bottomStep + bottomFixed;
                leftTopY = topStep * clipAmount + topFixed + 128 >> 8;
                leftBottomY = bottomFixed + 128 >> 8;
            } else {
                startX = leftX;
            }

            // Rounded texture column of the first pixel
            int startPixelX = texPos + 128 >> 8;
            if (startPixelX >= 0 && startPixelX < srcWidth && spanWidth > 0) {

                // Handle right side clipping
                if (rightX > rightLimit) {
                    int clipAmount = rightX - rightLimit;
                    spanWidth -= clipAmount;
                    rightTopY = (rightTopY << 8) - topStep * clipAmount + 128 >> 8;
                    rightBottomY = (rightBottomY << 8) - clipAmount * bottomStep + 128 >> 8;
                } else {
                    rightLimit = rightX;
                }

                // Left top corner below the screen
                if (leftTopY >= clipHeight) {
                    int skipped = (leftTopY - clipHeight + 1) * topSlopeInverse + 128 >> 8;
                    spanWidth -= skipped;
                    startX += skipped;
                    texPos += texStep * skipped;
                    if (texPos < 0 || texPos >= srcWidthFixed) {
                        return null;
                    }
                    leftTopY = clipHeight - 1;
                    leftBottomY = bottomFixed + bottomStep * skipped + 128 >> 8;
                }

                // Right top corner below the screen
                if (rightTopY >= clipHeight) {
                    int skipped = (rightTopY - clipHeight + 1) * topSlopeInverse + 128 >> 8;
                    spanWidth -= skipped;
                    // rightLimit is reset here because the span was shortened from the right. It
                    // keeps the band loop ending on the last visible column.
                    rightLimit = startX + spanWidth;
                    rightBottomY = (rightBottomY << 8) - skipped * bottomStep + 128 >> 8;
                    rightTopY = clipHeight - 1;
                }

                if (spanWidth > 0) {
                    int minY = Math.min(leftTopY, rightTopY);
                    int maxY = Math.max(rightBottomY, leftBottomY);
                    int bandHeight = (maxY > clipHeight ? clipHeight : maxY) - minY;
                    if (bandHeight > 0) {
                        // buffer must hold at least bandHeight ints. If it holds fewer, bandWidth
                        // is 0 and the next division throws ArithmeticException.
                        int bandWidth = buffer.length / bandHeight;
                        int totalBands = (rightLimit - startX) / bandWidth;
                        int prevTopY = leftTopY;
                        int band = 0;
                        int prevBottomY = leftBottomY;
                        while (band < totalBands) {
                            int nextTopY = leftTopY + (rightTopY - leftTopY) * bandWidth * (band + 1) / spanWidth;
                            int nextBottomY = leftBottomY + (rightBottomY - leftBottomY) * bandWidth * (band + 1) / spanWidth;
                            int bandTop = Math.min(prevTopY, nextTopY);
                            int bandBottom = Math.max(nextBottomY, prevBottomY);
                            if (bandBottom > clipHeight) {
                                bandBottom = clipHeight;
                            }
                            int bandRows = bandBottom - bandTop;
                            // Render the textured span
                            texPos = drawTexturedSpan(buffer, src, bandWidth, bandRows, srcWidth, srcHeight, texPos,
                                    startX + bandWidth * band, startX + (band + 1) * bandWidth, bandTop, bandBottom,
                                    prevTopY << 8, prevBottomY << 8, texStep, topStep, bottomStep);
                            if (0 != 0) {
                                drawPixelRow(graphics, buffer, 0, bandRows, clipHeight - bandTop - bandWidth,
                                        startX + bandWidth * band, bandRows, bandWidth, true);
                            } else {
                                drawPixelRow(graphics, buffer, 0, bandWidth, startX + bandWidth * band, bandTop,
                                        bandWidth, bandRows, true);
                            }
                            band++;
                            prevTopY = nextTopY;
                            prevBottomY = nextBottomY;
                        }
                        int remainingSpan = spanWidth - bandWidth * totalBands;
                        if (remainingSpan > 0) {
                            int finalTop = Math.min(prevTopY, rightTopY);
                            int finalBottom = Math.max(rightBottomY, prevBottomY);
                            if (finalBottom > clipHeight) {
                                finalBottom = clipHeight;
                            }
                            int finalRows = finalBottom - finalTop;
                            drawTexturedSpan(buffer, src, remainingSpan, finalRows, srcWidth, srcHeight, texPos,
                                    startX + bandWidth * totalBands, rightLimit, finalTop, finalBottom,
                                    prevTopY << 8, prevBottomY << 8, texStep, topStep, bottomStep);
                            if (0 != 0) {
                                drawPixelRow(graphics, buffer, 0, finalRows, clipHeight - finalTop - finalRows,
                                        startX + bandWidth * totalBands, finalRows, remainingSpan, true);
                            } else {
                                drawPixelRow(graphics, buffer, 0, remainingSpan, startX + bandWidth * totalBands,
                                        finalTop, remainingSpan, finalRows, true);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
}
