package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class GameLogic extends Debug {

	static String footerText;
	static int frameY;
	static int frameHeight;
	static Sprite[][] enemySprites;
	static short[] extraParams;
	static short[][] entityParams;
	static int infiltrationState;

	// Board origin on screen
	static int boardX;
	static int boardY;

	static int cursorCol;
	static int cursorRow;
	static int gameState;
	static boolean pieceCrushed;
	public static int counter;
	static int fallPhase;
	public static long startTime2;
	static int pageIndex;
	static BitmapFont[] effectSprites;
	static BitmapFont explodeSprite;
	static boolean initialized4 = false;
	static boolean assetsLoaded = false;
	public static int pieceSize = 50;
	static short[][][] layoutData = (short[][][]) null;

	// Colors
	static final int[] paletteColors = {
		16318421,
		16449439,
		16174859,
		14662668,
		16767515,
		16769872
	};

	static final int[] blinkSequence = {
		0, 1, 0, 1, 0, 1, 0, 1
	};

	static final int centerLine = GameLogic.centerY;
	static final int bottomLimit = ScreenSize.designHeight - 3;
	static final int rightLimitOuter = ScreenSize.designWidth - 6 - 5;
	static final int rightLimitInner = ScreenSize.designWidth - 12;
	static final int rightLimitMid = ScreenSize.designWidth - 10;
	static final int centerLineAbove = GameLogic.centerLine - 6;
	static final int rightLimitEdge = ScreenSize.designWidth - 2;
	static final int rightLimitNear = ScreenSize.designWidth - 5;
	static final int boardLeftRef = GameLogic.boardLeft;
	static final int midHeightOffset = ScreenSize.designHeight / 2 + 38;

	// Which sounds get loaded at startup
	static boolean[] soundEnabled = {
		true, true, true, true, true, true, true, true, true,
		true, true, true, true, true, true, true, true, true,
		true, true, true, true, true, true, true, true, true,
		true, true, true, true, true, true, true, true, true,
		true, true, true, true, true, true, true, true, true,
		true, true, true, true, true, true, true, true, true
	};

	static int loadingSoundIndex = -1;
	public static int activeIndex = -1;

	static boolean optionFlag = false;

	static boolean extraFlag = false;

	static byte[] itemUnlocked;
	static short[] itemLevels;
	static int[] visibleSlots;
	static int[] slotSource;
	static int auxX;
	static int auxHeight;
	public static int scrollOffset;

	// Width in tiles
	static int boardCols;

	// Height in tiles
	static int boardRows;

	/**
	 * Every per-cell array uses a fixed row stride of 8, so cell (col, row) is at row * 8 + col
	 * whatever boardCols and boardRows are, and the last index is 63.
	 */
	static int[] cellTable;
	static int[] cellDelays;
	static byte[] blockedCells;
	static int[] cellCounters;
	static byte[] cellFlags;
	static byte[] cellTypes;
	static int[] typeProperties;
	static byte[] overlayCells;
	static byte[] columnLanded;
	static Sprite cursorSprite;
	static int focusedCell;
	static boolean infiltrated;
	static boolean eventTriggered;
	static int[] cellLinks;

	// Cell positions and their targets, in 8.8 fixed point
	static int[] cellPosX;
	static int[] cellPosY;
	static int[] cellTargetX;
	static int[] cellTargetY;

	static boolean actionPerformed;
	static boolean allowOverlay;
	static final int[] probeOffsetX;
	static final int[] probeOffsetY;
	static int lastMoveToTarget;
	static int lastCheckInf;
	static int eventCount;
	static final int[] rayOffsetMain;
	static final int[] rayOffsetSide;
	public static boolean eventsEnabled;

	// Moves cells toward their targets with easing
	static boolean updateMovementEased(int snapDistance, int step, int farDistance, int period) {
		int phase = Debug.frameTime % period;
		// Ease weight out of 256, rising from 0 toward 128 over each period; with period 100 and
		// phase 50 it is 75 - 5 = 70.
		int ease = phase * 150 / period - phase * phase * 22 / (period * period);
		int selCol = getSelectedCol();
		int selRow = getSelectedRow();
		int row = 0;
		boolean moving = false;
		int rowStart = 0;
		while (row < boardRows) {
			int col = 0;
			int index = rowStart;
			while (col < boardCols) {
				int oldX = cellPosX[index];
				int oldY = cellPosY[index];
				if (cellDelays[index] > 0) {
					cellDelays[index] -= Debug.frameTime;
					if (cellDelays[index] < 0) {
						cellDelays[index] = 0;
					}
					moving = true;
				} else {
					int x = cellPosX[index];
					int targetX = cellTargetX[index];
					if (x != targetX) {
						// Each full period of elapsed frame time halves the gap to the target, and
						// a gap larger than farDistance is first cut to a quarter, so long frames
						// still catch up.
						int steps = Debug.frameTime / period;
						while (steps > 0) {
							steps--;
							if (absValue(x - targetX) > farDistance) {
								x = ((x + targetX) / 2 + targetX) / 2;
							}
							x = (x + targetX) / 2;
						}
						if (absValue(x - targetX) > farDistance) {
							x = ((((256 - ease) * x >> 8) + (targetX * ease >> 8)) * (256 - ease) >> 8) + (targetX * ease >> 8);
						}
						int newX;
						// Within snapDistance + step the cell lands exactly on the target, so it
						// can never overshoot and oscillate.
						if (absValue(x - targetX) < snapDistance + step) {
							newX = targetX;
						} else if (x < targetX) {
							moving = true;
							newX = x + step;
						} else {
							moving = true;
							newX = x - step;
						}
						// Blending with the target by the ease weight keeps a snapped cell on the
						// target, because both terms then equal targetX.
						cellPosX[index] = (newX * (256 - ease) >> 8) + (targetX * ease >> 8);
					}
					int y = cellPosY[index];
					int targetY = cellTargetY[index];
					if (y != targetY) {
						int steps = Debug.frameTime / period;
						while (steps > 0) {
							steps--;
							if (absValue(y - targetY) > farDistance) {
								y = ((y + targetY) / 2 + targetY) / 2;
							}
							y = (y + targetY) / 2;
						}
						if (absValue(y - targetY) > farDistance) {
							y = ((((256 - ease) * y >> 8) + (targetY * ease >> 8)) * (256 - ease) >> 8) + (targetY * ease >> 8);
						}
						int newY;
						if (absValue(y - targetY) < snapDistance + step) {
							newY = targetY;
						} else if (y < targetY) {
							moving = true;
							newY = y + step;
						} else {
							moving = true;
							newY = y - step;
						}
						cellPosY[index] = (newY * (256 - ease) >> 8) + (targetY * ease >> 8);
					}
				}
				if (col == selCol && row == selRow) {
					// This is the same cell as index, since the stride is 8. The cursor only
					// follows a cell whose type has some low six property bits set and neither
					// 0x180 bit set.
					int type = cellTypes[selRow * 8 + selCol] & 0x3f;
					if ((typeProperties[type] & 0x3f) != 0 && (typeProperties[type] & 0x180) == 0) {
						focusedCell = index;
						// Adding 15, half of a 30-pixel tile, centres the cursor on the cell.
						cursorSprite.setPosition(boardX + (cellPosX[index] >> 8) + 15, boardY + (cellPosY[index] >> 8) + 15);
					}
				} else if (focusedCell == index) {
					int type = cellTypes[focusedCell] & 0x3f;
					if ((typeProperties[type] & 0x3f) != 0 && (typeProperties[type] & 0x180) == 0) {
						cursorSprite.setPosition(boardX + (cellPosX[index] >> 8) + 15, boardY + (cellPosY[index] >> 8) + 15);
					}
				}
				if (col == cursorCol && row == cursorRow && (typeProperties[cellTypes[row * 8 + col] & 0x3f] & 0x180) == 0) {
					cursorSprite.setPosition(boardX + (cellPosX[index] >> 8) + 15, boardY + (cellPosY[index] >> 8) + 15);
				}
				if ((cellTable[index] & 0xff) == 28) {
					lastCheckInf = 3;
					onCellMoved(index);
					checkInfiltration(oldX >> 8, oldY >> 8, cellPosX[index] >> 8, cellPosY[index] >> 8);
				}
				col++;
				index++;
			}
			row++;
			rowStart += 8;
		}
		return moving;
	}

	// Moves cells toward their targets at a fixed speed and handles falling rocks
	static boolean updateMovementFalling(int speed, boolean skipLanded) {
		// Speed is in 8.8 pixels per 100 time units; speed 512 over a frame time of 50 gives 256,
		// which is one pixel.
		int step = speed * Debug.frameTime / 100;
		// Unless skipLanded is set, landing marks from the last call are cleared. When it is set,
		// columns where a rock has already landed are skipped.
		if (!skipLanded) {
			for (int col = 0; col < 8; col++) {
				columnLanded[col] = 0;
			}
		}
		int row = boardRows - 1;
		int rowStart = (boardRows - 1) * 8;
		boolean moving = false;
		int rockLanded = 0;
		// Scanning bottom-up means the cell below a falling rock is resolved before the rock's own
		// row is reached.
		for (; row >= 0; row--) {
			int col = boardCols - 1;
			int index = boardCols + rowStart - 1;
			for (; col >= 0; col--) {
				cell: {
					if (!skipLanded || columnLanded[col] == 0) {
						int oldX = cellPosX[index];
						int oldY = cellPosY[index];
						if (cellDelays[index] > 0) {
							cellDelays[index] -= Debug.frameTime;
							if (cellDelays[index] < 0) {
								cellDelays[index] = 0;
							}
							moving = true;
						} else {
							int x = cellPosX[index];
							int targetX = cellTargetX[index];
							if (x != targetX) {
								if (absValue(x - targetX) < step) {
									cellPosX[index] = targetX;
								} else {
									moving = true;
									if (x < targetX) {
										cellPosX[index] += step;
									} else {
										cellPosX[index] -= step;
									}
								}
							}
							int y = cellPosY[index];
							int targetY = cellTargetY[index];
							if (y != targetY) {
								// Type 25 cells never glide vertically and jump straight to their
								// target row.
								if (absValue(y - targetY) >= step && cellTable[index] != 25) {
									moving = true;
									if (y < targetY) {
										cellPosY[index] += step;
										moving = true;
									} else {
										cellPosY[index] -= step;
									}
								} else {
									cellPosY[index] = targetY;
								}
							}
							// Any type-32 tile touched by one of the probe points around the
							// moving cell gets its link reset to -1. The bounds use the fixed 8x8
							// grid.
							for (int probe = 0; probe < probeOffsetX.length; probe++) {
								int probeRow = ((cellPosY[index] >> 8) + probeOffsetY[probe]) / 30;
								int probeCol = ((cellPosX[index] >> 8) + probeOffsetX[probe]) / 30;
								if (probeCol >= 0 && probeCol < 8 && probeRow >= 0 && probeRow < 8) {
									int probeIndex = probeRow * 8 + probeCol;
									if ((cellTable[probeIndex] & 0xff) == 32) {
										cellLinks[probeIndex] = -1;
									}
								}
							}
							// A flagged rock that has reached its target acts on the cell directly
							// below it, at index + 8.
							if (cellPosY[index] == targetY && (cellTable[index] & 0x100000) != 0) {
								int targetIndex = index + 8;
								Debug.log(new StringBuffer()
										.append("(o)(o)(o)(o)(o)(o)(o)(o)(o)(o)(o)(o)(o) FALLING ROCK:  targetIndex=")
										.append(targetIndex).append("; index=").append(index).toString());
								int effectX = boardX + col * 30 + 15;
								int effectY = boardY + row * 30 + 15;
								columnLanded[col] = 1;
								// With nothing below, or with a type-32 tile below, the rock
								// itself turns into type 25 and stops.
								if (targetIndex >= 64 || (cellTable[targetIndex] & 0xff) == 32) {
									removeCell(index);
									Debug.log(new StringBuffer()
											.append("(-)(-)(-)(-)(-)(-)(-)(-)(-)(-)(-)(-)(-) bIsRock TRUE:  targetIndex=")
											.append(targetIndex).append("; index=").append(index).toString());
									dumpTable("-== _table ==-", cellTable);
									cellTable[index] = 25;
									spawnEffect(effectSprites[3], effectX, effectY, 0, 1, true, 0, -1);
									refreshBoard();
									Debug.log("Checking Beam Collision Now after set bIsRock to true");
									onCellMoved(index);
									checkInfiltration(oldX >> 8, oldY >> 8, cellPosX[index] >> 8, cellPosY[index] >> 8);
									rockLanded = 1;
									// This skips the cursor update and the check below for this
									// cell. rockLanded stays set, so the next cell scanned runs
									// the infiltration check and clears it.
									break cell;
								}
								fallPhase = 5;
								removeCell(targetIndex);
								int targetType = cellTable[targetIndex] & 0xff;
								cellCounters[targetIndex] = 0;
								// Types below 6 explode with their own type and become flagged
								// rocks, so they keep falling.
								if (targetType < 6) {
									effectY += 30;
									spawnEffect(explodeSprite, effectX, effectY, 0, 1, true, 0, targetType);
									cellTable[targetIndex] = 25;
									refreshBoard();
									cellTable[targetIndex] |= 0x100000;
									pieceCrushed = true;
									notifyEvent(32);
								} else if (targetType != 28) {
									effectY += 30;
									spawnEffect(effectSprites[3], effectX, effectY, 0, 1, true, 0, -1);
									cellTable[targetIndex] = 25;
									refreshBoard();
								} else {
									removeCell(index);
									cellTable[index] = 25;
									spawnEffect(effectSprites[3], effectX, effectY, 0, 1, true, 0, -1);
									cellTable[targetIndex] = 25;
									effectY += 30;
									spawnEffect(effectSprites[3], effectX, effectY, 0, 1, true, 0, -1);
									refreshBoard();
								}
								fallPhase = 10;
							}
						}
						if (col == cursorCol && row == cursorRow) {
							cursorSprite.setPosition(boardX + (cellPosX[index] >> 8) + 15, boardY + (cellPosY[index] >> 8) + 15);
						}
						if ((cellTable[index] & 0xff) == 28 || rockLanded != 0) {
							lastCheckInf = 1;
							onCellMoved(index);
							checkInfiltration(oldX >> 8, oldY >> 8, cellPosX[index] >> 8, cellPosY[index] >> 8);
							rockLanded = 0;
						}
					}
				}
				index--;
			}
			rowStart -= 8;
		}
		return moving;
	}

	// Counts free cells from the start cell along the given direction
	static int traceRay(int startCol, int startRow, int direction) {
		int length = -1;
		int row = startRow;
		int col = startCol;
		// The result is -1 when the start is outside the board or blocked, 0 when only the start
		// is free, and otherwise the number of free cells past it. Overlay cells count as free
		// only while allowOverlay is set.
		while (isInsideBoard(col, row) && (blockedCells[row * 8 + col] == 0 || allowOverlay && overlayCells[row * 8 + col] != 0)) {
			length++;
			// Direction 1 goes up, 2 goes down, 4 goes left and any other value goes right. Main
			// offsets run along the direction and side offsets run across it.
			switch (direction) {
				case 1:
					col = rayOffsetSide[length] + startCol;
					row = startRow - rayOffsetMain[length];
					continue;
				case 2:
					col = startCol - rayOffsetSide[length];
					row = rayOffsetMain[length] + startRow;
					continue;
				case 4:
					col = startCol - rayOffsetMain[length];
					row = startRow - rayOffsetSide[length];
					continue;
				default:
					col = rayOffsetMain[length] + startCol;
					row = rayOffsetSide[length] + startRow;
					continue;
			}
		}
		return length;
	}

	static void enterState(int state) {
		changeState(state, false, 0, 0);
	}

	static void setExtraParam(int param, int value) {
		if (param <= 4) {
			Debug.check(false, "Error, incorrect param.");
		}
		// Params are numbered from 5, so param 5 is slot 0.
		extraParams[param - 5] = (short) value;
	}

	static void checkInfiltration(int oldX, int oldY, int newX, int newY) {
		if (gameState == 10) {
			Debug.log(" STATE WRONG DIR");
		} else {
			int x = oldX < newX ? oldX : newX;
			int maxX;
			if (oldX > newX) {
				maxX = oldX;
			} else {
				maxX = newX;
			}
			// The box covering the old and new pixel positions is widened by half a tile, then
			// sampled once per 30-pixel tile.
			maxX += 15;
			int y = oldY < newY ? oldY : newY;
			int maxY;
			if (oldY > newY) {
				maxY = oldY;
			} else {
				maxY = newY;
			}
			maxY += 15;
			int found = 0;
			int entity = 0;
			for (; found == 0 && x <= maxX; x += 30) {
				int col = x / 30;
				for (; found == 0 && y <= maxY; y += 30) {
					int row = y / 30;
					for (entity = 0; entity < getEntityCount(); entity++) {
						short orientation = getEntityValue(entity, 5);
						short entityCol = getEntityValue(entity, 2);
						short entityRow = getEntityValue(entity, 3);
						// Orientation 0 matches any column on the entity's row. Other orientations
						// match only the entity's column, and only when that tile holds type 28.
						if (orientation == 0) {
							for (int scanCol = 0; scanCol < 8; scanCol++) {
								if (scanCol == col && entityRow == row) {
									Debug.log("(X)(X)(X)(X)(X)(X)(X)(X)(X)(X)(X)(X)(X) HORIZONTAL TRUE");
									dumpTable("-== _table ==-", cellTable);
									found = 1;
									break;
								}
							}
						} else {
							for (int scanRow = 0; scanRow < 8; scanRow++) {
								if (entityCol == col && scanRow == row && (cellTable[row * 8 + col] & 0xff) == 28) {
									Debug.log(new StringBuffer().append("()()() LastMoveToTarget: ").append(lastMoveToTarget)
											.append("; Last CheckInf: ").append(lastCheckInf)
											.append(" ()()() CheckInfiltration Call  oldX: ").append(oldX)
											.append("; oldY: ").append(oldY).append("; newX: ").append(newX)
											.append("; newY: ").append(newY).toString());
									Debug.log(new StringBuffer()
											.append("(X)(X)(X)(X)(X)(X)(X)(X)(X)(X)(X)(X)(X) VERTICAL CheckInfiltration TRUE  infiltrationX: ")
											.append(entityCol).append("; infiltrationY: ").append(scanRow).toString());
									dumpTable("-== _table ==-", cellTable);
									found = 1;
									break;
								}
							}
						}
						if (found != 0) {
							break;
						}
					}
				}
			}
			if (found != 0) {
				// entity still holds the index of the matching entity, because the loops break out
				// as soon as one is found.
				if (enemySprites[entity][2].animData != null) {
					int anim = enemySprites[entity][2].getAnimation();
					if (anim == 4 || anim == 5) {
						enemySprites[entity][2].setAnimation(6, 1);
					}
				}
				infiltrated = true;
				infiltrationState = 3;
			}
		}
	}

	public static void logEvent(int id, boolean success) {
		if (eventsEnabled) {
			// Success is sent as 0 and failure as 1.
			sendEvent(1, id, success ? 0 : 1);
		}
	}

	static void drawItemPage(GraphicsContext graphics) {
		int base;
		// Pages 0 to 7 show three items each, items 0 to 23. Later pages show one item each, from
		// item 24 on; page 9 shows item 25.
		if (pageIndex < 8) {
			base = pageIndex * 3;
			for (int slot = 0; slot < 3; slot++) {
				if (itemUnlocked[base + slot] == 0) {
					setElementParam(28, slot + 6, 6, 0);
					setElementParam(28, slot + 9, 10, 0);
				} else {
					// Element param 6 holds the item number plus one, and 0 marks a locked item.
					setElementParam(28, slot + 6, 6, base + 1 + slot);
					setElementParam(28, slot + 9, 10, 1);
					setElementParam(28, slot + 9, 6, getItemIcon(base + slot));
				}
			}
		} else {
			setElementParam(28, 9, 10, 0);
			setElementParam(28, 11, 10, 0);
			base = pageIndex - 8 + 24;
			if (itemUnlocked[base] == 0) {
				setElementParam(28, 7, 6, 0);
				setElementParam(28, 10, 10, 0);
			} else {
				setElementParam(28, 7, 6, base + 1);
				setElementParam(28, 10, 10, 1);
				setElementParam(28, 10, 6, getItemIcon(base));
			}
		}
		drawBackground(graphics);
		drawLayout(graphics, frameY, frameHeight, false, null, 1);
		new StringBuffer().append(" _frameY======").append(frameY).append("_frameHeight===").append(frameHeight).toString();
		prepareLayout(28, true);
		if (pageIndex < 8) {
			for (int slot = 0; slot < 3; slot++) {
				drawElement(28, slot + 6, true, 0, 0);
			}
			for (int slot = 0; slot < 3; slot++) {
				if (itemUnlocked[base + slot] == 0) {
					drawElementText(getText(161), 28, slot + 17, true, 0, 0);
				} else {
					short level = itemLevels[base + slot];
					// Levels are shown modulo 10 plus one, so 0 to 9 display as 1 to 10.
					drawElementText(new StringBuffer().append(getText(167)).append(level % 10 + 1).toString(), 28, slot + 14, true, 0, 0);
				}
			}
		} else {
			drawElement(28, 7, true, 0, 0);
			if (itemUnlocked[base] == 0) {
				drawElementText(getText(161), 28, 18, true, 0, 0);
			} else {
				short level = itemLevels[base];
				drawElementText(new StringBuffer().append(getText(167)).append(level % 10 + 1).toString(), 28, 15, true, 0, 0);
			}
		}
		drawElementText(footerText, 28, 20, true, 0, 0);
	}

	// Shifts the visible slots one step through the circular source list
	static void scrollSlots(boolean forward) {
		if (forward) {
			// Source positions wrap modulo length - 1 and are shifted by one, so slotSource[0] is
			// never shown. With length 6, position 7 maps to 7 % 5 + 1 = 3. Only slots 1 onward
			// are rewritten, and slot 0 never changes.
			int source = scrollOffset + visibleSlots.length - 2;
			int slot = visibleSlots.length - 1;
			while (source >= scrollOffset) {
				// replaceSlot gets the old slot value before it is overwritten.
				replaceSlot(visibleSlots[slot], slotSource[Math.abs(source % (slotSource.length - 1) + 1)]);
				visibleSlots[slot] = slotSource[Math.abs(source % (slotSource.length - 1) + 1)];
				source--;
				slot--;
			}
			// scrollOffset cycles through 1 to length - 1.
			if (scrollOffset == slotSource.length - 1) {
				scrollOffset = 1;
			} else {
				scrollOffset++;
			}
		} else {
			int source = scrollOffset;
			int slot = 1;
			while (source < scrollOffset + visibleSlots.length - 1) {
				if (source % (slotSource.length - 1) <= 1) {
					replaceSlot(visibleSlots[slot], slotSource[source % (slotSource.length - 1) + slotSource.length - 2]);
					visibleSlots[slot] = slotSource[source % (slotSource.length - 1) + slotSource.length - 2];
				} else {
					replaceSlot(visibleSlots[slot], slotSource[Math.abs(source % (slotSource.length - 1) - 1)]);
					visibleSlots[slot] = slotSource[Math.abs(source % (slotSource.length - 1) - 1)];
				}
				source++;
				slot++;
			}
			if (scrollOffset == 1) {
				scrollOffset = slotSource.length - 1;
			} else {
				scrollOffset--;
			}
		}
	}

	public static final String getText(int id) {
		// A missing string shows as "--Error--" and never returns null.
		return Debug.loadString(id) == null ? "--Error--" : Debug.loadString(id);
	}

	static short getEntityParam(int entity, int param) {
		if (param < 1) {
			Debug.check(false, "Error, incorrect param.");
		}
		return entityParams[entity][param - 1];
	}

	static void initSounds() {
		Debug.openPack("/0");
		Sprite.initSoundSystem();
		try {
			loadSoundBank();
			Sprite.setSoundSlots(33);
			Sprite.setSoundVolume(100);
			// This records the sound being loaded, so the error message names the one that failed.
			// The first failure stops loading the rest.
			loadingSoundIndex = 0;
			// Only the first 33 soundEnabled entries are read.
			for (int sound = 0; sound < 33; sound++) {
				loadingSoundIndex = sound;
				if (soundEnabled[sound]) {
					loadSound(sound + 0, 0);
					prepareSound(sound + 0);
				}
			}
		} catch (Exception e) {
			Debug.log(new StringBuffer().append("ERROR initializing sounds, requesting sound ").append(loadingSoundIndex).append(" : ")
					.append(e.toString()).append("  ").append(e.getMessage()).toString());
			reportError(new StringBuffer().append("ERROR initializing sounds, requesting sound ").append(loadingSoundIndex).append(" : ")
					.append(e.toString()).append("  ").append(e.getMessage()).toString());
		}
	}

	static void registerAction(int col, int row, int extra) {
		actionPerformed = true;
		// Only cells whose low two flag bits are clear count toward the event total.
		if ((cellFlags[row * 8 + col] & 3) == 0) {
			eventTriggered = true;
			eventCount++;
			// The flag is raised exactly once, on the 25th counted action.
			if (eventCount == 25) {
				raiseFlag(262144);
			}
		}
	}
}
