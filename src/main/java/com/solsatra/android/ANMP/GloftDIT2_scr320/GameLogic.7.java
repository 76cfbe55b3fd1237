package com.solsatra.android.ANMP.GloftDIT2_scr320;

import java.util.Random;

public class GameLogic extends Debug {

    static final int[] thresholds = {7, 15, 24, 32, 40};
    static int[] cellTypes;
    static byte[] cellKind;
    static int[] cellFlags2;
    static int[] cellDirty;
    static byte[] cellBlocked;
    static byte[] cellAnimStep;
    static int[] cellDistance;
    static int[] cellDeadline;
    static byte[] cellActiveNext;
    static byte[] cellAlive;
    static byte[] cellPending;
    static byte[] cellExtra;
    static int[] comboStartCells;
    static byte[] comboOrientation;
    static int[] comboTypes;
    static int[] comboSizes;
    static byte[] clearedFlags;
    static short[][][] layerTiles = null;
    static final int[] dirX;
    static final int[] dirY;
    static int[] drawParams;
    static short[][] layerMapA;
    static short[][] layerMapB;
    static short[][] layerMapC;

    private static int frameDelay = 1000 / 25;
    public static int frameLimit;
    public static int screenMode;

    public static BitmapFont[] sprites = null;

    static Graphics graphics2;
    static Graphics graphics3;

    static BitmapFont[] sprites2;

    static boolean assetsLoaded = false;
    static boolean initialized4 = false;

    static int climbSpeed;
    static int dashTimer;

    static int recursionDepth;
    static int accumulatedMoves;

    static short contrast;
    static int animPhase;

    static int boardCols;
    static int boardRows;

    static final int[] blinkPattern = {0, 1, 0, 1, 0, 1, 0, 1};
    static int cascadeStep;

    static int comboMultiplier;
    static boolean alertTriggered;
    static boolean cascadeTriggered;
    static Random random2;

    static int lastIndex = -1;
    static int comboCount4;
    static boolean cascadeActive2;
    static boolean allowOverlap;

    static int actionCount;

    static final int hudY2 = ScreenSize.designWidth - 10;

    static final int buttonY4 = centerY - 20;
    static final int bottomLimit = centerY - 7;

    static final int labelY = ScreenSize.designWidth - 12;

    /**
     * Resolves the cell at x, y and spreads clearing to its combos and 3x3 neighbours. Cells are
     * indexed y * 8 + x; cell & 7 and cell / 8 recover x and y. recursionDepth is restored on the
     * single exit.
     */
    static void resolveCellMatches(int x, int y, int time, int source, boolean chained, int chainLevel) {
        int clearTime = time + 750;
        int cellIndex = y * 8 + x;
        // The chain level rises only when this cell was already resolved before this call.
        int nextLevel = (cellTypes[cellIndex] & 0x40000) != 0 ? chainLevel + 1 : chainLevel;
        cellPending[cellIndex] = 0;
        cellTypes[cellIndex] |= 0x40000;
        // recursionDepth must be at least 0 on entry, so depthBit starts at bit 1 and never
        // overlaps bit 0. Java masks the shift count to 5 bits, so a depth of 32 would give bit 0
        // again.
        recursionDepth++;
        // each recursion level marks the cells it reaches with its own bit
        int depthBit = 1 << recursionDepth;
        if ((cellKind[y * 8 + x] & 3) == 0) {
            alertTriggered = true;
            comboCount4++;
            // Equality makes the achievement fire once, when the count passes 20.
            if (comboCount4 == 20) {
                activateAchievement(16384);
            }
        }
        if (chained) {
            clearTime -= 750;
            cellKind[cellIndex] = 2;
        } else {
            cellKind[cellIndex] = 1;
            // Example: time 1000 gives clearTime 1750, so the effect starts at 2850.
            startCellEffect(x, y, clearTime + 200 + 100 + 800);
        }
        actionCount++;
        accumulateScrollOffset();
        for (int i = 0; i < 64; i++) {
            // Only this level's bit and bit 0 are cleared, so outer levels keep their marks. An
            // outer call has finished reading bit 0 before it reaches the loop that can recurse,
            // so clearing bit 0 here does not disturb it.
            cellFlags2[i] &= ~(depthBit | 1);
        }
        if (!chained) {
            boolean changed;
            // spread the mark over every combo that touches an already marked cell
            do {
                // The origin cell counts as inside even before it is marked. Each pass that
                // reports a change marks at least one new cell, so the loop ends after at most 64
                // changing passes.
                changed = false;
                for (int combo = 0; combo < accumulatedMoves; combo++) {
                    int cell = comboStartCells[combo];
                    int n = 0;
                    boolean hasOutside = false;
                    boolean hasInside = false;
                    while (n < comboSizes[combo]) {
                        if ((cellFlags2[cell] & depthBit) == 0 && cell != cellIndex) {
                            hasOutside = true;
                        } else {
                            hasInside = true;
                        }
                        n++;
                        cell += comboOrientation[combo] == 2 ? 1 : 8;
                    }
                    if (hasInside && hasOutside) {
                        changed = true;
                        int markCell = comboStartCells[combo];
                        int m = 0;
                        while (m < comboSizes[combo]) {
                            cellFlags2[markCell] |= depthBit;
                            m++;
                            markCell += comboOrientation[combo] == 2 ? 1 : 8;
                        }
                    }
                }
            } while (changed);
            // Cells of combos the flood never reached get bit 0, which makes the 3x3 step below
            // spare them.
            for (int combo = 0; combo < accumulatedMoves; combo++) {
                int cell = comboStartCells[combo];
                int n = 0;
                while (n < comboSizes[combo]) {
                    if ((cellFlags2[cell] & depthBit) == 0) {
                        cellFlags2[cell] |= 1;
                    }
                    n++;
                    cell += comboOrientation[combo] == 2 ? 1 : 8;
                }
            }
        }
        // This clamps the 3x3 neighbourhood to the board. From here on, x and y hold the inclusive
        // upper bounds, not the origin. For example, x = 0 scans columns 0 and 1, and x = 7 with
        // boardCols 8 scans columns 6 and 7.
        int fromX;
        if (x > 0) {
            fromX = x - 1;
        } else {
            fromX = 0;
        }
        if (x != boardCols - 1) {
            x++;
        }
        int fromY = y > 0 ? y - 1 : 0;
        if (y != boardRows - 1) {
            y++;
        }
        for (; fromX <= x; fromX++) {
            for (int row = fromY; row <= y; row++) {
                int cell = row * 8 + fromX;
                // A neighbour in an unrelated combo is only taken if it has already been resolved
                // (0x40000).
                if ((cellFlags2[cell] & 1) == 0 || (cellTypes[cell] & 0x40000) != 0) {
                    cellFlags2[cell] |= depthBit;
                }
            }
        }
        for (int cell = 0; cell < 64; cell++) {
            if ((cellFlags2[cell] & depthBit) != 0 && cellTypes[cell] != 25 && !isSpecialTile(cellTypes[cell])
                    && (cellBlocked[cell] == 0 || allowOverlap && cellExtra[cell] != 0)) {
                if (cellDistance[cell] == 0) {
                    onCellFirstHit(cell);
                }
                int cellTime;
                if (cell == cellIndex) {
                    // The origin always clears at the passed time: for a chained call clearTime
                    // was already lowered by 750.
                    cellTime = clearTime - (chained ? 0 : 750);
                } else {
                    // Other cells are staggered 0 to 249 after clearTime.
                    cellTime = absValue(random2.nextInt()) % 250 + clearTime;
                }
                // By operator precedence, a cell with no deadline always gets one. An existing
                // deadline is replaced only when the new time is earlier or the cell is
                // unresolved, and only when none of 0x4000, 0x10000, 0x1000 or 0x2000 is set.
                if (cellAlive[cell] == 0 && (cellDeadline[cell] == 0 || (cellDeadline[cell] > cellTime || (cellTypes[cell] & 0x40000) == 0)
                        && (cellTypes[cell] & 0x4000) == 0 && (cellTypes[cell] & 0x10000) == 0 && (cellTypes[cell] & 0x1000) == 0
                        && (cellTypes[cell] & 0x2000) == 0)) {
                    cellDeadline[cell] = cellTime;
                    setCellClearTime(cell, cellTime);
                }
                // cellDistance 0 means unvisited. It is set before recursing, so while cascadeStep
                // is unchanged a cell reached again does not start a second recursion.
                if (cellDistance[cell] == 0 || cellDistance[cell] > cascadeStep) {
                    cellDistance[cell] = cascadeStep;
                    updateCascadeState();
                    cellDirty[cell] = 2;
                    if (cell != cellIndex) {
                        // Unresolved, non-pending cells are destroyed directly. Cells already
                        // resolved whose kind has low bits 0 start a chained resolve one chain
                        // level deeper if the origin was itself resolved before.
                        if ((cellTypes[cell] & 0x40000) == 0 && cellPending[cell] <= 0) {
                            destroyCell(cell, cell & 7, cell / 8, cellTime + 100, 0, source, 0);
                        } else if ((cellKind[cell] & 3) == 0) {
                            resolveCellMatches(cell & 7, cell / 8, cellTime + 100, source, true, nextLevel);
                        }
                    }
                }
            }
        }
        recursionDepth--;
    }

    /**
     * Scans the row and column through x, y for runs of at least three and records each run as a
     * combo. Out-of-board coordinates do nothing.
     */
    public static void checkMatchAt(int x, int y, int direction, boolean allowAnimation, boolean isCallback) {
        // direction == -1 marks the check as special. direction is also the starting match count,
        // so with -1 a run needs two cells of exactly this type besides the origin, and with 0 it
        // needs one.
        boolean special = (direction == -1);

        if (x >= 0 && x < 8 && y >= 0 && y < 8) {
            int cellIndex = y * 8 + x;
            int type = cellTypes[cellIndex] & 0xFF;

            if (type == 29) {
                special = true;
                allowAnimation = false;
            }

            if (cellBlocked[cellIndex] == 0 && type != 24) {
                // Type 22 at anim step 127 records itself as a single-cell combo of type -1 with
                // orientation 0.
                if (type == 22 && direction != -1) {
                    if (cellAnimStep[cellIndex] == 127) {
                        climbSpeed = climbSpeed + 1;
                        if (comboMultiplier >= 0) {
                            comboStartCells[comboMultiplier] = cellIndex;
                            comboOrientation[comboMultiplier] = 0;
                            comboSizes[comboMultiplier] = 1;
                            clearedFlags[comboMultiplier] = 0;
                            comboTypes[comboMultiplier] = -1;
                            comboMultiplier += 1;
                            Debug.logText("_powerupsInCascadeStep 3 - true");
                            cascadeActive2 = true;
                            cellDirty[cellIndex] = 1;
                            dashTimer += 3;
                        }
                    }
                } else if (type != 23 && type != 22) {
                    if (type != 28) {
                        // The row count starts from direction. The column scan below reuses
                        // direction itself, which the row scan leaves unchanged.
                        int count = direction;
                        int left = x - 1;
                        boolean rowMixed = false;

                        // horizontal
                        for (; left >= 0; left--) {
                            int cell = y * 8 + left;
                            int other = cellTypes[cell] & 0xFF;

                            if (allowAnimation && cellBlocked[cell] == 0 && other == 24) {
                                // Keeps the high flag bits and turns low byte 24 into 27: 24 xor
                                // 0x18 is 0, then or 0x1b gives 27.
                                cellTypes[cell] = cellTypes[cell] ^ 0x18 | 0x1b;
                                other = 27;
                            }

                            // The scan stops at a blocked cell or a different type. Types 22, 23
                            // and 27 act as wildcards, except when the scanning type is 29.
                            if (cellBlocked[cell] != 0 || type != other && (type == 29 || other != 23 && other != 22 && other != 27)) {
                                break;
                            }

                            if (type == other) {
                                count++;
                            } else {
                                rowMixed = true;
                            }
                        }

                        int right;
                        for (right = x + 1; right < 8; right++) {
                            int cell = y * 8 + right;
                            int other = cellTypes[cell] & 0xFF;

                            if (allowAnimation && cellBlocked[cell] == 0 && other == 24) {
                                cellTypes[cell] = cellTypes[cell] ^ 0x18 | 0x1b;
                                other = 27;
                            }

                            if (cellBlocked[cell] != 0 || type != other && (type == 29 || other != 23 && other != 22 && other != 27)) {
                                break;
                            }

                            if (type == other) {
                                count++;
                            } else {
                                rowMixed = true;
                            }
                        }

                        // left and right are exclusive bounds. For example, left 1 and right 5
                        // span cells 2 to 4, a length of 3.
                        if (right - left > 3 && count > 0) {
                            for (int column = left + 1; column < right; column++) {
                                int cell = y * 8 + column;

                                cellDirty[cell] |= 2;

                                if ((cellTypes[cell] & 0xFF) == 27) {
                                    if ((cellTypes[cell] & 0x20000) != 0) {
                                        cellTypes[cell] = 22;
                                    } else {
                                        // Keeps the high bits and sets low byte 23, unless 0x20000
                                        // makes the whole value 22.
                                        cellTypes[cell] = cellTypes[cell] ^ 0x1b | 0x17;
                                    }
                                }
                            }

                            dashTimer += right - left - 1;
                            climbSpeed += 1;
                            if (contrast == 1 && allowAnimation && !isCallback && !cascadeTriggered) {
                                cascadeTriggered = true;
                                for (int column = 0; column < 8; column++) {
                                    cellActiveNext[y * 8 + column] = 1;
                                }
                                triggerEvent(8);
                            }

                            // A negative comboMultiplier disables combo recording.
                            if (comboMultiplier >= 0) {
                                comboStartCells[comboMultiplier] = y * 8 + left + 1;
                                comboOrientation[comboMultiplier] = 2;
                                comboSizes[comboMultiplier] = right - left - 1;
                                // A combo counts as cleared only if it holds no wildcard and the
                                // check is not special.
                                clearedFlags[comboMultiplier] = (byte) (rowMixed || special ? 0 : 1);
                                comboTypes[comboMultiplier] = type;

                                if (clearedFlags[comboMultiplier] == 1) {
                                    cascadeActive2 = false;
                                }

                                Debug.logText("_powerupsInCascadeStep 1 - " + cascadeActive2);

                                comboMultiplier = comboMultiplier + 1;
                            }
                        } else {
                            // A cell is converted to 27 only when it is unblocked and not scanned
                            // by type 29. Such a cell never stops the scan, so every converted
                            // cell lies between left and right and is reverted here.
                            left++;
                            for (; left < right; left++) {
                                int cell = y * 8 + left;

                                if ((cellTypes[cell] & 0xFF) == 27) {
                                    cellTypes[cell] = cellTypes[cell] ^ 0x1b | 0x18;
                                }
                            }
                        }

                        // vertical
                        boolean columnMixed = false;
                        int top;
                        for (top = y - 1; top >= 0; top--) {
                            int cell = top * 8 + x;
                            int other = cellTypes[cell] & 0xFF;

                            if (allowAnimation && cellBlocked[cell] == 0 && other == 24) {
                                cellTypes[cell] = cellTypes[cell] ^ 0x18 | 0x1b;
                                other = 27;
                            }

                            if (cellBlocked[cell] != 0 || type != other && (type == 29 || other != 23 && other != 22 && other != 27)) {
                                break;
                            }

                            if (type == other) {
                                direction++;
                            } else {
                                columnMixed = true;
                            }
                        }

                        int bottom;
                        for (bottom = y + 1; bottom < 8; bottom++) {
                            int cell = bottom * 8 + x;
                            int other = cellTypes[cell] & 0xFF;

                            if (allowAnimation && cellBlocked[cell] == 0 && other == 24) {
                                cellTypes[cell] = cellTypes[cell] ^ 0x18 | 0x1b;
                                other = 27;
                            }

                            if (cellBlocked[cell] != 0 || type != other && (type == 29 || other != 23 && other != 22 && other != 27)) {
                                break;
                            }

                            if (type == other) {
                                direction++;
                            } else {
                                columnMixed = true;
                            }
                        }

                        if (bottom - top > 3 && direction > 0) {
                            for (int row = top + 1; row < bottom; row++) {
                                int cell = row * 8 + x;

                                cellDirty[cell] |= 1;

                                if ((cellTypes[cell] & 0xFF) == 27) {
                                    if ((cellTypes[cell] & 0x20000) != 0) {
                                        cellTypes[cell] = 22;
                                    } else {
                                        cellTypes[cell] = cellTypes[cell] ^ 0x1b | 0x17;
                                    }
                                }
                            }

                            dashTimer += bottom - top - 1;
                            climbSpeed += 1;

                            if (contrast == 1 && allowAnimation && !isCallback && !cascadeTriggered) {
                                cascadeTriggered = true;
                                for (int row = 0; row < 8; row++) {
                                    cellActiveNext[row * 8 + x] = 1;
                                }
                                triggerEvent(8);
                            }

                            if (comboMultiplier >= 0) {
                                comboStartCells[comboMultiplier] = x + (top + 1) * 8;
                                comboOrientation[comboMultiplier] = 4;
                                comboSizes[comboMultiplier] = bottom - top - 1;
                                clearedFlags[comboMultiplier] = (byte) (special || columnMixed ? 0 : 1);
                                comboTypes[comboMultiplier] = type;

                                // Unlike the row case, this sets cascadeActive2 both ways, so a
                                // column combo decides its final value.
                                cascadeActive2 = clearedFlags[comboMultiplier] == 0;

                                Debug.logText("_powerupsInCascadeStep 2 - " + cascadeActive2);

                                comboMultiplier = comboMultiplier + 1;
                            }
                        } else {
                            top++;
                            for (; top < bottom; top++) {
                                int cell = top * 8 + x;

                                if ((cellTypes[cell] & 0xFF) == 27) {
                                    cellTypes[cell] = cellTypes[cell] ^ 0x1b | 0x18;
                                }
                            }
                        }
                    }
                } else {
                    // try the cell as each colour found next to it
                    int mask = 0;
                    for (int dirIndex = 0; dirIndex < 4; dirIndex++) {
                        int nextX = dirX[dirIndex] + x;
                        int nextY = dirY[dirIndex] + y;
                        if (isInBounds(nextX, nextY)) {
                            int neighbour = cellTypes[nextX + nextY * 8] & 0xFF;
                            if (neighbour >= 0 && neighbour < 6 && (1 << neighbour & mask) == 0) {
                                int tile = cellTypes[cellIndex];
                                // Replaces the whole value, flags included, and restores it after.
                                // Each colour tried is below 6, so the nested call takes the
                                // normal branch and does not come back here.
                                cellTypes[cellIndex] = neighbour;
                                mask |= 1 << neighbour;
                                checkMatchAt(x, y, -1, allowAnimation, isCallback);
                                cellTypes[cellIndex] = tile;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Types below 6 use sprite type + 27, and 23 and 24 pick a sprite from their single flag bit.
     * Other types draw nothing.
     */
    public static void drawTileSprite(int palette, int ySized, int x, int y, int layerIndex, boolean flip, boolean frame) {

        if (ySized < 6) {
            addSpriteFull(sprites2[ySized + 27], x, y, flip ? 0x9 : 0x8, 0x1, frame, 0x0, -1, layerIndex, 0x1);
        } else if (ySized == 23 || ySized == 24) {
            int index;
            // Example: 0x1000 | 23 leaves 4096 and selects 0x24. Two flags together, or no flag,
            // fall back to 0x1b.
            switch ((palette & ~0x80000) - ySized) {
                case 4096:
                    index = 0x24;
                    break;
                case 8192:
                    index = 0x26;
                    break;
                case 16384:
                    index = 0x27;
                    break;
                case 32768:
                    index = 0x28;
                    break;
                case 65536:
                    index = 0x22;
                    break;
                case 131072:
                    index = 0x23;
                    break;
                case 262144:
                    index = 0x25;
                    break;
                default:
                    index = 0x1b;
                    break;
            }

            addSpriteFull(sprites2[index], x, y, flip ? 0x6 : 0x5, 0x1, frame, 0, -1, layerIndex, 0x1);
        }
    }

    /**
     * Fills a kind-4 entry: [2] and [3] are position, [5] and [6] size, [7] alpha, [8] to [10]
     * RGB. bFillColor draws to graphics3, otherwise to graphics2.
     */
    public static void drawCellSprite(int layerIndex, int cellIndex, int offsetX, int offsetY, boolean bFillColor) {
        int x;
        int y;
        int width;
        int height;

        if (layerTiles[layerIndex] == null) {
            Debug.logText("*** Condition error in file: Game_Layer.hxx line = 1493");
            // Dividing by zero throws ArithmeticException, so a failed check stops here.
            int crash = 1 / 0 + 1;
        }

        if (layerTiles[layerIndex][cellIndex][0] != 4) {
            Debug.logText("*** Condition error in file: Game_Layer.hxx line = 1494");
            int crash = 1 / 0 + 1;
        }

        short[] sansei = layerTiles[layerIndex][cellIndex];

        x = sansei[2] + offsetX;
        y = sansei[3] + offsetY;
        width = sansei[5];
        height = sansei[6];

        int r = sansei[8] & 0xFF;
        int g = sansei[9] & 0xFF;
        int b = sansei[10] & 0xFF;
        int a = sansei[7] & 0xFF;

        int colorInt = r << 16 | a << 24 | g << 8 | b;

        // Zero alpha draws nothing; partial alpha uses paintRegion and full alpha uses fillRect.
        if (a != 0) {
            if (a != 255) {
                Debug.setFillColor(colorInt);
                Graphics gx;
                gx = !bFillColor ? graphics2 : graphics3;
                Debug.paintRegion(gx, x, y, width, height);
            } else {
                Debug.graphics.setColor(colorInt);
                Graphics gx;
                gx = !bFillColor ? graphics2 : graphics3;
                Debug.fillRect(gx, x, y, width, height);
            }
        }
    }

    public static void setCellFlag(int layerIndex, int cellIndex, int flagIndex, boolean value) {
        if (layerTiles[layerIndex] == null) {
            Debug.logText("*** Condition error in file: Game_Layer.hxx line = 667");
            int crash = 1 / 0 + 1;
        }

        // Only cellIndex is range-checked; flagIndex is not.
        if (cellIndex < 0 || cellIndex >= layerTiles[layerIndex].length) {
            Debug.logText("*** Condition error in file: Game_Layer.hxx line = 668");
            int crash = 1 / 0 + 1;
        }

        layerTiles[layerIndex][cellIndex][flagIndex] = (short) (value == true ? 1 : 0);
    }

    /**
     * Draws a kind-1 entry: [5] sprite, [6] frame, [7] flags, [8] palette when [9] is 1.
     */
    public static void drawObjectAt(int layerIndex, int cellIndex, boolean targetIsBuffer, int offsetX, int offsetY) {
        if (layerTiles[layerIndex] == null) {
            Debug.logText("*** Condition error in file: Game_Layer.hxx line = 1292");
            int crash = 1 / 0 + 1;
        }

        if (layerTiles[layerIndex][cellIndex][0] != 1) {
            Debug.logText("*** Condition error in file: Game_Layer.hxx line = 1293");
            int crash = 1 / 0 + 1;
        }

        short[] sansei = layerTiles[layerIndex][cellIndex];

        short spriteA = sansei[5];
        short frameIndex = sansei[6];
        short flags = sansei[7];
        short slot14 = sansei[14];
        short paletteIndex = sansei[15];
        short slot16 = sansei[16];

        BitmapFont spriteB = sprites[spriteA];

        if (spriteB != null) {
            // This value is passed back to setCurrentPalette on every exit, including the early
            // return.
            int lastFrame = spriteB.getCurrentFrame();

            if (sansei[9] == 1) {
                spriteB.setCurrentPalette(sansei[8]);
            }

            // Negative flags draw with paintFrame; otherwise paintFrameAt gets the flags with
            // 0x400 and 0x200 removed.
            if (flags < 0) {
                spriteB.paintFrame(!targetIsBuffer ? graphics2 : graphics3, frameIndex, sansei[2] + offsetX, sansei[3] + offsetY, 0, 0, 0);
            } else {
                // With 0x400 set and [12] nonzero, nothing is drawn.
                if ((flags & 0x400) != 0 && sansei[12] != 0) {
                    spriteB.setCurrentPalette(lastFrame);
                    return;
                }
                spriteB.paintFrameAt(!targetIsBuffer ? graphics2 : graphics3, flags & ~0x600, frameIndex, sansei[2] + offsetX, sansei[3] + offsetY, 0, 0, 0);
            }

            spriteB.setCurrentPalette(lastFrame);
        }
    }

    /**
     * Draws a base shape, then each of up to ten elements listed in layerMapA[palette][3..12];
     * negative entries are skipped.
     */
    static void drawEffect(int palette, int ysized, int x, int y, int flip, int frame, int lastFrame, int maybeSpriteb, int layerIndex) {

        int layerId;
        layerId = 0xFFFFFF;

        // y selects the colour used where an element asks for it; values outside 0 to 5 leave
        // 0xFFFFFF.
        switch (y) {
            case 0:
                layerId = 0xDD3CED;
                break;
            case 1:
                layerId = 0x133FF3;
                break;
            case 2:
                layerId = 0xFAC500;
                break;
            case 3:
                layerId = 0x68F000;
                break;
            case 4:
                layerId = 0x8D6ED1;
                break;
            case 5:
                layerId = 0xFC0003;
                break;
            default:
                break;
        }

        // drawParams is shared and never reset, so fields an element does not set keep the
        // previous element's values.
        drawParams[0] = 512;
        drawParams[0xb] = lastFrame;
        drawParams[1] = ysized;
        drawParams[2] = x;
        drawParams[0xf] = y;
        drawParams[0xd] = flip;
        drawParams[0xe] = frame;
        drawParams[0x11] = maybeSpriteb;
        drawParams[3] = layerIndex;

        drawShape(drawParams);

        for (int i = 0; i < 0xa; i++) {
            if (layerMapA[palette][i + 3] >= 0) {
                drawParams[0xb] = layerMapA[palette][2] + lastFrame;
                drawParams[1] = ysized;
                drawParams[2] = x;
                short element = layerMapA[palette][i + 3];
                short style = layerMapC[element][0xe];
                short elementType = layerMapC[element][0];
                short styleType = layerMapB[style][0];
                short scale = layerMapC[element][1];
                // Scale is in thousandths. Example: base 40 at scale 500 gives 20.
                int scaled = layerMapA[palette][1] * scale / 1000;
                drawParams[0xc] = scaled;
                // This is the same scale in 8.8 fixed point; 500 gives 128.
                drawParams[0xa] = (scale << 8) / 1000;
                drawParams[0] = elementType;
                if (layerMapC[element][3] == 1) {
                    drawParams[0] |= 0x80;
                }

                switch (styleType) {
                    case 0:
                        drawParams[0] |= 0x10;
                        drawParams[4] = layerMapB[style][4];
                        drawParams[5] = layerMapB[style][5];
                        drawParams[6] = layerMapB[style][6];
                        drawParams[7] = layerMapB[style][7];
                        drawParams[8] = layerMapB[style][3];
                        drawParams[0xd] = flip;
                        drawParams[0xe] = frame;
                        break;
                    case 1:
                        drawParams[4] = layerMapB[style][3];
                        drawParams[5] = layerMapB[style][4];
                        drawParams[6] = layerMapB[style][5];
                        drawParams[7] = layerMapB[style][6];
                        drawParams[8] = layerMapB[style][1];
                        drawParams[9] = layerMapB[style][2];
                        break;
                    default:
                        break;
                }

                switch (layerMapC[element][0]) {
                    case 0:
                        if (layerMapC[element][4] == 1) {
                            drawParams[0] |= 0x20;
                        }
                        drawParams[0x11] = layerMapC[element][6];
                        if (layerMapC[element][5] == 1) {
                            drawParams[0xf] = layerId;
                        } else {
                            // Components are shorts and must be 0 to 255; a negative one would
                            // overwrite the alpha and higher bits.
                            drawParams[0xf] = 0xFF000000 | layerMapC[element][7] << 16 | layerMapC[element][8] << 8 | layerMapC[element][9];
                        }
                        if (layerMapC[element][0xa] != -1) {
                            drawParams[0x10] = 0xFF000000 | layerMapC[element][0xa] << 16 | layerMapC[element][0xb] << 8 | layerMapC[element][0xc];
                            drawParams[0] |= 0x40;
                        }
                        break;
                    case 1:
                        if (layerMapC[element][4] == 1) {
                            drawParams[0] |= 0x20;
                        }
                        if (layerMapC[element][5] == 1) {
                            drawParams[0xf] = layerId;
                        } else {
                            drawParams[0xf] = 0xFF000000 | layerMapC[element][6] << 16 | layerMapC[element][7] << 8 | layerMapC[element][8];
                        }
                        if (layerMapC[element][9] != -1) {
                            drawParams[0x10] = 0xFF000000 | layerMapC[element][9] << 16 | layerMapC[element][0xa] << 8 | layerMapC[element][0xb];
                            drawParams[0] |= 0x40;
                        }
                        break;
                    case 2:
                        drawParams[0x10] = layerMapC[element][4];
                        drawParams[0xf] = layerMapC[element][5];
                        if (layerMapC[element][6] == 1) {
                            // Type 2 elements may take y itself here rather than the colour chosen
                            // above.
                            drawParams[0xf] = y;
                        }
                        drawParams[0x11] = layerMapC[element][7];
                        drawParams[0x12] = layerMapC[element][8];
                        drawParams[0x13] = layerMapC[element][9];
                        break;
                    default:
                        break;
                }
                drawParams[3] = layerMapC[element][2];
                drawShape(drawParams);
            }
        }
    }
}
