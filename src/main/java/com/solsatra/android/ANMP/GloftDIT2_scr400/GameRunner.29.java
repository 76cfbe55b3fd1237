package com.solsatra.android.ANMP.GloftDIT2_scr400;
import java.util.Random;

public class GameRunner extends GfxUtil
{
  static int cellBAnim;
  static int colTimer;
  static int frameCount4;
  static int fogMode;
  static boolean exitRequested;
  static int highlightIndex;
  static short[] charWidths;
  static int scrollPos;
  static int hintCount;
  static int expBase;
  static int cursorRow;
  static int fxTimer;
  static int baseY;
  static int cascadeCount;
  static int selectedIndex;
  static int hudTopBand;
  static int bottomMargin5;
  static int bandShift;
  static boolean hasNext;
  static boolean introDone;
  static boolean finished;
  static Sprite bannerSprite;
  static int elapsedTime;
  static int animFrame2;
  static int lineHeight;
  static int hintX;
  static int dialogX2;
  static int cursorIndex2;
  static int particleCount;
  static int levelIndex;
  static short[][] cellGrids;
  static Sprite2 player;
  static int cellRow;
  static int cellColumn;
  static int gameState2;
  static int gameSubState;
  static int bossPhase;
  static Image background;
  static int horizontalStart;
  static int horizontalEnd;
  static int minCellY;
  static int colSpan;
  static int cascadeTimestamp;
  static Canvas2 graphics4;
  static Canvas2 backCanvas;
  static Sprite2 effectPlayer;
  static int touchState;
  static int touchTime;
  static int holdStart;
  static int lastHold;
  static boolean confirmPending;
  static int backgroundDirty;
  static Sprite[] fonts;
  static Sprite[] cardSource;
  static Sprite[] sprites2;
  static boolean initialized5 = false;
  public static int[] scores = new int[4];
  static short[][][] tileData = null;
  public static Sprite[] sprites = null;
  static final boolean[] enabledFlags = { true, true, true, true, false, true, false, true };
  static final boolean[] canMove = { true, true, true, true, false, true, false, true };
  static final int[] frameTable = { 118, 57, 35, 123, 52, 42, 71, 33 };
  static final int lastPixelX = ScreenConstants.screenWidth - 1;
  static final int rightIconX = ScreenConstants.screenWidth - 14;
  static final int rightArrowX = ScreenConstants.screenWidth - 15;
  static final int rightPadX = ScreenConstants.screenWidth - 5;
  static final int rightButtonX = ScreenConstants.screenWidth - 12 - 2;
  static final int stripHeight = 0 / ScreenConstants.screenWidth;
  static final int halfWidth = ScreenConstants.screenWidth / 2;
  static boolean[] flagsEnabled = { true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
      true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
      true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
      true, true, true };
  static int lastPatternIndex = -1;
  static final int sixthHeight = ScreenConstants.screenHeight / 6;
  static final int[] themeOrder = { 0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2 };
  static final int[] cellTypeFlags2 = { 0, 0, 0, 1, 0, 0, 0, 0 };
  static int[] spinOffsets = { 0, 1, 3, 5, 3, 1 };
  static int frameCount2 = 0;
  static int[] layoutValues;
  public static boolean animating;
  static boolean forceRedraw;
  static int[] columnHeights;
  static int[] messageIds;
  static int[][] particles;
  static int[] pixelBuffer;
  static byte[] dirtyFlags2;
  static int[] cellMarks;
  static int drawCount;
  static Sprite[] particleSprites;
  static int[] cellTypes;
  static int[] cellStates2;
  static byte[] cellLocked;
  static int[] cellDistance;
  static int[] cellTimer;
  static byte[] cellAlpha;
  static byte[] cellLink;
  static byte[] linkPrev;
  static Sprite2 bgLayer;
  static Sprite2[] enemySprites;
  static int[] bonusKinds;
  static long frameTimer;
  static Random random3;

  // Clears dirty screen strips, draws the particles (clipped ones only when clipped is set)
  // and copies the dirty strips back to the canvas.
  static void drawParticles(boolean clipped)
  {
    int scaledDelta = GfxUtil.tickDelta * 22 / 25;
    if (!clipped)
    {
      // frameTimer holds the start time until the end of the method turns it into elapsed
      // milliseconds.
      frameTimer = System.currentTimeMillis();
      for (int band = 0; band < 20; band++)
      {
        // dirtyFlags2 holds two flags per band: even entries mark the left half of the screen and
        // odd entries the right half, 40 flags for 20 bands.
        if (dirtyFlags2[band << 1] != 0)
        {
          for (int line = 0; line < stripHeight; line++)
          {
            int start = band * 0 + ScreenConstants.screenWidth * line;
            for (int px = start; px < halfWidth + start; px++)
              pixelBuffer[px] = 0;
          }
          dirtyFlags2[band << 1] = 0;
        }
        if (dirtyFlags2[(band << 1) + 1] != 0)
        {
          for (int line = 0; line < stripHeight; line++)
          {
            int start = band * 0 + ScreenConstants.screenWidth * line + halfWidth;
            for (int px = start; px < halfWidth + start; px++)
              pixelBuffer[px] = 0;
          }
          dirtyFlags2[(band << 1) + 1] = 0;
        }
      }
    }
    drawCount = 0;
    for (int i = 0; i < particleCount; i++)
    {
      int flags = particles[i][0];
      // Particles flagged 0x200 are drawn only in the clipped pass, inside the rectangle from
      // slots 10, 11, 3 and 4. All others are drawn only in the unclipped pass, so each particle
      // is drawn once across the two calls.
      if ((flags & 0x200) != 0)
      {
        if (!clipped)
          continue;
        backCanvas.setClip(particles[i][10], particles[i][11], particles[i][3], particles[i][4]);
      }
      else if (clipped)
        continue;
      int color = particles[i][14];
      int targetColor = particles[i][15];
      switch (flags & 0xF)
      {
      case 0:
      {
        int size = particles[i][16];
        // The 0x20 shadow is drawn one pixel right and down at half brightness. Each channel is
        // shifted right and masked so bits don't leak between channels, e.g. 0xFF8040 gives
        // 0x7F4020.
        if ((flags & 0x20) != 0)
        {
          if ((flags & 0x80) != 0)
            Sprite.fillRectToBuffer(pixelBuffer, ScreenConstants.screenWidth, ScreenConstants.screenHeight, 2, (particles[i][1] >> 8) + 1, (particles[i][2] >> 8) + 1, size, size,
                0xFF000000 | ((0xFF00 & color) >> 1 & 0xFF00) + ((0xFF00FF & color) >> 1 & 0xFF00FF));
          else
          {
            backCanvas.setColor(((0xFF00 & color) >> 1 & 0xFF00) + ((0xFF00FF & color) >> 1 & 0xFF00FF) | 0xFF000000);
            backCanvas.fillRect((particles[i][1] >> 8) + 1, (particles[i][2] >> 8) + 1, size, size);
          }
        }
        // Flag 0x80 draws into pixelBuffer with alpha forced opaque instead of onto backCanvas.
        if ((flags & 0x80) != 0)
        {
          Sprite.fillRectToBuffer(pixelBuffer, ScreenConstants.screenWidth, ScreenConstants.screenHeight, 2, particles[i][1] >> 8, particles[i][2] >> 8, size, size, 0xFF000000 | particles[i][14]);
          break;
        }
        backCanvas.setColor(particles[i][14]);
        backCanvas.fillRect(particles[i][1] >> 8, particles[i][2] >> 8, size, size);
        break;
      }
      case 1:
        if ((flags & 0x80) != 0)
        {
          Sprite.drawLineToBuffer(pixelBuffer, ScreenConstants.screenWidth, ScreenConstants.screenHeight, 2, particles[i][1] >> 8, particles[i][2] >> 8, particles[i][3] >> 8, particles[i][4] >> 8,
              particles[i][14] | 0xFF000000);
          break;
        }
        backCanvas.setColor(particles[i][14]);
        backCanvas.drawLine(particles[i][1] >> 8, particles[i][2] >> 8, particles[i][3] >> 8, particles[i][4] >> 8);
        break;
      case 2:
      {
        // Positions are 8-bit fixed point, so >> 11 is the pixel position divided by 8. The index
        // addresses 8x8-pixel screen cells and is clamped into cellMarks.
        int cell = (particles[i][1] >> 11) + (particles[i][2] >> 11) * (ScreenConstants.screenWidth >> 3);
        if (cell >= cellMarks.length)
          cell = cellMarks.length - 1;
        else if (cell < 0)
          cell = 0;
        // one sprite per screen cell and frame
        if (cellMarks[cell] != GfxUtil.frameCounter)
        {
          cellMarks[cell] = GfxUtil.frameCounter;
          Sprite sprite;
          if ((particles[i][0] & 0x200) != 0)
            sprite = sprites2[particles[i][15]];
          else
          {
            // Kind 2 uses slot 15 as a sprite index. particleSprites are tinted with the particle
            // colour; sprites2 are drawn untinted.
            sprite = particleSprites[particles[i][15]];
            sprite.setTint(particles[i][14]);
          }
          sprite.paintAnimFrame(backCanvas, particles[i][16], particles[i][17], particles[i][1] >> 8, particles[i][2] >> 8, 0, 0, 0);
          break;
        }
        // A second particle in the same cell this frame is skipped entirely, including the colour
        // fade below.
        continue;
      }
      case 3:
        if ((flags & 0x20) != 0)
        {
          backCanvas.setColor(((0xFF00 & color) >> 1 & 0xFF00) + ((0xFF00FF & color) >> 1 & 0xFF00FF));
          backCanvas.fillRect((particles[i][1] >> 8) + 1, (particles[i][2] >> 8) + 2, 3, 1);
          backCanvas.fillRect((particles[i][1] >> 8) + 2, (particles[i][2] >> 8) + 1, 1, 3);
        }
        backCanvas.setColor(particles[i][14]);
        // Kind 3 is a 3x3 plus sign, and its shadow is the same cross one pixel down-right.
        backCanvas.fillRect(particles[i][1] >> 8, (particles[i][2] >> 8) + 1, 3, 1);
        backCanvas.fillRect((particles[i][1] >> 8) + 1, particles[i][2] >> 8, 1, 3);
        break;
      default:
        break;
      }
      if ((flags & 0x200) != 0)
      {
        backCanvas.setClip(0, 0, ScreenConstants.screenWidth, ScreenConstants.screenHeight);
        // The cell index is row * 8 + column from slots 13 and 12, the same 8-wide layout
        // claimCell uses.
        isCellActive(particles[i][13] * 8 + particles[i][12]);
      }
      int weight = GfxUtil.tickDelta >> 3;
      // fade the colour toward the target colour
      if ((flags & 0x40) != 0)
      {
        int[] particle = particles[i];
        // Each channel moves toward the target as (colour * 64 + target * weight) / (64 + weight).
        // With weight 16, a channel of 200 fading to 0 becomes 200 * 64 / 80 = 160. Weight is
        // tickDelta / 8, so ticks under 8 leave the colour unchanged.
        int lowBytes = (((color & 0xFF) << 6) + (targetColor & 0xFF) * weight) / (weight + 64)
            + ((((0xFF00 & color) << 6) + (0xFF00 & targetColor) * weight) / (weight + 64) & 0xFF00);
        int red = ((0xFF0000 & color) << 6) + (0xFF0000 & targetColor) * weight;
        weight += 64;
        // Red is divided after weight has become 64 + weight. The mask keeps only the RGB bytes,
        // so any alpha byte in the stored colour is dropped.
        particle[14] = (red / weight & 0xFF0000) + lowBytes;
      }
    }
    if (!clipped)
    {
      for (int flag = 0; flag < 40; flag++)
      {
        if (dirtyFlags2[flag] != 0)
        {
          int band = flag >> 1;
          GfxUtil.blitBuffer(backCanvas, ScreenConstants.screenWidth, ScreenConstants.screenHeight, pixelBuffer, ScreenConstants.screenWidth, 0, stripHeight * band, 0, band * stripHeight, halfWidth, stripHeight, true);
        }
        // The second increment makes each pass handle one band's left and right halves.
        flag++;
        if (dirtyFlags2[flag] != 0)
        {
          int band = flag >> 1;
          GfxUtil.blitBuffer(backCanvas, ScreenConstants.screenWidth, ScreenConstants.screenHeight, pixelBuffer, ScreenConstants.screenWidth, halfWidth, stripHeight * band, halfWidth, band * stripHeight, halfWidth, stripHeight, true);
        }
      }
    }
    frameTimer = System.currentTimeMillis() - frameTimer;
  }

  // direction step of the vector from (fromX, fromY) to (toX, toY)
  static final int directionIndex(int fromX, int fromY, int toX, int toY)
  {
    // y is flipped so up is positive. Each quadrant is split at its diagonal and offset by 1, 19,
    // 37 or 55. 2520 divides evenly by 1 to 10, so 2520 / d * n is exact for short legs; for
    // longer legs the quotient is truncated first. Equal points divide by zero and throw
    // ArithmeticException.
    int dx = toX - fromX;
    int dy = fromY - toY;
    int result;
    if ((dy >= 0) && (dx >= dy))
      result = screenScale(2520 / dx * dy) + 1;
    else if ((dx >= 0) && (dy >= dx))
      result = 19 - screenScale(dx * (2520 / dy));
    else if ((dx < 0) && (dy >= 0))
      if (dy >= absValue(dx))
        result = screenScale(-dx * (2520 / dy)) + 19;
      else
        result = 37 - screenScale(2520 / -dx * dy);
    else if (dx >= 0)
    {
      if (dx >= -dy)
        result = screenScale(2520 / dx * -dy) + 37;
      else
        result = 55 - screenScale(dx * (2520 / -dy));
    }
    else if (dx >= dy)
      result = screenScale(-dx * (2520 / -dy)) + 55;
    else
    {
      result = 72 - screenScale(2520 / -dx * -dy);

      if (result == 72)
      {
        result = 36;
      }
      result++;
    }
    return result;
  }

  /**
   * col must be at least 2, since rows are stored without their first two columns; col 2 reads
   * element 0.
   */
  static short gridTile(int row, int col)
  {
    if (col <= 1)
      debugAssert(false, "Error, incorrect param.");
    col -= 2;
    return (cellGrids)[row][col];
  }

  /**
   * Copies cardSource into fonts slot by slot, so cardSource needs at least fonts.length entries.
   */
  static void syncSoundSlots()
  {
    for (int i = 0; i < fonts.length; i++)
      fonts[i] = cardSource[i];
  }

  /**
   * Marks a cell only if the low byte of its type equals gridSpeed, its state is 0 and it is not
   * locked.
   */
  static void tryMarkCell(int cell, int timer, int gridSpeed)
  {
    if (((cellTypes[cell] & 0xFF) == gridSpeed) && (cellStates2[cell] == 0))
      if (cellLocked[cell] == 0)
      {
        cellAlpha[cell] = 127;
        // onTileHit fires only on the first marking, so it must run before cellDistance is set
        // below.
        if (0 == cellDistance[cell])
          onTileHit(cell);
        // A timer of 0 means unset; otherwise the smaller timer wins, and addRock sees it.
        if ((0 == cellTimer[cell]) || (cellTimer[cell] > timer))
        {
          cellTimer[cell] = timer;
          addRock(cell, timer);
        }
        // The earliest cascade timestamp is kept, and only then does the cell switch to state 1.
        if ((0 == cellDistance[cell]) || (cellDistance[cell] > cascadeTimestamp))
        {
          cellDistance[cell] = cascadeTimestamp;
          flagTurnEnded();
          cellStates2[cell] = 1;
        }
      }
  }

  /**
   * Nothing is drawn once finished is set. Each background repaint block clears backgroundDirty,
   * so at most one runs per call. Only the last one also draws the dialog frames into graphics4
   * and sets button 26.
   */
  private static void drawMainScene(Canvas2 paramCanvas)
  {
    if (finished)
      return;
    if ((exitRequested) && (backgroundDirty != 0))
    {
      backgroundDirty = 0;
      sprites[1 + themeOrder[levelIndex]].paintFrame(graphics4, 1, 0, 0, 0, 0, 0);
    }
    if ((hasNext) && (backgroundDirty != 0))
    {
      backgroundDirty = 0;
      sprites[1 + themeOrder[levelIndex]].paintFrame(graphics4, 1, 0, 0, 0, 0, 0);
    }
    if (backgroundDirty != 0)
    {
      drawingButtons = true;
      backgroundDirty = 0;
      sprites[1 + themeOrder[levelIndex]].paintFrame(graphics4, 1, 0, 0, 0, 0, 0);
      // + binds tighter than >>, so this is (baseY + 2 * font width) / 2.
      drawDialogBox(graphics4, cursorRow, baseY + fonts[0].fontWidth() * 2 >> 1, false, null, 64);
      drawDialogBox(graphics4, cursorRow, baseY + fonts[0].fontWidth() * 2 >> 1, false, null, 128);
      setButtonState(26, true);
    }
    if (!hasNext)
    {
      paramCanvas.drawImage(background, 0, 0, 0);
      if (bannerSprite != null)
      {
        paramCanvas.setClip(0, 30, ScreenConstants.screenWidth, ScreenConstants.screenHeight - 38);
        if (cellTypeFlags2[themeOrder[levelIndex]] == 0)
          bannerSprite.paintFrame(paramCanvas, 0, colTimer + frameCount4, cellBAnim, 0, 0, 0);
        else
          bannerSprite.paintFrame(paramCanvas, 0, colTimer, cellBAnim + frameCount4, 0, 0, 0);
        paramCanvas.setClip(0, 0, ScreenConstants.screenWidth, ScreenConstants.screenHeight);
      }
      if ((!exitRequested) && (!hasNext))
      {
        drawDialogBox(paramCanvas, cursorRow + (baseY + fonts[0].fontWidth() * 2 >> 1), baseY + fonts[0].fontWidth() * 2 >> 1, false, null, 64);
        drawDialogBox(paramCanvas, cursorRow + (baseY + fonts[0].fontWidth() * 2 >> 1), baseY + fonts[0].fontWidth() * 2 >> 1, false, null, 256);
        fonts[0].fontWidth();
        drawDialogBox(paramCanvas, cursorRow, baseY + fonts[0].fontWidth() * 2, false, null, 2);
        fonts[0].drawLines(paramCanvas, getText(highlightIndex), charWidths, expBase, cursorRow + (baseY >> 1), scrollPos, 3, 6, selectedIndex);
        if ((selectedIndex >= cascadeCount) && (!exitRequested))
        {
          hintX = cursorRow;
          lineHeight = (baseY + fonts[0].fontWidth() * 2);
          drawScoreHint(paramCanvas);
          // Three lines are shown (drawLines is passed 3), so the arrow appears only while more
          // lines remain below. It advances on two of every four animFrame2 values, cycling
          // through the six spinOffsets.
          if (scrollPos + 3 < hintCount)
          {
            sprites2[2].paintFrame(paramCanvas, 0, 10 + fxTimer + spinOffsets[frameCount2], 10 + cursorRow + (baseY >> 1), 0, 0, 0);
            if (((animFrame2 & 0x3) < 2))
            {
              frameCount2 += 1;
              frameCount2 %= spinOffsets.length;
            }
          }
        }
      }
      // The top and bottom bands are filled after the content and cover anything drawn there;
      // bandShift moves them outward.
      paramCanvas.fillRect(0, -bandShift, ScreenConstants.screenWidth, hudTopBand);
      paramCanvas.fillRect(0, ScreenConstants.screenHeight - bottomMargin5 + bandShift, ScreenConstants.screenWidth, bottomMargin5);
      if (confirmPending)
        drawOverlay(paramCanvas);
      drawButtons();
    }
    else
    {
      // A full redraw happens only on the first frame or when forceRedraw is set; later frames
      // only repaint the dialog.
      if ((!introDone) || (forceRedraw))
      {
        paramCanvas.drawImage(background, 0, 0, 0);
        if (bannerSprite != null)
        {
          paramCanvas.setClip(0, 30, ScreenConstants.screenWidth, ScreenConstants.screenHeight - 38);
          if (cellTypeFlags2[themeOrder[levelIndex]] == 0)
            bannerSprite.paintFrame(paramCanvas, 0, colTimer + frameCount4, cellBAnim, 0, 0, 0);
          else
            bannerSprite.paintFrame(paramCanvas, 0, colTimer, cellBAnim + frameCount4, 0, 0, 0);
          paramCanvas.setClip(0, 0, ScreenConstants.screenWidth, ScreenConstants.screenHeight);
        }
        // -1 in messageIds[0] means no text. While animating, the box is also drawn without text.
        if (messageIds[0] == -1)
        {
          drawDialogBox(paramCanvas, dialogX2, cursorIndex2, false, null, 1);
        }
        else if (animating)
        {
          drawDialogBox(paramCanvas, dialogX2, cursorIndex2, false, null, 1);
        }
        else
        {
          drawDialogBox(paramCanvas, dialogX2, cursorIndex2, true, getText(messageIds[0]), 1);
        }
        introDone = true;
        paramCanvas.fillRect(0, -bandShift, ScreenConstants.screenWidth, hudTopBand);
        paramCanvas.fillRect(0, ScreenConstants.screenHeight - bottomMargin5 + bandShift, ScreenConstants.screenWidth, bottomMargin5);
        drawButtons();
      }
      drawDialog(paramCanvas);
    }
  }
  static boolean drawingButtons;

  /**
   * Runs when gameState2 is 1 or when forced. Forced calls leave gameState2 and gameSubState as
   * they are.
   */
  static void stopAllSounds(boolean force)
  {
    if ((gameState2 == 1) || (force == true))
    {
      if (player.currentAnim != null) {
        player.setAnim(3, 1);
      }
      if (bgLayer.currentAnim != null)
      {
        debugLog("Out 1");
        if ((bossPhase == 0) || (bossPhase == 1))
          bgLayer.setAnim(7, 1);
        else if (bossPhase == 2)
          bgLayer.setAnim(9, 1);
        else if (bossPhase == 4)
          bgLayer.setAnim(9, 1);
        else if (bossPhase == 3) {
          bgLayer.setAnim(7, 1);
        }
      }
      for (int i = 0; i < 4; i++) {
        debugLog("Out 2");
        if (enemySprites[i].getAnim() == -1)
          continue;
        // Kinds 0, 1 and 3 get animation 7, and kinds 2 and 4 get animation 9. Any other kind
        // keeps its current animation.
        if ((bonusKinds[i] == 0) || (bonusKinds[i] == 1))
          enemySprites[i].setAnim(7, 1);
        else if (bonusKinds[i] == 2)
          enemySprites[i].setAnim(9, 1);
        else if (bonusKinds[i] == 4)
          enemySprites[i].setAnim(9, 1);
        else if (bonusKinds[i] == 3) {
          enemySprites[i].setAnim(7, 1);
        }
      }
      if (!force) {
        gameState2 = 0;
        gameSubState = 0;
      }
    }if (gameState2 == 47)
      touchState = 2;
  }
  /**
   * Reports a long press once: the touch is released, touchTime is more than 450 past holdStart,
   * and no later hold is recorded. Clearing holdStart makes further calls return false until a new
   * hold starts.
   */
  public static boolean isHeld()
  {
    boolean res = false;
    if ((touchState == 0) && (touchTime > holdStart + 450) && (lastHold <= holdStart) && (holdStart != 0))
    {
      holdStart = 0;
      res = true;
    }
  return res;
  }
  /**
   * ASCII letters and digits only, unlike Character.isLetterOrDigit.
   */
  static boolean isLetterOrDigit(char c)
  {
    return (((c >= '0') && (c <= '9')) || ((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')));
  }

  /**
   * Directions 1 and 2 compare each link's index & 7 with cellRow; 3 and 4 compare index / 8 with
   * cellColumn. Either linkPrev or cellLink is picked, depending on which one sits at -1 or +1.
   * Equal offsets, or neither at -1 or +1, return cellIndex unchanged. Directions 10 and 11 follow
   * cellLink or linkPrev directly, and any other direction returns the input.
   */
  static int neighborCell(int cellIndex, int direction)
  {
    int offset = 0;
    switch (direction)
    {
    case 1:
      offset = (cellLink[cellIndex] & 0x7) - cellRow;
      int offsetAlt = (linkPrev[cellIndex] & 0x7) - cellRow;

      if (offset != offsetAlt)
      {
        if (((offset == -1) && (offsetAlt != -1)) || ((offsetAlt == 1) && (offset != 1)))
        {
          cellIndex = linkPrev[cellIndex];
        }
        else
        {
          if (((offsetAlt == -1) && (offset != -1)) || ((offset == 1) && (offsetAlt != 1)))
          {
            cellIndex = cellLink[cellIndex];
          }
        }
      }
      break;
    case 2:
      offset = (cellLink[cellIndex] & 0x7) - cellRow;
      offsetAlt = (linkPrev[cellIndex] & 0x7) - cellRow;

      if (offset != offsetAlt)
      {
        if (((offset == 1) && (offsetAlt != 1)) || ((offsetAlt == -1) && (offset != -1)))
        {
          cellIndex = linkPrev[cellIndex];
        }
        else
        {
          if (((offsetAlt == 1) && (offset != 1)) || ((offset == -1) && (offsetAlt != -1)))
          {
            cellIndex = cellLink[cellIndex];
          }
        }
      }
      break;
    case 3:
      offset = cellLink[cellIndex] / 8 - cellColumn;
      offsetAlt = linkPrev[cellIndex] / 8 - cellColumn;

      if (offset != offsetAlt)
      {
        if (((offset == -1) && (offsetAlt != -1)) || ((offsetAlt == 1) && (offset != 1)))
        {
          cellIndex = linkPrev[cellIndex];
        }
        else
        {
          if (((offsetAlt == -1) && (offset != -1)) || ((offset == 1) && (offsetAlt != 1)))
          {
            cellIndex = cellLink[cellIndex];
          }
        }
      }
      break;
    case 4:
      offset = cellLink[cellIndex] / 8 - cellColumn;
      offsetAlt = linkPrev[cellIndex] / 8 - cellColumn;

      if (offset != offsetAlt)
      {
        if (((offset == 1) && (offsetAlt != 1)) || ((offsetAlt == -1) && (offset != -1)))
        {
          cellIndex = linkPrev[cellIndex];
        }
        else
        {
          if (((offsetAlt == 1) && (offset != 1)) || ((offset == -1) && (offsetAlt != -1)))
          {
            cellIndex = cellLink[cellIndex];
          }
        }
      }
      break;
    case 10:
      cellIndex = cellLink[cellIndex];
      break;
    case 11:
      cellIndex = linkPrev[cellIndex];
    }

    return cellIndex;
  }

  /**
   * lastPatternIndex tracks the slot being requested so the catch can name it, and the first
   * exception skips all remaining slots. Only the first 32 entries of flagsEnabled are read,
   * matching the capacity of 32.
   */
  static void loadSounds() {
    loadResourcePack("/0");
    Sprite2.reset();
    try
    {
      prepareSounds();
      Sprite2.setCapacity(32);
      Sprite2.setVolume(100);
      lastPatternIndex = 0;

      for (int i = 0; i < 32; i++)
      {
        lastPatternIndex = i;
        if (flagsEnabled[i] != false)
        {
          controlSound(i + 0, 0);
          executeSoundRequest(i + 0);
        }
      }
    }
    catch (Exception localException1)
    {
      debugLog("ERROR initializing sounds, requesting sound " + lastPatternIndex + " : " + localException1.toString() + "  " + localException1.getMessage());
      logMessage("ERROR initializing sounds, requesting sound " + lastPatternIndex + " : " + localException1.toString() + "  " + localException1.getMessage());
    }
  }

  static void claimCell(int cellIndex, int startCursorRow, int startCursorCol)
  {
    // Proceeds only for a cell with a nonzero state whose distance is either unset, or not later
    // than cascadeTimestamp while its type carries 0x1000 or 0x10000.
    if ((cellStates2[cellIndex] == 0) || !((cellDistance[cellIndex] == 0) || ((((cellTypes[cellIndex] & 0x1000) != 0) || ((cellTypes[cellIndex] & 0x10000) != 0)) && (cellDistance[cellIndex] <= cascadeTimestamp)))) {
      return;
    }
    if (isCellBlocked(cellTypes[cellIndex]))
    {
      return;
    }

    // Cell indices are row * 8 + column.
    int col = cellIndex & 0x7;
    int row = cellIndex / 8;

    if (cellTimer[cellIndex] == 0) {
      // A fresh timer lies in 50..299 when absValue returns a non-negative value.
      cellTimer[cellIndex] = (absValue(random3.nextInt()) % 250 + 50); }
    cellDistance[cellIndex] = cascadeTimestamp;

    flagTurnEnded();

    if ((cellTypes[cellIndex] & 0x4000) != 0)
    {
      animateChain(col, row, 100, 16, startCursorCol);
      cellAlpha[cellIndex] = 127;
    }
    else if (applyCellEffect(cellIndex, col, row, 100, startCursorRow, startCursorCol, 0))
    {
      cellAlpha[cellIndex] = 127;
    }

    onTileHit(cellIndex);

    // Grows the bounding box of claimed cells. horizontalEnd and colSpan are exclusive, so column
    // 3 makes horizontalEnd at least 4.
    if (col < horizontalStart) {
      horizontalStart = col;
    }
    if (col + 1 > horizontalEnd) {
      horizontalEnd = col + 1;
    }
    if (row < minCellY) {
      minCellY = row;
    }
    if (row + 1 > colSpan) {
      colSpan = row + 1;
    }
  }
}
