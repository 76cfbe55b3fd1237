package com.solsatra.android.ANMP.GloftDIT2_scr854;

/**
 * Empty tag interface; StateProvider extends it.
 */
public interface Updatable {}
