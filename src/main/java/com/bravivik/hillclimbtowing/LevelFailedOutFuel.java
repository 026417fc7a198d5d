/*
 * Reuses the failed panel, swapping in the out-of-fuel title before setType adds the logo, which
 * is placed under whatever title is current.
 */
package com.bravivik.hillclimbtowing;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LevelFailedOutFuel extends LevelFailedScreen {

	public LevelFailedOutFuel(float w, float h) {
		super(w, h);
		title.remove();
		
		title = new Image(HillClimbTowing.atlas.findRegion("out_of_fuel"));
		title.setX((w-title.getWidth())/2);
		title.setY(bg.getTop()-title.getHeight()-50);
		addActor(title);
		
		setType(3);
	}

}
