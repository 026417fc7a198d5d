/*
 * Builds a pause dialog as a scene2d Group centered in a w by h area: a stretched panel, a title,
 * a vehicle picture and two image buttons. A button click fires a MessageEvent with ON_RESUME or
 * ON_QUIT from this group, so an ancestor that listens decides what happens. hide() fades the
 * group out over 0.1 seconds.
 */
package com.bravivik.hillclimbtowing;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.boontaran.MessageEvent;

public class PausedScreen extends Group {

    /**
     * Codes carried by the fired MessageEvent, distinct so one listener can tell the two buttons
     * apart.
     */
    public static final int ON_RESUME = 1;
    public static final int ON_QUIT = 2;
    private Image title;
    private ImageButton resume;
    private ImageButton quit;
    private float w,h;

    public PausedScreen(float w,float h) {

        this.w = w;
        this.h = h;
        // The 31 px borders stay unscaled, so the corners keep their shape when the panel is
        // stretched to 605 by 400.
        NinePatch patch = new NinePatch(HillClimbTowing.atlas.findRegion("result_bg"),31,31,31,31);
        Image bg = new Image(patch);
        bg.setSize(605,400);
        // Centered in the given area, e.g. w 1280 gives x = (1280 - 605) / 2 = 337.5.
        bg.setX((w-bg.getWidth())/2);
        bg.setY((h-bg.getHeight())/2);
        addActor(bg);

        title = new Image(HillClimbTowing.atlas.findRegion("paused"));
        title.setX( (w-title.getWidth())/2);
        // Each picture is placed from the one above it, so the title's Y must be set before the
        // vehicle reads it.
        title.setY( bg.getTop()-title.getHeight() - 50 );
        addActor(title);

        Image vehicle = new Image(HillClimbTowing.atlas.findRegion("towing"));
        addActor(vehicle);
        vehicle.setX( (w-vehicle.getWidth())/2);
        vehicle.setY( title.getY() - vehicle.getHeight() - 40 );

        resume = new ImageButton(new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("resume_btn")),new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("resume_btn_down")));
        addActor(resume);
        // Both buttons sit 30 px inside the panel's bottom corners, and quit copies resume's Y so
        // they share one baseline.
        resume.setY(bg.getY()+30);
        resume.setX(bg.getX()+30);
        resume.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PausedScreen.this.fire(new MessageEvent(ON_RESUME));
            }
        });

        quit = new ImageButton(new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("quit_btn")),new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("quit_btn_down")));
        addActor(quit);
        quit.setY(resume.getY());
        quit.setX(bg.getRight() - quit.getWidth() - 30);
        quit.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PausedScreen.this.fire(new MessageEvent(ON_QUIT));
            }
        });
    }


    /**
     * Restores full opacity, undoing the fade applied by hide(), also one still waiting to run
     * because hide() came while the dialog was not shown (P pause).
     */
    public void start(){
        clearActions();
        setColor(1,1,1,1);
    }

    public void hide(){
        addAction(Actions.alpha(0,0.1f));
    }
}
