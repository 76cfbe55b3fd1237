package com.solsatra.android.ANMP.GloftDIT2_scr400;
import java.io.InputStream;
import java.util.Hashtable;

public abstract class GfxUtil extends ScalableView implements Runnable
{
    /** Application state; set to -1 to quit. */
    static int appState;

    /** Current graphics context. */
    public static Canvas2 graphics = null;

    /** Pack file stream */
    private static InputStream packStream;

    /** Index of the current pack file part */
    private static int packIndex;

    /** Current pack opened */
    private static String openFileName;

    /** Current stream used */
    private static InputStream currentStream;

    /** Buffer for raw data. */
    private static byte packData[];

    /** Size of raw data. */
    private static int packBufferLength;

    /** Integer key/value tables. */
    private static Hashtable idToSlot;
    private static Hashtable idToSlotFallback;

    private static GameRecordStore recordStore;

    /** Total number of bytes read from packs. */
    private static int bytesRead;

    private static void writeRMS(String name, byte[] data, int offset, int length)
      {
        try {
              openRecordStore(name);

              // The store holds a single record. Record 1 is overwritten when present, and
              // otherwise the first record is added.
              if (recordStore.getNumRecords() > 0) {
                  recordStore.setRecord(1, data, offset, length);
              } else {
                      recordStore.addRecord(data, offset, length);
              }
          } catch (GameRecordStoreException e) {
                  logDebug("ERROR! Failed writing into RMS: " + e);
          }

          // The store is closed even after a failed write, because the exception is caught above.
          closeRMS();
      }

    static void writeChunked(String name, byte[] data) {
        int m, l, o, n;

        // the chunk size is -1, so chunked writing is disabled
        if (-1 > 0) {

            m = data.length;
            o = 0;
            n = 0;
            while (m > 0) {
                l = (-1 < m ? -1 : m);
                writeRMS(name + n, data, o, l);
                o += -1;
                m -= -1;
                n++;
            }
        }
        else
        {  writeRMS(name, data, 0, data.length);
        }
    }

    /** Number of data in the open pack */
    static short dataCount;
    /** Number of subpacks in the open pack */
    static private short subpackCount;
    /** Sub Pack starting address with its correspondant data id as value. */
  static private short[] subPackStarts;

    /** Offset to the current data to read in the pack. */
    private static int currentIndex;

    static int
        /** Mime type of the current data */
        mimeType;

    static byte[] compressedData, decodedBuffer;

    /** LZMA probability table */
    private static short[] decodeTable;
    static boolean alphaDirty;
    static int lastWidth, lastHeight;
    static int[][] effectParams;
    static int effectFlags;


    static void packOpen(String packName, byte[] pdata, int size)
    {
        // if pack is not open
        if (openFileName == null || packName == null || packName.compareTo(openFileName) != 0)
        {
           releasePackData();
           openFileName = packName;

           packData = pdata;
           packBufferLength = size;

           // open the pack file stream
           currentStream = openPackStream(openFileName);
           if (currentStream == null){
              checkCondition(false,
                    "Pack_Open.unable to find file");
           }

           // The header is read in order as the data count, the subpack count, and then one start
           // entry per subpack.
           dataCount = (short) readShort();
            if (false)
                logDebug("   nb of data in pack : " + dataCount);

            subpackCount = (short) readShort();
            if (false)
                logDebug("   nb of subpack for this pack : " + subpackCount);
            subPackStarts = new short[subpackCount];
            for (int i = 0; i < subpackCount; i++) {
                subPackStarts[i] = (short) readShort();

                if (false)
                    logDebug("   subpack " + i + " start with data : " + subPackStarts[i]);
            }
            currentIndex = 0;
            readSubpackOffsets();
        }
        else if (false)
            logDebug("Pack_OpenEx(" + packName + ").file already open");
    }

    private static final void drawRegion(GameImage src, int x_src, int y_src,
            int width, int height, int transform, int x_dest, int y_dest,
            int anchor, boolean c) {

		checkCondition(src != null,
				"DrawRegion.src is null");
		// The anchor must carry at least one vertical bit (0x32) and one horizontal bit (0xd).
		checkCondition((anchor & 0x32) != 0,	"DrawRegion.anchor miss vertical positionning");

		checkCondition((anchor & 0xd) != 0,	"DrawRegion.anchor miss horizontal positionning");

		// Transforms are limited to the eight values 0..7.
		checkCondition(transform >= 0, "DrawRegion.transform is invalid");
		checkCondition(transform <= 7, "DrawRegion.transform is invalid");

		checkCondition(x_src >= 0, "DrawRegion.x_src is negative");
		checkCondition(y_src >= 0, "DrawRegion.y_src is negative");

		// rotated screen support (disabled)
		if( false && c )
		{
			int anch = 0;
			if (( anchor & 4) != 0) {
				anch |= 0x10;
			}
			if (( anchor & 8) != 0) {
				anch |= 0x20;
			}
			if (( anchor & 0x10) != 0) {
				anch |= 8;
			}
			if (( anchor & 0x20) != 0) {
				anch |= 4;
			}
			if (( anchor & 1) != 0) {
				anch |= 2;
			}
			if (( anchor & 2) != 0) {
				anch |= 1;
			}

			anchor = anch;

			if( transform == 0 )
				transform = 5;
			else if( transform == 5 )
				transform = 3;
			else if( transform == 3 )
				transform = 6;
			else if( transform == 6 )
				transform = 0;
			else if( transform == 2 )
				transform = 7;

			int temp = x_dest;
			x_dest = Sprite.canvasHeight - y_dest;
			y_dest = temp;
		}

		// check width+x_src  and width+y_src are less than src size
		checkCondition((x_src+width)<=src.getWidth(), "DrawRegion.x_src+width is bigger than source image");
		checkCondition((y_src+height)<=src.getHeight(), "DrawRegion.x_src+height is bigger than source image");


	// The region is trimmed so it stays inside the source. If nothing is left, nothing is drawn.
	if (true) {
	    if (x_src < 0) {
	        width += x_src;
	        x_src = 0;
	    }
	    if (x_src + width >= src.getWidth()) {
	        width += src.getWidth() - (x_src + width);
	    }

	    if (y_src < 0) {
	        height += y_src;
	        y_src = 0;
	    }
	    if (y_src + height >= src.getHeight()) {
	        height += src.getHeight() - (y_src + height);
	    }

	    if (height <= 0 || width <= 0) {
	        return;
	    }
	}

	if(false && (transform == 5 || transform == 6 || transform == 7))
	{
		if((anchor & 8) != 0)
			x_dest -= height;
		else if((anchor & 1) != 0)
			x_dest -= (height >> 1);

		if((anchor & 0x20) != 0)
			y_dest -= width;

		if((anchor & 2) != 0)
			y_dest -= (width >> 1);

		anchor = 20;
	}

        try{
            if (false) {
                GameImage img = GameImage.createImage(src, x_src, y_src, width, height, transform);
                graphics.drawImage(img, x_dest, y_dest, anchor);
            } else {
                graphics.drawRegion(src, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
            }
	}
	catch(IllegalArgumentException iae)
	{
		checkCondition(false, "DrawRegion.src cannot be the current graphic context");
	}
	catch(Exception e)
	{
	}
}

    public static final void drawRgbRegion(GameImage data, int[] rgb, int rgbOffset, int scanlength, int x, int y, int width, int height) {
	    data.getRGB(rgb, rgbOffset, scanlength, x, y, width, height);
        if (false) {

            int offset = width * height + rgbOffset;
            while (--offset >= rgbOffset) {
                if ((rgb[offset] & 0xffffff) == 0xff00ff) {
                    rgb[offset] = 0xff00ff;
                }
            }
        }
    }

    private static void readSection(InputStream is, int size) {

        if (true) {

            byte[] buf = new byte[size + 1];
            readFully(is, buf, 0, size);

            int dataSize = 0;

            // Bytes 5..8 hold the unpacked size, low byte first. For example, 00 10 00 00 gives
            // 4096. A set top bit makes the int negative, and the array allocation below then
            // throws.
            for (int i = 0; i < 4; i++) {
                dataSize += ((int) buf[i + 5] & 0xff) << (i << 3);
            }

            // ---------------------------------------------------------------------------
            // LZMA DECODE
            // ---------------------------------------------------------------------------

            int props = ((int) buf[0] & 0xff);

            // The header byte packs three settings as (pb * 5 + lp) * 9 + lc. For example, 0x5D =
            // 93 gives pb = 2, lp = 0 and lc = 3.
            int pb = props / (9 * 5);
            int i = props % (9 * 5);
            int lp = i / 9;
            int lc = i % 9;

            // The probability table grows with lc + lp. For lc = 3 and lp = 0 it holds (768 << 3)
            // + 1846 = 7990 shorts, and decodeLzma receives twice that count.
            int probsSize = (0x300 << (lc + lp)) + 1846;
            decodedBuffer = new byte[dataSize];
            decodeTable = new short[probsSize];

            decodeLzma(probsSize * 2, lc, lp, pb, buf, dataSize);
            // free the decoder buffers
            decodeTable = null;
            compressedData = null;
            // ---------------------------------------------------------------------------
            if (false)
              System.gc();
        }
    }

    /**
     * A failed check only logs. It neither throws nor returns a flag, so callers carry on past it.
     */
    static void checkCondition(boolean b, String msg) {

        if (!b) {
            logDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            logDebug("ERROR . " + msg);
            logDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            new Throwable();
            if (false) {
                logDebug("GLLib.quit");
                appState = -1;
            }
        }
    }

    public static void putIntValue(boolean fallBack, int key, int value) {

        Integer existing, _key = new Integer(key);
        Hashtable ht;

        if (fallBack) {
            ht = idToSlotFallback;
        } else {
            ht = idToSlot;
        }

        // Any earlier value is removed first, so each key holds only the last value written.
        // fallBack picks which of the two tables is updated.
        existing = (Integer) (ht.get(_key));

        if (existing != null) {
            ht.remove(_key);
        }

        ht.put(_key, new Integer(value));
    }

	static final void applyAlphaGradient(int[] pix, int w, int h, int dir,
			int startAlpha, int endAlpha, int startBuffer, int endBuffer)
	{
		checkCondition(startAlpha>=0 && startAlpha<=255,
				"PFX_ApplyAlphaGradient: startAlpha parameter is not [0,255], its "+startAlpha);

		checkCondition(endAlpha>=0 && endAlpha<=255, "PFX_ApplyAlphaGradient: endAlpha parameter is not [0,255], its "+endAlpha);

		checkCondition(startBuffer>=-100, "PFX_ApplyAlphaGradient: startBuffer parameter is invalid, its "+startBuffer);
		checkCondition(endBuffer>=-100, "PFX_ApplyAlphaGradient: endBuffer parameter is invalid, its "+endBuffer);

		checkCondition((pix.length >= w*h), "PFX_ApplyAlphaGradient: pix length is not large enough for the given W and H paramters!");

		// Directions 16 and 32 ramp by row, while 4 and 8 ramp by column. Any other direction
		// leaves the pixels untouched.
		if (dir != 32 && dir != 16)
		{
			if (dir == 4 || dir == 8)
			{
				// horizontal gradient, column by column from the right
				if( startBuffer < 0 )
					startBuffer = ((startBuffer<0)?-(startBuffer):startBuffer) * w / 100;
				if( endBuffer < 0 )
					endBuffer = ((endBuffer<0)?-(endBuffer):endBuffer) * w / 100;

				if( w < (startBuffer+endBuffer) )
				{
					checkCondition(false, "PFX_ApplyAlphaGradient: Error, buffers are larger than gradient dimension!");
				}

				int leadBuffer, fromAlpha;
				// The pixels are walked from the right, so the right edge gets fromAlpha.
				// Direction 8 starts from endAlpha and ends at startAlpha.
				if (dir == 8)
				{
					leadBuffer = startBuffer;
					fromAlpha = endAlpha;
					endAlpha = startAlpha;
				}
				else
				{
					leadBuffer = endBuffer;
					fromAlpha = startAlpha;
					endBuffer = startBuffer;
				}

				// len is the number of lines the alpha ramps across once both buffers are
				// excluded. With w = 100 and no buffers, len = 99.
				int
				len = w - 1 - (endBuffer-1<0?0:endBuffer-1) - (leadBuffer-1<0?0:leadBuffer-1),
				endOff = w - endBuffer,
				fact = len==0?0:((endAlpha-fromAlpha)<<16) / len;

				// The alpha is kept as 16.16 fixed point. Shifting left by 8 and masking moves its
				// integer byte into the ARGB alpha position.
				int
				i = (fromAlpha<<16),
				a = ((i<<8)&0xff000000);

				int off = h * w;
				int x = w;
				while (x > 0) {
					x--;
					off--;
					// k starts at the bottom row of column x and climbs one row per step of w.
					for (int k = off; k >= 0; k -= w) {
						// Pixels with zero alpha stay fully transparent. Every other pixel has its
						// alpha replaced, not scaled.
						if( (pix[k]&0xff000000) != 0) //not transparent pixels
						{
							pix[k] = ((pix[k]&0x00ffffff) | a);
						}
					}
					// The alpha only advances while the column lies inside the buffers. Columns
					// outside them keep the current value.
					if(x>=leadBuffer && x<=endOff)
						a = (((i+=fact)<<8)&0xff000000);
				}
			}
		}
		else
		{
			// vertical gradient, row by row from the bottom
			if( startBuffer < 0 )
				startBuffer = ((startBuffer<0)?-(startBuffer):startBuffer) * h / 100;
			if( endBuffer < 0 )
				endBuffer = ((endBuffer<0)?-(endBuffer):endBuffer) * h / 100;

			if( h < (startBuffer+endBuffer) )
			{
				checkCondition(false, "PFX_ApplyAlphaGradient: Error, buffers are larger than gradient dimension!");
			}

			int leadBuffer, fromAlpha;
			if (dir == 32)
			{
				leadBuffer = startBuffer;
				fromAlpha = endAlpha;
				endAlpha = startAlpha;
			}
			else
			{
				leadBuffer = endBuffer;
				fromAlpha = startAlpha;
				endBuffer = startBuffer;
			}

			int
			len = h - 1 - (endBuffer-1<0?0:endBuffer-1) - (leadBuffer-1<0?0:leadBuffer-1),
			endOff = h - endBuffer,
			fact = len==0?0:((endAlpha-fromAlpha)<<16) / len;

			int
			i = (fromAlpha<<16),
			a = ((i<<8)&0xff000000);

			int off = w * h;
			while (h > 0) {
				h--;
				for (int x = w ; x > 0 ; x--){
					off--;
					if( (pix[off]&0xff000000) != 0) //not transparent pixels
					{
						pix[off] = ((pix[off]&0x00ffffff) | a);
					}
				}
				if(h>=leadBuffer && h<=endOff)
					a = (((i+=fact)<<8)&0xff000000);
			}
		}
	}

	private static final void blendAdd(int[] ss, int smin, int soffs, int sxsize,
			int[] dest, int dmin, int ddlt, int dmax, int dxsize, int doffs, int pixelAlpha) {

		int pixB;
		int pixD;
		int di = 0;
		int alpha = (pixelAlpha & 0xff)<<24;
		// The row loop stops only when dmin lands exactly on dmax, so dmax - dmin must be a
		// multiple of ddlt. Each row covers dxsize + 1 pixels, and dest is filled from index 0 on.
		while (dmin != dmax) {
			int j = smin + soffs;
			for (int i = dxsize; i >= 0; i--) {
				pixB = ss[j];//source
				pixD = dest[di];
				// saturated add per channel
				int r = (0x00ff0000 & pixB) + (0x00ff0000 & pixD);
				// Each channel is clamped at full intensity. For example, red 0xC0 + 0x80 would be
				// 0x140 and is held at 0xFF.
				if(r>0x00ff0000){r = 0x00ff0000;}
				int g = (0x0000ff00 & pixB) + (0x0000ff00 & pixD);
				if(g>0x0000ff00){g = 0x0000ff00;}
				int b = (0x000000ff & pixB) + (0x000000ff & pixD);
				if(b>0x000000ff){b = 0x000000ff;}
				// The destination alpha is always replaced by the low byte of pixelAlpha.
				dest[di] = b | (alpha | r | g);

				j += doffs;
				di++;
			}
			dmin += ddlt;
			smin += sxsize;
		}
	}


    private static final void blendMultiply(int[] ss, int smin, int soffs, int sxsize,
			int[] dest, int dmin, int ddlt, int dmax, int dxsize, int doffs, int a, int useOverlay) {
		int pixB;
		int pixD;

		// When useOverlay is 0, the source channel picks between darkening and lightening. Any
		// other value lets the destination channel pick.
		if(useOverlay == 0)
		{
		    // overlay driven by the source channels
		    int di = 0;
		    while (dmin != dmax)
		    {
		    	int j = smin + soffs;
		    	for (int i = dxsize; i >= 0; i--)
		    	{
		    		pixD = dest[di];
		    		pixB = ss[j];//source

		    		int r = (pixD & 0xff0000)>>16;
		    		int g = (pixD & 0xff00)>>8;
		    		int b = pixD & 0xff;

		    		int r1 = (pixB & 0xff0000)>>16;
		    		int g1 = (pixB & 0xff00)>>8;
		    		int b1 = pixB & 0xff;

		    		// The overlay math uses >>7, which divides by 128. For example, b = 200 and b1
		    		// = 64 give 100. On the bright side, b = 100 and b1 = 192 give 255 - (9765 >>
		    		// 7) = 179.
		    		int col = ((b1 < 128)?((b * b1) >>7):(255 - (((255-b) * (255-b1))>>7)));

		    		col |= (a<<24)|(((r1 < 128)?((r * r1) >>7):(255 - (((255-r) * (255-r1))>>7)))<<16);
		    		col |= (((g1 < 128)?((g * g1) >>7):(255 - (((255-g) * (255-g1))>>7)))<<8);

		 	        dest[di] = col;

		    		j += doffs;
		    		di++;
		    	}
		    	dmin += ddlt;
		    	smin += sxsize;
		    }
		}
		else
		{
		    // overlay driven by the destination channels
		    int di = 0;
		    while (dmin != dmax)
		    {
		    	int j = smin + soffs;
		    	for (int i = dxsize; i >= 0; i--)
		    	{
		    		pixB = ss[j];//source
		    		pixD = dest[di];

		    		int r1 = (pixB & 0xff0000)>>16;
		    		int g1 = (pixB & 0xff00)>>8;
		    		int b1 = pixB & 0xff;

		    		int r = (pixD & 0xff0000)>>16;
		    		int g = (pixD & 0xff00)>>8;
		    		int b = pixD & 0xff;

		    		int col = ((b < 128)?((b1 * b) >>7):(255 - (((255-b1) * (255-b))>>7)));

		    		col |= (a<<24)|(((r < 128)?((r1 * r) >>7):(255 - (((255-r1) * (255-r))>>7)))<<16);
		    		col |= (((g < 128)?((g1 * g) >>7):(255 - (((255-g1) * (255-g))>>7)))<<8);

		 	        dest[di] = col;

		    		j += doffs;
		    		di++;
		    	}
		    	dmin += ddlt;
		    	smin += sxsize;
		    }
		}
	}

    public static byte[] readData(String packName, int dataId, boolean close){
    	byte[] res = null;

    	openPackCore(packName);
    	try {
			int nb = positionAtDataCore(dataId);
			InputStream fs = packStream;

			if (false)
				logDebug("[CORE].get mime="	+ mimeType);

			int fsa = fs.available();
			res = new byte[nb];
			int len;
			int offset = 0;
			while (nb > 0) {
				// Each read is capped by what the current part stream reports as available.
				// Whatever is still missing is read from the next pack part.
				len = readChunk(fs, res, offset, Math.min(nb, fsa));
				offset += len;
				bytesRead += len;
				nb -= len;
				if (nb == 0)// do not reopen if not needed
					break;
				if (len != -1) {
					// continue in the next pack file part
					fs = openResource(packName, packIndex + 1);
					fsa = fs.available();
				} else {
					if (false)
						logDebug("[CORE].get read ERROR !!!");
					break;
				}
			}

			if (false)
				logDebug("[CORE].get sizeLeft=" + nb + " dataLen="
						+ res.length);

		} catch (Throwable e) {
		}
		// The pack is closed only on request, so repeated reads from the same pack skip the
		// reopen.
		if (close)
			closePackFile();
		return res;
    }

    static final int[] processSpriteEffects(Canvas2 g,GameImage img, int aRefX, int aRefY, int width,
    		int height, int aSpriteTrans, boolean alphaPix, boolean dirty)
    {
		checkCondition( img != null, "PFX_ProcessSpriteEffects: img parameter is null!");
	    	// width also serves as the scan length, so the buffer must hold width * height ints.
	    	int[] srcDest = Sprite.getPixelBufferInt( null );
	    	drawRgbRegion( img, srcDest, 0, width, 0,0, width, height );
		return applyEffects(g,srcDest, aRefX,  aRefY,  width,
				 height,  aSpriteTrans,  alphaPix,  dirty);
    }

    static final int[] processSpriteEffectsData(Canvas2 g,byte[] data,int[] outBuffer,int aRefX, int aRefY, int width,
    		int height, int aSpriteTrans, boolean alphaPix, boolean dirty)
    {
    		alphaDirty = alphaPix;
    		lastWidth = width;
    		lastHeight = height;

    		byte[] trDat;
    		// The data is transformed only when one of these effect bits is set. Otherwise it is
    		// used as it is.
    		if( (effectFlags & ( 0x4000 | 0x1000 | 0x400 | 0x200 ) ) != 0){
			// With transform bit 4 set, width and height are swapped before the transform.
			// lastWidth and lastHeight record the swapped size.
			if( (aSpriteTrans & 4) != 0 ){
			    // rotated transform: swap dimensions
			    lastWidth = height;
			    lastHeight = width;
			    width = lastWidth;
			    height = lastHeight;
			}
			trDat = Sprite.transformBytes(data, width, height, aSpriteTrans, (byte [])null );
    		}
    		else{
    		    trDat = data;
    		}

			int[] out = Sprite.copyInts( null, width, height );

			if( (effectFlags & 0x2000 ) != 0 )
			{
			    if( false ){
					boolean flipH = resolveFlag( dirty, effectParams[13][0] );
					return scaleImage(g,trDat,outBuffer, out, aRefX, aRefY, width,
						 height,getStepX(), getStepY(), effectParams[13][2], alphaPix, flipH, aSpriteTrans );
			    }
			}
			else if( (effectFlags & 0x1000) != 0 )
			{
			    if( false ){
					boolean invM = resolveFlag( dirty, effectParams[12][0] );
					return applyBlendPalette(trDat,outBuffer,out, width*height, effectParams[12][1], alphaPix, invM );
			    }
			}
			else if( (effectFlags & 0x200 ) != 0 )
			{
			    if( false ){
					boolean invert = resolveFlag( dirty, effectParams[9][0] );
					return applyGrayscalePalette(trDat,outBuffer,out, width*height,
						 effectParams[9][2], effectParams[9][1], alphaPix, invert );
			    }
			}
			else if( (effectFlags & 0x400 ) != 0 )
			{
			    if( false )
			    	return applyShineEffect(g,trDat,outBuffer,out,aRefX, aRefY, width, height, aSpriteTrans, resolveFlag( dirty, effectParams[10][0] ) );
			}
			else if( ( effectFlags & 0x20 ) != 0 )
		    {
			    if( false )
			    	return applyBlendModes(g,trDat, outBuffer, out, aRefX, aRefY, width, height, aSpriteTrans,
						 effectFlags & 480, effectParams[5][0], 0, true);
			}
			else if( ( effectFlags & 0x40 ) != 0 )
			{
			    if( false )
				return applyBlendModes(g,trDat, outBuffer, out, aRefX, aRefY, width, height, aSpriteTrans,
						 effectFlags & 480, effectParams[6][0], 0, true);
			}
			else if( ( effectFlags & 0x80 ) != 0 )
			{
			    if( false )
				return applyBlendModes(g,trDat, outBuffer, out, aRefX, aRefY, width, height, aSpriteTrans,
						 effectFlags & 480, effectParams[7][0], effectParams[7][1], true);
			}
			else if( ( effectFlags & 0x100 ) != 0 )
			{
			    if( false )
				return applyBlendModes(g,trDat, outBuffer, out, aRefX, aRefY, width, height, aSpriteTrans,
						 effectFlags & 480, effectParams[8][0], 0, true);
			}
			else if( ( effectFlags & 0x4000 ) != 0 )
			{
			    if ( false )
				return applyStencilEffect(g,trDat, outBuffer, out, width*height, effectParams[14][0], alphaPix, dirty );
			}
			else if( ( effectFlags & 0x8000 ) != 0 )
			{
			    if ( false )
			    {
				if( effectParams[15][0] == 1 )
				{
				    logDebug( "PFX_ProcessXPerspective not implemented yet!");
				}
				else if( effectParams[15][0] == 2 )
					return rasterizeWarpedSprite(g,trDat,outBuffer, out, aRefX, aRefY, width,
					     height, effectParams[15][1], effectParams[15][2],
					     effectParams[15][4], effectParams[15][6], aSpriteTrans );
				else
				{
					logDebug( "PFX_ProcessSpriteEffects Perspective transformation used but type not set!");
				}
			    }
			}
		return null;
    }

}
