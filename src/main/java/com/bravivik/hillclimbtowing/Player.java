/*
 * Builds and drives a tow truck in a Box2D world together with the vehicle it pulls, keeping a
 * scene2d actor for each physics body. createBody needs this actor already inside a parent group:
 * it traces the truck's outline from an atlas image into triangle fixtures, pins two wheels with
 * revolute joints, then links a hook between the truck and a towed car or autorickshaw chosen from
 * saved data. onKey turns the wheels and jumpFront and jumpRear push the chassis up. Each frame
 * act samples hook tension, counts down the jump delay and carries out joint removals that had to
 * wait while the world was locked.
 */
package com.bravivik.hillclimbtowing;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.boontaran.douglasPeucker.DouglasPeucker;
import com.boontaran.games.ActorClip;
import com.boontaran.marchingSquare.MarchingSquare;

public class Player extends ActorClip implements IBody {
	
	private World world;
	public Body body ;
	public Body frontWheel ;
	public Body rearWheel ;
	
	/**
	 * Chassis of the towed vehicle, hung from the hook; set by createBody.
	 */
	public Body towed;
	private Joint frontWheelJoint;
	private Joint rearWheelJoint;
	
	private Group rearWheelCont;
	private Group frontWheelCont;
	

	
	private Joint towedJoint;
	private Group towedGroup;
	private Group towedFrontWheelCont;
	private Group towedRearWheelCont;
	
	private Joint towedFrontWheelJoint;
	private Joint towedRearWheelJoint;

	private Image bodyImg;

	/**
	 * destroy() sets hasDestroyed once and raises destroyOnNextUpdate, so the wheel joints go in
	 * the next act() and not inside a physics step; destroyHookOnNextUpdate does the same for the
	 * towing joint when the world is locked.
	 */
	private boolean hasDestroyed = false;
	private boolean destroyOnNextUpdate = false;
	private boolean destroyHookOnNextUpdate = false;

	/**
	 * Starts true so a jump is allowed before the first ground contact is reported.
	 */
	private boolean isTouchGround= true;

	

	private float jumpImpulse = Setting.JUMP_IMPULSE;
	/**
	 * Seconds during which isTouchedGround reports false; each jump sets it to 0.3 and act counts
	 * it down.
	 */
	private float jumpWait = 0;
	private float maxForce = 1.3f;
	private Level level;

	public static final int TOWED_CAR = 1;
	public static final int TOWED_AUTORICKSHAW = 2;


	/**
	 * Read from saved data in the constructor; any value other than TOWED_AUTORICKSHAW, including
	 * the default 0, builds the car.
	 */
	private int towedType = 0;

	public Player(Level level){

		this.level = level;

		bodyImg = new Image(HillClimbTowing.atlas.findRegion("truck_body"));
		childs.addActor(bodyImg);
		// The actor's origin ends up 7 px left of the image's horizontal center and 20 px above
		// its bottom edge.
		bodyImg.setX(-bodyImg.getWidth()/2 + 7);
		bodyImg.setY(-20 );
		setSize(bodyImg.getWidth(),bodyImg.getHeight());
		
		towedType = HillClimbTowing.data.getTowedVehicle();
	}

	public void touchGround(){
		isTouchGround = true;
	}


	public boolean isTouchedGround(){
		// Right after a jump this stays false for 0.3 s even if touchGround() fires, so the
		// contact the jump started from does not count as ground.
		if(jumpWait > 0) return false;
		return isTouchGround;
	}

	/**
	 * Adding an actor that already has a parent moves it to the end of the stage's children, so
	 * these six actors are brought to the top in this order, with the towed body and its wheels
	 * drawn last.
	 */
	public void pull(Stage stage){
		stage.addActor(this);
		stage.addActor(frontWheelCont);
		stage.addActor(rearWheelCont);
		
		stage.addActor(towedGroup);
		stage.addActor(towedFrontWheelCont);
		stage.addActor(towedRearWheelCont);
	}


	@Override
	public Body createBody(World world) {
		this.world = world;
		
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		def.linearDamping = 0;
		
		// Pixel outline of the model image's non-transparent area; it is shifted so its centroid
		// is at the origin, which becomes the body's center, then simplified with a 6 px
		// tolerance, converted to world units and split into triangles, since each Box2D polygon
		// fixture must be convex.
		float p[] = traceOutline("truck_body_model");

		Vector2 center = Level.calculateCentroid(p);

		for(int i=0;i<p.length;i+=2){
			p[i] -= center.x;
			p[i+1] -= center.y;
		}

		p = DouglasPeucker.simplify(p,6f);
		Level.scaleToWorld(p);

		Array<Polygon> triangles = Level.getTriangles(new Polygon(p));
		body = createBodyFromTriangles(world,triangles,1f);
		// The actor's pixel position is divided by WORLD_SCALE, so the actor's X and Y must be set
		// before createBody runs.
		body.setTransform(getX()/Level.WORLD_SCALE,getY()/Level.WORLD_SCALE,0);
		
		
		// Both wheels hang 18 px below the body center; front is 1.1 world units ahead and rear
		// 0.7667 behind, a wheelbase of about 1.87 units.
		float dy = 18;
		
		frontWheel = createWheel(world,0.3f);
		frontWheel.setTransform(  body.getPosition().x + 1.1f , body.getPosition().y - dy/Level.WORLD_SCALE,0 );
		
		frontWheelCont = new Group();
		
		Image frontWheelImg  = new Image(HillClimbTowing.atlas.findRegion("front_wheel"));		
		frontWheelCont.addActor(frontWheelImg);
		
		frontWheelImg.setX(-frontWheelImg.getWidth()/2);
		frontWheelImg.setY(-frontWheelImg.getHeight()/2);
		
		
		// getParent() must be non-null here, so the Player has to be inside a Group before
		// createBody is called.
		getParent().addActor(frontWheelCont);
		
		// The wheel's Group is kept in the body's user data, linking the physics body to the actor
		// that draws it.
		UserData data = new UserData();
		data.actor = frontWheelCont;
		frontWheel.setUserData(data);
		
		
		
		RevoluteJointDef rDef = new RevoluteJointDef();
		// The anchor is the wheel's own center, so the wheel spins about its axle while staying
		// pinned to the chassis.
		rDef.initialize(body, frontWheel, new Vector2(frontWheel.getPosition()));
		frontWheelJoint = world.createJoint(rDef);
		
		
		
		rearWheel = createWheel(world,0.3f);
		rearWheel.setTransform(  body.getPosition().x - 0.76666666666f , body.getPosition().y - dy/Level.WORLD_SCALE,0);
		
		
		RevoluteJointDef rDef1 = new RevoluteJointDef();
		
		rearWheelCont = new Group();
		Image rearWheelImg  = new Image(HillClimbTowing.atlas.findRegion("rear_wheel"));		
		rearWheelCont.addActor(rearWheelImg);
		
		rearWheelImg.setX(-rearWheelImg.getWidth()/2);
		rearWheelImg.setY(-rearWheelImg.getHeight()/2);
		
		
		getParent().addActor(rearWheelCont);
		
		data  =new UserData();
		data.actor = rearWheelCont;
		rearWheel.setUserData(data);
		
		
		
		rDef1.initialize(body, rearWheel, new Vector2(rearWheel.getPosition()));
		rearWheelJoint = world.createJoint(rDef1);

		//Hook
		Body hookBody = createHook(world,getX()-36,getY()+6);
		RevoluteJointDef hookDef = new RevoluteJointDef();
		hookDef.initialize(hookBody,body,new Vector2(hookBody.getPosition().x ,hookBody.getPosition().y + 10/Level.WORLD_SCALE));
		world.createJoint(hookDef);

		//Towed vehicle
		if(towedType == TOWED_AUTORICKSHAW){
			// The towed chassis starts 67 px behind the truck, 31 px behind the hook, and 1 px
			// above it.
			towed = createTowedAutorickshaw(world,getX()-67,getY()+7);
		}
		else{
			towed = createTowedCar(world,getX()-67,getY()+7);
		}

		RevoluteJointDef towedJointDef = new RevoluteJointDef();
		towedJointDef.initialize(hookBody,towed,new Vector2(hookBody.getPosition().x ,hookBody.getPosition().y - 10/Level.WORLD_SCALE));
		// Only this joint is kept in a field, so destroyHook can cut the towed vehicle loose while
		// the hook stays on the truck.
		towedJoint = world.createJoint(towedJointDef);


		return body;
	}

	/**
	 * x and y are in pixels; the hook's actor goes to the parent but is not kept in a field, so
	 * pull() does not reorder it.
	 */
	private Body createHook(World world, float x,float y){
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		def.linearDamping = 0;
		def.position.x =x/Level.WORLD_SCALE;
		def.position.y =y/Level.WORLD_SCALE;
		Body body = world.createBody(def);

		FixtureDef fDef = new FixtureDef();
		PolygonShape shape = new PolygonShape();
		// setAsBox takes half sizes, so the box is 3.4 by 20 px in full.
		shape.setAsBox(1.7f/Level.WORLD_SCALE,10/Level.WORLD_SCALE);
		fDef.shape = shape;
		fDef.restitution = 0.3f; // Make it bounce a little bit
		fDef.density =1f;

		body.createFixture(fDef);
		shape.dispose();
		Group actor = new Group();
		Image img = new Image(HillClimbTowing.atlas.findRegion("hook"));
		actor.addActor(img);
		getParent().addActor(actor);

		img.setPosition(-img.getWidth()/2,-img.getHeight()/2);
		body.setUserData(new UserData(actor,"hook"));
		return body;
	}
	
	/**
	 * Same tracing steps as the truck chassis; the drawn image is centered in towedGroup and
	 * raised 3 px.
	 */
	private Body createTowedCar(World world,float x,float y){
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		def.linearDamping = 0;
		
		
		float p[] = traceOutline("towed_body_model");
		Image body = new Image(HillClimbTowing.atlas.findRegion("towed_body"));

		Vector2 center = Level.calculateCentroid(p);

		for(int i=0;i<p.length;i+=2){
			p[i] -= center.x;
			p[i+1] -= center.y;
		}

		p = DouglasPeucker.simplify(p,6f);
		Level.scaleToWorld(p);

		Array<Polygon> triangles = Level.getTriangles(new Polygon(p));
		Body towedBody = createBodyFromTriangles(world,triangles,1f);
		towedBody.setTransform(x/Level.WORLD_SCALE,y/Level.WORLD_SCALE,0);

		// towedGroup and both towed wheel groups are fields that either builder assigns;
		// createBody calls only one of the two.
		towedGroup = new Group();
		towedGroup.addActor(body);
		body.setX(-body.getWidth()/2);
		body.setY(-body.getHeight()/2+3);

		UserData data = new UserData(towedGroup,"towed_body");

		towedBody.setUserData(data);



		// Wheels of radius 0.2333 sit 11 px below the chassis center, 0.7333 units ahead and 0.7
		// behind.
		float dy = 11;
		
		Body frontWheel = createWheel(world,0.233333333333f);
		frontWheel.setTransform(  towedBody.getPosition().x + 0.733333333f , towedBody.getPosition().y - dy/Level.WORLD_SCALE,0 );
		
		towedFrontWheelCont = new Group();
		
		Image frontWheelImg  = new Image(HillClimbTowing.atlas.findRegion("front_towed_wheel"));		
		towedFrontWheelCont.addActor(frontWheelImg);
		
		frontWheelImg.setX(-frontWheelImg.getWidth()/2);
		frontWheelImg.setY(-frontWheelImg.getHeight()/2);
		
		
		getParent().addActor(towedFrontWheelCont);
		
		data = new UserData();
		data.actor = towedFrontWheelCont;
		frontWheel.setUserData(data);
		
		
		
		RevoluteJointDef rDef = new RevoluteJointDef();
		rDef.initialize(towedBody, frontWheel, new Vector2(frontWheel.getPosition()));
		towedFrontWheelJoint = world.createJoint(rDef);
		
		
		
		Body rearWheel = createWheel(world,0.233333333f);
		rearWheel.setTransform(  towedBody.getPosition().x - 0.7f , towedBody.getPosition().y - dy/Level.WORLD_SCALE,0);
		
		
		RevoluteJointDef rDef1 = new RevoluteJointDef();
		
		towedRearWheelCont = new Group();
		Image rearWheelImg  = new Image(HillClimbTowing.atlas.findRegion("rear_towed_wheel"));		
		towedRearWheelCont.addActor(rearWheelImg);
		
		rearWheelImg.setX(-rearWheelImg.getWidth()/2);
		rearWheelImg.setY(-rearWheelImg.getHeight()/2);
		
		
		getParent().addActor(towedRearWheelCont);
		
		data  =new UserData();
		data.actor = towedRearWheelCont;
		rearWheel.setUserData(data);
		
		
		
		rDef1.initialize(towedBody, rearWheel, new Vector2(rearWheel.getPosition()));
		towedRearWheelJoint = world.createJoint(rDef1);
		
	
		// Added after its wheel groups, so the chassis draws above them until pull() reorders the
		// actors.
		getParent().addActor(towedGroup);
		
		return towedBody;
		
	}
	
	/**
	 * Same layout as the car, but with half the chassis density and wheels 15 px below center,
	 * 0.9333 units ahead and 0.7 behind.
	 */
	private Body createTowedAutorickshaw(World world,float x,float y){
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		def.linearDamping = 0;

		float p[] = traceOutline("autorickshaw_model");
		Image body = new Image(HillClimbTowing.atlas.findRegion("autorickshaw_body"));

		Vector2 center = Level.calculateCentroid(p);
		for(int i=0;i<p.length;i+=2){
			p[i] -= center.x;
			p[i+1] -= center.y;
		}
		p = DouglasPeucker.simplify(p,6f);
		Level.scaleToWorld(p);

		Array<Polygon> triangles = Level.getTriangles(new Polygon(p));
		Body towedBody = createBodyFromTriangles(world,triangles,0.5f);
		towedBody.setTransform(x/Level.WORLD_SCALE,y/Level.WORLD_SCALE,0);

		towedGroup = new Group();
		towedGroup.addActor(body);
		body.setX(-body.getWidth()/2);
		body.setY(-body.getHeight()/2+3);

		UserData data = new UserData(towedGroup,"towed_body");

		towedBody.setUserData(data);

		float dy =15;

		Body frontWheel = createWheel(world,0.2333333f);
		frontWheel.setTransform(  towedBody.getPosition().x + 0.933333333f , towedBody.getPosition().y - dy/Level.WORLD_SCALE,0 );

		towedFrontWheelCont = new Group();
		
		// The front wheel is made a sensor, so it gets no collision response; at that end only the
		// chassis itself can meet the ground.
		frontWheel.getFixtureList().get(0).setSensor(true) ;

		Image frontWheelImg  = new Image(HillClimbTowing.atlas.findRegion("autorickshaw_wheel"));
		towedFrontWheelCont.addActor(frontWheelImg);

		frontWheelImg.setX(-frontWheelImg.getWidth()/2);
		frontWheelImg.setY(-frontWheelImg.getHeight()/2);


		getParent().addActor(towedFrontWheelCont);

		data = new UserData();
		data.actor = towedFrontWheelCont;
		frontWheel.setUserData(data);



		RevoluteJointDef rDef = new RevoluteJointDef();
		rDef.initialize(towedBody, frontWheel, new Vector2(frontWheel.getPosition()));
		towedFrontWheelJoint = world.createJoint(rDef);



		Body rearWheel = createWheel(world,0.2333333f);
		rearWheel.setTransform(  towedBody.getPosition().x - 0.7f , towedBody.getPosition().y - dy/Level.WORLD_SCALE,0);


		RevoluteJointDef rDef1 = new RevoluteJointDef();

		towedRearWheelCont = new Group();
		Image rearWheelImg  = new Image(HillClimbTowing.atlas.findRegion("autorickshaw_wheel"));
		towedRearWheelCont.addActor(rearWheelImg);

		rearWheelImg.setX(-rearWheelImg.getWidth()/2);
		rearWheelImg.setY(-rearWheelImg.getHeight()/2);


		getParent().addActor(towedRearWheelCont);

		data  =new UserData();
		data.actor = towedRearWheelCont;
		rearWheel.setUserData(data);



		rDef1.initialize(towedBody, rearWheel, new Vector2(rearWheel.getPosition()));
		towedRearWheelJoint = world.createJoint(rDef1);


		getParent().addActor(towedGroup);

		return towedBody;

	}

	/**
	 * The wheel is left at the origin for the caller to place; angular damping 1 slows free spin,
	 * and density 6 makes it heavier per area than the chassis.
	 */
	private Body createWheel(World world,float rad){
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		def.linearDamping = 0;
		def.angularDamping=1;
		Body body = world.createBody(def);

		FixtureDef fDef = new FixtureDef();
		CircleShape circle1 = new CircleShape();
		circle1.setRadius(rad);

		fDef.shape = circle1;
		fDef.restitution = 0.5f;
		fDef.friction=0.4f;
		fDef.density = 6f;

		body.createFixture(fDef);
		circle1.dispose();
		
		return body;
	}
	
	/**
	 * Copies the named region out of the full atlas page, then marks pixels with nonzero alpha as
	 * 1 and transparent ones as 0 for the marching-squares tracer.
	 */
	private float[] traceOutline(String filename) {

		Texture bodyOutline = HillClimbTowing.atlas.findRegion(filename).getTexture();

		TextureAtlas.AtlasRegion reg = HillClimbTowing.atlas.findRegion(filename);

		int w = reg.getRegionWidth();
		int h = reg.getRegionHeight();
		int x = reg.getRegionX();
		int y = reg.getRegionY();

		bodyOutline.getTextureData().prepare();
		Pixmap allPixmap = bodyOutline.getTextureData().consumePixmap();
		Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);

		pixmap.drawPixmap(allPixmap,0,0,x,y,w,h);

		allPixmap.dispose();

		// Indexed [x][y].
		int[][] map = new int[w][h];

		for (x = 0; x < w; x++) {
			for (y = 0; y < h; y++) {

				int pixel = pixmap.getPixel(x, y);

				// Pixmap.getPixel returns RGBA8888, so the low byte is alpha.
				if ((pixel & 0xFF) == 0) {
					map[x][y] = 0;
				} else {
					map[x][y] = 1;
				}

			}
		}

		pixmap.dispose();



		MarchingSquare ms = new MarchingSquare(map);
		ms.invertY();
		Array<float[]> traced = ms.traceMap();

		// Any further traced outlines are ignored.
		return traced.get(0);

	}
	
	/**
	 * One body, one fixture per triangle; the vertices are already in world units around the body
	 * center, so a later setTransform moves the whole shape.
	 */
	private Body createBodyFromTriangles(World world,Array<Polygon> triangles,float density){
		
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		def.linearDamping = 0;
		
		Body body = world.createBody(def);
		
		for(Polygon t : triangles){
			
			FixtureDef fDef = new FixtureDef();
			PolygonShape shape = new PolygonShape();
			shape.set(t.getTransformedVertices());
			fDef.shape = shape;
			fDef.restitution = 0.3f; // Make it bounce a little bit
			fDef.density = density;
			
			body.createFixture(fDef);
			
			shape.dispose();
			
		}
		return body;
	}
	
	public void onKey( boolean moveFrontKey, boolean moveBackKey){
		
		float torque = Setting.WHEEL_TORQUE;
		// Caps spin at 32 rad/s: torque is applied only while a wheel turns slower than that in
		// the wanted direction.
		float maxAV = 32;

		if( moveFrontKey ){

			// In Box2D negative torque and angular velocity are clockwise, which rolls a wheel
			// toward +x, so forward spin is the negated value. At -30 rad/s, 30 < 32 and torque
			// still applies; at -33 it is skipped.
			if(-rearWheel.getAngularVelocity() < maxAV){
				rearWheel.applyTorque(-torque,true);
			}
			
			if(-frontWheel.getAngularVelocity() < maxAV){
				frontWheel.applyTorque(-torque,true);
			}
		}
		
		// With both keys down the two opposite torques are applied in the same call.
		if( moveBackKey){

			if(rearWheel.getAngularVelocity() < maxAV){
				rearWheel.applyTorque(torque,true);
			}
			
			if(frontWheel.getAngularVelocity() < maxAV){
				frontWheel.applyTorque(torque,true);
			}
		}
	}

	public void jumpFront(float level){
		// Values below 0.2 are raised to it, so even a light press gives a fifth of the full
		// impulse.
		if( level < 0.2f) level = 0.2f;
		// Pushing 5 px ahead of the center lifts the nose as well. jumpRear pushes 4 px behind it
		// instead.
		body.applyLinearImpulse(0,jumpImpulse*level,body.getWorldCenter().x + (5f/Level.WORLD_SCALE),body.getWorldCenter().y,true);
		isTouchGround = false;
		// isTouchedGround stays false until touchGround is called again and 0.3 s have passed.
		jumpWait = 0.3f;
	}

	public void jumpRear(float level){
		if( level < 0.2f) level = 0.2f;
		body.applyLinearImpulse(0,jumpImpulse*level,body.getWorldCenter().x - (4f/Level.WORLD_SCALE),body.getWorldCenter().y,true);
		isTouchGround = false;
		jumpWait = 0.3f;
	}
	
	/**
	 * Running sum and count of hook reaction magnitudes, added in act and cleared by
	 * getHookTension.
	 */
	private float tensions = 0;
	private int numTensions = 0;
	/**
	 * Returns the average tension since the last call as a fraction of Level.maxTension, clamped
	 * to 1, then resets. Samples 10, 20, 30 with maxTension 40 average 20 and give 0.5. With no
	 * samples, as after the hook is cut, it returns 0.
	 */
	public float getHookTension(){


		float r;
		if(numTensions == 0) {
			r= 0;
		}
		else{
			r = (tensions/numTensions) / Level.maxTension;
			tensions = 0;
			numTensions = 0;

			if(r > 1) r  = 1;
		}

		return r;

	}

	
	@Override
	public void act(float delta) {

		if(jumpWait > 0){
			jumpWait -= delta;
		}


		if(towedJoint != null){
			// Passing 1 as the inverse time step gives the joint's impulse without scaling by the
			// step rate.
			tensions += towedJoint.getReactionForce(1).len() ;
			numTensions++;
		}
		

		// Removing the wheel joints lets the wheels come off the truck after destroy().
		if(destroyOnNextUpdate){
			destroyOnNextUpdate = false;
			world.destroyJoint(frontWheelJoint);
			world.destroyJoint(rearWheelJoint);
		}

		if(destroyHookOnNextUpdate){
			destroyHookOnNextUpdate = false;
			world.destroyJoint(towedJoint);
			towedJoint = null;
		}
		
		super.act(delta);
	}
	
	
	
	/**
	 * A second call does nothing; the joints are removed later in act, never here.
	 */
	public void destroy(){
		if(hasDestroyed) return;
		hasDestroyed = true;
		destroyOnNextUpdate = true;
	}
	
	public boolean isHasDestroyed(){
		
		return hasDestroyed;
	}

	/**
	 * Box2D does not allow destroying a joint while the world is locked during a step or contact
	 * callback, so removal then waits for the next act; once the joint is gone further calls do
	 * nothing.
	 */
	public void destroyHook(){
		if(towedJoint != null){
			if(world.isLocked()){
				destroyHookOnNextUpdate = true;
			}
			else {

				world.destroyJoint(towedJoint);
				towedJoint = null;
			}
		}
	}
}
