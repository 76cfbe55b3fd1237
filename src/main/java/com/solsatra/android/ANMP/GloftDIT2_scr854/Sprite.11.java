package com.solsatra.android.ANMP.GloftDIT2_scr854;

/**
 * Draws sprite frames made of modules, with flip bits 1 and 2 and rotate bit 4 in transform, and
 * applies the clip, scaling and screen-rotation settings from GameConfig and PackLoader.
 */
public class Sprite
{
  private static int operationMode;
  static final int[] flipModes;
  static final int[] flipXMap;
  static final int[] flipYMap;
  static final int[] rotateFlagTable;
  public short[] frameModulesStart;
  byte[] frameModulesPacked;
  byte[] frameModuleIds;
  short[] frameModuleIdsShort;
  byte[] frameModuleFlags;
  int flags;
  private int currentPalette;
  boolean hasAlpha;
  boolean multiAlpha;
  int cacheFlags;
  byte[] frameModulePalettes;
  short[][] moduleMappings;
  private int currentModuleMapping;
  private boolean opaque;
  byte[][] moduleData;
  private int clipIndex = -1;

  void drawFrameModule(Graphics graphics, int frame, int fmodule, int posX, int posY, int transform, int hyperX, int hyperY)
  {
    int index;
    int moduleId;
    int fmFlags;
    if (GameConfig.spriteUsePackedFModules) {
      // packed layout: module id, offset x, offset y, flags
      index = frameModulesStart[frame] + fmodule << 2;
      fmFlags = this.frameModulesPacked[index + 3] & 0xff;
      moduleId = this.frameModulesPacked[index] & 0xff;
    } else {
      index = frameModulesStart[frame] + fmodule;
      fmFlags = frameModuleFlags[index] & 0xff;
      if (!GameConfig.spriteUseShortModuleIds && (!GameConfig.spriteAllowShortModuleIds || (flags & 0x100000) == 0)) {
        moduleId = frameModuleIds[index] & 0xff;
      } else {
        moduleId = frameModuleIdsShort[index];
      }
    }
    if (GameConfig.spriteUseModuleIdHighBits && !GameConfig.spriteUseShortModuleIds && (!GameConfig.spriteAllowShortModuleIds || (flags & 0x100000) == 0)) {
      // Flag bits 6 and 7 become bits 8 and 9 of the id. For example, flags 0x40 and id 5 give
      // 0x105.
      moduleId |= (fmFlags & 0xc0) << 2;
    }
    if (GameConfig.spriteUseFModulePalette && (!GameConfig.spriteFModulePaletteOptional || (flags & 0x4000) != 0) && (cacheFlags & 0x10) == 0) {
      // Sets the palette field, which stays in effect after this call. It is skipped while
      // cacheFlags bit 0x10 is set.
      currentPalette = frameModulePalettes[index] & 0xff;
    }
    // Each begin here is matched by endModuleEffect at the end of the method, which gets the state
    // returned here.
    int effectState = GameConfig.spriteUseModuleEffects && GameConfig.spriteUseFModuleEffects ? beginModuleEffect(index) : 0;
    int mappedId;
    // The mapping applies only to plain modules. For hyper frames the id is used unmapped.
    if (GameConfig.spriteUseModuleMapping && (!GameConfig.spriteUseHyperFrames || (fmFlags & 0x10) != 0 == false) && currentModuleMapping >= 0) {
      mappedId = moduleMappings[currentModuleMapping][moduleId];
    } else {
      mappedId = moduleId;
    }
    int width;
    int height;
    if (GameConfig.spriteUseHyperFrames && (fmFlags & 0x10) != 0) {
      // A hyper frame has zero size, so a flip mirrors its offset around the origin only.
      width = 0;
      height = 0;
    } else {
      width = getModuleWidth(mappedId);
      height = getModuleHeight(mappedId);
    }
    int offsetX;
    int offsetY;
    if (GameConfig.spriteUseTransMappings) {
      int rawOffsetY;
      if (GameConfig.spriteUsePackedFModules) {
        offsetX = this.frameModulesPacked[index + 1];
        byte[] fmodules = this.frameModulesPacked;
        // The index moves on only to read offset y. Nothing later reads it.
        index += 2;
        rawOffsetY = fmodules[index];
      } else {
        offsetX = getFModuleOffsetX(index);
        rawOffsetY = getFModuleOffsetY(index);
      }
      // Size is swapped before the flips so mirroring uses the rotated extent.
      if ((fmFlags & 4) != 0) {
        int tmp = width;
        width = height;
        height = tmp;
      }
      if ((transform & 1) != 0) {
        // A table remaps the flag bits here instead of XOR, so flips combine correctly with a
        // rotated module.
        fmFlags = fmFlags & ~7 | flipXMap[fmFlags & 7];
        // Mirrors around the origin. For example, offset 3 with width 10 gives -13.
        offsetX = -offsetX - width;
      }
      if ((transform & 2) != 0) {
        fmFlags = fmFlags & ~7 | flipYMap[fmFlags & 7];
        rawOffsetY = -rawOffsetY - height;
      }
      if ((transform & 4) != 0) {
        fmFlags = fmFlags & ~7 | rotateFlagTable[fmFlags & 7];
        offsetY = offsetX;
        // A quarter turn: new y is the old x, and new x is -old y - height.
        offsetX = -rawOffsetY - height;
      } else {
        offsetY = rawOffsetY;
      }
    } else {
      if ((fmFlags & 4) != 0 && (transform & 3) != 0) {
        PackLoader.printWarning("Warning: Applying FLIP to frame that contains a ROTATED module! This will not work correctly, please enable sprite_useTransMappings to have this work properly!");
      }
      // Plain XOR of the bits, which is only right when the module itself is not rotated.
      fmFlags ^= transform;
      if ((fmFlags & 4) != 0) {
        int tmp = width;
        width = height;
        height = tmp;
      }
      if (GameConfig.spriteUsePackedFModules) {
        if (!GameConfig.spriteIgnoreTransforms && GameConfig.spriteUseRotation && (transform & 4) != 0) {
          if (!GameConfig.spriteIgnoreTransforms && GameConfig.spriteUseFlip) {
            if ((transform & 1) != 0) {
              offsetY = -(height + this.frameModulesPacked[index + 1]);
            } else {
              offsetY = this.frameModulesPacked[index + 1];
            }
            if ((transform & 2) != 0) {
              byte[] fmodules = this.frameModulesPacked;
              index += 2;
              offsetX = fmodules[index] + width;
            } else {
              byte[] fmodules = this.frameModulesPacked;
              index += 2;
              offsetX = -(fmodules[index] + width);
            }
          } else {
            offsetY = this.frameModulesPacked[index + 1];
            byte[] fmodules = this.frameModulesPacked;
            index += 2;
            offsetX = -(fmodules[index] + width);
          }
        } else if (!GameConfig.spriteIgnoreTransforms && GameConfig.spriteUseFlip) {
          if ((transform & 1) != 0) {
            offsetX = -(width + this.frameModulesPacked[index + 1]);
          } else {
            offsetX = this.frameModulesPacked[index + 1];
          }
          if ((transform & 2) != 0) {
            byte[] fmodules = this.frameModulesPacked;
            index += 2;
            offsetY = -(height + fmodules[index]);
          } else {
            byte[] fmodules = this.frameModulesPacked;
            index += 2;
            offsetY = fmodules[index];
          }
        } else {
          byte fmOffsetX = this.frameModulesPacked[index + 1];
          byte[] fmodules = this.frameModulesPacked;
          index += 2;
          byte fmOffsetY = fmodules[index];
          offsetX = fmOffsetX;
          offsetY = fmOffsetY;
        }
      } else if (!GameConfig.spriteIgnoreTransforms && GameConfig.spriteUseRotation && (transform & 4) != 0) {
        if (!GameConfig.spriteIgnoreTransforms && GameConfig.spriteUseFlip) {
          if ((transform & 1) != 0) {
            offsetY = -(height + getFModuleOffsetX(index));
          } else {
            offsetY = getFModuleOffsetX(index);
          }
          if ((transform & 2) != 0) {
            offsetX = getFModuleOffsetY(index) + width;
          } else {
            offsetX = -(getFModuleOffsetY(index) + width);
          }
        } else {
          offsetY = getFModuleOffsetX(index);
          offsetX = -(getFModuleOffsetY(index) + width);
        }
      } else if (!GameConfig.spriteIgnoreTransforms && GameConfig.spriteUseFlip) {
        if ((transform & 1) != 0) {
          offsetX = -(width + getFModuleOffsetX(index));
        } else {
          offsetX = getFModuleOffsetX(index);
        }
        if ((transform & 2) != 0) {
          offsetY = -(height + getFModuleOffsetY(index));
        } else {
          offsetY = getFModuleOffsetY(index);
        }
      } else {
        offsetX = getFModuleOffsetX(index);
        offsetY = getFModuleOffsetY(index);
      }
    }
    // Scale is a percentage and division truncates toward zero. For example, offset 20 at 150
    // gives 30, and offset -3 at 50 gives -1.
    if (GameConfig.spriteUseScaling && PackLoader.isDrawOption(13) && (!GameConfig.spriteScalingModeDependent || operationMode != 1)) {
      int scaleX = PackLoader.getScaleX();
      int scaleY = PackLoader.getScaleY();
      offsetX = offsetX * scaleX / 100;
      offsetY = offsetY * scaleY / 100;
    }
    int drawX = posX + offsetX;
    int drawY = posY + offsetY;
    if (GameConfig.spriteUseHyperFrames && (fmFlags & 0x10) != 0) {
      // Masking with 0xf keeps the transform bits and drops the id high bits.
      paintHyperFrame(graphics, mappedId, drawX, drawY, fmFlags & 0xf, hyperX, hyperY);
    } else {
      paintModule(graphics, moduleId, drawX, drawY, fmFlags & 0xf);
    }
    if (GameConfig.spriteUseModuleEffects && GameConfig.spriteUseFModuleEffects) {
      endModuleEffect(effectState);
    }
  }

  public final void updateStringSize(String text)
  {
    updateTextSize(text, null);
  }

  void getModuleRect(int[] rect, int module, int x, int y, int transform)
  {
    // rect holds left, top, right, bottom. For example, a 10x4 module at (2,3) rotated gives
    // (2,3,6,13).
    rect[0] = x;
    rect[1] = y;
    rect[2] = x;
    rect[3] = y;
    if ((transform & 4) == 0) {
      rect[2] += getModuleWidth(module);
      rect[3] += getModuleHeight(module);
    } else {
      rect[2] += getModuleHeight(module);
      rect[3] += getModuleWidth(module);
    }
  }

  boolean drawModule(Graphics graphics, int module, int x, int y, int transform)
  {
    boolean drawn = false;
    int moduleW = getModuleDrawWidth(module);
    int moduleH = getModuleDrawHeight(module);
    int dy = getModuleDrawX(module);
    int dx = getModuleDrawY(module);
    if ((transform & 4) == 0) {
      int tmp = dx;
      dx = dy;
      dy = tmp;
    }
    if ((transform & 1) != 0) {
      dx = -dx - moduleW;
    }
    if ((transform & 2) != 0) {
      dy = -dy - moduleH;
    }
    if ((transform & 4) != 0) {
      int tmp = dx;
      dx = -dy - moduleH;
      dy = tmp;
    }
    int screenX = x + dx;
    int screenY = y + dy;
    if (GameConfig.spriteUseScaling && PackLoader.isDrawOption(13)) {
      int scaleX = PackLoader.getScaleX();
      int scaleY = PackLoader.getScaleY();
      // dx becomes the part removed by scaling, so screenX ends at x + scale*dx/100. For example,
      // dx 10 at scale 50 leaves screenX at x + 5.
      dx -= scaleX * dx / 100;
      dy -= scaleY * dy / 100;
      screenX -= dx;
      screenY -= dy;
    }
    if (GameConfig.spriteUseScaling && PackLoader.isDrawOption(15)) {
      // Without option 13 this removes the whole offset, so screenX ends at x.
      screenX -= dx;
      screenY -= dy;
    }
    // a module entirely outside the clip is skipped
    if (!GameConfig.spriteNoClipCheck && PackLoader.hasClip(graphics)) {
      int clipX = PackLoader.getClipX(graphics);
      int clipY = PackLoader.getClipY(graphics);
      int clipW = PackLoader.getClipWidth(graphics);
      int clipH = PackLoader.getClipHeight(graphics);
      if (GameConfig.spriteUseScaling && PackLoader.isDrawOption(13)) {
        int scaleX = PackLoader.getScaleX();
        int scaleY = PackLoader.getScaleY();
        int scaledW = scaleX * moduleW / 100;
        int scaledH = scaleY * moduleH / 100;
        // A culled module returns true, so it counts as drawn. A module ending exactly at the
        // clip's left or top edge is still drawn.
        if (scaledW + screenX < clipX || screenY + scaledH < clipY || screenX >= clipX + clipW || screenY >= clipY + clipH) {
          return true;
        }
      } else if ((!GameConfig.spriteUseScaling || !PackLoader.isDrawOption(15)) && (screenX + moduleW < clipX || screenY + moduleH < clipY || screenX >= clipX + clipW || screenY >= clipY + clipH)) {
        return true;
      }
    }
    int destX;
    int drawH;
    // from here on, screenX holds the target y and moduleH the target width
    if (GameConfig.screenRotated) {
      // On a rotated screen, a single flip swaps axes. Both flips together stay as they are.
      if ((transform & 1) == 0 || (transform & 2) == 0) {
        if ((transform & 1) != 0) {
          transform = transform & ~1 | 2;
        } else if ((transform & 2) != 0) {
          transform = transform & ~2 | 1;
        }
      }
      int rotatedW = GameConfig.spriteUseScaling && PackLoader.isDrawOption(13) ? PackLoader.getScaleY() * moduleH / 100 : moduleH;
      // A 90-degree turn: the target x counts from the bottom of the screen, less the scaled
      // width.
      destX = PackLoader.getScreenHeight() - screenY - rotatedW;
      drawH = moduleW;
    } else {
      drawH = moduleH;
      moduleH = moduleW;
      destX = screenX;
      screenX = screenY;
    }
    // Encoded module data takes priority when cacheFlags bit 8 is set and data exists for this
    // module.
    if (GameConfig.spriteUseEncodedModules && (cacheFlags & 8) != 0 && moduleData != null && moduleData[module] != null) {
      // The built-in path runs only when the custom renderer is off or returns false.
      if (!PackLoader.customRendererEnabled || PackLoader.getCustomRenderMode() == 0 || !drawEncodedModuleCustom(graphics, module, destX, screenX, moduleH, drawH, transform)) {
        PackLoader.drawRGB(graphics, decodeModuleRGB(module, currentPalette), 0, moduleH, destX, screenX, moduleH, drawH, hasAlpha, multiAlpha, transform, clipIndex, false);
      }
      drawn = true;
    } else if (GameConfig.spriteUseCacheRGBArrays && (cacheFlags & 1) != 0) {
      int[] rgb = getModuleRGB(module, currentPalette);
      if (rgb != null) {
        if (!PackLoader.customRendererEnabled || PackLoader.getCustomRenderMode() == 0 || !drawModuleCustom(graphics, rgb, null, destX, screenX, moduleH, drawH, transform)) {
          PackLoader.drawRGB(graphics, rgb, 0, moduleH, destX, screenX, moduleH, drawH, !opaque, true, transform, clipIndex, false);
        }
        drawn = true;
      } else {
        Image image = getModuleImage(module, currentPalette);
        if (image != null) {
          if (PackLoader.customRendererEnabled && PackLoader.getCustomRenderMode() != 0 && drawModuleCustom(graphics, null, image, destX, screenX, moduleH, drawH, transform)) {
            drawn = true;
          } else if (transform == 0) {
            graphics.drawImage(image, destX, screenX, 0);
            drawn = true;
          } else if (GameConfig.spriteCreateTransformedImages) {
            graphics.drawImage(Image.createImage(image, 0, 0, moduleH, drawH, flipModes[transform & 7]), destX, screenX, 0);
            drawn = true;
          } else {
            graphics.drawRegion(image, 0, 0, moduleH, drawH, flipModes[transform & 7], destX, screenX, 0);
            drawn = true;
          }
        }
      }
    } else {
      Image image = getModuleImage(module, currentPalette);
      if (image != null) {
        if (PackLoader.customRendererEnabled && PackLoader.getCustomRenderMode() != 0 && drawModuleCustom(graphics, null, image, destX, screenX, moduleH, drawH, transform)) {
          drawn = true;
        } else if (transform == 0) {
          graphics.drawImage(image, destX, screenX, 0);
          drawn = true;
        } else if (GameConfig.spriteCreateTransformedImages) {
          graphics.drawImage(Image.createImage(image, 0, 0, moduleH, drawH, flipModes[transform & 7]), destX, screenX, 0);
          drawn = true;
        } else {
          graphics.drawRegion(image, 0, 0, moduleH, drawH, flipModes[transform & 7], destX, screenX, 0);
          drawn = true;
        }
      } else {
        // This branch returns false only when the module has neither an image nor RGB data.
        int[] rgb = getModuleRGB(module, currentPalette);
        if (rgb != null) {
          if (!PackLoader.customRendererEnabled || PackLoader.getCustomRenderMode() == 0 || !drawModuleCustom(graphics, rgb, null, destX, screenX, moduleH, drawH, transform)) {
            PackLoader.drawRGB(graphics, rgb, 0, moduleH, destX, screenX, moduleH, drawH, !opaque, true, transform);
          }
          drawn = true;
        }
      }
    }
    return drawn;
  }
}
