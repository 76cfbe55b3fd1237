/*
 * Checked exception whose message always starts with "MediaException", followed by a space and any
 * given text.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

/**
 * <code>MediaException</code> signals media playback errors.
 * 
 * 
 */
public class MediaException extends Exception{
	public MediaException(){
		super("MediaException");
	}
	public MediaException(String msg){
		super("MediaException "+msg);
	}
}
