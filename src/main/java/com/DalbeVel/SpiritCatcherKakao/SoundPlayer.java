package com.DalbeVel.SpiritCatcherKakao;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

/**
 * Sound effects on a SoundPool. A path that starts with "/" is a file, any other an asset of the
 * APK; each path is loaded once and remembered.
 */
public class SoundPlayer {
	private static final int MAX_STREAMS = 8;
	
	private Context m_context;
	private SoundPool m_soundPool;
	private HashMap<String, Integer> m_soundIDs = new HashMap<String, Integer>();
	
	public SoundPlayer(Context context) {
		m_context = context;
		// At most 8 sounds play at once. A 0 id from load marks a failure, because SoundPool ids
		// start at 1.
		m_soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
	}
	
	/** Returns the stream id, 0 when the sound could not be played. */
	public int playSound(String path, boolean loop) {
		Integer soundID = m_soundIDs.get(path);
		if (soundID == null) {
			soundID = load(path);
			// A failed load is not remembered, so the next call for the same path tries loading
			// again.
			if (soundID == 0) return 0;
			m_soundIDs.put(path, soundID);
		}
		// A loop value of -1 repeats until the stream is stopped, and 0 plays once. Priority is 1,
		// rate 1.0 and volume full on both sides.
		return m_soundPool.play(soundID, 1.0f, 1.0f, 1, loop ? -1 : 0, 1.0f);
	}
	
	private int load(String path) {
		try {
			if (path.startsWith("/")) return m_soundPool.load(path, 0);
			return m_soundPool.load(m_context.getAssets().openFd(path), 0);
		} catch (IOException e) {
			Log.i("Moderato", "SoundPlayer load error : " + path);
			return 0;
		}
	}
	
	public void end() {
		m_soundPool.release();
	}
}
