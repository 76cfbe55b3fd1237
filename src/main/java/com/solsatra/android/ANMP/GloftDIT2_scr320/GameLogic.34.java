package com.solsatra.android.ANMP.GloftDIT2_scr320;
import java.util.Date;
import java.util.Random;

/**
 * Game state is kept in static fields shared by the drawing, loading and record store code below.
 */
public class GameLogic extends Debug {
    static boolean msgExit;
    static short[] lineBreaks;
    static int scrollY;
    static int helpPage;
    static int textAreaTop;
    static int textAreaHeight;
    static int textAreaWidth;
    static int bgRowCount;
    static int cursorIndex2;
    static int dialogId;
    static BitmapFont activeFont;
    static int queuedCommand;
    static String messageText;
    static int loadStep;
    static long elapsedMillis;
    static int loadIndex;
    static int levelCount;
    static int comboLength;
    static int comboLevel;
    static int gamePlayState;
    public static int screenWidth;
    public static int screenHeight;
    static byte[] cellMarks;
    static byte[] cellFlags4;
    public static long startTime;
    static byte[] nameC;
    static byte[] nameD;
    static byte[] nameE;
    public static long pauseTime;
    public static boolean soundOn;
    static Image background;
    static int lastSeed;
    static int rankB;
    static int lives2;
    static int expBarX;
    static Graphics graphics3;
    static BitmapFont[] packIcons;
    static int menuScreenState;
    static BitmapFont[] fonts;
    static boolean started = false;
    static final boolean[] optionDefaults = {true, true, true, true, false, true, false, true};
    static final int marginWidth = ScreenSize.designWidth - 10;
    static final int marginHeight = GameLogic.viewHeight - 6;
    static final int borderWidth = ScreenSize.designWidth - 2;
    static final int listAreaHeight = GameLogic.listHeight - 20;
    static int randomDelay = 393;
    static boolean loadingDone = false;
    static String messageSubtitle = null;
    static final int glyphByteCount;
    static byte[] glyphBytes;
    public static boolean debugTrace;
    static int languageId;
    static boolean[] iconFlags;
    static int loadFrame;
    static boolean loadFinished;
    static int chainCount;
    /**
     * Flattened 120 rows of 3 ints, read at row * 3 + column; the record store writes all 360 in
     * that order.
     */
    static int[] highScores;
    static byte[] medalStatus;
    static byte[] hitFlags;
    static int bestA;
    static int recordCrc;
    /**
     * Each entry must stay within 0..15, because it shares one saved byte with bestMedals, which
     * takes the high nibble.
     */
    static byte[] cellLow;
    static byte[] bestMedals;
    static int hintX;
    static int hintY;
    /**
     * Cells are indexed y * 8 + x on an 8x8 board; matching compares only the low 8 bits of each
     * value.
     */
    static int[] board;
    static boolean hasSpecialA;
    static boolean fixedFlag;
    static int timestopCounter;
    static int gemColorCount;
    static int lives;
    static byte[] comboSlots;
    static Date[] actionDates;
    static int[] actionScores;
    static boolean flagNe;
    static int levelFlag;
    static boolean helpShown;
    static int comboCount4;
    static int statLines;
    static int statLevel;
    static int moveCount;
    static int baseExplodeCount;
    static int statKills;
    static int alertCount;
    static int[] gridCounts;
    static int pointsA;
    static int currentPiece;
    static int bonusA;
    static int actionCount;
    static int bonusC;
    static int bonusD;
    static int maxComboCount;
    static int maxCascade;
    static int holdPiece;
    static int bonusE;
    static int bonusF;
    static int bonusG;
    static int bonusH;
    static int spawnCount2;
    static int lastScore;
    static int bestScore2;
    static int recordStoreLength;
    static boolean recordLoaded;
    static int scoreLow;
    static int hintSeed;
    static boolean gameWon2;
    static boolean gameLost;
    static Random random;
    public static boolean hintsOn;
    public static boolean isReversed;
    public static boolean hapticOn;
    public static boolean soundOn2;
    static String versionString;
    private static String recordStoreName;

    // Picks a gem colour for cell (x, y) that makes no match in place but lets a
    // neighbouring swap produce a match of targetLength; falls back to the best found.
    private static int pickGemForMatch(int x, int y, int targetLength) {
        int cell = y * 8 + x;
        int attempts = 0;
        int bestLength = 0;
        int bestColor = 0;
        // Bit n marks colour n as tried. The search ends at the full mask (1 << gemColorCount) -
        // 1, e.g. 31 for 5 colours.
        int triedMask = 0;
        int color;
        int matchLength;
        do {
            int tries = 0;
            while (true) {
                int colorCount = gemColorCount;
                color = absValue(random.nextInt()) % colorCount;
                // A colour already tried is drawn again unless every colour has been tried, so
                // this loop cannot spin once the mask is full.
                if ((1 << color & triedMask) != 0 && triedMask != (1 << gemColorCount) - 1) {
                    continue;
                }
                triedMask |= 1 << color;
                // The candidate is placed only long enough to measure it, then the cell is
                // restored, so the board is unchanged on return.
                int saved = board[cell];
                board[cell] = color;
                int inPlace = countMatchAt(x, y, -999);
                board[cell] = saved;
                tries++;
                // Accepts a colour whose in-place count is below 2, or the last one drawn once
                // every colour has been tried.
                if (inPlace < 2 || triedMask == (1 << gemColorCount) - 1) {
                    break;
                }
            }
            // Partners are searched up to targetLength - 2 cells away along the row and the
            // column, clamped to the board.
            int range = targetLength - 2;
            // e.g. x = 6, range 2: 2 < 2 fails, so maxDx = 1 and the scan stops at column 7.
            int maxDx = range < 8 - x ? range : 8 - x - 1;
            matchLength = 0;
            // The left limit is -min(range, x), so x + dx never goes below 0.
            int dx = range <= x ? -range : -x;
            scan: while (dx <= maxDx) {
                int dy = -range;
                while (true) {
                    if (dy <= range) {
                        // Skips rows off the board, the cell itself (here dx == dy only when both
                        // are 0) and diagonal offsets.
                        if (y + dy < 0 || y + dy >= 8 || dx == dy || dx != 0 && dy != 0) {
                            dy++;
                            continue;
                        }
                        int saved = board[cell];
                        board[cell] = color;
                        matchLength = maxMatchAfterSwap(x + dx, y + dy, color);
                        board[cell] = saved;
                        if (matchLength != targetLength) {
                            dy++;
                            continue;
                        }
                    }
                    // Reached either on an exact hit or once dy has run past range; only an exact
                    // hit stops the scan.
                    if (matchLength == targetLength) {
                        break;
                    }
                    dx++;
                    continue scan;
                }
                break;
            }
            attempts++;
            // The longest non-exact result is kept as the fallback colour.
            if (matchLength > bestLength) {
                bestLength = matchLength;
                bestColor = color;
            }
        } while (matchLength != targetLength && triedMask != (1 << gemColorCount) - 1);
        // Returns -1 when no tried colour reached even length 3.
        return matchLength == targetLength ? color : bestLength >= 3 ? bestColor : -1;
    }

    private static void drawMessageScreen(Graphics graphics) {
        // The off-screen layer on graphics3 is rebuilt only while menuScreenState is non-zero, and
        // that flag is then cleared. Later frames only copy background and draw labels and menus.
        if (menuScreenState != 0) {
            menuScreenState = 0;
            drawLayerZero(graphics3);
            setButtonState(24, true);
            drawLabelWithFlags(graphics3, bgRowCount, cursorIndex2, false, null, 1);
            // The subtitle is optional; with messageSubtitle null only messageText is laid out.
            if (messageSubtitle != null) {
                fonts[0].resetPalette();
                layoutCoord(24, 11, 3);
                layoutCoord(24, 11, 6);
                drawLayoutText(messageSubtitle, 24, 11, true, 0, 0);
            }
            drawLayoutText(messageText, 24, 10, true, 0, 0);
        }
        graphics.drawBuffer(background, 0, 0, 0);
        drawLabelWithFlags(graphics, bgRowCount, cursorIndex2, false, null, 2);
        drawLabel(getText(132), 20, 150);
        drawOverlays();
        drawMenus();
    }

    static void startScoreAndDestroy(boolean changeState) {
        Debug.logText(new StringBuffer().append("StartGPS_SCORE_AND_DESTROY: _game_play_state=").append(gamePlayState).toString());
        Debug.logText(new StringBuffer().append("_timestop_counter:").append(timestopCounter).toString());
        Debug.logText("Play Combo");
        // The combo command is sent only in state 3 with each of the first comboLength slots
        // non-zero; with comboLength 0 it is always sent.
        if (gamePlayState == 3) {
            boolean allFilled = true;
            for (int i = 0; i < comboLength; i++) {
                if (comboSlots[i] == 0) {
                    allFilled = false;
                    break;
                }
            }
            if (allFilled) {
                // Combo levels above 3 send command 23, the rest send 22.
                if (comboLevel > 3) {
                    sendCommand(23);
                } else {
                    sendCommand(22);
                }
            }
        }
        startDelay(200);
        Debug.logText("SCORE AND DESTROY!!!!");
        // With changeState false the state field is written directly, without going through
        // setGamePlayState.
        if (changeState) {
            setGamePlayState(2);
        } else {
            gamePlayState = 2;
        }
    }

    // Cells are indexed y * 8 + x; true when both cells share a row or a column.
    static final boolean isSameLine(int cellA, int cellB) {
        int diff = cellA ^ cellB;
        // Row is bits 3..5 and column bits 0..2, so diff < 8 means the same row and diff & 7 == 0
        // the same column. e.g. 10 and 14 give 4 (row), 10 and 42 give 32 (column). A cell counts
        // as in line with itself.
        return diff < 8 ? true : (diff & 7) == 0;
    }

    // Longest match reachable by swapping (x, y) with one of its orthogonal neighbours.
    private static int maxMatchAfterSwap(int x, int y, int color) {
        int cell = y * 8 + x;
        int best = 0;
        for (int dx = -1; dx <= 1; dx++) {
            if (x + dx >= 0 && x + dx < 8) {
                for (int dy = -1; dy <= 1; dy++) {
                    // absValue(dx) != absValue(dy) keeps only the four orthogonal neighbours,
                    // dropping the cell itself and the diagonals.
                    if (y + dy >= 0 && y + dy < 8 && absValue(dx) != absValue(dy)) {
                        int other = x + dx + (y + dy) * 8;
                        int gem = board[cell];
                        int otherGem = board[other];
                        // color -1 tries every swap; otherwise only swaps that move a gem of that
                        // colour, compared on the low 8 bits.
                        if (color == -1 || (otherGem & 0xff) == (color & 0xff) || (gem & 0xff) == (color & 0xff)) {
                            // Swap, measure at both cells, then swap back, so the board is
                            // unchanged when this returns.
                            board[cell] = otherGem;
                            board[other] = gem;
                            int match1 = countMatchAt(x, y, -999);
                            if (match1 > best) {
                                best = match1;
                            }
                            int match2 = countMatchAt(x + dx, y + dy, -999);
                            if (match2 > best) {
                                best = match2;
                            }
                            board[cell] = gem;
                            board[other] = otherGem;
                        }
                    }
                }
            }
        }
        return best;
    }

    private void initLoading() {
        // Icon loading starts at slot 8; slots below are not touched here.
        loadIndex = 8;
        loadFrame = 0;
        loadStep = 0;
        loadFinished = false;
        randomDelay = 393;
        // Gives randomDelay a value from 393 to 401.
        randomDelay += absValue(random.nextInt()) % 9;
        msgExit = false;
    }

    private static void drawMenuScreen(Graphics graphics) {
        setTextMode(true);
        // As with the message screen, the page text is laid out once per change of
        // menuScreenState, not every frame.
        if (menuScreenState != 0) {
            menuScreenState = 0;
            drawLayerZero(graphics3);
            setButtonState(5, true);
            bgRowCount = layoutCoord(5, 4, 3);
            cursorIndex2 = layoutCoord(5, 4, 6);
            drawLabelWithFlags(graphics3, bgRowCount, cursorIndex2, false, null, 1);
            // Help pages take text ids from 291 upward, one per helpPage.
            String text = getText(helpPage + 291);
            // Only the first page gets the title and version header.
            if (helpPage == 0) {
                text = new StringBuffer().append("\\2DIAMOND TWISTER 2\nv ").append(versionString).append("\\0\n\n").append(text)
                        .toString();
            }
            // languageId 10 uses fonts[2] with palette 2, and its line breaks come from
            // layoutLines instead of wrapText.
            if (languageId == 10) {
                fonts[2].setCurrentPalette(2);
                fonts[2].prepareText(text, null);
                lineBreaks = fonts[2].wrapText(text, textAreaWidth, textAreaHeight, false);
                for (int i = 0; i < 99; i++) {
                    new StringBuffer().append(" ").append(lineBreaks[i]).toString();
                }
                lineBreaks = layoutLines(fonts[2], text, textAreaWidth);
                Debug.logText(" ");
                for (int i = 0; i < 99; i++) {
                    new StringBuffer().append(" ").append(lineBreaks[i]).toString();
                }
                // Text is centred on textAreaTop + textAreaHeight / 2, e.g. top 40 and height 200
                // give y 140.
                fonts[2].drawWrappedText(graphics3, text, lineBreaks, ScreenSize.designWidth >> 1, textAreaTop + (textAreaHeight >> 1), 0, lineBreaks[0], 3, -1);
            } else {
                fonts[0].prepareText(text, null);
                lineBreaks = fonts[0].wrapText(text, textAreaWidth, textAreaHeight, false);
                fonts[0].drawWrappedText(graphics3, text, lineBreaks, ScreenSize.designWidth >> 1, textAreaTop + (textAreaHeight >> 1), 0, lineBreaks[0], 3, -1);
            }
            // The page counter is one-based out of 13, e.g. helpPage 0 shows "1/13".
            drawLayoutText(new StringBuffer().append(helpPage + 1).append("/").append(13).toString(), 5, 2, true, 0, 0);
        }
        graphics.drawBuffer(background, 0, 0, 0);
        drawLabelWithFlags(graphics, bgRowCount, cursorIndex2, false, null, 2);
        drawLabel(getText(6), 20, 75);
        drawMenus();
        setTextMode(false);
    }

    /**
     * save true writes every persistent field into one byte array and false reads it back. Both
     * branches must keep the same field order and widths, or every later field loads from the
     * wrong offset.
     */
    static void saveRecordStore(boolean save) {
        long t1 = System.currentTimeMillis();
        Debug.logText(new StringBuffer().append("GameRecordStore - ").append(save).toString());
        try {
            byte[] data;
            int off;
            if (save) {
                // recordStoreLength must cover every byte written below. A short array throws, the
                // exception is only logged, and nothing is saved.
                data = new byte[recordStoreLength];

                Debug.logText(new StringBuffer().append("RECORD_STORE_LEN:").append(recordStoreLength).toString());
                // The layout starts with elapsedMillis at bytes 0..7 and levelFlag at 8..11,
                // followed by six option bytes at 12..17.
                off = writeInt(data, writeLong(data, 0, elapsedMillis), levelFlag);
                // off and off2 leapfrog, each pointing one byte past the other.
                int off2 = off + 1;
                data[off] = (byte) (soundOn ? 1 : 0);
                off = off2 + 1;
                data[off2] = (byte) (soundOn2 ? 1 : 0);
                off2 = off + 1;
                data[off] = (byte) (hapticOn ? 1 : 0);
                off = off2 + 1;
                data[off2] = (byte) (flagNe ? 1 : 0);
                off2 = off + 1;
                data[off] = (byte) (hintsOn ? 1 : 0);
                off = off2 + 1;
                data[off2] = (byte) (isReversed ? 1 : 0);
                // Seven ints fill bytes 18..45, and highScores starts at byte 46.
                off = writeInt(data, writeInt(data, writeInt(data, writeInt(data, writeInt(data, writeInt(data, writeInt(data, off, lives2), pointsA), currentPiece), maxComboCount), maxCascade), holdPiece), bestScore2);
                for (int i = 0; i < 120; i++) {
                    for (int j = 0; j < 3; j++) {
                        off = writeInt(data, off, highScores[(i * 3) + j]);
                    }
                }
                off = writeInt(data, off, lastScore);
                off2 = off + 1;
                data[off] = (byte) spawnCount2;
                for (int i = 0; i < glyphByteCount; i++) {
                    data[off2] = glyphBytes[i];
                    off2++;
                }
                // Bit 0x10 holds debugTrace and bit 0x20 holds helpShown.
                byte b = (byte) 0;
                if (debugTrace) {
                    b = (byte) 16;
                }
                Debug.logText(new StringBuffer().append("READ   _bAlreadyShownIGP:").append(debugTrace).toString());
                if (helpShown) {
                    b = (byte) (b | 0x20);
                }
                off = off2 + 1;
                data[off2] = b;
                byte b2 = (byte) 0;
                // Bit 1 holds gameWon2 and bit 2 holds gameLost.
                if (gameWon2) {
                    b2 = (byte) 1;
                }
                if (gameLost) {
                    b2 = (byte) (b2 | 2);
                }
                int off3 = off + 1;
                data[off] = b2;
                off = writeInt(data, writeInt(data, off3, scoreLow), hintSeed);
                for (int i2 = 0; i2 < 6; i2++) {
                    off = writeInt(data, off, gridCounts[i2]);
                }
                // Loading advances two bytes for each boolean, so this must match the width that
                // writeBoolean emits.
                off = writeBoolean(data, writeBoolean(data, writeInt(data, writeInt(data, writeInt(data, writeInt(data, writeInt(data, writeInt(data, writeInt(data, writeInt(data, writeInt(data, writeInt(data, writeInt(data, writeInt(data, writeInt(data, writeInt(data, writeInt(data, writeInt(data, off, bonusA), actionCount), bonusC), bonusD), bonusE), bonusF), bonusG), bonusH), bestA), comboCount4), statLines), statLevel), moveCount), baseExplodeCount), statKills), alertCount), hasSpecialA), fixedFlag);
                off2 = off + 1;
                // hintX, hintY, lastSeed and rankB are stored as single bytes; values outside
                // -128..127 do not survive.
                data[off] = (byte) hintX;
                off = off2 + 1;
                data[off2] = (byte) hintY;
                off2 = off + 1;
                data[off] = (byte) lastSeed;
                data[off2] = (byte) rankB;
                off = off2 + 1;
                for (int i3 = 0; i3 < 5; i3++) {
                    off2 = writeInt(data, off, actionScores[i3]);
                    // Every actionDates entry must be non-null, or getTime throws and the save is
                    // dropped.
                    off = writeLong(data, off2, actionDates[i3].getTime());
                }
                data[off] = (byte) levelCount;
                off2 = off + 1;
                for (int i4 = 0; i4 < 120; i4++) {
                    // The low nibble holds cellLow and the high nibble bestMedals, e.g. cellLow 3
                    // and bestMedals 2 store 0x23.
                    data[off2] = (byte) (cellLow[i4] + (bestMedals[i4] << 4));
                    off2++;
                }
                for (int i5 = 0; i5 < 12; i5++) {
                    data[off2] = hitFlags[i5];
                    off2++;
                }
                for (int i6 = 0; i6 < 12; i6++) {
                    data[off2] = medalStatus[i6];
                    off2++;
                }
                data[off2] = (byte) lives;
                off = writeInt(data, off2 + 1, chainCount);
                off2 = off + 1;
                data[off] = (byte) languageId;
                for (int i7 = 0; i7 < 15; i7++) {
                    data[off2] = cellMarks[i7];
                    off2++;
                }
                for (int i8 = 0; i8 < 15; i8++) {
                    data[off2] = cellFlags4[i8];
                    off2++;
                }
                for (int i9 = 0; i9 < 15; i9++) {
                    data[off2] = nameC[i9];
                    off2++;
                }
                for (int i10 = 0; i10 < 15; i10++) {
                    data[off2] = nameD[i10];
                    off2++;
                }
                for (int i11 = 0; i11 < 15; i11++) {
                    data[off2] = nameE[i11];
                    off2++;
                }
                // recordCrc is stored as is, last in the record.
                writeInt(data, off2, recordCrc);
                Debug.savePackChunks(recordStoreName, data);
            } else {
                loadResources();
                // With no stored record, recordLoaded stays true and the sound and haptic options
                // default to on.
                recordLoaded = true;
                soundOn = true;
                soundOn2 = true;
                hapticOn = true;
                data = Debug.readRmsData(recordStoreName);
                if (data != null) {
                    // The flag is cleared while parsing and set again only after languageId. A
                    // read that throws earlier leaves it false, with the fields read so far
                    // already overwritten.
                    recordLoaded = false;
                    elapsedMillis = readLong(data, 0);
                    off = 8;
                    levelFlag = readInt(data, off);
                    off += 4;
                    soundOn = data[off++] == 1;
                    soundOn2 = data[off++] == 1;
                    hapticOn = data[off++] == 1;
                    flagNe = data[off++] == 1;
                    hintsOn = data[off++] == 1;
                    isReversed = data[off++] == 1;
                    lives2 = readInt(data, off);
                    // expBarX starts from the loaded lives2.
                    expBarX = lives2;
                    off += 4;
                    pointsA = readInt(data, off);
                    off += 4;
                    currentPiece = readInt(data, off);
                    off += 4;
                    maxComboCount = readInt(data, off);
                    off += 4;
                    maxCascade = readInt(data, off);
                    off += 4;
                    holdPiece = readInt(data, off);
                    off += 4;
                    bestScore2 = readInt(data, off);
                    off += 4;
                    for (int i12 = 0; i12 < 120; i12++) {
                        for (int i13 = 0; i13 < 3; i13++) {
                            highScores[(i12 * 3) + i13] = readInt(data, off);
                            off += 4;
                        }
                    }
                    lastScore = readInt(data, off);
                    off += 4;
                    spawnCount2 = data[off++];
                    for (int i14 = 0; i14 < glyphByteCount; i14++) {
                        glyphBytes[i14] = data[off++];
                    }
                    byte b2 = data[off++];
                    debugTrace = (b2 & 16) != 0;
                    helpShown = (b2 & 32) != 0;
                    b2 = data[off++];
                    gameWon2 = (b2 & 1) != 0;
                    gameLost = (b2 & 2) != 0;
                    scoreLow = readInt(data, off);
                    off += 4;
                    hintSeed = readInt(data, off);
                    off += 4;
                    for (int i15 = 0; i15 < 6; i15++) {
                        gridCounts[i15] = readInt(data, off);
                        off += 4;
                    }
                    bonusA = readInt(data, off);
                    off += 4;
                    actionCount = readInt(data, off);
                    off += 4;
                    bonusC = readInt(data, off);
                    off += 4;
                    bonusD = readInt(data, off);
                    off += 4;
                    bonusE = readInt(data, off);
                    off += 4;
                    bonusF = readInt(data, off);
                    off += 4;
                    bonusG = readInt(data, off);
                    off += 4;
                    bonusH = readInt(data, off);
                    off += 4;
                    bestA = readInt(data, off);
                    off += 4;
                    comboCount4 = readInt(data, off);
                    off += 4;
                    statLines = readInt(data, off);
                    off += 4;
                    statLevel = readInt(data, off);
                    off += 4;
                    moveCount = readInt(data, off);
                    off += 4;
                    baseExplodeCount = readInt(data, off);
                    off += 4;
                    statKills = readInt(data, off);
                    off += 4;
                    alertCount = readInt(data, off);
                    off += 4;
                    hasSpecialA = readBoolean(data, off);
                    // Each boolean occupies two bytes in the record.
                    off += 2;
                    fixedFlag = readBoolean(data, off);
                    off += 2;
                    hintX = data[off++];
                    hintY = data[off++];
                    lastSeed = data[off++];
                    rankB = data[off++];
                    for (int i16 = 0; i16 < 5; i16++) {
                        actionScores[i16] = readInt(data, off);
                        off += 4;
                        actionDates[i16] = new Date(readLong(data, off));
                        off += 8;
                    }
                    levelCount = data[off++];
                    for (int i17 = 0; i17 < 120; i17++) {
                        // Splits the packed byte back into cellLow (low nibble) and bestMedals
                        // (high nibble).
                        cellLow[i17] = (byte) (data[off] & 15);
                        bestMedals[i17] = (byte) (data[off] >> 4);
                        off++;
                    }
                    for (int i18 = 0; i18 < 12; i18++) {
                        hitFlags[i18] = data[off];
                        off++;
                    }
                    for (int i19 = 0; i19 < 12; i19++) {
                        medalStatus[i19] = data[off];
                        off++;
                    }
                    lives = data[off++];
                    chainCount = readInt(data, off);
                    off += 4;
                    languageId = data[off++];
                    recordLoaded = true;
                    for (int i20 = 0; i20 < 15; i20++) {
                        cellMarks[i20] = data[off];
                        off++;
                    }
                    for (int i21 = 0; i21 < 15; i21++) {
                        cellFlags4[i21] = data[off];
                        off++;
                    }
                    for (int i22 = 0; i22 < 15; i22++) {
                        nameC[i22] = data[off];
                        off++;
                    }
                    for (int i23 = 0; i23 < 15; i23++) {
                        nameD[i23] = data[off];
                        off++;
                    }
                    for (int i24 = 0; i24 < 15; i24++) {
                        nameE[i24] = data[off];
                        off++;
                    }
                    recordCrc = readInt(data, off);
                }
            }
        } catch (Exception e) {
            Debug.logText(new StringBuffer().append("### GameRecordStore ### ").append(save).append("  ------->   Exception: ").append(e.getMessage()).toString());
        }
        new StringBuffer().append("  ------------------   ").append(System.currentTimeMillis() - t1).toString();
        new StringBuffer().append("  ------------------   ").append(System.currentTimeMillis() - t1).toString();
        new StringBuffer().append("  ------------------   ").append(System.currentTimeMillis() - t1).toString();
        new StringBuffer().append("  ------------------   ").append(System.currentTimeMillis() - t1).toString();
        new StringBuffer().append("  ------------------   ").append(System.currentTimeMillis() - t1).toString();
        new StringBuffer().append("  ------------------   ").append(System.currentTimeMillis() - t1).toString();
        new StringBuffer().append("  ------------------   ").append(System.currentTimeMillis() - t1).toString();
    }

    // True when both coordinates lie within the 8x8 board.
    static final boolean isOnBoard(int x, int y) {
        // ORing x, y, 7 - x and 7 - y gives a negative result exactly when any of them is
        // negative, e.g. x = 8 gives 7 - x = -1.
        return (x | y | (7 - x | 7 - y)) >= 0;
    }

    private void updateLoading() {
        switch (loadStep) {
            // Slots 8..21 come from entries 0..13 of pack "/146".
            case 1:
                Debug.openPack("/146");
                Debug.logText(new StringBuffer().append("dev: loading here--- PACK_ICONS_D4 : ").append(loadIndex).toString());
                // While slots remain, loadStep is stepped back so each call loads at most one icon
                // and stays on this case.
                if (loadIndex < 22) {
                    if (packIcons[loadIndex] == null) {
                        Debug.logText(new StringBuffer().append("--- PACK_ICONS_D4 --- null : ").append(loadIndex).toString());
                        packIcons[loadIndex] = new BitmapFont();
                        packIcons[loadIndex].load(Debug.getPackEntry(loadIndex - 8), 0);
                        // Flagged icons have all their modules cached up front.
                        if (iconFlags[loadIndex]) {
                            for (int i = 0; i < packIcons[loadIndex].moduleCount; i++) {
                                packIcons[loadIndex].cacheModule(i, 0, -1, -1);
                            }
                            packIcons[loadIndex].setCached(true);
                        }
                    }
                    loadIndex++;
                    loadStep--;
                    break;
                }
                Debug.closePack();
                // "/147" stays open for case 2 and is closed there once loadIndex reaches 45.
                Debug.openPack("/147");
                break;
            case 2:
                if (loadIndex < 45) {
                    // Slots 22..33 load from entries 0..11 of "/147"; slots 34..44 only advance
                    // the index.
                    if (loadIndex < 34 && packIcons[loadIndex] == null) {
                        packIcons[loadIndex] = new BitmapFont();
                        packIcons[loadIndex].load(Debug.getPackEntry(loadIndex - 22), 0);
                        // Slots 22, 24 and 25 are never module-cached, even when flagged.
                        if (iconFlags[loadIndex] && loadIndex != 22 && loadIndex != 25 && loadIndex != 24) {
                            for (int i = 0; i < packIcons[loadIndex].moduleCount; i++) {
                                packIcons[loadIndex].cacheModule(i, 0, -1, -1);
                            }
                            packIcons[loadIndex].setCached(true);
                        }
                    }
                    loadIndex++;
                    loadStep--;
                    break;
                }
                Debug.closePack();
                break;
            case 3:
                // Waits here until loadFrame passes 63 or loadFinished is set.
                if (loadFrame <= 63 && !loadFinished) {
                    loadStep--;
                    break;
                }
                loadFrame++;
                break;
            default:
                break;
        }
        loadFrame++;
        // Once loadFrame passes 63, loading ends whatever step was reached; loadStep -1 then falls
        // to the default case.
        if (loadFrame > 63) {
            loadStep = -1;
            Debug.logText(new StringBuffer().append("----- msgExit: ").append(msgExit).toString());
            loadingDone = true;
            pauseGame2();
            finishLoading();
        }
    }
}
