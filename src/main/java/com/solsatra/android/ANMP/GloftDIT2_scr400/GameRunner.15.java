package com.solsatra.android.ANMP.GloftDIT2_scr400;

public class GameRunner extends GfxUtil
{
  public static int screenId;
  static int menuCursor;
  static int menuScroll;
  static int scrollPos;
  static int scrollTarget;
  public static boolean paused5;
  static short[][] hintMoves;
  static ModuleDispatcher backdropSprite;
  static ModuleDispatcher ballSprite;
  static int chainState;
  static int endReason;
  public static long refTime1;
  static int idleTicks;
  static int cursorCol;
  static int cursorRow;
  static int lastSwapX;
  static int lastSwapY;
  static int bonusValue2;
  public static int currentLevel2;
  static int boardOriginX;
  static int boardOriginY;
  static int gameState2;
  static int nextSubState;
  static int fogMode;
  static int moveDirection;
  static int gameMode;
  static int selectedIndex2;
  static int hintCellA;
  static int cascadeCount2;
  static int gemsPerMatch;
  static int moveTicks;
  static int hintFrom;
  static int hintTo;
  static int hintScore;
  static int levelAttempts;
  static boolean scoreReplace;
  static int comboCount2;
  static int matchScore;
  static int matchGems;
  static boolean beamHit;
  static int bossPhase;
  static int endingStateTimer;
  static int boardState;
  static Canvas2 graphics4;
  static boolean awaitingFall;
  static int gemsValue;
  static boolean needsRefresh;
  static int keysPressed;
  static int buttonState;
  static int touchState;
  static boolean initialized5 = false;
  static short cellSize = 20;
  static short[][][] tileData = (short[][][]) null;
  static final int bottomMargin = ScreenConstants.screenHeight - 25 - 120;
  static final int contentY = GameRunner.centerY;
  static final int panelY = GameRunner.contentY;
  static final int bottomAreaHeight = ScreenConstants.screenHeight - GameRunner.bottomMargin;
  static final int[] frameTable = {118, 57, 35, 123, 52, 42, 71, 33};
  static final int bottomRow2 = ScreenConstants.screenWidth - 12;
  static final int rightMarginX = ScreenConstants.screenWidth - 5;
  static final int markerX = GameRunner.markerBaseX - 8;
  static final int footerY = ScreenConstants.screenHeight - GameRunner.bottomMargin - 6 - 4 + 1;
  static final int scrollBarX = ScreenConstants.screenWidth - 12;
  static final int barY = GameRunner.barBaseY;
  static final int iconY = GameRunner.iconBaseY + 5;
  static final int textBelowY = GameRunner.contentY + 10;
  static final int textAboveY = GameRunner.contentY - 10;
  static final int arrowY = GameRunner.contentY + 19;
  static final int softKeyY = ScreenConstants.screenHeight - 15;
  static final int valueY = GameRunner.contentY + 4;
  static final int titleY = GameRunner.contentY - 23;
  static final int iconTopY = GameRunner.contentY - 5;
  static final int counterY = GameRunner.contentY + 4;
  static final int counterIconY = GameRunner.contentY - 5;
  static final int starY = GameRunner.contentY - 6;
  static final int screenRight = ScreenConstants.screenWidth;
  static final int menuTopY = GameRunner.centerY - 22 + 20;
  static final int menuBottomY = GameRunner.centerY + 56;
  static final int menuRightX = ScreenConstants.screenWidth - 5;
  static final int menuLeftX = GameRunner.centerX - 31;
  static final int sideIconX = ScreenConstants.screenWidth - 68 + 3;
  static final int bossBarY = GameRunner.boardCenterY - 33;
  static final int bossBarBottomY = GameRunner.bossBarY + 12;
  static final int[] specialSlots = {0, 0, 0, 1, 0, 0, 0, 0};
  static final char[] asciiPunctuation = {':', ',', '.', ';', '?', '!', ')'};
  static int soundEnabled;
  static int[] layoutStage;
  static int[] spriteW;
  static int[] spriteH;
  static int[] colX;
  static int[] rowY;
  static int boardWidth;
  static int boardHeight;
  /**
   * The low byte holds the cell type; higher bits such as 0x80 and 0x20000 are flags that survive
   * some type changes.
   */
  static int[] cellTypes;
  static int[] boardBackup;
  static int[] cellStates2;
  static int[] tempBonus;
  static byte[] cellAlpha;
  /**
   * Bit 0x40 marks a cell matched by the last trial; the low 6 bits are the group number passed to
   * updateItems.
   */
  static byte[] cellGroup;
  /**
   * Holds cell indices 0..63 along the chain; -1 ends an open chain.
   */
  static byte[] cellLink;
  static byte[] linkPrev;
  static int[] hintGroup;
  static byte[] cellFlags3;
  static int[] pendingDrops;
  static int hintIndex;
  static ModuleDispatcher bgLayer;
  static ModuleDispatcher[] enemySprites;
  static boolean needsRestart;
  static boolean isDialogOpen;
  static boolean useFixedFill;
  static int[] cellDisplay;
  static int[] cellPosX;
  static int[] cellPosY;
  static int[] cellOffsetX;
  static int[] cellOffsetY;
  static int comboLimit;
  static boolean endingActive;
  static boolean fastDrop;
  static boolean adsDisabled;
  static boolean isLocked;
  static boolean powerupsActive;
  static boolean chainMode;
  static int refillInterval;
  static int chainLength;
  static int pendingTimer;
  static int cascadeCursor;
  static boolean levelStarted;
  static int bombCount;
  static int[] bonusKinds;
  static boolean hasSelection;
  static boolean endingPending;
  static int cycleIndex;
  static boolean redrawAll;
  static boolean cascadeNeedsRefill;
  static int animState;
  static int pauseFrames;
  static int stateE;
  static int queueHead;
  static int queueCount;

  static boolean isPunctuation(char ch)
  {
    for (int i = 0; i < asciiPunctuation.length; i++)
      if (asciiPunctuation[i] == ch)
        return true;
    return false;
  }

  static boolean isCellSet(int layer, int index, int slot)
  {
    if (tileData[layer] == null)
    {
      logDebug("*** Condition error in file: Game_Layer.hxx line = 599");
      // Deliberate division by zero aborts on a failed assertion
      int crash = 1 / 0 + 1;
    }
    if ((index < 0) || (index >= tileData[layer].length))
    {
      logDebug("*** Condition error in file: Game_Layer.hxx line = 600");
      int crash = 1 / 0 + 1;
    }
    return tileData[layer][index][slot] == 1;
  }

  static boolean moveCell(int direction, int col, int row, boolean animate)
  {
    // The board row stride is always 8, even when boardWidth or boardHeight is smaller, so every
    // index lies in 0..63.
    int index = row * 8 + col;
    int saved = cellTypes[index];
    int other;
    int neighbor;
    switch (direction)
    {
    case 2:
      if (col == boardWidth - 1)
        return false;
      other = index + 1;
      neighbor = col + 1;
      if (!isNotEndTile(cellTypes[other]))
        return false;
      if (animate)
      {
        // 7680 is 30 << 8, one 30-pixel cell in 8.8 fixed point. The swapped cells start from
        // their old positions and slide into place.
        cellPosX[index] += 7680;
        cellPosX[other] -= 7680;
      }
      break;
    case 1:
      if (col == 0)
        return false;
      other = index - 1;
      neighbor = col - 1;
      if (!isNotEndTile(cellTypes[other]))
        return false;
      if (animate)
      {
        cellPosX[index] -= 7680;
        cellPosX[other] += 7680;
      }
      break;
    case 4:
      if (row == boardHeight - 1)
        return false;
      other = index + 8;
      neighbor = row + 1;
      if (!isNotEndTile(cellTypes[other]))
        return false;
      if (animate)
      {
        cellPosY[index] += 7680;
        cellPosY[other] -= 7680;
      }
      break;
    case 3:
      if (row == 0)
        return false;
      other = index - 8;
      neighbor = row - 1;
      if (!isNotEndTile(cellTypes[other]))
        return false;
      if (animate)
      {
        cellPosY[index] -= 7680;
        cellPosY[other] += 7680;
      }
      break;
    default:
      // An unknown direction swaps the cell with itself and still returns true.
      other = index;
    }
    cellTypes[index] = cellTypes[other];
    cellTypes[other] = saved;
    if (animate)
    {
      byte b = cellFlags3[index];
      cellFlags3[index] = cellFlags3[other];
      cellFlags3[other] = b;
    }
    if ((cellTypes[index] & 0xFF) == 24)
    {
      if ((cellTypes[index] & 0x20000) != 0)
        cellTypes[index] = 22;
      else
        cellTypes[index] = (cellTypes[index] ^ 0x18 | 0x17);
    }
    if ((cellTypes[other] & 0xFF) == 24)
    {
      if ((cellTypes[other] & 0x20000) != 0)
        cellTypes[other] = 22;
      else
        cellTypes[other] = (cellTypes[other] ^ 0x18 | 0x17);
    }
    if (cellTypes[index] == 22)
      cellAlpha[index] = Byte.MAX_VALUE;
    if (cellTypes[other] == 22)
      cellAlpha[other] = Byte.MAX_VALUE;
    return true;
  }

  static boolean tryMatchAt(int col, int row, boolean markMatches, boolean scoreMatches)
  {
    int type = cellTypes[(row * 8 + col)] & 0xFF;
    // Type 25, any type with bit 0x80 set, and blocking types never start a match.
    if ((type == 25) || ((type & 0x80) != 0) || (isBlockingType(type)))
      return false;
    // cellStates2 is cleared for all 64 cells before each search, so marks left by an earlier
    // search do not carry over.
    for (int j = 0; j < 64; j++)
      cellStates2[j] = 0;
    gemsPerMatch = 0;
    cascadeCount2 = 0;
    cascadeMatch(col, row, 0, markMatches, scoreMatches);
    return cascadeCount2 > 0;
  }

  static void updateChainInput()
  {
    queueHead = 0;
    queueCount = 0;
    moveDirection = 0;
    if (!levelStarted)
      markLevelStart();
    if (bombCount > 0)
      clearHintMarks();
    if ((backdropSprite.sprite != null) && (backdropSprite.getFrame() != 3))
      backdropSprite.setAnimation(3, 1);
    if (touchState == 0)
    {
      int slotX = getHorizontalSlot();
      int slotY = getVerticalSlot();
      int slotIndex = slotY * 8 + slotX;
      int lastIndex = lastSwapY * 8 + lastSwapX;
      int dx = slotX - lastSwapX;
      int dy = slotY - lastSwapY;
      int cursor = cursorCol + cursorRow * 8;
      if ((cellPosX[cursor] % 30 == 0) && (cellPosY[cursor] % 30 == 0))
      {
        if (chainState == 0)
          updateScrollState(dx, dy);
        else if (chainState == 1)
          setSlideDirection(dx);
        else if (chainState == 2)
          updateVerticalSlide(dy);
      }
      if (moveDirection == 11)
      {
        cursorCol = (cellLink[cursor] % 8);
        cursorRow = (cellLink[cursor] / 8);
        lastSwapX = slotX;
        lastSwapY = slotY;
        hasSelection = true;
      }
      else if (moveDirection == 10)
      {
        cursorCol = (linkPrev[cursor] % 8);
        cursorRow = (linkPrev[cursor] / 8);
        lastSwapX = slotX;
        lastSwapY = slotY;
        hasSelection = true;
      }
    }
    // The 0 != 1 and 0 == 1 terms are constants, so this reads as: enter unless bit 0x40000 is
    // held or touchState is 2, except that with no timer and no selection it still enters. Every
    // other case commits the swap.
    if ((((buttonState & 0x40000) == 0) && (touchState != 2) && (0 != 1)) || ((pendingTimer == 0) && (!hasSelection)))
    {
      // This is the held or touch-2 case with nothing selected: the slide is dropped, 23 cells
      // revert, and play returns to state 0 without testing for matches.
      if ((((buttonState & 0x40000) != 0) || (touchState == 2) || (0 == 1)) && (pendingTimer == 0) && (!hasSelection))
      {
        clearSelection();
        int selected = selectedIndex2;
        int cursor = cursorCol + cursorRow * 8;
        byte group = cellGroup[cursor];
        if (backdropSprite.sprite != null)
          backdropSprite.setAnimation(3, 1);
        if (bgLayer.sprite != null)
          setObjectColor(bgLayer, bossPhase, soundEnabled, 1);
        for (int k = 0; k < 4; k++)
        {
          logDebug("Out 12");
          if (enemySprites[k].getFrame() != -1)
          {
            if ((bonusKinds[k] == 0) || (bonusKinds[k] == 1))
              enemySprites[k].setAnimation(7, 1);
            else if (bonusKinds[k] == 2)
              enemySprites[k].setAnimation(9, 1);
            else if (bonusKinds[k] == 4)
              enemySprites[k].setAnimation(9, 1);
            else if (bonusKinds[k] == 3)
              enemySprites[k].setAnimation(7, 1);
          }
        }
        int slotX = getHorizontalSlot();
        int slotY = getVerticalSlot();
        int index = selectedIndex2;
        do
        {
          if (((cellGroup[index] & 0x40) == 0) && ((cellTypes[index] & 0xFF) == 23))
            cellTypes[index] ^= 15;
          cellGroup[index] &= ~0x40;
          index = neighborCell(index, 10);
        }
        while ((index != selectedIndex2) && (index != -1));
        comboCount2 = 0;
        pendingTimer = 0;
        fogMode = 1;
        gameState2 = 0;
        levelAttempts++;
        resetCascade();
        updateItems(group & 0x3F, true);
        awaitingFall = false;
        // The slot under the pointer can lie outside the grid, so it is clamped to 0..7.
        cursorCol = ((slotX < 0) ? 0 : slotX > 7 ? 7 : slotX);
        cursorRow = ((slotY < 0) ? 0 : slotY > 7 ? 7 : slotY);
        return;
      }
      fogMode++;
      if (fogMode == 20)
      {
        fogMode = 0;
        int cursor = cursorCol + cursorRow * 8;
      }
      if ((buttonState & 0x1010) != 0)
        moveDirection = 1;
      else if ((buttonState & 0x2040) != 0)
        moveDirection = 2;
      else if ((buttonState & 0x404) != 0)
        moveDirection = 3;
      else if ((buttonState & 0x900) != 0)
        moveDirection = 4;
      if (moveDirection != 0)
      {
        scoreReplace = true;
        chainLength = 1;
        int link = selectedIndex2;
        // Counts the cells in the chain by following cellLink from the selected cell. It stops
        // when the walk returns to the start or reaches -1.
        while ((cellLink[link] != selectedIndex2) && (cellLink[link] != -1))
        {
          link = cellLink[link];
          chainLength++;
        }
        int cursor = cursorCol + cursorRow * 8;
        cellOffsetX[cursor] = (colX[cursorCol] << 8);
        cellOffsetY[cursor] = (rowY[cursorRow] << 8);
        hintCellA = neighborCell(selectedIndex2, moveDirection);
        // A move towards a type 26 cell is refused; type 26 cells are also never drawn.
        if (cellTypes[hintCellA] == 26)
          return;
        if (gameMode == 4)
          needsRefresh = true;
        cellPosX[cursor] = cellOffsetX[cursor];
        cellPosY[cursor] = cellOffsetY[cursor];
        int next = hintCellA;
        int current = selectedIndex2;
        int step;
        // Walk in whichever direction does not lead straight back to the cell just left. Each swap
        // then shifts the whole chain along by one cell.
        if (cellLink[next] != current)
          step = 10;
        else
          step = 11;
        // Stepping forward adds one and stepping backward subtracts one, wrapped by the number of
        // cells in the chain.
        pendingTimer = ((pendingTimer + (step == 10 ? 1 : -1)) % chainLength);
        do
        {
          int previous = current;
          current = next;
          swapCells(current, previous, true, true);
          next = neighborCell(current, step);
        }
        while ((next != selectedIndex2) && (next != -1));
      }
      advanceCascade2();
      moveBalls(768, 1920, 30720, 100);
    }
    else
      commitSwap();
  }

  public static void commitSwap()
  {
    if (gameState2 == 47)
    {
      int cursor = cursorCol + cursorRow * 8;
      cellOffsetX[cursor] = (colX[cursorCol] << 8);
      cellOffsetY[cursor] = (rowY[cursorRow] << 8);
      // The trial matching below runs on the live array, so the board is copied first and copied
      // back afterwards. This way only the 0x40 marks in cellGroup survive the test.
      for (int k = 0; k < 64; k++)
        boardBackup[k] = cellTypes[k];
      int index = selectedIndex2;
      boolean anyMatch;
      if (!needsRestart)
      {
        anyMatch = false;
        // The walk starts at the neighbour, so selectedIndex2 itself is tested last, when a closed
        // chain wraps round to it.
        do
        {
          index = neighborCell(index, 10);
          // Type 22 counts as matched even if no run is found. index & 0x7 equals index % 8 for
          // the non-negative cell indices 0..63.
          boolean matched = tryMatchAt(index & 0x7, index / 8, true, false) | ((cellTypes[index] & 0xFF) == 22);
          anyMatch |= matched;
          if (matched)
            cellGroup[index] |= 0x40;
          else
            cellGroup[index] &= ~0x40;
        }
        while ((index != selectedIndex2) && (index != -1));
      }
      else
        anyMatch = false;
      for (int k = 0; k < 64; k++)
        cellTypes[k] = boardBackup[k];
      byte group = cellGroup[cursor];
      if (group != 0)
      {
        int width = ballSprite.getWidth() << 1;
        int height = ballSprite.getHeight() - 1;
        int frame = ballSprite.getFrame();
        // Shifting happens after the addition. For example, a width of 10 and a height of 9 give w
        // = 20 and h = 8, so (12 + 8) >> 1 = 10.
        int position = absValue(width - height) + height >> 1;
        ballSprite.setFrame(-1, 1, false);
        ballSprite.setFrame(frame, 1, false);
        ballSprite.setPosition(position);
      }
      if (backdropSprite.sprite != null)
        backdropSprite.setAnimation(3, 1);
      if (bgLayer.sprite != null)
        setObjectColor(bgLayer, bossPhase, soundEnabled, 1);
      for (int k = 0; k < 4; k++)
      {
        logDebug("Out 12");
        if (enemySprites[k].getFrame() != -1)
        {
          if ((bonusKinds[k] == 0) || (bonusKinds[k] == 1))
            enemySprites[k].setAnimation(7, 1);
          else if (bonusKinds[k] == 2)
            enemySprites[k].setAnimation(9, 1);
          else if (bonusKinds[k] == 4)
            enemySprites[k].setAnimation(9, 1);
          else if (bonusKinds[k] == 3)
            enemySprites[k].setAnimation(7, 1);
        }
      }
      int slotX = getHorizontalSlot();
      int slotY = getVerticalSlot();
      if (anyMatch)
      {
        // On a match, cells still of type 23 without the 0x40 mark revert to 24, and play moves to
        // state 4. With no match, play moves to state 48 instead.
        endingStateTimer = 15;
        int link = selectedIndex2;
        do
        {
          if (!needsRestart)
            tryMatchAt(link & 0x7, link / 8, true, false);
          if (((cellGroup[link] & 0x40) == 0) && ((cellTypes[link] & 0xFF) == 23))
            cellTypes[link] ^= 0xF;
          cellGroup[link] &= ~0x40;
          link = neighborCell(link, 10);
        }
        while ((link != selectedIndex2) && (link != -1));
        comboCount2 = 0;
        pendingTimer = 0;
        fogMode = 1;
        gameState2 = 4;
        levelAttempts++;
        resetCascade();
        updateItems(group & 0x3F, true);
        awaitingFall = false;
        cursorCol = (slotX < 0 ? 0 : slotX > 7 ? 7 : slotX);
        cursorRow = (slotY < 0 ? 0 : slotY > 7 ? 7 : slotY);
        return;
      }
      updateItems(group & 0x3F, true);
      fogMode = 0;
      gameState2 = 48;
      cursorCol = (slotX < 0 ? 0 : slotX > 7 ? 7 : slotX);
      cursorRow = (slotY < 0 ? 0 : slotY > 7 ? 7 : slotY);
      advanceTimer();
    }
  }

  static final void clearHintMarks()
  {
    // In chain mode every cell of the hinted group is cleared; otherwise only the two hint cells
    // are. bombCount is zeroed so this runs once per hint.
    if ((chainMode) && (hintScore > 0))
    {
      for (int i = 0; i < 64; i++)
        if (hintGroup[i] == hintScore)
          cellDisplay[i] = -1;
    }
    else
    {
      cellDisplay[hintFrom] = -1;
      cellDisplay[hintTo] = -1;
    }
    bombCount = 0;
  }

  static void resetBoard()
  {
    refreshBoard();
    boardState = 7;
    for (int j = 0; j < boardHeight; j++)
    {
      int i = j * 8;
      for (int k = 0; k < boardWidth; k++)
      {
        // Cells whose low byte equals bonusValue2 start with state 1 and full alpha; every other
        // cell starts at 0.
        if ((cellTypes[i] & 0xFF) != bonusValue2)
          cellStates2[i] = 0;
        else
        {
          cellStates2[i] = 1;
          cellAlpha[i] = Byte.MAX_VALUE;
        }
        i++;
      }
    }
    comboCount2 = 1;
    matchScore = 0;
    matchGems = 0;
    cascadeCursor = 0;
    awaitingFall = false;
    startScoreAndDestroy(true);
    pauseFrames = 0;
    fogMode = 0;
  }

  static void processMatches()
  {
    animState = 7;
    updateAnimations(768);
    if (mergeGroups(true) == 2)
    {
      startScoreAndDestroy(false);
      fogMode = 1;
      startCascadeCheck();
    }
    else
    {
      if (!chainMode)
        trySwapCellsAll();
      else
        matchGems = 0;
      refreshBoard();
      if (matchGems >= 3)
      {
        for (int i = 0; i < 64; i++)
          cellStates2[i] = tempBonus[i];
        // The best combo is recorded in gemsValue and stateE before comboCount2 is incremented.
        if (gemsValue < comboCount2)
          gemsValue = comboCount2;
        if (stateE < comboCount2)
          stateE = comboCount2;
        comboCount2 += 1;
        fogMode = 0;
        pauseFrames = 0;
        if (comboLimit <= 0)
        {
          startScoreAndDestroy(false);
          startCascadeCheck();
        }
        else
        {
          startScoreAndDestroy(true);
          gameState2 = 0;
        }
      }
      else
      {
        moveTicks += 1;
        updateCascadeSteps();
        if ((hintIndex >= 0) && (hintMoves[getHintSlot()][0] != 0))
          advanceCascade();
        // A refill happens on the last tick of each interval. For example, an interval of 3 fires
        // at moveTicks 2, 5, 8 and so on. An interval of 1 or less never fires.
        if ((refillInterval > 1) && (moveTicks % refillInterval == refillInterval - 1) && (!endingActive))
        {
          dropCells();
          if (isLocked)
          {
            animateLinks(true);
            fogMode = 1;
            gameState2 = 4;
          }
          for (int i = 0; i < 64; i++)
            if (cellFlags3[i] > 0)
            {
              // Each positive counter drops by one per refill. Reaching 0 ends the level with
              // endReason 2, and every counted cell has its display cleared.
              cellFlags3[i] = (byte)(cellFlags3[i] - 1);
              if (cellFlags3[i] == 0)
              {
                endReason = 2;
                exitLevelDone();
                fogMode = 0;
              }
              cellDisplay[i] = -1;
            }
        }
        else
        {
          levelStarted = false;
          fogMode = 0;
          gameState2 = 0;
          if (endingActive)
            startScoreAndDestroy(false);
        }
      }
    }
  }

  static void updateCascade()
  {
    refreshBoard();
    bgLayer.update();
    for (int i = 0; i < 4; i++)
      enemySprites[i].update();
    if (isLocked)
    {
      updateLockedCascade();
      return;
    }
    if (powerupsActive)
    {
      updatePowerupCascade();
      return;
    }
    if (fogMode == 0)
      resetLastTouch();
    fogMode += frameDelta;
    if (fastDrop)
      dropRocks(3840, false);
    // Drop speed grows with the combo: a combo of 2 gives 512 + 7680 = 8192.
    int target = (comboCount2 << 8) * 1 + 7680;
    // While dropRocks returns true, the state is left unchanged for the next frame.
    if (dropRocks(target, false)) {
         return ;
    }
    if ((beamHit) && (!isDialogOpen))
    {
      beamHit = false;
      if (!adsDisabled)
        resetLastTouch();
    }
    else if (!isDialogOpen)
    {
      logDebug("_powerupsInCascadeStep - false");
      cascadeNeedsRefill = false;
      gameState2 = 3;
      logDebug("_game_play_state = GPS_DETECT_PATTERNS!!!!");
      startLevel(-1);
      fogMode = 0;
    }
    else
    {
      exitLevelDone();
    }
  }

  static void updateLockedCascade()
  {
    boolean flag1 = false;
    if (fogMode == 0)
    {
      flag1 = resolveChains(true);
      if (useFixedFill)
        idleTicks += 1;
    }
    boolean flag2 = false;
    fogMode += frameDelta;
    // Steps run at a fixed rate of one per 200 units of frameDelta. For example, fogMode 450 runs
    // two steps and leaves 50. A result of 0 is bumped to 1 so that the first-frame branch does
    // not run again.
    while (fogMode >= 200)
    {
      flag1 = resolveChains(true);
      flag2 = true;
      fogMode -= 200;
      if ((fogMode == 0) || (flag1))
        fogMode = 1;
      if (useFixedFill)
        idleTicks += 1;
    }
    int j = (comboCount2 << 8) * 1 + 3840;
    boolean flag3 = dropRocks(j, false);
    // The cascade ends only when no chain resolved, nothing is still falling, and at least one
    // step ran this frame.
    if ((!flag1) && (!flag3) && (flag2))
    {
      if (!isDialogOpen)
      {
        if (useFixedFill)
        {
          // A pending ending is consumed and sets redrawAll. Otherwise, if redrawAll is not set
          // yet, fixed fill is switched off and play enters state 20.
          if (endingPending)
          {
            redrawAll = true;
            endingPending = false;
          }
          if ((!endingPending) && (!redrawAll))
          {
            endingPending = true;
            useFixedFill = false;
            gameState2 = 20;
          }
        }
        else
        {
          logDebug("_powerupsInCascadeStep - false");
          cascadeNeedsRefill = false;
          gameState2 = 3;
          startLevel(-1);
        }
        fogMode = 0;
      }
      else if (endReason == -1)
      {
        endReason = 1;
        exitLevelDone();
      }
      else
      {
        exitLevelDone();
      }
    }
  }

  static void updatePowerupCascade()
  {
    boolean flag2 = false;
    if (fogMode == 0)
    {
      flag2 = trySwapCells();
      if (useFixedFill)
        idleTicks += 1;
    }
    boolean flag1 = false;
    fogMode += frameDelta;
    while (fogMode >= 200)
    {
      flag2 = trySwapCells();
      flag1 = true;
      fogMode -= 200;
      // Unlike the locked cascade, this resets to 1 when no swap happened.
      if ((fogMode == 0) || (!flag2))
        fogMode = 1;
      if (useFixedFill)
        idleTicks += 1;
    }
    boolean flag3 = dropRocks(5120, false);
    // Once idle with slot 0 of pendingDrops at -1, one more swap is tried before filling. If the
    // fill queued drops, the cascade is treated as still falling.
    if ((!flag3) && (!flag2) && (pendingDrops[0] == -1))
    {
      if (!trySwapCells())
        fillEmptyCells();
      else
        flag2 = true;
      if (pendingDrops[0] != -1)
        flag3 = true;
    }
    if ((!flag2) && (!flag3) && (flag1))
    {
      if (!isDialogOpen)
      {
        if (useFixedFill)
        {
          useFixedFill = false;
          gameState2 = 20;
        }
        else
        {
          logDebug("_powerupsInCascadeStep - false");
          cascadeNeedsRefill = false;
          gameState2 = 3;
          startLevel(-1);
        }
        fogMode = 0;
      }
      else
      {
        logDebug("UNSOLVABLE - 4");
        endReason = 1;
        exitLevelDone();
      }
    }
  }

  static void waitForBoardIdle()
  {
    animState = 8;
    if (!updateAnimations(768))
    {
      startLevel(-1);
      fogMode = 0;
      gameState2 = nextSubState;
    }
  }

  static void updateShuffleWait()
  {
    // Any key except bit 0x40000 cancels the wait and returns play to state 0.
    if ((keysPressed & 0xFFFBFFFF) != 0)
    {
      startLevel(-1);
      fogMode = 0;
      gameState2 = 0;
      return;
    }
    animState = 9;
    if (!updateAnimations(768))
    {
      cycleIndex += 1;
      // cycleIndex wraps within 0..25.
      if (cycleIndex >= 26)
        cycleIndex = 0;
      startLevel(cycleIndex);
    }
  }

  static void drawBoardCells()
  {
    int j = boardOriginY;
    for (int k = 0; k < boardHeight; k++)
    {
      int i = boardOriginX;
      for (int n = 0; n < boardWidth; n++)
      {
        int cell = k * 8 + n;
        if (cellTypes[cell] != 26)
        {
          drawFrame(graphics4, cell, i, j);
        }
        i += 30;
      }
      j += 30;
    }
  }

  static void layoutBoard()
  {
    // The board is centred on 30-pixel cells; a width of 8 spans 240 pixels, so the origin is
    // boardCenterX - 120.
    boardOriginX = (boardCenterX - boardWidth * 30 / 2);
    boardOriginY = (boardCenterY - (boardHeight * 30 / 2) - 0);
    switch (gameMode)
    {
    default:
      drawBoardCells();
      return;
    }
  }

  static boolean isGameplayState()
  {
    // True only on screen 2 and outside states 19, 20 and 53.
    return (gameState2 != 19) && (gameState2 != 20) && (screenId == 2) && (gameState2 != 53);
  }
}
