/*
 * Runs the per-frame paint path and supplies shared helpers for the game view. The constructor
 * stores the single instance, lifecycle and display in static fields and sets the timing baseline.
 * Each paint2 call then measures the frame time, updates the frame rate, chooses the graphics
 * target and calls runFrame. It may then overlay a buffered effect image. Around this sit
 * fixed-point maths with 8 fractional bits, a bounded random helper, column blitters that stretch
 * source columns vertically, an image copy, and bit-level decoding helpers. openDataStream opens
 * resource packs, reads their offset tables and keeps one stream open for reuse.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr480;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Random;

public abstract class GameLoop extends BufferedGameView implements Runnable {
   static boolean paused;
   static int exitState;
   static long frameTime;
   static long lastTime;
   static boolean justResumed;
   static int keyState;
   static int keyPressedMask;
   static int keyReleasedMask;
   static int eventTimer;
   private static Hashtable intMapFalse;
   private static Hashtable intMapTrue;
   static Random random;
   private static InputStream coreStream;
   private static boolean canReset;
   private static String currentPackName;
   private static int subpackIndex;
   private static int chunkSize;
   static GameDisplay display;
   /**
    * Guards paint2. A frame only runs while this is false, and paint2 sets it true for the frame
    * and back to false afterwards. The constructor leaves it true, so no frame runs until
    * something clears it.
    */
   private static boolean initialized;
   static GameLifecycle canvas;
   /**
    * Milliseconds since the previous frame, clamped by paint2 to the range 0 to 1000.
    */
   static int frameDelta;
   private static long frameStartMillis;
   static int totalFrameTime;
   /**
    * Frame rate times 100, from frameCount and totalFrameTime. For example, 50 frames over 2000 ms
    * gives 100000 * 50 / 2001 = 2498, which means about 24.98 frames per second.
    */
   static int fps;
   static int frameCount;
   static GameLoop instance;
   static byte[] bitmapCache;
   static byte[] keyBufferB;
   static int heldKeyIndex;
   static int pressedKeyIndex;
   static long keyPressTime;
   static int flagBits;
   static int prevKeysB;
   static int keyMaskPrev;
   static int inPos;
   private static short[] decodeTable;
   private static long lastVibrateTime;
   static int stringCount;
   private static byte[] stringBytes;
   private static int[] stringOffsets;
   private static String[] cachedStrings;
   private static String[] cachedStrings2;
   private static int[] cacheKeys;
   private static byte[] cacheSlots;
   private static int cacheNext;
   private static int[] loadedValues;
   private static byte[][] cachedBytes;
   static int[] cachedCounts;
   private static int[][] cachedInts;
   private static String[][] cachedStrings3;
   private static RecordStore rmsStore;
   private static byte[] bufferData;
   private static String vendorName;
   private static String suiteName;
   private static String[] profileEventNames;
   private static long[] profileStartTimes;
   private static long[] profileStartTimes2;
   private static short[] profileDepths;
   private static int[] offsets;
   private static byte[][] packBlocks;
   private static String openPackName;
   private static InputStream packStream;
   private static int packMode;
   private static byte[] packBuffer;
   private static int packOffset;
   private static int bytesRead2;
   static short dataCount;
   private static int[] dataOffsets;
   private static short subpackCount;
   private static short[] subpackStarts;
   private static int currentSubpack;
   static int mimeType;
   private static boolean compressed;
   private static byte[] skipBuffer;
   static byte[][] cachedBlobs;
   private static byte[][] binaryCache;
   private static Hashtable nameIndex;
   private static Hashtable sizeIndex;
   static byte[] inBuf;
   static int inLimit;
   static long inRange;
   static long inCode;
   static int inPending;
   static byte[] decompressed;
   static boolean argbOutput;
   static int lastWidth;
   static int lastHeight;
   private static int cacheX;
   private static int cacheY;
   private static int bufferWidth;
   private static int bufferHeight;
   private static int frameCounter;
   public static int fxCommand;
   public static int pointerX;
   public static int pointerY;
   public static int fxPrevA;
   public static int fxPrevB;
   private static int fxSavedA;
   private static int fxSavedB;
   private static boolean pendingReset;
   private static short[] profileStack;
   private static int profileEventCount;
   private static int profileDepth;
   private static boolean profilingEnabled;
   public static boolean profilerEnabled;
   public static int activeLevel;
   public static long[][] profileStats;
   public static String[] profileNames;
   public static int fpsLines;
   public static int fpsOffsetY;
   public static int lineHeight;
   public static int fpsColor;
   public static boolean fpsScrollDown;
   public static boolean fpsScrollFlag;
   public static long fpsLastTime;
   public static long fpsElapsed;
   public static boolean fpsOverlayOn;
   public static boolean profiling;
   public static long holdTimeMs;
   public static long lastTickMs;
   public static boolean fpsPaused;
   private static int fillColor;
   private static int[] fillBuffer;
   private static Image fillBitmap;
   private static boolean pendingSwap;
   private static boolean pendingSwapAlt;
   public static int activePointerId;
   public static int[] pointerXs;
   public static int[] pointerYs;
   public static int[] slotPrevA;
   public static int[] slotPrevB;
   public static int[] pointerStates;
   private static int[] slotSavedA;
   private static int[] slotSavedB;
   private static boolean[] pointerPressedFlags;
   private static boolean[] pointerReleasedFlags;
   private static boolean[] pointerDraggedFlags;
   public static Graphics currentTarget = null;
   /**
    * Target that setTarget(null) returns to. paint2 sets it each frame to either the effect buffer
    * or the screen graphics.
    */
   private static Graphics defaultTarget = null;
   /**
    * Screen graphics of the paint2 call in progress; it is null between frames.
    */
   public static Graphics paintTarget = null;
   static int screenWidth2 = 320;
   static int screenHeight2 = 480;
   /**
    * Integer division gives 3 ms.
    */
   private static int framePeriod = 1000 / 300;
   private static int sleepMillis = -1;
   private static Image backBuffer2 = null;
   private static Graphics backGraphics = null;
   static boolean useRotateBuffer = true;
   static int lastKey = -9999;
   static int currentKey = -9999;
   private static int bufferSize = 24;
   static final int FIXED_ONE;
   static final int FIXED_HALF;
   static final int ANGLE_SCALE;
   static final int ANGLE_90;
   static final int ANGLE_180;
   static final int ANGLE_270;
   static final int ANGLE_360;
   static final int CONST_A;
   static final int CONST_B;
   static final int CONST_C;
   static final int CONST_D;
   static int[][] matrix;
   private static int spareCounter;
   static String textEncoding;
   private static boolean namedEventFlag;
   static final boolean hasScreenBuffer;
   static final boolean rotateBufferAvailable;
   static boolean initialized2Flag;
   static int effectMask;
   static int[][] effectParams;
   static Image overlayImage;
   static Graphics fxGraphics;
   private static Image customBuffer;
   static int activeFlags;
   static int blinkState;
   static boolean blinkOn;
   private static boolean assertEnabled;
   private long lastFrameTime;

   static {
      // One unit in 8-bit fixed point is 256, and FIXED_HALF is 128.
      FIXED_ONE = 1 << 8;
      FIXED_HALF = FIXED_ONE >> 1;
      // Angles use 256 steps per full turn, so ANGLE_90 = 90 * 256 / 360 = 64, ANGLE_180 = 128,
      // ANGLE_270 = 192 and ANGLE_360 = 256.
      ANGLE_SCALE = 1 << 8;
      ANGLE_90 = 90 * ANGLE_SCALE / 360;
      ANGLE_180 = 180 * ANGLE_SCALE / 360;
      ANGLE_270 = 270 * ANGLE_SCALE / 360;
      ANGLE_360 = 360 * ANGLE_SCALE / 360;
      int shiftA = 29 - 8;
      // The shift of 21 equals the 29 - 8 held in the local beside it, which drops 21 low bits
      // from the constant. CONST_B is derived the same way.
      CONST_A = 1686629713 >> 21;
      int shiftB = 29 - 8;
      CONST_B = 1459366444 >> 21;
      CONST_C = divideFixed(180 << 8, CONST_A);
      // Traced through divideFixed: (256 << 9) / 360 = 364, plus 1 is 365, shifted right is 182.
      // The divisor is a plain integer and not a fixed-point value, so the result carries 16
      // fractional bits.
      CONST_D = divideFixed(1 << 8, 360);
      int[] dimensions = {2, 2};
      // Builds a 2 by 2 int array through reflection; it is the same as new int[2][2].
      matrix = (int[][]) Array.newInstance(int.class, dimensions);
      spareCounter = 0;
      textEncoding = "UTF-8";
      // True only when this system property is defined at class load.
      namedEventFlag = System.getProperty("EMU://EndNamedEvent") != null;
      // Both expressions are built only from constant terms and evaluate to true. The
      // effect-buffer branches in paint2 therefore depend only on the runtime flags.
      hasScreenBuffer = 1 != 0 && (1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 1 != 0);
      rotateBufferAvailable = 1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 1 != 0;
      initialized2Flag = false;
      effectMask = 0;
      effectParams = (int[][]) null;
      overlayImage = null;
      fxGraphics = null;
      customBuffer = null;
      activeFlags = 0;
      blinkState = 0;
      blinkOn = false;
      assertEnabled = false;
   }

   /**
    * The order matters. The instance and shared state must be stored before restoreAfterResume and
    * initCodeMaps run. The timing baseline is taken last, so the first frameDelta measures from
    * the end of construction. Both arguments are cast, so objects of the wrong type throw
    * ClassCastException here.
    */
   public GameLoop(Object lifecycle, Object displayObject) {
      logMessage("GLLib.constructor");
      dumpSettings();
      checkConfigAssertions();
      instance = this;
      exitState = -1;
      initialized = true;
      canvas = (GameLifecycle)lifecycle;
      display = (GameDisplay)displayObject;
      restoreAfterResume();
      initCodeMaps();
      frameStartMillis = System.currentTimeMillis();
      this.lastFrameTime = frameStartMillis;
   }

   /**
    * Returns min plus a non-negative random value modulo (max - min), so max itself is excluded.
    * When min equals max, max is returned. For example, min 3, max 7 and a random value of 10 give
    * 10 % 4 + 3 = 5, and results fall in 3 to 6.
    */
   static int randomInRange(int min, int max) {
      if (random == null) {
         logError(false, "Math_Rand.GLLib mut be initialised prior to using this function");
      }

      if (min > max) {
         logError(false, "Math_Rand.a must be <= b");
      }

      if (max != min) {
         int value = random.nextInt();
         // Flips negative random values so the remainder lands in the range.
         if (value < 0) {
            value *= -1;
         }

         max = value % (max - min) + min;
      }

      return max;
   }

   /**
    * Draws one frame when not paused and not already inside a frame. The frame is drawn either
    * into the effect buffer or straight to the screen graphics through runFrame. A pending effect
    * overlay is then copied to the screen.
    */
   private void paint2(Graphics graphics) {
      if (false && profiling) {
         startProfile("RENDER");
      }

      paintTarget = graphics;
      if (false) {
         long elapsed = System.currentTimeMillis() - lastTime;
         lastTime = System.currentTimeMillis();
         if (elapsed > 3000L && lastTime != 0L) {
            this.pauseGame();
            this.resumeGame();
         }
      }

      // Setting the flag before any work keeps a nested paint call from starting a second frame.
      if (!paused && !initialized) {
         initialized = true;
         this.updateKeys();
         if (false) {
            flushFxStates();
            flushFxResets();
         }

         if (false && isFlagSet(6)) {
            Sprite.clipSaved = !Sprite.clipSaved;
         }

         frameTime = System.currentTimeMillis();
         if (true) {
            // Clamping keeps a clock step backwards or a long stall from producing a negative
            // delta or a jump over one second. For example, frames at 1000 and 1040 ms give a
            // delta of 40.
            frameDelta = (int)(frameTime - frameStartMillis);
            if (frameDelta < 0) {
               frameDelta = 0;
            }

            if (frameDelta > 1000) {
               frameDelta = 1000;
            }

            frameStartMillis = frameTime;
            totalFrameTime += frameDelta;
            // The +1 avoids dividing by zero before any time has accumulated.
            fps = 100000 * frameCount / (totalFrameTime + 1);
         }

         // Counted after the rate is computed, so the current frame joins the next average.
         ++frameCount;

         try {
            if (true && true || !useRotateBuffer) {
               // While the buffer effect is on, the game draws into fxGraphics off screen, and the
               // finished overlayImage is copied to the screen below.
               if (hasScreenBuffer && hasActiveEffects()) {
                  currentTarget = defaultTarget = fxGraphics;
               } else {
                  defaultTarget = graphics;
                  currentTarget = graphics;
               }

               this.runFrame();
               if (hasScreenBuffer && initialized2Flag) {
                  boolean skipOverlay = false;
                  if (true) {
                     // A nonzero flag suppresses the overlay for this frame only, because it is
                     // cleared right after being read.
                     if (effectParams[1][4] != 0) {
                        skipOverlay = true;
                     }

                     effectParams[1][4] = 0;
                  }

                  if (hasActiveEffects()) {
                     if (!skipOverlay) {
                        defaultTarget = graphics;
                        currentTarget = graphics;
                        if (false) {
                           drawImage(graphics, overlayImage, 0, 0, 20, false);
                        } else {
                           // Copies the effect buffer onto the real screen at the origin with
                           // anchor 20, after the targets are pointed back at the screen graphics.
                           drawImage(graphics, overlayImage, 0, 0, 20, true);
                        }
                     }

                     blinkState = 0;
                  }
               }
            } else {
               currentTarget = defaultTarget = backGraphics;
               this.runFrame();
               if (false) {
                  Sprite.scaleAndBlit(graphics, backBuffer2);
               } else if (false) {
                  currentTarget = paintTarget;
                  int height = screenHeight2;
                  int width = screenWidth2;
                  if (false) {
                     if (2 <= 0 || width % 2 != 0) {
                        logError(false, "PAINTING ROTATED BUFFER DIVISIONS:  landscape_useRotateBuffer_divisionCols is zero or negative or doesn't divide the screen width evenly.");
                     }

                     if (4 <= 0 || height % 4 != 0) {
                        logError(false, "PAINTING ROTATED BUFFER DIVISIONS:  landscape_useRotateBuffer_divisionRows is zero or negative or doesn't divide the screen height evenly.");
                     }

                     int cellWidth = width / 2;
                     int cellHeight = height / 4;
                     int col = 0;

                     for(int cellX = 0; col < 2; cellX += cellWidth) {
                        int row = 0;

                        for(int cellY = 0; row < 4; cellY += cellHeight) {
                           if (false) {
                              drawBuffer(backBuffer2, cellX, cellY, cellWidth, cellHeight, 6, cellY, width - (cellWidth + cellX), 20);
                           } else {
                              drawBuffer(backBuffer2, cellX, cellY, cellWidth, cellHeight, 5, height - (cellY + cellHeight), cellX, 20);
                           }

                           ++row;
                        }

                        ++col;
                     }
                  } else if (false) {
                     drawBuffer(backBuffer2, 0, 0, width, height, 6, 0, 0, 20);
                  } else {
                     drawBuffer(backBuffer2, 0, 0, width, height, 5, 0, 0, 20);
                  }
               } else {
                  graphics.drawImage(backBuffer2, 0, 0, 20);
               }
            }
         } catch (Exception e) {
            // Any exception during the frame is logged and exitState is set to -1, the same value
            // the constructor assigns.
            logMessage("!!FATAL ERROR!! in Game_paint()." + e);
            exitState = -1;
         }

         if (0 > 0 && 0 > 0) {
            if (Runtime.getRuntime().totalMemory() > 0L && Runtime.getRuntime().freeMemory() < 0L) {
               System.gc();
            }
         } else if (0 > 0 && Runtime.getRuntime().totalMemory() > 0L) {
            System.gc();
         } else if (0 > 0 && Runtime.getRuntime().freeMemory() < 0L) {
            System.gc();
         }

         // Re-arms the guard for the next call and drops the screen graphics, which is only valid
         // during this paint.
         initialized = false;
         paintTarget = null;
         if (false) {
            if (profiling) {
               stopProfile("RENDER");
            }

            paintProfiler();
         }

      }
   }

   /**
    * Divides two 8.8 fixed-point values with rounding. The dividend is shifted by one extra bit so
    * that adding 1 and shifting back rounds half up. For example, 1.5 is 768 / 2.0 is 512: 393216
    * / 512 = 768, plus 1 is 769, shifted right is 384, which is 1.5. The quotient is narrowed to
    * int before the final shift, so values beyond int range wrap. A zero divisor is reported, and
    * if logError returns, the long division throws ArithmeticException.
    */
   static final int divideFixed(int dividend, int divisor) {
      if (divisor == 0) {
         logError(false, "Math_FixedPoint_Divide(): Division by Zero");
      }

      return (int)(((long)dividend << 8 << 1) / (long)divisor + 1L) >> 1;
   }

   /**
    * Passing null restores the default target chosen by paint2 for this frame.
    */
   static final void setTarget(Graphics graphics) {
      if (graphics == null) {
         currentTarget = defaultTarget;
      } else {
         currentTarget = graphics;
      }

   }

   // Reads bitCount bits MSB first, each bit's context chosen by the bits read so far.
   private static int computeHash(int base, int bitCount) {
      // A leading 1 marks how many bits have been read, so bits + base selects a distinct context
      // node for every prefix.
      int bits = 1;

      for(int remaining = bitCount; remaining > 0; --remaining) {
         bits = decodeBit(bits + base) + (bits << 1);
      }

      // Removes the marker bit. For example, bitCount 3 with bits 1, 0, 1 gives 1 → 3 → 6 → 13,
      // and 13 - 8 = 5.
      return bits - (1 << bitCount);
   }

   static final int getScreenDimension(Graphics graphics) {
      // Returns a clip x offset. This is Sprite.clipX when Sprite.alphaBuffer is set, and
      // the clip x of the given graphics otherwise.
      return true && Sprite.alphaBuffer != null ? (false ? Sprite.clipY : Sprite.clipX) : (false ? graphics.getClipY() : graphics.getClipX());
   }

   // Decodes a byte using matchByte as context until the first mismatching bit.
   private static int decodeSymbol(int base, byte matchByte) {
      int symbol = 1;

      do {
         // The next bit of matchByte picks one of two context blocks, 256 or 512 entries past
         // base, while the decoded bits still agree with it.
         int matchBit = matchByte >> 7 & 1;
         matchByte <<= 1;
         int bit = decodeBit((matchBit + 1 << 8) + base + symbol);
         symbol = symbol << 1 | bit;
         if (matchBit != bit) {
            // After the first disagreement the remaining bits use the plain context base + symbol,
            // and matchByte is no longer consulted.
            while(symbol < 256) {
               bit = decodeBit(symbol + base);
               symbol = symbol << 1 | bit;
            }

            return symbol;
         }
      } while(symbol < 256);

      // The marker bit stays set, so the result lies in 256 to 511 and its low 8 bits are the
      // decoded byte.
      return symbol;
   }

   /**
    * Returns the number of bytes the stream delivered, which may be fewer than asked. It returns
    * -1 at the end of the stream or on any exception, so callers must check the count.
    */
   private static int readBytes(InputStream stream, byte[] buffer, int offset, int length) {
      try {
         if (false) {
            int end = offset + length;

            for(int index = offset; index < end; ++index) {
               buffer[index] = (byte)stream.read();
               if (buffer[index] == -1) {
                  length = index - offset;
                  break;
               }
            }
         } else {
            length = stream.read(buffer, offset, length);
         }

         return length;
      } catch (Exception e) {
         return -1;
      }
   }

   // Fills columns colStart..colEnd between the top and bottom edges with a vertically scaled
   // palette-indexed source column; pixels outside the edges are cleared. Returns the source position.
   static int blitPaletteRows(int[] dest, byte[] indices, int[] palette, int stride, int rows, int srcWidth, int srcHeight, int srcPos, int colStart, int colEnd, int clipTop, int clipBottom, int top, int bottom, int srcStep, int topStep, int bottomStep) {
      // Top and bottom are 8.8 fixed-point edges of the current column, and y0 and y1 are their
      // whole-pixel rows.
      int y0 = roundFixed(top);
      int y1 = roundFixed(bottom);
      int pos = 0;
      // srcPos is an 8.8 position along the source width, and its whole part picks the source
      // column.
      int srcIndex = srcPos >> 8;

      for(int col = colStart; col < colEnd; ++col) {
         // Only columns whose span touches the clip band are drawn. Their edges and source
         // position advance at the bottom of this block.
         if (y1 >= clipTop && y0 < clipBottom) {
            if (false) {
               int rowStart = (col - colStart) * rows;
               int count = clipBottom - y1 - 1;

               int clearPos = rowStart;
               while (count >= 0) {
                  dest[clearPos] = 0;
                  --count;
                  ++clearPos;
               }

               int clearEnd = rowStart + rows;

               for(int n = y0 - clipTop - 1; n >= 0; --n) {
                  --clearEnd;
                  dest[clearEnd] = 0;
               }

               pos = clearEnd - 1;
            } else {
               // dest holds the band row by row, at (y - clipTop) * stride + (col - colStart). The
               // loops clear the pixels above y0 and below y1 within this column.
               int clearPos = col - colStart;

               for(int n = y0 - clipTop - 1; n >= 0; --n) {
                  dest[clearPos] = 0;
                  clearPos += stride;
               }

               int clearEnd = (rows - 1) * stride + col - colStart;

               for(int n = clipBottom - y1 - 1; n >= 0; --n) {
                  dest[clearEnd] = 0;
                  clearEnd -= stride;
               }
            }

            if (y0 < y1) {
               if (true) {
                  pos = col - colStart;
               }

               // Source rows advanced per destination pixel, in 8.8. For example, srcHeight 32
               // over a 64-pixel span gives 128, half a row per pixel. y0 < y1 keeps the divisor
               // positive.
               int vStep = (srcHeight << 8) / (y1 - y0);
               int v;
               // When the column starts above the band, the source row is advanced by the clipped
               // pixels and drawing starts at clipTop. Otherwise the write position moves down to
               // y0.
               if (y0 < clipTop) {
                  v = (clipTop - y0) * vStep + 0;
                  y0 = clipTop;
               } else if (true) {
                  pos += (y0 - clipTop) * stride;
                  v = 0;
               } else {
                  v = 0;
               }

               if (y1 > clipBottom) {
                  y1 = clipBottom;
               }

               int lastRow;
               int color;
               if (false) {
                  int rotatedRow = srcIndex / srcWidth;
                  color = palette[indices[srcHeight - 1 - rotatedRow + (srcIndex - rotatedRow * srcWidth) * srcHeight] & 0xff];
                  lastRow = 0;
               } else {
                  color = palette[indices[srcIndex] & 0xff];
                  lastRow = 0;
               }

               for(; y0 < y1; ++y0) {
                  int row = v >> 8;
                  // srcIndex moves down whole source rows only when v crosses a row boundary. The
                  // palette lookup is repeated only then.
                  if (lastRow != row) {
                     srcIndex = (row - lastRow) * srcWidth + srcIndex;
                     if (false) {
                        int rotatedRow = srcIndex / srcWidth;
                        color = palette[indices[srcHeight - 1 - rotatedRow + (srcIndex - rotatedRow * srcWidth) * srcHeight] & 0xff];
                     } else {
                        color = palette[indices[srcIndex] & 0xff];
                     }

                     lastRow = row;
                  }

                  dest[pos] = color;
                  if (false) {
                     --pos;
                  } else {
                     pos += stride;
                  }

                  v += vStep;
               }
            }

            // Steps both edges and the source position for the next column. Later columns take y0
            // and y1 by truncation, not roundFixed.
            top += topStep;
            bottom += bottomStep;
            srcPos += srcStep;
            y0 = top >> 8;
            y1 = bottom >> 8;
            srcIndex = srcPos >> 8;
            // Clamps the source column to 0 to srcWidth - 1. For example, with srcWidth 16, a
            // srcPos of 4200 (column 16) is pulled back to 15 << 8 = 3840.
            if (srcIndex < 0) {
               srcIndex = 0;
               srcPos = 0;
            } else if (srcIndex >= srcWidth) {
               srcIndex = srcWidth - 1;
               srcPos = srcIndex << 8;
            }
         }
      }

      return srcPos;
   }

   // Same as blitPaletteRows for a source of ready colour values.
   static int blitRows(int[] dest, int[] source, int stride, int rows, int srcWidth, int srcHeight, int srcPos, int colStart, int colEnd, int clipTop, int clipBottom, int top, int bottom, int srcStep, int topStep, int bottomStep) {
      // The layout, clipping and stepping are the same as in blitPaletteRows, but colours are read
      // from source directly without a palette.
      int y0 = roundFixed(top);
      int y1 = roundFixed(bottom);
      int pos = 0;
      int srcIndex = srcPos >> 8;

      for(int col = colStart; col < colEnd; ++col) {
         if (y1 >= clipTop && y0 < clipBottom) {
            if (false) {
               int rowStart = (col - colStart) * rows;
               int count = clipBottom - y1 - 1;

               int clearPos = rowStart;
               while (count >= 0) {
                  dest[clearPos] = 0;
                  --count;
                  ++clearPos;
               }

               int clearEnd = rowStart + rows;

               for(int n = y0 - clipTop - 1; n >= 0; --n) {
                  --clearEnd;
                  dest[clearEnd] = 0;
               }

               pos = clearEnd - 1;
            } else {
               int clearPos = col - colStart;

               for(int n = y0 - clipTop - 1; n >= 0; --n) {
                  dest[clearPos] = 0;
                  clearPos += stride;
               }

               int clearEnd = (rows - 1) * stride + col - colStart;

               for(int n = clipBottom - y1 - 1; n >= 0; --n) {
                  dest[clearEnd] = 0;
                  clearEnd -= stride;
               }
            }

            if (y0 < y1) {
               if (true) {
                  pos = col - colStart;
               }

               // Same 8.8 row step as the palette version; y0 < y1 guarantees a nonzero divisor.
               int vStep = (srcHeight << 8) / (y1 - y0);
               int v;
               if (y0 < clipTop) {
                  v = (clipTop - y0) * vStep + 0;
                  y0 = clipTop;
               } else if (true) {
                  pos += (y0 - clipTop) * stride;
                  v = 0;
               } else {
                  v = 0;
               }

               if (y1 > clipBottom) {
                  y1 = clipBottom;
               }

               int lastRow;
               int color;
               if (false) {
                  int rotatedRow = srcIndex / srcWidth;
                  color = source[srcHeight - 1 - rotatedRow + (srcIndex - rotatedRow * srcWidth) * srcHeight];
                  lastRow = 0;
               } else {
                  color = source[srcIndex];
                  lastRow = 0;
               }

               for(; y0 < y1; ++y0) {
                  int row = v >> 8;
                  if (lastRow != row) {
                     // Moves down by whole source rows as v passes row boundaries.
                     srcIndex = (row - lastRow) * srcWidth + srcIndex;
                     if (false) {
                        int rotatedRow = srcIndex / srcWidth;
                        color = source[srcHeight - 1 - rotatedRow + (srcIndex - rotatedRow * srcWidth) * srcHeight];
                     } else {
                        color = source[srcIndex];
                     }

                     lastRow = row;
                  }

                  dest[pos] = color;
                  if (false) {
                     --pos;
                  } else {
                     pos += stride;
                  }

                  v += vStep;
               }
            }

            top += topStep;
            bottom += bottomStep;
            srcPos += srcStep;
            y0 = top >> 8;
            y1 = bottom >> 8;
            srcIndex = srcPos >> 8;
            // Keeps the next source column inside 0 to srcWidth - 1.
            if (srcIndex < 0) {
               srcIndex = 0;
               srcPos = 0;
            } else if (srcIndex >= srcWidth) {
               srcIndex = srcWidth - 1;
               srcPos = srcIndex << 8;
            }
         }
      }

      return srcPos;
   }

   /**
    * Copies the image onto a new image and reads its pixels into an int array. Sprite.decodedPixels
    * is reused when large enough, otherwise a new array is made. It then builds an alpha-processed
    * image from the array.
    */
   public static final Image createInverted(Image source) {
      int width = source.getWidth();
      int height = source.getHeight();
      int pixelCount = width * height;
      Image copy = Image.createImage(width, height);
      Graphics copyGraphics = copy.getGraphics();
      copyGraphics.setColor(16711935);
      copyGraphics.setClip(0, 0, width, height);
      copyGraphics.drawImage(source, 0, 0, 0);
      int[] pixels = Sprite.decodedPixels;
      if (pixels == null || pixels.length < pixelCount) {
         pixels = new int[width * height];
      }

      drawRgb(copy, pixels, 0, width, 0, 0, width, height);

      for(int index = pixelCount - 1; index >= 0; --index) {
         // Compares only the low 24 bits. Matching pixels are rewritten as the same value with the
         // top byte zero, so with processAlpha true they become fully transparent.
         if ((pixels[index] & 16777215) == 16711935) {
            pixels[index] = 16711935;
         }
      }

      return Image.createImage(pixels, width, height, true);
   }

   /**
    * The type argument is not used; lookup goes by name through DisplayContext.
    */
   public static final InputStream getResourceStream(Class type, String name) {
      return DisplayContext.getResourceAsStream(name);
   }

   /**
    * Opens a pack without an attached buffer.
    */
   private static InputStream openDataStream(String name, int subpack) {
      return openDataStream(name, subpack, (byte[])null, 0);
   }

   /**
    * Keeps one pack stream open. The same name and sub-pack returns the cached stream. The same
    * name with another sub-pack closes the file first, and a different or null name closes the
    * whole pack. Any failure while opening or reading the header is swallowed and leaves
    * coreStream null, so callers receive null.
    */
   private static InputStream openDataStream(String name, int subpack, byte[] buffer, int offset) {
      openPackName = name;
      packBuffer = buffer;
      packOffset = offset;
      if (coreStream != null) {
         if (name != null && name.compareTo(currentPackName) == 0) {
            if (subpackIndex == subpack) {
               return coreStream;
            }

            closeFile();
         } else {
            closePack();
         }
      }

      if (coreStream == null) {
         try {
            String fileName;
            // Sub-packs after the first are separate files with the number appended. For example,
            // name data and sub-pack 2 open data.2.
            if (subpack > 0) {
               fileName = name + "." + subpack;
            } else {
               fileName = name;
            }

            InputStream stream = getPackStream(fileName);
            subpackIndex = subpack;
            canReset = stream.markSupported();
            if (subpack == 0) {
               currentPackName = fileName;
               // Taken before the header is read, so it counts the whole file.
               chunkSize = stream.available();
               // The base pack starts with a 16-bit entry count and a table of 32-bit offsets.
               int count = (stream.read() & 255) + ((stream.read() & 255) << 8);
               // For example, header bytes 03 00 give 3 entries and a 12-byte offset table.
               dataCount = (short)count;
               int tableSize = count << 2;
               int headerSize = tableSize + 2;
               int dataSize = stream.available() - tableSize;
               offsets = new int[count];

               for(int index = 0; index < count; ++index) {
                  // Each offset is a 32-bit little-endian value.
                  int value = (stream.read() & 255) + ((stream.read() & 255) << 8) + ((stream.read() & 255) << 16)
                        + ((stream.read() & 255) << 24);
                  offsets[index] = value;
               }

               // With an empty table this index throws, the catch swallows it, and no stream is
               // kept. Sub-packs start their count at 0.
               bytesRead2 = offsets[0];
            } else {
               bytesRead2 = 0;
            }

            // Cached only after the header has been read in full, so later calls reuse a stream
            // positioned past the table.
            coreStream = stream;
         } catch (Throwable e) {
         }
      }

      return coreStream;
   }
}
