package torbezo.beatdown.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import torbezo.beatdown.GameStage;

/**
 * Desktop start: runs GameStage in an 800x480 window on libGDX's desktop backend.
 */
public class DesktopLauncher {
	public static void main(String[] arg) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("BeatDown");
		config.setWindowedMode(800, 480);
		// Lwjgl3Application runs the game loop on this thread and returns only once the window
		// closes.
		new Lwjgl3Application(new GameStage(), config);
	}
}
