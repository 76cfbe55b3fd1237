package com.solsatra.android.ANMP.GloftDIT2_scr320;
import java.util.Date;
import java.util.Random;

public class GameLogic extends Debug {
    static int scratchValue;
    static int eventId;
    static int particleCount;
    static short[][] effectDefs;
    static short[][] motionDefs;
    static short[][] emitterDefs;

    // Gamestates and game mode
    public static int currentState, gameMode, gameHeight;
    static AnimationPlayer hints_cur;
    public static boolean paused3;
    static int elapsedMillis;
    public static boolean boardDirty2;
    static int boardX;
    static int boardY;
    static int cursorCol;
    static int cursorRow;
    static boolean wasMoved;
    static boolean longTouchMode;
    public static int debugMode, frameLimit, frameCount, screenMode;
    static int stageId;
    static int touchState;
    static int lastTouchX;
    public static long startTime2, lastTime;
    static BitmapFont[] gameSprites;
    static BitmapFont[] fonts;
    static boolean initialized4 = false;
    static short[][][] layerData = (short[][][]) null;
    public static BitmapFont[] sprites = null;
    static final int[] colorTable = {-65536, -8421505, -1470459, -16746752, -16776961, -65281};
    static final int[] modeTable = {0, 0, 1, 0, 0, 1, 1, 0};
    static final boolean[] primaryFlags = {true, true, true, true, false, true, false, true};
    static final boolean[] secondaryFlags = {true, true, true, false, true, false, true, true};
    static final int[] thresholds = {0, 40, 60, 80, 120};
    static final int layoutStart = com.solsatra.android.ANMP.GloftDIT2_scr320.GameLogic.layoutBase;
    /**
     * Static finals are computed once when the class loads. They do not follow later changes to
     * the screen size.
     */
    static final int bottomEdge = Screen.height - 3;
    static final int rightMargin = Screen.width - 10;
    static final int rightInset = Screen.width - 12;
    static final int layoutTop = com.solsatra.android.ANMP.GloftDIT2_scr320.GameLogic.layoutBase - 20;
    static final int centerY = Screen.height / 2;
    static final int centerX = Screen.width / 2;
    static byte scratchByte;
    static int[] particleParams;
    static int[][] particleDropX;
    static int glowCount;
    static int[] cursorX1;
    static int[] cursorY;
    static int boardColumns;
    static int boardRows;
    static int[] tiles;
    static int[] gridData;
    static byte[] tileFlags;
    static AnimationPlayer overlayAnim;
    static AnimationPlayer selectionAnim;
    static AnimationPlayer[] hintDots;
    static int[] textBounds;
    static int[] hintTypes;
    static int cursorMoveTimer;
    static Random random2;
    static int[][] touchButtons;
    static int touchButtonCount;
    static int smallFont;
    static int altFont;

    // Moves the cursor by the pressed keys, wrapping at the board edges and skipping cells of type 26
    static void changeSelection(int keys) {
        if ((keys & 0x1010) != 0) {
            cursorMoveTimer = 2;  // WEST
            int index;
            do {
                cursorCol--;
                if (cursorCol < 0) {
                    moveCursor(boardColumns - 1, cursorRow);
                }
                // Rows are always 8 cells apart in gridData, whatever boardColumns is.
                index = cursorCol + cursorRow * 8;
            } while (gridData[index] == 26);
        } else if ((keys & 0x2040) != 0) {
            cursorMoveTimer = 2;  // EAST
            int index;
            do {
                cursorCol++;
                if (cursorCol >= boardColumns) {
                    moveCursor(0, cursorRow);
                }
                index = cursorCol + cursorRow * 8;
            } while (gridData[index] == 26);
        } else if ((keys & 0x404) != 0) {
            cursorMoveTimer = 2;  // NORTH
            int index;
            do {
                cursorRow--;
                if (cursorRow < 0) {
                    moveCursor(cursorCol, boardRows - 1);
                }
                index = cursorCol + cursorRow * 8;
            } while (gridData[index] == 26);
        } else if ((keys & 0x900) != 0) {
            cursorMoveTimer = 2;  // SOUTH
            int index;
            do {
                cursorRow++;
                if (cursorRow >= boardRows) {
                    moveCursor(cursorCol, 0);
                }
                index = cursorCol + cursorRow * 8;
            } while (gridData[index] == 26);
        }
    }

    static void updateOverlayAnim() {
        overlayAnim.update();
    }

    // Random roll for the tile at the given index; the odds depend on play time and on matching tiles nearby
    static final boolean rollTileChance(int index) {
        // After 1,800,000 ms of play the rule changes. The roll can pass only when neither the
        // column nor the row holds a blocking tile and one of them holds a plain 29.
        if (elapsedMillis > 1800000) {
            int cell = index & 7;
            int row = index / 8;
            int step = 0;
            boolean foundType29 = false;
            boolean blocked;
            while (true) {
                if (step >= 8) {
                    blocked = false;
                    break;
                }
                // In the column only a type 24 carrying 0x1000 blocks. In the row, below, any
                // 0x1000 tile blocks.
                if ((tiles[cell] & 0xff) == 24 && (tiles[cell] & 0x1000) != 0) {
                    blocked = true;
                    break;
                }
                // This compares the whole value, so a 29 carrying any flag bits does not count.
                if (tiles[cell] == 29) {
                    foundType29 = true;
                }
                step++;
                cell += 8;
            }
            if (!blocked) {
                int rowCell = row * 8;
                int column = 0;
                while (column < 8) {
                    if ((tiles[rowCell] & 0x1000) != 0) {
                        blocked = true;
                        break;
                    }
                    if (tiles[rowCell] == 29) {
                        foundType29 = true;
                    }
                    column++;
                    rowCell++;
                }
            }
            // 51 of 125 outcomes pass, about 41 percent, and only if a 29 was seen.
            return !blocked && absValue(random2.nextInt()) % 125 <= 50 ? foundType29 : false;
        }
        int col = index & 7;
        int row = index / 8;
        int type = tiles[index] & 0xff;
        int y = 0;
        int chance = 850;
        int rowStart = 0;
        while (y < boardRows) {
            int x = 0;
            int cell = rowStart;
            while (x < boardColumns) {
                if ((tiles[cell] & 0xff) == type && cell != index) {
                    int dx = col - x;
                    int dy = row - y;
                    // Each other tile of the same type takes off 100 minus its squared distance. A
                    // neighbour at distance 1 takes 99, one at dx 3, dy 4 takes 75, and tiles more
                    // than 10 cells away add to the chance instead.
                    chance -= 100 - (dx * dx + dy * dy);
                }
                x++;
                cell++;
            }
            y++;
            rowStart += 8;
        }
        // The chance is out of 1000 and starts at 850. Once crowding pulls it to zero or below, a
        // 1 in 1000 roll is still left.
        return chance > 0 ? absValue(random2.nextInt()) % 1000 < chance : absValue(random2.nextInt()) % 1000 == 0;
    }

    static void applyTypes(int index) {
        int xOffset = boardX + cursorX1[index & 7];
        int yOffset = boardY + cursorY[index / 8];
        // Draw Piece
        if (xOffset >= boardX && xOffset < boardX + 240 && yOffset >= boardY && yOffset < boardY + 240) {
            xOffset += 30;
            yOffset += 30;
            // Snaps to the 30-pixel grid and takes the cell centre. With boardX 0 and a column
            // offset of 30 or 45, xOffset becomes 60 or 75 and drawX is 45.
            int drawX = xOffset - (xOffset - boardX) % 30 - 15;
            int drawY = yOffset - (yOffset - boardY) % 30 - 15;
            if (gameSprites[8] != null) {
                hints_cur.setSprite(gameSprites[8]);
                hints_cur.setPosition(drawX, drawY);
                hints_cur.setAnimation(1, 1);
            }
            // Draw Tips Frames
            if (stageId == 0) {
                for (int i = 0; i < 4; i++) {
                    hintDots[i].reset();
                }
                int cellX = index & 7;
                int cellY = index / 8;
                // The hint positions come from the unsnapped offset, 15 past the cell origin. The
                // neighbours sit 30 pixels away on each side.
                xOffset -= 15;
                yOffset -= 15;
                buildHintSet(0, cellX - 1, cellY, xOffset - 30, yOffset);
                buildHintSet(1, cellX + 1, cellY, xOffset + 30, yOffset);
                buildHintSet(2, cellX, cellY - 1, xOffset, yOffset - 30);
                buildHintSet(3, cellX, cellY + 1, xOffset, yOffset + 30);
            }
        }
        selectionAnim.reset();
        int selectedTileType = tiles[index] & 0xff;
        // Tile types 6 and above all share palette 6.
        gameSprites[8].setCurrentPalette(selectedTileType >= 6 ? 6 : selectedTileType);
        beginLevelEnd();
        touchState = 0;
        lastTouchX = -1;
        wasMoved = false;
        longTouchMode = false;
    }

    // Creates particles
    static int addParticle(int particleType, int gpx, int gpy, int gdx, int time, int gravity,
            int playerX, int playerY, int vx, int vy, int scale, int gravityMode, int alphaStart, int alphaDelta,
            int outlineA, int outlineR, int outlineG, int outlineB) {
        int slot = particleCount;
        // Past 10 live particles, two random ones get up to 199 added to field 18. Past 200, one
        // random particle is removed and the count is read again.
        if (slot > 10) {
            particleDropX[absValue(random2.nextInt()) % slot][18] += absValue(random2.nextInt()) % 200;
            particleDropX[absValue(random2.nextInt()) % slot][18] += absValue(random2.nextInt()) % 200;
            if (slot > 200) {
                removeSprite(absValue(random2.nextInt()) % slot);
                slot = particleCount;
            }
        }
        // Nothing is stored once 225 slots are in use, but the slot number is returned either way.
        if (slot < 200 + 25) {
            // Bit 0x10 is stripped before storing. It only chooses the aimed path below.
            particleDropX[slot][0] = particleType & ~0x10;
            particleDropX[slot][14] = time;
            particleDropX[slot][15] = gravity;
            // Positions and speeds are kept in 8.8 fixed point. Fields 3 and 4 start as copies of
            // the spawn position.
            particleDropX[slot][1] = gpx << 8;
            particleDropX[slot][2] = gpy << 8;
            particleDropX[slot][3] = particleDropX[slot][1];
            particleDropX[slot][4] = particleDropX[slot][2];
            particleDropX[slot][8] = vx << 8;
            particleDropX[slot][9] = vy << 8;
            particleDropX[slot][16] = alphaStart + (absValue(random2.nextInt()) % 2);
            particleDropX[slot][15] = alphaDelta;
            particleDropX[slot][14] = outlineR;
            particleDropX[slot][16] = outlineA;
            particleDropX[slot][19] = outlineB;
            particleDropX[slot][20] = outlineG;
            particleDropX[slot][17] = 0;
            particleDropX[slot][18] = 0;
            if ((particleType & 256) != 0) {
                glowCount++;
            }
            if ((particleType & 16) != 0) {
                // Aim the particle at (playerX, playerY)
                int vx2 = playerX - gpx;
                int vy2 = playerY - gpy;
                int hypotenuse = isqrt((vx2 * vx2 + vy2 * vy2 << 8) + Debug.sqrtBias);

                int rx = scaleBy(vx * vx2 + vy * vy2, hypotenuse);
                int ry = scaleBy(vy * vx2 - vx * vy2, hypotenuse);

                int v1 = scaleBy((isqrt(rx * rx + (scale * hypotenuse >> 9)) >> 4) - rx, scale) << 10;
                int v2 = scaleBy(-(ry << 19), v1);
                int scaled = scale << 8;

                particleDropX[slot][6] = v1 >> 8;
                particleDropX[slot][12] = scaleBy(vx2 * scaled, hypotenuse) + scaleBy(-vy2 * v2, hypotenuse);
                int[] particle = particleDropX[slot];
                int perpendicular = scaleBy(vy2 * scaled, hypotenuse);
                particle[13] = scaleBy(vx2 * v2, hypotenuse) + perpendicular;
            } else {
                particleDropX[slot][6] = gdx;
                particleDropX[slot][12] = 0;
                // 0x7D00 is 32000.
                particleDropX[slot][13] = 0x7D00;
            }
            particleCount++;
        }
        return slot;
    }

    // Fits font against Background size
    static int alignPosition(int backgroundWidth, int backgroundPosX, boolean isBackgroundTile, int align) {
        boolean fitWidthRef = (align & 8) != 0;
        // Bit 0x20 clear means the text is pulled in. Bit 8 then takes half the offset off the
        // width instead of all of it.
        boolean justify = (align & 0x20) == 0;
        boolean shadow = (align & 0x10) != 0;

        int n2;
        if (shadow) {
            n2 = altFont;
        } else {
            n2 = smallFont;
        }

        int fitWidth = fonts[n2].getFitWidth();
        // The padding is a quarter of the fit width. A fit width of 16 gives an offset of 20 for
        // background tiles.
        int padding = fonts[n2].getFitWidth() >> 2;

        int offset;
        if (isBackgroundTile) {
            offset = padding + fitWidth;
            if (justify) {
                backgroundWidth = fitWidthRef ? backgroundWidth - (offset >> 1) : backgroundWidth - offset;
                backgroundPosX += offset;
            }
        } else {
            offset = 0;
        }
        // Shifts bind looser than minus, so this halves backgroundPosX - offset before adding the
        // width.
        return (backgroundPosX - offset >> 1) + (backgroundWidth + offset);
    }

    static int getWordOffset(String str, int index, int start) {
        int pos = index - 1;
        char c;
        // Returns how many word characters (letters, digits, backslashes) come directly before
        // index. For "ab cd" at index 4 with start 0 it returns 1. If the word reaches start or a
        // newline, it returns 0.
        if (isLetterOrDigit(str.charAt(index))) {
            // When the character at index is a letter or digit, index must be at least 1, because
            // index - 1 is read first.
            do {
                c = str.charAt(pos);
            } while (c != '\n' && (isLetterOrDigit(c) || c == '\\') && --pos > start);
        } else {
            c = '\n';
        }
        int offset;
        if (pos > start && c != '\n') {
            pos++;
            offset = index - pos;
        } else {
            offset = 0;
        }
        return offset;
    }

    /**
     * Little-endian, lowest byte first. Returns the index just past the written bytes.
     */
    private static int writeInt(byte[] array, int n, int value) {
        array[n++] = (byte) (value & 0xFF);
        array[n++] = (byte) (value >>> 8 & 0xFF);
        array[n++] = (byte) (value >>> 16 & 0xFF);
        array[n++] = (byte) (value >>> 24 & 0xFF);
        return n;
    }

    private static int writeLong(byte[] array, int n, long value) {
        array[n++] = (byte) (int) (value & 255L);
        array[n++] = (byte) (int) (value >>> 8 & 255L);
        array[n++] = (byte) (int) (value >>> 16 & 255L);
        array[n++] = (byte) (int) (value >>> 24 & 255L);
        array[n++] = (byte) (int) (value >>> 32 & 255L);
        array[n++] = (byte) (int) (value >>> 40 & 255L);
        array[n++] = (byte) (int) (value >>> 48 & 255L);
        array[n++] = (byte) (int) (value >>> 56 & 255L);
        return n;
    }

    private static int writeShort2(byte[] array, int n, short value) {
        array[n++] = (byte) (value & 255);
        array[n++] = (byte) (value >>> 8 & 255);
        return n;
    }

    /**
     * A boolean takes two bytes, written as the short 1 or 0.
     */
    private static int writeBoolean(byte[] array, int n, boolean b) {
        short n2;
        if (b) {
            n2 = 1;
        } else {
            n2 = 0;
        }
        return writeShort2(array, n, n2);
    }

    public static BitmapFont loadSprite(int sprIndex, int pal, int colorMode, int colorValue, boolean usePalette, boolean setPaletteBits, boolean setpaletteColors, boolean setSpriteCache) {
        int palette;
        final BitmapFont bitmapFont = new BitmapFont();
        bitmapFont.loadModuleData(readDataBytes(sprIndex), 0);
        // -1 selects every palette of the sprite, one mask bit per palette. Three palettes give
        // 0b111.
        if (pal == -1) {
            palette = 0;

            for (int i = 0; i < bitmapFont.paletteCount; ++i) {
                palette |= 1 << i;
            }
        } else {
            palette = pal;
        }
        
        if(setpaletteColors) {
        	bitmapFont.setUseCacheRgb(true);
        }

        // The loop stops once no higher mask bits remain.
        for (int i = 0; palette >> i != 0; ++i) {
            if (((palette >> i) & 0x1) != 0) {
                // colorMode 1 sets palette colour colorValue, 2 clears the palette, and 0 leaves
                // it alone.
                if (colorMode != 0) {
                	if (colorMode == 1) {
                        bitmapFont.setPaletteIndex(i, colorValue);
                	} else if(colorMode == 2) {
                		bitmapFont.clearFromPalette(i);
                    }
                }

                if (usePalette) {
                    bitmapFont.buildCacheImages(i, 0, -1, -1);
                }


            }
        }

        // Cache images are built only when usePalette is set. The source data is then freed, or
        // else converted when setSpriteCache is set without setPaletteBits.
        if (usePalette && setPaletteBits) {
            bitmapFont.freeCacheData(true);
        } else if (!setPaletteBits && setSpriteCache) {
            bitmapFont.convertCompressedData(true, null);
        }

        return bitmapFont;
    }
    
    public static BitmapFont loadSprite(int sprIndex, int pal, boolean usePalette, boolean setPaletteBits, boolean setpaletteColors, boolean setSpriteCache) {
    	return loadSprite(sprIndex, pal, 0, 0, usePalette, setPaletteBits, setpaletteColors, setSpriteCache);
    }
    
    private static String timeAgoText(Date dateCreated) {
		String dateCreatedAgo;
		// The difference is taken as an absolute value, so dates in the future read the same way.
		long ms = new Date().getTime() - dateCreated.getTime();

		if (ms < 0) {
			ms = -ms;
		}

		// Months count as 30 days and years as 365. The largest unit that is at least 1 wins, so
		// 45 days reads as 1 month, not 6 weeks.
		long years = ms / (365 * 24 * 60 * 60 * 1000L);
        long months = ms / (30 * 24 * 60 * 60 * 1000L);
        long weeks = ms / (7 * 24 * 60 * 60 * 1000L);
        long days = ms / (1 * 24 * 60 * 60 * 1000L);
        if (years > 0) {
            dateCreatedAgo = getText(380);
            // The text must contain '#', which is replaced by the count. Without it, indexOf gives
            // -1 and substring throws.
            dateCreatedAgo = dateCreatedAgo.substring(0, dateCreatedAgo.indexOf('#')) + years + dateCreatedAgo.substring(dateCreatedAgo.indexOf('#') + 1, dateCreatedAgo.length());
        } else {
            if (months > 0) {
                dateCreatedAgo = getText(379);
                dateCreatedAgo = dateCreatedAgo.substring(0, dateCreatedAgo.indexOf('#')) + months + dateCreatedAgo.substring(dateCreatedAgo.indexOf('#') + 1, dateCreatedAgo.length());
            } else {
                if (weeks > 0) {
                    dateCreatedAgo = getText(378);
                    dateCreatedAgo = dateCreatedAgo.substring(0, dateCreatedAgo.indexOf('#')) + weeks + dateCreatedAgo.substring(dateCreatedAgo.indexOf('#') + 1, dateCreatedAgo.length());
                } else {
                    if (days > 0) {
                        dateCreatedAgo = getText(377);
                        dateCreatedAgo = dateCreatedAgo.substring(0, dateCreatedAgo.indexOf('#')) + days + dateCreatedAgo.substring(dateCreatedAgo.indexOf('#') + 1, dateCreatedAgo.length());
                    } else {
                        // Under one day a fixed text is used with no count.
                        dateCreatedAgo = getText(376);
                    }
                }
            }
        }
        return dateCreatedAgo;
    }

    static short getTileData(int layer, int row, int column) {
        // The layer must be loaded and the row in range. Otherwise a message is logged and the
        // division by zero stops with ArithmeticException. The column is not checked here.
        if (layerData[layer] == null) {
            Debug.logText("*** Condition error in file: Game_Layer.hxx line = 637");
            // deliberately throws ArithmeticException
            int halt = 1 / 0 + 1;
        }
        if (row < 0 || row >= layerData[layer].length) {
            Debug.logText("*** Condition error in file: Game_Layer.hxx line = 638");
            int halt = 1 / 0 + 1;
        }
        return layerData[layer][row][column];
    }

    public static void resetState() {
        // gameHeight -1 means no state change is waiting.
        currentState = 1;
        gameMode = -1;
        gameHeight = -1;
        paused3 = false;
        boardDirty2 = true;
        frameCount = 0;
        debugMode = 0;
        frameLimit = 0;
        screenMode = 0;
        startTime2 = 0L;
        lastTime = -1L;
    }

    // Change to a new state
    public static void changeState2(int state) {
        // -1 means no state is queued. A second request before the first starts is logged, then
        // replaces it.
        if (gameHeight != -1) {
            Debug.logText("Switching state before allowing next state to start.");
            Debug.logText("Trying to change state to:" + state);
            Debug.logText("Next state queued already is:" + gameHeight);
        }

        // The switch is only queued here. paused3 marks that a change is pending.
        gameHeight = state;
        paused3 = true;
        eventId = -1;
    }

    static void setTileData(int layer, int row, int column, int value) {
        // Same guards as getTileData: a missing layer or bad row logs and then throws
        // ArithmeticException.
        if (layerData[layer] == null) {
            Debug.logText("*** Condition error in file: Game_Layer.hxx line = 657");
            // deliberately throws ArithmeticException
            int halt = 1 / 0 + 1;
        }
        if (row < 0 || row >= layerData[layer].length) {
            Debug.logText("*** Condition error in file: Game_Layer.hxx line = 658");
            int halt = 1 / 0 + 1;
        }
        layerData[layer][row][column] = (short) value;
    }

    static void buildHintSet(int slot, int col, int row, int x, int y) {
        // Neighbours off the 8 by 8 grid, or with a non-zero tile flag, keep the dot left over
        // from the reset.
        if (col >= 0 && row >= 0 && col < 8 && row < 8) {
            int cell = row * 8 + col;
            int tileType = tiles[cell] & 0xff;
            if (tileFlags[cell] == 0) {
                hintTypes[slot] = getTileState(cell);
                if (hintTypes[slot] != 0 && hintTypes[slot] != 1) {
                    if (hintTypes[slot] == 3) {
                        hintDots[slot].setSprite(gameSprites[33]);
                        hintDots[slot].setAnimation(5, 1);
                        hintDots[slot].setPosition(x, y);
                    } else if (hintTypes[slot] == 4) {
                        hintDots[slot].setSprite(gameSprites[41]);
                        hintDots[slot].setAnimation(7, 1);
                        hintDots[slot].setPosition(x, y);
                    } else if (hintTypes[slot] == 2) {
                        // The first set flag wins, in this order. A state 2 tile must carry one of
                        // these bits, or index -1 is read.
                        int spriteIndex = (tiles[cell] & 0x20000) != 0 ? 35
                                : (tiles[cell] & 0x1000) != 0 ? 36
                                : (tiles[cell] & 0x40000) != 0 ? 37
                                : (tiles[cell] & 0x2000) != 0 ? 38
                                : (tiles[cell] & 0x4000) != 0 ? 39
                                : (tiles[cell] & 0x8000) != 0 ? 40 : (tiles[cell] & 0x10000) != 0 ? 34 : -1;
                        hintDots[slot].setSprite(gameSprites[spriteIndex]);
                        hintDots[slot].setAnimation(7, 1);
                        hintDots[slot].setPosition(x, y);
                    }
                } else {
                    AnimationPlayer dot = hintDots[slot];
                    BitmapFont[] spriteList = gameSprites;
                    // States 0 and 1 show the tile's own type, with sprites starting at index 27.
                    tileType += 27;
                    dot.setSprite(spriteList[tileType]);
                    hintDots[slot].setAnimation(5, 1);
                    hintDots[slot].setPosition(x, y);
                }
            }
        }
    }

    // Spawns every emitter of an effect definition as a particle
    static void spawnEffect(int effect, int x, int y, int colorIndex, int extraLayer, int targetX, int targetY) {
        // Unknown colour indexes keep 0xFFFFFF. These values carry no alpha byte.
        int color = 16777215;
        switch (colorIndex) {
            case 0:
                color = 14499053;
                break;
            case 1:
                color = 1261555;
                break;
            case 2:
                color = 16434432;
                break;
            case 3:
                color = 6877184;
                break;
            case 4:
                color = 9268945;
                break;
            case 5:
                color = 16515075;
                break;
            default:
                break;
        }
        for (int slot = 0; slot < 10; slot++) {
            // An effect row holds up to 10 emitter ids in columns 3 to 12. A negative id leaves
            // that slot unused.
            if (effectDefs[effect][slot + 3] >= 0) {
                // particleParams is shared and never cleared here. An entry this emitter does not
                // write keeps the value from the previous emitter or effect.
                particleParams[11] = effectDefs[effect][2] + extraLayer;
                particleParams[1] = x;
                particleParams[2] = y;
                short emitter = effectDefs[effect][slot + 3];
                short motion = emitterDefs[emitter][14];
                short emitterType = emitterDefs[emitter][0];
                short motionType = motionDefs[motion][0];
                short emitterScale = emitterDefs[emitter][1];
                // Both scales are per mille. Effect scale 2000 with emitter scale 500 gives 1000,
                // and particleParams[10] then holds 500 as 8.8 fixed point, 128.
                int scaled = effectDefs[effect][1] * emitterScale / 1000;
                particleParams[12] = scaled;
                particleParams[10] = (emitterScale << 8) / 1000;
                particleParams[0] = emitterType;
                if (emitterDefs[emitter][3] == 1) {
                    particleParams[0] |= 0x80;
                }
                switch (motionType) {
                    case 0:
                        particleParams[0] |= 0x10;
                        particleParams[4] = motionDefs[motion][4];
                        particleParams[5] = motionDefs[motion][5];
                        particleParams[6] = motionDefs[motion][6];
                        particleParams[7] = motionDefs[motion][7];
                        particleParams[8] = motionDefs[motion][3];
                        // A negative target falls back to the target stored in the motion
                        // definition.
                        if (targetX >= 0) {
                            particleParams[13] = targetX;
                        } else {
                            particleParams[13] = motionDefs[motion][1];
                        }
                        if (targetY >= 0) {
                            particleParams[14] = targetY;
                            break;
                        }
                        particleParams[14] = motionDefs[motion][2];
                        break;
                    case 1:
                        particleParams[4] = motionDefs[motion][3];
                        particleParams[5] = motionDefs[motion][4];
                        particleParams[6] = motionDefs[motion][5];
                        particleParams[7] = motionDefs[motion][6];
                        particleParams[8] = motionDefs[motion][1];
                        particleParams[9] = motionDefs[motion][2];
                        break;
                    default:
                        break;
                }
                switch (emitterDefs[emitter][0]) {
                    case 0:
                        if (emitterDefs[emitter][4] == 1) {
                            particleParams[0] |= 0x20;
                        }
                        particleParams[17] = emitterDefs[emitter][6];
                        if (emitterDefs[emitter][5] == 1) {
                            particleParams[15] = color;
                        } else {
                            // Channels are packed as an opaque 0xAARRGGBB with alpha 0xff. An
                            // outline colour is used only when its first channel is not -1, and
                            // then bit 0x40 is set.
                            particleParams[15] = 0xff000000 | emitterDefs[emitter][7] << 16 | emitterDefs[emitter][8] << 8 | emitterDefs[emitter][9];
                        }
                        if (emitterDefs[emitter][10] != -1) {
                            particleParams[16] = 0xff000000 | emitterDefs[emitter][10] << 16 | emitterDefs[emitter][11] << 8 | emitterDefs[emitter][12];
                            particleParams[0] |= 0x40;
                        }
                        break;
                    case 1:
                        if (emitterDefs[emitter][4] == 1) {
                            particleParams[0] |= 0x20;
                        }
                        if (emitterDefs[emitter][5] == 1) {
                            particleParams[15] = color;
                        } else {
                            // Type 1 emitters store their colours one column earlier than type 0,
                            // since they have no column 6 value.
                            particleParams[15] = 0xff000000 | emitterDefs[emitter][6] << 16 | emitterDefs[emitter][7] << 8 | emitterDefs[emitter][8];
                        }
                        if (emitterDefs[emitter][9] != -1) {
                            particleParams[16] = 0xff000000 | emitterDefs[emitter][9] << 16 | emitterDefs[emitter][10] << 8 | emitterDefs[emitter][11];
                            particleParams[0] |= 0x40;
                        }
                        break;
                    case 2:
                        particleParams[16] = emitterDefs[emitter][4];
                        particleParams[15] = emitterDefs[emitter][5];
                        if (emitterDefs[emitter][6] == 1) {
                            // Type 2 emitters take the colour index itself, not an RGB value.
                            particleParams[15] = colorIndex;
                        }
                        particleParams[17] = emitterDefs[emitter][7];
                        particleParams[18] = emitterDefs[emitter][8];
                        particleParams[19] = emitterDefs[emitter][9];
                        break;
                    default:
                        break;
                }
                particleParams[3] = emitterDefs[emitter][2];
                if (effect == 0 || effect == 1) {
                    particleParams[0] |= 0x100;
                }
                spawnParticle(particleParams);
            }
        }
    }

    static void addTouchButton(int id, int x, int y, int touchWidth, int touchHeight, int fontIndex, int textId, int action) {
        new StringBuffer().append("Adding touch button - X:").append(x).append(" Y:").append(y).append(" touchWidth:")
                .append(touchWidth).append(" touchHeight:").append(touchHeight).toString();
        // At most 20 buttons. Extra ones are logged and dropped.
        if (touchButtonCount >= 20) {
            Debug.logText("Attempted to define too many touch buttons!! Increase MAX_TOUCHBUTTONS");
        } else {
            new StringBuffer().append(" _activeTouchButtons _activeTouchButtons").append(touchButtonCount).toString();
            sprites[fontIndex].measureText(textBounds, textId, 0, 0, 0, false);
            touchButtons[touchButtonCount][0] = id;
            touchButtons[touchButtonCount][1] = x;
            touchButtons[touchButtonCount][2] = y;
            // Column 3 holds the measured text width. Column 9 starts at 0.
            touchButtons[touchButtonCount][3] = textBounds[2] - textBounds[0];
            touchButtons[touchButtonCount][4] = touchWidth;
            touchButtons[touchButtonCount][5] = touchHeight;
            touchButtons[touchButtonCount][6] = fontIndex;
            touchButtons[touchButtonCount][7] = textId;
            touchButtons[touchButtonCount][8] = action;
            touchButtons[touchButtonCount][9] = 0;
            touchButtonCount++;
        }
    }
}
