package com.solsatra.android.ANMP.GloftDIT2_scr800;

/**
 * <code>SoundSource</code> exposes the playback operations of a media player.
 * 
 * 
 */
public interface SoundSource {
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
