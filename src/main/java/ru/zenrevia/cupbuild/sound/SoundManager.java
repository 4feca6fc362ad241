/*
 * Wraps one SoundPool that plays up to four streams at once. Callers register samples under
 * integer keys with add, then play or loop them by key at the current volume. stop mutes later
 * plays and halts the most recently started stream until enable restores full volume.
 */
package ru.zenrevia.cupbuild.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
	public static final int MENU_THEME = 0;
	public static final int SOUND_COLLISION_1 = 1;
	public static final int SOUND_COLLISION_2 = 2;
	public static final int SOUND_COLLISION_3 = 3;
	public static final int SOUND_COLLISION_4 = 4;
	public static final int SOUND_FIREWORKS = 5;
	
	public static final int SOUND_COLLISIONS_COUNT = 4;
	
	public static final int STREAM_COUNT = 4;
	private SoundPool soundPool = new SoundPool(STREAM_COUNT, AudioManager.STREAM_MUSIC, 0);
	private HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
	private Context context = null;
	public static final float MAX_VOLUME = 1.0f;
	private float volume = MAX_VOLUME;
	private int stream = 0; // id of last stream 
	
	public SoundManager(Context ctx) {
		context = ctx;
	}
	
	public void add(int key, int resID) {
		// load returns the pool's sample id, which is stored under the caller's key; adding an
		// existing key replaces its mapping.
		soundMap.put(key, soundPool.load(context, resID, 1));
	}
	
	public void play(int key) {
		// An unregistered key makes get return null, which fails on unboxing; each call overwrites
		// stream, so stop reaches only the latest one.
		stream = soundPool.play(soundMap.get(key), volume, volume, 1, 0, 1.0f);
	}
	
	public void loop(int key) {
		// Same as play except loop count -1, which repeats until stopped.
		stream = soundPool.play(soundMap.get(key), volume, volume, 1, -1, 1.0f);
	}
	
	public void enable() {
		volume = MAX_VOLUME;
	}
	
	public void stop() {
		volume = 0.0f;
		// SoundPool.play returns 0 when it fails, so only positive stream ids are stopped.
		if (stream > 0) soundPool.stop(stream);
	}
	
	public void release() {
		soundPool.release();
	}
}
