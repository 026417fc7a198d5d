/*
 * Skips drawing an actor whose bounds fall outside the camera view. On each draw it walks up the
 * parent chain to turn its local position into stage coordinates, then tests that box against the
 * camera's viewport rectangle.
 */
package com.bravivik.hillclimbtowing;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.boontaran.games.ActorClip;

public class Item extends ActorClip {

	Rectangle actorRect = new Rectangle();
	Rectangle camRect = new Rectangle();
	boolean visible = false;
	
	final OrthographicCamera camera;

	public Item(OrthographicCamera camera) {
		super();
		this.camera = camera;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(!isCulled())
			super.draw(batch, parentAlpha);
	}
	
	
	

	/**
	 * Both rectangles are reused fields, so no objects are created per frame. For example, a
	 * camera at (400,240) with an 800x480 viewport covers (0,0) to (800,480).
	 */
	private boolean isCulled() {
		float stageX = getX(), stageY = getY();
	    Actor p = getParent();
	    while (p != null) {
	       stageX += p.getX();
	       stageY += p.getY();
	       p = p.getParent();
	    }
		
		actorRect.set(stageX, stageY, getWidth(), getHeight());
		camRect.set(camera.position.x - camera.viewportWidth/2, camera.position.y - camera.viewportHeight/2, camera.viewportWidth, camera.viewportHeight);
		visible = camRect.overlaps(actorRect);
		
		return !visible;
	}

}
