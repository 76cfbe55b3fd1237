package com.solsatra.android.ANMP.GloftDIT2_scr400;

import java.util.Random;

public class Game extends GfxUtil {
	static short[] messageLines;
	static int auxTimer;
	static int auxCounter;
	static int softkeyLayout;
	static boolean cursorVisible;
	static int menuWidth;
	static int menuY;
	static int menuCounter;
	static int selectedEntry;
	static int menuItemIndex;
	static int menuX;
	static int panelHeight;
	static int panelTop;
	static int actionCount;
	static Sprite2 overlayAnim;
	static Sprite2 boardAnim;
	static int effectCount;
	static int levelIndex;
	static Sprite2[] effectAnims;
	public static long lastTime;
	static int cursorCol;
	static int cursorRow;
	static int boardOriginX;
	static int boardOriginY;
	static int currentState;
	static int selectedAnimType;
	static Image background;
	static Canvas2 panelGraphics;
	static int panelTextY;
	static int panelPosY;
	static int panelExtent;
	static boolean sparksActive;
	static int scrollOffset;
	static int screenDirty;
	static int panelDirty;
	static Sprite[] fonts;
	static Sprite[] effectSprites;
	static boolean started = false;
	public static Sprite[] sprites = null;
	static final int[] orientSwap = { 0, 0, 1, 0, 0, 1, 1, 0 };
	static final int[] orientGroup = { 0, 2, 1, 1, 3, 3, 4, 4 };
	static final int[] orientFlip = { 0, 1, 0, 1, 0, 1, 0, 1 };
	static final int[] orientIndex = { 0, 1, 2, 1, 3, 4, 5, 6 };
	static final byte[] orientNext = { 2, 3, 4, 0, 6, 1, 0, 5 };
	static final boolean[] orientAllowed = { true, true, true, true, false, true, false, true };
	static final int[] orientNoFlip = { 1, 0, 1, 0, 1, 0, 1, 0 };
	static final int[] levelThresholds = { 7, 15, 24, 32, 40 };
	static final int footerTop = ScreenConstants.screenHeight - Game.footerHeight;
	static final int rightMargin = ScreenConstants.screenWidth - 5;
	static final int headerBottom = Game.titleBottom - 4;
	static final int popupY = Game.contentTop + 44;
	static final int rightSoftkeyX = ScreenConstants.screenWidth - 9;
	static final int centerX = ScreenConstants.screenWidth / 2;
	static final int bottomLineY = ScreenConstants.screenHeight - 15;
	static final int topLineY = Game.contentTop - 2;
	static boolean overlayShown = false;
	static final int[] menuEntries;
	static int[] tempValues;
	static boolean scrollActive;
	public static boolean popupModal;
	public static boolean popupSoftkeys;
	public static boolean popupHasChoice;
	public static boolean popupWide;
	public static boolean popupAnimated;
	public static int popupNextState;
	static int[] popupLines44;
	public static int popupSelection;
	static boolean popupAccepted;
	static boolean popupCancelled;
	static int[] popupLinesExtra;
	static int[] popupLinesDefault;
	static int[] popupLines40;
	static int[] popupLines4;
	static int[] popupLines32;
	static int[] popupLines18;
	static int[] popupLines19;
	static int[] popupLines20;
	static int[] popupLines37;
	static int[] popupLines26;
	static int[] popupLines41;
	static int[] popupLines42;
	static int[] popupLines12;
	static int[] popupLines11;
	static int[] popupLines21;
	static int[] popupLines23;
	static int[] popupLines36;
	static int[] popupLines35;
	static int[] popupLines30;
	static int[] popupLines29;
	static int[] popupLines31;
	static int popupId;
	static int[][] actions;
	static int flaggedActionCount;
	static boolean popupFromGame;
	static int[] cellFlags;
	static int[] levelFlags;
	static int[] effectPalettes;
	static Sprite2 backgroundAnim;
	static Sprite2 mascotAnim;
	static byte[] effectLayers;
	static int[] effectDelays;
	static Sprite2 selectedAnim;
	static Sprite2[] powerAnims;
	static boolean boardAnimEnabled;
	static boolean overlayHidden;
	static boolean panelVisible;
	static int[] cellOffsetX;
	static int[] cellOffsetY;
	static int mascotTimer;
	static boolean mascotActive;
	static boolean isShowingFx;
	static int[] medalAnimState;
	static int[] powerAnimTypes;
	static boolean sparksFrozen;
	static int medalIndex;
	static String messageText;
	static Sprite2[] sparkAnims;
	static int[] sparkTimers;
	static int sparkCount;
	static Random random;

	// Sets up the flags and text of the popup with the given id
	private static void openPopup(int id) {
		popupId = id;
		// This is called before the defaults below, so any of these flags it sets would be
		// overwritten.
		onPopupOpened(popupId);
		popupSoftkeys = true;
		popupHasChoice = false;
		popupWide = false;
		popupAnimated = true;
		popupNextState = -1;
		// popupModal is not defaulted here, so every case, including default, sets it itself.
		popupAccepted = false;
		popupCancelled = false;
		switch (popupId) {
			// Popups with a choice are modal and centred at half the screen height. Non-modal
			// notices at popupY also hide the cursor and softkeys.
			case 4:
				popupModal = true;
				popupHasChoice = true;
				showPopupLines(popupLines4, ScreenConstants.screenHeight / 2, 31);
				break;
			case 11:
				popupModal = false;
				popupSoftkeys = false;
				popupAnimated = false;
				cursorVisible = false;
				showPopupLines(popupLines11, popupY, 31);
				break;
			case 12:
				popupModal = false;
				popupSoftkeys = false;
				cursorVisible = false;
				popupAnimated = false;
				showPopupLines(popupLines12, popupY, 31);
				break;
			case 18:
				popupModal = true;
				popupHasChoice = true;
				showPopupLines(popupLines18, ScreenConstants.screenHeight / 2, 31);
				break;
			case 19:
				popupModal = true;
				popupHasChoice = true;
				showPopupLines(popupLines19, ScreenConstants.screenHeight / 2, 31);
				break;
			case 20:
				popupModal = true;
				popupHasChoice = true;
				showPopupLines(popupLines20, ScreenConstants.screenHeight / 2, 31);
				break;
			case 21:
				popupModal = false;
				popupSoftkeys = false;
				cursorVisible = false;
				popupAnimated = false;
				showPopupLines(popupLines21, popupY, 31);
				break;
			case 23:
				// When opened from within a game, this notice also leads on to state 403.
				if (popupFromGame) {
					popupModal = false;
					popupSoftkeys = false;
					cursorVisible = false;
					popupAnimated = false;
					popupNextState = 403;
					showPopupLines(popupLines23, popupY, 31);
					break;
				}
				popupModal = false;
				popupSoftkeys = false;
				cursorVisible = false;
				popupAnimated = false;
				showPopupLines(popupLines23, popupY, 31);
				break;
			case 26:
				popupModal = false;
				popupSoftkeys = false;
				popupAnimated = false;
				cursorVisible = false;
				showPopupLines(popupLines26, ScreenConstants.screenHeight / 2, 31);
				break;
			case 29:
				popupModal = false;
				popupSoftkeys = false;
				cursorVisible = false;
				popupAnimated = false;
				showPopupLines(popupLines29, popupY, 31);
				break;
			case 30:
				popupModal = false;
				popupWide = true;
				showPopupLines(popupLines30, ScreenConstants.screenHeight * 2 / 3, 31);
				break;
			case 31:
				popupModal = true;
				showPopupLines(popupLines31, ScreenConstants.screenHeight / 2, 31);
				break;
			case 32:
				popupHasChoice = true;
				popupModal = true;
				showPopupLines(popupLines32, ScreenConstants.screenHeight / 2, 31);
				break;
			case 35:
				popupModal = false;
				popupSoftkeys = false;
				cursorVisible = false;
				popupAnimated = false;
				showPopupLines(popupLines35, popupY, 31);
				break;
			case 36:
				popupModal = false;
				popupSoftkeys = false;
				cursorVisible = false;
				popupAnimated = false;
				showPopupLines(popupLines36, popupY, 31);
				break;
			case 37:
				popupModal = true;
				popupHasChoice = true;
				popupNextState = 41;
				showPopupLines(popupLines37, ScreenConstants.screenHeight / 2, 31);
				break;
			case 40:
				popupModal = true;
				popupHasChoice = true;
				popupNextState = 44;
				showPopupLines(popupLines40, ScreenConstants.screenHeight / 2, 31);
				break;
			case 41:
				popupModal = false;
				popupSoftkeys = false;
				popupAnimated = false;
				cursorVisible = false;
				showPopupLines(popupLines41, ScreenConstants.screenHeight / 2, 31);
				break;
			case 42:
				popupModal = false;
				popupSoftkeys = false;
				popupAnimated = false;
				cursorVisible = false;
				showPopupLines(popupLines42, ScreenConstants.screenHeight / 2, 31);
				break;
			case 44:
				// Only this popup resets the selection, so its choice starts on entry 0.
				popupSelection = 0;
				popupHasChoice = true;
				popupModal = true;
				showPopupLines(popupLines44, ScreenConstants.screenHeight / 2, 31);
				break;
			default:
				popupModal = false;
				popupAnimated = false;
				showPopupLines(popupLinesDefault, ScreenConstants.screenHeight * 2 / 3 + 15, 31);
				break;
		}
	}

	// Redraws the message panel into its buffer when dirty, then blits it to the screen
	static void drawMessagePanel(Canvas2 canvas) {
		if (panelVisible) {
			// panelDirty rebuilds the panel buffer's content. screenDirty below only repaints the
			// background and frame on the screen, so text changes need this flag.
			if (panelDirty != 0) {
				panelDirty = 0;
				clearPanel(panelGraphics);
				// Centres the 231-pixel panel in the space below y = 74; on a 480-pixel screen, 74
				// + (175 >> 1) = 161. The shift binds looser than the subtraction.
				int top0 = panelPosY = 74 + (ScreenConstants.screenHeight - 74 - 231 >> 1);
				panelExtent = 231;
				drawPanel(panelGraphics, 37, 37, true, getString(148), 1);
				drawPanel(panelGraphics, top0, 231, false, null, 1);
				panelTextY = panelTop + 5;
				// The icon, medal name, caption and wrapped message sit at 1/8, 3/8, 5/8 and 7/8
				// of panelHeight below panelTop.
				sprites[26].prepareFrame(medalAnimState, medalIndex + 1, 0, 0, 0, false);
				sprites[26].paintFrame(panelGraphics, medalIndex + 1, ScreenConstants.screenWidth >> 1, panelTop + panelHeight * 1 / (4 * 2), 0, 0, 0);
				// Medal names are consecutive strings from 223, one per medalIndex.
				fonts[0].drawString(panelGraphics, getString(medalIndex + 223), ScreenConstants.screenWidth >> 1, panelTop + panelHeight * 3 / (4 * 2), 33);
				fonts[2].drawString(panelGraphics, getString(183), ScreenConstants.screenWidth >> 1, panelTop + panelHeight * 5 / (4 * 2), 33);
				// Wrapping is limited to the screen width minus 50 and a third of the panel
				// height.
				messageLines = fonts[0].wrapText(messageText, ScreenConstants.screenWidth - 50, panelHeight / 3, false);
				Sprite font = fonts[0];
				Canvas2 target = panelGraphics;
				String text = messageText;
				short[] lines = messageLines;
				int textX = ScreenConstants.screenWidth >> 1;
				int top = panelTop;
				font.drawWrappedText(target, text, lines, textX, panelHeight * 7 / (4 * 2) + top, 0, 3, 33, -1);
			}
			if (screenDirty != 0) {
				screenDirty = 0;
				canvas.drawImage(background, 0, 0, 0);
				drawPanel(canvas, panelPosY, panelExtent, false, null, 2);
				drawPanelIcon(ScreenConstants.screenWidth >> 1, panelTop + panelHeight * 1 / (4 * 2), false);
				fonts[0].getPalette();
				drawPanelButtons(canvas);
				drawPanelBorder(canvas);
			}
		}
	}

	// Moves to the next of the 13 entries, wrapping around
	static void selectNextEntry() {
		// Valid entries are 0..12. Changing the entry also resets scrolling and forces a panel
		// redraw.
		if (selectedEntry >= 12) {
			selectedEntry = 0;
		} else {
			selectedEntry++;
		}
		panelDirty = -1;
		scrollOffset = 0;
		scrollActive = false;
	}

	// Removes an action by swapping it with the last one
	static void removeAction(int index) {
		// Order is not kept, because the last action moves into the freed slot. The index must be
		// below actionCount. Removing the last action swaps it with itself.
		int[] removed = actions[index];
		// Bit 0x100 marks actions counted in flaggedActionCount, so the count drops before the
		// slot is reused.
		if ((removed[0] & 0x100) != 0) {
			flaggedActionCount--;
		}
		actions[index] = actions[actionCount - 1];
		// The removed array stays in the table in the now unused last slot, with entry 0 set to
		// -1.
		actions[actionCount - 1] = removed;
		actions[actionCount - 1][0] = -1;
		actionCount--;
	}

	static void drawSoftkeys(Canvas2 canvas) {
		// Softkeys are not drawn in states 6 and 7.
		if (currentState != 7 && currentState != 6) {
			fonts[0].setPalette(1);
			fonts[0].drawString(canvas, getString(77), 9, ScreenConstants.screenHeight - 3, 36);
			// Layout 7 moves the right softkey 14 px further right.
			if (softkeyLayout == 7) {
				fonts[0].drawString(canvas, getString(78), rightSoftkeyX + 14, ScreenConstants.screenHeight - 3, 40);
			} else {
				fonts[0].drawString(canvas, getString(78), rightSoftkeyX, ScreenConstants.screenHeight - 3, 40);
			}
			// Palette 0 is restored so later text in this font is not drawn with palette 1.
			fonts[0].setPalette(0);
		}
	}

	// Integer base-2 logarithm (index of the highest set bit), 0 for values below 2
	static int log2(int value) {
		// A binary search over bit positions. Integer.MAX_VALUE gives 30, and negative values fall
		// through to 0.
		return value >= 65536
				? value >= 16777216
				? value >= 268435456 ? value >= 1073741824 ? 30 : value >= 536870912 ? 29 : 28
				: value >= 67108864 ? value >= 134217728 ? 27 : 26 : value >= 33554432 ? 25 : 24
				: value >= 1048576 ? value >= 4194304 ? value >= 8388608 ? 23 : 22 : value >= 2097152 ? 21 : 20
				: value >= 262144 ? value >= 524288 ? 19 : 18 : value >= 131072 ? 17 : 16
				: value >= 256
				? value >= 4096 ? value >= 16384 ? value >= 32768 ? 15 : 14 : value >= 8192 ? 13 : 12
				: value >= 1024 ? value >= 2048 ? 11 : 10 : value >= 512 ? 9 : 8
				: value >= 16 ? value >= 64 ? value >= 128 ? 7 : 6 : value >= 32 ? 5 : 4
				: value >= 4 ? value >= 8 ? 3 : 2 : value >= 2 ? 1 : 0;
	}

	// Moves to the previous of the 13 entries, wrapping around
	static void selectPreviousEntry() {
		if (selectedEntry > 0) {
			panelDirty = -1;
			selectedEntry--;
			scrollOffset = 0;
		} else {
			panelDirty = -1;
			selectedEntry = 12;
			scrollOffset = 0;
		}
		scrollActive = false;
	}

	static void drawOverlay(Canvas2 canvas) {}

	// Integer square root using a fixed-point inverse square root estimate
	static int isqrt(int value) {
		int result;
		// Zero and every negative input return 0.
		if (value <= 0) {
			result = 0;
		} else {
			int exponent = log2(value);
			int bits;
			// Java masks shift counts to 5 bits, so a negative count would not shift the other
			// way. Values below 2^23 are shifted left and larger ones right, so the highest set
			// bit always lands on bit 22, where the mask drops it.
			if (exponent < 23) {
				int mantissa = value << 22 - exponent & 0x3fffff;
				exponent += 119;
				// The exponent and the 22-bit mantissa are packed into one word and subtracted
				// from the constant, giving a first estimate in float layout.
				bits = 1597463174 - (exponent << 22 | mantissa);
			} else {
				int mantissa = value >>> exponent - 22 & 0x3fffff;
				exponent += 119;
				bits = 1597463174 - (exponent << 22 | mantissa);
			}
			// Reads the estimate as a float. The low 23 bits plus the implicit leading one
			// (8388608 = 2^23) form the significand, and the exponent field in bits 23-30 sets the
			// right shift, which gives a fixed-point value.
			long invSqrt = (0x7fffff & bits) + 8388608 >>> 132 - ((bits & 0x7f800000) >>> 23);
			// One refinement step of the inverse root estimate. Multiplying by the value then
			// gives the root, since sqrt(v) = v * (1 / sqrt(v)). The long arithmetic keeps the
			// intermediate products from overflowing.
			result = (int) ((invSqrt * (103079215104L - (invSqrt * invSqrt >>> 9) * value >>> 18) >>> 4) * value >>> 32);
		}
		return result;
	}

	private void initMenu() {
		resetTouchAreas();
		menuX = getLayoutValue(6, 4, 3);
		menuWidth = getLayoutValue(6, 4, 6);
		menuY = getLayoutValue(6, 3, 5);
		// Both dirty flags force the screen and the panel to be fully redrawn.
		screenDirty = -1;
		panelDirty = -1;
		initMenuState();
		addTouchArea(65541, 6, 7, 7);
		addTouchButton(65537, 6, 5, 15, 7);
		addTouchButton(65538, 6, 6, 15, 7);
		menuItemIndex = 0;
		// The index is reset first so the cursor starts on the first menu entry, centred
		// horizontally in the menu.
		setMenuCursor(menuEntries[menuItemIndex], menuX + (menuWidth >> 1), menuY);
		refreshMenu();
	}

	static void updateAnimations(Canvas2 canvas) {
		// While the board animation plays, cells follow the points of its current frame
		if (boardAnimEnabled && (levelFlags[levelIndex] & 0x80) != 0 && boardAnim.sprite != null && !boardAnim.isAnimOver()) {
			// Each cell with bit 0x80000 takes the next x,y pair of the frame's points in turn,
			// and cells without the bit are skipped. If the frame has fewer pairs than flagged
			// cells, the remaining cells keep their old offsets.
			int[] points = boardAnim.sprite.getFramePoints(boardAnim.getSpriteFrame());
			int baseX = boardAnim.posX;
			int baseY = boardAnim.posY;
			int mirrorX;
			int mirrorY;
			// Anim 1 walks each row from right to left, and anim 5 walks the rows from the bottom
			// up. Every other anim uses plain cell order 0..63.
			switch (boardAnim.getAnim()) {
				case 1:
					mirrorX = 1;
					mirrorY = 0;
					break;
				case 5:
					mirrorX = 0;
					mirrorY = 1;
					break;
				default:
					mirrorX = 0;
					mirrorY = 0;
					break;
			}
			if (points != null) {
				if (mirrorX == 0 && mirrorY == 0) {
					int point = 0;
					for (int cell = 0; cell < 64 && point + 1 < points.length; cell++, point += 2) {
						for (; cell < 64 && (cellFlags[cell] & 0x80000) == 0; cell++) {}
						if (cell >= 64) {
							break;
						}
						// The selection marker follows the cursor's cell, so it stays on that cell
						// while the board moves.
						if ((cell & 7) == cursorCol && cell / 8 == cursorRow) {
							selectedAnim.setPosition(points[point] + baseX, points[point + 1] + baseY);
						}
						// drawCell receives the flags without bit 0x80000. The bit is set back
						// right after, so the cell stays part of the animation.
						cellFlags[cell] &= ~0x80000;
						// Offsets are stored relative to the board origin less 15, in 8-bit fixed
						// point. A point 40 px right of boardOriginX stores (40 - 15) << 8 = 6400.
						cellOffsetX[cell] = points[point] + baseX - boardOriginX - 15 << 8;
						cellOffsetY[cell] = points[point + 1] + baseY - boardOriginY - 15 << 8;
						drawCell(GfxUtil.mainGraphics, cell, cellFlags[cell], points[point] + baseX, points[point + 1] + baseY, false);
						cellFlags[cell] |= 0x80000;
					}
				} else if (mirrorY == 0) {
					int cell = 7;
					int point = 0;
					for (int row = 0; row < 8 && point + 1 < points.length; row++) {
						for (int col = 0; col < 8 && point + 1 < points.length; col++, point += 2) {
							int rowStart = row * 8;
							for (; cell >= rowStart && (cellFlags[cell] & 0x80000) == 0; cell--) {}
							if (cell < rowStart) {
								cell = rowStart;
								break;
							}
							if ((cell & 7) == cursorCol && cell / 8 == cursorRow) {
								selectedAnim.setPosition(points[point] + baseX, points[point + 1] + baseY);
							}
							cellFlags[cell] &= ~0x80000;
							cellOffsetX[cell] = points[point] + baseX - boardOriginX - 15 << 8;
							cellOffsetY[cell] = points[point + 1] + baseY - boardOriginY - 15 << 8;
							drawCell(GfxUtil.mainGraphics, cell, cellFlags[cell], points[point] + baseX, points[point + 1] + baseY, false);
							cellFlags[cell] |= 0x80000;
							cell--;
						}
						cell += 15;
					}
				} else if (mirrorX != 0) {
					int point = 0;
					for (int cell = 63; cell >= 0 && point + 1 < points.length; cell--, point += 2) {
						for (; cell >= 0 && (cellFlags[cell] & 0x80000) == 0; cell--) {}
						if (cell < 0) {
							break;
						}
						if ((cell & 7) == cursorCol && cell / 8 == cursorRow) {
							selectedAnim.setPosition(points[point] + baseX, points[point + 1] + baseY);
						}
						cellFlags[cell] &= ~0x80000;
						cellOffsetX[cell] = points[point] + baseX - boardOriginX - 15 << 8;
						cellOffsetY[cell] = points[point + 1] + baseY - boardOriginY - 15 << 8;
						drawCell(GfxUtil.mainGraphics, cell, cellFlags[cell], points[point] + baseX, points[point + 1] + baseY, false);
						cellFlags[cell] |= 0x80000;
					}
				} else {
					int cell = 56;
					int point = 0;
					for (int row = 7; row >= 0 && point + 1 < points.length; row--) {
						for (int col = 0; col < 8 && point + 1 < points.length; col++, point += 2) {
							int rowEnd = (row + 1) * 8 - 1;
							for (; cell < rowEnd && (cellFlags[cell] & 0x80000) == 0; cell++) {}
							if (cell >= rowEnd) {
								cell = rowEnd;
								break;
							}
							if ((cell & 7) == cursorCol && cell / 8 == cursorRow) {
								selectedAnim.setPosition(points[point] + baseX, points[point + 1] + baseY);
							}
							cellFlags[cell] &= ~0x80000;
							cellOffsetX[cell] = points[point] + baseX - boardOriginX - 15 << 8;
							cellOffsetY[cell] = points[point + 1] + baseY - boardOriginY - 15 << 8;
							drawCell(GfxUtil.mainGraphics, cell, cellFlags[cell], points[point] + baseX, points[point + 1] + baseY, false);
							cellFlags[cell] |= 0x80000;
							cell++;
						}
						cell -= 15;
					}
				}
			}
		}
		// Effects are updated layer by layer, from the back layer to the front one
		for (int layer = 2; layer >= 0; layer--) {
			for (int n = 0; n < effectCount; n++) {
				// Effects with a positive delay are skipped.
				if (effectLayers[n] == layer && effectDelays[n] <= 0) {
					if (effectPalettes[n] != -1) {
						int savedPalette = effectAnims[n].sprite.getPalette();
						// Palette 7 picks a random palette from 0..5 on each update. The sprite's
						// own palette is restored after the update.
						if (effectPalettes[n] != 7) {
							effectAnims[n].sprite.setPalette(effectPalettes[n]);
						} else {
							effectAnims[n].sprite.setPalette(abs(random.nextInt()) % 6);
						}
						effectAnims[n].update();
						effectAnims[n].sprite.setPalette(savedPalette);
					} else {
						effectAnims[n].update();
					}
				}
			}
		}
		if (mascotAnim.sprite != null) {
			// Anim 0 leads into anim 1. Anim 1 repeats until the mascot is active with mascotTimer
			// at most 10000, then anim 2 follows. When anim 2 ends, clearing the sprite stops all
			// later mascot updates.
			if (mascotAnim.isAnimOver()) {
				switch (mascotAnim.getAnim()) {
					case 0:
						mascotAnim.setAnim(1, 2);
						mascotAnim.update();
						break;
					case 1:
						if (mascotActive) {
							if (mascotTimer <= 10000) {
								mascotAnim.setAnim(2, 1);
							}
						} else {
							mascotAnim.setAnim(1, 1);
						}
						mascotAnim.update();
						break;
					case 2:
						mascotAnim.setSprite(null);
						break;
					default:
						break;
				}
			} else {
				mascotAnim.update();
			}
		}
		if (backgroundAnim.sprite != null) {
			backgroundAnim.update();
		}
		for (int n = 0; n < 4; n++) {
			// A value of -1 marks an idle slot. Types 0, 1 and 3 go from 5 to 6 and hide after 7;
			// types 2 and 4 go from 7 to 8 and hide after 9.
			if (powerAnims[n].getAnim() != -1) {
				if (powerAnims[n].isAnimOver()) {
					if (powerAnimTypes[n] != 0 && powerAnimTypes[n] != 1) {
						if (powerAnimTypes[n] == 3) {
							switch (powerAnims[n].getAnim()) {
								case 5:
									powerAnims[n].setAnim(6, -1);
									powerAnims[n].update();
									break;
								case 7:
									powerAnims[n].hide();
									break;
								default:
									break;
							}
						} else if (powerAnimTypes[n] == 4) {
							switch (powerAnims[n].getAnim()) {
								case 7:
									powerAnims[n].setAnim(8, -1);
									powerAnims[n].update();
									break;
								case 9:
									powerAnims[n].hide();
									break;
								default:
									break;
							}
						} else if (powerAnimTypes[n] == 2) {
							switch (powerAnims[n].getAnim()) {
								case 7:
									powerAnims[n].setAnim(8, -1);
									effectSprites[43].paintAnimFrame(canvas, powerAnims[n].getAnim(), powerAnims[n].getFrame(), powerAnims[n].posX, powerAnims[n].posY, 0, 0, 0);
									powerAnims[n].update();
									break;
								case 9:
									powerAnims[n].hide();
									break;
								default:
									break;
							}
						}
					} else {
						switch (powerAnims[n].getAnim()) {
							case 5:
								powerAnims[n].setAnim(6, -1);
								powerAnims[n].update();
								if (powerAnimTypes[n] == 1) {
									effectSprites[21].paintAnimFrame(canvas, powerAnims[n].getAnim(), powerAnims[n].getFrame(), powerAnims[n].posX, powerAnims[n].posY, 0, 0, 0);
								}
								break;
							case 7:
								powerAnims[n].hide();
								break;
							default:
								break;
						}
					}
				} else {
					// Type 2 draws its extra layer before the update, and type 1 draws it after.
					if (powerAnimTypes[n] == 2) {
						effectSprites[43].paintAnimFrame(canvas, powerAnims[n].getAnim(), powerAnims[n].getFrame(), powerAnims[n].posX, powerAnims[n].posY, 0, 0, 0);
					}
					powerAnims[n].update();
					if (powerAnimTypes[n] == 1) {
						effectSprites[21].paintAnimFrame(canvas, powerAnims[n].getAnim(), powerAnims[n].getFrame(), powerAnims[n].posX, powerAnims[n].posY, 0, 0, 0);
					}
				}
			}
		}
		if (selectedAnim.sprite != null) {
			if (selectedAnim.isAnimOver()) {
				if (selectedAnimType != 0 && selectedAnimType != 1) {
					if (selectedAnimType == 3) {
						switch (selectedAnim.getAnim()) {
							case 5:
								selectedAnim.setAnim(6, -1);
								selectedAnim.update();
								break;
							case 7:
								selectedAnim.hide();
								break;
							default:
								break;
						}
					} else if (selectedAnimType == 4) {
						switch (selectedAnim.getAnim()) {
							case 7:
								selectedAnim.setAnim(8, -1);
								selectedAnim.update();
								break;
							case 9:
								selectedAnim.hide();
								break;
							default:
								break;
						}
					} else if (selectedAnimType == 2) {
						switch (selectedAnim.getAnim()) {
							case 7:
								GfxUtil.debugLog(new StringBuffer().append("DEF.SPR_POWERBASE_IN - _animSelected.frame:")
										.append(selectedAnim.getFrame()).append("    _animSelected.posX:").append(selectedAnim.posX)
										.append("    _animSelected.posY:").append(selectedAnim.posY).toString());
								selectedAnim.setAnim(8, -1);
								effectSprites[43].paintAnimFrame(canvas, selectedAnim.getAnim(), selectedAnim.getFrame(), selectedAnim.posX, selectedAnim.posY, 0, 0, 0);
								selectedAnim.update();
								break;
							case 9:
								GfxUtil.debugLog(new StringBuffer().append("DEF.SPR_POWERBASE_OUT - _animSelected.frame:")
										.append(selectedAnim.getFrame()).append("    _animSelected.posX:").append(selectedAnim.posX)
										.append("    _animSelected.posY:").append(selectedAnim.posY).toString());
								selectedAnim.hide();
								break;
							default:
								break;
						}
					}
				} else {
					switch (selectedAnim.getAnim()) {
						case 5:
							selectedAnim.setAnim(6, -1);
							selectedAnim.update();
							if (selectedAnimType == 1) {
								effectSprites[21].paintAnimFrame(canvas, selectedAnim.getAnim(), selectedAnim.getFrame(), selectedAnim.posX, selectedAnim.posY, 0, 0, 0);
							}
							break;
						case 7:
							selectedAnim.hide();
							break;
						default:
							break;
					}
				}
			} else {
				if (selectedAnimType == 2) {
					effectSprites[43].paintAnimFrame(canvas, selectedAnim.getAnim(), selectedAnim.getFrame(), selectedAnim.posX, selectedAnim.posY, 0, 0, 0);
				}
				selectedAnim.update();
				if (selectedAnimType == 1) {
					effectSprites[21].paintAnimFrame(canvas, selectedAnim.getAnim(), selectedAnim.getFrame(), selectedAnim.posX, selectedAnim.posY, 0, 0, 0);
				}
			}
		}
		updateBoardEffects();
		if (overlayAnim.sprite != null && !isShowingFx && !overlayHidden) {
			if (overlayAnim.isAnimOver()) {
				switch (overlayAnim.getAnim()) {
					case 1:
						overlayAnim.setAnim(0, -1);
						overlayAnim.update();
						break;
					case 3:
						overlayAnim.hide();
						break;
					default:
						break;
				}
			} else {
				overlayAnim.update();
			}
		}
		if (sparksActive && !sparksFrozen && !isGamePaused()) {
			int n;
			for (n = 0; n < sparkCount && sparkTimers[n] <= 50; n++) {
				sparkAnims[n].update();
			}
			for (; n < sparkCount; n++) {
				sparkAnims[n].update();
			}
		} else {
			for (int n = 0; n < sparkCount; n++) {
				// Outside the active case, sparks still update except in states 37 to 41.
				if (currentState < 37 || currentState > 41) {
					sparkAnims[n].update();
				}
			}
		}
		updateScreenEffects();
		updateHud();
	}

	static String getMagnitudeName(int value) {
		// Names are looked up by bit length: 1000 has log2 9 and maps to string 265, and anything
		// below 2 maps to string 256.
		return getString(log2(value) + 256);
	}
}
