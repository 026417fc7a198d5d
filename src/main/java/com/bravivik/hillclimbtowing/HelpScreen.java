/*
 * Static help screen with a background, a title near the top, a centred help image and a done
 * button that reports code 0 through the StageGame callback.
 */
package com.bravivik.hillclimbtowing;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.boontaran.games.StageGame;

public class HelpScreen extends StageGame{

	public HelpScreen(){
		
		Image bg = new Image(HillClimbTowing.atlas.findRegion("level_list_bg"));
		addBackground(bg,true,false);		
		
		Image title = new Image(HillClimbTowing.atlas.findRegion("keyboard_control"));
		addChild(title);
		
		// Keeps a 5-unit gap between the title's top and the top edge of the stage.
		title.setY(getHeight() - title.getHeight() - 5);
		centerActorX( title);
		
		Image img = new Image(HillClimbTowing.atlas.findRegion("help_img"));
		addChild(img);
		centerActorXY(img);
		
		
		ImageButton doneBtn = new ImageButton(
				new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("done_btn")),
				new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("done_btn_down"))
				);
		
		addChild(doneBtn);
		centerActorX( doneBtn);
		// The button sits a fixed 24 units above the bottom, below the centred help image.
		doneBtn.setY( 24);
		
		doneBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent evt, float x, float y) {
				// HillClimbTowing handles code 0 by going back to the level list.
				call(0);
			}
		});
		
	}
}
