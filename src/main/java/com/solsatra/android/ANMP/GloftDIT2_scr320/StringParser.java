/*
 * Parses a string argument into a Marker result.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

public interface StringParser {
	Marker parse(String $url);
}
