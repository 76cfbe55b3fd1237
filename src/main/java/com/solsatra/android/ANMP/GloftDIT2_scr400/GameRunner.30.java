package com.solsatra.android.ANMP.GloftDIT2_scr400;
import java.util.Date;
import java.util.Random;

public class GameRunner extends GfxUtil {
	static boolean exitRequested;
	static int decimalPlaces;
	static int animFrame;
	static int buttonY5;
	static int dirtyFlag;
	static int cursorIndex;
	static int menuIndex;
	static String hintText;
	static boolean boardReady;
	static int animFrame2;
	static int levelIndex;
	static int centerY3_0;
	static int centerX6_0;
	/**
	 * -1 means no sweep is running; otherwise it holds the time the sweep started.
	 */
	static int chainAnchor;
	static int chainLimit;
	// holds in which direction the chain is going: 1 -> right, -1 -> left.
	static int chainDir;
	static int chainPos;
	public static long startTime;
	static int cursorCol;
	static int cursorRow;
	public static int sharedValue;
	static int boardOriginX;
	static int boardOriginY;
	static int timeScale;
	static int gameMode;
	static int awardAmount;
	static int lastMoveIndex;
	static int scoreAccum;
	static boolean scoreReplace;
	static int entryCount;
	static short animBusy;
	// position of the cursor (drawing pixels)
	static int cursorPixelX;
	static int cursorPixelY;
	static Image background;
	static Canvas2 graphics4;
	static int rowCount2;
	static int dailyScore;
	static Date bonusDate;
	public static boolean musicOn2;
	static int touchX1;
	static int touchY1;
	static int touchState;
	static boolean confirmPending;
	static int backgroundDirty;
	static Sprite[] fonts;
	static Sprite[] fontsBackup;
	static int currentScreen;
	static boolean active = false;
	public static int[] w = new int[4];
	static final int[] paletteZero = {0, 0, 0, 0, 0, 0};
	final static boolean enabledFlags[] = {true, true, true, true, false, true, false, true};
	final static boolean canMove[] = {true, true, true, true, false, true, false, true};
	static final int boardRight = GameRunner.centerOriginY1;
	static final int hudRight = ScreenConstants.screenWidth - 14;
	static final int footerY3 = ScreenConstants.screenWidth - 5;
	static final int bottomY2 = ScreenConstants.screenHeight - 3;
	static final int buttonX = ScreenConstants.screenWidth - 12 - 2;
	static final int buttonY2 = ScreenConstants.screenHeight - 25 - 120;
	static final int boardLeft = GameRunner.centerX6;
	static final int iconX = ScreenConstants.screenWidth - 35;
	static final int[] ratingShown = {62, 70, 62, 50, 62, 70, 62, 62};
	static Sprite2 menuRenderer = new Sprite2();
	static int[] cards;
	static byte[] bitmapData;
	static int[] cellValues;
	static int[] boardScores;
	static byte[] collectibleUnlock;
	static byte[] levelStarState;
	static int[] colX;
	static int[] rowY;
	static int boardWidth;
	static int boardHeight;
	static int[] cellTypes;
	static int[] cellStates2;
	static byte[] cellLocked;
	static int[] cellFading;
	static int[] cellTimer;
	static byte[] cellFlags;
	static byte[] cellGroup;
	static byte[] cellLink;
	static byte[] linkPrev;
	static int[] cellAttrs;
	static int[] cellGroup2;
	static int minGroupSize;
	static boolean boardChanged2;
	static int chainCount;
	static int[] cellDisplay;
	/**
	 * Cell offsets are pixels shifted left by 8.
	 */
	static int[] cellOffsetX;
	static int[] cellOffsetY;
	static boolean fusionEnabled;
	static int bonusCount;
	static Date[] lastPlayed;
	static int[] rankScores;
	static final int[] neighborOffsets;
	static int animBusy2;
	static int highlightCount;
	static Random random3;

	/**
	 * Marks free, unlocked cells of type mid along a sweep that crosses the 8-column board at 120
	 * time units per column (30 px per cell, 64 px per 256 units). The first call starts the sweep
	 * at column i; later calls work out where it is at time py1 and mark from there.
	 */
	static void highlightChain(int i, int px1, int py1, int mid) {
		accumulateScore();

		if ((cellFlags[(px1 * 8 + i)] & 4) == 0) {	// highlight flag not yet set.
			// This replaces every other bit of the cell's flags, not just the value 4.
			cellFlags[(px1 * 8 + i)] = 4;	// raise the highlight flag.
			boardChanged2 = true;
			highlightCount++;
			// Testing equality makes the unlock fire only on the 30th newly highlighted cell,
			// since the counter only grows here.
			if (highlightCount == 30) {
				unlockAchievement(524288);
			}
		}

		// chainAnchor == -1 means no sweep is running. The 800 is taken off again when the anchor
		// is stored, so the anchor holds the caller's time while marking starts 800 later.
		if (chainAnchor == -1) {
			py1 += 800;
		}
		// smallest and largest column holding a free cell of this type.
		int k = 65535;
		int i1 = 0;
		int l1 = -1;
		// Cells are stored row by row with a stride of 8, so boardWidth and boardHeight must not
		// exceed 8.
		for (int j1 = 0; j1 < boardHeight; j1++) {
			for (int k1 = 0; k1 < boardWidth; k1++) {
				if (((cellTypes[(i1 + k1)] & 0xFF) == mid)
						&& (cellStates2[(i1 + k1)] == 0) && (cellLocked[(i1 + k1)] == 0)) {
					if (k1 > l1) {
						l1 = k1;
					}
					if (k1 < k) {
						k = k1;
					}
				}
			}
			i1 += 8;
		}
		logMessage(new StringBuffer().append("px: ").append(i).append(", minx: ")
				.append(k).append(", maxX: ").append(l1).toString());

		// k stays 65535 when no free cell of this type exists. Then only a first call does
		// anything, and it just sets chainLimit to anchor + 800.
		if ((chainAnchor == -1) || (k <= 8)) {
			chainCount++;
			int j2;
			int markTime;
			if (chainAnchor == -1) {
				chainAnchor = py1 - 800;
				// Columns 0-3 start sweeping left and 4-7 right, unless that side has no matching
				// cell.
				chainDir = (i - 4 < 0) ? -1 : 1;
				if ((chainDir == 1) && (i >= l1)) {
					chainDir = -1;
				}
				if ((chainDir == -1) && (i <= k)) {
					chainDir = 1;
				}
				if (k > 8) {
					chainLimit = chainAnchor + 800;
				} else if (chainDir == 1) {
					if (k >= i) {
						chainLimit = (l1 - i) * 120 + py1;
					} else {
						// Time to run out to column 7 and back to k, e.g. i = 5, k = 2 gives (2 +
						// 5) * 120 = 840.
						chainLimit = (8 - (k + 1) + 8 - (i + 1)) * 120 + py1;
					}
				} else if (l1 <= i) {
					chainLimit = (i - k) * 120 + py1;
				} else {
					chainLimit = (l1 + i) * 120 + py1;
				}
				j2 = chainDir;
				chainPos = boardOriginX + i * 30 + 15;
				markTime = py1;
			} else {
				// A later call never marks earlier than 800 after the anchor.
				if (chainAnchor > py1 - 800) {
					py1 = chainAnchor + 800;
				}
				int pos = chainPos;
				int j3;
				if (chainDir == 1) {
					j3 = (boardOriginX + 210 + 15 - pos) / 64 << 8;
				} else {
					j3 = (pos - boardOriginX - 15) / 64 << 8;
				}
				int k2 = chainAnchor + 800;
				j2 = chainDir;
				// bounce between the board edges until the current time is reached.
				for (; k2 + j3 < py1; j3 = 768) {
					k2 += j3;
					j2 *= -1;
					pos = j2 == 1 ? boardOriginX + 15 : boardOriginX + 210 + 15;
				}
				// k3 is the sweep's pixel x at py1, and i is the column under it.
				int k3 = ((py1 - k2) * 64 >> 8) * j2 + pos;
				i = (k3 - boardOriginX - 15) / 30;
				markTime = py1 + ((k3 - boardOriginX - i * 30) * j2 / 64 << 8);
				if (markTime < 0) {
					py1 = 0;
				} else {
					py1 = markTime;
				}
				int cellLeft = boardOriginX + i * 30;
				if (chainDir == 1) {
					// chainLimit only grows; it keeps the latest end time of any sweep so far.
					if (k >= i) {
						chainLimit = chainLimit > (k - i) * 120 + markTime ? chainLimit
								: (k - i) * 120 + markTime;
					} else {
						chainLimit = chainLimit > (8 - (k + 1) + 8 - (i + 1)) * 120 + markTime ? chainLimit
								: (8 - (k + 1) + 8 - (i + 1)) * 120 + markTime;
					}
				} else if (l1 <= i) {
					chainLimit = chainLimit > (i - l1) * 120 + markTime ? chainLimit
							: (i - l1) * 120 + markTime;
				} else {
					chainLimit = chainLimit > (l1 + i) * 120 + markTime ? chainLimit
							: (l1 + i) * 120 + markTime;
				}
			}
			if (j2 == 1) {
				for (int l2 = i; l2 <= l1; l2++) {
					int l5 = l2;
					for (int l3 = 0; l3 < boardHeight; l3++) {
						tryMarkCell(l5, markTime, mid);
						l5 += 8;
					}
					markTime += 120;
				}
				// Cells behind the start are reached after turning at column 7: (7 - i) columns
				// out, then (7 - i) + 1 back to column i - 1. E.g. i = 5 gives 5 * 120 = 600 after
				// py1.
				int backTime = ((8 - (i + 1) << 1) + 1) * 120 + py1;
				if (i > 0) {
					for (int i2 = i - 1; i2 >= k; i2--) {
						int i6 = i2;
						for (int i4 = 0; i4 < boardHeight; i4++) {
							tryMarkCell(i6, backTime, mid);
							i6 += 8;
						}
						backTime += 120;
					}
				}
			} else {
				for (int l2 = i; l2 >= k; l2--) {
					int j6 = l2;
					for (int j4 = 0; j4 < boardHeight; j4++) {
						tryMarkCell(j6, markTime, mid);
						j6 += 8;
					}
					markTime += 120;
				}
				// Mirror case: i columns to the left edge and i + 1 back, e.g. i = 2 gives 5 * 120
				// = 600 after py1.
				int backTime = ((i << 1) + 1) * 120 + py1;
				if (i < 7) {
					for (int k2 = i + 1; k2 <= l1; k2++) {
						int k6 = k2;
						for (int k4 = 0; k4 < boardHeight; k4++) {
							tryMarkCell(k6, backTime, mid);
							k6 += 8;
						}
						backTime += 120;
					}
				}
			}
		}
	}

	private static void drawHelp(Canvas2 g) {
		drawScreen(33);
		menuRenderer.prepare();
		short s4 = getTile(33, 2, 3);
		short s3 = getTile(33, 3, 3);
		short s5 = getTile(33, 3, 6);
		drawPanel(g, s4, s3 + s5 - s4, false, null, 1);
		drawTextAt(getText(137), 33, 2, false, 0, 0);
		drawTextAt(getText(cursorIndex + 248), 33, 3, false, 0, 0);
		drawButtons();
	}

	/**
	 * For each group 1-11 with attribute bit 0x200: if a cell of the group ends its chain
	 * (cellLink == -1), it becomes type 25. Otherwise cells are swapped backwards along linkPrev,
	 * starting from the last cell of the group found.
	 */
	static void animateLinks(boolean flag) {
		for (int i = 1; i < 12; i++) {
			if ((cellAttrs[i] & 0x200) != 0) {
				boolean flag1 = false;
				int j = -1;
				int l = 0;
				// look for the end of the chain, else the last cell of the group.
				do {
					if (l >= 64) {
						break;
					}
					if ((cellGroup[l] & 0x3f) == i) {
						if (cellLink[l] == -1) {
							flag1 = true;
							j = l;
							break;
						}
						j = l;
					}
					l++;
				} while (true);
				if (j != -1) {
					if (flag1) {
						cellTypes[j] = 25;
					} else {
						byte k = linkPrev[j];
						int l1 = j;
						do {
							swapCells(k, l1, true, false);
							int i1 = distance(l1 - k);
							// A step that is not one column or one row away draws the item at its
							// old offset and snaps the offset to its grid cell.
							if ((i1 != 1) && (i1 != 8) && flag) {
								int i2 = boardOriginX + (cellOffsetX[l1] >> 8) + 15;
								int j2 = boardOriginY + (cellOffsetY[l1] >> 8) + 15;
								cellOffsetX[l1] = colX[l1 & 7] << 8;
								cellOffsetY[l1] = rowY[l1 / 8] << 8;
								int k2 = cellTypes[l1] & 255;
								if (k2 < 6) {
									drawItem(cellTypes[l1], k2, i2, j2, 0, false,
											false);
								}
							}
							byte next = linkPrev[k];
							// Stops when the walk returns to the start cell or runs out of links.
							if ((k == j) || (next == -1)) {
								break;
							}
							l1 = k;
							k = next;
						} while (true);
					}
				}
			}
		}
	}

	/**
	 * Links same-type neighbours into numbered groups in cellGroup2 (0 = none; live ids 1 ..
	 * lastMoveIndex - 1 stay contiguous). Returns 0 if fusion is off or nothing changed, 1 if a
	 * group was formed or grown, and 2 if some group reached minGroupSize and was removed.
	 */
	static int mergeGroups(boolean flag) {
		if (!fusionEnabled) {
			return 0;
		}
		int i = 0;
		entryCount = 0;
		int px = 0;
		int py = 0;
		for (int y = 0; y < boardHeight; y++) {
			py = y * 8;
			for (int x = 0; x < boardWidth; x++) {
				px = x + py;
				int jType = cellTypes[px] & 0xFF;
				if (jType < 6) {
					// This scan only logs a group id at or above lastMoveIndex; it changes
					// nothing.
					for (int j = 0; j < 64; j++) {
						if (cellGroup2[j] >= lastMoveIndex) {
							logMessage("!!!!!!!!!!!!!!!! Found a fusion with an id above what should be the highest one !!!!!!!!!!!!!!!!!!!!!!!!!!!! " + j);
							break;
						}
					}
					// Entry 0 of neighborOffsets is skipped.
					for (int jNeighborIndex = 1/*skip the first one*/; jNeighborIndex < neighborOffsets.length; jNeighborIndex++) {
						int jNeighborPosition = px + neighborOffsets[jNeighborIndex];
						if ((jNeighborPosition > 0) && (jNeighborPosition < 64)
							&& (isWithinReach(px, jNeighborPosition))
							&& (cellTypes[jNeighborPosition] & 0xFF) == jType) {
							int currentGroup = cellGroup2[px];
							int neighborGroup = cellGroup2[jNeighborPosition];
							if (neighborGroup == 0) {	// neighbor is alone.
								i = 1;
								if (currentGroup == 0) {
									currentGroup = lastMoveIndex;
									cellGroup2[px] = lastMoveIndex;
									cellDisplay[px] = -1;
									lastMoveIndex++;
								}
								cellGroup2[jNeighborPosition] = currentGroup;
								cellDisplay[jNeighborPosition] = -1;
							} else if (neighborGroup != currentGroup) { // a merge.
								if (currentGroup == 0) {
									i = 1;
									cellDisplay[px] = -1;
									cellGroup2[px] = neighborGroup;
								} else { // merge two groups.
									i = 1;
									// The merged group takes the smaller id, and the highest live
									// id is renamed to the freed larger id. E.g. with ids 1-4,
									// merging 2 and 3: cells of 2 and 3 become 2, cells of 4
									// become 3, and lastMoveIndex drops from 5 to 4.
									int j2 = lastMoveIndex - 1;
									int k2 = neighborGroup < currentGroup ? neighborGroup : currentGroup;
									int i3 = neighborGroup > currentGroup ? neighborGroup : currentGroup;
									for (int k1 = 0; k1 < 64; k1++) {
										if ((cellGroup2[k1] == neighborGroup)
											|| (cellGroup2[k1] == currentGroup)) {
											cellGroup2[k1] = k2;
											cellDisplay[k1] = -1;
										}
										if (cellGroup2[k1] == j2) {
											cellGroup2[k1] = i3;
											cellDisplay[k1] = -1;
										}
									}
									lastMoveIndex--;
								}

							}	// end merge
						}
					} // end for neighborOffsets
				}
			} // end for x
		} // end for y

		int newg = -1, numCellsForG = 0;

		for (int i3 = 1; i3 < lastMoveIndex; i3++) {
			numCellsForG = 0;
			for (int i1 = 0; i1 < 64; i1++) {
				if (cellGroup2[i1] == i3) {
					numCellsForG++;
				}
			}
			if (numCellsForG >= minGroupSize) {
				i = 2;
				newg = lastMoveIndex - 1;
				// cellGroup2 is reset even when flag is false; flag only decides whether the cells
				// explode.
				for (int j3 = 0; j3 < 64; j3++) {
					if (cellGroup2[j3] == i3) {
						if (flag) {
							explodeCell(j3);
							cellFading[j3] = 1;
							// Staggers each exploding cell's start by 0-249.
							cellTimer[j3] = (abs(random3.nextInt()) % 250);
							cellStates2[j3] = 1;
						}
						cellGroup2[j3] = 0;
					}
					if (cellGroup2[j3] == newg) {
						cellGroup2[j3] = i3;
					}
				}
				// The highest id was just moved into i3, so i3 is checked again.
				i3--;
				lastMoveIndex--;
			}
		}
		return i;
	}

	private void resetLevel() {
		enterState(1);
		backgroundDirty = 1;
		clearAllButtons();
		if (musicOn2) {
			playSound(0, 3);
		}
	}

	/**
	 * Takes a language as a parameter, and loads the language-specific file
	 * @param languageId
	 */
	static void loadLanguagePack(int languageId)
	{
		// this is the function that gives the language files' name.
		String textStr = null;
		// Any id outside 1-10 loads English. Id 10 skips syncSoundSlots and instead restores the
		// first three fonts from fontsBackup.
		switch(languageId)
		{
			default:
				// 0 and default value.
				textStr = "/EN";
				syncSoundSlots();
				break;
			case 1: //1
				textStr = "/FR";
				syncSoundSlots();
				break;
			case 2: //2
				textStr = "/DE";
				syncSoundSlots();
				break;
			case 3: //3
				textStr = "/SP";
				syncSoundSlots();
				break;
			case 4: //4
				textStr = "/IT";
				syncSoundSlots();
				break;
			case 5: //5
				textStr = "/BR";
				syncSoundSlots();
				break;
			case 6: //6
				textStr = "/PT";
				syncSoundSlots();
				break;
			case 7: //7
				textStr = "/TR";
				syncSoundSlots();
				break;
			case 8: //8
				textStr = "/RU";
				syncSoundSlots();
				break;
			case 9: //9
				textStr = "/PL";
				syncSoundSlots();
				break;
			case 10: //10
				textStr = "/SC";
				logDebug("load text CN s_gameFontsCN[DATA.FONT_SMALL]: " + fontsBackup[0]);
				fonts[0] = fontsBackup[0];
				fonts[1] = fontsBackup[1];
				fonts[2] = fontsBackup[2];
				break;
		}
		// Any exception while loading is dropped.
		try {
			System.gc();
			printDebug(textStr, 0);
		} catch(Exception e) {
			// silently fail
		}
	}

	/**
	 * Sets timeScale to 11 or 10 from the drag direction, with the sign reversed on the other side
	 * of the centre. The second test wins whenever tileShiftedY is non-zero; zero shifts leave
	 * timeScale unchanged.
	 */
	static void updateScrollState(int tileShifted, int tileShiftedY) {
		if (touchY1 < centerX6_0) {
			if (tileShifted > 0) {
				timeScale = 11;
			} else if (tileShifted < 0) {
				timeScale = 10;
			}
		}  else {
			if (tileShifted < 0) {
				timeScale = 11;
			} else if (tileShifted > 0) {
				timeScale = 10;
			}
		}

		if (touchX1 < centerY3_0) {
			if (tileShiftedY < 0) {
				timeScale = 11;
			} else if (tileShiftedY > 0) {
				timeScale = 10;
			}
		} else {
			if (tileShiftedY > 0) {
				timeScale = 11;
			} else if (tileShiftedY < 0) {
				timeScale = 10;
			}
		}
	}

	/**
	 * Non-positive amounts are ignored, and in game mode 1 the score never changes.
	 */
	static void adjustScore(int amount, int b, int flags3) {
		if (amount > 0) {
			fonts[0].setMode(1);
			if (gameMode != 1) {
				if (scoreReplace) {
					scoreAccum = amount;
				} else {
					scoreAccum += amount;
				}
			}

			fonts[0].setMode(0);
		}

	}

	static void paintCell(int x, int y, int h, int w) {
		drawLayerSprite(x, y, h, w, w);
	}

	private static void paintRankingScreen(Canvas2 g1) {

		int rankTextX = 20;

		if (backgroundDirty != 0)
		{
			logDebug("PaintRankingScreen - Drawing BB");
			backgroundDirty = 0;
			drawBackground(graphics4);
			drawPanel(graphics4, animFrame, buttonY5, true, getText(139), 1);
			setButtonState(34, true);
			// Stops at the first empty score. The highlighted row is left out of the cached
			// background and drawn each frame instead, so it can blink.
			for (int r = 0; r < 5 && rankScores[r] > 0; r++) {
				if (r != dailyScore) {
					// Row r is centred in its slice of the panel: animFrame + (2r + 1) * buttonY5
					// / (2 * rowCount2).
					fonts[0].drawString(graphics4, (lastPlayed[r]==null?"ERROR":((r+1) + ". " + formatTitle(lastPlayed[r]))), rankTextX, animFrame + ((r * 2 + 1) * buttonY5) / (rowCount2*2), 6);
					fonts[0].drawString(graphics4, formatPair(rankScores[r],decimalPlaces), ScreenConstants.screenWidth - rankTextX, animFrame + ((r * 2 + 1) * buttonY5) / (rowCount2*2), 10);
				}
			}
		}
		g1.drawImage(background, 0, 0, 0);

		int half = 163>>1;
		// A dailyScore of 999 or more shows no highlighted row. A negative one shows the extra
		// sixth entry (awardAmount) in slot 5 (2 * 5 + 1 = 11), visible 10 of every 16 frames.
		if (dailyScore < 999) {
			if (dailyScore >= 0) {
				int r = dailyScore;
				// the new entry blinks.
				if (rankScores[r] > 0 && (animFrame2 & 7) < 6) {
					fonts[0].drawString(g1, (lastPlayed[r]==null?"ERROR":((r+1) + ". " + formatTitle(lastPlayed[r]))), rankTextX, ((r * 2 + 1) * buttonY5) / (rowCount2*2) + animFrame, 6);
					fonts[0].drawString(g1, formatPair(rankScores[r],decimalPlaces), ScreenConstants.screenWidth - rankTextX, ((r * 2 + 1) * buttonY5) / (rowCount2*2) + animFrame, 10);
				}
			}
			if (dailyScore < 0 && (animFrame2&0xf)<10) {
				fonts[0].drawString(g1, (bonusDate==null?"ERROR":("6" + ". " + formatTitle(bonusDate))), rankTextX, (buttonY5 * 11) / (rowCount2*2) + animFrame, 6);
				fonts[0].drawString(g1, formatPair(awardAmount,decimalPlaces), ScreenConstants.screenWidth - rankTextX, (buttonY5 * 11) / (rowCount2*2) + animFrame, 10);
			}
		}

		drawPanel(g1, animFrame, buttonY5, true, getText(139), 2);

		drawSoftKey(getText(10), 20, 75);

		drawButtons();
		if (confirmPending) {
			drawOverlay(g1);
		}
	}

	/**
	 * Tries random types 0 .. bonusCount - 1 at (x, y) until one gives getScaledValue equal to
	 * oldScore, restoring the cell after each test. Returns -1 once every type has been tried.
	 * bonusCount must be 1 to 31 for the modulo and the bit mask.
	 */
	private static int pickRandomType(int x, int y, int oldScore) {
		int countTriedCells = 0;
		int i = y * 8 + x;
		int nTries = 0;
		do {
			int nextTypeCandidate = abs(random3.nextInt()) % bonusCount;
			// Types already tried are skipped; only new ones are added to the mask and counted.
			if (((1 << nextTypeCandidate) & countTriedCells) == 0 || (countTriedCells == (1 << bonusCount) - 1)) {
				countTriedCells |= (1 << nextTypeCandidate);
				int j1 = cellTypes[i];
				cellTypes[i] = nextTypeCandidate;
				int newScore = getScaledValue(x, y, -999);
				cellTypes[i] = j1;
				nTries++;
				if (newScore == oldScore) {
					return nextTypeCandidate;
				}
				if (countTriedCells == (1 << bonusCount) - 1) {
					break;
				}
			}
		} while (true);
		return -1;
	}

	private void checkFinish() {
		// touchState 2 forces the exit path.
		if (touchState == 2) {
			exitRequested = true;
		}
		if (exitRequested) {
			resetInputFlags();
			removeUnprotectedButtons();
			queueState(4);
			playSfx(20);
		}
	}

	static void setCursor(int x, int y) {
		cursorCol = x;
		cursorRow = y;
		// +15 is the centre of a 30-pixel cell.
		cursorPixelX = colX[(cursorCol)] + 15;
		cursorPixelY = rowY[(cursorRow)] + 15;
		animBusy2 = 0;
	}

	static void paintLevelInfo(Canvas2 g) {
		// Each level has 10 entries, and boardScores holds three values per entry (score, bombs,
		// links).
		int d = levelIndex*10 + currentScreen;
		String starsText = null;
		String rewardText = null;

		if (levelStarState[d] == 0) {
			setTileFlag(25, 7, 10, true);
			setTile(25, 7, 6, 0);
			starsText = getText(156);
		} else {
			setTileFlag(25, 7, 10, true);
			setTile(25, 7, 6, (levelStarState[d] ));
			starsText = getText(levelStarState[d] -1 + 157);
		}

		// -1 means the entry has no collectible.
		if (collectibleUnlock[d] == -1) {
			setTileFlag(25, 10, 10, false);
			setTileFlag(25, 11, 10, false);

		} else {
			byte i = collectibleUnlock[d];
			setTileFlag(25, 10, 10, true);
			setTileFlag(25, 11, 10, true);
			if (bitmapData[i] == 1) {
				setTile(25, 10, 6, (i + 1));
				setTileFlag(25, 11, 10, true);
				setTile(25, 11, 6, getCollectibleFrame(i));
			} else {
				setTile(25, 10, 6, (0));
				setTileFlag(25, 11, 10, false);
				rewardText = getText(161);
			}
		}
		drawBackground(g);
		drawPanel(g, animFrame, buttonY5, false, null, 1);
		setButtonState(25, true);
		drawElement(25, 7, true, 0, 0);
		drawElement(25, 10, true, 0, 0);

		drawTextAt(starsText, 25, 17, true, 0, 0);
		if (rewardText != null) {
			drawTextAt(rewardText, 25, 18, true, 0, 0);
		}
		short templly = getTile(25, 4, 6);
		// E.g. a box height of 90 gives lineHeight 30 and lines at top + 15, 45 and 75.
		int lineHeight = templly/3;
		short top = getTile(25, 4, 3);
		int numLines = 3;	// number of lines: score, bombs, links.
		// center the lines vertically in the box.
		int py = top + (templly - lineHeight*(numLines -1))/2;
		short px = getTile(25, 4, 2);
		int sizex = px + getTile(25, 4, 5);
		fonts[0].drawString(g, getText(163), px, py, 6);
		fonts[0].drawString(g, (""+formatScore(boardScores[(d*3)])), sizex, py, 10);

		py += lineHeight;
		fonts[0].drawString(g, getText(88), px, py, 6);
		fonts[0].drawString(g, "x " + boardScores[(d*3 + 1)], sizex, py, 10);

		py += lineHeight;
		fonts[0].drawString(g, getText(89), px, py, 6);
		fonts[0].drawString(g, "x " + boardScores[(d*3 + 2)], sizex, py, 10);

		py += lineHeight;
		if (boardReady)  {
			// Text 165 must contain a '*'; otherwise indexOf returns -1 and substring throws.
			int i = getText(165).indexOf(42); // the star
			hintText = getText(165).substring(0,i) + (levelToExp(d)+1) + getText(165).substring(i+1);
			fonts[0].reset();
			getTile(25, 16, 3);
			getTile(25, 16, 6);
		}
	}

}
