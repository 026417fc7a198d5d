/*
 * Replaces the StageGame class of the com.boontaran game framework, which no registry serves:
 * a libGDX Screen built of three scene2d stages sharing one batch. The background layer and the
 * overlay layer keep still, the stage between them moves with its camera.
 */
package com.boontaran.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class StageGame extends InputAdapter implements Screen {

	public interface Callback {
		void call(int code);
	}

	private static float appWidth = 800, appHeight = 480;
	private static SpriteBatch batch;

	protected Stage stage;
	protected OrthographicCamera camera;
	private Stage background;
	private Stage overlay;
	private Callback callback;

	public static void setAppSize(float width, float height) {
		appWidth = width;
		appHeight = height;
	}

	public StageGame() {
		if (batch == null) batch = new SpriteBatch();
		background = new Stage(new StretchViewport(appWidth, appHeight), batch);
		camera = new OrthographicCamera();
		stage = new Stage(new StretchViewport(appWidth, appHeight, camera), batch);
		overlay = new Stage(new StretchViewport(appWidth, appHeight), batch);
	}

	public float getWidth() {
		return appWidth;
	}

	public float getHeight() {
		return appHeight;
	}

	public void addBackground(Actor actor, boolean fill, boolean keepRatio) {
		if (fill && keepRatio) {
			actor.setScale(Math.max(appWidth / actor.getWidth(), appHeight / actor.getHeight()));
		} else if (fill) {
			actor.setSize(appWidth, appHeight);
		}
		background.addActor(actor);
	}

	public void clearBackground() {
		background.clear();
	}

	public void addChild(Actor actor) {
		stage.addActor(actor);
	}

	public void addChild(Actor actor, float x, float y) {
		actor.setPosition(x, y);
		stage.addActor(actor);
	}

	public void removeChild(Actor actor) {
		actor.remove();
	}

	public void addOverlayChild(Actor actor) {
		overlay.addActor(actor);
	}

	public void removeOverlayChild(Actor actor) {
		actor.remove();
	}

	public void centerActorX(Actor actor) {
		actor.setX((appWidth - actor.getWidth()) / 2);
	}

	public void centerActorXY(Actor actor) {
		actor.setPosition((appWidth - actor.getWidth()) / 2, (appHeight - actor.getHeight()) / 2);
	}

	/** Stage point to overlay point: the offset of the camera's view is taken off. */
	public float getStageToOverlayX(float x) {
		return x - (camera.position.x - camera.viewportWidth / 2);
	}

	public float getStageToOverlayY(float y) {
		return y - (camera.position.y - camera.viewportHeight / 2);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	protected void call(int code) {
		if (callback != null) callback.call(code);
	}

	/** Calls onDelayCall(name) once the given seconds of frames have passed. */
	protected void delayCall(final String name, float seconds) {
		overlay.addAction(Actions.delay(seconds, Actions.run(new Runnable() {
			@Override
			public void run() {
				onDelayCall(name);
			}
		})));
	}

	protected void onDelayCall(String name) {
	}

	protected void update(float delta) {
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(new InputMultiplexer(overlay, stage, this));
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		update(delta);
		background.act(delta);
		stage.act(delta);
		overlay.act(delta);
		background.getViewport().apply();
		background.draw();
		stage.getViewport().apply();
		stage.draw();
		overlay.getViewport().apply();
		overlay.draw();
	}

	@Override
	public void resize(int width, int height) {
		background.getViewport().update(width, height);
		stage.getViewport().update(width, height);
		overlay.getViewport().update(width, height);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		background.dispose();
		stage.dispose();
		overlay.dispose();
	}
}
