/*
 * Non-touchable overlay for fly-to-HUD effects. Coin images taken from a pool move from a given
 * point to (60, h - 60) in one second. A single gas image moves to (w / 2, h - 120) while fading.
 * Each act() detaches coins whose move has ended and returns them to the pool, and removes the gas
 * image once its actions finish.
 */
package com.bravivik.hillclimbtowing.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.bravivik.hillclimbtowing.HillClimbTowing;

public class OverlayAnimator extends Group {

	/**
	 * Created lazily in getCoinImage. act() frees into it only for images in coinImages, and those
	 * always come from getCoinImage.
	 */
	private Pool<Image> poolImages;
	private Array<Image> coinImages = new Array<Image>();
	/**
	 * Finished coins are collected here first, so coinImages is not changed while it is being
	 * looped over.
	 */
	private Array<Image> coinImagesToRemove = new Array<Image>();

	private float w, h;
	/**
	 * Only one gas image exists, so a second call while it plays moves the same actor and stacks
	 * new actions onto the running ones.
	 */
	private Image gas;

	public OverlayAnimator(float w, float h) {
		this.w = w;
		this.h = h;
		gas = new Image(HillClimbTowing.atlas.findRegion("gas_animation"));
		setTouchable(Touchable.disabled);
	}

	public void addCoinAnimation(float x, float y) {
		float finalPosX = 60;
		float finalPosY = h - 60f;

		Image img = getCoinImage();

		img.setPosition(x, y);
		coinImages.add(img);

		img.addAction(Actions.moveTo(finalPosX, finalPosY, 1f,
				Interpolation.circleIn));
		addActor(img);
	}

	public void addGasAnimation(float x, float y) {
		float finalPosX = w / 2;
		float finalPosY = h - 120;

		addActor(gas);
		gas.setColor(1, 1, 1, 0.8f);
		// Centres the image on the given point.
		gas.setPosition(x - (gas.getWidth() / 2), y - (gas.getHeight() / 2));

		gas.addAction(Actions.moveTo(finalPosX, finalPosY, 1f,
				Interpolation.circleIn));

		// Runs alongside the move as a separate action, fading alpha from 0.8 to 0.2 over the same
		// second.
		gas.addAction(Actions.alpha(0.2f, 1f));
	}

	@Override
	public void act(float delta) {

		// remove unused coin animation
		int len = coinImages.size;
		for (int i = 0; i < len; i++) {
			Image img = coinImages.get(i);
			// An empty action list means the move has completed, because finished actions are
			// removed.
			if (img.getActions().size == 0) {
				coinImagesToRemove.add(img);
				img.remove();
				// Pooled images are repositioned by addCoinAnimation on reuse, so their old
				// position does not matter.
				poolImages.free(img);
			}
		}

		len = coinImagesToRemove.size;
		for (int i = 0; i < len; i++) {
			coinImages.removeValue(coinImagesToRemove.get(i), true);
		}
		coinImagesToRemove.clear();

		// The parent check skips the gas image when it is not being shown.
		if (gas.getParent() != null && gas.getActions().size == 0) {
			gas.remove();
		}

		super.act(delta);
	}

	private Image getCoinImage() {
		if (poolImages == null) {
			poolImages = new Pool<Image>() {

				@Override
				protected Image newObject() {
					return new Image(HillClimbTowing.atlas
							.findRegion("coin_anim"));
				}
			};
		}
		return poolImages.obtain();
	}

}
