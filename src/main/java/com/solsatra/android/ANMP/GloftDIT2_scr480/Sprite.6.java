package com.solsatra.android.ANMP.GloftDIT2_scr480;

/**
 * A sprite made of modules, each either an image region or a primitive shape with its own colour.
 * Modules are drawn per palette with flag values 1 and 2 for mirroring and 4 for swapping width
 * and height.
 */
public class Sprite {
    public static int[] tempRgbBuffer;
    /**
     * Bounds grown by the compute-rect operation. They are static, so all sprites share them, and
     * paintModule only widens them.
     */
    static int rectMinX;
    static int rectMinY;
    static int rectMaxX;
    static int rectMaxY;
    /**
     * Holds the palette in the bits from 16 up and the module in the low 16 bits; it is written
     * after a module is decoded.
     */
    static int singleModuleCacheKey;
    public static boolean scaleEnabled;
    /**
     * 1 selects the compute-rect operation; 3 only raises an assertion in paintModule.
     */
    private static int currentOperation;
    static int screenHeight;
    /**
     * Indexed by flags & 7 to give the transform passed to drawRegion and checkImageRegion. When
     * it is 0, drawImage is used instead.
     */
    static final int[] flagsToTransform;
    static final int[] rotatedFlagMap;
    static boolean cacheBuildFlag;
    static boolean rotatedPaintDisabled;
    /**
     * One stamp byte per module. It is compared with currentStamp while the current palette is
     * stampPalette to decide when the module's cached image is rebuilt.
     */
    private byte[] moduleCacheStamps;
    public int moduleCount;
    byte[] moduleXBytes;
    byte[] moduleYBytes;
    short[] moduleX;
    short[] moduleY;
    short[] primitiveData;
    int formatFlags;
    int[][] palettes;
    public int paletteCount;
    int currentPalette;
    boolean hasAlpha;
    boolean processAlpha;
    int cacheFlags;
    boolean debugPaint;
    short[][] moduleMappings;
    private int currentMapping;
    byte[] moduleTypes;
    byte[] moduleImageIndex;
    byte[] moduleColorBytes;
    int[] moduleColors;
    byte[] moduleMarks;
    Image[][][] transformedModuleImages;
    int[][][] modulePixels;
    Image[][] moduleImages;
    byte[][] paletteIndexCache;
    Image[] paletteImages;
    int moduleCacheMode = -1;
    private int stampPalette = -1;
    private int currentStamp = -1;
    /**
     * Passed to drawRGB on the per-module pixel route.
     */
    int rgbDrawParam = -1;

    // Draws one module (an image or a primitive) at x, y using the flip/rotate flags.
    public void paintModule(Graphics graphics, int module, int x, int y, int flags) {
        int drawY;
        int drawX;
        int drawFlags;
        if (0 != 0) {
            if ((flags & 1) == 0 || (flags & 2) == 0) {
                if ((flags & 1) != 0) {
                    drawFlags = flags & ~1 | 2;
                } else if ((flags & 2) != 0) {
                    drawFlags = flags & ~2 | 1;
                } else {
                    drawFlags = flags;
                }
            } else {
                drawFlags = flags;
            }
            drawX = screenHeight - y - getTransformedModuleHeight(module, drawFlags);
            drawY = x;
        } else {
            // Flags 1 and 2 mirror and flag 4 swaps width and height; the three bits together
            // index flagsToTransform.
            drawFlags = flags;
            drawY = y;
            drawX = x;
        }
        if (0 == 0 || !rotatedPaintDisabled) {
            if (debugPaint) {
                GameLib.log(new StringBuffer().append("PaintModule(g_  ").append(module).append(", ").append(drawX).append(", ")
                        .append(drawY).append(", 0x").append(Integer.toHexString(drawFlags)).append(")").toString());
            }
            // The mapping replaces the module index before any lookup, so size, type, colour and
            // images below all come from the mapped module. The debug line above prints the index
            // as passed in. The index must lie inside the active mapping row.
            if (1 != 0 && currentMapping >= 0) {
                module = moduleMappings[currentMapping][module];
            }
            if (0 != 0) {
                if (currentOperation == 3) {
                    if (moduleMarks == null) {
                        GameLib.debugAssert(false,
                                "PaintModule: Using OPERATION_MARK, but marking array is not allocated! Make sure to call ModuleMarking_Init() first!");
                    }
                    moduleMarks[module] |= (byte) (1 << (drawFlags & 7));
                    return;
                }
            } else if (currentOperation == 3) {
                GameLib.debugAssert(false, "PaintModule: Using OPERATION_MARK but sprite_useOperationMark is FALSE!");
            }
            int moduleW = getModuleWidth(module);
            int moduleH = getModuleHeight(module);
            if (0 != 0) {
                moduleW = getModuleHeight(module);
                moduleH = getModuleWidth(module);
            }
            int sizeW;
            int sizeH;
            // Flag 4 swaps width and height, so sizeW and sizeH are the rotated size used for
            // drawing and bounds, while moduleW and moduleH keep the module's own size.
            if ((drawFlags & 4) != 0) {
                sizeH = moduleW;
                sizeW = moduleH;
            } else {
                sizeH = moduleH;
                sizeW = moduleW;
            }
            // Primitive modules: rectangles, arcs, triangles, lines and gradients
            if (1 != 0 && getModuleType(module) != 0 && graphics != null) {
                if (0 != 0) {
                    graphics.setColor(moduleColorBytes[module]);
                } else if (1 != 0 && GameLib.isEffectOn(9)) {
                    graphics.setColor(GameLib.applyColorEffect(moduleColors[module]));
                } else if (1 != 0 && GameLib.isEffectOn(14)) {
                    graphics.setColor(GameLib.effectParams[14][0]);
                } else {
                    graphics.setColor(moduleColors[module]);
                }
                if (1 != 0 && GameLib.isEffectOn(13)) {
                    // Effect 13 scales only the primitive's size, not its position, by whole
                    // percentages with truncation: width 30 at 150 percent gives 45, and width 3
                    // at 50 percent gives 1.
                    int scaleXPct = GameLib.getScaleXPercent();
                    int scaleYPct = GameLib.getScaleYPercent();
                    sizeW = sizeW * scaleXPct / 100;
                    sizeH = sizeH * scaleYPct / 100;
                }
                switch (moduleTypes[module]) {
                    case 1:
                        if (0 == 0) {
                            int rectW;
                            if (0 != 0) {
                                rectW = sizeH;
                                sizeH = sizeW;
                            } else {
                                x = drawX;
                                y = drawY;
                                rectW = sizeW;
                            }
                            if (0 == 0) {
                                // The outline is given one less than the module size on each side,
                                // so a 10x6 module passes 9 and 5. Effect 12 keeps the RGB of the
                                // module colour and takes the alpha from effectParams[12][1].
                                rectW--;
                                sizeH--;
                            }
                            if (1 != 0 && GameLib.isEffectOn(12)) {
                                int alpha = GameLib.effectParams[12][1];
                                GameLib.drawArgbRect(graphics, x, y, rectW, sizeH, moduleColors[module] & 0xffffff | alpha << 24);
                                break;
                            }
                            GameLib.drawRect(graphics, x, y, rectW, sizeH);
                        }
                        break;
                    case 2:
                        if (0 == 0) {
                            if (0 != 0) {
                                int swap = sizeW;
                                sizeW = sizeH;
                                sizeH = swap;
                            } else {
                                x = drawX;
                                y = drawY;
                            }
                            if (0 != 0) {
                                GameLib.fillRect(graphics, x, y, sizeW, sizeH);
                                break;
                            }
                            // A fill colour whose alpha byte is neither 0xFF nor 0 goes through
                            // the ARGB fill. That fill ignores the colour set above, so effects 14
                            // and 12 do not apply to it. An alpha byte of 0 takes the plain fill
                            // path like an opaque colour.
                            if ((moduleColors[module] & ~0xffffff) != -16777216 && (moduleColors[module] & ~0xffffff) != 0) {
                                if (0 == 0) {
                                    if (1 != 0 && GameLib.isEffectOn(9)) {
                                        GameLib.setArgbColor(GameLib.applyColorEffect(moduleColors[module]));
                                        GameLib.fillArgbRect(graphics, x, y, sizeW, sizeH);
                                        break;
                                    }
                                    GameLib.setArgbColor(moduleColors[module]);
                                    GameLib.fillArgbRect(graphics, x, y, sizeW, sizeH);
                                }
                                break;
                            }
                            if (1 != 0 && GameLib.isEffectOn(12)) {
                                GameLib.setArgbColor(GameLib.effectParams[12][1] << 24 | moduleColors[module] & 0xffffff);
                                GameLib.fillArgbRect(graphics, x, y, sizeW, sizeH);
                                break;
                            }
                            GameLib.fillRect(graphics, x, y, sizeW, sizeH);
                        }
                        break;
                    case 3:
                    case 4:
                        {
                            if (0 != 0 && 0 != 0) {
                                break;
                            }
                            // Arc data is two shorts, the start angle then the extent, and with no
                            // data nothing is drawn. arcH keeps the height and sizeH is reused as
                            // the width. Type 3 draws the outline and type 4 fills.
                            int arcH;
                            if (0 != 0) {
                                arcH = sizeW;
                            } else {
                                arcH = sizeH;
                                flags = drawFlags;
                                x = drawX;
                                y = drawY;
                                sizeH = sizeW;
                            }
                            int offset = getPrimitiveDataOffset(module);
                            if (offset != -1) {
                                int startAngle = this.primitiveData[offset + 0];
                                short[] data = this.primitiveData;
                                offset++;
                                short rawArc = data[offset];
                                // Flag 1 maps the start angle to 90 minus it, flag 2 negates both
                                // start and extent, and flag 4 then subtracts 90 from the start.
                                // For example, start 30 with extent 60 becomes start -30, extent
                                // -60 under flag 2, and start -60, extent 60 under flag 4.
                                if ((flags & 1) != 0) {
                                    startAngle = 90 - startAngle;
                                }
                                int arcAngle;
                                if ((flags & 2) != 0) {
                                    startAngle = -startAngle;
                                    arcAngle = -rawArc;
                                } else {
                                    arcAngle = rawArc;
                                }
                                if ((flags & 4) != 0) {
                                    startAngle -= 90;
                                }
                                if (0 == 0 && moduleTypes[module] == 3) {
                                    GameLib.drawArc(graphics, x, y, sizeH, arcH, startAngle, arcAngle);
                                    break;
                                }
                                if (0 == 0) {
                                    GameLib.fillArc(graphics, x, y, sizeH, arcH, startAngle, arcAngle);
                                }
                            }
                            break;
                        }
                    case 6:
                    case 7:
                        {
                            if (0 != 0 && 0 != 0) {
                                break;
                            }
                            int offset = getPrimitiveDataOffset(module);
                            if (offset != -1) {
                                if (0 == 0) {
                                    flags = drawFlags;
                                    x = drawX;
                                    y = drawY;
                                }
                                // Triangle data is four shorts: ax, ay, bx, by, the two vertices
                                // relative to a first vertex at the origin. With no data, offset
                                // -1, nothing is drawn.
                                short ax = this.primitiveData[offset + 0];
                                int ay = this.primitiveData[offset + 1];
                                short bx = this.primitiveData[offset + 2];
                                short[] data = this.primitiveData;
                                offset += 3;
                                int by = data[offset];
                                int flippedBx;
                                int baseX;
                                int flippedAx;
                                // Flag 1 mirrors the x offsets and moves the origin right by the
                                // larger of the two, so the shape stays to the right of x. For
                                // example, ax 10 and bx -4 become -10 and 4, with the origin at x
                                // + 10. Flag 2 does the same for y below.
                                if ((flags & 1) != 0) {
                                    flippedAx = -ax;
                                    flippedBx = -bx;
                                    baseX = (Math.abs(flippedAx) > Math.abs(flippedBx) ? Math.abs(flippedAx) : Math.abs(flippedBx)) + x;
                                } else {
                                    baseX = x;
                                    flippedBx = bx;
                                    flippedAx = ax;
                                }
                                int baseY;
                                if ((flags & 2) != 0) {
                                    ay = -ay;
                                    by = -by;
                                    baseY = (Math.abs(ay) > Math.abs(by) ? Math.abs(ay) : Math.abs(by)) + y;
                                } else {
                                    baseY = y;
                                }
                                int originY;
                                int dx1;
                                int dx2;
                                // Flag 4 turns each offset (dx, dy) into (-dy, dx) and shifts the
                                // result right by the largest absolute dy so it stays right of x.
                                // The shift that flag 1 applied to x moves into y, and the shift
                                // that flag 2 applied to y is taken back out of x.
                                if ((flags & 4) != 0) {
                                    int extent = Math.abs(ay) > Math.abs(by) ? Math.abs(ay) : Math.abs(by);
                                    originY = y + (baseX - x);
                                    baseX = extent + (x - (baseY - y));
                                    dx1 = -ay;
                                    dx2 = -by;
                                    by = flippedBx;
                                } else {
                                    dx1 = flippedAx;
                                    originY = baseY;
                                    dx2 = flippedBx;
                                    flippedAx = ay;
                                }
                                // Type 6 draws the three edges; type 7 fills the triangle.
                                if (0 == 0 && moduleTypes[module] == 6) {
                                    GameLib.drawLine(graphics, baseX, originY, baseX + dx1, originY + flippedAx);
                                    GameLib.drawLine(graphics, dx1 + baseX, flippedAx + originY, baseX + dx2, originY + by);
                                    GameLib.drawLine(graphics, baseX, originY, baseX + dx2, by + originY);
                                    break;
                                }
                                if (0 == 0) {
                                    GameLib.fillTriangle(graphics, baseX, originY, dx1 + baseX, flippedAx + originY, dx2 + baseX, originY + by);
                                }
                            }
                            break;
                        }
                    case 8:
                        if (0 == 0) {
                            if (0 != 0) {
                                int swap = sizeW;
                                sizeW = sizeH;
                                sizeH = swap;
                            } else {
                                x = drawX;
                                y = drawY;
                            }
                            // The line runs corner to corner across the box after the flag 4 size
                            // swap. Flag 1 swaps the x ends and flag 2 the y ends. Flag 4 swaps
                            // the x ends again, so flags 1 and 4 together leave them as they were.
                            int endX = sizeW + x;
                            int endY = sizeH + y;
                            if ((drawFlags & 1) != 0) {
                                int swap = x;
                                x = endX;
                                endX = swap;
                            }
                            if ((drawFlags & 2) != 0) {
                                int swap = y;
                                y = endY;
                                endY = swap;
                            }
                            if ((drawFlags & 4) != 0) {
                                int swap = x;
                                x = endX;
                                endX = swap;
                            }
                            GameLib.drawLine(graphics, x, y, endX, endY);
                        }
                        break;
                    case 9:
                        if (0 == 0) {
                            int gradH;
                            if (0 != 0) {
                                gradH = sizeW;
                            } else {
                                // gradH keeps the height and sizeH is reused as the width. With no
                                // primitive data nothing is drawn.
                                gradH = sizeH;
                                y = drawY;
                                sizeH = sizeW;
                                x = drawX;
                            }
                            int offset = getPrimitiveDataOffset(module);
                            if (offset != -1) {
                                int color1 = moduleColors[module];
                                // The second colour is built from two shorts, low 16 bits first:
                                // 0x5678 then 0x1234 give 0x12345678. The third short picks the
                                // direction.
                                int color2 = this.primitiveData[offset + 0] & 0xffff | this.primitiveData[offset + 1] << 16 & ~0xffff;
                                short[] data = this.primitiveData;
                                offset += 2;
                                short direction = data[offset];
                                // With no flags both swaps run and cancel, leaving the module
                                // colour first. For directions 0 and 1 only flag 1 reverses the
                                // two colours; for direction 2 and up only flag 2 does.
                                if ((drawFlags & 1) == 0 || direction >= 2) {
                                    int swap = color2;
                                    color2 = color1;
                                    color1 = swap;
                                }
                                if ((drawFlags & 2) == 0 || direction <= 1) {
                                    int swap = color1;
                                    color1 = color2;
                                    color2 = swap;
                                }
                                int gradientMode;
                                // Directions 0, 1 and 2 map to modes 4, 8 and 16, and any other
                                // value maps to 32. Flag 4 then cycles them 4 to 16, 16 to 8, 8 to
                                // 32 and 32 to 4.
                                if (direction == 0) {
                                    gradientMode = 4;
                                } else if (direction == 1) {
                                    gradientMode = 8;
                                } else if (direction == 2) {
                                    gradientMode = 16;
                                } else {
                                    gradientMode = 32;
                                }
                                if ((drawFlags & 4) != 0) {
                                    if (gradientMode == 4) {
                                        gradientMode = 16;
                                    } else if (gradientMode == 8) {
                                        gradientMode = 32;
                                    } else if (gradientMode == 16) {
                                        gradientMode = 8;
                                    } else if (gradientMode == 32) {
                                        gradientMode = 4;
                                    }
                                }
                                GameLib.fillGradientRect(graphics, x + 0, y + 0, sizeH, gradH, color1, color2, gradientMode);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // Compute-rect operation: grow the bounding rectangle instead of drawing
                if (1 != 0) {
                    // The compute-rect operation grows the shared static bounds by the module's
                    // box and draws nothing. It uses the size after the flag 4 swap. Bounds only
                    // widen here, so the caller sets them before the pass.
                    if (currentOperation == 1) {
                        if (0 != 0) {
                            sizeW = getModuleWidth(module);
                            sizeH = getModuleHeight(module);
                        } else {
                            x = drawX;
                            y = drawY;
                        }
                        // Type 5 modules are placed by their centre: a 20x10 module at 100, 50
                        // covers 90, 45 to 110, 55.
                        if (1 != 0 && 0 == 0 && getModuleType(module) == 5) {
                            x -= sizeW >> 1;
                            y -= sizeH >> 1;
                        }
                        if (x < Sprite.rectMinX) {
                            Sprite.rectMinX = x;
                        }
                        if (y < Sprite.rectMinY) {
                            Sprite.rectMinY = y;
                        }
                        if (x + sizeW > rectMaxX) {
                            rectMaxX = sizeW + x;
                        }
                        if (y + sizeH > rectMaxY) {
                            rectMaxY = sizeH + y;
                        }
                        return;
                    }
                } else if (currentOperation == 1) {
                    GameLib.debugAssert(false, "Error: Trying to use COMPUTE RECT OPERATION but sprite_useOperationRect is FALSE!!!");
                }
                if (1 == 0 || 1 == 0 || getModuleType(module) == 0) {
                    // Rebuild this module's cached image when its stamp is out of date
                    if (1 != 0 && currentPalette == stampPalette && moduleCacheStamps != null && moduleCacheStamps[module] != (byte) currentStamp) {
                        boolean savedFlag = Sprite.cacheBuildFlag;
                        Sprite.cacheBuildFlag = false;
                        buildModuleCache(currentPalette, module, module, -1);
                        Sprite.cacheBuildFlag = savedFlag;
                        moduleCacheStamps[module] = (byte) currentStamp;
                    }
                    if (0 != 0) {
                        int regionH;
                        if ((drawFlags & 4) != 0) {
                            regionH = sizeW;
                        } else {
                            regionH = sizeH;
                            sizeH = sizeW;
                        }
                        if (1 != 0 && (formatFlags & 0x20000000) != 0) {
                            if (sizeH > 0 && regionH > 0) {
                                int clipX = graphics.getClipX();
                                int clipY = graphics.getClipY();
                                int clipW = graphics.getClipWidth();
                                int clipH = graphics.getClipHeight();
                                int right = drawX + sizeH;
                                int bottom = drawY + regionH;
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
                                if (right > clipX + clipW) {
                                    right = clipX + clipW;
                                }
                                if (bottom > clipY + clipH) {
                                    bottom = clipY + clipH;
                                }
                                if (0 == 0) {
                                    graphics.setClip(left, top, right - left, bottom - top);
                                }
                                if (0 == 0 && (1 != 0 || 1 != 0)) {
                                    if (0 != 0) {
                                        if (checkImageRegion(transformedModuleImages[currentPalette][0][0], drawX, drawY, sizeH, regionH, 0, moduleXBytes[module] & 0xff, moduleYBytes[module] & 0xff)) {
                                            graphics.drawImage(transformedModuleImages[currentPalette][0][0], drawX - (moduleXBytes[module] & 0xff), drawY - (moduleYBytes[module] & 0xff), 0);
                                        }
                                    } else if (1 != 0 && checkImageRegion(transformedModuleImages[currentPalette][0][0], drawX, drawY, sizeH, regionH, 0, moduleX[module], moduleY[module])) {
                                        graphics.drawImage(transformedModuleImages[currentPalette][0][0], drawX - moduleX[module], drawY - moduleY[module], 0);
                                    }
                                } else if (0 == 0) {
                                    if (0 != 0) {
                                        if (checkImageRegion(moduleImages[currentPalette][0], drawX, drawY, sizeH, regionH, 0, moduleXBytes[module] & 0xff, moduleYBytes[module] & 0xff)) {
                                            graphics.drawImage(moduleImages[currentPalette][0], drawX - (moduleXBytes[module] & 0xff), drawY - (moduleYBytes[module] & 0xff), 0);
                                        }
                                    } else if (1 != 0 && checkImageRegion(moduleImages[currentPalette][0], drawX, drawY, sizeH, regionH, 0, moduleX[module], moduleY[module])) {
                                        graphics.drawImage(moduleImages[currentPalette][0], drawX - moduleX[module], drawY - moduleY[module], 0);
                                    }
                                } else if (0 != 0) {
                                    if (checkImageRegion(moduleImages[currentPalette][0], drawX, drawY, sizeH, regionH, 0, moduleXBytes[module] & 0xff, moduleYBytes[module] & 0xff)) {
                                        if (0 != 0) {
                                            graphics.drawImage(Image.createRegion(moduleImages[currentPalette][0], moduleXBytes[module] & 0xff, moduleYBytes[module] & 0xff, sizeH, regionH, 0), drawX, drawY, 0);
                                        } else {
                                            graphics.drawRegion(moduleImages[currentPalette][0], moduleXBytes[module] & 0xff, moduleYBytes[module] & 0xff, sizeH, regionH, 0, drawX, drawY, 0);
                                        }
                                    }
                                } else if (1 != 0 && checkImageRegion(moduleImages[currentPalette][0], drawX, drawY, sizeH, regionH, 0, moduleX[module], moduleY[module])) {
                                    if (0 != 0) {
                                        graphics.drawImage(Image.createRegion(moduleImages[currentPalette][0], moduleX[module], moduleY[module], sizeH, regionH, 0), drawX, drawY, 0);
                                    } else {
                                        graphics.drawRegion(moduleImages[currentPalette][0], moduleX[module], moduleY[module], sizeH, regionH, 0, drawX, drawY, 0);
                                    }
                                }
                                if (0 == 0) {
                                    graphics.setClip(clipX, clipY, clipW, clipH);
                                }
                            }
                        } else if (0 == 0 && (1 != 0 || 1 != 0)) {
                            if (transformedModuleImages == null || currentPalette >= transformedModuleImages.length || transformedModuleImages[currentPalette] == null || module >= transformedModuleImages[currentPalette].length
                                    || transformedModuleImages[currentPalette][module] == null || drawFlags >= transformedModuleImages[currentPalette][module].length || transformedModuleImages[currentPalette][module][drawFlags] == null) {
                                GameLib.debugAssert(false,
                                        new StringBuffer().append("Not loaded module image: pal = ").append(currentPalette)
                                        .append(" module = ").append(module).append(" flags = ").append(drawFlags).toString());
                            }
                            if (0 != 0 && 1 != 0 && (formatFlags & 0x2000000) != 0) {
                                drawFlags = 0;
                            }
                            Image image = null;
                            if (drawFlags < transformedModuleImages[currentPalette][module].length) {
                                image = transformedModuleImages[currentPalette][module][drawFlags];
                            }
                            if (image == null) {
                                image = createModuleImage(currentPalette, false, module, sizeH, regionH, drawFlags);
                            }
                            if (checkImageRegion(image, drawX, drawY, sizeH, regionH, 0, 0, 0)) {
                                graphics.drawImage(image, drawX, drawY, 0);
                            }
                        } else {
                            if (moduleImages == null || currentPalette >= moduleImages.length || moduleImages[currentPalette] == null || module >= moduleImages[currentPalette].length) {
                                GameLib.debugAssert(false,
                                        new StringBuffer().append("Not loaded module image: pal = ").append(currentPalette)
                                        .append(" module = ").append(module).toString());
                            }
                            if (0 != 0 && 1 != 0 && (formatFlags & 0x2000000) != 0) {
                                Image image = moduleImages[currentPalette][module];
                                if (image == null) {
                                    image = createModuleImage(currentPalette, false, module, sizeH, regionH, 0);
                                }
                                if (image == null) {
                                    GameLib.debugAssert(false, "Not loaded module image");
                                }
                                if (checkImageRegion(image, drawX, drawY, sizeH, regionH, 0, 0, 0)) {
                                    graphics.drawImage(image, drawX, drawY, 0);
                                }
                            } else if (0 != 0) {
                                if (checkImageRegion(moduleImages[currentPalette][module], drawX, drawY, sizeH, regionH, flagsToTransform[drawFlags & 7], 0, 0)) {
                                    if (flagsToTransform[drawFlags & 7] == 0) {
                                        graphics.drawImage(moduleImages[currentPalette][module], drawX, drawY, 0);
                                    } else if (0 != 0) {
                                        graphics.drawImage(Image.createRegion(moduleImages[currentPalette][module], 0, 0, sizeH, regionH, flagsToTransform[drawFlags & 7]), drawX, drawY, 0);
                                    } else {
                                        graphics.drawRegion(moduleImages[currentPalette][module], 0, 0, sizeH, regionH, flagsToTransform[drawFlags & 7], drawX, drawY, 0);
                                    }
                                }
                            } else if (checkImageRegion(moduleImages[currentPalette][module], drawX, drawY, sizeH, regionH, 0, 0, 0)) {
                                graphics.drawImage(moduleImages[currentPalette][module], drawX, drawY, 0);
                            }
                        }
                    } else if (sizeW > 0 && sizeH > 0) {
                        // Skip modules that lie completely outside the clip area
                        if (0 == 0 && GameLib.hasClip(graphics)) {
                            int clipX = GameLib.getClipX(graphics);
                            int clipY = GameLib.getClipY(graphics);
                            int clipW = GameLib.getClipWidth(graphics);
                            int clipH = GameLib.getClipHeight(graphics);
                            int checkH;
                            int checkW;
                            int checkY;
                            int checkX;
                            if (0 != 0) {
                                checkH = sizeW;
                                checkW = sizeH;
                                checkY = y;
                                checkX = x;
                            } else {
                                checkH = sizeH;
                                checkW = sizeW;
                                checkY = drawY;
                                checkX = drawX;
                            }
                            if (1 != 0 && GameLib.isEffectOn(13)) {
                                int scaleXPct = GameLib.getScaleXPercent();
                                int scaleYPct = GameLib.getScaleYPercent();
                                int scaledW = checkW * scaleXPct / 100;
                                int scaledH = checkH * scaleYPct / 100;
                                if (scaledW + checkX < clipX || scaledH + checkY < clipY || checkX >= clipX + clipW || checkY >= clipY + clipH) {
                                    return;
                                }
                            } else if (checkW + checkX < clipX || checkH + checkY < clipY || checkX >= clipX + clipW || checkY >= clipY + clipH) {
                                return;
                            }
                        }
                        if (0 != 0 && scaleEnabled) {
                            drawX = scaleX(drawX);
                            drawY = scaleY(drawY);
                        }
                        int regionH;
                        Image image;
                        if (1 != 0 && (1 == 0 || (formatFlags & 0x20000000) != 0)) {
                            // Whichever way flag 4 swapped sizeW and sizeH earlier, after this
                            // sizeH holds the module's own width and regionH its own height,
                            // because the source region is always read unrotated. For example, a
                            // 16x8 module drawn with flag 4 arrives with sizeW 8 and sizeH 16 and
                            // leaves with sizeH 16 and regionH 8.
                            if ((drawFlags & 4) != 0) {
                                regionH = sizeW;
                            } else {
                                regionH = sizeH;
                                sizeH = sizeW;
                            }
                            if (1 == 0 || (formatFlags & 0x20000000) != 0) {
                                // cacheFlags bit 1 selects the pixel-array cache instead of
                                // images. Whichever cache is used is built for the current palette
                                // on first use if it is missing.
                                if (0 == 0 && (1 == 0 || (cacheFlags & 1) == 0)) {
                                    if (moduleImages == null || moduleImages[currentPalette] == null) {
                                        buildModuleCache(currentPalette, 0, 0, 0);
                                    }
                                    int srcX;
                                    int srcY;
                                    // With formatFlags 0x20, the module is a region of a shared
                                    // image starting at moduleX, moduleY; otherwise it starts at
                                    // 0, 0. formatFlags 0x40000000 picks the shared image through
                                    // moduleImageIndex, and without it image 0 is used.
                                    if (1 != 0 && (1 == 0 || (formatFlags & 0x20) != 0)) {
                                        short offX = moduleX[module];
                                        short offY = moduleY[module];
                                        srcX = offX;
                                        srcY = offY;
                                    } else if (0 != 0 && (1 == 0 || (formatFlags & 2) != 0)) {
                                        srcX = moduleXBytes[module] & 0xff;
                                        srcY = moduleYBytes[module] & 0xff;
                                    } else {
                                        srcX = 0;
                                        srcY = 0;
                                    }
                                    if (0 != 0) {
                                        int transform = flagsToTransform[drawFlags & 7];
                                        int imageIndex = transform > 2 ? 0 : transform;
                                        image = moduleImages[currentPalette][imageIndex];
                                        if (flagsToTransform[drawFlags & 7] == 2) {
                                            srcX = image.getWidth() - (srcX + sizeH);
                                        } else if (flagsToTransform[drawFlags & 7] == 1) {
                                            srcY = image.getHeight() - (srcY + regionH);
                                        }
                                    } else if ((formatFlags & 0x40000000) != 0) {
                                        image = moduleImages[currentPalette][moduleImageIndex[module]];
                                    } else {
                                        image = moduleImages[currentPalette][0];
                                    }
                                    // With a transform active, the region is read out as pixels,
                                    // transformed and drawn at the size the transform reports; a
                                    // null result means nothing is drawn. Size and drawFlags are
                                    // then set to the transformed result, because the per-module
                                    // step below can still run in the same call.
                                    if (GameLib.transformEnabled && (GameLib.transformFlags & 0xf7e0) != 0) {
                                        boolean alpha = this.hasAlpha;
                                        int[] pixels = getPixelBuffer((int[]) null);
                                        GameLib.getRGB(image, pixels, 0, sizeH, srcX, srcY, sizeH, regionH);
                                        int[] transformed = GameLib.transformPixels(graphics, pixels, drawX, drawY, moduleW, moduleH, drawFlags, alpha, processAlpha);
                                        if (transformed == null) {
                                            return;
                                        }
                                        moduleW = GameLib.lastTransformWidth;
                                        moduleH = GameLib.lastTransformHeight;
                                        if (0 != 0) {
                                            graphics.drawImage(GameLib.createRGBImage(transformed, moduleW, moduleH, alpha), drawX, drawY, 0);
                                        } else if (0 != 0) {
                                            GameLib.drawRGB(graphics, transformed, 0, moduleW, drawX, drawY, moduleW, moduleH, alpha, true, 0, -1, false);
                                        } else {
                                            GameLib.drawRGB(graphics, transformed, 0, moduleW, drawX, drawY, moduleW, moduleH, alpha, true, 0, -1, true);
                                        }
                                        regionH = moduleH;
                                        sizeH = moduleW;
                                        drawFlags = 0;
                                    } else {
                                        int srcXAdj;
                                        if (0 != 0) {
                                            srcXAdj = image.getWidth() - (srcY + sizeH);
                                            srcY = srcX;
                                        } else {
                                            srcXAdj = srcX;
                                        }
                                        if (0 != 0) {
                                            int clipX = graphics.getClipX();
                                            int clipY = graphics.getClipY();
                                            int clipW = graphics.getClipWidth();
                                            int clipH = graphics.getClipHeight();
                                            int right = drawX + sizeH;
                                            int bottom = drawY + regionH;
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
                                            graphics.setClip(left, top, (right > clipX + clipW ? clipX + clipW : right) - left,
                                                    (bottom > clipY + clipH ? clipY + clipH : bottom) - top);
                                            if (checkImageRegion(image, drawX, drawY, sizeH, regionH, 0, srcXAdj, srcY)) {
                                                graphics.drawImage(image, drawX - srcXAdj, drawY - srcY, 0);
                                            }
                                            graphics.setClip(clipX, clipY, clipW, clipH);
                                        } else if (1 != 0 && tempRgbBuffer != null) {
                                            boolean transformAlpha = GameLib.lastTransformAlpha;
                                            int[] pixels = getPixelBuffer((int[]) null);
                                            GameLib.getRGB(image, pixels, 0, sizeH, srcXAdj, srcY, sizeH, regionH);
                                            GameLib.drawRGB(graphics, pixels, 0, sizeH, drawX, drawY, sizeH, regionH, transformAlpha, transformAlpha, drawFlags, -1, false);
                                        } else if (checkImageRegion(image, drawX, drawY, sizeH, regionH, flagsToTransform[drawFlags & 7], srcXAdj, srcY)) {
                                            if (0 != 0) {
                                                graphics.drawImage(Image.createRegion(image, srcXAdj, srcY, sizeH, regionH, flagsToTransform[drawFlags & 7]), drawX, drawY, 0);
                                            } else {
                                                if (0 != 0 && sizeH == 1 && regionH == 1) {
                                                    return;
                                                }
                                                graphics.drawRegion(image, srcXAdj, srcY, sizeH, regionH, flagsToTransform[drawFlags & 7], drawX, drawY, 0);
                                            }
                                        }
                                    }
                                } else {
                                    // On this route the palette's first pixel array is drawn at
                                    // the module's size from offset 0 with transform 0.
                                    if (modulePixels == null || modulePixels[currentPalette] == null) {
                                        buildModuleCache(currentPalette, 0, 0, 0);
                                    }
                                    if (checkPixelRegion(modulePixels[currentPalette][0], drawX, drawY, sizeH, regionH, 0, 0, 0)) {
                                        GameLib.drawRGB(graphics, modulePixels[currentPalette][0], 0, sizeH, drawX, drawY, sizeH, regionH, this.hasAlpha, processAlpha, 0, -1, true);
                                        image = null;
                                    } else {
                                        image = null;
                                    }
                                }
                            } else {
                                image = null;
                            }
                        } else {
                            // Here sizeH takes sizeW and regionH takes sizeH. Under flag 4 they
                            // therefore hold the module's height and width, in that order, and the
                            // image built further down depends on that order.
                            regionH = sizeH;
                            sizeH = sizeW;
                            image = null;
                        }
                        if (0 != 0) {
                            if (paletteImages != null && paletteImages[currentPalette] != null) {
                                image = paletteImages[currentPalette];
                            }
                            if (image != null) {
                                int srcX;
                                int srcY;
                                if (0 != 0) {
                                    srcX = moduleXBytes[module] & 0xff;
                                    srcY = moduleYBytes[module] & 0xff;
                                } else if (1 != 0) {
                                    short offX = moduleX[module];
                                    short offY = moduleY[module];
                                    srcX = offX;
                                    srcY = offY;
                                } else {
                                    srcX = 0;
                                    srcY = 0;
                                }
                                int srcXAdj;
                                if (0 != 0) {
                                    srcXAdj = image.getWidth() - (srcY + sizeH);
                                    srcY = srcX;
                                } else {
                                    srcXAdj = srcX;
                                }
                                if (checkImageRegion(image, drawX, drawY, sizeH, regionH, flagsToTransform[drawFlags & 7], srcXAdj, srcY)) {
                                    if (0 != 0) {
                                        graphics.drawImage(Image.createRegion(image, srcXAdj, srcY, sizeH, regionH, flagsToTransform[drawFlags & 7]), drawX, drawY, 0);
                                    } else {
                                        graphics.drawRegion(image, srcXAdj, srcY, sizeH, regionH, flagsToTransform[drawFlags & 7], drawX, drawY, 0);
                                    }
                                }
                            }
                        }
                        // Per-module caches: an image or pixel array already stored for this
                        // module and palette is used before decoding.
                        if (1 != 0 && (1 == 0 || (formatFlags & 0x1000008) != 0) && 0 == 0) {
                            if (moduleImages != null && moduleImages[currentPalette] != null) {
                                image = moduleImages[currentPalette][module];
                            }
                            int[] pixels;
                            if (modulePixels != null && modulePixels[currentPalette] != null) {
                                pixels = modulePixels[currentPalette][module];
                            } else {
                                pixels = null;
                            }
                            if (0 != 0 && pixels == null && image == null && isSingleModuleCacheOn() && module == (singleModuleCacheKey & 0xffff)
                                    && currentPalette == (singleModuleCacheKey & 0xfff0000) >> 16) {
                                pixels = getPixelBuffer((int[]) null);
                                if (0 != 0) {
                                    GameLib.log(new StringBuffer().append("PaintModule: Single Frame Module Cache Hit! Pal[")
                                            .append(currentPalette).append("] and Module[").append(module).append("]").toString());
                                }
                            }
                            if (0 != 0) {
                                if (image == null && (cacheFlags & 8) != 0 && (paletteIndexCache == null || paletteIndexCache[module] == null)) {
                                    buildPaletteIndexCache(module, module);
                                }
                            } else if ((cacheFlags & 8) != 0) {
                                GameLib.debugAssert(false,
                                        "PaintModule: Using FLAG_USE_PAL_INDEX_CACHE but sprite_usePaletteIndexCache is FALSE!");
                            }
                            boolean alpha = this.hasAlpha;
                            if (0 == 0 && (1 == 0 || (cacheFlags & 1) == 0) && (0 == 0 || image != null || (cacheFlags & 8) == 0)) {
                                // A module with no cached image is decoded unless its pixels were
                                // cached. If decoding yields null, the call returns without
                                // drawing.
                                if (image == null) {
                                    int cached = 1;
                                    if (pixels == null) {
                                        cached = 0;
                                        pixels = decodeModule(module);
                                    }
                                    if (pixels == null) {
                                        if (0 != 0) {
                                            GameLib.log("DecodeImage() FAILED !");
                                        }
                                        return;
                                    }
                                    // The key packs the palette above the module: palette 2 with
                                    // module 5 gives 0x20005.
                                    if (isSingleModuleCacheOn()) {
                                        singleModuleCacheKey = currentPalette << 16 | module;
                                    }
                                    // With a transform active, decoded pixels are transformed and
                                    // drawn at once, and a null result draws nothing. The image
                                    // below is built only when no transform is active.
                                    if (0 != 0 || GameLib.transformEnabled && (GameLib.transformFlags & 0xf7e0) != 0) {
                                        if (GameLib.transformEnabled && (GameLib.transformFlags & 0xf7e0) != 0) {
                                            int outH;
                                            if (0 != 0) {
                                                drawFlags = rotatedFlagMap[flags & 7] | flags & ~7;
                                                outH = moduleW;
                                            } else {
                                                // outH keeps the module height and moduleH is
                                                // overwritten with the width, so transformPixels
                                                // receives width then height.
                                                outH = moduleH;
                                                moduleH = moduleW;
                                            }
                                            pixels = GameLib.transformPixels(graphics, pixels, drawX, drawY, moduleH, outH, drawFlags, alpha, processAlpha);
                                            if (pixels == null) {
                                                return;
                                            }
                                            alpha = GameLib.lastTransformAlpha;
                                            moduleW = GameLib.lastTransformWidth;
                                            moduleH = GameLib.lastTransformHeight;
                                            if (0 != 0) {
                                                graphics.drawImage(GameLib.createRGBImage(pixels, moduleW, moduleH, alpha), drawX, drawY, 0);
                                                return;
                                            }
                                            if (0 != 0) {
                                                GameLib.drawRGB(graphics, pixels, 0, moduleW, drawX, drawY, moduleW, moduleH, alpha, alpha, 0, -1, false);
                                                return;
                                            }
                                            sizeH = moduleW;
                                            drawFlags = 0;
                                            regionH = moduleH;
                                        }
                                        if (0 != 0 && moduleCacheMode >= 0) {
                                            if (moduleImages == null) {
                                                moduleImages = new Image[paletteCount][];
                                                for (int pal = 0; pal < paletteCount; pal++) {
                                                    moduleImages[pal] = new Image[moduleCount];
                                                }
                                            }
                                            Image newImage;
                                            if (0 != 0) {
                                                int[] rotated = new int[sizeH * regionH];
                                                int cols;
                                                int rows;
                                                if ((drawFlags & 4) != 0) {
                                                    cols = regionH;
                                                    rows = sizeH;
                                                } else {
                                                    cols = sizeH;
                                                    rows = regionH;
                                                }
                                                for (int row = 0; row < rows; row++) {
                                                    for (int col = 0; col < cols; col++) {
                                                        rotated[cols - col - 1 + row * cols] = pixels[rows * col + row];
                                                    }
                                                }
                                                newImage = (drawFlags & 4) != 0 ? GameLib.createRGBImage(rotated, regionH, sizeH, this.hasAlpha)
                                                        : GameLib.createRGBImage(rotated, sizeH, regionH, this.hasAlpha);
                                            } else if ((drawFlags & 4) != 0) {
                                                newImage = GameLib.createRGBImage(pixels, regionH, sizeH, this.hasAlpha);
                                            } else {
                                                newImage = GameLib.createRGBImage(pixels, sizeH, regionH, this.hasAlpha);
                                            }
                                            cacheModuleImage(module, newImage);
                                            if (checkImageRegion(newImage, drawX, drawY, sizeH, regionH, flagsToTransform[drawFlags & 7], 0, 0)) {
                                                if (flagsToTransform[drawFlags & 7] == 0) {
                                                    graphics.drawImage(newImage, drawX, drawY, 0);
                                                    return;
                                                }
                                                if ((drawFlags & 4) != 0) {
                                                    graphics.drawRegion(newImage, 0, 0, regionH, sizeH, flagsToTransform[drawFlags & 7], drawX, drawY, 0);
                                                    return;
                                                }
                                                graphics.drawRegion(newImage, 0, 0, sizeH, regionH, flagsToTransform[drawFlags & 7], drawX, drawY, 0);
                                            }
                                            return;
                                        }
                                        // moduleW and moduleH hold the transformed size at this
                                        // point. outH takes the transformed height, and moduleH is
                                        // reused to carry the transformed width, which drawRGB
                                        // takes as both scan length and width. drawFlags is
                                        // already 0 because the transform has applied the flags.
                                        int outH;
                                        if (0 != 0) {
                                            outH = moduleW;
                                            drawFlags = flags;
                                        } else {
                                            outH = moduleH;
                                            y = drawY;
                                            x = drawX;
                                            moduleH = moduleW;
                                        }
                                        GameLib.drawRGB(graphics, pixels, 0, moduleH, x, y, moduleH, outH, alpha, alpha, drawFlags, -1, true);
                                        return;
                                    }
                                    // When tempRgbBuffer is set, decoded pixels are drawn directly
                                    // at the module's own size and drawRGB applies the flags. No
                                    // image is built or stored on this route.
                                    if (1 != 0 && tempRgbBuffer != null) {
                                        int outH;
                                        if (0 != 0) {
                                            outH = moduleW;
                                        } else {
                                            outH = moduleH;
                                            moduleH = moduleW;
                                            flags = drawFlags;
                                            y = drawY;
                                            x = drawX;
                                        }
                                        GameLib.drawRGB(graphics, pixels, 0, moduleH, x, y, moduleH, outH, alpha, alpha, flags, -1, true);
                                        return;
                                    }
                                    if (0 != 0 && cached == 0) {
                                        int[] rotated = new int[sizeH * regionH];
                                        int cols;
                                        int rows;
                                        if ((drawFlags & 4) != 0) {
                                            cols = regionH;
                                            rows = sizeH;
                                        } else {
                                            cols = sizeH;
                                            rows = regionH;
                                        }
                                        for (int row = 0; row < rows; row++) {
                                            for (int col = 0; col < cols; col++) {
                                                rotated[cols - col - 1 + row * cols] = pixels[rows * col + row];
                                            }
                                        }
                                        image = (drawFlags & 4) != 0 ? GameLib.createRGBImage(rotated, regionH, sizeH, this.hasAlpha) : GameLib.createRGBImage(rotated, sizeH, regionH, this.hasAlpha);
                                    } else if ((drawFlags & 4) != 0) {
                                        // When formatFlags lacks 0x20000000, sizeH and regionH
                                        // were swapped under flag 4. So both calls build an image
                                        // of the module's own width by height, 16x8 either way for
                                        // a 16x8 module. The flip and rotation are applied only
                                        // when the image is drawn.
                                        image = GameLib.createRGBImage(pixels, regionH, sizeH, this.hasAlpha);
                                    } else {
                                        image = GameLib.createRGBImage(pixels, sizeH, regionH, this.hasAlpha);
                                    }
                                }
                                // This branch is reached only with an image taken from the cache.
                                // Freshly decoded pixels under an active transform were drawn and
                                // returned above.
                                if (GameLib.transformEnabled && (GameLib.transformFlags & 0xf7e0) != 0) {
                                    int[] transformed = GameLib.transformImage(graphics, image, drawX, drawY, moduleW, moduleH, drawFlags, alpha, processAlpha);
                                    if (transformed != null) {
                                        boolean transformAlpha = GameLib.lastTransformAlpha;
                                        int outW = GameLib.lastTransformWidth;
                                        int outH = GameLib.lastTransformHeight;
                                        if (0 != 0) {
                                            graphics.drawImage(GameLib.createRGBImage(transformed, outW, outH, transformAlpha), drawX, drawY, 0);
                                        } else if (0 != 0) {
                                            GameLib.drawRGB(graphics, transformed, 0, outW, drawX, drawY, outW, outH, transformAlpha, true, 0, -1, false);
                                        } else {
                                            GameLib.drawRGB(graphics, transformed, 0, outW, drawX, drawY, outW, outH, transformAlpha, true, 0, -1, true);
                                        }
                                    }
                                } else {
                                    // regionW ends up holding the module width and imageH its
                                    // height, the unrotated size the image was built with.
                                    int baseW = getModuleWidth(module);
                                    int regionW = getModuleHeight(module);
                                    if (0 != 0 && scaleEnabled) {
                                        baseW = scaleX(baseW);
                                        regionW = scaleY(regionW);
                                    }
                                    int imageH;
                                    if (0 != 0) {
                                        imageH = baseW;
                                    } else {
                                        imageH = regionW;
                                        regionW = baseW;
                                    }
                                    // When tempRgbBuffer is set, pixels are read back from the
                                    // image and drawRGB applies the flags. Otherwise the image is
                                    // stored with cacheModuleImage, then drawn with drawImage for
                                    // transform 0 and drawRegion for any other transform.
                                    if (1 != 0 && tempRgbBuffer != null) {
                                        int[] rgb = getPixelBuffer(tempRgbBuffer);
                                        GameLib.getRGB(image, rgb, 0, regionW, 0, 0, regionW, imageH);
                                        GameLib.drawRGB(graphics, rgb, 0, regionW, drawX, drawY, regionW, imageH, alpha, alpha, drawFlags, -1, false);
                                    } else {
                                        cacheModuleImage(module, image);
                                        if (checkImageRegion(image, drawX, drawY, regionW, imageH, flagsToTransform[drawFlags & 7], 0, 0)) {
                                            if (0 != 0 && (drawX < 0 || drawY < 0 && (drawFlags & 3) != 0)) {
                                                int width = image.getWidth();
                                                int height = image.getHeight();
                                                int[] rgb = getPixelBuffer((int[]) null);
                                                GameLib.getRGB(image, rgb, 0, width, 0, 0, width, height);
                                                GameLib.drawRGB(graphics, rgb, 0, moduleW, drawX, drawY, moduleW, moduleH, alpha, alpha, drawFlags, -1, true);
                                            } else if (flagsToTransform[drawFlags & 7] == 0) {
                                                graphics.drawImage(image, drawX, drawY, 0);
                                            } else if (0 != 0) {
                                                graphics.drawImage(Image.createRegion(image, 0, 0, regionW, imageH, flagsToTransform[drawFlags & 7]), drawX, drawY, 0);
                                            } else {
                                                graphics.drawRegion(image, 0, 0, regionW, imageH, flagsToTransform[drawFlags & 7], drawX, drawY, 0);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Without cached pixels the module is decoded and the
                                // single-module key is updated.
                                int cached = 1;
                                if (pixels == null && (0 == 0 || (cacheFlags & 8) == 0)) {
                                    if (0 != 0) {
                                        cached = 0;
                                    }
                                    pixels = decodeModule(module);
                                    if (isSingleModuleCacheOn()) {
                                        singleModuleCacheKey = currentPalette << 16 | module;
                                    }
                                    if (0 != 0 && moduleCacheMode >= 0) {
                                        cacheModulePixels(module, sizeH * regionH, pixels);
                                    }
                                }
                                // A transform replaces the pixels and the draw size with its
                                // result and clears drawFlags; a null result draws nothing.
                                if (GameLib.transformEnabled && (GameLib.transformFlags & 0xf7e0) != 0) {
                                    int outH;
                                    if (0 != 0 && cached == 0) {
                                        drawFlags = rotatedFlagMap[flags & 7] | flags & ~7;
                                        outH = moduleW;
                                    } else {
                                        outH = moduleH;
                                        moduleH = moduleW;
                                    }
                                    if (0 != 0 && (cacheFlags & 8) != 0) {
                                        pixels = GameLib.transformIndexedPixels(graphics, paletteIndexCache[module], palettes[currentPalette], drawX, drawY, moduleH, outH, drawFlags, this.hasAlpha, processAlpha);
                                    } else {
                                        pixels = GameLib.transformPixels(graphics, pixels, drawX, drawY, moduleH, outH, drawFlags, alpha, processAlpha);
                                    }
                                    if (pixels == null) {
                                        return;
                                    }
                                    alpha = GameLib.lastTransformAlpha;
                                    sizeH = GameLib.lastTransformWidth;
                                    regionH = GameLib.lastTransformHeight;
                                    drawFlags = 0;
                                    cached = 0 != 0 ? 1 : cached;
                                    if (0 != 0) {
                                        graphics.drawImage(GameLib.createRGBImage(pixels, sizeH, regionH, alpha), drawX, drawY, 0);
                                        return;
                                    }
                                    moduleH = regionH;
                                    moduleW = sizeH;
                                } else if (0 != 0 && (cacheFlags & 8) != 0) {
                                    // Expand the palette index cache into ARGB pixels
                                    pixels = getPixelBuffer((int[]) null);
                                    int[] palette = palettes[currentPalette];
                                    byte[] indices = paletteIndexCache[module];
                                    int length = indices.length;
                                    while (--length >= 0) {
                                        pixels[length] = palette[indices[length] & 0xff];
                                    }
                                }
                                // drawRGB here receives rgbDrawParam, which is -1 unless set, with
                                // blending on.
                                if (checkPixelRegion(pixels, drawX, drawY, sizeH, regionH, drawFlags, 0, 0)) {
                                    boolean blend = true;
                                    int outH;
                                    checked: {
                                        if (0 != 0) {
                                            if (cached == 0) {
                                                blend = true;
                                            } else {
                                                blend = false;
                                            }
                                            if (blend) {
                                                outH = moduleW;
                                                break checked;
                                            }
                                        }
                                        // Without a transform the pixels are drawn at moduleW by
                                        // moduleH; after one, at the transformed size. moduleH is
                                        // overwritten with the width for the scan length, and
                                        // drawFlags, which a transform resets to 0, carries the
                                        // flip and rotation.
                                        outH = moduleH;
                                        y = drawY;
                                        x = drawX;
                                        moduleH = moduleW;
                                        flags = drawFlags;
                                    }
                                    GameLib.drawRGB(graphics, pixels, 0, moduleH, x, y, moduleH, outH, alpha, alpha, flags, rgbDrawParam, blend);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
