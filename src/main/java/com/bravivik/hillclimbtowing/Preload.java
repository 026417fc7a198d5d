/*
 * Shows the game's logo centered on a StageGame stage with linear filtering, and frees its texture
 * when the screen is disposed.
 */
package com.bravivik.hillclimbtowing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.boontaran.games.StageGame;

public class Preload extends StageGame {
    private Texture tex;

    public Preload(){
        tex = new Texture(Gdx.files.internal("logo.png"));
        tex.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        Image img = new Image(tex);

        this.addChild(img);

        this.centerActorXY(img);

    }

    @Override
    public void dispose() {
        // An Image does not free its texture, so it is released here.
        tex.dispose();
        super.dispose();
    }


}
