/*
 * Loads a packed bitmap font from a resource and draws its glyphs one character at a time onto a
 * Graphics, returning each glyph's horizontal advance. loadFromPath parses the header and the
 * per-character records into a character string, a width table, byte offsets and one concatenated
 * pixel array. drawGlyph then finds the character's index and unpacks its 1- or 2-bit pixels into
 * ARGB ints or single-pixel draws. loadFromPath must succeed before anything is drawn, since every
 * draw path returns 0 until the loaded flag is set. An optional glyph cache, shared statically by
 * all instances, keys bitmaps by character together with font id and cache group.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapFont2
{
    // Compile-time switches, all disabled in this build
    private static final boolean DEBUG_FONT = false;
    /**
     * With this and USE_PIXELWISE_TEXT both false, drawGlyph sends every character other than
     * space and BitmapFont.ignoredChar to drawDirect.
     */
    private static final boolean USE_GLYPH_CACHE = false;
    private static final boolean USE_PIXELWISE_TEXT = false;
    /**
     * When true, loadFromPath builds alternateWidths and every advance comes from it instead of
     * glyphWidths.
     */
    private static final boolean USE_FIXED_WIDTHS = false;

    /**
     * Counts constructed fonts across the process; each constructor increments it before copying
     * it, so fontId values start at 1 and differ per instance.
     */
    private static int instanceCount = 0;


    public int fontId = 0;
    public int fillColor;
    public int outlineColor;
    public boolean hasOutline;

    /**
     * Read as two little-endian bytes, so at most 65535 characters.
     */
    private int charCount;

    /**
     * Character codes in file order; index k matches glyphWidths[k] and glyphOffsets[k].
     */
    private char charTable[];

    /**
     * Per-glyph pixel width; the file byte 0..255 is cast to byte, so a width of 200 is stored as
     * -56.
     */
    private byte glyphWidths[];

    
    /**
     * Built only under USE_FIXED_WIDTHS: ASCII letters and digits keep their own width, and every
     * other character takes maxAdvance.
     */
    private byte alternateWidths[];
    
    /**
     * Prefix sums of packed byte counts, so glyph k occupies glyphData from glyphOffsets[k] up to
     * glyphOffsets[k+1], and the table holds charCount+1 entries.
     */
    private int glyphOffsets[];

    private byte glyphData[];

    /**
     * Glyph height in pixels, read as one header byte; every glyph is glyphSize rows of its own
     * width.
     */
    public int glyphSize;
    private int bitDepth;


    /**
     * Pixel i lives in byte i>>shiftBits at bit (i&pixelMask)<<bitOffset, and alphaMask keeps that
     * pixel's bits. 1-bit fonts use 3, 7, 1 and 0 (8 pixels per byte); any other depth uses 2, 3,
     * 3 and 1 (4 pixels per byte).
     */
    private int shiftBits;
    private int pixelMask;
    private int alphaMask;
    private int bitOffset;

    private String charString;

    public int spaceWidth;
    /**
     * Widest glyph width, computed only under USE_FIXED_WIDTHS; otherwise it stays 0.
     */
    public byte maxAdvance = 0;
    /**
     * Set only at the end of a successful parse; the draw methods and getCharAdvance return 0
     * while it is false.
     */
    private boolean loaded = false;

    //
    // GLYPH CACHE
    //
    private int cacheGroup;
    /**
     * Scratch buffer sized glyphSize*glyphSize*2 at load and overwritten on each draw;
     * fillGlyphPixels writes glyphSize*width entries into it, so it covers glyphs up to twice
     * glyphSize wide.
     */
    private int glyphBuffer[];
    /**
     * Slot k of the static cache holds cachedChars.charAt(k), the key cacheKeys[k] (cacheGroup |
     * fontId<<8) and the bitmap cacheBitmaps[k]; all three must hold at least cacheSize entries
     * before drawCached runs.
     */
    public static int[] cacheKeys;
    public static String cachedChars;
    
    public static BackBuffer[] cacheBitmaps;
    
    /**
     * Zero keeps drawGlyph off the cache path; the value is also the modulus for slot rotation.
     */
    public static int cacheSize = 0;
    /**
     * Last slot written; the next miss takes (cacheIndex + 1) % cacheSize.
     */
    public static int cacheIndex;
    
    
    /**
     * Assigns the next fontId and loads at once; a failed load leaves loaded false, so every draw
     * from this font returns 0.
     */
    public BitmapFont2 (String filePath)
    {
        instanceCount++;
        fontId = instanceCount;
        loadFromPath (filePath);
    }
    
    /**
     * Assigns a fontId without loading; loadFromPath must be called before drawing.
     */
    public BitmapFont2 ()
    {
    	instanceCount++;
        fontId = instanceCount;
    }


    /**
     * Unpacks glyph charIdx into ARGB ints, row-major at glyphWidths[charIdx] pixels per row. A
     * pixel's bits minus 1 give c: raw 0 gives -1 (transparent), 1 gives 0 (fill colour), and 2 or
     * 3 give the outline colour when hasOutline is set.
     */
    private void fillGlyphPixels (int charIdx, int fillBuffer[])
    {
    	final boolean USE_FONT_OUTLINE = true;
    	
        // For example glyphSize 8 and width 5 give 40 pixels.
        int size = glyphSize * glyphWidths[charIdx];

        int buffer[] = fillBuffer;

        // Allocate a buffer when none is given
        if (buffer == null)
        {
            buffer = new int[size];

        }

        // Fill buffer array
        for (int i = size; --i >= 0;)
        {
            // With bitDepth 1, pixel 13 reads byte 1 of the glyph at shift 5, one bit; with
            // bitDepth 2 it reads byte 3 at shift 2, two bits.
            int idx = i>>shiftBits;
            int shiftOffset = (i&pixelMask)<<bitOffset;
            // NOTE: This is to set the boolean alpha value
            int c = ((glyphData[idx + glyphOffsets[charIdx]] >> shiftOffset) & alphaMask) - 1;

            if (c == 0){
                buffer[i] = 0xf000000|fillColor;
            } else if (USE_FONT_OUTLINE && hasOutline && c > 0){
                buffer[i] = 0xf000000|outlineColor;
            } else {
                buffer[i] = 0;
            }
        }
    }


    /**
     * Draws through the static cache and returns the advance. A slot matches only when both its
     * character and its key agree, so the same character from two fonts or groups occupies
     * separate slots; cacheGroup 3 on fontId 2 gives key 0x203. Keys stay distinct only while
     * cacheGroup is below 256.
     */
    private int drawCached (Graphics graphics, char character, int x, int y)
    {
        if (!loaded)
        {
            if (DEBUG_FONT)
            {
                Debug.logText("ERROR: Not load data bitmap font yet");
            }
            return 0;
        }

        int idx = indexOfChar (character);
        if (idx == -1)
        {
            return 0;
        }

        byte width = glyphWidths[idx];

        // Search for an available cached glyph for this character
        int cacheIdx = cachedChars.indexOf (character);
        
        int fontGroup = cacheGroup | (fontId<<8);

        // The first occurrence belongs to another font or group, so the search restarts indexOf
        // one past each mismatched slot until a key matches or the index leaves 0..cacheSize-1,
        // which counts as a miss (-1).
        if (cacheIdx >= 0 && cacheKeys[cacheIdx] != fontGroup)
        {
            // Check other slots with the same character
            while (true)
            {
            	if (cacheIdx < 0 || cacheIdx >= cacheSize)
            	{
            		cacheIdx = -1;
            		break;
            	}

            	cacheIdx = cachedChars.indexOf(character, cacheIdx);
            	// indexOf found nothing; the next pass sees the negative index and ends as a miss.
            	if (cacheIdx < 0)
            	{
            		continue;
            	}

            	if (cacheKeys[cacheIdx] == fontGroup)
            	{
            		break;
            	}
            	cacheIdx++;
            }
        }

        // Use the existing cached bitmap or create a new one
        if (cacheIdx < 0)
        {
            // If no glyph has been cached for this character, overwrite the next slot in rotation
            cacheIndex = (cacheIndex + 1) % cacheSize;
            // Round-robin replacement: with cacheSize 4 and cacheIndex 3 the new glyph goes into
            // slot 0, evicting the character and key held there.
            cacheIdx = cacheIndex;

            // Registers the character to the cache
            StringBuffer sb = new StringBuffer (cachedChars);
            // Rebuilds the immutable string with slot cacheIdx replaced; cachedChars must be at
            // least cacheSize long, or setCharAt throws.
            sb.setCharAt(cacheIdx, character);
            cachedChars = sb.toString();

            // Registers the font/color to the cache
            cacheKeys[cacheIdx] = fontGroup;

            fillGlyphPixels(idx, glyphBuffer);
            try {
                // If wrapping throws, the exception is swallowed and the slot keeps its earlier
                // bitmap, which is then drawn.
                cacheBitmaps[cacheIdx] = Debug.wrapPixels(glyphBuffer, width, glyphSize, true);
            } catch(Exception e) {
            }

            graphics.drawImage (cacheBitmaps[cacheIdx], x, y, 0);
        }
        else
        {
            // Draw the cached bitmap directly
            graphics.drawImage (cacheBitmaps[cacheIdx], x, y, 0);
        }

        // Return the width of glyph
        return USE_FIXED_WIDTHS ? alternateWidths[idx] : (int)width;
    }

    /**
     * Uncached path that decodes the glyph into glyphBuffer on every call and hands it, row by row
     * at width pixels per row, to Debug.drawRgbBlock. An unloaded font or an unknown character
     * draws nothing and returns 0.
     */
    private int drawDirect (Graphics graphics, char character, int x, int y)
    {
        if (!loaded)
        {
            if (DEBUG_FONT)
            {
                Debug.logText("ERROR: Not load data bitmap font yet");
            }
            return 0;
        }

        int idx = indexOfChar (character);
        if (idx == -1)
        {
            return 0;
        }

        // Fill buffer with glyph data
        fillGlyphPixels(idx, glyphBuffer);
        byte width = glyphWidths[idx];
        
        // Draw buffer
        Debug.drawRgbBlock(graphics, glyphBuffer, 0, width, x, y, width, glyphSize, true, true, 0, -1, true);

        return USE_FIXED_WIDTHS ? alternateWidths[idx] : (int)width;
    }

    /**
     * Draws each set pixel as a one-pixel line instead of building an image, switching to
     * outlineColor only for outline pixels and restoring the caller's colour at the end. Pixels go
     * row-major: after width pixels currX returns to x and y moves down one row, so with width 5
     * pixel 7 lands at (x+2, y+1).
     */
    private int drawPixelwise (Graphics graphics, char character, int x, int y)
    {
        if (!loaded)
        {
            if (DEBUG_FONT)
            {
                Debug.logText("ERROR: Not load data bitmap font yet");
            }
            return 0;
        }

        int idx = indexOfChar (character);
        if (idx == -1)
        {
            return 0;
        }

        byte width = glyphWidths[idx];

        // Total number of pixel data
        int pixelCount = glyphSize * width;

        int prevColor = graphics.getColor();
        graphics.setColor (fillColor);

        int currX = x;
        
        // Draw the pixel-wise glyph
        for (int i = 0; i < pixelCount; ++i)
        {
            int byteIdx = i>>shiftBits;
            int shiftOffset = (i&pixelMask)<<bitOffset;
            // NOTE: This is to set the boolean alpha value
            int c = ((glyphData[byteIdx + glyphOffsets[idx]] >> shiftOffset) & alphaMask) - 1;
            // 1-bit fonts only yield c of -1 or 0, so the outline branch needs 2-bit data.
            if (c == 0)
            {
                graphics.drawLine (currX, y, currX, y);
            }
            else if (hasOutline && c > 0)
            {
                graphics.setColor (outlineColor);
                graphics.drawLine (currX, y, currX, y);
                graphics.setColor (fillColor);
            }

            if (++currX - x >= width)
            {
                y += 1;
                currX = x;
            }
        }
        

        graphics.setColor (prevColor);

        return USE_FIXED_WIDTHS ? alternateWidths[idx] : (int)width;
    }

    /**
     * Linear search returning the first matching index, or -1; a duplicated code always resolves
     * to its earlier record. charString is null before loading, so callers check loaded first.
     */
    private int indexOfChar (char c)
    {
        return charString.indexOf(c);
    }

    /**
     * Draws one character at (x, y) and returns the amount to add to x. Space and
     * BitmapFont.ignoredChar are answered before any loaded check, so they return spaceWidth and 0
     * even on an unloaded font.
     */
    public int drawGlyph (Graphics graphics, char character, int x, int y)
    {
        if (character == ' ')
        {
            return USE_FIXED_WIDTHS ? maxAdvance : spaceWidth;
        }

        if (character == BitmapFont.ignoredChar)
        {
            return 0;
        }

        // cacheGroup defaults to 0, so only a negative group keeps a font off the cache path here.
        if (USE_GLYPH_CACHE && cacheSize > 0 && cacheGroup >=0)
        {
            return drawCached (graphics, character, x, y);
        }

        if (USE_PIXELWISE_TEXT)
        {
            return drawPixelwise (graphics, character, x, y);
        }

        return drawDirect(graphics, character, x, y);
    }

    /**
     * Set font color, ignore alpha, let program add alpha value
     * @param color argb (for example: (0x00aabbcc))
     */
    public void setFillColor (int color)
    {
        fillColor = 0xff000000 | color;
    }

    /*
     * Set outline font color and enable the outline, ignore alpha, let program add alpha value
     * @param color argb (for example: (0x00aabbcc))
     */
    public void setOutlineColor (int color)
    {
        hasOutline = true;
        outlineColor = 0xff000000 | color;
    }

    /**
     * Part of the cache key; a negative value keeps this font off the cache path in drawGlyph.
     */
    public void setCacheGroup (int group)
    {
        cacheGroup = group;
    }

    /**
     * Parses the resource as a two-byte little-endian character count, one byte of glyph height
     * and one of bit depth, then per character a two-byte little-endian code, one width byte and
     * its packed pixels. Returns true only after every record is read; a missing resource, the end
     * of the stream or any exception returns false with loaded left as it was.
     */
    public boolean loadFromPath(String dataFile)
    {
    	
    	// Applied on every load: opaque black fill and outline, outline enabled and a 6-pixel
    	// space.
    	fillColor = 0xFF000000;
    	outlineColor = 0xFF000000;
    	hasOutline = true;
    	bitDepth   = 1;
    	
    	spaceWidth = 6;
        String filePath = dataFile;
        // Lookup is from the resource root, so "fonts/a.bin" becomes "/fonts/a.bin"; an empty path
        // throws here, outside the try.
        if (filePath.charAt(0) != '/')
        {
            filePath = "/" + dataFile;
        }
        InputStream dataStream = null;
        try
        {
            if (DEBUG_FONT)
                Debug.logText("Load data Bitmap font ("+fontId+")");

            dataStream = GameContext.getResourceAsStream(filePath);
            if (dataStream == null) {
                Debug.logText("--------------------------------------------------------------");
                Debug.logText("!!!Error!!! Can't load bitmap font data: " + filePath);
                Debug.logText("--------------------------------------------------------------");
                return false;
            }
            // Header 1:
            // Number of bitmaps
            charCount = dataStream.read();
            if (charCount == -1)
            {
                return false;
            }
            int c2 = dataStream.read();
            if (c2 == -1)
            {
                return false;
            }
            charCount |= c2 << 8;
            charTable = new char[charCount];
            glyphWidths = new byte[charCount];

            // Header 2:
            // Glyph size
            glyphSize = dataStream.read();
            if (glyphSize == -1)
            {
                return false;
            }
            glyphBuffer = new int[glyphSize * glyphSize * 2];

            // Bit depth
            bitDepth = dataStream.read();
            // Any depth other than 1 takes the 2-bit layout below.
            shiftBits = 4 - bitDepth;
            if (bitDepth == 1) {
                pixelMask = 7;
                alphaMask = 1;
                bitOffset = 0;
            } else {
                pixelMask = 3;
                alphaMask = 3;
                bitOffset = 1;
            }

            // Prepare offset table for glyph data
            glyphOffsets = new int[charCount + 1];
            glyphOffsets[0] = 0;


            // Read glyphs data
            ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream();
            byte tmpData[] = new byte[2];
            byte tmpBuffer[] = new byte[1000];

            for (int i = 0; i < charCount; ++i)
            {

                // Read character
                if (dataStream.read (tmpData, 0, 2) == -1)
                {
                    return false;
                }
                // Low byte first, so bytes 0x41 and 0x00 give 'A'.
                charTable[i] = (char)(((char)tmpData[0] & 255) | (((char)tmpData[1]) & 255) << 8);
                
                // Read width
                int nGlyphWidth = dataStream.read ();
                if (nGlyphWidth == -1)
                {
                    return false;
                }
                glyphWidths[i] = (byte)nGlyphWidth;

                // Read glyph data
                int amountPX = ((glyphWidths[i] * glyphSize) >>shiftBits) + 1; // NOTE: Amount in bytes of packed pixel data
                int bytesToRead = 0; // NOTE: Read in bytes!
                // read may return fewer bytes than requested, so the loop continues until the
                // glyph is complete or the stream ends.
                while (bytesToRead < amountPX)
                {
                    int n = dataStream.read (tmpBuffer, bytesToRead, amountPX - bytesToRead);
                    if (n == -1)
                    {
                        bytesToRead = -1;
                        break;
                    }
                    bytesToRead += n;
                }

                glyphOffsets[i + 1] = glyphOffsets[i] + amountPX;

                dataBuffer.write (tmpBuffer, 0, amountPX);

                if (bytesToRead == -1)
                {
                    return false;
                }
            }
            dataStream.close();

            // Clone glyph data
            glyphData = dataBuffer.toByteArray();
            dataBuffer.close();

            // Create string table for quick search
            charString = new String(charTable);

            loaded = true;

            // In fixed-width mode the space and every non-alphanumeric character take the widest
            // glyph's width.
            if (USE_FIXED_WIDTHS)
            {
                for (int j = 0; j < charCount; ++j)
                {
                    if (maxAdvance < glyphWidths[j])
                    {
                        maxAdvance = glyphWidths[j];

                    }
                }

                // Calculate best fit for the space width
                spaceWidth = maxAdvance;

                // Override the charactes advances
                alternateWidths = new byte[charCount];

                for (int j = 0; j < charCount; ++j)
                {
                    if ((charTable[j] >= '0' && charTable[j] <= '9') || (charTable[j] >= 'A' && charTable[j] <= 'Z') || (charTable[j] >= 'a' && charTable[j] <= 'z'))
                    {
                        alternateWidths[j] = glyphWidths[j];
                    } else {
                        alternateWidths[j] = maxAdvance;
                    }
                }
            }

            return true;
        }
        catch (Exception ex)
        {
        }
        finally
        {
            if (dataStream != null)
            {
                try
                {
                    dataStream.close();
                }
                catch (Exception e)
                {
                }
            }
        }
        return false;
    }

    public int getGlyphSize()
    {
        return glyphSize;
    }

    /**
     * Returns the same advance drawGlyph would, without drawing, so text can be measured; an
     * unknown character or an unloaded font gives 0.
     */
    public int getCharAdvance (char character)
    {
        if (character == ' ')
        {
            return USE_FIXED_WIDTHS ? maxAdvance : spaceWidth;
        }

        if (character == BitmapFont.ignoredChar)
        {
            return 0;
        }

        if (!loaded)
        {
            return 0;
        }

        int idx = indexOfChar(character);

        if (idx == -1)
        {
            return 0;
        }

        return USE_FIXED_WIDTHS ? (int) alternateWidths [idx] : (int) glyphWidths[idx];
    }
}
