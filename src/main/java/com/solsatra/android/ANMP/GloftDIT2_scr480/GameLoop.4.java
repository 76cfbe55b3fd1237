/*
 * Applies pixel effects to ARGB int arrays and draws the results through GameGraphics.
 * transformSprite clips a sprite to the current clip rectangle, then walks it in flipped or
 * rotated order into the blend routines. scaleSprite resamples an image with 24.8 fixed-point
 * steps and draws it straight to the screen in chunks of rows. The other methods change pixels one
 * by one for shine, stencil, grayscale and alpha effects. The clip comes from GameSprite's clip
 * fields when GameSprite.scratchPixels is set, otherwise from the graphics clip. Results pass back
 * through lastWidth, lastHeight and argbOutput, so read these right after the call that set them.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr480;

// Sprite and pixel effect routines: transforms, scaling, shine, stencil, palette and blend
// operations, plus pointer-state helpers.
public abstract class GameLoop extends BufferedGameView implements Runnable
{
    // Set when the last processed pixel buffer needs alpha blending.
    static boolean argbOutput;
    // Size of the last transformed sprite.
    static int lastWidth;
    static int lastHeight;
    /**
     * Latest state stored by switchPointerState.
     */
    public static int fxCommand;
    /**
     * Per-pointer states indexed by pointer ID; switchPointerState reads and replaces them.
     */
    public static int[] pointerStates;
    // Per-effect parameter rows; row 10 holds the shine settings.
    static int[][] effectParams;

    /**
     * Clips the rectangle (x, y, width, height) to the frame clip and can first read the covered
     * screen pixels into dst. It then runs each blend selected in effects (0x20, 0x40, 0x80,
     * 0x100) from src onto dst, in the orientation given by transform bits 0x1, 0x2 and 0x4. When
     * something is visible it returns dst and sets lastWidth, lastHeight and argbOutput. When the
     * clipped area is empty it returns src and leaves those statics untouched.
     */
    static final int[] transformSprite(final Graphics graphics, final int[] src, final int[] dst, int x, int y, final int width, int height, final int transform, final int effects, final int alpha, final int extra, final boolean readBackground) {
        final int clipX = getScreenDimension(graphics);
        int clipTop = getFrameX(graphics);
        final int frameWidth = getFrameWidth(graphics);
        int clipHeight = getFrameHeight(graphics);
        int clipLeft;
        int clipWidth;
        // Rotated-screen layout; disabled in this build
        if (0 != 0) {
            clipLeft = Sprite.screenHeight - clipTop - clipHeight;
            clipTop = clipX;
            clipWidth = clipHeight;
            clipHeight = frameWidth;
        }
        else {
            clipLeft = clipX;
            clipWidth = frameWidth;
        }
        int transformedWidth;
        // Bit 0x4 swaps the axes: the drawn width becomes the source height and height takes the
        // source width, so the clipping below works in screen orientation.
        if ((transform & 0x4) != 0x0) {
            transformedWidth = height;
            height = width;
        }
        else {
            transformedWidth = width;
        }
        int visibleHeight;
        // The right and bottom edges are trimmed first. Example: clip top 0, clip height 100, y 90
        // and height 20 give visibleHeight 10.
        if (y + height > clipHeight + clipTop) {
            visibleHeight = clipHeight + clipTop - y;
        }
        else {
            visibleHeight = height;
        }
        int visibleWidth;
        if (x + transformedWidth > clipWidth + clipLeft) {
            visibleWidth = clipWidth + clipLeft - x;
        }
        else {
            visibleWidth = transformedWidth;
        }
        int offsetX;
        // The left and top edges are trimmed next. offsetX and offsetY keep how many sprite
        // columns or rows fell outside, so the read-back pixels can be put back at their place in
        // the full sprite.
        if (x < clipLeft) {
            offsetX = clipLeft - x;
            visibleWidth -= offsetX;
            x += clipLeft - x;
        }
        else {
            offsetX = 0;
        }
        int offsetY;
        if (y < clipTop) {
            offsetY = clipTop - y;
            visibleHeight -= offsetY;
            y += clipTop - y;
        }
        else {
            offsetY = 0;
        }
        int[] result;
        if (transformedWidth > 0 && visibleWidth > 0) {
            if (height > 0 && visibleHeight > 0) {
                final int bufferSize = (transformedWidth + 1) * height;
                if (readBackground) {
                    // Reads with offset 0 and stride visibleWidth, so the visible block lands
                    // tightly packed at the start of dst.
                    readPixelData(dst, 0, visibleWidth, x, y, visibleWidth, visibleHeight);
                }
                // Spread the read-back rows out to the full sprite stride
                if (visibleWidth != transformedWidth || visibleHeight != height) {
                    // Rows are moved from last to first because each target index is at or after
                    // its source index; moving upward would overwrite rows not yet moved. Example:
                    // visibleWidth 8, transformedWidth 10, offsetX 2: row 1 moves from index 8 to
                    // 12.
                    for (int row = visibleHeight - 1; row >= 0; --row) {
                        System.arraycopy(dst, row * visibleWidth, dst, (row + offsetY) * transformedWidth + offsetX, visibleWidth);
                    }
                }
                if ((transform & 0x4) != 0x0) {
                    int rowEnd;
                    int rowStep;
                    int rowStart;
                    // Rotated case. Bit 0x1 runs output rows from height-1 down to 0.
                    if ((transform & 0x1) != 0x0) {
                        rowEnd = -1;
                        rowStep = -1;
                        rowStart = height - 1;
                    }
                    else {
                        rowEnd = height;
                        rowStep = 1;
                        rowStart = 0;
                    }
                    final int lastColumn = transformedWidth - 1;
                    // Each output column takes one source row. By default srcStart is the last
                    // source row (offset (transformedWidth-1)*height) and srcStep moves up one
                    // row. Bit 0x2 starts at row 0 and steps down instead.
                    int srcStep = -height;
                    int srcStart = (transformedWidth - 1) * height;
                    if ((transform & 0x2) != 0x0) {
                        srcStep = height;
                        srcStart = 0;
                    }
                    if ((effects & 0x20) != 0x0) {
                        blendAdd(src, rowStart, srcStart, rowStep, dst, rowStart, rowStep, rowEnd, lastColumn, srcStep, alpha);
                    }
                    if ((effects & 0x40) != 0x0) {
                        blendAdditive(src, rowStart, srcStart, rowStep, dst, rowStart, rowStep, rowEnd, lastColumn, srcStep, alpha);
                    }
                    if ((effects & 0x80) != 0x0) {
                        blendOverlay(src, rowStart, srcStart, rowStep, dst, rowStart, rowStep, rowEnd, lastColumn, srcStep, alpha, extra);
                    }
                    if ((effects & 0x100) != 0x0) {
                        blendColorDodge(src, rowStart, srcStart, rowStep, dst, rowStart, rowStep, rowEnd, lastColumn, srcStep, alpha);
                    }
                }
                else {
                    int rowEnd;
                    int rowStep;
                    int rowStart;
                    // Unrotated case. Bit 0x2 runs rows from height-1 down to 0, and bit 0x1
                    // starts columns at the last one with a step of -1.
                    if ((transform & 0x2) != 0x0) {
                        rowEnd = -1;
                        rowStep = -1;
                        rowStart = height - 1;
                    }
                    else {
                        rowEnd = height;
                        rowStep = 1;
                        rowStart = 0;
                    }
                    final int lastColumn = transformedWidth - 1;
                    int columnStep;
                    int columnStart;
                    if ((transform & 0x1) != 0x0) {
                        columnStep = -1;
                        columnStart = transformedWidth - 1;
                    }
                    else {
                        columnStep = 1;
                        columnStart = 0;
                    }
                    // Source row positions are the output row indices times width, the source
                    // stride.
                    final int srcRowStep = rowStep * width;
                    final int srcRowStart = rowStart * width;
                    if ((effects & 0x20) != 0x0) {
                        blendAdd(src, srcRowStart, columnStart, srcRowStep, dst, rowStart, rowStep, rowEnd, lastColumn, columnStep, alpha);
                    }
                    if ((effects & 0x40) != 0x0) {
                        blendAdditive(src, srcRowStart, columnStart, srcRowStep, dst, rowStart, rowStep, rowEnd, lastColumn, columnStep, alpha);
                    }
                    if ((effects & 0x80) != 0x0) {
                        blendOverlay(src, srcRowStart, columnStart, srcRowStep, dst, rowStart, rowStep, rowEnd, lastColumn, columnStep, alpha, extra);
                    }
                    if ((effects & 0x100) != 0x0) {
                        blendColorDodge(src, srcRowStart, columnStart, srcRowStep, dst, rowStart, rowStep, rowEnd, lastColumn, columnStep, alpha);
                    }
                }
                lastWidth = transformedWidth;
                lastHeight = height;
                // argbOutput is raised only when an alpha below 255 was requested.
                argbOutput = alpha < 255;
                result = dst;
            }
            else {
                result = src;
            }
        }
        else {
            result = src;
        }
        return result;
    }

    /**
     * Resamples src to scaleX and scaleY percent by nearest-neighbour stepping in 24.8 fixed
     * point. It clips the scaled rectangle to the GameSprite screen size and draws it with
     * writeRGBData, in chunks of as many rows as buffer holds. It always returns null; its output
     * is what was drawn. Negative alpha copies pixels as they are; otherwise alpha sets or scales
     * the alpha of each pixel.
     */
    private static final int[] scaleSprite(final Graphics graphics, final int[] src, final int[] dst, int x, int y, int srcWidth, int srcHeight, final int scaleX, final int scaleY, final int alpha, final boolean transparentKey, final boolean hasAlpha, int flags) {
        if (src == null) {
            logError(false, "PFX_ProcessScaling: src cannot be null!");
        }
        final int length = src.length;
        if (srcWidth < 0) {
            logError(false, "PFX_ProcessScaling: The module source width is negative!");
        }
        if (srcHeight < 0) {
            logError(false, "PFX_ProcessScaling: The module source height is negative!");
        }
        if (scaleX < 0) {
            logError(false, "PFX_ProcessScaling: The scale X is negative!");
        }
        if (scaleY < 0) {
            logError(false, "PFX_ProcessScaling: The scale Y is negative!");
        }
        final int flagsWithoutFlipX = flags & ~1;
        int flipFlags;
        // Rotations are applied up front; otherwise the X flip is done while scaling
        if ((flags & 0x4) != 0x0) {
            flipFlags = 0;
        }
        else {
            flipFlags = flags;
            flags = flagsWithoutFlipX;
        }
        int[] buffer;
        int[] pixels;
        if (flags != 0) {
            // After a rotation, width and height swap. lastWidth and lastHeight also keep the
            // rotated size.
            if ((flags & 0x4) != 0x0) {
                lastWidth = srcHeight;
                lastHeight = srcWidth;
                srcWidth = lastWidth;
                srcHeight = lastHeight;
            }
            int[] transformed;
            pixels = transformed = Sprite.transformRGB(src, srcWidth, srcHeight, flags, null);
            buffer = Sprite.ensureIntBuffer(transformed, srcWidth, srcHeight);
        }
        else {
            buffer = dst;
            pixels = src;
        }
        // The scaled size rounds up. Example: width 10 at 55 gives 550/100 = 5 with remainder 50,
        // so 6 pixels.
        final int scaledWidth = srcWidth * scaleX / 100 + ((scaleX * srcWidth % 100 != 0) ? 1 : 0);
        int scaledHeight = srcHeight * scaleY / 100 + ((scaleY * srcHeight % 100 != 0) ? 1 : 0);
        if (scaledWidth > 0 && scaledHeight > 0) {
            // 24.8 fixed-point source steps
            int stepX = (srcWidth << 8) / scaledWidth;
            // Example: 10 source rows scaled to 6 give stepY 2560/6 = 426, about 1.66 source rows
            // per output row.
            final int stepY = (srcHeight << 8) / scaledHeight;
            int screenWidth;
            int screenHeight;
            if (0 != 0) {
                screenWidth = Sprite.screenHeight;
                screenHeight = Sprite.screenWidth;
            }
            else {
                screenWidth = Sprite.screenWidth;
                screenHeight = Sprite.screenHeight;
            }
            int startColumn;
            int visibleWidth;
            // A negative x drops the first -x scaled columns. The call returns null if nothing is
            // left, and likewise for each edge below.
            if (x < 0) {
                visibleWidth = scaledWidth + x;
                if (visibleWidth <= 0) {
                    return null;
                }
                startColumn = -x;
                x = 0;
            }
            else {
                visibleWidth = scaledWidth;
                startColumn = 0;
            }
            int startRow;
            if (y < 0) {
                scaledHeight += y;
                if (scaledHeight <= 0) {
                    return null;
                }
                startRow = -y;
                y = 0;
            }
            else {
                startRow = 0;
            }
            int endColumn;
            // When the right edge passes the screen, endColumn marks the last scaled column that
            // is still drawn. Otherwise every column up to scaledWidth is kept.
            if (x + visibleWidth > screenWidth) {
                visibleWidth = screenWidth - x;
                if (visibleWidth <= 0) {
                    return null;
                }
                endColumn = startColumn + visibleWidth;
            }
            else {
                endColumn = scaledWidth;
            }
            if (y + scaledHeight > screenHeight) {
                scaledHeight = screenHeight - y;
                if (scaledHeight <= 0) {
                    return null;
                }
                final int endRow = startRow + scaledHeight;
            }
            // rowsPerChunk is how many visible rows fit in buffer. Example: 4096 entries and 100
            // visible columns give 40 rows per flush. If not even one row fits, only the warning
            // is logged and nothing is drawn.
            final int rowsPerChunk = buffer.length / visibleWidth;
            if (rowsPerChunk <= 0) {
                logMessage(new StringBuffer().append("PFX_ProcessScaling Warning: Scale size is too big for the current buffer size: ").append(buffer.length).append(" / ").append(visibleWidth).append(". Effect is not performed").toString());
            }
            else if (alpha < 0) {
                final int chunkSize = rowsPerChunk * visibleWidth;
                int srcStartX;
                // Because the fill runs right to left, the unflipped case starts at source column
                // endColumn-1 and steps left. The flipped case starts at the mirrored column and
                // steps right.
                if ((flipFlags & 0x1) != 0x0) {
                    srcStartX = (scaledWidth - endColumn) * stepX;
                }
                else {
                    srcStartX = (endColumn - 1) * stepX;
                    stepX = -stepX;
                }
                // rowsLeft starts as the leftover rows so that chunks line up with the bottom.
                // Example: 95 rows at 40 per chunk give a first chunk of 15 rows; an exact
                // multiple gives a full first chunk.
                int rowsLeft = scaledHeight - scaledHeight / rowsPerChunk * rowsPerChunk;
                if (rowsLeft == 0) {
                    rowsLeft = rowsPerChunk;
                }
                int bufferPos = rowsLeft * visibleWidth;
                // Starts one step below the last visible row because srcY is decremented before
                // each use.
                int srcY = (startRow + scaledHeight) * stepY;
                int chunkRows = rowsLeft;
                int chunkY = y + scaledHeight - rowsLeft;
                // Fill the buffer bottom-up and flush each full chunk of rows
                while (--scaledHeight >= 0) {
                    srcY -= stepY;
                    // srcX holds the row start (source row times srcWidth) and the column position
                    // in one 24.8 value, so srcX >> 8 indexes pixels directly.
                    int srcX = ((srcY >> 8) * srcWidth << 8) + srcStartX;
                    int column = endColumn;
                    while (true) {
                        column--;
                        if (column < startColumn) {
                            break;
                        }
                        if (srcX >> 8 >= length) {
                            logError(false, "PFX_ProcessScaling: Source image position it's outside image range!");
                        }
                        bufferPos--;
                        buffer[bufferPos] = pixels[srcX >> 8];
                        srcX += stepX;
                    }
                    // After a flush, bufferPos goes back to the end of a full chunk and chunkY
                    // moves up by one chunk for the next rows.
                    if (--rowsLeft == 0) {
                        writeRGBData(graphics, buffer, 0, visibleWidth, x, chunkY, visibleWidth, chunkRows, transparentKey);
                        chunkRows = rowsPerChunk;
                        chunkY -= rowsPerChunk;
                        bufferPos = chunkSize;
                        rowsLeft = rowsPerChunk;
                    }
                }
            }
            else {
                // With non-negative alpha, rows are filled top to bottom. A flip starts at the
                // mirror of startColumn and steps left.
                int srcStartX;
                if ((flipFlags & 0x1) != 0x0) {
                    srcStartX = (scaledWidth - startColumn - 1) * stepX;
                    stepX = -stepX;
                }
                else {
                    srcStartX = startColumn * stepX;
                }
                int rowsLeft;
                if (!hasAlpha && !transparentKey) {
                    // Opaque source: the alpha byte of each pixel is replaced by alpha. Example:
                    // alpha 128 turns 0xFF112233 into 0x80112233.
                    final int alphaBits = (alpha & 0xFF) << 24;
                    int row = 0;
                    int srcY = startRow * stepY;
                    rowsLeft = rowsPerChunk;
                    int bufferPos = 0;
                    while (row < scaledHeight) {
                        final int srcRowOffset = (srcY >> 8) * srcWidth;
                        int column = 0;
                        int srcX = srcStartX;
                        while (column < visibleWidth) {
                            buffer[bufferPos] = pixels[(srcX >> 8) + srcRowOffset] & 0xFFFFFF | alphaBits;
                            column++;
                            srcX += stepX;
                            bufferPos++;
                        }
                        if (--rowsLeft == 0) {
                            // Each full chunk is written with rowsPerChunk rows, then y moves down
                            // by the same count.
                            writeRGBData(graphics, buffer, 0, visibleWidth, x, y, visibleWidth, rowsPerChunk, true);
                            y += rowsPerChunk;
                            bufferPos = 0;
                            rowsLeft = rowsPerChunk;
                        }
                        row++;
                        srcY += stepY;
                    }
                }
                else if (!hasAlpha && transparentKey) {
                    final int alphaBits = (alpha & 0xFF) << 24;
                    int row = 0;
                    int srcY = startRow * stepY;
                    rowsLeft = rowsPerChunk;
                    int bufferPos = 0;
                    while (row < scaledHeight) {
                        final int srcRowOffset = (srcY >> 8) * srcWidth;
                        int column = 0;
                        int srcX = srcStartX;
                        while (column < visibleWidth) {
                            final int rgb = pixels[(srcX >> 8) + srcRowOffset] & 0xFFFFFF;
                            // Magenta marks transparent pixels
                            if (rgb != 16711935) {
                                buffer[bufferPos] = rgb | alphaBits;
                                bufferPos++;
                            }
                            else {
                                // Keyed pixels become 0, with an alpha of zero.
                                buffer[bufferPos] = 0;
                                bufferPos++;
                            }
                            column++;
                            srcX += stepX;
                        }
                        if (--rowsLeft == 0) {
                            writeRGBData(graphics, buffer, 0, visibleWidth, x, y, visibleWidth, rowsPerChunk, true);
                            y += rowsPerChunk;
                            bufferPos = 0;
                            rowsLeft = rowsPerChunk;
                        }
                        row++;
                        srcY += stepY;
                    }
                }
                else {
                    int row = 0;
                    int srcY = startRow * stepY;
                    rowsLeft = rowsPerChunk;
                    int bufferPos = 0;
                    while (row < scaledHeight) {
                        final int srcRowOffset = (srcY >> 8) * srcWidth;
                        int column = 0;
                        int srcX = srcStartX;
                        while (column < visibleWidth) {
                            final int srcIndex = (srcX >> 8) + srcRowOffset;
                            // The alpha of each pixel is scaled as pixelAlpha*alpha/256. Example:
                            // source alpha 255 with alpha 128 gives 127.
                            final int alphaBits = ((pixels[srcIndex] >> 24 & 0xFF) * alpha >> 8 & 0xFF & 0xFF) << 24;
                            buffer[bufferPos] = pixels[srcIndex] & 0xFFFFFF | alphaBits;
                            column++;
                            srcX += stepX;
                            bufferPos++;
                        }
                        if (--rowsLeft == 0) {
                            writeRGBData(graphics, buffer, 0, visibleWidth, x, y, visibleWidth, rowsPerChunk, true);
                            y += rowsPerChunk;
                            bufferPos = 0;
                            rowsLeft = rowsPerChunk;
                        }
                        row++;
                        srcY += stepY;
                    }
                }
                // Flush the rows left over after the last full chunk
                if (rowsLeft != rowsPerChunk) {
                    // rowsLeft counts down from rowsPerChunk, so rowsPerChunk - rowsLeft rows are
                    // still waiting in buffer. If the last row completed a chunk, rowsLeft was
                    // reset and nothing more is written.
                    writeRGBData(graphics, buffer, 0, visibleWidth, x, y, visibleWidth, rowsPerChunk - rowsLeft, true);
                }
            }
        }
        return null;
    }

    /**
     * Draws src unchanged, then builds in dst a band of shine color whose alpha peaks at the band
     * centre and falls off linearly toward its edges. Only pixels whose source alpha is non-zero
     * are lit; all other pixels get alpha 0. Settings come from effectParams row 10: [1] position,
     * [2] band width, [3] color and [5] intensity bits. When [4] is non-zero, [1] is read as a
     * screen-space centre and turned into the sprite column of the band's left edge.
     */
    private static final int[] applyShineEffect(final Graphics graphics, final int[] src, final int[] dst, final int x, final int y, final int width, final int height, final int flags, final boolean hasAlpha) {
        int[] result;
        if (1 != 0) {
            int shineX = effectParams[10][1];
            final int shineWidth = effectParams[10][2];
            final int shineColor = effectParams[10][3] & 0xFFFFFF;
            final int falloffBits = effectParams[10][5];
            // Example: 8 falloff bits give a peak intensity of 255.
            final int maxIntensity = (1 << falloffBits) - 1;
            if (effectParams[10][4] != 0) {
                shineX = shineX - x - (shineWidth >> 1);
            }
            writeRGBData(graphics, src, 0, width, x, y, width, height, true);
            if (!hasAlpha) {
                int index = 0;
                for (int row = 0; row < height; row++) {
                    for (int column = 0; column < width; column++) {
                        int intensity = 0;
                        // A band narrower than 2 never matches a column, so the division by half
                        // the width is never by zero.
                        if (column > shineX && column < shineX + shineWidth && (src[index] & 0xFF000000) != 0) {
                            int distance = column - ((shineWidth >> 1) + shineX);
                            if (distance < 0) {
                                distance = -distance;
                            }
                            // Example: shineWidth 20 and 8 bits. Distance 0 gives 255 - (-1/10) =
                            // 255; distance 5 gives 255 - 1279/10 = 128.
                            intensity = maxIntensity - ((distance << falloffBits) - 1) / (shineWidth >> 1);
                        }
                        dst[index] = (intensity & 0xFF) << 24 | shineColor;
                        index++;
                    }
                }
            }
            else {
                int index = 0;
                for (int row = 0; row < height; row++) {
                    for (int column = 0; column < width; column++) {
                        int intensity = 0;
                        if (column > shineX && column < shineX + shineWidth && (src[index] & 0xFF000000) != 0) {
                            int distance = column - ((shineWidth >> 1) + shineX);
                            if (distance < 0) {
                                distance = -distance;
                            }
                            // Here the intensity is also multiplied by the source alpha and
                            // divided by 256, so half-transparent pixels shine half as much.
                            intensity = maxIntensity - (distance << falloffBits) / (shineWidth >> 1);
                        }
                        dst[index] = (intensity * (src[index] >> 24 & 0xFF) >> 8 & 0xFF) << 24 | shineColor;
                        index++;
                    }
                }
            }
            argbOutput = true;
            result = dst;
        }
        else {
            logMessage("PFX_ProcessShineEffect: Shine Effect is not enabled, you must set pfx_useSpriteEffectShine to TRUE!");
            result = null;
        }
        return result;
    }

    /**
     * Walks from index count-1 down to 0. Every pixel with non-zero alpha becomes color, and all
     * others are copied. argbOutput is set only when color is not fully opaque. A count of 0
     * leaves dst untouched.
     */
    private static final int[] applyStencilEffect(final Graphics graphics, final int[] src, final int[] dst, int count, final int color, final boolean transparentKey, final boolean hasAlpha) {
        int[] result;
        if (1 != 0) {
            while (count > 0) {
                count--;
                if ((src[count] & 0xFF000000) != 0x0) {
                    dst[count] = color;
                    continue;
                }
                dst[count] = src[count];
            }
            if ((color & 0xFF000000) != 0xFF000000) {
                argbOutput = true;
            }
            result = dst;
        }
        else {
            logMessage("PFX_ProcessStencilEffect: Stencil Effect is not enabled, you must set pfx_useSpriteEffectStencil to TRUE!");
            result = null;
        }
        return result;
    }

    /**
     * Expands palette indices into ARGB in the array returned by GameSprite.getPixelBuffer. Each
     * byte is read as unsigned, so byte -1 selects palette[255].
     */
    private static final int[] lookupPalette(final byte[] indices, final int[] palette, final int[] buffer) {
        final int[] pixelBuffer = Sprite.getPixelBuffer(buffer);
        if (pixelBuffer.length < indices.length) {
            logError(false, new StringBuffer().append("PFX_GetPalIndexARGB error: temporal buffer is too small ").append(pixelBuffer.length).append(" . At least ").append(indices.length).append(" is needed").toString());
        }
        int length = indices.length;
        while (--length >= 0) {
            pixelBuffer[length] = palette[indices[length] & 0xFF];
        }
        return pixelBuffer;
    }

    /**
     * Both palette variants expand the indices first, then run the ARGB effect with the expanded
     * array as source and buffer as destination.
     */
    private static final int[] applyGrayscalePalette(final byte[] indices, final int[] palette, final int[] buffer, final int count, final int saturation, final int alpha, final boolean transparentKey, final boolean hasAlpha) {
        logMessage("WARNING: GRAYSCALE effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
        return applyGrayscale(lookupPalette(indices, palette, buffer), buffer, count, saturation, alpha, transparentKey, hasAlpha);
    }

    private static final int[] applyBlendPalette(final byte[] indices, final int[] palette, final int[] buffer, final int count, final int alpha, final boolean transparentKey, final boolean hasAlpha) {
        logMessage("WARNING: BLEND effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
        return applyAlphaBlend(lookupPalette(indices, palette, buffer), buffer, count, alpha, transparentKey, hasAlpha);
    }

    /**
     * Makes pixels gray by copying the red channel into green and blue, keeping red and the top
     * byte. If alpha is -1 and saturation is 1 to 254, green and blue move from red toward their
     * own values by saturation/256. A saturation of 255 or more returns src untouched. With alpha
     * at 0 or above, saturation is ignored and the alpha byte is scaled, keyed or replaced
     * instead.
     */
    private static final int[] applyGrayscale(final int[] src, final int[] dst, int count, final int saturation, final int alpha, final boolean transparentKey, final boolean hasAlpha) {
        if (alpha != -1 && saturation != 0) {
            logMessage("PFX_ProcessGrayscaleEffect: Saturation and Alpha Blend are both none-default! This is currently not supported! Please request it.");
        }
        if (alpha < 0) {
            if (saturation <= 0) {
                while (count != 0) {
                    count--;
                    final int pixel = src[count];
                    final int red = (pixel & 0xFF0000) >> 16 & 0xFF;
                    // Masking with ~0xFFFF keeps the alpha and red bytes and clears green and blue
                    // before red is copied into them.
                    dst[count] = pixel & ~0xFFFF | red << 8 | red;
                }
            }
            else {
                if (saturation >= 255) {
                    return src;
                }
                // Interpolate green and blue between the red level and their own value
                while (count != 0) {
                    count--;
                    final int pixel = src[count];
                    final int red = (pixel & 0xFF0000) >> 16 & 0xFF;
                    dst[count] = pixel & ~0xFFFF;
                    // Example: red 200, green 100, saturation 128: (100-200)*128>>8 = -50, plus
                    // 200 gives green 150.
                    dst[count] = (((((0xFF00 & pixel) >> 8 & 0xFF) - red) * saturation >> 8) + red & 0xFF) << 8 | dst[count];
                    dst[count] = (((pixel & 0xFF) - red) * saturation >> 8) + red & 0xFF | dst[count];
                }
            }
        }
        else {
            argbOutput = true;
            if (hasAlpha) {
                while (count != 0) {
                    count--;
                    final int red = (src[count] & 0xFF0000) >> 16 & 0xFF;
                    // Existing pixel alpha is scaled by alpha/256, and the color channels all take
                    // the red value.
                    dst[count] = red | (((src[count] >> 24 & 0xFF) * alpha >> 8 & 0xFF) << 24 | red << 16 | red << 8);
                }
            }
            else if (transparentKey) {
                final int alphaBits = alpha << 24;
                while (count != 0) {
                    count--;
                    final int pixel = src[count];
                    if ((pixel & 0xFF00FF) != 16711935) {
                        final int red = (pixel & 0xFF0000) >> 16 & 0xFF;
                        dst[count] = red | (red << 16 | alphaBits | red << 8);
                        continue;
                    }
                    dst[count] = 0;
                }
            }
            else {
                final int alphaBits = alpha << 24;
                while (count != 0) {
                    count--;
                    final int red = (src[count] & 0xFF0000) >> 16 & 0xFF;
                    dst[count] = red | (red << 16 | alphaBits | red << 8);
                }
            }
        }
        return dst;
    }

    /**
     * Clamps alpha to 0 through 255 (negative gives 0, above 255 gives 255). With hasAlpha, the
     * alpha of each pixel is scaled by level/256 and fully transparent pixels become 0. With
     * transparentKey, pixels with any alpha get level and the rest become 0. Otherwise every pixel
     * gets level. argbOutput is always set.
     */
    private static final int[] applyAlphaBlend(final int[] src, final int[] dst, int count, final int alpha, final boolean transparentKey, final boolean hasAlpha) {
        int clampedAlpha = 255;
        if (alpha < 0) {
            clampedAlpha = 0;
        }
        else if (alpha <= 255) {
            clampedAlpha = alpha;
        }
        final int level = clampedAlpha & 0xFF;
        if (hasAlpha) {
            while (count > 0) {
                count--;
                final int pixelAlpha = src[count] >> 24 & 0xFF;
                if (pixelAlpha != 0) {
                    // Example: pixel alpha 200 with level 128 gives 25600>>8 = 100.
                    dst[count] = (pixelAlpha * level >> 8 & 0xFF) << 24 | src[count] & 0xFFFFFF;
                    continue;
                }
                dst[count] = 0;
            }
        }
        else if (transparentKey) {
            final int alphaBits = level << 24;
            while (count > 0) {
                count--;
                if ((src[count] & 0xFF000000) != 0x0) {
                    dst[count] = src[count] & 0xFFFFFF | alphaBits;
                    continue;
                }
                dst[count] = 0;
            }
        }
        else {
            final int alphaBits = level << 24;
            while (count > 0) {
                count--;
                dst[count] = src[count] & 0xFFFFFF | alphaBits;
            }
        }
        argbOutput = true;
        return dst;
    }

    /**
     * Chooses one of three ranges from up to two decodeBit results at contexts n and n+1. It adds
     * 0, 8 or 16 to the value from randomInRange. The first two ranges use a block of 8 contexts
     * selected by n2; the third uses a fixed block at n+258 with 8 bits.
     */
    private static int decodeLength(final int n, final int n2) {
        if (decodeBit(n + 0) == 0) {
            return randomInRange(n + 2 + (n2 << 3), 3);
        }
        if (decodeBit(n + 1) == 0) {
            return randomInRange(n + 130 + (n2 << 3), 3) + 8;
        }
        return randomInRange(n + 258, 8) + 16;
    }

    /**
     * Top edge of the clip, used as clipTop by transformSprite. It comes from GameSprite.clipY
     * when GameSprite.scratchPixels is set, otherwise from the graphics clip.
     */
    static final int getFrameX(final Graphics graphics) {
        if (1 != 0 && Sprite.alphaBuffer != null) {
            if (0 != 0) {
                return Sprite.screenHeight - Sprite.clipX - Sprite.clipWidth;
            }
            return Sprite.clipY;
        }
        else {
            if (0 != 0) {
                return Sprite.screenHeight - graphics.getClipX() - graphics.getClipWidth();
            }
            return graphics.getClipY();
        }
    }

    /**
     * Reads n2 bits one by one with decodeBit. n4 is a position in a binary tree of contexts that
     * starts at 1, so each bit's context depends on the bits before it. Bits are assembled least
     * significant first. Example: bits 1, 0, 1 visit contexts n+1, n+3 and n+6 and return 5.
     */
    private static int readBits(final int n, final int n2) {
        int n3 = 0;
        int n4 = 1;
        for (int i = 0; i < n2; ++i) {
            final int decodeBit = decodeBit(n + n4);
            n4 = (n4 << 1) + decodeBit;
            n3 |= decodeBit << i;
        }
        return n3;
    }

    /**
     * Clip width, taken from GameSprite.clipWidth when GameSprite.scratchPixels is set, otherwise
     * from the graphics clip.
     */
    static final int getFrameWidth(final Graphics graphics) {
        if (1 != 0 && Sprite.alphaBuffer != null) {
            if (0 != 0) {
                return Sprite.clipHeight;
            }
            return Sprite.clipWidth;
        }
        else {
            if (0 != 0) {
                return graphics.getClipHeight();
            }
            return graphics.getClipWidth();
        }
    }

    /**
     * Clip height, taken from the same source that getFrameWidth uses.
     */
    static final int getFrameHeight(final Graphics graphics) {
        if (1 != 0 && Sprite.alphaBuffer != null) {
            if (0 != 0) {
                return Sprite.clipWidth;
            }
            return Sprite.clipHeight;
        }
        else {
            if (0 != 0) {
                return graphics.getClipWidth();
            }
            return graphics.getClipHeight();
        }
    }

    /**
     * Passes both arguments to formatNumber with a single space as the separator.
     */
    static String formatSpaced(final int n, final int n2) {
        return formatNumber(n, n2, " ");
    }

    public static void logPointerState(final int n, final int n2) {
        if (0 != 0 && 1 > 1) {
            setPointerState(0, n, n2);
        }
    }

    /**
     * True whenever GameSprite.scratchPixels is set; otherwise true only when graphics is
     * non-null.
     */
    static final boolean hasSprite(final Graphics graphics) {
        return 1 != 0 && Sprite.alphaBuffer != null ? true : graphics != null;
    }

    private static void switchPointerState(final int pointerId, final int state) {
        if (0 != 0) {
            if (pointerId >= 1) {
                logError(false, new StringBuffer().append("Pointer_SwitchState: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            }
            if (1 > 1) {
                setPointerState(pointerId, pointerStates[pointerId], state);
                pointerStates[pointerId] = state;
                if (pointerId == 0) {
                    fxCommand = state;
                }
            }
            else {
                logPointerState(fxCommand, state);
                fxCommand = state;
            }
        }
    }
}
