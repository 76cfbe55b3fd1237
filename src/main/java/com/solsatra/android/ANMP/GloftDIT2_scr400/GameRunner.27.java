package com.solsatra.android.ANMP.GloftDIT2_scr400;

// Game screen logic: option toggles, roulette item setup, cell movement and the menu state update.
public class GameRunner extends GfxUtil {
	public static int bonusMode;
	static short[] charWidths;
	static int gameOverState;
	static int hoveredButton;
	public static boolean paused;
	static int lineHeight;
	static int comboCount;
	static boolean storyMode;
	static int worldIndex;
	static int levelIndex;
	static int levelProgress;
	static int cursorCol;
	static int cursorRow;
	static int boardOriginX;
	static int boardOriginY;
	static int gameMode;
	static int awardAmount;
	static short bestScore;
	static Image2 background;
	static Canvas2 graphics4;
	static int playMode;
	public static boolean isMusic;
	static int touchState;
	static boolean isDialog;
	static int menuMode;
	static int backgroundDirty;
	static Sprite[] fonts;
	static int expLevel;
	static int itemStep;
	static int mapWidthPx;
	static boolean initialized = false;
	public static int[] scores = new int[4];
	public static Sprite[] sprites = null;
	public static byte[] resourceData = null;
	static final int[] highlightColors = {16750614, 16777215, 16767890, 13785863, 16756047, 16745227};
	static final int[] paletteColors = {3889207, 7184671, 5057123, 9398204, 9580079, 14835527, 5974627, 10837167, 3102827, 1817562,
			7995392, 10485760, 9453568, 13663232, 1661541, 2067874};
	static final int[] sideFlags = {0, 0, 1, 0, 0, 1, 1, 0};
	static final int halfScreenWidth = ScreenInfo.screenWidth / 2;
	static final int[] tileOffsets = {97, 106, 25, 60, 85, 29, 64, 79};
	static final int rightEdgeX = ScreenInfo.screenWidth - 5;
	static final int bottomEdgeY = ScreenInfo.screenHeight - 3;
	static final int footerY = ScreenInfo.screenHeight - GameRunner.barHeight + 3 + 1;
	static final int scrollBarX = ScreenInfo.screenWidth - 12 - 2;
	static final int scrollArrowX = GameRunner.scrollBarX - 8;
	static final int scrollBottomY = ScreenInfo.screenHeight - GameRunner.barHeight - 6 - 4 + 1;
	static final int panelTextX = GameRunner.panelX + 2;
	static final int menuWidth = GameRunner.popupWidth;
	static final int overlayBarY = ScreenInfo.screenHeight - 20;
	static final int listInnerHeight = GameRunner.listAreaHeight - 10;
	static final int titleY = GameRunner.headerY;
	/**
	 * One sixty-fourth of the screen area, so 480 by 800 gives 6000.
	 */
	static final int screenAreaUnit = ScreenInfo.screenWidth * ScreenInfo.screenHeight >> 6;
	/**
	 * Used as a text id in paint.
	 */
	static int boardSize = 0x189;
	static final int[] columnMap = {0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2};
	static boolean isExitGame;
	public static boolean promptShown;
	public static boolean animating;
	public static boolean confirmNewGame;
	public static boolean mirror_screen;
	public static int clickCount;
	static boolean fadeIn;
	static boolean fadeOut;
	static int languageIndex;
	static boolean languageFound;
	static boolean pendingClick;
	static int[] frameTable;
	static int currentState;
	static int lastLevel;
	static int panelHeight2;
	static boolean hasOverlay;
	static int totalScore;
	static int fadeTicks;
	static boolean freePlay;
	static byte[] textBuffer;
	static int boardWidth;
	static int boardHeight;
	static int[] cellTypes;
	static int[] cellHealth;
	static byte[] cellLocked;
	static byte[] cellGroup;
	static int[] cellAttrs;
	static int[] cellTimers;
	static byte[] cellDirX;
	static byte[] cellDirY;
	static boolean canAnimate;
	static boolean canTouch;
	static Layer bgLayer;
	static int activeSlot;
	static boolean restartLevel;
	static boolean lockTurn;
	static int[] cellOffsetX;
	static int[] cellOffsetY;
	static int[] cellPosX;
	static int[] cellPosY;
	static boolean music;
	static int hitCount2;
	static int isDualScreen;
	static final byte[] shapeMinX;
	static final byte[] shapeMinY;
	static final byte[] shapeMaxX;
	static final byte[] shapeMaxY;
	static int highScore;
	static int wobble;
	static boolean expertMode;
	public static boolean isVibrate;
	public static boolean strongVibrate;
	public static boolean isSound;
	public static boolean isSfx;
	static int lastTouchButton;
	static int[][] rouletteItems;
	static int itemCount;
	static int bottomMargin4;
	static int spinnerIndex;

	// Applies an option button press and swaps the button for its opposite state.
	static void applyStateChange(final int i, final int n) {
		// Both fade flags are cleared for every button id, even one matching no case, because
		// screens 4 and 12 pass every press through here.
		GameRunner.fadeOut = false;
		GameRunner.fadeIn = false;
		switch (n) {
			case 18: {
				GameRunner.isSound = false;
				switchState(18, 19);
				GameRunner.touchState = 0;
				break;
			}
			case 19: {
				GameRunner.isSound = true;
				// The confirmation sound plays only when sound is turned on from screens 4, 12 or
				// 26.
				switch (i) {
					case 4:
					case 12:
					case 26: {
						playSfx(20);
						break;
					}
				}
				switchState(19, 18);
				GameRunner.touchState = 0;
				break;
			}
			case 20: {
				GameRunner.isSfx = false;
				resetDisplay();
				switchState(20, 21);
				GameRunner.touchState = 0;
				break;
			}
			case 21: {
				GameRunner.isSfx = true;
				switch (i) {
					case 4: {
						startSound(0, 3);
						playSfx(20);
						break;
					}
					case 12:
					case 26: {
						playSound(0, 20, 1);
						break;
					}
				}
				switchState(21, 20);
				GameRunner.touchState = 0;
				break;
			}
			case 22: {
				// Vibration cycles through three buttons, 22 to 24 to 23 and back to 22. Each
				// press that enables it calls vibrate(1000).
				GameRunner.isVibrate = true;
				GameRunner.strongVibrate = false;
				vibrate(1000);
				switchState(22, 24);
				GameRunner.touchState = 0;
				break;
			}
			case 23: {
				GameRunner.isVibrate = true;
				GameRunner.strongVibrate = true;
				vibrate(1000);
				switchState(23, 22);
				GameRunner.touchState = 0;
				break;
			}
			case 24: {
				GameRunner.isVibrate = false;
				switchState(24, 23);
				GameRunner.touchState = 0;
				break;
			}
			case 25: {
				GameRunner.isDualScreen = 1;
				GameRunner.mirror_screen = false;
				switchState(25, 27);
				GameRunner.touchState = 0;
				break;
			}
			case 27: {
				GameRunner.isDualScreen = 0;
				GameRunner.mirror_screen = true;
				switchState(27, 25);
				GameRunner.touchState = 0;
				break;
			}
			case 28: {
				GameRunner.music = true;
				switchState(28, 29);
				GameRunner.touchState = 0;
				break;
			}
			case 29: {
				GameRunner.music = false;
				switchState(29, 28);
				GameRunner.touchState = 0;
				break;
			}
			// Buttons 126, 128 and 127 cycle canAnimate and canTouch through both on, touch off,
			// and animate off.
			case 126: {
				GameRunner.canAnimate = true;
				GameRunner.canTouch = true;
				switchState(126, 128);
				GameRunner.touchState = 0;
				break;
			}
			case 127: {
				GameRunner.canAnimate = false;
				GameRunner.canTouch = true;
				switchState(127, 126);
				GameRunner.touchState = 0;
				break;
			}
			case 128: {
				GameRunner.canAnimate = true;
				GameRunner.canTouch = false;
				switchState(128, 127);
				GameRunner.touchState = 0;
				break;
			}
		}
	}

	/**
	 * Stamps timer n3 and a direction on every unlocked cell covered by the shape rectangles
	 * shifted by (n, n2). Cells outside the board are skipped. Where rectangles overlap, the later
	 * one overwrites.
	 */
	static void markCells(final int n, final int n2, final int n3) {
		for (int i = 0; i < GameRunner.shapeMinX.length; ++i) {
			for (int j = GameRunner.shapeMinY[i] + n2; j <= GameRunner.shapeMaxY[i] + n2; ++j) {
				for (int k = GameRunner.shapeMinX[i] + n; k <= GameRunner.shapeMaxX[i] + n; ++k) {
					if (isInBounds(k, j)) {
						// Grid rows are 8 cells wide, so (k = 3, j = 2) is index 19.
						final int n4 = j * 8 + k;
						if (GameRunner.cellLocked[n4] == 0) {
							GameRunner.cellTimers[n4] = n3;
							// Direction is min plus max, twice the rectangle's center. A rectangle
							// from -1 to 1 gives 0, one from 1 to 2 gives 3.
							GameRunner.cellDirX[n4] = (byte) (GameRunner.shapeMinX[i] + GameRunner.shapeMaxX[i]);
							GameRunner.cellDirY[n4] = (byte) (GameRunner.shapeMinY[i] + GameRunner.shapeMaxY[i]);
						}
					}
				}
			}
		}
	}

	/**
	 * Short form with no extra values: columns 6 and 7 get -1.
	 */
	static void addItem(final int n, final int n2, final int n3, final int n4, final int n5) {
		addRouletteItem(n, n2, n3, n4, n5, -1, -1);
	}

	/**
	 * Appends one item row. Once 30 items exist, further calls are dropped after a debug log and
	 * itemCount stays at 30.
	 */
	static void addRouletteItem(final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7) {
		if (GameRunner.itemCount >= 30) {
			logDebug("Attempted to define too many roulette items!! Increase MAX_ROULETTEITEMS");
			return;
		}
		GameRunner.rouletteItems[GameRunner.itemCount][0] = n;
		// Items sit itemStep apart. With itemStep 40 the third item starts at 80 and mapWidthPx
		// becomes 120.
		GameRunner.rouletteItems[GameRunner.itemCount][1] = GameRunner.itemCount * GameRunner.itemStep;
		GameRunner.rouletteItems[GameRunner.itemCount][2] = n2;
		GameRunner.rouletteItems[GameRunner.itemCount][3] = n3;
		GameRunner.rouletteItems[GameRunner.itemCount][4] = n4;
		GameRunner.rouletteItems[GameRunner.itemCount][5] = n5;
		GameRunner.rouletteItems[GameRunner.itemCount][6] = n6;
		GameRunner.rouletteItems[GameRunner.itemCount][7] = n7;
		GameRunner.rouletteItems[GameRunner.itemCount][8] = 0;
		GameRunner.mapWidthPx = (GameRunner.itemCount + 1) * GameRunner.itemStep;
		++GameRunner.itemCount;
	}

	private void paint(final Canvas2 canvas) {
		// The off-screen background is rebuilt only while backgroundDirty is non-zero, then
		// cleared. The blit below runs every frame.
		if (GameRunner.backgroundDirty != 0) {
			GameRunner.graphics4.fillRect(0, 0, ScreenInfo.screenWidth, ScreenInfo.screenHeight);
			if (GameRunner.bonusMode == 13) {
				drawBackdrop(GameRunner.graphics4);
			} else {
				// columnMap has 12 entries, so levelIndex must stay within 0 to 11.
				GameRunner.sprites[GameRunner.columnMap[GameRunner.levelIndex] + 1].paintFrame(GameRunner.graphics4, 1, 0, 0, 0, 0, 0);
			}
			// The vertical position centers a block of height bottomMargin4 + 5 on the screen.
			drawPanelText(GameRunner.graphics4, ScreenInfo.screenHeight - (GameRunner.bottomMargin4 + 5) >> 1, GameRunner.bottomMargin4 + 2, false, null, 5);
			// Line breaks are computed here for the same text drawLines then draws, so both must
			// use the same string id.
			GameRunner.charWidths = GameRunner.fonts[GameRunner.spinnerIndex].wrapText(getText(GameRunner.boardSize), ScreenInfo.screenWidth - 10, GameRunner.lineHeight, false);
			GameRunner.fonts[GameRunner.spinnerIndex].drawLines(GameRunner.graphics4, getText(GameRunner.boardSize), GameRunner.charWidths, ScreenInfo.screenWidth >> 1, ScreenInfo.screenHeight >> 1, 0, 5, 3, -1);
			GameRunner.backgroundDirty = 0;
		}
		canvas.drawImage(GameRunner.background, 0, 0, 0);
		if (!GameRunner.hasOverlay) {
			drawOverlayBar(canvas, GameRunner.overlayBarY, GameRunner.panelHeight2, 63);
		}
	}

	/**
	 * Runs once per frame: applies a pending screen, reads the touched button, then dispatches it
	 * by the current screen. b forces the pending screen to be set even when it equals the current
	 * one.
	 */
	private static void updateState(final boolean b) {
		if (GameRunner.animating) {
			updateFrame();
		}
		if (GameRunner.lastLevel >= 0) {
			if (b || GameRunner.lastLevel != GameRunner.currentState) {
				setScreen(GameRunner.lastLevel);
			}
			// Cleared so a pending screen is applied only once.
			GameRunner.lastLevel = -1;
		}
		// No new button hits are read while a dialog is up or fadeIn is set.
		if (!GameRunner.isDialog && !GameRunner.fadeIn) {
			updateButtonHits();
		}
		// MessageBox state 6 discards this frame's press.
		if (MessageBox.getState() == 6) {
			GameRunner.lastTouchButton = -1;
		}
		switch (GameRunner.currentState) {
			case 4: {
				applyStateChange(4, GameRunner.lastTouchButton);
				switch (GameRunner.lastTouchButton) {
					case 4: {
						setLastLevel(32);
						GameRunner.touchState = 0;
						break;
					}
					case 6: {
						GameRunner.fadeIn = false;
						GameRunner.fadeOut = false;
						queueState(15);
						GameRunner.touchState = 0;
						break;
					}
					case 15: {
						setLastLevel(37);
						GameRunner.touchState = 0;
						break;
					}
					// 63 and 65541 both act as back. On this screen records are saved before
					// leaving.
					case 63:
					case 65541: {
						storeRecords(true);
						setLastLevel(2);
						GameRunner.touchState = 0;
						playSfx(30);
						break;
					}
					case 404: {
						setLastLevel(44);
						GameRunner.touchState = 0;
						break;
					}
				}
				break;
			}
			case 11: {
				switch (GameRunner.lastTouchButton) {
					case 5: {
						setLastLevel(12);
						GameRunner.touchState = 0;
						break;
					}
					case 32: {
						queueState(17);
						GameRunner.fadeIn = false;
						GameRunner.fadeOut = false;
						break;
					}
					case 33: {
						queueState(20);
						GameRunner.fadeIn = false;
						GameRunner.fadeOut = false;
						break;
					}
					case 35: {
						if (GameRunner.isExitGame) {
							GameRunner.isExitGame = false;
							queueState(21);
							GameRunner.fadeIn = false;
							GameRunner.fadeOut = false;
						} else {
							GameRunner.restartLevel = true;
							queueState(2);
							GameRunner.fadeIn = false;
							GameRunner.fadeOut = false;
						}
						GameRunner.touchState = 0;
						break;
					}
					case 36: {
						setLastLevel(36);
						GameRunner.touchState = 0;
						break;
					}
					case 48: {
						setLastLevel(23);
						GameRunner.touchState = 0;
						break;
					}
					case 181: {
						setLastLevel(35);
						GameRunner.touchState = 0;
						break;
					}
				}
				break;
			}
			case 12: {
				applyStateChange(12, GameRunner.lastTouchButton);
				switch (GameRunner.lastTouchButton) {
					case 63:
					case 65541: {
						storeRecords(true);
						setLastLevel(11);
						GameRunner.touchState = 0;
						playSfx(30);
						break;
					}
				}
				break;
			}
			case 20: {
				switch (GameRunner.lastTouchButton) {
					case 39: {
						storeRecords(true);
						releaseResources();
						logDebug("GLLib.quit");
						// Records are saved and resources released before initState goes to -1.
						GameRunner.initState = -1;
						break;
					}
					case 40: {
						setLastLevel(2);
						GameRunner.touchState = 0;
						break;
					}
					case 63:
					case 65541: {
						setLastLevel(2);
						GameRunner.touchState = 0;
						playSfx(30);
						break;
					}
				}
				break;
			}
			case 21: {
				switch (GameRunner.lastTouchButton) {
					case 16: {
						GameRunner.isMusic = true;
						playSfx(20);
						setLastLevel(11);
						GameRunner.touchState = 0;
						break;
					}
					case 17: {
						GameRunner.isMusic = false;
						resetDisplay();
						setLastLevel(11);
						GameRunner.touchState = 0;
						break;
					}
					case 63:
					case 65541: {
						setLastLevel(11);
						GameRunner.touchState = 0;
						playSfx(30);
						break;
					}
				}
				break;
			}
			case 22: {
				switch (GameRunner.lastTouchButton) {
					case 63:
					case 65541: {
						setLastLevel(11);
						GameRunner.touchState = 0;
						playSfx(30);
						break;
					}
					case 126: {
						setLastLevel(11);
						GameRunner.canAnimate = false;
						GameRunner.canTouch = true;
						GameRunner.touchState = 0;
						break;
					}
					case 127: {
						setLastLevel(11);
						GameRunner.canAnimate = true;
						GameRunner.canTouch = false;
						GameRunner.touchState = 0;
						break;
					}
					case 128: {
						setLastLevel(11);
						GameRunner.canAnimate = true;
						GameRunner.canTouch = true;
						GameRunner.touchState = 0;
						break;
					}
				}
				break;
			}
			case 23: {
				switch (GameRunner.lastTouchButton) {
					case 39: {
						// lockTurn is cleared and the round is cleared on the first press too,
						// before the confirmation.
						GameRunner.lockTurn = false;
						clearRound();
						// Two-press pattern: the first press only sets isDialog and the second one
						// acts.
						if (GameRunner.isDialog) {
							GameRunner.touchState = 0;
							GameRunner.bestScore = 0;
							// In gameMode 6 the award is added to totalScore and can raise
							// highScore before records are saved.
							if (GameRunner.gameMode == 6) {
								GameRunner.totalScore += GameRunner.awardAmount;
								if (GameRunner.awardAmount > GameRunner.highScore) {
									GameRunner.highScore = GameRunner.awardAmount;
								}
								storeRecords(true);
							}
							queueState(4);
							GameRunner.fadeIn = false;
							GameRunner.fadeOut = false;
						} else {
							GameRunner.isDialog = true;
						}
						break;
					}
					case 40: {
						setLastLevel(11);
						GameRunner.touchState = 0;
						break;
					}
				}
				break;
			}
			case 29: {
				switch (GameRunner.lastTouchButton) {
					case 56: {
						GameRunner.awardAmount = 0;
						GameRunner.expLevel = 0;
						initRound();
						clearRound();
						queueState(2);
						GameRunner.fadeIn = false;
						GameRunner.fadeOut = false;
						GameRunner.menuMode = -1;
						GameRunner.backgroundDirty = -1;
						updateHudState();
						break;
					}
					case 57: {
						if (GameRunner.isDialog) {
							GameRunner.touchState = 0;
							GameRunner.bestScore = 0;
							if (GameRunner.gameMode == 6) {
								GameRunner.totalScore += GameRunner.awardAmount;
								if (GameRunner.awardAmount > GameRunner.highScore) {
									GameRunner.highScore = GameRunner.awardAmount;
								}
								storeRecords(true);
							}
							finishGame();
							queueState(4);
							GameRunner.fadeIn = false;
							GameRunner.fadeOut = false;
						} else {
							GameRunner.isDialog = true;
						}
						break;
					}
				}
				break;
			}
			case 30: {
				switch (GameRunner.lastTouchButton) {
					case 59: {
						GameRunner.isMusic = true;
						GameRunner.isSound = true;
						GameRunner.isSfx = true;
						queueState(23);
						GameRunner.fadeIn = false;
						GameRunner.fadeOut = false;
						GameRunner.touchState = 0;
						break;
					}
					case 60: {
						GameRunner.isMusic = false;
						GameRunner.isSound = false;
						GameRunner.isSfx = false;
						queueState(23);
						GameRunner.fadeIn = false;
						GameRunner.fadeOut = false;
						GameRunner.touchState = 0;
						break;
					}
				}
				break;
			}
			case 31: {
				switch (GameRunner.lastTouchButton) {
					case 48: {
						if (GameRunner.isDialog) {
							GameRunner.touchState = 0;
							GameRunner.bestScore = 0;
							if (GameRunner.gameMode == 6) {
								GameRunner.totalScore += GameRunner.awardAmount;
								if (GameRunner.awardAmount > GameRunner.highScore) {
									GameRunner.highScore = GameRunner.awardAmount;
								}
								storeRecords(true);
							}
							finishGame();
							queueState(4);
							GameRunner.fadeIn = false;
							GameRunner.fadeOut = false;
						} else {
							GameRunner.isDialog = true;
						}
						break;
					}
					case 130: {
						if (GameRunner.isDialog) {
							GameRunner.storyMode = false;
							GameRunner.playMode = 1;
							GameRunner.freePlay = false;
							GameRunner.expertMode = false;
							GameRunner.fadeIn = false;
							GameRunner.fadeOut = false;
							queueState(9);
							GameRunner.touchState = 0;
						} else {
							GameRunner.isDialog = true;
						}
						break;
					}
					case 175: {
						// Advances one level, with ten levels per world. Progress 23 becomes 24 in
						// world 2, and levelIndex follows the world.
						GameRunner.levelProgress++;
						GameRunner.worldIndex = GameRunner.levelProgress / 10;
						GameRunner.levelIndex = GameRunner.worldIndex;
						updateHudState();
						refreshLevel();
						break;
					}
					case 178: {
						GameRunner.awardAmount = 0;
						GameRunner.expLevel = 0;
						initRound();
						queueState(2);
						GameRunner.menuMode = -1;
						GameRunner.backgroundDirty = -1;
						GameRunner.fadeIn = false;
						GameRunner.fadeOut = false;
						updateHudState();
						break;
					}
				}
				break;
			}
			case 32: {
				switch (GameRunner.lastTouchButton) {
					case 13: {
						queueState(16);
						GameRunner.fadeIn = false;
						GameRunner.fadeOut = false;
						GameRunner.touchState = 0;
						break;
					}
					case 63:
					case 65541: {
						setLastLevel(4);
						GameRunner.touchState = 0;
						playSfx(30);
						break;
					}
					case 123: {
						queueState(14);
						GameRunner.fadeIn = false;
						GameRunner.fadeOut = false;
						GameRunner.touchState = 0;
						break;
					}
				}
				break;
			}
			case 35: {
				switch (GameRunner.lastTouchButton) {
					case 39: {
						GameRunner.lockTurn = false;
						storeRecords(true);
						releaseResources();
						logDebug("GLLib.quit");
						GameRunner.initState = -1;
						break;
					}
					case 40: {
						setLastLevel(11);
						GameRunner.touchState = 0;
						break;
					}
				}
				break;
			}
			case 36: {
				switch (GameRunner.lastTouchButton) {
					case 53: {
						GameRunner.awardAmount = 0;
						GameRunner.expLevel = 0;
						initRound();
						clearRound();
						queueState(2);
						GameRunner.menuMode = -1;
						GameRunner.backgroundDirty = -1;
						GameRunner.fadeIn = false;
						GameRunner.fadeOut = false;
						updateHudState();
						break;
					}
					case 54: {
						setLastLevel(11);
						GameRunner.touchState = 0;
						break;
					}
				}
				break;
			}
			case 37: {
				switch (GameRunner.lastTouchButton) {
					case 42: {
						GameRunner.fadeIn = false;
						GameRunner.fadeOut = false;
						queueState(22);
						GameRunner.touchState = 0;
						break;
					}
					case 43: {
						setLastLevel(4);
						GameRunner.touchState = 0;
						break;
					}
					case 63:
					case 65541: {
						storeRecords(true);
						setLastLevel(4);
						GameRunner.touchState = 0;
						playSfx(30);
						break;
					}
				}
				break;
			}
			case 40: {
				switch (GameRunner.lastTouchButton) {
					case 42: {
						if (GameRunner.isDialog) {
							GameRunner.storyMode = true;
							GameRunner.playMode = 0;
							GameRunner.freePlay = false;
							GameRunner.expertMode = false;
							GameRunner.fadeTicks = 0;
							storeRecords(true);
							beginRound();
							// textBuffer must hold at least one byte. Its first byte is zeroed
							// after the round begins.
							textBuffer[0] = 0;
						} else {
							GameRunner.isDialog = true;
						}
						break;
					}
					case 43: {
						setLastLevel(2);
						GameRunner.touchState = 0;
						break;
					}
					case 63:
					case 65541: {
						setLastLevel(2);
						GameRunner.touchState = 0;
						playSfx(30);
						break;
					}
				}
				break;
			}
			case 44: {
				new StringBuffer().append("```````````````````````````````````````````````_lastTouchButtonClicked").append(GameRunner.lastTouchButton).toString();
				if (GameRunner.lastTouchButton == -1) {
					break;
				}
				// The previous language, compared below to decide whether texts must be reloaded.
				final int languageIndex = GameRunner.languageIndex;
				new StringBuffer().append("_lastTouchButtonClicked _lastTouchButtonClicked").append(GameRunner.lastTouchButton).toString();
				++GameRunner.clickCount;
				switch (GameRunner.lastTouchButton) {
					case 405: {
						GameRunner.languageIndex = 0;
						break;
					}
					case 406: {
						GameRunner.languageIndex = 1;
						break;
					}
					case 407: {
						GameRunner.languageIndex = 2;
						break;
					}
					case 408: {
						GameRunner.languageIndex = 3;
						break;
					}
					case 409: {
						GameRunner.languageIndex = 4;
						break;
					}
					case 410: {
						GameRunner.languageIndex = 5;
						break;
					}
					case 411: {
						GameRunner.languageIndex = 6;
						break;
					}
					case 412: {
						GameRunner.languageIndex = 7;
						break;
					}
					// Buttons 413 and 414 map to 9 and 8, out of button order.
					case 413: {
						GameRunner.languageIndex = 9;
						break;
					}
					case 414: {
						GameRunner.languageIndex = 8;
						break;
					}
					case 415: {
						GameRunner.languageIndex = 10;
						break;
					}
					case 65537: {
						rotateRing(true);
						GameRunner.touchState = 0;
						break;
					}
					case 65538: {
						rotateRing(false);
						GameRunner.touchState = 0;
						break;
					}
					case 65541: {
						setLastLevel(4);
						GameRunner.touchState = 0;
						break;
					}
					case 65543: {
						setLastLevel(2);
						GameRunner.touchState = 0;
						break;
					}
				}
				// Ring rotation only moves the selection. It never reloads texts or leaves the
				// screen.
				if (GameRunner.lastTouchButton == 65537 || GameRunner.lastTouchButton == 65538) {
					break;
				}
				// While pendingClick is set and no language was found, any other press reloads
				// texts if the language changed and moves to screen 23.
				if (GameRunner.pendingClick && !GameRunner.languageFound) {
					if (languageIndex != GameRunner.languageIndex) {
						loadTexts();
					}
					queueState(23);
					GameRunner.touchState = 0;
					GameRunner.pendingClick = false;
					break;
				}
				// Back, or choosing the same language, does nothing more.
				if (GameRunner.lastTouchButton == 65541 || languageIndex == GameRunner.languageIndex) {
					break;
				}
				loadTexts();
				GameRunner.wobble = -120;
				break;
			}
			default: {
				switch (GameRunner.lastTouchButton) {
					case 1: {
						// A non-zero fadeTicks sends the press to screen 40, whose button 42
						// clears fadeTicks before starting the round.
						if (GameRunner.fadeTicks != 0) {
							setLastLevel(40);
						} else if (GameRunner.isDialog) {
							GameRunner.storyMode = true;
							GameRunner.playMode = 0;
							GameRunner.freePlay = false;
							GameRunner.expertMode = false;
							GameRunner.fadeTicks = 0;
							storeRecords(true);
							beginRound();
							textBuffer[0] = 0;
						} else {
							GameRunner.isDialog = true;
							GameRunner.confirmNewGame = true;
						}
						GameRunner.touchState = 0;
						break;
					}
					case 5: {
						setLastLevel(4);
						GameRunner.touchState = 0;
						break;
					}
					case 7:
					case 65540: {
						setLastLevel(20);
						GameRunner.touchState = 0;
						break;
					}
					case 10: {
						GameRunner.storyMode = false;
						GameRunner.playMode = 1;
						GameRunner.freePlay = true;
						// Free play starts from progress 75 with levelIndex 0.
						GameRunner.levelProgress = 75;
						GameRunner.levelIndex = 0;
						GameRunner.expertMode = false;
						queueState(13);
						GameRunner.fadeIn = false;
						GameRunner.fadeOut = false;
						break;
					}
					case 32:
					case 65539: {
						queueState(17);
						GameRunner.touchState = 0;
						GameRunner.fadeIn = false;
						GameRunner.fadeOut = false;
						break;
					}
					case 69:
					case 131: {
						if (GameRunner.isDialog) {
							GameRunner.storyMode = true;
							GameRunner.playMode = 0;
							GameRunner.freePlay = false;
							// Only button 131 starts in expert mode.
							GameRunner.expertMode = GameRunner.lastTouchButton == 131;
							beginRound();
						} else {
							GameRunner.isDialog = true;
						}
						GameRunner.touchState = 0;
						break;
					}
					case 73: {
						GameRunner.fadeIn = false;
						GameRunner.fadeOut = false;
						queueState(19);
						resetDisplay();
						GameRunner.promptShown = true;
						storeRecords(true);
						MessageBox.show(getText(347), GameRunner.languageIndex);
						break;
					}
					case 130: {
						GameRunner.storyMode = false;
						GameRunner.playMode = 1;
						GameRunner.freePlay = false;
						GameRunner.expertMode = false;
						queueState(9);
						GameRunner.touchState = 0;
						GameRunner.fadeIn = false;
						GameRunner.fadeOut = false;
						break;
					}
					case 382: {
						GameRunner.fadeIn = false;
						GameRunner.fadeOut = false;
						queueState(19);
						resetDisplay();
						storeRecords(true);
						getText(347);
						MessageBox.showDefault();
						break;
					}
				}
				break;
			}
		}
	}

	// Eases each cell's offset toward its target position and keeps the cursor layer on the selected cell.
	static boolean moveBalls(final int n, final int n2, final int n3, final int n4) {
		final int n5 = GameRunner.frameDelta % n4;
		// Easing weight in 1/256 units, taken from the position inside the current n4 period, so
		// n4 must be above zero. With n4 = 100 and frameDelta 250, n5 = 50 and n6 = 75 - 5 = 70,
		// about 27% toward the target. n6 always stays below 128.
		final int n6 = n5 * 150 / n4 - n5 * n5 * 22 / (n4 * n4);
		final int horizontalSlot = getHorizontalSlot();
		final int verticalSlot = getVerticalSlot();
		boolean b = false;
		int n7 = 0;
		// Offsets and positions are 8.8 fixed point, shifted right by 8 to get pixels. The row
		// stride is always 8, so boardWidth must not exceed 8.
		for (int i = 0; i < GameRunner.boardHeight; ++i) {
			int n8 = n7;
			for (int j = 0; j < GameRunner.boardWidth; ++j, ++n8) {
				final int n9 = GameRunner.cellOffsetX[n8];
				final int n10 = GameRunner.cellOffsetY[n8];
				if (GameRunner.cellHealth[n8] > 0) {
					// A cell with remaining health only counts down this frame, clamped at zero,
					// and holds its offset. It still keeps the return value true.
					GameRunner.cellHealth[n8] -= GameRunner.frameDelta;
					if (GameRunner.cellHealth[n8] < 0) {
						GameRunner.cellHealth[n8] = 0;
					}
					b = true;
				}
				else {
					int n11 = GameRunner.cellOffsetX[n8];
					final int n12 = GameRunner.cellPosX[n8];
					if (n11 != n12) {
						// Each whole n4 period inside this frame's delta halves the remaining
						// distance, so a long frame catches up instead of lagging.
						int frameDelta2 = GameRunner.frameDelta / n4;
						while (frameDelta2 > 0) {
							--frameDelta2;
							if (absValue(n11 - n12) > n3) {
								// Past the n3 threshold an extra step is taken first, closing
								// three quarters of the gap before the halving on the next line.
								n11 = ((n11 + n12) / 2 + n12) / 2;
							}
							n11 = (n11 + n12) / 2;
						}
						if (absValue(n11 - n12) > n3) {
							// Far cells are blended toward the target twice here and once more
							// when the offset is stored, so large gaps close faster.
							n11 = ((((256 - n6) * n11 >> 8) + (n12 * n6 >> 8)) * (256 - n6) >> 8) + (n12 * n6 >> 8);
						}
						// Within n + n2 of the target the offset snaps to it and does not set b.
						// Otherwise it steps n2 toward the target.
						if (absValue(n11 - n12) < n + n2) {
							n11 = n12;
						}
						else if (n11 < n12) {
							n11 += n2;
							b = true;
						}
						else {
							n11 -= n2;
							b = true;
						}
						GameRunner.cellOffsetX[n8] = (n11 * (256 - n6) >> 8) + (n12 * n6 >> 8);
					}
					int n13 = GameRunner.cellOffsetY[n8];
					final int n14 = GameRunner.cellPosY[n8];
					if (n13 != n14) {
						int frameDelta3 = GameRunner.frameDelta / n4;
						while (frameDelta3 > 0) {
							--frameDelta3;
							if (absValue(n13 - n14) > n3) {
								n13 = ((n13 + n14) / 2 + n14) / 2;
							}
							n13 = (n13 + n14) / 2;
						}
						if (absValue(n13 - n14) > n3) {
							n13 = ((((256 - n6) * n13 >> 8) + (n14 * n6 >> 8)) * (256 - n6) >> 8) + (n14 * n6 >> 8);
						}
						if (absValue(n13 - n14) < n + n2) {
							n13 = n14;
						}
						else if (n13 < n14) {
							n13 += n2;
							b = true;
						}
						else {
							n13 -= n2;
							b = true;
						}
						GameRunner.cellOffsetY[n8] = (n13 * (256 - n6) >> 8) + (n14 * n6 >> 8);
					}
				}
				if (j == horizontalSlot && i == verticalSlot) {
					// The cursor takes this slot only when its group has some of the low six
					// attribute bits set and neither 0x80 nor 0x100.
					final int n15 = GameRunner.cellGroup[verticalSlot * 8 + horizontalSlot] & 0x3F;
					if ((GameRunner.cellAttrs[n15] & 0x3F) != 0x0 && (GameRunner.cellAttrs[n15] & 0x180) == 0x0) {
						GameRunner.activeSlot = n8;
						// The layer sits 15 pixels in from the cell's top-left corner.
						GameRunner.bgLayer.setPosition(GameRunner.boardOriginX + (GameRunner.cellOffsetX[n8] >> 8) + 15, GameRunner.boardOriginY + (GameRunner.cellOffsetY[n8] >> 8) + 15);
					}
				}
				else if (GameRunner.activeSlot == n8) {
					// The previously chosen slot keeps the cursor layer attached while the cell
					// slides to its new position.
					final int n16 = GameRunner.cellGroup[GameRunner.activeSlot] & 0x3F;
					if ((GameRunner.cellAttrs[n16] & 0x3F) != 0x0 && (GameRunner.cellAttrs[n16] & 0x180) == 0x0) {
						GameRunner.bgLayer.setPosition(GameRunner.boardOriginX + (GameRunner.cellOffsetX[n8] >> 8) + 15, GameRunner.boardOriginY + (GameRunner.cellOffsetY[n8] >> 8) + 15);
					}
				}
				// The explicit cursor cell is placed last, so it overrides the slot placement
				// above.
				if (j == GameRunner.cursorCol && i == GameRunner.cursorRow && (GameRunner.cellAttrs[GameRunner.cellGroup[GameRunner.cursorRow * 8 + GameRunner.cursorCol] & 0x3F] & 0x180) == 0x0) {
					GameRunner.bgLayer.setPosition(GameRunner.boardOriginX + (GameRunner.cellOffsetX[n8] >> 8) + 15, GameRunner.boardOriginY + (GameRunner.cellOffsetY[n8] >> 8) + 15);
				}
				// Type 0x1C cells break during the move. hitCount2 is set before breakCell runs.
				// The pixel position from before this frame and the new one are both passed on.
				if ((GameRunner.cellTypes[n8] & 0xFF) == 0x1C) {
					GameRunner.hitCount2 = 3;
					breakCell(n8);
					checkInfiltration(n9 >> 8, n10 >> 8, GameRunner.cellOffsetX[n8] >> 8, GameRunner.cellOffsetY[n8] >> 8);
				}
			}
			n7 += 8;
		}
		// True while any cell is still counting down or stepping. Cells that snapped this frame do
		// not count.
		return b;
	}
}
