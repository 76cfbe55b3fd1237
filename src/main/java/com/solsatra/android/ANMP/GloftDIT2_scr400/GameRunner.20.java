package com.solsatra.android.ANMP.GloftDIT2_scr400;

public class GameRunner extends GfxUtil {
    public static int screenId;
    static short[] charWidths;
    static int animFrame2;
    static int helpPageIndex;
    static String helpPageTitle;
    static String helpPageContent;
    static int helpPageHeight;
    static int helpPageMiddleY;
    static int helpPageContentMiddleY;
    static boolean initialized5 = false;

    static short cellSize = 20;

    static short[][][] tileData = (short[][][]) null;

    // Lays out the help page: title text, optional icon and optional secondary text.
    static void drawMenuItem(int pageIndex, int middleY, int maxWidth) {
        logDebug(new StringBuffer().append("PrepareHelpPage - ").append(pageIndex).toString());
        helpPageMiddleY = middleY;
        helpPageIndex = pageIndex;
        helpPageTitle = getText(helpPageTable[pageIndex][0]);
        helpLineSpacing = fonts[0].fontWidth();
        fonts[0].measureText(helpPageTitle, null);
        charWidths = fonts[0].wrapText(helpPageTitle, maxWidth, GameCanvas.screenHeight, false);
        helpPageHeight = charWidths[0] * fonts[0].fontWidth();
        // Column 4 of helpPageTable is an optional text id, column 1 an optional sprite index, and
        // columns 2 and 3 optional frames. A value of -1 means the entry is absent.
        boolean hasSecondaryText = helpPageTable[pageIndex][4] != -1;
        logDebug(new StringBuffer().append("_helpPageMiddleY:").append(helpPageMiddleY).toString());
        // The vertical layout is centred using the text height only, because the icon and spacing
        // are added to helpPageHeight afterwards. Moving this call below those additions would
        // shift the layout.
        helpPageContentMiddleY = layoutText(helpPageMiddleY - (helpPageHeight >> 1), helpPageHeight, hasSecondaryText, drawFlags);
        logDebug(new StringBuffer().append("_helpPageContentMiddleY:").append(helpPageContentMiddleY).toString());
        effectIndex = helpPageTable[pageIndex][1];
        if (effectIndex != -1) {
            if (helpPageTable[pageIndex][2] != -1) {
                sprites2[effectIndex].measureFrameQuick(bounds, helpPageTable[pageIndex][2], 0, 0, 0, false);
            } else if (helpPageTable[pageIndex][3] != -1) {
                sprites2[effectIndex].measureFrame(bounds, helpPageTable[pageIndex][3], 0, 0, 0, 0);
            }
            if (helpIconRenderer == null) {
                helpIconRenderer = new Sprite2();
            }
            // The icon renderer is used when column 3 gives a frame or the sprite index is 34 to
            // 40. Those sprite indexes use frame 1 of sprite 43 instead.
            if (helpPageTable[pageIndex][3] == -1 && effectIndex != 34 && effectIndex != 36 && effectIndex != 37 && effectIndex != 35 && effectIndex != 38 && effectIndex != 39 && effectIndex != 40) {
                if (helpIconRenderer != null) {
                    helpIconRenderer.clear();
                }
            } else {
                helpIconRenderer.clear();
                if (helpPageTable[pageIndex][3] != -1) {
                    helpIconRenderer.setSprite(sprites2[effectIndex]);
                    helpIconRenderer.setItemIndex(helpPageTable[pageIndex][3], -1);
                    sprites2[effectIndex].measureFrame(bounds, helpPageTable[pageIndex][3], 0, 0, 0, 0);
                } else {
                    helpIconRenderer.setSprite(sprites2[43]);
                    helpIconRenderer.setItemIndex(1, -1);
                    sprites2[43].measureFrame(bounds, 1, 0, 0, 0, 0);
                }
            }
            // For example, an icon 40 pixels tall with a spacing of 12 adds 52 to the page height.
            helpIconHeight = bounds[3] - bounds[1];
            helpPageHeight += helpIconHeight;
            helpPageHeight += helpLineSpacing;
        }
        if (helpPageTable[pageIndex][4] != -1) {
            helpPageContent = getText(helpPageTable[pageIndex][4]);
        } else {
            helpPageContent = null;
        }
        // Two spacings are always added at the bottom of the page, plus a third on every screen
        // except 17.
        helpPageHeight += helpLineSpacing * 2;
        if (screenId != 17) {
            helpPageHeight += helpLineSpacing;
        }
    }

    static final void drawCellPair(int index, int column, int row, int x, int row2, int x2, int offset) {
        drawItem(cellTypes[index], column, row, x, 0, false, false);
        drawItem(cellTypes[index], column, row2, x2, offset, true, true);
    }

    // Lets cells in a column fall into empty slots (25), skipping blockers, and refills from the top.
    static void settleColumns(int mode, int column, int row, boolean animate) {
        int fallEnabled = 1;
        if (gameMode == 4 || gameMode == 8) {
            fallEnabled = 0;
        }
        int gapRow = -1;
        switch (mode) {
            case 4:
                {
                    int lastStackRow = 7;
                    for (; row >= 0; row--) {
                        int cell = cellTypes[row * 8 + column];
                        if (!isBlocker(cell)) {
                            if (cell == 25) {
                                int scanRow = row;
                                // From an empty slot, scan upward past empties and blockers to the
                                // next cell that can move. Only the low byte of each cell is
                                // compared here.
                                while (scanRow >= 0) {
                                    int value = cellTypes[scanRow * 8 + column] & 0xff;
                                    if (value == 25 || isBlocker(value)) {
                                        scanRow--;
                                        continue;
                                    }
                                    if (value == 28) {
                                        cellTypes[scanRow * 8 + column] |= 0x100000;
                                        beamHit = true;
                                        playSfx(31);
                                    }
                                    break;
                                }
                                // Row is set one below the found cell so that the loop's decrement
                                // lands on it. If the scan ran off the top, the loop ends.
                                scanRow++;
                                gapRow = row;
                                row = scanRow;
                                continue;
                            }
                            if (gapRow != -1) {
                                int fromIdx = row * 8 + column;
                                int toIdx = gapRow * 8 + column;
                                // A type-28 cell is flagged only when it does not directly follow
                                // the cell moved just before it.
                                if (cellTypes[fromIdx] == 28 && lastStackRow != row + 1) {
                                    cellTypes[fromIdx] |= 0x100000;
                                    beamHit = true;
                                    playSfx(31);
                                }
                                cellTypes[toIdx] = cellTypes[fromIdx];
                                cellFlags3[toIdx] = cellFlags3[fromIdx];
                                cellTypes[fromIdx] = 25;
                                cellFlags3[fromIdx] = 0;
                                if (animate) {
                                    // Offsets are 8.8 fixed point with 30-pixel rows. For example,
                                    // a cell falling from row 3 into gap row 5 adds (3 - 5) * 30
                                    // << 8 = -15360, so it starts drawn at its old place.
                                    cellOffsetY[gapRow * 8 + column] += (row - gapRow) * 30 << 8;
                                    cellOffsetY[row * 8 + column] = row * 30 << 8;
                                }
                                gapRow--;
                                // The next gap skips upward past blockers, because blockers never
                                // move.
                                for (; gapRow >= 0 && isBlocker(cellTypes[gapRow * 8 + column]); gapRow--) {
                                }
                                int nextRow;
                                for (nextRow = row; nextRow >= 0; nextRow--) {
                                    int cellValue = cellTypes[nextRow * 8 + column];
                                    if (cellValue != 25 && !isBlocker(cellValue)) {
                                        break;
                                    }
                                }
                                // As above, the loop's decrement resumes the scan at the next
                                // movable cell.
                                nextRow++;
                                lastStackRow = row;
                                row = nextRow;
                            }
                        }
                    }
                    if (animate && gapRow != -1) {
                        if (fallEnabled != 0) {
                            for (int fillRow = gapRow; fillRow >= 0; fillRow--) {
                                int idx = fillRow * 8 + column;
                                if (!isBlocker(cellTypes[idx])) {
                                    // New cells are not generated while a beam hit, lock, board
                                    // state 2 or endingA is active. The start offsets are still
                                    // reset.
                                    if (!beamHit && !isLocked && boardState != 2 && !endingA) {
                                        setCell(idx, nextCommand(column, fillRow, false));
                                    }
                                    cellOffsetX[idx] = column * 30 << 8;
                                    // Refilled cells start above the board. For example, with
                                    // gapRow 2 and fillRow 2, the offset is (-4 - 2 + 2) * 30 << 8
                                    // = -30720.
                                    cellOffsetY[idx] = ((-4 - gapRow) + fillRow) * 30 << 8;
                                }
                            }
                            int rowIndex = boardHeight - 1;
                            int moved = 0;
                            for (; rowIndex >= 0; rowIndex--) {
                                int idx = rowIndex * 8 + column;
                                if (cellOffsetY[idx] != cellPosY[idx]) {
                                    // Every cell in the column whose drawn offset differs from its
                                    // position gains 110.
                                    cellHealth[idx] += 110;
                                    moved++;
                                }
                            }
                            // This break leaves the switch, so the code below runs only when
                            // falling is disabled in game modes 4 and 8.
                            break;
                        }
                        int lastIdx = gapRow * 8 + column;
                        cellTypes[lastIdx] = 25;
                        if (25 != 25) {
                            cellOffsetX[lastIdx] = -7680;
                            cellOffsetY[lastIdx] = -7680;
                        }
                    }
                    break;
                }
            default:
                break;
        }
    }

    static void loadPageData(int index, boolean showLoading) {
        // Data that is already loaded is only reset. The pack is opened and released around a
        // fresh load only when showLoading is set.
        if (tileData[index] != null) {
            resetLayerData(index);
        } else {
            if (showLoading) {
                openPack2("/1");
            }
            loadLevel(index);
            if (showLoading) {
                releasePackData();
            }
        }
    }

    static int currentLevel;
    static short boardState;
    static int gameMode;
    static boolean beamHit;

    static void paintScreen2(Canvas2 canvas) {
        canvas.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (backgroundDirty != 0) {
            // A new player object is built on every dirty frame. The dirty flag is cleared only
            // once sprite 1 exists, so the repaint is retried until it does.
            player = new Sprite2(sprites2[1], GameCanvas.screenWidth, GameCanvas.screenHeight);
            if (sprites2[1] != null) {
                backgroundDirty = 0;
                graphics4.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                if (getGameState() == 1) {
                    player.playAnimation();
                } else {
                    sprites2[1].paintFrame(graphics4, 0, 0, 0, 0, 0, 0);
                }
            }
        }
        canvas.drawImage(background, 0, 0, 0);
    }

    static final int[] frameTable = {118, 57, 35, 123, 52, 42, 71, 33};

    static void drawItemIcon(Canvas2 canvas, int itemId, int x, int y) {
        // Cell 26 and cells with bit 0x80000 get no icon. Low-byte types 0 to 5 animate over 13
        // frames only when bit 0x40000 is set, and types 128 to 133 animate over 6 frames, shifted
        // 4 pixels up and left.
        if (itemId != 26 && (524288 & itemId) == 0) {
            int type = itemId & 255;
            if (type >= 0 && type < 6) {
                if ((262144 & itemId) != 0) {
                    sprites2[12].paintFrameTransformed(canvas, 0, animFrame2 % 13, x, y, 0, 0, 0);
                }
            } else if (type >= 128 && type < 134) {
                sprites2[3].paintFrameTransformed(canvas, 1, animFrame2 % 6, x - 4, y - 4, 0, 0, 0);
            }
        }
    }

    static void drawHelpText(boolean animate) {
        if (dirty) {
            String text;
            // Text 384 is shown when the next level is a multiple of 10 or the current level is
            // 119 or higher. For example, level 9 shows it, because (9 + 1) % 10 == 0.
            if ((currentLevel + 1) % 10 != 0 && currentLevel < 119) {
                if (cellStates[currentLevel + 1] == 0) {
                    text = getText(383);
                } else {
                    text = "";
                }
            } else {
                text = getText(384);
            }
            if (text != "") {
                short x = getTile(31, 0, 3);
                short y = getTile(31, 0, 6);
                if (screenId == 18 && dialogX2 == 103) {
                    drawLabel(backCanvas, x - 0, y, animate, "", 4);
                } else {
                    drawLabel(backCanvas, x, y, animate, "", 4);
                }
                drawTextAt(text, 31, 0, animate, 0, 0);
            }
        }
    }

    static boolean isValidChar(char ch) {
        return isSymbolChar(ch) || isSpecialChar(ch);
    }

    static final int bottomBarY2 = GameCanvas.screenHeight - bottomMargin;

    static int dialogX2;

    public static boolean isPointerInRect(int x, int y, int w, int h, boolean checkDragStart) {
        boolean result;
        // Only touch state 2 counts. The bounds are inclusive, so x + w and y + h still hit.
        if (touchState != 2) {
            result = false;
        } else if (touchX4 >= x && touchX4 <= x + w && touchY4 >= y && touchY4 <= y + h) {
            // With checkDragStart set, the drag must also have begun inside the rectangle. A hit
            // calls resetRtFlags before returning true.
            if (checkDragStart && (dragStartX < x || dragStartX > x + w || dragStartY < y || dragStartY > y + h)) {
                result = false;
            } else {
                resetRtFlags();
                result = true;
            }
        } else {
            result = false;
        }
        return result;
    }

    static int effectIndex;
    static int helpIconHeight;
    static int helpLineSpacing;
    static Sprite2 helpIconRenderer;
    static GameImage background;
    static Canvas2 graphics4;
    static Canvas2 backCanvas;
    static Sprite2 player;
    static int backgroundDirty;
    static GameSprite[] fonts;
    static GameSprite[] sprites2;
    static final int bottomY2 = GameCanvas.screenHeight - 3;
    static final int buttonX = GameCanvas.screenWidth - 12 - 2;
    static final int bottomRow = GameCanvas.screenHeight - 1;
    static boolean dirty;
    static int[] cards;
    static int[] layoutMain;
    static int[][] helpPageTable;
    static int drawFlags;
    static byte[] cellStates;
    static int boardHeight;
    static int[] cellTypes;
    static int[] cellHealth;
    static byte[] cellFlags3;
    static int[] cellOffsetX;
    static int[] cellOffsetY;
    static int[] cellPosY;
    static boolean endingA;
    static boolean isLocked;
    static int touchX4;
    static int touchY4;
    static int dragStartX;
    static int dragStartY;
    static int touchState;
    static int[] bounds;
}
