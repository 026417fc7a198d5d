/*
 * Wraps one actor in a group that acts as a single click target and gives touch feedback by
 * scaling the inner actor. Touch down shrinks it to 0.8. Touch up, or dragging outside the bounds,
 * swings it back to 1. Listeners added by callers receive events with this group as target.
 */
package com.bravivik.hillclimbtowing.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class NButton extends Group {

	private Actor actor;

	public NButton(Actor actor) {
		create(actor);
	}

	public NButton(TextureRegion textureRegion) {
		Image img = new Image(textureRegion);
		create(img);
	}

	private void create(Actor actor) {
		this.actor = actor;
		addActor(actor);
		setSize(actor.getWidth(), actor.getHeight());
		// Centring the origin makes the scale animations shrink toward the middle instead of
		// toward the corner.
		actor.setOrigin(getWidth() / 2, getHeight() / 2);

		addCaptureListener(new EventListener() {

			@Override
			public boolean handle(Event event) {
				// Retargets events from the inner actor to the button, so callers' listeners see
				// the button. Returning false lets the event keep propagating.
				event.setTarget(NButton.this);
				return false;
			}
		});

		addListener(new ClickListener() {

			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				push();
				return super.touchDown(event, x, y, pointer, button);
			};

			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {

				// Leaving the bounds restores the size early, and touchUp later calls release
				// again.
				if (x > getWidth() || x < 0 || y < 0 || y > getHeight()) {
					release();
				}

				super.touchDragged(event, x, y, pointer);
			};

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				release();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		// Starts at full scale with no pending animation.
		reset();
	}

	private void push() {
		// Cancels any running scale so the new one does not compete with it.
		actor.clearActions();
		actor.addAction(Actions.scaleTo(0.8f, 0.8f, 0.5f, Interpolation.swingOut));
	}

	private void release() {
		actor.clearActions();
		actor.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut));
	}

	/**
	 * Snaps the actor back to full size without animating.
	 */
	public void reset() {
		actor.clearActions();
		actor.setScale(1, 1);
	}
}
