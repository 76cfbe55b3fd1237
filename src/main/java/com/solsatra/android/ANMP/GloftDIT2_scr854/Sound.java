package com.solsatra.android.ANMP.GloftDIT2_scr854;

/**
 * <code>Sound</code> exposes the playback operations of a media player.
 * 
 * 
 */
public interface Sound {
	void close();
	void prefetch();
	void deallocate();
	void start();
	void stop();
	int getState();
	/**
	 * The position argument is in milliseconds.
	 */
	long seek(long msec);
	void setLoopCount(int count);
}
