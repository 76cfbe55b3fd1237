package com.solsatra.android.ANMP.GloftDIT2_scr320;

import java.util.Random;

public class GameLogic extends Debug {
   static boolean optionFlag;
   static String statusText;
   static int statusValue;
   static int eventCounter;
   static short[] helpTextLines;
   static int eventValue;
   static int eventTimer;
   static int dialogValue;
   static int displayValue;
   static boolean displayFlag;
   static int animTick;
   static int subState;
   static boolean campaignMode;
   static int levelIndex;
   static int helpPage;
   static String helpText;
   static String helpSubtitle;
   static int helpPageHeight;
   static int helpPageMiddleY;
   static int helpPageContentMiddleY;
   static int helpSpriteId;
   static int helpImageHeight;
   static int lineHeight;
   static Sprite helpAnim;
   public static int currentState;
   static short autoSolveState;
   static Sprite cursorSprite;
   static int collectedIndex;
   static int selectedCell;
   static int moveBudget;
   static int nextEventTime;
   static int elapsedTotal;
   static int idleTimer;
   static int boardX;
   static int boardY;
   static int cursorCol;
   static int cursorRow;
   public static int menuIndex;
   static boolean animationsBusy;
   static int gamePlayTimer;
   static int gameMode;
   static int revealIndex;
   static int bonusScore;
   static boolean disableMatching;
   public static int optionIndex;
   static int animTicks;
   static int touchX;
   static int touchY;
   static int pressedX;
   static int pressedY;
   static int touchState;
   static int keyPressed;
   static GameImage backBuffer;
   static int expCurrentLevel;
   static int expCounter;
   static int expLevelStart;
   static int expTotal;
   static GraphicsContext backGraphics;
   static BitmapFont[] sprites;
   static BitmapFont explodeSprite;
   static boolean levelCompleted;
   static int screenDirty;
   static int backgroundDirty;
   static BitmapFont[] fonts;
   static GraphicsContext screenGraphics;
   static Sprite backgroundAnim;
   static boolean initialized = false;
   public static int maxPages = 5;
   static short[][][] layerTiles = (short[][][]) null;
   static short[][][] cellTiles = (short[][][]) null;
   public static boolean debugOverlay = false;
   static final int[] textColors = {16750614, 16777215, 16767890, 13785863, 16756047, 16745227};
   static final boolean[] tileFlags = {true, true, true, true, false, true, false, true};
   static final int footerY = GameLogic.contentHeight;
   static final int screenBottomY = ScreenSize.designHeight - 3;
   static final int[] progressSteps = {7, 15, 24, 32, 40};
   static final int rightMarginX = ScreenSize.designWidth - 14;
   static final int footerLineY = GameLogic.footerY - 1;
   static final int rightEdgeX = ScreenSize.designWidth - 10;
   static final int footerTextY = GameLogic.footerY - 6;
   static final int lineSpacing = GameLogic.itemSpacing;
   static final int footerTopY = GameLogic.contentHeight - 7;
   static boolean layoutReady = false;
   static final int rowHeight = ScreenSize.designHeight / 6;
   static final int[] tileOrder = {0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2};
   static final int[] barWidths = {62, 70, 62, 50, 62, 70, 62, 62};
   static final int[][] barColors = {{794670, 792352}, {794670, 792352}, {794670, 792352}, {794670, 792352}, {794670, 792352},
         {794670, 792352}, {794670, 792352}, {794670, 792352}};
   static final int[] tileState2 = {0, 0, 0, 1, 0, 0, 0, 0};
   static int[] bounceOffsets = {0, 1, 3, 5, 3, 1};
   static boolean confirmed;
   static int swipeThreshold;
   static boolean swipeArmed;
   static byte statusCode;
   static int[][] helpPages;
   static int helpPageMargin;
   static int campaignBonusTotal;
   static int classicBonusTotal;
   static byte[] levelStates;
   static boolean hardMode;
   static boolean isGameOver;
   static int[] pendingFallTargets;
   static int boardCols;
   static int boardRows;
   static int[] cellTypes;
   static int[] cellDirty;
   static int[] cellDelay;
   static byte[] cellBlocked;
   static byte[] tileVisible;
   static int[] cellDeadline;
   static byte[] cellDepth;
   static int[] cellFlags;
   static byte[] cellAnim;
   static int[] cellScreenX;
   static int[] cellScreenY;
   static byte[] cellExtra;
   static byte[] cellAnimStep;
   static boolean finalRound;
   static boolean showLevelDone;
   static boolean showExpCounter;
   static int[] displayedTiles;
   static int[] cellRevealed;
   static int[] tileOffsetX;
   static int[] tileOffsetY;
   static int[] targetPixelY;
   static boolean bossDefeated;
   static boolean hasMoved;
   static boolean refillLocked;
   static int[] frameRect;
   static int movesLeft;
   static int popupPending;
   static Random random;
   public static boolean soundEnabled;

   // Returns -1 or 1 once a horizontal drag passes the swipe threshold, else 0.
   static int handleSwipe(int x, int y, int w, int h) {
      int j = 0;
      if (swipeArmed && (touchState == 2 || isTouchInRect(x, y, w, h))) {
         int iDragDistanceX = touchX - pressedX;
         // A drag to the right (positive distance) yields -1 and a drag to the left yields 1.
         // Either one disarms the swipe so a single drag fires once.
         if (iDragDistanceX >= swipeThreshold) {
            logText("_touchX:" + touchX + "   _pressedX:" + pressedX + "   iDragDistanceX:" + iDragDistanceX + "    pageOffset:" + 0);
            j = -1;
            swipeArmed = false;
         } else if (iDragDistanceX <= -swipeThreshold) {
            logText("_touchX:" + touchX + "   _pressedX:" + pressedX + "   iDragDistanceX:" + iDragDistanceX + "    pageOffset:" + 0);
            swipeArmed = false;
            j = 1;
         }

         if (touchState == 2) {
            swipeArmed = false;
         }
      }

      // The swipe is re-armed only while the touch is inside the rectangle, so a drag that starts
      // outside it is ignored.
      if (isTouchInside(x, y, w, h)) {
         swipeArmed = true;
      }

      return j;
   }

   // Searches outward from (x, y) for a free cell holding the given type.
   static final int findFreeCell(int x, int y, int type, int dist, int timer) {
      // Checks the diamond ring where |dx| + |dy| == d, nearest ring first, so d = 1 tries (x+1,
      // y), (x-1, y), (x, y+1) and (x, y-1). The start cell itself is never checked. On a ring,
      // cells with dx or dy of 0 are tested twice, which does not change the result.
      for(int d = 1; d <= dist; ++d) {
         int deltaY = 0;

         for(int deltaX = d; deltaX >= 0; --deltaX) {
            int deltaX1 = x + deltaX;
            int deltaY1 = y + deltaY;
            int deltaX2 = x - deltaX;
            int deltaY2 = y - deltaY;
            // Only the upper edge of the 8-wide board is tested on this side because x + deltaX
            // can never be below x. The lower edge is tested for the minus side at the deltaX2 and
            // deltaY2 checks.
            if (deltaX1 < 8) {
               if (deltaY1 < 8) {
                  int i = deltaX1 + deltaY1 * 8;
                  // A cell qualifies only if it has the same type, is not dirty, is not blocked,
                  // and has either no deadline (0) or a deadline later than timer.
                  if (cellTypes[i] == type && cellDirty[i] == 0 && cellBlocked[i] == 0 && (cellDeadline[i] == 0 || cellDeadline[i] > timer)) {
                     return i;
                  }
               }

               if (deltaY2 >= 0) {
                  int i = deltaX1 + deltaY2 * 8;
                  if (cellTypes[i] == type && cellDirty[i] == 0 && cellBlocked[i] == 0 && (cellDeadline[i] == 0 || cellDeadline[i] > timer)) {
                     return i;
                  }
               }
            }

            if (deltaX2 >= 0) {
               if (deltaY1 < 8) {
                  int i = deltaX2 + deltaY1 * 8;
                  if (cellTypes[i] == type && cellDirty[i] == 0 && cellBlocked[i] == 0 && (cellDeadline[i] == 0 || cellDeadline[i] > timer)) {
                     return i;
                  }
               }

               if (deltaY2 >= 0) {
                  int i = deltaX2 + deltaY2 * 8;
                  if (cellTypes[i] == type && cellDirty[i] == 0 && cellBlocked[i] == 0 && (cellDeadline[i] == 0 || cellDeadline[i] > timer)) {
                     return i;
                  }
               }
            }

            ++deltaY;
         }
      }

      return -1;
   }

   static int pickCell(int x, int y, boolean excludeDisabled) {
      int tileType;
      // Mode 4 always yields the empty type 25.
      if (gameMode == 4) {
         tileType = 25;
      } else if (pendingFallTargets[0] >= 0) {
         tileType = pendingFallTargets[0];

         // Queued types are used first-in first-out from a 16-slot queue. -1 marks an empty slot,
         // so after shifting, the last slot is freed.
         for(int i = 1; i < 16; ++i) {
            pendingFallTargets[i - 1] = pendingFallTargets[i];
         }

         pendingFallTargets[15] = -1;
      } else {
         tileType = generateTileType(x, y);
      }

      return tileType;
   }

   // Reads a little-endian int.
   private static int readInt(byte[] byteArray, int start) {
      // Masking with 255 stops sign extension of each byte. For example, bytes 01 02 00 00 give
      // 0x0201 = 513.
      int result = (byteArray[start++] & 255) << 0 | 0;
      result |= (byteArray[start++] & 255) << 8;
      result |= (byteArray[start++] & 255) << 16;
      result |= (byteArray[start++] & 255) << 24;
      return result;
   }

   public static BitmapFont createSpriteAt(int x, int y, boolean flipH, boolean flipV) {
      return createSpriteWithOptions(x, y, 0, 0, flipH, flipV, false, true);
   }

   static void drawCellState(int cell) {
      selectedCell = cell;
      // Bit 512 of cellFlags suppresses the cursor. Bit 64 of cellAnim picks sprite 23 over 22 and
      // is masked off (& -65) before it is used as the animation index.
      if ((cellFlags[cell] & 512) == 0 && sprites[22] != null) {
         refreshCell(selectedCell, true);
         BitmapFont selectedSprite = (cellAnim[cell] & 64) != 0 ? sprites[23] : sprites[22];
         int TEMP_Y_OFFSET_VAR = cursorCol + cursorRow * 8;
         int tmpZPosition = cellAnim[cell];
         if ((cellFlags[cell] & 128) != 0 && TEMP_Y_OFFSET_VAR < cellDepth[TEMP_Y_OFFSET_VAR]) {
            ++tmpZPosition;
         }

         cursorSprite.setSprite(selectedSprite);
         cursorSprite.setPosition(cellScreenX[cell], cellScreenY[cell]);
         cursorSprite.setAnim(tmpZPosition & -65, -1);
      }

      if ((cellFlags[cell] & 128) != 0) {
         spawnEffect(cell, false);
      }

      if ((cellFlags[cell] & 63) != 0) {
         refreshCell(selectedCell, true);
         // Clears bit value 1 and sets bit value 2 whenever any of the low six flag bits is set.
         cellFlags[cell] &= -2;
         cellFlags[cell] |= 2;
      }

   }

   static void prepareHelpPage(int id, int middleY, int width) {
      logText("PrepareHelpPage - " + id);
      helpPageMiddleY = middleY;
      helpPage = id;
      // helpPages rows hold: text id, sprite id, frame, animation, and subtitle text id. -1 means
      // the entry is absent.
      helpText = getText(helpPages[id][0]);
      lineHeight = fonts[0].getLineHeight();
      fonts[0].updateStringSize(helpText, null);
      helpTextLines = fonts[0].wrapText(helpText, width, ScreenSize.designHeight, false);
      // Element 0 of the wrapped lines holds the line count. For example, 5 lines of 12 px give a
      // 60 px text height.
      helpPageHeight = helpTextLines[0] * fonts[0].getLineHeight();
      boolean isPopup = helpPages[id][4] != -1;
      logText("_helpPageMiddleY:" + helpPageMiddleY);
      // The content middle is computed from the text height alone, before the image and spacing
      // are added.
      helpPageContentMiddleY = alignPosition(helpPageMiddleY - (helpPageHeight >> 1), helpPageHeight, isPopup, helpPageMargin);
      logText("_helpPageContentMiddleY:" + helpPageContentMiddleY);
      helpSpriteId = helpPages[id][1];
      if (helpSpriteId != -1) {
         if (helpPages[id][2] != -1) {
            sprites[helpSpriteId].getFrameRect(frameRect, helpPages[id][2], 0, 0, 0, false);
         } else if (helpPages[id][3] != -1) {
            sprites[helpSpriteId].getAnimFrameRect(frameRect, helpPages[id][3], 0, 0, 0, 0);
         }

         if (helpAnim == null) {
            helpAnim = new Sprite();
         }

         if (helpPages[id][3] != -1 || helpSpriteId == 34 || helpSpriteId == 36 || helpSpriteId == 37 || helpSpriteId == 35 || helpSpriteId == 38 || helpSpriteId == 39 || helpSpriteId == 40) {
            helpAnim.reset();
            if (helpPages[id][3] != -1) {
               helpAnim.setSprite(sprites[helpSpriteId]);
               helpAnim.setAnim(helpPages[id][3], -1);
               sprites[helpSpriteId].getAnimFrameRect(frameRect, helpPages[id][3], 0, 0, 0, 0);
            } else {
               // Sprites 34 to 40 without their own animation show animation 1 of sprite 43.
               // frameRect is taken from that animation instead.
               helpAnim.setSprite(sprites[43]);
               helpAnim.setAnim(1, -1);
               sprites[43].getAnimFrameRect(frameRect, 1, 0, 0, 0, 0);
            }
         } else if (helpAnim != null) {
            helpAnim.reset();
         }

         // Total height adds the image, a one-line gap, two more lines, and one extra line outside
         // state 17. With 60 px of text, a 40 px image and 12 px lines, that is 148 px.
         helpImageHeight = frameRect[3] - frameRect[1];
         helpPageHeight += helpImageHeight;
         helpPageHeight += lineHeight;
      }

      if (helpPages[id][4] != -1) {
         helpSubtitle = getText(helpPages[id][4]);
      } else {
         helpSubtitle = null;
      }

      helpPageHeight += lineHeight * 2;
      if (currentState != 17) {
         helpPageHeight += lineHeight;
      }

   }

   static final void drawCellPair(int cell, int x1, int y1, int colorIdx1, int x2, int y2, int colorIdx2) {
      paintTile(cellTypes[cell], x1, y1, colorIdx1, 0, false, false);
      paintTile(cellTypes[cell], x1, x2, y2, colorIdx2, true, true);
   }

   // Lets the tiles of a column fall into the empty cells below them and refills the top.
   static void dropColumn(int mode, int x, int y, boolean animate) {
      int refill = 1;
      // Game modes 4 and 8 never refill. There, the topmost vacated cell is only marked empty
      // (25).
      if (gameMode == 4 || gameMode == 8) {
         refill = 0;
      }

      int target = -1;
      switch(mode) {
      // Only mode 4 moves tiles; every other mode leaves the column untouched.
      case 4: {
         int lastMoved = 7;

         for(; y >= 0; --y) {
            int tile = cellTypes[y * 8 + x];
            if (!isCellFree(tile)) {
               // Type 25 marks an empty slot. Reaching one sets the drop target and skips y past
               // the run of empty or free cells above it.
               if (tile == 25) {
                  int above = y;

                  while(above >= 0) {
                     int aboveTile = cellTypes[above * 8 + x] & 255;
                     if (aboveTile == 25 || isCellFree(aboveTile)) {
                        --above;
                        continue;
                     }

                     // A type 28 tile is tagged with bit 1048576, matching is disabled, and
                     // command 32 is sent.
                     if (aboveTile == 28) {
                        cellTypes[above * 8 + x] |= 1048576;
                        disableMatching = true;
                        sendCommand(32);
                     }
                     break;
                  }

                  ++above;
                  target = y;
                  y = above;
                  continue;
               }

               if (target != -1) {
                  int indexFrom = y * 8 + x;
                  int indexTo = target * 8 + x;
                  if (cellTypes[indexFrom] == 28 && lastMoved != y + 1) {
                     cellTypes[indexFrom] |= 1048576;
                     disableMatching = true;
                     sendCommand(32);
                  }

                  cellTypes[indexTo] = cellTypes[indexFrom];
                  cellAnimStep[indexTo] = cellAnimStep[indexFrom];
                  cellTypes[indexFrom] = 25;
                  cellAnimStep[indexFrom] = 0;
                  if (animate) {
                     // Offsets are 8.8 fixed point with 30 px cells. A tile moving from row 2 down
                     // to row 5 gets (2 - 5) * 30 << 8 = -23040 added, so it is drawn 90 px higher
                     // and falls into place.
                     tileOffsetY[target * 8 + x] += (y - target) * 30 << 8;
                     tileOffsetY[y * 8 + x] = y * 30 << 8;
                  }

                  --target;

                  for(; target >= 0 && isCellFree(cellTypes[target * 8 + x]); --target) {}

                  int next;
                  for(next = y; next >= 0; --next) {
                     int nextTile = cellTypes[next * 8 + x];
                     if (nextTile != 25 && !isCellFree(nextTile)) {
                        break;
                     }
                  }

                  ++next;
                  lastMoved = y;
                  y = next;
               }
            }
         }

         if (animate && target != -1) {
            if (refill != 0) {
               // Refilled cells are given a new kind only when matching is enabled, refill is not
               // locked, auto-solve is not in state 2 and the boss is not defeated. Otherwise they
               // keep their kind but are still placed above the board to fall in.
               for(int row = target; row >= 0; --row) {
                  int index = row * 8 + x;
                  if (!isCellFree(cellTypes[index])) {
                     if (!disableMatching && !refillLocked && autoSolveState != 2 && !bossDefeated) {
                        setTileKind(index, pickCell(x, row, false));
                     }

                     tileOffsetX[index] = x * 30 << 8;
                     // Starts refill tiles above the board. For example, with target 2, row 2
                     // starts at -4 * 30 = -120 px.
                     tileOffsetY[index] = (-4 - target + row) * 30 << 8;
                  }
               }

               int row = boardRows - 1;
               int moving = 0;

               for(; row >= 0; --row) {
                  int index = row * 8 + x;
                  if (tileOffsetY[index] != targetPixelY[index]) {
                     // Every cell in the column that is still off its target position gets 110
                     // more delay.
                     cellDelay[index] += 110;
                     ++moving;
                  }
               }
               break;
            }

            int index = target * 8 + x;
            cellTypes[index] = 25;
            if (25 != 25) {
               tileOffsetX[index] = -7680;
               tileOffsetY[index] = -7680;
            }
         }
         break;
      }
      default:
         break;
      }

   }

   static void loadAssets(int stage, boolean openLevels) {
      // Layer data already loaded is reset instead of reloaded. Pack "/1" is opened and released
      // around the load only when openLevels is set.
      if (layerTiles[stage] != null) {
         resetLayerData(stage);
      } else {
         if (openLevels) {
            openPackByName("/1");
         }

         loadLevel(stage);
         if (openLevels) {
            releaseCache();
         }
      }

   }

   static void drawBackground(GraphicsContext g) {
      g.setClip(0, 0, ScreenSize.designWidth, ScreenSize.designHeight);
      // The back buffer is redrawn only once sprite 1 is loaded. Until then, backgroundDirty stays
      // set and the redraw is retried each frame.
      if (backgroundDirty != 0) {
         backgroundAnim = new Sprite(sprites[1], ScreenSize.designWidth, ScreenSize.designHeight);
         if (sprites[1] != null) {
            backgroundDirty = 0;
            backGraphics.setClip(0, 0, ScreenSize.designWidth, ScreenSize.designHeight);
            if (getGameState() == 1) {
               backgroundAnim.render();
            } else {
               sprites[1].paintFrame(backGraphics, 0, 0, 0, 0, 0, 0);
            }
         }
      }

      g.drawImage(backBuffer, 0, 0, 0);
   }

   static void drawEffectIcon(GraphicsContext g, int tile, int px, int py) {
      // Type 26 and bit 524288 draw nothing. Types 0 to 5 with bit 262144 get the 13-frame
      // overlay. Types 128 to 133 get a 6-frame overlay shifted 4 px up and left.
      if (tile != 26 && (tile & 524288) == 0) {
         int tileT = tile & 255;
         if (tileT >= 0 && tileT < 6) {
            if ((tile & 262144) != 0) {
               sprites[12].paintAnimFrame(g, 0, animTick % 13, px, py, 0, 0, 0);
            }
         } else if (tileT >= 128 && tileT < 134) {
            sprites[3].paintAnimFrame(g, 1, animTick % 6, px - 4, py - 4, 0, 0, 0);
         }
      }

   }

   static void drawHintText(boolean drawLongButtons) {
      if (confirmed) {
         String str = "";
         // Every tenth level and levels from 119 on show text 384. This check also keeps
         // levelStates from being read at levelIndex + 1 for those levels.
         if ((levelIndex + 1) % 10 == 0 || levelIndex >= 119) {
            str = getText(384);
         } else if (levelStates[levelIndex + 1] == 0) {
            str = getText(383);
         }

         if (str != "") {
            short tX = getTileData(31, 0, 3);
            short tY = getTileData(31, 0, 6);
            if (currentState == 18 && subState == 103) {
               drawLabelWithFlags(screenGraphics, tX - 0, tY, drawLongButtons, "", 4);
            } else {
               drawLabelWithFlags(screenGraphics, tX, tY, drawLongButtons, "", 4);
            }

            drawLayerText(str, 31, 0, drawLongButtons, 0, 0);
         }
      }

   }

   static boolean isWordChar(char c) {
      return isLetterChar(c) || isPunctuation(c);
   }

   public static boolean isTapInRect(int rectX, int rectY, int rectW, int rectH, boolean m_hoveredByLastMove) {
      // Fires only on release, with inclusive edges. When m_hoveredByLastMove is set, the press
      // must also have started inside. A hit consumes the touch, so a second check in the same
      // frame fails.
      if (touchState != 2) {
         return false;
      } else if (touchX >= rectX && touchX <= rectX + rectW && touchY >= rectY && touchY <= rectY + rectH) {
         if (m_hoveredByLastMove && (pressedX < rectX || pressedX > rectX + rectW || pressedY < rectY || pressedY > rectY + rectH)) {
            return false;
         } else {
            resetTouch();
            return true;
         }
      } else {
         return false;
      }
   }

   static void updateLevelDone() {
      ++gamePlayTimer;
      if (gamePlayTimer == 1) {
         revealIndex = -1;
      }

      logText("LEVEL_DONE: Exiting level done, _game_play_timer:" + gamePlayTimer);
      // The bonus is added only on the first frame, to the campaign or classic total.
      if (gamePlayTimer == 1 && animationsBusy && campaignMode) {
         campaignBonusTotal += bonusScore;
      } else if (gamePlayTimer == 1 && animationsBusy && !campaignMode) {
         classicBonusTotal += bonusScore;
      }

      // Saved on every call, not only on the first frame.
      saveRecordStore(true);
      if (gamePlayTimer >= 2) {
         int idx1;
         int idx2;
         if (gamePlayTimer < 100) {
            // Each frame clears cell k and its point mirror (same distance from the opposite
            // corner). With 8 columns, timer 2 clears cell 0 and the bottom-right cell of the last
            // row.
            idx1 = gamePlayTimer - 2;
            int column = idx1 % boardCols;
            int row = idx1 / boardCols;
            idx1 = row * 8 + column;
            int rcolumn = boardCols - column - 1;
            int rrow = boardRows - row - 1;
            idx2 = rrow * 8 + rcolumn;
            if (idx1 <= idx2) {
               clearTile(idx1);
               clearTile(idx2);
               drawTile(idx1);
               drawTile(idx2);
            }

            // Hiding runs 18 frames behind clearing over the same pairs of cells. Once the
            // mirrored index passes the forward one, the board is done and the timer jumps ahead.
            idx1 = gamePlayTimer - 2 - 18;
            if (idx1 >= 0) {
               column = idx1 % boardCols;
               row = idx1 / boardCols;
               idx1 = row * 8 + column;
               rcolumn = boardCols - column - 1;
               rrow = boardRows - row - 1;
               idx2 = rrow * 8 + rcolumn;
               if (idx2 < idx1) {
                  if (gameMode != 7) {
                     // From 203 the timer needs 12 more calls to reach the 215 clear step. From
                     // 214 (mode 7) it needs only one.
                     gamePlayTimer = 203;
                  } else {
                     gamePlayTimer = 214;
                  }
               } else {
                  tileVisible[idx1] = 0;
                  tileVisible[idx2] = 0;
                  displayedTiles[idx1] = -1;
                  displayedTiles[idx2] = -1;
               }
            }
         } else if (gamePlayTimer == 215) {
            if (animationsBusy) {
               clearAll();
            }
         } else if (gamePlayTimer == 216) {
            if (isGameOver) {
               // While the game is over, the timer is held at 216 so the state never advances.
               --gamePlayTimer;
            } else {
               gamePlayTimer = 0;
               logText("GPS_ENDING_PHASE 10");
               changeState(50);
            }
         }
      }

   }

   static void finishGame() {
      changeState(7);
      showResults();
      if (soundEnabled) {
         Sprite.playSound(1, 9, 1, 100, 3);
      }

      finalRound = true;
      clearSelection();
   }

   static void stateFinalSelect() {
      elapsedTotal += frameDelta;
      if (revealIndex == 0) {
         for(int i = 0; i < 64; ++i) {
            displayedTiles[i] = cellTypes[i];
            cellRevealed[i] = 2;
         }

         idleTimer = 0;
      }

      if (revealIndex >= 64) {
         // Blow up the remaining tiles one at a time, then show the end popup.
         while(elapsedTotal > nextEventTime) {
            nextEventTime += absValue(random.nextInt()) % 60 + 20;
            int count = 0;

            for(int i = 0; i < 64; ++i) {
               int cellT = cellTypes[i] & 255;
               count += cellT != 26 && cellT != 25 && cellT != 31 && cellT != 32 ? 1 : 0;
            }

            if (count > 0) {
               // Waits 200 ms before the first explosion. The wait restarts when the last tile
               // goes.
               if (idleTimer < 200) {
                  idleTimer += frameDelta;
                  continue;
               }

               hasMoved = true;
               // A negative moveBudget means it has not been set yet, so it is seeded from the
               // progress percent only once.
               if (moveBudget < 0) {
                  moveBudget = getProgressPercent(false);
               }

               // The budget shrinks in proportion to the tiles still left. For example, 1000 with
               // 4 tiles left becomes 750.
               moveBudget = moveBudget * (count - 1) / count;
               int baseIndex = absValue(random.nextInt()) % 64;
               int cellType = cellTypes[baseIndex] & 255;
               int cell;
               if (cellType == 26 || cellType == 25 || cellType == 31 || cellType == 32) {
                  cell = baseIndex;

                  // An empty pick is advanced with wraparound (& 63) to the next occupied cell.
                  do {
                     ++cell;
                     cell &= 63;
                     cellType = cellTypes[cell];
                  } while(cell != baseIndex && (cellType == 26 || cellType == 25 || cellType == 31 || cellType == 32));
               } else {
                  cell = baseIndex;
               }

               if (cell >= 8) {
                  int above = cellTypes[cell - 8] & 255;

                  // Climbs to the topmost occupied cell of the column so the explosions remove
                  // stacks from the top.
                  while(cell >= 8 && above != 25 && above != 26 && above != 31 && above != 32) {
                     cell -= 8;
                     cellType = cellTypes[cell];
                     if (cell >= 8) {
                        above = cellTypes[cell - 8];
                     }
                  }
               }

               int cellColumn = cell & 7;
               int cellRow = cell / 8;
               int iXpos = cellColumn * 30 + boardX + 15;
               int iYpos = boardY + cellRow * 30 + 15;
               drawTileSprites(4, iXpos, iYpos, cellType, 0, -1, -1);
               if (cellType < 6) {
                  int delay = absValue(random.nextInt()) % 20;
                  addSprite(explodeSprite, iXpos, iYpos, 0, 1, true, delay, 6);
               } else {
                  addSprite(explodeSprite, iXpos, iYpos, 0, 1, true, absValue(random.nextInt()) % 20, 6);
               }

               cellTypes[cell] = 25;
               cellExtra[cell] = 0;
               cellAnimStep[cell] = 0;
               if (count == 1) {
                  idleTimer = 0;
               }
               continue;
            }

            // After the board is empty, waits 1500 ms, clearing cellExtra each frame, before the
            // end popup.
            if (idleTimer < 1500) {
               for(int i2 = 0; i2 < 64; ++i2) {
                  cellExtra[i2] = 0;
               }

               idleTimer += frameDelta;
               return;
            }

            // The popup is shown only while none is pending.
            if (popupPending == 0) {
               showPopup(29);
               switchScreen(6);
               resetTouch();
            }
         }

      } else {
         // Reveal phase: one non-empty cell is revealed and blocked every 40 ms of elapsed time.
         // Empty cells (25, 26) are skipped without using a tick.
         while(elapsedTotal > nextEventTime) {
            nextEventTime += 40;

            while(revealIndex < 64 && (cellTypes[revealIndex] == 25 || cellTypes[revealIndex] == 26)) {
               ++revealIndex;
            }

            if (revealIndex < 64) {
               displayedTiles[revealIndex] = cellTypes[revealIndex];
               cellRevealed[revealIndex] = 2;
               cellBlocked[revealIndex] = 1;
            }

            ++revealIndex;
         }

      }
   }

   static void resolveEndState() {
      // Checked in priority order: counter moved, then campaign, then moves left, then hard mode.
      if (expLevelStart != expCounter) {
         finishRound();
      } else if (campaignMode) {
         if (movesLeft > 0) {
            resetLevel();
         } else {
            showExpCounter = false;
            checkLevelEntry();
         }
      } else if (movesLeft > 0) {
         resetLevel();
      } else if (hardMode) {
         showExpCounter = false;
         levelCompleted = true;
         switchScreen(13);
      } else {
         showExpCounter = false;
         switchScreen(18);
      }

   }

   static void initExpCounter() {
      clearScrollPending();
      showLevelDone = false;
      showExpCounter = true;
      removeAllButtons();
      changeState(8);
      screenDirty = -1;
      backgroundDirty = -1;
      saveRecordStore(true);
      logText("ExpCounter_Init: _expCurrentLevel:" + expCurrentLevel + "     _expTotal:" + expTotal + "    GetCollectableExp(_unlockedCollectible):" + getCollectableExp(collectedIndex));
      // The collectible's experience is held back here. enterBonus counts it separately.
      startExpCounter(expCurrentLevel, expTotal - expCurrentLevel - getCollectableExp(collectedIndex));
      // resolveEndState compares expCounter with this start value. If the counter has moved, it
      // routes to finishRound.
      expLevelStart = expCounter;
      logText("ExpCounter_Init: _expLevelStart:" + expLevelStart);
   }

   static void updateRound() {
      ++gamePlayTimer;
      screenDirty = -1;
      updateExpProgress();
      if (isExpFull()) {
         showResults();
      }

      // Leaving needs a full counter, at least 10 frames, and a key press or touch release.
      if (isExpFull() && gamePlayTimer >= 10 && (keyPressed != 0 || touchState == 2)) {
         countTileTypes();
         // A collected item (index 0 or above) goes through the bonus count first.
         if (collectedIndex >= 0) {
            enterBonus();
         } else {
            resolveEndState();
         }
      }

   }

   static void enterBonus() {
      changeState(52);
      screenDirty = -1;
      backgroundDirty = -1;
      startExpCounter(getCollectableExp(collectedIndex), expTotal - getCollectableExp(collectedIndex));
      setSoundChannel(12, false);
   }

   static void updateIdleRound() {
      ++gamePlayTimer;
      updateExpProgress();
      if (isExpFull()) {
         showResults();
      }

      if (isExpFull() && gamePlayTimer >= 10 && (keyPressed != 0 || touchState == 2)) {
         resolveEndState();
      } else {
         screenDirty = -1;
      }

   }

   static void finishRound() {
      changeState(9);
      screenDirty = -1;
      backgroundDirty = -1;
      animTicks = 0;
      saveRecordStore(true);
      setSoundChannel(12, false);
   }
}
