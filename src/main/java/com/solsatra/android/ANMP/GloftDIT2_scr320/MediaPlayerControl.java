package com.solsatra.android.ANMP.GloftDIT2_scr320;

/**
 * <code>MediaPlayerControl</code> exposes the playback operations of a media player.
 * 
 * 
 */
public interface MediaPlayerControl {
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
