package com.solsatra.android.ANMP.GloftDIT2_scr400;
import java.io.InputStream;

public abstract class GfxUtil extends ScalableView implements Runnable {

    public static GameGraphics graphics = null;
    static int screenWidth5 = 240;
    static int screenHeight5 = 400;
    private static GameGraphics baseGraphics = null;

    /** Output buffer of the LZMA decoder. */
    static byte[] decodedBuffer;

    /**
     * Reads a possibly nested array. The low three bits of the header byte give the
     * element type, bit 3 selects a 16-bit length and the high bits give the stored
     * value width (or, for nested arrays, the depth).
     */
    static public Object readArray(InputStream is) {
        if (is == null) {
            checkCondition(false, "Mem_ReadArray.is is null");
        }
        Object result = null;
        try {
            // Header example: 0x12 gives t=1 and m=2 with a one-byte length, so the result is an
            // int[] whose values are stored as signed 16-bit.
            int x = readByte(is);
            int t = x >> 4;
            int m = x & 7;
            // Bit 3 selects a 16-bit length; otherwise the length is one byte.
            int n = (x & 8) != 0 ? readShort(is) : readByte(is);
            switch (m) {
            // Types 3 to 7 are nested. m&3 selects byte (0), short (1) or int (2 or 3). t==2 makes
            // a two-level array, and any other t makes a three-level array. For example, 0x24
            // gives byte[n][].
            default:
                switch (m & 3) {
                default:
                    if (t == 2) {
                        result = new int[n][];
                    } else {
                        result = new int[n][][];
                    }
                    break;

                case 0:
                    if (t == 2) {
                        result = new byte[n][];
                    } else {
                        result = new byte[n][][];
                    }

                    break;

                case 1:
                    if (t == 2) {
                        result = new short[n][];
                    } else {
                        result = new short[n][][];
                    }
                    break;
                }

                // Each element is read with its own header, so sub-arrays may differ in length and
                // storage width.
                for (int i = 0; i < n; i++) {
                    ((Object[]) result)[i] = readArray(is);
                }

                break;

            case 0:
                result = new byte[n];
                for (int i = 0; i < n; i++) {
                    ((byte[]) result)[i] = (byte) readByte(is);
                }
                break;

            case 1:
                result = new short[n];
                // With t==0 each value is one byte, sign-extended, so 0xFF reads as -1.
                if (t == 0) {
                    for (int i = 0; i < n; i++) {
                        ((short[]) result)[i] = (short) (byte) readByte(is);
                    }
                } else {
                    for (int i = 0; i < n; i++) {
                        ((short[]) result)[i] = (short) readShort(is);
                    }
                }
                break;

            case 2:
                result = new int[n];
                if (t == 0) {
                    for (int i = 0; i < n; i++) {
                        ((int[]) result)[i] = (byte) readByte(is);
                    }
                } else if (t == 1) {
                    for (int i = 0; i < n; i++) {
                        ((int[]) result)[i] = (short) readShort(is);
                    }
                } else {
                    // Any t other than 0 or 1 reads full 32-bit values.
                    for (int i = 0; i < n; i++) {
                        ((int[]) result)[i] = readInt(is);
                    }
                }
                break;
            }
        } catch (Exception ex) {
            // Any exception while reading, including a short stream, makes the result null after
            // the check is reported.
            checkCondition(false, "Mem_ReadArray.IO error");
            result = null;
        }
        return result;
    }

    /** Formats a number with a group separator chosen by the given mode. */
    static String formatNumber(int number, int mode, String thousandsStr) {
        // Values under 1000, and so every negative value, are returned without a separator.
        if (number < 1000) {
            return number + "";
        }
        String decimalStr;
        switch (mode) {
        case 7:
        case 8:
        case 9:
        case 0:
            decimalStr = ",";
            break;
        case 1:
        case 3:
        case 5:
            decimalStr = ".";
            break;
        case 11:
        case 14:
            // These modes leave four-digit numbers ungrouped; 5000 gives "5000" and 12345 gives
            // "12.345".
            if (number >= 10000) {
                decimalStr = ".";
            } else {
                decimalStr = "";
            }
            break;
        case 12:
        case 13:
            decimalStr = thousandsStr;
            break;
        case 6:
        case 4:
        case 2:
        case 10:
            if (number >= 10000) {
                decimalStr = thousandsStr;
            } else {
                decimalStr = "";
            }
            break;

        // An unknown mode returns the plain number.
        default:
            return number + "";
        }

        // Groups are built from the right. For example, 1234567 in mode 0 gives "567", then
        // ",567", then "234,567", and finally "1,234,567".
        int mod = number % 1000;
        if (mod < 0) {
            mod = -mod;
        }
        int divided = number / 1000;

        String res = "";
        while (mod != 0 || divided != 0) {
            // Inner groups are zero-padded to three digits, so 1000005 gives "1,000,005".
            if (mod < 10) {
                res = "00" + mod + res;
            } else if (mod < 100) {
                res = "0" + mod + res;
            } else {
                res = mod + res;
            }
            mod = divided % 1000;
            divided /= 1000;
            if (divided != 0) {
                res = decimalStr + res;
            } else if (mod != 0) {
                res = mod + decimalStr + res;
                mod = 0;
            }
        }
        return res;
    }

    private static short[] _decodeTable;

    /**
     * Decodes LZMA data from the given buffer into decodedBuffer, using _decodeTable as
     * the probability model. Does nothing when the input is smaller than twice the model.
     */
    private static void decodeLzma(int in_size, int lc, int lp, int pb, byte[] _staticBuffers, int out_size) {
        // Size of the probability model in shorts: 1846 fixed entries, then 768 literal
        // probabilities for each of the 2^(lc+lp) literal contexts. For example, lc=3 and lp=0
        // give 768*8 + 1846 = 7990.
        int heapSize = (768 << lc + lp) + 1846;
        short[] _decodeTable = GfxUtil._decodeTable;
        int posStateMask = (1 << pb) - 1;
        int literalPosMask = (1 << lp) - 1;
        if (in_size >= heapSize << 1) {
            // Every probability starts at 1024, which is the midpoint of the LZMA 11-bit
            // probability scale (2048).
            for (int i = 0; i < heapSize; i++) {
                _decodeTable[i] = 1024;
            }
            initRangeDecoder(_staticBuffers, _staticBuffers.length);
            int nowPos = 0;
            int rep1 = 1, rep2 = 1, rep3 = 1;
            int state = 0;
            int rep0 = 1;
            int previousByte = 0;
            int state2 = 0;
            // Decoding ends once exactly out_size bytes have been written. decodedBuffer must hold
            // at least out_size bytes.
            while (nowPos < out_size) {
                int posState = nowPos & posStateMask;
                // A 0 bit means a literal. The literal model block is chosen by the top lc bits of
                // the previous byte and the low lp bits of the position. For example, lc=3, lp=0
                // and a previous byte of 0xE5 give 7*768 + 1846 = 7222.
                if (decodeBit((state << 4) + posState) == 0) {
                    // literal
                    int idx = (((previousByte & 0xFF) >> 8 - lc) + ((nowPos & literalPosMask) << lc)) * 768 + 1846;
                    // Standard LZMA state step after a literal: states 0-3 go to 0, 4-9 drop by 3
                    // and 10-11 drop by 6.
                    if (state < 4) {
                        state = 0;
                    } else if (state < 10) {
                        state -= 3;
                    } else {
                        state -= 6;
                    }
                    // A literal right after a match or short rep is decoded against the byte rep0
                    // positions back. state2 marks that case for a single literal.
                    if (state2 != 0) {
                        previousByte = decodeBitTree(idx, decodedBuffer[nowPos - rep0]) & 0xFF;
                        state2 = 0;
                    } else {
                        previousByte = decodeByte(idx) & 0xFF;
                    }
                    decodedBuffer[nowPos] = (byte) previousByte;
                    nowPos++;
                    continue;
                }
                int distance;
                int len;
                if (decodeBit(state + 192) == 1) {
                    // repeated match
                    if (decodeBit(state + 204) == 0) {
                        // A 0 here is a one-byte copy from rep0, with no length decoded.
                        if (decodeBit((state << 4) + 240 + posState) == 0) {
                            // short rep: a single byte
                            state = state < 7 ? 9 : 11;
                            previousByte = decodedBuffer[nowPos - rep0] & 0xFF;
                            decodedBuffer[nowPos] = (byte) previousByte;
                            nowPos++;
                            state2 = 1;
                            continue;
                        }
                    } else {
                        if (decodeBit(state + 216) == 0) {
                            int tmp = rep3;
                            rep3 = rep2;
                            rep2 = rep1;
                            rep1 = tmp;
                        } else if (decodeBit(state + 228) == 0) {
                            int tmp = rep2;
                            rep2 = rep1;
                            rep1 = tmp;
                        }
                        int tmp = rep2;
                        rep2 = rep3;
                        rep3 = rep0;
                        rep0 = rep1;
                        rep1 = tmp;
                    }
                    len = decodeDistance(1332, posState);
                    // After a repeated match the state becomes 8, or 11 if the state was already 7
                    // or more.
                    state = state < 7 ? 8 : 11;
                    distance = rep0;
                    rep0 = rep3;
                    rep3 = rep2;
                    rep2 = rep1;
                } else {
                    // new match
                    state = state < 7 ? 7 : 10;
                    len = decodeDistance(818, posState);
                    // The 6-bit distance slot uses one of four models, chosen by the decoded
                    // length capped at 3.
                    distance = decodeBits(((len < 4 ? len : 3) << 6) + 432, 6);
                    // Slots 0-3 are the distance itself. Higher slots give a base and footer bits;
                    // slot 9 gives footerBits=3 and base 3<<3=24, so the distance is 24..31.
                    if (distance >= 4) {
                        int footerBits = (distance >> 1) - 1;
                        int baseVal = (distance & 1 | 2) << footerBits;
                        if (distance < 14) {
                            distance = readBits(baseVal + 688 - distance - 1, footerBits) + baseVal;
                        } else {
                            // From slot 14 on, the middle bits are read without a model and only
                            // the low 4 bits go through the model at 802.
                            distance = (decodeDirectBits(footerBits - 4) << 4) + baseVal + readBits(802, 4);
                        }
                    }
                    // Distances are decoded zero-based. Adding 1 makes distance 1 mean the byte
                    // just written, which is also why rep0 starts at 1.
                    distance++;
                }
                // The shortest match copies 2 bytes.
                len += 2;
                // The copy goes byte by byte so a match may overlap its own output; distance 1
                // with length 5 repeats the last byte five times. A match that runs past out_size
                // is cut short.
                do {
                    previousByte = decodedBuffer[nowPos - distance] & 0xFF;
                    decodedBuffer[nowPos++] = (byte) previousByte;
                } while (--len > 0 && nowPos < out_size);
                rep1 = rep2;
                rep2 = rep3;
                rep3 = rep0;
                rep0 = distance;
                state2 = 1;
            }
        }
    }

    /** Draws a rectangle outline; the top byte of color is the alpha. */
    static void drawBorder(GameGraphics g, int x, int y, int width, int height, int color) {
        // Example: color 0x80FF0000 gives alpha 128 and red. The right and bottom edges sit at
        // x+width and y+height, so the outline spans width+1 by height+1 pixels.
        int alpha = (color >> 24) & 0xFF;
        int c = color & 0x00FFFFFF;
        drawGradientLine(g, x + 1, y, x + width, y, c, alpha, alpha);// top
        drawGradientLine(g, x, y, x, y + height, c, alpha, alpha);// left
        drawGradientLine(g, x + width, y + height, x + width, y, c, alpha, alpha);// right
        drawGradientLine(g, x + width + 1, y + height, x, y + height, c, alpha, alpha);// bottom
    }

    /**
     * Draws part of an RGB buffer, clipped to clipWidth x clipHeight.
     *
     * @param srcX
     *            column of the first pixel in the source buffer.
     * @param srcY
     *            row of the first pixel in the source buffer.
     */
    public static final void drawPartialRGB(GameGraphics g, int clipWidth, int clipHeight, int[] img, int scanlen, int srcX, int srcY, int x, int y, int imgWidth, int imgHeight, boolean flipRB) {
        int positionX, positionY;
        if (true) {
            // The translation is removed so that clipping below works in absolute coordinates. It
            // is put back after drawing.
            positionX = g.getTranslateX();
            positionY = g.getTranslateY();
            g.translate(-positionX, -positionY);
            x += positionX;
            y += positionY;
        } else {
            positionY = 0;
            positionX = 0;
        }

        // Index in img of the first pixel to draw.
        int newOffset = srcX + srcY * scanlen;

        if (g == baseGraphics || true) {
            // Nothing is drawn when the image lies entirely outside the clipWidth by clipHeight
            // area.
            if (x >= clipWidth || x + imgWidth <= 0 || y >= clipHeight || y + imgHeight <= 0) {
                return;
            }

            if (true) {
                int viewX = getClipLeft(GfxUtil.graphics);
                int viewY = getClipRight(GfxUtil.graphics);
                int viewWidth = getViewWidth(GfxUtil.graphics);
                int viewHeight = getViewHeight(GfxUtil.graphics);
                // Nothing is drawn when the view rectangle of GfxUtil.graphics lies outside the
                // same area.
                if (viewX >= clipWidth || viewX + viewWidth <= 0 || viewY >= clipHeight || viewY + viewHeight <= 0) {
                    return;
                }
            }

            // Example: x=-10 with imgWidth=50 skips 10 source columns and draws 40 at x=0.
            if (x <= 0) {
                newOffset -= x;
                imgWidth += x;
                x = 0;
            }
            // Right-edge clipping uses the already left-clipped x and width.
            if (x + imgWidth >= clipWidth) {
                imgWidth = clipWidth - x;
            }

            if (y + imgHeight >= clipHeight) {
                imgHeight = clipHeight - y;
            }

            // Skipping rows above the top moves the offset by whole scanlines; y=-3 advances it by
            // 3*scanlen.
            if (y <= 0) {
                imgHeight += y;
                newOffset -= y * scanlen;
                y = 0;
            }
        }

        int[] dataToDraw;
        if (false && newOffset > 0) {
            // Copy the pixels into the temporary buffer so drawing can start at offset 0.
            dataToDraw = GLDrawer.getTempBuffer(img);
            if (dataToDraw.length < img.length - newOffset) {
                if (dataToDraw.length < scanlen) {
                    checkCondition(
                            false,
                            "drawPartialRGB: Buffer being used for useDrawRGBOffsetFix is not large enough for even 1 scanline! Please increase the size of the TMP buffer!");
                }

                // Number of scanlines that fit into the buffer.
                int linesPerDraw = dataToDraw.length / scanlen;
                int loops = imgHeight / linesPerDraw + (imgHeight % linesPerDraw == 0 ? -1 : 0);
                int loopScanlen = scanlen * linesPerDraw;
                int loopScanPosition = loopScanlen - newOffset % scanlen;
                int finalHeight = imgHeight + y;
                while (loops-- > 0) {
                    System.arraycopy(img, newOffset, dataToDraw, 0, loopScanPosition);
                    g.drawRGB(dataToDraw, 0, scanlen, x, y, imgWidth, linesPerDraw, flipRB);
                    newOffset += loopScanlen;
                    y += linesPerDraw;
                }
                // The last chunk may be shorter than a full buffer.
                if (y + linesPerDraw > finalHeight) {
                    int reduction = y + linesPerDraw - finalHeight;
                    imgHeight = linesPerDraw - reduction;
                    loopScanPosition -= reduction * scanlen;
                } else {
                    imgHeight = linesPerDraw;
                }
                System.arraycopy(img, newOffset, dataToDraw, 0, loopScanPosition);
            } else {
                System.arraycopy(img, newOffset, dataToDraw, 0, img.length - newOffset);
            }
            newOffset = 0;
        } else {
            dataToDraw = img;
        }
        g.drawRGB(dataToDraw, newOffset, scanlen, x, y, imgWidth, imgHeight, flipRB);
        if (true) {
            g.translate(positionX, positionY);
        }
    }

    /** Draws an image at the given anchor point. */
    static final void drawImage(GameGraphics g, GameImage img, int x, int y, int anchor, boolean fast) {
        if (img == null) {
            checkCondition(false, "DrawImage.data is null");
        }
        // Vertical anchor bits are 0x02, 0x10 and 0x20. Horizontal anchor bits are 0x01, 0x04 and
        // 0x08.
        if ((anchor & 0x32) == 0) {
            checkCondition(false, "DrawImage.anchor miss vertical positioning");
        }
        if ((anchor & 0xD) == 0) {
            checkCondition(false, "DrawImage.anchor miss horizontal positioning");
        }
        int imgHeight;
        int imgWidth;
        if (false) {
            imgWidth = img.getWidth();
            imgHeight = img.getHeight();
        } else {
            imgWidth = 0;
            imgHeight = 0;
        }
        if (true && GLDrawer.pixelBuffer != null) {
            // Drawing into a pixel buffer: copy the image in horizontal strips.
            int fullWidth = img.getWidth();
            int fullHeight = img.getHeight();

            int renderX = x;
            int renderY = y;
            // 8 anchors at the right edge and 1 at the horizontal centre. Any other horizontal bit
            // leaves x as given. Vertically, 0x20 anchors at the bottom and 2 at the centre.
            if ((anchor & 8) == 8) {
                renderX -= fullWidth;
            } else if ((anchor & 1) == 1) {
                renderX -= fullWidth >> 1;
            }
            if ((anchor & 0x20) == 32) {
                renderY -= fullHeight;
            } else if ((anchor & 2) == 2) {
                renderY -= fullHeight >> 1;
            }

            int[] tmpRGBTable = GLDrawer.getTempBuffer(null);
            // The image is copied in strips of as many rows as fit in the temp buffer. For
            // example, a 4096-entry buffer and a width of 100 give strips of 40, 40 and 20 for a
            // height of 100. If one row does not fit, limit starts at 0 and nothing is drawn.
            int limit = tmpRGBTable.length / fullWidth; // # of scanlines for
                                                        // buffer
            int pos = 0;
            while (limit != 0) {
                if (limit >= fullHeight - pos) {
                    limit = fullHeight - pos;
                }
                drawRgbRegion(img, tmpRGBTable, 0, fullWidth, 0, pos, fullWidth, limit);
                drawRgb(g, tmpRGBTable, 0, fullWidth, renderX, renderY + pos, fullWidth, limit, false, true, 0, -1, true);
                pos += limit;
            }
        } else if (false && (imgWidth > 1000 || imgHeight > 1000)) {
            // Large image: draw it in blocks of at most 1000x1000 within the clip.
            if ((anchor & 8) == 8) {
                x -= imgWidth;
            } else if ((anchor & 1) == 1) {
                x -= imgWidth >> 1;
            }
            if ((anchor & 0x20) == 32) {
                y -= imgHeight;
            } else if ((anchor & 2) == 2) {
                y -= imgHeight >> 1;
            }

            int blockWidth = 1000;
            int chkWidth;
            int chkHeight;
            int chkX;
            int chkY;
            // Take screen rotation into account
            if (false && !fast) {
                chkWidth = getViewHeight(g);
                chkX = GLDrawer.screenHeight - getClipRight(g) - chkWidth;
                chkY = getClipLeft(g);
                chkHeight = getViewWidth(g);
            } else {
                chkX = getClipLeft(g);
                chkY = getClipRight(g);
                chkWidth = getViewWidth(g);
                chkHeight = getViewHeight(g);
            }

            int srcX;
            if (chkX > x) {
                srcX = chkX - x;
                imgWidth -= srcX;
                x = chkX;
            } else {
                srcX = 0;
            }
            if (chkX + chkWidth < x + imgWidth) {
                imgWidth -= x + imgWidth - (chkWidth + chkX);
            }
            int srcY;
            if (chkY > y) {
                srcY = chkY - y;
                imgHeight -= srcY;
                y = chkY;
            } else {
                srcY = 0;
            }
            if (chkY + chkHeight < y + imgHeight) {
                imgHeight -= y + imgHeight - (chkHeight + chkY);
            }

            if (imgWidth < 1000) {
                blockWidth = imgWidth;
            }
            int h = imgHeight < 1000 ? imgHeight : 1000;
            while (imgHeight > 0) {
                int renderWidth = blockWidth;
                int x1 = x;
                int r = imgWidth;
                int blockSrcX = srcX;
                while (r > 0) {
                    drawRegion(img, blockSrcX, srcY, renderWidth, h, 0, x1, y, 20, fast);
                    r -= renderWidth;
                    blockSrcX += renderWidth;
                    x1 += renderWidth;
                    if (r < renderWidth) {
                        renderWidth = r;
                    }
                }
                imgHeight -= h;
                srcY += h;
                y += h;
                h = imgHeight < h ? imgHeight : h;
            }
        } else {
            try {
                if (false && fast) {
                    drawPixelBuffer(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
                } else {
                    // Exceptions thrown while drawing are ignored.
                    g.drawImage(img, x, y, anchor);
                }
            } catch (Exception dont_care) {
            }
        }
    }

    /** Draws part of an RGB buffer clipped to the screen size. */
    public static final void drawRgbScaled(GameGraphics g, int[] rgbData, int scanlength, int srcX, int srcY, int x, int y, int width, int height, boolean flipRB) {
        if (false) {
            drawPartialRGB(g, screenHeight5, screenWidth5, rgbData, scanlength, srcX, srcY, x, y, width, height, flipRB);
        } else {
            // Clips against the fixed screenWidth5 by screenHeight5 area.
            drawPartialRGB(g, screenWidth5, screenHeight5, rgbData, scanlength, srcX, srcY, x, y, width, height, flipRB);
        }
    }

    private static final void drawRgbChecked(GameGraphics g, int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
        if (rgbData == null) {
            checkCondition(false, "Error in PFX_WritePixelData: source buffer is null!");
        }
        if (false) {
            final boolean ORIGINAL_USEIT = false;
            drawRgb(g, rgbData, offset, scanlength, x, y, width, height, processAlpha, true, 0x00, -1, ORIGINAL_USEIT);
        } else {
            // Flags are 0 and there is no transparent colour, so only processAlpha varies.
            drawRgb(g, rgbData, offset, scanlength, x, y, width, height, processAlpha, true, 0x00, -1, true);
        }
    }

    static final void drawRgb(GameGraphics g, int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha, boolean canRotateRGB, int blittingFlags, int transparentColor, boolean offsetBufferNeeded) {
        if (rgbData == null) {
            checkCondition(false, "DrawRGB. invalid parameter: rgbData is null");
        }
        if (offset < 0) {
            checkCondition(false, "DrawRGB. invalid parameter: offset < 0");
        }
        if (width < 0) {
            checkCondition(false, "DrawRGB. invalid parameter: width < 0");
        }
        if (height < 0) {
            checkCondition(false, "DrawRGB. invalid parameter: height < 0");
        }
        if (scanlength <= 0) {
            checkCondition(false, "DrawRGB. invalid parameter: scanlength <= 0");
        }
        // The last pixel read is offset + (height-1)*scanlength + width - 1. For example, width
        // 10, height 3 and scanlength 16 need at least 42 entries.
        if (offset + width + ((height - 1)) * scanlength > rgbData.length) {
            checkCondition(false, "DrawRGB. invalid parameter(s) out of array bounds");
        }
        // Flipping and rotation need tightly packed rows.
        if (blittingFlags != 0 && scanlength != width) {
            checkCondition(false, "DrawRGB. invalid parameter mix: flags are not 0 and scanlength is not the width!");
        }

        int drawX;
        if (false && offsetBufferNeeded) {
            // Convert to rotated screen coordinates.
            int rotatedHeight;
            if ((blittingFlags & 4) != 0) {
                int flags = blittingFlags & ~4;
                int flags2;
                if ((flags & 2) != 0) {
                    flags2 = flags & ~2;
                } else {
                    flags2 = flags | 2;
                }
                if ((flags2 & 1) != 0) {
                    blittingFlags = flags2 & ~1;
                    rotatedHeight = width;
                } else {
                    blittingFlags = flags2 | 1;
                    rotatedHeight = width;
                }
            } else {
                blittingFlags |= 4;
                rotatedHeight = height;
            }
            drawX = GLDrawer.screenHeight - y - rotatedHeight;
            y = x;
        } else {
            drawX = x;
        }

        if (true && GLDrawer.pixelBuffer != null) {
            // The pixel-buffer path only handles data that starts at index 0 and has no row
            // padding.
            if (offset != 0) {
                checkCondition(false, "DrawRGB (graphics is pixel array): offset must be 0! Easy to add this if needed though...");
            }
            if (scanlength != width) {
                checkCondition(false, "DrawRGB (graphics is pixel array): scanlength must be equal to the width!");
            }
            if (false && transparentColor >= 0) {
                GLDrawer.blitPixels(GLDrawer.pixelBuffer, GLDrawer.pixelBufferWidth, GLDrawer.pixelBufferHeight, GLDrawer.pixelBufferStride, drawX, y, rgbData, width, height, 3,
                        blittingFlags, transparentColor);
            } else {
                // The blit mode is 0 without alpha, 1 with alpha, and 2 with alpha when
                // canRotateRGB is set.
                GLDrawer.blitPixels(GLDrawer.pixelBuffer, GLDrawer.pixelBufferWidth, GLDrawer.pixelBufferHeight, GLDrawer.pixelBufferStride, drawX, y, rgbData, width, height,
                        processAlpha ? canRotateRGB ? 2 : 1 : 0, blittingFlags, -1);
            }
        } else {
            int drawWidth;
            int drawScan;
            int[] pixels;
            if (blittingFlags != 0) {
                // Apply flips/rotation; flag 4 swaps width and height.
                if ((blittingFlags & 4) != 0) {
                    drawWidth = height;
                    drawScan = height;
                } else {
                    drawWidth = width;
                    drawScan = scanlength;
                    scanlength = height;
                }
                pixels = GLDrawer.transformPixels(rgbData, drawWidth, scanlength, blittingFlags, null);
                if ((blittingFlags & 4) != 0) {
                    height = width;
                } else {
                    height = scanlength;
                }
            } else {
                drawWidth = width;
                drawScan = scanlength;
                pixels = rgbData;
            }
            if (false) {
                g.drawImage(createPixelBuffer(pixels, drawWidth, height, processAlpha), drawX, y, 0);
            } else if (false) {
                if (true) {
                    int positionX = g.getTranslateX();
                    int positionY = g.getTranslateY();
                    g.translate(-positionX, -positionY);
                    g.drawRGB(pixels, offset, drawScan, drawX + positionX, y + positionY, drawWidth, height, processAlpha);
                    g.translate(positionX, positionY);
                } else {
                    g.drawRGB(pixels, offset, drawScan, drawX, y, drawWidth, height, processAlpha);
                }
            } else if (g == baseGraphics) {
                // The offset is split into a source column and row. For example, offset 130 with a
                // scan of 64 gives srcX 2 and srcY 2.
                drawRgbScaled(g, pixels, drawScan, offset % drawScan, offset / drawScan, drawX, y, drawWidth, height, processAlpha);
            } else {
                // For other targets, drawing is clipped to the right and bottom edges of the
                // current clip rectangle.
                drawPartialRGB(g, g.getClipX() + g.getClipWidth(), g.getClipY() + g.getClipHeight(), pixels, drawScan, offset % drawScan, offset / drawScan, drawX, y, drawWidth, height, processAlpha);
            }
        }
    }
}
