/*
 * Holds mutable static settings for the package: the design screen size of 240x320 plus numbered
 * boolean flags and integer settings, none of which this class reads or changes itself.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

class Config 
{
    /**
     * ScreenSize copies this into designWidth when that interface is initialized. The field is not
     * final, so the copy is not a compile-time constant, and a change made here after that
     * initialization does not reach ScreenSize.
     */
    public static int screenWidth = 240;
    /**
     * Copied into ScreenSize.designHeight in the same way, with the same one-time timing.
     */
    public static int screenHeight = 320;
    /**
     * flag3 and flag4 are package-private; every other field here is public, and nothing in the
     * class enforces a range or unit on any value.
     */
    static boolean flag3 = false;
    static boolean flag4 = false;
    public static boolean flag5 = false;
    public static int setting6 = 24;
    public static boolean flag7 = false;
    public static boolean flag8 = true;
    public static boolean flag9 = true;
    public static boolean flag10 = true;
    public static int setting11 = 23;
    public static int setting12 = 19;
    public static int setting13 = 20;
    public static int setting14 = 20;
    public static int setting15 = 19;
    public static boolean flag16 = true;
    public static boolean flag17 = true;
    public static int setting18 = 2;
    public static boolean flag19 = true;
    public static boolean flag20 = true;
    public static boolean flag21 = false;
    public static boolean flag22 = false;
    public static boolean flag23 = false;
    public static boolean flag24 = false;
    public static boolean flag25 = true;
    public static boolean flag26 = true;
    public static boolean flag27 = false;
    public static boolean flag28 = true;
    public static boolean flag29 = true;
    public static boolean flag30 = true;
    public static int setting31 = 25;
    public static int setting32 = 24576;
    public static boolean flag33 = true;
    public static boolean flag34 = true;
    public static boolean flag35 = true;
    public static boolean flag36 = true;
    public static boolean flag37 = true;
    public static boolean flag38 = true;
    public static boolean flag39 = true;
    public static boolean flag40 = false;
    public static boolean flag41 = false;
    public static boolean flag42 = true;
    public static boolean flag43 = true;
    public static boolean flag44 = true;
    public static boolean flag45 = true;
    public static boolean flag46 = true;
    public static boolean flag47 = true;
    public static boolean flag48 = false;
    public static boolean flag49 = false;
    public static boolean flag50 = true;
    public static boolean flag51 = true;
    public static boolean flag52 = true;
    public static boolean flag53 = true;
    public static boolean flag54 = true;
    public static boolean flag55 = false;
    public static boolean flag56 = false;
    public static boolean flag57 = true;
    public static boolean flag58 = true;
    public static boolean flag59 = true;
    public static boolean flag60 = true;
    public static boolean flag61 = true;
    public static boolean flag62 = true;
    public static boolean flag63 = true;
    public static boolean flag64 = false;
    public static boolean flag65 = false;
    public static boolean flag66 = false;
    public static boolean flag67 = false;
    public static boolean flag68 = false;
    public static boolean flag69 = false;
    public static boolean flag70 = false;
    public static boolean flag71 = false;
    public static boolean flag72 = false;
    public static boolean flag73 = false;
    public static boolean flag74 = false;
    public static boolean flag75 = false;
    public static boolean flag76 = false;

}
