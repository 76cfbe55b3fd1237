package com.solsatra.android.ANMP.GloftDIT2_scr320;
import java.util.Random;

public class GameLogic extends Debug
{
	static int					uiTimer;
	static int					uiCounter;
	public static int			gameMode;
	static int					boardCols2;
	static int					boardRows2;
	static int					boardPixelWidth;
	static int					battleStep;
	static int					boardHalfWidth;
	static int					boardHalfHeight;
	static int					charSpacing;
	static int					hoverTile;
	static short				autoSolveState;
	static int					cityLevel;
	static int					panelY2;
	static int					actorCount;
	static int					actorIndex;
	static int					enemyX;
	static int					enemyY;
	static Sprite				bossActor;
	static Sprite				cursorSprite;
	static int					playerKind;
	static int					collectedIndex;
	static int					levelActive;
	static int					animFrame2;
	static int					recursionDepth;
	static int					frameDelay2;
	static int					lastTickTime2;
	static int					moveBudget;
	static int					hintTile;
	public static boolean		resources;
	static int					rankIndex;
	static int					comboProgress;
	static int					boardShakeTicks;
	static int					boardX;
	static int					boardY;
	static int					pathY;
	static boolean				pathNextX;
	static boolean				pathNextY;
	static int					accumulatedTime;
	static int					cameraSpeed;
	static int					probBlock;
	static int					probBlockLine;
	static int					dirtyFlag2;
	static boolean				animationsBusy;
	static boolean				inputLocked2;
	static int					phase;
	static int					lastLevelIndex;
	static int					blockMode;
	static int					gameMode2;
	static int					dragStartX2;
	static int					dragStartY2;
	static int					dashTimer;
	static int					difficultyTier;
	static int					bonusCounter;
	static int					bonusScore;
	static int					lastMenuState;
	static int					countdownTimer;
	static int					scoreTarget;
	static int					checkpointIndex;
	static boolean				disableMatching;
	static int					animTimerA;
	static int					animTimerB;
	static int					comboMultiplier2;
	static int					chainCount2;
	static int					bonusTileCount;
	static int					fireState;
	static int					jumpState;
	static boolean				isFirstFrame;
	static int					hintDelay;
	static int					localPlayerId;
	static int					remotePlayerId;
	static int					waitCount;
	static int					lastTileB;
	static int					chatIndex;
	static int					chatTimer;
	public static int			hudWidth;
	static int					bannerX;
	static int					introTicks;
	static int					touchState;
	static int					goalCountA;
	static int					goalCountB;
	static int					expStartRef;
	static int					roundPoints;
	static int					roundBonusPoints;
	static int					roundTimePoints;
	static int					roundExtraPoints;
	static boolean				connectFlag;
	static int					requestCount;
	static boolean				httpBusy;
	static int					hpBarWidth;
	static int					expLevel;
	static int					pendingAction;
	static int					fontScale;
	static boolean				enabled							= false;
	private static int			frameDelay						= 1000 / 25;
	static final boolean[]		isLitTable						= { true, true, true, true, false, true, false, true };
	static final int			scoreBoxY						= ScreenSize.designHeight - 25 - 120;
	static final int			hudY							= ScreenSize.designWidth - 14;
	static final int			rowOffsetF						= ScreenSize.designWidth - 15;
	static final int			hudY2							= ScreenSize.designWidth - 10;
	static final int			bottomY3						= ScreenSize.designHeight - 3;
	static final int			boardLeft						= centerX;
	static final int			boardBottom						= centerY + 44 - 28;
	static final int			boardCenterX					= boardLeft;
	static final int			bannerY							= topY;
	static final int			centerY3						= ScreenSize.designHeight / 2 + 38;
	static final int			iconX							= centerY + 56;
	static final int			bannerY2						= panelBaseY + 20;
	static final int			homeY							= centerY;
	static final int			bottomLimit						= centerY - 7;
	static final int			footerBottom					= ScreenSize.designWidth - 5;
	static final int			clockY							= ScreenSize.designHeight - 15 - 17 - 17;
	static final int			clockX							= centerY - 7;
	static final int			menuY2							= ScreenSize.designWidth + 60;
	static final int			tickRate						= Config.setting6 * 3;
	static int					awardFlags;
	static boolean				hardMode;
	static int[]				fusionTarget;
	static int					levelTheme;
	static int[]				pendingFallTargets;
	static int[]				cellOffsetX;
	static int[]				rowOffsets;
	static int					boardCols;
	static int					boardRows;
	static int[]				cellTypes;
	static int[]				cellDirty;
	static int[]				matchAccum;
	static int[]				cellDelay;
	static int[]				cellKinds;
	static byte[]				cellBlocked;
	static byte[]				cellActiveNext;
	static byte[]				tileVisible;
	static byte[]				cellAlive;
	static byte[]				cellKind;
	static byte[]				tileKind;
	static byte[]				neighborA;
	static byte[]				neighborB;
	static int[]				cellOwner;
	static int[]				cellSpeed;
	static byte[]				moveDir;
	static byte[]				nextLevelFlag;
	static int[]				pendingGems;
	static int[]				tileSpawnDelay;
	static Sprite				extraSprite;
	static Sprite				buttonPanel;
	static boolean				cascadeTriggered;
	static Sprite				bossSprite;
	static Sprite[]				bonusPanels;
	static boolean				autoScroll;
	static boolean				finalRound;
	static boolean				hasBonusUnlock;
	static boolean				isEndless;
	static boolean				boardActive;
	static boolean				isFlashing;
	static boolean				isFirstLaunch;
	static boolean				alertTriggered;
	static boolean				isLevelDone;
	static int[]				cellLockTime;
	static int[]				cellRevealed;
	static int[]				tileOffsetX;
	static int[]				tileOffsetY;
	static int[]				targetX;
	static int[]				targetPixelY;
	static int					nowTime;
	static boolean				isPausedFlag;
	static boolean				hasBonus;
	static boolean				isLocked;
	static boolean				bossDefeated;
	static boolean				hasBonusTimer;
	static boolean				primaryGoalMode;
	static boolean				hasNoteA;
	static boolean				hasNoteB;
	static boolean				comboTrackEnabled;
	static boolean				chainEnabled;
	static boolean				boardLocked;
	static boolean				tipFiveEnabled;
	static boolean				tipSevenEnabled;
	static boolean				blockadeMode;
	static boolean				bonusMode;
	static boolean				isRewardPending;
	static int					colorCount;
	static boolean				bonusPhase;
	static int					bonusLeft;
	static int					previousThemeId;
	static boolean				hudVisible;
	static String				statusText;
	static int[]				powerupTable;
	static int[]				cellCountByType;
	static int[]				goals;
	static int[]				spriteFrames;
	static int[]				typeCollected;
	static int					pointsA;
	static int					movesLeft;
	static int					hintSeed;
	static Random				random2;

	static void clearSprites()
	{
		clearItems();
		buttonPanel.setAnimation(null);
		extraSprite.setAnimation(null);
		enemyX = -1;
		enemyY = -1;
		bossActor.reset();
		bossSprite.reset();
		// bonusPanels must hold at least 4 sprites.
		for (int i = 0; i < 4; i++)
			bonusPanels[i].reset();
		cursorSprite.reset();
	}

	static void resetLevel2()
	{
		// Fill powerupTable with 0..5, then swap random pairs 100 times, so it always stays a
		// permutation of the six values. In hardMode, shuffleBoard draws colours through this
		// table.
		for (int i = 0; i < 6; i++)
			powerupTable[i] = i;
		for (int i = 0; i < 100; i++)
		{
			int r0 = absValue(random2.nextInt()) % 6;
			int r1 = absValue(random2.nextInt()) % 6;
			int t = powerupTable[r0];
			powerupTable[r0] = powerupTable[r1];
			powerupTable[r1] = t;
		}
		System.gc();
		hintSeed = 0;
		requestCount = 0;
		dragStartX2 = -1;
		dragStartY2 = -1;
		bossDefeated = false;
		hasBonusTimer = false;
		saveRecordStore(true);
		pendingAction = -1;
		fontScale = -1;
		// Game mode 17 keeps lastMenuState across the reset.
		if (gameMode != 17)
		{
			lastMenuState = -1;
		}
		bonusScore = 0;
		movesLeft = 0;
		expLevel = 0;
		touchState = 0;
		goalCountA = 0;
		goalCountB = 0;
		nowTime = 0;
		disableMatching = false;
		isPausedFlag = false;
		hasBonus = false;
		isLocked = false;
		finalRound = false;
		autoScroll = false;
		isEndless = false;
		boardActive = true;
		hpBarWidth = 0;
		actorIndex = -1;
		lastTickTime2 = 0;
		moveBudget = -1;
		countdownTimer = cityLevel;
		scoreTarget = countdownTimer;
		frameDelay2 = 30;
		clearSprites();
		initFloatingCombo();
		waitCount = -1;
		lastTileB = -1;
		chatIndex = -1;
		remotePlayerId = 0;
		// Gives an id from 14000 to 16999 when absValue returns a non-negative value.
		localPlayerId = absValue(random2.nextInt()) % 3000 + 14000;
		chatTimer = 0;
		pathY = 0;
		pathNextX = false;
		pathNextY = false;
		countTileTypes();
		animationsBusy = false;
		inputLocked2 = false;
		boardCols = 8;
		boardRows = 8;
		// Puts the cursor at (4, 4), the middle of the 8x8 board.
		setCursor(boardCols >> 1, boardRows >> 1);
		connectFlag = true;
		hintDelay = 0;
		levelActive = 0;
		collectedIndex = -1;
		comboMultiplier2 = 0;
		chainCount2 = 0;
		isFirstFrame = true;
		bonusTileCount = 14;
		bonusCounter = 0;
		bannerX = pointsA;
		boardShakeTicks = 0;
		bonusMode = false;
		isRewardPending = false;
		animFrame2 = 0;
		rankIndex = 0;
		comboProgress = 0;
		recursionDepth = 0;
		hintTile = -1;
		isFlashing = false;
		isFirstLaunch = false;
		alertTriggered = false;
		isLevelDone = false;
		probBlock = 5000;
		probBlockLine = 5000;
		dirtyFlag2 = 5000;
		awardFlags = 0;
		hoverTile = -1;
		charSpacing = -1;
		hudVisible = false;
		cascadeTriggered = false;
		httpBusy = false;
		jumpState = -1;
		animTimerA = 1000;
		animTimerB = 1000;
		hintDelay = 0;
		colorCount = 6;
		blockMode = 0;
		changeState(53);
		setPanelOpen(false);
		clearAll();
		// Clear every cell of the 8x8 arrays before shuffleBoard. It reads cellKinds to keep type
		// 26, and it only ever sets cellBlocked to 1, never back to 0.
		for (int t = 0; t < 8 * 8; t++)
		{
			cellKinds[t] = -1;
			cellBlocked[t] = 0;
			cellActiveNext[t] = 0;
			nextLevelFlag[t] = 0;
			cellAlive[t] = 0;
		}
		shuffleBoard();
		initBoardState();
		applyGoalBonuses();
		for (int i = 0; i < 64; i++)
			testFirstOccurrence(cellTypes[i]);
		roundPoints = 0;
		roundBonusPoints = 0;
		roundExtraPoints = 0;
		roundTimePoints = 0;
		initState(0);
		// Centre the board on boardLeft and boardBottom. Tiles are 30 px, so 8 columns are 240 px
		// and boardX is boardLeft - 120.
		boardX = boardLeft - ((boardCols * 30) >> 1);
		boardY = boardBottom - ((boardRows * 30) >> 1) - 0;
		int ao;
		for (int i = 0; i < getTileCount(); i++)
		{
			int px = getTileValue2(i, 2) * 30 + boardX + 15;
			int py = getTileValue2(i, 3) * 30 + boardY + 15;
		}
		if (!(hasNoteA | hasNoteB))
		{
			if (difficultyTier <= 4)
			{
				int n = 0;
				for (int r = 0; r < boardRows; r++)
				{
					ao = (boardRows - r) << 1;
					for (int c = 0; c < 8; c++)
					{
						// Positions are fixed point with 8 fraction bits: -30720 is -120 << 8, so
						// every tile starts 120 px above its place. Row 0 waits (8 - 0) * 110 =
						// 880 and row 7 waits 110, so the bottom row moves first.
						tileOffsetY[n] = -30720;
						cellDelay[n++] = (8 - r) * 110;
					}
				}
				// Give each column its own random step ao in 0..29, raised more for higher rows.
				// For ao = 10, row 0 starts another (8 - 0) * 10 = 80 px higher, which subtracts
				// 80 << 8 = 20480.
				for (int c = 0; c < 8; c++)
				{
					ao = absValue(random2.nextInt()) % 30;
					for (int r = 0; r < boardRows; r++)
						tileOffsetY[r * 8 + c] -= (8 - r) * ao << 8;
				}
			}
			else
			{
				// Swap start and target for every tile, so the positions setGridLayout put in one
				// pair are used in the other role.
				setGridLayout(absValue(random2.nextInt()) % 12 * 2); // even
				// numbers
				// only
				for (int n = 0; n < 64; n++)
				{
					ao = tileOffsetX[n];
					tileOffsetX[n] = targetX[n];
					targetX[n] = ao;
					ao = tileOffsetY[n];
					tileOffsetY[n] = targetPixelY[n];
					targetPixelY[n] = ao;
				}
			}
			// Cells of type 31 or 32 get the same start and target, so they stay in place while
			// the rest of the board animates in.
			for (int t = 0; t < 64; t++)
			{
				ao = cellTypes[t] & 255;
				if (ao == 32 || ao == 31)
				{
					tileOffsetX[t] = cellOffsetX[t & 7] << 8;
					tileOffsetY[t] = cellOffsetX[t / 8] << 8;
					targetX[t] = tileOffsetX[t];
					targetPixelY[t] = tileOffsetY[t];
				}
			}
		}
		previousThemeId = fireState;
		lastLevelIndex = phase;
		boardCols2 = boardCols;
		boardRows2 = boardRows;
		// With an 8x8 board both sizes are 240 px and the halves are 120.
		boardPixelWidth = boardCols2 * 30;
		battleStep = boardRows2 * 30;
		boardHalfWidth = boardPixelWidth >> 1;
		boardHalfHeight = battleStep >> 1;
		introTicks = 10;
		updateStatusText();
		resetIgLayer();
	}

	/**
	 * Only one of tips 2, 1, 3 or 4 is queued, in that priority. Tips 9, 6, 5, 7 and 8 are
	 * independent and can all be queued.
	 */
	static void applyGoalBonuses()
	{
		if (autoSolveState == 2)
		{
			enqueueTip(2);
		}
		else if (primaryGoalMode)
		{
			enqueueTip(1);
		}
		else if (comboTrackEnabled)
		{
			enqueueTip(3);
		}
		else if (chainEnabled)
		{
			enqueueTip(4);
		}
		if (hasNoteA)
			enqueueTip(9);
		if (hasNoteB)
			enqueueTip(6);
		if (tipFiveEnabled)
			enqueueTip(5);
		if (tipSevenEnabled)
			enqueueTip(7);
		if (blockadeMode)
			enqueueTip(8);
	}

	static void updateStatusText()
	{
		if (hardMode)
			statusText = getText(189);
		else if (autoSolveState == 2)
			statusText = getText(186);
		else if (primaryGoalMode)
			statusText = getText(185);
		else if (comboTrackEnabled)
			statusText = getText(187);
		else if (chainEnabled)
			statusText = getText(188);
		else
		{
			// '*' in the text is replaced by the rank text
			int p = getText(184).indexOf('*');
			statusText = getText(184).substring(0, p) + getRankText(levelTheme)
					+ getText(184).substring(p + 1);
		}
	}

	static void countTileTypes()
	{
		for (int i = 0; i < 6; i++)
		{
			cellCountByType[i] = 0;
			goals[i] = 0;
			spriteFrames[i] = 0;
			typeCollected[i] = 0;
		}
		// Only types 0..5 are counted, and the low byte of the cell value is the type.
		for (int i = 0; i < 64; i++)
			if ((cellTypes[i] & 0xFF) < 6)
				cellCountByType[cellTypes[i] & 0xFF]++;
		expStartRef = 0;
	}

	static void shuffleBoard()
	{
		for (int i = 0; i < 6; i++)
			cellCountByType[i] = 0;
		actorCount = 0;
		int n = 0;
		for (int r = 0; r < 8; r++)
		{
			for (int c = 0; c < 8; c++)
			{
				// Cells outside boardCols x boardRows become empty (25). In note modes, so does
				// every cell whose fusionTarget is not 31.
				if (c >= boardCols || r >= boardRows || ((hasNoteA | hasNoteB) && !(fusionTarget[n] == 31)))
					cellTypes[n] = 25;
				else
				{
					if (cellKinds[n] == 26)
						cellTypes[n] = 26;
					else
					{
						if (hardMode)
							cellTypes[n] = powerupTable[absValue(random2.nextInt()) % colorCount];
						else
							cellTypes[n] = fusionTarget[n];
						// Counts are indexed by type % colorCount, so types at or above colorCount
						// are counted under a lower index.
						cellCountByType[cellTypes[n] % colorCount]++;
					}
				}
				if (((hasNoteA && tileKind[n] == 0) || fusionTarget[n] == 32)
						|| fusionTarget[n] == 31)
					cellBlocked[n] = 1;
				n++;
			}
		}
		// remove initial matches until the board has none and still allows a move
		while (true)
		{
			for (int i = 0; i < 64; i++)
				matchAccum[i] = 0;
			accumulatedTime = 0;
			for (int r = 0; r < boardRows; r++)
			{
				for (int c = 0; c < boardCols; c++)
				{
					// Skip cells already marked so one match is not counted twice. Each new match
					// adds dashTimer, so accumulatedTime stays 0 only when the board has no match.
					if (matchAccum[r * 8 + c] == 0 && hasMatchAt(c, r, false, false))
					{
						accumulatedTime += dashTimer;
						for (int i = 0; i < 64; i++)
							matchAccum[i] += cellDirty[i];
					}
				}
			}
			for (int i = 0; i < 64; i++)
				if (matchAccum[i] != 0 && (cellTypes[i] & 0xFF) != 24)
				{
					cellCountByType[cellTypes[i] % colorCount]--;
					cellTypes[i] = 25;
				}
			if (!(hasNoteA | hasNoteB))
				dropGems();
			// In note modes there is no refill, so matches are removed once and the loop does not
			// repeat.
			if (accumulatedTime != 0 && !(hasNoteA | hasNoteB))
				continue;
			scanMatches();
			// bonusLeft from scanMatches decides whether the board can be kept. Only hardMode
			// builds a fresh random board here.
			if (bonusLeft == 0)
			{
				Debug.logText("WARNING: Not possible moves, infinite loop");
				if (hardMode)
				{
					Debug.logText("Generating new random table");
					for (int r = 0, i = 0; r < 8; r++)
					{
						for (int c = 0; c < 8; c++)
							cellTypes[i++] = powerupTable[absValue(random2.nextInt()) % colorCount];
					}
				}
			}
			if (bonusLeft != 0 || (hasNoteA | hasNoteB))
				break;
		}
		// Start and target are both the grid position, in the same 8-bit fixed point.
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++)
			{
				int k = r * 8 + c;
				tileOffsetX[k] = cellOffsetX[c] << 8;
				tileOffsetY[k] = rowOffsets[r] << 8;
				targetX[k] = cellOffsetX[c] << 8;
				targetPixelY[k] = rowOffsets[r] << 8;
			}
		for (int i = 0; i < 16; i++)
			pendingFallTargets[i] = -1;
		panelY2 = 0;
		for (int i = 0; i < 64; i++)
		{
			cellLockTime[i] = cellTypes[i];
			cellRevealed[i] = 2;
			cellDelay[i] = 0;
			cellKind[i] = 0;
			cellOwner[i] = 0;
			cellSpeed[i] = 0;
			pendingGems[i] = -1;
			// panelY2 counts cells that are neither 25 nor 28. With hasNoteA it is read from
			// fusionTarget instead of the generated board.
			if ((!hasNoteA && cellTypes[i] != 25 && cellTypes[i] != 28)
					|| (hasNoteA && fusionTarget[i] != 25 && fusionTarget[i] != 28))
				panelY2++;
			if (phase != 17)
			{
				tileVisible[i] = 1;
				tileSpawnDelay[i] = 0;
				hasBonusUnlock = hasNoteA | hasNoteB;
				playerKind = 0;
			}
		}
		if (phase != 17 && boardLocked)
		{
			mergeGroups(true);
		}
		checkpointIndex = panelY2;
		if (gameMode2 != 2 || phase != 17)
		{
			cameraSpeed = 0;
		}
		bonusPhase = false;
		// bonusLeft was only needed by the loop above, so it is cleared for play.
		bonusLeft = 0;
	}

	static void randomizeTileFlags()
	{
		for (int i = 0; i < 64; i++)
		{
			tileKind[i] = 0;
			neighborA[i] = -1;
			neighborB[i] = -1;
			// moveDir is 0 or 1 for each cell.
			moveDir[i] = (byte) (absValue(random2.nextInt()) % 2);
		}
	}
}
