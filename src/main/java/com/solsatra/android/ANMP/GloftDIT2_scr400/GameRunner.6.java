package com.solsatra.android.ANMP.GloftDIT2_scr400;

import java.util.Date;
import java.util.Random;

public class GameRunner extends GfxUtil
{
 public static int bonusMode;
 static int headerCol;
 static int footerRow;
 static String achievementCountText;
 static int lastState;
 static int listY;
 static int listHeight;
 static int listScroll;
 static int listSelection;
 static boolean scrollFlag;
 static String pendingText;
 static int menuIndex2;
 static int headerRow;
 static int animFrame2;
 static int lineHeight;
 static int baseY;
 static int spriteCount;
 static short[] shortTable;
 static int levelIndex;
 static Sprite2 backdropSprite;
 static int achievementTimer;
 static int activeAchievement;
 static int elapsedMs;
 public static long startTime;
 static int cursorCol;
 static int cursorRow;
 static boolean dragActive;
 static boolean dragReleased;
 public static int currentLevel2;
 static int bgTimeA;
 static int boardOriginX;
 static int boardOriginY;
 static int gameState2;
 static int fogMode;
 static int pauseTimer;
 static int moveDirection;
 static int selectedIndex2;
 static int hintCellA;
 static int nextSpawnTime;
 static short recordVersion;
 static Image background;
 static Canvas2 graphics4;
 static Canvas2 backCanvas;
 static int touchState;
 static int lastDrawnState;
 static Sprite[] fonts;
 static int experience;
 static int playerLevel;
 static int barTimer;
 static int levelStartExperience;
 static int currentScreen;
 static Sprite[] layerSprites;
 static boolean initialized = false;
 public static int displayHeight = 400;
 public static int[] scores = new int[4];
 static short[][][] tileData = (short[][][]) null;
 public static Sprite[] sprites = null;
 static final int[] tileColors = { 3889207, 7184671, 5057123, 9398204, 9580079, 14835527, 5974627, 10837167, 3102827, 1817562,
		 7995392, 10485760, 9453568, 13663232, 1661541, 2067874 };
 static final int[] frameOffsets = { 0, 2, 1, 1, 3, 3, 4, 4 };
 static final int[] columnSteps = { 0, 1, 2, 1, 3, 4, 5, 6 };
 static final byte[] moveOffsets = { 2, 3, 4, 0, 6, 1, 0, 5 };
 static final boolean[] enabledFlags = { true, true, true, true, false, true, false, true };
 static final boolean[] canMove = { true, true, true, true, false, true, false, true };
 static final boolean[] activeSlots = { true, true, true, false, true, false, true, true };
 static final int[] comboBonusValues = { 0, 40, 60, 80, 120 };
 static final int[] checkerPattern = { 1, 0, 1, 0, 1, 0, 1, 0 };
 static final int centerX = ScreenConstants.screenWidth / 2;
 static final int centerOffsetY = ScreenConstants.screenHeight / 2 - 5;
 static final int bottomMargin = ScreenConstants.screenHeight - 25 - 120;
 static final int[] frameOffsets2 = { 7, 15, 24, 32, 40 };
 static final int bottomBarY2 = ScreenConstants.screenHeight - GameRunner.bottomMargin;
 static final int footerY3 = ScreenConstants.screenWidth - 5;
 static final int bottomY2 = ScreenConstants.screenHeight - 3;
 static final int buttonY = ScreenConstants.screenWidth - 9;
 static final int gapY = ScreenConstants.screenHeight - GameRunner.bottomMargin + 1;
 static final int listX = GameRunner.boardTop;
 static final int barWidth = ScreenConstants.screenWidth * 4 / 5;
 static final int infoX = GameRunner.centerOffsetY - 20;
 static final int bottomEdge2 = ScreenConstants.screenHeight - 15;
 static final int centerOriginY4 = GameRunner.centerOriginY + 4;
 static final int lastY = GameRunner.centerOffsetY;
 static final int[] columnMap = { 0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2 };
 static String hintText2 = null;
 static final int[] cursorPattern;
 static final int menuCount;
 public static boolean touchEnabled;
 static int[] cards;
 static boolean endScreenShown;
 static boolean menuTouched;
 static boolean fadeIn;
 static boolean fadeOut;
 static int languageIndex;
 static int[] tileBuffer;
 static int[][] cellTable;
 static int flaggedParticles;
 static int unlockedFlags;
 static int[] colX;
 static int[] rowY;
 static int boardWidth;
 static int boardHeight;
 static int[] cellTypes;
 static int[] tileSpecialTypes;
 static Sprite2 cursorLayer;
 static Sprite2 bgLayer;
 static Sprite2[] enemySprites;
 static int comboLimit;
 static boolean leaveRequested;
 static boolean comboMatchesHint;
 static boolean endingPhase2;
 static int bombCount;
 static boolean redrawAll;
 static int animBusy;
 static int pendingBits;
 static int wobble;
 static Random random3;
 static boolean inputPressed;
 static boolean inputReleased;
 static int lastTouchButton;
 static final int expLevelCount;
 static int panelBgId;
 static int panelBgAltId;
 static int titleHeight;
 static int spinnerIndex;

 private void handleNavigation()
 {
	 updateButtonHits();
	 updateFrame();
	 int key = lastTouchButton;

	 switch(key)
	 {
	 case 63:
	 case 0x10005:
		 if(bonusMode == 6)
		 {
			 setLastLevel(11);
			 queueState(6);
			 lastDrawnState = -1;
			 endScreenShown = true;
			 redrawAll = true;
			 touchEnabled = true;
		 }
		 else if(bonusMode == 11)
		 {
			 queueState(11);
			 lastDrawnState = -1;
		 }
		 else
		 {
			 queueState(4);
		 }
		 touchState = 0;
		 fadeIn = false;
		 fadeOut = false;
		 playSfx(30);
		 break;
	 case 0x10001:
	 {
		 prevMenuItem();
		 playSfx(21);
	 }
	 break;
	 case 0x10002:
	 {
		 nextMenuItem();
		 playSfx(21);
	 }
	 break;
	 default:
		 break;
	 }
	 // Swipes page the menu even after a button has been handled this frame.
	 int dragResult = handleDrag(0, headerRow, ScreenConstants.screenWidth, headerCol);
	 if (dragResult == 1)
	 {
		 nextMenuItem();
	 }
	 else if (dragResult == -1)
	 {
		 prevMenuItem();
	 }
 }

 static void drawLevelSelect(Canvas2 g)
 {
	int panelWidth = 215;
	drawPanel(g, 37, 37, true, null, 2);
	// This reduces to screenWidth >> 1.
	int x = (((ScreenConstants.screenWidth - panelWidth) + panelWidth) >> 1) + 0;
	int barX = x - 50;

	// The percentage doubles as the bar's clip width in pixels. For example, 30 points into a
	// level needing 120 gives 25 px.
	int progress = (((experience - levelStartExperience) * 100) / expAtLevel(playerLevel));

	sprites[30].paintFrame(g, 0, x, 55, 0, 0, 0);
	// For the first 1700 ms the bar flashes white and red every 125 ms, then it stays yellow.
	if (barTimer < 1700)
	{
		if (barTimer % 250 < 125)
			g.setColor(255, 255, 255);
		else
			g.setColor(255, 0, 0);
	}
	else
		g.setColor(255, 255, 0);

	// clip the bar frame to the progress width
	g.setClip(barX, 51, progress, 8);

	sprites[30].paintFrame(g, 1, barX, 51, 0, 0, 0);
	g.setClip(0, 0, ScreenConstants.screenWidth, ScreenConstants.screenHeight);

	fonts[0].paintString(g, getText(149) + (playerLevel + 1), barX - 29, 55, 3);
	// The next-level label is skipped at the last level.
	if(playerLevel < expLevelCount-1)
			fonts[0].paintString(g, getText(149) + (playerLevel + 2), barX + 100 + 29 - 0, 55, 3);
 }

 static void nextMenuItem()
 {
   // Past the last item, the index wraps to 0.
   if (menuIndex2 >= menuCount - 1)
	 menuIndex2 = 0;
   else
	 menuIndex2++;

   drawMenuItem(cursorPattern[menuIndex2], headerRow + (headerCol >> 1), footerRow);
   lastDrawnState = -1;
   touchState = 0;
   menuTouched = false;
 }

 /**
  * achievementId is a bit mask, while isFlagSet4 takes a bit number. -1 marks a collectible: it
  * always restarts the timer and saves. Other ids act only the first time they are unlocked.
  */
 static void unlockAchievement(int achievementId)
 {
	 if (achievementId == -1) {
		 GfxUtil.logDebug("COLLECTIBLE");
		 achievementTimer = 2500;
		 activeAchievement = achievementId;
		 storeRecords(true);
	 }
	 else if ((unlockedFlags & achievementId) == 0) {
		 unlockedFlags |= achievementId;
		 pendingBits |= achievementId;
		 achievementTimer = 2500;
		 activeAchievement = achievementId;

		 if ((activeAchievement == 4) || (activeAchievement == 8) || (activeAchievement == 16)) {
			 // For these three ids the timer is set to -1 instead of 2500.
			 achievementTimer = -1;
		 }
		 storeRecords(true);
	 }
	 GfxUtil.logDebug("ActivateAchievement!!!");
 }

 static void drawScoreHint(Canvas2 g)
 {
   // The hint is shown for 10 of every 16 frames.
   if ((animFrame2 & 0xF) < 10)
   {
	 // Language 10 uses font 2.
	 if (languageIndex == 10)
	 {
	   fonts[2].paintString(backCanvas, getText(77), ScreenConstants.screenWidth >> 1, baseY + lineHeight + 0, 33);
	 }
	 else
	 {
	   fonts[0].paintString(backCanvas, getText(77), ScreenConstants.screenWidth >> 1, baseY + lineHeight - 0, 33);
	 }
   }
 }

 static void prevMenuItem()
 {
   // Before the first item, the index wraps to the last.
   if (menuIndex2 > 0)
	 menuIndex2--;
   else
	 menuIndex2 = (menuCount - 1);

   drawMenuItem(cursorPattern[menuIndex2], headerRow + (headerCol >> 1), footerRow);
   lastDrawnState = -1;
   touchState = 0;
   menuTouched = false;
 }

 static void drawOverlay(Canvas2 g)
 {
   int panelHeight = titleHeight;
   int offsetY = (ScreenConstants.screenHeight - panelHeight) >> 1;
   drawPanel(g, offsetY, panelHeight, false, null, 5);
   fonts[spinnerIndex].paintString(backCanvas, getText(347), ScreenConstants.screenWidth >> 1, ScreenConstants.screenHeight >> 1, 3);
 }

 static boolean isFlagSet4(int bit)
 {
   return (unlockedFlags & 1 << bit) != 0;
 }

 /**
  * Valid indices start at 5, so index 5 reads shortTable[0].
  */
 static short getShortEntry(int index)
 {
   if (index <= 4)
   {
	 GfxUtil.checkCondition(false, "Error, incorrect param.");
   }
   return shortTable[(index - 5)];
 }

 private void initLevel2()
 {
	 setLoading(false);
	 initCameraSprite();
	 resetScroll();
	 loadLayer(27);
	 prepareLayer(27);
	 lastState = -1;
	 int unlocked = 0;
	 for (int i = 0; i < 25; i++)
	 {
		 if (isFlagSet4(i))
		 {
			 unlocked++;
		 }
	 }
	 // Counts the set bits among the first 25 flags.
	 achievementCountText = getText(169) + unlocked + "/" + 25;
	 listY = getTile(27, 2, 3);
	 listHeight = getTile(27, 2, 6);
	 for (int i = 0; i < 25; i++)
	 {
		 if (isFlagSet4(i))
		 {
			 // Unlocked slots show frame i + 1, locked ones frame 0.
			 setSlotFrame(i, 26, i + 1);
		 }
		 else
		 {
			 setSlotFrame(i, 26, 0);
		 }
	 }
	 refreshList();
	 registerButton(65541, 27, 9, 7);
	 registerButton(65537, 27, 7, 7);
	 registerButton(65538, 27, 8, 7);
 }

 static void moveCursor(int direction)
 {
	 // Each mask covers the key codes for one direction. The cell index uses a row stride of 8.
	 // The loop keeps stepping past cells whose special type is 26, wrapping through setCursor at
	 // the board edge.
	 if ((direction & 0x1010) != 0)
	 {
		 animBusy = 2;
		 do {
			 cursorCol--;
			 if (cursorCol < 0) {
				 setCursor(boardWidth - 1, cursorRow);
			 }
		 } while (tileSpecialTypes[(cursorCol + cursorRow * 8)] == 26);
	 }
	 else if ((direction & 0x2040) != 0)
	 {
		 animBusy = 2;
		 do {
			 cursorCol++;
			 if (cursorCol >= boardWidth) {
				 setCursor(0, cursorRow);
			 }
		 } while (tileSpecialTypes[(cursorCol + cursorRow * 8)] == 26);
	 }
	 else if ((direction & 0x404) != 0)
	 {
		 animBusy = 2;
		 do {
			 cursorRow--;
			 if (cursorRow < 0) {
				 setCursor(cursorCol, boardHeight - 1);
			 }
		 } while (tileSpecialTypes[(cursorCol + cursorRow * 8)] == 26);
	 }
	 else if ((direction & 0x900) != 0)
	 {
		 animBusy = 2;
		 do {
			 cursorRow++;
			 if (cursorRow >= boardHeight) {
				 setCursor(cursorCol, 0);
			 }
		 } while (tileSpecialTypes[(cursorCol + cursorRow * 8)] == 26);
	 }
 }

 private static void drawWorld(Canvas2 g)
 {
	 drawDialog(g);
 }

 private void updateState()
 {
	 // updateButtonHits may clear touchState, so a pending non-zero value is restored afterwards.
	 int direction = touchState;
	 updateButtonHits();
	 if (direction != 0)
	 {
		 touchState = direction;
	 }
	 updateScroll();
	 updateCamera();
	 int key = lastTouchButton;
	 switch(key)
	 {
	 case 63:
	 case 0x10005:
	 {
		 playSfx(30);
		 queueState(4);
		 touchState = 0;
	 }
	 break;
	 case 0x10001:
	 {
		 prepareScrollUp();

		 playSfx(21);

		 touchState = 0;
	 }
	 break;
	 case 0x10002:
	 {
		 prepareScrollDown();

		 playSfx(21);

		 touchState = 0;
	 }
	 break;
	 default:
		 break;
	 }
	 if (lastState != currentScreen)
	 {
		 lastDrawnState = -1;
	 }
	 lastState = currentScreen;
 }

 /**
  * The log shows the state being left, not newState.
  */
 static void changeState(int newState)
 {
	 inputPressed = false; inputReleased = false;

	 GfxUtil.logDebug("Changing to state " + gameState2);
	 if ((gameState2 == 20) && (newState == 0))
	 {
		 // The command number runs from 1 to 7.
		 sendCommand(levelIndex % 7 + 1, true);
	 }

	 // While comboLimit is positive, a request for state 2 only sets leaveRequested and gameState2
	 // keeps its value. The side effects below still run for newState.
	 if ((newState == 2) && (comboLimit > 0))
	 {
		 leaveRequested = true;
	 }
	 else
	 {
		 gameState2 = newState;
	 }
	 if (newState == 7)
	 {
		 bgTimeA = GfxUtil.elapsedTotal;
		 nextSpawnTime = GfxUtil.elapsedTotal;
		 selectedIndex2 = 0;
		 bombCount = 0;
		 stopAllSounds(true);
	 }

	 if (newState == 17)
	 {
		 pauseTimer = 2500;
		 playSfx(30);
	 }
	 if (newState == 19)
	 {
		 setTile(8, 5, 10, (!comboMatchesHint) && (!endingPhase2) ? 1 : 0);
		 setTileFlag(8, 3, 10, false);
		 setTile(8, 3, 8, columnMap[levelIndex]);
		 setButtonFlag(65536, 4, false);
		 setButtonFlag(65536, 2, true);
	 }
 }

 static void resetScroll()
 {
	 wobble = -60;
	 clearTileCache();
 }

 static void updateFrame()
 {
	 updateBarWidth();
 }

 /**
  * Returns whether the cell at tileIndex (column = index & 7, row = index / 8) may take a new
  * special piece. The result is random, so two calls with the same index can disagree.
  */
 static final boolean isTileVisible(int tileIndex)
 {
   // Once more than 1,800,000 ms (30 minutes) have passed, a looser rule applies. The cell's
   // column and row must hold no flagged piece (0x1000), and at least one of them must hold a type
   // 29 cell. The roll passes on 0..50 of 0..124, about 41%.
   if (elapsedMs > 1800000)
   {
	 int x = tileIndex & 0x7;
	 int y = tileIndex / 8;
	 int i = 0; int j = 0;

	 boolean hasEmpty = false;
	 // scan the tile's column
	 while (j < 8)
	 {
	   if (((cellTypes[x] & 0xFF) == 24) && ((cellTypes[x] & 0x1000) != 0))
	   {
		 i = 1;
		 break;
	   }
	   if(cellTypes[x] == 29) {
		 hasEmpty = true;
	   }
	   x += 8;
	   j++;
	 }
	 if (i == 0)
	 {
	   // then the tile's row
	   int k = y * 8; int m = 0;
	   while (m < 8)
	   {
		 if ((cellTypes[k] & 0x1000) != 0)
		 {
		   i = 1;
		   break;
		 }
		 if(cellTypes[k] == 29) {
		   hasEmpty = true;
		 }
		 m++; k++;
	   }
	 }
	 return (i == 0) && (absValue(random3.nextInt()) % 125 <= 50) && hasEmpty;
   }

   int x = tileIndex & 0x7;
   int y = tileIndex / 8;
   int type = cellTypes[tileIndex] & 0xFF;
   // Every other cell of the same type lowers the score by 100 minus its squared distance. A
   // neighbour one step away costs 99; one at dx=3, dy=4 costs 75. A cell further than 10 apart
   // raises the score.
   int score = 850;

   // every other tile of the same type lowers the chance, more so when close
   int row = 0;
   int rowStart = 0;
   while (row < boardHeight)
   {
	 int col = 0; int index = rowStart;
	 while (col < boardWidth)
	 {
	   if (((cellTypes[index] & 0xFF) == type) && (index != tileIndex))
	   {
		 int dx = x - col;
		 int dy = y - row;
		 score -= 100 - (dx * dx + dy * dy);
	   }
	   col++;
	   index++;
	 }
	 row++;
	 // The row stride is always 8, whatever boardWidth is.
	 rowStart += 8;
   }

   // When the score is used up, a 1 in 1000 chance still remains.
   return score > 0 ? absValue(random3.nextInt()) % 1000 < score : absValue(random3.nextInt()) % 1000 == 0;
 }

 static void initCameraSprite()
 {
   short cameraX = getTile(27, 6, 2);
   short cameraY = getTile(27, 6, 3);
   cursorLayer.setSprite(layerSprites[5]);
   cursorLayer.setPosition(cameraX, cameraY);
   cursorLayer.setAnimation(2, -1);
 }

 static void placeTile(int cursorIndex)
 {
   int x = boardOriginX + colX[(cursorIndex & 0x7)];
   int y = boardOriginY + rowY[(cursorIndex / 8)];
   // 240 is 8 cells of 30 px. Snapping gives the cell centre. For example, an offset of 47 becomes
   // 77 after +30, and 77 - 17 - 15 = 45, the centre of column 1.
   if ((x >= boardOriginX) && (x < boardOriginX + 240) && (y >= boardOriginY) && (y < boardOriginY + 240)) {
     x += 30;
     y += 30;
     int snapX = x - (x - boardOriginX) % 30 - 15;
     int snapY = y - (y - boardOriginY) % 30 - 15;

     if (layerSprites[8] != null)
     {
	   backdropSprite.setSprite(layerSprites[8]);
	   backdropSprite.setPosition(snapX, snapY);
	   backdropSprite.setAnimation(1, 1);
     }

     if (gameState2 == 0)
     {
	   for (int i = 0; i < 4; i++) {
         enemySprites[i].reset();
       }
       int col = cursorIndex & 7;
       int row = cursorIndex / 8;
       x -= 15;
	   y -= 15;
	   updateTileSprite(0, col - 1, row, x - 30, y);
	   updateTileSprite(1, col + 1, row, x + 30, y);
	   updateTileSprite(2, col, row - 1, x, y - 30);
	   updateTileSprite(3, col, row + 1, x, y + 30);
     }
   }
   bgLayer.reset();
   int tileType = cellTypes[cursorIndex] & 0xFF;
   // Types 6 and above share palette 6.
   if (tileType >= 6) {
     tileType = 6;
   }
   layerSprites[8].setPalette(tileType);
   beginTimedBonus();
   fogMode = 0;
   hintCellA = -1;
   dragActive = false;
   dragReleased = false;
 }

 static void updateCamera()
 {
   cursorLayer.update(GfxUtil.frameDelta);
 }

 static void setSlideDirection(int slideDelta) {
   // A delta of zero leaves moveDirection unchanged.
   if (slideDelta > 0) {
     moveDirection = 11;
   } else if (slideDelta < 0) {
     moveDirection = 10;
   }
 }

 static int addParticle(int typeFlags, int startX, int startY, int drift, int distance,
                        int speedMin, int speedRange, int direction, int accel,
                        int sizeStart, int sizeEnd, int lifeMin, int lifeRange,
                        int color1, int color2, int color3, int gravity, int friction)
 {
   // Above 10 live entries, two random entries get up to 199 added to slot 18. Above 200, a random
   // entry is removed first. No entry is added at 225 or more, but the index is still returned.
   int index = spriteCount;
   if (index > 10)
   {
     cellTable[(absValue(random3.nextInt()) % index)][18] += absValue(random3.nextInt()) % 200;
     cellTable[(absValue(random3.nextInt()) % index)][18] += absValue(random3.nextInt()) % 200;
     if (index > 200)
     {
       removeEntry(absValue(random3.nextInt()) % index);
       index = spriteCount;
     }
   }
   if (index < 225)
   {
     // Bit 0x10 only selects the aimed setup below and is never stored. Positions and sizes are
     // kept as 8-bit fixed point.
     cellTable[index][0] = (typeFlags & 0xFFFFFFEF);
     cellTable[index][14] = distance;
     cellTable[index][15] = speedMin;
     cellTable[index][1] = (startX << 8);
     cellTable[index][2] = (startY << 8);
     cellTable[index][3] = cellTable[index][1];
     cellTable[index][4] = cellTable[index][2];
     cellTable[index][8] = (accel << 8);
     cellTable[index][9] = (sizeStart << 8);
     cellTable[index][16] = (lifeRange + absValue(random3.nextInt()) % 2);
     cellTable[index][15] = color1;
     cellTable[index][14] = color3;
     cellTable[index][16] = color2;
     cellTable[index][19] = friction;
     cellTable[index][20] = gravity;
     cellTable[index][17] = 0;
     cellTable[index][18] = 0;


     if ((typeFlags & 0x100) != 0) {
       flaggedParticles += 1;
     }

     if ((typeFlags & 0x10) != 0)
     {
       // aim the particle at the target point
       int dx = speedRange - startX;
       // In this branch speedRange and direction serve as the target x and y.
       int dy = direction - startY;
       int dist = reciprocalScaled(((dx * dx + dy * dy) << 8) + GfxUtil.halfUnit);
       int along = GfxUtil.fixedDivide(accel * dx + sizeStart * dy, dist);
       int across = GfxUtil.fixedDivide(sizeStart * dx - accel * dy, dist);
       int speed = GfxUtil.fixedDivide((reciprocalScaled(along * along + (sizeEnd * dist >> 9)) >> 4) - along, sizeEnd) << 10;
       int lateral = GfxUtil.fixedDivide(-(across << 19), speed);
       int scaledEnd = sizeEnd << 8;

       cellTable[index][6] = speed >> 8;
       cellTable[index][12] = (GfxUtil.fixedDivide(dx * scaledEnd, dist) + GfxUtil.fixedDivide(-dy * lateral, dist));
       cellTable[index][13] = (GfxUtil.fixedDivide(dx * lateral, dist) + GfxUtil.fixedDivide(dy * scaledEnd, dist));
     }
     else
     {
       cellTable[index][6] = drift;
       cellTable[index][12] = 0;
       cellTable[index][13] = 32000;
     }
     spriteCount += 1;
   }

   return index;
 }

 /**
  * Flag 0x8 halves the horizontal shift, 0x20 turns the shift off, and 0x10 picks the alternate
  * font id. The padding is a quarter of the font height.
  */
 static int layoutText(int x, int y, boolean drawBg, int align)
 {
   boolean centerX = (align & 0x8) != 0;
   boolean avoidCenter = (align & 0x20) == 0;
   boolean useAltFont = (align & 0x10) != 0;

   int fontId = useAltFont ? panelBgAltId : panelBgId;

   int fontHeight = fonts[fontId].getFontHeight();
   int padding = fonts[fontId].getFontHeight() >> 2;

   int extra = 0;
   if (drawBg)
   {
     extra = padding + fontHeight;
     if (avoidCenter)
     {
       if (centerX) {
         x -= (extra >> 1);
       }
       else
         x -= extra;
       y += extra;
     }
   }

   x += extra;
   y -= extra;

   return (y >> 1) + x;
 }

 /**
  * Returns the length of the letter, digit or backslash run that ends just before from. Returns 0
  * if the character at from is not alphanumeric, or if the run reaches a newline or index to.
  */
 static int findWordStart(String text, int from, int to)
 {
   char ch = text.charAt(from);
   int i = from - 1;
   if (isLetterOrDigit(ch))
   {
     ch = text.charAt(i);
     while ((ch != '\n') && ((isLetterOrDigit(ch)) || (ch == '\\')) && (--i > to)) {
       ch = text.charAt(i);
     }
   }
   else {
     ch = '\n';
   }
   int len = 0;
   if ((i <= to) || (ch == '\n'))
   {
     len = 0;
   }
   else
   {
     i++;
     len = from - i;
   }
   return len;
 }

 /**
  * Little-endian. Returns the offset just past the last byte written.
  */
 private static int writeInt(byte[] buffer, int offset, int value)
 {
   buffer[(offset++)] = ((byte)(value & 0xFF));
   buffer[(offset++)] = ((byte)(value >>> 8 & 0xFF));
   buffer[(offset++)] = ((byte)(value >>> 16 & 0xFF));
   buffer[(offset++)] = ((byte)(value >>> 24 & 0xFF));
   return offset;
 }

 private static int writeLong(byte[] buffer, int offset, long value)
 {
   buffer[(offset++)] = ((byte)(int)(value & 0xFF));
   buffer[(offset++)] = ((byte)(int)(value >>> 8 & 0xFF));
   buffer[(offset++)] = ((byte)(int)(value >>> 16 & 0xFF));
   buffer[(offset++)] = ((byte)(int)(value >>> 24 & 0xFF));
   buffer[(offset++)] = ((byte)(int)(value >>> 32 & 0xFF));
   buffer[(offset++)] = ((byte)(int)(value >>> 40 & 0xFF));
   buffer[(offset++)] = ((byte)(int)(value >>> 48 & 0xFF));
   buffer[(offset++)] = ((byte)(int)(value >>> 56 & 0xFF));
   return offset;
 }

 private static int writeShort3(byte[] buffer, int offset, short value)
 {
   buffer[(offset++)] = ((byte)(value & 0xFF));
   buffer[(offset++)] = ((byte)(value >>> 8 & 0xFF));
   return offset;
 }

 /**
  * Stored as a 2-byte short, 1 or 0, so readers must consume two bytes.
  */
 private static int writeBoolean(byte[] buffer, int offset, boolean value)
 {
   return writeShort3(buffer, offset, (short) (value ? 1 : 0));
 }

 /**
  * A forCombinerBits of -1 selects every palette; with 3 palettes that is 0b111. The loop stops
  * after the highest set bit. forDtype 0 leaves palettes as they are, 1 adjusts by forAdjustValue,
  * and 2 regenerates.
  */
 public static Sprite createSprite(int forResID, int forCombinerBits, int forDtype, int forAdjustValue, boolean forDeleteCache, boolean forDeleteCompressed, boolean forIsStatic, boolean forSetCompressedData)
 {
   Sprite key = new Sprite();
   byte[] array = GfxUtil.readResourceBytes(forResID);
   key.load(array, 0);
   if (forCombinerBits == -1)
   {
     forCombinerBits = 0;
     for (int i = 0; i < key.paletteCount; i++)
     {
       forCombinerBits |= 1 << i;
     }
   }
   if (forIsStatic) {
     key.setUseCacheRgb(true);
   }
   for (int i = 0; forCombinerBits >> i != 0; i++)
   {
     if ((forCombinerBits >> i & 0x1) != 0)
     {
       switch (forDtype)
       {
       case 0: 
         break;
       case 1: 
         key.modifyPalette(i, forAdjustValue);
         break;
       case 2: 
         key.generatePalette(i);
       }
       if (forDeleteCache) {
         key.buildCacheRgb(i, 0, -1, -1);
       }
     }
   }
      // Cache data is freed only when both delete flags are set. Compressed data is converted only
      // if it is being kept.
      if((forDeleteCache) && (forDeleteCompressed))
        key.freeCacheData(true);
      else if((!forDeleteCompressed) && (forSetCompressedData)) {
        key.convertCompressedData(true, null);
      }
   return key;
 }

 public static Sprite createSpriteSimple(int forResID, int forCombinerBits, boolean forDeleteCache, boolean forDeleteCompressed, boolean forIsStatic, boolean forSetCompressedData)
 {
   return createSprite(forResID, forCombinerBits, 0, 0, forDeleteCache, forDeleteCompressed, forIsStatic, forSetCompressedData);
 }

 /**
  * Formats the absolute time since from using the largest non-zero unit. A year counts as 365 days
  * and a month as 30. Each template must contain '#', which is replaced by the count. Under one
  * day, text 376 is used.
  */
 private static String formatElapsed(Date from) {
   Date now = new Date();
   long diff = now.getTime() - from.getTime();
   if (diff < 0L) {
     diff = -diff;
   }
   long years = diff / 31536000000L;
   long months = diff / 2592000000L;
   long weeks = diff / 604800000L;
   long days = diff / 86400000L;

   if (years > 0L)
   {
     String str = getText(380);
     return str.substring(0, str.indexOf('#')) + years + 
       str.substring(str.indexOf('#') + 1, str.length());
   }
   if (months > 0L)
   {
     String str = getText(379);
     return str.substring(0, str.indexOf('#')) + months + 
       str.substring(str.indexOf('#') + 1, str.length());
   }
   if (weeks > 0L)
   {
     String str = getText(378);
     return str.substring(0, str.indexOf('#')) + weeks + 
       str.substring(str.indexOf('#') + 1, str.length());
   }
   if (days > 0L)
   {
     String str = getText(377);
     return str.substring(0, str.indexOf('#')) + days + 
       str.substring(str.indexOf('#') + 1, str.length());
   }
   return getText(376);
 }

 static short getTile(int layerIndex, int row, int col)
 {
   // Dividing by zero throws an ArithmeticException to stop on a bad layer or row. col is not
   // checked here.
   if (tileData[layerIndex] == null) {
     GfxUtil.logDebug("*** Condition error in file: Game_Layer.hxx line = 589");
     // deliberate crash on a failed condition
     int i = 1 / 0 + 1;
   }
   if ((row < 0) || (row >= tileData[layerIndex].length)) {
     GfxUtil.logDebug("*** Condition error in file: Game_Layer.hxx line = 590");
     // deliberate crash on a failed condition
     int i = 1 / 0 + 1;
   }
   return tileData[layerIndex][row][col];
 }

}
