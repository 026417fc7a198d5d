/*
 * Non-touchable display that draws the coin panel image with the coin total in yellow text over
 * it.
 */
package com.bravivik.hillclimbtowing.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.bravivik.hillclimbtowing.HillClimbTowing;

public class CoinCounter extends Group {

	private Label label;

	public CoinCounter() {
		setTouchable(Touchable.disabled);
		Image img = new Image(HillClimbTowing.atlas.findRegion("coin_panel"));
		addActor(img);

		LabelStyle style = new LabelStyle();
		style.font = HillClimbTowing.font40;
		// Packed RGBA8888 value with full alpha.
		style.fontColor = new Color(0xd8d800ff);
		label = new Label("0", style);
		addActor(label);
		label.setX(35);
		label.setY(-7);
		label.setWidth(100);
		
		// Width ends at the label's right edge (35 + 100 = 135), and height comes from the panel
		// image.
		setSize(label.getRight(), img.getHeight());
	}
	
	public void update(int total) {
		// Concatenation turns the int into text, and the whole label is replaced on each call.
		label.setText("" + total);
	}
}
