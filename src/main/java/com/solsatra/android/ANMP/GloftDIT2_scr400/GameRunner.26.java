package com.solsatra.android.ANMP.GloftDIT2_scr400;

public class GameRunner extends GfxUtil {
    public static int screenId;
    static int colTimer;
    static boolean hasNext;
    static int dirtyFlags;
    static int dirtyFlag;
    static int cursorIndex;
    static boolean loadingDone;
    static int menuIndex;
    static String hintText;
    static boolean boardReady;
    static String[] menuLabels;
    static boolean canConfirm;
    static String pendingText;
    static int pageIndex;
    static int leftBoundary;
    static int animPhase;
    static int rightBoundary;
    static int animFrame2;
    public static boolean paused5;
    static int viewportOffset;
    static short boardState;
    static int bonusPoints;
    static int maxCount;
    static Sprite2 backdropSprite;
    static int boardOriginX;
    static int boardOriginY;
    static int comboIndex;
    static int awardAmount;
    static int collectibleCount;
    static int savedHealth;
    static int hitCount;
    static short bestScore;
    static int bossPhase;
    static Canvas2 graphics4;
    static Canvas2 backCanvas;
    private static boolean buttonHeld;
    private static boolean comboArmed;
    private static int pressedMask;
    private static int releasedMask;
    static boolean anyButtonTouched;
    static int cooldown;
    static int buttonState;
    static int inputBits;
    static int buttonStatePrev;
    static int pressX;
    static int pressY;
    static int dragX;
    static int dragY;
    static int holdTicks;
    static int touchX4;
    static int touchY4;
    static int dragStartX;
    static int dragStartY;
    static int touchState;
    static boolean pointerDown;
    static int touchTime;
    static int holdStart;
    static int lastHold;
    private static boolean dragging;
    static Sprite2 leftPanelCursor;
    static Sprite2 rightPanelCursor;
    static int cachedLayoutVersion;
    static boolean confirmPending;
    static int backgroundDirty;
    static Sprite[] fonts;
    static int expPoints;
    static int expBarValue;
    static int expLevel;
    static int expBarTimer;
    static int expBarBase;
    static int expBarDelta;
    static int expAccum;
    static int panelCenter;
    static int scrollTop;
    static int scrollViewHeight;
    static int scrollViewWidth;
    static int itemStep;
    static int scrollOffset;
    static int mapWidthPx;
    static int dragOriginX;
    static boolean dragActive2;
    static int scrollTarget;
    static int scrollDelta;
    static int currentScreen;
    static boolean blinking;
    static Sprite[] sprites2;
    static boolean initialized5 = false;
    static short[][][] tileData = (short[][][])null;
    static short[][][] layerB = (short[][][])null;
    static int[] layerLastUpdate = null;
    public static Sprite[] sprites = null;
    /**
     * Integer division makes this 71, not 71.4.
     */
    private static int frameDelay = 1000 / 14;
    static final boolean[] enabledFlags = {true, true, true, true, false, true, false, true};
    static final int bottomMarginY = ScreenConstants.screenHeight - GameRunner.bottomMargin;
    static final int bottomY2 = ScreenConstants.screenHeight - 3;
    static final int hudY = ScreenConstants.screenHeight - GameRunner.bottomMargin + 3 + 1;
    static final int maxY = ScreenConstants.screenWidth - 1, iconX = ScreenConstants.screenWidth - 35;
    static final int buttonY = ScreenConstants.screenWidth - 9, bottomBarY = GameRunner.bottomY2;
    static final int[] columnMap = {0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2};
    static int frameCount2 = 0; static Sprite2 menuRenderer = new Sprite2(); static String hintText2 = null;
    static final char[] fullWidthPunctuation = {'：', '，', '。', '；', '？', '！', '）', '、', '？', '”'};
    static int[] cards; static int lastSavedValue; static int bottomLayerY; public static boolean introShown;
    public static boolean isBackPressed; public static boolean hasSecondaryText; public static int iconId; public static boolean dialogOpen;
    static boolean fadeIn; static boolean fadeOut; static int[] alphaBuffer; static int currentState;
    static byte[] unlockStatus; static byte[] cellStates; static int endThreshold; static short[] healthTable;
    static int[] colX; static int[] rowY; static int[] cellTypes; static byte[] cellLocked; static int[] slotIds; static byte[] slotFlags;
    static Sprite2 lowerHud; static Sprite2 bgLayer; static Sprite2[] enemySprites; static boolean bonusActive2;
    static boolean comboMatchesHint; static boolean endingPhase2; static int[] bounds; static int[] bonusKinds;
    static boolean inputPaused; static boolean disabled; static boolean backPressed; static boolean menuKeyPressed;
    static long lastClickTime;
    // Each button row: [0] id, [1] center x, [2] center y, [4] width, [5] height, [6] sprite, [7] frame, [8] palette, [9] flags
    static int[][] touchButtons;
    static int buttonCount2;
    static int lastTouchButton;
    static boolean drawingButtons;
    static final int expLevelCount;
    static int[] cumulativeSizes;
    static int[][] rouletteItems;
    static int itemCount;
    static int[] labelIds;

    static void advanceTouchState()
    {
        if (cooldown > 0)
            cooldown--;
        // A key pressed and released within one frame ends this frame held, because the press is
        // applied after the release. Its release bit stays in releasedMask and clears it on the
        // next frame.
        buttonState &= ~releasedMask;
        buttonState |= pressedMask;
        releasedMask &= pressedMask;
        pressedMask = 0;
        // inputBits holds only keys that went down since the previous frame, not keys still held.
        inputBits = buttonState & ~buttonStatePrev;
        buttonStatePrev = buttonState;
        switch (holdTicks) {
        case 0: touchState = 0; touchX4 = pressX; touchY4 = pressY; break;
        case 1: touchState = 1; touchX4 = pressX; touchY4 = pressY; dragStartX = dragX; dragStartY = dragY; dragging = false; break;
        case 2: touchState = 2; touchX4 = pressX; touchY4 = pressY; dragStartX = dragX; dragStartY = dragY;
            lastHold = touchTime;
            // A second press counts as a drag gesture only if it comes within 300 touchTime units
            // of the previous release recorded in resetTouchState, and only when comboArmed is
            // set.
            if (holdStart != 0 && comboArmed && holdStart + 300 > touchTime) dragging = true;
            break;
        default: break;
        }
        // Setting holdTicks to -1 means each pointer event is handled on one frame only. Until a
        // new event arrives, the default case leaves touchState unchanged.
        holdTicks = -1; touchTime += GfxUtil.frameDelta;
    }

    static void resetTouchState()
    {
        // While cooldown is positive the touch state is kept, so a release during the cooldown is
        // not recorded as holdStart.
        if (cooldown <= 0) { if (touchState == 1) holdStart = touchTime; touchState = 0; }
        buttonHeld = false; dragging = false;
    }

    static void clearAllButtons()
    {
        GfxUtil.logDebug("Removing all buttons...");
        // Only the count is reset. Old rows stay in touchButtons and are overwritten by later
        // additions.
        buttonCount2 = 0; lastTouchButton = -1; anyButtonTouched = false;
    }

    static void removeUnprotectedButtons()
    {
        GfxUtil.logDebug("Removing unprotected buttons...");
        for (int buttonIndex = 0; buttonIndex < buttonCount2; buttonIndex++) {
            // Flag 8 protects a button. Removed rows are filled by copying fields from the next
            // row, and the index steps back so the shifted row is checked too.
            if ((touchButtons[buttonIndex][9] & 8) == 0) {
                for (int shiftIndex = buttonIndex; shiftIndex < buttonCount2 - 1; shiftIndex++) {
                    for (int field = 0; field < 10; field++) {
                        touchButtons[shiftIndex][field] = touchButtons[shiftIndex + 1][field];
                    }
                }
                buttonCount2--; buttonIndex--;
            }
        }
    }

    static void updateButtonHits()
    {
        lastTouchButton = -1;
        if (touchState == 2) {
            anyButtonTouched = false;
            for (int index = 0; index < buttonCount2; index++) touchButtons[index][9] &= ~1;
        }
        for (int index = 0; index < buttonCount2; index++) {
            int[] button = touchButtons[index];
            int width = button[4], height = button[5];
            int left = button[1] - (width >> 1), top = button[2] - (height >> 1);

            if (isTouchInside(left, top, width, height) || isDragInside(left, top, width, height)) {
                // A button highlights only if flag bits 1, 2 and 4 are all clear. Buttons already
                // highlighted, or carrying flag 2 or 4, give no new sound or vibration.
                if ((touchButtons[index][9] & 7) == 0) {
                    touchButtons[index][9] |= 1;
                    // The touch sound plays only on a direct press, not when a drag slides onto
                    // the button. Button id 24 never vibrates.
                    if (isTouchInside(left, top, width, height)) playSfx(21);
                    if (touchButtons[index][0] != 24) vibrate(50);
                }
                anyButtonTouched = true;
            } else if (pointerDown) {
                touchButtons[index][9] &= ~1;
            }

            // Only the first button under the release point becomes lastTouchButton. Back and menu
            // keys are taken by whichever button is checked first, so with no buttons present they
            // stay pending.
            if ((lastTouchButton == -1 && isPointerInRect(left, top, width, height, false)) || backPressed || menuKeyPressed) {
                // Buttons with flag 2 or 4 set ignore pointer releases, but they still take back
                // and menu keys.
                if ((touchButtons[index][9] & 6) == 0 || backPressed || menuKeyPressed) {
                    touchButtons[index][9] &= ~1; lastTouchButton = touchButtons[index][0];
                    if (backPressed) {
                        // A back key press is turned into a button id based on screenId and
                        // currentState, checked in this order. Ids of 65536 and above have no text
                        // label in drawButtons.
                        if (screenId == 2 || screenId == 21) lastTouchButton = 65536;
                        else if (screenId == 11 && !hasNext) lastTouchButton = 65544;
                        else if ((screenId == 6 && currentState == 11) || (screenId == 11 && hasNext && currentState == 26)) lastTouchButton = 48;
                        else if (currentState == 23 || currentState == 35 || currentState == 20 || currentState == 41 || currentState == 42) lastTouchButton = 39;
                        else if (currentState == 36) lastTouchButton = 53;
                        else if (currentState == 29) lastTouchButton = 56;
                        else if (currentState == 37 || currentState == 40) lastTouchButton = 42;
                        else lastTouchButton = 65541;
                        backPressed = false;
                    }
                    if (menuKeyPressed) {
                        if (screenId == 2 || screenId == 21) lastTouchButton = 65536;
                        else if (screenId == 11 && !hasNext) lastTouchButton = 65544;
                        else lastTouchButton = 35;
                        menuKeyPressed = false; touchX4 = -1; touchY4 = -1;
                    }
                    GfxUtil.logDebug("_lastTouchButtonClicked:" + lastTouchButton);
                    if (screenId == 4 && currentState == 4 && lastTouchButton == 65541) lastClickTime = System.currentTimeMillis();
                    // Flag 0x20 and the listed screens suppress the click sound. On screens 9 and
                    // 10, only ids 133 and 174 play it.
                    boolean skipSound = ((touchButtons[index][9] & 0x20) != 0 || screenId == 15 || screenId == 17
                        || screenId == 14 || screenId == 16
                        || (screenId == 9 && lastTouchButton != 133)
                        || (screenId == 2 && lastTouchButton == 65536)
                        || (screenId == 10 && lastTouchButton != 174));
                    if (!skipSound) playSfx(20);
                }
            }
        }
    }

    static void clearButtonHitFlags()
    {
        for (int index = 0; index < buttonCount2; index++) touchButtons[index][9] &= ~1;
    }

    static void drawButtons()
    {
        drawingButtons = true;
        int savedPalette = fonts[0].getPalette();
        fonts[1].setPalette(0); fonts[0].setPalette(0);

        // Two passes are used so every label is painted over all button frames, including frames
        // of later buttons.
        for (int index = 0; index < buttonCount2; index++) {
            if ((touchButtons[index][9] & 4) != 0) continue;
            int[] button = touchButtons[index];
            int x = button[1], y = button[2], width = button[4], height = button[5];
            int palette = button[8];
            if (palette != -1) sprites[button[6]].setPalette(palette);
            // Frame offsets: frame + 2 when flag 2 is set, frame + 1 when highlighted (flag 1),
            // otherwise the base frame. Flag 4 hides the button.
            if ((button[9] & 2) != 0) {
                sprites[button[6]].paintFrame(backCanvas, button[7] + 2, x, y, 0, 0, 0);
            } else if ((button[9] & 1) != 0) {
                sprites[button[6]].paintFrame(backCanvas, button[7] + 1, x, y, 0, 0, 0);
            } else if ((screenId == 17 || screenId == 15) && (x == 64) && y >= 190) {
                sprites[button[6]].paintFrame(backCanvas, button[7], x - 0, y, 0, 0, 0);
            } else if ((screenId == 17 || screenId == 15) && (x == 176) && y >= 190) {
                sprites[button[6]].paintFrame(backCanvas, button[7], x + 0, y, 0, 0, 0);
            } else {
                sprites[button[6]].paintFrame(backCanvas, button[7], x, y, 0, 0, 0);
            }
        }

        for (int index = 0; index < buttonCount2; index++) {
            if ((touchButtons[index][9] & 4) != 0) continue;
            int[] button = touchButtons[index];
            int x = button[1], y = button[2], width = button[4], height = button[5];
            int palette = button[8];
            if (button[0] < 65536) {
                // Buttons using frame 20 draw their label with fonts[0]. All others use fonts[1].
                if (button[7] == 20) fonts[0].paintString(backCanvas, getText(button[0]), x, y + 1, 3);
                else fonts[1].paintString(backCanvas, getText(button[0]), x, y + 1, 3);
            }
            // The flag 0x10 marker shows on 4 of every 10 animFrame2 ticks (remainders 6 to 9).
            if ((button[9] & 0x10) != 0 && animFrame2 % 10 > 5) {
                sprites2[7].paintFrame(backCanvas, 0, (ScreenConstants.screenWidth + viewportOffset >> 1) - 7 - 30, y - 8, 0, 0, 0);
            }
        }
        fonts[1].setPalette(savedPalette);
    }

    static void updateExpBar()
    {
        // At the top level the bar is pinned full. This needs expLevelCount of at least 2 so that
        // cumulativeSizes has an entry at expLevelCount - 2.
        if (expLevel >= expLevelCount - 1) {
            expBarTimer = 1700; expBarValue = cumulativeSizes[expLevelCount - 2]; return;
        }

        // The timer advances at half the frame delta and stops at 1700. The value moves linearly
        // from expBarBase to expBarBase + expBarDelta. For example, base 100, delta 50 and timer
        // 850 give 125.
        expBarTimer += GfxUtil.frameDelta >> 1;
        if (expBarTimer > 1700) expBarTimer = 1700;
        expBarValue = expBarBase + expBarTimer * expBarDelta / 1700;

        // At most one level is gained per call, so a large gain levels up over several frames.
        if (expBarValue > expAccum + expAtLevel(expLevel)) { expAccum += expAtLevel(expLevel); expLevel++; }
    }

    /**
     * Becomes true only once the timer has been clamped to exactly 1700.
     */
    static boolean isExpBarFull() { return expBarTimer == 1700; }

    static void unlockLevelsByExp()
    {
        calcExpLevel(expPoints);
        GfxUtil.logDebug("===--- UnlockLvlsDependingOnExp - _expLevel:" + expLevel + " ---===");
        int unlockedVipLevelCount = 0;

        for (int level = 0; level < 80; level++) {
            int levelExp = levelToExp(level);
            if (levelExp > 0) {
                // The level count includes only cells already unlocked before this pass. Cells
                // unlocked in this loop are not counted.
                if (cellStates[level] != 0) unlockedVipLevelCount++;
                if (levelExp <= expLevel) {
                    if (cellStates[level] == 0) cellStates[level] = 1;
                    GfxUtil.logDebug("...Unlocked VIP level " + level);
                }
            }
        }

        // Rows 8 to 11 (cells 80 to 119) are always unlocked, so cellStates must hold at least 120
        // entries.
        for (int row = 8; row < 12; row++) {
            for (int col = 0; col < 10; col++) {
                if (cellStates[row * 10 + col] == 0) cellStates[row * 10 + col] = 1;
            }
        }

        int worldIndex = 0;
        for (int lvl = 0; lvl < expLevel; lvl++) {
            // Each level below expLevel with reward 1 unlocks the next world slot, starting at
            // unlockStatus[8]. The later count reads only slots 8 to 11.
            if (rewardAtLevel(lvl) == 1) {
                if (unlockStatus[worldIndex + 8] == 0) unlockStatus[worldIndex + 8] = 1;
                GfxUtil.logDebug("...Unlocked VIP world " + (worldIndex + 8));
                worldIndex++;
            }
        }
        int unlockedVipWorldCount = 0;
        for (int world = 0; world < 4; world++) {
            if (unlockStatus[world + 8] != 0) {
                unlockedVipWorldCount++;
                // Every unlocked world adds its 10 levels to the count. Achievement 1 fires only
                // when the total is exactly 64.
                unlockedVipLevelCount += 10;
            }
        }
        GfxUtil.logDebug("===--- End UnlockLvlsDependingOnExp ---===");
        GfxUtil.logDebug("iUnlockedVIPLevels:" + unlockedVipLevelCount + "   iUnlockedVIPWorlds:" + unlockedVipWorldCount);

        if (unlockedVipWorldCount == 4) unlockAchievement(2);
        if (unlockedVipLevelCount == 64) unlockAchievement(1);
    }

    static void prepareScrollDown()
    {
        scrollOffset = currentScreen * itemStep; scrollTarget = (currentScreen + 1) * itemStep;
        // The delta is taken before the wrap adjustment, so easing starts one itemStep away from
        // the target even after the target wraps.
        scrollDelta = -(scrollTarget - scrollOffset);
        if (currentScreen + 1 == itemCount) scrollTarget -= mapWidthPx;
    }

    static void prepareScrollUp()
    {
        scrollOffset = currentScreen * itemStep; scrollTarget = (currentScreen - 1) * itemStep;
        scrollDelta = -(scrollTarget - scrollOffset);
        if (currentScreen - 1 < 0) scrollTarget += mapWidthPx;
    }

    static void updateScroll()
    {
        blinking = dragging;
        if (!anyButtonTouched && isDragInside(ScreenConstants.screenWidth - scrollViewWidth >> 1, scrollTop, scrollViewWidth, scrollViewHeight)) {
            dragActive2 = true; dragOriginX = scrollOffset;
        }
        if (dragActive2) {
            // While dragging, the offset follows the finger from the drag origin and is wrapped
            // once into 0 to mapWidthPx.
            scrollOffset = dragOriginX - (touchX4 - dragStartX);
            if (scrollOffset < 0) scrollOffset += mapWidthPx;
            else if (scrollOffset >= mapWidthPx) scrollOffset -= mapWidthPx;
        } else if (scrollDelta != 0) {
            // The remaining distance halves each frame, using integer division toward zero. For
            // example, -40 becomes -20, -10, -5, -2, -1, 0, and then the offset snaps to the
            // target.
            scrollOffset = scrollTarget + scrollDelta; scrollDelta /= 2;
            if (scrollDelta == 0) scrollOffset = scrollTarget;
            if (scrollOffset < 0) scrollOffset += mapWidthPx;
            else if (scrollOffset >= mapWidthPx) scrollOffset -= mapWidthPx;
        }
        if (touchState == 2) {
            dragActive2 = false;
            int rem = scrollOffset % itemStep;
            if (rem != 0) {
                // On release the view snaps to the nearest item. With itemStep 100 and offset 230,
                // the remainder is 30, so the target is 200 and the delta is 30. At offset 260 it
                // would go to 300 instead.
                if (rem < itemStep >> 1) { scrollTarget = itemStep * (scrollOffset / itemStep); scrollDelta = rem; }
                else { scrollTarget = itemStep * (scrollOffset / itemStep) + itemStep; scrollDelta = -(itemStep - rem); }
            }
        }
        // Rounds to the nearest item. A position past the last item maps back to item 0.
        currentScreen = (scrollOffset + (itemStep >> 1)) / itemStep;
        if (currentScreen >= itemCount) currentScreen = 0;
    }

    static void drawScrollTiles()
    {
        // Without this return, the loops below would never end when itemCount is 0.
        if (itemCount == 0) return;
        int half = itemStep >> 1;
        int x = ScreenConstants.screenWidth / 2 - scrollOffset;
        int index = 0;
        // Walks left from the centred tile to the leftmost tile whose right edge is not left of
        // the screen. The index wraps through itemCount.
        while (x + half > 0) { if (--index < 0) index = itemCount - 1; x -= itemStep; }
        while (x + half < 0) { index++; x += itemStep; }
        while (index >= itemCount) index -= itemCount;
        while (x - half < ScreenConstants.screenWidth) {
            int[] item = rouletteItems[index];
            if (item[2] != -1) sprites[item[2]].paintFrame(backCanvas, item[3], x, panelCenter, 0, 0, 0);
            // The overlay at item[6] is drawn only when the second layer at item[4] is present. A
            // value of -1 skips a layer.
            if (item[4] != -1) {
                sprites[item[4]].paintFrame(backCanvas, item[5], x, panelCenter, 0, 0, 0);
                if (item[6] != -1) sprites[item[6]].paintFrame(backCanvas, item[7], x, panelCenter, 0, 0, 0);
            }
            x += itemStep; index++;
            if (index >= itemCount) index = 0;
        }
    }

    static void initScrollLayers()
    {
        leftPanelCursor = new Sprite2(); leftPanelCursor.setSprite(sprites2[4]); leftPanelCursor.setAnim(4, -1);
        rightPanelCursor = new Sprite2(); rightPanelCursor.setSprite(sprites2[4]); rightPanelCursor.setAnim(5, -1);
        cachedLayoutVersion = 0;
    }

    static void clearScrollReady() { confirmPending = false; }

    private void initGameSession()
    {
        fadeIn = false; fadeOut = false;
        backgroundDirty = 1;
        isBackPressed = true;
        hasSecondaryText = true;
        // Old buttons are cleared before the menu buttons are added, so none stay from the
        // previous screen.
        clearAllButtons();
        iconId = 402;
        addMenuButtons(labelIds, ScreenConstants.screenHeight >> 1, 31);
    }

    private void handleButtonAction()
    {
        // While fading in, button hits are not updated, so lastTouchButton keeps its last value.
        if (!fadeIn) updateButtonHits();
        switch (lastTouchButton) {
        case 39:
            dialogOpen = true; fadeIn = false; fadeOut = false;
            prepareExit();
            introShown = true; queueState(19);
            // Records are stored before the message box is entered.
            storeRecords(true);
            MessageBox.enterIgp(getText(347), 0); break;
        case 40:
            fadeIn = false; fadeOut = false; dialogOpen = true; queueState(4); touchState = 0; break;
        default: break;
        }
    }

    static int getScaledValue(int value, int min, int max)
    {
        return computeScaledValue(value, min, max, max, max);
    }

    static final int getProgressPercent(boolean save)
    {
        int result = 0;
        // Modes are checked in this order. The divisors bonusPoints, count, total, maxCount and
        // endThreshold must be non-zero, or the division throws.
        if (bonusActive2) {
            if (save && collectibleCount != savedHealth) savedHealth = collectibleCount;
            // Result is a percentage in 8.8 fixed point, where 100% is 25600. For example,
            // awardAmount 3 with endThreshold 4 gives 75 << 8 = 19200.
            result = ((bonusPoints - collectibleCount) * 100 / bonusPoints) << 8;
        } else if (comboMatchesHint) {
            int count = 0;
            // Counts healthTable entries up to the first one whose high byte is 0, and at most 15.
            for (count = 0; count < 15 && healthTable[count] >> 8 != 0; count++) {}
            if (save && comboIndex != lastSavedValue) lastSavedValue = comboIndex;
            result = (comboIndex * 100 / count) << 8;
        } else if (endingPhase2) {
            int total = 0, matched = 0;
            for (int slot = 0; slot < 5; slot++) {
                if (slotIds[slot] != -1) {
                    total++;
                    if (slotFlags[slot] == 1) matched++;
                }
            }
            if (save && matched != lastSavedValue) lastSavedValue = matched;
            result = (matched * 100 / total) << 8;
        } else if (boardState == 2) {
            if (save && hitCount != lastSavedValue) lastSavedValue = hitCount;
            result = ((maxCount - hitCount) * 100 / maxCount) << 8;
        } else {
            if (save && awardAmount != lastSavedValue) lastSavedValue = awardAmount;
            result = (awardAmount * 100 / endThreshold) << 8;
            // Only this branch is clamped at 100%.
            if (result >= 25600) result = 25600;
        }
        return result;
    }

    static void drawLayers()
    {
        setObjectColor(bgLayer, bossPhase, bottomLayerY, 1);
        for (int index = 0; index < 4; index++) {
            if (enemySprites[index].getAnim() != -1)
                setObjectColor(enemySprites[index], bonusKinds[index], bottomLayerY, 1);
        }
        if (backdropSprite.sprite != null) backdropSprite.setAnim(3, 1);
    }

    static void resetLayerData(int layer)
    {
        GfxUtil.logDebug("RESETLAYERDATA - Layer:" + layer);
        if ((tileData[layer] == null) || (layerB[layer] == null)) {
            GfxUtil.logDebug("*** Condition error in file: Game_Layer.hxx line = 524");
            // Integer division by zero throws an ArithmeticException here, so a layer with missing
            // data stops the game.
            int crash = 1 / 0 + 1; /* DIE */
        } else {
            for (int row = layerB[layer].length - 1; row >= 0; row--) {
                // Each row copies layerB[row][4] + 5 shorts, which is the five header fields plus
                // the count stored in field 4.
                for (int cell = layerB[layer][row][4] + 5 - 1; cell >= 0; cell--) {
                    tileData[layer][row][cell] = layerB[layer][row][cell];
                }
            }
        }
    }

    static void drawLayerSprite(int id, int layer, int index, int padX, int padY)
    {
        short tileA = getTile(layer, index, 2);
        short tileB = getTile(layer, index, 3);
        drawWithParams(bounds, layer, index);
        // Width and height are the drawn bounds plus padding on both sides. For example, bounds
        // width 40 with padX 4 gives 48.
        addTouchButton(id, tileA, tileB, padX * 2 + (bounds[2] - bounds[0]), bounds[3] - bounds[1] + padY * 2,
                getTile(layer, index, 5), getTile(layer, index, 6), getTile(layer, index, 8));
    }

    static void drawTileSprite(int id, int x, int y, int width, int height, int frameA, int frameB)
    {
        addTouchButton(id, x, y, width, height, frameA, frameB, -1);
    }

    static void setLocationBackground(int stage, boolean inGame)
    {
        GfxUtil.logDebug("SetLocationBG - stage:" + stage + "   inGame:" + inGame);
        // All twelve mapped backgrounds are turned off in both modes first, so at most one stays
        // on. A negative stage leaves them all off.
        for (int index = 0; index < 12; index++) {
            enableSprite(columnMap[index] + 1, false, false, -1);
            enableSprite(columnMap[index] + 1, false, true, -1);
        }
        if (stage >= 0) enableSprite(columnMap[stage] + 1, true, inGame, -1);
        if (inGame) {
            if (stage >= 0) {
                setTile(8, 0, 5, columnMap[stage] + 1);
                setTile(8, 1, 8, columnMap[stage]);
                // columnMap values are 0 to 7, so 1 << columnMap[stage] is a single bit within the
                // low 8 bits.
                enableSprite(10, true, true, 1 << columnMap[stage]);
                setTile(8, 3, 8, columnMap[stage]);
                enableSprite(21, true, inGame, 1 << columnMap[stage]);
                lowerHud.setPalette(columnMap[stage]);
            }
        } else {
            if (stage >= 0) setTile(26, 0, 5, columnMap[stage] + 1);
        }
    }

    private static void drawMainMenu(Canvas2 canvas)
    {
        short menuX = getTile(1, 0, 3);
        Sprite font = fonts[0];
        int frameSpan = Sprite.frameWidth << 1;
        paintScreen2(canvas);
        if (!disabled) {}
        drawPanel(canvas, menuX - (frameSpan >> 2), frameSpan, false, null);
        fonts[0].paintString(graphics4, getText(388), ScreenConstants.screenWidth / 2, ScreenConstants.screenHeight - fonts[0].getFontHeight(), 17);
        if ((animFrame2 & 0xf) < 10) drawCenteredText(getText(77), 1, 0, false, 0, 0);
    }

    static void drawSlotItem(Canvas2 canvas, int col, int row, int flip)
    {
        // The board is 8 columns wide. Only cell types 0 to 5 that are unlocked, not paused, and
        // have bit 0x400000 clear are drawn.
        int slot = row * 8 + col;
        int cellType = cellTypes[slot];
        int type = cellType & 0xff;
        if (type >= 0 && type < 6 && !inputPaused && cellLocked[slot] == 0 && (0x400000 & cellType) == 0) {
            int px = boardOriginX + colX[col] + 15;
            int py = boardOriginY + rowY[row] + 15;
            paintSpriteAt(sprites2[type + 27], px, py, 4, 1, false, flip, -1);
        }
    }

    static final boolean isInMapArea(int x, int y)
    {
        // The area is 240 by 240 from the board origin. The right and bottom edges are excluded.
        return x >= boardOriginX && x < boardOriginX + 240 && y >= boardOriginY && y < boardOriginY + 240;
    }

    public static boolean isTouchInside(int x, int y, int width, int height)
    {
        // Edges are inclusive, so the hit area is width + 1 by height + 1. The result is always
        // false while the pointer is up.
        return !pointerDown ? false : touchX4 >= x && touchX4 <= x + width && touchY4 >= y && touchY4 <= y + height;
    }

    static void updateLayerAnimation(int layer)
    {
        if (tileData[layer] == null) {
            GfxUtil.logDebug("*** Condition error in file: Game_Layer.hxx line = 754");
            int crash = 1 / 0 + 1; /* DIE */
        } else if (layerLastUpdate[layer] != GfxUtil.frameCount) {
            layerLastUpdate[layer] = GfxUtil.frameCount;
            int index = 0;
            try {
                while (index < tileData[layer].length) {
                    short[] cell = tileData[layer][index];
                    if (cell[0] == 1) {
                        short spriteIndex = cell[5];
                        Sprite sprite = sprites[spriteIndex];
                        int frame = cell[6];
                        short anim = cell[7];
                        if (anim < 0 || sprite == null) {
                            // no animation
                        } else {
                            int tick = cell[13];
                            // 14 never equals 1000, so tick always advances by the frame delta.
                            if (14 == 1000) tick++;
                            else tick += GfxUtil.frameDelta;
                            // Animations flagged with 0x600 play once. On the last frame they set
                            // cell[12] and stay there.
                            if ((anim & 0x600) != 0) {
                                int animId = anim & ~0x600;
                                int frameCount = sprite.getAnimFrameCount(animId);
                                if (frame >= frameCount - 1) {
                                    cell[12] = 1;
                                } else if (tick >= sprite.getFrameFlags(animId, frame) * frameDelay) {
                                    frame++; cell[6] = (short)(frame % frameCount); tick = 0;
                                }
                            } else {
                                int frameCount = sprite.getAnimFrameCount(anim);
                                if (tick >= sprite.getFrameFlags(anim, frame) * frameDelay) {
                                    frame++; cell[6] = (short)(frame % frameCount); tick = 0;
                                }
                            }
                            cell[13] = (short)tick;
                        }
                    }
                    index++;
                }
            } catch (Exception ex) {
                index++;
            }
        }
    }
}
