/*
 * Non-touchable gauge whose needle image rotates over a fixed track to show a fill fraction.
 */
package com.bravivik.hillclimbtowing.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.bravivik.hillclimbtowing.HillClimbTowing;

public class FuelIndicator extends Group {

	private Image needle;
	private float minAngle = 44;
	private float maxAngle = -44;

	public FuelIndicator() {
		setTouchable(Touchable.disabled);
		Image img = new Image(HillClimbTowing.atlas.findRegion("fuel_track"));
		addActor(img);
		img.setX(-img.getWidth() / 2);

		needle = new Image(HillClimbTowing.atlas.findRegion("fuel_needle"));
		addActor(needle);
		needle.setX(-needle.getWidth() / 2);
		img.setY(33);
		setHeight(img.getTop());

		// The needle pivots about this point rather than its corner.
		needle.setOrigin(7.4f, 7.4f);
	}

	/**
	 * Maps f from 0 to 1 onto 44 to -44 degrees, so f = 0.5 gives 44 - 88 * 0.5 = 0. Values
	 * outside 0 to 1 are not clamped and turn the needle past either end.
	 */
	public void update(float f) {
		float range = minAngle - maxAngle;
		float startAngle = range * f;
		float a = minAngle - startAngle;
		needle.setRotation(a);
	}
}
