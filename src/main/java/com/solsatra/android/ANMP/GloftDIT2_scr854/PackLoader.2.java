package com.solsatra.android.ANMP.GloftDIT2_scr854;
import java.io.InputStream;

// This excerpt shows part of the PackLoader class: object array reading, LZMA-style
// decoding, string number formatting and the drawing helpers for RGB and image data.
public abstract class PackLoader extends BufferedView implements Runnable {
	static byte[] bytesB;

	private static short[] probabilities;
	private static Graphics baseGraphics = null;

	// Reads a (possibly nested) byte, short or int array; the header byte holds
	// the array kind in bits 0-2, a wide length flag in bit 3 and the element size above.
	public static Object readArray(InputStream is) {
		Object datas = null;
		if (is == null) {
			checkCondition(false, "Mem_ReadArray.is is null");
		}
		try {
			int type = readByte(is);
			// The element size sits above bit 3: 0 means bytes are sign-extended into the wider
			// array, 1 means little-endian shorts, and other values mean ints.
			int eleType = type >> 4;
			int arrayType = type & 0x7;
			int arrayLen;
			if ((type & 0x8) != 0) {
				arrayLen = readShortLE(is);
			} else {
				arrayLen = readByte(is);
			}

			switch (arrayType) {
			case 0:
				datas = new byte[arrayLen];
				for (int i = 0; i < arrayLen; i++) {
					((byte[]) datas)[i] = (byte) PackLoader.readByte(is);
				}
				break;
			case 1:
				datas = new short[arrayLen];
				if (eleType == 0) {
					for (int i = 0; i < arrayLen; i++) {
						((short[]) datas)[i] = (short) ((byte) PackLoader
								.readByte(is));
					}
				} else {
					for (int i = 0; i < arrayLen; i++) {
						((short[]) datas)[i] = (short) PackLoader
								.readShortLE(is);
					}
				}
				break;
			case 2:
				datas = new int[arrayLen];
				if (eleType == 0) {
					for (int i = 0; i < arrayLen; i++) {
						((int[]) datas)[i] = (byte) PackLoader.readByte(is);
					}
				} else if (eleType == 1) {
					for (int i = 0; i < arrayLen; i++) {
						((int[]) datas)[i] = (short) PackLoader.readShortLE(is);
					}
				} else {
					for (int i = 0; i < arrayLen; i++) {
						((int[]) datas)[i] = PackLoader.readInt(is);
					}
				}
				break;
			default:
				// Kinds above 2 hold nested arrays; the low two bits pick byte, short or int,
				// eleType 2 gives a two-level array and other values three levels, and each child
				// is read recursively.
				switch (arrayType & 3) {
				case 0:
					if (eleType == 2) {
						datas = new byte[arrayLen][];
					} else {
						datas = new byte[arrayLen][][];
					}
					break;
				case 1:
					if (eleType == 2) {
						datas = new short[arrayLen][];
					} else {
						datas = new short[arrayLen][][];
					}
					break;
				default:
					if (eleType == 2) {
						datas = new int[arrayLen][];
					} else {
						datas = new int[arrayLen][][];
					}
					break;
				}
				for (int i = 0; i < arrayLen; i++) {
					((Object[]) datas)[i] = PackLoader.readArray(is);
				}
				break;
			}
		} catch (Exception e) {
			// Any read failure yields null rather than a partial array.
			checkCondition(false, "Mem_ReadArray.IO error");
			datas = null;
		}

		return datas;
	}

	// Formats value with a thousands separator chosen by the language index.
	static String formatGrouped(int value, int separator, String g3) {

		if (value >= 1000) {
			String str;
			String separatorStr;
			switch (separator) {
			case 0:
			case 7:
			case 8:
			case 9:
				separatorStr = ",";
				break;
			case 1:
			case 3:
			case 5:
				separatorStr = ".";
				break;
			case 2:
			case 4:
			case 6:
			case 10:
				// These languages group only from five digits: 1234 stays "1234", while 12345
				// becomes "12" + g3 + "345".
				if (value >= 10000) {
					separatorStr = g3;
				} else {
					separatorStr = "";
				}
				break;
			case 11:
			case 14:
				if (value >= 10000) {
					separatorStr = ".";
				} else {
					separatorStr = "";
				}
				break;
			case 12:
			case 13:
				separatorStr = g3;
				break;
			// An unknown separator index leaves the number ungrouped.
			default:
				return String.valueOf(value);
			}

			// Groups are emitted from the lowest up; 1234567 with separator 0 gives "567", then
			// ",567", then "234,567" and finally "1,234,567".
			int f = value % 1000;
			if (f < 0) {
				f = -f;
			}
			int s = value / 1000;
			str = "";
			while (true) {
				if (f != 0 || s != 0) {
					// Inner groups are zero-padded to three digits, so 1000000 becomes
					// "1,000,000".
					if (f < 10) {
						str = "00" + (f < 0 ? -f : f) + str;
					} else if (f < 100) {
						str = "0" + (f < 0 ? -f : f) + str;
					} else {
						str = (f < 0 ? -f : f) + str;
					}
				} else
					break;

				f = s % 1000;
				s = s / 1000;
				if (s != 0) {
					str = separatorStr + str;
				} else if (f != 0) {
					str = f + separatorStr + str;
					f = 0;
				}
			}
			return str;
		}
		return String.valueOf(value);
	}

	// Decodes the LZMA data in packed into bytesB until rangeResult bytes are written.
	private static void decodeLzma(int unpackSize, int props0, int props1,
			int props2, byte[] packed, int rangeResult) {
		int numProbs;
		short[] probs;

		final int lpMask = (1 << props1) - 1;

		numProbs = 1846;
		// Shift binds looser than addition, so this is 768 << (props0 + props1); props0 = 3 and
		// props1 = 0 give 1846 + 6144 = 7990 probabilities.
		numProbs += 768 << props0 + props1;

		probs = probabilities;

		final int posMask = (1 << props2) - 1;

		// Nothing is decoded when unpackSize is below numProbs * 2.
		if (unpackSize < numProbs << 1) {
			return;
		}

		for (int i = 0; i < numProbs; i++) {
			// Every probability starts at 1024, an even chance on the 11-bit scale.
			probs[i] = 1 << 10;
		}
		initRangeDecoder(packed, packed.length);

		int prevByte = 0;
		int rep1 = 1;
		int rep2 = 1;
		int rep3 = 1;
		int state = 0;
		int rep0 = 1;
		int outlen = 0;
		int match2 = 0;
		int posState;
		int len;
		int distance;

		while (outlen < rangeResult) {
			posState = outlen & posMask;
			if (decodeBit((state << 4) + 0 + posState) == 0) {
				// literal
				int subCoder = 1846
						+ (((outlen & lpMask) << props0) + ((prevByte & 0xFF) >> 8 - props0))
						* 0x300;

				if (state < 4) {
					state = 0;
				} else if (state < 10) {
					state -= 3;
				} else {
					state -= 6;
				}

				// After a match, the next literal is decoded against the byte at distance rep0
				// rather than as a plain tree.
				if (match2 != 0) {
					prevByte = decodeSymbol(subCoder, bytesB[outlen - rep0]) & 0xFF;
					match2 = 0;
				} else {
					prevByte = decodeTree(subCoder) & 0xFF;
				}
				bytesB[outlen] = (byte) prevByte;

				outlen++;
				continue;
			}

			if (decodeBit(state + 192) == 1) {
				// repeated match
				if (decodeBit(state + 204) == 0) {
					if (decodeBit((state << 4) + 0xF0 + posState) == 0) {
						// single byte at the last distance
						state = state < 7 ? 9 : 11;
						prevByte = bytesB[outlen - rep0] & 0xFF;
						bytesB[outlen] = (byte) prevByte;
						outlen++;
						match2 = 1;
						continue;
					}
				} else {
					// This rotation, the shift below and the push after the copy together move the
					// chosen rep distance to rep0 and keep the others in order: choosing rep2
					// turns (r0, r1, r2, r3) into (r2, r0, r1, r3).
					int temp;
					if (decodeBit(state + 216) == 0) {
						temp = rep1;
						rep1 = rep2;
						rep2 = rep3;
						rep3 = temp;
					} else if (decodeBit(state + 228) == 0) {
						temp = rep2;
						rep2 = rep3;
						rep3 = temp;
					}
					temp = rep2;
					rep2 = rep1;
					rep1 = rep0;
					rep0 = rep3;
					rep3 = temp;
				}
				len = decodeLength(1332, posState);
				state = state < 7 ? 8 : 11;
				distance = rep0;
				rep0 = rep1;
				rep1 = rep2;
				rep2 = rep3;
			} else {
				// new match
				state = state < 7 ? 7 : 10;
				len = decodeLength(818, posState);
				// Slots 0-3 are the distance itself; above that, numDirectBits = (slot >> 1) - 1
				// and base = (2 | slot & 1) << numDirectBits, so slot 9 gives 3 extra bits on a
				// base of 24.
				distance = decodeDistance(((len < 4 ? len : 3) << 6) + 432, 6);
				if (distance >= 4) {
					final int numDirectBits = (distance >> 1) - 1;
					int base = (distance & 1 | 2) << numDirectBits;

					// Slots below 14 read their extra bits through probabilities; larger slots
					// take direct bits and then 4 modelled low bits.
					if (distance < 14) {
						distance = readBits(base + 688 - distance - 1, numDirectBits) + base;
					} else {
						distance = (decodeDirectBits(numDirectBits - 4) << 4) + base + readBits(802, 4);
					}
				}

				// Distances are stored zero-based, but the copy reads bytesB[outlen - distance],
				// so it is made one-based here.
				distance++;
			}

			// Match lengths start at 2.
			len += 2;
			// copy len bytes
			int next;
			while (true) {
				prevByte = bytesB[outlen - distance] & 0xFF;
				next = outlen + 1;
				bytesB[outlen] = (byte) prevByte;
				// The copy also stops at rangeResult, so a match may be cut short at the end of
				// the output.
				if (--len <= 0 || next >= rangeResult) {
					break;
				}
				outlen = next;
			}
			outlen = next;
			rep3 = rep2;
			rep2 = rep1;
			rep1 = rep0;
			rep0 = distance;
			match2 = 1;
		}
	}

	public static final void drawPartialRgb(Graphics g, int displayWidth,
			int clipHeight, int[] rgbData, int scanlength, int srcX, int srcY,
			int x, int y, int width, int height, boolean processAlpha) {

		int restoreX;
		int restoreY;
		if (GameConfig.offsetEnabled) {

			restoreX = g.getTranslateX();
			restoreY = g.getTranslateY();

			// The translation is taken out and added to x and y so the clip test works in device
			// coordinates; it is put back after drawing.
			g.translate(-restoreX, -restoreY);
			x += restoreX;
			y += restoreY;
		} else {
			restoreY = 0;
			restoreX = 0;
		}

		// 1,parse the arg
		int obj = srcX + srcY * scanlength;

		if (g == baseGraphics || GameConfig.overlayEnabled) {

			if (x >= displayWidth || x + width <= 0 || y >= clipHeight || y + height <= 0) {
				return;
			}

			if (GameConfig.overlayEnabled) {
				int overlayX = overlayX();
				int overlayY = overlayY();
				int overlayWidth = overlayWidth();
				int overlayHeight = overlayHeight();
				if (overlayX >= displayWidth || overlayX + overlayWidth <= 0
						|| overlayY >= clipHeight || overlayY + overlayHeight <= 0) {
					return;
				}
			}

			// Clipping the left or top edge moves the start index by the same number of pixels or
			// rows.
			if (x <= 0) {
				obj -= x;
				width += x;
				x = 0;
			}
			if (x + width >= displayWidth) {
				width = displayWidth - x;
			}

			if (y + height >= clipHeight) {
				height = clipHeight - y;
			}

			if (y <= 0) {
				height += y;
				obj -= y * scanlength;
				y = 0;
			}
		}

		// 2,draw
		int buffer[];
		if (GameConfig.useDrawRgbOffsetFix && obj > 0) {

			buffer = Sprite.obtainIntBuffer(rgbData);
			if (buffer.length < rgbData.length - obj) {

				if (buffer.length < scanlength) {
					checkCondition(
							false,
							"drawPartialRGB: Buffer being used for useDrawRGBOffsetFix is not large enough for even 1 scanline! Please increase the size of the TMP buffer!");
				}

				// draw the rows in parts that fit into the buffer
				int capacityCount = buffer.length / scanlength;
				int remainderCount = height % capacityCount;

				int partsCount = height / capacityCount;
				int deltaheight = (remainderCount == 0) ? 0 : 1;
				partsCount = partsCount - 1 + deltaheight;
				int part = scanlength * capacityCount;
				// The copy is shortened by the start column so it does not run past the band.
				int copyLen = part - obj % scanlength;
				int drawY = y + height;
				while (partsCount-- > 0) {
					System.arraycopy(rgbData, obj, buffer, 0, copyLen);
					g.drawRGB(buffer, 0, scanlength, x, y, width,
							capacityCount, processAlpha);
					obj += part;
					y += capacityCount;
				}

				// The last band is trimmed so it does not draw past the original bottom edge.
				if (y + capacityCount > drawY) {

					int temp = y + capacityCount - drawY;
					height = capacityCount - temp;
					copyLen -= temp * scanlength;
				} else {
					height = capacityCount;
				}

				System.arraycopy(rgbData, obj, buffer, 0, copyLen);
			} else {
				System.arraycopy(rgbData, obj, buffer, 0, rgbData.length
						- obj);
			}
			obj = 0;
		} else {
			buffer = rgbData;
		}
		g.drawRGB(buffer, obj, scanlength, x, y, width, height, processAlpha);
		if (GameConfig.offsetEnabled) {
            g.translate(restoreX, restoreY);
        }
	}
	final static void drawImage(Graphics g, Image data, int x, int y, int align) {
		drawImage(g, data, x, y, align,true);
	}
	final static void drawImage(Graphics g, Image data, int x, int y, int align,boolean ismimor) {
        if (data == null) {
            checkCondition(false, "DrawImage.data is null");
        }
        // 0x32 covers the vertical anchor bits (2, 16, 32) and 0xd the horizontal ones (1, 4, 8);
        // an anchor needs one of each.
        if ((align & 0x32) == 0) {
            checkCondition(false, "DrawImage.anchor miss vertical positioning");
        }
        if ((align & 0xd) == 0) {
            checkCondition(false, "DrawImage.anchor miss horizontal positioning");
        }
        int dataWidth;
        int dataHeight;
        if (GameConfig.useImageSize) {
            dataWidth = data.getWidth();
            dataHeight = data.getHeight();
        } else {
            dataWidth = 0;
            dataHeight = 0;
        }
        if (GameConfig.rawPixelMode && Sprite.scratchPixels != null) {
            int w = data.getWidth();
            int h = data.getHeight();
            int x2;
            int y2;

            if ((align & 8) == 8) {
                x2 = x - w;
            } else if ((align & 1) == 1) {
                x2 = x - (w >> 1);
            } else {
                x2 = x;
            }

            if ((align & 0x20) == 32) {
                y2 = y - h;
            } else if ((align & 2) == 2) {
                y2 = y - (h >> 1);
            } else {
                y2 = y;
            }

            int buff[] = Sprite.obtainIntBuffer((int[]) null);

            // When a single row is wider than the buffer, buffH is 0 and nothing is drawn.
            int buffH = buff.length / w;

            // copy the image through the buffer a band of rows at a time
            int rowY = 0;

            while (buffH != 0) {
                // The last band is cut to the rows that remain; once rowY reaches h, buffH becomes
                // 0 and the loop ends.
                if (buffH >= h - rowY) {
                    buffH = h - rowY;
                }
                drawIntRegion(data, buff, 0, w, 0, rowY, w, buffH);
                drawRgb(g, buff, 0, w, x2, y2 + rowY, w, buffH, false);
                rowY += buffH;
            }

        }
        // large images are drawn in tiles
        else if (GameConfig.useImageSize
                && ((dataWidth > GameConfig.maxTileWidth) || (dataHeight > GameConfig.maxTileHeight))) {
            if ((align & 8) == 8) {
                x -= dataWidth;
            } else if ((align & 1) == 1) {
                x -= (dataWidth >> 1);
            }

            if ((align & 0x20) == 32) {
                y -= dataHeight;
            } else if ((align & 2) == 2) {
                y -= (dataHeight >> 1);
            }

            int tempW = GameConfig.maxTileWidth;
            int tempH = GameConfig.maxTileHeight;

            int minX, maxX, minY, maxY;
            // In the mirrored layout the clip axes are swapped and x is taken from the far edge.
            if (GameConfig.mirroredLayout && !ismimor) {
                maxX = getExtentY(g);
                minX = deviceWidth() - getOriginY(g) - maxX;
                minY = getOriginX(g);
                maxY = getExtentX(g);
            } else {
                minX = getOriginX(g);
                minY = getOriginY(g);
                maxX = getExtentX(g);
                maxY = getExtentY(g);
            }

            int srcX = 0;
            int srcY = 0;
            if (minX > x) {
                srcX = minX - x;
                dataWidth -= srcX;
                x = minX;
            }

            if ((minX + maxX) < (x + dataWidth)) {
                dataWidth -= x + dataWidth - (maxX + minX);
            }

            if (minY > y) {
                srcY = minY - y;
                dataHeight -= srcY;
                y = minY;
            }
            if ((minY + maxY) < (y + dataHeight)) {
                dataHeight -= y + dataHeight - (maxY + minY);
            }

            if (dataWidth < tempW) {
                tempW = dataWidth;
            }

            if (dataHeight < tempH) {
                tempH = dataHeight;
            }

            while (dataHeight > 0) {
                int tmpDataW = tempW;
                int tmpX = x;
                int tmpDataWidth = dataWidth;
                int tmpSrcX = srcX;
                while (tmpDataWidth > 0) {
                	// x and y are already moved to the top-left corner, hence anchor 20 (top |
                	// left).
                	drawRegion(data, tmpSrcX, srcY, tmpDataW, tempH, 0, tmpX, y,
                            20, ismimor);

                    tmpDataWidth -= tmpDataW;
                    tmpSrcX += tmpDataW;
                    tmpX += tmpDataW;

                    // The last column and row of tiles shrink to what is left of the clipped area.
                    if (tmpDataWidth < tmpDataW) {
                        tmpDataW = tmpDataWidth;
                    }
                }
                dataHeight -= tempH;
                srcY += tempH;
                y += tempH;
                if (dataHeight < tempH) {
                    tempH = dataHeight;
                }
            }

        } else {
            try {
            	if (GameConfig.mirroredLayout && ismimor) {
            		blendImage(data, 0, 0, data.getWidth(), data.getHeight(),
                            0, x, y, align);
            	} else {
                	g.drawImage(data, x, y, align);
            	}
            } catch (Exception e) {
            }
        }
    }

	public static final void drawRgb(Graphics g, int rgbData[], int scanlength,
			int srcX, int srcY, int x, int y, int width, int height, boolean processAlpha) {
		// In the mirrored layout the display bounds are passed with width and height swapped.
		if (GameConfig.mirroredLayout) {
			drawPartialRgb(g, canvasHeight(), canvasWidth(), rgbData, scanlength, srcX, srcY, x, y, width, height, processAlpha);
		} else {
			drawPartialRgb(g, canvasWidth(), canvasHeight(), rgbData, scanlength, srcX, srcY, x, y, width, height, processAlpha);
		}
	}

	final static void drawRgb(Graphics g, int[] rgbData, int offset,
			int scanlength, int x, int y, int width, int height,
			boolean processAlpha) {
		drawRgb(g, rgbData, offset, scanlength, x, y, width, height, processAlpha, true, 0);
	}

	final static void drawRgb(Graphics g, int[] rgbData, int offset,
			int scanlength, int x, int y, int width, int height,
			boolean processAlpha, boolean fullAlpha, int transform) {
		drawRgb(g, rgbData, offset, scanlength, x, y, width, height, processAlpha, fullAlpha, transform, -1);
	}

	final static void drawRgb(Graphics g, int[] rgbData, int offset,
			int scanlength, int x, int y, int width, int height,
			boolean processAlpha, boolean fullAlpha, int transform, int animImageNum) {
		drawRgb(g, rgbData, offset, scanlength, x, y, width, height, processAlpha, fullAlpha, transform, animImageNum, true);
	}

	final static void drawRgb(Graphics g, int rgbData[], int offset,
			int scanlength, int x, int y, int width, int height,
			boolean processAlpha, boolean fullAlpha, int transform,
			int animImageNum, boolean ismimor) {
		if (rgbData == null) {
			checkCondition(false, "DrawRGB. invalid parameter: rgbData is null");
		}
		if (offset < 0) {
			checkCondition(false, "DrawRGB. invalid parameter: offset < 0");
		}
		if (width < 0) {
			checkCondition(false, "DrawRGB. invalid parameter: width < 0");
		}
		if (height < 0) {
			checkCondition(false, "DrawRGB. invalid parameter: height < 0");
		}
		if (scanlength <= 0) {
			checkCondition(false, "DrawRGB. invalid parameter: scanlength <= 0");
		}
		// The last row read starts at offset + (height - 1) * scanlength and must end inside
		// rgbData.
		if ((offset + width + (height - 1) * scanlength) > rgbData.length) {
			checkCondition(false, "DrawRGB. invalid parameter(s) out of array bounds");
		}
		if (transform != 0 && scanlength != width) {
			checkCondition(false,
					"DrawRGB. invalid parameter mix: flags are not 0 and scanlength is not the width!");
		}

		// in the mirrored layout the transform is rotated and x/y are swapped
		int drawX;
		// In the mirrored layout an unrotated transform gains bit 4, while a rotated one loses bit
		// 4 and has bits 2 and 1 toggled; the drawn height is then measured from the right edge of
		// the device.
		if (GameConfig.mirroredLayout && ismimor) {
			int rotatedHeight;
			if ((transform & 4) != 0) {
				int unrotated = transform & ~4;
				int flipped;
				if ((unrotated & 2) != 0) {
					flipped = unrotated & ~2;
				} else {
					flipped = unrotated | 2;
				}
				if ((flipped & 1) != 0) {
					transform = flipped & ~1;
				} else {
					transform = flipped | 1;
				}
				rotatedHeight = width;
			} else {
				transform |= 4;
				rotatedHeight = height;
			}
			drawX = deviceWidth() - y - rotatedHeight;
			y = x;
		} else {
			drawX = x;
		}

		if (GameConfig.rawPixelMode && Sprite.scratchPixels != null) {
			if (offset != 0) {
				checkCondition(false, "DrawRGB (graphics is pixel array): offset must be 0! Easy to add this if needed though...");
			}
			if (scanlength != width) {
				checkCondition(false, "DrawRGB (graphics is pixel array): scanlength must be equal to the width!");
			}

			if (GameConfig.useFastPath && animImageNum >= 0) {
				Sprite.blitScratch(Sprite.scratchPixels, Sprite.scratchOffset, Sprite.scratchStride,
						Sprite.scratchSize, drawX, y, rgbData, width, height, 3,
						transform, animImageNum);
			} else {
				Sprite.blitScratch(Sprite.scratchPixels, Sprite.scratchOffset, Sprite.scratchStride,
						Sprite.scratchSize, drawX, y, rgbData, width, height,
						processAlpha ? fullAlpha ? 2 : 1 : 0, transform, -1);
			}

		} else {
			int RGB_WIDTH;
			int RGB_SCANLENGTH;
			int[] intBuffer;

			if (transform != 0) {
				// With bit 4 set the transformed data is height pixels wide, so width and height
				// trade places.
				if ((transform & 4) != 0) {
					RGB_WIDTH = height;
					RGB_SCANLENGTH = height;
					intBuffer = Sprite.transformARGB(rgbData, RGB_WIDTH, scanlength, transform);
					height = width;
				} else {
					RGB_WIDTH = width;
					RGB_SCANLENGTH = scanlength;
					intBuffer = Sprite.transformARGB(rgbData, RGB_WIDTH, height, transform);
				}
			} else {
				RGB_WIDTH = width;
				RGB_SCANLENGTH = scanlength;
				intBuffer = rgbData;
			}

			if (GameConfig.useImageRgb) {
				g.drawImage(createImage(intBuffer, RGB_WIDTH, height, processAlpha), drawX, y, 0);
			} else if (!GameConfig.useOffscreenBuffer && !GameConfig.useSoftwareBlit) {
				if (GameConfig.offsetEnabled) {
					int restoreX = g.getTranslateX();
					int restoreY = g.getTranslateY();
					g.translate(-restoreX, -restoreY);
					g.drawRGB(intBuffer, offset, RGB_SCANLENGTH, drawX + restoreX, y + restoreY,
							RGB_WIDTH, height, processAlpha);
					g.translate(restoreX, restoreY);
				} else {
					g.drawRGB(intBuffer, offset, RGB_SCANLENGTH, drawX, y, RGB_WIDTH, height,
							processAlpha);
				}
			} else if (g == baseGraphics) {
				// The linear offset is split back into a source column and row for the clipping
				// helper.
				drawRgb(g, intBuffer, RGB_SCANLENGTH, offset % RGB_SCANLENGTH, offset / RGB_SCANLENGTH,
						drawX, y, RGB_WIDTH, height, processAlpha);
			} else {
				// Outside the base graphics, the right and bottom edges of the clip serve as the
				// display bounds.
				drawPartialRgb(g, g.getClipX() + g.getClipWidth(), g.getClipY() + g.getClipHeight(),
						intBuffer, RGB_SCANLENGTH, offset % RGB_SCANLENGTH, offset / RGB_SCANLENGTH,
						drawX, y, RGB_WIDTH, height, processAlpha);
			}
		}
	}
}
