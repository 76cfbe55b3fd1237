package com.solsatra.android.ANMP.GloftDIT2_scr854;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Player over android.media.MediaPlayer. The sound data is written once to a temp file in the
 * app's cache folder, and the MediaPlayer plays that file. The states are the ones of
 * Sound: 0 closed, 100 unrealized, 200 realized (source set), 300 prefetched
 * (prepared), 400 started. The completion listeners (SoundLoopListener, and MusicLoopListener
 * once the player was deallocated) put a finished sound back to 300.
 */
final class TempSound implements Sound {
	static final int CLOSED = 0;
	static final int UNREALIZED = 100;
	static final int REALIZED = 200;
	static final int PREFETCHED = 300;
	static final int STARTED = 400;

	int state;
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
	TempSound(String tmpFileName, InputStream is) throws SoundLoadException {
		try {
			Context context = DisplayHelper.getContext();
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
			throw new SoundLoadException("cannot write " + tmpFileName + ": " + e);
		}
		state = UNREALIZED;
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

	public void realize() {
		if (state == UNREALIZED) {
			mediaPlayer = new MediaPlayer();
			setSource(new SoundLoopListener(this));
			state = REALIZED;
		}
	}

	@Override
	public void prefetch() {
		realize();
		if (state == REALIZED) {
			try {
				mediaPlayer.prepare();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			state = PREFETCHED;
		}
	}

	@Override
	public void start() {
		prefetch();
		if (state == PREFETCHED) {
			mediaPlayer.start();
			state = STARTED;
		}
	}

	/**
	 * Pauses; the position is kept (seek(0) rewinds).
	 */
	@Override
	public void stop() {
		if (state == STARTED) {
			mediaPlayer.pause();
			state = PREFETCHED;
		}
	}

	/**
	 * Gives the prepared data back and goes back to 200: the MediaPlayer is reset to the file.
	 */
	@Override
	public void deallocate() {
		stop();
		if (state == PREFETCHED) {
			mediaPlayer.reset();
			setSource(new MusicLoopListener(this));
			state = REALIZED;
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
		state = CLOSED;
	}

	@Override
	public int getState() {
		return state;
	}

	/**
	 * Only a prefetched or started sound moves; the position reached is returned.
	 */
	@Override
	public long seek(long msec) {
		if (state < PREFETCHED) {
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
