/*
 * Starts the game with saved gold and two saved scores, in a preferences folder of its own. It
 * checks that loading finished every asset and filled every button and HUD region, and that the
 * home screen shows the saved values. It also checks that the home screen's menu enemies spawn,
 * walk left and are removed.
 */
package torbezo.beatdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import org.junit.Test;

public class GameStartTest {
	@Test
	public void startLoadsEverythingAndShowsTheHomeScreen() throws Exception {
		Properties saved = new Properties();
		saved.setProperty("massbrawlgold", "1234");
		saved.setProperty("massbrawlNormalfirstscore", "5000");
		saved.setProperty("massbrawlEndlesssecondscore", "700");
		GameStage game = GameHarness.start("start", saved);

		// The name texture the loading screen uses is 256 px wide.
		assertEquals(256, GameHarness.call(() -> game.loadingscreen.nameTexture.getWidth()).intValue());
		// update() returning true means the asset manager's queue is empty, and at least 49 assets
		// are loaded.
		assertTrue(GameHarness.call(() -> GameStage.getManager().update()));
		assertTrue(GameHarness.call(() -> GameStage.getManager().getLoadedAssets()) >= 49);
		// Every region array, and each region in it, must be filled by loading.
		for (TextureRegion[] regions : new TextureRegion[][] { GameLoadingScreen.buttonARegions, GameLoadingScreen.jumpbuttonRegions,
				GameLoadingScreen.backbuttonRegions, GameLoadingScreen.normalbuttonRegions, GameLoadingScreen.endlessbuttonRegions,
				GameLoadingScreen.settingbuttonRegions, GameLoadingScreen.shopbuttonRegions })
			for (TextureRegion region : regions)
				assertNotNull(region);
		for (TextureRegion region : new TextureRegion[] { GameLoadingScreen.touchpadRegion, GameLoadingScreen.touchpadbackRegion,
				GameLoadingScreen.headporRegion, GameLoadingScreen.bloodRegion, GameLoadingScreen.blood_borderRegion,
				GameLoadingScreen.windowbackRegion })
			assertNotNull(region);

		HomeScreen home = game.homescreen;
		assertTrue(GameHarness.call(() -> home.normalButton.getStage() == home.stage && home.endlessButton.getWidth() > 0
				&& home.shopbutton.isVisible() && home.settingButton.getHeight() > 0));
		assertEquals("1234", GameHarness.call(() -> home.goldLabel.getText().toString()));
		// The labels join "No.1" or "No.2", six spaces and the saved score; 700 is the saved
		// endless second score.
		assertEquals("No.1      5000", GameHarness.call(() -> home.normalno1Label.getText().toString()));
		assertEquals("No.2      700", GameHarness.call(() -> home.endlessno2label.getText().toString()));

		// an enemy spawns at the right edge every 3 s and walks left
		GameHarness.waitFor(() -> home.homeEnemy.size > 0, 10);
		// A new enemy starts within the 800 px width.
		float x = GameHarness.call(() -> home.homeEnemy.get(0).getPosition().x);
		assertTrue(x <= 800);
		GameHarness.frames(10);
		// Ten frames later its x has fallen, so it walks left.
		assertTrue(GameHarness.call(() -> home.homeEnemy.get(0).getPosition().x) < x);
		// and is dropped once past the left edge
		Object first = GameHarness.call(() -> {
			// Moving the skeleton to x 2 takes the enemy past the left edge.
			home.homeEnemy.get(0).getSkeleton().setX(2);
			return home.homeEnemy.get(0);
		});
		GameHarness.frames(3);
		// The check for that same instance uses identity, so a newly spawned enemy doesn't count.
		assertTrue(GameHarness.call(() -> !home.homeEnemy.contains((torbezo.entities.HomeEnemy) first, true)));
	}
}
