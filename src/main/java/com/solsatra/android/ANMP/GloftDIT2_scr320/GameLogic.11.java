package com.solsatra.android.ANMP.GloftDIT2_scr320;
import java.util.Random;

public class GameLogic extends Debug
{
	static boolean introShown;
	static short[] tempShorts;
	static int auxCounter;
	static int auxValue;
	static boolean paused2;
	static int dialogTimer;
	static int animTick;
	static int eventId;
	static int gameState;
	static int spriteCount;
	static int effectCount;
	static short[][] particleGroupDefs;
	static short[][] particleAffectorDefs;
	static short[][] particleEmitterDefs;
	static int savedParticleCount;
	static int savedEffectCount;
	static int levelIndex;
	static int shownLevelIndex;
	static int selectedLevelId;
	public static int currentState;
	static int achievementTimer;
	static int lastAchievement;
	static int expLevel;
	static int levelExpBase;
	static int sceneIndex;
	static int sceneTimer;
	static int sceneStep;
	static int sceneCount;
	static int sceneX;
	static int damage;
	static int counterR;
	static boolean flagT;
	static int bgmTimer;
	static int bgmVolume;
	static boolean bgmLoop;
	static BitmapFont[] sprites2;
	static int pendingAction;
	static int pendingAction2;
	static BitmapFont[] sprites;
	static BitmapFont[] savedSprites;
	static Graphics graphics2;
	static boolean optionFlag = false;
	static boolean pendingFlag = false;
	public static int itemHeight = 100;
	static final int[] PALETTE = {-65536, -8421505, -1470459, -16746752, -16776961, -65281};
	static final int[] dirIndex = {0, 2, 1, 1, 3, 3, 4, 4};

	// screen layout anchors
	static final int RIGHT_MARGIN_X = ScreenSize.designWidth - 10;
	static final int RIGHT_EDGE_X = ScreenSize.designWidth - 1;
	static final int LAST_PIXEL_X = ScreenSize.designWidth - 1;
	static final int RIGHT_INSET_X = ScreenSize.designWidth - 35;
	static final int LEFT_ALIGN_X = LEFT_MARGIN;
	static final int TOP_ALIGN_Y = TOP_MARGIN;
	static final int RIGHT_TEXT_X = ScreenSize.designWidth - 9;
	static final int SECOND_ALIGN_X = SECOND_COLUMN_X;
	static final int BOTTOM_BAR_Y = ScreenSize.designHeight - BOTTOM_MARGIN + 1;
	static final int BOTTOM_TEXT_Y = ScreenSize.designHeight - 8;
	static final int EDGE_X = RIGHT_EDGE_X;
	static final int BOTTOM_EDGE_Y = ScreenSize.designHeight - 1;
	static final int RIGHT_BUTTON_X = ScreenSize.designWidth - 20;
	static final int FOOTER_Y = BOTTOM_TEXT_Y;
	static final int FOOTER_TEXT_Y = FOOTER_Y + 2;
	static final int LIST_AREA_HEIGHT = ScreenSize.designHeight - 25;
	static final int LIST_VISIBLE_ROWS = LIST_AREA_HEIGHT / 15;
	static final int LIST_SCROLL_MAX = (LIST_VISIBLE_ROWS - 1) * 15 - 26;
	static final int LIST_START_Y = TOP_MARGIN;
	static final int BOTTOM_LINE_Y = ScreenSize.designHeight - 12;
	static final int PANEL_LINE1_Y = PANEL_BOTTOM_Y - 57 + 12;
	static final int PANEL_LINE2_Y = PANEL_BOTTOM_Y - 57 + 25 + 4;
	static final int COLLISION_ROWS = 0 / ScreenSize.designWidth;
	static final int COLLISION_HALF_WIDTH = ScreenSize.designWidth / 2;

	static boolean eventActive;
	static int lastFrameTime;
	public static boolean localeFlag;
	static int languageId;
	static boolean languageDetected;
	static final String[] languageCodes;
	public static int frameOffset;
	static int[] frameBuffer;
	static int[] frameSource;
	static int[][] particles;
	static int[][] effects;
	static int glowCount;
	static int[] collisionMap;
	static byte[] collisionDirty;
	static BitmapFont[] particleDefs;
	static int[][] savedParticles;
	static int[][] savedEffects;
	static int savedAux;
	static int[] savedCollision;
	static byte[] savedDirty;
	static byte[] levelGroupStates;
	static int levelId;
	static boolean hasSpecialA;
	static boolean fixedFlag;
	static boolean flagNe;
	static boolean readyFlag;
	static Random random2;
	public static boolean hintsOn;
	public static boolean isReversed;
	public static boolean hapticOn;
	public static boolean soundOn;
	static int[][] menuTable;
	static int menuCount;
	static final int[] levelTable;
	static final int levelCount2;
	static int[] levelThresholds2;
	static int sceneProgress;

	/**
	 * dialogTimer is not reset here, so the event closes only on the frame it reaches exactly 20.
	 */
	static void updateTimers()
	{
		if (eventActive)
		{
			dialogTimer++;
			if (dialogTimer == 20)
			{
				if (currentState == 11)
				{
						pendingAction = -1;
						pendingAction2 = -1;
						introShown = false;
						if (!paused2)
						{
							setMenuVisible(true);
						}
				}
				else if (currentState == 6)
				{
					introShown = false;
				}
				eventActive = false;
			}
		}

		animTick++;
		eventId++;
		updateTickDelta();
		// The timer counts down in state 2 only and may drop below zero. drawComboBar draws only
		// while it is positive.
		if (currentState == 2 && achievementTimer > 0)
		{
			achievementTimer -= Debug.frameDelta;
		}
	}

	/**
	 * Removes only the first entry whose column 0 equals typeId, keeping the order of the rest. If
	 * nothing matches, the table is unchanged.
	 */
	static void removeTouchButton(int typeId)
	{
		Debug.logText("Removing touch button " + typeId);
		for (int i = 0; i < menuCount; i++)
		{
			if (menuTable[i][0] == typeId)
			{
				// found the button, now remove it by shifting all subsequent entries down 1
				for (; i < menuCount - 1; i++)
				{
					for (int j = 0; j < 10; j++)
					{
						menuTable[i][j] = menuTable[i + 1][j];
					}
				}
				menuCount--;
				return;
			}
		}
	}

	/**
	 * eventId is stepped back and restored on every path except the ready path, so after
	 * updateTimers it advances by one per frame unless items were updated.
	 */
	static void updateInput2()
	{
		eventId--;
		if (!hasSelection() || gameState == 2 || gameState == 5)
		{
			eventId++;
		}
		else
		{
			onIdle();
			if (!readyFlag)
			{
				eventId++;
			}
			else
			{
				updateItems();
				if (gameState == 4)
				{
					tickHint();
				}
			}
		}
	}

	/**
	 * levelThresholds2 holds cumulative thresholds. expLevel is the first index whose threshold
	 * exceeds exp, or levelCount2 - 1 if none does. levelExpBase sums A for the levels below it.
	 * Example: thresholds {100, 250}, exp 120 give level 1 and base A(0).
	 */
	static void calculateExpLevel(int exp)
	{
		expLevel = 0;
		levelExpBase = 0;
		int iLevelAcum;
		
		Debug.logText("Calculating EXP LEVEL for EXP:" + exp + "...");
		
		expLevel = levelCount2-1;
		
		for (int iLevel = 0; iLevel < levelCount2; iLevel++)
			{
				iLevelAcum = levelThresholds2[iLevel];
				
				Debug.logText("iLevelAcum:" + iLevelAcum); 
				
				if (exp < iLevelAcum)
				{
					expLevel = iLevel;
					break;
				};		
				
				levelExpBase += getLevelValueA(iLevel);			
			};
		
		Debug.logText("...Level:" + expLevel + "    (for display, " + (expLevel + 1) + ")") ;			
 	
	}

	/**
	 * Only levels whose last digit is 7 to 9 map to an index; all others return 0. For level 18
	 * the count is 1 * 3 + 1 + 1 = 5, so the result is one past the fifth entry whose B value is
	 * 0, capped at levelCount2.
	 */
	static int levelToLinearIndex(int iLevel)
	{
		int iSendIndex = 0;
		if (iLevel % 10 >= 7)
		{
			int iSeptLevels = iLevel / 10;
			int iMaxTricks = iSeptLevels * 3 + 1 + (iLevel % 10 - 7);
			iSendIndex = 0;

			while (iMaxTricks > 0 && iSendIndex < levelCount2)
			{
				if (getLevelValueB(iSendIndex) == 0)
				{
					iMaxTricks--;
				}
				iSendIndex++;
			}
		}
		return iSendIndex;
	}

	/**
	 * Timers and input run before the state handler on every frame. States 3, 5 and any others get
	 * no handler.
	 */
	static void updateState()
	{
		updateTimers();
		updateInput2();
		switch (gameState)
		{
			case 0:
				stateIdle();
				break;
			case 1:
				stateActive();
				break;
			case 2:
				stateDialogOpen();
				break;
			case 4:
				idle();
				break;
			default:
				break;
		}
	}

	/**
	 * Indices 8 to 11 pick the (index - 8)th table entry whose B value is 1. With too few such
	 * entries the result is levelCount2, and any index outside 8 to 11 returns -1.
	 */
	static int findUnlockedSlot(int iUnlockedIndex)
	{
		int iResult;
		int iFoundCount = 0;

		if (iUnlockedIndex >= 8 && iUnlockedIndex < 12)
		{
			for (iResult = 0; iResult < levelCount2; iResult++)
			{
				if (getLevelValueB(iResult) == 1)
				{
					if (iFoundCount == iUnlockedIndex - 8)
					{
						return iResult;
					}
					iFoundCount++;
				}
			}
		}
		else
		{
			iResult = -1;
		}
		return iResult;
	}

	static void updateTickDelta()
	{
		int elapsed = Debug.frameDelta - lastFrameTime;
		lastFrameTime = Debug.frameDelta;
	}

	static int getGameState()
	{
		return gameState;
	}

	/**
	 * The last-digit test matches the one levelToLinearIndex uses.
	 */
	static boolean isSpecialLevel(int iLevel)
	{
		return iLevel >= 80 || iLevel % 10 >= 7;
	}

	/**
	 * levelTable stores pairs as [A0, B0, A1, B1, ...]. Indices at or above levelCount2 read the
	 * last pair.
	 */
	static int getLevelValueA(int iLevel)
	{
		int iIndex = iLevel >= levelCount2 ? levelCount2-1 : iLevel;
		return levelTable[iIndex * 2];
	}

	private static void stateDialogOpen()
	{
		updateMenu(false);
	}

	static int getLevelValueB(int iLevel)
	{
		int iIndex = iLevel >= levelCount2 ? levelCount2-1 : iLevel;
		return levelTable[iIndex * 2 + 1];
	}

	static void detectLanguage()
	{
		languageId = 0;
		String locale = System.getProperty("microedition.locale");
		String language = locale.substring(0, 2).toUpperCase(); // Extract the first two characters and convert to uppercase

		// Matching is on the first two locale letters in upper case, and a later match overrides
		// an earlier one. With no match, languageId stays 0 and languageDetected is left as it
		// was.
		for (int i = 0; i < languageCodes.length; i++)
		{
			if (language.compareTo(languageCodes[i]) == 0)
			{
				languageDetected = true;
				languageId = i;
			}
		}

		new StringBuffer().append("bDetectLanguage ------------------------------------------------------------------- ").append(System.getProperty("microedition.locale")).toString();
	}

	static void restoreSprites()
	{
		for (int i = 0; i < sprites.length; i++)
		{
			sprites[i] = savedSprites[i];
		}
	}

	static void initStats(int iLevel)
	{
		sceneProgress = 0;
		counterR = 0;
		damage = 0;
		flagT = false;
		bgmTimer = 0;
		bgmVolume = 0;
		bgmLoop = false;
		short[] sceneData = loadSceneRecord(iLevel, 13);
		sceneStep = getTileData(iLevel, sceneData[0], 6);
		sceneX = getTileData(iLevel, sceneData[0], 7);
		sceneCount = getTileData(iLevel, sceneData[0], 5);
		sceneTimer = getTileData(iLevel, sceneData[0], 3);
		// Example: sceneTimer 10 and sceneStep 6 give sceneIndex 13.
		sceneIndex = sceneTimer + (sceneStep >> 1);
	}

	static void buildFrameBuffer()
	{
		// Slots 1 to 6 receive an icon id chosen from each option flag. For hints: off gives 23,
		// on and reversed gives 22, on and not reversed gives 24.
		frameSource[1] = soundOn ? 20 : 21;
		frameSource[2] = hapticOn ? 18 : 19;
		frameSource[3] = hintsOn ? isReversed ? 22 : 24 : 23;
		frameSource[4] = hasSpecialA ? fixedFlag ? 128 : 127 : 126;
		frameSource[5] = localeFlag ? 25 : 27;
		frameSource[6] = flagNe ? 29 : 28;

		// frameBuffer[1..] shows a window of frameSource that starts at frameOffset and wraps
		// modulo length - 1. For a length of 7 and a frameOffset of 2, it reads slots 2, 3, 4 and
		// so on.
		for (int i = frameOffset, j = 1; i < frameOffset + frameBuffer.length - 1; i++, j++)
		{
			if (i % (frameSource.length - 1) == 0)
			{
				frameBuffer[j] = frameSource[i];
			}
			else
			{
				frameBuffer[j] = frameSource[i % (frameSource.length - 1)];
			}
		}
	}

	static void setDamage(int value)
	{
		bgmVolume = value;
		damage = sceneX * value;
	}

	private static void stateIdle()
	{
		
	}

	private static void stateActive()
	{
		
	}

	/**
	 * Each record is a tag short at byte 0, a payload length n at byte 8 and n payload shorts
	 * after that, so it takes 10 + 2n bytes. The first pass only counts records of each kind so
	 * the three tables can be sized exactly. Tags outside 2 to 7 are counted as records but
	 * otherwise skipped.
	 */
	static void loadParticleData()
	{
		Debug.openPack("/2");
		int index;
		byte[] bData = Debug.readDataBytes(0);
		if (bData == null)
		{
			Debug.logText("*** Condition error in file: Game_Particles.hxx line = 45");
			int bug = 1 / 0 + 1;

		}
		index = 0;
		int recordCount = 0;
		int cntA = 0;
		int cntB = 0;
		int cntD = 0;
		// first pass: count the records of each kind
		while (index < bData.length)
		{
			recordCount++;
			int tag = Debug.readShortLE(bData, index);
			index += 8;
			index += (Debug.readShortLE(bData, index) + 1) << 1;
			switch (tag)
			{
				case 2:
				cntA++;
				break;
				case 3:
				case 4:
				cntB++;
				break;
				case 5:
				case 6:
				case 7:
				cntD++;
				break;
				default:
				break;
			}
		}
		particleGroupDefs = null;
		particleAffectorDefs = null;
		particleEmitterDefs = null;
		particleGroupDefs = new short[cntA][];
		particleAffectorDefs = new short[cntB][];
		particleEmitterDefs = new short[cntD][];
		int row = 0;
		index = 0;
		int cnt3 = 0;
		int cnt4 = 0;
		int cnt5 = 0;
		int cnt6 = 0;
		// second pass: copy each record and link groups, emitters and affectors
		while (row < recordCount)
		{
			int sectionSize = Debug.readShortLE(bData, index + 8) + 5;
			short[] data = new short[sectionSize];
			for (int i = 0; i < sectionSize; i++)
			{
				data[i] = Debug.readShortLE(bData, index);
				index += 2;
			}
			switch (data[0])
			{
				case 6:
				{
					short sLen6 = data[4];
					// Emitter row: slot 0 holds kind 0, 1 or 2 for tags 5, 6 and 7, payload starts
					// at slot 1, and slot 14 holds the index of the last affector attached.
					particleEmitterDefs[cnt5] = new short[15];
					particleEmitterDefs[cnt5][0] = 1;
					for (int i = 0; i < sLen6; i++)
					{
						particleEmitterDefs[cnt5][i + 1] = data[i + 4 + 1];
					}
					particleGroupDefs[cnt3 - 1][3 + cnt4] = (short) cnt5;
					cnt4++;
					cnt5++;
					break;
				}
				case 7:
				{
					short sLen = data[4];
					particleEmitterDefs[cnt5] = new short[15];
					particleEmitterDefs[cnt5][0] = 2;
					for (int i = 0; i < sLen; i++)
					{
						particleEmitterDefs[cnt5][i + 1] = data[i + 4 + 1];
					}
					particleGroupDefs[cnt3 - 1][3 + cnt4] = (short) cnt5;
					cnt4++;
					cnt5++;
					break;
				}
				case 5:
				{
					short sLen5 = data[4];
					particleEmitterDefs[cnt5] = new short[15];
					particleEmitterDefs[cnt5][0] = 0;
					for (int i = 0; i < sLen5; i++)
					{
						particleEmitterDefs[cnt5][i + 1] = data[i + 4 + 1];
					}
					particleGroupDefs[cnt3 - 1][3 + cnt4] = (short) cnt5;
					cnt4++;
					cnt5++;
					break;
				}
				case 4:
				{
					short sLen4 = data[4];
					particleAffectorDefs[cnt6] = new short[7];
					particleAffectorDefs[cnt6][0] = 1;
					for (int i = 0; i < sLen4; i++)
					{
						particleAffectorDefs[cnt6][i + 1] = data[i + 4 + 1];
					}
					particleEmitterDefs[cnt5 - 1][14] = (short) cnt6;
					cnt6++;
					break;
				}
				case 3:
				{
					short sLen3 = data[4];
					particleAffectorDefs[cnt6] = new short[8];
					particleAffectorDefs[cnt6][0] = 0;
					for (int i = 0; i < sLen3; i++)
					{
						particleAffectorDefs[cnt6][i + 1] = data[i + 4 + 1];
					}
					particleEmitterDefs[cnt5 - 1][14] = (short) cnt6;
					cnt6++;
					break;
				}
				case 2:
				{
					short sLen2 = data[4];
					particleGroupDefs[cnt3] = new short[21];
					for (int i = 0; i < sLen2; i++)
					{
						particleGroupDefs[cnt3][i] = data[i + 4 + 1];
					}
					// Slots 3 to 12 hold emitter indices and are reset to -1 after the payload
					// copy, so any payload in those slots is overwritten. cnt4 restarts for each
					// new group.
					for (int i = 0; i < 10; i++)
					{
						particleGroupDefs[cnt3][i + 3] = -1;
					}
					cnt3++;
					cnt4 = 0;
					break;
				}
				default:
				break;
			}
			row++;
		}
		Debug.releaseCache();
	}

	/**
	 * Free particle and effect slots are marked with -1 in column 0. collisionDirty holds two
	 * flags per cell, even for the left half and odd for the right, so 20 cells give 40 flags.
	 */
	static void clearCollisionMaps()
	{
		for (int i = 0; i < 225; i++)
		{
			particles[i][0] = -1;
		}
		for (int i = 0; i < 128; i++)
		{
			effects[i][0] = -1;
		}
		spriteCount = 0;
		effectCount = 0;
		glowCount = 0;
		for (int i = 0; i < 20; i++)
		{
			if (collisionDirty[i << 1] != 0)
			{
				for (int j = 0; j < COLLISION_ROWS; j++)
				{
					int idx = i * 0 + ScreenSize.designWidth * j;
					for (int k = idx; k < COLLISION_HALF_WIDTH + idx; k++)
					{
						collisionMap[k] = 0;
					}
				}
				collisionDirty[i << 1] = 0;
			}
			if (collisionDirty[(i << 1) + 1] != 0)
			{
				for (int j = 0; j < COLLISION_ROWS; j++)
				{
					int idx = i * 0 + ScreenSize.designWidth * j + COLLISION_HALF_WIDTH;
					for (int k = idx; k < COLLISION_HALF_WIDTH + idx; k++)
					{
						collisionMap[k] = 0;
					}
				}
				collisionDirty[(i << 1) + 1] = 0;
			}
		}
	}



	static void updateEffects()
	{
		for (int i = 0; i < effectCount; i++)
		{
			if (effects[i][0] == -1)
			{
				int[] slot = effects[i];
				effects[i] = effects[effectCount - 1];
				effects[effectCount - 1] = slot;
				effects[effectCount - 1][0] = -1;
				effectCount--;
				continue;
			}
			if (effects[i][11] > 0)
			{
				effects[i][11] -= Debug.frameDelta;
			}
			if (effects[i][11] <= 0)
			{
				if (effects[i][0] == 512)
				{
				// A one-shot effect (type 512) spawns a single sprite. Column 11 is now zero or
				// negative, so subtracting it hands the overshoot to the sprite's animation timer.
				int oldParticle = addSpriteEntry(effects[i][1], effects[i][2], effects[i][13], effects[i][14], effects[i][15], effects[i][17], effects[i][3]);
				particles[oldParticle][18] -= effects[i][11];

					// Freed rows are swapped with the last active row, so active effects stay
					// packed in [0, effectCount) and no row arrays are reallocated.
					int[] slot = effects[i];
					effects[i] = effects[effectCount - 1];
					effects[effectCount - 1] = slot;
					effects[effectCount - 1][0] = -1;
					effectCount--;
					i--;
				}
				else
				{
					// spawn rate is in 8.8 fixed point; the remainder carries over to the next frame
					int toSpawn = effects[i][10] * (Debug.frameDelta + effects[i][20]) >> 8;

					if (toSpawn == 0)
					{
						effects[i][20] += Debug.frameDelta;
					}
					else
					{
						effects[i][20] += Debug.frameDelta - ((toSpawn << 8) / effects[i][10]);
					}
					for (int j = 0; j < toSpawn; j++)
					{
						// Column 12 is the number of particles left to emit. When it runs out, the
						// emitter is freed in the middle of the batch.
						if (effects[i][12] <= 0)
						{
							int[] slot = effects[i];
							effects[i] = effects[effectCount - 1];
							effects[effectCount - 1] = slot;
							effects[effectCount - 1][0] = -1;
							effectCount--;
							i--;
							break;
						}
						int spx = effects[i][4];
						if (effects[i][6] > 0)
						{
							// The offset is w - 2 * (r % w), so it moves in steps of 2. For w = 5
							// it is one of 5, 3, 1, -1 or -3.
							spx = effects[i][4] + (effects[i][6] - (absValue(random2.nextInt()) % effects[i][6]) * 2);
						}
						int spy = effects[i][5];
						if (effects[i][7] > 0)
						{
							spy = effects[i][5] + (effects[i][7] - (absValue(random2.nextInt()) % effects[i][7]) * 2);
						}
						effects[i][12] -= 1;
						addParticle
						(
						effects[i][0],
						effects[i][1],
						effects[i][2],
						effects[i][3],
						effects[i][15],
						effects[i][16],
						effects[i][13],
						effects[i][14],
						spx,
						spy,
						effects[i][8],
						effects[i][9],
						effects[i][17],
						effects[i][16],
						effects[i][17],
						effects[i][15],
						effects[i][19],
						effects[i][18]
						);
					}
				}
			}
		}
	}



	static void updateParticles()
	{
		boolean hasEffects = false;
		// Both factors are 8.8 fixed point: frameDelta 16 gives 4096 / 1000 = 4, and slowAccel = 4
		// * 4 >> 8 = 0.
		int slowFactor = (Debug.frameDelta << 8) / 1000;
		int slowAccel = (slowFactor * slowFactor) >> 8;
		// With more than 100 sprites, animations skip ahead to save work: slots with i & 3 == 1
		// advance at double speed and slots with i & 3 of 2 or 3 at 1.5 times. At frameDelta 20
		// that is 20, 40 or 30.
		int frameTime2x = spriteCount > 100 ? Debug.frameDelta << 1 : Debug.frameDelta;
		int frameTimeAvg = spriteCount > 100 ? ((Debug.frameDelta << 1) + Debug.frameDelta) >> 1 : Debug.frameDelta;

		for (int i = 0; i < spriteCount; i++)
		{
			if (particles[i][0] < 0)
			{
				continue;
			}
			particles[i][6] -= Debug.frameDelta;
			if (particles[i][6] <= 0)
			{
				// i is stepped back so that slot i is checked again after the removal.
				removeSprite(i);
				i--;
				continue;
			}
			// Type 512 sprites stay in place. All other sprites keep their previous position in
			// columns 3 and 4, then move by velocity (8, 9) and acceleration (12, 13), in 8.8
			// fixed point.
			if ((particles[i][0] & 512) == 0)
			{
				particles[i][3] = particles[i][1];
				particles[i][4] = particles[i][2];
				particles[i][1] += ((particles[i][8] * Debug.frameDelta + ((particles[i][12] * slowAccel))) >> 8);
				particles[i][2] += ((particles[i][9] * Debug.frameDelta + ((particles[i][13] * slowAccel))) >> 8);
				particles[i][8] += (particles[i][12] * slowFactor) >> 8;
				particles[i][9] += (particles[i][13] * slowFactor) >> 8;
			}
			if ((particles[i][0] & 15) == 2)
			{
				boolean removed = false;
				int advanceWidth;
				BitmapFont ft;
				if ((particles[i][0] & 512) != 0)
				{
					ft = sprites2[particles[i][15]];
					particles[i][18] += Debug.frameDelta;
				}
				else
				{
					ft = particleDefs[particles[i][15]];
					switch (i & 3)
					{
						case 0:
						particles[i][18] += Debug.frameDelta;
						break;
						case 1:
						particles[i][18] += frameTime2x;
						break;
						case 2:
						case 3:
						particles[i][18] += frameTimeAvg;
						break;
						default:
						break;
					}
				}
				advanceWidth = ft.getModuleId(particles[i][16], particles[i][17]) * 40;
				if (particles[i][20] != 0)
				{
					hasEffects = true;
				}
				for (;;)
				{
					if (particles[i][18] <= advanceWidth)
					{
						break;
					}

					particles[i][18] -= advanceWidth;
					if (particles[i][17] < ft.getCharWidth(particles[i][16]) - 1)
					{
						particles[i][17] = particles[i][17] + 1;
						int newModuleTime = ft.getModuleId(particles[i][16], particles[i][17]);
						advanceWidth = newModuleTime * 40;
					}
					else
					{
						// Column 19 is a loop count. A positive value is decremented on each wrap,
						// a negative one loops forever, and zero removes the sprite after the last
						// frame.
						if (particles[i][19] != 0)
						{
							particles[i][17] = 0;
							advanceWidth = ft.getModuleId(particles[i][16], 0) * 40;
							if(particles[i][19] > 0)
							{
								particles[i][19] -= 1;
							}
						}
						else
						{
							removeSprite(i);
							i--;
							removed = true;
							break;
						}
					}
				}
				if (removed)
				{
					continue;
				}
			}
			if ((particles[i][0] & 128) != 0)
			{
				int px = particles[i][1] >> 8;
				int py = particles[i][2] >> 8;
				int ci = ((py * ScreenSize.designWidth + px) / 0) << 1;
				if (px >= COLLISION_HALF_WIDTH)
				{
					ci++;
				}
				if (ci < 40)
				{
					collisionDirty[ci] = 1;
				}
			}
		}
		updateEffects();
	}

	/**
	 * The snapshot has to cover the same rows, columns and counters that restoreParticleState
	 * writes back: 225 particles and 128 effects, 21 columns each.
	 */
	static void saveParticleState()
	{
		for (int i = 0; i < 225; i++)
		{
			for (int j = 0; j < 21; j++)
			{
				savedParticles[i][j] = particles[i][j];
			}
		}
		for (int i = 0; i < 128; i++)
		{
			for (int j = 0; j < 21; j++)
			{
				savedEffects[i][j] = effects[i][j];
			}
		}
		savedParticleCount = spriteCount;
		savedEffectCount = effectCount;
		savedAux = glowCount;
		for (int i = 0; i < 1; i++)
		{
			savedCollision[i] = collisionMap[i];
		}
		for (int i = 0; i < 40; i++)
		{
			savedDirty[i] = collisionDirty[i];
		}
	}

	static void restoreParticleState()
	{
		for (int i = 0; i < 225; i++)
		{
			for (int j = 0; j < 21; j++)
			{
				particles[i][j] = savedParticles[i][j];
			}

		}
		for (int i = 0; i < 128; i++)
		{
			for (int j = 0; j < 21; j++)
			{
				effects[i][j] = savedEffects[i][j];
			}
		}
		spriteCount = savedParticleCount;
		effectCount = savedEffectCount;
		glowCount = savedAux;
		for (int i = 0; i < 1; i++)
		{
			collisionMap[i] = savedCollision[i];
		}
		for (int i = 0; i < 40; i++)
		{
			collisionDirty[i] = savedDirty[i];
		}
	}

	static void drawComboBar()
	{
		if (achievementTimer > 0)
		{
			short boxW = getTileData(8, 6, 3);
			short boxH = getTileData(8, 6, 6);
			// A lastAchievement of -1 shows the fixed texts 140 and 141. Otherwise it shows title
			// 183 with the achievement's own string.
			if (lastAchievement == -1)
			{
				drawLabelWithFlags(graphics2, boxW, boxH, true, getText(140), 4);
				drawCenteredText(getText(141), 8, 6, false, 0, 0);
			}
			else
			{
				drawLabelWithFlags(graphics2, boxW, boxH, true, getText(183), 4);
				drawCenteredText(getStringById(lastAchievement), 8, 6, false, 0, 0);
			}
		}
	}

	static void initItems()
	{
		// The group is the tens digit of the level id, so level 27 marks group 2 with state 3.
		levelIndex = levelId / 10;
		shownLevelIndex = levelIndex;
		levelGroupStates[levelIndex] = 3;
		selectedLevelId = levelId;
		checkWorldUnlock();
	}
}
