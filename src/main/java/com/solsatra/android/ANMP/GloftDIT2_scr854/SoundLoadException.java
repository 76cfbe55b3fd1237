package com.solsatra.android.ANMP.GloftDIT2_scr854;

/**
 * <code>SoundLoadException</code> signals media playback errors.
 * 
 * 
 */
public class SoundLoadException extends Exception{
	/**
	 * The message always starts with "SoundLoadException ", e.g. "SoundLoadException load failed".
	 */
	public SoundLoadException(String msg){
		super("SoundLoadException "+msg);
	}
}
