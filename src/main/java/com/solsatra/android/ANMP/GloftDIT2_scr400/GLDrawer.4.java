package com.solsatra.android.ANMP.GloftDIT2_scr400;

public class GLDrawer {

    // === STATIC VARIABLES ===

    // Static fields
    private static int operationMode;
    static int indexE;
    static int indexD;
    static byte[] temp_byte;
    /**
     * blitARGB clips to this rectangle: x from clipX2 up to clipX2 + clipWidth, y from clipY2 up
     * to clipY2 + clipHeight, both ends exclusive.
     */
    public static int clipX2;
    public static int clipY2;
    public static int clipWidth;
    public static int clipHeight;

    // Bounding box globals
    static int boundMinX;
    /**
     * getBounds fills boundMinX, boundMinY, boundMaxY and arcModuleCount as left, top, right and
     * bottom, in that order.
     */
    static int boundMinY;
    static int boundMaxY;
    static int arcModuleCount;

    // Scaling/shift
    public static int scaleShiftX;
    public static int heightShift;

    // Static booleans
    public static boolean flagB;

    int[][] frameIntsA;

    // Data fields
    Object[][] moduleObjects;
    short[][] frameShortsA;
    short[][] frameShortsB;
    short[][] frameShortsC;
    short[][] frameShortsD;
    short[][] frameShortsE;
    short[][] frameShortsF;

    // Frame mapping data
    byte[] frameBytesM;
    GLDrawer[] childSpriteArray;
    byte[] frameBytesN;

    // Scratch buffers
    byte[] moduleBytesH;
    int[] moduleColors;
    byte[] kerning;

    /**
     * Copies an ARGB source into a target with row length targetW, placed at (dstX, dstY). One of
     * eight orientations comes from the low three bits of transformFlags. The copy is clipped to
     * the target and to the static clip rectangle, and target and source must be different arrays.
     */
    static void blitARGB(int[] target, int targetW, int targetH,
                         int alphaMode, int dstX, int dstY,
                         int[] source, int srcW, int srcH,
                         int blendMode, int transformFlags, int keyColor) {

        if (target == null) {
            GfxUtil.assertTrue(false, "BlitARGB: Target is null!");
        }
        if (source == null) {
            GfxUtil.assertTrue(false, "BlitARGB: Source is null!");
        }
        if (target == source) {
            GfxUtil.assertTrue(false, "BlitARGB: Target is same as Source!");
        }
        if (target.length < targetW * targetH) {
            GfxUtil.assertTrue(false, "BlitARGB: Target array is smaller than the dimensions indicate!");
        }
        if (source.length < srcW * srcH) {
            GfxUtil.assertTrue(false, "BlitARGB: Target array is smaller than the dimensions indicate!");
        }

        // A source with no width or no height draws nothing.
        if (srcW <= 0 || srcH <= 0) {
            return;
        }

        // Without rotation (bit 2 not set) the extents are swapped, so srcH spans the target horizontally
        if ((transformFlags & 0x4) == 0) {
            int temp = srcH;
            srcH = srcW;
            srcW = temp;
        }

        // Compute clipping in destination space
        int dstLeft  = (dstX > 0) ? dstX : 0;
        int dstRight = (dstX + srcH < targetW) ? dstX + srcH : targetW;
        int dstTop   = (dstY > 0) ? dstY : 0;
        int dstBot   = (dstY + srcW < targetH) ? dstY + srcW : targetH;

        // The destination is also limited to the static clip rectangle, from clipX2 to clipX2 +
        // clipWidth and from clipY2 to clipY2 + clipHeight (exclusive). Every caller shares this
        // rectangle.
        if (dstLeft <= clipX2)                      dstLeft = clipX2;
        if (dstRight >= clipX2 + clipWidth)         dstRight = clipX2 + clipWidth;
        if (dstTop <= clipY2)                       dstTop = clipY2;
        if (dstBot >= clipY2 + clipHeight)          dstBot = clipY2 + clipHeight;

        // Equal edges pass this test but give zero rows or columns, so nothing is drawn.
        if (dstLeft > dstRight || dstTop > dstBot) {
            return;
        }

        int cols = dstRight - dstLeft;
        int drawH = dstBot - dstTop;
        // In the unrotated case srcH holds the source width here, so this is the source row length
        // minus the copied columns.
        int srcSkip = srcH - cols;   // row skip in source
        int op = transformFlags & 7;  // orientation 0..7

        int srcRowLen;
        int rows;
        // With rotation the loops swap roles. Each loop row is a destination column, so there are
        // cols of them, each drawH long.
        if ((op & 4) != 0) {
            srcRowLen = srcW;
            srcSkip = srcW - drawH;
            rows = cols;
            cols = drawH;
        } else {
            srcRowLen = srcH;
            rows = drawH;
            srcH = srcW;
        }
        // From here on srcH holds the source height and srcRowLen the source row length

        // Initialize pointers based on orientation op (0..7); both indices point one step before the first pixel
        int dstStep, dstIdx, srcIdx, dstRowSkip;

        // Bit 0 of op mirrors horizontally (dstStep −1, starting at the right edge). Bit 1 mirrors
        // vertically (starting on the bottom row, with a negative row skip). Bit 2 rotates, so the
        // inner loop walks a destination column (dstStep ±targetW). Both indices start one element
        // early because each inner step increments before writing.
        switch (op) {
            case 0:
                dstStep = 1;
                // With targetW 100, dstLeft 10, dstTop 5 and cols 20, dstIdx starts at 509 and the
                // row writes 510..529. Adding dstRowSkip 80 lands on 609, one before the next
                // row's start.
                dstIdx = targetW * dstTop + dstLeft - 1;
                srcIdx = dstLeft - dstX + (dstTop - dstY) * srcRowLen - 1;
                dstRowSkip = targetW - cols;
                break;
            case 1:
                dstStep = -1;
                dstIdx = targetW * dstTop + dstRight;
                srcIdx = srcRowLen - (dstRight - dstX) + (dstTop - dstY) * srcRowLen - 1;
                dstRowSkip = targetW + cols;
                break;
            case 2:
                dstRowSkip = -(targetW + cols);
                dstStep = 1;
                dstIdx = targetW * (dstBot - 1) + dstLeft - 1;
                srcIdx = (srcH - (dstBot - dstY)) * srcRowLen + (dstLeft - dstX) - 1;
                break;
            case 3:
                dstRowSkip = -(targetW - cols);
                dstStep = -1;
                dstIdx = targetW * (dstBot - 1) + dstRight;
                srcIdx = (srcH - (dstBot - dstY)) * srcRowLen + (srcRowLen - (dstRight - dstX)) - 1;
                break;
            case 4:
                dstStep = targetW;
                srcIdx = (srcH - (dstRight - dstX)) * srcRowLen + (dstTop - dstY) - 1;
                dstRowSkip = -(targetW * cols) - 1;
                dstIdx = (dstTop - 1) * targetW + dstRight - 1;
                break;
            case 5:
                dstRowSkip = targetW * cols - 1;
                dstStep = -targetW;
                dstIdx = targetW * dstBot + dstRight - 1;
                srcIdx = srcRowLen - (dstBot - dstY) + (srcH - (dstRight - dstX)) * srcRowLen - 1;
                break;
            case 6:
                dstStep = targetW;
                srcIdx = (dstLeft - dstX) * srcRowLen + (dstTop - dstY) - 1;
                dstRowSkip = -(targetW * cols) + 1;
                dstIdx = (dstTop - 1) * targetW + dstLeft;
                break;
            case 7:
                dstRowSkip = targetW * cols + 1;
                dstStep = -targetW;
                dstIdx = targetW * dstBot + dstLeft;
                srcIdx = srcRowLen - (dstBot - dstY) + (dstLeft - dstX) * srcRowLen - 1;
                break;
            default:
                srcIdx = 0;
                dstIdx = 0;
                dstRowSkip = 0;
                dstStep = 0;
                break;
        }

        int colsRemaining;

        // blendMode 0 copies every pixel and 1 copies pixels with non-zero alpha. Any other
        // blendMode blends to an opaque result when alphaMode is 0, so the key colour (blendMode
        // 3) and full compositing apply only when alphaMode is non-zero.
        if (blendMode == 0) {
            // plain copy
            while (--rows >= 0) {
                colsRemaining = cols;
                while (--colsRemaining >= 0) {
                    dstIdx += dstStep;
                    srcIdx++;
                    target[dstIdx] = source[srcIdx];
                }
                dstIdx += dstRowSkip;
                srcIdx += srcSkip;
            }
        } else if (blendMode == 1) {
            // copy only pixels with a non-zero alpha
            while (--rows >= 0) {
                colsRemaining = cols;
                while (--colsRemaining >= 0) {
                    dstIdx += dstStep;
                    srcIdx++;
                    if ((source[srcIdx] & 0xFF000000) != 0) {
                        target[dstIdx] = source[srcIdx];
                    }
                }
                dstIdx += dstRowSkip;
                srcIdx += srcSkip;
            }
        } else if (alphaMode == 0) {
            // blend the source over the target by source alpha; result is opaque
            while (--rows >= 0) {
                colsRemaining = cols;
                while (--colsRemaining >= 0) {
                    dstIdx += dstStep;
                    srcIdx++;
                    int sourceAlpha = source[srcIdx] >> 24 & 0xFF;
                    // A fully opaque source pixel is copied directly, because the >>8 blend would
                    // not reproduce the source colour exactly at alpha 255.
                    if (sourceAlpha == 255) {
                        target[dstIdx] = source[srcIdx];
                        continue;
                    }
                    if (sourceAlpha != 0) {
                        int dstRB = target[dstIdx] & 0xff00ff;
                        // Red and blue are blended with one multiply by keeping them in the
                        // 0xff00ff lanes. Green is blended separately in its own lane. With alpha
                        // 128, a target red of 100 and a source red of 200 give 100 + (100·128 >>
                        // 8) = 150.
                        int blendedRB = 0xff000000 | dstRB + (((source[srcIdx] & 0xff00ff) - dstRB) * sourceAlpha >> 8) & 0xff00ff;
                        int dstG = target[dstIdx] & 0xff00;
                        target[dstIdx] = (sourceAlpha * ((source[srcIdx] & 0xff00) - dstG) >> 8) + dstG & 0xff00 | blendedRB;
                    }
                }
                dstIdx += dstRowSkip;
                srcIdx += srcSkip;
            }
        } else if (blendMode == 3) {
            // skip pixels matching the key color
            while (--rows >= 0) {
                colsRemaining = cols;
                while (--colsRemaining >= 0) {
                    dstIdx += dstStep;
                    srcIdx++;
                    if (source[srcIdx] != keyColor) {
                        target[dstIdx] = source[srcIdx];
                    }
                }
                dstIdx += dstRowSkip;
                srcIdx += srcSkip;
            }
        } else {
            // full alpha compositing of source over a translucent target
            while (--rows >= 0) {
                colsRemaining = cols;
                while (--colsRemaining >= 0) {
                    dstIdx += dstStep;
                    srcIdx++;
                    int targetAlpha = target[dstIdx] >> 24 & 0xFF;
                    int sourceAlpha = source[srcIdx] >> 24 & 0xFF;
                    // A transparent target or an opaque source takes the source pixel unchanged. A
                    // source with alpha 0 leaves the target untouched.
                    if (targetAlpha != 0 && sourceAlpha != 255) {
                        if (sourceAlpha != 0) {
                            // An opaque target stays opaque, so the cheaper opaque blend is enough
                            // here.
                            if (targetAlpha == 255) {
                                int dstRB = target[dstIdx] & 0xff00ff;
                                int blendedRB = 0xff000000
                                        | dstRB + (((source[srcIdx] & 0xff00ff) - dstRB) * sourceAlpha >> 8) & 0xff00ff;
                                int dstG = target[dstIdx] & 0xff00;
                                target[dstIdx] = blendedRB | (sourceAlpha * ((source[srcIdx] & 0xff00) - dstG) >> 8) + dstG & 0xff00;
                                continue;
                            }
                            // The combined alpha is 255·(1 − (1−ta)(1−sa)), using >>8 in place of
                            // /255, and the subtraction happens before the shift. With ta = 128
                            // and sa = 128: 127·127 = 16129, 65025 − 16129 = 48896, and >> 8 gives
                            // 191.
                            int outAlpha = 65025 - (255 - targetAlpha) * (255 - sourceAlpha) >> 8;
                            if (outAlpha == 0) {
                                target[dstIdx] = 0;
                                continue;
                            }
                            // Each channel is the target colour weighted by ta·(255−sa)>>8, plus
                            // the source colour weighted by sa, divided by the combined alpha. The
                            // shifts round differently from the divide, so a channel can exceed
                            // 255 and is clamped below.
                            int targetWeight = targetAlpha * (255 - sourceAlpha);
                            int red = (((target[dstIdx] >> 16 & 0xff) * targetWeight >> 8) + (source[srcIdx] >> 16 & 0xff) * sourceAlpha)
                                    / outAlpha;
                            int green = (((target[dstIdx] >> 8 & 0xff) * targetWeight >> 8) + (source[srcIdx] >> 8 & 0xff) * sourceAlpha) / outAlpha;
                            int blue = ((targetWeight * (target[dstIdx] & 0xff) >> 8) + sourceAlpha * (source[srcIdx] & 0xff)) / outAlpha;
                            int clampedRed = red > 255 ? 255 : red;
                            int clampedGreen = green > 255 ? 255 : green;
                            if (blue > 255) {
                                blue = 255;
                            }
                            target[dstIdx] = blue | (clampedRed << 16 | outAlpha << 24 | clampedGreen << 8);
                        }
                        continue;
                    }
                    target[dstIdx] = source[srcIdx];
                }
                dstIdx += dstRowSkip;
                srcIdx += srcSkip;
            }
        }
    }

    /**
     * Writes the frame's box into bounds[0..3] as left, top, right, bottom. Without fullCalc it
     * uses only the frame's stored offset and size; with fullCalc it paints the frame in measuring
     * mode.
     */
    private void getBounds(int[] bounds, int moduleIndex, int px, int py, int flags, boolean optimize, boolean fullCalc) {
        if (1 != 0 && !fullCalc) {
            // Fast calculation from the frame's offset and size
            int frameX = getFrameX(moduleIndex);
            int frameY = getFrameY(moduleIndex);
            int w = getFrameWidth(moduleIndex);
            int h = getFrameHeight(moduleIndex);

            if ((flags & 0x1) != 0) {
                // Mirroring reflects the box about the origin: an offset of −5 with a width of 20
                // becomes −15.
                frameX = -frameX - w;
            }
            if ((flags & 0x2) != 0) {
                frameY = -frameY - h;
            }

            int boxH, boxX;
            // When rotated, width and height trade places and the box's x comes from the vertical
            // offset.
            if ((flags & 0x4) != 0) {
                boxH = w;
                boxX = -frameY - h;
            } else {
                // frameX takes the vertical offset and h the width
                boxX = frameX;
                boxH = h;
                h = w;
                frameX = frameY;
            }
            boundMinX = boxX + px;
            boundMinY = frameX + py;
            boundMaxY = h + boundMinX;
            arcModuleCount = boxH + boundMinY;
        } else {
            // Accurate calculation: paint the frame in bounds-collecting mode
            boundMinX = Integer.MAX_VALUE;
            boundMinY = Integer.MAX_VALUE;
            boundMaxY = Integer.MIN_VALUE;
            arcModuleCount = Integer.MIN_VALUE;
            // operationMode is static, so measuring mode applies to every GLDrawer until it is set
            // back to 0 after painting.
            operationMode = 1;
            paintFrame(null, moduleIndex, px, py, flags, 0, 0);
            operationMode = 0;
        }

        if (0 != 0 && optimize) {
            bounds[0] = boundMinY;
            bounds[1] = GfxUtil.screenWidth - boundMaxY;
            bounds[2] = arcModuleCount;
            bounds[3] = GfxUtil.screenWidth - boundMinX;
        } else {
            bounds[0] = boundMinX;
            bounds[1] = boundMinY;
            bounds[2] = boundMaxY;
            bounds[3] = arcModuleCount;
        }
    }

    /**
     * Copies a width × height area starting at (sx, sy), limited to the source's bounds. The
     * target is written from targetOffset with row length targetStride.
     */
    static void copyArea(int[] source, int srcW, int srcH,
                         int[] target, int targetOffset, int targetStride,
                         int sx, int sy, int width, int height) {
        if (target == null) {
            GfxUtil.assertTrue(false, "CopyArea: Target is null!");
        }
        if (source == null) {
            GfxUtil.assertTrue(false, "CopyArea: Source is null!");
        }
        if (target == source) {
            GfxUtil.assertTrue(false, "CopyArea: Target is same as Source!");
        }
        if (target.length < width * height) {
            GfxUtil.assertTrue(false, "CopyArea: Target array is smaller than the dimensions indicate!");
        }
        if (source.length < srcW * srcH) {
            GfxUtil.assertTrue(false, "CopyArea: Target array is smaller than the dimensions indicate!");
        }

        int left = (sx > 0) ? sx : 0;
        int right = (sx + width < srcW) ? sx + width : srcW;
        int top = (sy > 0) ? sy : 0;
        int bottom = (sy + height < srcH) ? sy + height : srcH;

        // A rectangle that misses the source draws nothing. Touching edges give zero rows or
        // columns.
        if (left > right || top > bottom) return;

        int dstIdx = targetOffset + (width - (right - left) + (height - (bottom - top)) * targetStride - 1);
        int cols = right - left;
        int rows = bottom - top;
        int srcIdx = sx + width - (right - left) + (sy + height - (bottom - top)) * srcW - 1;

        int rowsRemaining = rows;
        int colsRemaining;
        while (--rowsRemaining >= 0) {
            colsRemaining = cols;
            while (--colsRemaining >= 0) {
                dstIdx++;
                srcIdx++;
                target[dstIdx] = source[srcIdx];
            }
            // Moves both indices to one before the start of the next row.
            dstIdx += targetStride - cols;
            srcIdx += srcW - cols;
        }
    }

    // Nearest-neighbour scaling of a srcW x srcH image into dstW x dstH
    private void resampleRows(int[] source, int[] target, int srcW, int srcH, int dstW, int dstH) {
        if (0 != 0) {
            if (flagB) {
                // power-of-two scaling via shifts
                for (int row = dstH - 1; row >= 0; row--) {
                    int srcRowBase = (row >> heightShift) * srcW;
                    int dstIdx = (row + 1) * dstW - 1;
                    int col = dstW - 1;
                    while (col >= 0) {
                        target[dstIdx] = source[(col >> scaleShiftX) + srcRowBase];
                        col--;
                        dstIdx--;
                    }
                }
            } else {
                for (int row = dstH - 1; row >= 0; row--) {
                    int srcRowBase = row * srcH / dstH * srcW;
                    int dstIdx = (row + 1) * dstW - 1;
                    int col = dstW - 1;
                    while (col >= 0) {
                        target[dstIdx] = source[col * srcW / dstW + srcRowBase];
                        col--;
                        dstIdx--;
                    }
                }
            }
        }
    }

    // Decides whether a draw operation is performed, or records it depending on the operation mode
    private boolean checkOperation(Object img, int x, int y, int w, int h,
                                   int moduleIndex, int flags, int what) {
        // A null image is logged and refused, and the false result tells the caller to skip the
        // draw.
        if (img == null) {
            GfxUtil.logError("ERROR\t\t: CheckOperation img is null");
            return false;
        }

        if (0 != 0) {
            if (operationMode == 0) {
                return true;
            } else if (operationMode == 2) {
                // Save data to arrays for later replay
                moduleObjects[indexE][indexD] = img;
                frameShortsA[indexE][indexD] = (short) x;
                frameShortsB[indexE][indexD] = (short) y;
                frameShortsC[indexE][indexD] = (short) w;
                frameShortsD[indexE][indexD] = (short) h;
                frameIntsA[indexE][indexD] = moduleIndex;
                if (1 == 0) {
                    frameShortsE[indexE][indexD] = (short) flags;
                    frameShortsF[indexE][indexD] = (short) what;
                }
                indexD++;
                return false;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Hands out one shared 24576-byte buffer, created on first use and reused by every caller.
     * Passing that same buffer back returns null, so a caller never gets it as both input and
     * output.
     */
    public static byte[] getPixelBuffer(byte[] in) {
        if (in != null && in == temp_byte) {
            GfxUtil.logError("GetPixelBuffer_byte: Error - passed buffer equals temp_byte");
            return null;
        } else {
            if (temp_byte == null) {
                temp_byte = new byte[24576];
            }
            return temp_byte;
        }
    }

    /**
     * Returns src rearranged under the orientation in the low three bits of transform. Orientation
     * 0 returns src itself, not a copy, so writing into that result changes the source.
     */
    static final byte[] transformBytes(byte[] src, int srcW, int srcH, int transform, byte[] out) {
        if ((transform & 0x7) == 0) return src;

        if (out != null) {
            if (out.length < srcW * srcH) {
                GfxUtil.assertTrue(false, "TransformRGB ERROR: The output_image buffer specified is not big enough");
            }
        } else {
            out = getPixelBytes(src, srcW, srcH);
            if (out.length < srcW * srcH) {
                GfxUtil.assertTrue(false, "TransformRGB ERROR: The output buffer specified is not big enough (" +
                                 srcW + " x " + srcH + " = " + (srcW * srcH) + " > " + out.length + ")! (increase GLLibConfig.TMP_BUFFER_SIZE)");
            }
        }

        switch (transform & 0x7) {
            // Reads rows from the bottom up and writes from the end backwards. This leaves each
            // row in place but reverses it, giving a horizontal mirror.
            case 1: {
                int srcIdx = (srcH - 1) * srcW;
                int destIdx = srcW * srcH;
                for (int y = srcH; --y >= 0; srcIdx -= srcW << 1) {
                    for (int x = srcW; --x >= 0; srcIdx++) {
                        out[--destIdx] = src[srcIdx];
                    }
                }
                break;
            }
            // Vertical flip: each source row is copied whole into the mirrored row position.
            case 2: {
                int destIdx = (srcH - 1) * srcW;
                int srcIdx = 0;
                for (int y = srcH; --y >= 0; srcIdx += srcW) {
                    System.arraycopy(src, srcIdx, out, destIdx, srcW);
                    destIdx -= srcW;
                }
                break;
            }
            // Reversing the whole array turns the image 180 degrees.
            case 3: {
                int destIdx = 0;
                int srcIdx = srcW * srcH - 1;
                while (srcIdx >= 0) {
                    out[destIdx++] = src[srcIdx--];
                }
                break;
            }
            // Cases 4 to 7 step through the source by srcH. They read it as rows of srcH entries
            // and write its columns as output rows, filling from the end.
            case 4: {
                int destIdx = srcW * srcH;
                for (int x = srcH; --x >= 0; ) {
                    int srcIdx = x;
                    for (int y = srcW; --y >= 0; srcIdx += srcH) {
                        out[--destIdx] = src[srcIdx];
                    }
                }
                break;
            }
            case 5: {
                int destIdx = srcW * srcH;
                for (int x = srcH; --x >= 0; ) {
                    int srcIdx = srcH - 1 - x;
                    for (int y = srcW; --y >= 0; srcIdx += srcH) {
                        out[--destIdx] = src[srcIdx];
                    }
                }
                break;
            }
            case 6: {
                int destIdx = srcW * srcH;
                int srcIdx = destIdx - 1;
                for (int x = srcH; --x >= 0; ) {
                    // The next column to read starts one element before the current one.
                    int nextSrc = srcIdx - 1;
                    for (int y = srcW; --y >= 0; srcIdx -= srcH) {
                        out[--destIdx] = src[srcIdx];
                    }
                    srcIdx = nextSrc;
                }
                break;
            }
            case 7: {
                int destIdx = srcW * srcH;
                int srcIdx = destIdx - srcH;
                for (int x = srcH; --x >= 0; ) {
                    int nextSrc = srcIdx + 1;
                    for (int y = srcW; --y >= 0; srcIdx -= srcH) {
                        out[--destIdx] = src[srcIdx];
                    }
                    srcIdx = nextSrc;
                }
                break;
            }
            default:
                break;
        }
        return out;
    }

    /**
     * Same layouts as transformBytes, for int pixels. Orientation 0 also returns src itself.
     */
    static final int[] transformPixels(int[] src, int srcW, int srcH, int transform, int[] out) {
        if ((transform & 0x7) == 0) return src;

        if (out != null) {
            if (out.length < srcW * srcH) {
                GfxUtil.assertTrue(false, "TransformRGB ERROR: The output_image buffer specified is not big enough");
            }
        } else {
            out = copyInts(src, srcW, srcH);
            if (out.length < srcW * srcH) {
                GfxUtil.assertTrue(false, "TransformRGB ERROR: The output buffer specified is not big enough (" +
                                 srcW + " x " + srcH + " = " + (srcW * srcH) + " > " + out.length + ")! (increase GLLibConfig.TMP_BUFFER_SIZE)");
            }
        }

        switch (transform & 0x7) {
            case 1: {
                int srcIdx = (srcH - 1) * srcW;
                int destIdx = srcW * srcH;
                for (int y = srcH; --y >= 0; srcIdx -= srcW << 1) {
                    for (int x = srcW; --x >= 0; srcIdx++) {
                        out[--destIdx] = src[srcIdx];
                    }
                }
                break;
            }
            case 2: {
                int destIdx = (srcH - 1) * srcW;
                int srcIdx = 0;
                for (int y = srcH; --y >= 0; srcIdx += srcW) {
                    System.arraycopy(src, srcIdx, out, destIdx, srcW);
                    destIdx -= srcW;
                }
                break;
            }
            case 3: {
                int srcIdx = srcW * srcH - 1;
                int destIdx = 0;
                while (srcIdx >= 0) {
                    out[destIdx++] = src[srcIdx--];
                }
                break;
            }
            case 4: {
                int destIdx = srcW * srcH;
                for (int x = srcH; --x >= 0; ) {
                    int srcIdx = x;
                    for (int y = srcW; --y >= 0; srcIdx += srcH) {
                        out[--destIdx] = src[srcIdx];
                    }
                }
                break;
            }
            case 5: {
                int destIdx = srcW * srcH;
                for (int x = srcH; --x >= 0; ) {
                    int srcIdx = srcH - 1 - x;
                    for (int y = srcW; --y >= 0; srcIdx += srcH) {
                        out[--destIdx] = src[srcIdx];
                    }
                }
                break;
            }
            case 6: {
                int destIdx = srcW * srcH;
                int srcIdx = destIdx - 1;
                for (int x = srcH; --x >= 0; ) {
                    int nextSrc = srcIdx - 1;
                    for (int y = srcW; --y >= 0; srcIdx -= srcH) {
                        out[--destIdx] = src[srcIdx];
                    }
                    srcIdx = nextSrc;
                }
                break;
            }
            case 7: {
                int destIdx = srcW * srcH;
                int srcIdx = destIdx - srcH;
                for (int x = srcH; --x >= 0; ) {
                    int nextSrc = srcIdx + 1;
                    for (int y = srcW; --y >= 0; srcIdx -= srcH) {
                        out[--destIdx] = src[srcIdx];
                    }
                    srcIdx = nextSrc;
                }
                break;
            }
            default:
                break;
        }
        return out;
    }

    /**
     * The buffers are allocated only on the first call. A later call with a larger size keeps the
     * existing arrays.
     */
    private void ensureScratchBuffers(int size) {
        // Ensure temporary buffers are allocated
        if (kerning == null) {
            kerning = new byte[size];
            for (int i = 0; i < size; i++) {
                kerning[i] = 0;
            }
        }
        if (0 != 0) {
            if (moduleBytesH == null) {
                moduleBytesH = new byte[size];
            }
        } else {
            if (moduleColors == null) {
                moduleColors = new int[size];
            }
        }
    }

    private final boolean hasSubSprite(int frame) {
        if (0 == 0) {
            GfxUtil.assertTrue(false,
                    "ASprite.IsFrameMappingEnabled: you should enable sprite_useFrameMapping for using this functionality.");
        }
        return 0 != 0 && frameBytesM != null &&
               getFrameMappingConfigId(frame) >= 0;
    }

    // Helper to retrieve frame mapping configuration id
    private final int getFrameMappingConfigId(int frame) {
        if (0 == 0) {
            GfxUtil.assertTrue(false,
                    "ASprite.GetFrameMappingConfigId: you should enable sprite_useFrameMapping for using this functionality.");
        }
        if (frameBytesM == null) {
            GfxUtil.assertTrue(false, "ASprite.GetFrameMappingConfigId: frame mapping is not enabled for this sprite.");
        }
        return 0 != 0 ? (int) frameBytesM[frame] : -1;
    }

    private final boolean hasFrameMappingSprite(int frame) {
        if (0 == 0) {
            GfxUtil.assertTrue(false,
                    "ASprite.IsFrameMappingEnabled: you should enable sprite_useFrameMapping for using this functionality.");
        }
        return 0 != 0 && getFrameMappingConfigSprite(frame) != null;
    }

    private final GLDrawer getFrameMappingConfigSprite(int frame) {
        if (0 == 0) {
            GfxUtil.assertTrue(false,
                    "ASprite.GetFrameMappingConfigSprite: you should enable sprite_useFrameMapping for using this functionality.");
        }
        if (childSpriteArray == null || frame >= childSpriteArray.length) {
            GfxUtil.assertTrue(false, "ASprite.GetFrameMappingConfigSprite: frame mapping data is not set or it has not the correct size.");
        }
        return 0 != 0 ? childSpriteArray[frame] : null;
    }

    private final int getFrameMappingConfigPaletteId(int frame) {
        if (0 == 0) {
            GfxUtil.assertTrue(false,
                    "ASprite.GetFrameMappingConfigPaletteId: you should enable sprite_useFrameMapping for using this functionality.");
        }
        if (frameBytesN == null || frame >= frameBytesN.length) {
            GfxUtil.assertTrue(false, "ASprite.GetFrameMappingConfigPaletteId: frame mapping data is not set or it has not the correct size.");
        }
        return 0 != 0 ? frameBytesN[frame] & 0xFF : 0;
    }
}
