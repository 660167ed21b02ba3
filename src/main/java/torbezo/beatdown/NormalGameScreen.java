/*
 * Runs one fight mode: the hero clears waves of enemies on a Tiled map, and Box2D bodies stand in
 * for every hitbox and pickup. show() builds the whole scene (batch, two cameras, physics world,
 * map renderer, HUD, game-over dialog, on-screen controls, hero), resets the run through initdata
 * and spawns the first wave. Each render() steps physics in short slices and draws the map and
 * Spine actors. It then works through the body lists read from the contact listener for gold,
 * hearts, hero hits on enemies and enemy hits on the hero, and moves the game from wave to wave
 * and map to map. Enemies live in the shared static array GameLoadingScreen.spineenemy, pickups in
 * this class's own arrays. Stage actions run the delayed work: respawns, cooldown ticks, the combo
 * fade and the score count-up.
 */
package torbezo.beatdown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthoCachedTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import torbezo.entities.B2DVars;
import torbezo.entities.GoldSpine;
import torbezo.entities.SpineEnemy;
import torbezo.entities.SpineHero;
import torbezo.handlers.BBContactListener;

/**
 * A libGDX Screen whose state is rebuilt on every show(). Input comes only through the stage's
 * actors, and game progress lives partly in fields here and partly in static B2DVars values.
 */
public class NormalGameScreen implements Screen {

     /**
      * Draws the map-space Spine actors; render copies the follow camera's matrices into it each
      * frame.
      */
     SpriteBatch batch;
     /**
      * HUD stage; show makes it the input processor, and it runs every delayed action in this
      * class when render calls act().
      */
     Stage stage;
     /**
      * Fixed at the viewport centre, so HUD coordinates run from 0 to V_WIDTH and 0 to V_HEIGHT
      * and do not scroll with the hero.
      */
     OrthographicCamera stageCamera;

     // Tiled map
     public static TiledMap map;
     /**
      * Rebuilt whenever the map changes, with the old renderer disposed first.
      */
     OrthoCachedTiledMapRenderer cacheMapRenderer;
     /**
      * Follow camera for the map and Spine actors; render keeps its x between 406 and 1200 and its
      * y at half the viewport height.
      */
     OrthographicCamera camera;
     // box2d
     Box2DDebugRenderer box2dRenderer;
     /**
      * Holds the bodies of the hero, the enemies, gold and hearts; gravity is -9.8 on y.
      */
     World world;
     /**
      * Render reads its gold, heart, enemy and hero body lists once per frame and clears each
      * after use.
      */
     BBContactListener contactListener;

     /**
      * Gold pickups dropped by defeated enemies; each pickup owns bodies in the world that must be
      * destroyed before the pickup is disposed.
      */
     private Array<GoldSpine> goldArray;
     /**
      * Heart pickups, built from the same GoldSpine type with heart assets; a kill drops one with
      * a 3 in 100 chance.
      */
     private Array<GoldSpine> heartArray;

     Touchpad touchpad;
     /**
      * Combo attack button; successive presses step spineHero.attacknum through 0..4.
      */
     ImageButton AttackAButton;
     ImageButton AttackBButton;
     ImageButton AttackXButton;
     ImageButton JumpButton;
     /**
      * Lives inside the game-over dialog and stays hidden until the last rank row starts fading
      * in.
      */
     ImageButton backButton;

     /**
      * Run score, centred under TaskLabel and updated on each kill.
      */
     Label scoreLabel;

     /**
      * Waits above the top edge of the screen until missionCompleteAction animates it in.
      */
     Label MissionCompleteLabel;
     /**
      * Game-over panel that holds the counted-up score, the three best scores and the back button.
      */
     Dialog scoreDialog;
     Label resultscoreLabel;
     Label no1Label;
     Label no1scoreLabel;
     Label no2Label;
     Label no2scoreLabel;
     Label no3Label;
     Label no3scoreLabel;
     /**
      * Health bar fill; whenever health changes its width is set to the hero's Blood, one pixel
      * per point.
      */
     Image bloodImage;
     Image blood_borderImage;
     Image headporImage;

     /**
      * Shows health as current/max beside the bar.
      */
     Label bloodLabel;

     /**
      * Hit counter shown at twice the font scale; it fades out four seconds after the last hit.
      */
     Label comboLabel;

     /**
      * Wave progress as kills/quota.
      */
     Label TaskLabel;

     Label goldLabel;
     Image goldImage;

     /**
      * Remaining seconds of the X skill cooldown, drawn over the X button.
      */
     Label xskillTimeLabel;

     /**
      * Stands in place of the X button while the cooldown runs.
      */
     Image xskillImage;

     SpineHero spineHero;

     /**
      * Hero spawn x, half the viewport width.
      */
     float spineherobasicX = B2DVars.V_WIDTH / 2;

     /**
      * Ground y for the hero and for every spawned enemy, and the start height of the pickup
      * fly-to-HUD images.
      */
     float basicY = 100;

     /**
      * Sum of every physics slice stepped so far; passed to update() of every Spine actor.
      */
     float time;

     /**
      * Hits in the current chain; comboreback resets it to 0 after four seconds without a hit.
      */
     int combo = 0;

     /**
      * True from the kill that meets the quota until the hero reaches x 1700 and the map changes;
      * while set, no enemies spawn, the touchpad is ignored and the X cooldown stops.
      */
     private boolean missioncomplete = false;
     /**
      * Set on the hero's death; it stops further hero-hit processing for the rest of the run.
      */
     private boolean gameover = false;

     /**
      * Kills needed to clear the current wave; it starts at 10 and grows by 5 per wave.
      */
     int needHitenemyNum = 10;
     int nowHitenemyNum = 0;

     /**
      * Enemies spawned at the start of a wave; it grows by one per wave up to 10.
      */
     int mapMaxCreateEnemyNum = 2;
     /**
      * Current map number; it cycles through 1..14 and names the file map/map<n>.tmx.
      */
     int mapindex = 1;

     /**
      * Running total shown during the game-over count-up; initdata resets it.
      */
     int getScores = 0;

     /**
      * Seconds left on the X skill cooldown; it is reset to 8 whenever the cooldown ends or is cut
      * off.
      */
     int xSkillTime = 8;
     GameStage gamestage;

     /**
      * Only stores the owning game; every resource is built later in show().
      */
     public NormalGameScreen(GameStage stage) {
          gamestage = stage;
     }

     @Override
     public void resize(int width, int height) {
          // Only the batch projection is refreshed here; render sets it again from the camera each
          // frame anyway.
          batch.setProjectionMatrix(camera.projection);
     }

     @Override
     public void dispose() {
          cacheMapRenderer.dispose();
          world.dispose();
          stage.dispose();
          gamestage.dispose();
          System.out.println("disposeworld");
     }

     @Override
     public void show() {
          if (!B2DVars.ismusicoff) {
               B2DVars.MusicStop();
               B2DVars.MusicPlay("gamebackmusic", "mp3", false, true);
          }
          B2DVars.SCORE = 0;
          B2DVars.demage = (B2DVars.LoadHeroLevel() * 2) + 10;
          // What the previous show made is released before it is made anew.
          if (world != null) {
               batch.dispose();
               box2dRenderer.dispose();
               stage.dispose();
               world.dispose();
               cacheMapRenderer.dispose();
               scoreDialog.getStyle().titleFont.dispose();
               spineHero.dispose();
               for (int k = 0; k < goldArray.size; k++) goldArray.get(k).dispose();
               for (int k = 0; k < heartArray.size; k++) heartArray.get(k).dispose();
          }
          // Everything below is created fresh on every show, so nothing from an earlier run
          // remains except values kept in B2DVars and GameLoadingScreen.
          batch = new SpriteBatch();
          camera = new OrthographicCamera(B2DVars.V_WIDTH, B2DVars.V_HEIGHT);
          stageCamera = new OrthographicCamera(B2DVars.V_WIDTH, B2DVars.V_HEIGHT);
          // Centring the HUD camera puts the stage origin at the bottom-left corner of the
          // viewport.
          stageCamera.position.set(B2DVars.V_WIDTH / 2, B2DVars.V_HEIGHT / 2, 0);
          box2dRenderer = new Box2DDebugRenderer();
          stage = new Stage();
          stage.getViewport().setCamera(stageCamera);
          contactListener = new BBContactListener();

          // The second argument lets resting bodies sleep.
          world = new World(new Vector2(0, -9.8f), true);
          world.setContactListener(contactListener);
          // Every run starts on map1, taken from the asset manager, so it must already be loaded
          // there; AssetManager.get throws when it is not.
          map = GameStage.getManager().get("map/map1.tmx");
          cacheMapRenderer = new OrthoCachedTiledMapRenderer(map);
          // Caches tiles beyond the visible area so small camera moves do not force the cache to
          // be rebuilt.
          cacheMapRenderer.setOverCache(0.75f);

          // One label style on the combo font, shared by nearly every HUD label.
          Label.LabelStyle style2 = new Label.LabelStyle(GameStage.getManager().get("font/combo.fnt", BitmapFont.class), Color.WHITE);

          goldArray = new Array<GoldSpine>();
          goldArray.clear();
          heartArray = new Array<GoldSpine>();
          heartArray.clear();
          goldLabel = new Label("" + B2DVars.GOLD, style2);
          // Right-aligned 20 px from the top-right corner; every text change repeats this so a
          // longer number grows leftward.
          goldLabel.setPosition(B2DVars.V_WIDTH - goldLabel.getPrefWidth() - 20, B2DVars.V_HEIGHT - goldLabel.getPrefHeight() - 20);

          goldImage = new Image(GameStage.getManager().get("data/gold_1.png", Texture.class));
          goldImage.setSize(32, 32);
          // Icon sits 10 px left of the label: the label starts at W-pw-20 and the 32 px icon at
          // W-pw-30-32, so the icon ends at W-pw-30.
          goldImage.setPosition(B2DVars.V_WIDTH - goldLabel.getPrefWidth() - 30 - goldImage.getWidth(), goldLabel.getY());

          stage.addActor(goldLabel);
          stage.addActor(goldImage);

          // Built from the field values before initdata resets them; initdata writes the text
          // again.
          TaskLabel = new Label(nowHitenemyNum + "/" + needHitenemyNum, style2);
          TaskLabel.setPosition(B2DVars.V_WIDTH / 2 - TaskLabel.getWidth() / 2, B2DVars.V_HEIGHT - TaskLabel.getHeight());

          scoreLabel = new Label("" + B2DVars.SCORE, style2);
          scoreLabel.setPosition(B2DVars.V_WIDTH / 2 - scoreLabel.getWidth() / 2, B2DVars.V_HEIGHT - TaskLabel.getHeight() - scoreLabel.getHeight());

          comboLabel = new Label("" + combo, style2);
          comboLabel.setFontScale(2);
          // Stays hidden until the first hit calls comboAdd.
          comboLabel.setVisible(false);
          comboLabel.setPosition(B2DVars.V_WIDTH - comboLabel.getWidth() * 2, B2DVars.V_HEIGHT - 100);

          MissionCompleteLabel = new Label("Mission Complete", style2);
          MissionCompleteLabel.setFontScale(2);
          // Placed just above the top edge, out of view.
          MissionCompleteLabel.setPosition(B2DVars.V_WIDTH / 2 - (MissionCompleteLabel.getPrefWidth() / 2), B2DVars.V_HEIGHT + MissionCompleteLabel.getPrefHeight());

          headporImage = new Image(GameLoadingScreen.headporRegion);
          headporImage.setSize(50, 60);
          headporImage.setPosition(30, B2DVars.V_HEIGHT - headporImage.getHeight() - 10);

          // bloodRegion is a static region shared with GameLoadingScreen; changing its width
          // changes how much of the bar texture any later drawable made from it shows.
          GameLoadingScreen.bloodRegion.setRegionWidth(300);
          bloodImage = new Image(GameLoadingScreen.bloodRegion);
          // The 290x20 fill sits 5 px inside the 300x30 border placed below.
          bloodImage.setSize(290, 20);
          bloodImage.setPosition(35, B2DVars.V_HEIGHT - bloodImage.getHeight() - 70);

          blood_borderImage = new Image(GameLoadingScreen.blood_borderRegion);
          blood_borderImage.setPosition(30, B2DVars.V_HEIGHT - bloodImage.getHeight() - 75);
          blood_borderImage.setSize(300, 30);

          // All controls are stage actors, so the stage must receive touch input.
          Gdx.input.setInputProcessor(stage);
          // The title font is a new BitmapFont made here; the next show disposes it through the
          // dialog style.
          Window.WindowStyle windowStyle = new Window.WindowStyle(new BitmapFont(), Color.WHITE, new TextureRegionDrawable(GameLoadingScreen.windowbackRegion));
          scoreDialog = new Dialog("", windowStyle);
          // Position is worked out before the 600x400 size is set, so it is recomputed after the
          // dialog is shown.
          scoreDialog.setPosition(B2DVars.V_WIDTH / 2 - scoreDialog.getWidth() / 2, B2DVars.V_HEIGHT / 2 - scoreDialog.getHeight() / 2);
          scoreDialog.setWidth(600);
          scoreDialog.setHeight(400);

          resultscoreLabel = new Label("" + B2DVars.SCORE, style2);
          resultscoreLabel.setFontScale(2);
          // Centred at x 300 of the 600-wide dialog and hung from its top edge.
          resultscoreLabel.setPosition(300 - resultscoreLabel.getPrefWidth() / 2, 400 - resultscoreLabel.getPrefHeight());

          no1Label = new Label("No.1", style2);
          // Rank rows start fully transparent; ScoreAnimation fades them in one after another.
          no1Label.setColor(1, 1, 1, 0);
          no1Label.setPosition(90, 400 - resultscoreLabel.getPrefHeight() - 100);
          no1scoreLabel = new Label("" + B2DVars.LoadNormalFirstScore(), style2);
          // First placed at x 400; on game over each score is re-centred on x 440.
          no1scoreLabel.setPosition(400, 400 - resultscoreLabel.getPrefHeight() - 100);
          no1scoreLabel.setColor(1, 1, 1, 0);

          no2Label = new Label("No.2", style2);
          no2Label.setColor(1, 1, 1, 0);
          // Each rank row is set lower by the heights of the rows above plus a growing gap (100,
          // 120, 140).
          no2Label.setPosition(90, 400 - resultscoreLabel.getPrefHeight() - no1scoreLabel.getPrefHeight() - 120);
          no2scoreLabel = new Label("" + B2DVars.LoadNormalSecondScore(), style2);
          no2scoreLabel.setPosition(400, 400 - resultscoreLabel.getPrefHeight() - no1scoreLabel.getPrefHeight() - 120);
          no2scoreLabel.setColor(1, 1, 1, 0);

          no3Label = new Label("No.3", style2);
          no3Label.setColor(1, 1, 1, 0);
          no3Label.setPosition(90, 400 - resultscoreLabel.getPrefHeight() - no1scoreLabel.getPrefHeight()
                  - no2scoreLabel.getPrefHeight() - 140);
          no3scoreLabel = new Label("" + B2DVars.LoadNormalThirdScore(), style2);
          no3scoreLabel.setPosition(400, 400 - resultscoreLabel.getPrefHeight() - no1scoreLabel.getPrefHeight()
                  - no2scoreLabel.getPrefHeight() - 140);
          no3scoreLabel.setColor(1, 1, 1, 0);

          backButton = new ImageButton(new TextureRegionDrawable(GameLoadingScreen.backbuttonRegions[0]),
                  new TextureRegionDrawable(GameLoadingScreen.backbuttonRegions[1]));
          backButton.setPosition(600 - backButton.getWidth() - 20, 20);
          backButton.setVisible(false);
          backButton.addListener(new InputListener() {
               @Override
               public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
               }

               @Override
               public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    B2DVars.SoundPlay("click", "wav");
                    // Acting on release, not press, means the switch back to the home screen
                    // happens when the finger lifts.
                    gamestage.setScreen(gamestage.homescreen);
                    super.touchUp(event, x, y, pointer, button);
               }
          });

          scoreDialog.addActor(resultscoreLabel);
          scoreDialog.addActor(no1scoreLabel);
          scoreDialog.addActor(no2scoreLabel);
          scoreDialog.addActor(no3scoreLabel);
          scoreDialog.addActor(no1Label);
          scoreDialog.addActor(no2Label);
          scoreDialog.addActor(no3Label);
          scoreDialog.addActor(backButton);
          stage.addActor(TaskLabel);
          stage.addActor(comboLabel);
          stage.addActor(headporImage);
          stage.addActor(blood_borderImage);
          stage.addActor(bloodImage);
          stage.addActor(MissionCompleteLabel);
          stage.addActor(scoreLabel);

          // Needs the stage and style assets above; its listeners reach spineHero only when
          // pressed, so the hero may be built afterwards.
          initButton();

          spineHero = new SpineHero("data/hero.atlas", "data/hero.json", spineherobasicX, basicY, "idle", 0.27f);
          // The string names are the skeleton attachments that get physics bodies in this world.
          spineHero.CreateSpineBox2d(world, "left-foot-hit", "left-handhit", "left-handhit2", "right-handhit", "right-handhit2","heroweapon", "herobody");
          // Max health from the hero level: level 2 gives 2*10+300 = 320.
          int heart = (B2DVars.LoadHeroLevel() * 10) + 300;
          spineHero.Blood = heart;
          bloodLabel = new Label(spineHero.Blood + "/" + spineHero.Blood, style2);
          bloodLabel.setPosition(185 - bloodLabel.getPrefWidth() / 2, B2DVars.V_HEIGHT - bloodImage.getHeight() - 70);
          stage.addActor(bloodLabel);
          // Skins must be applied after the hero exists.
          refeshMan();
          // Must follow the label setup, since it rewrites the gold and task labels.
          initdata();
          // First wave: initdata has just set this to 2 and the enemy type count to 1, so two
          // enemies of the first kind appear.
          autoCreateEnemy(mapMaxCreateEnemyNum);
     }

     /**
      * Resets per-run progress, both in fields and in B2DVars globals, and repositions the labels
      * that show it.
      */
     private void initdata() {
          spineHero.isDead = false;
          missioncomplete = false;
          combo = 0;
          B2DVars.GOLD = 0;
          // Only the first enemy kind can spawn until waves raise this.
          B2DVars.enemytypenum=1;
          needHitenemyNum = 10;
          nowHitenemyNum = 0;
          mapMaxCreateEnemyNum = 2;
          mapindex = 1;
          getScores = 0;
          gameover = false;
          gamestage.gameloading.initCldata();
          // Base enemy health and damage; every third map raises them.
          B2DVars.enemyblood = 100;
          B2DVars.enemydemage = 10;
          xSkillTime = 8;
          goldLabel.setText("" + B2DVars.GOLD);
          goldLabel.setPosition(B2DVars.V_WIDTH - goldLabel.getPrefWidth() - 20, B2DVars.V_HEIGHT - goldLabel.getPrefHeight() - 20);
          goldImage.setPosition(B2DVars.V_WIDTH - goldLabel.getPrefWidth() - 30 - goldImage.getWidth(), goldLabel.getY());
          TaskLabel.setText(nowHitenemyNum + "/" + needHitenemyNum);
          TaskLabel.setPosition(B2DVars.V_WIDTH / 2 - TaskLabel.getPrefWidth() / 2, B2DVars.V_HEIGHT - TaskLabel.getPrefHeight());
     }

     /**
      * A chosen hat wins over a decoration; with neither chosen the skeleton keeps its current
      * skin. The skin name is built from the saved choice, for example hat 2 gives "hat2man".
      */
     private void refeshMan() {
          if (B2DVars.LoadChooseHat() > 0) {
               spineHero.setHeroAnimation("idle", false, 0);
               spineHero.getSkeleton().setSkin(spineHero.getSkeleton().getData().findSkin
                       ("hat" + B2DVars.LoadChooseHat() + "man"));
               spineHero.setHeroAnimation("idle", false, 0);
               spineHero.getSkeleton().setSkin(spineHero.getSkeleton().getData().findSkin
                       ("hat" + B2DVars.LoadChooseHat() + "man"));
          } else if (B2DVars.LoadChooseDecoration() > 0) {
               spineHero.setHeroAnimation("idle", false, 0);
               spineHero.getSkeleton().setSkin(spineHero.getSkeleton().getData().findSkin
                       ("decoration" + B2DVars.LoadChooseDecoration() + "man"));
               spineHero.setHeroAnimation("idle", false, 0);
               spineHero.getSkeleton().setSkin(spineHero.getSkeleton().getData().findSkin
                       ("decoration" + B2DVars.LoadChooseDecoration() + "man"));
          }
     }

     @Override

     public void render(float delta) {
          Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
          float frameTime = delta;
          // Fixed-size sub-steps: a 0.04 s frame steps 0.016, 0.016 and 0.008, with 8 velocity and
          // 3 position iterations each; a zero delta steps nothing.
          while (frameTime > 0) {
               final float deltaTime = Math.min(frameTime, 0.016f);
               world.step(deltaTime, 8, 3);
               time += deltaTime;
               frameTime -= deltaTime;
          }
          // The batch and map view take the camera's matrices before this frame's update and
          // reposition, so drawing follows the hero position from the previous frame.
          batch.setProjectionMatrix(camera.projection);
          batch.setTransformMatrix(camera.view);
          camera.update();
          camera.position.set(spineHero.getSkeleton().getX(), B2DVars.V_HEIGHT / 2, 0);
          // Hero at x 300 gives a camera at 406; hero at 1500 gives 1200.
          if (camera.position.x <= 406) {
               camera.position.set(406, B2DVars.V_HEIGHT / 2, 0);
          } else if (camera.position.x >= 1200) {
               camera.position.set(1200, B2DVars.V_HEIGHT / 2, 0);
          }
          stageCamera.update();
          cacheMapRenderer.setView(camera);
          cacheMapRenderer.render();
          // Hero, pickups and enemies share one batch pass and all use the same accumulated time.
          batch.begin();

          spineHero.update(time);
          spineHero.render(batch);

          int i;
          for (i = 0; i < goldArray.size; i++) {
               goldArray.get(i).update(time);
               goldArray.get(i).render(batch);
          }
          for (i = 0; i < heartArray.size; i++) {
               heartArray.get(i).update(time);
               heartArray.get(i).render(batch);
          }
          // Map change after a cleared wave, once the hero reaches x 1700. Health refills and the
          // map number advances, going from 14 back to 1. On maps 3, 6, 9 and 12 enemy health
          // rises by 5 and damage by 1. The hero then reappears at x -100 on the new map.
          if (spineHero.getPosition().x >= 1700 && missioncomplete) {
               int heart = (B2DVars.LoadHeroLevel() * 10) + 300;
               spineHero.Blood = heart;
               GameLoadingScreen.bloodRegion.setRegionWidth(spineHero.Blood);
               bloodImage.setDrawable(new TextureRegionDrawable(GameLoadingScreen.bloodRegion));
               bloodImage.setSize(spineHero.Blood, 20);
               bloodLabel.setText(spineHero.Blood + "/" + heart);
               bloodLabel.setPosition(185 - bloodLabel.getPrefWidth() / 2, B2DVars.V_HEIGHT - bloodImage.getHeight() - 70);
               missioncomplete = false;
               mapindex++;
               if (mapindex > 14) {
                    mapindex =1;
               }
               if (mapindex % 3 == 0) {
                    B2DVars.enemyblood += 5;
                    B2DVars.enemydemage++;
               }
               System.out.println("mapindex--" + mapindex);
               spineHero.getSkeleton().setX(-100);
               map = GameStage.getManager().get("map/map" + mapindex + ".tmx");
               // The old cached renderer is tied to the previous map and is released before the
               // new one is made.
               cacheMapRenderer.dispose();
               cacheMapRenderer = new OrthoCachedTiledMapRenderer(map);
          } else if (!missioncomplete && spineHero.heroState == SpineHero.state.missioncomplete &&
                  spineHero.getPosition().x >= 800) {
               // Wave growth: one more starting enemy and one more possible kind, both capped at
               // 10, which is also the highest kind autoCreateEnemy handles.
               mapMaxCreateEnemyNum++;
               if (mapMaxCreateEnemyNum >= 10) {
                    mapMaxCreateEnemyNum = 10;
               }
               B2DVars.enemytypenum++;
               if (B2DVars.enemytypenum >= 10) {
                    B2DVars.enemytypenum = 10;
               }
               nowHitenemyNum = 0;
               // Quotas run 10, 15, 20 and so on.
               needHitenemyNum = needHitenemyNum + 5;
               TaskLabel.setText(nowHitenemyNum + "/" + needHitenemyNum);
               TaskLabel.setPosition(B2DVars.V_WIDTH / 2 - TaskLabel.getPrefWidth() / 2, B2DVars.V_HEIGHT - TaskLabel.getPrefHeight());
               spineHero.getSkeleton().setX(800);
               spineHero.setState(SpineHero.state.idle, "idle");
               // Restores the controls hidden when the quota was met.
               touchpad.setVisible(true);
               JumpButton.setVisible(true);
               AttackAButton.setVisible(true);
               AttackBButton.setVisible(true);
               AttackXButton.setVisible(true);
               // Spawning waits two seconds on a stage action, so it runs inside a later
               // stage.act() call.
               Action end = Actions.run(new Runnable() {
                    @Override
                    public void run() {
                         autoCreateEnemy(mapMaxCreateEnemyNum);
                    }
               });
               DelayAction delayAction = Actions.delay(2, end);
               SequenceAction sequenceAction = Actions.sequence(delayAction);
               stage.addAction(sequenceAction);
          }
          // Enemies flagged isDead have their bodies destroyed and are then removed and disposed.
          // i-- keeps the next enemy from being skipped after the removal shifts the array. This
          // runs after world.step has returned, and Box2D does not allow bodies to be destroyed
          // while the world is stepping.
          for (i = 0; i < GameLoadingScreen.spineenemy.size; i++) {
               GameLoadingScreen.spineenemy.get(i).update(time);
               GameLoadingScreen.spineenemy.get(i).render(batch);
               if (GameLoadingScreen.spineenemy.get(i).isDead) {
                    for (int j = 0; j < GameLoadingScreen.spineenemy.get(i).bodyArray.size; j++) {
                         world.destroyBody(GameLoadingScreen.spineenemy.get(i).bodyArray.get(j));
                    }
                    GameLoadingScreen.spineenemy.removeIndex(i).dispose();
                    i--;
               }
          }
          // The batch must end before the stage draws with its own batch.
          batch.end();
          // For each contacted gold body, the pickup that owns it is found. That pickup adds 1
          // gold, plays a sound, sends a coin image flying to the HUD, has its bodies destroyed
          // and is disposed.
          Array<Body> goldbodies = contactListener.getGoldBodies();
          for (i = 0; i < goldbodies.size; i++) {
               Body b = goldbodies.get(i);
               for (int j = 0; j < goldArray.size; j++) {
                    if (goldArray.get(j).bodyArray.contains(b, false)) {
                         B2DVars.GOLD = B2DVars.GOLD + 1;
                         B2DVars.SoundPlay("getgold", "wav");
                         CreateGoldAnimation();
                         for (int k = 0; k < goldArray.get(j).bodyArray.size; k++) {
                              world.destroyBody(goldArray.get(j).bodyArray.get(k));
                         }
                         goldArray.removeIndex(j).dispose();
                    }
               }
          }
          goldbodies.clear();
          // A heart adds 50 health, capped at the maximum: at level 0 the max is 300, so 280
          // becomes 330 and is cut to 300. The bar, label, sound and fly image update to match,
          // and the heart's bodies are destroyed.
          Array<Body> heartbodies = contactListener.getHeartBodies();
          for (i = 0; i < heartbodies.size; i++) {
               Body b = heartbodies.get(i);
               for (int j = 0; j < heartArray.size; j++) {
                    if (heartArray.get(j).bodyArray.contains(b, false)) {
                         int heart = (B2DVars.LoadHeroLevel() * 10) + 300;
                         spineHero.Blood = spineHero.Blood + 50;
                         if (spineHero.Blood >= heart) {
                              spineHero.Blood = heart;
                         }
                         bloodLabel.setText(spineHero.Blood + "/" + heart);
                         bloodLabel.setPosition(185 - bloodLabel.getPrefWidth() / 2, B2DVars.V_HEIGHT - bloodImage.getHeight() - 70);
                         GameLoadingScreen.bloodRegion.setRegionWidth(spineHero.Blood);
                         bloodImage.setDrawable(new TextureRegionDrawable(GameLoadingScreen.bloodRegion));
                         bloodImage.setSize(spineHero.Blood, 20);
                         B2DVars.SoundPlay("getheart", "mp3");
                         CreateHeartAnimation();
                         for (int k = 0; k < heartArray.get(j).bodyArray.size; k++) {
                              world.destroyBody(heartArray.get(j).bodyArray.get(k));
                         }
                         heartArray.removeIndex(j).dispose();
                    }
               }
          }
          heartbodies.clear();
          // A contact counts as a hit only while the hero is in attack or jumpattack, and only on
          // an enemy not already in behit, dead or dizzy. That stops one swing from landing again
          // while the enemy reacts.
          Array<Body> enemybodies = contactListener.getEnemyBodies();
          for (i = 0; i < enemybodies.size; i++) {
               if (spineHero.heroState == SpineHero.state.attack || spineHero.heroState == SpineHero.state.jumpattack) {
                    Body b = enemybodies.get(i);
                    for (int j = 0; j < GameLoadingScreen.spineenemy.size; j++) {
                         if (GameLoadingScreen.spineenemy.get(j).bodyArray.contains(b, false) &&
                                 GameLoadingScreen.spineenemy.get(j).enemyState != SpineEnemy.state.behit &&
                                 GameLoadingScreen.spineenemy.get(j).enemyState != SpineEnemy.state.dead &&
                                 GameLoadingScreen.spineenemy.get(j).enemyState != SpineEnemy.state.dizzy) {
                              // Roll 1..100; a roll at or below CirtNum stuns the enemy instead of
                              // damaging it.
                              int cirt = MathUtils.random(1, 100);
                              if (cirt <= B2DVars.CirtNum) {
                                   GameLoadingScreen.spineenemy.get(j).setState(SpineEnemy.state.dizzy, "dizzy");
                              } else {
                                   // At 12 damage an enemy with 100 health falls on the ninth hit:
                                   // 100 - 8*12 = 4, then -8.
                                   GameLoadingScreen.spineenemy.get(j).Blood = GameLoadingScreen.spineenemy.get(j).Blood - B2DVars.demage;

                                   if (GameLoadingScreen.spineenemy.get(j).Blood <= 0) {
                                        // A kill gives 500 score and a gold drop and counts toward
                                        // the quota.
                                        B2DVars.SCORE = B2DVars.SCORE + 500;
                                        scoreLabel.setText("" + B2DVars.SCORE);
                                        scoreLabel.setPosition(B2DVars.V_WIDTH / 2 - scoreLabel.getPrefWidth() / 2, B2DVars.V_HEIGHT - TaskLabel.getHeight() - scoreLabel.getHeight());

                                        CreateGoldSpine(GameLoadingScreen.spineenemy.get(j).getPosition().x,
                                                GameLoadingScreen.spineenemy.get(j).getPosition().y);
                                        GameLoadingScreen.spineenemy.get(j).setState(SpineEnemy.state.dead, "dead");
                                        nowHitenemyNum = nowHitenemyNum + 1;
                                        TaskLabel.setText(nowHitenemyNum + "/" + needHitenemyNum);
                                        TaskLabel.setPosition(B2DVars.V_WIDTH / 2 - TaskLabel.getPrefWidth() / 2, B2DVars.V_HEIGHT - TaskLabel.getPrefHeight());
                                        // Heart drop chance is 3 in 100.
                                        int ranheart = MathUtils.random(1, 100);
                                        if (ranheart <= 3) {
                                             CreateHeartSpine(GameLoadingScreen.spineenemy.get(j).getPosition().x,
                                                     GameLoadingScreen.spineenemy.get(j).getPosition().y);
                                        }
                                        // Meeting the quota hides the controls and the X cooldown
                                        // display and plays the mission-complete animation. Gold
                                        // still on the ground is removed uncollected.
                                        if (nowHitenemyNum >= needHitenemyNum) {
                                             missioncomplete = true;
                                             touchpad.setVisible(false);
                                             JumpButton.setVisible(false);
                                             AttackAButton.setVisible(false);
                                             AttackBButton.setVisible(false);
                                             AttackXButton.setVisible(false);
                                             xskillImage.setVisible(false);
                                             xskillTimeLabel.setVisible(false);
                                             spineHero.setState(SpineHero.state.idle, "idle");
                                             missionCompleteAction();
                                             removeGold();
                                        } else if ((nowHitenemyNum + GameLoadingScreen.spineenemy.size) <= needHitenemyNum) {
                                             autoCreateEnemy(1);
                                        }
                                   } else {
                                        if (GameLoadingScreen.spineenemy.get(j).enemyState != SpineEnemy.state.dead &&
                                                GameLoadingScreen.spineenemy.get(j).enemyState != SpineEnemy.state.dizzy) {
                                             GameLoadingScreen.spineenemy.get(j).setState(SpineEnemy.state.behit, "behit");
                                        }
                                   }
                              }
                              // Every accepted hit counts toward the combo, a stun included.
                              // Clearing the label's actions cancels the running fade, so each hit
                              // starts a fresh four-second window.
                              comboAdd();
                              comboLabel.clearActions();
                              comboreback();
                         }
                    }
               }
          }
          enemybodies.clear();
          // No hero-hit handling after game over or while attacknum is 6, the X skill. For each
          // hero contact, when the hero is not already in behit or dead, every enemy currently in
          // its attack state deals enemydemage.
          if (!gameover && spineHero.attacknum != 6) {
               Array<Body> herobodies = contactListener.getHeroBodies();
               for (i = 0; i < herobodies.size; i++) {
                    if (spineHero.heroState != SpineHero.state.behit && spineHero.heroState != SpineHero.state.dead) {
                         for (int j = 0; j < GameLoadingScreen.spineenemy.size && !gameover; j++) {
                              if (GameLoadingScreen.spineenemy.get(j).enemyState == SpineEnemy.state.attack) {
                                   spineHero.Blood = spineHero.Blood - B2DVars.enemydemage;
                                   int heart = (B2DVars.LoadHeroLevel() * 10) + 300;
                                   bloodLabel.setText(spineHero.Blood + "/" + heart);
                                   bloodLabel.setPosition(185 - bloodLabel.getPrefWidth() / 2, B2DVars.V_HEIGHT - bloodImage.getHeight() - 70);
                                   // Death. A roll of 3 on 1..3 passes "ShowInterstitial" to
                                   // GameEventDispatcher.logEvent. The score then goes into the
                                   // saved top three, shifting lower entries down, and the
                                   // matching row turns red. Example: 900/600/300 with a score of
                                   // 700 becomes 900/700/600.
                                   if (spineHero.Blood <= 0) {
                                        int ranad = MathUtils.random(1, 3);
                                        if (ranad == 3) {
                                             GameEventDispatcher.logEvent("ShowInterstitial");
                                        }
                                        if (B2DVars.SCORE > B2DVars.LoadNormalFirstScore()) {
                                             B2DVars.SaveNormalThirdScore(B2DVars.LoadNormalSecondScore());
                                             B2DVars.SaveNormalSecondScore(B2DVars.LoadNormalFirstScore());
                                             B2DVars.SaveNormalFirstScore(B2DVars.SCORE);
                                             no1scoreLabel.setColor(Color.RED);
                                             no1Label.setColor(Color.RED);
                                        } else if (B2DVars.SCORE > B2DVars.LoadNormalSecondScore()) {
                                             B2DVars.SaveNormalThirdScore(B2DVars.LoadNormalSecondScore());
                                             B2DVars.SaveNormalSecondScore(B2DVars.SCORE);
                                             no2scoreLabel.setColor(Color.RED);
                                             no2Label.setColor(Color.RED);
                                        } else if (B2DVars.SCORE > B2DVars.LoadNormalThirdScore()) {
                                             B2DVars.SaveNormalThirdScore(B2DVars.SCORE);
                                             no3scoreLabel.setColor(Color.RED);
                                             no3Label.setColor(Color.RED);
                                        }
                                        // Rank scores are re-read after saving and re-centred on x
                                        // 440.
                                        no1scoreLabel.setText("" + B2DVars.LoadNormalFirstScore());
                                        no1scoreLabel.setPosition(440 - no1scoreLabel.getPrefWidth() / 2, 400 - resultscoreLabel.getPrefHeight() - 100);
                                        no2scoreLabel.setText("" + B2DVars.LoadNormalSecondScore());
                                        no2scoreLabel.setPosition(440 - no2scoreLabel.getPrefWidth() / 2, 400 - resultscoreLabel.getPrefHeight() - no1scoreLabel.getPrefHeight() - 120);
                                        no3scoreLabel.setText("" + B2DVars.LoadNormalThirdScore());
                                        no3scoreLabel.setPosition(440 - no3scoreLabel.getPrefWidth() / 2, 400 - resultscoreLabel.getPrefHeight() - no1scoreLabel.getPrefHeight() - no2scoreLabel.getPrefHeight() - 140);
                                        gameover = true;
                                        touchpad.setVisible(false);
                                        AttackAButton.setVisible(false);
                                        AttackBButton.setVisible(false);
                                        AttackXButton.setVisible(false);
                                        JumpButton.setVisible(false);
                                        scoreDialog.show(stage);
                                        // Re-centred after show() now that the dialog has its
                                        // 600x400 size.
                                        scoreDialog.setPosition(B2DVars.V_WIDTH / 2 - scoreDialog.getWidth() / 2, B2DVars.V_HEIGHT / 2 - scoreDialog.getHeight() / 2);
                                        // Counts the result up in 20 steps of 0.1 s, then fades in
                                        // the rank rows.
                                        startAddScore(B2DVars.SCORE, 0.1f, resultscoreLabel, 300, 400);
                                        spineHero.setState(SpineHero.state.dead, "dead");
                                        // The shared bar region is set to zero width so the empty
                                        // bar shows.
                                        GameLoadingScreen.bloodRegion.setRegionWidth(0);
                                        bloodImage.setDrawable(new TextureRegionDrawable(GameLoadingScreen.bloodRegion));
                                        bloodImage.setSize(0, 20);
                                   } else {
                                        // Bar shrinks to the new health. The knockback animation
                                        // flips when the attacker is at or left of the hero.
                                        // attacknum is reset, so the A-button combo starts over
                                        // from attacka.
                                        GameLoadingScreen.bloodRegion.setRegionWidth(spineHero.Blood);
                                        bloodImage.setDrawable(new TextureRegionDrawable(GameLoadingScreen.bloodRegion));
                                        bloodImage.setSize(spineHero.Blood, 20);
                                        if (GameLoadingScreen.spineenemy.get(j).getPosition().x > spineHero.getPosition().x) {
                                             spineHero.setHeroAnimation("behit", false, 0);
                                             spineHero.heroState = SpineHero.state.behit;
                                        } else {
                                             spineHero.setHeroAnimation("behit", true, 0);
                                             spineHero.heroState = SpineHero.state.behit;
                                        }
                                        spineHero.attacknum = 0;
                                   }
                              }
                         }

                    }
               }
               herobodies.clear();
          }
          // Stage actions run after the world logic, so spawns and timers scheduled this frame can
          // start on this act.
          stage.act();
          stage.draw();
          // Touchpad input is polled after drawing, so movement it starts takes effect from the
          // next frame's physics step.
          touchpadUpdate();
     }

     /**
      * A coin image flies from the lower middle of the screen to the HUD gold icon in one second.
      * Only when it lands is the gold label rewritten, though B2DVars.GOLD was raised before this
      * call. The target is worked out once, at creation.
      */
     private void CreateGoldAnimation() {
          final Image image = new Image(GameStage.getManager().get("data/gold_1.png", Texture.class));
          image.setPosition(B2DVars.V_WIDTH / 2 - image.getWidth(), basicY);
          stage.addActor(image);
          Action end = Actions.run(new Runnable() {
               @Override
               public void run() {
                    image.remove();
                    goldLabel.setText("" + B2DVars.GOLD);
                    goldLabel.setPosition(B2DVars.V_WIDTH - goldLabel.getPrefWidth() - 20, B2DVars.V_HEIGHT - goldLabel.getPrefHeight() - 20);
                    goldImage.setPosition(B2DVars.V_WIDTH - goldLabel.getPrefWidth() - 30 - goldImage.getWidth(), goldLabel.getY());
               }
          });
          MoveToAction moveToAction = Actions.moveTo(B2DVars.V_WIDTH - goldLabel.getPrefWidth() - 30 - goldImage.getWidth(), goldLabel.getY(), 1);
          SequenceAction sequenceAction = Actions.sequence(moveToAction, end);
          image.addAction(sequenceAction);
     }

     /**
      * A heart image flies to the left end of the health bar in one second and is then removed;
      * the bar and label were already updated by render.
      */
     private void CreateHeartAnimation() {
          final Image image = new Image(GameStage.getManager().get("data/heart_1.png", Texture.class));
          image.setPosition(B2DVars.V_WIDTH / 2 - image.getWidth(), basicY);
          stage.addActor(image);
          Action end = Actions.run(new Runnable() {
               @Override
               public void run() {
                    image.remove();
               }
          });
          MoveToAction moveToAction = Actions.moveTo(35, B2DVars.V_HEIGHT - bloodImage.getHeight() - 70, 1);
          SequenceAction sequenceAction = Actions.sequence(moveToAction, end);
          image.addAction(sequenceAction);

     }

     /**
      * Destroys the bodies of every gold pickup and disposes it. Removing at q while q rises skips
      * the element that shifts into q, so the method calls itself until the array is empty. With
      * four pickups, three passes remove two, one and one.
      */
     private void removeGold() {
          System.out.println("goldsize---" + goldArray.size);
          for (int q = 0; q < goldArray.size; q++) {
               for (int w = 0; w < goldArray.get(q).bodyArray.size; w++) {
                    world.destroyBody(goldArray.get(q).bodyArray.get(w));
               }
               goldArray.removeIndex(q).dispose();
               System.out.println("removeIndex" + q);
          }
          if (goldArray.size > 0) {
               removeGold();
          }
     }

     @Override
     public void pause() {
     }

     @Override
     public void resume() {
     }

     @Override
     public void hide() {
     }

     /**
      * The body gets the "gold" label, and adding the pickup to goldArray is what lets render
      * match a contacted body back to it.
      */
     private void CreateGoldSpine(float x, float y) {
          GoldSpine goldSpine = new GoldSpine("data/gold.atlas", "data/gold.json", x, y, "idle");
          goldSpine.CreateSpineBox2d(world, "gold");
          goldArray.add(goldSpine);
     }

     /**
      * Same as CreateGoldSpine but with heart assets, the "heart" label and heartArray.
      */
     private void CreateHeartSpine(float x, float y) {
          GoldSpine goldSpine = new GoldSpine("data/heart.atlas", "data/heart.json", x, y, "idle");
          goldSpine.CreateSpineBox2d(world, "heart");
          heartArray.add(goldSpine);
     }

     /**
      * Fades the rank rows in turn over 0.7 s each: row one, then row two when row one's score has
      * faded in, then row three. Each "No.n" label fades in alongside its score. The back button
      * appears as row three starts fading, not when it ends.
      */
     private void ScoreAnimation() {
          Action no2end = Actions.run(new Runnable() {
               @Override
               public void run() {
                    AlphaAction no3alphaAction = Actions.alpha(1, 0.7f);
                    SequenceAction no3sequenceAction = Actions.sequence(no3alphaAction);
                    no3scoreLabel.addAction(no3sequenceAction);
                    AlphaAction no3Action = Actions.alpha(1, 0.7f);
                    SequenceAction no3seAction = Actions.sequence(no3Action);
                    no3Label.addAction(no3seAction);
                    backButton.setVisible(true);
               }
          });
          Action no1end = Actions.run(new Runnable() {
               @Override
               public void run() {
                    AlphaAction no2alphaAction = Actions.alpha(1, 0.7f);
                    SequenceAction no2sequenceAction = Actions.sequence(no2alphaAction, no2end);
                    no2scoreLabel.addAction(no2sequenceAction);
                    AlphaAction no2Action = Actions.alpha(1, 0.7f);
                    SequenceAction no2seAction = Actions.sequence(no2Action);
                    no2Label.addAction(no2seAction);
               }
          });

          AlphaAction no1alphaAction = Actions.alpha(1, 0.7f);
          SequenceAction no1sequenceAction = Actions.sequence(no1alphaAction, no1end);
          no1scoreLabel.addAction(no1sequenceAction);

          AlphaAction no1Action = Actions.alpha(1, 0.7f);
          SequenceAction no1sqAction = Actions.sequence(no1Action);
          no1Label.addAction(no1sqAction);
     }

     /**
      * Adds Score/20 (integer division) to getScores 20 times, each tick after the delay. After a
      * 0.2 s pause it shows the exact score, which covers the remainder: 1710 counts up in steps
      * of 85 to 1700, then shows 1710. The final step starts the rank fades, adds this run's gold
      * to the saved total and flags every enemy dead so render removes them.
      */
     public void startAddScore(final int Score, float delay, final Label label, final float x, final float y) {
          Action end = Actions.run(new Runnable() {
               @Override
               public void run() {
                    int sp = Score / 20;
                    getScores = getScores + sp;
                    label.setText("" + getScores);
                    label.setPosition(x - label.getPrefWidth() / 2, y - label.getPrefHeight());
                    B2DVars.SoundPlay("getscore", "wav");
               }
          });
          DelayAction delayAction = Actions.delay(delay, end);
          RepeatAction repeatAction = Actions.repeat(20, delayAction);
          Action repeatend = Actions.run(new Runnable() {
               @Override
               public void run() {
                    label.setText("" + B2DVars.SCORE);
                    label.setPosition(x - label.getPrefWidth() / 2, y - label.getPrefHeight());
                    ScoreAnimation();
                    B2DVars.SaveGold(B2DVars.LoadGold() + B2DVars.GOLD);
                    for (int k = 0; k < GameLoadingScreen.spineenemy.size; k++) {
                         GameLoadingScreen.spineenemy.get(k).isDead = true;
                    }
               }
          });

          DelayAction delayAction2 = Actions.delay(0.2f);

          SequenceAction sequenceAction = Actions.sequence(repeatAction, delayAction2, repeatend);
          stage.addAction(sequenceAction);
     }

     /**
      * The label spins, grows to twice its size and moves to the screen centre over 2 s, holds for
      * 1 s and fades out over 1 s. The end step then puts the hero into missioncomplete with the
      * walk animation and returns the label, opaque, to its place above the screen. Until then the
      * hero stays idle, so the walk-off starts about 4 s after the last kill.
      */
     private void missionCompleteAction() {
          B2DVars.SoundPlay("missioncomplete", "wav");
          B2DVars.SoundPlay("missioncompletebackmusic", "mp3");
          Action end = Actions.run(new Runnable() {
               @Override
               public void run() {
                    spineHero.heroState = SpineHero.state.missioncomplete;
                    spineHero.setHeroAnimation("walk", false, 0);
                    MissionCompleteLabel.setColor(1, 1, 1, 1);
                    MissionCompleteLabel.setPosition(B2DVars.V_WIDTH / 2 - (MissionCompleteLabel.getPrefWidth() / 2), B2DVars.V_HEIGHT + MissionCompleteLabel.getPrefHeight());
               }
          });

          RotateToAction rotateToAction = Actions.rotateTo(360, 2);
          RepeatAction repeatAction = Actions.repeat(4, rotateToAction);

          ScaleToAction scaleToAction = Actions.scaleTo(2, 2, 2);
          MoveToAction moveToAction = Actions.moveTo(B2DVars.V_WIDTH / 2 - (MissionCompleteLabel.getPrefWidth() / 2),
                  B2DVars.V_HEIGHT / 2 - (MissionCompleteLabel.getPrefHeight() / 2), 2);
          DelayAction delayAction = Actions.delay(1);
          AlphaAction alphaAction = Actions.alpha(0, 1);
          SequenceAction sequenceAction = Actions.sequence(moveToAction, delayAction, alphaAction, end);
          ParallelAction parallelAction = Actions.parallel(repeatAction, scaleToAction, sequenceAction);
          MissionCompleteLabel.addAction(parallelAction);
     }

     /**
      * Does nothing once the wave is cleared or the hero is dead. Otherwise each enemy draws a
      * kind from 1..enemytypenum, both ends included, and a random x between minrandomX and
      * maxrandomX. Health comes from the current enemyblood, so a rise on a map change affects
      * only enemies spawned after it.
      */
     private void autoCreateEnemy(int createNum) {
          if (!missioncomplete && !spineHero.isDead) {
               for (int i = 0; i < createNum; i++) {
                    final int ranenemy = MathUtils.random(1, B2DVars.enemytypenum);
                    float ranx;
                    SpineEnemy goldEnemy;
                    SpineEnemy greenhercules;
                    SpineEnemy greenrogue;
                    SpineEnemy ninja;
                    SpineEnemy redhercules;
                    SpineEnemy redhood;
                    SpineEnemy whitehood;
                    SpineEnemy stupidbaseballEnemy;
                    SpineEnemy whitebaseballEnemy;
                    SpineEnemy soldiersEnemy;
                    // Every kind gets attack reach 60 and the fixture set
                    // weapon/enemyweapon/enemybody, except kind 10, which uses "bullet" and a
                    // reach of 150.
                    switch (ranenemy) {
                         case 1:
                              ranx = MathUtils.random(B2DVars.minrandomX, B2DVars.maxrandomX);
                              goldEnemy = new SpineEnemy("data/goldrogue.atlas", "data/goldrogue.json", ranx, basicY, "idle",
                                      false, spineHero, 1);
                              goldEnemy.CreateSpineBox2d(world, "weapon", "enemyweapon", "enemybody");
                              goldEnemy.AttackX = 60;
                              goldEnemy.Blood = B2DVars.enemyblood;
                              GameLoadingScreen.spineenemy.add(goldEnemy);
                              break;
                         case 2:
                              ranx = MathUtils.random(B2DVars.minrandomX, B2DVars.maxrandomX);
                              greenhercules = new SpineEnemy("data/greenhercules.atlas", "data/greenhercules.json", ranx, basicY, "idle",
                                      false, spineHero, 2);
                              greenhercules.CreateSpineBox2d(world, "weapon", "enemyweapon", "enemybody");
                              greenhercules.AttackX = 60;
                              greenhercules.Blood = B2DVars.enemyblood;
                              GameLoadingScreen.spineenemy.add(greenhercules);
                              break;
                         case 3:
                              ranx = MathUtils.random(B2DVars.minrandomX, B2DVars.maxrandomX);
                              greenrogue = new SpineEnemy("data/greenrogue.atlas", "data/greenrogue.json", ranx, basicY, "idle",
                                      false, spineHero, 1);
                              greenrogue.CreateSpineBox2d(world, "weapon", "enemyweapon", "enemybody");
                              greenrogue.AttackX = 60;
                              greenrogue.Blood = B2DVars.enemyblood;
                              GameLoadingScreen.spineenemy.add(greenrogue);
                              break;
                         case 4:
                              ranx = MathUtils.random(B2DVars.minrandomX, B2DVars.maxrandomX);
                              ninja = new SpineEnemy("data/ninja.atlas", "data/ninja.json", ranx, basicY, "idle",
                                      false, spineHero, 3);
                              ninja.CreateSpineBox2d(world, "weapon", "enemyweapon", "enemybody");
                              ninja.AttackX = 60;
                              ninja.Blood = B2DVars.enemyblood;
                              GameLoadingScreen.spineenemy.add(ninja);
                              break;
                         case 5:
                              ranx = MathUtils.random(B2DVars.minrandomX, B2DVars.maxrandomX);
                              redhercules = new SpineEnemy("data/redhercules.atlas", "data/redhercules.json", ranx, basicY, "idle",
                                      false, spineHero, 2);
                              redhercules.CreateSpineBox2d(world, "weapon", "enemyweapon", "enemybody");
                              redhercules.AttackX = 60;
                              redhercules.Blood = B2DVars.enemyblood;
                              GameLoadingScreen.spineenemy.add(redhercules);
                              break;
                         case 6:
                              ranx = MathUtils.random(B2DVars.minrandomX, B2DVars.maxrandomX);
                              redhood = new SpineEnemy("data/redhood.atlas", "data/redhood.json", ranx, basicY, "idle",
                                      false, spineHero, 2);
                              redhood.CreateSpineBox2d(world, "weapon", "enemyweapon", "enemybody");
                              redhood.AttackX = 60;
                              redhood.Blood = B2DVars.enemyblood;
                              GameLoadingScreen.spineenemy.add(redhood);
                              break;
                         case 7:
                              ranx = MathUtils.random(B2DVars.minrandomX, B2DVars.maxrandomX);
                              whitehood = new SpineEnemy("data/whitehood.atlas", "data/whitehood.json", ranx, basicY, "idle",
                                      false, spineHero, 2);
                              whitehood.CreateSpineBox2d(world, "weapon", "enemyweapon", "enemybody");
                              whitehood.AttackX = 60;
                              whitehood.Blood = B2DVars.enemyblood;
                              GameLoadingScreen.spineenemy.add(whitehood);
                              break;
                         case 8:
                              ranx = MathUtils.random(B2DVars.minrandomX, B2DVars.maxrandomX);
                              stupidbaseballEnemy = new SpineEnemy("data/stupidbaseball.atlas", "data/stupidbaseball.json", ranx, basicY, "idle",
                                      false, spineHero, 1);
                              stupidbaseballEnemy.CreateSpineBox2d(world, "weapon", "enemyweapon", "enemybody");
                              stupidbaseballEnemy.AttackX = 60;
                              stupidbaseballEnemy.Blood = B2DVars.enemyblood;
                              GameLoadingScreen.spineenemy.add(stupidbaseballEnemy);
                              break;
                         case 9:
                              ranx = MathUtils.random(B2DVars.minrandomX, B2DVars.maxrandomX);
                              whitebaseballEnemy = new SpineEnemy("data/whitebaseball.atlas", "data/whitebaseball.json", ranx, basicY, "idle",
                                      false, spineHero, 1);
                              whitebaseballEnemy.CreateSpineBox2d(world, "weapon", "enemyweapon", "enemybody");
                              whitebaseballEnemy.AttackX = 60;
                              whitebaseballEnemy.Blood = B2DVars.enemyblood;
                              GameLoadingScreen.spineenemy.add(whitebaseballEnemy);
                              break;
                         case 10:
                              ranx = MathUtils.random(B2DVars.minrandomX, B2DVars.maxrandomX);
                              soldiersEnemy = new SpineEnemy("data/soldiers.atlas", "data/soldiers.json", ranx, basicY, "idle",
                                      false, spineHero, 4);
                              soldiersEnemy.CreateSpineBox2d(world, "bullet", "enemyweapon", "enemybody");
                              soldiersEnemy.AttackX = 150;
                              soldiersEnemy.Blood = B2DVars.enemyblood;
                              GameLoadingScreen.spineenemy.add(soldiersEnemy);
                              break;
                    }
                    System.out.println("NativeHeap---" + Gdx.app.getNativeHeap());
                    System.out.println("JaveHeap---" + Gdx.app.getJavaHeap());


               }
          }
     }

     /**
      * Builds the touchpad (dead zone 16, 170x170 at the lower left), the jump, A, B and X
      * buttons, and the X cooldown image and label, then adds them all to the stage.
      */
     public void initButton() {
          Touchpad.TouchpadStyle touchpadStyle = new Touchpad.TouchpadStyle(new TextureRegionDrawable(GameLoadingScreen.touchpadbackRegion),
                  new TextureRegionDrawable(GameLoadingScreen.touchpadRegion));
          touchpad = new Touchpad(16, touchpadStyle);
          touchpad.setBounds(30, 30, 170, 170);
          JumpButton = new ImageButton(new TextureRegionDrawable(GameLoadingScreen.jumpbuttonRegions[0]),
                  new TextureRegionDrawable(GameLoadingScreen.jumpbuttonRegions[1]));

          JumpButton.setPosition(B2DVars.V_WIDTH - JumpButton.getWidth() - 30, 80);
          JumpButton.addListener(new InputListener() {

               @Override
               public boolean touchDown(InputEvent event, float x, float y, int pointer,
                                        int button) {
                    // Jump is refused during the B or X skills (attacknum 5 or 6), after death,
                    // and while already airborne.
                    if (spineHero.attacknum != 6 && spineHero.attacknum != 5 && spineHero.heroState != SpineHero.state.dead &&
                            spineHero.heroState != SpineHero.state.jump && spineHero.heroState != SpineHero.state.jumpattack &&
                            spineHero.heroState != SpineHero.state.jumprun) {
                         spineHero.setState(SpineHero.state.jump, "jump");
                         B2DVars.SoundPlay("herojump", "wav");
                    }

                    return true;
               }


          });

          AttackAButton = new ImageButton(new TextureRegionDrawable(GameLoadingScreen.buttonARegions[0]),
                  new TextureRegionDrawable(GameLoadingScreen.buttonARegions[1]));

          AttackAButton.setPosition(B2DVars.V_WIDTH - AttackAButton.getWidth() * 2 - 50, 80);
          AttackAButton.addListener(new InputListener() {
               @Override
               public boolean touchDown(InputEvent event, float x, float y, int pointer,
                                        int button) {
                    // Grounded presses walk a five-hit chain: attacknum 0..4 plays
                    // attacka..attacke, and the fifth press returns it to 0. Clearing the button's
                    // actions restarts the three-second reset window, so pressing at 0, 1 and 2 s
                    // continues the chain, while a gap of three seconds starts again at attacka.
                    if (spineHero.attacknum != 6 && spineHero.attacknum != 5 && spineHero.heroState != SpineHero.state.dead &&
                            spineHero.heroState != SpineHero.state.jump && spineHero.heroState != SpineHero.state.jumpattack &&
                            spineHero.heroState != SpineHero.state.jumprun) {
                         AttackAButton.clearActions();
                         if (spineHero.attacknum == 0) {
                              spineHero.attacknum++;
                              HeroAttack("attacka", 0);
                         } else if (spineHero.attacknum == 1) {
                              spineHero.attacknum++;
                              HeroAttack("attackb", 0);
                         } else if (spineHero.attacknum == 2) {
                              spineHero.attacknum++;
                              HeroAttack("attackc", 0);
                         } else if (spineHero.attacknum == 3) {
                              spineHero.attacknum++;
                              HeroAttack("attackd", 0);
                         } else if (spineHero.attacknum == 4) {
                              spineHero.attacknum = 0;
                              HeroAttack("attacke", 0);
                         }
                         ButtonAReBackAction();

                         return true;
                    }
                    // Reached only when the first check fails; a press while jumping turns the
                    // jump into a jump attack.
                    if (spineHero.heroState == SpineHero.state.jump || spineHero.heroState == SpineHero.state.jumprun) {
                         spineHero.setState(SpineHero.state.jumpattack, "jump-attack");
                         System.out.println("jumpattack");
                    }
                    return true;
               }

          });

          AttackBButton = new ImageButton(new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("bbutton")),
                  new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("bbutton2")));

          AttackBButton.setPosition(B2DVars.V_WIDTH - AttackBButton.getWidth() * 2 - 20, AttackAButton.getHeight() + 80);
          AttackBButton.addListener(new InputListener() {
               @Override
               public boolean touchDown(InputEvent event, float x, float y, int pointer,
                                        int button) {
                    // The B skill needs the hero out of attack, death and every airborne state.
                    // attacknum 5 then blocks jump, A, X and touchpad movement.
                    if (spineHero.heroState != SpineHero.state.attack && spineHero.heroState != SpineHero.state.dead &&
                            spineHero.heroState != SpineHero.state.jump && spineHero.heroState != SpineHero.state.jumpattack &&
                            spineHero.heroState != SpineHero.state.jumprun) {
                         spineHero.attacknum = 5;
                         HeroAttack("battack", 0);
                    }
                    return true;
               }
          });

          AttackXButton = new ImageButton(new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("xbutton")),
                  new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("xbutton2")));
          AttackXButton.setPosition(B2DVars.V_WIDTH - AttackXButton.getWidth() - 15, 110 + AttackXButton.getHeight());

          AttackXButton.addListener(new InputListener() {
               @Override
               public boolean touchDown(InputEvent event, float x, float y, int pointer,
                                        int button) {
                    // The X skill starts the cooldown, and attacknum 6 keeps render from applying
                    // enemy hits. The button stays hidden until the cooldown ends.
                    if (spineHero.heroState != SpineHero.state.attack && spineHero.heroState != SpineHero.state.dead &&
                            spineHero.heroState != SpineHero.state.jump && spineHero.heroState != SpineHero.state.jumpattack &&
                            spineHero.heroState != SpineHero.state.jumprun && spineHero.attacknum != 5) {
                         AttackXButton.setVisible(false);
                         XSkillCoolingTime();
                         spineHero.attacknum = 6;
                         HeroAttack("bigattack", 0);
                    }
                    return true;
               }
          });
          xskillImage = new Image(GameLoadingScreen.buttonAtlas.findRegion("xbutton3"));
          // Placed exactly over the X button, which is hidden while the cooldown runs.
          xskillImage.setPosition(B2DVars.V_WIDTH - AttackXButton.getWidth() - 15, 110 + AttackXButton.getHeight());
          xskillImage.setVisible(false);
          Label.LabelStyle style2 = new Label.LabelStyle(GameStage.getManager().get("font/combo.fnt", BitmapFont.class), Color.WHITE);
          xskillTimeLabel = new Label("" + xSkillTime, style2);
          xskillTimeLabel.setFontScale(1.5f);
          xskillTimeLabel.setPosition(AttackXButton.getX() + AttackXButton.getWidth() / 2 - xskillTimeLabel.getPrefWidth() / 2
                  , AttackXButton.getY() + AttackXButton.getHeight() / 3);
          xskillTimeLabel.setVisible(false);

          stage.addActor(touchpad);
          stage.addActor(AttackAButton);
          stage.addActor(JumpButton);
          stage.addActor(AttackBButton);
          stage.addActor(AttackXButton);
          stage.addActor(xskillImage);
          stage.addActor(xskillTimeLabel);
     }

     /**
      * 8 s cooldown as a self-scheduling 1 s tick. Each tick lowers xSkillTime and shows it. At 0
      * the X button returns and the counter resets to 8; a cleared wave also stops the tick and
      * resets the counter.
      */
     private void XSkillCoolingTime() {
          // A tick that arrives after a wave was cleared stops the chain here, leaving the display
          // hidden as it was at the quota.
          if (!missioncomplete) {
               xskillTimeLabel.setVisible(true);
               xskillImage.setVisible(true);
               Action end = Actions.run(new Runnable() {
                    @Override
                    public void run() {
                         xSkillTime--;
                         xskillTimeLabel.setText("" + xSkillTime);
                         xskillTimeLabel.setPosition(AttackXButton.getX() + AttackXButton.getWidth() / 2 -
                                 xskillTimeLabel.getPrefWidth() / 2, AttackXButton.getY() + AttackXButton.getHeight() / 3);
                         if (xSkillTime <= 0) {
                              AttackXButton.setVisible(true);
                              xskillImage.setVisible(false);
                              xskillTimeLabel.setVisible(false);
                              xSkillTime = 8;
                         } else {
                              // Each tick schedules the next, so only one tick is pending at a
                              // time.
                              XSkillCoolingTime();
                         }
                    }
               });
               DelayAction delayAction = Actions.delay(1, end);
               SequenceAction sequenceAction = Actions.sequence(delayAction);
               // Attached to the countdown label, so the tick runs during stage.act().
               xskillTimeLabel.addAction(sequenceAction);
          } else {
               xSkillTime = 8;
          }
     }

     /**
      * Three seconds after the latest A press, attacknum returns to 0 and the hero state to idle.
      */
     private void ButtonAReBackAction() {
          Action end = Actions.run(new Runnable() {
               @Override
               public void run() {
                    spineHero.attacknum = 0;
                    spineHero.heroState = SpineHero.state.idle;
               }
          });
          DelayAction delayAction = Actions.delay(3, end);
          SequenceAction sequenceAction = Actions.sequence(delayAction);
          AttackAButton.addAction(sequenceAction);
     }

     private void comboAdd() {
          combo++;
          // The best combo is saved as soon as it is passed, not at the end of the run.
          if (combo > B2DVars.LoadMaxCombo()) {
               B2DVars.SaveMaxCombo(combo);
          }
          comboLabel.setVisible(true);
          // Restores full opacity, which a fade already in progress may have lowered.
          comboLabel.setColor(1, 1, 1, 1);
          comboLabel.setText("" + combo);
          comboLabel.setPosition(B2DVars.V_WIDTH - comboLabel.getPrefWidth() * 2, B2DVars.V_HEIGHT - 100);
     }

     /**
      * Fades the label to transparent over 4 s while a 4 s delay runs alongside; then the combo
      * resets and the label hides.
      */
     private void comboreback() {
          Action end = Actions.run(new Runnable() {
               @Override
               public void run() {
                    combo = 0;
                    comboLabel.setVisible(false);
                    comboLabel.setColor(1, 1, 1, 1);
               }
          });

          DelayAction delayAction = Actions.delay(4, end);
          AlphaAction alphaAction = Actions.alpha(0, 4);

          ParallelAction parallelAction = Actions.parallel(delayAction, alphaAction);
          comboLabel.addAction(parallelAction);
     }

     /**
      * Marks the hero as attacking and plays the animation flipped to match the skeleton's current
      * flip, so the attack faces the same way as the hero.
      */
     private void HeroAttack(String attackAnimationName, int trackIndex) {
          spineHero.heroState = SpineHero.state.attack;
          if (spineHero.getSkeleton().getFlipX()) {
               spineHero.setHeroAnimation(attackAnimationName, true, trackIndex);
          } else {
               spineHero.setHeroAnimation(attackAnimationName, false, trackIndex);
          }
     }

     /**
      * Turns touchpad input into horizontal movement each frame, and does nothing while the wave
      * is cleared. A knob at (0.8, 0.3) walks right; one at (0.3, 0.6) is ignored because its
      * vertical reading is 0.5 or more.
      */
     public void touchpadUpdate() {
          if (touchpad.isTouched() && !missioncomplete) {
               if (((touchpad.getKnobPercentY() >= 0.5f) || (touchpad.getKnobPercentY() <= -0.5f))) {
                    // vertical knob movement is ignored
               } else if ((touchpad.getKnobPercentX() > 0) && ((touchpad.getKnobPercentY() < 0.5f) || (touchpad.getKnobPercentY() > -0.5f))) {
                    // Starts the walk only from a free state, so an attack, a hit reaction or a
                    // jump is never cut off; while jumping, pushing sideways turns the jump into
                    // jumprun.
                    if (spineHero.attacknum != 6 && spineHero.attacknum != 5 && spineHero.heroState != SpineHero.state.attack &&
                            spineHero.heroState != SpineHero.state.rightrun && spineHero.heroState != SpineHero.state.behit &&
                            spineHero.heroState != SpineHero.state.dead && spineHero.heroState != SpineHero.state.jump &&
                            spineHero.heroState != SpineHero.state.jumpattack && spineHero.heroState != SpineHero.state.jumprun) {
                         spineHero.setHeroAnimation("walk", false, 0);
                         spineHero.heroState = SpineHero.state.rightrun;
                    }
                    if (spineHero.attacknum != 6 && spineHero.attacknum != 5 && spineHero.heroState == SpineHero.state.jump &&
                            spineHero.heroState != SpineHero.state.jumprun && spineHero.heroState != SpineHero.state.jumpattack) {
                         spineHero.heroState = SpineHero.state.jumprun;
                    }
               } else if ((touchpad.getKnobPercentX() < 0) && ((touchpad.getKnobPercentY() < 0.5f) || (touchpad.getKnobPercentY() > -0.5f))) {

                    // Mirror of the right-hand branch, with the walk animation flipped.
                    if (spineHero.attacknum != 6 && spineHero.attacknum != 5 && spineHero.heroState != SpineHero.state.attack &&
                            spineHero.heroState != SpineHero.state.leftrun && spineHero.heroState != SpineHero.state.behit &&
                            spineHero.heroState != SpineHero.state.dead && spineHero.heroState != SpineHero.state.jump &&
                            spineHero.heroState != SpineHero.state.jumpattack && spineHero.heroState != SpineHero.state.jumprun) {
                         spineHero.setHeroAnimation("walk", true, 0);
                         spineHero.heroState = SpineHero.state.leftrun;
                    }
                    if (spineHero.attacknum != 6 && spineHero.attacknum != 5 && spineHero.heroState == SpineHero.state.jump &&
                            spineHero.heroState != SpineHero.state.jumprun && spineHero.heroState != SpineHero.state.jumpattack) {
                         spineHero.heroState = SpineHero.state.jumprun;
                    }
               }
          } else {
               // Releasing the pad leaves the listed states alone. A hero in rightrun or leftrun
               // is not matched by the list, so it is set to idle.
               if ((spineHero.heroState == SpineHero.state.rightrun && spineHero.heroState == SpineHero.state.leftrun)
                       || spineHero.heroState == SpineHero.state.attack || spineHero.heroState == SpineHero.state.idle
                       || spineHero.heroState == SpineHero.state.behit || spineHero.heroState == SpineHero.state.dead
                       || spineHero.heroState == SpineHero.state.jump || spineHero.heroState == SpineHero.state.jumpattack
                       || spineHero.heroState == SpineHero.state.jumprun || spineHero.heroState == SpineHero.state.missioncomplete) {

               } else {
                    spineHero.setState(SpineHero.state.idle, "idle");
               }
          }
     }
}
