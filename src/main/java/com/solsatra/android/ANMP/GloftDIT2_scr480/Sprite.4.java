package com.solsatra.android.ANMP.GloftDIT2_scr480;

public class Sprite {

  /**
     * Current palette depicted by the sprite object.
     */
    int currentPalette;
    
    /** Custom character map for the sprite object. */
    byte[] charMap = Sprite.defaultCharMap;
    
    /**
     * Number of palettes used by this sprite object.
     */
    public int paletteCount;
    
    /** Font metrics table; entry 1 is the letter spacing, entry 2 the baseline offset. */
    byte[] bounds;
    
    /** Scale applied to the baseline offset (256 is 1:1), negative when not set. */
    private int scale = -1;
    
    /** Bitmap font used to draw the characters. */
    private BitmapFont _sfont;
    
    
    /** Set once a bitmap font has been attached to this sprite. */
    private boolean charMapBuilt = false;
    
    
    private boolean enabled = false;
    
    
    /** Letter spacing value*/
    private int letterSpacing = 0;

    
    /* variables used on drawString() for drawning different text styles*/
    /**
     * Underline flag used on drawString(), toggled by the "\_" tag.
     */
    boolean italicFlag = false;
    
    /**
     * bold flag used on drawString(), toggled by the "\^" tag.
     */
    boolean bold = false;
    
    /** Vertical clipping range for drawLines() and the baseline offset for drawString(). */
    private int clipMin, baseY, baseY2;
    
    
    /**
     * Restores the current palette
     * used with Sprite.drawString(...)
     */
    static int saveIndex; 
    
    /**
     * Font parameters.
     */
    public static int maxLineWidth, totalHeight, offsetX, offsetY;
    
    /**
     * Variables that indicate if the font has a character that is skipped.
     */
    private static boolean hasSkipChar;
    private static char skipChar;
    
    /**
     * Indexes of the first and last character to be drawn.
     */
    static int startIndex, endIndex;
    
    /**
     * Maximum number of characters that can be drawn.
     */
    static int maxChars;
    
    /**
     * Separator character, skipped when drawing with a bitmap font.
     */
    static char separatorChar;

  /**
   * Draw the text using the sprite's characters or the attached bitmap font.
   * @param g graphics context
   * @param text String to draw
   * @param c text chars to draw when string is null
   * @param x Destination x-coordinate in screen space.
   * @param y Destination y-coordinate in screen space.
   * @param anchor Anchor point for positioning the text relative to the (x, y).
   * @param useTmpPalette save the current palette and restore it after drawing if <code>true</code>
   * @param forceSetVertexBuffer measure the text before drawing, even without alignment, if <code>true</code>
   */
  void drawString(Graphics g, String text, char[] c, int x, int y, int anchor, boolean useTmpPalette, boolean forceSetVertexBuffer)
        {
            GameLoop.beginProfile("DrawString");
            
            if (text != null || c != null) {

                // Compensate the y coordinate for the baseline.
                if (1 != 0) {
                    if (1 != 0 && scale >= 0) {
                        y += (baseY2 * scale) >> 8;
                    } else {
                        y += baseY2;
                        
                        if (0 != 0 && enabled) {
                            x -= getModuleX(0, 0);
                        }
                    }

                } else {
                    
                    if (0 != 0 && (0 == 0 || 1 == 0)) {
                        GameLoop.logError(false, "DrawString. Configuration flags sprite_useOperationRecord and sprite_useOperationRect must be enabled when using sprite_fontUseOneFramePerLetter");
                    }
                    if (0 != 0) {
                        y -= bounds[2];
                    } else {
                        y -= getModuleSrcY(0);
                    }
                }

                final boolean hasString = (text != null);

                if (forceSetVertexBuffer)
                    measureString(text, c);

                // If we need to center or right justify the text then 
                // we need to measure the string first.
                if ((anchor & 0x2b) != 0) {
                    if (!forceSetVertexBuffer) {
                        measureString(text, c);
                    }

                    // Do the horizontal alignment.
                    if (0 != 0 && 1 != 0 && enabled || 0 != 0 && 1 != 0 && letterSpacing != 0) {
                        if ((anchor & 8) != 0) {
                            x -= offsetX;
                            y += offsetY;
                        }
                        else if ((anchor & 1) != 0) {
                            x -= offsetX >> 1;
                            y += offsetY >> 1;
                        }

                        // Vertical alignment.
                        if ((anchor & 0x20) != 0) {
                            x -= maxLineWidth - offsetX;
                            y -= totalHeight - Math.abs(offsetY);
                        }
                        else if ((anchor & 2) != 0) {
                            x -= (maxLineWidth - offsetX) >> 1;
                            y -= (totalHeight - Math.abs(offsetY)) >> 1;
                        }

                    } else {
                        if ((anchor & 8) != 0) {
                            x -= maxLineWidth;
                        } else if ((anchor & 1) != 0) {
                            x -= maxLineWidth >> 1;
                        }

                        // Vertical alignment.
                        if ((anchor & 0x20) != 0) {
                            y -= totalHeight;
                        } else if ((anchor & 2) != 0) {
                            y -= totalHeight >> 1;
                        }
                    }

                }
                
                

                if (useTmpPalette)
                    saveIndex = currentPalette;

                // Draw each of the characters.
                
                int i = (startIndex >= 0) ? startIndex : 0, l = (hasString) ? ((endIndex >= 0) ? endIndex : text.length())
                        : ((endIndex >= 0) ? endIndex : c.length);

                if (maxChars >= 0 && l > maxChars) {
                    l = maxChars; 
                }
                
                char ch;
                
                // Start of the current line.
                int cx = x;
                int cy = y;
                
                for (; i < l; i++) {
                    if (hasString) {
                        ch = text.charAt(i);
                    } else {
                        ch = c[i];
                    }

                    // Process tags.
                    if (1 != 0 && ch == '\\') {
                        // Skip the tag identifier.
                        i++;

                        if (0 == 0) {
                            char tag = (hasString) ? text.charAt(i) : c[i];
                            if (tag == '_') {
                                // Toggle the italic flag.
                                if (0 == 0) {
                                    italicFlag = !italicFlag;
                                }
                            }
                            else if (tag == '^') {
                                // Toggle the bold flag.
                                if (0 == 0) {
                                    bold = !bold;
                                }
                            } else {
                                setCurrentPalette((tag & 0xff) - '0');
                            }
                        }
                        
                    } else if ((1 == 0 || !charMapBuilt || ch != separatorChar) && (0 == 0 || ch != separatorChar)) {
                        int cd;
                        
                        if (ch > ' ') {
                            if (1 == 0 && hasSkipChar && ch == skipChar) {
                                continue;
                            }
                            if (1 != 0) {
                                cd = mapCharacter(ch);
                            }
                            else {
                                if (0 != 0 && charMap == null) {
                                    GameLoop.logMessage("ERROR: _pMapChar is null !!!");
                                }
                                
                                // Look up the character in the character map.
                                cd = charMap[ch] & 0xff;
                            }
                        } else {
                            if (ch == ' ') { // Space character.
                                if (italicFlag) {
                                    // Draw an underscore if the italic flag is set.
                                    if (1 != 0) {
                                        if (1 != 0 && charMapBuilt) {
                                            int tx_ = x + ((getScaledHeight() - getCharWidth('_')) >> 1);
                                            _sfont.drawCharWithWidth(g, '_', tx_, y);
                                        } else {
                                            int frame_ = mapCharacter('_');
                                            drawModule(g, frame_,
                                                    x + ((getScaledHeight() - getCharWidth(frame_)) >> 1),
                                                    y, 0, 0, 0);
                                        }
                                    } else if (0 != 0) {
                                        int frame_ = charMap['_'] & 0xff;
                                        int tx_ = x + ((getScaledHeight() - getCharWidth(frame_)) >> 1);
                                        if (1 != 0 && charMapBuilt) {
                                            _sfont.drawCharWithWidth(g, '_', tx_, y);
                                        } else {
                                            drawModule(g, frame_, tx_, y, 0, 0, 0);
                                        }
                                    } else {
                                        int frame_ = charMap['_'] & 0xff;
                                        if (1 != 0 && charMapBuilt) {
                                            int tx_ = x + ((getScaledHeight() - getCharWidth('_')) >> 1);
                                            _sfont.drawCharWithWidth(g, '_', tx_, y);
                                        }
                                        else {
                                            paintModule(g, 0, frame_,
                                                    x + ((getScaledHeight() - getCharWidth(frame_)) >> 1),
                                                    y,
                                                    0, 0, 0);
                                        }
                                    }
                                }
                                // Advance the x position past the space.
                                x += getScaledHeight();
                                if (0 != 0 && enabled) {
                                    y += getLineHeight(mapCharacter(ch));
                                    continue;
                                }
                                if (0 != 0 && letterSpacing != 0) {
                                    y += letterSpacing;
                                }
                                continue;
                            }

                            if (ch == '\n') { // Newline character.
                                if ((0 != 0 && enabled) || (0 != 0 && letterSpacing != 0)) {
                                    if (0 != 0 && enabled) {
                                        x = cx + getSpan();
                                    } else {
                                        x = cx;
                                    }
                                    cy = cy + getScaledLineSpacing() + getScaledWidth();
                                    y = cy;
                                    cx = x;
                                    continue;
                                }
                                // Reset the x position to the line start and move
                                // down by the line spacing.
                                y += getScaledLineSpacing() + getScaledWidth();
                                x = cx;
                                continue;
                            }

                            if (ch == '\u0001') { // Color change character.
                                i++;
                                // Set the palette to be the given index.
                                char paletteId = (hasString) ? text.charAt(i) : c[i];

                                if (paletteId < paletteCount) {
                                    setCurrentPalette(paletteId);
                                }

                                if (paletteId == 0xFF) {
                                    this.currentPalette = saveIndex;
                                }
                                continue;
                            }

                            if (ch != '\u0002') {
                                continue;
                            }

                            // Extended characters: the next char is the frame index.
                            i++;
                            cd = (hasString) ? text.charAt(i) : c[i];
                        }

                        // Clamp the character to the number of available frames.
                        if ((1 == 0 || !charMapBuilt) && 0 != 0) {
                            if (1 != 0) {
                                if (cd > getFrameCount()) {
                                    GameLoop.logMessage("Character not available: c = " + cd);
                                    cd = 0;
                                }
                            } else if (cd >= getGlyphWidth(0)) {
                                GameLoop.logMessage("Character not available: c = " + cd);
                                cd = 0;
                            }
                        }

                        if (1 != 0) {
                            if (1 != 0 && charMapBuilt) {
                                _sfont.drawCharWithWidth(g, (hasString) ? text.charAt(i) : c[i], x, y);
                            } else {
                                drawModule(g, cd, x, y, 0, 0, 0);
                            }

                            if (italicFlag) {
                                // Draw an underscore if the italic flag is set.
                                if (1 != 0 && charMapBuilt) {
                                    int tx_ = x + ((getCharWidth((hasString) ? text.charAt(i) : c[i]) - getCharWidth('_')) >> 1);
                                    _sfont.drawCharWithWidth(g, '_', tx_, y);
                                } else {
                                    int frame_ = mapCharacter('_');
                                    drawModule(g, frame_, x + ((getCharWidth(cd) - getCharWidth(frame_)) >> 1), y, 0, 0, 0);
                                }
                            }

                            if (bold) {
                                // Draw the character again one pixel to the right.
                                x++;
                                if (1 != 0 && charMapBuilt) {
                                    _sfont.drawCharWithWidth(g, (hasString) ? text.charAt(i) : c[i], x, y);
                                } else {
                                    drawModule(g, cd, x, y, 0, 0, 0);
                                }
                            }

                            if (1 != 0 && charMapBuilt) {
                                x += getCharWidth(((hasString) ? text.charAt(i) : c[i])) + getScaledBearingX();
                            } else {
                                x += getCharWidth(cd) + getScaledBearingX();
                            }
                            
                            if (0 != 0 && enabled) {
                                y += getLineHeight(cd);
                            } else if (0 != 0 && letterSpacing != 0) {
                                y += letterSpacing;
                            }
                        } else if (0 != 0) {
                            if (italicFlag && 0 != 0) {
                                // Draw an underscore if the italic flag is set.
                                if (1 != 0 && charMapBuilt) {
                                    int tx_ = x + ((getScaledHeight() - getCharWidth('_')) >> 1);
                                    _sfont.drawCharWithWidth(g, '_', tx_, y);
                                } else {
                                    int frame_ = charMap['_'] & 0xff;
                                    drawModule(g, frame_,
                                            x + ((getScaledHeight() - getCharWidth(frame_)) >> 1),
                                            y, 0, 0, 0);
                                }
                            }

                            if (1 != 0 && charMapBuilt) {
                                _sfont.drawCharWithWidth(g, (hasString) ? text.charAt(i) : c[i], x, y);
                                x += getCharWidth(((hasString) ? text.charAt(i) : c[i])) + getScaledBearingX();
                            } else {
                                drawModule(g, cd, x, y, 0, 0, 0);
                                x += getCharWidth(cd) + getScaledBearingX();
                            }
                        } else {
                            if (italicFlag) {
                                int frame_ = charMap['_'] & 0xff;
                                if (1 != 0 && charMapBuilt) {
                                    int tx_ = x + ((getCharWidth(cd) - getCharWidth((hasString) ? text.charAt(i) : c[i])) >> 1);
                                    _sfont.drawCharWithWidth(g, '_', tx_, y);
                                } else {
                                    paintModule(g, 0, frame_,
                                            x + ((getCharWidth(cd) - getCharWidth(frame_)) >> 1),
                                            y, 0, 0, 0);
                                }
                            }

                            if (1 != 0 && charMapBuilt) {
                                _sfont.drawCharWithWidth(g, (hasString) ? text.charAt(i) : c[i], x, y);
                            } else {
                                paintModule(g, 0, cd, x, y, 0, 0, 0);
                            }

                            if (1 != 0 && charMapBuilt) {
                                x += getCharWidth(((hasString) ? text.charAt(i) : c[i])) + getScaledBearingX();
                            } else {
                                x += getCharWidth(cd) + getScaledBearingX();
                            }
                        }
                    }
                }

                if (useTmpPalette)
                    currentPalette = saveIndex;
                GameLoop.endNamedEvent();
            }
        }

    /**
     * Draws the lines of a text whose line offsets, widths and formats are
     * stored in foffsets_mod, clipped to the visible frame.
     */
    public void drawLines(Graphics g, String s, short[] foffsets_mod, int x, int y, int line_index, int lines_amount, int anchor, int lpalette) 
    {
        final int flc = foffsets_mod[0];
        // Compute the current line height given the bearing parameters.
        final int lh = getScaledLineSpacing() + getScaledWidth();

        // Clamp the number of lines if the request is to draw beyond it.
        int l = (lines_amount == -1) ? flc : lines_amount;

        if (line_index + l > flc) {
            l = flc - line_index;
        }

        // Make allowance for the alignment position of the text. If that is the bottom
        // then we must compensate by subtracting the number of lines to be drawn from the
        // bottom y position parameter y.
        if ((anchor & 0x20) != 0) {
            y -= (l - 1) * lh;
        }
        else if ((anchor & 2) != 0) {
            y -= ((l - 1) * lh) >> 1;
        }


        // Save the current palette colour.
        saveIndex = this.currentPalette;

        // Save the bold and italic flags. These can be altered by the line formats.
        final boolean bold_ = this.bold;
        final boolean italic_ = this.italicFlag;
        
        // Limit the number of drawn characters relative to the first line.
        if (lpalette >= 0) {
            maxChars = (line_index > 0) ? readPaletteEntry(foffsets_mod, line_index - 1) : 0;
            maxChars += lpalette;
        }

        // Determine the drawing limits.
        int osX = GameLoop.getFrameX(g);
        int osWidth = GameLoop.getFrameHeight(g);
                
        osWidth += osX;
            
        osX -= lh;
        osWidth += lh;
        
        int ix = line_index;
        for (int j = 0; ix < flc && j <= l - 1; ix++, j++) {
            // Offsets to text string
            startIndex = (ix > 0) ? readPaletteEntry(foffsets_mod, ix - 1) : 0;
            endIndex = readPaletteEntry(foffsets_mod, ix);

            if (startIndex < s.length() && s.charAt(startIndex) == '\n') {
                startIndex++;
            }

            int ty = (j * lh) + y;


            // Clip the drawing region to save processing time.
            if (ty < osX) {
                continue;
            }

            if (ty > osWidth) {
                break;
            }

            if (1 != 0 && charMapBuilt) {
                if (ty < clipMin) {
                    continue;
                }
                if (ty > baseY) {
                    break;
                }
            }

            int tx;
            if ((anchor & 0x2b) != 0) {
                // Do the horizontal alignment.
                if (1 != 0 && scale >= 0) {
                    if ((anchor & 8) != 0) {
                        tx = x - ((getShortEntry(foffsets_mod, ix) * scale) >> 8);
                    } else if ((anchor & 1) != 0) {
                        tx = x - ((getShortEntry(foffsets_mod, ix) * scale) >> 9);
                    } else {
                        tx = x;
                    }
                } else if ((anchor & 8) != 0) {
                    tx = x - getShortEntry(foffsets_mod, ix);
                } else if ((anchor & 1) != 0) {
                    tx = x - (getShortEntry(foffsets_mod, ix) >> 1);
                } else {
                    tx = x;
                }

                if (0 != 0 && enabled) {
                    if ((anchor & 8) != 0) {
                        ty -= getChannelValue(foffsets_mod, ix);
                    } else if ((anchor & 1) != 0) {
                        ty -= getChannelValue(foffsets_mod, ix) >> 1;
                    }
                }

                // Do the vertical alignment.
                if ((anchor & 0x20) != 0) {
                    if (1 != 0) {
                        ty -= getScaledWidth();
                    }
                    else if (1 != 0 && charMapBuilt) {
                        ty -= getScaledWidth();
                    }
                    else {
                        ty -= getGlyphYOffset(1);
                    }
                }
                else if ((anchor & 2) != 0) {
                    if (1 != 0) {
                        ty -= getScaledWidth() >> 1;
                    }
                    else if (1 != 0 && charMapBuilt) {
                        ty -= getScaledWidth() >> 1;
                    }
                    else {
                        ty -= getGlyphYOffset(1) >> 1;
                    }
                }
            } else {
                tx = x;
            }

            if (1 != 0) {
                // Retrieve the bold, italic and palette parameters of the line.
                final int sval = readShortEntry(foffsets_mod, ix);
                this.bold = (sval & 0x1000) != 0;
                this.italicFlag = (sval & 0x2000) != 0;
                setCurrentPalette(sval & 0xfff);
            }

            drawString(g, s, tx, ty, 0, false);
        }

        // Ensure the index markers are invalidated so that the text is not cut down again
        // in the next drawString call.
        startIndex = -1;
        endIndex = -1;
        maxChars = -1;

        // Restore the palette and bold and italic flags.
        currentPalette = saveIndex;
        if (1 != 0) {
            bold = bold_;
            italicFlag = italic_;
        }

        if (0 != 0) {
            try {
                Thread.sleep(1);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Attaches a bitmap font and recomputes the font metrics.
     */
    void setFont(BitmapFont font) {
        charMapBuilt = true;
        this._sfont = font;
        computeHeight();
        computeWidth();
        computeLineSpacing();
        computeBearing();
        resetOffsets();
    }
        
    /**
     * Measures the text into maxLineWidth and totalHeight (and the offsets).
     */
    void measureString(String s, char[] ch) {

        if (s != null || ch != null) {
            maxLineWidth = 0;

            if ((0 != 0 && 1 != 0 && enabled) || (0 != 0 && 1 != 0 && letterSpacing != 0)) {
                totalHeight = 0;
            } else {
                totalHeight = getScaledWidth();
            }

            if (0 != 0 && enabled) {
                offsetX = 0;
                offsetY = 0;
            }


            int i = (startIndex >= 0) ? startIndex : 0, l = (s != null) ? ((endIndex >= 0) ? endIndex : s.length())
                    : ((endIndex >= 0) ? endIndex : ch.length);

            // Local copy of the bold flag, toggled by the "\^" tag.
            boolean bold_ = this.bold;

            int height = 0;
            int width = 0;
            int maxline = 0;
            int rindex = 0;

            char c;

            for (; i < l; i++) {
                if (s != null) {
                    c = s.charAt(i);
                } else {
                    c = ch[i];
                }

                if (1 != 0 && c == '\\') {
                    i++;
                    if (0 == 0 && ((s != null) ? s.charAt(i) : ch[i]) == '^' && 0 == 0) {
                        if (!bold_) {
                            bold_ = true;
                        } else {
                            bold_ = false;
                        }
                    }

                } else {
                    int cd;

                    if (c > ' ') {
                        if (1 == 0 && hasSkipChar && c == skipChar) {
                            continue;
                        }
                        if (1 != 0) {
                            cd = mapCharacter(c);
                        } else {
                            if (0 != 0 && charMap == null) {
                                GameLoop.logMessage("ERROR: _pMapChar is null !!!");
                            }

                            cd = charMap[c] & 0xff;
                        }
                    } else {
                        if ((c == ' ')
                                || (1 != 0 && charMapBuilt && c == separatorChar)
                                || (0 != 0 && c == separatorChar)) {
                            if ((0 == 0 && 1 == 0) || c == ' ') {
                                width += getScaledHeight();
                            }

                            if (1 != 0) {
                                if (0 != 0 && enabled) {
                                    height += Math.abs(getLineHeight(mapCharacter(c)));
                                    continue;
                                }
                                if (0 != 0 && letterSpacing != 0) {
                                    height += Math.abs(letterSpacing);
                                }
                            }
                            continue;
                        }

                        if (c == ' ') {
                            width += getScaledHeight();

                            if (1 != 0) {
                                if (0 != 0 && enabled) {
                                    height += Math.abs(getLineHeight(mapCharacter(c)));
                                    continue;
                                }
                                if (0 != 0 && letterSpacing != 0) {
                                    height += Math.abs(letterSpacing);
                                }
                            }
                            continue;
                        }

                        if (c == '\n') {
                            if ((0 != 0 && 1 != 0 && enabled)
                                    || (0 != 0 && 1 != 0 && letterSpacing != 0)) {

                                if (width > maxLineWidth) {
                                    maxLineWidth = width;
                                    if (0 != 0 && enabled) {
                                        maxline = rindex;
                                    }
                                }
                                if (height > totalHeight) {
                                    totalHeight = height;
                                }

                                rindex++;
                                width = (0 != 0 && enabled) ? getSpan() * rindex : 0;
                                height = 0;
                                continue;
                            }

                            if (width > maxLineWidth) {
                                maxLineWidth = width;
                            }
                            width = 0;
                            totalHeight += getScaledLineSpacing() + getScaledWidth();
                            continue;
                        }

                        if (c == '\u0001') {
                            // Skip the palette index of a color change.
                            i++;
                            continue;
                        }

                        if (c != '\u0002') {
                            continue;
                        }

                        i++;
                        cd = (s != null) ? s.charAt(i) : ch[i];
                    }

                    if (1 != 0) {
                        if (1 != 0 && charMapBuilt) {
                            width += getCharWidth(((s != null) ? s.charAt(i) : ch[i])) + getScaledBearingX();
                        } else {
                            // For bitmap fonts clamp the character to the number of available frames.
                            if (0 != 0 && cd > getFrameCount()) {
                                GameLoop.logMessage("Character not available: c = " + cd);
                                cd = 0;
                            }
                            width += getCharWidth(cd) + getScaledBearingX();
                        }

                        if (0 != 0 && enabled) {
                            height += Math.abs(getLineHeight(cd));
                        } else {
                            height += Math.abs(letterSpacing);
                        }
                    } else if (0 != 0) {
                        width += getCharWidth(cd) + getScaledBearingX();
                    } else if (1 != 0 && charMapBuilt) {
                        width += getCharWidth(((s != null) ? s.charAt(i) : ch[i])) + getScaledBearingX();
                    } else {
                        // Clamp the character to the number of available characters in the sprite.
                        if (0 != 0 && cd >= getGlyphWidth(0)) {
                            GameLoop.logMessage("Character not available: c = " + cd);
                            cd = 0;
                        }
                        width += getCharWidth(cd) + getScaledBearingX();
                    }

                    if (bold_) {
                        width += 1;
                    }
                }
            }

            if ((0 != 0 && 1 != 0 && enabled) || (0 != 0 && 1 != 0 && letterSpacing != 0)) {

                if (width > maxLineWidth) {
                    maxLineWidth = width;
                    if (0 != 0 && enabled) {
                        maxline = rindex;
                    }
                }
                if (height > totalHeight) {
                    totalHeight = height;
                }

                rindex++;
            } else if (width > maxLineWidth) {
                maxLineWidth = width;
            }

            // Remove the spacing after the last character.
            if (1 != 0) {
                if (maxLineWidth > 0) {
                    maxLineWidth -= getScaledBearingX();
                }
                if (0 != 0 && enabled) {
                    int linesHeight = (getScaledLineSpacing() + getScaledWidth()) * rindex;
                    int spanWidth = getSpan() * rindex;
                    totalHeight += linesHeight;
                    maxLineWidth = (rindex - maxline) * getSpan() + maxLineWidth;
                    offsetX = maxLineWidth - spanWidth;
                    offsetY = totalHeight - linesHeight;
                    if (getModuleY(0, 0) >= 0) {
                        offsetY = -offsetY;
                    }
                } else if (0 != 0 && letterSpacing != 0) {
                    int linesHeight = (getScaledLineSpacing() + getScaledWidth()) * rindex;
                    totalHeight += linesHeight - Math.abs(letterSpacing);
                    offsetX = maxLineWidth;
                    offsetY = totalHeight - linesHeight;
                    if (letterSpacing > 0) {
                        offsetY = -offsetY;
                    }
                }
            } else if (0 != 0 && maxLineWidth > 0) {
                maxLineWidth -= bounds[1];
            } else if (maxLineWidth > 0) {
                maxLineWidth -= getScaledBearingX();
            }
        }

    }

}
