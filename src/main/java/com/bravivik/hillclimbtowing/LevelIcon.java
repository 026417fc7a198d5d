package com.bravivik.hillclimbtowing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * A level's button in the level list. Its pictures let touches through, so the icon itself is the
 * click target. It starts locked, and a locked icon takes no touches.
 */
public class LevelIcon extends Group {

	private int id;
	private Image bg;
	private Image lock;

	public LevelIcon(int id) {
		this.id = id;
		bg = new Image(HillClimbTowing.atlas.findRegion("level_icon"));
		bg.setTouchable(Touchable.disabled);
		addActor(bg);
		setSize(bg.getWidth(), bg.getHeight());

		Label number = new Label(String.valueOf(id), new LabelStyle(HillClimbTowing.font40, Color.WHITE));
		number.setFontScale(2);
		number.setTouchable(Touchable.disabled);
		addActor(number);
		number.setPosition((getWidth() - number.getWidth()) / 2, (getHeight() - number.getHeight()) / 2);

		lock = new Image(HillClimbTowing.atlas.findRegion("level_lock"));
		lock.setTouchable(Touchable.disabled);
		addActor(lock);
		setLock(true);
	}

	public void setLock(boolean locked) {
		lock.setVisible(locked);
		setTouchable(locked ? Touchable.disabled : Touchable.enabled);
	}

	/**
	 * Shows the best score in the 20 px under the icon.
	 */
	public void setScore(int score) {
		Label label = new Label(String.valueOf(score), new LabelStyle(HillClimbTowing.font22, Color.YELLOW));
		label.setTouchable(Touchable.disabled);
		addActor(label);
		label.setPosition((getWidth() - label.getWidth()) / 2, -20);
	}

	/**
	 * Marks the level to play next.
	 */
	public void setHilite() {
		bg.setDrawable(new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("level_icon_hilite")));
	}

	public int getId() {
		return id;
	}
}
