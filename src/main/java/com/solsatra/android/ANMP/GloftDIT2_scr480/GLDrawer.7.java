package com.solsatra.android.ANMP.GloftDIT2_scr480;

public class GLDrawer {
	// Bit masks for the flags
	static final int WIDTH_IS_SHORT_WS    = 0x0800;
	static final int ADVANCE_IS_SHORT_WS  = 0x80000;

	static char separatorChar;
	private static boolean hasSkipChar;
	private static char skipChar;

	/** Flags used for this font. */
	int flags;

	byte[] clipBytes;
	byte[] clipAlphas;
	byte[] charExtras;
	byte[] frameBytes;
	byte[] animByteA;
	
	short[] clipShorts;
	short[] clipWidths;
	short[] frameShorts;
	short[] animShortA;
	
	/** Line break results: [0] = line count, then per line the end index, the width and the palette/style mask. */
	static short []breakBuffer;

	private int cacheIndex;

	/** Number of palettes available in the font. */
	public int paletteCount;
	/** Current palette in use. */
	int currentPalette;

	private boolean charMapBuilt = false;

	byte[] charMap = GLDrawer.defaultCharMap;

	private boolean enabled = false;

	boolean italic = false;
	boolean bold = false;
	
	/**
	 * Splits s into lines no wider than w and returns the static breakBuffer, so the next call
	 * from any instance overwrites the result and callers must read it first. Each line appends
	 * its end index, width and style mask as shorts into 1000 slots, and slot 0 ends up as
	 * breaksMade / getStride().
	 */
	public short[] wrapText(String s,int w, int align, boolean charByChar){
		
		if( breakBuffer == null )
			breakBuffer = new short[1000];

		final int ln = s.length();
		short[] result;

		if( 1 != 0 && 1 != 0 && charMapBuilt ) {
			// glyph widths are taken straight from the text characters
			boolean bold = this.bold;
			boolean italicFlag = this.italic;
			int currentPalette = this.currentPalette;
			int paletteMask = 0;
			if( 1 != 0 ) {
				if( currentPalette >= 4095 )
					GLLibConfig.logError( false, "Warning: WrapTextB formatting can only save palettes up to 4095" );
				// The palette takes the low 12 bits, bold adds 4096 and italic adds 8192, so
				// palette 5 in bold gives 5 | 4096 = 4101. Palettes of 4096 or more lose their
				// high bits.
				paletteMask = currentPalette & 0xfff | ( bold ? 4096 : 0 ) | ( italicFlag ? 8192 : 0 );
			}
			short wCur = 0;
			int breaksMade = 1;

			for( int i = 0; i < ln; i++ ) {

				final char ch = s.charAt( i );

				if( ch == '\n' ) {
					breakBuffer[ breaksMade++ ] = (short) i;
					breakBuffer[ breaksMade++ ] = wCur;
					if( 1 != 0 ) {
						// The stored mask is the style the line started with; it is then rebuilt
						// from the current state for the next line.
						breakBuffer[ breaksMade++ ] = (short) paletteMask;
						if( currentPalette >= 4095 )
							GLLibConfig.logError( false, "Warning: WrapTextB formatting can only save palettes up to 4095" );
						paletteMask = currentPalette & 0xfff | ( bold ? 4096 : 0 ) | ( italicFlag ? 8192 : 0 );
					}
					if( 0 != 0 )
						breaksMade++;
					wCur = 0;
				} else if( 1 != 0 && ch == '\\' ) {

					// The character after a backslash is a code: '^' toggles bold, '_' toggles
					// italic, and anything else selects palette (cond & 0xFF) - 48, so '3' gives
					// 3, kept only when below paletteCount. A backslash at the end of s makes
					// charAt throw StringIndexOutOfBoundsException.
					i++;

					if( 0 == 0 ) {

						final char cond = s.charAt( i );
						if( cond == '^' ) {

							if( 0 == 0 ) {
								if( !bold )bold = true;
								else bold = false;
							}

						} else if( 1 != 0 ) {

							if( cond == '_' ) {
								if( 0 == 0 ) {
									if( !italicFlag )italicFlag = true;
									else italicFlag = false;
								}

							} else {

								final int idxTmpP = (cond & 0xFF) - 48;
								if( idxTmpP < paletteCount )
									currentPalette = idxTmpP;
							}
						}
					}

				} else {
					wCur += getCharWidth( ch ) + getCharSpacing();

					if( wCur > w ) {
						// break before the character that does not fit
						breakBuffer[ breaksMade++ ] = (short) i;
						// The recorded width leaves out the character that did not fit.
						breakBuffer[ breaksMade++ ] = (short) ( wCur - getCharWidth( ch ) - getCharSpacing() );
						if( 1 != 0 ) {
							breakBuffer[ breaksMade++ ] = (short) paletteMask;
							paletteMask = currentPalette & 0xfff | ( bold ? 4096 : 0 ) | ( italicFlag ? 8192 : 0 );
						}
						if( 0 != 0 )
							breaksMade++;
						wCur = 0;
						// Stepping back makes the loop measure the same character again as the
						// first one of the new line.
						i--;
					}
				}
			}

			breakBuffer[ breaksMade++ ] = (short) ln;
			breakBuffer[ breaksMade++ ] = wCur;
			if( 1 != 0 )
				breakBuffer[ breaksMade++ ] = (short) paletteMask;
			if( 0 != 0 )
				breaksMade++;

			breakBuffer[ 0 ] = (short) ( breaksMade / getStride());
			result = breakBuffer;

		} else {
			// style and palette as they were at the last word boundary
			boolean boldAtWord = this.bold;
			boolean italicAtWord = this.italic;
			int paletteAtWord = this.currentPalette;
			short wordWidth = 0;
			boolean bold = this.bold;
			boolean italicFlag = this.italic;
			int currentPalette = this.currentPalette;
			int paletteMask = 0;
			if( 1 != 0 ) {
				if( currentPalette >= 4095 )
					GLLibConfig.logError( false, "Warning: WrapTextB formatting can only save palettes up to 4095" );
				paletteMask = currentPalette & 0xfff | ( bold ? 4096 : 0 ) | ( italicFlag ? 8192 : 0 );
			}
			short wCur = 0;
			int lastSpace = 0;
			int extra = 0;
			int hasSpace = 0;
			int tempExtra = 0;
			int breaksMade = 1;

			for( int i = 0; i < ln; i++ ) {

				final char ch = s.charAt( i );

				// Spaces, the separator (only once charMapBuilt is set) and the skip char take the
				// word-boundary branch; everything else is measured or read as an escape.
				if( ch != ' ' && ( 1 == 0 || !charMapBuilt || ch != separatorChar ) && ( !hasSkipChar || ch != skipChar )
					&& ( 0 == 0 || ch != separatorChar ) ) {

					if( 1 != 0 && ch == '\\' ) {

						i++;

						if( 0 == 0 ) {

							final char cond = s.charAt( i );
							if( cond == '^' ) {

								if( 0 == 0 ) {
									if( !bold )bold = true;
									else bold = false;
								}

							} else if( 1 != 0 ) {

								if( cond == '_' ) {
									if( 0 == 0 ) {
										if( !italicFlag )italicFlag = true;
										else italicFlag = false;
									}

								} else {

									final int idxTmpP = (cond & 0xFF) - 48;
									if( idxTmpP < paletteCount )
										currentPalette = idxTmpP;
								}
							}
						}

					} else if( ch == '\n' ) {
						// hard line break
						breakBuffer[ breaksMade++ ] = (short) i;
						breakBuffer[ breaksMade++ ] = wCur;
						if( 1 != 0 ) {
							breakBuffer[ breaksMade++ ] = (short) paletteMask;
							if( currentPalette >= 4095 )
								GLLibConfig.logError( false, "Warning: WrapTextB formatting can only save palettes up to 4095" );
							paletteMask = currentPalette & 0xfff | ( bold ? 4096 : 0 ) | ( italicFlag ? 8192 : 0 );
						}
						if( 0 != 0 ) {
							if( enabled ) {
								breakBuffer[ breaksMade ] = (short) extra;
								extra=0;
								tempExtra = 0;
							}
							breaksMade++;
						}
						wCur = 0;
						wordWidth = 0;
					} else {

						int chIndex;

						// '\n' is handled above. Here 0x1 drops the next character, 0x2 turns the
						// next character into a raw glyph index, and other control characters add
						// no width.
						if (ch < 0x20){ 
							switch(ch){
								case 0x1:  // skip the next character
									++i;
									continue;
								case 0x2:  // next character is used as glyph index
									i++;
									chIndex = s.charAt(i);
									break;
								default:
									continue;
							}
						}else if(1 != 0)	
							chIndex = mapCharacter(ch);
						else
							chIndex = charMap[ ch ] & 0xff;

						int charwidth;
						if( 1 != 0 ) {

							if( 1 != 0 && charMapBuilt )
								charwidth = getCharWidth( s.charAt( i ) ) + getCharSpacing();
							else {
								// Indices past getFrameCount() are drawn and measured as glyph 0.
								if( chIndex > getFrameCount() ) {
									if( 0 != 0 )
										GLLibConfig.logMessage( "Character not available: c = " + chIndex );
									chIndex = 0;
								}
								charwidth = getCharWidth( chIndex ) + getCharSpacing();

								if( 0 != 0 && enabled )
									extra += getLineHeight( chIndex );
							}

						} else if( 0 != 0 ) {
							charwidth = getCharWidth( chIndex ) + getCharSpacing();

						} else if( 1 != 0 && charMapBuilt ) {
							charwidth = getCharWidth( s.charAt( i ) ) + getCharSpacing();
						} else {
							if( chIndex >= getGlyphWidth( 0 ) ) {
								if( 0 != 0 )
									GLLibConfig.logMessage( "Character not available: c = " + chIndex );
								chIndex = 0;
							}
							charwidth = getCharWidth( chIndex ) + getCharSpacing();
						}

						// Bold adds one unit per character.
						if( bold )
							charwidth++;

						wordWidth += (short) charwidth;
						wCur += (short) charwidth;

						// check if we've gone off the end of the line
						if( wCur > w && ( hasSpace != 0 || charByChar ) ) {

							// Char-by-char mode pushes the current character to the next line;
							// word mode rewinds to the last space and rescans the word.
							if( charByChar ) {
								wCur -= (short) charwidth;
								i = (short) ( i - 1 );
							} else {
								i = lastSpace;
							}

							// trailing spaces do not count towards the line width
							for( int j = i; j >= 0 && ( s.charAt( j ) == ' ' || 1 != 0 && charMapBuilt && chIndex == separatorChar
									|| 0 != 0 && chIndex == separatorChar || hasSkipChar && chIndex == skipChar ); j-- ) {
								if( 0 == 0 && 0 == 0 && 1 == 0 || s.charAt( j ) == ' ' )
									wCur -= (short) getScaledHeight();
							}

							if( charByChar ) {
								wordWidth = 0;
								italicAtWord = italicFlag;
								paletteAtWord = currentPalette;
							} else {
								// Bold goes back to its value at the last space because the
								// rescanned word replays its own toggles.
								bold = boldAtWord;
							}

							breakBuffer[ breaksMade++ ] = (short) ( i + 1 );
							// Leaves out the width of the word moved to the next line.
							breakBuffer[ breaksMade++ ] = (short) ( wCur - wordWidth );
							if( 1 != 0 ) {
								breakBuffer[ breaksMade++ ] = (short) paletteMask;
								if( currentPalette >= 4095 )
									GLLibConfig.logError( false, "Warning: WrapTextB formatting can only save palettes up to 4095" );
								paletteMask = paletteAtWord & 0xfff | ( bold ? 4096 : 0 ) | ( italicAtWord ? 8192 : 0 );
								currentPalette = paletteAtWord;
								italicFlag = italicAtWord;
							}
							if( 0 != 0 ) {
								if( enabled ) {
									breakBuffer[ breaksMade ] = (short) tempExtra;
									extra=0;
									tempExtra = 0;
								}
								breaksMade++;
							}
							wCur = 0;
							boldAtWord = bold;
							hasSpace = 0;
							lastSpace = i;
						}
					}
				} else {

					// Only a real space adds width, taken from getScaledHeight(); separators and
					// skip chars add none.
					if( 0 == 0 && 0 == 0 && 1 == 0 || ch == ' ' )
						wCur = (short) ( (short) getScaledHeight() + wCur );

					final short spaceIndex = (short) i;

					if( 1 != 0 ) {
						// The style at this boundary is what the next line starts with if it
						// breaks here.
						paletteAtWord = currentPalette;
						italicAtWord = italicFlag;
					}

					if( wCur > w && !charByChar ) {

						for( int j = spaceIndex; j >= 0 && ( s.charAt( j ) == ' ' || 1 != 0 && charMapBuilt && s.charAt( j ) == separatorChar
								|| hasSkipChar && ch == skipChar || 0 != 0 && s.charAt( j ) == separatorChar ); j-- ) {
							if( 0 == 0 && 0 == 0 && 1 == 0 || s.charAt( j ) == ' ' )
								wCur -= (short) getScaledHeight();
						}

						// skip the run of spaces after the break
						int end;
						// The break index lies past the whole run of spaces; setting i to last
						// lets the loop's i++ land on the first non-space.
						for( end = spaceIndex; end < ln && ( s.charAt( end ) == ' ' || 1 != 0 && charMapBuilt && s.charAt( end ) == separatorChar
								|| 0 != 0 && s.charAt( end ) == separatorChar || hasSkipChar && ch == skipChar ); end = (short) ( end + 1 ) ) {}

						final short last = (short) ( end - 1 );

						breakBuffer[ breaksMade++ ] = (short) ( last + 1 );
						breakBuffer[ breaksMade++ ] = wCur;
						if( 1 != 0 ) {
							breakBuffer[ breaksMade++ ] = (short) paletteMask;
							if( currentPalette >= 4095 )
								GLLibConfig.logError( false, "Warning: WrapTextB formatting can only save palettes up to 4095" );
							paletteMask = paletteAtWord & 0xfff | ( bold ? 4096 : 0 ) | ( italicAtWord ? 8192 : 0 );
							currentPalette = paletteAtWord;
							italicFlag = italicAtWord;
						}
						if( 0 != 0 ) {
							if( enabled ) {
								breakBuffer[ breaksMade ] = (short) extra;
								extra=0;
								tempExtra = 0;
							}
							breaksMade++;
						}
						wCur = 0;
						hasSpace = 0;
						boldAtWord = bold;
						i = last;
						wordWidth = 0;
						lastSpace = last;
					} else if( 0 != 0 && enabled ) {
						final int newExtra = getLineHeight( mapCharacter( ch ) ) + extra;
						wordWidth = 0;
						lastSpace = spaceIndex;
						hasSpace = 1;
						boldAtWord = bold;
						tempExtra = extra;
						extra = newExtra;
					} else {
						wordWidth = 0;
						lastSpace = spaceIndex;
						hasSpace = 1;
						boldAtWord = bold;
					}
				}
			}

			// The last line always ends at ln, so an empty string yields one line of width 0.
			breakBuffer[ breaksMade++ ] = (short) ln;
			breakBuffer[ breaksMade++ ] = wCur;
			if( 1 != 0 )
				breakBuffer[ breaksMade++ ] = (short) paletteMask;
			if( 0 != 0 && enabled ) {
				if( enabled )
					breakBuffer[ breaksMade ] = (short) extra;
				breaksMade++;
			}

			breakBuffer[ 0 ] = (short) ( breaksMade / getStride());
			result = breakBuffer;
		}

		return result;
	
	}
	void setLineSpacing(int cacheIndex){
		if( 1 != 0 ) {
			this.cacheIndex = cacheIndex;
		}
	}
	
	public final int getGlyphAdvance( int idx ) {
		// Byte values are read unsigned, 0..255.
		return 0 == 0 && ( 0 == 0 || ( flags & ADVANCE_IS_SHORT_WS ) == 0 ) ? animByteA[ idx ] & 0xff : (int) animShortA[ idx ];
	}
	final int getGlyphWidth( final int chIdx ) {
		final int chDat = chIdx;
		return 0 == 0 && ( 0 == 0 || ( flags & WIDTH_IS_SHORT_WS ) == 0 ) ? frameBytes[ chDat ] & 0xff : (int) frameShorts[ chDat ];
	}
	final int getCharExtra( final int chIdx ) {
		final int chDat=chIdx;
		// Without charExtras every glyph reports 0.
		return 1 != 0 && charExtras != null ? 
				(int)charExtras[ chDat ] : 
					0;
	}
	// these functions get special handling to account for the support of short arrays
	
	public final int getGlyphXOffset( int off ) {

		// Masking with 0xFFFF reads the short as unsigned, 0..65535.
		return 1 != 0 ? ( clipShorts[ off ] & 0xFFFF ) : ( clipBytes[ off ] & 0xFF );
	}
	
	public final int getGlyphYOffset( int off ) {
		return 1 != 0 ? ( clipWidths[ off ] & 0xFFFF ) : ( clipAlphas[ off ] & 0xFF );
	}
	
}
