/*
 * Presses the home screen's buttons through the screen's input processor and checks where each
 * leads. It also checks the endless lock, and that the settings toggles are saved to disk and read
 * back. A further test checks that repeated visits to every screen keep the managed texture and
 * shader counts steady. Before each test the home screen is shown again and B2DVars.sound is
 * cleared, so comparing it with the asset manager's click sound tells whether a press played the
 * click.
 */
package torbezo.beatdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;

import torbezo.entities.B2DVars;

public class HomeScreenTest {
	static GameStage game;
	static HomeScreen home;

	@BeforeClass
	public static void start() throws Exception {
		game = GameHarness.start("home", new Properties());
		home = game.homescreen;
	}

	@Before
	public void showHome() throws Exception {
		GameHarness.run(() -> {
			game.setScreen(home);
			// Cleared after setScreen, so only sounds played by later presses are seen.
			B2DVars.sound = null;
		});
	}

	private static Sound click() throws Exception {
		return GameHarness.call(() -> GameStage.getManager().get("music/click.wav", Sound.class));
	}

	private static String region(Image image) throws Exception {
		return GameHarness.call(() -> {
			// Regions are compared by identity with the atlas's on and off regions; anything else
			// is reported as "?".
			Object region = ((TextureRegionDrawable) image.getDrawable()).getRegion();
			return region == GameLoadingScreen.buttonAtlas.findRegion("on") ? "on"
					: region == GameLoadingScreen.buttonAtlas.findRegion("off") ? "off" : "?";
		});
	}

	@Test
	public void normalAndShopButtonsOpenTheirScreensWithAClick() throws Exception {
		GameHarness.press(home.normalButton);
		assertSame(game.normalGameScreen, GameHarness.call(() -> game.getScreen()));
		assertSame(click(), B2DVars.sound);

		// The normal button left the home screen, so it is shown again before the shop button is
		// pressed.
		showHome();
		GameHarness.press(home.shopbutton);
		assertSame(game.shopscreen, GameHarness.call(() -> game.getScreen()));
		assertSame(click(), B2DVars.sound);
	}

	@Test
	public void endlessIsLockedUntilANormalScoreOf20000() throws Exception {
		GameHarness.press(home.endlessButton);
		// Without a normal score of 20000, the press keeps the home screen and puts the refusal
		// dialog on its stage.
		assertSame(home, GameHarness.call(() -> game.getScreen()));
		assertSame(home.stage, GameHarness.call(() -> home.notmoneyDialog.getStage()));
		assertEquals("正常模式分数需要20000分", GameHarness.call(() -> home.signLabel.getText().toString()));
		GameHarness.press(home.notmoneyDialog);
		// Pressing the dialog removes it from the stage over time.
		GameHarness.waitFor(() -> home.notmoneyDialog.getStage() == null, 5);

		// A third-place normal score of 20000 is enough to unlock endless.
		GameHarness.run(() -> B2DVars.SaveNormalThirdScore(20000));
		GameHarness.press(home.endlessButton);
		assertSame(game.endlessscreen, GameHarness.call(() -> game.getScreen()));
		// Set back to 0 because the tests in this class share one preferences file.
		GameHarness.run(() -> B2DVars.SaveNormalThirdScore(0));
	}

	@Test
	public void settingsToggleMusicAndSoundAndKeepThemAfterANewStart() throws Exception {
		GameHarness.press(home.settingButton);
		assertSame(home.stage, GameHarness.call(() -> home.settingDialog.getStage()));
		// Music starts on and playing.
		assertEquals("on", region(home.musicImage));
		assertTrue(GameHarness.call(() -> B2DVars.music.isPlaying()));

		GameHarness.press(home.musicImage);
		assertEquals("off", region(home.musicImage));
		assertFalse(GameHarness.call(() -> B2DVars.music.isPlaying()));
		// Each toggle is written to disk at once, under the keys musicoff and getSoundOff.
		assertEquals("true", GameHarness.savedOnDisk().getProperty("musicoff"));
		GameHarness.press(home.soundImage);
		assertEquals("off", region(home.soundImage));
		assertEquals("true", GameHarness.savedOnDisk().getProperty("getSoundOff"));

		GameHarness.press(home.hidesettingButton);
		GameHarness.waitFor(() -> home.settingDialog.getStage() == null, 5);

		// a new start begins with the in-memory flags cleared and reads the saved settings back
		GameHarness.run(() -> {
			B2DVars.ismusicoff = false;
			B2DVars.issoundoff = false;
			B2DVars.firstmusic = false;
			game.setScreen(home);
			B2DVars.sound = null;
		});
		assertEquals("off", region(home.musicImage));
		assertEquals("off", region(home.soundImage));
		assertFalse(GameHarness.call(() -> B2DVars.music.isPlaying()));
		GameHarness.press(home.settingButton);
		// With sound off, opening settings plays nothing, so sound stays null.
		assertNull(B2DVars.sound);

		GameHarness.press(home.musicImage);
		assertEquals("on", region(home.musicImage));
		assertTrue(GameHarness.call(() -> B2DVars.music.isPlaying()));
		assertEquals("false", GameHarness.savedOnDisk().getProperty("musicoff"));
		GameHarness.press(home.soundImage);
		assertEquals("on", region(home.soundImage));
		assertEquals("false", GameHarness.savedOnDisk().getProperty("getSoundOff"));
		GameHarness.press(home.hidesettingButton);
		// With sound back on, closing settings plays the click.
		assertSame(click(), B2DVars.sound);
	}

	@Test
	public void eachScreenReleasesWhatItsLastVisitMade() throws Exception {
		String[] inUse = new String[3];
		for (int visit = 0; visit < 3; visit++) {
			// Over 3.1 s a menu enemy appears, so each visit leaves one to release.
			GameHarness.advance(home.stage.getRoot(), 3.1f); // a menu enemy walks in
			inUse[visit] = GameHarness.call(() -> {
				// Seeding each time makes every cycle of screens draw the same maps and enemies.
				MathUtils.random.setSeed(1);
				for (Screen screen : new Screen[] { game.shopscreen, home, game.normalGameScreen, home, game.endlessscreen, home })
					game.setScreen(screen);
				return Texture.getNumManagedTextures() + " textures, " + ShaderProgram.getNumManagedShaderPrograms() + " shaders";
			});
		}
		// Only the second and third visits are compared; equal counts mean each visit releases
		// what the previous one made instead of piling up.
		assertEquals(inUse[1], inUse[2]);
	}
}
