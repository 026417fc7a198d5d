/*
 * Non-touchable progress strip: a road image with a flag at its right end, and a vehicle marker
 * that slides from x = 0 toward the flag in proportion to p / total.
 */
package com.bravivik.hillclimbtowing.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.bravivik.hillclimbtowing.HillClimbTowing;

public class MiniMap extends Group {

	private Image vehicle;
	private float dist;

	public MiniMap() {
		setTouchable(Touchable.disabled);
		Image img = new Image(HillClimbTowing.atlas.findRegion("mini_road"));

		Image flag = new Image(HillClimbTowing.atlas.findRegion("mini_flag"));
		setWidth(img.getWidth());
		addActor(img);
		addActor(flag);
		flag.setX(img.getWidth() - flag.getWidth());
		flag.setY(7);

		vehicle = new Image(HillClimbTowing.atlas.findRegion("mini_vehicle"));
		vehicle.setY(flag.getY());
		vehicle.setX(0);

		setHeight(flag.getTop());

		// The marker's travel span is the road width minus the flag and marker widths, plus 2.5.
		dist = img.getWidth() - flag.getWidth() - vehicle.getWidth() + 2.5f;
		// Added last so the marker draws above the road and flag.
		addActor(vehicle);
	}

	public void update(float p, float total) {
		// For example, p = 50 and total = 200 give r = 0.25, placing the marker at a quarter of
		// dist. A total of 0 yields Infinity or NaN through float division.
		float r = (p / total);
		vehicle.setX(r * dist);
	}
}
