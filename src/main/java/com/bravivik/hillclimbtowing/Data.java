package com.bravivik.hillclimbtowing;

import com.boontaran.DataManager;

/**
 * Stores progress, per-level best scores and the chosen towed vehicle under the preference name
 * below.
 */
public class Data {

	private final static String PREFFERENCE_NAME = "autorickshaw_data";
	private final static String PROGRESS_KEY = "prr";
	private final static String LEVEL_SCORE_KEY = "lsk";
	
	private DataManager manager = new DataManager(PREFFERENCE_NAME);
	
	/**
	 * get max unlocked progress which how much levels the player can play (start at 1)
	 * @return	max unlocked progress
	 */
	public int getProgress(){
		// Defaults to 1, so level 1 is unlocked on a fresh install.
		return manager.getInt(PROGRESS_KEY ,1);
	}
	
	/**
	 * set max unlocked progress
	 * @param p	progress number
	 */
	public void setProgress(int p){
		manager.saveInt(PROGRESS_KEY, p);
	}
	
	/**
	 * get level score
	 * @param id	level id
	 * @return		score of specified level id
	 */
	public int getLevelScore(int id){
		// The key is the prefix plus the id, e.g. level 3 is "lsk3". A level never scored reads as
		// 0.
		return manager.getInt(LEVEL_SCORE_KEY+id ,0);
	}
	
	/**
	 * save player score for specified level id
	 * @param id	level id
	 * @param s		player score
	 */
	public void saveLevelScore(int id, int s){
		manager.saveInt(LEVEL_SCORE_KEY+id ,s);
	}
	
	public void setTowedVehicle(int v){
		manager.saveInt("tv",v);
	}
	
	/**
	 * 0 means no towed vehicle has been chosen yet. showLevel opens the selector in that case.
	 */
	public int getTowedVehicle(){
		return manager.getInt("tv",0);
	}
	
	public void clear(){
		manager.clear();
	}
}
