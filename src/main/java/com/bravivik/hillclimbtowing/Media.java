package com.bravivik.hillclimbtowing;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Plays the musics and sounds held by the AssetManager. Bare names stand for files in musics/ and
 * sounds/.
 */
public class Media {

	private AssetManager assetManager;

	public Media(AssetManager assetManager) {
		this.assetManager = assetManager;
	}

	public void playMusic(String name, boolean loop) {
		Music music = assetManager.get("musics/" + name, Music.class);
		music.setLooping(loop);
		music.play();
	}

	public void stopMusic(String name) {
		assetManager.get("musics/" + name, Music.class).stop();
	}

	public void playSound(String name) {
		assetManager.get("sounds/" + name, Sound.class).play();
	}

	/**
	 * Queues a music to load; update() loads it.
	 */
	public void addMusic(String name) {
		assetManager.load("musics/" + name, Music.class);
	}

	public void removeMusic(String name) {
		assetManager.unload("musics/" + name);
	}

	/**
	 * Advances loading. True once all that is queued is loaded.
	 */
	public boolean update() {
		return assetManager.update();
	}
}
