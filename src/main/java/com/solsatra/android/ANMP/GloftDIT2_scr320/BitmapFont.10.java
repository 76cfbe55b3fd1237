/*
 * Draws one sprite module at a screen position under mirror and quarter-turn flags, either as a
 * vector shape picked by a per-module kind byte or as bitmap pixels. Bitmap pixels come from a
 * per-palette atlas cut at a source offset, from a per-module cached image or pixel array, or from
 * pixels decoded on demand and then wrapped or drawn as RGB. The palette in currentFrame indexes
 * every cache, and empty caches are filled through buildCacheImages before use. A static measuring
 * mode widens a shared bounding box instead of drawing. boundsPass, the bounds, colorMask and
 * indexTable are static, so every instance shares them.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

/**
 * Per-instance arrays are indexed by module id, and the two-level caches by palette and then
 * module; after the frameCache remap step, every lookup uses the remapped id.
 */
public class BitmapFont {
    /**
     * When non-null, bitmap modules are read back into an int buffer and drawn by
     * Debug.drawRgbBlock with the raw flag bits, instead of going to drawImage or drawRegion.
     */
    public static int[] indexTable;
    /**
     * Bounding box widened by every module painted while boundsPass is 1. Each edge only moves
     * outward here and nothing in this method resets them, so a measuring pass starts from
     * whatever values the caller sets.
     */
    static int boundsLeft;
    static int boundsTop;
    static int boundsRight;
    static int boundsBottom;
    /**
     * Packs the palette into bits 16 and up and the module id into the low 16 bits of the last
     * module decoded while hasFlag() is true; palette 2 with module 37 gives 0x20025.
     */
    static int colorMask;
    public static boolean useCoordinateScaling;
    /**
     * Selects a pass for all instances: 1 measures modules into the bounds fields and returns
     * without drawing, and 3 is reported through Debug.checkCondition.
     */
    private static int boundsPass;
    static int screenHeight;
    /**
     * Maps the low three flag bits (0 to 7) to the transform argument given to canDraw and
     * drawRegion; an entry of 0 lets the cached-image route call plain drawImage.
     */
    static final int[] transformTable;
    /**
     * Cleared only while a single module is rebuilt in paintModule, then restored to the caller's
     * value.
     */
    static boolean forceGc;
    static boolean savedFrameRedirection;
    /**
     * One byte per module recording the dirtyValue it was last rebuilt for. While currentFrame
     * equals dirtyPalette, a module whose byte differs is rebuilt before drawing. Null turns the
     * check off.
     */
    private byte[] moduleCacheStamps;
    /**
     * Remap tables: row activeMapIndex maps an incoming module id to the id actually drawn.
     */
    short[][] frameCache;
    /**
     * Row of frameCache used for remapping; any negative value leaves module ids unchanged.
     */
    private int activeMapIndex;
    /**
     * Route bits read by paintModule: 0x20000000 draws from a per-palette atlas, 0x20 takes atlas
     * source offsets from moduleIdsA/B, 0x40000000 picks each module's atlas through
     * moduleImageIndex, and either bit of 0x1000008 turns on the per-module image and pixel route.
     */
    int miscFlags;
    int[][] intCache;
    public int moduleCount;
    byte[] modulePosXBytes;
    byte[] modulePosYBytes;
    /**
     * Used as the source x (moduleIdsA) and source y (moduleIdsB) of each module inside the atlas
     * image when miscFlags has 0x20.
     */
    short[] moduleIdsA;
    short[] moduleIdsB;
    /**
     * Shape parameters starting at the index returned by lookupKey(moduleId). Arcs read a start
     * and a sweep angle, triangles two x/y vertex offsets, and gradients a second color split
     * across two shorts followed by a direction.
     */
    short[] moduleData;
    byte[][] paletteIndexCache;
    FrameImage[] frameImages;
    /**
     * Per-module shape kind used as the switch key: 1 rectangle outline, 2 filled rectangle, 3
     * filled arc, 4 arc outline, 6 triangle outline, 7 filled triangle, 8 line, 9 two-color
     * gradient. Any other value draws nothing.
     */
    byte[] byteScratch;
    /**
     * Index into cacheSlots[currentFrame] of the atlas that holds each module; used when miscFlags
     * has 0x40000000.
     */
    byte[] moduleImageIndex;
    byte[] moduleColorBytes;
    /**
     * Per-module shape color. Its top byte is treated as alpha when choosing the filled-rectangle
     * call, and for gradients it is one of the two end colors.
     */
    int[] intScratch;
    byte[] frameEnabled;
    public int paletteCount;
    /**
     * Palette index. It is the first index into cacheSlots and intCache2, it drives the stamp
     * check, and it appears as pal in the missing-image message.
     */
    int currentFrame;
    /**
     * Passed as the alpha argument when decoded pixels are wrapped into images or drawn as RGB
     * blocks; effect steps may replace the local copy with Debug.dirty.
     */
    boolean hasAlpha;
    boolean useAlphaBlend;
    /**
     * Bit 1 sends bitmap modules through int pixel arrays drawn by drawRgbBlock instead of through
     * images; bit 8 is reported through Debug.checkCondition.
     */
    int cacheFlags;
    /**
     * When true, each call logs the module id, the draw position and the flags in hex.
     */
    boolean debugPaintModule;
    FrameImage[][][] extraCacheTexture;
    /**
     * Per-palette pixel arrays. The atlas pixel route draws slot 0 whole, and the per-module route
     * uses slot moduleId as ready pixels, which skips decodeImageInt.
     */
    int[][][] intCache2;
    /**
     * Per-palette images. On the atlas route, slot 0 or slot moduleImageIndex[id] is the atlas; on
     * the per-module route, slot moduleId is that module's own image.
     */
    FrameImage[][] cacheSlots;
    int cacheIndex = -1;
    /**
     * Starts at -1, which matches no palette index, so the stamp rebuild stays idle until this is
     * set to a palette.
     */
    private int dirtyPalette = -1;
    /**
     * Stamp a module must carry to skip the rebuild. The comparison is done on bytes, so only the
     * low 8 bits count: 300 and 44 compare equal.
     */
    private int dirtyValue = -1;
    /**
     * Forwarded unchanged as the mode argument of the final drawRgbBlock call on the pixel-array
     * route; -1 by default.
     */
    int pixelDrawMode = -1;

    // The literal 0 / 1 conditions below are compile-time feature switches.
    public void paintModule(GameGraphics g, int moduleId, int x, int y, int flags) {
        // drawX, drawY and transformFlags hold the caller's position and flags, and every route
        // below draws with them; x, y and flags are reassigned from them just before certain
        // calls.
        int drawY;
        int drawX;
        int transformFlags;
        if (0 != 0) {
            if ((flags & 1) == 0 || (flags & 2) == 0) {
                if ((flags & 1) != 0) {
                    transformFlags = flags & ~1 | 2;
                } else if ((flags & 2) != 0) {
                    transformFlags = flags & ~2 | 1;
                } else {
                    transformFlags = flags;
                }
            } else {
                transformFlags = flags;
            }
            drawX = screenHeight - y - getFrameOffsetX(moduleId, transformFlags);
            drawY = x;
        } else {
            // The flags keep one meaning throughout: bit 1 mirrors along X, bit 2 mirrors along Y,
            // and bit 4 swaps the axes for a quarter turn, as the size swap and the line case
            // below show.
            transformFlags = flags;
            drawY = y;
            drawX = x;
        }
        if (0 == 0 || !savedFrameRedirection) {
            if (debugPaintModule) {
                Debug.logText("PaintModule(g_  " + moduleId + ", " + drawX + ", " + drawY + ", 0x"
                        + Integer.toHexString(transformFlags) + ")");
            }
            // The remap comes before any table lookup, so size, kind, color and cached images all
            // belong to the remapped id; with activeMapIndex 0 and frameCache[0][5] equal to 12,
            // module 5 is drawn as 12.
            if (1 != 0 && activeMapIndex >= 0) {
                moduleId = frameCache[activeMapIndex][moduleId];
            }
            if (0 != 0) {
                if (boundsPass == 3) {
                    if (frameEnabled == null) {
                        Debug.checkCondition(false,
                                "PaintModule: Using OPERATION_MARK, but marking array is not allocated! Make sure to call ModuleMarking_Init() first!");
                    }
                    frameEnabled[moduleId] |= (byte) (1 << (transformFlags & 7));
                    return;
                }
            } else if (boundsPass == 3) {
                Debug.checkCondition(false, "PaintModule: Using OPERATION_MARK but sprite_useOperationMark is FALSE!");
            }
            // Stored, unrotated module size. Width and height get swapped for bit 4 just below,
            // but the bitmap routes still need this original size.
            int moduleWidth = getTexU(moduleId);
            int moduleHeight = getHeight2(moduleId);
            if (0 != 0) {
                moduleWidth = getHeight2(moduleId);
                moduleHeight = getTexU(moduleId);
            }
            int width;
            int height;
            // On-screen box: with bit 4, a 20x10 module covers 10 columns and 20 rows.
            if ((transformFlags & 4) != 0) {
                height = moduleWidth;
                width = moduleHeight;
            } else {
                height = moduleHeight;
                width = moduleWidth;
            }
            // A nonzero getKerning value together with a graphics object selects the vector-shape
            // route. Everything else, including shapes painted with a null g, goes to the bounds
            // or bitmap route.
            if (1 != 0 && getKerning(moduleId) != 0 && g != null) {
                if (0 != 0) {
                    g.setColor(moduleColorBytes[moduleId]);
                } else if (0 != 0 && Debug.hasFlag(7)) {
                    g.setColor(Debug.swapRedBlue(intScratch[moduleId]));
                } else if (0 != 0 && Debug.hasFlag(12)) {
                    g.setColor(Debug.effectParams[12][0]);
                } else {
                    // The color is set on g before the switch, yet several cases below draw
                    // through Debug.graphics instead of g.
                    g.setColor(intScratch[moduleId]);
                }
                if (0 != 0 && Debug.hasFlag(11)) {
                    int slotA = Debug.getModuleSlotA();
                    int slotB = Debug.getModuleSlotB();
                    width = width * slotA / 100;
                    height = height * slotB / 100;
                }
                // Kinds without a case (0, 5, or above 9) fall to default and draw nothing.
                switch (byteScratch[moduleId]) {
                    case 1:
                        if (0 == 0) {
                            int rectWidth;
                            int rectHeight;
                            if (0 != 0) {
                                rectWidth = height;
                                rectHeight = width;
                            } else {
                                x = drawX;
                                y = drawY;
                                rectWidth = width;
                                rectHeight = height;
                            }
                            if (0 == 0) {
                                // Each side length loses one pixel before the call, so a 10x6
                                // module calls drawRectOutline with 9 and 5.
                                rectWidth--;
                                rectHeight--;
                            }
                            if (0 != 0 && Debug.hasFlag(10)) {
                                int alpha = Debug.effectParams[10][1];
                                Debug.drawRect(g, x, y, rectWidth, rectHeight, intScratch[moduleId] & 0xffffff | alpha << 24);
                                break;
                            }
                            // Draws on the shared Debug.graphics, not on the g passed in.
                            Debug.drawRectOutline(Debug.graphics, x, y, rectWidth, rectHeight);
                        }
                        break;
                    case 2:
                        if (0 == 0) {
                            if (0 != 0) {
                                int swap = width;
                                width = height;
                                height = swap;
                            } else {
                                x = drawX;
                                y = drawY;
                            }
                            if (0 != 0) {
                                Debug.fillRect(g, x, y, width, height);
                                break;
                            }
                            // A top byte of 0xFF000000 (opaque) or 0 goes to fillRect with the
                            // color already set on g. Any other top byte, such as 0x80 in
                            // 0x80FF0000, goes through setFillColor and paintRegion with the full
                            // color.
                            if ((intScratch[moduleId] & ~0xffffff) != -16777216 && (intScratch[moduleId] & ~0xffffff) != 0) {
                                if (0 == 0) {
                                    if (0 != 0 && Debug.hasFlag(7)) {
                                        Debug.setFillColor(Debug.swapRedBlue(intScratch[moduleId]));
                                        Debug.paintRegion(g, x, y, width, height);
                                        break;
                                    }
                                    Debug.setFillColor(intScratch[moduleId]);
                                    Debug.paintRegion(g, x, y, width, height);
                                }
                                break;
                            }
                            if (0 != 0 && Debug.hasFlag(10)) {
                                Debug.setFillColor(Debug.effectParams[10][1] << 24 | intScratch[moduleId] & 0xffffff);
                                Debug.paintRegion(g, x, y, width, height);
                                break;
                            }
                            Debug.fillRect(g, x, y, width, height);
                        }
                        break;
                    case 3:
                    case 4: {
                        if (0 != 0 && 0 != 0) {
                            break;
                        }
                        int arcWidth;
                        int arcHeight;
                        if (0 != 0) {
                            arcHeight = width;
                            arcWidth = height;
                        } else {
                            arcHeight = height;
                            x = drawX;
                            y = drawY;
                            arcWidth = width;
                        }
                        // A key of -1 skips the shape; otherwise it is the start index of this
                        // module's angles in moduleData.
                        int key = lookupKey(moduleId);
                        if (key != -1) {
                            int startAngle = moduleData[key + 0];
                            short arcAngle = moduleData[key + 1];
                            // The flags adjust the angles in order. Start 30 with sweep 60 becomes
                            // start 60 for bit 1, start -30 and sweep -60 for bit 2, and start -60
                            // for bit 4. Flags 3 give start -60 and sweep -60.
                            if ((transformFlags & 1) != 0) {
                                startAngle = 90 - startAngle;
                            }
                            int sweepAngle;
                            if ((transformFlags & 2) != 0) {
                                sweepAngle = -arcAngle;
                                startAngle = -startAngle;
                            } else {
                                sweepAngle = arcAngle;
                            }
                            if ((transformFlags & 4) != 0) {
                                startAngle -= 90;
                            }
                            // Kind 3 fills the arc and leaves the switch; kind 4 strokes it. Both
                            // use the box at drawX/drawY with the possibly swapped size.
                            if (0 == 0 && byteScratch[moduleId] == 3) {
                                Debug.fillArc(Debug.graphics, x, y, arcWidth, arcHeight, startAngle, sweepAngle);
                                break;
                            }
                            if (0 == 0) {
                                Debug.drawArc(Debug.graphics, x, y, arcWidth, arcHeight, startAngle, sweepAngle);
                            }
                        }
                        break;
                    }
                    case 6:
                    case 7: {
                        if (0 != 0 && 0 != 0) {
                            break;
                        }
                        int key = lookupKey(moduleId);
                        if (key != -1) {
                            if (0 == 0) {
                                // Working copies of position and flags for the vertex math below.
                                flags = transformFlags;
                                x = drawX;
                                y = drawY;
                            }
                            // Two vertex offsets from a base point, (rawX1, dy1) and (rawX2,
                            // rawY2); the base point itself is the first corner.
                            short rawX1 = moduleData[key + 0];
                            int dy1 = moduleData[key + 1];
                            short rawX2 = moduleData[key + 2];
                            int rawY2 = moduleData[key + 3];
                            int flippedX;
                            int x1;
                            int dx2;
                            // Mirroring in X negates both x offsets and moves the base right by
                            // the larger absolute x offset, so no corner lies left of x. Offsets
                            // (4,2) and (-3,5) at x=10 give base 14 with corners at x 10 and 17.
                            if ((flags & 1) != 0) {
                                x1 = -rawX1;
                                dx2 = -rawX2;
                                flippedX = (Math.abs(x1) > Math.abs(dx2) ? Math.abs(x1) : Math.abs(dx2)) + x;
                            } else {
                                flippedX = x;
                                dx2 = rawX2;
                                x1 = rawX1;
                            }
                            int baseY;
                            // Mirroring in Y does the same for y: both y offsets are negated and
                            // the base moves down by the larger absolute y offset, so y offsets 2
                            // and 5 at y=20 put the base at 25.
                            if ((flags & 2) != 0) {
                                dy1 = -dy1;
                                rawY2 = -rawY2;
                                baseY = (Math.abs(dy1) > Math.abs(rawY2) ? Math.abs(dy1) : Math.abs(rawY2)) + y;
                            } else {
                                baseY = y;
                            }
                            int dy2;
                            int baseX;
                            int dx1;
                            // Quarter turn: each offset (dx, dy) becomes (-dy, dx), and the base
                            // is rebuilt from the pre-rotation base. The assignments depend on
                            // their order: dx2 is copied into dy2 before it is overwritten, and
                            // dy1 is negated into dx1 before it takes x1.
                            if ((flags & 4) != 0) {
                                // With offsets (4,2) and (-3,5) at (10,20) and only bit 4, maxY is
                                // 5, the base becomes (15,20), and the corners land at (13,24) and
                                // (10,17).
                                int maxY = Math.abs(dy1) > Math.abs(rawY2) ? Math.abs(dy1) : Math.abs(rawY2);
                                dy2 = dx2;
                                dx2 = -rawY2;
                                baseX = maxY + (x - (baseY - y));
                                baseY = y + (flippedX - x);
                                dx1 = -dy1;
                                dy1 = x1;
                            } else {
                                dx1 = x1;
                                dy2 = rawY2;
                                baseX = flippedX;
                            }
                            // Kind 6 strokes three edges: base to first corner, first corner to
                            // second, and base to second.
                            if (0 == 0 && byteScratch[moduleId] == 6) {
                                Debug.drawLine(Debug.graphics, baseX, baseY, baseX + dx1, baseY + dy1);
                                Debug.drawLine(Debug.graphics, dx1 + baseX, dy1 + baseY, baseX + dx2, baseY + dy2);
                                Debug.drawLine(Debug.graphics, baseX, baseY, baseX + dx2, baseY + dy2);
                                break;
                            }
                            if (0 == 0) {
                                // Kind 7 fills the same three corners; this call takes no graphics
                                // argument.
                                Debug.fillTriangle(baseX, baseY, dx1 + baseX, dy1 + baseY, dx2 + baseX, dy2 + baseY);
                            }
                        }
                        break;
                    }
                    case 8:
                        if (0 == 0) {
                            // The line spans the module box from its top-left corner to
                            // drawX+width, drawY+height, with width and height already swapped for
                            // bit 4.
                            int endX = width + drawX;
                            int endY = height + drawY;
                            // Bit 1 swaps the x ends, bit 2 the y ends, and bit 4 the x ends
                            // again. A 10x4 box at (0,0) gives (0,0)-(10,4) for flag 0 and
                            // (10,0)-(0,4) for flag 1. With bit 4 the box is already 4x10, so flag
                            // 4 gives (4,0)-(0,10) and flags 5 give (0,0)-(4,10).
                            if ((transformFlags & 1) != 0) {
                                int swap = drawX;
                                drawX = endX;
                                endX = swap;
                            }
                            if ((transformFlags & 2) != 0) {
                                int swap = drawY;
                                drawY = endY;
                                endY = swap;
                            }
                            if ((transformFlags & 4) != 0) {
                                int swap = drawX;
                                drawX = endX;
                                endX = swap;
                            }
                            Debug.drawLine(g, drawX, drawY, endX, endY);
                        }
                        break;
                    case 9:
                        if (0 == 0) {
                            int rectWidth;
                            int rectHeight;
                            if (0 != 0) {
                                rectWidth = height;
                                rectHeight = width;
                            } else {
                                x = drawX;
                                rectWidth = width;
                                y = drawY;
                                rectHeight = height;
                            }
                            int key = lookupKey(moduleId);
                            if (key != -1) {
                                // The module's own color is one end of the gradient; moduleData
                                // stores the other end.
                                int secondColor = intScratch[moduleId];
                                // Rebuilds a 32-bit color from two shorts. The first gives the low
                                // 16 bits, masked so its sign does not spread, and the second
                                // gives the high 16 bits; shorts 0x00FF and 0xFF80 produce
                                // 0xFF8000FF.
                                int endColor = moduleData[key + 0] & 0xffff | moduleData[key + 1] << 16 & ~0xffff;
                                short direction = moduleData[key + 2];
                                int firstColor;
                                // Net result of this step and the swap below: with no flags the
                                // module color comes first. Bit 1 reverses the order only for
                                // directions 0 and 1, and bit 2 only for directions 2 and above.
                                if ((transformFlags & 1) != 0 && direction < 2) {
                                    firstColor = secondColor;
                                    secondColor = endColor;
                                } else {
                                    firstColor = endColor;
                                }
                                if ((transformFlags & 2) == 0 || direction <= 1) {
                                    int swap = firstColor;
                                    firstColor = secondColor;
                                    secondColor = swap;
                                }
                                int gradientFlags;
                                // Directions 0, 1 and 2 map to gradient flags 4, 8 and 16; 3 and
                                // any other value map to 32.
                                if (direction == 0) {
                                    gradientFlags = 4;
                                } else if (direction == 1) {
                                    gradientFlags = 8;
                                } else if (direction == 2) {
                                    gradientFlags = 16;
                                } else {
                                    gradientFlags = 32;
                                }
                                // Bit 4 turns the gradient axis after the color order is fixed: 4
                                // becomes 16, 8 becomes 32, 16 becomes 8, and 32 becomes 4.
                                if ((transformFlags & 4) != 0) {
                                    if (gradientFlags == 4) {
                                        gradientFlags = 16;
                                    } else if (gradientFlags == 8) {
                                        gradientFlags = 32;
                                    } else if (gradientFlags == 16) {
                                        gradientFlags = 8;
                                    } else if (gradientFlags == 32) {
                                        gradientFlags = 4;
                                    }
                                }
                                // Gets the possibly swapped box size and the ordered colors; no
                                // graphics argument is passed.
                                Debug.drawGouraudRect(x + 0, y + 0, rectWidth, rectHeight, firstColor, secondColor, gradientFlags);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else {
                if (1 != 0) {
                    // Measuring pass: the module's box is merged into the static bounds and the
                    // method returns without drawing, whatever the kind.
                    if (boundsPass == 1) {
                        if (0 != 0) {
                            width = getTexU(moduleId);
                            height = getHeight2(moduleId);
                        } else {
                            x = drawX;
                            y = drawY;
                        }
                        // Kind 5 centres the box on the point, so a 20x10 module at (100,50)
                        // starts at (90,45). With a nonzero kind, this branch is only reached when
                        // g is null.
                        if (1 != 0 && 0 == 0 && getKerning(moduleId) == 5) {
                            x -= width >> 1;
                            y -= height >> 1;
                        }
                        // Each edge can only widen; in the example above, right becomes at least
                        // 110 and bottom at least 55.
                        if (x < boundsLeft) {
                            boundsLeft = x;
                        }
                        if (y < boundsTop) {
                            boundsTop = y;
                        }
                        if (x + width > boundsRight) {
                            boundsRight = width + x;
                        }
                        if (y + height > boundsBottom) {
                            boundsBottom = height + y;
                        }
                        return;
                    }
                } else if (boundsPass == 1) {
                    Debug.checkCondition(false, "Error: Trying to use COMPUTE RECT OPERATION but sprite_useOperationRect is FALSE!!!");
                }
                // Only kind-0 modules are drawn as bitmaps. A shape that got here because g was
                // null draws nothing.
                if (1 == 0 || 1 == 0 || getKerning(moduleId) == 0) {
                    // While painting the palette named by dirtyPalette, a module whose stamp
                    // differs from dirtyValue has its cache rebuilt for that module alone (first
                    // and last module both moduleId) before it is used.
                    if (1 != 0 && currentFrame == dirtyPalette && moduleCacheStamps != null
                            && moduleCacheStamps[moduleId] != (byte) dirtyValue) {
                        // forceGc is cleared only around this rebuild and restored afterwards, so
                        // the caller's setting is kept.
                        boolean savedForceGc = forceGc;
                        forceGc = false;
                        buildCacheImages(currentFrame, moduleId, moduleId, -1);
                        forceGc = savedForceGc;
                        // Stamping after the rebuild means a module is rebuilt once per
                        // dirtyValue, not on every paint.
                        moduleCacheStamps[moduleId] = (byte) dirtyValue;
                    }
                    if (0 != 0) {
                        int drawWidth;
                        int drawHeight;
                        if ((transformFlags & 4) != 0) {
                            drawHeight = width;
                            drawWidth = height;
                        } else {
                            drawHeight = height;
                            drawWidth = width;
                        }
                        if (1 != 0 && (miscFlags & 0x20000000) != 0) {
                            if (drawWidth > 0 && drawHeight > 0) {
                                int clipX = g.getClipX();
                                int clipY = g.getClipY();
                                int clipWidth = g.getClipWidth();
                                int clipHeight = g.getClipHeight();
                                int right = drawX + drawWidth;
                                int bottom = drawY + drawHeight;
                                int left;
                                if (drawX < clipX) {
                                    left = clipX;
                                } else {
                                    left = drawX;
                                }
                                int top;
                                if (drawY < clipY) {
                                    top = clipY;
                                } else {
                                    top = drawY;
                                }
                                if (right > clipX + clipWidth) {
                                    right = clipX + clipWidth;
                                }
                                if (bottom > clipY + clipHeight) {
                                    bottom = clipY + clipHeight;
                                }
                                if (0 == 0) {
                                    g.setClip(left, top, right - left, bottom - top);
                                }
                                if (0 == 0 && (1 != 0 || 1 != 0)) {
                                    if (0 != 0) {
                                        if (canDraw(extraCacheTexture[currentFrame][0][0], drawX, drawY, drawWidth, drawHeight, 0,
                                                modulePosXBytes[moduleId] & 0xff, modulePosYBytes[moduleId] & 0xff)) {
                                            g.drawImage(extraCacheTexture[currentFrame][0][0], drawX - (modulePosXBytes[moduleId] & 0xff),
                                                    drawY - (modulePosYBytes[moduleId] & 0xff), 0);
                                        }
                                    } else if (1 != 0 && canDraw(extraCacheTexture[currentFrame][0][0], drawX, drawY, drawWidth, drawHeight, 0,
                                            moduleIdsA[moduleId], moduleIdsB[moduleId])) {
                                        g.drawImage(extraCacheTexture[currentFrame][0][0], drawX - moduleIdsA[moduleId],
                                                drawY - moduleIdsB[moduleId], 0);
                                    }
                                } else if (0 == 0) {
                                    if (0 != 0) {
                                        if (canDraw(cacheSlots[currentFrame][0], drawX, drawY, drawWidth, drawHeight, 0,
                                                modulePosXBytes[moduleId] & 0xff, modulePosYBytes[moduleId] & 0xff)) {
                                            g.drawImage(cacheSlots[currentFrame][0], drawX - (modulePosXBytes[moduleId] & 0xff),
                                                    drawY - (modulePosYBytes[moduleId] & 0xff), 0);
                                        }
                                    } else if (1 != 0 && canDraw(cacheSlots[currentFrame][0], drawX, drawY, drawWidth, drawHeight, 0,
                                            moduleIdsA[moduleId], moduleIdsB[moduleId])) {
                                        g.drawImage(cacheSlots[currentFrame][0], drawX - moduleIdsA[moduleId], drawY - moduleIdsB[moduleId], 0);
                                    }
                                } else if (0 != 0) {
                                    if (canDraw(cacheSlots[currentFrame][0], drawX, drawY, drawWidth, drawHeight, 0,
                                            modulePosXBytes[moduleId] & 0xff, modulePosYBytes[moduleId] & 0xff)) {
                                        if (0 != 0) {
                                            g.drawImage(FrameImage.createSubImage(cacheSlots[currentFrame][0], modulePosXBytes[moduleId] & 0xff,
                                                    modulePosYBytes[moduleId] & 0xff, drawWidth, drawHeight, 0), drawX, drawY, 0);
                                        } else {
                                            g.drawRegion(cacheSlots[currentFrame][0], modulePosXBytes[moduleId] & 0xff,
                                                    modulePosYBytes[moduleId] & 0xff, drawWidth, drawHeight, 0, drawX, drawY, 0);
                                        }
                                    }
                                } else if (1 != 0 && canDraw(cacheSlots[currentFrame][0], drawX, drawY, drawWidth, drawHeight, 0,
                                        moduleIdsA[moduleId], moduleIdsB[moduleId])) {
                                    if (0 != 0) {
                                        g.drawImage(FrameImage.createSubImage(cacheSlots[currentFrame][0], moduleIdsA[moduleId],
                                                moduleIdsB[moduleId], drawWidth, drawHeight, 0), drawX, drawY, 0);
                                    } else {
                                        g.drawRegion(cacheSlots[currentFrame][0], moduleIdsA[moduleId], moduleIdsB[moduleId],
                                                drawWidth, drawHeight, 0, drawX, drawY, 0);
                                    }
                                }
                                if (0 == 0) {
                                    g.setClip(clipX, clipY, clipWidth, clipHeight);
                                }
                            }
                        } else if (0 == 0 && (1 != 0 || 1 != 0)) {
                            if (extraCacheTexture == null || currentFrame >= extraCacheTexture.length
                                    || extraCacheTexture[currentFrame] == null || moduleId >= extraCacheTexture[currentFrame].length
                                    || extraCacheTexture[currentFrame][moduleId] == null
                                    || transformFlags >= extraCacheTexture[currentFrame][moduleId].length
                                    || extraCacheTexture[currentFrame][moduleId][transformFlags] == null) {
                                Debug.checkCondition(false, "Not loaded module image: pal = " + currentFrame + " module = " + moduleId
                                        + " flags = " + transformFlags);
                            }
                            if (0 != 0 && 1 != 0 && (miscFlags & 0x2000000) != 0) {
                                transformFlags = 0;
                            }
                            FrameImage image = null;
                            if (transformFlags < extraCacheTexture[currentFrame][moduleId].length) {
                                image = extraCacheTexture[currentFrame][moduleId][transformFlags];
                            }
                            if (image == null) {
                                image = buildPngFromIndex(currentFrame, false, moduleId, drawWidth, drawHeight, transformFlags);
                            }
                            if (canDraw(image, drawX, drawY, drawWidth, drawHeight, 0, 0, 0)) {
                                g.drawImage(image, drawX, drawY, 0);
                            }
                        } else {
                            if (cacheSlots == null || currentFrame >= cacheSlots.length || cacheSlots[currentFrame] == null
                                    || moduleId >= cacheSlots[currentFrame].length) {
                                Debug.checkCondition(false, "Not loaded module image: pal = " + currentFrame + " module = " + moduleId);
                            }
                            if (0 != 0 && 1 != 0 && (miscFlags & 0x2000000) != 0) {
                                FrameImage image = cacheSlots[currentFrame][moduleId];
                                if (image == null) {
                                    image = buildPngFromIndex(currentFrame, false, moduleId, drawWidth, drawHeight, 0);
                                }
                                if (image == null) {
                                    Debug.checkCondition(false, "Not loaded module image");
                                }
                                if (canDraw(image, drawX, drawY, drawWidth, drawHeight, 0, 0, 0)) {
                                    g.drawImage(image, drawX, drawY, 0);
                                }
                            } else if (0 != 0) {
                                if (canDraw(cacheSlots[currentFrame][moduleId], drawX, drawY, drawWidth, drawHeight,
                                        transformTable[transformFlags & 7], 0, 0)) {
                                    if (transformTable[transformFlags & 7] == 0) {
                                        g.drawImage(cacheSlots[currentFrame][moduleId], drawX, drawY, 0);
                                    } else if (0 != 0) {
                                        g.drawImage(FrameImage.createSubImage(cacheSlots[currentFrame][moduleId], 0, 0, drawWidth, drawHeight,
                                                transformTable[transformFlags & 7]), drawX, drawY, 0);
                                    } else {
                                        g.drawRegion(cacheSlots[currentFrame][moduleId], 0, 0, drawWidth, drawHeight,
                                                transformTable[transformFlags & 7], drawX, drawY, 0);
                                    }
                                }
                            } else if (canDraw(cacheSlots[currentFrame][moduleId], drawX, drawY, drawWidth, drawHeight, 0, 0, 0)) {
                                g.drawImage(cacheSlots[currentFrame][moduleId], drawX, drawY, 0);
                            }
                        }
                    } else if (width > 0 && height > 0) {
                        // When g has a target rectangle, modules lying wholly outside it are
                        // skipped before any image or pixel work.
                        if (0 == 0 && Debug.hasTarget(g)) {
                            int targetX = Debug.getTargetX(g);
                            int targetY = Debug.getTargetY(g);
                            int targetWidth = Debug.getTargetWidth(g);
                            int targetHeight = Debug.getTargetHeight(g);
                            int checkHeight;
                            int checkWidth;
                            int checkY;
                            int checkX;
                            if (0 != 0) {
                                checkHeight = width;
                                checkWidth = height;
                                checkY = y;
                                checkX = x;
                            } else {
                                checkHeight = height;
                                checkWidth = width;
                                checkY = drawY;
                                checkX = drawX;
                            }
                            if (0 != 0 && Debug.hasFlag(11)) {
                                int slotA = Debug.getModuleSlotA();
                                int slotB = Debug.getModuleSlotB();
                                int scaledWidth = checkWidth * slotA / 100;
                                int scaledHeight = checkHeight * slotB / 100;
                                if (scaledWidth + checkX < targetX || scaledHeight + checkY < targetY
                                        || checkX >= targetX + targetWidth || checkY >= targetY + targetHeight) {
                                    return;
                                }
                            } else if (checkWidth + checkX < targetX || checkHeight + checkY < targetY
                                    || checkX >= targetX + targetWidth || checkY >= targetY + targetHeight) {
                                // Culled. The left and top tests are strict: with a 240-wide
                                // target at 0, a 10-wide module at -10 still draws because its
                                // right edge equals targetX, while one at 240 is dropped.
                                return;
                            }
                        }
                        if (0 != 0 && useCoordinateScaling) {
                            drawX = scaleX(drawX);
                            drawY = scaleY(drawY);
                        }
                        int drawHeight;
                        int drawWidth;
                        FrameImage image;
                        // Atlas route, taken when miscFlags has 0x20000000; otherwise the draw
                        // size falls back to the on-screen width and height below.
                        if (1 != 0 && (1 == 0 || (miscFlags & 0x20000000) != 0)) {
                            // drawWidth and drawHeight are the source region size here, so bit 4
                            // swaps them back. A 20x10 module with bit 4 is 10 wide and 20 high on
                            // screen but reads a 20x10 region from the atlas.
                            if ((transformFlags & 4) != 0) {
                                drawHeight = width;
                                drawWidth = height;
                            } else {
                                drawHeight = height;
                                drawWidth = width;
                            }
                            if (1 == 0 || (miscFlags & 0x20000000) != 0) {
                                // With cacheFlags bit 1 clear, the module is drawn from an atlas
                                // image; with it set, the palette's first intCache2 pixel array is
                                // drawn instead.
                                if (0 == 0 && (1 == 0 || (cacheFlags & 1) == 0)) {
                                    // Builds the palette's caches on first use, so cacheSlots need
                                    // not be filled before painting.
                                    if (cacheSlots == null || cacheSlots[currentFrame] == null) {
                                        buildCacheImages(currentFrame, 0, 0, 0);
                                    }
                                    int srcX;
                                    int srcY;
                                    // Source corner of the module inside the atlas: moduleIdsA/B
                                    // when miscFlags has 0x20, otherwise the atlas origin.
                                    if (1 != 0 && (1 == 0 || (miscFlags & 0x20) != 0)) {
                                        short offsetX = moduleIdsA[moduleId];
                                        short offsetY = moduleIdsB[moduleId];
                                        srcX = offsetX;
                                        srcY = offsetY;
                                    } else if (0 != 0 && (1 == 0 || (miscFlags & 2) != 0)) {
                                        srcX = modulePosXBytes[moduleId] & 0xff;
                                        srcY = modulePosYBytes[moduleId] & 0xff;
                                    } else {
                                        srcX = 0;
                                        srcY = 0;
                                    }
                                    if (0 != 0) {
                                        int transform = transformTable[transformFlags & 7];
                                        int slot = transform > 2 ? 0 : transform;
                                        image = cacheSlots[currentFrame][slot];
                                        if (transformTable[transformFlags & 7] == 2) {
                                            srcX = image.getWidth() - (srcX + drawWidth);
                                        } else if (transformTable[transformFlags & 7] == 1) {
                                            srcY = image.getHeight() - (srcY + drawHeight);
                                        }
                                    } else if ((miscFlags & 0x40000000) != 0) {
                                        image = cacheSlots[currentFrame][moduleImageIndex[moduleId]];
                                    } else {
                                        image = cacheSlots[currentFrame][0];
                                    }
                                    // When any effect bit in 0x3de0 is active, the module's region
                                    // is copied out of the atlas as ints and sent through
                                    // applyEffects instead of being drawn directly.
                                    if (Debug.useEffects && (Debug.effectFlags & 0x3de0) != 0) {
                                        boolean alpha = this.hasAlpha;
                                        int[] pixels = getIntBuffer((int[]) null);
                                        // Copies a drawWidth x drawHeight block starting at (srcX,
                                        // srcY), with a scan length of drawWidth.
                                        Debug.getRgbData(image, pixels, 0, drawWidth, srcX, srcY, drawWidth, drawHeight);
                                        int[] result = Debug.applyEffects(g, pixels, drawX, drawY, moduleWidth, moduleHeight,
                                                transformFlags, alpha, useAlphaBlend);
                                        // A null result from applyEffects ends the call with
                                        // nothing drawn.
                                        if (result == null) {
                                            return;
                                        }
                                        // Effects may change the size, so the block is drawn at
                                        // Debug.effectWidth x effectHeight with no transform.
                                        moduleWidth = Debug.effectWidth;
                                        moduleHeight = Debug.effectHeight;
                                        if (0 != 0) {
                                            g.drawImage(Debug.wrapPixels(result, moduleWidth, moduleHeight, alpha), drawX, drawY, 0);
                                        } else if (0 != 0) {
                                            Debug.drawRgbBlock(g, result, 0, moduleWidth, drawX, drawY, moduleWidth, moduleHeight, alpha,
                                                    true, 0, -1, false);
                                        } else {
                                            Debug.drawRgbBlock(g, result, 0, moduleWidth, drawX, drawY, moduleWidth, moduleHeight, alpha,
                                                    true, 0, -1, true);
                                        }
                                        // These are reset because the per-module block further
                                        // down also runs after this one when miscFlags has a bit
                                        // of 0x1000008, and that block reads the post-effect size
                                        // and flags.
                                        drawHeight = moduleHeight;
                                        drawWidth = moduleWidth;
                                        transformFlags = 0;
                                    } else {
                                        int offsetX;
                                        if (0 != 0) {
                                            offsetX = image.getWidth() - (srcY + drawWidth);
                                            srcY = srcX;
                                        } else {
                                            offsetX = srcX;
                                        }
                                        if (0 != 0) {
                                            int clipX = g.getClipX();
                                            int clipY = g.getClipY();
                                            int clipWidth = g.getClipWidth();
                                            int clipHeight = g.getClipHeight();
                                            int right = drawX + drawWidth;
                                            int bottom = drawY + drawHeight;
                                            int left;
                                            if (drawX < clipX) {
                                                left = clipX;
                                            } else {
                                                left = drawX;
                                            }
                                            int top;
                                            if (drawY < clipY) {
                                                top = clipY;
                                            } else {
                                                top = drawY;
                                            }
                                            g.setClip(left, top, (right > clipX + clipWidth ? clipX + clipWidth : right) - left,
                                                    (bottom > clipY + clipHeight ? clipY + clipHeight : bottom) - top);
                                            if (canDraw(image, drawX, drawY, drawWidth, drawHeight, 0, offsetX, srcY)) {
                                                g.drawImage(image, drawX - offsetX, drawY - srcY, 0);
                                            }
                                            g.setClip(clipX, clipY, clipWidth, clipHeight);
                                        } else if (1 != 0 && indexTable != null) {
                                            boolean alpha = Debug.dirty;
                                            int[] pixels = getIntBuffer((int[]) null);
                                            Debug.getRgbData(image, pixels, 0, drawWidth, offsetX, srcY, drawWidth, drawHeight);
                                            Debug.drawRgbBlock(g, pixels, 0, drawWidth, drawX, drawY, drawWidth, drawHeight, alpha, alpha,
                                                    transformFlags, -1, false);
                                        } else if (canDraw(image, drawX, drawY, drawWidth, drawHeight, transformTable[transformFlags & 7],
                                                offsetX, srcY)) {
                                            if (0 != 0) {
                                                g.drawImage(FrameImage.createSubImage(image, offsetX, srcY, drawWidth, drawHeight,
                                                        transformTable[transformFlags & 7]), drawX, drawY, 0);
                                            } else {
                                                if (0 != 0 && drawWidth == 1 && drawHeight == 1) {
                                                    return;
                                                }
                                                g.drawRegion(image, offsetX, srcY, drawWidth, drawHeight, transformTable[transformFlags & 7],
                                                        drawX, drawY, 0);
                                            }
                                        }
                                    }
                                } else {
                                    // Pixel-array atlas route: the palette's first intCache2 array
                                    // is built if absent and drawn whole at the draw position,
                                    // with no flags and no source offset.
                                    if (intCache2 == null || intCache2[currentFrame] == null) {
                                        buildCacheImages(currentFrame, 0, 0, 0);
                                    }
                                    if (canDrawPixels(intCache2[currentFrame][0], drawX, drawY, drawWidth, drawHeight, 0, 0, 0)) {
                                        Debug.drawRgbBlock(g, intCache2[currentFrame][0], 0, drawWidth, drawX, drawY, drawWidth, drawHeight,
                                                this.hasAlpha, useAlphaBlend, 0, -1, true);
                                        // image stays null for the per-module block below, which
                                        // only replaces it when a cacheSlots row exists.
                                        image = null;
                                    } else {
                                        image = null;
                                    }
                                }
                            } else {
                                image = null;
                            }
                        } else {
                            drawHeight = height;
                            drawWidth = width;
                            image = null;
                        }
                        if (0 != 0) {
                            if (frameImages != null && frameImages[currentFrame] != null) {
                                image = frameImages[currentFrame];
                            }
                            if (image != null) {
                                int srcX;
                                int srcY;
                                if (0 != 0) {
                                    srcX = modulePosXBytes[moduleId] & 0xff;
                                    srcY = modulePosYBytes[moduleId] & 0xff;
                                } else if (1 != 0) {
                                    short offsetX = moduleIdsA[moduleId];
                                    short offsetY = moduleIdsB[moduleId];
                                    srcX = offsetX;
                                    srcY = offsetY;
                                } else {
                                    srcX = 0;
                                    srcY = 0;
                                }
                                int offsetX;
                                if (0 != 0) {
                                    offsetX = image.getWidth() - (srcY + drawWidth);
                                    srcY = srcX;
                                } else {
                                    offsetX = srcX;
                                }
                                if (canDraw(image, drawX, drawY, drawWidth, drawHeight, transformTable[transformFlags & 7], offsetX, srcY)) {
                                    if (0 != 0) {
                                        g.drawImage(FrameImage.createSubImage(image, offsetX, srcY, drawWidth, drawHeight,
                                                transformTable[transformFlags & 7]), drawX, drawY, 0);
                                    } else {
                                        g.drawRegion(image, offsetX, srcY, drawWidth, drawHeight, transformTable[transformFlags & 7],
                                                drawX, drawY, 0);
                                    }
                                }
                            }
                        }
                        // Per-module route, enabled by either bit of 0x1000008. It runs after the
                        // atlas block rather than in place of it, so when both bit groups are set,
                        // both run in one call.
                        if (1 != 0 && (1 == 0 || (miscFlags & 0x1000008) != 0) && 0 == 0) {
                            // A cached image for this palette and module replaces image whenever
                            // that cache row exists.
                            if (cacheSlots != null && cacheSlots[currentFrame] != null) {
                                image = cacheSlots[currentFrame][moduleId];
                            }
                            int[] pixels;
                            // Cached pixels let the code below skip decoding; with no row, pixels
                            // starts as null.
                            if (intCache2 != null && intCache2[currentFrame] != null) {
                                pixels = intCache2[currentFrame][moduleId];
                            } else {
                                pixels = null;
                            }
                            if (0 != 0 && pixels == null && image == null && hasFlag() && moduleId == (colorMask & 0xffff)
                                    && currentFrame == (colorMask & 0xfff0000) >> 16) {
                                pixels = getIntBuffer((int[]) null);
                                if (0 != 0) {
                                    Debug.logText("PaintModule: Single Frame Module Cache Hit! Pal[" + currentFrame + "] and Module["
                                            + moduleId + "]");
                                }
                            }
                            if (0 != 0) {
                                if (image == null && (cacheFlags & 8) != 0
                                        && (paletteIndexCache == null || paletteIndexCache[moduleId] == null)) {
                                    buildPaletteIndexCache(moduleId, moduleId);
                                }
                            } else if ((cacheFlags & 8) != 0) {
                                Debug.checkCondition(false,
                                        "PaintModule: Using FLAG_USE_PAL_INDEX_CACHE but sprite_usePaletteIndexCache is FALSE!");
                            }
                            // The local alpha starts from hasAlpha; effect steps overwrite it with
                            // Debug.dirty.
                            boolean alpha = this.hasAlpha;
                            // With cacheFlags bit 1 clear, an image is built or reused; with it
                            // set, control goes to the pixel-array route at the end.
                            if (0 == 0 && (1 == 0 || (cacheFlags & 1) == 0) && (0 == 0 || image != null || (cacheFlags & 8) == 0)) {
                                // No cached image, so use cached pixels or decode them now.
                                if (image == null) {
                                    if (pixels == null) {
                                        pixels = decodeImageInt(moduleId);
                                    }
                                    // A failed decode ends the call with nothing drawn.
                                    if (pixels == null) {
                                        if (0 != 0) {
                                            Debug.logText("DecodeImage() FAILED !");
                                        }
                                        return;
                                    }
                                    // Records the palette and module decoded last, packed as
                                    // palette << 16 | module.
                                    if (hasFlag()) {
                                        colorMask = currentFrame << 16 | moduleId;
                                    }
                                    if (0 != 0 || Debug.useEffects && (Debug.effectFlags & 0x3de0) != 0) {
                                        // Effects receive the decoded pixels at their stored size
                                        // together with the caller's flags; a null result ends the
                                        // call.
                                        if (Debug.useEffects && (Debug.effectFlags & 0x3de0) != 0) {
                                            int srcWidth;
                                            int srcHeight;
                                            if (0 != 0) {
                                                srcHeight = moduleWidth;
                                                srcWidth = moduleHeight;
                                                transformFlags = flags | 4;
                                            } else {
                                                srcHeight = moduleHeight;
                                                srcWidth = moduleWidth;
                                            }
                                            pixels = Debug.applyEffects(g, pixels, drawX, drawY, srcWidth, srcHeight, transformFlags,
                                                    alpha, useAlphaBlend);
                                            if (pixels == null) {
                                                return;
                                            }
                                            // The effect output has its own alpha and size, which
                                            // are read back from Debug after the call.
                                            alpha = Debug.dirty;
                                            moduleWidth = Debug.effectWidth;
                                            moduleHeight = Debug.effectHeight;
                                            if (0 != 0) {
                                                g.drawImage(Debug.wrapPixels(pixels, moduleWidth, moduleHeight, alpha), drawX, drawY, 0);
                                                return;
                                            }
                                            if (0 != 0) {
                                                Debug.drawRgbBlock(g, pixels, 0, moduleWidth, drawX, drawY, moduleWidth, moduleHeight,
                                                        alpha, alpha, 0, -1, false);
                                                return;
                                            }
                                            // Flags become 0 because the caller's flags already
                                            // went into applyEffects; the output is drawn
                                            // untransformed at its new size.
                                            drawWidth = moduleWidth;
                                            transformFlags = 0;
                                            drawHeight = moduleHeight;
                                        }
                                        if (0 != 0 && cacheIndex >= 0) {
                                            if (cacheSlots == null) {
                                                cacheSlots = new FrameImage[paletteCount][];
                                                for (int palette = 0; palette < paletteCount; palette++) {
                                                    cacheSlots[palette] = new FrameImage[moduleCount];
                                                }
                                            }
                                            FrameImage built;
                                            if (0 != 0) {
                                                int[] rotated = new int[drawWidth * drawHeight];
                                                int rowLength;
                                                int rowCount;
                                                if ((transformFlags & 4) != 0) {
                                                    rowLength = drawHeight;
                                                    rowCount = drawWidth;
                                                } else {
                                                    rowLength = drawWidth;
                                                    rowCount = drawHeight;
                                                }
                                                for (int row = 0; row < rowCount; row++) {
                                                    for (int col = 0; col < rowLength; col++) {
                                                        rotated[rowLength - col - 1 + row * rowLength] = pixels[rowCount * col + row];
                                                    }
                                                }
                                                built = (transformFlags & 4) != 0 ? Debug.wrapPixels(rotated, drawHeight, drawWidth, this.hasAlpha)
                                                        : Debug.wrapPixels(rotated, drawWidth, drawHeight, this.hasAlpha);
                                            } else if ((transformFlags & 4) != 0) {
                                                built = Debug.wrapPixels(pixels, drawHeight, drawWidth, this.hasAlpha);
                                            } else {
                                                built = Debug.wrapPixels(pixels, drawWidth, drawHeight, this.hasAlpha);
                                            }
                                            storeModuleImage(moduleId, built);
                                            if (canDraw(built, drawX, drawY, drawWidth, drawHeight, transformTable[transformFlags & 7], 0, 0)) {
                                                if (transformTable[transformFlags & 7] == 0) {
                                                    g.drawImage(built, drawX, drawY, 0);
                                                    return;
                                                }
                                                if ((transformFlags & 4) != 0) {
                                                    g.drawRegion(built, 0, 0, drawHeight, drawWidth, transformTable[transformFlags & 7],
                                                            drawX, drawY, 0);
                                                    return;
                                                }
                                                g.drawRegion(built, 0, 0, drawWidth, drawHeight, transformTable[transformFlags & 7],
                                                        drawX, drawY, 0);
                                            }
                                            return;
                                        }
                                        int blockWidth;
                                        int blockHeight;
                                        if (0 != 0) {
                                            blockHeight = moduleWidth;
                                            blockWidth = moduleHeight;
                                            transformFlags = flags;
                                        } else {
                                            // The block is the effect output's new size, placed at
                                            // the draw position.
                                            blockHeight = moduleHeight;
                                            y = drawY;
                                            x = drawX;
                                            blockWidth = moduleWidth;
                                        }
                                        // Draws the effect output with its width as scan length,
                                        // then returns.
                                        Debug.drawRgbBlock(g, pixels, 0, blockWidth, x, y, blockWidth, blockHeight, alpha, alpha,
                                                transformFlags, -1, true);
                                        return;
                                    }
                                    // With indexTable set, decoded pixels are drawn directly by
                                    // drawRgbBlock at the stored module size, and the flag bits
                                    // are passed along for that call to apply.
                                    if (1 != 0 && indexTable != null) {
                                        int blockWidth;
                                        int blockHeight;
                                        if (0 != 0) {
                                            blockHeight = moduleWidth;
                                            blockWidth = moduleHeight;
                                        } else {
                                            blockHeight = moduleHeight;
                                            blockWidth = moduleWidth;
                                            flags = transformFlags;
                                            y = drawY;
                                            x = drawX;
                                        }
                                        Debug.drawRgbBlock(g, pixels, 0, blockWidth, x, y, blockWidth, blockHeight, alpha, alpha, flags,
                                                -1, true);
                                        return;
                                    }
                                    if (0 != 0) {
                                        int[] rotated = new int[drawWidth * drawHeight];
                                        int rowLength;
                                        int rowCount;
                                        if ((transformFlags & 4) != 0) {
                                            rowLength = drawHeight;
                                            rowCount = drawWidth;
                                        } else {
                                            rowLength = drawWidth;
                                            rowCount = drawHeight;
                                        }
                                        for (int row = 0; row < rowCount; row++) {
                                            for (int col = 0; col < rowLength; col++) {
                                                rotated[rowLength - col - 1 + row * rowLength] = pixels[rowCount * col + row];
                                            }
                                        }
                                        image = (transformFlags & 4) != 0 ? Debug.wrapPixels(rotated, drawHeight, drawWidth, this.hasAlpha)
                                                : Debug.wrapPixels(rotated, drawWidth, drawHeight, this.hasAlpha);
                                    } else if ((transformFlags & 4) != 0) {
                                        image = Debug.wrapPixels(pixels, drawHeight, drawWidth, this.hasAlpha);
                                    } else {
                                        image = Debug.wrapPixels(pixels, drawWidth, drawHeight, this.hasAlpha);
                                    }
                                }
                                // On the image route, effects go through applyImageEffects, which
                                // takes the image rather than a pixel array.
                                if (Debug.useEffects && (Debug.effectFlags & 0x3de0) != 0) {
                                    int[] result = Debug.applyImageEffects(g, image, drawX, drawY, moduleWidth, moduleHeight,
                                            transformFlags, alpha, useAlphaBlend);
                                    // A null result draws nothing; otherwise the output is drawn
                                    // untransformed with its own alpha and size.
                                    if (result != null) {
                                        boolean resultAlpha = Debug.dirty;
                                        int resultWidth = Debug.effectWidth;
                                        int resultHeight = Debug.effectHeight;
                                        if (0 != 0) {
                                            g.drawImage(Debug.wrapPixels(result, resultWidth, resultHeight, resultAlpha), drawX, drawY, 0);
                                        } else if (0 != 0) {
                                            Debug.drawRgbBlock(g, result, 0, resultWidth, drawX, drawY, resultWidth, resultHeight,
                                                    resultAlpha, true, 0, -1, false);
                                        } else {
                                            Debug.drawRgbBlock(g, result, 0, resultWidth, drawX, drawY, resultWidth, resultHeight,
                                                    resultAlpha, true, 0, -1, true);
                                        }
                                    }
                                } else {
                                    // The stored, unrotated size is the region read from the
                                    // image; the transform then turns it on screen.
                                    int imageWidth = getTexU(moduleId);
                                    int imageHeight = getHeight2(moduleId);
                                    if (0 != 0 && useCoordinateScaling) {
                                        imageWidth = scaleX(imageWidth);
                                        imageHeight = scaleY(imageHeight);
                                    }
                                    int regionHeight;
                                    int regionWidth;
                                    if (0 != 0) {
                                        regionHeight = imageWidth;
                                        regionWidth = imageHeight;
                                    } else {
                                        regionHeight = imageHeight;
                                        regionWidth = imageWidth;
                                    }
                                    // With indexTable set, the image is read back as ints and
                                    // drawn by drawRgbBlock with the raw flags.
                                    if (1 != 0 && indexTable != null) {
                                        int[] buffer = getIntBuffer((int[]) null);
                                        Debug.getRgbData(image, buffer, 0, regionWidth, 0, 0, regionWidth, regionHeight);
                                        Debug.drawRgbBlock(g, buffer, 0, regionWidth, drawX, drawY, regionWidth, regionHeight, alpha,
                                                alpha, transformFlags, -1, false);
                                    } else {
                                        // The image goes to storeModuleImage before drawing,
                                        // whether it came from the cache or was just wrapped.
                                        storeModuleImage(moduleId, image);
                                        if (canDraw(image, drawX, drawY, regionWidth, regionHeight, transformTable[transformFlags & 7], 0, 0)) {
                                            if (0 != 0 && (drawX < 0 || drawY < 0 && (transformFlags & 3) != 0)) {
                                                int fullWidth = image.getWidth();
                                                int fullHeight = image.getHeight();
                                                int[] buffer = getIntBuffer((int[]) null);
                                                Debug.getRgbData(image, buffer, 0, fullWidth, 0, 0, fullWidth, fullHeight);
                                                Debug.drawRgbBlock(g, buffer, 0, moduleWidth, drawX, drawY, moduleWidth, moduleHeight,
                                                        alpha, alpha, transformFlags, -1, true);
                                            } else if (transformTable[transformFlags & 7] == 0) {
                                                // A transform table entry of 0 means no transform,
                                                // so plain drawImage is used.
                                                g.drawImage(image, drawX, drawY, 0);
                                            } else if (0 != 0) {
                                                g.drawImage(FrameImage.createSubImage(image, 0, 0, regionWidth, regionHeight,
                                                        transformTable[transformFlags & 7]), drawX, drawY, 0);
                                            } else {
                                                // Otherwise drawRegion applies the transform to the
                                                // whole stored-size image.
                                                g.drawRegion(image, 0, 0, regionWidth, regionHeight, transformTable[transformFlags & 7],
                                                        drawX, drawY, 0);
                                            }
                                        }
                                    }
                                }
                            } else {
                                int decodedFlag = 1;
                                // Pixel-array route: decode when no cached pixels exist, and
                                // record colorMask the same way as the image route.
                                if (pixels == null && (0 == 0 || (cacheFlags & 8) == 0)) {
                                    if (0 != 0) {
                                        decodedFlag = 0;
                                    }
                                    pixels = decodeImageInt(moduleId);
                                    if (hasFlag()) {
                                        colorMask = currentFrame << 16 | moduleId;
                                    }
                                    if (0 != 0 && cacheIndex >= 0) {
                                        cachePut(moduleId, drawWidth * drawHeight, pixels);
                                    }
                                }
                                // Effects receive the stored size and current flags; their output
                                // replaces pixels, alpha and size, and the flags are cleared.
                                if (Debug.useEffects && (Debug.effectFlags & 0x3de0) != 0) {
                                    int srcWidth;
                                    int srcHeight;
                                    if (0 != 0 && decodedFlag == 0) {
                                        srcHeight = moduleWidth;
                                        srcWidth = moduleHeight;
                                        transformFlags = flags | 4;
                                    } else {
                                        srcHeight = moduleHeight;
                                        srcWidth = moduleWidth;
                                    }
                                    if (0 != 0 && (cacheFlags & 8) != 0) {
                                        pixels = Debug.applyIndexedEffects(g, paletteIndexCache[moduleId], intCache[currentFrame], drawX,
                                                drawY, srcWidth, srcHeight, transformFlags, this.hasAlpha, useAlphaBlend);
                                    } else {
                                        pixels = Debug.applyEffects(g, pixels, drawX, drawY, srcWidth, srcHeight, transformFlags, alpha,
                                                useAlphaBlend);
                                    }
                                    // Null effect output ends the call with nothing drawn.
                                    if (pixels == null) {
                                        return;
                                    }
                                    alpha = Debug.dirty;
                                    drawWidth = Debug.effectWidth;
                                    drawHeight = Debug.effectHeight;
                                    transformFlags = 0;
                                    if (0 != 0) {
                                        g.drawImage(Debug.wrapPixels(pixels, drawWidth, drawHeight, alpha), drawX, drawY, 0);
                                        return;
                                    }
                                    // moduleWidth and moduleHeight are overwritten because the
                                    // final drawRgbBlock takes its block size from them.
                                    moduleHeight = drawHeight;
                                    moduleWidth = drawWidth;
                                } else if (0 != 0 && (cacheFlags & 8) != 0) {
                                    pixels = getIntBuffer((int[]) null);
                                    int[] palette = intCache[currentFrame];
                                    byte[] indices = paletteIndexCache[moduleId];
                                    int length = indices.length;
                                    while (--length >= 0) {
                                        pixels[length] = palette[indices[length] & 0xff];
                                    }
                                }
                                // canDrawPixels gets the draw size and flags and decides whether
                                // anything is drawn at all.
                                if (canDrawPixels(pixels, drawX, drawY, drawWidth, drawHeight, transformFlags, 0, 0)) {
                                    boolean direct = true;
                                    int blockWidth;
                                    int blockHeight;
                                    // The labelled block chooses the block size; on this route it
                                    // ends with the stored module size, the draw position and the
                                    // current flags.
                                    chooseSize: {
                                        if (0 != 0) {
                                            if (decodedFlag == 0) {
                                                direct = true;
                                            } else {
                                                direct = false;
                                            }
                                            if (direct) {
                                                blockHeight = moduleWidth;
                                                blockWidth = moduleHeight;
                                                break chooseSize;
                                            }
                                        }
                                        blockHeight = moduleHeight;
                                        y = drawY;
                                        x = drawX;
                                        blockWidth = moduleWidth;
                                        flags = transformFlags;
                                    }
                                    // Final draw: drawRgbBlock gets the flags to apply itself,
                                    // pixelDrawMode as its mode, and direct set to true.
                                    Debug.drawRgbBlock(g, pixels, 0, blockWidth, x, y, blockWidth, blockHeight, alpha, alpha, flags,
                                            pixelDrawMode, direct);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
