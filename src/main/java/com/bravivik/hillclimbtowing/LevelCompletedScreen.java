/*
 * Builds the fade-in panel shown after a level is won. The constructor lays out a centred
 * background, a title and a done button at full transparency. setData adds the time, coin count
 * and computed score below the title, and start fades the group in over 0.4 seconds. Pressing done
 * plays a click and fires a message event with ON_DONE for whoever listens on this group.
 */
package com.bravivik.hillclimbtowing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.boontaran.MessageEvent;

public class LevelCompletedScreen extends Group {

	private float w,h;
	private Image bg;
	private Image title;
	private ImageButton done; 
	private int totalScore = 0;

	public LevelCompletedScreen(float w, float h) {
		super();
		this.w = w;
		this.h = h;
		
		NinePatch patch = new NinePatch(HillClimbTowing.atlas.findRegion("result_bg"),31,31,31,31);
		bg = new Image(patch);
		bg.setSize(605, 400);
		bg.setX((w-bg.getWidth())/2);
		bg.setY((h-bg.getHeight())/2);
		addActor(bg);
		
		title = new Image(HillClimbTowing.atlas.findRegion("level_completed"));
		title.setX((w-title.getWidth())/2);
		title.setY(bg.getTop()-title.getHeight()-50);
		addActor(title);
		
		done = new ImageButton(
				new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("done_btn")),
				new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("done_btn_down")));		
		addActor(done);
		
		done.setY(bg.getY()+30);
		done.setX(w/2-done.getWidth()/2);
		done.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				HillClimbTowing.media.playSound("click.ogg");
				fire(new MessageEvent(ON_DONE));
			}
		});
		
		// Alpha starts at zero so the panel stays hidden until start is called.
		setColor(1,1,1,0);
	}
	
	public void start(){
		addAction(Actions.alpha(1,0.4f));
	}
	
	public int getTotalScore(){
		return totalScore;
	}
	
	public void setData(float time,int collectedCoins) {
		
		// Time is in seconds, so 75.4 gives min 1 and sec 15, shown as 01:15 after zero padding.
		int min = (int)(time/60);
		int sec = (int)(time%60);
		
		String minStr = min<10 ? "0"+min : min+"";
		String secStr = sec<10 ? "0"+sec : sec+"";
		
		String timeStr = minStr+":"+secStr;
		
		Label.LabelStyle style = new Label.LabelStyle(); 
		style.font = HillClimbTowing.font40;
		style.fontColor = new Color( 0xd8d800ff );
		
		Label lbl = new Label(timeStr,style);
		addActor(lbl);
		lbl.setY(bg.getY()+227);
		lbl.setX(bg.getX()+(bg.getWidth()-lbl.getWidth())/2);
		
		Image coin = new Image(HillClimbTowing.atlas.findRegion("coin_score"));
		addActor(coin);
		coin.setY(lbl.getY()-coin.getHeight()-14);
		coin.setX(bg.getX()+bg.getWidth()/2-coin.getWidth()-10);
		
		lbl = new Label(collectedCoins+"",style);
		addActor(lbl);
		lbl.setY(coin.getY()+(coin.getHeight()-lbl.getHeight())/2);
		lbl.setX(bg.getX()+bg.getWidth()/2+10);
		
		// Each coin is worth 10, and finishing under 120 seconds adds a bonus that falls linearly
		// from 500 to 0. For 5 coins in 90 seconds that is 50 + 500*30/120 = 175.
		int score = 0;
		score += collectedCoins * 10;
		
		if(time < 120)
			score += (int)(500*(120-time)/120);
		
		lbl =new Label("Total Score : "+score,style);
		addActor(lbl);
		lbl.setX(bg.getX()+(bg.getWidth()-lbl.getWidth())/2);
		lbl.setY(coin.getY()-lbl.getHeight()-5);
		
		// Stored so callers can read the score through getTotalScore once the labels are built.
		totalScore = score;
				
	}
	
	public static final int ON_DONE = 1;
	
}
