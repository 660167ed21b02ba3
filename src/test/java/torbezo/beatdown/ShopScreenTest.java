/*
 * Drives the shop screen through GameHarness on one game started for the whole class, covering
 * buying hats and decorations, trying them on, wearing and removing them, levelling the hero, and
 * going back home. Each test starts from cleared preferences. Then visit writes the gold and level
 * and shows the shop again, so its tables and labels reflect the saved data. Widget state is read
 * on the game thread through GameHarness.call, and savedOnDisk reads what was persisted. Every
 * message appears in notmoneyDialog, so tests read signLabel while that dialog is on a stage and
 * close it before pressing anything else.
 */
package torbezo.beatdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import torbezo.entities.B2DVars;
import torbezo.entities.SpineHero;

public class ShopScreenTest {
	/**
	 * The game is shared by all tests, so the current screen and the hero's skin carry over from
	 * one test to the next; only preferences are reset.
	 */
	static GameStage game;
	static ShopScreen shop;

	@BeforeClass
	public static void start() throws Exception {
		game = GameHarness.start("shop", new Properties());
		shop = game.shopscreen;
	}

	@Before
	public void clearSavedData() throws Exception {
		// Clearing on the game thread means gold, purchases and choices from earlier tests cannot
		// leak into this one.
		GameHarness.run(() -> B2DVars.preferences.clear());
	}

	/** Sets the saved gold and level, then opens the shop anew. */
	private static void visit(int gold, int level) throws Exception {
		GameHarness.run(() -> {
			B2DVars.SaveGold(gold);
			B2DVars.SaveHeroLevel(level);
			game.setScreen(shop);
		});
		// The waited frames let the newly set screen build and render before any assertion reads
		// its widgets.
		GameHarness.frames(2);
	}

	private static Actor hat(String name) throws Exception {
		return GameHarness.call(() -> shop.hatTable.findActor(name));
	}

	private static Actor decoration(String name) throws Exception {
		return GameHarness.call(() -> shop.decorationTable.findActor(name));
	}

	private static String dialogText() throws Exception {
		// Yields null when the dialog is on no stage, so "no dialog shown" differs from a message
		// that happens to be empty.
		return GameHarness.call(() -> shop.notmoneyDialog.getStage() == null ? null : shop.signLabel.getText().toString());
	}

	private static void closeDialog() throws Exception {
		GameHarness.press(shop.notmoneyDialog);
		// The next press must not land while the dialog is still on its stage, so this waits until
		// it has left, bounded by 5.
		GameHarness.waitFor(() -> shop.notmoneyDialog.getStage() == null, 5);
	}

	private static String skin(SpineHero hero) throws Exception {
		// Reports "none" when no skin is set, so the comparison never dereferences a null skin.
		return GameHarness.call(() -> hero.getSkeleton().getSkin() == null ? "none" : hero.getSkeleton().getSkin().getName());
	}

	private static String saved(String key) throws Exception {
		// This reads the persisted file rather than the live preferences, so a matching value
		// shows the write reached disk.
		return GameHarness.savedOnDisk().getProperty(key);
	}

	@Test
	public void buyingCosts1000GoldAndKeepsTheItem() throws Exception {
		// Each item costs 1000. Hat 1 takes 2500 to 1500, decoration 1 takes that to 500, and hat
		// 2 is then refused.
		visit(2500, 0);
		GameHarness.press(hat("hatbuy1"));
		assertEquals("购买成功", dialogText());
		assertFalse(hat("hatbuy1").isVisible());
		assertTrue(hat("hatchoose1").isVisible());
		assertEquals("1500", GameHarness.call(() -> shop.goldLabel.getText().toString()));
		// The gold image sits left of the label at 800 - 32 - label width - 60, recomputed after
		// the text shrinks to "1500".
		assertEquals(GameHarness.call(() -> 800 - 32 - shop.goldLabel.getPrefWidth() - 60), shop.goldImage.getX(), 0.01f);
		assertEquals("true", saved("hashat1"));
		closeDialog();

		GameHarness.press(shop.decorationButton);
		assertTrue(shop.decorationScrollPane.isVisible() && !shop.hatscrollPane.isVisible());
		GameHarness.press(decoration("decorationbuy1"));
		assertTrue(decoration("decorationchoose1").isVisible());
		// massbrawlgold holds the gold total: 1500 - 1000 = 500.
		assertEquals("500", saved("massbrawlgold"));
		closeDialog();

		GameHarness.press(shop.hatButton);
		assertTrue(shop.hatscrollPane.isVisible() && !shop.decorationScrollPane.isVisible());
		GameHarness.press(hat("hatbuy2"));
		// With 500 gold and a price of 1000 the purchase is refused, and both the buy button and
		// the gold stay unchanged.
		assertEquals("金币不够", dialogText());
		assertTrue(hat("hatbuy2").isVisible());
		assertEquals("500", GameHarness.call(() -> shop.goldLabel.getText().toString()));
		closeDialog();

		// Ownership of hat 1 and decoration 1 survives a fresh visit with only 500 gold, while
		// unowned hat 2 still offers its buy button.
		visit(500, 0);
		assertTrue(hat("hatchoose1").isVisible() && !hat("hatbuy1").isVisible());
		assertTrue(decoration("decorationchoose1").isVisible());
		assertTrue(hat("hatbuy2").isVisible());
	}

	@Test
	public void tryingOnWearingAndTakingOff() throws Exception {
		GameHarness.run(() -> {
			B2DVars.sethasHat1();
			B2DVars.sethasDecoration1();
		});
		visit(0, 0);
		// the "pro" image of the second hat row shows that hat without saving it
		GameHarness.press(GameHarness.call(() -> shop.hatTable.getCells().get(1 * 4 + 3).getActor()));
		assertEquals("hat2man", skin(shop.showHero));
		assertNull(saved("choosehat"));

		GameHarness.press(hat("hatchoose1"));
		assertEquals("hat1man", skin(shop.showHero));
		assertEquals("1", saved("choosehat"));

		GameHarness.press(shop.decorationButton);
		GameHarness.press(decoration("decorationchoose1"));
		assertEquals("decoration1man", skin(shop.showHero));
		// Choosing a decoration writes choosehat back to 0 and empties the hat slot, so at most
		// one of the two is worn.
		assertEquals("0", saved("choosehat"));
		assertEquals("1", saved("choosedecoration"));
		assertNull(GameHarness.call(() -> shop.showHero.getSkeleton().findSlot("hat").getAttachment()));

		// worn on the next visit and in both game screens
		visit(0, 0);
		assertEquals("decoration1man", skin(shop.showHero));
		// Both game screens must show the skin chosen in the shop, so the choice is checked after
		// switching to each.
		GameHarness.run(() -> game.setScreen(game.normalGameScreen));
		assertEquals("decoration1man", skin(game.normalGameScreen.spineHero));
		GameHarness.run(() -> game.setScreen(game.endlessscreen));
		assertEquals("decoration1man", skin(game.endlessscreen.spineHero));

		visit(0, 0);
		GameHarness.press(shop.removebutton);
		assertEquals("脱光啦!", dialogText());
		// Removal returns the hero to the skeleton's default skin and empties the decoration slot.
		assertSame(GameHarness.call(() -> shop.showHero.getSkeleton().getData().getDefaultSkin().getName()), skin(shop.showHero));
		assertNull(GameHarness.call(() -> shop.showHero.getSkeleton().findSlot("decoration").getAttachment()));
		assertEquals("0", saved("choosedecoration"));
		closeDialog();
		GameHarness.press(shop.removebutton);
		// A second removal with nothing worn gives a different message, so the first dialog is
		// closed in between.
		assertEquals("身上没装备你脱个毛!", dialogText());
		closeDialog();
	}

	@Test
	public void levellingUpRaisesHealthAndDamage() throws Exception {
		visit(500, 0);
		// Going from level 0 to 1 costs 200 (500 to 300) and raises health to 310 and damage to
		// 12.
		GameHarness.press(shop.updateButton);
		assertEquals("LV:1", GameHarness.call(() -> shop.levelLabel.getText().toString()));
		assertEquals("310", GameHarness.call(() -> shop.heartLabel.getText().toString()));
		assertEquals("12", GameHarness.call(() -> shop.damageLabel.getText().toString()));
		assertEquals("300", GameHarness.call(() -> shop.goldLabel.getText().toString()));
		assertEquals("1", saved("beatdownherolevel"));

		GameHarness.press(shop.updateButton);
		// The next level costs 400 but only 300 gold is left, so the dialog shows that price and
		// the level stays 1.
		assertEquals("金币:400", dialogText());
		assertEquals("LV:1", GameHarness.call(() -> shop.levelLabel.getText().toString()));
		closeDialog();

		GameHarness.run(() -> game.setScreen(game.normalGameScreen));
		// The normal game screen's hero and the global damage must pick up the level bought in the
		// shop.
		assertEquals(310, game.normalGameScreen.spineHero.Blood);
		assertEquals(12, B2DVars.demage);

		visit(0, 1);
		// The back button must switch the game to its home screen.
		GameHarness.press(shop.backbutton);
		assertSame(game.homescreen, GameHarness.call(() -> game.getScreen()));
	}
}
