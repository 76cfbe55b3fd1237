package com.solsatra.android.ANMP.GloftDIT2_scr320;

import java.util.Random;

public class GameLogic extends Debug {
    static int cursorIndex;
    static int cursorX;
    static int bgRowCount;
    static int dialogTimer;
    static int eventId;
    static int worldIndex;
    static int levelIndex;
    static short[][] animFrames;
    static Sprite[][] cells;
    static short[][] tileLayout;
    static short[] powerTable;
    static short autoSolveState;
    static short contrast;
    static int cityLevel;
    static short[][] levelData;
    static short[][] levelLayers;
    static Sprite playerActor;
    static int effectAlpha;
    static int particleCount;
    static int elapsedMillis2;
    public static boolean resources;
    static int comboProgress;
    static int boardX;
    static int boardY;
    static int messageIndex;
    static int phase;
    public static int frameCount;
    private static String buildTag;
    static BitmapFont[] sprites2;
    static BitmapFont[] fonts;
    static Graphics graphics2;
    static boolean initialized4 = false;
    /**
     * 1000 / 25 gives 40 ms per frame.
     */
    private static int frameDelay = 1000 / 25;
    public static boolean debugOverlay = false;
    static final int[] dirIndex = {0, 2, 1, 1, 3, 3, 4, 4};
    static final int hudY2 = ScreenSize.designWidth - 10;
    static final int boardLeft2 = GameLogic.boardLeft;
    static final int footerY4 = ScreenSize.designHeight - 5 - 17;
    static final int screenCenterX = ScreenSize.designWidth / 2;
    static final int buttonY4 = GameLogic.centerY - 20;
    static final int centerY2 = ScreenSize.designWidth / 2;
    static final int captionY = GameLogic.captionBaseY - 31;
    static final int captionBottom = ScreenSize.designWidth - 68 + 3;
    static final int scoreBoxX = GameLogic.scoreBaseY - 33;
    static final int scoreBoxY = GameLogic.scoreBoxX + 12;
    static final int bannerY2 = GameLogic.scoreBoxY + 20;
    static final int bottomLimit = GameLogic.centerY - 7;
    static final int clockX = GameLogic.centerY - 7;
    static final int rowStride = 0 / ScreenSize.designWidth;
    static long lastTickTime = 0L;
    static boolean dirtyFlag = false;
    static boolean cascadeActive = false;
    static byte[] glyphBytes;
    static byte levelFlags;
    static boolean actionReady;
    static int[] fusionTarget;
    static short[] shortTiles;
    static int[] displayTimer;
    static int cursorCol;
    static int cursorRow;
    static short[] cellValues;
    static int boardCols;
    static int boardRows;
    static int[] cellTypes;
    static int[] cellKinds;
    static byte[] tileKind;
    static byte[] neighborA;
    static byte[] neighborB;
    static int[] kindFlags;
    static byte[] linkDirection;
    static byte[] cellFlags3;
    static byte[] cellAnimStep;
    static int[] chainSpriteIds;
    static int[] chainCells;
    static byte[] chainState;
    static int maxFills;
    static int minGroupSize;
    static int maxLevelUnlocked;
    static int bestStreak;
    static int comboTimer;
    static int stepCol;
    static boolean isFirstLaunch;
    static boolean markerRecordFound;
    static boolean levelTypeTwo;
    static boolean hasNoteA;
    static boolean hasNoteB;
    static boolean comboTrackEnabled;
    static boolean chainEnabled;
    static boolean boardLocked;
    static boolean hasSpecialTile;
    static boolean allowOverlap;
    static boolean hasLevelData;
    static boolean blockadeMode;
    static int timeLimitTurns;
    static final int bufferLimit;
    static byte[] logBuffer;
    static int logLength;
    static Sprite cursorSprite;
    static Random random2;
    private static int savedPhase;
    private static int nextPhase;
    static boolean layerDirty22;
    static boolean noteBDirty;
    static boolean noteADirty;

    private static void updateCityLoading() {
        switch (eventId) {
            case 0:
                if (!debugOverlay) {
                    setLocationBackground(worldIndex, true);
                    setLoadingActive(true);
                }
                stepCol = -1;
                resetLevelState();

                // The package name is "/" followed by 6 + levelIndex. For example, levelIndex 3
                // opens "/9".
                buildTag = "/6";
                char tagDigit = buildTag.charAt(buildTag.length() - 1);
                buildTag = (new StringBuffer()).append("/").append(Integer.toString(Character.digit(tagDigit, 10) + levelIndex)).toString();
                logLine((new StringBuffer()).append("_cityPackage = ").append(buildTag).toString());
                logLine((new StringBuffer()).append("_nStoryLevel = ").append(levelIndex).toString());
                Debug.openPackByName(buildTag);
                byte[] objectBytes = Debug.readDataBytes(0);

                if (objectBytes == null) {
                    Debug.logText("*** Condition error in file: Game_CityLoading.hxx line = 121");
                    // Dividing by zero throws ArithmeticException here, which aborts loading.
                    int fail = (1 / 0) + 1;
                }

                int ptr = 0;
                int layerCount = 0, dataCount = 0, collectibleCount = 0, recordCount = 0;

                // First pass: count the records of each type
                while (ptr < objectBytes.length) {
                    ++recordCount;
                    int type = Debug.readShortLE(objectBytes, ptr);
                    switch (type) {
                        case 17:
                            ++collectibleCount;
                            break;
                        case 6:
                            ++layerCount;
                            break;
                        case 12:
                            ++dataCount;
                            break;
                    }
                    // A record is 8 header bytes, then a word holding its size, then that many
                    // more words. A size word of 3 gives 8 + 4 * 2 = 16 bytes. The second pass
                    // reads size + 5 words per record, so both passes must keep agreeing on this
                    // layout.
                    ptr += 8;
                    int dataSize = Debug.readShortLE(objectBytes, ptr) + 1;
                    ptr += dataSize * 2;

                    // At most 5 collectible definitions are accepted. A sixth aborts the load.
                    if (collectibleCount >= 6) {
                        Debug.logText("*** Condition error in file: Game_CityLoading.hxx line = 163");
                        Debug.logText((new StringBuffer()).append("WARNING in level ").append(levelIndex)
                                .append(": There are many collectibleID definitions (").append(collectibleCount).append(")").toString());
                        int fail = (1 / 0) + 1;
                    }
                }

                tileLayout = new short[recordCount][];
                powerTable = null;
                levelLayers = new short[layerCount][];
                levelData = new short[dataCount][];
                // Each type 12 record gets three sprites.
                cells = new Sprite[dataCount][3];
                short[] collectibleData = new short[collectibleCount];

                for (int row = 0; row < dataCount; ++row) {
                    for (int col = 0; col < 3; ++col) {
                        cells[row][col] = new Sprite();
                    }
                }

                // The player sprite is reused across levels and reset rather than reallocated.
                if (playerActor == null) {
                    playerActor = new Sprite();
                } else {
                    playerActor.reset();
                }

                playerActor.setSpriteSheet(sprites2[44]);
                playerActor.setFrame(0);

                ptr = 0;
                int collectibleIndex = 0;
                int rec = 0;
                int layer = 0;

                for (int recIndex = 0; recIndex < recordCount; ++recIndex) {
                    // This is the same size + 5 words as the first pass. rec2[0] is the type,
                    // rec2[4] is the size word and payload starts at rec2[5].
                    int payloadWords = Debug.readShortLE(objectBytes, ptr + 8) + 5;
                    tileLayout[recIndex] = new short[payloadWords];
                    short[] rec2 = tileLayout[recIndex];

                    for (int w = 0; w < payloadWords; ++w) {
                        rec2[w] = Debug.readShortLE(objectBytes, ptr);
                        ptr += 2;
                    }

                    switch (rec2[0]) {
                        case 2:
                            autoSolveState = rec2[5];
                            logLine((new StringBuffer()).append("m_levelType: ").append(autoSolveState).append(", ").append(rec2[6]).toString());
                            // The stored word is one less than the turn limit.
                            timeLimitTurns = rec2[6] + 1;
                            minGroupSize = rec2[7];
                            allowOverlap = rec2[8] == 1;
                            sprites2[20].setCurrentPalette(allowOverlap ? 1 : 0);

                            if (autoSolveState == 1) {
                                hasNoteA = true;
                                hasNoteB = false;
                            } else if (autoSolveState == 2) {
                                levelTypeTwo = true;
                                hasNoteA = false;
                                hasNoteB = false;
                            } else if (autoSolveState == 3) {
                                hasNoteA = false;
                                hasNoteB = true;
                                // Type 3 levels also read rec2[7] as maxFills, the same word that
                                // gives minGroupSize.
                                maxFills = rec2[7];
                            } else {
                                hasNoteA = false;
                                hasNoteB = false;
                            }
                            break;

                        case 3:
                            cursorCol = rec2[5];
                            break;

                        case 4:
                            // The stored value is scaled by 1000, so 90 becomes 90000. effectAlpha
                            // starts from the same scaled value.
                            cursorRow = rec2[5] * 1000;
                            effectAlpha = cursorRow;
                            particleCount = 0;
                            elapsedMillis2 = 0;
                            break;

                        case 5: {
                            contrast = rec2[5];
                            if (contrast == 2) {
                                boardLocked = true;
                                messageIndex = 1;
                            }
                            if (contrast == 1) {
                                blockadeMode = true;
                            }
                            maxLevelUnlocked = rec2[6];
                            bestStreak = rec2[7];
                            break;
                        }

                        case 6: {
                            int stride = rec2[4];
                            // This copies stride + 4 words from rec2[1] onward, which is header
                            // words 1..4 plus the payload. For example, stride 2 copies
                            // rec2[1..6].
                            levelLayers[layer] = new short[stride + 4];
                            for (int k = 0; k < stride + 4; ++k) {
                                levelLayers[layer][k] = rec2[k + 1];
                            }
                            ++layer;
                            break;
                        }

                        case 7: {
                            // Only one type 7 record is allowed per level. A second one aborts the
                            // load.
                            if (powerTable != null) {
                                Debug.logText("*** Condition error in file: Game_CityLoading.hxx line = 375");
                                int fail = (1 / 0) + 1;
                            }
                            int stride = rec2[4];
                            powerTable = new short[stride];
                            for (int k = 0; k < stride; ++k) {
                                powerTable[k] = rec2[k + 4 + 1];
                            }
                            break;
                        }

                        case 8:
                            markerRecordFound = true;
                            break;

                        case 9: {
                            // Two bytes per entry, low byte first
                            for (int k = 0; k < 15; k += 2) {
                                cellValues[k >> 1] = rec2[k + 5];
                                cellValues[k >> 1] |= rec2[k + 5 + 1] << 8;
                            }
                            comboProgress = 0;
                            comboTrackEnabled = true;
                            break;
                        }

                        case 10: {
                            for (int k = 0; k < 5; ++k) {
                                chainSpriteIds[k] = rec2[k + 6];
                                chainCells[k] = -1;
                                chainState[k] = 0;
                            }
                            chainEnabled = true;
                            break;
                        }

                        case 12: {
                            int q = rec2[4];
                            // Copies q + 3 words starting at rec2[2]. The first two are
                            // coordinates, divided by 27 into a column and a row.
                            levelData[rec] = new short[q + 3];
                            for (int r = 0; r < q + 3; ++r) {
                                short value = rec2[r + 2];
                                if (r == 0 || r == 1) {
                                    value /= 27;
                                }
                                levelData[rec][r] = value;
                            }
                            ++rec;
                            hasLevelData = true;
                            break;
                        }

                        case 13: {
                            // Words 2 and 3 are coordinates in steps of 27, turned into a cell on
                            // the 8-wide grid. For example, (54, 81) gives column 2, row 3, cell
                            // 26.
                            int s = rec2[2] / 27 + (rec2[3] / 27) * 8;
                            // Link keys are offset by 64 so they can never equal a cell index
                            // 0..63. The jump at cur == 64 and the reverse search on
                            // neighborB[index] >= 64 both rely on this offset.
                            neighborA[s] = (byte)(rec2[5] + 64);
                            neighborB[s] = (byte)(rec2[1] + 64);
                            enqueueTip(15);
                            break;
                        }

                        case 14: {
                            int u = rec2[2] / 27 + (rec2[3] / 27) * 8;
                            cellFlags3[u] = 16;
                            break;
                        }

                        case 15: {
                            short collId = rec2[1];
                            for (int v = 0; v < 5; ++v) {
                                // Fills the first unused chain slot whose sprite id matches
                                // rec2[1]. Slots are reset by type 10 records, so a type 15 record
                                // with no free matching slot is ignored.
                                if (chainCells[v] == -1 && chainSpriteIds[v] == collId) {
                                    chainSpriteIds[v] = rec2[5];
                                    chainCells[v] = rec2[2] / 27 + (rec2[3] / 27) * 8;
                                    break;
                                }
                            }
                            break;
                        }

                        case 16: {
                            int w = rec2[2] / 27 + (rec2[3] / 27) * 8;
                            cellAnimStep[w] = (byte)rec2[5];
                            break;
                        }

                        case 17:
                            Debug.logText("COLLECTIBLEDEF FOUND!!!");
                            collectibleData[collectibleIndex] = rec2[5];
                            ++collectibleIndex;
                            break;
                    }
                }

                // Each flag records whether that sprite's image cache is built. The cache is built
                // only when the feature is first needed, and cleared once it is no longer used.
                if (!hasLevelData) {
                    if (noteBDirty) {
                        sprites2[24].clearCacheArrays();
                        noteBDirty = false;
                    }
                } else if (!noteBDirty) {
                    for (int p = 0; p < sprites2[24].paletteCount; ++p) {
                        sprites2[24].buildCacheImages(p, 0, -1, -1);
                    }
                    noteBDirty = true;
                }

                if (!hasNoteA) {
                    if (noteADirty) {
                        sprites2[24].clearCacheArrays();
                        noteADirty = false;
                    }
                } else if (!noteADirty) {
                    for (int p = 0; p < sprites2[24].paletteCount; ++p) {
                        sprites2[24].buildCacheImages(p, 0, -1, -1);
                    }
                    noteADirty = true;
                }

                if (layer <= 0) {
                    if (layerDirty22) {
                        sprites2[22].clearCacheArrays();
                        layerDirty22 = false;
                    }
                } else if (!layerDirty22) {
                    for (int p = 0; p < sprites2[22].paletteCount; ++p) {
                        sprites2[22].buildCacheImages(p, 0, -1, -1);
                    }
                    layerDirty22 = true;
                }

                byte[] tableBytes = Debug.readDataBytes(1);
                if (tableBytes == null) {
                    Debug.logText("*** Condition error in file: Game_CityLoading.hxx line = 479");
                    int fail = (1 / 0) + 1;
                }

                // One 16-bit entry per cell. fusionTarget must be large enough to hold tableSize
                // entries.
                int tableSize = tableBytes.length / 2;
                int collectiblePieces = 0;

                for (int idx = 0; idx < tableSize; ++idx) {
                    fusionTarget[idx] = Debug.readShortLE(tableBytes, idx * 2);
                    int entry = fusionTarget[idx];
                    logLine((new StringBuffer()).append("initialTable -> ").append(entry).toString());
                    Debug.logText((new StringBuffer()).append("initialTable[").append(idx).append("] -> ").append(entry).toString());

                    if (entry >= 6 && entry < 13) {
                        isFirstLaunch = true;
                        entry += 4096;
                        // The shift count is taken mod 32 and the 4096 just added is a multiple of
                        // 32, so this equals 4096 << (original entry - 6) | 24. For example, 6
                        // gives 4120, 7 gives 8216 and 12 gives 262168.
                        entry = 4096 << entry - 6 | 24;
                    } else if (entry >= 17) {
                        ++collectiblePieces;
                        // Values 17 and up become collectible pieces, with bit 4194304 (bit 22)
                        // set over the offset from 17. For example, 19 becomes 4194306. Their
                        // count must equal the number of type 17 records, or loading aborts below.
                        entry = (entry - 17) | 4194304;
                    } else {
                        switch (entry) {
                            case 16:
                                entry = 32;
                                break;
                            case 15:
                                hasSpecialTile = true;
                                entry = 31;
                                break;
                            case 14:
                                entry = 28;
                                break;
                            case 13:
                                ++cityLevel;
                                entry = 29;
                                break;
                            case -1:
                                entry = 25;
                                break;
                        }
                    }

                    fusionTarget[idx] = entry;
                }

                setTileData(8, 5, 10, (comboTrackEnabled || chainEnabled) ? 0 : 1);

                if (collectiblePieces != collectibleCount) {
                    Debug.logText("*** Condition error in file: Game_CityLoading.hxx line = 546");
                    Debug.logText((new StringBuffer()).append("ERROR in level ").append(levelIndex)
                            .append("!!!  Collectible ID definitions(").append(collectibleCount)
                            .append(") don't match collectable pieces in map (").append(collectiblePieces).append(")").toString());
                    int fail = (1 / 0) + 1;
                }

                // -1 in every shortTiles entry means no collectible.
                for (int k = 0; k < 64; ++k) {
                    shortTiles[k] = -1;
                }

                int defIndex = 0;

                // Each tile carrying bit 4194304 is paired, in table order, with the next
                // collectible definition. If glyphBytes for that id is 0, all 64 shortTiles are
                // set to the id; otherwise the bit is cleared from the tile. A later match
                // overwrites an earlier one.
                for (int idx = 0; idx < tableSize; ++idx) {
                    if ((fusionTarget[idx] & 4194304) != 0) {
                        if (defIndex >= collectibleCount) {
                            break;
                        }
                        if (glyphBytes[collectibleData[defIndex]] == 0) {
                            for (int k = 0; k < 64; ++k) {
                                shortTiles[k] = collectibleData[defIndex];
                            }
                            enqueueTip(16);
                        } else {
                            fusionTarget[idx] ^= 4194304;
                        }
                        ++defIndex;
                    }
                }

                buildPatternCasts();

                byte[] pathBytes = Debug.readDataBytes(2);
                if (pathBytes == null) {
                    Debug.logText("*** Condition error in file: Game_CityLoading.hxx line = 579");
                    int fail = (1 / 0) + 1;
                }

                int pathLen = pathBytes.length / 2;
                // A path table shorter than the 64 grid cells is logged and ignored, and tile
                // kinds are left as they are.
                if (pathLen < 64) {
                    logLine("Found dummy path.");
                } else {
                    // maxK is the highest kind already on the board. New path kinds are numbered
                    // from maxK + 1, so any tile above maxK has already been claimed by an earlier
                    // path and is skipped as a start.
                    byte maxK = 0;
                    for (int idx = 0; idx < 64; ++idx) {
                        if (tileKind[idx] > maxK) {
                            maxK = tileKind[idx];
                        }
                    }

                    for (int pi = 0; pi < pathLen; ++pi) {
                        if (pi == 0) {
                            logLine((new StringBuffer()).append("pathTable[size] = ").append(pathLen).toString());
                            logLine("");
                        }
                        displayTimer[pi] = Debug.readShortLE(pathBytes, pi * 2);
                        if ((pi + 1) % 8 == 0) {
                            logLine((new StringBuffer()).append("").append(pi - 7).append(": \t").append(displayTimer[pi - 7]).append("\t")
                                    .append(displayTimer[pi - 6]).append("\t").append(displayTimer[pi - 5]).append("\t").append(displayTimer[pi - 4]).append("\t")
                                    .append(displayTimer[pi - 3]).append("\t").append(displayTimer[pi - 2]).append("\t").append(displayTimer[pi - 1]).append("\t")
                                    .append(displayTimer[pi]).append("\t").toString());
                            logLine("");
                        }
                    }

                    // nextK is a byte and also indexes linkDirection and kindFlags. It wraps past
                    // 127.
                    byte nextK = (byte)(maxK + 1);
                    for (byte startIdx = 0; startIdx < 64; ++startIdx) {
                        if (displayTimer[startIdx] == -1 || tileKind[startIdx] > maxK) {
                            continue;
                        }

                        Debug.logText("-------------------------------------");
                        Debug.logText((new StringBuffer()).append("- TRAVERSING PATH - Starting at: ").append(startIdx).toString());
                        Debug.logText("-------------------------------------");
                        byte prev = startIdx;
                        byte cur = startIdx;

                        // Follow the path directions on the 8x8 grid; 64 means a jump to a linked tile
                        while (true) {
                            int dirBit = displayTimer[cur];
                            switch (dirBit) {
                                case 0:
                                case 4:
                                    cur = (byte)(cur - 8);
                                    break;
                                case 1:
                                case 5:
                                    ++cur;
                                    break;
                                case 2:
                                case 6:
                                    cur = (byte)(cur + 8);
                                    break;
                                case 3:
                                case 7:
                                    cur = (byte)(cur - 1);
                                    break;
                                case 8:
                                    cur = -1;
                                    break;
                                case 9:
                                    cur = 64;
                                    break;
                            }

                            Debug.logText((new StringBuffer()).append("at ").append(cur).append("...").toString());
                            tileKind[prev] = nextK;

                            // neighborA[prev] holds the tile's link key. The tile whose neighborB
                            // has the same key is the target, and the key is replaced by that real
                            // cell index. With no match cur stays 64 and the walk stops.
                            if (cur == 64) {
                                int foundIdx = -1;
                                byte key = neighborA[prev];
                                for (byte z = 0; z < 64; ++z) {
                                    if (neighborB[z] == key) {
                                        foundIdx = z;
                                        break;
                                    }
                                }
                                if (foundIdx != -1) {
                                    neighborA[prev] = (byte)foundIdx;
                                    cur = (byte)foundIdx;
                                }
                            } else {
                                // From here on neighborA means the next tile and neighborB the
                                // previous tile along the path.
                                neighborA[prev] = cur;
                            }

                            if (cur >= 0 && cur < 64) {
                                tileKind[cur] = nextK;
                                neighborB[cur] = prev;
                                // Coming back to the start means the path is a cycle. The backward
                                // walk is skipped and linkDirection is set to 1.
                                if (startIdx == cur) {
                                    break;
                                }
                                prev = cur;
                            } else {
                                break;
                            }
                        }

                        Debug.logText((new StringBuffer()).append("TRAVERSING PATH - Arrived at: ").append(cur).toString());
                        Debug.logText("-------------------------------------");
                        Debug.logText("- TESTING FOR CYCLIC PATHS -");
                        Debug.logText("-------------------------------------");

                        // For an open path, walk backwards from the start through tiles whose
                        // direction points into the current tile, checking above, left, below and
                        // right in that order, then a pending link key. Tiles already given a kind
                        // above maxK are not considered.
                        if (startIdx != cur) {
                            byte lastIndex = startIdx;
                            byte index = startIdx;

                            while (true) {
                                Debug.logText((new StringBuffer()).append("index: ").append(index).append(", i:").append(startIdx).toString());
                                logLine((new StringBuffer()).append("index: ").append(index).append(", i:").append(startIdx).toString());

                                if (index >= 8 && (displayTimer[index - 8] == 2 || displayTimer[index - 8] == 6) && tileKind[index - 8] <= maxK) {
                                    index = (byte)(index - 8);
                                } else if (index > 0 && (displayTimer[index - 1] == 1 || displayTimer[index - 1] == 5) && tileKind[index - 1] <= maxK) {
                                    index = (byte)(index - 1);
                                } else if (index < 56 && (displayTimer[index + 8] == 0 || displayTimer[index + 8] == 4) && tileKind[index + 8] <= maxK) {
                                    index = (byte)(index + 8);
                                } else if (index < 63 && (displayTimer[index + 1] == 3 || displayTimer[index + 1] == 7) && tileKind[index + 1] <= maxK) {
                                    index = (byte)(index + 1);
                                } else if (neighborB[index] >= 64) {
                                    byte searchKey = neighborB[index];
                                    for (byte z = 0; z < 64; ++z) {
                                        if (neighborA[z] == searchKey) {
                                            index = z;
                                            break;
                                        }
                                    }
                                }

                                if (index != lastIndex) {
                                    Debug.logText((new StringBuffer()).append("index != prevIndex:    index:").append(index).append("    prevIndex:").append(lastIndex).toString());
                                    neighborB[lastIndex] = index;
                                    neighborA[index] = lastIndex;
                                    tileKind[lastIndex] = nextK;
                                    tileKind[index] = nextK;
                                } else if (displayTimer[index] < 4) {
                                    Debug.logText("One of the starting tiles");
                                    neighborB[index] = -1;
                                    tileKind[index] = nextK;
                                    break;
                                }

                                if (index == startIdx) {
                                    break;
                                }
                                lastIndex = index;
                            }

                            Debug.logText((new StringBuffer()).append("Cyclic:").append(index == startIdx ? "CYCLIC" : "NONCYCLIC").toString());
                            linkDirection[nextK] = 0;
                        } else {
                            linkDirection[nextK] = 1;
                        }

                        // Bit 512 marks a kind as belonging to a path. linkDirection is 0 for an
                        // open path and 1 for a cycle.
                        kindFlags[nextK] |= 512;
                        ++nextK;
                    }
                }

                Debug.releaseCache();
                // When savedPhase is already 5, case 7 has run before, so eventId jumps to 6.
                nextPhase = 5;
                if (nextPhase == savedPhase) {
                    eventId = 6;
                }
                break;

            case 7:
                savedPhase = nextPhase;
                countTileTypes();
                resetLevel2();
                clearCollisionMaps();
                changeState2(2);
                break;
        }
    }

    static void flushLog() {
        byte[] logCopy = logBuffer;
        // When less than half of bufferLimit is used, only the filled bytes are saved. Otherwise
        // the whole buffer is saved, including its unused tail. For example, with a limit of 1000,
        // 400 bytes saves 400, but 600 saves all 1000.
        if (logLength < bufferLimit >> 1) {
            logCopy = new byte[logLength];
            for (int i = 0; i < logLength; ++i) {
                logCopy[i] = logBuffer[i];
            }
        }
        Debug.savePackChunks("LogDQ", logCopy);
    }

    static void drawStepEffect() {
        // A negative comboTimer means no step effect is drawn.
        if (comboTimer < 0) {
            return;
        }

        short[] step = animFrames[getCurrentStep()];
        int sx;

        switch (step[0]) {
            case 0:
                // This is 1.5 times the font's fit width, using integer division. For example, a
                // width of 10 gives 15.
                sx = fonts[0].getFitWidth() * 3 / 2;
                drawLabel(graphics2, step[2], sx + step[4], true, getText(61));
                drawSpriteText(getText(step[9] + 342), step[1], step[2], step[3], step[4],
                        1, 1, step[7], -1, true, false);
                drawHeader(graphics2);
                break;

            case 1:
                // 16711680 is 0xFF0000, pure red. The 16777215 below is 0xFFFFFF, white.
                graphics2.setColor(16711680);
                sx = boardX + step[1] * 30;
                int sy = boardY + step[2] * 30;
                cursorSprite.update(Debug.frameDelta);
                // The cursor animation advances every frame but is only drawn while phase is 0.
                if (phase == 0) {
                    cursorSprite.draw();
                }
                break;

            case 2:
                graphics2.setColor(16777215);
                sx = boardX + step[1] * 30;
                int sy2 = boardY + step[2] * 30;
                graphics2.drawRect(sx, sy2, 30, 30);
                break;
        }
    }

    static void updateCursorSprite() {
        if (cursorSprite == null) {
            cursorSprite = new Sprite();
        }

        short[] step = animFrames[getCurrentStep()];
        // Cells are indexed row * 8 + column, and the low 8 bits of the type select the animation.
        int tileType = cellTypes[step[2] * 8 + step[1]] & 255;

        cursorSprite.setSpriteSheet(sprites2[8]);
        cursorSprite.setAnim(tileType);

        // Board cells are 30 pixels, so adding 15 centres the sprite. For example, column 2 gives
        // boardX + 75.
        int x = boardX + step[1] * 30 + 15;
        int y = boardY + step[2] * 30 + 15;
        cursorSprite.setPosition(x, y);
        cursorSprite.setAnimMode(4, -1);
    }

    static void stopCascade() {
        cascadeActive = false;
        changeState2(7);
    }

    static void seedRandomCells() {
        // boardCols and boardRows must be above zero, or the modulo throws ArithmeticException.
        // The row stride is 8, so both must be at most 8.
        int x1 = absValue(random2.nextInt()) % boardCols;
        int y1 = absValue(random2.nextInt()) % boardRows;
        int r1 = x1 + y1 * 8;
        // Only empty cells (-1) take a value. If two draws land on the same cell, the later value
        // is dropped.
        if (cellKinds[r1] == -1) {
            cellKinds[r1] = 256;
        }

        x1 = absValue(random2.nextInt()) % boardCols;
        y1 = absValue(random2.nextInt()) % boardRows;
        r1 = x1 + y1 * 8;
        if (cellKinds[r1] == -1) {
            cellKinds[r1] = 512;
        }

        x1 = absValue(random2.nextInt()) % boardCols;
        y1 = absValue(random2.nextInt()) % boardRows;
        r1 = x1 + y1 * 8;
        if (cellKinds[r1] == -1) {
            cellKinds[r1] = 768;
        }
    }
}
