package com.solsatra.android.ANMP.GloftDIT2_scr320;

/**
 * This class keeps menu touch buttons, a looping item carousel, experience progress and board and
 * layer helpers, all as static state.
 */
public class GameLogic extends Debug {
    static int textBoxHeight;
    static int resultsState;
    static int clearedButtonCount;
    static boolean menuTouchHandled;
    static boolean menuFocusCleared;
    static BitmapFont menuFont;
    static int scrollStepRight;
    static int scrollStepLeft;
    static int scrollDrawStart;
    static boolean scrollPendingCleared;
    static int enterScreenMode;
    static String selectionText;
    static int animTick;
    static int focusCount;
    public static int currentState;
    static short autoSolveState;
    static int cityLevel;
    static int panelY2;
    static SpriteInstance bossActor;
    static int comboProgress;
    static int boardX;
    static int boardY;
    static int bonusScore;
    static int countdownTimer;
    static int scoreTarget;
    static int checkpointIndex;
    static int bossPhase2;
    public static int optionIndex;
    static int touchX3;
    static int touchY3;
    static int dragX;
    static int touchState;
    static boolean pointerDown;
    private static boolean dragActive;
    static int expLevel;
    static int alarmTimer;
    static int expBarStart;
    static int expBarRange;
    static int expLevelBase;
    static int carouselY;
    static int carouselTop;
    static int carouselHeight;
    static int carouselWidth;
    static int itemSpacing;
    static int scrollOffset;
    static int scrollRange;
    static int dragStartOffset;
    static boolean dragging;
    static int scrollTarget;
    static int scrollVelocity;
    static int selectedItem;
    static boolean wasDragActive;
    static boolean buttonsDirty;
    static int lives2;
    static int expBarX;
    static Graphics textGraphics;
    static BitmapFont[] sprites2;
    static SpriteInstance cursorA;
    static SpriteInstance cursorB;
    static int fontHeight;
    static boolean confirmArmed;
    static int fontScale;
    static BitmapFont[] fonts;
    static Graphics menuGraphics;
    static boolean initialized4 = false;

    static boolean assetsLoaded = false;

    static short[][][] layerTiles = (short[][][]) null;
    static short[][][] cellTiles = (short[][][]) null;
    public static BitmapFont[] sprites = null;
    static final int[] blinkPattern = new int[] { 0, 1, 0, 1, 0, 1, 0, 1 };
    static final int bottomY2 = ScreenSize.designHeight - 3;
    static final int boardTop2 = (GameLogic.centerX2 - 6);
    static final int bottomEdge = (ScreenSize.designWidth - 2);
    static final int topAlt = (ScreenSize.designWidth - 1);
    static final int footerY = (ScreenSize.designWidth - 35);
    static final int footerY2 = (ScreenSize.designWidth - 9);
    static final int screenBottomAlt = GameLogic.bottomY3;
    static int tickCounter = 0;
    static final int[] columnMap = new int[] { 0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2 };
    static int[] bounceOffsets = new int[] { 0, 1, 3, 5, 3, 1 };
    static int bounceIndex = 0;
    static SpriteInstance defaultItem = new SpriteInstance();
    public static long elapsedTime5 = 0L;
    static int glyphX;
    static int glyphBase;
    public static boolean debugTrace;
    public static boolean inGameFlag;
    public static boolean centerMenu;
    public static int iconId;
    public static boolean returnToMenu;
    static int scrollX;
    static boolean dirty2;
    static boolean actionReady;
    static int languageId;
    static int menuCursor;
    static int menuId;
    static byte[] medalStatus;

    static byte[] cellLow;
    static int levelTheme;
    static short[] cellValues;
    static int[] cellOffsetX;
    static int[] rowOffsets;
    static int[] cellTypes;
    static byte[] cellBlocked;
    static int[] chainCells;
    static byte[] chainState;
    static SpriteInstance cellAnimator;
    static SpriteInstance bossSprite;
    static SpriteInstance[] bonusPanels;
    static boolean countdownMode;
    static boolean comboTrackEnabled;
    static boolean chainEnabled;
    static int[] tileBounds;
    static int[] bonusTypes;
    static boolean boardLocked;
    static boolean hintShown;
    /**
     * Each row holds the id in [0], the center in [1] and [2], width and height in [4] and [5],
     * and the sprite index in [6]. It also holds the base frame in [7], a palette or -1 to keep
     * the current one in [8], and the flag bits in [9].
     */
    static int[][] touchButtons;
    static int touchButtonCount;
    static int lastTouchButtonClicked;
    static int spriteIndex;
    static int itemIndex;
    static boolean menusDrawn;
    static boolean blinkToggle;
    static boolean countingUp;
    static int count;
    static int maxExpLevels;
    static int[] expThresholds;
    static int[][] carouselItems;
    static int carouselItemCount;
    static int[] titleLabel;

    static void checkMenuTouch() {
        if (lastTouchButtonClicked == 65544) {}

        // A click is reported for one call only. The next call sets it back to -1 unless a release
        // lands inside a button again.
        lastTouchButtonClicked = -1;
        // touchState 2 ends the press, so every pressed mark and buttonsDirty are cleared before
        // this frame's hit tests.
        if (touchState == 2) {
            buttonsDirty = false;

            for (int i = 0; i < touchButtonCount; i++) {
                touchButtons[i][9] &= -2;
            }
        }

        for (int i = 0; i < touchButtonCount; i++) {
            int itmX = touchButtons[i][4];
            int itmY = touchButtons[i][5];
            // Rows store the center, and this converts it to the top-left corner. Example: x 120
            // with width 60 gives a left edge of 90.
            int midX = touchButtons[i][1] - (itmX >> 1);
            int midY = touchButtons[i][2] - (itmY >> 1);

            if (isTouchInRect(midX, midY, itmX, itmY) || isTouchInside(midX, midY, itmX, itmY)) {
                // Flag value 1 marks a button as pressed. Values 2 and 4 block press feedback.
                // Setting 1 here makes command 21 and the vibration fire once per press, not on
                // every frame the press is held.
                if ((touchButtons[i][9] & 7) == 0) {
                    touchButtons[i][9] |= 1;
                    if (isTouchInRect(midX, midY, itmX, itmY)) {
                        // isTouchInRect needs the pointer down, so this fires only on a live
                        // press. A hit found only by isTouchInside marks the button without
                        // sending the command.
                        sendCommand(21);
                    }

                    if (touchButtons[i][0] != 24) {
                        vibrate(50);
                    }
                }

                buttonsDirty = true;
            } else if (pointerDown) {
                touchButtons[i][9] &= -2;
            }

            // Only the first qualifying button in the array takes the click, and flag values 2 and
            // 4 block it.
            if (lastTouchButtonClicked == -1 && isTouchWithin(midX, midY, itmX, itmY, false)) {
                new StringBuffer().append("   eeeeeeeeeeeeeeeeeeeeee ").append(touchButtons[i][9]).append("  ").append(2).append(" ").append(4).toString();
                if (((touchButtons[i][9] & 6) == 0)) {
                    touchButtons[i][9] &= -2;
                    lastTouchButtonClicked = touchButtons[i][0];
                    dirty2 = true;
                    menuCursor = i;
                    Debug.logText(new StringBuffer().append("currentSelectedMenu:").append(menuCursor).toString());
                    Debug.logText(new StringBuffer().append("_lastTouchButtonClicked:").append(lastTouchButtonClicked).toString());
                    // Command 20 is withheld for buttons flagged 32 and for id 18. It is also
                    // withheld in states 14 to 17, in state 9 except for 133, in state 10 except
                    // for 174, and for 65536 in state 2.
                    if ((touchButtons[i][9] & 32) == 0 && lastTouchButtonClicked != 18 && !(lastTouchButtonClicked == 65541 && currentState == 14) && !(currentState == 15) && !(currentState == 17) && !(currentState == 14) && !(currentState == 16) && (currentState != 9 || lastTouchButtonClicked == 133) && (currentState != 2 || lastTouchButtonClicked != 65536) && (currentState != 10 || lastTouchButtonClicked == 174)) {
                        new StringBuffer().append("_lastTouchButtonClicked --------------- ").append(lastTouchButtonClicked).append(", s_stateCurrent ------- ").append(currentState).toString();
                        sendCommand(20);
                    }
                }
            }
        }

    }

    static void clearMenuFocus() {
        for (int i = 0; i < touchButtonCount; i++) {
            touchButtons[i][9] &= -2;
        }

    }

    static void drawMenus() {
        menusDrawn = true;
        int dRes = fonts[0].getCurrentFrame();
        fonts[1].setCurrentPalette(0);
        fonts[0].setCurrentPalette(0);

        for (int i = 0; i < touchButtonCount; i++) {
            // Flag value 4 hides a button, so it is neither drawn nor clickable.
            if ((touchButtons[i][9] & 4) == 0) {
                int itmX = touchButtons[i][1];
                int itmY = touchButtons[i][2];
                int itmWid = touchButtons[i][4];
                int itmHei = touchButtons[i][5];
                int itmPal = touchButtons[i][8];
                if (itmPal != -1) {
                    sprites[touchButtons[i][6]].setCurrentPalette(itmPal);
                }

                // Each button uses its base frame when idle, base + 1 when pressed, and base + 2
                // when flag value 2 is set.
                if ((touchButtons[i][9] & 2) != 0) {
                    sprites[touchButtons[i][6]].paintFrame(menuGraphics, touchButtons[i][7] + 2, itmX, itmY, 0, 0, 0);
                } else if ((touchButtons[i][9] & 1) == 0 && menuCursor != i) {
                    sprites[touchButtons[i][6]].paintFrame(menuGraphics, touchButtons[i][7], itmX, itmY, 0, 0, 0);
                } else if (dirty2 && !actionReady && currentState != 2) {
                    // Pick the press animation that belongs to the button's frame
                    spriteIndex = 0;
                    if (touchButtons[i][7] == 3) {
                        spriteIndex = 1;
                    } else if (touchButtons[i][7] == 20) {
                        spriteIndex = 6;
                    } else if (touchButtons[i][7] == 11) {
                        spriteIndex = 2;
                    } else if (touchButtons[i][7] == 13) {
                        spriteIndex = 7;
                    } else if (touchButtons[i][7] == 15) {
                        spriteIndex = 4;
                    } else if (touchButtons[i][7] == 17) {
                        spriteIndex = 5;
                    }

                    // itemIndex steps one frame per draw through the animation whose length
                    // getCharWidth reports.
                    if (itemIndex < sprites[touchButtons[i][6]].getCharWidth(spriteIndex)) {
                        // Menus 45 and 4 skip painting for 65537 and 65538 but still count the
                        // frames.
                        if ((menuId != 45 && menuId != 4) || (lastTouchButtonClicked != 65537 && lastTouchButtonClicked != 65538)) {
                            sprites[touchButtons[i][6]].paintFrameAt(menuGraphics, spriteIndex, itemIndex, itmX, itmY, 0, 0, 0);
                        }

                        ++itemIndex;
                    } else {
                        itemIndex = 0;
                        // Only here does actionReady become true, once the press animation has run
                        // its full frame count. handleSelection waits for it, so a click acts only
                        // after the animation has played.
                        actionReady = true;
                        menuCursor = -1;
                        if ((menuId != 45 && menuId != 4) || (lastTouchButtonClicked != 65537 && lastTouchButtonClicked != 65538)) {
                            sprites[touchButtons[i][6]].paintFrameAt(menuGraphics, spriteIndex, itemIndex, itmX, itmY, 0, 0, 0);
                        }
                    }
                } else {
                    sprites[touchButtons[i][6]].paintFrame(menuGraphics, touchButtons[i][7] + 1, itmX, itmY, 0, 0, 0);
                }
            }
        }

        for (int i = 0; i < touchButtonCount; i++) {
            if ((touchButtons[i][9] & 4) == 0) {
                int itmX = touchButtons[i][1];
                int itmY = touchButtons[i][2];
                int itmWid = touchButtons[i][4];
                int itmHei = touchButtons[i][5];
                int itmPal = touchButtons[i][8];
                // Ids below 65536 are text ids for getText, and higher ids get no label.
                if (touchButtons[i][0] < 65536) {
                    if (touchButtons[i][7] == 20) {
                        fonts[0].drawText(menuGraphics, getText(touchButtons[i][0]), itmX, itmY - 2, 3);
                    } else {
                        try {
                            // Sway the label back and forth between -50 and 50
                            blinkToggle = !blinkToggle;
                            if (blinkToggle) {
                                if (countingUp) {
                                    ++count;
                                } else {
                                    --count;
                                }

                                if (count == 50) {
                                    countingUp = false;
                                } else if (count == -50) {
                                    countingUp = true;
                                }
                            }

                            // The sway offset applies only to ids 24, 126 and 128 when languageId
                            // is 8. Other labels stay centered.
                            if ((touchButtons[i][0] == 24 || touchButtons[i][0] == 126 || touchButtons[i][0] == 128) && languageId == 8) {
                                int lineBottom = Debug.screenHeight4;
                                Debug.drawLine(Debug.graphics, 18, 0, 200, lineBottom);
                                fonts[1].drawText(menuGraphics, getText(touchButtons[i][0]), itmX + count, itmY - 2, 3);
                            } else {
                                fonts[1].drawText(menuGraphics, getText(touchButtons[i][0]), itmX, itmY - 2, 3);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }

                // The focus marker shows on ticks 6 to 9 of every 10.
                if ((touchButtons[i][9] & 16) != 0 && animTick % 10 > 5) {
                    switch (languageId) {
                    case 0:
                        // Operator precedence makes this (designWidth + focusCount) >> 1, minus 7.
                        // Example: width 240 and focusCount 60 give 143. Languages 1 to 10 sit 5
                        // pixels further left, and others draw nothing.
                        sprites2[7].paintFrame(menuGraphics, 0, (ScreenSize.designWidth + focusCount >> 1) - 7, itmY, 0, 0, 0);
                        break;
                    case 1:
                        sprites2[7].paintFrame(menuGraphics, 0, (ScreenSize.designWidth + focusCount >> 1) - 7 - 5, itmY, 0, 0, 0);
                        break;
                    case 2:
                        sprites2[7].paintFrame(menuGraphics, 0, (ScreenSize.designWidth + focusCount >> 1) - 7 - 5, itmY, 0, 0, 0);
                        break;
                    case 3:
                        sprites2[7].paintFrame(menuGraphics, 0, (ScreenSize.designWidth + focusCount >> 1) - 7 - 5, itmY, 0, 0, 0);
                        break;
                    case 4:
                        sprites2[7].paintFrame(menuGraphics, 0, (ScreenSize.designWidth + focusCount >> 1) - 7 - 5, itmY, 0, 0, 0);
                        break;
                    case 5:
                        sprites2[7].paintFrame(menuGraphics, 0, (ScreenSize.designWidth + focusCount >> 1) - 7 - 5, itmY, 0, 0, 0);
                        break;
                    case 6:
                        sprites2[7].paintFrame(menuGraphics, 0, (ScreenSize.designWidth + focusCount >> 1) - 7 - 5, itmY, 0, 0, 0);
                        break;
                    case 7:
                        sprites2[7].paintFrame(menuGraphics, 0, (ScreenSize.designWidth + focusCount >> 1) - 7 - 5, itmY, 0, 0, 0);
                        break;
                    case 8:
                        sprites2[7].paintFrame(menuGraphics, 0, (ScreenSize.designWidth + focusCount >> 1) - 7 - 5, itmY, 0, 0, 0);
                        break;
                    case 9:
                        sprites2[7].paintFrame(menuGraphics, 0, (ScreenSize.designWidth + focusCount >> 1) - 7 - 5, itmY, 0, 0, 0);
                        break;
                    case 10:
                        sprites2[7].paintFrame(menuGraphics, 0, (ScreenSize.designWidth + focusCount >> 1) - 7 - 5, itmY, 0, 0, 0);
                        break;
                    default:
                        break;
                    }
                }
            }
        }

        fonts[1].setCurrentPalette(dRes);
    }

    static void updateExpProgress() {
        // At the last level the bar is pinned full, and maxExpLevels must be at least 2 for the
        // threshold index.
        if (expLevel >= maxExpLevels - 1) {
            alarmTimer = 1700;
            expBarX = expThresholds[maxExpLevels - 2];
        } else {
            alarmTimer += Debug.frameDelta >> 1;
            if (alarmTimer > 1700) {
                alarmTimer = 1700;
            }

            // The bar fills linearly over 1700 timer units. Example: a timer of 850 puts the bar
            // at expBarStart + expBarRange / 2.
            expBarX = expBarStart + alarmTimer * expBarRange / 1700;
            // At most one level is gained per call, so a larger jump finishes over later frames.
            if (expBarX > expLevelBase + getLevelValueA(expLevel)) {
                expLevelBase += getLevelValueA(expLevel);
                ++expLevel;
            }
        }

    }

    static boolean isExpFull() {
        // This is also true at once on the last level, since the timer is pinned there.
        return alarmTimer == 1700;
    }

    static void unlockLevelsByExp() {
        calculateExpLevel(lives2);
        Debug.logText(new StringBuffer().append("===--- UnlockLvlsDependingOnExp - _expLevel:").append(expLevel).append(" ---===").toString());
        int iUnlockedVIPLevels = 0;
        int iReqExpLvl = 0;

        int lvlIdx;
        for (lvlIdx = 0; lvlIdx < 80; ++lvlIdx) {
            iReqExpLvl = getLevelValueB(lvlIdx);
            if (iReqExpLvl > 0) {
                // Levels are counted before unlocking, so levels unlocked by this call are left
                // out of the achievement count.
                if (cellLow[lvlIdx] != 0) {
                    ++iUnlockedVIPLevels;
                }

                if (iReqExpLvl <= expLevel) {
                    if (cellLow[lvlIdx] == 0) {
                        cellLow[lvlIdx] = 1;
                    }

                    Debug.logText(new StringBuffer().append("...Unlocked VIP level ").append(lvlIdx).toString());
                }
            }
        }

        // Indices 80 to 119 are always unlocked, so cellLow must hold at least 120 entries.
        for (int row = 8; row < 12; ++row) {
            for (lvlIdx = 0; lvlIdx < 10; ++lvlIdx) {
                if (cellLow[row * 10 + lvlIdx] == 0) {
                    cellLow[row * 10 + lvlIdx] = 1;
                }
            }
        }

        int iUnlockedVIPWorlds = 0;

        int expIdx;
        // Each exp level below the current one whose levelToIndex is 1 opens the next world slot,
        // starting at medalStatus[8].
        for (expIdx = 0; expIdx < expLevel; ++expIdx) {
            if (levelToIndex(expIdx) == 1) {
                if (medalStatus[iUnlockedVIPWorlds + 8] == 0) {
                    medalStatus[iUnlockedVIPWorlds + 8] = 1;
                }

                Debug.logText(new StringBuffer().append("...Unlocked VIP world ").append(iUnlockedVIPWorlds + 8).toString());
                ++iUnlockedVIPWorlds;
            }
        }

        iUnlockedVIPWorlds = 0;

        for (expIdx = 0; expIdx < 4; ++expIdx) {
            if (medalStatus[expIdx + 8] != 0) {
                ++iUnlockedVIPWorlds;
                // Each open world slot adds 10 levels. Example: 24 counted levels plus 4 worlds
                // makes the 64 needed below.
                iUnlockedVIPLevels += 10;
            }
        }

        Debug.logText("===--- End UnlockLvlsDependingOnExp ---===");
        Debug.logText(new StringBuffer().append("iUnlockedVIPLevels:").append(iUnlockedVIPLevels).append("   iUnlockedVIPWorlds:").append(iUnlockedVIPWorlds).toString());
        if (iUnlockedVIPWorlds == 4) {
            activateAchievement(2);
        }

        // This needs an exact match, not a minimum.
        if (iUnlockedVIPLevels == 64) {
            activateAchievement(1);
        }

    }

    static void computeScrollRight() {
        scrollOffset = selectedItem * itemSpacing;
        scrollTarget = itemSpacing * (selectedItem + 1);
        // updateScroll reads this as offset = target + velocity. Example: spacing 80 at item 2
        // gives offset 160, target 240 and velocity -80.
        scrollVelocity = -(scrollTarget - scrollOffset);
        if (selectedItem + 1 == carouselItemCount) {
            // From the last item the target wraps to the start of the loop. Velocity was taken
            // before the shift, so the motion stays continuous. Example: with scrollRange 320,
            // target 320 becomes 0 and the first offset -80 wraps to 240.
            scrollTarget -= scrollRange;
        }

    }

    static void computeScrollLeft() {
        scrollOffset = selectedItem * itemSpacing;
        scrollTarget = itemSpacing * (selectedItem - 1);
        scrollVelocity = -(scrollTarget - scrollOffset);
        if (selectedItem - 1 < 0) {
            // This mirrors computeScrollRight: stepping left from item 0 wraps the target up by
            // scrollRange.
            scrollTarget += scrollRange;
        }

    }

    static void updateScroll() {
        wasDragActive = dragActive;
        // A drag starts only when no menu button took the touch this frame, because checkMenuTouch
        // sets buttonsDirty.
        if (!buttonsDirty && isTouchInside((ScreenSize.designWidth - carouselWidth) >> 1, carouselTop, carouselWidth, carouselHeight)) {
            dragging = true;
            dragStartOffset = scrollOffset;
        }

        if (dragging) {
            // Moving the finger right lowers the offset, which moves items right, since they are
            // drawn at width / 2 - offset.
            scrollOffset = dragStartOffset - (touchX3 - dragX);
            // This is a single correction, so the offset returns to [0, scrollRange) only if it
            // strayed by less than one scrollRange.
            if (scrollOffset < 0) {
                scrollOffset += scrollRange;
            } else if (scrollOffset >= scrollRange) {
                scrollOffset -= scrollRange;
            }
        } else if (scrollVelocity != 0) {
            // velocity holds the signed distance still to cover and halves each frame, with
            // integer division toward zero. Example: target 240, velocity -80 gives offsets 160,
            // 200, 220, 230, 235, 238, 239, then the snap to 240.
            scrollOffset = scrollTarget + scrollVelocity;
            scrollVelocity /= 2;
            if (scrollVelocity == 0) {
                scrollOffset = scrollTarget;
            }

            if (scrollOffset < 0) {
                scrollOffset += scrollRange;
            } else if (scrollOffset >= scrollRange) {
                scrollOffset -= scrollRange;
            }
        }

        if (touchState == 2) {
            // Released: snap to the nearest item
            dragging = false;
            int rem = scrollOffset % itemSpacing;
            if (rem != 0) {
                // The snap goes to the nearer item boundary, and velocity is the signed gap, so
                // the glide starts where the finger left. Example: spacing 80 and offset 250 give
                // rem 10, target 240 and velocity 10.
                if (rem < itemSpacing >> 1) {
                    scrollTarget = itemSpacing * (scrollOffset / itemSpacing);
                    scrollVelocity = rem;
                } else {
                    scrollTarget = itemSpacing * (scrollOffset / itemSpacing) + itemSpacing;
                    scrollVelocity = -(itemSpacing - rem);
                }
            }
        }

        // This rounds to the nearest item. Example: spacing 80 and offset 300 give 4; with 4 items
        // that wraps back to item 0.
        selectedItem = (scrollOffset + (itemSpacing >> 1)) / itemSpacing;
        if (selectedItem >= carouselItemCount) {
            selectedItem = 0;
        }

    }

    static void drawScrollItems() {
        if (carouselItemCount != 0) {
            int halfSpacing = itemSpacing >> 1;
            int drawX = ScreenSize.designWidth / 2 - scrollOffset;

            int i;
            // This walks left from item 0, wrapping the index backwards, until an item lies fully
            // off the left edge. itemSpacing must be positive, or these loops never end.
            for (i = 0; drawX + halfSpacing > 0; drawX -= itemSpacing) {
                --i;
                if (i < 0) {
                    i = carouselItemCount - 1;
                }
            }

            // This steps right to the first item that reaches x 0. The index may now equal the
            // count, hence the wrap below.
            while (drawX + halfSpacing < 0) {
                drawX += itemSpacing;
                ++i;
            }

            while (i >= carouselItemCount) {
                i -= carouselItemCount;
            }

            // Painting continues until an item starts past the right edge. Slots [2], [4] and [6]
            // are sprites with frames in the next slot, -1 skips a slot, and [6] is drawn only
            // together with [4].
            while (drawX - halfSpacing < ScreenSize.designWidth) {
                int[] iconData = carouselItems[i];
                if (iconData[2] != -1) {
                    sprites[iconData[2]].paintFrame(menuGraphics, iconData[3], drawX, carouselY, 0, 0, 0);
                }

                if (iconData[4] != -1) {
                    sprites[iconData[4]].paintFrame(menuGraphics, iconData[5], drawX, carouselY, 0, 0, 0);
                    if (iconData[6] != -1) {
                        sprites[iconData[6]].paintFrame(menuGraphics, iconData[7], drawX, carouselY, 0, 0, 0);
                    }
                }

                drawX += itemSpacing;
                ++i;
                if (i >= carouselItemCount) {
                    i = 0;
                }
            }

        }
    }

    static void initScrollButtons() {
        // Both cursors share sprites2[4], with animations 4 and 5.
        cursorA = new SpriteInstance();
        cursorA.setSprite(sprites2[4]);
        cursorA.setAnim(4, -1);
        cursorB = new SpriteInstance();
        cursorB.setSprite(sprites2[4]);
        cursorB.setAnim(5, -1);
        fontHeight = 0;
    }

    static void clearScrollPending() {
        confirmArmed = false;
    }

    private void onEnterScreen() {
        // This clears any pending click, so one from the previous screen cannot fire here.
        dirty2 = false;
        actionReady = false;
        fontScale = 1;
        inGameFlag = true;
        centerMenu = true;
        removeAllButtons();
        iconId = 402;
        drawLabel(titleLabel, ScreenSize.designHeight >> 1, 31);
    }

    private void handleSelection() {
        // New touches are ignored while a click is pending in dirty2, so a second button cannot
        // overwrite lastTouchButtonClicked during the press animation.
        if (!dirty2) {
            checkMenuTouch();
        }

        String text;
        if (dirty2 && actionReady) {
            switch (lastTouchButtonClicked) {
            case 39:
                returnToMenu = true;
                dirty2 = false;
                actionReady = false;
                showResults();
                debugTrace = true;
                changeState2(19);
                saveRecordStore(true);
                text = getText(347);
                // Languages 11, 8, 12 and 10 go to the launcher as 7, 10, 9 and 8, and all others
                // pass unchanged.
                if (languageId == 11) {
                    ExternalLauncher.open(text, 7);
                } else if (languageId == 8) {
                    ExternalLauncher.open(text, 10);
                } else if (languageId == 12) {
                    ExternalLauncher.open(text, 9);
                } else if (languageId == 10) {
                    ExternalLauncher.open(text, 8);
                } else {
                    ExternalLauncher.open(text, languageId);
                }
                break;
            case 40:
                dirty2 = false;
                actionReady = false;
                returnToMenu = true;
                changeState2(4);
                // The touch state is reset so the release is not handled again in the new state.
                touchState = 0;
                break;
            default:
                break;
            }
        }

    }

    static int maxMatchRunAt(int offset, int minLen, int maxLen) {
        // maxLen is passed for the last three parameters.
        return maxMatchRun(offset, minLen, maxLen, maxLen, maxLen);
    }

    /**
     * Each branch divides by a value that must be non-zero: cityLevel, filled, total, panelY2 or
     * levelTheme. With syncTarget, the current count is copied into the shown field. Only the last
     * branch clamps at 100%.
     */
    static final int getProgressPercent(boolean syncTarget) {
        int completed = 0;
        int percent;
        if (countdownMode) {
            if (syncTarget && countdownTimer != scoreTarget) {
                scoreTarget = countdownTimer;
            }

            // The result is a percentage in 8.8 fixed point, where 100% is 25600. Example:
            // cityLevel 60 and timer 15 give 75%, which is 19200. The divide comes before the
            // scaling, so fractions of a percent are dropped.
            percent = 256 * (100 * (cityLevel - countdownTimer) / cityLevel);
        } else if (comboTrackEnabled) {
            int filled;
            // filled counts the leading entries whose high byte is non-zero, up to 15.
            for (filled = 0; filled < 15 && cellValues[filled] >> 8 != 0; ++filled) {
            }

            if (syncTarget && comboProgress != glyphX) {
                glyphX = comboProgress;
            }

            percent = 256 * (100 * comboProgress / filled);
        } else if (chainEnabled) {
            int total = 0;

            for (int k = 0; k < 5; ++k) {
                if (chainCells[k] != -1) {
                    ++total;
                    if (chainState[k] == 1) {
                        ++completed;
                    }
                }
            }

            if (syncTarget && completed != glyphX) {
                glyphX = completed;
            }

            percent = 256 * (100 * completed / total);
        } else if (autoSolveState == 2) {
            if (syncTarget && checkpointIndex != glyphX) {
                glyphX = checkpointIndex;
            }

            percent = 256 * (100 * (panelY2 - checkpointIndex) / panelY2);
        } else {
            if (syncTarget && bonusScore != glyphX) {
                glyphX = bonusScore;
            }

            percent = 256 * (100 * bonusScore / levelTheme);
            if (percent >= 25600) {
                percent = 25600;
            }
        }

        return percent;
    }

    static void drawLayers() {
        applyIndex(bossSprite, bossPhase2, glyphBase, 1);

        for (int i = 0; i < 4; ++i) {
            // Only panels with an animation set are updated.
            if (bonusPanels[i].getAnim() != -1) {
                applyIndex(bonusPanels[i], bonusTypes[i], glyphBase, 1);
            }
        }

        // bossActor gets animation 3 only once a sprite is attached.
        if (bossActor.sprite != null) {
            bossActor.setAnim(3, 1);
        }

    }

    static void resetLayerData(int layer) {
        // Any exception, including the deliberate one, ends the copy silently, and rows already
        // copied stay changed.
        try {
            Debug.logText(new StringBuffer().append("RESETLAYERDATA - Layer:").append(layer).toString());
            if (cellTiles != null && cellTiles[layer] != null && layerTiles != null && (layerTiles[layer] == null || cellTiles[layer] == null)) {
                Debug.logText("*** Condition error in file: Game_Layer.hxx line = 570");
                // Deliberately throws so the catch below aborts the reset
                int crash = 1 / 0 + 1;
            }

            for (int row = cellTiles[layer].length - 1; row >= 0; --row) {
                // Each row copies its entry [4] plus 5 entries, from the last row down. Example:
                // row[4] of 3 copies indices 0 to 7.
                for (int k = cellTiles[layer][row][4] + 5 - 1; k >= 0; --k) {
                    layerTiles[layer][row][k] = cellTiles[layer][row][k];
                }
            }
        } catch (Exception e) {
            new StringBuffer().append("Exception:").append(e).toString();
        }

    }

    /**
     * This registers a touch button rather than painting. Its size is the tile bounds plus padding
     * on both sides. Example: bounds 10 to 50 with padX 4 give width 48.
     */
    static void drawTileAt(int buttonId, int tileLayer, int tileIndex, int padX, int padY) {
        short tileX = getTileData(tileLayer, tileIndex, 2);
        short tileY = getTileData(tileLayer, tileIndex, 3);
        fillBackgroundTiles(tileBounds, tileLayer, tileIndex);
        addTouchButton(buttonId, tileX, tileY, padX * 2 + (tileBounds[2] - tileBounds[0]), tileBounds[3] - tileBounds[1] + padY * 2, getTileData(tileLayer, tileIndex, 5), getTileData(tileLayer, tileIndex, 6), getTileData(tileLayer, tileIndex, 8));
    }

    static void drawTileFlipped(int buttonId, int x, int y, int width, int height, int spriteId, int frame) {
        // A palette of -1 makes drawMenus keep the sprite's current palette.
        addTouchButton(buttonId, x, y, width, height, spriteId, frame, -1);
    }

    static void setLocationBackground(int stage, boolean inGame) {
        Debug.logText(new StringBuffer().append("SetLocationBG - stage:").append(stage).append("   inGame:").append(inGame).toString());

        // Both variants of every stage layer are hidden first, so only the selected stage stays
        // visible. A negative stage leaves all of them hidden.
        for (int k = 0; k < 12; ++k) {
            setLayerVisible(columnMap[k] + 1, false, false, -1);
            setLayerVisible(columnMap[k] + 1, false, true, -1);
        }

        if (stage >= 0) {
            // stage must be in 0 to 11 for columnMap, and stages 8 to 11 map to the same layers as
            // 0 to 3.
            setLayerVisible(columnMap[stage] + 1, true, inGame, -1);
        }

        if (inGame) {
            if (stage >= 0) {
                setTileData(8, 0, 5, columnMap[stage] + 1);
                setTileData(8, 1, 8, columnMap[stage]);
                // Layers 10 and 21 get a mask with only this stage's bit set.
                setLayerVisible(10, true, true, 1 << columnMap[stage]);
                setTileData(8, 3, 8, columnMap[stage]);
                setLayerVisible(21, true, inGame, 1 << columnMap[stage]);
                cellAnimator.setPalette(columnMap[stage]);
            }
        } else if (stage >= 0) {
            setTileData(26, 0, 5, columnMap[stage] + 1);
        }

    }

    private static void drawFooterHint(Graphics target) {
        short panelY = getTileData(1, 0, 3);
        BitmapFont font = fonts[0];
        int hintH = BitmapFont.lineHeight << 1;
        drawBackground(target);
        if (!hintShown) {
        }

        // The panel is twice the line height and starts a quarter of that height above the tile's
        // y.
        drawHintPanel(target, panelY - (hintH >> 2), hintH, false, null);
        fonts[0].drawText(textGraphics, getText(388), ScreenSize.designWidth / 2, ScreenSize.designHeight - fonts[0].getFitWidth() - 5, 17);
        // The prompt is visible on 10 of every 16 ticks.
        if ((animTick & 15) < 10) {
            drawCenteredText(getText(77), 1, 0, false, 0, 0);
        }

    }

    static void drawSpriteAt(Graphics target, int col, int row, int layer) {
        // The board is 8 cells wide, and the cell index is row * 8 + col.
        int cell = row * 8 + col;
        int type = cellTypes[cell];
        int kind = type & 255;
        if (kind >= 0 && kind < 6 && !boardLocked) {
            // Only kinds 0 to 5 are drawn. A cell is skipped when the board is locked, the cell is
            // blocked, or type bit 22 (4194304) is set.
            if (cellBlocked[cell] == 0 && (4194304 & type) == 0) {
                int drawX = boardX + cellOffsetX[col] + 15;
                int drawY = boardY + rowOffsets[row] + 15;
                addSprite(sprites2[kind + 27], drawX, drawY, 4, 1, false, layer, -1);
            }
        }

    }

    static final boolean isInView(int x, int y) {
        // This covers a 240 by 240 area from boardX, boardY, with the right and bottom edges
        // excluded.
        return x >= boardX && x < boardX + 240 && y >= boardY && y < boardY + 240;
    }

    public static boolean isTouchInRect(int x, int y, int width, int height) {
        if (!pointerDown) {
            return false;
        } else {
            // Edges are inclusive, so width 10 accepts 11 x positions. A raised pointer never
            // hits.
            return touchX3 >= x && touchX3 <= x + width && touchY3 >= y && touchY3 <= y + height;
        }
    }

}
