/*
 * Runs an open-ended wave fight: show builds a Box2D world, picks a random tiled map, lays out the
 * HUD, touch controls and hero, then starts two self-rescheduling stage actions, one spawning
 * enemies and one counting the wave's seconds down. Each render frame steps physics, draws map,
 * enemies, hero and pickups, then drains the contact listener's body lists to apply coin and heart
 * pickups, hits on enemies and hits on the hero. When the countdown reaches zero the wave number
 * rises, shared difficulty values in B2DVars change, and NextCheckPoint restarts the countdown and
 * spawning after a blinking alert. When the hero's blood falls to zero the stored top-three scores
 * are updated, the result dialog counts up the score and fades in the ranks, and the run's gold is
 * added to the saved total. State is shared through static B2DVars fields and the static enemy
 * list GameLoadingScreen.spineenemy, which render, the spawner and the game-over code all modify.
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
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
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

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Widgets and game objects are fields so that runnables scheduled as stage actions, which fire on
 * later frames, and the per-frame render code reach the same instances that show created.
 */
public class EndlessGameScreen implements Screen {

    SpriteBatch batch;
    OrthographicCamera camera;
    OrthographicCamera stageCamera;
    Box2DDebugRenderer box2dRenderer;
    Stage stage;
    Touchpad touchpad;
    /**
     * Control buttons built by initButton; the game-over branch in render hides all four along
     * with the touchpad.
     */
    ImageButton JumpButton;
    ImageButton AttackAButton;
    ImageButton AttackBButton;
    ImageButton AttackXButton;
    /**
     * Collects bodies touched during world steps; render reads its gold, heart, enemy and hero
     * lists every frame and clears each one after use.
     */
    BBContactListener contactListener;

    World world;
    //地图
    public static TiledMap map;
    /**
     * Built for one map, so timecountdown disposes and rebuilds it whenever a third wave swaps the
     * map.
     */
    OrthoCachedTiledMapRenderer cacheMapRenderer;
    //人物
    SpineHero spineHero;
    /**
     * The hero starts at the horizontal centre of the virtual width; basicY is the shared ground
     * height used for the hero, every spawned enemy and the start of the flying pickup icons.
     */
    float spineherobasicX = B2DVars.V_WIDTH / 2;
    float basicY = 100;


    //血条
    Image bloodImage;
    Image blood_borderImage;

    /**
     * Simulated time, summed from the same slices passed to world.step and handed to every update
     * call, so animations advance with physics rather than with raw frame delta.
     */
    float time;

    //连击数加成
    Label comboLabel;
    /**
     * Consecutive hits on enemies; comboreback sets it back to zero four seconds after the latest
     * hit, and initdata resets it per run.
     */
    int combo = 0;

    //金币
    Image goldImage;
    Label goldLabel;
    /**
     * Dropped coins still in the world; each entry owns Box2D bodies that render destroys before
     * removing it from this array.
     */
    private Array<GoldSpine> goldArray;
    //心
    private Array<GoldSpine> heartArray;




    //用于下个关卡的提醒
    Label alertLabel;
    Label timeLabel;
    Label scoreLabel;
    /**
     * True from the end of a wave until the alert finishes; while set, neither the countdown nor
     * the spawner schedules another call of itself.
     */
    private boolean nextting = false;
    Label bloodLabel;

    //game over!

    private boolean gameover = false;
    /**
     * Result dialog sized 600 by 400; its children are placed in that frame, which is why 300 and
     * 400 recur as the centre and top of the result label.
     */
    Dialog scoreDialog;
    Label resultscoreLabel;
    Label no1Label;
    Label no2Label;
    Label no3Label;
    Label no1scoreLabel;
    Label no2scoreLabel;
    Label no3scoreLabel;
    ImageButton backButton;

    /**
     * Running total shown while startAddScore counts the result up; set back to zero when the
     * count finishes.
     */
    int getScores = 0;
    Image headporImage;

    //x技能冷却时间加成
    int xSkillTime = 8;
    /**
     * Greyed image laid over the X button while it cools down; xSkillTime holds the seconds left,
     * starting from 8.
     */
    Image xskillImage;
    Label xskillTimeLabel;

    GameStage gamestage;


    /**
     * Only the game reference is stored here; everything else is built in show, so the screen can
     * be shown again after returning home and start a fresh run.
     */
    public EndlessGameScreen(GameStage game){
        this.gamestage = game;
    }

    @Override
    public void show() {

        // Background music is restarted only when music is enabled in B2DVars.
        if(!B2DVars.ismusicoff){
            B2DVars.MusicStop();
            //打开背景音乐
            B2DVars.MusicPlay("gamebackmusic","mp3",false,true);
        }

        //我的分数初始化
        B2DVars.SCORE = 0;
        // The wave length is kept in storage starting at 30 seconds; timecountdown adds 30 on
        // every third wave and reads the value back for each new wave.
        B2DVars.SaveGameTime(30);
        //获取自己的攻击力

        B2DVars.demage = B2DVars.LoadHeroLevel()*2+10;
        // What the previous show made is released before it is made anew.
        if(world != null){
            batch.dispose();
            box2dRenderer.dispose();
            stage.dispose();
            world.dispose();
            cacheMapRenderer.dispose();
            // The dialog's title font is created with new BitmapFont further down in show, so the
            // old one is disposed together with the rest.
            scoreDialog.getStyle().titleFont.dispose();
            spineHero.dispose();
            for(int k=0;k<goldArray.size;k++) goldArray.get(k).dispose();
            for(int k=0;k<heartArray.size;k++) heartArray.get(k).dispose();
        }

        batch = new SpriteBatch();
        //Camera
        camera = new OrthographicCamera(B2DVars.V_WIDTH, B2DVars.V_HEIGHT);

        // The stage camera is centred once and never moved, so HUD coordinates run from 0 to
        // V_WIDTH and 0 to V_HEIGHT regardless of where the world camera looks.
        stageCamera = new OrthographicCamera(B2DVars.V_WIDTH,B2DVars.V_HEIGHT);
        stageCamera.position.set(B2DVars.V_WIDTH / 2, B2DVars.V_HEIGHT / 2, 0);


        //Debug

        box2dRenderer = new Box2DDebugRenderer();
        stage = new Stage();
        // The stage draws through this fixed camera, which keeps HUD widgets in place while the
        // world camera follows the hero in render.
        stage.getViewport().setCamera(stageCamera);
        //监听
        contactListener = new BBContactListener();

        //World -9.8f
        world = new World(new Vector2(0, -9.8f), true);
        // The listener is set before any hero, enemy or pickup bodies exist, so their first
        // contacts are already recorded.
        world.setContactListener(contactListener);

        //加载地图
        int ranmap = MathUtils.random(1,14);
        // MathUtils.random(1,14) is inclusive at both ends, so one of fourteen map assets is
        // fetched from the asset manager, which must already have them loaded.
        map = GameStage.getManager().get("map/map"+ranmap+".tmx");
        cacheMapRenderer = new OrthoCachedTiledMapRenderer(map);

        Label.LabelStyle style2 = new Label.LabelStyle(GameStage.getManager().get("font/combo.fnt", BitmapFont.class), Color.WHITE);

        //gold初始化
        goldArray = new Array<GoldSpine>();
        goldArray.clear();

        //心初始化
        heartArray = new Array<GoldSpine>();
        heartArray.clear();

        goldLabel = new Label(""+B2DVars.GOLD,style2);
        // Right-aligned 20 pixels in from the top-right corner using the preferred width, so the
        // position has to be recomputed whenever the text changes, as initdata and
        // CreateGoldAnimation do.
        goldLabel.setPosition(B2DVars.V_WIDTH - goldLabel.getPrefWidth() - 20, B2DVars.V_HEIGHT - goldLabel.getPrefHeight() - 20);
        goldImage = new Image(GameStage.getManager().get("data/gold_1.png",Texture.class));
        goldImage.setSize(32,32);
        // The coin icon sits 10 pixels left of the label's left edge, at the same height.
        goldImage.setPosition(B2DVars.V_WIDTH - goldLabel.getPrefWidth() - 30 - goldImage.getWidth(),goldLabel.getY());

        stage.addActor(goldLabel);
        stage.addActor(goldImage);


        //时间戳
        timeLabel = new Label(""+B2DVars.gametime,style2);
        timeLabel.setPosition(B2DVars.V_WIDTH/2 - timeLabel.getWidth()/2, B2DVars.V_HEIGHT-timeLabel.getHeight());


        scoreLabel = new Label(""+B2DVars.SCORE,style2);
        // Placed directly beneath the time label, centred horizontally.
        scoreLabel.setPosition(B2DVars.V_WIDTH/2 - scoreLabel.getWidth()/2, B2DVars.V_HEIGHT-timeLabel.getHeight() - scoreLabel.getHeight());

        //连击数
        comboLabel = new Label(""+combo,style2);
        comboLabel.setFontScale(2);
        // Kept hidden until comboAdd shows it on the first hit.
        comboLabel.setVisible(false);
        comboLabel.setPosition(B2DVars.V_WIDTH-comboLabel.getWidth()*2,B2DVars.V_HEIGHT-100);

        Label.LabelStyle style3 = new Label.LabelStyle(GameStage.getManager().get("font/china.fnt", BitmapFont.class), Color.WHITE);

        //用于下个关卡的提醒
        alertLabel = new Label("难 度 提 升 !",style3);
        alertLabel.setFontScale(2);
        alertLabel.setPosition(B2DVars.V_WIDTH/2 - alertLabel.getPrefWidth()/2, B2DVars.V_HEIGHT/2 - alertLabel.getHeight());

        // Starts fully transparent; NextCheckPoint blinks it between opaque red and faint white.
        alertLabel.setColor(1,1,1,0);


        //自己显示
        headporImage = new Image(GameLoadingScreen.headporRegion);
        headporImage.setSize(50,60);
        headporImage.setPosition(30,B2DVars.V_HEIGHT - headporImage.getHeight()-10);
        //自己血量初始化
        GameLoadingScreen.bloodRegion.setRegionWidth(300);
        bloodImage = new Image(GameLoadingScreen.bloodRegion);
        bloodImage.setSize(290,20);
        bloodImage.setPosition(35,B2DVars.V_HEIGHT - bloodImage.getHeight()-70);
        //边框
        blood_borderImage = new Image(GameLoadingScreen.blood_borderRegion);
        // The border frame is offset 5 pixels left of and below the bar it surrounds.
        blood_borderImage.setPosition(30,B2DVars.V_HEIGHT - bloodImage.getHeight()-75);
        blood_borderImage.setSize(300,30);


        // Touches go to the stage, which delivers them to the touchpad, the four buttons and later
        // the back button.
        Gdx.input.setInputProcessor(stage);
        //scoredialog

        Window.WindowStyle windowStyle = new Window.WindowStyle(new BitmapFont(),Color.WHITE,new TextureRegionDrawable(GameLoadingScreen.windowbackRegion));
        scoreDialog = new Dialog("",windowStyle);

        // Positioned before the size below is applied; render centres the dialog again after
        // showing it.
        scoreDialog.setPosition(B2DVars.V_WIDTH / 2 - scoreDialog.getWidth() / 2, B2DVars.V_HEIGHT / 2 - scoreDialog.getHeight() / 2);
        scoreDialog.setWidth(600);
        scoreDialog.setHeight(400);

        //得分显示
        resultscoreLabel = new Label(""+B2DVars.SCORE,style2);
        resultscoreLabel.setFontScale(2);
        // Centred on x=300 and hung from y=400 inside the dialog; startAddScore repositions with
        // the same 300 and 400 each time it changes the text.
        resultscoreLabel.setPosition(300-resultscoreLabel.getPrefWidth()/2,400-resultscoreLabel.getPrefHeight());

        //排名
        //no1
        no1Label = new Label("No.1",style2);
        // Rank labels start transparent; ScoreAnimation fades them in one row after another.
        no1Label.setColor(1,1,1,0);
        no1Label.setPosition(90,400-resultscoreLabel.getPrefHeight()-100);
        no1scoreLabel = new Label(""+B2DVars.LoadEndlessFirstScore(),style2);
        no1scoreLabel.setPosition(400,400-resultscoreLabel.getPrefHeight()-100);
        no1scoreLabel.setColor(1,1,1,0);
        //no2
        no2Label = new Label("No.2",style2);
        no2Label.setColor(1,1,1,0);
        // Rows are stacked by subtracting the heights of the labels above plus gaps of 100, 120
        // and 140 for rows one to three.
        no2Label.setPosition(90,400-resultscoreLabel.getPrefHeight()-no1scoreLabel.getPrefHeight()-120);
        no2scoreLabel = new Label(""+B2DVars.LoadEndlessSecondScore(),style2);
        no2scoreLabel.setPosition(400,400-resultscoreLabel.getPrefHeight()-no1scoreLabel.getPrefHeight()-120);
        no2scoreLabel.setColor(1,1,1,0);
        //no3
        no3Label = new Label("No.3",style2);
        no3Label.setColor(1,1,1,0);
        no3Label.setPosition(90,400-resultscoreLabel.getPrefHeight()-no1scoreLabel.getPrefHeight()-no2scoreLabel.getPrefHeight()-140);
        no3scoreLabel = new Label(""+B2DVars.LoadEndlessThirdScore(),style2);
        no3scoreLabel.setPosition(400,400-resultscoreLabel.getPrefHeight()-no1scoreLabel.getPrefHeight()-no2scoreLabel.getPrefHeight()-140);
        no3scoreLabel.setColor(1,1,1,0);

        // Hidden until ScoreAnimation finishes fading in the third row.
        backButton = new ImageButton(new TextureRegionDrawable(GameLoadingScreen.backbuttonRegions[0]), new TextureRegionDrawable(GameLoadingScreen.backbuttonRegions[1]));
        backButton.setPosition(600 - backButton.getWidth() - 20, 20);
        backButton.setVisible(false);
        backButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true from touchDown is what makes the stage deliver the matching
                // touchUp to this listener.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                B2DVars.SoundPlay("click","wav");


                // Leaves for the home screen; showing this screen again goes through show, whose
                // non-null world branch disposes this run's resources first.
                gamestage.setScreen(gamestage.homescreen);

                super.touchUp(event, x, y, pointer, button);

            }
        });


        // Result and rank widgets are children of the dialog, so they move and fade with it.
        scoreDialog.addActor(resultscoreLabel);
        //排名
        scoreDialog.addActor(no1scoreLabel);
        scoreDialog.addActor(no2scoreLabel);
        scoreDialog.addActor(no3scoreLabel);
        scoreDialog.addActor(no1Label);
        scoreDialog.addActor(no2Label);
        scoreDialog.addActor(no3Label);
        scoreDialog.addActor(backButton);
        //排名结束



        stage.addActor(timeLabel);
        stage.addActor(comboLabel);

        stage.addActor(headporImage);
        stage.addActor(blood_borderImage);
        stage.addActor(bloodImage);

        stage.addActor(alertLabel);

        stage.addActor(scoreLabel);

        //初始化按钮
        initButton();
        gamestage.gameloading.initCldata();
        //创造主角
        spineHero = new SpineHero("data/hero.atlas", "data/hero.json", spineherobasicX, basicY, "idle", 0.27f);
        spineHero.CreateSpineBox2d(world, "left-foot-hit", "left-handhit", "left-handhit2", "right-handhit", "right-handhit2", "heroweapon", "herobody");
        // Maximum blood is 300 plus 10 per hero level, e.g. level 5 gives 350; render recomputes
        // the same formula for healing and the damage label.
        int heart = B2DVars.LoadHeroLevel() * 10+300;
        spineHero.Blood = heart;

        //自己血量
        bloodLabel = new Label(""+spineHero.Blood+"/"+heart,style2);
        // The blood text is centred on x=185, over the bar, at the bar's height.
        bloodLabel.setPosition(185-bloodLabel.getPrefWidth()/2,B2DVars.V_HEIGHT - bloodImage.getHeight()-70);
        stage.addActor(bloodLabel);

        //刷新一下男，换装备
        refeshMan();

        //初始化数据
        initdata();

        // Spawning and the countdown start only after initdata, because both read nextting and the
        // difficulty values it resets.
        autoCreateEnemy();
        //关卡倒计时
        timecountdown();
    }

    /**
     * Resets per-run counters and the shared B2DVars difficulty values to their first-wave
     * settings, then refreshes the gold and time labels, so show must call it after those labels
     * exist.
     */
    private void initdata() {
        combo = 0;
        getScores = 0;
        B2DVars.GOLD = 0;
        gameover = false;
        nextting = false;

        //自定义参数
        B2DVars.enemyshowtime= 6;
        // First wave: a batch every 6 seconds, at most 10 enemies alive when a batch starts, only
        // enemy type 1, and a loop from 0 to below 3 that spawns three per batch.
        B2DVars.enemyMaxNum = 10;
        B2DVars.enemytypenum = 1;
        // Matches the 30 seconds saved in show, so the first and second waves both last 30
        // seconds.
        B2DVars.gametime = 30;
        B2DVars.minEnemyrandomNum = 0;
        B2DVars.maxEnemyrandomNum = 3;
        B2DVars.waveNum = 1;
        B2DVars.enemyblood = 100;
        B2DVars.enemydemage = 10;
        goldLabel.setText(""+B2DVars.GOLD);
        goldLabel.setPosition(B2DVars.V_WIDTH - goldLabel.getPrefWidth() - 20, B2DVars.V_HEIGHT - goldLabel.getPrefHeight() - 20);
        goldImage.setPosition(B2DVars.V_WIDTH - goldLabel.getPrefWidth() - 30 - goldImage.getWidth(),goldLabel.getY());
        timeLabel.setText("" + B2DVars.gametime);
        timeLabel.setPosition(B2DVars.V_WIDTH / 2 - timeLabel.getPrefWidth() / 2, B2DVars.V_HEIGHT - timeLabel.getHeight());




    }


    /**
     * Applies the chosen hat skin when one is chosen, otherwise the chosen decoration skin; a hat
     * takes precedence when both are set. Skin names are built as "hat" or "decoration" plus the
     * stored number plus "man", and with neither above zero the skeleton keeps its current skin.
     */
    private void refeshMan() {
        if (B2DVars.LoadChooseHat() > 0) {
            spineHero.setHeroAnimation("idle", false, 0);
            spineHero.getSkeleton().setSkin(spineHero.getSkeleton().getData().findSkin("hat" + B2DVars.LoadChooseHat() + "man"));
            spineHero.setHeroAnimation("idle", false, 0);
            spineHero.getSkeleton().setSkin(spineHero.getSkeleton().getData().findSkin("hat" + B2DVars.LoadChooseHat() + "man"));
        } else if (B2DVars.LoadChooseDecoration() > 0) {
            spineHero.setHeroAnimation("idle", false, 0);
            spineHero.getSkeleton().setSkin(spineHero.getSkeleton().getData().findSkin("decoration" + B2DVars.LoadChooseDecoration() + "man"));
            spineHero.setHeroAnimation("idle", false, 0);
            spineHero.getSkeleton().setSkin(spineHero.getSkeleton().getData().findSkin("decoration" + B2DVars.LoadChooseDecoration() + "man"));
        }
    }

    /**
     * Flies a coin icon from near the horizontal centre at ground height to the HUD coin icon over
     * one second, then removes it and rewrites the gold label. render has already raised
     * B2DVars.GOLD, so the visible count changes only when the icon arrives.
     */
    private void CreateGoldAnimation() {

        final Image image = new Image(GameStage.getManager().get("data/gold_1.png",Texture.class));
        image.setPosition(B2DVars.V_WIDTH / 2 - image.getWidth(), basicY);
        stage.addActor(image);

        Action end = run(new Runnable() {
            @Override
            public void run() {
                image.remove();
                goldLabel.setText(""+B2DVars.GOLD);
                goldLabel.setPosition(B2DVars.V_WIDTH - goldLabel.getPrefWidth() - 20, B2DVars.V_HEIGHT - goldLabel.getPrefHeight() - 20);
                goldImage.setPosition(B2DVars.V_WIDTH - goldLabel.getPrefWidth() - 30 - goldImage.getWidth(), goldLabel.getY());
            }
        });
        // The target is computed from the label's width at the moment of pickup, not when the icon
        // lands.
        MoveToAction moveToAction = Actions.moveTo(B2DVars.V_WIDTH - goldLabel.getPrefWidth() - 30 - goldImage.getWidth(),goldLabel.getY(),1);
        SequenceAction sequenceAction = sequence(moveToAction,end);
        image.addAction(sequenceAction);
    }
    /**
     * Flies a heart icon over one second to the left end of the blood bar and then removes it; the
     * blood label and bar are updated by render before this starts.
     */
    private void CreateHeartAnimation() {

        final Image image = new Image(GameStage.getManager().get("data/heart_1.png",Texture.class));
        image.setPosition(B2DVars.V_WIDTH / 2 - image.getWidth(), basicY);
        stage.addActor(image);

        Action end = run(new Runnable() {
            @Override
            public void run() {
                image.remove();
            }
        });
        MoveToAction moveToAction = Actions.moveTo(35,B2DVars.V_HEIGHT - bloodImage.getHeight()-70,1);
        SequenceAction sequenceAction = sequence(moveToAction,end);
        image.addAction(sequenceAction);
    }

    /**
     * Order each frame: physics, camera, world drawing, then pickup, enemy-hit and hero-hit
     * handling from the contact lists, then HUD acting and drawing, then touchpad input. Stage
     * actions, including the countdown and spawner, run inside stage.act near the end.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        //World step
        float step = delta;
        // Physics advances in slices of at most 0.016 seconds; a delta of 0.04 becomes steps of
        // 0.016, 0.016 and 0.008, and time grows by the same 0.04.
        while (step > 0) {
            float use =  Math.min(0.016f, step);
            world.step(use, 8, 3);
            step -= use;
            time +=use;
        }
        //镜头跟着走   回拉
        batch.setProjectionMatrix(camera.projection);
        batch.setTransformMatrix(camera.view);
        camera.update();
        // The camera follows the hero horizontally at a fixed vertical centre, and is held between
        // x=406 and x=1200.
        camera.position.set(spineHero.getSkeleton().getX(), B2DVars.V_HEIGHT / 2, 0);

        if(camera.position.x<=406){
            camera.position.set(406, B2DVars.V_HEIGHT / 2, 0);
        }else if(camera.position.x>=1200){
            camera.position.set(1200, B2DVars.V_HEIGHT / 2, 0);
        }


        //相机更新
        stageCamera.update();
        // The map is drawn through the world camera before the batch, so characters and pickups
        // appear on top of it.
        cacheMapRenderer.setView(camera);
        cacheMapRenderer.render();
        batch.begin();
        // The enemy list is static and shared with other classes; each dead enemy has all its
        // bodies destroyed before it is removed, and i-- re-checks the slot that the next enemy
        // shifts into.
        for(int i=0; i<GameLoadingScreen.spineenemy.size; i++){
            GameLoadingScreen.spineenemy.get(i).update(time);
            GameLoadingScreen.spineenemy.get(i).render(batch);
            if(GameLoadingScreen.spineenemy.get(i).isDead){
                //remove box2d
                for (int j = 0; j < GameLoadingScreen.spineenemy.get(i).bodyArray.size; j++) {
                    world.destroyBody(GameLoadingScreen.spineenemy.get(i).bodyArray.get(j));
                }
                GameLoadingScreen.spineenemy.removeIndex(i).dispose();
                i--;
            }
        }

        spineHero.update(time);
        spineHero.render(batch);

        // Coins and hearts are updated and drawn in the same batch after the hero, so they render
        // above it.
        for(int i=0; i<goldArray.size; i++){
            goldArray.get(i).update(time);
            goldArray.get(i).render(batch);
        }

        for(int i=0; i<heartArray.size; i++){
            heartArray.get(i).update(time);
            heartArray.get(i).render(batch);
        }

        batch.end();
        //contact gold
        Array<Body> goldbodies = contactListener.getGoldBodies();
        // For each coin body reported by the listener, the owning coin is found, one gold is
        // credited, a sound and fly animation start, and its bodies are destroyed before removal.
        for(int i=0; i<goldbodies.size; i++){
            Body b = goldbodies.get(i);
            for(int j=0; j<goldArray.size; j++){
                if(goldArray.get(j).bodyArray.contains(b,false)){
                    B2DVars.GOLD++;
                    B2DVars.SoundPlay("getgold","wav");
                    CreateGoldAnimation();
                    for (int k = 0; k < goldArray.get(j).bodyArray.size; k++) {
                        world.destroyBody(goldArray.get(j).bodyArray.get(k));
                    }
                    goldArray.removeIndex(j).dispose();
                }
            }
        }
        // Cleared after use so the same contacts are not counted again on the next frame.
        goldbodies.clear();

        //contact heart
        Array<Body> heartbodies = contactListener.getHeartBodies();
        for(int i=0; i<heartbodies.size; i++){
            Body b = heartbodies.get(i);
            for(int j=0; j<heartArray.size; j++){
                if(heartArray.get(j).bodyArray.contains(b,false)){
                    // Healing adds 50 and caps at the maximum, e.g. maximum 300 with 280 blood
                    // gives 300.
                    int heart = B2DVars.LoadHeroLevel() * 10+300;
                    spineHero.Blood+=50;
                    if(spineHero.Blood>=heart){
                        spineHero.Blood = heart;
                    }

                    bloodLabel.setText(""+spineHero.Blood+"/"+heart);
                    bloodLabel.setPosition(185-bloodLabel.getPrefWidth()/2,B2DVars.V_HEIGHT - bloodImage.getHeight()-70);

                    // The bar's region width and image width are both set to the blood value in
                    // pixels, so 250 blood draws a 250-pixel bar.
                    GameLoadingScreen.bloodRegion.setRegionWidth(spineHero.Blood);
                    bloodImage.setDrawable(new TextureRegionDrawable(GameLoadingScreen.bloodRegion));
                    bloodImage.setSize(spineHero.Blood, 20);

                    B2DVars.SoundPlay("getheart","mp3");

                    CreateHeartAnimation();
                    for (int k = 0; k < heartArray.get(j).bodyArray.size; k++) {
                        world.destroyBody(heartArray.get(j).bodyArray.get(k));
                    }
                    heartArray.removeIndex(j).dispose();
                }
            }
        }
        heartbodies.clear();

        //contactEnemy -- hit enemy
        Array<Body> enemybodies = contactListener.getEnemyBodies();
        // Enemy contacts count only while the hero is in attack or jumpattack; an enemy already in
        // behit, dead or dizzy is skipped, so it takes no further damage until its state changes.
        for(int i=0; i<enemybodies.size; i++){
            if(spineHero.heroState== SpineHero.state.attack || spineHero.heroState== SpineHero.state.jumpattack){
                Body b = enemybodies.get(i);
                for(int j=0; j<GameLoadingScreen.spineenemy.size; j++){
                    // Matching here uses identity (true), while the pickup loops above pass false
                    // and compare with equals.
                    if(GameLoadingScreen.spineenemy.get(j).bodyArray.contains(b,true)){
                        if(GameLoadingScreen.spineenemy.get(j).enemyState!= SpineEnemy.state.behit && GameLoadingScreen.spineenemy.get(j).enemyState!= SpineEnemy.state.dead && GameLoadingScreen.spineenemy.get(j).enemyState!= SpineEnemy.state.dizzy){
                            //暴击判断
                            int cirt = MathUtils.random(1,100);
                            if(cirt<=B2DVars.CirtNum){
                                GameLoadingScreen.spineenemy.get(j).setState(SpineEnemy.state.dizzy,"dizzy");
                            }else{
                                //攻击的是哪个怪物
                                GameLoadingScreen.spineenemy.get(j).Blood-=B2DVars.demage;
                                //怪物死了
                                if(GameLoadingScreen.spineenemy.get(j).Blood<=0){
                                    // A kill adds 500 score, drops a coin at the enemy's position
                                    // and, with a roll of 5 or less out of 100, also a heart.
                                    B2DVars.SCORE+=500;
                                    scoreLabel.setText(""+B2DVars.SCORE);
                                    scoreLabel.setPosition(B2DVars.V_WIDTH/2 - scoreLabel.getPrefWidth()/2, B2DVars.V_HEIGHT-timeLabel.getHeight() - scoreLabel.getHeight());
                                    CreateGoldSpine(GameLoadingScreen.spineenemy.get(j).getPosition().x, GameLoadingScreen.spineenemy.get(j).getPosition().y);
                                    GameLoadingScreen.spineenemy.get(j).setState(SpineEnemy.state.dead,"dead");
                                    int ranheart = MathUtils.random(1,100);
                                    if(ranheart<=5){
                                        CreateHeartSpine(GameLoadingScreen.spineenemy.get(j).getPosition().x, GameLoadingScreen.spineenemy.get(j).getPosition().y);
                                    }

                                }else{
                                    if(GameLoadingScreen.spineenemy.get(j).enemyState!= SpineEnemy.state.dead && GameLoadingScreen.spineenemy.get(j).enemyState != SpineEnemy.state.dizzy){
                                        GameLoadingScreen.spineenemy.get(j).setState(SpineEnemy.state.behit,"behit");

                                    }
                                }
                            }
                            //连击
                            comboAdd();
                            // Any running fade is cancelled before comboreback schedules a new
                            // four-second one, so each hit restarts the combo window.
                            comboLabel.clearActions();
                            comboreback();
                        }
                    }
                }
            }



        }
        enemybodies.clear();

        // Once gameover is set, hits on the hero are no longer processed and the hero contact list
        // is left as is.
        if(!gameover){
            //contactEnemy -- enemy hit hero
            Array<Body> herobodies = contactListener.getHeroBodies();
            for(int i=0; i<herobodies.size; i++){

                // Contacts are ignored while the hero is already in behit or dead.
                if(spineHero.heroState!= SpineHero.state.behit && spineHero.heroState!= SpineHero.state.dead){
                    for(int j=0; j<GameLoadingScreen.spineenemy.size && !gameover; j++){
                        // Every enemy currently in attack state deals enemydemage for a contact
                        // entry; the contact body itself is not matched against the enemies.
                        if(GameLoadingScreen.spineenemy.get(j).enemyState== SpineEnemy.state.attack){
                            //减血
                            spineHero.Blood-=B2DVars.enemydemage;
                            int heart = B2DVars.LoadHeroLevel() * 10+300;

                            bloodLabel.setText(""+spineHero.Blood+"/"+heart);
                            bloodLabel.setPosition(185-bloodLabel.getPrefWidth()/2,B2DVars.V_HEIGHT - bloodImage.getHeight()-70);
                            if(spineHero.Blood<=0){
                                //播放广告


                                int ranad = MathUtils.random(1,3);
                                // With random 1..3 inclusive, the interstitial event is logged on
                                // one death in three.
                                if(ranad==3){
                                    //出现广告
                                    GameEventDispatcher.logEvent("ShowInterstitial");
                                }


                                //游戏结束结算排名，金币

                                //自己排名
                                if(B2DVars.SCORE>B2DVars.LoadEndlessFirstScore()){
                                    B2DVars.SaveEndlessThirdScore(B2DVars.LoadEndlessSecondScore());
                                    B2DVars.SaveEndlessSecondScore(B2DVars.LoadEndlessFirstScore());
                                    B2DVars.SaveEndlessFirstScore(B2DVars.SCORE);
                                    no1scoreLabel.setColor(Color.RED);
                                    no1Label.setColor(Color.RED);
                                }else if(B2DVars.SCORE>B2DVars.LoadEndlessSecondScore()){
                                    B2DVars.SaveEndlessThirdScore(B2DVars.LoadEndlessSecondScore());
                                    B2DVars.SaveEndlessSecondScore(B2DVars.SCORE);
                                    no2scoreLabel.setColor(Color.RED);
                                    no2Label.setColor(Color.RED);
                                }else if(B2DVars.SCORE>B2DVars.LoadEndlessThirdScore()){
                                    B2DVars.SaveEndlessThirdScore(B2DVars.SCORE);
                                    no3scoreLabel.setColor(Color.RED);
                                    no3Label.setColor(Color.RED);
                                }
                                // Each rank label is re-centred on x=440 once its new text sets
                                // its preferred width.
                                no1scoreLabel.setText(""+B2DVars.LoadEndlessFirstScore());
                                no1scoreLabel.setPosition(440-no1scoreLabel.getPrefWidth()/2,400-resultscoreLabel.getPrefHeight()-100);
                                no2scoreLabel.setText(""+B2DVars.LoadEndlessSecondScore());
                                no2scoreLabel.setPosition(440-no2scoreLabel.getPrefWidth()/2,400-resultscoreLabel.getPrefHeight()-no1scoreLabel.getPrefHeight()-120);
                                no3scoreLabel.setText(""+B2DVars.LoadEndlessThirdScore());
                                no3scoreLabel.setPosition(440 - no3scoreLabel.getPrefWidth()/2,400-resultscoreLabel.getPrefHeight()-no1scoreLabel.getPrefHeight()-no2scoreLabel.getPrefHeight()-140);

                                // Setting gameover here also ends the enemy loop above, so no
                                // further enemy deals damage this frame.
                                gameover = true;
                                touchpad.setVisible(false);
                                AttackAButton.setVisible(false);
                                JumpButton.setVisible(false);
                                AttackBButton.setVisible(false);
                                AttackXButton.setVisible(false);
                                //你的分数
                                scoreDialog.show(stage);
                                // Centred again on the virtual screen after being added to the
                                // stage.
                                scoreDialog.setPosition(B2DVars.V_WIDTH / 2 - scoreDialog.getWidth() / 2, B2DVars.V_HEIGHT / 2 - scoreDialog.getHeight() / 2);
                                //显示分数
                                startAddScore(B2DVars.SCORE, 0.1f, resultscoreLabel, 300, 400);


                                //扣血
                                //减血
                                GameLoadingScreen.bloodRegion.setRegionWidth(0);
                                // The bar is emptied to zero width rather than set to the blood
                                // value, which may be negative here.
                                bloodImage.setDrawable(new TextureRegionDrawable(GameLoadingScreen.bloodRegion));
                                bloodImage.setSize(0, 20);

                                //death
                                spineHero.setState(SpineHero.state.dead,"dead");



                            }else{
                                //减血
                                GameLoadingScreen.bloodRegion.setRegionWidth(spineHero.Blood);
                                // The bar shrinks to the remaining blood in pixels.
                                bloodImage.setDrawable(new TextureRegionDrawable(GameLoadingScreen.bloodRegion));
                                bloodImage.setSize(spineHero.Blood, 20);
                                //enemy right
                                if(GameLoadingScreen.spineenemy.get(j).getPosition().x>spineHero.getPosition().x){
                                    spineHero.setHeroAnimation("behit",false,0);
                                    spineHero.heroState = SpineHero.state.behit;
                                }else{//enemy left
                                    spineHero.setHeroAnimation("behit",true,0);
                                    spineHero.heroState = SpineHero.state.behit;
                                }
                                // Resetting attacknum restarts the A chain at attacka and also
                                // clears the 5 or 6 set by B and X, which otherwise block A and
                                // walking.
                                spineHero.attacknum = 0;
                            }
                        }
                    }
                }
            }
            herobodies.clear();
        }





        // Runs all scheduled actions, including the countdown, spawner, cooldown and fade chains,
        // once per frame after the physics and contact handling.
        stage.act();
        stage.draw();
        touchpadUpdate();

    }


    @Override
    public void resize(int width, int height) {
        batch.setProjectionMatrix(camera.projection);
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

    @Override
    public void dispose() {

    }
    /**
     * The coin is placed where the enemy died and added to goldArray, which render draws and
     * matches against the listener's gold bodies.
     */
    private void CreateGoldSpine(float x, float y){
        GoldSpine goldSpine = new GoldSpine("data/gold.atlas", "data/gold.json", x, y, "idle");
        goldSpine.CreateSpineBox2d(world,"gold");
        goldArray.add(goldSpine);
    }
    /**
     * Hearts use the same GoldSpine class with heart assets and go into heartArray, which render
     * checks against the listener's heart bodies.
     */
    private void CreateHeartSpine(float x, float y){
        GoldSpine goldSpine = new GoldSpine("data/heart.atlas", "data/heart.json", x, y, "idle");
        goldSpine.CreateSpineBox2d(world,"heart");
        heartArray.add(goldSpine);
    }
    /**
     * Chains the rank fade-ins: row one fades in over 0.7 seconds, its end starts row two, and row
     * two's end starts row three and shows the back button, about 2.1 seconds in all. Only the
     * score-label sequences carry the next step; the rank-name labels fade alongside them.
     */
    private void ScoreAnimation(){
        Action no2end = run(new Runnable() {
            @Override
            public void run() {
                AlphaAction no3alphaAction = Actions.alpha(1,0.7f);
                SequenceAction no3sequenceAction = Actions.sequence(no3alphaAction);
                no3scoreLabel.addAction(no3sequenceAction);

                AlphaAction no3Action = Actions.alpha(1,0.7f);
                SequenceAction no3seAction = Actions.sequence(no3Action);
                no3Label.addAction(no3seAction);

                backButton.setVisible(true);
            }
        });
        Action no1end = run(new Runnable() {
            @Override
            public void run() {
                AlphaAction no2alphaAction = Actions.alpha(1,0.7f);
                SequenceAction no2sequenceAction = Actions.sequence(no2alphaAction,no2end);
                no2scoreLabel.addAction(no2sequenceAction);

                AlphaAction no2Action = Actions.alpha(1,0.7f);
                SequenceAction no2seAction = Actions.sequence(no2Action);
                no2Label.addAction(no2seAction);
            }
        });

        AlphaAction no1alphaAction = Actions.alpha(1,0.7f);
        SequenceAction no1sequenceAction = Actions.sequence(no1alphaAction,no1end);
        no1scoreLabel.addAction(no1sequenceAction);

        AlphaAction no1Action = Actions.alpha(1,0.7f);
        SequenceAction no1sqAction = Actions.sequence(no1Action);
        no1Label.addAction(no1sqAction);
    }
    //结算显示分数
    public void startAddScore(final int Score , float delay,final Label label , final float x , final float y ){
        Action end = run(new Runnable() {
            @Override
            public void run() {
                // Integer division drops the remainder: a score of 1010 adds 50 per tick and
                // reaches 1000, and the final step then shows 1010.
                int sp = Score / 20;
                getScores += sp;
                label.setText("" + getScores);
                label.setPosition(x - label.getPrefWidth() / 2, y - label.getPrefHeight());
                B2DVars.SoundPlay("getscore","wav");
            }
        });
        DelayAction delayAction = Actions.delay(delay, end);
        // The repeat restarts the wrapped delay each time, so its runnable fires once per tick, 20
        // times in total.
        RepeatAction repeatAction = Actions.repeat(20, delayAction);
        Action repeatend = run(new Runnable() {
            @Override
            public void run() {

                //补偿分数
                label.setText("" + B2DVars.SCORE);
                label.setPosition(x - label.getPrefWidth() / 2, y - label.getPrefHeight());
                //结算显示排名

                ScoreAnimation();

                //结算存款
                B2DVars.SaveGold(B2DVars.LoadGold() + B2DVars.GOLD);
                //kill all the enemy
                for(int k=0;k<GameLoadingScreen.spineenemy.size;k++){
                    // Marking enemies dead lets the next render destroy their bodies and remove
                    // them from the shared list.
                    GameLoadingScreen.spineenemy.get(k).isDead = true;
                }

                getScores = 0;
            }
        });
        DelayAction delayAction2 = Actions.delay(0.2f);
        SequenceAction sequenceAction = sequence(repeatAction,delayAction2,repeatend);
        stage.addAction(sequenceAction);
    }
    //倒计时
    private void timecountdown(){
        // Schedules one tick one second ahead on timeLabel; each tick lowers gametime and
        // schedules the next, so the countdown is a chain of single delayed actions. If the hero
        // is dead when this is called, nothing is scheduled.
        if (!spineHero.isDead) {
            Action end = run(new Runnable() {
                @Override
                public void run() {
                    B2DVars.gametime--;
                    timeLabel.setText("" + B2DVars.gametime);
                    timeLabel.setPosition(B2DVars.V_WIDTH / 2 - timeLabel.getPrefWidth() / 2, B2DVars.V_HEIGHT - timeLabel.getHeight());

                    // Once the wave ends, no further tick is scheduled from here;
                    // NextCheckPoint restarts the countdown after the alert.
                    if(!nextting && B2DVars.gametime>0){
                        timecountdown();
                    }

                    // waveNum%3 is tested first, so waves 3, 6 and 9 take the first branch, waves
                    // 2, 4 and 8 the second, and waves 5 and 7 neither, keeping the previous
                    // difficulty.
                    if(B2DVars.gametime<=0){

                        //难度提升
                        B2DVars.waveNum++;

                        nextting = true;

                        // Every third wave: enemyMaxNum +1 up to 20, spawn interval −1 second down
                        // to 2, enemy blood +5, enemy damage +2, one more enemy type up to 10, and
                        // minEnemyrandomNum +1 up to 6, which shrinks each batch because the spawn
                        // loop runs from min to max. From the start values, wave 3 ends up with
                        // interval 4, blood 110, damage 14, two types and a batch loop from 1 to
                        // below 4.
                        if(B2DVars.waveNum%3==0){
                            //地图也要变
                            int ranmap = MathUtils.random(1,14);
                            map = GameStage.getManager().get("map/map"+ranmap+".tmx");
                            // The old renderer is disposed before a new one is built for the newly
                            // chosen map.
                            cacheMapRenderer.dispose();
                            cacheMapRenderer = new OrthoCachedTiledMapRenderer(map);

                            //时间提升
                            B2DVars.SaveGameTime(B2DVars.LoadGameTime()+30);

                            //难度问题
                            //怪物最大数量提升
                            B2DVars.enemyMaxNum++;
                            if(B2DVars.enemyMaxNum>=20){
                                B2DVars.enemyMaxNum = 20;
                            }
                            //怪物出现频率加快
                            B2DVars.enemyshowtime-=1;
                            //怪物血量增加
                            B2DVars.enemyblood+=5;
                            //怪物攻击力增加
                            B2DVars.enemydemage+=2;
                            if(B2DVars.enemyshowtime<=2){
                                B2DVars.enemyshowtime = 2;
                            }
                            //怪物种类增加
                            B2DVars.enemytypenum++;
                            if(B2DVars.enemytypenum>=10){
                                B2DVars.enemytypenum = 10;
                            }
                            //每批生成的怪物数量减少
                            B2DVars.minEnemyrandomNum++;
                            if(B2DVars.minEnemyrandomNum>=6){
                                B2DVars.minEnemyrandomNum = 6;
                            }

                            System.out.println("奇数难度增加");

                        }else if(B2DVars.waveNum%2==0){

                            //难度问题
                            //怪物最大数量提升
                            B2DVars.enemyMaxNum++;
                            if(B2DVars.enemyMaxNum>=20){
                                B2DVars.enemyMaxNum = 20;
                            }
                            //怪物出现频率加快
                            B2DVars.enemyshowtime-=1;
                            //怪物血量增加
                            B2DVars.enemyblood+=5;
                            //怪物攻击力增加
                            B2DVars.enemydemage+=2;
                            if(B2DVars.enemyshowtime<=2){
                                B2DVars.enemyshowtime = 2;
                            }
                            //每批生成的怪物数量增加
                            B2DVars.maxEnemyrandomNum++;
                            // Batches grow by one per even wave, with the loop's upper bound
                            // capped at 15.
                            if(B2DVars.maxEnemyrandomNum>=15){
                                B2DVars.maxEnemyrandomNum = 15;
                            }

                            System.out.println("偶数难度增加");

                        }
                        // The next wave's length is read back from storage, so lengths run 30, 30,
                        // 60, 60, 60, 90 seconds for waves one to six.
                        B2DVars.gametime = B2DVars.LoadGameTime();
                        timeLabel.setText("" + B2DVars.gametime);
                        timeLabel.setPosition(B2DVars.V_WIDTH / 2 - timeLabel.getPrefWidth() / 2, B2DVars.V_HEIGHT - timeLabel.getHeight());
                        //提示
                        NextCheckPoint();

                    }
                }
            });
            DelayAction delayAction = Actions.delay(1, end);
            SequenceAction sequenceAction = sequence(delayAction);
            timeLabel.addAction(sequenceAction);
        }
    }

    /**
     * Blinks the alert four times; each cycle fades to opaque red over one second, then to 0.2
     * alpha white over one second, then plays the sound. After about eight seconds the end
     * runnable hides the label, clears nextting and restarts the countdown and spawning.
     */
    private void NextCheckPoint() {
        alertLabel.setVisible(true);
        Action end = run(new Runnable() {
            @Override
            public void run() {
                alertLabel.setVisible(false);
                nextting = false;
                timecountdown();
                //继续生成怪物
                autoCreateEnemy();
            }
        });
        Action alertsound = run(new Runnable() {
            @Override
            public void run() {
                B2DVars.SoundPlay("difficulty","mp3");
            }
        });


        AlphaAction alphaAction = Actions.alpha(1,1);
        ColorAction colorAction = Actions.color(Color.RED,1);
        AlphaAction alphaAction2 = Actions.alpha(0.2f,1);
        ColorAction colorAction2 = Actions.color(Color.WHITE,1);
        ParallelAction parallelAction = Actions.parallel(alphaAction,colorAction);
        ParallelAction parallelAction2 = Actions.parallel(alphaAction2,colorAction2);
        SequenceAction sequenceAction = sequence(parallelAction,parallelAction2,alertsound);
        RepeatAction repeatAction = Actions.repeat(4,sequenceAction);
        SequenceAction sequenceAction2 = sequence(repeatAction,end);
        alertLabel.addAction(sequenceAction2);

    }
    /**
     * Reschedules itself every enemyshowtime seconds on the stage and spawns a batch when fewer
     * than enemyMaxNum enemies are alive; the cap is checked once before the batch. It does
     * nothing while nextting is set or the hero is dead, which ends the chain until NextCheckPoint
     * calls it again.
     */
    private void autoCreateEnemy(){
        if(!nextting && !spineHero.isDead){
            Action end = run(new Runnable() {
                @Override
                public void run() {
                    autoCreateEnemy();
                }
            });
            // The delay is read when the action is created, so a changed enemyshowtime takes
            // effect from the next scheduling.
            DelayAction delayAction = Actions.delay(B2DVars.enemyshowtime,end);
            SequenceAction sequenceAction = sequence(delayAction);
            stage.addAction(sequenceAction);

            if(GameLoadingScreen.spineenemy.size<B2DVars.enemyMaxNum){
                for(int i=B2DVars.minEnemyrandomNum;i<B2DVars.maxEnemyrandomNum;i++){
                    // Type is random 1..enemytypenum inclusive, so the first waves spawn only type
                    // 1; each enemy gets a random x between minrandomX and maxrandomX at ground
                    // height and the current enemyblood.
                    int ranenemy = MathUtils.random(1,B2DVars.enemytypenum);
                    switch (ranenemy){
                        case 1:
                            float ranx = MathUtils.random(B2DVars.minrandomX,B2DVars.maxrandomX);
                            SpineEnemy goldEnemy = new SpineEnemy("data/goldrogue.atlas", "data/goldrogue.json", ranx, basicY, "idle",false,spineHero,1);
                            goldEnemy.CreateSpineBox2d(world, "weapon", "enemyweapon","enemybody");
                            goldEnemy.AttackX = 60;
                            goldEnemy.Blood = B2DVars.enemyblood;
                            GameLoadingScreen.spineenemy.add(goldEnemy);
                            break;
                        case 2:
                            ranx = MathUtils.random(B2DVars.minrandomX,B2DVars.maxrandomX);
                            SpineEnemy greenherculesEnemy = new SpineEnemy("data/greenhercules.atlas", "data/greenhercules.json", ranx, basicY, "idle",false,spineHero,2);
                            greenherculesEnemy.CreateSpineBox2d(world, "weapon", "enemyweapon","enemybody");
                            greenherculesEnemy.AttackX = 60;
                            greenherculesEnemy.Blood = B2DVars.enemyblood;
                            GameLoadingScreen.spineenemy.add(greenherculesEnemy);
                            break;
                        case 3:
                            ranx = MathUtils.random(B2DVars.minrandomX,B2DVars.maxrandomX);
                            SpineEnemy greenrogueEnemy = new SpineEnemy("data/greenrogue.atlas", "data/greenrogue.json", ranx, basicY, "idle",false,spineHero,1);
                            greenrogueEnemy.CreateSpineBox2d(world, "weapon", "enemyweapon","enemybody");
                            greenrogueEnemy.AttackX = 60;
                            greenrogueEnemy.Blood = B2DVars.enemyblood;
                            GameLoadingScreen.spineenemy.add(greenrogueEnemy);
                            break;
                        case 4:
                            ranx = MathUtils.random(B2DVars.minrandomX,B2DVars.maxrandomX);
                            SpineEnemy ninjaEnemy = new SpineEnemy("data/ninja.atlas", "data/ninja.json", ranx, basicY, "idle",false,spineHero,3);
                            ninjaEnemy.CreateSpineBox2d(world, "weapon", "enemyweapon","enemybody");
                            ninjaEnemy.AttackX = 60;
                            ninjaEnemy.Blood = B2DVars.enemyblood;
                            GameLoadingScreen.spineenemy.add(ninjaEnemy);
                            break;
                        case 5:
                            ranx = MathUtils.random(B2DVars.minrandomX,B2DVars.maxrandomX);
                            SpineEnemy redherculesEnemy = new SpineEnemy("data/redhercules.atlas", "data/redhercules.json", ranx, basicY, "idle",false,spineHero,2);
                            redherculesEnemy.CreateSpineBox2d(world, "weapon", "enemyweapon","enemybody");
                            redherculesEnemy.AttackX = 60;
                            redherculesEnemy.Blood = B2DVars.enemyblood;
                            GameLoadingScreen.spineenemy.add(redherculesEnemy);
                            break;
                        case 6:
                            ranx = MathUtils.random(B2DVars.minrandomX,B2DVars.maxrandomX);
                            SpineEnemy redhoodEnemy = new SpineEnemy("data/redhood.atlas", "data/redhood.json", ranx, basicY, "idle",false,spineHero,2);
                            redhoodEnemy.CreateSpineBox2d(world, "weapon", "enemyweapon","enemybody");
                            redhoodEnemy.AttackX = 60;
                            redhoodEnemy.Blood = B2DVars.enemyblood;
                            GameLoadingScreen.spineenemy.add(redhoodEnemy);
                            break;
                        case 7:
                            ranx = MathUtils.random(B2DVars.minrandomX,B2DVars.maxrandomX);
                            SpineEnemy whitehoodEnemy = new SpineEnemy("data/whitehood.atlas", "data/whitehood.json", ranx, basicY, "idle",false,spineHero,2);
                            whitehoodEnemy.CreateSpineBox2d(world, "weapon", "enemyweapon","enemybody");
                            whitehoodEnemy.AttackX = 60;
                            whitehoodEnemy.Blood = B2DVars.enemyblood;
                            GameLoadingScreen.spineenemy.add(whitehoodEnemy);
                            break;
                        case 8:
                            ranx = MathUtils.random(B2DVars.minrandomX,B2DVars.maxrandomX);
                            SpineEnemy stupidbaseballEnemy = new SpineEnemy("data/stupidbaseball.atlas", "data/stupidbaseball.json", ranx, basicY, "idle",false,spineHero,1);
                            stupidbaseballEnemy.CreateSpineBox2d(world, "weapon", "enemyweapon","enemybody");
                            stupidbaseballEnemy.AttackX = 60;
                            stupidbaseballEnemy.Blood = B2DVars.enemyblood;
                            GameLoadingScreen.spineenemy.add(stupidbaseballEnemy);
                            break;
                        case 9:
                            ranx = MathUtils.random(B2DVars.minrandomX,B2DVars.maxrandomX);
                            SpineEnemy whitebaseballEnemy = new SpineEnemy("data/whitebaseball.atlas", "data/whitebaseball.json", ranx, basicY, "idle",false,spineHero,1);
                            whitebaseballEnemy.CreateSpineBox2d(world, "weapon", "enemyweapon","enemybody");
                            whitebaseballEnemy.AttackX = 60;
                            whitebaseballEnemy.Blood = B2DVars.enemyblood;
                            GameLoadingScreen.spineenemy.add(whitebaseballEnemy);
                            break;
                        case 10:
                            ranx = MathUtils.random(B2DVars.minrandomX,B2DVars.maxrandomX);
                            // The last type uses an AttackX of 150 instead of 60 and passes
                            // "bullet" as the first name to CreateSpineBox2d.
                            SpineEnemy soldiersEnemy = new SpineEnemy("data/soldiers.atlas", "data/soldiers.json", ranx, basicY, "idle",false,spineHero,4);
                            soldiersEnemy.CreateSpineBox2d(world, "bullet", "enemyweapon","enemybody");
                            soldiersEnemy.AttackX = 150;
                            soldiersEnemy.Blood = B2DVars.enemyblood;
                            GameLoadingScreen.spineenemy.add(soldiersEnemy);
                        default:
                            break;
                    }
                }

            }
        }
    }

    //initbutton
    public void initButton(){
        //操作杆
        Touchpad.TouchpadStyle touchpadStyle = new Touchpad.TouchpadStyle(new TextureRegionDrawable(GameLoadingScreen.touchpadbackRegion), new TextureRegionDrawable(GameLoadingScreen.touchpadRegion));
        // A 16-pixel dead zone around the knob centre, and a 170 by 170 pad placed 30 pixels from
        // the bottom-left corner.
        touchpad = new Touchpad(16, touchpadStyle);
        touchpad.setBounds(30, 30, 170, 170);

        JumpButton = new ImageButton(new TextureRegionDrawable(GameLoadingScreen.jumpbuttonRegions[0]), new TextureRegionDrawable(GameLoadingScreen.jumpbuttonRegions[1]));
        JumpButton.setPosition(B2DVars.V_WIDTH - JumpButton.getWidth() - 30, 80);
        JumpButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // A jump starts unless the hero is dead or already in one of the airborne states.
                if (spineHero.heroState != SpineHero.state.dead && spineHero.heroState != SpineHero.state.jump && spineHero.heroState != SpineHero.state.jumpattack && spineHero.heroState != SpineHero.state.jumprun) {
                    spineHero.setState(SpineHero.state.jump, "jump");
                }
                return true;
            }
        });
        //正常攻击
        AttackAButton = new ImageButton(new TextureRegionDrawable(GameLoadingScreen.buttonARegions[0]), new TextureRegionDrawable(GameLoadingScreen.buttonARegions[1]));
        AttackAButton.setPosition(B2DVars.V_WIDTH - AttackAButton.getWidth() * 2 - 50, 80);
        AttackAButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // attacknum steps 0 to 4 and wraps, playing attacka to attacke; each press cancels
                // the pending reset and schedules a new one three seconds ahead, so pausing that
                // long restarts the chain at attacka. Presses are ignored while B or X (attacknum
                // 5 or 6) is in effect, or while the hero is dead or airborne.
                if (spineHero.attacknum != 6 && spineHero.attacknum != 5 && spineHero.heroState != SpineHero.state.dead && spineHero.heroState != SpineHero.state.jump && spineHero.heroState != SpineHero.state.jumpattack && spineHero.heroState != SpineHero.state.jumprun) {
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
                //jump-attack
                if (spineHero.heroState == SpineHero.state.jump || spineHero.heroState == SpineHero.state.jumprun) {
                    spineHero.setState(SpineHero.state.jumpattack, "jump-attack");
                    System.out.println("jumpattack");
                }

                return true;
            }
        });
        //技能B
        AttackBButton = new ImageButton(new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("bbutton")), new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("bbutton2")));
        AttackBButton.setPosition(B2DVars.V_WIDTH - AttackBButton.getWidth() * 2 - 20, AttackAButton.getHeight() + 80);
        AttackBButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // B is refused during an attack; setting attacknum to 5 blocks A, X and walking in
                // this class until something sets attacknum back.
                if (spineHero.heroState != SpineHero.state.attack && spineHero.heroState != SpineHero.state.dead && spineHero.heroState != SpineHero.state.jump && spineHero.heroState != SpineHero.state.jumpattack && spineHero.heroState != SpineHero.state.jumprun) {
                    spineHero.attacknum = 5;
                    HeroAttack("battack", 0);
                }
                return true;
            }
        });
        //大招
        AttackXButton = new ImageButton(new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("xbutton")), new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("xbutton2")));
        AttackXButton.setPosition(B2DVars.V_WIDTH - AttackXButton.getWidth() - 15, 110 + AttackXButton.getHeight());
        AttackXButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (spineHero.heroState != SpineHero.state.attack && spineHero.attacknum != 5 && spineHero.heroState != SpineHero.state.dead && spineHero.heroState != SpineHero.state.jump && spineHero.heroState != SpineHero.state.jumpattack && spineHero.heroState != SpineHero.state.jumprun) {
                    // The X button hides itself and its eight-second cooldown starts before the
                    // attack animation plays.
                    AttackXButton.setVisible(false);
                    XSkillCoolingTime();
                    spineHero.attacknum = 6;
                    HeroAttack("bigattack", 0);
                }
                return true;
            }
        });
        xskillImage = new Image(GameLoadingScreen.buttonAtlas.findRegion("xbutton3"));
        // The greyed image sits exactly over the X button so it covers it while the button is
        // hidden.
        xskillImage.setPosition(B2DVars.V_WIDTH - AttackXButton.getWidth() - 15, 110 + AttackXButton.getHeight());
        xskillImage.setVisible(false);
        Label.LabelStyle style2 = new Label.LabelStyle(GameStage.getManager().get("font/combo.fnt", BitmapFont.class), Color.WHITE);
        xskillTimeLabel = new Label("" + xSkillTime, style2);
        xskillTimeLabel.setFontScale(1.5f);
        // The countdown text is centred on the X button, a third of the way up.
        xskillTimeLabel.setPosition(AttackXButton.getX() + AttackXButton.getWidth() / 2 - xskillTimeLabel.getPrefWidth() / 2, AttackXButton.getY() + AttackXButton.getHeight() / 3);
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
     * Each call shows the cooldown widgets and schedules one tick a second later on
     * xskillTimeLabel; ticks chain until xSkillTime reaches zero, e.g. 8 down to 0 over eight
     * seconds, when the button reappears and the counter returns to 8.
     */
    private void XSkillCoolingTime() {
        xskillTimeLabel.setVisible(true);
        xskillImage.setVisible(true);
        Action end = run(new Runnable() {
            @Override
            public void run() {
                xSkillTime--;
                xskillTimeLabel.setText("" + xSkillTime);
                xskillTimeLabel.setPosition(AttackXButton.getX() + AttackXButton.getWidth() / 2 - xskillTimeLabel.getPrefWidth() / 2, AttackXButton.getY() + AttackXButton.getHeight() / 3);
                if (xSkillTime <= 0) {
                    AttackXButton.setVisible(true);
                    xskillImage.setVisible(false);
                    xskillTimeLabel.setVisible(false);
                    xSkillTime = 8;
                } else {
                    XSkillCoolingTime();
                }
            }
        });
        DelayAction delayAction = Actions.delay(1, end);
        SequenceAction sequenceAction = sequence(delayAction);
        xskillTimeLabel.addAction(sequenceAction);
    }


    /**
     * Three seconds after the latest A press, resets the chain and puts the hero back in idle;
     * each new press clears the previous pending reset, so at most one is waiting.
     */
    private void ButtonAReBackAction() {
        Action end = run(new Runnable() {
            @Override
            public void run() {
                spineHero.attacknum = 0;
                spineHero.heroState = SpineHero.state.idle;
            }
        });
        DelayAction delayAction = Actions.delay(3, end);
        SequenceAction sequenceAction = sequence(delayAction);
        AttackAButton.addAction(sequenceAction);
    }

    /**
     * Raises the combo, stores it as the best combo when it exceeds the saved one, and makes the
     * label fully opaque again in case a fade was under way.
     */
    private void comboAdd(){
        combo++;
        if(combo>B2DVars.LoadMaxCombo()){
            B2DVars.SaveMaxCombo(combo);
        }
        comboLabel.setVisible(true);
        comboLabel.setColor(1,1,1,1);
        comboLabel.setText(""+combo);
        comboLabel.setPosition(B2DVars.V_WIDTH-comboLabel.getPrefWidth()*2,B2DVars.V_HEIGHT-100);
    }
    /**
     * Fades the label to transparent over four seconds while a parallel four-second delay ends in
     * resetting the combo, so both finish together.
     */
    private void comboreback(){
        Action end = run(new Runnable() {
            @Override
            public void run() {
                combo = 0;
                comboLabel.setVisible(false);
                comboLabel.setColor(1,1,1,1);
            }
        });
        DelayAction delayAction = Actions.delay(4, end);
        AlphaAction alphaAction = Actions.alpha(0,4);
        ParallelAction parallelAction = Actions.parallel(delayAction,alphaAction);
        comboLabel.addAction(parallelAction);
    }

    /**
     * The state is set to attack before the animation starts, and the skeleton's current getFlipX
     * is passed on so the attack faces the same way as the hero.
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
     * Reads the touchpad once per frame after drawing. The walk animation is set only when the
     * state changes, so it is not restarted every frame, and pushing sideways during a jump turns
     * jump into jumprun. With the pad released, the hero goes idle only when its state is none of
     * those listed, such as rightrun or leftrun.
     */
    public void touchpadUpdate() {
        if (touchpad.isTouched()) {
            // A knob pushed at least halfway up or down, e.g. y of 0.6, produces no movement.
            if (touchpad.getKnobPercentY() >= 0.5f || touchpad.getKnobPercentY() <= -0.5f) {

            } else if (touchpad.getKnobPercentX() > 0 && (touchpad.getKnobPercentY() < 0.5f || touchpad.getKnobPercentY() > -0.5f)) {
                if (spineHero.attacknum != 6 && spineHero.attacknum != 5 && spineHero.heroState != SpineHero.state.attack && spineHero.heroState != SpineHero.state.rightrun && spineHero.heroState != SpineHero.state.behit && spineHero.heroState != SpineHero.state.dead && spineHero.heroState != SpineHero.state.jump && spineHero.heroState != SpineHero.state.jumpattack && spineHero.heroState != SpineHero.state.jumprun) {
                    spineHero.setHeroAnimation("walk", false, 0);
                    spineHero.heroState = SpineHero.state.rightrun;
                }
                // This runs when the first check was skipped because the hero is jumping, letting
                // a sideways push turn jump into jumprun.
                if (spineHero.attacknum != 6 && spineHero.attacknum != 5 && spineHero.heroState == SpineHero.state.jump && spineHero.heroState != SpineHero.state.jumprun && spineHero.heroState != SpineHero.state.jumpattack) {
                    spineHero.heroState = SpineHero.state.jumprun;
                }
            } else if (touchpad.getKnobPercentX() < 0 && (touchpad.getKnobPercentY() < 0.5f || touchpad.getKnobPercentY() > -0.5f)) {
                //left
                if (spineHero.attacknum != 6 && spineHero.attacknum != 5 && spineHero.heroState != SpineHero.state.attack && spineHero.heroState != SpineHero.state.leftrun && spineHero.heroState != SpineHero.state.behit && spineHero.heroState != SpineHero.state.dead && spineHero.heroState != SpineHero.state.jump && spineHero.heroState != SpineHero.state.jumpattack && spineHero.heroState != SpineHero.state.jumprun) {
                    spineHero.setHeroAnimation("walk", true, 0);
                    spineHero.heroState = SpineHero.state.leftrun;
                }

                if (spineHero.attacknum != 6 && spineHero.attacknum != 5 && spineHero.heroState == SpineHero.state.jump && spineHero.heroState != SpineHero.state.jumprun && spineHero.heroState != SpineHero.state.jumpattack) {
                    spineHero.heroState = SpineHero.state.jumprun;
                }
            }
        } else {
            if ((spineHero.heroState == SpineHero.state.rightrun && spineHero.heroState == SpineHero.state.leftrun) || spineHero.heroState == SpineHero.state.attack || spineHero.heroState == SpineHero.state.idle || spineHero.heroState == SpineHero.state.behit || spineHero.heroState == SpineHero.state.dead || spineHero.heroState == SpineHero.state.jump || spineHero.heroState == SpineHero.state.jumpattack || spineHero.heroState == SpineHero.state.jumprun) {

            } else {
                spineHero.setState(SpineHero.state.idle, "idle");
            }
        }
    }

}
