/*
 * Scene actor that shows the gas station image, takes that image's size, and builds a matching
 * static Box2D body for itself. A one-way available flag records whether the station has been
 * taken.
 */
package com.bravivik.hillclimbtowing;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class GasStation extends Group implements IBody{

	/**
	 * Starts true; take() sets it to false, and nothing here sets it back.
	 */
	private boolean available = true;
	
	public GasStation(){
		Image img = new Image(HillClimbTowing.atlas.findRegion("gas_station"));
		addActor(img);
		setSize(img.getWidth(), img.getHeight());
	}
	
	public boolean isAvailable(){
		return available;
	}
	
	public void take(){
		available = false;
	}
	
	@Override
	public Body createBody(World world) {
		
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.StaticBody;
		
		def.linearDamping = 0f;
		
		FixtureDef fDef = new FixtureDef();
		
		PolygonShape shape = new PolygonShape();
		float w = getWidth() / Level.WORLD_SCALE;
		float h = getHeight() / Level.WORLD_SCALE;
		// Pixel size is divided by Level.WORLD_SCALE to get world units, and the box is centred at
		// half its size, so it spans from the body origin to (w, h), like the image anchored at
		// its bottom-left.
		shape.setAsBox(w/2, h/2, new Vector2(w/2,h/2), 0f);
		
		fDef.shape = shape;
		
		fDef.restitution = 0.5f;
		fDef.friction = 0.4f;
		fDef.density = 6f;
		
		// As a sensor, the fixture reports contacts but never collides, so restitution and
		// friction take no effect.
		fDef.isSensor = true;
		
		Body body = world.createBody(def);
		body.createFixture(fDef);
		// Box2D copies the shape into the fixture, so the shape can be disposed right after
		// createFixture.
		shape.dispose();
		return body;
	}

}
