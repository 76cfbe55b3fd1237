package com.solsatra.android.ANMP.GloftDIT2_scr400;

public class GameRunner
        extends GfxUtil {
    public static int bonusMode;
    public static int screenId;
    static int stateTimer;
    static int stepCounter;
    static int animFrame2;
    static GameRunner instance;
    static int lineHeight;
    static int baseY;
    public static int currentTick;
    static int level;
    static Sprite2 ballSprite;
    static int elapsedTime2;
    static int cursorCol;
    static int cursorRow;
    static int boardOriginX;
    static int boardOriginY;
    static int gameState2;
    static int comboIndex;
    static int awardAmount;
    static int shownSlot;
    static short tileValue;
    static int bossPhase;
    static int pendingFrom;
    static int pendingTo;
    static GameData gameData;
    static Canvas2 backCanvas;
    static Canvas2 graphics4;
    static Sprite2 leftPanelCursor;
    static Sprite2 rightPanelCursor;
    static int cachedLayoutVersion;
    static Sprite[] fonts;
    static Sprite[] sprites2;
    static Sprite cellSprite;
    static boolean isScreenInitialized5 = false;
    static short cellSize = 20;
    static final int[] BOARD_BG_PALETTE = {16750614, 16777215, 16767890, 13785863, 16756047, 16745227};
    static final int[] BAR_PALETTE = {16750614, 16777215, 16767890, 13785863, 16756047, 16745227};
    /**
     * These finals are computed once, when the class initialises, from the ScreenConstants values
     * at that time.
     */
    static final int centerX = ScreenConstants.screenWidth / 2;
    static final int QUEST_BUBBLE_ORIGIN_X = GameRunner.centerOriginY + 61;
    static final int QUEST_BUBBLE_HEIGHT = ScreenConstants.screenWidth - 6 - 5;
    static final int[] STEP_OFFSETS = {7, 15, 24, 32, 40};
    static final int NOTICE_TEXT_Y = ScreenConstants.screenHeight - GameRunner.bottomMargin;
    static final int BATTLE_PANEL_HEIGHT = ScreenConstants.screenWidth - 1;
    static final int PLAYER_BAR_WIDTH = ScreenConstants.screenWidth * 4 / 5;
    static final int BUTTON_COUNT = GameRunner.panelX4 + 8 + 5 + 5 + 1;
    static final int PANEL_HEIGHT_MASTER = ScreenConstants.screenHeight - 15;
    static int selectionIndex = -1;
    /**
     * Maps a level (0 to 11) to a row of STYLE_COLORS and to an index into titleColors.
     */
    static final int[] columnMap = {0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2};
    static final int[][] STYLE_COLORS = {{794670, 792352}, {794670, 792352}, {794670, 792352}, {794670, 792352}, {794670, 792352},
            {794670, 792352}, {794670, 792352}, {794670, 792352}};
    static int[] valueBuffer;
    static final int LAYOUT_OFFSET;
    static boolean optionFlag;
    static int optionValue;
    static int languageIndex;
    static int[] scoreTable;
    static int[] rewardTable;
    static int loadFrames;
    static int loadIndex;
    static boolean hasOverlay;
    static short[] healthTable;
    static int[] colX;
    static int[] rowY;
    static int[] cellTypes;
    static byte[] cellLocked;
    static byte[] cellGroup;
    static byte[] cellLink;
    static int[] cellAttrs;
    static byte[] groupIcon;
    static int[] cellStartX;
    static int[] cellStartY;
    static int[] cellGroup2;
    static byte[] cellFlags3;
    static int[] pieceX;
    static int[] slotIds;
    static byte[] slotFlags;
    static Sprite2 bgLayer;
    static int[] cellOffsetX;
    static int[] cellOffsetY;
    static int[] cellPosX;
    static int[] cellPosY;
    static boolean comboMatchesHint;
    static boolean endingPhase2;
    static final int[] neighborOffsets;
    static int panelBgId;
    static int panelBgAltId;
    static int panelStyle;
    static int styleTop;
    static int styleNone;
    static int styleHalfTop;
    static int styleHalfBottom;
    static int styleNoBottom;
    static int fillColor;
    static int[] titleColors;
    static int defaultPanelStyle;

    static void drawProgressBar(Canvas2 g, int y, int hp,
                                         int maxHP) {
        // A negative hp draws nothing.
        if (hp >= 0) {
            g.setColor(0);
            // The black backing spans y - 1 to y + 3 under the three bar lines at y to y + 2, and
            // the frame sits one pixel outside it.
            g.fillRect((ScreenConstants.screenWidth - PLAYER_BAR_WIDTH) / 2 - 1, y - 1, PLAYER_BAR_WIDTH + 2, 5);
            g.setColor(16750615);
            g.drawRect((ScreenConstants.screenWidth - PLAYER_BAR_WIDTH) / 2 - 2, y - 2, PLAYER_BAR_WIDTH + 3, 6);
            // maxHP must be nonzero, and an overfull bar is clamped. With PLAYER_BAR_WIDTH 192 (a
            // 240-pixel screen), hp 50 of 200 fills 48 pixels.
            int barWidth3 = hp * PLAYER_BAR_WIDTH / maxHP;
            if (barWidth3 > PLAYER_BAR_WIDTH) {
                barWidth3 = PLAYER_BAR_WIDTH;
            }
            for (int i = 0; i < 3; i++) {
                g.setColor(BOARD_BG_PALETTE[i]);
                g.drawLine(centerX - (PLAYER_BAR_WIDTH >> 1), y + i, centerX - (PLAYER_BAR_WIDTH >> 1) + barWidth3, y + i);
            }
            // Below 63 load frames, only the end marker is drawn. Each animation frame lowers
            // loadFrames by one, so the animation runs only while loadFrames stays at 63 or above.
            if (loadFrames < 63) {
                sprites2[6].paintFrame(g, 154, centerX - (PLAYER_BAR_WIDTH >> 1) + barWidth3, y, 0, 0, 0);
            } else if (loadIndex < cellSprite.getAdvance(0) && !hasOverlay) {
                logDebug("--- _loadAnim: " + loadIndex);
                cellSprite.setCurrentPalette(5);
                cellSprite.paintFrameTransformed(g, 0, loadIndex, centerX - (PLAYER_BAR_WIDTH >> 1) + barWidth3, y, 0, 0, 0);
                loadIndex++;
                loadFrames--;
            } else {
                logDebug("--- _sprExplosions.GetAFrames(EXPLOSION_REGULAR.ANIM_0): " + cellSprite.getAdvance(0));
                loadIndex = 0;
                hasOverlay = true;
            }
        }
    }

    /**
     * j is a board index on an 8-column grid: column j & 7, row j / 8. The animated path runs only
     * in the overSpr pass, for an unlocked cell, outside states 47 to 49.
     */
    static void drawCellSprite(Canvas2 g, int j, int type, int cx, int cy, int px, boolean overSpr, boolean iA_ExplodeSprite) {

        if (overSpr
                && gameState2 != 47
                && gameState2 != 48
                && gameState2 != 49
                && cellLocked[j] == 0) {
            int cy3 = j / 8;
            int index;
            if (cursorCol == (j & 7) && cursorRow == cy3) {
                // The sprite is swapped only when it differs, and a new animation is started only
                // when getFrameIndex() reports -1.
                if (bgLayer.currentSprite != sprites2[px]) {
                    bgLayer.setSprite(sprites2[px]);
                }
                bgLayer.setPosition(cx, cy);
                if (bgLayer.getFrameIndex() == -1) {
                    // bossPhase is static and is set only from the cursor cell, while the idle
                    // branch below reads it for every other cell. Cells drawn before the cursor
                    // cell in a frame still see the previous value.
                    bossPhase = getBossPhase(j);
                    // Phases 0, 1 and 3 start animation 5, and phases 2 and 4 start animation 7.
                    // Any other value starts nothing.
                    if (bossPhase == 0 || bossPhase == 1) {
                        bgLayer.playAnimation(5, 1);
                    } else if (bossPhase == 4) {
                        bgLayer.playAnimation(7, 1);
                    } else if (bossPhase == 3) {
                        bgLayer.playAnimation(5, 1);
                    } else if (bossPhase == 2) {
                        bgLayer.playAnimation(7, 1);
                    }
                }
            } else if (((bossPhase == 0 || bossPhase == 1) && gameState2 == 1) || gameState2 == 8) {
                // The idle cycle has 32 steps of 1000 / fontSize ms. Steps 0 to 16 play frames 0
                // to 16, and the rest hold frame 16. With fontSize 20 a step is 50 ms, giving 850
                // ms of motion and 750 ms of hold. fontSize must lie between 1 and 1000, or the
                // divisor is zero.
                index = elapsedTime2 / (1000 / GameConfig.fontSize) % 32;
                sprites2[px].paintFrameTransformed(g, 1, index < 17 ? index : 16, cx, cy, 0, 0, 0);
            }

        } else {

            if (iA_ExplodeSprite) {
                // Sprites 27 to 32 are the ones used for kinds 0 to 5 (kind + 27), and they end
                // their explosion on frame 13 instead of on the last frame.
                if (px >= 27 && px < 33) {
                    sprites2[px].paintFrame(g, 13, cx, cy, 0, 0, 0);
                } else {
                    sprites2[px].paintFrame(g, sprites2[px].getModuleByteCount() - 1, cx, cy, 0, 0, 0);
                }
            }
            if (!iA_ExplodeSprite) {
                sprites2[px].paintFrame(g, 0, cx, cy, 0, 0, 0);
            }
            if (iA_ExplodeSprite) {
                // sprites2[px] is shared by every cell using it, and its palette is set back to 0
                // once the exploding cell is painted.
                sprites2[px].setCurrentPalette(0);
            }
        }
    }

    static void drawCellContent(Canvas2 g, int j, int type, int cx, int cy, boolean overSpr) {

        int spr0;
        boolean doDraw;
        // A cell counts as exploding once it is locked and its offset has reached its position on
        // both axes.
        boolean iA_ExplodeSprite =
                cellLocked[j] != 0 && cellOffsetX[j] == cellPosX[j] && cellOffsetY[j] == cellPosY[j];

        // Cells flagged 2048 in cellTypes, type 26, and types with bit 524288 draw nothing at all,
        // not even the flag overlay or the group outline.
        if ((cellTypes[j] & 2048) == 0
                && type != 26
                && (type & 524288) == 0) {
            int kind = type & 255;

            // the two swapped kinds blink while the swap is shown
            if (gameState2 == 14) {
                if (kind == pendingFrom && animFrame2 % 4 < 2) {
                    kind = pendingTo;
                }
            }

            switch (kind) {
                case 22:
                    sprites2[35].paintFrame(g, 0, cx, cy, 0, 0, 0);
                    // falls through
                case 23:
                case 24:
                    // the bits above the low byte pick the sprite of a multi block
                    switch (type - kind) {
                        case 4096:
                            spr0 = 36;
                            doDraw = true;
                            break;
                        case 8192:
                            spr0 = 38;
                            doDraw = true;
                            break;
                        case 16384:
                            spr0 = 39;
                            doDraw = true;
                            break;
                        case 32768:
                            spr0 = 40;
                            doDraw = true;
                            break;
                        case 65536:
                            spr0 = 34;
                            doDraw = true;
                            break;
                        case 131072:
                            spr0 = 35;
                            doDraw = true;
                            break;
                        case 262144:
                            spr0 = 37;
                            doDraw = true;
                            break;
                        default:
                            if (kind == 22) {
                                spr0 = 35;
                                doDraw = true;
                            } else {
                                spr0 = 27;
                                doDraw = false;
                            }
                            break;
                    }
                    // For kinds 22 to 24, spr0 is painted here whatever doDraw is. When doDraw is
                    // set, it is painted again through drawCellSprite after the switch.
                    if (gameState2 == 7
                            || cellLocked[j] != 0) {
                        if (iA_ExplodeSprite) {
                            sprites2[43]
                                    .paintFrame(g, sprites2[43].getModuleByteCount() - 1, cx, cy, 0, 0, 0);
                            sprites2[spr0].paintFrame(g, sprites2[spr0].getModuleByteCount() - 1, cx, cy, 0, 0, 0);
                        }
                        if (!iA_ExplodeSprite) {
                            sprites2[43].paintFrame(g, 0, cx, cy, 0, 0, 0);
                            sprites2[spr0].paintFrame(g, 0, cx, cy, 0, 0, 0);
                        }

                        if (iA_ExplodeSprite) {
                            sprites2[spr0].setCurrentPalette(0);
                        }
                    } else {
                        sprites2[15]
                                .paintFrameTransformed(g,
                                        1,
                                        (GfxUtil.currentTimeMs / 80 + (j << 4)) % sprites2[15].getAdvance(1),
                                        cx,
                                        cy,
                                        0,
                                        0,
                                        0);
                        sprites2[43].paintFrame(g, 0,
                                cx, cy, 0, 0, 0);

                        sprites2[spr0].paintFrame(g,
                                0,
                                cx,
                                cy,
                                0,
                                0,
                                0);

                        sprites2[15]
                                .paintFrameTransformed(g,
                                        0,
                                        (GfxUtil.currentTimeMs / 80 + (j << 4)) % sprites2[15].getAdvance(0),
                                        cx,
                                        cy,
                                        0,
                                        0,
                                        0);

                    }
                    break;

                case 28:
                    doDraw = true;
                    spr0 = 33;
                    break;

                case 29:
                    doDraw = true;
                    spr0 = 41;
                    break;

                case 31:
                    sprites2[20].paintFrame(g, 0, cx, cy, 0, 0, 0);
                    spr0 = -1;
                    doDraw = false;
                    break;

                case 32:
                    sprites2[33].paintFrame(g, 15, cx, cy, 0, 0, 0);
                    spr0 = -1;
                    doDraw = false;
                    break;

                default:
                    // Kinds 0 to 5 map to sprites 27 to 32 and animate through drawCellSprite.
                    // Kinds 128 to 133 use the same sprites, but only as a fixed frame 0.
                    if (kind >= 0 && kind < 6) {
                        doDraw = true;
                        spr0 = kind + 27;
                    } else if (kind >= 128 && kind < 134) {
                        // kind keeps its reduced value, so kinds 128 to 133 also pass the kind < 6
                        // test for the group outline below.
                        kind -= 128;
                        sprites2[kind + 27].paintFrame(g,
                                0,
                                cx,
                                cy,
                                0,
                                0,
                                0);
                        spr0 = -1;
                        doDraw = false;
                    } else {
                        // Kinds 22 to 25, 28 and 29 are handled above or draw nothing here. Any
                        // other value shows a red square with its number.
                        if (kind != 25
                                && kind != 22
                                && kind != 23
                                && kind != 24
                                && kind != 28
                                && kind != 29) {
                            // unknown kind: red square with its number
                            g.setColor(0xFF0000);
                            g.fillRect(cx - 11, cy - 11, 22, 22);

                            fonts[0].paintString(g, "" + kind, cx, cy, 3);
                        }
                        spr0 = -1;
                        doDraw = false;
                    }
                    break;
            }
            if (doDraw) {
                drawCellSprite(g, j, kind, cx, cy, spr0, overSpr, iA_ExplodeSprite);
            }

            if ((type & 0x400000) != 0) {
                sprites2[21].paintFrame(g, 0, cx, cy, 0, 0, 0);
            }
            // cellGroup2 holds a group number plus one, with 0 meaning no outline.
            if (cellGroup2[j] > 0
                    && kind < 6) {
                int color2 = getCellColor(cellGroup2[j] - 1);
                // For the darkened outer outline, red and blue are halved and green is quartered;
                // 0xFFFFFF becomes 0x7F3F7F.
                g.setColor(((color2 & 0xFF00FF) >> 1 & 0xFF00FF) | ((color2 & 0xFF00) >> 2 & 0xFF00));
                g.drawRect(cx + 1 - 15, cy + 1 - 15, 28, 28);
                // The inner outline sets the low bit of each channel, plus 0x10 in red and blue
                // and 0x500 in green. A group colour of 0 comes out as 0x110511.
                color2 |= 0x10101;
                g.setColor(((color2 | 0x100010) & 0xFF00FF) | (color2 & 0xFF00 | 0x500) & 0xFF00);
                g.drawRect(cx + 2 - 15, cy + 2 - 15, 26, 26);
            }
            if (cellFlags3[j] > 0) {
                fonts[0].paintString(g, "" + (cellFlags3[j]),
                        cx,
                        cy,
                        3);
            }
        }
    }

    /**
     * Only the label font changes for language 10 (fonts[2]). The name is drawn 10 pixels from the
     * right edge with anchor 24 either way.
     */
    private static void drawRowLabel(Canvas2 g, int lblX, int y, int labelTextIndex, String nameString) {
        if (languageIndex == 10) {
            fonts[2].paintString(g,
                    getText(labelTextIndex),
                    lblX + 10,
                    y,
                    20);

            fonts[0].paintString(g,
                    nameString,
                    ScreenConstants.screenWidth - 10,
                    y,
                    24);

        } else {
            fonts[0].paintString(g,
                    getText(labelTextIndex),
                    lblX + 10,
                    y,
                    20);

            fonts[0].paintString(g,
                    nameString,
                    ScreenConstants.screenWidth - 10,
                    y,
                    24);
        }
    }

    static final void drawBoardCell(Canvas2 g, int j, int cx, int cy, boolean overSpr) {
        final int cx2 = j % 8;
        final int cy2 = j / 8;

        // The row width 8 is even, so j has the parity of its column. Adding row % 2 makes the
        // shade alternate along both rows and columns. level must index columnMap (0 to 11).
        int color1 = STYLE_COLORS[columnMap[level]][(cy2 % 2 + j) % 2];
        g.setColor(color1);
        g.fillRect(cx, cy, 30, 30);

        drawCellOverlay(g, j, overSpr);
        if (endingPhase2) {
            for (int i2 = 0; i2 < 5; i2++) {
                if (slotIds[i2] == j
                        && slotFlags[i2] > 0) {
                    // The darkening for a picked slot goes to backCanvas or graphics4 depending on
                    // the pass, not to g.
                    Canvas2 target;
                    if (overSpr) {
                        target = backCanvas;
                    } else {
                        target = graphics4;
                    }
                    target.setColor(-15132316);
                    target.fillRect(cx + 2, cy + 2, 26, 26);
                }
            }
        }
    }

    /**
     * This matches drawRowLabel, with the label fixed at x = 10.
     */
    private static void drawRowLabelLeft(Canvas2 g, int y, int labelTextIndex, String nameString) {
        if (languageIndex == 10) {
            fonts[2].paintString(g,
                    getText(labelTextIndex),
                    10,
                    y,
                    20);

            fonts[0].paintString(g,
                    nameString,
                    ScreenConstants.screenWidth - 10,
                    y,
                    24);

        } else {
            fonts[0].paintString(g,
                    getText(labelTextIndex),
                    10,
                    y,
                    20);

            fonts[0].paintString(g,
                    nameString,
                    ScreenConstants.screenWidth - 10,
                    y,
                    24);
        }
    }

    /**
     * Both wrappers use defaultPanelStyle as the title colour index. drawPanel passes no flags, so
     * its panel is always stored in baseY and lineHeight.
     */
    static void drawPanel(Canvas2 g, int Y, int panelH, boolean bTitle, String strTitle) {
        drawPanelFull(g, Y, panelH, bTitle, strTitle, defaultPanelStyle, 0);
    }

    static void drawPanelStyled(Canvas2 g, int Y, int panelH, boolean bTitle, String strTitle, int pFlags) {
        drawPanelFull(g, Y, panelH, bTitle, strTitle, defaultPanelStyle, pFlags);
    }

    static void drawPanelFull(Canvas2 g, int Y, int panelH, boolean bTitle, String strTitle, int title_color_index, int pFlags) {
        // Flag bits: 0x10 picks the small title font, 4 leaves baseY and lineHeight unchanged, 8
        // raises the box by only half the title growth, and 0x20 turns the title growth off.
        boolean bSmallTitleFont = (pFlags & 0x10) != 0;
        final boolean bStore = (pFlags & 4) == 0;
        final boolean bShiftTitle = (pFlags & 8) != 0;
        final boolean bAutoTitleSize = (pFlags & 0x20) == 0;
        int style = panelStyle;
        // Only the first style bit set among 1, 2, 0x40, 0x80 and 0x100, in that order, takes
        // effect.
        if ((pFlags & 1) != 0) {
            style = styleTop;
        } else if ((pFlags & 2) != 0) {
            style = styleNone;
        } else if ((pFlags & 0x40) != 0) {
            style = styleHalfTop;
        } else if ((pFlags & 0x80) != 0) {
            style = styleHalfBottom;
        } else if ((pFlags & 0x100) != 0) {
            style = styleNoBottom;
        }
        int font = (bSmallTitleFont ? panelBgAltId : panelBgId);
        final int titleHeight = fonts[font].fontWidth();
        final int titleInnerHeight = fonts[font].fontWidth() >> 1;
        // the panel cursors advance once per tick
        if (cachedLayoutVersion != currentTick) {
            leftPanelCursor.update(GfxUtil.frameDelta);
            rightPanelCursor.update(GfxUtil.frameDelta);
        }
        cachedLayoutVersion = currentTick;

        // With a title, the box grows upward by one and a half title heights. For a fontWidth of
        // 16, Y moves up 24 (12 with flag 8) and panelH grows by 24.
        if (bTitle && bAutoTitleSize) {
            final int titleExtraHeight = titleHeight + titleInnerHeight;
            Y = bShiftTitle ? Y - (titleExtraHeight >> 1) : Y - titleExtraHeight;
            panelH += titleExtraHeight;
        }

        // The background is filled only for styles that draw a top edge. Its clip starts one pixel
        // under Y and is reset to the full screen afterwards.
        if (style != styleNone
                && style != styleHalfBottom
                && style != styleNoBottom) {
            int rOffset = 0;
            if (screenId == 23 || (screenId == 7 && ((Y + panelH - rOffset) > 165))) {
                g.setClip(0, Y + 1 - rOffset, ScreenConstants.screenWidth, panelH);
            } else {
                g.setClip(0, Y + 1, ScreenConstants.screenWidth, panelH);
            }
            final int prevArgb = fillColor;
            // On the listed screens and states, the fill takes the level's title colour; elsewhere
            // the current fillColor is kept.
            GfxUtil.setFillColor(
                    screenId == 6
                            || screenId == 20
                            || screenId == 21
                            || screenId == 11
                            || (screenId == 7 && bonusMode != 13)
                            || (screenId == 2 && (gameState2 != 8
                            && gameState2 != 9
                            && gameState2 != 52)
                            && gameState2 != 21)
                            ? titleColors[columnMap[level]] : prevArgb
            );

            if (screenId == 23 || (screenId == 7 && ((Y + panelH - rOffset) > 165))) {
                GfxUtil.renderRegion(g, 0, Y + 1 - rOffset, ScreenConstants.screenWidth, panelH);
            } else {
                GfxUtil.renderRegion(g, 0, Y + 1, ScreenConstants.screenWidth, panelH);
            }

            g.setClip(0, 0, ScreenConstants.screenWidth, ScreenConstants.screenHeight);
        }

        final int extraHeightSBottom = 0;
        // This clip target is set back to null before the method returns. A return added in
        // between would leave it pointing at g.
        GfxUtil.setClipTarget(g);

        // styleHalfTop gets only the background, styleNoBottom skips the top edge, and
        // styleHalfBottom skips the bottom edge and the right cursor.
        if (style != styleHalfTop) {
            if (style != styleNoBottom) {
                if (bTitle) {
                    if (style != styleNone) {
                        sprites2[4].paintFrame(g, 1, ScreenConstants.screenWidth >> 1, Y, 0, 0, 0); // Title
                    }
                    if (style != styleTop) {
                        leftPanelCursor.setPosition(ScreenConstants.screenWidth >> 1, Y);
                        leftPanelCursor.draw();
                    }
                    if (style != styleNone) {
                        if (bSmallTitleFont) {
                            fonts[font].paintString(g,
                                    strTitle,
                                    ScreenConstants.screenWidth / 2,
                                    Y + titleInnerHeight + (titleHeight >> 1) + extraHeightSBottom,
                                    3);
                        } else {
                            if (languageIndex == 10) {
                                fonts[2].paintString(
                                        g,
                                        "\\2" + strTitle,
                                        ScreenConstants.screenWidth / 2,
                                        Y + titleInnerHeight + (titleHeight >> 1),
                                        3);

                            } else {
                                fonts[font].paintString(
                                        g,
                                        "\\2" + strTitle,
                                        ScreenConstants.screenWidth / 2,
                                        Y + titleInnerHeight + (titleHeight >> 1) + extraHeightSBottom,
                                        3);
                            }
                        }
                    }
                } else {

                    final int rOffset = 0;
                    if (style != styleNone) {
                        if (screenId == 23
                                || (screenId == 7 && (Y - rOffset) > 165)) {
                            sprites2[4]
                                    .paintFrame(g, 1, ScreenConstants.screenWidth >> 1, Y - rOffset, 0, 0, 0);
                        } else {
                            sprites2[4]
                                    .paintFrame(g, 1, ScreenConstants.screenWidth >> 1, Y, 0, 0, 0);
                        }
                    }
                    if (style != styleTop
                            && style != styleHalfBottom) {
                        leftPanelCursor.setPosition(ScreenConstants.screenWidth >> 1, Y);
                        leftPanelCursor.draw();
                    }
                }
            }
            if (style != styleHalfBottom) {
                final int rOffset = 0;

                if (style != styleNone) {
                    if (screenId == 23
                            || (screenId == 7 && ((Y + panelH - rOffset) > 165))) {
                        sprites2[4]
                                .paintFrame(g, 3, ScreenConstants.screenWidth >> 1, Y + panelH - rOffset, 0, 0, 0);
                    } else {
                        sprites2[4]
                                .paintFrame(g, 3, ScreenConstants.screenWidth >> 1, Y + panelH, 0, 0, 0);
                    }
                }
                if (style != styleTop
                        && style != styleNoBottom) {
                    rightPanelCursor.setPosition(ScreenConstants.screenWidth >> 1, Y + panelH);
                    rightPanelCursor.draw();
                }
            }
        }

        GfxUtil.setClipTarget((Canvas2) null);
        // baseY and lineHeight receive the box after the title growth, so later layout sees the
        // full panel.
        if (bStore) {
            baseY = Y;
            lineHeight = panelH;
        }
    }

    /**
     * The box is filled black before the text block is drawn. The last argument is true only when
     * drawing on backCanvas.
     */
    static void drawTextPanel(Canvas2 g, int panelBorderStyleId, String text, int x, int y, int w, int h) {

        g.setColor(0);
        g.fillRect(x, y, w, h);
        drawTextBlock(text, x, y, w, h, 1, 1,
                panelBorderStyleId,
                -1,
                true,
                g == backCanvas);
    }

    static void drawCellOverlay(Canvas2 g, int j, boolean overSpr) {
        int j4;
        int cx;
        int cy;

        final int cy3 = j / 8;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // Everything drawn below is clipped to this cell's 30x30 square. A group sprite anchored
        // at its group's start cell is therefore painted only where it overlaps this cell, and the
        // caller's clip is restored at the end.
        g.setClip(colX[j & 7] + boardOriginX, rowY[cy3] + boardOriginY, 30, 30);
        // one bit per group that has already been drawn
        int tempMask_h = 0;
        for (int j2 = 0; j2 < neighborOffsets.length; j2++) {
            int nb = neighborOffsets[j2] + j;
            // The cell itself is always visited, but a neighbour in the same group is skipped
            // because the cell's own pass already draws that group.
            if (isBelowLimit(nb)
                    && (nb == j || cellGroup[nb] != cellGroup[j])) {

                j4 = nb;
                final int cx2 = j4 & 7;
                final int cy2 = j4 / 8;
                cx = colX[cx2] + boardOriginX + 15;
                cy = rowY[cy2] + boardOriginY + 15;

                final byte j5 = cellGroup[j4];
                // Group ids start at 1 and use bit id - 1 of the mask. `1 << j5 - 1` parses as 1
                // << (j5 - 1), and Java shifts use only the low five bits, so only ids 1 to 32 get
                // separate bits.
                if (j5 != 0 && (1 << j5 - 1 & tempMask_h) == 0) {
                    tempMask_h |= 1 << j5 - 1;

                    if ((cellAttrs[j5] & 512) != 0) {
                        drawCellIcon(g, j4, cx, cy);
                    } else {
                        int j6;
                        // A linked cell takes its group from the cell it links to. Group ids are
                        // masked to their low six bits before the group tables are read.
                        if (cellLink[j4] != -1) {
                            j6 = cellGroup[cellLink[j4]] & 63;
                        } else {
                            j6 = j5 & 63;
                        }
                        // Groups with no low attribute bits on either side get their static icon
                        // in the overSpr pass only. The others get the ball sprite in the other
                        // pass, so each group is painted in exactly one of the two passes.
                        if ((cellAttrs[j5 & 63] & 63) == 0
                                && (cellAttrs[j6] & 63) == 0) {
                            if (overSpr) {
                                sprites2[22].paintFrame(g,
                                        groupIcon[j5 & 63], cellStartX[j5 & 63],
                                        cellStartY[j5 & 63], 0, 0, 0);
                            }
                        } else if (!overSpr) {
                            if ((cellAttrs[j6] & 63) != 0) {
                                // The shared ball sprite is moved to the linked group's start and
                                // then put back, so its own position is unchanged after this call.
                                int savedX = ballSprite.posX;
                                int savedY = ballSprite.posY;
                                ballSprite.setPosition(
                                        cellStartX[j6],
                                        cellStartY[j6]
                                );
                                ballSprite.draw();
                                ballSprite.setPosition(savedX, savedY);
                            } else {
                                ballSprite.draw();
                            }
                        }
                    }
                }
            }
        }

        g.setClip(clipX, clipY, clipW, clipH);
    }

    static void drawHudStatus(Canvas2 g, boolean forceRedraw) {
        // The HUD is painted into graphics4, and only when the shown value changes, so graphics4
        // must keep its content between frames. shownSlot records what was last painted by
        // whichever mode ran, and forceRedraw repaints regardless.
        if (comboMatchesHint) {
            if (comboIndex != shownSlot || forceRedraw) {
                final short h0 = getTile(8, 9, 2);
                final short y0 = getTile(8, 9, 3);
                final short w0 = getTile(8, 9, 6);
                getTile(8, 9, 5);

                // comboIndex must be below 15 to read healthTable. An entry with a zero high byte
                // paints nothing but still updates shownSlot.
                if (comboIndex < 15 && (healthTable[comboIndex] >> 8) > 0) {
                    // The high byte is the icon count minus two and the low byte is the reward
                    // type. 0x0103 gives 3 icons of sprite 30, starting 19 pixels in so the row is
                    // centred within 5 slots of 19 pixels.
                    final int slots = (healthTable[comboIndex] >> 8) + 2;
                    final int rewardType = healthTable[comboIndex] & 0xff;
                    final int rewardX = h0 + ((5 - slots) * 19 >> 1);
                    int rewardY = y0 + ((w0 >> 1) - 9);
                    // Types 6 and up fall back to frame 11 of sprite 27.
                    if (rewardType < 6) {
                        for (int j = 0; j < slots; j++) {
                            sprites2[rewardType + 27].paintFrame(graphics4,
                                    12,
                                    j * 19 + rewardX,
                                    rewardY, 0, 0, 0);
                        }
                    } else {
                        for (int j = 0; j < slots; j++) {
                            sprites2[27].paintFrame(graphics4, 11, j * 19 + rewardX, rewardY, 0, 0, 0);
                        }
                    }
                }
                shownSlot = comboIndex;
            }
        } else {
            if (endingPhase2) {
                int picked = 0;
                int valid = 0;
                // valid counts slots in use (-1 marks an empty slot) and sets the centring. picked
                // counts those flagged 1 and decides when to repaint.
                for (int i = 0; i < 5; i++) {

                    if (slotIds[i] != -1) {
                        valid++;
                        if (slotFlags[i] == 1) {
                            picked++;
                        }
                    }
                }
                if (picked != shownSlot || forceRedraw) {
                    final short h0 = getTile(8, 9, 2);

                    final int rewardY = getTile(8, 9, 3) + 6;
                    final int rewardX = h0 + ((5 - valid) * 19 >> 1);

                    // Icons are placed by slot index j, not by their rank among picked slots, so
                    // unpicked slots leave gaps.
                    for (int j = 0; j < 5; j++) {

                        if (slotIds[j] != -1 && pieceX[j] >= 0 && slotFlags[j] == 1) {

                            sprites2[26].paintFrame(graphics4,
                                    pieceX[j],
                                    j * 19 + rewardX,
                                    rewardY,
                                    0, 0, 0);

                            // the same symbol over its board cell
                            final int col = slotIds[j] & 7;
                            final int row = slotIds[j] / 8;
                            // The offsets centre the symbol in its 30-pixel board cell.
                            final int xoffset = (30 - sprites2[26].getFrameWidth(pieceX[j])) >> 1;
                            final int yoffset = (30 - sprites2[26].getFrameWidth(pieceX[j])) >> 1;

                            final int cx = col * 30 + boardOriginX + xoffset;
                            final int cy = boardOriginY + row * 30 + yoffset;


                            sprites2[26].paintFrame(graphics4,
                                    pieceX[j],
                                    cx,
                                    cy,
                                    0, 0, 0);
                        }
                    }

                    shownSlot = picked;
                }
            } else {
                if (awardAmount != shownSlot || forceRedraw) {
                    int val = awardAmount;
                    // Outside states 0, 50 and 51, the last shown value is painted and shownSlot
                    // is not updated. While awardAmount differs from it, this repaints on every
                    // call.
                    if (gameState2 != 0
                            && gameState2 != 51
                            && gameState2 != 50) {
                        // A negative shownSlot is shown as 0.
                        val = shownSlot >= 0 ? shownSlot : 0;
                    } else {
                        shownSlot = awardAmount;
                    }
                    getTile(8, 7, 2);
                    getTile(8, 7, 3);
                    drawValueText(val);
                }
            }
        }
    }


    /**
     * Forwards to addSprite with 0 and 2 as its last two arguments.
     */
    static void addSpriteDefaults(
            Sprite sprite,

            int x, int y,

            int anchor,
            int visibleClass,
            boolean enableGhosting,
            int clipY,
            int clipX) {
        addSprite(sprite, x, y,
                anchor, visibleClass, enableGhosting, clipY, clipX, 0, 2);
    }

}
