package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class GameLogic extends Debug {
	public static int highlightIndex;
	static boolean confirmShown;
	static int selectionIndex;
	static int dialogBase;
	static int dragDistance;
	static int dragEnd;
	static boolean pauseMenuShown;
	static boolean introShown;
	static int dialogType;
	static String dialogText;
	static boolean dialogVisible;
	static String[] dialogLines;
	static boolean dialogClosing;
	static String dialogTitle;
	static GameLogic instance2;
	static int dialogTimer;
	static boolean repaintRequested;
	static int eventId;
	static int gameState;
	static int eventType;
	static int[] spawnTable;
	static int spawnCount;
	static int itemCount;
	public static int previousState;
	static int musicSeed;
	public static int currentState;
	public static int nextState;
	static Sprite[] enemySprites;
	static Sprite frontSprite;
	static Sprite backSprite;
	public static boolean stateChangePending;
	public static boolean stateEntered;
	public static int frameCounter;
	public static int stateFrames;
	public static int timeCounter;
	public static long frameTime;
	public static long lastFrameTime;
	public static int stateTime;
	static int pointerX;
	static int pointerY;
	static int menuScroll;
	private static int lastPressedAction;
	private static int lastReleasedAction;
	public static boolean soundEnabled;
	static int inputLockFrames;
	static FrameImage background;
	static Graphics graphics3;
	static BitmapFont[] sprites2;
	static int touchX;
	static int touchY;
	static BitmapFont[] fonts;
	static BitmapFont[] fontSpritesCN;
	static BitmapFont[] savedSprites;
	public static BitmapFont2 imageLoader;
	public static BitmapFont2 imageCache;
	static Graphics graphics2;
	static Sprite mainSprite;
	static boolean debugEnabled = false;
	static boolean backRequested = false;
	static boolean backHeld = false;
	static boolean effectsEnabled = false;
	static int lastKeyCode = 0;
	public static int scrollSpeed = 400;
	public static int stepCount = 5;
	public static int[] softkeyArea = new int[4];
	static short[][][] layerTiles = null;
	static short[][][] cellTiles = null;
	static int[] emptySlots = null;
	public static BitmapFont[] sprites = null;
	public static byte[] rawData = null;
	static final int[] textColors = {16318421, 16449439, 16174859, 14662668, 16767515, 16769872};
	static final int[] highlightColors = {16750614, 16777215, 16767890, 13785863, 16756047, 16745227};
	static final int[] outlineColors = {-65536, -8421505, -1470459, -16746752, -16776961, -65281};
	/**
	 * These three tables have eight entries each; keep them the same length.
	 */
	static final int[] iconFrames = {0, 1, 2, 1, 3, 4, 5, 6};
	static final byte[] iconTypes = {2, 3, 4, 0, 6, 1, 0, 5};
	static final boolean[] iconVisible = {true, true, true, true, false, true, false, true};
	// screen layout positions derived from the design resolution
	static final int dialogTop = ScreenSize.designHeight - 25 - 120;
	static final int centerMarkX = GameLogic.layoutCenterX - 6;
	static final int screenRightInner = ScreenSize.designWidth - 2;
	static final int screenBottomInner = ScreenSize.designHeight - 3;
	static final int dialogHeight = ScreenSize.designHeight - GameLogic.dialogTop + 3 + 1;
	static final int softkeyTop = GameLogic.screenBottomInner - 4;
	static final int scrollBarX = ScreenSize.designWidth - 12 - 2;
	static final int scrollThumbX = GameLogic.scrollBarX - 8;
	static final int dialogInnerHeight = ScreenSize.designHeight - GameLogic.dialogTop - 6 - 4 + 1;
	static final int menuTop = ScreenSize.designHeight - 25 - 120;
	static final int menuLeft = GameLogic.layoutLeft;
	static final int menuTitleY = GameLogic.layoutTop + 44 - 28;
	static final int screenRight = ScreenSize.designWidth - 1;
	static final int scrollRight = ScreenSize.designWidth - 1;
	static final int listTop = GameLogic.menuTitleY;
	static final int rightMarginX = ScreenSize.designWidth - 9;
	static final int softkeyY = GameLogic.screenBottomInner;
	static final int menuRight = GameLogic.screenRight;
	static final int leftArrowX = GameLogic.centerMarkX - 57 + 19;
	static final int rightArrowX = GameLogic.centerMarkX + 57 - 12 - 2;
	static final int itemTop = GameLogic.menuTitleY;
	static final int halfWidth = ScreenSize.designWidth / 2;
	static final int titleY = GameLogic.layoutTop - 22 + 20;
	static final int rightTextX = ScreenSize.designWidth - 5;
	static long lastTickTime = 0L;
	static int tickCounter = 0;
	public static long dialogOpenTime = 0L;
	static boolean confirmedQuit;
	static boolean loadedEnterInfo;
	static boolean eventActive;
	public static boolean interruptedInGame;
	static int[] spawnTableA;
	static int[] spawnTableB;
	static int[] spawnTableC;
	static boolean menuClosing;
	static boolean menuTransition;
	static int languageId;
	static boolean languageConfirmed;
	static boolean lockBackKey;
	static int touchedItem;
	static int menuLayer;
	static boolean[] packLoaded;
	static int errorCode;
	static boolean resumeRequested;
	static boolean debugOverlay;
	static boolean recordBeaten;
	static int recordStoreLength;
	static boolean recordLoaded;
	static boolean recordDirty;
	static boolean keyHeld;
	static int[] keyQueue;
	static int keyQueueHead;
	static int keyQueueSize;
	static int backHandled;
	static long lastInterruptTime;
	static long lastMenuTime;
	static boolean interruptPending;
	static boolean shopKeyLocked;
	static boolean menuKeyLocked;
	static int nextMenuAction;
	static final int levelCount2;
	static int[] levelThresholds2;
	static final int[] fontPalette;
	static final int[] fontSmallPalette;
	static String versionString;
	private static String stringKey;

	public void paint(Graphics graphics) {
		// Cleared first so a repaint requested while painting is not lost.
		repaintRequested = false;
		switch (gameState) {
			case 2:
				paintGame(graphics);
				break;
			case 4:
			case 5:
			case 32:
			case 33:
				if (!isPauseMenuOpen()) {
					paintMenu(graphics);
				}
				if (isMenuAnimating()) {}
				break;
			case 10:
				Dialog.paint(graphics);
				break;
			default:
				break;
		}
		// The overlay is skipped in states 2, 5, 32 and 33, which are already painted above.
		if (isPauseMenuOpen() && gameState != 2 && gameState != 5 && gameState != 32 && gameState != 33) {
			paintOverlay(graphics);
		}
		if (debugOverlay) {}
		// Drawn last so it sits on top of every state's screen.
		ScreenOverlay.draw(graphics);
	}

	public void clearState() {
	}

	void initGame3() {

		instance2 = this;
		Debug.started = false;

		// Running totals of the per-level values, e.g. 3, 5, 2 give 3, 8, 10. Index 0 is always
		// written, so levelThresholds2 needs at least one slot and levelCount2 entries in all.
		levelThresholds2[0] = getLevelValueA(0);
		for (int i = 1; i < levelCount2; i++) {
			levelThresholds2[i] = levelThresholds2[i - 1] + getLevelValueA(i);
		}
		// A size of -1 means there is no log data, so no record counts as beaten.
		if (getLogDataSize() == -1)
			recordBeaten = false;
		else
			recordBeaten = getLogDataSize() >= recordStoreLength;
	}

	void resetState2() {
		Thread.yield();
		loadedEnterInfo = false;
		initState(5);
		resetCursor();

		if ((getGameState() == 2) && (spawnTable == spawnTableA)) {
			spawnCount = 2;
		}
		if ((getGameState() == 2) && (spawnTable == spawnTableB)) {
			spawnCount = 2;
		}
		if ((getGameState() == 2) && (spawnTable == spawnTableC)) {
			spawnCount = 1;
		}
		// This check comes last and applies in any game state, so a table starting with 58 always
		// ends with spawnCount 2.
		if ((spawnTable != null) && (spawnTable[0] == 58)) {
			spawnCount = 2;
		}
		if (getGameState() == 4) {
			if (canContinue()) {
				setButtonFlag(0x10000, 4, true);
				resetMenu();
			}
		} else if (getGameState() == 33) {
			setButtonFlag(0x10000, 4, true);
			confirmedQuit = true;
			resetMenu();
		}
		if (currentState == 11) {
			touchX = -1;
			touchY = -1;
		}

		eventActive = true;
		dialogTimer = 0;
		if (currentState == 5) {
			touchX = -1;
			touchY = -1;
		}
		updateList();
	}

	void drawRank() {
		if ((getGameState() == 26) || (getGameState() == 2)) {
			interruptedInGame = true;
		}
		Debug.logText("Tavo: stopping sound");
		showResults();
		pause();
		Thread.yield();
	}

	public void resumeGame2() {
		if (recordLoaded && recordDirty) {
			saveRecordStore(true);
		}
	}

	public void handleAction(int action) {
		if (action == 0) {
			onEnterScreen();
			setEventIndex(36);
		}
		if (action == 1) {
			updateTouchState();
			updateTimers();
			updateInput2();
			handleSelection();
			endTouch();
		}
		if (action == 2) {
			drawScreen(Debug.graphics);
		}
		if (action == 3) {
			resumeGame2();
		}
		if (action == 4) {
			resetState2();
		}
		if (action == 5) {
			drawRank();
		}
	}

	@Override
	protected void keyDown(int keyCode) {
		new StringBuffer().append("keyPressed( ").append(keyCode).append(" )").toString();
		// input arriving right after an interruption is swallowed
		if (System.currentTimeMillis() - lastInterruptTime < 650L) {
			interruptPending = false;
			lastInterruptTime = System.currentTimeMillis();
			touchedItem = -1;
		} else if (keyCode != 5) {
			keyHeld = true;
			if (keyCode == 4 && currentState == 3) {
				GameActivity.instance.quit();
			} else {
				// map D-pad and trackball codes to the game's key codes
				if (keyCode == 19) {
					keyCode = 8;
				}
				if (keyCode == 20) {
					keyCode = 14;
				}
				if (keyCode == 21) {
					keyCode = 10;
				}
				if (keyCode == 22) {
					keyCode = 12;
				}
				if (keyCode == 23) {
					keyCode = 11;
				}
				if (keyCode == -1) {
					keyCode = 8;
				}
				if (keyCode == -2) {
					keyCode = 14;
				}
				if (keyCode == -5) {
					keyCode = 11;
				}
				if (keyCode == -4) {
					keyCode = 10;
				}
				if (keyCode == -3) {
					keyCode = 12;
				}
				lastKeyCode = keyCode;
				new StringBuffer().append("trackballllllllll").append(lastKeyCode).toString();
				// While inputLockFrames is positive the key is still stored in lastKeyCode but
				// never acted on.
				if (inputLockFrames <= 0) {
					// In state 10 the key goes straight to the dialog and is not queued.
					if (gameState == 10) {
						dialogKeyPressed(keyCode);
					} else {
						// queue the action in a 32-entry ring buffer
						int action = lastPressedAction = mapKeyAction(keyCode);
						keyQueue[keyQueueHead] = action;
						keyQueueHead = keyQueueHead + 1 & 0x1f;
						if (keyQueueSize < 32) {
							keyQueueSize++;
						}
					}
				}
			}
		}
	}

	@Override
	protected void keyUp(int keyCode) {
		if (System.currentTimeMillis() - lastInterruptTime < 650L) {
			interruptPending = false;
			lastInterruptTime = System.currentTimeMillis();
		} else {
			if (currentState == 2) {
				backHeld = false;
			}
			// A release is ignored within 1000 ms of dialogOpenTime in state 13, within 500 ms of
			// lastMenuTime, for key 5, or in state 11 while shopKeyLocked is set.
			if ((currentState != 13 || System.currentTimeMillis() - dialogOpenTime >= 1000L)
					&& System.currentTimeMillis() - lastMenuTime >= 500L
					&& keyCode != 5 && (currentState != 11 || !shopKeyLocked)) {
				shopKeyLocked = false;
				// In state 4 with menuKeyLocked set, back releases are dropped and the lock stays
				// set; only a release of another key, or one outside state 4, clears it.
				if (currentState != 4 || !menuKeyLocked || keyCode != 4) {
					menuKeyLocked = false;
					pointerX = -1;
					pointerY = -1;
					backHandled = 0;
					keyHeld = false;
					// back key
					if (keyCode == 4) {
						// Back quits in states 23 and 5, and in state 4 on menu layer 2 or before
						// a language is confirmed. The return also skips recording
						// lastReleasedAction.
						if (currentState == 23 || currentState == 5
								|| currentState == 4 && (menuLayer == 2 || lockBackKey && !languageConfirmed)) {
							GameActivity.instance.quit();
							return;
						}
						if (menuLayer == 37 || menuLayer == 4 || menuLayer == 40 || menuLayer == 12 || menuLayer == 21
								|| menuLayer == 32 || menuLayer == 45) {
							nextMenuAction = 63;
							menuTransition = true;
							menuClosing = true;
							confirmShown = false;
							startMenuTransition(50);
						}
						if (currentState == 17 || currentState == 9 || currentState == 10) {
							nextMenuAction = 63;
							backRequested = true;
							backHandled = 1;
							new StringBuffer().append("s_stateCurrent").append(currentState).toString();
						}
						if (getGameState() == 4) {
							showResults();
							backHandled = 1;
							if (canContinue()) {
								setButtonFlag(0x10000, 4, true);
								resetMenu();
							}
						} else if (getGameState() == 33) {
							backHandled = 1;
							setButtonFlag(0x10000, 4, true);
							confirmedQuit = true;
							resetMenu();
						} else if (currentState == 4 && menuLayer == 40) {
							nextMenuAction = 42;
						} else if (currentState == 4 && menuLayer == 37) {
							nextMenuAction = 42;
						}
						// Set after any back release except in state 7; a release in state 2
						// clears it again.
						backHeld = true;
						if (currentState == 7) {
							backHeld = false;
						}
					}
					// menu key
					if (keyCode == 82) {
						if (getGameState() == 4) {
							showResults();
							if (canContinue()) {
								setButtonFlag(0x10000, 4, true);
								resetMenu();
							}
						} else if (getGameState() == 33) {
							setButtonFlag(0x10000, 4, true);
							confirmedQuit = true;
							resetMenu();
						} else if (getGameState() == 26 && !pauseMenuShown) {
							touchY = 1;
							showPauseMenu(!pauseMenuShown);
						} else if (currentState == 6 && menuLayer == 11) {
							if (confirmedQuit) {
								confirmedQuit = false;
								changeState2(21);
								menuClosing = false;
								menuTransition = false;
							} else {
								resumeRequested = true;
								changeState2(2);
								menuClosing = false;
								menuTransition = false;
							}
							menuScroll = 0;
						} else if (currentState == 11 && menuLayer == 26) {
							touchY = 1;
							resumeFromMenu();
							showPauseMenu(false);
							touchedItem = -1;
							menuClosing = false;
							menuTransition = false;
							if (soundEnabled) {
								// For a non-negative musicSeed this gives 1 to 7, e.g. 10 gives 4.
								setPlayerTeam(musicSeed % 7 + 1, true);
							}
						}
					}
					if (menuLayer == 2) {}
					new StringBuffer().append("_menuLayerhereeeeeeeeeee").append(menuLayer).toString();
					lastReleasedAction = mapKeyAction(keyCode);
				}
			}
		}
	}

	public void update() {
		// The leaving state gets message 3 before currentState changes, and the new state gets
		// message 0 before its first message 1, all within the same frame.
		if (stateChangePending) {
			handleMessage(3);
			stateChangePending = false;
			stateEntered = true;
			previousState = currentState;
			currentState = nextState;
			// -1 means no state change is queued.
			nextState = -1;
		}
		if (stateEntered) {
			stateEntered = false;
			// Reset on entry so stateFrames and stateTime count from the moment the current state
			// was entered.
			stateFrames = 0;
			stateTime = 0;
			handleMessage(0);
		}
		handleMessage(1);
		stateFrames++;
		stateTime += Debug.frameDelta;
		frameCounter++;
		// Both counters wrap at 16 bits: 65535 + 1 becomes 0.
		frameCounter &= 0xffff;
		timeCounter += Debug.frameDelta;
		timeCounter &= 0xffff;
		// -1 marks the first frame; both stamps get the same time so the first frame-to-frame gap
		// is zero.
		if (lastFrameTime == -1L) {
			frameTime = System.currentTimeMillis();
			lastFrameTime = frameTime;
		} else {
			lastFrameTime = frameTime;
			frameTime = System.currentTimeMillis();
		}
		Sprite.updateAll();
	}

	/**
	 * Messages are 0 enter, 1 update, 2 paint, 3 leave, 4 focus gained, 5 focus lost. A throwing
	 * handler is logged with only the message and state ids, and the frame goes on.
	 */
	public void handleMessage(int message) {
		try {
			switch (currentState) {
				case 1:
					initState2(message);
					break;
				case 2:
					onState2(message);
					break;
				case 3:
					updateState(message);
					break;
				case 4:
					onState4(message);
					break;
				case 5:
					onState5(message);
					break;
				case 6:
					onState6(message);
					break;
				case 7:
					onState7(message);
					break;
				case 9:
					onState9(message);
					break;
				case 10:
					onState10(message);
					break;
				case 11:
					onState11(message);
					break;
				case 12:
					onState12(message);
					break;
				case 13:
					onState13(message);
					break;
				case 14:
					onState14(message);
					break;
				case 15:
					onState15(message);
					break;
				case 16:
					onState16(message);
					break;
				case 17:
					onState17(message);
					break;
				case 18:
					onState18(message);
					break;
				case 19:
					onState19(message);
					break;
				case 20:
					onState20(message);
					break;
				case 21:
					onState21(message);
					break;
				case 22:
					onState22(message);
					break;
				case 23:
					onState23(message);
					break;
				case 24:
					handleAction(message);
					break;
				default:
					Debug.logText("State [" + currentState + "] is undefined. Message sent was: " + message);
					Debug.logText("Please make sure to register any state");
					break;
			}
		} catch (Exception e) {
			Debug.logText("Exception from StateMachine messageID[" + message + "] and stateID[" + currentState + "]");
		}
	}

	/**
	 * A gap above 5500 ms since the last tick is replayed as focus lost then focus gained, so
	 * states run their pause and resume handling.
	 */
	public void tick() throws InterruptedException {
		long time = System.currentTimeMillis() - Debug.lastUpdateTime;
		Debug.lastUpdateTime = System.currentTimeMillis();
		// a long gap between frames is treated as a missed suspend/resume
		if ((currentState != 13) && (time > 5500L)
				&& (Debug.lastUpdateTime > 0L)
				&& (((currentState != 5) | (currentState != 2)))) {
			this.onFocusLost();

			this.onFocusGained();

			Debug.logText(":: Fake Interrupt :: l_d " + (time) + " :: TIME_DELAY_FAKE_INTERUPT " + 5500);
		}

		Graphics g;
		g = Debug.graphics;

		graphics2 = Debug.graphics;
		// Paint (message 2) runs after the 10 ms sleep, every tick.
		Thread.sleep(10L);
		handleMessage(2);

	}

	@Override
	void render() {
		try {
			// update runs before tick so a state switched this frame is already current when it
			// paints.
			update();

			tick();
		} catch (Exception e) {
			new StringBuffer().append("EXCEPTION:").append(e).toString();
		}
	}

	@Override
	public void pauseGame() {
	}

	@Override
	public void onFocusLost() {
		// The base class runs first, then the current state gets message 5.
		super.onFocusLost();
		handleMessage(5);
	}

	@Override
	public void onFocusGained() {
		super.onFocusGained();
		handleMessage(4);
	}

	void initArrays() {
		layerTiles = new short[47][][];
		cellTiles = new short[47][][];

		emptySlots = new int[47];

		for (int i = 0; i < 47; i++) {
			layerTiles[i] = null;
			cellTiles[i] = null;
			// Every one of the 47 slots starts at the last layer index, Debug.layerCount - 1.
			emptySlots[i] = Debug.layerCount - 1;
		}

		sprites = new BitmapFont[33];
		rawData = new byte[33];

		for (int i = 0; i < 33; i++)
			sprites[i] = null;
	}

	// loads the game step by step while the logo screen is shown
	public void onUpdate() {
		// eventId selects the loading step. errorCode counts calls past step 5; step 5 resets it
		// to 0. Unlisted steps only advance that count.
		if (eventId > 5) {
			errorCode++;
		}
		Debug.logText("UpdateBrightmoorLogo... _gameStateTimer:" + eventId
				+ " _nCurrentProgress:" + errorCode + " _nItemCount:" + itemCount);

		switch (eventId) {

		case 0:
			lastTickTime = System.currentTimeMillis();

			Debug.openPackByName("/145");
			break;

		case 1:
			sprites2 = new BitmapFont[46];
			enemySprites = new Sprite[200];

			for (int i = 0; i < 200; i++) {
				enemySprites[i] = new Sprite();
			}

			sprites2[0] = new BitmapFont();
			sprites2[0].loadModuleData(Debug.loadData(0), 0);
			sprites2[0].buildCacheImages(0, 0, -1, -1);
			sprites2[0].freeCacheData(true);

			touchY = -1;

			break;

		case 2:
			Debug.releaseCache();
			break;

		case 3:
			background = FrameImage.create(ScreenSize.designWidth, ScreenSize.designHeight);

			graphics3 = background.getGraphics();

			graphics3.setClip(0, 0, ScreenSize.designWidth, ScreenSize.designHeight);
			graphics3.setColor(0);
			graphics3.fillRect(0, 0, ScreenSize.designWidth, ScreenSize.designHeight);

			break;

		case 5:
			tickCounter++;
			errorCode = 0;
			saveRecordStore(false);
			break;

		case 7:
			tickCounter++;
			break;

		case 8:
			tickCounter++;
			break;

		case 11:
			tickCounter++;
			Debug.logText("INICIALIZING IGP");
			Debug.logText("INICIALIZING IGP");
			Debug.logText("INICIALIZING IGP");

			Dialog.init(GameActivity.instance, Debug.instance,
					ScreenSize.designWidth, ScreenSize.designHeight);
			break;

		case 16:
			tickCounter++;

			initArrays();

			Debug.openPackByName("/1");

			loadSprite(1, false);
			loadSprite(2, false);
			loadSprite(4, false);
			loadSprite(3, false);
			loadSprite(4, false);
			loadSprite(5, false);
			loadSprite(6, false);
			loadSprite(7, false);
			loadSprite(8, false);
			loadSprite(9, false);
			loadSprite(10, false);
			loadSprite(11, false);
			loadSprite(12, false);
			loadSprite(14, false);
			loadSprite(15, false);
			loadSprite(13, false);
			loadSprite(18, false);
			loadSprite(19, false);
			loadSprite(20, false);
			loadSprite(21, false);
			loadSprite(22, false);
			loadSprite(23, false);
			loadSprite(24, false);
			loadSprite(25, false);
			loadSprite(26, false);
			loadSprite(27, false);
			loadSprite(28, false);
			loadSprite(29, false);
			loadSprite(30, false);
			loadSprite(31, false);
			loadSprite(32, false);
			loadSprite(33, false);
			loadSprite(34, false);
			loadSprite(35, false);
			loadSprite(36, false);
			loadSprite(37, false);
			loadSprite(38, false);
			loadSprite(39, false);
			loadSprite(40, false);
			loadSprite(41, false);
			loadSprite(42, false);
			loadSprite(44, false);
			loadSprite(45, false);

			Debug.releaseCache();
			setLoaded(false);
			break;

		case 17:
			tickCounter++;
			frontSprite = new Sprite();
			backSprite = new Sprite();

			Debug.openPackByName("/145");

			sprites2[2] = new BitmapFont();
			sprites2[2].loadModuleData(Debug.loadData(2), 0);
			sprites2[2].buildCacheImages(0, 0, -1, -1);
			sprites2[2].freeCacheData(true);

			break;

		case 18:
			tickCounter++;

			sprites2[3] = new BitmapFont();
			sprites2[3].loadModuleData(Debug.loadData(3), 0);
			sprites2[3].buildCacheImages(0, 0, -1, -1);
			// This sheet caches palettes 0 and 1.
			sprites2[3].buildCacheImages(1, 0, -1, -1);
			sprites2[3].freeCacheData(true);
			break;

		case 20:
			tickCounter++;

			// Module data only; no cached images are built for this sheet and its data is kept.
			sprites2[1] = new BitmapFont();
			sprites2[1].loadModuleData(Debug.loadData(1), 0);
			break;

		case 21:
			tickCounter++;

			Debug.releaseCache();
			break;

		case 22:
			tickCounter++;

			Debug.openPackByName("/5");

			fonts = new BitmapFont[3];
			fontSpritesCN = new BitmapFont[3];
			savedSprites = new BitmapFont[3];

			new StringBuffer().append("11111111111111 s_gameFonts.length: ").append(fonts.length)
					.append(" s_gameFontsCN.laneght: ").append(fontSpritesCN.length).toString();

			// The CN font objects are created before the try so its setRenderer calls have
			// targets. A failure there is logged, and loading continues with the regular fonts.
			for (int i = 0; i < fonts.length; i++) {
				fontSpritesCN[i] = new BitmapFont();
			}
			for (int i = 0; i < fonts.length; i++) {
				fonts[i] = createFont(i, -1, false, false);
				savedSprites[i] = createFont(i, -1, false, false);
				for (int i2 = 0; i2 < fonts[i].paletteCount; i2++) {
					fonts[i].buildCacheImages(i2, 0, -1, -1);
				}

				fonts[i].freeCacheData(true);
				fonts[i].wrapText("", 0, 0, false);
			}

			try {
				imageLoader = new BitmapFont2("/CNFont");
				Debug.logText("$$$$$$$$$$$$$$$$$$$$$$$$$$$$ LoadFont CN AspFontBM: " + imageLoader);

				if (imageLoader != null) {
					Debug.logText("!!!!!!!!!!!!!!!!!!!!!!! s_gameFontsCN[DATA.FONT_SMALL]: " + fontSpritesCN[0]
							+ " DATA.FONT_SMALL: " + 0);
					if (fontSpritesCN[0] != null) {
						fontSpritesCN[0].setRenderer(imageLoader);

					}
				}
				Debug.logText("---------$$$$$$$$$$$$$$$$$$$$$$$$$$$$ LoadBitmapFont: " + fontSpritesCN[0]);
				fontSpritesCN[1].setRenderer(imageLoader);

				fontSpritesCN[0].setFontPalettes(fontPalette);
				fontSpritesCN[1].setFontPalettes(fontPalette);

				Debug.logText("$$$$$$$$$$$$$$$$$$$$$$$$$$$$4 create font CN");

				imageCache = new BitmapFont2("/" + "CNFontSmall");
				fontSpritesCN[2].setRenderer(imageCache);
				fontSpritesCN[2].setFontPalettes(fontSmallPalette);

			} catch (Exception e) {
				Debug.logText("22222222222222222222222222" + " create font CN error: " + e.toString());
			}

			short[] o = (short[]) Debug.readObject(3);

			fonts[0].setCharMap(o);
			fonts[2].setCharMap(o);
			savedSprites[0].setCharMap(o);
			savedSprites[2].setCharMap(o);
			fonts[1].setCharMap(o);
			savedSprites[1].setCharMap(o);
			fonts[0].setFontPaletteIndex(1);

			fonts[2].setFontPaletteIndex(1);
			savedSprites[0].setFontPaletteIndex(1);
			savedSprites[2].setFontPaletteIndex(1);
			fonts[1].setFontPaletteIndex(1);
			savedSprites[1].setFontPaletteIndex(1);
			Debug.releaseCache();

			// no language chosen yet: detect it
			lockBackKey = languageId == -1;
			if (lockBackKey) {
				recordDirty = false;
				detectLanguage();
			}

			new StringBuffer().append("=============_nLanguage  ").append(languageId).toString();
			setLanguage(languageId);
			break;

		case 23:
			tickCounter++;

			versionString = GameActivity.instance.getProperty(stringKey);

			loadSounds();
			Debug.openPackByName("/145");
			itemCount = 0;
			break;

		case 24:
			tickCounter++;
			// Loads one sheet of sprites2[0..7] per call. Slots already filled by earlier steps
			// are skipped. Only sheets flagged in packLoaded get cached images and freed module
			// data.
			if(itemCount < 8)
			{
				int i3 = itemCount;
				if (sprites2[i3] == null)
				{
					sprites2[i3] = new BitmapFont();
					sprites2[i3].loadModuleData(Debug.loadData(itemCount), 0);
					if (packLoaded[itemCount])
					{
						for(int i = 0; i < sprites2[i3].paletteCount; i++)
							sprites2[i3].buildCacheImages(i, 0, -1, -1);
						sprites2[i3].freeCacheData(true);
					}
				}
				itemCount++;
				// Moves eventId back one so step 24 runs again on the next call, until all eight
				// slots are done.
				eventId--;
			}
			else
			{
				Debug.releaseCache();
			}

			break;
		case 25:
			tickCounter++;

			// Holds on step 25 until Debug.elapsedTime reaches 2000, then sets errorCode to -1 and
			// enters state 5.
			if(Debug.elapsedTime < 2000)
				eventId--;
			else {
				errorCode = -1;
				changeState2(5);
			}
			break;

		default:
			break;
		}
	}

	public void initState2(int action) {
		if (action == 0) {
			logLine("Init application");
			Debug.textEncoding = "UTF-8";
		}
		if (action == 1) {
			changeState2(3);
		}
	}

	public void updateState(int action) {
		if (action == 0) {
			initGame3();
		}
		if (action == 1) {
			updateTimers();
			onUpdate();
		}
		if (action == 2) {
			paintLoading(graphics2);
		}
		if (action == 3) {
			resumeGame2();
		}
		if (action == 5) {
			drawRank();
		}
	}

}
