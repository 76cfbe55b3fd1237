package com.solsatra.android.ANMP.GloftDIT2_scr320;

import java.util.Random;

public class GameLogic extends Debug {
   static int              selectedCount;
   static int              removedCount;
   static int              pieceState;
   static int              dialogIndex;
   static int              cursorX;
   static int              cursorWidth;
   static int              cursorY;
   static String           dialogText;
   static int              lastState;
   static int              bgRowCount;
   static int              cursorIndex2;
   static int              resultsState;
   static int              buttonCount;
   static boolean          menuTouched;
   static int              scrollRight;
   static int              scrollLeft;
   static int              animTick;
   static int              frameCounter;
   static int              worldIndex;
   static int              headerOffset;
   static int              headerBaseY;
   static short[]          powerTable;
   static Sprite[]         enemySprites;
   static Sprite           bossActor;
   static Sprite           cursorSprite;
   public static boolean   paused3;
   static int              enemyCount;
   static int              achievementTimer;
   static int              lastAchievement;
   static int              activeLane;
   static int              bestScore;
   static int              bestTime2;
   static int              boardX;
   static int              boardY;
   static int              cursorCol;
   static int              cursorRow;
   static int              phase;
   static int              armorValue;
   static int              dragStartX2;
   static int              bossPhaseBase;
   public static int       screenMode;
   public static long      startTime2;
   public static long      lastTime;
   static boolean          pendingRequest;
   static int              touchState;
   static BackBuffer       background;
   static int              expLevel;
   static int              alarmTimer;
   static int              ammoCount;
   static int              bgmVolume;
   static boolean          bgmLoop;
   static int              expBarX;
   static BitmapFont[]     sprites2;
   static int              fontScale;
   static BitmapFont[]     fonts;
   static Graphics         graphics2;
   static boolean          initialized4 = false;
   static int              pendingKey2 = 0;
   public static int       maxWidth   = 400;
   public static BitmapFont[] sprites = null;

   static final int[] COLORS = {3889207, 7184671, 5057123, 9398204, 9580079, 14835527, 5974627, 10837167, 3102827, 1817562,
         7995392, 10485760, 9453568, 13663232, 1661541, 2067874};
   static final int[] ROW_FLAGS = {0, 0, 1, 0, 0, 1, 1, 0};
   static final int[] ROW_GROUPS = {0, 2, 1, 1, 3, 3, 4, 4};
   static final int[] COLUMN_PARITY = {0, 1, 0, 1, 0, 1, 0, 1};
   static final int[] SLOT_ORDER = {0, 1, 2, 1, 3, 4, 5, 6};
   final static byte SWAP_ORDER[] = {2, 3, 4, 0, 6, 1, 0, 5};
   static final boolean[] SLOT_ENABLED = {true, true, true, true, false, true, false, true};
   static final boolean[] SLOT_VISIBLE = {true, true, true, true, false, true, false, true};

   final static int centerX2 = centerX;
   final static int bottomY2 = ScreenSize.designHeight - 3;
   final static int hudY = ScreenSize.designWidth - 10;
   final static int boardTop2 = centerX2 - 6;
   final static int bottomEdge = ScreenSize.designWidth - 2;
   final static int rightEdge = ScreenSize.designWidth - 9;
   final static int bottomPanelY = ScreenSize.designHeight - panelHeight + 1;
   final static int panelTop2 = panelTop;
   final static int footerY = ScreenSize.designHeight - 25;
   final static int boardBottomY = slotTop + 8 + 5 + 5 + 1;
   final static int buttonY4 = centerX - 20;
   final static int bottomY4 = centerX2 - 6;

   /**
    * Indexed by worldIndex when entering state 19.
    */
   static final int[]      columnMap = new int[] { 0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2 };
   static Sprite           spareSprite = new Sprite();
   static final int[]      cursorFrames;
   static final int        cursorFrameCount;
   static boolean          afterDone;
   static byte             levelFlags;
   static int              dropX;
   static int              dropY;
   static int[]            dropValues;
   static boolean          dirty2;
   static boolean          actionReady;
   static int              fontMode;
   static int              menuCursor;
   static int              chainCount;
   static int[]            cellTypes;
   static int[]            kindFlags;
   static int[]            enemyTypes;
   static Sprite           extraSprite;
   static Sprite           buttonPanel;
   static Sprite           hudSprite;
   static byte[]           enemyLanes;
   static int[]            enemyDelays;
   static Sprite           bossSprite;
   static Sprite[]         bonusPanels;
   static boolean          autoScroll;
   static boolean          finalRound;
   static int[]            tileOffsetX;
   static int[]            tileOffsetY;
   static int              animDelay2;
   static boolean          hasBonus;
   static boolean          isLocked;
   static boolean          bossDefeated;
   static boolean          comboTrackEnabled;
   static boolean          chainEnabled;
   static int              bonusCount;
   static int[]            bonusTypes;
   static boolean          hudVisible;
   static int              movesLeft;
   static Sprite[]         effectSprites;
   static int[]            particleTimers;
   static int              effectCount2;
   static int              scrollOffset;
   static Random           random2;
   static int              menuCount;
   static int              focusedButton;
   static final int        levelCount;
   static boolean          bannerShown;
   static int              bannerHeight2;
   static int              bannerFont;

   /**
    * Advances and draws every animated object for one frame, in this order: board cells carried by
    * the cursor animation, enemies, the button panel, bonus panels, the boss sprite, pieces, the
    * boss actor and effects. Cleanup runs last, so it sees the state after all of these have
    * updated.
    */
   static void updateAndDrawSprites(Graphics g) {
      // Direction offsets based on animation
      if (autoScroll&&(kindFlags[activeLane] & 0x80) != 0) {
         if (cursorSprite.font != null&&!cursorSprite.isAnimEnded()) {
            int[] frameData = cursorSprite.font.getPalette(cursorSprite.getPaletteIndex());
            int xnew = cursorSprite.posX;
            int ynew = cursorSprite.posY;
            int offX;
            int offY;
            int animId = cursorSprite.getAnimId();
            switch (animId) {
               case 1:
                  offX = 1;
                  offY = 0;
                  break;
               case 5:
                  offX = 0;
                  offY = 1;
                  break;
               default:
                  offX = 0;
                  offY = 0;
                  break;
            }
            if(frameData != null) {
               // Place each flagged cell on the next point of the frame, walking the board in the anim's direction
               if(offX == 0&&offY==0) {
                  // Default direction: scan cells 0 to 63 in board order. Cell i is at column i &
                  // 7 and row i / 8.
                  for (int i = 0, idx = 0; i < 64 && idx + 1 < frameData.length; i++, idx += 2) {
                     while (i < 64&&(cellTypes[i]&(1<<19))==0) {
                        ++i;
                     }

                     if (i >= 64) {
                        break;
                     }

                     // The selection sprite follows the cell under the board cursor.
                     if ((i & 0x07) == cursorCol && (i / 8) == cursorRow) {
                        bossSprite.setPosition(frameData[idx] + xnew,frameData[idx + 1] + ynew);
                     }
                     // drawCell is given the cell type with bit 19 cleared. The bit is set back
                     // right after, so the cell stays flagged for the next frame.
                     cellTypes[i] &= ~(1<<19);
                     // Store where the cell was drawn, relative to the board origin less 15, in
                     // 8.8 fixed point. For example, a frame point of 40 with xnew 100 and boardX
                     // 60 gives 40 + 100 - 60 - 15 = 65, which is stored as 65 << 8 = 16640.
                     tileOffsetX[i] = ((frameData[idx] + xnew - boardX - 0x0F) << 8);
                     tileOffsetY[i] = ((frameData[idx + 1] + ynew - boardY - 0x0F) << 8);
                     drawCell(
                           Debug.graphics,
                           i,
                           cellTypes[i],
                           frameData[idx] + xnew,
                           (frameData[idx + 1] + ynew),false
                     );
                     cellTypes[i] |= (1<<19);
                  }
               } else if(offY==0){
                  // Animation 1 walks each row from its right end toward the row start held in l.
                  for (int row = 0, i = 7, idx = 0; row < 8&&idx+1<frameData.length; ++row) {
                     for(int j=0;j<8&&idx+1<frameData.length;j++,idx+=2) {
                        int l=row*8;
                        while(i>=l&&(cellTypes[i]&(1<<19))==0) {
                           --i;
                        }

                        if(i<l) {
                           i=l;
                           break;
                        }

                        if((i&0x07)==cursorCol&&(i/8)==cursorRow) {
                           bossSprite.setPosition(frameData[idx]+xnew,frameData[idx+1]+ynew);
                        }
                        cellTypes[i] &= ~(1<<19);
                        tileOffsetX[i]=((frameData[idx] + xnew - boardX - 0x0F) << 8);
                        tileOffsetY[i]=((frameData[idx+1] + ynew - boardY - 0x0F) << 8);
                        drawCell(Debug.graphics,i,cellTypes[i],frameData[idx]+xnew,frameData[idx+1]+ynew,false);
                        cellTypes[i] |= (1<<19);
                        --i;
                     }

                     i+=15;
                  }
               } else if(offX!=0){
                  for(int i=63,idx=0;i>=0&&idx+1<frameData.length;i--,idx+=2) {
                     while(i>=0&&(cellTypes[i]&(1<<19))==0) {
                        --i;
                     }
                     if(i<0) {
                        break;
                     }

                     if((i&0x07)==cursorCol&&(i/8)==cursorRow) {
                        bossSprite.setPosition(frameData[idx]+xnew,frameData[idx+1]+ynew);
                     }
                     cellTypes[i] &= ~(1<<19);
                     tileOffsetX[i]=((frameData[idx] + xnew - boardX - 0x0F) << 8);
                     tileOffsetY[i]=((frameData[idx+1] + ynew - boardY - 0x0F) << 8);
                     drawCell(Debug.graphics,i,cellTypes[i],frameData[idx]+xnew,frameData[idx+1]+ynew,false);
                     cellTypes[i] |= (1<<19);
                  }
               }  else {
                  // Animation 5 walks the rows from the bottom row upward.
                  for (int row = 7, i = 56, idx = 0; row >= 0&&idx+1<frameData.length; --row) {
                     for(int j=0;j<8&&idx+1<frameData.length;j++,idx+=2) {
                        int l=((row+1)*8)-1;
                        while (i<l&&(cellTypes[i]&(1<<19))==0) {
                           ++i;
                        }

                        if (i>=l) {
                           i=l;
                           break;
                        }

                        if((i&0x07)==cursorCol&&(i/8)==cursorRow) {
                           bossSprite.setPosition(frameData[idx]+xnew,frameData[idx+1]+ynew);
                        }
                        cellTypes[i] &= ~(1<<19);
                        tileOffsetX[i]=((frameData[idx]+xnew-boardX-0x0F) << 8);
                        tileOffsetY[i]=((frameData[idx+1]+ynew-boardY-0x0F) << 8);
                        drawCell(Debug.graphics,i,cellTypes[i],frameData[idx]+xnew,frameData[idx+1]+ynew,false);
                        cellTypes[i] |= (1<<19);
                        ++i;
                     }

                     i-=15;
                  }
               }
            }
         }
      }
      // Enemy animation and events
      {
         // Lanes are drawn from 2 down to 0, so lane 0 ends up on top. Enemies whose delay has not
         // run out are skipped.
         for(int y=2;y>=0;y--) {
         for(int i = 0; i < enemyCount; ++i)
            if (enemyLanes[i] == y && enemyDelays[i] <= 0) {
                  if (enemyTypes[i] != -1) {
                     int frame = enemySprites[i].font.getCurrentFrame();
                     if (enemyTypes[i] != 7) {
                        enemySprites[i].font.setCurrentPalette(enemyTypes[i]);
                     } else {
                        // Type 7 takes a random palette from 0 to 5 on every frame.
                        enemySprites[i].font.setCurrentPalette(absValue(random2.nextInt())%6);
                     }
                     enemySprites[i].updateFrame();
                     enemySprites[i].font.setCurrentPalette(frame);
                  } else {
                     enemySprites[i].updateFrame();
                  }
            }
         }
      }


      if (buttonPanel.font != null) {
         if (buttonPanel.isAnimEnded()) {
            // Button panel animation sequence
            switch(buttonPanel.getAnimId()){
               case 0:
                  buttonPanel.setAnim(1, 2);
                  buttonPanel.updateFrame();
                  break;
               case 1:
                  if (hasBonus) {
                     if (animDelay2 <= 10000) {
                        buttonPanel.setAnim(2, 1);
                     }
                  } else {
                     buttonPanel.setAnim(1, 1);
                  }
                  buttonPanel.updateFrame();
                  break;
               case 2:
                     buttonPanel.setFont(null);
                  break;
            }
         } else {
            buttonPanel.updateFrame();
         }
      }

      if (extraSprite.font != null) {
         extraSprite.updateFrame();
      }

      // Bonus panels (4 slots)
      {
         for(int y=0;y<4;y++) {
         if(bonusPanels[y].getAnimId()!=-1) {
            if (bonusPanels[y].isAnimEnded()) {
               // Types 0 and 1 share one sequence: animation 5 moves on to looping 6, and the end
               // of 7 frees the panel. Type 1 also draws an overlay from sprites2[21] at the panel
               // position.
               if (bonusTypes[y] == 0||bonusTypes[y] == 1) {
                  switch (bonusPanels[y].getAnimId()){
                     case 5:
                        bonusPanels[y].setAnim(6,-1);
                        bonusPanels[y].updateFrame();
                        if(bonusTypes[y]==1) {
                           sprites2[21].paintFrameAt(g,bonusPanels[y].getAnimId(),bonusPanels[y].getFrameIndex(),bonusPanels[y].posX,bonusPanels[y].posY,0,0,0);
                        }
                        break;
                     case 7:
                        bonusPanels[y].release();
                        break;
                  }
               } else if (bonusTypes[y] == 3) {
                  switch (bonusPanels[y].getAnimId()) {
                     case 5:
                        bonusPanels[y].setAnim(6, -1);
                        bonusPanels[y].updateFrame();
                        break;
                     case 7:
                        bonusPanels[y].release();
                        break;
                  }
               } else if (bonusTypes[y] == 4) {
                  switch (bonusPanels[y].getAnimId()){
                     case 7:
                        bonusPanels[y].setAnim(8,-1);
                        bonusPanels[y].updateFrame();
                        break;
                     case 9:
                        bonusPanels[y].release();
                        break;
                  }
               } else if (bonusTypes[y] == 2) {
                  // For type 2, the overlay from sprites2[43] is painted with the new animation 8
                  // before its first frame advance. This matches the per-frame order below, where
                  // the overlay comes before updateFrame.
                  switch (bonusPanels[y].getAnimId()){
                     case 7:
                        bonusPanels[y].setAnim(8, -1);
                        sprites2[43].paintFrameAt(g,bonusPanels[y].getAnimId(),bonusPanels[y].getFrameIndex(),bonusPanels[y].posX,bonusPanels[y].posY,0,0,0);
                        bonusPanels[y].updateFrame();
                        break;
                     case 9:
                        bonusPanels[y].release();
                        break;
                  }
               }
            } else {
               // Overlay order matters: type 2's overlay goes under the panel frame (painted
               // before the update) and type 1's goes after it.
               if (bonusTypes[y] == 2) {
                  sprites2[43].paintFrameAt(g,bonusPanels[y].getAnimId(),bonusPanels[y].getFrameIndex(),bonusPanels[y].posX,bonusPanels[y].posY,0,0,0);
               }
               bonusPanels[y].updateFrame();
               if (bonusTypes[y] == 1) {
                  sprites2[21].paintFrameAt(g,bonusPanels[y].getAnimId(),bonusPanels[y].getFrameIndex(),bonusPanels[y].posX,bonusPanels[y].posY,0,0,0);
               }
            }
         }
         }
      }


      if(bossSprite.font!=null) {
         if (bossSprite.isAnimEnded()) {
            // Same per-type sequences as the bonus panels, keyed by bossPhaseBase instead of
            // bonusTypes.
            if(bossPhaseBase==0||bossPhaseBase==1) {
               switch(bossSprite.getAnimId()) {
                  case 5:
                     bossSprite.setAnim(6,-1);
                     bossSprite.updateFrame();
                     if(bossPhaseBase==1) {
                        sprites2[21].paintFrameAt(g,bossSprite.getAnimId(),bossSprite.getFrameIndex(),bossSprite.posX,bossSprite.posY,0,0,0);
                     }
                     break;
                  case 7:
                     bossSprite.release();
                     break;
               }
            } else if(bossPhaseBase==3) {
               switch(bossSprite.getAnimId()) {
                  case 5:
                     bossSprite.setAnim(6,-1);
                     bossSprite.updateFrame();
                     break;
                  case 7:
                     bossSprite.release();
                     break;
               }
            } else if(bossPhaseBase==4) {
               switch(bossSprite.getAnimId()) {
                  case 7:
                     bossSprite.setAnim(8,-1);
                     bossSprite.updateFrame();
                     break;
                  case 9:
                     bossSprite.release();
                     break;
               }
            } else if(bossPhaseBase==2){
               switch(bossSprite.getAnimId()){
                  case 7:
                     Debug.logText(new StringBuilder().append("DEF.SPR_POWERBASE_IN - _animSelected.frame:").append(bossSprite.getFrameIndex()).append("    _animSelected.posX:").append(bossSprite.posX).append("    _animSelected.posY:").append(bossSprite.posY).toString());
                     bossSprite.setAnim(8, -1);
                     sprites2[43].paintFrameAt(g,bossSprite.getAnimId(),bossSprite.getFrameIndex(),bossSprite.posX,bossSprite.posY,0,0,0);
                     bossSprite.updateFrame();
                     break;
                  case 9:
                     Debug.logText(new StringBuilder().append("DEF.SPR_POWERBASE_OUT - _animSelected.frame:").append(bossSprite.getFrameIndex()).append("    _animSelected.posX:").append(bossSprite.posX).append("    _animSelected.posY:").append(bossSprite.posY).toString());
                     bossSprite.release();
                     break;
               }
            }
         } else {
            if(bossPhaseBase==2) {
               sprites2[43].paintFrameAt(g,bossSprite.getAnimId(),bossSprite.getFrameIndex(),bossSprite.posX,bossSprite.posY,0,0,0);
            }
            bossSprite.updateFrame();
            if(bossPhaseBase==1) {
               sprites2[21].paintFrameAt(g,bossSprite.getAnimId(),bossSprite.getFrameIndex(),bossSprite.posX,bossSprite.posY,0,0,0);
            }
         }
      }

      updatePieces();

      // The boss actor is left untouched once it is defeated or during the final round. When
      // animation 1 ends, it falls back to looping 0. When animation 3 ends, it is freed.
      if(bossActor.font!=null&&!bossDefeated&&!finalRound) {
         if (bossActor.isAnimEnded()) {
            switch (bossActor.getAnimId()) {
               case 1:
                  bossActor.setAnim(0, -1);
                  bossActor.updateFrame();
                  break;
               case 3:
                  bossActor.release();
                  break;
            }
         } else {
            bossActor.updateFrame();
         }
      }

      // Particle effects
      if(pendingRequest&&!hudVisible&&!hasSelection()) {
         int i;
         for (i = 0; i < effectCount2; i++) {
            if (particleTimers[i]>50)
               break;
            effectSprites[i].updateFrame();
         }
         for (; i < effectCount2; i++) {
            effectSprites[i].updateFrame();
         }
      }else {
         for(int i = 0; i < effectCount2; i++) {
            // Effects stay frozen while phase is between 37 and 41.
            if(phase < 37 || phase > 41) {
               effectSprites[i].updateFrame();
            }
         }
      }

      removeDeadItems();
      finishSpecialGems();
   }

   // Fixed-point Newton step on a fast inverse-square-root estimate, scaled back by the input
   static int fixedReciprocal(int value) {
      int result;
      // Zero and negative inputs return 0 instead of entering the bit manipulation.
      if (value <= 0) {
         result = 0;
      } else {
         int exponent = bitIndex(value);
         int estimate;
         if (exponent < 23) {
            // Only 22 mantissa bits are kept (0x3fffff), whether the input is shifted up or down.
            int mantissa = value << 22 - exponent & 0x3fffff;
            exponent += 119;
            estimate = 1597463174 - (exponent << 22 | mantissa);
         } else {
            int mantissa = value >>> exponent - 22 & 0x3fffff;
            exponent += 119;
            estimate = 1597463174 - (exponent << 22 | mantissa);
         }
         // Rebuilds an integer seed from the estimate's exponent field (bits 23 to 30) and its
         // 23-bit fraction with the implicit leading one (8388608 = 2^23).
         long root = (0x7fffff & estimate) + 8388608 >>> 132 - ((estimate & 0x7f800000) >>> 23);
         // 103079215104 is 3 × 2^35, the "3" of the Newton step y × (3 - x × y²) / 2 in this
         // fixed-point scale. Multiplying by value at the end and shifting right by 32 brings the
         // result back to integer units.
         result = (int) ((root * (103079215104L - (root * root >>> 9) * value >>> 18) >>> 4) * value >>> 32);
      }
      return result;
   }

   static void cycleDialog() {
      if (dialogIndex > 0) {
         dialogIndex--;
      } else {
         // Moving back from the first dialog frame wraps to the last one.
         dialogIndex = cursorFrameCount - 1;
      }

      // The dialog is anchored at the horizontal centre of the cursor.
      startDialog(cursorFrames[dialogIndex], cursorX + (cursorWidth >> 1), cursorY);

      // Clearing touch, menu and dirty state here means input from before the switch cannot act on
      // the new dialog.
      fontScale = -1;
      touchState = 0;
      afterDone = false;
      menuCursor = -1;
      dirty2 = false;
   }

   static void drawLevelBar(Graphics g) {
      drawLabelWithFlags(g, 0x1e, 0x25, true, null, 2);
      // Because of operator precedence, this is (designWidth - 215 + 215) >> 1, which is half the
      // design width. For example, a width of 320 gives 160, and the bar starts 50 pixels left of
      // that.
      int xStart = ScreenSize.designWidth - 215 + 215 >> 1;
      int x = xStart + 0;
      int y = x - 50;
      // The fill is a percentage of the current level's span. The bar is 100 pixels wide, so the
      // percentage is also the clip width in pixels.
      int fill = (expBarX - ammoCount) * 100 / getLevelValueA(expLevel);
      sprites[0x1e].paintFrame(g, 0, x, 0x30, 0, 0, 0);
      // Below 1700 the bar blinks, white for the first 125 of every 250 and red for the rest.
      // Otherwise it is yellow.
      if (alarmTimer < 1700) {
         if (alarmTimer % 250 < 125) {
            g.setColor(255, 255, 255);
         } else {
            g.setColor(255, 0, 0);
         }
      } else {
         g.setColor(0xff, 0xff, 0);
      }
      g.setClip(y, 0x2c, fill, 0x08);
      sprites[0x1e].paintFrame(g, 1, y, 0x2c, 0, 0, 0);
      // The clip is restored to the full screen so later drawing is not cut to the bar.
      g.setClip(0, 0, ScreenSize.designWidth, ScreenSize.designHeight);
      fonts[0].drawText(g, new StringBuffer().append(getText(0x95)).append(expLevel + 1).toString(), y - 29, 0x30, 3);
      // The next-level label is skipped on the last level.
      if (expLevel < levelCount - 1) {
         // In font mode 10, the label is drawn with fonts[2] and then with fonts[0] at the same
         // spot.
         if (fontMode == 10) {
            fonts[2].drawText(g, new StringBuffer().append(getText(0x95)).append(expLevel + 2).toString(), y + 100 + 29 - 0, 0x30, 3);
         }
         fonts[0].drawText(g, new StringBuffer().append(getText(0x95)).append(expLevel + 2).toString(), y + 100 + 29 - 0, 0x30, 3);
      }
   }

   static String getStringById(int id) {
      // Strings for flag ids start at text id 0x100 and are indexed by bitIndex(id).
      return getText(bitIndex(id) + 0x100);
   }

   private void initLevelSelect() {
      resetLevel(false);
      setupHud();
      resetCamera();
      resetLayerData(27);
      initStats(27);
      lastState = -1;
      int count = 0;
      // Collectibles are bits 0 to 24 of chainCount, shown as "count/25".
      for (int i = 0; i < 25; i++) {
         if (isFlagSet3(i)) {
            count++;
         }
      }
      dialogText = new StringBuffer().append(getText(0xa9)).append(count).append("/").append(25).toString();
      bgRowCount = getTileData(27, 2, 3);
      cursorIndex2 = getTileData(27, 2, 6);
      for (int i = 0; i < 25; i++) {
         // Collected slot i shows item i + 1. A value of 0 marks a slot as not collected.
         if (isFlagSet3(i)) {
            setSlot(i, 26, i + 1);
         } else {
            setSlot(i, 26, 0);
         }
      }
      removeAllButtons();
      addButton(65541, 27, 9, 15);
      addButton(65537, 27, 7, 15);
      addButton(65538, 27, 8, 15);
   }

   static void drawHeader(Graphics g) {
      // The header blinks: it is visible for 10 of every 16 ticks.
      if ((animTick & 15) < 10) {
         if (fontMode == 10) {
            fonts[2].drawText(graphics2, getText(77), ScreenSize.designWidth >> 1, headerBaseY + headerOffset - 5, 33);
         } else {
            fonts[0].drawText(graphics2, getText(77), ScreenSize.designWidth >> 1, headerBaseY + headerOffset - 5, 33);
         }
      }
   }

   private void handleInput() {
      // A non-zero touch state is kept even if checkMenuTouch resets it.
      int tmpTouch = touchState;
      if (!dirty2) {
         checkMenuTouch();
      }
      if (tmpTouch != 0) {
         touchState = tmpTouch;
      }
      updateScroll();
      updateHud();

      int key = pendingKey2;
      new StringBuffer().append("keyCode==").append(key).append("_lastTouchButtonClicked").append(focusedButton).toString();
      switch(key){
         // Keys 10 and 3 act as the left button, and key 12 as the right button. Each moves the
         // menu cursor to the matching one of the last two entries.
         case 10:
         case 0x03:
            focusedButton = 65537;
            menuCursor=menuCount-2;
            vibrate(50);
            break;
         case 5:
         case 11:
         case 18:
            bgmLoop = true;
            break;
         case 12:
            focusedButton = 65538;
            menuCursor = menuCount - 1;
            vibrate(50);
            break;
      }
      switch(focusedButton){
         case 65541:
         case 63:
            new StringBuffer().append("backcaseeeeee").append(focusedButton).toString();
            if(dirty2&&actionReady) {
               sendCommand(31);
               changeState2(4);
               touchState = 0;
            }
            break;
         case 65537:{
            computeScrollLeft();
            sendCommand(21);
            touchState = 0;
            menuCursor = -1;
            dirty2 = false;
            break;
         }
         case 65538:{
            computeScrollRight();
            sendCommand(21);
            touchState = 0;
            menuCursor = -1;
            dirty2 = false;
            break;
         }
         default:
            break;
      }
      // A change in bgmVolume forces fontScale back to -1.
      if(lastState!=bgmVolume) {
         fontScale=-1;
      }
      lastState = bgmVolume;
      // The key is consumed, so it is handled only once.
      pendingKey2 = 0;
   }

   static void activateAchievement(int flag) {
      // A flag of -1 is a collectible: it always shows the notice and saves. Other flags are bit
      // masks and take effect only the first time their bits are set.
      if(flag==-1) {
         Debug.logText("COLLECTIBLE");
         achievementTimer = 2500;
         lastAchievement = flag;
         saveRecordStore(true);
      } else if ((chainCount&flag)==0) {
         chainCount |= flag;
         movesLeft |= flag;
         achievementTimer = 2500;
         lastAchievement = flag;
         // Flags 4, 8 and 16 set the timer to -1 instead of 2500.
         if(lastAchievement==4||lastAchievement==8||lastAchievement==16) {
            achievementTimer=-1;
         }
         saveRecordStore(true);
      }
      Debug.logText("ActivateAchievement!!!");
   }

   static void showBanner(Graphics g) {
      showResults();
      bannerShown = true;
      // Subtraction binds before the shift, so the banner is centred vertically. For example, a
      // height of 480 with a 80-pixel banner gives y = 200.
      int y = ScreenSize.designHeight-bannerHeight2>>1;
      drawLabelWithFlags(g,y,bannerHeight2,false,null,5);
      fonts[bannerFont].drawText(graphics2,getText(0x15b),ScreenSize.designWidth >> 1,ScreenSize.designHeight >> 1,3);
   }

   static void resetCamera() {
      scrollOffset = -60;
      clearCollisionMaps();
   }

   private static void drawScreen(Graphics g) {
      renderFrame(g);
   }

   static boolean isFlagSet3(int i) {
      // Java masks the shift count to 0–31, so i = 32 tests bit 0 again.
      return (chainCount&(1<<i))!=0;
   }

   static short getTableEntry(int level) {
      // Levels 0 to 4 have no entry: the table starts at level 5.
      if(level<=4) {
         Debug.checkCondition(false,"Error, incorrect param.");
      }
      return powerTable[level-5];
   }

   static void resetSession() {
      updateParticles();
   }

   static void setupHud() {
      short left = getTileData(27, 6, 2);
      short top = getTileData(27, 6, 3);
      hudSprite.setFont(sprites2[5]);
      hudSprite.setPosition(left,top);
      hudSprite.setAnim(2, -1);
   }

   static void changeState(int state) {
      // This logs the phase being left, not the new one.
      Debug.logText(new StringBuilder().append("Changing to state ").append(phase).toString());
      // Going from phase 20 to 0 starts world channel worldIndex % 7 + 1, which is in the range 1
      // to 7.
      if(phase==20&&state==0) {
         setSoundChannel(worldIndex % 7 + 1, true);
      }
      // While animDelay2 is positive, a request for state 2 only sets isLocked and leaves phase
      // unchanged.
      if(state==2&&animDelay2>0) {
         isLocked=true;
      } else {
         phase=state;
      }
      if(state==7) {
         // Both timing bases restart from the current time when state 7 is entered.
         bestTime2 = Debug.currentTime;
         bestScore = Debug.currentTime;
         dragStartX2 = 0;
         bonusCount = 0;
         refreshState(true);
      }
      if(state==17) {
         armorValue = 2500;
         sendCommand(31);
      }
      if(state==19) {
         setTileData(8, 5, 10, (comboTrackEnabled || chainEnabled) ? 0:1);
         setCellFlag(8, 3, 10, false);
         // columnMap has 12 entries, so worldIndex must stay below 12 here.
         setTileData(8, 3, 8, columnMap[worldIndex]);
         setButtonFlag(65536, 4, false);
         setButtonFlag(65536, 4, true);
      }
   }

   static void updateHud() {
      // The HUD sprite advances by the elapsed frame time, not by a fixed step.
      hudSprite.setDelta(Debug.frameDelta);
   }
}
