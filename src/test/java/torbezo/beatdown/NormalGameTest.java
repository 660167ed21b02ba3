/*
 * Plays normal mode, with each test starting from newRun. newRun shows the screen, marks every
 * enemy but the first dead, and places that one still, 40 px ahead and facing the hero. blow seeds
 * MathUtils.random so crit rolls and drops repeat, presses A, and waits for the combo to rise.
 * completeWave forces the wave's last needed kill and lets the banner finish. The tests cover the
 * controls and where they are refused, damage, stuns, drops, enemy hits, blows on several enemies,
 * attachment lookup, map and wave progression, and saving on death.
 */
package torbezo.beatdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import torbezo.entities.B2DVars;
import torbezo.entities.GoldSpine;
import torbezo.entities.SpineEnemy;
import torbezo.entities.SpineHero;

public class NormalGameTest {
	static GameStage game;
	static NormalGameScreen normal;
	/**
	 * Set on the game thread by newRun for each test.
	 */
	SpineEnemy enemy;

	@BeforeClass
	public static void start() throws Exception {
		Properties saved = new Properties();
		saved.setProperty("musicoff", "true"); // the music's random track choice would take random numbers
		game = GameHarness.start("normal", saved);
		normal = game.normalGameScreen;
	}

	/** A new run with one enemy, standing still 40 px in front of the hero and facing him. */
	@Before
	public void newRun() throws Exception {
		GameHarness.run(() -> {
			game.setScreen(normal);
			// Starts at 1 so the first enemy is the one kept.
			for (int i = 1; i < GameLoadingScreen.spineenemy.size; i++)
				GameLoadingScreen.spineenemy.get(i).isDead = true;
			enemy = GameLoadingScreen.spineenemy.first();
			// A still enemy can't hurt the hero, so the health values in the tests stay exact.
			enemy.canAttack = false;
			enemy.getSkeleton().setX(normal.spineHero.getSkeleton().getX() + 40);
			enemy.getSkeleton().setFlipX(true);
		});
		// The frames let the game act on the changes before a test reads state.
		GameHarness.frames(3);
	}

	private static SpineHero.state heroState() throws Exception {
		return GameHarness.call(() -> normal.spineHero.heroState);
	}

	private static void calm() throws Exception {
		GameHarness.run(() -> {
			for (SpineEnemy e : GameLoadingScreen.spineenemy)
				e.canAttack = false;
		});
	}

	/** Seeds MathUtils.random and lands one blow of A on the enemy in front. */
	private void blow(long seed) throws Exception {
		// A press made mid-animation could be refused, so the test waits until both stand idle.
		GameHarness.waitFor(() -> normal.spineHero.heroState == SpineHero.state.idle && enemy.enemyState == SpineEnemy.state.idle, 5);
		GameHarness.run(() -> MathUtils.random.setSeed(seed));
		int combo = GameHarness.call(() -> normal.combo);
		GameHarness.press(normal.AttackAButton);
		// A rise in combo proves the blow landed, not merely that the button was pressed.
		GameHarness.waitFor(() -> normal.combo > combo, 5);
	}

	/** Kills the wave's last enemy and lets the Mission Complete banner run through. */
	private void completeWave() throws Exception {
		GameHarness.run(() -> {
			// One kill short of the goal, with the enemy at 1 health, makes the next blow complete
			// the wave.
			normal.nowHitenemyNum = normal.needHitenemyNum - 1;
			enemy.Blood = 1;
		});
		blow(1);
		// Completing a wave hides all the controls.
		assertFalse(normal.touchpad.isVisible() || normal.AttackAButton.isVisible() || normal.JumpButton.isVisible());
		assertTrue(GameHarness.call(() -> normal.MissionCompleteLabel.getActions().size) > 0);
		// 4.1 s lets the banner's actions finish, after which the hero is in missioncomplete.
		GameHarness.advance(normal.MissionCompleteLabel, 4.1f);
		assertSame(SpineHero.state.missioncomplete, heroState());
	}

	@Test
	public void controlsMoveJumpAndAttackAndAreRefusedWhereTheCodeSays() throws Exception {
		float x = GameHarness.call(() -> normal.spineHero.getPosition().x);
		// Dragging by one half width to the right makes the hero run right and moves him.
		GameHarness.hold(normal.touchpad, 1);
		GameHarness.frames(5);
		assertSame(SpineHero.state.rightrun, heroState());
		assertTrue(GameHarness.call(() -> normal.spineHero.getPosition().x) > x);
		GameHarness.release(normal.touchpad);
		assertSame(SpineHero.state.idle, heroState());
		GameHarness.hold(normal.touchpad, -1);
		GameHarness.frames(5);
		assertSame(SpineHero.state.leftrun, heroState());
		// Running left flips the skeleton.
		assertTrue(GameHarness.call(() -> normal.spineHero.getSkeleton().getFlipX()));
		GameHarness.release(normal.touchpad);

		GameHarness.press(normal.JumpButton);
		assertSame(SpineHero.state.jump, heroState());
		GameHarness.press(normal.AttackBButton); // refused in the air
		// In the air B is refused, so attacknum stays 0.
		assertEquals(0, normal.spineHero.attacknum);
		GameHarness.press(normal.AttackAButton); // A in the air is a jump-attack
		assertSame(SpineHero.state.jumpattack, heroState());
		GameHarness.waitFor(() -> normal.spineHero.heroState == SpineHero.state.idle, 5);

		int[] steps = new int[5];
		for (int i = 0; i < 5; i++) {
			GameHarness.press(normal.AttackAButton);
			steps[i] = normal.spineHero.attacknum;
		}
		// Five quick presses step through attacknum 1 to 4 and wrap to 0.
		assertEquals("[1, 2, 3, 4, 0]", java.util.Arrays.toString(steps)); // attacka..attacke, then from the start
		GameHarness.press(normal.AttackAButton);
		assertEquals(1, normal.spineHero.attacknum);
		GameHarness.advance(normal.AttackAButton, 2.9f);
		// After 2.9 s of the button's actions the step is still 1; by 3.1 s it resets to 0, so the
		// combo chain lapses between the two.
		assertEquals(1, normal.spineHero.attacknum);
		GameHarness.advance(normal.AttackAButton, 0.2f);
		assertEquals(0, normal.spineHero.attacknum);
		GameHarness.waitFor(() -> normal.spineHero.heroState == SpineHero.state.idle, 5);

		GameHarness.press(normal.AttackBButton);
		assertEquals(5, normal.spineHero.attacknum);
		GameHarness.press(normal.JumpButton); // refused during B
		// The jump is refused while B plays, so the state stays attack.
		assertSame(SpineHero.state.attack, heroState());
		GameHarness.waitFor(() -> normal.spineHero.heroState == SpineHero.state.idle && normal.spineHero.attacknum == 0, 5);

		GameHarness.press(normal.AttackXButton);
		assertEquals(6, normal.spineHero.attacknum);
		// X sets attacknum 6, hides its button and shows the cooldown image.
		assertFalse(normal.AttackXButton.isVisible());
		assertTrue(normal.xskillImage.isVisible());
		GameHarness.advance(normal.xskillTimeLabel, 1.01f);
		// One second after use, the countdown reads 7.
		assertEquals("7", GameHarness.call(() -> normal.xskillTimeLabel.getText().toString()));
		GameHarness.advance(normal.xskillTimeLabel, 7);
		// Seven more seconds end the cooldown, bringing the button back and hiding the image.
		assertTrue(normal.AttackXButton.isVisible());
		assertFalse(normal.xskillImage.isVisible());

		GameHarness.waitFor(() -> normal.spineHero.heroState == SpineHero.state.idle, 5);
		GameHarness.run(() -> normal.spineHero.heroState = SpineHero.state.dead);
		GameHarness.press(normal.AttackAButton);
		GameHarness.press(normal.JumpButton);
		// A dead hero ignores A and Jump.
		assertEquals(0, normal.spineHero.attacknum);
		assertSame(SpineHero.state.dead, heroState());
	}

	@Test
	public void blowsDamageOrStunEnemiesEnemiesHurtTheHeroAndKillsPay() throws Exception {
		blow(1); // no crit: the hero's damage, level*2+10
		// The enemy's 100 health drops by 10, to 90.
		assertEquals(90, enemy.Blood);
		assertTrue(GameHarness.call(() -> normal.comboLabel.isVisible() && normal.comboLabel.getText().toString().equals("1")));
		blow(2); // crit roll: stunned, no damage
		assertSame(SpineEnemy.state.dizzy, enemy.enemyState);
		// A crit stuns the enemy without taking health, and the best combo of 2 is saved to disk.
		assertEquals(90, enemy.Blood);
		assertEquals("2", GameHarness.savedOnDisk().getProperty("maxcombo"));

		GameHarness.run(() -> {
			// Five health makes the next blow kill; the hero's 200 shows the heart's +50.
			enemy.Blood = 5;
			normal.spineHero.Blood = 200;
		});
		blow(24); // a kill that also drops a heart
		// Calmed so newly spawned enemies don't change the hero's health.
		calm();
		assertEquals(500, B2DVars.SCORE);
		assertEquals("500", GameHarness.call(() -> normal.scoreLabel.getText().toString()));
		// The kill scores 500 and counts 1 of the wave's 10.
		assertEquals("1/10", GameHarness.call(() -> normal.TaskLabel.getText().toString()));
		// The dead enemy leaves the array over later frames.
		GameHarness.waitFor(() -> !GameLoadingScreen.spineenemy.contains(enemy, true), 5);

		int textures = GameHarness.call(() -> Texture.getNumManagedTextures());
		// Walking right collects the coin and the heart.
		GameHarness.hold(normal.touchpad, 1);
		GameHarness.waitFor(() -> B2DVars.GOLD == 1 && normal.spineHero.Blood == 250, 5);
		GameHarness.release(normal.touchpad);
		assertEquals(textures - 2, (int) GameHarness.call(() -> Texture.getNumManagedTextures())); // the coin's and the heart's atlases
		// 250 out of a 300 maximum.
		assertEquals("250/300", GameHarness.call(() -> normal.bloodLabel.getText().toString()));
		GameHarness.waitFor(() -> normal.goldLabel.getText().toString().equals("1"), 3);
		// Within 6 s without hits the combo ends and its label hides.
		GameHarness.waitFor(() -> !normal.comboLabel.isVisible() && normal.combo == 0, 6);

		// an enemy within reach attacks: the hero loses its damage and reels
		SpineEnemy attacker = GameHarness.call(() -> GameLoadingScreen.spineenemy.first());
		GameHarness.run(() -> {
			// At 30 px ahead, facing the hero and free to attack, the enemy reaches him.
			attacker.getSkeleton().setX(normal.spineHero.getSkeleton().getX() + 30);
			attacker.getSkeleton().setFlipX(true);
			attacker.canAttack = true;
		});
		GameHarness.waitFor(() -> normal.spineHero.Blood < 250, 10);
		// One hit takes 10, from 250 to 240, and makes the hero reel.
		assertEquals(240, normal.spineHero.Blood);
		assertSame(SpineHero.state.behit, heroState());
		assertEquals("240/300", GameHarness.call(() -> normal.bloodLabel.getText().toString()));
		// The health bar is 240 wide for 240 health.
		assertEquals(240, normal.bloodImage.getWidth(), 0.01f);
	}

	@Test
	public void oneBlowLandsOnEveryEnemyItReaches() throws Exception {
		// Showing the screen again starts a new run with two enemies, left unmarked here.
		GameHarness.run(() -> game.setScreen(normal)); // a run's first two enemies
		calm();
		GameHarness.run(() -> {
			for (SpineEnemy e : GameLoadingScreen.spineenemy) {
				e.getSkeleton().setX(normal.spineHero.getSkeleton().getX() + 40);
				e.getSkeleton().setFlipX(true);
			}
			enemy = GameLoadingScreen.spineenemy.first();
		});
		// Both enemies stand 40 px ahead, so a single blow hits both for 10 each.
		blow(3); // no crit for either
		assertEquals(90, GameLoadingScreen.spineenemy.get(0).Blood);
		assertEquals(90, GameLoadingScreen.spineenemy.get(1).Blood);
	}

	@Test
	public void aSpineAttachmentTakesTheAtlasRegionItsPathNames() throws Exception {
		GoldSpine coin = GameHarness.call(() -> new GoldSpine("data/gold.atlas", "other/pathgold.json", 0, 0, "idle"));
		RegionAttachment attachment = (RegionAttachment) coin.getSkeleton().findSlot("gold").getAttachment();
		// The slot's attachment holds the atlas region whose name matches its path.
		assertEquals("gold", ((TextureAtlas.AtlasRegion) attachment.getRegion()).name);
	}

	@Test
	public void aClearedWaveLeadsToTheNextMapAndAHarderWave() throws Exception {
		completeWave();
		GameHarness.run(() -> {
			normal.spineHero.Blood = 100;
			// The hero, at 100 health, is moved to x 1698 after the banner.
			normal.spineHero.getSkeleton().setX(1698);
		});
		GameHarness.frames(2);
		assertSame(GameHarness.call(() -> GameStage.getManager().get("map/map2.tmx", TiledMap.class)), NormalGameScreen.map);
		assertEquals(300, normal.spineHero.Blood);
		// Two frames later map2 is loaded, the hero is back at full 300, and he stands at the
		// map's left with x below 0.
		assertTrue(GameHarness.call(() -> normal.spineHero.getPosition().x) < 0);

		// Walking to x 797 starts the next wave.
		GameHarness.run(() -> normal.spineHero.getSkeleton().setX(797));
		GameHarness.frames(2);
		assertEquals(15, normal.needHitenemyNum);
		assertEquals("0/15", GameHarness.call(() -> normal.TaskLabel.getText().toString()));
		// The wave needs 15 kills, spawns three enemies at a time, and adds a second enemy type.
		assertEquals(3, normal.mapMaxCreateEnemyNum);
		assertEquals(2, B2DVars.enemytypenum);
		assertTrue(normal.touchpad.isVisible() && normal.AttackAButton.isVisible());
		int before = GameHarness.call(() -> GameLoadingScreen.spineenemy.size);
		GameHarness.advance(normal.stage.getRoot(), 2.01f);
		// Three enemies join within 2.01 s.
		assertEquals(before + 3, (int) GameHarness.call(() -> GameLoadingScreen.spineenemy.size));
		// Enemy health stays 100 on map2.
		assertEquals(100, B2DVars.enemyblood);

		// every third map makes enemies tougher; map14 wraps to map1
		for (int from : new int[] { 2, 14 }) {
			// Each pass starts a new run, sets the map index, and completes and leaves that map.
			newRun();
			GameHarness.run(() -> normal.mapindex = from);
			completeWave();
			GameHarness.run(() -> normal.spineHero.getSkeleton().setX(1698));
			GameHarness.frames(2);
		}
		// Leaving map14 wraps to map1.
		assertSame(GameHarness.call(() -> GameStage.getManager().get("map/map1.tmx", TiledMap.class)), NormalGameScreen.map);
		assertEquals(100, B2DVars.enemyblood); // a new run starts at the first values again
		// GOLD is left non-zero to show that a new run's gold label starts at 0.
		GameHarness.run(() -> B2DVars.GOLD = 8); // coins taken in the run that just ended
		newRun();
		assertEquals("0/10", GameHarness.call(() -> normal.TaskLabel.getText().toString()));
		assertEquals("0", GameHarness.call(() -> normal.goldLabel.getText().toString()));
		GameHarness.run(() -> normal.mapindex = 2);
		completeWave();
		GameHarness.run(() -> normal.spineHero.getSkeleton().setX(1698));
		GameHarness.frames(2);
		assertSame(GameHarness.call(() -> GameStage.getManager().get("map/map3.tmx", TiledMap.class)), NormalGameScreen.map);
		// Leaving map2 for map3, the third map, raises enemy health to 105 and damage to 11.
		assertEquals(105, B2DVars.enemyblood);
		assertEquals(11, B2DVars.enemydemage);
	}

	@Test
	public void deathSavesTheScoreInTheTopThreeAndTheGold() throws Exception {
		List<String> events = new ArrayList<>();
		// The listener records each dispatched event name; this test's death should dispatch only
		// ShowInterstitial.
		GameEventDispatcher.listener = events::add;
		GameHarness.run(() -> game.setScreen(normal)); // a run's first two enemies, to strike at once
		calm();
		GameHarness.frames(110); // past their attack delay
		GameHarness.run(() -> {
			for (SpineEnemy e : GameLoadingScreen.spineenemy) {
				e.canAttack = true;
				e.getSkeleton().setX(normal.spineHero.getSkeleton().getX() + 30);
				e.getSkeleton().setFlipX(true);
			}
			// The saved top three are 2000, 1000 and 500.
			B2DVars.SaveNormalFirstScore(2000);
			B2DVars.SaveNormalSecondScore(1000);
			B2DVars.SaveNormalThirdScore(500);
			B2DVars.SaveGold(100);
			// The run's score is 1500 and its gold 7; the hero's 10 health falls to the first hit.
			B2DVars.SCORE = 1500;
			B2DVars.GOLD = 7;
			normal.spineHero.Blood = 10;
			MathUtils.random.setSeed(1);
		});
		GameHarness.waitFor(() -> normal.scoreDialog.getStage() != null, 10);
		assertSame(SpineHero.state.dead, heroState());
		assertEquals("[ShowInterstitial]", events.toString());
		assertEquals("2000", GameHarness.savedOnDisk().getProperty("massbrawlNormalfirstscore"));
		// 1500 is placed second and 1000 moves to third, dropping 500.
		assertEquals("1500", GameHarness.savedOnDisk().getProperty("massbrawlNormalsecondscore"));
		assertEquals("1000", GameHarness.savedOnDisk().getProperty("massbrawlNormalthirdscore"));
		// The label of the place the new score took is drawn red.
		assertEquals(Color.RED, GameHarness.call(() -> normal.no2scoreLabel.getColor()));
		// The back button stays hidden at first.
		assertFalse(normal.backButton.isVisible());

		// Polled because the result label and the saved gold finish after a while; the gold
		// becomes 100 + 7 = 107.
		GameHarness.waitFor(() -> normal.resultscoreLabel.getText().toString().equals("1500") && B2DVars.LoadGold() == 107, 6);
		assertEquals("107", GameHarness.savedOnDisk().getProperty("massbrawlgold"));
		GameHarness.waitFor(() -> normal.backButton.isVisible(), 5);
		GameHarness.press(normal.backButton);
		assertSame(game.homescreen, GameHarness.call(() -> game.getScreen()));
		// Cleared because the listener is static and would keep recording in later tests.
		GameEventDispatcher.listener = null;
	}
}
