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
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Random;

public abstract class GameLoop extends BufferedGameView implements Runnable {
    /**
     * Set by pauseGame and cleared by resumeGame; both test it first, so repeated pause or resume
     * calls do nothing after the first.
     */
	// Is the game loop paused?
   static boolean paused;
  /**
   * Set to -1 by logError only when CONFIG_ERROR_HAPPENED_CALL_QUIT is on.
   */
	// Exit status of game. 0 for normal, -1 for fatal errors
   static int exitState;
    /**
     * Timestamp of the current frame; updateKeys copies it into keyPressTime every frame.
     */
   static long frameTime;
   static long lastTime;
	/**
	 * Cleared after every unpaused frame's update, so once set it stays true for at most one
	 * frame.
	 */
   static boolean justResumed;
    /**
     * Level state: a bit stays set while its game key is held. onKeyDown sets bit 1 <<
     * lookupByte(code) here and onKeyUp clears it.
     */
    /**
     * Bitmask of keys currently down, where bit n stands for key index n; updateKeys copies it
     * into keyMaskPrev.
     */
   static int keyState;
    /**
     * Edge masks: onKeyDown ORs the key's bit into keyPressedMask and onKeyUp into
     * keyReleasedMask; they gather every press or release until updateKeys clears them.
     */
    /**
     * Bits pressed since the last updateKeys; that call moves them into flagBits and zeroes this
     * mask, so each frame starts empty.
     */
   static int keyPressedMask;
    /**
     * Released counterpart of keyPressedMask; updateKeys moves it into prevKeysB and then zeroes
     * it.
     */
   static int keyReleasedMask;
    /**
     * While positive, updateKeys subtracts frameDelta from it each frame and wipes all key state.
     * The value Integer.MAX_VALUE is never decremented, so it blocks input for as long as it keeps
     * that value.
     */
   static int eventTimer;
  /**
   * Two int-to-int maps, one chosen by the flag passed to putIntEntry.
   */
    /**
     * Tables from device key code to game key index, replaced by createMaps and then filled by
     * initCodeMaps.
     */
   private static Hashtable intMapFalse;
   private static Hashtable intMapTrue;
   static Random random;
   private static InputStream coreStream;
   private static boolean canReset;
   private static String currentPackName;
   private static int subpackIndex;
   private static int chunkSize;
	// display object. Used only when 'callserially' is required
   static GameDisplay display;
   /**
    * Guards paint2. A frame only runs while this is false, and paint2 sets it true for the frame
    * and back to false afterwards. The constructor leaves it true, so no frame runs until
    * something clears it.
    */
   static boolean initialized;
	// Game Canvas
   static GameLifecycle canvas;
   /**
    * Milliseconds since the previous frame, clamped by paint2 to the range 0 to 1000.
    */
    /**
     * Length of the last frame, subtracted from eventTimer in updateKeys.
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
	// Global access to game instance
   static GameLoop instance;
	// Buffers of 'bufferSize' bytes
   static byte[] bitmapCache;
   static byte[] keyBufferB;
   static int heldKeyIndex;
   static int pressedKeyIndex;
   static long keyPressTime;
    /**
     * Keys newly pressed during the last completed frame, as a bitmask; firstHeldKey scans it.
     */
   static int flagBits;
   static int prevKeysB;
    /**
     * Snapshot of keyState taken by updateKeys; highestKeyIndex scans it.
     */
   static int keyMaskPrev;
    /**
     * Read position in inBuf; each decoder normalization consumes the byte at inPos and moves it
     * forward.
     */
	/* Position in the input stream. */
   static int inPos;
  /**
   * Work table for decodeLzma, allocated and dropped inside loadDecodeTables.
   */
    /**
     * Adaptive 11-bit probabilities that the next bit is 0, indexed by context; 2048 would mean
     * certainty, so 1024 means even odds.
     */
	// Probability table used by the LZMA-style decoder.
   private static short[] decodeTable;
  /**
   * frameTime value before which a further vibration is refused.
   */
   private static long lastVibrateTime;
   static int stringCount;
   private static byte[] stringBytes;
   private static int[] stringOffsets;
   private static String[] cachedStrings;
   private static String[] cachedStrings2;
    /**
     * Fifty-entry pool of cached string keys; resetStringCache sets each entry to -1 to mark it
     * empty.
     */
   private static int[] cacheKeys;
    /**
     * One byte per string index, -1 when that string holds no pool slot. A byte is wide enough
     * because slot numbers stay below the pool size of 50.
     */
   private static byte[] cacheSlots;
    /**
     * Next pool slot to hand out; resetStringCache restarts it at 0.
     */
   private static int cacheNext;
  /**
   * One slot per text index, 32 in all; -1 marks a slot with nothing loaded, otherwise it holds
   * the value returned by loadTextPack.
   */
    /**
     * Maps an index to the text-pack slot loaded for it, with -1 meaning none; freeTextIndex reads
     * and clears it.
     */
   private static int[] loadedValues;
    /**
     * Raw encoded bytes of each text-pack slot, dropped once its strings are cached or freed.
     */
   private static byte[][] cachedBytes;
    /**
     * Number of strings in each text-pack slot, capped at 1024 by loadTextPack to fit the 10-bit
     * slot part of a getString index.
     */
    /**
     * String counts for the 32 text packs, summed by getLoadedStringCount.
     */
   static int[] cachedCounts;
    /**
     * Per pack, count+1 byte offsets into cachedBytes; entry 0 stays 0, and string k spans entries
     * k to k+1.
     */
   private static int[][] cachedInts;
    /**
     * Per pack, String objects built by buildStringCache; when present, getString reads from here
     * instead of decoding bytes.
     */
   private static String[][] cachedStrings3;
    /**
     * Shared handle set by openRecordStore and used by readRmsRecord and readRmsData until
     * closeRms; a second open replaces the reference.
     */
   private static RecordStore rmsStore;
    /**
     * Holds the last array read by readRmsStream; the stream it returns reads straight from this
     * array.
     */
   private static byte[] bufferData;
   private static String vendorName;
   private static String suiteName;
    /**
     * profileEventNames, profileStartTimes and profileDepths are parallel arrays indexed by the
     * event number that beginProfile assigns, up to 200 entries.
     */
   private static String[] profileEventNames;
   private static long[] profileStartTimes;
   private static long[] profileStartTimes2;
   private static short[] profileDepths;
   private static int[] offsets;
   private static byte[][] packBlocks;
  /**
   * Name of the pack currently open; openPack treats a repeat of this name as already open and
   * returns early.
   */
   private static String openPackName;
   private static InputStream packStream;
    /**
     * Chooses the source in getPackStream: 1 opens a resource by name, 2 reads from the record
     * store, 3 reads packBuffer from packOffset on; any other value gives a null stream.
     */
    /**
     * Chooses what releasePack frees: mode 3 drops packBuffer.
     */
   private static int packMode;
   private static byte[] packBuffer;
   private static int packOffset;
  /**
   * Current byte position in the open pack stream; seekTo and positionAtCoreData compare targets
   * against it to decide between skipping forward and reopening.
   */
    /**
     * Bytes consumed from packStream since the last closePackStream.
     */
   private static int bytesRead2;
  /**
   * Header values read by openPack: dataCount counts data entries, subpackCount counts
   * subpacks, subpackStarts holds the first data index of each subpack, and currentSubpack is
   * reset to 0 on every open.
   */
    /**
     * Total number of entries in the pack; readSubpackOffsets uses it as the end of the last
     * subpack.
     */
   static short dataCount;
  /**
   * Entry offsets of the open subpack; entry i spans dataOffsets[i] to dataOffsets[i+1], so the
   * array holds one more element than the subpack has entries.
   */
   private static int[] dataOffsets;
   private static short subpackCount;
  /**
   * First global entry index of each subpack, in ascending order; positionAtData searches it from
   * the end.
   */
    /**
     * Index of the first entry of each subpack, used by readSubpackOffsets to size a subpack.
     */
   private static short[] subpackStarts;
   private static int currentSubpack;
   static int mimeType;
  /**
   * Set by setMimeType when the last positioned entry carries the compression marker; cleared
   * before each new type byte is read.
   */
   private static boolean compressed;
    /**
     * Shared scratch of SKIP_BUFFER_SIZE bytes that skipBytes reads into and then discards.
     */
   private static byte[] skipBuffer;
    /**
     * Per index, the raw bytes of a MIME type string, decoded by getMime.
     */
    /**
     * Filled once by loadMimeTypes and cleared by deInit, after which the next loadMimeTypes call
     * reads the file again.
     */
   static byte[][] cachedBlobs;
   private static byte[][] binaryCache;
   private static Hashtable nameIndex;
   private static Hashtable sizeIndex;
	/* Buffer of input stream. */
   static byte[] inBuf;
	/**
	 * Count of valid bytes in inBuf; initRangeDecoder overwrites the byte at index inLimit - 1
	 * with 0xFF.
	 */
   static int inLimit;
    /**
     * Width of the decoder's current interval; each decode shifts in a byte when it drops below
     * 2^24 (16777216).
     */
	/* Range of value. */
   static long inRange;
    /**
     * Code value read so far, compared against the bound to decide each bit.
     */
	/* Value of current position. */
   static long inCode;
   static int inPending;
  /**
   * Output slot filled by loadDecodeTables; readPackData takes the array and nulls the field so
   * the static does not keep the last entry alive.
   */
	// Output buffer filled by the LZMA-style decoder.
   static byte[] decompressed;
   //use ARGB or blend on ALPHA only
	/**
	 * Records the alpha flag of the latest renderSpriteEffects call.
	 */
    // Set when the last processed pixel buffer needs alpha blending.
   static boolean argbOutput;
   // sprite data
	/**
	 * Width and height of the latest source after any axis swap; renderSpriteEffects and
	 * scaleSprite set them, and scaleSprite's swap passes through them.
	 */
    // Size of the last transformed sprite.
   static int lastWidth;
   static int lastHeight;
	/**
	 * Cleared to zero by initEffects along with cacheY and frameCounter.
	 */
   private static int cacheX;
   private static int cacheY;
	/**
	 * Size of the effect image; initEffects copies it from screenWidth2 and screenHeight2 before
	 * creating overlayImage.
	 */
   private static int bufferWidth;
   private static int bufferHeight;
    /**
     * Running sum of every frametime passed to updateEffects.
     */
   private static int frameCounter;
    /**
     * Latest state stored by switchPointerState.
     */
   public static int fxCommand;
   public static int pointerX;
   public static int pointerY;
	/**
	 * These lag pointerX and pointerY by one flush cycle: flushFxResets copies the pointer into
	 * fxSavedA/B, and flushFxStates later copies those here.
	 */
   public static int fxPrevA;
   public static int fxPrevB;
   private static int fxSavedA;
   private static int fxSavedB;
	/**
	 * Checked before pendingSwap and pendingSwapAlt in flushFxResets, so while it is set the swap
	 * flags stay pending for a later flush.
	 */
   private static boolean pendingReset;
    /**
     * Stack of profile ids, with profileDepth as its size; endNamedEvent pops it and checks that
     * the depth stays within 0..199.
     */
   private static short[] profileStack;
   private static int profileEventCount;
   private static int profileDepth;
   private static boolean profilingEnabled;
   public static boolean profilerEnabled;
   public static int activeLevel;
    /**
     * One row of 15 counters per level. The labels in drawProfilerStats name the slots: for level
     * 0, slot 10 is current FPS, 9 is average, 7 is min and 8 is max. For other levels, 10 is
     * current frame ms, 14 is average frame ms, 4 is exec count, 9 is average exec ms, and 12 and
     * 13 are min and max exec ms.
     */
   public static long[][] profileStats;
   public static String[] profileNames;
   public static int fpsLines;
    /**
     * Vertical start of the profiler text; updateFpsScroll moves it by one lineHeight per second.
     */
   public static int fpsOffsetY;
   public static int lineHeight;
   public static int fpsColor;
   public static boolean fpsScrollDown;
   public static boolean fpsScrollFlag;
   public static long fpsLastTime;
   public static long fpsElapsed;
   public static boolean fpsOverlayOn;
	// Profiling
   public static boolean profiling;
   public static long holdTimeMs;
   public static long lastTickMs;
   public static boolean fpsPaused;
   private static int fillColor;
   private static int[] fillBuffer;
   private static Image fillBitmap;
	/**
	 * When handled this also clears pendingSwapAlt; pendingSwapAlt on its own leads to
	 * resetPointer(3) instead.
	 */
   private static boolean pendingSwap;
   private static boolean pendingSwapAlt;
	/**
	 * Sent with every pointer-down and pointer-up event.
	 */
   public static int activePointerId;
	/**
	 * Per-slot versions of the single pointer fields, created together by resetFxSlots with one
	 * entry per slot.
	 */
   public static int[] pointerXs;
   public static int[] pointerYs;
   public static int[] slotPrevA;
   public static int[] slotPrevB;
    /**
     * Per-pointer states indexed by pointer ID; switchPointerState reads and replaces them.
     */
   public static int[] pointerStates;
   private static int[] slotSavedA;
   private static int[] slotSavedB;
   private static boolean[] pointerPressedFlags;
   private static boolean[] pointerReleasedFlags;
   private static boolean[] pointerDraggedFlags;
  /**
   * Graphics that drawRegion renders into; it must be set before drawing, because any exception
   * other than IllegalArgumentException from the draw is swallowed.
   */
    /**
     * Current drawing target; updateEffects redirects it to fxGraphics while effects are active
     * and a screen buffer exists.
     */
	/**
	 * Graphics that drawEffectRect and drawAlphaGradientRect draw on; it starts null, so it must
	 * be set before either is called.
	 */
    /**
     * Graphics the profiler draw methods paint on; it must be set before they run with profiling
     * active.
     */
	/**
	 * Target graphics context that other drawing code may point at; it is only read here.
	 */
   public static Graphics currentTarget = null;
   /**
    * Target that setTarget(null) returns to. paint2 sets it each frame to either the effect buffer
    * or the screen graphics.
    */
	/**
	 * Compared by identity in drawRGBClipped: only drawing onto this context is clipped against
	 * the given extents.
	 */
   private static Graphics defaultTarget = null;
   /**
    * Screen graphics of the paint2 call in progress; it is null between frames.
    */
   public static Graphics paintTarget = null;
    /**
     * Default size, kept until onResize first stores the view's real size.
     */
	// MAX screen dimensions
    /**
     * Screen size used by the profiler for the background fill and for the scroll limits.
     */
	/**
	 * Clip width passed by drawRGBScaled; together with screenHeight2 it bounds where pixels may
	 * be drawn.
	 */
   static int screenWidth2 = 320;
   static int screenHeight2 = 480;
   /**
    * Integer division gives 3 ms.
    */
	// Milliseconds per frame (1000ms / fps)
   private static int framePeriod = 1000 / 300;
	// Sleep this many ms before each frame update (-1=none, 0=yield)
   private static int sleepMillis = -1;
   private static Image backBuffer2 = null;
   private static Graphics backGraphics = null;
   static boolean useRotateBuffer = true;
    /**
     * -9999 marks no key; currentKey holds the one key treated as down.
     */
   static int lastKey = -9999;
   static int currentKey = -9999;
	/**
	 * Sets the length of bitmapCache and keyBufferB, and rises to 62 only when smooth-palette mode
	 * is on.
	 */
    /**
     * Number of key indices scanned; the key scans start at index 23, so the masks use bits 0..23.
     */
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
	/**
	 * Because this is true, initEffects creates overlayImage and fxGraphics.
	 */
   static final boolean hasScreenBuffer;
   static final boolean rotateBufferAvailable;
   static boolean initialized2Flag;
  /**
   * effectMask holds one bit per effect, and the effect at bit n reads its settings from
   * effectParams[n], e.g. 0x2000 is bit 13 and uses effectParams[13].
   */
	/**
	 * Bit set of active effects; renderSpriteEffects serves only the first set bit in its order
	 * 0x2000, 0x1000, 0x200, 0x400, 0x20, 0x40 and onward, and also passes effectMask & 0x1e0
	 * along for the 0x20 and 0x40 blends.
	 */
	/**
	 * Bit n is set when effect id n is enabled; enableEffect ORs bits in and initEffects clears
	 * the whole mask.
	 */
    /**
     * One bit per key index; releaseKey clears bit 1 << p_key.
     */
   static int effectMask;
	/**
	 * Per-effect parameters indexed by the effect's bit position, e.g. row 13 for 0x2000, row 12
	 * for 0x1000 and row 9 for 0x200; what each column means differs per effect.
	 */
    // Per-effect parameter rows; row 10 holds the shine settings.
    /**
     * Per-effect parameter rows indexed by effect code; initEffect writes defaults and
     * updateEffects advances rows 0 and 1.
     */
	/**
	 * Indexed by effect id, 16 entries; initEffects fills only some ids, so the rest stay null and
	 * reading them throws NullPointerException.
	 */
   static int[][] effectParams;
   static Image overlayImage;
   static Graphics fxGraphics;
   private static Image customBuffer;
	/**
	 * hasActiveEffects is true when either of these is non-zero; initEffects resets activeFlags
	 * but leaves blinkState alone.
	 */
   static int activeFlags;
   static int blinkState;
   static boolean blinkOn;
	/**
	 * Cleared at the start of checkConfigAssertions; if it is true once all checks have run, a
	 * banner is logged.
	 */
	// Assert Switch
   private static boolean assertEnabled;
	// Time of the last frame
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
            fps = (int) (100000L * frameCount / (totalFrameTime + 1));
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

      return Image.createRGBImage(pixels, width, height, true);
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

   /*
    * Static helpers for drawing, resource loading and software pixel effects, all working on shared
    * static state rather than instance fields. drawRegion and drawRgb check and clip a request, then
    * draw onto currentTarget or read its pixels. openPack or openPackCore open pack data, and
    * readResource then pulls a whole resource, crossing into the next subpack when a stream runs dry.
    * loadDecodeTables unpacks a compressed block into decompressed, and writeChunks with writeRms stores byte
    * arrays in record stores. processEffects picks one effect from the bits of effectMask and its row
    * in effectParams, while applyAlphaGradient, blendAdd and blendOverlay rewrite int pixel arrays in
    * place; every check reports through logError, which only logs, so execution always continues past
    * a failed check.
    */
  /**
   * Non-final switch read at run time before each optional logMessage call; reports through
   * logError are printed regardless of it.
   */
  protected static boolean LOG_ENABLED = false;

  protected static final boolean ENABLE_TARGET_SWITCH = false;
/**
 * Always the inverse of ENABLE_TARGET_SWITCH, so the source clipping in drawRegion runs exactly
 * when the target-switch paths do not.
 */
protected static final boolean IMMUTABLE_SUPPORTED  = !ENABLE_TARGET_SWITCH;
protected static final boolean USEGETRGB             = true;
/**
 * True here because USEGETRGB is true; it makes loadDecodeTables request a garbage collection
 * after decoding.
 */
protected static final boolean USEDYNAMICPALETTES    = false || USEGETRGB;

  private static final boolean CONFIG_ERROR_HAPPENED_CALL_QUIT = false;
  /**
   * A non-positive value makes writeChunks store the whole array under one name instead of
   * splitting it.
   */
  private static final int     SOLSATRA_FILE_MAXSIZE = -1;

  // sprite effects built into this version
  private static final boolean PFX_ENABLED          = true;
  private static final boolean PFX_TEXTURED_ENABLED = false;
  private static final boolean PFX_WARP_ENABLED     = false;
  /** decompressed receives the output of loadDecodeTables and outlives it. */
  static byte[]  ibuf;

  /**
   * Draws a source rectangle of src with a transform and anchor onto currentTarget; each argument
   * check only logs, then the rectangle is clipped to the image and an empty result draws nothing.
   */
  private static final void drawRegion(Image src,
                                       int x_src, int y_src,
                                       int width, int height,
                                       int transform,
                                       int x_dest, int y_dest,
                                       int anchor, boolean isMutable)
  {
    // Anchor needs one vertical bit among 0x32 and one horizontal bit among 0x0D, and transform
    // must be 0 to 7; violations are logged only, so drawing still proceeds.
    if(src == null)
      logError(false, "DrawRegion.src is null");

    // TOP | VCENTER | BOTTOM
    if((anchor & 0x32) == 0)
      logError(false, "DrawRegion.anchor miss vertical positionning");
    // LEFT | HCENTER | RIGHT
    if((anchor & 0x0D) == 0)
      logError(false, "DrawRegion.anchor miss horizontal positionning");

    if(transform < 0)
      logError(false, "DrawRegion.transform is invalid");
    if(transform > 7)
      logError(false, "DrawRegion.transform is invalid");

    if(x_src < 0)
      logError(false, "DrawRegion.x_src is negative");
    if(y_src < 0)
      logError(false, "DrawRegion.y_src is negative");

    if(ENABLE_TARGET_SWITCH && IMMUTABLE_SUPPORTED && isMutable)
    {
      if(IMMUTABLE_SUPPORTED)
      {
        //rotate the anchor by a quarter turn
        int temp = 0;
        if((anchor & 0x04) != 0)
          temp |= 0x10;
        if((anchor & 0x08) != 0)
          temp |= 0x20;
        if((anchor & 0x10) != 0)
          temp |= 0x08;
        if((anchor & 0x20) != 0)
          temp |= 0x04;
        if((anchor & 0x01) != 0)
          temp |= 0x02;
        if((anchor & 0x02) != 0)
          temp |= 0x01;
        anchor = temp;

        switch(transform)
        {
          case 0:
            transform = 5;
            break;
          case 5:
            transform = 3;
            break;
          case 3:
            transform = 6;
            break;
          case 6:
            transform = 0;
            break;
          case 2:
            transform = 7;
            break;
        }
      }
      int temp = x_dest;
      x_dest = Sprite.screenHeight - y_dest;
      y_dest = temp;
    }

    //check source bounds
    if(x_src + width > src.getWidth())
      logError(false, "DrawRegion.x_src+width is bigger than source image");
    if(y_src + height > src.getHeight())
      logError(false, "DrawRegion.x_src+height is bigger than source image");

    //clip the source region to the image bounds
    if(IMMUTABLE_SUPPORTED)
    {
      // Clipping runs because IMMUTABLE_SUPPORTED is true. A negative x_src shrinks width and
      // starts at 0, then width is cut to end at the image edge, e.g. a 100-wide image with x_src
      // 90 and width 20 gives width 10; a rectangle ending exactly on the edge is unchanged.
      if(x_src < 0)
      {
        width += x_src;
        x_src = 0;
      }
      if(x_src + width >= src.getWidth())
        width += (src.getWidth() - (x_src + width));

      if(y_src < 0)
      {
        height += y_src;
        y_src = 0;
      }
      if(y_src + height >= src.getHeight())
        height += (src.getHeight() - (y_src + height));
      // A rectangle wholly outside the image ends with zero or negative size and returns without
      // drawing.
      if(height <= 0 || width <= 0)
        return;
    }

    if(!IMMUTABLE_SUPPORTED &&
       (transform == 5 || transform == 6 || transform == 7))
    {
      int tanchor = 0;

      //destination position
      if((anchor & 0x08) != 0)
        x_dest -= height;
      else
      if((anchor & 0x01) != 0)
        x_dest -= (height >> 1);

      if((anchor & 0x20) != 0)
        y_dest -= width;

      if((anchor & 0x02) != 0)
        y_dest -= (width >> 1);

      tanchor = 0x10 | 0x04;
      anchor = tanchor;
    }

    // IllegalArgumentException is logged as drawing the target into itself; every other exception
    // is dropped and the call simply draws nothing.
    try
    {
      if(ENABLE_TARGET_SWITCH)
      {
        Image alt = Image.createImage(src, x_src, y_src, width, height, transform);
        currentTarget.drawImage(alt, x_dest, y_dest, anchor);
      }
      else
        currentTarget.drawRegion(src, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
    }
    catch(java.lang.IllegalArgumentException iae)
    {
      logError(false, "DrawRegion.src cannot be the current graphic context");
    }
    catch(java.lang.Exception e)
    {
    }
  }

  /**
   * Copies a width by height block at (x, y) of src into rgbData from offset, with rows scanlength
   * entries apart, through GameImage.getRGB.
   */
  public static final void drawRgb(Image src,
                                   int[] rgbData, int offset, int scanlength,
                                   int x, int y,
                                   int width, int height)
  {
    src.getRGB(rgbData, offset, scanlength, x, y, width, height);
    if(ENABLE_TARGET_SWITCH)
    for(int i = width * height - 1 + (offset); i >= offset; i--)
    {
      if((rgbData[i] & 0x00FFFFFF) == 0xFF00FF)
        rgbData[i] = 0xFF00FF;
    }
  }

  /**
   * Decodes a compressed block of dataSize bytes from stream into a new buf; byte 0 holds packed
   * settings and bytes 5 to 8 hold the unpacked size.
   */
  private static void loadDecodeTables(InputStream stream, int dataSize)
  {
    byte[] input = new byte[dataSize + 0x01];

    readFully(stream, input, 0, dataSize);

    //unpacked size, little-endian in bytes 5..8
    int fsize = 0;
    // Assembles fsize low byte first with shifts of 0, 8, 16 and 24, e.g. bytes 00 10 00 00 give
    // 4096.
    for(int i = 0; i < 4; i++)
      fsize += (input[5 + i] & 0x00FF) << (i << 0x03);

    // Byte 0 is split by division: ctx / 45 gives lc, the remainder / 9 gives lp, and the last
    // remainder stays in ctx; e.g. 93 gives lc 2, lp 0, ctx 3.
    int ctx = input[0] & 0x00FF;
    int lc = (ctx / 45);
    ctx %= 45;
    int lp = ctx / 9;
    ctx %= 9;

    // Table size grows with ctx + lp; for ctx 3 and lp 0 it is (768 << 3) + 1846 = 7990 shorts.
    int bufferlen = (768 << (ctx + lp)) + 1846;
    decompressed = new byte[fsize];
    decodeTable = new short[bufferlen];
    // decodeLzma gets twice bufferlen along with the split settings and fills decompressed with fsize bytes.
    decodeLzma(bufferlen << 0x01, ctx, lp, lc, input, fsize);

    //cleanup lzma
    decodeTable = null;
    inBuf = null;

    if(USEDYNAMICPALETTES)
      System.gc();
  }

  /**
   * Saves data to record storage under resName, split into numbered stores only when
   * SOLSATRA_FILE_MAXSIZE is positive.
   */
  static void writeChunks(String resName, byte[] data)
  {
    if(SOLSATRA_FILE_MAXSIZE > 0)
    {
      //calculate chunks limits
      int byteleft = data.length;
      int dataOffset = 0;
      int index = 0;
      while(byteleft > 0)
      {
        int bytesToWrite = SOLSATRA_FILE_MAXSIZE < byteleft ? SOLSATRA_FILE_MAXSIZE : byteleft;

        //write this chunk and length=bytesToWrite
        writeRms(resName + index, data, dataOffset, bytesToWrite);

        dataOffset += SOLSATRA_FILE_MAXSIZE;
        byteleft -= SOLSATRA_FILE_MAXSIZE;
        index++;
      }
    }
    else
    {
      // With SOLSATRA_FILE_MAXSIZE at -1 the whole array goes into the single store resName.
      writeRms(resName, data, 0, data.length);
    }
  }
  /**
   * Opens a pack by name and reads its header: data count, subpack count, then one short per
   * subpack giving the first data index it holds, before readSubpackOffsets runs with
   * currentSubpack at 0.
   */
  static void openPack(String i_name, byte[] i_buf, int i_offset)
  {
    // Reopening the current name keeps the old stream, buffer and offset; a null name never
    // matches, so it always goes through releasePack and a fresh open.
    if(openPackName != null && i_name != null && i_name.compareTo(openPackName) == 0)
    {
      if(LOG_ENABLED)
        logMessage("Pack_OpenEx(" + i_name + ").file already open");
      return;
    }
    // The previous pack is released before the new name, buffer and offset replace it.
    releasePack();
    openPackName = i_name;
    packBuffer = i_buf;
    packOffset = i_offset;
    packStream = getPackStream(openPackName);
    // A missing stream is only logged; the header reads below still run.
    if(packStream == null)
      logError(false, "Pack_Open.unable to find file");
    dataCount = (short)readShort();
    if(LOG_ENABLED)
      logMessage("   nb of data in pack : " + dataCount);
    subpackCount = (short)readShort();

      if(LOG_ENABLED)
    logMessage("   nb of subpack for this pack : " + subpackCount);
    // The table is sized from the header, so a zero count gives an empty table and no per-subpack
    // reads.
    subpackStarts = new short[subpackCount];
    for(int i = 0; i < subpackCount; i++)
    {
      subpackStarts[i] = (short)readShort();
      if(LOG_ENABLED)
        logMessage("   subpack " + i + " start with data : " + subpackStarts[i]);
    }
    currentSubpack = 0;

    readSubpackOffsets();
  }

  /**
   * Writes one chunk into the store named resName, overwriting record 1 when the store has records
   * and adding one otherwise, so repeated saves keep a single record.
   */
  private static void writeRms(String resName, byte[] data, int dataOffset, int bytesToWrite)
  {
    try
    {
      openRecordStore(resName);
      if(rmsStore.getNumRecords() > 0)
        rmsStore.setRecord(1, data, dataOffset, bytesToWrite);
      else
        rmsStore.addRecord(data, dataOffset, bytesToWrite);
    }
    catch(RecordStoreException rse)
    {
      logMessage("ERROR! Failed writing into RMS: " + rse);
    }
    // Runs after success or a caught GameRecordStoreException, since it sits outside the try.
    closeRms();
  }

  /**
   * Stores val for key in intMapTrue or intMapFalse according to isTrue; an existing entry is
   * removed first, so each key keeps one value.
   */
  public static void putIntEntry(boolean isTrue, final int key, final int val)
  {
    Integer ikey = new Integer(key);

    Hashtable m = isTrue ? intMapTrue : intMapFalse;

    if(m.get(ikey) != null)
    {
      m.remove(ikey);
    }
    m.put(ikey, new Integer(val));
  }

  /**
   * Reports message only when cond is false; it never throws, so callers keep running past the
   * failed check.
   */
  static void logError(boolean cond, String message)
  {
    if(cond == false)
    {
      logMessage("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
      logMessage("ERROR . " + message);
      logMessage("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
      new Throwable();
      // CONFIG_ERROR_HAPPENED_CALL_QUIT is false, so exitState stays unchanged.
      if(CONFIG_ERROR_HAPPENED_CALL_QUIT)
      {
        logMessage("GLLib.quit");
        exitState = -1;
      }
    }
  }

  /**
   * Replaces the alpha of every non-transparent pixel in a w by h image with a linear ramp along
   * direction 16, 32, 4 or 8. Buffers are rows or columns held at a fixed alpha at each end, and a
   * negative buffer means a percentage of the dimension; range checks only log.
   */
  final static void applyAlphaGradient(int[] pix, int w, int h, int direction, int startAlpha, int endAlpha, int startBuffer, int endBuffer)
  {
    if(startAlpha < 0 || startAlpha > 255)
    {
      logError(false, "PFX_ApplyAlphaGradient: startAlpha parameter is not [0,255], its " + startAlpha);
    }
    if(endAlpha < 0 || endAlpha > 255)
    {
      logError(false, "PFX_ApplyAlphaGradient: endAlpha parameter is not [0,255], its " + endAlpha);
    }
    if(startBuffer < -100)
    {
      logError(false, "PFX_ApplyAlphaGradient: startBuffer parameter is invalid, its " + startBuffer);
    }
    if(endBuffer < -100)
    {
      logError(false, "PFX_ApplyAlphaGradient: endBuffer parameter is invalid, its " + endBuffer);
    }

    if(pix.length < (w * h))
    {
      logError(false, "PFX_ApplyAlphaGradient: pix length is not large enough for the given W and H paramters!");
    }
    //bottom (32) / top (16): gradient along the height
    if((direction == 32) ||
       (direction == 16))
    {
      // Negative buffers become counts, e.g. -20 on a height of 50 gives 10 rows; zero or positive
      // values are used as row counts directly.
      if(startBuffer < 0)
      {
        startBuffer = startBuffer < 0 ? -startBuffer : startBuffer;
        startBuffer = (startBuffer * h) / 100;
      }
      if(endBuffer < 0)
      {
        endBuffer = endBuffer < 0 ? -endBuffer : endBuffer;
        endBuffer = (endBuffer * h) / 100;
      }
      if(h < startBuffer + endBuffer)
      {
        logError(false, "PFX_ApplyAlphaGradient: Error, buffers are larger than gradient dimension!");
      }
      int firstBuffer;
      int fromAlpha;
      // The loop below walks from the bottom row up, so direction decides which alpha the bottom
      // starts at and which buffer comes first: for 32 the bottom starts at endAlpha and moves
      // toward startAlpha.
      if(direction == 32)
      {
        firstBuffer = startBuffer;
        fromAlpha = endAlpha;
        endAlpha = startAlpha;
      }
      else
      {
        firstBuffer = endBuffer;
        fromAlpha = startAlpha;
        endBuffer = startBuffer;
      }
      int startBufPos = Math.max((firstBuffer - 1), 0);
      int endBufPos = Math.max((endBuffer - 1), 0);
      // Counts the steps between the two buffers; lastRow is taken before h is reused as the row
      // counter.
      int currGradHeight = h - 1 - endBufPos - startBufPos;
      int lastRow = h - endBuffer;
      //avoid division by zero
      int pixinc = currGradHeight == 0 ? 0 : (endAlpha - fromAlpha << 16) / currGradHeight;
      int currAlpha = fromAlpha << 16;
      // Shifting left by 8 moves the integer part from bits 16 to 23 into the alpha byte, e.g. 255
      // << 16 becomes 0xFF000000 after masking.
      int alpha = (currAlpha << 8) & 0xFF000000;
      int pos = (w * h);
      // Rows are filled from the last pixel backward; fully transparent pixels keep alpha 0, so
      // shape edges survive.
      while(h > 0)
      {
        h--;
        int currXpos = w;
        while(currXpos > 0)
        {
          currXpos--;
          pos--;
          if((pix[pos] & 0xFF000000) != 0)
          {
            pix[pos] = (pix[pos] & 0x00FFFFFF) | alpha;
          }
        }
        // Alpha advances only while the row index lies between firstBuffer and lastRow, leaving
        // the buffer rows at constant alpha.
        if(h >= firstBuffer && h <= lastRow)
        {
          currAlpha += pixinc;
          alpha = (currAlpha << 8) & 0xFF000000;
        }
      }
    }
    //left (4) / right (8): gradient along the width
    else if((direction == 4) ||
            (direction == 8))
    {
      // Same scheme along the width: negative buffers become percentages of w, and for direction 8
      // the rightmost column starts at endAlpha.
      if(startBuffer < 0)
      {
        startBuffer = startBuffer < 0 ? -startBuffer : startBuffer;
        startBuffer = (startBuffer * w) / 100;
      }
      if(endBuffer < 0)
      {
        endBuffer = endBuffer < 0 ? -endBuffer : endBuffer;
        endBuffer = (endBuffer * w) / 100;
      }
      if(w < startBuffer + endBuffer)
      {
        logError(false, "PFX_ApplyAlphaGradient: Error, buffers are larger than gradient dimension!");
      }
      int firstBuffer;
      int fromAlpha;
      if(direction == 8)
      {
        firstBuffer = startBuffer;
        fromAlpha = endAlpha;
        endAlpha = startAlpha;
      }
      else
      {
        firstBuffer = endBuffer;
        fromAlpha = startAlpha;
        endBuffer = startBuffer;
      }
      int startBufPos = Math.max((firstBuffer - 1), 0);
      int endBufPos = Math.max((endBuffer - 1), 0);
      int currGradWidth = w - 1 - endBufPos - startBufPos;
      int lastColumn = w - endBuffer;
      //avoid division by zero
      int pixinc = currGradWidth == 0 ? 0 : (endAlpha - fromAlpha << 16) / currGradWidth;
      int currAlpha = fromAlpha << 16;
      int alpha = (currAlpha << 8) & 0xFF000000;
      int pos = (h * w);//last pixel of the current column
      int currXpos = w;
      while(currXpos > 0)
      {
        currXpos--;
        pos--;
        // Walks one column from its bottom pixel up in steps of w; pos drops by one per column,
        // landing on the next column's bottom pixel.
        for(int i = pos; i >= 0; i -= w)
        {
          if((pix[i] & 0xFF000000) != 0)
          {
            pix[i] = (pix[i] & 0x00FFFFFF) | alpha;
          }
        }
        // Columns outside firstBuffer to lastColumn keep the current alpha.
        if(currXpos >= firstBuffer && currXpos <= lastColumn)
        {
          currAlpha += pixinc;
          alpha = (currAlpha << 8) & 0xFF000000;
        }
      }
    }
  }

  // Blend add
  private static final void blendAdd(int[] srcBuff, int w, int srcOffset, int xFlip1, int[] dstBuff, int cont2, int xFlip2, int end, int cont, int xFlip, int asp)
  {
    // Adds source color channels onto destination pixels, clamping each at 255 and taking alpha
    // from the low byte of asp. Rows repeat until cont2 equals end, stepping by xFlip2, so the two
    // must meet exactly; each row writes cont + 1 consecutive destination entries while the source
    // index starts at w + srcOffset and moves by xFlip, and w moves by xFlip1 per row.
    int src, dst;
    int G1, B1, R2, G2, B2;
    asp = (asp & 0x000000FF) << 24;
    int offset2 = 0;
    while(cont2 != end)
    {
      int offset = w + srcOffset;
      for(int aux = cont; aux >= 0; aux--)
      {
        src = srcBuff[offset];
        dst = dstBuff[offset2];
        G1 = src & 0x0000FF00;
        B1 = src & 0x000000FF;
        G2 = dst & 0x0000FF00;
        B2 = dst & 0x000000FF;
        // Channels are added in place without shifting; e.g. red 0xC00000 + 0x800000 exceeds
        // 0xFF0000 and is clamped to it.
        R2 = (src & 0x00FF0000) + (dst & 0x00FF0000);
        if(R2 > 0x00FF0000)
          R2 = 0x00FF0000;
        G2 = G1 + G2;
        if(G2 > 0x0000FF00)
          G2 = 0x0000FF00;
        B2 = B1 + B2;
        if(B2 > 0x000000FF)
          B2 = 0x000000FF;
        dstBuff[ offset2] = B2 | (asp | R2 | G2);
        offset += xFlip;
        offset2++;
      }
      cont2 += xFlip2;
      w += xFlip1;
    }
  }

  // Blend overlay
  private static final void blendOverlay(int[] srcBuff, int w, int srcOffset, int xFlip1, int[] dstBuff, int cont2, int xFlip2, int end, int cont, int xFlip, int asp, int operation)
  {
    // Combines each destination and source channel with a multiply or screen formula, scaled by >>
    // 7 rather than divided by 255, and writes asp as alpha; loop bounds and index stepping work
    // as in blendAdd.
    int src, dst;
    int R1, G1, B1, R2, G2, B2, R3, G3, B3;
    int offset2 = 0;

    // Operation 0 picks the formula by the source channel. E.g. dst 200 with src 100 multiplies to
    // (200 * 100) >> 7 = 156, while dst 200 with src 200 screens to 255 - ((55 * 55) >> 7) = 232.
    if(operation == 0)
    {
      while(cont2 != end)
      {
        int offset = w + srcOffset;
        for(int aux = cont; aux >= 0; aux--)
        {
          dst = dstBuff[offset2];
          src = srcBuff[offset];
          R1 = (dst & 0x00FF0000) >> 16;
          G1 = (dst & 0x0000FF00) >> 8;
          B1 = dst & 0x000000FF;
          R2 = (src & 0x00FF0000) >> 16;
          G2 = (src & 0x0000FF00) >> 8;
          B2 = src & 0x000000FF;
          R3 = R2 < 128 ? (R1 * R2) >> 7 : 255 - (((255 - R1) * (255 - R2)) >> 7);
          G3 = G2 < 128 ? (G1 * G2) >> 7 : 255 - (((255 - G1) * (255 - G2)) >> 7);
          B3 = B2 < 128 ? (B1 * B2) >> 7 : 255 - (((255 - B1) * (255 - B2)) >> 7);
          dstBuff[offset2] = (R3 << 16) | (G3 << 8) | (B3) | (asp << 24);
          offset += xFlip;
          offset2++;
        }
        cont2 += xFlip2;
        w += xFlip1;
      }
    }

    else
    {
      while(cont2 != end)
      {
        int offset = w + srcOffset;
        for(int aux = cont; aux >= 0; aux--)
        {
          dst = dstBuff[offset2];
          src = srcBuff[offset];
          R1 = (dst & 0x00FF0000) >> 16;
          G1 = (dst & 0x0000FF00) >> 8;
          B1 = dst & 0x000000FF;
          R2 = (src & 0x00FF0000) >> 16;
          G2 = (src & 0x0000FF00) >> 8;
          B2 = src & 0x000000FF;
          // Here the destination channel decides, e.g. dst 100 with src 200 multiplies to (100 *
          // 200) >> 7 = 156.
          R3 = R1 < 128 ? (R1 * R2) >> 7 : 255 - (((255 - R1) * (255 - R2)) >> 7);
          G3 = G1 < 128 ? (G1 * G2) >> 7 : 255 - (((255 - G1) * (255 - G2)) >> 7);
          B3 = B1 < 128 ? (B1 * B2) >> 7 : 255 - (((255 - B1) * (255 - B2)) >> 7);
          dstBuff[offset2] = (R3 << 16) | (G3 << 8) | (B3) | (asp << 24);
          offset += xFlip;
          offset2++;
        }
        cont2 += xFlip2;
        w += xFlip1;
      }
    }
  }

  /**
   * Reads resource i_resId of pack i_resName into a new array sized by positionAtCoreData,
   * switching to the next subpack stream when the current one runs out. Any Throwable is
   * swallowed: the result is null if it came before allocation, otherwise an array that may be
   * only partly filled.
   */
  public static byte[] readResource(String i_resName, int i_resId, boolean i_closeIt)
  {
    byte[] ztrRes = null;
    openPackCore(i_resName);
    try
    {
      //find the index of the requested resource...
      int sizeLeft = positionAtCoreData(i_resId);

      InputStream stream = coreStream;

      if(LOG_ENABLED)
        logMessage("[CORE].get mime=" + mimeType);
      int streamLen = stream.available();
      ztrRes = new byte[sizeLeft];
      int readAll = 0;
      while(sizeLeft > 0)
      {
        // Each pass reads at most what the current stream reported as available, and bytesRead2
        // keeps a running total across calls.
        int hasRead = readBytes(stream, ztrRes, readAll, Math.min(sizeLeft, streamLen));
        readAll += hasRead;
        bytesRead2 += hasRead;
        sizeLeft -= hasRead;
        if(sizeLeft == 0)
          break;

        if(hasRead == -1)
        {
          if(LOG_ENABLED)
            logMessage("[CORE].get read ERROR !!!");
          break;
        }

        //continue in the next subpack
        stream = openDataStream(i_resName, subpackIndex + 1);
        streamLen = stream.available();
      }
      if(LOG_ENABLED)
        logMessage("[CORE].get sizeLeft=" + sizeLeft + " dataLen=" + ztrRes.length);
    }
    catch(Throwable e)
    {
    }
    // Without i_closeIt the file stays open for later reads.
    if(i_closeIt)
      closeFile();
    return ztrRes;
  }

  //Sprite effects
  final static int[] processSpriteEffects(Graphics g, Image srcPic,
                                          int x, int y, int w, int h, int transform, boolean isRGBOutput,
                                          boolean isPaletteOutput)
  {
    // Reads the w by h pixels at the top left of srcPic into the buffer from
    // Sprite.getPixelBuffer, rows w entries apart, and hands them to renderSpriteEffects; a null
    // srcPic is only logged.
    if(srcPic == null)
    {
      logError(false, "PFX_ProcessSpriteEffects: img parameter is null!");
    }
    int[] intTemp = Sprite.getPixelBuffer(null);
    drawRgb(srcPic, intTemp, 0, w, 0, 0, w, h);
    return renderSpriteEffects(g, intTemp, x, y, w, h, transform, isRGBOutput, isPaletteOutput);
  }

  /**
   * Applies the first effect whose bit is set in effectMask to indexed pixelData and pal and
   * returns the output pixels. Bits are tested in the order 0x2000, 0x1000, 0x0200, 0x0400,
   * 0x0020, 0x0040, 0x0080, 0x0100, 0x4000, 0x8000, and each reads effectParams at its bit index.
   */
  final static int[] processEffects(final Graphics g, byte[] pixelData, final int[] pal,
                                    final int x, final int y,
                                    int w, int h, final int transform, final boolean isRGBOutput,
                                    final boolean isPaletteOutput)
  {
    // argbOutput, lastWidth and lastHeight are static, so they describe only the most recent call.
    argbOutput = isRGBOutput;

    lastWidth  = w;
    lastHeight = h;
    byte[] effectData = pixelData;
    // When alpha, recolor, color offset or remap bits (0x1000, 0x0200, 0x0400, 0x4000) are set,
    // pixels are transformed up front. Transform bit 0x4 swaps the axes first, e.g. 20 by 10 with
    // transform 5 becomes 10 by 20.
    if((effectMask & 0x5600) != 0)
    {
      if((transform & 0x0004) != 0)
      {
        lastWidth = h;
        lastHeight = w;
        w = lastWidth;
        h = lastHeight;
      }
      effectData = Sprite.transformRGB(pixelData, w, h, transform, (byte[]) null);
    }

    // The output buffer comes from Sprite.ensureIntBuffer, sized for the final w and h.
    int[] outBuffer = Sprite.ensureIntBuffer(null, w, h);

    if((effectMask & 0x2000) != 0)    //SOFTWARE ROTATION / SCALE
    {
      if(PFX_ENABLED)
      {
        boolean isPalette = resolveTriState(isPaletteOutput, effectParams[13][0]);
        return scaleSprite(g, effectData, pal, outBuffer, x, y, w, h, getScaleStart(), getScaleEnd(), effectParams[13][2], isRGBOutput, isPalette, transform);
      }
    }
    else
    if((effectMask & 0x1000) != 0) //ALPHA
    {
      if(PFX_ENABLED)
      {
        boolean isPalette = resolveTriState(isPaletteOutput, effectParams[12][0]);
        return applyBlendPalette(effectData, pal, outBuffer, w * h, effectParams[12][1], isRGBOutput, isPalette);
      }
    }
    else
    if((effectMask & 0x0200) != 0)      //RECOLOR
    {
      if(PFX_ENABLED)
      {
        boolean isPalette = resolveTriState(isPaletteOutput, effectParams[9][0]);
        return applyGrayscalePalette(effectData, pal, outBuffer, w * h,
                                     effectParams[9][2], effectParams[9][1],
                                     isRGBOutput, isPalette);
      }
    }
    else
    if((effectMask & 0x0400) != 0)      // COLOR OFFSET
    {
      if(PFX_ENABLED)
      {
        return applyShineEffect(g, effectData, pal, outBuffer, x, y, w, h, transform, resolveTriState(isPaletteOutput, effectParams[10][0]));
      }
    }
    else
    if((effectMask & 0x0020) != 0)
    {
      if(PFX_ENABLED)
      {
        // Bits 0x01E0 of the mask go along to select the blend kind, with the parameter row of the
        // matched bit.
        return applyBlendEffect(g, effectData, pal, outBuffer, x, y, w, h, transform, effectMask & 0x01E0,
                                effectParams[5][0], 0, true);
      }
    }
    else
    if((effectMask & 0x0040) != 0)
    {
      if(PFX_ENABLED)
      {
        return applyBlendEffect(g, effectData, pal, outBuffer, x, y, w, h, transform, effectMask & 0x01E0,
                                effectParams[6][0], 0, true);
      }
    }
    else
    if((effectMask & 0x0080) != 0)
    {
      if(PFX_TEXTURED_ENABLED)
      {
        return applyBlendEffect(g, effectData, pal, outBuffer, x, y, w, h, transform, effectMask & 0x01E0,
                                effectParams[7][0], effectParams[7][1],
                                true);
      }
    }
    else
    if((effectMask & 0x0100) != 0)
    {
      if(PFX_TEXTURED_ENABLED)
      {
        return applyBlendEffect(g, effectData, pal, outBuffer, x, y, w, h, transform, effectMask & 0x01E0,
                                effectParams[8][0], 0, true);
      }
    }
    else
    if((effectMask & 0x4000) != 0)
    {
      if(PFX_ENABLED)
      {
        // Unlike the other branches, remap passes isPaletteOutput as given rather than through
        // resolveTriState.
        return applyStencilEffect(g, effectData, pal, outBuffer, w * h,
                                 effectParams[14][0], isRGBOutput, isPaletteOutput);
      }
    }
    else
    if((effectMask & 0x8000) != 0 && PFX_WARP_ENABLED)
    {
      //check the type of perspective
      if(effectParams[15][0] == 1)
      {
        logMessage("PFX_ProcessXPerspective not implemented yet!");
      }
      else
      if(effectParams[15][0] == 2)
      {
        return drawWarpedQuad(g, effectData, pal, outBuffer, x, y,
                              w, h,
                              effectParams[15][1],
                              effectParams[15][2],
                              effectParams[15][4],
                              effectParams[15][6], transform);
      }
      else
      {
        logMessage("PFX_ProcessSpriteEffects Perspective transformation used but type not set!");
      }
    }
    // Reached when no bit matched or the matched branch is switched off by its constant, such as
    // 0x0080 and 0x0100 with PFX_TEXTURED_ENABLED false.
    return null;
  }

   /*
    * Renders palettized or ARGB sprite data with effects into a GameGraphics target, always through
    * writeRGBData and a fixed int working buffer that is filled and flushed in blocks.
    * renderSpriteEffects reads the static effectMask and the effectParams parameter table, picks one
    * effect by a fixed bit priority and hands the pixels, a working buffer from
    * Sprite.ensureIntBuffer and the transform flags to the matching routine. The palettized entry
    * points expand indices through lookupPalette and then delegate to ARGB overloads. scaleSprite and
    * the two warp routines instead sample the source directly in 8.8 fixed point. lastWidth and
    * lastHeight are shared state that hold the source size after any axis swap.
    */
	
	/**
	 *	Subtracted from the fixed point source span when the source is read mirrored
	 */
	static final int fixedStepLimit = 1;
	
//----------------------------------------------------------------------------------------------------------
   /**
    * Draws a palettized source warped into a quadrilateral with vertical left and right edges
    * 
    * @param u destination left X
    * @param v destination left top Y
    * @param su source object width
    * @param sv source object height
    * @param rightX destination right X
    * @param rightTopY destination right top Y
    * @param rightBottomY destination right bottom Y
    * @param leftBottomY destination left bottom Y
    * @param transform transformation flags, bit 0 mirrors the source
    *
    * @return always null
    */
	static final int[] drawWarpedQuad(Graphics g, byte[] src, int src_palette[], int[] downScaleData, int u, int v, int su, int sv, int rightX, int rightTopY, int rightBottomY, int leftBottomY, int transform)
	{
		// startX stays 0 when the left edge is clipped and otherwise takes leftX; columns are
		// drawn from startX up to endX.
		int startX = 0;
		// becomes the last destination X once clipped
		int endX = Sprite.screenWidth;
		// Sprite.screenHeight serves as the destination height limit, while Sprite.screenWidth in endX
		// is the width limit.
		int clipHeight = Sprite.screenHeight;
		int leftX, leftTopY, srcSpan, srcLines;

		if (false) // for 90 and 270 degrees
		{
			leftTopY = clipHeight - u - su;
			srcLines = su;
			leftX = v;
			srcSpan = sv;
		}
		else
		{
			srcLines = sv;
			srcSpan = su;
			leftTopY = v;
			leftX = u;
		}

		// Rejects quads with no width or inverted edges, and quads lying wholly left of 0 or right
		// of endX, before anything divides by seg_w.
		if (rightX > leftX && leftBottomY >= leftTopY && rightBottomY >= rightTopY && (rightX > 0 && leftX < endX))
		{
			int seg_w = rightX - leftX;
			// The source column is tracked in 8.8 fixed point and dx is the source step per
			// destination column, e.g. a 64 wide source over 128 columns gives spanFixed 16384 and
			// dx 128, half a source column per column.
			int spanFixed = srcSpan << 8;
			int dx = spanFixed / seg_w;
			int srcPos;
			if ((transform & 1) != 0)
			{
				// Mirrored reading starts fixedStepLimit below spanFixed and walks backwards with
				// a negated step.
				srcPos = spanFixed - fixedStepLimit;
				dx = -dx;
			}
			else
			{
				srcPos = 0;
			}

			// Get deltas for Y interpolation
			int dTop = (rightTopY - leftTopY << 8) / seg_w;
			// dTop and dBottom are per-column 8.8 slopes of the top and bottom edges; subtraction
			// binds before the shift, so a top going from 10 to 30 over 80 columns gives (20 << 8)
			// / 80 = 64, a quarter pixel per column.
			int dBottom = (rightBottomY - leftBottomY << 8) / seg_w;
			int dsu = 0;
			if (rightTopY != leftTopY)
			{
				// dsu is the inverse slope, columns per pixel of top-edge change in 8.8: 80
				// columns and a 20 pixel rise give 1024, four columns per row. It turns rows
				// beyond clipHeight into columns to skip, and stays 0 for a flat top.
				dsu = (seg_w << 8) / Math.abs(rightTopY - leftTopY);
			}
			int topFixed = leftTopY << 8;
			int bottomFixed = leftBottomY << 8;

			// Clip on the left side
			if (leftX < 0)
			{
				// The start_x columns left of 0 are skipped by advancing the source position and
				// both edge Ys by that many steps.
				int start_x = 0 - leftX;
				seg_w -= start_x;
				srcPos = dx * start_x + srcPos;
				// Gives up when the skipped columns carry the source position outside 0 to
				// spanFixed.
				if (srcPos < 0 || srcPos >= spanFixed)
				{
					return null;
				}
				bottomFixed = start_x * dBottom + bottomFixed;
				leftTopY = roundFixed(dTop * start_x + topFixed);
				leftBottomY = roundFixed(bottomFixed);
			}
			else
			{
				startX = leftX;
			}

			// srcColumn is the whole source column reached after left clipping; nothing is drawn
			// unless it lies inside the source and some columns remain.
			int srcColumn = roundFixed(srcPos);
			if (srcColumn >= 0 && srcColumn < srcSpan && seg_w > 0)
			{
				// Clip on the right side
				if (rightX > endX)
				{
					// Columns beyond endX are dropped and the right edge Ys are pulled back along
					// the slopes, so endX stays the limit; otherwise endX moves in to rightX.
					int num = rightX - endX;
					seg_w -= num;
					rightTopY = roundFixed((rightTopY << 8) - dTop * num);
					rightBottomY = roundFixed((rightBottomY << 8) - num * dBottom);
				}
				else
				{
					endX = rightX;
				}

				if (leftTopY >= clipHeight)
				{
					// A left top at or beyond clipHeight means the first columns lie fully under
					// the destination; the overhanging rows times dsu give the columns to skip,
					// and the left top restarts on the last row inside.
					int num = roundFixed((leftTopY - clipHeight + 1) * dsu);
					seg_w -= num;
					startX += num;
					srcPos += dx * num;
					if (srcPos < 0 || srcPos >= spanFixed)
					{
						return null;
					}
					leftBottomY = roundFixed(bottomFixed + dBottom * num);
					leftTopY = clipHeight - 1;
					topFixed = leftTopY << 8;
				}

				if (rightTopY >= clipHeight)
				{
					// The same conversion trims columns from the right end when the right top is
					// at or beyond clipHeight, and endX is recomputed from the shortened width.
					int num = roundFixed((rightTopY - clipHeight + 1) * dsu);
					seg_w -= num;
					rightBottomY = roundFixed((rightBottomY << 8) - num * dBottom);
					rightTopY = clipHeight - 1;
					endX = startX + seg_w;
				}

				if (seg_w > 0)
				{
					// The drawn height runs from the higher of the two tops to the lower of the
					// two bottoms, capped at clipHeight.
					int count_v = Math.min(leftTopY, rightTopY);
					int seg_h = Math.max(rightBottomY, leftBottomY);
					// Check if the end goes outside the destination image height
					seg_h = (seg_h > clipHeight ? clipHeight : seg_h) - count_v;

					if (seg_h > 0)
					{
						// Get the number of columns that fit in the buffer
						int columns = downScaleData.length / seg_h;
						int segment_count = (endX - startX) / columns;

						// ds_u and ds_v carry the top and bottom Y where the previous strip ended,
						// starting at the left edge.
						int ds_u = leftTopY;
						int i = 0;
						int ds_v = leftBottomY;

						while (i < segment_count)
						{
							// The edge Ys at the right end of strip i are interpolated in whole
							// pixels across seg_w from the clipped corners, separately from the
							// 8.8 slopes.
							int nextTopY = leftTopY + (rightTopY - leftTopY) * columns * (i + 1) / seg_w;
							int nextBottomY = leftBottomY + (rightBottomY - leftBottomY) * columns * (i + 1) / seg_w;

							// Each strip is drawn in its bounding box, from the smaller of its two
							// tops to the larger of its two bottoms, capped at clipHeight.
							int startY = Math.min(ds_u, nextTopY);
							int endY = Math.max(nextBottomY, ds_v);
							if (endY > clipHeight)
							{
								endY = clipHeight;
							}
							int height = endY - startY;

							// drawSegment fills the buffer for this strip and returns the source
							// position it reached, so the next strip carries on from there.
							srcPos = blitPaletteRows(downScaleData, src, src_palette, columns, height, srcSpan, srcLines, srcPos, startX + columns * i, startX + (i + 1) * columns, startY, endY, ds_u << 8, ds_v << 8, dx, dTop, dBottom);

							if (false)
							{
								writeRGBData(g, downScaleData, 0, height, clipHeight - startY - columns, startX + columns * i, height, columns, true);
							}
							else
							{
								// The filled block, columns wide and height tall, is written at
								// the strip's top left corner.
								writeRGBData(g, downScaleData, 0, columns, startX + columns * i, startY, columns, height, true);
							}

							i++;
							ds_u = nextTopY;
							ds_v = nextBottomY;
						}

						// If there is still something left to be drawn
						int count_w = seg_w - columns * segment_count;
						if (count_w > 0)
						{
							int destinationStartY = Math.min(ds_u, rightTopY);
							int destinationEndY = Math.max(rightBottomY, ds_v);
							if (destinationEndY > clipHeight)
							{
								destinationEndY = clipHeight;
							}
							int height = destinationEndY - destinationStartY;

							// The returned source position is dropped because no strip follows.
							blitPaletteRows(downScaleData, src, src_palette, count_w, height, srcSpan, srcLines, srcPos, startX + columns * segment_count, endX, destinationStartY, destinationEndY, ds_u << 8, ds_v << 8, dx, dTop, dBottom);

							if (false)
							{
								writeRGBData(g, downScaleData, 0, height, clipHeight - destinationStartY - height, startX + columns * segment_count, height, count_w, true);
							}
							else
							{
								writeRGBData(g, downScaleData, 0, count_w, startX + columns * segment_count, destinationStartY, count_w, height, true);
							}
						}
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 *	Blend effect using Alpha and Additive/Multiplicative/Overlay effects
	 */
	static final int[] applyBlendEffect(Graphics g, byte src[], int src_palette[], int pixels[], int du, int dv, int su, int sv, int sh, int sw, int alpha, int blend_type, boolean usePixelsArray)
	{
		logMessage( "WARNING: ADDITIVE/MULTIPLICATIVE/OVERLAY effects are NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect" );

		// Indices are expanded to ARGB through lookupPalette with pixels as the buffer argument,
		// then the ARGB transformSprite path runs with blend_type and alpha, and its result is
		// returned.
		int transformed[] = lookupPalette(src, src_palette, pixels);

		// apply the effect (MULTIPLICATIVE, OVERLAY, etc)
		transformed = transformSprite(g, transformed , pixels , du , dv , su , sv , sh , sw , alpha , blend_type , usePixelsArray );
		return transformed;
	}
	
	/**
	 *	Scale effect
	 */
	private static final int[] scaleSprite(Graphics g, byte src[], int src_palette[], int pixels[], int du, int dv, int su, int sv, int du_scale, int dv_scale, int alpha, boolean ignoreTransform, boolean usePixelsArray, int inTransform)
	{
		// Argument problems are only reported through logError; src.length is read right after,
		// which needs a non-null src.
		if (src == null)
		{
			logError( false, "PFX_ProcessScaling: src cannot be null!" );
		}
		int src_size = src.length;
		if (su < 0)
		{
			logError( false, "PFX_ProcessScaling: The module source width is negative!" );
		}
		if (sv < 0)
		{
			logError( false, "PFX_ProcessScaling: The module source height is negative!" );
		}
		if (du_scale < 0)
		{
			logError( false, "PFX_ProcessScaling: The scale X is negative!" );
		}
		if (dv_scale < 0)
		{
			logError( false, "PFX_ProcessScaling: The scale Y is negative!" );
		}

		// The flip is done while scaling, unless the source is rotated
		int noFlip = inTransform & ~1;
		int flipFlags;
		if ((inTransform & 4) != 0)
		{
			flipFlags = 0;
		}
		else
		{
			flipFlags = inTransform;
			inTransform = noFlip;
		}

		int sourceData[];
		byte src_rotated[];
		
		// if the source image needs to be transformed
		if (inTransform != 0)
		{
			if ((inTransform & 4) != 0)
			{
				// swap width and height
				lastWidth = sv;
				lastHeight = su;
				su = lastWidth;
				sv = lastHeight;
			}

			src_rotated = Sprite.transformRGB(src , su , sv , inTransform , (byte[]) null );
			sourceData = Sprite.ensureIntBuffer(null, su, sv);
		}
		else
		{
			sourceData = pixels;
			src_rotated = src;
		}
		
		// Destination size is source size times a percentage, rounded up: 30 wide at 133 gives
		// 3990 / 100 = 39, plus 1 for the remainder, so 40.
		int scaleDestWidth = (su * du_scale / 100 + (du_scale * su % 100 != 0 ? 1 : 0));
		int scaleDestHeight = (sv * dv_scale / 100 + (dv_scale * sv % 100 != 0 ? 1 : 0));

		// Check scale factors
		if (scaleDestWidth > 0 && scaleDestHeight > 0)
		{
			// Source steps in 8.8 fixed format
			int u = (su << 8) / scaleDestWidth;
			// With 30 source columns over 40 destination columns, u is 7680 / 40 = 192, three
			// quarters of a source pixel per destination pixel; v is the same step per row.
			int v = (sv << 8) / scaleDestHeight;

			// Set the limitation for the destination
			int half;
			int scale;
			if (false)
			{
				half = Sprite.screenHeight;
				scale = Sprite.screenWidth;
			}
			else
			{
				// half is the destination width limit and scale the height limit.
				half = Sprite.screenWidth;
				scale = Sprite.screenHeight;
			}

			int skipX;
			int drawWidth;
			// Clip horizontally (left side)
			if (du < 0)
			{
				// Left clipping narrows the drawn width and records skipX destination columns to
				// skip; a sprite wholly left of 0 draws nothing.
				drawWidth = scaleDestWidth + du;
				if (drawWidth <= 0)
				{
					return null;
				}
				skipX = -du;
				du = 0;
			}
			else
			{
				drawWidth = scaleDestWidth;
				skipX = 0;
			}

			int skipY;
			// Clip vertically (top)
			if (dv < 0)
			{
				// Top clipping shortens the height and records skipY rows to skip.
				scaleDestHeight += dv;
				if (scaleDestHeight <= 0)
				{
					return null;
				}
				skipY = -dv;
				dv = 0;
			}
			else
			{
				skipY = 0;
			}

			int endColumn;
			// Clip horizontally (right)
			if (du + drawWidth > half)
			{
				// Right clipping limits drawWidth to the room before half; endColumn is one past
				// the last drawn column, counted from the unclipped left edge.
				drawWidth = half - du;
				if (drawWidth <= 0)
				{
					return null;
				}
				endColumn = skipX + drawWidth;
			}
			else
			{
				endColumn = scaleDestWidth;
			}

			// Clip vertically (bottom)
			if (dv + scaleDestHeight > scale)
			{
				// Bottom clipping only shortens scaleDestHeight, which alone bounds the rows
				// drawn.
				scaleDestHeight = scale - dv;
				if (scaleDestHeight <= 0)
				{
					return null;
				}
				int endRow = skipY + scaleDestHeight;
			}

			// Number of lines that fit in the buffer
			int segments_w = sourceData.length / drawWidth;

			// segments_w is how many destination rows of drawWidth fit in the buffer; when not
			// even one fits, only the warning is logged.
			if (segments_w <= 0)
			{
				logMessage( new StringBuffer().append( "PFX_ProcessScaling Warning: Scale size is too big for the current buffer size: " ).append( sourceData.length ).append( " / " ).append( drawWidth ).append( ". Effect is not performed" ).toString() );
			}
			// No alpha
			else if (alpha < 0)
			{
				// The opaque path, taken for a negative alpha, fills the buffer backwards, bottom
				// row first and right to left in a row, with temp counting down.
				int line_max = segments_w * drawWidth;
				int srcX;
				// When mirrored, the rightmost drawn column endColumn - 1 samples column
				// scaleDestWidth - endColumn and the step stays positive; otherwise sampling
				// starts at endColumn - 1 with a negated step.
				if ((flipFlags & 1) != 0)
				{
					srcX = (scaleDestWidth - endColumn) * u;
				}
				else
				{
					srcX = (endColumn - 1) * u;
					u = -u;
				}

				// The first block drawn is the last one, with the remaining lines
				int linesLeft = scaleDestHeight - scaleDestHeight / segments_w * segments_w;
				if (linesLeft == 0)
				{
					linesLeft = segments_w;
				}
				int temp = linesLeft * drawWidth;
				// srcY starts one row past the last drawn row and steps back before each use, so
				// the bottom row is sampled first.
				int srcY = (skipY + scaleDestHeight) * v;
				int blockLines = linesLeft;
				int blockY = dv + scaleDestHeight - linesLeft;

				// Fill the buffer from the bottom up
				while (--scaleDestHeight >= 0)
				{
					srcY -= v;
					// m is an 8.8 offset into the source, the sampled row times su shifted up plus
					// the column position; m >> 8 is the byte index.
					int m = ((srcY >> 8) * su << 8) + srcX;
					int i = endColumn;
					while (true)
					{
						i--;
						if (i < skipX)
						{
							break;
						}
						if (m >> 8 >= src_size)
						{
							logError( false, "PFX_ProcessScaling: Source image position it's outside image range!" );
						}
						temp--;
						// Palette indices are bytes, so & 0xff maps them to 0 to 255 before the
						// lookup.
						sourceData[temp] = src_palette[src_rotated[m >> 8] & 0xff];
						m += u;
					}

					if (--linesLeft == 0)
					{
						// Flushes blockLines rows at blockY, then sets up full blocks one block
						// higher, with temp back at the end of the used buffer.
						writeRGBData(g, sourceData, 0, drawWidth, du, blockY, drawWidth, blockLines, ignoreTransform);
						blockLines = segments_w;
						blockY -= segments_w;
						temp = line_max;
						linesLeft = segments_w;
					}
				}
			}
			// RGB with Alpha
			else
			{
				int startSourceX;
				if ((flipFlags & 1) != 0)
				{
					// The alpha paths fill top down and left to right; when mirrored they start at
					// the mirrored first column and step backwards.
					startSourceX = (scaleDestWidth - skipX - 1) * u;
					u = -u;
				}
				else
				{
					startSourceX = skipX * u;
				}

				int linesLeft;
				if (!usePixelsArray && !ignoreTransform)
				{
					// Replace the palette alpha with the alpha param
					int alphaBits = (alpha & 0xff) << 24;
					int row = 0;
					int srcY = skipY * v;
					linesLeft = segments_w;
					int pos = 0;
					while (row < scaleDestHeight)
					{
						int lineStart = (srcY >> 8) * su;
						int i = 0;
						int dst_row = startSourceX;
						while (i < drawWidth)
						{
							sourceData[pos] = src_palette[src_rotated[(dst_row >> 8) + lineStart] & 0xff] & 0xffffff | alphaBits;
							i++;
							dst_row += u;
							pos++;
						}
						if (--linesLeft == 0)
						{
							// Each full block of segments_w rows is written at dv, then dv moves
							// down by one block.
							writeRGBData(g, sourceData, 0, drawWidth, du, dv, drawWidth, segments_w, true);
							dv += segments_w;
							pos = 0;
							linesLeft = segments_w;
						}
						row++;
						srcY += v;
					}
				}
				else if (!usePixelsArray && ignoreTransform)
				{
					// Replace the palette alpha with the alpha param, magenta stays transparent
					int alphaBits = (alpha & 0xff) << 24;
					int row = 0;
					int srcY = skipY * v;
					linesLeft = segments_w;
					int pos = 0;
					while (row < scaleDestHeight)
					{
						int lineStart = (srcY >> 8) * su;
						int i = 0;
						int dst_row = startSourceX;
						while (i < drawWidth)
						{
							// A color equal to 0xff00ff once its alpha is dropped becomes 0, fully
							// transparent, instead of taking alpha.
							int c = src_palette[src_rotated[(dst_row >> 8) + lineStart] & 0xff] & 0xffffff;
							if (c != 0xff00ff)
							{
								sourceData[pos] = c | alphaBits;
								pos++;
							}
							else
							{
								sourceData[pos] = 0;
								pos++;
							}
							i++;
							dst_row += u;
						}
						if (--linesLeft == 0)
						{
							writeRGBData(g, sourceData, 0, drawWidth, du, dv, drawWidth, segments_w, true);
							dv += segments_w;
							pos = 0;
							linesLeft = segments_w;
						}
						row++;
						srcY += v;
					}
				}
				else
				{
					// Apply alpha param onto the source palette alpha
					int row = 0;
					int srcY = skipY * v;
					linesLeft = segments_w;
					int pos = 0;
					while (row < scaleDestHeight)
					{
						int lineStart = (srcY >> 8) * su;
						int i = 0;
						int dst_row = startSourceX;
						while (i < drawWidth)
						{
							int index = (dst_row >> 8) + lineStart;
							// The palette alpha is scaled by the alpha parameter: palette alpha
							// 255 with a parameter of 128 gives 32640 >> 8 = 127.
							int alphaBits = ((src_palette[src_rotated[index] & 0xff] >> 24 & 0xff) * alpha >> 8 & 0xff) << 24;
							sourceData[pos] = src_palette[src_rotated[index] & 0xff] & 0xffffff | alphaBits;
							i++;
							dst_row += u;
							pos++;
						}
						if (--linesLeft == 0)
						{
							writeRGBData(g, sourceData, 0, drawWidth, du, dv, drawWidth, segments_w, true);
							dv += segments_w;
							pos = 0;
							linesLeft = segments_w;
						}
						row++;
						srcY += v;
					}
				}

				// Draw the lines left in the buffer
				if (linesLeft != segments_w)
				{
					// A partial last block has segments_w - linesLeft rows, e.g. 50 rows at 16 per
					// block leave 14 free and write 2; an exact multiple writes nothing more.
					writeRGBData(g, sourceData, 0, drawWidth, du, dv, drawWidth, segments_w - linesLeft, true);
				}
			}
		}

		return null;
	}
	
	/**
	 *	Shine effect
	 */
	private static final int[] applyShineEffect(Graphics g, byte[] src, int[] src_palette, int[] pixels, int du, int dv, int su, int sv, int sh, boolean needsFrameBuffer)
	{
		logMessage( "WARNING: SHINE effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect" );

		// Indices are expanded through lookupPalette, then the ARGB overload of applyShineEffect
		// gets the result with the same placement and transform arguments.
		int transformed[] = lookupPalette(src, src_palette, pixels);

		transformed = applyShineEffect(g, transformed , pixels , du , dv , su , sv , sh , needsFrameBuffer );

		return transformed;
	}
	
	/**
	 * Stencil for palettized sources: indices go through lookupPalette, then the ARGB overload of
	 * applyStencilEffect gets the result with the threshold and both flags.
	 */
	private static final int[] applyStencilEffect(Graphics g, byte src[], int src_palette[], int pixels[], int pixels_size, int threshold, boolean removeTransparentPixels, boolean userDefInTransformFlag)
	{
		logMessage( "WARNING: STENCIL effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect" );

		int transformed[] = lookupPalette(src , src_palette , pixels);

		transformed = applyStencilEffect(g, transformed , pixels , pixels_size , threshold , removeTransparentPixels , userDefInTransformFlag );

		return transformed;
	}
	
	/**
	 *	Rendering function
	 */
	static final int[] renderSpriteEffects(Graphics g, int[] pixels, int du, int dv, int su, int sv, int sh, boolean alpha, boolean usePixelsArray)
	{
		int transformed_data[];

		// The alpha flag and the source size are recorded in the statics before any swap.
		argbOutput = alpha;
		lastWidth = su;
		lastHeight = sv;

		// These effects need the source already transformed
		if ((effectMask & 0x5600) != 0)
		{
			// 0x5600 covers 0x200, 0x400, 0x1000 and 0x4000; for these the pixels are transformed
			// first, with width and height swapped when sh has the 4 flag, while scaling and the
			// 0x20 and 0x40 blends get sh passed on instead.
			if ((sh & 4) != 0)
			{
				lastWidth = sv;
				lastHeight = su;
				su = lastWidth;
				sv = lastHeight;
			}
			transformed_data = Sprite.transformRGB(pixels, su, sv, sh, null);
		}
		else
		{
			transformed_data = pixels;
		}

		// Sprite.ensureIntBuffer supplies the working buffer passed as the second array to every
		// effect.
		int downscale[] = Sprite.ensureIntBuffer(transformed_data, su, sv);
		if ((effectMask & 0x2000) != 0)
		{
			if (true)
			{
				// The flag handed on comes from resolveTriState over usePixelsArray and the
				// effect's first parameter, with the scale factors taken from getScaleStart and
				// getScaleEnd.
				boolean c = resolveTriState(usePixelsArray, effectParams[13][0]);
				return scaleSprite(g, transformed_data, downscale, du, dv, su, sv, getScaleStart(), getScaleEnd(), effectParams[13][2], alpha, c, sh);
			}
		}
		else if ((effectMask & 0x1000) != 0)
		{
			if (true)
			{
				boolean c = resolveTriState(usePixelsArray, effectParams[12][0]);
				// Alpha blend gets the pixel count su * sv and its second parameter.
				return applyAlphaBlend(transformed_data, downscale, su * sv, effectParams[12][1], alpha, c);
			}
		}
		else if ((effectMask & 0x200) != 0)
		{
			if (true)
			{
				boolean c = resolveTriState(usePixelsArray, effectParams[9][0]);
				return applyGrayscale(transformed_data, downscale, su * sv, effectParams[9][2], effectParams[9][1], alpha, c);
			}
		}
		else if ((effectMask & 0x400) != 0)
		{
			if (true)
			{
				return applyShineEffect(g, transformed_data, downscale, du, dv, su, sv, sh, resolveTriState(usePixelsArray, effectParams[10][0]));
			}
		}
		else if ((effectMask & 0x20) != 0)
		{
			if (true)
			{
				// The 0x20 and 0x40 blends pass sh, effectMask & 0x1e0 and their own first
				// parameter to transformSprite.
				return transformSprite(g, transformed_data, downscale, du, dv, su, sv, sh, effectMask & 0x1e0, effectParams[5][0], 0, true);
			}
		}
		else if ((effectMask & 0x40) != 0)
		{
			if (true)
			{
				return transformSprite(g, transformed_data, downscale, du, dv, su, sv, sh, effectMask & 0x1e0, effectParams[6][0], 0, true);
			}
		}
		else if ((effectMask & 0x80) != 0)
		{
			if (false)
			{
				return transformSprite(g, transformed_data, downscale, du, dv, su, sv, sh, effectMask & 0x1e0, effectParams[7][0], effectParams[7][1], true);
			}
		}
		else if ((effectMask & 0x100) != 0)
		{
			if (false)
			{
				return transformSprite(g, transformed_data, downscale, du, dv, su, sv, sh, effectMask & 0x1e0, effectParams[8][0], 0, true);
			}
		}
		else if ((effectMask & 0x4000) != 0)
		{
			if (true)
			{
				return applyStencilEffect(g, transformed_data, downscale, su * sv, effectParams[14][0], alpha, usePixelsArray);
			}
		}
		else if ((effectMask & 0x8000) != 0 && false)
		{
			if (effectParams[15][0] == 1)
			{
				logMessage( "PFX_ProcessXPerspective not implemented yet!" );
			}
			else
			{
				if (effectParams[15][0] == 2)
				{
					return drawWarpedQuadArgb(g, transformed_data, downscale, du, dv, su, sv, effectParams[15][1], effectParams[15][2], effectParams[15][4], effectParams[15][6], sh);
				}
				logMessage( "PFX_ProcessSpriteEffects Perspective transformation used but type not set!" );
			}
		}

		// Returns null when no handled bit is set.
		return null;
	}
	
	
	/**
	 *	Perspective, draws an ARGB source warped into a quadrilateral with vertical left and right edges
	 */
	static final int[] drawWarpedQuadArgb(Graphics g, int[] sourceData, int[] downScaleData, int u, int v, int su, int sv, int rightX, int rightTopY, int rightBottomY, int leftBottomY, int transform)
	{
		// Same clipping and strip drawing as drawWarpedQuad, but drawSegment samples ARGB values
		// from sourceData with no palette.
		int startX = 0;
		// becomes the last destination X once clipped
		int endX = Sprite.screenWidth;
		int clipHeight = Sprite.screenHeight;
		int leftX, leftTopY, srcSpan, srcLines;
		
		if (false) // for 90 and 270 degrees
		{
			leftTopY = clipHeight - u - su;
			srcLines = su;
			leftX = v;
			srcSpan = sv;
		}
		else
		{
			srcLines = sv;
			srcSpan = su;
			leftTopY = v;
			leftX = u;
		}

		// Same rejection of empty, inverted or off-screen quads as the palettized version.
		if (rightX > leftX && leftBottomY >= leftTopY && rightBottomY >= rightTopY && (rightX > 0 && leftX < endX))
		{
			int seg_w = rightX - leftX;
			int spanFixed = srcSpan << 8;
			int dx = spanFixed / seg_w;
			int srcPos;
			if ((transform & 1) != 0)
			{
				// Mirrored sampling starts fixedStepLimit below spanFixed and steps backwards.
				srcPos = spanFixed - fixedStepLimit;
				dx = -dx;
			}
			else
			{
				srcPos = 0;
			}

			// Get deltas for Y interpolation
			int dTop = (rightTopY - leftTopY << 8) / seg_w;
			int dBottom = (rightBottomY - leftBottomY << 8) / seg_w;
			int dsu = 0;
			if (rightTopY != leftTopY)
			{
				// Columns per pixel of top-edge change in 8.8, used to turn rows past clipHeight
				// into columns to skip.
				dsu = (seg_w << 8) / Math.abs(rightTopY - leftTopY);
			}
			int topFixed = leftTopY << 8;
			int bottomFixed = leftBottomY << 8;

			// Check if the start goes outside the destination image X
			if (leftX < 0)
			{
				// Columns left of 0 are skipped by moving the source position and both edge Ys
				// forward together.
				int start_x = 0 - leftX;
				seg_w -= start_x;
				srcPos = dx * start_x + srcPos;
				// Check if the start goes outside the source image
				if (srcPos < 0 || srcPos >= spanFixed)
				{
					return null;
				}
				bottomFixed = start_x * dBottom + bottomFixed;
				leftTopY = roundFixed(dTop * start_x + topFixed);
				leftBottomY = roundFixed(bottomFixed);
			}
			else
			{
				startX = leftX;
			}

			int srcColumn = roundFixed(srcPos);
			if (srcColumn >= 0 && srcColumn < srcSpan && seg_w > 0)
			{
				// Check if the end goes outside the destination image X
				if (rightX > endX)
				{
					int num = rightX - endX;
					seg_w -= num;
					rightTopY = roundFixed((rightTopY << 8) - dTop * num);
					rightBottomY = roundFixed((rightBottomY << 8) - num * dBottom);
				}
				else
				{
					endX = rightX;
				}

				if (leftTopY >= clipHeight)
				{
					int num = roundFixed((leftTopY - clipHeight + 1) * dsu);
					seg_w -= num;
					startX += num;
					srcPos += dx * num;
					if (srcPos < 0 || srcPos >= spanFixed)
					{
						return null;
					}
					leftBottomY = roundFixed(bottomFixed + dBottom * num);
					leftTopY = clipHeight - 1;
					topFixed = leftTopY << 8;
				}

				if (rightTopY >= clipHeight)
				{
					// A right top at or beyond clipHeight trims columns from the right end, and
					// endX follows the shortened width.
					int num = roundFixed((rightTopY - clipHeight + 1) * dsu);
					seg_w -= num;
					endX = startX + seg_w;
					rightBottomY = roundFixed((rightBottomY << 8) - num * dBottom);
					rightTopY = clipHeight - 1;
				}

				if (seg_w > 0)
				{
					int count_v = Math.min(leftTopY, rightTopY);
					int seg_h = Math.max(rightBottomY, leftBottomY);
					// Check if the end goes outside the destination image height
					seg_h = (seg_h > clipHeight ? clipHeight : seg_h) - count_v;

					if (seg_h > 0)
					{
						// Get the number of columns that fit in the buffer
						int columns = downScaleData.length / seg_h;
						// columns strips of height seg_h fill the buffer, and segment_count whole
						// strips cover startX to endX.
						int segment_count = (endX - startX) / columns;

						// iDefVdest5 and ySampleBaseEnd hold the top and bottom Y at the end of
						// the previous strip.
						int iDefVdest5 = leftTopY;
						int i = 0;
						int ySampleBaseEnd = leftBottomY;

						while (i < segment_count)
						{
							int vDestinationY = leftTopY + (rightTopY - leftTopY) * columns * (i + 1) / seg_w;
							// vDestinationY is the top and hDestinationX the bottom Y at the right
							// end of strip i, interpolated across seg_w.
							int hDestinationX = leftBottomY + (rightBottomY - leftBottomY) * columns * (i + 1) / seg_w;

							int startY = Math.min(iDefVdest5, vDestinationY);
							int endY = Math.max(hDestinationX, ySampleBaseEnd);
							if (endY > clipHeight)
							{
								endY = clipHeight;
							}
							int height = endY - startY;

							// The returned source position seeds the next strip.
							srcPos = blitRows(downScaleData, sourceData, columns, height, srcSpan, srcLines, srcPos, startX + columns * i, startX + (i + 1) * columns, startY, endY, iDefVdest5 << 8, ySampleBaseEnd << 8, dx, dTop, dBottom);

							if (false)
							{
								writeRGBData(g, downScaleData, 0, height, clipHeight - startY - columns, startX + columns * i, height, columns, true);
							}
							else
							{
								writeRGBData(g, downScaleData, 0, columns, startX + columns * i, startY, columns, height, true);
							}

							i++;
							iDefVdest5 = vDestinationY;
							ySampleBaseEnd = hDestinationX;
						}

						// If there is still something left to be drawn
						int count_w = seg_w - columns * segment_count;
						// The narrower remaining strip runs to endX and is bounded by the right
						// corner Ys.
						if (count_w > 0)
						{
							int destinationStartY = Math.min(iDefVdest5, rightTopY);
							int destinationEndY = Math.max(rightBottomY, ySampleBaseEnd);
							if (destinationEndY > clipHeight)
							{
								destinationEndY = clipHeight;
							}
							int height = destinationEndY - destinationStartY;

							blitRows(downScaleData, sourceData, count_w, height, srcSpan, srcLines, srcPos, startX + columns * segment_count, endX, destinationStartY, destinationEndY, iDefVdest5 << 8, ySampleBaseEnd << 8, dx, dTop, dBottom);

							if (false)
							{
								writeRGBData(g, downScaleData, 0, height, clipHeight - destinationStartY - height, startX + columns * segment_count, height, count_w, true);
							}
							else
							{
								writeRGBData(g, downScaleData, 0, count_w, startX + columns * segment_count, destinationStartY, count_w, height, true);
							}
						}
					}
				}
			}
		}
		
		// Always returns null; output goes only through writeRGBData.
		return null;
	}

   /*
    * Applies pixel effects to ARGB int arrays and draws the results through GameGraphics.
    * transformSprite clips a sprite to the current clip rectangle, then walks it in flipped or
    * rotated order into the blend routines. scaleSprite resamples an image with 24.8 fixed-point
    * steps and draws it straight to the screen in chunks of rows. The other methods change pixels one
    * by one for shine, stencil, grayscale and alpha effects. The clip comes from GameSprite's clip
    * fields when GameSprite.scratchPixels is set, otherwise from the graphics clip. Results pass back
    * through lastWidth, lastHeight and argbOutput, so read these right after the call that set them.
    */
   // Sprite and pixel effect routines: transforms, scaling, shine, stencil, palette and blend
   // operations, plus pointer-state helpers.
    /**
     * Clips the rectangle (x, y, width, height) to the frame clip and can first read the covered
     * screen pixels into dst. It then runs each blend selected in effects (0x20, 0x40, 0x80,
     * 0x100) from src onto dst, in the orientation given by transform bits 0x1, 0x2 and 0x4. When
     * something is visible it returns dst and sets lastWidth, lastHeight and argbOutput. When the
     * clipped area is empty it returns src and leaves those statics untouched.
     */
    static final int[] transformSprite(final Graphics graphics, final int[] src, final int[] dst, int x, int y, final int width, int height, final int transform, final int effects, final int alpha, final int extra, final boolean readBackground) {
        final int clipX = getScreenDimension(graphics);
        int clipTop = getFrameX(graphics);
        final int frameWidth = getFrameWidth(graphics);
        int clipHeight = getFrameHeight(graphics);
        int clipLeft;
        int clipWidth;
        // Rotated-screen layout; disabled in this build
        if (0 != 0) {
            clipLeft = Sprite.screenHeight - clipTop - clipHeight;
            clipTop = clipX;
            clipWidth = clipHeight;
            clipHeight = frameWidth;
        }
        else {
            clipLeft = clipX;
            clipWidth = frameWidth;
        }
        int transformedWidth;
        // Bit 0x4 swaps the axes: the drawn width becomes the source height and height takes the
        // source width, so the clipping below works in screen orientation.
        if ((transform & 0x4) != 0x0) {
            transformedWidth = height;
            height = width;
        }
        else {
            transformedWidth = width;
        }
        int visibleHeight;
        // The right and bottom edges are trimmed first. Example: clip top 0, clip height 100, y 90
        // and height 20 give visibleHeight 10.
        if (y + height > clipHeight + clipTop) {
            visibleHeight = clipHeight + clipTop - y;
        }
        else {
            visibleHeight = height;
        }
        int visibleWidth;
        if (x + transformedWidth > clipWidth + clipLeft) {
            visibleWidth = clipWidth + clipLeft - x;
        }
        else {
            visibleWidth = transformedWidth;
        }
        int offsetX;
        // The left and top edges are trimmed next. offsetX and offsetY keep how many sprite
        // columns or rows fell outside, so the read-back pixels can be put back at their place in
        // the full sprite.
        if (x < clipLeft) {
            offsetX = clipLeft - x;
            visibleWidth -= offsetX;
            x += clipLeft - x;
        }
        else {
            offsetX = 0;
        }
        int offsetY;
        if (y < clipTop) {
            offsetY = clipTop - y;
            visibleHeight -= offsetY;
            y += clipTop - y;
        }
        else {
            offsetY = 0;
        }
        int[] result;
        if (transformedWidth > 0 && visibleWidth > 0) {
            if (height > 0 && visibleHeight > 0) {
                final int bufferSize = (transformedWidth + 1) * height;
                if (readBackground) {
                    // Reads with offset 0 and stride visibleWidth, so the visible block lands
                    // tightly packed at the start of dst.
                    readPixelData(dst, 0, visibleWidth, x, y, visibleWidth, visibleHeight);
                }
                // Spread the read-back rows out to the full sprite stride
                if (visibleWidth != transformedWidth || visibleHeight != height) {
                    // Rows are moved from last to first because each target index is at or after
                    // its source index; moving upward would overwrite rows not yet moved. Example:
                    // visibleWidth 8, transformedWidth 10, offsetX 2: row 1 moves from index 8 to
                    // 12.
                    for (int row = visibleHeight - 1; row >= 0; --row) {
                        System.arraycopy(dst, row * visibleWidth, dst, (row + offsetY) * transformedWidth + offsetX, visibleWidth);
                    }
                }
                if ((transform & 0x4) != 0x0) {
                    int rowEnd;
                    int rowStep;
                    int rowStart;
                    // Rotated case. Bit 0x1 runs output rows from height-1 down to 0.
                    if ((transform & 0x1) != 0x0) {
                        rowEnd = -1;
                        rowStep = -1;
                        rowStart = height - 1;
                    }
                    else {
                        rowEnd = height;
                        rowStep = 1;
                        rowStart = 0;
                    }
                    final int lastColumn = transformedWidth - 1;
                    // Each output column takes one source row. By default srcStart is the last
                    // source row (offset (transformedWidth-1)*height) and srcStep moves up one
                    // row. Bit 0x2 starts at row 0 and steps down instead.
                    int srcStep = -height;
                    int srcStart = (transformedWidth - 1) * height;
                    if ((transform & 0x2) != 0x0) {
                        srcStep = height;
                        srcStart = 0;
                    }
                    if ((effects & 0x20) != 0x0) {
                        blendAdd(src, rowStart, srcStart, rowStep, dst, rowStart, rowStep, rowEnd, lastColumn, srcStep, alpha);
                    }
                    if ((effects & 0x40) != 0x0) {
                        blendAdditive(src, rowStart, srcStart, rowStep, dst, rowStart, rowStep, rowEnd, lastColumn, srcStep, alpha);
                    }
                    if ((effects & 0x80) != 0x0) {
                        blendOverlay(src, rowStart, srcStart, rowStep, dst, rowStart, rowStep, rowEnd, lastColumn, srcStep, alpha, extra);
                    }
                    if ((effects & 0x100) != 0x0) {
                        blendColorDodge(src, rowStart, srcStart, rowStep, dst, rowStart, rowStep, rowEnd, lastColumn, srcStep, alpha);
                    }
                }
                else {
                    int rowEnd;
                    int rowStep;
                    int rowStart;
                    // Unrotated case. Bit 0x2 runs rows from height-1 down to 0, and bit 0x1
                    // starts columns at the last one with a step of -1.
                    if ((transform & 0x2) != 0x0) {
                        rowEnd = -1;
                        rowStep = -1;
                        rowStart = height - 1;
                    }
                    else {
                        rowEnd = height;
                        rowStep = 1;
                        rowStart = 0;
                    }
                    final int lastColumn = transformedWidth - 1;
                    int columnStep;
                    int columnStart;
                    if ((transform & 0x1) != 0x0) {
                        columnStep = -1;
                        columnStart = transformedWidth - 1;
                    }
                    else {
                        columnStep = 1;
                        columnStart = 0;
                    }
                    // Source row positions are the output row indices times width, the source
                    // stride.
                    final int srcRowStep = rowStep * width;
                    final int srcRowStart = rowStart * width;
                    if ((effects & 0x20) != 0x0) {
                        blendAdd(src, srcRowStart, columnStart, srcRowStep, dst, rowStart, rowStep, rowEnd, lastColumn, columnStep, alpha);
                    }
                    if ((effects & 0x40) != 0x0) {
                        blendAdditive(src, srcRowStart, columnStart, srcRowStep, dst, rowStart, rowStep, rowEnd, lastColumn, columnStep, alpha);
                    }
                    if ((effects & 0x80) != 0x0) {
                        blendOverlay(src, srcRowStart, columnStart, srcRowStep, dst, rowStart, rowStep, rowEnd, lastColumn, columnStep, alpha, extra);
                    }
                    if ((effects & 0x100) != 0x0) {
                        blendColorDodge(src, srcRowStart, columnStart, srcRowStep, dst, rowStart, rowStep, rowEnd, lastColumn, columnStep, alpha);
                    }
                }
                lastWidth = transformedWidth;
                lastHeight = height;
                // argbOutput is raised only when an alpha below 255 was requested.
                argbOutput = alpha < 255;
                result = dst;
            }
            else {
                result = src;
            }
        }
        else {
            result = src;
        }
        return result;
    }

    /**
     * Resamples src to scaleX and scaleY percent by nearest-neighbour stepping in 24.8 fixed
     * point. It clips the scaled rectangle to the GameSprite screen size and draws it with
     * writeRGBData, in chunks of as many rows as buffer holds. It always returns null; its output
     * is what was drawn. Negative alpha copies pixels as they are; otherwise alpha sets or scales
     * the alpha of each pixel.
     */
    private static final int[] scaleSprite(final Graphics graphics, final int[] src, final int[] dst, int x, int y, int srcWidth, int srcHeight, final int scaleX, final int scaleY, final int alpha, final boolean transparentKey, final boolean hasAlpha, int flags) {
        if (src == null) {
            logError(false, "PFX_ProcessScaling: src cannot be null!");
        }
        final int length = src.length;
        if (srcWidth < 0) {
            logError(false, "PFX_ProcessScaling: The module source width is negative!");
        }
        if (srcHeight < 0) {
            logError(false, "PFX_ProcessScaling: The module source height is negative!");
        }
        if (scaleX < 0) {
            logError(false, "PFX_ProcessScaling: The scale X is negative!");
        }
        if (scaleY < 0) {
            logError(false, "PFX_ProcessScaling: The scale Y is negative!");
        }
        final int flagsWithoutFlipX = flags & ~1;
        int flipFlags;
        // Rotations are applied up front; otherwise the X flip is done while scaling
        if ((flags & 0x4) != 0x0) {
            flipFlags = 0;
        }
        else {
            flipFlags = flags;
            flags = flagsWithoutFlipX;
        }
        int[] buffer;
        int[] pixels;
        if (flags != 0) {
            // After a rotation, width and height swap. lastWidth and lastHeight also keep the
            // rotated size.
            if ((flags & 0x4) != 0x0) {
                lastWidth = srcHeight;
                lastHeight = srcWidth;
                srcWidth = lastWidth;
                srcHeight = lastHeight;
            }
            int[] transformed;
            pixels = transformed = Sprite.transformRGB(src, srcWidth, srcHeight, flags, null);
            buffer = Sprite.ensureIntBuffer(transformed, srcWidth, srcHeight);
        }
        else {
            buffer = dst;
            pixels = src;
        }
        // The scaled size rounds up. Example: width 10 at 55 gives 550/100 = 5 with remainder 50,
        // so 6 pixels.
        final int scaledWidth = srcWidth * scaleX / 100 + ((scaleX * srcWidth % 100 != 0) ? 1 : 0);
        int scaledHeight = srcHeight * scaleY / 100 + ((scaleY * srcHeight % 100 != 0) ? 1 : 0);
        if (scaledWidth > 0 && scaledHeight > 0) {
            // 24.8 fixed-point source steps
            int stepX = (srcWidth << 8) / scaledWidth;
            // Example: 10 source rows scaled to 6 give stepY 2560/6 = 426, about 1.66 source rows
            // per output row.
            final int stepY = (srcHeight << 8) / scaledHeight;
            int screenWidth;
            int screenHeight;
            if (0 != 0) {
                screenWidth = Sprite.screenHeight;
                screenHeight = Sprite.screenWidth;
            }
            else {
                screenWidth = Sprite.screenWidth;
                screenHeight = Sprite.screenHeight;
            }
            int startColumn;
            int visibleWidth;
            // A negative x drops the first -x scaled columns. The call returns null if nothing is
            // left, and likewise for each edge below.
            if (x < 0) {
                visibleWidth = scaledWidth + x;
                if (visibleWidth <= 0) {
                    return null;
                }
                startColumn = -x;
                x = 0;
            }
            else {
                visibleWidth = scaledWidth;
                startColumn = 0;
            }
            int startRow;
            if (y < 0) {
                scaledHeight += y;
                if (scaledHeight <= 0) {
                    return null;
                }
                startRow = -y;
                y = 0;
            }
            else {
                startRow = 0;
            }
            int endColumn;
            // When the right edge passes the screen, endColumn marks the last scaled column that
            // is still drawn. Otherwise every column up to scaledWidth is kept.
            if (x + visibleWidth > screenWidth) {
                visibleWidth = screenWidth - x;
                if (visibleWidth <= 0) {
                    return null;
                }
                endColumn = startColumn + visibleWidth;
            }
            else {
                endColumn = scaledWidth;
            }
            if (y + scaledHeight > screenHeight) {
                scaledHeight = screenHeight - y;
                if (scaledHeight <= 0) {
                    return null;
                }
                final int endRow = startRow + scaledHeight;
            }
            // rowsPerChunk is how many visible rows fit in buffer. Example: 4096 entries and 100
            // visible columns give 40 rows per flush. If not even one row fits, only the warning
            // is logged and nothing is drawn.
            final int rowsPerChunk = buffer.length / visibleWidth;
            if (rowsPerChunk <= 0) {
                logMessage(new StringBuffer().append("PFX_ProcessScaling Warning: Scale size is too big for the current buffer size: ").append(buffer.length).append(" / ").append(visibleWidth).append(". Effect is not performed").toString());
            }
            else if (alpha < 0) {
                final int chunkSize = rowsPerChunk * visibleWidth;
                int srcStartX;
                // Because the fill runs right to left, the unflipped case starts at source column
                // endColumn-1 and steps left. The flipped case starts at the mirrored column and
                // steps right.
                if ((flipFlags & 0x1) != 0x0) {
                    srcStartX = (scaledWidth - endColumn) * stepX;
                }
                else {
                    srcStartX = (endColumn - 1) * stepX;
                    stepX = -stepX;
                }
                // rowsLeft starts as the leftover rows so that chunks line up with the bottom.
                // Example: 95 rows at 40 per chunk give a first chunk of 15 rows; an exact
                // multiple gives a full first chunk.
                int rowsLeft = scaledHeight - scaledHeight / rowsPerChunk * rowsPerChunk;
                if (rowsLeft == 0) {
                    rowsLeft = rowsPerChunk;
                }
                int bufferPos = rowsLeft * visibleWidth;
                // Starts one step below the last visible row because srcY is decremented before
                // each use.
                int srcY = (startRow + scaledHeight) * stepY;
                int chunkRows = rowsLeft;
                int chunkY = y + scaledHeight - rowsLeft;
                // Fill the buffer bottom-up and flush each full chunk of rows
                while (--scaledHeight >= 0) {
                    srcY -= stepY;
                    // srcX holds the row start (source row times srcWidth) and the column position
                    // in one 24.8 value, so srcX >> 8 indexes pixels directly.
                    int srcX = ((srcY >> 8) * srcWidth << 8) + srcStartX;
                    int column = endColumn;
                    while (true) {
                        column--;
                        if (column < startColumn) {
                            break;
                        }
                        if (srcX >> 8 >= length) {
                            logError(false, "PFX_ProcessScaling: Source image position it's outside image range!");
                        }
                        bufferPos--;
                        buffer[bufferPos] = pixels[srcX >> 8];
                        srcX += stepX;
                    }
                    // After a flush, bufferPos goes back to the end of a full chunk and chunkY
                    // moves up by one chunk for the next rows.
                    if (--rowsLeft == 0) {
                        writeRGBData(graphics, buffer, 0, visibleWidth, x, chunkY, visibleWidth, chunkRows, transparentKey);
                        chunkRows = rowsPerChunk;
                        chunkY -= rowsPerChunk;
                        bufferPos = chunkSize;
                        rowsLeft = rowsPerChunk;
                    }
                }
            }
            else {
                // With non-negative alpha, rows are filled top to bottom. A flip starts at the
                // mirror of startColumn and steps left.
                int srcStartX;
                if ((flipFlags & 0x1) != 0x0) {
                    srcStartX = (scaledWidth - startColumn - 1) * stepX;
                    stepX = -stepX;
                }
                else {
                    srcStartX = startColumn * stepX;
                }
                int rowsLeft;
                if (!hasAlpha && !transparentKey) {
                    // Opaque source: the alpha byte of each pixel is replaced by alpha. Example:
                    // alpha 128 turns 0xFF112233 into 0x80112233.
                    final int alphaBits = (alpha & 0xFF) << 24;
                    int row = 0;
                    int srcY = startRow * stepY;
                    rowsLeft = rowsPerChunk;
                    int bufferPos = 0;
                    while (row < scaledHeight) {
                        final int srcRowOffset = (srcY >> 8) * srcWidth;
                        int column = 0;
                        int srcX = srcStartX;
                        while (column < visibleWidth) {
                            buffer[bufferPos] = pixels[(srcX >> 8) + srcRowOffset] & 0xFFFFFF | alphaBits;
                            column++;
                            srcX += stepX;
                            bufferPos++;
                        }
                        if (--rowsLeft == 0) {
                            // Each full chunk is written with rowsPerChunk rows, then y moves down
                            // by the same count.
                            writeRGBData(graphics, buffer, 0, visibleWidth, x, y, visibleWidth, rowsPerChunk, true);
                            y += rowsPerChunk;
                            bufferPos = 0;
                            rowsLeft = rowsPerChunk;
                        }
                        row++;
                        srcY += stepY;
                    }
                }
                else if (!hasAlpha && transparentKey) {
                    final int alphaBits = (alpha & 0xFF) << 24;
                    int row = 0;
                    int srcY = startRow * stepY;
                    rowsLeft = rowsPerChunk;
                    int bufferPos = 0;
                    while (row < scaledHeight) {
                        final int srcRowOffset = (srcY >> 8) * srcWidth;
                        int column = 0;
                        int srcX = srcStartX;
                        while (column < visibleWidth) {
                            final int rgb = pixels[(srcX >> 8) + srcRowOffset] & 0xFFFFFF;
                            // Magenta marks transparent pixels
                            if (rgb != 16711935) {
                                buffer[bufferPos] = rgb | alphaBits;
                                bufferPos++;
                            }
                            else {
                                // Keyed pixels become 0, with an alpha of zero.
                                buffer[bufferPos] = 0;
                                bufferPos++;
                            }
                            column++;
                            srcX += stepX;
                        }
                        if (--rowsLeft == 0) {
                            writeRGBData(graphics, buffer, 0, visibleWidth, x, y, visibleWidth, rowsPerChunk, true);
                            y += rowsPerChunk;
                            bufferPos = 0;
                            rowsLeft = rowsPerChunk;
                        }
                        row++;
                        srcY += stepY;
                    }
                }
                else {
                    int row = 0;
                    int srcY = startRow * stepY;
                    rowsLeft = rowsPerChunk;
                    int bufferPos = 0;
                    while (row < scaledHeight) {
                        final int srcRowOffset = (srcY >> 8) * srcWidth;
                        int column = 0;
                        int srcX = srcStartX;
                        while (column < visibleWidth) {
                            final int srcIndex = (srcX >> 8) + srcRowOffset;
                            // The alpha of each pixel is scaled as pixelAlpha*alpha/256. Example:
                            // source alpha 255 with alpha 128 gives 127.
                            final int alphaBits = ((pixels[srcIndex] >> 24 & 0xFF) * alpha >> 8 & 0xFF & 0xFF) << 24;
                            buffer[bufferPos] = pixels[srcIndex] & 0xFFFFFF | alphaBits;
                            column++;
                            srcX += stepX;
                            bufferPos++;
                        }
                        if (--rowsLeft == 0) {
                            writeRGBData(graphics, buffer, 0, visibleWidth, x, y, visibleWidth, rowsPerChunk, true);
                            y += rowsPerChunk;
                            bufferPos = 0;
                            rowsLeft = rowsPerChunk;
                        }
                        row++;
                        srcY += stepY;
                    }
                }
                // Flush the rows left over after the last full chunk
                if (rowsLeft != rowsPerChunk) {
                    // rowsLeft counts down from rowsPerChunk, so rowsPerChunk - rowsLeft rows are
                    // still waiting in buffer. If the last row completed a chunk, rowsLeft was
                    // reset and nothing more is written.
                    writeRGBData(graphics, buffer, 0, visibleWidth, x, y, visibleWidth, rowsPerChunk - rowsLeft, true);
                }
            }
        }
        return null;
    }

    /**
     * Draws src unchanged, then builds in dst a band of shine color whose alpha peaks at the band
     * centre and falls off linearly toward its edges. Only pixels whose source alpha is non-zero
     * are lit; all other pixels get alpha 0. Settings come from effectParams row 10: [1] position,
     * [2] band width, [3] color and [5] intensity bits. When [4] is non-zero, [1] is read as a
     * screen-space centre and turned into the sprite column of the band's left edge.
     */
    private static final int[] applyShineEffect(final Graphics graphics, final int[] src, final int[] dst, final int x, final int y, final int width, final int height, final int flags, final boolean hasAlpha) {
        int[] result;
        if (1 != 0) {
            int shineX = effectParams[10][1];
            final int shineWidth = effectParams[10][2];
            final int shineColor = effectParams[10][3] & 0xFFFFFF;
            final int falloffBits = effectParams[10][5];
            // Example: 8 falloff bits give a peak intensity of 255.
            final int maxIntensity = (1 << falloffBits) - 1;
            if (effectParams[10][4] != 0) {
                shineX = shineX - x - (shineWidth >> 1);
            }
            writeRGBData(graphics, src, 0, width, x, y, width, height, true);
            if (!hasAlpha) {
                int index = 0;
                for (int row = 0; row < height; row++) {
                    for (int column = 0; column < width; column++) {
                        int intensity = 0;
                        // A band narrower than 2 never matches a column, so the division by half
                        // the width is never by zero.
                        if (column > shineX && column < shineX + shineWidth && (src[index] & 0xFF000000) != 0) {
                            int distance = column - ((shineWidth >> 1) + shineX);
                            if (distance < 0) {
                                distance = -distance;
                            }
                            // Example: shineWidth 20 and 8 bits. Distance 0 gives 255 - (-1/10) =
                            // 255; distance 5 gives 255 - 1279/10 = 128.
                            intensity = maxIntensity - ((distance << falloffBits) - 1) / (shineWidth >> 1);
                        }
                        dst[index] = (intensity & 0xFF) << 24 | shineColor;
                        index++;
                    }
                }
            }
            else {
                int index = 0;
                for (int row = 0; row < height; row++) {
                    for (int column = 0; column < width; column++) {
                        int intensity = 0;
                        if (column > shineX && column < shineX + shineWidth && (src[index] & 0xFF000000) != 0) {
                            int distance = column - ((shineWidth >> 1) + shineX);
                            if (distance < 0) {
                                distance = -distance;
                            }
                            // Here the intensity is also multiplied by the source alpha and
                            // divided by 256, so half-transparent pixels shine half as much.
                            intensity = maxIntensity - (distance << falloffBits) / (shineWidth >> 1);
                        }
                        dst[index] = (intensity * (src[index] >> 24 & 0xFF) >> 8 & 0xFF) << 24 | shineColor;
                        index++;
                    }
                }
            }
            argbOutput = true;
            result = dst;
        }
        else {
            logMessage("PFX_ProcessShineEffect: Shine Effect is not enabled, you must set pfx_useSpriteEffectShine to TRUE!");
            result = null;
        }
        return result;
    }

    /**
     * Walks from index count-1 down to 0. Every pixel with non-zero alpha becomes color, and all
     * others are copied. argbOutput is set only when color is not fully opaque. A count of 0
     * leaves dst untouched.
     */
    private static final int[] applyStencilEffect(final Graphics graphics, final int[] src, final int[] dst, int count, final int color, final boolean transparentKey, final boolean hasAlpha) {
        int[] result;
        if (1 != 0) {
            while (count > 0) {
                count--;
                if ((src[count] & 0xFF000000) != 0x0) {
                    dst[count] = color;
                    continue;
                }
                dst[count] = src[count];
            }
            if ((color & 0xFF000000) != 0xFF000000) {
                argbOutput = true;
            }
            result = dst;
        }
        else {
            logMessage("PFX_ProcessStencilEffect: Stencil Effect is not enabled, you must set pfx_useSpriteEffectStencil to TRUE!");
            result = null;
        }
        return result;
    }

    /**
     * Expands palette indices into ARGB in the array returned by GameSprite.getPixelBuffer. Each
     * byte is read as unsigned, so byte -1 selects palette[255].
     */
    private static final int[] lookupPalette(final byte[] indices, final int[] palette, final int[] buffer) {
        final int[] pixelBuffer = Sprite.getPixelBuffer(buffer);
        if (pixelBuffer.length < indices.length) {
            logError(false, new StringBuffer().append("PFX_GetPalIndexARGB error: temporal buffer is too small ").append(pixelBuffer.length).append(" . At least ").append(indices.length).append(" is needed").toString());
        }
        int length = indices.length;
        while (--length >= 0) {
            pixelBuffer[length] = palette[indices[length] & 0xFF];
        }
        return pixelBuffer;
    }

    /**
     * Both palette variants expand the indices first, then run the ARGB effect with the expanded
     * array as source and buffer as destination.
     */
    private static final int[] applyGrayscalePalette(final byte[] indices, final int[] palette, final int[] buffer, final int count, final int saturation, final int alpha, final boolean transparentKey, final boolean hasAlpha) {
        logMessage("WARNING: GRAYSCALE effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
        return applyGrayscale(lookupPalette(indices, palette, buffer), buffer, count, saturation, alpha, transparentKey, hasAlpha);
    }

    private static final int[] applyBlendPalette(final byte[] indices, final int[] palette, final int[] buffer, final int count, final int alpha, final boolean transparentKey, final boolean hasAlpha) {
        logMessage("WARNING: BLEND effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
        return applyAlphaBlend(lookupPalette(indices, palette, buffer), buffer, count, alpha, transparentKey, hasAlpha);
    }

    /**
     * Makes pixels gray by copying the red channel into green and blue, keeping red and the top
     * byte. If alpha is -1 and saturation is 1 to 254, green and blue move from red toward their
     * own values by saturation/256. A saturation of 255 or more returns src untouched. With alpha
     * at 0 or above, saturation is ignored and the alpha byte is scaled, keyed or replaced
     * instead.
     */
    private static final int[] applyGrayscale(final int[] src, final int[] dst, int count, final int saturation, final int alpha, final boolean transparentKey, final boolean hasAlpha) {
        if (alpha != -1 && saturation != 0) {
            logMessage("PFX_ProcessGrayscaleEffect: Saturation and Alpha Blend are both none-default! This is currently not supported! Please request it.");
        }
        if (alpha < 0) {
            if (saturation <= 0) {
                while (count != 0) {
                    count--;
                    final int pixel = src[count];
                    final int red = (pixel & 0xFF0000) >> 16 & 0xFF;
                    // Masking with ~0xFFFF keeps the alpha and red bytes and clears green and blue
                    // before red is copied into them.
                    dst[count] = pixel & ~0xFFFF | red << 8 | red;
                }
            }
            else {
                if (saturation >= 255) {
                    return src;
                }
                // Interpolate green and blue between the red level and their own value
                while (count != 0) {
                    count--;
                    final int pixel = src[count];
                    final int red = (pixel & 0xFF0000) >> 16 & 0xFF;
                    dst[count] = pixel & ~0xFFFF;
                    // Example: red 200, green 100, saturation 128: (100-200)*128>>8 = -50, plus
                    // 200 gives green 150.
                    dst[count] = (((((0xFF00 & pixel) >> 8 & 0xFF) - red) * saturation >> 8) + red & 0xFF) << 8 | dst[count];
                    dst[count] = (((pixel & 0xFF) - red) * saturation >> 8) + red & 0xFF | dst[count];
                }
            }
        }
        else {
            argbOutput = true;
            if (hasAlpha) {
                while (count != 0) {
                    count--;
                    final int red = (src[count] & 0xFF0000) >> 16 & 0xFF;
                    // Existing pixel alpha is scaled by alpha/256, and the color channels all take
                    // the red value.
                    dst[count] = red | (((src[count] >> 24 & 0xFF) * alpha >> 8 & 0xFF) << 24 | red << 16 | red << 8);
                }
            }
            else if (transparentKey) {
                final int alphaBits = alpha << 24;
                while (count != 0) {
                    count--;
                    final int pixel = src[count];
                    if ((pixel & 0xFF00FF) != 16711935) {
                        final int red = (pixel & 0xFF0000) >> 16 & 0xFF;
                        dst[count] = red | (red << 16 | alphaBits | red << 8);
                        continue;
                    }
                    dst[count] = 0;
                }
            }
            else {
                final int alphaBits = alpha << 24;
                while (count != 0) {
                    count--;
                    final int red = (src[count] & 0xFF0000) >> 16 & 0xFF;
                    dst[count] = red | (red << 16 | alphaBits | red << 8);
                }
            }
        }
        return dst;
    }

    /**
     * Clamps alpha to 0 through 255 (negative gives 0, above 255 gives 255). With hasAlpha, the
     * alpha of each pixel is scaled by level/256 and fully transparent pixels become 0. With
     * transparentKey, pixels with any alpha get level and the rest become 0. Otherwise every pixel
     * gets level. argbOutput is always set.
     */
    private static final int[] applyAlphaBlend(final int[] src, final int[] dst, int count, final int alpha, final boolean transparentKey, final boolean hasAlpha) {
        int clampedAlpha = 255;
        if (alpha < 0) {
            clampedAlpha = 0;
        }
        else if (alpha <= 255) {
            clampedAlpha = alpha;
        }
        final int level = clampedAlpha & 0xFF;
        if (hasAlpha) {
            while (count > 0) {
                count--;
                final int pixelAlpha = src[count] >> 24 & 0xFF;
                if (pixelAlpha != 0) {
                    // Example: pixel alpha 200 with level 128 gives 25600>>8 = 100.
                    dst[count] = (pixelAlpha * level >> 8 & 0xFF) << 24 | src[count] & 0xFFFFFF;
                    continue;
                }
                dst[count] = 0;
            }
        }
        else if (transparentKey) {
            final int alphaBits = level << 24;
            while (count > 0) {
                count--;
                if ((src[count] & 0xFF000000) != 0x0) {
                    dst[count] = src[count] & 0xFFFFFF | alphaBits;
                    continue;
                }
                dst[count] = 0;
            }
        }
        else {
            final int alphaBits = level << 24;
            while (count > 0) {
                count--;
                dst[count] = src[count] & 0xFFFFFF | alphaBits;
            }
        }
        argbOutput = true;
        return dst;
    }

    /**
     * Chooses one of three ranges from up to two decodeBit results at contexts n and n+1. It adds
     * 0, 8 or 16 to the value from randomInRange. The first two ranges use a block of 8 contexts
     * selected by n2; the third uses a fixed block at n+258 with 8 bits.
     */
    private static int decodeLength(final int n, final int n2) {
        if (decodeBit(n + 0) == 0) {
            return randomInRange(n + 2 + (n2 << 3), 3);
        }
        if (decodeBit(n + 1) == 0) {
            return randomInRange(n + 130 + (n2 << 3), 3) + 8;
        }
        return randomInRange(n + 258, 8) + 16;
    }

    /**
     * Top edge of the clip, used as clipTop by transformSprite. It comes from GameSprite.clipY
     * when GameSprite.scratchPixels is set, otherwise from the graphics clip.
     */
    static final int getFrameX(final Graphics graphics) {
        if (1 != 0 && Sprite.alphaBuffer != null) {
            if (0 != 0) {
                return Sprite.screenHeight - Sprite.clipX - Sprite.clipWidth;
            }
            return Sprite.clipY;
        }
        else {
            if (0 != 0) {
                return Sprite.screenHeight - graphics.getClipX() - graphics.getClipWidth();
            }
            return graphics.getClipY();
        }
    }

    /**
     * Reads n2 bits one by one with decodeBit. n4 is a position in a binary tree of contexts that
     * starts at 1, so each bit's context depends on the bits before it. Bits are assembled least
     * significant first. Example: bits 1, 0, 1 visit contexts n+1, n+3 and n+6 and return 5.
     */
    private static int readBits(final int n, final int n2) {
        int n3 = 0;
        int n4 = 1;
        for (int i = 0; i < n2; ++i) {
            final int decodeBit = decodeBit(n + n4);
            n4 = (n4 << 1) + decodeBit;
            n3 |= decodeBit << i;
        }
        return n3;
    }

    /**
     * Clip width, taken from GameSprite.clipWidth when GameSprite.scratchPixels is set, otherwise
     * from the graphics clip.
     */
    static final int getFrameWidth(final Graphics graphics) {
        if (1 != 0 && Sprite.alphaBuffer != null) {
            if (0 != 0) {
                return Sprite.clipHeight;
            }
            return Sprite.clipWidth;
        }
        else {
            if (0 != 0) {
                return graphics.getClipHeight();
            }
            return graphics.getClipWidth();
        }
    }

    /**
     * Clip height, taken from the same source that getFrameWidth uses.
     */
    static final int getFrameHeight(final Graphics graphics) {
        if (1 != 0 && Sprite.alphaBuffer != null) {
            if (0 != 0) {
                return Sprite.clipWidth;
            }
            return Sprite.clipHeight;
        }
        else {
            if (0 != 0) {
                return graphics.getClipWidth();
            }
            return graphics.getClipHeight();
        }
    }

    /**
     * Passes both arguments to formatNumber with a single space as the separator.
     */
    static String formatSpaced(final int n, final int n2) {
        return formatNumber(n, n2, " ");
    }

    public static void logPointerState(final int n, final int n2) {
        if (0 != 0 && 1 > 1) {
            setPointerState(0, n, n2);
        }
    }

    /**
     * True whenever GameSprite.scratchPixels is set; otherwise true only when graphics is
     * non-null.
     */
    static final boolean hasSprite(final Graphics graphics) {
        return 1 != 0 && Sprite.alphaBuffer != null ? true : graphics != null;
    }

    private static void switchPointerState(final int pointerId, final int state) {
        if (0 != 0) {
            if (pointerId >= 1) {
                logError(false, new StringBuffer().append("Pointer_SwitchState: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            }
            if (1 > 1) {
                setPointerState(pointerId, pointerStates[pointerId], state);
                pointerStates[pointerId] = state;
                if (pointerId == 0) {
                    fxCommand = state;
                }
            }
            else {
                logPointerState(fxCommand, state);
                fxCommand = state;
            }
        }
    }

   /*
    * Reads numbered entries out of resource packs and offers a set of small drawing helpers.
    * positionAtData maps a global entry index to a subpack and a byte offset, moves the forward-only
    * packStream there (reopening it when the target lies behind the current position), and reads a
    * leading type byte whose high values also mark the entry as compressed. readPackData,
    * readPackArray, loadResource and loadPackEntry build on that step to return raw, decompressed,
    * parsed or cached text entries. They share static state (packStream, bytesRead2 as the stream
    * position, the compressed flag), so each read must follow its own positioning call with no other
    * pack access in between. Pixel blending, gradients, clip intersection and throttled vibration are
    * separate helpers.
    */
   // Pack and data stream access, vibration, and the pixel, clip and gradient
   // drawing helpers.
  /**
   * Counts bytes consumed through readByte and readFully; readPackArray resets it before parsing
   * and folds it into bytesRead2 afterwards.
   */
  private static int bytesRead;

  /**
   * Throttled so that after a vibration no new one starts until frameTime passes the stored limit;
   * for example a call at frameTime 1000 blocks further calls until frameTime exceeds 1200. Any
   * exception from the display is swallowed.
   */
  public static void vibrate(int duration)
  {
    if (duration < 0)
      logError(false, "Vibrate.duration is negative");
    try
    {
      if (lastVibrateTime < frameTime)
      {
        if (0 != 0)
          display.vibrateWithPattern(duration);
        else
          display.vibrateFor(duration);
        lastVibrateTime = frameTime + 200L;
      }
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Counts only successful reads; at end of stream the -1 is returned and bytesRead is left
   * unchanged.
   */
  static int readByte(InputStream paramInputStream)
    throws IOException
  {
      int i = paramInputStream.read();
      if (i >= 0)
        bytesRead = (1 + bytesRead);
      return i;
  }

  /**
   * Loops because a single read may return fewer bytes than asked, advancing off by each partial
   * count until len bytes have arrived. The end of the stream stops the loop; the counter is
   * increased by the bytes read and their count is returned.
   */
  static int readFully(InputStream stream, byte[] buf, int off, int len)
  {
    if (buf==null)
      logError(false, "Stream_ReadFully.array is null");
    if (off < 0)
      logError(false, "Stream_ReadFully.offset is negative");
    if (len < 0)
      logError(false, "Stream_ReadFully.length is negative");
    if (off + len > buf.length)
      logError(false, "Stream_ReadFully.offset+length is bigger than array size");
    int remaining = len;
    int ret;
    while (remaining > 0)
    {
      try
      {
        ret=stream.read(buf, off, remaining);
        if (ret < 0)
        {
          logError(false, "Pack_ReadFully.EOF");
          break;
        }
        remaining -= ret;
        off += ret;
      }
      catch (Exception e)
      {
        logError(false, "Stream_ReadFully.IO exception occured");
        break;
      }
    }
    bytesRead = (len - remaining + bytesRead);
    return len - remaining;
  }

  /**
   * Stores the value little-endian, low byte first, and returns the index just past the two bytes,
   * so calls can be chained: writing 0x1234 at 0 stores 0x34, 0x12 and returns 2.
   */
  static int writeShort(byte[] buf, int pos, short value)
  {
    buf[pos++] = (byte)(value & 0xFF);
    buf[pos++] = (byte)(value >>> 8 & 0xFF);
    return pos;
  }

  /**
   * The offset and stride arguments reach Image.createRgbImage in its width and height positions,
   * so the image is offset by stride pixels built from data.
   */
  static final Image wrapPixels(int[] data, int offset, int stride, boolean alpha)
  {
    return 0!=0 ? Image.createRGBImage(data, offset, stride, true) : Image.createRGBImage(data, offset, stride, alpha);
  }

  /**
   * Creates the generator once and reseeds it afterwards, so the same seed always restarts the
   * same sequence.
   */
  static final void seedRandom(long seed)
  {
    if (random == null)
      random = new Random(seed);
    else
      random.setSeed(seed);
  }

  static final void setCustomBuffer(Image layer)
  {
    if (0==0)
      logError(false, "PFX_SetCustomBuffer: You need to enable pfx_useBlendToCustomBuffer to use this functionality");
    if (0!=0)
      customBuffer = layer;
  }

  static final void drawBuffer(Image buffer, int srcX, int srcY, int srcWidth, int srcHeight, int dstX, int dstY, int dstAnchor, int transform)
  {
    drawRegion(buffer, srcX, srcY, srcWidth, srcHeight, dstX, dstY, dstAnchor, transform, true);
  }

  /**
   * Text slot textIndex is emptied first, then the entry is read either from memory (compressed
   * entries are fully decoded before parsing) or straight from packStream. The pack is released
   * before the string cache is built, so that step must not need the stream. textIndex must be
   * below 32, the size of the slot tables allocated on first use.
   */
  static void loadResource(String rsc_file, int textIndex)
  {
    if (1!=0)
      freeTextIndex(textIndex);
    else
      freeAllStrings();

    openPackAuto(rsc_file);
    positionAtData(textIndex);
    if (1!=0)
    {
      if (loadedValues == null)
      {
        loadedValues = new int[32];
        for (int i = 0; i < loadedValues.length; i++)
          loadedValues[i] = -1;
        cachedBytes = new byte[32][];
        cachedInts = new int[32][];
        cachedCounts = new int[32];

        if (1!=0)
          cachedStrings3 = new String[32][];
      }
      if ((1!=0) && compressed)
      {
        // getEntryBytes positions the stream itself again before reading, so the earlier
        // positionAtData call only served to learn the compression flag.
        byte[] data = getEntryBytes(textIndex);
        ByteArrayInputStream indexStrings = new ByteArrayInputStream(data);
        loadedValues[textIndex] = loadTextPack(indexStrings);
      }
      else
      {
        loadedValues[textIndex] = loadTextPack(packStream);
      }
      releasePack();
      if (1!=0)
        buildStringCache(loadedValues[textIndex]);
    }
    else
    {
      if ((1!=0) && compressed)
      {
        byte[] data = getEntryBytes(textIndex);
        loadTextPack(new ByteArrayInputStream(data));
      }
      else
      {
        loadTextPack(packStream);
      }
      releasePack();
      if (1!=0)
        cacheAllStrings();
      else if (0!=0)
        resetStringCache();
    }
  }

  /**
   * The anchor must hold at least one vertical bit (within 0x32) and one horizontal bit (within
   * 0xD); it then passes through adjustFlags. Exceptions from drawString are swallowed, so a bad
   * string or graphics target draws nothing.
   */
  static final void drawText(String s, int x, int y, int anchor)
  {
    if (s == null)
      logError(false, "DrawString.str is null");
    if ((anchor & 0x32) == 0)
      logError(false, "DrawString.anchor miss vertical positionning");
    if ((anchor & 0xD) == 0)
      logError(false, "DrawString.anchor miss horizontal positionning");
    anchor = adjustFlags(anchor);
    if ((0!=0) && (Sprite.scaleEnabled))
    {
      x = Sprite.scaleX(x);
      y = Sprite.scaleY(y);
    }
    try
    {
      currentTarget.drawString(s, x, y, anchor);
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * The banner line is printed only for the first failed assertion; assertEnabled then stays true
   * and later failures log just their text.
   */
  private static final void assertCondition(boolean condition, String text)
  {
    if (!condition)
    {
      if (!assertEnabled)
        logMessage("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
      assertEnabled = true;
      logMessage(text);
    }
  }

  /**
   * Pixels come from the Sprite pixel graphics when one is set, otherwise from overlayImage when a
   * screen buffer exists; with neither, only a message is logged and rgbData is left untouched.
   */
  private static final void readPixelData(int[] rgbData, int dstX, int dstY, int width, int height, int pos, int mode)
  {
    if (rgbData == null)
      logError(false, "Error in PFX_ReadPixelData: destination buffer is null!");
    if ((0!=0) && (customBuffer != null))
      drawRgb(customBuffer, rgbData, dstX, dstY, width, height, pos, mode);
    else if ((1!=0) && (Sprite.alphaBuffer != null))
      Sprite.copyArea(Sprite.alphaBuffer, Sprite.clipLeft, Sprite.clipTop, rgbData, dstX, dstY, width, height, pos, mode);
    else if (hasScreenBuffer)
      drawRgb(overlayImage, rgbData, dstX, dstY, width, height, pos, mode);
    else
      logMessage("PFX_ReadPixelData: In MIDP2 you must enable pfx_useScreenBuffer to have this work! Or use a custom graphics (sprite_allowPixelArrayGraphics)");
  }

  /**
   * Each channel becomes dst + (src * dst >> 6), clamped at 255, and the alpha byte is replaced by
   * the given alpha. For example src red 64 over dst red 100 gives 100 + (6400 >> 6) = 200. Each
   * row writes count + 1 pixels; the destination index runs on across rows from 0, while the
   * source index restarts at srcLine + srcPos and steps by stepX. line must reach lineEnd exactly
   * by adding lineStep, or the loop never ends.
   */
  private static final void blendAdditive(int[] srcARGBData, int srcLine, int srcPos, int srcLineStep, int[] dstARGBData, int line, int lineStep, int lineEnd, int count, int stepX, int alpha)
  {
    int i = 0;
    alpha = (alpha & 0xFF) << 24;
    while (line != lineEnd)
    {
      int k = srcLine + srcPos;
      for (int i1 = count; i1 >= 0; i1--)
      {
        int src_color = srcARGBData[k];
        int dest_color = dstARGBData[i];

        int alpha_src_green = src_color & 0xFF00;
        alpha_src_green >>= 8;
        int alpha_src_blue = src_color & 0xFF;

        int result_red = dest_color & 0xFF0000;
        result_red >>= 16;
        int result_green = dest_color & 0xFF00;
        result_green >>= 8;
        int result_blue = dest_color & 0xFF;

        int src_red = src_color & 0xFF0000;
        src_red >>= 16;

        src_red *= result_red;
        src_red >>= 6;
        src_red += result_red;
        if (src_red > 255)
          src_red = 255;

        alpha_src_green *= result_green;
        alpha_src_green >>= 6;
        alpha_src_green += result_green;
        if (alpha_src_green > 255)
          alpha_src_green = 255;

        alpha_src_blue *= result_blue;
        alpha_src_blue >>= 6;
        alpha_src_blue += result_blue;
        if (alpha_src_blue > 255)
          alpha_src_blue = 255;

        dstARGBData[i] = (alpha | alpha_src_blue | src_red << 16 | alpha_src_green << 8);
        k += stepX;
        i++;
      }
      line += lineStep;
      srcLine += srcLineStep;
    }
  }

  /**
   * Edges are inclusive, so rectangles that only touch still intersect: A ending at x 10 and B
   * starting at x 10 return true. Each rectangle must have left <= right and top <= bottom.
   */
  static final boolean rectsIntersect(int left1, int top1, int right1, int bottom1, int left2, int top2, int right2, int bottom2)
  {
    if (left1 > right1)
      logError(false, "Math_RectIntersect. Ax0 is bigger than Ax1");
    if (top1 > bottom1)
      logError(false, "Math_RectIntersect. Ay0 is bigger than Ay1");
    if (left2 > right2)
      logError(false, "Math_RectIntersect. Bx0 is bigger than Bx1");
    if (top2 > bottom2)
      logError(false, "Math_RectIntersect. By0 is bigger than By1");
    return ((right1 >= left2) && (left1 <= right2) && (bottom1 >= top2) && (top1 <= bottom2));
  }

  /**
   * Looks in intMapFalse first and then in intMapTrue, returning the low byte of the stored
   * Integer; 0 is returned when intMapFalse is absent or neither map has the key.
   */
  private byte lookupByte(int key)
  {
    byte ret;
    if ((0!=0) && key < 0)
      key *= -1;
    Integer keyObj = new Integer(key);
    if (intMapFalse == null)
      ret = 0;
    else
    {
      Integer b = (Integer)intMapFalse.get(keyObj);
      if (b != null)
        ret = b.byteValue();
      else
      {
        b = (Integer)intMapTrue.get(keyObj);
        if (b != null)
          ret = b.byteValue();
        else
          ret = 0;
      }
    }
    return ret;
  }

  public static boolean isFlagSet(int index)
  {
    // Tests one bit of flagBits; Java masks the shift count to five bits, so index 32 tests bit 0
    // again.
    return (0!=0) ? bitmapCache[index] == 1 : (flagBits & 1 << index) != 0;
  }

  // Rounds an 8-bit fixed point value to the nearest integer.
  static final int roundFixed(int fixed)
  {
    // Precedence makes this 1 << 7, which is 128, half of one unit in 8-bit fixed point, so adding
    // it before the shift rounds: 384 (1.5) gives 512 >> 8 = 2, and 383 gives 1.
    int FIXED_DECIMAL_ONE = 1 << 8 - 1;
    return fixed + FIXED_DECIMAL_ONE >> 8;
  }

  /**
   * Positions at the entry and returns its payload without the type byte. Compressed entries are
   * decoded from packStream, and bytesRead2 is advanced by the compressed size by hand to keep the
   * stream position in step; plain entries are read directly into a new array of that size.
   */
  private static byte[] readPackData(int index)
  {
    byte[] data = null;
    if (index < 0)
      logError(false, "Pack_ReadData.idx is invalid");
    if (index >= dataCount)
      logError(false, "Pack_ReadData.idx is invalid");
    if (0!=0)
      logMessage("Pack_ReadData(" + index + ")");
    int size = positionAtData(index);
    if ((1!=0) && compressed)
    {
      data = null;
      try
      {
        // decompresses the entry into decompressed
        loadDecodeTables(packStream, size);
        bytesRead2 = (size + bytesRead2);
        data = decompressed;
        decompressed = null;
      }
      catch (Exception e)
      {
        logError(false, "LZMA decompression failed : " + e.toString());
      }
    }
    else
    {
      data = new byte[size];
      readFully(data, 0, data.length);
    }
    if (0!=0)
      logMessage("     Pack_ReadData(" + index + ")  DONE");

    return data;
  }

  /**
   * Parses the entry as an array structure; compressed entries are decoded to memory first, so
   * only the plain path consumes packStream and must add the counted bytes to bytesRead2.
   */
  private static Object readPackArray(int index)
  {
    if (index < 0)
      logError(false, "Pack_ReadArray.idx is invalid");
    if (index >= dataCount)
      logError(false, "Pack_ReadArray.idx is invalid");
    if (0!=0)
      logMessage("Pack_ReadArray(" + index + ")");
    int size = positionAtData(index);
    if (0!=0)
      logMessage("size of data is " + size);
    Object ret = null;
    bytesRead = 0;
    if ((1!=0) && compressed)
    {
      byte[] data = getEntryBytes(index);
      ByteArrayInputStream indexStrings = new ByteArrayInputStream(data);
      ret = readArray(indexStrings);
    }
    else
    {
      ret = readArray(packStream);
      bytesRead2 = (bytesRead + bytesRead2);
    }
    return ret;
  }

  /**
   * The entry spans offsets[index] to offsets[index + 1], less one byte for the type. The absolute
   * offset is reduced by chunkSize until it fits one chunk; with chunkSize 1000, offset 2500
   * becomes chunk 2 at 500, while exactly 1000 stays in chunk 0 because the test is strict. If the
   * stream is already past the target it is reopened, then it skips forward, reads the type byte
   * and records the position just after it. Any error is swallowed and the size is still returned.
   */
  public static int positionAtCoreData(int index)
  {
    if (currentPackName == null)
      logError(false, "Pack_PositionAtData_CORE: m_streamId is null!");
    int jump = offsets[index];

    int size = offsets[(index + 1)] - jump;
    size--;

    int chunkId = 0;
    try
    {
      while (jump > chunkSize)
      {
        jump -= chunkSize;
        chunkId++;
      }
      if (0!=0)
        logMessage("[CORE].get " + currentPackName + "." + chunkId + "," + index);
      InputStream stream = openDataStream(currentPackName, chunkId);
      int avail = stream.available();
      if (0!=0)
        logMessage("[CORE].get streamPos=" + bytesRead2 + ", available=" + avail + ", offset=" + jump + ", size " + size);
      if (bytesRead2 > jump)
      {
        if (0!=0)
          logMessage("Pack Close BAD READING ORDER");
        if ((1==0) && canReset)
        {
          stream.reset();
          bytesRead2 = 0;
        }
        else
        {
          closeFile();
          stream = openDataStream(currentPackName, chunkId);
        }
      }
      stream.skip(jump - bytesRead2);
      setMimeType((byte)stream.read() & 0xFF);
      // Cleared before setMimeType because that method can only set the flag, never clear it.
      compressed = false;
      bytesRead2 = (1 + jump);
    }
    catch (Throwable localThrowable)
    {
    }
    return size;
  }

  public static byte[] readCoreData(int index)
  {
    if (currentPackName == null)
      logError(false, "Pack_ReadData_CORE: m_streamId is null!");
    return readResource(currentPackName, index, false);
  }

  static int positionAtData(int index)
  {
    int size;
    if (0 != 0)
    {
      size=positionAtCoreData(index);
      packStream = coreStream;
      int avail=0;
      try
      {
        avail=coreStream.available();
      }
      catch (Throwable localThrowable)
      {
      }
      if (size > avail)
      {
        logMessage("Pack_PositionAtData: partially available (" + avail + '/' + size + ") when pack_use_CORE_ResourceManager is TRUE!");
        size = avail;
      }
    }
    else
    {
      // Global indices run from 0 to dataCount - 1.
      if (index < 0)
        logError(false, "Pack_PositionAtData.idx is invalid");
      if (index >= dataCount)
        logError(false, "Pack_PositionAtData.idx is invalid");
      if (0!=0)
        logMessage("Pack_PositionAtData(" + index + ")  current sub : " + currentSubpack);
      int new_subpack;
      // Finds the last subpack whose start is not above index; with starts {0, 50, 120}, index 75
      // falls in subpack 1.
      for (new_subpack = subpackCount - 1; (new_subpack >= 0) && (subpackStarts[new_subpack] > index); new_subpack--);
      if (0!=0)
        logMessage("   data " + index + " is in subpack : " + new_subpack);

      // Changing subpack releases the current stream; subpack 0 is opened through openPackAuto by
      // its base name, other subpacks as name.N with their own offset table read in.
      if (currentSubpack != new_subpack)
      {
        if (0!=0)
          logMessage("   opening subpack : " + new_subpack);

        currentSubpack = new_subpack;
        releasePack();
        if (currentSubpack == 0)
        {
          String temp = openPackName;
          openPackName = null;
          openPackAuto(temp);
        }
        else
        {
          packStream = getPackStream(openPackName + "." + currentSubpack);
          readSubpackOffsets();
        }
      }
      else if (packStream == null)
      {
        if (0!=0)
          logMessage("   reopening subpack : " + new_subpack);

        if (currentSubpack == 0)
        {
          String temp = openPackName;
          openPackName = null;
          openPackAuto(temp);
        }
        else
        {
          packStream = getPackStream(openPackName + "." + currentSubpack);
        }
      }
      // Index is converted to a subpack-local one in place; in the example above 75 - 50 gives
      // local entry 25.
      int offset = dataOffsets[(index -= subpackStarts[currentSubpack])];
      size = dataOffsets[(index + 1)] - dataOffsets[index];
      if (0!=0)
        logMessage("   data is at index " + index + " in this subpack @ offset " + offset + " (" + size + " byte)");

      seekTo(offset);
      compressed = false;
      // A zero-length entry has no type byte, so nothing is read and the flag stays cleared.
      if (size > 0)
      {
        setMimeType(readByte() & 0xFF);
        size--;
      }
      if ((0!=0) && (cachedBlobs != null))
        logMessage("   data mime type is " + mimeType + " (" + getMime(mimeType) + ")");
    }
    return size;
  }

  /**
   * Type values of 127 and above carry the compression marker: 130 becomes type 3 with compressed
   * set.
   */
  static final void setMimeType(int mime)
  {
    mimeType = mime;
    if ((1!=0) && (mimeType >= 127))
    {
      mimeType -= 127;
      compressed = true;
    }
  }

  static int readUnsignedShort(InputStream input)
    throws IOException
  {
      // Little-endian: Java evaluates the left read first, so bytes 0x34, 0x12 give 0x1234. An
      // end-of-stream -1 is masked to 0xFF.
      return (readByte(input)&0xFF)|((readByte(input)&0xFF)<<8);
  }

  // Sets the clip, or intersects the pixel graphics clip with it when that is in use.
  static final void updateClip(Graphics g, int x, int y, int width, int height)
  {
    int x1;
    int y1;
    int width1;
    int height1;
    if (0!=0)
    {
      x1 = Sprite.screenHeight - y - height;
      y1 = x;
      width1 = height;
      height1 = width;
    }
    else
    {
      x1 = x;
      y1 = y;
      width1 = width;
      height1 = height;
    }
    // Intersects by turning widths into right and bottom edges, taking the larger left and top and
    // the smaller right and bottom, then converting back; clip 0,0,100,100 with 50,50,100,100
    // becomes 50,50,50,50. Disjoint rectangles leave a zero or negative width or height.
    if ((1!=0) && Sprite.alphaBuffer != null)
    {
      Sprite.clipWidth += Sprite.clipX;
      Sprite.clipHeight += Sprite.clipY;
      int x2 = x1 + width1;
      int y2 = y1 + height1;
      Sprite.clipX = (Sprite.clipX > x1 ? Sprite.clipX : x1);
      Sprite.clipY = (Sprite.clipY > y1 ? Sprite.clipY : y1);
      Sprite.clipWidth = (Sprite.clipWidth < x2 ? Sprite.clipWidth : x2);
      Sprite.clipHeight = (Sprite.clipHeight < y2 ? Sprite.clipHeight : y2);
      Sprite.clipWidth -= Sprite.clipX;
      Sprite.clipHeight -= Sprite.clipY;
    }
    else
    {
      g.setClip(x1, y1, width1, height1);
    }
  }

  /**
   * Interpolates each channel in 16.16 fixed point from p_color0 to p_color1, one line per pixel.
   * Type 4 draws columns from right to left, 8 columns from left to right, 16 rows from bottom to
   * top and 32 rows from top to bottom, each starting with p_color0; any other type draws nothing.
   * A width or height of 1 makes the step divisor zero and throws ArithmeticException.
   */
  public static void drawGradient(Graphics g, int p_x, int p_y, int p_width, int p_height, int p_color0, int p_color1, int p_type)
  {
    int oldColorR = p_color0 >> 16 & 0xFF;
    int oldcolorG = p_color0 >> 8 & 0xFF;
    int oldColorB = p_color0 >> 0 & 0xFF;
    int newColorR = p_color1 >> 16 & 0xFF;
    int newColorG = p_color1 >> 8 & 0xFF;
    int newColorB = p_color1 >> 0 & 0xFF;

    newColorR -= oldColorR;
    newColorG -= oldcolorG;
    newColorB -= oldColorB;

    int nWidth = p_x + p_width - 1;
    int nHeight = p_y + p_height - 1;

    int currColorR = oldColorR << 16;
    int currColorG = oldcolorG << 16;
    int currColorB = oldColorB << 16;

    int rStepSize;
    int gStepSize;
    int bStepSize;
    if (p_type == 4)
    {
      // For red going from 0 to 255 over 256 columns the step is (255 << 16) / 255 = 65536, one
      // unit per column, so the last column gets exactly 255.
      rStepSize = (newColorR << 16) / (nWidth - p_x);
      gStepSize = (newColorG << 16) / (nWidth - p_x);
      bStepSize = (newColorB << 16) / (nWidth - p_x);

      for (int i = nWidth; i >= p_x; i--)
      {
        setRgbColor(g, currColorR >> 16, currColorG >> 16, currColorB >> 16);
        drawLine(g, i, p_y, i, nHeight);
        currColorR += rStepSize;
        currColorG += gStepSize;
        currColorB += bStepSize;
      }
    }
    else if (p_type == 8)
    {
      rStepSize = (newColorR << 16) / (nWidth - p_x);
      gStepSize = (newColorG << 16) / (nWidth - p_x);
      bStepSize = (newColorB << 16) / (nWidth - p_x);

      for (int i = p_x; i <= nWidth; i++)
      {
        setRgbColor(g, currColorR >> 16, currColorG >> 16, currColorB >> 16);
        drawLine(g, i, p_y, i, nHeight);
        currColorR += rStepSize;
        currColorG += gStepSize;
        currColorB += bStepSize;
      }
    }
    else if (p_type == 16)
    {
      rStepSize = (newColorR << 16) / (nHeight - p_y);
      gStepSize = (newColorG << 16) / (nHeight - p_y);
      bStepSize = (newColorB << 16) / (nHeight - p_y);

      for (int i = nHeight; i >= p_y; i--)
      {
        setRgbColor(g, currColorR >> 16, currColorG >> 16, currColorB >> 16);
        drawLine(g, p_x, i, nWidth, i);
        currColorR += rStepSize;
        currColorG += gStepSize;
        currColorB += bStepSize;
      }
    }
    else if (p_type == 32)
    {
      rStepSize = (newColorR << 16) / (nHeight - p_y);
      gStepSize = (newColorG << 16) / (nHeight - p_y);
      bStepSize = (newColorB << 16) / (nHeight - p_y);

      for (int i = p_y; i <= nHeight; i++)
      {
        setRgbColor(g, currColorR >> 16, currColorG >> 16, currColorB >> 16);
        drawLine(g, p_x, i, nWidth, i);
        currColorR += rStepSize;
        currColorG += gStepSize;
        currColorB += bStepSize;
      }
    }
  }

  /**
   * Like loadResource but always reads the whole entry into memory before parsing, and keeps the
   * pack open until the string cache is built. textIndex must be below 32.
   */
  static void loadPackEntry(String rsc_file, int textIndex)
  {
    if (1!=0)
      freeTextIndex(textIndex);
    else
      freeAllStrings();

    if ((1!=0) && (loadedValues == null))
    {
      loadedValues = new int[32];
      for (int i = 0; i < loadedValues.length; i++)
        loadedValues[i] = -1;
      cachedBytes = new byte[32][];
      cachedInts = new int[32][];
      cachedCounts = new int[32];

      if (1!=0)
        cachedStrings3 = new String[32][];
    }
    openPackAuto(rsc_file);
    byte[] data = getEntryBytes(textIndex);
    ByteArrayInputStream is = new ByteArrayInputStream(data);
    int temp = loadTextPack(is);
    if (1!=0)
    {
      loadedValues[textIndex] = temp;

      if (1!=0)
        buildStringCache(loadedValues[textIndex]);
    }
    else if (1!=0)
      cacheAllStrings();
    else if (0!=0)
      resetStringCache();
    releasePack();
  }

  /**
   * Each channel becomes (dst << 8) / (255 - src), clamped at 255, with a full source channel
   * giving 255 directly to avoid dividing by zero: dst 50 under src 55 gives 12800 / 200 = 64. Row
   * and index stepping work as in blendAdditive. alpha is shifted into the top byte without
   * masking.
   */
  private static final void blendColorDodge(int[] srcARGBData, int srcLine, int srcPos, int srcLineStep, int[] dstARGBData, int line, int lineStep, int lineEnd, int count, int stepX, int alpha)
  {
    int i = 0;
    while (line != lineEnd)
    {
      int k = srcLine + srcPos;
      for (int i1 = count; i1 >= 0; i1--)
      {
        int bg_color = dstARGBData[i];
        int fg_color = srcARGBData[k];

        int result_blue = bg_color;
        int result_red = result_blue & 0xFF0000;
        result_red >>= 16;

        int result_green = result_blue & 0xFF00;
        result_green >>= 8;
        result_blue &= 255;

        int src_red = fg_color & 0xFF0000;
        src_red >>= 16;

        int src_green = fg_color & 0xFF00;
        src_green >>= 8;

        int src_blue = fg_color & 0xFF;

        if (src_red == 255)
          src_red = 255;
        else
        {
          src_red = (result_red << 8) / (255 - src_red);
          if (src_red > 255)
            src_red = 255;
        }
        if (src_green == 255)
          src_green = 255;
        else
        {
          src_green = (result_green << 8) / (255 - src_green);
          if (src_green > 255)
            src_green = 255;
        }
        if (src_blue == 255)
          src_blue = 255;
        else
        {
          src_blue = (result_blue << 8) / (255 - src_blue);
          if (src_blue > 255)
            src_blue = 255;
        }
        dstARGBData[i] = (alpha << 24 | src_red << 16 | src_green << 8 | src_blue);
        k += stepX;
        i++;
      }
      line += lineStep;
      srcLine += srcLineStep;
    }
  }

  /**
   * 1 forces false, 2 forces true, and any other value keeps def.
   */
  private static final boolean resolveTriState(boolean def, int triState)
  {
    return triState == 1 ? false : triState == 2 ? true : def;
  }

  static final byte[] getEntryBytes(int idx)
  {
    return (0!=0) ? readCoreData(idx) : readPackData(idx);
  }

  /**
   * The stream only moves forward. A target behind the current position closes the stream, reopens
   * the current subpack from its start and skips the full offset; a target ahead skips just the
   * difference.
   */
  static void seekTo(int newPos)
  {
    if (bytesRead2 != newPos)
    {
      if (bytesRead2 > newPos)
      {
        if (0!=0)
          logMessage("Pack Close BAD READING ORDER");
        closeDataStream();
        if (currentSubpack == 0)
          packStream = getPackStream(openPackName);
        else
          packStream = getPackStream(openPackName + "." + currentSubpack);
        if (packStream == null)
          logError(false, "Pack_Seek.internal error");
      }
      else
      {
        newPos -= bytesRead2;
      }
      skipBytes(newPos);
    }
  }

   /*
    * Provides static services for the game: reading and skipping pack bytes, an adaptive binary range
    * decoder over a byte buffer, text packs whose strings are looked up by a pack-and-slot index,
    * per-frame timing of two fading effects, and drawing helpers for clipping, arcs, antialiased
    * lines and a solid fill image. All state lives in static fields, so every caller shares one pack
    * stream, one decoder state, one set of text tables and one drawing target. Text must be loaded by
    * loadTextPack before getString is used. buildStringCache then turns a loaded pack into ready
    * String objects, and freeTextIndex releases it. The decoder fields inBuf, inPos, inRange, inCode
    * and decodeTable must be set before the first decodeBit call, and every decode call advances
    * inPos through inBuf.
    */
   /**
    * Declared abstract and Runnable; every member shown is static, so all instances share the state
    * below.
    */
    private static final int SKIP_BUFFER_SIZE = 256;

    /**
     * Advances the pack input by the given number of bytes without keeping the data, either
     * through the stream's own skip or by reading into a shared buffer.
     */
    static void skipBytes(int bytes) {
        if (bytes == 0) {
            return;
        }
        // In packMode 3 the bytes are skipped directly on packStream and counted in bytesRead2.
        // InputStream.skip may skip fewer bytes than asked, so the loop repeats until none are
        // left. An exception is logged and ends the skip early.
        if (SKIP_BUFFER_SIZE == 0 || packMode == 3) {
            bytesRead2 += bytes;
            while (bytes > 0) {
                try {
                    bytes -= packStream.skip(bytes);
                } catch (Exception e) {
                    logError(false, "Pack_Skip.IO exception occured");
                    return;
                }
            }
            return;
        }

        // optim : limit the number of live byte array to just one, reused between all call to this method
        if (skipBuffer == null) {
            skipBuffer = new byte[SKIP_BUFFER_SIZE];
        }

        // Other modes read in chunks of at most 256 bytes; for 600 bytes this reads 256, then 256,
        // then the remaining 88.
        while (bytes > SKIP_BUFFER_SIZE) {
            readFully(skipBuffer, 0, SKIP_BUFFER_SIZE);
            bytes -= SKIP_BUFFER_SIZE;
        }
        if (bytes > 0) {
            readFully(skipBuffer, 0, bytes);
        }
    }

    /**
     * Returns the array object for pack entry index; the test 0 != 0 is false, so the entry is
     * read with readPackArray.
     */
    static final Object readObject(int index) {
        Object obj;
        if (0 != 0) {
            if (index < 0) {
                logError(false, "Pack_ReadArray.idx is invalid");
            }
            obj = readArray(new ByteArrayInputStream(getEntryBytes(index)));
        } else {
            obj = readPackArray(index);
        }
        return obj;
    }

    /**
     * Decodes the MIME entry at index as UTF-8. An index at or past cachedBlobs.length, or a
     * failed decode, gives the empty string. cachedBlobs must be filled first.
     */
    static String getMime(int index) {
        if (cachedBlobs == null) {
            logError(false, "GetMIME. MIME type not loaded yet, use Pack_LoadMIME first");
        }

        String s = "";
        if (index < cachedBlobs.length) {
            try {
                s = new String(cachedBlobs[index], "UTF-8");
            } catch (Exception ex) {
            }
        }

        return s;
    }

    // decodes one bit with the adaptive probability at decodeTable[index]
    private static int decodeBit(int index) {
        // Splits the interval by the probability, with bound as the share for bit 0. With inRange
        // 0xFFFFFFFF and probability 1024, bound is 0x1FFFFF * 1024 = 0x7FFFFC00, about half.
        long bound = (inRange >> 11) * (decodeTable[index]);
        if (inCode < bound) {
            inRange = bound;
            // Bit 0 moves the probability 1/32 of the way toward 2048: 1024 becomes 1024 + (1024
            // >> 5) = 1056, so a following zero in this context costs less.
            decodeTable[index] = (short) (decodeTable[index] + (2048 - decodeTable[index] >> 5));
            // Normalize: once the interval is under 2^24, one more input byte is shifted into the
            // low end of inCode and the interval is widened by 8 bits.
            if (inRange < 16777216L) {
                inCode = (inCode << 8) | (inBuf[inPos++] & 255);
                inRange <<= 8;
            }
            return 0;
        } else {
            // Bit 1 keeps the upper part of the interval, so both the range and the code drop by
            // bound.
            inRange = inRange - bound;
            inCode = inCode - bound;
            // The probability moves 1/32 toward 0: 1024 becomes 992.
            decodeTable[index] = (short) (decodeTable[index] - (decodeTable[index] >> 5));
            if (inRange < 16777216L) {
                inCode = (inCode << 8) | (inBuf[inPos++] & 255);
                inRange <<= 8;
            }
            return 1;
        }
    }

    /**
     * Decodes 8 bits, most significant first, each with its own probability. m walks a binary tree
     * from 1 and uses decodeTable[numBitLevels + m] at each node, so numBitLevels acts as the base
     * of a 255-entry block. The result is 256 plus the byte, from 256 to 511; bits 0,0,0,0,0,0,1,1
     * give 259.
     */
    private static int decodeBitTree(int numBitLevels) {
        int m = 1;
        do {
            m = (m << 1) | decodeBit(m + numBitLevels);
        } while (m < (1 << 8));
        return m;
    }

    /**
     * Decodes numTotalBits equal-probability bits, most significant first, by halving the range
     * each step instead of using the table. It works on local copies and writes inRange and inCode
     * back at the end; bits 1,0,1 give 5.
     */
    private static int decodeDirectBits(int numTotalBits) {
        int result = 0;
        long clInRange = inRange;
        long clInCode = inCode;
        for (int i = numTotalBits; i > 0; i--) {
            clInRange >>= 1;
            result <<= 1;
            if (clInCode >= clInRange) {
                clInCode = clInCode - clInRange;
                result |= 1;
            }
            if (clInRange < 16777216L) {
                clInRange <<= 8;
                clInCode = (clInCode << 8) | (inBuf[inPos++] & 255);
            }
        }
        inRange = clInRange;
        inCode = clInCode;
        return result;
    }

    /**
     * If bit 2 is set, it is replaced by 0x40, so flags 0x03 become 0x41; any other value comes
     * back unchanged.
     */
    private static final int adjustFlags(int flags) {
        if ((flags & 2) != 0) {
            Graphics target = currentTarget;
            flags = (flags & (~2)) | 0x40;
        }
        return flags;
    }

    static String getString(int index) {
        // A missing encoding is only logged; an uncached lookup then fails in the String
        // constructor and ends in the catch below with null.
        if (textEncoding == null) {
            logError(false, "Text_GetString.current text encoding is not set, use Text_SetEncoding()");
        }
        String s;
        if (1 != 0) {
            // the upper bits select the text pack, the lower 10 bits the string in it
            int key = index >> 10;
            // With index 2053, the pack is 2053 >> 10 = 2 and the slot is 2053 & 1023 = 5.
            int mask = (1 << 10) - 1;
            index &= mask;
            // Once buildStringCache has run for the pack, the cached String is returned and the
            // raw arrays are no longer needed.
            if (1 != 0 && cachedStrings3 != null && cachedStrings3[key] != null) {
                // read the specified string from the associated table
                s = cachedStrings3[key][index];
            } else {
                try {
                    // The length is the difference of neighbouring offsets. With offsets 0, 5, 5,
                    // 12, slot 1 has length 0 and gives null, while slot 2 decodes bytes 5 to 11.
                    int len = cachedInts[key][index + 1] - cachedInts[key][index];
                    if (len == 0) {
                        s = null;
                    } else if (0 != 0) {
                        if (!textEncoding.equals("UTF-8")) {
                            s = new String(cachedBytes[key], cachedInts[key][index], len, textEncoding);
                        } else {
                            s = decodeUtf8(cachedBytes[key], cachedInts[key][index], len);
                        }
                    } else {
                        s = new String(cachedBytes[key], cachedInts[key][index], len, textEncoding);
                    }
                } catch (Exception e) {
                    // Any failure, such as an unsupported encoding, an index out of range or a
                    // pack that was never loaded, is logged and gives null instead of an
                    // exception.
                    logError(false, "Text_GetString.unable to create string, might try another encoding." + e);
                    s = null;
                }
            }
        } else if (1 != 0 && cachedStrings != null) {
            s = cachedStrings[index];
        } else if (0 != 0 && cacheSlots[index] != -1) {
            s = cachedStrings2[cacheSlots[index] & 255];
        } else {
            try {
                int len = stringOffsets[index + 1] - stringOffsets[index];
                if (len == 0) {
                    s = null;
                } else {
                    if (0 != 0) {
                        if (!textEncoding.equals("UTF-8")) {
                            s = new String(stringBytes, stringOffsets[index], len, textEncoding);
                        } else {
                            s = decodeUtf8(stringBytes, stringOffsets[index], len);
                        }
                    } else {
                        s = new String(stringBytes, stringOffsets[index], len, textEncoding);
                    }
                    // if the cache is used, then store the reference to the string
                    if (0 != 0) {
                        cachedStrings2[cacheNext] = s;
                        if (cacheKeys[cacheNext] != -1) {
                            cacheSlots[cacheKeys[cacheNext]] = (byte) (-1);
                        } // invalidate the previous reference
                        cacheSlots[index] = (byte) (cacheNext);
                        cacheKeys[cacheNext] = index;
                        cacheNext++;
                        if (cacheNext >= 50) {
                            cacheNext = 0;
                        }
                    }
                }
            } catch (Exception e) {
                logError(false, "Text_GetString.unable to create string, might try another encoding." + e);
                s = null;
            }
        }
        return s;
    }

    /**
     * Turns pack index into String objects. Each slot is read through getString and the array is
     * published in cachedStrings3. Only then are the offsets and raw bytes dropped, because
     * getString needs them until the cached array is in place. A second call finds cachedStrings3
     * already set and rebuilds from it, and a pack with count 0 is left untouched.
     */
    static void buildStringCache(int index) {
        String ss[];
        int bufLength = 0;
        if (1 == 0) {
            logError(false, "WARNING! Trying to call buildStringCache with an index! You can only do that when text_useMultipleTextPacks is true");
        } else {
            if (cachedCounts[index] != 0) {
                ss = new String[cachedCounts[index]];
                for (int k = 0; k < cachedCounts[index]; k++) {
                    ss[k] = getString((index << 10) + k);
                    if (ss[k] != null) {
                        bufLength += ss[k].length();
                    }
                }
                cachedStrings3[index] = ss;
                // delete the reference to all the pointed data
                cachedInts[index] = null;		// offset
                cachedBytes[index] = null;	// raw string array
                if (1 != 0) {
                    // Asks the runtime to reclaim the offset and byte arrays just released.
                    System.gc();
                }
                // warn about the cost of the pool ...
                bufLength = bufLength * 2;
                // The memory estimate is two bytes per char, so 8000 chars make 16000 bytes. That
                // is over 15360 and logs a warning, but the cache is kept anyway.
                if (bufLength > 15360) {
                    logWarning("you are caching " + getLoadedStringCount()
                            + " string, this comsume " + bufLength
                            + " byte of memory, you may consider dividing your text in smaller text package");
                }
            }
        }
    }

    /**
     * Releases the pack slot linked to index through loadedValues: its cached strings, offsets,
     * raw bytes and count are cleared and the link is set to -1, so a second call does nothing.
     * Without loadedValues, nothing happens.
     */
    static void freeTextIndex(int index) {
        if (1 == 0) {
            logError(false, "Warning! Trying to call Text_FreeIndex(int) when GLLibConfig.text_useMultipleTextPacks is false!");
        } else {
            int k, tabn;
            if (loadedValues != null) {
                tabn = loadedValues[index];
                if (tabn != -1) {
                    if (1 != 0 && cachedStrings3[tabn] != null) {
                        for (k = 0; k < cachedCounts[tabn]; k++) {
                            cachedStrings3[tabn][k] = null;
                        }
                        cachedStrings3[tabn] = null;
                    }
                    cachedInts[tabn] = null;		// offset
                    cachedBytes[tabn] = null;	// raw string array
                    cachedCounts[tabn] = 0;
                    loadedValues[index] = -1;				// neutralize the link
                }
            }
        }
    }

    // rebuilds the 360x360 solid image when the colour changes
    public static void setFillColor(int color) {
        // Rebuilds only when the colour differs from the last one or no image exists yet, so
        // repeated calls with the same colour do no work.
        if (color != fillColor || 1 != 0 && fillBitmap == null || 1 == 0 && fillBuffer == null) {
            fillColor = color;
            // 360 * 360 is 129600, which is not below 24576, so the shared Sprite.decodedPixels
            // array is not borrowed here.
            if (1 != 0 && 360 * 360 < 24576) {
                fillBuffer = Sprite.decodedPixels;
            }
            // The pixel array is allocated on the first call and refilled in place afterwards.
            if (fillBuffer == null) {
                fillBuffer = new int[360 * 360];
            }
            int i = 360 * 360;
            while (i > 0) {
                int[] pixels = fillBuffer;
                i--;
                pixels[i] = color;
            }
            if (1 != 0) {
                // A new image object wraps the refilled pixels on every rebuild.
                fillBitmap = wrapPixels(fillBuffer, 360, 360, true);
            }
        }
    }

    // copies the red channel into green and blue, keeping alpha and red
    static final int redToGrey(int color) {
        // For 0x80AA3311, red is 0xAA. ~0xffff & color keeps 0x80AA0000, red << 8 adds 0xAA00 and
        // red adds 0xAA, giving 0x80AAAAAA.
        int red = (0xff0000 & color) >> 16 & 0xff;
        return red | (~0xffff & color | red << 8);
    }

    /**
     * Writes starting parameters into the row named by effectCode; effectParams must already hold
     * that row, and codes without a case are ignored.
     */
    static final void initEffect(int effectCode) {
        switch (effectCode) {
            case 0:
                if (1 != 0) {
                    // This is the rate updateEffects uses: the value in effectParams[0][2] moves
                    // by 250 per frametime unit.
                    effectParams[0][4] = 250;
                }
                break;
            case 1:
                if (1 != 0) {
                    // Likewise, the rate by which effectParams[1][1] moves per frametime unit.
                    effectParams[1][3] = 250;
                }
                break;
            case 5:
                if (1 != 0) {
                    effectParams[5][0] = 255;
                }
                break;
            case 6:
                if (1 != 0) {
                    effectParams[6][0] = 255;
                }
                break;
            case 7:
                if (0 != 0) {
                    effectParams[7][0] = 255;
                    effectParams[7][1] = 0;
                }
                break;
            case 8:
                if (0 != 0) {
                    effectParams[8][0] = 255;
                }
                break;
            case 9:
                if (1 != 0) {
                    effectParams[9][1] = -1;
                    effectParams[9][0] = -1;
                    effectParams[9][2] = 0;
                }
                break;
            case 10:
                if (1 != 0) {
                    effectParams[10][1] = 0;
                    effectParams[10][2] = 40;
                    effectParams[10][3] = 0xFFFFFF;
                    effectParams[10][4] = 0;
                    effectParams[10][5] = 8;
                    effectParams[10][0] = -1;
                }
                break;
            case 11:
                if (1 != 0) {
                    effectParams[11][0] = 172;
                    effectParams[11][1] = 104;
                    effectParams[11][2] = 2;
                    effectParams[11][3] = 0;
                    effectParams[11][4] = 0;
                    effectParams[11][5] = 0;
                    effectParams[11][6] = 1 << 8;
                    effectParams[11][7] = 2 << 8;
                    effectParams[11][8] = 4;
                    effectParams[11][9] = 4;
                    effectParams[11][10] = 16;
                    effectParams[11][11] = 112;
                    effectParams[11][12] = 64;
                    effectParams[11][13] = 72;
                    effectParams[11][14] = 3;
                }
                break;
            case 12:
                if (1 != 0) {
                    effectParams[12][1] = 255;
                    effectParams[12][0] = -1;
                }
                break;
            case 13:
                if (1 != 0) {
                    effectParams[13][1] = 100;
                    effectParams[13][2] = -1;
                    effectParams[13][0] = -1;
                    effectParams[13][3] = 100;
                    effectParams[13][4] = 100;
                }
                break;
            case 14:
                if (1 != 0) {
                    effectParams[14][0] = 0xFF000000;
                }
                break;
            case 15:
                if (0 != 0) {
                    effectParams[15][0] = 0;
                    effectParams[15][1] = -1;
                    effectParams[15][2] = -1;
                    effectParams[15][3] = -1;
                    effectParams[15][4] = -1;
                    effectParams[15][5] = -1;
                    effectParams[15][6] = -1;
                }
                break;
            default:
                break;
        }
    }

    static final void setFlag(int flag) {
        // Java masks the shift count to 0..31, so flag 33 sets the same bit as flag 1.
        activeFlags |= 1 << flag;
    }

    static final void clearFlag(int flag) {
        activeFlags &= ~(1 << flag);
    }

    static final boolean isFlagSet2(int flag) {
        // Tests a bit of effectMask, a different field from the activeFlags that setFlag and
        // clearFlag change.
        return (effectMask & (1 << flag)) != 0;
    }

    /**
     * Advances the two timed effects by frametime and then picks the drawing target. Each effect
     * has a value, a target, a rate and a state: 0 rises toward the target, 1 holds, 2 falls
     * toward 0, and 3 is set on reaching 0.
     */
    static final void updateEffects(int frametime) {
        if (1 != 0 && isFlagSet2(0)) {
            // Row 0 layout: [1] target, [2] current value, [3] state, [4] rate. With value 0,
            // target 1000, rate 250 and frametime 3, the value becomes 750; on the next such frame
            // 1500 is clamped to 1000 and the state becomes 1.
            int value = effectParams[0][2];
            if (effectParams[0][3] == 0) {
                if (value < effectParams[0][1]) {
                    value += effectParams[0][4] * frametime;
                    if (value >= effectParams[0][1]) {
                        value = effectParams[0][1];
                        effectParams[0][3] = 1;
                    }
                    effectParams[0][2] = value;
                }
            } else if (effectParams[0][3] == 2 && value > 0) {
                value -= effectParams[0][4] * frametime;
                if (value <= 0) {
                    effectParams[0][3] = 3;
                    // Reaching 0 on the way down sets state 3 and calls releaseKey(0, false) once,
                    // since the value > 0 test blocks later calls.
                    releaseKey(0, false);
                    value = 0;
                }
                effectParams[0][2] = value;
            }
        }

        if (1 != 0 && isFlagSet2(1)) {
            // Row 1 keeps a countdown in [5]. While it is nonzero, blinkOn is false and blinkState
            // is 1; a positive count drops by one per call and a negative one stays. At zero,
            // blinkOn becomes true.
            if (effectParams[1][5] != 0) {
                if (effectParams[1][5] > 0) {
                    effectParams[1][5]--;
                }
                blinkOn = false;
                blinkState = 1;
            } else {
                blinkOn = true;
            }

            // Row 1 layout: [0] target, [1] value, [2] state, [3] rate. Unlike row 0, it also
            // calls releaseKey(1, false) when the target is reached.
            int value = effectParams[1][1];
            if (effectParams[1][2] == 0) {
                // if activated, then increments the value
                if (value < effectParams[1][0]) {
                    value += effectParams[1][3] * frametime;
                    if (value >= effectParams[1][0]) {
                        value = effectParams[1][0];
                        effectParams[1][2] = 1;
                        releaseKey(1, false);
                    }
                    effectParams[1][1] = value;
                }
            } else if (effectParams[1][2] == 2 && value > 0) {
                // if desactivated, then decrement the value
                value -= effectParams[1][3] * frametime;
                if (value <= 0) {
                    effectParams[1][2] = 3;
                    releaseKey(1, false);
                    value = 0;
                }
                effectParams[1][1] = value;
            }
        }

        // rerouting to the right graphics context
        if (hasActiveEffects() && hasScreenBuffer) {
            // Both currentTarget and defaultTarget are pointed at fxGraphics.
            currentTarget = defaultTarget = fxGraphics;
        }

        // update the time elapsed since the beginning
        frameCounter += frametime;
    }

    static final void resetEffects(int value2) {
        // Sets params 1, 3 and 4 of effect 13 through setPfxParam, the same three that initEffect
        // sets to 100.
        setPfxParam(13, 1, value2);
        setPfxParam(13, 3, value2);
        setPfxParam(13, 4, value2);
    }

    /**
     * Sets current default pointer.
     *
     * @param id	id of the pointer
     *
     */
    protected static void setCurrentPointer(int id) {
        if (0 != 0 && 1 > 1) {
            if (id >= 1) {
                logError(false, "Pointer_SetCurrentPointer: pointer ID " + id + " out of range.  Change GLLibConfig.touchScreen_numPointers.");
            }
            activePointerId = id;
        }
    }

    /**
     * Resets the state of pointer slot 0.
     *
     * @param p state value passed on
     */
    private static final void resetPointer(int p) {
        switchPointerState(0, p);
    }

    /**
     * Swaps the pointer coordinates for a rotated screen.
     *
     * @param idx index of the pointer focused (0 for the first one)
     */
    private static void adjustPointerRotation(int idx) {
        if (0 != 0) {
            if (idx >= 1) {
                logError(false, "Pointer_AdjustToRotatedCoordinates: pointer ID " + idx + " out of range.  Change GLLibConfig.touchScreen_numPointers.");
            }
            int tem;
            if (1 > 1) {
                tem = pointerYs[idx];
                pointerYs[idx] = (screenHeight2) - pointerXs[idx];
                pointerXs[idx] = tem;
            }
            if (idx == 0) {
                tem = pointerY;
                pointerY = (screenHeight2) - pointerX;
                pointerX = tem;
            }
        }
    }

    // little-endian 32-bit value
    static int readInt(InputStream dis) throws IOException {
        // Each byte is masked with 255 before shifting so only its low 8 bits count; bytes 0x01,
        // 0x02, 0x00, 0x00 read as 0x0201 = 513.
        return (readByte(dis) & 255) | ((readByte(dis) & 255) << 8) | ((readByte(dis) & 255) << 16) | ((readByte(dis) & 255) << 24);
    }

    /**
     * Sets a clip rectangle instead of painting. The branches under false leave x, y, width and
     * height unchanged.
     */
    static final void fillRect(Graphics g, int x, int y, int width, int height) {
        int tmp_width;
        int tmp_height;
        int tmp_x;
        int tmp_y;
        if (false) // rotated layout
        {
            tmp_x = Sprite.screenHeight - y - height;
            tmp_y = x;
            tmp_width = height;
            tmp_height = width;
        } else {
            tmp_x = x;
            tmp_y = y;
            tmp_width = width;
            tmp_height = height;
        }
        if (false) {
            if (Sprite.rescaleModules) {
                tmp_x = Sprite.scaleX(tmp_x);
                tmp_y = Sprite.scaleY(tmp_y);
                tmp_width = Sprite.scaleX(tmp_width);
                tmp_height = Sprite.scaleY(tmp_height);
            }
        }
        // with a scratch buffer the rectangle is only recorded
        if (true && Sprite.alphaBuffer != null) {
            Sprite.clipX = tmp_x;
            Sprite.clipY = tmp_y;
            Sprite.clipWidth = tmp_width;
            Sprite.clipHeight = tmp_height;
        } else {
            // Without a scratch buffer, the rectangle replaces the context's clip.
            g.setClip(tmp_x, tmp_y, tmp_width, tmp_height);
            if (false) {
                g.clipRect(tmp_x, tmp_y, tmp_width, tmp_height);
            }
        }
    }

    /**
     * Forwards to fillArc with cx and cy as position, cr as width and ir as height; startAngle and
     * endAngle are passed on unchanged.
     */
    static final void drawSpan(Graphics g, int cx, int cy, int cr, int ir, int startAngle, int endAngle) {
        int tmp_width;
        int tmp_height;
        int tmp_x;
        int tmp_y;
        if (false) // rotated layout
        {
            tmp_x = Sprite.screenHeight - cy - ir;
            tmp_y = cx;
            tmp_width = ir;
            tmp_height = cr;
            startAngle -= 90;
        } else {
            tmp_x = cx;
            tmp_y = cy;
            tmp_width = cr;
            tmp_height = ir;
        }

        if (false) {
            if (Sprite.rescaleModules) {
                tmp_x = Sprite.scaleX(tmp_x);
                tmp_y = Sprite.scaleY(tmp_y);
                tmp_width = Sprite.scaleX(tmp_width);
                tmp_height = Sprite.scaleY(tmp_height);
            }
        }
        g.fillArc(tmp_x, tmp_y, tmp_width, tmp_height, startAngle, endAngle);
    }

    // antialiased line: each step draws two pixels whose alpha is split by the sub-pixel position
    static void drawGradientLine(Graphics g, int x1, int y1, int x2, int y2, int flags, int color1, int color2) {
        // Walks along the longer axis one pixel per step so no gaps appear; the shorter coordinate
        // and the intensity advance in 16.16 fixed point.
        int dx = (x2 - x1);
        int dy = (y2 - y1);
        if (((dx < 0) ? (-dx) : dx) > ((dy < 0) ? (-dy) : dy)) {
            int startX;
            int startY;
            int startColor;
            int endX;
            int endY;
            int endColor;
            // Endpoints are ordered so x increases, and each colour stays with its own endpoint.
            if (x2 < x1) {
                startX = x2;
                startY = y2;
                startColor = color2;
                endX = x1;
                endY = y1;
                endColor = color1;
            } else {
                startX = x1;
                startY = y1;
                startColor = color1;
                endX = x2;
                endY = y2;
                endColor = color2;
            }
            int spanX = endX - startX;
            int spanY = endY - startY;
            int stepY;
            if (spanX != 0) {
                // From (0,0) to (4,1), stepY is (1 << 16) / 4 = 16384, a quarter pixel per column.
                stepY = (spanY << 16) / spanX;
            } else {
                stepY = 0;
            }
            // posY starts one step past startY, so the first column already uses the offset of the
            // next position.
            int posY = (startY << 16) + (startX - startX) * stepY + stepY;
            int endPosY = (endY << 16) + (endX - endX) * stepY;
            int stepColor;
            if (spanX != 0) {
                // color1 and color2 act as intensities: they are carried in 16.16, and only the
                // byte that lands in bits 24 to 31 after weighting is used.
                stepColor = (endColor - startColor << 16) / spanX;
            } else {
                stepColor = 0;
            }
            int[] fastArray = Sprite.getPixelBuffer(null);
            int color = startColor << 16;
            int x;
            // Columns left of the clip are skipped, and y and color advance by the same number of
            // steps so the line keeps its slope.
            if (startX > g.getClipX()) {
                x = startX;
            } else {
                x = g.getClipX();
            }
            // endX is limited to the clip's right edge, which the loop excludes.
            if (endX >= g.getClipX() + g.getClipWidth()) {
                endX = g.getClipX() + g.getClipWidth();
            }
            int skipped = x - startX;
            int y = posY + stepY * skipped;
            color = color + skipped * stepColor;
            int range1 = g.getClipY() + g.getClipHeight();
            int range2 = g.getClipY();
            boolean starttop = false;
            for (; x < endX; x++) {
                int yt = y >> 16;
                if (yt >= range2 && yt < range1) {
                    starttop = true;
                    // The fraction of y sets the split: a fraction of 0x4000, a quarter, gives
                    // weights (0xBFFF >> 8) = 191 and 0x40 = 64.
                    int ytt = 0xffff & y;
                    // The weight times the 16.16 intensity puts the alpha in the top byte, which
                    // is kept, and the other bits come from flags. Intensity 255 with weight 128
                    // gives 128 * 0xFF0000 = 0x7F800000, so the top byte is 0x7F.
                    fastArray[0] = (65535 - ytt >> 8) * color & ~0xffffff | flags;
                    fastArray[1] = (ytt >> 8) * color & ~0xffffff | flags;
                    drawRGBRegion(g, fastArray, 0, 1, x, yt, 1, 2, true, true, 0, -1, true);
                    y += stepY;
                    color += stepColor;
                } else {
                    y += stepY;
                    color += stepColor;
                    // y only moves one way, so a line that has entered the clip rows and then
                    // leaves them cannot come back, and drawing stops.
                    if (starttop) {
                        return;
                    }
                }
            }
        } else {
            int startX;
            int startY;
            int startColor;
            int endX;
            int endY;
            int endColor;
            // Same scheme with y as the long axis: endpoints are ordered so y increases, x is
            // carried in 16.16, and the two weights split across x.
            if (y2 < y1) {
                startX = x2;
                startY = y2;
                startColor = color2;
                endX = x1;
                endY = y1;
                endColor = color1;
            } else {
                startX = x1;
                startY = y1;
                startColor = color1;
                endX = x2;
                endY = y2;
                endColor = color2;
            }
            int spanX = endX - startX;
            int spanY = endY - startY;
            int stepX;
            if (spanY != 0) {
                stepX = (spanX << 16) / spanY;
            } else {
                stepX = 0;
            }
            int posX = (startX << 16) + (startY - startY) * stepX + stepX;
            int endPosX = (endX << 16) + (endY - endY) * stepX;
            int stepColor;
            if (spanY != 0) {
                stepColor = (endColor - startColor << 16) / spanY;
            } else {
                stepColor = 0;
            }
            int color = startColor << 16;
            int[] fastArray = Sprite.decodedPixels;
            int y;
            if (startY > g.getClipY()) {
                y = startY;
            } else {
                y = g.getClipY();
            }
            if (endY >= g.getClipY() + g.getClipHeight()) {
                endY = g.getClipY() + g.getClipHeight();
            }
            int skipped = y - startY;
            int x = posX + stepX * skipped;
            color = color + skipped * stepColor;
            int range1 = g.getClipX() + g.getClipWidth();
            int range2 = g.getClipX();
            boolean starttop = false;
            for (; y < endY; y++) {
                int xt = x >> 16;
                if (xt >= range2 && xt < range1) {
                    starttop = true;
                    int xtt = 0xffff & x;
                    fastArray[0] = (65535 - xtt >> 8) * color & ~0xffffff | flags;
                    fastArray[1] = (xtt >> 8) * color & ~0xffffff | flags;
                    drawRGBRegion(g, fastArray, 0, 2, xt, y, 2, 1, true, true, 0, -1, true);
                    x += stepX;
                    color += stepColor;
                } else {
                    x += stepX;
                    color += stepColor;
                    if (starttop) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Forwards name and value to loadResource; the 0 != 0 test is false.
     */
    static void printDebug(String name, int value) {
        if (0 != 0) {
            loadPackEntry(name, value);
        } else {
            loadResource(name, value);
        }
    }

    /**
     * Reads one text pack: a byte giving the slot, a little-endian string count, count end
     * offsets, then offsets[count] bytes of text. It returns the slot number, or 0 if the slot
     * byte itself cannot be read.
     */
    private static int loadTextPack(InputStream dis) {
        int ret;
        if (1 != 0) {
            ret = 0;
            try {
                if (cachedCounts == null) {
                    logError(false, "Text_LoadTextFromStream: text_multiple_nbStrings is null");
                }
                ret = readByte(dis);
                // Slot numbers of 32 or more are logged.
                if (ret >= 32) {
                    logError(false, "Text_LoadTextFromStream: Trying to load a tab higher than GLLibConfig.text_maxPacks!");
                }
                int totalCount = cachedCounts[ret] = readInt(dis);
                // Counts over 1024 are cut to 1024, the most a 10-bit slot in getString can reach;
                // the offsets past them are read and dropped.
                if (cachedCounts[ret] > 1024) {
                    logError(false, "WARNING! You are loading a text pack with more than " + 1024 + " strings! All extras will be ignored");
                    cachedCounts[ret] = 1024;
                }
                cachedInts[ret] = new int[cachedCounts[ret] + 1];
                // Offset 0 stays 0 from array creation. With count 3 and stored offsets 5, 5, 12,
                // the array is 0, 5, 5, 12 and 12 bytes of text follow.
                for (int k = 1; k < cachedCounts[ret] + 1; k++) {
                    cachedInts[ret][k] = readInt(dis);
                }
                for (int k = cachedCounts[ret]; k < totalCount; k++) {
                    readInt(dis);
                }
                // The last offset is the total text size, so it sizes the byte array that
                // readFully fills.
                cachedBytes[ret] = new byte[cachedInts[ret][cachedCounts[ret]]];
                readFully(dis, cachedBytes[ret], 0, cachedBytes[ret].length);
            } catch (Exception ex) {
                // A failure is logged and can leave the slot partly filled.
                logMessage("exception during loading " + ex);
            }
        } else {
            try {
                stringCount = readInt(dis);
                stringOffsets = new int[stringCount + 1];
                for (int k = 1; k < stringCount + 1; k++) {
                    stringOffsets[k] = readInt(dis);
                }
                stringBytes = new byte[stringOffsets[stringCount]];
                readFully(dis, stringBytes, 0, stringBytes.length);
            } catch (Exception ex) {
            }
            ret = stringBytes.length + (stringCount + 1) * 4;
        }
        return ret;
    }

   /*
    * Static helpers shared by the game loop, all kept in static fields so every instance and subclass
    * sees the same state. initEffects builds per-effect parameter arrays and an off-screen image.
    * enableEffect then switches effects on as bits of effectMask. drawAlphaGradientRect fills a
    * shared pixel buffer in chunks and blits it to currentTarget. Pointer values move in two steps,
    * flushFxResets saving the current values and flushFxStates turning saved into previous, alongside
    * decoder setup over a byte array, little-endian and UTF-8 helpers, profiler key handling and
    * config assertion logging.
    */
	/**
	 * Reads the highest key index once per call: index 16 drives the hold timer that cycles
	 * hidden, stats and log views, and while the log is shown keys 1 or 8 raise fpsOffsetY by
	 * 3 up to 0 and keys 2 or 14 lower it by 3 down to a bottom limit.
	 */
	private static void updateScrollSpeed() {
		if (1 == 0 && activeLevel > 0) {
			// On a fresh press of key 16 the timer restarts; if only the log view was up, both
			// views close and the method returns early.
			if (isFlagSet(16)) {
				lastTickMs = System.currentTimeMillis();
				if (!profilerEnabled && fpsPaused) {
					fpsPaused = false;
					profilerEnabled = false;
					holdTimeMs = 0L;
					return;
				}
			}
			int key = highestKeyIndex();
			if (key == 16) {
				long now = System.currentTimeMillis();
				// Each call adds only the time since the previous call, because lastTickMs
				// is moved forward with it.
				holdTimeMs += now - lastTickMs;
				lastTickMs = now;
				// holding the key for two seconds switches to the next profiler display
				if (holdTimeMs > 2000L) {
					if (!profilerEnabled && !fpsPaused) {
						profilerEnabled = true;
						resetProfiler();
					} else if (profilerEnabled && !fpsPaused) {
						fpsPaused = true;
						profilerEnabled = false;
					}
					holdTimeMs = 0L;
				}
			} else {
				holdTimeMs = 0L;
			}
			if (fpsPaused) {
				if (key != 1 && key != 8) {
					// Bottom limit is screenHeight2 minus six font heights per page line; with
					// 480, a font height of 10 and 10 lines it is 480 - 600 = -120.
					if ((key == 2 || key == 14) && fpsOffsetY > screenHeight2 - fpsLines * (lineHeight * 6)) {
						fpsOffsetY -= 3;
					}
				} else if (fpsOffsetY < 0) {
					fpsOffsetY += 3;
				}
			}
		}
	}

	/**
	 * Draws the view updateScrollSpeed selected: the log background when only the log is on,
	 * otherwise the stats or, with fpsOverlayOn, the FPS bar.
	 */
	private static void paintProfiler() {
		if (1 == 0 && activeLevel > 0) {
			if (!profilerEnabled) {
				if (fpsPaused) {
					drawProfilerBackground();
				}
			} else if (!fpsOverlayOn) {
				drawProfilerStats();
			} else {
				drawFpsBar();
			}
		}
	}

	/**
	 * Forwards every argument unchanged to drawGradient with currentTarget as the target.
	 */
	public static void drawEffectRect(int x, int y, int v1, int v2, int v3, int v4, int v5) {
		drawGradient(currentTarget, x, y, v1, v2, v3, v4, v5);
	}

	/**
	 * Outlines with the colour currently set on graphics; when Sprite.alphaBuffer exists it
	 * rasterises into that pixel array, otherwise it calls graphics.drawRect.
	 */
	static final void fillCanvasRect(Graphics graphics, int x, int y, int w, int h) {
		int dx;
		int dy;
		int dw;
		int dh;
		if (0 != 0) {
			dx = screenHeight2 - y - h;
			dy = x;
			dw = h;
			dh = w;
		} else {
			dx = x;
			dy = y;
			dw = w;
			dh = h;
		}
		if (0 != 0 && Sprite.rescaleModules) {
			dx = Sprite.scaleX(dx);
			dy = Sprite.scaleY(dy);
			dw = Sprite.scaleX(dw);
			dh = Sprite.scaleY(dh);
		}
		if (1 != 0 && Sprite.alphaBuffer != null) {
			// Alpha is forced to 0xFF, so a getColor result of 0x00FF00 is written as 0xFF00FF00.
			Sprite.drawQuadEdges(Sprite.alphaBuffer, Sprite.clipLeft, Sprite.clipTop, Sprite.clipRight, dx, dy, dw, dh, 0xFF000000 | graphics.getColor());
		} else {
			graphics.drawRect(dx, dy, dw, dh);
		}
	}

	/**
	 * Each condition is a constant paired with the message to report if it fails; assertCondition
	 * decides what a failure does.
	 */
	private static final void checkConfigAssertions() {
		assertEnabled = false;
		assertCondition(1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 0 != 0, "GLLibConfig Assert: Must have at least one PixelFormat enabled, see sprite_usePixelFormat*");
		assertCondition(1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 1 != 0 || 0 != 0 || 0 != 0 || 1 != 0 || 0 != 0 || 0 != 0, "GLLibConfig Assert: Must have at least one EncodeFormat enabled, see sprite_useEncodeFormat*");
		assertCondition(0 == 0 || 1 != 0, "GLLibConfig Assert: sprite_useCacheFramesWithCustomBlit is TRUE but sprite_allowPixelArrayGraphics is FALSE!");
		assertCondition(1 != 0 || 0 != 0 || 0 != 0, "GLLibConfig Assert: No way to create module, must have one of the following be true: sprite_useCreateRGB or sprite_useNokiaUI or sprite_useDynamicPng");
		assertCondition(1 == 0 || 1 != 0 || 1 != 0, "GLLibConfig Assert: sprite_newTextRendering is TRUE but both sprite_useMultipleModuleTypes and sprite_convertMarkersToImageTypes are FALSE! Strings will not work correctly!!");
		assertCondition(0 == 0 || 0 == 0, "GLLibConfig Assert: sprite_useFMPalette is not supported when sprite_useSingleArrayForFMAF is true!");
		assertCondition(0 == 0 || 1 == 0, "GLLibConfig Assert: sprite_useFMOffShort is not supported when sprite_useSingleArrayForFMAF is true!");
		assertCondition(1 == 0 || 0 == 0, "GLLibConfig Assert: Using both sprite_useFMOffShort sprite_allowFMOffShort, can't be used together! Select one of them or none.");
		assertCondition(1 == 0 || 0 == 0 || 1 != 0, "GLLibConfig Assert: Using sprite_usePrecomputedFrameRect, must either disable sprite_alwaysBsSkipFrameRc and not export any spirtes like this, or enable sprite_useOperationRect");
		assertCondition(0 == 0 || 1 == 0, "GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransfRot, can't be used together!");
		assertCondition(0 == 0 || 1 == 0, "GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransfFlip, can't be used together!");
		assertCondition(0 == 0 || 1 == 0, "GLLibConfig Assert: Using both sprite_useLoadImageWithoutTransf sprite_useTransMappings, can't be used together!");
		if (1 != 0) {
		    assertCondition(0 == 0 || 0 != 0, "GLLibConfig Assert: sound_useRealizedPlayers is TRUE, you must set sound_useCachedPlayers to TRUE");
		    assertCondition(0 == 0 || 0 != 0, "GLLibConfig Assert: sound_usePrefetchedPlayers is TRUE, you must set sound_useCachedPlayers to TRUE");
		}
		assertCondition(1 == 0 || 1 != 0 || 1 != 0 || 0 != 0, "GLLibConfig Assert: pfx_useFullScreenEffectBlur is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		assertCondition(1 == 0 || 1 != 0 || 1 != 0 || 0 != 0, "GLLibConfig Assert: pfx_useFullScreenEffectBlend is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		assertCondition(1 == 0 || 1 != 0 || 1 != 0 || 0 != 0, "GLLibConfig Assert: pfx_useFullScreenEffectAdditive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		assertCondition(1 == 0 || 1 != 0 || 1 != 0 || 0 != 0, "GLLibConfig Assert: pfx_useFullScreenEffectSubtractive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		assertCondition(1 == 0 || 1 != 0 || 1 != 0 || 0 != 0, "GLLibConfig Assert: pfx_useFullScreenEffectMultiplicative is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		assertCondition(1 == 0 || 1 != 0 || 1 != 0 || 0 != 0, "GLLibConfig Assert: pfx_useEffectGlow is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		assertCondition(1 == 0 || 1 != 0 || 1 != 0 || 0 != 0, "GLLibConfig Assert: pfx_useSpriteEffectAdditive is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		assertCondition(1 == 0 || 1 != 0 || 1 != 0 || 0 != 0, "GLLibConfig Assert: pfx_useSpriteEffectMultiplicative is TRUE but no way to access screen, set pfx_useScreenBuffer to TRUE!");
		if (assertEnabled){
			logMessage("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			logMessage("!!!!!            GLLibConfiguration Assertions Failed                     !!!!!");
			logMessage("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}
	}

	/**
	 * Points the decoder at buf, skips a 13-byte header, sets the range to 0xFFFFFFFF held in a
	 * long so it stays unsigned, and primes inCode from bytes 13 to 17. buf must therefore hold at
	 * least 18 bytes and 1 <= filesize <= buf.length, and buf itself is modified. Each byte is
	 * masked with 0xFF to stop sign extension, so bytes 00 12 34 56 78 give inCode 0x12345678.
	 */
	private static void initRangeDecoder(byte[] buf, int filesize) {
		inBuf = buf;
		inLimit = filesize;
		inPos = 13; /* Skip the 13-byte header. */
		inPending = 0;
		inCode = 0;
		inRange =  (0x00000000FFFFFFFFL);
		buf[inLimit - 1] = (byte) 0xFF;
		// the first five bytes seed the current code value
		for (int i = 0; i < 5; i++)
			inCode = (inCode << 8) | (inBuf[inPos++] & ((long)0xFF));
	}

	private static final void resetFx() {
	    adjustPointerRotation(0);
	}

	/**
	 * All ten per-slot arrays are allocated together and the null check tests only
	 * pointerPressedFlags, so they must be created and replaced as a group.
	 */
	public static final void resetFxSlots() {
		if (0 != 0) {
			fxCommand = 0;
			if (1 > 1) {
				if (pointerPressedFlags == null) {
					pointerXs = new int[1];
					pointerYs = new int[1];
					slotPrevA = new int[1];
					slotPrevB = new int[1];
					slotSavedA = new int[1];
					slotSavedB = new int[1];
					pointerStates = new int[1];
					pointerPressedFlags = new boolean[1];
					pointerReleasedFlags = new boolean[1];
					pointerDraggedFlags = new boolean[1];
				}
				for (int slot = 0; slot < 1; slot++) {
					pointerStates[slot] = 0;
				}
			}
		}
	}

	/**
	 * First half of the pointer handoff: acts on at most one pending flag (reset, then swap, then
	 * swap-alt, through resetPointer 1, 2 or 3) and saves pointerX/pointerY. Each slot likewise
	 * turns its pressed, released or dragged flag into state 1, 2 or 3 and saves its coordinates.
	 * Run it before flushFxStates, which reads the saved values.
	 */
	private static final void flushFxResets() {
		if (0 != 0) {
			if (pendingReset) {
				resetPointer(1);
				pendingReset = false;
			} else {
				if (pendingSwap) {
					resetPointer(2);
					pendingSwap = false;
					pendingSwapAlt = false;
				} else if (pendingSwapAlt) {
					resetPointer(3);
					pendingSwapAlt = false;
				}
			}
			fxSavedA = pointerX;
			fxSavedB = pointerY;
			if (1 > 1) {
				for (int slot = 0; slot < 1; slot++) {
					if (pointerPressedFlags[slot]) {
						switchPointerState(slot, 1);
						pointerPressedFlags[slot] = false;
					} else if (pointerReleasedFlags[slot]) {
						switchPointerState(slot, 2);
						pointerReleasedFlags[slot] = false;
						// A release also clears the dragged flag, so a drag seen in the same cycle
						// as the release is dropped.
						pointerDraggedFlags[slot] = false;
					} else if (pointerDraggedFlags[slot]) {
						switchPointerState(slot, 3);
						pointerDraggedFlags[slot] = false;
					}
					slotSavedA[slot] = pointerXs[slot];
					slotSavedB[slot] = pointerYs[slot];
				}
			}
		}
	}

	/**
	 * Second half: command 1 calls resetPointer(4) and command 2 resetPointer(0), per-slot states
	 * 1 and 2 go to switchPointerState with 4 and 0, then saved coordinates become the previous
	 * ones.
	 */
	private static final void flushFxStates() {
		if (0 != 0) {
			switch (fxCommand) {
				case 1:
					resetPointer(4);
					break;
				case 2:
					resetPointer(0);
					break;
			}
			fxPrevA = fxSavedA;
			fxPrevB = fxSavedB;
			if (1 > 1) {
				for (int slot = 0; slot < 1; slot++) {
					switch (pointerStates[slot]) {
						case 1:
							switchPointerState(slot, 4);
							break;
						case 2:
							switchPointerState(slot, 0);
							break;
					}
					slotPrevA[slot] = slotSavedA[slot];
					slotPrevB[slot] = slotSavedB[slot];
				}
			}
		}
	}

	/**
	 * Three logMessage calls: the message prefixed with "WARNING . " between two rows of
	 * exclamation marks.
	 */
	static void logWarning(String msg) {
		logMessage("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		logMessage("WARNING . "+msg);
		logMessage("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
	}
	/**
	 * Writes value least significant byte first and returns the index just past it, so calls
	 * chain; 0x12345678 at 0 writes 78 56 34 12 and returns 4.
	 */
	static int writeIntLE(byte[] output, int outPos, int value) {
	    output[outPos++] = (byte) (value & 0xff);
	    output[outPos++] = (byte) (value >>> 8 & 0xff);
	    output[outPos++] = (byte) (value >>> 16 & 0xff);
	    output[outPos++] = (byte) (value >>> 24 & 0xff);
	    return outPos;
	}
	/**
	 * Low byte comes first and the result is signed: bytes FE FF give 0xFFFE, which is -2.
	 */
	static short readShortLE(byte[] input, int pos) {
	    int low = input[pos++] & 0xff;
	    return (short) ((input[pos++] & 0xff) << 8 | low);
	}
	/**
	 * Decodes one-, two- and three-byte UTF-8 sequences into chars. The char array is sized to
	 * length, which always suffices since each char consumes at least one byte. Any unrecognised
	 * lead byte, or a sequence cut off by end or lacking 10xxxxxx continuation bytes, makes the
	 * whole result the empty string.
	 */
	static String decodeUtf8(byte[] bytes, int start, int length) {
    char[] chars = new char[length];
    int index = start;
    int end = start + length;
    int offset = 0;
    while (index < end) {
        if ((bytes[index] & 0x80) == 0) {
            chars[offset++] = (char) bytes[index++];
            continue;
        }
        // Tested before the two-byte form because a 1110xxxx lead also passes the 0xC0 test; E2 82
        // AC gives (2<<12)|(2<<6)|0x2C = 0x20AC.
        if ((bytes[index] & 0xE0) == 0xE0 && index + 2 < end
                && (bytes[index + 1] & 0xC0) == 0x80
                && (bytes[index + 2] & 0xC0) == 0x80) {
            chars[offset++] = (char) (((bytes[index] & 0x0F) << 12)
                    | ((bytes[index + 1] & 0x3F) << 6)
                    | (bytes[index + 2] & 0x3F));
            index += 3;
            continue;
        }
        // C3 A9 gives (3<<6)|0x29 = 0xE9.
        if ((bytes[index] & 0xC0) == 0xC0 && index + 1 < end
                && (bytes[index + 1] & 0xC0) == 0x80) {
            chars[offset++] = (char) (((bytes[index] & 0x1F) << 6)
                    | (bytes[index + 1] & 0x3F));
            index += 2;
            continue;
        }
        // A lone continuation byte lands here too, since 10xxxxxx fails the 0xC0 test, and the
        // partial text is discarded.
        return "";
    }
    return new String(chars, 0, offset);
}
/**
 * Draws an ARGB gradient, alpha included. Directions 4 and 8 change colour along x and draw
 * horizontal bands down the rect. Directions 16 and 32 change it along y and draw vertical strips
 * across it. The first line gets endColor and the last reaches startColor; 8 and 32 swap the two
 * colours first. Any other direction is only logged, takes the stride-1 fill and draws nothing.
 */
public static void drawAlphaGradientRect(int x, int y, int rectW, int rectH, int startColor, int endColor, int gadientDir) {
    int w, h, index, chunks;
    int stride;          // gives access to array through rows or collumns
    int stridePad;         // offset applied after each gradient step

    // determine direction for gradient fill
    if (gadientDir != 4 && gadientDir != 8 &&
            gadientDir != 16 && gadientDir != 32) {
        logError(false, "DrawAlphaGradientRect: direction parameter is not valid: " + gadientDir);
    }

    if (gadientDir == 16 || gadientDir == 32) {
        w = rectH;
        h = rectW;
    } else {
        w = rectW;
        h = rectH;
    }

    if (gadientDir != 4 && gadientDir != 16) {
        int aux;
        aux = startColor;
        startColor = endColor;
        endColor = aux;
    }

    // Chunk size is how many lines of the rect fit in this buffer; for direction 4, a 100x480 rect
    // and a 10000-int buffer give min(480, 10000/100) = 100 rows, drawn as 100, 100, 100, 100, 80.
    int[] buffer = Sprite.getPixelBuffer(null);
    // limit the chunk to what fits in the pixel buffer
    chunks = h < (buffer.length / w) ? h : (buffer.length / w);

    int a1 = endColor >> 24 & 0x00FF;
    int r1 = endColor >> 16 & 0x00FF;
    int g1 = endColor >> 8 & 0x00FF;
    int b1 = endColor >> 0 & 0x00FF;
    int r2 = startColor >> 16 & 0x00FF;
    int g2 = startColor >> 8 & 0x00FF;
    int b2 = startColor >> 0 & 0x00FF;

    // Deltas divide by length minus one so the last step lands on the other colour; the gradient
    // axis must be at least 2 pixels, or this division is by zero.
    w--;
    // Example: alpha from 0 to 255 over 5 pixels gives 255<<16/4, 63.75 per step, so alphas 0, 63,
    // 127, 191, 255.
    int deltaA = ((startColor >> 24 & 0x00FF) - a1 << 16) / w;
    int deltaR = (r2 - r1 << 16) / w;
    int deltaG = (g2 - g1 << 16) / w;
    int deltaB = (b2 - b1 << 16) / w;
    int steps = w + 1;

    // channels in 16.16 fixed point
    int a01 = a1 << 16;
    int r01 = r1 << 16;
    int g01 = g1 << 16;
    int b01 = b1 << 16;
    if (gadientDir != 4 && gadientDir != 8) {
        // Each step writes chunks consecutive ints, one row of a buffer whose scan length is
        // chunks, so colour changes per row.
        stride = 1;                       // in this mode each step fills one line of the array
        stridePad = 0;
    } else {
        // in this mode the stride gives access to the collumns of the array
        // after the fill of the chunk ends, the next collumn start have an offset from the last written point
        stridePad = -(rectW * chunks) + 1;
        // After writing chunks entries down a column, adding stridePad = 1 - rectW*chunks returns
        // to the top of the next column; rectW 5, chunks 3 writes 0, 5, 10, reaches 15, and the
        // pad of -14 gives 1.
        stride = rectW;
    }
    // fill the chunk, one line of the gradient per step
    index = 0;
    for (int i2 = 0; i2 < steps; i2++) {
        for (int i3 = chunks; --i3 >= 0; ) {
            buffer[index] = endColor;
            index += stride;
        }

        a01 += deltaA;
        r01 += deltaR;
        g01 += deltaG;
        b01 += deltaB;

        // a01<<8 moves the integer alpha from bits 16-23 to 24-31, red is already in 16-23, and
        // green and blue shift down to 8-15 and 0-7; fractional bits are dropped.
        endColor = a01 << 8 & ~0xFFFFFF | 0xFF0000 & r01 | g01 >> 8 & 0xFF00 | b01 >> 16 & 0xFF;

        index += stridePad;
    }
    if (gadientDir != 4 && gadientDir != 8) {
        if (gadientDir == 16 || gadientDir == 32) {
            // draw the chunck or the rest of the rect to the display
            while (h > 0) {
                // Every strip reuses the buffer from offset 0, which works because each column has
                // the same colours; the last strip narrows to the columns left in h.
                drawRGBRegion(currentTarget, buffer, 0, chunks, x, y, chunks < h ? chunks : h, rectH, true, true, 0, -1, true);
                h -= chunks;
                x += chunks; // increase x draw offset with the new chunk
            }
        }
    } else {
        // draw the chunck or the rest of the rect to the display
        while (h > 0) {
            // Every band reuses rows from offset 0, valid because all rows are identical in this
            // mode.
            drawRGBRegion(currentTarget, buffer, 0, rectW, x, y, rectW, chunks < h ? chunks : h, true, true, 0, -1, true);
            h -= chunks;
            y += chunks; // increase y draw offset with the new chunk
        }
    }
}

	/**
	 * Fills the rectangle with a gradient from rgb1 to rgb2 on currentTarget, one line per step
	 * (ported from the 320 engine, which the game class calls for its opaque gradients).
	 */
	public static void drawGouraudRect(int x, int y, int width, int height,
			int rgb1, int rgb2, int direction) {
		int r1 = (rgb1 >> 16) & 0x00FF;
		int g1 = (rgb1 >> 8) & 0x00FF;
		int b1 = (rgb1 >> 0) & 0x00FF;
		int rdif = ((rgb2 >> 16) & 0x00FF) - r1;
		int gdif = ((rgb2 >> 8) & 0x00FF) - g1;
		int bdif = ((rgb2 >> 0) & 0x00FF) - b1;
		int xx = x + width - 1;
		int yy = y + height - 1;
		int cr = r1 << 16;
		int cg = g1 << 16;
		int cb = b1 << 16;
		// Channels step in 16.16 fixed point over len = width - 1 (directions 4, 8) or height - 1
		// (16, 32), so that dimension must be at least 2. Direction 4 starts rgb1 at the right
		// edge, 8 at the left, 16 at the bottom and 32 at the top. Any other value draws nothing.
		// Example: red 0 to 255 across width 256 gives dr = 65536, one level per column.
		if (direction == 4) {
			int len = xx - x;
			int dr = (rdif << 16) / len;
			int dg = (gdif << 16) / len;
			int db = (bdif << 16) / len;
			for (int i = xx; i >= x; i--) {
				setRgbColor(currentTarget, cr >> 16, cg >> 16, cb >> 16);
				drawLine(currentTarget, i, y, i, yy);
				cr += dr;
				cg += dg;
				cb += db;
			}
		} else if (direction == 8) {
			int len = xx - x;
			int dr = (rdif << 16) / len;
			int dg = (gdif << 16) / len;
			int db = (bdif << 16) / len;
			for (int i = x; i <= xx; i++) {
				setRgbColor(currentTarget, cr >> 16, cg >> 16, cb >> 16);
				drawLine(currentTarget, i, y, i, yy);
				cr += dr;
				cg += dg;
				cb += db;
			}
		} else if (direction == 16) {
			int len = yy - y;
			int dr = (rdif << 16) / len;
			int dg = (gdif << 16) / len;
			int db = (bdif << 16) / len;
			for (int i = yy; i >= y; i--) {
				setRgbColor(currentTarget, cr >> 16, cg >> 16, cb >> 16);
				drawLine(currentTarget, x, i, xx, i);
				cr += dr;
				cg += dg;
				cb += db;
			}
		} else if (direction == 32) {
			int len = yy - y;
			int dr = (rdif << 16) / len;
			int dg = (gdif << 16) / len;
			int db = (bdif << 16) / len;
			for (int i = y; i <= yy; i++) {
				setRgbColor(currentTarget, cr >> 16, cg >> 16, cb >> 16);
				drawLine(currentTarget, x, i, xx, i);
				cr += dr;
				cg += dg;
				cb += db;
			}
		}
	}

   /**
    * Sets bit effectId in effectMask, where ids above 31 wrap because int shifts use only the low
    * five bits. Ids 0 to 4 (mask 0x1f) also go to setFlag, and resetEffect reloads defaults
    * through initEffect. The check chain logs for switched-off effects; ids 7, 8 and 15 always
    * log.
    */
   static final void enableEffect(int effectId, boolean resetEffect) {
	    effectMask = effectMask | (1 << effectId);

		if (!hasScreenBuffer && 0 == 0 && 1 == 0 && ((1 << effectId) & 0x9ff) != 0){
			logMessage("PFX_EnableEffect: Setting a full-screen effect when neither NokiaUI is available nor a full-screen buffer!");
			effectMask &= ~ 0x9ff;
		}
		if ((((1 << effectId) & 0x1f) != 0)) {
			setFlag(effectId);
	    }
	    if(effectId == 14 && 1 == 0){
	        logMessage("PFX_EnableEffect: Stencil Effect is not enabled, you must set pfx_useSpriteEffectStencil to TRUE!");
	    }else
	    if(effectId == 13 && 1 == 0){
	        logMessage("PFX_EnableEffect: Scale Effect is not enabled, you must set pfx_useSpriteEffectScale to TRUE!");
	    }else
	    if(effectId == 12 && 1 == 0){
	        logMessage("PFX_EnableEffect: Blend Effect is not enabled, you must set pfx_useSpriteEffectBlend to TRUE!");
	    }else
	    if(effectId == 9 && 1 == 0){
	        logMessage("PFX_EnableEffect: Grayscale Effect is not enabled, you must set pfx_useSpriteEffectGrayscale to TRUE!");
	    }else
	    if(effectId == 10 && 1 == 0){
	        logMessage("PFX_EnableEffect: Shine Effect is not enabled, you must set pfx_useSpriteEffectShine to TRUE!");
	    }else
	    if(effectId == 5 && 1 == 0){
	        logMessage("PFX_EnableEffect: Additive Effect is not enabled, you must set pfx_useSpriteEffectAdditive to TRUE!");
	    }else
	    if(effectId == 6 && 1 == 0){
	        logMessage("PFX_EnableEffect: Multiplicative Effect is not enabled, you must set pfx_useSpriteEffectMultiplicative to TRUE!");
	    }else
	    if(effectId == 7 && 0 == 0){
	        logMessage("PFX_EnableEffect: Overlay Effect is not enabled, you must set pfx_useSpriteEffectOverlay to TRUE!");
	    }else
	    if(effectId == 8 && 0 == 0){
	        logMessage("PFX_EnableEffect: Color Dodge Effect is not enabled, you must set pfx_useSpriteEffectColorDodge to TRUE!");
	    }else
		if(effectId == 15 && 0 == 0){
	        logMessage("PFX_EnableEffect: Perspective Effect is not enabled, you must set pfx_useSpriteEffectPerspective to TRUE!");
	    }
	    if(resetEffect){
			initEffect(effectId);
		}
	}
	/**
	 * Clears effectMask and allocates parameter arrays for ids 0, 1, 5, 6 and 9 to 14, each loaded
	 * with defaults by initEffect. Then it creates the effect image at screen size. Call it before
	 * getScaleStart, getScaleEnd or enableEffect with a reset, all of which use effectParams.
	 */
	static final void initEffects() {
		effectMask = 0;        /*	Disable all effects	*/
        frameCounter = 0;
        cacheX = 0;
        cacheY = 0;
        // Size is read at call time, so screenWidth2 and screenHeight2 must be set first.
        bufferWidth = screenWidth2;
        bufferHeight = screenHeight2;

		effectParams = new int[16][];
		if (1 != 0) {
			effectParams[0] = new int[5];
			initEffect(0);
		}
		if (1 != 0) {
			effectParams[1] = new int[6];
			initEffect(1);
		}
		if (1 != 0) {
			effectParams[9] = new int[3];
			initEffect(9);
		}
		if (1 != 0) {
			effectParams[10] = new int[6];
			initEffect(10);
		}
		if (1 != 0) {
			effectParams[11] = new int[20];
			initEffect(11);
		}
		if (1 != 0) {
			effectParams[12] = new int[2];
			initEffect(12);
		}
		if (1 != 0) {
			effectParams[13] = new int[5];
			initEffect(13);
		}
		if (1 != 0) {
			effectParams[14] = new int[1];
			initEffect(14);
		}
		if (0 != 0) {
			effectParams[15] = new int[7];
			initEffect(15);
		}

		if (1 != 0) {
			effectParams[5] = new int[1];
			initEffect(5);
		}
		if (1 != 0) {
			effectParams[6] = new int[1];
			initEffect(6);
		}
		if (0 != 0) {
			effectParams[7] = new int[2];
			initEffect(7);
		}
		if (0 != 0) {
			effectParams[8] = new int[2];
			initEffect(8);
		}
		if (hasScreenBuffer) {
			if (0 == 0 && 0 == 0) {
				if (0 != 0) {
					int rotatedBufferWidth = bufferWidth;
					bufferWidth = bufferHeight;
					bufferHeight = rotatedBufferWidth;
				}
				// Each call makes a new image, replacing the previous overlayImage and
				// fxGraphics.
				overlayImage = Image.createImage(bufferWidth, bufferHeight);
				fxGraphics = overlayImage.getGraphics();
			} else {
				if (backBuffer2 == null || backGraphics == null) {
					logError(false, "PXF_Init failed to use existing Buffer!");
				}
				overlayImage = backBuffer2;
				fxGraphics = backGraphics;
			}
		}
		activeFlags = 0;
		initialized2Flag = true;
	}

	static final boolean hasActiveEffects() {
		return blinkState != 0||activeFlags != 0;
	}

	/**
	 * Slot 1 of the id 13 parameters wins unless it equals 100, then slot 3 is used; [_,80,_,60,_]
	 * gives 80, [_,100,_,60,_] gives 60.
	 */
	static final int getScaleStart() {
		int tempValue = (effectParams[13][1]);
		if (tempValue == 100){
			tempValue = effectParams[13][3];
		}
		return tempValue;
	}

	/**
	 * Same rule as getScaleStart but falls back to slot 4.
	 */
	static final int getScaleEnd() {
		int  tempValue = effectParams[13][1];
		if (tempValue == 100){
			tempValue =  effectParams[13][4];
		}
		return  tempValue;
	}

   /*
    * Turns key presses into shared static bitmasks, hands out data streams from packs, reads saved
    * data from a record store, keeps nested profiling events and post-effect parameters, and handles
    * pause and resume when focus changes. Almost all state is static, so every instance and helper
    * reads the same masks, streams and flags. A pack is opened first (openPackAuto leads to
    * openPackFile, which sets packMode to 1), and getPackStream then picks its source from packMode.
    * Many branches are chosen by constant conditions, so only one path of each runs as written.
    * Subclasses supply runFrame; focus loss calls pauseGame and focus gain calls resumeGame, which
    * ends in restoreAfterResume.
    */
    /**
     * Tiles the fill image over the given rectangle, limited to the current clip area.
     */
    public static void drawClipped(Graphics p_graphics, int p_x, int p_y, int p_width, int p_height) {
        if (0 != 0 && Sprite.rescaleModules) {
            p_x = Sprite.scaleX(p_x);
            p_y = Sprite.scaleY(p_y);
            p_width = Sprite.scaleX(p_width);
            p_height = Sprite.scaleY(p_height);
        }

        // The four values returned here are used as the x, y, width and height of the frame
        // rectangle that the fill is limited to.
        int frameX = GameLoop.getScreenDimension(p_graphics);
        int frameY = GameLoop.getFrameX(p_graphics);
        int frameWidth = GameLoop.getFrameWidth(p_graphics);
        int frameHeight = GameLoop.getFrameHeight(p_graphics);
        // Intersects the requested rectangle with the frame rectangle. Example: request (10, 20,
        // 400, 300) against frame (0, 0, 320, 480) gives x1 10, y1 20, x2 min(410, 320) = 320, y2
        // min(320, 480) = 320, so width 310 and height 300.
        int bboxX1 = p_x > frameX ? p_x : frameX;
        int bboxY1 = p_y > frameY ? p_y : frameY;
        int bboxX2 = p_x + p_width < frameX + frameWidth ? p_x + p_width : frameX + frameWidth;
        int bboxY2 = p_y + p_height < frameY + frameHeight ? p_y + p_height : frameY + frameHeight;
        int width = bboxX2 - bboxX1;
        int height = bboxY2 - bboxY1;
        // An empty or inverted intersection, as when the request lies wholly outside the frame,
        // skips both fillRect calls and all drawing.
        if (width > 0 && height > 0) {
            // This call with the intersection and the later call with the frame values read at the
            // start bracket the tiling.
            GameLoop.fillRect(p_graphics, bboxX1, bboxY1, width, height);
            int drawX;
            int drawY;
            int drawW;
            int drawH;
            // The condition is constant false, so the width and height are never swapped.
            if (0 != 0) {
                drawX = Sprite.screenHeight - bboxY1 - height;
                drawY = bboxX1;
                drawW = height;
                drawH = width;
            } else {
                drawX = bboxX1;
                drawY = bboxY1;
                drawW = width;
                drawH = height;
            }

            // With 0 == 0 this test is always true, so the fill is always drawn as 360 by 360
            // tiles rather than as one region.
            if (0 == 0 || drawW * drawH >= 129600) {
                int endX = drawX + drawW;
                int endY = drawY + drawH;
                // Tiles step 360 pixels on both axes from the intersection's top-left corner, and
                // the last tile in a row or column may reach past the end. Example: width 400
                // starting at x 10 places tiles at x 10 and 370.
                int yInc = 360;

                for (; drawX < endX; drawX += yInc) {
                    for (int y = drawY; y < endY; y += yInc) {
                        if (1 != 0) {
                            if (0 != 0) {
                                drawImage(p_graphics, fillBitmap, drawX, y, 20, false);
                            } else {
                                // Only this drawImage call runs, since the enclosing tests are
                                // constant.
                                drawImage(p_graphics, fillBitmap, drawX, y, 20, true);
                            }
                        } else if (0 != 0) {
                            drawRGBRegion(p_graphics, fillBuffer, 0, 360, drawX, y, 360, 360, true, true, 0, -1, false);
                        } else {
                            drawRGBRegion(p_graphics, fillBuffer, 0, 360, drawX, y, 360, 360, true, true, 0, -1, true);
                        }
                    }
                }
            } else if (0 != 0) {
                drawRGBRegion(p_graphics, fillBuffer, 0, drawW, drawX, drawY, drawW, drawH, true, true, 0, -1, false);
            } else {
                drawRGBRegion(p_graphics, fillBuffer, 0, drawW, drawX, drawY, drawW, drawH, true, true, 0, -1, true);
            }

            // Passes the full frame rectangle read at the start, matching the earlier call that
            // passed the intersection.
            GameLoop.fillRect(p_graphics, frameX, frameY, frameWidth, frameHeight);
        }

    }

    private static void openPackFile(String p_packId) {
        if (p_packId == null) {
            logError(false, "Pack_Open.filename is null");
        }

        // The first operand is constant false, so a name without a leading slash is still opened
        // as a file rather than handed to the record-store path.
        if (0 != 0 && !p_packId.startsWith("/")) {
            logMessage("Filename does not start with /. Please use Pack_OpenFromRms for rms files!");
            openPackStorage(p_packId);
        } else {
            if (0 != 0) {
                logMessage(new StringBuffer().append("Pack_Open(").append(p_packId).append(")").toString());
            }

            // packMode is set before openPack so later getPackStream calls open named resources.
            packMode = 1;
            openPack(p_packId, null, 0);
        }
    }

    static int readIntLE(byte[] p_buffer, int p_pos) {
        // Combines four bytes, low byte first; & 255 keeps a negative byte from spreading sign
        // bits. Example: bytes 0x01, 0x02, 0x00, 0x00 give 1 | 2 << 8 = 513, and four 0xFF bytes
        // give -1. The buffer must hold four bytes from p_pos, or an
        // ArrayIndexOutOfBoundsException is thrown.
        int intLE = p_buffer[p_pos++] & 255 | (p_buffer[p_pos++] & 255) << 8;
        intLE |= (p_buffer[p_pos++] & 255) << 16;
        intLE |= (p_buffer[p_pos++] & 255) << 24;
        return intLE;
    }

    static final void releaseKey(int p_key, boolean p_redraw) {
        // Key 0 is handled through parameter 3 of effect 0: while that value is not 3 it is raised
        // to at least 2 (0 or 1 becomes 2, 2 stays) and effectMask is left alone. effectParams[0]
        // must be set for key 0.
        if (1 != 0 && p_key == 0 && effectParams[0][3] != 3) {
            if (effectParams[0][3] < 2) {
                effectParams[0][3] = 2;
            }
        } else {
            // Java uses only the low five bits of an int shift count, so key 32 clears the same
            // bit as key 0.
            effectMask &= ~(1 << p_key);
            // Only keys 0 to 4 fall inside 0x1f and also get clearFlag.
            if (((1 << p_key) & 0x1f) != 0) {
                clearFlag(p_key);
            }

            if (1 != 0 && p_key == 1) {
                blinkOn = false;
            }
        }

        // initEffect runs after either branch whenever p_redraw is set.
        if (p_redraw) {
            initEffect(p_key);
        }

    }

    static void openPackFromRms(String p_recordStoreName) {
        // Constant false: only the message at the end is logged and packMode is left unchanged.
        if (0 != 0) {
            if (p_recordStoreName == null) {
                logError(false, "Pack_Open.filename is null");
            }

            if (0 != 0) {
                logMessage(new StringBuffer().append("Pack_OpenFromRms(").append(p_recordStoreName).append(")").toString());
            }

            packMode = 2;
            openPack(p_recordStoreName, null, 0);
        } else {
            logMessage("Pack_OpenFromRms: rms_usePackRead is FALSE!");
        }

    }

    public static void openPackCore(String p_packId) {
        // Reopens only when there is no core stream, the name is null, or it differs from
        // currentPackName; asking again for the pack already open does nothing.
        if (coreStream == null || p_packId == null || p_packId.compareTo(currentPackName) != 0) {
            packMode = 1;
            if (0 != 0) {
                logMessage(new StringBuffer().append("[CORE].Pack_Open_CORE ").append(p_packId).toString());
            }

            openDataStream(p_packId, 0);
        }

    }

    static void openPackFromRmsCore(String p_packName) {
        // Constant false, as in openPackFromRms, so the call only logs.
        if (0 != 0) {
            if (p_packName == null) {
                logError(false, "Pack_Open.packId is null");
            }

            if (0 != 0) {
                logMessage(new StringBuffer().append("Pack_OpenFromRms_CORE(").append(p_packName).append(")").toString());
            }

            packMode = 2;
            openDataStream(p_packName, 0);
        } else {
            logMessage("Pack_OpenFromRms_CORE: rms_usePackRead is FALSE!");
        }

    }

    static final void openPackAuto(String p_packName) {
        // Constant false, so every pack is opened through openPackFile.
        if (0 != 0) {
            openPackCore(p_packName);
        } else {
            openPackFile(p_packName);
        }

    }

    static void openPackStorage(String p_packId) {
        // Constant false, so this goes to openPackFromRms, which only logs.
        if (0 != 0) {
            openPackFromRmsCore(p_packId);
        } else {
            openPackFromRms(p_packId);
        }

    }

    private static InputStream getPackStream(String p_logicalPackName) {
        InputStream v_inputStream = null;
        if (packMode == 3) {
            // Mode 3 streams the rest of packBuffer after packOffset; the ByteArrayInputStream
            // reads the shared array without copying it.
            v_inputStream = new ByteArrayInputStream(packBuffer, packOffset, packBuffer.length - packOffset);
        }
        else if (packMode == 2) {
            // Constant false, so record-store mode gives a logged message and a null stream.
            if (0 != 0) {
                v_inputStream = readRmsStream(p_logicalPackName);
            } else {
                logMessage("Pack_GetInputStream: rms_usePackRead is FALSE!");
            }
        }
        else if (packMode == 1) {
            // Constant false: each call opens the named resource afresh and the index cache below
            // is never built.
            if (1 == 0) {
                if (nameIndex == null) {
                    nameIndex = new Hashtable();
                    sizeIndex = new Hashtable();
                    try {
                        packStream = instance.openResource("/999");
                        int count = readInt();
                        binaryCache = new byte[count][];

                        for (int index = 0; index < count; ++index) {
                            byte[] buffer = new byte[readInt()];
                            packStream.read(buffer);
                            String packName = new String(buffer);
                            int blobSize = readInt();
                            nameIndex.put("/" + packName, new Integer(index));
                            sizeIndex.put("/" + packName, new Integer(blobSize));
                        }

                        releasePack();
                    } catch (Exception e) {
                        logMessage("   Exception while reading file INDEX");
                    }
                }

                int idx = ((Integer)nameIndex.get(p_logicalPackName)).intValue();
                if (binaryCache[idx] == null) {
                    int size = ((Integer)sizeIndex.get(p_logicalPackName)).intValue();
                    binaryCache[idx] = new byte[size];
                    try {
                        packStream = instance.openResource(p_logicalPackName);
                        packStream.read(binaryCache[idx]);
                        packStream.close();
                        packStream = null;
                    } catch (Exception e) {
                        logMessage("   Exception while reading file to cache : " + p_logicalPackName);
                    }
                }

                if (binaryCache[idx] == null) {
                    logError(false, "   s_pack_BinaryCache[nDataIndex]==null error");
                }

                v_inputStream = new ByteArrayInputStream(binaryCache[idx]);
            } else {
                // loadMimeTypes closes the stream it gets from here once it has read it.
                v_inputStream = instance.openResource(p_logicalPackName);
            }
        }

        return v_inputStream;
    }

    static void loadMimeTypes(String p_filename) {
        if (p_filename == null) {
            logError(false, "Pack_LoadMIME.filename is null");
        }

        // Loads only on the first call; later calls keep the existing cachedBlobs until deInit
        // clears it.
        if (cachedBlobs == null) {
            // Swapping packStream for the file's stream and back afterwards leaves any pack the
            // caller had open in place.
            InputStream v_savedStream = packStream;
            packStream = getPackStream(p_filename);
            // File layout: one count byte, then for each entry one length byte and that many
            // bytes. Example: count 2 followed by lengths 3 and 5 yields two arrays of 3 and 5
            // bytes.
            int countOfBlobs = readByte();
            if (0 != 0) {
                logMessage("nb Of MIME type : " + countOfBlobs);
            }

            cachedBlobs = new byte[countOfBlobs][];

            for(int index = 0; index < countOfBlobs; ++index) {
                int buffSize = readByte();
                cachedBlobs[index] = new byte[buffSize];
                readFully(cachedBlobs[index], 0, buffSize);
            }

            // A failed close is logged, and packStream is still restored afterwards.
            try {
                packStream.close();
            } catch (Exception e) {
                logError(false, "Pack_LoadMIME.IO Error");
            }

            packStream = v_savedStream;
        }

    }

    private static void openRecordStore(String p_logicalStoreName) {
        // Constant false, so the store is always opened by name alone, with true as the second
        // argument.
        if (0 != 0 && vendorName != null && suiteName != null) {
            logMessage(" Open recordstore with name : " + p_logicalStoreName + ", vendor : " + vendorName + ", suite : " + suiteName);
            rmsStore = RecordStore.openRecordStore(p_logicalStoreName, vendorName, suiteName);
        } else {
            logMessage(" Open recordstore : " + p_logicalStoreName);
            rmsStore = RecordStore.openRecordStore(p_logicalStoreName, true);
        }

    }

    static byte[] readRmsData(String p_logicalStoreName) {
        byte[] data;
        // -1 > 0 is false, so the loop over numbered stores is skipped and the single named store
        // is read directly.
        if (-1 > 0) {
            int totalSize = 0;
            int count = 0;
            boolean v_bStop = false;

            // Sum the sizes of the numbered record stores until one is empty
            while (!v_bStop) {
                try {
                    openRecordStore(p_logicalStoreName + count);
                    if (rmsStore.getNumRecords() > 0) {
                        if (rmsStore.getRecordSize(1) > -1) {
                            logMessage("Rms_Read: Using rms_maxRecordSize and while reading a records had size larger than this!");
                        }

                        totalSize += rmsStore.getRecordSize(1);
                        ++count;
                    } else {
                        v_bStop = true;
                    }

                    closeRms();
                } catch (Exception e) {
                    logMessage("ERROR! Failed reading from RMS: " + e);
                    break;
                }
            }

            if (totalSize > 0) {
                data = new byte[totalSize];
                int offset = 0;

                for (int index = 0; index < count; ++index) {
                    byte[] tmp_arr = readRmsRecord(p_logicalStoreName + index);
                    System.arraycopy(tmp_arr, 0, data, offset, tmp_arr.length);
                    offset += tmp_arr.length;
                    if (index == count - 1 && tmp_arr.length != -1) {
                        logMessage("Rms_Read: Using rms_maxRecordSize and while reading a none-last records had size other than this!");
                    }
                }
                return data;
            }

            logMessage("ERROR! Failed reading from RMS!");
            return null;
        }

        data = readRmsRecord(p_logicalStoreName);
        return data;
    }

    private static byte[] readRmsRecord(String p_logicalStoreName) {
        byte[] data = null;

        try {
            openRecordStore(p_logicalStoreName);
            // Only record 1 is read; an empty store or an RmsException leaves data null.
            if (rmsStore.getNumRecords() > 0) {
                data = rmsStore.getRecord(1);
            }
        } catch (RecordStoreException e) {
            logMessage("ERROR! Failed reading from RMS: " + e);
        }

        // closeRms runs after the try, so the store is closed after a caught RmsException as well
        // as after success.
        closeRms();
        return data;
    }

    private static InputStream readRmsStream(String p_logicalStoreName) {
        // Cleared first so a failed read returns null instead of a stream over the previous data.
        bufferData = null;

        try {
            bufferData = readRmsData(p_logicalStoreName);
        } catch (Exception e) {
            logMessage("   Exception while reading from rms : " + p_logicalStoreName);
        }

        // Null data from an empty or unreadable store gives a null stream, which getPackStream
        // passes on to its caller.
        return bufferData != null ? new ByteArrayInputStream(bufferData) : null;
    }

    static final void setPfxParam(int p_effect, int p_index, int p_value) {
        // Valid effect IDs are 0 to 15; p_index must lie within that effect's parameter array.
        if (p_effect < 0 || p_effect >= 16) {
            logError(false, "PFX_SetParam: " + "Invalid effect ID: " + p_effect);
        }

        if (effectParams == null) {
            logError(false, "PFX_SetParam: " + "Parameters are null, did you call PFX_Init?");
        }

        if (effectParams[p_effect] == null) {
            logError(false, "PFX_SetParam: " + "Parameters for this effect are null, " + "did you call PFX_Init? Did you enable this effect in GLLibConfig?");
        }

        effectParams[p_effect][p_index] = p_value;
    }

    public static void setPointerState(int p_id, int p_x, int p_y) {
        // Constant false, so the call has no effect.
        if (0 != 0) {
            if (p_id >= 1) {
                logError(false, "Pointer_ChangeStateCallback: pointer ID " + p_id + " out of range.  Change GLLibConfig.touchScreen_numPointers.");
            }

            if (1 <= 1) {
                logPointerState(p_x, p_y);
            }
        }

    }

    static void beginProfile(String p_name) {
        // When namedEventFlag is set, each event name is sent as a system property query, and a
        // null answer is logged.
        if (namedEventFlag && System.getProperty("EMU://BeginNamedEvent:" + p_name) == null) {
            logError(false, "Failed to call BeginNamedEvent");
        }

        // Each begin records name, start time and nesting depth, and pushes its event number at
        // the current depth. Example: beginning A then B gives A event 0 at depth 0 and B event 1
        // at depth 1, with profileStack[0] = 0 and profileStack[1] = 1. At most 200 events fit.
        if (profilingEnabled) {
            if (profileEventCount >= 200) {
                logError(false, "Profiler: Too many events " + profileEventCount);
            }

            profileEventNames[profileEventCount] = p_name;
            profileStartTimes[profileEventCount] = System.currentTimeMillis();
            profileDepths[profileEventCount] = (short)profileDepth;
            profileStack[profileDepth] = (short)profileEventCount;
            ++profileEventCount;
            ++profileDepth;
        }

    }

    private void pointerReleased(int p_id, int p_x, int p_y) {
        // Constant false: the release, press and drag handlers leave pointer coordinates and
        // pending flags untouched.
        if (0 != 0) {
            if (p_id >= 1) {
                logError(false, "pointerReleased: pointer ID " + p_id + " out of range.  Change GLLibConfig.touchScreen_numPointers.");
            }

            if (1 > 1) {
                if (p_id == 0) {
                    pointerX = p_x;
                    pointerY = p_y;
                }

                pointerXs[p_id] = p_x;
                pointerYs[p_id] = p_y;
                if (0 != 0 || 0 != 0) {
                    adjustPointerRotation(p_id);
                }

                pointerReleasedFlags[p_id] = true;
                if (p_id == 0) {
                    pendingSwap = true;
                }
            } else {
                pointerX = p_x;
                pointerY = p_y;
                if (0 != 0 || 0 != 0) {
                    resetFx();
                }

                pendingSwap = true;
            }
        }

    }

    public static void startProfile(String label) {
        // 1 == 0 is false, so startProfile and stopProfile return without recording anything.
        if (1 == 0 && profilerEnabled && activeLevel > 0) {
            int emptyid = -1;

            for(int i = activeLevel - 1; i > 0; --i) {
                if (profileNames[i] == label) {
                    profileStats[i][5] = System.currentTimeMillis();
                    return;
                }

                if (profileNames[i] == null) {
                    emptyid = i;
                }
            }

            if (emptyid == -1) {
                logMessage("NO MORE EMPTY SLOTS FOR PROFILER!");
            } else {
                profileNames[emptyid] = label;
                profileStats[emptyid][5] = System.currentTimeMillis();
                ++fpsLines;
            }
        }

    }

    private void pointerPressed(int p_id, int p_x, int p_y) {
        if (0 != 0) {
            if (p_id >= 1) {
                logError(false, "pointerPressed: pointer ID " + p_id + " out of range.  Change GLLibConfig.touchScreen_numPointers.");
            }

            if (1 > 1) {
                if (p_id == 0) {
                    pointerX = p_x;
                    pointerY = p_y;
                }

                pointerXs[p_id] = p_x;
                pointerYs[p_id] = p_y;
                if (0 != 0 || 0 != 0) {
                    adjustPointerRotation(p_id);
                }

                pointerPressedFlags[p_id] = true;
                if (p_id == 0) {
                    pendingReset = true;
                }
            } else {
                pointerX = p_x;
                pointerY = p_y;
                if (0 != 0 || 0 != 0) {
                    resetFx();
                }

                pendingReset = true;
            }
        }

    }

    public static void stopProfile(String label) {
        if (1 == 0 && profilerEnabled && activeLevel > 0) {
            for(int i = activeLevel - 1; i > 0; --i) {
                if (profileNames[i] == label) {
                    long delta = System.currentTimeMillis() - profileStats[i][5];
                    if (delta < profileStats[i][12]) {
                        profileStats[i][12] = delta;
                    }

                    if (delta > profileStats[i][13]) {
                        profileStats[i][13] = delta;
                    }

                    profileStats[i][6] += delta;
                    profileStats[i][2] += 1L;
                    profileStats[i][3] += 1L;
                    return;
                }
            }
        }

    }

    private void pointerDragged(int p_id, int p_x, int p_y) {
        if (0 != 0) {
            if (p_id >= 1) {
                logError(false, "pointerDragged: pointer ID " + p_id + " out of range.  Change GLLibConfig.touchScreen_numPointers.");
            }

            if (1 > 1) {
                if (p_id == 0) {
                    pointerX = p_x;
                    pointerY = p_y;
                }

                pointerXs[p_id] = p_x;
                pointerYs[p_id] = p_y;
                if (0 != 0 || 0 != 0) {
                    adjustPointerRotation(p_id);
                }

                pointerDraggedFlags[p_id] = true;
                if (p_id == 0) {
                    pendingSwapAlt = true;
                }
            } else {
                pointerX = p_x;
                pointerY = p_y;
                if (0 != 0 || 0 != 0) {
                    resetFx();
                }

                pendingSwapAlt = true;
            }
        }

    }

    @Override
    protected void onDragMove(int x, int y) {
        // Drags are reported against activePointerId, since this callback gives no pointer ID.
        pointerDragged(activePointerId, x, y);
    }

    @Override
    public void onResize(int newW, int newH) {
        // Both tests are constant true, so every resize is stored.
        if (0 == 0 && 0 == 0) {
            screenWidth2 = newW;
            screenHeight2 = newH;
        }
    }

    @Override
    public void drawFrame(Graphics g) {
        paint2(g);
    }

    /**
     * Routes a "GLSetPointer" command to setCurrentPointer() when multi-pointer
     * support is compiled in; every other command goes to the base class.
     */
    @Override
    public void addCommand(SoftKeyCommand cmd) {
        // The first operand is constant true, so every command, including one labelled
        // "GLSetPointer", goes to super.addOverlay and setCurrentPointer is never reached.
        if (0 == 0 || 1 <= 1 || cmd.getLabel() != "GLSetPointer") {
            super.addCommand(cmd);
            return;
        }
        setCurrentPointer(cmd.getParam());
    }

    /**
     * Records a key press: releases the previously held key first, then
     * updates either the key buffer or the key bitmasks.
     */
    @Override
    protected void onKeyDown(int keyCode) {
        if (1 != 0) {
            // Only one key is held at a time: pressing a different key first releases the old one
            // through onKeyUp. Example: holding a key that maps to game key 2 and pressing one
            // that maps to 5 clears bit 4 from keyState, then sets bit 32 in keyState and
            // keyPressedMask.
            if (currentKey != keyCode && currentKey != -9999) {
                onKeyUp(currentKey);
            }
            currentKey = keyCode;
        }
        // Constant false, so the bitmask branch is the one that runs.
        if (0 != 0) {
            lastKey = keyCode;
            byte gpKey = lookupByte(keyCode);
            if (keyBufferB != null && keyBufferB[gpKey] <= 0) {
                if (keyBufferB[gpKey] < 0) {
                    keyBufferB[gpKey] = 0;
                }
                if (keyBufferB[gpKey] < 126) {
                    keyBufferB[gpKey]++;
                }
            }
        } else {
            lastKey = keyCode;
            int bit = 1 << lookupByte(keyCode);
            keyPressedMask |= bit;
            keyState |= bit;
        }
    }

    /**
     * Records a key release: a positive key buffer entry is negated,
     * otherwise the key bitmasks are updated.
     */
    @Override
    protected void onKeyUp(int keyCode) {
        if (1 != 0) {
            // When a key already released by onKeyDown's switch is later released for real,
            // currentKey keeps the newer key, and clearing the old bit from keyState again changes
            // nothing.
            if (keyCode == currentKey) {
                currentKey = -9999;
            }
        }
        if (0 != 0) {
            byte gpKey = lookupByte(keyCode);
            if (keyBufferB != null && keyBufferB[gpKey] > 0) {
                keyBufferB[gpKey] *= -1;
            }
        } else {
            // Example: a code that maps to game key 3 gives bit 8, which is set in keyReleasedMask
            // and cleared from keyState.
            int bit = 1 << lookupByte(keyCode);
            keyReleasedMask |= bit;
            keyState &= ~bit;
        }
    }

    abstract void runFrame() throws InterruptedException;

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onStartup() {
    }

    @Override
    public void onFocusLost() {
        pauseGame();
    }

    @Override
    public void onFocusGained() {
        resumeGame();
    }

    /**
     * Clears cached static references so the garbage collector can reclaim them.
     */
    protected void deInit() {
        logMessage("GLLib.deInit");
        // Both guards are constant false, so only cachedBlobs is released before System.gc.
        if (0 != 0) {
            bitmapCache = null;
            keyBufferB = null;
        }
        if (0 != 0 || 0 != 0) {
            backBuffer2 = null;
            backGraphics = null;
        }
        cachedBlobs = null;
        if (1 != 0) {
            System.gc();
        }
    }

    /**
     * Pauses the game once and notifies ModuleRenderer.
     */
    protected void pauseGame() {
        logMessage("GLLib.Pause Call");
        // Only the change from running to paused notifies ModuleRenderer.
        if (!paused) {
            paused = true;
            logMessage("GLLib.Pausing");
            ModuleRenderer.pause();
        }
    }

    /**
     * Resumes the game: resets the frame timers, restores the display and
     * clears key state; wakes the waiting loop thread when that is compiled in.
     */
    protected void resumeGame() {
        logMessage("GLLib.Resume Call");
        if (paused) {
            logMessage("GLLib.Resuming");
            // All three timers get the same current time, so time measured against them starts at
            // the resume and leaves out the paused span.
            long v_time = System.currentTimeMillis();
            frameStartMillis = v_time;
            frameTime = v_time;
            lastFrameTime = v_time;
            paused = false;
            restoreAfterResume();
            justResumed = true;
            // A redraw is requested only while initialized is false.
            if (1 != 0 && !initialized) {
                requestRedraw();
            }
            // clearKeys runs on each real resume, so input held across the pause does not carry
            // over.
            clearKeys();
        }
        // Constant false, so no waiting thread is notified here.
        if (0 != 0 && 0 == 0 && exitState >= 0) {
            synchronized (instance) {
                try {
                    notifyAll();
                } catch (IllegalMonitorStateException e) {
                    logMessage("!!FATAL ERROR!! in cGame.Resume()." + e);
                }
            }
        }
    }

    /**
     * Re-applies full screen mode and makes this screen current again on the display.
     */
    protected void restoreAfterResume() {
        if (0 == 0) {
            // Always true, so full screen is reapplied on every resume.
            applyFullScreen(true);
        }
        // Makes this screen current only when display is set and is showing something else.
        if (display != null && display.getCurrent() != this) {
            display.setCurrent((BaseScreen) this);
        }
    }

   /*
    * Builds one text line for every build setting, in a fixed order, inside an abstract game-loop
    * base class that extends a buffered view and runs as a Runnable. Each line is a label, space
    * padding, an equals sign and the value, and each is built with its own StringBuffer from a
    * literal. The method shares no state between lines or with the rest of the class. It reads no
    * runtime values, so every call produces exactly the same strings in the same order, and it can be
    * called at any point and any number of times.
    */
   /**
    * The class is abstract, so only a concrete subclass can be instantiated. Because it implements
    * Runnable, such an instance can be handed to a Thread, whose start makes the new thread call run
    * on it. The view behaviour is inherited from BufferedGameView, and dumpSettings leaves the
    * object's fields untouched.
    */
    // Builds one line per build setting; the lines are not kept or shown anywhere.
    void dumpSettings()
    {
        // Every statement follows one pattern: a new StringBuffer, an append of a label literal
        // that already ends in "= ", an append of the value, then toString, which copies the
        // buffer's characters into a new String. append returns the same buffer, which is what
        // lets the calls chain. Here append(int) writes 320 in decimal, so the line ends in "=
        // 320".
        new StringBuffer().append("screenWidth                                            = ").append(320).toString();
        // Height is its own statement with its own buffer, separate from width, so it yields an
        // independent line ending in "= 480". Changing one of the two literals changes only its
        // own line.
        new StringBuffer().append("screenHeight                                           = ").append(480).toString();
        // A boolean literal selects append(boolean), which writes the lowercase word true or
        // false, so this line ends in "= true". The literal's type, not the wording of the label,
        // decides which append overload formats the value.
        new StringBuffer().append("useSystemGc                                            = ").append(true).toString();
        // Zero goes through append(int) like any other int and is written as the single digit 0,
        // giving "= 0". No statement here treats zero, or any other value, specially.
        new StringBuffer().append("lowMemoryLimit                                         = ").append(0).toString();
        new StringBuffer().append("highMemoryLimit                                        = ").append(0).toString();
        new StringBuffer().append("useFrameDT                                             = ").append(true).toString();
        // The remaining booleans in this group format the same way: true becomes the four letters
        // true and false the five letters false, with the label unchanged either way.
        new StringBuffer().append("platformRequestOnExit                                  = ").append(true).toString();
        new StringBuffer().append("disableNotifyDestroyed                                 = ").append(false).toString();
        new StringBuffer().append("exitOnFailedAssert                                     = ").append(false).toString();
        new StringBuffer().append("useRepaintAtResume                                     = ").append(true).toString();
        // The drawing entries from here are all booleans, and each builds its own string.
        // Reordering them changes only the order in which the strings are built, because no
        // statement reads the result of another.
        new StringBuffer().append("useSafeFillRect                                        = ").append(false).toString();
        new StringBuffer().append("useDrawLineClippingBug                                 = ").append(false).toString();
        new StringBuffer().append("useSafeDrawRegion                                      = ").append(true).toString();
        new StringBuffer().append("useSoftwareDoubleBuffer                                = ").append(false).toString();
        new StringBuffer().append("useSoftwareDoubleBufferScaling                         = ").append(false).toString();
        new StringBuffer().append("useSoftwareDoubleBufferLarge                           = ").append(false).toString();
        // The int 300 is written as the three characters 300. Each statement starts from an empty
        // buffer, so no characters carry over from the previous line.
        new StringBuffer().append("FPSLimiter                                             = ").append(300).toString();
        new StringBuffer().append("useSleepInsteadOfYield                                 = ").append(false).toString();
        // This label begins with four spaces, and its trailing padding is four spaces shorter than
        // an unindented label of the same length would need. The equals sign therefore stays in
        // the shared column while the name sits indented beneath the entry above it. The value 1
        // follows as "= 1".
        new StringBuffer().append("    sleepDurationWhenSuspended                         = ").append(1).toString();
        new StringBuffer().append("allowCustomSleepTime                                   = ").append(true).toString();
        // The indented label on the following line belongs visually to this unindented entry. The
        // indentation is only characters inside the label literal and has no effect on how either
        // value is written.
        new StringBuffer().append("useCallSerially                                        = ").append(false).toString();
        new StringBuffer().append("    threadWaitOnInterrupt                              = ").append(false).toString();
        new StringBuffer().append("useServiceRepaints                                     = ").append(true).toString();
        new StringBuffer().append("useFakeInterruptHandling                               = ").append(false).toString();
        // 3000 is written as four digits with no grouping separator, since append(int) never
        // inserts one. The label keeps the four-space indent under useFakeInterruptHandling.
        new StringBuffer().append("    FakeInterruptThreshold                             = ").append(3000).toString();
        new StringBuffer().append("useDrawPartialRGB                                      = ").append(false).toString();
        new StringBuffer().append("useDrawRGBTranslationFix                               = ").append(true).toString();
        new StringBuffer().append("MIDP2forceNonFullScreen                                = ").append(false).toString();
        new StringBuffer().append("useNokiaS60SetClipBugfix                               = ").append(false).toString();
        new StringBuffer().append("useDrawRGBOffsetFix                                    = ").append(false).toString();
        // Every label literal is padded to the same width before the equals sign. For example, the
        // longest name, sprite_fontDisableBackslashChangePaletteEffect, has 46 characters and is
        // followed by 9 spaces. The value therefore starts at the same character offset in every
        // line, here with 360.
        new StringBuffer().append("alphaRectBufferSize                                    = ").append(360).toString();
        new StringBuffer().append("alphaRectUseImage                                      = ").append(true).toString();
        new StringBuffer().append("useFillTriangleSoft                                    = ").append(false).toString();
        // A negative int goes through append(int), which writes a leading minus sign, so -1
        // becomes the two characters -1 and the line ends in "= -1".
        new StringBuffer().append("useGetDisplayColorMagentaFix                           = ").append(-1).toString();
        new StringBuffer().append("divideLargeImageDrawing                                = ").append(false).toString();
        // The max width and max height entries both hold 1000, but as separate literals in
        // separate statements. Editing one leaves the other line unchanged.
        new StringBuffer().append("divideLargeImageDrawing_maxWidth                       = ").append(1000).toString();
        new StringBuffer().append("divideLargeImageDrawing_maxHeight                      = ").append(1000).toString();
        new StringBuffer().append("softkeyOKOnLeft                                        = ").append(true).toString();
        // The key code entries are negative ints, so each line ends in a minus sign and a digit,
        // for example "= -6" here and "= -7" for the right soft key on the next line.
        new StringBuffer().append("keycodeLeftSoftkey                                     = ").append(-6).toString();
        new StringBuffer().append("keycodeRightSoftkey                                    = ").append(-7).toString();
        // The fire and four direction labels carry -5, -1, -2, -3 and -4, in that order. The
        // statements only turn these numbers into text and never compare them, so duplicate codes
        // would still each produce a normal line.
        new StringBuffer().append("keycodeFire                                            = ").append(-5).toString();
        new StringBuffer().append("keycodeUp                                              = ").append(-1).toString();
        new StringBuffer().append("keycodeDown                                            = ").append(-2).toString();
        new StringBuffer().append("keycodeLeft                                            = ").append(-3).toString();
        new StringBuffer().append("keycodeRight                                           = ").append(-4).toString();
        // The key accumulation entry is false, and the QWERTY entry indented beneath it is also
        // false. Each line is built whatever its neighbour's value, because nothing links the two
        // statements.
        new StringBuffer().append("useKeyAccumulation                                     = ").append(false).toString();
        new StringBuffer().append("    useQwertyKeyboard                                  = ").append(false).toString();
        new StringBuffer().append("useAbsoluteValueOfKeyCode                              = ").append(false).toString();
        // This is another zero written through append(int) as "= 0". The int and boolean entries
        // mixed in this group are told apart only by the literal type in each statement.
        new StringBuffer().append("blackberryTrackballSensitivity                         = ").append(0).toString();
        new StringBuffer().append("useBBFirmware420                                       = ").append(false).toString();
        new StringBuffer().append("useBugFixMultipleKeyPressed                            = ").append(true).toString();
        new StringBuffer().append("useNativeKeyBehavior                                   = ").append(false).toString();
        new StringBuffer().append("useVolumeKeys                                          = ").append(false).toString();
        // Both volume key codes are 0 and indented four spaces under useVolumeKeys. Each produces
        // its own line ending in "= 0", even though the parent entry on the line above is false.
        new StringBuffer().append("    keycodeVolumeUp                                    = ").append(0).toString();
        new StringBuffer().append("    keycodeVolumeDown                                  = ").append(0).toString();
        new StringBuffer().append("simulateNavigation                                     = ").append(false).toString();
        // The int 2 is written as a single digit. The simulateNavigation boolean just before it is
        // a separate statement, so the two values are never combined into one line.
        new StringBuffer().append("simulatedHoldDuration                                  = ").append(2).toString();
        new StringBuffer().append("useFlashLightInsteadOfVibration                        = ").append(false).toString();
        // The math entries give 8, 8 and true. The two 8s are independent literals, so changing
        // one leaves the other line's text as it was.
        new StringBuffer().append("math_fixedPointBase                                    = ").append(8).toString();
        new StringBuffer().append("math_angleFixedPointBase                               = ").append(8).toString();
        new StringBuffer().append("math_AtanUseCacheTable                                 = ").append(true).toString();
        // The text entries mix booleans and ints. The int lines below are indented under the
        // boolean entry that precedes them, using the same padding rule that keeps the equals sign
        // aligned.
        new StringBuffer().append("text_useStringCache                                    = ").append(true).toString();
        new StringBuffer().append("text_useStringCachePool                                = ").append(false).toString();
        // 50 is indented under text_useStringCachePool even though that entry is false. The line
        // is built the same way regardless of the parent's value, because no statement reads any
        // other.
        new StringBuffer().append("    text_stringCachePoolSize                           = ").append(50).toString();
        new StringBuffer().append("text_useInternalUTF8Converter                          = ").append(false).toString();
        new StringBuffer().append("text_useMultipleTextPacks                              = ").append(true).toString();
        // 32 and 10 are written as plain decimal ints under text_useMultipleTextPacks. The Log2
        // suffix in the next label does not change how append formats the number.
        new StringBuffer().append("    text_maxPacks                                      = ").append(32).toString();
        new StringBuffer().append("    text_maxStringsLog2                                = ").append(10).toString();
        new StringBuffer().append("text_useTextFormatByLanguageRules                      = ").append(false).toString();
        // The sound group uses three indent depths: no spaces for top-level entries, four for
        // entries under sound_enable, and eight for entries beneath a four-space entry. The
        // padding shrinks accordingly each time.
        new StringBuffer().append("sound_enable                                           = ").append(true).toString();
        new StringBuffer().append("    sound_numberOfChannels                             = ").append(2).toString();
        new StringBuffer().append("    sound_enableThread                                 = ").append(true).toString();
        // Eight leading spaces place this label two levels deep, under sound_enableThread. Its
        // trailing padding is eight spaces shorter than an unindented label's, so the equals sign
        // still lines up.
        new StringBuffer().append("        sound_useSynchronization                       = ").append(false).toString();
        new StringBuffer().append("    sound_useJSR135                                    = ").append(true).toString();
        new StringBuffer().append("    sound_useCachedPlayers                             = ").append(false).toString();
        // The realized and prefetched player entries are both eight-space labels under
        // sound_useCachedPlayers. All three values are false and each one gets its own line.
        new StringBuffer().append("        sound_useRealizedPlayers                       = ").append(false).toString();
        new StringBuffer().append("        sound_usePrefetchedPlayers                     = ").append(false).toString();
        new StringBuffer().append("    sound_useSetMediaTimeBeforePlay                    = ").append(true).toString();
        new StringBuffer().append("    sound_useFakeMediaDuration                         = ").append(false).toString();
        new StringBuffer().append("    sound_useFreeChannelOnStop                         = ").append(true).toString();
        new StringBuffer().append("    sound_useStopSoundsOnInterrupt                     = ").append(true).toString();
        new StringBuffer().append("    sound_useSetLevel                                  = ").append(false).toString();
        new StringBuffer().append("    sound_useFader                                     = ").append(false).toString();
        // Zero for the fader interval is written as "0". As with every int in this method, the
        // text carries only the digits and no unit.
        new StringBuffer().append("    sound_faderMinTimeBetweenUpdates                   = ").append(0).toString();
        new StringBuffer().append("    sound_useFaderLoopingBugFix                        = ").append(false).toString();
        // This is a top-level entry again, with no leading spaces. Its indented child,
        // sound_forcePromptOnURLLoad, follows on the next line.
        new StringBuffer().append("sound_allowURLCreation                                 = ").append(false).toString();
        new StringBuffer().append("    sound_forcePromptOnURLLoad                         = ").append(false).toString();
        new StringBuffer().append("sound_debugVerbose                                     = ").append(false).toString();
        new StringBuffer().append("sound_usePlayerListener                                = ").append(false).toString();
        new StringBuffer().append("sound_useADPCMtoPCMConversion                          = ").append(false).toString();
        // 7 is written as a single digit. It closes the sound group, whose lines are produced
        // strictly in the order they appear here.
        new StringBuffer().append("sound_maxQueueLength                                   = ").append(7).toString();
        // The pack entries open with the int 256, written as three digits, followed by booleans
        // formatted as true or false.
        new StringBuffer().append("pack_skipbufferSize                                    = ").append(256).toString();
        new StringBuffer().append("pack_keepLoaded                                        = ").append(false).toString();
        new StringBuffer().append("pack_dbgDataAccess                                     = ").append(false).toString();
        new StringBuffer().append("pack_useBlackBerryGZipDecompression                    = ").append(false).toString();
        new StringBuffer().append("pack_supportLZMADecompression                          = ").append(true).toString();
        new StringBuffer().append("pack_useSDCard                                         = ").append(false).toString();
        new StringBuffer().append("pack_use_CORE_ResourceManager                          = ").append(false).toString();
        // The two four-space entries here sit under pack_use_CORE_ResourceManager. Both are false
        // and are built independently of their parent's false value.
        new StringBuffer().append("    pack_CORE_ReadFromStreamBug                        = ").append(false).toString();
        new StringBuffer().append("    pack_CORE_UseStreamReset                           = ").append(false).toString();
        // The rms entries are three booleans and one int. The int on the max record size line is
        // -1 and is written with its minus sign.
        new StringBuffer().append("rms_usePackRead                                        = ").append(false).toString();
        new StringBuffer().append("rms_useSharing                                         = ").append(false).toString();
        new StringBuffer().append("rms_maxRecordSize                                      = ").append(-1).toString();
        new StringBuffer().append("rms_disableScratchPad                                  = ").append(false).toString();
        // The tileset entries mix booleans with the ints 4 and 6. Each is formatted by the append
        // overload that matches its literal.
        new StringBuffer().append("tileset_useTileShift                                   = ").append(true).toString();
        new StringBuffer().append("tileset_maxLayerCount                                  = ").append(4).toString();
        new StringBuffer().append("tileset_useIndexAsShort                                = ").append(false).toString();
        new StringBuffer().append("tileset_usePixelEffects                                = ").append(true).toString();
        new StringBuffer().append("tileset_useClip                                        = ").append(false).toString();
        new StringBuffer().append("tileset_useBugFixImageOddSize                          = ").append(false).toString();
        new StringBuffer().append("tileset_useLayerLastUpdatedArea                        = ").append(true).toString();
        // 6 is indented under tileset_useLayerLastUpdatedArea, which is true. The indentation
        // affects only the label text, never the value.
        new StringBuffer().append("    tileset_maxUpdatedAreas                            = ").append(6).toString();
        new StringBuffer().append("tileset_useRenderRedirectToBuffer                      = ").append(false).toString();
        new StringBuffer().append("tileset_useMultiSprites                                = ").append(false).toString();
        new StringBuffer().append("tileset_useMultiBlockTileset                           = ").append(false).toString();
        new StringBuffer().append("tileset_useDrawRegionForBackBufferBlit                 = ").append(false).toString();
        new StringBuffer().append("tileset_useEmptyTilemapLayer                           = ").append(false).toString();
        new StringBuffer().append("tileset_useTilesetMask                                 = ").append(false).toString();
        new StringBuffer().append("tileset_useLayerPadding                                = ").append(false).toString();
        new StringBuffer().append("    tileset_debugUseLayerPadding                       = ").append(false).toString();
        new StringBuffer().append("tileset_use2BitsPerFlipData                            = ").append(false).toString();
        // 25 is an int written in decimal. The sprite entries start here and form the longest run
        // of statements in the method.
        new StringBuffer().append("sprite_animFPS                                         = ").append(25).toString();
        new StringBuffer().append("sprite_noFrameSkip                                     = ").append(false).toString();
        // Upper-case labels such as this one are kept exactly as written, because StringBuffer
        // copies characters without changing their case. The values are 16 and then 3.
        new StringBuffer().append("MAX_SPRITE_PALETTES                                    = ").append(16).toString();
        new StringBuffer().append("MAX_FLIP_COUNT                                         = ").append(3).toString();
        // 24576 is written as five plain digits, and the alternative buffer size on the next line
        // is -1, written with a minus sign.
        new StringBuffer().append("TMP_BUFFER_SIZE                                        = ").append(24576).toString();
        new StringBuffer().append("TMP_ALT_BUFFER_SIZE                                    = ").append(-1).toString();
        // The two 256 values on this line and the next are separate literals, so either can change
        // alone.
        new StringBuffer().append("sprite_tmpFrameBufferSize                              = ").append(256).toString();
        new StringBuffer().append("PNG_BUFFER_SIZE                                        = ").append(256).toString();
        // The int 8 is written as one digit. The labels in this region are not in alphabetical
        // order, so the lines come out in source order only.
        new StringBuffer().append("FIXED_PRECISION                                        = ").append(8).toString();
        new StringBuffer().append("sprite_useNokiaUI                                      = ").append(false).toString();
        new StringBuffer().append("sprite_useDynamicPng                                   = ").append(false).toString();
        // A two-level chain follows: sprite_usePrecomputedCRC is indented four spaces under
        // sprite_useDynamicPng, and sprite_useBSpriteFlags eight spaces under it. The deepest
        // entry is true while both entries above it are false, and each line is built regardless.
        new StringBuffer().append("    sprite_usePrecomputedCRC                           = ").append(false).toString();
        new StringBuffer().append("        sprite_useBSpriteFlags                         = ").append(true).toString();
        new StringBuffer().append("sprite_useBSpriteExtraFlags                            = ").append(false).toString();
        new StringBuffer().append("sprite_useCreateRGB                                    = ").append(true).toString();
        new StringBuffer().append("sprite_useGifHeader                                    = ").append(false).toString();
        new StringBuffer().append("sprite_useLoadImageWithoutTransf                       = ").append(false).toString();
        new StringBuffer().append("sprite_useTransfRot                                    = ").append(true).toString();
        new StringBuffer().append("sprite_useTransfFlip                                   = ").append(true).toString();
        new StringBuffer().append("sprite_useTransMappings                                = ").append(true).toString();
        new StringBuffer().append("sprite_usePrecomputedFrameRect                         = ").append(true).toString();
        new StringBuffer().append("sprite_useDynamicTransformBuffer                       = ").append(false).toString();
        new StringBuffer().append("sprite_useBugFixImageOddSize                           = ").append(false).toString();
        new StringBuffer().append("sprite_useDrawRegionClipping                           = ").append(false).toString();
        new StringBuffer().append("sprite_useNokia7650DrawPixelBug                        = ").append(false).toString();
        new StringBuffer().append("sprite_drawPixelClippingBug                            = ").append(false).toString();
        new StringBuffer().append("sprite_fillRoundRectBug                                = ").append(false).toString();
        new StringBuffer().append("sprite_drawRegionFlippedBug                            = ").append(false).toString();
        new StringBuffer().append("sprite_drawRegionRotationBug                           = ").append(false).toString();
        new StringBuffer().append("sprite_useDrawStringSleep                              = ").append(false).toString();
        // SLEEP_DRAWSTRINGB is indented under sprite_useDrawStringSleep and takes the int 1,
        // written as "= 1".
        new StringBuffer().append("    SLEEP_DRAWSTRINGB                                  = ").append(1).toString();
        new StringBuffer().append("sprite_useCreateRGBTransparencyBug                     = ").append(false).toString();
        new StringBuffer().append("sprite_drawRGBTransparencyBug                          = ").append(false).toString();
        new StringBuffer().append("sprite_getRGBTransparencyBug                           = ").append(false).toString();
        new StringBuffer().append("sprite_useA870CreateRGBTransparencyFix                 = ").append(false).toString();
        new StringBuffer().append("sprite_useSingleDirectGraphics                         = ").append(false).toString();
        // sprite_useSingleImageForAllModules is true, and the two four-space entries under it on
        // the next lines are both false.
        new StringBuffer().append("sprite_useSingleImageForAllModules                     = ").append(true).toString();
        new StringBuffer().append("    sprite_fpsRegion                                   = ").append(false).toString();
        new StringBuffer().append("    sprite_useCacheFlipXY                              = ").append(false).toString();
        new StringBuffer().append("sprite_allowRAWSprites                                 = ").append(false).toString();
        // Booleans continue here. Each statement repeats the full new, append, append and toString
        // chain, so no buffer is ever reused between lines.
        new StringBuffer().append("sprite_ModuleMapping_useModuleImages                   = ").append(true).toString();
        new StringBuffer().append("sprite_useCacheRGBArrays                               = ").append(false).toString();
        new StringBuffer().append("sprite_useManualCacheRGBArrays                         = ").append(true).toString();
        new StringBuffer().append("sprite_RGBArraysUseDrawRGB                             = ").append(false).toString();
        // These two four-space labels sit under sprite_RGBArraysUseDrawRGB. Their leading spaces
        // are part of the label literal, and the resulting strings begin with those spaces.
        new StringBuffer().append("    useDrawRGBClipNotOnScreenBugFix                    = ").append(false).toString();
        new StringBuffer().append("    sprite_useTruncatedRGBBuffer                       = ").append(false).toString();
        new StringBuffer().append("sprite_useSkipFastVisibilityTest                       = ").append(false).toString();
        new StringBuffer().append("sprite_usePaintFrameVisibilityTest                     = ").append(false).toString();
        new StringBuffer().append("sprite_useModuleMapping                                = ").append(true).toString();
        // MAX_MODULE_MAPPINGS is indented under sprite_useModuleMapping and takes 16, written as
        // two digits.
        new StringBuffer().append("    MAX_MODULE_MAPPINGS                                = ").append(16).toString();
        new StringBuffer().append("sprite_useFrameMapping                                 = ").append(false).toString();
        new StringBuffer().append("sprite_useSingleArrayForFMAF                           = ").append(false).toString();
        new StringBuffer().append("sprite_useExternImage                                  = ").append(false).toString();
        new StringBuffer().append("sprite_useModuleDataOffAsShort                         = ").append(false).toString();
        new StringBuffer().append("sprite_useCachePool                                    = ").append(false).toString();
        new StringBuffer().append("sprite_useARGBCachePool                                = ").append(false).toString();
        new StringBuffer().append("sprite_useSingleFModuleCache                           = ").append(false).toString();
        // The six pixel format entries run from 8888 down to 0332. The first five are true and the
        // last is false, each on its own line.
        new StringBuffer().append("sprite_usePixelFormat8888                              = ").append(true).toString();
        new StringBuffer().append("sprite_usePixelFormat0888                              = ").append(true).toString();
        new StringBuffer().append("sprite_usePixelFormat4444                              = ").append(true).toString();
        new StringBuffer().append("sprite_usePixelFormat1555                              = ").append(true).toString();
        new StringBuffer().append("sprite_usePixelFormat0565                              = ").append(true).toString();
        new StringBuffer().append("sprite_usePixelFormat0332                              = ").append(false).toString();
        // The encode format entries are all booleans. The digits inside labels such as I64RLE or
        // A256_I256 are part of the label text and are never parsed.
        new StringBuffer().append("sprite_useEncodeFormatI2                               = ").append(true).toString();
        new StringBuffer().append("sprite_useEncodeFormatI4                               = ").append(true).toString();
        new StringBuffer().append("sprite_useEncodeFormatI16                              = ").append(true).toString();
        new StringBuffer().append("sprite_useEncodeFormatI64RLE                           = ").append(true).toString();
        new StringBuffer().append("sprite_useEncodeFormatI127RLE                          = ").append(true).toString();
        new StringBuffer().append("sprite_useEncodeFormatI256RLE                          = ").append(true).toString();
        new StringBuffer().append("sprite_useEncodeFormatI256                             = ").append(true).toString();
        // The alpha-plus-index encode entries start here. Only A256_I256 and A256_I256RLE are
        // true, and the rest write "= false".
        new StringBuffer().append("sprite_useEncodeFormatA8_I32                           = ").append(false).toString();
        new StringBuffer().append("sprite_useEncodeFormatA32_I8                           = ").append(false).toString();
        new StringBuffer().append("sprite_useEncodeFormatA256_I64                         = ").append(false).toString();
        new StringBuffer().append("sprite_useEncodeFormatA256_I128                        = ").append(false).toString();
        new StringBuffer().append("sprite_useEncodeFormatA256_I256                        = ").append(true).toString();
        new StringBuffer().append("sprite_useEncodeFormatA256_I64RLE                      = ").append(false).toString();
        new StringBuffer().append("sprite_useEncodeFormatA256_I127RLE                     = ").append(false).toString();
        new StringBuffer().append("sprite_useEncodeFormatA256_I256RLE                     = ").append(true).toString();
        new StringBuffer().append("sprite_useNonInterlaced                                = ").append(false).toString();
        new StringBuffer().append("sprite_useModuleXY                                     = ").append(false).toString();
        // The module X/Y and W/H short entries are true, while the plain module XY entry just
        // before them is false. All three lines are independent.
        new StringBuffer().append("sprite_useModuleXYShort                                = ").append(true).toString();
        new StringBuffer().append("sprite_useModuleWHShort                                = ").append(true).toString();
        new StringBuffer().append("sprite_useIndexExFmodules                              = ").append(false).toString();
        new StringBuffer().append("sprite_allowShortIndexForFModules                      = ").append(false).toString();
        new StringBuffer().append("sprite_forceShortIndexForFModules                      = ").append(false).toString();
        new StringBuffer().append("sprite_allowShortNumOfFModules                         = ").append(false).toString();
        new StringBuffer().append("sprite_forceShortNumOfFModules                         = ").append(false).toString();
        // The FM offset entries differ: sprite_useFMOffShort is true and sprite_allowFMOffShort on
        // the next line is false. They are separate literals with no ordering between them.
        new StringBuffer().append("sprite_useFMOffShort                                   = ").append(true).toString();
        new StringBuffer().append("sprite_allowFMOffShort                                 = ").append(false).toString();
        new StringBuffer().append("sprite_alwaysBsNfm1Byte                                = ").append(false).toString();
        new StringBuffer().append("sprite_useFMPalette                                    = ").append(false).toString();
        new StringBuffer().append("sprite_useFMBlendMode                                  = ").append(false).toString();
        new StringBuffer().append("sprite_useHyperFM                                      = ").append(false).toString();
        new StringBuffer().append("sprite_alwaysBsNoFmStart                               = ").append(false).toString();
        new StringBuffer().append("sprite_useAfOffShort                                   = ").append(false).toString();
        new StringBuffer().append("sprite_alwaysBsNoAfStart                               = ").append(false).toString();
        new StringBuffer().append("sprite_useIndexExAframes                               = ").append(false).toString();
        new StringBuffer().append("sprite_allowShortIndexForAFrames                       = ").append(false).toString();
        new StringBuffer().append("sprite_forceShortIndexForAFrames                       = ").append(false).toString();
        new StringBuffer().append("sprite_allowShortNumOfAFrames                          = ").append(false).toString();
        new StringBuffer().append("sprite_forceShortNumOfAFrames                          = ").append(false).toString();
        new StringBuffer().append("sprite_useOperationRecord                              = ").append(false).toString();
        new StringBuffer().append("sprite_useOperationRect                                = ").append(true).toString();
        new StringBuffer().append("sprite_useOperationMark                                = ").append(false).toString();
        new StringBuffer().append("sprite_useModuleUsageFromSprite                        = ").append(true).toString();
        new StringBuffer().append("sprite_fontUseOneFramePerLetter                        = ").append(false).toString();
        new StringBuffer().append("sprite_fontBackslashChangePalette                      = ").append(true).toString();
        new StringBuffer().append("sprite_fontDisableUnderlineBoldEffect                  = ").append(false).toString();
        new StringBuffer().append("sprite_fontDisableBackslashChangePaletteEffect         = ").append(false).toString();
        new StringBuffer().append("sprite_useResize                                       = ").append(false).toString();
        // The label begins with "use" but the literal is the int 16, so append(int) writes "= 16".
        // The label's wording never decides the value's format.
        new StringBuffer().append("sprite_useGenPalette                                   = ").append(16).toString();
        new StringBuffer().append("sprite_useMultipleModuleTypes                          = ").append(true).toString();
        // The module-type entries below are all four-space children of
        // sprite_useMultipleModuleTypes, which is true. The ten disableModuleType lines all write
        // "= false".
        new StringBuffer().append("    sprite_useModuleColorAsByte                        = ").append(false).toString();
        new StringBuffer().append("    sprite_useOriginalDrawRect                         = ").append(false).toString();
        new StringBuffer().append("    sprite_disableModuleType_Rect                      = ").append(false).toString();
        new StringBuffer().append("    sprite_disableModuleType_FillRect                  = ").append(false).toString();
        new StringBuffer().append("    sprite_disableModuleType_AlphaFillRect             = ").append(false).toString();
        new StringBuffer().append("    sprite_disableModuleType_Arc                       = ").append(false).toString();
        new StringBuffer().append("    sprite_disableModuleType_FillArc                   = ").append(false).toString();
        new StringBuffer().append("    sprite_disableModuleType_Marker                    = ").append(false).toString();
        new StringBuffer().append("    sprite_disableModuleType_Triangle                  = ").append(false).toString();
        new StringBuffer().append("    sprite_disableModuleType_FillTriangle              = ").append(false).toString();
        new StringBuffer().append("    sprite_disableModuleType_Line                      = ").append(false).toString();
        new StringBuffer().append("    sprite_disableModuleType_FillRectGradient          = ").append(false).toString();
        // This is a top-level entry again after the indented run, so its label has no leading
        // spaces and the full padding width.
        new StringBuffer().append("sprite_convertMarkersToImageTypes                      = ").append(true).toString();
        new StringBuffer().append("sprite_useFrameRects                                   = ").append(true).toString();
        // sprite_alwaysBsSkipFrameRc is indented under sprite_useFrameRects, and its false value
        // is written as usual.
        new StringBuffer().append("    sprite_alwaysBsSkipFrameRc                         = ").append(false).toString();
        new StringBuffer().append("sprite_useFrameCollRC                                  = ").append(false).toString();
        new StringBuffer().append("sprite_useDeactivateSystemGc                           = ").append(false).toString();
        new StringBuffer().append("sprite_useCreateImageOnDrawPFX                         = ").append(false).toString();
        new StringBuffer().append("sprite_debugLoading                                    = ").append(false).toString();
        new StringBuffer().append("sprite_debugErrors                                     = ").append(false).toString();
        new StringBuffer().append("sprite_debugUsedMemory                                 = ").append(false).toString();
        new StringBuffer().append("sprite_debugModuleUsage                                = ").append(false).toString();
        new StringBuffer().append("sprite_debugColision                                   = ").append(false).toString();
        new StringBuffer().append("sprite_debugTogglePaintModule                          = ").append(false).toString();
        // The text rendering entries are mostly booleans. The exception is MAX_WRAP_TEXT_INFO,
        // which writes the int 1000.
        new StringBuffer().append("sprite_newTextRendering                                = ").append(true).toString();
        new StringBuffer().append("sprite_allowRotatedFont                                = ").append(false).toString();
        new StringBuffer().append("sprite_allowCharYOffset                                = ").append(false).toString();
        new StringBuffer().append("sprite_useIntCharMap                                   = ").append(false).toString();
        new StringBuffer().append("sprite_bufferTextPageFormatting                        = ").append(true).toString();
        // 1000 is written as four digits. It matches the divide-drawing sizes earlier in the
        // method only by coincidence of literals, since no statement shares a value with another.
        new StringBuffer().append("MAX_WRAP_TEXT_INFO                                     = ").append(1000).toString();
        new StringBuffer().append("sprite_useCanBreakLine                                 = ").append(false).toString();
        new StringBuffer().append("sprite_useDynamicPaletteBlendingCache                  = ").append(true).toString();
        new StringBuffer().append("sprite_useBitmapFont                                   = ").append(true).toString();
        new StringBuffer().append("sprite_useBitmapFontCachePool                          = ").append(false).toString();
        new StringBuffer().append("sprite_useBitmapFontFreeWrap                           = ").append(true).toString();
        new StringBuffer().append("sprite_useBitmapFontFixedWidth                         = ").append(false).toString();
        new StringBuffer().append("sprite_useSystemFont                                   = ").append(false).toString();
        // The remaining sprite booleans are formatted the same way. Their true and false values
        // follow source order and have no relation to each other.
        new StringBuffer().append("sprite_useCacheEffectReflection                        = ").append(true).toString();
        new StringBuffer().append("sprite_useCachedFrames                                 = ").append(false).toString();
        new StringBuffer().append("sprite_useCacheFramesWithCustomBlit                    = ").append(false).toString();
        new StringBuffer().append("sprite_usePaletteIndexCache                            = ").append(false).toString();
        new StringBuffer().append("sprite_allowPixelArrayGraphics                         = ").append(true).toString();
        new StringBuffer().append("sprite_allowModuleMarkerMasking                        = ").append(false).toString();
        new StringBuffer().append("sprite_animStillDrawWhenOver                           = ").append(false).toString();
        new StringBuffer().append("sprite_animDurationZeroAsInfinite                      = ").append(true).toString();
        new StringBuffer().append("sprite_removeOnePixelModule                            = ").append(false).toString();
        new StringBuffer().append("sprite_useDoubleArrayForModuleData                     = ").append(false).toString();
        new StringBuffer().append("sprite_drawImageOffscreenBug                           = ").append(false).toString();
        new StringBuffer().append("sprite_supportTransparentIndexData                     = ").append(false).toString();
        new StringBuffer().append("sprite_useAsphaltFunctionality                         = ").append(false).toString();
        // The xplayer entries start with the int 1 and then mix booleans, ints and two strings.
        // Each literal picks its own append overload.
        new StringBuffer().append("xplayer_XPLAYER_VERSION                                = ").append(1).toString();
        new StringBuffer().append("xplayer_ENABLE_DEBUG                                   = ").append(true).toString();
        new StringBuffer().append("xplayer_ENABLE_TIMEOUT                                 = ").append(false).toString();
        // 30000 is written as five digits with no separator.
        new StringBuffer().append("xplayer_CONN_TIMEOUT                                   = ").append(30000).toString();
        new StringBuffer().append("xplayer_HTTP_NO_CANCEL                                 = ").append(false).toString();
        new StringBuffer().append("xplayer_USE_HTTP_POST                                  = ").append(false).toString();
        new StringBuffer().append("xplayer_CARRIER_USSPRINT                               = ").append(false).toString();
        new StringBuffer().append("xplayer_CARRIER_USNEXTEL                               = ").append(false).toString();
        new StringBuffer().append("xplayer_CARRIER_USCINGULAR_ORANGE                      = ").append(true).toString();
        new StringBuffer().append("xplayer_CARRIER_USCINGULAR_BLUE                        = ").append(false).toString();
        new StringBuffer().append("xplayer_CARRIER_USVIRGIN                               = ").append(false).toString();
        new StringBuffer().append("xplayer_ENABLE_M7_SUPPORT                              = ").append(false).toString();
        new StringBuffer().append("xplayer_CARRIER_MXTELCEL                               = ").append(false).toString();
        new StringBuffer().append("xplayer_USE_BUG_FIX_MESSAGE_SIZE                       = ").append(false).toString();
        new StringBuffer().append("xplayer_ENABLE_MULTIPLAYER                             = ").append(false).toString();
        new StringBuffer().append("xplayer_ENABLE_DUAL_TCP                                = ").append(false).toString();
        new StringBuffer().append("xplayer_ENABLE_PLAYER_SPECIFIC_DATA                    = ").append(false).toString();
        new StringBuffer().append("xplayer_ENABLE_FIND_PLAYER                             = ").append(false).toString();
        // 7000 here and 7000 for the lobby interval further on are separate literals, so the two
        // lines can diverge if either is edited.
        new StringBuffer().append("xplayer_KEEP_ALIVE_TIME                                = ").append(7000).toString();
        // A String literal selects append(String), which copies its characters unchanged, so the
        // line ends in "= UTF-8" with no quotes added.
        new StringBuffer().append("xplayer_DEFAULT_ENCODING                               = ").append("UTF-8").toString();
        new StringBuffer().append("xplayer_ENABLE_DOWNLOAD                                = ").append(false).toString();
        // 15 is written as two digits. The label does not limit or check the number in any way.
        new StringBuffer().append("xplayer_MAX_USERNAME_PASSWORD_LEN                      = ").append(15).toString();
        new StringBuffer().append("xplayer_FULLSCREEN_CHANGE                              = ").append(false).toString();
        new StringBuffer().append("xplayer_ENABLE_KEEP_ALIVE                              = ").append(true).toString();
        // 90000 is written as five digits and follows the true keep-alive entry on the line above.
        new StringBuffer().append("xplayer_KEEP_ALIVE_INTERVAL                            = ").append(90000).toString();
        new StringBuffer().append("xplayer_ENABLE_READ_COMMUNICATION_SUPPORT              = ").append(false).toString();
        new StringBuffer().append("xplayer_LOBBY_KEEP_ALIVE_INTERVAL                      = ").append(7000).toString();
        // The int 10 is written as two digits. The next line switches back to a String value.
        new StringBuffer().append("xplayer_CONFIG_OUT_OF_DATE                             = ").append(10).toString();
        // append(String) copies "server.cfg" as it stands, dot included, so the line ends in "=
        // server.cfg".
        new StringBuffer().append("xplayer_SERVER_CONFIG_SAVE_FILE                        = ").append("server.cfg").toString();
        new StringBuffer().append("xplayer_USE_NEW_VERSION                                = ").append(true).toString();
        // The three ScratchPad entries all take -1, each written with its minus sign.
        new StringBuffer().append("doja_ScratchPad_EOF                                    = ").append(-1).toString();
        new StringBuffer().append("doja_ScratchPad_SaveGameFile                           = ").append(-1).toString();
        new StringBuffer().append("doja_ScratchPad_CreditsFile                            = ").append(-1).toString();
        // The four Network entries take -1, 0, 1 and 4 in that order. Each is formatted
        // independently, and no statement compares them or requires them to be distinct.
        new StringBuffer().append("doja_Network_NoError                                   = ").append(-1).toString();
        new StringBuffer().append("doja_Network_ErrorNoNetwork                            = ").append(0).toString();
        new StringBuffer().append("doja_Network_ErrorNoNetworkAccess                      = ").append(1).toString();
        new StringBuffer().append("doja_Network_ErrorNoCredits                            = ").append(4).toString();
        // 400 is written as three digits, and the two pathfinding booleans follow it.
        new StringBuffer().append("pathfinding_MaxNode                                    = ").append(400).toString();
        new StringBuffer().append("pathfinding_Debug                                      = ").append(false).toString();
        new StringBuffer().append("pathfinding_UseTunnelingMoveCostFunc                   = ").append(false).toString();
        // The pfx entries are all booleans, most of them true. Each writes "true" or "false" after
        // the aligned equals sign.
        new StringBuffer().append("pfx_useScreenBuffer                                    = ").append(true).toString();
        new StringBuffer().append("pfx_useBlendToCustomBuffer                             = ").append(false).toString();
        new StringBuffer().append("pfx_useFullScreenEffectBlur                            = ").append(true).toString();
        new StringBuffer().append("pfx_useFullScreenEffectBlend                           = ").append(true).toString();
        new StringBuffer().append("pfx_useFullScreenEffectAdditive                        = ").append(true).toString();
        new StringBuffer().append("pfx_useFullScreenEffectSubtractive                     = ").append(true).toString();
        new StringBuffer().append("pfx_useFullScreenEffectMultiplicative                  = ").append(true).toString();
        new StringBuffer().append("pfx_useEffectGlow                                      = ").append(true).toString();
        // pfx_glowUseOneBuffer is indented under pfx_useEffectGlow. It is false while its parent
        // is true.
        new StringBuffer().append("    pfx_glowUseOneBuffer                               = ").append(false).toString();
        new StringBuffer().append("pfx_useSpriteEffectAdditive                            = ").append(true).toString();
        new StringBuffer().append("pfx_useSpriteEffectMultiplicative                      = ").append(true).toString();
        new StringBuffer().append("pfx_useSpriteEffectOverlay                             = ").append(false).toString();
        new StringBuffer().append("pfx_useSpriteEffectColorDodge                          = ").append(false).toString();
        new StringBuffer().append("pfx_useSpriteEffectGrayscale                           = ").append(true).toString();
        new StringBuffer().append("pfx_useSpriteEffectShine                               = ").append(true).toString();
        new StringBuffer().append("pfx_useSpriteEffectBlend                               = ").append(true).toString();
        new StringBuffer().append("pfx_useSpriteEffectScale                               = ").append(true).toString();
        new StringBuffer().append("pfx_useSpriteEffectStencil                             = ").append(true).toString();
        new StringBuffer().append("pfx_useSpriteEffectReflection                          = ").append(false).toString();
        new StringBuffer().append("pfx_useSpriteEffectPerspective                         = ").append(false).toString();
        // This is a single top-level boolean between the pfx and landscape groups, written as "=
        // false".
        new StringBuffer().append("time_prof_enabled                                      = ").append(false).toString();
        new StringBuffer().append("landscape_useRotateBuffer                              = ").append(false).toString();
        // The row and column division counts are the ints 4 and 2, written as single digits.
        new StringBuffer().append("landscape_useRotateBuffer_divisionRows                 = ").append(4).toString();
        new StringBuffer().append("landscape_useRotateBuffer_divisionCols                 = ").append(2).toString();
        new StringBuffer().append("landscape_useRotateBuffer_rotate270                    = ").append(false).toString();
        new StringBuffer().append("landscape_useRotatedModules                            = ").append(false).toString();
        // The touch entries are a boolean false followed by the int 1. Each is formatted by its
        // own overload, with nothing linking the two lines.
        new StringBuffer().append("use_touchScreen                                        = ").append(false).toString();
        new StringBuffer().append("touchScreen_numPointers                                = ").append(1).toString();
        // The paySMS entries close the method. They are six booleans, each yielding its own
        // aligned line.
        new StringBuffer().append("paySMS_disableSMSCenterDetection                       = ").append(false).toString();
        new StringBuffer().append("paySMS_useUTF8Encoding                                 = ").append(true).toString();
        new StringBuffer().append("paySMS_concatenateALIASandUNLOCK                       = ").append(true).toString();
        new StringBuffer().append("paySMS_useFakeSMSSent                                  = ").append(false).toString();
        new StringBuffer().append("paySMS_useFakeSMSForUnlock                             = ").append(false).toString();
        // This is the last statement, after which the method returns with no value. A new entry
        // added after it has to pad its label to the same width to keep the equals sign in the
        // shared column.
        new StringBuffer().append("paySMS_enableSMSHeader                                 = ").append(true).toString();
    }

   /*
    * Drives the game's main loop: init performs one-time setup and starts the loop on its own thread,
    * and run repeats frames until exitState goes negative. Each unpaused frame runs requestRedraw, polls
    * input, calls onStartup as the per-frame update, then paces itself to framePeriod before the next
    * frame. The loop state lives in static fields shared across the class. Pointer callbacks are
    * forwarded with the current activePointerId.
    */
	
	// GLLib-Z API Switch!!!
	private static final boolean USE_GLLIB_Z = false;
	
	/**
	 * These switches are compile-time constants, so with these values the loop runs on a new
	 * thread, polls input every frame, and paces frames by yielding rather than by manual timing
	 * or call-serially scheduling.
	 */
	private static final boolean MANUAL_TIMING = false;
	private static final boolean IMMEDIATE_SLEEP = false;
	private static final boolean USE_CSB = true;
	private static final boolean PRERENDER = true;
	private static final boolean USE_FX = USE_GLLIB_Z;
	private static final boolean IMAGE_32 = USE_GLLIB_Z;
	private static final boolean USE_CALL_SERIALLY = false;
	
	private static final boolean USE_PC_SMOOTH_PALETTE = MANUAL_TIMING && USE_FX;
	
	// Sleep this many ms before each frame update (-1=none, 0=yield)
	private static final boolean LIMIT_FPS = true;
	
	protected void init()
	{
		logMessage("GLLib.init");
		// Setup runs only while exitState is negative and ends by setting it to 0, so a second
		// call does nothing until exitState drops below zero again.
		if (exitState < 0)
		{
			screenWidth2 = 320;
			screenHeight2 = 480;
			
			if(USE_PC_SMOOTH_PALETTE)
			{
				bufferSize = 62;
			}
			
			if(!PRERENDER)
			{
				bitmapCache = new byte[bufferSize];
				keyBufferB = new byte[bufferSize];
			}
			
			if(USE_FX)
			{
				resetFxSlots();
			}
			
			if(USE_GLLIB_Z || IMAGE_32)
			{
				if(IMAGE_32)
				{
					// Square buffer big enough for either orientation
					int width;
					// Uses the larger side, e.g. a 320x480 view gives a 480x480 image that still
					// fits after rotation.
					if(getWidth() > getHeight())
					{
						width = getWidth();
					}
					else
					{
						width = getHeight();
					}
					backBuffer2 = Image.createImage(width, width);
				}
				else if(USE_GLLIB_Z)
				{
					backBuffer2 = Image.createImage(screenWidth2, screenHeight2);
				}
				else
				{
					backBuffer2 = Image.createImage(getWidth(), getHeight());
				}
				backGraphics = backBuffer2.getGraphics();
			}		

			// Seeds the random source from the wall clock, so each launch gets a different
			// sequence.
			seedRandom(System.currentTimeMillis());

			exitState = 0;
			
			// Check Lib Settings
			if (true==false && assertEnabled == true)
			{
				logMessage("!!!!!        GLLibConfig Assert Failed: Exiting!");
				logMessage("GLLib.quit");
				exitState = -1;
			}				

			// With call-serially off, the else branch starts run on a new thread, and init returns
			// without waiting for it.
			if(USE_CALL_SERIALLY)
			{
				// Serialize the main loop
				if (display != null)
				{
					display.callSerially((Runnable) this);

				}
				else
				{
					logMessage("Init: useCallSerially is TRUE but the Display is NULL during Init()! Please start the callback manually!");
				}
			}
			else
			{
				// Start our game loop Here if not 'callserially'
				new Thread(this).start();
			}
		}
	}
	
	public InputStream openResource(String filename)
    {
        // Passes String's class as the lookup class to getResourceStream.
        return getResourceStream("".getClass(), filename);
    }
	
	@Override
	public void run()
	{
		if(!USE_CALL_SERIALLY)
		{
			logMessage("GLLib.run");
		}		
						
		try
		{
			if(!USE_CALL_SERIALLY)
			{						
				// Runs once before the first frame, ahead of the reset of initialized.
				restoreAfterResume();
			}

			// Reset initialized state
			initialized = false;

			// While the game is still running
			while (exitState >= 0)
			{
				if(MANUAL_TIMING)
					updateScrollSpeed();

				// Are we paused?
				if (!paused)
				{
					// The order per frame is requestRedraw, then input polling, then onStartup, so
					// the update sees input read in the same frame.
					requestRedraw();

					if (USE_CSB)
					{
						sleepFrame();
					}

					if (MANUAL_TIMING)
					{
						if (!fpsPaused)
						{
							// Run our loop update, and draw now
							if (profiling)
							{
								startProfile("UPDATE");
							}

							onStartup();

							if (profiling)
							{
								stopProfile("UPDATE");
							}
						}
					}
					else
					{
						onStartup();
					}

					justResumed = false;
			
					// Clamping lastFrameTime to now keeps the elapsed time from going negative if
					// the clock steps back.
					long currentTime = System.currentTimeMillis();
								
					// Prevent huge delta times after unpausing
					lastFrameTime = Math.min(lastFrameTime, currentTime);

					// Should we sleep for a while?
					if (LIMIT_FPS && sleepMillis >= 0)
					{
						// sleepMillis is -1, so this branch is skipped and the yield loop below
						// does the pacing.
						if (sleepMillis == 0)
						{
							Thread.yield();
						}
						else
						{
							Thread.sleep(sleepMillis);
						}
					}
					else if(IMMEDIATE_SLEEP)
					{
						Thread.sleep(Math.max(1L, framePeriod - (currentTime - lastFrameTime)));
					}
					else
					{
						// Wait until the frame period has elapsed
						while (currentTime - lastFrameTime < framePeriod)
						{
							// framePeriod is 1000/300 = 3 ms by integer division, so a frame whose
							// work took 1 ms yields for about 2 ms more.
							Thread.yield();
							currentTime = System.currentTimeMillis();
							lastFrameTime = Math.min(lastFrameTime, currentTime);
						}
					}

					// Reset time counter
					lastFrameTime = System.currentTimeMillis();
				}
				else if(USE_CALL_SERIALLY && !USE_GLLIB_Z)
				{
					// Holds the lock on instance so that wait() can pause the thread until another
					// thread calls notify on it.
					synchronized (GameLoop.instance)
					{
						// wait() is used to force waiting while paused.
						if (paused)
						{
							wait();
						}
					}
				}
				else
				{
					// Prevent huge delta times after unpausing
					lastFrameTime = Math.min(lastFrameTime, System.currentTimeMillis());
					
					if(USE_GLLIB_Z)
					{
						Thread.sleep(1);		
					}
					else
					{
						Thread.yield();
					}
				}
								
				if (MANUAL_TIMING)
				{
					updateProfiler();
				}
								
				// With callSerially, pass 'this' as runnable for the next frame instead of looping
				if (USE_CALL_SERIALLY)
				{
					display.callSerially((Runnable) this);

					return;
				}

			}

		}
		// Print the exception if something went wrong!
		catch (Exception e)
		{
			// Any exception ends the loop with exitState -1, and the same deInit and quitApp steps
			// follow as for a normal exit.
			logMessage("!!FATAL ERROR!! in cGame.run()." + e);
			exitState = -1;
		}
						
		logMessage("GLLib.Quitting main loop");
		// Runs after the loop ends, before the canvas is asked to quit.
		deInit();
						
		if(!USE_CALL_SERIALLY)
		{
			canvas.notifyDestroyed();
		}
	}

	@Override
	protected void onPointerDown(int x, int y)
	{
		pointerPressed(activePointerId, x, y);
	}

	@Override
	protected void onPointerUp(int x, int y)
	{
		pointerReleased(activePointerId, x, y);
	}

   /*
    * Static runtime support for the game view: little-endian reading from a pack input stream,
    * per-frame key-state bookkeeping, drawing helpers that target either a software pixel buffer or
    * Graphics, string-cache upkeep and an on-screen profiler. Pack reads all go through readByte,
    * which readShort, readInt and readSubpackOffsets build on, and each one advances bytesRead2 until
    * closePackStream resets it. Incoming key state sits in keyState, keyPressedMask and
    * keyReleasedMask. Once per frame, updateKeys snapshots those into flagBits, prevKeysB and
    * keyMaskPrev, which highestKeyIndex and firstHeldKey then scan. Profiler counters live in
    * profileStats, are advanced by updateProfiler and are painted by the draw methods at the end.
    */
   /**
    * Every field here is static, so all instances share one pack stream, one set of key masks and one
    * set of caches.
    */
    /**
     * Loops because InputStream.read may return fewer bytes than asked for. Each pass advances
     * offset and shrinks length by the count actually read, until length reaches 0. The argument
     * checks call logError before any read happens.
     */
    static int readFully(byte[] buffer, int offset, int length) {
        if(buffer == null) {
            logError(false, "Pack_ReadFully.array is null");
        }

        if(offset < 0) {
            logError(false, "Pack_ReadFully.offset is negative");
        }

        if(length < 0) {
            logError(false, "Pack_ReadFully.length is negative");
        }

        if(offset + length > buffer.length) {
            logError(false, "Pack_ReadFully.offset+length is bigger than array size");
        }

        int read;
        int total;
        for(total = length; length > 0; length -= read) {
            try {
                read = packStream.read(buffer, offset, length);
                if(read < 0) {
                    logError(false, "Pack_ReadFully.EOF");
                    break;
                }

                offset += read;
            } catch (Exception e) {
                logError(false, "Pack_Read.IO exception occured");
                break;
            }
        }

        // total holds the requested length, captured before the loop counts length down to what is
        // left when the end of the stream or an IOException ends it early. Both bytesRead2 and the
        // return value grow by the bytes read.
        bytesRead2 += total - length;
        return total - length;
    }

    /**
     * When a software pixel buffer exists (Sprite.alphaBuffer is non-null), the line is
     * rasterised into it by Sprite.drawLineARGB; otherwise it goes to Graphics.drawLine. The rotation
     * and rescale conditions are constant false, so coordinates reach either path unchanged.
     */
    static final void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
        int startX;
        int endX;
        // rotated screen: swap axes
        if(false) {
            startX = Sprite.screenHeight - y1 - 1;
            endX = Sprite.screenHeight - y2 - 1;
            y2 = x2;
            y1 = x1;
        } else {
            endX = x2;
            startX = x1;
        }

        // getColor carries no alpha, so the colour is forced opaque: a Graphics colour of 0x336699
        // becomes 0xFF336699.
        if(true && Sprite.alphaBuffer != null) {
            Sprite.drawLineARGB(Sprite.alphaBuffer, Sprite.clipLeft, Sprite.clipTop, Sprite.clipRight, startX, y1, endX, y2, 0xff000000 | g.getColor());
        } else {
            if(false && Sprite.rescaleModules) {
                startX = Sprite.scaleX(startX);
                y1 = Sprite.scaleY(y1);
                endX = Sprite.scaleX(endX);
                y2 = Sprite.scaleY(y2);
            }

            if(false && y1 > y2) {
                int swap = y1;
                y1 = y2;
                y2 = swap;
                swap = startX;
                startX = endX;
                endX = swap;
            }

            g.drawLine(startX, y1, endX, y2);
        }
    }

    /**
     * Passes the arc straight to Graphics.drawArc. Unlike drawLine and fillRect2, it never draws
     * into the software pixel buffer.
     */
    static final void drawArc(Graphics g, int x, int y, int width, int height, int startAngle, int arcAngle) {
        int drawX;
        int drawY;
        int drawWidth;
        int drawHeight;
        // rotated screen: swap axes and turn the arc by 90 degrees
        if(false) {
            drawX = Sprite.screenHeight - y - height;
            startAngle -= 90;
            drawY = x;
            drawWidth = height;
            drawHeight = width;
        } else {
            drawHeight = height;
            drawWidth = width;
            drawY = y;
            drawX = x;
        }

        if(false && Sprite.rescaleModules) {
            drawX = Sprite.scaleX(drawX);
            drawY = Sprite.scaleY(drawY);
            drawWidth = Sprite.scaleX(drawWidth);
            drawHeight = Sprite.scaleY(drawHeight);
        }

        g.drawArc(drawX, drawY, drawWidth, drawHeight, startAngle, arcAngle);
    }

    // maps device key codes to game key indices
    protected static void initCodeMaps() {
        // Replacing the tables first means repeated initialisation starts from empty tables
        // instead of adding to old entries. intMapFalse receives twelve codes plus -6 and -7;
        // intMapTrue receives the five codes -5 to -1.
        createMaps();
        intMapFalse.put(new Integer(48), new Integer(6));
        intMapFalse.put(new Integer(49), new Integer(7));
        intMapFalse.put(new Integer(50), new Integer(1));
        intMapFalse.put(new Integer(51), new Integer(9));
        intMapFalse.put(new Integer(52), new Integer(3));
        intMapFalse.put(new Integer(53), new Integer(5));
        intMapFalse.put(new Integer(54), new Integer(4));
        intMapFalse.put(new Integer(55), new Integer(13));
        intMapFalse.put(new Integer(56), new Integer(2));
        intMapFalse.put(new Integer(57), new Integer(15));
        intMapFalse.put(new Integer(35), new Integer(17));
        intMapFalse.put(new Integer(42), new Integer(16));
        // The constant true branch maps -6 to 18 and -7 to 19; the other branch swaps the two.
        if(true) {
            intMapFalse.put(new Integer(-6), new Integer(18));
            intMapFalse.put(new Integer(-7), new Integer(19));
        } else {
            intMapFalse.put(new Integer(-6), new Integer(19));
            intMapFalse.put(new Integer(-7), new Integer(18));
        }

        if(false) {
            intMapFalse.put(new Integer(0), new Integer(22));
            intMapFalse.put(new Integer(0), new Integer(23));
        }

        intMapTrue.put(new Integer(-5), new Integer(5));
        intMapTrue.put(new Integer(-1), new Integer(1));
        intMapTrue.put(new Integer(-2), new Integer(2));
        intMapTrue.put(new Integer(-3), new Integer(3));
        intMapTrue.put(new Integer(-4), new Integer(4));
    }

    /**
     * Runs once per frame. It moves this frame's press and release masks into flagBits and
     * prevKeysB, copies the held state into keyMaskPrev, and then zeroes the two event masks so
     * later events count toward the next frame. The snapshot must come before the zeroing, or the
     * frame's presses are lost.
     */
    private void updateKeys() {
        if(false) {
            heldKeyIndex = -1;
            pressedKeyIndex = -1;

            for(int key = 0; key < bufferSize; ++key) {
                bitmapCache[key] = keyBufferB[key];
                if(keyBufferB[key] != 0) {
                    heldKeyIndex = key;
                    if(keyBufferB[key] < 0) {
                        keyBufferB[key] = 0;
                    } else if(keyBufferB[key] < 126) {
                        if(keyBufferB[key] == 1) {
                            pressedKeyIndex = key;
                            keyPressTime = frameTime;
                        }

                        ++keyBufferB[key];
                        if(key >= 18) {
                            keyBufferB[key] *= -1;
                        }
                    }
                }
            }
        } else {
            flagBits = keyPressedMask;
            prevKeysB = keyReleasedMask;
            keyMaskPrev = keyState;
            keyPressedMask = 0;
            keyReleasedMask = 0;
            // On this path keyPressTime takes frameTime every frame, not only when a key goes
            // down.
            keyPressTime = frameTime;
        }

        // While eventTimer is positive, clearKeys wipes the snapshot just taken, so every key
        // query returns -1. For example, eventTimer 300 with frameDelta 50 blocks six frames (300,
        // 250, 200, 150, 100, 50) and stops once the timer reaches 0.
        if(eventTimer > 0) {
            if(true && eventTimer != Integer.MAX_VALUE) {
                eventTimer -= frameDelta;
            }

            clearKeys();
        }

    }

    /**
     * Replaces both tables with new empty Hashtables, discarding all earlier mappings.
     */
    public static void createMaps() {
        intMapTrue = new Hashtable();
        intMapFalse = new Hashtable();
    }

    /**
     * Zeroes the live state and the per-frame snapshots alike, so a held key reads as released
     * until keyState is set again.
     */
    public static void clearKeys() {
        if(false) {
            if(bitmapCache != null && keyBufferB != null) {
                for(int key = 0; key < bufferSize; ++key) {
                    bitmapCache[key] = 0;
                    keyBufferB[key] = 0;
                }
            }
        } else {
            flagBits = 0;
            prevKeysB = 0;
            keyMaskPrev = 0;
            keyState = 0;
            keyPressedMask = 0;
            keyReleasedMask = 0;
        }

    }

    /**
     * Scans keyMaskPrev from bit 23 downward and returns the index of the highest set bit, or -1
     * when no key is down. For example, keyMaskPrev 0b10010 gives 4.
     */
    public static int highestKeyIndex() {
        int key;
        if(false) {
            key = bufferSize;
            do {
                if(--key < 0) {
                    return -1;
                }
            } while(bitmapCache[key] <= 0);
            return key;
        }

        key = bufferSize;
        do {
            if(--key < 0) {
                key = -1;
                break;
            }
        } while((keyMaskPrev & 1 << key) == 0);
        return key;
    }

    /**
     * Uses the same downward scan over flagBits, so it returns the highest key index newly pressed
     * in the last frame, not the lowest. For example, flagBits 0b101 gives 2. It returns -1 at
     * once when flagBits is 0.
     */
    public static int firstHeldKey() {
        int key;
        if(false) {
            key = bufferSize;
            do {
                if(--key < 0) {
                    return -1;
                }
            } while(bitmapCache[key] != 1);
            return key;
        }

        if(flagBits != 0) {
            key = bufferSize;
            do {
                if(--key < 0) {
                    return -1;
                }
            } while((flagBits & 1 << key) == 0);
            return key;
        }

        return -1;
    }

    /**
     * Errors from close are ignored. packStream is nulled and bytesRead2 reset in every case, so
     * the next stream counts from 0.
     */
    private static void closePackStream() {
        if(packStream != null) {
            try {
                packStream.close();
            } catch (Exception e) {
            }

            packStream = null;
        }

        bytesRead2 = 0;
    }

    /**
     * The entry count of the current subpack is the gap to the next subpack's start, or to
     * dataCount for the last one. For example, with subpackStarts {0, 5, 12} and dataCount 20,
     * subpack 1 has 7 entries and subpack 2 has 8. packStream must already be positioned at the
     * offset table.
     */
    private static void readSubpackOffsets() {
        int count;
        if(currentSubpack == subpackCount - 1) {
            count = dataCount - subpackStarts[currentSubpack];
        } else {
            count = subpackStarts[currentSubpack + 1] - subpackStarts[currentSubpack];
        }

        if(false) {
            logMessage(new StringBuffer().append("   nb of data in this subpack : ").append(count).toString());
        }

        // count+1 little-endian ints are read, one more than the number of entries, so 7 entries
        // fill 8 slots.
        dataOffsets = new int[count + 1];

        for(int index = 0; index < count + 1; ++index) {
            dataOffsets[index] = readInt();
            if(false) {
                logMessage(new StringBuffer().append("   data ").append(index).append(" is @ offset : ").append(dataOffsets[index]).toString());
            }
        }

    }

    /**
     * Closes coreStream and drops the packStream reference with it, without closing that stream
     * separately. When coreStream is already null, packStream is left as it is.
     */
    private static void closeFile() {
        try {
            if(coreStream != null) {
                try {
                    coreStream.close();
                } catch (Throwable e) {
                }

                coreStream = null;
                packStream = null;
            }
        } catch (Throwable e) {
        }

    }

    /**
     * Forgets the pack name, its offsets and its blocks after closing, so nothing from the old
     * pack is reused.
     */
    public static void closePack() {
        if(false) {
            logMessage(new StringBuffer().append("[CORE].Pack_Close_CORE ").append(currentPackName).toString());
        }

        closeFile();
        currentPackName = null;
        offsets = null;
        packBlocks = (byte[][])null;
    }

    /**
     * In packMode 3, packBuffer is released after the stream closes, so the System.gc call that
     * follows can reclaim it.
     */
    static final void releasePack() {
        closeDataStream();
        if(packMode == 3) {
            packBuffer = null;
        } else if(packMode == 2 && false) {
            bufferData = null;
        }

        if(true) {
            System.gc();
        }

    }

    /**
     * The constant false selects closePackStream, which closes only packStream and resets the byte
     * counter.
     */
    private static final void closeDataStream() {
        if(false) {
            closePack();
        } else {
            closePackStream();
        }

    }

    /**
     * Returns the next unsigned byte, 0..255, or -1 at end of stream after logging it. An
     * IOException is logged and yields 0. bytesRead2 is incremented in those failure cases too.
     */
    static int readByte() {
        int value;
        try {
            value = packStream.read();
        } catch (Exception e) {
            logError(false, "Pack_Read.IO exception occured");
            value = 0;
        }

        if(value < 0) {
            logError(false, "Pack_Read.EOF");
        }

        ++bytesRead2;
        return value;
    }

    /**
     * Java evaluates the left operand first, so the first byte read is the low byte: 0x34 followed
     * by 0x12 gives 0x1234. Masking with 255 turns an end-of-stream -1 into 0xFF instead of
     * sign-extending it.
     */
    static int readShort() {
        return readByte() & 255 | (readByte() & 255) << 8;
    }

    /**
     * Reads four bytes, least significant first: 0x78, 0x56, 0x34, 0x12 give 0x12345678. A last
     * byte of 0x80 or more makes the result negative.
     */
    static int readInt() {
        return readByte() & 255 | (readByte() & 255) << 8 | ((readByte() & 255) << 16 | (readByte() & 255) << 24);
    }

    /**
     * The 50-slot pool arrays are allocated once and then reused. cacheSlots is reallocated only
     * when it is shorter than stringCount, so it may be longer than needed. Every key and slot
     * is set to -1 and cacheNext to 0, which empties the cache without freeing its arrays.
     */
    private static void resetStringCache() {
        if(50 > 255) {
            logError(false, new StringBuffer().append("text_stringCachePoolSize is ").append(50)
                    .append(" but should be <= 255").toString());
        }

        if(cachedStrings2 == null) {
            cachedStrings2 = new String[50];
            cacheKeys = new int[50];
        }

        if(cacheSlots == null || cacheSlots.length < stringCount) {
            cacheSlots = new byte[stringCount];
        }

        for(int index = 0; index < cacheKeys.length; ++index) {
            cacheKeys[index] = -1;
        }

        for(int index = 0; index < cacheSlots.length; ++index) {
            cacheSlots[index] = -1;
        }

        cacheNext = 0;
    }

    /**
     * Sums the 32 per-pack counts, so cachedCounts must hold at least 32 entries. When no
     * table is loaded, it logs a message and returns 0.
     */
    static final int getLoadedStringCount() {
        int count = 0;
        if(true) {
            if(cachedCounts == null) {
                logMessage("No strings loaded!");
                count = 0;
            } else {
                for(int pack = 0; pack < 32; ++pack) {
                    count += cachedCounts[pack];
                }
            }
        } else {
            count = stringCount;
        }

        return count;
    }

    /**
     * Calls buildStringCache for each of the 32 packs in turn.
     */
    static void cacheAllStrings() {
        int index = 0;
        if(true) {
            for(int pack = 0; pack < 32; ++pack) {
                buildStringCache(pack);
            }
        } else {
            String[] strings = new String[stringCount];
            int totalLength = 0;
            for(; index < stringCount; ++index) {
                strings[index] = getString(index);
                if(strings[index] != null) {
                    totalLength += strings[index].length();
                }
            }

            cachedStrings = strings;
            stringOffsets = null;
            stringBytes = null;
            if(true) {
                System.gc();
            }

            // two bytes per char
            int byteSize = totalLength * 2;
            if(byteSize > 15360) {
                logWarning(new StringBuffer().append("you are caching ").append(getLoadedStringCount()).append(" string, this comsume ").append(byteSize)
                        .append(" byte of memory, you may consider dividing your text in smaller text package")
                        .toString());
            }
        }

    }

    /**
     * Calls freeTextIndex for each of the 32 packs in turn.
     */
    static void freeAllStrings() {
        if(true) {
            for(int pack = 0; pack < 32; ++pack) {
                freeTextIndex(pack);
            }
        } else {
            if(cachedStrings != null) {
                for(int index = 0; index < stringCount; ++index) {
                    cachedStrings[index] = null;
                }

                cachedStrings = null;
            }

            stringOffsets = null;
            stringBytes = null;
            stringCount = 0;
        }

    }

    /**
     * rmsStore is nulled even when closing fails, so later calls skip the store instead of trying
     * again.
     */
    private static void closeRms() {
        if(rmsStore != null) {
            try {
                if(false) {
                    throw (RecordStoreException)null;
                }

                rmsStore.closeRecordStore();
            } catch (RecordStoreException e) {
                logMessage(new StringBuffer().append("ERROR! Failed closing RMS: ").append(e).toString());
            }

            rmsStore = null;
        }

    }

    static void endNamedEvent() {
        if(namedEventFlag && System.getProperty("EMU://EndNamedEvent") == null) {
            logError(false, "Failed to call EndNamedEvent");
        }

        if(profilingEnabled) {
            --profileDepth;
            if(profileDepth < 0 || profileDepth >= 200) {
                logError(false, "Profiler: Begin/End event match problem");
            }

            profileStartTimes2[profileStack[profileDepth]] = System.currentTimeMillis();
        }

    }

    /**
     * Decodes length bytes of data, starting at offset, with Image.createImage; the constant false
     * means createInverted is never applied.
     */
    public static final Image loadImage(byte[] data, int offset, int length) {
        return false?createInverted(Image.createImage(data, offset, length)):Image.createImage(data, offset, length);
    }

    /**
     * Packs the channels as 0xRRGGBB: red 0x12, green 0x34 and blue 0x56 give 0x123456. The
     * channels are not masked after the range checks.
     */
    static final void setRgbColor(Graphics g, int red, int green, int blue) {
        if(g == null) {
            logError(false, "setColor: Graphics parameter is null!");
        }

        if(red > 255) {
            logError(false, "setColor. red is bigger than 0xFF");
        }

        if(green > 255) {
            logError(false, "setColor. green is bigger than 0xFF");
        }

        if(blue > 255) {
            logError(false, "setColor. blue is bigger than 0xFF");
        }

        g.setColor(red << 16 | green << 8 | blue);
    }

    /**
     * Fills the software pixel buffer with a forced-opaque colour when Sprite.alphaBuffer is
     * set; otherwise it uses Graphics.fillRect. The rotation and rescale conditions are constant
     * false, so the rectangle is passed unchanged.
     */
    static final void fillRect2(Graphics g, int x, int y, int width, int height) {
        int drawX;
        int drawY;
        int drawWidth;
        int drawHeight;
        // rotated screen: swap axes
        if(false) {
            drawX = Sprite.screenHeight - y - height;
            drawY = x;
            drawWidth = height;
            drawHeight = width;
        } else {
            drawHeight = height;
            drawWidth = width;
            drawY = y;
            drawX = x;
        }

        if(false && Sprite.rescaleModules) {
            drawX = Sprite.scaleX(drawX);
            drawY = Sprite.scaleY(drawY);
            drawWidth = Sprite.scaleX(drawWidth);
            drawHeight = Sprite.scaleY(drawHeight);
        }

        if(true && Sprite.alphaBuffer != null) {
            Sprite.fillRectArgb(Sprite.alphaBuffer, Sprite.clipLeft, Sprite.clipTop, Sprite.clipRight, drawX, drawY, drawWidth, drawHeight, 0xff000000 | g.getColor());
        } else if(false) {
            Image image = Image.createImage(drawWidth, drawHeight);
            Graphics imageGraphics = image.getGraphics();
            imageGraphics.setColor(g.getColor());
            imageGraphics.fillRect(0, 0, drawWidth, drawHeight);
            g.drawImage(image, drawX, drawY, 0);
        } else {
            g.fillRect(drawX, drawY, drawWidth, drawHeight);
        }

    }

    /**
     * Fills the triangle whose corners are the three given points, using Graphics.fillTriangle.
     */
    static final void drawRectRegion(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3) {
        int drawX1;
        int drawX2;
        int drawX3;
        // rotated screen: swap axes of all three points
        if(false) {
            drawX1 = Sprite.screenHeight - y1;
            drawX2 = Sprite.screenHeight - y2;
            drawX3 = Sprite.screenHeight - y3;
            y3 = x3;
            y2 = x2;
            y1 = x1;
        } else {
            drawX3 = x3;
            drawX2 = x2;
            drawX1 = x1;
        }

        g.fillTriangle(drawX1, y1, drawX2, y2, drawX3, y3);
    }

    /**
     * Has an empty body, so every message passed here is discarded.
     */
    static void logMessage(String message) {
    }

    /**
     * Walks levels from activeLevel-1 down to 0. Level 0 counts frames, adds elapsed time into
     * slot 6, and once more than 1000 ms pile up it records current FPS, updates min and max, and
     * sets average FPS to total frames times 1000 over total ms. For example, 90 frames over 3000
     * ms gives 30. Other levels fold slot 6 into the total, min and max, then divide the totals to
     * get the averages.
     */
    private static void updateProfiler() {
        if(false && profilerEnabled && activeLevel > 0) {
            for(int level = activeLevel - 1; level >= 0; --level) {
                if(profileNames[level] != null) {
                    if(level == 0) {
                        long now = System.currentTimeMillis();
                        // A zero start time is set 1 ms back, so the first interval counts as 1 ms
                        // instead of the whole clock value.
                        if(profileStats[level][5] == 0L) {
                            profileStats[level][5] = now - 1L;
                        }

                        profileStats[level][6] += now - profileStats[level][5];
                        profileStats[level][5] = now;
                        profileStats[level][2] += 1L;
                        profileStats[level][3] += 1L;
                        if(profileStats[level][6] > 1000L) {
                            if(profileStats[level][3] < profileStats[level][7]) {
                                profileStats[level][7] = profileStats[level][3];
                            }

                            if(profileStats[level][3] > profileStats[level][8]) {
                                profileStats[level][8] = profileStats[level][3];
                            }

                            profileStats[level][10] = profileStats[level][3];
                            profileStats[level][3] = 0L;
                            profileStats[level][1] += profileStats[level][6];
                            profileStats[level][6] = 0L;
                            profileStats[level][9] = profileStats[level][2] * 1000L / profileStats[level][1];
                        }
                    } else {
                        if(profileStats[level][3] > 0L) {
                            profileStats[level][11] += 1L;
                        }

                        if(profileStats[level][6] < profileStats[level][7]) {
                            profileStats[level][7] = profileStats[level][6];
                        }

                        if(profileStats[level][6] > profileStats[level][8]) {
                            profileStats[level][8] = profileStats[level][6];
                        }

                        profileStats[level][1] += profileStats[level][6];
                        profileStats[level][10] = profileStats[level][6];
                        profileStats[level][6] = 0L;
                        profileStats[level][9] = profileStats[level][1] / profileStats[level][2];
                        profileStats[level][4] = profileStats[level][3];
                        profileStats[level][3] = 0L;
                        profileStats[level][14] = profileStats[level][1] / profileStats[level][11];
                    }
                }
            }
        }

    }

    /**
     * Zeroes all 15 counters of each level but seeds slots 7 and 12, the minima, with 99999999, so
     * the first real sample always replaces them.
     */
    private static void resetProfiler() {
        if(false) {
            for(int level = activeLevel - 1; level >= 0; --level) {
                for(int entry = 0; entry < 15; ++entry) {
                    profileStats[level][entry] = 0L;
                    if(entry == 7 || entry == 12) {
                        profileStats[level][entry] = 99999999L;
                    }
                }
            }
        }

    }

    /**
     * Blacks out the whole screen, draws the stats in white (16777215, i.e. 0xFFFFFF), and then
     * restores the previous fpsColor.
     */
    public static void drawProfilerBackground() {
        if(false && activeLevel > 0) {
            currentTarget.setColor(0);
            int width = screenWidth2;
            int height = screenHeight2;
            fillRect2(currentTarget, 0, 0, width, height);
            int savedColor = fpsColor;
            fpsColor = 16777215;
            drawProfilerStats();
            fpsColor = savedColor;
        }

    }

    /**
     * Starting at fpsOffsetY, draws each named level's label and then its counters, indented 10 px
     * and spaced one lineHeight apart. The exec average, min and max lines appear only when the
     * exec count exceeds 1. The scroll position advances afterwards unless fpsPaused is set.
     */
    public static void drawProfilerStats() {
        if(false && activeLevel > 0) {
            int y = fpsOffsetY;
            int color = fpsColor;
            currentTarget.setColor(color);

            for(int level = 0; level < activeLevel; ++level) {
                if(profileNames[level] != null) {
                    drawText(profileNames[level], 10, y, 20);
                    int x = 10 + 10;
                    if(level == 0) {
                        drawText(new StringBuffer().append("Cur FPS ").append(profileStats[level][10]).toString(), x, y += lineHeight, 20);
                        drawText(new StringBuffer().append("AVG FPS ").append(profileStats[level][9]).toString(), x, y += lineHeight, 20);
                        drawText(new StringBuffer().append("Min FPS ").append(profileStats[level][7]).toString(), x, y += lineHeight, 20);
                        drawText(new StringBuffer().append("Max FPS ").append(profileStats[level][8]).toString(), x, y += lineHeight, 20);
                    } else {
                        drawText(new StringBuffer().append("Cur Frame MS ").append(profileStats[level][10]).toString(), x, y += lineHeight, 20);
                        drawText(new StringBuffer().append("AVG Frame MS ").append(profileStats[level][14]).toString(), x, y += lineHeight, 20);
                        drawText(new StringBuffer().append("Min Frame MS ").append(profileStats[level][7]).toString(), x, y += lineHeight, 20);
                        drawText(new StringBuffer().append("Max Frame MS ").append(profileStats[level][8]).toString(), x, y += lineHeight, 20);
                        drawText(new StringBuffer().append("Exec Count ").append(profileStats[level][4]).toString(), x, y += lineHeight, 20);
                        if(profileStats[level][4] > 1L) {
                            drawText(new StringBuffer().append("AVG Exec MS ").append(profileStats[level][9]).toString(), x, y += lineHeight, 20);
                            drawText(new StringBuffer().append("Min Exec MS ").append(profileStats[level][12]).toString(), x, y += lineHeight, 20);
                            drawText(new StringBuffer().append("Max Exec MS ").append(profileStats[level][13]).toString(), x, y += lineHeight, 20);
                        }
                    }

                    y += lineHeight;
                }
            }

            if(!fpsPaused) {
                updateFpsScroll();
            }
        }

    }

    // scrolls the profiler output once per second when it does not fit on screen
    private static void updateFpsScroll() {
        // Each profiler line is counted as lineHeight*6 tall, and scrolling applies only when
        // fpsLines of them exceed the screen height. The offset steps one lineHeight per elapsed
        // second.
        if(false && fpsLines * (lineHeight * 6) > screenHeight2) {
            long now = System.currentTimeMillis();
            if(fpsLastTime == 0L) {
                fpsLastTime = now - 1L;
            }

            fpsElapsed += now - fpsLastTime;
            fpsLastTime = now;
            if(fpsElapsed > 1000L) {
                fpsScrollFlag = true;
                fpsElapsed = 0L;
            }

            // The direction flips at two limits. For example, lineHeight 10 and fpsLines 10 give
            // 600 px of text on a 480 px screen, so the offset swings between about -120 and 0 in
            // 10 px steps.
            if(!fpsScrollDown && fpsOffsetY < screenHeight2 - fpsLines * (lineHeight * 6)) {
                fpsScrollDown = true;
            } else if(fpsScrollDown && fpsOffsetY > 0) {
                fpsScrollDown = false;
            }

            if(fpsScrollFlag) {
                if(fpsScrollDown) {
                    fpsOffsetY += lineHeight;
                } else {
                    fpsOffsetY -= lineHeight;
                }

                fpsScrollFlag = false;
            }
        }
    }

    /**
     * Paints a black bar half the screen wide and lineHeight+5 tall at the top left, then writes
     * the current FPS from profileStats[0][10] on it in white.
     */
    public static void drawFpsBar() {
        if(false && fpsOverlayOn && profilerEnabled && activeLevel > 0) {
            currentTarget.setColor(0);
            int width = screenWidth2 >> 1;
            int height = lineHeight + 5;
            fillRect2(currentTarget, 0, 0, width, height);
            currentTarget.setColor(16777215);
            drawText(new StringBuffer().append("Cur FPS ").append(profileStats[0][10]).toString(), 10, 5, 20);
        }

    }

   /*
    * Reads packed arrays from a stream, formats numbers with per-language digit grouping, decodes
    * LZMA-style compressed data, and draws outlines, images and ARGB pixel data. The decoder shares
    * state through the static fields decodeTable and decompressed, which must be allocated before
    * decodeLzma runs. Pixel drawing funnels into drawRGBRegion. When Sprite.alphaBuffer is set,
    * drawRGBRegion blits into that array; otherwise it calls Graphics.drawRGB with the translation
    * temporarily removed. drawImage converts images to pixels in strips through Sprite's pixel buffer
    * and sends them down the same drawRGBRegion path. drawRGBScaled clips against screenWidth2 and
    * screenHeight2 through drawRGBClipped.
    */
	// Reads a (possibly nested) byte, short or int array. The header byte holds the
	// element size in its high nibble, the type in its low 3 bits and a flag for a 16-bit count.
	public static Object readArray(InputStream stream) {
		// A null stream is only reported here; the read below then fails and the method returns
		// null through the catch.
		if (stream == null) {
			logError(false, "Mem_ReadArray.is is null");
		}
		Object result;
		try {
			int header = readByte(stream);
			// Example: header 0x28 gives elementSize 2, type 0 and bit 8 set, so the count comes
			// from a 16-bit read and a byte[] follows.
			int elementSize = header >> 4;
			int type = header & 7;
			int count;
			if ((header & 8) != 0) {
				count = readUnsignedShort(stream);
			} else {
				count = readByte(stream);
			}
			switch (type) {
				case 0: {
					byte[] bytes = new byte[count];
					result = bytes;
					for (int i = 0; i < count; i++) {
						bytes[i] = (byte) readByte(stream);
					}
					break;
				}
				case 1: {
					short[] shorts = new short[count];
					result = shorts;
					if (elementSize == 0) {
						for (int i = 0; i < count; i++) {
							// With elementSize 0, each short is stored as one byte; the (byte)
							// cast sign-extends it, so 0xFF becomes -1.
							shorts[i] = (short) (byte) readByte(stream);
						}
						break;
					}
					for (int i = 0; i < count; i++) {
						shorts[i] = (short) readUnsignedShort(stream);
					}
					break;
				}
				case 2: {
					int[] ints = new int[count];
					result = ints;
					if (elementSize == 0) {
						for (int i = 0; i < count; i++) {
							ints[i] = (byte) readByte(stream);
						}
						break;
					}
					if (elementSize == 1) {
						for (int i = 0; i < count; i++) {
							// The (short) cast sign-extends the 16-bit value into the int, so
							// 0xFFFF is stored as -1.
							ints[i] = (short) readUnsignedShort(stream);
						}
						break;
					}
					for (int i = 0; i < count; i++) {
						ints[i] = readInt(stream);
					}
					break;
				}
				default: {
					// Types 4 to 7 are nested arrays. type & 3 picks byte, short or int elements.
					// elementSize 2 makes each element a one-dimensional array, and any other size
					// makes it two-dimensional. Each element is then read by a recursive call,
					// which brings its own header.
					Object[] arrays;
					switch (type & 3) {
						case 0:
							if (elementSize == 2) {
								arrays = new byte[count][];
								result = arrays;
								break;
							}
							arrays = new byte[count][][];
							result = arrays;
							break;
						case 1:
							if (elementSize == 2) {
								arrays = new short[count][];
								result = arrays;
								break;
							}
							arrays = new short[count][][];
							result = arrays;
							break;
						default:
							if (elementSize == 2) {
								arrays = new int[count][];
								result = arrays;
								break;
							}
							arrays = new int[count][][];
							result = arrays;
							break;
					}
					for (int i = 0; i < count; i++) {
						arrays[i] = readArray(stream);
					}
					break;
				}
			}
		} catch (Exception e) {
			// Any failure, including one in a nested element, makes the whole result null rather
			// than a partly filled array.
			logError(false, "Mem_ReadArray.IO error");
			result = null;
		}
		return result;
	}

	// Formats a number with thousands grouping according to the given language index.
	static String formatNumber(int value, int language, String separator) {
		String result;
		// Values below 1000, and negatives, skip grouping entirely and are returned as plain
		// decimal text.
		if (value >= 1000) {
			String groupSeparator;
			switch (language) {
				case 0:
				case 7:
				case 8:
				case 9:
					groupSeparator = ",";
					break;
				case 1:
				case 3:
				case 5:
					groupSeparator = ".";
					break;
				case 2:
				case 4:
				case 6:
				case 10:
					// These languages group only from five digits up: 5000 stays "5000", while
					// 12345 becomes "12" + separator + "345".
					if (value >= 10000) {
						groupSeparator = separator;
						break;
					}
					groupSeparator = "";
					break;
				case 11:
				case 14:
					if (value >= 10000) {
						groupSeparator = ".";
						break;
					}
					groupSeparator = "";
					break;
				case 12:
				case 13:
					groupSeparator = separator;
					break;
				default:
					// Unknown language indices get no grouping at all.
					return new StringBuffer().append("").append(value).toString();
			}
			int group;
			if (value % 1000 < 0) {
				group = -(value % 1000);
			} else {
				group = value % 1000;
			}
			int rest = value / 1000;
			result = "";
			// Builds the string from the right, three digits at a time, zero-padding each inner
			// group. Trace 1234567 with language 0: "567", then ",567", then "234,567", and
			// finally "1,234,567" when rest reaches 0 and the leading group is prefixed.
			while (group != 0 || rest != 0) {
				if (group < 10) {
					StringBuffer buffer = new StringBuffer().append("00");
					if (group < 0) {
						group = -group;
					}
					result = buffer.append(group).append(result).toString();
				} else if (group < 100) {
					StringBuffer buffer = new StringBuffer().append("0");
					if (group < 0) {
						group = -group;
					}
					result = buffer.append(group).append(result).toString();
				} else {
					StringBuffer buffer = new StringBuffer();
					if (group < 0) {
						group = -group;
					}
					result = buffer.append(group).append(result).toString();
				}
				group = rest % 1000;
				rest /= 1000;
				if (rest != 0) {
					result = new StringBuffer().append(groupSeparator).append(result).toString();
					continue;
				}
				// The most significant group is written without zero padding. For 5000 the first
				// pass gives "000", and this step turns it into "5,000".
				if (group != 0) {
					result = new StringBuffer().append(group).append(groupSeparator).append(result).toString();
					group = 0;
				}
			}
			return result;
		}
		result = new StringBuffer().append("").append(value).toString();
		return result;
	}

	// LZMA-style decoder: decodes data into decompressed, using decodeTable as probability table.
	private static void decodeLzma(int workSize, int literalContextBits, int literalPosBits, int posBits, byte[] data,
			int outSize) {
		// Example: lc 3 and lp 0 give probCount (768 << 3) + 1846 = 7990, so workSize must be at
		// least 15980. A smaller workSize decodes nothing and leaves decompressed untouched.
		int probCount = (768 << literalContextBits + literalPosBits) + 1846;
		short[] probs = decodeTable;
		int posStateMask = (1 << posBits) - 1;
		int literalPosMask = (1 << literalPosBits) - 1;
		if (workSize >= probCount << 1) {
			for (int i = 0; i < probCount; i++) {
				// Every probability starts at the midpoint of LZMA's 11-bit range, so both bit
				// values begin equally likely.
				probs[i] = 1024;
			}
			initRangeDecoder(data, data.length);
			int pos = 0;
			// The four most recent match distances are kept 1-based, so pos - rep0 indexes a byte
			// already written.
			int rep3 = 1;
			int rep2 = 1;
			int rep1 = 1;
			int state = 0;
			int rep0 = 1;
			int prevByte = 0;
			int afterMatch = 0;
			while (pos < outSize) {
				int posState = pos & posStateMask;
				if (decodeBit((state << 4) + 0 + posState) == 0) {
					// Selects a literal table from the high lc bits of the previous byte and the
					// low lp bits of the position. Example: lc 3, lp 0 and prevByte 0xA5 give 5 *
					// 768 + 1846 = 5686.
					int literalProbs = (((prevByte & 0xff) >> 8 - literalContextBits)
							+ ((pos & literalPosMask) << literalContextBits)) * 768 + 1846;
					// Moves the state back toward the literal states after a literal, as LZMA's
					// state update does.
					if (state < 4) {
						state = 0;
					} else if (state < 10) {
						state -= 3;
					} else {
						state -= 6;
					}
					// The first literal after a match is decoded against the byte at pos - rep0,
					// which is why afterMatch is set by every match.
					if (afterMatch != 0) {
						prevByte = decodeSymbol(literalProbs, decompressed[pos - rep0]) & 0xff;
						afterMatch = 0;
					} else {
						prevByte = decodeBitTree(literalProbs) & 0xff;
					}
					decompressed[pos] = (byte) prevByte;
					pos++;
					continue;
				}
				int distance;
				int length;
				if (decodeBit(state + 192) == 1) {
					if (decodeBit(state + 204) == 0) {
						if (decodeBit((state << 4) + 240 + posState) == 0) {
							// Single byte repeated from the last distance.
							state = state < 7 ? 9 : 11;
							prevByte = decompressed[pos - rep0] & 0xff;
							decompressed[pos] = (byte) prevByte;
							pos++;
							afterMatch = 1;
							continue;
						}
					} else {
						// These swaps pre-rotate the distances. After the shift following the
						// copy, the chosen older distance ends up in rep0 and the others keep
						// their order, while plain matches share the same shift code.
						if (decodeBit(state + 216) == 0) {
							int tmp = rep1;
							rep1 = rep2;
							rep2 = rep3;
							rep3 = tmp;
						} else if (decodeBit(state + 228) == 0) {
							int tmp = rep2;
							rep2 = rep3;
							rep3 = tmp;
						}
						int tmp = rep2;
						rep2 = rep1;
						rep1 = rep0;
						rep0 = rep3;
						rep3 = tmp;
					}
					length = decodeLength(1332, posState);
					if (state < 7) {
						state = 8;
					} else {
						state = 11;
					}
					// Taking rep0 as the distance and shifting rep1..rep3 down undoes the shift
					// done after the copy, so a repeat of rep0 leaves all four distances
					// unchanged.
					distance = rep0;
					rep0 = rep1;
					rep1 = rep2;
					rep2 = rep3;
				} else {
					state = state < 7 ? 7 : 10;
					length = decodeLength(818, posState);
					// Lengths of 4 or more share one slot table. Example: slot 9 gives directBits
					// 3 and base (1 | 2) << 3 = 24, and 3 more bits are decoded into the value
					// added to 24.
					distance = computeHash(((length < 4 ? length : 3) << 6) + 432, 6);
					if (distance >= 4) {
						int directBits = (distance >> 1) - 1;
						int base = (distance & 1 | 2) << directBits;
						if (distance < 14) {
							distance = readBits(base + 688 - distance - 1, directBits) + base;
						} else {
							distance = (decodeDirectBits(directBits - 4) << 4) + base + readBits(802, 4);
						}
					}
					// Turns the decoded 0-based distance into the 1-based form used by pos -
					// distance.
					distance++;
				}
				// Match lengths start at 2, so a decoded length of 0 copies two bytes.
				length += 2;
				int next;
				// Copies one byte at a time, so a distance shorter than the length repeats the
				// pattern: distance 1 with length 4 writes the previous byte four times. The copy
				// also stops at outSize even if the match is longer.
				while (true) {
					prevByte = decompressed[pos - distance] & 0xff;
					next = pos + 1;
					decompressed[pos] = (byte) prevByte;
					if (--length <= 0 || next >= outSize) {
						break;
					}
					pos = next;
				}
				pos = next;
				rep3 = rep2;
				rep2 = rep1;
				rep1 = rep0;
				rep0 = distance;
				afterMatch = 1;
			}
		}
	}

	// Draws a rectangle outline; the color's top byte is the alpha.
	static void drawBox(Graphics graphics, int x, int y, int width, int height, int color) {
		// The shift and mask keep alpha in 0..255 even when the color int is negative.
		int alpha = color >> 24 & 0xff;
		int rgb = color & 0xffffff;
		// The four spans trace the top, left, right and bottom edges. The top and bottom spans are
		// shifted by one pixel at their start.
		drawGradientLine(graphics, x + 1, y, x + width, y, rgb, alpha, alpha);
		drawGradientLine(graphics, x, y, x, y + height, rgb, alpha, alpha);
		drawGradientLine(graphics, x + width, y + height, x + width, y, rgb, alpha, alpha);
		drawGradientLine(graphics, x + width + 1, y + height, x, y + height, rgb, alpha, alpha);
	}

	public static final void drawRGBClipped(Graphics graphics, int clipRight, int clipBottom, int[] rgb,
			int scanLength, int srcX, int srcY, int x, int y, int width, int height, boolean processAlpha) {
		int translateY;
		int translateX;
		// The translation is removed so clipping works in absolute coordinates, and it is restored
		// after drawing.
		if (1 != 0) {
			translateX = graphics.getTranslateX();
			translateY = graphics.getTranslateY();
			graphics.translate(-translateX, -translateY);
			x += translateX;
			y += translateY;
		} else {
			translateY = 0;
			translateX = 0;
		}
		int offset = srcX + srcY * scanLength;
		if (graphics == defaultTarget || 0 != 0) {
			if (x >= clipRight || x + width <= 0 || y >= clipBottom || y + height <= 0) {
				graphics.translate(translateX, translateY);
				return;
			}
			if (0 != 0) {
				int targetX = getScreenDimension(currentTarget);
				int targetY = getFrameX(currentTarget);
				int targetWidth = getFrameWidth(currentTarget);
				int targetHeight = getFrameHeight(currentTarget);
				if (targetX >= clipRight || targetX + targetWidth <= 0 || targetY >= clipBottom
						|| targetY + targetHeight <= 0) {
					return;
				}
			}
			// Trims the part left of the clip: x = -5 with width 20 skips 5 source pixels, leaving
			// width 15 at x 0.
			if (x <= 0) {
				offset -= x;
				width += x;
				x = 0;
			}
			if (x + width >= clipRight) {
				width = clipRight - x;
			}
			if (y + height >= clipBottom) {
				height = clipBottom - y;
			}
			// Trims rows above the clip: y = -3 removes 3 rows from the height and moves the
			// offset 3 scanlines forward.
			if (y <= 0) {
				height += y;
				offset -= y * scanLength;
				y = 0;
			}
		}
		int[] pixels;
		if (0 != 0 && offset > 0) {
			pixels = Sprite.getPixelBuffer(rgb);
			if (pixels.length < rgb.length - offset) {
				if (pixels.length < scanLength) {
					logError(false, "drawPartialRGB: Buffer being used for useDrawRGBOffsetFix is not large enough for even 1 scanline! Please increase the size of the TMP buffer!");
				}
				int rowsPerChunk = pixels.length / scanLength;
				int chunks = height / rowsPerChunk + (height % rowsPerChunk == 0 ? -1 : 0);
				int chunkStep = scanLength * rowsPerChunk;
				int copyLength = chunkStep - offset % scanLength;
				int bottom = height + y;
				while (chunks-- > 0) {
					System.arraycopy(rgb, offset, pixels, 0, copyLength);
					graphics.drawRGB(pixels, 0, scanLength, x, y, width, rowsPerChunk, processAlpha);
					offset += chunkStep;
					y += rowsPerChunk;
				}
				if (y + rowsPerChunk > bottom) {
					int excess = y + rowsPerChunk - bottom;
					height = rowsPerChunk - excess;
					copyLength -= excess * scanLength;
				} else {
					height = rowsPerChunk;
				}
				System.arraycopy(rgb, offset, pixels, 0, copyLength);
			} else {
				System.arraycopy(rgb, offset, pixels, 0, rgb.length - offset);
			}
			offset = 0;
		} else {
			pixels = rgb;
		}
		// The pixel array and the offset adjusted above are drawn in one call.
		graphics.drawRGB(pixels, offset, scanLength, x, y, width, height, processAlpha);
		if (1 != 0) {
			graphics.translate(translateX, translateY);
		}
	}

	static final void drawImage(Graphics graphics, Image image, int x, int y, int anchor, boolean flag) {
		if (image == null) {
			logError(false, "DrawImage.data is null");
		}
		// The anchor checks only report through logError; drawing continues with the given anchor.
		if ((anchor & 0x32) == 0) {
			logError(false, "DrawImage.anchor miss vertical positioning");
		}
		if ((anchor & 0xd) == 0) {
			logError(false, "DrawImage.anchor miss horizontal positioning");
		}
		int height;
		int width;
		if (0 != 0) {
			width = image.getWidth();
			height = image.getHeight();
		} else {
			width = 0;
			height = 0;
		}
		if (1 != 0 && Sprite.alphaBuffer != null) {
			// Copy the image in horizontal strips through the pixel buffer.
			int imageWidth = image.getWidth();
			int imageHeight = image.getHeight();
			// Resolves the anchor to a top-left corner: bit 8 right-aligns, bit 1 centres
			// horizontally, bit 0x20 bottom-aligns and bit 2 centres vertically.
			int left = (anchor & 8) == 8 ? x - imageWidth : (anchor & 1) == 1 ? x - (imageWidth >> 1) : x;
			int top = (anchor & 0x20) == 32 ? y - imageHeight : (anchor & 2) == 2 ? y - (imageHeight >> 1) : y;
			int[] buffer = Sprite.getPixelBuffer(null);
			// Example: a 4096-entry buffer and a 100-pixel-wide image give 40 rows per strip, so a
			// 90-row image is drawn as 40, 40 and 10 rows. A buffer narrower than the image gives
			// 0 rows and nothing is drawn.
			int rowsPerChunk = buffer.length / imageWidth;
			int row = 0;
			while (rowsPerChunk != 0) {
				// The last strip is clamped to the rows left. Once row reaches the image height
				// the count becomes 0, which ends the loop after a zero-height pass.
				if (rowsPerChunk >= imageHeight - row) {
					rowsPerChunk = imageHeight - row;
				}
				drawRgb(image, buffer, 0, imageWidth, 0, row, imageWidth, rowsPerChunk);
				drawRGBRegion(graphics, buffer, 0, imageWidth, left, top + row, imageWidth, rowsPerChunk, false, true, 0,
						-1, true);
				row += rowsPerChunk;
			}
		} else if (0 != 0 && (width > 1000 || height > 1000)) {
			// Large images are drawn in tiles of at most 1000x1000.
			if ((anchor & 8) == 8) {
				x -= width;
			} else if ((anchor & 1) == 1) {
				x -= width >> 1;
			}
			if ((anchor & 0x20) == 32) {
				y -= height;
			} else if ((anchor & 2) == 2) {
				y -= height >> 1;
			}
			int tileWidth = 1000;
			int clipWidth;
			int clipHeight;
			int clipX;
			int clipY;
			if (0 != 0 && !flag) {
				clipWidth = getFrameHeight(graphics);
				clipX = Sprite.screenHeight - getFrameX(graphics) - clipWidth;
				clipY = getScreenDimension(graphics);
				clipHeight = getFrameWidth(graphics);
			} else {
				clipX = getScreenDimension(graphics);
				clipY = getFrameX(graphics);
				clipWidth = getFrameWidth(graphics);
				clipHeight = getFrameHeight(graphics);
			}
			int skipX;
			if (clipX > x) {
				skipX = clipX - x;
				width -= skipX;
				x = clipX;
			} else {
				skipX = 0;
			}
			if (clipX + clipWidth < x + width) {
				width -= x + width - (clipWidth + clipX);
			}
			int skipY;
			if (clipY > y) {
				skipY = clipY - y;
				height -= skipY;
				y = clipY;
			} else {
				skipY = 0;
			}
			if (clipY + clipHeight < y + height) {
				height -= y + height - (clipHeight + clipY);
			}
			if (width < 1000) {
				tileWidth = width;
			}
			int tileHeight = height < 1000 ? height : 1000;
			while (height > 0) {
				int chunkWidth = tileWidth;
				int drawX = x;
				int remaining = width;
				int sourceX = skipX;
				while (remaining > 0) {
					drawRegion(image, sourceX, skipY, chunkWidth, tileHeight, 0, drawX, y, 20, flag);
					remaining -= chunkWidth;
					sourceX += chunkWidth;
					drawX += chunkWidth;
					if (remaining < chunkWidth) {
						chunkWidth = remaining;
					}
				}
				height -= tileHeight;
				skipY += tileHeight;
				y += tileHeight;
				tileHeight = height < tileHeight ? height : tileHeight;
			}
		} else {
			try {
				if (0 != 0 && flag) {
					drawBuffer(image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, anchor);
				} else {
					// Exceptions from the platform draw call are swallowed, so a failed draw
					// leaves the frame without this image.
					graphics.drawImage(image, x, y, anchor);
				}
			} catch (Exception e) {
				// drawing errors are ignored
			}
		}
	}

	public static final void drawRGBScaled(Graphics graphics, int[] rgb, int scanLength, int srcX, int srcY, int x,
			int y, int width, int height, boolean processAlpha) {
		if (0 != 0) {
			drawRGBClipped(graphics, screenHeight2, screenWidth2, rgb, scanLength, srcX, srcY, x, y, width, height,
					processAlpha);
		} else {
			// Clips against screenWidth2 by screenHeight2, which start at 320 by 480.
			drawRGBClipped(graphics, screenWidth2, screenHeight2, rgb, scanLength, srcX, srcY, x, y, width, height,
					processAlpha);
		}
	}

	private static final void writeRGBData(Graphics graphics, int[] rgb, int offset, int scanLength, int x, int y,
			int width, int height, boolean processAlpha) {
		if (rgb == null) {
			logError(false, "Error in PFX_WritePixelData: source buffer is null!");
		}
		if (0 != 0) {
			drawRGBRegion(graphics, rgb, offset, scanLength, x, y, width, height, processAlpha, true, 0, -1, false);
		} else {
			// Forwards with blending on, no flags and alpha -1, so the per-pixel alpha in rgb is
			// used as is.
			drawRGBRegion(graphics, rgb, offset, scanLength, x, y, width, height, processAlpha, true, 0, -1, true);
		}
	}

	static final void drawRGBRegion(Graphics graphics, int[] rgb, int offset, int scanLength, int x, int y,
			int width, int height, boolean processAlpha, boolean blend, int flags, int alpha, boolean allowRotate) {
		// Each check only reports through logError and does not itself stop the draw.
		if (rgb == null) {
			logError(false, "DrawRGB. invalid parameter: rgbData is null");
		}
		if (offset < 0) {
			logError(false, "DrawRGB. invalid parameter: offset < 0");
		}
		if (width < 0) {
			logError(false, "DrawRGB. invalid parameter: width < 0");
		}
		if (height < 0) {
			logError(false, "DrawRGB. invalid parameter: height < 0");
		}
		if (scanLength <= 0) {
			logError(false, "DrawRGB. invalid parameter: scanlength <= 0");
		}
		// The last pixel read sits at offset + (height - 1) * scanLength + width - 1. Example:
		// offset 0, width 10, height 3 and scanLength 10 need at least 30 entries.
		if (offset + width + (height - 1) * scanLength > rgb.length) {
			logError(false, "DrawRGB. invalid parameter(s) out of array bounds");
		}
		if (flags != 0 && scanLength != width) {
			logError(false, "DrawRGB. invalid parameter mix: flags are not 0 and scanlength is not the width!");
		}
		int drawX;
		if (0 != 0 && allowRotate) {
			int rotatedHeight;
			if ((flags & 4) != 0) {
				int cleared = flags & ~4;
				int toggled;
				if ((cleared & 2) != 0) {
					toggled = cleared & ~2;
				} else {
					toggled = cleared | 2;
				}
				if ((toggled & 1) != 0) {
					flags = toggled & ~1;
					rotatedHeight = width;
				} else {
					flags = toggled | 1;
					rotatedHeight = width;
				}
			} else {
				flags |= 4;
				rotatedHeight = height;
			}
			drawX = Sprite.screenHeight - y - rotatedHeight;
			y = x;
		} else {
			drawX = x;
		}
		// A set scratch pixel array makes this a software blit with a tightly packed source. The
		// mode is 2 when processAlpha and blend are both set, 1 when only processAlpha is set, and
		// 0 otherwise.
		if (1 != 0 && Sprite.alphaBuffer != null) {
			if (offset != 0) {
				logError(false, "DrawRGB (graphics is pixel array): offset must be 0! Easy to add this if needed though...");
			}
			if (scanLength != width) {
				logError(false, "DrawRGB (graphics is pixel array): scanlength must be equal to the width!");
			}
			if (0 != 0 && alpha >= 0) {
				Sprite.blitARGB(Sprite.alphaBuffer, Sprite.clipLeft, Sprite.clipTop, Sprite.clipRight, drawX, y,
						rgb, width, height, 3, flags, alpha);
			} else {
				Sprite.blitARGB(Sprite.alphaBuffer, Sprite.clipLeft, Sprite.clipTop, Sprite.clipRight, drawX, y,
						rgb, width, height, processAlpha ? blend ? 2 : 1 : 0, flags, -1);
			}
		} else {
			int drawWidth;
			int drawScan;
			int[] pixels;
			// Any flags route the pixels through Sprite.transformRGB before drawing, which is why
			// flags require scanLength to equal width.
			if (flags != 0) {
				if ((flags & 4) != 0) {
					drawWidth = height;
					drawScan = height;
				} else {
					drawWidth = width;
					drawScan = scanLength;
					width = 0;
					scanLength = height;
				}
				pixels = Sprite.transformRGB(rgb, drawWidth, scanLength, flags, null);
				if ((flags & 4) != 0) {
					height = width;
				} else {
					height = scanLength;
				}
			} else {
				drawWidth = width;
				drawScan = scanLength;
				pixels = rgb;
			}
			if (0 != 0) {
				graphics.drawImage(wrapPixels(pixels, drawWidth, height, processAlpha), drawX, y, 0);
			} else if (0 == 0 && 0 == 0) {
				if (1 != 0) {
					// drawRGB is called with the translation removed and the translated
					// coordinates passed explicitly, then the translation is restored.
					int translateX = graphics.getTranslateX();
					int translateY = graphics.getTranslateY();
					graphics.translate(-translateX, -translateY);
					graphics.drawRGB(pixels, offset, drawScan, drawX + translateX, y + translateY, drawWidth, height,
							processAlpha);
					graphics.translate(translateX, translateY);
				} else {
					graphics.drawRGB(pixels, offset, drawScan, drawX, y, drawWidth, height, processAlpha);
				}
			} else if (graphics == defaultTarget) {
				drawRGBScaled(graphics, pixels, drawScan, offset % drawScan, offset / drawScan, drawX, y, drawWidth,
						height, processAlpha);
			} else {
				drawRGBClipped(graphics, graphics.getClipX() + graphics.getClipWidth(),
						graphics.getClipY() + graphics.getClipHeight(), pixels, drawScan, offset % drawScan,
						offset / drawScan, drawX, y, drawWidth, height, processAlpha);
			}
		}
	}
}
