package com.solsatra.android.ANMP.GloftDIT2_scr400;

import java.util.Date;
import java.util.Random;

public class GameRunner extends GfxUtil{

    public static int screenId;
    static boolean exitFlag;
    static short[] wordOffsets;
    static boolean resetPending;
    public static int menuSubMode;
    static int headerCol;
    static String statusText2;
    static int animFrame;
    static int buttonY5;
    static long saveTimestamp;
    static int menuIndex;
    static int pageIndex;
    static int leftBoundary;
    static int animPhase;
    static int rightBoundary;
    static int menuIndex2;
    static int s_loadingState;
    public static boolean featureEnabled;
    public static int frameCounter4;
    static int loadingIndex;
    static int worldIndex;
    static int gameState2;
    static short bestScore;
    static Image backgroundImage;
    static byte[] dataA;
    static byte[] dataB;
    static byte[] dataC;
    static byte[] dataD;
    static byte[] dataE;
    static Canvas2 graphics4;
    static Canvas2 backCanvas;
    public static boolean musicOn2;
    static Sprite2 player;
    static int backgroundDirty;
    static Sprite[] fonts;
    static int expPoints;
    static int expBarValue;
    static int spareA;
    static int spareB;
    static int currentScreen;
    static Sprite[] sprites2;
    static boolean active = false;
    static final boolean[] canMove = {true, true, true, true, false, true, false, true};
    static final int WIDTH_MINUS_15 = ScreenConstants.screenWidth - 15;
    static final int WIDTH_MINUS_2 = ScreenConstants.screenWidth - 2;
    static final int WIDTH_MINUS_5 = ScreenConstants.screenWidth - 5;
    static final int WIDTH_MINUS_14 = ScreenConstants.screenWidth - 12 - 2;
    static final int HEIGHT_MINUS_15 = ScreenConstants.screenHeight - 15;
    static int boardSize = 393;
    static boolean loadingDone = false;
    static Sprite2 menuRenderer = new Sprite2();
    static final int menuCount;
    static boolean creditsShown2;
    static final int maxRating;
    static byte[] ratingData;
    public static boolean introShown;
    static int languageIndex;
    static boolean[] cacheFlags;
    static int loadFrames;
    static boolean hasOverlay;
    static int extraCount;
    static int[] boardScores;
    static byte[] unlockStatus;
    static byte[] itemRanks;
    static int bonusValue;
    static int scoreB;
    static byte[] cellStates;
    static byte[] levelStarState;
    static int lives;
    static int fadeTicks;
    static int[] cellTypes;
    static int[] cellStates2;
    static int[] cellFill;
    static byte[] cellLocked;
    static byte[] cellFlags3;
    static int[] slotIds;
    static boolean canDrag;
    static boolean canInput;
    static boolean endingPhase2;
    static int elapsedTotal;
    static Date[] lastPlayed;
    static int[] rankScores;
    static boolean musicOn;
    static int overlayMode;
    static boolean tutorialDone;
    static int missCount;
    static int explodeCount;
    static int turnCounter;
    static int hitCountA;
    static int powerbaseKills;
    static int highlightCount;
    static int hitCountB;
    static int[] extraArrayA;
    static int ticks;
    static int stateA;
    static int explodeTotal;
    static int moveCount;
    static int cascadeTotal;
    static int cascadeMax;
    static int peakComboCount;
    static int stateE;
    static int expTotal;
    static int peakStreak;
    static int comboCountThree;
    static int comboCountFour;
    static int comboCountFive;
    static int savedSlot;
    static int lastScore;
    static int bestScore2;
    static int bonusThreshold;
    static boolean canSave;
    static int extraScoreA;
    static int extraScoreB;
    static boolean extraUnlocked;
    static boolean bonusUnlocked;
    static Random random2;
    public static boolean lockedA;
    public static boolean forceSound;
    public static boolean sfxEnabled;
    public static boolean soundEnabled;
    public static int[] soundIds;
    public static int lastSoundFrame;
    static final int[] soundPriority;
    static final boolean[] soundSingle;
    static final boolean[] soundNoLimit;
    static String versionText;
    private static String recordStoreName;

    // Writes the game record store when save is true, otherwise reads it back.
    static void storeRecords(boolean save){
        GfxUtil.logDebug ("GameRecordStore - " + save);
        try
        {
            if(save){
                // The buffer holds exactly bonusThreshold bytes. If the fields below outgrow it,
                // the write throws, the catch at the end logs it, and nothing is stored. Every
                // write here must match a read in the load branch, in the same order and width.
                byte[] data = new byte[bonusThreshold];
                GfxUtil.logDebug( "RECORD_STORE_LEN:" + bonusThreshold );
                int offset = 0;
                offset = writeLong(data, offset, saveTimestamp);
                offset = writeInt(data, offset, overlayMode);
                data[offset++] = (byte) (musicOn ? 1 : 0);
                data[offset++] = (byte) (lockedA ? 1 : 0);
                data[offset++] = (byte) (forceSound ? 1 : 0);
                data[offset++] = (byte) (languageIndex);
				data[offset++] = (byte) (musicOn2 ? 1 : 0);
				data[offset++] = (byte) ( soundEnabled ? 1 : 0 );
				data[offset++] = (byte) ( sfxEnabled ? 1 : 0 );
				

				GfxUtil.logDebug( "333333333333333333333########################### " + soundEnabled);
                offset = writeInt(data, offset, expPoints);
                offset = writeInt(data, offset, ticks);
                offset = writeInt(data, offset, stateA);
                offset = writeInt(data, offset, peakComboCount);
                offset = writeInt(data, offset, stateE);
                offset = writeInt(data, offset, expTotal);
                offset = writeInt(data, offset, bestScore2);

                for (int i = 0; i < 120; i++){
					for (int j = 0; j < 3; j++){
						offset = writeInt(data, offset, boardScores[i * 3 + j]);
					}
                }

                offset = writeInt(data, offset, lastScore);
                data[offset++] = (byte) savedSlot;

                for (int i = 0; i < maxRating; i++)
                {
                    data[offset++] = ratingData[i];
                }

                byte flags7 = (byte)0;
                if (introShown) flags7 |= 16;
                GfxUtil.logDebug("READ   _bAlreadyShownIGP:" + introShown);
                if (tutorialDone)  flags7 |= 32;
                data[offset++] = flags7;
                flags7 = (byte)0;
                if (extraUnlocked )  flags7 |= 1;
                if (bonusUnlocked)  flags7 |= 2;
                data[offset++] = flags7;
                offset = writeInt(data, offset, extraScoreA);
                offset = writeInt(data, offset, extraScoreB);
                for(int i = 0; i < 6; i++)
                {
                    offset = writeInt(data, offset, extraArrayA[i]);
                }	
                offset = writeInt(data, offset, explodeTotal);
                offset = writeInt(data, offset, moveCount);
                offset = writeInt(data, offset, cascadeTotal);
                offset = writeInt(data, offset, cascadeMax);
                offset = writeInt(data, offset, peakStreak);
                offset = writeInt(data, offset, comboCountThree);
                offset = writeInt(data, offset, comboCountFour);
                offset = writeInt(data, offset, comboCountFive);
                offset = writeInt(data, offset, bonusValue);
                offset = writeInt(data, offset, missCount);
                offset = writeInt(data, offset, explodeCount);
                offset = writeInt(data, offset, turnCounter);
                offset = writeInt(data, offset, hitCountA);
                offset = writeInt(data, offset, powerbaseKills);
                offset = writeInt(data, offset, highlightCount);
                offset = writeInt(data, offset, hitCountB);
                offset = writeBoolean(data, offset, canDrag);
                offset = writeBoolean(data, offset, canInput);
                // These and the other single-byte fields are cast to byte and read back
                // sign-extended, so they round-trip only within -128..127.
                data[offset++] = (byte) (lives);
                data[offset++] = (byte) (fadeTicks);
                data[offset++] = (byte) (spareA);
                data[offset++] = (byte) (spareB);
                for (int i = 0; i < 5; i++)
                {
                    offset = writeInt(data, offset, rankScores[i]);
                    // Every lastPlayed entry must be non-null, or the save aborts here.
                    offset = writeLong(data, offset, lastPlayed[i].getTime());
                }

                data[offset++] = (byte)worldIndex;
                for(int i = 0; i < 120; i++)
                {
                    // Packs two values into one byte, with cellStates in the low nibble and
                    // levelStarState in the high one. For example, 3 and 2 give 0x23 (35). This
                    // round-trips only while cellStates stays in 0..15 and levelStarState in 0..7.
                    data[offset++] = (byte)(cellStates[i] + (levelStarState[i] << 4));
                }

                for(int i = 0; i < 12; i++)
                {
                    data[offset++] = itemRanks[i];
                }

                for(int i = 0; i < 12; i++)
                {
                    data[offset++] = unlockStatus[i];
                }

                data[offset++] = (byte)elapsedTotal;
                offset = writeInt(data, offset, extraCount);
                // languageIndex is stored a second time here, and on load this later copy
                // overwrites the one read earlier.
                data[offset++] = (byte)languageIndex;
                for(int i = 0; i < 15; i++)
                {
                    data[offset++] = dataA[i];
                }
                for(int i = 0; i < 15; i++)
                {
                    data[offset++] = dataB[i];
                }

                for(int i = 0; i < 15; i++)
                {
                    data[offset++] = dataC[i];
                }

                for(int i = 0; i < 15; i++)
                {
                    data[offset++] = dataD[i];
                }

                for(int i = 0; i < 15; i++)
                {
                    data[offset++] = dataE[i];
                }
                offset = writeInt(data, offset, scoreB);

                GfxUtil.writeChunked( recordStoreName, data );
            }else{
                // Defaults are set first, so a missing record, or one that throws midway, leaves
                // every field not yet read at its default.
                resetRecordData();
                
                canSave = true;
                byte[] data = GfxUtil.readRmsAll( recordStoreName );
                if(data != null){
                    // canSave stays false until languageIndex has been read below. A record that
                    // ends early or throws before that point leaves saving disabled.
                    canSave = false;
                    int offset = 0;
                    saveTimestamp = readLong(data, offset);
                    offset += 8;
                    overlayMode = readInt(data, offset);
                    offset += 4;
                    musicOn = data[offset++] == 1;
                    lockedA = data[offset++] == 1;
                    forceSound = data[offset++] == 1;

                    languageIndex = data[offset++];
					musicOn2 = data[offset++] == 1;
					soundEnabled = data[offset++] == 1;
					sfxEnabled = data[offset++] == 1;

					GfxUtil.logDebug( "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^66666666666666666 s_isBGMEnableds_isBGMEnableds_isBGMEnabled" + soundEnabled);

					expPoints = expBarValue = readInt(data, offset);
					offset += 4;
					ticks = readInt(data, offset);
					offset += 4;
					stateA = readInt(data, offset);
					offset += 4;
					peakComboCount = readInt(data, offset);
					offset += 4;
					stateE = readInt(data, offset);
					offset += 4;
					expTotal = readInt(data, offset);
					offset += 4;
					bestScore2 = readInt(data, offset);
					offset += 4;

					for(int i = 0; i < 120; i++) {
						for(int j = 0; j < 3; j++)
						{
							boardScores[i * 3 + j] = readInt(data, offset);
							offset += 4;
						}
					}

					lastScore = readInt(data, offset);
					offset += 4;
					savedSlot = data[offset++];
					for(int i = 0; i < maxRating; i++) {
						ratingData[i] = data[offset++];
					}

					byte flags6 = data[offset++];
					introShown = (flags6 & 16) != 0;
					tutorialDone = (flags6 & 32) != 0;
					flags6 = data[offset++];
					extraUnlocked = (flags6 & 1) != 0;
					bonusUnlocked = (flags6 & 2) != 0;
					extraScoreA = readInt(data, offset);
					offset += 4;
					extraScoreB = readInt(data, offset);
					offset += 4;
					for(int i = 0; i < 6; i++)
					{
						extraArrayA[i] = readInt(data, offset);
						offset += 4;
					}
					explodeTotal = readInt(data, offset);
					offset += 4;
					moveCount = readInt(data, offset);
					offset += 4;
					cascadeTotal = readInt(data, offset);
					offset += 4;
					cascadeMax = readInt(data, offset);
					offset += 4;
					peakStreak = readInt(data, offset);
					offset += 4;
					comboCountThree = readInt(data, offset);
					offset += 4;
					comboCountFour = readInt(data, offset);
					offset += 4;
					comboCountFive = readInt(data, offset);
					offset += 4;
					bonusValue = readInt(data, offset);
					offset += 4;
					missCount = readInt(data, offset);
					offset += 4;
					explodeCount = readInt(data, offset);
					offset += 4;
					turnCounter = readInt(data, offset);
					offset += 4;
					hitCountA = readInt(data, offset);
					offset += 4;
					powerbaseKills = readInt(data, offset);
					offset += 4;
					highlightCount = readInt(data, offset);
					offset += 4;
					hitCountB = readInt(data, offset);
					offset += 4;
					canDrag = readFlag( data, offset );
					// Each flag takes two bytes in the record, so this step must match what
					// writeBoolean advances on save.
					offset += 2;
					canInput = readFlag( data, offset );
					offset += 2;
					lives = data[offset++];
					fadeTicks = data[offset++];
					spareA = data[offset++];
					spareB = data[offset++];
					for(int i = 0; i < 5; i++) {
						rankScores[i] = readInt(data, offset);
						offset += 4;
						lastPlayed[i] = new Date( readLong( data, offset ) );
						offset += 8;
					}
					worldIndex = data[offset++];

					for(int i = 0; i < 120; i++) {
						// Splits the nibbles written on save. Because the byte is sign-extended
						// before the shift, a high nibble of 8 or more comes back negative.
						cellStates[i] = (byte)(data[offset] & 15);
						levelStarState[i] = (byte)(data[offset++] >> 4);
					}

					for(int i = 0; i < 12; i++) {
						itemRanks[i] = data[offset++];
					}

					for(int i = 0; i < 12; i++) {
						unlockStatus[i] = data[offset++];
					}

					elapsedTotal = data[offset++];
					extraCount = readInt(data, offset);
					offset += 4;
					languageIndex = data[offset++];
					canSave = true;
					for(int i = 0; i < 15; i++) {
						dataA[i] = data[offset++];
					}
					for(int i = 0; i < 15; i++) {
						dataB[i] = data[offset++];
					}

					for(int i = 0; i < 15; i++) {
						dataC[i] = data[offset++];
					}

					for(int i = 0; i < 15; i++) {
						dataD[i] = data[offset++];
					}

					for(int i = 0; i < 15; i++) {
						dataE[i] = data[offset++];
					}
					scoreB = readInt(data, offset);
					offset += 4;
                }
            }
        }catch(Exception e){
            GfxUtil.logDebug( "### GameRecordStore ### " + save + "  ------->   Exception: " + e.getMessage());
        }
    }

    static boolean isValidState()
    {
        // State 7 counts as valid only while screenId is 2. States 53, 8, 52, 9 and 21 never do.
        return gameState2 != 53 && (gameState2 != 7 || screenId == 2) && gameState2 != 8 && gameState2 != 52 && gameState2 != 9 && gameState2 != 21;
    }

    // True when the two cell indices share a row or a column of the 8x8 board.
    static final boolean isWithinReach(int i, int j) 
    {
		// Indices are row * 8 + column. Equal upper bits (xor below 8) mean the same row, and
		// equal low three bits mean the same column. For example, 10 ^ 13 = 7 shares row 1, and 3
		// ^ 19 = 16 shares column 3. This holds for indices 0..63.
		int l = i ^ j;
		if(l < 8)
			return true;
		else
			return (l & 7) == 0;
	}

    // Tries every swap of the cell with its orthogonal neighbours and returns the best value found.
    private static int bestMoveScore(int i, int j, int k)
    {
        // Here i is the column and j the row.
        int l = j * 8 + i;
        int i1 = 0;
        for(int j1 = -1; j1 <= 1; j1++)
        {
            if(i + j1 < 0 || i + j1 >= 8)
                continue;
            for(int k1 = -1; k1 <= 1; k1++)
            {
                // Equal absolute offsets cover the centre and the four diagonals, leaving only the
                // four orthogonal neighbours.
                if(j + k1 < 0 || j + k1 >= 8 || absValue(j1) == absValue(k1))
                    continue;
                int l1 = (i + j1) + (j + k1) * 8;
                int i2 = cellTypes[l];
                int j2 = cellTypes[l1];
                // With a filter k, only swaps where either cell's low byte matches the low byte of
                // k are tried.
                if (k != -1 && (j2 & 255) != (k & 255) && (i2 & 255) != (k & 255))
                    continue;
                cellTypes[l] = j2;
                cellTypes[l1] = i2;
                int k2 = getScaledValue(i, j, -999);
                if(k2 > i1)
                    i1 = k2;
                k2 = getScaledValue(i + j1, j + k1, -999);
                if(k2 > i1)
                    i1 = k2;
                // Swaps back so the board is unchanged when the method returns. The result is 0
                // when no swap scores above zero.
                cellTypes[l] = i2;
                cellTypes[l1] = j2;
            }

        }

        return i1;
    }

    private static void showIntro(Canvas2 canvas)
    {
        redrawDirty(true);
        // Page content is drawn onto graphics4 only while backgroundDirty is set. Every frame then
        // draws backgroundImage.
        if(backgroundDirty != 0)
        {
            backgroundDirty = 0;
            drawBackground(graphics4);
            setButtonState(5, true);
            animFrame = getTile(5, 4, 3);
            buttonY5 = getTile(5, 4, 6);
            drawWindow(graphics4, animFrame, buttonY5, false, null, 1);
            String s = getText(291 + pageIndex);
            // The first page gets the title and version put in front of its text.
            if(pageIndex == 0)
                s = "\\2DIAMOND TWISTER 2\nv " + versionText + "\\0\n\n" + s;
            // Language 10 uses font 2 with palette 2, and the line breaks from wrapLines replace
            // those from wrapText.
            if (languageIndex == 10)
            {
                fonts[2].setCurrentPalette(2);
                fonts[2].measureText(s, null);
                wordOffsets = fonts[2].wrapText(s, rightBoundary, animPhase, false);
                for (int i = 0; i < 99; i++)
                    new StringBuffer().append(" ").append(wordOffsets[i]).toString();
                wordOffsets = wrapLines(fonts[2], s, rightBoundary);
                logDebug(" ");
                for (int i = 0; i < 99; i++)
                    new StringBuffer().append(" ").append(wordOffsets[i]).toString();
                fonts[2].drawLines(graphics4, s, wordOffsets, ScreenConstants.screenWidth >> 1, leftBoundary + (animPhase >> 1), 0, wordOffsets[0], 3, -1);
            }
            else
            {
                fonts[0].measureText(s, null);
                wordOffsets = fonts[0].wrapText(s, rightBoundary, animPhase, false);
                fonts[0].drawLines(graphics4, s, wordOffsets, ScreenConstants.screenWidth >> 1, leftBoundary + (animPhase >> 1), 0, wordOffsets[0], 3, -1);
            }
            // The counter shows pageIndex + 1 out of 13, for example 2/13 on the second page.
            drawCenteredText(getText(138) + (pageIndex + 1) + "/" + 13, 5, 2, true, 0, 0);
        }
        canvas.drawImage(backgroundImage, 0, 0, 0);
        drawWindow(canvas, animFrame, buttonY5, false, null, 2);
        drawLabel(getText(6), 20, 75);
        drawButtons();
        redrawDirty(false);
    }

    static boolean isPlayableLevel()
    {
        // States 51, 53, 46, 50, 8, 9, 21 and 52 are excluded, and every other value counts.
        return gameState2 != 51 && gameState2 != 53 && gameState2 != 46 && gameState2 != 50 && gameState2 != 8 && gameState2 != 9 && gameState2 != 21 && gameState2 != 52;
    }

    // True when both coordinates lie within 0..7.
    static final boolean isInBounds(int i, int j) {
        // Any negative operand sets the sign bit of the OR. For example, i = 8 gives 7 - 8 = -1,
        // so the result is negative and the method returns false.
        return (i | j | (7 - i | 7 - j)) >= 0;
    }

    static void placeBlock(int i, int j)
    {
        // Moves down one row at a time while the cell below is filled. Stopping before 56 keeps i
        // + 8 inside the 64-cell board.
        for(; i < 56 && cellFill[i + 8] != 0; i += 8);
        if (cellLocked[i] == 0)
        {
            if (endingPhase2)
            {
                // During endingPhase2, a cell held in one of the five slots is left untouched.
                for (int k = 0; k < 5; k++)
                {
                    if (slotIds[k] == i)
                        return;
                }
            }
            cellTypes[i] = pickPowerUp(j);
            cellStates2[i] = 0;
            cellFlags3[i] = 0;
            testFirstOccurrence(cellTypes[i]);
        }
    }

	public static void playSound( int channel, int sound, int loops )
	{
		// This is recomputed on every call, so turning both sound options off stops new sounds at
		// once.
		musicOn2 = GameRunner.soundEnabled || GameRunner.sfxEnabled;
		
		if ( GameRunner.musicOn2 )
		{
			// A smaller soundPriority value ranks higher, since the playing sound is kept when its
			// value is smaller than the new one's.
			try             
			{
				/*
				* A sound with a higher priority is still playing on this channel: skip the new one.
				*/
				if ( Sprite2.isPlaying( channel ) && GameRunner.soundPriority[ GameRunner.soundIds[ channel ] ] < GameRunner.soundPriority[ sound ] ) 
				{ 				
					GfxUtil.logDebug ("Nils: " +  "Sound with higher priority is playing - Cancelled!!" ); 
				} 
				/*
				* Unless the sound has no limit, skip it when the last sound started less than three frames ago
				* and it repeats the channel's current sound or is not a single sound.
				*/
				else if ( !GameRunner.soundNoLimit[ sound ] && ( GameRunner.frameCounter4 - 3 ) <= GameRunner.lastSoundFrame && ( sound == GameRunner.soundIds[ channel ] || !GameRunner.soundSingle[ sound ] ) )
				{ 
					GfxUtil.logDebug( "Sound " + sound + " MULTIPLE - Cancelled!!"); 
				} 
				/*
				* The sound is allowed to play.
				*/
				else
				{
					GfxUtil.logDebug ("PlaySound - s_globalFrameCounter:" + GameRunner.frameCounter4);
					GameRunner.soundIds[ channel ] = sound;
					// lastSoundFrame is shared by all channels, so the three-frame limit applies
					// across channels, not per channel.
					GameRunner.lastSoundFrame = GameRunner.frameCounter4;
					// Stopping first makes the channel restart the new sound instead of layering
					// it.
					Sprite2.stop( channel );
					Sprite2.play( channel, sound, loops, 100, 0x7 );
					GfxUtil.logDebug ("Nils: " + "Played sound" + sound);
				}
			} 
			catch ( Exception e ) 
			{
				// A failure to play is only logged, and the channel keeps the sound id set above.
				GfxUtil.logDebug ("Nils: " +  "Exception playing sound " + sound + "! - " + e.getMessage() + "    " + e.toString());
			}
		}
	}

    private static void showResult(Canvas2 g)
    {
        if(backgroundDirty != 0)
        {
            // In menuSubMode 6 the flag stays set, so the background is rebuilt every frame.
            if(menuSubMode != 6)
                backgroundDirty = 0;
            drawBackground(graphics4);
            setButtonState(6, true);
            drawMessage(graphics4, headerCol, 1);
            drawCenteredText(getText(138) + (menuIndex2 + 1) + "/" + menuCount, 6, 2, true, 0, 0);
        }
        g.drawImage(backgroundImage, 0, 0, 0);
        drawMessage(g, headerCol, 2);
        drawButtons();
        drawLabel(getText(32), 20, 75);
    }

    private void resetGameState2()
    {
        loadingIndex = 8;
        loadFrames = 0;
        s_loadingState = 0;
        hasOverlay = false;
        boardSize = 393;
        // boardSize is reset before adding, so the random offset does not build up across calls.
        // The result lies in 393..401.
        boardSize += absValue(random2.nextInt()) % 9;
        exitFlag = false;
    }

    static void drawBlock(int i, int j, int k)
    {
        addRouletteItem(i, j, k, -1, -1, -1, -1);
    }

    static void showCredits(Canvas2 g)
    {
        if(isFlagSet4(currentScreen))
            setTile(27, 6, 6, 1 + currentScreen);
        drawBackground(g);
        setButtonState(27, true);
        drawWindow(g, animFrame, buttonY5, false, null, 1);
        // Only the first call resets button 27, and creditsShown2 keeps that from repeating.
        if(!creditsShown2)
        {
            setButtonState(27, false);
            creditsShown2 = true;
        }
        drawCenteredText(getText(223 + currentScreen), 27, 12, true, 0, 0);
        drawCenteredText(getText(256 + currentScreen), 27, 13, true, 0, 0);
        drawCenteredText(statusText2, 27, 11, true, 0, 0);
    }

    static boolean hasMatch(int i, int j)
    {
        int k = getScaledValue(i, j, 0);
        // -257 clears bit 8, so the rest must be at least 3 and bit 8 must be set. For example,
        // 259 leaves 3 with bit 8 set, which gives true.
        return (k & -257) >= 3 && (k & 256) != 0;
    }

    // Loads one sprite per call; states 1 and 2 step back to stay in place until their range is done.
    private void updateLoading()
    {
        switch (s_loadingState)
        {
        case 1:
            GfxUtil.openPack("/146");
            GfxUtil.logDebug ("nils: loading here--- PACK_ICONS_D4 : " + loadingIndex);
            if(loadingIndex < 22)
            {
                if(sprites2[loadingIndex] == null)
                {
                    GfxUtil.logDebug ("--- PACK_ICONS_D4 --- null : " + loadingIndex);
                    sprites2[loadingIndex] = new Sprite();
                    // Sprites 8..21 map to resources 0..13 of the pack opened above. The pack is
                    // opened again on each call while this range lasts.
                    sprites2[loadingIndex].loadImage(GfxUtil.getResource(loadingIndex - 8), 0);
                    if(cacheFlags[loadingIndex])
                    {
                        for(int i = 0; i < sprites2[loadingIndex].paletteCount; i++)
                            sprites2[loadingIndex].buildCacheImages(i, 0, -1, -1);

                        sprites2[loadingIndex].freeCacheData(true);
                    }
                }
                loadingIndex++;
                s_loadingState--;
                break;
            }
            GfxUtil.releasePackData();
            GfxUtil.openPack("/147");
            break;
        case 2:
            if(loadingIndex < 45)
            {
                // Sprites 22..33 map to resources 0..11. Indices 34..44 load nothing and only use
                // up calls.
                if(loadingIndex < 34 && sprites2[loadingIndex] == null)
                {
                    sprites2[loadingIndex] = new Sprite();
                    sprites2[loadingIndex].loadImage(GfxUtil.getResource(loadingIndex - 22), 0);
                    // Sprites 22, 24 and 25 keep their palette data instead of building cached
                    // images.
                    if(cacheFlags[loadingIndex] && loadingIndex != 22 && loadingIndex != 25 && loadingIndex != 24)
                    {
                        for(int i = 0; i < sprites2[loadingIndex].paletteCount; i++)
                            sprites2[loadingIndex].buildCacheImages(i, 0, -1, -1);

                        sprites2[loadingIndex].freeCacheData(true);
                    }
                }
                loadingIndex++;
                s_loadingState--;
                break;
            }
            GfxUtil.releasePackData();
            break;
        case 3:
            // Holds in this state until 64 calls have passed, unless an overlay is showing.
            if(loadFrames <= 63 && !hasOverlay)
            {
                s_loadingState--;
                break;
            }
            loadFrames++;
            break;
        default:
            break;
        }
        loadFrames++;
        // Completion depends only on the call count, whatever the current state. The 64 calls must
        // therefore cover all the sprite loads above (14 plus 23 steps).
        if(loadFrames > 63)
        {
            s_loadingState = -1;
            GfxUtil.logDebug ("----- msgExit: " + exitFlag);
            loadingDone = true;
            onLoadingComplete();
            startAfterLoading();
        }
    }

}
