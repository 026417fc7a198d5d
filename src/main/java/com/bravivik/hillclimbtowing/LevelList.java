/*
 * Builds the level selection stage: a background, an optional picture of the towed vehicle with a
 * change button, a fading-in grid of ten level icons unlocked up to the saved progress, and share,
 * page and optional help buttons. Every user action is reported by passing one of the ON_
 * constants to call. For a level click the chosen id is stored first so it can be read with
 * getSelectedLevelId. Showing the stage requests a score upload, and the sum of the unlocked
 * scores is left in the static totalScore.
 */
package com.bravivik.hillclimbtowing;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.boontaran.games.StageGame;
import com.bravivik.hillclimbtowing.ui.NButton;

public class LevelList extends StageGame{

	private int selectedLevelId = 0;
	private Group container;

	public LevelList() {
		Image bg = new Image(HillClimbTowing.atlas.findRegion("level_list_bg"));
		addBackground(bg,true,false);
		
		Image img = null;
		
		// Only the autorickshaw and car ids get a picture; for any other id, neither the picture
		// nor the change button is added.
		int vId = HillClimbTowing.data.getTowedVehicle();
		if(vId==Player.TOWED_AUTORICKSHAW)
			img = new Image(HillClimbTowing.atlas.findRegion("towing_autorickshaw"));
		else if (vId==Player.TOWED_CAR)
			img = new Image(HillClimbTowing.atlas.findRegion("towing_car"));
		
		if(img!=null){
			addChild(img);
			centerActorX(img);
			img.setY(-15);
			
			NButton changeVehicle = new NButton(HillClimbTowing.atlas.findRegion("change_btn"));
			addChild(changeVehicle);
			changeVehicle.setX(img.getX()-changeVehicle.getWidth());
			changeVehicle.setY(10);
			
			changeVehicle.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y){
					call(ON_CHANGE_VEHICLE);
				}
			});
		}
		
		container = new Group();
		addChild(container);
		
		int row = 2;
		int col = 5;
		float space = 24;
		float iconWidth = 0,iconHeight = 0;
		
		// Ids run 1 to 10 across the rows, and (1-y) places row y 0 on top. Id 7 is x 1, y 1, so
		// it sits second from the left in the bottom row.
		int id =1 ;
		LevelIcon icon;
		
		int progress = HillClimbTowing.data.getProgress();
		totalScore = 0;
		
		for(int y =0;y < row;y++)
			for(int x=0; x < col;x++){
				icon = new LevelIcon(id);
				container.addActor(icon);
				
				// The size is taken from the first icon and reused for every icon, with 20 extra
				// height per row.
				if(iconWidth==0){
					iconWidth= icon.getWidth();
					iconHeight= icon.getHeight()+20;
				}
				
				icon.setX(x*(iconWidth+space));
				icon.setY((1-y)*(iconHeight+space));
				
				// Levels up to progress are unlocked, and a saved score is shown only when it is
				// positive. The level equal to progress is highlighted.
				if(id<=progress){
					icon.setLock(false);
					int score = HillClimbTowing.data.getLevelScore(id);
					if(score>0){
						icon.setScore(score);
						// totalScore is static and restarts at 0 above, so it is the sum of this
						// list's scores.
						totalScore += score;
					}
				}
					
				if(id==progress)
					icon.setHilite();
				
				// iconListener is a field initializer, which Java runs before this constructor
				// body, so it is already set here.
				icon.addListener(iconListener);
				
				id++;
			}
		
		// Five icon widths plus four gaps, and two heights plus one gap, match the grid laid out
		// above.
		container.setWidth(col * iconWidth + 4*space);
		container.setHeight(row*iconHeight + 1*space);
		container.setX((getWidth()-container.getWidth())/2);
		container.setY(getHeight()- container.getHeight()-30);
		container.setColor(1,1,1,0);
		
		container.addAction(Actions.alpha(1,0.4f));
		
		ImageButton fbBtn = new ImageButton(
				new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("facebook_button")),
				new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("facebook_button_down")));
		
		addChild(fbBtn);
		
		fbBtn.setY(container.getY()-fbBtn.getHeight()-20);
		centerActorX(fbBtn);
		fbBtn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				call(ON_FB_SHARE);
			}
		});
		
		ImageButton shareBtn = new ImageButton(
				new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("share_btn")),
				new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("share_btn_down")));
		
		addChild(shareBtn, getWidth()-shareBtn.getWidth()-20, 20);
		
		shareBtn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				call(ON_FB_PAGE);
			}
		});
		
		if(HillClimbTowing.webMode){
			ImageButton helpBtn = new ImageButton(
					new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("help_btn")),
					new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("help_btn_down")));
			
			addChild(helpBtn);
			helpBtn.setX(getWidth()-helpBtn.getWidth()-10);
			helpBtn.setY(10);
			
			helpBtn.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {
					call(ON_WEB_HELP);
				}
			});
		}
		
	}
	
	/**
	 * Shared by all ten icons; the clicked icon is read from the event target.
	 */
	private ClickListener iconListener = new ClickListener(){
		public void clicked(InputEvent event, float x, float y) {
			LevelIcon icon = (LevelIcon)event.getTarget();
			selectedLevelId = icon.getId();
			
			HillClimbTowing.media.playSound("click.ogg");
			call(ON_LEVEL_SELECTED);
		}
	};
	
	public int getSelectedLevelId() {
		return selectedLevelId;
	}
	
	@Override
	public void show() {
		super.show();
		
		// Fires each time the stage is shown, not only when it is first created.
		call(ON_UPLOAD_SCORE);
	}
	
	public static final int ON_BACK = 1;
	public static final int ON_LEVEL_SELECTED = 2;
	public static final int ON_OPEN_MARKET = 3;
	public static final int ON_FB_SHARE = 4;
	public static final int ON_FB_PAGE = 5;
	public static final int ON_CHANGE_VEHICLE = 6;
	public static final int ON_WEB_HELP = 7;
	public static final int ON_UPLOAD_SCORE = 8;

	public static int totalScore = 0;
	
	/**
	 * Returning true marks the key as handled; other keys go to the parent handler.
	 */
	public boolean keyDown(int keycode) {
		boolean result = false;
		// Escape is handled as a back key as well
		if(keycode==Keys.BACK || keycode == Keys.ESCAPE){
			HillClimbTowing.media.playSound("click.ogg");
			result = true;
			call(ON_BACK);
		}else result = super.keyDown(keycode);
		
		return result;
	}
	
}
