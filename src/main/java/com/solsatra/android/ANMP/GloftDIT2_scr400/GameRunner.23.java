package com.solsatra.android.ANMP.GloftDIT2_scr400;
import java.util.Random;

public class GameRunner extends GfxUtil {
  static int decimalPlaces;
  static int tutorialShown;
  public static boolean paused5;
  static boolean boardReady2;
  static int currentLevel;
  static short assistMode;
  static int maxCount;
  static int elapsedTime3;
  static int boardScore;
  public static long startTime;
  static int idleTicks;
  static int cameraZoom;
  static int boardOriginX;
  static int boardOriginY;
  static int gameState2;
  static int fogMode;
  static int gameMode;
  static int gemsPerMatch;
  static int gpsStartTime;
  static int levelNumber;
  static int awardAmount;
  static int hitCount;
  static int matchGems;
  static int bonusCounter;
  static short bestScore;
  static int bestStarsScore;
  static int bestComboScore;
  static GraphicsContext graphics4;
  static int dailyScore;
  static int touchState;
  static int redrawFlag;
  static int backgroundDirty;
  static int expPoints;
  static int bonusScore;
  static boolean initialized5 = false;
  final static int bottomBarY2 = ScreenConstants.screenHeight - bottomMargin;
  final static int footerY3 = ScreenConstants.screenWidth - 5;
  final static int bottomY2 = ScreenConstants.screenHeight - 3;
  static final int[] levelScoreThresholds = {5080069, 5080069, 12125952, 11691964, 1401774, 12194048, 14123264, 2331560};
  static final boolean[] enabledFlags = {true, true, true, true, false, true, false, true};
  static final int[] comboBonusValues = {0, 40, 60, 80, 120};
  static final int[] frameOffsets2 = {7, 15, 24, 32, 40};
  final static int boardLeft = centerX;
  final static int boardTop = centerOffsetY + 44;
  final static int centerY = boardTop;
  final static int panelX1 = hudFooterMargin - 57 + 12;
  final static int panelX2 = hudFooterMargin - 57 + 19;
  final static int panelX3 = hudFooterMargin + 57 - 12 - 2;
  final static int panelLeft = centerOriginY - 23;
  final static int panelWidth = centerX - 31;
  final static int infoY2 = iconY + 12;
  static boolean[] flagsEnabled = {true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
      true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
      true, true, true, true, true, true, true, true, true, true};
  static int lastPatternIndex = -1;
  public static int lastPlayState = -1;
  static int boardSize = 393;
  static boolean creditsShown = false;
  static boolean endScreenShown;
  static int[] boardScores;
  static int bonusValue;
  static byte[] cellStates;
  static byte[] levelStarState;
  static boolean bonusActive;
  static boolean adsShown;
  static int[] fallbackGems;
  static int[] moveQueue;
  static int[] colX;
  static int[] rowY;
  static int boardWidth;
  static int boardHeight;
  static int[] cellTypes;
  static int[] cellStates2;
  static int[] tempBonus;
  static int[] cellHealth;
  static int[] tileSpecialTypes;
  static byte[] cellLocked;
  static byte[] cellOwner;
  static byte[] cellFlags;
  static byte[] cellGroup;
  static byte[] cellLink;
  static byte[] linkPrev;
  static int[] cellAttrs;
  static byte[] groupIcon;
  static byte[] cellUnitType;
  static int[] cellStartX;
  static int[] cellStartY;
  static int[] cellTimers;
  static int[] cellDelay;
  static byte[] cellFlags2;
  static int[] pendingCells;
  static int[] stepCount;
  static int levelActive;
  static int maxLevelTime;
  static boolean useFixedFill;
  static boolean userActivated;
  static boolean boardChanged2;
  static int[] cellDisplay;
  static int[] cellDrawState;
  static int[] cellOffsetX;
  static int[] cellOffsetY;
  static int[] cellPosX;
  static int[] cellPosY;
  static boolean endingA;
  static boolean isLocked;
  static boolean powerupsActive;
  static boolean fusionEnabled;
  static int pendingTimer;
  static boolean keepFlags;
  static int bonusCount;
  static boolean levelStarted;
  static int hintsLeft;
  static int animState;
  static int[] bonusTable;
  static int[] colorCounts;
  static Random random3;
  public static boolean soundEnabled;
  static int[] cumulativeSizes;

  static void resetBoard() {
    for (int i = 0; i < 6; i++) {
      colorCounts[i] = 0;
    }
    int cell = 0;
    boardScore = 0;
    for (int y = 0; y < 8; y++) {
      for (int x = 0; x < 8; x++) {
        // In locked or powerup mode only cells whose fallbackGems value is 31 are filled. Every
        // other cell becomes 25, the same as cells outside the board.
        if (x < boardWidth && y < boardHeight && (!(isLocked | powerupsActive) || fallbackGems[cell] == 31)) {
          if (tileSpecialTypes[cell] == 26) {
            cellTypes[cell] = 26;
          } else {
            if (bonusActive) {
              cellTypes[cell] = bonusTable[(absValue(random3.nextInt()) % bonusCount)];
            } else {
              cellTypes[cell] = fallbackGems[cell];
            }
            // colorCounts is indexed by type modulo bonusCount, so bonusCount must be non-zero.
            colorCounts[cellTypes[cell] % bonusCount]++;
          }
        } else {
          cellTypes[cell] = 25;
        }
        if ((isLocked && cellGroup[cell] == 0) || (fallbackGems[cell] == 32) || (fallbackGems[cell] == 31)) {
          cellLocked[cell] = 1;
        }
        cell++;
      }
    }
    // After matched cells are cleared, the pass repeats while any match was found, so a fresh
    // board starts with no ready-made matches. In locked or powerup mode it runs once and breaks,
    // and the move check is not enforced.
    while (true) {
      for (int k = 0; k < 64; k++) {
        tempBonus[k] = 0;
      }
      int k;
      matchGems = 0;
      for (int y = 0; y < boardHeight; y++) {
        for (int x = 0; x < boardWidth; x++) {
          // tempBonus marks cells already covered by a found match, so a run is counted only once.
          // cellStates2 is added in after each hit.
          if (tempBonus[(y << 3) + x] == 0 && checkMatchAt(x, y, false, false)) {
            matchGems += gemsPerMatch;
            for (k = 0; k < 64; k++) {
              tempBonus[k] += cellStates2[k];
            }
          }
        }
      }
      for (k = 0; k < 64; k++) {
        // Cells of type 24 stay in place even when they are part of a match.
        if (tempBonus[k] != 0 && (cellTypes[k] & 0xFF) != 24) {
          colorCounts[cellTypes[k] % bonusCount]--;
          cellTypes[k] = 25;
        }
      }
      if (!(isLocked | powerupsActive)) {
        dropCells();
      }
      if ((matchGems != 0) && (!(isLocked | powerupsActive))) {
        continue;
      }
      countPossibleMoves();
      if (hintsLeft == 0) {
        logDebug("WARNING: Not possible moves, infinite loop");
        if (bonusActive) {
          logDebug("Generating new random table");
          cell = 0;
          for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
              // All 64 cells get a fresh random value, including those outside the board size. The
              // outer loop then checks the new board again.
              cellTypes[cell] = bonusTable[(absValue(random3.nextInt()) % bonusCount)];
              cell++;
            }
          }
        }
      }
      if ((hintsLeft != 0) || (isLocked | powerupsActive)) {
        break;
      }
    }
    for (int y = 0; y < 8; y++) {
      for (int x = 0; x < 8; x++) {
        cell = (y << 3) + x;
        // Positions are fixed point with 8 fraction bits, so a column at 30 pixels is stored as 30
        // << 8 = 7680.
        cellOffsetX[cell] = colX[x] << 8;
        cellOffsetY[cell] = rowY[y] << 8;
        cellPosX[cell] = colX[x] << 8;
        cellPosY[cell] = rowY[y] << 8;
      }
    }
    for (int k = 0; k < 16; k++) {
      moveQueue[k] = -1;
    }
    maxCount = 0;
    for (int k = 0; k < 64; k++) {
      cellDisplay[k] = cellTypes[k];
      cellDrawState[k] = 2;
      cellHealth[k] = 0;
      cellFlags[k] = 0;
      cellTimers[k] = 0;
      cellDelay[k] = 0;
      pendingCells[k] = -1;
      // In locked mode cellTypes was mostly set to 25 above, so playable cells are counted from
      // fallbackGems instead. Types 25 and 28 never count.
      if ((!isLocked && cellTypes[k] != 25 && cellTypes[k] != 28) || (isLocked && fallbackGems[k] != 25
          && fallbackGems[k] != 28))
        maxCount++;
      // When gameState2 is 17, per-cell owners, step counts, idle ticks and the fill mode carry
      // over unchanged.
      if (gameState2 != 17) {
        cellOwner[k] = 1;
        stepCount[k] = 0;
        useFixedFill = (isLocked | powerupsActive);
        idleTicks = 0;
      }
    }
    if ((gameState2 != 17) && (fusionEnabled)) {
      mergeGroups(true);
    }
    hitCount = maxCount;
    // bonusCounter survives only when gameMode is 2 and gameState2 is 17.
    if ((!(gameMode == 2 && gameState2 == 17))) {
      bonusCounter = 0;
    }
    levelStarted = false;
    hintsLeft = 0;
  }

  static void initRandomTiles()
  {
    for (int i = 0; i < 64; i++) {
      cellGroup[i] = 0;
      // -1 means the cell has no linked cell.
      cellLink[i] = -1;
      linkPrev[i] = -1;

      // Each cell gets a random value of 0 or 1.
      cellFlags2[i] = (byte)(absValue(random3.nextInt()) % 2);
    }
  }
  
  static void loadPatternCasts() {
    pendingTimer = 0;
    keepFlags = false;

    int patternCount = getPatternCastCount();
    logMessage("PATERNCAST numPatternCasts = "+patternCount);
    
    for (int i = 0; i < patternCount; ++i) {
      short type = getShortAt(i, 5);
      // pixel positions rounded to whole 27-pixel cells
      int x0 = (getShortAt(i, 2) + 13) / 27;
      int y0 = (getShortAt(i, 3) + 13) / 27;
      // Width and height round the same way as the position: 94 pixels gives (94 + 13) / 27 = 3
      // cells.
      int width = (getShortAt(i, 6) + 13) / 27;
      int height = (getShortAt(i, 7) + 13) / 27;

      short patternId = getShortAt(i, 1);

      short targetId = getShortAt(i, 8);
      logMessage("PATERNCAST TYPE = "+type);
      logMessage("w = "+width);
      logMessage("h = "+height);
      logMessage("x0 = "+x0);
      logMessage("y0 = "+y0);

      switch(type)
      {
      case 0:
        playPatternEffect(10);
        break;
        
      case 1:
        playPatternEffect(11);    
        break;
      
      case 2:
      case 3:
        playPatternEffect(12);    
        break;
          
      case 4:
        playPatternEffect(13);  
        break;
      }

      // The board is centred on boardLeft and boardTop with 30-pixel spacing. For example, 8
      // columns put the origin 120 pixels left of boardLeft.
      boardOriginX = boardLeft - boardWidth * 30 / 2;
      boardOriginY = boardTop - boardHeight * 30 / 2;
      cellStartX[i+1] = boardOriginX + colX[x0];
      cellStartY[i+1] = boardOriginY + colX[y0];
      switch(type) {
      case 0: {
        int icon;
        int unitType;
        cellAttrs[i+1] = 1024;
        // A cast wider than tall is horizontal, and a square one takes the vertical table. Sizes
        // outside 3 to 8 give -1.
        if (width > height) {
          switch(width) {
          case 3:
            icon = 5;
            unitType = 6;
            break;
          case 4:
            icon = 4;
            unitType = 7;
            break;
          case 5:
            icon = 3;
            unitType = 8;
            break;
          case 6:
            icon = 2;
            unitType = 9;
            break;
          case 7:
            icon = 1;
            unitType = 10;
            break;
          case 8:
            icon = 0;
            unitType = 11;
            break;
          default:
            icon = -1;
            unitType = -1;
          }
        } else {
          switch(height) {
          case 3:
            icon = 11;
            unitType = 0;
            break;
          case 4:
            icon = 10;
            unitType = 1;
            break;
          case 5:
            icon = 9;
            unitType = 2;
            break;
          case 6:
            icon = 8;
            unitType = 3;
            break;
          case 7:
            icon = 7;
            unitType = 4;
            break;
          case 8:
            icon = 6;
            unitType = 5;
            break;
          default:
            icon = -1;
            unitType = -1;
          }
        }

        groupIcon[i+1] = (byte)icon;
        cellUnitType[i+1] = (byte)unitType;

        // each cell links to the next one along the long side, wrapping around
        for (int col = 0; col < width; ++col) {
          for (int row = 0; row < height; ++row) {
            int cellX = col + x0;
            int cellY = row + y0;
            // Cell index is (y << 3) + x, so the board is 8 columns wide and a cast must fit
            // inside columns 0 to 7.
            int cell = (cellY << 3) + cellX;
            // Group ids are i + 1, so 0 means no group. Per-cast arrays need patternCount + 1
            // entries.
            cellGroup[cell] = (byte)(i+1);
            int nextX;
            int nextY;
            if (width > height) {
              if (cellX < x0 + width - 1) {
                nextX = cellX + 1;
              } else {
                nextX = x0;
              }

              // cellX and cellY are reused here to hold the previous cell along the long side,
              // wrapping from the first cell to the last.
              if (cellX > x0) {
                nextY = cellY;
                cellX--;
              } else {
                nextY = cellY;
                cellX = x0 + width - 1;
              }
            } else {
              nextY = cellY < y0 + height - 1 ? cellY + 1 : y0;

              if (cellY > y0) {
                nextX = cellX;
                cellY--;
              } else {
                nextX = cellX;
                cellY = y0 + height - 1;
              }
            }

            int next = (nextY << 3) + nextX;
            int prev = (cellY << 3) + cellX;

            cellLink[cell] = (byte)next;
            linkPrev[cell] = (byte)prev;
          }
        }
        break;
      }
      case 1: {
        cellAttrs[i+1] = 1024;
        int icon;
        int unitType;
        switch(width) {
        case 3:
          icon = 30;
          unitType = 12;
          break;
        case 4:
          icon = 31;
          unitType = 13;
          break;
        default:
          icon = -1;
          unitType = -1;
        }

        groupIcon[i+1] = (byte)icon;
        cellUnitType[i+1] = (byte)unitType;

        // border cells without the corners form a ring
        for (int col = 0; col < width; ++col) {
          for (int row = 0; row < height; ++row) {
            int cellX = col + x0;
            int cellY = row + y0;
            int cell = (cellY << 3) + cellX;
            // Only border cells that are not corners join the ring. The ring runs right along the
            // top, down the right side, left along the bottom and up the left side, so width and
            // height need to be at least 3.
            if ((col == 0 || row == 0 || col == width - 1 || row == height - 1)
                && ((col != 0 || row != 0) && (col != 0 || row != height - 1) && (col != width - 1 || row != 0) && (col != width - 1 || row != height - 1))) {
              cellGroup[cell] = (byte)(i+1);
              int nextY;
              if (col == 0) {
                nextY = cellY - 1;
                cellY++;
              } else if (col == width - 1) {
                nextY = cellY + 1;
                cellY--;
              } else {
                nextY = cellY;
              }

              int nextX;
              if (row == 0) {
                nextX = cellX + 1;
                cellX--;
              } else if (row == height - 1) {
                nextX = cellX - 1;
                cellX++;
              } else {
                nextX = cellX;
              }

              // The ring skips its four corners, so the cells next to each corner would otherwise
              // link into a corner. These fixes send the link past the corner to the neighbouring
              // edge cell. For example, the top-edge cell at col 1 gets as its previous cell the
              // left-edge cell at (x0, y0+1) instead of the corner (x0, y0).
              if (col == 1 && row == 0) {
                cellY = y0 + 1;
              }

              if (col == 1 && row == height - 1) {
                nextY = y0 + height - 2;
              }

              if (col == 0 && row == 1) {
                nextX = x0 + 1;
              }

              if (col == width - 1 && row == 1) {
                cellX = x0 + width - 2;
              }

              if (col == width - 2 && row == 0) {
                nextY = y0 + 1;
              }

              if (col == width - 2 && row == height - 1) {
                cellY = y0 + height - 2;
              }

              if (col == 0 && row == height - 2) {
                cellX = x0 + 1;
              }

              if (col == width - 1 && row == height - 2) {
                nextX = x0 + width - 2;
              }

              int next = (nextY << 3) + nextX;
              int prev = cellX + (cellY << 3);

              cellLink[cell] = (byte)next;
              linkPrev[cell] = (byte)prev;
            }
          }
        }
        break;
      }
      case 2: {
        // Division by zero throws ArithmeticException, so an odd width stops loading here. Each
        // mirrored pair needs one cell in each half.
        if ((width & 1) != 0) {
          logDebug("*** Condition error in file: Game_Initialize.hxx line = 1496");
          logDebug("Width of horizontal flipper patterncasts should be even");
          int cond = 1 / 0 + 1;
        }

        cellAttrs[i+1] = 128;

        // mirror the left half onto the right half
        for (int col = 0; col < width >> 1; ++col) {
          for (int row = 0; row < height; ++row) {
            int cellY = y0 + row;
            int left = x0 + col + (cellY << 3);
            int right = (cellY << 3) + (width - 1 + x0 - col);

            // Both directions point at the mirror cell, so the link is its own inverse. For
            // example, with width 4 at x0 = 2, column 2 pairs with column 5.
            cellLink[left] = (byte)right;
            linkPrev[left] = (byte)right;
            cellLink[right] = (byte)left;
            linkPrev[right] = (byte)left;

            cellGroup[left] = (byte)(i+1);
            cellGroup[right] = (byte)(i+1);
          }
        }

        int icon;
        int unitType;
        switch(width) {
        case 3:
          icon = 48;
          unitType = 64;
          break;
        case 4:
          icon = 48;
          unitType = 64;
          break;
        default:
          icon = -1;
          unitType = -1;
        }

        groupIcon[i+1] = (byte)icon;
        cellUnitType[i+1] = (byte)unitType;
        break;
      }
      case 3: {
        // Division by zero throws ArithmeticException, so an odd height stops loading here.
        if ((height & 1) != 0) {
          logDebug("*** Condition error in file: Game_Initialize.hxx line = 1545");
          logDebug("Height of vertical flipper patterncasts should be even");
          int cond = 1 / 0 + 1;
        }

        cellAttrs[i+1] = 128;

        // mirror the top half onto the bottom half
        for (int col = 0; col < width; ++col) {
          for (int row = 0; row < height >> 1; ++row) {
            int cellX = x0 + col;
            int top = ((y0 + row) << 3) + cellX;
            int bottom = cellX + ((height - 1 + y0 - row) << 3);

            cellLink[top] = (byte)bottom;
            linkPrev[top] = (byte)bottom;
            cellLink[bottom] = (byte)top;
            linkPrev[bottom] = (byte)top;

            cellGroup[top] = (byte)(i+1);
            cellGroup[bottom] = (byte)(i+1);
          }
        }

        int icon;
        int unitType;
        switch(height) {
        case 3:
          icon = 49;
          unitType = 68;
          break;
        case 4:
          icon = 49;
          unitType = 68;
          break;
        default:
          icon = -1;
          unitType = -1;
        }

        groupIcon[i+1] = (byte)icon;
        cellUnitType[i+1] = (byte)unitType;
        break;
      }
      case 4:
        cellAttrs[i+1] = 256;

        // swap cells with the pattern cast whose id is this one's target
        for (int other = 0; other < patternCount; ++other) {
          if (getShortAt(other, 1) == targetId) {
            // Only the cast whose id is not below its target writes the swap links, so each pair
            // is linked once from one side. The partner area uses this cast's width and height.
            if (patternId >= targetId) {
              int otherX = (getShortAt(other, 2) + 13) / 27;
              int otherY = (getShortAt(other, 3) + 13) / 27;

              for (int col = 0; col < width; ++col) {
                for (int row = 0; row < height; ++row) {
                  int cell = col + x0 + ((y0 + row) << 3);
                  int linked = ((otherY + row) << 3) + (otherX + col);

                  cellLink[cell] = (byte)linked;
                  linkPrev[cell] = (byte)linked;
                  cellLink[linked] = (byte)cell;
                  linkPrev[linked] = (byte)cell;

                  cellGroup[cell] = (byte)(i+1);
                  cellGroup[linked] = (byte)(other + 1);
                }
              }
            }

            int icon;
            int unitType;
            switch(height) {
            case 2:
              icon = 36;
              unitType = 14;
              break;
            case 3:
              icon = 39;
              unitType = 17;
              break;
            default:
              icon = -1;
              unitType = -1;
            }

            groupIcon[i+1] = (byte)icon;
            cellUnitType[i+1] = (byte)unitType;
          }
        }
        break;
      }
    }
  }

  /**
   * fogMode works as a phase counter. 0 plays the sound and moves to 29, then the increment makes
   * it 30. At 30 it waits for the cell animation to finish, then it counts up each tick. At 37 or
   * above, and only while no ads are shown, it redraws all cells and switches to state 20.
   */
  static void updateLevelTimer() {
    if (fogMode == 0) {
      playSound(24);
    }
    // With fixed fill the phases are skipped and state 4 follows straight after the sound.
    if (useFixedFill) {
      changeState(4);
      return;
    }

    if (fogMode == 0) {
      fogMode = 29;
    }

    if ((gameMode == 7) && (fogMode == 29)) {
      ;
    }
    if (fogMode == 30) {
      // Levels up to 4 use the cell animation, and later levels wait for drops instead.
      if (levelNumber <= 4) {
        if (animateCells(7680, false)== false) {
          fogMode++;
        } 
      } 
      else {
        animState = 10;
        if (waitForDrops(768) == false) {
          fogMode++;
        }
      }

    } else if (++fogMode >= 37 && !adsShown) {
      for (int i = 0; i < 64; i++) {
        cellDrawState[i] = 2;
      }
      changeState(20);
      fogMode = 0;
      redrawFlag = -1;
      backgroundDirty = -1;
    }
  }
    
  static void checkLevelRestart()   
  {
    // A touch state of 2 sends the game back to state 0 and clears the timer phase.
    if (touchState == 2)
    {
      playSound(20);
      changeState(0);
      touchState = 0;
      fogMode = 0;
    }
    
  }
  
  static void completeLevel() {

    // endingA makes the scoring, achievements and save run once, while the state change below runs
    // on every call.
    if (endingA == false) {
      prepareLevel(graphics4,endScreenShown);
      endingA = true;
      gpsStartTime = GfxUtil.elapsedTotal;
      endScreenShown = true;
      cameraZoom = 25600;

      if (boardReady2) 
      {
        // Every tenth level from 6 to 76 unlocks its own achievement bit, each one double the
        // last.
        switch (currentLevel)
        {
          case 6:
            unlockAchievement(32);
            break;
          case 16:
            unlockAchievement(64);
            break;
          case 26:
            unlockAchievement(128);
            break;
          case 36:
            unlockAchievement(256);
            break;
          case 46:
            unlockAchievement(512);
            break;
          case 56:
            unlockAchievement(1024);
            break;
          case 66:
            unlockAchievement(2048);
            break;
          case 76:
            unlockAchievement(4096);
            break;
        }
        
      }
      if ((!boardChanged2) && (userActivated) &&  (bonusActive==false))
      { 
        unlockAchievement(1048576);
      }
      if (elapsedTime3 > maxLevelTime * 1000) {
      }
      if (elapsedTime3 > levelActive * 1000) {
      }
      boolean vip=true;
      
      // vip stays true only if every other one of the 120 levels has star state 2 or is not
      // locked.
      for (int i = 0; i < 120; i++) {
        if (i != currentLevel) {
          if ((levelStarState[i] == 2) || (!isLockedLevel(i))) {
            switch (cellStates[i]) {
              default:
            }
          } else
          {
            vip=false;
            break;
          }
        }
      }
      if (vip)
      {
        unlockAchievement(2097152);
      }
 
      if (bonusActive) {
        // In bonus mode only a tenth of the score counts toward experience. For example, 1234 adds
        // 123.
        bonusScore /= 10;
      }
      expPoints += bonusScore;

      recordScores();
      updateStats();
      if (bonusActive) {
        dailyScore = calcDailyScore(awardAmount);
      } else {
        // Each level keeps three best values at index level * 3 + 0, 1 and 2: award, combo and
        // stars. Each one only ever grows.
        boardScores[(currentLevel * 3 + 0)] = 
        (awardAmount > boardScores[(currentLevel * 3 + 0)]) ? awardAmount : boardScores[(currentLevel * 3 + 0)];
        boardScores[(currentLevel * 3 + 1)] = 
       (bestComboScore > boardScores[(currentLevel * 3 + 1)]) ? bestComboScore : boardScores[(currentLevel * 3 + 1)];
        boardScores[(currentLevel * 3 + 2)] = 
       (bestStarsScore > boardScores[(currentLevel * 3 + 2)]) ? bestStarsScore : boardScores[(currentLevel * 3 + 2)];
      }
      logDebug(new StringBuffer().append("LEVEL_COMPLETED: Exiting level done, _game_play_timer:").append(fogMode).toString());
      if (fogMode == 0) {
        if (boardReady2) {
          bonusValue += awardAmount;
        }
        recordScores();
      }
      // Finishing level 76 resets the game state before the data is saved.
      if ((currentLevel == 76) && (boardReady2))
      {
        logDebug(" --\\_/----\\_/----\\_/----\\_/----\\_/----\\_/----\\_/----\\_/----\\_/--       1. Start new game CREDITS ");
        resetGameState();
      }
      logDebug(" ### Saving data level completed ### ");
      storeRecords(true);
    }
    // Locked mode leaves the timer phase at 1 and the others at 0.
    if (isLocked) {
      fogMode = 1;
    } else {
      fogMode = 0;
    }
    gameState2 = 4;
    finishLevel();
  }

  static void updateBonusStages() {
    changeState(51);

    updateFrameTable();

    if (soundEnabled)
    {
      ModuleDispatcher.playSound(1, 10, 1, 100, 3);
    }
    // Assist mode 1 unlocks every cell and forces it to redraw.
    if (assistMode == 1) {
      for (int i = 0; i < 64; i++) {
        cellLocked[i] = 0;
        cellDrawState[i] = 2;
      }
    }

    // cumulativeSizes needs at least 99 entries for these thresholds.
    if (expPoints >= cumulativeSizes[28]) {
      unlockAchievement(4);
    }

    if (expPoints >= cumulativeSizes[58]) {
      unlockAchievement(8);
    }

    if (expPoints >= cumulativeSizes[98]) {
      unlockAchievement(16);
    }
  }
}
