package com.solsatra.android.ANMP.GloftDIT2_scr854;

/**
 * Package-private holder of public, non-final statics, so any class in this package can overwrite
 * these values at run time and later reads may not see the initializers below. A field with no
 * initializer starts at the Java default: false for a boolean, 0 for an int.
 */
class GameConfig {

    /**
     * ErrorOverlay sets its clip to the literal 480 by 854 rather than reading screenWidth and
     * screenHeight, so changing these two values does not move that clip.
     */
    public static int screenWidth = 480;

    public static int screenHeight = 854;

    public static boolean flag3 = true;

    public static int setting4;

    public static int setting5;

    public static boolean flag6 = true;

    public static boolean flag7 = true;

    public static boolean flag8;

    public static boolean flag9;

    public static boolean flag10 = true;

    public static boolean flag11;

    public static boolean flag12;

    public static boolean flag13 = true;

    public static boolean flag14;

    public static boolean flag15;

    public static boolean flag16;

    public static int setting17 = 100;

    public static boolean flag18;

    public static int setting19 = 1;

    public static boolean flag20 = true;

    public static boolean flag21;

    public static boolean flag22;

    public static boolean flag23 = true;

    public static boolean flag24;

    public static int setting25 = 3000;

    public static boolean flag26;

    public static boolean flag27 = true;

    public static boolean flag28;

    public static boolean flag29;

    public static boolean flag30;

    public static int setting31 = 16;

    public static boolean flag32;

    public static boolean flag33;

    public static int setting34 = -1;

    public static boolean flag35;

    public static int setting36 = 1000;

    public static int setting37 = 1000;

    public static boolean flag38 = true;

    // Key codes
    public static int setting39 = -6;

    /**
     * Together with setting39, the group up to setting45 holds -6, -7, -5, -1, -2, -3 and -4. That
     * covers -1 to -7 with no value repeated.
     */
    public static int setting40 = -7;

    public static int setting41 = -5;

    public static int setting42 = -1;

    public static int setting43 = -2;

    public static int setting44 = -3;

    public static int setting45 = -4;

    public static boolean flag46 = true;

    public static boolean flag47;

    public static boolean flag48;

    public static int setting49;

    public static boolean flag50;

    public static boolean flag51;

    public static boolean flag52;

    public static boolean flag53;

    public static int setting54;

    public static int setting55;

    public static boolean flag56;

    public static int setting57 = 2;

    public static boolean flag58;

    public static int setting59 = 8;

    public static int setting60 = 8;

    public static boolean flag61 = true;

    public static boolean flag62 = true;

    public static boolean flag63;

    public static int setting64 = 50;

    public static boolean flag65;

    public static boolean flag66 = true;

    public static int setting67 = 32;

    public static int setting68 = 10;

    public static boolean flag69;

    public static boolean flag70 = true;

    public static int setting71 = 2;

    public static boolean flag72;

    public static boolean flag73;

    public static boolean flag74 = true;

    public static boolean flag75;

    public static boolean flag76;

    public static boolean flag77;

    public static boolean flag78 = true;

    public static boolean flag79;

    public static boolean flag80 = true;

    public static boolean flag81 = true;

    public static boolean flag82;

    public static boolean flag83;

    public static int setting84;

    public static boolean flag85;

    public static boolean flag86;

    public static boolean flag87;

    public static boolean flag88;

    public static boolean flag89;

    public static boolean flag90;

    public static int setting91 = 7;

    public static int setting92 = 256;

    public static boolean flag93;

    public static boolean flag94;

    public static boolean flag95;

    public static boolean flag96 = true;

    public static boolean flag97;

    public static boolean flag98;

    public static boolean flag99;

    public static boolean flag100;

    public static boolean flag101;

    public static boolean flag102;

    public static int setting103 = -1;

    public static boolean flag104;

    public static boolean flag105 = true;

    public static int setting106 = 4;

    public static boolean flag107;

    public static boolean flag108 = true;

    public static boolean flag109;

    public static boolean flag110;

    public static boolean flag111 = true;

    public static int setting112 = 6;

    public static boolean flag113;

    public static boolean flag114;

    public static boolean flag115;

    public static boolean flag116;

    public static boolean flag117;

    public static boolean flag118;

    public static boolean flag119;

    public static boolean flag120;

    public static boolean flag121;

    public static int setting122 = 25;

    public static boolean flag123;

    public static int setting124 = 16;

    public static int setting125 = 3;

    public static int setting126 = 24576;

    public static int setting127 = -1;

    public static int setting128 = 256;

    public static int setting129 = 256;

    public static int setting130 = 8;

    public static boolean flag131;

    public static boolean flag132;

    public static boolean flag133;

    public static boolean flag134 = true;

    public static boolean flag135;

    public static boolean flag136 = true;

    public static boolean flag137;

    public static boolean flag138;

    public static boolean flag139 = true;

    public static boolean flag140 = true;

    public static boolean flag141 = true;

    public static boolean flag142 = true;

    public static boolean flag143;

    public static boolean flag144;

    public static boolean flag145;

    public static boolean flag146;

    public static boolean flag147;

    public static boolean flag148;

    public static boolean flag149;

    public static boolean flag150;

    public static boolean flag151;

    public static int setting152 = 1;

    public static boolean flag153;

    public static boolean flag154;

    public static boolean flag155;

    public static boolean flag156;

    public static boolean flag157;

    public static boolean flag158;

    public static boolean flag159;

    public static boolean flag160;

    public static boolean flag161;

    public static boolean flag162 = true;

    public static boolean flag163;

    public static boolean flag164 = true;

    public static boolean flag165;

    public static boolean flag166;

    public static boolean flag167;

    public static boolean flag168;

    public static boolean flag169;

    public static boolean flag170 = true;

    public static int setting171 = 16;

    public static boolean flag172;

    public static boolean flag173;

    public static boolean flag174;

    public static boolean flag175;

    public static boolean flag176;

    public static boolean flag177;

    public static boolean flag178;

    public static boolean flag179 = true;

    public static boolean flag180 = true;

    public static boolean flag181 = true;

    public static boolean flag182 = true;

    public static boolean flag183 = true;

    public static boolean flag184;

    public static boolean flag185 = true;

    public static boolean flag186 = true;

    public static boolean flag187 = true;

    public static boolean flag188 = true;

    public static boolean flag189 = true;

    public static boolean flag190 = true;

    public static boolean flag191 = true;

    public static boolean flag192;

    public static boolean flag193;

    public static boolean flag194;

    public static boolean flag195;

    public static boolean flag196 = true;

    public static boolean flag197;

    public static boolean flag198;

    public static boolean flag199 = true;

    public static boolean flag200;

    public static boolean flag201;

    public static boolean flag202 = true;

    public static boolean flag203 = true;

    public static boolean flag204;

    public static boolean flag205;

    public static boolean flag206;

    public static boolean flag207;

    public static boolean flag208;

    public static boolean flag209 = true;

    public static boolean flag210;

    public static boolean flag211;

    public static boolean flag212;

    public static boolean flag213;

    public static boolean flag214;

    public static boolean flag215;

    public static boolean flag216;

    public static boolean flag217;

    public static boolean flag218;

    public static boolean flag219;

    public static boolean flag220;

    public static boolean flag221;

    public static boolean flag222;

    public static boolean flag223;

    public static boolean flag224 = true;

    public static boolean flag225;

    public static boolean flag226;

    public static boolean flag227;

    public static boolean flag228 = true;

    public static boolean flag229;

    public static boolean flag230;

    public static boolean flag231;

    public static int setting232 = 16;

    public static boolean flag233 = true;

    public static boolean flag234;

    public static boolean flag235;

    public static boolean flag236;

    public static boolean flag237;

    public static boolean flag238;

    public static boolean flag239;

    public static boolean flag240;

    public static boolean flag241;

    public static boolean flag242;

    public static boolean flag243;

    public static boolean flag244;

    public static boolean flag245;

    public static boolean flag246;

    public static boolean flag247 = true;

    public static boolean flag248;

    public static boolean flag249;

    public static boolean flag250;

    public static boolean flag251;

    public static boolean flag252;

    public static boolean flag253;

    public static boolean flag254;

    public static boolean flag255;

    public static boolean flag256;

    public static boolean flag257;

    public static boolean flag258 = true;

    public static boolean flag259;

    public static boolean flag260;

    public static boolean flag261;

    public static boolean flag262 = true;

    public static int setting263 = 100;

    public static boolean flag264;

    public static boolean flag265 = true;

    public static boolean flag266 = true;

    public static boolean flag267 = true;

    public static boolean flag268 = true;

    public static boolean flag269;

    public static boolean flag270;

    public static boolean flag271 = true;

    public static boolean flag272;

    public static boolean flag273;

    public static boolean flag274;

    public static boolean flag275 = true;

    public static boolean flag276;

    public static boolean flag277;

    public static boolean flag278 = true;

    public static boolean flag279;

    public static boolean flag280;

    public static boolean flag281;

    public static boolean flag282;

    public static boolean flag283;

    public static int setting284 = 1;

    public static boolean flag285 = true;

    public static boolean flag286;

    public static int setting287 = 30000;

    public static boolean flag288;

    public static boolean flag289;

    public static boolean flag290;

    public static boolean flag291;

    public static boolean flag292 = true;

    public static boolean flag293;

    public static boolean flag294;

    public static boolean flag295;

    public static boolean flag296;

    public static boolean flag297;

    public static boolean flag298;

    public static boolean flag299;

    public static boolean flag300;

    public static boolean flag301;

    /**
     * connectTimeout and readTimeout both default to 7000 but are separate fields, so changing one
     * leaves the other unchanged.
     */
    public static int connectTimeout = 7000;

    /**
     * Must be a charset name the Java runtime recognises. "UTF-8" is one that every Java platform
     * is required to support.
     */
    public static String charsetName = "UTF-8";

    public static boolean flag304;

    public static int setting305 = 15;

    public static boolean flag306;

    public static boolean flag307 = true;

    public static int setting308 = 90000;

    public static boolean flag309;

    public static int readTimeout = 7000;

    public static int setting311 = 10;

    /**
     * A bare file name with no directory part.
     */
    public static String serverConfigFile = "server.cfg";

    public static boolean flag313 = true;

    /**
     * setting314 to setting317 start at -1, while setting318 has no initializer and so starts at
     * 0.
     */
    public static int setting314 = -1;

    public static int setting315 = -1;

    public static int setting316 = -1;

    public static int setting317 = -1;

    public static int setting318;

    public static int setting319 = 1;

    public static int setting320 = 4;

    public static int setting321 = 400;

    public static boolean flag322;

    public static boolean flag323;

    public static boolean flag324 = true;

    public static boolean flag325;

    public static boolean flag326;

    public static boolean flag327;

    public static boolean flag328;

    public static boolean flag329;

    public static boolean flag330;

    public static boolean flag331;

    public static boolean flag332;

    public static boolean flag333;

    public static boolean flag334;

    public static boolean flag335;

    public static boolean flag336;

    public static boolean flag337;

    public static boolean flag338;

    public static boolean flag339;

    public static boolean flag340;

    public static boolean flag341;

    public static boolean flag342;

    public static boolean flag343;

    public static boolean flag344;

    public static boolean flag345;

    public static int setting346 = 4;

    public static int setting347 = 2;

    public static boolean flag348;

    public static boolean flag349;

    public static boolean flag350;

    public static int setting351 = 1;

    public static boolean flag352;

    public static boolean flag353 = true;

    public static boolean flag354 = true;

    public static boolean flag355;

    public static boolean flag356;

    public static boolean flag357 = true;

}
