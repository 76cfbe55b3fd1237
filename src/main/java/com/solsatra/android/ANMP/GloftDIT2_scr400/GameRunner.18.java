package com.solsatra.android.ANMP.GloftDIT2_scr400;
import java.util.Random;

public class GameRunner extends BaseCanvas {
	static int cascadeStep;
	static int cascadeCount;
	static int bandShift;
	static int animFrame2;
	static short[][] levelTiles;
	static short[][] hintMoves;
	static GameObject backdropSprite;
	static int elapsedMs;
	static int cursorCol;
	static int cursorRow;
	static int lastSwapX;
	static int lastSwapY;
	static boolean dragActive;
	static boolean dragReleased;
	static int bonusValue2;
	static int boardOriginX;
	static int boardOriginY;
	static int gameState2;
	static int fogMode;
	static int moveDirection;
	static int gameMode;
	static int selectedTile2;
	static int selectedIndex2;
	static int hintCellA;
	static boolean hasPath;
	static int hintFrom;
	static int hintTo;
	static int hintScore;
	static int maxMoves;
	static int movesLeft;
	static int levelAttempts;
	static boolean scoreReplace;
	static int comboCount2;
	static short bestScore;
	static int targetScore;
	static int scoreGoal;
	static int bossPhase;
	static int pendingFrom;
	static int pendingTo;
	static byte[] boardFlags;
	static Canvas2 graphics4;
	static boolean awaitingFall;
	public static boolean musicOn2;
	static boolean historyDirty;
	static int buttonState;
	static int inputBits;
	static int touchX4;
	static int touchY4;
	static int dragStartX;
	static int dragStartY;
	static int touchState;
	static int touchTime;
	static int holdStart;
	static int lastHold;
	static int clockStart;
	static Sprite[] sprites2;
	static boolean initialized5 = false;
	static final int[] frameOffsets = {0, 2, 1, 1, 3, 3, 4, 4};
	static final int[] comboBonusValues = {0, 40, 60, 80, 120};
	static final int centerOffsetY = ScreenConstants.screenHeight / 2 - 5;
	static final int boardRight = GameRunner.centerOriginY;
	static final int[] frameOffsets2 = {7, 15, 24, 32, 40};
	static final int bottomBarY2 = ScreenConstants.screenHeight - GameRunner.bottomMargin;
	static final int bottomRow2 = ScreenConstants.screenWidth - 12;
	static final int footerY3 = ScreenConstants.screenWidth - 5;
	static final int bottomY2 = ScreenConstants.screenHeight - 3;
	static final int hudY = ScreenConstants.screenHeight - GameRunner.bottomMargin + 3 + 1;
	static final int buttonBaseX = GameRunner.buttonX - 8;
	static final int cursorMaxY = ScreenConstants.screenHeight - GameRunner.bottomMargin - 6 - 4 + 1;
	static final int boardLeft = GameRunner.centerX;
	static final int boardTop = GameRunner.centerOffsetY + 44;
	static final int bottomY = ScreenConstants.screenWidth - 1;
	static final int innerHeight = ScreenConstants.screenWidth - 12;
	static final int menuX = GameRunner.bottomEdge;
	static final int menuY2 = GameRunner.boardTop;
	static final int buttonY4 = ScreenConstants.screenWidth - 8;
	static final int buttonRow = ScreenConstants.screenWidth - 12 - 4;
	static final int infoX = GameRunner.centerOffsetY - 20;
	static final int centerX5 = ScreenConstants.screenHeight / 2;
	static final int bottomMargin4 = ScreenConstants.screenHeight - 20;
	static final int infoY3 = ScreenConstants.screenHeight - 2 - 1;
	static final int panelRight = GameRunner.centerOriginY + 19;
	static final int infoY2 = GameRunner.iconY + 12;
	static final int statusY2 = ScreenConstants.screenWidth - 5;
	static int bottomLayerY;
	static int[] alphaBuffer;
	static byte[] textBuffer;
	static int[] moveQueue;
	static int[] colX;
	static int[] rowY;
	static int boardWidth;
	static int boardHeight;
	static int[] cellTypes;
	static int[] boardBackup;
	static byte[] cellLocked;
	static byte[] cellGroup;
	static int[] cellAttrs;
	static int[] cellGroup2;
	static int hintIndex;
	static int cascadeDepth;
	static boolean canDrag;
	static boolean canInput;
	static GameObject bgLayer;
	static GameObject[] enemySprites;
	static boolean forceQuit2;
	static boolean boardChanged;
	static boolean selectionLocked;
	static int[] cellDisplay;
	static int[] cellOffsetX;
	static int[] cellOffsetY;
	static int[] cellPosX;
	static int[] cellPosY;
	static int comboLimit;
	static boolean powerupsActive;
	static boolean fusionEnabled;
	static boolean keepFlags;
	static int bonusCount;
	static int[] hintFlags;
	static boolean levelStarted;
	static int hintsLeft;
	static int bombCount;
	static boolean hintVertical;
	static boolean hintSpecial;
	static boolean musicOn;
	static int[] bonusKinds;
	static boolean inputPaused;
	static int animBusy;
	static boolean cascadeNeedsRefill;
	static int animState;
	static int[] bonusTable;
	static int lastIndex;
	static int cascadeTotal;
	static int expCurrent;
	static int bossAlive;
	static Random markerSprite;
	public static boolean soundEnabled;
	static int queueHead;
	static int queueCount;

	// Loads the next scripted step, or marks the script as done after eight steps
	static final void advanceCascade() {
		cascadeDepth++;
		// Only step types 1 and 2 copy their 16 queued moves (entries 3 to 18) into moveQueue.
		// Other types return without clearing forceQuit2.
		if ((cascadeDepth < 8) && (GameRunner.getHintMoveIndex() >= 0)) {
			short[] tile = hintMoves[GameRunner.getHintMoveIndex()];
			if ((tile[0] == 1) || (tile[0] == 2)) {
				for (int a = 0; a < 16; a++) {
					moveQueue[a] = tile[a + 3];
				}
				applyMoveQueue();
				forceQuit2 = false;
				return;
			}
			return;
		}
		textBuffer[levelTiles[hintIndex][0]] = 1;
		storeRecords(true);
		hintIndex = -1;
		forceQuit2 = false;
		notifyEvent(71);
	}

	static void checkPendingMove() {
		// A type 0 step waits for a release: forceQuit2 stays raised while it is current, and
		// touchState 2 plays the sound and advances past it.
		if ((hintIndex >= 0) && (hintMoves[GameRunner.getHintMoveIndex()][0] == 0)) {
			forceQuit2 = true;
		}
		if ((touchState == 2) && (hintMoves[GameRunner.getHintMoveIndex()][0] == 0)) {
			playSound(20);
			advanceCascade();
			touchState = 0;
		}
	}

	static void cancelSelection() {
		// Ends the active script in the same way as a finished one, and drops gameState2 1 back to
		// 0.
		if (hintIndex != -1) {
			textBuffer[levelTiles[hintIndex][0]] = 1;
			storeRecords(true);
			hintIndex = -1;
			notifyEvent(71);
			drawLayers();
			if (gameState2 == 1) {
				gameState2 = 0;
				fogMode = 0;
			}
		}
	}

	static void updateBoard() {
		int selected;
		selectionLocked = false;
		if (hintIndex >= 0) {
			selected = 0;
			checkPendingMove();
		} else {
			selected = 1;
		}
		selectedIndex2 = -1;
		comboCount2 = 0;
		if (historyDirty) {
			saveSnapshot();
			GameRunner.paintMenuButtons(graphics4);
			// Finished once every cell holds type 25 or 26
			boolean flag2 = true;
			for (int a = 0; a < 64; a++) {
				if ((cellTypes[a] != 25) && (cellTypes[a] != 26)) {
					flag2 = false;
					break;
				}
			}
			if (flag2) {
				hasPath = true;
				startTransition(3, 300, 14, 13);
				// Marks this level as completed in boardFlags and sets both score fields to 1000.
				boardFlags[lastIndex] = 1;
				targetScore = 1000;
				scoreGoal = 1000;
			}
		}
		if (hasPath) {
			if (musicOn2) {
				GameRunner.finishLevel();
				if (soundEnabled) {
					GameObject.triggerEffect(1, 10, 1, 100, 3);
				}
			}
			fogMode = 0;
			if (bombCount > 0) {
				GameRunner.cancelHint();
			}
			changeState(6);
			startTransition(3, 300, 14, 13);
			if (gameMode == 4) {
				GameRunner.paintMenuButtons(graphics4);
			}
		} else {
			if (!levelStarted) {
				GameRunner.findPossibleMoves();
			}
			// Outside mode 4, a started level ends in state 17 when no hints remain or after
			// 1,800,000 ms, which is 30 minutes.
			if ((gameMode != 4) && levelStarted && ((hintsLeft == 0) || (elapsedMs > 1800000)) && (!hasPath)) {
				changeState(17);
				fogMode = 0;
				return;
			}
			// Bit 0x80000 of buttonState pauses input. Each change of that state resets every
			// cell's display value to -1.
			boolean pause = ((buttonState & 0x80000) != 0x0) ? true : false;
			if (inputPaused != pause) {
				inputPaused = pause;
				int a = 0;
				while (a < 64) {
					cellDisplay[a] = -1;
					a++;
				}
			}
			if (inputPaused) {
				queueHead = 0;
				queueCount = 0;
				GameRunner.resetTouchState();
				return;
			} else if (GameRunner.processPendingAction()) {
				return;
			}
			if (touchState == 0) {
				if (lastHold < holdStart) {
					int x2 = GameRunner.getHorizontalSlot();
					int y2 = GameRunner.getVerticalSlot();
					// While a scripted step is active, selected is 0, so a hold is accepted only
					// on the cell named by a type 2 step.
					if ((x2 == cursorCol) && (y2 == cursorRow) && (selected != 0 || ((hintMoves[GameRunner.getHintMoveIndex()][0] == 2) && (hintMoves[GameRunner.getHintMoveIndex()][1] == x2) && (hintMoves[GameRunner.getHintMoveIndex()][2] == y2)))) {
						int a = cursorCol + cursorRow * 8;
						int piece = cellGroup[a] & 63;
						if (piece != 0 && GameRunner.isHeld() && (cellAttrs[piece] & 512) == 0) {
							expCurrent = 0;
							selectedTile2 = cellTypes[a];
							selectedIndex2 = a;
							cellDisplay[a] = -1;
							// Masking with -64 (~63) and adding one leaves the low six-bit field
							// at exactly 1, whatever it held before.
							cellAttrs[piece] &= -64;
							cellAttrs[piece]++;
							selectPiece(piece);
							fogMode = 0;
							if ((cellAttrs[piece] & 384) != 0) {
								gameState2 = 49;
								playSound(26);
							} else {
								computeChainCentre();
								lastSwapX = cursorCol;
								lastSwapY = cursorRow;
							}
							updateItems(piece, true);
							return;
						}
					} else {
						lastHold = touchTime;
					}
				}
			}
			boolean canSwapTile = false;
			if ((GameRunner.isTouchActive() && (animBusy == 0)) && ((touchX4 > 0) && (touchY4 > boardOriginY))) {
				int x2 = GameRunner.getHorizontalSlot();
				int y2 = (touchY4 - boardOriginY) / 30;
				// While a script runs, a tap is accepted only on the cell named by a type 1 step,
				// and never on a locked cell.
				if ((y2 >= 0) && (y2 <= 7) && (selected != 0 || ((hintMoves[GameRunner.getHintMoveIndex()][0] == 1) && (hintMoves[GameRunner.getHintMoveIndex()][1] == x2) && (hintMoves[GameRunner.getHintMoveIndex()][2] == y2))) && ((x2 < boardWidth) && (x2 >= 0) && (y2 < boardHeight) && (y2 >= 0)) && (cellLocked[y2 * 8 + x2] == 0)) {
					canSwapTile = true;
					cursorCol = x2;
					cursorRow = y2;
				}
			}
			int a = cursorCol + cursorRow * 8;
			selected = cellGroup[a] & 63;
			// This branch runs when the 262144 bit is clear and the cursor cell has no selectable
			// piece (piece 0, attribute bit 512 set, or canSave false), or while an animation
			// runs. Otherwise the piece under the cursor is selected.
			if (((inputBits & 262144) == 0) && ((selected == 0) || ((cellAttrs[selected] & 512) != 0) || (!GameRunner.canSave())) || (animBusy != 0)) {
				if ((((inputBits & 0x4020) != 0x0) || (GameRunner.isTouchActive() && canSwapTile)) && (animBusy == 0)) {
					expCurrent = 0;
					selectedTile2 = cellTypes[a];
					selectedIndex2 = a;
					cellDisplay[a] = -1;
					if ((selectedTile2 & 65536) != 0) {
						// bonusCount must not be zero here. For example, animFrame2 9 gives 8 / 4
						// = 2, then 2 % bonusCount.
						bonusValue2 = bonusTable[((animFrame2 - 1) / 4) % bonusCount];
					}
					if (((GameRunner.isNotEndTile(selectedTile2)) & (selectedTile2 != 25)) & (bossAlive == 0)) {
						GameRunner.placeTile(a);
						return;
					}
				}
			} else {
				expCurrent = 0;
				selectedTile2 = cellTypes[a];
				selectedIndex2 = a;
				cellDisplay[a] = -1;
				cellAttrs[selected] &= -64;
				cellAttrs[selected]++;
				selectPiece(selected);
				fogMode = 0;
				if ((cellAttrs[selected] & 384) != 0) {
					gameState2 = 49;
					playSound(26);
				} else {
					computeChainCentre();
					lastSwapX = cursorCol;
					lastSwapY = cursorRow;
				}
			}
			if (hintIndex < 0) {
				fogMode += BaseCanvas.frameDelta;
			}
			// Capping at exactly 5000 keeps the "> 5000" test below false, so no idle hint is
			// chosen while movesLeft exceeds maxMoves or comboLimit is positive.
			if ((movesLeft > maxMoves) || (comboLimit > 0)) {
				if (fogMode > 5000) {
					fogMode = 5000;
				}
			}
			if (musicOn) {
				if (fogMode > 5000) {
					fogMode = 0;
					// Pick a random cell and direction that has a possible move
					if ((gameMode != 4) && levelStarted && hintsLeft > 0) {
						// The scan starts at a random cell and wraps with & 63, so each of the 64
						// cells is visited once; e.g. start 62 with offset 3 gives 65 & 63 = 1.
						// Each cell's five direction bits are tried from a random start, wrapping
						// with % 5.
						a = GameRunner.absValue(markerSprite.nextInt()) % 64;
						int cellIndex = 0;
						while (cellIndex < 64) {
							int randomOffset = GameRunner.absValue(markerSprite.nextInt()) % 5;
							for (int b = 0; b < 5; b++) {
								int candidateCell = a + cellIndex;
								int candidateDir = randomOffset + b;
								candidateCell &= 63;
								candidateDir %= 5;
								// Direction bit 0 pairs the cell with its left neighbour, bit 1
								// with its right, bit 2 with the cell above (-8), bit 3 with the
								// cell below (+8), and bit 4 marks the cell alone.
								if ((hintFlags[candidateCell] & (1 << candidateDir)) != 0) {
									// A positive bombCount is what later makes cancelHint run
									// before the next move or drag is handled.
									bombCount = 1600;
									hintVertical = true;
									hintSpecial = false;
									hintScore = 0;
									if (fusionEnabled && (cellGroup2[candidateCell] > 0)) {
										hintFlags[candidateCell] = 1 << candidateDir;
										hintScore = cellGroup2[candidateCell];
										hintFrom = candidateCell;
										hintTo = -1;
									} else {
										switch (candidateDir + 1) {
											case 1: {
												hintFrom = candidateCell - 1;
												hintTo = candidateCell;
												break;
											}
											case 2: {
												hintFrom = candidateCell;
												hintTo = candidateCell + 1;
												break;
											}
											case 3: {
												hintFrom = candidateCell - 8;
												hintTo = candidateCell;
												hintVertical = false;
												break;
											}
											case 4: {
												hintFrom = candidateCell;
												hintTo = candidateCell + 8;
												hintVertical = false;
												break;
											}
											case 5: {
												hintFrom = candidateCell;
												hintTo = candidateCell;
												hintSpecial = true;
												break;
											}
										}
									}
									// Pushing b and cellIndex past their limits ends both loops
									// after the first hit; the outer increment leaves cellIndex at
									// 65.
									b = 5;
									cellIndex = 64;
									break;
								}
							}
							cellIndex++;
						}
					}
				}
			}
			animState = 3;
			// keepFlags stays set only while consumeKeys(768) also returns true.
			keepFlags = consumeKeys(768) & keepFlags;
			GameRunner.undoMove();
		}

	}

	static void beginTimedBonus() {
		gameState2 = 1;
		playSound(25);
		vibrate(50);
	}

	static void handleTouchDrag() {
		// Clears the input queue and any shown hint before the drag is evaluated.
		queueHead = 0;
		queueCount = 0;
		if (bombCount > 0) {
			GameRunner.cancelHint();
		}
		if (!levelStarted) {
			GameRunner.findPossibleMoves();
		}
		int cell = cursorCol + cursorRow * 8;
		// Positions are 8.8 fixed point; shifting by 8 snaps the selected tile back onto its grid
		// cell.
		cellPosX[cell] = colX[cursorCol] << 8;
		cellPosY[cell] = (rowY[cursorRow] << 8);
		animState = 4;
		consumeKeys(768);
		int newSlotX = GameRunner.getHorizontalSlot();
		int newSlotY = (touchY4 - boardOriginY) / 30;
		// The raw difference is tested because integer division truncates toward zero: a touch 10
		// pixels above the board gives -10 / 30 = 0, which would otherwise read as row 0.
		if (((touchY4 - boardOriginY) >= 0) && (newSlotY < 8) && (cellLocked[newSlotY * 8 + newSlotX] == 0)) {
			fogMode++;
			moveDirection = 0;
			if ((canInput && (dragActive | !canDrag) && (dragReleased || (touchState == 2))) || GameRunner.isTouchActive()) {
				int tx = touchX4;
				int ty = touchY4;
				if (sprites2[8] != null) {
					// Snap the backdrop marker to the touched cell
					if (canInput && dragActive && (tx >= boardOriginX) && (tx < boardOriginX + 240) && (ty >= boardOriginY) && (ty < boardOriginY + 240)) {
						tx += 30;
						ty += 30;
						// Adding 30, then subtracting the remainder and 15, lands on the centre of
						// the touched 30-pixel cell. With origin 0, x 40 becomes 70 - 10 - 15 =
						// 45, the centre of column 1.
						backdropSprite.setPosition(tx - ((tx - boardOriginX) % 30) - 15, ty - ((ty - boardOriginY) % 30) - 15);
					}
					if (backdropSprite.sprite != null) {
						if ((backdropSprite.posX >= boardOriginX) && (backdropSprite.posX < boardOriginX + 240) && (backdropSprite.posY >= boardOriginY) && (backdropSprite.posY < boardOriginY + 240)) {
							backdropSprite.setAnimation(3, 1);
							if (bgLayer.sprite != null) {
								BaseCanvas.logDebug("Out 7");
								if ((bossPhase == 0) || (bossPhase == 1)) {
									bgLayer.setAnimation(7, 1);
								} else if (bossPhase == 2) {
									bgLayer.setAnimation(9, 1);
								} else if (bossPhase == 4) {
									bgLayer.setAnimation(9, 1);
								} else if (bossPhase == 3) {
									bgLayer.setAnimation(7, 1);
								}
							}
							for (int a = 0; a < 4; a++) {
								BaseCanvas.logDebug("Out 8");
								if (enemySprites[a].getAnimation() == -1) {
									continue;
								}
								if ((bonusKinds[a] == 0) || (bonusKinds[a] == 1)) {
									enemySprites[a].setAnimation(7, 1);
								} else if (bonusKinds[a] == 2) {
									enemySprites[a].setAnimation(9, 1);
								} else if (bonusKinds[a] == 4) {
									enemySprites[a].setAnimation(9, 1);
								} else if (bonusKinds[a] == 3) {
									enemySprites[a].setAnimation(7, 1);
								}
							}
						}
					}
				}
				// Direction from the touched cell relative to the selected one
				switch (newSlotY * 8 + newSlotX - cell) {
					// The bounds check in each case rejects neighbours past the board edge, since
					// an index difference of 1 can also join the end of one row to the start of
					// the next.
					case -8: {
						if (cursorRow > 0) {
							moveDirection = 3;
						}
						break;
					}
					case -1: {
						if (cursorCol > 0) {
							moveDirection = 1;
						}
						break;
					}
					case 1: {
						if (cursorCol < boardWidth - 1) {
							moveDirection = 2;
						}
						break;
					}
					case 8: {
						if (cursorRow < boardHeight - 1) {
							moveDirection = 4;
						}
						break;
					}
					default: {
						int dx = touchX4 - dragStartX;
						int dy = touchY4 - dragStartY;
						// A swipe counts only within 400 ms of clockStart and only when one axis
						// clearly dominates. Equal offsets, including no movement at all, fall
						// through to cancelling the drag.
						if (dragActive && (touchTime - clockStart <= 400) && (GameRunner.absValue(dx) != GameRunner.absValue(dy))) {
							if (GameRunner.absValue(dx) > GameRunner.absValue(dy)) {
								if (dx > 0) {
									if (cursorCol < boardWidth - 1) {
										moveDirection = 2;
									}
								} else if (cursorCol > 0) {
									moveDirection = 1;
								}
							} else if (dy > 0) {
								if (cursorRow < boardHeight - 1) {
									moveDirection = 4;
								}
							} else if (cursorRow > 0) {
								moveDirection = 3;
							}
						} else {
							cellPosX[cell] = (colX[cursorCol] << 8);
							cellPosY[cell] = (rowY[cursorRow] << 8);
							fogMode = 0;
							gameState2 = 0;
							int target = newSlotY * 8 + newSlotX;
							if (isInsideBoard(touchX4, touchY4) && canDrag && !dragActive && target != cell && target >= 0 && target < 64) {
								int effectX = boardOriginX + (cellPosX[target] >> 8) + 15;
								int effectY = boardOriginY + (cellPosY[target] >> 8) + 15;
								int frame = cellTypes[target] & 0xff;
								// Types above 6 all use particle frame 6.
								if (frame >= 6) {
									frame = 6;
								}
								spawnParticles(sprites2[8], effectX, effectY, 1, 1, true, 0, frame, 0, 0);
								spawnParticles(sprites2[8], effectX, effectY, 3, 1, true, 0, frame, 320, 0);
							}
							return;
						}
						break;
					}
				}
			}
			if ((((touchState == 0) && (lastHold < holdStart)) || ((touchState == 2) && (lastHold <= holdStart)))) {
				BaseCanvas.logDebug("!!");
				int newSlotX2 = GameRunner.getHorizontalSlot();
				int newSlotY2 = GameRunner.getVerticalSlot();
				if ((newSlotX2 == cursorCol) && (newSlotY2 == cursorRow)) {
					int p = cellGroup[cell] & 63;
					if (((p != 0) && GameRunner.isHeld()) && (!dragActive) && ((cellAttrs[p] & 512) == 0)) {
						expCurrent = 0;
						cellDisplay[cell] = -1;
						cellAttrs[p] &= -64;
						cellAttrs[p]++;
						selectPiece(p);
						for (int a = 0; a < 4; a++) {
							BaseCanvas.logDebug("Out 9");
							if (enemySprites[a].getAnimation() == -1) {
								continue;
							}
							if ((bonusKinds[a] == 0) || (bonusKinds[a] == 1)) {
								enemySprites[a].setAnimation(7, 1);
							} else if (bonusKinds[a] == 2) {
								enemySprites[a].setAnimation(9, 1);
							} else if (bonusKinds[a] == 4) {
								enemySprites[a].setAnimation(9, 1);
							} else if (bonusKinds[a] == 3) {
								enemySprites[a].setAnimation(7, 1);
							}
						}
						fogMode = 0;
						if ((cellAttrs[p] & 384) != 0) {
							gameState2 = 49;
							playSound(26);
							return;
						}
						computeChainCentre();
						lastSwapX = cursorCol;
						lastSwapY = cursorRow;
						updateItems(p, true);
						return;
					}
				} else {
					if (!dragActive) {
						dragActive = true;
						if (touchState == 2) {
							dragReleased = true;
						}
						// clockStart marks the start of the drag for the 400 ms swipe window.
						clockStart = touchTime;
					}
				}
				if (canInput && dragActive) {
					handleTap(cell, newSlotX2, newSlotY2);
				}
				if (gameState2 != 1) {
					return;
				}
			}
			// Key bits are tested left, right, up, down in that order, so only the first held
			// direction is used.
			if (((inputBits & 4112) != 0) && (cursorCol > 0)) {
				moveDirection = 1;
			} else if (((inputBits & 8256) != 0) && (cursorCol < boardWidth - 1)) {
				moveDirection = 2;
			} else if (((inputBits & 1028) != 0) && (cursorRow > 0)) {
				moveDirection = 3;
			} else if (((inputBits & 2304) != 0) && (cursorRow < boardHeight - 1)) {
				moveDirection = 4;
			}
			if ((moveDirection == 0) && canInput) {
				moveDirection = GameRunner.pickMove();
				if (moveDirection != 0) {
					GameRunner.drawLayers();
				}
			}
			if (moveDirection != 0) {
				hintCellA = selectedIndex2;
				switch (moveDirection) {
					case 1: {
						if (cursorCol > 0) {
							hintCellA--;
						}
						break;
					}
					case 2: {
						if (cursorCol < boardWidth - 1) {
							hintCellA++;
						}
						break;
					}
					case 3: {
						if (cursorRow > 0) {
							hintCellA -= 8;
						}
						break;
					}
					case 4: {
						if (cursorRow < boardHeight - 1) {
							hintCellA += 8;
						}
						break;
					}
				}
				// If either cell is locked, the move is dropped and the markers return to their
				// idle animations.
				if ((cellLocked[hintCellA] != 0) || (cellLocked[selectedIndex2] != 0)) {
					if (backdropSprite.sprite != null) {
						backdropSprite.setAnimation(3, 1);
					}
					if (bgLayer.sprite != null) {
						setObjectColor(bgLayer, bossPhase, bottomLayerY, 1);
					}
					for (int a = 0; a < 4; a++) {
						BaseCanvas.logDebug("Out 10");
						if (enemySprites[a].getAnimation() == -1) {
							continue;
						}
						if ((bonusKinds[a] == 0) || (bonusKinds[a] == 1)) {
							enemySprites[a].setAnimation(7, 1);
						} else if (bonusKinds[a] == 2) {
							enemySprites[a].setAnimation(9, 1);
						} else if (bonusKinds[a] == 4) {
							enemySprites[a].setAnimation(9, 1);
						} else if (bonusKinds[a] == 3) {
							enemySprites[a].setAnimation(7, 1);
						}
					}
					fogMode = 0;
					gameState2 = 0;
					return;
				}
				scoreReplace = true;
				cellPosX[cell] = colX[cursorCol] << 8;
				cellPosY[cell] = (rowY[cursorRow] << 8);
				// A type 26 target ends the move here without resetting the state or cursor.
				if (cellTypes[hintCellA] == 26) {
					return;
				}
				// A tile with bit 128 cannot swap with a plain tile (type below 6) of another
				// colour. For example, 130 beside 3 is rejected, since 130 - 128 = 2. The check
				// runs in both directions.
				boolean noSwap = ((selectedTile2 & 128) != 0) && (cellTypes[hintCellA] < 6) && (cellTypes[hintCellA] != selectedTile2 - 128);
				if ((((cellTypes[hintCellA] & 128) != 0) && (selectedTile2 < 6) && (selectedTile2 != (cellTypes[hintCellA]) - 128))) {
					noSwap = true;
				}
				if (noSwap) {
					fogMode = 0;
					// A rejected bit-128 swap still counts as an attempt and sets awaitingFall.
					gameState2 = 14;
					pendingFrom = -1;
					pendingTo = -1;
					cascadeTotal++;
					levelAttempts++;
					if (gameMode == 4) {
						historyDirty = true;
					}
					GameRunner.resetTouchState();
					awaitingFall = true;
				} else {
					// With fusionEnabled set, the trial is skipped, ok stays false and the swap
					// takes the rejected branch.
					boolean ok = false;
					boolean firstMatched = false;
					boolean secondMatched = false;
					// Try the swap on a copy of the board to see whether it makes a match
					if (!fusionEnabled) {
						// The trial swap passes false and the probes pass true. The copy is
						// restored whether or not swapTiles succeeded, so the board is unchanged
						// after the test.
						for (int a = 0; a < 64; a++) {
							boardBackup[a] = cellTypes[a];
						}
						if (swapTiles(moveDirection, cursorCol, cursorRow, false)) {
							// Type 22 in either swapped cell counts as a match even without a
							// line.
							firstMatched = findMatches(cursorCol, cursorRow, true, true) | (cellTypes[selectedIndex2] & 255) == 22;
							int x = cursorCol;
							int y = cursorRow;
							switch (moveDirection) {
								case 1: {
									x--;
									break;
								}
								case 2: {
									x++;
									break;
								}
								case 3: {
									y--;
									break;
								}
								case 4: {
									y++;
									break;
								}
							}
							secondMatched = findMatches(x, y, true, true) | (cellTypes[hintCellA] & 255) == 22;
							ok = firstMatched | secondMatched;
						}
						for (int a = 0; a < 64; a++) {
							cellTypes[a] = boardBackup[a];
						}
					}
					if (ok) {
						boardChanged = true;
						if (gameMode == 4) {
							historyDirty = true;
						}
						if (!fusionEnabled) {
							cellOffsetX[cell] = cellPosX[cell];
							cellOffsetY[cell] = cellPosY[cell];
							swapTiles(moveDirection, cursorCol, cursorRow, true);
							findMatches(cursorCol, cursorRow, true, false);
							int tx = cursorCol;
							int ty = cursorRow;
							switch (moveDirection) {
								case 1: {
									tx--;
									break;
								}
								case 2: {
									tx++;
									break;
								}
								case 3: {
									ty--;
									break;
								}
								case 4: {
									ty++;
									break;
								}
							}
							findMatches(tx, ty, true, false);
							// An unmatched type 23 flips its low four bits: 23 ^ 15 = 24. Bits
							// above the low byte are kept.
							if ((!firstMatched) && ((cellTypes[selectedIndex2] & 255) == 23)) {
								cellTypes[selectedIndex2] ^= 15;
							}
							if ((!secondMatched) && ((cellTypes[hintCellA] & 255) == 23)) {
								cellTypes[hintCellA] ^= 15;
							}
							// The cursor follows the moved tile to its new cell.
							cursorCol = tx;
							cursorRow = ty;
						}
						comboCount2 = 0;
						fogMode = 1;
						// With powerupsActive, the cascade starts in state 3 and clears
						// cascadeNeedsRefill; otherwise it starts in state 4.
						if (powerupsActive) {
							gameState2 = 3;
							BaseCanvas.logDebug("_powerupsInCascadeStep - false");
							cascadeNeedsRefill = false;
						} else {
							gameState2 = 4;
						}
						GameRunner.setChainLevel(-1);
						levelAttempts++;
						GameRunner.resetTouchState();
						awaitingFall = false;
					} else {
						fogMode = 0;
						gameState2 = 10;
						playSound(28);
					}
				}
			}
			GameRunner.undoMove();
		} else {
			cellPosX[cell] = colX[cursorCol] << 8;
			cellPosY[cell] = (rowY[cursorRow] << 8);
			drawLayers();
			fogMode = 0;
			gameState2 = 0;
		}
	}

}
