package com.solsatra.android.ANMP.GloftDIT2_scr320;
import java.util.Date;

public class GameLogic extends Debug
{
	public static int			currentState;
	static Sprite[][] cells;

	static		short	autoSolveState;
	static		short	blockadeActive;

	static int actorIndex;
	static int cascadeCount;
	static int boardX;
	static int boardY;
	public static int debugWindow;
	static int fallSpeedLevel;
	static int accumulatedMoves;
	static int accumulatedTime;
	static int phase;
	static int lastLevelIndex;
	static int blockMode;
	static int moveDirection;
	static int gameMode2;
	static int matchMoves;
	static int matchTime;
	static int bonusScore;
	public static int frameCount;
	static boolean disableMatching;
	static int smokedCells;
	static int cursorTick;
	static Graphics graphics3;
	static GLDrawer[] sprites2;

	static boolean debugMode = false;
	static boolean verboseMode = false;

	static		final		byte[]	SWAP_ORDER 			= new byte[] { 2, 3, 4, 0, 6, 1, 0, 5 };
	static		final 		int 	bottomMargin		= ScreenSize.designHeight - 25 - 120;
	static		final 	int 	buttonBottomY= centerX2 + 61;
	static		final		int[] 	thresholds					= { 7, 15, 24, 32, 40 };
	static		final	int		menuItemX		= centerX2 - 6;
	static		final	int		boardLeft		= boardAreaX;
	static		final	int		boardBottom		= boardAreaY + 44 - 28;
	static		final	int		boardAnchorX	= boardLeft;
	static		final 	int 	buttonRightX	= centerX2 - 10;
	static		final	int		labelX			= centerX2 + 19;
	static		final	int		footerY			= ScreenSize.designHeight - 15;
	static		final	int		iconX			= centerX2 + 4;
	static		final	int		arrowLeftX		= centerX2 - 23;
	static		final	int		textX			= centerX2 - 5;
	static		final	int		iconX2			= centerX2 + 4;
	static		final	int		textX2			= centerX2 - 5;
	static		final	int		menuItemX2		= centerX2 - 6;
	static		final	int		screenWidth		= ScreenSize.designWidth;
	static		final	int		hudAnchorY		= hudY;
	static		final	int		rightMarginX	= ScreenSize.designWidth - 16;
	static		final	int		bottomY			= ScreenSize.designHeight - 8;
	static		final	int		boardLabelY		= boardAreaY - 2;
	static		final	int		panelX			= ScreenSize.designWidth - 118 >> 1;
	static		final	int		screenCenterX	= ScreenSize.designWidth / 2;
	static		final	int		messageY		= ScreenSize.designHeight / 2 + 38;
	static		final	int		bottomBarY		= ScreenSize.designHeight - bottomMargin - 15;
	static		final	int		boardTitleY		= boardAreaY - 22 + 20;

	static boolean gameEnded = false;

	static		int[]	solutionTiles;
	static		int[] 		cellOffsetX;
	static		int[] 		rowOffsets;
	static		int				cols;
	static		int				rows;

	static		int[] 	cellTypes;
	static		int[] 	tempCells;
	static		int[] 	cellFlags;
	static		int[] 	cellData;
	static		int[]	cellFallDelay;
	static		byte[]	cellBlocked;
	// bit 0x10: spawner cell, bit 0x20: moved in this step, low bits: side preference when sliding
	static		byte[]	fallFlags;
	static		int[]	savedFallFlags;
	static		byte[]	smokeCells;
	static		int[]	cellTeam;
	static		byte[]	cellCounters;
	static		int[] 	fillQueue;
	static		int 	maxFills;
	static		boolean finalRound;
	static		boolean solutionMode;
	static		int[]	cellPosX;
	static		int[]	cellPosY;
	static		int[]	cellTargetY;
	static		boolean bossDefeated;
	static		boolean hasNoteA;
	static		boolean boardLocked;
	static		boolean notifySmoke;
	static		boolean allowOverlap;
	static		boolean blockadeMode;
	static		int		comboMultiplier;
	static		Date[]	actionDates;
	static		int[]	actionScores;
	static		int[]	floatTimers;
	static		int[]	floatDelays;
	static		int[]	floatX;
	static		int[]	floatY;
	static		int[]	floatDx;
	static		int[]	floatDy;
	static		boolean waitingCascade;
	static		int		hintIndex;
	static		final	int[]	neighborOffsets;
	static		boolean cascadeDone;
	static		boolean cascadeActive;
	static		int		animState;

	static void advancePowerups() {
		boolean bMatched;
		if(blockMode == 0) {
			bMatched = resolveFalls(true);
			if(solutionMode)
				cascadeCount++;
		} else
			bMatched = false;
		// blockMode accumulates frame time and runs one step per 200 ms. For example, 1 +
		// frameDelta 450 gives two steps with 51 left over. A value of 0 means the first step runs
		// immediately on entry.
		blockMode += Debug.frameDelta;
		boolean stepped = false;
		while(blockMode >= 200) {
			bMatched = resolveFalls(true);
			blockMode -= 200;
			// Landing back on 0 would rerun the immediate step next frame, so 1 is used instead.
			if(blockMode == 0 || bMatched) {
				blockMode = 1;
			}
			if(solutionMode)
				cascadeCount++;
			stepped = true;
		}
		// The speed uses the same 8-bit shift as cell positions: 3840 is 15 << 8, and each level
		// adds 256.
		boolean m2 = fallRocks((fallSpeedLevel << 8) * 1 + 3840, false);
		if(!bMatched && !m2 && stepped) {
			if(!finalRound) {
				if(solutionMode) {
					if(waitingCascade) {
						cascadeDone = true;
						waitingCascade = false;
					}
					if(!waitingCascade && !cascadeDone) {
						waitingCascade = true;
						solutionMode = false;
						phase = 20;
					}
				} else {
					Debug.logText("_powerupsInCascadeStep - false");
					cascadeActive = false;
					phase = 3;
					setGridLayout(-1);
				} 
				blockMode = 0;	
			} else {
				if(actorIndex == -1)
					actorIndex = 1;
				gameOver();
			}
		}
	}

	static void advanceCascade() {
		boolean b;
		if(blockMode == 0) {
			b = resolveMoves();
			if(solutionMode)
				cascadeCount++;
		} else
			b = false;
		blockMode += Debug.frameDelta;
		boolean stepped = false;
		while(blockMode >= 200) {
			b = resolveMoves();
			blockMode -= 200;
			// Unlike advancePowerups, the accumulator is parked at 1 when no move happened.
			if(blockMode == 0 || !b)
				blockMode = 1;
			if(solutionMode)
				cascadeCount++;
			stepped = true;
		}
		boolean m = fallRocks(5120, false);
		if(!m) {
			// When the board is idle with an empty queue, one more resolve is tried before the
			// next refill is queued.
			if(!b && fillQueue[0] == -1) {
				if(!resolveMoves())
					prepareFills();
				else {
					b = true;
				}
				if(fillQueue[0] != -1)
					m = true;
			}
		}
		if(!b && !m && stepped) {
			if(!finalRound) {
				if(solutionMode) {
					solutionMode = false;
					phase = 20;
				} else {
					Debug.logText("_powerupsInCascadeStep - false");
					cascadeActive = false;
					phase = 3;
					setGridLayout(-1);
				} 
				blockMode = 0;	
			} else {
				Debug.logText("UNSOLVABLE - 4");
				actorIndex = 1;
				gameOver();
			}
		}
	}

	static void handleNoMatch() {
		animState = 8;
		if(!updateCells(768)) {
			 setGridLayout(-1);
			 blockMode = 0;
			 phase = lastLevelIndex;
		}
	}

	static void cycleHint() {
		// Any bit of cursorTick other than 0x40000 ends the hint cycle.
		if((cursorTick & 0xfffbffff) != 0) {
			setGridLayout(-1);
			blockMode = 0;
			phase = 0;
		} else {
			animState = 9;
			if(!updateCells(768)) {
				hintIndex++;
				// Hint layouts cycle through 0 to 25.
				if(hintIndex >= 26)
					hintIndex = 0;
				setGridLayout(hintIndex);
			}
		} 
	}

	static void drawCells() {
		int y = boardY;
		for(int r = 0; r < rows; r++) {
			int x = boardX;
			for(int c = 0; c < cols; c++) {
				int index = r * 8 + c;
        		if(cellTypes[index] != 26) {
        			drawLogo(graphics3, index, x, y);
        		}
				x += 30;
			}
			y += 30;
		}
	}
	
	static void layoutBoard()
	{
		// Centers the board: with 8 columns of 30 px, boardX sits 120 px left of boardLeft.
		boardX = boardLeft -(cols * 30)/2;
		boardY = boardBottom -(rows * 30)/2 - (0);
		switch( gameMode2 )
		{
		default:
			drawCells();
			return;
		} 
	}
	
	static boolean isPlayable() {
		return phase != 19
				&& phase != 20
				&& currentState == 2
				&& phase != 53;
	}
	
	static void updateSpecialGems() {
		for(int i = 0; i < getTileCount(); i++) {
			if( cells[i][2].image == null) {
				int x = getTileValue2(i, 2) * 30 + boardX + 15;
				int y = getTileValue2(i, 3) * 30 + boardY + 15;
				cells[i][2].setImage(sprites2[25]);
				cells[i][2].setAnimation(4, 1);
				// New special gems start 110 px to the right of their cell's center.
				cells[i][2].setPosition(x + 80 + 30, y);
			}
			if(cells[i][2].image != null) {
				cells[i][2].advance(Debug.frameDelta);
				if(cells[i][2].isDirty()) {
					if(cells[i][2].getScrollX() == 4) {
						cells[i][2].setAnimation(5, -1);
					}
				}
			}
		}
	}
	
	static void finishSpecialGems() {
		for(int i = 0; i < getTileCount(); i++) {
			if( cells[i][2].image != null ) {
				cells[i][2].markActionReady();
			}
		}
	}
	
	static int 				lastEndlessMode;
	
	static void updateEndlessMode() {
		// Runs only when bonusScore changes. Above 9000 only the blockade branch applies.
		if(lastEndlessMode != bonusScore) {
			lastEndlessMode = bonusScore;
			Debug.logText(" --- ___ --- >>> UpdateEndlessMode");
			if(bonusScore >= 9000) {
				blockadeActive = 1;
				blockadeMode = true;
				Debug.logText("    --- ___ --- >>> param m_gameRules: LEV_GAMERULES_LIST_BLOCKADE");
			} else if(bonusScore >= 6000) {
				setShortValue(12, 5);
				setShortValue(11, 10);
				Debug.logText("    --- ___ --- >>> param LEV_GEMREFILLING_MAXROCKS: " + getTableEntry(12));
				Debug.logText("    --- ___ --- >>> param LEV_GEMREFILLING_PROCK: " + getTableEntry(11));
			}
		}
	}
	
	static void initFloatingCombo() {
        Debug.logText("Initializating Floating Combo Points");
        for (int i = 0; i < 64; i++ ) {
        	floatTimers[i] = 0;
        }
	}
	
	static void updateFloatingCombo() {
        for (int i = 0; i < 64; i++ ) {
            if (floatTimers[i] > 0) {
                if (floatDelays[i] > 0) {
                	floatDelays[i] -= Debug.frameDelta;
                } else {
                	floatTimers[i] -= Debug.frameDelta;
                	floatX[i] += floatDx[i];
                	floatY[i] += floatDy[i];
                }
            }
        }
    }
	
	static void initRankScores() {
		long t = (new Date()).getTime();
		for(int i = 0; i < 5; i++) {
			// Default ranks are 5000 down to 1000. Dates go one minute plus i days back, at most
			// 345,600,000 ms, which still fits an int.
			actionScores[i] = 5000 - i * 1000;
			actionDates[i] = new Date(t);
			actionDates[i].setTime(t - (60000 + i * 24 * 60 * 60 * 1000));
		}
	}

	// count and store what cells fall in each combo
	static void countMatches() {
		for(int i = 0; i < 64; i++)
			cellData[i] = 0;
		accumulatedMoves = 0;
		accumulatedTime = 0;
		// comboMultiplier is 0 while hasMatchAt runs here and -1 afterwards.
		comboMultiplier = 0;
		for(int r = 0, i = 0; r < rows; r++, i += 8)
			for(int c = 0, j = i; c < cols; c++, j++)
				if(cellData[j] == 0 && hasMatchAt(c, r, false, false)) {
					accumulatedMoves += matchMoves;
					accumulatedTime += matchTime;
					for(int k = 0; k < 64; k++)
						cellData[k] += cellFlags[k];
				}
		comboMultiplier = -1;
	}

	// check smoke traversal
	static void floodSmoke() {
		for(int i = 0; i < 64; i++)
			tempCells[i] = 0;
		boolean b = true;
		while(b) {
			b = false;
			for(int r = 0, i = 0; r < rows; r++, i += 8)
				for(int c = 0, j = i;c < cols; c++, j++) {
					if(tempCells[j] != 1 && ((cellTypes[j] & 255) != 31))
						continue;
					for(int dd = 0; dd < neighborOffsets.length; dd++) {
						int k = neighborOffsets[dd] + j;
						// skip cells off the board or wrapped to another row
						if(k < 0 || k >= 64 || j < k && c > (k & 7) || j > k && c < (k & 7))
							continue;
						if(smokeCells[k] != 0 && tempCells[k] == 0) {
							tempCells[k] = 1;
							b = true;
						}
					}
					tempCells[j] = 2;
				}
		}
		for(int i = 0; i < 64; i++)
			if((cellTypes[i] & 255) != 31) {
				// Smoke that lost its connection to a source is cleared and gets a sprite.
				if(smokeCells[i] > 0 && tempCells[i] == 0)
					addSpriteFull(sprites2[20], boardX + cellOffsetX[i & 7], boardY + rowOffsets[i / 8], 1, 1, false, 0, allowOverlap ? 1 : 0, 0, 0);
				smokeCells[i] = (byte) (tempCells[i] > 0 ? 1 : 0);
				if(allowOverlap)
					cellBlocked[i] = (byte) (tempCells[i] > 0 ? 1 : 0);
			}
	}
	
	// sends add smoke command if needed
	static void addSmoke() {
		if(notifySmoke)
			sendCommand(28);
		smokedCells = 0;
		for(int i = 0; i < 64; i++)
			if(smokeCells[i] != 0)
				smokedCells++;
		Debug.logText("AddSmoke - iSmokedCells:" + smokedCells + "    Maximum to generate:" + 25);
		// Smoke spreads only while 25 or fewer cells are smoked.
		if(smokedCells <= 25) {
			for(int i = 0; i < 64; i++)
				tempCells[i] = 0;
			// Spread is gathered into tempCells first, so new smoke grows just one ring per call.
			for(int r = 0, i = 0; r < rows; r++, i += 8)
				for(int c = 0, j = i; c < cols; c++, j++) {
					if(smokeCells[j] == 0 && ((cellTypes[j] & 255) != 31))
						continue;
					for(int dd = 0; dd < neighborOffsets.length; dd++) {
						int k = neighborOffsets[dd] + j;
						if(k < 0  || k >= 64 || j < k && c > (k & 7) || j > k && c < (k & 7))
							continue;
						tempCells[k] = 1;
					}
				}
			for(int i = 0; i < 64; i++)
				if((cellTypes[i] & 255) != 31) {
					smokeCells[i] |= tempCells[i];
					if(allowOverlap)
						cellBlocked[i]	|= tempCells[i];
				}
		}
	}
	
	// drops tiles and tile teams into empty cells below, then refills the emptied columns from above
	static void dropGems() {
		boolean b;
		if(!boardLocked) {
			moveDirection = 4;
			for(int i = 0; i < 8; i++)
				fillCell(moveDirection, i, 7, true);
		} else {
			// Passes repeat until nothing moves. Moved cells swap cellPosY so they animate from
			// their old row.
			do {
				b = false;
				for(int i = 0; i < 56; i++) {
					int j = i + 8;
					if(cellTeam[i] == 0 && cellTypes[i] != 25 && cellTypes[j] == 25) {
						cellTypes[j] = cellTypes[i];
						cellTypes[i] = 25;
						cellTeam[j] = cellTeam[i];
						cellTeam[i] = 0;
						int k 	= cellPosY[j];
						cellPosY[j] = cellPosY[i];
						cellPosY[i] = k;
						b = true;
					}
				}
				// Bitmask of teams already tried this pass. Team ids must be 1 to 32.
				int flagsX = 0;
				for(int k = 0; k < 56; k++) {
					if(cellTeam[k] == 0 || (1 << (cellTeam[k] - 1) & flagsX) != 0)
						continue;
					int team = cellTeam[k];
					flagsX |= 1 << (team - 1);
					// a team falls only if every one of its cells has room below
					boolean kFree = true;
					for(int i = 0; i < 64; i++) {
						if(cellTeam[i] != team || i < 56 && (cellTeam[i + 8] == team || cellTypes[i + 8] == 25))
							continue;
						kFree = false;
						break;
					}
					if(!kFree)
						continue;
					// Rows 55 down to 0 move bottom-first, so a team's lower cells vacate before
					// its upper cells land on them.
					for(int i = 55; i >= 0; i--) {
						if(cellTeam[i] != team)
							continue;
						int j = i + 8;
						cellTypes[j] = cellTypes[i];
						cellTypes[i] = 25;
						cellTeam[j] = cellTeam[i];
						cellTeam[i] = 0;
						int y = cellPosY[j];
						cellPosY[j] = cellPosY[i];
						cellPosY[i] = y;
					}
					b = true;
				}
			} while(b);
			for(int x = 0; x < 8; x++) {
				int emptySpace = -1;
				// emptySpace is the last row of the empty run at the top of the column.
				for(int y = 0; y < 8 && cellTypes[y * 8 + x] == 25; y++) {
					emptySpace = y;
				}
				if(emptySpace == -1)
					continue;
				for(int y = emptySpace; y >= 0; y--) {
					int i = y * 8 + x;
					if( !isCellFree(cellTypes[i]) ) {
						if(!disableMatching && !hasNoteA && autoSolveState != 2 && !bossDefeated) {
							setTileKind(i, randomTile(x, y, false));
						}
						cellPosX[i] = x * 30 << 8;
						// New tiles start above the board. For example, with emptySpace 2, row 2
						// starts at row -4 (-120 px) and row 0 at row -6.
						cellPosY[i] = (-4 - emptySpace + y) * 30 << 8;
					}
				}
				int k = 0;
				for(int y = rows - 1; y >= 0; y--) {
					int i = y * 8 + x;
					if(cellPosY[i] != cellTargetY[i]) {
						cellFallDelay[i] += 110;
						k++;
					}
				}
			}
		}
	}

	// simulates the refill from the spawner to queue the upcoming tiles, then restores the board
	static void prepareFills() {
		int freeY = -1, i;
		for(i = 0; i < 64; i++)
			if(fillQueue[i] < 0)
				break;
		for(int k = 0; k < 64; k++) {
			tempCells[k] = cellTypes[k];
			savedFallFlags[k] = fallFlags[k];
		}
		if(!bossDefeated && autoSolveState != 2) {
			// The last row is never a spawner. If several spawners qualify, the highest index
			// wins.
			for(int j = 0, k = 0; j < rows - 1; j++, k += 8) {
				for(int p = 0, q = k; p < cols; p++, q++)
					if((fallFlags[q] & 16) != 0 && cellTypes[q] == 25 && cellBlocked[q] == 0)
						freeY = q;
			}
		}
		if(freeY >= 0) {
			int freeNum = 0;
			for(int k = 0; k < 64; k++) {
				fallFlags[k] &= ~32;
				if((cellTypes[k] & 255) != 25)
					freeNum++;
			}
			// The number of tiles still allowed on the board, e.g. maxFills 60 with 52 occupied
			// queues 8.
			int qtPending = maxFills - freeNum;
			fillLoop:
			while (qtPending > 0 && i < 64) {
				int k = freeY;
				while(true) {
					int next = k + 8;
					boolean canFall;
					findMove: {
						if(next < 64) {
							if(cellTypes[next] == 25 && cellBlocked[next] == 0)
								canFall = true;
							else {
								for(int dd = 0; dd < offsetsEven.length; dd++) {
									next = ((fallFlags[k] & 15) == 0 ? offsetsEven[dd] : offsetsOdd[dd]) + k;
									if(sameGroup(next, k + 8) && cellTypes[next] == 25 && cellBlocked[next] == 0 && (fallFlags[next] & 32) == 0) {
										fallFlags[k] ^= 1;
										canFall = true;
										break findMove;
									}
								}
								next = k;
								canFall = false;
							}
						} else {
							next = k;
							canFall = false;
						}
					}
					// The tile stops at next. In solution mode its kind comes from solutionTiles
					// for that cell, otherwise it is random. It is written into cellTypes so later
					// simulated tiles stack on it.
					if(!canFall) {
						if(solutionMode)
							fillQueue[i] = solutionTiles[next];
						else {
							fillQueue[i] = randomTile(next & 7, next / 8, true);
						}
						cellTypes[next] = fillQueue[i];
						i++;
						qtPending--;
						// Stopping on the spawner itself means the column is full, so no more
						// tiles are queued.
						if(next == freeY)
							break;
						continue fillLoop;
					}
					k = next;
				}
				break;
			}
			for(i = 0; i < 64; i++) {
				cellTypes[i] = tempCells[i];
				fallFlags[i] = (byte) savedFallFlags[i];
			}
			return;
		}
	}
	
	static		final	int[]	offsetsEven;
	static		final	int[]	offsetsOdd;

	//check swappable cells and mark them as swappable at next move
	static boolean resolveMoves() {
		// Despite its name, this counts occupied cells; spawning stops once it reaches maxFills.
		int freeNum = 0;
		for(int k = 0; k < 64; k++) {
			fallFlags[k] &= ~32; // clear the flag of cells moved in this step
			if((cellTypes[k] & 255) != 25)
				freeNum++;
		}
		boolean doMove = false;
		if(!bossDefeated && autoSolveState != 2)
			for(int j = 0, k = 0; j < rows - 1; j++, k += 8) {
				for(int p = 0, q = k; p < cols; p++, q++) {
					if((fallFlags[q] & 16) != 0) {
						if(freeNum < maxFills && cellTypes[q] == 25 && cellBlocked[q] == 0) {
							if(fillQueue[0] != -1) {
								setTileKind(q, fillQueue[0]);
								// Bit 2097152 is cleared on spawn (-2097153 is ~2097152), and the
								// cell's counter is loaded from table entry 27.
								if((cellTypes[q] & 2097152) != 0) {
									cellTypes[q] &= -2097153;
									cellCounters[q] = (byte) getTableEntry(27);
								}
								cellPosY[q] = j * 30 << 8;
								cellPosX[q] = p * 30 << 8;
								for(int k1 = 0; k1 < 63; k1++) {
									fillQueue[k1] = fillQueue[k1 + 1];
									fillQueue[63] = -1;
								}
								doMove = true;
							}
							freeNum++;
						}
					}
				}
			}
		// Rows are scanned from rows - 2 upward, so lower tiles vacate their cells before the
		// tiles above them are considered.
		for(int y = rows - 2, q = y * 8; y >= 0; y--, q -= 8) {
			for(int p = 0, k = q; p < cols; p++, k++) {
				if( cellTypes[k] != 25 && cellBlocked[k] == 0 ) {
					int d = k + 8;
					if(k >= 64)
						continue;
					if( cellTypes[d] == 25 && cellBlocked[d] == 0) { // can i swap vertically ?
						swapCells(k, d, true, false);
						fallFlags[d] |= 32;
						doMove = true;
						// Only one vertical drop per row per step; the rest of the row waits for
						// the next call.
						break;
					}
					// The tile rests on a cell that is still animating toward its target, so it
					// counts as moving.
					if(cellBlocked[d] == 0 && cellPosY[d] != cellTargetY[d]) {
						fallFlags[k] |= 32;
						doMove = true;
					}
				}
				if(cellTypes[k] != 25 && cellBlocked[k] == 0 && (fallFlags[k] & 32) == 0 && (fallFlags[k + 8] & 32) == 0) {
					int j = k;
					while(j < 64) {
						if( (cellTypes[j] & 255) == 25 )
							break;
						j += 8;
					}
					// slide sideways only when no empty cell is left below in this column
					if(j < 64)
						continue;
					for(int dd = 0; dd < offsetsEven.length; dd++) {
						int ddj = (fallFlags[k] & 15) == 0 ? offsetsEven[dd] : offsetsOdd[dd];
						int n = k + ddj;
						if(!sameGroup(n, k + 8))
							continue;
						j = n;
						boolean filledAbove = false;
						while( j >= 0 && cellBlocked[j] == 0 ) {
							if(cellTypes[j] != 25) {
								filledAbove = true;
								break;
							}
							j -= 8;
						}
						if(filledAbove)
							continue;
						if(cellTypes[n] == 25 && cellBlocked[n] == 0) {
							if( (fallFlags[n] & 32) != 0) {
								doMove = true;
								break;
							}
							swapCells(k, n, true, false);
							fallFlags[k] ^= 1; //switch left/right decision bit
							fallFlags[n] |= 32;
							doMove = true;
							break;
						}
					}
				}
			}
		}
		return doMove;
	}
}
