/*
 * Holds static display state shared with callers through public fields. applyScreenSize reads the
 * default display's size and rotation and computes offsets that center a design-sized area.
 * getResourceAsStream opens a named file first as a drawable resource, then as an asset. Both
 * methods use the Context stored by setContext, so setContext must be called before either.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr854;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Centers the design-sized game area inside the real display and loads
 * resources from drawables or assets.
 */
public class DisplayHelper {

	/**
	 * Null until setContext runs; any method here dereferences it and fails without it.
	 */
	private static Context mContext = null;
	private static int orientation = -1;

	private static boolean offsetApplied = false;

	public static int offsetX = 0;
	public static int offsetY = 0;
	
	public static String resourcePrefix = "";
	
	public static int designWidth = 800;
	public static int designHeight = 480;
	
	public static int screenWidth = -1;
	public static int screenHeight = -1;
	

	/**
	 * Example: design 800x480 on an 854x480 display at rotation 0 gives offsetX = (854-800)>>1 =
	 * 27 and offsetY 0, since the height is not larger. An odd surplus rounds down.
	 */
	public static void applyScreenSize(int dw, int dh) {
		designWidth = dw;
		designHeight = dh;
		
		WindowManager wmgr = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		Display d = wmgr.getDefaultDisplay();
		orientation = d.getOrientation();
		offsetX = 0;
		offsetY = 0;
		offsetApplied = false;
		int width = 0;
		int height = 0;
	
		// Rotations 0 and 2 use the design size as is; rotations 1 and 3 swap it.
		if (orientation == 0 || orientation == 2) {
			width = d.getWidth();
			height = d.getHeight();
	
			if (width > dw) {
				offsetX = (width - dw) >> 1;
				offsetApplied = true;
			}
	
			if (height > dh) {
				offsetY = (height - dh) >> 1;
				offsetApplied = true;
			}
		} else if (orientation == 1 || orientation == 3) {
			// rotated: design width and height are swapped
			width = d.getWidth();
			height = d.getHeight();
	
			if (width > dh) {
				offsetX = (width - dh) >> 1;
				offsetApplied = true;
			}
	
			if (height > dw) {
				offsetY = (height - dw) >> 1;
				offsetApplied = true;
			}		
		}
		
		// Raw display size; a rotation other than 0 to 3 leaves both values at 0.
		screenWidth = width;
		screenHeight = height;	
	}
	
	public static boolean hasOffset() {
		return offsetApplied;
	}

	public static Context getContext() {
		return mContext;
	}

	public static final InputStream getResourceAsStream(String name) {
		
		String resName = (resourcePrefix + name);
		
		if (resName.startsWith("/")) {
			resName = resName.substring(1);
		}
			
		// Example: "/img/Logo.PNG" becomes "img/Logo.PNG", the raw name "logo" and the path
		// "img/", so the drawable looked up is "img/res_logo".
		String rawName = resName.substring(resName.lastIndexOf('/') + 1).toLowerCase();
		
		int pos = rawName.indexOf('.');
		if (pos != -1) {
			rawName = rawName.substring(0, pos);
		}

		String pathName = resName.substring(0, resName.lastIndexOf('/') + 1);		
		
		rawName = "res_" + rawName;
		
		int resid = mContext.getResources().getIdentifier(
				pathName + rawName, "drawable", mContext.getPackageName());
		
		if (resid != 0) {
			InputStream in = mContext.getResources().openRawResource(resid);
			if (in != null) {
				return in;
			}
		}

		// fall back to the asset with the full name
		AssetManager mgr = mContext.getAssets();
		InputStream in = null;
		try {
			in = mgr.open(resName);
			return in;
		} catch (IOException e) {
		}

		// Null when neither a drawable nor an asset opens.
		return null;
	}

	public static void setContext(Context context) {
		mContext = context;
	}

}
