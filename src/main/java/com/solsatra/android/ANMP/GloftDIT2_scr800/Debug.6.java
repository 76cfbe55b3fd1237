package com.solsatra.android.ANMP.GloftDIT2_scr800;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

// Conditions written as "1 != 0" / "0 != 0" are build-time configuration switches folded to constants.
public abstract class Debug extends GameView2 implements Runnable
{
    private static int fillColor;
    private static int[] decodeTable;
    private static Frame backBuffer;
    static int flagBits;
    private static Hashtable cacheA;
    private static Hashtable cacheB;
    private static InputStream dataStream;
    static byte[] bufferIn;
    static long rangeRange;
    static long codeValue;
    static byte[] decodedData;
    static int inputPos;
    private static short[] bitProbs;
    private static byte[] stringBytes;
    private static int[] textOffsets;
    private static String[] stringTable;
    private static String[] stringCache;
    private static int[] cacheSlots;
    private static byte[] cacheMap;
    private static int cacheNext;
    private static int[] packIds;
    private static byte[][] packData;
    static int[] packStringCounts;
    private static int[][] packOffsets;
    private static String[][] cachedStrings;
    private static boolean allowStreamReset;
    private static String currentName;
    private static int availableBytes;
    private static int[] entryOffsets;
    private static String packName;
    private static InputStream packStream;
    private static int mode;
    private static int bytesRead;
    static short entryCount;
    private static int[] dataOffsets;
    private static short subpackCount;
    private static short[] subpackOffsets;
    private static int currentSubpack;
    static int mimeType;
    static boolean compressed;
    private static byte[] skipBuffer;
    static byte[][] mimeTypes;
    static byte[] compressedInput;
    public static Canvas2 currentGraphics = null;
    private static int arrayBytesRead;
    static String textEncoding;
    static final boolean fullScreenSupported;
    static Frame backBuffer2;
    static Frame screenFrame;

    static void openPack( String packName, int index )
    {
        InputStream stream;
        byte[] bytes;
        ByteArrayInputStream bais;
        if( 1 != 0 )
            freeTextIndex( index );
        else
            unloadStringTables();

        openPackDefault( packName );
        positionAtData( index );

        if( 1 != 0 )
        {
            // The per-pack tables are allocated lazily with 32 slots, so index must be 0..31.
            // Every id starts at -1 (empty).
            if( packIds == null )
            {
                packIds = new int[ 32 ];
                for( int i = 0; i < 32; i++ )
                {
                    packIds[ i ] = -1;
                }
                packData = new byte[ 32 ][];
                packOffsets = new int[ 32 ][];
                packStringCounts = new int[ 32 ];
                if( 1 != 0 )
                    cachedStrings = new String[ 32 ][];
            }
            if( 1 != 0 && compressed )
            {
                bytes = readPackData( index );
                bais = new ByteArrayInputStream( bytes );
                packIds[ index ] = readTextPack( bais );
            }
            else
            {
                packIds[ index ] = readTextPack( packStream );
            }
            releaseCachedPack();
            if( 1 != 0 )
                buildStringCache( packIds[ index ] );
        }
        else
        {
            if( 1 != 0 && compressed )
            {
                bytes = readPackData( index );
                stream = new ByteArrayInputStream( bytes );
                readTextPack( stream );
            }
            else
            {
                readTextPack( packStream );
            }
            releaseCachedPack();
            if( 1 != 0 )
                loadStringTables();
            else if( 0 != 0 )
                initStringCache();
        }
    }

    static final void drawString( String str, int x, int y, int anchor )
    {
        if( str == null )
            reportError( false, "DrawString.str is null" );
        // Mask 50 covers the vertical anchor bits 2, 16 and 32; mask 13 covers the horizontal bits
        // 1, 4 and 8. One of each is required.
        if( ( anchor & 50 ) == 0 )
            reportError( false, "DrawString.anchor miss vertical positionning" );
        if( ( anchor & 13 ) == 0 )
            reportError( false, "DrawString.anchor miss horizontal positionning" );
        Canvas2 canvas2;
        // vertical centering is replaced by baseline anchoring
        if( ( anchor & 2 ) != 0 )
        {
            canvas2 = currentGraphics;
            // Bit 2 is cleared and bit 0x40 set instead.
            anchor = anchor & ~2 | 0x40;
        }

        if( 0 != 0 && Sprite.flagA )
        {
            x = 0 != 0 ? ( Sprite.flagB ? x << Sprite.scaleShiftX : ( x
                * Sprite.scaleMulX / Sprite.scaleDivX ) ) : x;
            y = 0 != 0 ? ( Sprite.flagB ? y << Sprite.scaleShiftY : ( y
                * Sprite.scaleMulY / Sprite.scaleDivY ) ) : y;
        }

        // Any exception from the draw call is swallowed and nothing is drawn.
        try
        {
            currentGraphics.drawString( str, x, y, anchor );
        }
        catch( Exception ex )
        {
        }
    }

    private static final void readPixelData( int[] rgbData, int offset, int scanlength, int x, int y, int width,
                                             int height )
    {
        if( rgbData == null )
            reportError( false, "Error in PFX_ReadPixelData: destination buffer is null!" );
        if( 0 != 0 && screenFrame != null )
        {
            readImagePixels( screenFrame, rgbData, offset, scanlength, x, y, width, height );
        }
        else if( 1 != 0 && Sprite.clipBounds != null )
        {
            Sprite.blitClipped( Sprite.clipBounds, Sprite.screenWidth, Sprite.screenHeight,
                rgbData, offset, scanlength, x, y, width, height );
        }
        else if( fullScreenSupported )
        {
            readImagePixels( backBuffer2, rgbData, offset, scanlength, x, y, width, height );
        }
        else
        {
            logError( "PFX_ReadPixelData: In MIDP2 you must enable pfx_useScreenBuffer to have this work! Or use a custom graphics (sprite_allowPixelArrayGraphics)" );
        }
    }

    private static final void blendPixels( int[] srcPixels, int offset, int scansize, int skipX, int[] destPixels,
                                           int x, int y, int width, int height, int destScanlineLength, int alpha )
    {
        alpha = ( alpha & 255 ) << 24;
        int srcOffset = offset;
        int dstOffset = 0;
        while( x != width )
        {
            int tempSrcOffset = srcOffset + scansize;
            for( int i = height; i >= 0; i-- )
            {
                int srcPixel = srcPixels[ tempSrcOffset ];
                int destPixel = destPixels[ dstOffset ];
                int srcG = ( srcPixel & 65280 ) >> 8;
                int srcB = srcPixel & 255;
                int destR = ( destPixel & 16711680 ) >> 16;
                int destG = ( destPixel & 65280 ) >> 8;
                int destB = destPixel & 255;
                int blendR = ( destR * ( ( srcPixel & 16711680 ) >> 16 ) ) >> 6;
                int ar = destR + blendR > 255 ? 255 : destR + blendR;
                int blendG = ( destG * srcG ) >> 6;
                int ag = destG + blendG > 255 ? 255 : destG + blendG;
                int blendB = ( destB * srcB ) >> 6;
                int ab = destB + blendB > 255 ? 255 : destB + blendB;
                destPixels[ dstOffset ] = alpha | ar << 16 | ag << 8 | ab;
                tempSrcOffset += destScanlineLength;
                dstOffset++;
            }
            x += y;
            srcOffset += skipX;
        }
    }

    static final boolean rectIntersects( int ax0, int ay0, int ax1, int ay1, int bx0, int by0, int bx1, int by1 )
    {
        if( ax0 > ax1 )
            reportError( false, "Math_RectIntersect. Ax0 is bigger than Ax1" );
        if( ay0 > ay1 )
            reportError( false, "Math_RectIntersect. Ay0 is bigger than Ay1" );
        if( bx0 > bx1 )
            reportError( false, "Math_RectIntersect. Bx0 is bigger than Bx1" );
        if( by0 > by1 )
            reportError( false, "Math_RectIntersect. By0 is bigger than By1" );
        // Bounds are inclusive, so rectangles that only share an edge (ax1 == bx0) count as
        // intersecting.
        return ax1 < bx0 ? false : ax0 > bx1 ? false : ay1 < by0 ? false : ay0 > by1 ? false : true;
    }

    private byte lookupByte( int key )
    {
        if( 0 != 0 && key < 0 )
            key *= -1;
        Integer idx = new Integer( key );

        byte data = 0;

        if( cacheA == null )
            return data;

        Integer temp = (Integer)cacheA.get( idx );

        if( temp != null )
        {
            data = temp.byteValue();
        }
        else
        {
            temp = (Integer)cacheB.get( idx );
            if( temp != null )
            {
                data = temp.byteValue();
            }
        }

        return data;
    }

    public static boolean isFlagSet( int index )
    {
        // Flags live in one int, so index must be 0..31.
        return 0 != 0 ? bufferIn[ index ] == 1 : ( flagBits & ( 1 << index ) ) != 0;
    }

    private static byte[] readData( int idx )
    {
        if( idx < 0 )
            reportError( false, "Pack_ReadData.idx is invalid" );
        if( idx >= entryCount )
            reportError( false, "Pack_ReadData.idx is invalid" );
        if( 0 != 0 )
            logError( "Pack_ReadData(" + idx + ")" );
        int size = positionAtData( idx );
        byte[] buffer = null;
        // Compressed entries are decoded into decodedData. The buffer is taken and the static
        // reference cleared, and bytesRead advances by the compressed size.
        if( 1 != 0 && compressed )
        {
            try
            {
                readDecodeTable( packStream, size );
                bytesRead += size;
                buffer = decodedData;
                decodedData = null;
            }
            catch( Exception e )
            {
                reportError( false, "LZMA decompression failed : " + e.toString() );
            }
        }
        else
        {
            buffer = new byte[ size ];
            readFully( buffer, 0, buffer.length );
        }
        if( 0 != 0 )
            logError( "     Pack_ReadData(" + idx + ")  DONE" );
        return buffer;
    }

    private static Object readArray( int idx )
    {
        if( idx < 0 )
            reportError( false, "Pack_ReadArray.idx is invalid" );
        if( idx >= entryCount )
            reportError( false, "Pack_ReadArray.idx is invalid" );
        if( 0 != 0 )
            logError( "Pack_ReadArray(" + idx + ")" );
        int size = positionAtData( idx );
        if( 0 != 0 )
            logError( "size of data is " + size );
        // parseArray counts consumed bytes in arrayBytesRead. The count is added to bytesRead only
        // when parsing straight from packStream.
        arrayBytesRead = 0;
        Object obj;
        if( 1 != 0 && compressed )
        {
            byte[] temp = readPackData( idx );
            ByteArrayInputStream bais = new ByteArrayInputStream( temp );
            obj = parseArray( bais );
        }
        else
        {
            obj = parseArray( packStream );
            bytesRead += arrayBytesRead;
        }
        return obj;
    }

    public static int positionAtCoreData( int idx )
    {
        if( currentName == null )
            reportError( false, "Pack_PositionAtData_CORE: m_streamId is null!" );
        int offset = entryOffsets[ idx ];
        // Size excludes the MIME byte, hence the -1.
        int size = entryOffsets[ idx + 1 ] - offset - 1;
        int currentSubpack = 0;
        try
        {
            // Walks across data files of availableBytes each. For example, with 1000 per file,
            // offset 2500 lands in subpack 2 at offset 500. Because the test is >, an offset of
            // exactly 1000 stays in subpack 0.
            while( offset > availableBytes )
            {
                offset -= availableBytes;
                currentSubpack++;
            }
            if( 0 != 0 )
                logError( "[CORE].get " + currentName + "." + currentSubpack + "," + idx );
            InputStream is = openDataFile( currentName, currentSubpack );
            int available = is.available();

            if( 0 != 0 )
            {
                logError( "[CORE].get streamPos=" + bytesRead + ", available=" + available + ", offset=" + offset
                    + ", size " + size );
            }
            // The stream only moves forward, so an earlier offset needs the file reopened.
            if( bytesRead > offset )
            {
                if( 0 != 0 )
                    logError( "Pack Close BAD READING ORDER" );
                if( 1 == 0 && allowStreamReset )
                {
                    is.reset();
                    bytesRead = 0;
                }
                else
                {
                    closePackInput();
                    is = openDataFile( currentName, currentSubpack );
                }
            }
            is.skip( offset - bytesRead );
            mimeType = (int)(byte)is.read() & 255;
            if( 1 != 0 && mimeType >= 127 )
            {
                mimeType -= 127;
                compressed = true;
            }
            compressed = false;
            // The position now sits just past the MIME byte.
            bytesRead = offset + 1;
        }
        catch( Throwable e )
        {
            // Empty catch block
        }
        return size;
    }

    public static byte[] readCoreData( int idx )
    {
        if( currentName == null )
            reportError( false, "Pack_ReadData_CORE: m_streamId is null!" );
        byte[] buffer = loadCoreData( currentName, idx, false );
        return buffer;
    }

    static int positionAtData( int idx )
    {
        int size = 0;
        if( 0 != 0 )
        {
            size = positionAtCoreData( idx );
            packStream = dataStream;
            int available = 0;
            try
            {
                available = dataStream.available();
            }
            catch( Throwable e )
            {
                // Empty catch block
            }
            if( size > available )
            {
                logError( "Pack_PositionAtData: partially available (" + available + '/' + size
                    + ") when pack_use_CORE_ResourceManager is TRUE!" );
                size = available;
            }
        }
        else
        {
            int i;
            if( idx < 0 )
                reportError( false, "Pack_PositionAtData.idx is invalid" );
            if( idx >= entryCount )
                reportError( false, "Pack_PositionAtData.idx is invalid" );
            if( 0 != 0 )
                logError( "Pack_PositionAtData(" + idx + ")  current sub : " + currentSubpack );
            // Finds the last subpack whose first entry index is <= idx; subpackOffsets must be
            // ascending. For example, offsets {0,100,250} with idx 120 select subpack 1, and the
            // local index becomes 20.
            for( i = subpackCount - 1; i >= 0 && subpackOffsets[ i ] > idx; i-- )
            {
            }
            if( 0 != 0 )
                logError( "   data " + idx + " is in subpack : " + i );
            if( currentSubpack != i )
            {
                if( 0 != 0 )
                    logError( "   opening subpack : " + i );
                currentSubpack = i;
                releaseCachedPack();
                if( currentSubpack == 0 )
                {
                    // The name is kept in a local because packName is cleared before the call.
                    String l_PackName = packName;
                    packName = null;
                    openPackDefault( l_PackName );
                }
                else
                {
                    packStream = getPackStream( packName + "." + currentSubpack );
                    readSubpackOffsets();
                }
            }
            else if( packStream == null )
            {
                if( 0 != 0 )
                    logError( "   reopening subpack : " + i );
                if( currentSubpack == 0 )
                {
                    String l_PackName = packName;
                    packName = null;
                    openPackDefault( l_PackName );
                }
                else
                {
                    packStream = getPackStream( packName + "." + currentSubpack );
                }
            }
            // Converts the global entry index to an index within the current subpack.
            idx -= subpackOffsets[ currentSubpack ];
            int offset = dataOffsets[ idx ];
            // dataOffsets holds one more entry than there are entries. The raw size includes the
            // leading MIME byte, hence size-- below.
            size = dataOffsets[ idx + 1 ] - dataOffsets[ idx ];
            if( 0 != 0 )
                logError( "   data is at index " + idx + " in this subpack @ offset " + offset + " (" + size + " byte)" );
            seekTo( offset );
            // Reset first so an empty entry reports as uncompressed.
            compressed = false;
            if( size > 0 )
            {
                // The first byte of each entry is its MIME type. Values >= 127 flag compression
                // and store type + 127, so 130 means type 3, compressed.
                mimeType = readUnsignedByte();
                mimeType &= 255;
                if( 1 != 0 && mimeType >= 127 )
                {
                    mimeType -= 127;
                    compressed = true;
                }
                size--;
            }
            if( 0 != 0 && mimeTypes != null )
                logError( "   data mime type is " + mimeType + " (" + getMimeType( mimeType ) + ")" );
        }
        return size;
    }

    static final byte[] readPackData( int idx )
    {
        return 0 != 0 ? readCoreData( idx ) : readData( idx );
    }

    static void seekTo( int idx )
    {
        // Streams are forward-only. Seeking backward reopens the pack and skips from byte 0 using
        // the absolute idx; seeking forward skips only the difference. For example, bytesRead 100
        // and idx 150 skip 50, while idx 40 reopens and skips 40.
        if( bytesRead != idx )
        {
            if( bytesRead > idx )
            {
                if( 0 != 0 )
                    logError( "Pack Close BAD READING ORDER" );
                closeCurrentSource();
                if( currentSubpack == 0 )
                {
                    packStream = getPackStream( packName );
                }
                else
                {
                    packStream = getPackStream( packName + "." + currentSubpack );
                }
                if( packStream == null )
                    reportError( false, "Pack_Seek.internal error" );
            }
            else
            {
                idx -= bytesRead;
            }
            skipBytes( idx );
        }
    }

    static void skipBytes( int count )
    {
        long bytes;
        if( count != 0 )
        {
            // InputStream.skip may skip fewer bytes than asked, so it loops until the count is
            // used up; bytesRead is advanced by the full count up front.
            if( 256 == 0 || mode == 3 )
            {
                bytesRead += count;
                while( count > 0 )
                {
                    try
                    {
                        bytes = packStream.skip( count );
                        count = (int)( (long)count - bytes );
                    }
                    catch( Exception e )
                    {
                        reportError( false, "Pack_Skip.IO exception occured" );
                        return;
                    }
                }
            }
            else
            {
                // Otherwise it skips by reading into a shared 256-byte scratch buffer in chunks.
                // For example, 600 bytes read as 256, 256, 88.
                if( skipBuffer == null )
                    skipBuffer = new byte[ 256 ];
                while( count > 256 )
                {
                    readFully( skipBuffer, 0, 256 );
                    count -= 256;
                }
                if( count > 0 )
                    readFully( skipBuffer, 0, count );
            }
        }
    }

    static final Object readPackArray( int idx )
    {
        Object obj;
        if( 0 != 0 )
        {
            if( idx < 0 )
                reportError( false, "Pack_ReadArray.idx is invalid" );
            byte[] data = readPackData( idx );
            ByteArrayInputStream bais = new ByteArrayInputStream( data );
            obj = parseArray( bais );
        }
        else
        {
            obj = readArray( idx );
        }
        return obj;
    }

    static String getMimeType( int idx )
    {
        if( mimeTypes == null )
            reportError( false, "GetMIME. MIME type not loaded yet, use Pack_LoadMIME first" );
        // An index past the loaded table returns "" rather than reporting an error.
        if( idx >= mimeTypes.length )
            return "";
        String mime = "";
        try
        {
            mime = new String( mimeTypes[ idx ], "UTF-8" );
        }
        catch( Exception e )
        {
            // Empty catch block
        }
        return mime;
    }

    // LZMA range decoder: decodes one bit using an adaptive probability
    private static int decodeBit(int probIdx) {

        // Probabilities are 11-bit (out of 2048), so the range is split at (range >> 11) * prob; a
        // code value below the split decodes as 0.
        long bound = (rangeRange >> 11) * ((long) bitProbs[probIdx]);

        if (codeValue < bound) {
            rangeRange = bound;
            // After a 0 the probability moves 1/32 of the way toward 2048. For example, 1024
            // becomes 1024 + (1024 >> 5) = 1056.
            bitProbs[probIdx] += (2048 - bitProbs[probIdx]) >> 5;
            // Renormalise once the range drops below 2^24 by shifting in the next input byte, so
            // the range keeps 32 bits of precision.
            if (rangeRange < 16777216) {
                codeValue = (codeValue << 8) | (compressedInput[inputPos++] & 0xFF);
                rangeRange <<= 8;
            }

            return 0;
        } else {
            rangeRange -= bound;
            codeValue -= bound;
            // After a 1 the probability decays by 1/32 of itself. For example, 1024 becomes 992.
            bitProbs[probIdx] -= bitProbs[probIdx] >> 5;
            if (rangeRange < 16777216) {
                codeValue = (codeValue << 8) | (compressedInput[inputPos++] & 0xFF);
                rangeRange <<= 8;
            }
            return 1;
        }
    }

    /**
     * Reads 8 bits most significant first through a binary tree of probabilities at probBase+1 ..
     * probBase+255. The leading 1 ends up at bit 8, so the result is 256..511 and callers must
     * drop the 256. For example, eight 0 bits return 256.
     */
    private static int decodeBitTree(int probBase) {
        int i = 1;
        do {
            int b = decodeBit(probBase + i);
            i = (i << 1) | b;
        } while (i < 256);
        return i;
    }

    /**
     * Decodes fixed 50% bits with no probability model. It works on local copies and writes range
     * and code back only at the end.
     */
    private static int decodeDirectBits(int numBits) {

        long rangeLoc = rangeRange, codeLoc = codeValue;
        int result = 0;
        for (; numBits > 0; numBits--) {
            // Halving the range and comparing the code against it yields one equiprobable bit.
            rangeLoc >>= 1;
            result <<= 1;
            if (codeLoc >= rangeLoc) {
                codeLoc -= rangeLoc;
                result |= 1;
            }

            if (rangeLoc < 16777216) {
                rangeLoc <<= 8;
                codeLoc = (codeLoc << 8) | (compressedInput[inputPos++] & 0xFF);
            }
        }

        rangeRange = rangeLoc;
        codeValue = codeLoc;

        return result;
    }

    public static String getString( int index )
    {
        if( textEncoding == null )
            reportError( false, "Text_GetString.current text encoding is not set, use Text_SetEncoding()" );
        String str = null;
        if( 1 != 0 )
        {
            // A string id carries the pack slot in its upper bits and the string number in its low
            // 10 bits. For example, 2053 is pack 2, string 5 (2 * 1024 + 5).
            int packIndex = index >> 10;
            int packMask = ( 1 << 10 ) - 1;
            int strIndex = index & packMask;
            // Once a pack is cached, its offsets and raw bytes have been dropped, so the cached
            // array is the only source for that pack.
            if( 1 != 0 && cachedStrings != null && cachedStrings[ packIndex ] != null )
            {
                str = cachedStrings[ packIndex ][ strIndex ];
            }
            else
            {
                try
                {
                    // Offset tables hold count + 1 entries, and string i spans offsets[i] ..
                    // offsets[i+1]. A zero-length entry returns null rather than an empty string.
                    int size = ( (int)packOffsets[ packIndex ][ strIndex + 1 ] ) - ( (int)packOffsets[ packIndex ][ strIndex ] );
                    if( size == 0 )
                    {
                        str = null;
                    }
                    else
                    {
                        if( 0 != 0 )
                        {
                            if( !textEncoding.equals( "UTF-8" ) )
                            {
                                str = new String( packData[ packIndex ], packOffsets[ packIndex ][ strIndex ], size,
                                    textEncoding );
                            }
                            else
                            {
                                str = decodeUtf8( packData[ packIndex ], packOffsets[ packIndex ][ strIndex ], size );
                            }
                        }
                        else
                        {
                            str = new String( packData[ packIndex ], packOffsets[ packIndex ][ strIndex ], size,
                                textEncoding );
                        }
                    }
                }
                catch( Exception e )
                {
                    reportError( false, "Text_GetString.unable to create string, might try another encoding." + e );
                    str = null;
                }
            }
        }
        else if( 1 != 0 && stringTable != null )
        {
            str = stringTable[ index ];
        }
        else if( 0 != 0 && cacheMap[ index ] != -1 )
        {
            // Map entries are bytes, so & 255 recovers slot numbers above 127.
            str = stringCache[ cacheMap[ index ] & 255 ];
        }
        else
        {
            try
            {
                int size = ( (int)textOffsets[ index + 1 ] ) - ( (int)textOffsets[ index ] );
                if( size == 0 )
                {
                    str = null;
                }
                else
                {
                    if( 0 != 0 )
                    {
                        if( !textEncoding.equals( "UTF-8" ) )
                        {
                            str = new String( stringBytes, textOffsets[ index ], size, textEncoding );
                        }
                        else
                        {
                            str = decodeUtf8( stringBytes, textOffsets[ index ], size );
                        }
                    }
                    else
                    {
                        str = new String( stringBytes, textOffsets[ index ], size, textEncoding );
                    }

                    if( 0 != 0 )
                    {
                        // Fixed ring of 50 slots with round-robin eviction. The evicted string's
                        // map entry is reset to -1 before the slot is reused.
                        stringCache[ cacheNext ] = str;
                        if( cacheSlots[ cacheNext ] != -1 )
                            cacheMap[ cacheSlots[ cacheNext ] ] = -1;
                        cacheMap[ index ] = (byte)cacheNext;
                        cacheSlots[ cacheNext ] = index;
                        cacheNext++;
                        if( cacheNext >= 50 )
                            cacheNext = 0;
                    }
                }
            }
            catch( Exception e )
            {
                reportError( false, "Text_GetString.unable to create string, might try another encoding." + e );
                str = null;
            }
        }
        return str;
    }

    static void buildStringCache( int idx )
    {
        String[] temp;
        int countChar;
        if( 1 == 0 )
        {
            reportError( false,
                "WARNING! Trying to call buildStringCache with an index! You can only do that when text_useMultipleTextPacks is true" );
        }
        else if( packStringCounts[ idx ] != 0 )
        {
            // Every string is decoded first and only then stored in cachedStrings[idx]. While the
            // loop runs, getString still reads the raw bytes; setting the array earlier would make
            // it return its own empty entries.
            temp = new String[ packStringCounts[ idx ] ];
            countChar = 0;
            for( int i = 0; i < packStringCounts[ idx ]; i++ )
            {
                temp[ i ] = getString( ( idx << 10 ) + i );
                if( temp[ i ] != null )
                {
                    countChar += temp[ i ].length();
                }
            }
            cachedStrings[ idx ] = temp;
            // The raw offsets and bytes are released only after all strings exist as String
            // objects.
            packOffsets[ idx ] = null;
            packData[ idx ] = null;
            if( 1 != 0 )
                System.gc();
            // Warning threshold counts 2 bytes per char: 15360 bytes is 7680 characters.
            if( countChar * 2 > 15360 )
            {
                logWarning( "you are caching " + countLoadedStrings() + " string, this comsume " + countChar * 2
                    + " byte of memory, you may consider dividing your text in smaller text package" );
            }
        }
    }

    static void freeTextIndex( int idx )
    {
        if( 1 == 0 )
        {
            reportError( false,
                "Warning! Trying to call Text_FreeIndex(int) when GLLibConfig.text_useMultipleTextPacks is false!" );
        }
        else if( packIds != null )
        {
            // packIds maps a slot to the id used in the per-pack arrays; -1 marks an empty slot.
            int pidx = packIds[ idx ];
            if( pidx != -1 )
            {
                if( 1 != 0 )
                {
                    if( cachedStrings[ pidx ] != null )
                    {
                        // Each string is cleared individually before the array is dropped.
                        for( int i = 0; i < packStringCounts[ pidx ]; i++ )
                        {
                            cachedStrings[ pidx ][ i ] = null;
                        }
                        cachedStrings[ pidx ] = null;
                    }
                }
                packOffsets[ pidx ] = null;
                packData[ pidx ] = null;
                packStringCounts[ pidx ] = 0;
                packIds[ idx ] = -1;
            }
        }
    }

    public static void setFillColor( int fill )
    {
        // The table is rebuilt only when the colour changes or no table exists yet.
        if( fill != fillColor || ( 0 != 0 && backBuffer == null ) || ( 0 == 0 && decodeTable == null ) )
        {
            fillColor = fill;
            if( 0 != 0 && 16 * 16 < 24576 )
                decodeTable = Sprite.tempIntBuffer;
            if( decodeTable == null )
                decodeTable = new int[ 16 * 16 ];
            // Fills all 256 entries of the 16x16 table with the fill colour.
            int i = 16 * 16;
            while( i > 0 )
            {
                i--;
                decodeTable[ i ] = fillColor;
            }
            if( 0 != 0 )
            {
                backBuffer = 0 != 0 ? Frame.createRGBImage( decodeTable, 16, 16, true )
                    : Frame.createRGBImage( decodeTable, 16, 16, true );
            }
        }
    }

    /**
     * Keeps alpha and red, then copies red into green and blue to give a grey of the red level.
     * For example, 0xFF804020 becomes 0xFF808080.
     */
    static final int replicateRed( int rgb )
    {
        int redColor = ( rgb & 16711680 ) >> 16;
        redColor &= 255;
        rgb &= -65536;
        return redColor | ( rgb | redColor << 8 );
    }

    static int readShort( InputStream is ) throws IOException
    {
        int b1 = readByte( is );
        b1 &= 255;
        int b2 = readByte( is );
        b2 &= 255;
        // Little-endian: bytes 0x34, 0x12 give 0x1234.
        return b1 | ( b2 << 8 );
    }

    static final void updateClipRect( Canvas2 graphics, int x, int y, int w, int h )
    {
        int tmpx = 0;
        if( 0 != 0 )
        {
            tmpx = Sprite.mirrorAxis - y - h;
            y = x;
            x = tmpx;
            int tmp = w;
            w = h;
            h = tmp;
        }

        if( 1 != 0 && Sprite.clipBounds != null )
        {
            // Intersects with the current clip: widths become right and bottom edges, then the
            // larger left/top and smaller right/bottom are kept, then converted back to sizes. For
            // example, clip (0,0,100,100) with (50,50,100,100) gives (50,50,50,50).
            Sprite.clipWidth += Sprite.clipX;
            Sprite.clipHeight += Sprite.clipY;
            int tmpw = x + w;
            int tmph = y + h;

            Sprite.clipX = Sprite.clipX > x ? Sprite.clipX : x;
            Sprite.clipY = Sprite.clipY > y ? Sprite.clipY : y;
            Sprite.clipWidth = Sprite.clipWidth < tmpw ? Sprite.clipWidth : tmpw;
            Sprite.clipHeight = Sprite.clipHeight < tmph ? Sprite.clipHeight : tmph;
            Sprite.clipWidth = Sprite.clipWidth - Sprite.clipX;
            Sprite.clipHeight = Sprite.clipHeight - Sprite.clipY;
        }
        else
        {
            graphics.setClip( x, y, w, h );
        }
    }
}
