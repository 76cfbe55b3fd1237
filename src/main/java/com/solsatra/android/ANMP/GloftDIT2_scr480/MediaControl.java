package com.solsatra.android.ANMP.GloftDIT2_scr480;

/**
 * Empty tag interface; SoundSource extends it.
 */
public interface MediaControl {}
