package com.solsatra.android.ANMP.GloftDIT2_scr320;

import java.util.Random;

/**
 * The board is an 8 by 8 grid stored row by row in 64-entry arrays at index col + row * 8. Each
 * cell is 30 pixels square, so the board spans 240 pixels.
 */
public class GameLogic extends ParticleDraw {
	static int pendingCount;
	static int pendingIndex;
	static int cachedValue;
	static int displayBonus;
	static int animTick;
	static short[][] animFrames;
	static short[][] itemTable;
	static Sprite cursorSprite;
	static int elapsedMillis2;
	static int boardX;
	static int boardY;
	static int cursorCol;
	static int cursorRow;
	static int dragStartX;
	static int dragStartY;
	static boolean dragging;
	static boolean actionDone;
	static int centerSlot;
	static boolean dragging2;
	static int cascadeStep;
	static boolean animationsBusy;
	static int bonusTargetIndex;
	static int phase;
	static int blockMode;
	static int moveDirection;
	static int gameMode2;
	static int heldTile;
	static int dragStartX2;
	static int dragStartY2;
	static int moveCount;
	static int bossPhase2;
	static int lastMatchA;
	static int lastMatchB;
	static int animTimerA;
	static int animTimerB;
	static int bonusTargetB;
	static int bonusValue2;
	static int localPlayerId;
	static int remotePlayerId;
	public static int screenMode;
	static byte[] levelCleared;
	static boolean awaitingResult;
	static boolean moveMade;
	static int touchX3;
	static int touchY3;
	static int dragX;
	static int dragY;
	static int touchState;
	static int frameTick;
	static int holdThreshold;
	static int holdTime;
	static int dragStartTime;
	public static boolean soundOn;
	static int keysHeld;
	static int keysPressed;
	static RenderContext graphics3;
	static SpriteSet[] sprites2;
	static boolean started = false;
	static final int[] palette2 = {16750614, 16777215, 16767890, 13785863, 16756047, 16745227};
	static final boolean[] cellMask = {true, true, true, true, false, true, false, true};
	static final int[] thresholds = {0, 40, 60, 80, 120};
	static final int bottomMargin = ScreenSize.designHeight - 25 - 120;
	static final int centerX2 = GameLogic.centerY;
	static final int bottomY2 = ScreenSize.designHeight - 3;
	static final int buttonBottomY = GameLogic.centerX2 + 61;
	static final int bottomOffset = ScreenSize.designHeight - GameLogic.bottomMargin;
	static final int itemCountRight = ScreenSize.designWidth - 10;
	static final int boardTop2 = GameLogic.centerX2 - 6;
	static final int bottomEdge = ScreenSize.designWidth - 2;
	static final int comboX = ScreenSize.designWidth - 5;
	static final int bottomPanelY2 = ScreenSize.designHeight - GameLogic.bottomMargin + 3 + 1;
	static final int panelInset = GameLogic.gridRightEdge - 4;
	static final int topY = ScreenSize.designWidth - 1;
	static final int boardBottomY = GameLogic.slotTop + 8 + 5 + 5 + 1;
	static final int screenCenterX = ScreenSize.designWidth / 2;
	static final int screenCenterY = ScreenSize.designWidth / 2;
	/**
	 * These are the three quarter points of the width less a 12-pixel margin, listed twice. For
	 * example, a width of 240 gives 63, 120 and 177.
	 */
	static final int[] columnOffsets = {(ScreenSize.designWidth - 12) / 4 + 6, (ScreenSize.designWidth - 12) / 4 * 2 + 6,
			(ScreenSize.designWidth - 12) / 4 * 3 + 6, (ScreenSize.designWidth - 12) / 4 + 6,
			(ScreenSize.designWidth - 12) / 4 * 2 + 6, (ScreenSize.designWidth - 12) / 4 * 3 + 6};
	static final int[] columnWidths = {52, 62, 52, 88, 98, 88};
	static final int buttonX = GameLogic.bottomY2;
	static final int gridRight = ScreenSize.designWidth - 12;
	static final int buttonY = GameLogic.bottomY2;
	static final int gridMid = GameLogic.boardBottom;
	static final int buttonY4 = GameLogic.centerY - 20;
	static final int actionBarTop = GameLogic.centerY - 1;
	static final int iconX = GameLogic.centerY + 56;
	static int bossFrame;
	static int effectCount;
	static byte[] hintShown;
	static int[] cellOffsetX;
	static int[] rowOffsets;
	static int boardCols;
	static int boardRows;
	static int[] cellTypes; // cell type array (64 entries)
	static int[] cellTypes2;
	static byte[] cellBlocked;
	static byte[] tileKind;
	static int[] kindFlags;
	static int[] bonusValues;
	static int comboTimer;
	static boolean hasSpecialA;
	static boolean fixedFlag;
	static Sprite bossSprite;
	static Sprite[] bonusPanels;
	static boolean stepDone;
	static boolean isFlashing;
	static boolean hasNoteB;
	static int[] cellLockTime;
	static int[] cellGroup;
	static int[] cellGroup2;
	static int[] tileOffsetX;
	static int[] targetPixelY;
	static int bonusBlinkLeft;
	static boolean cascadeActive2;
	static boolean boardLocked;
	static boolean keyHeldFlag;
	static int colorCount;
	static int[] cellBonusBits;
	static boolean bonusPhase;
	static int bonusLeft;
	static int bonusCount;
	static boolean swapVertical;
	static boolean swapToggle;
	static boolean flagNe;
	static int[] bonusTypes2;
	static boolean hudVisible;
	static int inputDelay;
	static boolean cascadeActive;
	static int pointerMode;
	static int[] powerupTable;
	static int currentLevel;
	static int specialSwapCount;
	static int comboRun;
	static int blockedFlag;
	static Random random2;
	public static boolean soundOn2;
	static int cursorX3;
	static int cursorY3;

	static void checkStepComplete() {
		// A step of kind 0 is completed by a release (touchState 2) rather than by a cell choice.
		if (comboTimer >= 0 && animFrames[getCurrentStep()][0] == 0) {
			stepDone = true;
		}
		if (touchState == 2 && animFrames[getCurrentStep()][0] == 0) {
			playSound(20);
			advanceStep();
			touchState = 0;
		}
	}

	static void finishHintStep() {
		if (comboTimer != -1) {
			// The hint is recorded by the item of the current step, and setting comboTimer to -1
			// ends the step.
			hintShown[itemTable[comboTimer][0]] = 1;
			refreshHint(true);
			comboTimer = -1;
			triggerEvent(71);
			drawLayers();
			if (phase == 1) {
				phase = 0;
				blockMode = 0;
			}
		}
	}

	/**
	 * This runs one frame of board input: the clear check, tutorial gating, item use, tile
	 * selection and the idle hint timer.
	 */
	static void updateGameplay() {
		hasNoteB = false;
		// true when no tutorial step restricts the input
		boolean freePlay;
		if (comboTimer >= 0) {
			freePlay = false;
			checkStepComplete();
		} else {
			freePlay = true;
		}
		dragStartX2 = -1;
		cascadeStep = 0;
		if (moveMade) {
			saveSnapshot();
			paintHelpText(graphics3);
			// the board is cleared once every cell holds type 25 or 26
			boolean cleared = true;
			// The level counts as cleared only when all 64 cells hold type 25 or 26.
			for (int cell = 0; cell < 64; cell++) {
				if (cellTypes[cell] != 25 && cellTypes[cell] != 26) {
					cleared = false;
					break;
				}
			}
			if (cleared) {
				animationsBusy = true;
				drawWithSavedClip(3, 300, 14, 13);
				levelCleared[currentLevel] = 1;
				animTimerA = 1000;
				animTimerB = 1000;
			}
		}
		if (animationsBusy) {
			if (soundOn) {
				showResults();
				if (soundOn2) {
					Sprite.playEffect(1, 10, 1, 100, 3);
				}
			}
			blockMode = 0;
			if (bonusCount > 0) {
				clearSelection2();
			}
			changeState(6);
			drawWithSavedClip(3, 300, 14, 13);
			if (gameMode2 == 4) {
				paintHelpText(graphics3);
			}
		} else {
			if (!bonusPhase) {
				findPossibleMoves();
			}
			// 1800000 is 30 minutes if elapsedMillis2 holds milliseconds.
			if (gameMode2 != 4 && bonusPhase && (bonusLeft == 0 || elapsedMillis2 > 1800000) && !animationsBusy) {
				changeState(17);
				blockMode = 0;
			} else {
				boolean isActive = (keysHeld & 0x80000) != 0;
				// A change of the 0x80000 key bit resets every cell lock time.
				if (hudVisible != isActive) {
					hudVisible = isActive;
					for (int cell = 0; cell < 64; cell++) {
						cellLockTime[cell] = -1;
					}
				}
				if (hudVisible) {
					cursorX3 = 0;
					cursorY3 = 0;
					clearAll();
				} else if (!flushInputQueue()) {
					if (touchState == 0 && holdTime < holdThreshold) {
						int touchCol = touchColumn();
						int touchRowIndex = touchRow();
						// While a tutorial step is active, only the cell named by the step is
						// accepted. The step row holds the kind in [0] (2 here), the column in [1]
						// and the row in [2].
						if (touchCol == cursorCol && touchRowIndex == cursorRow
								&& (freePlay || animFrames[getCurrentStep()][0] == 2 && animFrames[getCurrentStep()][1] == touchCol
										&& animFrames[getCurrentStep()][2] == touchRowIndex)) {
							int cursorCell = cursorCol + cursorRow * 8;
							int itemKind = tileKind[cursorCell] & 0x3f;
							// Item kinds with flag 0x200 can never be triggered from the board.
							if (itemKind != 0 && isHeld() && (kindFlags[itemKind] & 0x200) == 0) {
								int cell = cursorCol + cursorRow * 8;
								comboRun = 0;
								heldTile = cellTypes[cell];
								dragStartX2 = cell;
								cellLockTime[cell] = -1;
								// This clears the low 6 bits and sets them to 1 while keeping the
								// higher flag bits; for example, 0x2A5 becomes 0x281.
								kindFlags[itemKind] &= ~0x3f;
								kindFlags[itemKind]++;
								onItemUsed(itemKind);
								blockMode = 0;
								// Kinds with a 0x180 bit go to phase 49 instead of preparing a
								// targeted use from the cursor cell.
								if ((kindFlags[itemKind] & 0x180) != 0) {
									phase = 49;
									playSound(26);
								} else {
									prepareItemUse();
									dragStartX = cursorCol;
									dragStartY = cursorRow;
								}
								applyItem(itemKind, true);
								// The item has been used, so the rest of this frame's input is
								// skipped.
								return;
							}
						} else {
							holdTime = frameTick;
						}
					}
					boolean tapped;
					if (isTouchFrame() && inputDelay == 0 && touchX3 > 0 && touchY3 > boardY) {
						int touchCol = touchColumn();
						// Rows are 30 pixels tall; for example, a touch 95 pixels below boardY is
						// row 3.
						int touchRowIndex = (touchY3 - boardY) / 30;
						// The range checks run before cellBlocked is read, so the index stays
						// inside 0 to 63.
						if (touchRowIndex >= 0 && touchRowIndex <= 7
								&& (freePlay || animFrames[getCurrentStep()][0] == 1 && animFrames[getCurrentStep()][1] == touchCol
										&& animFrames[getCurrentStep()][2] == touchRowIndex)
								&& touchCol < boardCols && touchCol >= 0 && touchRowIndex < boardRows && touchRowIndex >= 0
								&& cellBlocked[touchRowIndex * 8 + touchCol] == 0) {
							cursorCol = touchCol;
							cursorRow = touchRowIndex;
							tapped = true;
						} else {
							tapped = false;
						}
					} else {
						tapped = false;
					}
					int curOffset = cursorCol + cursorRow * 8;
					int cursorKind = tileKind[curOffset] & 0x3f;
					if ((keysPressed & 0x40000) == 0 && (cursorKind == 0 || (kindFlags[cursorKind] & 0x200) != 0 || !canUseItems())
							|| inputDelay != 0) {
						if (((keysPressed & 0x4020) != 0 || isTouchFrame() && tapped) && inputDelay == 0) {
							comboRun = 0;
							heldTile = cellTypes[curOffset];
							dragStartX2 = curOffset;
							cellLockTime[curOffset] = -1;
							if ((heldTile & 0x10000) != 0) {
								// The tick is divided into steps of four and then taken modulo the
								// colour count; for example, tick 9 with 5 colours picks
								// powerupTable[2]. Tick 0 also gives index 0, because Java
								// division truncates -1/4 to 0.
								centerSlot = powerupTable[(animTick - 1) / 4 % colorCount];
							}
							// The non-short-circuit & means isSelectable is always evaluated, even
							// when a later test fails.
							if (isSelectable(heldTile) & heldTile != 25 & blockedFlag == 0) {
								selectTile(curOffset);
								return;
							}
						}
					} else {
						comboRun = 0;
						heldTile = cellTypes[curOffset];
						dragStartX2 = curOffset;
						cellLockTime[curOffset] = -1;
						kindFlags[cursorKind] &= ~0x3f;
						kindFlags[cursorKind]++;
						onItemUsed(cursorKind);
						blockMode = 0;
						if ((kindFlags[cursorKind] & 0x180) != 0) {
							phase = 49;
							playSound(26);
						} else {
							prepareItemUse();
							dragStartX = cursorCol;
							dragStartY = cursorRow;
						}
					}
					if (comboTimer < 0) {
						// The idle timer runs only while no tutorial step is active.
						blockMode += ParticleDraw.frameDelta;
					}
					// With these conditions the timer is held at 5000, so the hint check below,
					// which needs more than 5000, cannot fire.
					if ((remotePlayerId > localPlayerId || bonusBlinkLeft > 0) && blockMode > 5000) {
						blockMode = 5000;
					}
					// After the idle time runs out, a random cell and direction allowed by
					// cellBonusBits are chosen as the shown move.
					if (flagNe && blockMode > 5000) {
						blockMode = 0;
						if (gameMode2 != 4 && bonusPhase && bonusLeft > 0) {
							// pick a random cell and direction that still allows a move
							int startCell = absValue(random2.nextInt()) % 64;
							for (int step = 0; step < 64; step++) {
								// The + is applied before & 0x3f, so the scan wraps around the 64
								// cells; for example, startCell 60 at step 5 gives 65 & 63 = 1.
								int cell = startCell + step & 0x3f;
								int startDir = absValue(random2.nextInt()) % 5;
								for (int dirStep = 0; dirStep < 5; dirStep++) {
									int dir = (startDir + dirStep) % 5;
									if ((cellBonusBits[cell] & 1 << dir) != 0) {
										bonusCount = 1600;
										swapVertical = true;
										swapToggle = false;
										bonusValue2 = 0;
										// On a locked board a cell with a bonus value is kept
										// alone, and its bits are narrowed to the chosen
										// direction.
										if (boardLocked && bonusValues[cell] > 0) {
											cellBonusBits[cell] = 1 << dir;
											bonusValue2 = bonusValues[cell];
											bonusTargetIndex = cell;
											bonusTargetB = -1;
										} else {
											// Directions 1 to 4 pair the cell with its left,
											// right, upper or lower neighbour, ordered lower index
											// first; direction 5 targets the cell itself.
											switch (dir + 1) {
												case 1:
													bonusTargetIndex = cell - 1;
													bonusTargetB = cell;
													break;
												case 2:
													bonusTargetIndex = cell;
													bonusTargetB = cell + 1;
													break;
												case 3:
													bonusTargetIndex = cell - 8;
													bonusTargetB = cell;
													swapVertical = false;
													break;
												case 4:
													bonusTargetIndex = cell;
													bonusTargetB = cell + 8;
													swapVertical = false;
													break;
												case 5:
													bonusTargetIndex = cell;
													bonusTargetB = cell;
													swapToggle = true;
													break;
												default:
													break;
											}
										}
										// Setting both counters past their limits leaves both
										// loops after the first cell and direction that allow a
										// move.
										dirStep = 5;
										step = 64;
									}
								}
							}
						}
					}
					pointerMode = 3;
					// The & is non-short-circuit, so isKeyPressed is called every frame. The flag
					// stays set only while it was already set and the keys are still reported.
					keyHeldFlag = isKeyPressed(768) & keyHeldFlag;
					undoSnapshot();
				}
			}
		}
	}

	static void beginLevelEnd() {
		phase = 1;
		playSound(25);
		vibrate(50);
	}

	/**
	 * This turns a touch or key press into a swap direction, tests whether the swap makes a match,
	 * and then either starts the cascade or rejects the move.
	 */
	static void processPointerDrag() {
		cursorX3 = 0;
		cursorY3 = 0;
		if (bonusCount > 0) {
			clearSelection2();
		}
		if (!bonusPhase) {
			findPossibleMoves();
		}
		int oldCol = cursorCol + cursorRow * 8;
		// Tile positions are stored in 8.8 fixed point (shifted left by 8), which snaps the tile
		// back to its grid cell.
		tileOffsetX[oldCol] = cellOffsetX[cursorCol] << 8;
		targetPixelY[oldCol] = rowOffsets[cursorRow] << 8;
		pointerMode = 4;
		isKeyPressed(768);
		int newCol = touchColumn();
		int newRow = (touchY3 - boardY) / 30;
		// The row must lie inside the board and the target cell must not be blocked; otherwise the
		// else branch snaps the tile back and resets the state.
		if (touchY3 - boardY >= 0 && newRow < 8 && cellBlocked[newRow * 8 + newCol] == 0) {
			blockMode++;
			moveDirection = 0;
			// Because | binds tighter than &&, this reads as (fixedFlag && (dragging |
			// !hasSpecialA) && (actionDone || touchState == 2)) || isTouchFrame(), so any touch
			// frame enters this block.
			if (fixedFlag && dragging | !hasSpecialA && (actionDone || touchState == 2) || isTouchFrame()) {
				int cx = touchX3;
				int cy = touchY3;
				if (sprites2[8] != null) {
					if (fixedFlag && dragging && cx >= boardX && cx < boardX + 240 && cy >= boardY && cy < boardY + 240) {
						cx += 30;
						cy += 30;
						// The check above uses the raw touch point. Adding 30 and then subtracting
						// the remainder and 15 lands on the centre of the touched cell: with
						// boardX 0 and a touch at x 50, 80 - 20 - 15 = 45, the centre of column 1.
						cursorSprite.moveTo(cx - (cx - boardX) % 30 - 15, cy - (cy - boardY) % 30 - 15);
					}
					if (cursorSprite.animData != null && cursorSprite.posX >= boardX && cursorSprite.posX < boardX + 240
							&& cursorSprite.posY >= boardY && cursorSprite.posY < boardY + 240) {
						cursorSprite.setAnimation(3, 1);
						if (bossSprite.animData != null) {
							ParticleDraw.logText("Out 7");
							if (bossPhase2 != 0 && bossPhase2 != 1) {
								if (bossPhase2 == 2) {
									bossSprite.setAnimation(9, 1);
								} else if (bossPhase2 == 4) {
									bossSprite.setAnimation(9, 1);
								} else if (bossPhase2 == 3) {
									bossSprite.setAnimation(7, 1);
								}
							} else {
								bossSprite.setAnimation(7, 1);
							}
						}
						for (int i = 0; i < 4; i++) {
							ParticleDraw.logText("Out 8");
							if (bonusPanels[i].getAnimation() != -1) {
								if (bonusTypes2[i] != 0 && bonusTypes2[i] != 1) {
									if (bonusTypes2[i] == 2) {
										bonusPanels[i].setAnimation(9, 1);
									} else if (bonusTypes2[i] == 4) {
										bonusPanels[i].setAnimation(9, 1);
									} else if (bonusTypes2[i] == 3) {
										bonusPanels[i].setAnimation(7, 1);
									}
								} else {
									bonusPanels[i].setAnimation(7, 1);
								}
							}
						}
					}
				}
				// The index difference gives the neighbour: -8 is above, -1 is left, +1 is right,
				// +8 is below. The column guards stop a step of -1 or +1 from wrapping onto the
				// previous or next row.
				switch (newRow * 8 + newCol - oldCol) {
					case -8:
						if (cursorRow > 0) {
							moveDirection = 3;
						}
						break;
					case -1:
						if (cursorCol > 0) {
							moveDirection = 1;
						}
						break;
					case 1:
						if (cursorCol < boardCols - 1) {
							moveDirection = 2;
						}
						break;
					case 8:
						if (cursorRow < boardRows - 1) {
							moveDirection = 4;
						}
						break;
					default: {
						int deltaX = touchX3 - dragX;
						int deltaY = touchY3 - dragY;
						// This is the swipe fallback. It works only within 400 ms of the drag
						// start and only when the motion is not exactly diagonal, and the larger
						// axis decides the direction.
						if (dragging && frameTick - dragStartTime <= 400 && absValue(deltaX) != absValue(deltaY)) {
							if (absValue(deltaX) > absValue(deltaY)) {
								if (deltaX > 0) {
									if (cursorCol < boardCols - 1) {
										moveDirection = 2;
									}
								} else if (cursorCol > 0) {
									moveDirection = 1;
								}
							} else if (deltaY > 0) {
								if (cursorRow < boardRows - 1) {
									moveDirection = 4;
								}
							} else if (cursorRow > 0) {
								moveDirection = 3;
							}
							break;
						}
						tileOffsetX[oldCol] = cellOffsetX[cursorCol] << 8;
						targetPixelY[oldCol] = rowOffsets[cursorRow] << 8;
						blockMode = 0;
						phase = 0;
						int newLoc = newRow * 8 + newCol;
						if (isInView(touchX3, touchY3) && hasSpecialA && !dragging && newLoc != oldCol && newLoc >= 0 && newLoc < 64) {
							int x2 = boardX + (tileOffsetX[newLoc] >> 8) + 15;
							int y2 = boardY + (targetPixelY[newLoc] >> 8) + 15;
							int frame = cellTypes[newLoc] & 0xff;
							// Cell types above 6 all share animation frame 6.
							if (frame >= 6) {
								frame = 6;
							}
							addSpriteFull(sprites2[8], x2, y2, 1, 1, true, 0, frame, 0, 0);
							addSpriteFull(sprites2[8], x2, y2, 3, 1, true, 0, frame, 320, 0);
						}
						return;
					}
				}
			}
			if (touchState == 0 && holdTime < holdThreshold || touchState == 2 && holdTime <= holdThreshold) {
				ParticleDraw.logText("!!");
				int touchCol = touchColumn();
				int touchRowIndex = touchRow();
				if (touchCol == cursorCol && touchRowIndex == cursorRow) {
					int itemKind = tileKind[oldCol] & 0x3f;
					if (itemKind != 0 && isHeld() && !dragging && (kindFlags[itemKind] & 0x200) == 0) {
						comboRun = 0;
						cellLockTime[oldCol] = -1;
						kindFlags[itemKind] &= ~0x3f;
						kindFlags[itemKind]++;
						onItemUsed(itemKind);
						for (int i = 0; i < 4; i++) {
							ParticleDraw.logText("Out 9");
							if (bonusPanels[i].getAnimation() != -1) {
								if (bonusTypes2[i] != 0 && bonusTypes2[i] != 1) {
									if (bonusTypes2[i] == 2) {
										bonusPanels[i].setAnimation(9, 1);
									} else if (bonusTypes2[i] == 4) {
										bonusPanels[i].setAnimation(9, 1);
									} else if (bonusTypes2[i] == 3) {
										bonusPanels[i].setAnimation(7, 1);
									}
								} else {
									bonusPanels[i].setAnimation(7, 1);
								}
							}
						}
						blockMode = 0;
						if ((kindFlags[itemKind] & 0x180) != 0) {
							phase = 49;
							playSound(26);
							return;
						}
						prepareItemUse();
						dragStartX = cursorCol;
						dragStartY = cursorRow;
						applyItem(itemKind, true);
						return;
					}
				} else if (!dragging) {
					dragging = true;
					if (touchState == 2) {
						actionDone = true;
					}
					dragStartTime = frameTick;
				}
				if (fixedFlag && dragging) {
					dragTile(oldCol, touchCol, touchRowIndex);
				}
				if (phase != 1) {
					return;
				}
			}
			if ((keysPressed & 0x1010) != 0 && cursorCol > 0) {
				moveDirection = 1;
			} else if ((keysPressed & 0x2040) != 0 && cursorCol < boardCols - 1) {
				moveDirection = 2;
			} else if ((keysPressed & 0x404) != 0 && cursorRow > 0) {
				moveDirection = 3;
			} else if ((keysPressed & 0x900) != 0 && cursorRow < boardRows - 1) {
				moveDirection = 4;
			}
			if (moveDirection == 0 && fixedFlag) {
				moveDirection = readSwipeDirection();
				if (moveDirection != 0) {
					drawLayers();
				}
			}
			if (moveDirection != 0) {
				// At a board edge the guard leaves the target equal to the source cell.
				dragStartY2 = dragStartX2;
				switch (moveDirection) {
					case 1:
						if (cursorCol > 0) {
							dragStartY2--;
						}
						break;
					case 2:
						if (cursorCol < boardCols - 1) {
							dragStartY2++;
						}
						break;
					case 3:
						if (cursorRow > 0) {
							dragStartY2 -= 8;
						}
						break;
					case 4:
						if (cursorRow < boardRows - 1) {
							dragStartY2 += 8;
						}
						break;
					default:
						break;
				}
				// A move into or out of a blocked cell is rejected, and the animations return to
				// their idle state.
				if (cellBlocked[dragStartY2] != 0 || cellBlocked[dragStartX2] != 0) {
					if (cursorSprite.animData != null) {
						cursorSprite.setAnimation(3, 1);
					}
					if (bossSprite.animData != null) {
						applyIndex(bossSprite, bossPhase2, bossFrame, 1);
					}
					for (int i = 0; i < 4; i++) {
						ParticleDraw.logText("Out 10");
						if (bonusPanels[i].getAnimation() != -1) {
							if (bonusTypes2[i] != 0 && bonusTypes2[i] != 1) {
								if (bonusTypes2[i] == 2) {
									bonusPanels[i].setAnimation(9, 1);
								} else if (bonusTypes2[i] == 4) {
									bonusPanels[i].setAnimation(9, 1);
								} else if (bonusTypes2[i] == 3) {
									bonusPanels[i].setAnimation(7, 1);
								}
							} else {
								bonusPanels[i].setAnimation(7, 1);
							}
						}
					}
					blockMode = 0;
					phase = 0;
					return;
				}
				dragging2 = true;
				tileOffsetX[oldCol] = cellOffsetX[cursorCol] << 8;
				targetPixelY[oldCol] = rowOffsets[cursorRow] << 8;
				if (cellTypes[dragStartY2] == 26) {
					return;
				}
				// A tile with bit 0x80 set swapped against a plain tile below 6 goes to phase 14
				// unless the plain type equals its type minus 128. For example, 0x83 against 2
				// goes to phase 14, while 0x83 against 3 falls through to the normal match test.
				boolean heldMismatch = (heldTile & 0x80) != 0 && cellTypes[dragStartY2] < 6 && cellTypes[dragStartY2] != heldTile - 128;
				if ((cellTypes[dragStartY2] & 0x80) != 0 && heldTile < 6 && heldTile != cellTypes[dragStartY2] - 128 || heldMismatch) {
					blockMode = 0;
					phase = 14;
					lastMatchA = -1;
					lastMatchB = -1;
					specialSwapCount++;
					moveCount++;
					if (gameMode2 == 4) {
						moveMade = true;
					}
					clearAll();
					awaitingResult = true;
				} else {
					boolean posMatch = false;
					boolean matchFound;
					boolean nearMatch;
					// This is a trial swap. The board is copied, moveTile is called with false,
					// both ends are tested, and the copy is restored at the end, so cellTypes is
					// unchanged whatever the result.
					if (!boardLocked) {
						for (int k = 0; k < 64; k++) {
							cellTypes2[k] = cellTypes[k];
						}
						if (moveTile(moveDirection, cursorCol, cursorRow, false)) {
							// A type 22 tile at either end counts as a match even when no line
							// forms.
							posMatch = hasMatchAt(cursorCol, cursorRow, true, true) | (cellTypes[dragStartX2] & 0xff) == 22;
							int loc2c = cursorCol;
							int loc2r = cursorRow;
							switch (moveDirection) {
								case 1:
									loc2c--;
									break;
								case 2:
									loc2c++;
									break;
								case 3:
									loc2r--;
									break;
								case 4:
									loc2r++;
									break;
								default:
									break;
							}
							nearMatch = hasMatchAt(loc2c, loc2r, true, true) | (cellTypes[dragStartY2] & 0xff) == 22;
							matchFound = posMatch | nearMatch;
						} else {
							matchFound = false;
							nearMatch = false;
						}
						for (int k = 0; k < 64; k++) {
							cellTypes[k] = cellTypes2[k];
						}
					} else {
						matchFound = false;
						nearMatch = false;
					}
					if (matchFound) {
						isFlashing = true;
						if (gameMode2 == 4) {
							moveMade = true;
						}
						if (!boardLocked) {
							cellGroup[oldCol] = tileOffsetX[oldCol];
							cellGroup2[oldCol] = targetPixelY[oldCol];
							moveTile(moveDirection, cursorCol, cursorRow, true);
							hasMatchAt(cursorCol, cursorRow, true, false);
							int loc2c = cursorCol;
							int loc2r = cursorRow;
							switch (moveDirection) {
								case 1:
									loc2c--;
									break;
								case 2:
									loc2c++;
									break;
								case 3:
									loc2r--;
									break;
								case 4:
									loc2r++;
									break;
								default:
									break;
							}
							hasMatchAt(loc2c, loc2r, true, false);
							// A type 23 tile on an end that formed no match has its low 4 bits
							// flipped: 23 ^ 0xf = 24, and 24 ^ 0xf gives 23 back.
							if (!posMatch && (cellTypes[dragStartX2] & 0xff) == 23) {
								cellTypes[dragStartX2] ^= 0xf;
							}
							if (!nearMatch && (cellTypes[dragStartY2] & 0xff) == 23) {
								cellTypes[dragStartY2] ^= 0xf;
							}
							// The cursor follows the moved tile to its new cell.
							cursorCol = loc2c;
							cursorRow = loc2r;
						}
						cascadeStep = 0;
						// This always sets blockMode to 1.
						blockMode = ((1 != 0) ? 1 : 0);
						if (cascadeActive2) {
							phase = 3;
							ParticleDraw.logText("_powerupsInCascadeStep - false");
							cascadeActive = false;
						} else {
							phase = 4;
						}
						setGridLayout(-1);
						moveCount++;
						clearAll();
						awaitingResult = false;
					} else {
						blockMode = 0;
						phase = 10;
						playSound(29);
					}
				}
			}
			undoSnapshot();
		} else {
			tileOffsetX[oldCol] = cellOffsetX[cursorCol] << 8;
			targetPixelY[oldCol] = rowOffsets[cursorRow] << 8;
			drawLayers();
			blockMode = 0;
			phase = 0;
		}
	}
}
