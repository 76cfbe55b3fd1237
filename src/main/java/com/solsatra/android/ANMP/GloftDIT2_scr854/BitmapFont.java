/*
 * Loads a packed bitmap font from a resource and draws one character at a time, returning how far
 * the caller should advance. loadFont fills the char table, widths, per-glyph byte offsets and one
 * shared pixel array, and sets loaded. drawChar then picks one of three renderers: a shared static
 * bitmap cache, per-pixel line plotting, or decoding into glyphBuffer and blitting RGB. Until a
 * load succeeds, every draw and width query returns 0.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr854;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapFont {
	
	private int charCount;
	private char[] charTable; // symbol values      
	/**
	 * Has charCount + 1 entries, each the running sum of earlier glyph byte lengths, so glyph i
	 * occupies pixelData from dataOffsets[i] up to dataOffsets[i + 1].
	 */
	private int[] dataOffsets; // offset of each char in pixelData

	public int glyphHeight;
    public byte maxWidth = 0;
	
	private byte[] advanceWidths; // size of each char in pixels
	private byte[] fixedWidths;

	private byte[] pixelData; // packed pixel data of all chars

    public int spaceWidth;
	private int bitDepth;

	private String charString;
	private int[] glyphBuffer;

	public int fillColor;
	public int outlineColor;
	public boolean hasOutline;

	/**
	 * Set by loadFont: bitDepth 1 gives rowShift 3, pixelMask 7, bitMask 1, bitShift 0 (8 pixels
	 * per byte); bitDepth 2 gives 2, 3, 3, 1 (4 pixels per byte).
	 */
	private int rowShift;
	private int pixelMask;
	private int bitMask;
	private int bitShift;

	private boolean loaded = false;
	private int cacheGroup;
	
	/**
	 * 1-based and taken from a counter shared by all instances; drawCached shifts it left 8 bits
	 * into the cache key.
	 */
	public int instanceId;
	private static int instanceCount = 0; 
	
	/**
	 * Ring of cached glyph bitmaps shared by every font: cacheChars, cacheKeys and cacheBitmaps
	 * are parallel per slot, and cacheCursor is the last slot written.
	 */
	public static int cacheSize = 0;
	public static String cacheChars;
	public static int[] cacheKeys;
	public static Image[] cacheBitmaps;
	public static int cacheCursor;

	public BitmapFont(){
		instanceCount++;
		instanceId = instanceCount;
	}
	
	public BitmapFont(String path){
		instanceCount++;
		instanceId = instanceCount;
		loadFont(path);
	}

	/**
	 * Expands glyph index into width * glyphHeight ARGB values in row-major order, allocating a
	 * new array only when out is null.
	 */
	private void decodeGlyph(int index, int[] out) {

		final int size = advanceWidths[index] * glyphHeight;
		final int offset = dataOffsets[index];
		int[] _out = out;

		if (_out == null) {
			_out = new int[size];
		}

		for (int i = size - 1; i >= 0; i--) {
			// For bitDepth 2 and i = 6: byte 6 >> 2 = 1, shift (6 & 3) << 1 = 4, so bits 4-5 of
			// that byte.
			final int readOffset = i >> rowShift;
			final int shift = (i & pixelMask) << bitShift;
			// Stored value minus 1: raw 1 becomes 0 (fill), raw 2 or 3 become positive (outline),
			// raw 0 becomes -1 (transparent); with bitDepth 1 only fill or transparent can occur.
			final int value = (((pixelData[readOffset + offset] >> shift) & bitMask) - 1);

			if (value == 0) {
				_out[i] = 0xf000000 | fillColor;
			} else if (hasOutline && value > 0) {
				_out[i] = 0xf000000 | outlineColor;
			} else {
				_out[i] = 0;
			}
		}
	}

	// draw Char using dotted
	private int drawDotted(Graphics g, char c, int x, int y) {
		int retVal;
		
		if (!loaded){
			if (GameConfig.sprite_debugErrors)
				PackLoader.printDebug("ERROR: Not load data bitmap font yet");
			
			retVal = 0;
		}else
			
		{
			final int index = indexOfChar(c);
	
			if (index == -1) {
				retVal = 0;
			} else
	
			{
				final int width = advanceWidths[index];
				final int size = width * glyphHeight;
				final int offset = dataOffsets[index];

				final int prev_color = g.getColor();
				int drawX = x;
	
				g.setColor(fillColor);
	
				// Walks pixels row-major and plots each one as a one-pixel line, switching to the
				// outline color and back for outline pixels.
				for (int i = 0; i < size; i++) {
					final int readOffset = i >> rowShift;
					final int shift = (i & pixelMask) << bitShift;

					final int value = (((pixelData[readOffset + offset] >> shift) & bitMask) - 1);
	
					if (value == 0) {
						g.drawLine(drawX, y, drawX, y);
					} else if (hasOutline && value > 0) {
						g.setColor(outlineColor);
						g.drawLine(drawX, y, drawX, y);
						g.setColor(fillColor);
					}
	
					// Wraps to the next row once width pixels are drawn, so y ends glyphHeight
					// rows lower.
					if (++drawX - x >= width) {
						drawX = x;
						y++;
					}
				}
				g.setColor(prev_color);
		
		
				retVal = GameConfig.sprite_useBitmapFontFixedWidth ? fixedWidths[index] : width;
			}
		}
		
		return retVal;
	}

	public void setCacheGroup(int group) {
		this.cacheGroup = group;
	}

	private int drawCached(Graphics g, char c, int x, int y) {
		
		int retVal;
		
		if (!loaded){
			if (GameConfig.sprite_debugErrors)
				PackLoader.printDebug("ERROR: Not load data bitmap font yet");
			
			retVal = 0;
		}else
		{
			final int index = indexOfChar(c);
	
			if (index == -1) {
				retVal = 0;
			} else
	
			{
				final int width = advanceWidths[index];
				int index2;
				int hash;
				
				index2 = cacheChars.indexOf(c);
				// Key for font 3 in group 1 is 1 | 3 << 8 = 769; keys stay distinct only while the
				// group fits in 0..255.
				hash = cacheGroup | instanceId << 8;
	
				// look for a cached bitmap of this char that belongs to this font and group
				if (index2 >= 0 && cacheKeys[index2] != hash) {
	
					boolean notHaveCache2 = true;
					// Scans further occurrences of c until one carries this key; when indexOf
					// finds none, index2 goes negative and the loop ends.
					while (index2 >= 0 && index2 < cacheSize) {
	
						index2 = cacheChars.indexOf(c, index2);
	
						if (index2 < 0) {
							continue;
						}
						if (cacheKeys[index2] == hash) {
							notHaveCache2 = false;
							break;
						}
						index2++;
					}
	
					if (notHaveCache2)
						index2 = -1;
				}
	
				// On a miss the slot after cacheCursor is overwritten round-robin, evicting its
				// char, key and bitmap; cacheChars must be at least cacheSize long for setCharAt.
				if (index2 < 0) {
					cacheCursor = (cacheCursor + 1) % cacheSize;
	
					StringBuffer sb = new StringBuffer(cacheChars);
					sb.setCharAt(cacheCursor, c);
					cacheChars = sb.toString();
	
					cacheKeys[cacheCursor] = hash;
	
					decodeGlyph(index, glyphBuffer);
	
					try {
						cacheBitmaps[cacheCursor] = PackLoader.createRgbImage(
								glyphBuffer, width, glyphHeight, true);
					} catch (Exception e) {
 
					}
	
					g.drawImage(cacheBitmaps[cacheCursor], x, y, 0);
				} else {
					g.drawImage(cacheBitmaps[index2], x, y, 0);
				}
		
		
				retVal = GameConfig.sprite_useBitmapFontFixedWidth ? fixedWidths[index] : width;
			}
		}
		
		return retVal;
	}

	// draw Char using plain
	private int drawGlyph(Graphics g, char c, int x, int y) {
		int retVal;
		
		if (!loaded){
			if (GameConfig.sprite_debugErrors)
				PackLoader.printDebug("ERROR: Not load data bitmap font yet");
			
			retVal = 0;
		}else
		{
			final int index = indexOfChar(c);
	
			if (index == -1) {
				retVal = 0;
			} else
	
			{
				// Uses the shared glyphBuffer, which loadFont sized for glyphs up to twice as wide
				// as they are tall.
				decodeGlyph(index, glyphBuffer);
	
				final int width = advanceWidths[index];
	
				PackLoader.drawRgb(g, glyphBuffer, 0, width, x, y, width,
						glyphHeight, true);
		
		
				retVal = GameConfig.sprite_useBitmapFontFixedWidth ? fixedWidths[index] : width;
			}
		}
		
		return retVal;
	}

	/**
	 * Space draws nothing and returns its width, separatorChar returns 0, and other chars go to
	 * the cache only when the pool flag is on, cacheSize > 0 and cacheGroup >= 0.
	 */
	public int drawChar(Graphics g, char ch, int xx, int yy) {
		return ch == ' ' ? GameConfig.sprite_useBitmapFontFixedWidth ? maxWidth : spaceWidth
				: ch == Sprite.separatorChar? 0 : GameConfig.sprite_useBitmapFontCachePool && cacheSize > 0 && cacheGroup >= 0 ? drawCached(g, ch, xx, yy)
				: GameConfig.sprite_fontDisableUnderlineBoldEffect ? drawDotted(g, ch, xx, yy) : drawGlyph(g, ch, xx, yy);
	}

	public void setFillColor(int color) {
		// Forces full alpha so a plain 0xRRGGBB color becomes opaque.
		fillColor = 0xff000000 | color;
	}

	public void setOutlineColor(int color) {
		hasOutline = true;
		outlineColor = 0xff000000 | color;
	}

	/**
	 * Resets colors, outline and space width before reading, so each load starts from opaque black
	 * with outline on.
	 */
	public boolean loadFont(String path) {
		
		fillColor = 0xff000000;
		outlineColor = 0xff000000;
		hasOutline = true;

		bitDepth = 1;

		spaceWidth = 6;

		String packPath;
		if (path.charAt(0) != '/') {
			StringBuffer sb = new StringBuffer("/");
			sb.append(path);
			packPath = sb.toString();
		} else
			packPath = path;

		InputStream is = null;

		try {
			
			if (GameConfig.sprite_debugErrors)
				PackLoader.printDebug(new StringBuffer("Load data Bitmap font (").append(instanceId).append(")").toString());

			
			is = PackLoader.instance.openResource(packPath);
			
			if (is == null){
				PackLoader.printDebug("--------------------------------------------------------------");
				PackLoader.printDebug(new StringBuffer("!!!Error!!! Can't load bitmap font data: ").append( packPath).toString());
				PackLoader.printDebug("--------------------------------------------------------------");
				return false;
			}
			
			
			int var1, index;

			// Char count is two bytes, low byte first.
			if ((var1 = is.read()) == -1) {
				return false;
			}

			charCount = var1;

			if ((var1 = is.read()) == -1) {
				return false;
			}

			charCount |= (var1) << 8;

			charTable = new char[charCount];
			advanceWidths = new byte[charCount];

			if ((glyphHeight = is.read()) == -1) {
				return false;
			}

			// Sized for a glyph up to 2 * glyphHeight pixels wide.
			glyphBuffer = new int[glyphHeight * glyphHeight * 2];

			bitDepth = is.read();

			rowShift = 4 - bitDepth;

			if (bitDepth == 1) {
				pixelMask = 7;
				bitMask = 1;
				bitShift = 0;
			} else {
				pixelMask = 3;
				bitMask = 3;
				bitShift = 1;
			}

			dataOffsets = new int[charCount + 1];

			index = 0;
			dataOffsets[index] = 0;

			ByteArrayOutputStream pix_out = new ByteArrayOutputStream();

			byte[] tmp = new byte[2];
			byte[] buffer = new byte[1000];

			for (int i = 0; i < charCount; i++) {

				if (is.read(tmp, 0, 1) == -1 || is.read(tmp, 1, 1) == -1) {
					return false;
				}

				// Each char code is two little-endian bytes, followed by one width byte.
				charTable[i] = (char) ((tmp[0] & 0x00ff) | ((((int) (tmp[1] & 0x00ff)) << 8) & 0xff00));

				if ((var1 = is.read()) == -1) {
					return false;
				}

				advanceWidths[i] = (byte) var1;

				// Packed byte count plus one: width 5, height 8 at bitDepth 1 gives (40 >> 3) + 1
				// = 6 bytes.
				int read_length = ((advanceWidths[i] * glyphHeight) >> rowShift) + 1;

				int read_offset = 0;
				// A single read may return fewer bytes, so this loops until the glyph's bytes are
				// in or the stream ends.
				while (read_offset < read_length) {
					int n = is.read(buffer, read_offset, read_length - read_offset);
					if (n == -1) {
						read_offset = -1;
						break;
					}
					read_offset += n;
				}

				dataOffsets[index + 1] = dataOffsets[index] + read_length;
				index++;

				pix_out.write(buffer, 0, read_length);

				if (read_offset == -1) {
					return false;
				}
			}

			is.close();
			pixelData = pix_out.toByteArray();
			pix_out.close();

			// Lookups go through this string, so a char listed twice resolves to its first entry.
			charString = new String(charTable);

			loaded = true;

			if (GameConfig.sprite_useBitmapFontFixedWidth) {
				// fixed Width
				int i = 0;
				for (; i < charCount; i++) {
					if (maxWidth < advanceWidths[i]) {
                        maxWidth = advanceWidths[i];
                    }					
				}
	            	spaceWidth = maxWidth;
	            
	            fixedWidths = new byte[charCount];
						
				for (i =0; i < charCount; i++) {
					// digits and letters keep their own width, other chars use the widest one
					if (
						( charTable[i] >= '0' && charTable[i] <= '9' )
					||	( charTable[i] >= 'A' && charTable[i] <= 'Z' )
					||	( charTable[i] >= 'a' && charTable[i] <= 'z' )
					) {
						fixedWidths[i] = advanceWidths[i] ;
					}else
						fixedWidths[i] =  maxWidth;
				}					
			}
			
		} catch (Exception ex) {
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}

		return true;
	}

	private int indexOfChar(char c) {
		return charString.indexOf(c);
	}

	public int getCharWidth (char c) {
		final int index;		

		if (!loaded)
			return 0;

		// Applies the same width rules as drawChar without drawing anything.
		return c == ' ' ? GameConfig.sprite_useBitmapFontFixedWidth? maxWidth : spaceWidth : c == Sprite.separatorChar? 0 :
			( (index = indexOfChar(c)) == -1 ) ? 0 : GameConfig.sprite_useBitmapFontFixedWidth ? fixedWidths[index] : advanceWidths[index];
	}
	
	public int getGlyphHeight(){
		return glyphHeight;
	}
    
}
