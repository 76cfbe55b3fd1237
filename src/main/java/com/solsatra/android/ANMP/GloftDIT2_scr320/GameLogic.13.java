package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class GameLogic extends Debug
{
	static boolean				menuHideFlag;
	static int					extraCounter;
	static int					extraState;
	static boolean				menuVisible;
	static int					spriteEntryCount;
	public static int			gameMode;
	static int					boardX;
	static int					boardY;
	static int					cursorCol;
	static int					cursorRow;
	public static int			modeProgress;
	public static int			stateIndex;
	static GraphicsContext		debugGraphics;
	static BitmapFont[]			sprites2;
	static BitmapFont[]			fonts;
	static GraphicsContext		mainGraphics;
	static boolean				startupFlag			= false;
	static boolean				menuDirty			= false;
	static short[][][]			layerTiles			= null;
	public static BitmapFont[]	sprites				= null;
	static final int[]			counterTable		= { 0, 0, 0, 0, 0, 0 };
	static final int[]			stepTable			= { 7, 15, 24, 32, 40 };
	static final int			rightEdgeX			= ScreenSize.W - 10;
	static final int			nearCenterX			= GameLogic.centerX - 6;
	static final int			aboveCenterY		= GameLogic.centerY - 20;
	static boolean				menuHideState;
	static int					currentSelectedMenu;
	static int[][]				spriteEntries;
	static int[]				cellXOffsets;
	static int[]				cellYOffsets;
	/**
	 * 64 cells, row-major with 8 per row. The low byte holds the tile type.
	 */
	static int[]				boardTiles;
	static byte[]				cellLocks;
	static byte[]				cellCovers;
	/**
	 * Cell index of the next link in the chain, or -1 for none.
	 */
	static byte[]				linkNext;
	static byte[]				linkPrev;
	static byte[]				cellEffectTypes;
	static int[]				effectX;
	static int[]				effectY;
	static Sprite				boardAnim;
	static final int[]			neighborDx;
	static final int[]			neighborDy;
	static Sprite				overlayAnim;
	static int					labelX;
	static int					focusedButton;

	/**
	 * Scores the longest straight run through a cell on the 8-wide board. Free, locked or covered
	 * cells, types 25 and 28, and types with bit 0x80 set score 0. The three counters come from
	 * the caller and only grow, so nonzero starting values count as real matches for the 0x100
	 * bit.
	 */
	static int maxMatchRun(int col, int row, int totalMatches, int horizontalMatches, int verticalMatches)
	{
		int index = row * 8 + col;

		int tileType = boardTiles[index] & 0xFF;
		int maxRun;

		if (tileType != 25 && tileType != 28 && (tileType & 0x80) == 0 && !isCellFree(tileType) && cellLocks[index] == 0 && cellCovers[index] == 0)
		{
			if (tileType != 24)
			{
				// tile 24 extends a run of any other type except 29
				int horizontalRun = 1;
				int checkIndex = index - 1;

				for (int pos = col - 1; pos >= 0; pos--)
				{
					int neighborType = boardTiles[checkIndex] & 0xFF;

					// A locked or covered neighbour ends the run even when its type matches.
					if (cellLocks[checkIndex] != 0 || cellCovers[checkIndex] != 0)
					{
						break;
					}

					if (neighborType == tileType)
					{
						horizontalRun++;
						totalMatches++;
						horizontalMatches++;
					}
					else
					{
						if (neighborType != 24 || tileType == 29)
						{
							break;
						}

						horizontalRun++;
					}

					checkIndex--;
				}

				checkIndex = index + 1;

				for (int pos = col + 1; pos < 8; pos++)
				{
					int neighborType = boardTiles[checkIndex] & 0xFF;

					if (cellLocks[checkIndex] != 0 || cellCovers[checkIndex] != 0)
					{
						break;
					}

					if (neighborType == tileType)
					{
						horizontalRun++;
						totalMatches++;
						horizontalMatches++;
					}
					else
					{
						if (neighborType != 24 || tileType == 29)
						{
							break;
						}

						horizontalRun++;
					}

					checkIndex++;
				}

				checkIndex = index - 8;
				int verticalRun = 1;

				for (int pos = row - 1; pos >= 0; pos--)
				{
					int neighborType = boardTiles[checkIndex] & 0xFF;

					if (cellLocks[checkIndex] != 0 || cellCovers[checkIndex] != 0)
					{
						break;
					}

					if (neighborType == tileType)
					{
						verticalRun++;
						totalMatches++;
						verticalMatches++;
					}
					else
					{
						if (neighborType != 24 || tileType == 29)
						{
							break;
						}

						verticalRun++;
					}

					checkIndex -= 8;
				}

				checkIndex = index + 8;

				for (int pos = row + 1; pos < 8; pos++)
				{
					int neighborType = boardTiles[checkIndex] & 0xFF;

					if (cellLocks[checkIndex] != 0 || cellCovers[checkIndex] != 0)
					{
						break;
					}

					if (neighborType == tileType)
					{
						verticalRun++;
						totalMatches++;
						verticalMatches++;
					}
					else
					{
						if (neighborType != 24 || tileType == 29)
						{
							break;
						}

						verticalRun++;
					}

					checkIndex += 8;
				}

				// bit 0x100 marks a run that contains real matches
				if (horizontalRun >= verticalRun)
				{
					return totalMatches > 0 && horizontalMatches > 0 ? horizontalRun | 0x100 : horizontalRun;
				}

				return totalMatches > 0 && verticalMatches > 0 ? verticalRun | 0x100 : verticalRun;
			}

			// tile 24: try each neighbouring type and keep the best result
			int seenTypes = 0;
			maxRun = 0;

			for (int dir = 0; dir < 4; dir++)
			{
				int newCol = neighborDx[dir] + col;
				int newRow = neighborDy[dir] + row;

				if (!isInBounds(newCol, newRow))
				{
					continue;
				}

				int neighborType = boardTiles[newCol + newRow * 8] & 0xFF;

				// seenTypes stops any of types 0 to 5 from being tried twice when several
				// neighbours share a type.
				if (neighborType >= 0 && neighborType < 6 && ((1 << neighborType) & seenTypes) == 0)
				{
					// The cell is overwritten for the trial and put back below, so the board is
					// unchanged on return.
					int savedType = boardTiles[index];
					boardTiles[index] = neighborType;
					seenTypes |= (1 << neighborType);

					// Keeps the largest value fillRectSquare gives with the trial type in place.
					if (maxRun <= fillRectSquare(col, row, -1))
					{
						maxRun = fillRectSquare(col, row, -1);
					}

					boardTiles[index] = savedType;
				}
			}
		}
		else
		{
			maxRun = 0;
		}

		return maxRun;
	}

	/**
	 * Adds an entry to spriteEntries, moving from (x1, y1) to (x2, y2).
	 * 
	 * @return index of the new entry, or the current count if the table is full
	 */
	static int addSpriteEntry(int x1, int y1, int x2, int y2, int p5, int p6, int p7)
	{
		int entry = spriteEntryCount;
		// The table holds 225 entries. When it is full nothing is written and the unchanged count
		// is returned, so callers must compare the result with 225.
		if (entry < 225)
		{
			int minX = (x1 < x2) ? x1 : x2;
			int minY = (y1 < y2) ? y1 : y2;

			// A mostly vertical path widens the box by 15 on each side in x, and a mostly
			// horizontal one widens it in y. Equal spans widen neither. Example: (0,0) to (0,60)
			// gives origin (-15, 0) and size 30 by 60.
			int offX = (abs(x2 - x1) >= abs(y2 - y1)) ? 0 : 15;
			int offY = (abs(x2 - x1) <= abs(y2 - y1)) ? 0 : 15;

			spriteEntries[entry][0] = 514;
			// The start position is kept in 8.8 fixed point.
			spriteEntries[entry][1] = x1 << 8;
			spriteEntries[entry][2] = y1 << 8;

			spriteEntries[entry][10] = minX - offX;
			spriteEntries[entry][11] = minY - offY;

			spriteEntries[entry][3] = x1 + x2 - (minX << 1) + (offX << 1);
			spriteEntries[entry][4] = y1 + y2 - (minY << 1) + (offY << 1);

			spriteEntries[entry][8] = 0;
			spriteEntries[entry][9] = 0;

			spriteEntries[entry][15] = 9;
			spriteEntries[entry][14] = p5;

			spriteEntries[entry][16] = p6;
			spriteEntries[entry][19] = p7 + 1;
			spriteEntries[entry][20] = 0;
			spriteEntries[entry][17] = 0;

			spriteEntries[entry][18] = 0;
			spriteEntries[entry][6] = 200000;

			// target board cell
			spriteEntries[entry][12] = (x2 - boardX - 15) / 30;
			spriteEntries[entry][13] = (y2 - boardY - 15) / 30;

			spriteEntryCount++;
		}
		return entry;
	}

	static short getTileValue(int x, int y)
	{
		return getTileData(x, y, 0);
	}

	private static short readShortLE2(byte[] src, int idx)
	{
		// Low byte first: bytes 0x34, 0x12 give 0x1234.
		return (short) ((src[idx++] & 255) | ((src[idx++] & 255) << 8));
	}

	static void drawWithSavedClip(int x, int y, int w, int h)
	{
		final int prevX = mainGraphics.getClipX();
		final int prevY = mainGraphics.getClipY();
		final int prevW = mainGraphics.getClipWidth();
		final int prevH = mainGraphics.getClipHeight();

		mainGraphics.setClip(x, y, w, h);

		mainGraphics.setClip(prevX, prevY, prevW, prevH);
	}

	static void drawFrame(int spriteIndex, int frameIndex, int x, int y, boolean useDebugGraphics)
	{
		// Division by zero throws to halt on a missing layer or on a frame that is not type 5.
		if (layerTiles[spriteIndex] == null)
		{
			Debug.printError("*** Condition error in file: Game_Layer.hxx line = 1556");
			int sq = 1 / 0;
			sq++;
		}
		if (layerTiles[spriteIndex][frameIndex][0] != 5)
		{
			Debug.printError("*** Condition error in file: Game_Layer.hxx line = 1557");
			int sq = 1 / 0;
			sq++;
		}
		short[] tile = layerTiles[spriteIndex][frameIndex];

		int dx = tile[2] + x;
		int dy = tile[3] + y;
		int w = tile[5];
		int h = tile[6];

		// Builds ARGB from alpha in tile[9], then red, green and blue in tile[10] to tile[12].
		// colAdd takes tile[13] to tile[16] in the same order.
		int colMul = (tile[12] & 255) | ((tile[9] & 255) << 24) | ((tile[10] & 255) << 16) | ((tile[11] & 255) << 8);
		int colAdd = ((tile[13] & 255) << 24) | ((tile[14] & 255) << 16) | ((tile[15] & 255) << 8) | (tile[16] & 255);

		int anchor = 0;
		// Alignment codes other than 0 to 3 fall back to the code-0 anchor.
		switch (tile[8])
		{
		case 0:
			anchor = 16;
			break;
		case 1:
			anchor = 32;
			break;
		case 2:
			anchor = 4;
			break;
		case 3:
			anchor = 8;
			break;
		default:
			anchor = 16;
			break;
		}

		Debug.setGraphics(useDebugGraphics ? debugGraphics : mainGraphics);

		// both colours fully opaque
		if ((tile[9] & 255) == 255 && (tile[13] & 255) == 255)
			Debug.fillGradientRect(dx, dy, w, h, colMul, colAdd, anchor);
		else
			Debug.fillGradientRectAlpha(dx, dy, w, h, colMul, colAdd, anchor);

		// Reset after the fill so the override lasts only for this draw.
		Debug.setGraphics(null);
	}

	private static void refreshLayers(int x, int y, boolean useDebug)
	{
		if (useDebug)
		{
			Debug.setGraphics(debugGraphics);
		}
		boardAnim.setPosition(x, y);
		boardAnim.update();
		overlayAnim.setPosition(x, y);
		overlayAnim.update();
		if (useDebug)
		{
			Debug.setGraphics(null);
		}
	}

	static void activateTrigger(int spriteIndex, int frameIndex, boolean useDebugGraphics, int x, int y)
	{
		if (layerTiles[spriteIndex] == null)
		{
			Debug.printError("*** Condition error in file: Game_Layer.hxx line = 1399");
			int sq = 1 / 0;
			sq++;
		}
		if (layerTiles[spriteIndex][frameIndex][0] != 1)
		{
			Debug.printError("*** Condition error in file: Game_Layer.hxx line = 1400");
			int sq = 1 / 0;
			sq++;
		}
		// Nothing is drawn when field 10 of a type-1 frame is 0.
		if (layerTiles[spriteIndex][frameIndex][10] != 0)
			drawObjectAt(spriteIndex, frameIndex, useDebugGraphics, x, y);
	}

	static void spawnEffect(int index, boolean claim)
	{
		int curIdx = cursorCol + cursorRow * 8;
		int fx = 0;
		// Clearing bit 64 gives the flagged form of a type the same effect. Only types 0 and 4
		// spawn one.
		switch (cellEffectTypes[index] & ~64)
		{
		case 0:
			fx = 2;
			break;
		case 4:
			fx = 6;
			break;
		default:
			fx = -1;
			break;
		}

		if (fx >= 0)
		{
			// The following frame is used when the cursor cell links forward to a higher index. A
			// -1 link never does.
			if (curIdx < linkNext[curIdx])
				fx++;
			addSpriteFull(sprites2[23], effectX[index], effectY[index], fx, 1, true, 0, -1, 0, 0);
		}
	}

	static void drawLayerZero(GraphicsContext g)
	{
		sprites[0].paintFrame(g, 0, 0, 0, 0, 0, 0);
	}

	static void layoutTile(GraphicsContext g, int rowCell)
	{
		int startX = boardX + cellXOffsets[rowCell & 7];
		int startY = boardY + cellYOffsets[rowCell / 8];
	}

	/**
	 * Draws the link piece of a cell from its previous and next links, with the
	 * bonus icon where the cell has one.
	 * 
	 * @param g
	 * @param cell
	 * @param x
	 * @param y
	 */
	final static void drawTileConnector(GraphicsContext g, int cell, int x, int y)
	{
		// linkPrev and linkNext hold cell indices, so a difference of 1 is a horizontal step and 8
		// a vertical one.
		int diff = abs(linkPrev[cell] - cell);

		// the previous link is a direct neighbour
		if (linkPrev[cell] != -1 && (diff == 1 || diff == 8))
		{
			// no next link: end piece
			if (linkNext[cell] == -1)
			{
				switch (cell - linkPrev[cell])
				{
				case 8:
					sprites2[24].paintFrame(g, 7, x, y, 0, 0, 0);
					break;

				case -1:
					sprites2[24].paintFrame(g, 9, x, y, 0, 0, 0);
					break;

				case 1:
					sprites2[24].paintFrame(g, 8, x, y, 0, 0, 0);
					break;

				default:
					sprites2[24].paintFrame(g, 6, x, y, 0, 0, 0);
					break;
				}
			}
			else
			{
				switch (linkNext[cell] - cell)
				{
				case 8:
					switch (cell - linkPrev[cell])
					{
					case -1:
						sprites2[24].paintFrame(g, 11, x, y, 0, 0, 0);
						break;
					case 1:
						sprites2[24].paintFrame(g, 12, x, y, 0, 0, 0);
						break;
					default:
						sprites2[24].paintFrame(g, 1, x, y, 0, 0, 0);
						break;
					}
					break;

				case -8:
					switch (cell - linkPrev[cell])
					{
					case -1:
						sprites2[24].paintFrame(g, 13, x, y, 0, 0, 0);
						break;
					case 1:
						sprites2[24].paintFrame(g, 14, x, y, 0, 0, 0);
						break;
					default:
						sprites2[24].paintFrame(g, 1, x, y, 0, 0, 0);
						break;
					}
					break;

				case 1:
					switch (cell - linkPrev[cell])
					{
					case -8:
						sprites2[24].paintFrame(g, 11, x, y, 0, 0, 0);
						break;

					case 8:
						sprites2[24].paintFrame(g, 13, x, y, 0, 0, 0);
						break;

					default:
						sprites2[24].paintFrame(g, 0, x, y, 0, 0, 0);
						break;
					}
					break;

				case -1:
					switch (cell - linkPrev[cell])
					{
					case -8:
						sprites2[24].paintFrame(g, 12, x, y, 0, 0, 0);
						break;
					case 8:
						sprites2[24].paintFrame(g, 14, x, y, 0, 0, 0);
						break;
					default:
						sprites2[24].paintFrame(g, 0, x, y, 0, 0, 0);
						break;
					}
					break;

				// The next link is not adjacent, so a bonus icon is drawn with its palette taken
				// from the low two bits of linkNext.
				default:
				{
					switch (cell - linkPrev[cell])
					{
					case 8:
						sprites2[24].paintFrame(g, 3, x, y, 0, 0, 0);
						break;
					case -1:
						sprites2[24].paintFrame(g, 5, x, y, 0, 0, 0);
						break;
					case 1:
						sprites2[24].paintFrame(g, 4, x, y, 0, 0, 0);
						break;
					default:
						sprites2[24].paintFrame(g, 2, x, y, 0, 0, 0);
						break;
					}

					int iconX = x - 15;
					int iconY = y - 15;

					int iconPalette = linkNext[cell];
					iconPalette &= 3;

					BitmapFont bonusSprite = sprites2[44];
					int savedPalette = bonusSprite.getPalette();
					bonusSprite.setPalette(iconPalette & 0x3F);
					bonusSprite.paintFrame(g, 0, iconX, iconY, 0, 0, 0);
					// The shared sprite's palette is restored so other draws keep theirs.
					bonusSprite.setPalette(savedPalette);
					break;
				}
				}
			}
		}
		else
		{
			switch (linkNext[cell] - cell)
			{
			case -8:
				sprites2[24].paintFrame(g, 3, x, y, 0, 0, 0);
				break;
			case -1:
				sprites2[24].paintFrame(g, 4, x, y, 0, 0, 0);
				break;
			case 1:
				sprites2[24].paintFrame(g, 5, x, y, 0, 0, 0);
				break;
			default:
				sprites2[24].paintFrame(g, 2, x, y, 0, 0, 0);
				break;
			}

			// Here the icon palette comes from the low two bits of the cell index itself.
			if (linkPrev[cell] >= 0)
			{
				BitmapFont bonusSprite = sprites2[44];
				int savedPalette = bonusSprite.getPalette();
				bonusSprite.setPalette(cell & 3 & 0x3F);
				bonusSprite.paintFrame(g, 0, x - 15, y - 15, 0, 0, 0);
				bonusSprite.setPalette(savedPalette);
			}
		}
	}

	static void drawLabel(String lb, int delta, int startXShow)
	{
		// The label slides by delta on each call until it reaches the screen width. The text x is
		// capped at half the screen.
		if (labelX < ScreenSize.W)
		{
			labelX += delta;

			drawTileSprites(6, labelX + startXShow, 32, 1, 0, -1, -1);
		}

		fonts[2].setPalette(2);

		fonts[2].drawText(mainGraphics, lb, labelX < (ScreenSize.W >> 1) ? labelX : ScreenSize.W >> 1, 20, 33);
	}

	static void setMenuVisible(boolean z)
	{
		if (focusedButton == 65544)
		{
		}

		menuVisible = z;
		setButtonFlag(65544, 4, z);
		setButtonFlag(66, 4, z);
		if (z)
		{
			changeMenu(26);
			showResults();
			// Command 20 is skipped only in mode 17 while modeProgress is 2 or less.
			if (gameMode != 17 || modeProgress > 2)
			{
				sendCommand(20);
			}
		}
		else
		{
			// Hiding removes unprotected buttons and clears both hide flags.
			removeUnprotectedButtons();
			menuHideFlag = false;
			menuHideState = false;
		}
		// Cleared whether the menu is shown or hidden.
		menuDirty = false;
		new StringBuffer().append("currentSelectedMenuuuuuuuu").append(currentSelectedMenu).toString();
	}
}
