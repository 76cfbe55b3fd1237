package com.solsatra.android.ANMP.GloftDIT2_scr400;
import java.util.Random;

public class GameRunner extends GLLibConfig {
	public static int bonusMode;
	public static int timerMode;
	static int savedState;
	static int savedSubState;
	static int savedTimer;
	static boolean musicStarted;
	static int numberFormat;
	static int menuCursor;
	static int totalFrames;
	static int stateFrames;
	static int gameState;
	public static boolean active;
	static short[][] particleSystemDefs;
	static short[][] particleModifierDefs;
	static short[][] particleEmitterDefs;
	static int effectTimer;
	static int particleCount;
	static int emitterCount;
	public static int currentFrame;
	static int musicCounter;
	static int countdownTimer;
	public static long startTime;
	static int touchFrame;
	static int touchState;
	static int expLevel;
	static int expAccum;
	static int viewCenter;
	static int viewTop;
	static int viewHeight;
	static int viewWidth;
	static int itemHeight;
	static int scrollPosition;
	static int scrollVelocity;
	static boolean scrollDragging;
	static int scrollTarget;
	static int selectedItem;
	static boolean scrollLocked;
	static boolean initialized = false;
	public static int[] scores = new int[4];
	static final int screenRightInset = ScreenConstants.screenWidth - 5;
	static final int layoutX = GameRunner.originX;
	static final int layoutBottom = GameRunner.originY + 44;
	static final int lastColumnX = ScreenConstants.screenWidth - 1;
	static final int maxX = ScreenConstants.screenWidth - 1;
	static final int iconX = ScreenConstants.screenWidth - 35;
	static final int hudX = GameRunner.hudOffsetX;
	static final int buttonTop = GameRunner.layoutBottom;
	static final int scrollBarX = ScreenConstants.screenWidth - 9;
	static final int hudY = GameRunner.hudOffsetY;
	static final int contentTop = ScreenConstants.screenHeight - GameRunner.headerHeight + 1;
	static final int footerY = ScreenConstants.screenHeight - 8;
	static final int softkeyRight = GameRunner.lastColumnX;
	static final int bottomRow = ScreenConstants.screenHeight - 1;
	static final int menuRight = ScreenConstants.screenWidth - 20;
	static final int footerTextY = GameRunner.footerY;
	static final int footerIconY = GameRunner.footerTextY + 2;
	static final int listAreaHeight = ScreenConstants.screenHeight - 25;
	static final int listRowCount = GameRunner.listAreaHeight / 15;
	static final int listScrollRange = (GameRunner.listRowCount - 1) * 15 - 26;
	static final int popupTop = GameRunner.layoutBottom;
	static final int footerY2 = ScreenConstants.screenHeight - 12;
	static final int panelCenterX = (GameRunner.panelLeft
			+ GameRunner.panelWidth + 57) / 2 - 2;
	static final int columnWidth = (ScreenConstants.screenWidth - 84) / 5;
	static final int dirtyRowCount = 0 / ScreenConstants.screenWidth;
	static final int halfScreenWidth = ScreenConstants.screenWidth / 2;
	static final int lineRecordSize;
	static int[] colorTable;
	static boolean resumeMusicFlag;
	static int lastTick;
	static int languageIndex;
	static boolean languageFound;
	static final String[] languageCodes;
	static int[][] particles;
	static int[][] emitters;
	static int particleSpawnCount;
	static int[] dirtyCells;
	static byte[] dirtyFlags;
	static boolean stateChangePending;
	static Random random;
	static int[][] touchButtons;
	static int touchButtonCount;
	static int lastTouchButtonClicked;
	static final int[] expTable;
	static final int expLevelCount;
	static int[] levelExpThresholds;
	static int scrollOffset;

	// Breaks text into lines no wider than maxWidth. The result holds the line count at [0],
	// followed by one record per line: end index, width and palette/style flags.
	static short[] wrapText(FontSprite font, String text, int maxWidth) {
		// The returned array is FontSprite's shared lineBuffer of 100 shorts, so the next call
		// overwrites it and callers must read it first. Null text returns null.
		if (text != null) {
			if (FontSprite.lineBuffer == null) {
				FontSprite.lineBuffer = new short[100];
			}
			short[] lineBuffer = FontSprite.lineBuffer;
			int length = text.length();
			boolean bold = font.bold;
			boolean underline = font.underline;
			int palette = font.getPalette();
			int out = 1;
			int lineWidth = 0;
			int recompute = 0;
			boolean lineBold = bold;
			// A line's style packs the palette into the low 12 bits, bold into 4096 and underline
			// into 8192. The style in effect where a line starts is stored with that line.
			int lineStyle = 1 != 0 ? palette & 0xfff | (bold ? 4096 : 0) | (underline ? 8192 : 0) : 0;
			for (int pos = 0; pos < length; pos++) {
				char ch = text.charAt(pos);
				if (ch == '\n') {
					// A newline closes a record of three shorts: end index (just past the
					// newline), pixel width and style.
					int next = out + 1;
					lineBuffer[out] = (short) (pos + 1);
					int next2 = next + 1;
					lineBuffer[next] = (short) lineWidth;
					if (1 != 0) {
						out = next2 + 1;
						lineBuffer[next2] = (short) lineStyle;
						lineStyle = palette & 0xfff | (lineBold ? 4096 : 0) | (underline ? 8192 : 0);
					} else {
						out = next2;
					}
					lineWidth = 0;
				} else if (ch == '\\') {
					// A backslash starts a two-character escape whose code character adds no
					// width.
					pos++;
					if (0 == 0) {
						char code = text.charAt(pos);
						if (code == '^') {
							if (0 == 0) {
								if (!lineBold) {
									lineBold = true;
								} else {
									lineBold = false;
								}
							}
						} else if (1 != 0) {
							if (code == '_') {
								if (0 == 0) {
									if (!underline) {
										underline = true;
									} else {
										underline = false;
									}
								}
							} else {
								// "\<digit>" selects a palette
								char paletteIndex = (char) ((char) (code & 0xff) - 48);
								if (paletteIndex < font.paletteCount) {
									palette = paletteIndex;
								}
							}
						}
					}
				} else {
					lineWidth += font.getCharWidth(ch) + font.getCharSpacing();
					if (lineBold) {
						lineWidth++;
					}
					if (lineWidth >= maxWidth) {
						// Breaking stops once the buffer has no room for another record.
						if (out >= lineBuffer.length) {
							break;
						}
						// A character that may not sit at a break steps back over itself and over
						// an escape two places before it.
						if (isNonBreakingChar(ch)) {
							if (pos > 2 && text.charAt(pos - 2) == '\\') {
								pos -= 2;
							}
							pos--;
							recompute = 1;
						}
						short lineStart;
						// The current line starts at the end index of the previous record, or at 0
						// for the first line.
						if (out > lineRecordSize) {
							lineStart = lineBuffer[out - lineRecordSize];
						} else {
							lineStart = 0;
						}
						// A positive result moves the break that many characters back from pos.
						if (findBreakOffset(text, pos, lineStart) > 0) {
							pos -= findBreakOffset(text, pos, lineStart);
							recompute = 1;
						}
						// A break on a space ends the line after it, so the next line does not
						// start with the space. Otherwise the line ends before pos, and pos--
						// makes the loop read that character again as the next line's first.
						if (text.charAt(pos) == ' ') {
							lineBuffer[out] = (short) (pos + 1);
							if (1 != 0) {
								lineBuffer[out + 2] = (short) lineStyle;
								lineStyle = palette & 0xfff | (lineBold ? 4096 : 0) | (underline ? 8192 : 0);
							}
						} else {
							lineBuffer[out] = (short) pos;
							if (1 != 0) {
								lineBuffer[out + 2] = (short) lineStyle;
								lineStyle = palette & 0xfff | (lineBold ? 4096 : 0) | (underline ? 8192 : 0);
							}
							pos--;
						}
						// The width leaves out the character that overflowed.
						int width = lineWidth - (font.getCharWidth(ch) + font.getCharSpacing());
						if (recompute != 0) {
							// the break moved back, so measure the line again from its start
							width = 0;
							for (int index = lineStart; index < pos + 1; index++) {
								char lineChar = text.charAt(index);
								if (lineChar != '\n') {
									if (lineChar == '\\') {
										index++;
										if (text.charAt(index) == '^' && 0 == 0) {
											if (!bold) {
												bold = true;
											} else {
												bold = false;
											}
										}
									} else {
										width += font.getCharWidth(lineChar) + font.getCharSpacing();
										if (bold) {
											width++;
										}
									}
								}
							}
							recompute = 0;
						} else {
							// Bold state carries over into the next line.
							bold = lineBold;
						}
						lineBuffer[out + 1] = (short) width;
						out = lineRecordSize + out;
						lineWidth = 0;
						lineBold = bold;
					}
				}
			}
			int next = out + 1;
			// The text's remaining part becomes the last record, ending at the text length.
			lineBuffer[out] = (short) length;
			int next2 = next + 1;
			lineBuffer[next] = (short) lineWidth;
			if (1 != 0) {
				lineBuffer[next2] = (short) lineStyle;
				// Slot 0 plus three shorts per line. One line ends at index 3, giving (3+1)/3 = 1;
				// two lines end at 6, giving 7/3 = 2.
				lineBuffer[0] = (short) ((next2 + 1) / 3);
			} else {
				lineBuffer[0] = (short) (next2 >> 1);
			}
			return lineBuffer;
		}
		return null;
	}

	/**
	 * Language 10 prefixes "VIP ". Formats 1 and 4 put the "{" after the number, and all others
	 * put it before.
	 */
	public static String formatPrice(int amount) {
		String text = GLLibConfig.formatNumber(amount, numberFormat);
		return languageIndex == 10 ? new StringBuffer().append("VIP ").append(text).toString()
				: numberFormat != 1 && numberFormat != 4 ? new StringBuffer().append("{ ").append(text).toString()
				: new StringBuffer().append(text).append(" {").toString();
	}

	public static boolean isTouchActive() {
		if (currentFrame == touchFrame) {
			GLLibConfig.log("Touch frame");
		}
		// Touch state 1 counts on any frame. State 2 counts only on the frame recorded in
		// touchFrame.
		return touchState == 1 || currentFrame == touchFrame && touchState == 2;
	}

	public static boolean isRestricted() {
		return false;
	}

	static boolean hasTouchButton(int buttonId) {
		boolean found;
		for (int i = 0; i < touchButtonCount; i++) {
			if (touchButtons[i][0] == buttonId) {
				found = true;
				return found;
			}
		}
		found = false;
		return found;
	}

	/**
	 * Only the first row with this id is removed. Later rows shift down one, copying 10 columns,
	 * so their order is kept. An unknown id changes nothing.
	 */
	static void removeTouchButton(int buttonId) {
		GLLibConfig.log(new StringBuffer().append("Removing touch button ").append(buttonId).toString());
		int i = 0;
		while (i < touchButtonCount) {
			if (touchButtons[i][0] != buttonId) {
				i++;
				continue;
			}
			for (; i < touchButtonCount - 1; i++) {
				for (int j = 0; j < 10; j++) {
					touchButtons[i][j] = touchButtons[i + 1][j];
				}
			}
			touchButtonCount--;
			break;
		}
	}

	/**
	 * Thresholds are cumulative. The level is the first one whose threshold exceeds exp, or the
	 * last level if none does. With thresholds 100 and 250, exp 120 gives level 1, and expAccum is
	 * getLevelExp(0).
	 */
	static void computeExpLevel(int exp) {
		expLevel = 0;
		expAccum = 0;
		GLLibConfig.log(new StringBuffer().append("Calculating EXP LEVEL for EXP:").append(exp).append("...").toString());
		expLevel = expLevelCount - 1;
		for (int level = 0; level < expLevelCount; level++) {
			int threshold = levelExpThresholds[level];
			GLLibConfig.log(new StringBuffer().append("iLevelAcum:").append(threshold).toString());
			if (exp < threshold) {
				expLevel = level;
				break;
			}
			expAccum += getLevelExp(level);
		}
		GLLibConfig.log(new StringBuffer().append("...Level:").append(expLevel).append("    (for display, ").append(expLevel + 1).append(")")
				.toString());
	}

	/**
	 * Slots whose last digit is below 7 give 0. Otherwise the slot picks the n-th level with
	 * reward 0: slot 18 gives n = 1*3+1+1 = 5. The result is the index just after that level, or
	 * expLevelCount if there are fewer.
	 */
	static int getRewardLevelForSlot(int slot) {
		int level;
		if (slot % 10 < 7) {
			level = 0;
		} else {
			int remaining = slot / 10 * 3 + 1 + (slot % 10 - 7);
			for (level = 0; level < expLevelCount && remaining > 0; level++) {
				if (getLevelReward(level) == 0) {
					remaining--;
				}
			}
		}
		return level;
	}

	static void resumeMusic() {
		// These states resume paused audio and clear resumeMusicFlag. State 28 does so only
		// outside bonus modes 6 and 11, and state 31 only while the flag is set.
		if (getGameState() != 2 && getGameState() != 24 && getGameState() != 25 && getGameState() != 27
				&& (getGameState() != 28 || bonusMode == 6 || bonusMode == 11)
				&& (getGameState() != 31 || !resumeMusicFlag) && getGameState() != 34 && getGameState() != 35) {
			if (getGameState() == 26 && !musicStarted) {
				// Track numbers cycle through 1 to 7.
				playMusic(musicCounter % 7 + 1, true);
			}
		} else {
			GLLibConfig.log("=== Resume Music ----");
			resumeAudio(0, 3);
			resumeMusicFlag = false;
		}
	}

	/**
	 * Slots 8 to 11 map to the first to fourth level with reward 1. Other slots give -1, and a
	 * missing match gives expLevelCount.
	 */
	static int getBonusRewardLevel(int slot) {
		int found = 0;
		int level;
		if (slot >= 8 && slot < 12) {
			for (level = 0; level < expLevelCount; level++) {
				if (getLevelReward(level) == 1) {
					if (found == slot - 8) {
						return level;
					}
					found++;
				}
			}
		} else {
			level = -1;
		}
		return level;
	}

	static boolean isRewardSlot(int slot) {
		return slot >= 80 || slot % 10 >= 7;
	}

	static int getLevelExp(int level) {
		// expTable holds (exp, reward) pairs per level. Only the upper bound is clamped, to the
		// last level.
		int index = level >= expLevelCount ? expLevelCount - 1 : level;
		return expTable[index * 2];
	}

	static int getLevelReward(int level) {
		int index = level >= expLevelCount ? expLevelCount - 1 : level;
		return expTable[index * 2 + 1];
	}

	static void updateTimers() {
		totalFrames++;
		stateFrames++;
		updateTick();
		if (timerMode == 2 && countdownTimer > 0) {
			// The countdown can pass below zero by up to one frame's time.
			countdownTimer -= GLLibConfig.frameTime;
		}
	}

	static void processStateChange() {
		// When a new state is started this frame, the early return keeps this decrement. That
		// cancels the increment from updateTimers. Loading (2) and state 5 never switch here.
		stateFrames--;
		if (hasPendingState() && gameState != 2 && gameState != 5) {
			switchState();
			if (stateChangePending) {
				initNewState();
				if (gameState == 4) {
					initGameplay();
				}
				return;
			}
		}
		stateFrames++;
	}

	static void initScrollList(int layout) {
		scrollOffset = 0;
		scrollVelocity = 0;
		scrollPosition = 0;
		scrollDragging = false;
		scrollTarget = 0;
		selectedItem = 0;
		scrollLocked = false;
		short[] layoutData = getLayoutData(layout, 13);
		viewHeight = getLayoutValue(layout, layoutData[0], 6);
		itemHeight = getLayoutValue(layout, layoutData[0], 7);
		viewWidth = getLayoutValue(layout, layoutData[0], 5);
		viewTop = getLayoutValue(layout, layoutData[0], 3);
		// For example, viewTop 40 and viewHeight 100 give a center of 90.
		viewCenter = viewTop + (viewHeight >> 1);
	}

	static void updateGame() {
		updateTimers();
		processStateChange();
		switch (gameState) {
			case 0:
				updateTitle();
				break;
			case 1:
				updateMenu();
				break;
			case 2:
				updateLoadingState();
				break;
			case 4:
				updateGameplay();
				break;
			default:
				break;
		}
	}

	static void selectItem(int index) {
		selectedItem = index;
		// The position is in pixels. Item 3 at height 20 gives 60.
		scrollPosition = itemHeight * index;
	}

	static void updateTick() {
		int elapsed = GLLibConfig.frameTime - lastTick;
		lastTick = GLLibConfig.frameTime;
	}

	static int getGameState() {
		return gameState;
	}

	private static void updateLoadingState() {
		updateLoading(false);
	}

	static void detectLanguage() {
		languageIndex = 0;
		String locale = System.getProperty("microedition.locale").substring(0, 2).toLowerCase();
		// Only the first two letters, lower-cased, are compared, and the last match wins. Index 0
		// stays when nothing matches, and languageFound is never cleared here.
		for (int i = 0; i < languageCodes.length; i++) {
			if (locale.compareTo(languageCodes[i]) == 0) {
				languageFound = true;
				languageIndex = i;
			}
		}
	}

	static void loadLanguageTexts() {
		loadLanguageText(languageIndex);
		GLLibConfig.log("PostProcessStrings");
		postProcessStrings();
		// Missing text at id 58 triggers one reload after a collection.
		if (getString(58) == null || getString(58) == "") {
			logWarning("Texts seemingly not loaded. Calling LoadLanguageText again.");
			System.gc();
			loadLanguageText(languageIndex);
			GLLibConfig.log("PostProcessStrings");
			postProcessStrings();
		}
		new StringBuffer()
				.append("||||||||||||||||||||||||||||||||||||||||||||||||||||22222222222222 _lastTouchButtonClicked")
				.append(lastTouchButtonClicked).toString();
	}

	private static void updateTitle() {}

	private static void updateMenu() {}

	static void loadParticleDefinitions() {
		GLLibConfig.openPack("/2");
		byte[] data = GLLibConfig.readPackData(0);
		if (data == null) {
			GLLibConfig.log("*** Condition error in file: Game_Particles.hxx line = 45");
			int crash = 1 / 0 + 1;
		}
		int recordCount = 0;
		int emitterDefCount = 0;
		int modifierDefCount = 0;
		int systemDefCount = 0;
		// each record: 4 header shorts, a value count, then the values
		for (int offset = 0; offset < data.length; offset += 8, offset += GLLibConfig.readShort(data, offset) + 1 << 1) {
			recordCount++;
			switch (GLLibConfig.readShort(data, offset + 0)) {
				case 2:
					systemDefCount++;
					break;
				case 3:
				case 4:
					modifierDefCount++;
					break;
				case 5:
				case 6:
				case 7:
					emitterDefCount++;
					break;
				default:
					break;
			}
		}
		particleSystemDefs = (short[][]) null;
		particleModifierDefs = (short[][]) null;
		particleEmitterDefs = (short[][]) null;
		particleSystemDefs = new short[systemDefCount][];
		particleModifierDefs = new short[modifierDefCount][];
		particleEmitterDefs = new short[emitterDefCount][];
		int emitterIndex = 0;
		int modifierIndex = 0;
		int readOffset = 0;
		int systemIndex = 0;
		int systemEmitterSlot = 0;
		for (int record = 0; record < recordCount; record++) {
			/**
			 * This is 5 + count shorts, matching the byte stride of the first pass.
			 */
			int recordLength = GLLibConfig.readShort(data, readOffset + 8) + 5;
			short[] values = new short[recordLength];
			for (int i = 0; i < recordLength; i++) {
				values[i] = GLLibConfig.readShort(data, readOffset);
				readOffset += 2;
			}
			switch (values[0]) {
				case 2:
					{
						short count = values[4];
						particleSystemDefs[systemIndex] = new short[21];
						for (int i = 0; i < count; i++) {
							particleSystemDefs[systemIndex][i] = values[i + 4 + 1];
						}
						for (int i = 0; i < 10; i++) {
							// Slots 3 to 12 hold up to 10 emitter indices, and -1 marks an empty
							// one.
							particleSystemDefs[systemIndex][i + 3] = -1;
						}
						systemIndex++;
						systemEmitterSlot = 0;
						break;
					}
				case 3:
					{
						short count = values[4];
						particleModifierDefs[modifierIndex] = new short[8];
						particleModifierDefs[modifierIndex][0] = 0;
						for (int i = 0; i < count; i++) {
							particleModifierDefs[modifierIndex][i + 1] = values[i + 4 + 1];
						}
						// A modifier attaches to the most recent emitter, so emitters must precede
						// their modifiers in the file. A later modifier replaces an earlier one.
						particleEmitterDefs[emitterIndex - 1][14] = (short) modifierIndex;
						modifierIndex++;
						break;
					}
				case 4:
					{
						short count = values[4];
						particleModifierDefs[modifierIndex] = new short[7];
						particleModifierDefs[modifierIndex][0] = 1;
						for (int i = 0; i < count; i++) {
							particleModifierDefs[modifierIndex][i + 1] = values[i + 4 + 1];
						}
						particleEmitterDefs[emitterIndex - 1][14] = (short) modifierIndex;
						modifierIndex++;
						break;
					}
				case 5:
					{
						short count = values[4];
						particleEmitterDefs[emitterIndex] = new short[15];
						particleEmitterDefs[emitterIndex][0] = 0;
						for (int i = 0; i < count; i++) {
							particleEmitterDefs[emitterIndex][i + 1] = values[i + 4 + 1];
						}
						// An emitter attaches to the most recent system, so a system record must
						// come first.
						particleSystemDefs[systemIndex - 1][systemEmitterSlot + 3] = (short) emitterIndex;
						systemEmitterSlot++;
						emitterIndex++;
						break;
					}
				case 6:
					{
						short count = values[4];
						particleEmitterDefs[emitterIndex] = new short[15];
						particleEmitterDefs[emitterIndex][0] = 1;
						for (int i = 0; i < count; i++) {
							particleEmitterDefs[emitterIndex][i + 1] = values[i + 4 + 1];
						}
						particleSystemDefs[systemIndex - 1][systemEmitterSlot + 3] = (short) emitterIndex;
						systemEmitterSlot++;
						emitterIndex++;
						break;
					}
				case 7:
					{
						short count = values[4];
						particleEmitterDefs[emitterIndex] = new short[15];
						particleEmitterDefs[emitterIndex][0] = 2;
						for (int i = 0; i < count; i++) {
							particleEmitterDefs[emitterIndex][i + 1] = values[i + 4 + 1];
						}
						particleSystemDefs[systemIndex - 1][systemEmitterSlot + 3] = (short) emitterIndex;
						systemEmitterSlot++;
						emitterIndex++;
						break;
					}
				default:
					break;
			}
		}
		GLLibConfig.closePack();
	}

	static void resetParticles() {
		for (int i = 0; i < 225; i++) {
			particles[i][0] = -1;
		}
		for (int i = 0; i < 128; i++) {
			emitters[i][0] = -1;
		}
		particleCount = 0;
		emitterCount = 0;
		particleSpawnCount = 0;
		for (int cell = 0; cell < 20; cell++) {
			// Each cell has two flags, one for the left half-width span and one for the right.
			if (dirtyFlags[cell << 1] != 0) {
				for (int row = 0; row < dirtyRowCount; row++) {
					int pos;
					int start = pos = cell * 0 + ScreenConstants.screenWidth * row;
					for (; pos < halfScreenWidth + start; pos++) {
						dirtyCells[pos] = 0;
					}
				}
				dirtyFlags[cell << 1] = 0;
			}
			if (dirtyFlags[(cell << 1) + 1] != 0) {
				for (int row = 0; row < dirtyRowCount; row++) {
					int pos;
					int start = pos = cell * 0 + ScreenConstants.screenWidth * row + halfScreenWidth;
					for (; pos < halfScreenWidth + start; pos++) {
						dirtyCells[pos] = 0;
					}
				}
				dirtyFlags[(cell << 1) + 1] = 0;
			}
		}
	}

	static void updateEmitters() {
		for (int i = 0; i < emitterCount; i++) {
			if (emitters[i][0] != -1) {
				// Slot 11 is the start delay.
				if (emitters[i][11] > 0) {
					emitters[i][11] -= GLLibConfig.frameTime;
				}
				if (emitters[i][11] <= 0) {
					if (emitters[i][0] != 512) {
						int time = GLLibConfig.frameTime + emitters[i][20];
						// Slot 10 is the emission rate in 1/256 particles per time unit, and slot
						// 20 carries the remainder. Rate 64, frame 10 and carry 0 give 2 particles
						// and a carry of 10 - 8 = 2.
						int count = emitters[i][10] * time >> 8;
						if (count == 0) {
							emitters[i][20] = time;
						} else {
							emitters[i][20] = time - (count << 8) / emitters[i][10];
						}
						for (int n = 0; n < count; n++) {
							if (emitters[i][12] <= 0) {
								// out of particles: swap with the last emitter and drop it
								int[] emitter = emitters[i];
								emitters[i] = emitters[emitterCount - 1];
								emitters[emitterCount - 1] = emitter;
								emitters[emitterCount - 1][0] = -1;
								emitterCount--;
								i--;
								break;
							}
							int x = emitters[i][4];
							if (emitters[i][6] > 0) {
								int baseX = emitters[i][4];
								int spreadX = emitters[i][6];
								int rangeX = emitters[i][6];
								// The value lands in base-spread+2 to base+spread. A spread of 5
								// gives -3 to +5 around the base.
								x = baseX + (spreadX - (abs(random.nextInt()) % rangeX << 1));
							}
							int y = emitters[i][5];
							if (emitters[i][7] > 0) {
								int baseY = emitters[i][5];
								int spreadY = emitters[i][7];
								int rangeY = emitters[i][7];
								y = baseY + (spreadY - (abs(random.nextInt()) % rangeY << 1));
							}
							emitters[i][12]--;
							spawnParticle(emitters[i][0], emitters[i][1], emitters[i][2], emitters[i][3], emitters[i][15], emitters[i][16], emitters[i][13],
									emitters[i][14], x, y, emitters[i][8], emitters[i][9], emitters[i][17], emitters[i][16], emitters[i][17],
									emitters[i][15], emitters[i][19], emitters[i][18]);
						}
						continue;
					}
					int particle = addParticle(emitters[i][1], emitters[i][2], emitters[i][13], emitters[i][14], emitters[i][15], emitters[i][17], emitters[i][3]);
					// Type 512 spawns one particle, and slot 11 is zero or negative here. The
					// overshoot past the delay is added to the particle's slot 18.
					particles[particle][18] -= emitters[i][11];
					// A finished emitter is swapped with the last live one and the count shrinks.
					// i-- makes the swapped-in emitter run this frame.
					int[] emitter = emitters[i];
					emitters[i] = emitters[emitterCount - 1];
					emitters[emitterCount - 1] = emitter;
					emitters[emitterCount - 1][0] = -1;
					emitterCount--;
					i--;
				}
			} else {
				int[] emitter = emitters[i];
				emitters[i] = emitters[emitterCount - 1];
				emitters[emitterCount - 1] = emitter;
				emitters[emitterCount - 1][0] = -1;
				emitterCount--;
			}
		}
	}
}
