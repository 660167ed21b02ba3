/*
 * Turns Box2D fixture collisions, identified by the string user data on each fixture, into game
 * state: two shared counters of ongoing weapon contacts, and four lists of bodies to remove. Box2D
 * does not fix which fixture is A and which is B, so every tag pair is checked in both orders.
 * Bodies are only queued in these lists, not destroyed, because Box2D does not allow the world to
 * be changed inside a contact callback.
 */
package torbezo.handlers;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.utils.Array;

public class BBContactListener implements ContactListener {

	public Array<Body> EnemyBodyToRemove;
	public Array<Body> HeroBodyToRemove;
	public Array<Body> GoldToRemove;
	public Array<Body> heartToRemove;
	/**
	 * These counters are static, so all listener instances share them. They count overlapping
	 * pairs rather than holding a flag. For example, two enemy bodies touching the weapon raise
	 * the count to 2, and when one leaves it drops to 1, so the fight still reads as ongoing.
	 */
	public static int HEROFIGHTENEMY;
	public static int ENEMYFIGHTHERO;


	public BBContactListener() {
		super();
		EnemyBodyToRemove = new Array<Body>();
		HeroBodyToRemove = new Array<Body>();
		GoldToRemove = new Array<Body>();
		heartToRemove = new Array<Body>();

	}

	public void beginContact(Contact contact) {

		Fixture fa = contact.getFixtureA();
		Fixture fb = contact.getFixtureB();

		// Returns early without counting or queueing anything for this contact.
		if (fa == null || fb == null)
			return;
		if(fa.getUserData().equals("weapon") && fb.getUserData().equals("enemybody")) {
			HEROFIGHTENEMY++;
		}
		if(fb.getUserData().equals("weapon") && fa.getUserData().equals("enemybody")) {
			HEROFIGHTENEMY++;
		}
		if(fa.getUserData().equals("enemy-weapon") && fb.getUserData().equals("herobody")) {
			ENEMYFIGHTHERO++;
		}
		if(fb.getUserData().equals("enemy-weapon") && fa.getUserData().equals("herobody")) {
			ENEMYFIGHTHERO++;
		}
		// A body is added once per matching contact, so it can appear in a list more than once if
		// several contacts with it begin.
		if(fa.getUserData().equals("heroweapon") && fb.getUserData().equals("enemybody")) {
			EnemyBodyToRemove.add(fb.getBody());
		}
		if(fb.getUserData().equals("heroweapon") && fa.getUserData().equals("enemybody")) {
			EnemyBodyToRemove.add(fa.getBody());
		}
		if(fa.getUserData().equals("enemyweapon") && fb.getUserData().equals("herobody")) {
			HeroBodyToRemove.add(fb.getBody());
		}
		if(fb.getUserData().equals("enemyweapon") && fa.getUserData().equals("herobody")) {
			HeroBodyToRemove.add(fa.getBody());
		}
		if(fa.getUserData().equals("herobody") && fb.getUserData().equals("gold")) {
			GoldToRemove.add(fb.getBody());
		}
		if(fb.getUserData().equals("herobody") && fa.getUserData().equals("gold")) {
			GoldToRemove.add(fa.getBody());
		}
		if(fa.getUserData().equals("herobody") && fb.getUserData().equals("heart")) {
			heartToRemove.add(fb.getBody());
		}
		if(fb.getUserData().equals("herobody") && fa.getUserData().equals("heart")) {
			heartToRemove.add(fa.getBody());
		}

	}

	public void endContact(Contact contact) {
		Fixture fa = contact.getFixtureA();
		Fixture fb = contact.getFixtureB();

		if (fa == null || fb == null)
			return;


		// Only the counted tags are undone here. Queued bodies stay in their lists after contact
		// ends.
		if(fb.getUserData().equals("weapon") && fa.getUserData().equals("enemybody")) {
			HEROFIGHTENEMY--;
		}
		if(fa.getUserData().equals("weapon") && fb.getUserData().equals("enemybody")) {
			HEROFIGHTENEMY--;
		}
		if(fa.getUserData().equals("enemy-weapon") && fb.getUserData().equals("herobody")) {
			ENEMYFIGHTHERO--;
		}
		if(fb.getUserData().equals("enemy-weapon") && fa.getUserData().equals("herobody")) {
			ENEMYFIGHTHERO--;
		}

	}

	/**
	 * True while at least one weapon-to-enemy overlap has begun and not yet ended.
	 */
	public boolean HeroFightEnemy() {
		return HEROFIGHTENEMY > 0;
	}
	public boolean EnemyFightHero() {
		return ENEMYFIGHTHERO > 0;
	}

	/**
	 * These return the listener's own lists, so a caller that clears one empties the queue held
	 * here.
	 */
	public Array<Body> getEnemyBodies() { return EnemyBodyToRemove; }
	public Array<Body> getHeroBodies() { return HeroBodyToRemove; }
	public Array<Body> getGoldBodies(){ return GoldToRemove; }
	public Array<Body> getHeartBodies(){return heartToRemove; }

	/**
	 * Required by the interface and left empty. No contact is changed before or after solving.
	 */
	public void preSolve(Contact c, Manifold m) {}
	public void postSolve(Contact c, ContactImpulse ci) {}
}
