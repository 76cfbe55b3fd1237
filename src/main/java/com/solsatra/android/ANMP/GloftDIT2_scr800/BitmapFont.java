/*
 * Loads a bitmap font from a resource file of per-character 1-bit or 2-bit packed glyphs and draws
 * single characters, returning each one's advance width so callers can lay out strings. load
 * parses the header and glyph table into charList, charWidths, glyphOffsets and glyphData, and it
 * must succeed before any character other than space is drawn or measured. drawChar handles space
 * and the delimiter itself. It then either reuses a glyph image from a static cache shared by
 * every font instance, or decodes the glyph into glyphPixels and blits it. Cache entries are told
 * apart by the character together with fontId and the caller-set cacheKey.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr800;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapFont 
{
    /**
     * Number of slots the static glyph cache uses; 0 makes drawChar skip the cache. cacheKeys,
     * cacheTags and glyphCache must each hold at least this many slots, because a miss writes slot
     * cacheIndex in all three.
     */
    public static int cacheSize = 0;
    /**
     * One character per cache slot, searched with indexOf; a slot matches only when both its
     * character and its entry in cacheTags match.
     */
    public static String cacheKeys;
    /**
     * Per-slot key built in drawCachedChar as (fontId << 8) | cacheKey, so the same character can
     * sit in several slots for different fonts or keys.
     */
    public static int[] cacheTags;
    
    /**
     * Slot written most recently; each miss advances it by one modulo cacheSize, so slots are
     * reused in round-robin order with no tracking of use.
     */
    public static int cacheIndex;
    public static Frame[] glyphCache;
    /**
     * Counts constructions; each instance takes the next value as its fontId, starting at 1.
     */
    private static int instanceCount = 0;
    
    // Bitmap data
    private String charList;
    /**
     * Holds charCount + 1 byte offsets into glyphData: entry i is where glyph i starts, and the
     * last entry is the total length.
     */
    private int[] glyphOffsets;
    private byte[] glyphData;
    private byte[] charWidths;
    private byte[] scaledWidths;
    /**
     * Holds one decoded glyph at a time and is shared by every decode of this font; load sizes it
     * to fit glyphs up to twice as wide as glyphSize.
     */
    private int[] glyphPixels;
    
    /**
     * Glyph height in rows, read from the header; every glyph has this many rows.
     */
    public int glyphSize;
    private int bitDepthMode;
    /**
     * Right shift from pixel index to byte index: 3 for 1-bit data (8 pixels per byte), 2 for
     * 2-bit data (4 pixels per byte).
     */
    private int bitShiftRow;
    /**
     * bitMask picks the pixel's slot within its byte, bitShiftCol turns that slot into a bit
     * offset, and bitValueMask keeps one or two bits of the shifted byte.
     */
    private int bitMask;
    private int bitValueMask;
    private int bitShiftCol;
    
    // Rendering properties
    public int textColor;
    public int outlineColor;
    public boolean hasOutline;
    public int spaceWidth;
    public byte maxCharWidth = 0;
    public int fontId;
    /**
     * Caller-chosen variant id for cache entries, 0 by default; a negative value makes drawChar
     * skip the cache.
     */
    private int cacheKey;
    private boolean loaded = false;
    private int charCount;
    private char[] charBuffer;
    
    public BitmapFont()
    {
        instanceCount++;
        fontId = instanceCount;
    }
    
    public BitmapFont(String path)
    {
        instanceCount++;
        fontId = instanceCount;
        load(path);
    }
    
    // Extracts pixel data from the 1-bit or 2-bit bitmap
    // bpp = 1: text or transparent
    // bpp = 2: text, outline or transparent
    private void decodeGlyph(int charIndex, int[] dest)
    {
        // Pixels are stored row-major with charWidth pixels per row, so the glyph has glyphSize *
        // charWidth entries, filled from the last one down to 0.
        int pixelCount = glyphSize * charWidths[charIndex];
        if(dest == null)
            dest = new int[pixelCount]; // fallback
        while(--pixelCount >= 0)
        {
            // Example: in 2-bit data, pixel 9 reads byte 9 >> 2 = 2 of the glyph at bit offset (9
            // & 3) << 1 = 2; in 1-bit data it reads byte 1 at bit 1.
            int wordIndex   = (pixelCount >> this.bitShiftRow);    // word index in byte array
            int shiftAmount = (pixelCount &  this.bitMask) << this.bitShiftCol;  // bit offset within word
            
            // Extract 1-bit or 2-bit pixel and convert to zero-based index
            int pixelIndex = (glyphData[wordIndex + glyphOffsets[charIndex]] >> shiftAmount) & bitValueMask;
            // Stored 0 is transparent and 1 is text fill; 2 and 3 (2-bit data only) become outline
            // when hasOutline is set and transparent otherwise. The mask also drops the sign bits
            // that the signed glyphData bytes carry after the shift.
            int value = pixelIndex - 1;

            if (value == 0)
            {
               // A textColor set through setTextColor or load already has alpha 0xff, so the OR
               // with 0x0f000000 leaves it opaque.
               dest[pixelCount] = 0xf << 24 | textColor;    // text fill
            }
            else if(hasOutline && value > 0)
            {  
                dest[pixelCount] = 0xf << 24 | outlineColor; // outline
            }
            else
            {   
                dest[pixelCount] = 0; // transparent
            }
        }
    }
                
    // Check for cached glyph before decoding
    private int drawCachedChar(Canvas2 g, char ch, int x, int y)
    {   
        // Returns 0 without drawing when the font is not loaded or has no glyph for ch, so the
        // caller advances by nothing.
        if(!this.loaded)
        {
        	if( false )
        	{
                Debug.logError("ERROR: Not load data bitmap font yet");
        	}
            return 0;
        }
        
        // Search bitmap font mapping table
        int charIndex = indexOfChar(ch);
         
        if(charIndex == -1)
        {
            return 0; // missing glyph
        }

        byte charWidth = this.charWidths[charIndex];
            
        // First slot holding ch, from any font; the tag check below decides whether that slot
        // belongs to this font and key.
        int cacheID = cacheKeys.indexOf(ch);
           
        // Example: fontId 3 with cacheKey 5 gives 0x305.
        int newKey = (fontId << 8) | cacheKey;
                  
        // Search for a glyph that matches this character and ID
        if (cacheID >= 0 && cacheTags[cacheID] != newKey)
        {
            // Scans forward from the first slot holding ch. indexOf first returns the current
            // slot, a tag mismatch moves one past it, and the next indexOf finds the following
            // copy. Finding no copy, or a copy at or past cacheSize, ends the scan with -1.
            while (true)
            {
                if( (cacheID < 0) || (cacheID >= cacheSize))
                {
                    cacheID = -1;
                    break;
                }
                cacheID = cacheKeys.indexOf(ch, cacheID);
                if(cacheID < 0)
                {
                    continue;
                }
                if( cacheTags[cacheID] == newKey )
                {
                    break;
                }
                cacheID += 1;
            }
        }

        // On a miss the slot after cacheIndex is overwritten whatever its age; e.g. cacheSize 4
        // and cacheIndex 3 give slot 0.
        if(cacheID < 0) // new glyph
        {   
            // Replace the oldest glyph in the cache
            cacheIndex = ((cacheIndex + 1) % cacheSize); 
            // Strings are immutable, so the key string is rebuilt with that slot's character
            // replaced.
            StringBuffer s = new StringBuffer(cacheKeys);
            s.setCharAt(cacheIndex, ch);
            cacheKeys = s.toString();
            cacheTags[cacheIndex] = newKey;
           
            // The image is built from the shared glyphPixels right after decoding, before any
            // later decode overwrites the buffer.
            decodeGlyph(charIndex, this.glyphPixels);
            try {
                int slot = cacheIndex;
                glyphCache[slot] = false 
                    ? Frame.createRGBImage(glyphPixels, charWidth, glyphSize, true)
                    : Frame.createRGBImage(glyphPixels, charWidth, glyphSize, true);
            } catch (Exception e) {}
          
            g.drawImage(glyphCache[cacheIndex], x, y, 0);
        }
        else
        {
            g.drawImage(glyphCache[cacheID], x, y, 0 );
        }
     
        // handle proportional spacing
        if(false)
        {
            charWidth = this.scaledWidths[charIndex];
        }
        
        // The advance is the glyph's stored width, whether the image came from the cache or was
        // just decoded.
        return (charWidth);
    } 
    
    /**
     * Decodes the glyph on every call and blits the ARGB pixels with a row stride of charWidth;
     * returns that width, or 0 when the font is unloaded or the glyph is missing.
     */
    private int drawGlyphChar (   Canvas2 g, char ch, int x, int y)
    {
        int charIndex;

        if(!this.loaded)
        {
        	if( false )
        	{
        		Debug.logError("ERROR: Not load data bitmap font yet");
        	}
            return 0;
        }

        charIndex = indexOfChar(ch);
         
        if(charIndex == -1)
        {
            return 0; // missing glyph
        }
    
        decodeGlyph(charIndex, this.glyphPixels);
        byte charWidth = this.charWidths[charIndex];
                
        Debug.drawRgbArray(g, this.glyphPixels, 0, charWidth, x, y, charWidth, this.glyphSize, true, true, 0, -1, true);

        if(false)
        {
            charWidth = this.scaledWidths[charIndex];
        }
        
        return (charWidth);
    } 
        
    /**
     * Plots each set pixel as a one-pixel line in the graphics color instead of building an image,
     * saving the caller's color first and restoring it at the end. Pixel i lands at column i mod
     * charWidth and row i / charWidth because pixelX wraps back to x and y steps down.
     */
    private int drawOutlinedChar (  Canvas2 g, char ch, int x, int y)
    {
        int charIndex;
        
        if(!this.loaded)
        {
        	if( false )
        	{
        		Debug.logError("ERROR: Not load data bitmap font yet");
        	}
            return 0;
        }
            
        charIndex = indexOfChar(ch);
         
        if(charIndex == -1)
        {
            return 0; // missing glyph
        }
        
        byte charWidth  = this.charWidths[charIndex];
        int pixelCount = this.glyphSize * charWidth;
        int normalColor = g.getColor();
        g.setColor(textColor);
        int i = 0;
        int pixelX = x;
         
        while( i  < pixelCount)
        {
            int  wordIndex    = (i >> this.bitShiftRow);       // word index in byte array
            int  shiftAmount  = (i &  this.bitMask) << this.bitShiftCol;  // bit offset within word
            int  bmpData    = glyphData[ wordIndex + glyphOffsets[charIndex] ];
            int  pixelIndex   = (bmpData >> shiftAmount) & bitValueMask;
            int  value        = pixelIndex - 1;

            if (value == 0)
            {
               g.drawLine(pixelX, y, pixelX, y);
            }
            else if(hasOutline && value > 0)
            {  
                // Switches to outlineColor for one pixel and back, so the text pixels that follow
                // still use textColor.
                g.setColor(outlineColor);
                g.drawLine(pixelX, y, pixelX, y);
                g.setColor(textColor);                   
            }
            i++;
            pixelX++;
            
            if((pixelX - x) >= charWidth)
            {
                y++;
                pixelX = x;
            }
        }
            
        g.setColor(normalColor);
        
        if(false)
        {
            charWidth = this.scaledWidths[charIndex];
        }
        
        return (charWidth);
    }

    /**
     * Linear search; if the table holds a character twice, the first index wins, and -1 means
     * there is no glyph.
     */
    private int indexOfChar(char ch)
    {
        return (charList.indexOf(ch));
    }
    
    /**
     * Space returns spaceWidth and the delimiter returns 0, neither drawing nor needing a loaded
     * font. Other characters take the cached path when cacheSize > 0 and cacheKey >= 0;
     * setCacheKey(-1) forces the direct blit.
     */
    public int drawChar(Canvas2 g, char ch, int x, int y)
    {
        final boolean SHADOWED = false;
        
        if( ch  == ' ' )
        {
            return (SHADOWED ? ((int)(maxCharWidth)) : spaceWidth );
        }

        if(ch == Sprite.delimiterChar)
        {
            return 0;
        }

        boolean useCachedChar = true;
        if (useCachedChar && cacheSize > 0 && cacheKey >= 0)
        {
	        // cached character
            return drawCachedChar(g, ch, x, y);
        }
            
        if(SHADOWED)
        {
            // slow pixel plot version
            return drawOutlinedChar(g, ch, x, y);
        } 
            
        // fast blit version
        return drawGlyphChar(g, ch, x, y);
    }
    
    public void setTextColor (int color)
    {
        // Alpha is forced to 0xff; e.g. 0x00ff00 becomes 0xff00ff00.
        textColor = color| 0xff000000;
    }
    
    public void setOutlineColor (int color)
    {
        // Setting an outline color also enables outline pixels, which otherwise decode as
        // transparent.
        hasOutline = true;
        outlineColor = color| 0xff000000;
    }
        
    public void setCacheKey (int id)
    {
        // Changing the key makes later draws miss the cache and decode glyphs into fresh slots.
        cacheKey = id;
    }
   
    /**
     * Returns false on a missing resource, a short file or any exception while reading; only a
     * fully read file sets loaded. path must be non-empty because charAt(0) runs before the try.
     */
    public boolean load(String path)
    {
    	// Colors, outline and space width are reset on every load, so values set before loading
    	// are replaced.
    	textColor = 0xff000000;
    	outlineColor = 0xff000000;
    	hasOutline = true;
    	bitDepthMode = 1;
    	spaceWidth = 6;
    	
        if (path.charAt(0) != '/')
        	path = "/" + path;
        
        InputStream   in = null;
        try 
        {
        
			if( false )
			{
				Debug.logError("Load data Bitmap font (" + fontId + ")");
			}

            in = Debug.instance.getResourceStream(path);
            if(in == null)
            {
                // Error Loading file
                Debug.logError("--------------------------------------------------------------");
                Debug.logError("!!!Error!!! Can't load bitmap font data: " + path);
                Debug.logError("--------------------------------------------------------------");
                return false;
            }
        
            // read the file header
            charCount = in.read();
            if( charCount == -1 ) return false;

            int charCount1 = in.read();
            if( charCount1 == -1 ) return false;

            // Little-endian 16-bit count: bytes 0x2C then 0x01 give 300 characters.
            this.charCount = (charCount1 << 8) | charCount;
            this.charBuffer = new char[this.charCount];
            this.charWidths = new byte[this.charCount];
        
            this.glyphSize = in.read();
            if( this.glyphSize == -1 ) return false;

            this.glyphPixels       = new int[this.glyphSize * this.glyphSize * 2];
           
            // Any mode other than 1 is handled as 2 bits per pixel below.
            bitDepthMode = in.read();
            this.bitShiftRow   = (4 - bitDepthMode);
            
            if(bitDepthMode == 1)
            {
                // 1 bit per pixel
                bitMask   = 0x00000007;
                bitValueMask = 0x00000001;
                bitShiftCol  = 0;                           
            }
            else
            {
                // 2 bits per pixel
                this.bitMask   = 0x00000003;
                this.bitValueMask  = 0x00000003;
                this.bitShiftCol  = 1;  
            } 
        
                
            this.glyphOffsets = new int[this.charCount+1];
            this.glyphOffsets[0] = 0;
           
            ByteArrayOutputStream byteArrayOutputStreamData = new ByteArrayOutputStream();
            byte []arrayCharHigh = new byte[2];
            // Staging buffer for one glyph's bytes; a glyph longer than 1000 bytes makes read
            // throw, which load reports as false.
            byte[] bufff = new byte[1000];
            
            // read the variable size bitmap font
            for(int ii = 0; ii < this.charCount; ii++)
            {
                if ( in.read(arrayCharHigh, 0, 1) == -1 || in.read(arrayCharHigh, 1, 1) == -1 )
                {
                   return false;
                }
                // Each entry is a little-endian 16-bit character code, one width byte, then the
                // packed pixels.
                this.charBuffer[ii] = (char) ((arrayCharHigh[0] & 0xff) | ((arrayCharHigh[1] & 0xff) << 8));

                int nbyte = in.read();
                 if( nbyte == -1 ) return false;
                this.charWidths[ii] = (byte) nbyte;

                // One byte beyond the shifted length; e.g. width 7 and glyphSize 12 in 2-bit mode
                // give (84 >> 2) + 1 = 22 bytes, and in 1-bit mode (84 >> 3) + 1 = 11.
                int bitSize = ((charWidths[ii] * glyphSize) >> this.bitShiftRow) + 1;
                int reads = 0;
                while (reads < bitSize)
                {
                    int r = in.read(bufff, reads, bitSize - reads);
                    if (r == -1)
                    {
                        reads = -1;
                        break;
                    }
                    reads += r;
                }
                        
                this.glyphOffsets[ii+1] = this.glyphOffsets[ii] + bitSize;
                byteArrayOutputStreamData.write(bufff, 0, bitSize);
                
                if ( reads == -1 )  return false;
                
            }
            
            in.close();
            
            this.glyphData = byteArrayOutputStreamData.toByteArray();
            byteArrayOutputStreamData.close();
                           
            // indexOfChar searches this string, so the file's order defines each glyph's index
            // into charWidths and glyphOffsets.
            this.charList = new String(this.charBuffer);
            this.loaded = true;
         
            if(false)
            {
                // generate max character width
                int i = 0;
                for(i = 0; i < this.charCount; i++)
                {
                    if(this.maxCharWidth < this.charWidths[i])
                    {
                        this.maxCharWidth = this.charWidths[i];
                    }
                }
        
                this.spaceWidth = this.maxCharWidth;
                
                // scale character widths
                this.scaledWidths = new byte[this.charCount];
                for(i = 0; i < this.charCount; i++)
                {
                    if( ( charBuffer[i] >= '0' && charBuffer[i] <= '9' )  ||
                        ( charBuffer[i] >= 'A' && charBuffer[i] <= 'Z' )  ||
                        ( charBuffer[i] >= 'a' && charBuffer[i] <= 'z' ) )
                    {
                        this.scaledWidths[i] = this.charWidths[i];
                    }
                    else
                    {
                        this.scaledWidths[i] = this.maxCharWidth;
                    }
                }
            }
            return true;
        } catch (Exception e) {   }
        finally
        {
            if (in != null)
            {
                try { in.close(); } catch (Exception e) {}
            }
        }
  
        // Reached only after an exception; the finally block has already closed the stream.
        return false;
    }
    
    public int getGlyphSize()
    {
        return (glyphSize);
    }
    
    /**
     * Applies drawChar's width rules without drawing, so measured text matches the advances
     * drawChar returns.
     */
    public int getCharWidth(char ch)
    {
        int charIndex;
        
        if( ch  == ' ' )
        {
            return (false ? (int)maxCharWidth : spaceWidth);
        }

        if(ch == Sprite.delimiterChar)
        {
            return (0);
        }

        if(!this.loaded)
        {
            return 0;
        }
            
        charIndex = indexOfChar(ch);
         
        if(charIndex == -1)
        {
            // missing glyph
            return 0;
        }
          
        return false ? (int)this.scaledWidths[charIndex] : (int)this.charWidths[charIndex];
    }

}
