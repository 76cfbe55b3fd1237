package com.solsatra.android.ANMP.GloftDIT2_scr320;

// Part of a larger game-logic class. It covers the pair and combo handling, the undo
// snapshots, sprite pool upkeep and the board outline drawing.
// Members used here but declared elsewhere in the class:
//   static final int centerY
//   static void changeState(int)
//   public static void setSoundChannel(int, boolean)
//   public static final String getText(int)
//   private static void checkLevelEntry()
//   static final void clearSelection2()
//   static void initRankScores()
//   static void scanMatches()
//   static void finishCountdown()
//   static void paintHelpText(Graphics)
//   static final int absValue(int)
public class GameLogic extends Debug
{
    static int iconIndex;
    static int cameraX;
    static int baseX;
    static int colCount;
    static int hintTimer;
    static int trailCount;
    static boolean gameLost;
    static int bonusScore;
    static int scrollLimit;
    static short[] textWidths;
    static int hintTimer2;
    static int hintTimer3;
    static int keyState;
    static int blockMode;
    static int elapsedTicks;
    static int eliminatedCount;
    static int paletteIndex;
    static long totalTime;
    static short[][] layerMapB;
    static short[][] layerMapC;
    static boolean campaignMode;
    static Sprite[] enemySprites;
    static int enemyX;
    static int enemyY;
    static int enemyWidth;
    static int enemyHeight;
    static Sprite bossActor;
    static Sprite highlightSprite;
    /**
     * vortexX and vortexY hold the panel position with 8 fractional bits. vortexScale and
     * vortexAngle hold its speed in whole units per 256 of frameDelta.
     */
    static int vortexX;
    static int vortexY;
    static int vortexScale;
    static int vortexAngle;
    static int enemyCount;
    static int activeLane;
    static int boardX;
    static int boardY;
    static int phase;
    static int gameMode2;
    static int screenMode;
    static int bonusCounter;
    static byte[] cellMarks;
    static byte[] cellFlags4;
    static int cameraX2;
    static int bonusD;
    static int bonusExtra;
    static int bonusFlagC;
    static byte[] nameC;
    static byte[] nameD;
    static byte[] nameE;
    static int cameraY;
    static int errorCode2;
    /**
     * Current snapshot slot; comboCount4 is the newest one saved.
     */
    static int undoPtr;
    static int comboCount4;
    static boolean snapshotDirty;
    static int touchState;
    static int cursorSpeed;
    static int expLevel;
    static int expBarWidth;
    static int lastSeed;
    static int rankB;
    static int lives2;
    static int expBarX;
    static Graphics mainGraphics;
    static BitmapFont[] animSheets;
    static int pendingAction;
    static int fontId3;
    static Graphics graphics2;
    static boolean initialized4 = false;
    public static int maxPages = 5;

    static final int[] colors =
    {
        16750614, 16777215, 16767890, 13785863, 16756047, 16745227
    };

    static final boolean[] perm = {true, true, true, true, false, true, false, true};

    static final int centerX2 = centerY;
    static final int bottomY2 = Screen.designHeight - 3;
    static final int hudY2 = Screen.designWidth - 10;
    static final int actionBarTop = centerY - 1;
    static final int bottomRowY = Screen.designHeight - 8;
    static final int iconX = centerY + 56;

    static boolean dirtyFlag = false;
    static int collectibleCount;
    static byte[] glyphBytes;
    static int scrollX;
    static boolean dirty2;
    static int chainCount;
    static int[] highScores;
    static byte[] medalStatus;
    static byte[] hitFlags;
    static int bestA;
    static int recordCrc;
    static byte[] cellLow;
    static byte[] bestMedals;
    static int hintX;
    static int hintY;
    static boolean hardMode;
    static byte[] cellFlags;
    static int[] cellOffsetX;
    static int[] rowOffsets;
    static int boardCols;
    static int boardRows;
    static int[] cellTypes;
    static byte[] cellBlocked;
    static byte[] tileKind;
    static int[] kindFlags;
    static byte[] cellExtra;
    static int[] enemyTypes;
    static Sprite extraSprite;
    static Sprite buttonPanel;
    static Sprite hudSprite;
    static byte[] enemyLanes;
    static byte[] spriteKinds;
    static int[] enemyDelays;
    static Sprite bossSprite;
    static Sprite[] bonusPanels;
    static boolean isEndless;
    static int lives;
    static int bonusCount;
    static boolean helpShown;
    static int statCombos;
    static int statLines;
    static int statLevel;
    static int moveCount;
    static int baseExplodeCount;
    static int statKills;
    static int alertCount;
    static int leftSlot;
    static int rightSlot;
    static int topSlot;
    static int bottomSlot;
    static int centerSlot;
    static int[] spriteFrames;
    static int[] gridCounts;
    static int pointsA;
    static int currentPiece;
    static int bonusA;
    static int actionCount;
    static int bonusC;
    static int bonusTotal;
    static int maxComboCount;
    static int maxCascade;
    static int holdPiece;
    static int bonusE;
    static int comboRun;
    static int bonusF;
    static int bonusG;
    static int bonusH;
    static int spawnCount2;
    static int lastScore;
    static int bestScore2;
    static int movesLeft;
    static int shiftCount;
    static String label;
    static Sprite headSprite;
    static int[][] undoBoards;
    static int[][] bonusLevelFlag;
    static int selection;
    static Sprite[] effectSprites;
    static int effectCount2;
    static int blockedFlag;
    static int scoreLow;
    static int hintSeed;
    static boolean httpBusy;
    static boolean busyFlag;

    static void gameState()
    {
        gameMode2++;
        cameraY += frameDelta;
        // cameraY collects frameDelta. Past 1000 with input, each step raises expBarWidth and
        // restarts the wait, until it equals expLevel and finishCountdown runs. Without input
        // cameraY keeps growing, so the step fires on the next input.
        if (cameraY >= 1000 && (cursorSpeed != 0 || touchState == 2))
        {
            if (++expBarWidth != expLevel)
            {
                cameraY = 0;
                fontId3 = -1;
            }
            else
            {
                finishCountdown();
            }
        }
        else
        {
            pendingAction = -1;
        }
    }

    static void resetLevel()
    {
        changeState(21);
        initPair();
        shiftCount = 0;
        // index of the lowest set bit
        for (; movesLeft > 0 && (movesLeft & 1) == 0; shiftCount++)
        {
            movesLeft >>= 1;
        }

        refreshLabel();
        pendingAction = -1;
        fontId3 = -1;
        setSoundChannel(12, false);
    }

    static void updateCombo()
    {
        gameMode2++;
        updatePair();
        // Advances only once gameMode2 reaches 10 and there is input, either a nonzero cursorSpeed
        // or touchState 2.
        if (gameMode2 >= 10 && (cursorSpeed != 0 || touchState == 2))
        {
            int k = shiftCount;
            // step to the next set bit
            movesLeft >>= 1;
            for (shiftCount++; movesLeft > 0 && (movesLeft & 1) == 0; shiftCount++)
            {
                movesLeft >>= 1;
            }

            if (movesLeft == 0)
            {
                // No bits are left, so shiftCount is put back and the label keeps the last bit
                // shown.
                shiftCount = k;
                if (hardMode)
                {
                    changeState2(13);
                }
                else if (campaignMode)
                {
                    checkLevelEntry();
                }
                else
                {
                    changeState2(18);
                }
            }
            else
            {
                initPair();
                refreshLabel();
                fontId3 = -1;
            }
        }
        else
        {
            pendingAction = -1;
        }
    }

    static void refreshLabel()
    {
        // Text ids start at 256, one per bit position of movesLeft.
        label = getText(shiftCount + 256);
    }

    /**
     * errorCode2 counts calls to updatePair, not frameDelta. After 10 calls headSprite moves from
     * anim -1 to anim 1.
     */
    private static void initPair()
    {
        hudSprite.setSheet(animSheets[5]);
        hudSprite.setAnim(0, 1);
        errorCode2 = 10;
        headSprite.setSheet(animSheets[5]);
        headSprite.setAnim(2 - 3, 1);
    }

    private static void updatePair()
    {
        // hudSprite plays anim 0 once, then stays on anim 1.
        if (hudSprite.getAnim() == 0 && hudSprite.isAnimOver())
        {
            hudSprite.setAnim(1, 1);
        }
        hudSprite.update(frameDelta);
        // The counter stops at -1, so it equals 0 on exactly one call and anim 1 is set once.
        if (errorCode2 >= 0)
        {
            errorCode2--;
        }
        if (errorCode2 == 0)
        {
            headSprite.setAnim(1, 1);
        }
        headSprite.update(frameDelta);
    }

    /**
     * Steps through saved snapshots only on screen mode 4. Mask 2 of cursorSpeed goes back and
     * mask 8 goes forward, within 0..comboCount4. The layout read must match saveSnapshot: 64
     * cells, then 14 values at 0-13, gridCounts at 14-19 and spriteFrames at 20-25.
     */
    static void undoSnapshot()
    {
        if (screenMode != 4)
        {
            return;
        }
        if ((cursorSpeed & 2) != 0)
        {
            if (undoPtr <= 0)
            {
                return;
            }
            bonusCounter--;
            undoPtr--;
        }
        else if ((cursorSpeed & 8) != 0)
        {
            if (undoPtr == comboCount4)
            {
                return;
            }
            bonusCounter++;
            undoPtr++;
        }
        else
        {
            return;
        }
        // restore the board and counters from the snapshot
        for (int i = 0; i < 64; i++)
        {
            cellTypes[i] = undoBoards[undoPtr][i];
        }
        currentPiece = bonusLevelFlag[undoPtr][0];
        maxComboCount = bonusLevelFlag[undoPtr][1];
        maxCascade = bonusLevelFlag[undoPtr][2];
        bonusA = bonusLevelFlag[undoPtr][3];
        bonusC = bonusLevelFlag[undoPtr][4];
        bonusE = bonusLevelFlag[undoPtr][5];
        bonusF = bonusLevelFlag[undoPtr][6];
        bonusG = bonusLevelFlag[undoPtr][7];
        bonusH = bonusLevelFlag[undoPtr][8];
        cameraX2 = bonusLevelFlag[undoPtr][9];
        comboRun = bonusLevelFlag[undoPtr][10];
        bonusD = bonusLevelFlag[undoPtr][11];
        bonusExtra = bonusLevelFlag[undoPtr][12];
        bonusFlagC = bonusLevelFlag[undoPtr][13];
        for (int i = 0; i < 6; i++)
        {
            gridCounts[i] = bonusLevelFlag[undoPtr][i + 14];
            spriteFrames[i] = bonusLevelFlag[undoPtr][i + 14 + 6];
        }
        // After a restore the state counters restart and matches are scanned again, so match state
        // follows the restored cells.
        gameMode2 = 0;
        phase = 0;
        scanMatches();
        paintHelpText(mainGraphics);
    }

    /**
     * The pre-increment means slot 0 is never written here. Setting comboCount4 to the new pointer
     * drops any forward snapshots left after an undo. undoBoards and bonusLevelFlag need a row for
     * every value undoPtr reaches, holding 64 and 26 entries.
     */
    static void saveSnapshot()
    {
        comboCount4 = ++undoPtr;

        for (int j = 0; j < 64; j++)
        {
            undoBoards[undoPtr][j] = cellTypes[j];
        }

        bonusLevelFlag[undoPtr][0] = currentPiece;
        bonusLevelFlag[undoPtr][1] = maxComboCount;
        bonusLevelFlag[undoPtr][2] = maxCascade;
        bonusLevelFlag[undoPtr][3] = bonusA;
        bonusLevelFlag[undoPtr][4] = bonusC;
        bonusLevelFlag[undoPtr][5] = bonusE;
        bonusLevelFlag[undoPtr][6] = bonusF;
        bonusLevelFlag[undoPtr][7] = bonusG;
        bonusLevelFlag[undoPtr][8] = bonusH;
        bonusLevelFlag[undoPtr][9] = cameraX2;
        bonusLevelFlag[undoPtr][10] = comboRun;
        bonusLevelFlag[undoPtr][11] = bonusD;
        bonusLevelFlag[undoPtr][12] = bonusExtra;
        bonusLevelFlag[undoPtr][13] = bonusFlagC;
        for (int j = 0; j < 6; j++)
        {
            bonusLevelFlag[undoPtr][j + 14] = gridCounts[j];
            bonusLevelFlag[undoPtr][j + 14 + 6] = spriteFrames[j];
        }

        snapshotDirty = false;
    }

    static void onIdle()
    {
    }

    static boolean hasSelection()
    {
        // -1 means nothing is selected.
        return (selection != -1);
    }

    static void removeDeadItems()
    {
        // A finished entry is released and swapped to the end of the live range. Lanes, kinds,
        // types and delays move with it so index i stays aligned across the parallel arrays. The
        // released Sprite stays in the array past enemyCount.
        for (int i = 0; i < enemyCount; i++)
        {
            if (enemySprites[i].isAnimOver())
            {
                if (enemyLanes[i] == 1)
                {
                    // blockedFlag counts live entries in lane 1 and must drop with each one
                    // removed.
                    blockedFlag--;
                }
                enemySprites[i].release();
                // swap the finished entry with the last one and shrink the list
                Sprite sprite = enemySprites[i];
                enemySprites[i] = enemySprites[enemyCount - 1];
                enemySprites[enemyCount - 1] = sprite;
                byte byte0 = enemyLanes[i];
                enemyLanes[i] = enemyLanes[enemyCount - 1];
                enemyLanes[enemyCount - 1] = byte0;
                byte byte1 = spriteKinds[i];
                spriteKinds[i] = spriteKinds[enemyCount - 1];
                spriteKinds[enemyCount - 1] = byte1;
                int i1 = enemyTypes[i];
                enemyTypes[i] = enemyTypes[enemyCount - 1];
                enemyTypes[enemyCount - 1] = i1;
                enemyDelays[i] = enemyDelays[enemyCount - 1];
                enemyDelays[enemyCount - 1] = 0;
                enemyCount--;
            }
        }
    }

    /**
     * Releases every entry and keeps blockedFlag in step with the lane-1 entries removed.
     */
    static void clearItems()
    {
        for (int i = 0; i < enemyCount; i++)
        {
            if (enemyLanes[i] == 1)
            {
                blockedFlag--;
            }
            enemySprites[i].release();
            enemyDelays[i] = 0;
        }

        enemyCount = 0;
    }

    static void updateItems()
    {
        for (int i = 0; i < enemyCount; i++)
        {
            if (enemyDelays[i] <= 0)
            {
                enemySprites[i].update(frameDelta);
                if (enemySprites[i].sheet == animSheets[11])
                {
                    // Cells are 30 units and the board is stored row by row with stride 8, so the
                    // cell index is column + row*8.
                    int k = (enemySprites[i].posX - boardX) / 30;
                    int j = (enemySprites[i].posY - boardY) / 30;
                    // This check runs before the switch, so a sprite landing on a blocked cell
                    // gets anim -1 and is not moved this frame.
                    if (k >= 0 && k < 8 && j >= 0 && j < 8 && cellBlocked[k + j * 8] != 0)
                    {
                        enemySprites[i].setAnim(-1, -1);
                    }
                    // Anims 0-2 move right, 3-5 left, 6-8 up and 9-11 down, at frameDelta*120>>8
                    // each; at frameDelta 64 that is 30 units, one cell. Each group is set to anim
                    // -1 once its leading half-cell (15 units) passes its board edge, though it
                    // still moves on that frame.
                    switch (enemySprites[i].getAnim())
                    {
                        case 0: // '\0'
                        case 1: // '\001'
                        case 2: // '\002'
                            if (enemySprites[i].posX + 15 > boardX + cellOffsetX[7] - 30)
                            {
                                enemySprites[i].setAnim(-1, -1);
                            }
                            enemySprites[i].setPosition(enemySprites[i].posX + (frameDelta * 120 >> 8), enemySprites[i].posY);
                            break;

                        case 3: // '\003'
                        case 4: // '\004'
                        case 5: // '\005'
                            if (enemySprites[i].posX - 15 < boardX + 90)
                            {
                                enemySprites[i].setAnim(-1, -1);
                            }
                            enemySprites[i].setPosition(enemySprites[i].posX - (frameDelta * 120 >> 8), enemySprites[i].posY);
                            break;

                        case 6: // '\006'
                        case 7: // '\007'
                        case 8: // '\b'
                            if (enemySprites[i].posY - 15 < boardY + 100)
                            {
                                enemySprites[i].setAnim(-1, -1);
                            }
                            enemySprites[i].setPosition(enemySprites[i].posX, enemySprites[i].posY - (frameDelta * 120 >> 8));
                            break;

                        case 9: // '\t'
                        case 10: // '\n'
                        case 11: // '\013'
                            if (enemySprites[i].posY + 15 > boardY + rowOffsets[7] + 0)
                            {
                                enemySprites[i].setAnim(-1, -1);
                            }
                            enemySprites[i].setPosition(enemySprites[i].posX, enemySprites[i].posY + (frameDelta * 120 >> 8));
                            break;
                    }
                }
            }
            else
            {
                // While an entry waits, its delay counts down. The part of the frame past zero
                // goes to update so the start keeps its timing: delay 5 and frameDelta 8 give
                // update(3).
                enemyDelays[i] -= frameDelta;
                if (enemyDelays[i] < 0)
                {
                    enemySprites[i].update(-enemyDelays[i]);
                }
            }
            if (enemySprites[i].sheet == animSheets[11])
            {
                if (enemySprites[i].isAnimOver())
                {
                    // When anim 0, 3, 6 or 9 ends, the same anim is set again and a sprite with
                    // anim 13, 14, 15 or 16 is added at the current position, one per direction.
                    int l = enemySprites[i].getAnim();
                    switch (l)
                    {
                        case 0: // '\0'
                            enemySprites[i].setAnim(-1, -1);
                            enemySprites[i].setAnim(l, 1);
                            addSpriteFull(animSheets[11], enemySprites[i].posX, enemySprites[i].posY, 13, 1, false, 0, -1, 0, 0);
                            break;

                        case 3: // '\003'
                            enemySprites[i].setAnim(-1, -1);
                            enemySprites[i].setAnim(l, 1);
                            addSpriteFull(animSheets[11], enemySprites[i].posX, enemySprites[i].posY, 14, 1, false, 0, -1, 0, 0);
                            break;

                        case 6: // '\006'
                            enemySprites[i].setAnim(-1, -1);
                            enemySprites[i].setAnim(l, 1);
                            addSpriteFull(animSheets[11], enemySprites[i].posX, enemySprites[i].posY, 15, 1, false, 0, -1, 0, 0);
                            break;

                        case 9: // '\t'
                            enemySprites[i].setAnim(-1, -1);
                            enemySprites[i].setAnim(l, 1);
                            addSpriteFull(animSheets[11], enemySprites[i].posX, enemySprites[i].posY, 16, 1, false, 0, -1, 0, 0);
                            break;
                    }
                }
            }
            else if (enemySprites[i].sheet == animSheets[18] && enemySprites[i].isAnimOver() && enemySprites[i].getAnim() == 0)
            {
                enemySprites[i].setSheet(animSheets[19]);
                enemySprites[i].setAnim(1, 1);
            }
        }

        // A null sheet marks extraSprite as inactive. Anims 0 and 2 lead into a walk whose anim
        // follows enemyWidth.
        if (extraSprite.sheet != null)
        {
            extraSprite.update(frameDelta);
            if (extraSprite.isAnimOver())
            {
                switch (extraSprite.getAnim())
                {
                    case 0: // '\0'
                        if (enemyWidth > 0)
                        {
                            extraSprite.setAnim(5, -1);
                        }
                        else
                        {
                            extraSprite.setAnim(4, -1);
                        }
                        break;

                    case 2: // '\002'
                        if (enemyWidth > 0)
                        {
                            extraSprite.setAnim(5, -1);
                        }
                        else
                        {
                            extraSprite.setAnim(4, -1);
                        }
                        break;

                    case 3: // '\003'
                        extraSprite.setSheet(null);
                        break;
                }
            }
        }
        if (extraSprite.sheet != null)
        {
            switch (extraSprite.getAnim())
            {
                case 0: // '\0'
                case 3: // '\003'
                case 4: // '\004'
                case 5: // '\005'
                    // walk back and forth between the board edges
                    enemyHeight += enemyWidth * (64 * frameDelta) >> 8;
                    // enemyHeight is the x of extraSprite and enemyWidth its direction, +1 or -1.
                    // Reaching an edge clamps x to it, flips the direction and swaps walk anim 4
                    // (with -1) and 5 (with +1).
                    if (enemyHeight < boardX + 15)
                    {
                        enemyHeight += boardX + 15 - enemyHeight;
                        enemyWidth = 1;
                        if (extraSprite.getAnim() == 4)
                        {
                            extraSprite.setAnim(5, -1);
                        }
                    }
                    // 210 is seven 30-unit cells, so x stays between boardX+15 and boardX+225.
                    if (enemyHeight > boardX + 210 + 15)
                    {
                        enemyHeight += boardX + 210 + 15 - enemyHeight;
                        enemyWidth = -1;
                        if (extraSprite.getAnim() == 5)
                        {
                            extraSprite.setAnim(4, -1);
                        }
                    }
                    extraSprite.setPosition(enemyHeight, 178);
                    break;
            }
        }
        // enemyX and enemyY are countdowns in frameDelta units and are -1 when idle. A value of 0
        // still fires on the next frame.
        if (enemyX >= 0)
        {
            enemyX -= frameDelta;
            if (enemyX < 0)
            {
                extraSprite.setSheet(animSheets[16]);
                extraSprite.setAnim(2, 1);
                extraSprite.setPosition(enemyHeight, 178);
                // The new anim is advanced by the overshoot plus one. For example, enemyX 5 with
                // frameDelta 8 ends at -3 and calls update(4).
                extraSprite.update(1 - enemyX);
                enemyX = -1;
            }
        }

        if (enemyY >= 0)
        {
            enemyY -= frameDelta;
            if (enemyY < 0)
            {
                extraSprite.setSheet(animSheets[16]);
                extraSprite.setAnim(3, 1);
                // Anim 3 finishing clears the sheet above, which turns extraSprite off.
                extraSprite.update(1 - enemyY);
                enemyY = -1;
            }
        }

        bossActor.update(frameDelta);

        // move the panel towards its target point, at most 128 units per axis
        if (buttonPanel.sheet != null && buttonPanel.getAnim() != 0)
        {
            // vortexX and vortexY carry 8 fractional bits, so the target is compared against their
            // whole part.
            int movePointX = layerMapB[layerMapC[0][14]][1] - (vortexX >> 8);
            int movePointY = layerMapB[layerMapC[0][14]][2] - (vortexY >> 8);

            // The step is scaled so the longer axis moves exactly 128 and the other keeps the
            // ratio. For example, dx 300 and dy 150 give 128 and 64.
            int movePointYA = absValue(movePointX) <= absValue(movePointY) ? absValue(movePointY) : absValue(movePointX);
            if (movePointYA > 128)
            {
                vortexScale = (movePointX << 7) / movePointYA;
                vortexAngle = (movePointY << 7) / movePointYA;
            }
            else
            {
                // Within 128 the speed equals the remaining distance, so each frame covers
                // distance*frameDelta/256. The panel eases in and does not overshoot while
                // frameDelta stays below 256.
                vortexAngle = movePointY;
                vortexScale = movePointX;
            }
            // With speed 128 and frameDelta 64, vortexX gains 8192, which is 32 whole units.
            vortexX += vortexScale * frameDelta;
            vortexY += vortexAngle * frameDelta;
            buttonPanel.setPosition((vortexX >> 8) - 0, (vortexY >> 8) - 0);
        }

        buttonPanel.update(frameDelta);

        bossSprite.update(frameDelta);

        for (int i = 0; i < 4; i++)
        {
            if (bonusPanels[i].getAnim() != -1)
            {
                bonusPanels[i].update(frameDelta);
            }
        }

        if (highlightSprite.sheet != null)
        {
            highlightSprite.update(frameDelta);
            if (highlightSprite.isAnimOver())
            {
                // Clearing the low six bits ends the highlight for this lane. In endless mode with
                // bit 0x80 set, bit 0x80000 is also cleared on every cell of this lane. This
                // happens once, because isEndless is then turned off.
                kindFlags[activeLane] &= 0xffffffc0;
                if (isEndless && (kindFlags[activeLane] & 0x80) != 0)
                {
                    for (int kk = 0; kk < 64; kk++)
                    {
                        if (tileKind[kk] == activeLane)
                        {
                            cellTypes[kk] = cellTypes[kk] & 0xfff7ffff;
                        }
                    }
                    isEndless = false;
                }
            }
        }
        // drop finished effect sprites
        int aniorbsLeft = 0;
        for (int j2 = 0; j2 < effectCount2; j2++)
        {
            if (effectSprites[j2].isAnimOver())
            {
                effectSprites[j2] = null;
                aniorbsLeft++;
            }
            else if (phase < 37 || phase > 41)
            {
                effectSprites[j2].update(frameDelta);
            }
        }
        // close the gaps left in the list
        if (aniorbsLeft > 0)
        {
            int k3 = 0;
            for (int l3 = 0; l3 < effectCount2; l3++)
            {
                if (effectSprites[l3] == null)
                {
                    if (k3 <= l3)
                    {
                        k3 = l3 + 1;
                    }
                    for (; k3 < effectCount2 && effectSprites[k3] == null; k3++) { }
                    if (k3 == effectCount2)
                    {
                        break;
                    }
                    effectSprites[l3] = effectSprites[k3];
                    effectSprites[k3] = null;
                }
            }
            // effectCount2 drops by the number nulled, matching the holes now gathered at the end.
            effectCount2 -= aniorbsLeft;
        }
    }

    /**
     * Draws the outline of cells with cellExtra set. Indices use a row stride of 8 whatever
     * boardCols is, and cells are 30 units.
     */
    static void drawGrid()
    {
        int i = 0;
        for (int j = 0; j < boardRows; j++)
        {
            int i1 = i;
            boolean flag = false;
            for (int i2 = 0; i2 < boardCols; i2++)
            {
                if (cellExtra[i1] != 0)
                {
                    int k2 = boardX + i2 * 30;
                    int l2 = boardY + j * 30;
                    animSheets[20].paintFrame(graphics2, 1, k2, l2, 0, 0, 0);
                    // In the row pass, frame 1 goes on each marked cell, frame 3 where a run
                    // starts after column 0, and frame 5 on the empty cell after a run ends.
                    if (!flag)
                    {
                        flag = true;
                        if (i2 > 0)
                        {
                            animSheets[20].paintFrame(graphics2, 3, k2 , l2 , 0, 0, 0);
                        }
                    }
                }
                else if (flag)
                {
                    flag = false;
                    int j3 = boardX + i2 * 30;
                    int k3 = boardY + j * 30;
                    animSheets[20].paintFrame(graphics2, 5, j3, k3, 0, 0, 0);
                }
                i1++;
            }

            i += 8;
        }

        // In the column pass, frame 2 marks where a run starts and frame 4 the cell after it ends.
        // A run reaching the last row closes at boardY+240, eight cells down.
        for (int k = 0; k < boardCols; k++)
        {
            boolean flag1 = false;
            int i3 = k;
            for (int l3 = 0; l3 < boardRows; l3++)
            {
                if (cellExtra[i3] != 0)
                {
                    if (!flag1)
                    {
                        int j1 = boardX + k * 30;
                        int k1 = boardY + l3 * 30;
                        animSheets[20].paintFrame(graphics2, 2, j1, k1, 0, 0, 0);
                        flag1 = true;
                    }
                }
                else if (flag1)
                {
                    int l1 = boardX + k * 30;
                    int i2 = boardY + l3 * 30;
                    animSheets[20].paintFrame(graphics2, 4, l1 , i2, 0, 0, 0);
                    flag1 = false;
                }
                i3 += 8;
            }

            if (flag1)
            {
                int i4 = boardX + k * 30;
                int l4 = boardY + 240;
                animSheets[20].paintFrame(graphics2, 4, i4, l4, 0, 0, 0);
            }
        }

        // inner corners
        int l = 0;
        // An empty cell with a marked horizontal and a marked vertical neighbour gets a corner
        // frame: 7 left-up, 6 left-down, 8 right-up, 9 right-down. The 0 and 7 bounds keep i5±1
        // and i5±8 inside the 64 cells.
        for (int j2 = 0; j2 < boardRows; j2++)
        {
            int i5 = l;
            for (int k4 = 0; k4 < boardCols; k4++)
            {
                if (cellExtra[i5] == 0)
                {
                    if (k4 > 0 && cellExtra[i5 - 1] != 0)
                    {
                        if (j2 > 0 && cellExtra[i5 - 8] != 0)
                        {
                            int l5 = boardX + k4 * 30;
                            int j6 = boardY + j2 * 30;
                            animSheets[20].paintFrame(graphics2, 7, l5, j6, 0, 0, 0);
                        }
                        if (j2 < 7 && cellExtra[i5 + 8] != 0)
                        {
                            int i6 = boardX + k4 * 30;
                            int k6 = boardY + j2 * 30;
                            animSheets[20].paintFrame(graphics2, 6, i6, k6, 0, 0, 0);
                        }
                    }
                    if (k4 < 7 && cellExtra[i5 + 1] != 0)
                    {
                        if (j2 > 0 && cellExtra[i5 - 8] != 0)
                        {
                            int j5 = boardX + k4 * 30;
                            int k6 = boardY + j2 * 30;
                            animSheets[20].paintFrame(graphics2, 8, j5, k6, 0, 0, 0);
                        }
                        if (j2 < 7 && cellExtra[i5 + 8] != 0)
                        {
                            int k5 = boardX + k4 * 30;
                            int l6 = boardY + j2 * 30;
                            animSheets[20].paintFrame(graphics2, 9, k5, l6, 0, 0, 0);
                        }
                    }
                }
                i5++;
            }

            l += 8;
        }
    }

    static void clearAll()
    {
        // Nulling the references lets finished effects be collected.
        for (int j = 0; j < effectCount2; j++)
        {
            effectSprites[j] = null;
        }
        for (int i = 0; i < enemyCount; i++)
        {
            enemySprites[i].release();
        }
        // Every entry is dropped here, so blockedFlag is reset outright rather than counted down.
        blockedFlag = 0;
        if (bonusCount > 0)
        {
            clearSelection2();
        }
        effectCount2 = 0;
        enemyCount = 0;
    }

    /**
     * Resets all progress. cellFlags, highScores, glyphBytes, cellLow, bestMedals, medalStatus and
     * hitFlags must already exist with at least 32, 360, collectibleCount, 120, 120, 12 and 12
     * entries. lives starts at 1.
     */
    private static void loadResources()
    {
        for (int i = 0; i < 32; i++)
        {
            cellFlags[i] = 0;
        }
        for (int i = 0; i < 6; i++)
        {
            gridCounts[i] = 0;
        }
        lives2 = 0;
        expBarX = 0;
        pointsA = 0;
        currentPiece = 0;
        bonusA = 0;
        actionCount = 0;
        bonusC = 0;
        bonusTotal = 0;
        maxComboCount = 0;
        maxCascade = 0;
        holdPiece = 0;
        bestScore2 = 0;
        bonusE = 0;
        comboRun = 0;
        bonusF = 0;
        bonusG = 0;
        bonusH = 0;
        spawnCount2 = 0;
        lastScore = 0;
        bestA = 0;
        recordCrc = 0;
        scoreLow = 0;
        hintSeed = 0;
        lives = 1;

        statCombos = 0;
        statLines = 0;
        statLevel = 0;
        moveCount = 0;
        baseExplodeCount = 0;
        statKills = 0;
        alertCount = 0;

        totalTime = 0L;
        initRankScores();
        for (int i = 0; i < 360; i++)
        {
            highScores[i] = 0;
        }
        for (int i = 0; i < collectibleCount; i++)
        {
            glyphBytes[i] = 0;
        }
        // Each slot starts at -1 with a new 15-byte array.
        leftSlot = -1;
        cellMarks = new byte[15];
        for (int i = 0; i < 15; i++)
        {
            cellMarks[i] = 0;
        }
        rightSlot = -1;
        cellFlags4 = new byte[15];
        for (int i = 0; i < 15; i++)
        {
            cellFlags4[i] = 0;
        }
        topSlot = -1;
        nameC = new byte[15];
        for (int i = 0; i < 15; i++)
        {
            nameC[i] = 0;
        }
        bottomSlot = -1;
        nameD = new byte[15];
        for (int i = 0; i < 15; i++)
        {
            nameD[i] = 0;
        }
        centerSlot = -1;
        nameE = new byte[15];
        for (int i = 0; i < 15; i++)
        {
            nameE[i] = 0;
        }
        hintX = 0;
        hintY = 0;
        lastSeed = 0;
        rankB = 0;
        hitFlags[0] = 1;
        helpShown = false;
        httpBusy = true;
        busyFlag = true;
        chainCount = 0;

        for (int k = 0; k < 120; k++)
        {
            cellLow[k] = 0;
            bestMedals[k] = 0;
        }

        for (int l = 0; l < 12; l++)
        {
            medalStatus[l] = 0;
        }

        // Set after the loop that clears all 12 entries, so medalStatus[0] ends at 1.
        medalStatus[0] = 1;
        for (int i = 0; i < 12; i++)
        {
            hitFlags[i] = 0;
        }
    }
}
