package com.solsatra.android.ANMP.GloftDIT2_scr400;

import java.io.ByteArrayInputStream;

/**
 * Animation player over a Sprite (anim, frame inside the anim, frame time, loops,
 * position, palette), and, as statics, the sound manager: sound slots filled from a pack, two
 * channels, play/stop per channel.
 */
public class Sprite2 {

    /**
     * Length of one frame time unit in ms: sprite_animFPS is 14 (GLLibConfig).
     */
    static final int FRAME_TIME = 1000 / 14;

    /**
     * sound_numberOfChannels (GLLibConfig).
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

    static SoundHandle[] sounds;
    /**
     * Sound id per channel, -1 when the channel is free.
     */
    static int[] channelSounds;
    static int soundVolume = 100;

    Sprite2() {
    }

    Sprite2(Sprite spr, int x, int y) {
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
     * Same as setAnim(newAnim, newLoops, false).
     */
    void setAnim(int newAnim, int newLoops) {
        setAnim(newAnim, newLoops, false);
    }

    /**
     * Starts newAnim from its first frame when it differs from the current anim, when the current
     * one is over, or when force is set. A same anim still running is left as it is, which is why
     * callers pass -1 first to restart one. newLoops -1 repeats forever.
     */
    void setAnim(int newAnim, int newLoops, boolean force) {
        if (force || newAnim != anim || animOver) {
            anim = newAnim;
            loops = newLoops;
            frame = 0;
            frameTime = 0;
            animOver = false;
        }
    }

    int getAnim() {
        return anim;
    }

    int getFrame() {
        return frame;
    }

    /**
     * The sprite frame the current anim frame shows, -1 when idle.
     */
    int getSpriteFrame() {
        if (sprite == null || anim < 0)
            return -1;
        return sprite.getFramePartIndex(anim, frame);
    }

    void setFrame(int index) {
        frame = index;
        frameTime = 0;
    }

    int getFrameCount() {
        if (sprite == null || anim < 0)
            return 0;
        return sprite.getAdvance(anim);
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
        int count = sprite.getAdvance(anim);
        frameTime += dt;
        while (true) {
            int duration = sprite.getFrameFlags(anim, frame) * FRAME_TIME;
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
     * Paints the current frame at posX, posY on GfxUtil.graphics. An anim that is over is not drawn
     * (sprite_animStillDrawWhenOver is false).
     */
    void update() {
        if (isAnimOver())
            return;
        if (palette >= 0)
            sprite.setCurrentPalette(palette);
        sprite.paintFrameTransformed(GfxUtil.graphics, anim, frame, posX, posY, 0, 0, 0);
    }

    /**
     * Back to idle, without a sprite (the game frees its sprites); the position stays.
     */
    void reset() {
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

    static void setCapacity(int count) {
        sounds = new SoundHandle[count];
    }

    /**
     * Master level 0-100. It is kept only: sound_useSetLevel is false (GLLibConfig).
     */
    static void setVolume(int volume) {
        soundVolume = volume;
    }

    /**
     * Reads entry id of the pack packName (opened if it is not the open one), writes it to a temp file and keeps a player for it in
     * slot id. With prefetch the player is prepared now, else on its first play.
     */
    static void loadSound(String packName, int id, boolean prefetch) throws Exception {
        GfxUtil.openPack(packName);
        byte[] data = GfxUtil.readResourceBytes(id);
        if (data == null)
            throw new SoundException("no data for sound " + id);
        String mime = GfxUtil.mimeTypes != null ? GfxUtil.getMimeType(GfxUtil.mimeType) : null;
        SoundHandle player = SoundTempFiles.createSoundSource(new ByteArrayInputStream(data), mime);
        sounds[id] = player;
        if (prefetch)
            player.prefetch();
    }

    static void unloadSound(int id) {
        for (int ch = 0; ch < CHANNEL_COUNT; ch++) {
            if (channelSounds[ch] == id)
                stop(ch);
        }
        sounds[id].close();
        sounds[id] = null;
    }

    static boolean isSoundLoaded(int id) {
        return sounds != null && sounds[id] != null;
    }

    /**
     * Plays sound id from its start on the channel. loops 0 repeats forever (the game's looping
     * sounds pass 0), n plays n times. An unloaded sound plays nothing. volume and priority are
     * not applied: the game weighs priorities itself, and levels are off (sound_useSetLevel).
     */
    static void play(int channel, int id, int loops, int volume, int priority) {
        SoundHandle player = sounds[id];
        if (player == null)
            return;
        channelSounds[channel] = id;
        player.setLoopCount(loops == 0 ? -1 : loops);
        player.seek(0);
        player.start();
    }

    static boolean isPlaying(int channel) {
        int id = channelSounds[channel];
        return id >= 0 && sounds[id] != null && sounds[id].getState() == SoundPlayer.STARTED;
    }

    /**
     * Stops the channel's sound and frees the channel (sound_useFreeChannelOnStop).
     */
    static void stop(int channel) {
        int id = channelSounds[channel];
        if (id >= 0 && sounds[id] != null)
            sounds[id].stop();
        channelSounds[channel] = -1;
    }

    /**
     * Stops every channel (sound_useStopSoundsOnInterrupt). The engine may pause before the sounds
     * are set up.
     */
    static void pauseAll() {
        if (channelSounds == null)
            return;
        for (int ch = 0; ch < CHANNEL_COUNT; ch++)
            stop(ch);
    }

    /**
     * Stops every channel and deallocates the players; the sounds stay loaded.
     */
    static void clearAll() {
        pauseAll();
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
    static void tickAnimations() {
        if (channelSounds == null)
            return;
        for (int ch = 0; ch < CHANNEL_COUNT; ch++) {
            int id = channelSounds[ch];
            if (id >= 0 && (sounds[id] == null || sounds[id].getState() != SoundPlayer.STARTED))
                channelSounds[ch] = -1;
        }
    }
}
