package com.solsatra.android.ANMP.GloftDIT2_scr320;
import java.util.Random;

public class GameLogic extends Debug {
    static int dataIndex;
    static int bonusTimer;
    static int animDelay;
    static int animSpeed;
    static int freeTicks;
    static int cleanupCounter;
    static int cityLevel;
    static Sprite moveIndicator;
    public static boolean initialized4;
    static int selectedCol;
    static int selectedRow;
    static boolean dragEnabled;
    static int dragOffsetX;
    static int dragOffsetY;
    static int selectedCell;
    static int targetCell;
    static int mainBonusType;
    static int currentStep;
    static int pressX;
    static int pressY;
    static int lastX2;
    static int lastY2;
    static int dragCount;
    static boolean editMode;
    static final int rightEdgeX = ScreenSize.designWidth - 1;
    static final int boardCenterX = GameLogic.centerX;
    static final int boardCenterY = GameLogic.centerY + 44 - 28;
    static int pendingIndex = -1;
    static final int[] columnMap = {0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2};
    static Sprite mainBonusPanel;
    static Sprite[] bonusPanels;
    static boolean chainTriggered;
    static int chainCount;
    static int[][] menuTable;
    static BitmapFont[] sprites2;
    static byte[] dirA;
    static int hudLimit;

    // Reads a little-endian 64-bit value.
    private static long readLong(byte[] data, int offset) {
        int pos = offset;
        int pos2 = pos + 1;
        int pos3 = pos2 + 1;
        int pos4 = pos3 + 1;
        int pos5 = pos4 + 1;
        int pos6 = pos5 + 1;
        int pos7 = pos6 + 1;
        int pos8 = pos7 + 1;
        // Each byte is masked with 255 so that negative bytes are not sign-extended. Bytes 01 00
        // 00 00 00 00 00 00 give 1. The method reads 8 bytes starting at offset.
        return (long)(data[pos] & 255) | (((long)(data[pos2] & 255)) << 8) | (((long)(data[pos3] & 255)) << 16) | (((long)(data[pos4] & 255)) << 24) | (((long)(data[pos5] & 255)) << 32) | (((long)(data[pos6] & 255)) << 40) | (((long)(data[pos7] & 255)) << 48) | (((long)(data[pos8] & 255)) << 56);
    }
    static void clearSelection3() {
        if (cursorSprite.source != null) {
            // -64 equals ~63, so this clears the low 6 bits of the lane's flags.
            kindFlags[activeLane] &= -64;
            cursorSprite.setSource(null);
            setLaneState(activeLane, true);
        }
    }
    static short[][] itemTable;
    static short[][][] cellTiles = null;
    static short[][][] layerTiles = null;
    static boolean drawLinks;
    static void loadLevel(int idx) {
        try {
            byte[] b = readDataBytes(idx);
            if (b == null) {
                logText("*** Condition error in file: Game_Layer.hxx line = 480");
                // Dividing by zero throws ArithmeticException, which the catch below absorbs, so a
                // missing data block leaves this level's tables unallocated.
                switch (1 / 0) {
                }
            }
            int nLayers = 0;
            int tmp = 0;
            while (tmp < b.length) {
                nLayers++;
                tmp += 8;
                // The length field sits 8 bytes into each record, and + binds tighter than <<, so
                // a record takes 8 + (len + 1) * 2 bytes. With len 3 that is 16 bytes, which is
                // the 3 + 5 = 8 shorts read back below.
                tmp += readShortLE(b, tmp) + 1 << 1;
            }
            layerTiles[idx] = new short[nLayers][];
            cellTiles[idx] = new short[nLayers][];
            int c = 0;
            for (tmp = 0; tmp < nLayers; tmp++) {
                // The record is read again as shorts: the four header shorts, the length short at
                // index 4, then len payload shorts. This must agree with the byte count in the
                // sizing loop, or c drifts out of step with the records.
                final int headerSize2 = readShortLE(b, c + 8) + 5;
                cellTiles[idx][tmp] = new short[headerSize2];
                layerTiles[idx][tmp] = new short[headerSize2];
                for (int i = 0; i < cellTiles[idx][tmp].length; i++) {
                    cellTiles[idx][tmp][i] = readShortLE(b, c);
                    c += 2;
                }
                // For type 1 records, a marker of -3 or -2 in field 6 is folded into field 7 as
                // bit 1024 or 512, and field 6 is then zeroed. A negative field 7 is left as it
                // is.
                if (cellTiles[idx][tmp][0] == 1) {
                    int flags = cellTiles[idx][tmp][7];
                    if (flags >= 0) {
                        switch (cellTiles[idx][tmp][6]) {
                        case -3:
                            flags |= 1024;
                            break;
                        case -2:
                            flags |= 512;
                            break;
                        default:
                            break;
                        }
                        cellTiles[idx][tmp][6] = 0;
                        cellTiles[idx][tmp][7] = (short) flags;
                    }
                }
            }
            resetLayerData(idx);
        }
        catch (Exception e) {
            new StringBuffer().append("Error in gameLayer ").append(e).toString();
        }
    }
    static void moveCursor(int currentTile, int dx, int dy) {
        if (moveIndicator.source == null) {
            moveIndicator.setSource(sprites2[8]);
        }
        if (dx >= 0 && dx < boardCols && dy >= 0 && dy < boardRows) {
            // Cells are indexed with a fixed stride of 8, and the board is 64 cells. A difference
            // of -8, -1, 1 or 8 is a one-step move up, left, right or down.
            targetCell = dx + dy * 8;
            switch (targetCell - currentTile) {
            case -8:
                moveDirection = 3;
                break;
            case -1:
                moveDirection = 1;
                break;
            case 1:
                moveDirection = 2;
                break;
            case 8:
                moveDirection = 4;
                break;
            case 0:
                if (moveIndicator.getAnimation() != 1) {
                    moveIndicator.setAnimation(0, -1);
                }
                moveDirection = 0;
                return;
            default:
                // Any other jump cancels the drag and snaps the tile back to its slot. The
                // exception is a drag begun within the last 400 ms, which is left running.
                if (dragEnabled && frameTick - dragStartTime <= 400) {
                    break;
                }
                moveIndicator.setAnimation(3, 1);
                if (mainBonusPanel.source != null) {
                    logText("Out 3");
                    if (mainBonusType == 0 || mainBonusType == 1) {
                        mainBonusPanel.setAnimation(7, 1);
                    } else if (mainBonusType == 2) {
                        mainBonusPanel.setAnimation(9, 1);
                    } else if (mainBonusType == 4) {
                        mainBonusPanel.setAnimation(9, 1);
                    } else if (mainBonusType == 3) {
                        mainBonusPanel.setAnimation(7, 1);
                    }
                }
                for (int j = 0; j < 4; ++j) {
                    logText("Out 4");
                    if (bonusPanels[j].getAnimation() == -1) {
                        continue;
                    }
                    if (bonusTypes[j] == 0 || bonusTypes[j] == 1) {
                        bonusPanels[j].setAnimation(7, 1);
                    } else if (bonusTypes[j] == 2) {
                        bonusPanels[j].setAnimation(9, 1);
                    } else if (bonusTypes[j] == 4) {
                        bonusPanels[j].setAnimation(9, 1);
                    } else {
                        if (bonusTypes[j] != 3) {
                            continue;
                        }
                        bonusPanels[j].setAnimation(7, 1);
                    }
                }
                dragOffsetX = 0;
                dragOffsetY = 0;
                targetX[currentTile] = tileOffsetX[selectedCol] << 8;
                targetPixelY[currentTile] = tileOffsetY[selectedRow] << 8;
                break;
            }
        } else {
            moveDirection = 0;
        }
        // Type 26 cells cannot be a swap target.
        if (targetCell >= 0 && cellTypes[targetCell] != 26) {
            if (moveDirection != 0) {
                // The swap is tried on the live board, so cellTypes is saved first and copied back
                // once both ends have been tested.
                for (int i = 0; i < 64; ++i) {
                    cellFlags2[i] = cellTypes[i];
                }
                boolean ok = false;
                if (moveTile(moveDirection, selectedCol, selectedRow, false)) {
                    // A swap counts as valid if either end forms a match, or either cell's low
                    // byte is 22, which is accepted without a match.
                    ok = hasMatchAt(selectedCol, selectedRow, true, true) | (cellTypes[selectedCell] & 255) == 22;
                    int nx = selectedCol;
                    int ny = selectedRow;
                    switch (moveDirection) {
                    case 1:
                        --nx;
                        break;
                    case 2:
                        ++nx;
                        break;
                    case 3:
                        --ny;
                        break;
                    case 4:
                        ++ny;
                        break;
                    default:
                        break;
                    }
                    ok |= hasMatchAt(nx, ny, true, true) | (cellTypes[targetCell] & 255) == 22;
                }
                // Restore the board after the trial move.
                for (int i = 0; i < 64; ++i) {
                    cellTypes[i] = cellFlags2[i];
                }
                if (ok) {
                    if (moveIndicator.source != null && moveIndicator.getAnimation() != 2) {
                        moveIndicator.setAnimation(2, -1);
                    }
                } else if (moveIndicator.source != null && moveIndicator.getAnimation() != 0) {
                    moveIndicator.setAnimation(0, -1);
                }
                moveDirection = 0;
            } else if (!dragEnabled || frameTick - dragStartTime > 400) {
                moveIndicator.setAnimation(3, 1);
                if (mainBonusPanel.source != null) {
                    logText("Out 5");
                    if (mainBonusType == 0 || mainBonusType == 1) {
                        mainBonusPanel.setAnimation(7, 1);
                    } else if (mainBonusType == 2) {
                        mainBonusPanel.setAnimation(9, 1);
                    } else if (mainBonusType == 4) {
                        mainBonusPanel.setAnimation(9, 1);
                    } else if (mainBonusType == 3) {
                        mainBonusPanel.setAnimation(7, 1);
                    }
                }
                for (int j = 0; j < 4; ++j) {
                    logText("Out 6");
                    if (bonusPanels[j].getAnimation() == -1) {
                        continue;
                    }
                    if (bonusTypes[j] == 0 || bonusTypes[j] == 1) {
                        bonusPanels[j].setAnimation(7, 1);
                    } else if (bonusTypes[j] == 2) {
                        bonusPanels[j].setAnimation(9, 1);
                    } else if (bonusTypes[j] == 4) {
                        bonusPanels[j].setAnimation(9, 1);
                    } else {
                        if (bonusTypes[j] != 3) {
                            continue;
                        }
                        bonusPanels[j].setAnimation(7, 1);
                    }
                }
                dragOffsetX = 0;
                dragOffsetY = 0;
            }
        } else {
            moveDirection = 0;
        }
    }
    static void drawPath(int col, int row, int startTime, int range, int owner) {
        resetPath();
        pathX[0] = boardX + (cellOffsetX[row * 8 + col] >> 8) + 15;
        pathY[0] = boardY + (cellOffsetY[row * 8 + col] >> 8) + 15;
        pathLinkX[0] = -1;
        pathCol[0] = col;
        pathRow[0] = row;
        // Each hop of the chain is 320 time units after the previous one. Starting at 1000, the
        // first node is stamped 1000, the second 1320, and so on.
        int time = startTime + 320;
        addSpriteFull(sprites2[9], pathX[0], pathY[0], 0, 1, true, 0, owner, time - 320, 2);
        playSound(19);
        int next = findAdjacentCell(col, row, owner, range, time);
        if (next != -1) {
            int type = cellTypes[next] & 0xff;
        }
        if ((cellKind[col + row * 8] & 3) == 0) {
            chainTriggered = true;
            chainCount++;
            // The achievement fires once, when the count reaches exactly 20.
            if (chainCount == 20) {
                activateAchievement(8192);
            }
        }
        int length = 1;
        // The search range starts from the caller's range, then narrows from 4 down to a floor of
        // 2 on each later hop.
        int step = 4;
        int index = 1;
        while (next != -1) {
            length++;
            if (cellDistance[next] == 0) {
                onTileHit(next);
            }
            if (cellAlive[next] == 0 && (cellDeadline[next] == 0 || cellDeadline[next] > time)) {
                cellDeadline[next] = time;
                cellAlive[next] = 1;
            }
            // cellDistance of 0 means unvisited. Otherwise it only ever moves down to the current
            // step.
            if (cellDistance[next] == 0 || cellDistance[next] > currentStep) {
                cellDistance[next] = currentStep;
                markPendingFlag();
                cellDirty[next] = 2;
            }
            pathX[index] = boardX + (cellOffsetX[next] >> 8) + 15;
            pathY[index] = boardY + (cellOffsetY[next] >> 8) + 15;
            pathLinkX[index] = -1;
            int nextCol = next & 7;
            int nextRow = next / 8;
            pathCol[index] = nextCol;
            pathRow[index] = nextRow;
            if (index > 0) {
                pathLinkX[index - 1] = boardX + (cellOffsetX[next] >> 8) + 15;
                pathLinkY[index - 1] = boardY + (cellOffsetY[next] >> 8) + 15;
                drawLinks = true;
            }
            time += 320;
            index++;
            int nextType = cellTypes[next] & 0xff;
            next = findAdjacentCell(nextCol, nextRow, owner, step, time);
            if (step > 2) {
                step--;
            }
        }
        // Every node on the path gets the deadline of the final hop, so the whole chain clears
        // together.
        for (int i = 0; i < length; i++) {
            cellDeadline[pathRow[i] * 8 + pathCol[i]] = time;
            addSpriteFull(sprites2[9], pathX[i], pathY[i], 0, length - i + 1, true, 0, owner, time - (length - i + 1) * 320, 1);
            if (i > 0) {
                setCellDeadline(pathRow[i] * 8 + pathCol[i], time);
            }
            // The last node never gets a link, so the loop stops there before pathCol[i + 1] is
            // read.
            if (pathLinkX[i] == -1) {
                break;
            }
            drawEffect(2, pathX[i], pathY[i], owner, pathLinkX[i], pathLinkY[i], time - (length - i) * 320,
                    angleTo(pathCol[i], pathRow[i], pathCol[i + 1], pathRow[i + 1]), length - i - 1);
        }
    }
    static int boardX;
    static int boardY;
    static void loadMapData() {
        openPackByName("/3");
        final byte[] b = readDataBytes(0);
        if (b == null) {
            logText("*** Condition error in file: Game_CityLoading.hxx line = 894");
            // Unlike in loadLevel, nothing here catches the ArithmeticException, so a missing map
            // block propagates to the caller.
            switch (1 / 0) {
            }
        }

        // The board is centred on cells 30 pixels wide. With 8 columns it is 240 wide, so boardX =
        // boardCenterX - 120.
        boardX = boardCenterX - boardCols * 30 / 2;
        boardY = boardCenterY - boardRows * 30 / 2 - 0;
        int nLayers = 0;
        int count = 0;
        int nStairs = 0;
        int n;
        // This is the first pass: it only counts records per type, so the arrays can be sized
        // before the second pass fills them.
        for (n = 0; n < b.length; n += 8, n += readShortLE(b, n) + 1 << 1) {
            ++count;
            switch (readShortLE(b, n + 0)) {
            case 3:
                ++nLayers;
                break;
            case 1:
            case 2:
                ++nStairs;
                break;
            default:
                break;
            }
        }
        itemTable = null;
        animFrames = null;
        levelMax = nLayers - 1;
        GameLogic.itemTable = new short[nLayers][];
        animFrames = new short[nStairs][];
        int nLayers2 = 0;
        int nStairs2 = 0;
        n = 0;
        int nItems = 0;
        for (int i = 0; i < count; ++i) {
            final int size = readShortLE(b, n + 8) + 5;
            final short[] obj = new short[size];
            for (int j = 0; j < obj.length; ++j) {
                obj[j] = readShortLE(b, n);
                n += 2;
            }
            switch (obj[0]) {
            case 1: {
                final int len = obj[4];
                GameLogic.animFrames[nStairs2] = new short[10];
                GameLogic.animFrames[nStairs2][0] = 0;
                GameLogic.animFrames[nStairs2][1] = obj[2];
                GameLogic.animFrames[nStairs2][2] = obj[3];
                // Payload values go to indices 3..9, so a type 1 record may carry at most 7 of
                // them.
                for (int j = 0; j < len; ++j) {
                    GameLogic.animFrames[nStairs2][j + 3] = obj[j + 4 + 1];
                }
                // Types 1 and 2 are filed under the most recent type 3 record, so a type 3 must
                // come first, or nLayers2 - 1 is -1 and this throws. Item slots start at index 2,
                // which leaves room for 8 items per layer.
                GameLogic.itemTable[nLayers2 - 1][(nItems++) + 2] = (short) nStairs2;
                ++nStairs2;
                break;
            }
            case 2: {
                GameLogic.animFrames[nStairs2] = new short[19];
                // Type 2 records need at least 22 shorts, because obj[6..21] are copied. Their
                // pixel position becomes a board column and row of 30-pixel cells measured from
                // the board origin.
                GameLogic.animFrames[nStairs2][0] = ((obj[5] == 1) ? ((short) 2) : 1);
                GameLogic.animFrames[nStairs2][1] = (short) ((obj[2] - boardX) / 30);
                GameLogic.animFrames[nStairs2][2] = (short) ((obj[3] - boardY) / 30);
                for (int j = 0; j < 16; ++j) {
                    GameLogic.animFrames[nStairs2][j + 3] = obj[j + 6];
                }
                GameLogic.itemTable[nLayers2 - 1][(nItems++) + 2] = (short) nStairs2;
                ++nStairs2;
                break;
            }
            case 3: {
                final int len = obj[4];
                GameLogic.itemTable[nLayers2] = new short[10];
                for (int j = 0; j < len; ++j) {
                    // The row holds 10 entries, and the loop below overwrites indices 2..9 with
                    // -1. Only the first two payload values survive, and a payload longer than 10
                    // throws.
                    GameLogic.itemTable[nLayers2][j] = obj[j + 4 + 1];
                }
                for (int j = 0; j < 8; ++j) {
                    GameLogic.itemTable[nLayers2][j + 2] = -1;
                }
                ++nLayers2;
                nItems = 0;
                break;
            }
            }
        }
        releaseCache();
    }
    public static void showResults() {
        try {
            Sprite.releaseAll();
            pauseTimer = 0;
            Thread.sleep(200L);
        } catch (Exception ex) {
        }
    }
    static void allocSaveBuffer() {
        soundFlags = new byte[33];
    }
    static long lastTickTime = 0L;
    static long idleTimer = -30L;
    static int tickCounter = 0;
    static boolean rewardShown = false;
    static final int[] blinkPattern = new int[] {
            0, 1, 0, 1, 0, 1, 0, 1
    };
    static void updateTouchState() {
        if (cooldown > 0) {
            --cooldown;
        }
        cursorTick &= ~audioPriority;
        cursorTick = audioChannel;
        audioPriority &= audioChannel;
        audioChannel = 0;
        // This keeps only the bits newly set since the previous frame, which is edge detection of
        // presses.
        cursorSpeed = (cursorTick & ~cursorOffset);
        cursorOffset = cursorTick;
        switch (dragCount) {
        case 0:
            touchState = 0;
            touchX3 = pressX;
            touchY3 = pressY;
            break;
        case 1:
            touchState = 1;
            touchX3 = pressX;
            touchY3 = pressY;
            dragX = lastX2;
            dragY = lastY2;
            dragActive = false;
            break;
        case 2:
            touchState = 2;
            touchX3 = pressX;
            touchY3 = pressY;
            dragX = lastX2;
            dragY = lastY2;
            holdTime = frameTick;
            // A second press counts as a double tap only when the previous press ended less than
            // 300 ms earlier.
            if (holdThreshold != 0 && doubleTapEnabled && holdThreshold + 300 > frameTick) {
                dragActive = true;
            }
            break;
        default:
            break;
        }
        // -1 marks the queued touch event as consumed, so the same event is not applied twice.
        dragCount = -1;
        frameTick += Debug.frameDelta;
    }
    static void endTouch() {
        if (cooldown <= 0) {
            if (touchState == 1) {
                // The end of a press is recorded here for the double-tap window in
                // updateTouchState.
                holdThreshold = frameTick;
            }
            touchState = 0;
        }
        inputLocked3 = false;
        dragActive = false;
    }
    static boolean flagLy;
    static boolean comboTrackEnabled;
    static boolean chainEnabled;
    static int[] bonusTypes;
    static void removeAllButtons() {
        logText("Removing all buttons...");
        menuCount = 0;
        focusedButton = -1;
        buttonsDirty = false;
    }
    static int menuCount;
    static int focusedButton;
    static void setButtonFlag(int group, int flag, boolean enable) {
        for (int i = 0; i < menuCount; ++i) {
            // Column 0 holds the group id and column 9 the flag bits, so rows must have at least
            // 10 entries.
            if (menuTable[i][0] == group) {
                if (enable) {
                    final int[] array = menuTable[i];
                    final int n = 9;
                    array[n] |= flag;
                } else {
                    final int[] array2 = menuTable[i];
                    final int n2 = 9;
                    array2[n2] &= ~flag;
                }
            }
        }
    }
    static void setButtonState(int group, boolean enable) {
        setButtonStateFull(group, enable, 0, 0);
    }
    static void removeUnprotectedButtons() {
        logText("Removing unprotected buttons...");
        for (int i = 0; i < menuCount; ++i) {
            // Rows whose flags column (index 9) has bit 8 set survive. Later rows shift up one
            // place, and i is stepped back so the row moved into slot i is checked too.
            if ((menuTable[i][9] & 8) == 0) {
                for (int j = i; j < menuCount - 1; ++j) {
                    for (int k = 0; k < 10; ++k) {
                        menuTable[j][k] = menuTable[j + 1][k];
                    }
                }
                --menuCount;
                --i;
            }
        }
    }
    static void paintLoading(final Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, ScreenSize.designWidth, ScreenSize.designHeight);
        if (GameLogic.sprites2 != null && GameLogic.sprites2[0] != null) {
            rewardShown = true;
            new StringBuffer().append("paintloadingggg").append(tickCounter).toString();
            new StringBuffer().append("logocurrent-logostart====").append(idleTimer - lastTickTime).toString();
            g.setColor(16763955);
            g.drawRect(70, 270, 105, 10);
            // The outline is 105 wide and each tick adds 5 pixels, so the bar fills at tickCounter
            // 21.
            g.fillRect(70, 270, tickCounter * 5, 10);
        }
        GameLogic.sprites2[0].paintFrame(g, 0, ScreenSize.designWidth >> 1, ScreenSize.designHeight >> 1, 0, 0, 0);
    }
    static int moveDirection;
    static void drawLogo(final Graphics g, final int x, final int y, final int alpha) {
        drawTile(graphics3, x, y, alpha, true);
    }
    static int levelMax;
    static void setPanelOpen(boolean val) {
        if (val) {
            resetLayerData(8);
            setLocationBackground(worldIndex, true);
            setTileRect(65536, 8, 3, 5 + 10);
            // columnMap has 12 entries, so worldIndex must stay within 0..11.
            setTileData(8, 3, 8, columnMap[worldIndex]);
            setButtonFlag(65536, 8, true);
            setButtonFlag(65536, 4, true);
            setTileData(8, 5, 10, (!comboTrackEnabled && !chainEnabled) ? 1 : 0);
        } else {
            removeAllButtons();
        }
        if (!val) {
            hudLimit = 0;
            glyphX = flagLy ? cityLevel : 0;
            placeCellSprite(effectAnimator, 8, 2, true, false);
            effectAnimator.setAnimation(-1, 1);
            // editMode is true only while the background is redrawn.
            editMode = true;
            drawBackground();
            editMode = false;
        }
    }
    static int worldIndex;
    static boolean isCellWalkable(int tileIndex, int value) {
        if (layerTiles[tileIndex] == null) {
            logText("*** Condition error in file: Game_Layer.hxx line = 1170");
            switch (1 / 0) {
            }
        }
        if (layerTiles[tileIndex][value][0] != 1) {
            logText("*** Condition error in file: Game_Layer.hxx line = 1171");
            switch (1 / 0) {
            }
        }
        int state = layerTiles[tileIndex][value][7];
        if (state == -1) {
            return false;
        }
        if (layerTiles[tileIndex][value][6] == -1) {
            return true;
        }
        // 1536 is 512 | 1024, the two bits that loadLevel folds in, so a cell is walkable only
        // when neither is set. A state of -1 always means not walkable, and a field 6 of -1 means
        // walkable whatever the bits are.
        return (state & 1536) == 0;
    }
    public static int screenMode;
    static short[][] animFrames;
    public static int frameLimit;
    public static boolean isTouchInside(final int x, final int y, final int w, final int h) {
        // The edges are inclusive, and the test only holds while a press is active (touchState 1).
        return touchState == 1 && touchX3 >= x && touchX3 <= x + w && touchY3 >= y && touchY3 <= y + h;
    }
    static final boolean handleCell(final int i, final int x, final int y, final int type, final int p, final int nX3, final int nY3) {
        boolean val = false;
        // A cell that is animating, or that has bit 262144 set, is resolved as a plain match.
        // Otherwise the first special bit wins, in the order 4096, 8192, 16384, 32768, 65536.
        if ((cellTypes[i] & 262144) == 0 && cellAnimStep[i] <= 0) {
            if ((cellTypes[i] & 4096) != 0) {
                switch (p) {
                case 1:
                case 2: {
                    placeObjectAt(x, y, false, type, nX3, nY3);
                    break;
                }
                case 3:
                case 4: {
                    placeObjectAt(x, y, true, type, nX3, nY3);
                    break;
                }
                default: {
                    // absValue keeps the remainder at 0 or 1, since nextInt can return negative
                    // values.
                    placeObjectAt(x, y, absValue(random2.nextInt()) % 2 != 0, type, nX3, nY3);
                    break;
                }
                }
                val = true;
            } else if ((cellTypes[i] & 8192) != 0) {
                markReachable(x, y, type, nX3);
                val = true;
            } else if ((cellTypes[i] & 16384) != 0) {
                drawPath(x, y, type, 2, nX3);
                val = true;
            } else if ((cellTypes[i] & 32768) != 0) {
                onCellEntered(x, y, type);
                val = true;
            } else if ((cellTypes[i] & 65536) != 0) {
                processSpecialCell(x, y, type, nX3);
                val = true;
            }
        } else {
            resolveCellMatches(x, y, type, nX3, false, 0);
            val = true;
        }
        return val;
    }
    static int activeLane;
    static int boardCols;
    static int boardRows;
    static int[] cellOffsetX;
    static int glyphX;
    static Sprite effectAnimator;
    static int[] cellTypes;
    static int[] cellFlags2;
    static int[] cellDirty;
    static byte[] cellBlocked;
    static byte[] cellAlive;
    static int[] cellDistance;
    static int[] cellDeadline;
    static byte[] cellKind;
    static int[] kindFlags;
    static int[] cellOwner;
    static byte[] dirB;
    static byte[] cellAnimStep;
    static int[] cellOffsetY;
    static int[] targetX;
    static int[] targetPixelY;
    static boolean alertShown = false;
    static Sprite cursorSprite;
    public static int pauseTimer;
    static int[] tileOffsetX;
    static int[] tileOffsetY;
    static int[] pathX;
    static final int[] neighbourOffsets;
    private static boolean dragActive;
    static void markNeighbours(final int x, final int y, final int type, final boolean dim) {
        // With dim set, the horizontal neighbours are marked and the doubled offset is stored in
        // dirA. Otherwise the vertical ones are marked and it goes in dirB. Blocked cells are
        // skipped.
        if (dim) {
            for (int i = 0; i < neighbourOffsets.length; ++i) {
                final int nx = neighbourOffsets[i] + x;
                if (isInBounds(nx, y)) {
                    final int index = nx + y * 8;
                    if (cellBlocked[index] == 0) {
                        cellOwner[index] = type;
                        dirA[index] = (byte) (neighbourOffsets[i] << 1);
                        GameLogic.dirB[index] = 0;
                    }
                }
            }
        } else {
            for (int i = 0; i < neighbourOffsets.length; ++i) {
                final int ny = neighbourOffsets[i] + y;
                if (isInBounds(x, ny)) {
                    final int index = ny * 8 + x;
                    if (cellBlocked[index] == 0) {
                        cellOwner[index] = type;
                        dirA[index] = 0;
                        GameLogic.dirB[index] = (byte) (neighbourOffsets[i] << 1);
                    }
                }
            }
        }
    }
    static int[] pathY;
    static int[] pathLinkX;
    static int[] pathLinkY;
    static int[] pathCol;
    static int[] pathRow;
    private static boolean inputLocked3;
    private static boolean doubleTapEnabled;
    static boolean flagAbs = false;
    static Random random2;
    static int dragX;
    static int dragY;
    static int touchState;
    static int touchX3;
    static int touchY3;
    static final int hudY2 = ScreenSize.designWidth - 10;
    static final int boardTop2 = GameLogic.centerX2 - 6;
    static int dragStartTime;
    private static int audioChannel;
    private static int audioPriority;
    static byte[] soundFlags;
    static int cooldown;
    static int cursorTick;
    static int cursorSpeed;
    static int cursorOffset;
    static final int bottomY2 = ScreenSize.designHeight - 3;
    static final int labelY = ScreenSize.designWidth - 12;
    static boolean buttonsDirty;
    static Graphics graphics3;
    static int frameTick;
    static int holdThreshold;
    static int holdTime;
}
