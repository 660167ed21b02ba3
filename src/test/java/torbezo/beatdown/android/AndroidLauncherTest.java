/*
 * Runs AndroidLauncher under Robolectric. The tests check that it becomes the libGDX application
 * with a GameStage listener and loads an interstitial at launch. They also check that it shows the
 * ad when a "ShowInterstitial" event is logged or when its own timer fires, and that it asks
 * before leaving on back. Events are logged from another thread, and the main looper is idled
 * afterwards, because the launcher's response only runs once queued UI work is processed. Only the
 * ad's isReady flag is observed: true means an ad is loaded, and false means it has just been
 * shown.
 */
package torbezo.beatdown.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.google.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import torbezo.beatdown.GameEventDispatcher;
import torbezo.beatdown.GameStage;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	private static AndroidLauncher launch() {
		// setup drives the activity through create, start and resume, so the game and the ad exist
		// when it returns.
		return Robolectric.buildActivity(AndroidLauncher.class).setup().get();
	}

	/** The launcher's interstitial, observed only. */
	private static InterstitialAd ad(AndroidLauncher launcher) throws Exception {
		// The field is private, so reflection is the only way to read it; nothing is written to
		// it.
		Field field = AndroidLauncher.class.getDeclaredField("interstitial");
		field.setAccessible(true);
		return (InterstitialAd) field.get(launcher);
	}

	private static void logFromBackground(String event) throws InterruptedException {
		Thread thread = new Thread(() -> GameEventDispatcher.logEvent(event));
		thread.start();
		// Joining makes the logging call finish before assertions run, while any work it posted
		// still waits on the main looper.
		thread.join();
	}

	@Test
	public void launchStartsGameStageAndRequestsAnAd() throws Exception {
		AndroidLauncher launcher = launch();
		assertSame(launcher, Gdx.app);
		assertTrue(launcher.getApplicationListener() instanceof GameStage);
		assertTrue(ad(launcher).isReady());
	}

	@Test
	public void showInterstitialShowsAReadyAdOnTheUiThreadOrRequestsOne() throws Exception {
		AndroidLauncher launcher = launch();
		logFromBackground("ShowInterstitial");
		// The ad is still ready here because the show was posted to the UI thread and has not run
		// yet.
		assertTrue(ad(launcher).isReady());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ad(launcher).isReady());

		logFromBackground("ShowInterstitial");
		shadowOf(Looper.getMainLooper()).idle();
		// With no ad loaded, the same event requests a new one instead of showing, so the ad is
		// ready again.
		assertTrue(ad(launcher).isReady());

		logFromBackground("SomethingElse");
		shadowOf(Looper.getMainLooper()).idle();
		// Any other event name leaves the loaded ad untouched.
		assertTrue(ad(launcher).isReady());
	}

	@Test
	public void fiveSecondsAfterLaunchTheAdShowsOnItsOwn() throws Exception {
		AndroidLauncher launcher = launch();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ad(launcher).isReady());
		// The timer thread sleeps in real time (Robolectric leaves Thread.sleep alone), so the test
		// waits for that thread, then lets the main looper run what it sent.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getEnclosingClass() == AndroidLauncher.class)
				thread.join();
		// The timer thread has now finished and posted its show, and idling runs it.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ad(launcher).isReady());
	}

	@Test
	public void backAsksBeforeLeavingAndCancelCloses() {
		AndroidLauncher launcher = launch();
		launcher.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
		// The positive button cancels and the negative one confirms, so clicking positive must
		// close the dialog and keep the game running.
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
