/*
 * Drives the real game through the screens around the levels using GameTestBase. It taps actors
 * found by their atlas region name, presses keys and steps 60 frames a second. Then it checks
 * which screen class is current, which codes reached the callback, and what Data kept in the
 * preferences. Some tests call game methods directly: saveScore, updateProgress, changeTexture,
 * and the private showLevel through reflection.
 */
package com.bravivik.hillclimbtowing;

import static com.bravivik.hillclimbtowing.HillClimbTowing.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doCallRealMethod;
import static org.mockito.Mockito.verify;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/** The screens around the levels: start, intro, level list, vehicle choice, saved data. */
public class GameFlowTest extends GameTestBase {

	/**
	 * One second covers the intro's fade-out; introButtonsPlayAndBack shows the list is up between
	 * 0.5 and 0.8 seconds.
	 */
	private LevelList toLevelList() {
		loaded();
		tap(find("play_btn"));
		seconds(1);
		return (LevelList) screen();
	}

	@Test
	public void startLoadsTheAssetsThenShowsTheIntro() {
		assertTrue(screen() instanceof Preload);
		loaded();
		assertTrue(screen() instanceof Intro);
		// Loading alone sends exactly one code.
		assertEquals(Arrays.asList(ASSETS_LOADED), messages);
		assertTrue(events.contains("screen intro"));
		assertTrue(HillClimbTowing.atlas.findRegion("truck_body") != null);
	}

	@Test
	public void introButtonsPlayAndBack() {
		loaded();
		tap(find("share_btn"));
		tap(find("leaderboard_btn"));
		assertEquals(Arrays.asList(ASSETS_LOADED, OPEN_FB_PAGE, SHOW_LEADERBOARD), messages);
		tap(find("play_btn"));
		seconds(0.5f);
		assertTrue("the intro fades out first", screen() instanceof Intro);
		seconds(0.3f);
		assertTrue(screen() instanceof LevelList);
		// F1 must leave the level list where it is.
		key(Keys.F1);
		assertTrue(screen() instanceof LevelList);
		key(Keys.ESCAPE);
		assertTrue(screen() instanceof Intro);
		key(Keys.ESCAPE);
		// Gdx.app is a Mockito spy, so the exit call can be verified without ending the JVM.
		verify(Gdx.app).exit();
	}

	@Test
	public void levelListFollowsTheSavedData() {
		// Data is saved before the list is built, so the list reads it. Progress 3 unlocks levels
		// 1 to 3, and the scores give a total of 120 + 80 = 200.
		Data data = new Data();
		data.setProgress(3);
		data.saveLevelScore(1, 120);
		data.saveLevelScore(2, 80);
		data.setTowedVehicle(Player.TOWED_CAR);
		toLevelList();
		assertTrue(messages.containsAll(Arrays.asList(SHOW_BANNER, UPLOAD_SCORE)));
		assertEquals(200, LevelList.totalScore);
		for (int id = 1; id <= 10; id++) {
			// An icon takes touches only when its id is at most the saved progress.
			assertEquals("level " + id, id <= 3 ? Touchable.enabled : Touchable.disabled, icon(id).getTouchable());
		}
		// peek() is the last child, which is the score label that setScore adds after the lock.
		assertEquals("120", ((Label) icon(1).getChildren().peek()).getText().toString());
		// The first child of icon 3 is its background image; it is swapped to the highlight region
		// because 3 is the saved progress.
		assertSame("the next level is marked", icon(3).getChildren().first(), find("level_icon_hilite"));
		// With webMode false, as the base sets it, the help button is not shown.
		assertNull("help is for keyboards", find("help_btn"));

		tap(find("facebook_button"));
		tap(find("share_btn"));
		// The last two codes arrive in the same order as the two taps.
		assertEquals(Arrays.asList(SHARE_TO_FB, OPEN_FB_PAGE), messages.subList(messages.size() - 2, messages.size()));
		tap(icon(5));
		assertTrue("a locked level is not played", screen() instanceof LevelList);

		tap(find("change_btn"));
		assertTrue(screen() instanceof SelectVehicle);
		tap(find("autorickshaw"));
		assertTrue(screen() instanceof LevelList);
		// Choosing the autorickshaw saves the value 2, the same value Player.TOWED_AUTORICKSHAW
		// saves in progressScoresAndVehicleSurviveANewData.
		assertEquals(2, new Data().getTowedVehicle());
		assertTrue(find("towing_autorickshaw") != null);
		// The total is recomputed from saved scores rather than added to, so it stays 200 and does
		// not become 400.
		assertEquals("a new list counts its total anew", 200, LevelList.totalScore);

		key(Keys.BACK);
		assertTrue(screen() instanceof Intro);
		// Leaving the list hides the banner, so HIDE_BANNER is the last code sent.
		assertEquals(HIDE_BANNER, (int) messages.get(messages.size() - 1));
	}

	@Test
	public void webModeShowsTheKeyboardHelp() {
		HillClimbTowing.webMode = true;
		toLevelList();
		tap(find("help_btn"));
		assertTrue(screen() instanceof HelpScreen);
		tap(find("done_btn"));
		assertTrue(screen() instanceof LevelList);
	}

	@Test
	public void firstLevelStartAsksForTheTowedVehicle() {
		toLevelList();
		// Data is cleared before each test, so no towed vehicle is saved yet and starting level 1
		// asks for one first.
		tap(icon(1));
		assertTrue(screen() instanceof SelectVehicle);
		key(Keys.ESCAPE);
		assertTrue(screen() instanceof LevelList);
		tap(icon(1));
		tap(find("autorickshaw"));
		assertTrue(screen() instanceof Level);
		assertEquals(2, new Data().getTowedVehicle());
		seconds(0.5f);
		assertTrue(find("autorickshaw_body") != null);
		// The chosen autorickshaw is drawn in place of the default towed body.
		assertNull(find("towed_body"));
		assertTrue(messages.contains(LOAD_INTERSTITIALS));
	}

	@Test
	public void progressScoresAndVehicleSurviveANewData() {
		Data data = new Data();
		data.setProgress(4);
		data.saveLevelScore(2, 300);
		data.setTowedVehicle(Player.TOWED_AUTORICKSHAW);
		// A new run reads the saved file anew.
		doAnswer(i -> new HeadlessPreferences(i.getArgument(0), PREFERENCES)).when(Gdx.app).getPreferences(anyString());
		// The stub is undone in finally, because Gdx.app is shared by every later test and must
		// not keep it after a failure.
		try {
			Data again = new Data();
			assertEquals(4, again.getProgress());
			assertEquals(300, again.getLevelScore(2));
			// A level with no saved score reads as 0.
			assertEquals(0, again.getLevelScore(3));
			assertEquals(2, again.getTowedVehicle());
			again.clear();
			// After clear(), progress falls back to 1, not 0.
			assertEquals(1, new Data().getProgress());
		} finally {
			doCallRealMethod().when(Gdx.app).getPreferences(anyString());
		}
	}

	@Test
	public void changeTextureSwapsARegionsPicture() {
		loaded();
		// An 8x4 pixmap has distinct sides, so the region size checks prove the region took the
		// new texture's size.
		Texture texture = new Texture(new Pixmap(8, 4, Pixmap.Format.RGBA8888));
		HillClimbTowing.changeTexture("coin", texture);
		AtlasRegion coin = HillClimbTowing.atlas.findRegion("coin");
		assertSame(texture, coin.getTexture());
		assertEquals(8, coin.getRegionWidth());
		assertEquals(4, coin.getRegionHeight());
	}

	@Test
	public void bestScoreIsKeptAndProgressNeverLowered() {
		loaded();
		game.saveScore(1, 120);
		// A lower score of 100 must not replace the saved 120, while a higher 150 must.
		game.saveScore(1, 100);
		assertEquals(120, new Data().getLevelScore(1));
		game.saveScore(1, 150);
		assertEquals(150, new Data().getLevelScore(1));

		new Data().setProgress(5);
		set(game, "lastLevelId", 2);
		game.updateProgress();
		assertEquals(5, new Data().getProgress());
		set(game, "lastLevelId", 5);
		game.updateProgress();
		assertEquals(6, new Data().getProgress());
	}

	@Test
	public void aLevelIdOutsideOneToTenIsRefused() throws Exception {
		loaded();
		new Data().setTowedVehicle(Player.TOWED_CAR);
		Method showLevel = HillClimbTowing.class.getDeclaredMethod("showLevel", int.class);
		showLevel.setAccessible(true);
		// 0 and 11 lie just outside 1 to 10. invoke wraps the thrown exception in
		// InvocationTargetException, so the message is read from its cause.
		for (int id : new int[] { 0, 11 }) {
			try {
				showLevel.invoke(game, id);
				fail("level " + id);
			} catch (InvocationTargetException e) {
				assertEquals("level " + id + " class not configured yet", e.getCause().getMessage());
			}
		}
	}

	@Test
	public void anInterstitialIsShownEveryMinute() {
		loaded();
		// No interstitial has been shown after 59 seconds, and exactly one has after 61, so the
		// minute mark falls between.
		seconds(59);
		assertTrue(!messages.contains(SHOW_INTERSTITIALS));
		seconds(2);
		assertEquals(1, messages.stream().filter(m -> m == SHOW_INTERSTITIALS).count());
	}
}
