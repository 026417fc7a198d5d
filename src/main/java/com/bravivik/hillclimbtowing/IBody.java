/*
 * Contract for objects that build their own Box2D body in a given World and return it.
 */
package com.bravivik.hillclimbtowing;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

public interface IBody {
	
	public Body createBody(World world);
}
