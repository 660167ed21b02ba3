/*
 * Checks two scene2d pieces on a game started through GameHarness. OvalAction must move an actor
 * around an ellipse and refuse half axes that are not positive. ParticleActor must keep its effect
 * at the actor's position and age it once per draw. Stages and actors are created and driven
 * inside GameHarness calls, so drawing and particle loading run on the game thread.
 */
package torbezo.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.BeforeClass;
import org.junit.Test;

import torbezo.beatdown.GameHarness;

public class Scene2dPiecesTest {
	@BeforeClass
	public static void start() throws Exception {
		GameHarness.start("scene2d", new Properties());
	}

	@Test
	public void ovalActionMovesAnActorAroundItsEllipse() throws Exception {
		float[] positions = GameHarness.call(() -> {
			Stage stage = new Stage();
			Actor plain = new Actor();
			Actor eased = new Actor();
			stage.addActor(plain);
			stage.addActor(eased);
			// The action lasts 4 seconds around centre (100, 50) with half axes 30 and 20. At t=0
			// it is at (130, 50), at t=1 (a quarter turn) at (100, 70), and at t=2 (half a turn)
			// at (70, 50).
			plain.addAction(new OvalAction(4, 100, 50, 30, 20));
			// With pow2In, t=2 of 4 gives 0.5 squared = 0.25 of the path, a quarter turn, so this
			// actor ends at (100, 70).
			eased.addAction(new OvalAction(4, new Vector2(100, 50), 30, 20, Interpolation.pow2In));
			float[] p = new float[8];
			// act(0) places the actors at their start point without advancing time.
			stage.act(0);
			p[0] = plain.getX(); p[1] = plain.getY();
			stage.act(1);
			p[2] = plain.getX(); p[3] = plain.getY();
			stage.act(1);
			p[4] = plain.getX(); p[5] = plain.getY();
			p[6] = eased.getX(); p[7] = eased.getY();
			stage.dispose();
			return p;
		});
		float[] expected = { 130, 50, 100, 70, 70, 50, 100, 70 };
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], positions[i], 0.01f);

		// A zero axis and a negative axis must each throw IllegalArgumentException; the
		// AssertionError passes the catch because it is a different type.
		for (float[] axes : new float[][] { { 0, 5 }, { 5, -1 } }) {
			try {
				new OvalAction(1, 0, 0, axes[0], axes[1]);
				throw new AssertionError("half axes " + axes[0] + ", " + axes[1] + " accepted");
			} catch (IllegalArgumentException refused) {
			}
		}
	}

	@Test
	public void particleActorDrawsAndAdvancesItsEffectOnAStage() throws Exception {
		Stage stage = GameHarness.call(() -> new Stage());
		ParticleActor actor = GameHarness.call(() -> {
			ParticleActor particles = new ParticleActor(50, 60, "test.p");
			stage.addActor(particles);
			return particles;
		});
		// Several draws give the effect time to start and emit particles before the count is
		// checked.
		for (int i = 0; i < 5; i++)
			GameHarness.run(() -> stage.draw());
		ParticleEmitter emitter = actor.particleEffect.getEmitters().first();
		assertTrue(GameHarness.call(() -> emitter.getActiveCount()) > 0);
		assertEquals(50, emitter.getX(), 0.01f);

		GameHarness.run(() -> actor.setPosition(200, 100));
		GameHarness.run(() -> stage.draw());
		GameHarness.run(() -> stage.draw());
		// After further draws, the emitter follows the actor's new position.
		assertEquals(200, emitter.getX(), 0.01f);
		assertEquals(100, emitter.getY(), 0.01f);

		// each draw ages the effect by the frame's time, once (after its first two, which start it)
		ParticleEmitter aging = GameHarness.call(() -> {
			// A new actor at the origin gives an emitter whose timer starts from a known point,
			// unaffected by earlier draws.
			actor.remove();
			ParticleActor particles = new ParticleActor(0, 0, "test.p");
			stage.addActor(particles);
			return particles.particleEffect.getEmitters().first();
		});
		GameHarness.run(() -> stage.draw());
		GameHarness.run(() -> stage.draw());
		// durationTimer counts milliseconds, which is why the summed seconds are multiplied by
		// 1000 below.
		float started = aging.durationTimer, seconds = 0;
		for (int i = 0; i < 8; i++)
			seconds += GameHarness.call(() -> {
				stage.draw();
				return Gdx.graphics.getDeltaTime();
			});
		// The total must exceed 5 ms, so the 2 ms tolerance below cannot pass when the timer
		// barely moved.
		assertTrue(seconds > 0.005f);
		// The timer's growth must equal the summed frame deltas within 2 ms, showing that each
		// draw advanced the effect once.
		assertEquals(seconds * 1000, aging.durationTimer - started, 2);
	}
}
