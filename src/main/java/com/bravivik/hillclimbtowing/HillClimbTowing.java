/*
 * Top-level libGDX game. create queues the atlas, music, sounds and fonts in an AssetManager and
 * shows Preload, and render polls the manager every frame until onAssetsLoaded fills the static
 * atlas and fonts that the screens read. After that, screen changes come through callbacks: Intro
 * leads to LevelList, which leads to HelpScreen, SelectVehicle or a Level, and each Level result
 * goes back to the list or rebuilds the same level. Numeric codes go to the host GameCallback for
 * banners, interstitials, sharing and leaderboards, and an interstitial is also requested every 60
 * seconds once loading ends. Unlocked progress and best scores are kept through the static Data.
 */
package com.bravivik.hillclimbtowing;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.boontaran.games.StageGame;
import com.boontaran.games.StageGame.Callback;

public class HillClimbTowing extends Game{

	/**
	 * Stays null until onAssetsLoaded runs, so no screen that reads it may be built before then.
	 */
	public static TextureAtlas atlas;
	public static Media media;
	public static Data data;
	
	private static final String TAG = "HillClimbTowing";
	
	/**
	 * True from create until assetManager.update() first reports that everything is loaded.
	 */
	private boolean loadingAssets = false;
	public static BitmapFont font22;
	public static BitmapFont font40;
	public static BitmapFont font72;
	public static boolean webMode = false;	
	
	private AssetManager assetManager;
	private Level level;
	private int lastLevelId;
	private Intro intro;
	private LevelList levelList;	
	public static boolean isAdsShowed = false;
	
	private GameCallback callback;
	/**
	 * Seconds left until the next timed SHOW_INTERSTITIALS; it counts down only after loading and
	 * goes back to 60 each time it fires.
	 */
	private float adsTime = 60;
	
	/**
	 * Message codes passed to GameCallback.sendMessage; the host decides what each one does.
	 */
	public static final int SHOW_BANNER = 1;
	public static final int HIDE_BANNER = 2;
	public static final int LOAD_INTERSTITIALS=3;
	public static final int SHOW_INTERSTITIALS=4;
	public static final int OPEN_MARKET = 5;
	public static final int OPEN_FB_PAGE = 6;
	public static final int SHARE_TO_FB = 7;
	public static final int UPLOAD_SCORE = 8;
	public static final int SHOW_LEADERBOARD = 9;
	public static final int ASSETS_LOADED = 10;
	
	public HillClimbTowing(GameCallback c){
		callback = c;
	}
	
	@Override
	public void create() {
		// Sets the 800 by 480 StageGame app size before any screen is created.
		StageGame.setAppSize(800,480);
		
		// Sends the Android back key to the screens' keyDown handlers, such as Intro's, so it does
		// not close the app directly.
		Gdx.input.setCatchBackKey(true);
		
		loadingAssets = true;
		
		assetManager = new AssetManager();
		assetManager.load("images/pack.atlas", TextureAtlas.class);
		
		assetManager.load("musics/music1.ogg", Music.class);
		
		assetManager.load("sounds/level_completed.ogg", Sound.class);
		assetManager.load("sounds/click.ogg", Sound.class);
		assetManager.load("sounds/crash.ogg", Sound.class);
		assetManager.load("sounds/coin.ogg", Sound.class);
		assetManager.load("sounds/fuel.mp3", Sound.class);
		assetManager.load("sounds/hook_fail.ogg", Sound.class);
		
		BitmapFontLoader.BitmapFontParameter params = new BitmapFontLoader.BitmapFontParameter();
		// Mipmaps are needed for the MipMapLinearNearest minification filter set on these fonts in
		// onAssetsLoaded.
		params.genMipMaps = true;
		assetManager.load("fonts/font22.fnt",BitmapFont.class,params);
		assetManager.load("fonts/font40.fnt",BitmapFont.class,params);
		assetManager.load("fonts/font72.fnt",BitmapFont.class,params);
		
		data = new Data(); 
		
		media = new Media(assetManager);
		
		// Preload stays on screen while render keeps calling assetManager.update().
		setScreen(new Preload());
	
	}
	
	@Override
	public void dispose() {
		
		assetManager.dispose();
		
		super.dispose();
	}
	
	@Override
	public void render() {
		
		if(loadingAssets){
			// update() loads a bit more on each call and returns true once the whole queue is
			// done; onAssetsLoaded then runs only once, because loadingAssets is cleared first.
			if(assetManager.update()){
				loadingAssets = false;
				onAssetsLoaded();
			}
		}else{
			// Example: at 60 fps, each frame takes about 0.0167 s off, so after about 3600 frames
			// the value drops below zero and one interstitial is requested.
			adsTime -= Gdx.graphics.getDeltaTime();
			if(adsTime<0){
				adsTime = 60;
				
				callback.sendMessage(SHOW_INTERSTITIALS);
			}
		}
		// Runs every frame, including during loading, so the current screen, Preload at first,
		// still renders.
		super.render();
	}
	
	private void onAssetsLoaded(){
		atlas = assetManager.get("images/pack.atlas",TextureAtlas.class);
		
		font22 = assetManager.get("fonts/font22.fnt",BitmapFont.class);
		font22.getRegion().getTexture().setFilter(TextureFilter.MipMapLinearNearest, TextureFilter.Linear);
		
		font40 = assetManager.get("fonts/font40.fnt",BitmapFont.class);
		font40.getRegion().getTexture().setFilter(TextureFilter.MipMapLinearNearest, TextureFilter.Linear);
		
		font72 = assetManager.get("fonts/font72.fnt",BitmapFont.class);
		font72.getRegion().getTexture().setFilter(TextureFilter.MipMapLinearNearest, TextureFilter.Linear);
		
		
		callback.sendMessage(ASSETS_LOADED);
		
		// getScreen() is still Preload here, because showIntro replaces it on the next line.
		getScreen().dispose(); // the splash is not shown again
		showIntro();		
	}	
	
	private void showIntro(){
		this.intro = new Intro();
		setScreen(intro);
		
		intro.setCallback(new Callback() {
			@Override
			public void call(int code) {
				if(code == Intro.ON_PLAY){
					// ON_PLAY shows the level list first and then drops the intro reference.
					showLevelList();
					hideIntro();
				}else if(code == Intro.ON_BACK){					
					exitApp();
				}else if(code == Intro.ON_FACEBOOK){
					callback.sendMessage(OPEN_FB_PAGE);
				}
				else if(code == Intro.ON_LEADERBOARD){
					callback.sendMessage(SHOW_LEADERBOARD);
				}
			}
		});
		
		media.playMusic("music1.ogg",true);
		callback.trackScreen("intro");
	}
	
	private void hideIntro(){
		intro = null;
	}
	
	private void showLevelList(){
		levelList = new LevelList();
		levelList.setCallback(new Callback() {
			@Override
			public void call(int code) {
				if(code == LevelList.ON_BACK){
					showIntro();
					hideLevelList();
				}else if(code == LevelList.ON_LEVEL_SELECTED){
					// The selected id must be read before hideLevelList sets levelList to null, or
					// this call would throw.
					showLevel( levelList.getSelectedLevelId());
					hideLevelList();
				}else if(code == LevelList.ON_OPEN_MARKET){
					callback.sendMessage(OPEN_MARKET);
				}
				else if(code == LevelList.ON_FB_SHARE){
					callback.sendMessage(SHARE_TO_FB);
				}
				else if(code == LevelList.ON_FB_PAGE){
					callback.sendMessage(OPEN_FB_PAGE);
				}else if(code == LevelList.ON_CHANGE_VEHICLE){
					// Opened from the list, the selector always returns to the list, unlike
					// showTowedSelect.
					showTowedSelectFromList();
				}
				else if(code == LevelList.ON_WEB_HELP){
					showWebHelp();
				}else if(code == LevelList.ON_UPLOAD_SCORE){
					callback.sendMessage(UPLOAD_SCORE);
				}
				
			}
		});
		setScreen(levelList);
		
		callback.sendMessage(SHOW_BANNER);
		
		media.playMusic("music1.ogg",true);
		callback.trackScreen("levellist");
	}

	private void showWebHelp() {
		HelpScreen helpScreen = new HelpScreen ();
		setScreen( helpScreen);
		// Code 0 is the done button in HelpScreen; any other code is ignored.
		helpScreen.setCallback(new Callback() {
			@Override
			public void call(int code) {
				if( code == 0){
					showLevelList();
				}
			}
		});
	}

	
	private void hideLevelList(){
		levelList = null;
		// Every way out of the level list hides the banner that showLevelList turned on.
		callback.sendMessage(HIDE_BANNER);
	}
	
	
	private void showLevel(int id){
		
		// Stored before the vehicle check, so that when the selector reports ON_SELECT,
		// showLevel(lastLevelId) can reopen this same level.
		lastLevelId = id;
		
		
			// If the selector returns ON_SELECT with the vehicle still 0, this opens the selector
			// again.
			if(data.getTowedVehicle() ==0){
				showTowedSelect();
			}else{
			
			media.stopMusic("music1.ogg");
			
			// Levels 1 to 5 get a maximum tension of 2, and level 6 and later get 1.5; it is set
			// before the Level is built.
			if(id<6)
				Level.maxTension = 2f;
			else
				Level.maxTension = 1.5f;
			
			switch (id) {
			case 1:
				level = new Level("level1.tmx");
				break;
				
			case 2:
				level = new Level("level2.tmx");
				break;
				
			case 3:
				level = new Level("level3.tmx");
				break;
				
			case 4:
				level = new Level("level4.tmx");
				break;
				
			case 5:
				level = new Level("level5.tmx");
				break;
				
			case 6:
				level = new Level("level6.tmx");
				break;
				
			case 7:
				level = new Level("level7.tmx");
				break;
				
			case 8:
				level = new Level("level8.tmx");
				break;
				
			case 9:
				level = new Level("level9.tmx");
				break;
				
			case 10:
				level = new Level("level10.tmx");
				break;
				
			default:
				break;
			}
			
			// Any id outside 1 to 10 leaves level null and ends here with an Error.
			if(level==null){
				throw new Error("level "+id+" class not configured yet");
			}
			
			// A level that sets no music of its own falls back to music2.ogg.
			if(level.getMusicName() == null)
				level.setMusic("music2.ogg");
			
			setScreen(level);
			// ON_PAUSED and ON_FAILED only show the banner and keep the level open; ON_RESTART
			// disposes it and builds a fresh copy of the same id.
			level.setCallback(new Callback() {
				@Override
				public void call(int code) {
					if(code == Level.ON_RESTART){
						callback.sendMessage(HIDE_BANNER);
						callback.sendMessage(SHOW_INTERSTITIALS);
						callback.sendEvent("level_"+lastLevelId+"_restart");
						hideLevel();
						showLevel(lastLevelId);
					}else if(code == Level.ON_QUIT){
						callback.sendMessage(SHOW_INTERSTITIALS);
						
						hideLevel();
						showLevelList();
					}
					else if(code == Level.ON_COMPLETED){
						// The score is read before hideLevel disposes the level and sets it to
						// null.
						saveScore(lastLevelId, level.getScore());
						updateProgress();
						callback.sendMessage(SHOW_INTERSTITIALS);
						
						hideLevel();
						showLevelList();
						
						callback.sendEvent("level_"+lastLevelId+"_completed");
						
						callback.sendMessage(SHOW_BANNER);
					}else if(code == Level.ON_PAUSED){
						callback.sendMessage(SHOW_BANNER);
						
					}else if(code == Level.ON_RESUME){
						callback.sendMessage(HIDE_BANNER);
					}else if(code == Level.ON_FAILED){						
						callback.sendEvent("level_"+lastLevelId+"_failed");								
						callback.sendMessage(SHOW_BANNER);
					}
				}
			});
			
			// Asks the host to preload an interstitial for the next restart, quit or completion.
			callback.sendMessage(LOAD_INTERSTITIALS);
			callback.trackScreen("level_"+id);
		}
	}
	
	/**
	 * Used when a level is chosen before any towed vehicle is set; ON_SELECT goes back into
	 * showLevel.
	 */
	private void showTowedSelect(){
		SelectVehicle selector = new SelectVehicle();
		setScreen( selector);
		selector.setCallback(new Callback() {
			
			@Override
			public void call(int code) {
				if(code == SelectVehicle.ON_BACK){
					showLevelList();
				}else if(code == SelectVehicle.ON_SELECT){	
					showLevel(lastLevelId);
				}
			}
		});
	}
	
	private void showTowedSelectFromList(){
		SelectVehicle selector = new SelectVehicle();
		setScreen( selector);
		selector.setCallback(new Callback() {
			
			@Override
			public void call(int code) {
				if(code == SelectVehicle.ON_BACK){
					showLevelList();
				}else if(code == SelectVehicle.ON_SELECT){	
					showLevelList();
				}
			}
		});
	}
	
	protected void saveScore(int levelId, int score) {
		// A score equal to the stored one is written again, and a lower one is dropped; for
		// example, with 120 stored, 120 is saved and 90 is ignored.
		if(data.getLevelScore(levelId)<= score){
			data.saveLevelScore(levelId, score);
		}
	}

	private void hideLevel(){
		level.dispose();
		level = null;
		
	}
	
	protected void updateProgress() {
		// Completing a level unlocks the next id only if that id is ahead of the current progress;
		// for example, finishing level 3 with progress 3 stores 4, while finishing level 1 with
		// progress 4 changes nothing.
		int newProgress = lastLevelId+1; 
		if(newProgress > data.getProgress()){
			data.setProgress( newProgress);
		}
	}

	private void exitApp(){
		Gdx.app.exit();
	}
	
	/**
	 * Makes a region that covers the whole texture and copies it into the atlas region with this
	 * name, so anything drawn from that region afterwards shows the new texture. It needs the
	 * atlas to be loaded, and an unknown name makes findRegion return null.
	 */
	public static void changeTexture(String region,Texture tex){
		Gdx.app.log(TAG, "change texture of "+region);
		Gdx.app.log(TAG, "tex = "+tex);
		TextureAtlas.AtlasRegion ar = new TextureAtlas.AtlasRegion(tex,0,0,tex.getWidth(),tex.getHeight());
		atlas.findRegion(region).setRegion(ar);
	}	
	
	
}
