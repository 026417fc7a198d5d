/*
 * Meter that animates two stacked nine-patch bars to width r * 115. The red copy's alpha follows
 * the current width divided by 115, so the bar turns redder as it fills.
 */
package com.bravivik.hillclimbtowing.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.bravivik.hillclimbtowing.HillClimbTowing;

public class Tension extends Group {

	private Image bar;
	private Image redBar;

	public Tension() {
		Image img = new Image(HillClimbTowing.atlas.findRegion("tension"));
		addActor(img);
		setSize(img.getWidth(), img.getHeight());

		// Three-pixel borders keep the ends intact when the bar is stretched.
		NinePatch patch = new NinePatch(
				HillClimbTowing.atlas.findRegion("tension_bar"), 3, 3, 3, 3);
		this.bar = new Image(patch);
		addActor(this.bar);
		this.bar.setX(2);
		this.bar.setY(2);

		patch = new NinePatch(
				HillClimbTowing.atlas.findRegion("tension_bar_red"), 3, 3, 3, 3);
		this.redBar = new Image(patch);
		addActor(this.redBar);
		this.redBar.setX(2);
		this.redBar.setY(2);
		// The red bar starts fully transparent and only shows once act() reads a width.
		this.redBar.setColor(1, 1, 1, 0);
	}

	public void update(float r) {
		float w = r * 115;
		// Any r below about 0.064 (7.4 / 115) still shows a short stub.
		if (w < 7.4f) {
			w = 7.4f;
		}
		
		// Clearing first makes rapid updates retarget from the current width over 0.3 s instead of
		// queueing.
		bar.clearActions();
		bar.addAction(Actions.sizeTo(w, bar.getHeight(), 0.3f,
				Interpolation.fade));

		redBar.clearActions();
		redBar.addAction(Actions.sizeTo(w, redBar.getHeight(), 0.3f,
				Interpolation.fade));
	}

	@Override
	public void act(float delta) {
		// Uses the animated width, not the target, so the red fades in during the resize. A width
		// of 57.5 gives alpha 0.5.
		float barR = bar.getWidth() / 115;
		redBar.setColor(1, 1, 1, barR);
		super.act(delta);
	}
}
