package com.solsatra.android.ANMP.GloftDIT2_scr320;
import java.util.Random;

public class GameLogic extends Debug
{
	static boolean screenLocked;
	static String statusText;
	static int timerLimit;
	static int comboLimit;
	static boolean lockRequested;
	static int itemTotal;
	static int resultValue;
	static int buttonMask;
	static boolean menuVisible;
	static BitmapFont panelFont;
	static int textOffset;
	public static int currentState;
	static short[][] animFrames;
	static int actorIndex;
	static int sweepStart;
	static int sweepEnd;
	static int sweepDir;
	static int sweepPos;
	static AnimSprite backgroundAnim;
	public static boolean isActive;
	static int s_starFallY;
	public static boolean isVisible;
	static int boardLeft;
	static int cursorX;
	static int cursorY;
	static boolean animationsBusy;
	static int phase;
	static int comboMultiplier2;
	static int blockMode;
	static int moveDirection;
	static int gameMode2;
	public static int stateIndex;
	static int heroState;
	static int stepTicks;
	static int chainCount2;
	static int bonusTileCount;
	static int fireState;
	static boolean isFirstFrame;
	static int hintDelay;
	static int bannerX;
	static int dirtyMinX;
	static int dirtyMaxX;
	static int dirtyMinY;
	static int dirtyMaxY;
	static int currentTick;
	static int touchState;
	static GameGraphics graphics3;
	static boolean initialized = false;
	static int pendingKey2 = 0;
	static final int[] textColors = {16750614, 16777215, 16767890, 13785863, 16756047, 16745227};
	static final int[] blinkPattern = {0, 1, 0, 1, 0, 1, 0, 1};
	static final int layoutOrigin = GameLogic.layoutAnchor;
	static final int[] stepOffsets = {7, 15, 24, 32, 40};
	static final int innerRight = ScreenInfo.width - 12;
	static final int originAbove = GameLogic.layoutOrigin - 1;
	static final int textRight = ScreenInfo.width - 10;
	static final int panelTop = GameLogic.layoutOrigin - 6;
	static final int outerRight = ScreenInfo.width - 2;
	/**
	 * With 12 taken from each side of 57, panelStart is panelTop - 45 and panelEnd is panelTop +
	 * 43.
	 */
	static final int panelStart = GameLogic.panelTop - 57 + 12;
	static final int panelEnd = GameLogic.panelTop + 57 - 12 - 2;
	static final int panelMiddle = (GameLogic.panelBottom + GameLogic.panelTop + 57) / 2 - 2;
	static final int secondRow = GameLogic.panelStart + 52 + 10 + 5;
	static final int thirdRow = GameLogic.secondRow + 52 + 27 + 15;
	/**
	 * Splits the width less 84 into five gaps; a 320 px width gives 47.
	 */
	static final int columnGap = (ScreenInfo.width - 84) / 5;
	static final int halfWidth = ScreenInfo.width / 2;
	static final int[] buttonWidths = {52, 62, 52, 88, 98, 88};
	static final int leftSlot = GameLogic.slotOffset;
	static final int rightSlot = GameLogic.slotOffset;
	static final int nearRight = ScreenInfo.width - 8;
	static final int farRight = ScreenInfo.width - 12 - 4;
	static final int halfHeight = ScreenInfo.height / 2;
	static final int anchorAbove = GameLogic.layoutAnchor - 1;
	static final int barInner = GameLogic.barTop + 5;
	static final int bottomEdge = ScreenInfo.height - 2 - 1;
	static final int originBelow = GameLogic.layoutOrigin + 10;
	static final int bottomBar = ScreenInfo.height - 15;
	static final int originNear = GameLogic.layoutOrigin + 4;
	static final int originRaised = GameLogic.layoutOrigin - 5;
	static final int fullWidth = ScreenInfo.width;
	static final int innerWidth = ScreenInfo.width - 16;
	static final int centerX = ScreenInfo.width / 2;
	/**
	 * For a 320 by 480 screen this is 153600 >> 6 = 2400.
	 */
	static final int areaUnit = ScreenInfo.width * ScreenInfo.height >> 6;
	/**
	 * 54 flags, all enabled at start.
	 */
	static boolean[] featureFlags = {true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
			true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
			true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
			true, true, true};
	static long lastTime = 0L;
	static long lastTick = -30L;
	static int selectedIndex = -1;
	public static int lastPick = -1;
	static boolean resetPending = false;
	static boolean redrawPending = false;
	/**
	 * Twelve entries over colors 0 to 7; the last four repeat the first four.
	 */
	static final int[] colorOrder = {0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2};
	/**
	 * One pair per color 0 to 7, all identical.
	 */
	static final int[][] colorPairs = {{794670, 792352}, {794670, 792352}, {794670, 792352}, {794670, 792352}, {794670, 792352},
			{794670, 792352}, {794670, 792352}, {794670, 792352}};
	static AnimSprite overlayAnim = new AnimSprite();
	static int frameCountdown;
	static boolean firstLoad;
	static boolean hardMode;
	static boolean isGameOver;
	static int boardCols;
	static int boardRows;
	static int[] cellFlags;
	static int[] cellDirty;
	static int[] matchAccum;
	static byte[] cellLocks;
	static int[] cellTimes;
	static int[] cellDelays;
	static byte[] cellAlpha;
	static byte[] cellMarks;
	static byte[] linkA;
	static byte[] linkB;
	static AnimSprite s_starAnimSprite;
	static int comboTimer;
	static int stepCol;
	static AnimSprite heroAnim;
	static AnimSprite[] sideAnims;
	static boolean s_starIsIntro;
	static boolean finalRound;
	static boolean marksChanged;
	static int sweepCount;
	static int[] sideStates;
	static int markCount;
	static Random random;

	// Picks whichever of the two linked cells lies one step away in the given direction.
	static int nextCell(int cell, int direction) {
		// Cells are indexed row * 8 + column, so & 7 gives the column and / 8 the row. When both
		// links have the same offset, or the direction is not listed, the cell is returned
		// unchanged.
		switch (direction) {
			case 1: {
				int offsetA = (linkA[cell] & 7) - cursorX;
				int offsetB = (linkB[cell] & 7) - cursorX;
				if (offsetA != offsetB) {
					if (offsetA == -1 && offsetB != -1 || offsetB == 1 && offsetA != 1) {
						cell = linkB[cell];
						break;
					}
					if (offsetB == -1 && offsetA != -1 || offsetA == 1 && offsetB != 1) {
						cell = linkA[cell];
					}
				}
				break;
			}
			case 2: {
				int offsetA = (linkA[cell] & 7) - cursorX;
				int offsetB = (linkB[cell] & 7) - cursorX;
				if (offsetA != offsetB) {
					if (offsetA == 1 && offsetB != 1 || offsetB == -1 && offsetA != -1) {
						cell = linkB[cell];
						break;
					}
					if (offsetB == 1 && offsetA != 1 || offsetA == -1 && offsetB != -1) {
						cell = linkA[cell];
					}
				}
				break;
			}
			case 3: {
				int offsetA = linkA[cell] / 8 - cursorY;
				int offsetB = linkB[cell] / 8 - cursorY;
				if (offsetA != offsetB) {
					if (offsetA == -1 && offsetB != -1 || offsetB == 1 && offsetA != 1) {
						cell = linkB[cell];
						break;
					}
					if (offsetB == -1 && offsetA != -1 || offsetA == 1 && offsetB != 1) {
						cell = linkA[cell];
					}
				}
				break;
			}
			case 4: {
				int offsetA = linkA[cell] / 8 - cursorY;
				int offsetB = linkB[cell] / 8 - cursorY;
				if (offsetA != offsetB) {
					if (offsetA == 1 && offsetB != 1 || offsetB == -1 && offsetA != -1) {
						cell = linkB[cell];
						break;
					}
					if (offsetB == 1 && offsetA != 1 || offsetA == -1 && offsetB != -1) {
						cell = linkA[cell];
					}
				}
				break;
			}
			case 10:
				cell = linkA[cell];
				break;
			case 11:
				cell = linkB[cell];
				break;
			default:
				break;
		}
		return cell;
	}

	private void processPendingKey() {
		switch(pendingKey2) {
			case 5:
			case 11:{
				touchState = 2;
				vibrate(50);
				break;
			}
			default:
				break;
		}
		// touchState 2 can also be set elsewhere, so the lock can trigger without a key this
		// frame.
		if(touchState == 2) {
			lockRequested = true;
		}
		// lockRequested is not cleared here, so every call while it is set repeats the pause
		// sequence.
		if(lockRequested) {
			pauseGame2();
			removeUnprotectedButtons();
			changeState2(4);
			sendCommand(20);
		}
		// The key is consumed once, whatever its value.
		pendingKey2 = 0;
	}

	static void triggerCell(int cell, int effectType, int delay) {
		// A dirty, unprotected cell fires when it has no time stamp yet. It also fires when it
		// carries 0x1000 or 0x10000 and its stamp has come due.
		if (cellDirty[cell] != 0 && (cellTimes[cell] == 0 || ((cellFlags[cell] & 0x1000) != 0 || (cellFlags[cell] & 0x10000) != 0) && cellTimes[cell] <= currentTick)
				&& !isProtected(cellFlags[cell])) {
			int col = cell & 7;
			int row = cell / 8;
			if (cellDelays[cell] == 0) {
				// The delay is drawn once per cell; % 250 + 50 puts a non-negative draw in the
				// range 50 to 299.
				cellDelays[cell] = toPositive(random.nextInt()) % 250 + 50;
			}
			// Once stamped with a non-zero tick, a cell without 0x1000 or 0x10000 cannot fire
			// again.
			cellTimes[cell] = currentTick;
			onCellTriggered();
			// Flag 0x4000 replaces effectType with effect 16 and always sets the alpha. Otherwise
			// the alpha is set only when spawnCellEffect returns true.
			if ((cellFlags[cell] & 0x4000) != 0) {
				spawnEffect(col, row, 100, 16, delay);
				cellAlpha[cell] = 127;
			} else if (spawnCellEffect(cell, col, row, 100, effectType, delay, 0)) {
				cellAlpha[cell] = 127;
			}
			removeCell(cell);
			// Grow the dirty rectangle to cover this cell.
			if (col < dirtyMinX) {
				dirtyMinX = col;
			}
			// The maxima are exclusive, one past the last cell touched.
			if (col + 1 > dirtyMaxX) {
				dirtyMaxX = col + 1;
			}
			if (row < dirtyMinY) {
				dirtyMinY = row;
			}
			if (row + 1 > dirtyMaxY) {
				dirtyMaxY = row + 1;
			}
		}
	}

	static void startSweep(int px, int py, int time, int color) {
		prepareSweep();
		// The assignment replaces any other mark bits on this cell. The count rises once per cell,
		// and the flag is awarded only on exactly the 30th cell.
		if ((cellMarks[py * 8 + px] & 4) == 0) {
			cellMarks[py * 8 + px] = 4;
			marksChanged = true;
			markCount++;
			if (markCount == 30) {
				awardFlag(524288);
			}
		}
		// Only the first sweep gets the 800 lead-in; later calls join the sweep that is already
		// running.
		if (sweepStart == -1) {
			time += 800;
		}
		int minX = 65535;
		int rowBase = 0;
		int scanRow = 0;
		int maxX = -1;
		while (scanRow < boardRows) {
			int scanCol = 0;
			int scanIndex = rowBase;
			while (scanCol < boardCols) {
				// Only cells of this color that are neither dirty nor locked set the sweep's
				// bounds.
				if ((cellFlags[scanIndex] & 0xff) == color && cellDirty[scanIndex] == 0 && cellLocks[scanIndex] == 0) {
					if (scanCol > maxX) {
						maxX = scanCol;
					}
					if (scanCol < minX) {
						minX = scanCol;
					}
				}
				scanCol++;
				scanIndex++;
			}
			scanRow++;
			rowBase += 8;
		}
		debugLog(new StringBuffer().append("px: ").append(px).append(", minx: ").append(minX).append(", maxX: ").append(maxX)
				.toString());
		// A new sweep always starts, even when nothing matches. A running sweep is only extended
		// when some matching cell exists, because minX stays 65535 when the scan finds none.
		if (sweepStart == -1 || minX <= 8) {
			sweepCount++;
			int direction;
			int cellTime;
			if (sweepStart == -1) {
				// sweepStart keeps the requested time, without the 800 lead-in added above.
				sweepStart = time - 800;
				// Columns 0 to 3 head left and 4 to 7 head right. The sweep turns around when no
				// matching cell lies ahead.
				sweepDir = px - 4 < 0 ? -1 : 1;
				if (sweepDir == 1 && px >= maxX) {
					sweepDir = -1;
				}
				if (sweepDir == -1 && px <= minX) {
					sweepDir = 1;
				}
				if (minX > 8) {
					sweepEnd = sweepStart + 800;
				} else if (sweepDir == 1) {
					if (minX >= px) {
						sweepEnd = (maxX - px) * 120 + time;
					} else {
						// The sweep runs to the right edge and back to minX at 120 per column. For
						// minX = 1 and px = 5 that is (6 + 2) * 120 = 960.
						sweepEnd = (8 - (minX + 1) + 8 - (px + 1)) * 120 + time;
					}
				} else if (maxX <= px) {
					sweepEnd = (px - minX) * 120 + time;
				} else {
					sweepEnd = (maxX + px) * 120 + time;
				}
				direction = sweepDir;
				// Cells are 30 px wide, so this is the centre of column px. The 15 and 210 + 15
				// used below are the centres of columns 0 and 7.
				sweepPos = boardLeft + px * 30 + 15;
				cellTime = time;
			} else {
				// A call that arrives before the lead-in ends is treated as arriving when the
				// sweep starts moving.
				if (sweepStart > time - 800) {
					time = sweepStart + 800;
				}
				int pos = sweepPos;
				int span;
				if (sweepDir == 1) {
					span = (boardLeft + 210 + 15 - pos) / 64 << 8;
				} else {
					span = (pos - boardLeft - 15) / 64 << 8;
				}
				int start = sweepStart + 800;
				direction = sweepDir;
				// Bounce between both board edges until the sweep reaches the requested time.
				for (; start + span < time; span = 768) {
					start += span;
					direction *= -1;
					pos = direction == 1 ? boardLeft + 15 : boardLeft + 210 + 15;
				}
				int x = ((time - start) * 64 >> 8) * direction + pos;
				px = (x - boardLeft - 15) / 30;
				cellTime = time + ((x - boardLeft - px * 30) * direction / 64 << 8);
				if (cellTime < 0) {
					time = 0;
				} else {
					time = cellTime;
				}
				int cellLeft = boardLeft + px * 30;
				if (sweepDir == 1) {
					if (minX >= px) {
						// A running sweep's end can only move later, never earlier.
						sweepEnd = sweepEnd > (minX - px) * 120 + cellTime ? sweepEnd : (minX - px) * 120 + cellTime;
					} else {
						sweepEnd = sweepEnd > (8 - (minX + 1) + 8 - (px + 1)) * 120 + cellTime ? sweepEnd
								: (8 - (minX + 1) + 8 - (px + 1)) * 120 + cellTime;
					}
				} else if (maxX <= px) {
					sweepEnd = sweepEnd > (px - maxX) * 120 + cellTime ? sweepEnd : (px - maxX) * 120 + cellTime;
				} else {
					sweepEnd = sweepEnd > (maxX + px) * 120 + cellTime ? sweepEnd : (maxX + px) * 120 + cellTime;
				}
			}
			if (direction == 1) {
				// Every row of each column goes to scheduleCell, 120 later for each column further
				// out.
				for (int column = px; column <= maxX; column++) {
					int row = 0;
					int index = column;
					while (row < boardRows) {
						scheduleCell(index, cellTime, color);
						row++;
						index += 8;
					}
					cellTime += 120;
				}
				// The return pass starts once the sweep has reached the right edge and come back
				// past the start column. For px = 2 that is (5 * 2 + 1) * 120 = 1320 after time.
				int returnTime = ((8 - (px + 1) << 1) + 1) * 120 + time;
				if (px > 0) {
					for (int column = px - 1; column >= minX; column--) {
						int row = 0;
						int index = column;
						while (row < boardRows) {
							scheduleCell(index, returnTime, color);
							row++;
							index += 8;
						}
						returnTime += 120;
					}
				}
			} else {
				for (int column = px; column >= minX; column--) {
					int row = 0;
					int index = column;
					while (row < boardRows) {
						scheduleCell(index, cellTime, color);
						row++;
						index += 8;
					}
					cellTime += 120;
				}
				// Mirror of the rightward case. For px = 5 the return pass starts (5 * 2 + 1) *
				// 120 = 1320 after time.
				int returnTime = ((px << 1) + 1) * 120 + time;
				if (px < 7) {
					for (int column = px + 1; column <= maxX; column++) {
						int row = 0;
						int index = column;
						while (row < boardRows) {
							scheduleCell(index, returnTime, color);
							row++;
							index += 8;
						}
						returnTime += 120;
					}
				}
			}
		}
	}

	private static void drawInfoPanel(GameGraphics graphics) {
		loadPanel(33);
		overlayAnim.reset();
		short top = getFrameValue(33, 2, 3);
		drawBox(graphics, top, getFrameValue(33, 3, 3) + getFrameValue(33, 3, 6) - top, false, null, 1);
		drawText(getString(137), 33, 2, false, 0, 0);
		drawText(getString(textOffset + 248), 33, 3, false, 0, 0);
		finishPanel();
	}

	static void unloadImages(boolean force) {
		if (phase == 1 || force) {
			if (backgroundAnim.sprite != null) {
				backgroundAnim.setAnimation(3, 1);
			}
			if (heroAnim.sprite != null) {
				Debug.logText("Out 1");
				// States 0, 1 and 3 play animation 7, and states 2 and 4 play 9. Any other state
				// keeps its current animation.
				if (heroState != 0 && heroState != 1) {
					if (heroState == 2) {
						heroAnim.setAnimation(9, 1);
					} else if (heroState == 4) {
						heroAnim.setAnimation(9, 1);
					} else if (heroState == 3) {
						heroAnim.setAnimation(7, 1);
					}
				} else {
					heroAnim.setAnimation(7, 1);
				}
			}
			for (int side = 0; side < 4; side++) {
				Debug.logText("Out 2");
				// Side actors with no animation are skipped.
				if (sideAnims[side].getAnimation() != -1) {
					if (sideStates[side] != 0 && sideStates[side] != 1) {
						if (sideStates[side] == 2) {
							sideAnims[side].setAnimation(9, 1);
						} else if (sideStates[side] == 4) {
							sideAnims[side].setAnimation(9, 1);
						} else if (sideStates[side] == 3) {
							sideAnims[side].setAnimation(7, 1);
						}
					} else {
						sideAnims[side].setAnimation(7, 1);
					}
				}
			}
			// A forced call only plays the exit animations and leaves phase and blockMode
			// unchanged.
			if (!force) {
				phase = 0;
				blockMode = 0;
			}
		}
		if (phase == 47) {
			touchState = 2;
		}
	}

	public static void updateFrame() {
		if(s_starIsIntro) {
			unloadImages(false);
			s_starIsIntro = false;
		}

		s_starFallY += Debug.frameDelta;

		if(s_hSpawnPending > 0 && currentState != 6) {
			// While the star sprite is loaded and playing anything other than animation 2, the
			// countdown is held and the bonus flag is set.
			if(s_starAnimSprite.getAnimation() != 2 && s_starAnimSprite.sprite != null) {
				s_starIsBonus = true;
			} else {
				s_hSpawnPending -= Debug.frameDelta;
				if(skipRequested) {
					s_hSpawnPending = 0;
					s_starAnimSprite.setTarget(null);
				}

				if(s_hSpawnPending <= 0) {
					s_hSpawnPending = 0;
					s_starIsBonus = false;
					drawLayers();
				}
			}
		}

		updateFloatingCombo();
		if(hardMode) {
			updateEndlessMode();
		}

		// Matches are resolved only after the spawn countdown has run out, and only in phases 0
		// and 1.
		if(s_hSpawnPending <= 0 && isLocked && (phase == 0 || phase == 1)) {
			// The board is 8 by 8. The accumulated matches become the dirty set just before they
			// are scored.
			for(int i = 0; i < 64; i++) {
				cellDirty[i] = matchAccum[i];
			}

			scoreAndDestroy(true);

			blockMode = 0;
			isLocked = false;
		}

		if(bonusCount > 0){
			bonusCount -= Debug.frameDelta;
			if(bonusCount <= 0){
				clearSelection2();
			}
		}

		if(!isGameOver) {
			updateItems();
		}

		tickHint();
		tickEffects();
		if(frameCountdown >= 0) {
			frameCountdown--;
		}

		checkMenuTouch();

		if(focusedButton == 65536 && phase != 53) {
			setButtonFlag(65536, 4, true);
			showResults();
			sendCommand(20);
			// A true result ends the frame here, skipping the phase update and the timers.
			if (resetMenu()) return;
		}

		if(comboTimer >= 0) {
			// The step is replayed only when stepCol has changed since the previous frame.
			if(lastPick != stepCol) {
				if(animFrames[getCurrentStep()][0] == 0) {}
				short[] step = animFrames[getCurrentStep()];
				if(step[0] == 1) {
					setCursor(step[1], step[2]);
				}
			}
			lastPick = stepCol;
		}

		if(comboTimer < 0 && phase == 0) {
			popSelection();
		}

		// Button state is recomputed only when the phase changes.
		if(comboMultiplier2 != phase) {
			comboMultiplier2 = phase;
			if(canContinue()) {
				setButtonFlag(65536, 4, false);
				Debug.logText(new StringBuffer().append("Enabling PAUSE, _game_play_state:").append(phase).toString());
			} else {
				setButtonFlag(65536, 4, true);
			}
		}

		if(comboTimer >= 0 && focusedButton == 71) {
			paused3 = false;
			releaseHeldTile();
		}

		// Phases 6, 7, 15, 16, 19 and 21 return at once, skipping the timers below and leaving
		// moveDirection as it was.
		switch(phase) {
			case 0:
				updateGameplay();
				break;
			case 1:
				processPointerDrag();
				break;
			case 2:
				updateState2();
				break;
			case 3:
				updateGame2();
				break;
			case 4:
				updatePlay();
				break;
			case 5:
				cycleHint();
				break;
			case 6:
				updateCutscene();
				return;
			case 7:
				updateEnding();
				return;
			case 8:
				updateBoardFill();
				break;
			case 9:
				tickTimer();
				break;
			case 10:
				animateSwap();
				break;
			case 12:
				handleNoMatch();
				break;
			case 13:
				resetBoard();
				break;
			case 14:
				onFrameEnd();
				break;
			case 15:
				tickStartPhase();
				return;
			case 16:
				tickExitPhase();
				return;
			case 17:
				updateBoardPhase();
				break;
			case 19:
				advanceLevelPhase();
				return;
			case 20:
				resetLevelState2();
				break;
			case 21:
				updateCombo();
				return;
			case 46:
				restartLevelIfReady();
				break;
			case 47:
				handleInput2();
				break;
			case 48:
				tickPathTimer();
				break;
			case 49:
				advanceStage();
				break;
			case 50:
				completeLevel();
				break;
			case 51:
				spawnFloatingItems();
				break;
			case 52:
				updateBonusRound();
				break;
			case 53:
				animateHud();
				break;
			default:
				break;
		}

		switch(phase) {
			case 0:
			case 1:
			case 47:
			case 48:
			case 49:
				// With fireState at zero and no animation running, these modes end the game and
				// skip the timers.
				if(fireState == 0 && !animationsBusy) {
					if(gameMode2 == 0 || gameMode2 == 2 || gameMode2 == 1 || gameMode2 == 3 || gameMode2 == 5 || gameMode2 == 7) {
						actorIndex = 0;
						gameOver();
						if(gameMode2 == 4) {
							paintHelpText(graphics3);
						}

						blockMode = 0;
						if(bonusCount > 0) {
							clearSelection2();
						}
						return;
					}
				}

				if(finalRound){
					gameOver();
				}
				// falls through
			case 2:
			case 3:
			case 4:
				if(!animationsBusy){
					if(!skipRequested) {
						stepTicks++;
						// Every 14 frames pointsA rises. Outside isFirstFrame mode, fireState also
						// drops by one, never below zero.
						if(stepTicks >= 14){
							stepTicks = 0;
							pointsA ++;
							if(!isFirstFrame) {
								fireState--;
								if(fireState < 0) {
									fireState = 0;
								}
							}
						}
						if(isFirstFrame){
							chainCount2++;
							if (chainCount2 >= bonusTileCount){
								chainCount2 = 0;
								// The interval shrinks by one frame per 60 points past bannerX,
								// down to 1. At 300 points past it, the interval is 14 - 5 = 9.
								bonusTileCount = 14  - (pointsA - bannerX) / 60;
								if(bonusTileCount < 1){
									bonusTileCount = 1;
								}
								fireState--;
								if(fireState < 0){
									fireState = 0;
								}
							}
						}
						hintDelay++;
					}
				}
				break;
			default:
				break;
		}

		// Cleared at the end of each completed frame, so a direction counts for one update only.
		moveDirection = 0;
	}
	static void loadLocale(int arg_0) {
		String language;
		switch(arg_0) {
			case 1: {
				language = "/DE";
				break;
			}
			case 2:{
				language = "/FR";
				break;
			}
			case 3:{
				language = "/SP";
				break;
			}
			case 4:{
				language = "/IT";
				break;
			}
			case 5:{
				language = "/BR";
				break;
			}
			case 6:{
				language = "/PT";
				break;
			}
			case 7:{
				language = "/TR";
				break;
			}
			case 8:{
				language = "/RU";
				break;
			}
			case 9:{
				language = "/PL";
				break;
			}
			case 10:{
				language = "/SC";
				break;
			}
			// Any value outside 1 to 10 falls back to /EN.
			default: {
				language = "/EN";
			}
		}

		try {
			// Exceptions here are ignored, so the caller sees no failure.
			System.gc();
			Debug.logMessage(language, 0);
		} catch(Exception ignored) {
		}

	}
	static void updateMoveDirection(int arg_0, int arg_1) {
		if(cursorFromY < cursorDeltaY) {
			if(arg_0 > 0) {
				moveDirection = 11;
			} else if(arg_0 < 0) {
				moveDirection = 10;
			}
		} else if(arg_0 < 0) {
			moveDirection = 11;
		} else if(arg_0 > 0) {
			moveDirection = 10;
		}

		// The second argument is checked last, so a non-zero value overrides the first. When both
		// are zero, moveDirection keeps its value.
		if(cursorCol < cursorRow) {
			if(arg_1 < 0) {
				moveDirection = 11;
			} else if (arg_1 > 0){
				moveDirection = 10;
			}
		} else if(arg_1 > 0) {
			moveDirection = 11;
		} else if(arg_1 < 0) {
			moveDirection = 10;
		}

	}
	static void accumulateBonusTime(int inc, int mode, int index){
		// Zero or negative increments are ignored, and mode 1 never changes the timer.
		if (inc > 0) {
			fonts[0].setCurrentPalette(1);
			if (gameMode2 != 1) {
				// While dragging, the increment replaces the timer instead of adding to it.
				if (dragging2) {
					bonusTimer2 = inc;
				} else {
					bonusTimer2 += inc;
				}
			}
			// Palette 0 is restored after every positive increment.
			fonts[0].setCurrentPalette(0);
		}
	}

	static void drawTileSquare(int cellX, int cellY, int patternId, int tileSize){
		drawTileAt(cellX, cellY, patternId, tileSize, tileSize);
	}
}
