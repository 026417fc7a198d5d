/*
 * Plays real levels on the headless game. play() saves the car as the towed vehicle and progress
 * up to the level, goes through the intro and the list, taps the icon and waits for the level to
 * be built. Tests read and write private Level and Player fields by reflection, drive with keys,
 * and call playerTouch with bodies found in the Box2D world through their UserData.
 */
package com.bravivik.hillclimbtowing;

import static com.bravivik.hillclimbtowing.HillClimbTowing.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

/** A level as it is played: driving, pick-ups, failing, finishing and pausing. */
public class LevelTest extends GameTestBase {

	private Level level;
	private Player player;

	private void play(int id) {
		Data data = new Data();
		// A saved towed vehicle lets the icon tap start the level directly instead of opening the
		// vehicle choice.
		data.setTowedVehicle(Player.TOWED_CAR);
		data.setProgress(id);
		loaded();
		tap(find("play_btn"));
		seconds(1);
		tap(icon(id));
		level = (Level) screen();
		// The wait lets the level be built before the player is read; pauseAndResume shows that
		// keys are ignored until then.
		seconds(0.5f);
		player = get(level, "player");
	}

	private float fuel() {
		return get(level, "fuel");
	}

	private boolean shown(String panel) {
		// A panel counts as shown while it is attached to a parent.
		return ((Actor) get(level, panel)).getParent() != null;
	}

	/** The first body of an actor of the type, or of the land when the type is null. */
	private Body body(Class<?> actorType) {
		Array<Body> bodies = new Array<Body>();
		((World) get(level, "world")).getBodies(bodies);
		for (Body b : bodies) {
			UserData u = (UserData) b.getUserData();
			// A null type matches the body named "land"; otherwise the body's actor must be an
			// instance of the type.
			if (u != null && (actorType == null ? u.name.equals("land") : actorType.isInstance(u.actor))) return b;
		}
		return null;
	}

	@Test
	public void theTruckDrivesRightOnDAndBurnsMoreFuel() {
		play(1);
		float x = player.getX(), fuel = fuel();
		seconds(1);
		float idle = fuel - fuel();
		// Standing still burns about 0.0075 fuel a second, give or take 0.001.
		assertEquals(0.0075f, idle, 0.001f);
		press(Keys.D);
		seconds(4);
		release(Keys.D);
		assertTrue("moved " + (player.getX() - x), player.getX() > x + 400);
		// Four seconds of driving burn more than one idle second's fuel plus 4 x 0.07.
		assertTrue(fuel - idle - fuel() > 4 * 0.07f);
		// The camera has moved past x = 600, so it follows the truck rather than staying at the
		// 400 start.
		assertTrue("the camera follows", ((com.badlogic.gdx.graphics.OrthographicCamera) get(level, "camera")).position.x > 400 + 200);
		assertTrue("coins are picked up on the way", (int) get(level, "collectedCoins") > 0);
		Group miniMap = get(level, "miniMap");
		// The minimap's last child has moved right of its start.
		assertTrue(miniMap.getChildren().peek().getX() > 0);
	}

	@Test
	public void aCoinCountsOnceAndAGasStationFillsTheTankOnce() {
		play(1);
		Body coin = body(Coin.class);
		Actor coinActor = ((UserData) coin.getUserData()).actor;
		level.playerTouch(coin);
		// A second touch of the same coin must not count again.
		level.playerTouch(coin);
		assertEquals(1, (int) get(level, "collectedCoins"));
		assertNull(coinActor.getParent());
		frames(1);
		// One frame later the collected coin's body is gone from the world, so the first coin body
		// found is a different one.
		assertNotSame(coin, body(Coin.class));

		Body gas = body(GasStation.class);
		set(level, "fuel", 0.5f);
		level.playerTouch(gas);
		assertEquals(1f, fuel(), 0f);
		set(level, "fuel", 0.5f);
		level.playerTouch(gas);
		assertEquals(0.5f, fuel(), 0f);
	}

	@Test
	public void runningOutOfFuelFailsAndRetryRestarts() {
		play(1);
		set(level, "fuel", 0.0001f);
		frames(1);
		assertTrue(shown("levelfailedOutFuel"));
		assertTrue(events.contains("level_1_failed"));
		float time = get(level, "time");
		key(Keys.P);
		// Turning the towed car over after the failure would normally break the hook; it must not
		// add a second failure.
		player.towed.setTransform(player.towed.getPosition().x, player.towed.getPosition().y, (float) Math.PI);
		seconds(3);
		assertEquals("P does not play on after the end", time, get(level, "time"), 0f);
		assertFalse("no second failure", shown("levelFailedScreen"));
		assertEquals(1, events.stream().filter("level_1_failed"::equals).count());
		tap(find("retry_btn"));
		assertTrue(screen() instanceof Level);
		assertNotSame(level, screen());
		assertTrue(events.contains("level_1_restart"));
		// Retrying shows an interstitial.
		assertTrue(messages.contains(SHOW_INTERSTITIALS));
	}

	@Test
	public void theHookBreaksOnTensionAndQuitReturnsToTheList() {
		play(1);
		// maxTension is static. A tiny value makes any pull break the hook within a second;
		// landingOnTheRoofIsACrash later raises it to 1000.
		Level.maxTension = 0.0001f;
		seconds(1);
		assertTrue(shown("levelFailedScreen"));
		assertNotNull(find("failed_hook"));
		assertNull(get(player, "towedJoint"));
		tap(find("quit_btn"));
		assertTrue(screen() instanceof LevelList);
	}

	@Test
	public void theHookBreaksWhenTheTowedCarLandsUpsideDown() {
		play(1);
		player.towed.setTransform(player.towed.getPosition().x, player.towed.getPosition().y, (float) Math.PI);
		seconds(2);
		assertTrue(shown("levelFailedScreen"));
		assertNotNull(find("failed_hook"));
	}

	@Test
	public void landingOnTheRoofIsACrash() {
		play(1);
		Level.maxTension = 1000;
		// An angle of 2π is upright again, so touching the land is not a crash.
		player.body.setTransform(player.body.getPosition().x, player.body.getPosition().y, (float) (2 * Math.PI));
		frames(1);
		level.playerTouch(body(null));
		assertFalse("upright after a full flip", player.isHasDestroyed());
		// The truck is lifted by 1 world unit and set upside down at π, so it falls onto its roof.
		player.body.setTransform(player.body.getPosition().x, player.body.getPosition().y + 1, (float) Math.PI);
		seconds(2);
		assertTrue(player.isHasDestroyed());
		assertTrue(shown("levelFailedScreen"));
		assertNotNull(find("failed_crash"));
	}

	@Test
	public void reachingTheFinishCompletesAndDoneSavesAndUnlocks() {
		new Data().setProgress(1);
		play(1);
		press(Keys.D);
		// Frames step until the completed panel shows, at most 40 seconds' worth.
		for (int i = 0; i < 60 * 40 && !shown("levelCompletedScreen"); i++) frames(1);
		release(Keys.D);
		assertTrue(shown("levelCompletedScreen"));
		float time = get(level, "time");
		int coins = get(level, "collectedCoins");
		LevelCompletedScreen panel = get(level, "levelCompletedScreen");
		// The score is the coins plus a time bonus. For example, 12 coins in 60 seconds give 120 +
		// 500 x 60 / 120 = 370.
		assertEquals(coins * 10 + (int) (500 * (120 - time) / 120), panel.getTotalScore());
		tap(find("done_btn"));
		assertTrue(screen() instanceof LevelList);
		assertEquals(panel.getTotalScore(), new Data().getLevelScore(1));
		assertEquals(2, new Data().getProgress());
		assertTrue(events.contains("level_1_completed"));
	}

	@Test
	public void pauseAndResume() {
		play(1);
		key(Keys.ESCAPE);
		assertTrue(shown("pausedScreen"));
		float fuel = fuel();
		seconds(1);
		assertEquals("paused", fuel, fuel(), 0f);
		tap(find("resume_btn"));
		seconds(0.5f);
		// The dialog's closing takes longer than 0.5 s, and the game stays paused until it is
		// done.
		assertEquals("still closing", fuel, fuel(), 0f);
		seconds(0.2f);
		assertFalse(shown("pausedScreen"));
		assertTrue(fuel() < fuel);

		press(Keys.D);
		key(Keys.P);
		// P pauses the game but shows no dialog.
		assertFalse("P pauses without the dialog", shown("pausedScreen"));
		fuel = fuel();
		seconds(1);
		assertEquals(fuel, fuel(), 0f);
		release(Keys.D);
		key(Keys.P);
		seconds(0.7f);
		assertTrue(fuel() < fuel);
		fuel = fuel();
		seconds(1);
		// D was released while paused, so after resuming only the idle burn remains.
		assertEquals("D was let go while paused", 0.0075f, fuel - fuel(), 0.001f);

		game.pause();
		assertTrue(shown("pausedScreen"));
		seconds(0.5f);
		// After a P pause, game.pause() shows the dialog at full opacity after 0.5 s.
		assertEquals("the dialog shows after a P pause", 1f, ((Actor) get(level, "pausedScreen")).getColor().a, 0f);
		HillClimbTowing.isAdsShowed = true;
		// With isAdsShowed set, resume skips the dialog and clears the flag.
		game.resume();
		assertFalse("resumed at once after an ad", shown("pausedScreen"));
		assertFalse(HillClimbTowing.isAdsShowed);

		key(Keys.R);
		assertNotSame(level, screen());
		assertTrue(screen() instanceof Level);
		level = (Level) screen();
		// These keys come while the new level is still being built, so none of them pauses or
		// restarts it.
		key(Keys.ESCAPE);
		key(Keys.P);
		key(Keys.P);
		key(Keys.R);
		seconds(1);
		assertSame("keys wait while the level is built", level, screen());
		assertFalse(shown("pausedScreen"));
	}

	@Test
	public void scoreIsCoinsAndATimeBonusUnderTwoMinutes() {
		loaded();
		// Each case is {time, coins, score}. With 60 s and 12 coins, 120 + 250 = 370. With 120 s
		// and 3 coins the bonus is 0, giving 30. With 130 s and 5 coins the score is 50, so the
		// bonus stops at 0 instead of going below it.
		float[][] cases = { { 60, 12, 370 }, { 0, 0, 500 }, { 120, 3, 30 }, { 130, 5, 50 } };
		for (float[] c : cases) {
			LevelCompletedScreen panel = new LevelCompletedScreen(800, 480);
			panel.setData(c[0], (int) c[1]);
			assertEquals((int) c[2], panel.getTotalScore());
		}
	}
}
