package com.solsatra.android.ANMP.GloftDIT2_scr480;

/**
 * Holds static decode buffers shared by every instance, along with per-instance palettes and
 * encoding settings. Each decode overwrites the previous result.
 */
public class GLDrawer
{
 	/// decode buffers
	static short[]		shortBuffer;
	static byte[] 		tempByteBuffer;
	static int[]		decodedPixels;

	/// palette pixels data
	short[][]			palettes16;
	int[][]				intPalettes;
	int					currentPalette;
		
	/// encode data
	short 				dataFormat;
	/**
	 * Used only by the I64RLE layouts. It must select exactly the low colorIndexBits bits of a
	 * code byte.
	 */
	int					colorIndexMask;	
	int 				colorIndexBits;

	/**
	 * Decodes w*h pixels of encodedData, starting at dataOffset, in the layout named by
	 * dataFormat. The result is written row by row from index 0 of the selected buffer. The method
	 * returns false only when the palette array, or the entry at currentPalette, is null.
	 */
	private boolean DecodeImage(byte[] encodedData, int dataOffset, int w,int h)
	{
		// buffer the module is decoded into: int pixels, short pixels or raw byte indices
		final boolean useIntPixels = true;
		final boolean useShortPixels = false;
		// pads the decoded module to an even width and height
		final boolean padToEvenSize = false;

		// encode formats compiled in
		final boolean encodeI64RLE = true;
		final boolean encodeI127RLE = true;
		final boolean encodeI256RLE = true;
		final boolean encodeI16 = true;
		final boolean encodeI4 = true;
		final boolean encodeI2 = true;
		final boolean encodeI256 = true;
		final boolean encodeA256I256 = true;
		// Formats set to false are not decoded. Their dataFormat value falls through to the final
		// branch, which only logs.
		final boolean encodeA8I32 = false;
		final boolean encodeA32I8 = false;
		final boolean encodeA256I64 = false;
		final boolean encodeA256I128 = false;
		final boolean encodeA256I64RLE = false;
		final boolean encodeA256I127RLE = false;
		final boolean encodeA256I256RLE = true;

		int allPixelsCount = w * h;

		if ( useIntPixels ) {
			if ( decodedPixels == null ) {
		 		// Allocated once at 24576 entries and reused after that. A module needs w*h
		 		// entries, plus the round-up slack of the packed formats.
		 		decodedPixels = new int[24576];
			}
			// This check only logs. No branch here returns, and decoding continues afterwards.
			if ( w*h > decodedPixels.length ) {
				GLLibConfig.logError(false,"DecodeImage_Algorithm: Module WxH > temp_int.length ("+w+" x "+h+" = "+w*h+" > "+decodedPixels.length+")! Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!" );
			}
		} else if ( useShortPixels ) {
			if ( shortBuffer == null ) {
		 		shortBuffer = new short[24576];
			}
			if ( w*h > shortBuffer.length ) {
				GLLibConfig.logError(false,"DecodeImage_Algorithm: Module WxH > temp_short.length ("+w+" x "+h+" = "+w*h+" > "+shortBuffer.length+")!  Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!" );
			}
		} else {
			if ( tempByteBuffer == null ) {
				tempByteBuffer = new byte[24576];
			}
			if ( w*h > tempByteBuffer.length ) {
				GLLibConfig.logError(false, "DecodeImage_Algorithm: Module WxH > temp_byte.length ("+w+" x "+h+" = "+w*h+" > "+tempByteBuffer.length+")!  Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!" );
			}
		}

		// validate palette data
		short[] palette16 = null;
		int[] paletteInt = null;

		if ( useShortPixels ) {
			if ( palettes16 == null ) {
				return false;
			}
			
			palette16 = palettes16[currentPalette];
			if( palette16 == null ) {
				return false;
			}
		}

		if ( useIntPixels ) {
			if ( intPalettes == null ) {
				return false;
			}	
				
			// currentPalette must be a valid index into intPalettes.
			paletteInt = intPalettes[currentPalette];
			if( paletteInt == null ) {
				return false;
			}
		}

		// These hold the current run's value so the inner loops copy it without another palette
		// lookup.
		int selectedIntPixel = 0;
		short selectedPixel = 0;
		byte selectedBytePixel = 0;
		int pixelIndex = 0;

		if ( encodeI64RLE && dataFormat == 25840 ) {
			// ENCODE_FORMAT_I64RLE: the masked bits index the palette, the bits above hold the run length minus one
			while ( pixelIndex < allPixelsCount )
			{
				int code = encodedData[dataOffset++] & 0xff;
				if ( useIntPixels ) {
					selectedIntPixel = paletteInt[colorIndexMask & code];
				} else if ( useShortPixels ) {
					selectedPixel = palette16[colorIndexMask & code];
				} else {
					// The byte buffer keeps raw palette indices; no palette is applied.
					selectedBytePixel = (byte)(colorIndexMask & code);
				}

				// The run length is code >> colorIndexBits and the loop runs count+1 times. With
				// colorIndexBits 6 and mask 0x3F, code 0xC5 gives index 5 repeated 4 times.
				for ( int count = code >> colorIndexBits; count-- >= 0; )
				{
					if ( useIntPixels ) {
						decodedPixels[pixelIndex++] = selectedIntPixel;
					} else if ( useShortPixels ) {
						shortBuffer[pixelIndex++] = selectedPixel;
					} else {
						tempByteBuffer[pixelIndex++] = selectedBytePixel;
					}
				}
			}
		} else if ( encodeI127RLE && dataFormat == 10225 ) {
			// ENCODE_FORMAT_I127RLE: a byte above 127 starts a run of (byte - 128) copies of the next index
			while ( pixelIndex < allPixelsCount )
			{
				int code = encodedData[dataOffset++] & 0xff;
				if ( code > 127 ) {
					int colorIndex = encodedData[dataOffset++] & 0xff;
					if ( useIntPixels ) {
						selectedIntPixel = paletteInt[colorIndex];
					} else if ( useShortPixels ) {
						selectedPixel = palette16[colorIndex];
					} else {
						selectedBytePixel = (byte)colorIndex;
					}

					// A run byte of 131 writes 3 copies of the next index. 128 writes none but
					// still consumes both bytes.
					for ( int count = code - 128; count-- > 0; )
					{
						if ( useIntPixels ) {
							decodedPixels[pixelIndex++] = selectedIntPixel;
						} else if ( useShortPixels ) {
							shortBuffer[pixelIndex++] = selectedPixel;
						} else {
							tempByteBuffer[pixelIndex++] = selectedBytePixel;
						}
					}
				} else {
					if ( useIntPixels ) {
						decodedPixels[pixelIndex++] = paletteInt[code];
					} else if ( useShortPixels ) {
						shortBuffer[pixelIndex++] = palette16[code];
					} else {
						tempByteBuffer[pixelIndex++] = (byte)code;
					}
				}
			}
		} else if ( encodeI256RLE && dataFormat == 22258 ) {
			// ENCODE_FORMAT_I256RLE: a negative byte starts (byte + 128) literal indices, else a run of the next index
			dataOffset--;
			allPixelsCount--;
			pixelIndex = -1;
			while ( pixelIndex < allPixelsCount )
			{
				// The byte is read signed on purpose. A negative value, such as 0x83 = -125,
				// becomes -125 + 128 = 3 literal indices. A value of 0 to 127 is the length of a
				// run of the next index.
				int count = encodedData[++dataOffset];
				if ( count < 0 ) {
					count += 128;
					// This is a do-while, so a count of 0 (byte 0x80 or 0x00) still writes one
					// pixel and consumes its data byte.
					do
					{
						if ( useIntPixels ) {
							decodedPixels[++pixelIndex] = paletteInt[encodedData[++dataOffset] & 0xff];
						} else if ( useShortPixels ) {
							shortBuffer[++pixelIndex] = palette16[encodedData[++dataOffset] & 0xff];
						} else {
							tempByteBuffer[++pixelIndex] = (byte)(encodedData[++dataOffset] & 0xff);
						}
					} while ( --count > 0 );
				} else {
					dataOffset++;
					if ( useIntPixels ) {
						selectedIntPixel = paletteInt[encodedData[dataOffset] & 0xff];
					} else if ( useShortPixels ) {
						selectedPixel = palette16[encodedData[dataOffset] & 0xff];
					} else {
						selectedBytePixel = (byte)(encodedData[dataOffset] & 0xff);
					}

					do
					{
						if ( useIntPixels ) {
							decodedPixels[++pixelIndex] = selectedIntPixel;
						} else if ( useShortPixels ) {
							shortBuffer[++pixelIndex] = selectedPixel;
						} else {
							tempByteBuffer[++pixelIndex] = selectedBytePixel;
						}
					} while ( --count > 0 );
				}
			}
		} else if ( encodeI16 && dataFormat == 5632 ) {
			// ENCODE_FORMAT_I16: two 4-bit indices per byte
			for ( int i = (allPixelsCount + (((allPixelsCount & 1) == 0) ? 0 : 2)) >> 1; --i >= 0; )
			{
				byte packed = encodedData[dataOffset++];
				if ( useIntPixels ) {
					// Shift runs before the mask, and the mask removes the sign bits a negative
					// byte brings in.
					decodedPixels[pixelIndex++] = paletteInt[packed >> 4 & 0xf];
					decodedPixels[pixelIndex++] = paletteInt[packed & 0xf];
				} else if ( useShortPixels ) {
					shortBuffer[pixelIndex++] = palette16[packed >> 4 & 0xf];
					shortBuffer[pixelIndex++] = palette16[packed & 0xf];
				} else {
					tempByteBuffer[pixelIndex++] = (byte)(packed >> 4 & 0xf);
					tempByteBuffer[pixelIndex++] = (byte)(packed & 0xf);
				}
			}
		} else if ( encodeI4 && dataFormat == 1024 ) {
			// ENCODE_FORMAT_I4: four 2-bit indices per byte
			for ( int i = (allPixelsCount + (((allPixelsCount & 3) == 0) ? 0 : 4)) >> 2; --i >= 0; )
			{
				byte packed = encodedData[dataOffset++];
				if ( useIntPixels ) {
					decodedPixels[pixelIndex++] = paletteInt[packed >> 6 & 3];
					decodedPixels[pixelIndex++] = paletteInt[packed >> 4 & 3];
					decodedPixels[pixelIndex++] = paletteInt[packed >> 2 & 3];
					decodedPixels[pixelIndex++] = paletteInt[packed & 3];
				} else if ( useShortPixels ) {
					shortBuffer[pixelIndex++] = palette16[packed >> 6 & 3];
					shortBuffer[pixelIndex++] = palette16[packed >> 4 & 3];
					shortBuffer[pixelIndex++] = palette16[packed >> 2 & 3];
					shortBuffer[pixelIndex++] = palette16[packed & 3];
				} else {
					tempByteBuffer[pixelIndex++] = (byte)(packed >> 6 & 3);
					tempByteBuffer[pixelIndex++] = (byte)(packed >> 4 & 3);
					tempByteBuffer[pixelIndex++] = (byte)(packed >> 2 & 3);
					tempByteBuffer[pixelIndex++] = (byte)(packed & 3);
				}
			}
		} else if ( encodeI2 && dataFormat == 512 ) {
			// ENCODE_FORMAT_I2: eight 1-bit indices per byte
			for ( int i = (allPixelsCount + (((allPixelsCount & 7) == 0) ? 0 : 8)) >> 3; --i >= 0; )
			{
				byte packed = encodedData[dataOffset++];
				if ( useIntPixels ) {
					decodedPixels[pixelIndex++] = paletteInt[packed >> 7 & 1];
					decodedPixels[pixelIndex++] = paletteInt[packed >> 6 & 1];
					decodedPixels[pixelIndex++] = paletteInt[packed >> 5 & 1];
					decodedPixels[pixelIndex++] = paletteInt[packed >> 4 & 1];
					decodedPixels[pixelIndex++] = paletteInt[packed >> 3 & 1];
					decodedPixels[pixelIndex++] = paletteInt[packed >> 2 & 1];
					decodedPixels[pixelIndex++] = paletteInt[packed >> 1 & 1];
					decodedPixels[pixelIndex++] = paletteInt[packed & 1];
				} else if ( useShortPixels ) {
					shortBuffer[pixelIndex++] = palette16[packed >> 7 & 1];
					shortBuffer[pixelIndex++] = palette16[packed >> 6 & 1];
					shortBuffer[pixelIndex++] = palette16[packed >> 5 & 1];
					shortBuffer[pixelIndex++] = palette16[packed >> 4 & 1];
					shortBuffer[pixelIndex++] = palette16[packed >> 3 & 1];
					shortBuffer[pixelIndex++] = palette16[packed >> 2 & 1];
					shortBuffer[pixelIndex++] = palette16[packed >> 1 & 1];
					shortBuffer[pixelIndex++] = palette16[packed & 1];
				} else {
					tempByteBuffer[pixelIndex++] = (byte)(packed >> 7 & 1);
					tempByteBuffer[pixelIndex++] = (byte)(packed >> 6 & 1);
					tempByteBuffer[pixelIndex++] = (byte)(packed >> 5 & 1);
					tempByteBuffer[pixelIndex++] = (byte)(packed >> 4 & 1);
					tempByteBuffer[pixelIndex++] = (byte)(packed >> 3 & 1);
					tempByteBuffer[pixelIndex++] = (byte)(packed >> 2 & 1);
					tempByteBuffer[pixelIndex++] = (byte)(packed >> 1 & 1);
					tempByteBuffer[pixelIndex++] = (byte)(packed & 1);
				}
			}
		} else if ( encodeI256 && dataFormat == 22018 ) {
			// ENCODE_FORMAT_I256: one index per byte
			for ( int i = allPixelsCount; --i >= 0; )
			{
				if ( useIntPixels ) {
					decodedPixels[pixelIndex++] = paletteInt[encodedData[dataOffset++] & 0xff];
				} else if ( useShortPixels ) {
					shortBuffer[pixelIndex++] = palette16[encodedData[dataOffset++] & 0xff];
				} else {
					tempByteBuffer[pixelIndex++] = (byte)(encodedData[dataOffset++] & 0xff);
				}
			}
		} else if ( encodeA256I256 && dataFormat == -23198 ) {
			// ENCODE_FORMAT_A256_I256: an alpha byte followed by an index byte
			for ( int i = allPixelsCount; --i >= 0; )
			{
				if ( useIntPixels ) {
					// The alpha byte goes to bits 24-31 and the palette gives only RGB, so any
					// alpha stored in the palette is dropped.
					decodedPixels[pixelIndex++] = (encodedData[dataOffset] & 0xff) << 24 | paletteInt[encodedData[dataOffset + 1] & 0xff] & 0xffffff;
					dataOffset += 2;
				} else if ( useShortPixels ) {
					// In the 16-bit layout, alpha keeps only its high nibble in the top 4 bits,
					// over the palette's low 12 bits.
					shortBuffer[pixelIndex++] = (short)((encodedData[dataOffset] & 0xf0) << 8 | palette16[encodedData[dataOffset + 1] & 0xff] & 0xfff);
					dataOffset += 2;
				} else {
					tempByteBuffer[pixelIndex++] = (byte)(encodedData[dataOffset] & 0xff);
					dataOffset++;
				}
			}
		} else if ( encodeA8I32 && dataFormat == 933 ) {
			// ENCODE_FORMAT_A8_I32: alpha in the top 3 bits, index in the low 5 bits
			for ( int i = allPixelsCount; --i >= 0; )
			{
				if ( useIntPixels ) {
					decodedPixels[pixelIndex++] = (encodedData[dataOffset] & 0xe0) << 24 | paletteInt[encodedData[dataOffset] & 0x1f] & 0xffffff;
				} else if ( useShortPixels ) {
					shortBuffer[pixelIndex++] = (short)((encodedData[dataOffset] & 0xe0) << 8 | palette16[encodedData[dataOffset] & 0x1f] & 0xfff);
				} else {
					tempByteBuffer[pixelIndex++] = (byte)(encodedData[dataOffset] & 0xff);
				}
				++dataOffset;
			}
		} else if ( encodeA32I8 && dataFormat == 1443 ) {
			// ENCODE_FORMAT_A32_I8: alpha in the top 5 bits, index in the low 3 bits
			for ( int i = allPixelsCount; --i >= 0; )
			{
				if ( useIntPixels ) {
					decodedPixels[pixelIndex++] = (encodedData[dataOffset] & 0xf8) << 24 | paletteInt[encodedData[dataOffset] & 7] & 0xffffff;
				} else if ( useShortPixels ) {
					shortBuffer[pixelIndex++] = (short)((encodedData[dataOffset] & 0xf0) << 8 | palette16[encodedData[dataOffset] & 7] & 0xfff);
				} else {
					tempByteBuffer[pixelIndex++] = (byte)(encodedData[dataOffset] & 0xff);
				}
				++dataOffset;
			}
		} else if ( encodeA256I64 && dataFormat == -24476 ) {
			// ENCODE_FORMAT_A256_I64: packed 6-bit indices, then one alpha byte per pixel
			int phase = 0;
			while ( pixelIndex < allPixelsCount )
			{
				switch ( phase )
				{
					case 0:
						// Case 0 leaves dataOffset on the same byte because its low 2 bits start
						// the next index. For example, bytes 0xAB 0xCD 0xEF give indices 42, 60,
						// 55 and 47.
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0xfc) >> 2;
						pixelIndex++;
						break;
					case 1:
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0x03) << 4;
						dataOffset++;
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0xf0) >> 4 | decodedPixels[pixelIndex];
						pixelIndex++;
						break;
					case 2:
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0x0f) << 2;
						dataOffset++;
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0xc0) >> 6 | decodedPixels[pixelIndex];
						pixelIndex++;
						break;
					case 3:
						decodedPixels[pixelIndex] = encodedData[dataOffset] & 0x3f;
						dataOffset++;
						pixelIndex++;
						// Set to -1 so that the phase++ below wraps it to 0.
						phase = -1;
						break;
				}
				phase++;
			}

			pixelIndex = 0;
			for ( int i = allPixelsCount; --i >= 0; )
			{
				if ( useIntPixels ) {
					// This overwrites each index with its color in place, so the index pass must
					// be complete first.
					decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0xff) << 24 | paletteInt[decodedPixels[pixelIndex] & 0xff] & 0xffffff;
				} else if ( useShortPixels ) {
					shortBuffer[pixelIndex] = (short)((encodedData[dataOffset] & 0xf0) << 8 | palette16[encodedData[pixelIndex] & 0xff] & 0xfff);
				} else {
					tempByteBuffer[pixelIndex] = (byte)(encodedData[dataOffset] & 0xff);
				}
				pixelIndex++;
				dataOffset++;
			}
		} else if ( encodeA256I128 && dataFormat == -24280 ) {
			// ENCODE_FORMAT_A256_I128: packed 7-bit indices, then one alpha byte per pixel
			int phase = 0;
			while ( pixelIndex < allPixelsCount )
			{
				switch ( phase )
				{
					case 0:
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0xfe) >> 1;
						pixelIndex++;
						break;
					case 1:
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0x01) << 6;
						dataOffset++;
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0xfc) >> 2 | decodedPixels[pixelIndex];
						pixelIndex++;
						break;
					case 2:
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0x03) << 5;
						dataOffset++;
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0xf8) >> 3 | decodedPixels[pixelIndex];
						pixelIndex++;
						break;
					case 3:
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0x07) << 4;
						dataOffset++;
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0xf0) >> 4 | decodedPixels[pixelIndex];
						pixelIndex++;
						break;
					case 4:
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0x0f) << 3;
						dataOffset++;
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0xe0) >> 5 | decodedPixels[pixelIndex];
						pixelIndex++;
						break;
					case 5:
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0x1f) << 2;
						dataOffset++;
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0xc0) >> 6 | decodedPixels[pixelIndex];
						pixelIndex++;
						break;
					case 6:
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0x3f) << 1;
						dataOffset++;
						decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0x80) >> 7 | decodedPixels[pixelIndex];
						pixelIndex++;
						break;
					case 7:
						decodedPixels[pixelIndex] = encodedData[dataOffset] & 0x7f;
						pixelIndex++;
						dataOffset++;
						// Set to -1 so that the phase++ below wraps it to 0.
						phase = -1;
						break;
				}
				phase++;
			}

			pixelIndex = 0;
			for ( int i = allPixelsCount; --i >= 0; )
			{
				if ( useIntPixels ) {
					decodedPixels[pixelIndex] = (encodedData[dataOffset] & 0xff) << 24 | paletteInt[decodedPixels[pixelIndex] & 0xff] & 0xffffff;
				} else if ( useShortPixels ) {
					shortBuffer[pixelIndex] = (short)((encodedData[dataOffset] & 0xf0) << 8 | palette16[encodedData[pixelIndex] & 0xff] & 0xfff);
				} else {
					tempByteBuffer[pixelIndex] = (byte)(encodedData[dataOffset] & 0xff);
				}
				pixelIndex++;
				dataOffset++;
			}
		} else if ( encodeA256I64RLE && dataFormat == -22976 ) {
			// ENCODE_FORMAT_A256_I64RLE: I64RLE index data, then RLE alpha data
			while ( pixelIndex < allPixelsCount )
			{
				int code = encodedData[dataOffset++] & 0xff;
				if ( useIntPixels ) {
					selectedIntPixel = paletteInt[colorIndexMask & code];
				} else if ( useShortPixels ) {
					selectedPixel = palette16[colorIndexMask & code];
				} else {
					selectedBytePixel = (byte)(colorIndexMask & code);
				}

				for ( int count = code >> colorIndexBits; count-- >= 0; )
				{
					if ( useIntPixels ) {
						decodedPixels[pixelIndex++] = selectedIntPixel;
					} else if ( useShortPixels ) {
						shortBuffer[pixelIndex++] = selectedPixel;
					} else {
						tempByteBuffer[pixelIndex++] = selectedBytePixel;
					}
				}
			}

			// 254 starts an alpha run: run length, then alpha value
			pixelIndex = 0;
			while ( pixelIndex < allPixelsCount )
			{
				int alphaValue = encodedData[dataOffset++] & 0xff;
				// 254 is the run marker, followed by a count byte and an alpha byte. A literal
				// alpha of 254 can therefore only appear inside a run, and a count of 0 consumes 3
				// bytes and writes nothing.
				if ( alphaValue == 254 ) {
					int count = encodedData[dataOffset++] & 0xff;
					int runAlpha = encodedData[dataOffset++] & 0xff;
					while ( count-- > 0 )
					{
						if ( useIntPixels ) {
							// Only the top byte is replaced; the RGB written by the index pass
							// above is kept, so that pass must come first.
							decodedPixels[pixelIndex] = runAlpha << 24 | decodedPixels[pixelIndex] & 0xffffff;
							pixelIndex++;
						} else if ( useShortPixels ) {
							shortBuffer[pixelIndex] = (short)((runAlpha & 0xf0) << 8 | shortBuffer[pixelIndex] & 0xfff);
							pixelIndex++;
						}
					}
				} else {
					if ( useIntPixels ) {
						decodedPixels[pixelIndex] = alphaValue << 24 | decodedPixels[pixelIndex] & 0xffffff;
						pixelIndex++;
					} else if ( useShortPixels ) {
						shortBuffer[pixelIndex] = (short)((alphaValue & 0xf0) << 8 | shortBuffer[pixelIndex] & 0xfff);
						pixelIndex++;
					}
				}
			}
		} else if ( encodeA256I127RLE && dataFormat == -24281 ) {
			// ENCODE_FORMAT_A256_I127RLE: I127RLE index data, then RLE alpha data
			while ( pixelIndex < allPixelsCount )
			{
				int code = encodedData[dataOffset++] & 0xff;
				if ( code > 127 ) {
					int colorIndex = encodedData[dataOffset++] & 0xff;
					if ( useIntPixels ) {
						selectedIntPixel = paletteInt[colorIndex];
					} else if ( useShortPixels ) {
						selectedPixel = palette16[colorIndex];
					} else {
						selectedBytePixel = (byte)colorIndex;
					}

					for ( int count = code - 128; count-- > 0; )
					{
						if ( useIntPixels ) {
							decodedPixels[pixelIndex++] = selectedIntPixel;
						} else if ( useShortPixels ) {
							shortBuffer[pixelIndex++] = selectedPixel;
						} else {
							tempByteBuffer[pixelIndex++] = selectedBytePixel;
						}
					}
				} else {
					if ( useIntPixels ) {
						decodedPixels[pixelIndex++] = paletteInt[code];
					} else if ( useShortPixels ) {
						shortBuffer[pixelIndex++] = palette16[code];
					} else {
						tempByteBuffer[pixelIndex++] = (byte)code;
					}
				}
			}

			// 254 starts an alpha run: run length, then alpha value
			pixelIndex = 0;
			while ( pixelIndex < allPixelsCount )
			{
				int alphaValue = encodedData[dataOffset++] & 0xff;
				if ( alphaValue == 254 ) {
					int count = encodedData[dataOffset++] & 0xff;
					int runAlpha = encodedData[dataOffset++] & 0xff;
					while ( count-- > 0 )
					{
						if ( useIntPixels ) {
							decodedPixels[pixelIndex] = runAlpha << 24 | decodedPixels[pixelIndex] & 0xffffff;
							pixelIndex++;
						} else if ( useShortPixels ) {
							shortBuffer[pixelIndex] = (short)((runAlpha & 0xf0) << 8 | shortBuffer[pixelIndex] & 0xfff);
							pixelIndex++;
						}
					}
				} else {
					if ( useIntPixels ) {
						decodedPixels[pixelIndex] = alphaValue << 24 | decodedPixels[pixelIndex] & 0xffffff;
						pixelIndex++;
					} else if ( useShortPixels ) {
						shortBuffer[pixelIndex] = (short)((alphaValue & 0xf0) << 8 | shortBuffer[pixelIndex] & 0xfff);
						pixelIndex++;
					}
				}
			}
		} else if ( encodeA256I256RLE && dataFormat == -23978 ) {
			// ENCODE_FORMAT_A256_I256RLE: a byte above 127 starts (byte - 128) literal indices, else a run of the next index; then RLE alpha data
			while ( pixelIndex < allPixelsCount )
			{
				int count = encodedData[dataOffset++] & 0xff;
				// Unlike I256RLE, the byte is read unsigned and the loops are while loops, so 0x83
				// gives 3 literal indices, 0x05 gives a run of 5, and a zero count writes nothing.
				if ( count > 127 ) {
					count -= 128;
					while ( count-- > 0 )
					{
						if ( useIntPixels ) {
							decodedPixels[pixelIndex++] = paletteInt[encodedData[dataOffset++] & 0xff];
						} else if ( useShortPixels ) {
							shortBuffer[pixelIndex++] = palette16[encodedData[dataOffset++] & 0xff];
						} else {
							tempByteBuffer[pixelIndex++] = (byte)(encodedData[dataOffset++] & 0xff);
						}
					}
				} else {
					if ( useIntPixels ) {
						selectedIntPixel = paletteInt[encodedData[dataOffset] & 0xff];
					} else if ( useShortPixels ) {
						selectedPixel = palette16[encodedData[dataOffset] & 0xff];
					} else {
						selectedBytePixel = (byte)(encodedData[dataOffset] & 0xff);
					}
					dataOffset++;

					while ( count-- > 0 )
					{
						if ( useIntPixels ) {
							decodedPixels[pixelIndex++] = selectedIntPixel;
						} else if ( useShortPixels ) {
							shortBuffer[pixelIndex++] = selectedPixel;
						} else {
							tempByteBuffer[pixelIndex++] = selectedBytePixel;
						}
					}
				}
			}

			// 254 starts an alpha run: run length, then alpha value
			pixelIndex = 0;
			while ( pixelIndex < allPixelsCount )
			{
				int alphaValue = encodedData[dataOffset++] & 0xff;
				if ( alphaValue == 254 ) {
					int count = encodedData[dataOffset++] & 0xff;
					int runAlpha = encodedData[dataOffset++] & 0xff;
					while ( count-- > 0 )
					{
						if ( useIntPixels ) {
							decodedPixels[pixelIndex] = runAlpha << 24 | decodedPixels[pixelIndex] & 0xffffff;
							pixelIndex++;
						} else if ( useShortPixels ) {
							shortBuffer[pixelIndex] = (short)((runAlpha & 0xf0) << 8 | shortBuffer[pixelIndex] & 0xfff);
							pixelIndex++;
						}
					}
				} else {
					if ( useIntPixels ) {
						decodedPixels[pixelIndex] = alphaValue << 24 | decodedPixels[pixelIndex] & 0xffffff;
						pixelIndex++;
					} else if ( useShortPixels ) {
						shortBuffer[pixelIndex] = (short)((alphaValue & 0xf0) << 8 | shortBuffer[pixelIndex] & 0xfff);
						pixelIndex++;
					}
				}
			}
		} else {
			// A format whose flag above is false lands here even though its name is listed. The
			// buffer is left as it was, and the method still reaches return true.
			switch (dataFormat)
			{
				case -24476:
					GLLibConfig.logMessage("    -. ENCODE_FORMAT_A256_I64" );
					break;
				case -24281:
					GLLibConfig.logMessage("    -. ENCODE_FORMAT_A256_I127RLE" );
					break;
				case -24280:
					GLLibConfig.logMessage("    -. ENCODE_FORMAT_A256_I128" );
					break;
				case -23978:
					GLLibConfig.logMessage("    -. ENCODE_FORMAT_A256_I256RLE" );
					break;
				case -23198:
					GLLibConfig.logMessage("    -. ENCODE_FORMAT_A256_I256" );
					break;
				case -22976:
					GLLibConfig.logMessage("    -. ENCODE_FORMAT_A256_I64RLE" );
					break;
				case 512:
					GLLibConfig.logMessage("    -. ENCODE_FORMAT_I2" );
					break;
				case 933:
					GLLibConfig.logMessage("    -. ENCODE_FORMAT_A8_I32" );
					break;
				case 1024:
					GLLibConfig.logMessage("    -. ENCODE_FORMAT_I4" );
					break;
				case 1443:
					GLLibConfig.logMessage("    -. ENCODE_FORMAT_A32_I8" );
					break;
				case 5632:
					GLLibConfig.logMessage("    -. ENCODE_FORMAT_I16" );
					break;
				case 10225:
					GLLibConfig.logMessage("    -. ENCODE_FORMAT_I127RLE" );
					break;
				case 22018:
					GLLibConfig.logMessage("    -. ENCODE_FORMAT_I256" );
					break;
				case 22258:
					GLLibConfig.logMessage("    -. ENCODE_FORMAT_I256RLE" );
					break;
				case 25840:
					GLLibConfig.logMessage("    -. ENCODE_FORMAT_I64RLE" );
					break;
			}
			
			GLLibConfig.logError(false, "ERROR : sprite encoding for "+Integer.toHexString(dataFormat)+" is not enabled. Check sprite_useEncodeFormat in GllibConfiguration"  );
		}
		
		if ( padToEvenSize )
		{
			// the index of the first transparent palette entry fills the padding
			int splitAlphaColor = 0;
			short splitAlphaShortColor = 0;
			byte splitAlphaByteColor = 0;
			if ( useIntPixels ) {
				for ( int i = 0; i < intPalettes[0].length; i++ )
				{
					// An arithmetic shift by 24 leaves 0 only when the alpha byte is 0.
					if ( intPalettes[0][i] >> 24 == 0 ) {
						splitAlphaColor = i;
						break;
					}
				}
			} else if ( useShortPixels ) {
				for ( int i = 0; i < palettes16[0].length; i++ )
				{
					if ( palettes16[0][i] >> 24 == 0 ) {
						splitAlphaShortColor = (short)i;
						break;
					}
				}
			} else {
				for ( int i = 0; i < intPalettes[0].length; i++ )
				{
					if ( intPalettes[0][i] >> 24 == 0 ) {
						splitAlphaByteColor = (byte)i;
						break;
					}
				}
			}

			// Rounds up to even. w = 5 gives 6, and w = 6 stays 6, so a 5 x 3 module becomes 6 x
			// 4.
			int modulePOTWidth = w % 2 + w;
			int modulePOTHeight = h % 2 + h;
			if ( modulePOTHeight != h )
			{
				// Fills the added bottom row. It lies past every source row, so writing it before
				// the move loses nothing.
				for ( int x = 0; x < modulePOTWidth; x++ )
				{
					if ( useIntPixels ) {
						decodedPixels[h * modulePOTWidth + x] = splitAlphaColor;
					} else if ( useShortPixels ) {
						shortBuffer[h * modulePOTWidth + x] = splitAlphaShortColor;
					} else {
						tempByteBuffer[h * modulePOTWidth + x] = splitAlphaByteColor;
					}
				}
			}
			// Rows move bottom-up because each destination, modulePOTWidth*y, is at or after its
			// source, w*y. Going top-down would overwrite rows that have not been copied yet.
			for ( int y = h - 1; y >= 0; y-- )
			{
				if ( useIntPixels ) {
					System.arraycopy(decodedPixels, w * y, decodedPixels, modulePOTWidth * y, w);
					if ( modulePOTWidth != w ) {
						decodedPixels[y * modulePOTWidth + w] = splitAlphaColor;
					}
				} else if ( useShortPixels ) {
					System.arraycopy(shortBuffer, w * y, shortBuffer, modulePOTWidth * y, w);
					if ( modulePOTWidth != w ) {
						shortBuffer[y * modulePOTWidth + w] = splitAlphaShortColor;
					}
				} else {
					System.arraycopy(tempByteBuffer, w * y, tempByteBuffer, modulePOTWidth * y, w);
					if ( modulePOTWidth != w ) {
						tempByteBuffer[y * modulePOTWidth + w] = splitAlphaByteColor;
					}
				}
			}
		}

		// Also reached after the unknown-format branch, which decodes nothing.
		return true;
	}
	
}
