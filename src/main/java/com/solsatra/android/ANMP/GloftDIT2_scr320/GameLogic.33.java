package com.solsatra.android.ANMP.GloftDIT2_scr320;

import java.util.Date;
import java.util.Random;

/**
 * The board is stored row-major with a stride of 8: cell (x, y) is x + y*8, 64 cells in all, even
 * when boardCols or boardRows are smaller.
 */
public class GameLogic extends Debug {
    static int phase;
    static int messageIndex;
    static int frameCount;
    static int animTick;
    static int cursorCol;
    static int cursorRow;
    public static int currentState;
    static int bgRowCount;
    public static int debugMode;
    public static int currentMode;
    public static boolean paused3;
    static int boardX;
    static int boardY;
    static int colorCount;
    static int cursorIndex2;
    static int boardCols;
    static int boardRows;
    static int fontScale;
    public static boolean boardDirty2;
    static int minGroupSize;
    static int comboCounter;
    static short autoSolveState;
    static int bestScore3;
    static int creditsTimer;
    /**
     * A low byte below 6 is a colour. 25 marks cells that resolveFalls refills or shifts into.
     */
    static int[] cellTypes;
    static int[] cellDirty;
    static int[] cellDistance;
    static int[] cellDeadline;
    static byte[] tileKind;
    static byte[] neighborA;
    static byte[] neighborB;
    static byte[] linkDirection;
    /**
     * 0 means no group. Live ids run 1..messageIndex-1 and are kept dense by mergeGroups.
     */
    static int[] cellGroup;
    static boolean hasBonusUnlock;
    static int[] cellLockTime;
    /**
     * Offsets are 8.8 fixed point: 45 << 8 = 11520 stores 45 pixels, and >> 8 gives pixels back.
     */
    static int[] tileOffsetX;
    static int[] tileOffsetY;
    static boolean bossDefeated;
    static boolean boardLocked;
    static int animating;
    static BitmapFont[] fonts;
    static BackBuffer background;
    static Graphics graphics3;
    static int[]   cellOffsetX;
    static int[]   rowOffsets;
    static int packetSize;
    static int bonusScore;
    static boolean confirmArmed;
    static int worldIndex;
    static int bgmVolume;
    static int[] highScores;
    static int[] actionScores;
    static Date[] actionDates;
    static byte[] glyphBytes;
    static byte[] bestMedals;
    static int[] kindFlags;
    static byte[] collectibleLevel;
    static int     cascadeCount;
    static boolean hasHint;
    static BitmapFont currentScreen;
    static String currentText;
    static int[]   fusionTarget;
    static int[]   cellCountByType;
    static Random  random2;
    static boolean initialized = false;
    static final int columnMap[] = {0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2};

    static final int labelY   = ScreenSize.designWidth - 12;
    static final int rightMarginX = ScreenSize.designWidth - 10;
    static final int panelTopY = ScreenSize.designHeight - 25 - 120;
    static final int rightPanelX = ScreenSize.designWidth - 35;
    static Date buildDate;

    static int creditsIndex;

    static final int centerY  = ScreenSize.designHeight / 2 - 5;

    static final int boardLeft   = centerX;

    static final int neighborOffsets[];


    /**
     * Static rows are drawn into the back buffer only when fontScale is nonzero, which is then
     * cleared. Row bestScore3 is left out there and drawn to g every frame so it can blink. Rows
     * stop at the first score that is not positive.
     */
    private static void paintRanking(Graphics g)
    {
        if(fontScale != 0 ){
        logText("PaintRankingScreen - Drawing BB");
        fontScale = 0;
        drawLayerZero(graphics3);

        drawLabelWithFlags( graphics3, bgRowCount + 0, cursorIndex2,  true, getText(139), 1 );
        setButtonState(34, true);

        for(int i = 0; i < 5 && actionScores[i] > 0; i++) {
                if(i == bestScore3) continue;

                // Row i is centred in its slot of the cursorIndex2-tall area split into packetSize
                // rows. Example: 200 and 5 place rows at bgRowCount + 20, 60, 100.
                fonts[0].drawText(graphics3, actionDates[i]==null?"ERROR":(i+1)+". "+timeAgoText(actionDates[i]), 20, bgRowCount + (i * 2 + 1) * cursorIndex2 / (packetSize * 2), 6);

                fonts[0].drawText(graphics3, padNumber(actionScores[i], comboCounter), ScreenSize.designWidth - 20, bgRowCount + (i * 2 + 1) * cursorIndex2 / (packetSize * 2), 10);


        }
        }
        g.drawImage(background, 0, 0, 0);

        int INSERT_TOP_L = (127 >> 1);

        // A bestScore3 of 999 or more turns the highlight off. A value of 0..4 blinks that row,
        // visible 6 of every 8 ticks.
        if(bestScore3 < 999) {
            if(bestScore3 >= 0 && actionScores[bestScore3] > 0) {
                if((animTick & 7) < 6) {
                    fonts[0].drawText(g, actionDates[bestScore3]==null?"ERROR":(bestScore3+1)+". "+timeAgoText(actionDates[bestScore3]), 20, bgRowCount + (bestScore3 * 2 + 1) * cursorIndex2 / (packetSize * 2), 6);
                fonts[0].drawText(g, padNumber(actionScores[bestScore3], comboCounter), ScreenSize.designWidth - 20, bgRowCount + (bestScore3 * 2 + 1) * cursorIndex2 / (packetSize * 2), 10);
                }
            }

            // A negative bestScore3 shows a sixth row with buildDate and bonusScore, visible 10 of
            // every 16 ticks.
            if(bestScore3 < 0 && (animTick & 0xf) < 10) {
                fonts[0].drawText(g, buildDate==null?"ERROR":(6)+". "+timeAgoText(buildDate), 20, bgRowCount + (5 * 2 + 1) * cursorIndex2 / (packetSize * 2), 6);
                fonts[0].drawText(g, padNumber(bonusScore, comboCounter), ScreenSize.designWidth - 20, bgRowCount + (5 * 2 + 1) * cursorIndex2 / (packetSize * 2), 10);
            }
        }
        drawLabelWithFlags( g, bgRowCount + 0, cursorIndex2, true, getText(139), 2 );
       drawLabel(getText(10), 20, 75);
        drawMenus();
        if(confirmArmed) drawTitle(g);

    }



    static final int[] palette = { 16318421, 16449439, 16174859, 14662668, 16767515, 16769872, };

    static final int[] blinkPattern = new int[] { 0, 1, 0, 1, 0, 1, 0, 1, };



    /**
     * For each kind 1..11 with flag 0x200, a cell of that kind without neighborA is set to 25 and
     * nothing moves. Otherwise the last such cell starts a walk along neighborB, calling
     * detachCell per pair, until it comes back to the start or reaches -1.
     */
    static void settleTiles(boolean intoTree) {
        int i;
        int j;

        for(j = 1; j < 12; j++) {
            if((kindFlags[j] & 0x200) == 0) continue;

            // look for the chain end of this kind; remember the last linked cell as fallback
            int behind = -1;
            boolean done = false;
            for(i = 0; i < 8*8; i++) {
                if((tileKind[i]&63) != j) {
                    continue;
                }

                if(neighborA[i] != -1) {
                    behind = i;
                    continue;
                }

                done = true;
                break;
            }

            if(!done) {
                i = behind;
            }

            if(i != -1) {
                if(done) {
                    cellTypes[i] = 25;
                    continue;
                }

                int start = i;
                int front = i;
                byte next = neighborB[i];
                while(true) {
                    detachCell(next, front, true, false);

                    int step = cellStep(front - next);
                    // Only steps other than 1 or 8 redraw. The sprite is drawn at the old pixel
                    // position, read before the offsets are snapped back to the grid.
                    if(step != 1 && step != 8 && intoTree) {
                        int x = boardX + (tileOffsetX[front]>>8);
                        int y = boardY + (tileOffsetY[front]>>8);

                        x += 15;
                        y += 15;

                        tileOffsetX[front] = cellOffsetX[front&7] << 8;
                        tileOffsetY[front] = rowOffsets[front/8] << 8;

                        int cellkind = cellTypes[front]&0xff;

                        if(cellkind < 6) drawTileSprite(cellTypes[front], cellkind, x, y, 0, false, false);
                    }

                    byte after = neighborB[next];
                    if(next == start || after == -1) break;

                    front = next;
                    next = after;
                }
            }
        }

    }

    /**
     * Picks a random colour for (x, y) whose fillRectSquare probe gives exactly target. Returns -1
     * once every colour was tried without a hit. The cell's value is restored after each probe.
     */
    private static int pickColorForTarget(int x, int y, int target)
    {
        int triedMask = 0;

        int index  = x + (y << 3);
        int tries  = 0;

        while(true) {
            int selection = absValue(random2.nextInt()) % colorCount;
            int mask = (1 << selection);

            // Each colour is tried at most once, tracked as a bit; the full mask is (1 <<
            // colorCount) - 1, e.g. 31 for five colours. colorCount must be at least 1, or the
            // modulo throws ArithmeticException. Draws of tried colours are discarded, so the loop
            // keeps drawing until an untried one comes up.
            if((mask & triedMask) != 0 && triedMask != ((1 << colorCount) - 1)) {
                continue;
            }

            triedMask |= mask;
            int color = cellTypes[index];

            cellTypes[index] = selection;

            int result = fillRectSquare(x, y, -999);
            cellTypes[index] = color;
            tries++;

            if(result == target || triedMask == ((1 << colorCount) - 1)) {
                return result == target ? selection : -1;
            }
        }
    }

    static int mergeGroups(boolean triggerInteractions) {
        int changed = 0;
        int y;
        int x;
        int index;

        if(boardLocked == false) return changed;

        fusionAreaFound = 0;

        for(y = 0; y < boardRows; y++) {
            index = y * 8;
            for(x = 0; x < boardCols; x++) {
                int color = cellTypes[index]&255;

                if(color < 6) {
                    int i;
                    int neighbor;

                    // This check only logs when a cell carries an id at or above messageIndex; it
                    // does not repair ids.
                    for(i = 0; i < 64; i++) {
                        if(cellGroup[i] >= messageIndex) {
                            logLine("!!!!!!!!!!!!!!!! Found a fusion with an id above what should be the highest one !!!!!!!!!!!!!!!!!!!!!!!!!!!! "+i);
                            break;
                        }
                    }

                    for(i = 1; i < neighborOffsets.length; i++) {
                        neighbor = index + neighborOffsets[i];
                        if(neighbor <= 0 || neighbor >= 64 || !sameGroup(index, neighbor) || (cellTypes[neighbor]&255) != color) {
                            continue;
                        }

                        int realgroup = cellGroup[index];
                        int tmpgroup = cellGroup[neighbor];

                        if(tmpgroup == 0) {
                            changed = 1;

                            if(realgroup == 0) {
                                realgroup = messageIndex;
                                cellGroup[index] = messageIndex;
                                cellLockTime[index] = -1;
                                messageIndex++;
                            }

                            cellGroup[neighbor] = realgroup;
                            cellLockTime[neighbor] = -1;
                        } else if(tmpgroup != realgroup) {
                            if(realgroup == 0) {
                                changed = 1;
                                cellLockTime[index] = -1;
                                cellGroup[index] = tmpgroup;
                            } else {
                                changed = 1;
                                // Two live groups merge into the smaller id. The top id
                                // (messageIndex-1) is then renamed to the larger, now unused id,
                                // so ids stay packed in 1..messageIndex-1. Example: groups 2 and 4
                                // meet with messageIndex 6. Cells of 2 and 4 become 2, cells of 5
                                // become 4, and messageIndex drops to 5.
                                int secondlast = messageIndex - 1;
                                int min = tmpgroup < realgroup ? tmpgroup : realgroup;
                                int max = tmpgroup > realgroup ? tmpgroup : realgroup;

                                for(int cell = 0; cell < 64; cell++) {
                                    if(cellGroup[cell] == tmpgroup || cellGroup[cell] == realgroup) {
                                        cellGroup[cell] = min;
                                        cellLockTime[cell] = -1;
                                    }
                                    if(cellGroup[cell] == secondlast) {
                                        cellGroup[cell] = max;
                                        cellLockTime[cell] = -1;
                                    }
                                }

                                messageIndex--;
                            }
                        }
                    }
                }
                index++;
            }
        }

        for(int group = 1; group < messageIndex; group++) {
            int count = 0;

            for(int i = 0; i < 64; i++) {
                if(cellGroup[i] == group) count++;
            }
            if(count >= minGroupSize) {
                changed = 2;

                // A cleared group frees its id. The top id is moved into it, and group is
                // decremented so the moved group is counted again. Returns 0 for no change, 1 when
                // only ids changed, and 2 when a group of at least minGroupSize was cleared.
                int secondlast = messageIndex - 1;
                for(int i = 0; i < 64; i++) {
                    if(cellGroup[i] == group) {
                        if(triggerInteractions) {
                            onTileHit(i);

                            cellDistance[i] = 1;

                            int rand = absValue(random2.nextInt()) % 250;
                            cellDeadline[i] = rand;

                            cellDirty[i] = 1;
                        }
                        cellGroup[i] = 0;
                    }
                    if(cellGroup[i] == secondlast) {
                        cellGroup[i] = group;
                    }
                }

                group--;

                messageIndex--;
            }
        }

        return changed;
    }

    static int fusionAreaFound;


    /**
     * Stores the pixel point 15 past the cell origin. c and r index cellOffsetX and rowOffsets
     * directly, so they must be in range.
     */
    static void setCursor(int c, int r) {
        cursorCol = c;
        cursorRow = r;

        creditsIndex = cellOffsetX[cursorCol] + 15;
        creditsTimer   = rowOffsets[cursorRow]  + 15;

        animating = 0;
    }


    static void paintItemInfo(Graphics g)
    {
        String newtext = null;
        String newtext2 = null;
        // Ten levels per world: world 2, level 3 gives 23. highScores holds three values per level
        // at levelIndex*3 + 0..2.
        int levelIndex = worldIndex*10 + bgmVolume;

        if(bestMedals[levelIndex] == 0){
            setCellFlag(25, 7, 10, true);
            setTileData(25, 7, 6, 0);
            newtext = getText(156);
        }else{
            setCellFlag(25, 7, 10, true);
            setTileData(25, 7, 6, bestMedals[levelIndex]);
            // Medal m from 1 up uses text 157 + m - 1; medal 0 uses text 156.
            newtext = getText(157  + (bestMedals[levelIndex]-1));

        }

        // -1 means the level has no collectible, so both collectible cells are hidden.
        if(collectibleLevel[levelIndex] == -1 ){
            setCellFlag(25, 10, 10, false);
            setCellFlag(25, 11, 10, false);
        }else{
            int addedCollectible = collectibleLevel[levelIndex];
            setCellFlag(25, 10, 10, true);
            setCellFlag(25, 11, 10, true);

            if(glyphBytes[addedCollectible] == 1 ){

                setTileData(25, 10, 6, (addedCollectible + 1));
                setCellFlag(25, 11, 10, true);
                setTileData(25, 11, 6, rateCollectable(addedCollectible));

            }else{
                setTileData(25, 10, 6, 0);
                setCellFlag(25, 11, 10, false);
                newtext2 = getText(161);
            }
        }



        drawLayerZero(g);
        drawLabelWithFlags(g, bgRowCount + 0, cursorIndex2, false, null, 1);
        setButtonState(25, true);
        activateTrigger(25, 7, true, 0, 0);
        activateTrigger(25, 10, true, 0, 0);
        drawCenteredText(newtext, 25, 17 , true, 0, 0);
        if( newtext2 != null ){
            drawCenteredText(newtext2, 25, 18 , true, 0, 0);
        }
        short packHeight = getTileData(25, 4, 6);
        int off_pack_col   = packHeight/3;
        short top = getTileData(25, 4, 3);
        // Three rows spaced packHeight/3 apart, centred in packHeight. Example: 90 gives a spacing
        // of 30 and the first row at top + 15.
        int row = top + ((packHeight-off_pack_col*(3-1))/2);
        short left = getTileData(25, 4, 2);
        int col   = left + getTileData(25, 4, 5);


        fonts[0].drawText(g, getText(163), left, row, 6);
        fonts[0].drawText(g, ""+getRankText(highScores[levelIndex*3+0]), col, row, 10);
        row += off_pack_col;

        fonts[0].drawText(g, getText(88), left, row, 6);
        fonts[0].drawText(g, "x "+highScores[levelIndex*3+1], col, row, 10);
        row += off_pack_col;

        fonts[0].drawText(g, getText(89), left, row, 6);
        fonts[0].drawText(g, "x "+highScores[levelIndex*3+2], col, row, 10);
        row += off_pack_col;

        if( hasHint ){
            // the '*' in the hint text is replaced by the level number
            int strposStar = getText(165).indexOf('*');

            currentText = getText(165).substring(0, strposStar) + (levelToIndex(levelIndex) + 1) + getText(165).substring(strposStar + 1);

            fonts[0].getFitWidth();
            getTileData(25, 16, 3);
            getTileData(25, 16, 6);
        }

    }


    /**
     * False in phases 8, 9, 21, 52 and 53, and in phase 7 unless currentState is 2.
     */
    static boolean canContinue() {
        return phase != 53
               && (phase != 7 || currentState == 2)
               && phase != 8
               && phase != 52
               && phase != 9
               && phase != 21;
    }




    /**
     * Picks a colour for (x, y), preferring one whose fillRectSquare probe gives at most 3. It
     * returns as soon as a row or column run with one filler cell reaches target. Once every
     * colour was tried, it returns the colour with the longest run if that run is at least 3,
     * otherwise -1.
     */
    private static int pickColorForMatch(int x, int y, int target)
    {
        int index  = x + (y << 3)  ;
        int tries2  = 0;
        int triedMask = 0;
        int color = -1;
        int maxcount2 = 0;

        while(true){
            int tries       = 0;
            int selection;

            while(true){
                selection = absValue(random2.nextInt()) % colorCount;
                int mask = (1 << selection);

                if((mask & triedMask) != 0 && triedMask != ((1 << colorCount) - 1)) {
                    continue;
                }

                triedMask |= mask;
                int colortmp = cellTypes[index];
                cellTypes[index] = selection;

                int result = fillRectSquare(x, y, -999);

                cellTypes[index] = colortmp;
                tries++;
                if(result <= 3 || triedMask == ((1 << colorCount) - 1)) break;
            }


            // The chosen colour stays in the cell during both scans and is restored on every exit,
            // so the board is left unchanged.
            int colortmp = cellTypes[index];
            cellTypes[index] = selection;

            int count   = 1;

            // Pass 0 lets one non-matching cell on the left count as part of the run, and pass 1
            // lets one on the right; a second mismatch ends the scan. Example: cells A B A left of
            // the candidate A, with the cell to its right not A. Pass 0 counts A, B as filler,
            // then A, for 4.
            for(int dir = 0; dir <= 1; dir++){
                int i           = index - 1;
                count           = 1;
                int dummy       = 0;
                for(int j = x - 1; j >= 0; j--){
                    if((cellTypes[i]&0xff) == (selection&0xff)){
                        count++;
                    }else{
                        if(dir != 0) {
                            break;
                        }
                        else if(dummy != 0 ) {
                            break;
                        }
                        else{
                            count++;
                            dummy = 1;
                        }
                    }
                    i--;
                }

                i = index + 1;
                for(int j = x + 1; j < 8; j++){
                    if((cellTypes[i]&0xff) == (selection&0xff)){
                        count++;
                    }else{
                        if(dir != 1) break;
                        if(dummy != 0) break;
                        count++;
                        dummy = 1;
                    }
                    i++;
                }
                if(count > maxcount2){
                    color = selection;
                    maxcount2 = count;
                }

                // Only a run that used its one allowed gap can return early.
                if( dummy != 0 ){
                    if(count == target ){
                        cellTypes[index] = colortmp;
                        return selection;
                    }
                }
            }



            for(int dir = 0; dir <= 1; dir++){
                int vcount      = 1;
                int dummy       = 0;
                int i           = index - 8;
                for(int j = y - 1; j >= 0; j--){
                    if((cellTypes[i]&0xff) == (selection&0xff)){
                        vcount++;
                    }else{
                        if(dir != 0 ) break;
                        if(dummy != 0 ) break;
                        vcount++;
                        dummy = 1;
                    }
                    i -= 8;
                }

                i = index + 8;
                for(int j = y + 1; j < 8; j++){
                    if((cellTypes[i]&0xff) == (selection&0xff))
                    {
                        vcount++;
                    }else{
                        if(dir != 1) break;
                        if( dummy != 0) break;
                        vcount++;
                        dummy = 1;
                    }
                    i += 8;
                }
                if(vcount > maxcount2){
                    color = selection;
                    maxcount2 = count;
                }

                if( dummy != 0 ){
                    if(vcount == target ){
                        cellTypes[index] = colortmp;
                        return selection;
                    }
                }
            }


            cellTypes[index] = colortmp;
            tries2++;

            if(triedMask == ((1 << colorCount) - 1)) {
                return maxcount2 >= 3 ? color : -1;
            }
        }
    }


    static void setTileKind(int cell, int kind) {
        // Keeps cellCountByType in step with the board. Only low bytes below 6 are counted, so a
        // change adjusts two counts, one or none. Writes that bypass this method leave the counts
        // as they are.
        int old = cellTypes[cell]&255;
        if(old < 6) cellCountByType[old]--;
        cellTypes[cell] = kind;

        old = cellTypes[cell]&255;
        if(old < 6) cellCountByType[old]++;
    }






    /**
     * The back buffer is rebuilt through paintItemInfo only when fontScale is nonzero. columnMap
     * has 12 entries, so worldIndex must stay below 12.
     */
    private static void paintLevelInfo(Graphics g)
    {
        if(fontScale != 0 ){
            fontScale = 0;
            paintItemInfo(graphics3);
        }
        g.drawImage(background, 0, 0, 0);
        drawScrollItems();
        if( hasHint == true )
            drawCenteredText(currentText, 25, 16 , false, 0, 0);
        drawCenteredText(getText(135) + (bgmVolume + 1), 25, 15 , false, 0, 0);
        drawLabelWithFlags(g, bgRowCount + 0, cursorIndex2, false, null, 2);
        drawMenus();
        drawLabel(getText(columnMap[worldIndex] + 248), 20, 75);
        if(confirmArmed) drawTitle(g);
    }



    /**
     * False in phases 8, 9, 21, 46, 50, 51, 52 and 53.
     */
    static boolean canShowBoard() {
        return phase != 51
               && phase != 53
               && phase != 46
               && phase != 50
               && phase != 8
               && phase != 9
               && phase != 21
               && phase != 52;
    }


    /**
     * Works on chain ends: cells of a 0x200 kind whose neighborB is -1, or, for linkDirection 1,
     * is not 1 or 8 away. Pass one refills an end holding 25. Pass two walks back along neighborA
     * to a 25 cell and shifts the chain toward it.
     */
    static boolean resolveFalls(boolean intoTree) {
        int i;
        int j;
        int k;
        int index;
        boolean changed = false;

        for(j = 0; j < boardRows; j++) {
            index = j * 8;
            for(i = 0; i < boardCols; i++) {
                k = tileKind[index]&0x3f;

                if(k != 0 && (kindFlags[k]&0x200) != 0
                        && (neighborB[index] == -1
                            || (linkDirection[k] == 1 && absValue(neighborB[index] - index) != 1 && absValue(neighborB[index] - index) != 8))
                        && cellTypes[index] == 25) {

                    // Refill is skipped while bossDefeated is set or autoSolveState is 2.
                    if(bossDefeated == false && autoSolveState != 2) {

                        if(hasBonusUnlock) {
                            int limit = cascadeCount;
                            int size  = 0;
                            int linked = index;

                            // With hasBonusUnlock the new kind comes from fusionTarget. The loop
                            // walks back to the chain start, counting its size, then steps forward
                            // cascadeCount cells. A chain shorter than cascadeCount is not
                            // refilled. With cascadeCount 0, the end takes fusionTarget of itself.
                            while((linkDirection[k] == 0 && neighborA[linked] != -1)
                                    || (linkDirection[k] == 1
                                        && (absValue(neighborA[linked] - linked) == 1 || absValue(neighborA[linked] - linked) == 8))) {
                                linked = neighborA[linked];
                                size++;
                            }

                            while(limit > 0 && size > 0) {
                                limit--;
                                size--;
                                linked = neighborB[linked];

                                if(linked == index) break;
                            }

                            if(limit == 0) {
                                changed = linked != index;
                                setTileKind(index, fusionTarget[linked]);
                            }
                        } else {
                            changed = true;
                            setTileKind(index, randomKind(index & 7, index / 8, false));
                        }

                        tileOffsetX[index] = cellOffsetX[index&7] << 8;
                        tileOffsetY[index] = rowOffsets[index/8] << 8;
                    } else {
                        changed = false;
                    }
                }

                index++;
            }
        }

        for(j = 0; j < boardRows; j++) {
            index = j * 8;
            for(i = 0; i < boardCols; i++) {
                k = tileKind[index]&0x3f;

                if(k != 0 && (kindFlags[k]&0x200) != 0
                        && (neighborB[index] == -1
                            || (linkDirection[k] == 1 && absValue(neighborB[index] - index) != 1 && absValue(neighborB[index] - index) != 8))) {

                    int link   = index;
                    // For linkDirection 0 the walk passes 25 cells until a non-25 cell has been
                    // seen. It also stops on returning to index or at -1.
                    int empty  = linkDirection[k] == 0 ? 1 : 0;

                    while((cellTypes[link] != 25 || empty != 0) && neighborA[link] != index && neighborA[link] != -1 && (linkDirection[k] != 1 || (absValue(neighborA[index] - index) == 1 || absValue(neighborA[index] - index) == 8) || cellTypes[neighborA[index]] == 25)) {
                        if(cellTypes[link] != 25) {
                            empty = 0;
                        }
                        link = neighborA[link];

                    }

                    if(cellTypes[link] == 25) {
                        // The walk ended on the end cell itself, so this call returns without
                        // scanning later cells.
                        if(link == index) {
                            return changed;
                        }

                        byte last = neighborB[link];

                        while(true) {

                            int prevnext = cellStep(link - last);

                            if(prevnext == 1 || prevnext == 8) {
                                detachCell(last, link, true, false);
                            } else {
                                // For linkDirection 1, shifting stops at the first step whose
                                // cells are not 1 or 8 apart.
                                if(linkDirection[k] == 1) {
                                    break;
                                }

                                detachCell(last, link, true, false);

                                if(intoTree) {
                                    int k0 = boardX + (tileOffsetX[link]>>8);
                                    int k1 = boardY + (tileOffsetY[link]>>8);

                                    k0 += 15;
                                    k1 += 15;

                                    tileOffsetX[link] = cellOffsetX[link&7] << 8;
                                    tileOffsetY[link] = rowOffsets[link/8] << 8;

                                    int kindindex = cellTypes[link]&0xff;

                                    if(kindindex < 6) drawTileSprite(cellTypes[link], kindindex, k0, k1, 0, false, false);
                                }
                            }

                            byte following = neighborB[last];

                            if(last == index || following == -1) {
                                break;
                            }

                            link = last;
                            last = following;
                        }
                        changed = true;
                    }
                }

                index++;
            }
        }

        return changed;
    }



}
