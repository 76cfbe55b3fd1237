/*
 * Keeps the app Context in static state, and both configureDisplay and getResourceAsStream read
 * it, so setContext must run first. configureDisplay records the design size and the display size,
 * and centres the design on a larger display. getResourceAsStream opens a named file, first as a
 * drawable resource and then as an asset.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr480;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

public class DisplayContext {
	private static Context mContext = null;
	private static int orientation = -1;
	private static boolean offsetApplied = false;

	public static int offsetX = 0;
	public static int offsetY = 0;
	public static String basePath = "";
	public static int designWidth = 800;
	public static int designHeight = 480;
	public static int displayWidth = -1;
	public static int displayHeight = -1;

	public static void configureDisplay( int dw , int dh ){
		int dispW = 0;
		int dispH = 0;
		designWidth = dw;
		designHeight = dh;
		Display display = ((WindowManager)getContext().getSystemService("window")).getDefaultDisplay();
		orientation = display.getOrientation();
		offsetX = 0;
		offsetY = 0;
		offsetApplied = false;
		// Rotations 180 and 270 are handled like 0 and 90.
		switch(orientation){
		case Surface.ROTATION_0:
		case Surface.ROTATION_180:
			dispW = display.getWidth();
			dispH = display.getHeight();
			// Half the spare pixels centre the design. For example, 854 wide against 800 gives
			// (854-800)>>1 = 27. A smaller or equal display leaves the offset at 0.
			if(dispW > dw) { offsetX = (dispW-dw)>>1; offsetApplied = true; }
			if(dispH > dh) { offsetY = (dispH-dh)>>1; offsetApplied = true; }
			break;
		case Surface.ROTATION_90:
		case Surface.ROTATION_270:
			dispW = display.getWidth();
			dispH = display.getHeight();
			// Turned a quarter, the display width is compared with the design height, and the
			// display height with the design width.
			if(dispW > dh) { offsetX = (dispW-dh) >> 1; offsetApplied = true; }
			if(dispH > dw) { offsetY = (dispH-dw) >> 1; offsetApplied = true; }
			break;
		}
		displayWidth = dispW;
		displayHeight = dispH;
	}

	public static boolean isOffsetApplied(){
		return offsetApplied;
	}

	public static Context getContext() {
		return mContext;
	}
	final public static InputStream getResourceAsStream( String filename ){
		String path = null;
		InputStream imgStream = null;
		AssetManager assetManager = null;

		path = basePath + filename;

		if (path.startsWith("/"))
			path = path.substring(1, path.length());

		String goodName = path.substring(path.lastIndexOf('/')+1);

		goodName = goodName.toLowerCase();

		int endRef = goodName.indexOf('.');

		if (endRef != -1)
			goodName = goodName.substring(0, endRef);

		// The name is lower-cased, cut at its first dot, prefixed with "res_", and its directory
		// is kept. For example, "/img/Bg.Main.png" gives "img/res_bg".
		String fullPath = path.substring(0, path.lastIndexOf('/')+1) + "res_" + goodName;
		int rest_id = mContext.getResources().getIdentifier(fullPath, "drawable", mContext.getPackageName());
		if(rest_id != 0){
			imgStream = mContext.getResources().openRawResource(rest_id);
			if(imgStream != null)
				return imgStream;
		}

		assetManager = mContext.getAssets();

		imgStream = null;

		// With no matching resource, the asset at the full path is opened instead, and a failed
		// open returns null.
		try { imgStream = assetManager.open(path); } catch (IOException e) {}

		return imgStream;
	}

	public static void setContext(Context mContext) {
		DisplayContext.mContext = mContext;
	}
}
