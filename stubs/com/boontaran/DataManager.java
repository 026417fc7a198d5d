/*
 * Replaces the DataManager class of the com.boontaran framework, which no registry serves: whole
 * numbers kept in libGDX Preferences under one name, each save written to disk at once.
 */
package com.boontaran;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class DataManager {

	private final Preferences preferences;

	public DataManager(String name) {
		preferences = Gdx.app.getPreferences(name);
	}

	public int getInt(String key, int defaultValue) {
		return preferences.getInteger(key, defaultValue);
	}

	public void saveInt(String key, int value) {
		preferences.putInteger(key, value);
		preferences.flush();
	}

	public void clear() {
		preferences.clear();
		preferences.flush();
	}
}
