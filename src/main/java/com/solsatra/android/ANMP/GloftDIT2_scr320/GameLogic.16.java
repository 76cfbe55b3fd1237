package com.solsatra.android.ANMP.GloftDIT2_scr320;
import java.util.Random;

/**
 * The board is 8 by 8 with cells numbered row by row, so cell & 7 is the column and cell / 8 the
 * row.
 */
public class GameLogic extends Debug {
	static int selectionCount;
	static int gameState;
	static boolean campaignMode;
	static int levelCount;
	static int worldIndex;
	static int levelIndex;
	static int hudHeight;
	static short[][] animFrames;
	static Sprite[][] cells;
	static byte cupMedal;
	static int charSpacing;
	static int hoverTile;
	static short[][] tileLayout;
	static short[] powerTable;
	static short levelType;
	static int cityLevel;
	static short[][] levelData;
	static short[][] levelLayers;
	static short[][] itemTable;
	static int failReason;
	static int score;
	static int playTime;
	public static boolean enabled;
	static int boardX;
	static int boardY;
	public static int mode;
	static int messageIndex;
	static int chainCount;
	static boolean animationsBusy;
	static boolean inputLocked2;
	static int phase;
	static int lastLevelIndex;
	static int phaseTimer;
	static int phaseTimeLeft;
	static int gameMode2;
	static int swapFrom;
	static int swapTo;
	static int difficultyTier;
	public static int value;
	static int fogDensity;
	static int fogColor;
	public static int option;
	public static long timestamp;
	private static int buildNumber;
	static int glowCount;
	static boolean initialized4 = false;

	static final int[] borderColors = { 16750614, 16777215, 16767890, 13785863, 16756047, 16745227 };

	static final boolean[] blockadeMode = { true, true, true, true, false, true, false, true };
	static final boolean[] blockFlags = { true, true, true, true, false, true, false, true };
	static final boolean[] shuffleFlags = { true, true, true, false, true, false, true, true };

	static final int buttonBottomY = GameLogic.centerX2 + 61;
	static final int buttonY2 = Screen.designWidth - 6 - 5;

	static final int bottomOffset = Screen.designHeight - GameLogic.bottomMargin;

	static final int[] cellOffsets = { 97, 106, 25, 60, 85, 29, 64, 79 };
	static final int hudY2 = Screen.designWidth - 10;
	static final int topY = Screen.designWidth - 1;

	static final int centerY4 = Screen.designHeight / 2 + 4;
	static final int[] defaultSlots = { 0 };

	static final int footerY4 = Screen.designHeight - 5 - 17;

	static final int boardCenterX = GameLogic.boardLeft;
	static final int slotLeft = GameLogic.boardTop2 - 57 + 12;

	static final int panelY = GameLogic.boardTop2 - 57 + 19;
	static final int slotRight = GameLogic.boardTop2 + 57 - 12 - 2;

	static final int slotTop = GameLogic.boardTop2 - 57 + 25 + 4;
	static final int boardBottomY = GameLogic.slotTop + 8 + 5 + 5 + 1;
	static final int slotCenter = (GameLogic.boardBottomY
			+ GameLogic.boardTop2 + 57) / 2 - 2;
	static final int iconLeft = GameLogic.slotLeft + 52 + 10 + 5;
	static final int iconRight = GameLogic.iconLeft + 52 + 27 + 15;
	static final int cellSize = (Screen.designWidth - 84) / 5;
	static final int screenCenterX = Screen.designWidth / 2;
	static final int screenCenterY = Screen.designWidth / 2;

	static final int iconX = GameLogic.centerY + 56;
	static final int bottomPanelY3 = Screen.designWidth - 5;
	static final int scoreBoxX = GameLogic.boardBottom - 33;
	static final int tickRate = Config.setting6 * 3;
	static int tickCounter = 0;
	static boolean cascadeActive = false;
	static int bounceIndex = 0;
	static int comboCount3;
	static int menuCursor;
	static int[] levelSlots;
	static int activeAnimations;
	static byte[] medalStatus;
	static byte[] hitFlags;
	static byte[] cellLow;
	static byte[] bestMedals;
	static int hintX;
	static int hintY;
	static boolean hardMode;
	static boolean unlockPending;
	static int cursorCol;
	static int cursorRow;
	static byte[] cellFlags;
	static int[] pendingFallTargets;
	static int lastStep;
	static boolean stepDone;
	static int[] cellOffsetX;
	static int[] rowOffsets;
	static int boardCols;
	static int boardRows;
	static int[] cellTypes;
	static int[] cellFlags2;
	static byte[] cellBlocked;
	static int[] cellDelays;
	static byte[] tileKind;
	static byte[] neighborA;
	static int[] kindFlags;
	static int[] savedFlags;
	static int[] cellGroup;
	static byte[] cellAnimStep;
	static int comboTimer;
	static int stepCol;
	static boolean swapReverted;
	static boolean reshuffled;
	static boolean boardActive;
	static boolean pendingHint;
	static int[] tileOffsetX;
	static int[] tileOffsetY;
	static int[] targetX;
	static int[] targetPixelY;
	static int[] hintCounters;
	static boolean goalReached;
	static boolean specialRule;
	static boolean extraRule;
	static boolean comboTrackEnabled;
	static boolean chainEnabled;
	static boolean boardLocked;
	static boolean fixedRule;
	static boolean gravityRule;
	static boolean holdRule;
	static boolean blockadeMode2;
	static int chainLength;
	/**
	 * Per-cell move bits: 1 for a move to -1, 2 to +1, 4 to -8, 8 to +8, and 0x10 for a kind-based
	 * move.
	 */
	static int[] cellBonusBits;
	static boolean movesScanned;
	static int bonusLeft;
	static final int[] neighborOffsets;
	static String textA;
	static String textB;
	static String textC;
	static int renderStage;
	static final int[] rowOffsets2;
	static final int[] colOffsets;
	static final int[] rowOffsetsAlt;
	static final int[] colOffsetsAlt;
	static int pendingEffects;
	static Random random2;
	static int[] historyBuffer;
	static int cursorX3;
	static int cursorY3;

	// Counts the moves still possible on the board and marks, per cell, the directions they start in.
	static void scanMatches() {
		// A swap between two free cells adds 2, one per cell; a group or kind-based move adds 1.
		bonusLeft = 0;
		for (int cell = 0; cell < 64; cell++) {
			cellBonusBits[cell] = 0;
		}
		if (boardLocked) {
			// cellFlags2 and savedFlags are overwritten with snapshots so trial moves can be
			// rolled back; their earlier contents do not survive this call.
			for (int cell = 0; cell < 64; cell++) {
				cellFlags2[cell] = cellTypes[cell];
				savedFlags[cell] = cellGroup[cell];
			}
			int checkedGroups = 0;
			int cell = -1;
			for (int row = 0; row < 8; row++) {
				for (int col = 0; col < 8; col++) {
					cell++;
					if (isCellLocked(cellTypes[cell]) && cellBlocked[cell] == 0 && cellTypes[cell] != 25) {
						if (cellGroup[cell] == 0) {
							int right = cell + 1;
							int below = cell + 8;
							if (col < 7 && cellGroup[right] == 0) {
								boolean found = false;
								for (int k = 0; k < rowOffsets2.length; k++) {
									int other = rowOffsets2[k] + right;
									if (isCellEmpty(other) && cellTypes[other] != 25 && cellTypes[cell] == cellTypes[other] && sameGroup(right, other)) {
										found = true;
										break;
									}
									other = colOffsets[k] + cell;
									if (isCellEmpty(other) && cellTypes[other] != 25 && cellTypes[right] == cellTypes[other] && sameGroup(cell, other)) {
										found = true;
										break;
									}
								}
								if (found) {
									bonusLeft += 2;
									cellBonusBits[cell] |= 2;
									cellBonusBits[cell + 1] |= 1;
								}
							}
							if (row < 7 && cellGroup[below] == 0) {
								boolean found = false;
								for (int k = 0; k < colOffsetsAlt.length; k++) {
									int other = colOffsetsAlt[k] + below;
									if (isCellEmpty(other) && cellTypes[other] != 25 && cellTypes[cell] == cellTypes[other] && sameGroup(below, other)) {
										found = true;
										break;
									}
									other = rowOffsetsAlt[k] + cell;
									if (isCellEmpty(other) && cellTypes[other] != 25 && cellTypes[below] == cellTypes[other] && sameGroup(cell, other)) {
										found = true;
										break;
									}
								}
								if (found) {
									bonusLeft += 2;
									cellBonusBits[cell] |= 8;
									cellBonusBits[cell + 8] |= 4;
								}
							}
						} else {
							int group = cellGroup[cell];
							// Group numbers start at 1; each group is tried only once per scan,
							// from its first cell in row order.
							if ((1 << group - 1 & checkedGroups) == 0) {
								checkedGroups |= 1 << group - 1;
								for (int k = 1; k < neighborOffsets.length; k++) {
									int savedMessageIndex = messageIndex;
									int target = neighborOffsets[k] + cell;
									if (isCellEmpty(target) && sameGroup(cell, target) && tryMove(cell, target, false)) {
										if (mergeGroups(false) != 0) {
											bonusLeft++;
											switch (neighborOffsets[k]) {
											case -8:
												cellBonusBits[cell] |= 4;
												break;
											case -1:
												cellBonusBits[cell] |= 1;
												break;
											case 1:
												cellBonusBits[cell] |= 2;
												break;
											case 8:
												cellBonusBits[cell] |= 8;
												break;
											default:
												break;
											}
										}
										// undo the trial move
										for (int i = 0; i < 64; i++) {
											cellTypes[i] = cellFlags2[i];
											cellGroup[i] = savedFlags[i];
										}
									}
									// Restored after every direction so the trial calls leave
									// messageIndex unchanged.
									messageIndex = savedMessageIndex;
								}
							}
						}
					}
				}
			}
		} else {
			int cell = -1;
			for (int row = 0; row < 8; row++) {
				for (int col = 0; col < 8; col++) {
					cell++;
					// col != 7 keeps the pair in one row; cell + 1 would otherwise wrap to the
					// next row.
					if (col != 7 && isCellLocked(cellTypes[cell]) && cellBlocked[cell] == 0 && isCellLocked(cellTypes[cell + 1]) && cellBlocked[cell + 1] == 0) {
						int swapped = cellTypes[cell];
						cellTypes[cell] = cellTypes[cell + 1];
						cellTypes[cell + 1] = swapped;
						if (isBlockedAt(col, row) || isBlockedAt(col + 1, row)) {
							cellBonusBits[cell] |= 2;
							cellBonusBits[cell + 1] |= 1;
							bonusLeft += 2;
						}
						// Swaps back: cellTypes[cell] now holds the right cell's old value.
						cellTypes[cell + 1] = cellTypes[cell];
						cellTypes[cell] = swapped;
					}
				}
			}
			cell = -1;
			// Only 7 rows, so cell + 8 stays inside the 64 cells.
			for (int row = 0; row < 7; row++) {
				for (int col = 0; col < 8; col++) {
					cell++;
					if (isCellLocked(cellTypes[cell]) && cellBlocked[cell] == 0 && isCellLocked(cellTypes[cell + 8]) && cellBlocked[cell + 8] == 0) {
						int swapped = cellTypes[cell];
						cellTypes[cell] = cellTypes[cell + 8];
						cellTypes[cell + 8] = swapped;
						if (isBlockedAt(col, row) || isBlockedAt(col, row + 1)) {
							cellBonusBits[cell] |= 8;
							cellBonusBits[cell + 8] |= 4;
							bonusLeft += 2;
						}
						cellTypes[cell + 8] = cellTypes[cell];
						cellTypes[cell] = swapped;
					}
				}
			}
			int checkedKinds = 0;
			cell = -1;
			for (int row = 0; row < 8; row++) {
				for (int col = 0; col < 8; col++) {
					cell++;
					if ((tileKind[cell] & 0x3f) > 0) {
						int kind = tileKind[cell] & 0x3f;
						int kindBit = 1 << kind - 1;
						// Each kind is tested once, from its first cell in row order.
						if ((checkedKinds & kindBit) == 0) {
							checkedKinds |= kindBit;
							if ((kindFlags[kind] & 0x200) == 0) {
								for (int i = 0; i < 64; i++) {
									cellFlags2[i] = cellTypes[i];
								}
								if ((kindFlags[kind] & 0x180) != 0) {
									boolean bothWays = (kindFlags[kind] & 0x100) != 0;
									for (int i = 0; i < 64; i++) {
										// Without 0x100 each linked pair is moved once, from its
										// lower index.
										if (tileKind[i] == kind && (bothWays || neighborA[i] > i)) {
											placeCell(i, neighborA[i], false, false);
										}
									}
									int pos = 0;
									for (int y = 0; y < 8; y++) {
										int x = 0;
										while (x < 8) {
											if (tileKind[pos] == kind && isBlockedAt(x, y)) {
												cellBonusBits[pos] |= 0x10;
												bonusLeft++;
											}
											x++;
											pos++;
										}
									}
								} else if ((kindFlags[kind] & 0x400) != 0) {
									chainLength = 1;
									int link = cell;
									// Counts the cells linked from here until the link returns to
									// this cell or ends at -1.
									while (neighborA[link] != cell && neighborA[link] != -1) {
										link = neighborA[link];
										chainLength++;
									}
									// Rotates the chain one step per pass and checks every cell of
									// it after each rotation.
									for (int step = 0; step < chainLength; step++) {
										int from = cell;
										do {
											placeCell(from, neighborA[from], false, false);
											from = neighborA[from];
										} while (neighborA[from] != -1 && neighborA[from] != cell);
										int pos = cell;
										do {
											if (isBlockedAt(pos & 7, pos / 8)) {
												cellBonusBits[pos] |= 0x10;
												bonusLeft++;
											}
											pos = neighborA[pos];
										} while (pos != cell);
									}
								}
								// Restores the board from the snapshot taken before the trial
								// moves.
								for (int i = 0; i < 64; i++) {
									cellTypes[i] = cellFlags2[i];
								}
							}
						}
					}
				}
			}
		}
		movesScanned = true;
	}

	/**
	 * Creates a temporary record store, returns its record count plus size and deletes it again;
	 * any exception gives -1.
	 */
	static int freeMemory() {
		int recordSize;
		try {
			GameRecordStore recordStore = GameRecordStore.open("LogDQ", true);
			recordSize = recordStore.count() + recordStore.getSize();
			recordStore.closeRecordStore();
			GameRecordStore.deleteRecordStore("LogDQ");
		} catch (Exception ex) {
			recordSize = -1;
		}
		return recordSize;
	}

	static void unlockLevel() {
		Debug.logText("666 PerformUnlocking 666 level:" + difficultyTier + " _CityLoadingAccessType:" + buildNumber);
		charSpacing = -1;
		hoverTile = -1;
		hoverTile = -1;

		unlockLevelsByExp();

		if (!hardMode) {
			// Only a better medal replaces the stored one.
			if (cupMedal > bestMedals[levelIndex]) {
				Debug.logText("Earned better medal:" + cupMedal);
				bestMedals[levelIndex] = cupMedal;
			}

			if (!hardMode) {
				// 2 marks the level completed; the loop below counts such marks over the seven
				// entries from hudHeight.
				cellLow[levelIndex] = 2;
			}

			if (campaignMode && !hardMode) {
				if (medalStatus[levelCount] == 0 || medalStatus[levelCount] == 3) {
					medalStatus[levelCount] = 1;
				}

				if (hitFlags[levelCount] == 0) {
					hitFlags[levelCount] = 1;
				}

				int level = hudHeight;
				int completed = 0;
				while (level < hudHeight + 7) {
					if (cellLow[level] == 2) {
						++completed;
					}
					++level;
				}

				// For an index ending in 6, hintY jumps to the next block of ten, for example 20
				// for worldIndex 1, unless it already is 76; otherwise it becomes the next index.
				if (levelIndex % 10 == 6) {
					if (hintY != 76) {
						hintY = (worldIndex + 1) * 10;
						unlockPending = true;
					}
				} else {
					hintY = levelIndex + 1;
				}
			}

			if (hintX > 120) {
				hintX = 120;
			}
		}
	}

	static int getGridCount() {
		return levelLayers.length;
	}

	static void resetLevelState() {
		tileLayout = (short[][]) null;
		powerTable = null;
		levelLayers = (short[][]) null;
		levelData = (short[][]) null;
		cells = (Sprite[][]) null;
		cursorCol = -1;
		textA = "";
		textB = "";
		textC = "";
		cursorRow = -1;
		cityLevel = 0;
		specialRule = false;
		comboTrackEnabled = false;
		chainEnabled = false;
		boardLocked = false;
		fixedRule = false;
		gravityRule = false;
		holdRule = false;
		blockadeMode2 = false;
		extraRule = false;
		lastStep = -1;
		stepDone = false;
		comboCount3 = 0;
		for (int i = 0; i < 64; i++) {
			cellAnimStep[i] = 0;
			cellGroup[i] = 0;
		}
		randomizeTileFlags();
	}

	static int getTileCount() {
		return levelData != null ? levelData.length : 0;
	}

	/**
	 * Counters above 1 count down but stop at 1; animationsBusy is cleared only while some counter
	 * is exactly 0.
	 */
	static void tickHint() {
		if (boardActive) {
			updateGame();
			if (gameMode2 == 0) {
				animationsBusy = true;
				for (int i = 0; i < 5; i++) {
					if (hintCounters[i] > 1) {
						hintCounters[i]--;
					}
					if (hintCounters[i] == 0) {
						animationsBusy = false;
					}
				}
			}
		}
	}

	/**
	 * Only in game state 4 with nothing selected, outside phases 6, 8, 17 and 21, and with no
	 * animation or input lock active.
	 */
	static boolean canOpenMenu() {
		if (gameState != 4 || hasSelection() || phase == 8 || phase == 17 || phase == 21 || phase == 6 || animationsBusy || inputLocked2) {
			return false;
		}

		return true;
	}

	static boolean resetMenu() {
		levelSlots = (int[]) null;

		setMenuState(11);
		changeState2(6);
		removeTouchButton(71);
		menuCursor = -1;

		new StringBuffer().append("currentSelectedMenucurrentSelectedMenucurrentSelectedMenuv").append(menuCursor).toString();

		return true;
	}

	static void idle() {
	}

	/**
	 * Replays the last cursorY3 entries of the 32-slot ring historyBuffer that end before
	 * cursorX3, then empties the queue; always returns false.
	 */
	static boolean flushInputQueue() {
		for (int i = 0; i < cursorY3; ++i) {
			fogDensity = 14;
			// Adding 32 keeps the index non-negative before masking: cursorX3 3 with cursorY3 5
			// reads slots 30, 31, 0, 1, 2.
			fogColor = historyBuffer[cursorX3 - cursorY3 + i + 32 & 0x1F];
			moveSelection(fogColor);
		}
		// While the last entry's bits still appear in glowCount it repeats, first after 14 calls
		// counting this one, then every 2; otherwise it is cleared.
		if (fogColor != 0) {
			if ((glowCount & fogColor) == 0x0) {
				fogColor = 0;
			} else {
				--fogDensity;
				if (fogDensity == 0) {
					fogDensity = 2;
					moveSelection(fogColor);
				}
			}
		}
		cursorX3 = 0;
		cursorY3 = 0;
		return false;
	}

	/**
	 * Fires once, on the tenth call after phaseTimer was zero.
	 */
	static void tickStartPhase() {
		phaseTimer++;
		if (phaseTimer == 10) {
			changeState2(4);
		}
	}

	/**
	 * On the tenth call, returns to the phase saved in lastLevelIndex.
	 */
	static void tickExitPhase() {
		phaseTimer++;
		if (phaseTimer == 10) {
			phase = lastLevelIndex;
			refreshScreen();
		}
	}

	// Replaces tiles until the board offers a move again, then plays the swap animations.
	static void reshuffleBoard() {
		phaseTimer++;
		phaseTimeLeft -= Debug.frameTime;
		// In this level type the board counts as cleared only when every cell holds type 25 or 28;
		// any other cell ends the level with failReason 1.
		if (levelType == 2) {
			for (int cell = 0; cell < 64; cell++) {
				if ((cellTypes[cell] & 0xff) != 25 && (cellTypes[cell] & 0xff) != 28) {
					phaseTimer = 0;
					Debug.logText("UNSOLVABLE - 1");
					failReason = 1;
					endLevel();
					return;
				}
			}
			phaseTimer = 0;
			Debug.logText("GPS_ENDING_PHASE 9");
			setEndingPhase(50);
			return;
		}
		if (boardLocked) {
			phaseTimer = 0;
			failReason = 0;
			endLevel();
		} else if (goalReached) {
			phaseTimer = 0;
			Debug.logText("GPS_ENDING_PHASE 8");
			setEndingPhase(50);
		} else {
			boolean blinking;
			if (phaseTimer > 1) {
				blinking = false;
				for (int cell = 0; cell < 64; cell++) {
					// When a delay runs out, the cell first shows its cellFlags2 type with 0x80000
					// set for another 640, then drops the flag and stops.
					if ((cellTypes[cell] & 0xff) != 32 && cellDelays[cell] > 0) {
						blinking = true;
						cellDelays[cell] -= Debug.frameTime;
						if (cellDelays[cell] <= 0) {
							if ((cellTypes[cell] & 0x80000) == 0) {
								cellTypes[cell] = cellFlags2[cell] | 0x80000;
								cellDelays[cell] += 640;
							} else {
								cellTypes[cell] &= ~0x80000;
								cellDelays[cell] = 0;
							}
						}
					}
				}
			} else {
				blinking = false;
			}
			if (phaseTimer == 1) {
				for (int cell = 0; cell < 64; cell++) {
					cellFlags2[cell] = -1;
				}
				boolean solvable;
				do {
					solvable = true;
					reshuffled = false;
					boolean changed = false;
					boolean found = false;
					do {
						for (int cell = 0; cell < 64; cell++) {
							// Cells replaced in the previous attempt get their original type back
							// before a new attempt.
							if (cellDelays[cell] > 0) {
								cellTypes[cell] = cellFlags2[cell];
							}
							cellDelays[cell] = 0;
							cellTypes[cell] &= ~0x80000;
						}
						int delay = 0;
						int row = 0;
						int rowStart = 0;
						while (row < boardRows) {
							int cell = rowStart;
							int col = 0;
							while (col < boardCols) {
								if ((cellTypes[cell] & 0x400000) == 0) {
									// Past this play time only the first replaced cell changes,
									// and it gets the fixed type below instead of a random one.
									if (playTime > 1800000 && reshuffled) {
										break;
									}
									int oldType;
									// A cellFlags2 of -1 means the original type is not saved yet;
									// once saved, retries compare against the original, not an
									// earlier replacement.
									if (cellFlags2[cell] != -1) {
										oldType = cellFlags2[cell] & 0xff;
									} else {
										oldType = cellTypes[cell] & 0xff;
									}
									if (oldType < 6 && cellBlocked[cell] == 0) {
										found = true;
										if (canReshuffle(cell)) {
											changed = true;
											reshuffled = true;
											if (cellFlags2[cell] == -1) {
												cellFlags2[cell] = cellTypes[cell];
											}
											if (playTime > 1800000) {
												cellTypes[cell] = 4120;
											} else {
												cellTypes[cell] = pickTileType(col, row, absValue(random2.nextInt()) % 3 + 3);
												// A result equal to the old type or -1 falls back to
												// a random type 0..5.
												if (cellTypes[cell] == oldType || cellTypes[cell] == -1) {
													cellTypes[cell] = absValue(random2.nextInt()) % 6;
												}
												// Rerolls while isBlockedAt holds for this cell, the
												// same test scanMatches uses to accept a swap.
												while (isBlockedAt(col, row)) {
													cellTypes[cell] = absValue(random2.nextInt()) % 6;
												}
											}
											// The first replaced cell blinks at once for 640; each
											// later one waits a further 10..59, for example 0, 34,
											// 71.
											if (delay > 0) {
												cellDelays[cell] = delay;
											} else {
												cellTypes[cell] |= 0x80000;
												cellDelays[cell] = 640;
											}
											delay += absValue(random2.nextInt()) % 50 + 10;
										}
									}
								}
								col++;
								cell++;
							}
							row++;
							rowStart += 8;
						}
					} while (((playTime > 1800000 | changed) ^ found));
					if (!found) {
						phaseTimer = 0;
						Debug.logText("UNSOLVABLE - 2");
						failReason = 1;
						endLevel();
						return;
					}
					scanMatches();
					if (bonusLeft == 0) {
						solvable = false;
					}
				} while (!solvable);
				// For staggered cells, cellTypes goes back to the old type and cellFlags2 takes
				// the new one, so the countdown above shows the change when the delay runs out.
				for (int cell = 0; cell < 64; cell++) {
					if (cellDelays[cell] > 0) {
						int newType = cellTypes[cell];
						cellTypes[cell] = cellFlags2[cell];
						cellFlags2[cell] = newType;
						if ((newType & 0x80000) != 0) {
							cellTypes[cell] |= 0x80000;
						}
						// Cell centre with 30-pixel cells: cell 10 is column 2, row 1, giving
						// boardX + 75 and boardY + 45.
						int x = boardX + (cell & 7) * 30 + 15;
						int y = boardY + cell / 8 * 30 + 15;
						int oldKind = cellTypes[cell] & 0xff;
						int newKind = cellFlags2[cell] & 0xff;
						int startDelay;
						if ((cellTypes[cell] & 0x80000) == 0) {
							startDelay = cellDelays[cell];
						} else {
							cellTypes[cell] = cellFlags2[cell] | 0x80000;
							startDelay = 0;
						}
						addSwapAnimation(cellFlags2[cell], oldKind, x, y, startDelay, false, false);
						int swappedType = cellFlags2[cell];
						startDelay += 320;
						addSwapAnimation(swappedType, newKind, x, y, startDelay, true, true);
					}
				}
			}
			// Ends when the phase time runs out, or when nothing is still animating or blinking.
			if (phaseTimeLeft <= 0 || pendingEffects == 0 && activeAnimations == 0 && !blinking) {
				chainCount = 0;
				for (int cell = 0; cell < 64; cell++) {
					cellTypes[cell] &= ~0x80000;
				}
				// A reshuffle costs 10000 points, never taking the score below zero.
				if (reshuffled) {
					score -= 10000;
					score = score < 0 ? 0 : score;
				}
				if (playTime > 1800000) {
					playTime = 0;
				}
				phaseTimer = 0;
				phase = 0;
			}
			renderStage = 1;
			requestRepaint(768);
		}
	}

	// Moves the two selected tiles into each other's place and back again.
	static void animateSwap() {
		if (phaseTimer == 0) {
			int toCol = swapTo & 7;
			int toRow = swapTo / 8;
			// Targets are 8.8 fixed point: pixel offsets shifted left by 8.
			targetX[swapFrom] = cellOffsetX[toCol] << 8;
			targetPixelY[swapFrom] = rowOffsets[toRow] << 8;
			int fromCol = swapFrom & 7;
			int fromRow = swapFrom / 8;
			targetX[swapTo] = cellOffsetX[fromCol] << 8;
			targetPixelY[swapTo] = rowOffsets[fromRow] << 8;
			swapReverted = false;
		}
		// phaseTimer > 0 skips the frame that set the targets; arrival is judged by swapFrom
		// alone.
		if (phaseTimer > 0 && targetX[swapFrom] == tileOffsetX[swapFrom] && targetPixelY[swapFrom] == tileOffsetY[swapFrom]) {
			// The first arrival sends both tiles back to their own cells; the second ends the
			// phase and clears the input queue.
			if (!swapReverted) {
				int toCol = swapTo & 7;
				int toRow = swapTo / 8;
				targetX[swapTo] = cellOffsetX[toCol] << 8;
				targetPixelY[swapTo] = rowOffsets[toRow] << 8;
				int fromCol = swapFrom & 7;
				int fromRow = swapFrom / 8;
				targetX[swapFrom] = cellOffsetX[fromCol] << 8;
				targetPixelY[swapFrom] = rowOffsets[fromRow] << 8;
				swapReverted = true;
			} else {
				cursorX3 = 0;
				cursorY3 = 0;
				phase = 0;
				phaseTimer = 0;
				swapReverted = false;
			}
		}
		renderStage = 2;
		requestRepaint(768);
		phaseTimer++;
	}

	static void idleStep() {
	}

	/**
	 * Steps are stored from column 2 of the itemTable row.
	 */
	static final int getCurrentStep() {
		return itemTable[comboTimer][stepCol + 2];
	}

	static final void advanceSequence() {
		++stepCol;
		// stepCol 8 is past the last step column, and a negative entry ends early; either way the
		// entry named in column 0 is marked in cellFlags and saved.
		if (stepCol >= 8 || getCurrentStep() < 0) {
			cellFlags[itemTable[comboTimer][0]] = 1;
			saveRecordStore(true);
			comboTimer = -1;
			pendingHint = false;
			removeTouchButton(71);
		} else {
			short[] animStep = animFrames[getCurrentStep()];
			// Only frame types 1 and 2 load the 16 fall targets, read from index 3 on.
			if (animStep[0] == 1 || animStep[0] == 2) {
				for (int i = 0; i < 16; i++) {
					pendingFallTargets[i] = animStep[i + 3];
				}
				refreshCell();
				pendingHint = false;
			}
		}
	}
}
