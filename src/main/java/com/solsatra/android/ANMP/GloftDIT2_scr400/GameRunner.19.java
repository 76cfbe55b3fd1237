package com.solsatra.android.ANMP.GloftDIT2_scr400;

// Board logic: cell chains, cursor moves, drag handling, piece selection and the chain-centre calculation.
public class GameRunner extends GfxUtil
{

    static boolean initialized5 = false;

    public static int designWidth = 400;
    public static boolean paused5;

    static int selectedIndex2;
    static int pendingTimer;
    static short tileData[][][] = (short[][][])null;

    static final int frameOffsets2[] = {
        7, 15, 24, 32, 40
    };

    static int bandShift;
    static final int bottomY2 = ScreenConstants.screenHeight - 3;
    static final int bottomMargin4 = ScreenConstants.screenHeight - 20;
    static final int infoY3 = ScreenConstants.screenHeight - 2 - 1;
    /**
     * This reads bottomMargin4, so that field must stay declared above it; static fields
     * initialise in textual order. The result is screenHeight - 15.
     */
    static final int boxY = GameRunner.bottomMargin4 + 5;
    static final int boxX = GameRunner.centerOffsetY - 1;
    static final int buttonY2 = ScreenConstants.screenHeight - 25 - 120;
    static final int footerY3 = ScreenConstants.screenWidth - 5;
    static final int bottomBarY2 = ScreenConstants.screenHeight - GameRunner.bottomMargin;
    static int bitmapCount;
    static int bottomLayerY;
    static int gameState2;
    static int comboCount2;
    static int lostCount;

    static boolean dragActive;
    static int     gameMode;
    static int touchState;
    static int dragStartX;
    static int touchX4;
    static int holdStart;

    static int bossPhase;
    static int elapsed;
    static boolean keepFlags, canAct;
    static boolean swapActive;
    static int animState;
    static int cursorRow, cursorCol;
    static int     centerX6, centerY3;
    static int chainState;
    static int hudLayer;
    static int cellAttrs[];

    static byte[]  cellLocked, cellGroup, cellLink, cellUnitType;

    static int delay;
    static boolean fusionEnabled;
    static boolean hasSelection;
    static int cellStartX[], cellStartY[];
    static int cellOffsetX[], cellOffsetY[];

    static Sprite2 ballSprite, bgLayer;
    static Sprite2[] enemySprites;
    static Sprite2 backdropSprite;
    static Sprite[] sprites2;

    static int moveQueue[];

    static final int MOVE_UP    = 3;
    static final int MOVE_DOWN  = 4;
    static final int MOVE_LEFT  = 1;
    static final int MOVE_RIGHT = 2;

    static int     layoutStage[];

    static boolean awaitingFall;
    static int fogMode;
    static int boardOriginX, boardOriginY;

    static int[] alphaBuffer;
    static int boardWidth, boardHeight, levelAttempts;


    static int bonusKinds[];

    static int[] spriteW;
    static int[] layoutOffsets;
    static int[] cellTypes;
    static int[] boardBackup;
    static int[] cellStates2;
    static int[] cellTimer;
    static int bossAlive;

    /**
     * Picks the cursor move toward the current slot and returns it only if,
     * tried on the board, the move can complete a chain; otherwise returns 0.
     */
    static int pickMove()
    {
        int slot = getSlotIndex();
        int candidate;
        // Cells are stored row-major with a stride of 8, so a difference of -8 or 8 is the slot
        // one row up or down and -1 or 1 is the slot to the left or right. The cursor checks keep
        // the move on the board.
        switch (slot - selectedIndex2)
        {
        case -8:
            candidate = cursorRow > 0 ? MOVE_UP : 0;
            break;
        case 8:
            candidate = cursorRow < boardHeight - 1 ? MOVE_DOWN : 0;
            break;
        case -1:
            candidate = cursorCol > 0 ? MOVE_LEFT : 0;
            break;
        case 1:
            candidate = cursorCol < boardWidth - 1 ? MOVE_RIGHT : 0;
            break;
        default:
            candidate = 0;
            break;
        }
        boolean availableMove = false;
        if (!fusionEnabled)
        {
            // The trial move runs against a copy of all 64 cells (8x8, independent of boardWidth
            // and boardHeight), and the copy is written back below. The board is therefore
            // unchanged whichever way the test goes.
            for (int i = 0; i < 64; i++)
                boardBackup[i] = cellTypes[i];

            if (canMoveTo(candidate, cursorCol, cursorRow, false))
            {
                // A cell whose low byte is 22 counts as able to compose even when no chain test
                // succeeds.
                boolean oldCanCompose = testCellChain(cursorCol, cursorRow, true, true) | (cellTypes[selectedIndex2] & 0xff) == 22;
                int nextCol = cursorCol;
                int nextRow = cursorRow;
                switch (candidate)
                {
                case MOVE_LEFT:
                    nextCol--;
                    break;
                case MOVE_RIGHT:
                    nextCol++;
                    break;
                case MOVE_UP:
                    nextRow--;
                    break;
                case MOVE_DOWN:
                    nextRow++;
                    break;
                }
                boolean newCanCompose = testCellChain(nextCol, nextRow, true, true);
                availableMove = oldCanCompose | newCanCompose | (cellTypes[slot] & 0xff) == 22;
            }
            for (int i = 0; i < 64; i++)
                cellTypes[i] = boardBackup[i];
        }
        return availableMove ? candidate : 0;
    }

    static void playTurn()
    {
        // fogMode is the phase counter of this turn: 0 sets up and swaps, 1 and 3 wait for the
        // mate timing, 2 tests for chains, and 4 waits for the ball animation before returning to
        // state 0.
        if (fogMode == 0)
        {
            elapsed = frameDelta;
            canAct = true;
            swapActive = true;
        }
        else
            elapsed += frameDelta;
        refreshBoard();
        int type = cellGroup[selectedIndex2] & 0x3f;
        boolean hasMate;
        // Only an attribute whose bits above the low six are exactly 0x100 counts as having a
        // mate; any other high bit gives false.
        if ((cellAttrs[type] & ~0x3f) == 0x100)
            hasMate = true;
        else
            hasMate = false;
        if (hasMate)
        {
            if (fogMode == 0)
            {
                int sx1 = cellStartX[type];
                int sy1 = cellStartY[type];
                int partner = 0;
                for (int i = 0; i < 64; i++)
                {
                    if ((cellGroup[i] & 0x3f) == type && cellLink[i] >= 0)
                    {
                        // The partner group comes from the first linked cell of this type found in
                        // index order.
                        partner = cellGroup[cellLink[i]] & 0x3f;
                        break;
                    }
                }
                int sx2 = cellStartX[partner];
                int sy2 = cellStartY[partner];
                switch (cellUnitType[type] & ~0x40)
                {
                // Unit types 14 and 17 shift both endpoints by the same offset; every other type
                // uses the start positions unchanged.
                case 14:
                    sx1 += 27;
                    sx2 += 27;
                    sy1 += 27;
                    sy2 += 27;
                    break;
                case 17:
                    sx1 += 39;
                    sx2 += 39;
                    sy1 += 40;
                    sy2 += 40;
                    break;
                }
                for (int y = 0, cell = 0; y < boardHeight; y++, cell += 8)
                {
                    for (int x = 0; x < boardWidth; x++)
                    {
                        if (cellGroup[cell + x] == type)
                        {
                            cellTypes[cell + x] |= 0x80000;
                            int ax1 = boardOriginX + (cellOffsetX[cell + x] >> 8) + 15;
                            int ay1 = boardOriginY + (cellOffsetY[cell + x] >> 8) + 15;
                            int ax2 = boardOriginX + (cellOffsetX[cellLink[cell + x]] >> 8) + 15;
                            int ay2 = boardOriginY + (cellOffsetY[cellLink[cell + x]] >> 8) + 15;
                            int col = cellTypes[cell + x] & 0xff;
                            drawCellPair(cell + x, col, ax1, ay1, ax2, ay2, 640 - elapsed);
                            drawSpriteGroup(0x5, sx1, sy1, col, 360, sx2, sy2);
                            col = cellTypes[cellLink[cell + x]] & 0xff;
                            cellTypes[cellLink[cell + x]] |= 0x80000;
                            drawCellPair(cellLink[cell + x], col, ax2, ay2, ax1, ay1, 640 - elapsed);
                            drawSpriteGroup(0x5, sx2, sy2, col, 360, sx1, sy1);
                        }
                    }
                }
            }

            if (fogMode == 1)
            {
                animState = 5;
                fadeToColor(0x00ffffff);
            }
        }
        else
            moveBalls(768, 0, 122880, 160);

        if (fogMode == 0)
        {
            fogMode++;
            if (backdropSprite.sprite != null)
                backdropSprite.setAnim(3, 1);
            if (bgLayer.sprite != null)
            {
                logDebug("Out 11");
                setObjectColor(bgLayer, bossPhase, bottomLayerY, 1);

                for (int enemy = 0; enemy < 4; enemy++)
                {
                    if (enemySprites[enemy].getAnim() == -1)
                        continue;

                    // Kinds 0, 1 and 3 play animation 7, kinds 2 and 4 play 9, and any other kind
                    // keeps its current animation.
                    if (bonusKinds[enemy] == 0 || bonusKinds[enemy] == 1)
                        enemySprites[enemy].setAnim(7, 1);
                    else if (bonusKinds[enemy] == 2)
                        enemySprites[enemy].setAnim(9, 1);
                    else if (bonusKinds[enemy] == 4)
                        enemySprites[enemy].setAnim(9, 1);
                    else if (bonusKinds[enemy] == 3)
                        enemySprites[enemy].setAnim(7, 1);
                }

                if ((cellAttrs[type] & ~0x3f) == 0x100)
                    bgLayer.setAnim(-1, -1);
            }
            for (int y = 0, cell = 0, cursorMoved = 0; y < boardHeight; y++, cell += 8)
            {
                for (int x = 0; x < boardWidth; x++)
                {
                    // cursorMoved makes the cursor jump to its linked cell only once. Without it,
                    // the scan could reach the new cursor position later in the same pass and move
                    // the cursor back.
                    if (x == cursorCol && y == cursorRow && cursorMoved == 0)
                    {
                        cursorMoved = 1;
                        cursorCol = cellLink[cell + x] & 0x7;
                        cursorRow = cellLink[cell + x] / 8;
                    }
                    // Without a mate, both cells of a pair share the group, so the pair is swapped
                    // only from its lower-indexed cell. Swapping from both ends would undo the
                    // swap.
                    if (cellGroup[cell + x] == type && (hasMate || cellLink[cell + x] > cell + x))
                    {
                        if (!hasMate)
                        {
                            cellTypes[cell + x] |= 0x80000;
                            cellTypes[cellLink[cell + x]] |= 0x80000;
                        }
                        swapCells(cell + x, cellLink[cell + x], true, true);
                    }
                }
            }
        }

        if (fogMode == 1)
        {
            if (hasMate)
            {
                // With a mate, phase 1 holds for 960 time units and phase 2 starts at 2000;
                // without one, phase 2 starts at 800.
                if (elapsed >= 960)
                {
                    fogMode++;
                    for (int i = 0; i < 64; i++)
                        cellTypes[i] &= ~0x80000;
                }
            }
            else
                fogMode++;
        }
        if (fogMode == 2 && elapsed >= (hasMate ? 2000 : 800))
        {
           fogMode++;
           // The chain tests run on a snapshot of cellTypes that is restored afterwards, so only
           // the 0x40 marks on cellGroup survive from this pass.
           for (int i = 0; i < 64; i++)
           boardBackup[i] = cellTypes[i];
           boolean composeFound = false;
           for (int y = 0, cell = 0; y < boardHeight; y++, cell += 8)
           {
               for (int x = 0; x < boardWidth; x++)
               {
                   if ((cellGroup[cell + x] & 0x3f) != type)
                       continue;
                   boolean chained = testCellChain(x, y, true, false) | (cellTypes[cell + x] & 0xff) == 22;
                   composeFound |= chained;
                   if (chained)
                   cellGroup[cell + x] |= 0x40;
                   else
                   cellGroup[cell + x] &= ~0x40;
                   int cell2 = cellLink[cell + x];
                   if (hasMate)
                   {
                       chained = testCellChain(cell2 & 7, cell2 / 8, true, false) | (cellTypes[cell2] & 0xff) == 22;
                       composeFound |= chained;
                       if (chained)
                       cellGroup[cell2] |= 0x40;
                       else
                       cellGroup[cell2] &= ~0x40;
                   }
               }
           }
           for (int i = 0; i < 64; i++)
           cellTypes[i] = boardBackup[i];
           holdStart = 0;
           // A found chain ends this turn early. The phase goes back to 1, gameState2 to 4 and the
           // next round starts, while highlight bit 0x80000 is cleared from every cell.
           if (composeFound)
           {
               delay = 15;
               canAct = false;
               swapActive = false;
               for (int i = 0; i < 64; i++)
                   cellTypes[i] &= ~0x80000;
               if (type != 0)
               {
                   int frame = ballSprite.getFrame();
                   // Shift binds looser than minus, so this is (frameCount - 1) * 2. With 5 frames
                   // the span is 8, and frame 3 becomes |3 - 8| + 8 = 13.
                   int frameSpan = ballSprite.getFrameCount() - 1 << 1;
                   int anim = ballSprite.getAnim();
                   int target = absValue(frame - frameSpan) + frameSpan;
                   ballSprite.switchAnim(-1, 1, false);
                   ballSprite.switchAnim(anim, 1, false);
                   ballSprite.setFrame(target);
               }
               for (int y = 0, cell = 0; y < boardHeight; y++, cell += 8)
               {
                   for (int x = 0; x < boardWidth; x++)
                   {
                       if ((cellGroup[cell + x] & 0x3f) != type)
                           continue;
                       testCellChain(x, y, true, false);
                       // XOR with 0xf turns low byte 23 into 24 (10111 ^ 01111 = 11000) and leaves
                       // the higher flag bits untouched.
                       if ((cellGroup[cell + x] & 0x40) == 0 && (cellTypes[cell + x] & 0xff) == 23)
                       cellTypes[cell + x] ^= 0xf;
                       cellGroup[cell + x] &= ~0x40;
                       if (hasMate)
                       {
                           int cell2 = cellLink[cell + x];
                           testCellChain(cell2 & 7, cell2 / 8, true, false);
                           if ((cellGroup[cell2] & 0x40) == 0 && (cellTypes[cell2] & 0xff) == 23)
                           cellTypes[cell2] ^= 0xf;
                           cellGroup[cell2] &= ~0x40;
                       }
                   }
               }
               clearSelection();
               comboCount2  = 0;
               pendingTimer = 0;
               fogMode     = 1;
               gameState2    = 4;
               levelAttempts++;
               startNextRound();
               awaitingFall = false;
               updateItems(type & 0x3f, true);
           }
           else
           {
               swapActive = true;
               if (type != 0)
               {
                   int index = cursorCol + cursorRow * 8;
                   int anim = ballSprite.getAnim();
                   // Without a mate, the animation steps one up or down depending on whether the
                   // linked cell lies after or before the cursor cell.
                   if (!hasMate)
                   anim += index < cellLink[index] ? 1 : -1;
                   ballSprite.switchAnim(-1, 1, false);
                   ballSprite.switchAnim(anim, 1, false);
                   activatePiece(type, true);
               }
               keepFlags = true;
               if (hasMate)
               {
                   int sx1 = cellStartX[type];
                   int sy1 = cellStartY[type];
                   int partner = 0;
                   for (int i = 0; i < 64; i++)
                   {
                       if ((cellGroup[i] & 0x3f) == type && cellLink[i] >= 0)
                       {
                           partner = cellGroup[cellLink[i]] & 0x3f;
                           break;
                       }
                   }
                   int sx2 = cellStartX[partner];
                   int sy2 = cellStartY[partner];
                   switch (cellUnitType[type] & ~0x40)
                   {
                   case 14:
                       sx1 += 27;
                       sx2 += 27;
                       sy1 += 27;
                       sy2 += 27;
                       break;
                   case 17:
                       sx1 += 39;
                       sx2 += 39;
                       sy1 += 40;
                       sy2 += 40;
                       break;
                   }
                   for (int y = 0, cell = 0; y < boardHeight; y++, cell += 8)
                   {
                       for (int x = 0; x < boardWidth; x++)
                       {
                           if ((cellGroup[cell + x] & 0x3f) == type)
                           {
                               cellTypes[cell + x] |= 0x80000;
                               int ax1 = boardOriginX + (cellOffsetX[cell + x] >> 8) + 15;
                               int ay1 = boardOriginY + (cellOffsetY[cell + x] >> 8) + 15;
                               int ax2 = boardOriginX + (cellOffsetX[cellLink[cell + x]] >> 8) + 15;
                               int ay2 = boardOriginY + (cellOffsetY[cellLink[cell + x]] >> 8) + 15;
                               int col = cellTypes[cell + x] & 0xff;
                               drawCellPair(cell + x, col, ax1, ay1, ax2, ay2, 2640 - elapsed);
                               drawSpriteGroup(0x5, sx1, sy1, col, 360, sx2, sy2);
                               col = cellTypes[cellLink[cell + x]] & 0xff;
                               cellTypes[cellLink[cell + x]] |= 0x80000;
                               drawCellPair(cellLink[cell + x], col, ax2, ay2, ax1, ay1, 2640 - elapsed);
                               drawSpriteGroup(0x5, sx2, sy2, col, 360, sx1, sy1);
                           }
                       }
                   }
               }
               for (int y = 0, cell = 0; y < boardHeight; y++, cell += 8)
               {
                   for (int x = 0; x < boardWidth; x++)
                   {
                       if ((cellGroup[cell + x] & 0x3f) == type)
                           if (hasMate || cellLink[cell + x] > cell + x)
                           {
                               swapCells(cell + x, cellLink[cell + x], true, true);
                               if ((cellTypes[cell + x] & 0xff) == 23)
                               cellTypes[cell + x] = cellTypes[cell + x] ^ 23 | 24;
                               int cell2 = cellLink[cell + x];
                               if ((cellTypes[cell2] & 0xff) == 23)
                               cellTypes[cell2] = cellTypes[cell2] ^ 23 | 24;
                           }
                    }
                }
                updateItems(type & 0x3f, true);
                if ((cellAttrs[type] & ~0x3f) == 0x100)
                {
                    animState = 6;
                    fadeToColor(0x00ffffff);
                }
            }
        }
        else
        {
            if (fogMode == 3)
            {
                if (hasMate)
                {
                    if (elapsed >= 2960)
                    {
                        canAct = false;
                        fogMode++;
                        for (int i = 0; i < 64; i++)
                            cellTypes[i] &= ~0x80000;
                    }
                }
                else
                    fogMode++;
            }
            if (ballSprite.isAnimOver() && fogMode == 4)
            {
                // The turn ends only after the ball animation finishes, the phase time has passed
                // (2960 with a mate, 1550 without), and bossAlive is 0.
                if (elapsed >= (hasMate ? 2960 : 1550))
                {
                    if (bossAlive == 0)
                    {
                        canAct = false;
                        gameState2  = 0;
                        fogMode = 0;
                    }
                }
            }
        }
    }


    static void advanceTimer()
    {
        refreshBoard();
        moveBalls(768, 1920, 30720, 100);
        int dirStart;
        if (pendingTimer < 0)
            dirStart = 10;
        else
            dirStart = 11;
        int shiftCount = timerSteps(pendingTimer);
        // pendingTimer's sign picks the walk direction: 10 when negative, 11 otherwise. The walk
        // swaps each cell with its neighbour until it returns to selectedIndex2 or falls off at
        // -1, moving every piece one step along.
        if (shiftCount > 0 && fogMode == 0)
        {
            pendingTimer -= shiftCount / pendingTimer;
            int cell = selectedIndex2;
            int next = neighborCell(cell, dirStart);

            do
            {
                swapCells(next, cell, true, true);
                cell = next;
                next = neighborCell(next, dirStart);
            } while (next != selectedIndex2 && next != -1);
        }
        // fogMode alternates 0 and 1, so shifting happens only on every other call.
        fogMode++;
        if (fogMode > 1)
            fogMode = 0;

        int cell = selectedIndex2;
        // Once the timer reaches zero, the chain is walked in direction 10 to settle types 22 and
        // 23 and clear each 0x40 mark.
        if (pendingTimer == 0)
        {
            do
            {
                if ((cellTypes[cell] & 0xff) == 23)
                    cellTypes[cell] ^= 0xf;
                // This compares the whole int, so it matches only a bare 22 with no flag bits.
                // 0x20018 is flag 0x20000 plus low byte 24.
                if (cellTypes[cell] == 22)
                    cellTypes[cell] = 0x20018;
                cellGroup[cell] &= ~0x40;
                cell = neighborCell(cell, 10);
            } while (cell != selectedIndex2 && cell != -1);

            keepFlags = true;
            fogMode    = 0;
            if (ballSprite.isAnimOver())
                gameState2 = 0;
        }
    }

    static void computeChainCentre()
    {
        gameState2 = 47;
        playSfx(26);
        hasSelection = false;
        bgLayer.resetAnim();
        centerX6  = 0;
        centerY3  = 0;
        int startCell = cursorCol + cursorRow * 8;
        chainState  = -1;
        int n     = 0;
        int prevCell  = startCell;
        int nextCell  = startCell;

        // The walk follows cellLink from the cursor cell and stops only on returning to it, so the
        // links must form a closed cycle through startCell.
        do
        {
            n++;
            centerY3  += nextCell % 8;
            centerX6  += nextCell / 8;
            nextCell   = cellLink[nextCell];
            // chainState goes from -1 to 1 while every step stays in one row and to 2 while it
            // stays in one column. It becomes 0 on any bend or mixed step and, once 0, is never
            // changed again.
            if (nextCell != startCell && chainState != 0)
            {
                int cx     = nextCell % 8;
                int cy     = nextCell / 8;
                int prevCx = prevCell % 8;
                if (cy == prevCell / 8)
                {
                    if (chainState == 2)
                        chainState  = 0;
                    else
                        chainState = 1;
                    prevCell = nextCell;
                }
                else if (cx == prevCx)
                {
                    if (chainState == 1)
                        chainState  = 0;
                    else
                        chainState = 2;
                    prevCell = nextCell;
                }
                else
                {
                    chainState = 0;
                    prevCell  = nextCell;
                }
            }
        } while (nextCell != startCell);

        // centerY3 holds the summed columns and centerX6 the summed rows, so centerY3 becomes the
        // x pixel and centerX6 the y pixel. Multiplying by the 30-pixel cell size before dividing
        // keeps precision. For cells 9 and 10, the columns sum to 3 and the rows to 2 with n = 2,
        // giving x = 3*30/2 + 15 = 60 + boardOriginX and y = 45 + boardOriginY.
        centerY3 *= 30;
        centerX6 *= 30;
        centerY3 /= n;
        centerY3 += 15;
        centerX6 /= n;
        centerX6 += 15;
        centerY3 += boardOriginX;
        centerX6 += boardOriginY;
    }

    /** Returns entry 7 of the given tile's data with bits 0x600 cleared, or -1 when it is unset. */
    static int getTileTarget(int type, int tile)
    {
        if (tileData[type] == null)
        {
            logDebug("*** Condition error in file: Game_Layer.hxx line = 1103");
            // The integer division by zero throws ArithmeticException, which halts here when the
            // type has no tile table.
            int crash = 1 / 0 + 1;
        }
        // Entry 0 of a tile must be 1 before entry 7 is read.
        if (tileData[type][tile][0] != 1)
        {
            logDebug("*** Condition error in file: Game_Layer.hxx line = 1104");
            int crash = 1 / 0 + 1;
        }
        short value = tileData[type][tile][7];
        if (value == -1)
            return -1;
        else
            return value & ~0x600;
    }

    static int handleDrag(int leftX, int startY, int rightX, int endY)
    {
        int delta = 0;
        // The drag survives leaving the rectangle only while touchState is 2, and that state also
        // ends it after this check.
        if (dragActive && (touchState == 2 || isTouchInside(leftX, startY, rightX, endY)))
        {
            int iDragDistanceX = touchX4 - dragStartX;
            // A drag of at least bitmapCount pixels to the right returns -1 and one to the left
            // returns +1. Either ends the drag, so one gesture yields at most one step.
            if (iDragDistanceX >= bitmapCount)
            {
                logDebug(new StringBuffer()
                        .append("_touchX:")
                        .append(touchX4)
                        .append("   _pressedX:")
                        .append(dragStartX)
                        .append("   iDragDistanceX:")
                        .append(iDragDistanceX)
                        .append("    pageOffset:")
                        .append(0)
                        .toString());
                delta = -1;
                dragActive = false;
            }
            else if (iDragDistanceX <= -bitmapCount)
            {
                logDebug(new StringBuffer()
                        .append("_touchX:")
                        .append(touchX4)
                        .append("   _pressedX:")
                        .append(dragStartX)
                        .append("   iDragDistanceX:")
                        .append(iDragDistanceX)
                        .append("    pageOffset:")
                        .append(0)
                        .toString());
                delta = 1;
                dragActive = false;
            }
            if (touchState == 2)
                dragActive = false;
        }
        // Arming happens after the evaluation, so a touch that only starts the drag returns 0 this
        // call.
        if (isTouchInRect(leftX, startY, rightX, endY))
            dragActive = true;
        return delta;
    }

    /**
     * Searches rings of growing distance around (startCol, startRow) for a free cell
     * of the given type; returns its index or -1.
     */
    static final int findNearbyTile(int startCol, int startRow, int targetType, int radius, int minThreshold)
    {
        for (int range = 1; range <= radius; range++)
        {
            int dy = 0;
            // dy = range - dx, so each ring visits every offset at Manhattan distance range. For
            // range 2 that is (+-2,0), (+-1,+-1) and (0,+-2); the first free hit wins, so nearer
            // rings take precedence.
            for (int dx = range; dx >= 0; dx--)
            {
                int rightCol = startCol + dx;
                int lowerRow = startRow + dy;
                int leftCol = startCol - dx;
                int upperRow = startRow - dy;
                int targetCell;
                // The bounds use a fixed 8x8 board and assume the start lies within it. Cells on
                // an axis are checked twice, which changes nothing.
                if (rightCol < 8)
                {
                    if (lowerRow < 8)
                    {
                        targetCell = lowerRow * 8 + rightCol;
                        // A match must have the exact type, state 0, no lock, and a timer either
                        // zero or above minThreshold.
                        if (cellTypes[targetCell] == targetType && cellStates2[targetCell] == 0 && cellLocked[targetCell] == 0 && (cellTimer[targetCell] == 0 || cellTimer[targetCell] > minThreshold))
                            return targetCell;
                    }
                    if (upperRow >= 0)
                    {
                        targetCell = rightCol + upperRow * 8;
                        if (cellTypes[targetCell] == targetType && cellStates2[targetCell] == 0 && cellLocked[targetCell] == 0 && (cellTimer[targetCell] == 0 || cellTimer[targetCell] > minThreshold))
                            return targetCell;
                    }
                }
                if (leftCol >= 0)
                {
                    if (lowerRow < 8)
                    {
                        targetCell = lowerRow * 8 + leftCol;
                        if (cellTypes[targetCell] == targetType && cellStates2[targetCell] == 0 && cellLocked[targetCell] == 0 && (cellTimer[targetCell] == 0 || cellTimer[targetCell] > minThreshold))
                            return targetCell;
                    }
                    if (upperRow >= 0)
                    {
                        targetCell = upperRow * 8 + leftCol;
                        if (cellTypes[targetCell] == targetType && cellStates2[targetCell] == 0 && cellLocked[targetCell] == 0 && (cellTimer[targetCell] == 0 || cellTimer[targetCell] > minThreshold))
                            return targetCell;
                    }
                }
                dy++;
            }
        }
        return -1;
    }


    static int nextCommand(int version, int idx, boolean canSkip)
    {
        int targetCell;
        // Mode 4 always yields cell 25. Otherwise queued moves are consumed first-in first-out,
        // and -1 marks an empty slot in the 16-entry queue.
        if (gameMode == 4)
        {
            targetCell = 25;
        }
        else if (moveQueue[0] >= 0)
        {
            targetCell = moveQueue[0];
            // Popping shifts every entry down one and refills the tail with -1.
            for (int i = 1; i < 16; i++)
                moveQueue[i - 1] = moveQueue[i];
            moveQueue[15] = -1;
        }
        else
            targetCell = pickCandidateCell(version, idx);
        return targetCell;
    }

    /** Reads a little-endian 32-bit int at the given offset. */
    private static int readIntLE(byte[] data, int offset)
    {
        int pos1 = offset + 1;
        // Masking with 0xff stops sign extension of negative bytes. Bytes 78 56 34 12 (hex) read
        // as 0x12345678.
        int byte0 = data[offset] & 0xff;
        int pos2 = pos1 + 1;
        int value = (data[pos1] & 0xff) << 8 | byte0;
        int pos3 = pos2 + 1;
        value = value | (data[pos2] & 0xff) << 16;
        int end = pos3 + 1;
        return value | (data[pos3] & 0xff) << 24;
    }

    public static Sprite loadSprite(int folderID, int sceneID, boolean cutSprites, boolean memCache)
    {
        return createSprite(folderID, sceneID, 0, 0, cutSprites, memCache, false, true);
    }

    /**
     * Makes the given item current and updates the ball sprite and the item's state flags.
     */
    static void selectPiece(int iNewItemIndex)
    {
        hudLayer = iNewItemIndex;
        // Attribute bit 512 leaves the ball sprite as it is.
        if ((cellAttrs[iNewItemIndex] & 512) == 0 && sprites2[22] != null)
        {
            updateItems(hudLayer, true);
            Sprite spr;
            if ((cellUnitType[iNewItemIndex] & 64) != 0)
                spr = sprites2[23];
            else
                spr = sprites2[22];
            int idx = cursorCol + cursorRow * 8;
            int type = cellUnitType[iNewItemIndex];
            // With attribute bit 128, a link pointing forward from the cursor cell selects the
            // next animation.
            if ((cellAttrs[iNewItemIndex] & 128) != 0 && idx < cellLink[idx])
                type++;
            ballSprite.setSprite(spr);
            ballSprite.setPosition(cellStartX[iNewItemIndex], cellStartY[iNewItemIndex]);
            // Bit 64 of the unit type only chooses the sprite and is removed before it is used as
            // an animation index.
            ballSprite.setAnim(type & ~64, -1);
        }
        if ((cellAttrs[iNewItemIndex] & 128) != 0)
            activatePiece(iNewItemIndex, false);
        // Any of the low six attribute bits clears bit value 1 and sets bit value 2 of this item.
        if ((cellAttrs[iNewItemIndex] & 63) != 0)
        {
            updateItems(hudLayer, true);
            cellAttrs[iNewItemIndex] &= ~1;
            cellAttrs[iNewItemIndex] |= 2;
        }
    }

}
