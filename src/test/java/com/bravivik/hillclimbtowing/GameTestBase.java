/*
 * Sets up libGDX's static Gdx fields once per JVM: a spied HeadlessApplication writing preferences
 * to a test folder, a mock GL20 that reports shaders compiled and programs linked, a mock Graphics
 * of 800x480 with a fixed 1/60 s delta, and a mock Input that records the processor each screen
 * sets. Before each test it clears saved data and the game's statics, builds a game whose callback
 * records codes and events in lists, and calls create(); after each test it disposes the game.
 * Helpers step frames, feed keys and taps to the recorded processor, find actors by atlas region,
 * and read or write private fields.
 */
package com.bravivik.hillclimbtowing;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.boontaran.games.StageGame;

/**
 * Runs the real game on libGDX's headless backend with the real assets: the GL is a mock, frames
 * are driven on the test thread at 60 a second, input goes through the processor the screen sets.
 */
public abstract class GameTestBase {

	protected static final float FRAME = 1 / 60f;
	/** Kept apart from the desktop game's progress. */
	protected static final String PREFERENCES = ".prefs-test/";
	/**
	 * This is static because the Input mock and its answer are made only once. It holds the
	 * processor set most recently, so keys and taps reach the current screen.
	 */
	private static InputProcessor processor;

	protected HillClimbTowing game;
	protected final List<Integer> messages = new ArrayList<Integer>();
	protected final List<String> events = new ArrayList<String>();

	@Before
	public void startGame() {
		// The Gdx fields outlive a test, so only the first test in the JVM builds them.
		if (Gdx.app == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			config.updatesPerSecond = -1;
			config.preferencesDirectory = PREFERENCES;
			// The application's listener is an empty adapter, not the game, so the game only gets
			// frames through frames().
			Gdx.app = spy(new HeadlessApplication(new ApplicationAdapter() {
			}, config));
			GL20 gl = mock(GL20.class);
			// Mocks return 0 by default. Non-zero ids, plus status 1 written into the buffer, let
			// shader programs believe compiling and linking worked.
			when(gl.glCreateShader(anyInt())).thenReturn(1);
			when(gl.glCreateProgram()).thenReturn(1);
			doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
			doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
			Gdx.gl = Gdx.gl20 = gl;
			Graphics graphics = mock(Graphics.class);
			when(graphics.getWidth()).thenReturn(800);
			when(graphics.getHeight()).thenReturn(480);
			// A fixed delta makes game time exact: 60 frames are one second whatever the machine's
			// speed.
			when(graphics.getDeltaTime()).thenReturn(FRAME);
			Gdx.graphics = graphics;
			Gdx.input = mock(Input.class);
			// Each setInputProcessor call is captured, so the test can send input straight to the
			// screen's processor.
			doAnswer(i -> processor = i.getArgument(0)).when(Gdx.input).setInputProcessor(any());
		}
		// Saved data and these statics survive between tests, so each test starts from cleared
		// progress, no web mode, no ad shown and a zero total.
		new Data().clear();
		HillClimbTowing.webMode = false;
		HillClimbTowing.isAdsShowed = false;
		LevelList.totalScore = 0;
		game = new HillClimbTowing(new GameCallback() {
			@Override
			public void sendMessage(int code) {
				messages.add(code);
			}

			@Override
			public void sendEvent(String eventName) {
				events.add(eventName);
			}

			@Override
			public void trackScreen(String screenName) {
				events.add("screen " + screenName);
			}
		});
		// create() is called by hand because the headless application's listener is not the game.
		game.create();
	}

	@After
	public void stopGame() {
		game.dispose();
	}

	protected StageGame screen() {
		return (StageGame) game.getScreen();
	}

	protected void frames(int n) {
		for (int i = 0; i < n; i++) game.render();
	}

	protected void seconds(float s) {
		// The frame count is rounded. For example, 0.5 s gives round(30) = 30 frames and 0.3 s
		// gives 18.
		frames(Math.round(s / FRAME));
	}

	protected void key(int keycode) {
		processor.keyDown(keycode);
		processor.keyUp(keycode);
	}

	protected void press(int keycode) {
		processor.keyDown(keycode);
	}

	protected void release(int keycode) {
		processor.keyUp(keycode);
	}

	/** Touches the screen at the actor's centre, as a finger would. */
	protected void tap(Actor actor) {
		Stage stage = actor.getStage();
		// The actor's centre goes from local to stage coordinates and then to screen coordinates
		// with y downward, the same form the processor gets from real touches.
		Vector2 p = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		processor.touchDown((int) p.x, (int) p.y, 0, 0);
		processor.touchUp((int) p.x, (int) p.y, 0, 0);
	}

	/** Loads the assets and waits on the intro. */
	protected void loaded() {
		// The loop stops at the intro or after 1000 frames. Thread.yield gives background loading
		// threads a turn between frames; if the intro never comes, the loop simply ends and later
		// checks fail.
		for (int i = 0; i < 1000 && !(game.getScreen() instanceof Intro); i++) {
			frames(1);
			Thread.yield();
		}
	}

	/** The level list's icon of the level. */
	protected LevelIcon icon(int id) {
		Group container = get(screen(), "container");
		// Icons sit in the container in id order, so id 1 is at index 0.
		return (LevelIcon) container.getChildren().get(id - 1);
	}

	/** The first actor of the current screen's overlay, stage or background showing the region. */
	protected Actor find(String region) {
		// Layers are searched in this order, and the first match wins, so an overlay actor hides a
		// stage actor with the same region.
		for (String layer : new String[] { "overlay", "stage", "background" }) {
			Actor actor = find(region, ((Stage) get(screen(), layer)).getRoot());
			if (actor != null) return actor;
		}
		return null;
	}

	private static Actor find(String region, Actor actor) {
		// Images are matched by their drawable and ImageButtons by their up image; any other actor
		// is only searched through its children.
		Drawable d = actor instanceof Image ? ((Image) actor).getDrawable()
				: actor instanceof ImageButton ? ((ImageButton) actor).getStyle().imageUp : null;
		if (d instanceof TextureRegionDrawable && ((TextureRegionDrawable) d).getRegion() instanceof AtlasRegion
				&& ((AtlasRegion) ((TextureRegionDrawable) d).getRegion()).name.equals(region)) return actor;
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				Actor found = find(region, child);
				if (found != null) return found;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	protected static <T> T get(Object owner, String name) {
		try {
			return (T) field(owner, name).get(owner);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	protected static void set(Object owner, String name, Object value) {
		try {
			field(owner, name).set(owner, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Object owner, String name) {
		// The loop walks up the superclasses until one declares the name. If none does, c becomes
		// null and the loop ends in a NullPointerException.
		for (Class<?> c = owner.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// declared further up
			}
		}
	}
}
