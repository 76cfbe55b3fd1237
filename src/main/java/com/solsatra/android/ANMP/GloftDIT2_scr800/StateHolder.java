package com.solsatra.android.ANMP.GloftDIT2_scr800;

/**
 * Empty tag interface; InputMapper extends it.
 */
public interface StateHolder {}
