package com.solsatra.android.ANMP.GloftDIT2_scr480;

import java.io.InputStream;

// Creates sounds backed by temporary files
public final class SoundFactory {

	static int tempFileCounter = 0;

	public static SoundPlayer openSound(InputStream stream, String audioType)
			throws SoundException {

		// Stream hash code keeps temp file names apart
		int tempFileInstance = stream.hashCode();

		// For example, hash 12345 gives "SndDmp12345.tmp". Streams with equal hash codes get the
		// same name.
		String tempFileName = new String("SndDmp" + tempFileInstance + ".tmp");

		// Create the sound backed by the temp file
		MediaPlayerSound nowPlaying = new MediaPlayerSound(tempFileName, stream);

		String test = "created temp file '" + tempFileName + "' for sound";

		return nowPlaying;

	}

	/**
	 * Always returns null, so callers must handle a missing sound.
	 */
	public static SoundPlayer findSound(String filename) {

		return null;
	}
}
