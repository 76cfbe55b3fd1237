package com.solsatra.android.ANMP.GloftDIT2_scr480;

/**
 * <code>SoundPlayer</code> exposes the playback operations of a media player.
 * 
 * 
 */
public interface SoundPlayer {
	void close();
	void prefetch();
	void deallocate();
	long getDuration();
	void realize();
	void start();
	void stop();
	int getState();
	/**
	 * The position argument is in milliseconds.
	 */
	long seek(long msec);
	void setLoopCount(int count);
}
