/*
 * Screen with two buttons that store the chosen towed vehicle in the shared game data and then
 * signal ON_SELECT through call. Back or escape plays a click and signals ON_BACK, so the owner
 * can leave the screen either way.
 */
package com.bravivik.hillclimbtowing;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.boontaran.games.StageGame;
import com.bravivik.hillclimbtowing.ui.NButton;

public class SelectVehicle extends StageGame {
	/**
	 * Codes passed to call() so the owner can tell whether a vehicle was picked or the screen was
	 * abandoned.
	 */
	public static final int ON_SELECT = 1;
	public static final int ON_BACK = 2;
	
	
	public SelectVehicle(){
		Image img = new Image(HillClimbTowing.atlas.findRegion("level_bg"));
		addBackground(img, true, false);
		
		img = new Image(HillClimbTowing.atlas.findRegion("select_vehicle"));
		addChild(img);
		centerActorX(img);
		// Puts the title image 20 px below the top edge.
		img.setY(getHeight() - img.getHeight()-20);
		
		
		NButton carBtn = new NButton(HillClimbTowing.atlas.findRegion("car"));
		addChild(carBtn);
		carBtn.setY(getHeight()/2 - 100);
		// The car's right edge sits 50 px left of centre, and the other button's left edge sits 50
		// px right of it, leaving a 100 px gap around the middle.
		carBtn.setX(getWidth()/2 - carBtn.getWidth()-50);
		
		carBtn.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				// The choice is stored before call(), so whatever handles ON_SELECT already sees
				// it.
				HillClimbTowing.data.setTowedVehicle(Player.TOWED_CAR);
				call(ON_SELECT);
			};
		});
		
		NButton autoBtn = new NButton(HillClimbTowing.atlas.findRegion("autorickshaw"));
		addChild(autoBtn);
		autoBtn.setY(carBtn.getY());
		autoBtn.setX(getWidth()/2 + 50);
		
		autoBtn.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				HillClimbTowing.data.setTowedVehicle(Player.TOWED_AUTORICKSHAW);
				call(ON_SELECT);
			};
		});
	}

	
	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.BACK
				|| keycode == Keys.ESCAPE) {
			HillClimbTowing.media.playSound("click.ogg");
			call(ON_BACK);
			return true;
		}
		// Every other key goes to the base class.
		return super.keyDown(keycode);
	}
}
