/*
 * Reads packed arrays from a stream, formats numbers with per-language digit grouping, decodes
 * LZMA-style compressed data, and draws outlines, images and ARGB pixel data. The decoder shares
 * state through the static fields decodeTable and decompressed, which must be allocated before
 * decodeLzma runs. Pixel drawing funnels into drawRGBRegion. When Sprite.alphaBuffer is set,
 * drawRGBRegion blits into that array; otherwise it calls Graphics.drawRGB with the translation
 * temporarily removed. drawImage converts images to pixels in strips through Sprite's pixel buffer
 * and sends them down the same drawRGBRegion path. drawRGBScaled clips against screenWidth2 and
 * screenHeight2 through drawRGBClipped.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr480;
import java.io.InputStream;

public abstract class GameLib extends BufferedGameView implements Runnable {

	// Probability table used by the LZMA-style decoder.
	private static short[] decodeTable;

	// Output buffer filled by the LZMA-style decoder.
	static byte[] decompressed;

	/**
	 * Target graphics context that other drawing code may point at; it is only read here.
	 */
	public static Graphics currentTarget = null;

	/**
	 * Compared by identity in drawRGBClipped: only drawing onto this context is clipped against
	 * the given extents.
	 */
	private static Graphics defaultTarget = null;

	/**
	 * Clip width passed by drawRGBScaled; together with screenHeight2 it bounds where pixels may
	 * be drawn.
	 */
	static int screenWidth2 = 320;

	static int screenHeight2 = 480;

	// Reads a (possibly nested) byte, short or int array. The header byte holds the
	// element size in its high nibble, the type in its low 3 bits and a flag for a 16-bit count.
	public static Object readArray(InputStream stream) {
		// A null stream is only reported here; the read below then fails and the method returns
		// null through the catch.
		if (stream == null) {
			logError(false, "Mem_ReadArray.is is null");
		}
		Object result;
		try {
			int header = readByte(stream);
			// Example: header 0x28 gives elementSize 2, type 0 and bit 8 set, so the count comes
			// from a 16-bit read and a byte[] follows.
			int elementSize = header >> 4;
			int type = header & 7;
			int count;
			if ((header & 8) != 0) {
				count = readUnsignedShort(stream);
			} else {
				count = readByte(stream);
			}
			switch (type) {
				case 0: {
					byte[] bytes = new byte[count];
					result = bytes;
					for (int i = 0; i < count; i++) {
						bytes[i] = (byte) readByte(stream);
					}
					break;
				}
				case 1: {
					short[] shorts = new short[count];
					result = shorts;
					if (elementSize == 0) {
						for (int i = 0; i < count; i++) {
							// With elementSize 0, each short is stored as one byte; the (byte)
							// cast sign-extends it, so 0xFF becomes -1.
							shorts[i] = (short) (byte) readByte(stream);
						}
						break;
					}
					for (int i = 0; i < count; i++) {
						shorts[i] = (short) readUnsignedShort(stream);
					}
					break;
				}
				case 2: {
					int[] ints = new int[count];
					result = ints;
					if (elementSize == 0) {
						for (int i = 0; i < count; i++) {
							ints[i] = (byte) readByte(stream);
						}
						break;
					}
					if (elementSize == 1) {
						for (int i = 0; i < count; i++) {
							// The (short) cast sign-extends the 16-bit value into the int, so
							// 0xFFFF is stored as -1.
							ints[i] = (short) readUnsignedShort(stream);
						}
						break;
					}
					for (int i = 0; i < count; i++) {
						ints[i] = readInt(stream);
					}
					break;
				}
				default: {
					// Types 4 to 7 are nested arrays. type & 3 picks byte, short or int elements.
					// elementSize 2 makes each element a one-dimensional array, and any other size
					// makes it two-dimensional. Each element is then read by a recursive call,
					// which brings its own header.
					Object[] arrays;
					switch (type & 3) {
						case 0:
							if (elementSize == 2) {
								arrays = new byte[count][];
								result = arrays;
								break;
							}
							arrays = new byte[count][][];
							result = arrays;
							break;
						case 1:
							if (elementSize == 2) {
								arrays = new short[count][];
								result = arrays;
								break;
							}
							arrays = new short[count][][];
							result = arrays;
							break;
						default:
							if (elementSize == 2) {
								arrays = new int[count][];
								result = arrays;
								break;
							}
							arrays = new int[count][][];
							result = arrays;
							break;
					}
					for (int i = 0; i < count; i++) {
						arrays[i] = readArray(stream);
					}
					break;
				}
			}
		} catch (Exception e) {
			// Any failure, including one in a nested element, makes the whole result null rather
			// than a partly filled array.
			logError(false, "Mem_ReadArray.IO error");
			result = null;
		}
		return result;
	}

	// Formats a number with thousands grouping according to the given language index.
	static String formatNumber(int value, int language, String separator) {
		String result;
		// Values below 1000, and negatives, skip grouping entirely and are returned as plain
		// decimal text.
		if (value >= 1000) {
			String groupSeparator;
			switch (language) {
				case 0:
				case 7:
				case 8:
				case 9:
					groupSeparator = ",";
					break;
				case 1:
				case 3:
				case 5:
					groupSeparator = ".";
					break;
				case 2:
				case 4:
				case 6:
				case 10:
					// These languages group only from five digits up: 5000 stays "5000", while
					// 12345 becomes "12" + separator + "345".
					if (value >= 10000) {
						groupSeparator = separator;
						break;
					}
					groupSeparator = "";
					break;
				case 11:
				case 14:
					if (value >= 10000) {
						groupSeparator = ".";
						break;
					}
					groupSeparator = "";
					break;
				case 12:
				case 13:
					groupSeparator = separator;
					break;
				default:
					// Unknown language indices get no grouping at all.
					return new StringBuffer().append("").append(value).toString();
			}
			int group;
			if (value % 1000 < 0) {
				group = -(value % 1000);
			} else {
				group = value % 1000;
			}
			int rest = value / 1000;
			result = "";
			// Builds the string from the right, three digits at a time, zero-padding each inner
			// group. Trace 1234567 with language 0: "567", then ",567", then "234,567", and
			// finally "1,234,567" when rest reaches 0 and the leading group is prefixed.
			while (group != 0 || rest != 0) {
				if (group < 10) {
					StringBuffer buffer = new StringBuffer().append("00");
					if (group < 0) {
						group = -group;
					}
					result = buffer.append(group).append(result).toString();
				} else if (group < 100) {
					StringBuffer buffer = new StringBuffer().append("0");
					if (group < 0) {
						group = -group;
					}
					result = buffer.append(group).append(result).toString();
				} else {
					StringBuffer buffer = new StringBuffer();
					if (group < 0) {
						group = -group;
					}
					result = buffer.append(group).append(result).toString();
				}
				group = rest % 1000;
				rest /= 1000;
				if (rest != 0) {
					result = new StringBuffer().append(groupSeparator).append(result).toString();
					continue;
				}
				// The most significant group is written without zero padding. For 5000 the first
				// pass gives "000", and this step turns it into "5,000".
				if (group != 0) {
					result = new StringBuffer().append(group).append(groupSeparator).append(result).toString();
					group = 0;
				}
			}
			return result;
		}
		result = new StringBuffer().append("").append(value).toString();
		return result;
	}

	// LZMA-style decoder: decodes data into decompressed, using decodeTable as probability table.
	private static void decodeLzma(int workSize, int literalContextBits, int literalPosBits, int posBits, byte[] data,
			int outSize) {
		// Example: lc 3 and lp 0 give probCount (768 << 3) + 1846 = 7990, so workSize must be at
		// least 15980. A smaller workSize decodes nothing and leaves decompressed untouched.
		int probCount = (768 << literalContextBits + literalPosBits) + 1846;
		short[] probs = decodeTable;
		int posStateMask = (1 << posBits) - 1;
		int literalPosMask = (1 << literalPosBits) - 1;
		if (workSize >= probCount << 1) {
			for (int i = 0; i < probCount; i++) {
				// Every probability starts at the midpoint of LZMA's 11-bit range, so both bit
				// values begin equally likely.
				probs[i] = 1024;
			}
			initRangeDecoder(data, data.length);
			int pos = 0;
			// The four most recent match distances are kept 1-based, so pos - rep0 indexes a byte
			// already written.
			int rep3 = 1;
			int rep2 = 1;
			int rep1 = 1;
			int state = 0;
			int rep0 = 1;
			int prevByte = 0;
			int afterMatch = 0;
			while (pos < outSize) {
				int posState = pos & posStateMask;
				if (decodeBit((state << 4) + 0 + posState) == 0) {
					// Selects a literal table from the high lc bits of the previous byte and the
					// low lp bits of the position. Example: lc 3, lp 0 and prevByte 0xA5 give 5 *
					// 768 + 1846 = 5686.
					int literalProbs = (((prevByte & 0xff) >> 8 - literalContextBits)
							+ ((pos & literalPosMask) << literalContextBits)) * 768 + 1846;
					// Moves the state back toward the literal states after a literal, as LZMA's
					// state update does.
					if (state < 4) {
						state = 0;
					} else if (state < 10) {
						state -= 3;
					} else {
						state -= 6;
					}
					// The first literal after a match is decoded against the byte at pos - rep0,
					// which is why afterMatch is set by every match.
					if (afterMatch != 0) {
						prevByte = decodeSymbol(literalProbs, decompressed[pos - rep0]) & 0xff;
						afterMatch = 0;
					} else {
						prevByte = decodeBitTree(literalProbs) & 0xff;
					}
					decompressed[pos] = (byte) prevByte;
					pos++;
					continue;
				}
				int distance;
				int length;
				if (decodeBit(state + 192) == 1) {
					if (decodeBit(state + 204) == 0) {
						if (decodeBit((state << 4) + 240 + posState) == 0) {
							// Single byte repeated from the last distance.
							state = state < 7 ? 9 : 11;
							prevByte = decompressed[pos - rep0] & 0xff;
							decompressed[pos] = (byte) prevByte;
							pos++;
							afterMatch = 1;
							continue;
						}
					} else {
						// These swaps pre-rotate the distances. After the shift following the
						// copy, the chosen older distance ends up in rep0 and the others keep
						// their order, while plain matches share the same shift code.
						if (decodeBit(state + 216) == 0) {
							int tmp = rep1;
							rep1 = rep2;
							rep2 = rep3;
							rep3 = tmp;
						} else if (decodeBit(state + 228) == 0) {
							int tmp = rep2;
							rep2 = rep3;
							rep3 = tmp;
						}
						int tmp = rep2;
						rep2 = rep1;
						rep1 = rep0;
						rep0 = rep3;
						rep3 = tmp;
					}
					length = decodeLength(1332, posState);
					if (state < 7) {
						state = 8;
					} else {
						state = 11;
					}
					// Taking rep0 as the distance and shifting rep1..rep3 down undoes the shift
					// done after the copy, so a repeat of rep0 leaves all four distances
					// unchanged.
					distance = rep0;
					rep0 = rep1;
					rep1 = rep2;
					rep2 = rep3;
				} else {
					state = state < 7 ? 7 : 10;
					length = decodeLength(818, posState);
					// Lengths of 4 or more share one slot table. Example: slot 9 gives directBits
					// 3 and base (1 | 2) << 3 = 24, and 3 more bits are decoded into the value
					// added to 24.
					distance = computeHash(((length < 4 ? length : 3) << 6) + 432, 6);
					if (distance >= 4) {
						int directBits = (distance >> 1) - 1;
						int base = (distance & 1 | 2) << directBits;
						if (distance < 14) {
							distance = readBits(base + 688 - distance - 1, directBits) + base;
						} else {
							distance = (decodeDirectBits(directBits - 4) << 4) + base + readBits(802, 4);
						}
					}
					// Turns the decoded 0-based distance into the 1-based form used by pos -
					// distance.
					distance++;
				}
				// Match lengths start at 2, so a decoded length of 0 copies two bytes.
				length += 2;
				int next;
				// Copies one byte at a time, so a distance shorter than the length repeats the
				// pattern: distance 1 with length 4 writes the previous byte four times. The copy
				// also stops at outSize even if the match is longer.
				while (true) {
					prevByte = decompressed[pos - distance] & 0xff;
					next = pos + 1;
					decompressed[pos] = (byte) prevByte;
					if (--length <= 0 || next >= outSize) {
						break;
					}
					pos = next;
				}
				pos = next;
				rep3 = rep2;
				rep2 = rep1;
				rep1 = rep0;
				rep0 = distance;
				afterMatch = 1;
			}
		}
	}

	// Draws a rectangle outline; the color's top byte is the alpha.
	static void drawBox(Graphics graphics, int x, int y, int width, int height, int color) {
		// The shift and mask keep alpha in 0..255 even when the color int is negative.
		int alpha = color >> 24 & 0xff;
		int rgb = color & 0xffffff;
		// The four spans trace the top, left, right and bottom edges. The top and bottom spans are
		// shifted by one pixel at their start.
		drawGradientLine(graphics, x + 1, y, x + width, y, rgb, alpha, alpha);
		drawGradientLine(graphics, x, y, x, y + height, rgb, alpha, alpha);
		drawGradientLine(graphics, x + width, y + height, x + width, y, rgb, alpha, alpha);
		drawGradientLine(graphics, x + width + 1, y + height, x, y + height, rgb, alpha, alpha);
	}

	public static final void drawRGBClipped(Graphics graphics, int clipRight, int clipBottom, int[] rgb,
			int scanLength, int srcX, int srcY, int x, int y, int width, int height, boolean processAlpha) {
		int translateY;
		int translateX;
		// The translation is removed so clipping works in absolute coordinates, and it is restored
		// after drawing.
		if (1 != 0) {
			translateX = graphics.getTranslateX();
			translateY = graphics.getTranslateY();
			graphics.translate(-translateX, -translateY);
			x += translateX;
			y += translateY;
		} else {
			translateY = 0;
			translateX = 0;
		}
		int offset = srcX + srcY * scanLength;
		if (graphics == defaultTarget || 0 != 0) {
			if (x >= clipRight || x + width <= 0 || y >= clipBottom || y + height <= 0) {
				return;
			}
			if (0 != 0) {
				int targetX = getScreenDimension(currentTarget);
				int targetY = getFrameX(currentTarget);
				int targetWidth = getFrameWidth(currentTarget);
				int targetHeight = getFrameHeight(currentTarget);
				if (targetX >= clipRight || targetX + targetWidth <= 0 || targetY >= clipBottom
						|| targetY + targetHeight <= 0) {
					return;
				}
			}
			// Trims the part left of the clip: x = -5 with width 20 skips 5 source pixels, leaving
			// width 15 at x 0.
			if (x <= 0) {
				offset -= x;
				width += x;
				x = 0;
			}
			if (x + width >= clipRight) {
				width = clipRight - x;
			}
			if (y + height >= clipBottom) {
				height = clipBottom - y;
			}
			// Trims rows above the clip: y = -3 removes 3 rows from the height and moves the
			// offset 3 scanlines forward.
			if (y <= 0) {
				height += y;
				offset -= y * scanLength;
				y = 0;
			}
		}
		int[] pixels;
		if (0 != 0 && offset > 0) {
			pixels = Sprite.getPixelBuffer(rgb);
			if (pixels.length < rgb.length - offset) {
				if (pixels.length < scanLength) {
					logError(false, "drawPartialRGB: Buffer being used for useDrawRGBOffsetFix is not large enough for even 1 scanline! Please increase the size of the TMP buffer!");
				}
				int rowsPerChunk = pixels.length / scanLength;
				int chunks = height / rowsPerChunk + (height % rowsPerChunk == 0 ? -1 : 0);
				int chunkStep = scanLength * rowsPerChunk;
				int copyLength = chunkStep - offset % scanLength;
				int bottom = height + y;
				while (chunks-- > 0) {
					System.arraycopy(rgb, offset, pixels, 0, copyLength);
					graphics.drawRGB(pixels, 0, scanLength, x, y, width, rowsPerChunk, processAlpha);
					offset += chunkStep;
					y += rowsPerChunk;
				}
				if (y + rowsPerChunk > bottom) {
					int excess = y + rowsPerChunk - bottom;
					height = rowsPerChunk - excess;
					copyLength -= excess * scanLength;
				} else {
					height = rowsPerChunk;
				}
				System.arraycopy(rgb, offset, pixels, 0, copyLength);
			} else {
				System.arraycopy(rgb, offset, pixels, 0, rgb.length - offset);
			}
			offset = 0;
		} else {
			pixels = rgb;
		}
		// The pixel array and the offset adjusted above are drawn in one call.
		graphics.drawRGB(pixels, offset, scanLength, x, y, width, height, processAlpha);
		if (1 != 0) {
			graphics.translate(translateX, translateY);
		}
	}

	static final void drawImage(Graphics graphics, Image image, int x, int y, int anchor, boolean flag) {
		if (image == null) {
			logError(false, "DrawImage.data is null");
		}
		// The anchor checks only report through logError; drawing continues with the given anchor.
		if ((anchor & 0x32) == 0) {
			logError(false, "DrawImage.anchor miss vertical positioning");
		}
		if ((anchor & 0xd) == 0) {
			logError(false, "DrawImage.anchor miss horizontal positioning");
		}
		int height;
		int width;
		if (0 != 0) {
			width = image.getWidth();
			height = image.getHeight();
		} else {
			width = 0;
			height = 0;
		}
		if (1 != 0 && Sprite.alphaBuffer != null) {
			// Copy the image in horizontal strips through the pixel buffer.
			int imageWidth = image.getWidth();
			int imageHeight = image.getHeight();
			// Resolves the anchor to a top-left corner: bit 8 right-aligns, bit 1 centres
			// horizontally, bit 0x20 bottom-aligns and bit 2 centres vertically.
			int left = (anchor & 8) == 8 ? x - imageWidth : (anchor & 1) == 1 ? x - (imageWidth >> 1) : x;
			int top = (anchor & 0x20) == 32 ? y - imageHeight : (anchor & 2) == 2 ? y - (imageHeight >> 1) : y;
			int[] buffer = Sprite.getPixelBuffer(null);
			// Example: a 4096-entry buffer and a 100-pixel-wide image give 40 rows per strip, so a
			// 90-row image is drawn as 40, 40 and 10 rows. A buffer narrower than the image gives
			// 0 rows and nothing is drawn.
			int rowsPerChunk = buffer.length / imageWidth;
			int row = 0;
			while (rowsPerChunk != 0) {
				// The last strip is clamped to the rows left. Once row reaches the image height
				// the count becomes 0, which ends the loop after a zero-height pass.
				if (rowsPerChunk >= imageHeight - row) {
					rowsPerChunk = imageHeight - row;
				}
				drawRgb(image, buffer, 0, imageWidth, 0, row, imageWidth, rowsPerChunk);
				drawRGBRegion(graphics, buffer, 0, imageWidth, left, top + row, imageWidth, rowsPerChunk, false, true, 0,
						-1, true);
				row += rowsPerChunk;
			}
		} else if (0 != 0 && (width > 1000 || height > 1000)) {
			// Large images are drawn in tiles of at most 1000x1000.
			if ((anchor & 8) == 8) {
				x -= width;
			} else if ((anchor & 1) == 1) {
				x -= width >> 1;
			}
			if ((anchor & 0x20) == 32) {
				y -= height;
			} else if ((anchor & 2) == 2) {
				y -= height >> 1;
			}
			int tileWidth = 1000;
			int clipWidth;
			int clipHeight;
			int clipX;
			int clipY;
			if (0 != 0 && !flag) {
				clipWidth = getFrameHeight(graphics);
				clipX = Sprite.screenHeight - getFrameX(graphics) - clipWidth;
				clipY = getScreenDimension(graphics);
				clipHeight = getFrameWidth(graphics);
			} else {
				clipX = getScreenDimension(graphics);
				clipY = getFrameX(graphics);
				clipWidth = getFrameWidth(graphics);
				clipHeight = getFrameHeight(graphics);
			}
			int skipX;
			if (clipX > x) {
				skipX = clipX - x;
				width -= skipX;
				x = clipX;
			} else {
				skipX = 0;
			}
			if (clipX + clipWidth < x + width) {
				width -= x + width - (clipWidth + clipX);
			}
			int skipY;
			if (clipY > y) {
				skipY = clipY - y;
				height -= skipY;
				y = clipY;
			} else {
				skipY = 0;
			}
			if (clipY + clipHeight < y + height) {
				height -= y + height - (clipHeight + clipY);
			}
			if (width < 1000) {
				tileWidth = width;
			}
			int tileHeight = height < 1000 ? height : 1000;
			while (height > 0) {
				int chunkWidth = tileWidth;
				int drawX = x;
				int remaining = width;
				int sourceX = skipX;
				while (remaining > 0) {
					drawRegion(image, sourceX, skipY, chunkWidth, tileHeight, 0, drawX, y, 20, flag);
					remaining -= chunkWidth;
					sourceX += chunkWidth;
					drawX += chunkWidth;
					if (remaining < chunkWidth) {
						chunkWidth = remaining;
					}
				}
				height -= tileHeight;
				skipY += tileHeight;
				y += tileHeight;
				tileHeight = height < tileHeight ? height : tileHeight;
			}
		} else {
			try {
				if (0 != 0 && flag) {
					drawBuffer(image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, anchor);
				} else {
					// Exceptions from the platform draw call are swallowed, so a failed draw
					// leaves the frame without this image.
					graphics.drawImage(image, x, y, anchor);
				}
			} catch (Exception e) {
				// drawing errors are ignored
			}
		}
	}

	public static final void drawRGBScaled(Graphics graphics, int[] rgb, int scanLength, int srcX, int srcY, int x,
			int y, int width, int height, boolean processAlpha) {
		if (0 != 0) {
			drawRGBClipped(graphics, screenHeight2, screenWidth2, rgb, scanLength, srcX, srcY, x, y, width, height,
					processAlpha);
		} else {
			// Clips against screenWidth2 by screenHeight2, which start at 320 by 480.
			drawRGBClipped(graphics, screenWidth2, screenHeight2, rgb, scanLength, srcX, srcY, x, y, width, height,
					processAlpha);
		}
	}

	private static final void writeRGBData(Graphics graphics, int[] rgb, int offset, int scanLength, int x, int y,
			int width, int height, boolean processAlpha) {
		if (rgb == null) {
			logError(false, "Error in PFX_WritePixelData: source buffer is null!");
		}
		if (0 != 0) {
			drawRGBRegion(graphics, rgb, offset, scanLength, x, y, width, height, processAlpha, true, 0, -1, false);
		} else {
			// Forwards with blending on, no flags and alpha -1, so the per-pixel alpha in rgb is
			// used as is.
			drawRGBRegion(graphics, rgb, offset, scanLength, x, y, width, height, processAlpha, true, 0, -1, true);
		}
	}

	static final void drawRGBRegion(Graphics graphics, int[] rgb, int offset, int scanLength, int x, int y,
			int width, int height, boolean processAlpha, boolean blend, int flags, int alpha, boolean allowRotate) {
		// Each check only reports through logError and does not itself stop the draw.
		if (rgb == null) {
			logError(false, "DrawRGB. invalid parameter: rgbData is null");
		}
		if (offset < 0) {
			logError(false, "DrawRGB. invalid parameter: offset < 0");
		}
		if (width < 0) {
			logError(false, "DrawRGB. invalid parameter: width < 0");
		}
		if (height < 0) {
			logError(false, "DrawRGB. invalid parameter: height < 0");
		}
		if (scanLength <= 0) {
			logError(false, "DrawRGB. invalid parameter: scanlength <= 0");
		}
		// The last pixel read sits at offset + (height - 1) * scanLength + width - 1. Example:
		// offset 0, width 10, height 3 and scanLength 10 need at least 30 entries.
		if (offset + width + (height - 1) * scanLength > rgb.length) {
			logError(false, "DrawRGB. invalid parameter(s) out of array bounds");
		}
		if (flags != 0 && scanLength != width) {
			logError(false, "DrawRGB. invalid parameter mix: flags are not 0 and scanlength is not the width!");
		}
		int drawX;
		if (0 != 0 && allowRotate) {
			int rotatedHeight;
			if ((flags & 4) != 0) {
				int cleared = flags & ~4;
				int toggled;
				if ((cleared & 2) != 0) {
					toggled = cleared & ~2;
				} else {
					toggled = cleared | 2;
				}
				if ((toggled & 1) != 0) {
					flags = toggled & ~1;
					rotatedHeight = width;
				} else {
					flags = toggled | 1;
					rotatedHeight = width;
				}
			} else {
				flags |= 4;
				rotatedHeight = height;
			}
			drawX = Sprite.screenHeight - y - rotatedHeight;
			y = x;
		} else {
			drawX = x;
		}
		// A set scratch pixel array makes this a software blit with a tightly packed source. The
		// mode is 2 when processAlpha and blend are both set, 1 when only processAlpha is set, and
		// 0 otherwise.
		if (1 != 0 && Sprite.alphaBuffer != null) {
			if (offset != 0) {
				logError(false, "DrawRGB (graphics is pixel array): offset must be 0! Easy to add this if needed though...");
			}
			if (scanLength != width) {
				logError(false, "DrawRGB (graphics is pixel array): scanlength must be equal to the width!");
			}
			if (0 != 0 && alpha >= 0) {
				Sprite.blitARGB(Sprite.alphaBuffer, Sprite.clipLeft, Sprite.clipTop, Sprite.clipRight, drawX, y,
						rgb, width, height, 3, flags, alpha);
			} else {
				Sprite.blitARGB(Sprite.alphaBuffer, Sprite.clipLeft, Sprite.clipTop, Sprite.clipRight, drawX, y,
						rgb, width, height, processAlpha ? blend ? 2 : 1 : 0, flags, -1);
			}
		} else {
			int drawWidth;
			int drawScan;
			int[] pixels;
			// Any flags route the pixels through Sprite.transformRGB before drawing, which is why
			// flags require scanLength to equal width.
			if (flags != 0) {
				if ((flags & 4) != 0) {
					drawWidth = height;
					drawScan = height;
				} else {
					drawWidth = width;
					drawScan = scanLength;
					width = 0;
					scanLength = height;
				}
				pixels = Sprite.transformRGB(rgb, drawWidth, scanLength, flags, null);
				if ((flags & 4) != 0) {
					height = width;
				} else {
					height = scanLength;
				}
			} else {
				drawWidth = width;
				drawScan = scanLength;
				pixels = rgb;
			}
			if (0 != 0) {
				graphics.drawImage(wrapPixels(pixels, drawWidth, height, processAlpha), drawX, y, 0);
			} else if (0 == 0 && 0 == 0) {
				if (1 != 0) {
					// drawRGB is called with the translation removed and the translated
					// coordinates passed explicitly, then the translation is restored.
					int translateX = graphics.getTranslateX();
					int translateY = graphics.getTranslateY();
					graphics.translate(-translateX, -translateY);
					graphics.drawRGB(pixels, offset, drawScan, drawX + translateX, y + translateY, drawWidth, height,
							processAlpha);
					graphics.translate(translateX, translateY);
				} else {
					graphics.drawRGB(pixels, offset, drawScan, drawX, y, drawWidth, height, processAlpha);
				}
			} else if (graphics == defaultTarget) {
				drawRGBScaled(graphics, pixels, drawScan, offset % drawScan, offset / drawScan, drawX, y, drawWidth,
						height, processAlpha);
			} else {
				drawRGBClipped(graphics, graphics.getClipX() + graphics.getClipWidth(),
						graphics.getClipY() + graphics.getClipHeight(), pixels, drawScan, offset % drawScan,
						offset / drawScan, drawX, y, drawWidth, height, processAlpha);
			}
		}
	}
}
