package com.bravivik.hillclimbtowing;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Set on a Box2D body: the actor that follows the body, and a name such as "land".
 */
public class UserData {

	public Actor actor;
	public String name = "";

	public UserData() {
	}

	public UserData(Actor actor, String name) {
		this.actor = actor;
		this.name = name;
	}
}
