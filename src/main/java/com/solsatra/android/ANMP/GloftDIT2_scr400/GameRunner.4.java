package com.solsatra.android.ANMP.GloftDIT2_scr400;

import java.util.Date;
import java.util.Random;

public class GameRunner extends GfxUtil
{

    /**
     * Registers five integer settings with GfxUtil, allocates the two 6486-entry work buffers and
     * hands them to Sprite, then loads the language pack. Any exception during loading is
     * swallowed, so construction always completes.
     */
    GameRunner(Object obj, Object obj1)
    {
        super(obj, obj1);
        
        GfxUtil.putIntValue(false, 50, 8);
        GfxUtil.putIntValue(false, 52, 10);
        GfxUtil.putIntValue(false, 54, 12);
        GfxUtil.putIntValue(false, 56, 14);
        GfxUtil.putIntValue(false, 53, 11);
        // Sprite keeps references to these same arrays, so reallocating them here without also
        // updating Sprite would leave the two out of step.
        pixelBuffer = new int[6486];
        intBuffer = new int[6486];
        
        Sprite.setPixelBuffer(pixelBuffer);
        Sprite.intBuffer = intBuffer;
        
        reset();
        try
        {
            // decimalPlaces is used here as the language index passed to loadLanguagePack, fixed
            // at 0.
            decimalPlaces = 0;
            GfxUtil.logDebug((new StringBuffer()).append("_language:").append(decimalPlaces).toString());
            loadLanguagePack(decimalPlaces);
            GfxUtil.logDebug("PostProcessStrings");
            GameRunner.postProcessStrings();
            // An empty or null text 58 is the sign that the pack did not load. Loading is retried
            // once after a collection; a second failure is not checked.
            if(GameRunner.getText(58) == null || GameRunner.getText(58).length() == 0)
            {
                logMessage("Texts seemingly not loaded. Calling LoadLanguageText again.");
                System.gc();
                loadLanguagePack(decimalPlaces);
                GfxUtil.logDebug("PostProcessStrings");
                GameRunner.postProcessStrings();
            }
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Queues state 11 with comboCount 0 only when the board is ready, the level has a non-zero
     * frameTable2 entry, the rolling flag does not match the level (rolling with a level other
     * than 0, or not rolling with a level other than 1), and the level is not the seventh of its
     * group of ten. Otherwise the row limit is reset.
     */
    private static void handleBonusEntry()
    {
        // currentLevel % 10 + 1 is the level's position within its group of ten; for example,
        // level 16 gives 7 and is excluded here.
        if(boardReady2 && frameTable2[currentLevel] != 0 && (rolling && currentLevel != 0 || !rolling && currentLevel != 1) && 7 != currentLevel % 10 + 1)
        {
            comboCount = 0;
            GameRunner.queueState(11);
        } else
        {
            resetRowLimit();
        }
    }

    /**
     * Draws the status screen. The first redrawDirty call runs before the board cells and the
     * second runs after the sprites, so dirty regions wrap the board drawing.
     */
    static void drawStatus(Canvas2 g)
    {
        GameRunner.drawVisibleTiles(graphics4);
        g.drawImage(background, 0, 0, 0);
        GameRunner.redrawDirty(true);
        GameRunner.resetLayer();
        GameRunner.drawBoardCells(g);
        hasExtras = true;
        GameRunner.redrawDirty(false);
        updateSprites(g);
        if(screenId == 2)
            GameRunner.updateFrameExtras();
        backgroundDirty = 0;
    }

    /**
     * This is the counterpart of handleBonusEntry. It only fires on the seventh level of a group
     * of ten, and it queues state 11 with comboCount 2 instead of 0.
     */
    private static void handleBonusExit()
    {
        if(boardReady2 && frameTable2[currentLevel] != 0 && 7 == currentLevel % 10 + 1)
        {
            comboCount = 2;
            
            GameRunner.queueState(11);
        } else
        {
            GameRunner.resetMenuState();
            GameRunner.resetRtFlags();
        }
    }

    /**
     * Finds the first touch button whose stored ID equals name and replaces that ID. If none
     * matches, it only logs. drawingButtons is set either way.
     */
    static void setTouchButtonId(int name, int id)
    {
        GfxUtil.logDebug((new StringBuffer()).append("Changing touch button with ID ").append(name).append(" to ").append(id).toString());
        drawingButtons = true;
        int i;
        for(i = 0; i < buttonCount2; i++)
            if(touchButtons[i][0] == name)
                break;

        if(i == buttonCount2)
            i = -1;
        if(i == -1)
            GfxUtil.logDebug((new StringBuffer()).append("touch button with ID ").append(name).append(" NOT FOUND").toString());
        else
            touchButtons[i][0] = id;
    }

    /**
     * Draws a dialog box vertically centred on the screen. The subtraction binds before the shift,
     * so a 480-pixel screen gives a top of (480 - 78) / 2 = 201.
     */
    static void drawAltPanel(Canvas2 g)
    {
        int boxHeight = 78;
        GameRunner.drawPanel(g, ScreenConstants.screenHeight - boxHeight >> 1, 25 + boxHeight, false, null, 4);
        int titleY = (ScreenConstants.screenHeight - boxHeight >> 1) + 5 + 17;
        if(bonusActive)
            fonts[2].drawString(g, getText(145), ScreenConstants.screenWidth / 2, titleY, 3);
        else
            fonts[2].drawString(g, getText(179), ScreenConstants.screenWidth / 2, titleY, 3);
        int messageY = titleY + 34;
        // An unset reason (-1) is shown as reason 1, so the text ID is always 151 + endReason with
        // endReason at least 0.
        if(endReason == -1)
            endReason = 1;
        String dialogText = getText(151 + endReason);
        fonts[0].measureString(dialogText, null);
        // The message is wrapped to seven eighths of the screen width; for example, a width of 320
        // gives 280 pixels.
        charWidths = fonts[0].wrapText(dialogText, (ScreenConstants.screenWidth * 7) / 8, ScreenConstants.screenHeight, false);
        fonts[0].drawWrappedText(g, dialogText, charWidths, ScreenConstants.screenWidth / 2, messageY, 0, 40, 3, -1);
    }

    private void setupLevelStart()
    {
        resetLayerData(33);
        // columnMap has 12 entries, so worldIndex + 1 must stay within 0..11.
        cursorIndex = columnMap[worldIndex + 1];
        exitRequested = false;
        // dirtyFlags works as a countdown in milliseconds; updateLevelTimer subtracts each frame's
        // delta from it.
        dirtyFlags = 5000;
        dirtyFlag = worldIndex + 1;
        setDialogSprite(true, dirtyFlag);
        enableSprite(10, false, true, -1);
        enableSprite(21, false, true, -1);
        setLocationBackground(-1, true);
        // Sprites are loaded once after the background is cleared and again after the location
        // background and sprite 9 are set. Sprite 9 is enabled only across the second load.
        loadOrFreeSprites(true);
        setLocationBackground(dirtyFlag, true);
        enableSprite(9, true, true, -1);
        loadOrFreeSprites(true);
        enableSprite(9, false, true, -1);
        placeLayerObject(menuRenderer, 33, 1);
        GameRunner.clearAllButtons();
    }

    /**
     * Starts the experience-bar animation from startExp. The animated gain is capped so the bar
     * stops at the last cumulative threshold.
     */
    static void applyExpGain(int delta, int startExp)
    {
        if(delta != 0)
            sendCommand(11, true);
        GfxUtil.logDebug((new StringBuffer()).append("expToAdd:").append(delta).toString());
        GameRunner.calcExpLevel(expBarValue);
        expBarTimer = 0;
        // For example, with a cap of 1000, startExp 950 and delta 100, expBarDelta becomes 50.
        // With startExp 1200 it becomes 0.
        if(delta + startExp > cumulativeSizes[expLevelCount - 1])
            expBarDelta = cumulativeSizes[expLevelCount - 1] - (startExp < cumulativeSizes[expLevelCount - 1] ? startExp : cumulativeSizes[expLevelCount - 1]);
        else
            expBarDelta = delta;
        expBarBase = startExp;
    }

    static void drawWarningBox(Canvas2 g)
    {
        int boxHeight = 44;
        GameRunner.drawPanel(g, ScreenConstants.screenHeight - boxHeight >> 1, 25 + boxHeight, false, null, 4);
        int y = (ScreenConstants.screenHeight - boxHeight >> 1) + 5 + 17;
        if(bonusActive)
            fonts[2].drawString(g, getText(146), ScreenConstants.screenWidth / 2, y, 3);
        else
            fonts[2].drawString(g, getText(147), ScreenConstants.screenWidth / 2, y, 3);
    }

    private void updateLevelTimer()
    {
        updateButtonHits();
        menuRenderer.update(GfxUtil.frameDelta);
        dirtyFlags -= GfxUtil.frameDelta;
        // Once the menu animation finishes, every branch sets exitRequested, whatever the last
        // button or touch state.
        if(menuRenderer.isFinished())
        {
            if(lastTouchButton == 66)
            {
                exitRequested = true;
            } else
            {
                if(touchState == 1)
                {
                    exitRequested = true;
                } else
                {
                    exitRequested = true;
                }
            }
        }
        if(exitRequested)
        {
            GameRunner.resetRtFlags();
            GameRunner.resetMenuState();
            GameRunner.playSfx(20);
        }
    }

    static void renderGameState(Canvas2 g)
    {
        // A dirty background clears the board state and, when bonusMode is 17 or within the first
        // two ticks, re-renders the frame. It also resets the five dirty-row trackers.
        if(backgroundDirty != 0)
        {
            GfxUtil.logDebug("_invalidate_bb!!");
            
            // In state 53 the board is cleared only once, until something resets resetPending.
            if(gameState2 == 53)
            {
                if(!resetPending)
                {
                    GameRunner.clearBoardState();
                    resetPending = true;
                }
            } else
            {
                GameRunner.clearBoardState();
            }
            if(bonusMode == 17 || currentTick <= 2)
                GameRunner.renderFrame();
            redrawFlag = -1;
            // Only state 53 clears the flag here. Other states keep it set so the cache reset
            // below still runs, and the default branch clears it later.
            if(gameState2 == 53)
                backgroundDirty = 0;
            for(int i = 0; i < 5; i++)
            {
                dirtyRowA[i] = 0;
                dirtyRowB[i] = -1;
            }

        }
        if(backgroundDirty != 0)
        {
            if(bonusMode != 17)
                shownSlot = -1;
            prevCell = -1;
            lastSelection = -1;
            pendingRefresh = false;
        }
        switch(gameState2)
        {
        case 8: // '\b'
            drawRankingPanel(g);
            break;

        case 9: // '\t'
            drawExpAward(g);
            break;

        case 17: // '\021'
            drawStatus(g);
            break;

        case 20: // '\024'
            drawDetailPanel(g);
            break;

        case 21: // '\025'
            GameRunner.paintScreen(g);
            break;

        case 46: // '.'
            drawCompletePanel(g);
            break;

        case 52: // '4'
            drawCollectableReward(g);
            break;

        case 53: // '5'
            drawBoard(g);
            break;

        default:
            GameRunner.drawTiles(g);
            if(gameState2 == 47)
            {
                // The low 6 bits of a cellGroup or cellAttrs entry are used as a cell index or
                // type, within 0..63.
                int itemCell = cellGroup[selectedIndex2] & 0x3f;
                if((cellAttrs[itemCell] & 0x3f) == 2)
                    GameRunner.updateItems(itemCell, false);
            }
            GameRunner.drawVisibleTiles(graphics4);
            GameRunner.renderFrame();
            backgroundDirty = 0;
            // In state 47 only a band 144 pixels above and below boardTop, plus one tile
            // rectangle, is restored from the background. In locked state 4 the band is 122
            // pixels. Every other case redraws the full screen.
            if(gameState2 == 47 && bonusMode != 17)
            {
                g.setClip(0, boardTop - 144, ScreenConstants.screenWidth, 144 * 2);
                g.drawImage(background, 0, 0, 0);
                g.setClip(GameRunner.getTile(8, 8, 2), GameRunner.getTile(8, 8, 3), GameRunner.getTile(8, 9, 5), GameRunner.getTile(8, 9, 6));
                g.drawImage(background, 0, 0, 0);
                g.setClip(0, 0, ScreenConstants.screenWidth, ScreenConstants.screenHeight);
            } else
            if(gameState2 == 4 && isLocked && bonusMode != 17)
            {
                g.setClip(0, boardTop - 122, ScreenConstants.screenWidth, 122 * 2);
                g.drawImage(background, 0, 0, 0);
                g.setClip(0, 0, ScreenConstants.screenWidth, ScreenConstants.screenHeight);
            } else
            {
                g.drawImage(background, 0, 0, 0);
            }
            GameRunner.resetLayer();
            if(ballSprite.animSprite != null && !ballSprite.isFinished())
                GameRunner.updateItems(hudLayer, false);
            if(gameState2 != 7)
                GameRunner.drawBoardCells(g);
            GameRunner.redrawDirty(true);
            // hasExtras must be set before updateSprites runs, because it decides which playing
            // states draw the extra sprites.
            switch(gameState2)
            {
            case 0: // '\0'
            case 1: // '\001'
            case 2: // '\002'
            case 3: // '\003'
            case 4: // '\004'
            case 14: // '\016'
            case 47: // '/'
            case 48: // '0'
            case 49: // '1'
                hasExtras = true;
                break;

            default:
                hasExtras = false;
                break;
            }
            updateRingSlide(g);
            GameRunner.updateRandomTile(g);
            GameRunner.updateSprites(g);
            GameRunner.redrawDirty(false);
            GameRunner.drawNotices(g);
            if(GameRunner.isBoardFull())
                GameRunner.clearPendingSelect();
            // In states 0 and 1 with an active hint, button 71 is created if it is missing. Its
            // flag 4 is then cleared while the board is full and set otherwise.
            if((gameState2 == 0 || gameState2 == 1) && hintIndex >= 0)
            {
                if(!GameRunner.hasTouchButton(71))
                    GameRunner.paintCell(71, 8, 4, 7);
                if(GameRunner.isBoardFull())
                    GameRunner.setButtonFlag(71, 4, false);
                else
                    GameRunner.setButtonFlag(71, 4, true);
            }
            if(screenId == 2)
            {
                if(gameState2 == 7)
                    GameRunner.drawAltPanel(g);
                if(gameState2 == 51)
                    drawWarningBox(g);
                GameRunner.updateFrameExtras();
            }
            break;
        }
    }

    private void startBoardLoad()
    {
        resetLayerData(34);
        clearScrollReady();
        loadOrFreeSprites(false);
        resetScroll();
        animFrame = GameRunner.getTile(34, 2, 3);
        buttonY5 = GameRunner.getTile(34, 2, 6);
        GameRunner.clearAllButtons();
        // Only bonusMode 2 takes the pending-load path. That path stamps bonusDate and uses
        // animPhase 6 instead of 5 when dailyScore is negative.
        loadingDone = bonusMode != 2;
        if(!loadingDone)
        {
            animPhase = 5;
            bonusDate = new Date();
            
            if(dailyScore < 0)
                animPhase++;
            GameRunner.paintCell(65543, 34, 3, 7);
        } else
        {
            animPhase = 5;
            dailyScore = 999;
            GameRunner.paintCell(65542, 34, 3, 7);
            GameRunner.paintCell(65541, 34, 4, 7);
        }
        storeRecords(true);
        redrawFlag = -1;
        backgroundDirty = -1;
    }

    /**
     * Draws the board. Cell indices use a fixed row stride of 8 (index = col + row * 8), so
     * boardWidth must not exceed 8. Cells are 30 pixels, and the +15 centres a sprite in its cell.
     */
    static void drawBoardCells(Canvas2 g)
    {
        if(inputPaused)
            return;
        g.setClip(boardOriginX, GameRunner.getTile(8, 10, 3), boardWidth * 30, (boardHeight + 3) * 30);
        int selectedCell = cursorCol + cursorRow * 8;
        int rowStart = 0;
        boolean bombWarn = false;
        for(int row = 0; row < boardHeight; row++)
        {
            int i = rowStart;
            for(int col = 0; col < boardWidth; col++)
            {
                // cellOffsetX and cellOffsetY hold fixed-point values with 8 fractional bits; for
                // example, 7680 >> 8 = 30 pixels.
                int drawX = boardOriginX + (cellOffsetX[i] >> 8) + 15;
                int drawY = boardOriginY + (cellOffsetY[i] >> 8) + 15;
                // A cell drawn above the board origin triggers the viewport redraw at the end.
                bombWarn = drawY < boardOriginY ? true : bombWarn;
                boolean redraw = false;
                int tile = cellTypes[i] & 0xff;
                // In state 14, cells of type pendingFrom blink by forcing a redraw on two of every
                // four animation frames.
                if(gameState2 == 14 && (cellTypes[i] & 0xff) == pendingFrom && (animFrame2 % 4) < 2)
                {
                    cellDisplay[i] = -1;
                    redraw = true;
                }
                boolean selected;
                if((i == selectedCell && gameState2 != 7 || i == hintCellA && canInput && dragActive) && (gameState2 == 1 || gameState2 == 47))
                    selected = true;
                else
                    selected = false;
                if(cellDrawState[i] == 2 || selected || tile == 24 || tile == 23 || tile == 22 || tile == 29)
                    redraw = true;
                if(redraw && !isCellLocked(i))
                {
                    if(tile != 32)
                        GameRunner.drawCell(g, i, cellTypes[i], drawX, drawY, selected);
                    // The display cache is updated only when both the cell's own group and its
                    // linked group (when cellLink is not -1) have attribute type 0. Other cells
                    // are drawn again on later frames.
                    int glCel = cellLink[i] != -1 ? cellGroup[cellLink[i]] & 0x3f : cellGroup[i] & 0x3f;
                    if((cellAttrs[cellGroup[i] & 0x3f] & 0x3f) == 0 && (cellAttrs[glCel] & 0x3f) == 0)
                        cellDisplay[i] = cellTypes[i];
                }
                GameRunner.drawItemIcon(g, cellTypes[i], drawX, drawY);
                i++;
            }

            rowStart += 8;
        }

        // Cells of type 32 are drawn in a second pass, on top of the others
        rowStart = 0;
        for(int row = 0; row < boardHeight; row++)
        {
            int i = rowStart;
            for(int col = 0; col < boardWidth; col++)
            {
                if((cellTypes[i] & 0xff) == 32)
                {
                    boolean isHighlight = false;
                    boolean selected;
                    if((i == selectedCell && gameState2 != 7 || i == hintCellA && canInput && dragActive) && (gameState2 == 1 || gameState2 == 47))
                    {
                        selected = true;
                    } else
                    {
                        selected = false;
                    }
                    if(cellDrawState[i] == 2 || selected)
                        isHighlight = true;
                    if(isHighlight && !isCellLocked(i))
                    {
                        int drawX = boardOriginX + (cellOffsetX[i] >> 8) + 15;
                        int drawY = boardOriginY + (cellOffsetY[i] >> 8) + 15;
                        GameRunner.drawCell(g, i, cellTypes[i], drawX, drawY, selected);
                    }
                }
                i++;
            }

            rowStart += 8;
        }

        if(bombCount > 0)
            if(hintSpecial)
            {
                GameRunner.selectPiece(cellGroup[hintFrom] & 0x3f);
                int sprId = ballSprite.getCurrentAnim();
                ballSprite.setAnim(-1, -1);
                ballSprite.setAnim(sprId, 1);
                hintSpecial = false;
                bombCount = 0;
                hintFrom = -1;
                hintTo = -1;
            } else
            {
                // This gives a triangle wave over 0..8 pixels. bombCount / 100 & 7 steps 0..7,
                // doubled to 0..14, and values above 8 fold back. For example, bombCount 500 gives
                // 5, then 10, then 6.
                int bounce = bombCount / 100 & 7;
                bounce <<= 1;
                if(bounce > 8)
                    bounce = 16 - bounce;
                if(fusionEnabled && hintScore > 0)
                {
                    for(int i = 0; i < 64; i++)
                    {
                        if(cellGroup2[i] == hintScore)
                        {
                            int drawX = boardOriginX + (cellOffsetX[i] >> 8);
                            int drawY = boardOriginY + (cellOffsetY[i] >> 8);
                            GameRunner.drawFrame(g, i, drawX, drawY);
                            // bitLength of the hint flags picks the nudge direction: 0 moves left,
                            // 1 right, 2 up, 3 down. Other values leave the cell in place.
                            switch(GameRunner.bitLength(hintFlags[hintFrom]))
                            {
                            case 0: // '\0'
                                drawX -= bounce;
                                break;

                            case 1: // '\001'
                                drawX += bounce;
                                break;

                            case 2: // '\002'
                                drawY -= bounce;
                                break;

                            case 3: // '\003'
                                drawY += bounce;
                                break;
                            }
                            drawX += 15;
                            drawY += 15;
                            GameRunner.drawCell(g, i, cellTypes[i], drawX, drawY, false);
                            GameRunner.drawItemIcon(g, cellTypes[i], drawX, drawY);
                        }
                    }

                } else
                {
                    int fromX = boardOriginX + (cellOffsetX[hintFrom] >> 8);
                    int fromY = boardOriginY + (cellOffsetY[hintFrom] >> 8);
                    int toX = boardOriginX + (cellOffsetX[hintTo] >> 8);
                    int toY = boardOriginY + (cellOffsetY[hintTo] >> 8);
                    GameRunner.drawFrame(g, hintFrom, fromX, fromY);
                    GameRunner.drawFrame(g, hintTo, toX, toY);
                    // The two hinted cells are nudged in opposite directions by the same amount:
                    // along x when hintVertical is set, along y otherwise.
                    if(hintVertical)
                    {
                        toX -= bounce;
                        fromX += bounce;
                    } else
                    {
                        fromY += bounce;
                        toY -= bounce;
                    }
                    fromX += 15;
                    toX += 15;
                    fromY += 15;
                    toY += 15;
                    GameRunner.drawCell(g, hintFrom, cellTypes[hintFrom], fromX, fromY, false);
                    GameRunner.drawItemIcon(g, cellTypes[hintFrom], fromX, fromY);
                    GameRunner.drawCell(g, hintTo, cellTypes[hintTo], toX, toY, false);
                    GameRunner.drawItemIcon(g, cellTypes[hintTo], toX, toY);
                }
            }
        // The viewport is reapplied with its clip only when some cell was drawn above the board
        // origin. The clip is always restored to the full screen at the end.
        if(bombWarn)
        {
            g.setClip(GameRunner.getTile(8, 10, 2), GameRunner.getTile(8, 10, 3), GameRunner.getTile(8, 10, 5), GameRunner.getTile(8, 10, 6));
            GameRunner.applyViewport(g == graphics4, true, true);
        }
        g.setClip(0, 0, ScreenConstants.screenWidth, ScreenConstants.screenHeight);
    }

    private void handleTransition()
    {
        // While a confirmation is pending, input is ignored and the row limit is reset every
        // frame.
        if(confirmPending)
        {
            resetRowLimit();
            touchState = 0;
            return;
        }
        updateButtonHits();
        updateFrame();
        if(lastTouchButton == 65543)
        {
            pendingExit = true;
            GameRunner.resetRtFlags();
            GameRunner.queueState(4);
            fadeIn = false;
            fadeOut = false;
        } else
        if(lastTouchButton == 65542)
        {
            confirmPending = true;
            fadeIn = false;
            fadeOut = false;
        } else
        if(lastTouchButton == 63 || lastTouchButton == 65541)
        {
            GameRunner.queueState(4);
            touchState = 0;
            fadeIn = false;
            fadeOut = false;
            playSfx(30);
        }
    }

    /**
     * Once movesLeft exceeds maxMoves with no hint showing, slot items sweep diagonally across the
     * board starting from the bottom-right corner. Each further 30 units of overflow advances one
     * diagonal.
     */
    static void updateRingSlide(Canvas2 g)
    {
        if(hintIndex == -1 && movesLeft > maxMoves)
        {
            boolean done = false;
            // Several diagonals can be drawn in one frame when the overflow is large; the loop
            // stops when no further step is due.
            while(!done) 
                if(ringX == -1)
                {
                    ringX = boardWidth - 1;
                    ringY = boardHeight - 1;
                    GameRunner.drawSlotItem(g, ringX, ringY, movesLeft - maxMoves);
                } else
                if(ringX > 0 && movesLeft - maxMoves > 30 * (boardWidth - ringX))
                {
                    int remainder = movesLeft - maxMoves - 30 * (boardWidth - ringX);
                    for(int i = ringX; i < boardWidth; i++)
                    {
                        GameRunner.drawSlotItem(g, i, ringY, remainder);
                        ringY--;
                    }

                    ringX--;
                    ringY = boardHeight - 1;
                } else
                if(movesLeft - maxMoves > 30 * (boardWidth + boardHeight - ringY))
                {
                    int remainder = movesLeft - maxMoves - 30 * (boardWidth + boardHeight - ringY);
                    for(int i = ringY; i >= 0; i--)
                    {
                        GameRunner.drawSlotItem(g, ringX, i, remainder);
                        ringX++;
                    }

                    ringX = 0;
                    if(ringY > 0)
                    {
                        ringY--;
                    } else
                    {
                        ringStart = -1;
                        movesLeft = 0;
                        // When the sweep reaches the top row, the counter restarts and the next
                        // threshold is drawn from 14000..16999.
                        maxMoves = absValue(random3.nextInt()) % 3000 + 14000;
                        ringX = -1;
                        done = true;
                    }
                } else
                {
                    done = true;
                }
        }
        // The counter advances only in state 0 while no bomb animation runs.
        if(gameState2 == 0 && bombCount == 0)
            movesLeft += GfxUtil.frameDelta;
    }

    private void initLevelBoard()
    {
        resetScroll();
        resetLayerData(25);
        clearScrollReady();
        setOffsetY(0);
        menuIndex = -1;
        boardReady = false;
        loadStage(25);
        for(int i = 0; i < 10; i++)
        {
            // Levels are grouped ten per levelIndex; for example, levelIndex 2 with slot 3 is
            // level 23.
            int level = levelIndex * 10 + i;
            if(cellStates[level] == 0)
                drawBlock(i, 27, 19);
            else
            if(cellStates[level] == 0)
                drawBlock(i, 25, 0);
            else
            if(isLockedLevel(level))
                addItem(i, 25, collectibleTypes[level] + 1, 29, 1);
            else
                drawBlock(i, 25, collectibleTypes[level] + 1);
        }

        animFrame = GameRunner.getTile(25, 2, 3);
        buttonY5 = GameRunner.getTile(25, 2, 6);
        GameRunner.clearAllButtons();
        GameRunner.paintCell(65541, 25, 13, 7);
        GameRunner.paintCell(174, 25, 12, 7);
        drawLayerSprite(65537, 25, 8, 7, 7);
        GameRunner.paintCell(65538, 25, 9, 7);
        redrawFlag = -1;
        backgroundDirty = -1;
    }

    /**
     * Adds a tip to a queue of at most 10. The queue is sorted by descending priority (column 5 of
     * helpPageTable), and a new tip goes after existing tips of equal priority. Tips already shown
     * (their bit set in saveTimestamp) or already queued are ignored.
     */
    static void enqueueTip(int id)
    {
        if(overlayMode == 0)
            return;
        if((saveTimestamp & 1 << id) != 0L)
        {
            GfxUtil.logDebug((new StringBuffer()).append("EnqueueTip: Ignored already DISPLAYED tip ").append(id).toString());
        } else
        {
            if(tipCount < 10)
            {
                for(int i = 0; i < tipCount; i++)
                    if(cards[i] == id)
                    {
                        GfxUtil.logDebug((new StringBuffer()).append("EnqueueTip: Ignored already ENQUEUED tip ").append(id).toString());
                        return;
                    }

                // Tips are kept sorted by descending priority
                int prio = helpPageTable[id][5];
                int newPos;
                for(newPos = 0; newPos < tipCount && helpPageTable[cards[newPos]][5] > prio;)
                    newPos++;

                // Shifting up writes at most index tipCount, which is 9 here, so cards needs at
                // least 10 entries.
                for(int i = tipCount - 1; i >= newPos; i--)
                    cards[i + 1] = cards[i];

                cards[newPos] = id;
                tipCount++;
                return;
            }
            GfxUtil.logDebug((new StringBuffer()).append("EnqueueTip: Too many queued tips attempting to enqueue tip ").append(id).toString());
        }
    }

    /**
     * Once tileCounter exceeds tileLimit, one tile of special type 256, 512 or 768 is picked
     * uniformly at random and redrawn. The counter resets only when such a tile exists.
     */
    static void updateRandomTile(Canvas2 g)
    {
        if(tileCounter > tileLimit)
        {
            int specialCount = 0;
            int rowOffset = 0;
            for(int row = 0; row < boardHeight; row++)
            {
                int off = rowOffset;
                for(int col = 0; col < boardWidth; col++)
                {
                    if(tileSpecialTypes[off] == 256 || tileSpecialTypes[off] == 512 || tileSpecialTypes[off] == 768)
                        specialCount++;
                    off++;
                }

                rowOffset += 8;
            }

            if(specialCount > 0)
            {
                int target = absValue(random3.nextInt()) % specialCount;
                int ii = 0;
                rowOffset = 0;
                for(int row = 0; row < boardHeight; row++)
                {
                    int off = rowOffset;
                    for(int col = 0; col < boardWidth; col++)
                    {
                        // ii advances only for special tiles, so exactly one tile matches target.
                        // The break leaves only the inner loop, and later rows cannot match again.
                        if((tileSpecialTypes[off] == 256 || tileSpecialTypes[off] == 512 || tileSpecialTypes[off] == 768) && target == ii++)
                        {
                            GameRunner.drawRandomCell(g, off);
                            tileCounter = 0;
                            break;
                        }
                        off++;
                    }

                    rowOffset += 8;
                }

            }
        }
        
        if(gameState2 == 0)
            tileCounter++;
        
    }

    public static int animTick;
    public static int bonusMode;
    public static int screenId;
    static boolean exitRequested;
    static int comboCount;
    static short charWidths[];
    static int decimalPlaces;
    static int animFrame;
    static int buttonY5;
    static int dirtyFlags;
    static int dirtyFlag;
    static int cursorIndex;
    static boolean loadingDone;
    static int menuIndex;
    static boolean boardReady;
    static int animPhase;
    static int animFrame2;
    static boolean resetPending;
    public static boolean paused5;
    static int cursorIndex2;
    public static int currentTick;
    static boolean boardReady2;
    static int worldIndex;
    static int levelIndex;
    static int currentLevel;
    static ModuleDispatcher ballSprite;
    static int hudLayer;
    static int endReason;
    public static long startTime;
    static int cursorCol;
    static int cursorRow;
    static boolean dragActive;
    static int boardOriginX;
    static int boardOriginY;
    static int gameState2;
    static int selectedIndex2;
    static int hintCellA;
    static int hintFrom;
    static int hintTo;
    static int hintScore;
    static int prevCell;
    static int maxMoves;
    static int movesLeft;
    static int shownSlot;
    static boolean pendingRefresh;
    static int lastSelection;
    static short bestScore;
    static int ringX;
    static int ringY;
    static int ringStart;
    static int pendingFrom;
    static Image background;
    static Canvas2 graphics4;
    static int rowCount2;
    static int dailyScore;
    static Date bonusDate;
    static Canvas2 backCanvas;
    static boolean hasExtras;
    static int touchState;
    static boolean confirmPending;
    static int redrawFlag;
    static int backgroundDirty;
    static Sprite fonts[];
    static int expBarValue;
    static int expBarTimer;
    static int expBarBase;
    static int expBarDelta;
    public static int pixelBuffer[];
    public static int intBuffer[];
    static boolean initialized5 = false;
    public static int levelCount = 5;
    static short layerB[][][] = (short[][][])null;
    static int layerLastUpdate[] = null;
    public static Sprite sprites[] = null;
    public static byte frameData[] = null;
    /**
     * Integer division gives a frame delay of 71 ms.
     */
    private static int frameDelay = 1000 / 14;
    public static boolean paintRequested = false;
    static final int menuColors[] = {
        16318421, 16449439, 16174859, 14662668, 16767515, 16769872
    };
    static final int levelScoreThresholds[] = {
        5080069, 5080069, 12125952, 11691964, 1401774, 12194048, 14123264, 2331560
    };
    static final int menuColorsAlt[] = {
        16318421, 16449439, 16174859, 14662668, 16767515, 16769872
    };
    static final int highlightColors[] = {
        16750614, 16777215, 16767890, 13785863, 16756047, 16745227
    };
    static final int paletteZero[] = {
        0, 0, 0, 0, 0, 0
    };
    static final int paletteAlt[] = {
        16750614, 16777215, 16767890, 13785863, 16756047, 16745227
    };
    static final int paletteAlert[] = {
        -65536, -8421505, -1470459, -16746752, -16776961, -65281
    };
    static final int tileColors[] = {
        3889207, 7184671, 5057123, 9398204, 9580079, 14835527, 5974627, 10837167, 
        3102827, 1817562, 7995392, 10485760, 9453568, 13663232, 1661541, 2067874
    };
    static final int directions[] = {
        0, 0, 1, 0, 0, 1, 1, 0
    };
    static final int flagsB[] = {
        0, 1, 0, 1, 0, 1, 0, 1
    };
    static final int columnSteps[] = {
        0, 1, 2, 1, 3, 4, 5, 6
    };
    static final int checkerPattern[] = {
        1, 0, 1, 0, 1, 0, 1, 0
    };
    static final int centerX = ScreenConstants.screenWidth / 2;
    static final int bottomEdge = ScreenConstants.screenHeight - 3;
    static final int bottomBarY2 = ScreenConstants.screenHeight - GameRunner.bottomMargin;
    static final int hudFooterMargin = GameRunner.centerOriginY - 6;
    static final int hudLabelOffset = ScreenConstants.screenWidth - 2;
    static final int footerY3 = ScreenConstants.screenWidth - 5;
    static final int bottomY2 = ScreenConstants.screenHeight - 3;
    static final int buttonX = ScreenConstants.screenWidth - 12 - 2;
    static final int boardTop = GameRunner.centerOffsetY + 44;
    static final int maxY = ScreenConstants.screenWidth - 1;
    static final int centerY = GameRunner.boardTop;
    static final int gapY = (ScreenConstants.screenHeight - GameRunner.bottomMargin) + 1;
    static final int footerY = ScreenConstants.screenHeight - 8;
    static final int hudBottomY = (ScreenConstants.screenHeight - 5) - 17;
    static final int resetValue = GameRunner.boardLeft;
    static final int expBarLeft = GameRunner.bottomY;
    static final int bonusBoxX = ScreenConstants.screenWidth - 16;
    static final int cursorX = GameRunner.centerOffsetY - 7;
    static final int columnMap[] = {
        0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 
        5, 2
    };
    static ModuleDispatcher menuRenderer = new ModuleDispatcher();
    static boolean pendingExit;
    static boolean fadeIn;
    static boolean fadeOut;
    static int alphaBuffer[];
    static int boardTileX[];
    static boolean bonusActive;
    static int boardWidth;
    static int boardHeight;
    static int cellTypes[];
    static byte cellGroup[];
    static byte cellLink[];
    static int cellAttrs[];
    static int cellGroup2[];
    static int hintIndex;
    static boolean canInput;
    static int cellDisplay[];
    static int cellDrawState[];
    static int cellOffsetX[];
    static int cellOffsetY[];
    static int dirtyRowA[];
    static int dirtyRowB[];
    static boolean isLocked;
    static boolean fusionEnabled;
    static int hintFlags[];
    static int bombCount;
    static boolean hintVertical;
    static boolean hintSpecial;
    static boolean inputPaused;
    static Random random3;
    static boolean rolling;
    static int touchButtons[][];
    static int buttonCount2;
    static int lastTouchButton;
    static boolean drawingButtons;
    static int expLevelCount;
    static int cumulativeSizes[];
}
