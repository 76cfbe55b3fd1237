/*
 * Holds mutable static settings with their starting values: two players, a 480 by 854 default
 * screen, volume 100, frame rate 25, a buffer size, and a long run of boolean switches. There is
 * no logic here, and since no field is final any code in the package can change a value at
 * runtime, so readers see whatever was last written. Names such as flag1 carry no meaning in this
 * code, so each must be traced through its uses before it is changed.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr854;

class Config {

	public static int maxPlayers = 2;
	
	/**
	 * Default height is larger than width, so the default screen is portrait.
	 */
	public static int screenWidthDefault = 480;
	public static int screenHeightDefault = 854;
	
	public static boolean flag1 = false; 

	public static int volume = 100;
	public static boolean flag2 = false;

	public static boolean flag3 = true;

	public static boolean flag4 = true;

	public static boolean flag5 = true;

	public static boolean flag6 = false;

	public static boolean flag7 = false;
	
	public static boolean flag8 = true;
	public static boolean flag9 = false;
	public static boolean flag10 = true;
	public static boolean flag11 = true;
	public static boolean flag12 = true;
	
	public static int frameRate = 25;
	/**
	 * Evaluates to 3 * 8 * 1024 = 24576.
	 */
	public static int bufferSize = 3*8*1024;

	public static boolean flag13 = true;

	public static boolean flag14 = true;

	public static boolean flag15 = true;

	public static boolean flag16 = true;

	public static boolean flag17 = true;

	public static boolean flag18 = true;

	public static boolean flag19 = false;

	public static boolean flag20 = true;

	public static boolean flag21 = true;

	public static boolean flag22 = true;

	public static boolean flag23 = true;

	public static boolean flag24 = true;

	public static boolean flag25 = true;

	public static boolean flag26 = false;

	public static boolean flag27 = false;

	public static boolean flag28 = true;

	public static boolean flag29 = true;

	public static boolean flag30 = true;

	public static boolean flag31 = true;

	public static boolean flag32 = true;

	public static boolean flag33 = false;

	public static boolean flag34 = false;

	public static boolean flag35 = true;

	public static boolean flag36 = true;

	public static boolean flag37 = true;

	public static boolean flag38 = true;

	public static boolean flag39 = true;

	public static boolean flag40 = true;

	public static boolean flag41 = true;

	public static boolean flag42 = true;

	public static boolean flag43 = false;

	/**
	 * Named switches; like the numbered flags they are plain values read elsewhere.
	 */
	public static boolean ForceUseInGameSharePageForChinese = false;

	public static boolean ResetKeyboardLoop = false;

	public static boolean ForceUseDefaultScreenWidth = false;

	public static boolean UseNativeImageMgr = false;

	public static boolean DrawHaloUsingRealTable = false;

	public static boolean BypassApplyFilterWhenCallToApplyFilterToBitmapFunc_Runtime = false;

	public static boolean ForceUseCustomPackageName = false;

	public static boolean ForceBackKeyShare = false;

	public static boolean flag44 = false;

	public static boolean flag45 = false;

	public static boolean flag46 = false;

	public static boolean flag47 = false;

	public static boolean flag48 = false;
	
}
