package com.solsatra.android.ANMP.GloftDIT2_scr320;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the application context, centres the design area on the display and opens the game's
 * resources.
 */
public class GameContext {
	private static Context mContext = null;
	private static int orientation = -1;
	private static boolean letterboxed = false;

	public static int offsetX = 0;
	public static int offsetY = 0;
	public static String resourcePath = "";
	public static int baseWidth = 800;
	public static int baseHeight = 480;
	public static int viewWidth = -1;
	public static int viewHeight = -1;

	/**
	 * Centres a bw x bh design area on the display and keeps the display size. An offset is set
	 * only when the display is larger. For example, a display 320 wide with a design width of 240
	 * gives offsetX 40.
	 */
	public static void updateOffsets( int bw , int bh ){
		int dispW = 0;
		int dispH = 0;
		baseWidth = bw;
		baseHeight = bh;
		Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		orientation = display.getOrientation();
		offsetX = 0;
		offsetY = 0;
		letterboxed = false;
		// Rotations 180 and 270 are handled like 0 and 90.
		switch(orientation){
		case Surface.ROTATION_0:
		case Surface.ROTATION_180:
			dispW = display.getWidth();
			dispH = display.getHeight();
			if(dispW > bw) { offsetX = (dispW-bw)>>1; letterboxed = true; }
			if(dispH > bh) { offsetY = (dispH-bh)>>1; letterboxed = true; }
			break;
		case Surface.ROTATION_90:
		case Surface.ROTATION_270:
			dispW = display.getWidth();
			dispH = display.getHeight();
			// In ROTATION_90 the display width is compared with the design height, because the
			// design area is turned.
			if(dispW > bh) { offsetX = (dispW-bh) >> 1; letterboxed = true; }
			if(dispH > bw) { offsetY = (dispH-bw) >> 1; letterboxed = true; }
			break;
		}
		viewWidth = dispW;
		viewHeight = dispH;
	}

	public static boolean isLetterboxed(){
		return letterboxed;
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * Tries a drawable named res_<lower-case stem> in the same folder first, then the asset at
	 * resourcePath + name. Returns null if neither opens.
	 */
	final public static InputStream getResourceAsStream( String name ){
		String path = null;
		InputStream stream = null;
		AssetManager assetManager = null;

		path = resourcePath + name;

		// Asset paths must be relative. For example, "/scr320" + "/1" becomes "scr320/1" and is
		// looked up as the drawable "scr320/res_1" first.
		if (path.startsWith("/"))
			path = path.substring(1, path.length());

		String goodName = path.substring(path.lastIndexOf('/')+1);

		goodName = goodName.toLowerCase();

		// Only the text before the first dot is kept, so "a.b.png" gives "a".
		int endRef = goodName.indexOf('.');

		if (endRef != -1)
			goodName = goodName.substring(0, endRef);

		String fullPath = path.substring(0, path.lastIndexOf('/')+1) + "res_" + goodName;
		int resId = mContext.getResources().getIdentifier(fullPath, "drawable", mContext.getPackageName());
		if(resId != 0){
			stream = mContext.getResources().openRawResource(resId);
			if(stream != null)
				return stream;
		}

		assetManager = mContext.getAssets();

		stream = null;

		try { stream = assetManager.open(path); } catch (IOException e) {}

		return stream;
	}

	public static void setContext(Context context) {
		GameContext.mContext = context;
	}
}
