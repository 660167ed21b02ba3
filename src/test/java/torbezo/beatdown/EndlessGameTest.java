/*
 * Drives endless mode in a real game that GameHarness starts once with music off. The tests cover
 * the wave countdown, batch spawning, fighting, difficulty growth between waves, the reset on a
 * second run, and saving on death. All tests share the static game and screen, so each one begins
 * with newRun, which seeds MathUtils.random before showing the screen so the map and spawn draws
 * repeat. A wave is ended by forcing B2DVars.gametime to 1 and letting the time label tick once.
 * Every read and write of game state goes through GameHarness.call or run, so it happens on the
 * game thread.
 */
package torbezo.beatdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;

import org.junit.BeforeClass;
import org.junit.Test;

import torbezo.entities.B2DVars;
import torbezo.entities.SpineEnemy;
import torbezo.entities.SpineHero;

public class EndlessGameTest {
	static GameStage game;
	static EndlessGameScreen endless;

	@BeforeClass
	public static void start() throws Exception {
		Properties saved = new Properties();
		// Set in the saved data before start, so the preferences the game reads at launch already
		// hold it.
		saved.setProperty("musicoff", "true"); // the music's random track choice would take random numbers
		game = GameHarness.start("endless", saved);
		endless = game.endlessscreen;
	}

	private static TiledMap map(long seed) throws Exception {
		// A fresh RandomXS128 with the same seed gives the same first draw that newRun's seeded
		// MathUtils.random gives the screen; nextInt(14) + 1 names map1 to map14. The asset
		// manager hands back one instance per file, so assertSame compares identity.
		return GameHarness.call(() -> GameStage.getManager().get("map/map" + (1 + new RandomXS128(seed).nextInt(14)) + ".tmx", TiledMap.class));
	}

	/** Starts a run on a seeded map; the hero is given health enough not to die by chance. */
	private static void newRun(long seed) throws Exception {
		GameHarness.run(() -> {
			// The seed must be set before setScreen, because showing the screen draws the map and
			// the first enemies from MathUtils.random.
			MathUtils.random.setSeed(seed);
			game.setScreen(endless);
			// Set after the screen is shown, so it applies to the run just started; 100000 keeps
			// stray enemy hits from ending a test.
			endless.spineHero.Blood = 100000;
		});
	}

	private static int enemies() throws Exception {
		// Enemies of both game modes live in the loading screen's static spineenemy array.
		return GameHarness.call(() -> GameLoadingScreen.spineenemy.size);
	}

	/** Lets the wave timer run out at its next tick. */
	private static void endWave() throws Exception {
		// With 1 s left, the next tick ends the wave.
		GameHarness.run(() -> B2DVars.gametime = 1);
		// advance acts in 0.02 s steps while t < 1.01, so it runs 51 steps (1.02 s), just past one
		// whole second.
		GameHarness.advance(endless.timeLabel, 1.01f);
	}

	@Test
	public void aRunCountsDownSpawnsBatchesAndFightsAsNormalMode() throws Exception {
		newRun(5);
		assertSame(map(5), EndlessGameScreen.map);
		// A run opens with a batch of three.
		assertEquals(3, enemies());
		GameHarness.advance(endless.timeLabel, 1.01f);
		// The timer starts at 30, so one tick shows 29.
		assertEquals("29", GameHarness.call(() -> endless.timeLabel.getText().toString()));
		GameHarness.advance(endless.stage.getRoot(), 6);
		// Six seconds of stage actions bring a second batch of three.
		assertEquals(6, enemies());
		GameHarness.run(() -> {
			for (SpineEnemy e : GameLoadingScreen.spineenemy)
				e.isDead = true;
		});
		// Enemies flagged dead leave the array over later frames, so the test polls rather than
		// checking at once.
		GameHarness.waitFor(() -> GameLoadingScreen.spineenemy.size == 0, 3);
		GameHarness.advance(endless.stage.getRoot(), 6);
		// With none left, the next batch again brings three.
		assertEquals(3, enemies());

		SpineEnemy enemy = GameHarness.call(() -> GameLoadingScreen.spineenemy.first());
		GameHarness.run(() -> {
			for (SpineEnemy e : GameLoadingScreen.spineenemy) {
				e.canAttack = false;
				// Only the first enemy stays; canAttack false keeps every enemy from hitting the
				// hero meanwhile.
				e.isDead = e != enemy;
			}
			enemy.getSkeleton().setX(endless.spineHero.getSkeleton().getX() + 40);
			enemy.getSkeleton().setFlipX(true);
			// Five health lets one blow kill; the hero's 200 makes the heart's +50 visible as 250.
			enemy.Blood = 5;
			endless.spineHero.Blood = 200;
		});
		// A press made during an animation could be refused, so the test waits until both stand
		// idle.
		GameHarness.waitFor(() -> enemy.enemyState == SpineEnemy.state.idle && endless.spineHero.heroState == SpineHero.state.idle, 5);
		GameHarness.run(() -> MathUtils.random.setSeed(24)); // no crit, a heart drop
		GameHarness.press(endless.AttackAButton);
		// A kill is worth 500 points.
		GameHarness.waitFor(() -> B2DVars.SCORE == 500, 5);
		assertEquals("500", GameHarness.call(() -> endless.scoreLabel.getText().toString()));
		// Walking right over the drops picks up the coin (GOLD 1) and the heart (200 + 50 = 250).
		GameHarness.hold(endless.touchpad, 1);
		GameHarness.waitFor(() -> B2DVars.GOLD == 1 && endless.spineHero.Blood == 250, 5);
		GameHarness.release(endless.touchpad);
	}

	@Test
	public void wavesRaiseTheDifficultyAfterTheAlert() throws Exception {
		newRun(1);
		// Starting from seed 1, the first endWave begins wave 2.
		endWave(); // wave 2, even: larger batches
		assertEquals(2, B2DVars.waveNum);
		// The alert label shows at the start of the wave and holds play until it is gone.
		assertTrue(endless.alertLabel.isVisible());
		assertEquals(11, B2DVars.enemyMaxNum);
		assertEquals(5, B2DVars.enemyshowtime, 0);
		assertEquals(105, B2DVars.enemyblood);
		assertEquals(12, B2DVars.enemydemage);
		assertEquals(4, B2DVars.maxEnemyrandomNum);
		assertEquals(30, B2DVars.gametime);
		// The count is taken while the alert still stands, before any of the new wave's batches.
		int before = enemies();
		GameHarness.advance(endless.stage.getRoot(), 2);
		String time = GameHarness.call(() -> endless.timeLabel.getText().toString());
		// 2 s plus 4 s falls within the alert, so neither the timer nor the enemy count moves.
		GameHarness.advance(endless.stage.getRoot(), 4); // the alert holds the timer and the spawning
		assertEquals(time, GameHarness.call(() -> endless.timeLabel.getText().toString()));
		assertEquals(before, enemies());
		// A further 2.2 s ends the alert (8.2 s in all), and a batch of four joins.
		GameHarness.advance(endless.stage.getRoot(), 2.2f);
		assertFalse(endless.alertLabel.isVisible());
		assertEquals(before + 4, enemies());
		GameHarness.advance(endless.stage.getRoot(), 1);
		// One more second after the alert lowers the timer by one.
		assertEquals(Integer.parseInt(time) - 1, Integer.parseInt(GameHarness.call(() -> endless.timeLabel.getText().toString())));

		// Seeding before the wave ends makes the new map the one map(9) predicts.
		GameHarness.run(() -> MathUtils.random.setSeed(9));
		endWave(); // wave 3: a new map, 30 s more, a new enemy type, a higher lower bound
		assertSame(map(9), EndlessGameScreen.map);
		assertEquals(60, B2DVars.gametime);
		assertEquals(2, B2DVars.enemytypenum);
		assertEquals(1, B2DVars.minEnemyrandomNum);
		assertEquals(4, B2DVars.maxEnemyrandomNum);
		assertEquals(12, B2DVars.enemyMaxNum);
		assertEquals(4, B2DVars.enemyshowtime, 0);
		assertEquals(110, B2DVars.enemyblood);
		assertEquals(14, B2DVars.enemydemage);

		// the caps hold
		GameHarness.run(() -> {
			// waveNum 5 makes the next wave number 6, and the other values are set at their caps.
			B2DVars.waveNum = 5;
			B2DVars.enemyMaxNum = 20;
			B2DVars.enemyshowtime = 2;
			B2DVars.enemytypenum = 10;
			B2DVars.minEnemyrandomNum = 6;
		});
		// 8.2 s lets the current wave's alert run out, as it did above, before the wave is ended.
		GameHarness.advance(endless.stage.getRoot(), 8.2f);
		endWave();
		assertEquals(6, B2DVars.waveNum);
		// After wave 6 every capped value stays where it was.
		assertEquals(20, B2DVars.enemyMaxNum);
		assertEquals(2, B2DVars.enemyshowtime, 0);
		assertEquals(10, B2DVars.enemytypenum);
		assertEquals(6, B2DVars.minEnemyrandomNum);
	}

	@Test
	public void aSecondRunStartsAtTheFirstWavesValues() throws Exception {
		newRun(1);
		endWave();
		// Two wave ends raise the difficulty values above the first wave's.
		endWave();
		assertTrue(B2DVars.enemyblood > 100);
		// leave during the alert, then play again
		GameHarness.run(() -> {
			// GOLD is left non-zero to show that the next run's gold label starts again at 0.
			B2DVars.GOLD = 44; // coins taken in the run that is left
			game.setScreen(game.homescreen);
		});
		newRun(1);
		// A new run shows gold 0, 30 s, and three enemies at 100 health each, with one enemy type
		// and damage 10, whatever the run before reached.
		assertEquals("0", GameHarness.call(() -> endless.goldLabel.getText().toString()));
		assertEquals("30", GameHarness.call(() -> endless.timeLabel.getText().toString()));
		assertEquals(3, enemies());
		for (SpineEnemy e : GameHarness.call(() -> GameLoadingScreen.spineenemy))
			assertEquals(100, e.Blood);
		assertEquals(1, B2DVars.enemytypenum);
		assertEquals(10, B2DVars.enemydemage);
	}

	@Test
	public void deathSavesTheScoreAndGoldAndClearsTheEnemies() throws Exception {
		newRun(1);
		GameHarness.run(() -> {
			// The saved top three are 800, 0 and 0, and the saved gold is 10.
			B2DVars.SaveEndlessFirstScore(800);
			B2DVars.SaveEndlessSecondScore(0);
			B2DVars.SaveEndlessThirdScore(0);
			B2DVars.SaveGold(10);
			// The run's score of 1000 and gold of 5 are what death should save.
			B2DVars.SCORE = 1000;
			B2DVars.GOLD = 5;
			SpineEnemy enemy = GameLoadingScreen.spineenemy.first();
			// One enemy 30 px ahead and facing the hero, against the hero's 5 health, makes the
			// first hit fatal.
			enemy.getSkeleton().setX(endless.spineHero.getSkeleton().getX() + 30);
			enemy.getSkeleton().setFlipX(true);
			endless.spineHero.Blood = 5;
		});
		// The score dialog is put on the stage once the hero is dead.
		GameHarness.waitFor(() -> endless.scoreDialog.getStage() != null, 10);
		assertSame(SpineHero.state.dead, GameHarness.call(() -> endless.spineHero.heroState));
		// 1000 takes first place and pushes 800 down to second, both written to disk.
		assertEquals("1000", GameHarness.savedOnDisk().getProperty("massbrawlEndlessfirstscore"));
		assertEquals("800", GameHarness.savedOnDisk().getProperty("massbrawlEndlesssecondscore"));
		// Polled because the result label and the saved gold reach their final values only after a
		// while; the gold becomes 10 + 5 = 15.
		GameHarness.waitFor(() -> endless.resultscoreLabel.getText().toString().equals("1000") && B2DVars.LoadGold() == 15, 6);
		assertEquals("15", GameHarness.savedOnDisk().getProperty("massbrawlgold"));
		// Death clears the enemies.
		GameHarness.waitFor(() -> GameLoadingScreen.spineenemy.size == 0, 3);
		// The back button shows up later; pressing it returns to the home screen.
		GameHarness.waitFor(() -> endless.backButton.isVisible(), 5);
		GameHarness.press(endless.backButton);
		assertSame(game.homescreen, GameHarness.call(() -> game.getScreen()));
	}
}
