/*
 * Empty tag interface, extended by SizeListener and VolumeControl and returned by StringParser.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

public interface Marker {}
