package com.solsatra.android.ANMP.GloftDIT2_scr320;

/**
 * Each phase method takes an event code: 0 sets up on entry, 1 updates a frame, 2 paints, 3
 * resumes, 4 hides and 5 calls drawRank. onKey follows the same scheme for loading, and most state
 * here is static and shared by every phase.
 */
public class GameLogic extends Debug {
   public static int globalState;
   static boolean introShown;
   static boolean paused4;
   static int cursorIndex;
   static int dialogState;
   static int dataIndex;
   static int bonusTimer;
   static int animDelay;
   static int bottomBarHeight;
   static int barSlide;
   static boolean paused2;
   static boolean gameOverFlag;
   static int dialogTimer;
   static int eventId;
   static int barTarget;
   static int itemCount;
   static int cursorX2;
   static int cursorY2;
   public static int gameMode;
   static boolean campaignMode;
   static int worldIndex;
   static int levelIndex;
   public static int currentState;
   static short[][] itemTable;
   public static boolean paused3;
   public static boolean boardDirty2;
   public static int debugMode;
   static int phase;
   static int prevScreenId;
   public static int frameCount;
   public static int screenMode;
   public static long startTime2;
   public static long lastTime;
   public static int frameLimit;
   static int pressX;
   static int pressY;
   static int lastX2;
   static int lastY2;
   static int dragCount;
   static int equipCount;
   static int touchState;
   static boolean pointerDown;
   private static boolean dragActive;
   private static boolean inputLocked3;
   private static boolean doubleTapEnabled;
   public static boolean soundOn;
   static int cooldown;
   static BackBuffer background;
   static Graphics graphics3;
   static BitmapFont[] sprites2;
   static BitmapFont explodeSprite;
   static BitmapFont backgroundSprite;
   static BitmapFont bgSprite;
   static BitmapFont iconSprite;
   static boolean confirmArmed;
   static int pendingAction;
   static int fontScale;
   static Graphics graphics2;
   static Sprite canvasView;
   static boolean initialized4 = false;
   static boolean backPending = false;
   static boolean assetsLoaded = false;
   public static int maxWidth = 400;
   public static int itemSpacing = 50;
   public static int itemHeight = 100;
   public static int maxPages = 5;
   public static int[] slotValues = new int[4];
   static short[][][] layerTiles = (short[][][])null;
   static short[][][] cellTiles = (short[][][])null;
   static int[] emptySlots = null;
   public static BitmapFont[] sprites = null;
   public static byte[] rawData = null;
   public static boolean globalFlag = false;
   static final int[] colorsA = new int[]{5080069, 5080069, 12125952, 11691964, 1401774, 12194048, 14123264, 2331560};
   static final int[] bgColors = new int[]{16318421, 16449439, 16174859, 14662668, 16767515, 16769872};
   static final int[] borderColors = new int[]{16750614, 16777215, 16767890, 13785863, 16756047, 16745227};
   /**
    * The array reference is final, but its six entries can still change.
    */
   static final int[] counters = new int[]{0, 0, 0, 0, 0, 0};
   /**
    * These constants are computed once, when the class initializes, from the ScreenSize values at
    * that moment.
    */
   static final int bottomMargin = ScreenSize.designHeight - 25 - 120;
   static final int buttonBottomY = centerX2 + 61;
   static final int buttonY2 = ScreenSize.designWidth - 6 - 5;
   static final int bottomY3 = ScreenSize.designHeight - 3;
   static final int barTop = ScreenSize.designWidth - 12 - 2;
   static final int bottomRow = ScreenSize.designHeight - 25 - 120;
   static final int boardLeft = centerX;
   static final int boardBottom = centerY + 44 - 28;
   static final int topY = ScreenSize.designWidth - 1;
   static final int topAlt = ScreenSize.designWidth - 1;
   static final int footerY = ScreenSize.designWidth - 35;
   static final int boardCenter = boardBottom;
   static final int footerY2 = ScreenSize.designWidth - 9;
   static final int subtitleY = ScreenSize.designWidth - 20;
   static final int boardTop = ScreenSize.designHeight - 25;
   static final int gridRows = boardTop / 15;
   /**
    * This is the top of the last full 15-pixel row minus 26; for example, a boardTop of 455 gives
    * 30 rows and a gridTop of 409.
    */
   static final int gridTop = (gridRows - 1) * 15 - 26;
   static final int panelY = boardTop2 - 57 + 19;
   static final int[] columnWidths = new int[]{52, 62, 52, 88, 98, 88};
   static final int centerY2 = ScreenSize.designWidth / 2;
   /**
    * Integer division of 0 always yields 0 here.
    */
   static final int rowStride = 0 / ScreenSize.designWidth;
   static boolean isReady = false;
   static boolean alertShown = false;
   public static long elapsedTime5 = 0L;
   static boolean musicOn;
   static boolean confirmedQuit;
   static boolean glyphBold;
   static boolean glyphItalic;
   static int glyphUnderline;
   public static boolean fastMode;
   public static boolean returnToMenu;
   public static boolean gameWon;
   public static boolean localeFlag;
   static int screenOffsetY;
   static boolean dirty2;
   static boolean actionReady;
   static boolean guardFlag;
   static boolean backLocked;
   static int menuCursor;
   static int[] currentOptions;
   static int menuId;
   static int pendingScreen;
   static boolean[] packLoaded;
   static int errorCode;
   static boolean fixedDraw;
   static BitmapFont[] particleDefs;
   static boolean hardMode;
   static byte[] cellFlags;
   static int levelMax;
   static int[] cellOffsetX;
   static int[] rowOffsets;
   static int comboTimer;
   static int stepCol;
   static boolean pendingHint;
   static long rng;
   static int levelFlag;
   static boolean altMode;
   static long lastTapTime;
   static long lastBackTime;
   static boolean firstTimeAction;
   static boolean introPending;
   static boolean flashing;

   public void runLoadingPhase(int event) {
      if (event == 0) {
         this.resetLevel3();
         this.setEventIndex(35);
      }

      if (event == 1) {
         this.updateTouchState();
         this.clearState();
         this.updateTimers();
         this.updateInput2();
         this.refreshView();
         this.endTouch();
      }

      if (event == 2) {
         this.paintScene(this.graphics);
      }

      if (event == 3) {
         this.resume();
      }

      if (event == 4) {
         this.onHide();
      }

      if (event == 5) {
         this.drawRank();
      }

   }

   public void runGamePhase(int event) {
      if (event == 0) {
         this.setEventIndex(4);
         if (gameMode == 6) {
            // Pairs with saveParticleState in event 3, which runs before resume.
            this.restoreParticleState();
            if (localeFlag) {
               localeFlag = false;
               this.releaseHeldTile();
            }
         }

         if (gameMode == 7) {
            comboTimer = -1;
            confirmedQuit = false;
         }

         if (gameMode == 7) {
            this.showResults();
         }

         prevScreenId = phase;
         this.setButtonFlag(65536, 4, false);
         this.removeUnprotectedButtons();
         if (hardMode || !campaignMode || gameMode != 7) {
            pendingHint = false;
         } else {
            // Scans rows 0 to levelMax inclusive, so itemTable needs levelMax + 1 rows. Only the
            // first row whose column 1 equals levelIndex is considered.
            for(int i = 0; i <= levelMax; ++i) {
               if (itemTable[i][1] == levelIndex) {
                  // Nothing is queued if levelFlag is 0, a step is already in progress (stepCol
                  // not -1), or that cell is already flagged.
                  if (levelFlag == 0 || stepCol != -1 || cellFlags[itemTable[i][0]] != 0) {
                     break;
                  }

                  // In altMode the cell is marked and saved at once, and no hint is queued.
                  if (altMode) {
                     cellFlags[itemTable[i][0]] = 1;
                     this.saveRecordStore(true);
                     break;
                  }

                  // comboTimer keeps the matching row index; gameMode 7 set it to -1 above, so a
                  // level without a match leaves -1.
                  comboTimer = i;
                  pendingHint = true;
                  // This branch only runs when gameMode is 7, so the check always passes and
                  // stepCol is reset to 0.
                  if (gameMode != 6) {
                     stepCol = 0;
                  }
                  break;
               }
            }
         }

         this.initPixelBuffers();
         if (gameMode != 21 && phase != 53 && phase != 19 && phase != 20 && phase != 51 && phase != 7 && phase != 46 && phase != 8 && phase != 52 && phase != 9 && phase != 21) {
            // The channel is 1 to 7 for a non-negative worldIndex; for example, worldIndex 9 gives
            // channel 3. gameMode 21 and the listed phases enter without it.
            this.setSoundChannel(worldIndex % 7 + 1, true);
         }
      }

      if (event == 1) {
         this.updateTouchState();
         this.clearState();
         this.updateTimers();
         long startTime = System.currentTimeMillis();
         this.resetPending();
         if (System.currentTimeMillis() - startTime > 1L) {
         }

         this.endTouch();
         this.updateParticles();
         updateScrollers(Debug.frameDelta);
      }

      if (event == 2) {
         long startTime = System.currentTimeMillis();
         this.render(graphics2);
         // rng holds how long the last render took, in milliseconds.
         rng = System.currentTimeMillis() - startTime;
      }

      if (event == 3) {
         this.saveParticleState();
         this.resume();
      }

      if (event == 4) {
         this.onHide();
      }

      if (event == 5) {
         this.drawRank();
      }

   }

   public void advanceLoadStep() {
      // Counts every call, including repeated steps, so it tracks loading progress rather than the
      // step held in eventId.
      ++errorCode;
      logText("UpdateMainLoading _gameStateTimer:" + eventId + " _nCurrentProgress:" + errorCode + " _nItemCount:" + itemCount);
      switch(eventId) {
      case 0:
         // Step 0 frees and clears slot 0 before painting slot 1, so both slots must be filled on
         // entry and the step can only run once per load.
         sprites2[0].freeAllData();
         sprites2[0] = null;
         sprites2[1].paintFrame(graphics3, 0, 0, 0, 0, 0, 0);
         break;
      case 1:
      case 2:
      case 3:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      default:
         break;
      case 4:
         logText(" ---- _nItemCount: " + itemCount);
         break;
      case 5:
         Debug.openPackByName("/148");
         itemCount = 0;
         break;
      case 6:
         explodeSprite = new BitmapFont();
         // Data indices 0, 1 and 2 in steps 6 to 8 are read from the pack opened in step 5.
         explodeSprite.loadModuleData(Debug.readDataBytes(0), 0);
         // explodeSprite gets a cache image for every palette; the sprites in steps 7 and 8 build
         // palette 0 only.
         for(int i = 0; i < explodeSprite.paletteCount; ++i) {
            explodeSprite.buildCacheImages(i, 0, -1, -1);
         }

         explodeSprite.freeCacheData(true);
         break;
      case 7:
         backgroundSprite = new BitmapFont();
         backgroundSprite.loadModuleData(Debug.readDataBytes(1), 0);
         backgroundSprite.buildCacheImages(0, 0, -1, -1);
         backgroundSprite.freeCacheData(true);
         break;
      case 8:
         bgSprite = new BitmapFont();
         bgSprite.loadModuleData(Debug.readDataBytes(2), 0);
         bgSprite.buildCacheImages(0, 0, -1, -1);
         bgSprite.freeCacheData(true);
         break;
      case 9:
         // iconSprite is built only the first time and kept across later loads. The pack cache is
         // released either way.
         if (iconSprite == null) {
            iconSprite = new BitmapFont();
            iconSprite.loadModuleData(Debug.readDataBytes(3), 0);
            for(int i = 0; i < iconSprite.paletteCount; ++i) {
               iconSprite.buildCacheImages(i, 0, -1, -1);
            }

            iconSprite.freeCacheData(true);
         }

         Debug.releaseCache();
         itemCount = 0;
         break;
      case 10:
         this.initScrollButtons();

         for(int i = 0; i < 10; ++i) {
            // cellOffsetX and rowOffsets each need at least 10 entries; both get 0, 30, ... 270.
            cellOffsetX[i] = i * 30;
         }

         for(int i = 0; i < 10; ++i) {
            rowOffsets[i] = i * 30;
         }
         break;
      case 11:
         barTarget = 100;
         break;
      case 12:
         this.loadParticleData();
         break;
      case 13:
         Debug.openPackByName("/151");

         for(int i = 0; i < 2; ++i) {
            particleDefs[i] = new BitmapFont();
            // Indices 0 and 1 here refer to the pack opened just above, not the one from step 5.
            // The cache is released before loadMapData.
            particleDefs[i].loadModuleData(Debug.readDataBytes(i), 0);

            for(int j = 0; j < particleDefs[i].paletteCount; ++j) {
               particleDefs[i].buildCacheImages(j, 0, -1, -1);
            }

            particleDefs[i].freeCacheData(true);
         }

         Debug.releaseCache();
         this.loadMapData();
         break;
      case 14:
         this.loadCollectibles();
         Debug.openPackByName("/147");
         // Step 15 starts its sprite loop from this value.
         itemCount = 34;
         break;
      case 15:
         // Loads one sprite per step, repeating this step until all are loaded
         if (itemCount < 45) {
            logText("--------- Loading: " + itemCount);
            sprites2[itemCount] = new BitmapFont();
            // itemCount starts at 34 from step 14, so data entries 12 to 22 of pack /147 fill
            // sprites2[34] to sprites2[44]; each index is itemCount minus 22.
            sprites2[itemCount].loadModuleData(Debug.readDataBytes(itemCount - 22), 0);
            // Only slots flagged in packLoaded get cache images and freeCacheData; other slots
            // skip both.
            if (packLoaded[itemCount]) {
               for(int i = 0; i < sprites2[itemCount].paletteCount; ++i) {
                  sprites2[itemCount].buildCacheImages(i, 0, -1, -1);
               }

               sprites2[itemCount].freeCacheData(true);
            }

            // Stepping eventId back keeps the next call on step 15. Once itemCount reaches 45 the
            // step is not repeated, and itemCount still increments past 45.
            --eventId;
         } else {
            Debug.releaseCache();
         }

         ++itemCount;
         break;
      case 16:
         // Holds the loader on this step until errorCode passes 63; errorCode rises on every call,
         // and a set fixedDraw skips the wait. The else branch adds a second increment for that
         // call.
         if (errorCode <= 63 && !fixedDraw) {
            --eventId;
         } else {
            ++errorCode;
         }
         break;
      case 17:
         this.changeState2(4);
      }

   }

   public void runMenuPhase(int event) {
      if (event == 0) {
         Debug.logText("Nilo : enter state menu");
         gameWon = false;
         if (alertShown) {
            this.clearAlert();
         }

         musicOn = true;
         menuCursor = -1;
         menuId = -1;
         // Mode 5 either queues screen 45 or switches state, and it clears the touch state in both
         // cases.
         if (gameMode == 5) {
            if (soundOn) {
               this.logEvent(0, 3);
            }

            if (backLocked && !guardFlag) {
               this.setPendingScreen(45);
            } else {
               this.changeState2(23);
            }

            dirty2 = false;
            actionReady = false;
            touchState = 0;
         } else if (gameMode != 14 && gameMode != 16) {
            Debug.logText("To k_gameMM...");
            this.setPendingScreen(2);
            if (gameMode == 6) {
               // Entering the menu from gameMode 6 opens the 650 ms window in the touch handlers,
               // so touches right after entry are swallowed.
               lastTapTime = System.currentTimeMillis();
               firstTimeAction = true;
               Debug.logText("To k_gameMM............................................................ " + lastTapTime);
            }
         } else {
            Debug.logText("To k_gameMMProfile...");
            this.setPendingScreen(32);
         }

         // These later calls override the screen chosen above. returnToMenu suppresses the
         // override for this one entry only, since it is cleared right after.
         if (gameMode == 15 && !returnToMenu) {
            this.setPendingScreen(4);
         }

         returnToMenu = false;
         if (gameMode == 22) {
            this.setPendingScreen(4);
         }

         // gameMode 13 plays the title music only when glyphBold is set, and the flag is consumed
         // here. runSettingsPhase sets it on event 5 outside gameMode 2.
         if (gameMode != 23 && gameMode != 22 && gameMode != 10 && gameMode != 9 && gameMode != 14 && gameMode != 16 && gameMode != 17 && gameMode != 15 && (gameMode != 13 || glyphBold) && 0 == 0) {
            Debug.logText("Nilo: PlayMusic(SOUND_BG_TITLE, 3)");
            this.logEvent(0, 3);
            if (glyphBold) {
               glyphBold = false;
            }
         }

         this.setLocationBackground(-1, false);
         this.setEventIndex(2);
         pendingAction = -1;
         fontScale = -1;
      }

      if (event == 1) {
         this.updateTouchState();
         this.clearState();
         this.updateState();
         this.endTouch();
      }

      if (event == 2) {
         flashing = true;
         this.render(graphics2);
      }

      if (event == 3) {
         this.resume();
      }

      if (event == 4) {
         this.onHide();
      }

      if (event == 5) {
         this.drawRank();
      }

   }

   public void onKey(int event) {
      if (event == 0) {
         this.setEventIndex(1);
         // Clearing fixedDraw makes load step 16 wait for errorCode to pass 63.
         fixedDraw = false;
      }

      if (event == 1) {
         this.animateLayer(1);
         this.updateTouchState();
         this.clearState();
         this.updateTimers();
         // One loader step runs per update.
         this.advanceLoadStep();
         this.endTouch();
      }

      if (event == 2) {
         this.drawHud(graphics2);
      }

      if (event == 3) {
         this.resume();
      }

      if (event == 4) {
         this.onHide();
      }

      if (event == 5) {
         this.drawRank();
      }

   }

   public void runOptionsPhase(int event) {
      if (event == 0) {
         this.setEventIndex(5);
         introShown = false;
         if (gameMode == 17) {
            this.setPanelOpen(false);
            this.setPanelOpen(true);
            this.updateGame();
         }

         this.changeMenu(pendingScreen);
         this.setButtonFlag(65536, 4, true);
         this.showResults();
      }

      if (event == 1) {
         this.updateTouchState();
         this.clearState();
         this.updateTimers();
         this.stateDialogOpen();
         this.endTouch();
      }

      if (event == 2) {
         // The shop and label are drawn only on the first paint after entry or while dirty2 is
         // set, but renderFrame runs on every paint. pause clears introShown in state 5 to force a
         // redraw.
         if (!introShown || dirty2) {
            flashing = true;
            this.drawShop(graphics2);
            // The label is drawn without text when there is no current option (-1) or in fastMode.
            if (currentOptions[0] == -1) {
               this.drawLabelWithFlags(graphics2, cursorX2, cursorY2, false, (String)null, 1);
            } else if (fastMode) {
               this.drawLabelWithFlags(graphics2, cursorX2, cursorY2, false, (String)null, 1);
            } else {
               this.drawLabelWithFlags(graphics2, cursorX2, cursorY2, true, this.getText(currentOptions[0]), 1);
            }

            introShown = true;
         }

         this.renderFrame(graphics2);
      }

      if (event == 3) {
         this.resume();
      }

      if (event == 4) {
         flashing = true;
         this.onHide();
      }

      if (event == 5) {
         this.drawRank();
      }

   }

   public void pause() {
      glyphItalic = true;
      pendingAction = -1;
      this.initState(0);
      screenOffsetY = 0;
      switch(this.getGameState()) {
      case 1:
         fontScale = -1;
         break;
      case 2:
      case 3:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 27:
      case 28:
      case 29:
      case 30:
      case 31:
      case 32:
      case 33:
      case 34:
      case 35:
      default:
         break;
      case 4:
         if (this.canOpenMenu()) {
            glyphUnderline = 2;
         }
         break;
      case 5:
         // While a confirmation is armed, the screen is left as it is.
         if (!confirmArmed) {
            introShown = false;
         }
         break;
      case 26:
         if (!confirmArmed) {
            // If either pause flag is already set, the screen is only redrawn; otherwise the pause
            // menu is opened.
            if (paused2 || paused4) {
               introShown = false;
               fontScale = -1;
            } else {
               this.showPauseMenu(true);
               fontScale = -1;
            }
         }
      }

   }

   public void runShopPhase(int event) {
      if (event == 0) {
         this.showResults();
         fontScale = 1;
         isReady = false;
         // gameMode 13 keeps the current background and menu visibility.
         if (gameMode != 13) {
            this.setLocationBackground(worldIndex, true);
            this.setMenuVisible(true);
         }

         if (!alertShown) {
            this.onHide2();
         }

         this.setEventIndex(21);
         this.clearSelection();
         displayReady = true;
      }

      if (event == 1) {
         this.updateTouchState();
         this.clearState();
         this.updateTimers();
         // alertShown routes both update and paint to the alert instead of the loading screen.
         if (!alertShown) {
            this.updateLoadingState();
         } else {
            this.updateAlert();
         }

         this.endTouch();
      }

      if (event == 2) {
         if (!alertShown) {
            this.paintScreen(this.graphics);
         } else {
            this.render(graphics2);
         }
      }

      if (event == 3) {
         this.resume();
      }

      if (event == 4) {
         this.onHide();
      }

      if (event == 5) {
         this.drawRank();
      }

   }

   public void runHelpPhase(int event) {
      if (event == 0) {
         this.resetHelp();
         this.setEventIndex(27);
      }

      if (event == 1) {
         this.updateTouchState();
         this.clearState();
         this.updateTimers();
         this.updateInput2();
         this.updateScore();
         this.endTouch();
      }

      if (event == 2) {
         this.updateSprites(true);
         this.drawHelp(graphics2);
         this.updateSprites(false);
      }

      if (event == 3) {
         this.resume();
      }

      if (event == 4) {
         this.onHide();
      }

      if (event == 5) {
         this.drawRank();
      }

   }

   public void runScorePhase(int event) {
      if (event == 0) {
         this.resetInfo();
         this.setEventIndex(26);
      }

      if (event == 1) {
         this.updateTouchState();
         this.clearState();
         this.updateTimers();
         this.updateInput2();
         this.updateGame3();
         this.endTouch();
      }

      if (event == 2) {
         this.drawInfo(graphics2);
      }

      if (event == 3) {
         this.resume();
      }

      if (event == 4) {
         this.onHide();
         if (frameCount > 2) {
         }
      }

      if (event == 5) {
         this.drawRank();
      }

   }

   public void runProfilePhase(int event) {
      if (event == 0) {
         this.resetWorld();
         this.setEventIndex(30);
      }

      if (event == 1) {
         this.updateTouchState();
         this.clearState();
         this.updateTimers();
         this.updateInput2();
         this.resetMenu();
         this.endTouch();
      }

      if (event == 2) {
         this.drawCredits(graphics2);
      }

      if (event == 3) {
         this.resume();
      }

      if (event == 4) {
         this.onHide();
      }

      if (event == 5) {
         this.drawRank();
      }

   }

   public void runSettingsPhase(int event) {
      if (event == 0) {
         this.resetOptions();
         this.setEventIndex(31);
         elapsedTime5 = System.currentTimeMillis();
         if (soundOn) {
            this.logEvent(0, 3);
         }

         introPending = false;
      }

      if (event == 1) {
         this.updateTouchState();
         this.clearState();
         this.updateTimers();
         this.updateInput2();
         this.updateShop();
         this.endTouch();
      }

      if (event == 2) {
         this.updateSprites(true);
         this.paintRanking(graphics2);
         this.updateSprites(false);
      }

      if (event == 3) {
         this.resume();
      }

      if (event == 4) {
         this.onHide();
      }

      if (event == 5) {
         // Sets the flag that runMenuPhase reads to decide on title music in gameMode 13.
         if (gameMode != 2) {
            glyphBold = true;
         }

         this.drawRank();
      }

   }

   public void runInfoPhase(int event) {
      if (event == 0) {
         if (alertShown) {
            this.clearAlert();
         }

         this.setMenuVisible(false);
         this.resetLevelInfo();
         this.setEventIndex(25);
      }

      if (event == 1) {
         this.updateTouchState();
         this.clearState();
         this.updateTimers();
         this.updateInput2();
         this.updateLevelInfo();
         this.endTouch();
      }

      if (event == 2) {
         this.updateSprites(true);
         this.paintLevelInfo(graphics2);
         this.updateSprites(false);
      }

      if (event == 3) {
         this.resume();
      }

      if (event == 4) {
         this.onHide();
      }

      if (event == 5) {
         this.drawRank();
      }

   }

   public void runLevelPhase(int event) {
      if (event == 0) {
         this.setMenuVisible(false);
         this.resetLevelSelect();
         this.setEventIndex(24);
      }

      if (event == 1) {
         this.updateTouchState();
         this.clearState();
         this.updateTimers();
         this.updateInput2();
         this.updateLevelSelect();
         this.endTouch();
      }

      if (event == 2) {
         this.updateSprites(true);
         this.paintLevelSelect(graphics2);
         this.updateSprites(false);
      }

      if (event == 3) {
         this.resume();
      }

      if (event == 4) {
         this.onHide();
      }

      if (event == 5) {
         this.drawRank();
      }

   }

   // A press within 650 ms of the last recorded tap only restarts that window.
   @Override
   protected void onTouchDown(int pointerX, int pointerY) {
      logText("pointerPressed ------------------------------------------------------------------- " + (System.currentTimeMillis() - lastTapTime) + ", firstTimeAction == " + firstTimeAction);
      if (System.currentTimeMillis() - lastTapTime < 650L) {
         firstTimeAction = false;
         lastTapTime = System.currentTimeMillis();
         menuCursor = -1;
      } else if (currentState != 7 && cooldown <= 0) {
         dragCount = 1;
         pressX = pointerX;
         pressY = pointerY;
         lastX2 = pointerX;
         lastY2 = pointerY;
         dragActive = false;
         equipCount = frameCount;
         doubleTapEnabled = true;
         backPending = false;
         inputLocked3 = true;
      }

   }

   public void runCreditsPhase(int event) {
      if (event == 0) {
         this.setEventIndex(6);
         this.clearScrollPending();
         this.initStats();
      }

      if (event == 1) {
         this.updateTouchState();
         this.clearState();
         this.updateTimers();
         this.updateInput2();
         this.updateLayers();
         this.endTouch();
      }

      if (event == 2) {
         this.drawStatsScreen(graphics2);
      }

      if (event == 3) {
         this.resume();
      }

      if (event == 4) {
         this.onHide();
      }

      if (event == 5) {
         this.drawRank();
      }

   }

   @Override
   protected void onTouchUp(int pointerX, int pointerY) {
      logText("pointerReleased ------------------------------------------------------------------- " + (System.currentTimeMillis() - lastTapTime) + ", firstTimeAction == " + firstTimeAction);
      // A release inside the same 650 ms window only restarts it, so a press and release within it
      // leave no pointer state.
      if (System.currentTimeMillis() - lastTapTime < 650L) {
         logText("pointerReleased------------------------------------------------------------- ");
         firstTimeAction = false;
         lastTapTime = System.currentTimeMillis();
         menuCursor = -1;
      } else if (System.currentTimeMillis() - lastBackTime >= 500L) {
         // Snap releases near the top and bottom edges onto the scroll limits
         if (currentState == 11 && paused2) {
            // Y in (280, 295] becomes 280 and Y in [20, 25) becomes 20; this applies only while
            // currentState is 11 and paused2 is set.
            if (pointerY > 280 && pointerY <= 295) {
               pointerY = 280;
            }

            if (pointerY >= 20 && pointerY < 25) {
               pointerY = 20;
            }
         }

         // A release leaves lastX2 and lastY2 unchanged, so they still hold the press position set
         // in onTouchDown.
         if (currentState != 7 && cooldown <= 0) {
            pointerDown = false;
            dragCount = 2;
            pressX = pointerX;
            pressY = pointerY;
         }
      }

   }
}
