package com.solsatra.android.ANMP.GloftDIT2_scr800;

/**
 * A sprite made of indexed modules with per-module size, type, colour and point tables. It also
 * holds palettes and per-palette caches of module images and pixel buffers.
 */
public class Sprite {
    public static int scaleShiftX;
    public static int scaleShiftY;
    public static int scaleDivX;
    public static int scaleDivY;
    /**
     * The bounding box gathered while computingBounds is 1. It is static, so every sprite that
     * paints in that mode adds to the same box.
     */
    static int boundsLeft;
    static int boundsTop;
    static int boundsRight;
    static int boundsBottom;
    static int clipMask;
    public static int[] clipBounds;
    public static boolean scaleEnabled;
    public static boolean scaleByShift;
    public static int scaleMulX;
    public static int scaleMulY;
    /**
     * Selects what PaintModule does. 1 grows the static bounds without drawing, 3 is rejected, and
     * other values draw.
     */
    private static int computingBounds;
    static int mirrorAxis;
    /**
     * Indexed by the low three module-flag bits, so eight entries are needed. The value chosen is
     * the drawRegion transform, and 0 means a plain drawImage.
     */
    static final int[] anchorModes;
    static final int[] rotateMap;
    static boolean forceGc;
    static boolean paintDisabled;
    private byte[] headerBytes;
    public int moduleCount;
    byte[] moduleAlphaA;
    byte[] moduleAlphaB;
    short[] moduleShortsA;
    short[] moduleShortsB;
    short[] moduleWidths;
    short[] moduleHeights;
    byte[] moduleWidthsBytes;
    byte[] moduleHeightsBytes;
    short[] modulePoints;
    short[][] frameHB;
    private int currentMap;
    int flags;
    int[][] palettes;
    public int paletteCount;
    int currentPalette;
    boolean hasAlpha;
    boolean hasAlpha2;
    int renderFlags;
    byte[] moduleTypes;
    byte[] moduleAlphas;
    byte[] colorIndices;
    int[] argbColors;
    byte[] moduleUsage;
    boolean debugLog;
    Frame[][][] bitmapCache3d;
    int[][][] cacheInts2;
    Frame[][] bitmapCache;
    byte[][] byteCacheFrames;
    Frame[] frameCache;
    int frameIndex2 = -1;
    /**
     * Both start at -1 and are compared with currentPalette and headerBytes to decide when a
     * module image must be rebuilt.
     */
    private int currentOffset = -1;
    private int currentSize = -1;
    /**
     * Passed as-is to drawRGB on the direct pixel path. It is -1 unless set elsewhere.
     */
    int transparentColor = -1;

    /**
     * Draws module n at (nModX, nModY). In nModFlags, bit 1 flips horizontally, bit 2 flips
     * vertically and bit 4 rotates, swapping width and height. The static computingBounds value
     * can turn the call into a bounds update that draws nothing.
     */
    public void PaintModule2(Canvas2 gc, int n, int nModX, int nModY, int nModFlags) {
        int posY;
        int posX;
        int modFlags;
        if (false) {
            if ((nModFlags & 1) == 0 || (nModFlags & 2) == 0) {
                if ((nModFlags & 1) != 0) {
                    modFlags = nModFlags & ~1 | 2;
                } else if ((nModFlags & 2) != 0) {
                    modFlags = nModFlags & ~2 | 1;
                } else {
                    modFlags = nModFlags;
                }
            } else {
                modFlags = nModFlags;
            }
            posX = mirrorAxis - nModY - getFrameSize(n, modFlags);
            posY = nModX;
        } else {
            modFlags = nModFlags;
            posY = nModY;
            posX = nModX;
        }
        if (true || !paintDisabled) {
            if (debugLog) {
                Debug.log(new StringBuffer().append("PaintModule(g_  ").append(n).append(", ").append(posX).append(", ").append(posY).append(", 0x").append(Integer.toHexString(modFlags)).append(")").toString());
            }
            // When a map is selected, n is replaced by frameHB[currentMap][n], and every table
            // lookup below uses the mapped index. The debug log above still shows the index before
            // mapping.
            if (true && currentMap >= 0) {
                n = frameHB[currentMap][n];
            }
            if (false) {
                if (computingBounds == 3) // OPERATION_MARK
                {
                    if (moduleUsage == null) {
                        Debug.assertTrue(false, "PaintModule: Using OPERATION_MARK, but marking array is not allocated! Make sure to call ModuleMarking_Init() first!");
                    }
                    moduleUsage[n] |= (byte) (1 << (modFlags & 7));
                    return;
                }
            } else if (computingBounds == 3) // OPERATION_MARK
            {
                // computingBounds 3 is rejected with an assertion here.
                Debug.assertTrue(false, "PaintModule: Using OPERATION_MARK but sprite_useOperationMark is FALSE!");
            }

            // Sizes are read as unsigned 16-bit values, so a stored short of -1 means 65535.
            int nModWidth = true ? moduleWidths[n] & 0xFFFF : moduleWidthsBytes[n] & 0xFF;
            int nModHeight = true ? moduleHeights[n] & 0xFFFF : moduleHeightsBytes[n] & 0xFF;
            if (false) {
                nModWidth = true ? moduleHeights[n] & 0xFFFF : moduleHeightsBytes[n] & 0xFF;
                nModHeight = true ? moduleWidths[n] & 0xFFFF : moduleWidthsBytes[n] & 0xFF;
            }

            int nModFinalWidth, nModFinalHeight;
            // Bit 4 swaps the drawn width and height: a module stored as 10x20 covers 20x10.
            if ((modFlags & 0x4) != 0) {
                nModFinalWidth = nModHeight;
                nModFinalHeight = nModWidth;
            } else {
                nModFinalWidth = nModWidth;
                nModFinalHeight = nModHeight;
            }

            // A module goes through the primitive switch only when moduleTypes exists, its type is
            // non-zero and a Graphics is given. A null moduleTypes counts as type 0. A null
            // Graphics sends every module to the image branch.
            if (true && (true && moduleTypes != null ? moduleTypes[n] : (byte) 0) != 0 && gc != null) // Non image module
            {
                colorSet: {
                    if (false) {
                        gc.setColor(colorIndices[n]);
                    } else {
                        if (false) {
                            if ((Debug.debugFlags & 0x200) != 0) {
                                gc.setColor(Debug.toDebugColor(argbColors[n]));
                                break colorSet;
                            }
                        }
                        if (false) {
                            if ((Debug.debugFlags & 0x4000) != 0) {
                                gc.setColor(Debug.debugValues[14][0]);
                            } else {
                                gc.setColor(argbColors[n]);
                            }
                        } else {
                            gc.setColor(argbColors[n]);
                        }
                    }
                }
                if (false) {
                    if ((Debug.debugFlags & 0x2000) != 0) {
                        int nScaleX = Debug.getScaleX();
                        int nScaleY = Debug.getScaleY();
                        nModFinalWidth = nModFinalWidth * nScaleX / 100;
                        nModFinalHeight = nModFinalHeight * nScaleY / 100;
                    }
                }
                // Types 1–4 and 6–9 are primitives. Every other type draws nothing in this branch.
                switch (moduleTypes[n]) {
                    case 1:	// Rect module
                        if (true) {
                            int nOutlineWidth;
                            if (false) {
                                nOutlineWidth = nModFinalHeight;
                                nModFinalHeight = nModFinalWidth;
                            } else {
                                nModX = posX;
                                nModY = posY;
                                nOutlineWidth = nModFinalWidth;
                            }
                            if (true) {
                                // The outline is drawn one pixel smaller in each direction. A 10x6
                                // module calls drawRect with 9 and 5.
                                nOutlineWidth--;
                                nModFinalHeight--;
                            }
                            if (false) {
                                if ((Debug.debugFlags & 0x1000) != 0) {
                                    int nOutlineAlpha = Debug.debugValues[12][1];
                                    Debug.drawRectArgb(gc, nModX, nModY, nOutlineWidth, nModFinalHeight, argbColors[n] & 0xffffff | nOutlineAlpha << 24);
                                    break;
                                }
                            }
                            Debug.drawRect(gc, nModX, nModY, nOutlineWidth, nModFinalHeight);
                        }
                        break;

                    case 2:	// Rect filled module
                        if (true) {
                            if (false) {
                                int temp = nModFinalWidth;
                                nModFinalWidth = nModFinalHeight;
                                nModFinalHeight = temp;
                            } else {
                                nModX = posX;
                                nModY = posY;
                            }
                            if (false) {
                                Debug.fillRect(gc, nModX, nModY, nModFinalWidth, nModFinalHeight);
                                break;
                            }
                            // Colours whose alpha byte is neither 0xFF nor 0x00 go through the
                            // ARGB fill. Both 0xFFFF0000 and 0x00FF0000 use the plain fillRect,
                            // with the colour set above. 0x80FF0000 is blended.
                            if ((argbColors[n] & ~0xffffff) != 0xff000000 && (argbColors[n] & ~0xffffff) != 0) {
                                if (true) {
                                    if (false) {
                                        if ((Debug.debugFlags & 0x200) != 0) {
                                            Debug.setArgbColor(Debug.toDebugColor(argbColors[n]));
                                            Debug.fillRectArgb(gc, nModX, nModY, nModFinalWidth, nModFinalHeight);
                                            break;
                                        }
                                    }
                                    Debug.setArgbColor(argbColors[n]);
                                    Debug.fillRectArgb(gc, nModX, nModY, nModFinalWidth, nModFinalHeight);
                                }
                                break;
                            }
                            if (false) {
                                if ((Debug.debugFlags & 0x1000) != 0) {
                                    Debug.setArgbColor(Debug.debugValues[12][1] << 24 | argbColors[n] & 0xffffff);
                                    Debug.fillRectArgb(gc, nModX, nModY, nModFinalWidth, nModFinalHeight);
                                    break;
                                }
                            }
                            Debug.fillRect(gc, nModX, nModY, nModFinalWidth, nModFinalHeight);
                        }
                        break;

                    case 3:	// Arc filled module
                    case 4:	// Arc outline module
                    {
                        if (false && false) {
                            break;
                        }
                        int nArcHeight;
                        int nArcWidth;
                        if (false) {
                            nArcHeight = nModFinalWidth;
                            nArcWidth = nModFinalHeight;
                        } else {
                            nArcHeight = nModFinalHeight;
                            // From here on, the arc code tests the flags in nModFlags, which now
                            // holds modFlags.
                            nModFlags = modFlags;
                            nModX = posX;
                            nModY = posY;
                            nArcWidth = nModFinalWidth;
                        }
                        // findIdMapping gives the module's first entry in modulePoints, or -1.
                        // With -1, nothing is drawn.
                        int pointIndex = findIdMapping(n);
                        if (pointIndex != -1) {
                            int arcStartAngle = modulePoints[pointIndex + 0];
                            pointIndex++;
                            short arcAngle = modulePoints[pointIndex];

                            // A horizontal flip maps the start angle a to 90 - a.
                            if ((nModFlags & 1) != 0) {
                                arcStartAngle = 90 - arcStartAngle;
                            }

                            int arcEndAngle;
                            // A vertical flip negates both the start angle and the sweep. Start 30
                            // and sweep 60 with bits 1 and 2 give start -60 and sweep -60.
                            if ((nModFlags & 2) != 0) {
                                arcStartAngle = -arcStartAngle;
                                arcEndAngle = -arcAngle;
                            } else {
                                arcEndAngle = arcAngle;
                            }

                            // Rotation subtracts 90 from the start angle after any flips are
                            // applied.
                            if ((nModFlags & 4) != 0) {
                                arcStartAngle -= 90;
                            }
                            if (true && moduleTypes[n] == 3) {
                                Debug.fillArc(gc, nModX, nModY, nArcWidth, nArcHeight, arcStartAngle, arcEndAngle);
                                break;
                            }
                            if (true) {
                                Debug.drawArc(gc, nModX, nModY, nArcWidth, nArcHeight, arcStartAngle, arcEndAngle);
                            }
                        }
                        break;
                    }

                    case 6:
                    case 7: {
                        if (false && false) {
                            break;
                        }
                        int pointIndex = findIdMapping(n);
                        if (pointIndex != -1) {
                            if (true) {
                                nModFlags = modFlags;
                                nModX = posX;
                                nModY = posY;
                            }
                            // The points hold two vertex offsets relative to the origin vertex,
                            // read as x1, y1, x2, y2.
                            short x1 = modulePoints[pointIndex + 0];
                            int y1 = modulePoints[pointIndex + 1];
                            short x2 = modulePoints[pointIndex + 2];
                            pointIndex += 3;
                            int y2 = modulePoints[pointIndex];
                            int mirroredX2;
                            int originX;
                            int mirroredX1;
                            // A horizontal flip negates the x offsets and shifts the origin right
                            // by the larger |x|. Offsets 5 and -8 at nModX=100 become -5 and 8,
                            // with the origin at 108.
                            if ((nModFlags & 1) != 0) {
                                mirroredX1 = -x1;
                                mirroredX2 = -x2;
                                originX = (Math.abs(mirroredX1) > Math.abs(mirroredX2) ? Math.abs(mirroredX1) : Math.abs(mirroredX2)) + nModX;
                            } else {
                                originX = nModX;
                                mirroredX2 = x2;
                                mirroredX1 = x1;
                            }
                            int originY;
                            // A vertical flip does the same for y: it negates both offsets and
                            // moves the origin down by the larger |y|.
                            if ((nModFlags & 2) != 0) {
                                y1 = -y1;
                                y2 = -y2;
                                originY = (Math.abs(y1) > Math.abs(y2) ? Math.abs(y1) : Math.abs(y2)) + nModY;
                            } else {
                                originY = nModY;
                            }
                            int drawY;
                            int px1;
                            int py1;
                            int px2;
                            int py2;
                            // Rotation maps each offset (x, y) to (-y, x) and moves the origin so
                            // the shape stays in the module box. With offsets (10,0) and (0,6) at
                            // (100,50), the vertices become (106,50), (106,60) and (100,50). This
                            // uses y values already negated by a vertical flip.
                            if ((nModFlags & 4) != 0) {
                                int maxY = Math.abs(y1) > Math.abs(y2) ? Math.abs(y1) : Math.abs(y2);
                                drawY = nModY + (originX - nModX);
                                originX = maxY + (nModX - (originY - nModY));
                                px1 = -y1;
                                py1 = mirroredX1;
                                px2 = -y2;
                                py2 = mirroredX2;
                            } else {
                                px1 = mirroredX1;
                                drawY = originY;
                                px2 = mirroredX2;
                                py1 = y1;
                                py2 = y2;
                            }
                            // Type 6 outlines the triangle with three lines. Type 7 fills it.
                            if (true && moduleTypes[n] == 6) {
                                Debug.drawLine(gc, originX, drawY, originX + px1, drawY + py1);
                                Debug.drawLine(gc, px1 + originX, py1 + drawY, originX + px2, drawY + py2);
                                Debug.drawLine(gc, originX, drawY, originX + px2, py2 + drawY);
                                break;
                            }
                            if (true) {
                                Debug.fillTriangle(gc, originX, drawY, px1 + originX, py1 + drawY, px2 + originX, drawY + py2);
                            }
                        }
                        break;
                    }
                    case 8: // Line module
                        if (true) {
                            if (false) {
                                int temp = nModFinalWidth;
                                nModFinalWidth = nModFinalHeight;
                                nModFinalHeight = temp;
                            } else {
                                nModX = posX;
                                nModY = posY;
                            }
                            // The line runs from the module origin to origin plus width and
                            // height. These are the sizes already swapped for bit 4.
                            int nFinalX = nModFinalWidth + nModX;
                            int nFinalY = nModFinalHeight + nModY;
                            // Bits 1 and 4 each swap the x endpoints, so with both set they
                            // cancel. A 10x4 line at (0,0) runs (10,0)→(0,4) with bit 1, and
                            // (0,0)→(10,4) with bits 1 and 4.
                            if ((modFlags & 1) != 0) {
                                int temp = nModX;
                                nModX = nFinalX;
                                nFinalX = temp;
                            }
                            if ((modFlags & 2) != 0) {
                                int temp = nModY;
                                nModY = nFinalY;
                                nFinalY = temp;
                            }
                            if ((modFlags & 4) != 0) {
                                int temp = nModX;
                                nModX = nFinalX;
                                nFinalX = temp;
                            }
                            Debug.drawLine(gc, nModX, nModY, nFinalX, nFinalY);
                        }
                        break;

                    case 9: // Gradient module
                        if (true) {
                            int nGradientHeight;
                            int nGradientWidth;
                            if (false) {
                                nGradientHeight = nModFinalWidth;
                                nGradientWidth = nModFinalHeight;
                            } else {
                                nGradientHeight = nModFinalHeight;
                                nModY = posY;
                                nGradientWidth = nModFinalWidth;
                                nModX = posX;
                            }
                            int pointIndex = findIdMapping(n);
                            if (pointIndex != -1) {
                                int nUnifiedColor = argbColors[n];
                                // Joins two 16-bit points into one 32-bit colour: the first short
                                // is the low half and the second is the high half. Points 0x3344
                                // and 0x1122 give 0x11223344. The & 0xFFFF stops a negative low
                                // short from sign-extending into the high half.
                                int nMultiColor = modulePoints[pointIndex + 0] & 0xFFFF | modulePoints[pointIndex + 1] << 16 & ~0xFFFF;
                                pointIndex += 2;
                                short sRadiusIdx = modulePoints[pointIndex];
                                // The two conditional swaps together exchange the colours only in
                                // these cases: when bit 1 is set and the index is 0 or 1, or when
                                // bit 2 is set and the index is 2 or more. With no flip bits, both
                                // swaps run and cancel out.
                                if ((modFlags & 1) == 0 || sRadiusIdx >= 2) {
                                    int temp = nMultiColor;
                                    nMultiColor = nUnifiedColor;
                                    nUnifiedColor = temp;
                                }
                                if ((modFlags & 2) == 0 || sRadiusIdx <= 1) {
                                    int temp = nUnifiedColor;
                                    nUnifiedColor = nMultiColor;
                                    nMultiColor = temp;
                                }
                                int nTableRadIdx;
                                // Indexes 0, 1 and 2 give 4, 8 and 16. Any other value, negative
                                // ones included, gives 32.
                                if (sRadiusIdx == 0) {
                                    nTableRadIdx = 4;
                                } else if (sRadiusIdx == 1) {
                                    nTableRadIdx = 8;
                                } else if (sRadiusIdx == 2) {
                                    nTableRadIdx = 16;
                                } else {
                                    nTableRadIdx = 32;
                                }
                                // Bit 4 remaps the value 4→16, 8→32, 16→8 and 32→4.
                                if ((modFlags & 4) != 0) {
                                    if (nTableRadIdx == 4) {
                                        nTableRadIdx = 16;
                                    } else if (nTableRadIdx == 8) {
                                        nTableRadIdx = 32;
                                    } else if (nTableRadIdx == 16) {
                                        nTableRadIdx = 8;
                                    } else if (nTableRadIdx == 32) {
                                        nTableRadIdx = 4;
                                    }
                                }
                                // The gradient fills the box from the module's position with the
                                // two colours chosen above and the remapped value.
                                Debug.fillGradient(gc, nModX + 0, nModY + 0, nGradientWidth, nGradientHeight, nUnifiedColor, nMultiColor, nTableRadIdx);
                            }
                        }
                        break;
                    // Unknown module types fall through without drawing or changing any state.
                    default:
                        break;
                }

            } else // Image module
            {
                if (true) {
                    // computingBounds 1 only grows the static bounds to include this module and
                    // returns without drawing. The bounds are shared by all sprites and never
                    // shrink here, so the caller sets them before painting.
                    if (computingBounds == 1) // OPERATION_RECT
                    {
                        if (false) {
                            nModFinalWidth = true ? moduleWidths[n] & 0xFFFF : moduleWidthsBytes[n] & 0xFF;
                            nModFinalHeight = true ? moduleHeights[n] & 0xFFFF : moduleHeightsBytes[n] & 0xFF;
                        } else {
                            nModX = posX;
                            nModY = posY;
                        }
                        // Type 5 modules are centred on the position: a 20x10 one at (100,50)
                        // covers 90..110 by 45..55. A non-zero type only reaches here when the
                        // Graphics is null.
                        if (true && true && (true && moduleTypes != null ? moduleTypes[n] : (byte) 0) == 5) {
                            nModX -= nModFinalWidth >> 1;
                            nModY -= nModFinalHeight >> 1;
                        }
                        if (nModX < boundsLeft) {
                            boundsLeft = nModX;
                        }
                        if (nModY < boundsTop) {
                            boundsTop = nModY;
                        }
                        if (nModX + nModFinalWidth > boundsRight) {
                            boundsRight = nModFinalWidth + nModX;
                        }
                        if (nModY + nModFinalHeight > boundsBottom) {
                            boundsBottom = nModFinalHeight + nModY;
                        }
                        return;
                    }
                } else if (computingBounds == 1) // OPERATION_RECT
                {
                    Debug.assertTrue(false, "Error: Trying to use COMPUTE RECT OPERATION but sprite_useOperationRect is FALSE!!!");
                }

                // Only type 0 modules are drawn as images. Any other type reaching this point
                // draws nothing.
                if (false || false || (true && moduleTypes != null ? moduleTypes[n] : (byte) 0) == 0) {
                    // The module's image is rebuilt when headerBytes[n] no longer matches
                    // currentSize. forceGc is cleared only for this one build and then restored.
                    // The marker is written afterwards, so the next paint with the same size skips
                    // the rebuild. Both sides of the check are truncated to a byte, so a size of
                    // 300 is stored and compared as 44.
                    if (true && currentPalette == currentOffset && headerBytes != null && headerBytes[n] != (byte) currentSize) {
                        boolean _oldForceGC = forceGc;
                        forceGc = false;
                        buildCacheImages(currentPalette, n, n, -1);
                        forceGc = _oldForceGC;
                        headerBytes[n] = (byte) currentSize;
                    }

                    if (false) {
                        int nImageHeight;
                        int nImageWidth;
                        if ((modFlags & 4) != 0) {
                            nImageHeight = nModFinalWidth;
                            nImageWidth = nModFinalHeight;
                        } else {
                            nImageHeight = nModFinalHeight;
                            nImageWidth = nModFinalWidth;
                        }
                        if (false && (flags & 0x20000000) != 0) {
                            if (nImageWidth > 0 && nImageHeight > 0) {
                                int clX = gc.getClipX();
                                int clY = gc.getClipY();
                                int clW = gc.getClipWidth();
                                int clH = gc.getClipHeight();

                                int intersectX2 = posX + nImageWidth;
                                int intersectY2 = posY + nImageHeight;

                                int intersectX1;
                                if (posX < clX) {
                                    intersectX1 = clX;
                                } else {
                                    intersectX1 = posX;
                                }
                                int intersectY1;
                                if (posY < clY) {
                                    intersectY1 = clY;
                                } else {
                                    intersectY1 = posY;
                                }
                                if (intersectX2 > clX + clW) {
                                    intersectX2 = clX + clW;
                                }
                                if (intersectY2 > clY + clH) {
                                    intersectY2 = clY + clH;
                                }

                                if (true) {
                                    gc.setClip(intersectX1, intersectY1, intersectX2 - intersectX1, intersectY2 - intersectY1);
                                }
                                if (true && (true || true)) {
                                    if (false) {
                                        if (checkOperation(bitmapCache3d[currentPalette][0][0], posX, posY, nImageWidth, nImageHeight, 0, moduleAlphaA[n] & 0xFF, moduleAlphaB[n] & 0xFF)) {
                                            gc.drawImage(bitmapCache3d[currentPalette][0][0], posX - (moduleAlphaA[n] & 0xFF), posY - (moduleAlphaB[n] & 0xFF), 0);
                                        }
                                    } else if (true && checkOperation(bitmapCache3d[currentPalette][0][0], posX, posY, nImageWidth, nImageHeight, 0, moduleShortsA[n], moduleShortsB[n])) {
                                        gc.drawImage(bitmapCache3d[currentPalette][0][0], posX - moduleShortsA[n], posY - moduleShortsB[n], 0);
                                    }
                                } else if (true) {
                                    if (false) {
                                        if (checkOperation(bitmapCache[currentPalette][0], posX, posY, nImageWidth, nImageHeight, 0, moduleAlphaA[n] & 0xFF, moduleAlphaB[n] & 0xFF)) {
                                            gc.drawImage(bitmapCache[currentPalette][0], posX - (moduleAlphaA[n] & 0xFF), posY - (moduleAlphaB[n] & 0xFF), 0);
                                        }
                                    } else if (true && checkOperation(bitmapCache[currentPalette][0], posX, posY, nImageWidth, nImageHeight, 0, moduleShortsA[n], moduleShortsB[n])) {
                                        gc.drawImage(bitmapCache[currentPalette][0], posX - moduleShortsA[n], posY - moduleShortsB[n], 0);
                                    }
                                } else if (false) {
                                    if (checkOperation(bitmapCache[currentPalette][0], posX, posY, nImageWidth, nImageHeight, 0, moduleAlphaA[n] & 0xFF, moduleAlphaB[n] & 0xFF)) {
                                        if (false) {
                                            gc.drawImage(Frame.createImage(bitmapCache[currentPalette][0], moduleAlphaA[n] & 0xFF, moduleAlphaB[n] & 0xFF, nImageWidth, nImageHeight, 0), posX, posY, 0);
                                        } else {
                                            gc.drawRegion(bitmapCache[currentPalette][0], moduleAlphaA[n] & 0xFF, moduleAlphaB[n] & 0xFF, nImageWidth, nImageHeight, 0, posX, posY, 0);
                                        }
                                    }
                                } else if (true && checkOperation(bitmapCache[currentPalette][0], posX, posY, nImageWidth, nImageHeight, 0, moduleShortsA[n], moduleShortsB[n])) {
                                    if (false) {
                                        gc.drawImage(Frame.createImage(bitmapCache[currentPalette][0], moduleShortsA[n], moduleShortsB[n], nImageWidth, nImageHeight, 0), posX, posY, 0);
                                    } else {
                                        gc.drawRegion(bitmapCache[currentPalette][0], moduleShortsA[n], moduleShortsB[n], nImageWidth, nImageHeight, 0, posX, posY, 0);
                                    }
                                }
                                if (true) {
                                    gc.setClip(clX, clY, clW, clH);
                                }
                            }
                        } else if (true && (true || true)) {
                            if (bitmapCache3d == null
                                    || currentPalette >= bitmapCache3d.length
                                    || bitmapCache3d[currentPalette] == null
                                    || n >= bitmapCache3d[currentPalette].length
                                    || bitmapCache3d[currentPalette][n] == null
                                    || modFlags >= bitmapCache3d[currentPalette][n].length
                                    || bitmapCache3d[currentPalette][n][modFlags] == null) {
                                Debug.assertTrue(false, "Not loaded module image: pal = " + currentPalette + " module = " + n + " flags = " + modFlags);
                            }
                            if (false && true && (flags & 0x2000000) != 0) {
                                modFlags = 0;
                            }
                            Frame _frameImage = null;
                            if (modFlags < bitmapCache3d[currentPalette][n].length) {
                                _frameImage = bitmapCache3d[currentPalette][n][modFlags];
                            }
                            if (_frameImage == null) {
                                _frameImage = buildPng8Slot(currentPalette, false, n, nImageWidth, nImageHeight, modFlags);
                            }
                            if (checkOperation(_frameImage, posX, posY, nImageWidth, nImageHeight, 0, 0, 0)) {
                                gc.drawImage(_frameImage, posX, posY, 0);
                            }
                        } else {
                            if (bitmapCache == null
                                    || currentPalette >= bitmapCache.length
                                    || bitmapCache[currentPalette] == null
                                    || n >= bitmapCache[currentPalette].length) {
                                Debug.assertTrue(false, "Not loaded module image: pal = " + currentPalette + " module = " + n);
                            }
                            if (false && true && (flags & 0x2000000) != 0) {
                                Frame _frameImage = bitmapCache[currentPalette][n];
                                if (_frameImage == null) {
                                    _frameImage = buildPng8Slot(currentPalette, false, n, nImageWidth, nImageHeight, 0);
                                }
                                if (_frameImage == null) {
                                    Debug.assertTrue(false, "Not loaded module image");
                                }
                                if (checkOperation(_frameImage, posX, posY, nImageWidth, nImageHeight, 0, 0, 0)) {
                                    gc.drawImage(_frameImage, posX, posY, 0);
                                }
                            } else if (false) {
                                if (checkOperation(bitmapCache[currentPalette][n], posX, posY, nImageWidth, nImageHeight, anchorModes[modFlags & 7], 0, 0)) {
                                    if (anchorModes[modFlags & 7] == 0) {
                                        gc.drawImage(bitmapCache[currentPalette][n], posX, posY, 0);
                                    } else if (false) {
                                        gc.drawImage(Frame.createImage(bitmapCache[currentPalette][n], 0, 0, nImageWidth, nImageHeight, anchorModes[modFlags & 7]), posX, posY, 0);
                                    } else {
                                        gc.drawRegion(bitmapCache[currentPalette][n], 0, 0, nImageWidth, nImageHeight, anchorModes[modFlags & 7], posX, posY, 0);
                                    }
                                }
                            } else if (checkOperation(bitmapCache[currentPalette][n], posX, posY, nImageWidth, nImageHeight, 0, 0, 0)) {
                                gc.drawImage(bitmapCache[currentPalette][n], posX, posY, 0);
                            }
                        }
                    } else if (nModFinalWidth > 0 && nModFinalHeight > 0) {
                        // Skip modules lying completely outside the clip rectangle
                        cull: {
                            // Culling runs when clipBounds is set or when a Graphics is given. If
                            // there is neither, the module is drawn without a visibility test.
                            if (true && (true && clipBounds != null ? 1 : gc != null ? 1 : 0) != 0) {
                                int nClipX = Debug.getClipX(gc);
                                int nClipY = Debug.getClipY(gc);
                                int nClipW = Debug.getClipWidth(gc);
                                int nClipH = Debug.getClipHeight(gc);

                                int nSpriteCullH;
                                int nSpriteCullW;
                                int nSpriteCullY;
                                int nSpriteCullX;
                                if (false) {
                                    nSpriteCullH = nModFinalWidth;
                                    nSpriteCullW = nModFinalHeight;
                                    nSpriteCullY = nModX;
                                    nSpriteCullX = nModY;
                                } else {
                                    nSpriteCullH = nModFinalHeight;
                                    nSpriteCullW = nModFinalWidth;
                                    nSpriteCullY = posY;
                                    nSpriteCullX = posX;
                                }
                                if (false) {
                                    if ((Debug.debugFlags & 0x2000) != 0) {
                                        int nSpriteCullScaleX = Debug.getScaleX();
                                        int nSpriteCullScaleY = Debug.getScaleY();
                                        int nScaledW = nSpriteCullW * nSpriteCullScaleX / 100;
                                        int nScaledH = nSpriteCullH * nSpriteCullScaleY / 100;
                                        if (nScaledW + nSpriteCullX >= nClipX && nScaledH + nSpriteCullY >= nClipY && nSpriteCullX < nClipX + nClipW && nSpriteCullY < nClipY + nClipH) {
                                            break cull;
                                        }
                                        return;
                                    }
                                }
                                // A module is culled only when it lies wholly outside the clip.
                                // The left and top edges use <, so a module ending exactly on the
                                // clip edge is kept. With the clip at x 0..240, a 10-wide module
                                // at x=-10 is kept, and one at x=240 is culled.
                                if (nSpriteCullW + nSpriteCullX < nClipX || nSpriteCullH + nSpriteCullY < nClipY || nSpriteCullX >= nClipX + nClipW || nSpriteCullY >= nClipY + nClipH) {
                                    return;
                                }
                            }
                        }
                        if (false && scaleEnabled) {
                            if (false) {
                                if (scaleByShift) {
                                    posX <<= scaleShiftX;
                                } else {
                                    posX = posX * scaleMulX / scaleDivX;
                                }
                            }
                            if (false) {
                                if (scaleByShift) {
                                    posY <<= scaleShiftY;
                                } else {
                                    posY = posY * scaleMulY / scaleDivY;
                                }
                            }
                        }

                        int nFinalY;
                        int nFinalX;
                        Frame _frameTransform;
                        if (false && (false || (flags & 0x20000000) != 0)) {
                            if ((modFlags & 4) != 0) {
                                nFinalY = nModFinalWidth;
                                nFinalX = nModFinalHeight;
                            } else {
                                nFinalY = nModFinalHeight;
                                nFinalX = nModFinalWidth;
                            }

                            if (false || (flags & 0x20000000) != 0) {
                                if (true && (false || (renderFlags & 1) == 0)) {
                                    if (bitmapCache == null || bitmapCache[currentPalette] == null) {
                                        buildCacheImages(currentPalette, 0, 0, 0);
                                    }
                                    int nSpriteSubX, nSpriteSubY;
                                    if (true && (false || (flags & 0x20) != 0)) {
                                        nSpriteSubX = moduleShortsA[n];
                                        nSpriteSubY = moduleShortsB[n];
                                    } else if (false && (false || (flags & 2) != 0)) {
                                        nSpriteSubX = moduleAlphaA[n] & 0xFF;
                                        nSpriteSubY = moduleAlphaB[n] & 0xFF;
                                    } else {
                                        nSpriteSubX = 0;
                                        nSpriteSubY = 0;
                                    }
                                    if (false) {
                                        int nTransform = anchorModes[modFlags & 7];
                                        int nImageIndex = nTransform > 2 ? 0 : nTransform;
                                        _frameTransform = bitmapCache[currentPalette][nImageIndex];
                                        if (anchorModes[modFlags & 7] == 2) {
                                            nSpriteSubX = _frameTransform.getWidth() - (nSpriteSubX + nFinalX);
                                        } else if (anchorModes[modFlags & 7] == 1) {
                                            nSpriteSubY = _frameTransform.getHeight() - (nSpriteSubY + nFinalY);
                                        }
                                    } else if ((flags & 0x40000000) != 0) {
                                        _frameTransform = bitmapCache[currentPalette][moduleAlphas[n]];
                                    } else {
                                        _frameTransform = bitmapCache[currentPalette][0];
                                    }
                                    if (Debug.transformEnabled && (Debug.debugFlags & 0xf7e0) != 0) {
                                        boolean _hasAlpha = this.hasAlpha;
                                        int[] _sprintBuffer = getPixelBuffer((int[]) null);
                                        Debug.getRGB(_frameTransform, _sprintBuffer, 0, nFinalX, nSpriteSubX, nSpriteSubY, nFinalX, nFinalY);
                                        int[] outGP = Debug.transformPixels(gc, _sprintBuffer, posX, posY, nModWidth, nModHeight, modFlags, _hasAlpha, hasAlpha2);
                                        if (outGP == null) {
                                            return;
                                        }
                                        nModWidth = Debug.outWidth;
                                        nModHeight = Debug.outHeight;
                                        if (false) {
                                            gc.drawImage(false ? Frame.createRGBImage(outGP, nModWidth, nModHeight, true) : Frame.createRGBImage(outGP, nModWidth, nModHeight, _hasAlpha), posX, posY, 0);
                                        } else if (false) {
                                            Debug.drawRGB(gc, outGP, 0, nModWidth, posX, posY, nModWidth, nModHeight, _hasAlpha, true, 0, -1, false);
                                        } else {
                                            Debug.drawRGB(gc, outGP, 0, nModWidth, posX, posY, nModWidth, nModHeight, _hasAlpha, true, 0, -1, true);
                                        }
                                        nFinalY = nModHeight;
                                        nFinalX = nModWidth;
                                        modFlags = 0;
                                    } else {
                                        int nSrcX;
                                        if (false) {
                                            nSrcX = _frameTransform.getWidth() - (nSpriteSubY + nFinalX);
                                            nSpriteSubY = nSpriteSubX;
                                        } else {
                                            nSrcX = nSpriteSubX;
                                        }
                                        if (false) {
                                            int clX = gc.getClipX();
                                            int clY = gc.getClipY();
                                            int clW = gc.getClipWidth();
                                            int clH = gc.getClipHeight();
                                            int intersectX2 = posX + nFinalX;
                                            int intersectY2 = posY + nFinalY;
                                            int intersectX1;
                                            if (posX < clX) {
                                                intersectX1 = clX;
                                            } else {
                                                intersectX1 = posX;
                                            }
                                            int intersectY1;
                                            if (posY < clY) {
                                                intersectY1 = clY;
                                            } else {
                                                intersectY1 = posY;
                                            }
                                            gc.setClip(intersectX1, intersectY1, (intersectX2 > clX + clW ? clX + clW : intersectX2) - intersectX1,
                                                    (intersectY2 > clY + clH ? clY + clH : intersectY2) - intersectY1);
                                            if (checkOperation(_frameTransform, posX, posY, nFinalX, nFinalY, 0, nSrcX, nSpriteSubY)) {
                                                gc.drawImage(_frameTransform, posX - nSrcX, posY - nSpriteSubY, 0);
                                            }
                                            gc.setClip(clX, clY, clW, clH);
                                        } else if (true && clipBounds != null) {
                                            boolean outGPA = Debug.outAlpha;
                                            int[] _sprintBuffer = getPixelBuffer((int[]) null);
                                            Debug.getRGB(_frameTransform, _sprintBuffer, 0, nFinalX, nSrcX, nSpriteSubY, nFinalX, nFinalY);
                                            Debug.drawRGB(gc, _sprintBuffer, 0, nFinalX, posX, posY, nFinalX, nFinalY, outGPA, outGPA, modFlags, -1, false);
                                        } else if (checkOperation(_frameTransform, posX, posY, nFinalX, nFinalY, anchorModes[modFlags & 7], nSrcX, nSpriteSubY)) {
                                            if (false) {
                                                gc.drawImage(Frame.createImage(_frameTransform, nSrcX, nSpriteSubY, nFinalX, nFinalY, anchorModes[modFlags & 7]), posX, posY, 0);
                                            } else {
                                                if (false && nFinalX == 1 && nFinalY == 1) {
                                                    return;
                                                }
                                                gc.drawRegion(_frameTransform, nSrcX, nSpriteSubY, nFinalX, nFinalY, anchorModes[modFlags & 7], posX, posY, 0);
                                            }
                                        }
                                    }
                                } else {
                                    if (cacheInts2 == null || cacheInts2[currentPalette] == null) {
                                        buildCacheImages(currentPalette, 0, 0, 0);
                                    }
                                    if (checkPixelOperation(cacheInts2[currentPalette][0], posX, posY, nFinalX, nFinalY, 0, 0, 0)) {
                                        Debug.drawRGB(gc, cacheInts2[currentPalette][0], 0, nFinalX, posX, posY, nFinalX, nFinalY, this.hasAlpha, hasAlpha2, 0, -1, true);
                                        _frameTransform = null;
                                    } else {
                                        _frameTransform = null;
                                    }
                                }
                            } else {
                                _frameTransform = null;
                            }
                        } else {
                            // Without the frame-image path, the final size is the swapped module
                            // size and there is no image yet. The cached-module code below
                            // supplies the image.
                            nFinalY = nModFinalHeight;
                            nFinalX = nModFinalWidth;
                            _frameTransform = null;
                        }

                        if (false) {
                            if (frameCache != null && frameCache[currentPalette] != null) {
                                _frameTransform = frameCache[currentPalette];
                            }
                            if (_frameTransform != null) {
                                int nSpriteSubX, nSpriteSubY;
                                if (false) {
                                    nSpriteSubX = moduleAlphaA[n] & 0xFF;
                                    nSpriteSubY = moduleAlphaB[n] & 0xFF;
                                } else if (true) {
                                    nSpriteSubX = moduleShortsA[n];
                                    nSpriteSubY = moduleShortsB[n];
                                } else {
                                    nSpriteSubX = 0;
                                    nSpriteSubY = 0;
                                }
                                int nSrcX;
                                if (false) {
                                    nSrcX = _frameTransform.getWidth() - (nSpriteSubY + nFinalX);
                                    nSpriteSubY = nSpriteSubX;
                                } else {
                                    nSrcX = nSpriteSubX;
                                }
                                if (checkOperation(_frameTransform, posX, posY, nFinalX, nFinalY, anchorModes[modFlags & 7], nSrcX, nSpriteSubY)) {
                                    if (false) {
                                        gc.drawImage(Frame.createImage(_frameTransform, nSrcX, nSpriteSubY, nFinalX, nFinalY, anchorModes[modFlags & 7]), posX, posY, 0);
                                    } else {
                                        gc.drawRegion(_frameTransform, nSrcX, nSpriteSubY, nFinalX, nFinalY, anchorModes[modFlags & 7], posX, posY, 0);
                                    }
                                }
                            }
                        }
                        // Image modules are drawn only when the sprite's flags have bit 0x8 or bit
                        // 0x1000000 set. Otherwise this call draws nothing.
                        if (true && (false || (flags & 0x1000008) != 0) && true) {
                            if (bitmapCache != null && bitmapCache[currentPalette] != null) {
                                _frameTransform = bitmapCache[currentPalette][n];
                            }
                            int[] nPixBuffer;
                            if (cacheInts2 != null && cacheInts2[currentPalette] != null) {
                                nPixBuffer = cacheInts2[currentPalette][n];
                            } else {
                                nPixBuffer = null;
                            }
                            if (false && nPixBuffer == null && _frameTransform == null && (false && (clipMask & 0x80000000) == 0 ? 1 : 0) != 0
                                    && n == (clipMask & 0xFFFF) && currentPalette == (clipMask & 0xFFF0000) >> 16) {
                                nPixBuffer = getPixelBuffer((int[]) null);
                                if (false) {
                                    Debug.log(new StringBuffer().append("PaintModule: Single Frame Module Cache Hit! Pal[")
                                            .append(currentPalette).append("] and Module[").append(n).append("]").toString());
                                }
                            }
                            if (false) {
                                if (_frameTransform == null && (renderFlags & 8) != 0 && (byteCacheFrames == null || byteCacheFrames[n] == null)) {
                                    buildPaletteIndexCache(n, n);
                                }
                            } else if ((renderFlags & 8) != 0) {
                                // renderFlags bit 8 is rejected with an assertion.
                                Debug.assertTrue(false, "PaintModule: Using FLAG_USE_PAL_INDEX_CACHE but sprite_usePaletteIndexCache is FALSE!");
                            }
                            boolean b = hasAlpha;
                            // This reduces to checking renderFlags bit 1. When the bit is clear,
                            // the module is drawn through a FrameImage. When it is set, pixels go
                            // straight to drawRGB in the else branch.
                            if (true && (false || (renderFlags & 1) == 0) && (true || _frameTransform != null || (renderFlags & 8) == 0)) {
                                if (_frameTransform == null) {
                                    int nFromCache = 1;
                                    // nFromCache records whether the pixels came from cacheInts2
                                    // (1) or were just decoded (0). A failed decode draws nothing.
                                    if (nPixBuffer == null) {
                                        nFromCache = 0;
                                        nPixBuffer = decodeRgb(n);
                                    }
                                    if (nPixBuffer == null) {
                                        if (false) {
                                            Debug.log("DecodeImage() FAILED !");
                                        }
                                        return;
                                    }
                                    if ((false && (clipMask & 0x80000000) == 0 ? 1 : 0) != 0) {
                                        clipMask = currentPalette << 16 | n;
                                    }
                                    // Transformed drawing ends inside this block every time. If
                                    // the pixel transform returns null, nothing is drawn. So the
                                    // image-building code below runs only without the transform.
                                    if (false || Debug.transformEnabled && (Debug.debugFlags & 0xf7e0) != 0) {
                                        if (Debug.transformEnabled && (Debug.debugFlags & 0xf7e0) != 0) {
                                            int nSrcHeight;
                                            int nSrcWidth;
                                            if (false) {
                                                modFlags = rotateMap[nModFlags & 7] | nModFlags & ~7;
                                                nSrcHeight = nModWidth;
                                                nSrcWidth = nModHeight;
                                            } else {
                                                nSrcHeight = nModHeight;
                                                nSrcWidth = nModWidth;
                                            }
                                            nPixBuffer = Debug.transformPixels(gc, nPixBuffer, posX, posY, nSrcWidth, nSrcHeight, modFlags, b, hasAlpha2);
                                            if (nPixBuffer == null) {
                                                return;
                                            }
                                            b = Debug.outAlpha;
                                            nModWidth = Debug.outWidth;
                                            nModHeight = Debug.outHeight;
                                            if (false) {
                                                gc.drawImage(false ? Frame.createRGBImage(nPixBuffer, nModWidth, nModHeight, true) : Frame.createRGBImage(nPixBuffer, nModWidth, nModHeight, b), posX, posY, 0);
                                                return;
                                            }
                                            if (false) {
                                                Debug.drawRGB(gc, nPixBuffer, 0, nModWidth, posX, posY, nModWidth, nModHeight, b, b, 0, -1, false);
                                                return;
                                            }
                                            nFinalX = nModWidth;
                                            // Flags are cleared for the same reason after a pixel
                                            // transform: the output buffer is already oriented.
                                            modFlags = 0;
                                            nFinalY = nModHeight;
                                        }
                                        if (false && frameIndex2 >= 0) {
                                            if (bitmapCache == null) {
                                                bitmapCache = new Frame[paletteCount][];
                                                for (int i = 0; i < paletteCount; i++) {
                                                    bitmapCache[i] = new Frame[moduleCount];
                                                }
                                            }
                                            Frame _cachedImage;
                                            if (false) {
                                                int[] _tempBuffer = new int[nFinalX * nFinalY];
                                                int _distA, _distB;
                                                if ((modFlags & 4) != 0) {
                                                    _distA = nFinalY;
                                                    _distB = nFinalX;
                                                } else {
                                                    _distA = nFinalX;
                                                    _distB = nFinalY;
                                                }
                                                for (int row = 0; row < _distB; row++) {
                                                    for (int col = 0; col < _distA; col++) {
                                                        _tempBuffer[_distA - col - 1 + row * _distA] = nPixBuffer[_distB * col + row];
                                                    }
                                                }
                                                if ((modFlags & 4) != 0) {
                                                    boolean _imageAlpha = this.hasAlpha;
                                                    _cachedImage = false ? Frame.createRGBImage(_tempBuffer, nFinalY, nFinalX, true) : Frame.createRGBImage(_tempBuffer, nFinalY, nFinalX, _imageAlpha);
                                                } else {
                                                    boolean _imageAlpha = this.hasAlpha;
                                                    _cachedImage = false ? Frame.createRGBImage(_tempBuffer, nFinalX, nFinalY, true) : Frame.createRGBImage(_tempBuffer, nFinalX, nFinalY, _imageAlpha);
                                                }
                                            } else if ((modFlags & 4) != 0) {
                                                boolean _imageAlpha = this.hasAlpha;
                                                _cachedImage = false ? Frame.createRGBImage(nPixBuffer, nFinalY, nFinalX, true) : Frame.createRGBImage(nPixBuffer, nFinalY, nFinalX, _imageAlpha);
                                            } else {
                                                boolean _imageAlpha = this.hasAlpha;
                                                _cachedImage = false ? Frame.createRGBImage(nPixBuffer, nFinalX, nFinalY, true) : Frame.createRGBImage(nPixBuffer, nFinalX, nFinalY, _imageAlpha);
                                            }
                                            storeCacheEntry(n, _cachedImage);
                                            if (checkOperation(_cachedImage, posX, posY, nFinalX, nFinalY, anchorModes[modFlags & 7], 0, 0)) {
                                                if (anchorModes[modFlags & 7] == 0) {
                                                    gc.drawImage(_cachedImage, posX, posY, 0);
                                                    return;
                                                }
                                                if ((modFlags & 4) != 0) {
                                                    gc.drawRegion(_cachedImage, 0, 0, nFinalY, nFinalX, anchorModes[modFlags & 7], posX, posY, 0);
                                                    return;
                                                }
                                                gc.drawRegion(_cachedImage, 0, 0, nFinalX, nFinalY, anchorModes[modFlags & 7], posX, posY, 0);
                                            }
                                            return;
                                        }
                                        int nRgbHeight;
                                        int nRgbWidth;
                                        if (false) {
                                            nRgbHeight = nModWidth;
                                            nRgbWidth = nModHeight;
                                            modFlags = nModFlags;
                                        } else {
                                            nRgbHeight = nModHeight;
                                            nModY = posY;
                                            nModX = posX;
                                            nRgbWidth = nModWidth;
                                        }
                                        Debug.drawRGB(gc, nPixBuffer, 0, nRgbWidth, nModX, nModY, nRgbWidth, nRgbHeight, b, b, modFlags, -1, true);
                                        return;
                                    }
                                    // When clipBounds is set, decoded pixels go straight to
                                    // drawRGB with the module flags, and no FrameImage is built.
                                    if (true && clipBounds != null) {
                                        int nRgbHeight;
                                        int nRgbWidth;
                                        if (false) {
                                            nRgbHeight = nModWidth;
                                            nRgbWidth = nModHeight;
                                        } else {
                                            nRgbHeight = nModHeight;
                                            nRgbWidth = nModWidth;
                                            nModFlags = modFlags;
                                            nModY = posY;
                                            nModX = posX;
                                        }
                                        Debug.drawRGB(gc, nPixBuffer, 0, nRgbWidth, nModX, nModY, nRgbWidth, nRgbHeight, b, b, nModFlags, -1, true);
                                        return;
                                    }
                                    if (false && nFromCache == 0) {
                                        int[] _tempBuffer = new int[nFinalX * nFinalY];
                                        int _distA, _distB;
                                        if ((modFlags & 4) != 0) {
                                            _distA = nFinalY;
                                            _distB = nFinalX;
                                        } else {
                                            _distA = nFinalX;
                                            _distB = nFinalY;
                                        }
                                        for (int row = 0; row < _distB; row++) {
                                            for (int col = 0; col < _distA; col++) {
                                                _tempBuffer[_distA - col - 1 + row * _distA] = nPixBuffer[_distB * col + row];
                                            }
                                        }
                                        if ((modFlags & 4) != 0) {
                                            boolean _imageAlpha = this.hasAlpha;
                                            _frameTransform = false ? Frame.createRGBImage(_tempBuffer, nFinalY, nFinalX, true) : Frame.createRGBImage(_tempBuffer, nFinalY, nFinalX, _imageAlpha);
                                        } else {
                                            boolean _imageAlpha = this.hasAlpha;
                                            _frameTransform = false ? Frame.createRGBImage(_tempBuffer, nFinalX, nFinalY, true) : Frame.createRGBImage(_tempBuffer, nFinalX, nFinalY, _imageAlpha);
                                        }
                                    } else if ((modFlags & 4) != 0) {
                                        // Under bit 4 the image is built as nFinalY by nFinalX,
                                        // which undoes the swap made for nModFinal*. A 30x20
                                        // module drawn rotated has nFinalX=20 and nFinalY=30, so
                                        // the image is 30x20 in the module's stored layout. The
                                        // rotation is then applied by the drawRegion transform.
                                        boolean _imageAlpha = this.hasAlpha;
                                        _frameTransform = false ? Frame.createRGBImage(nPixBuffer, nFinalY, nFinalX, true) : Frame.createRGBImage(nPixBuffer, nFinalY, nFinalX, _imageAlpha);
                                    } else {
                                        boolean _imageAlpha = this.hasAlpha;
                                        _frameTransform = false ? Frame.createRGBImage(nPixBuffer, nFinalX, nFinalY, true) : Frame.createRGBImage(nPixBuffer, nFinalX, nFinalY, _imageAlpha);
                                    }
                                }
                                // The transform can only be enabled here when the image came from
                                // bitmapCache, because the decoded-pixel path already returned
                                // above.
                                if (Debug.transformEnabled && (Debug.debugFlags & 0xf7e0) != 0) {
                                    int[] outGP = Debug.transformImage(gc, _frameTransform, posX, posY, nModWidth, nModHeight, modFlags, b, hasAlpha2);
                                    if (outGP != null) {
                                        boolean outGPA = Debug.outAlpha;
                                        int nOutGPW = Debug.outWidth;
                                        int nOutGPH = Debug.outHeight;
                                        if (false) {
                                            gc.drawImage(false ? Frame.createRGBImage(outGP, nOutGPW, nOutGPH, true) : Frame.createRGBImage(outGP, nOutGPW, nOutGPH, outGPA), posX,
                                                    posY, 0);
                                        } else if (false) {
                                            Debug.drawRGB(gc, outGP, 0, nOutGPW, posX, posY, nOutGPW, nOutGPH, outGPA, true, 0, -1, false);
                                        } else {
                                            Debug.drawRGB(gc, outGP, 0, nOutGPW, posX, posY, nOutGPW, nOutGPH, outGPA, true, 0, -1, true);
                                        }
                                    }
                                } else {
                                    // The source region uses the module's stored width and height,
                                    // not the swapped ones, because drawRegion rotates that region
                                    // itself. Swapping here would cut a 20x30 region out of a
                                    // 30x20 image.
                                    int _nClipW;
                                    if (true) {
                                        _nClipW = moduleWidths[n] & 0xFFFF;
                                    } else {
                                        _nClipW = moduleWidthsBytes[n] & 0xFF;
                                    }
                                    int _nClipH;
                                    if (true) {
                                        _nClipH = moduleHeights[n] & 0xFFFF;
                                    } else {
                                        _nClipH = moduleHeightsBytes[n] & 0xFF;
                                    }
                                    if (false && scaleEnabled) {
                                        if (false) {
                                            if (scaleByShift) {
                                                _nClipW <<= scaleShiftX;
                                            } else {
                                                _nClipW = _nClipW * scaleMulX / scaleDivX;
                                            }
                                        }
                                        if (false) {
                                            if (scaleByShift) {
                                                _nClipH <<= scaleShiftY;
                                            } else {
                                                _nClipH = _nClipH * scaleMulY / scaleDivY;
                                            }
                                        }
                                    }
                                    int nImageHeight;
                                    int nImageWidth;
                                    if (false) {
                                        nImageHeight = _nClipW;
                                        nImageWidth = _nClipH;
                                    } else {
                                        nImageHeight = _nClipH;
                                        nImageWidth = _nClipW;
                                    }
                                    // With clipBounds set, the image's pixels are copied into the
                                    // buffer from getPixelBuffer(clipBounds) and drawn with
                                    // drawRGB, with modFlags applied there.
                                    if (true && clipBounds != null) {
                                        int[] _sprintBuffer = getPixelBuffer(clipBounds);
                                        Debug.getRGB(_frameTransform, _sprintBuffer, 0, nImageWidth, 0, 0, nImageWidth, nImageHeight);
                                        Debug.drawRGB(gc, _sprintBuffer, 0, nImageWidth, posX, posY, nImageWidth, nImageHeight, b, b, modFlags, -1, false);
                                    } else {
                                        // The image is passed to storeCacheEntry before the
                                        // visibility check, whether it was decoded now or taken
                                        // from bitmapCache.
                                        storeCacheEntry(n, _frameTransform);
                                        // A transform value of 0 from anchorModes draws the whole
                                        // image unchanged. Any other value draws the source region
                                        // through drawRegion with that transform.
                                        if (checkOperation(_frameTransform, posX, posY, nImageWidth, nImageHeight, anchorModes[modFlags & 7], 0, 0)) {
                                            if (false && (posX < 0 || posY < 0 && (modFlags & 3) != 0)) {
                                                int _fGPW = _frameTransform.getWidth();
                                                int _fGPH = _frameTransform.getHeight();
                                                int[] _sprintBuffer = getPixelBuffer((int[]) null);
                                                Debug.getRGB(_frameTransform, _sprintBuffer, 0, _fGPW, 0, 0, _fGPW, _fGPH);
                                                Debug.drawRGB(gc, _sprintBuffer, 0, nModWidth, posX, posY, nModWidth, nModHeight, b, b, modFlags, -1, true);
                                            } else if (anchorModes[modFlags & 7] == 0) {
                                                gc.drawImage(_frameTransform, posX, posY, 0);
                                            } else if (false) {
                                                gc.drawImage(Frame.createImage(_frameTransform, 0, 0, nImageWidth, nImageHeight, anchorModes[modFlags & 7]), posX, posY, 0);
                                            } else {
                                                gc.drawRegion(_frameTransform, 0, 0, nImageWidth, nImageHeight, anchorModes[modFlags & 7], posX, posY, 0);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // The pixel path uses cached pixels when cacheInts2 holds them for
                                // this palette and module. Otherwise it decodes them for this
                                // call.
                                int nFromCache = 1;
                                if (nPixBuffer == null && (true || (renderFlags & 8) == 0)) {
                                    if (false) {
                                        nFromCache = 0;
                                    }
                                    nPixBuffer = decodeRgb(n);
                                    if ((false && (clipMask & 0x80000000) == 0 ? 1 : 0) != 0) {
                                        clipMask = currentPalette << 16 | n;
                                    }
                                    if (false && frameIndex2 >= 0) {
                                        storeCachePixels(n, nFinalX * nFinalY, nPixBuffer);
                                    }
                                }
                                // After the pixel transform, its output size replaces the final
                                // size, and modFlags becomes 0 because the flips and rotation are
                                // already in the pixels. A null result draws nothing.
                                if (Debug.transformEnabled && (Debug.debugFlags & 0xf7e0) != 0) {
                                    int nSrcHeight;
                                    int nSrcWidth;
                                    if (false && nFromCache == 0) {
                                        modFlags = rotateMap[nModFlags & 7] | nModFlags & ~7;
                                        nSrcHeight = nModWidth;
                                        nSrcWidth = nModHeight;
                                    } else {
                                        nSrcHeight = nModHeight;
                                        nSrcWidth = nModWidth;
                                    }
                                    if (false && (renderFlags & 8) != 0) {
                                        nPixBuffer = Debug.transformIndexedPixels(gc, byteCacheFrames[n], palettes[currentPalette], posX, posY, nSrcWidth, nSrcHeight, modFlags, this.hasAlpha, hasAlpha2);
                                    } else {
                                        nPixBuffer = Debug.transformPixels(gc, nPixBuffer, posX, posY, nSrcWidth, nSrcHeight, modFlags, b, hasAlpha2);
                                    }
                                    if (nPixBuffer == null) {
                                        return;
                                    }
                                    b = Debug.outAlpha;
                                    nFinalX = Debug.outWidth;
                                    nFinalY = Debug.outHeight;
                                    // Transformed pixels are already oriented, so drawing them
                                    // must not apply the flips or rotation a second time.
                                    modFlags = 0;
                                    nFromCache = false ? 1 : nFromCache;
                                    if (false) {
                                        gc.drawImage(false ? Frame.createRGBImage(nPixBuffer, nFinalX, nFinalY, true) : Frame.createRGBImage(nPixBuffer, nFinalX, nFinalY, b), posX, posY, 0);
                                        return;
                                    }
                                    nModHeight = nFinalY;
                                    nModWidth = nFinalX;
                                } else if (false && (renderFlags & 8) != 0) {
                                    nPixBuffer = getPixelBuffer((int[]) null);
                                    int[] _palette = palettes[currentPalette];
                                    byte[] _cacheFrames = byteCacheFrames[n];
                                    int i = _cacheFrames.length;
                                    while (--i >= 0) {
                                        nPixBuffer[i] = _palette[_cacheFrames[i] & 0xFF];
                                    }
                                }
                                // The pixel draw happens only when checkPixelOperation accepts the
                                // buffer at this position and size with these flags.
                                if (checkPixelOperation(nPixBuffer, posX, posY, nFinalX, nFinalY, modFlags, 0, 0)) {
                                    boolean fastPath = true;
                                    int nRgbHeight;
                                    int nRgbWidth;
                                    pickSize: {
                                        if (false) {
                                            if (nFromCache == 0) {
                                                fastPath = true;
                                            } else {
                                                fastPath = false;
                                            }
                                            if (fastPath) {
                                                nRgbHeight = nModWidth;
                                                nRgbWidth = nModHeight;
                                                break pickSize;
                                            }
                                        }
                                        // drawRGB receives the stored, unswapped module size
                                        // together with the flags, while checkPixelOperation above
                                        // gets the swapped size. For a 30x20 module with bit 4,
                                        // the check sees 20x30, and drawRGB gets a 30-wide
                                        // scanline, 30x20 and flag 4.
                                        nRgbHeight = nModHeight;
                                        nModY = posY;
                                        nModX = posX;
                                        nRgbWidth = nModWidth;
                                        nModFlags = modFlags;
                                    }
                                    // transparentColor defaults to -1 and is passed through to
                                    // drawRGB unchanged.
                                    Debug.drawRGB(gc, nPixBuffer, 0, nRgbWidth, nModX, nModY, nRgbWidth, nRgbHeight, b, b, nModFlags, transparentColor, fastPath);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
