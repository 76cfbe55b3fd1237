package com.solsatra.android.ANMP.GloftDIT2_scr400;

public class GameRunner extends GfxUtil {

    public static int m_elapsedTime;
    public static int m_bonusMode;
    public static int m_screenId;
    static int m_tick;
    static int m_timer;
    static Sprite m_gui;
    static int m_scaleRatio2;
    static int m_frameCount;
    static int m_numEffects2;
    static int m_spritesIdx;
    static Sprite2[] m_sprites;
    static int m_scaleRatio;
    public static int m_level;
    static int m_boardX;
    static int m_boardY;
    static int m_gameState;
    static Image2 m_backBuffer;
    static Canvas2 m_gameCanvas;
    static Canvas2 m_canvas;
    static Sprite[] fonts;
    static boolean m_ready = false;
    static short[][][] tileData = (short[][][]) null;

    // Shared state
    public static Sprite[] sprites = null;
    /**
     * Indexed by GUI sprite id, so it and sprites need at least 33 entries.
     */
    public static byte[] m_spritesGUILoadState = null;
    public static boolean m_deferredInit = false;

    static final int centerOffsetY = ScreenConstants.screenHeight / 2 - 5;
    static final int bottomMargin = ScreenConstants.screenHeight - 25 - 120;
    static final int centerOriginY = centerOffsetY;
    static final int bottomOffsetY = ScreenConstants.screenHeight - 3;
    static final int[] frameOffsets2 = {7, 15, 24, 32, 40};
    /**
     * Equals 145 for any screen height, since bottomMargin already subtracts screenHeight.
     */
    static final int bottomBarY2 = ScreenConstants.screenHeight - bottomMargin;
    static final int halfScreenWidth = ScreenConstants.screenWidth / 2;
    static final int bottomEdge2 = ScreenConstants.screenHeight - 15;
    static final int[] columnMap = {0, 3, 5, 2, 4, 7, 1, 6, 0, 3, 5, 2};
    static final char[] ES2_PUNCTUATION = {'\uff1a', '\uff0c', '\u3002', '\uff1b', '\uff1f', '\uff01', '\uff09', '\u3001', '\uff1f',
            '\u201d'};
    static boolean m_needsRedraw;
    static int[] m_scores;
    static int m_currentZoomWidth2;
    static int m_gridImageIdx0;
    static int m_gridImageIdx1;
    static int m_gridImageIdx2;
    public static boolean m_isActive;
    static int[] m_layerIds;
    static int[][] m_emitters;
    static int[] m_cellGems;
    static byte[] m_cellAlpha;
    static int[] m_cellGroups;
    static byte[] m_cellFlags;
    static int[] m_groupMask;
    static int[] m_spritesEnumState;
    static byte[] m_isStatic;
    static byte[] m_spritesCPos;
    static int[] m_spritesID;
    static int[] m_cellOffsetX;
    static int[] m_cellOffsetY;
    static int[] m_visibleBounds;
    static int[] m_fcpLife;
    static int[] m_fcpColor;
    static String[] m_fcpText;
    static int[] m_fcpX;
    static int[] m_fcpY;
    static int[] m_fcpDx;
    static int[] m_fcpDy;
    static boolean[] m_fcpBig;
    static final int bufferCapacity;
    static byte[] logBuffer;
    static int logLength;
    static int m_staticIDX;

    private static boolean readBoolean(byte[] data, int offset) {
        return readShort(data, offset) != 0;
    }

    /**
     * Returns the indices of the layer objects whose type equals typeFilter, or null rather than
     * an empty array when none match. The first pass counts so the array is sized exactly.
     */
    static short[] getLayerObjectsIdx(int layerIdx, int typeFilter) {
        if (tileData == null) { 
            GfxUtil.logDebug("*** Condition error in file: Game_Layer.hxx line = 345");
            GfxUtil.logDebug("Error while trying to GetLayerObjectsIDX"); 
            // Dividing by the constant zero throws ArithmeticException at run time, so a failed
            // check stops the call after logging.
            boolean errorCheck1 = (1 / 0 + 1) != 0; 
        }
        if (layerIdx < 0 || layerIdx >= tileData.length) {
            GfxUtil.logDebug("*** Condition error in file: Game_Layer.hxx line = 346");
            GfxUtil.logDebug("Error while trying to GetLayerObjectsIDX");
            boolean errorCheck2 = ((1 / 0 + 1) != 0);
        }
        if (tileData[layerIdx] == null) {
            GfxUtil.logDebug("*** Condition error in file: Game_Layer.hxx line = 347");
            GfxUtil.logDebug("Error while trying to GetLayerObjectsIDX");
            boolean errorCheck3 = ((1 / 0 + 1) != 0);
        }
        
        int count = 0;
        for (int i = 0; i < tileData[layerIdx].length; i++) {
            if (getObjectType(layerIdx, i) == typeFilter) {
                count++;
            }
        }
        
        short[] result = null;
        if (count == 0) {
            result = null;
        } else {
            result = new short[count];
            int idx = 0;
            for (int i = 0; i < tileData[layerIdx].length; i++) {
                if (getObjectType(layerIdx, i) == typeFilter) {
                    result[idx] = (short) i;
                    idx++;
                }
            }
        }
        return result;
    }

    /**
     * Holds at most 200 sprites. Further calls are dropped without notice. m_staticIDX counts only
     * static ones.
     */
    static void addSprite(Sprite sprite, int x, int y, int animA, int animB, boolean isStatic, int xmarg, int unk, int idx1, int idx2) {
        if (m_spritesIdx < 200) {
            m_spritesID[m_spritesIdx] = idx1;
            m_spritesCPos[m_spritesIdx] = (byte) idx2;
            m_sprites[m_spritesIdx].setSprite(sprite);
            m_sprites[m_spritesIdx].setPosition(x, y);
            m_spritesEnumState[m_spritesIdx] = unk;
            if (isStatic) { 
                m_isStatic[m_spritesIdx] = 1; 
                m_staticIDX++; 
            } else {
                m_isStatic[m_spritesIdx] = 0; 
            }
            
            // -1 keeps the sprite's current animation, and a delay of 0 or less keeps its current
            // delay.
            if (animA != -1) m_sprites[m_spritesIdx].setAnim(animA, animB);
            if (xmarg > 0) m_sprites[m_spritesIdx].setDelay(xmarg);
            m_spritesIdx++;
        }
    }

    static void placeLayerObject(Sprite2 obj, int layerIdx, int objIdx) {
        drawLayerObject(obj, layerIdx, objIdx, false, false);
    }

    /**
     * Does nothing for a null object or one without an animation. Modes 0, 1 and 3 share one
     * mapping, and 2 and 4 share another. Any other mode or image gives animation 0.
     */
    static void setCellAnim(Sprite2 obj, int mode, int imgRef, int param) {
        int color = 0;
        if (obj == null) return;
        if (obj.getAnimId() == -1) return;
        
        if (mode == 0 || mode == 1) {
            if      (imgRef == m_gridImageIdx0) color = 5;
            else if (imgRef == m_gridImageIdx1) color = 7;
            else if (imgRef == m_gridImageIdx2) color = 6;
        } else if (mode == 2) {
            if      (imgRef == m_gridImageIdx0) color = 7;
            else if (imgRef == m_gridImageIdx1) color = 9;
            else if (imgRef == m_gridImageIdx2) color = 8;
        } else if (mode == 4) {
            if      (imgRef == m_gridImageIdx0) color = 7;
            else if (imgRef == m_gridImageIdx1) color = 9;
            else if (imgRef == m_gridImageIdx2) color = 8;
        } else if (mode == 3) {
            if      (imgRef == m_gridImageIdx0) color = 5;
            else if (imgRef == m_gridImageIdx1) color = 7;
            else if (imgRef == m_gridImageIdx2) color = 6;
        }
        obj.setAnim(color, param);
    }

    /**
     * The object must be of type 1, as stored in field 0. Field 5 picks the sprite, and fields 2
     * and 3 give the position. If that sprite is not loaded, obj is left unchanged.
     */
    static void drawLayerObject(Sprite2 obj, int layerIdx, int objIdx, boolean force, boolean flipState) {
        if (tileData[layerIdx] == null) {
             GfxUtil.logDebug("*** Condition error in file: Game_Layer.hxx line = 1156");
             boolean errorCheck1 = 1 / 0 + 1 != 0;
        }
        if (tileData[layerIdx][objIdx][0] != 1) {
            GfxUtil.logDebug("*** Condition error in file: Game_Layer.hxx line = 1157");
            boolean errorCheck2 =1 / 0 + 1 != 0;
        } 

        int realIdx = 0;
        boolean flip = false;
        if (flipState) {
            flip = isCellBlocked(layerIdx, objIdx);
        } else {
            flip = force;
        }
        realIdx = getTile(layerIdx, objIdx, 5); 
        int animFrame = getTileTarget(layerIdx, objIdx);
        if (sprites[realIdx] != null) {
            obj.setPosition(getTile(layerIdx, objIdx, 2), getTile(layerIdx, objIdx, 3)); 
                
            obj.setSprite(sprites[realIdx]);
            // A flipped object gets -1 as the second argument, any other object 1.
            obj.setAnim(animFrame, flip ? -1 : 1);
        }
    }

    /**
     * The message is buffered only if it fits whole. The newline is still added while room
     * remains, and the console always gets the message.
     */
    static void logMessage(String textMsg) {
        if ((logLength + textMsg.length()) < bufferCapacity) {
            byte[] bytes = textMsg.getBytes();
            for (int i = 0; i < textMsg.length(); i++) {
                logBuffer[logLength++] = bytes[i];
            }
        }
        if ((logLength) < bufferCapacity) {
            logBuffer[logLength++] = '\n';
        }
        GfxUtil.logDebug(textMsg); 
    }

    /**
     * textAlign and hAlign take 0, 1 or 2 for top/left, center and bottom/right. With y 100,
     * height 40 and textAlign 1, text is drawn at y 120 with anchor 2.
     */
    static void drawTextBlock(String textMsg, int x, int y, int width, int height,
                              int textAlign, int hAlign, int font, int palette, boolean type, boolean paintToGame) {

        if ((fonts == null) || (fonts[font] == null)) {
            GfxUtil.logDebug("*** Condition error in file: Game_Layer.hxx line = 1846");
            boolean errorCheck = ((1 / 0 + 1) != 0); 
        }

        if (textMsg != null) {
            Canvas2 graph;
            if (paintToGame) {
                graph = m_gameCanvas; 
            } else {
                graph = m_canvas;
            }

            // anchor flags: 16 top, 2 vcenter, 32 bottom, 4 left, 1 hcenter, 8 right
            int align = 0;
            switch (textAlign) {
                case 0:
                    align = 16;
                    break;
                case 1:
                    y += (height >> 1);
                    align = 2;
                    break;
                case 2:
                    y += height;
                    align = 32;
                    break;
                // Out-of-range values reset the coordinate to 0. The horizontal default adds no
                // anchor bit.
                default:
                    y = 0;
                    align = 0;
                    break;
            }

            switch (hAlign) {
                case 0:
                    align |= 4;
                    break;
                case 1:
                    x += (width >> 1);
                    align |= 1;
                    break;
                case 2:
                    x += width;
                    align |= 8;
                    break;
                default:
                    x = 0;
            }

            // A negative palette keeps the current one. The value read here is written back after
            // drawing.
            int currPallete = fonts[font].getCurrentModule();
            if (palette >= 0) {
                fonts[font].setCurrentPalette(palette);
            }

            if (type) {
                short[] lineOffsets = fonts[font].wrapText(textMsg, width, height, false);
                // Screens 10 and 2 use 5 pixels of line spacing, all others 3.
                int lineSpace = m_screenId == 10 ? 5 : (m_screenId == 2 ? 5 : 3);
                fonts[font].drawLines(graph, textMsg, lineOffsets, x, y, 0, lineSpace, align, -1);
            } else {
                if (!((m_screenId == 23) || (m_screenId == 7 && y > 165))) {
                    fonts[font].paintString(graph, textMsg, x, y, align);
                } else {
                    fonts[font].paintString(graph, textMsg, x, y - 0, align);
                }
            }

            fonts[font].setCurrentPalette(currPallete);
        }
    }

    /**
     * Screen 23 draws 2 pixels lower. The last two arguments are ignored.
     */
    final static void drawLayerTextDefault(String msg, int layerIdx, int objIdx, boolean paintToGame, int unused1, int unused2) {
        if (m_screenId == 23) {
            drawLayerText(msg, layerIdx, objIdx, paintToGame, 0, 2, false);
        } else {
            drawLayerText(msg, layerIdx, objIdx, paintToGame, 0, 0, false);
        }
    }

    /**
     * The object must be of type 2. The clip read from GfxUtil.gr is written back to the canvas
     * drawn on, even when no clip was set.
     */
    static void drawLayerText(String textMsg, int layerIdx, int objIdx, boolean paintToGame, int xOff, int yOff, boolean forceLargeFont) {
        if (tileData[layerIdx] == null) {
            GfxUtil.logDebug("*** Condition error in file: Game_Layer.hxx line = 1731");
            boolean errorCheck1 = ((1 / 0 + 1) != 0);
        }
        
        if (tileData[layerIdx][objIdx][0] != 2) { 
            GfxUtil.logDebug("*** Condition error in file: Game_Layer.hxx line = 1732");
            boolean errorCheck2 = ((1 / 0 + 1) != 0); 
        }

        short[] obj = tileData[layerIdx][objIdx];
        short extra0 = obj[13];
        short extra1 = obj[14];
        short extra2 = obj[15];
        short alignX = obj[9];

        int clip_x = GfxUtil.getClipLeft(GfxUtil.gr);
        int clip_y = GfxUtil.getClipRight(GfxUtil.gr);
        int clip_w = GfxUtil.getViewWidth(GfxUtil.gr);
        int clip_h = GfxUtil.getViewHeight(GfxUtil.gr);

        short font = obj[7];
        if (forceLargeFont) { 
            font = 2;
        }

        // Field 12 selects the mode: 1 clips to the box and scrolls text that is too wide, 2 draws
        // wrapped lines. Fields 2 and 3 are x and y, 5 and 6 are width and height, 7 is font, 8
        // palette, 9 horizontal and 10 vertical alignment.
        if (obj[12] == 1) {
            fonts[font].measureText(textMsg, null);
            
            // text wider than its box scrolls horizontally over time
            if (Sprite.textWidth > obj[5]) {
                alignX = 0;
                int time = m_elapsedTime;
                // Scrolls 50 pixels per 1000 units of m_elapsedTime, clamped at 0 for negative
                // times. The cycle is textWidth + width + 50 long. With width 100 and textWidth
                // 300, time 0 gives a shift of 0 and time 2000 gives xOff -100. After the wrap the
                // text re-enters from the right edge of the box.
                xOff = xOff - ((time < 0 ? 0 : time) * 50 / 1000 + obj[5]) % (Sprite.textWidth + obj[5] + 50) + obj[5];
            }

            (paintToGame ? m_gameCanvas : m_canvas).setClip(obj[2] + xOff, obj[3] + yOff, obj[5], obj[6]);
        }

        // In state 47, outside bonus mode 17, the text box is first filled with color 0.
        if (m_gameState == 47 && m_bonusMode != 17) {
            GfxUtil.gr.setColor(0);
            GfxUtil.gr.fillRect(obj[2], obj[3], obj[5], obj[6]);
        }

        drawTextBlock(
                textMsg, 
                obj[2] + xOff,
                obj[3] + yOff,
                obj[5], 
                obj[6],
                obj[10], 
                alignX, 
                font, 
                obj[8], 
                obj[12] == 2, 
                paintToGame
            ); 

        (paintToGame ? m_gameCanvas : m_canvas).setClip(clip_x, clip_y, clip_w, clip_h);
    }

    /**
     * Reads exactly 64 entries as an 8x8 grid.
     */
    private static void printTable(String title, int[] arr) {
        int idx = 0;
        GfxUtil.logDebug(" Table:  " + title);
        GfxUtil.logDebug("----------------------");
        for (int i = 0; i < 8; i++) {
            String line = "";
            for (int j = 0; j < 8; j++) {
                line += arr[idx] + " [" + idx + "]" + "\t";
                idx++;
            }
            GfxUtil.logDebug(line);
        }
        GfxUtil.logDebug("----------------------");
    }

    static void loadOrFreeSprites(boolean b) {
        final int spriteOffset;

        logMessage("LoadOrFreeSpritesGUI... start");

        if (tileData == null) {
            GfxUtil.logDebug("*** Condition error in file: Game_Layer.hxx line = 89");
            boolean errorCheck1 = ((1 / 0 + 1) != 0);
        }

        // b selects which block of layer 45 entries describes the 33 GUI sprites: 1 to 33 or 36 to
        // 68.
        spriteOffset = b ? 1 : 36;

        // every GUI sprite ends up marked for loading
        for (int i = 0; i < 33; i++) m_spritesGUILoadState[i] = 1;
        for (int i = 0; i < 33; i++) m_spritesGUILoadState[i] = 2;

        for (int id = 0; id < 33; ++id) {
            if ((m_spritesGUILoadState[id] & 2) != 0) {
                GfxUtil.logDebug("Spr. " + id);
                int objectId = spriteOffset + id;
                if (getTileFlag(45, objectId, 6)) {
                    short cacheType = getTile(45, objectId, 7);
                    GfxUtil.logDebug("Spr. " + id + "  - spriteLoadingType from layer:" + cacheType);
                    // Cache type 2 leaves only bit 16, so the sprite is neither released nor
                    // loaded below. Types 1 and 0 keep the load bit and add 8 or 4.
                    if (cacheType == 2) {
                        m_spritesGUILoadState[id] = 16; 
                    } else if (cacheType == 1) {
                        m_spritesGUILoadState[id] |= 8;
                    } else if (cacheType == 0) {
                        m_spritesGUILoadState[id] |= 4;
                    }
                } else {
                    // Entries without flag 6 are marked for release only.
                    m_spritesGUILoadState[id] = 1; 
                }
            }
        }

        boolean loadRequired = false;

        for (int id = 0; id < 33; ++id) {
            if ((m_spritesGUILoadState[id] & 1) != 0) {
                if (sprites[id] != null) {
                    sprites[id].releaseImageCache();   
                    sprites[id].releaseBlockCaches();   
                }
                sprites[id] = null;   
                logMessage("UNLOADED " + id);
            }
            if (sprites[id] == null && (m_spritesGUILoadState[id] & 2) != 0) {
                loadRequired = true;
            }
        }

        if (loadRequired) {
            // Collects the caches released above before new sprites are created.
            Runtime.getRuntime().gc();

            GfxUtil.openPack2("/149");
            
            // Sprite 0 is switched between cached and uncached forms instead of being reloaded.
            // With b set, a cached copy is recreated without a cache. Otherwise its cache is built
            // and the source data freed.
            if (sprites[0] != null) {

                if (b) {
                    if (sprites[0].isCached(0)) { 
                        sprites[0] = null;
                        sprites[0] = createSpriteSimple(0, -1, false, false, false, false); 
                    }
                } else {
                    if (!sprites[0].isCached(0)) {
                        sprites[0].buildCacheImages(0, 0, -1, -1);                
                        sprites[0].freeCacheData(true);
                    }
                }
            }
            
            // Only sprites that are still null and carry the load bit are created, so sprites that
            // are already loaded stay as they are.
            for (int id = 0; id < 33; ++id) {
                if (sprites[id] == null) {
                    GfxUtil.logDebug("LAYERSPRITE " + id + " - m_spritesGUILoadState = " + m_spritesGUILoadState[id] + "...");

                    if ((m_spritesGUILoadState[id] & 2) != 0) {
                        int tileIdx = spriteOffset + id;
                        int mask = getTile(45, tileIdx, 8);
                        boolean gcache = (m_spritesGUILoadState[id] & 8) != 0;
                        boolean gcacheSplit = getTileFlag(45, tileIdx, 9);
                        boolean gcacheAs256RLE = getTileFlag(45, tileIdx, 10);
                        boolean cr256PXM = getTileFlag(45, tileIdx, 11);

                        GfxUtil.logDebug("CARGANDO LAYERSPRITE " + id + "... - paletteMask:" + mask + " buildCache:" + gcache
                                + " cacheAsRGB:" + gcacheAs256RLE + " enableCompressAs256RLE:" + cr256PXM);

                        sprites[id] = createSpriteSimple(id, mask, gcache, gcacheSplit, gcacheAs256RLE, cr256PXM);
                    }
                }
            }

            GfxUtil.releasePackData();
        }

        m_deferredInit = b;

        logMessage("LoadOrFreeSpritesGUI... end");
    }

    static void loadOrFreeGuiSprite(boolean b, int letterIdx) {
        if (b) {
            GfxUtil.openPack2("/150");
            // letterIdx must lie in 0 to 11, the length of columnMap.
            m_gui = loadSprite(columnMap[letterIdx] + 0, -1, true, true); 
            GfxUtil.releasePackData();
        } else {
            m_gui = null;
        }
    }

    static void applyViewport(boolean bLoadB, boolean full, boolean d) {
        int w = m_visibleBounds[2] - m_visibleBounds[0];
        int h = m_visibleBounds[3] - m_visibleBounds[1];  
        int scaleFactor;

        // The larger ratio is used. m_scaleRatio is rounded to the nearest 1/256 and m_scaleRatio2
        // is truncated, so 25600 gives 100.
        if (m_scaleRatio > m_scaleRatio2) {
            scaleFactor = (m_scaleRatio + 128) >> 8;
        } else {
            scaleFactor = m_scaleRatio2 >> 8;
        }
        
        // The zoom width only grows: with w 240 and factor 100 it is raised to at least 240.
        m_currentZoomWidth2 = m_currentZoomWidth2  > (((w * scaleFactor) / 100))
                ? m_currentZoomWidth2 : (((w * scaleFactor) / 100));
                 
        if (bLoadB) {
            m_gameCanvas.setClip(0, 0, ScreenConstants.screenWidth, ScreenConstants.screenHeight); 
        } else {
            m_canvas.setClip(0, 0, ScreenConstants.screenWidth, ScreenConstants.screenHeight); 
        }
        // With d set, only the clip is reset and nothing is painted.
        if (!d) {
            paintGame(bLoadB ? m_gameCanvas : m_canvas, true); 
        }
    }

    /**
     * At most 128 emitters are kept and extras are dropped. Each call copies exactly 21 values.
     */
    static void addEmitter(int[] effectData) {
        if (m_numEffects2 != 128) {
            if (effectData.length != 21) {
                GfxUtil.checkCondition(false, "Attempted to add emitter with the wrong number of parameters!");
            }
            for (int i = 0; i < 21; i++) {
                m_emitters[m_numEffects2][i] = effectData[i];
            }
            m_numEffects2++;
        }
    }

    static void getLayerObjectRect(int[] effectData, int layerIdx, int objIdx) {
        if (tileData[layerIdx] == null) {
            GfxUtil.logDebug("*** Condition error in file: Game_Layer.hxx line = 1076");
            boolean dividedByZeroPlusOne = ((1 / 0 + 1) != 0);
        }

        if (tileData[layerIdx][objIdx][0] != 1) {
            GfxUtil.logDebug("*** Condition error in file: Game_Layer.hxx line = 1077");
            boolean dividedByZeroPlusOne = ((1 / 0 + 1) != 0);
        }

        int animPrivateId2 = tileData[layerIdx][objIdx][5];
        int uploadId2 = tileData[layerIdx][objIdx][6];
        int animPrivateId1 = tileData[layerIdx][objIdx][7];

        Sprite effectImg = sprites[animPrivateId2];
        if (effectImg != null) {
            // Bits 0x600 are masked off before measuring. If the sprite is not loaded, effectData
            // is left untouched.
            if (animPrivateId1 >= 0) {
                effectImg.measureFrame(effectData, animPrivateId1 & ~0x600, uploadId2, 0, 0, 0);
            } else {
                effectImg.measureFrameQuick(effectData, uploadId2, 0, 0, 0, false);
            }
        }
    }

    static boolean isPunctuation(char c) {
        for (int i = 0; i < ES2_PUNCTUATION.length; i++) {
            if (ES2_PUNCTUATION[i] == c) {
                return true;
            }
        }
        return false;
    }

    // Moves the whole group of cells containing fromCell towards toCell, swapping it with what lies there.
    static final boolean moveBlock(int fromCell, int toCell, boolean swapOffsets) {
        int group = m_cellGroups[fromCell];
        // Group 0 means ungrouped. Mapping it to -1 makes both scans find nothing, so a lone cell
        // at fromCell moves by itself with a one-cell mask.
        if (group == 0) {
            group = -1;
        }
        for (int i = 0; i < 64; i++) {
            m_groupMask[i] = 0;
        }

        // top-left corner of the group
        boolean found = false;
        int minCol = 7;
        int minRow = 7;
        for (int row = 0, rowStart = 0; row < 8; row++, rowStart += 8) {
            // Once the corner row has been passed, only columns left of the current minCol can
            // still lower it, so the row scan stops there.
            int cols = row >= minRow ? minCol : 8;
            for (int col = 0, idx = rowStart; col < cols; col++, idx++) {
                if (m_cellGroups[idx] == group) {
                    found = true;
                    if (col < minCol) {
                        minCol = col;
                    }
                    if (row < minRow) {
                        minRow = row;
                    }
                }
            }
        }
        // No group cell found, so the box starts at fromCell itself. The board is 8x8 with index =
        // row * 8 + col.
        if (!found) {
            minRow = fromCell / 8;
            minCol = fromCell & 7;
        }

        // shape mask of the group, relative to its corner
        boolean foundInBox = false;
        int maxCol = 0;
        int maxRow = 0;
        for (int row = minRow, rowStart = minRow * 8; row < 8; row++, rowStart += 8) {
            for (int col = minCol, idx = rowStart + minCol; col < 8; col++, idx++) {
                if (m_cellGroups[idx] == group) {
                    foundInBox = true;
                    m_groupMask[(row - minRow) * 8 + (col - minCol)] = 1;
                    if (col > maxCol) {
                        maxCol = col;
                    }
                    if (row > maxRow) {
                        maxRow = row;
                    }
                }
            }
        }
        int spanX;
        int spanY;
        // m_groupMask is shared scratch space and is rebuilt on every call.
        if (foundInBox) {
            spanX = maxCol - minCol;
            spanY = maxRow - minRow;
        } else {
            m_groupMask[0] = 1;
            spanX = 0;
            spanY = 0;
        }

        // The move is counted in whole block sizes. A 2x2 block with its corner at row 2, col 3,
        // moved from cell 19 to cell 20, gets destCol 2*1+3 = 5 and destRow 2, so it shifts by its
        // full width.
        int destCol = (spanX + 1) * ((toCell & 7) - (fromCell & 7)) + minCol;
        int stepY = spanY + 1;
        int destRow = (toCell / 8 - fromCell / 8) * stepY + minRow;
        boolean moved;
        // Both the top-left and the bottom-right corner of the footprint must be on the board,
        // otherwise nothing changes and false is returned.
        if (isInsideBoard(destCol, destRow) && isInsideBoard(destCol + spanX, destRow + spanY)) {
            int otherGroups = 0;
            int idx = 0;
            int coveredGroups = 0;
            // maskIdx is the board index relative to the destination corner. Mask rows are 8 wide
            // like the board, so it lines up with m_groupMask.
            int maskIdx = -(destRow * 8 + destCol);
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++, maskIdx++, idx++) {
                    if (m_cellGroups[idx] > 0) {
                        if (maskIdx >= 0 && m_groupMask[maskIdx] > 0) {
                            // Group ids become bits, 1 << (id - 1), so only ids 1 to 32 fit in an
                            // int. Cells with group 0 are in neither set and can be swapped
                            // freely.
                            coveredGroups |= 1 << m_cellGroups[idx] - 1;
                        } else {
                            otherGroups |= 1 << m_cellGroups[idx] - 1;
                        }
                    }
                }
            }
            // Refuses any move that would leave a group partly under and partly outside the
            // footprint, so groups are never split.
            if ((coveredGroups & otherGroups) != 0) {
                moved = false;
            } else {
                for (int row = 0, rowOffset = 0; row <= spanY; row++, rowOffset += 8) {
                    int src = minRow * 8 + rowOffset + minCol;
                    int dst = destRow * 8 + rowOffset + destCol;
                    int mask = rowOffset;
                    for (int col = 0; col <= spanX; col++, mask++, src++, dst++) {
                        // Only cells set in the mask are swapped, so non-rectangular groups leave
                        // the cells around them in place. Flags and alpha are not moved here.
                        if (m_groupMask[mask] != 0) {
                            int gem = m_cellGems[src];
                            m_cellGems[src] = m_cellGems[dst];
                            m_cellGems[dst] = gem;
                            int cellGroup = m_cellGroups[src];
                            m_cellGroups[src] = m_cellGroups[dst];
                            m_cellGroups[dst] = cellGroup;
                            if (swapOffsets) {
                                int offsetY = m_cellOffsetY[src];
                                m_cellOffsetY[src] = m_cellOffsetY[dst];
                                m_cellOffsetY[dst] = offsetY;
                                int offsetX = m_cellOffsetX[src];
                                m_cellOffsetX[src] = m_cellOffsetX[dst];
                                m_cellOffsetX[dst] = offsetX;
                            }
                        }
                    }
                }
                moved = true;
            }
        } else {
            moved = false;
        }
        return moved;
    }

    /**
     * Always returns true. Flags and offsets follow the gems only when swapState is set.
     */
    static boolean swapCells(int cellA, int cellB, boolean swapState, boolean resetSpecial) {
        int colB = cellB & 7;
        int rowB = cellB / 8;
        int gem = m_cellGems[cellB];
        int colA = cellA & 7;
        int rowA = cellA / 8;
        m_cellGems[cellB] = m_cellGems[cellA];
        m_cellGems[cellA] = gem;
        if (swapState) {
            byte flags = m_cellFlags[cellB];
            m_cellFlags[cellB] = m_cellFlags[cellA];
            m_cellFlags[cellA] = flags;
            int offsetY = m_cellOffsetY[cellB];
            m_cellOffsetY[cellB] = m_cellOffsetY[cellA];
            m_cellOffsetY[cellA] = offsetY;
            int offsetX = m_cellOffsetX[cellB];
            m_cellOffsetX[cellB] = m_cellOffsetX[cellA];
            m_cellOffsetX[cellA] = offsetX;
        }
        if (resetSpecial) {
            // A gem whose low byte is 24 becomes 22 when bit 0x20000 is set. Otherwise its low
            // byte becomes 23 and the upper bits are kept, so 0x10018 becomes 0x10017.
            if ((m_cellGems[cellB] & 0xff) == 24) {
                if ((m_cellGems[cellB] & 0x20000) != 0) {
                    m_cellGems[cellB] = 22;
                } else {
                    m_cellGems[cellB] = m_cellGems[cellB] ^ 0x18 | 0x17;
                }
            }
            if ((m_cellGems[cellA] & 0xff) == 24) {
                if ((m_cellGems[cellA] & 0x20000) != 0) {
                    m_cellGems[cellA] = 22;
                } else {
                    m_cellGems[cellA] = m_cellGems[cellA] ^ 0x18 | 0x17;
                }
            }
            // Runs after the conversion, so converted cells also get alpha 127, as do cells that
            // already held 22.
            if (m_cellGems[cellB] == 22) {
                m_cellAlpha[cellB] = 127;
            }
            if (m_cellGems[cellA] == 22) {
                m_cellAlpha[cellA] = 127;
            }
        }
        return true;
    }

    /**
     * Takes the first of 64 slots whose life is 0 or less, and returns false when all are in use.
     */
    static boolean addFloatingText(String text, int life, int color, int x, int y, int dx, int dy, boolean big) {
        for (int i = 0; i < 64; i++) {
            if (m_fcpLife[i] > 0) {
                continue;
            }
            m_fcpText[i] = text;
            m_fcpLife[i] = life;
            m_fcpColor[i] = color;
            m_fcpX[i] = x;
            m_fcpY[i] = y;
            m_fcpDx[i] = dx;
            m_fcpDy[i] = dy;
            m_fcpBig[i] = big;
            return true;
        }
        GfxUtil.logDebug("WARNING: No Space for a new Floating Combo Point Text. Increase MAX_FCP_TEXTS");
        return false;
    }

    static boolean addFloatingTextAtCell(String text, int life, int color, int cell, int dx, int dy, boolean big) {
        // Cells are 30 pixels wide and text is centered on one. Cell 10 is row 1, col 2, giving x
        // boardX + 75 and y boardY + 45.
        return addFloatingText(text, life, color, m_boardX + cell % 8 * 30 + 15, m_boardY + cell / 8 * 30 + 15, dx, dy, big);
    }
}
