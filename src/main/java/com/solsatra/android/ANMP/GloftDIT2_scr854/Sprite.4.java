package com.solsatra.android.ANMP.GloftDIT2_scr854;

public class Sprite
{
    /**
     * Right shifts from destination to source coordinates, used by scaleArray when integerScaling
     * is set.
     */
    public static int scaleShiftX;
    public static int scaleShiftY;
    /**
     * Shared temporary byte buffer handed out by getPixelBuffer().
     */
    static byte[] tempByteBuffer;
    /**
     * Clip rectangle that blitARGB applies on top of the target bounds.
     */
    public static int clipX;
    public static int clipY;
    public static int clipWidth;
    public static int clipHeight;
    /**
     * Frame bounds written by getFrameRect and copied into its rect.
     */
    static int boundsLeft;
    static int boundsTop;
    static int boundsRight;
    static int boundsBottom;
    public static boolean integerScaling;
    /**
     * Slot for the next recorded operation in row entryRow of the operation arrays;
     * recordOperation advances it.
     */
    static int entryCount;
    static int entryRow;
    /**
     * General sprite operation mode: 0 draws, 1 computes bounds, 2 records drawing operations.
     */
    private static int operationMode;
    /**
     * The images of the recorded drawing operations.
     */
    Object[][] operation_Image;
    /**
     * The x-coordinates of the recorded drawing operations.
     */
    short[][] operation_X;
    /**
     * The y-coordinates of the recorded drawing operations.
     */
    short[][] operation_Y;
    /**
     * The widths of the recorded drawing operations.
     */
    short[][] operation_Width;
    /**
     * The heights of the recorded drawing operations.
     */
    short[][] operation_Height;
    /**
     * The x offsets of the recorded drawing operations.
     */
    short[][] operation_OffsetX;
    /**
     * The y offsets of the recorded drawing operations.
     */
    short[][] operation_OffsetY;
    /**
     * The transforms of the recorded drawing operations.
     */
    int[][] operation_Transform;
    /**
     * One signed configuration id per frame; a negative id means the frame is not mapped.
     */
    byte[] frameMapping;
    byte[] byteBuffer;
    int[] intBuffer;
    byte[] aux8;

    /**
     * Blits an ARGB source image into an ARGB target buffer, clipped to the target and to the clip
     * rectangle. Transform bit 1 mirrors horizontally, bit 2 flips vertically, bit 4 swaps the axes.
     * Blend mode 0 copies, 1 copies only pixels with a non-zero alpha, 3 skips the color key;
     * other modes alpha blend.
     */
    static void blitARGB(int[] target, int targetWidth, int targetHeight, int targetHasAlpha, int x, int y,
            int[] source, int sourceWidth, int sourceHeight, int blendMode, int transform, int colorKey)
    {
        if (target == null)
        {
            PackLoader.checkCondition(false, "BlitARGB: Target is null!");
        }
        if (source == null)
        {
            PackLoader.checkCondition(false, "BlitARGB: Source is null!");
        }
        if (target == source)
        {
            PackLoader.checkCondition(false, "BlitARGB: Target is same as Source!");
        }
        if (target.length < targetWidth * targetHeight)
        {
            PackLoader.checkCondition(false, "BlitARGB: Target array is smaller than the dimensions indicate!");
        }
        if (source.length < sourceWidth * sourceHeight)
        {
            PackLoader.checkCondition(false, "BlitARGB: Target array is smaller than the dimensions indicate!");
        }
        // Zero or negative sizes return here, after the length checks above have run.
        if (sourceWidth <= 0 || sourceHeight <= 0)
        {
            return;
        }

        // Horizontal and vertical extent of the source once transformed
        int spanX;
        int spanY;
        if ((transform & 4) == 0)
        {
            spanX = sourceWidth;
            spanY = sourceHeight;
        }
        else
        {
            spanX = sourceHeight;
            spanY = sourceWidth;
        }

        int left = (x > 0) ? x : 0;
        int right = (x + spanX < targetWidth) ? (x + spanX) : targetWidth;
        int top = (y > 0) ? y : 0;
        int bottom = (y + spanY < targetHeight) ? (y + spanY) : targetHeight;

        if (left <= clipX)
        {
            left = clipX;
        }
        if (right >= clipX + clipWidth)
        {
            right = clipX + clipWidth;
        }
        if (top <= clipY)
        {
            top = clipY;
        }
        if (bottom >= clipY + clipHeight)
        {
            bottom = clipY + clipHeight;
        }
        // Equal edges pass this test and give zero-length lines, which the loops skip without
        // writing anything.
        if (left > right || top > bottom)
        {
            return;
        }

        int lineLength = right - left;
        int visibleHeight = bottom - top;
        // This is the part of each source line left unread when the line is clipped.
        int srcSkip = spanX - lineLength;
        int orient = transform & 7;
        int srcStride;
        int lineCount;
        int srcLines;
        // With bit 4 a source line runs down a target column. Lines are then visibleHeight long,
        // there is one per visible column, and the source lines are spanY pixels long.
        if ((orient & 4) != 0)
        {
            srcStride = spanY;
            srcSkip = spanY - visibleHeight;
            lineCount = lineLength;
            lineLength = visibleHeight;
            srcLines = spanX;
        }
        else
        {
            srcStride = spanX;
            lineCount = visibleHeight;
            srcLines = spanY;
        }

        // Start positions (one step before the first pixel) and steps in the target for each orientation
        int dstStep;
        int dst;
        int src;
        int dstSkip;
        if (orient == 0)
        {
            dstStep = 1;
            // Every start position is one step before the first pixel because the loops advance
            // before each write. With targetWidth 100 and lineLength 30, a line ends at left + 29
            // of its row, and dstSkip 70 lands one before left on the next row.
            dst = targetWidth * top + left - 1;
            src = left - x + (top - y) * srcStride - 1;
            dstSkip = targetWidth - lineLength;
        }
        else if (orient == 1)
        {
            dstStep = -1;
            // Mirrored lines are written right to left, so dst starts at right, one past the last
            // column. After a line dst is at left, and targetWidth + lineLength carries it to
            // right on the next row.
            dst = targetWidth * top + right;
            src = srcStride - (right - x) + (top - y) * srcStride - 1;
            dstSkip = targetWidth + lineLength;
        }
        else if (orient == 2)
        {
            // The flipped output starts on the bottom visible row, and the negative dstSkip moves
            // up one row per source line.
            dstSkip = -(targetWidth + lineLength);
            dstStep = 1;
            dst = targetWidth * (bottom - 1) + left - 1;
            src = (srcLines - (bottom - y)) * srcStride + (left - x) - 1;
        }
        else if (orient == 3)
        {
            dstSkip = -(targetWidth - lineLength);
            dstStep = -1;
            dst = targetWidth * (bottom - 1) + right;
            src = (srcLines - (bottom - y)) * srcStride + (srcStride - (right - x)) - 1;
        }
        else if (orient == 4)
        {
            // With swapped axes each source line fills a target column, so one step is a whole
            // target row.
            dstStep = targetWidth;
            src = (srcLines - (right - x)) * srcStride + (top - y) - 1;
            dstSkip = -(targetWidth * lineLength) - 1;
            dst = (top - 1) * targetWidth + right - 1;
        }
        else if (orient == 5)
        {
            dstSkip = targetWidth * lineLength - 1;
            dstStep = -targetWidth;
            dst = targetWidth * bottom + right - 1;
            src = srcStride - (bottom - y) + (srcLines - (right - x)) * srcStride - 1;
        }
        else if (orient == 6)
        {
            dstStep = targetWidth;
            src = (left - x) * srcStride + (top - y) - 1;
            dstSkip = -(targetWidth * lineLength) + 1;
            dst = (top - 1) * targetWidth + left;
        }
        else if (orient == 7)
        {
            dstSkip = targetWidth * lineLength + 1;
            dstStep = -targetWidth;
            dst = targetWidth * bottom + left;
            src = srcStride - (bottom - y) + (left - x) * srcStride - 1;
        }
        else
        {
            // orient is masked to 0..7, so this branch only gives the variables values.
            src = 0;
            dst = 0;
            dstSkip = 0;
            dstStep = 0;
        }

        // Modes 0 and 1 are tested first and mode 3 only after targetHasAlpha, so over an opaque
        // target mode 3 blends by alpha like any other mode and the color key is not used.
        if (blendMode == 0)
        {
            while (--lineCount >= 0)
            {
                int i = lineLength;
                while (--i >= 0)
                {
                    dst += dstStep;
                    src++;
                    target[dst] = source[src];
                }
                dst += dstSkip;
                src += srcSkip;
            }
        }
        else if (blendMode == 1)
        {
            while (--lineCount >= 0)
            {
                int i = lineLength;
                while (--i >= 0)
                {
                    dst += dstStep;
                    src++;
                    // ~0xffffff is 0xff000000, so only pixels with a non-zero alpha byte are
                    // copied.
                    if ((source[src] & ~0xffffff) != 0)
                    {
                        target[dst] = source[src];
                    }
                }
                dst += dstSkip;
                src += srcSkip;
            }
        }
        else if (targetHasAlpha == 0)
        {
            // Blend over an opaque target
            while (--lineCount >= 0)
            {
                int i = lineLength;
                while (--i >= 0)
                {
                    dst += dstStep;
                    src++;
                    // The shift keeps the sign, so the mask is needed to get alpha as 0..255.
                    int alpha = source[src] >> 24 & 0xff;
                    if (alpha == 255)
                    {
                        target[dst] = source[src];
                        continue;
                    }
                    if (alpha != 0)
                    {
                        int rb = target[dst] & 0xff00ff;
                        // Red and blue sit in 0xff00ff so that one multiply blends both, and green
                        // is blended on its own. The mask keeps only the two channel bytes, and
                        // 0xff000000 makes the result opaque whatever the source alpha.
                        int rbBlend = 0xff000000 | rb + (((source[src] & 0xff00ff) - rb) * alpha >> 8) & 0xff00ff;
                        int green = target[dst] & 0xff00;
                        target[dst] = (alpha * ((source[src] & 0xff00) - green) >> 8) + green & 0xff00 | rbBlend;
                    }
                }
                dst += dstSkip;
                src += srcSkip;
            }
        }
        else if (blendMode == 3)
        {
            while (--lineCount >= 0)
            {
                int i = lineLength;
                while (--i >= 0)
                {
                    dst += dstStep;
                    src++;
                    if (source[src] != colorKey)
                    {
                        target[dst] = source[src];
                    }
                }
                dst += dstSkip;
                src += srcSkip;
            }
        }
        else
        {
            // Composite over a target that has its own alpha
            while (--lineCount >= 0)
            {
                int i = lineLength;
                while (--i >= 0)
                {
                    dst += dstStep;
                    src++;
                    int dstAlpha = target[dst] >> 24 & 0xff;
                    int srcAlpha = source[src] >> 24 & 0xff;
                    // A pixel is copied unchanged when the target pixel is fully transparent or
                    // the source pixel is opaque; a fully transparent source pixel over a visible
                    // target leaves the target as it is.
                    if (dstAlpha != 0 && srcAlpha != 255)
                    {
                        if (srcAlpha != 0)
                        {
                            if (dstAlpha == 255)
                            {
                                int rb = target[dst] & 0xff00ff;
                                int rbBlend = 0xff000000
                                        | rb + (((source[src] & 0xff00ff) - rb) * srcAlpha >> 8) & 0xff00ff;
                                int green = target[dst] & 0xff00;
                                target[dst] = rbBlend | (srcAlpha * ((source[src] & 0xff00) - green) >> 8) + green & 0xff00;
                                continue;
                            }
                            // Combined alpha is a + b - a*b on a 0..255 scale, with 65025 = 255 *
                            // 255 and the shift standing in for the division by 255; dstAlpha 128
                            // and srcAlpha 128 give (65025 - 127 * 127) >> 8 = 191.
                            int outAlpha = 65025 - (255 - dstAlpha) * (255 - srcAlpha) >> 8;
                            if (outAlpha == 0)
                            {
                                target[dst] = 0;
                                continue;
                            }
                            // The destination color is weighted by its own alpha times what the
                            // source leaves uncovered, and the source color by the source alpha;
                            // dividing by outAlpha turns the weighted sum back into a plain color.
                            int dstWeight = dstAlpha * (255 - srcAlpha);
                            int red = (((target[dst] >> 16 & 0xff) * dstWeight >> 8) + (source[src] >> 16 & 0xff) * srcAlpha)
                                    / outAlpha;
                            int greenOut = (((target[dst] >> 8 & 0xff) * dstWeight >> 8) + (source[src] >> 8 & 0xff) * srcAlpha) / outAlpha;
                            int blue = ((dstWeight * (target[dst] & 0xff) >> 8) + srcAlpha * (source[src] & 0xff)) / outAlpha;
                            // The shifts by 8 divide by 256 rather than 255, so a channel can pass
                            // 255: dstAlpha 1, srcAlpha 1 and both channels 255 give outAlpha 1
                            // and a channel of 508 before clamping.
                            int redClamped = red > 255 ? 255 : red;
                            int greenClamped = greenOut > 255 ? 255 : greenOut;
                            if (blue > 255)
                            {
                                blue = 255;
                            }
                            target[dst] = blue | (redClamped << 16 | outAlpha << 24 | greenClamped << 8);
                        }
                        continue;
                    }
                    target[dst] = source[src];
                }
                dst += dstSkip;
                src += srcSkip;
            }
        }
    }

    /**
     * Computes the bounds of a frame drawn at (posX, posY) with the given flags into rect as
     * left, top, right, bottom. Without precomputed frame bounds the frame is painted in bounds mode.
     */
    private void getFrameRect(int[] rect, int frame, int posX, int posY, int flags, boolean rotate, boolean computeFromModules)
    {
        if (GLLibConfig.usePrecomputedFrameBounds && !computeFromModules)
        {
            int frameX = getGlyphX(frame);
            int frameY = getGlyphY(frame);
            int frameWidth = getGlyphWidth(frame);
            int frameHeight = getGlyphHeight(frame);
            if ((flags & 1) != 0)
            {
                // Mirroring reflects the extent about the anchor. frameX -10 with width 30 covers
                // -10..20 and becomes -20..10, so frameX becomes -20.
                frameX = -frameX - frameWidth;
            }
            if ((flags & 2) != 0)
            {
                frameY = -frameY - frameHeight;
            }
            int offsetX;
            int offsetY;
            int spanX;
            int spanY;
            if ((flags & 4) != 0)
            {
                // Swapping the axes turns the already flipped vertical extent into the horizontal
                // one, and the width into the height.
                offsetX = -frameY - frameHeight;
                offsetY = frameX;
                spanX = frameHeight;
                spanY = frameWidth;
            }
            else
            {
                offsetX = frameX;
                offsetY = frameY;
                spanX = frameWidth;
                spanY = frameHeight;
            }
            boundsLeft = offsetX + posX;
            boundsTop = offsetY + posY;
            boundsRight = spanX + boundsLeft;
            boundsBottom = spanY + boundsTop;
        }
        else
        {
            // The bounds start at the extremes; if painting adds nothing, the rect comes out with
            // left greater than right.
            boundsLeft = Integer.MAX_VALUE;
            boundsTop = Integer.MAX_VALUE;
            boundsRight = Integer.MIN_VALUE;
            boundsBottom = Integer.MIN_VALUE;
            // Paint in bounds mode so the bounds get accumulated instead of drawn
            operationMode = 1;
            paintFrame((Graphics) null, frame, posX, posY, flags);
            // The mode is set back to 0, not to what it was before, so a call made while recording
            // leaves draw mode on.
            operationMode = 0;
        }
        if (GLLibConfig.rotateScreen && rotate)
        {
            // With a rotated screen x and y swap, and the screen width mirrors the other axis:
            // boundsRight 50 on a screen 320 wide gives rect[1] 270.
            rect[0] = boundsTop;
            rect[1] = PackLoader.getScreenWidth() - boundsRight;
            rect[2] = boundsBottom;
            rect[3] = PackLoader.getScreenWidth() - boundsLeft;
        }
        else
        {
            rect[0] = boundsLeft;
            rect[1] = boundsTop;
            rect[2] = boundsRight;
            rect[3] = boundsBottom;
        }
    }

    /**
     * Copies an area of a source image into a target array, clipped to the source image.
     */
    static void copyArea(int[] src_img, int src_iwrap, int src_ih,
            int[] dstArray, int dstOffset, int dstStride,
            int src_ix, int src_iy, int area_w, int area_h)
    {
        if (dstArray == null)
        {
            PackLoader.checkCondition(false, "CopyArea: Target is null!");
        }
        if (src_img == null)
        {
            PackLoader.checkCondition(false, "CopyArea: Source is null!");
        }
        if (dstArray == src_img)
        {
            PackLoader.checkCondition(false, "CopyArea: Target is same as Source!");
        }
        if (dstArray.length < area_w * area_h)
        {
            PackLoader.checkCondition(false, "CopyArea: Target array is smaller than the dimensions indicate!");
        }
        if (src_img.length < src_iwrap * src_ih)
        {
            PackLoader.checkCondition(false, "CopyArea: Target array is smaller than the dimensions indicate!");
        }

        // The area is clipped to the source image only; dstOffset and dstStride are used as given.
        int x1 = (src_ix > 0) ? src_ix : 0;
        int x2 = (src_ix + area_w < src_iwrap) ? (src_ix + area_w) : src_iwrap;
        int y1 = (src_iy > 0) ? src_iy : 0;
        int y2 = (src_iy + area_h < src_ih) ? (src_iy + area_h) : src_ih;
        // Equal edges give an empty area, and the loops copy nothing.
        if (x1 > x2 || y1 > y2)
        {
            return;
        }

        // Both indices start one before the first element because they are advanced before each
        // copy.
        int dest_ptr = dstOffset + ((area_w - (x2 - x1)) + (area_h - (y2 - y1)) * dstStride - 1);
        int line_n = x2 - x1;
        int col_n = y2 - y1;
        int srcidx = src_ix + area_w - (x2 - x1) + (src_iy + area_h - (y2 - y1)) * src_iwrap - 1;

        while (--col_n >= 0)
        {
            int i = line_n;
            while (--i >= 0)
            {
                dest_ptr++;
                srcidx++;
                dstArray[dest_ptr] = src_img[srcidx];
            }

            // After each row both indices move on by their own row length minus the copied length,
            // so the two arrays may have different widths.
            dest_ptr += dstStride - line_n;
            srcidx += src_iwrap - line_n;
        }
    }

    /**
     * Fills dest_img from src_img, taking the nearest lower source pixel. Destination rows are
     * src_iw long, src_ix rows are written, and src_iwrap is the source row length. Does nothing
     * unless scaling is enabled.
     */
    private void scaleArray(int[] src_img, int[] dest_img,
            int src_iwrap, int src_ih, int src_iw, int src_ix)
    {
        if (GLLibConfig.useScaling == false)
        {
            return;
        }

        int dest_iy_1, dest_ix_1;
        int src_iy_1;

        if (integerScaling)
        {
            for (dest_iy_1 = src_ix - 1; dest_iy_1 >= 0; dest_iy_1--)
            {
                // Integer scaling maps by shifting: with scaleShiftY 1, destination row 5 reads
                // source row 2.
                src_iy_1 = dest_iy_1 >> scaleShiftY;
                src_iy_1 *= src_iwrap;
                // This is the index of the last pixel in the destination row; columns are filled
                // from right to left.
                dest_ix_1 = ((dest_iy_1 + 1) * src_iw) - 1;

                for (int dest_ix = src_iw - 1; dest_ix >= 0; dest_ix--, dest_ix_1--)
                {
                    int src_ix_1 = dest_ix >> scaleShiftX;
                    dest_img[dest_ix_1] = src_img[src_iy_1 + src_ix_1];
                }
            }
        }
        else
        {
            for (dest_iy_1 = src_ix - 1; dest_iy_1 >= 0; dest_iy_1--)
            {
                // Rows map by ratio, rounding down: src_ih 10 and src_ix 20 map destination row 5
                // to source row 2. With src_ix 0 the loop does not run, so the division is never
                // reached.
                src_iy_1 = (dest_iy_1 * src_ih / src_ix);
                src_iy_1 *= src_iwrap;
                dest_ix_1 = ((dest_iy_1 + 1) * src_iw) - 1;

                for (int dest_ix = src_iw - 1; dest_ix >= 0; dest_ix--, dest_ix_1--)
                {
                    int src_ix_1 = (dest_ix * src_iwrap / src_iw);
                    dest_img[dest_ix_1] = src_img[src_iy_1 + src_ix_1];
                }
            }
        }
    }

    /**
     * Checks whether an image drawing operation should be performed now. In record mode the
     * operation is stored instead and false is returned.
     */
    private boolean recordOperation(Object img, int x, int y, int width, int height, int transform, int offX, int offY)
    {
        if (img == null)
        {
            PackLoader.log("ERROR\t\t: CheckOperation img is null");
            return false;
        }

        // Without operation recording every non-null image is drawn, whatever operationMode holds.
        if (GLLibConfig.useOperationRecord)
        {
            // Draw mode
            if (operationMode == 0)
            {
                return true;
            } // Record mode
            else if (operationMode == 2)
            {
                // Store the parameters of the draw operation.
                operation_Image[entryRow][entryCount] = img;
                // Values are narrowed to short, so coordinates and sizes outside -32768..32767
                // wrap around.
                operation_X[entryRow][entryCount] = (short) x;
                operation_Y[entryRow][entryCount] = (short) y;
                operation_Width[entryRow][entryCount] = (short) width;
                operation_Height[entryRow][entryCount] = (short) height;
                operation_Transform[entryRow][entryCount] = transform;

                // With offsets omitted, the offset entries keep whatever they held before.
                if (!GLLibConfig.omitOperationOffsets)
                {
                    operation_OffsetX[entryRow][entryCount] = (short) offX;
                    operation_OffsetY[entryRow][entryCount] = (short) offY;
                }

                entryCount++;
                return false;	// Nothing has happened yet - nothing is drawn
            }
            // Bounds mode and any mode other than 0 and 2 draw nothing here.
            return false;
        }

        return true;
    }

    /**
     * Returns the shared temporary byte buffer, allocating it on first use.
     * @param buffer must not be the shared buffer itself, in which case null is returned
     */
    public static byte[] getPixelBuffer(byte[] buffer)
    {
        // Handing back the caller's own buffer would make input and output the same array, so null
        // is returned instead.
        if (buffer != null && buffer == tempByteBuffer)
        {
            PackLoader.log("GetPixelBuffer_byte: Error - passed buffer equals temp_byte");
            return null;
        }

        if (tempByteBuffer == null)
        {
            // The buffer is allocated once at tempBufferSize; a later call that needs more still
            // gets the same array.
            tempByteBuffer = new byte[GLLibConfig.tempBufferSize];
        }

        return tempByteBuffer;
    }

    /**
     * Transforms an image with the specified transform bits:
     * 1 mirrors horizontally, 2 flips vertically, 4 swaps the axes.
     *
     * @param output_image  An output buffer to reuse; if null, a buffer will be obtained and used.
     */
    static final byte[] transformRGB(byte[] input, int im_width, int im_height,
            int t, byte[] output_image)
    {
        // With no transform bits the input array itself is returned, not a copy.
        if ((t & 0x7) == 0)
        {
            return input;
        }

        // Output must be a different array from input. Every case keeps reading input after it has
        // started writing output, so an in-place transform would read pixels it has already
        // overwritten.
        byte[] output;

        // Use the specified output, otherwise take one from the pool.
        if (output_image != null)
        {
            // Check if enough space to hold the image
            if (output_image.length < im_width * im_height)
            {
                PackLoader.checkCondition(false, "TransformRGB ERROR: The output_image buffer specified is not big enough");
            }

            output = output_image;
        }
        else
        {
            output = obtainByteBuffer(input, im_width, im_height);

            if (output.length < im_width * im_height)
            {
                PackLoader.checkCondition(
                        false,
                        "TransformRGB ERROR: The output buffer specified is not " + "big enough (" + im_width + " x " + im_height + " = " + (im_width * im_height)
                        + " > " + output.length + ")! (increase GLLibConfig.TMP_BUFFER_SIZE)");
            }
        }

        switch (t & 0x7)
        {
            // Mirror horizontally
            case 0x1:
            {
                // Reading the last input row forward while filling the output from its end
                // reverses each row. With width 4 and height 2 this reads 4..7 into 7..4, then
                // steps back two rows to index 0.
                int input_ptr = (im_height - 1) * im_width;
                int output_ptr = im_width * im_height;
                int y = im_height;
                while (--y >= 0)
                {
                    int x = im_width;
                    while (--x >= 0)
                    {
                        output[--output_ptr] = input[input_ptr];
                        input_ptr++;
                    }
                    input_ptr -= im_width << 1;
                }
                break;
            }
            // Flip vertically
            case 0x2:
            {
                int input_ptr = 0;
                int output_ptr = (im_height - 1) * im_width;
                int y = im_height;
                while (--y >= 0)
                {
                    System.arraycopy(input, input_ptr, output, output_ptr, im_width);
                    output_ptr -= im_width;
                    input_ptr += im_width;
                }
                break;
            }
            // Mirror and flip: reverse the array
            case 0x3:
            {
                int input_ptr = im_width * im_height - 1;
                for (int output_ptr = 0; input_ptr >= 0; output_ptr++, input_ptr--)
                {
                    output[output_ptr] = input[input_ptr];
                }
                break;
            }
            // Swapped axes; the input lines are im_height long
            case 0x4:
            {
                // With bit 4, im_width and im_height describe the output. The input is read as
                // im_width lines of im_height pixels, and each output row comes from one input
                // column.
                int output_ptr = im_width * im_height;
                int y = im_height;
                while (--y >= 0)
                {
                    int input_ptr = y;
                    int x = im_width;
                    while (--x >= 0)
                    {
                        output[--output_ptr] = input[input_ptr];
                        input_ptr += im_height;
                    }
                }
                break;
            }
            case 0x5:
            {
                int output_ptr = im_width * im_height;
                int y = im_height;
                while (--y >= 0)
                {
                    int input_ptr = im_height - 1 - y;
                    int x = im_width;
                    while (--x >= 0)
                    {
                        output[--output_ptr] = input[input_ptr];
                        input_ptr += im_height;
                    }
                }
                break;
            }
            case 0x6:
            {
                int output_ptr = im_width * im_height;
                int input_ptr = output_ptr - 1;
                int y = im_height;
                while (--y >= 0)
                {
                    // The next output row starts one input column to the left, because input_ptr
                    // moves away from it by whole lines.
                    int next_ptr = input_ptr - 1;
                    int x = im_width;
                    while (--x >= 0)
                    {
                        output[--output_ptr] = input[input_ptr];
                        input_ptr -= im_height;
                    }
                    input_ptr = next_ptr;
                }
                break;
            }
            case 0x7:
            {
                int output_ptr = im_width * im_height;
                int input_ptr = output_ptr - im_height;
                int y = im_height;
                while (--y >= 0)
                {
                    int next_ptr = input_ptr + 1;
                    int x = im_width;
                    while (--x >= 0)
                    {
                        output[--output_ptr] = input[input_ptr];
                        input_ptr -= im_height;
                    }
                    input_ptr = next_ptr;
                }
                break;
            }
            default:
                break;
        }

        // Return the correct image
        return output;
    }

    /**
     * @see #transformRGB(byte[], int, int, int, byte[])
     */
    static final int[] transformARGB(int[] input, int im_width, int im_height,
            int t)
    {
        return transformARGB(input, im_width, im_height, t, null);
    }

    /**
     * This is the int version of transformRGB and follows the same rules; without output_image the
     * result comes from allocateIntBuffer.
     */
    static final int[] transformARGB(int[] input, int im_width, int im_height,
            int t, int[] output_image)
    {
        if ((t & 0x7) == 0)
        {
            return input;
        }

        int[] output;
        if (output_image != null)
        {
            // Check if enough space to hold the image
            if (output_image.length < im_width * im_height)
            {
                PackLoader.checkCondition(false, "TransformRGB ERROR: The output_image buffer specified is not big enough");
            }

            output = output_image;
        }
        else
        {
            output = allocateIntBuffer(input, im_width, im_height);

            if (output.length < im_width * im_height)
            {
                PackLoader.checkCondition(
                        false,
                        "TransformRGB ERROR: The output buffer specified is not " + "big enough (" + im_width + " x " + im_height + " = "
                        + (im_width * im_height) + " > " + output.length + ")! (increase GLLibConfig.TMP_BUFFER_SIZE)");
            }
        }

        switch (t & 0x7)
        {
            // Mirror horizontally
            case 0x1:
            {
                int input_ptr = (im_height - 1) * im_width;
                int output_ptr = im_width * im_height;
                int y = im_height;
                while (--y >= 0)
                {
                    int x = im_width;
                    while (--x >= 0)
                    {
                        output[--output_ptr] = input[input_ptr];
                        input_ptr++;
                    }
                    input_ptr -= im_width << 1;
                }
                break;
            }
            // Flip vertically
            case 0x2:
            {
                int input_ptr = 0;
                int output_ptr = (im_height - 1) * im_width;
                int y = im_height;
                while (--y >= 0)
                {
                    System.arraycopy(input, input_ptr, output, output_ptr, im_width);
                    output_ptr -= im_width;
                    input_ptr += im_width;
                }
                break;
            }
            // Mirror and flip: reverse the array
            case 0x3:
            {
                int input_ptr = im_width * im_height - 1;
                for (int output_ptr = 0; input_ptr >= 0; output_ptr++, input_ptr--)
                {
                    output[output_ptr] = input[input_ptr];
                }
                break;
            }
            // Swapped axes; the input lines are im_height long
            case 0x4:
            {
                int output_ptr = im_width * im_height;
                int y = im_height;
                while (--y >= 0)
                {
                    int input_ptr = y;
                    int x = im_width;
                    while (--x >= 0)
                    {
                        output[--output_ptr] = input[input_ptr];
                        input_ptr += im_height;
                    }
                }
                break;
            }
            case 0x5:
            {
                int output_ptr = im_width * im_height;
                int y = im_height;
                while (--y >= 0)
                {
                    int input_ptr = im_height - 1 - y;
                    int x = im_width;
                    while (--x >= 0)
                    {
                        output[--output_ptr] = input[input_ptr];
                        input_ptr += im_height;
                    }
                }
                break;
            }
            case 0x6:
            {
                int output_ptr = im_width * im_height;
                int input_ptr = output_ptr - 1;
                int y = im_height;
                while (--y >= 0)
                {
                    int next_ptr = input_ptr - 1;
                    int x = im_width;
                    while (--x >= 0)
                    {
                        output[--output_ptr] = input[input_ptr];
                        input_ptr -= im_height;
                    }
                    input_ptr = next_ptr;
                }
                break;
            }
            case 0x7:
            {
                int output_ptr = im_width * im_height;
                int input_ptr = output_ptr - im_height;
                int y = im_height;
                while (--y >= 0)
                {
                    int next_ptr = input_ptr + 1;
                    int x = im_width;
                    while (--x >= 0)
                    {
                        output[--output_ptr] = input[input_ptr];
                        input_ptr -= im_height;
                    }
                    input_ptr = next_ptr;
                }
                break;
            }
            default:
                break;
        }

        // Return the correct image
        return output;
    }

    /**
     * Each buffer is created only while it is null, so a later call with a larger length keeps the
     * old size. Only one of byteBuffer and intBuffer is made, chosen by useByteBuffer.
     */
    private void allocateBuffers(int length)
    {
        if (aux8 == null)
        {
            aux8 = new byte[length];
            // All array elements are initialized to 0 by default
            for (int i = 0; i < length; i++)
            {
                aux8[i] = 0;
            }
        }

        if (GLLibConfig.useByteBuffer)
        {
            if (byteBuffer == null)
            {
                byteBuffer = new byte[length];
            }
        }
        else
        {
            if (intBuffer == null)
            {
                intBuffer = new int[length];
            }
        }
    }

    /**
     * Checks if custom frame mapping is enabled for the specified
     * frame (which will store the frame number).
     * The frame number (index) is the pointer to frame mapping table.
     */
    private final boolean isFrameMappingEnabled(int index)
    {
        if (GLLibConfig.sprite_useFrameMapping == false)
        {
            PackLoader.checkCondition(false, "ASprite.IsFrameMappingEnabled: you " + "should enable sprite_useFrameMapping for using this functionality.");
        }
        
        // The null test comes first, so getFrameMappingConfigId is reached only when there is a
        // table. Entries are signed bytes, so a stored 0x80 reads as -128 and counts as not
        // mapped.
        return (GLLibConfig.sprite_useFrameMapping && frameMapping != null) && getFrameMappingConfigId(index) >= 0;
    }

    /**
     * Gets the configuration index used for frame mapping at the given frame.
     * @param id the unmapped frame which will get mapped.
     * @return the configuration index stored for the frame, or -1 if frame mapping is disabled.
     */
    private final int getFrameMappingConfigId(int id)
    {
        if (GLLibConfig.sprite_useFrameMapping == false)
        {
            PackLoader.checkCondition(false, "ASprite.GetFrameMappingConfigId: you " + "should enable sprite_useFrameMapping for using this functionality.");
        }

        if (frameMapping == null)
        {
            PackLoader.checkCondition(false, "ASprite.GetFrameMappingConfigId: "
                    + "frame mapping is not enabled for this sprite.");
        }

        // Byte entries are signed, so ids run -128..127; id must be a valid frame index.
        return GLLibConfig.sprite_useFrameMapping ? frameMapping[id] : -1;
    }
}
