/*
 * Runs one playable level. A delayed build loads a Tiled map into static Box2D land bodies, item
 * actors with bodies (player, gas stations, coins, finish) and drawn tile layers, then adds the
 * HUD, pedals and result dialogs. Each frame, update polls music loading; while in PLAY it burns
 * fuel, checks hook tension and passes drive input to the player. It then moves the camera,
 * destroys bodies queued during contacts and steps the world, copying body poses back onto actors.
 * The contact listener routes collisions to playerTouch and towedTouch, which end the level
 * through the state field, and outcomes reach the owner through call with the ON_ codes.
 */
package com.bravivik.hillclimbtowing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ShortArray;
import com.boontaran.MessageListener;
import com.boontaran.games.StageGame;
import com.boontaran.games.tiled.TileLayer;
import com.bravivik.hillclimbtowing.ui.CoinCounter;
import com.bravivik.hillclimbtowing.ui.FuelIndicator;
import com.bravivik.hillclimbtowing.ui.MiniMap;
import com.bravivik.hillclimbtowing.ui.OverlayAnimator;
import com.bravivik.hillclimbtowing.ui.Tension;

/**
 * Level screen.
 * 
 */
public class Level extends StageGame {
    /**
     * Pixels per meter
     */
    public static final float WORLD_SCALE = 30;

    /**
     * Values of the private state field. Only PLAY lets update advance time, fuel, tension and
     * driving, and PAUSED and LEVEL_COMPLETED also stop the physics step.
     */
    private static final int LEVEL_COMPLETED = 3;
    private static final int LEVEL_FAILED = 2;
    private static final int PAUSED = 4;
    private static final int OUT_FUEL = 5;
    private static final int PLAY = 1;
    /**
     * Bounce coefficient given to every land, wall and finish fixture built here.
     */
    private static final float LAND_RESTITUTION = 0.5f;
    /**
     * Message codes passed to call(...) so the owner of this screen can restart, quit, record a
     * result or react to pause and resume.
     */
    public static final int ON_RESTART = 1;
    public static final int ON_QUIT = 2;
    public static final int ON_COMPLETED = 3;
    public static final int ON_FAILED = 4;
    public static final int ON_PAUSED = 5;
    public static final int ON_RESUME = 6;

    public static float maxTension = 2;

    private FPSLogger fpsLogger;
    /**
     * Starts as PLAY and is changed by the level, pause and resume methods. The guards in
     * levelCompleted and levelFailed read it so that a level that has already ended is not ended a
     * second time.
     */
    private int state = PLAY;
    private String musicName;
    /**
     * Set once the media loader reports the music ready; until then playMusic, stopMusic and
     * dispose leave the music alone.
     */
    private boolean musicHasLoaded = false;
    /**
     * Map size in tiles times tile size, set in loadMap. It bounds the camera, places the arena
     * walls and scales the mini map.
     */
    private int levelWidth; // in pixels
    private int levelHeight; // in pixels
    /**
     * Snapshot of every body in the world, filled at the end of build and again after queued
     * bodies are destroyed. updateWorld iterates it, so it must not hold destroyed bodies.
     */
    private Array<Body> bodies = new Array<Body>();
    /**
     * Set at the start of build. update, pause and the R restart key do nothing level-specific
     * until it is true, because the HUD, world and player do not exist before then.
     */
    private boolean hasBeenBuilt = false;
    private Group paralax1;
    private Group paralax2;
    private ImageButton frontPedal;
    private ImageButton backPedal;
    private FuelIndicator fuelIndicator;
    private MiniMap miniMap;
    private Tension tension;
    /**
     * Countdown to the next hook tension check. Starting at 0.5 puts the first check half a second
     * into play, and update resets it to 0.35 after each check.
     */
    private float tensionCalculateTimer = 0.5f;
    private Image finishTop;
    private Image finishBottom;
    /**
     * Sensor body of the finish line. It carries no UserData, so playerTouch recognises it by
     * identity in its null-UserData branch.
     */
    private Body finish;
    private float fuel; // 1.0f is a full tank
    private float time = 0;
    private CoinCounter coinCounter;
    private int collectedCoins = 0;
    private LevelCompletedScreen levelCompletedScreen;
    private LevelFailedScreen levelFailedScreen;
    private PausedScreen pausedScreen;
    private OverlayAnimator overlayAnimator;
    private LevelFailedOutFuel levelfailedOutFuel;

    // map
    private int mapWidth; // in tiles
    private int mapHeight; // in tiles
    private int tilePixelWidth; // in pixels
    private int tilePixelHeight; // in pixels

    /**
     * Loaded in loadMap and disposed in dispose.
     */
    private TiledMap map;
    private World world;
    private Player player;
    private boolean moveFrontKey; // do we press =>
    private boolean moveBackKey; // do we press <=

    /**
     * Bodies whose destruction waits until destroyRemovedBodies runs, outside the world step.
     */
    private Array<Body> bodiesToRemove = new Array<Body>();
    /**
     * Only beginContact does work; the other three callbacks are required by the interface and
     * left empty.
     */
    private ContactListener contactListener = new ContactListener() {

        @Override
        public void preSolve(Contact contact, Manifold oldManifold) {

        }

        @Override
        public void postSolve(Contact contact, ContactImpulse impulse) {

        }

        @Override
        public void endContact(Contact contact) {

        }

        // Checks run in a fixed order: the car body, then the towed body, then the wheels, and
        // each contact is handled by only one branch. A pair where one body is the car and the
        // other the towed body therefore goes only to playerTouch. Either fixture of the pair may
        // be the one of interest, so each body is tested on both sides.
        @Override
        public void beginContact(Contact contact) {
            Body a = contact.getFixtureA().getBody();
            Body b = contact.getFixtureB().getBody();
            if (a == player.body) {
                playerTouch(b);
            } else if (b == player.body) {
                playerTouch(a);
            } else if (a == player.towed) {
                towedTouch(b);
            } else if (b == player.towed) {
                towedTouch(a);
            } else {
                // A wheel contact calls touchGround only when the other body's UserData is named
                // "land".
                if (a == player.frontWheel) {
                    UserData udata = (UserData) (b.getUserData());
                    if (udata != null) {
                        if (udata.name.equals("land")) {
                            player.touchGround();
                            return;
                        }
                    }
                }
                if (b == player.frontWheel) {
                    UserData udata = (UserData) (a.getUserData());
                    if (udata != null) {
                        if (udata.name.equals("land")) {
                            player.touchGround();
                            return;
                        }
                    }
                }
                if (a == player.rearWheel) {
                    UserData udata = (UserData) (b.getUserData());
                    if (udata != null) {
                        if (udata.name.equals("land")) {
                            player.touchGround();
                            return;
                        }
                    }
                }
                if (b == player.rearWheel) {
                    UserData udata = (UserData) (a.getUserData());
                    if (udata != null) {
                        if (udata.name.equals("land")) {
                            player.touchGround();
                            return;
                        }
                    }
                }
            }
        }
    };

    private int score;
    private int numCoins = 0;
    private Box2DDebugRenderer debugRenderer;
    private String tmxFile;
    private Image pleaseWait;

    /**
     * Shows the please-wait image and defers building by 0.2 s, so the image can be drawn before
     * build runs. onDelayCall removes it once build returns.
     */
    public Level(String tmxFile) {
        this.tmxFile = tmxFile;
        pleaseWait = new Image(HillClimbTowing.atlas.findRegion("please_wait"));
        addOverlayChild(pleaseWait);
        centerActorXY(pleaseWait);
        // build after a short delay
        delayCall("build_level", 0.2f);

    }

    /**
     * Dispatches timers set with delayCall: "build_level" comes from the constructor and
     * "finishResume" from resumeLevel.
     */
    @Override
    protected void onDelayCall(String code) {
        if (code.equals("build_level")) {
            build();
            Gdx.app.log("Level", "Number of bodies = " + world.getBodyCount());
            removeOverlayChild(pleaseWait);
        } else if (code.equals("finishResume")) {
            finishResume();
        }
    }

    /**
     * Builds the level. must be called before used
     */
    private void build() {
        // Steps run in this order: HUD widgets, the world with downward gravity, map loading
        // (which creates the player, coins, stations and finish), stage ordering, arena walls, a
        // one-second settle, pedals, result dialogs, background, body snapshot and first camera
        // placement.
        hasBeenBuilt = true;
        fuel = 1;

        fuelIndicator = new FuelIndicator();
        addOverlayChild(fuelIndicator);
        centerActorX(fuelIndicator);
        // Overlay y grows upward, so height minus widget height minus 10 places the widget 10 px
        // below the top edge. For example, an overlay 480 high and a widget 40 high give y = 430.
        fuelIndicator.setY(getHeight() - fuelIndicator.getHeight() - 10);

        miniMap = new MiniMap();
        addOverlayChild(miniMap);
        miniMap.setY(getHeight() - miniMap.getHeight() - 10);
        miniMap.setX(getWidth() - miniMap.getWidth() - 10);

        coinCounter = new CoinCounter();
        addOverlayChild(coinCounter);
        coinCounter.setX(10);
        coinCounter.setY(getHeight() - coinCounter.getHeight() - 10);

        overlayAnimator = new OverlayAnimator(getWidth(), getHeight());
        addOverlayChild(overlayAnimator);

        // max tension indicator
        tension = new Tension();
        addOverlayChild(tension);
        tension.setY(getHeight() - tension.getHeight() - 20);
        // The tension meter sits 100 px left of the fuel gauge's left edge.
        tension.setX(fuelIndicator.getX() - tension.getWidth() - 100);

        world = new World(new Vector2(0, -Setting.GRAVITY), true);
        // Registered before loadMap, so contacts during the settle steps below already reach the
        // listener.
        world.setContactListener(contactListener);

        debugRenderer = new Box2DDebugRenderer();

        // Map files are read from the tiled folder, and the items layer must contain a "player"
        // object.
        loadMap("tiled/" + tmxFile);
        Gdx.app.log("Level", "num coins = " + numCoins);

        // finishBottom goes onto the stage before player.pull runs and finishTop after it. Later
        // stage actors draw over earlier ones, so finishTop covers finishBottom and anything pull
        // adds.
        stage.addActor(finishBottom);
        player.pull(stage);
        stage.addActor(finishTop);

        // check exist player
        if (player == null) {
            throw new Error("player not defined in tmx");
        }

        // set Arena
        addRectangleLand(new Rectangle(-10, 0, 10, levelHeight));
        addRectangleLand(new Rectangle(levelWidth + 10, 0, 10, levelHeight));

        // let the bodies settle before the level starts
        for (int i = 60; i > 0; i--) {
            // Sixty steps of 1/60 s advance one simulated second. Each uses 10 velocity and 10
            // position iterations, more than the 6 and 2 used per frame in updateWorld.
            world.step(1f / 60f, 10, 10);
        }

        // The right pedal drives forward, and update reads its isPressed together with the D key.
        // A y of -40 lets part of it hang below the screen edge.
        frontPedal = new ImageButton(new TextureRegionDrawable(
                HillClimbTowing.atlas.findRegion("pedal")),
                new TextureRegionDrawable(
                        HillClimbTowing.atlas.findRegion("pedal_pushed")));
        addOverlayChild(frontPedal);
        frontPedal.setY(-40);
        frontPedal.setX(getWidth() - frontPedal.getWidth() - 10);

        // to the left
        TextureRegion backPedalRegion = new TextureRegion(
                HillClimbTowing.atlas.findRegion("pedal"));
        TextureRegion backPedalPushedRegion = new TextureRegion(
                HillClimbTowing.atlas.findRegion("pedal_pushed"));
        // The left pedal uses the same atlas images mirrored. The new TextureRegion copies are the
        // ones flipped, so the regions the front pedal uses stay unflipped.
        backPedalRegion.flip(true, false); // flipX
        backPedalPushedRegion.flip(true, false); // flipX

        backPedal = new ImageButton(new TextureRegionDrawable(backPedalRegion),
                new TextureRegionDrawable(backPedalPushedRegion));
        addOverlayChild(backPedal);
        backPedal.setY(frontPedal.getY());
        backPedal.setX(10);

        // In web mode the pedals are taken off the overlay but still exist, so update can keep
        // calling isPressed and hideButtons can keep calling setVisible.
        if (HillClimbTowing.webMode) {
            // web mode, remove buttons
            frontPedal.remove();
            backPedal.remove();
        }
        // Retry restarts through the owner with ON_RESTART; quit goes through quitLevel.
        levelFailedScreen = new LevelFailedScreen(getWidth(), getHeight());
        levelFailedScreen.addListener(new MessageListener() {

            @Override
            protected void receivedMessage(int id, Actor msg) {
                if (id == LevelFailedScreen.ON_RETRY) {
                    call(ON_RESTART);
                } else if (id == LevelFailedScreen.ON_QUIT) {
                    quitLevel();
                }

            }

        });

        // This dialog's messages are matched against LevelFailedScreen.ON_RETRY and ON_QUIT, the
        // same ids used by the other failure dialog.
        levelfailedOutFuel = new LevelFailedOutFuel(getWidth(), getHeight());
        levelfailedOutFuel.addListener(new MessageListener() {

            @Override
            protected void receivedMessage(int id, Actor msg) {
                if (id == LevelFailedScreen.ON_RETRY) {
                    call(ON_RESTART);
                } else if (id == LevelFailedScreen.ON_QUIT) {

                    quitLevel();
                }

            }

        });

        // Resume goes through resumeLevel(false), so play restarts only after the 0.6 s close
        // delay.
        pausedScreen = new PausedScreen(getWidth(), getHeight());
        pausedScreen.addListener(new MessageListener() {

            @Override
            protected void receivedMessage(int id, Actor msg) {
                if (id == PausedScreen.ON_RESUME) {
                    HillClimbTowing.media.playSound("click.ogg");
                    resumeLevel();
                } else if (id == PausedScreen.ON_QUIT) {
                    HillClimbTowing.media.playSound("click.ogg");
                    quitLevel();
                }

            }

        });

        // The final score is the dialog's total, read when the dialog reports done. ON_COMPLETED
        // goes to the owner only at that point.
        levelCompletedScreen = new LevelCompletedScreen(getWidth(), getHeight());
        levelCompletedScreen.addListener(new MessageListener() {

            @Override
            protected void receivedMessage(int id, Actor msg) {
                if (id == LevelCompletedScreen.ON_DONE) {
                    score = levelCompletedScreen.getTotalScore();
                    call(ON_COMPLETED);
                }
            }
        });

        // background
        setBackground("level_bg");

        // collect box2d bodies
        world.getBodies(bodies);

        // Places the camera on the player, so the first drawn frame already shows it.
        updateCamera();
    }

    /**
     * Zero until the level-completed dialog reports ON_DONE.
     */
    public int getScore() {
        return score;
    }

    protected void quitLevel() {
        call(ON_QUIT);
    }

    /**
     * Registers the track with the media loader. update polls that loader and starts playback once
     * it reports loaded.
     */
    public void setMusic(String music) {
        this.musicName = music;
        HillClimbTowing.media.addMusic(music);
    }

    public String getMusicName() {
        return musicName;
    }

    /**
     * Replaces any previous background with a single atlas image.
     */
    public void setBackground(String textureName) {
        clearBackground();
        Image bg = new Image(HillClimbTowing.atlas.findRegion(textureName));
        addBackground(bg, true, false);
    }

    /**
     * Music is stopped and released only if it finished loading. world, map and debugRenderer are
     * assigned by build and loadMap.
     */
    @Override
    public void dispose() {
        if (musicName != null && musicHasLoaded) {
            HillClimbTowing.media.stopMusic(musicName);
            HillClimbTowing.media.removeMusic(musicName); // not needed anymore
        }

        world.dispose();
        map.dispose();
        debugRenderer.dispose();
        super.dispose();

    }


    /**
     * Mipmapped minification is used outside web mode; web mode gets plain linear filtering.
     */
    private void loadMap(String mapfile) {
        TmxMapLoader.Parameters params = new TmxMapLoader.Parameters();
        if (HillClimbTowing.webMode) {
            params.textureMinFilter = Texture.TextureFilter.Linear;
            params.textureMagFilter = Texture.TextureFilter.Linear;
        } else {
            params.generateMipMaps = true;
            params.textureMinFilter = Texture.TextureFilter.MipMapLinearNearest;
            params.textureMagFilter = Texture.TextureFilter.Linear;
        }
        map = new TmxMapLoader().load(mapfile, params);
        MapProperties prop = map.getProperties();

        // The map's width and height are in tiles. Multiplied by the tile size they give the level
        // size in pixels, e.g. 200 tiles of 32 px make levelWidth 6400.
        mapWidth = prop.get("width", Integer.class);
        mapHeight = prop.get("height", Integer.class);
        tilePixelWidth = prop.get("tilewidth", Integer.class);
        tilePixelHeight = prop.get("tileheight", Integer.class);

        levelWidth = mapWidth * tilePixelWidth;
        levelHeight = mapHeight * tilePixelHeight;
        // load layers
        for (MapLayer layer : map.getLayers()) {

            String name = layer.getName();
            if (name.equals("land")) {
                // create box2dbodies
                createLands(layer.getObjects());
            } else if (name.equals("items")) {
                createItems(layer.getObjects());
            } else {

                TileLayer tLayer = new TileLayer(camera, map, name,
                        stage.getBatch());
                addChild(tLayer);
            }
        }
    }

    /**
     * Reacts only to land contacts and ignores them once the car is destroyed. There is no state
     * check here; levelFailed's own guard stops a second outcome.
     */
    private void towedTouch(Body b) {
        UserData udata = (UserData) (b.getUserData());
        if (udata != null) {
            if (udata.name.equals("land")) {

                if (player.isHasDestroyed())
                    return;
                // Converts the towed body's angle to degrees within ±180, full flips taken off.
                // Beyond ±90 it is upside down, and a land contact then breaks the hook and fails
                // the level as type 1.
                float towedRotation = wrapDegrees(player.towed.getAngle() * 180 / 3.14f);
                // For example, 200 degrees wraps to -160 and counts as upside down, while 60 does
                // not.
                if (towedRotation < -90 || towedRotation > 90) {
                    // destroy hook instead of player
                    player.destroyHook();

                    levelFailed(1);
                }
            }
        }
    }

    /**
     * Handles the car body's contacts. Bodies with UserData are ignored once state leaves PLAY.
     * The finish sensor has no UserData and goes to levelCompleted, which has its own guard.
     */
    protected void playerTouch(Body b) {
        UserData udata = (UserData) (b.getUserData());
        if (udata != null) {
            if (state != PLAY)
                return;
            if (udata.name.equals("land")) {
                // check if touched
                if (player.isHasDestroyed())
                    return;
                // The car body landing on its roof (rotation beyond ±90 degrees once full flips are
                // taken off) is a crash, failure type 2. Any other land contact counts as ground
                // contact.
                float rotation = wrapDegrees(player.getRotation());
                // Exactly ±90 counts as upright: -270 wraps to 90, so that contact only calls
                // touchGround.
                if (rotation < -90 || rotation > 90) {
                    player.destroy();
                    HillClimbTowing.media.playSound("crash.ogg");
                    levelFailed(2);
                } else {
                    player.touchGround(); // touch a ground
                }
            } else if (udata.actor instanceof GasStation) {
                // A station refills only while isAvailable, and take is called right after.
                // Refuelling sets the tank back to a full 1 whatever was left.
                if (((GasStation) udata.actor).isAvailable()) {
                    addFuel();
                    ((GasStation) udata.actor).take();
                    // The station's centre is converted from stage to overlay coordinates, so the
                    // gas animation starts where the station appears on screen.
                    float acx = getStageToOverlayX(udata.actor.getX()
                            + udata.actor.getWidth() / 2);
                    float acy = getStageToOverlayY(udata.actor.getY()
                            + udata.actor.getHeight() / 2);

                    overlayAnimator.addGasAnimation(acx, acy);
                    HillClimbTowing.media.playSound("fuel.mp3");
                }
            } else if (udata.actor instanceof Coin) {
                // Box2D bodies cannot be destroyed while the world is inside step(), and
                // beginContact runs during step(). removeBody only queues the coin, and
                // destroyRemovedBodies destroys it before the next step.
                removeBody(b);
                // removeBody has cleared the coin's UserData, so a second contact with the same
                // coin in this step lands in the null branch and is not counted again.
                collectedCoins++;
                coinCounter.update(collectedCoins);

                HillClimbTowing.media.playSound("coin.ogg");

                // The coin animation starts at the coin actor's position shifted left by half its
                // width, in overlay coordinates.
                overlayAnimator.addCoinAnimation(
                        getStageToOverlayX(udata.actor.getX()
                                - udata.actor.getWidth() / 2),
                        getStageToOverlayY(udata.actor.getY()));
            }
        } else {
            // Among bodies without UserData, only the finish sensor is acted on; coins already
            // collected in this step also arrive here and are ignored.
            if (b == finish) {
                // try to finish
                levelCompleted();
            }
        }
    }

    /**
     * Always fills the tank to 1 rather than adding to the current amount.
     */
    private void addFuel() {
        fuel = 1f;
    }

    private void playMusic() {
        if (musicName != null && musicHasLoaded) {
            HillClimbTowing.media.playMusic(musicName, true);
        }
    }

    private void stopMusic() {
        if (musicName != null && musicHasLoaded) {
            HillClimbTowing.media.stopMusic(musicName);
        }
    }

    /**
     * Reached only from PLAY or PAUSED. It shows the completed dialog with elapsed time and
     * collected coins; ON_COMPLETED is sent later, when that dialog reports done.
     */
    private void levelCompleted() {
        if (state != LEVEL_FAILED && state != OUT_FUEL
                && state != LEVEL_COMPLETED) {
            state = LEVEL_COMPLETED;
            hideButtons();
            addOverlayChild(levelCompletedScreen);
            levelCompletedScreen.setData(time, collectedCoins);
            levelCompletedScreen.start();
            stopMusic();
            HillClimbTowing.media.playSound("level_completed.ogg");
        }
    }

    /**
     * Type 1 comes from the towed body landing upside down or from full hook tension, and has its
     * own sound. Type 2 is a car crash, whose sound playerTouch plays. ON_FAILED goes to the owner
     * at once.
     */
    private void levelFailed(int type) {
        if (state != LEVEL_COMPLETED && state != LEVEL_FAILED && state != OUT_FUEL) {
            state = LEVEL_FAILED;
            if (type == 1) {
                HillClimbTowing.media.playSound("hook_fail.ogg");
            }
            addOverlayChild(levelFailedScreen);
            levelFailedScreen.setType(type);
            levelFailedScreen.start();
            hideButtons();
            call(ON_FAILED);
            stopMusic();
        }
    }

    /**
     * Called from update while in PLAY once fuel reaches zero. It shows its own dialog and also
     * sends ON_FAILED.
     */
    private void levelFailedOutFuel() {
        if (state != LEVEL_COMPLETED && state != OUT_FUEL) {
            state = OUT_FUEL;
            addOverlayChild(levelfailedOutFuel);
            levelfailedOutFuel.start();
            hideButtons();
            call(ON_FAILED);
            stopMusic();
        }

    }

    /**
     * Used whenever a dialog covers the screen; showButtons reverses it on resume.
     */
    private void hideButtons() {
        frontPedal.setVisible(false);
        backPedal.setVisible(false);
    }

    private void showButtons() {
        frontPedal.setVisible(true);
        backPedal.setVisible(true);
    }

    /**
     * Every object in the items layer is read as a RectangleMapObject, and names other than the
     * four handled add nothing. The player is placed half its height above the rectangle's y, and
     * coins at their rectangle's centre.
     */
    private void createItems(MapObjects objects) {
        for (MapObject object : objects) {
            Rectangle rect = ((RectangleMapObject) object).getRectangle();
            if (object.getName().equals("player")) {
                player = new Player(this);
                player.setPosition(rect.x, rect.y + player.getHeight() / 2);
                addChild(player);

                // addBody reads the actor's position, so setPosition must come first. The player
                // is also added to the stage directly.
                addBody(player);

                stage.addActor(player);
            } else if (object.getName().equals("gas_station")) {
                GasStation gasStation = new GasStation();
                gasStation.setPosition(rect.x, rect.y);
                addChild(gasStation);

                addBody(gasStation);
            } else if (object.getName().equals("coin")) {
                Coin coin = new Coin(camera);
                coin.setPosition(rect.x + rect.width / 2, rect.y + rect.height
                        / 2);
                addChild(coin);
                addBody(coin);

                numCoins++;
            } else if (object.getName().equals("finish")) {

                // addFinish copies rect, so rect stays in pixels here for placing the two finish
                // images.
                finish = addFinish(rect);

                finishBottom = new Image(
                        HillClimbTowing.atlas.findRegion("finish_bottom"));
                addChild(finishBottom);
                // The finish images use fixed pixel offsets: the bottom one 96 px left of the
                // rectangle, the top one 2.4 px right of and 13.7 px below the bottom one.
                finishBottom.setPosition(rect.x - 96, rect.y);

                finishTop = new Image(
                        HillClimbTowing.atlas.findRegion("finish_top"));
                addChild(finishTop);
                finishTop.setPosition(finishBottom.getX() + 2.4f,
                        finishBottom.getY() - 13.7f);

            }
        }
    }

    /**
     * A and D are read only in PLAY, so a press made while a dialog is up does not start driving
     * later. P toggles pause without a dialog; Escape and Back open the pause dialog.
     */
    @Override
    public boolean keyDown(int keycode) {
        if (state == PLAY) {
            if (keycode == Keys.A) {
                moveBackKey = true;
            }
            if (keycode == Keys.D) {
                moveFrontKey = true;
            }
            if (keycode == Keys.K || keycode == Keys.L) {
                if (player.isTouchedGround()) {

                } else {

                }
            }
        }

        // P toggles pause
        if (keycode == Keys.P) {
            // In any state other than PLAY this calls resumeLevel, which does nothing unless the
            // state is PAUSED.
            if (state == PLAY) {
                pauseLevel(false);
            } else {
                resumeLevel();
            }
        }

        // back key behave as pause
        if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
            HillClimbTowing.media.playSound("click.ogg");
            pauseLevel();
        }

        return super.keyDown(keycode);
    }

    @Override
    public boolean keyUp(int keycode) {
        // Drive keys are let go in any state, so one released while paused does not stay held.
        if (keycode == Keys.A) {
            moveBackKey = false;
        }
        if (keycode == Keys.D) {
            moveFrontKey = false;
        }

        // R restarts the level once it is built
        if (keycode == Keys.R && hasBeenBuilt) {
            call(ON_RESTART);
        }
        return super.keyUp(keycode);
    }

    /**
     * Pause with the dialog, used by Escape, Back and the lifecycle pause.
     */
    private void pauseLevel() {
        pauseLevel(true);
    }

    /**
     * Acts only when the level is built and playing. Without the dialog (the P key) the pedals
     * stay visible; either way ON_PAUSED is sent and music stops.
     */
    private void pauseLevel(boolean withDialog) {
        if (hasBeenBuilt && state == PLAY) {
            state = PAUSED;
            if (withDialog) {
                addOverlayChild(pausedScreen);
                pausedScreen.start();
                hideButtons();
            }
            call(ON_PAUSED);
            stopMusic();
        }
    }

    /**
     * Resume with the 0.6 s delay while the dialog closes.
     */
    private void resumeLevel() {
        resumeLevel(false);
    }

    /**
     * Does nothing outside PAUSED. pausedScreen.hide is also called after a pause that never
     * showed the dialog.
     */
    private void resumeLevel(boolean immediately) {
        if (state == PAUSED) {
            pausedScreen.hide();
            if (immediately) {
                finishResume();
            } else {
                // State stays non-PLAY until finishResume runs 0.6 s later, so fuel, time and
                // driving input stay frozen while the dialog closes. Buttons and music come back
                // at once.
                delayCall("finishResume", 0.6f);
            }
            showButtons();
            playMusic();
        }
    }

    /**
     * Detaches the dialog and notifies the owner with ON_RESUME; only then does state return to
     * PLAY.
     */
    private void finishResume() {
        removeOverlayChild(pausedScreen);
        call(ON_RESUME); // resume callback;
        state = PLAY;
    }


    // create box2d body for the item
    private void addBody(IBody item) {
        // The item builds its own body. This method attaches UserData pointing back at the actor,
        // used by updateWorld and the contact handlers, and moves the body to the actor's pixel
        // position divided by WORLD_SCALE. For example, an actor at (90, 60) puts the body at (3,
        // 2) m. The actor's rotation value is passed as the angle unchanged.
        Body body = item.createBody(world);
        UserData udata = new UserData();
        Actor actor = (Actor) item;
        udata.actor = actor;
        body.setUserData(udata);
        body.setTransform(actor.getX() / Level.WORLD_SCALE, actor.getY()
                / Level.WORLD_SCALE, actor.getRotation());
    }

    // mark box2d body for removal
    private void removeBody(Body body) {
        // Expects the body to carry UserData. Its actor leaves the scene at once, while the body
        // waits in the queue.
        UserData udata = (UserData) body.getUserData();
        if (udata.actor != null) {
            removeChild(udata.actor);
        }
        body.setUserData(null);
        // The identity check keeps a body from being queued twice, which would make
        // destroyRemovedBodies destroy it twice.
        if (!bodiesToRemove.contains(body, true)) {
            bodiesToRemove.add(body);
        }
    }

    // remove box2d body
    private void destroyRemovedBodies() {
        // Runs from update just before each world step. After destroying, the bodies snapshot is
        // refilled from the world, so updateWorld never visits a destroyed body.
        if (bodiesToRemove.size == 0)
            return;
        for (int i = 0; i < bodiesToRemove.size; i++) {
            Body body = bodiesToRemove.get(i);
            world.destroyBody(body);
        }

        world.getBodies(bodies);
        bodiesToRemove.clear();
    }

    /**
     * Polygons and non-circular ellipses are scaled to metres and split into triangles, each
     * becoming its own static body. Rectangles become one box and near-circles one circle. Other
     * map object types are skipped.
     */
    private void createLands(MapObjects objects) {
        for (MapObject object : objects) {

            if (object instanceof PolygonMapObject) {
                Polygon polygon = ((PolygonMapObject) object).getPolygon();
                scaleToWorld(polygon);
                Array<Polygon> childs = getTriangles(polygon);
                addPolygonLand(childs);
            } else if (object instanceof RectangleMapObject) {

                Rectangle rectangle = ((RectangleMapObject) object)
                        .getRectangle();
                addRectangleLand(rectangle);

            } else if (object instanceof EllipseMapObject) {

                Ellipse ellipse = ((EllipseMapObject) object).getEllipse();

                if (isCircle(ellipse)) {
                    addCircleLand(ellipse);
                } else {
                    // A non-round ellipse is approximated by the polygon EllipseConverter returns
                    // for argument 8, before triangulation.
                    Polygon polygon = new EllipseConverter(ellipse)
                            .getPolygon(8);
                    scaleToWorld(polygon);
                    Array<Polygon> childs = getTriangles(polygon);
                    addPolygonLand(childs);

                }
            }
        }
    }

    /**
     * A ratio test with 1% tolerance: 100 by 100.5 gives 0.995 and counts as a circle, while 100
     * by 102 gives about 0.98 and does not.
     */
    private boolean isCircle(Ellipse ellipse) {
        float r = ellipse.width / ellipse.height;
        return r > 0.99f && r < 1.01f;
    }

    /**
     * Works from the ellipse's lower-left corner in pixels. The radius is half the width over
     * WORLD_SCALE and the centre is the corner plus half the size, e.g. x = 60 with width 60 gives
     * radius 1 m centred at x = 3 m.
     */
    private void addCircleLand(Ellipse circle) {
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.StaticBody;
        def.linearDamping = 0;

        FixtureDef fDef = new FixtureDef();

        CircleShape shape = new CircleShape();
        shape.setRadius((circle.width / 2) / Level.WORLD_SCALE);
        fDef.shape = shape;
        fDef.restitution = LAND_RESTITUTION;
        fDef.density = 1;
        Body body = world.createBody(def);
        body.createFixture(fDef);
        body.setTransform((circle.x + circle.width / 2) / Level.WORLD_SCALE,
                (circle.y + circle.height / 2) / Level.WORLD_SCALE, 0);
        body.setUserData(new UserData(null, "land"));
        // The shape can be disposed once createFixture has used it.
        shape.dispose();

    }

    /**
     * Converts the given rectangle to metres in place, so the caller's object is changed. The box
     * is built around the body origin and then moved to the rectangle's centre.
     */
    private void addRectangleLand(Rectangle rectangle) {
        rectangle.x /= Level.WORLD_SCALE;
        rectangle.y /= Level.WORLD_SCALE;
        rectangle.width /= Level.WORLD_SCALE;
        rectangle.height /= Level.WORLD_SCALE;

        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.StaticBody;
        def.linearDamping = 0;

        FixtureDef fDef = new FixtureDef();

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(rectangle.width / 2, rectangle.height / 2);
        fDef.shape = shape;
        fDef.restitution = LAND_RESTITUTION;
        fDef.density = 1;
        Body body = world.createBody(def);
        body.createFixture(fDef);
        body.setTransform(rectangle.x + rectangle.width / 2, rectangle.y
                + rectangle.height / 2, 0);
        body.setUserData(new UserData(null, "land"));
        shape.dispose();

    }

    private Body addFinish(Rectangle rect) {
        // Copied so the caller's rectangle keeps pixel units.
        Rectangle rectangle = new Rectangle(rect);
        rectangle.x /= Level.WORLD_SCALE;
        rectangle.y /= Level.WORLD_SCALE;
        rectangle.width /= Level.WORLD_SCALE;
        rectangle.height /= Level.WORLD_SCALE;

        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.StaticBody;
        def.linearDamping = 0;

        FixtureDef fDef = new FixtureDef();

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(rectangle.width / 2, rectangle.height / 2);
        fDef.shape = shape;
        fDef.restitution = LAND_RESTITUTION;
        fDef.density = 1;
        // As a sensor it reports contacts without pushing back, so the car drives through while
        // beginContact still fires.
        fDef.isSensor = true;
        Body body = world.createBody(def);
        body.createFixture(fDef);
        body.setTransform(rectangle.x + rectangle.width / 2, rectangle.y
                + rectangle.height / 2, 0);
        shape.dispose();
        return body;
    }

    /**
     * Each triangle becomes a separate static body, all sharing one BodyDef, and the vertices are
     * expected in metres already. Friction 1 is set only on these polygon lands.
     */
    private void addPolygonLand(Array<Polygon> triangles) {
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.StaticBody;
        def.linearDamping = 0;

        for (Polygon poly : triangles) {
            FixtureDef fDef = new FixtureDef();

            PolygonShape shape = new PolygonShape();
            shape.set(poly.getTransformedVertices());
            fDef.shape = shape;
            fDef.restitution = LAND_RESTITUTION;
            fDef.friction = 1;
            fDef.density = 1;
            Body body = world.createBody(def);
            body.createFixture(fDef);
            body.setUserData(new UserData(null, "land"));

            shape.dispose();
        }
    }

    /**
     * Ear clipping returns vertex indices, three per triangle; a square's 4 vertices give 6
     * indices, so two triangles whose corners are looked up in the vertex list. Triangles with
     * area of 0.001 or less are dropped, so near-degenerate slivers do not reach PolygonShape.
     */
    public static Array<Polygon> getTriangles(Polygon polygon) {

        Array<Polygon> trianglesPoly = new Array<Polygon>();
        EarClippingTriangulator ear = new EarClippingTriangulator();
        float[] vertices = polygon.getTransformedVertices();

        ShortArray triangleIds = ear.computeTriangles(vertices);
        Vector2[] list = fromArray(vertices);
        // add them to our result as polygon shapes containing 3 points
        int num = triangleIds.size / 3;
        for (int i = 0; i < num; i++) {
            Vector2[] triPoints = new Vector2[3];
            for (int j = 0; j < 3; j++) {

                triPoints[j] = list[triangleIds.get(i * 3 + j)];
            }
            Polygon triangle = new Polygon(toArray(triPoints));

            // does not add if area too small
            if (Math.abs(triangle.area()) > 0.001f)
                trianglesPoly.add(triangle);
        }
        return trianglesPoly;
    }

    /**
     * A lifecycle pause opens the pause dialog if the level is running.
     */
    @Override
    public void pause() {
        Gdx.app.log("Level", "pause");
        if (hasBeenBuilt && state == PLAY) {
            pauseLevel();
        }
        super.pause();
    }

    /**
     * After an ad, signalled by HillClimbTowing.isAdsShowed, the flag is cleared. If the pause
     * dialog is attached, play resumes without the 0.6 s delay.
     */
    @Override
    public void resume() {
        Gdx.app.log("Level", "resume");
        if (HillClimbTowing.isAdsShowed) {
            HillClimbTowing.isAdsShowed = false;
            if (pausedScreen != null && pausedScreen.getParent() != null) {
                resumeLevel(true); // immediate
            }
        }
        super.resume();
    }

    /**
     * Steps the world with 6 velocity and 2 position iterations, then copies each body's pose onto
     * its actor. Metres are multiplied by WORLD_SCALE, so a body at (2, 1) puts its actor at (60,
     * 30), and the angle is turned from radians to degrees. Bodies with no UserData or no actor,
     * such as lands, walls and the finish, are skipped.
     */
    private void updateWorld(float delta) {

        world.step(delta, 6, 2);
        for (int i = 0; i < bodies.size; i++) {
            Body body = bodies.get(i);
            UserData udata = (UserData) body.getUserData();

            if (udata != null) {
                Actor actor = udata.actor;
                if (actor != null) {
                    actor.setPosition(body.getPosition().x * Level.WORLD_SCALE,
                            body.getPosition().y * Level.WORLD_SCALE);
                    actor.setRotation(body.getAngle() * 180 / 3.14f);
                }
            }

        }
    }

    /**
     * Centres on the player, then clamps to the level edges. With an 800 px wide viewport, a
     * player at x = 100 gives 400; in a 6400 px level, a player at 6300 gives 6000.
     */
    private void updateCamera() {
        // camera controller
        camera.position.x = player.getX();
        camera.position.y = player.getY();

        // bound check
        if (camera.position.x - camera.viewportWidth / 2 < 0) {
            camera.position.x = camera.viewportWidth / 2;
        }

        if (camera.position.x + camera.viewportWidth / 2 > levelWidth) {
            camera.position.x = levelWidth - camera.viewportWidth / 2;
        }

        if (camera.position.y - camera.viewportHeight / 2 < 0) {
            camera.position.y = camera.viewportHeight / 2;
        }

        if (camera.position.y + camera.viewportHeight / 2 > levelHeight) {
            camera.position.y = levelHeight - camera.viewportHeight / 2;
        }
    }

    /**
     * Music loading is polled even before the level is built. Key and pedal input are combined,
     * and time, fuel, tension and driving advance only in PLAY. The physics step is skipped in
     * PAUSED and LEVEL_COMPLETED but continues after a failure, so a crashed car keeps moving.
     */
    @Override
    protected void update(float delta) {
        super.update(delta);
        if (musicName != null && !musicHasLoaded) {
            if (HillClimbTowing.media.update()) {
                musicHasLoaded = true;
                playMusic();
            }

        }
        if (!hasBeenBuilt)
            return;

        boolean lFront = moveFrontKey || frontPedal.isPressed();
        boolean lBack = moveBackKey || backPedal.isPressed();

        if (state == PLAY) {
            time += delta;

            // calculate burned fuel
            if (lFront || lBack) {

                // With a consumption rate c per second, a full tank of 1 lasts 1/c seconds.
                // Pressing either direction uses FUEL_CONSUMPTION; otherwise the passive rate
                // applies.
                fuel -= Setting.FUEL_CONSUMPTION * delta;
            } else {

                fuel -= Setting.PASSIVE_FUEL_CONSUMPTION * delta;
            }
            if (fuel <= 0) {
                // out of fuel, fail
                levelFailedOutFuel();
                // Returning skips the camera update and physics step for this frame only; later
                // frames run them with state at OUT_FUEL.
                return;
            } else {
                // set fuel indicator
                fuelIndicator.update(fuel);
            }
            // mini map
            miniMap.update(player.getX(), levelWidth);

            // recalculate max tension

            tensionCalculateTimer -= delta;
            if (tensionCalculateTimer < 0) {
                tensionCalculateTimer = 0.35f; // recalculated every 0.35 seconds
                float tensionValue = player.getHookTension();

                // Only a reading of exactly 1 breaks the hook and fails the level as type 1;
                // smaller values just move the meter.
                if (tensionValue == 1f) {
                    player.destroyHook();
                    levelFailed(1);

                }
                tension.update(tensionValue);
            }

            player.onKey(lFront, lBack);
        }
        // camera controller
        updateCamera();
        if (state == PAUSED || state == LEVEL_COMPLETED) {

        } else {
            // Each frame advances physics by at most 0.033 s: a 0.05 s frame steps 0.033 s, and a
            // 0.016 s frame steps 0.016 s.
            float dt = 0.033f;
            if (delta < dt) {
                // delta is smaller, jump directly
                dt = delta;
            }

            // Coin bodies queued during the last step are destroyed here, between steps.
            destroyRemovedBodies();
            updateWorld(dt);
        }
    }

    @Override
    public void render(float delta) {

        // Drawing is left to StageGame.
        super.render(delta);

    }

    // static methods
    public static void scaleToWorld(float[] vertices) {
        // Divides every value in place, turning pixels into metres, e.g. 90 becomes 3.
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] /= Level.WORLD_SCALE;
        }
    }

    /**
     * Scales the array returned by getTransformedVertices, not a copy made here.
     */
    public static void scaleToWorld(Polygon poly) {
        float[] vertices = poly.getTransformedVertices();
        scaleToWorld(vertices);
    }

    /**
     * Reads interleaved x, y pairs into vectors; a trailing odd value is dropped, so 5 floats give
     * 2 points.
     */
    public static Vector2[] fromArray(float[] vertices) {
        int num = vertices.length / 2;
        Vector2[] result = new Vector2[num];
        for (int i = 0; i < num; i++) {
            result[i] = new Vector2(vertices[i * 2], vertices[i * 2 + 1]);

        }
        return result;
    }

    /**
     * Inverse of fromArray: n points give 2n floats in x, y order.
     */
    public static float[] toArray(Vector2[] points) {
        float[] vertices = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            vertices[i * 2] = points[i].x;
            vertices[i * 2 + 1] = points[i].y;
        }
        return vertices;
    }

    /** The same angle within -180 to 180 degrees, e.g. 370 gives 10. */
    private static float wrapDegrees(float degrees) {
        // degrees % 360 lies strictly between -360 and 360, so adding 540 makes it positive before
        // the second %. For example, -200 gives 340, then 160.
        return (degrees % 360 + 540) % 360 - 180;
    }

    public static Vector2 calculateCentroid(float[] vertices) {
        Vector2[] points = fromArray(vertices);
        float x_sum = 0, y_sum = 0;
        int i; // Loop counter

        // all vertices but the last
        int pointCount = points.length;
        for (i = 0; i < pointCount - 1; i++) {
            Vector2 point = points[i];
            x_sum += point.x;
            y_sum += point.y;
        }

        x_sum /= pointCount;
        y_sum /= pointCount;

        return new Vector2(x_sum, y_sum);
    }

    /**
     * Tiles parallax strips across the screen width. "paralax1" is repeated ceil(width / image
     * width) times, so 800 / 300 gives 3 copies side by side.
     */
    private void createParalax() {

        // paralax 1
        int imgW = HillClimbTowing.atlas.findRegion("paralax1").packedWidth;

        int num = (int) Math.ceil(getWidth() / imgW);
        paralax1 = new Group();

        for (int i = 0; i < num; i++) {
            Image img = new Image(HillClimbTowing.atlas.findRegion("paralax1"));
            img.setX(i * imgW);
            paralax1.addActor(img);
            paralax1.setWidth(img.getRight());
        }
        addChild(paralax1);

        // paralax 2
        float overlap = 120f;
        imgW = (int) (HillClimbTowing.atlas.findRegion("paralax2a").packedWidth
                + HillClimbTowing.atlas.findRegion("paralax2b").packedWidth - 2 * overlap);

        // Each pair of "paralax2a" and "paralax2b" overlaps by 120 px on each join, so a pair
        // advances by both widths minus 240. Widths of 400 and 400 give a step of 560, and an 800
        // px screen then needs 2 pairs.
        num = (int) Math.ceil(getWidth() / imgW);
        paralax2 = new Group();
        float px = 0;
        for (int i = 0; i < num; i++) {
            Image img = new Image(
                    HillClimbTowing.atlas.findRegion("paralax2a"));
            img.setX(px);
            px += img.getWidth();
            paralax2.addActor(img);
            paralax2.setWidth(img.getRight());

            px -= overlap;
            Image img1 = new Image(
                    HillClimbTowing.atlas.findRegion("paralax2b"));
            img1.setX(px);
            px += img1.getWidth();
            paralax2.addActor(img1);
            paralax2.setWidth(img1.getRight());

            px -= overlap;
        }
        addChild(paralax2);
    }
}
