package com.solsatra.android.ANMP.GloftDIT2_scr480;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Player over android.media.MediaPlayer. The sound data is written once to a temp file in the
 * app's cache folder, and the MediaPlayer plays that file. The states are the ones of
 * SoundPlayer: 0 closed, 100 unrealized, 200 realized (source set), 300 prefetched
 * (prepared), 400 started, kept in completionDelay. The completion listeners (SoundLoopListener,
 * and SoundReplayListener once the player was deallocated) put a finished sound back to 300.
 */
final class MediaPlayerSound implements SoundPlayer {
	static final int CLOSED = 0;
	static final int UNREALIZED = 100;
	static final int REALIZED = 200;
	static final int PREFETCHED = 300;
	static final int STARTED = 400;

	int completionDelay;
	private File file;
	private MediaPlayer mediaPlayer;
	/**
	 * -1 repeats forever. MediaPlayer knows only looping or not, so any other count plays once
	 * (the sound manager passes -1 or 1).
	 */
	private int loopCount = 1;

	/**
	 * Copies the stream into the temp file tmpFileName; the stream is read to its end.
	 */
	MediaPlayerSound(String tmpFileName, InputStream is) throws SoundException {
		try {
			Context context = DisplayContext.getContext();
			file = new File(context.getCacheDir(), tmpFileName);
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = is.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} catch (Exception e) {
			throw new SoundException("cannot write " + tmpFileName + ": " + e);
		}
		completionDelay = UNREALIZED;
	}

	private void setSource(MediaPlayer.OnCompletionListener listener) {
		try {
			mediaPlayer.setDataSource(file.getAbsolutePath());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		mediaPlayer.setLooping(loopCount == -1);
		mediaPlayer.setOnCompletionListener(listener);
	}

	@Override
	public void realize() {
		if (completionDelay == UNREALIZED) {
			mediaPlayer = new MediaPlayer();
			setSource(new SoundLoopListener(this));
			completionDelay = REALIZED;
		}
	}

	@Override
	public void prefetch() {
		realize();
		if (completionDelay == REALIZED) {
			try {
				mediaPlayer.prepare();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			completionDelay = PREFETCHED;
		}
	}

	@Override
	public void start() {
		prefetch();
		if (completionDelay == PREFETCHED) {
			mediaPlayer.start();
			completionDelay = STARTED;
		}
	}

	/**
	 * Pauses; the position is kept (seek(0) rewinds).
	 */
	@Override
	public void stop() {
		if (completionDelay == STARTED) {
			mediaPlayer.pause();
			completionDelay = PREFETCHED;
		}
	}

	/**
	 * Gives the prepared data back and goes back to 200: the MediaPlayer is reset to the file.
	 */
	@Override
	public void deallocate() {
		stop();
		if (completionDelay == PREFETCHED) {
			mediaPlayer.reset();
			setSource(new SoundReplayListener(this));
			completionDelay = REALIZED;
		}
	}

	@Override
	public void close() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (file != null) {
			file.delete();
		}
		completionDelay = CLOSED;
	}

	/**
	 * In milliseconds; -1 until the sound is prefetched.
	 */
	@Override
	public long getDuration() {
		return completionDelay >= PREFETCHED ? mediaPlayer.getDuration() : -1;
	}

	@Override
	public int getState() {
		return completionDelay;
	}

	/**
	 * Only a prefetched or started sound moves; the position reached is returned.
	 */
	@Override
	public long seek(long msec) {
		if (completionDelay < PREFETCHED) {
			return 0;
		}
		mediaPlayer.seekTo((int) msec);
		return msec;
	}

	@Override
	public void setLoopCount(int count) {
		loopCount = count;
		if (mediaPlayer != null) {
			mediaPlayer.setLooping(count == -1);
		}
	}
}
