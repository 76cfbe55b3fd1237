/*
 * Keeps process-wide display state in static fields: the Android context, the requested game size,
 * the measured display size and the offsets that center the game on a larger display. setContext
 * must run before configureScreen or getResourceAsStream, because both read the stored context.
 * Each configureScreen call overwrites every offset and size field, and hasOffset reports whether
 * the last call shifted the game area.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr800;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

public class DisplayHelper
{
  private static Context mContext = null;
  /**
   * Rotation reported by the display; stays -1 until configureScreen runs.
   */
  private static int orientation = -1;
  private static boolean offsetApplied = false;
  public static int offsetX = 0;
  public static int offsetY = 0;
  public static String resourcePrefix = "";
  public static int screenWidth = 800;
  public static int screenHeight = 480;
  /**
   * Measured display size: -1 until configured, and 0 when the rotation is not recognized.
   */
  public static int displayWidth = -1;
  public static int displayHeight = -1;
  
  // Centers the game area on displays larger than the requested size.
  public static void configureScreen(int width, int height)
  {
    screenWidth = width;
    screenHeight = height;
    Display display = ((WindowManager)getContext().getSystemService("window")).getDefaultDisplay();
    orientation = display.getOrientation();
    offsetX = 0;
    offsetY = 0;
    offsetApplied = false;
    int actualWidth;
    int actualHeight;
    // Rotations 0 and 2 compare the display as measured. For example, 855x480 against a requested
    // 800x480 gives offsetX (855-800)>>1 = 27 and offsetY 0, because subtraction binds before the
    // shift.
    if (orientation == 0 || orientation == 2)
    {
      actualWidth = display.getWidth();
      actualHeight = display.getHeight();
      if (actualWidth > width)
      {
        offsetX = (actualWidth - width >> 1);
        offsetApplied = true;
      }
      if (actualHeight > height)
      {
        offsetY = (actualHeight - height >> 1);
        offsetApplied = true;
      }
    }
    else if (orientation == 1 || orientation == 3)
    {
      actualWidth = display.getWidth();
      actualHeight = display.getHeight();
      if (actualWidth > height)
      {
        offsetX = (actualWidth - height >> 1);
        offsetApplied = true;
      }
      if (actualHeight > width)
      {
        offsetY = (actualHeight - width >> 1);
        offsetApplied = true;
      }
    }
    else
    {
      actualHeight = 0;
      actualWidth = 0;
    }
    displayWidth = actualWidth;
    displayHeight = actualHeight;
  }
  
  public static boolean hasOffset()
  {
    return offsetApplied;
  }
  
  public static Context getContext()
  {
    return mContext;
  }
  
  // Looks up "res_<name>" as a drawable resource first, then falls back to the assets.
  public static final InputStream getResourceAsStream(String name)
  {
    String path = resourcePrefix + name;
    if (path.startsWith("/")) {
      path = path.substring(1);
    }
    // Only the file name is lowercased, and it is cut at its first dot: "img/Hero.Big.png" yields
    // "img/res_hero", with the directory keeping its case.
    String fileName = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
    int dotIndex = fileName.indexOf('.');
    String baseName = dotIndex != -1 ? fileName.substring(0, dotIndex) : fileName;
    String resourceName = path.substring(0, path.lastIndexOf('/') + 1) + "res_" + baseName;
    int identifier = mContext.getResources().getIdentifier(resourceName, "drawable", mContext.getPackageName());
    InputStream stream;
    if (identifier != 0)
    {
      stream = mContext.getResources().openRawResource(identifier);
      if (stream != null) {
        return stream;
      }
    }
    AssetManager assets = mContext.getAssets();
    stream = null;
    try
    {
      // The asset lookup uses the unaltered path, so a missing asset makes the method return null.
      stream = assets.open(path);
    }
    catch (IOException e) {}
    return stream;
  }
  
  public static void setContext(Context context)
  {
    mContext = context;
  }
}
