package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class GameLogic extends Debug
{
  static boolean introShown;
  static int cameraY;
  static int cameraX;
  static int scrollOffset;
  static boolean paused4;
  static int iconIndex;
  static short[] textWidths;
  static int animFrame;
  static int bestTime;
  static int colCount;
  static int arrowX;
  static int hintTimer;
  static int cameraX2;
  static int cursorIndex;
  static int titleX;
  static int titleY;
  static int bonusTimer;
  static int topBarHeight;
  static int bottomBarHeight;
  static int barState;
  static int barSlide;
  static boolean paused2;
  static boolean saveFlag;
  static BitmapFont currentScreen;
  static int scrollItemCount;
  static int animTick;
  static int spriteCount;
  static int cursorX2;
  static int cursorY2;
  static int worldIndex;
  static int headerOffset;
  static int headerBaseY;
  static short[][] levelData;
  static int recursionDepth;
  static int boardX;
  static int boardY;
  static int accumulatedMoves;
  public static int currentMode;
  static int chainStep;
  public static long timestamp;
  public static int resultCode;
  static int touchState;
  static int frameTick;
  static int holdThreshold;
  static int holdTime;
  public static boolean soundOn;
  static BackBuffer background;
  static Graphics graphics3;
  static BitmapFont[] sprites2;
  static boolean confirmArmed;
  static int fontScale;
  static BitmapFont[] fonts;
  static Graphics graphics2;
  static boolean initialized = false;
  public static int maxWidth = 400;
  static short[][][] layerTiles = (short[][][])null;
  public static BitmapFont[] sprites = null;
  static final int[] dirIndex = { 0, 2, 1, 1, 3, 3, 4, 4 };

  static final int[] blinkPattern = { 0, 1, 0, 1, 0, 1, 0, 1 };

  static final int[] thresholds = { 7, 15, 24, 32, 40 };

  static final int[] cellOffsets = { 97, 106, 25, 60, 85, 
    29, 64, 79 };

  static final int rightLabelX = ScreenSize.designWidth - 12;

  static final int rightIconX = ScreenSize.designWidth - 15;

  static final int rightTextX = ScreenSize.designWidth - 10;

  static final int rowStride = 0 / ScreenSize.designWidth;

  static final int halfScreenWidth = ScreenSize.designWidth / 2;

  static int lastIndex = -1;

  static final int[] columnMap = { 0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2 };

  static final int[] needsOffset = { 0, 0, 0, 1, 0, 0, 0, 0 };

  static int[] bounceOffsets = { 0, 1, 3, 5, 3, 1 };

  static int bounceIndex = 0;

  public static boolean fastMode;

  static boolean dirty2;

  public static int frameOffset;

  static int[] frameBuffer;

  static int[] frameSource;

  static int[] hintTextIds;

  static int[][] particles;

  static int[] collisionMap;

  static byte[] collisionDirty;

  static int[] cellStamps;

  static int drawnCount;

  static BitmapFont[] particleDefs;

  static int[] cellTypes;

  static int[] cellFlags2;

  static int[] cellDirty;

  static byte[] cellBlocked;

  static byte[] cellAlive;

  static int[] cellDistance;

  static int[] cellDeadline;

  static byte[] cellAlpha;

  static byte[] cellKind;

  static byte[] cellExtra;

  static boolean alertTriggered;

  static boolean allowOverlap;

  static int[] comboSizes;

  static int[] comboStartCells;

  static byte[] comboOrientation;

  static long drawMillis;

  static int moveCount;

  static final int[] dirX2;

  static final int[] dirY2;

  static boolean introPlayed;

  // Marks the cells reached from (tileX, tileY) in the direction with the most free steps,
  // and the cells of groups linked to them.
  static void markReachable(int tileX, int tileY, int seqBase, int flag)
  {
    recursionDepth += 1;

    // A cell whose low two kind bits are clear counts as a move. The == test grants the
    // achievement once, as the counter passes 25.
    if ((cellKind[(tileY * 8 + tileX)] & 0x3) == 0) {
      alertTriggered = true;
      moveCount += 1;
      if (moveCount == 25)
        activateAchievement(65536);
    }
    int bit = 1 << recursionDepth;
    int index = tileY * 8 + tileX;
    accumulateScrollOffset();

    // Delay of the first step. Each later step adds 80, so with seqBase 0 the steps get 1080,
    // 1160, 1240 and so on.
    int seq = seqBase + 1080;

    int px = boardX + tileX * 30 + 15;
    int py = boardY + tileY * 30 + 15;

    int slot = 0;

    int bestScore = -1;
    int bestDir = 0;
    // Strict > keeps the lowest direction on a tie.
    for (int dir = 1; dir <= 4; dir++) {
      int score = countFreeSteps(tileX, tileY, dir);
      if (score > bestScore) {
        bestScore = score;
        bestDir = dir;
      }
    }

    // Clears only this level's bit and the shared 0x1 mark, leaving outer levels' bits intact.
    for (int i = 0; i < 64; i++) {
      cellFlags2[i] &= ~(bit | 0x1);
    }
    int comboIdx;
    int changed;
    // Runs until nothing changes. A group with some cells marked (or holding the origin) and some
    // unmarked gets all its cells marked, so marks spread through chains of linked groups.
    do
    {
      changed = 0;
      for (int group = 0; group < accumulatedMoves; group++) {
        comboIdx = comboStartCells[group];

        int hasFree = 0;
        int hasBlocked = 0;

        for (int n = 0; n < comboSizes[group]; n++) {
          if (((cellFlags2[comboIdx] & bit) != 0) || (comboIdx == index))
            hasBlocked = 1;
          else {
            hasFree = 1;
          }
          // Orientation 2 walks along a row (+1), any other walks down a column (+8) of the 8x8
          // board.
          comboIdx += (comboOrientation[group] == 2 ? 1 : 8);
        }

        if ((hasBlocked == 0) || (hasFree == 0)) continue;
        changed = 1;
        comboIdx = comboStartCells[group];
        for (int n = 0; n < comboSizes[group]; n++) {
          cellFlags2[comboIdx] |= bit;
          comboIdx += (comboOrientation[group] == 2 ? 1 : 8);
        }
      }
    }
    while (changed != 0);

    // Cells of groups not reached get 0x1, which keeps both the ray below and the final pass off
    // them.
    for (int group = 0; group < accumulatedMoves; group++) {
      comboIdx = comboStartCells[group];

      for (int n = 0; n < comboSizes[group]; n++) {
        if ((cellFlags2[comboIdx] & bit) == 0) {
          cellFlags2[comboIdx] |= 1;
        }

        comboIdx += (comboOrientation[group] == 2 ? 1 : 8);
      }

    }

    int stamp = seq;
    // The offset tables are turned by bestDir: 1 and 2 are the two quarter turns, 4 is the half
    // turn, and any other value uses them as stored.
    while (slot < dirX2.length) {
      int x;
      int y;
      switch (bestDir) {
      case 1:
        x = dirY2[slot] + tileX;
        y = tileY - dirX2[slot];
        break;

      case 2:
        x = tileX - dirY2[slot];
        y = dirX2[slot] + tileY;
        break;

      case 4:
        x = tileX - dirX2[slot];
        y = tileY - dirY2[slot];
        break;

      default:
        x = dirX2[slot] + tileX;
        y = dirY2[slot] + tileY;
      }

      slot++;
      // The ray stops at the board edge or at the first blocked cell, unless overlap is allowed
      // and that cell has cellExtra set.
      if ((x < 0) || (x >= 8) || (y < 0) || (y >= 8) || ((cellBlocked[(y * 8 + x)] != 0) && (
        (!allowOverlap) || (cellExtra[(y * 8 + x)] == 0)))) {
        break;
      }

      int idx = y * 8 + x;

      // Type 25 and free cells are passed over, but the walk goes on and still gets a sprite.
      if ((cellTypes[idx] != 25) && (!isCellFree(cellTypes[idx])) && 
        ((cellFlags2[idx] & (bit | 0x1)) == 0)) {

        if (cellDistance[idx] == 0) {
          onTileHit(idx);
        }

        // The deadline only moves earlier, except that types whose low byte is 6 or more keep a
        // deadline they already have.
        if ((cellAlive[idx] == 0) && ((cellDeadline[idx] == 0) || ((cellDeadline[idx] > stamp) && (
          (cellTypes[idx] & 0xFF) < 6))))
        {
          cellDeadline[idx] = stamp;
          queueCell(idx, stamp);
        }

        // A distance of 0 means unset; otherwise the smallest chainStep wins.
        if ((cellDistance[idx] == 0) || (cellDistance[idx] > chainStep)) {
          cellDistance[idx] = chainStep;
          markPendingFlag();
          cellDirty[idx] = 2;

          // The origin cell is not handled again.
          if ((x != tileX) || (y != tileY)) {
            handleCell(idx, x, y, stamp + 100, 0, flag, 0);
          }
        }

        // Sets 0x1 so the final pass below skips this cell.
        cellFlags2[idx] |= 1;
      }

      int px2 = boardX + x * 30 + 15;
      int py2 = boardY + y * 30 + 15;
      addSpriteFull(sprites2[19], px2, py2, 0, 1, true, 0, -1, stamp, 1);
      stamp += 80;
    }

    int pick = -1;
    // Handles linked-group cells the ray did not reach: those carrying this level's bit but not
    // 0x1.
    for (int cell = 0; cell < 64; cell++) {
      if (((cellFlags2[cell] & (bit | 0x1)) != bit) || (cellTypes[cell] == 25) || (isCellFree(cellTypes[cell])))
        continue;
      if (cellDistance[cell] == 0) {
        onTileHit(cell);
      }

      // Unlike the ray, this pass sets the deadline for types below 6 even when it is later than
      // the current one.
      if ((cellAlive[cell] == 0) && ((cellDeadline[cell] == 0) || ((cellTypes[cell] & 0xFF) < 6))) {
        cellDeadline[cell] = seq;
      }

      if ((cellDistance[cell] != 0) && (cellDistance[cell] <= chainStep)) {
        continue;
      }
      cellDistance[cell] = chainStep;
      markPendingFlag();
      cellDirty[cell] = 2;
      pick = pick == -1 ? countFreeSteps(tileX, tileY, bestDir) : pick;

      if (cell == index) {
        continue;
      }
      handleCell(cell, cell & 0x7, cell / 8, seq + 100, 0, flag, 0);
    }

    recursionDepth -= 1;
  }

  private static void drawTitle2(Graphics g)
  {
    // fontScale is a one-shot request to repaint the cached panel. It is cleared before drawing.
    if (fontScale != 0) {
      fontScale = 0;
      drawStatusPanel(graphics3);
    }

    g.drawBuffer(background, 0, 0, 0);

    drawLabelWithFlags(g, titleX, titleY, false, null, 2);

    drawScrollItems();
    drawMenus();

    drawLabel(getText(123), 20, 75);
  }

  /**
   * Cycles colours from frameSource into frameBuffer entries 1 onward, with entry 0 untouched.
   * Slot 0 of frameSource is never read, and its length must be at least 2 or the modulo divides
   * by zero. Each entry is handed to setPaletteEntry before it is overwritten.
   */
  static void rotateRing2(boolean forward)
  {
    if (forward) {
      int pos = frameOffset + frameBuffer.length - 2;
      int idx = frameBuffer.length - 1;

      while (pos >= frameOffset) {
        // Maps pos into 1..length-1. With length 5, pos 5 gives 5 % 4 + 1 = 2.
        setPaletteEntry(frameBuffer[idx], frameSource[Math.abs(pos % (frameSource.length - 1) + 1)]);

        frameBuffer[idx] = frameSource[Math.abs(pos % (frameSource.length - 1) + 1)];
        pos--; idx--;
      }

      // frameOffset stays within 1..length-1, wrapping at either end.
      if (frameOffset == frameSource.length - 1)
        frameOffset = 1;
      else
        frameOffset += 1;
    }
    else
    {
      int offset = frameOffset;

      int idx = 1;
      while (offset < frameOffset + frameBuffer.length - 1) {
        // Residues 0 and 1 wrap to the top of the range. With length 5, residue 0 maps to 3, 1 to
        // 4, 2 to 1 and 3 to 2.
        if (offset % (frameSource.length - 1) <= 1) {
          setPaletteEntry(frameBuffer[idx], frameSource[(offset % (frameSource.length - 1) + frameSource.length - 2)]);

          frameBuffer[idx] = frameSource[(offset % (frameSource.length - 1) + 
            frameSource.length - 2)];
        }
        else
        {
          setPaletteEntry(frameBuffer[idx], frameSource[Math.abs(offset % (frameSource.length - 1) - 1)]);

          frameBuffer[idx] = frameSource[Math.abs(offset % (frameSource.length - 1) - 1)];
        }
        offset++;
        idx++;
      }

      if (frameOffset == 1)
        frameOffset = (frameSource.length - 1);
      else
        frameOffset -= 1;
    }
  }

  /**
   * Returns a step index around the circle from (x1, y1) to (x2, y2). dy is flipped so that
   * screen-up is positive, and each branch covers one octant. The two points must differ: with dx
   * = dy = 0 the first branch divides by zero.
   */
  static final int angleTo(int x1, int y1, int x2, int y2)
  {
    int dx = x2 - x1;
    int dy = y1 - y2;
    int angle;
    if ((dy >= 0) && (dx >= dy))
      angle = screenScale(2520 / dx * dy) + 1;
    else if ((dx >= 0) && (dy >= dx)) {
      angle = 19 - screenScale(dx * (2520 / dy));
    }
    else if ((dx < 0) && (dy >= 0))
    {
      if (dy >= absValue(dx))
        angle = 19 + screenScale(-dx * (2520 / dy));
      else
        angle = 37 - screenScale(2520 / -dx * dy);
    }
    else if (dx >= 0)
    {
      if (dx >= -dy)
        angle = 37 + screenScale(2520 / dx * -dy);
      else
        angle = 55 - screenScale(dx * (2520 / -dy));
    }
    else if (dx >= dy)
    {
      angle = 55 + screenScale(-dx * (2520 / -dy));
    } else {
      angle = 72 - screenScale(2520 / -dx * -dy);
      if (angle == 72) angle = 36;
      angle++;
    }

    return angle;
  }

  static short getTileValue2(int index, int level)
  {
    // Levels start at 2, and level 2 reads column 0.
    if (level <= 1) {
      Debug.assertTrue(false, "Error, incorrect param.");
    }
    return levelData[index][(level - 2)];
  }

  private void resetLevel3() {
    resetLayerData(1);

    // Requests a one-shot panel repaint on the next draw.
    fontScale = 1;

    removeAllButtons();

    if (soundOn)
      logEvent(0, 3);
  }

  /**
   * Acts only on cells of the given kind that are neither dirty nor blocked. The deadline only
   * moves earlier, and distance keeps the smallest nonzero chainStep.
   */
  static void markIfIdle(int cell, int seq, int kind)
  {
    if (((cellTypes[cell] & 0xFF) != kind) || 
      (cellDirty[cell] != 0) || 
      (cellBlocked[cell] != 0)) return;
    cellAlpha[cell] = Byte.MAX_VALUE;

    if (cellDistance[cell] == 0) {
      onTileHit(cell);
    }
    if ((cellDeadline[cell] == 0) || (cellDeadline[cell] > seq)) {
      cellDeadline[cell] = seq;
      queueCell(cell, seq);
    }

    if ((cellDistance[cell] == 0) || (cellDistance[cell] > chainStep)) {
      cellDistance[cell] = chainStep;
      markPendingFlag();
      cellDirty[cell] = 1;
    }
  }

  private static void drawGame(Graphics g)
  {
    // The confirm screen replaces the game view, and while saveFlag is set nothing is drawn.
    if (confirmArmed) {
      drawTitle(g);
      return;
    }
    if (saveFlag) {
      return;
    }

    // Order matters: when either pause flag clears the one-shot request, the block below with the
    // intro labels and button 26 does not run.
    if ((paused4) && 
      (fontScale != 0)) {
      fontScale = 0;
      sprites[(columnMap[worldIndex] + 1)].paintFrame(graphics3, 1, 0, 0, 0, 0, 0);
    }

    if ((paused2) && 
      (fontScale != 0)) {
      fontScale = 0;
      sprites[(columnMap[worldIndex] + 1)].paintFrame(graphics3, 1, 0, 0, 0, 0, 0);
    }

    if (fontScale != 0) {
      introPlayed = true;

      fontScale = 0;
      sprites[(columnMap[worldIndex] + 1)].paintFrame(graphics3, 1, 0, 0, 0, 0, 0);
      drawLabelWithFlags(graphics3, colCount - 10, hintTimer + fonts[0].getFitWidth() * 2 >> 1, false, null, 
        64);

      drawLabelWithFlags(graphics3, colCount - 10, hintTimer + fonts[0].getFitWidth() * 2 >> 1, false, 
        null, 128);

      setButtonState(26, true);
    }

    // In this state the scene is fully redrawn only once, or again when dirty2 is set; renderFrame
    // then runs every frame.
    if (paused2) {
      if ((!introShown) || (dirty2)) {
        g.drawBuffer(background, 0, 0, 0);

        if (currentScreen != null) {
          // The clip leaves out the top 24 rows and the bottom 6.
          g.setClip(0, 24, ScreenSize.designWidth, ScreenSize.designHeight - 30);

          // needsOffset chooses whether scrolling moves the image horizontally or vertically.
          if (needsOffset[columnMap[worldIndex]] == 0)
            currentScreen.paintFrame(g, 0, scrollOffset + cameraX, cameraY, 0, 0, 0);
          else {
            currentScreen.paintFrame(g, 0, cameraX, scrollOffset + cameraY, 0, 0, 0);
          }
          g.setClip(0, 0, ScreenSize.designWidth, ScreenSize.designHeight);
        }

        // -1 means there is no hint text.
        if (hintTextIds[0] == -1)
          drawLabelWithFlags(g, cursorX2, cursorY2, false, null, 1);
        else if (fastMode)
          drawLabelWithFlags(g, cursorX2, cursorY2, false, null, 1);
        else
          drawLabelWithFlags(g, cursorX2, cursorY2, true, getText(hintTextIds[0]), 1);

        introShown = true;

        // barSlide pushes the top bar up and the bottom bar down by the same amount.
        g.fillRect(0, -barSlide, ScreenSize.designWidth, topBarHeight);
        g.fillRect(0, ScreenSize.designHeight - bottomBarHeight + barSlide, ScreenSize.designWidth, bottomBarHeight);

        drawMenus();
      }

      renderFrame(g);
      return;
    }

    g.drawBuffer(background, 0, 0, 0);

    if (currentScreen != null) {
      g.setClip(0, 24, ScreenSize.designWidth, ScreenSize.designHeight - 30);

      if (needsOffset[columnMap[worldIndex]] == 0)
        currentScreen.paintFrame(g, 0, scrollOffset + cameraX, cameraY, 0, 0, 0);
      else {
        currentScreen.paintFrame(g, 0, cameraX, scrollOffset + cameraY, 0, 0, 0);
      }
      g.setClip(0, 0, ScreenSize.designWidth, ScreenSize.designHeight);
    }

    if ((!paused4) && (!paused2))
    {
      drawLabelWithFlags(g, colCount + (hintTimer + fonts[0].getFitWidth() * 2 >> 1) - 10, hintTimer + fonts[0].getFitWidth() * 2 >> 
        1, false, null, 64);

      drawLabelWithFlags(g, colCount + (hintTimer + fonts[0].getFitWidth() * 2 >> 1) - 10, hintTimer + fonts[0].getFitWidth() * 2 >> 
        1, false, null, 256);

      fonts[0].getFitWidth();

      drawLabelWithFlags(g, colCount - 10, hintTimer + fonts[0].getFitWidth() * 2, false, null, 2);

      fonts[0].drawLines(g, getText(iconIndex), textWidths, cameraX2, colCount + (hintTimer >> 1) - 10, animFrame, 3, 
        6, bonusTimer);

      if ((bonusTimer >= cursorIndex) && (!paused4)) {
        headerBaseY = (colCount - 10);
        headerOffset = (hintTimer + fonts[0].getFitWidth() * 2);

        drawHeader(g);

        // bouncing arrow while more text follows
        if (animFrame + 3 < bestTime) {
          sprites2[2].paintFrame(g, 0, bounceOffsets[bounceIndex] + arrowX + 10, colCount + (hintTimer >> 1) + 8, 0, 0, 0);
          // Advances on two of every four animTick values.
          if ((animTick & 0x3) < 2) {
            bounceIndex += 1;
            bounceIndex %= bounceOffsets.length;
          }
        }
      }
    }

    g.fillRect(0, -barSlide, ScreenSize.designWidth, topBarHeight);

    g.fillRect(0, ScreenSize.designHeight - bottomBarHeight + barSlide, ScreenSize.designWidth, bottomBarHeight);

    drawMenus();
  }

  // With skip set only the clipped entries are drawn, and the pixel buffer is neither cleared nor copied out.
  static void updateSprites(boolean skip)
  {
    int budget = Debug.frameDelta * 22 / 25;

    if (!skip) {
      drawMillis = System.currentTimeMillis();

      for (int slot = 0; slot < 20; slot++) {
        if (collisionDirty[(slot << 1)] != 0) {
          for (int row = 0; row < rowStride; row++) {
            int start;
            int begin = start = slot * 0 + ScreenSize.designWidth * row;
            for (; start < begin + halfScreenWidth; start++) {
              collisionMap[start] = 0;
            }
          }
          if (0 == 0) {
            collisionDirty[(slot << 1)] = 0;
          }
        }

        if (collisionDirty[((slot << 1) + 1)] != 0) {
          for (int row = 0; row < rowStride; row++) {
            int start;
            int begin = start = slot * 0 + ScreenSize.designWidth * row + halfScreenWidth;
            for (; start < begin + halfScreenWidth; start++) {
              collisionMap[start] = 0;
            }
          }
          if (0 == 0) {
            collisionDirty[((slot << 1) + 1)] = 0;
          }
        }
      }
    }
    drawnCount = 0;

    for (int s = 0; s < spriteCount; s++) {
      // Particle layout: [0] flags, [1]/[2] position with 8 fraction bits, [14] current colour,
      // [15] target colour or frame source. The low 4 flag bits pick the shape, 0x80 draws into
      // collisionMap, and 0x200 entries are drawn only in the skip pass, clipped to their own
      // rectangle.
      int flags = particles[s][0];

      if ((flags & 0x200) != 0) {
        if (!skip) {
          continue;
        }
        graphics2.setClip(particles[s][10], particles[s][11], particles[s][3], particles[s][4]);
      } else if (skip) {
        continue;
      }

      int color = particles[s][14];

      int color2 = particles[s][15];

      switch (flags & 0xF) {
      case 0:
        int size = particles[s][16];

        // Shadow offset by one pixel at half brightness. Channels are halved under masks so no bit
        // crosses into the next channel: 0xFF8040 gives 0x7F4020.
        if ((flags & 0x20) != 0) {
          if ((flags & 0x80) != 0) {
            BitmapFont.fillRectArgb(collisionMap, ScreenSize.designWidth, ScreenSize.designHeight, 2, (particles[s][1] >> 8) + 1, (particles[s][2] >> 8) + 1, size, size, 
              0xFF000000 | ((0xFF00 & color) >> 1 & 0xFF00) + ((0xFF00FF & color) >> 1 & 0xFF00FF));

          }
          else
          {
            graphics2.setColor(((0xFF00 & color) >> 1 & 0xFF00) + ((0xFF00FF & color) >> 1 & 0xFF00FF) | 0xFF000000);

            graphics2.fillRect((particles[s][1] >> 8) + 1, (particles[s][2] >> 8) + 1, size, size);
          }
        }
        if ((flags & 0x80) != 0) {
          BitmapFont.fillRectArgb(collisionMap, ScreenSize.designWidth, ScreenSize.designHeight, 2, particles[s][1] >> 8, particles[s][2] >> 8, size, size, 0xFF000000 | particles[s][14]);

        }
        else
        {
          graphics2.setColor(particles[s][14]);

          graphics2.fillRect(particles[s][1] >> 8, particles[s][2] >> 8, size, size);
        }

        break;
      case 1:
        if ((flags & 0x80) != 0) {
          BitmapFont.drawLineArgb(collisionMap, ScreenSize.designWidth, ScreenSize.designHeight, 2, particles[s][1] >> 8, particles[s][2] >> 8, particles[s][3] >> 8, particles[s][4] >> 8, 
            particles[s][14] | 0xFF000000);

        }
        else
        {
          graphics2.setColor(particles[s][14]);

          graphics2.drawRect(particles[s][1] >> 8, particles[s][2] >> 8, particles[s][3] >> 8, particles[s][4] >> 8);
        }

        break;
      case 2:
        // Positions >> 11 give 8-pixel cells. The index is clamped so that off-screen sprites
        // share the edge cells.
        int cellIndex = (particles[s][1] >> 11) + (particles[s][2] >> 11) * (ScreenSize.designWidth >> 3);

        if (cellIndex >= cellStamps.length)
          cellIndex = cellStamps.length - 1;
        else if (cellIndex < 0) {
          cellIndex = 0;
        }

        // one sprite per cell and frame
        if (cellStamps[cellIndex] == Debug.frameStamp)
          continue;
        cellStamps[cellIndex] = Debug.frameStamp;

        BitmapFont f = (particles[s][0] & 0x200) != 0 ? sprites2[particles[s][15]] : particleDefs[particles[s][15]];

        // Only particleDefs sprites take the particle's palette.
        if ((particles[s][0] & 0x200) == 0) f.setCurrentPalette(particles[s][14]);

        if (particles[s][20] == 1);
        f.paintFrameAt(graphics2, particles[s][16], particles[s][17], particles[s][1] >> 8, particles[s][2] >> 8, 0, 0, 0);

        if (particles[s][20] != 0);
        break;
      case 3:
        if ((flags & 0x20) != 0) {
          graphics2.setColor(((0xFF00 & color) >> 1 & 0xFF00) + ((0xFF00FF & color) >> 1 & 0xFF00FF));

          graphics2.fillRect((particles[s][1] >> 8) + 1, (particles[s][2] >> 8) + 2, 3, 1);
          graphics2.fillRect((particles[s][1] >> 8) + 2, (particles[s][2] >> 8) + 1, 1, 3);
        }

        graphics2.setColor(particles[s][14]);

        graphics2.fillRect(particles[s][1] >> 8, (particles[s][2] >> 8) + 1, 3, 1);
        graphics2.fillRect((particles[s][1] >> 8) + 1, particles[s][2] >> 8, 1, 3);
      }

      if ((flags & 0x200) != 0) {
        graphics2.setClip(0, 0, ScreenSize.designWidth, ScreenSize.designHeight);
        if (isCellEmpty(particles[s][13] * 8 + particles[s][12]));

      }

      int dt = Debug.frameDelta >> 3;

      // fade the color towards the target color
      if ((flags & 0x40) != 0) {
        // Each channel becomes (64*colour + dt*target)/(dt + 64), done separately so carries stay
        // within a channel. With dt 64, blue 0 towards 0xFF gives 0x7F.
        int low = (((color & 0xFF) << 6) + (color2 & 0xFF) * dt) / (dt + 64) + ((((0xFF00 & color) << 6) + (0xFF00 & color2) * dt) / (dt + 64) & 0xFF00);
        int high = ((0xFF0000 & color) << 6) + (0xFF0000 & color2) * dt;
        particles[s][14] = (high / (dt + 64) & 0xFF0000) + low;
      }
    }

    if (!skip) {
      // slot goes up twice per pass: an even slot copies out the left half of a band, an odd slot
      // the right half.
      for (int slot = 0; slot < 40; slot++) {
        if (collisionDirty[slot] != 0) {
          int half = slot >> 1;
          Debug.drawRgb(graphics2, ScreenSize.designWidth, ScreenSize.designHeight, collisionMap, ScreenSize.designWidth, 0, rowStride * half, 0, half * rowStride, halfScreenWidth, 
            rowStride, true);
        }

        slot++;

        if (collisionDirty[slot] != 0) {
          int half = slot >> 1;
          Debug.drawRgb(graphics2, ScreenSize.designWidth, ScreenSize.designHeight, collisionMap, ScreenSize.designWidth, halfScreenWidth, rowStride * half, 
            halfScreenWidth, half * rowStride, halfScreenWidth, rowStride, true);
        }

      }

    }

    drawMillis = (System.currentTimeMillis() - drawMillis);
  }

  public static boolean isHeld()
  {
    boolean held = false;
    // Reports true at most once per threshold, because clearing holdThreshold keeps later calls
    // false until it is set again. A zero threshold disables it.
    if ((touchState == 0) && (frameTick > holdThreshold + 450) && (holdTime <= holdThreshold) && (holdThreshold != 0))
    {
      holdThreshold = 0;
      held = true;
    }
    return held;
  }

  /**
   * ASCII only, unlike Character.isLetterOrDigit.
   */
  static boolean isLetterOrDigit(char ch)
  {
    return ((ch >= '0') && (ch <= '9')) || ((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z'));
  }
}
