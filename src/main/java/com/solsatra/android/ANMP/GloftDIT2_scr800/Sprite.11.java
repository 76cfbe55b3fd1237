package com.solsatra.android.ANMP.GloftDIT2_scr800;

public class Sprite {
	static short[] wrapData;
	private static boolean hasSkipChar;
	private static char skipChar;
	static int[] frameRect;
	static char delimiterChar;
	byte[] charIndexBytes;
	short[] charIndexShorts;
	byte[] frameData;
	short[] frameInfoShorts;
	private int currentMap;
	int flags;
	public int paletteCount;
	int currentPalette;
	int renderFlags;
	short[] chunkShortsD;
	short[] chunkShortsE;
	byte[] chunkBytesE;
	byte[] chunkBytesF;
	byte[] animBytes;
	short[] animShorts;
	private boolean charMapSet = false;
	private boolean cacheEnabled = false;
	boolean isFlipped = false;
	boolean boldFlag = false;
	byte[] charMap = Sprite.defaultCharMap;

	// Fills wrapData with one entry per line: end index, pixel width and a format word
	// (palette in the low 12 bits, 4096 for bold, 8192 for the '_' toggle). Slot 0 holds the line count.
	public short[] wrapText(String text, int maxWidth, int hspace, boolean useBlitters) {
		if (Sprite.wrapData == null) {
			Sprite.wrapData = new short[100];
		}
		int textLen = text.length();
		short[] result;
		if (1 != 0 && 1 != 0 && charMapSet) {
			boolean bold = this.boldFlag;
			boolean hFlip = this.isFlipped;
			int palVal = this.currentPalette;
			int formatInt = 0;
			if (1 != 0) {
				if (palVal >= 4095) {
					Debug.check(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
				}
				formatInt = palVal & 0xfff | (bold ? 4096 : 0) | (hFlip ? 8192 : 0);
			}
			short wordPixelCount = 0;
			int fi = 1;
			for (int i = 0; i < textLen; i++) {
				char c = text.charAt(i);
				if (c == '\n') {
					Sprite.wrapData[fi++] = (short) i;
					Sprite.wrapData[fi++] = wordPixelCount;
					if (1 != 0) {
						Sprite.wrapData[fi++] = (short) formatInt;
						if (palVal >= 4095) {
							Debug.check(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
						}
						formatInt = palVal & 0xfff | (bold ? 4096 : 0) | (hFlip ? 8192 : 0);
					}
					if (0 != 0) {
						fi++;
					}
					wordPixelCount = 0;
				} else if (1 != 0 && c == '\\') {
					i++;
					if (0 == 0) {
						char c2 = text.charAt(i);
						if (c2 == '^') {
							if (0 == 0) {
								if (!bold) {
									bold = true;
								} else {
									bold = false;
								}
							}
						} else if (1 != 0) {
							if (c2 == '_') {
								if (0 == 0) {
									if (!hFlip) {
										hFlip = true;
									} else {
										hFlip = false;
									}
								}
							} else { // palette.
								int p = (c2 & 0xff) - '0';
								if (p < paletteCount) {
									palVal = p;
								}
							}
						}
					}
				} else {
					wordPixelCount += getCharWidth2(c) + getScaledOffsetY();
					if (wordPixelCount > maxWidth) {
						Sprite.wrapData[fi++] = (short) i;
						Sprite.wrapData[fi++] = (short) (wordPixelCount - getCharWidth2(c) - getScaledOffsetY());
						if (1 != 0) {
							Sprite.wrapData[fi++] = (short) formatInt;
							formatInt = palVal & 0xfff | (bold ? 4096 : 0) | (hFlip ? 8192 : 0);
						}
						if (0 != 0) {
							fi++;
						}
						wordPixelCount = 0;
						// measure this character again on the new line
						i--;
					}
				}
			}
			Sprite.wrapData[fi++] = (short) textLen;
			Sprite.wrapData[fi++] = wordPixelCount;
			if (1 != 0) {
				Sprite.wrapData[fi++] = (short) formatInt;
			}
			if (0 != 0) {
				fi++;
			}
			int fieldsPerLine = 2;
			if (1 != 0) {
				fieldsPerLine = 2 + 1;
			}
			Sprite.wrapData[0] = (short) (fi / (0 != 0 ? fieldsPerLine + 1 : fieldsPerLine));
			result = Sprite.wrapData;
		} else {
			// formatting state at the last possible line break
			boolean initBold = this.boldFlag;
			boolean initFlip = this.isFlipped;
			int initPalVal = this.currentPalette;
			short wordPixelCount = 0;
			// formatting state at the current character
			boolean bold = this.boldFlag;
			boolean hFlip = this.isFlipped;
			int palVal = this.currentPalette;
			int formatInt = 0;
			if (1 != 0) {
				if (palVal >= 4095) {
					Debug.check(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
				}
				formatInt = palVal & 0xfff | (bold ? 4096 : 0) | (hFlip ? 8192 : 0);
			}
			short linePixelCount = 0;
			int lastPos = 0;
			int spacing = 0;
			int canBreak = 0;
			int lastSpacing = 0;
			int offset = 1;
			for (int i = 0; i < textLen; i++) {
				char c = text.charAt(i);
				if (c != ' ' && (1 == 0 || !charMapSet || c != delimiterChar) && (!hasSkipChar || c != skipChar)
						&& (0 == 0 || c != delimiterChar)) {
					if (1 != 0 && c == '\\') {
						i++;
						if (0 == 0) {
							char c2 = text.charAt(i);
							if (c2 == '^') {
								if (0 == 0) {
									if (!bold) {
										bold = true;
									} else {
										bold = false;
									}
								}
							} else if (1 != 0) {
								if (c2 == '_') {
									if (0 == 0) {
										if (!hFlip) {
											hFlip = true;
										} else {
											hFlip = false;
										}
									}
								} else { // palette.
									int p = (c2 & 0xff) - '0';
									if (p < paletteCount) {
										palVal = p;
									}
								}
							}
						}
					} else if (c == '\n') {
						Sprite.wrapData[offset++] = (short) i;
						Sprite.wrapData[offset++] = linePixelCount;
						if (1 != 0) {
							Sprite.wrapData[offset++] = (short) formatInt;
							if (palVal >= 4095) {
								Debug.check(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
							}
							formatInt = palVal & 0xfff | (bold ? 4096 : 0) | (hFlip ? 8192 : 0);
						}
						if (0 != 0) {
							if (cacheEnabled) {
								Sprite.wrapData[offset] = (short) spacing;
								spacing = 0;
								lastSpacing = 0;
							}
							offset++;
							linePixelCount = 0;
							wordPixelCount = 0;
						} else {
							linePixelCount = 0;
							wordPixelCount = 0;
						}
					} else {
						int glyph;
						if (c < ' ') {
							if (c == '\u0001') {
								i++;
								continue;
							}
							if (c != '\u0002') {
								continue;
							}
							i++;
							glyph = text.charAt(i);
						} else if (1 != 0) {
							glyph = mapChar(c);
						} else {
							glyph = charMap[c] & 0xff;
						}
						int glyphWidth;
						if (1 != 0) {
							if (1 != 0 && charMapSet) {
								glyphWidth = getCharWidth2(text.charAt(i)) + getScaledOffsetY();
							} else {
								if (glyph > getCharCount()) {
									if (0 != 0) {
										Debug.logError("Character not available: c = " + glyph);
									}
									glyph = 0;
								}
								glyphWidth = getCharWidth2(glyph) + getScaledOffsetY();
								if (0 != 0 && cacheEnabled) {
									spacing += getCharSpacing(glyph);
								}
							}
						} else if (0 != 0) {
							glyphWidth = getCharWidth2(glyph) + getScaledOffsetY();
						} else if (1 != 0 && charMapSet) {
							glyphWidth = getCharWidth2(text.charAt(i)) + getScaledOffsetY();
						} else {
							if (glyph >= getCharWidth(0)) {
								if (0 != 0) {
									Debug.logError("Character not available: c = " + glyph);
								}
								glyph = 0;
							}
							glyphWidth = getCharWidth2(glyph) + getScaledOffsetY();
						}
						if (bold) {
							glyphWidth++;
						}
						wordPixelCount += (short) glyphWidth;
						linePixelCount += (short) glyphWidth;
						if (linePixelCount > maxWidth && (canBreak != 0 || useBlitters)) {
							if (useBlitters) {
								// break right before this character
								linePixelCount -= (short) glyphWidth;
								i = (short) (i - 1);
							} else {
								// break at the last separator
								i = lastPos;
							}
							for (int r = i; r >= 0 && (text.charAt(r) == ' ' || 1 != 0 && charMapSet && glyph == delimiterChar
									|| 0 != 0 && glyph == delimiterChar || hasSkipChar && glyph == skipChar); r--) {
								if (0 == 0 && 0 == 0 && 1 == 0 || text.charAt(r) == ' ') {
									linePixelCount -= (short) getScaledHeight();
								}
							}
							if (useBlitters) {
								wordPixelCount = 0;
								initFlip = hFlip;
								initPalVal = palVal;
							} else {
								bold = initBold;
							}
							Sprite.wrapData[offset++] = (short) (i + 1);
							Sprite.wrapData[offset++] = (short) (linePixelCount - wordPixelCount);
							if (1 != 0) {
								Sprite.wrapData[offset++] = (short) formatInt;
								if (palVal >= 4095) {
									Debug.check(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
								}
								formatInt = initPalVal & 0xfff | (bold ? 4096 : 0) | (initFlip ? 8192 : 0);
								palVal = initPalVal;
								hFlip = initFlip;
							}
							if (0 != 0) {
								if (cacheEnabled) {
									Sprite.wrapData[offset] = (short) lastSpacing;
									spacing = 0;
									lastSpacing = 0;
								}
								offset++;
							}
							linePixelCount = 0;
							initBold = bold;
							canBreak = 0;
							lastPos = i;
						}
					}
				} else {
					if (0 == 0 && 0 == 0 && 1 == 0 || c == ' ') {
						linePixelCount = (short) ((short) getScaledHeight() + linePixelCount);
					}
					short sepPos = (short) i;
					if (1 != 0) {
						initPalVal = palVal;
						initFlip = hFlip;
					}
					if (linePixelCount > maxWidth && !useBlitters) {
						for (int r = sepPos; r >= 0 && (text.charAt(r) == ' ' || 1 != 0 && charMapSet && text.charAt(r) == delimiterChar
								|| hasSkipChar && c == skipChar || 0 != 0 && text.charAt(r) == delimiterChar); r--) {
							if (0 == 0 && 0 == 0 && 1 == 0 || text.charAt(r) == ' ') {
								linePixelCount -= (short) getScaledHeight();
							}
						}
						// skip the separators that follow, the next line starts after them
						int end;
						for (end = sepPos; end < textLen && (text.charAt(end) == ' ' || 1 != 0 && charMapSet && text.charAt(end) == delimiterChar
								|| 0 != 0 && text.charAt(end) == delimiterChar || hasSkipChar && c == skipChar); end++, end = (short) end) {}
						short lineEnd = (short) (end - 1);
						Sprite.wrapData[offset++] = (short) (lineEnd + 1);
						Sprite.wrapData[offset++] = (short) (linePixelCount - 0);
						if (1 != 0) {
							Sprite.wrapData[offset++] = (short) formatInt;
							if (palVal >= 4095) {
								Debug.check(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
							}
							formatInt = initPalVal & 0xfff | (bold ? 4096 : 0) | (initFlip ? 8192 : 0);
							palVal = initPalVal;
							hFlip = initFlip;
						}
						if (0 != 0) {
							if (cacheEnabled) {
								Sprite.wrapData[offset] = (short) spacing;
								spacing = 0;
								lastSpacing = 0;
							}
							offset++;
						}
						linePixelCount = 0;
						canBreak = 0;
						initBold = bold;
						i = lineEnd;
						wordPixelCount = 0;
						lastPos = lineEnd;
					} else if (0 != 0 && cacheEnabled) {
						int nextSpacing = getCharSpacing(mapChar(c)) + spacing;
						wordPixelCount = 0;
						lastPos = sepPos;
						canBreak = 1;
						initBold = bold;
						lastSpacing = spacing;
						spacing = nextSpacing;
					} else {
						wordPixelCount = 0;
						lastPos = sepPos;
						canBreak = 1;
						initBold = bold;
					}
				}
			}
			Sprite.wrapData[offset++] = (short) textLen;
			Sprite.wrapData[offset++] = linePixelCount;
			if (1 != 0) {
				Sprite.wrapData[offset++] = (short) formatInt;
			}
			if (0 != 0 && cacheEnabled) {
				if (cacheEnabled) {
					Sprite.wrapData[offset] = (short) spacing;
				}
				offset++;
			}
			int fieldsPerLine = 2;
			if (1 != 0) {
				fieldsPerLine = 2 + 1;
			}
			Sprite.wrapData[0] = (short) (offset / (0 != 0 ? fieldsPerLine + 1 : fieldsPerLine));
			result = Sprite.wrapData;
		}
		return result;
	}

	void setWrapLimit(int s) {
		this.currentMap = s;
	}

	public final int getGlyphIndex(int param) {
		return 0 == 0 && (0 == 0 || (this.flags & 0x80000) == 0) ? this.animBytes[param] & 0xff : (int) this.animShorts[param];
	}

	final int getCharWidth(int glyphIndex) {
		return 0 == 0 && (0 == 0 || (this.flags & 0x800) == 0) ? this.charIndexBytes[glyphIndex] & 0xff : (int) this.charIndexShorts[glyphIndex];
	}

	final int getLeftBearing(int mapIndex) {
		return 1 == 0 && (0 == 0 || (this.flags & 0x400) == 0) ? (int) this.chunkBytesE[mapIndex] : (int) this.chunkShortsD[mapIndex];
	}

	final int getTopBearing(int mapIndex) {
		return 1 == 0 && (0 == 0 || (this.flags & 0x400) == 0) ? (int) this.chunkBytesF[mapIndex] : (int) this.chunkShortsE[mapIndex];
	}

	int getGlyphWidth(int glyphIndex)
	{
		int result;

		if (1 != 0)
		{
			result = ((this.flags & 0x400) == 0 && (this.renderFlags & 4) == 0) ? (this.frameData[glyphIndex * 4 + 2] & 0xFF) : (this.frameInfoShorts[glyphIndex * 4 + 2] & 0xFFFF);
		}
		else
		{
			getFrameBounds(Sprite.frameRect, glyphIndex, 0, 0, 0, false);
			result = (Sprite.frameRect[2] - Sprite.frameRect[0]);
		}

		return result;
	}

	int getGlyphHeight(int glyphIndex) {
		int result;

		if (1 != 0)
		{
			result = ((this.flags & 0x400) == 0 && (this.renderFlags & 4) == 0) ? (this.frameData[glyphIndex * 4 + 3] & 0xFF) : (this.frameInfoShorts[glyphIndex * 4 + 3] & 0xFFFF);
		}
		else
		{
			getFrameBounds(Sprite.frameRect, glyphIndex, 0, 0, 0, false);
			result = (Sprite.frameRect[3] - Sprite.frameRect[1]);
		}

		return result;
	}

	int getGlyphLeft(int glyphIndex)
	{
		int result;

		if (1 != 0)
		{
			result = ((this.flags & 0x400) == 0 && (this.renderFlags & 4) == 0) ? (int) (this.frameData[glyphIndex * 4 + 0]) : (int) this.frameInfoShorts[glyphIndex * 4 + 0];
		}
		else
		{
			getFrameBounds(Sprite.frameRect, glyphIndex, 0, 0, 0, false);
			result = (Sprite.frameRect[0]);
		}

		return result;
	}

}
