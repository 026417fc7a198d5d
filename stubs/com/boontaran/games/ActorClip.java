/*
 * Replaces the ActorClip class of the com.boontaran game framework, which no registry serves: a
 * group whose pictures sit in the inner group childs, placed around the actor's own origin.
 */
package com.boontaran.games;

import com.badlogic.gdx.scenes.scene2d.Group;

public class ActorClip extends Group {

	protected Group childs = new Group();

	public ActorClip() {
		addActor(childs);
	}
}
