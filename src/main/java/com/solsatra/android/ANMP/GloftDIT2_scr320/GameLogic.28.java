package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class GameLogic extends Debug {
	static short[] widths;
	static int db;
	public static int gameMode;
	static int worldIndex;
	static int headerOffset;
	public static int hudWidth;
	public static long startTime2;
	static int touchState;
	static BackBuffer backBuffer;
	static int sceneX;
	static int counterR;
	static Graphics graphics3;
	static int fontScale;
	static BitmapFont[] fonts;
	static boolean initialized4 = false;
	static boolean assetsLoaded = false;
	public static int maxWidth = 400;
	static short[][][] tileBuffer = (short[][][]) null;
	static int[] emptySlots = null;
	public static BitmapFont[] sprites = null;
	private static int frameDelay = (1000 / 25);
	final static int boardTop2 = centerX2 - 6;
	final static int bottomEdge = ScreenSize.designWidth - 2;
	final static int bottomY = ScreenSize.designHeight - 8;
	final static int actionBarY = ScreenSize.designHeight - 20;
	static int baseTimer = 393;
	final static int[] columnMap = { 0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2 };
	public static boolean localeFlag;
	static boolean dirty2;
	static boolean actionReady;
	static int errorCode;
	static boolean fixedDraw;
	static byte[] cellBlocked;
	static int[] cellOwner;
	static byte[] dirA;
	static byte[] dirB;
	static boolean hasSpecialA;
	static boolean fixedFlag;
	static boolean flagNe;
	static int levelFlag;
	final static byte[] footprintMinX;
	final static byte[] footprintMinY;
	final static byte[] footprintMaxX;
	final static byte[] footprintMaxY;
	public static boolean hintsOn;
	public static boolean isReversed;
	public static boolean hapticOn;
	public static boolean soundOn2;
	static int[][] rouletteItems;
	static int resetCounter;
	static int bannerHeight2;
	static int bannerFont;

	static void animateLayer(int layer) {
		if (tileBuffer[layer] == null) {
			logText("*** Condition error in file: Game_Layer.hxx line = 802");
			// Dividing by zero throws ArithmeticException, so a layer that was never filled stops
			// the update here instead of failing in the loop below.
			int ic = 1 / 0;
			ic++;
		}
		if (emptySlots[layer] != frameStamp) {
			emptySlots[layer] = frameStamp;// record frame stamp so layer only lazily updated once per frame
			int i = 0;
			try {
				for (; i < tileBuffer[layer].length; ++i) {
					short tile[] = tileBuffer[layer][i];
					if (tile[0] == 1) {
						// animated tile
						short tileT5 = tile[5];
						BitmapFont sprite = sprites[tileT5];
						int tileT6 = tile[6];
						short tileT7 = tile[7];
						if (tileT7 >= 0 && sprite != null) {
							int ms = tile[13];
							if (25 == 1000)
								ms += 1L;
							else
								ms += frameTime;
							int x = tileT6;
							// Bits 0x600 mark a one-shot animation. They are masked off to get the
							// animation id passed to the sprite.
							if ((tileT7 & 0x600) != 0) {
								// one-shot animation mode: stop on the last frame
								int m = tileT7 & ~0x600;
								int framesCount = sprite.getCharWidth(m);
								// Once the last frame is reached, tile[12] is set and the frame
								// index stays put, so the animation never wraps.
								if (tileT6 >= framesCount - 1) {
									tile[12] = 1;
								} else {
									int seqIndex = sprite.getModuleId(m, x);
									// Each step lasts the sequence value times 40 ms, so a value
									// of 3 holds the frame for 120 ms.
									int delay = seqIndex * frameDelay;
									if (ms >= delay) {
										x += 1;
										tile[6] = (short) (x % framesCount);
										ms = 0;
									}
								}
							} else {
								// cyclic animation mode
								int framesCount = sprite.getCharWidth(tileT7), seqIndex = sprite
										.getModuleId(tileT7, x);
								int delay = seqIndex * frameDelay;
								if (ms >= delay) {
									x += 1;
									tile[6] = (short) (x % framesCount);
									ms = 0;
								}
							}
							// Elapsed time is kept per tile as a short and is reset to zero on
							// each frame advance.
							tile[13] = (short) ms;
						}
					}
				}
			} catch (Exception ic) {
				i++;
			}
		}
	}

	static void applyCommonOption(int id1, int id2) {
		new StringBuffer().append("UpdateCommonOptions----selectedOption======").append(id2).toString();
		new StringBuffer().append("UpdateCommonOptions----layer======").append(id1).toString();
		actionReady = false;
		dirty2 = false;
		// Each option id hands its slot to the next id in its cycle: 18 and 19 swap, 20 and 21
		// swap, 22 goes to 24, 24 to 23 and 23 back to 22, and 126 goes to 128, 128 to 127 and 127
		// back to 126.
		switch (id2) {
			case 18:
				hapticOn = false;
				setOptionNext(18, 19);
				touchState = 0;
				break;
			case 19:
				hapticOn = true;
				switch (id1) {
					case 4:
					case 12:
					case 26:
						sendCommand(20);
						break;
				}
				setOptionNext(19, 18);
				touchState = 0;
				break;
			case 20:
				soundOn2 = false;
				showResults();
				setOptionNext(20, 21);
				touchState = 0;
				break;
			case 21:
				soundOn2 = true;
				switch (id1) {
					case 4:
						logEvent(0, 3);
						sendCommand(20);
						break;
					case 12:
					case 26:
						setOptionPair(0, 20, 1);
						break;
				}
				setOptionNext(21, 20);
				touchState = 0;
				break;
			case 22:
				hintsOn = true;
				isReversed = false;
				vibrate(1000);
				setOptionNext(22, 24);
				touchState = 0;
				break;
			case 23:
				hintsOn = true;
				isReversed = true;
				vibrate(1000);
				setOptionNext(23, 22);
				touchState = 0;
				break;
			case 24:
				hintsOn = false;
				setOptionNext(24, 23);
				touchState = 0;
				break;
			case 25:
				levelFlag = 1;
				localeFlag = false;
				setOptionNext(25, 27);
				touchState = 0;
				break;
			case 27:
				levelFlag = 0;
				localeFlag = true;
				setOptionNext(27, 25);
				touchState = 0;
				break;
			case 28:
				flagNe = true;
				setOptionNext(28, 29);
				touchState = 0;
				break;
			case 29:
				flagNe = false;
				setOptionNext(29, 28);
				touchState = 0;
				break;
			case 126:
				hasSpecialA = true;
				fixedFlag = true;
				setOptionNext(126, 128);
				touchState = 0;
				break;
			case 127:
				hasSpecialA = false;
				fixedFlag = true;
				setOptionNext(127, 126);
				touchState = 0;
				break;
			case 128:
				hasSpecialA = true;
				fixedFlag = false;
				setOptionNext(128, 127);
				touchState = 0;
				break;
		}
		// The frame buffer is rebuilt for any id other than -1, including ids that match no case.
		if (id2 != -1)
			buildFrameBuffer();
	}

	static void fillTiles(int x, int y, int value) {
		for (int a = 0; a < footprintMinX.length; ++a) {
			for (int ty = footprintMinY[a] + y; ty <= footprintMaxY[a] + y; ++ty) {
				for (
					int tx = footprintMinX[a]
						+ x; tx <= footprintMaxX[a] + x; ++tx
				) {
					if (isInBounds(tx, ty)) {
						int f = 0;
						// The grid is 8 cells wide.
						f = (ty * 8) + tx;
						// Blocked cells keep their owner and directions.
						if (cellBlocked[f] == 0) {
							cellOwner[f] = value;
							// This stores min plus max, twice the centre offset, so a span from -1
							// to 1 gives 0.
							dirA[f] = (byte) (footprintMinX[a] + footprintMaxX[a]);
							dirB[f] = (byte) (footprintMinY[a] + footprintMaxY[a]);
						}
					}
				}
			}
		}
	}

	static void addRouletteItem(int itemType, int mode, int prem,
			int isPremium, int effect) {
		addRouletteItemFull(itemType, mode, prem, isPremium, effect, -1, -1);
	}

	static void addRouletteItemFull(int itemType, int mode, int prem,
			int isPremium, int effect, int extra, int extra2) {
		// No more than 30 items are kept. Later ones are logged and dropped.
		if (resetCounter >= 30) {
			logText("Attempted to define too many roulette items!! Increase MAX_ROULETTEITEMS");
		} else {
			rouletteItems[resetCounter][0] = itemType;
			// Items are spaced sceneX apart. With sceneX 40, the item at index 2 starts at 80 and
			// counterR becomes 120.
			rouletteItems[resetCounter][1] = resetCounter * sceneX;
			rouletteItems[resetCounter][2] = mode;
			rouletteItems[resetCounter][3] = prem;
			rouletteItems[resetCounter][4] = isPremium;
			rouletteItems[resetCounter][5] = effect;
			rouletteItems[resetCounter][6] = extra;
			rouletteItems[resetCounter][7] = extra2;
			rouletteItems[resetCounter][8] = 0;
			counterR = (resetCounter + 1) * sceneX;
			resetCounter++;
		}
	}

	private void paintScreen(Graphics screen) {
		// the cached banner screen is only redrawn when flagged
		if (fontScale != 0) {
			graphics3.setClip(0, 0, ScreenSize.designWidth,
					ScreenSize.designHeight);
			if (gameMode == 13) {
				drawLayerZero(graphics3);
			} else {
				int m = 1;
				sprites[columnMap[worldIndex] + m].paintFrame(graphics3, 1, 0, 0,
						0, 0, 0);
			}
			drawLabelWithFlags(graphics3, ((ScreenSize.designHeight - (bannerHeight2 + 5)) >> 1), bannerHeight2 + 2, false,
					null, 5);
			widths = fonts[bannerFont].wrapText(
					getText(baseTimer),
					ScreenSize.designWidth - 5 - 5,
					headerOffset, false);
			fonts[bannerFont].drawLines(graphics3,
					getText(baseTimer), widths,
					ScreenSize.designWidth >> 1,
					ScreenSize.designHeight >> 1, 0, 5, 3, -1);
			// Clearing the flag stops the banner from being redrawn until it is flagged again,
			// while the cached buffer is still copied to the screen every call.
			fontScale = 0;
		}
		screen.drawImage(backBuffer, 0, 0, 0);
		if (!fixedDraw) {
			drawActionBar(screen, actionBarY, errorCode, 63);
		}
	}
}
