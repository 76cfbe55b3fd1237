package com.solsatra.android.ANMP.GloftDIT2_scr854;

import java.io.ByteArrayInputStream;

/**
 * Animation player over a Sprite (anim, frame inside the anim, frame time, loops, position,
 * palette), and, as statics, the sound manager: sound slots filled from a pack, two channels,
 * play/stop per channel. The 320 build's Sprite, ported; the engine's pause calls pause().
 */
public class Pauser {

	/**
	 * Length of one frame time unit in ms: sprite_animFPS is 25 (GameConfig).
	 */
	static final int FRAME_TIME = 1000 / 25;

	/**
	 * sound_numberOfChannels (GameConfig).
	 */
	static final int CHANNEL_COUNT = 2;

	/**
	 * The sprite drawn; null draws nothing.
	 */
	Sprite sprite;
	int posX;
	int posY;
	/**
	 * Current anim, -1 when idle.
	 */
	int anim = -1;
	/**
	 * Frame index inside the anim and the ms already spent on it.
	 */
	int frame;
	int frameTime;
	/**
	 * Plays left: -1 repeats forever, 1 is the last play.
	 */
	int loops;
	boolean animOver;
	/**
	 * Palette set on the sprite before painting; -1 keeps the sprite's current one.
	 */
	int palette = -1;

	static Sound[] sounds;
	/**
	 * Sound id per channel, -1 when the channel is free.
	 */
	static int[] channelSounds;
	static int soundVolume = 100;

	Pauser() {
	}

	Pauser(Sprite spr, int x, int y) {
		setSprite(spr);
		setPosition(x, y);
	}

	void setSprite(Sprite spr) {
		sprite = spr;
	}

	void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	/**
	 * Same as setAnimation(newAnim, newLoops, false).
	 */
	void setAnimation(int newAnim, int newLoops) {
		setAnimation(newAnim, newLoops, false);
	}

	/**
	 * Starts newAnim from its first frame when it differs from the current anim, when the current
	 * one is over, or when force is set. A same anim still running is left as it is, which is why
	 * callers pass -1 first to restart one. newLoops -1 repeats forever.
	 */
	void setAnimation(int newAnim, int newLoops, boolean force) {
		if (force || newAnim != anim || animOver) {
			anim = newAnim;
			loops = newLoops;
			frame = 0;
			frameTime = 0;
			animOver = false;
		}
	}

	int getAnimId() {
		return anim;
	}

	int getFrameIndex() {
		return frame;
	}

	void setFrame(int index) {
		frame = index;
		frameTime = 0;
	}

	int getFrameCount() {
		if (sprite == null || anim < 0)
			return 0;
		return sprite.getIndex(anim);
	}

	/**
	 * True once the last play has ended; an idle player or one without a sprite is over too.
	 */
	boolean isAnimOver() {
		return sprite == null || anim < 0 || animOver;
	}

	/**
	 * Advances by dt ms. Several frames may pass in one call (sprite_noFrameSkip is false); a frame
	 * time of 0 holds the frame forever (sprite_animDurationZeroAsInfinite).
	 */
	void update(int dt) {
		if (isAnimOver())
			return;
		int count = sprite.getIndex(anim);
		frameTime += dt;
		while (true) {
			int duration = sprite.getAnimFrameTime(anim, frame) * FRAME_TIME;
			if (duration == 0 || frameTime < duration)
				return;
			frameTime -= duration;
			if (frame + 1 < count) {
				frame++;
			} else if (loops < 0 || loops > 1) {
				if (loops > 0)
					loops--;
				frame = 0;
			} else {
				// The last frame stays selected.
				animOver = true;
				frameTime = 0;
				return;
			}
		}
	}

	/**
	 * Paints the current frame at posX, posY on PackLoader.activeGraphics. An anim that is over is not drawn
	 * (sprite_animStillDrawWhenOver is false).
	 */
	void updateFrame() {
		if (isAnimOver())
			return;
		if (palette >= 0)
			sprite.setCurrentPalette(palette);
		sprite.paintAnimFrame(PackLoader.activeGraphics, anim, frame, posX, posY, 0, 0, 0);
	}

	/**
	 * Back to idle, without a sprite (the game frees its sprites); the position stays.
	 */
	void release() {
		anim = -1;
		loops = 0;
		frame = 0;
		frameTime = 0;
		animOver = false;
		palette = -1;
		sprite = null;
	}

	void setPalette(int pal) {
		palette = pal;
	}

	int getPaletteIndex() {
		return palette;
	}

	/**
	 * Frees every sound and makes the channels.
	 */
	static void initSoundSystem() {
		if (sounds != null) {
			for (int i = 0; i < sounds.length; i++) {
				if (sounds[i] != null)
					sounds[i].close();
			}
		}
		sounds = null;
		channelSounds = new int[CHANNEL_COUNT];
		for (int ch = 0; ch < CHANNEL_COUNT; ch++)
			channelSounds[ch] = -1;
	}

	static void setSoundSlots(int count) {
		sounds = new Sound[count];
	}

	/**
	 * Master level 0-100. It is kept only: sound_useSetLevel is false (GameConfig).
	 */
	static void setSoundVolume(int volume) {
		soundVolume = volume;
	}

	/**
	 * Reads entry id of the pack packName (opened if it is not the open one), writes it to a temp file and keeps a player for it in
	 * slot id. With prefetch the player is prepared now, else on its first play.
	 */
	static void loadSound(String packName, int id, boolean prefetch) throws Exception {
		PackLoader.openPack(packName);
		byte[] data = PackLoader.readData(id);
		if (data == null)
			throw new SoundLoadException("no data for sound " + id);
		String mime = PackLoader.mimeTypeData != null ? PackLoader.getMimeType(PackLoader.mimeType) : null;
		Sound player = SoundLoader.loadSound(new ByteArrayInputStream(data), mime);
		sounds[id] = player;
		if (prefetch)
			player.prefetch();
	}

	static void unloadSound(int id) {
		for (int ch = 0; ch < CHANNEL_COUNT; ch++) {
			if (channelSounds[ch] == id)
				stopChannel(ch);
		}
		sounds[id].close();
		sounds[id] = null;
	}

	static boolean isLoaded(int id) {
		return sounds != null && sounds[id] != null;
	}

	/**
	 * Plays sound id from its start on the channel. loops 0 repeats forever (the game's looping
	 * sounds pass 0), n plays n times. An unloaded sound plays nothing. volume and priority are
	 * not applied: the game weighs priorities itself, and levels are off (sound_useSetLevel).
	 */
	static void play(int channel, int id, int loops, int volume, int priority) {
		Sound player = sounds[id];
		if (player == null)
			return;
		channelSounds[channel] = id;
		player.setLoopCount(loops == 0 ? -1 : loops);
		player.seek(0);
		player.start();
	}

	static boolean isChannelPlaying(int channel) {
		int id = channelSounds[channel];
		return id >= 0 && sounds[id] != null && sounds[id].getState() == TempSound.STARTED;
	}

	/**
	 * Stops the channel's sound and frees the channel (sound_useFreeChannelOnStop).
	 */
	static void stopChannel(int channel) {
		int id = channelSounds[channel];
		if (id >= 0 && sounds[id] != null)
			sounds[id].stop();
		channelSounds[channel] = -1;
	}

	/**
	 * Stops every channel (sound_useStopSoundsOnInterrupt). The engine may pause before the sounds
	 * are set up.
	 */
	static void pause() {
		if (channelSounds == null)
			return;
		for (int ch = 0; ch < CHANNEL_COUNT; ch++)
			stopChannel(ch);
	}

	/**
	 * Stops every channel and deallocates the players; the sounds stay loaded.
	 */
	static void releaseAll() {
		pause();
		if (sounds == null)
			return;
		for (int i = 0; i < sounds.length; i++) {
			if (sounds[i] != null)
				sounds[i].deallocate();
		}
	}

	/**
	 * Runs every frame: a channel whose sound has ended is freed.
	 */
	static void updateAll() {
		if (channelSounds == null)
			return;
		for (int ch = 0; ch < CHANNEL_COUNT; ch++) {
			int id = channelSounds[ch];
			if (id >= 0 && (sounds[id] == null || sounds[id].getState() != TempSound.STARTED))
				channelSounds[ch] = -1;
		}
	}
}
