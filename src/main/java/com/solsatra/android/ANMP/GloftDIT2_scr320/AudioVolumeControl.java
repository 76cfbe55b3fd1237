package com.solsatra.android.ANMP.GloftDIT2_scr320;

import android.media.AudioManager;

/**
 * Maps a 0-100 level onto the device music stream, moving it one step at a time.
 */
final class AudioVolumeControl implements VolumeControl {
	AudioManager audioManager;
	
	public AudioVolumeControl(Object _mgr)
	{
		audioManager = (AudioManager) _mgr;
	}
	
	@Override
	public int setLevel(int level) {
		// Clamped to 0-100 first. With a stream max of 15, level 50 gives 50*15/100 = 7 after
		// integer division.
		int newVolume = Math.min(100, Math.max(0,level));
		
		// get current volume
		int currentVolume = getCurrentVolume();
		
		// convert our 0-100 percent volume level to an equivalent volume level of this device
		int localVolume = (newVolume*audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))/100;
		
		// adjust up or down to the new volume level
		if (localVolume < currentVolume)
		{
			// Stops as soon as a step leaves the volume unchanged, so a device that refuses to
			// move cannot loop forever.
			while (localVolume < currentVolume) {
				audioManager.adjustStreamVolume (AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER,
						0);
				if (currentVolume == getCurrentVolume()) break; // if volume stops changing
				
				currentVolume = getCurrentVolume();
			}
		}
		else if (localVolume > currentVolume)
		{
			while (localVolume > currentVolume) 
			{ 
				audioManager.adjustStreamVolume (AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE,
						0);
				if (currentVolume == getCurrentVolume()) break; // if volume stops changing
				currentVolume = getCurrentVolume();
			}			
		}
		
		// convert our equivalent volume level back to 0-100 percent volume level
		int perVolume = Math.min(100,Math.max(0,(currentVolume*100)/audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
		
		return perVolume;
	}
	
	@Override
	public int getLevel() {
		// get current volume
		int currentVolume = getCurrentVolume();
		
		// convert the device volume to a 0-100 percent volume level
		int perVolume = (currentVolume*100)/audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		return perVolume;
	}
	
	/**
	 * Raw stream volume in device units, from 0 to getStreamMaxVolume.
	 */
	public int getCurrentVolume() {
		return audioManager.getStreamVolume (AudioManager.STREAM_MUSIC);
	}
}
