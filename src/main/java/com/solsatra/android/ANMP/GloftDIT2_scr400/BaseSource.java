package com.solsatra.android.ANMP.GloftDIT2_scr400;

/**
 * Empty tag interface; IndexedSource extends it.
 */
public interface BaseSource {}
