package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class GameLogic extends Debug {
    static short[] textWidths;
    static int bonusTimer;
    static int fallOffset;
    static int messageTimer;
    static int messageState;
    static boolean scrollPending;
    static int cursorX2;
    static int cursorY2;
    static int cursorWidth2;
    static int cursorHeight;
    static int focusIndex;
    static int focusCount;
    static int levelIndex;
    static short[][] itemTable;
    static int gameOverReason;
    static Sprite cursorSprite;
    static Sprite selectionSprite;
    public static boolean inputLocked;
    public static boolean loadingDone;
    static int moveCount;
    static int cursorCol;
    static int cursorRow;
    static int targetTileType;
    static int comboLevel;
    static int matchGroups;
    static int matchCount;
    static int swapFromIndex;
    static int gamePlayState;
    static int stateTimer;
    static int chainStart;
    static int matchesFound;
    static int matchesChecked;
    static int successfulSwaps;
    public static int menuSelection;
    static boolean cascadePending;
    static int effectAnim;
    static int swapToIndex;
    static int selectedGroup;
    static int swapDelay;
    static int phaseDelay;
    static int maxCombo;
    static boolean swapRequested;
    static int fontScale;
    static BitmapFont[] fonts;
    static boolean initialized = false;
    static boolean resourcesLoaded = false;
    static short[][][] layerTiles = (short[][][]) null;
    public static BitmapFont sprites[] = null;
    static final int[] frameMap = {0, 1, 2, 1, 3, 4, 5, 6};
    final static int bottomMargin = ScreenSize.designHeight - 25 - 120;
    static final int bottomLine = ScreenSize.designHeight - 3;
    static final int hudLabelY = GameLogic.hudTop + 61;
    static final int[] digitOffsets = {7, 15, 24, 32, 40};
    static final int bottomAreaHeight = ScreenSize.designHeight - GameLogic.bottomMargin;
    static final int hudY2 = ScreenSize.designWidth - 10;
    static final int bottomEdge = ScreenSize.designWidth - 2;
    static final int rightMargin = ScreenSize.designWidth - 5;
    static final int panelBottom = GameLogic.panelTop + 8 + 5 + 5 + 1;
    static final int centerX = ScreenSize.designWidth / 2;
    static final int popupX = ScreenSize.designWidth / 2;
    final static int gridInner = ScreenSize.designWidth - 12 - 4;
    final static int actionBarY = ScreenSize.designHeight - 20;
    static final int topBarBottom = GameLogic.topBarHeight - 1;
    static final int actionBarTextY = GameLogic.actionBarY + 5;
    static final int bottomBorderY = ScreenSize.designHeight - 2 - 1;
    static final int hudLine2Y = GameLogic.hudTop + 10;
    static final int hudLine0Y = GameLogic.hudTop - 10;
    static final int hudLine3Y = GameLogic.hudTop + 19;
    static final int topBarTextY = GameLogic.topBarHeight - 2;
    /**
     * The shift applies after the subtraction, so a 118-wide dialog is centred. A design width of
     * 240 gives 61.
     */
    static final int dialogX = ScreenSize.designWidth - 118 >> 1;
    static final int titleX = ScreenSize.designWidth / 2;
    static final int messageY = ScreenSize.designHeight / 2 + 38;
    static long idleTimer = -30L;
    static boolean levelFinished = false;
    static boolean levelLost = false;
	final static char asciiPunctuation[] = {
			':',
			',',
			'.',
			';',
			'?',
			'!', ')'
	};
    static int effectFrame;
	public static boolean debugTrace;
	public static boolean clearSelectionFlag;
	public static boolean fastMode;
	public static boolean bordered;
	public static boolean centerMenu;
	public static int iconId;
	public static int menuContentHeight;
	public static int iconOffsetY;
	public static int iconFlags;
    public static boolean pauseMenuShown;
    static int[] optionsSettings;
    static int menuScrollX;
    static int menuScrollY;
    static int[] menuValues;
    static boolean guardFlag;
    static boolean backLocked;
    static int[] optionsPause;
    static int[] optionsMain;
    static int[] optionsHelp;
    static int[] optionsInfo;
    static int[] optionsLevel;
    static int[] optionsLevelSelect;
    static int[] optionsShop;
    static int[] optionsBonus;
    static int[] optionsScores;
    static int[] optionsResume;
    static int[] optionsRestart;
    static int[] optionsQuit;
    static int[] optionsSound;
    static int[] optionsHelpPages;
    static int[] optionsMore;
    static int[] optionsConfirm;
    static int[] optionsLanguage;
    static int[] optionsGameOver;
    static int[] levelSlots;
    static int[] currentOptions;
    static byte[] hintY;
    static int actorIndex;
    static int[] columnX;
    static int[] rowY;
    static int boardCols;
    static int boardRows;
    static int[] cellTypes;
    static int[] savedCellTypes;
    static int[] cellMarks;
    static int[] pendingMarks;
    static byte[] cellAlpha;
    static byte[] cellStates;
    static int[] cellGroup;
    static byte[] bombTimers;
    static int itemSlot;
    static boolean hasSpecialA;
    static boolean fixedFlag;
    static Sprite effectSprite;
    static Sprite[] bonusPanels;
    static boolean skipMatchCheck;
    static boolean failPending;
    static int[] cellHighlights;
    static int[] cellOffsetX;
    static int[] cellOffsetY;
    static int[] cellDrawX;
    static int[] cellDrawY;
    static int movesLeft;
    static boolean spawnDisabled;
    static boolean fastFall;
    static boolean cascadeHold;
    static boolean bossMode;
    static boolean bonusMode;
    static boolean groupMode;
    static int spawnInterval;
    static int chainCounter;
	static int[] backgroundTiles;
    static int scoreGained;
    static boolean hintShown;
    static int highlightCount;
    static boolean extraToggle;
    static int[] panelStates;
    static boolean powerupsInCascadeStep;
    static int resolveDelay;
    static int levelFlag;
    static int idleFrames;
    static int bestCombo;
	public static boolean hintsOn;
	public static boolean isReversed;
	public static boolean hapticOn;
	public static boolean soundOn2;

    public static void buildMenu(int menuOpcs[], int menuContentMiddleY, int menuItemH) {
		clearScrollPending();
		resetCamera();

        // On the main menu, actorIndex 0 shows the pause options instead.
        if (menuOpcs == optionsMain && actorIndex == 0) {
            menuOpcs = optionsPause;
            pauseMenuShown = true;
        } else if (menuOpcs == optionsMain) {
            //menu principal
            pauseMenuShown = false;
        }

		menuContentHeight = 0;
		iconOffsetY = 0;
        if (iconId != -1) {
            textWidths = fonts[0].wrapText(getText(iconId), ScreenSize.designWidth * 7 / 8, ScreenSize.designHeight, false);
            iconOffsetY = fonts[0].getFitWidth();
            // Content height is one line of padding above and below the wrapped text. Here
            // textWidths[0] is taken as the line count, so 3 lines of height 12 give 24 + 36 = 60.
            menuContentHeight = iconOffsetY * 2 + (textWidths[0] * fonts[0].getFitWidth());
        }

        iconFlags = 8;
        if (bordered) {
            iconFlags |= 0x10;
        }

        cursorWidth2 = menuItemH;

        // Entry 0 of every options array is not an item. The loops start at 1, and -1 there means
        // no menu box.
        int nOpMax = menuOpcs.length;

        // The count grows by one for each optional Dialog entry and drops by one when option 130
        // is hidden. It can therefore exceed the array length, which is why the first loop checks
        // i < nOpMax.
        int nOp = menuOpcs.length;
        if ((menuOpcs == optionsMain) ||
                (menuOpcs == optionsPause)) {
            if (Dialog.isAvailable()) {
                nOp++;
            }
            if (Dialog.isLinkAvailable()) {
                nOp++;
            }
            logText("numOptions:" + nOp);
        }

        if ((menuOpcs == optionsMain || menuOpcs == optionsPause) && hintY[0] != 2) {
            nOp--;
        }

        if (menuOpcs == optionsMain || menuOpcs == optionsPause) {
            if (Dialog.isLinkAvailable()) {

            }
        }

        logText("numOptions:" + nOp);
        int _y = 0;
        for (int i = 1; i < nOp; i++) {
            // Negative entries are spacers that take a row but draw nothing.
            if (i < nOpMax && menuOpcs[i] < 0) {
                _y += cursorWidth2;
                continue;
            }

            logText("Opc " + i + "...");
            if (menuOpcs == optionsMain || menuOpcs == optionsPause) {
                if (i == 1) {
                    sprites[27].setFrameRectWithFlag(backgroundTiles, 1, 0, _y, 0, false);
                    cursorX2 = backgroundTiles[1];
                }
            } else if (i == 1) {
                sprites[27].setFrameRectWithFlag(backgroundTiles, 1, 0, _y, 0, false);
                cursorX2 = backgroundTiles[1];
            }

            if (i == (nOp - 1)) {
                sprites[27].setFrameRectWithFlag(backgroundTiles, 1, 0, _y, 0, false);
                cursorY2 = backgroundTiles[3] - cursorX2;
            }

            _y += cursorWidth2;
        }

        boolean _menuBoxAvailable = false;
        if (!fastMode && menuOpcs[0] != -1) {
            _menuBoxAvailable = true;
        }

		 logText("menuContentMiddleY:" + menuContentMiddleY + "   menuOpcs[0]:" + menuOpcs[0]);
		 int alignedMiddleY = menuContentMiddleY;
		 if (centerMenu) {
			 if (_menuBoxAvailable) {
				 alignedMiddleY = alignPosition(menuContentMiddleY -
						 (cursorY2 >> 1), cursorY2, _menuBoxAvailable,
						 iconFlags);
			 }
		 }
		 logText("menuContentMiddleY:" + alignedMiddleY);
		 // First row y, centred on the middle. With nOp 5, rows of 30, middle 160 and no content,
		 // it is 160 - 3 * 30 / 2 = 115.
		 cursorHeight =
				 alignedMiddleY + (menuContentHeight >> 1) - ((nOp - 2) * cursorWidth2 /
				 2);
		 logText("_menuBoxHeight:" + cursorY2);
		 // The box height adds the text block and 10 more to the span between the first and last
		 // rows.
		 cursorY2 += menuContentHeight + 10;
		 logText("_menuBoxHeight:" + cursorY2);
		 // The box top uses the unaligned middle, not alignedMiddleY.
		 cursorX2 = menuContentMiddleY - cursorY2 / 2;
		 logText("_menuBoxY:" + cursorX2);
         sprites[27].setFrameRectWithFlag(backgroundTiles, 0, 0, 0, 0, false);
         // Focus area is the frame-0 size plus 14 in each direction.
         focusCount = ((backgroundTiles[2] - backgroundTiles[0]) + 14);
		 focusIndex = (14 + (backgroundTiles[3] - backgroundTiles[1]));
		 // When less than 7 is left on each side of the frame inside a row, the focus height is
		 // just the row height. With rows of 30 and a frame of 20, (30 - 20) / 2 = 5 gives 30.
		 if ((menuItemH - (backgroundTiles[3] - backgroundTiles[1])) / 2 < 7) {
			 focusIndex = (menuItemH - (backgroundTiles[3] - backgroundTiles[1])) + (backgroundTiles[3] - backgroundTiles[1]);
		 }
		 logText("Creating touch buttons...");
		// These sub-menus keep protected buttons from the menu below them. Every other menu starts
		// with no buttons.
		if (menuOpcs == optionsRestart ||
				menuOpcs == optionsResume ||
				menuOpcs == optionsQuit ||
				menuOpcs == optionsSound ||
				menuOpcs == optionsHelpPages ||
				menuOpcs == optionsConfirm ||
				menuOpcs == optionsMore ||
				menuOpcs == optionsLanguage ||
				menuOpcs == optionsShop ||
				menuOpcs == optionsBonus ||
				menuOpcs == optionsScores) {

			if (currentOptions != null) {
				removeUnprotectedButtons();
			}
		} else {
			removeAllButtons();
		}
        _y = cursorHeight;
        if (menuOpcs == optionsShop) {
            new StringBuffer().append("numBaseOptions").append(nOpMax).toString();
        }

		for (int i = 1; i < nOpMax; i++) {
            if (menuOpcs[i] < 0) {
			 _y += cursorWidth2;
			 continue;
			}

			// hidden options take no row
			if (menuOpcs[i] == 130 && hintY[0] != 2) {
				continue;
			}

            if (menuOpcs[i] == 382 && !Dialog.isLinkAvailable()) {
                continue;
            }

            if (menuOpcs[i] == 73 && !Dialog.isAvailable()) {
                continue;
            }

         if ((menuOpcs == optionsMain || menuOpcs == optionsPause) && i == 1) {
             drawCurrentRegion(menuOpcs[i], (ScreenSize.designWidth >> 1), _y, focusCount, focusIndex, 27, 0);
             sprites[27].setFrameRectWithFlag(backgroundTiles, 0, 0, _y, 0, false);
         } else if ((menuOpcs == optionsMain || menuOpcs == optionsPause) && menuOpcs[i] == 73) {
             if (Dialog.isAvailable()) {
                 drawCurrentRegion(menuOpcs[i], (ScreenSize.designWidth >> 1), _y, focusCount, focusIndex, 27, 20);
                 sprites[27].setFrameRectWithFlag(backgroundTiles, 20, 0, _y, 0, false);
             }
         } else {
            if ((menuOpcs == optionsMain || menuOpcs == optionsPause) && menuOpcs[i] == 382) {
                if (Dialog.isLinkAvailable()) {
                    drawCurrentRegion(menuOpcs[i], (ScreenSize.designWidth >> 1), _y, focusCount, focusIndex, 27, 20);
                    sprites[27].setFrameRectWithFlag(backgroundTiles, 20, 0, _y, 0, false);
                }
            } else {
                drawCurrentRegion(menuOpcs[i], (ScreenSize.designWidth >> 1), _y, focusCount, focusIndex, 27, 0);
                "454545454545454544545:::::".concat(String.valueOf(i));
                if (i == 1) {
                    sprites[27].setFrameRectWithFlag(backgroundTiles, 0, 0, _y, 0, false);
                }
            }
         }

		 if (i == menuOpcs.length - 1) {
             sprites[27].setFrameRectWithFlag(backgroundTiles, 0, 0, _y, 0, false);
         }

		 _y += cursorWidth2;
	 }

	 if (clearSelectionFlag) {
		 fontScale = -1;
	 }

        if (menuOpcs == optionsMain || menuOpcs == optionsPause) {
		if (hintY[0] == 0) {
			setButtonFlag(130, 2, true);
		}
        } else if (menuOpcs == optionsGameOver) {
            // Every tenth level, e.g. levelIndex 9, swaps button 175 to frame 130. Otherwise the
            // next level's entry in hintY decides the flag.
            if ((levelIndex + 1) % 10 == 0) {
                swapButtonFrame(175, 130);
            } else if (hintY[levelIndex + 1] == 0) {
                setButtonFlag(175, 2, true);
            }
        }
        if (menuOpcs == optionsHelp) {
		if (pauseMenuShown) {
			}
		}
		if (menuOpcs == optionsRestart) {
		 if (gamePlayState == 51 || gamePlayState == 46 || gamePlayState == 7) {
			 setButtonFlag(36, 2, true);
		 }
		}
		if (menuOpcs == optionsHelp || menuOpcs == optionsResume || menuOpcs == optionsShop){
		 setButtonFlag(18, 32, true);
		 setButtonFlag(20, 32, true);
		 setButtonFlag(16, 32, true);

		 if (!hapticOn) {
			 swapButtonFrame(18, 19);
		 }

		 if (!soundOn2) {
			 swapButtonFrame(20, 21);
		 }

		 // Button 22 has three states: 23 when hints are off, 24 when hints are on and not
		 // reversed, and 22 when both are on.
		 if (!hintsOn) {
			 swapButtonFrame(22, 23);
		 } else if (!isReversed) {
			 swapButtonFrame(22, 24);
		 }

         // Button 128 changes only when exactly one of hasSpecialA and fixedFlag is set.
         if (hasSpecialA && !fixedFlag) {
             swapButtonFrame(128, 127);
         } else if (!hasSpecialA && fixedFlag) {
             swapButtonFrame(128, 126);
         }

         if (levelFlag == 1) {
             swapButtonFrame(25, 27);
         }

         if (extraToggle) {
             swapButtonFrame(28, 29);
         }
		}

        if (!debugTrace) {
		 setButtonFlag(73, 16, true);
		}

        if (menuOpcs == optionsMain || menuOpcs == optionsPause) {
		 drawIconSprite(65539, 2, 0, 15);
		 drawIconSprite(65540, 2, 1, 15);
		} else if (menuOpcs == optionsHelp) {
		 drawIconSprite(65541, 4, 1, 15);
		 drawIconSprite(65537, 4, 3, 15);
		 drawIconSprite(65538, 4, 4, 15);
		} else if (menuOpcs == optionsResume) {
		 drawIconSprite(65541, 4, 1, 15);
		} else if (menuOpcs == optionsLevel) {
		 drawIconSprite(65541, 18, 10, 15);
		} else if (menuOpcs == optionsLevelSelect) {
		 drawIconSprite(65541, 19, 13, 15);
		} else if (menuOpcs == optionsInfo) {
		 drawIconSprite(65541, 32, 1, 15);
		} else if (menuOpcs == optionsSettings) {
		 drawIconSprite(65537, 45, 2, 15);
		 drawIconSprite(65538, 45, 3, 15);

		 if (!backLocked || guardFlag) {
			 drawIconSprite(65541, 45, 1, 15);
		 }
		}
		 // The order matters: currentOptions takes the menu kept from the previous call before
		 // levelSlots takes this one.
		 currentOptions = levelSlots;
		 levelSlots = menuOpcs;
	}

    static boolean isPunctuation(char c) {
        for (int i = 0; i < asciiPunctuation.length; i++) {
            if (asciiPunctuation[i] == c) {
                return true;
            }
        }
        return false;
    }

    static boolean isLayerCellSet(int layer, int row, int col) {
        // a failed check crashes on purpose
        if (layerTiles[layer] == null) {
            logText("*** Condition error in file: Game_Layer.hxx line = 647");
            int crash = 1 / 0 + 1;
        }
        if (row < 0 || row >= layerTiles[layer].length) {
            logText("*** Condition error in file: Game_Layer.hxx line = 648");
            int crash = 1 / 0 + 1;
        }
        // Only a stored value of exactly 1 counts as set. col is not range-checked and fails with
        // ArrayIndexOutOfBoundsException when out of range.
        return layerTiles[layer][row][col] == 1;
    }

    // direction: 1 left, 2 right, 3 up, 4 down
    static boolean trySwapCells(int direction, int col, int row, boolean apply) {
        // The board stride is always 8, whatever boardCols is, so index and the neighbour offsets
        // of 1 and 8 assume rows of 8 cells.
        int index = row * 8 + col;
        int oldType = cellTypes[index];
        int other;
        switch (direction) {
            case 1: {
                if (col == 0) {
                    return false;
                }
                other = index - 1;
                int otherCol = col - 1;
                if (!isMovable(cellTypes[other])) {
                    return false;
                }
                if (apply) {
                    // Offsets are fixed point with 8 fraction bits, so 7680 is 30 pixels (7680 >>
                    // 8). Each cell starts shifted back toward its old place.
                    cellOffsetX[index] -= 7680;
                    cellOffsetX[other] += 7680;
                }
                break;
            }
            case 2: {
                if (col == boardCols - 1) {
                    return false;
                }
                other = index + 1;
                int otherCol = col + 1;
                if (!isMovable(cellTypes[other])) {
                    return false;
                }
                if (apply) {
                    cellOffsetX[index] += 7680;
                    cellOffsetX[other] -= 7680;
                }
                break;
            }
            case 3: {
                if (row == 0) {
                    return false;
                }
                other = index - 8;
                int otherRow = row - 1;
                if (!isMovable(cellTypes[other])) {
                    return false;
                }
                if (apply) {
                    cellOffsetY[index] -= 7680;
                    cellOffsetY[other] += 7680;
                }
                break;
            }
            case 4: {
                if (row == boardRows - 1) {
                    return false;
                }
                other = index + 8;
                int otherRow = row + 1;
                if (!isMovable(cellTypes[other])) {
                    return false;
                }
                if (apply) {
                    cellOffsetY[index] += 7680;
                    cellOffsetY[other] -= 7680;
                }
                break;
            }
            default:
                other = index;
                break;
        }
        // The types are swapped even when apply is false, so a trial call leaves the board
        // swapped. Only offsets and bomb timers depend on apply. An unknown direction swaps the
        // cell with itself and still returns true.
        cellTypes[index] = cellTypes[other];
        cellTypes[other] = oldType;
        if (apply) {
            byte timer = bombTimers[index];
            bombTimers[index] = bombTimers[other];
            bombTimers[other] = timer;
        }
        if ((cellTypes[index] & 0xff) == 24) {
            if ((cellTypes[index] & 0x20000) != 0) {
                cellTypes[index] = 22;
            } else {
                // Keeps the upper flag bits and turns low byte 24 into 23: 0x18 ^ 0x18 is 0, and |
                // 0x17 gives 23. Cells carrying 0x20000 become plain 22 instead.
                cellTypes[index] = cellTypes[index] ^ 0x18 | 0x17;
            }
        }
        if ((cellTypes[other] & 0xff) == 24) {
            if ((cellTypes[other] & 0x20000) != 0) {
                cellTypes[other] = 22;
            } else {
                cellTypes[other] = cellTypes[other] ^ 0x18 | 0x17;
            }
        }
        if (cellTypes[index] == 22) {
            cellAlpha[index] = 127;
        }
        if (cellTypes[other] == 22) {
            cellAlpha[other] = 127;
        }
        return true;
    }

    static boolean hasMatchAt(int col, int row, boolean markMatches, boolean applyScore) {
        int type = cellTypes[row * 8 + col] & 0xff;
        boolean found;
        // Type 25, types with bit 0x80 and blockers never start a match.
        if (type != 25 && (type & 0x80) == 0 && !isBlocker(type)) {
            // Marks cover a full 64-cell (8x8) board and are cleared for every check, so each call
            // reports only the group around this cell.
            for (int i = 0; i < 64; i++) {
                cellMarks[i] = 0;
            }
            matchesChecked = 0;
            matchesFound = 0;
            findMatches(col, row, 0, markMatches, applyScore);
            found = matchesFound > 0;
        } else {
            found = false;
        }
        return found;
    }

    public static void resolveSwap() {
        if (gamePlayState == 47) {
            // The cursor cell snaps to its grid position, with coordinates kept in 8-bit fixed
            // point.
            int cursorIndex = cursorCol + cursorRow * 8;
            cellDrawX[cursorIndex] = columnX[cursorCol] << 8;
            cellDrawY[cursorIndex] = rowY[cursorRow] << 8;
            // Snapshot the board, because the trial hasMatchAt calls below may change cellTypes.
            // It is restored right after, so only the 0x40 flags in cellStates survive the trial.
            for (int i = 0; i < 64; i++) {
                savedCellTypes[i] = cellTypes[i];
            }
            int cell = chainStart;
            boolean anyMatch;
            if (!skipMatchCheck) {
                anyMatch = false;
                do {
                    cell = nextCell(cell, 10);
                    // Type 22 always counts as matched, even if no pattern forms around it.
                    boolean matched = hasMatchAt(cell & 7, cell / 8, true, false) | (cellTypes[cell] & 0xff) == 22;
                    anyMatch |= matched;
                    if (matched) {
                        cellStates[cell] |= 0x40;
                    } else {
                        cellStates[cell] &= ~0x40;
                    }
                } while (cell != chainStart && cell != -1);
            } else {
                anyMatch = false;
            }
            for (int i = 0; i < 64; i++) {
                cellTypes[i] = savedCellTypes[i];
            }
            byte state = cellStates[cursorIndex];
            if (state != 0) {
                int maxFrame = selectionSprite.getFrameCount() << 1;
                int minFrame = selectionSprite.getCurrentFrame() - 1;
                int anim = selectionSprite.getAnim();
                // The shift applies to the whole sum. With 10 frames and current frame 3, this is
                // (random(18) + 2) >> 1, giving 1..9.
                int frame = random(maxFrame - minFrame) + minFrame >> 1;
                selectionSprite.setAnim(-1, 1, false);
                selectionSprite.setAnim(anim, 1, false);
                selectionSprite.setFrame(frame);
            }
            if (cursorSprite.sprite != null) {
                cursorSprite.changeAnim(3, 1);
            }
            if (effectSprite.sprite != null) {
                playAnim(effectSprite, effectAnim, effectFrame, 1);
            }
            for (int i = 0; i < 4; i++) {
                logText("Out 12");
                if (bonusPanels[i].getAnim() != -1) {
                    if (panelStates[i] != 0 && panelStates[i] != 1) {
                        if (panelStates[i] == 2) {
                            bonusPanels[i].changeAnim(9, 1);
                        } else if (panelStates[i] == 4) {
                            bonusPanels[i].changeAnim(9, 1);
                        } else if (panelStates[i] == 3) {
                            bonusPanels[i].changeAnim(7, 1);
                        }
                    } else {
                        bonusPanels[i].changeAnim(7, 1);
                    }
                }
            }
            int touchCol = getTouchCol();
            int touchRow = getTouchRow();
            if (anyMatch) {
                swapDelay = 15;
                int chainCell = chainStart;
                do {
                    if (!skipMatchCheck) {
                        hasMatchAt(chainCell & 7, chainCell / 8, true, false);
                    }
                    if ((cellStates[chainCell] & 0x40) == 0 && (cellTypes[chainCell] & 0xff) == 23) {
                        // A type-23 cell that took no part in a match flips back to 24, since 0x17
                        // ^ 0xF = 0x18. Matched ones stay 23.
                        cellTypes[chainCell] ^= 0xf;
                    }
                    cellStates[chainCell] &= ~0x40;
                    chainCell = nextCell(chainCell, 10);
                } while (chainCell != chainStart && chainCell != -1);
                comboLevel = 0;
                chainCounter = 0;
                stateTimer = 1;
                gamePlayState = 4;
                successfulSwaps++;
                updateSwapStats();
                // The low 6 bits of the cursor cell state select the sound. Bit 0x40 is the match
                // flag and is masked out.
                playSound(state & 0x3f, true);
                swapRequested = false;
                // Clamp the touch cell into the 8x8 board. Off-board touches give values outside
                // 0..7.
                cursorCol = touchCol < 0 ? 0 : touchCol > 7 ? 7 : touchCol;
                cursorRow = touchRow < 0 ? 0 : touchRow > 7 ? 7 : touchRow;
                return;
            }
            playSound(state & 0x3f, true);
            stateTimer = 0;
            gamePlayState = 48;
            cursorCol = touchCol < 0 ? 0 : touchCol > 7 ? 7 : touchCol;
            cursorRow = touchRow < 0 ? 0 : touchRow > 7 ? 7 : touchRow;
            revertSwap();
        }
    }

    static final void clearHighlights() {
        // In group mode every cell of the selected group is cleared. Otherwise only the two
        // swapped cells are, and selectedGroup 0 falls back to that case.
        if (groupMode && selectedGroup > 0) {
            for (int i = 0; i < 64; i++) {
                if (cellGroup[i] == selectedGroup) {
                    cellHighlights[i] = -1;
                }
            }
        } else {
            cellHighlights[swapFromIndex] = -1;
            cellHighlights[swapToIndex] = -1;
        }
        highlightCount = 0;
    }

    static void markTargetCells() {
        updateBoardState();
        phaseDelay = 7;
        // rowStart steps by 8, so cells at or past boardCols in each row are left untouched.
        for (int row = 0, rowStart = 0; row < boardRows; row++, rowStart += 8) {
            for (int col = 0, index = rowStart; col < boardCols; col++, index++) {
                if ((cellTypes[index] & 0xff) != targetTileType) {
                    cellMarks[index] = 0;
                } else {
                    cellMarks[index] = 1;
                    cellAlpha[index] = 127;
                }
            }
        }
        comboLevel = 1;
        matchGroups = 0;
        matchCount = 0;
        scoreGained = 0;
        swapRequested = false;
        setInputEnabled(true);
        idleFrames = 0;
        stateTimer = 0;
    }

    static void endTurn() {
        resolveDelay = 7;
        advanceTimer(768);
        // Status 2 ends the level before any match detection or spawning.
        if (checkLevelStatus(true) == 2) {
            setInputEnabled(false);
            stateTimer = 1;
            finishLevel();
        } else {
            if (!groupMode) {
                detectMatches();
            } else {
                matchCount = 0;
            }
            updateBoardState();
            // A run of at least 3 keeps the cascade going. Its pending marks become the marks for
            // the next step.
            if (matchCount >= 3) {
                for (int i = 0; i < 64; i++) {
                    cellMarks[i] = pendingMarks[i];
                }
                // The records take the combo level before it is raised for the next cascade.
                if (maxCombo < comboLevel) {
                    maxCombo = comboLevel;
                }
                if (bestCombo < comboLevel) {
                    bestCombo = comboLevel;
                }
                comboLevel++;
                stateTimer = 0;
                idleFrames = 0;
                // Even with a match, the level ends once no moves are left.
                if (movesLeft <= 0) {
                    setInputEnabled(false);
                    finishLevel();
                } else {
                    setInputEnabled(true);
                    gamePlayState = 0;
                }
            } else {
                moveCount++;
                spawnTiles();
                if (itemSlot >= 0 && itemTable[getItemIndex()][0] != 0) {
                    useItem();
                }
                // Special spawns happen on every spawnInterval-th move, e.g. interval 4 fires at
                // moveCount 3, 7, 11. Interval 0 is excluded to avoid a modulo by zero, and
                // interval 1 so it cannot fire on every move.
                if (spawnInterval > 1 && moveCount % spawnInterval == spawnInterval - 1 && !spawnDisabled) {
                    spawnSpecial();
                    if (bossMode) {
                        startBossAttack(true);
                        stateTimer = 1;
                        gamePlayState = 4;
                    }
                    for (int i = 0; i < 64; i++) {
                        // Bombs tick only on special-spawn turns. The loop goes on after a bomb
                        // reaches 0, so several can expire in the same turn.
                        if (bombTimers[i] > 0) {
                            bombTimers[i]--;
                            if (bombTimers[i] == 0) {
                                gameOverReason = 2;
                                loseLevel();
                                stateTimer = 0;
                            }
                            cellHighlights[i] = -1;
                        }
                    }
                } else {
                    hintShown = false;
                    stateTimer = 0;
                    gamePlayState = 0;
                    if (spawnDisabled) {
                        setInputEnabled(false);
                    }
                }
            }
        }
    }

    static void updateCascade() {
        updateBoardState();
        effectSprite.update();
        for (int i = 0; i < 4; i++) {
            bonusPanels[i].update();
        }
        if (bossMode) {
            updateBoss();
        } else if (bonusMode) {
            updateBonus();
        } else {
            if (stateTimer == 0) {
                startCascade();
            }
            stateTimer += Debug.frameTime;
            if (fastFall) {
                // Fast fall adds a second step of 15 pixels (3840 >> 8) in the same frame.
                applyGravity(3840, false);
            }
            // Fall speed grows by one pixel per combo level. At combo 2 it is (2 << 8) + 7680 =
            // 8192, or 32 pixels. A false return from applyGravity means nothing moved, and only
            // then is the next step chosen.
            if (!applyGravity((comboLevel << 8) * 1 + 7680, false)) {
                // A pending cascade restarts the fall unless cascadeHold is set. A pending failure
                // always ends in loseLevel once the board stops.
                if (cascadePending && !failPending) {
                    cascadePending = false;
                    if (!cascadeHold) {
                        startCascade();
                    }
                } else if (!failPending) {
                    logText("_powerupsInCascadeStep - false");
                    powerupsInCascadeStep = false;
                    gamePlayState = 3;
                    logText("_game_play_state = GPS_DETECT_PATTERNS!!!!");
                    setHintCell(-1);
                    stateTimer = 0;
                } else {
                    loseLevel();
                }
            }
        }
    }
}
