package com.solsatra.android.ANMP.GloftDIT2_scr400;

public class GameRunner extends GfxUtil {
    public static int bonusMode;
    static short[] wrappedText;
    static boolean hasNext;
    static boolean introDone;
    static int dirtyFlag;
    static int animPhase;
    static int menuBoxY;
    static int menuBoxHeight;
    static int menuOptionSpacing;
    static int menuOptionsY;
    static int menuButtonHeight;
    static int menuButtonWidth;
    static int effectCount;
    public static int currentTick;
    static int currentLevel;
    public static long startTime;
    static int cursorCol;
    static int cursorRow;
    static int boardOriginX;
    static int boardOriginY;
    static int gameState2;
    static Sprite2 menuRenderer;
    static Canvas2 graphics4;
    static Canvas2 backCanvas;
    static int menuSelection;
    static Sprite[] fonts;
    static Sprite[] sprites2;
    static boolean active = false;
    static short[][][] tileData = (short[][][]) null;
    public static Sprite[] sprites = null;
    public static byte[] rawData = null;
    static final int[] directions = new int[]{0, 0, 1, 0, 0, 1, 1, 0};
    static final int[] checkerPattern = new int[]{1, 0, 1, 0, 1, 0, 1, 0};
    static final int[] frameTable = new int[]{118, 57, 35, 123, 52, 42, 71, 33};
    /**
     * Computed once when the class loads, so later changes to the screen size are not reflected.
     */
    final static int rightEdgeX = ScreenConstants.screenWidth - 5;
    final static int bottomY2 = ScreenConstants.screenHeight - 3;
    final static int buttonY2 = ScreenConstants.screenHeight - 25 - 120;
    final static int bottomEdge2 = ScreenConstants.screenHeight - 15;
    static SpriteLayer defaultLayer = new SpriteLayer();
    static int[] tempValues;
    public static boolean introShown;
    public static boolean resetSelection;
    public static boolean hideMenuTitle;
    public static boolean gameOver;
    public static boolean titleAboveOptions;
    public static int menuMessageId;
    public static int menuMessageHeight;
    public static int menuMessagePadding;
    public static int menuTextFlags;
    static int[] menuItems;
    static boolean hasSecondaryText;
    static boolean languageFound;
    static boolean pendingClick;
    static int[] layoutMain;
    static int[] layoutMainAlt;
    static int[] layoutTitle;
    static int[] layoutInfo;
    static int[] layoutStats;
    static int[] layoutResults;
    static int[] layoutHelp;
    static int[] layoutScore;
    static int[] layoutRecords;
    static int[] layoutLoad;
    static int[] layoutSave;
    static int[] layoutSettings;
    static int[] layoutExtra;
    static int[] layoutAbout;
    static int[] layoutEnd;
    static int[] layoutLeaderboard;
    static int[] layoutCheats;
    static int[] layoutBonus;
    static int[] currentMenu;
    static int[] previousMenu;
    static int[][] effects;
    static byte[] levelStates;
    static int fadeTicks;
    static int[] tileColumnX;
    static int[] tileRowY;
    static int[] cellTypes;
    static byte[] cellLocked;
    static byte[] cellActiveNext;
    static byte[] cellLink;
    static byte[] linkPrev;
    static byte[] cellUnitType;
    static int[] pieceX;
    static int[] pieceY;
    static SpriteLayer cursorLayer;
    static boolean canDrag;
    static boolean canInput;
    static int[] bounds;
    static boolean musicOn;
    static final int[] neighborDX;
    static final int[] neighborDY;
    static int overlayMode;
    static SpriteLayer sideSprite;
    static int slideOffset;
    public static boolean lockedA;
    public static boolean forceSound;
    public static boolean sfxEnabled;
    public static boolean soundEnabled;

    static int absoluteValue(int value) {
        // Integer.MIN_VALUE comes back unchanged because its negation overflows.
        return value > 0 ? value : -value;
    }

    static int countChain(int col, int row, int matches, int horizontalMatches, int verticalMatches) {
        // The board is 8 columns wide and stored row-major, so a cell index is row * 8 + col.
        int cell = row * 8 + col;
        int type = cellTypes[cell] & 0xff;
        // These types, high-bit types, special tiles and locked or pending cells never form
        // chains, so they score 0.
        if (type == 25 || type == 28 || (type & 0x80) != 0 || isSpecialTile(type) || cellLocked[cell] != 0 || cellActiveNext[cell] != 0) {
            return 0;
        } else if (type == 24) {
            // Wildcard: try every neighbouring colour in its place and keep the best result
            int triedTypes = 0;
            int best = 0;

            for (int dir = 0; dir < 4; ++dir) {
                int neighborCol = neighborDX[dir] + col;
                int neighborRow = neighborDY[dir] + row;
                if (isInBounds(neighborCol, neighborRow)) {
                    int neighborType = cellTypes[neighborCol + neighborRow * 8] & 0xff;
                    if (neighborType >= 0 && neighborType < 6 && (1 << neighborType & triedTypes) == 0) {
                        // The wildcard cell is overwritten for each distinct neighbour colour 0-5
                        // and restored afterwards, so the board is unchanged on return.
                        int savedType = cellTypes[cell];
                        cellTypes[cell] = neighborType;
                        triedTypes |= 1 << neighborType;
                        if (best <= getScaledValue(col, row, -1)) {
                            best = getScaledValue(col, row, -1);
                        }

                        cellTypes[cell] = savedType;
                    }
                }
            }

            return best;
        } else {
            int horizontal = 1;
            int index = cell - 1;

            for (int c = col - 1; c >= 0; c--) {
                int other = cellTypes[index] & 0xff;
                // Locked cells and cells flagged for the next step end the run even when their
                // type matches.
                if (cellLocked[index] != 0 || cellActiveNext[index] != 0) {
                    break;
                }

                if (other == type) {
                    ++horizontal;
                    ++matches;
                    ++horizontalMatches;
                } else {
                    // A wildcard neighbour lengthens the run but is not counted as a match; type
                    // 29 never extends through a wildcard.
                    if (other != 24 || type == 29) {
                        break;
                    }

                    ++horizontal;
                }

                index--;
            }

            index = cell + 1;

            for (int c = col + 1; c < 8; c++) {
                int other = cellTypes[index] & 0xff;
                if (cellLocked[index] != 0 || cellActiveNext[index] != 0) {
                    break;
                }

                if (other == type) {
                    ++horizontal;
                    ++matches;
                    ++horizontalMatches;
                } else {
                    if (other != 24 || type == 29) {
                        break;
                    }

                    ++horizontal;
                }

                index++;
            }

            int vertical = 1;
            index = cell - 8;

            for (int r = row - 1; r >= 0; r--) {
                int other = cellTypes[index] & 0xff;
                if (cellLocked[index] != 0 || cellActiveNext[index] != 0) {
                    break;
                }

                if (other == type) {
                    ++vertical;
                    ++matches;
                    ++verticalMatches;
                } else {
                    if (other != 24 || type == 29) {
                        break;
                    }

                    ++vertical;
                }

                index -= 8;
            }

            index = cell + 8;

            for (int r = row + 1; r < 8; r++) {
                int other = cellTypes[index] & 0xff;
                if (cellLocked[index] != 0 || cellActiveNext[index] != 0) {
                    break;
                }

                if (other == type) {
                    ++vertical;
                    ++matches;
                    ++verticalMatches;
                } else {
                    if (other != 24 || type == 29) {
                        break;
                    }

                    ++vertical;
                }

                index += 8;
            }

            // Returns the longer run through this cell, preferring horizontal on a tie, with 0x100
            // set when that axis contained real same-type matches and the running match total is
            // positive. Example: type 3 at col 2 with cols 0-1 type 3, col 3 a wildcard and col 4
            // type 3 gives horizontal 5 with three matches, so 0x105.
            return horizontal >= vertical ? (matches > 0 && horizontalMatches > 0 ? horizontal | 0x100 : horizontal) : (matches > 0 && verticalMatches > 0 ? vertical | 0x100 : vertical);
        }
    }

    static int addLineEffect(int startX, int startY, int endX, int endY, int param14, int param16,
                             int param19) {
        int slot = effectCount;
        // At most 225 effects; when full nothing is written and 225 is returned.
        if (slot < 225) {
            int minX;
            if (startX < endX) {
                minX = startX;
            } else {
                minX = endX;
            }

            int minY;
            if (startY < endY) {
                minY = startY;
            } else {
                minY = endY;
            }

            int padX;
            // Padding of 15 goes only on the axis across the dominant direction; an exact diagonal
            // gets none.
            if (abs(endX - startX) >= abs(endY - startY)) {
                padX = 0;
            } else {
                padX = 15;
            }

            int padY;
            if (abs(endX - startX) <= abs(endY - startY)) {
                padY = 0;
            } else {
                padY = 15;
            }

            effects[slot][0] = 514;
            // Positions are kept in fixed point with 8 fractional bits.
            effects[slot][1] = startX << 8;
            effects[slot][2] = startY << 8;
            effects[slot][10] = minX - padX;
            effects[slot][11] = minY - padY;
            // startX + endX - 2 * minX equals the span, so the box is the span plus padding on
            // both sides. Example: (10,20) to (100,30) pads only y, giving x 10, y 5, width 90,
            // height 40.
            effects[slot][3] = startX + endX - (minX << 1) + (padX << 1);
            effects[slot][4] = startY + endY - (minY << 1) + (padY << 1);
            effects[slot][8] = 0;
            effects[slot][9] = 0;
            effects[slot][15] = 9;
            effects[slot][14] = param14;
            effects[slot][16] = param16;
            // Stored one higher than passed.
            effects[slot][19] = param19 + 1;
            effects[slot][20] = 0;
            effects[slot][17] = 0;
            effects[slot][18] = 0;
            effects[slot][6] = 200000;
            // Converts the end point to a board cell, assuming 30 pixel cells measured from the
            // cell centre.
            effects[slot][12] = (endX - boardOriginX - 15) / 30;
            effects[slot][13] = (endY - boardOriginY - 15) / 30;
            ++effectCount;
        }

        return slot;
    }

    static short getTileAt(int tileId, int band) {
        return getTile(tileId, band, 0);
    }

    // Reads a little-endian 16-bit value
    private static short readShortLe(byte[] data, int offset) {
        // The low byte comes first. Example: bytes 0x34, 0x12 give 0x1234.
        int low = data[offset++] & 0xff;
        return (short) ((data[offset++] & 0xff) << 8 | low);
    }

    static void swapCanvasState(int clipX, int clipY, int clipW, int clipH) {
        int savedX = backCanvas.getClipX();
        int savedY = backCanvas.getClipY();
        int savedW = backCanvas.getClipW();
        int savedH = backCanvas.getClipH();
        backCanvas.setClip(clipX, clipY, clipW, clipH);
        backCanvas.setClip(savedX, savedY, savedW, savedH);
    }

    static void drawSpriteCell(int spriteId, int cellIndex, int offsetX, int offsetY,
                               boolean useBuffer) {
        if (tileData[spriteId] == null) {
            logDebug("*** Condition error in file: Game_Layer.hxx line = 1517");
            // deliberate crash on a failed assertion
            int crash = 1 / 0 + 1;
        }

        // Only elements of kind 5 carry the rectangle layout read below.
        if (tileData[spriteId][cellIndex][0] != 5) {
            logDebug("*** Condition error in file: Game_Layer.hxx line = 1518");
            int crash = 1 / 0 + 1;
        }

        short[] element = tileData[spriteId][cellIndex];
        int drawX = element[2] + offsetX;
        int drawY = element[3] + offsetY;
        short width = element[5];
        short height = element[6];
        int alpha1 = element[9] & 255;
        int red1 = element[10] & 255;
        int green1 = element[11] & 255;
        // Both colours are packed as ARGB from consecutive element bytes.
        int color1 = element[12] & 255 | (red1 << 16 | alpha1 << 24 | green1 << 8);
        int alpha2 = element[13] & 255;
        int color2 = (element[14] & 255) << 16 | alpha2 << 24 | (element[15] & 255) << 8 | element[16] & 255;
        int mode;
        // Maps the stored alignment code to a draw mode; unknown codes use 16.
        switch (element[8]) {
            case 0:
                mode = 16;
                break;
            case 1:
                mode = 32;
                break;
            case 2:
                mode = 4;
                break;
            case 3:
                mode = 8;
                break;
            default:
                mode = 16;
        }

        setClipTarget(useBuffer ? graphics4 : backCanvas);
        // Fully opaque colours take the direct rectangle path; any transparency goes through the
        // region renderer.
        if (alpha1 == 255 && alpha2 == 255) {
            drawScreenRect(drawX, drawY, width, height, color1, color2, mode);
        } else {
            renderRegion(drawX, drawY, width, height, color1, color2, mode);
        }
        // Resets the target so later draws go to the default canvas.
        setClipTarget((Canvas2) null);
    }

    private static void paintCellPair(int offsetX, int offsetY, boolean useBuffer) {
        // Both layers get the same offset; drawing is redirected to the buffer only when asked.
        if (useBuffer) {
            setClipTarget(graphics4);
        }

        cursorLayer.setOffset(offsetX, offsetY);
        cursorLayer.update();
        sideSprite.setOffset(offsetX, offsetY);
        sideSprite.update();
        if (useBuffer) {
            setClipTarget((Canvas2) null);
        }
    }

    static void paintCellIfActive(int layer, int index, boolean useBuffer, int offsetX, int offsetY) {
        if (tileData[layer] == null) {
            logDebug("*** Condition error in file: Game_Layer.hxx line = 1360");
            int crash = 1 / 0 + 1;
        }

        // This path requires elements of kind 1.
        if (tileData[layer][index][0] != 1) {
            logDebug("*** Condition error in file: Game_Layer.hxx line = 1361");
            int crash = 1 / 0 + 1;
        }

        // Element field 10 must be nonzero for the cell to be drawn.
        if (tileData[layer][index][10] != 0) {
            paintSprite(layer, index, useBuffer, offsetX, offsetY);
        }

    }

    static void addArrowSprite(int piece, boolean unused) {
        int cursorCell = cursorCol + cursorRow * 8;
        int frame;
        // The 0x40 bit is ignored; only unit types 0 and 4 get an arrow.
        switch (cellUnitType[piece] & ~0x40) {
            case 0:
                frame = 2;
                break;
            case 4:
                frame = 6;
                break;
            default:
                frame = -1;
        }

        if (frame >= 0) {
            // The next frame is used when the cursor cell links to a higher index.
            int arrowFrame = cursorCell < cellLink[cursorCell] ? frame + 1 : frame;
            addSprite(sprites2[23], pieceX[piece], pieceY[piece], arrowFrame, 1, true, 0, -1, 0, 0);
        }

    }

    static void drawFrameZero(Canvas2 canvas) {
        sprites[0].paintFrame(canvas, 0, 0, 0, 0, 0, 0);
    }

    static void drawCellOffset(Canvas2 canvas, int cell) {
        int x = boardOriginX + tileColumnX[cell & 7];
        int y = boardOriginY + tileRowY[cell / 8];
    }

    static final void drawLinkSprites(Canvas2 canvas, int cell, int x, int y) {
        int distance = abs(linkPrev[cell] - cell);
        // A predecessor counts only when it is orthogonally adjacent (index distance 1 or 8);
        // otherwise this cell is drawn as a chain start.
        if (linkPrev[cell] != -1 && (distance == 1 || distance == 8)) {
            // Last cell of a chain: the end cap faces the predecessor.
            if (cellLink[cell] == -1) {
                switch (cell - linkPrev[cell]) {
                    case -1:
                        sprites2[24].paintFrame(canvas, 9, x, y, 0, 0, 0);
                        break;
                    case 1:
                        sprites2[24].paintFrame(canvas, 8, x, y, 0, 0, 0);
                        break;
                    case 8:
                        sprites2[24].paintFrame(canvas, 7, x, y, 0, 0, 0);
                        break;
                    default:
                        sprites2[24].paintFrame(canvas, 6, x, y, 0, 0, 0);
                }
            } else {
                // Middle cell: the frame depends on the pair of incoming and outgoing directions.
                switch (cellLink[cell] - cell) {
                    case -8:
                        switch (cell - linkPrev[cell]) {
                            case -1:
                                sprites2[24].paintFrame(canvas, 13, x, y, 0, 0, 0);
                                break;
                            case 1:
                                sprites2[24].paintFrame(canvas, 14, x, y, 0, 0, 0);
                                break;
                            default:
                                sprites2[24].paintFrame(canvas, 1, x, y, 0, 0, 0);
                        }
                        break;
                    case -1:
                        switch (cell - linkPrev[cell]) {
                            case -8:
                                sprites2[24].paintFrame(canvas, 12, x, y, 0, 0, 0);
                                break;
                            case 8:
                                sprites2[24].paintFrame(canvas, 14, x, y, 0, 0, 0);
                                break;
                            default:
                                sprites2[24].paintFrame(canvas, 0, x, y, 0, 0, 0);
                        }
                        break;
                    case 1:
                        switch (cell - linkPrev[cell]) {
                            case -8:
                                sprites2[24].paintFrame(canvas, 11, x, y, 0, 0, 0);
                                break;
                            case 8:
                                sprites2[24].paintFrame(canvas, 13, x, y, 0, 0, 0);
                                break;
                            default:
                                sprites2[24].paintFrame(canvas, 0, x, y, 0, 0, 0);
                        }
                        break;
                    case 8:
                        switch (cell - linkPrev[cell]) {
                            case -1:
                                sprites2[24].paintFrame(canvas, 11, x, y, 0, 0, 0);
                                break;
                            case 1:
                                sprites2[24].paintFrame(canvas, 12, x, y, 0, 0, 0);
                                break;
                            default:
                                sprites2[24].paintFrame(canvas, 1, x, y, 0, 0, 0);
                        }
                        break;
                    // The next link is not adjacent, so a cap is drawn plus a marker whose palette
                    // comes from the low two bits of the link.
                    default:
                        switch (cell - linkPrev[cell]) {
                            case -1:
                                sprites2[24].paintFrame(canvas, 5, x, y, 0, 0, 0);
                                break;
                            case 1:
                                sprites2[24].paintFrame(canvas, 4, x, y, 0, 0, 0);
                                break;
                            case 8:
                                sprites2[24].paintFrame(canvas, 3, x, y, 0, 0, 0);
                                break;
                            default:
                                sprites2[24].paintFrame(canvas, 2, x, y, 0, 0, 0);
                        }

                        int markerX = x - 15;
                        int markerY = y - 15;
                        int palette = cellLink[cell] & 3;
                        Sprite marker = sprites2[44];
                        // The marker's palette is swapped only for this draw and restored, as the
                        // sprite is shared.
                        int savedPalette = marker.getCurrentPalette();
                        marker.setCurrentPalette(palette & 63);
                        marker.paintFrame(canvas, 0, markerX, markerY, 0, 0, 0);
                        marker.setCurrentPalette(savedPalette);
                }
            }
        } else {
            switch (cellLink[cell] - cell) {
                case -8:
                    sprites2[24].paintFrame(canvas, 3, x, y, 0, 0, 0);
                    break;
                case -1:
                    sprites2[24].paintFrame(canvas, 4, x, y, 0, 0, 0);
                    break;
                case 1:
                    sprites2[24].paintFrame(canvas, 5, x, y, 0, 0, 0);
                    break;
                default:
                    sprites2[24].paintFrame(canvas, 2, x, y, 0, 0, 0);
            }

            // A start cell with a non-adjacent predecessor also gets the marker, coloured by the
            // cell's own low two bits.
            if (linkPrev[cell] >= 0) {
                Sprite marker = sprites2[44];
                int savedPalette = marker.getCurrentPalette();
                marker.setCurrentPalette((cell & 3) & 63);
                marker.paintFrame(canvas, 0, x - 15, y - 15, 0, 0, 0);
                marker.setCurrentPalette(savedPalette);
            }
        }

    }

    static void drawCounterText(String counterText, int counterValue, int xPos) {
        // The counter slides right by counterValue per call until it passes the screen width.
        if (slideOffset < ScreenConstants.screenWidth) {
            slideOffset += counterValue;
            drawSpriteGroup(6, slideOffset + xPos, 40, 1, 0, -1, -1);
        }

        fonts[2].setCurrentPalette(2);
        // Text follows the slide but stops at the screen centre.
        fonts[2].paintString(backCanvas, counterText,
                slideOffset < ScreenConstants.screenWidth >> 1 ? slideOffset :
                        ScreenConstants.screenWidth >> 1, 30, 33);
    }

    static void setOverlayVisible(boolean visible) {
        hasNext = visible;
        setButtonFlag(65544, 4, visible);
        setButtonFlag(66, 4, visible);
        if (visible) {
            setScreen(26);
            resetMenuState();
            // The sound is skipped only in bonus mode 17 during the first two ticks.
            if (bonusMode != 17 || currentTick > 2) {
                playSfx(20);
            }
        } else {
            // Hiding drops the overlay's unprotected buttons and clears its text state.
            removeUnprotectedButtons();
            introDone = false;
            hasSecondaryText = false;
        }

    }

    public static void showMenu(int[] menu, int middleY, int spacing) {
        clearScrollReady();
        resetScroll();
        // The alternate main layout falls back to the normal one when no fade is running.
        if (menu == layoutMainAlt && fadeTicks == 0) {
            menu = layoutMain;
        }

        menuMessageHeight = 0;
        menuMessagePadding = 0;
        if (menuMessageId != -1) {
            wrappedText = fonts[0].wrapText(getText(menuMessageId), ScreenConstants.screenWidth * 7 / 8, ScreenConstants.screenHeight, false);
            menuMessagePadding = fonts[0].getLineHeight();
            // wrappedText[0] holds the wrapped line count; one blank line of padding goes above
            // and below. Example: line height 12 and 3 lines give 60.
            menuMessageHeight = menuMessagePadding * 2 + wrappedText[0] * fonts[0].getLineHeight();
        }

        menuTextFlags = 8;
        if (gameOver) {
            menuTextFlags |= 16;
        }

        menuOptionSpacing = spacing;
        int length = menu.length;
        int numOptions = menu.length;
        if (menu == layoutMainAlt || menu == layoutMain) {
            if (OptionalFeatures.isAvailable()) {
                ++numOptions;
            }

            if (OptionalFeatures.isZvipAvailable()) {
                ++numOptions;
            }

            logDebug(new StringBuffer().append("numOptions:").append(numOptions).toString());
        }

        // Option 130 is shown only when the first level state is 2, so it is dropped from the
        // count otherwise.
        if ((menu == layoutMainAlt || menu == layoutMain) && levelStates[0] != 2) {
            --numOptions;
        }

        if (menu == layoutMainAlt || menu == layoutMain) {
            OptionalFeatures.isZvipAvailable();
        }

        logDebug(new StringBuffer().append("numOptions:").append(numOptions).toString());
        int offsetY = 0;

        for (int option = 1; option < numOptions; ++option) {
            if (option >= length || menu[option] >= 0) {
                logDebug(new StringBuffer().append("Opc ").append(option).append("...").toString());
                if (menu != layoutMainAlt && menu != layoutMain || option != 1) {
                    if (option == 1) {
                        sprites[27].measureFrameQuick(bounds, 1, 0, offsetY, 0, false);
                        menuBoxY = bounds[1];
                    }
                } else {
                    sprites[27].measureFrameQuick(bounds, 1, 0, offsetY, 0, false);
                    menuBoxY = bounds[1];
                }

                if (option == numOptions - 1) {
                    sprites[27].measureFrameQuick(bounds, 1, 0, offsetY, 0, false);
                    menuBoxHeight = bounds[3] - menuBoxY;
                }
            }

            offsetY = menuOptionSpacing + offsetY;
        }

        boolean hasTitle;
        if (!hideMenuTitle && menu[0] != -1) {
            hasTitle = true;
        } else {
            hasTitle = false;
        }

        logDebug(new StringBuffer().append("menuContentMiddleY:").append(middleY).append("   menuOpcs[0]:").append(menu[0]).toString());
        int contentMiddleY;
        if (titleAboveOptions && hasTitle) {
            contentMiddleY = layoutText(middleY - (menuBoxHeight >> 1), menuBoxHeight, hasTitle, menuTextFlags);
        } else {
            contentMiddleY = middleY;
        }

        logDebug(new StringBuffer().append("menuContentMiddleY:").append(contentMiddleY).toString());
        // Centres the options on the content middle, shifted down by half the message block.
        // Example: middle 200, spacing 40 and numOptions 5 (title slot plus four options) put the
        // first option at 140 and the last at 260.
        menuOptionsY = contentMiddleY + (menuMessageHeight >> 1) - (numOptions - 2) * menuOptionSpacing / 2;
        logDebug(new StringBuffer().append("_menuBoxHeight:").append(menuBoxHeight).toString());
        // Adds the message block and a 30 pixel margin to the height measured from the first to
        // the last option.
        menuBoxHeight += menuMessageHeight + 30;
        logDebug(new StringBuffer().append("_menuBoxHeight:").append(menuBoxHeight).toString());
        // The box is centred on the caller's middleY, not on the adjusted content middle.
        menuBoxY = middleY - menuBoxHeight / 2;
        logDebug(new StringBuffer().append("_menuBoxY:").append(menuBoxY).toString());
        sprites[27].measureFrameQuick(bounds, 0, 0, 0, 0, false);
        // Button size is the frame 0 bounds plus 14 pixels of padding in each dimension.
        menuButtonWidth = bounds[2] - bounds[0] + 14;
        menuButtonHeight = bounds[3] - bounds[1] + 14;
        int gap = spacing - (bounds[3] - bounds[1]);
        // When half the gap between stacked buttons is under 7 pixels, the button height becomes
        // exactly the spacing so neighbouring buttons meet without overlapping.
        if (gap / 2 < 7) {
            menuButtonHeight = gap + (bounds[3] - bounds[1]);
        }

        logDebug("Creating touch buttons...");
        // Only the listed submenus keep their protected buttons; every other menu starts from an
        // empty button set.
        if (menu != layoutSave && menu != layoutLoad && menu != layoutSettings && menu != layoutExtra && menu != layoutAbout && menu != layoutLeaderboard && menu != layoutEnd && menu != layoutCheats && menu != layoutHelp && menu != layoutScore && menu != layoutRecords) {
            clearAllButtons();
        } else if (previousMenu != null) {
            removeUnprotectedButtons();
        }

        int buttonY = menuOptionsY;

        for (int option = 1; option < length; ++option) {
            if (menu[option] >= 0) {
                // hidden options take no vertical space
                if (menu[option] == 130 && levelStates[0] != 2) {
                    continue;
                }

                if (menu[option] == 382 && !OptionalFeatures.isZvipAvailable()) {
                    continue;
                }

                if (menu[option] == 73 && !OptionalFeatures.isAvailable()) {
                    continue;
                }

                // On the main menu the first option uses frame 3 and the optional-feature options
                // use frame 20; every other button uses frame 0.
                if (menu != layoutMainAlt && menu != layoutMain || option != 1) {
                    if (menu != layoutMainAlt && menu != layoutMain || menu[option] != 73) {
                        if (menu != layoutMainAlt && menu != layoutMain || menu[option] != 382) {
                            addMenuButton(menu[option], ScreenConstants.screenWidth >> 1, buttonY, menuButtonWidth, menuButtonHeight, 27, 0);
                            if (option == 1) {
                                sprites[27].measureFrameQuick(bounds, 0, 0, buttonY, 0, false);
                            }
                        } else if (OptionalFeatures.isZvipAvailable()) {
                            addMenuButton(menu[option], ScreenConstants.screenWidth >> 1, buttonY, menuButtonWidth, menuButtonHeight, 27, 20);
                            sprites[27].measureFrameQuick(bounds, 20, 0, buttonY, 0, false);
                        }
                    } else if (OptionalFeatures.isAvailable()) {
                        addMenuButton(menu[option], ScreenConstants.screenWidth >> 1, buttonY, menuButtonWidth, menuButtonHeight, 27, 20);
                        sprites[27].measureFrameQuick(bounds, 20, 0, buttonY, 0, false);
                    }
                } else {
                    addMenuButton(menu[option], ScreenConstants.screenWidth >> 1, buttonY, menuButtonWidth, menuButtonHeight, 27, 3);
                    sprites[27].measureFrameQuick(bounds, 3, 0, buttonY, 0, false);
                }

                if (option == menu.length - 1) {
                    sprites[27].measureFrameQuick(bounds, 0, 0, buttonY, 0, false);
                }
            }

            // Negative entries still advance the position and leave a gap; only the hidden options
            // above skip it.
            buttonY = menuOptionSpacing + buttonY;
        }

        if (resetSelection) {
            menuSelection = -1;
        }

        if (menu != layoutMainAlt && menu != layoutMain) {
            if (menu == layoutBonus) {
                // Every tenth level swaps button 175 to the 130 frame; otherwise 175 is flagged
                // when the next level state is 0.
                if ((currentLevel + 1) % 10 == 0) {
                    setPairFrame(175, 130);
                } else if (levelStates[currentLevel + 1] == 0) {
                    setButtonFlag(175, 2, true);
                }
            }
        } else if (levelStates[0] == 0) {
            setButtonFlag(130, 2, true);
        }

        if (menu == layoutSave && (gameState2 == 51 || gameState2 == 46 || gameState2 == 7)) {
            setButtonFlag(36, 2, true);
        }

        // These screens show toggle buttons whose alternate frames mirror the current sound,
        // input, overlay and music settings.
        if (menu == layoutTitle || menu == layoutLoad || menu == layoutHelp) {
            setButtonFlag(18, 32, true);
            setButtonFlag(20, 32, true);
            setButtonFlag(16, 32, true);
            if (!sfxEnabled) {
                setPairFrame(18, 19);
            }

            if (!soundEnabled) {
                setPairFrame(20, 21);
            }

            if (!lockedA) {
                setPairFrame(22, 23);
            } else if (!forceSound) {
                setPairFrame(22, 24);
            }

            if (canDrag && !canInput) {
                setPairFrame(128, 127);
            } else if (!canDrag && canInput) {
                setPairFrame(128, 126);
            }

            if (overlayMode == 1) {
                setPairFrame(25, 27);
            }

            if (musicOn) {
                setPairFrame(28, 29);
            }
        }

        if (!introShown) {
            setButtonFlag(73, 16, true);
        }

        if (menu != layoutMainAlt && menu != layoutMain) {
            if (menu == layoutTitle) {
                drawSpriteGroupCell(65541, 4, 1, 7);
            } else if (menu == layoutLoad) {
                drawSpriteGroupCell(65541, 4, 1, 7);
            }
        } else {
            drawSpriteGroupCell(65539, 2, 0, 7);
            drawSpriteGroupCell(65540, 2, 1, 7);
        }

        if (menu == layoutStats) {
            drawSpriteGroupCell(65541, 18, 10, 7);
        } else if (menu == layoutResults) {
            drawSpriteGroupCell(65541, 19, 13, 7);
        } else if (menu == layoutInfo) {
            drawSpriteGroupCell(65541, 32, 1, 7);
        } else if (menu == menuItems) {
            drawSpriteGroupCell(65537, 44, 2, 7);
            drawSpriteGroupCell(65538, 44, 3, 7);
            if (!pendingClick || languageFound) {
                drawSpriteGroupCell(65541, 44, 1, 7);
            }
        }

        // Updated last so the checks above still compare against the menus shown earlier.
        previousMenu = currentMenu;
        currentMenu = menu;
    }

}
