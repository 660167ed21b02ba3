package torbezo.beatdown;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Runs the game as the desktop start does (GameStage in a Lwjgl3Application) on a background
 * thread, with its preferences in a folder under target/, and drives it on the GL thread.
 */
public class GameHarness {
	public static GameStage game;
	static File prefsFile;

	/** Starts the game with the given saved data and waits for the home screen. */
	public static GameStage start(String name, Properties saved) throws Exception {
		// Each test class gets its own folder, so saved data never leaks from one class into
		// another.
		File dir = new File("target/prefs/" + name);
		dir.mkdirs();
		// The desktop backend keeps preferences in a file of that name in the configured folder,
		// so the game starts with these values.
		prefsFile = new File(dir, "My Preferences");
		try (OutputStream out = new FileOutputStream(prefsFile)) {
			saved.storeToXML(out, null);
		}
		final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(800, 480);
		config.setPreferencesConfig(dir.getPath(), Files.FileType.Absolute);
		game = new GameStage();
		// The application's constructor runs the loop until exit, so it gets its own thread. As a
		// daemon, that thread lets the JVM end after the tests.
		Thread thread = new Thread(() -> new Lwjgl3Application(game, config), "game");
		thread.setDaemon(true);
		thread.start();
		waitFor(() -> game.getScreen() == game.homescreen, 90);
		return game;
	}

	/** The preferences as they stand on disk, i.e. what a new start of the program would read. */
	public static Properties savedOnDisk() throws Exception {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(prefsFile)) {
			properties.loadFromXML(in);
		}
		return properties;
	}

	public static <T> T call(final Callable<T> callable) throws Exception {
		final Object[] result = new Object[1];
		final Exception[] error = new Exception[1];
		final CountDownLatch done = new CountDownLatch(1);
		// All game state is touched on the GL thread. The arrays carry the result and the error
		// back, since lambdas capture only effectively final variables.
		Gdx.app.postRunnable(() -> {
			try {
				result[0] = callable.call();
			} catch (Exception e) {
				error[0] = e;
			}
			done.countDown();
		});
		if (!done.await(30, TimeUnit.SECONDS))
			throw new AssertionError("the game thread did not answer");
		if (error[0] != null)
			throw error[0];
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	public static void run(final Runnable runnable) throws Exception {
		call(() -> {
			runnable.run();
			return null;
		});
	}

	/** Lets the given number of frames pass. */
	public static void frames(int count) throws Exception {
		for (int i = 0; i < count; i++)
			run(() -> { });
	}

	public static void waitFor(Callable<Boolean> condition, float seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		// Gdx.app stays null until the game thread has built the application.
		while (Gdx.app == null || !call(condition)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in " + seconds + " s");
			Thread.sleep(50);
		}
	}

	private static Vector2 centre(Actor actor) throws Exception {
		return call(() -> {
			// Screen coordinates have y pointing down, as the input processor expects.
			Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
			return actor.getStage().stageToScreenCoordinates(p);
		});
	}

	/** Lets the actor's actions run for the given seconds, in frame-sized steps. */
	public static void advance(Actor actor, float seconds) throws Exception {
		run(() -> {
			// The loop can overshoot by up to one step: 1.01 s gives 51 acts.
			for (float t = 0; t < seconds; t += 0.02f)
				actor.act(0.02f);
		});
	}

	/** Presses the actor's centre through the screen's input processor, a frame later releases it. */
	public static void press(Actor actor) throws Exception {
		final Vector2 point = centre(actor);
		final InputProcessor input = call(() -> Gdx.input.getInputProcessor());
		run(() -> input.touchDown((int) point.x, (int) point.y, 0, 0));
		// A frame between down and up lets the game handle each one separately.
		frames(1);
		run(() -> input.touchUp((int) point.x, (int) point.y, 0, 0));
		frames(1);
	}

	/** Touches the actor's centre and drags sideways by push times its half width, holding on. */
	public static void hold(Actor actor, float push) throws Exception {
		final Vector2 point = centre(actor);
		final InputProcessor input = call(() -> Gdx.input.getInputProcessor());
		run(() -> input.touchDown((int) point.x, (int) point.y, 0, 0));
		frames(1);
		// A push of 1 drags to the actor's right edge, and -1 to its left edge.
		run(() -> input.touchDragged((int) (point.x + push * actor.getWidth() / 2), (int) point.y, 0));
		frames(1);
	}

	public static void release(Actor actor) throws Exception {
		final Vector2 point = centre(actor);
		run(() -> Gdx.input.getInputProcessor().touchUp((int) point.x, (int) point.y, 0, 0));
		frames(1);
	}
}
