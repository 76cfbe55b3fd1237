package com.solsatra.android.ANMP.GloftDIT2_scr480;

/**
 * <code>SoundException</code> signals media playback errors.
 * 
 * 
 */
public class SoundException extends Exception{
	public SoundException(){
		super("SoundException");
	}
	/**
	 * The message always starts with "SoundException ", e.g. "SoundException load failed".
	 */
	public SoundException(String msg){
		super("SoundException "+msg);
	}
}
