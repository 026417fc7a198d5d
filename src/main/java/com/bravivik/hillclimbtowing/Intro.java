/*
 * Title screen that fades in a title and a play button over a background and reports the player's
 * choices through StageGame call codes. Tapping play disables the button, fades out the button and
 * the title, and reports ON_PLAY through delayCall 0.7 seconds later. The share and leaderboard
 * buttons report right away, and Back or Escape reports ON_BACK.
 */
package com.bravivik.hillclimbtowing;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.boontaran.games.StageGame;

public class Intro extends StageGame {

	public static final int ON_PLAY = 1;
	public static final int ON_BACK = 2;
	public static final int ON_FACEBOOK = 3;
	public static final int ON_LEADERBOARD = 4;


	private Image title;
	private ImageButton playBtn;
	
	public Intro() {
		Image bg = new Image(HillClimbTowing.atlas.findRegion("intro_bg"));
		addBackground(bg, true, false);

		title = new Image(HillClimbTowing.atlas.findRegion("title"));
		addChild(title);
		centerActorX(title);
		title.setY(getHeight() - title.getHeight() - 40);
		// Starts fully transparent; the alpha action below brings it to opaque over 0.4 s after a
		// 0.5 s delay, so it is fully shown at 0.9 s.
		title.setColor(1, 1, 1, 0);

		AlphaAction a = new AlphaAction();
		a.setAlpha(1);
		a.setDuration(0.4f);
		a.setActor(title);
		title.addAction(Actions.delay(0.5f, a));

		playBtn = new ImageButton(new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("play_btn")),
				new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("play_btn_down")));

		addChild(playBtn);
		centerActorX(playBtn);
		playBtn.setY(30);

		a = new AlphaAction();
		a.setActor(playBtn);
		a.setDuration(0.8f);
		a.setAlpha(1f);
		playBtn.setColor(1, 1, 1, 0);
		// The button fades in over 0.8 s, starting at 0.8 s, just before the title finishes at 0.9
		// s.
		playBtn.addAction(Actions.delay(0.8f, a));

		playBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent evt, float x, float y) {
				// Removes a fade-in that may still be waiting, which would otherwise bring the
				// button back after onClickPlay's fade-out.
				playBtn.clearActions();
				onClickPlay();
				HillClimbTowing.media.playSound("click.ogg");
			}
		});

		ImageButton shareBtn = new ImageButton(
				new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("share_btn")),
				new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("share_btn_down")));
		addChild(shareBtn, getWidth() - shareBtn.getWidth() - 20, 20);
		shareBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent evt, float x, float y) {
				call(ON_FACEBOOK);
			}
		});

		
		ImageButton leaderboardBtn = new ImageButton(
				new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("leaderboard_btn")),
				new TextureRegionDrawable(HillClimbTowing.atlas.findRegion("leaderboard_btn_down")));

		addChild(leaderboardBtn);
			leaderboardBtn.setPosition(20, 20);
		leaderboardBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent evt, float x, float y) {
				call(ON_LEADERBOARD);
			}
		});
		
	}

	private void onClickPlay() {
		// With touch disabled, a second tap cannot queue another delayed ON_PLAY.
		playBtn.setTouchable(Touchable.disabled);
		playBtn.addAction(Actions.alpha(0, 0.3f));
		// A title fade-in still waiting would override the fade-out.
		title.clearActions();
		title.addAction(Actions.alpha(0, 0.3f));

		// The 0.7 s delay lets the 0.3 s fades finish before the owner changes screens.
		delayCall("play", 0.7f);
	}

	@Override
	public boolean keyDown(int keycode) {
		boolean handled = false;
		// Both Android Back and desktop Escape report ON_BACK, which HillClimbTowing handles by
		// exiting; other keys go on to StageGame.
		if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
			handled = true;
			call(ON_BACK);
		} else {
			handled = super.keyDown(keycode);
		}
		return handled;
	}

	@Override
	protected void onDelayCall(String code) {
		// Only the "play" code is handled; any other code is ignored.
		if (code.equals("play")) {
			call(ON_PLAY);
		}
	}
	
}
