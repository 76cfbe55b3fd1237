package com.solsatra.android.ANMP.GloftDIT2_scr400;
import java.util.Random;

public class GameRunner extends GfxUtil {

    public static void reset()
    {
        screenId = 1;
        bonusMode = -1;
        // -1 means no state is queued, and queueState treats any other value as pending.
        menuSubMode = -1;
        hasQueuedState = false;
        paused5 = true;
        currentTick = 0;
        frameCounter4 = 0;
        currentLevel2 = 0;
        animTimer = 0;
        elapsedTime4 = 0L;
        startTime = -1L;
    }

    public static void queueState(int state)
    {
        // A state still pending is overwritten, not kept, and these log lines are the only trace.
        if(menuSubMode != -1)
        {
            logDebug((new StringBuilder("Switching state before allowing next state to start.")).toString());
            logDebug((new StringBuilder("Trying to change state to:")).append(state).toString());
            logDebug((new StringBuilder("Next state queued already is:")).append(menuSubMode).toString());
        }
        menuSubMode = state;
        hasQueuedState = true;
        focusIndex = -1;
    }

    static void setTile(int layer, int index, int slot, int value)
    {
        if(tileData[layer] == null)
        {
            logDebug((new StringBuilder("*** Condition error in file: Game_Layer.hxx line = ")).append(609).toString());
            // deliberate crash when the check fails
            int crash = 1;
            int zero = 0;
            // Integer division by zero throws ArithmeticException, so a failed check stops here
            // and the increment never runs.
            crash /= zero;
            crash++;
        }
        // Only the layer and the index are checked here, so slot must already lie within the tile
        // row.
        if(index < 0 || index >= tileData[layer].length)
        {
            logDebug((new StringBuilder("*** Condition error in file: Game_Layer.hxx line = ")).append(610).toString());
            int crash = 1;
            int zero = 0;
            crash /= zero;
            crash++;
        }
        // The value is cut to 16 bits, so 70000 is stored as 4464.
        tileData[layer][index][slot] = (short)value;
    }

    /**
     * Cells off the 8x8 board or locked leave the slot's sprite and its bonusKinds entry
     * untouched.
     */
    static void updateTileSprite(int slot, int col, int row, int x, int y)
    {
label0:
        {
            if(col < 0 || row < 0 || col >= 8 || row >= 8)
                break label0;
            int cell = row * 8 + col;
            // The low byte is the kind and picks one of the sprites from index 27 on.
            int kind = cellTypes[cell] & 0xff;
            if(cellLocked[cell] != 0)
                break label0;
            bonusKinds[slot] = cellCategory(cell);
            if(bonusKinds[slot] == 0 || bonusKinds[slot] == 1)
            {
                enemySprites[slot].setSprite(sprites2[27 + kind]);
                enemySprites[slot].setAnimation(5, 1);
                enemySprites[slot].setPosition(x, y);
            } else
            if(bonusKinds[slot] == 3)
            {
                enemySprites[slot].setSprite(sprites2[33]);
                enemySprites[slot].setAnimation(5, 1);
                enemySprites[slot].setPosition(x, y);
            } else
            if(bonusKinds[slot] == 4)
            {
                enemySprites[slot].setSprite(sprites2[41]);
                enemySprites[slot].setAnimation(7, 1);
                enemySprites[slot].setPosition(x, y);
            } else
            if(bonusKinds[slot] == 2)
            {
                int spriteIndex;
                // Bits are tested in this order, so when several are set the first one decides.
                if((cellTypes[cell] & 0x20000) != 0)
                    spriteIndex = 35;
                else
                if((cellTypes[cell] & 0x1000) != 0)
                    spriteIndex = 36;
                else
                if((cellTypes[cell] & 0x40000) != 0)
                    spriteIndex = 37;
                else
                if((cellTypes[cell] & 0x2000) != 0)
                    spriteIndex = 38;
                else
                if((cellTypes[cell] & 0x4000) != 0)
                    spriteIndex = 39;
                else
                if((cellTypes[cell] & 0x8000) != 0)
                    spriteIndex = 40;
                else
                if((cellTypes[cell] & 0x10000) != 0)
                    spriteIndex = 34;
                else
                    spriteIndex = -1;
                enemySprites[slot].setSprite(sprites2[spriteIndex]);
                enemySprites[slot].setAnimation(7, 1);
                enemySprites[slot].setPosition(x, y);
            }
        }
    }

    /**
     * One emitter is added for each non-negative part id in columns 3 to 12 of the group's
     * itemTable row. A negative id marks an empty slot.
     */
    static void drawSpriteGroup(int group, int x, int y, int color, int layerOffset, int startParam, int endParam)
    {
        int tint = 0xffffff;
        // Colour indices 0 to 5 pick a tint, and any other value leaves white.
        switch(color)
        {
        default:
            break;

        case 2:
            tint = 0xfac500;
            break;

        case 1:
            tint = 0x133ff3;
            break;

        case 5:
            tint = 0xfc0003;
            break;

        case 3:
            tint = 0x68f000;
            break;

        case 4:
            tint = 0x8d6ed1;
            break;

        case 0:
            tint = 0xdd3ced;
            break;
        }
        for(int part = 0; part < 10; part++)
            if(itemTable[group][part + 3] >= 0)
            {
                // drawParams is one shared buffer reused for every emitter. Entries a pass does
                // not set keep the value from the previous emitter.
                drawParams[11] = itemTable[group][2] + layerOffset;
                drawParams[1] = x;
                drawParams[2] = y;
                short entry = itemTable[group][part + 3];
                short shape = npcTable[entry][14];
                short kind = npcTable[entry][0];
                short shapeType = enemyTable[shape][0];
                short scale = npcTable[entry][1];
                // Scale is in thousandths. A group size of 200 with scale 500 gives 100, and
                // drawParams[10] gets 500 * 256 / 1000 = 128, so 1000 maps to 256.
                drawParams[12] = itemTable[group][1] * scale / 1000;
                drawParams[10] = (scale << 8) / 1000;
                drawParams[0] = kind;
                if(npcTable[entry][3] == 1)
                    drawParams[0] |= 0x80;
                switch(shapeType)
                {
                case 0:
                    drawParams[0] |= 0x10;
                    drawParams[4] = enemyTable[shape][4];
                    drawParams[5] = enemyTable[shape][5];
                    drawParams[6] = enemyTable[shape][6];
                    drawParams[7] = enemyTable[shape][7];
                    drawParams[8] = enemyTable[shape][3];
                    // A negative startParam or endParam falls back to the shape's own value.
                    if(startParam >= 0)
                        drawParams[13] = startParam;
                    else
                        drawParams[13] = enemyTable[shape][1];
                    if(endParam >= 0)
                        drawParams[14] = endParam;
                    else
                        drawParams[14] = enemyTable[shape][2];
                    break;

                case 1:
                    drawParams[4] = enemyTable[shape][3];
                    drawParams[5] = enemyTable[shape][4];
                    drawParams[6] = enemyTable[shape][5];
                    drawParams[7] = enemyTable[shape][6];
                    drawParams[8] = enemyTable[shape][1];
                    drawParams[9] = enemyTable[shape][2];
                    break;
                }
                switch(npcTable[entry][0])
                {
                case 0:
                    if(npcTable[entry][4] == 1)
                        drawParams[0] |= 0x20;
                    drawParams[17] = npcTable[entry][6];
                    if(npcTable[entry][5] == 1)
                        drawParams[15] = tint;
                    else
                        drawParams[15] = 0xff000000 | (npcTable[entry][7] << 16) | (npcTable[entry][8] << 8) | npcTable[entry][9];
                    if(npcTable[entry][10] != -1)
                    {
                        drawParams[16] = 0xff000000 | (npcTable[entry][10] << 16) | (npcTable[entry][11] << 8) | npcTable[entry][12];
                        drawParams[0] |= 0x40;
                    }
                    break;

                case 1:
                    if(npcTable[entry][4] == 1)
                        drawParams[0] |= 0x20;
                    if(npcTable[entry][5] == 1)
                        drawParams[15] = tint;
                    else
                        drawParams[15] = 0xff000000 | (npcTable[entry][6] << 16) | (npcTable[entry][7] << 8) | npcTable[entry][8];
                    if(npcTable[entry][9] != -1)
                    {
                        drawParams[16] = 0xff000000 | (npcTable[entry][9] << 16) | (npcTable[entry][10] << 8) | npcTable[entry][11];
                        drawParams[0] |= 0x40;
                    }
                    break;

                case 2:
                    drawParams[16] = npcTable[entry][4];
                    drawParams[15] = npcTable[entry][5];
                    if(npcTable[entry][6] == 1)
                        drawParams[15] = color;
                    drawParams[17] = npcTable[entry][7];
                    drawParams[18] = npcTable[entry][8];
                    drawParams[19] = npcTable[entry][9];
                    break;
                }
                drawParams[3] = npcTable[entry][2];
                // Groups 0 and 1 get the 0x100 flag on every part.
                if(group == 0 || group == 1)
                    drawParams[0] |= 0x100;
                addEmitter(drawParams);
            }

    }

    static void addTouchButton(int id, int x, int y, int touchWidth, int touchHeight, int spriteId, int frame, int action)
    {
        logDebug((new StringBuilder("Adding touch button - X:")).append(x).append(" Y:").append(y).append(" touchWidth:").append(touchWidth).append(" touchHeight:").append(touchHeight).toString());
        // At 20 buttons any further ones are dropped with only a log line, and the caller gets no
        // signal.
        if(buttonCount2 >= 20)
        {
            logDebug((new StringBuilder("Attempted to define too many touch buttons!! Increase MAX_TOUCHBUTTONS")).toString());
        } else
        {
            sprites[spriteId].measureFrameQuick(bounds, frame, 0, 0, 0, false);
            touchButtons[buttonCount2][0] = id;
            touchButtons[buttonCount2][1] = x;
            touchButtons[buttonCount2][2] = y;
            // Column 3 takes bounds[2] - bounds[0] right after the measure call, while columns 4
            // and 5 keep the requested touch area.
            touchButtons[buttonCount2][3] = bounds[2] - bounds[0];
            touchButtons[buttonCount2][4] = touchWidth;
            touchButtons[buttonCount2][5] = touchHeight;
            touchButtons[buttonCount2][6] = spriteId;
            touchButtons[buttonCount2][7] = frame;
            touchButtons[buttonCount2][8] = action;
            touchButtons[buttonCount2][9] = 0;
            buttonCount2++;
        }
    }

    /**
     * This first adds one emitter flagged 512 that carries the raw colour, variant and duration.
     * The parts then follow as in drawSpriteGroup, except that startParam and endParam always
     * apply and no group gets 0x100.
     */
    static void drawSpriteGroupTinted(int group, int x, int y, int color, int startParam, int endParam, int layerOffset, int variant, int duration)
    {
        int tint = 0xffffff;
        switch(color)
        {
        default:
            break;

        case 3:
            tint = 0x68f000;
            break;

        case 1:
            tint = 0x133ff3;
            break;

        case 4:
            tint = 0x8d6ed1;
            break;

        case 2:
            tint = 0xfac500;
            break;

        case 5:
            tint = 0xfc0003;
            break;

        case 0:
            tint = 0xdd3ced;
            break;
        }
        drawParams[0] = 512;
        drawParams[11] = layerOffset;
        drawParams[1] = x;
        drawParams[2] = y;
        drawParams[15] = color;
        drawParams[13] = startParam;
        drawParams[14] = endParam;
        drawParams[17] = variant;
        drawParams[3] = duration;
        addEmitter(drawParams);
        for(int part = 0; part < 10; part++)
            if(itemTable[group][part + 3] >= 0)
            {
                drawParams[11] = itemTable[group][2] + layerOffset;
                drawParams[1] = x;
                drawParams[2] = y;
                short entry = itemTable[group][part + 3];
                short shape = npcTable[entry][14];
                short kind = npcTable[entry][0];
                short shapeType = enemyTable[shape][0];
                short scale = npcTable[entry][1];
                drawParams[12] = itemTable[group][1] * scale / 1000;
                drawParams[10] = (scale << 8) / 1000;
                drawParams[0] = kind;
                if(npcTable[entry][3] == 1)
                    drawParams[0] |= 0x80;
                switch(shapeType)
                {
                case 0:
                    drawParams[0] |= 0x10;
                    drawParams[4] = enemyTable[shape][4];
                    drawParams[5] = enemyTable[shape][5];
                    drawParams[6] = enemyTable[shape][6];
                    drawParams[7] = enemyTable[shape][7];
                    drawParams[8] = enemyTable[shape][3];
                    drawParams[13] = startParam;
                    drawParams[14] = endParam;
                    break;

                case 1:
                    drawParams[4] = enemyTable[shape][3];
                    drawParams[5] = enemyTable[shape][4];
                    drawParams[6] = enemyTable[shape][5];
                    drawParams[7] = enemyTable[shape][6];
                    drawParams[8] = enemyTable[shape][1];
                    drawParams[9] = enemyTable[shape][2];
                    break;
                }
                switch(npcTable[entry][0])
                {
                case 0:
                    if(npcTable[entry][4] == 1)
                        drawParams[0] |= 0x20;
                    drawParams[17] = npcTable[entry][6];
                    if(npcTable[entry][5] == 1)
                        drawParams[15] = tint;
                    else
                        drawParams[15] = 0xff000000 | (npcTable[entry][7] << 16) | (npcTable[entry][8] << 8) | npcTable[entry][9];
                    if(npcTable[entry][10] != -1)
                    {
                        drawParams[16] = 0xff000000 | (npcTable[entry][10] << 16) | (npcTable[entry][11] << 8) | npcTable[entry][12];
                        drawParams[0] |= 0x40;
                    }
                    break;

                case 1:
                    if(npcTable[entry][4] == 1)
                        drawParams[0] |= 0x20;
                    if(npcTable[entry][5] == 1)
                        drawParams[15] = tint;
                    else
                        drawParams[15] = 0xff000000 | (npcTable[entry][6] << 16) | (npcTable[entry][7] << 8) | npcTable[entry][8];
                    if(npcTable[entry][9] != -1)
                    {
                        drawParams[16] = 0xff000000 | (npcTable[entry][9] << 16) | (npcTable[entry][10] << 8) | npcTable[entry][11];
                        drawParams[0] |= 0x40;
                    }
                    break;

                case 2:
                    drawParams[16] = npcTable[entry][4];
                    drawParams[15] = npcTable[entry][5];
                    if(npcTable[entry][6] == 1)
                        drawParams[15] = color;
                    drawParams[17] = npcTable[entry][7];
                    drawParams[18] = npcTable[entry][8];
                    drawParams[19] = npcTable[entry][9];
                    break;
                }
                drawParams[3] = npcTable[entry][2];
                addEmitter(drawParams);
            }

    }

    /**
     * Types below 6 use sprites2[27 + itemType], types 23 and 24 pick a sprite by flag bit, and
     * any other type draws nothing.
     */
    static void drawItem(int cellValue, int itemType, int x, int y, int layer, boolean highlighted, boolean flipped)
    {
        if(itemType < 6)
            addSprite(sprites2[27 + itemType], x, y, highlighted ? 9 : 8, 1, flipped, 0, -1, layer, 1);
        else
        if(itemType == 23 || itemType == 24)
        {
            int spriteIndex;
            // Removing 0x80000 and the type should leave a single flag bit, so cellValue 0x1000 +
            // 23 gives 4096 and sprite 36. Any other remainder, including several bits at once,
            // falls back to sprite 27.
            switch((cellValue & ~0x80000) - itemType)
            {
            case 131072:
                spriteIndex = 35;
                break;

            case 4096:
                spriteIndex = 36;
                break;

            case 262144:
                spriteIndex = 37;
                break;

            case 8192:
                spriteIndex = 38;
                break;

            case 16384:
                spriteIndex = 39;
                break;

            case 32768:
                spriteIndex = 40;
                break;

            case 65536:
                spriteIndex = 34;
                break;

            default:
                spriteIndex = 27;
                break;
            }
            addSprite(sprites2[spriteIndex], x, y, highlighted ? 6 : 5, 1, flipped, 0, -1, layer, 1);
        }
    }

    static void drawLayerImage(int layer, int index, int offsetX, int offsetY, boolean front)
    {
        if(tileData[layer] == null)
        {
            logDebug((new StringBuilder("*** Condition error in file: Game_Layer.hxx line = ")).append(1454).toString());
            int crash = 1;
            int zero = 0;
            crash /= zero;
            crash++;
        }
        // Only type 4 tiles may be drawn here. Their slots 2 and 3 hold the position, 5 and 6 the
        // size, 7 the alpha and 8 to 10 the colour.
        if(tileData[layer][index][0] != 4)
        {
            logDebug((new StringBuilder("*** Condition error in file: Game_Layer.hxx line = ")).append(1455).toString());
            int crash = 1;
            int zero = 0;
            crash /= zero;
            crash++;
        }
        short[] tile = tileData[layer][index];
        int left = tile[2] + offsetX;
        int top = tile[3] + offsetY;
        short width = tile[5];
        short height = tile[6];
        int red = tile[8] & 0xff;
        int green = tile[9] & 0xff;
        int blue = tile[10] & 0xff;
        int alpha = tile[7] & 0xff;
        // Only the low byte of each slot is used, so alpha 128 with 255, 0, 0 gives 0x80FF0000.
        int argb = red << 16 | alpha << 24 | green << 8 | blue;
        // Alpha 0 draws nothing, full alpha uses a plain rectangle fill, and anything in between
        // goes through setFillColor and renderRegion.
        if(alpha != 0)
            if(alpha == 255)
            {
                brush.setColor(argb);
                // front draws to graphics4, otherwise the drawing goes to backCanvas.
                fillRectangle(!front ? backCanvas : graphics4, left, top, width, height);
            } else
            {
                setFillColor(argb);
                renderRegion(!front ? backCanvas : graphics4, left, top, width, height);
            }
    }

    static void detonateCell(int col, int row, int time, int power, boolean instant, int chain)
    {
        // The blast lands 750 after the given time, and an instant detonation takes those 750 back
        // off. Time 1000 gives 1750, or 1000 if instant.
        int blastTime = time + 750;
        // Cells are stored row-major with a stride of 8, matching the c & 7 and c / 8 used below
        // to get the column and row back.
        int cell = row * 8 + col;
        // This is read before the next line sets 0x40000 on this cell, so the chain only grows
        // when the cell already carried that bit on entry.
        int nextChain = (cellTypes[cell] & 0x40000) != 0 ? chain + 1 : chain;
        cellCounters[cell] = 0;
        cellTypes[cell] |= 0x40000;
        counter++;
        // each nesting level of the chain reaction marks reached cells with its own bit
        int mask = 1 << counter;
        // This counts only first detonations of a cell. The achievement fires on exactly the 20th,
        // not on later ones.
        if((cellFlags[row * 8 + col] & 3) == 0)
        {
            boardChanged2 = true;
            missCount++;
            if(missCount == 20)
                unlockAchievement(16384);
        }
        if(instant)
        {
            blastTime -= 750;
            cellFlags[cell] = 2;
        } else
        {
            cellFlags[cell] = 1;
            // The area stays marked until blastTime plus 1100, so time 1000 gives 2850.
            markCells(col, row, blastTime + 200 + 100 + 800);
        }
        moveCount++;
        accumulateScore();
        // This clears this level's bit and the unreached flag on every cell before the spread is
        // worked out again.
        for(int c = 0; c < 64; c++)
            boardBackup[c] &= ~(mask | 1);

        if(!instant)
        {
            boolean changed;
            // The loop repeats until no line straddles the blast edge, since widening one line can
            // make another line straddle it.
            do
            {
                changed = false;
                // a line partly inside the blast carries it along its whole length
                for(int line = 0; line < entryCount; line++)
                {
                    int c = cascadeCellIndex[line];
                    boolean outside = false;
                    boolean inside = false;
                    for(int n = 0; n < cascadeLength[line]; n++)
                    {
                        if((boardBackup[c] & mask) == 0 && c != cell)
                            outside = true;
                        else
                            inside = true;
                        // Kind 2 lines run along a row with step 1. Any other kind runs down a
                        // column with step 8, the row stride.
                        c += cascadeKind[line] == 2 ? 1 : 8;
                    }

                    if(inside && outside)
                    {
                        changed = true;
                        c = cascadeCellIndex[line];
                        for(int n = 0; n < cascadeLength[line]; n++)
                        {
                            boardBackup[c] |= mask;
                            c += cascadeKind[line] == 2 ? 1 : 8;
                        }

                    }
                }

            } while(changed);
            // cells of lines the blast did not reach are flagged
            for(int line = 0; line < entryCount; line++)
            {
                int c = cascadeCellIndex[line];
                for(int n = 0; n < cascadeLength[line]; n++)
                {
                    if((boardBackup[c] & mask) == 0)
                        boardBackup[c] |= 1;
                    c += cascadeKind[line] == 2 ? 1 : 8;
                }

            }

        }

        // col and row are reused as the upper bounds of a 3x3 block clamped to the board. At col 0
        // the block spans columns 0 and 1. From here on the original position survives only in
        // cell.
        int minCol = col > 0 ? col - 1 : 0;
        if(col != boardWidth - 1)
            col++;
        int minRow = row > 0 ? row - 1 : 0;
        if(row != boardHeight - 1)
            row++;
        for(; minCol <= col; minCol++)
        {
            for(int r = minRow; r <= row; r++)
            {
                int c = r * 8 + minCol;
                // A neighbour joins the blast unless it sits in an unreached line, but a cell
                // already carrying 0x40000 always joins.
                if((boardBackup[c] & 1) == 0 || (cellTypes[c] & 0x40000) != 0)
                    boardBackup[c] |= mask;
            }

        }

        for(int c = 0; c < 64; c++)
        {
            if((boardBackup[c] & mask) == 0 || cellTypes[c] == 25 || isFixedCell(cellTypes[c]) || cellLocked[c] != 0 && (!bridgesEnabled || cellBridge[c] == 0))
                continue;
            if(cellDistance[c] == 0)
                onTileHit(c);
            int hitTime;
            // The detonated cell is hit at the given time. Other cells are hit 750 to 999 later in
            // a normal blast, or 0 to 249 later in an instant one, so time 1000 gives 1750 to
            // 1999.
            if(c == cell)
                hitTime = blastTime - (instant ? 0 : 750);
            else
                hitTime = absValue(random3.nextInt()) % 250 + blastTime;
            // A cell in cellLocked2 is never retimed. Otherwise a cell is retimed when it has no
            // timer, or when it is free of the 0x1000, 0x2000, 0x4000 and 0x10000 bits and either
            // the new time is earlier or it lacks 0x40000.
            if(cellLocked2[c] == 0 && (cellTimer[c] == 0 || (cellTimer[c] > hitTime || (cellTypes[c] & 0x40000) == 0) && (cellTypes[c] & 0x4000) == 0 && (cellTypes[c] & 0x10000) == 0 && (cellTypes[c] & 0x1000) == 0 && (cellTypes[c] & 0x2000) == 0))
            {
                cellTimer[c] = hitTime;
                addRock(c, hitTime);
            }
            // 0 means not yet reached. Otherwise only an earlier cascadeTimestamp replaces the
            // stored one, so a cell is handled once per timestamp.
            if(cellDistance[c] == 0 || cellDistance[c] > cascadeTimestamp)
            {
                cellDistance[c] = cascadeTimestamp;
                flagTurnEnded();
                cellStates2[c] = 2;
                if(c != cell)
                    if((cellTypes[c] & 0x40000) == 0 && cellCounters[c] <= 0)
                        applyCellEffect(c, c & 7, c / 8, hitTime + 100, 0, power, 0);
                    else
                    if((cellFlags[c] & 3) == 0)
                        detonateCell(c & 7, c / 8, hitTime + 100, power, true, nextChain);
            }
        }

        // counter is restored so the caller's bit is in force again once a nested detonation
        // returns.
        counter--;
    }

    static void setTileFlag(int layer, int index, int slot, boolean flag)
    {
        if(tileData[layer] == null)
        {
            logDebug((new StringBuilder("*** Condition error in file: Game_Layer.hxx line = ")).append(619).toString());
            int crash = 1;
            int zero = 0;
            crash /= zero;
            crash++;
        }
        if(index < 0 || index >= tileData[layer].length)
        {
            logDebug((new StringBuilder("*** Condition error in file: Game_Layer.hxx line = ")).append(620).toString());
            int crash = 1;
            int zero = 0;
            crash /= zero;
            crash++;
        }
        tileData[layer][index][slot] = (short)(flag ? 1 : 0);
    }

    public static int bonusMode;
    public static int screenId;
    public static int menuSubMode;
    public static boolean hasQueuedState;
    static int focusIndex;
    public static boolean paused5;
    public static int frameCounter4;
    static short itemTable[][];
    static short enemyTable[][];
    static short npcTable[][];
    public static int currentTick;
    public static int animTimer;
    public static long elapsedTime4;
    static int counter;
    public static long startTime;
    public static int currentLevel2;
    static int entryCount;
    static int cascadeTimestamp;
    static Canvas2 graphics4;
    static Canvas2 backCanvas;
    static Sprite2 player;
    static Sprite sprites2[];
    static boolean done = false;
    static short tileData[][][] = (short[][][])null;
    public static Sprite sprites[] = null;
    static final boolean enabledFlags[] = {
        true, true, true, true, false, true, false, true
    };
    static final int boardOffset = centerOriginY + 61;
    static final int frameOffsets2[] = {
        7, 15, 24, 32, 40
    };
    static final int bottomBarY2 = ScreenConstants.screenHeight - bottomMargin;
    static final int frameTable[] = {
        118, 57, 35, 123, 52, 42, 71, 33
    };
    static final int hudRight = ScreenConstants.screenWidth - 14;
    static final int footerY3 = ScreenConstants.screenWidth - 5;
    static int lastPatternIndex = -1;
    static final int cellCount3 = ScreenConstants.screenHeight / 6;
    static final int durations[] = {
        62, 70, 62, 50, 62, 70, 62, 62
    };
    static int drawParams[];
    static int boardWidth;
    static int boardHeight;
    static int cellTypes[];
    static int boardBackup[];
    static int cellStates2[];
    static byte cellLocked[];
    static byte cellLocked2[];
    static int cellDistance[];
    static int cellTimer[];
    static byte cellFlags[];
    static byte cellBridge[];
    static byte cellCounters[];
    static Sprite2 enemySprites[];
    static boolean boardChanged2;
    static boolean bridgesEnabled;
    static int bounds[];
    static int cascadeLength[];
    static int cascadeCellIndex[];
    static byte cascadeKind[];
    static int bonusKinds[];
    static int missCount;
    static int moveCount;
    static Random random3;
    static int touchButtons[][];
    static int buttonCount2;
}
