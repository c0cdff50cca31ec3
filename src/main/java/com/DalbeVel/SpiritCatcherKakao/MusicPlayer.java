package com.DalbeVel.SpiritCatcherKakao;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Background music on one MediaPlayer. A path that starts with "/" is a file, any other an asset
 * of the APK.
 */
public class MusicPlayer {
	private Context m_context;
	private MediaPlayer m_player;
	private String m_path;
	private boolean m_stopped;
	private float m_volume = 1.0f;
	
	public MusicPlayer(Context context) {
		m_context = context;
	}
	
	/** Prepares the path without playing; a stopped player is prepared again. */
	public void preloadMusic(String path) {
		// The same path, already prepared and not stopped, keeps its player. A paused track then
		// resumes where it was. A stopped MediaPlayer must be prepared again before start, so a
		// stopped player falls through and is rebuilt.
		if (m_player != null && path.equals(m_path) && !m_stopped) return;
		end();
		m_player = createPlayer(path);
		m_path = path;
		m_stopped = false;
	}
	
	/** Plays the path, preparing it first if another or none is loaded; after a pause it resumes. */
	public void playMusic(String path, boolean loop) {
		preloadMusic(path);
		// createPlayer returns null when the file or asset cannot be opened, and playing then does
		// nothing.
		if (m_player == null) return;
		m_player.setLooping(loop);
		m_player.start();
	}
	
	public void pauseMusic() {
		if (m_player != null && m_player.isPlaying()) m_player.pause();
	}
	
	public void stopMusic() {
		if (m_player != null && !m_stopped) {
			m_player.stop();
			m_stopped = true;
		}
	}
	
	/** Keeps the volume within 0..1, for this player and later ones. */
	public void setVolume(float volume) {
		m_volume = Math.max(0.0f, Math.min(1.0f, volume));
		if (m_player != null) m_player.setVolume(m_volume, m_volume);
	}
	
	public void end() {
		if (m_player != null) {
			m_player.release();
			m_player = null;
		}
		m_path = null;
	}
	
	private MediaPlayer createPlayer(String path) {
		MediaPlayer player = new MediaPlayer();
		try {
			if (path.startsWith("/")) {
				player.setDataSource(path);
			} else {
				AssetFileDescriptor afd = m_context.getAssets().openFd(path);
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				// MediaPlayer allows the descriptor to be closed once setDataSource returns.
				afd.close();
			}
			// The volume is set before prepare, so a new player starts at the level last given to
			// setVolume.
			player.setVolume(m_volume, m_volume);
			player.prepare();
			return player;
		} catch (IOException e) {
			Log.i("Moderato", "MusicPlayer load error : " + path);
			// The half-built player is released on failure, so its native resources are not held.
			player.release();
			return null;
		}
	}
}
