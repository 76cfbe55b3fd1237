package com.solsatra.android.ANMP.GloftDIT2_scr400;

public class GameRunner extends GfxUtil {

    public static int animTick;
    public static int bonusMode;
    static boolean exitRequested;
    static boolean hasNext;
    static boolean introDone;
    static boolean finished;
    static Sprite bannerSprite;
    static int dirtyFlags;
    static int leftBoundary;
    static int focusIndex;
    public static boolean paused5;
    static int dialogX2;
    static int cursorIndex2;
    static int cellFlagB;
    static int cellTick;
    public static int currentTick;
    static boolean boardReady2;
    static int levelIndex;
    static int currentLevel;
    static short[][] levelTiles;
    static Sprite2 backdropSprite;
    static Sprite2 ballSprite;
    static Sprite2[] objects;
    public static long startTime;
    public static int currentLevel2;
    static int gameState2;
    static int prevGameState;
    static short bestScore;
    static Image background;
    static Canvas2 graphics4;
    static Canvas2 backCanvas;
    public static boolean musicOn2;
    static Sprite2 player;
    static boolean confirmPending;
    static int redrawFlag;
    static int backgroundDirty;
    static Sprite[] fonts;
    static Sprite[] fontsBackup;
    static Sprite[] cardSource;
    public static BitmapFont cnFont;
    public static BitmapFont cnFontSmall;
    static Sprite[] sprites2;
    static Sprite cellSprite;
    static Sprite bombSprite;
    static Sprite gemSprite;
    static Sprite crystalSprite;
    static boolean initialized5 = false;
    static short cellSize = 20;
    public static int designWidth = 400;
    public static int itemSize = 50;
    public static int colWidth = 100;
    public static int levelCount = 5;
    public static int[] scores = new int[4];
    static short[][][] tileData = (short[][][]) null;
    static short[][][] layerB = (short[][][]) null;
    /**
     * Integer division makes this 71.
     */
    private static int frameDelay = 1000 / 14;
    static final int[] paletteAlert = {-65536, -8421505, -1470459, -16746752, -16776961, -65281};
    static final int[] tileColors = {3889207, 7184671, 5057123, 9398204, 9580079, 14835527, 5974627, 10837167, 3102827, 1817562, 7995392, 10485760, 9453568, 13663232, 1661541, 2067874};
    static final int[] directions = {0, 0, 1, 0, 0, 1, 1, 0};
    static final int[] checkerPattern = {1, 0, 1, 0, 1, 0, 1, 0};
    static final int[] frameOffsets2 = {7, 15, 24, 32, 40};
    static final int bottomRow2 = ScreenConstants.SCR_WIDTH - 12;
    static final int hudBottomInset = ScreenConstants.SCR_WIDTH - 1;
    static final int buttonBaseX = (buttonX - 8);
    static final int bottomY = ScreenConstants.SCR_WIDTH - 1;
    static final int maxY = ScreenConstants.SCR_WIDTH - 1;
    static final int iconX = ScreenConstants.SCR_WIDTH - 35;
    static final int centerX2 = centerOriginY;
    static final int centerY = boardTop;
    static final int buttonY = ScreenConstants.SCR_WIDTH - 9;
    static final int bottomBarY = bottomY2;
    static final int gapY = (ScreenConstants.SCR_HEIGHT - bottomMargin + 1);
    static final int footerY = ScreenConstants.SCR_HEIGHT - 8;
    static final int bottomRow = ScreenConstants.SCR_HEIGHT - 1;
    static final int menuY = ScreenConstants.SCR_WIDTH - 20;
    static final int dialogX = footerY;
    static final int dialogY = dialogX + 2;
    /**
     * For example, a rowCount of 5 gives 4 * 15 - 26 = 34.
     */
    static final int listHeight = (rowCount - 1) * 15 - 26;
    /**
     * Multiplying before dividing keeps the remainder; a 400-wide screen gives 320.
     */
    static final int barWidth = ((ScreenConstants.SCR_WIDTH * 4) / 5);
    static final int centerHalfY = (ScreenConstants.SCR_HEIGHT / 2) + 4;
    static final int[] zeroOffsets = {0};
    static final int buttonY1 = panelX1 + 52 + 10 + 5;
    static final int buttonY4 = ScreenConstants.SCR_WIDTH - 8;
    static final int originY2 = (centerOriginY + 10);
    static final int lastY = centerOffsetY;
    static final int bottomLimit2 = (ScreenConstants.SCR_HEIGHT - 15 - 17 - 17);
    static boolean creditsShown = false;
    static boolean hintShown = false;
    static boolean exitFlag = false;
    static int frameCount2 = 0;
    static Sprite2 menuRenderer = new Sprite2();
    public static boolean touchEnabled;
    static boolean detailOpen;
    static boolean exitRequested2;
    static boolean pendingExit;
    static boolean mediaReady;
    static int hintTimer;
    public static boolean animating;
    public static boolean scoreEarned;
    public static boolean dialogOpen;
    public static boolean playerTurn;
    public static boolean hasBonusRound;
    static int pauseTimer;
    static int pauseTickB;
    static boolean fadeIn;
    static int languageIndex;
    static boolean languageFound;
    static boolean askLanguage;
    static int[] messageIds;
    static int currentState;
    static int lastLevel;
    static boolean[] loadedFlags;
    static int loadFrames;
    static boolean hasOverlay;
    static Sprite[] tileSprites;
    static boolean bonusActive;
    static byte[] unlockedCollectible;
    static int displayKind;
    static int[] colX;
    static int[] rowY;
    static int hintIndex;
    static int cascadeDepth;
    static boolean forceQuit2;
    static long elapsedMs;
    static int overlayMode;
    static boolean rolling;
    static boolean autoCollect;
    public static boolean sfxEnabled;
    public static boolean soundEnabled;
    static long lastKeyTime;
    static boolean isTimerRunning;
    static boolean drawingButtons;
    static final int[] cnPaletteA;
    static final int[] cnPaletteB;
    static String versionText;
    private static String textKey;

    public void update2() {
        // The progress counter only runs from step 6 on. Step 5 zeroes it, so counting starts from
        // a clean value.
        if (focusIndex > 5) {
            ++loadFrames;
        }

        // Runs one numbered loading step per call, picked by focusIndex. Steps with no case only
        // let time pass. A step that decrements focusIndex is run again on the next call.
        GfxUtil.logDebug(new StringBuffer().append("UpdateSolsatraLogo... _gameStateTimer:").append(focusIndex).append(" _nCurrentProgress:").append(loadFrames).append(" _nItemCount:").append(cellTick).toString());
        switch (focusIndex) {
            case 0:
                GfxUtil.openPack2("/145");
                break;
            case 1:
                // Slot 45 is the highest index any loading step fills, so the array needs 46
                // entries. All 200 objects are created up front so no entry is ever null.
                sprites2 = new Sprite[46];
                objects = new Sprite2[200];
                for (int i = 0; i < 200; ++i) {
                    objects[i] = new Sprite2();
                }
                sprites2[0] = new Sprite();
                // Reads from the "/145" pack opened in step 0. The pack must stay open until step
                // 2 releases it.
                sprites2[0].loadImage(GfxUtil.readResourceBytes(0), 0);
                sprites2[0].buildCacheImages(0, 0, -1, -1);
                sprites2[0].freeCacheData(true);
                backgroundDirty = -1;
                break;
            case 2:
                GfxUtil.releasePackData();
                break;
            case 3:
                // A screen-sized image cleared to black. Main loading step 0 later paints sprite
                // slot 1 (loaded at step 20) into it through graphics4.
                background = Image.createImage(ScreenConstants.SCR_WIDTH, ScreenConstants.SCR_HEIGHT);
                graphics4 = background.getGraphics();
                graphics4.setClip(0, 0, ScreenConstants.SCR_WIDTH, ScreenConstants.SCR_HEIGHT);
                graphics4.setColor(0);
                graphics4.fillRect(0, 0, ScreenConstants.SCR_WIDTH, ScreenConstants.SCR_HEIGHT);
                break;
            case 5:
                loadFrames = 0;
                storeRecords(false);
                break;
            case 11:
                GfxUtil.logDebug("INICIALIZING IGP");
                GfxUtil.logDebug("INICIALIZING IGP");
                GfxUtil.logDebug("INICIALIZING IGP");
                MessageBox.initialize2(GameActivity.instance, GfxUtil.instance, ScreenConstants.SCR_WIDTH, ScreenConstants.SCR_HEIGHT);
                break;
            case 16:
                // Layers are allocated before any page data is loaded. All pages are read while
                // "/1" is open, and the pack is released before the sprites are loaded or freed.
                this.allocateLayers();
                GfxUtil.openPack2("/1");
                this.loadPageData(1, false);
                this.loadPageData(2, false);
                this.loadPageData(4, false);
                this.loadPageData(3, false);
                this.loadPageData(4, false);
                this.loadPageData(5, false);
                this.loadPageData(6, false);
                this.loadPageData(7, false);
                this.loadPageData(8, false);
                this.loadPageData(9, false);
                this.loadPageData(10, false);
                this.loadPageData(11, false);
                this.loadPageData(12, false);
                this.loadPageData(14, false);
                this.loadPageData(15, false);
                this.loadPageData(13, false);
                this.loadPageData(18, false);
                this.loadPageData(19, false);
                this.loadPageData(20, false);
                this.loadPageData(21, false);
                this.loadPageData(22, false);
                this.loadPageData(23, false);
                this.loadPageData(24, false);
                this.loadPageData(25, false);
                this.loadPageData(26, false);
                this.loadPageData(27, false);
                this.loadPageData(28, false);
                this.loadPageData(29, false);
                this.loadPageData(30, false);
                this.loadPageData(31, false);
                this.loadPageData(32, false);
                this.loadPageData(44, false);
                this.loadPageData(33, false);
                this.loadPageData(34, false);
                this.loadPageData(35, false);
                this.loadPageData(36, false);
                this.loadPageData(37, false);
                this.loadPageData(38, false);
                this.loadPageData(39, false);
                this.loadPageData(40, false);
                this.loadPageData(41, false);
                this.loadPageData(42, false);
                this.loadPageData(45, false);
                GfxUtil.releasePackData();
                this.loadOrFreeSprites(false);
                break;
            case 17:
                this.backdropSprite = new Sprite2();
                this.ballSprite = new Sprite2();
                // Reopens "/145". It stays open through steps 18 and 20 and is released at step
                // 21.
                GfxUtil.openPack2("/145");
                this.sprites2[2] = new Sprite();
                this.sprites2[2].loadImage(GfxUtil.readResourceBytes(2), 0);
                this.sprites2[2].buildCacheImages(0, 0, -1, -1);
                this.sprites2[2].freeCacheData(true);
                break;
            case 18:
                this.sprites2[3] = new Sprite();
                this.sprites2[3].loadImage(GfxUtil.readResourceBytes(3), 0);
                this.sprites2[3].buildCacheImages(0, 0, -1, -1);
                this.sprites2[3].buildCacheImages(1, 0, -1, -1);
                this.sprites2[3].freeCacheData(true);
                break;
            case 20:
                this.sprites2[1] = new Sprite();
                this.sprites2[1].loadImage(GfxUtil.readResourceBytes(1), 0);
                break;
            case 21:
                GfxUtil.releasePackData();
                break;
            case 22:
                GfxUtil.openPack2("/5");
                fonts = new Sprite[3];
                fontsBackup = new Sprite[3];
                cardSource = new Sprite[3];
                new StringBuffer().append("11111111111111 s_gameFonts.length: ").append(fonts.length).append(" s_gameFontsCN.laneght: ").append(fontsBackup.length).toString();

                // Each fontsBackup entry gets an empty Sprite first, so the setPainter and
                // setPaletteData calls below don't work on null slots.
                for (int i = 0; i < fonts.length; i++) {
                    fontsBackup[i] = new Sprite();
                }

                for (int i = 0; i < fonts.length; i++) {
                    fonts[i] = loadSprite(i, -1, false, false);
                    cardSource[i] = loadSprite(i, -1, false, false);
                    for (int j = 0; j < fonts[i].paletteCount; j++) {
                        fonts[i].buildCacheImages(j, 0, -1, -1);
                    }

                    fonts[i].freeCacheData(true);
                    fonts[i].wrapText("", 0, 0, false);
                }

                // The bitmap font setup is inside a try. If "/CNFont" or "/CNFontSmall" can't be
                // built, the error is logged and loading goes on without them.
                try {
                    this.cnFont = new BitmapFont("/CNFont");

                    GfxUtil.logDebug(new StringBuffer().append("$$$$$$$$$$$$$$$$$$$$$$$$$$$$ LoadFont CN AspFontBM: ").append(this.cnFont).toString());
                    if (this.cnFont != null) {

                        GfxUtil.logDebug(new StringBuffer().append("!!!!!!!!!!!!!!!!!!!!!!! s_gameFontsCN[DATA.FONT_SMALL]: ").append(fontsBackup[0]).append(" DATA.FONT_SMALL: ").append(0).toString());

                        if (fontsBackup[0] != null) {
                            fontsBackup[0].setPainter(this.cnFont);
                        }
                    }

                    GfxUtil.logDebug(new StringBuffer().append("---------$$$$$$$$$$$$$$$$$$$$$$$$$$$$ LoadBitmapFont: ").append(fontsBackup[0]).toString());
                    fontsBackup[1].setPainter(this.cnFont);
                    fontsBackup[0].setPaletteData(this.cnPaletteA);
                    fontsBackup[1].setPaletteData(this.cnPaletteA);

                    GfxUtil.logDebug("$$$$$$$$$$$$$$$$$$$$$$$$$$$$4 create font CN");

                    this.cnFontSmall = new BitmapFont("/CNFontSmall");
                    fontsBackup[2].setPainter(this.cnFontSmall);
                    fontsBackup[2].setPaletteData(this.cnPaletteB);
                } catch (Exception ex) {
                    GfxUtil.logDebug(new StringBuffer().append("22222222222222222222222222 create font CN error: ").append(ex.toString()).toString());
                }

                // One char map from the open "/5" pack is shared by all six font sprites. It must
                // be read before releasePackData below.
                short[] charMap = (short[]) (short[]) GfxUtil.readPackObject(3);
                fonts[0].setCharMap(charMap);
                fonts[2].setCharMap(charMap);
                cardSource[0].setCharMap(charMap);
                cardSource[2].setCharMap(charMap);
                fonts[1].setCharMap(charMap);
                cardSource[1].setCharMap(charMap);

                fonts[0].setCurrentLayer(1);
                fonts[2].setCurrentLayer(1);
                cardSource[0].setCurrentLayer(1);
                cardSource[2].setCurrentLayer(1);
                fonts[1].setCurrentLayer(1);
                cardSource[1].setCurrentLayer(1);

                GfxUtil.releasePackData();

                GfxUtil.logDebug(new StringBuffer().append("_nLanguage ----------------- ").append(languageIndex).toString());

                // A languageIndex of -1 means no language has been stored yet. Detection must run
                // before loadTexts so the texts load in the detected language.
                askLanguage = languageIndex == -1;

                if (askLanguage) {
                    rolling = false;

                    this.detectLanguage();

                    GfxUtil.logDebug(new StringBuffer().append("DetectLanguage ----------------- ").append(languageIndex).toString());
                }

                loadTexts();

                GfxUtil.logDebug(new StringBuffer().append("_nLanguage ++++++++++++++++++++++++++++++++++++ ").append(languageIndex).toString());

                break;
            case 23:
                versionText = GameActivity.instance.getProperty(textKey);
                this.loadSounds();
                // Reopens "/145" for step 24, which counts its slots with cellTick from 0.
                GfxUtil.openPack2("/145");
                cellTick = 0;
                break;
            case 24:
                // One sprite per tick; this step repeats until all of them are loaded
                if (cellTick < 8) {
                    // Slots already filled by earlier steps (0 to 3) are skipped but still advance
                    // cellTick, so each slot index is also its resource index in the open pack.
                    int cellIdx = cellTick;
                    if (this.sprites2[cellIdx] == null) {
                        this.sprites2[cellIdx] = new Sprite();
                        this.sprites2[cellIdx].loadImage(GfxUtil.readResourceBytes(cellTick), 0);
                        if (loadedFlags[cellTick]) {
                            for (int i = 0; i < this.sprites2[cellIdx].paletteCount; ++i) {
                                this.sprites2[cellIdx].buildCacheImages(i, 0, -1, -1);
                            }
                            this.sprites2[cellIdx].freeCacheData(true);
                        }
                    }
                    cellTick++;
                    // Cancels the step advance so the next tick runs step 24 again. Once cellTick
                    // reaches 8, the else branch releases the pack and loading moves on.
                    focusIndex--;
                } else {
                    GfxUtil.releasePackData();
                }
                break;
            case 25:
                // Holds the startup screen until GfxUtil.elapsedTotal reaches 3000. loadFrames is
                // set to -1 before the state change so the next state starts from its own count.
                if (GfxUtil.elapsedTotal >= 3000) {
                    loadFrames = -1;

                    queueState(5);
                } else {
                    focusIndex--;
                }
                break;
        }
    }

    /**
     * Handlers take an event number: 0 sets up on entry, 1 runs the tick update, 2 draws, 3 saves,
     * 4 resumes audio and 5 stops it. Every state handler below uses the same numbering.
     */
    public void onInitState(int event) {
        if (event == 0) {
            logMessage("Init application");
            GfxUtil.encodingName = "UTF-8";
        }

        if (event == 1) {
            queueState(3);
        }
    }

    public void onShowState(int event) {
        if (event == 0) {
            initSizes();
        }
        if (event == 1) {
            tickAll();
            update2();
        }
        if (event == 2) {
            this.drawBackground(backCanvas);
        }
        if (event == 3) {
            saveIfNeeded();
        }
        if (event == 5)
            stopAudio();
    }

    public void onStartState(int event) {
        if (event == 0) {
            this.prepareStart();
            this.setEventId(35);
        }

        // Each update runs between advanceTouchState and resetTouchState, so it sees this tick's
        // touch state.
        if (event == 1) {
            this.advanceTouchState();
            this.clearCache();
            this.tickAll();
            this.updateGame();
            this.checkFinish();
            this.resetTouchState();
        }

        if (event == 2) {
            this.drawMainMenu(GfxUtil.graphics);
        }

        if (event == 3) {
            saveIfNeeded();
        }

        if (event == 4) {
            this.onResumeAudio();
        }

        if (event == 5) {
            stopAudio();
        }
    }

    public void onUpdateState(int event) {
        if (event == 0) {
            this.setEventId(4);

            if (bonusMode == 6) {
                this.checkBonusEnd();

                if (hasBonusRound) {
                    hasBonusRound = false;
                    this.cancelSelection();
                }
            }

            if (bonusMode == 7) {
                hintIndex = -1;
                exitRequested2 = false;
            }

            if (bonusMode == 7) {
                this.updateFrameTable();
            }

            // Keeps the state held before this entry so it can be compared with the new state
            // later.
            prevGameState = gameState2;
            this.setButtonFlag(65536, 2, false);
            this.refreshHud();

            if (!bonusActive && boardReady2 && bonusMode == 7) {
                // Find the entry of the current level and offer its collectible if still locked
                for (int i = 0; i <= displayKind; i++) {
                    if (levelTiles[i][1] == currentLevel) {
                        // The offer needs cascadeDepth at -1. Setting it to 0 below stops the same
                        // collectible being offered again on the next entry.
                        if (overlayMode != 0 && cascadeDepth == -1 && unlockedCollectible[levelTiles[i][0]] == 0) {
                            // With autoCollect the collectible is unlocked and saved at once, and
                            // no hint is raised.
                            if (autoCollect) {
                                unlockedCollectible[levelTiles[i][0]] = 1;
                                storeRecords(true);
                                break;
                            }
                            hintIndex = i;
                            forceQuit2 = true;
                            if (bonusMode != 6) {
                                cascadeDepth = 0;
                            }
                        }
                        break;
                    }
                }
            } else {
                // forceQuit2 is cleared only when the whole check is skipped. If the check runs
                // but makes no offer, it keeps its earlier value.
                forceQuit2 = false;
            }

            // Drops keys still held from the previous state so they don't act in this one.
            GfxUtil.clearKeys();

            if (bonusMode != 21 && gameState2 != 53 && gameState2 != 19 && gameState2 != 20 && gameState2 != 51 && gameState2 != 7 && gameState2 != 46 && gameState2 != 8 && gameState2 != 52
                    && gameState2 != 9 && gameState2 != 21) {
                // Cycles through music tracks 1 to 7 by level; for example, levelIndex 9 plays
                // track 3. The listed modes and states keep their current audio.
                this.playLevelMusic(levelIndex % 7 + 1, true);
            }
        }

        if (event == 1) {
            this.advanceTouchState();
            this.clearCache();
            this.tickAll();
            long lt = System.currentTimeMillis();
            this.update3();
            long lt2 = System.currentTimeMillis() - lt;
            if (lt2 > 1L) {
            }
            this.resetTouchState();
            this.updateDisplay();
            GfxUtil.updateEffects(GfxUtil.frameDelta);
        }

        if (event == 2) {
            long lt = System.currentTimeMillis();
            this.render(backCanvas);
            // Time spent in this frame's render, in milliseconds.
            elapsedMs = System.currentTimeMillis() - lt;
        }

        if (event == 3) {
            // The renderer is released before saving.
            this.releaseRenderer();
            saveIfNeeded();
        }

        if (event == 4) {
            this.onResumeAudio();
        }

        if (event == 5) {
            stopAudio();
        }

    }

    public void onMenuState(int event) {
        if (event == 0) {
            GfxUtil.logDebug("Ken : enter state menu");
            playerTurn = false;

            if (exitFlag) {
                this.releaseSprites();
            }

            this.loadOrFreeSprites(false);
            detailOpen = true;
            currentState = -1;

            if (bonusMode == 5) {
                // On a run where no language was stored, all sound options are switched on. If
                // detection found no language the language screen opens; otherwise startup goes on
                // to state 23.
                if (askLanguage) {
                    soundEnabled = true;
                    sfxEnabled = true;
                    musicOn2 = true;
                }

                if (musicOn2) {
                    this.playSound(0, 3);
                }

                if (askLanguage && !languageFound) {
                    this.setLastLevel(44);
                } else {
                    queueState(23);
                }

            } else if (bonusMode == 14 || bonusMode == 16) {
                GfxUtil.logDebug("To k_gameMMProfile...");

                this.setLastLevel(32);
            } else {
                lastKeyTime = System.currentTimeMillis();
                isTimerRunning = true;

                GfxUtil.logDebug("To k_gameMM...");

                this.setLastLevel(2);
            }

            // Later setLastLevel calls override the earlier choice. Mode 15 goes to screen 4
            // unless a dialog was open, and dialogOpen is consumed right after.
            if (bonusMode == 15) {
                if (!dialogOpen) {
                    this.setLastLevel(4);
                }
            }

            dialogOpen = false;

            if (bonusMode == 22) {
                this.setLastLevel(4);
            }

            // The title music restarts except in the listed modes. In mode 13 it restarts only
            // after an interruption has set pendingExit.
            if (bonusMode == 23 || bonusMode == 22 || bonusMode == 10 || bonusMode == 9 || bonusMode == 14 || bonusMode == 16 || bonusMode == 17 || bonusMode == 15 || (bonusMode == 13 && !pendingExit)) {
            } else {

                GfxUtil.logDebug(new StringBuffer().append("Ken GLLibConfig.useFakeInterruptHandling ").append(false).toString());

                if (false) {
                    resumeMusicIfNeeded();
                } else {
                    GfxUtil.logDebug("Ken: PlayMusic(SOUND_BG_TITLE, 3)");

                    this.playSound(0, 3);

                    if (pendingExit) {
                        pendingExit = false;
                    }
                }
            }

            setLocationBackground(-1, false);
            this.setEventId(2);
            redrawFlag = -1;
            backgroundDirty = -1;
        }

        if (event == 1) {
            this.advanceTouchState();
            this.clearCache();
            this.updateFrame2();
            this.resetTouchState();
        }

        if (event == 2) {
            drawingButtons = true;
            this.render(backCanvas);
        }

        if (event == 3) {
            saveIfNeeded();
        }

        if (event == 4) {
            this.onResumeAudio();
        }

        if (event == 5) {
            // Marks the interruption so that re-entering the menu in mode 13 restarts the title
            // music.
            pendingExit = true;
            stopAudio();
        }
    }

    public void onLoadingState(int event) {
        if (event == 0) {
            this.setEventId(1);
            hasOverlay = false;
        }

        if (event == 1) {
            this.updateLayerAnimation(1);
            this.advanceTouchState();
            this.clearCache();
            this.tickAll();
            this.updateMainLoading();
            this.resetTouchState();
        }

        if (event == 2) {
            this.paint(backCanvas);
        }

        if (event == 3) {
            this.saveIfNeeded();
        }

        if (event == 4) {
            this.onResumeAudio();
        }

        if (event == 5) {
            this.stopAudio();
        }
    }

    public void updateMainLoading() {
        ++loadFrames;
        GfxUtil.logDebug(new StringBuffer().append("UpdateMainLoading _gameStateTimer:").append(focusIndex).append(" _nCurrentProgress:").append(loadFrames).append(" _nItemCount:").append(cellTick).toString());

        switch (focusIndex) {
            case 0:
                // Frees the startup sprite in slot 0 and clears the slot. Then sprite slot 1 is
                // painted into the screen-sized background image.
                sprites2[0].releaseBuffers();
                sprites2[0] = null;
                sprites2[1].paintFrame(graphics4, 0, 0, 0, 0, 0, 0);
                break;
            case 4:
                GfxUtil.logDebug(new StringBuffer().append(" ---- _nItemCount: ").append(cellTick).toString());
                break;
            case 5:
                // Steps 6 to 9 read resources 0 to 3 from this pack, and step 9 releases it.
                GfxUtil.openPack2("/148");
                cellTick = 0;
                break;
            case 6:
                cellSprite = new Sprite();
                cellSprite.loadImage(GfxUtil.readResourceBytes(0), 0);
                for (int i = 0; i < cellSprite.paletteCount; i++) {
                    cellSprite.buildCacheImages(i, 0, -1, -1);
                }
                cellSprite.freeCacheData(true);
                break;
            case 7:
                bombSprite = new Sprite();
                bombSprite.loadImage(GfxUtil.readResourceBytes(1), 0);
                bombSprite.buildCacheImages(0, 0, -1, -1);
                bombSprite.freeCacheData(true);
                break;
            case 8:
                gemSprite = new Sprite();
                gemSprite.loadImage(GfxUtil.readResourceBytes(2), 0);
                gemSprite.buildCacheImages(0, 0, -1, -1);
                gemSprite.freeCacheData(true);
                break;
            case 9:
                // The crystal sprite is built only once and is kept across later loading passes.
                if (crystalSprite == null) {
                    crystalSprite = new Sprite();
                    crystalSprite.loadImage(GfxUtil.readResourceBytes(3), 0);
                    for (int i = 0; i < crystalSprite.paletteCount; i++) {
                        this.crystalSprite.buildCacheImages(i, 0, -1, -1);
                    }
                    this.crystalSprite.freeCacheData(true);
                }

                GfxUtil.releasePackData();
                cellTick = 0;

                break;
            case 10:
                initScrollLayers();

                // Column and row origins on a 30-pixel grid run from 0 to 270, so colX and rowY
                // need at least 10 entries each.
                for (int i = 0; i < 10; i++) {
                    colX[i] = i * 30;
                }

                for (int i = 0; i < 10; i++) {
                    rowY[i] = i * 30;
                }

                break;
            case 11:
                cellFlagB = 100;
                break;
            case 12:
                loadParticles();
                break;
            case 13:
                GfxUtil.openPack2("/151");
                for (int i = 0; i < 2; i++) {
                    tileSprites[i] = new Sprite();
                    tileSprites[i].loadImage(GfxUtil.readResourceBytes(i), 0);
                    for (int j = 0; j < tileSprites[i].paletteCount; j++) {
                        tileSprites[i].buildCacheImages(j, 0, -1, -1);
                    }
                    tileSprites[i].freeCacheData(true);
                }
                GfxUtil.releasePackData();
                initBanner();
                break;

            case 14:
                initCollectibles();
                GfxUtil.openPack2("/147");
                // Overrides the 0 set at step 9. Step 15 begins at sprite slot 34.
                cellTick = 34;
                break;

            case 15:
                // One sprite per tick; this step repeats until all of them are loaded
                if (cellTick < 45) {
                    GfxUtil.logDebug(new StringBuffer().append("--------- Loading: ").append(cellTick).toString());

                    sprites2[cellTick] = new Sprite();
                    sprites2[cellTick].loadImage(GfxUtil.readResourceBytes(cellTick - 22), 0);
                    if (loadedFlags[cellTick]) {
                        for (int i = 0; i < sprites2[cellTick].paletteCount; i++) {
                            sprites2[cellTick].buildCacheImages(i, 0, -1, -1);
                        }
                        sprites2[cellTick].freeCacheData(true);
                    }
                    // Repeats step 15 while slots remain. On the pass where cellTick is 45, only
                    // the pack is released, and cellTick still ends at 46.
                    focusIndex--;
                } else {
                    GfxUtil.releasePackData();
                }

                cellTick++;

                break;
            case 16:
                // loadFrames rises once per tick here, so this step holds the screen until more
                // than 63 loading ticks have passed. A set hasOverlay ends the wait at once, and
                // it is cleared on entering the loading state.
                if ((loadFrames > 63) || hasOverlay) {
                    loadFrames++;
                } else {
                    focusIndex--;
                }
                break;
            case 17:
                queueState(4);
                break;
        }

    }

    public void onMainLoadingState(int event) {
        if (event == 0) {
            this.setEventId(5);
            introDone = false;

            if (bonusMode == 17) {
                this.reloadProfile(false);
                this.reloadProfile(true);
                this.checkBonusEnd2();
            }

            setScreen(lastLevel);
            this.setButtonFlag(65536, 2, true);
        }

        if (event == 1) {
            this.advanceTouchState();
            this.clearCache();
            this.tickAll();
            this.removeUnprotectedButtons();
            this.resetTouchState();
        }

        if (event == 2) {
            // The loading frame and status text are drawn once per entry unless fadeIn is set.
            // drawDialog below still runs every frame.
            if (!introDone || fadeIn) {
                drawingButtons = true;
                drawLoadingFrame(backCanvas);

                // A message id of -1, or a running animation, draws the status area with no text.
                if (messageIds[0] == -1) {
                    this.drawStatusText(backCanvas, dialogX2, cursorIndex2, false, null, 1);
                } else if (!animating) {
                    this.drawStatusText(backCanvas, dialogX2, cursorIndex2, true, this.getText(messageIds[0]), 1);
                } else {
                    this.drawStatusText(backCanvas, dialogX2, cursorIndex2, false, null, 1);
                }
                introDone = true;
            }

            this.drawDialog(backCanvas);
        }

        if (event == 3) {
            this.saveIfNeeded();
        }

        if (event == 4) {
            drawingButtons = true;
            this.onResumeAudio();
        }

        if (event == 5) {
            this.stopAudio();
        }
    }

    public void pause() {
        mediaReady = true;
        redrawFlag = -1;
        initRoundState(0);
        pauseTickB = 0;

        switch (this.getGameState()) {
            case 1:
                backgroundDirty = -1;
                break;
            case 4:
                if (canResume()) {
                    hintTimer = 2;
                }
                break;
            case 5:
                // When a confirmation is pending, the screen is left as it is. Otherwise clearing
                // introDone forces a full redraw.
                if (!confirmPending) {
                    introDone = false;
                }
                break;
            case 26:
                if (!confirmPending) {
                    // Without a next item or an exit request, the pause flag is set instead.
                    if ((hasNext) || exitRequested) {
                        backgroundDirty = -1;
                        introDone = false;
                    } else {
                        setPauseFlag(true);
                        backgroundDirty = -1;
                    }
                }
                break;
        }
    }

    public void onGameState(int event) {
        if (event == 0) {
            updateFrameTable();
            backgroundDirty = 1;
            creditsShown = false;

            // Mode 13 keeps the current background and sprites.
            if (bonusMode != 13) {
                this.setLocationBackground(levelIndex, true);
                this.loadOrFreeSprites(true);
            }

            // With exitFlag set, the existing board is resumed and drawn to backCanvas instead of
            // being reset.
            if (!exitFlag) {
                this.resetGameState2();
            }

            this.setEventId(21);
            resetAudioState();

            GfxUtil.useDoubleBuffer = true;
        }

        if (event == 1) {
            this.advanceTouchState();
            this.clearCache();
            this.tickAll();

            if (!exitFlag) {
                this.updateLoading();
            } else {
                this.resumeBoard();
            }

            this.resetTouchState();
        }

        if (event == 2) {
            if (!exitFlag) {
                paintGame(GfxUtil.graphics);
            } else {
                render(backCanvas);
            }
        }

        if (event == 3) {
            this.saveIfNeeded();
        }

        if (event == 4) {
            this.onResumeAudio();
        }

        if (event == 5) {
            this.stopAudio();
        }
    }

    public void onResultState(int event) {
        if (event == 0) {
            this.resetLevel();
            this.setEventId(27);
        }

        if (event == 1) {
            this.advanceTouchState();
            this.clearCache();
            this.tickAll();
            this.updateGame();
            this.updateScreen();
            this.resetTouchState();
        }

        // redrawDirty(true) and redrawDirty(false) bracket the pause screen drawing.
        if (event == 2) {
            this.redrawDirty(true);
            this.drawPauseScreen(backCanvas);
            this.redrawDirty(false);
        }

        if (event == 3) {
            this.saveIfNeeded();
        }

        if (event == 4) {
            this.onResumeAudio();
        }

        if (event == 5) {
            this.stopAudio();
        }
    }

    public void onRankingState(int event) {
        if (event == 0) {
            this.startLevel();
            this.setEventId(26);
        }

        if (event == 1) {
            this.advanceTouchState();
            this.clearCache();
            this.tickAll();
            this.updateGame();
            this.updateGameplay();
            this.resetTouchState();
        }

        if (event == 2) {
            this.drawRankingHud(backCanvas);
        }

        if (event == 3) {
            saveIfNeeded();
        }

        if (event == 4) {
            this.onResumeAudio();

            if (currentTick > 2) {
            }
        }

        if (event == 5) {
            this.stopAudio();
        }
    }

    public void onTitleState(int event) {
        if (event == 0) {
            this.enterRanking();
            this.setEventId(30);
        }

        if (event == 1) {
            this.advanceTouchState();
            this.clearCache();
            this.tickAll();
            this.updateGame();
            this.updateRanking();
            this.resetTouchState();
        }

        if (event == 2) {
            drawHelp(backCanvas);
        }

        if (event == 3) {
            this.saveIfNeeded();
        }

        if (event == 4) {
            this.onResumeAudio();
        }

        if (event == 5) {
            this.stopAudio();
        }
    }
}
