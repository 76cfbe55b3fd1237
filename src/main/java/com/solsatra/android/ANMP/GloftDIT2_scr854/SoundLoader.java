/*
 * Wraps a sound stream in a TempSound named from the stream's hash code.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr854;

import java.io.InputStream;

public final class SoundLoader {
	static int tempIndex = 0;

	public static Sound loadSound(InputStream stream, String paramString)
			throws SoundLoadException {
		int hash = stream.hashCode();

		// Example: hash 12345 gives "SndDmp12345.tmp".
		String tempName = new String("SndDmp" + hash + ".tmp");
		TempSound tempSound = new TempSound(tempName, stream);
		String message = "created temp file '" + tempName + "' for sound";

		return tempSound;
	}

	/**
	 * Always returns null.
	 */
	public static Sound findSound(String paramString) {
		return null;
	}
}
