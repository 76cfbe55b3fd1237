package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class GameLogic extends Debug {

	public static int globalCounter;
	static boolean introShown;
	static int comboCount;
	static int hitStreak;
	static int elapsedTicks;
	static boolean paused4;
	static int boardDirty;
	static short[] textWidths;
	static int animFrame;
	static int boardTop2;
	static int baseX;
	static int bestTime;
	static int cameraX2;
	static int scrollLimit;
	static int dialogResult;
	static int bonusTimer;
	static int touchFrame;
	static int touchPhase;
	static int frameCounter2;
	static int barSlide;
	public static boolean paused2;
	static BitmapFont titleFont;
	static int animTick;
	static int highlightIndex;
	static int gameState;
	static int animPhase;
	static int cursorX2;
	static int cursorY2;
	public static int gameMode;
	static boolean campaignMode;
	static int levelCount;
	static int worldIndex;
	static int levelIndex;
	public static int currentState;
	static Sprite bossActor;
	static int boardX;
	static int boardY;
	static boolean dragging;
	static int phase;
	static int pendingMoves;
	static int selectedCell;
	static int swapCell;
	public static int stateFrame;
	public static int selectedOption;
	public static long pauseTime;
	public static int resultCode;
	static int pressX;
	static int pressY;
	static int dragCount;
	static int touchX3;
	static int touchY3;
	static int dragX;
	static int dragY;
	static int touchState;
	static boolean pointerDown;
	private static boolean inputLocked3;
	private static boolean doubleTapEnabled;
	public static boolean soundEnabled;
	static byte[] soundFlags;
	static int cooldown;
	static BackBuffer background;
	static Graphics graphics3;
	static boolean leavingState;
	static int redrawFlag;
	static BitmapFont[] fonts;
	static Graphics screenGraphics;
	static Sprite menuSprite;
	static boolean started = false;
	static boolean backPending = false;
	static boolean firstFrame = false;
	static int pendingKey2 = 0;
	public static int panelWidth = 400;
	public static int panelX = 50;
	public static int panelY = 100;
	public static int panelPadding = 5;
	public static int[] touchArea = new int[4];
	static short[][][] frameData = (short[][][]) null;
	static short[][][] frameDataAlt = (short[][][]) null;
	static int[] paletteColors = null;
	public static BitmapFont[] extraFonts = null;
	public static byte[] resourceData = null;
	/**
	 * 40 ms per frame, which is 25 frames per second.
	 */
	private static int frameDelay = 1000 / 25;
	static final int[] colorsNormal = {16318421, 16449439, 16174859, 14662668, 16767515, 16769872};
	static final int[] colorsHighlight = {16750614, 16777215, 16767890, 13785863, 16756047, 16745227};
	static final int[] colorsShadow = {0, 0, 0, 0, 0, 0};
	static final int[] colorsSelected = {16750614, 16777215, 16767890, 13785863, 16756047, 16745227};
	static final int[] colorsDebug = {-65536, -8421505, -1470459, -16746752, -16776961, -65281};
	static final int[] directionIndex = {0, 2, 1, 1, 3, 3, 4, 4};
	static final int[] directionFlip = {0, 1, 0, 1, 0, 1, 0, 1};
	static final byte[] SWAP_ORDER = {2, 3, 4, 0, 6, 1, 0, 5};
	static final int[] scoreSteps = {0, 40, 60, 80, 120};
	static final int[] alternateFlags = {1, 0, 1, 0, 1, 0, 1, 0};
	static final int centerX = ScreenSize.designWidth / 2;
	static final int centerY = ScreenSize.designHeight / 2 - 5;
	static final int panelTop = ScreenSize.designHeight - 25 - 120;
	static final int bottomY = ScreenSize.designHeight - 3;
	static final int messageTop = textTop;
	static final int rightMargin = ScreenSize.designWidth - 12;
	static final int rightEdge = ScreenSize.designWidth - 1;
	static final int rightInset = ScreenSize.designWidth - 15;
	static final int textTopRaised = textTop - 6;
	static final int rightEdgeInner = ScreenSize.designWidth - 2;
	static final int arrowX = ScreenSize.designWidth - 12 - 2;
	static final int panelTop2 = ScreenSize.designHeight - 25 - 120;
	static final int titleX = centerX;
	static final int titleY = centerY + 44 - 28;
	static final int scrollBarX = ScreenSize.designWidth - 1;
	static final int scrollBarRight = ScreenSize.designWidth - 1;
	static final int softKeyX = ScreenSize.designWidth - 35;
	static final int iconX = ScreenSize.designWidth - 9;
	static final int footerY = ScreenSize.designHeight - 12;
	static final int barTop = ScreenSize.designHeight - 20;
	static final int leftColumnX = centerX - 31;
	static boolean awaitingSelection;
	static boolean musicOn;
	static int messageTimer;
	static boolean editMode;
	static int eventId;
	public static boolean inGameFlag;
	public static boolean clearSelectionFlag;
	public static boolean fastMode;
	public static boolean fixedDraw;
	public static int iconId;
	public static int iconOffsetY;
	public static int iconFlags;
	public static boolean gameWon;
	static boolean dirty2;
	static boolean actionReady;
	static int selectedIndex;
	static int menuCursor;
	static int[] levelScores;
	static int[] currentOptions;
	static int[] levelSlots;
	static int menuId;
	static int errorCode;
	static boolean hudHidden;
	static byte[] cellLow;
	static int[] cellOffsetX;
	static int[] rowOffsets;
	static int boardCols;
	static int boardRows;
	static int[] cellTypes;
	static byte[] tileKind;
	static int[] kindFlags;
	static boolean fixedFlag;
	static int[] cellLockTime;
	static int[] cellRevealed;
	static int[] tileOffsetX;
	static int[] tileOffsetY;
	static boolean cascadeDone;
	static boolean altMode;
	public static boolean eventsEnabled;
	public static long lastPointerTime;
	static long lastTapTime;
	static long lastBackTime;
	static boolean firstTimeAction;
	static boolean confirmed;
	static int[][] menuTable;
	static int menuCount;
	static int focusedButton;
	static boolean flashing;

	/**
	 * Runs while the results panel is shown. elapsedTicks counts up by the frame time while
	 * paused4 is set and down while it is clear, clamped at 0.
	 */
	private void updateGame3() {

		if (!paused2) {

			checkMenuTouch();

		}

		if (backPending) {
			menuCursor = 1;
			focusedButton = 65544;
			vibrate(50);
			sendCommand(20);
		}
		if (paused2) {
			handleMenuInput();

		}
		if (!paused2) {
			if (focusedButton == 66) {

				confirmed = true;
				paused4 = true;
				redrawFlag = 1;

				removeTouchButton(66);
				removeTouchButton(65544);

			} else if (focusedButton == 65544) {
				redrawFlag = 1;

				if (!paused2) {

					setMenuVisible(!paused2);

				}
			} else if (touchState == 2) {
				if (!paused4) {
					// The first tap completes the scroll-in. Later taps advance three lines while
					// more remain, then end the panel.
					if (bonusTimer < scrollLimit) {
						bonusTimer = scrollLimit;
					} else if (animFrame + 3 < boardTop2) {
						animFrame += 3;

						advanceScroll();

						// Centres the text in bestTime. For example, with bestTime 200 and a
						// measured width of 120, cameraX2 is baseX + 40.
						cameraX2 = baseX + (bestTime - measureWidth()) / 2;

						bonusTimer = 0;

					} else {

						paused4 = true;
						redrawFlag = 1;

						removeTouchButton(66);
						removeTouchButton(65544);

					}
				}
			}

			if (paused4) {
				// Frame time is not counted during the first frames of a state.
				if (stateFrame > 2) {
					elapsedTicks += Debug.frameDelta;
				}

				// Scales comboCount by elapsed time over one second. For example, elapsedTicks 500
				// and comboCount 200 give 100.
				hitStreak = (elapsedTicks * comboCount) / 1000;

				// The bar slides only during the 1000 to 1400 ms window. For example, at 1200 ms
				// with frameCounter2 80, barSlide is 200*80/400 = 40.
				if (elapsedTicks >= 1000) {
					barSlide = (((elapsedTicks - 1000) * frameCounter2) / 400);
				}

				if (elapsedTicks >= 1400) {

					setResult(false, -1);

					// With boardDirty at 2, the first pass past 1400 ms only sets leavingState. A
					// later pass pauses and switches to state 12.
					if (boardDirty == 2) {

						if (leavingState) {

							pauseGame2();

							changeState2(12);

							if (levelIndex == 76) {
								Debug.logText(" **************    WINNER!!!!!! Show credits or something *****************");

								changeState2(15);
								showResults();
							}

						} else {

							leavingState = true;

						}

					} else {

						finishLevel();

					}

				}
			} else {

				bonusTimer++;

				if (bonusTimer >= scrollLimit) {
					bonusTimer = scrollLimit;
				}

				if (stateFrame > 2) {
					elapsedTicks -= Debug.frameDelta;
				}

				if (elapsedTicks < 0) {
					elapsedTicks = 0;
				}

				hitStreak = (elapsedTicks * comboCount) / 1000;

			}

		}
	}

	public static void logEvent(int c, int p) {
		if (eventsEnabled)

		{
			sendEvent(1, c, p);
		}

	}

	/**
	 * Sprite updates are bracketed by updateSprites(true) and updateSprites(false), with all
	 * drawing in between.
	 */
	private static void renderFrame(Graphics g) {
		updateSprites(true);
		// With clearSelectionFlag set, the frame is composed in the off-screen graphics3 and
		// redrawn there only when redrawFlag is non-zero; otherwise everything is drawn straight
		// to g on every frame.
		boolean clearBuffer = clearSelectionFlag;
		if (!clearBuffer || redrawFlag != 0)
		{
			if (highlightIndex == -1) {
				highlightIndex = 0;
			}
			if (clearSelectionFlag) {
				if (inGameFlag) {
					drawLayerZero(clearBuffer ? graphics3 : g);

				}

				else {
					drawLayerOne(clearBuffer ? graphics3 : g);

				}
			} else if (currentState != 11 && currentState != 6) {
				boolean tempEditMode = editMode;
				editMode = true;
				drawBackground();
				editMode = tempEditMode;
			}
			setButtonState(menuId, clearBuffer);

			if (fixedDraw) {
				if (currentOptions[0] == -1) {
					drawLabelWithFlags(clearBuffer ? graphics3 : g, cursorX2, cursorY2, false, null, 1);
				} else if (fastMode) {
					drawLabelWithFlags(clearBuffer ? graphics3 : g, cursorX2, cursorY2, false, null, 1);
				} else {
					drawLabelWithFlags(clearBuffer ? graphics3 : g, cursorX2, cursorY2, true, getText(currentOptions[0]),
							iconFlags | 0x01);
				}
			}
			if (iconId != -1) {
				fonts[0].drawLines(clearBuffer ? graphics3 : g, getText(iconId),
						textWidths, ScreenSize.designWidth >> 1, cursorX2 + iconOffsetY, 0,
						10, 17, -1);
			}
			if (menuId == 2) {

				int fitWidth = fonts[0].getFitWidth();
				fonts[0].drawText(clearBuffer ? graphics3 : g, getText(388),
						(ScreenSize.designWidth / 2), (ScreenSize.designHeight - fitWidth) - 5, 17);

			}
			redrawFlag = 0;
		}
		// The buffer is blitted every frame, even on frames where it was not redrawn.
		if (clearBuffer) {
			g.drawBuffer(background, 0, 0, 0);
		} 
		// This label is drawn a second time over the screen with flag 0x02, after the buffered
		// copy drawn with flag 0x01.
		if (fixedDraw) {
			if (currentOptions[0] == -1) {
				drawLabelWithFlags(g, cursorX2, cursorY2, false, null, 0x0002);
			} else if (fastMode) {
				drawLabel(getText(currentOptions[0]), 20, 75);
				drawLabelWithFlags(g, cursorX2, cursorY2, false, null, 0x0002);
			} else {
				drawLabelWithFlags(g, cursorX2, cursorY2, true, getText(currentOptions[0]), iconFlags | 0x02);
			}
		}
		if (flashing) {
			drawMenus();
		}

		if (leavingState) {

			lastPointerTime = System.currentTimeMillis();
			drawTitle(g);

		}

		updateSprites(false);

		if (cooldown > 0) {
			cooldown = 0;
		}
	}

	/**
	 * Counts the non-zero bytes at offsets 7 to 9 of a 10-byte record. For index 2 that is
	 * cellLow[27..29], so cellLow needs at least index*10+10 entries.
	 */
	public static int countFlags(int index) {
		final int tmp = index * 10;
		int flagCount = 0;
		for (int i = tmp + 7; i < tmp + 10; i++) {
			if (cellLow[i] != 0) {
				flagCount++;
			}
		}
		return flagCount;
	}

	/**
	 * Key handling is skipped while dirty2 is set, so no second choice can be made until the
	 * pending one is acted on.
	 */
	static void handleMenuInput() {
		if (!dirty2) {
			checkMenuTouch();
		}

		int keyDown = (!dirty2) ? pendingKey2 : -1;

		// KEY ACTIONS
		if (!dirty2) {
			switch (keyDown) {

				case 12:
				case 9:
				case 10: {
					new StringBuffer().append("currentSelectedMenuuuuuuuuuuu").append(menuCursor).toString();

					for (int i = 0; i < menuCount; i++) {
						if ((menuCursor == i) && (

						(menuTable[i][9] & 6) == 0)) {
							focusedButton = menuTable[i][0];
							applyCommonOption(26, focusedButton);

						}
					}
				}
					break;

				case 11:
				case 5: {
					new StringBuffer().append("-55555555555555555====").append(menuCursor).append(menuCursor)
							.append(menuCursor).append(menuCursor).toString();
					// A cursor of -1 (nothing selected) or 1 does not confirm.
					if (menuCursor != -1 && menuCursor != 1) {
						for (int i = 0; i < menuCount; i++) {
							menuTable[i][9] &= ~(1);
						}

						for (int i = 0; i < menuCount; i++) {

							if ((menuCursor == i) && (

							(menuTable[i][9] & 6) == 0)) {
								menuTable[i][9] &= ~(1);
								focusedButton = menuTable[i][0];
								selectedIndex = i;
								// Bit 32 of column 9 suppresses command 20 for this entry.
								if ((menuTable[i][9] & 32) == 0) {
									sendCommand(20);
								}
								vibrate(50);

							}

						}
						dirty2 = true;
					}

				}
					break;

				case 1:
				case 8: {
					new StringBuffer().append("-22222222222222====").append(menuCursor).append(menuCursor)
							.append(menuCursor).append(menuCursor).toString();
					new StringBuffer().append("_activeTouchButtons").append(menuCount).toString();
					flashing = true;

					// Moving up stops at index 2 and wraps to the last entry, so keys never reach
					// indices 0 and 1. An entry with bit 2 set is skipped once.
					if (menuCursor > 2) {
						menuCursor--;

						if ((menuTable[menuCursor][9] & 2) != 0) {
							menuCursor -= 1;
						}

					} else {

						menuCursor = menuCount - 1;

						new StringBuffer().append("currentSelectedMenu =").append(menuCursor).toString();
					}
					sendCommand(21);
				}
					break;
				case 2:
				case 14: {
					new StringBuffer().append("-888888888888====").append(menuCursor).append(menuCursor)
							.append(menuCursor).append(menuCursor).toString();
					new StringBuffer().append("_activeTouchButtons").append(menuCount).toString();
					flashing = true;

					if (menuCursor < menuCount - 1) {

						menuCursor++;

						if ((menuTable[menuCursor][9] & 2) != 0) {
							menuCursor += 1;
						}

					} else {
						// Moving down past the last entry wraps to index 2.
						menuCursor = 2;
					}
					sendCommand(21);

				}
					break;
				case 0:
					break;
			}
		}

		if (dirty2) {
			// A confirmed button waits here until actionReady is true. actionReady is cleared
			// after one run.
			if (actionReady) {

				applyCommonOption(26, focusedButton);
				switch (focusedButton) {

					case 32:
					case 181:
					case 39:
					case 40:
					case 48:
					case 35: {
						switch (focusedButton) {
							case 35: {
								redrawFlag = 1;

								pauseGame2();
								setMenuVisible(false);
								menuCursor = -1;
								dirty2 = false;
								actionReady = false;
								if (soundEnabled) {
									// The channel is in the range 1 to 7. For example, worldIndex
									// 9 gives channel 3.
									setSoundChannel(worldIndex % 7 + 1, true);
								}
								break;
							}
							case 32: {
								changeState2(17);
								touchState = 0;
								menuCursor = -1;
								dirty2 = false;
								actionReady = false;
								break;
							}

							case 40: {
								pauseGame2();
								introShown = false;
								changeMenu(26);
								break;
							}

							case 48: {
								pauseGame2();
								introShown = false;
								changeMenu(41);
								break;
							}

							case 181: {
								pauseGame2();
								introShown = false;
								changeMenu(42);
								break;
							}

							case 39: {
								// Choosing 39 from menu 41 leaves to state 4 as a win. Otherwise
								// it saves and sets quitCode to -1.
								if (menuId == 41) {
									paused4 = true;
									gameWon = true;

									pauseGame2();
									removeUnprotectedButtons();
									paused2 = false;
									leavingState = true;
									changeState2(4);

									menuCursor = -1;
									dirty2 = false;
									actionReady = false;
									break;

								} else {
									saveRecordStore(true);
									releaseAll();
									Debug instance = Debug.instance;
									byte code = -1;
									Debug.logText("GLLib.quit");
									Debug.quitCode = code;
									break;
								}
							}

						}
					}
				}
				actionReady = false;
			}
		}

		if (backPending) {

			new StringBuffer().append("_menuLayer").append(menuId).toString();

			// backPending is cleared before the menu 41 check, so one back press from menu 26 goes
			// only one level.
			if (menuId == 26) {
				pauseGame2();
				introShown = false;
				changeMenu(41);

				backPending = false;
			}
			if (menuId == 41) {

				if (backPending) {

					paused4 = true;

					gameWon = true;

					pauseGame2();
					removeUnprotectedButtons();

					paused2 = false;
					leavingState = true;
					changeState2(4);

					menuCursor = -1;
					dirty2 = false;
					actionReady = false;

					backPending = false;

				}
			}

		}

		// A pending key is consumed once per call.
		pendingKey2 = 0;

	}

	static void playSound(int soundId, int command) {
		// Valid ids run from 0 to 32.
		if (soundId < 0 || soundId >= 33) {
			checkCondition(false, "SoundManager_Exec: Invalud sound ID requested " + soundId);
		}

		switch (command) {
			case 0:
				logLine("Sound " + soundId + " LOAD request...");
				if (Sprite.isLoaded(soundId)) {
					logLine(" already loaded!");
					return;
				}
				logLine("...");
				break;
			case 1:
				logLine("Sound " + soundId + " UNLOAD request...");
				if (Sprite.isLoaded(soundId) && (soundFlags[soundId] & 4) == 4) {
					logLine(" can't unload persistent sound with regular unload request!");
					return;
				}
				if (!Sprite.isLoaded(soundId)) {
					logLine(" sound not loaded!");
					if ((soundFlags[soundId] & 5) != 0) {
						soundFlags[soundId] = 0;
					}
					return;
				}
				break;
			case 2:
				logLine("Sound " + soundId + " PERSISTENT LOAD request...");
				break;
			case 3:
				logLine("Sound " + soundId + " FORCE UNLOAD request...");
				if (!Sprite.isLoaded(soundId)) {
					logLine(" sound not loaded!");
					if ((soundFlags[soundId] & 5) != 0) {
						soundFlags[soundId] = 0;
					}
					return;
				}
				break;
		}

		// The stored flag is the bit for the last accepted command, so 4 marks a persistent load.
		// Only a force unload (3) clears a persistent sound. Mask 5 covers the load and persistent
		// bits.
		soundFlags[soundId] = (byte) (1 << command);
	}

	private static void drawHud(Graphics g) {
		if (currentState == 7) {
			switch (gameMode) {
				case 4:
					drawLayerOne(g);
					break;
				case 10:
				case 13: {
					drawLayerZero(g);
					break;
				}
			}
		} else {
			drawLayerOne(g);
			openMenu(1);
		}
		if (!hudHidden) {
			drawBar(g, barTop, errorCode, 63);
		}
		// Blinks the message, visible for 5 of every 10 ticks.
		if (errorCode == -2 && animTick % 10 < 5) {
			drawCenteredText(getText(77), 1, 0, false,
					0, 0);
		}
	}

	private static void checkWorldUnlock() {
		// The level finishes directly when it is level 0 in altMode or level 1 otherwise. The same
		// happens outside campaign mode, when levelProgress is 0, or when levelIndex % 10 is 6 (6,
		// 16, 26 and so on).
		if (!campaignMode || levelProgress[levelIndex] == 0 || ((!altMode || levelIndex == 0) && (altMode || levelIndex == 1))
				|| 7 == levelIndex % 10 + 1) {
			finishLevel();
		} else {
			boardDirty = 0;

			changeState2(11);
		}
	}

	static final void setWorld(int world) {
		// Only values of 12 or more are rejected.
		if (world >= 12) {

			Debug.logText("*** Condition error in file: State_WorldSelect.h line = 610");
			Debug.logText("Invalid world number!");

			// deliberately throws on an invalid world number
			int crash = 1 / 0 + 1;

		}
		levelCount = world;
		worldIndex = levelCount;
	}

	/**
	 * Board arrays use a row stride of 8 whatever boardCols is, so boardCols must not exceed 8.
	 * Cell (row 2, column 3) is index 19.
	 */
	static void drawTiles(Graphics g) {
		int index = 0;
		for (int r = 0; r < boardRows; r++) {
			int actualCellPos = index;
			for (int c = 0; c < boardCols; c++) {
				byte kind = tileKind[actualCellPos];
				if (kind != 0 && (kindFlags[kind] & 0x0200) != 0
						&& (cellRevealed[actualCellPos] == 2
								|| pendingMoves == 0 && cellLockTime[actualCellPos] != cellTypes[actualCellPos])) {
					// The +15 offset is the centre of a 30-pixel cell.
					drawTileConnector(graphics3, actualCellPos, boardX + cellOffsetX[c] + 15,
							boardY + rowOffsets[r] + 15);
				}
				actualCellPos++;
			}
			index += 8;
		}
	}

	private static void checkLevelEntry() {
		// Levels with levelIndex % 10 equal to 6 set boardDirty to 2, which makes updateGame3
		// leave through state 12.
		if (campaignMode && levelProgress[levelIndex] != 0 && 7 == levelIndex % 10 + 1) {
			boardDirty = 2;

			changeState2(11);
		} else {
			initItems();

			pauseGame2();
		}
	}

	/**
	 * cellRevealed holds 1 once a cell is drawn and 2 once it is cleared. A cell is drawn only
	 * when its fixed-point offsets (value >> 8) sit on its grid slot.
	 */
	static void drawBoardCells(Graphics g) {
		int index = 0;
		for (int r = 0; r < boardRows; r++) {
			int cell = index;
			for (int c = 0; c < boardCols; c++) {
				// a cell sitting on its grid slot is drawn; one that moved away is cleared
				if (tileOffsetX[cell] >> 8 == cellOffsetX[c] && tileOffsetY[cell] >> 8 == rowOffsets[r]
						&& (cellLockTime[cell] == cellTypes[cell] || cascadeDone)) {
					if (cellRevealed[cell] == 2 || cascadeDone) {
						int x = boardX + cellOffsetX[c] + 15;
						int y = boardY + rowOffsets[r] + 15;
						int type = cellTypes[cell] & 0xff;
						// Phase 7 draws every settled cell, including the selected, swapping and
						// busy ones.
						if (cell != selectedCell && cell != swapCell && type != 23 && type != 24 && type != 22
								&& !isBusyCell(cell) || phase == 7) {
							drawCell(g, cell, cellTypes[cell], x, y, false);
							cellRevealed[cell] = 1;
						}
					}
				} else if (cellRevealed[cell] == 1 && cellTypes[cell] != 26) {
					clearCell(g, cell, boardX + cellOffsetX[c], boardY + rowOffsets[r]);
					cellRevealed[cell] = 2;
				}
				cell++;
			}
			index += 8;
		}
		// cascadeDone forces a full redraw of settled cells for one frame only.
		cascadeDone = false;
	}
	
	/**
	 * Kind 0 enters the state, 1 updates, 2 paints, 3 resumes, 4 resets and 5 draws the rank. The
	 * other state methods follow the same codes.
	 */
	public void stateOptions(int kind)
	{
		if (kind == 0)
		{

			setEventIndex(28);
			initLayout();
		}
		if (kind == 1)
		{
			updateTouchState();
			clearState();
			updateTimers();
			updateInput2();
			updateMenu2();
			endTouch();

		}
		if (kind == 2)
		{
			updateSprites(true);
			paintOptionsView(screenGraphics);
			updateSprites(false);

		}
		if (kind == 3)
		{
			resumeGame2();
		}
		if (kind == 4)
		{
			resetState2();
		}
		if (kind == 5)
		{
			drawRank();
		}

	}

	
	@Override
	protected void onTouchMove(int pX, int pY) {
		Debug.logText("pointerDraggedpointerDragged ------------------------------------------------------------------- " + (System.currentTimeMillis() - lastTapTime) + ", firstTimeAction == " + firstTimeAction);
		
		// A drag within 650 ms of the last tap is ignored. It also renews the window, so a
		// continuous drag stays ignored.
		if((System.currentTimeMillis() - lastTapTime) < 650) {
			firstTimeAction = false;
			lastTapTime = System.currentTimeMillis();
			menuCursor = -1;
			return;
		} else if ((currentState == 7) || leavingState || (cooldown > 0) || inputLocked3) {
			return;
		}

		pointerDown = true;

		dragCount = 0;
		pressX = pX;
		pressY = pY;
		if ((pressX != dragX) || (pressY != dragY)) {
			doubleTapEnabled = false;
		}

		if ((fixedFlag && dragging) || phase == 47) {
			if ((gameState == 4) && (phase != 49)) {
				// Snaps the point to the centre of its 30-pixel cell on the 240x240 board. With
				// boardX 0, x 47 becomes 77, then 60, then 45, the centre of cell 1.
				if ((pX >= boardX) && (pX < (boardX + 240)) && (pY >= boardY) && (pY < (boardY + 240))) {
					pX += 30;
					pY += 30;
					pX -= (pX - boardX) % 30;
					pY -= (pY - boardY) % 30;
					pX -= 15;
					pY -= 15;

					bossActor.moveTo(pX, pY);
				}
			}
		}
	}

	
	public void stateHelp(int kind)
	{
		if (kind == 0)
		{
			initLevelSelect();
			setEventIndex(27);

		}
		if (kind == 1)
		{
			updateTouchState();
			clearState();
			updateTimers();
			updateInput2();
			handleInput();
			resetSession();
			endTouch();
		}
		if (kind == 2)
		{
			updateSprites(true);
			paintHelpView(screenGraphics);
			updateSprites(false);
		}
		if (kind == 3)
		{
			resumeGame2();
		}
		if (kind == 4)
		{
			resetState2();
		}
		if (kind == 5)
		{
			drawRank();
		}

	}

	public void stateMenu(int kind)
	{
		if (kind == 0)
		{
			menuId = -1;
			setMenuMode(31);
			setEventIndex(29);
			awaitingSelection = true;
		}
		if (kind == 1)
		{
			updateTouchState();
			clearState();
			updateTimers();
			updateInput2();
			stateDialogOpen();
			// The menu stops awaiting a selection once a button is focused.
			if (focusedButton != -1)
			{
				awaitingSelection = false;
			}
			endTouch();
		}
		if (kind == 2)
		{
			flashing = true;
			renderFrame(screenGraphics);
			setOverlayVisible(false);
			ErrorScreen.drawErrorScreen(screenGraphics);

		}
		if (kind == 3)
		{
			resumeGame2();
		}
		if (kind == 4)
		{
			resetState2();
		}
		if (kind == 5)
		{
			drawRank();
		}

	}

	public void stateDialog(int kind)
	{
		if (kind == 0)
		{
			menuId = -1;
			setEventIndex(10);
			setScreen(10, false, true, -1);
			setLocationBackground(-1, true); 
		}
		if (kind == 1)
		{
			updateTouchState();
			clearState();
			updateTimers();
			updateInput2();
			updateTransition();
			endTouch();
		}
		if (kind == 2)
		{

			if (musicOn) {
				Dialog.paint(screenGraphics);
			}

			ErrorScreen.drawErrorScreen(screenGraphics);
		}
		if (kind == 3)
		{
			resumeGame2();
		}
		if (kind == 4)
		{
			resetState2();
		}
		if (kind == 5)
		{
			drawRank();
		}

	}

	
	public void stateScore(int kind)
	{

		if (kind == 0)
		{
			setEventIndex(32);
			removeUnprotectedButtons();
			buildMessage();
		}
		if (kind == 1)
		{
			updateTouchState();
			clearState();
			updateState();
			if (touchState == 2) {
				// Each tap advances the message by 7 until fewer than 7 remain. The next tap then
				// leaves to state 6.
				if ((messageTimer + 7) < animPhase) {
					messageTimer += 7;

				} else {

					levelSlots = null;
					touchState = 0;

					removeUnprotectedButtons();
					setMenuMode(11);
					changeState2(6);
				}
			}
			endTouch();

		}
		if (kind == 2)
		{
			render(screenGraphics);
			paintScore(screenGraphics);
		}
		if (kind == 3)
		{
			resumeGame2();
		}
		if (kind == 4)
		{
			resetState2();
		}
		if (kind == 5)
		{
			drawRank();
		}

	}

	
	public void stateProfile(int kind)
	{
		if (kind == 0)
		{
			setEventIndex(33);
			startLevel();
		}
		if (kind == 1)
		{
			updateTouchState();
			clearState();
			updateState();
			checkWinCondition();
			endTouch();
		}
		if (kind == 2)
		{
			render(screenGraphics);
			paintProfile(screenGraphics);
		}
		if (kind == 3)
		{
			resumeGame2();
		}
		if (kind == 4)
		{
			resetState2();
		}
		if (kind == 5)
		{
			drawRank();
		}

	}

	
	public void stateSettings(int kind)
	{
		if (kind == 0)
		{
			menuId = -1;
			setEventIndex(34);
			initTextBox();
		}
		if (kind == 1)
		{
			updateTouchState();
			clearState();
			updateTimers();
			updateInput2();
			tryContinue();
			endTouch();
		}
		if (kind == 2)
		{
			paintSettingsView(screenGraphics);
		}
		if (kind == 3)
		{
			resumeGame2();
		}
		if (kind == 4)
		{
			resetState2();
		}
		if (kind == 5)
		{
			drawRank();
		}

	}

	public void updateTransition() {
		int key;
		// Only these event ids reach the dialog as keys. Anything else becomes 0.
		switch (eventId) {
			case 21:
				key = 21;
				break;
			case 23:
				key = 23;
				break;
			case 24:
				key = 24;
				break;
			case 25:
				key = 25;
				break;
			case 26:
				key = 26;
				break;
			case 32:
				key = 32;
				break;
			default:
				key = 0;
				break;
		}

		// A back press is sent to the dialog as key 26.
		if (backPending) {

			backPending = false;
			key = 26;

		}
		// In dialog state 6, keys and pointer input are both dropped.
		if (Dialog.getState() == 6) {
			key = 0;
		} else {
			switch (touchState) {
				case 0:
					if (pointerDown) {
						Dialog.pointerDragged(touchX3, touchY3);
					}
					break;
				case 1:
					Dialog.pointerPressed(dragX, dragY);
					break;
				case 2:
					Dialog.pointerReleased(touchX3, touchY3);
					break;
			}
		}

		// When update returns true the dialog has finished and the game returns to state 4.
		if (Dialog.update(key)) {

			musicOn = false;
			drawTitle(screenGraphics);
			lastBackTime = System.currentTimeMillis();
			changeState2(4);
			touchState = 0;
		}
		// Reset so each event is delivered only once.
		eventId = 0;
	}

}
