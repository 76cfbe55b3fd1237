package com.solsatra.android.ANMP.GloftDIT2_scr854;

public abstract class PackLoader extends BufferedView implements Runnable {
    /**
     * Set by applyTransform, and by applyScaledImage when it rotates, to the produced size.
     */
    static int effectHeight;
    /**
     * Set by effects that can yield partial alpha.
     */
    static boolean alphaFlag;
    static int effectWidth;
    public static Graphics activeGraphics = null;
    private static Graphics baseGraphics = null;
    /**
     * Indexed as [effect][field]; row 10 holds the shine settings.
     */
    private static int[][] effectParams;

    /**
     * This clips the sprite to the current clip and can capture the background into destPixels. It
     * then blends srcPixels into it, with flips and rotation from bits 1, 2 and 4 of
     * transformFlags. It returns destPixels when any part is visible, otherwise srcPixels
     * untouched.
     */
    static final int[] applyTransform(Graphics gfx, int[] srcPixels, int[] destPixels, int posX, int posY, int width, int height,
            int transformFlags, int effectFlags, int intensity, int blendParam, boolean readBackground) {
        int clipX = getClipStart(gfx);
        int clipY = getClipEnd(gfx);
        int clipWidth = getClipSizeA(gfx);
        int clipHeight = getClipSizeB(gfx);
        int areaX;
        int areaWidth;
        // On a rotated screen the vertical clip span becomes the horizontal one, mirrored against
        // the screen height, and the horizontal span becomes the vertical one.
        if (GameConfig.screenRotated) {
            areaX = getScreenHeight() - clipY - clipHeight;
            clipY = clipX;
            areaWidth = clipHeight;
            clipHeight = clipWidth;
        } else {
            areaX = clipX;
            areaWidth = clipWidth;
        }
        // Bit 4 swaps the output width and height (90 degree rotation)
        int outWidth;
        if ((transformFlags & 4) != 0) {
            outWidth = height;
            height = width;
        } else {
            outWidth = width;
        }
        int visibleHeight;
        if (posY + height > clipHeight + clipY) {
            visibleHeight = clipHeight + clipY - posY;
        } else {
            visibleHeight = height;
        }
        int visibleWidth;
        if (posX + outWidth > areaWidth + areaX) {
            visibleWidth = areaWidth + areaX - posX;
        } else {
            visibleWidth = outWidth;
        }
        int skipX;
        // Left and top trimming shrink the visible size. skipX and skipY remember the offset so
        // captured pixels land in the right place of the full-size buffer.
        if (posX < areaX) {
            skipX = areaX - posX;
            visibleWidth -= skipX;
            posX += areaX - posX;
        } else {
            skipX = 0;
        }
        int skipY;
        if (posY < clipY) {
            skipY = clipY - posY;
            visibleHeight -= skipY;
            posY += clipY - posY;
        } else {
            skipY = 0;
        }
        int[] sprite;
        // When nothing survives the clip, effectWidth, effectHeight and alphaFlag keep their
        // previous values.
        if (outWidth > 0 && visibleWidth > 0) {
            if (height > 0 && visibleHeight > 0) {
                int bufferSize = (outWidth + 1) * height;
                if (readBackground) {
                    readScreenPixels(destPixels, 0, visibleWidth, posX, posY, visibleWidth, visibleHeight);
                }
                // Spread the captured rows over the full output size
                if (visibleWidth != outWidth || visibleHeight != height) {
                    // Copy from the last row up. Each row's new offset is never below its old one,
                    // because visibleWidth is at most outWidth, so copying upward would overwrite
                    // rows not yet moved. With visibleWidth 3, outWidth 5 and skipX 2, row 1 moves
                    // from 3 to 7 and row 0 moves from 0 to 2.
                    for (int row = visibleHeight - 1; row >= 0; row--) {
                        System.arraycopy(destPixels, row * visibleWidth, destPixels, (row + skipY) * outWidth + skipX, visibleWidth);
                    }
                }
                // Rotated: bit 1 reverses rows and bit 2 reverses the column walk. Each output
                // column moves height entries, one source row, so an output row reads down a
                // source column.
                if ((transformFlags & 4) != 0) {
                    int rowEnd;
                    int rowStep;
                    int rowStart;
                    if ((transformFlags & 1) != 0) {
                        rowEnd = -1;
                        rowStep = -1;
                        rowStart = height - 1;
                    } else {
                        rowEnd = height;
                        rowStep = 1;
                        rowStart = 0;
                    }
                    int colLast = outWidth - 1;
                    int colStep = -height;
                    int colStart = (outWidth - 1) * height;
                    if ((transformFlags & 2) != 0) {
                        colStep = height;
                        colStart = 0;
                    }
                    // The passes run in the order 0x20, 0x40, 0x80, 0x100 on the same destPixels,
                    // so combined flags stack.
                    if ((effectFlags & 0x20) != 0) {
                        rgbBlendOpaque(srcPixels, rowStart, colStart, rowStep, destPixels, rowStart, rowStep, rowEnd, colLast, colStep, intensity);
                    }
                    if ((effectFlags & 0x40) != 0) {
                        rgbBlend(srcPixels, rowStart, colStart, rowStep, destPixels, rowStart, rowStep, rowEnd, colLast, colStep, intensity);
                    }
                    if ((effectFlags & 0x80) != 0) {
                        rgbBlendHalf(srcPixels, rowStart, colStart, rowStep, destPixels, rowStart, rowStep, rowEnd, colLast, colStep, intensity, blendParam);
                    }
                    if ((effectFlags & 0x100) != 0) {
                        rgbBlendScreen(srcPixels, rowStart, colStart, rowStep, destPixels, rowStart, rowStep, rowEnd, colLast, colStep, intensity);
                    }
                } else {
                    // Not rotated: bit 2 reverses rows and bit 1 reverses columns.
                    int rowEnd;
                    int rowStep;
                    int rowStart;
                    if ((transformFlags & 2) != 0) {
                        rowEnd = -1;
                        rowStep = -1;
                        rowStart = height - 1;
                    } else {
                        rowEnd = height;
                        rowStep = 1;
                        rowStart = 0;
                    }
                    int colLast = outWidth - 1;
                    int colStep;
                    int colStart;
                    if ((transformFlags & 1) != 0) {
                        colStep = -1;
                        colStart = outWidth - 1;
                    } else {
                        colStep = 1;
                        colStart = 0;
                    }
                    // Source rows are width pixels apart, so source row positions are scaled here
                    // while the destination keeps plain row indices.
                    int srcRowStep = rowStep * width;
                    int srcRowStart = rowStart * width;
                    if ((effectFlags & 0x20) != 0) {
                        rgbBlendOpaque(srcPixels, srcRowStart, colStart, srcRowStep, destPixels, rowStart, rowStep, rowEnd, colLast, colStep, intensity);
                    }
                    if ((effectFlags & 0x40) != 0) {
                        rgbBlend(srcPixels, srcRowStart, colStart, srcRowStep, destPixels, rowStart, rowStep, rowEnd, colLast, colStep, intensity);
                    }
                    if ((effectFlags & 0x80) != 0) {
                        rgbBlendHalf(srcPixels, srcRowStart, colStart, srcRowStep, destPixels, rowStart, rowStep, rowEnd, colLast, colStep, intensity, blendParam);
                    }
                    if ((effectFlags & 0x100) != 0) {
                        rgbBlendScreen(srcPixels, srcRowStart, colStart, srcRowStep, destPixels, rowStart, rowStep, rowEnd, colLast, colStep, intensity);
                    }
                }
                effectWidth = outWidth;
                effectHeight = height;
                // Only this effect clears alphaFlag, when intensity is 255 or more. The others
                // only set it.
                alphaFlag = intensity < 255;
                sprite = destPixels;
            } else {
                sprite = srcPixels;
            }
        } else {
            sprite = srcPixels;
        }
        return sprite;
    }

    /**
     * This scales by scaleX and scaleY percent, where 100 means unchanged, and clips to the
     * screen. It draws straight through writePixelData in chunks and always returns null. A
     * negative alpha copies pixels; otherwise alpha is applied by the hasAlpha and colorKey mode.
     */
    private static final int[] applyScaledImage(Graphics gfx, int[] srcPixels, int[] destPixels, int posX, int posY,
            int srcWidth, int srcHeight, int scaleX, int scaleY, int alpha, boolean colorKey, boolean hasAlpha,
            int transformFlags) {
        if (srcPixels == null) {
            checkCondition(false, "PFX_ProcessScaling: src cannot be null!");
        }
        int srcContentLen = srcPixels.length;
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
        // Without rotation the horizontal flip is done while scaling
        int flagsNoFlipX = transformFlags & ~1;
        int flipFlags;
        // With bit 4 set, bit 1 stays for transformARGB. Otherwise bit 1 is removed and done by
        // reversing the sampling direction.
        if ((transformFlags & 4) != 0) {
            flipFlags = 0;
        } else {
            flipFlags = transformFlags;
            transformFlags = flagsNoFlipX;
        }
        int[] buffer;
        int[] source;
        // Any remaining transform is done into a new array before scaling. Rotation swaps the
        // source size and records it in effectWidth and effectHeight.
        if (transformFlags != 0) {
            if ((transformFlags & 4) != 0) {
                effectWidth = srcHeight;
                effectHeight = srcWidth;
                srcWidth = effectWidth;
                srcHeight = effectHeight;
            }
            int[] transformedImg;
            source = transformedImg = Sprite.transformARGB(srcPixels, srcWidth, srcHeight, transformFlags);
            buffer = Sprite.flipArray(transformedImg, srcWidth, srcHeight);
        } else {
            buffer = destPixels;
            source = srcPixels;
        }
        // Rounded up: 7 pixels at 150 gives 10 with remainder 50, so 11. 10 at 150 gives exactly
        // 15. A zero scale draws nothing.
        int scaledWidth = srcWidth * scaleX / 100 + (scaleX * srcWidth % 100 != 0 ? 1 : 0);
        int scaledHeight = srcHeight * scaleY / 100 + (scaleY * srcHeight % 100 != 0 ? 1 : 0);
        if (scaledWidth > 0 && scaledHeight > 0) {
            // This is the fixed-point source step per output pixel. Seven pixels scaled to 11 with
            // a shift of 8 give 1792/11 = 162.
            int deltaX = (srcWidth << GameConfig.fixedPointShift) / scaledWidth;
            int deltaY = (srcHeight << GameConfig.fixedPointShift) / scaledHeight;
            int scrW;
            int scrH;
            if (GameConfig.screenRotated) {
                scrW = getScreenHeight();
                scrH = getScreenWidth();
            } else {
                scrW = getScreenWidth();
                scrH = getScreenHeight();
            }
            int startX;
            int drawWidth;
            // Negative positions drop leading columns and rows; startX and startY keep sampling
            // aligned. From here scaledHeight counts only the drawn rows. Nothing is drawn when
            // fully off screen.
            if (posX < 0) {
                drawWidth = scaledWidth + posX;
                if (drawWidth <= 0) {
                    return null;
                }
                startX = -posX;
                posX = 0;
            } else {
                drawWidth = scaledWidth;
                startX = 0;
            }
            int startY;
            if (posY < 0) {
                scaledHeight += posY;
                if (scaledHeight <= 0) {
                    return null;
                }
                startY = -posY;
                posY = 0;
            } else {
                startY = 0;
            }
            int endX;
            // endX is one past the last drawn column and equals scaledWidth when the right edge is
            // not clipped.
            if (posX + drawWidth > scrW) {
                drawWidth = scrW - posX;
                if (drawWidth <= 0) {
                    return null;
                }
                endX = startX + drawWidth;
            } else {
                endX = scaledWidth;
            }
            if (posY + scaledHeight > scrH) {
                scaledHeight = scrH - posY;
                if (scaledHeight <= 0) {
                    return null;
                }
                int endY = startY + scaledHeight;
            }
            // These are the rows that fit in buffer at once. Each chunk is drawn before the buffer
            // is reused.
            int rowsPerChunk = buffer.length / drawWidth;
            if (rowsPerChunk <= 0) {
                printWarning(new StringBuffer()
                        .append("PFX_ProcessScaling Warning: Scale size is too big for the current buffer size: ")
                        .append(buffer.length).append(" / ").append(drawWidth).append(". Effect is not performed").toString());
            } else if (alpha < 0) {
                // Rows are filled bottom-up and written out chunk by chunk
                int chunkSize = rowsPerChunk * drawWidth;
                // Columns are written right to left. Without a flip, sampling starts at the last
                // drawn column and steps backwards. With a flip it starts at the mirrored column,
                // scaledWidth - endX, and steps forwards.
                int srcStartX;
                if ((flipFlags & 1) != 0) {
                    srcStartX = (scaledWidth - endX) * deltaX;
                } else {
                    srcStartX = (endX - 1) * deltaX;
                    deltaX = -deltaX;
                }
                // The bottom chunk takes the leftover rows, so every later chunk is full and the
                // top chunk ends exactly at posY. With scaledHeight 10 and rowsPerChunk 4, rows
                // 8-9 go first at posY+8, then rows 4-7, then rows 0-3.
                int rowsLeft = scaledHeight - scaledHeight / rowsPerChunk * rowsPerChunk;
                if (rowsLeft == 0) {
                    rowsLeft = rowsPerChunk;
                }
                int writeIndex = rowsLeft * drawWidth;
                // srcY starts one row below the last drawn row and is decreased before use.
                int srcY = (startY + scaledHeight) * deltaY;
                int chunkRows = rowsLeft;
                int chunkY = posY + scaledHeight - rowsLeft;
                while (--scaledHeight >= 0) {
                    srcY -= deltaY;
                    // The row offset is shifted back into fixed point so a single shift per read
                    // gives the index.
                    int srcX = ((srcY >> GameConfig.fixedPointShift) * srcWidth << GameConfig.fixedPointShift) + srcStartX;
                    int col = endX;
                    while (true) {
                        col--;
                        if (col < startX) {
                            break;
                        }
                        // The index is checked against the length of srcPixels, taken before any
                        // transform.
                        if (srcX >> GameConfig.fixedPointShift >= srcContentLen) {
                            checkCondition(false, "PFX_ProcessScaling: Source image position it's outside image range!");
                        }
                        writeIndex--;
                        buffer[writeIndex] = source[srcX >> GameConfig.fixedPointShift];
                        srcX += deltaX;
                    }
                    // After the first partial chunk every chunk is full, so writeIndex restarts at
                    // chunkSize and chunkY moves up a whole chunk.
                    if (--rowsLeft == 0) {
                        writePixelData(gfx, buffer, 0, drawWidth, posX, chunkY, drawWidth, chunkRows, colorKey);
                        chunkRows = rowsPerChunk;
                        chunkY -= rowsPerChunk;
                        writeIndex = chunkSize;
                        rowsLeft = rowsPerChunk;
                    }
                }
            } else {
                // These paths write top-down and left to right. A flip starts at the mirrored
                // first column and steps backwards.
                int srcStartX;
                if ((flipFlags & 1) != 0) {
                    srcStartX = (scaledWidth - startX - 1) * deltaX;
                    deltaX = -deltaX;
                } else {
                    srcStartX = startX * deltaX;
                }
                int rowsLeft;
                // For an opaque source every pixel gets the low byte of alpha.
                if (!hasAlpha && !colorKey) {
                    int alphaBits = (alpha & 0xff) << 24;
                    int row = 0;
                    int srcY = startY * deltaY;
                    rowsLeft = rowsPerChunk;
                    int writeIndex = 0;
                    while (row < scaledHeight) {
                        int srcRow = (srcY >> GameConfig.fixedPointShift) * srcWidth;
                        int col = 0;
                        int srcX = srcStartX;
                        while (col < drawWidth) {
                            buffer[writeIndex] = source[(srcX >> GameConfig.fixedPointShift) + srcRow] & 0xffffff | alphaBits;
                            col++;
                            srcX += deltaX;
                            writeIndex++;
                        }
                        if (--rowsLeft == 0) {
                            writePixelData(gfx, buffer, 0, drawWidth, posX, posY, drawWidth, rowsPerChunk, true);
                            posY += rowsPerChunk;
                            writeIndex = 0;
                            rowsLeft = rowsPerChunk;
                        }
                        row++;
                        srcY += deltaY;
                    }
                } else if (!hasAlpha && colorKey) {
                    int alphaBits = (alpha & 0xff) << 24;
                    int row = 0;
                    int srcY = startY * deltaY;
                    rowsLeft = rowsPerChunk;
                    int writeIndex = 0;
                    while (row < scaledHeight) {
                        int srcRow = (srcY >> GameConfig.fixedPointShift) * srcWidth;
                        int col = 0;
                        int srcX = srcStartX;
                        while (col < drawWidth) {
                            int rgb = source[(srcX >> GameConfig.fixedPointShift) + srcRow] & 0xffffff;
                            // Magenta is the transparent color key
                            if (rgb != 16711935) {
                                buffer[writeIndex] = rgb | alphaBits;
                                writeIndex++;
                            } else {
                                // Key pixels become 0, fully transparent.
                                buffer[writeIndex] = 0;
                                writeIndex++;
                            }
                            col++;
                            srcX += deltaX;
                        }
                        if (--rowsLeft == 0) {
                            writePixelData(gfx, buffer, 0, drawWidth, posX, posY, drawWidth, rowsPerChunk, true);
                            posY += rowsPerChunk;
                            writeIndex = 0;
                            rowsLeft = rowsPerChunk;
                        }
                        row++;
                        srcY += deltaY;
                    }
                } else {
                    int row = 0;
                    int srcY = startY * deltaY;
                    rowsLeft = rowsPerChunk;
                    int writeIndex = 0;
                    while (row < scaledHeight) {
                        int srcRow = (srcY >> GameConfig.fixedPointShift) * srcWidth;
                        int col = 0;
                        int srcX = srcStartX;
                        while (col < drawWidth) {
                            int srcI = (srcX >> GameConfig.fixedPointShift) + srcRow;
                            int alphaBits = ((source[srcI] >> 24 & 0xff) * alpha >> 8 & 0xff & 0xff) << 24;
                            buffer[writeIndex] = source[srcI] & 0xffffff | alphaBits;
                            col++;
                            srcX += deltaX;
                            writeIndex++;
                        }
                        if (--rowsLeft == 0) {
                            writePixelData(gfx, buffer, 0, drawWidth, posX, posY, drawWidth, rowsPerChunk, true);
                            posY += rowsPerChunk;
                            writeIndex = 0;
                            rowsLeft = rowsPerChunk;
                        }
                        row++;
                        srcY += deltaY;
                    }
                }
                // Leftover rows, fewer than a chunk, are flushed here.
                if (rowsLeft != rowsPerChunk) {
                    writePixelData(gfx, buffer, 0, drawWidth, posX, posY, drawWidth, rowsPerChunk - rowsLeft, true);
                }
            }
        }
        return null;
    }

    /**
     * This draws the model first, then fills tmpBuffer with a band of shineColor whose alpha peaks
     * at the band centre and falls off linearly. Only pixels where the model alpha is nonzero get
     * shine. The band is returned, not drawn, and null is returned when the effect is disabled.
     */
    private static final int[] applyShineArgb(Graphics gfx, int[] model, int[] tmpBuffer, int posX, int posY, int width, int height, boolean hasAlpha) {
        if (GameConfig.useSpriteEffectShine) {
            int shineHorizPos = effectParams[10][1];
            int shineWidth = effectParams[10][2];
            int shineColor = effectParams[10][3] & 0xffffff;
            int shineDepthPix = effectParams[10][5];
            // This is the peak alpha, 2^depth - 1, which is 255 for a depth of 8.
            int shineFadeFactor = (1 << shineDepthPix) - 1;
            // A nonzero field 4 gives the band centre in the same x as posX. It is turned into the
            // band's left edge in sprite columns.
            if (effectParams[10][4] != 0) {
                shineHorizPos = shineHorizPos - posX - (shineWidth >> 1);
            }
            writePixelData(gfx, model, 0, width, posX, posY, width, height, true);
            if (!hasAlpha) {
                int writeIndex = 0;
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int alpha = 0;
                        // Strict bounds cover columns shineHorizPos+1 to
                        // shineHorizPos+shineWidth-1. A shineWidth below 2 covers none, so a
                        // halved width of zero is never divided by.
                        if (x > shineHorizPos && x < shineHorizPos + shineWidth && (model[writeIndex] & ~0xffffff) != 0) {
                            int relDist = x - ((shineWidth >> 1) + shineHorizPos);
                            if (relDist < 0) {
                                relDist = -relDist;
                            }
                            // With depth 8 and width 20, alpha is 255 at the centre, 255 - 1279/10
                            // = 128 five columns away, and 255 - 2303/10 = 25 nine columns away.
                            alpha = shineFadeFactor - ((relDist << shineDepthPix) - 1) / (shineWidth >> 1);
                        }
                        tmpBuffer[writeIndex] = (alpha & 0xff) << 24 | shineColor;
                        writeIndex++;
                    }
                }
            } else {
                int writeIndex2 = 0;
                for (int y2 = 0; y2 < height; y2++) {
                    for (int x2 = 0; x2 < width; x2++) {
                        int alpha2 = 0;
                        if (x2 > shineHorizPos && x2 < shineHorizPos + shineWidth && (model[writeIndex2] & ~0xffffff) != 0) {
                            int relDist2 = x2 - ((shineWidth >> 1) + shineHorizPos);
                            if (relDist2 < 0) {
                                relDist2 = -relDist2;
                            }
                            // There is no -1 here, so five columns away gives 127 before being
                            // scaled by the model alpha over 256.
                            alpha2 = shineFadeFactor - (relDist2 << shineDepthPix) / (shineWidth >> 1);
                        }
                        tmpBuffer[writeIndex2] = (alpha2 * (model[writeIndex2] >> 24 & 0xff) >> 8 & 0xff) << 24 | shineColor;
                        writeIndex2++;
                    }
                }
            }
            // This is always set because the band is translucent.
            alphaFlag = true;
            return tmpBuffer;
        }
        printWarning("PFX_ProcessShineEffect: Shine Effect is not enabled, you must set pfx_useSpriteEffectShine to TRUE!");
        return null;
    }

    /**
     * Pixels with any alpha become stencilColor and fully transparent ones are copied, for the
     * first pixelCount entries. It returns null when the effect is disabled.
     */
    private static final int[] applyStencilArgb(Graphics gfx, int[] cutoutTile, int[] mirrorTile, int pixelCount, int stencilColor, boolean translucent, boolean hasAlpha) {
        if (GameConfig.useSpriteEffectStencil) {
            int pixelIdx = pixelCount;
            while (pixelIdx > 0) {
                pixelIdx--;
                if ((cutoutTile[pixelIdx] & -16777216) != 0) {
                    mirrorTile[pixelIdx] = stencilColor;
                } else {
                    mirrorTile[pixelIdx] = cutoutTile[pixelIdx];
                }
            }
            // This is set only when stencilColor is not fully opaque.
            if ((stencilColor & -16777216) != -16777216) {
                alphaFlag = true;
            }
            return mirrorTile;
        }
        printWarning("PFX_ProcessStencilEffect: Stencil Effect is not enabled, you must set pfx_useSpriteEffectStencil to TRUE!");
        return null;
    }

    /**
     * Masking with 255 reads each byte as 0-255, so lut needs an entry for every index used. The
     * buffer must hold indexes.length entries.
     */
    private static final int[] expandPalette(byte[] indexes, int[] lut, int[] target) {
        int[] crtPal = Sprite.obtainIntBuffer(target);
        if (crtPal.length < indexes.length) {
            checkCondition(false, new StringBuffer().append("PFX_GetPalIndexARGB error: temporal buffer is too small ").append(crtPal.length).append(" . At least ").append(indexes.length).append(" is needed").toString());
        }
        int idx = indexes.length;
        while (true) {
            idx--;
            if (idx < 0) {
                return crtPal;
            }
            crtPal[idx] = lut[indexes[idx] & 255];
        }
    }

    /**
     * gray goes on as the pixel count, intensity as saturation and colorSat as alpha.
     */
    private static final int[] processPaletteGrayscale(byte[] model, int[] srcPixels8, int[] destPixels8, int gray, int intensity, int colorSat, boolean zIdx, boolean transparent) {
        printWarning("WARNING: GRAYSCALE effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
        return processGrayscale(expandPalette(model, srcPixels8, destPixels8), destPixels8, gray, intensity, colorSat, zIdx, transparent);
    }

    /**
     * intensity goes on as the pixel count, colorSat as alpha, zIdx as colorKey and transparent as
     * hasAlpha.
     */
    private static final int[] processPaletteBlend(byte[] model, int[] srcPixels8, int[] destPixels8, int intensity, int colorSat, boolean zIdx, boolean transparent) {
        printWarning("WARNING: BLEND effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
        return processAlphaBlend(expandPalette(model, srcPixels8, destPixels8), destPixels8, intensity, colorSat, zIdx, transparent);
    }

    /**
     * The red byte is the gray value, copied into green and blue; red itself never changes. An
     * alpha of -1 leaves alpha untouched.
     */
    private static final int[] processGrayscale(int[] src, int[] dest, int pixelCount, int saturation, int alpha, boolean colorKey, boolean hasAlpha) {
        if (alpha != -1 && saturation != 0) {
            printWarning("PFX_ProcessGrayscaleEffect: Saturation and Alpha Blend are both none-default! This is currently not supported! Please request it.");
        }
        if (alpha < 0) {
            if (saturation <= 0) {
                while (pixelCount != 0) {
                    pixelCount--;
                    int argb = src[pixelCount];
                    int gray = (argb & 0xff0000) >> 16 & 0xff;
                    dest[pixelCount] = argb & ~0xffff | gray << 8 | gray;
                }
            } else {
                // At full saturation src itself is returned, not dest.
                if (saturation >= 255) {
                    return src;
                }
                while (pixelCount != 0) {
                    pixelCount--;
                    int argb = src[pixelCount];
                    int gray = (argb & 0xff0000) >> 16 & 0xff;
                    dest[pixelCount] = argb & ~0xffff;
                    // Green and blue move from gray toward the original by saturation/256. Red
                    // 200, green 100 and saturation 128 give green 150.
                    dest[pixelCount] = (((((0xff00 & argb) >> 8 & 0xff) - gray) * saturation >> 8) + gray & 0xff) << 8 | dest[pixelCount];
                    dest[pixelCount] = (((argb & 0xff) - gray) * saturation >> 8) + gray & 0xff | dest[pixelCount];
                }
            }
        } else {
            // From here saturation is ignored.
            alphaFlag = true;
            if (hasAlpha) {
                while (pixelCount != 0) {
                    pixelCount--;
                    int gray = (src[pixelCount] & 0xff0000) >> 16 & 0xff;
                    dest[pixelCount] = gray | (((src[pixelCount] >> 24 & 0xff) * alpha >> 8 & 0xff) << 24 | gray << 16 | gray << 8);
                }
            } else if (colorKey) {
                // alpha is not masked here, so it must be 0-255.
                int alphaBits = alpha << 24;
                while (pixelCount != 0) {
                    pixelCount--;
                    int argb = src[pixelCount];
                    // Only the red and blue bytes are tested, so green does not matter for the
                    // key.
                    if ((argb & 0xff00ff) != 16711935) {
                        int gray = (argb & 0xff0000) >> 16 & 0xff;
                        dest[pixelCount] = gray | (gray << 16 | alphaBits | gray << 8);
                    } else {
                        dest[pixelCount] = 0;
                    }
                }
            } else {
                int alphaBits = alpha << 24;
                while (pixelCount != 0) {
                    pixelCount--;
                    int gray = (src[pixelCount] & 0xff0000) >> 16 & 0xff;
                    dest[pixelCount] = gray | (gray << 16 | alphaBits | gray << 8);
                }
            }
        }
        return dest;
    }

    /**
     * alpha is clamped to 0-255: negative gives 0, above 255 gives 255.
     */
    private static final int[] processAlphaBlend(int[] baseTile, int[] alphaTile, int pixelCount, int alpha, boolean colorKey, boolean hasAlpha) {
        int clamped = 255;
        if (alpha < 0) {
            clamped = 0;
        } else if (alpha <= 255) {
            clamped = alpha;
        }
        int bb = clamped & 0xff;
        if (hasAlpha) {
            while (pixelCount > 0) {
                pixelCount--;
                int alphaVal = baseTile[pixelCount] >> 24 & 0xff;
                if (alphaVal != 0) {
                    // Source alpha 255 with alpha 128 gives 127. Fully transparent pixels stay 0.
                    alphaTile[pixelCount] = (alphaVal * bb >> 8 & 0xff) << 24 | baseTile[pixelCount] & 0xffffff;
                } else {
                    alphaTile[pixelCount] = 0;
                }
            }
        } else if (colorKey) {
            int alphaBits = bb << 24;
            while (pixelCount > 0) {
                pixelCount--;
                // Only zero-alpha pixels are cleared. The rest get a uniform alpha.
                if ((baseTile[pixelCount] & ~0xffffff) != 0) {
                    alphaTile[pixelCount] = baseTile[pixelCount] & 0xffffff | alphaBits;
                } else {
                    alphaTile[pixelCount] = 0;
                }
            }
        } else {
            int alphaBits = bb << 24;
            while (pixelCount > 0) {
                pixelCount--;
                alphaTile[pixelCount] = baseTile[pixelCount] & 0xffffff | alphaBits;
            }
        }
        alphaFlag = true;
        return alphaTile;
    }

    // Fixed-point division, rounded to the nearest value
    static final int fixedDivide(int dividend, int divisor) {
        if (divisor == 0) {
            checkCondition(false, "Math_FixedPoint_Divide(): Division by Zero");
        }
        // The extra shift by one, then +1 and >>1, rounds half up. With a shift of 8, 256/768
        // gives 131072/768 = 170, then 85. 512/768 gives 341, then 171.
        long result = ((long) dividend << GameConfig.fixedPointShift << 1) / divisor;
        return (int) (result + 1L) >> 1;
    }

    static final void setCurrentScreen(Graphics gfx) {
        // null falls back to baseGraphics.
        if (gfx == null) {
            activeGraphics = baseGraphics;
        } else {
            activeGraphics = gfx;
        }
    }

    static final int max(int a, int b) {
        return a > b ? a : b;
    }

    /**
     * This uses the sprite clip when it is enabled and clipSource is set, else gfx. A rotated
     * screen reads the y axis.
     */
    static final int getClipStart(Graphics gfx) {
        return GameConfig.useSpriteClip && Sprite.clipSource != null ? GameConfig.screenRotated ? Sprite.clipY : Sprite.clipX : GameConfig.screenRotated ? gfx.getClipY() : gfx.getClipX();
    }

    static final int min(int a, int b) {
        return a < b ? a : b;
    }

    /**
     * Rotated, the x clip is mirrored against the screen height. Height 320, x 20 and width 100
     * give 200.
     */
    static final int getClipEnd(Graphics gfx) {
        return GameConfig.useSpriteClip && Sprite.clipSource != null ? GameConfig.screenRotated ? getScreenHeight() - Sprite.clipX - Sprite.clipWidth : Sprite.clipY : GameConfig.screenRotated ? getScreenHeight() - gfx.getClipX() - gfx.getClipWidth() : gfx.getClipY();
    }

    // Reads a bit tree of lenBits levels starting at ptr
    private static int decodeDistance(int ptr, int lenBits) {
        // a starts at 1 as the root, and each step reads node ptr+a. After lenBits bits a lies in
        // [2^lenBits, 2^(lenBits+1)), so the subtraction gives 0 to 2^lenBits-1, which is 0-7 for
        // lenBits 3.
        int a = 1;
        int i = lenBits;
        while (i > 0) {
            a = decodeBit(ptr + a) + (a << 1);
            i--;
        }
        return a - (1 << lenBits);
    }

    /**
     * This gives the clip width, or the height when rotated.
     */
    static final int getClipSizeA(Graphics gfx) {
        return GameConfig.useSpriteClip && Sprite.clipSource != null ? GameConfig.screenRotated ? Sprite.clipHeight : Sprite.clipWidth : GameConfig.screenRotated ? gfx.getClipHeight() : gfx.getClipWidth();
    }

    /**
     * The first bit 0 gives 0-7 from a 3-bit tree chosen by posState. Then a bit 0 gives 8-15,
     * otherwise 16-271 from an 8-bit tree. The low trees start at ptr+2 and the middle trees at
     * ptr+130, 8 entries per posState, so posState must stay below 16 to keep them apart. The high
     * tree starts at ptr+258.
     */
    private static int decodeLength(int ptr, int posState) {
        if (decodeBit(ptr + 0) == 0) {
            return decodeDistance((posState << 3) + ptr + 2, 3);
        }
        if (decodeBit(ptr + 1) == 0) {
            return decodeDistance(((posState << 3) + ptr) + 130, 3) + 8;
        }
        return decodeDistance(ptr + 258, 8) + 16;
    }

    /**
     * This gives the clip height, or the width when rotated.
     */
    static final int getClipSizeB(Graphics gfx) {
        return GameConfig.useSpriteClip && Sprite.clipSource != null ? GameConfig.screenRotated ? Sprite.clipWidth : Sprite.clipHeight : GameConfig.screenRotated ? gfx.getClipWidth() : gfx.getClipHeight();
    }

    // Reads a bit tree whose bits come out lowest first
    private static int readBits(int ptr, int bitLen) {
        // The tree index walks from the root as in decodeDistance, but the first decoded bit
        // becomes bit 0 of the result.
        int inIdx = 1;
        int outIdx = 0;
        for (int i = 0; i < bitLen; i++) {
            int prediction = decodeBit(ptr + inIdx);
            inIdx = (inIdx << 1) + prediction;
            outIdx |= prediction << i;
        }
        return outIdx;
    }

    /**
     * This is true when the sprite clip is active or gfx is non-null.
     */
    static final boolean hasTarget(Graphics gfx) {
        return (GameConfig.useSpriteClip && Sprite.clipSource != null) || gfx != null;
    }

    static String formatInts(int count, int output) {
        return formatGrouped(count, output, " ");
    }

    static final int getParam(int row, int col) {
        return effectParams[row][col];
    }

    public static void setScale2(int x, int y) {
        // This forwards only with more than one pointer, as pointer 0.
        if (GameConfig.multiPointerEnabled && GameConfig.pointerCount > 1) {
            pointerStateChanged(0, x, y);
        }
    }
}
