/*
 * Replaces the TileLayer class of the com.boontaran game framework, which no registry serves: an
 * actor that draws one tile layer of a TiledMap with the stage's batch, seen through the camera.
 */
package com.boontaran.games.tiled;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TileLayer extends Actor {

	private final OrthographicCamera camera;
	private final OrthogonalTiledMapRenderer renderer;
	private final TiledMapTileLayer layer;

	public TileLayer(OrthographicCamera camera, TiledMap map, String layerName, Batch batch) {
		this.camera = camera;
		renderer = new OrthogonalTiledMapRenderer(map, batch);
		layer = (TiledMapTileLayer) map.getLayers().get(layerName);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		renderer.setView(camera);
		renderer.renderTileLayer(layer);
	}
}
