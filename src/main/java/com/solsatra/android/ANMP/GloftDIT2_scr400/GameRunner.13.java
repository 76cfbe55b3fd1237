package com.solsatra.android.ANMP.GloftDIT2_scr400;
import java.util.Random;

public class GameRunner extends GfxUtil
{
	public static int bonusMode;
	public static int screenId;
	static int nextState;
	static int nextStateDelay;
	static boolean stateChanged;
	static int stateTimer;
	static int menuIndex;
	static int sceneDepthLimit;
	static int hudIntroDistance;
	static int hudSlotX1;
	static int hudSlotX2;
	static int hudSlotX3;
	static int hudSlotX4;
	static int hudSlotX5;
	static int hudSlotX6;
	static boolean resetPending;
	static int worldIndex;
	static int levelIndex;
	public static int animTimer;
	static int bonusPoints;
	static Sprite2 ballSprite;
	static int hudLayer;
	static int scoreTotal;
	static int elapsedTime3;
	static int elapsedMs;
	static int scoreStepDiv;
	static int bossLevel;
	static int endReason;
	public static long startTime;
	static int collectableCount;
	static int sceneDepth;
	static boolean bossFlash;
	static int powerTimeLeft;
	static int boardOriginX;
	static int boardOriginY;
	static int gameState2;
	static int fogMode;
	static int gameMode;
	static int comboIndex;
	static boolean awardPending;
	static int awardAmount;
	static int collectibleCount;
	static int hitCount;
	static int targetTileType;
	static int targetHitCount;
	static int powerChance;
	static int powerChanceLow;
	static int powerChanceSw;
	static short bestScore;
	static GameImage background;
	static byte[] stateFlags;
	static Canvas2 graphics4;
	static int coinsValue;
	private static String lookupPath;
	private static int pressedMask;
	private static int releasedMask;
	static byte[] soundFlags;
	static int cooldown;
	static int holdTicks;
	static int inputBits;
	static int buttonStatePrev;
	static int lastTouchEvent;
	static int touchX4;
	static int touchY4;
	static int dragStartX;
	static int dragStartY;
	static int touchState;
	static boolean pointerDown;
	private static boolean dragging;
	static int selectedSlotX;
	static int selectedSlotY;
	static int expPoints;
	static int bonusScore;
	static Sprite cellSprite;

	static boolean initialized = false;

	static final int[] levelScoreThresholds = {5080069, 5080069, 12125952, 11691964, 1401774, 12194048, 14123264, 2331560};
	static final int[] highlightColors = {16750614, 16777215, 16767890, 13785863, 16756047, 16745227};
	static final boolean[] enabledFlags = {true, true, true, true, false, true, false, true};
	static final boolean[] activeSlots = {true, true, true, false, true, false, true, true};
	static final int[] comboBonusValues = {0, 40, 60, 80, 120};

	// HUD layout positions, relative to the screen edges
	static final int hudRightX = GameScreen.screenWidth - 12;
	static final int screenRightX = GameScreen.screenWidth - 1;
	static final int scoreRightX = GameScreen.screenWidth - 15;
	static final int levelRightX = GameScreen.screenWidth - 14;
	static final int panelRightX = GameRunner.panelWidth - 1;
	static final int comboRightX = GameScreen.screenWidth - 15;
	static final int timerRightX = GameScreen.screenWidth - 10;
	static final int panelInnerRightX = GameRunner.panelWidth - 6;
	static final int borderRightX = GameScreen.screenWidth - 2;
	static final int iconRightX = GameScreen.screenWidth - 5;
	static final int hudBottomY = GameScreen.screenHeight - 3;
	static final int hudTopY = GameScreen.screenHeight - GameRunner.hudBarHeight + 3 + 1;
	static final int hudTextY = GameRunner.hudBottomY - 4;
	static final int arrowRightX = GameScreen.screenWidth - 12 - 2;
	static final int arrowLeftX = GameRunner.arrowRightX - 8;
	static final int hudIconY = GameScreen.screenHeight - GameRunner.hudBarHeight - 6 - 4 + 1;
	static final int boardBottomY = GameScreen.screenHeight - 25 - 120;

	static final int[] columnMap = {0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2};
	static final int[] columnHeights = {62, 70, 62, 50, 62, 70, 62, 62};
	static int maxRating;
	static byte[] bitmapData;
	static short[] collectibleIndexByType;
	static boolean letterboxed;
	static int lastTimerRatio;
	static Sprite2 hudSplash;
	static boolean warningShown;
	static boolean effectPending;
	static int[] scratchRows;
	static int[] scratchColumns;
	static byte[] collectibleTypes;
	static byte[] collectibleUnlock;
	static boolean bonusActive;
	static short[] tileCollectibleIds;
	static int endThreshold;
	static int selectedTile;
	static short[] healthTable;
	static int[] cellTypes;
	static int[] tileSpecialTypes;
	static int[] slotIds;
	static byte[] slotFlags;
	static Sprite2 lowerHud;
	static int hintIndex;
	static boolean userActivated;
	static int[] cellOffsetX;
	static int[] cellOffsetY;
	static int comboLimit;
	static boolean endingA;
	static boolean endingActive;
	static boolean bonusActive2;
	static boolean adsDisabled;
	static boolean comboMatchesHint;
	static boolean endingPhase2;
	static boolean blockadeActive;
	static boolean bonusHint;
	static boolean powerPending;
	static int[] bounds;
	static int stateIndex;
	static int[] extraArrayB;
	static int[] extraArrayA;
	static int rowCount;
	static int expCurrent;
	static Random random3;
	public static boolean lockedA;
	public static boolean forceSound;
	public static boolean sfxEnabled;
	static int[] blockedSoundIds;
	static int queueHead;
	static int queueCount;

	private static void initCollectibles() {
		int i;

		for (i = 0; i < 120; i++)
			collectibleUnlock[i] = -1;

		for (i = 0; i < maxRating; i++)
			collectibleIndexByType[i] = -1;

		for (i = 0; i < 120; i++) {
			byte collectibleType = 0;
			lookupPath = "/6";
			// Adds i to the final digit of the path and puts the sum back as decimal text; with
			// "/6" and i = 4 this gives "/10".
			lookupPath = lookupPath.substring(0, lookupPath.length() - 1) + Integer.toString(Character.digit(lookupPath.charAt(lookupPath.length() - 1), 10) + i);
			initPackData(lookupPath);
			byte record[] = readResourceBytes(0);
			if (record == null) {
				logDebug("*** Condition error in file: Game_Collectibles.hxx line = 106");
				int condition_error = 1 / 0 + 1;
			}
			// each entry: 8-byte header, then a length-prefixed list of shorts
			records:
			for (int k = 0; k < record.length; k += 8 + (readShortLE(record, k + 8) + 1 << 1)) {
				int l = readShortLE(record, k + 0);
				switch (l) {
				case 8:
					collectibleType = 1;
					break;

				case 9:
					collectibleType = 3;
					break;

				case 10:
					collectibleType = 4;
					break;

				case 2:
					l = readShortLE(record, k + 10);
					if ((byte) l == 2)
						collectibleType = 2;
					break;

				case 17:
					l = readShortLE(record, k + 10);
					collectibleUnlock[i] = (byte) l;
					// The cast value indexes collectibleIndexByType, so it must lie in
					// 0..maxRating-1 or this throws.
					collectibleIndexByType[collectibleUnlock[i]] = (short) i;
					logDebug("_aryCollectibleUnlockLevel:"+collectibleIndexByType);
					// Scanning stops at the first type-17 entry; the type chosen by earlier
					// entries is kept.
					break records;
				}
			}

			collectibleTypes[i] = collectibleType;
			releasePackData();
		}
	}

	static boolean isNotEndTile(int i) { return (i & 0xff) != 26; }


	static final boolean isBelowLimit(int i) {
		// The sign bit is set if either i or 63 - i is negative, so this is true only for 0..63;
		// 64 gives -1 and fails.
		return (64 - i - 1 | i) >= 0;
	}

	static void testFirstOccurrence(int id) {
		logDebug("TestForFirstOccurence:" + id);

		if (id == 28)
			addUsefulTip(14);
		else if ((0x40000 & id) != 0)
			addUsefulTip(17);
		else if ((id & 0x2000) != 0)
			addUsefulTip(21);
		else if ((id & 0x4000) != 0)
			addUsefulTip(22);
		else if ((0x8000 & id) != 0)
			addUsefulTip(23);
		else if ((0x20000 & id) != 0)
			addUsefulTip(20);
		else if ((0x10000 & id) != 0)
			addUsefulTip(18);
		else if ((id & 0x1000) != 0)
			addUsefulTip(19);
	}

	static void updateEndingPhases() {
		lowerHud.update(frameDelta);
		hudSplash.update(frameDelta);
		// None of the ending checks run while endingA or endingActive is set, or in state 7.
		if (!endingA && !endingActive && gameState2 != 7) {
			if (bonusActive && scoreTotal <= frameDelta) {
				logDebug("GPS_ENDING_PHASE 7");
				scoreTotal = 0;
				changeState(50);
				fogMode = 0;
			}

			if ((endThreshold > 0) && (awardAmount >= endThreshold) && !bonusActive && !bonusActive2 && !adsDisabled && !endingPhase2) {
				if (gameState2 == 0) {
					logDebug("GPS_ENDING_PHASE 5");
					changeState(50);
					fogMode = 0;
				}
			}

			if (bonusActive2) {
				boolean flag = false;
				for (int i = 0; i < 64; i++) {
					if ((cellTypes[i] & 0xff) == 29)
						flag = true;
				}

				if (!flag) {
					logDebug("GPS_ENDING_PHASE 4");
					changeState(50);
					fogMode = 0;
				}
			}

			if (comboMatchesHint) {
				// comboIndex 15 ends the phase before healthTable is read; otherwise the phase
				// ends when the entry's high byte is zero.
				if ((comboIndex == 15) || (healthTable[comboIndex] >> 8 == 0)) {
					logDebug("GPS_ENDING_PHASE 3");
					changeState(50);
					fogMode = 0;
				}
			}

			if (endingPhase2) {
				boolean flag = true;
				for (int j = 0; j < 5; j++) {
					// Slots holding -1 are empty and do not block the ending.
					if ((slotIds[j] != -1) && (slotFlags[j] != 1))
						flag = false;
				}

				if (flag) {
					logDebug("GPS_ENDING_PHASE 2");
					changeState(50);
					fogMode = 0;
				}
			}
		}

		if (isEndingState())
			updateWarning();

		switch (gameState2) {
		case 0:
		case 1:
		case 10:
		case 47:
		case 48:
		case 49:
			// Time runs only with no combo limit and no hint index; the countdown is clamped at 0.
			if (comboLimit <= 0 && hintIndex < 0) {
				scoreTotal -= frameDelta;
				scoreTotal = scoreTotal >= 0 ? scoreTotal : 0;
				elapsedTime3 += frameDelta;
				if (bonusActive2)
					elapsedMs += frameDelta;

				if (bonusHint | powerPending) {
					powerTimeLeft -= frameDelta;
					if (powerTimeLeft <= 0) {
						powerTimeLeft = 0;
						bonusHint = false;
						if (powerPending) {
							powerPending = false;
							startDeimprovement();
						}
					}

					logMessage("Power time left: " + powerTimeLeft);
				}
			}
			break;
		default:
			break;
		}

		if (selectedTile > 0) {
			if (scoreStepDiv > 0) {
				// Adds the points gained since the last frame, scaled and capped at selectedTile.
				// The division by scoreStepDiv truncates before the multiply: a gain of 10 with
				// scoreStepDiv 4 and selectedTile 90000 adds 2 * 3000 = 6000.
				scoreTotal = selectedTile < scoreTotal + ((awardAmount - bossLevel) / scoreStepDiv * (selectedTile / 30)) ? selectedTile : scoreTotal + ((awardAmount - bossLevel) / scoreStepDiv * (selectedTile / 30));
				if (awardAmount != bossLevel)
					bossFlash = true;

				// Only points gained after this frame count next time.
				bossLevel = awardAmount;
			}

			// When time runs out outside bonus play, the game ends with reason 0, except in states
			// 7 and 10.
			if (scoreTotal <= 0 && !bonusActive) {
				if (gameState2 != 7 && gameState2 != 10) {
					endReason = 0;
					startGame();
				}
			} else if (!bonusActive || scoreTotal > frameDelta) {
				updateWarning();
			}
		}
	}

	static final int pickPowerUp(int chanceType) {
		if (chanceType != 0) userActivated = true;

		switch (chanceType) {
			case 0:
				return 25;


			case 1:
				if (worldIndex > 3) {
					if (absValue(random3.nextInt()) % 10000 <= powerChance) {
						// A hit shrinks the chance by 148/256, so 5000 becomes 2890. A miss
						// shrinks the remaining gap to 10000 by the same factor, so 5000 becomes
						// 7110. Repeated results make the other outcome likelier.
						powerChance = powerChance * 148 >> 8;
						logMessage("pb -> " + powerChance);
						// Each result is one flag bit ORed with 24 (16 | 8), the same form case 3
						// builds; 262168 is 0x40000 | 24.
						return 262168;
					}
					powerChance = 10000 - ((10000 - powerChance) * 148 >> 8);
					logMessage("pb -> " + powerChance);
					return 131096;
				}
				return 262168;


			case 2:
				if (worldIndex == 0) {
					return 4120;
				} else {
					if (absValue(random3.nextInt()) % 10000 <= powerChanceSw) {
						powerChanceSw = powerChanceSw * 148 >> 8;
						logMessage("pSw -> " + powerChanceSw);
						return 4120;
					}
					powerChanceSw = 10000 - ((10000 - powerChanceSw) * 148 >> 8);
					logMessage("pSw -> " + powerChanceSw);
					return 16408;
				}


			case 3:
				boolean tilesHasStone = false;

				for (int j = 0; j < 64; j++) {
					if ((cellTypes[j] & 0x2000) != 0) {
						tilesHasStone = true;
						break;
					}
				}

				if (!tilesHasStone)
					return 8216;

				int k = absValue(random3.nextInt()) % 6;
				// Rerolls until an allowed option comes up. Options 1, 3 and 4 are never excluded,
				// so the loop ends.
				while ((k == 0 && worldIndex < 8) || (k == 2 && worldIndex < 1) || (k == 5 && worldIndex < 3) || ((k == 5) && blockadeActive))
					k = absValue(random3.nextInt()) % 6;

				switch (k) {
					case 0:
						k = 0x20000;
						break;

					case 1:
						k = 0x40000;
						break;

					case 2:
						k = 0x4000;
						break;

					case 3:
						k = 0x1000;
						break;

					case 4:
						k = 0x10000;
						break;

					case 5:
						k = 0x8000;
						break;
				}
				return k | 16 | 8;
		}

		if (worldIndex > 2) {
			// The sense is reversed from cases 1 and 2: the outcome that shrinks the chance is the
			// one at or below it.
			if (absValue(random3.nextInt()) % 10000 > powerChanceLow && !blockadeActive) {
				powerChanceLow = 10000 - ((10000 - powerChanceLow) * 148 >> 8);
				logMessage("pbl -> " + powerChanceLow);
				return 32792;
			}

			powerChanceLow = powerChanceLow * 148 >> 8;
			logMessage("pbl -> " + powerChanceLow);
			return 65560;
		} else {
			return 65560;
		}
	}

	static boolean isEndingState() {
		return gameState2 == 46 || gameState2 == 7 || gameState2 == 43 || gameState2 == 6 || gameState2 == 51;
	}

	static void updateWarning() {
		// scoreTotal is milliseconds, so the warning starts under 30 s. It plays once and rearms
		// only above 30000; exactly 30000 does neither.
		boolean flag = scoreTotal > 0 && scoreTotal < 30000;
		int prevRatio = lastTimerRatio;
		lastTimerRatio = computeTimerRatio();
		if (flag && !warningShown) {
			playSfx(29);
			warningShown = true;
		}

		if (scoreTotal > 30000)
			warningShown = false;
	}

	static void onTileHit(int index) {
		int i = cellTypes[index];
		int itemId = i & 0xff;
		// Checked before this hit is counted.
		if (rowCount >= 10000) unlockAchievement(0x1000000);
		if (gameMode == 3 && itemId == targetTileType) {
			int j = (boardOriginX + (cellOffsetX[index] << 8)) + 15;
			int k = (boardOriginY + (cellOffsetY[index] << 8)) + 15;
			drawCellSprite(cellSprite, j, k, 0, 1, true, 0, itemId);
		}
		if (itemId != 28 && itemId != 0x100000)
			hitCount--;
		if (itemId == 29) {
			collectibleCount--;
			if (bonusPoints > 0) {
				int l = getTimeLimit() / bonusPoints;
				if (collectibleCount == 0 && l * bonusPoints < getTimeLimit())
					;
			}
		}
		logDebug("index:" + index);
		// Only types below 6 score. A tile counts as a collectible when bit 0x400000 is set and
		// its id is not negative.
		if (itemId < 6) {
			if ((i & 0x400000) != 0) {
				logDebug("COLLECTIBLE 1");
				if (tileCollectibleIds[index] >= 0) {
					logDebug("COLLECTIBLE 2");
					bitmapData[tileCollectibleIds[index]] = 1;
					collectableCount = tileCollectibleIds[index];
					unlockAchievement(-1);
					expPoints += getExpTableValue(collectableCount);
					storeRecords(true);
				}
			}
			accumulateScore();
			expCurrent++;
			coinsValue++;
			rowCount++;
			extraArrayB[itemId]++;
			extraArrayA[itemId]++;
			// The target is met once the per-type count reaches targetHitCount.
			if (gameMode == 3 && itemId == targetTileType && extraArrayB[targetTileType] >= targetHitCount) {
				awardPending = true;
				stateFlags[stateIndex] = 1;
			}
		}
	}

	static int computeTimerRatio() {
		// Elapsed share of selectedTile on a 0..30 scale; 60000 total with 15000 left gives 22.
		// selectedTile must not be zero.
		return (selectedTile - scoreTotal) * 30 / selectedTile;
	}

	static final void addScore(int points) {
		awardAmount += points;
		bonusScore += points;
	}

	/**
	 * Widths not listed give 0.
	 */
	static final int screenScale(int renderW) {
		switch (renderW) {
		case 360:
		case 420:
		case 504:
			return 1;

		case 630:
		case 720:
			return 2;

		case 840:
			return 3;

		case 1008:
		case 1080:
			return 4;

		case 1260:
			return 5;

		case 1440:
		case 1512:
			return 6;

		case 1680:
		case 1800:
		case 1890:
			return 7;

		case 2016:
		case 2100:
		case 2160:
			return 8;

		case 2520:
			return 9;
		}
		return 0;
	}

	static void logParams() {
		logMessage("PARAMS:");
		logMessage("auto: " + getShortEntry(6));
		logMessage("semi: " + getShortEntry(7));
		logMessage("would: " + getShortEntry(8));
		logMessage("future: " + getShortEntry(9));
		logMessage("useless: " + getShortEntry(10));
		logMessage("rock: " + getShortEntry(11));
		logMessage("countdown: " + getShortEntry(26));
	}

	static void startDeimprovement() {
		logMessage("Starting deimprovement.");
		logParams();
		short mygame1_param5 = getShortEntry(10);
		// (x << 8 + 128) / 192 scales by 4/3. For entry 11 = 30 this is 7808 / 192 = 40.
		int mygame1_d2_7 = ((getShortEntry(11) << 8) + 128) / 192;
		setShortAt(11, mygame1_d2_7);
		short mygame1_param6 = getShortEntry(9);
		// Each entry first loses a rounded quarter of the value just stored for the entry before
		// it, then is scaled by 4/3. Each step needs the previous result, so the order cannot
		// change. With entry 10 = 20 after 40: 20 - 10 = 10, scaled to 14.
		mygame1_d2_7 = (((mygame1_param5 - ((mygame1_d2_7 * 64) + 128 >> 8)) << 8) + 128) / 192;
		setShortAt(10, mygame1_d2_7);
		short mygame1_param7 = getShortEntry(8);
		mygame1_d2_7 = (((mygame1_param6 - ((mygame1_d2_7 * 64) + 128 >> 8)) << 8) + 128) / 192;
		setShortAt(9, mygame1_d2_7);
		short mygame1_param8 = getShortEntry(7);
		mygame1_d2_7 = (((mygame1_param7 - ((mygame1_d2_7 * 64) + 128 >> 8)) << 8) + 128) / 192;
		setShortAt(8, mygame1_d2_7);
		short mygame1_param9 = getShortEntry(6);
		mygame1_d2_7 = (((mygame1_param8 - ((mygame1_d2_7 * 64) + 128 >> 8)) << 8) + 128) / 192;
		// Entry 6 gets the subtraction but no scaling, and is written before entry 7.
		setShortAt(6, mygame1_param9 - ((mygame1_d2_7 * 64) + 128 >> 8));
		setShortAt(7, mygame1_d2_7);
		short mygame1_param26 = getShortEntry(26);
		setShortAt(26, mygame1_param26 << 1);
		logMessage("Finished deimprovement.");
		logParams();
	}

	static void resetTile(int index) {
		// The else belongs to the inner if. A type-26 tile with a special type outside 0..4 is
		// left untouched. Otherwise it is cleared to 0 and drawn, and every path that goes on ends
		// at type 25.
		if (cellTypes[index] == 26)
			if (tileSpecialTypes[index] < 0 || tileSpecialTypes[index] >= 5)
				return;
			else
				cellTypes[index] = 0;
		int i = cellTypes[index] & 0xff;
		if (i < 6) {
			int j = (boardOriginX + (cellOffsetX[index] >> 8)) + 15;
			int k = (boardOriginY + (cellOffsetY[index] >> 8)) + 15;
			drawCellSprite(cellSprite, j, k, 0, 1, false, 0, i);
		}
		cellTypes[index] = 25;
	}

	static void drawTile(int cell) {
		if (cellTypes[cell] != 26) {
			int x = boardOriginX + (cellOffsetX[cell] >> 8);
			int y = boardOriginY + (cellOffsetY[cell] >> 8);
			drawCellItem(graphics4, cell, x, y, true);
		}
	}

	static void renderFrame() {
		if (letterboxed) {
			// Height left below the 240-pixel board, used for the lower bar.
			int i = GameScreen.screenHeight - (boardOriginY + 240);
			graphics4.setClip(0, 0, GameScreen.screenWidth, boardOriginY);
			setButtonState(8, true);
			graphics4.setClip(0, GameScreen.screenHeight - i, GameScreen.screenWidth, i);
			setButtonState(8, true);
			graphics4.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			graphics4.setColor(0);
			graphics4.fillRect(0, boardOriginY - 2, GameScreen.screenWidth, 2);
			graphics4.fillRect(0, GameScreen.screenHeight - i, GameScreen.screenWidth, 2);
		} else if (sceneDepth > sceneDepthLimit)
			applyViewport(true, false, false);
		if (ballSprite.animation != null) {
			if (ballSprite.isAnimationFinished())
				ballSprite.setAnimation(null);
			updateItems(hudLayer, true);
		}
	}

	static void resetLayer() {
		hudSplash.resetAnimation();
		if (!(gameState2 == 47 && bonusMode != 17))
			applyViewport(false, false, false);
		if (screenId != 6)
			updateMenu();
		drawTimer();
		letterboxed = false;
	}

	static void resetIgLayer() {
		changeState(53);
		resetPending = false;
		selectedSlotX = -1;
		selectedSlotY = -1;

		logDebug("RESET IG LAYER...");
		resetLayerData(8);
		setLocationBackground(levelIndex, true);
		setTile(8, 5, 10, comboMatchesHint ? 0 : !endingPhase2 ? 1 : 0);
		paintCell(65536, 8, 3, 7);
		setTile(8, 3, 8, columnMap[levelIndex]);
		setButtonFlag(65536, 8, true);
		setButtonFlag(65536, 2, true);
		setTileFlag(8, 3, 10, true);
		setTile(8, 3, 6, 2);
		setButtonFlag(65536, 4, true);
		hudIntroDistance = 0;
		drawWithParams(bounds, 8, 1);
		hudIntroDistance = bounds[3];
		logDebug("_hudIntroDistance 1:" + hudIntroDistance);
		// Uses whichever is larger: the measured height or the gap from the layer's top to the
		// screen bottom.
		hudIntroDistance = hudIntroDistance > GameScreen.screenHeight - bounds[1] ? hudIntroDistance : GameScreen.screenHeight - bounds[1];
		logDebug("_hudIntroDistance 2:" + (GameScreen.screenHeight - bounds[1]));
		logDebug("_hudIntroDistance final:" + hudIntroDistance);
		hudSlotX1 = getTile(8, 1, 3);
		hudSlotX2 = getTile(8, 3, 3);
		hudSlotX4 = getTile(8, 7, 3);
		hudSlotX5 = getTile(8, 9, 3);
		hudSlotX6 = getTile(8, 5, 3);
		hudSlotX3 = getTile(8, 8, 3);
	}

	static void updateHudDistance() {
		// Shrinks by a tenth each call with truncation, so it always reaches 0 (9 becomes 8, 1
		// becomes 0), and then the state moves to 19.
		hudIntroDistance = hudIntroDistance * 9 / 10;
		setTile(8, 1, 3, hudSlotX1 - hudIntroDistance);
		setTile(8, 8, 3, hudSlotX3 - hudIntroDistance);
		// This slot slides in from the opposite side to the others.
		setTile(8, 3, 3, hudSlotX2 + hudIntroDistance);
		setTile(8, 7, 3, hudSlotX4 - hudIntroDistance);
		setTile(8, 9, 3, hudSlotX5 - hudIntroDistance);
		setTile(8, 5, 3, hudSlotX6 - hudIntroDistance);
		if (hudIntroDistance <= 0) {
			setTile(8, 3, 8, columnMap[levelIndex]);
			setTile(8, 5, 10, comboMatchesHint ? 0 : !endingPhase2 ? 1 : 0);
			setTileFlag(8, 3, 10, false);
			setButtonFlag(65536, 4, false);
			setButtonFlag(65536, 2, true);
			changeState(19);
		}
	}

	public static void playSfx(int id) {
		if (sfxEnabled)
			playSound(0, id, 1);
	}

	public static void vibrate(int duration) {
		if (lockedA) {
			// In playable levels on screen 2, vibration is skipped unless forceSound is set.
			if (!forceSound && screenId == 2 && isPlayableLevel())
				return;
			GfxUtil.vibrate(duration);
		}
	}

	static void drawTimer() {
		// m:ss with zero-padded seconds; 65000 ms shows 1:05.
		int j = scoreTotal / 60000;
		int k = scoreTotal % 60000 / 1000;
		String s = "\\2" + j + ":";
		s = k < 10 ? s + "0" + k : s + k;
		boolean flag = scoreTotal > 0 && scoreTotal < 30000;
		// In the last 30 s the timer blinks, shown for 320 of every 512 animTimer ticks.
		if (!flag || (animTimer & 0x1ff) < 320)
			drawCenteredText(s, 8, 8, false, 0, 0);
	}

	static void clearEffectPending() { effectPending = false; }

	public static boolean containsSoundId(int id) {
		for (int j = 0; j < blockedSoundIds.length; j++)
			if (blockedSoundIds[j] == id)
				return true;

		return false;
	}

	public static void resetRtFlags() {
		touchState = 0;
		dragging = false;
	}

	static boolean executeSoundRequest(int sound_id)
	{
		if (soundFlags == null)
			assertCondition(false, "Error in sound manager execute request: need to initizalize the system!");
		if (sound_id < 0 || sound_id >= 32)
			assertCondition(false, "SoundManager_Exec: Invalud sound ID requested " + sound_id);
		logDebug("Executing sound request...");
		// Bits 1 and 4 ask for a load, bits 2 and 8 for an unload. After a load attempt this
		// returns false even if it worked. Bit 0 is cleared only if the load did not throw.
		if (soundFlags[sound_id] == 0) {
			return true;
		} else if ((soundFlags[sound_id] & 5) != 0) {
			if (Sprite2.isSoundLoaded(sound_id)) {
				logMessage(" Sound " + sound_id + " already loaded");
				return true;
			}
			logMessage(" Loading Sound Resource: " + sound_id);
			try {
				logDebug("Going to load...");
				Sprite2.loadSound("/142", sound_id, containsSoundId(sound_id));
				soundFlags[sound_id] &= 0xfffffffe;
			} catch (Exception exception) {
				logMessage("Exception while loading sound " + sound_id);
			}
			return false;
		} else if ((soundFlags[sound_id] & 0xa) != 0) {
			if (!Sprite2.isSoundLoaded(sound_id)) {
				logMessage(" Sound " + sound_id + " already unloaded");
				return true;
			}
			logMessage(" Unloading snd " + sound_id);
			try {
				Sprite2.unloadSound(sound_id);
			} catch (Exception exception1) {
				logMessage("Exception while unloading sound " + sound_id);
			}
			return true;
		} else
			return false;
	}

	static final int getHorizontalSlot() {
		int i = (touchX4 - boardOriginX) / 30;
		// Cells are 30 pixels wide; the result is clamped to columns 0..7.
		return i >= 0 ? i <= 7 ? i : 7 : 0;
	}

	static final int getVerticalSlot() {
		int i = (touchY4 - boardOriginY) / 30;
		return i >= 0 ? i <= 7 ? i : 7 : 0;
	}

	static final int absValue(int value) {
		return value < 0 ? -value : value;
	}
	static final int getSlotIndex() {
		// Row-major index 0..63 on the 8x8 board.
		return getVerticalSlot() * 8 + getHorizontalSlot();
	}

	static void initRoundState(int delay) {
		cooldown = delay;

		holdTicks = 0;
		inputBits = 0;
		buttonStatePrev = 0;
		pressedMask = 0;
		releasedMask = 0;

		queueHead = 0;
		queueCount = 0;

		touchX4 = 0;
		touchY4 = 0;
		dragStartX = 0;
		dragStartY = 0;
		dragging = false;

		// -1 marks that no touch event has been seen yet.
		lastTouchEvent = -1;

		touchState = -1;
		pointerDown = false;
	}
}
