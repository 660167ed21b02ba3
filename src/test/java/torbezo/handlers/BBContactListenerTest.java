/*
 * Steps Box2D worlds of overlapping sensor boxes, tagged through fixture user data, to check how
 * BBContactListener reacts. One part is which tag pairs put which body in its enemy, hero, gold
 * and heart queues. The other is how the static HEROFIGHTENEMY and ENEMYFIGHTHERO counters rise
 * when contacts begin and fall when they end, which drives HeroFightEnemy and EnemyFightHero. Each
 * test gets a fresh world without gravity and zeroed counters.
 */
package torbezo.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BBContactListenerTest {
	World world;
	BBContactListener listener;

	@Before
	public void setUp() {
		// The native Box2D library must be loaded before a World can be created.
		Box2D.init();
		world = new World(new Vector2(0, 0), true);
		listener = new BBContactListener();
		world.setContactListener(listener);
		// The counters are static, so values left by an earlier test or listener would shift every
		// count.
		BBContactListener.HEROFIGHTENEMY = 0;
		BBContactListener.ENEMYFIGHTHERO = 0;
	}

	@After
	public void tearDown() {
		world.dispose();
	}

	private Body sensor(String tag, float x) {
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		// Each box is 2 x 2, so bodies 0.5 apart overlap, while groups placed 100 apart never
		// touch.
		def.position.set(x, 0);
		Body body = world.createBody(def);
		PolygonShape box = new PolygonShape();
		box.setAsBox(1, 1);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = box;
		// Sensors report contact begin and end without pushing the boxes apart, so the positions
		// stay as set.
		fixtureDef.isSensor = true;
		body.createFixture(fixtureDef).setUserData(tag);
		// createFixture copies the shape, so the native shape can be freed right away.
		box.dispose();
		return body;
	}

	private void step() {
		// One step at 1/60 s is enough for overlapping sensors to begin their contacts.
		world.step(1 / 60f, 8, 3);
	}

	@Test
	public void overlapsLandInTheirOwnQueueOnly() {
		Body enemy = sensor("enemybody", 0);
		sensor("heroweapon", 0.5f);
		Body hero = sensor("herobody", 100);
		sensor("enemyweapon", 100.5f);
		Body goldHero = sensor("herobody", 200);
		Body gold = sensor("gold", 200.5f);
		sensor("herobody", 300);
		Body heart = sensor("heart", 300.5f);
		step();

		assertEquals(1, listener.getEnemyBodies().size);
		assertTrue(listener.getEnemyBodies().contains(enemy, true));
		assertEquals(1, listener.getHeroBodies().size);
		assertTrue(listener.getHeroBodies().contains(hero, true));
		assertEquals(1, listener.getGoldBodies().size);
		assertTrue(listener.getGoldBodies().contains(gold, true));
		// The gold queue holds the gold body, not the hero body that touched it.
		assertFalse(listener.getGoldBodies().contains(goldHero, true));
		assertEquals(1, listener.getHeartBodies().size);
		assertTrue(listener.getHeartBodies().contains(heart, true));
		// These tags fill the queues but leave both counters at zero.
		assertFalse(listener.HeroFightEnemy());
		assertFalse(listener.EnemyFightHero());
	}

	@Test
	public void weaponOverlapsCountUpOnBeginAndDownOnEnd() {
		sensor("enemybody", 0);
		Body weapon1 = sensor("weapon", 0.5f);
		Body weapon2 = sensor("weapon", -0.5f);
		sensor("herobody", 100);
		Body enemyWeapon = sensor("enemy-weapon", 100.5f);
		step();
		// Two "weapon" boxes overlap the enemy body (count 2), and one "enemy-weapon" overlaps the
		// hero body (count 1).
		assertEquals(2, BBContactListener.HEROFIGHTENEMY);
		assertEquals(1, BBContactListener.ENEMYFIGHTHERO);
		assertTrue(listener.HeroFightEnemy());
		assertTrue(listener.EnemyFightHero());

		// setTransform moves the bodies apart, and the next step ends those contacts, lowering
		// each counter by one.
		weapon1.setTransform(50, 0, 0);
		enemyWeapon.setTransform(150, 0, 0);
		step();
		// 2 - 1 = 1, so the hero is still fighting, while the enemy counter reaches 0.
		assertEquals(1, BBContactListener.HEROFIGHTENEMY);
		assertTrue(listener.HeroFightEnemy());
		assertFalse(listener.EnemyFightHero());

		weapon2.setTransform(-50, 0, 0);
		step();
		assertFalse(listener.HeroFightEnemy());
		// Once every contact has ended, the enemy and hero queues are empty.
		assertEquals(0, listener.getEnemyBodies().size);
		assertEquals(0, listener.getHeroBodies().size);
	}
}
