/*
 * Builds and runs the game's main menu, which has mode, shop and settings buttons, a gold counter,
 * two top-three score tables, a score-gate dialog and a settings dialog with music and sound
 * toggles. show() rebuilds every actor from GameStage's asset manager and GameLoadingScreen's
 * regions, and it first disposes what an earlier call made. render() draws in three layers: the
 * background stage, then the decorative HomeEnemy sprites through a SpriteBatch, then the UI
 * stage. A self-rescheduling stage action adds one random enemy every three seconds. One listener
 * class, tagged by an int constant, sends every click to screen switches, dialogs or B2DVars
 * settings.
 */
package torbezo.beatdown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import torbezo.entities.B2DVars;
import torbezo.entities.HomeEnemy;

/**
 * Menu screen owned by GameStage, whose screen fields are the targets of the mode and shop
 * buttons.
 */
public class HomeScreen implements Screen
{
    Image backImage;

    /**
     * stage holds every interactive actor and the enemy-spawn action; backStage holds only the
     * background image, so it can be drawn beneath the sprites.
     */
    Stage stage,backStage;

    /**
     * Live decorative sprites; this screen owns them and disposes each one when it is removed or
     * when show() runs again.
     */
    Array<HomeEnemy> homeEnemy;

    Label goldLabel,normallistTitleLabel,endlessTitleLabel,normalno1Label,normalno2Label,normalno3Label,
    endlessno1label,endlessno2label,endlessno3label,signLabel,musicLabel,soundLabel;

    Image goldImage,musicImage,soundImage;

    GameStage gameStage;

    /**
     * Animation clock in seconds fed to HomeEnemy.update; it is not reset in show(), so it keeps
     * counting across visits to this screen.
     */
    float time;

    Texture nameTexture,birdtTexture;

    // finals for buttons

    final static int NORMALBUTTON=1;
    final static int ENDLESSBUTTON=2;
    final static int SHOPBUTTON=3;
    final static int SETTINGBUTTON=4;
    /**
     * Tag for the listener on the whole score-gate dialog, so a release anywhere on it closes the
     * dialog.
     */
    final static int DIALOGCLICK=5;
    final static int HIDEBUTTON=6;
    final static int MUSICBUTTON=7;
    final static int SOUNDBUTTON=8;

    // assets

    ImageButton normalButton,endlessButton,shopbutton,settingButton,hidesettingButton;

    SpriteBatch spriteBatch;

    OrthographicCamera camera;

    AssetManager assetManager;

    Dialog notmoneyDialog,settingDialog;

    /**
     * Fixed y used only by the ninja spawn case in place of the random y.
     */
    int basicY=100;

    public HomeScreen(GameStage gameStage)
    {
        this.gameStage=gameStage;
    }

    @Override
    public void show()
    {
        // The stored flags are copied into the B2DVars fields on each show, so changes made on
        // other screens are seen here.
        B2DVars.ismusicoff=B2DVars.getMusicOff();
        B2DVars.issoundoff=B2DVars.getSoundOff();
        // The first show with music on starts the loop and sets firstmusic; any later show with
        // music on stops it and restarts it; with music off neither branch runs.
        if(!B2DVars.firstmusic&&!B2DVars.ismusicoff)
        {
            B2DVars.firstmusic=true;
            B2DVars.MusicPlay("backmusic","mp3",true,false);
        }
        else if(!B2DVars.ismusicoff)
        {
            B2DVars.MusicStop();
            B2DVars.MusicPlay("backmusic","mp3",true,false);
        }

        // One camera sized to the virtual resolution is shared by both stages and the batch, so
        // all three layers use the same coordinates.
        camera=new OrthographicCamera();
        camera.setToOrtho(false, B2DVars.V_WIDTH,B2DVars.V_HEIGHT);
        // What the previous show made is released before it is made anew.
        if(stage!=null)
        {
            spriteBatch.dispose();stage.dispose();backStage.dispose();
            // Each dialog's title font is the BitmapFont created for its WindowStyle in the
            // previous show, so it is released with that dialog.
            notmoneyDialog.getStyle().titleFont.dispose();settingDialog.getStyle().titleFont.dispose();
            for(int i=0;i<homeEnemy.size;i++) homeEnemy.get(i).dispose();
        }
        spriteBatch=new SpriteBatch();

        stage=new Stage();
        stage.getViewport().setCamera(camera);
        backStage=new Stage();
        backStage.getViewport().setCamera(camera);

        // Only the UI stage gets input; the background stage and the sprites never see clicks.
        Gdx.input.setInputProcessor(stage);

        assetManager=GameStage.getManager();

        backImage=new Image(assetManager.get("map/homeback.png",Texture.class));

        homeEnemy=new Array<HomeEnemy>();
        homeEnemy.clear();

        normalButton=new ImageButton(new TextureRegionDrawable(GameLoadingScreen.normalbuttonRegions[0]),
                new TextureRegionDrawable(GameLoadingScreen.normalbuttonRegions[1]));
        // With button height h, shop sits h below endless and settings 2h below it, so those three
        // stack downward from V_HEIGHT/2-40, while normal starts h above the centre.
        normalButton.setPosition(0,B2DVars.V_HEIGHT/2+normalButton.getHeight());
        normalButton.addListener(new buttonclick(NORMALBUTTON));

        endlessButton=new ImageButton(new TextureRegionDrawable(GameLoadingScreen.endlessbuttonRegions[0]),
                new TextureRegionDrawable(GameLoadingScreen.endlessbuttonRegions[1]));
        endlessButton.setPosition(0,B2DVars.V_HEIGHT/2-40);
        endlessButton.addListener(new buttonclick(ENDLESSBUTTON));

        settingButton=new ImageButton(new TextureRegionDrawable(GameLoadingScreen.settingbuttonRegions[0]),
                new TextureRegionDrawable(GameLoadingScreen.settingbuttonRegions[1]));
        settingButton.addListener(new buttonclick(SETTINGBUTTON));
        settingButton.setPosition(0,B2DVars.V_HEIGHT/2-settingButton.getHeight()*2-40);

        shopbutton=new ImageButton(new TextureRegionDrawable(GameLoadingScreen.shopbuttonRegions[0]),
                new TextureRegionDrawable(GameLoadingScreen.shopbuttonRegions[1]));
        shopbutton.setPosition(0,B2DVars.V_HEIGHT/2-shopbutton.getHeight()-40);
        shopbutton.addListener(new buttonclick(SHOPBUTTON));

        backStage.addActor(backImage);

        Label.LabelStyle labelStyle=new Label.LabelStyle(GameStage.getManager().get("font/combo.fnt",BitmapFont.class),Color.WHITE);
        goldLabel=new Label(""+B2DVars.LoadGold(),labelStyle);
        // Right-aligned 20 px from the top-right corner, using the label's preferred size for the
        // loaded gold amount.
        goldLabel.setPosition(B2DVars.V_WIDTH-goldLabel.getPrefWidth()-20,B2DVars.V_HEIGHT-goldLabel.getPrefHeight()-20);

        goldImage=new Image(GameStage.getManager().get("data/gold_1.png",Texture.class));
        goldImage.setSize(32,32);
        // The 32 px icon ends 10 px left of the label: label x is V_WIDTH-w-20 and icon x is
        // V_WIDTH-w-30-32, so the icon's right edge is at V_WIDTH-w-30.
        goldImage.setPosition(B2DVars.V_WIDTH-goldLabel.getPrefWidth()-10-20-goldImage.getWidth(),goldLabel.getY());

        Label.LabelStyle labelStyle2=new Label.LabelStyle(GameStage.getManager().get("font/china.fnt",BitmapFont.class),Color.WHITE);

        normallistTitleLabel=new Label("正常模式排行榜",labelStyle2);
        normallistTitleLabel.setFontScale(0.8f);
        // Both tables share x=290; the endless table starts 120 px lower (offset 150 against 30).
        normallistTitleLabel.setPosition(290,B2DVars.V_HEIGHT-30-normallistTitleLabel.getPrefHeight());
        normalno1Label=new Label("No.1      "+B2DVars.LoadNormalFirstScore(),labelStyle);
        normalno1Label.setFontScale(0.6f);
        // Each row is placed by subtracting multiples of the title and row preferred heights from
        // the table top, so a font change moves every row.
        normalno1Label.setPosition(290,B2DVars.V_HEIGHT-30-normallistTitleLabel.getPrefHeight()*2);
        normalno2Label=new Label("No.2      "+B2DVars.LoadNormalSecondScore(),labelStyle);
        normalno2Label.setFontScale(0.6f);
        normalno2Label.setPosition(290,B2DVars.V_HEIGHT-30-normalno1Label.getPrefHeight()-normallistTitleLabel.getPrefHeight()*2);
        normalno3Label=new Label("No.3      "+B2DVars.LoadNormalThirdScore(),labelStyle);
        normalno3Label.setFontScale(0.6f);
        normalno3Label.setPosition(290,B2DVars.V_HEIGHT-30-normalno2Label.getPrefHeight()*2-normallistTitleLabel.getPrefHeight()*2);

        endlessTitleLabel=new Label("无尽模式排行榜",labelStyle2);
        endlessTitleLabel.setFontScale(0.8f);
        endlessTitleLabel.setPosition(290,B2DVars.V_HEIGHT-150-normallistTitleLabel.getPrefHeight());
        endlessno1label=new Label("No.1      "+B2DVars.LoadEndlessFirstScore(),labelStyle);
        endlessno1label.setFontScale(0.6f);
        endlessno1label.setPosition(290,B2DVars.V_HEIGHT-150-endlessTitleLabel.getPrefHeight()*2);
        endlessno2label=new Label("No.2      "+B2DVars.LoadEndlessSecondScore(),labelStyle);
        endlessno2label.setFontScale(0.6f);
        endlessno2label.setPosition(290,B2DVars.V_HEIGHT-150-endlessno2label.getPrefHeight()-endlessTitleLabel.getPrefHeight()*2);
        endlessno3label=new Label("No.3      "+B2DVars.LoadEndlessThirdScore(),labelStyle);
        endlessno3label.setFontScale(0.6f);
        endlessno3label.setPosition(290,B2DVars.V_HEIGHT-150-endlessno2label.getPrefHeight()*2-endlessTitleLabel.getPrefHeight()*2);

        Window.WindowStyle windowStyle=new Window.WindowStyle(new BitmapFont(),Color.WHITE,new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("dialogback")));
        notmoneyDialog=new Dialog("",windowStyle);
        notmoneyDialog.setPosition(B2DVars.V_WIDTH/2-notmoneyDialog.getWidth()/2,B2DVars.V_HEIGHT/2-notmoneyDialog.getHeight()/2);
        notmoneyDialog.addListener(new buttonclick(DIALOGCLICK));

        signLabel=new Label("正常模式分数需要20000",labelStyle2);
        signLabel.setFontScale(0.7f);
        // This first placement assumes a 300x200 dialog; showDialog centres the label again using
        // the dialog's real size.
        signLabel.setPosition(300/2-signLabel.getPrefWidth()/2,200/2-signLabel.getPrefHeight()/2);
        notmoneyDialog.addActor(signLabel);

        Window.WindowStyle shopWindowStyle=new Window.WindowStyle(new BitmapFont(),Color.WHITE,new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("shopwindow")));
        settingDialog=new Dialog("",shopWindowStyle);
        settingDialog.setPosition(B2DVars.V_WIDTH/2-settingDialog.getWidth()/2,B2DVars.V_HEIGHT/2-settingDialog.getHeight()/2);

        musicLabel=new Label("音乐:",labelStyle2);
        musicLabel.setPosition(50+musicLabel.getPrefWidth()/2,230-musicLabel.getPrefHeight()/2);

        soundLabel=new Label("音效:",labelStyle2);
        soundLabel.setPosition(50+soundLabel.getPrefWidth()/2,130-musicLabel.getPrefHeight()/2);

        settingDialog.addActor(musicLabel);
        settingDialog.addActor(soundLabel);

        hidesettingButton=new ImageButton(new TextureRegionDrawable(GameLoadingScreen.backbuttonRegions[0]),
                new TextureRegionDrawable(GameLoadingScreen.backbuttonRegions[1]));
        // The back button is placed for a 600x400 settings panel: 50 px in from the right edge and
        // 20 px down from the top.
        hidesettingButton.setPosition(600-hidesettingButton.getWidth()-50,400-hidesettingButton.getHeight()-20);
        hidesettingButton.addListener(new buttonclick(HIDEBUTTON));
        settingDialog.addActor(hidesettingButton);

        musicImage=new Image(GameLoadingScreen.buttonAtlas.findRegion("on"));
        musicImage.setPosition(400,230-musicLabel.getPrefHeight()/2);
        musicImage.addListener(new buttonclick(MUSICBUTTON));

        soundImage=new Image(GameLoadingScreen.buttonAtlas.findRegion("on"));
        soundImage.setPosition(400,130-musicLabel.getPrefHeight()/2);
        soundImage.addListener(new buttonclick(SOUNDBUTTON));

        if(B2DVars.getMusicOff())
            musicImage.setDrawable(new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("off")));
        else
            musicImage.setDrawable(new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("on")));

        if(B2DVars.getSoundOff())
            soundImage.setDrawable(new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("off")));
        else
            soundImage.setDrawable(new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("on")));

        settingDialog.addActor(musicImage);
        settingDialog.addActor(soundImage);

        // Actors are drawn in the order they are added, so later ones paint over earlier ones
        // where they overlap.
        stage.addActor(goldLabel);stage.addActor(goldImage);
        stage.addActor(normalButton);stage.addActor(endlessButton);
        stage.addActor(shopbutton);stage.addActor(settingButton);
        stage.addActor(normallistTitleLabel);stage.addActor(normalno1Label);
        stage.addActor(normalno2Label);stage.addActor(normalno3Label);
        stage.addActor(endlessTitleLabel);stage.addActor(endlessno1label);
        stage.addActor(endlessno2label);stage.addActor(endlessno3label);

        // Starts the spawn chain on the new stage; the previous chain ended when its stage was
        // disposed.
        autoaddShowEnemy();
    }

    @Override
    public void render(float delta)
    {
        // White clear; the background image then covers the frame.
        Gdx.gl.glClearColor(1,1,1,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // advance the animation clock in steps of at most 0.016s
        for (float f = delta; f > 0; f -= 0.016f)
        {
            // Each pass adds at most 0.016 s, so the total still equals delta: for 0.04 the passes
            // add 0.016, 0.016 and 0.008.
            float dt = Math.min(0.016f, f);
            time += dt;
        }

        spriteBatch.setProjectionMatrix(camera.combined);
        // Background first, so the sprites drawn next appear over it and the UI stage drawn last
        // appears over both.
        backStage.act(); backStage.draw();

        spriteBatch.begin();

        // Each sprite is updated and drawn, then dropped once its x is below zero; sprites start
        // at x = V_WIDTH.
        for(int i=0;i<homeEnemy.size;i++)
        {
            homeEnemy.get(i).update(time);
            homeEnemy.get(i).render(spriteBatch);
            if(homeEnemy.get(i).getPosition().x<0)
            {
                // removeIndex shifts the later elements down, so i is decreased so that the
                // element moved into slot i is not skipped.
                homeEnemy.removeIndex(i).dispose();
                i--;
            }
        }

        spriteBatch.end();

        // stage.act() runs the delayed spawn actions, so spawning stops whenever render stops
        // calling it.
        camera.update();stage.act();stage.draw();
    }

    @Override
    public void resize(int width, int height)
    {

    }

    /**
     * Queues one action on the UI stage that waits 3 s and then runs the Runnable; because the
     * Runnable queues the next action before it spawns, there is one spawn every 3 s for as long
     * as the stage acts.
     */
    private void autoaddShowEnemy()
    {
        Action action=Actions.run(new Runnable()
        {
            @Override
            public void run()
            {
                autoaddShowEnemy();
                // MathUtils.random(int,int) includes both ends, so y is one of 10 to 140.
                int rany=MathUtils.random(10,140);
                autoCreateEnemy(1,rany);
            }
        });

        // The sequence wraps only this one delay action, so it runs in the same order the delay
        // would run alone.
        DelayAction delayAction= Actions.delay(3,action);
        SequenceAction sequenceAction=Actions.sequence(delayAction);

        stage.addAction(sequenceAction);
    }

    /**
     * Shows the score-gate dialog centred on screen, then puts the given text in it and centres
     * the text using the dialog's current size.
     */
    private void showDialog(String signString)
    {
        notmoneyDialog.show(stage);
        notmoneyDialog.setPosition(B2DVars.V_WIDTH/2-notmoneyDialog.getWidth()/2,B2DVars.V_HEIGHT/2-notmoneyDialog.getHeight()/2);

        signLabel.setText(signString);
        signLabel.setPosition(notmoneyDialog.getWidth()/2-signLabel.getPrefWidth()/2,notmoneyDialog.getHeight()/2-signLabel.getPrefHeight()/2);
    }

    /**
     * Adds createNum sprites at the right edge x = V_WIDTH and height y, each with a randomly
     * picked look from ten atlas and JSON pairs, all starting in the "idle" state.
     */
    private void autoCreateEnemy(int createNum,float y)
    {
        float ranx=B2DVars.V_WIDTH;

        for(int i=0;i<createNum;i++)
        {
            // random(1,10) includes both ends, so each of the ten cases has a one-in-ten chance
            // and the switch needs no default.
            int ranenemy=MathUtils.random(1,10);
            switch (ranenemy)
            {
                case 1:
                    HomeEnemy goldEnemy=new HomeEnemy("data/goldrogue.atlas","data/goldrogue.json",ranx,y,"idle",true);
                    homeEnemy.add(goldEnemy);
                    break;
                case 2:
                    HomeEnemy greenherculesEnemy=new HomeEnemy("data/greenhercules.atlas","data/greenhercules.json",ranx,y,"idle",true);
                    homeEnemy.add(greenherculesEnemy);
                    break;
                case 3:
                    HomeEnemy greenrogueEnemy=new HomeEnemy("data/greenrogue.atlas","data/greenrogue.json",ranx,y,"idle",true);
                    homeEnemy.add(greenrogueEnemy);
                    break;
                case 4:
                    // This case alone uses basicY (100) instead of the y argument.
                    HomeEnemy ninjaEnemy=new HomeEnemy("data/ninja.atlas","data/ninja.json",ranx,basicY,"idle",true);
                    homeEnemy.add(ninjaEnemy);
                    break;
                case 5:
                    HomeEnemy redherculesEnemy=new HomeEnemy("data/redhercules.atlas","data/redhercules.json",ranx,y,"idle",true);
                    homeEnemy.add(redherculesEnemy);
                    break;
                case 6:
                    HomeEnemy redhoodEnemy=new HomeEnemy("data/redhood.atlas","data/redhood.json",ranx,y,"idle",true);
                    homeEnemy.add(redhoodEnemy);
                    break;
                case 7:
                    HomeEnemy whitehoodEnemy=new HomeEnemy("data/whitehood.atlas","data/whitehood.json",ranx,y,"idle",true);
                    homeEnemy.add(whitehoodEnemy);
                    break;
                case 8:
                    HomeEnemy stupidbaseballEnemy=new HomeEnemy("data/stupidbaseball.atlas","data/stupidbaseball.json",ranx,y,"idle",true);
                    homeEnemy.add(stupidbaseballEnemy);
                    break;
                case 9:
                    HomeEnemy whitebaseballEnemy=new HomeEnemy("data/whitebaseball.atlas","data/whitebaseball.json",ranx,y,"idle",true);
                    homeEnemy.add(whitebaseballEnemy);
                    break;
                case 10:
                    HomeEnemy soldiersEnemy=new HomeEnemy("data/soldiers.atlas","data/soldiers.json",ranx,y,"idle",true);
                    homeEnemy.add(soldiersEnemy);
                    break;
            }
        }
    }

    @Override
    public void hide()
    {

    }

    @Override
    public void pause()
    {

    }

    @Override
    public void resume()
    {

    }

    @Override
    public void dispose()
    {
        // Releases the asset manager returned by GameStage.getManager() and this screen's batch.
        assetManager.dispose();spriteBatch.dispose();
    }

    /**
     * One listener class serves every control; the int from the constants picks the action in
     * touchUp.
     */
    private class buttonclick extends InputListener
    {
        int buttonIndex;

        public buttonclick(int buttonIn)
        {
            buttonIndex=buttonIn;
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
        {
            // Returning true claims the touch; scene2d then sends this listener the touchUp for
            // that pointer, which is where the action runs.
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button)
        {
            // The click sound is requested before the switch, so a sound toggle is applied only
            // after this call.
            B2DVars.SoundPlay("click","wav");
            switch (buttonIndex)
            {
                case NORMALBUTTON:
                    gameStage.setScreen(gameStage.normalGameScreen);
                    break;
                case ENDLESSBUTTON:
                    // Endless mode opens only if at least one of the three normal-mode scores is
                    // 20000 or more; for example, scores 25000, 0 and 0 pass.
                    if(B2DVars.LoadNormalThirdScore()<20000&&B2DVars.LoadNormalSecondScore()<20000&&B2DVars.LoadNormalFirstScore()<20000)
                        showDialog("正常模式分数需要20000分");
                    else
                        gameStage.setScreen(gameStage.endlessscreen);
                    break;
                case SHOPBUTTON:
                    gameStage.setScreen(gameStage.shopscreen);
                    break;
                case SETTINGBUTTON:
                    // Shown first and then centred, since show() may place the dialog by itself.
                    settingDialog.show(stage);
                    settingDialog.setPosition(B2DVars.V_WIDTH/2-settingDialog.getWidth()/2,B2DVars.V_HEIGHT/2-settingDialog.getHeight()/2);
                    break;
                case DIALOGCLICK:
                    notmoneyDialog.hide();
                    break;
                case HIDEBUTTON:
                    settingDialog.hide();
                    break;
                case MUSICBUTTON:
                    // Turning music on saves the flag first and then plays; turning it off stops
                    // it first and then saves; both refresh ismusicoff from the stored flag.
                    if(B2DVars.getMusicOff())
                    {
                        B2DVars.setMusicoff(false);
                        B2DVars.ismusicoff=B2DVars.getMusicOff();
                        B2DVars.MusicPlay("backmusic","mp3",true,false);
                        musicImage.setDrawable(new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("on")));
                    }
                    else
                    {
                        B2DVars.MusicStop();
                        B2DVars.setMusicoff(true);
                        B2DVars.ismusicoff=B2DVars.getMusicOff();
                        musicImage.setDrawable(new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("off")));
                    }
                    break;
                case SOUNDBUTTON:
                    if(B2DVars.getSoundOff())
                    {
                        B2DVars.setSoundoff(false);
                        soundImage.setDrawable(new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("on")));
                    }
                    else
                    {
                        B2DVars.setSoundoff(true);
                        soundImage.setDrawable(new TextureRegionDrawable(GameLoadingScreen.buttonAtlas.findRegion("off")));
                    }
                    B2DVars.issoundoff=B2DVars.getSoundOff();
                    break;

            }
            // Runs after the switch, so the base InputListener sees the release after any screen
            // change made above.
            super.touchUp(event, x, y, pointer, button);
        }
    }
}
