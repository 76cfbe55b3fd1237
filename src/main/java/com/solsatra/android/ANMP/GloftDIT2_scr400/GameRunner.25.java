package com.solsatra.android.ANMP.GloftDIT2_scr400;

import java.lang.reflect.Array;

public class GameRunner extends GfxUtil
{
	static boolean dirty;
	static Sprite bannerSprite;
	static int focusIndex;
	static short[][] tileGrids;
	static short[] levelSequence;
	static int levelIndex;
	static int currentLevel;
	static short levelType;
	static short assistMode;
	static int bonusPoints;
	static short[][] cellGrids;
	static short[][] cellRows;
	static short[][] TILE_5;
	static short[][] pieceDefs;
	static Sprite2[][] actors;
	static int remainingTime;
	static int elapsedTime;
	static int elapsedTicks;
	static Sprite2 cameraSprite;
	public static int currentLevel2;
	static int boardLeft2;
	static int boardTop2;
	static int maxMoves;
	static int specialMode;
	private static String lookupPath;
	static byte[] soundFlags;
	static Sprite[] sprites2;
	static boolean initialized5 = false;
	public static boolean paintRequested = false;
	static final int[] levelScoreThresholds = { 5080069, 5080069, 12125952, 11691964, 1401774, 12194048, 14123264, 2331560 };
	static final int boardLeft = X;
	static final int boardTop = Y + 44;
	static final int listX = boardTop;
	static final int panelX4 = layoutBottom - 57 + 25 + 4;
	static final int bottomEdge2 = ScreenConstants.screenHeight - 15;
	static final int lastY = Y;
	static final int cacheSize = GameConfig.maxCacheEntries * 3;
	static final int cellCount2 = ScreenConstants.screenWidth * ScreenConstants.screenHeight >> 6;
	static int lastPatternIndex = -1;
	static final int[] cellTypeFlags = new int[] { 0, 0, 0, 1, 0, 0, 0, 0 };
	static int[] spinOffsets = new int[] { 0, 1, 3, 5, 3, 1 };
	static boolean finished;
	static byte[] bitmapData;
	public static boolean hasSecondaryText;
	static int[] fallbackGems;
	static int[] initialTable;
	static short[] tileCollectibleIds;
	static int[] pathTable;
	static int levelTarget;
	static int timeLimit;
	static short[] healthCounters;
	static int maxGemIndex;
	static int boardWidth;
	static int boardHeight;
	static byte[] cellGroup;
	static byte[] cellLink;
	static byte[] linkPrev;
	static int[] cellAttrs;
	static byte[] pathValid;
	static byte[] cellFlags2;
	static byte[] cellFlags3;
	static int[] pieceX;
	static int[] slotIds;
	static byte[] slotFlags;
	static int maxNewCells;
	static int minGroupSize;
	static int levelActive;
	static int levelParam;
	static int cascadeDepth;
	static boolean userActivated;
	static boolean markerFound;
	static boolean adsDisabled;
	static boolean isLocked;
	static boolean powerupsActive;
	static boolean endingPhase2;
	static boolean comboFlag;
	static boolean assistActive;
	static boolean flagE;
	static boolean bridgesEnabled;
	static boolean hasCellGrids;
	static boolean blockadeActive;
	static int movesRemaining;
	private static int previousState;
	private static int nextState;
	static boolean rowCacheLoaded;
	static boolean gridCacheLoaded;
	static boolean lockCacheLoaded;
	public static int lastSoundFrame;

	private static void loadState()
	{
		switch (focusIndex)
		{
			case 0:
			{
				if (!paintRequested)
				{
					setLocationBackground(levelIndex, true);
					loadOrFreeSprites(true);
				}
				cascadeDepth = -1;
				resetBoard();

				lookupPath = "/6";
				char lastDigit = lookupPath.charAt(lookupPath.length() - 1);
				// The pack name is the digit 6 plus the story level. For example, level 2 opens
				// "/8".
				lookupPath = "/" + Integer.toString(Character.digit(lastDigit, 10) + currentLevel);

				logMessage("_cityPackage = " + lookupPath);
				logMessage("_nStoryLevel = " + currentLevel);

				GfxUtil.openPack2(lookupPath);
				byte[] entryData = GfxUtil.readResourceBytes(0);
				if (entryData == null)
				{
					GfxUtil.logDebug("*** Condition error in file: Game_CityLoading.hxx line = 121");
					// deliberate crash on broken level data
					int assertFail = 1 / 0 + 1;
				}

				// first pass: count the entries of each type
				int offset = 0;
				int rowCount = 0;
				int gridCount = 0;
				int entryCount = 0;
				int collectibleDefCount = 0;
				while (offset < entryData.length)
				{
					entryCount++;
					switch (GfxUtil.readShortLE(entryData, offset + 0))
					{
						case 6:
							rowCount++;
							break;
						case 12:
							gridCount++;
							break;
						case 17:
							collectibleDefCount++;
							break;
						default:
							break;
					}
					offset += 8;
					// The addition binds tighter than the shift, so this skips (count + 1) * 2
					// bytes after the 8-byte header. A count of 3 makes the entry 16 bytes long.
					offset += GfxUtil.readShortLE(entryData, offset) + 1 << 1;
					// More than five collectible definitions in one level aborts loading.
					if (collectibleDefCount >= 6)
					{
						GfxUtil.logDebug("*** Condition error in file: Game_CityLoading.hxx line = 163");
						GfxUtil.logDebug("WARNING in level " + currentLevel + ": There are many collectibleID definitions (" + collectibleDefCount + ")");
						int assertFail = 1 / 0 + 1;
					}
				}
				// These arrays are sized from the first-pass counts, so the second pass must read
				// exactly the same entries.
				tileGrids = new short[entryCount][];
				levelSequence = null;
				cellRows = new short[rowCount][];
				cellGrids = new short[gridCount][];
				int[] actorDims = { gridCount, 3 };
				actors = (Sprite2[][]) Array.newInstance(Sprite2.class, actorDims);
				short[] collectibleIds = new short[collectibleDefCount];

				for (int grid = 0; grid < gridCount; grid++)
					for (int part = 0; part < 3; part++)
						actors[grid][part] = new Sprite2();

				if (cameraSprite == null)
					cameraSprite = new Sprite2();
				else
					cameraSprite.reset();
				cameraSprite.setSprite(sprites2[44]);
				cameraSprite.setMode(0);

				// second pass: read each entry and apply it
				int readOffset = 0;
				int defIndex = 0;
				int gridIndex = 0;
				int rowIndex = 0;
				for (int entry = 0; entry < entryCount; entry++)
				{
					// Counted in shorts: 4 header shorts, the count at info[4], then count payload
					// shorts starting at info[5]. A count of 3 gives 8 shorts, which is the same
					// 16 bytes the first pass skipped.
					int entryLength = GfxUtil.readShortLE(entryData, readOffset + 8) + 5;
					tileGrids[entry] = new short[entryLength];
					short[] info = tileGrids[entry];
					for (int k = 0; k < entryLength; k++)
					{
						info[k] = GfxUtil.readShortLE(entryData, readOffset);
						readOffset += 2;
					}
					switch (info[0])
					{
						case 2:
							levelType = info[5];
							logMessage("m_levelType: " + levelType + ", " + info[6]);
							movesRemaining = info[6] + 1;
							minGroupSize = info[7];
							bridgesEnabled = info[8] == 1;
							sprites2[20].setPalette(bridgesEnabled ? 1 : 0);
							switch (levelType)
							{
								case 1:
									isLocked = true;
									powerupsActive = false;
									// This continue moves on to the next entry. Without it,
									// control would fall through into case 3 and overwrite
									// levelTarget.
									continue;
								case 2:
									adsDisabled = true;
									isLocked = false;
									powerupsActive = false;
									continue;
								case 3:
									isLocked = false;
									powerupsActive = true;
									maxNewCells = info[7];
									continue;
								default:
									isLocked = false;
									powerupsActive = false;
									continue;
							}
						case 3:
							levelTarget = info[5];
							break;
						case 4:
							// The stored value is scaled by 1000, so 90 becomes 90000.
							timeLimit = info[5] * 1000;
							remainingTime = timeLimit;
							elapsedTime = 0;
							elapsedTicks = 0;
							break;
						case 5:
							assistMode = info[5];
							if (assistMode == 2)
							{
								assistActive = true;
								specialMode = 1;
							}
							if (assistMode == 1)
								blockadeActive = true;
							levelActive = info[6];
							levelParam = info[7];
							break;
						case 6:
						{
							short length = info[4];
							// Copies info[1..length+4]: the header fields after the type, the
							// count, and the payload.
							cellRows[rowIndex] = new short[length + 4];
							for (int k = 0; k < length + 4; k++)
								cellRows[rowIndex][k] = info[k + 1];
							rowIndex++;
							break;
						}
						case 7:
						{
							// Only one sequence entry is allowed per level.
							if (levelSequence != null)
							{
								GfxUtil.logDebug("*** Condition error in file: Game_CityLoading.hxx line = 375");
								int assertFail = 1 / 0 + 1;
							}
							short length = info[4];
							levelSequence = new short[length];
							for (int k = 0; k < length; k++)
								levelSequence[k] = info[k + 4 + 1];
							break;
						}
						case 8:
							markerFound = true;
							break;
						case 9:
							for (int k = 0; k < 15; k += 2)
							{
								// Eight counters, each built from a low byte at info[k + 5] and a
								// high byte at info[k + 6]. For example, 0x34 and 0x12 give
								// 0x1234.
								healthCounters[k >> 1] = info[k + 5];
								healthCounters[k >> 1] |= info[k + 5 + 1] << 8;
							}
							maxMoves = 0;
							endingPhase2 = true;
							break;
						case 10:
							for (int k = 0; k < 5; k++)
							{
								// Five slots get their colours from info[6..10] and start
								// unassigned (-1).
								pieceX[k] = info[k + 6];
								slotIds[k] = -1;
								slotFlags[k] = 0;
							}
							comboFlag = true;
							break;
						case 12:
						{
							short length = info[4];
							cellGrids[gridIndex] = new short[length + 3];
							for (int k = 0; k < length + 3; k++)
							{
								short value = info[k + 2];
								// the first two values are pixel positions, stored as cells
								if (k == 0 || k == 1)
									value /= 27;
								cellGrids[gridIndex][k] = value;
							}
							gridIndex++;
							hasCellGrids = true;
							break;
						}
						case 13:
						{
							// Pixel positions become a cell on the 8-wide, 64-cell board, with 27
							// pixels per cell. For example, x = 54 and y = 81 give 2 + 3 * 8 = 26.
							int cell = info[2] / 27 + info[3] / 27 * 8;
							// Adding 64 keeps link ids apart from cell indices 0..63. Later code
							// relies on this by testing linkPrev against 64 and by using cell 64
							// as a jump marker.
							cellLink[cell] = (byte) (info[5] + 64);
							linkPrev[cell] = (byte) (info[1] + 64);
							markDirty(15);
							break;
						}
						case 14:
						{
							int cell = info[2] / 27 + info[3] / 27 * 8;
							cellFlags2[cell] = 16;
							break;
						}
						case 15:
						{
							short color = info[1];
							for (int slot = 0; slot < 5; slot++)
							{
								// The entry claims the first unassigned slot with the matching
								// colour. If no slot matches, the entry has no effect.
								if (slotIds[slot] == -1 && pieceX[slot] == color)
								{
									pieceX[slot] = info[5];
									slotIds[slot] = info[2] / 27 + info[3] / 27 * 8;
									break;
								}
							}
							break;
						}
						case 16:
						{
							int cell = info[2] / 27 + info[3] / 27 * 8;
							cellFlags3[cell] = (byte) info[5];
							break;
						}
						case 17:
							GfxUtil.logDebug("COLLECTIBLEDEF FOUND!!!");
							collectibleIds[defIndex] = info[5];
							defIndex++;
							break;
						default:
							break;
					}
				}

				// Each cache is built or freed only when the level's need for it changes, and the
				// flag records its current state across loads.
				if (!hasCellGrids)
				{
					if (gridCacheLoaded)
					{
						sprites2[24].freeCache();
						gridCacheLoaded = false;
					}
				}
				else if (!gridCacheLoaded)
				{
					for (int module = 0; module < sprites2[24].moduleCount; module++)
						sprites2[24].buildCache(module, 0, -1, -1);
					gridCacheLoaded = true;
				}
				if (!isLocked)
				{
					if (lockCacheLoaded)
					{
						sprites2[24].freeCache();
						lockCacheLoaded = false;
					}
				}
				else if (!lockCacheLoaded)
				{
					for (int module = 0; module < sprites2[24].moduleCount; module++)
						sprites2[24].buildCache(module, 0, -1, -1);
					lockCacheLoaded = true;
				}
				if (rowIndex <= 0)
				{
					if (rowCacheLoaded)
					{
						sprites2[22].freeCache();
						rowCacheLoaded = false;
					}
				}
				else if (!rowCacheLoaded)
				{
					for (int module = 0; module < sprites2[22].moduleCount; module++)
						sprites2[22].buildCache(module, 0, -1, -1);
					rowCacheLoaded = true;
				}

				byte[] initialData = GfxUtil.readResourceBytes(1);
				if (initialData == null)
				{
					GfxUtil.logDebug("*** Condition error in file: Game_CityLoading.hxx line = 479");
					int assertFail = 1 / 0 + 1;
				}
				// One short per tile.
				int initialCount = initialData.length / 2;
				int pieceCount = 0;
				for (int t = 0; t < initialCount; t++)
				{
					initialTable[t] = GfxUtil.readShortLE(initialData, t * 2);
					int value = initialTable[t];
					logMessage("initialTable -> " + value);
					GfxUtil.logDebug("initialTable[" + t + "] -> " + value);
					if (value >= 6 && value < 13)
					{
						userActivated = true;
						value += 4096;
						// Adding 4096 on the line above does not change this result: Java uses
						// only the low five bits of an int shift count, and 4096 is a multiple of
						// 32. So a value of 6 gives 0x1018 and a value of 12 gives 0x40018.
						value = 4096 << value - 6 | 0x18;
					}
					else if (value >= 17)
					{
						pieceCount++;
						// Collectible pieces keep their index in the low bits and are marked with
						// bit 0x400000, so a value of 19 becomes 0x400002.
						value = value - 17 | 0x400000;
					}
					else
					{
						switch (value)
						{
							case -1:
								value = 25;
								break;
							case 13:
								bonusPoints++;
								value = 29;
								break;
							case 14:
								value = 28;
								break;
							case 15:
								flagE = true;
								value = 31;
								break;
							case 16:
								value = 32;
								break;
							default:
								break;
						}
					}
					initialTable[t] = value;
				}
				setTile(8, 5, 10, !endingPhase2 && !comboFlag ? 1 : 0);
				// Each marked piece takes the next collectible id in file order, so the two counts
				// must match exactly.
				if (pieceCount != collectibleDefCount)
				{
					GfxUtil.logDebug("*** Condition error in file: Game_CityLoading.hxx line = 546");
					GfxUtil.logDebug("ERROR in level " + currentLevel + "!!!  Collectible ID definitions(" + collectibleDefCount +
							") don't match collectable pieces in map (" + pieceCount + ")");
					int assertFail = 1 / 0 + 1;
				}
				// -1 means the cell has no collectible.
				for (int c = 0; c < 64; c++)
					tileCollectibleIds[c] = -1;
				int collectibleIndex = 0;
				for (int t = 0; t < initialCount; t++)
				{
					if ((initialTable[t] & 0x400000) != 0)
					{
						if (collectibleIndex >= collectibleDefCount)
							break;
						// collectibles already owned are turned back into plain pieces
						if (bitmapData[collectibleIds[collectibleIndex]] == 0)
						{
							for (int c = 0; c < 64; c++)
								tileCollectibleIds[c] = collectibleIds[collectibleIndex];
							markDirty(16);
						}
						else
							initialTable[t] ^= 0x400000;
						collectibleIndex++;
					}
				}
				refreshCollectibles();

				byte[] pathData = GfxUtil.readResourceBytes(2);
				if (pathData == null)
				{
					GfxUtil.logDebug("*** Condition error in file: Game_CityLoading.hxx line = 579");
					int assertFail = 1 / 0 + 1;
				}
				int pathCount = pathData.length / 2;
				// A full path table has one direction code per cell of the 8x8 board, so fewer
				// than 64 shorts means the level has no path.
				if (pathCount < 64)
					logMessage("Found dummy path.");
				else
				{
					// New path ids start above every group already on the board. Cells with a
					// higher group were claimed by an earlier path and are skipped as starting
					// points.
					byte maxGroup = 0;
					for (int c = 0; c < 64; c++)
						if (cellGroup[c] > maxGroup)
							maxGroup = cellGroup[c];

					for (int p = 0; p < pathCount; p++)
					{
						if (p == 0)
						{
							logMessage("pathTable[size] = " + pathCount);
							logMessage("");
						}
						pathTable[p] = GfxUtil.readShortLE(pathData, p * 2);
						if ((p + 1) % 8 == 0)
						{
							logMessage("" + (p - 7) + ": \t" + pathTable[p - 7] + "\t" + pathTable[p - 6] + "\t" + pathTable[p - 5] + "\t" +
									pathTable[p - 4] + "\t" + pathTable[p - 3] + "\t" + pathTable[p - 2] + "\t" + pathTable[p - 1] +
									"\t" + pathTable[p] + "\t");
							logMessage("");
						}
					}

					int pathId = (byte) (maxGroup + 1);
					for (int start = 0; start < 64; start++, start = (byte) start)
					{
						if (pathTable[start] != -1 && cellGroup[start] <= maxGroup)
						{
							GfxUtil.logDebug("-------------------------------------");
							GfxUtil.logDebug("- TRAVERSING PATH - Starting at: " + start);
							GfxUtil.logDebug("-------------------------------------");
							int prev = start;
							int cell = start;
							while (true)
							{
								// 0..7 are directions, 8 leaves the board, 9 jumps through a link
								switch (pathTable[cell])
								{
									case 0:
									case 4:
										cell = (byte) (cell - 8);
										break;
									case 1:
									case 5:
										cell++;
										cell = (byte) cell;
										break;
									case 2:
									case 6:
										cell += 8;
										cell = (byte) cell;
										break;
									case 3:
									case 7:
										cell = (byte) (cell - 1);
										break;
									case 8:
										cell = -1;
										break;
									case 9:
										cell = 64;
										break;
									default:
										break;
								}
								GfxUtil.logDebug("at " + cell + "...");
								cellGroup[prev] = (byte) pathId;
								// Jump to the cell whose linkPrev carries the same link id as the
								// cell just left. If no cell matches, cell stays 64 and the walk
								// ends below.
								if (cell == 64)
								{
									int match = -1;
									byte linkId = cellLink[prev];
									for (int h = 0; h < 64; h++, h = (byte) h)
									{
										if (linkPrev[h] == linkId)
										{
											match = h;
											break;
										}
									}
									if (match != -1)
									{
										cellLink[prev] = (byte) match;
										cell = match;
									}
								}
								else
									cellLink[prev] = (byte) cell;
								if (cell < 0 || cell >= 64)
									break;
								cellGroup[cell] = (byte) pathId;
								linkPrev[cell] = (byte) prev;
								// Getting back to the start means the path is a closed loop, and
								// it is marked valid with 1.
								if (start == cell)
									break;
								prev = cell;
							}
							GfxUtil.logDebug("TRAVERSING PATH - Arrived at: " + cell);
							GfxUtil.logDebug("-------------------------------------");
							GfxUtil.logDebug("- TESTING FOR CYCLIC PATHS -");
							GfxUtil.logDebug("-------------------------------------");
							// The forward walk did not close, so this walks backwards from start
							// through neighbours that point into it and relinks each step, tracing
							// back to the true beginning.
							if (start != cell)
							{
								int prevIndex = start;
								int index = start;
								do
								{
									GfxUtil.logDebug("index: " + index + ", i:" + start);
									logMessage("index: " + index + ", i:" + start);
									if (index >= 8 && (pathTable[index - 8] == 2 || pathTable[index - 8] == 6) && cellGroup[index - 8] <= maxGroup)
										index = (byte) (index - 8);
									else if (index > 0 && (pathTable[index - 1] == 1 || pathTable[index - 1] == 5) && cellGroup[index - 1] <= maxGroup)
										index = (byte) (index - 1);
									else if (index < 56 && (pathTable[index + 8] == 0 || pathTable[index + 8] == 4) && cellGroup[index + 8] <= maxGroup)
									{
										index += 8;
										index = (byte) index;
									}
									else if (index < 63 && (pathTable[index + 1] == 3 || pathTable[index + 1] == 7) && cellGroup[index + 1] <= maxGroup)
									{
										index++;
										index = (byte) index;
									}
									else if (linkPrev[index] >= 64)
									{
										byte linkId = linkPrev[index];
										for (int h = 0; h < 64; h++, h = (byte) h)
										{
											if (cellLink[h] == linkId)
											{
												index = h;
												break;
											}
										}
									}
									if (index != prevIndex)
									{
										GfxUtil.logDebug("index != prevIndex:    index:" + index + "    prevIndex:" + prevIndex);
										linkPrev[prevIndex] = (byte) index;
										cellLink[index] = (byte) prevIndex;
										cellGroup[prevIndex] = (byte) pathId;
										cellGroup[index] = (byte) pathId;
										prevIndex = index;
									}
									else if (pathTable[index] < 4)
									{
										GfxUtil.logDebug("One of the starting tiles");
										linkPrev[index] = -1;
										cellGroup[index] = (byte) pathId;
										break;
									}
								} while (index != start);
								GfxUtil.logDebug("Cyclic:" + (index == start ? "CYCLIC" : "NONCYCLIC"));
								pathValid[pathId] = 0;
							}
							else
								pathValid[pathId] = 1;
							cellAttrs[pathId] |= 0x200;
							pathId++;
							pathId = (byte) pathId;
						}
					}
				}

				GfxUtil.releasePackData();
				nextState = 5;
				// Once case 7 has recorded state 5, a later load goes to focus 6.
				if (nextState == previousState)
					focusIndex = 6;
				break;
			}
			case 7:
				previousState = nextState;
				resetCells();
				initFlags();
				clearTileCache();
				queueState(2);
				break;
			default:
				break;
		}
	}

	static void loadLayout()
	{
		GfxUtil.openPack2("/3");
		byte[] layoutData = GfxUtil.readResourceBytes(0);
		if (layoutData == null)
		{
			GfxUtil.logDebug("*** Condition error in file: Game_CityLoading.hxx line = 894");
			int assertFail = 1 / 0 + 1;
		}
		// Centres the board, made of 30-pixel cells, on boardLeft. A width of 8 starts it 120
		// pixels to the left.
		boardLeft2 = boardLeft - boardWidth * 30 / 2;
		boardTop2 = boardTop - boardHeight * 30 / 2 - 0;

		// first pass: count groups and pieces
		int groupCount = 0;
		int entryCount = 0;
		int pieceCount = 0;
		for (int offset = 0; offset < layoutData.length; offset += 8, offset += GfxUtil.readShortLE(layoutData, offset) + 1 << 1)
		{
			entryCount++;
			switch (GfxUtil.readShortLE(layoutData, offset + 0))
			{
				case 1:
				case 2:
					pieceCount++;
					break;
				case 3:
					groupCount++;
					break;
				default:
					break;
			}
		}
		TILE_5 = null;
		pieceDefs = null;
		// This is -1 when the layout has no groups.
		maxGemIndex = groupCount - 1;
		TILE_5 = new short[groupCount][];
		pieceDefs = new short[pieceCount][];

		// second pass: each piece is attached to the group read before it
		int pieceIndex = 0;
		int readOffset = 0;
		int groupIndex = 0;
		int slot = 0;
		for (int entry = 0; entry < entryCount; entry++)
		{
			int entryLength = GfxUtil.readShortLE(layoutData, readOffset + 8) + 5;
			short[] info = new short[entryLength];
			for (int k = 0; k < entryLength; k++)
			{
				info[k] = GfxUtil.readShortLE(layoutData, readOffset);
				readOffset += 2;
			}
			switch (info[0])
			{
				case 1:
				{
					short length = info[4];
					pieceDefs[pieceIndex] = new short[10];
					pieceDefs[pieceIndex][0] = 0;
					pieceDefs[pieceIndex][1] = info[2];
					pieceDefs[pieceIndex][2] = info[3];
					for (int k = 0; k < length; k++)
						pieceDefs[pieceIndex][k + 3] = info[k + 4 + 1];
					// A group entry must come before any piece entry, or groupIndex - 1 is -1.
					// Slots 2..9 allow at most 8 pieces per group.
					TILE_5[groupIndex - 1][slot + 2] = (short) pieceIndex;
					pieceIndex++;
					slot++;
					break;
				}
				case 2:
					pieceDefs[pieceIndex] = new short[19];
					pieceDefs[pieceIndex][0] = (short) (info[5] == 1 ? 2 : 1);
					// Converts pixel positions to cells relative to the board origin. For example,
					// boardLeft2 + 95 gives 3.
					pieceDefs[pieceIndex][1] = (short) ((info[2] - boardLeft2) / 30);
					pieceDefs[pieceIndex][2] = (short) ((info[3] - boardTop2) / 30);
					for (int k = 0; k < 16; k++)
						pieceDefs[pieceIndex][k + 3] = info[k + 6];
					TILE_5[groupIndex - 1][slot + 2] = (short) pieceIndex;
					pieceIndex++;
					slot++;
					break;
				case 3:
				{
					short length = info[4];
					TILE_5[groupIndex] = new short[10];
					for (int k = 0; k < length; k++)
						TILE_5[groupIndex][k] = info[k + 4 + 1];
					// Only the first two payload values survive, because this loop overwrites
					// indices 2..9 with the empty marker -1.
					for (int k = 0; k < 8; k++)
						TILE_5[groupIndex][k + 2] = -1;
					groupIndex++;
					slot = 0;
					break;
				}
				default:
					break;
			}
		}
		GfxUtil.releasePackData();
	}

	public static void resetSoundState()
	{
		Sprite2.clearAll();
		lastSoundFrame = 0;
	}

	static void initSoundFlags()
	{
		// All 32 flags start at zero.
		soundFlags = new byte[32];
	}
}
