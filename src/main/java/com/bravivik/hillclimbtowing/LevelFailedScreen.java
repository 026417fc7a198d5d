/*
 * Builds the panel shown when a level is lost. The constructor lays out a centred background, a
 * title, and retry and quit buttons at zero alpha. setType adds a reason image under the title,
 * and start fades the group in after a delay. Each button plays a click and fires a message event
 * carrying ON_RETRY or ON_QUIT.
 */
package com.bravivik.hillclimbtowing;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.boontaran.MessageEvent;

public class LevelFailedScreen extends Group {

	private float w,h;
	/**
	 * bg, title and logo are protected so subclasses can replace the title, as the out-of-fuel
	 * panel does.
	 */
	protected Image bg;
	protected Image title;
	private ImageButton retry;
	private ImageButton quit;
	protected Image logo;
	
	public LevelFailedScreen(float w, float h) {
		super();
		this.w = w;
		this.h = h;
		
		NinePatch patch = new NinePatch(HillClimbTowing.atlas.findRegion("result_bg"),31,31,31,31);
		bg = new Image(patch);
		bg.setSize(605, 400);
		bg.setX((w-bg.getWidth())/2);
		bg.setY((h-bg.getHeight())/2);
		addActor(bg);
		
		title = new Image(HillClimbTowing.atlas.findRegion("game_over"));
		title.setX((w-title.getWidth())/2);
		title.setY(bg.getTop()-title.getHeight()-50);
		addActor(title);
		
		retry = new ImageButton(
				new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("retry_btn")),
				new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("retry_btn_down")));		
		addActor(retry);
		
		retry.setY(bg.getY()+30);
		retry.setX(bg.getX()+80);
		retry.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				HillClimbTowing.media.playSound("click.ogg");
				fire(new MessageEvent(ON_RETRY));
			}
		});
		
		quit = new ImageButton(
				new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("quit_btn")),
				new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("quit_btn_down")));		
		addActor(quit);
		
		quit.setY(retry.getY());
		quit.setX(bg.getRight()-quit.getWidth()-80);
		quit.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				HillClimbTowing.media.playSound("click.ogg");
				fire(new MessageEvent(ON_QUIT));
			}
		});
		
		setColor(1,1,1,0);
	}
	
	/**
	 * Type 1 picks the hook image, 2 the crash image, and any other value the fuel image. The logo
	 * is positioned from the title's current y, so a replacement title must be in place before
	 * this call.
	 */
	public void setType(int type){
		if(type==1)
			logo = new Image(HillClimbTowing.atlas.findRegion("failed_hook"));
		else if(type==2)
			logo = new Image(HillClimbTowing.atlas.findRegion("failed_crash"));
		else 
			logo = new Image(HillClimbTowing.atlas.findRegion("out_fuel"));	
	
		addActor(logo);
		logo.setX((w-logo.getWidth())/2);
		logo.setY(title.getY()-logo.getHeight());
	}
	
	public void start(){
		AlphaAction alpha = new AlphaAction();
		alpha.setAlpha(1);
		alpha.setActor(this);
		alpha.setDuration(0.5f);
		
		// The alpha action is wrapped in the delay, so the panel stays invisible for 2 seconds and
		// then fades in over 0.5 seconds.
		DelayAction delay = new DelayAction();
		delay.setDuration(2f);
		delay.setAction(alpha);
		
		addAction(delay);
		
	}
	
	public static final int ON_RETRY = 1;
	public static final int ON_QUIT = 2;
	
}
