package com.solsatra.android.ANMP.GloftDIT2_scr800;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static pixel-effect, input, vibration and stream helpers. Several effects report their output
 * through alphaBlend, effectWidth and effectHeight instead of their return value.
 */
public abstract class Debug extends GameView2 implements Runnable {
    /**
     * Set to true by effects whose output may have partial alpha; nothing here resets it to false
     * except applySpriteEffect.
     */
    static boolean alphaBlend;
    static int effectWidth;
    static int effectHeight;
    static long currentTime;
    /**
     * Bytes consumed through readByte and readFully.
     */
    private static int arrayBytesRead;
    static int[][] effectParams;
    public static int[] pointerStates;
    public static int globalState;
    static GameActivity display;

    /**
     * Clips the sprite to the current clip area, copies the visible part into outbuf at its
     * full-size position, then runs the blend passes selected by hMultiplier with the orientation
     * given by effectID bits 1, 2 and 4.
     */
    static final int[] applySpriteEffect(Canvas2 canvas2, int[] pixels, int[] outbuf, int x, int y, int w, int h,
                                         int effectID,
                                         int hMultiplier,
                                         int filterAlpha,
                                         int filterColor,
                                         boolean isPal) {
        int clipLeft = getCanvasLeft(canvas2);
        int iTop = getCanvasTop(canvas2);
        int iWidth = getCanvasWidth(canvas2);
        int iHeight = getCanvasHeight(canvas2);
        int iLeft;
        int areaWidth;
        if (0 != 0) {
            // Mirrored screen: the drawing area offset and size need to be rotated
            iLeft = Sprite.mirrorAxis - iTop - iHeight;
            iTop = clipLeft;
            // The clip rectangle is rotated, so width and height change roles.
            areaWidth = iHeight;
            iHeight = iWidth;
        } else {
            iLeft = clipLeft;
            areaWidth = iWidth;
        }
        int dstWidth;
        // Bit 4 swaps the output width and height, so clipping uses the rotated size.
        if ((effectID & 4) != 0) {
            // width and height are swapped
            dstWidth = h;
            h = w;
        } else {
            dstWidth = w;
        }
        int th;
        if (y + h > iHeight + iTop) {
            th = iHeight + iTop - y;
        } else {
            th = h;
        }
        int tw;
        if (x + dstWidth > areaWidth + iLeft) {
            tw = areaWidth + iLeft - x;
        } else {
            tw = dstWidth;
        }
        int fx;
        // When the sprite starts left of the clip area, fx columns are cut from its left side and
        // x moves to the clip edge. The same applies to fy and rows at the top.
        if (x < iLeft) {
            fx = iLeft - x;
            tw -= fx;
            x += iLeft - x;
        } else {
            fx = 0;
        }
        int fy;
        if (y < iTop) {
            fy = iTop - y;
            th -= fy;
            y += iTop - y;
        } else {
            fy = 0;
        }
        int[] result;
        // When nothing is visible, the input pixels are returned unchanged, and effectWidth,
        // effectHeight and alphaBlend keep their previous values.
        if (dstWidth > 0 && tw > 0) {
            if (h > 0 && th > 0) {
                int pc = (dstWidth + 1) * h;
                if (isPal) {
                    readPixelData(outbuf, 0, tw, x, y, tw, th);
                }
                if (tw != dstWidth || th != h) {
                    // move the visible rows to their place inside the full-size buffer
                    for (int i = th - 1; i >= 0; i--) {
                        System.arraycopy(outbuf, i * tw, outbuf, (i + fy) * dstWidth + fx, tw);
                    }
                }
                if ((effectID & 4) != 0) {
                    int y_end0;
                    int y_increment0;
                    int y_offset0;
                    if ((effectID & 1) != 0) {
                        y_end0 = -1;
                        y_increment0 = -1;
                        y_offset0 = h - 1;
                    } else {
                        y_end0 = h;
                        y_increment0 = 1;
                        y_offset0 = 0;
                    }
                    int x_end0 = dstWidth - 1;
                    // In the swapped case, the source is walked in steps of h, so one output row
                    // reads one source column. Bit 2 picks the direction of that walk and bit 1
                    // flips the rows.
                    int x_increment0 = -h;
                    int x_offset_0 = (dstWidth - 1) * h;
                    if ((effectID & 2) != 0) {
                        x_increment0 = h;
                        x_offset_0 = 0;
                    }
                    // Each set bit among 0x20, 0x40, 0x80 and 0x100 runs its own blend pass, in
                    // this order, over the same buffers.
                    if ((hMultiplier & 0x20) != 0) {
                        blendAdd(pixels, y_offset0, x_offset_0, y_increment0, outbuf, y_offset0, y_increment0, y_end0, x_end0, x_increment0, filterAlpha);
                    }
                    if ((hMultiplier & 0x40) != 0) {
                        blendPixels(pixels, y_offset0, x_offset_0, y_increment0, outbuf, y_offset0, y_increment0, y_end0, x_end0, x_increment0, filterAlpha);
                    }
                    if ((hMultiplier & 0x80) != 0) {
                        blendMultiply(pixels, y_offset0, x_offset_0, y_increment0, outbuf, y_offset0, y_increment0, y_end0, x_end0, x_increment0, filterAlpha, filterColor);
                    }
                    if ((hMultiplier & 0x100) != 0) {
                        blendPixels2(pixels, y_offset0, x_offset_0, y_increment0, outbuf, y_offset0, y_increment0, y_end0, x_end0, x_increment0, filterAlpha);
                    }
                } else {
                    int y_end0;
                    int y_increment0;
                    int y_offset0;
                    if ((effectID & 2) != 0) {
                        y_end0 = -1;
                        y_increment0 = -1;
                        y_offset0 = h - 1;
                    } else {
                        y_end0 = h;
                        y_increment0 = 1;
                        y_offset0 = 0;
                    }
                    int x_end0 = dstWidth - 1;
                    int x_increment0;
                    int x_offset_0;
                    if ((effectID & 1) != 0) {
                        x_increment0 = -1;
                        x_offset_0 = dstWidth - 1;
                    } else {
                        x_increment0 = 1;
                        x_offset_0 = 0;
                    }
                    // The row step and start are scaled by the source width w to turn row numbers
                    // into source indices.
                    int y_increment = y_increment0 * w;
                    int y_start = y_offset0 * w;
                    if ((hMultiplier & 0x20) != 0) {
                        blendAdd(pixels, y_start, x_offset_0, y_increment, outbuf, y_offset0, y_increment0, y_end0, x_end0, x_increment0, filterAlpha);
                    }
                    if ((hMultiplier & 0x40) != 0) {
                        blendPixels(pixels, y_start, x_offset_0, y_increment, outbuf, y_offset0, y_increment0, y_end0, x_end0, x_increment0, filterAlpha);
                    }
                    if ((hMultiplier & 0x80) != 0) {
                        blendMultiply(pixels, y_start, x_offset_0, y_increment, outbuf, y_offset0, y_increment0, y_end0, x_end0, x_increment0, filterAlpha, filterColor);
                    }
                    if ((hMultiplier & 0x100) != 0) {
                        blendPixels2(pixels, y_start, x_offset_0, y_increment, outbuf, y_offset0, y_increment0, y_end0, x_end0, x_increment0, filterAlpha);
                    }
                }
                // The caller reads the output size from here; the width and height are swapped
                // when bit 4 is set.
                effectWidth = dstWidth;
                effectHeight = h;
                // This is set only on the path that applies the blends. Values of 255 and above
                // leave it false.
                alphaBlend = filterAlpha < 255;
                result = outbuf;
            } else {
                result = pixels;
            }
        } else {
            result = pixels;
        }
        return result;
    }

    /**
     * Scales the sprite by scale_x and scale_y percent, clips it to the reference area and draws
     * it strip by strip through flushSpanRow. A negative alpha keeps the source pixels as they
     * are.
     */
    private static final int[] scaleSprite(Canvas2 canvas2, int pixels[], int[] outbuf, int x_org, int y_org, int src_w, int src_h, int scale_x, int scale_y, int alpha, boolean isPal, boolean isFlipped, int transform) {
        if (pixels == null) {
            reportError(false, "PFX_ProcessScaling: src cannot be null!");
        }
        int src_maxindex = pixels.length;
        if (src_w < 0) {
            reportError(false, "PFX_ProcessScaling: The module source width is negative!");
        }
        if (src_h < 0) {
            reportError(false, "PFX_ProcessScaling: The module source height is negative!");
        }
        if (scale_x < 0) {
            reportError(false, "PFX_ProcessScaling: The scale X is negative!");
        }
        if (scale_y < 0) {
            reportError(false, "PFX_ProcessScaling: The scale Y is negative!");
        }
        // Bit 4 swaps width and height. Without it, bit 1 is taken out of the transform and kept
        // in flipFlags, so the horizontal flip happens while sampling instead of in transformRGB.
        int transformNoFlip = transform & ~1;
        int flipFlags;
        if ((transform & 4) != 0) {
            flipFlags = 0;
        } else {
            // the horizontal flip is applied while scaling
            flipFlags = transform;
            transform = transformNoFlip;
        }

        int[] result;
        int[] rpixels;
        if (transform != 0) {
            // With a swap, the source dimensions become those of the rotated image before sampling
            // starts.
            if ((transform & 4) != 0) {
                effectWidth = src_h;
                effectHeight = src_w;
                src_w = effectWidth;
                src_h = effectHeight;
            }
            rpixels = Sprite.transformRGB(pixels, src_w, src_h, transform, null);
            result = Sprite.cloneInts(rpixels, src_w, src_h);
        } else {
            result = outbuf;
            rpixels = pixels;
        }

        // The scaled size is rounded up, so any nonzero size with a nonzero scale keeps at least
        // one pixel. For example, src_w = 10 gives 15 at scale 150 and 4 at scale 33.
        int new_w = ((src_w * scale_x) / 100) + (((scale_x * src_w) % 100 != 0) ? 1 : 0);
        int new_h = ((src_h * scale_y) / 100) + (((scale_y * src_h) % 100 != 0) ? 1 : 0);
        if ((new_w > 0) && (new_h > 0)) {
            // 8.8 fixed point source steps
            int step_x = (src_w << 8) / new_w;
            int step_y = (src_h << 8) / new_h;

            int iWidth;
            int iBottom;
            if (0 != 0) {
                iWidth = Sprite.mirrorAxis;
                iBottom = Sprite.referenceWidth;
            } else {
                iWidth = Sprite.referenceWidth;
                iBottom = Sprite.mirrorAxis;
            }

            int cut_start_x;
            int draw_w;
            if (x_org < 0) {
                draw_w = new_w + x_org;
                if (draw_w <= 0) {
                    return null;
                }
                cut_start_x = -x_org;
                x_org = 0;
            } else {
                draw_w = new_w;
                cut_start_x = 0;
            }

            // Rows above the top edge are skipped by starting the sampling at cut_start_y, and the
            // visible height shrinks by the same amount.
            int cut_start_y;
            if (y_org < 0) {
                new_h += y_org;
                if (new_h <= 0) {
                    return null;
                }
                cut_start_y = -y_org;
                y_org = 0;
            } else {
                cut_start_y = 0;
            }

            int cut_end_x;
            // A right-edge cut keeps the left start column and ends the sampled span after draw_w
            // columns.
            if (x_org + draw_w > iWidth) {
                draw_w = iWidth - x_org;
                if (draw_w <= 0) {
                    return null;
                }
                cut_end_x = cut_start_x + draw_w;
            } else {
                cut_end_x = new_w;
            }

            if (y_org + new_h > iBottom) {
                new_h = iBottom - y_org;
                if (new_h <= 0) {
                    return null;
                }
                int cut_end_y = cut_start_y + new_h;
            }

            // number of rows that fit into the buffer at once
            int line_count = result.length / draw_w;
            // A row wider than the buffer leaves the sprite undrawn; only a log message is
            // produced.
            if (line_count <= 0) {
                logError("PFX_ProcessScaling Warning: Scale size is too big for the current buffer size: " + result.length + " / " + draw_w + ". Effect is not performed");
            } else if (alpha < 0) {
                int result_maxindex = line_count * draw_w;
                int pix_offset;
                if ((flipFlags & 1) != 0) {
                    pix_offset = (new_w - cut_end_x) * step_x;
                } else {
                    pix_offset = (cut_end_x - 1) * step_x;
                    step_x = -step_x;
                }
                // The first chunk filled is the bottom one and holds the remainder, so every later
                // chunk is full. For example, new_h = 10 and line_count = 4 give chunks of 2, 4
                // and 4 rows, drawn at y_org + 8, y_org + 4 and y_org.
                int lines_left = new_h - new_h / line_count * line_count;
                if (lines_left == 0) {
                    lines_left = line_count;
                }
                int write_index = lines_left * draw_w;
                int y_select = (cut_start_y + new_h) * step_y;
                int chunk_h = lines_left;
                int chunk_y = y_org + new_h - lines_left;
                // rows are produced bottom-up and the buffer is filled backwards
                while (--new_h >= 0) {
                    y_select -= step_y;
                    // The row start (y_select >> 8) * src_w is shifted into 8.8 so that offset >>
                    // 8 gives the source index.
                    int offset = ((y_select >> 8) * src_w << 8) + pix_offset;
                    // The loop runs cut_end_x - cut_start_x times, which equals draw_w in every
                    // clipping case, so each row fills exactly draw_w slots of the buffer.
                    int t = cut_end_x;
                    while (--t >= cut_start_x) {
                        if (offset >> 8 >= src_maxindex) {
                            reportError(false, "PFX_ProcessScaling: Source image position it's outside image range!");
                        }
                        result[--write_index] = rpixels[offset >> 8];
                        offset += step_x;
                    }
                    if (--lines_left == 0) {
                        flushSpanRow(canvas2, result, 0, draw_w, x_org, chunk_y, draw_w, chunk_h, isPal);
                        chunk_h = line_count;
                        chunk_y -= line_count;
                        write_index = result_maxindex;
                        lines_left = line_count;
                    }
                }
            } else {
                int pix_start;
                if ((flipFlags & 1) != 0) {
                    pix_start = (new_w - cut_start_x - 1) * step_x;
                    step_x = -step_x;
                } else {
                    pix_start = cut_start_x * step_x;
                }
                int lines_left;
                if (!isFlipped && !isPal) {
                    // Only the low 8 bits of alpha are used, and they replace every pixel's own
                    // alpha.
                    int alphaBits = (alpha & 0xff) << 24;
                    int row = 0;
                    int y_offset = cut_start_y * step_y;
                    lines_left = line_count;
                    int l = 0;
                    while (row < new_h) {
                        int x_offset = (y_offset >> 8) * src_w;
                        int k = 0;
                        int x_select = pix_start;
                        while (k < draw_w) {
                            result[l] = rpixels[(x_select >> 8) + x_offset] & 0xffffff | alphaBits;
                            k++;
                            x_select += step_x;
                            l++;
                        }
                        if (--lines_left == 0) {
                            flushSpanRow(canvas2, result, 0, draw_w, x_org, y_org, draw_w, line_count, true);
                            y_org += line_count;
                            l = 0;
                            lines_left = line_count;
                        }
                        row++;
                        y_offset += step_y;
                    }
                } else if (!isFlipped && isPal) {
                    int alphaBits = (alpha & 0xff) << 24;
                    int row = 0;
                    int y_offset = cut_start_y * step_y;
                    lines_left = line_count;
                    int l = 0;
                    while (row < new_h) {
                        int x_offset = (y_offset >> 8) * src_w;
                        int k = 0;
                        int x_select = pix_start;
                        while (k < draw_w) {
                            int t2 = rpixels[(x_select >> 8) + x_offset] & 0xffffff;
                            // magenta is the transparent color key
                            if (t2 != 16711935) {
                                result[l] = t2 | alphaBits;
                                l++;
                            } else {
                                result[l] = 0;
                                l++;
                            }
                            k++;
                            x_select += step_x;
                        }
                        if (--lines_left == 0) {
                            flushSpanRow(canvas2, result, 0, draw_w, x_org, y_org, draw_w, line_count, true);
                            y_org += line_count;
                            l = 0;
                            lines_left = line_count;
                        }
                        row++;
                        y_offset += step_y;
                    }
                } else {
                    int row = 0;
                    int y_offset = cut_start_y * step_y;
                    lines_left = line_count;
                    int l = 0;
                    while (row < new_h) {
                        int x_offset = (y_offset >> 8) * src_w;
                        int k = 0;
                        int x_select = pix_start;
                        while (k < draw_w) {
                            int t = (x_select >> 8) + x_offset;
                            // Existing alpha is scaled by alpha / 256 rather than replaced. For
                            // example, 255 * 128 >> 8 = 127.
                            int t4 = ((rpixels[t] >> 24 & 0xff) * alpha >> 8 & 0xff) << 24;
                            result[l] = rpixels[t] & 0xffffff | t4;
                            k++;
                            x_select += step_x;
                            l++;
                        }
                        if (--lines_left == 0) {
                            flushSpanRow(canvas2, result, 0, draw_w, x_org, y_org, draw_w, line_count, true);
                            y_org += line_count;
                            l = 0;
                            lines_left = line_count;
                        }
                        row++;
                        y_offset += step_y;
                    }
                }
                // The last partial strip is drawn here. When the rows divide evenly into strips,
                // nothing is left over to draw.
                if (lines_left != line_count) {
                    flushSpanRow(canvas2, result, 0, draw_w, x_org, y_org, draw_w, line_count - lines_left, true);
                }
            }
        }
        // Every drawing path draws directly through flushSpanRow, and clipped-away sprites return
        // early, so the caller always receives null.
        return null;
    }


    private static final int[] applyShineSprite(Canvas2 canvas2, int pixels[], int outbuf[], int x_org, int y_org,
                                                int w, int h,
                                                int alphaColor,
                                                boolean isFullScreen) {
        if (0 == 0) {
            logError("PFX_ProcessShineEffect: Shine Effect is not enabled, you must set pfx_useSpriteEffectShine to TRUE!");
            return null;
        }
        int x_offset, alpha, color;
        int start_x = effectParams[10][1];
        int x_interval = effectParams[10][2];
        color = effectParams[10][3] & 0x00FFFFFF;
        int move_left_bit = effectParams[10][5];

        int middle = effectParams[10][4];
        if (middle != 0) {
            // the band position is relative to the sprite
            start_x = start_x - x_org - (x_interval >> 1);
        }
        int t;

        t = (1 << move_left_bit) - 1;
        flushSpanRow(canvas2, pixels, 0, w, x_org, y_org, w, h, true);
        if (!isFullScreen) {
            int select = 0;
            for (int y_select = 0; y_select < h; ++y_select) {
                for (int x_select = 0; x_select < w; ++x_select) {
                    alpha = 0;
                    if (x_select > start_x && x_select < start_x + x_interval && (pixels[select] & -16777216) != 0) {
                        x_offset = x_select - (start_x + (x_interval >> 1));
                        if (x_offset < 0) {
                            x_offset = -x_offset;
                        }
                        alpha = t - ((x_offset << move_left_bit) - 1) / (x_interval >> 1);
                    }
                    outbuf[select] = (alpha & 0xff) << 24 | color;
                    select++;
                }
            }
        } else {
            int select = 0;
            for (int y_select = 0; y_select < h; ++y_select) {
                for (int x_select = 0; x_select < w; ++x_select) {
                    alpha = 0;
                    if (x_select > start_x && x_select < start_x + x_interval && (pixels[select] & -16777216) != 0) {
                        x_offset = x_select - (start_x + (x_interval >> 1));
                        if (x_offset < 0) {
                            x_offset = -x_offset;
                        }
                        alpha = t - (x_offset << move_left_bit) / (x_interval >> 1);
                    }
                    outbuf[select] = (alpha * (pixels[select] >> 24 & 0xff) >> 8 & 0xff) << 24 | color;
                    select++;
                }
            }
        }
        alphaBlend = true;
        return outbuf;
    }

    private static final int[] applyStencilSprite(Canvas2 canvas2, int pixels[], int outbuf[], int size, int alphaColor, boolean useColorKey, boolean multiplyAlpha) {
        if (0 == 0) {
            logError("PFX_ProcessStencilEffect: Stencil Effect is not enabled, you must set pfx_useSpriteEffectStencil to TRUE!");
            return null;
        }
        // non-transparent pixels take the stencil color
        while (size > 0) {
            size--;
            if ((pixels[size] & -16777216) != 0) {
                outbuf[size] = alphaColor;
            } else {
                outbuf[size] = pixels[size];
            }
        }


        if ((alphaColor & 0xff000000) != 0xff000000) {
            alphaBlend = true;
        }

        return outbuf;
    }

    private static final int[] paletteToArgb(byte paletteRGB[], int[] palette, int argb_array[]) {
        argb_array = Sprite.getPixelBuffer(argb_array);
        // The buffer must hold one entry per palette index.
        if (argb_array.length < paletteRGB.length) {
            reportError(false, new StringBuffer().append("PFX_GetPalIndexARGB error: temporal buffer is too small ").append(argb_array.length).append(" . At least ").append(paletteRGB.length).append(" is needed").toString());
        }

        int i = paletteRGB.length;
        while (--i >= 0) {
            // Palette indices are masked with 0xFF so that byte values 128..255 are not read as
            // negative.
            argb_array[i] = palette[paletteRGB[i] & 0xFF];
        }

        return argb_array;
    }

    private static final int[] applyGrayscalePalette(byte paletteRGB[], int[] pal_argb, int argb_array[], int pixels_length, int desatRGB, int brightnessARGB, boolean useColorKey, boolean multiplyAlpha) {
        logError(
                new StringBuffer().append("WARNING: ").append("GRAYSCALE").append(" effect is ").append("NOT OPTIMIZED yet for Palette Index Cache").append(". It will get the ARGB array first and then apply the effect").toString());
        int[] converted = paletteToArgb(paletteRGB, pal_argb, argb_array);
        return applyGrayscaleEffect(converted, argb_array, pixels_length, desatRGB, brightnessARGB, useColorKey, multiplyAlpha);
    }

    private static final int[] applyBlendPalette(byte paletteRGB[], int[] pal_argb, int argb_array[], int pixels_length, int alpha, boolean useColorKey, boolean multiplyAlpha) {
        logError(
                new StringBuffer().append("WARNING: ").append("BLEND").append(" effect is ").append("NOT OPTIMIZED yet for Palette Index Cache").append(". It will get the ARGB array first and then apply the effect").toString());
        int[] converted = paletteToArgb(paletteRGB, pal_argb, argb_array);
        return applyAlphaBlend(converted, argb_array, pixels_length, alpha, useColorKey, multiplyAlpha);
    }

    private static final int[] applyGrayscaleEffect(int pixels[], int[] outbuf, int pixels_length, int desatRGB, int brightnessARGB, boolean useColorKey, boolean isPal) {
        if (brightnessARGB != -1 && desatRGB != 0) {
            logError("PFX_ProcessGrayscaleEffect: Saturation and Alpha Blend are both none-default! This is currently not supported! Please request it.");
        }

        if (brightnessARGB < 0) {
            // the red channel is used as the grey level
            if (desatRGB <= 0) {
                while (pixels_length != 0) {
                    --pixels_length;
                    int pixel = pixels[pixels_length];
                    // The red channel is copied into green and blue; alpha and red are kept as
                    // they are.
                    int grey = (pixel & 0x00FF0000) >> 16 & 255;
                    outbuf[pixels_length] = pixel & 0xFFFF0000 | grey << 8 | grey;
                }
            } else {
                // At 255 or more, no desaturation applies, and the input array is returned instead
                // of outbuf.
                if (desatRGB >= 255) {
                    return pixels;
                }
                // interpolate green and blue towards the grey level
                while (pixels_length != 0) {
                    --pixels_length;
                    int pixel = pixels[pixels_length];
                    int grey = (pixel & 0x00FF0000) >> 16 & 255;
                    outbuf[pixels_length] = pixel & 0xFFFF0000;
                    // Green and blue move toward the grey level by desatRGB / 256. For example,
                    // green 200, grey 100 and desatRGB 128 give 100 * 128 >> 8 + 100 = 150.
                    outbuf[pixels_length] = (((((0xff00 & pixel) >> 8 & 0xff) - grey) * desatRGB >> 8) + grey & 0xFF) << 8 | outbuf[pixels_length];
                    outbuf[pixels_length] = (((pixel & 0xff) - grey) * desatRGB >> 8) + grey & 0xFF | outbuf[pixels_length];
                }
            }
        } else {
            alphaBlend = true;
            if (isPal) {
                while (pixels_length != 0) {
                    --pixels_length;
                    int grey = (pixels[pixels_length] & 0x00FF0000) >> 16 & 255;
                    // Source alpha is scaled by brightnessARGB / 256.
                    int i = (pixels[pixels_length] >> 24 & 0xff) * brightnessARGB >> 8;
                    i &= 0xFF;
                    outbuf[pixels_length] = grey | (i << 24 | grey << 16 | grey << 8);
                }
            } else if (useColorKey) {
                // magenta pixels become transparent
                int brightness = brightnessARGB << 24;
                while (pixels_length != 0) {
                    --pixels_length;
                    int pixel = pixels[pixels_length];
                    // The key test checks red and blue only, so any pixel with full red and full
                    // blue is cleared, whatever its green value.
                    if ((pixel & 0x00ff00ff) != 0x00ff00ff) {
                        int blue = (pixel & 0x00ff0000) >> 16 & 255;
                        outbuf[pixels_length] = blue | (blue << 16 | brightness | blue << 8);
                    } else {
                        outbuf[pixels_length] = 0;
                    }
                }
            } else {
                int brightness = brightnessARGB << 24;
                while (pixels_length != 0) {
                    --pixels_length;
                    int blue = (pixels[pixels_length] & 0x00ff0000) >> 16 & 255;
                    outbuf[pixels_length] = blue | (blue << 16 | brightness | blue << 8);
                }
            }
        }
        return outbuf;
    }

    private static final int[] applyAlphaBlend(int pixels[], int[] output, int pixels_length, int alpha, boolean useColorKey, boolean multiplyAlpha) {
        // alpha is clamped to 0..255; negative values give 0 and values above 255 give 255.
        int a = 255;
        if (alpha < 0) {
            a = 0;
        } else if (alpha <= 255) {
            a = alpha;
        }
        a &= 0xFF;
        if (multiplyAlpha) {
            while (pixels_length > 0) {
                pixels_length--;
                int t = pixels[pixels_length] >> 24 & 255;
                if (t != 0) {
                    // For example, source alpha 200 and a = 128 give 200 * 128 >> 8 = 100. Fully
                    // transparent pixels stay 0.
                    output[pixels_length] = ((t * a >> 8) & 255) << 24 | (pixels[pixels_length] & 0xFFFFFF);
                } else {
                    output[pixels_length] = 0;
                }
            }
        } else if (useColorKey) {
            // fully transparent pixels stay transparent
            a <<= 24;
            while (pixels_length > 0) {
                pixels_length--;
                if ((pixels[pixels_length] & -16777216) != 0) {
                    output[pixels_length] = pixels[pixels_length] & 0xFFFFFF | a;
                } else {
                    output[pixels_length] = 0;
                }

            }
        } else {
            // Every pixel, including fully transparent ones, gets the same alpha.
            a <<= 24;
            while (pixels_length > 0) {
                pixels_length--;
                output[pixels_length] = pixels[pixels_length] & 0xFFFFFF | a;
            }
        }
        alphaBlend = true;
        return output;
    }
    static String padNumber(int numal, int value) {
        return formatNumber(numal, value, " ");
    }

    private static int readBits(int base, int bitCount) {
        int result = 0;
        // The context index walks a binary tree: it starts at 1 and each decoded bit selects child
        // 2 * index + bit. Bits are packed least significant first. For example, bits 1, 0, 1 use
        // base + 1, base + 3 and base + 6 and give 5.
        int index = 1;
        for (int n = 0; n < bitCount; n++) {
            int bit = decodeBit(base + index);
            index = (index << 1) + bit;
            result |= bit << n;
        }

        return result;

    }


    static final int getCanvasTop(Canvas2 canvas2) {
        int y_axis;
        // Clip values set on Sprite take precedence while clipBounds is set; otherwise the canvas
        // clip is used.
        if (1 != 0 && Sprite.clipBounds != null) {
            if (0 != 0) {
                y_axis = Sprite.mirrorAxis - Sprite.clipX - Sprite.clipWidth;
            } else {
                y_axis = Sprite.clipY;
            }
        } else {
            if (0 != 0) {
                y_axis = Sprite.mirrorAxis - canvas2.getClipX() - canvas2.getClipWidth();
            } else {
                y_axis = canvas2.getClipY();
            }
        }
        return y_axis;
    }

    static final int getCanvasWidth(Canvas2 canvas2) {
        int width;
        if (1 != 0 && Sprite.clipBounds != null) {
            if (0 != 0) {
                width = Sprite.clipHeight;
            } else {
                width = Sprite.clipWidth;
            }
        } else {
            if (0 != 0) {
                width = canvas2.getClipHeight();
            } else {
                width = canvas2.getClipWidth();
            }
        }
        return width;
    }

    static final int getCanvasHeight(Canvas2 canvas2) {
        int height;
        if (1 != 0 && Sprite.clipBounds != null) {
            if (0 != 0) {
                height = Sprite.clipWidth;
            } else {
                height = Sprite.clipHeight;
            }
        } else {
            if (0 != 0) {
                height = canvas2.getClipWidth();
            } else {
                height = canvas2.getClipHeight();
            }
        }
        return height;
    }


    public static void updatePointerState(int previousState, int newState) {
        if (0 != 0 && 1 > 1) {
            pointerChangeState(0, previousState, newState);
        }
    }

    private static void switchPointerState(int pointerId, int newState) {
        if (0 != 0) {
            if (pointerId >= 1) {
                reportError(false, new StringBuffer().append("Pointer_SwitchState: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            }

            if (1 > 1) {
                pointerChangeState(pointerId, pointerStates[pointerId], newState);
                pointerStates[pointerId] = newState;
                if (pointerId == 0) {
                    globalState = newState; // link the first pointer to the global accessor
                }

            } else {
                updatePointerState(globalState, newState);
                globalState = newState;
            }
        }
    }

    private static long vibrateUntil;

    public static void vibrate(int duration) {
        if (duration < 0) {
            reportError(false, "Vibrate.duration is negative");
        }

        try {
            // Vibration is throttled: a new request only starts once 200 time units have passed
            // since the previous one began, whatever its duration. Requests inside that window are
            // dropped.
            if (vibrateUntil < currentTime) {
                if (0 != 0) {
                    display.vibrateAlternate(duration);
                } else {
                    display.vibrate(duration);
                }
                vibrateUntil = currentTime + 200L;
            }
        } catch (Exception e) {
        }
    }

    static int readByte(InputStream is) throws IOException {
        int i = is.read();
        // End of stream (-1) is returned to the caller and does not add to the byte count.
        if (i >= 0) {
            arrayBytesRead++;
        }
        return i;
    }

    static int readFully(InputStream is, byte b[], int i, int len) {

        if (b == null) {
            reportError(false, "Stream_ReadFully.array is null");
        }
        if (i < 0) {
            reportError(false, "Stream_ReadFully.offset is negative");
        }

        if (len < 0) {
            reportError(false, "Stream_ReadFully.length is negative");
        }

        if (i + len > b.length) {
            reportError(false, "Stream_ReadFully.offset+length is bigger than array size");
        }

        int originalLen = len;
        // A single read may return fewer bytes than asked, so reading repeats until len reaches
        // zero.
        while (len > 0) {
            try {
                int readed = is.read(b, i, len);
                if (readed < 0) {
                    reportError(false, "Pack_ReadFully.EOF");
                }
                len -= readed;
                i += readed;
            } catch (Exception e) {
                reportError(false, "Stream_ReadFully.IO exception occured");
                break;
            }
        }

        arrayBytesRead += originalLen;
        return originalLen;
    }


    static int writeShort(byte data[], int offset, short value) {
        // The value is written little-endian, low byte first. For example, 0x1234 is stored as
        // 0x34, 0x12, and the offset past both bytes is returned.
        data[offset++] = (byte) (value & 0xff);
        data[offset++] = (byte) ((value >>> 8) & 0xff);
        return offset;
    }

    static final void drawRegionAll(Frame frame, int src_x, int src_y, int src_w, int src_h, int x_dest, int y_dest, int trans, int anchor) {
        drawRegion(frame, src_x, src_y, src_w, src_h, x_dest, y_dest, trans, anchor, true);
    }


}
