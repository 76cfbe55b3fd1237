package com.solsatra.android.ANMP.GloftDIT2_scr854;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Abstract base that keeps the shared static state and helpers for region drawing, pack reading,
 * record saving and per-pixel effects.
 */
public abstract class GameEngine extends BufferedView implements Runnable
{
	
	static int frameTick;
	static boolean alphaFlag;
	static int initCounter;
	
	private static final void drawRegion(Image srcImg, int src_x, int src_y, int width, int height, int transform, int dst_x, int dst_y, int anchor, boolean soft)
	{
		// checkCondition never throws, so each failed check only logs and the method carries on.
		if (srcImg == null)
		{
			checkCondition(false, "DrawRegion.src is null");
		}

		// 0x32 covers the vertical bits 0x02, 0x10 and 0x20. 0x0D covers the horizontal bits 0x01,
		// 0x04 and 0x08.
		if ((anchor & 0x32) == 0)
		{
			checkCondition(false, "DrawRegion.anchor miss vertical positionning");
		}
		if ((anchor & 0x0D) == 0)
		{
			checkCondition(false, "DrawRegion.anchor miss horizontal positionning");
		}
		if (transform < 0)
		{
			checkCondition(false, "DrawRegion.transform is invalid");
		}
		if (transform > 7)
		{
			checkCondition(false, "DrawRegion.transform is invalid");
		}
		if (src_x < 0)
		{
			checkCondition(false, "DrawRegion.x_src is negative");
		}
		if (src_y < 0)
		{
			checkCondition(false, "DrawRegion.y_src is negative");
		}

		// Rotated display: rotate anchor, transform and destination by 90 degrees
		if (GameConfig.rotateDisplay && soft)
		{
			int rotatedAnchor = 0;

			// Horizontal anchor bits become vertical ones and vice versa (0x04→0x10, 0x08→0x20,
			// 0x10→0x08, 0x20→0x04, 0x01↔0x02). This is why the masks below split the bits this
			// way.
			if ((anchor & 0x04) != 0)
			{
				rotatedAnchor |= 0x10;
			}
			if ((anchor & 0x08) != 0)
			{
				rotatedAnchor |= 0x20;
			}
			if ((anchor & 0x10) != 0)
			{
				rotatedAnchor |= 0x08;
			}
			if ((anchor & 0x20) != 0)
			{
				rotatedAnchor |= 0x04;
			}
			if ((anchor & 0x01) != 0)
			{
				rotatedAnchor |= 0x02;
			}
			if ((anchor & 0x02) != 0)
			{
				rotatedAnchor |= 0x01;
			}
			anchor = rotatedAnchor;

			// Steps 0→5→3→6→0 and maps 2 to 7. Transforms 1, 4 and 7 pass through unchanged.
			switch (transform)
			{
			case 0:
				transform = 5;
				break;
			case 5:
				transform = 3;
				break;
			case 3:
				transform = 6;
				break;
			case 6:
				transform = 0;
				break;
			case 2:
				transform = 7;
				break;
			}

			// The destination turns with the screen: new x = screen height - old y, new y = old x.
			int tmp = getScreenHeight() - dst_y;
			dst_y = dst_x;
			dst_x = tmp;
		}

		// These checks use source coordinates, which the rotation never changes.
		if (src_x + width > srcImg.getWidth())
		{
			checkCondition(false, "DrawRegion.x_src+width is bigger than source image");
		}
		if (src_y + height > srcImg.getHeight())
		{
			checkCondition(false, "DrawRegion.x_src+height is bigger than source image");
		}

		if (GameConfig.clipDrawRegion)
		{
			if (src_x < 0)
			{
				width += src_x;
				src_x = 0;
			}

			// Trims so the region ends at the image edge. For example, src_x 10, width 60 on a
			// 64-wide image gives width 54.
			if (src_x + width >= srcImg.getWidth())
			{
				width += srcImg.getWidth() - (src_x + width);
			}

			if (src_y < 0)
			{
				height += src_y;
				src_y = 0;
			}

			if (src_y + height >= srcImg.getHeight())
			{
				height += srcImg.getHeight() - (src_y + height);
			}

			// Nothing left after clipping: the draw is skipped without a message.
			if (height <= 0 || width <= 0)
			{
				return;
			}
		}

		// Transforms that swap axes: resolve the anchor by hand and draw with a top-left anchor
		if (GameConfig.adjustRotatedAnchor && (transform == 5 || transform == 6 || transform == 7))
		{
			// With axes swapped, the drawn width on screen is height and the drawn height is
			// width. That is why the offsets use the opposite dimension.
			if ((anchor & 0x08) != 0)
			{
				dst_x = dst_x - height;
			}
			else if ((anchor & 0x01) != 0)
			{
				dst_x = dst_x - (height >> 1);
			}

			if ((anchor & 0x20) != 0)
			{
				dst_y = dst_y - width;
			}

			if ((anchor & 0x02) != 0)
			{
				dst_y = dst_y - (width >> 1);
			}

			// 0x14 is 0x10 | 0x04, the top-left anchor the offsets above were worked out for.
			anchor = 0x14;
		}

		// An IllegalArgumentException is reported as the source being the current graphics
		// context. Any other exception skips the draw silently.
		try
		{

			if (GameConfig.drawRegionViaImage)
			{
				Image _img = Image.createImage(srcImg, src_x, src_y, width, height, transform);
				activeGraphics.drawImage(_img, dst_x, dst_y, anchor);
			}
			else
			{
				activeGraphics.drawRegion(srcImg, src_x, src_y, width, height, transform, dst_x, dst_y, anchor);
			}

		}
		catch (IllegalArgumentException e)
		{
			checkCondition(false, "DrawRegion.src cannot be the current graphic context");
		}
		catch (Exception e)
		{}
	}

	public static final void drawIntRegion(Image img, int[] rgb_data, int offset, int scanlength, int x, int y, int width, int height)
	{
		img.getRGB(rgb_data, offset, scanlength, x, y, width, height);

		// Magenta pixels become fully transparent
		if (GameConfig.clearMagentaAlpha)
		{
			// Walks offset + width*height - 1 down to offset, which assumes scanlength equals
			// width. For example, 0xFFFF00FF becomes 0x00FF00FF: colour kept, alpha zero.
			for (int i = (offset + width * height); i > offset; i--)
			{
				if ((rgb_data[i - 1] & 0x00FFFFFF) == 0x00FF00FF)
				{
					rgb_data[i - 1] = 0x00FF00FF;
				}
			}
		}
	}
	
	private static Hashtable cacheTable1;
    private static InputStream packStream;
	private static int resourceSubId;
    private static String packName2;
    private static InputStream altStream;
    private static byte[] bufferData;
    private static Hashtable byteTable2;
    private static RecordStore recordStore;
	private static int packLength2;
    private static int bytesRead;
	private static short dataCount;
    private static short subpackCount;
    private static short[] subpackStarts;
    private static int counterA;
    static int mimeType;
	static byte[] bytesA, bytesB;
    private static short[] probabilities;
    public static Graphics activeGraphics = null;
    private static int effectFlags;
    private static int[][] effectParams;
	
	private static void decodeStream(InputStream input, int nbBytes)
	{
		int result = 0;
		if(GameConfig.lzmaEnabled)
		{
			byte[] byteBuffer = new byte[nbBytes+1];
			readFully(input, byteBuffer, 0, nbBytes);
			
			// Uncompressed size, little endian, after the properties byte and the dictionary size
			for(int i = 0; i < 4; i++) 
				result += (0xFF & ((int)byteBuffer[5 + i])) << (8 * i);

			int modifiedProp = 0xFF & byteBuffer[0];
			// The properties byte packs (pb * 5 + lp) * 9 + lc. For 93: pb = 93 / 45 = 2, then 93
			// % 45 = 3 gives lp = 0 and lc = 3.
			int posState = modifiedProp / 45;
			int pb = posState;
			int lp = (modifiedProp %= 45) / 9;
			int lc = modifiedProp % 9;
			// The shift binds after the addition, so this is 768 << (lc + lp). For properties byte
			// 93: 1846 + (768 << 3) = 7990.
			int bufSize = 1846 + (768 << lc + lp);
			// The size is summed into a signed int, so a top byte of 0x80 or more makes it
			// negative and this allocation throws.
			bytesB = new byte[result];
			probabilities = new short[bufSize];
			decodeLzma(bufSize << 1, lc, lp, pb, byteBuffer, result);
			// Only the decoded output in bytesB is kept. The table and bytesA are dropped before
			// releaseMemory.
			probabilities = null;
			bytesA = null;
			releaseMemory();
		}
	}
	
	public static void setIntEntry(boolean isCache, int key, int value)
	{
		Integer offset = new Integer(key);
		Hashtable table = isCache ? cacheTable1 : byteTable2;
		// Replaces any earlier value for the key.
		if(table.get(offset) != null) table.remove(offset);

		table.put(offset, new Integer(value));
	}
	
	/**
	 * Logs the message and, when enabled, calls onAssertFailed. It never stops the caller.
	 */
	static void checkCondition(boolean assertion, String message)
	{
		if(!assertion)
		{
			printWarning("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			printWarning("ERROR . "+ message); 
			printWarning("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

			Throwable throwable = new Throwable();
			if(GameConfig.assertHandlerEnabled)
			{
				onAssertFailed();
			}
		}
	}
	
    static final void applyAlphaGradient(int[] pixels, int width, int height, int range, int startAlpha, int endAlpha, int startBuffer, int endBuffer)
    {
        if(startAlpha < 0 || startAlpha > 255)
        {
            checkCondition(false, "PFX_ApplyAlphaGradient: startAlpha parameter is not [0,255], its " + startAlpha);
        }
        if(endAlpha < 0 || endAlpha > 255)
        {
            checkCondition(false, "PFX_ApplyAlphaGradient: endAlpha parameter is not [0,255], its " + endAlpha);
        }
        if(startBuffer < -100)
        {
            checkCondition(false, "PFX_ApplyAlphaGradient: startBuffer parameter is invalid, its " + startBuffer);
        }
        if(endBuffer < -100)
        {
            checkCondition(false, "PFX_ApplyAlphaGradient: endBuffer parameter is invalid, its " + endBuffer);
        }
        if(pixels.length < width * height)
        {
            checkCondition(false, "PFX_ApplyAlphaGradient: pix length is not large enough for the given W and H paramters!");
        }
        // 32 and 16 ramp along the height, 4 and 8 along the width. Any other range leaves the
        // pixels unchanged.
        if(range == 32 || range == 16)
        {
            // Negative buffers are percentages of the height
            if(startBuffer < 0)
            {
                if(startBuffer < 0)
                {
                    startBuffer = -startBuffer;
                }
                // A negative buffer is a percentage. For example, -25 with height 80 gives 20
                // rows.
                startBuffer = (startBuffer * height) / 100;
            }
            if(endBuffer < 0)
            {
                if(endBuffer < 0)
                {
                    endBuffer = -endBuffer;
                }
                endBuffer = (endBuffer * height) / 100;
            }
            if(height < (startBuffer + endBuffer))
            {
                checkCondition(false, "PFX_ApplyAlphaGradient: Error, buffers are larger than gradient dimension!");
            }
            // Pixels are walked from the last one backward, so the bottom row gets startAlpha. For
            // 32 the alphas are swapped, so the bottom gets the caller's endAlpha. For 16 the
            // buffers are swapped instead.
            int start = 0;
            if(range == 32)
            {
                start = startBuffer;
                int temp = startAlpha;
                startAlpha = endAlpha;
                endAlpha = temp;
            } else
            {
                start = endBuffer;
                endBuffer = startBuffer;
            }
            // dim is the number of ramp steps left after both buffers, so the last row inside the
            // ramp reaches endAlpha. With height 100 and no buffers, dim is 99.
            int dim = height - 1 - ((endBuffer - 1) >= 0 ? (endBuffer - 1) : 0);
            dim -= ((start - 1) >= 0 ? (start - 1) : 0);
            int nexpos = height - endBuffer;
            int amount = 0xffffff;
            int delta = 0;
            // Alpha runs in 16.16 fixed point. Example: startAlpha 0, endAlpha 255, dim 255 gives
            // delta 65536, one alpha step per row.
            delta = dim == 0 ? 0 : (((endAlpha - startAlpha) << 16) / dim);
            amount = startAlpha << 16;
            // Moves the integer part (bits 16-23) of amount into the top byte as the pixel alpha.
            int alpha = (amount << 8) & 0xff000000;
            int pos = (width * height);
            while(height > 0)
            {
                height--;
                int iterator = width;
                while(iterator > 0)
                {
                    iterator--;
                    pos--;
                    int pix = pixels[pos];
                    // Fully transparent pixels stay transparent. Only pixels with some alpha get
                    // the new alpha, with their colour kept.
                    if((pix & 0xff000000) != 0)
                    {
                        pixels[pos] = (pix & 0xffffff) | alpha;
                    }
                }
                // The ramp only advances between start and nexpos. Rows in the buffers keep the
                // alpha they reached.
                if(height >= start && height <= nexpos)
                {
                    amount += delta;
                    alpha = (amount << 8) & 0xff000000;
                }
            }
        } else
        if(range == 4 || range == 8)
        {
            // Negative buffers are percentages of the width
            if(startBuffer < 0)
            {
                if(startBuffer < 0)
                {
                    startBuffer = -startBuffer;
                }
                startBuffer = (startBuffer * width) / 100;
            }
            if(endBuffer < 0)
            {
                if(endBuffer < 0)
                {
                    endBuffer = -endBuffer;
                }
                endBuffer = (endBuffer * width) / 100;
            }
            if(width < (startBuffer + endBuffer))
            {
                checkCondition(false, "PFX_ApplyAlphaGradient: Error, buffers are larger than gradient dimension!");
            }
            int start = 0;
            int tmp = 0;
            // 8 mirrors 32 (alphas swapped) and 4 mirrors 16 (buffers swapped). The walk starts at
            // the rightmost column.
            if(range == 8)
            {
                start = startBuffer;
                tmp = endAlpha;
                endAlpha = startAlpha;
            } else
            {
                start = endBuffer;
                endBuffer = startBuffer;
                tmp = startAlpha;
            }
            startAlpha = tmp;
            int dim = width - 1 - ((endBuffer - 1) >= 0 ? (endBuffer - 1) : 0);
            dim -= ((start - 1) >= 0 ? (start - 1) : 0);
            int nexpos = width - endBuffer;
            int amount = 0xffffff;
            int delta = 0;
            delta = dim == 0 ? 0 : (((endAlpha - startAlpha) << 16) / dim);
            amount = startAlpha << 16;
            int alpha = (amount << 8) & 0xff000000;
            int pos = (width * height);
            int _width = width;
            while(width > 0)
            {
                width--;
                pos--;
                int iterator = pos;
                // Visits one column from the bottom row up, stepping a full row each time. width
                // is used up as the column counter, so _width holds the stride.
                while(iterator >= 0)
                {
                    int pix = pixels[iterator];
                    if((pix & 0xff000000) != 0)
                    {
                        pixels[iterator] = (pix & 0xffffff) | alpha;
                    }
                    iterator -= _width;
                }
                if(width >= start && width <= nexpos)
                {
                    amount += delta;
                    alpha = (amount << 8) & 0xff000000;
                }
            }
        }
    }

    private static final void blendAdd(int[] innerPixels, int ip_offset, int ip_delta_x, int ip_delta_y, int[] outerPixels, int op_offset, int op_delta_x, int op_delta_y, int lineWidth, int lineDelta, int alpha)
    {
        // op_delta_y is the end value for op_offset, not a step. The row loop runs until op_offset
        // equals it exactly, so (op_delta_y - op_offset) must be a multiple of op_delta_x or the
        // loop never ends on its own. outerPixels is written in order from index 0, whatever
        // op_offset is.
        for(int j = 0; op_offset != op_delta_y; op_offset += op_delta_x)
        {
            int lineDeltaTmp = ip_offset + ip_delta_x;
            // Runs lineWidth + 1 times per row, since i counts down to 0 inclusive.
            for(int i = lineWidth; i >= 0; i--)
            {
                int innerPixel = innerPixels[lineDeltaTmp];
                int outerPixel = outerPixels[j];
                int outG = innerPixel & 0xff00;
                int outB = innerPixel & 0xff;
                int inG = outerPixel & 0xff00;
                int inB = outerPixel & 0xff;
                // Per channel sum, saturated
                int newR = (innerPixel & 0xff0000) + (outerPixel & 0xff0000);
                // Channels are added in place and clamped to 0xff each, so no channel carries into
                // the next. For example, 200 + 100 red gives 255.
                if(newR > 0xff0000)
                {
                    newR = 0xff0000;
                }
                int newG = outG + inG;
                if(newG > 0xff00)
                {
                    newG = 0xff00;
                }
                int newB = outB + inB;
                if(newB > 255)
                {
                    newB = 255;
                }
                // Input alphas are dropped. Only the low byte of alpha is used.
                outerPixels[j] = newR | newG | newB | ((alpha & 0xff) << 24);
                lineDeltaTmp += lineDelta;
                j++;
            }

            ip_offset += ip_delta_y;
        }
    }

    private static final void blendMultiply(int[] innerPixels, int ip_offset, int ip_delta_x, int ip_delta_y, int[] outerPixels, int op_offset, int op_delta_x, int op_delta_y, int lineWidth, int lineDelta, int alpha, int inId)
    {
        int i = 0;
    	if(inId == 0)
        {
            // Overlay blend, switched by the inner pixel's channels
            for(; op_offset != op_delta_y; op_offset += op_delta_x)
            {
                int lineDeltaTmp = ip_offset + ip_delta_x;
                for(int j = lineWidth; j >= 0; j--)
                {
                    int outerPixel = outerPixels[i];
                    int innerPixel = innerPixels[lineDeltaTmp];
                    int outR = (outerPixel & 0xff0000) >> 16;
                    int outG = (outerPixel & 0xff00) >> 8;
                    int outB = outerPixel & 0xff;
                    int inR = (innerPixel & 0xff0000) >> 16;
                    int inG = (innerPixel & 0xff00) >> 8;
                    int inB = innerPixel & 0xff;
                    // Example: out 200, in 64 gives (200*64)>>7 = 100. With in 192 it gives 255 -
                    // ((55*63)>>7) = 228. Results stay within 0..255.
                    int newR = inR < 128 ? ((outR * inR) >> 7) : (255 - ((((255 - outR) * (255 - inR)) >> 7)));
                    int newG = inG < 128 ? ((outG * inG) >> 7) : (255 - ((((255 - outG) * (255 - inG)) >> 7)));
                    int newB = inB < 128 ? ((outB * inB) >> 7) : (255 - ((((255 - outB) * (255 - inB)) >> 7)));
                    outerPixels[i] = newB | (alpha << 24) | (newR << 16) | (newG << 8);
                    lineDeltaTmp += lineDelta;
                    i++;
                }
                ip_offset += ip_delta_y;
            }
        } else
        {
            // Overlay blend, switched by the outer pixel's channels
            for(; op_offset != op_delta_y; op_offset += op_delta_x)
            {
                int lineDeltaTmp = ip_offset + ip_delta_x;
                for(int j = lineWidth; j >= 0; j--)
                {
                    int outerPixel = outerPixels[i];
                    int innerPixel = innerPixels[lineDeltaTmp];
                    int outR = (outerPixel & 0xff0000) >> 16;
                    int outG = (outerPixel & 0xff00) >> 8;
                    int outB = outerPixel & 0xff;
                    int inR = (innerPixel & 0xff0000) >> 16;
                    int inG = (innerPixel & 0xff00) >> 8;
                    int inB = innerPixel & 0xff;
                    int newR = outR < 128 ? ((inR * outR) >> 7) : (255 - ((((255 - inR) * (255 - outR)) >> 7)));
                    int newG = outG < 128 ? ((inG * outG) >> 7) : (255 - ((((255 - inG) * (255 - outG)) >> 7)));
                    int newB = outB < 128 ? ((inB * outB) >> 7) : (255 - ((((255 - inB) * (255 - outB)) >> 7)));
                    outerPixels[i] = newB | (alpha << 24) | (newR << 16) | (newG << 8);
                    lineDeltaTmp += lineDelta;
                    i++;
                }
                ip_offset += ip_delta_y;
            }
        }
    }
    
    static void saveBytes(String saveName, byte[] saveBuffer)
    {
        if(GameConfig.recordChunkSize > 0)
        {
            // Split into numbered records of at most recordChunkSize bytes
            int size = saveBuffer.length;
            int from = 0;
            // For saveName "s", chunk 100 and 250 bytes, this writes "s0" (100), "s1" (100) and
            // "s2" (50). An empty buffer writes no record at all.
            for(int id = 0; size > 0; id++)
            {
                String name = saveName + id;
                int length = (GameConfig.recordChunkSize < size) ? GameConfig.recordChunkSize : size;
                writeRecord(name, saveBuffer, from, length);
                // Both step a full chunk even on the last pass. size then ends at zero or below,
                // which ends the loop.
                from += GameConfig.recordChunkSize;
                size -= GameConfig.recordChunkSize;
            }

        } else
        {
            writeRecord(saveName, saveBuffer, 0, saveBuffer.length);
        }
    }

    static void openPack(String filename, byte[] data, int packLengt)
    {
        // Reopening the open pack does nothing, and the data and length passed in are ignored.
        if(packName2 != null && filename != null && filename.compareTo(packName2) == 0)
        {
        	if(GameConfig.debugPack)
            {
                printWarning("Pack_OpenEx(" + filename + ").file already open");
            }
        } else
        {
            closeCurrent();
            packName2 = filename;
            bufferData = data;
            packLength2 = packLengt;
            altStream = openPackStream(packName2);
            if(altStream == null)
            {
                checkCondition(false, "Pack_Open.unable to find file");
            }
            // Header: data count, subpack count, then one start index per subpack. All are read as
            // ints and kept as shorts.
            dataCount = (short)readPackInt();
            if(GameConfig.debugPack)
            {
                printWarning("   nb of data in pack : " + dataCount);
            }
            subpackCount = (short)readPackInt();
            if(GameConfig.debugPack)
            {
                printWarning("   nb of subpack for this pack : " + subpackCount);
            }
            subpackStarts = new short[subpackCount];
            for(int i = 0; i < subpackCount; i++)
            {
                subpackStarts[i] = (short)readPackInt();
            	if(GameConfig.debugPack)
                {
                    printWarning("   subpack " + i + " start with data : " + subpackStarts[i]);
                }
            }
            counterA = 0;
            resetDecoder();
        }	
    }
    private static void writeRecord(String saveSlot, byte[] data, int offset, int size)
    {
        try
        {
            openRecordStore(saveSlot);
            // Each store holds a single record with id 1, which later saves overwrite.
            if(recordStore.getNumRecords() > 0)
            {
                recordStore.setRecord(1, data, offset, size);
            } else
            {
                recordStore.addRecord(data, offset, size);
            }
        }
        catch(RecordStoreException e)
        {
            printWarning("ERROR! Failed writing into RMS: " + e);
        }
        // Also runs after a caught RecordStoreException.
        closeRecordStore();
    }
    
    public static byte[] readEntry(String name, int offset, boolean isStringParam)
    {
        byte[] data = null;
        openPack2(name);
        try
        {
            int sizeLeft = positionAtDataCore(offset);
            InputStream input = packStream;
            
            if(GameConfig.debugPack)
            {
                printWarning("[CORE].get mime=" + mimeType);
            }
            
            int available = input.available();
            data = new byte[sizeLeft];
            
            int rd;
            for(int writeTo = 0; sizeLeft > 0; writeTo += rd)
            {
                // Each read asks for at most what the current stream reports as available.
                rd = readInto(input, data, writeTo, Math.min(sizeLeft, available));
                bytesRead += rd;
                sizeLeft -= rd;
                if(sizeLeft == 0)
                {
                    break;
                }
                // The entry continues in the next sub pack
                if(rd != -1)
                {
                    // Any read that leaves bytes outstanding is taken to mean the entry goes on in
                    // sub pack resourceSubId + 1.
                    input = openSubPackStream(name, resourceSubId + 1);
                    available = input.available();
                    continue;
                }
                
                if(GameConfig.debugPack)
                {
                    printWarning("[CORE].get read ERROR !!!");
                }
                
                break;
            }

            if(GameConfig.debugPack)
            {
                printWarning("[CORE].get sizeLeft=" + sizeLeft + " dataLen=" + data.length);
            }
            
        } catch(Throwable throwable) { }
        // Any failure above is swallowed. data is then null if it happened before allocation, or
        // only partly filled.
        if(isStringParam)
        {
            reopenStream();
        }
        return data;
    }
	
	static final int[] processSpriteEffects(Graphics graphics, Image srcImg, int sx, int sy, int w, int h, int transform, boolean cloneBuffer, boolean useCacheEntry)
    {
        if(srcImg == null)
        {
            checkCondition(false, "PFX_ProcessSpriteEffects: img parameter is null!");
        }
        int[] extraBuff = null;
        extraBuff = Sprite.obtainIntBuffer(extraBuff);
        // Pixels are always read from the image's origin. sx and sy are only passed on, and the
        // buffer must hold at least w*h ints.
        drawIntRegion(srcImg, extraBuff, 0,  w, 0, 0,  w, h);
        return applyRgbEffects(graphics, extraBuff, sx, sy, w, h, transform, cloneBuffer, useCacheEntry);
    }
	
	static final int[] applyEffects(Graphics g, byte[] spriteData, int[] palette, int x, int y, int width, int height, int transform, boolean cloneBuffer, boolean useCacheEntry)
    {
        // These statics keep the flag and the final width and height of the latest call.
        alphaFlag = cloneBuffer;
        initCounter = width;
        frameTick = height;
        byte[] decodedSpriteData = spriteData;
        // 0x5600 is 0x4000 | 0x1000 | 0x400 | 0x200. Only those effects get decoded sprite data.
        // The others receive spriteData as given.
        if((effectFlags & 0x5600) != 0)
        {
            // Transform swaps the axes: swap width and height
            if((transform & 4) != 0)
            {
                initCounter = height;
                frameTick = width;
                width = initCounter;
                height = frameTick;
            }
            decodedSpriteData = Sprite.decodeBytes(spriteData, width, height, transform);
        }
        int extraBuff[] = Sprite.createIntBuffer(null, width, height);
        
        // Only one effect is applied: the first set flag in this order wins. If its GameConfig
        // switch is off, null is returned without trying the rest. Each bit's parameters sit at
        // effectParams[bit index], e.g. 0x2000 is bit 13 and 0x40 is bit 6.
        if((effectFlags & 0x2000) != 0)
        {
        	if(GameConfig.pfxScaleEnabled)
            {
                boolean flag4;
                flag4 = selectFlag(useCacheEntry, effectParams[13][0]);
                return scaleIndexedImage(g, decodedSpriteData, palette, extraBuff, x, y, width, height, getScaleWidth(), getScaleHeight(), effectParams[13][2], cloneBuffer, flag4, transform);
            }
            
        } else
        {
            if((effectFlags & 0x1000) != 0)
            {
            	if(GameConfig.pfxBlendEnabled)
                {
                    boolean flag3;
                    flag3 = selectFlag(useCacheEntry, effectParams[12][0]);
                    return processPaletteBlend(decodedSpriteData, palette, extraBuff, width * height, effectParams[12][1], cloneBuffer, flag3);
                }
                
            } else
            {
                if((effectFlags & 0x200) != 0)
                {
                    if(GameConfig.pfxGrayscaleEnabled)
                    {
                        boolean flag1;
                        flag1 = selectFlag(useCacheEntry, effectParams[9][0]);
                        return processPaletteGrayscale(decodedSpriteData, palette, extraBuff, width * height, effectParams[9][2], effectParams[9][1], cloneBuffer, flag1);
                    }
                    
                } else
                {
                    if((effectFlags & 0x400) != 0)
                    {
                        if(GameConfig.pfxShineEnabled)
                        {
                            return applyShineEffect(g, decodedSpriteData, palette, extraBuff, x, y, width, height, transform, selectFlag(useCacheEntry, effectParams[10][0]));
                        }
                        
                    } else
                    {
                    	if((effectFlags & 0x20) != 0)
                        {
                            if(GameConfig.pfxOverlay5Enabled)
                            {
                                return applyOverlayEffect(g, decodedSpriteData, palette, extraBuff, x, y, width, height, transform, effectFlags & 0x1e0, effectParams[5][0], 0, true);
                            }
                        } else
                        {
                            if((effectFlags & 0x40) != 0)
                            {
                                if(GameConfig.pfxOverlay6Enabled)
                                {
                                    return applyOverlayEffect(g, decodedSpriteData, palette, extraBuff, x, y, width, height, transform, effectFlags & 0x1e0, effectParams[6][0], 0, true);
                                }
                                
                            } else
                            {
                                if((effectFlags & 0x80) != 0)
                                {
                                    if(GameConfig.pfxOverlay7Enabled)
                                    {
                                        return applyOverlayEffect(g, decodedSpriteData, palette, extraBuff, x, y, width, height, transform, effectFlags & 0x1e0, effectParams[7][0], effectParams[7][1], true);
                                    }
                                    
                                } else
                                {
                                    if((effectFlags & 0x100) != 0)
                                    {
                                        if(GameConfig.pfxOverlay8Enabled)
                                        {
                                            return applyOverlayEffect(g, decodedSpriteData, palette, extraBuff, x, y, width, height, transform, effectFlags & 0x1e0, effectParams[8][0], 0, true);
                                        }
                                        
                                    } else
                                    {
                                        if((effectFlags & 0x4000) != 0)
                                        {
                                            if(GameConfig.pfxStencilEnabled)
                                            {
                                                return applyStencilEffect(g, decodedSpriteData, palette, extraBuff, width * height, effectParams[14][0], cloneBuffer, useCacheEntry);
                                            }
                                            
                                        } else
                                        {
                                            if((effectFlags & 0x8000) != 0)
                                            {
                                                if(GameConfig.pfxPerspectiveEnabled)
                                                {
                                                    // Type 1 only logs a warning, type 2 draws spans,
                                                    // and any other type warns. All but type 2 end up
                                                    // returning null.
                                                    if(effectParams[15][0] == 1)
                                                    {
                                                        printWarning("PFX_ProcessXPerspective not implemented yet!");
                                                    } else
                                                    if(effectParams[15][0] == 2)
                                                    {
                                                        return drawPaletteSpans(g, decodedSpriteData, palette, extraBuff, x, y, width, height, effectParams[15][1], effectParams[15][2], effectParams[15][4], effectParams[15][6], transform);
                                                    } else
                                                    {
                                                        printWarning("PFX_ProcessSpriteEffects Perspective transformation used but type not set!");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
		// Reached when no flag is set, when the matching effect is switched off, or when the
		// perspective type is not 2.
		return null;
    }
}
