package com.bravivik.hillclimbtowing;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A coin centred on its position. Its body is a static sensor the size of the picture, so the
 * truck collects it and drives through.
 */
public class Coin extends Item implements IBody {

	public Coin(OrthographicCamera camera) {
		super(camera);
		Image img = new Image(HillClimbTowing.atlas.findRegion("coin"));
		childs.addActor(img);
		img.setPosition(-img.getWidth() / 2, -img.getHeight() / 2);
		setSize(img.getWidth(), img.getHeight());
	}

	@Override
	public Body createBody(World world) {
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.StaticBody;

		PolygonShape shape = new PolygonShape();
		shape.setAsBox(getWidth() / 2 / Level.WORLD_SCALE, getHeight() / 2 / Level.WORLD_SCALE);

		FixtureDef fDef = new FixtureDef();
		fDef.shape = shape;
		fDef.isSensor = true;

		Body body = world.createBody(def);
		body.createFixture(fDef);
		shape.dispose();
		return body;
	}
}
