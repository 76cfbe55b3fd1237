package com.solsatra.android.ANMP.GloftDIT2_scr320;

import java.io.InputStream;

/**
 * Creates sound players from raw stream data through a temp file
 * named {@code SndDmp<hashCode>.tmp}.
 */
public final class SoundTempFiles {

	static int counter = 0;

	/** Wrap a raw sound stream in a {@link SoundPlayer} backed by a temp file.
	 *
	 * @param inputStream raw sound data
	 * @param key         unused
	 * @throws MediaException if the player cannot be created
	 */
	public static MediaPlayerControl createSoundSource(InputStream inputStream, String key) throws MediaException {
		// A null stream fails here. Streams with equal hashCode share a file name, and a negative
		// hash gives names such as "SndDmp-5.tmp".
		int hash = inputStream.hashCode();
		String tmpFile = new String("SndDmp" + hash + ".tmp");
		SoundPlayer soundSource = new SoundPlayer(tmpFile, inputStream);
		String msg = "created temp file '" + tmpFile + "' for sound";
		return soundSource;
	}

	/**
	 * Not supported - returns null.
	 */
	public static MediaPlayerControl lookupSound(String key) {
		return null;
	}

}
