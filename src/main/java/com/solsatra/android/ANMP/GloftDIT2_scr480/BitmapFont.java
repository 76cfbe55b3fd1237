package com.solsatra.android.ANMP.GloftDIT2_scr480;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Bitmap font loaded from a packed binary resource. Glyph pixels take 1 or 2 bits each: after
 * subtracting 1, 0 is fill, a positive value is shadow and -1 is transparent. One static glyph
 * cache is shared by every font.
 */
public class BitmapFont
{
	/**
	 * These must be set up before a cached draw. cacheKeys needs at least cacheSize characters,
	 * and glyphCache and cacheStyles need cacheSize slots.
	 */
	public static int cacheIndex;
	public static Image[] glyphCache;
	public static String cacheKeys;
	public static int[] cacheStyles;

	//number of items in the cacheKeys string
	public static int cacheSize = 0;

	//used to generate a unique font id
	private static int instanceCounter = 0;

	public int lineHeight;           // pixel height of each glyph row
	public int color;                // main fill color (ARGB) applied when rendering text
	public int shadowColor;          // shadow color (ARGB) drawn behind glyphs when enabled
	public int spaceWidth;           // width of a space character
	public boolean hasShadow;        // true when shadow color is active and drawn under glyphs

	private int charCount;
	private char[] chars;
	private byte[] charAdvances;
	private byte[] fixedWidths;
	private byte[] bitmapData;
	private int[] bitmapOffsets;
	private int bitsPerPixel;
	private int pixelShift;
	private int pixelMask;
	private int bitMask;
	private int bitShift;
	private int[] pixelBuffer;
	private String charString;
	private int fontStyle;

	public byte maxCharWidth = 0;

	private boolean loaded = false;
	public int fontId;

	public BitmapFont()
	{
		instanceCounter++;
		fontId = instanceCounter;
	}

	public BitmapFont(String s)
	{
		instanceCounter++;
		fontId = instanceCounter;
		loadFont(s);
	}

	//Decode bitmap data into ARGB pixel array for drawing
	private void decodeGlyph(int glyphIndex, int[] out)
	{
		// pixelBuffer holds lineHeight*lineHeight*2 pixels, so a glyph wider than twice its line
		// height does not fit.
		int pixelCount = lineHeight * charAdvances[glyphIndex];
		if (out == null)
		{
			out = new int[pixelCount];
		}
		while (--pixelCount >= 0)
		{
			// With 1 bpp, 8 pixels share a byte (shift 3, mask 7), so pixel 13 is byte 1, bit 5.
			// With 2 bpp, 4 pixels share a byte, so pixel 13 is byte 3, bits 2-3.
			int bitmapPos = (pixelCount >> pixelShift) + bitmapOffsets[glyphIndex];
			int bitAlignment = (pixelCount & pixelMask) << bitShift;
			int pixelValue = ((bitmapData[bitmapPos] >> bitAlignment) & bitMask) - 1;
			if (pixelValue == 0)
			{
				out[pixelCount] = color | 0xF000000;
			}
			else if (hasShadow && pixelValue > 0)
			{
				out[pixelCount] = shadowColor | 0xF000000;
			}
			else
			{
				out[pixelCount] = 0;
			}
		}
	}

	//Gets the index of a character from the bitmap font
	private int indexOfChar(char c)
	{
		return charString.indexOf(c);
	}

	//Draws a glyph through the shared image cache, creating the cached image when missing
	private int drawCachedGlyph(Graphics g, char c, int x, int y)
	{
		// The cache key is the character plus styleCombo. styleCombo keeps fontStyle in the low 8
		// bits and fontId above them, so style 3 of font 2 gives 0x203. A style above 255 overlaps
		// the font id.
		int charWidth;
		if (!loaded)
		{
			if (false)
			{
				GameLoop.logMessage("ERROR: Not load data bitmap font yet");
			}
			charWidth = 0;
		}
		else
		{
			int charIndex = indexOfChar(c);
			if (charIndex != -1)
			{
				charWidth = charAdvances[charIndex];

				int keyPos = cacheKeys.indexOf(c);
				int styleCombo = fontStyle | fontId << 8; //font style combined with the font id

				boolean isNewStyle = false;
				// The first slot holding c may belong to another font or style. The loop scans
				// forward for a slot with the same char and styleCombo, and a slot at or beyond
				// cacheSize counts as a miss.
				if (keyPos >= 0 && cacheStyles[keyPos] != styleCombo)
				{
					//search for correct font
					while (true)
					{

						if (keyPos >= 0 && keyPos < cacheSize)
						{
							keyPos = cacheKeys.indexOf(c, keyPos);
							if (keyPos >= 0)
							{
								if (cacheStyles[keyPos] != styleCombo)
								{
									keyPos++;
									continue;
								}
							}
							else
							{
								//not found
								isNewStyle = true;
								break;
							}
						}
						else
						{
							//out of cache range
							isNewStyle = true;
						}
						break;
					}

					if (isNewStyle)
					{
						keyPos = -1;
					}
				}

				//check if we have the cached glyph available, if not create a new one and cache it
				if (keyPos < 0)
				{
					//store the char in the next cache slot
					cacheIndex = (cacheIndex + 1) % cacheSize;
					// On a miss, the slot after cacheIndex is overwritten in round-robin order, so
					// the oldest entry is evicted first.
					StringBuffer sb = new StringBuffer(cacheKeys);
					sb.setCharAt(cacheIndex, c);
					cacheKeys = sb.toString();
					//also we need to change the style of this cache
					cacheStyles[cacheIndex] = styleCombo;

					//create the actual glyph as raw RGB data
					decodeGlyph(charIndex, pixelBuffer);
					try
					{
						glyphCache[cacheIndex] = GameLoop.wrapPixels(pixelBuffer, charWidth, lineHeight, true);
					} catch (Exception ex) {}
					g.drawImage(glyphCache[cacheIndex], x, y, 0);
				}
				else
				{
					//found cached glyph, draw it
					g.drawImage(glyphCache[keyPos], x, y, 0);
				}
				// The returned advance is the fixed width when one is set, even though the image
				// drawn has the bitmap width.
				charWidth = fixedWidths != null ? fixedWidths[charIndex] : charWidth;
			}
			else
			{
				charWidth = 0;
			}
		}
		return charWidth;
	}

	//Draws a single glyph from its decoded ARGB pixels
	private int drawGlyph(Graphics g, char c, int x, int y)
	{
		int charWidth;
		if (!loaded)
		{
			if (false)
			{
				GameLoop.logMessage("ERROR: Not load data bitmap font yet");
			}
			charWidth = 0;
		}
		else
		{
			int charIndex = indexOfChar(c);
			if (charIndex != -1)
			{
				decodeGlyph(charIndex, pixelBuffer);

				int width = charAdvances[charIndex];
				GameLoop.drawRGBRegion(g, pixelBuffer, 0, width, x, y, width, lineHeight, true, true, 0, -1, true);
				charWidth = fixedWidths != null ? fixedWidths[charIndex] : width;
			}
			else
			{
				charWidth = 0;
			}
		}
		return charWidth;
	}

    //Draws a single glyph pixel-by-pixel (this simulates drawing an image by just drawing the texels as pixels using the given color)
	private int drawGlyphPixels(Graphics g, char c, int x, int y)
	{
		// Draws each pixel as a one-pixel line. Shadow pixels switch the color briefly, and the
		// caller's color is restored at the end.
		int charWidth;
		if (!loaded)
		{
			if (false)
			{
				GameLoop.logMessage("ERROR: Not load data bitmap font yet");
			}
			charWidth = 0;
		}
		else
		{
			int charIndex = indexOfChar(c);
			if (charIndex != -1)
			{
				int width = charAdvances[charIndex];

				int currentX = x;
				int value;
				int pixelCount = lineHeight * width;
				int bitmapPos;
				int bitAlignment;

				//store prev color
				int col = g.getColor();
				//set current color
				g.setColor(color);

				for (int i = 0; i < pixelCount; i++)
				{
					bitmapPos = (i >> pixelShift) + bitmapOffsets[charIndex];
					bitAlignment = (i & pixelMask) << bitShift;
					value = ((bitmapData[bitmapPos] >> bitAlignment) & bitMask) - 1;
					if (value == 0)
					{
						g.drawLine(currentX, y, currentX, y);
					}
					else if (hasShadow && value > 0)
					{
						//make shadow
						g.setColor(shadowColor);
						g.drawLine(currentX, y, currentX, y);
						//revert to current color
						g.setColor(color);
					}
					currentX++;

					// Wraps to the next row after width pixels. y is only the local parameter, so
					// the caller's value is unchanged.
					if (((currentX - x) >= width))
					{
						currentX = x;
						y++;
					}
				}
				//restore the previous color
				g.setColor(col);

				charWidth = fixedWidths != null ? fixedWidths[charIndex] : width;
			}
			else
			{
				charWidth = 0;
			}
		}
		return charWidth;
	}

	/**
	 * Must give the same widths as drawCharWithWidth: space, the separator and unknown characters
	 * follow the same rules.
	 */
	public int getCharWidth(char c)
	{
		int width;

		if (c == ' ')
		{
			width = fixedWidths != null ? maxCharWidth : spaceWidth;
		}
		else if (c == Sprite.separatorChar)
		{
			width = 0;
		}
		else
		{
			int charIndex = loaded ? indexOfChar(c) : -1;
			if (charIndex == -1)
			{
				width = 0;
			}
			else
			{
				width = (fixedWidths != null ? fixedWidths[charIndex] : charAdvances[charIndex]);
			}
		}

		return width;
	}

	//Draws a character and returns its advance width
	public int drawCharWithWidth(Graphics g, char c, int x, int y)
	{
		int charWidth;

		if (c  == ' ')
		{
			charWidth = fixedWidths != null ? maxCharWidth : spaceWidth;
		}
		else if (c  == Sprite.separatorChar)
		{
			charWidth = 0;
		}
		else
		{
			// The cache is used only for fixed-width fonts when a cache exists and the style is
			// non-negative. Otherwise, fixed-width fonts draw pixel by pixel and proportional
			// fonts decode on every call.
			if (fixedWidths != null && cacheSize > 0 && fontStyle >= 0)
			{
				charWidth = drawCachedGlyph(g, c, x, y);
			}
			else
			{
				charWidth = fixedWidths != null ? drawGlyphPixels(g, c, x, y) : drawGlyph(g, c, x, y);
			}
		}
		return charWidth;
	}

	//Sets the current font style (used for rendering)
	public void setFontStyle(int fontStyle)
	{
		this.fontStyle = fontStyle;
	}

	//Sets the font color (automatically adds alpha)
	public void setColor(int color)
	{
		// Forces full alpha, so callers can pass plain RGB.
		this.color = 0xFF000000 | color;
	}

	//Sets shadow color
	public void setShadowColor(int color)
	{
		hasShadow = true;
		this.shadowColor = 0xFF000000 | color;
	}

	//Loads a font from a data file
	public boolean loadFont(String path)
	{

		// Shadows are on by default with black. Calling setShadowColor only changes the color.
		color = 0xFF000000;
		shadowColor = 0xFF000000;
		hasShadow = true;

		bitsPerPixel = 1;	//default 1 bits per pixel
		spaceWidth = 6; //default space width

		int bitmapDataSize;
		ByteArrayOutputStream nhBAOS = null;
		byte[] buffer = null;
		byte[] buf = null;

		// path must be non-empty, since its first character is read.
		if (path.charAt(0) != '/')
		{
			path = "/" + path; //prefix a '/' when missing
		}

		InputStream stream = null;
		try
		{
			if (false)
			{
				GameLoop.logMessage("Load data Bitmap font (" + fontId + ")");
			}
			stream = GameLoop.instance.openResource(path);
			if (stream == null)
			{
				GameLoop.logMessage("--------------------------------------------------------------");
				GameLoop.logMessage("!!!Error!!! Can't load bitmap font data: " + path);
				GameLoop.logMessage("--------------------------------------------------------------");
				return false;
			}
			//load char count
			if ((charCount = stream.read()) == -1)
			{
				// Layout: 2-byte little-endian char count, 1 byte line height, 1 byte bpp. Then,
				// per glyph: 2-byte little-endian char code, 1 byte advance and its bitmap bytes.
				// Any exception or read failure returns false and leaves loaded unset.
				return false;
			}
			buffer = new byte[2];
			if ((bitmapDataSize = stream.read()) == -1)
			{
				return false;
			}
			// bitmapDataSize briefly holds the high byte of the count.
			charCount |= (bitmapDataSize << 8);

			//load chars and charAdvances
			chars = new char[charCount];
			charAdvances = new byte[charCount];

			//read max line height
			lineHeight = stream.read();
			if (lineHeight == -1)
			{
				return false;
			}
			pixelBuffer = new int[lineHeight * lineHeight * 2];

			bitsPerPixel = stream.read();
			// Any value other than 1 uses the 2-bit masks, while pixelShift still comes from the
			// value read.
			pixelShift = 4 - bitsPerPixel;
			//check bpp
			if (bitsPerPixel == 1)
			{
				pixelMask = 0x07;
				bitMask = 0x01;
				bitShift = 0x00;
			}
			else
			{
				pixelMask = 0x03;
				bitMask = 0x03;
				bitShift = 0x01;
			}

			//start offset of each glyph inside bitmapData
			bitmapOffsets = new int[charCount + 1];

			bitmapOffsets[0] = 0;
			nhBAOS = new ByteArrayOutputStream();

			// Each glyph's bitmap must fit in these 1000 bytes.
			buf = new byte[1000];
			int leftChars = 0;
			int byteIndex = 0;
			for (int i = 0; i < charCount; i++)
			{
				byteIndex = 0;
				leftChars = 0;

				if ((leftChars = readFully(stream, buffer, 2)) == -1)
				{
					return false;
				}
				chars[i] = (char)((buffer[0] & 0xFF) | ((buffer[1] & 0xFF) << 8));
				if ((leftChars = stream.read()) == -1)
				{
					return false;
				}
				charAdvances[i] = (byte)leftChars;
				byteIndex = charAdvances[i] * lineHeight;
				// Bytes per glyph are (advance*lineHeight >> pixelShift) + 1. For example, advance
				// 5 and height 10 at 1 bpp gives 50 >> 3 + 1 = 7.
				bitmapDataSize = (byteIndex >> pixelShift) + 1;

				//read bitmap data
				leftChars = readFully(stream, buf, bitmapDataSize);
				bitmapOffsets[i + 1] = bitmapOffsets[i] + bitmapDataSize;
				nhBAOS.write(buf, 0, bitmapDataSize);
				if (leftChars == -1)
				{
					return false;
				}
			}
			stream.close();
			bitmapData = nhBAOS.toByteArray();
			nhBAOS.close();

			charString = new String(chars);
			loaded = true;

			if (fixedWidths != null)
			{
				//search for max char advance
				for (byteIndex = 0; byteIndex < charCount; byteIndex++)
				{
					if (maxCharWidth < charAdvances[byteIndex])
					{
						maxCharWidth = charAdvances[byteIndex];
					}
				}
				//initialize fixedWidth
				spaceWidth = maxCharWidth;
				fixedWidths = new byte[charCount];

				//check each char if is letter or number
				for (int i = 0; i < charCount; i++)
				{
					// Letters and digits keep their own advance; every other character is padded
					// to the widest advance.
					if (! ( (chars[i] >= '0' && chars[i] <= '9') || (chars[i] >= 'A' && chars[i] <= 'Z') || (chars[i] >= 'a' && chars[i] <= 'z')) )
					{
						fixedWidths[i] = maxCharWidth;
					}
					else
					{
						fixedWidths[i] = charAdvances[i];
					}
				}
			}
			return true;

		} catch (Exception ex) {}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				} catch (Exception ex) {}
			}
		}
		return false;
	}

	public int getLineHeight()
	{
		return lineHeight;
	}

	//Reads up to len bytes into b, repeating short reads; -1 when nothing could be read
	private static int readFully(InputStream in, byte[] b, int len) throws java.io.IOException
	{
		int total = 0;
		while (total < len)
		{
			int n = in.read(b, total, len - total);
			if (n == -1)
			{
				return total == 0 ? -1 : total;
			}
			total += n;
		}
		return total;
	}
}
