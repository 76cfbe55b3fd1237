/*
 * Loads a packed bitmap font from a resource stream and draws its glyphs from that data. load
 * reads a little-endian glyph count, the glyph height and a bit-depth code, then each glyph's
 * 16-bit char code, advance width and packed pixels, joining the pixels into one array indexed by
 * per-glyph offsets. drawCharacter and getCharWidth look a char up in the loaded set, unpack its
 * pixels into a shared buffer as fill, outline or empty, and return its advance. load resets the
 * colors, so set them after it.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr400;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapFont {

	/**
	 * Cache shared by every font: slot i holds char cacheChars[i], key cacheKeys[i] and image
	 * cacheImages[i], and cacheIndex is the last slot filled. All must be set up elsewhere, with
	 * cacheChars at least cacheSize long.
	 */
	public static int[] cacheKeys;
	public static Image[] cacheImages;
	public static String cacheChars;
	public static int cacheIndex;
	public static int cacheSize = 0;
	public int spaceWidth;
	public boolean hasOutline;
	public int colorFill;
	public int colorOutline;
	/** số lần khởi tạo */
	private static int instanceCount = 0;
	/**
	 * Giá trị màu, 1 font sẽ có 1 màu
	 */
	private int cacheTint;

	public int charHeight;
	public int fontId;
	private boolean loaded;
	/**
	 * load sets these from the bit-depth byte: mode 1 packs eight 1-bit pixels per byte, any other
	 * mode four 2-bit pixels, and rowShift is 4 minus the mode.
	 */
	private int bppMode;
	private int rowShift;
	private int pixelMask;
	private int bitMask;
	private int bitShift;
	/** ký tự trong font */
	private char[] charCodes;
	/** độ rộng từng kí tự trong font */
	private byte[] charAdvances;
	/** mảng số lượng phần tử để load và draw glyph autyput */
	private int[] glyphOffsets;
	/** data glyphs */
	private byte[] glyphData;
	private int charCount;
	/**
	 * Scratch pixels for one decoded glyph, sized height × height × 2 by load, so a glyph fits
	 * only when its advance is at most twice the height.
	 */
	private int[] glyphBuffer;
	/** vùng chứa ký tự để có thể get index của gl trong font */
	private String charSet;
	/** độ rộng một kí tự lớn nhất trong font */
	public byte maxAdvance = 0;
	/** mảng ký tự có khoảng cách đều using cho font proportion */
	private byte[] alternateWidths;

	/**
	 * Each instance takes the next counter value as fontId, starting at 1.
	 */
	public BitmapFont() {
		loaded = false;
		instanceCount++;
		fontId = instanceCount;
	}

	public BitmapFont(String path) {
		loaded = false;

		instanceCount++;
		fontId = instanceCount;
		load(path);
	}

	/**
	 * Unpacks glyph idx row by row at its advance width: pixel n is in byte glyphOffsets[idx] + (n
	 * >> rowShift) at bit (n & pixelMask) << bitShift, so in 1-bit mode pixel 10 is bit 2 of the
	 * glyph's second byte. Value 1 gives the fill color, larger values give the outline color when
	 * hasOutline is set, and anything else gives 0.
	 */
	private void decodeGlyph(int idx, int[] out) {
		int n = charHeight * charAdvances[idx];
		int[] array = out;
		if (array == null) {
			array = new int[n];
		}
		while (--n >= 0) {
			final int x = n >> this.rowShift;
			final int left = (n & this.pixelMask) << this.bitShift;
			final int index = x + glyphOffsets[idx];
			final int v = glyphData[index];
			final int n6 = v >> left & bitMask;
			final int s = n6 - 1;
			if (s == 0) {
				array[n] = colorFill | 0xf000000;
			} else if (hasOutline && s > 0) {
				array[n] = colorOutline | 0xf000000;
			} else {
				array[n] = 0;
			}
		}
	}

	/**
	 * Draws ch from the shared image cache and decodes only on a miss. A hit needs a slot with the
	 * same char and key. A miss overwrites the slot after cacheIndex in round-robin order, so with
	 * cacheSize 4 and cacheIndex 3 the glyph lands in slot 0.
	 */
	private int drawCachedChar(Canvas2 g, char ch, int x, int y) {
		if (!this.loaded) {
			if (false) {
				GfxUtil.logDebug("ERROR: Not load data bitmap font yet");
			}
			return 0;
		}
		final int charIdx = this.indexOfChar(ch);
		// try to draw with -1, draw nothing but return default value:
		if (charIdx == -1) {
			return 0;
		}
		final byte charWidth = this.charAdvances[charIdx];
		int index = cacheChars.indexOf((char) ch);
		// E.g. tint 5 and fontId 2 give 5 | 512 = 517.
		final int key = this.cacheTint | this.fontId << 8;
		// tìm ký tự trong cache có cùng khóa, không thấy thì index = -1
		if (index >= 0 && cacheKeys[index] != key) {
			while (true) {
				boolean notFound;
				if (index >= 0 && index < cacheSize) {
					index = cacheChars.indexOf((char) ch, index);
					if (index < 0) {
						continue;
					}
					if (cacheKeys[index] != key) {
						++index;
						continue;
					}
					notFound = false;
				} else {
					notFound = true;
				}
				if (notFound) {
					index = -1;
				}
				break;
			}
		}
		if (index < 0) {
			cacheIndex = (cacheIndex + 1) % cacheSize;
			final StringBuffer sb = new StringBuffer(cacheChars);
			sb.setCharAt(cacheIndex, ch);
			cacheChars = sb.toString();
			cacheKeys[cacheIndex] = key;
			this.decodeGlyph(charIdx, this.glyphBuffer);
			try {
				// A failed creation is ignored and the slot keeps its previous image.
				cacheImages[cacheIndex] = GfxUtil.createPixelBuffer(this.glyphBuffer, charWidth, this.charHeight, true);
			} catch (Exception ex) {
			}
			g.drawImage(cacheImages[cacheIndex], x, y, 0);
		} else {
			g.drawImage(cacheImages[index], x, y, 0);
		}
		if (false) {
			return this.alternateWidths[charIdx];
		}
		return charWidth;
	}

	/**
	 * Decodes and draws the glyph fresh on every call; an unloaded font or unknown char draws
	 * nothing and returns 0.
	 */
	private int drawChar(Canvas2 g, char ch, int x, int y) {
		if (!this.loaded) {
			if (false) {
				GfxUtil.logDebug("ERROR: Not load data bitmap font yet");
			}
			return 0;
		}
		final int charIdx = this.indexOfChar(ch);
		// try to draw with -1, draw nothing but return default value:
		if (charIdx == -1) {
			return 0;
		}

		this.decodeGlyph(charIdx, this.glyphBuffer);
		final byte charWidth = this.charAdvances[charIdx];
		GfxUtil.drawRgb(g, this.glyphBuffer, 0, charWidth, x, y, charWidth, this.charHeight, true, true,
				0, -1, true);
		if (false) {
			return this.alternateWidths[charIdx];
		}
		return charWidth;
	}

	/**
	 * Plots each set pixel as a one-pixel line, switching to the outline color only for outline
	 * pixels, and wraps x back to x0 at the glyph width.
	 */
	private int drawCharOutline(Canvas2 g, final char ch, final int x0, final int y0) {
		if (!this.loaded) {
			if (false) {
				GfxUtil.logDebug("ERROR: Not load data bitmap font yet");
			}
			return 0;
		}
		final int charIdx = this.indexOfChar(ch);
		// try to draw with -1, draw nothing but return default value:
		if (charIdx == -1) {
			return 0;
		}
		final byte charWidth = this.charAdvances[charIdx];
		final int size = charWidth * this.charHeight;
		final int oldColor = g.getColor();
		g.setColor(this.colorFill);
		int x = x0;
		int y = y0;
		for (int i = 0; i < size; ++i) {
			final int m = i >> this.rowShift;
			final int n2 = (i & this.pixelMask) << this.bitShift;
			final int index = m + this.glyphOffsets[charIdx];
			final int v = this.glyphData[index];
			final int n6 = v >> n2 & this.bitMask;
			final int n7 = n6 - 1;
			if (n7 == 0) {
				g.drawLine(x, y, x, y);
			} else if (this.hasOutline && n7 > 0) {
				g.setColor(this.colorOutline);
				g.drawLine(x, y, x, y);
				g.setColor(this.colorFill);
			}
			++x;
			if (x - x0 >= charWidth) {
				x = x0;
				++y;
			}
		}
		g.setColor(oldColor);
		if (false) {
			return this.alternateWidths[charIdx];
		}
		return charWidth;
	}

	/**
	 * The first match wins for repeated char codes; the result is -1 when the char is absent.
	 */
	private int indexOfChar(char ch) {
		return this.charSet.indexOf((char) ch);
	}

	/**
	 * Returns the advance to add to x: spaceWidth for a space without drawing, 0 for the
	 * separator, otherwise the glyph's advance, or 0 if it cannot be drawn.
	 */
	public int drawCharacter(Canvas2 g, char ch, int x, int y) {
		if (ch == ' ') {
			if (false) {
				return this.maxAdvance;
			}
			return this.spaceWidth;
		} else if (ch == Sprite.defaultSeparator) {
			return 0;
		} else if (false && BitmapFont.cacheSize > 0 && this.cacheTint >= 0) {
			return this.drawCachedChar(g, ch, x, y);
		} else if (false) {
			return this.drawCharOutline(g, ch, x, y);
		} else {
			return this.drawChar(g, ch, x, y);
		}
	}

	public void setCacheTint(final int color) {
		this.cacheTint = color;
	}

	public void setFillColor(final int color) {
		this.colorFill = (0xFF000000 | color);
	}

	/**
	 * Also turns outlines on; load resets both colors to opaque black with outlines on.
	 */
	public void setOutlineColor(final int color) {
		this.hasOutline = true;
		this.colorOutline = (0xFF000000 | color);
	}

	public boolean load(String path) {
		colorFill = 0xff000000;
		colorOutline = 0xff000000;
		this.hasOutline = true;
		this.bppMode = 1;
		this.spaceWidth = 6;
		String fullPath;
		// An empty path throws here, outside the try, instead of returning false.
		if (path.charAt(0) != '/') {
			fullPath = new StringBuffer().append("/").append(path).toString();
		} else {
			fullPath = path;
		}
		InputStream is = null;
		try {
			if (false) {
				GfxUtil.logDebug(new StringBuffer().append("Load data Bitmap font (").append(this.fontId).append(")").toString());
			}
			is = ScreenHelper.getResourceAsStream(fullPath);
			if (is == null) {
				GfxUtil.logDebug("--------------------------------------------------------------");
				GfxUtil.logDebug(new StringBuffer().append("!!!Error!!! Can't load bitmap font data: ").append(fullPath).toString());
				GfxUtil.logDebug("--------------------------------------------------------------");
				return false;
			}
			this.charCount = is.read();
			if (this.charCount != -1) {
				final int n = is.read();
				if (n != -1) {
					// The count is two little-endian bytes, e.g. 0x2C then 0x01 give 44 + 256 =
					// 300 glyphs.
					this.charCount += n << 8;
					this.charCodes = new char[this.charCount];
					this.charAdvances = new byte[this.charCount];
					//
					this.charHeight = is.read();
					if (this.charHeight != -1) {
						this.glyphBuffer = new int[this.charHeight * this.charHeight * 2];

						//
						this.bppMode = is.read();
						this.rowShift = 4 - this.bppMode;
						if (this.bppMode == 1) {
							this.pixelMask = 7;
							this.bitMask = 1;
							this.bitShift = 0;
						} else {
							this.pixelMask = 3;
							this.bitMask = 3;
							this.bitShift = 1;
						}
						this.glyphOffsets = new int[this.charCount + 1];
						this.glyphOffsets[0] = 0;

						final ByteArrayOutputStream bytedata_output = new ByteArrayOutputStream();
						final byte[] bArray = new byte[2];
						final byte[] data = new byte[1000];
						for (int i = 0; i < this.charCount; ++i) {
							if (is.read(bArray, 0, 1) == -1 || is.read(bArray, 1, 1) == -1) {
								return false;
							}
							this.charCodes[i] = (char) (bArray[0] & 0xFF | (bArray[1] & 0xFF) << 8);
							final int read = is.read();
							if (read == -1) {
								return false;
							}
							this.charAdvances[i] = (byte) read;

							// Packed size is (advance × height) >> rowShift plus one, so a 1-bit
							// glyph 6 wide and 12 high takes (72 >> 3) + 1 = 10 bytes. Sizes over
							// the 1000-byte data buffer make read throw, and load then returns
							// false.
							int n5 = this.charAdvances[i] * this.charHeight >> this.rowShift;
							++n5;
							int n6 = 0;
							// read may return fewer bytes than asked, so it repeats until the
							// glyph is complete or the stream ends.
							while (n6 < n5) {
								final int got = is.read(data, n6, n5 - n6);
								if (got == -1) {
									n6 = -1;
									break;
								}
								n6 += got;
							}

							// Glyph i's bytes span glyphOffsets[i] up to glyphOffsets[i + 1].
							this.glyphOffsets[i + 1] = this.glyphOffsets[i] + n5;

							bytedata_output.write(data, 0, n5);
							if (n6 == -1) {
								return false;
							}
						}
						is.close();
						this.glyphData = bytedata_output.toByteArray();
						bytedata_output.close();
						this.charSet = new String(this.charCodes);
						this.loaded = true;
						if (false) {
							for (int j = 0; j < this.charCount; ++j) {
								if (this.maxAdvance < this.charAdvances[j]) {
									this.maxAdvance = this.charAdvances[j];
								}
							}
							this.spaceWidth = this.maxAdvance;
							this.alternateWidths = new byte[this.charCount];
							for (int j = 0; j < this.charCount; ++j) {
								if ((this.charCodes[j] < '0' || this.charCodes[j] > '9')
										&& (this.charCodes[j] < 'A' || this.charCodes[j] > 'Z')
										&& (this.charCodes[j] < 'a' || this.charCodes[j] > 'z')) {
									this.alternateWidths[j] = this.maxAdvance;
								} else {
									this.alternateWidths[j] = this.charAdvances[j];
								}
							}
						}
						return true;
					}
				}
			}
			return false;
		} catch (Exception ex) {
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Returns the glyph height, or 0 before a load.
	 */
	public int fontWidth() {
		return this.charHeight;
	}

	/**
	 * Gives the same widths as drawCharacter without drawing; it returns 0 also for an unloaded
	 * font or an unknown char.
	 */
	public int getCharWidth(char ch) {
		if (ch == ' ') {
			if (false) {
				return this.maxAdvance;
			}
			return this.spaceWidth;
		} else {
			if (ch == Sprite.defaultSeparator) {
				return 0;
			}
			if (!this.loaded) {
				return 0;
			}
			final int charIdx = this.indexOfChar(ch);
			if (charIdx == -1) {
				return 0;
			}
			if (false) {
				return this.alternateWidths[charIdx];
			}
			return this.charAdvances[charIdx];
		}
	}
}
