/*
 * A libGDX screen that, on each show, builds a new camera and sprite batch, empties the shared
 * enemy list, and on the first load fills public static regions from the button atlas and a
 * touchpad texture in the shared asset manager. The first render after show switches the game on:
 * to the home screen on the first load, clearing B2DVars.firstLoadSoures, or to the normal game
 * screen on later loads. Other screens read the static regions, so those assets must be loaded in
 * the manager before the first show.
 */
package torbezo.beatdown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import torbezo.entities.B2DVars;
import torbezo.entities.SpineEnemy;

public class GameLoadingScreen implements Screen {
    OrthographicCamera camera;
    SpriteBatch spriteBatch;
    /**
     * Set true at the end of show and cleared by render once it switches screens, so each show
     * causes exactly one switch.
     */
    private boolean loadok=false;
    GameStage gameStage;
    /**
     * Filled only by initImage; bloodRegions, roundRegions, heroheadRegions, moveLrRegion,
     * moveRRegion and jumpRegions are not assigned in this class.
     */
    public static TextureRegion[] bloodRegions;
    public static TextureRegion[] roundRegions;
    public static TextureRegion[] heroheadRegions;
    public static TextureRegion[] moveLrRegion;
    public static TextureRegion[] moveRRegion;
    public static TextureRegion[] jumpRegions;
    /**
     * Each two-element button array holds the region for an atlas name at index 0 and for the same
     * name with a trailing 2 at index 1.
     */
    public static TextureRegion[] buttonARegions;
    public static TextureRegion[] backbuttonRegions;
    public static TextureRegion[] normalbuttonRegions;
    public static TextureRegion[] endlessbuttonRegions;
    public static TextureRegion[] settingbuttonRegions;
    public static TextureRegion[] shopbuttonRegions;
    public static TextureRegion[] jumpbuttonRegions;
    public static TextureRegion headporRegion;
    public static TextureRegion bloodRegion;
    public static TextureRegion windowbackRegion;
    public static TextureRegion blood_borderRegion;
    /**
     * Shared static list that show replaces with a new array on each load.
     */
    public static Array<SpineEnemy> spineenemy;
    public static TextureRegion touchpadbackRegion;
    public static TextureRegion touchpadRegion;
    public static Texture testTexture;
    public static TextureAtlas buttonAtlas;


    public GameLoadingScreen(GameStage gameStage) {
        this.gameStage=gameStage;
    }
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // setToOrtho in show already updated the camera, so combined is valid on the first frame
        // even before update is called.
        spriteBatch.setProjectionMatrix(camera.combined);
        camera.update();
        if(loadok)
        {

            if(B2DVars.firstLoadSoures)
            {
                gameStage.setScreen(gameStage.homescreen);
                // Cleared only after the switch, so later loads skip initImage and go straight to
                // the normal game screen.
                B2DVars.firstLoadSoures=false;
            }
            else
                gameStage.setScreen(gameStage.normalGameScreen);
            // Stops a repeat switch if render runs again before the next show.
            loadok=false;
        }
    }
    /**
     * Reads regions from assets the manager has already loaded; AssetManager.get throws if an
     * asset is not loaded, and findRegion returns null for a name missing from the atlas.
     */
    public void initImage()
    {


        buttonAtlas = GameStage.getManager().get("button/beatdown.pack", TextureAtlas.class);
        touchpadRegion=buttonAtlas.findRegion("touchpad");

        testTexture=GameStage.getManager().get("data/touchpadback.png",Texture.class);
        // Uses the 128 by 128 pixel area at the texture's top-left corner.
        touchpadbackRegion=new TextureRegion(testTexture,0,0,128,128);

        buttonARegions=new TextureRegion[2];
        jumpbuttonRegions=new TextureRegion[2];
        backbuttonRegions=new TextureRegion[2];
        normalbuttonRegions=new TextureRegion[2];
        endlessbuttonRegions=new TextureRegion[2];
        settingbuttonRegions=new TextureRegion[2];
        shopbuttonRegions=new TextureRegion[2];

        buttonARegions[0]=buttonAtlas.findRegion("abutton");
        buttonARegions[1]=buttonAtlas.findRegion("abutton2");
        jumpbuttonRegions[0]=buttonAtlas.findRegion("jumpbutton");
        jumpbuttonRegions[1]=buttonAtlas.findRegion("jumpbutton2");
        headporRegion=buttonAtlas.findRegion("headpor");
        bloodRegion=buttonAtlas.findRegion("blood");
        blood_borderRegion=buttonAtlas.findRegion("bloodborder");
        windowbackRegion=buttonAtlas.findRegion("shopwindow");
        backbuttonRegions[0]=buttonAtlas.findRegion("backbutton");
        backbuttonRegions[1]=buttonAtlas.findRegion("backbutton2");
        normalbuttonRegions[0]=buttonAtlas.findRegion("startbutton");
        normalbuttonRegions[1]=buttonAtlas.findRegion("startbutton2");
        endlessbuttonRegions[0]=buttonAtlas.findRegion("endlessbutton");
        endlessbuttonRegions[1]=buttonAtlas.findRegion("endlessbutton2");
        settingbuttonRegions[0]=buttonAtlas.findRegion("settingbutton");
        settingbuttonRegions[1]=buttonAtlas.findRegion("settingbutton2");
        shopbuttonRegions[0]=buttonAtlas.findRegion("shopbutton");
        shopbuttonRegions[1]=buttonAtlas.findRegion("shopbutton2");

    }
    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {
        loadok=false;
        camera=new OrthographicCamera();
        // Virtual width and height from B2DVars set the world units, whatever the window size.
        camera.setToOrtho(false,B2DVars.V_WIDTH,B2DVars.V_HEIGHT);
        // The batch from an earlier show is released before a new one is made; dispose releases
        // the current one.
        if(spriteBatch!=null)
            spriteBatch.dispose();
        spriteBatch=new SpriteBatch();
        spineenemy=new Array<SpineEnemy>();

        // Regions are static, so they are built once and reused by later loads.
        if(B2DVars.firstLoadSoures)
            this.initImage();

        initCldata();
        // All setup is done here, so render can switch screens on its next frame.
        loadok=true;
    }

    public void initCldata()
    {
        // Releases and empties the shared static enemy list so each load or run starts with no
        // enemies.
        for(int k=0;k<spineenemy.size;k++) spineenemy.get(k).dispose();
        spineenemy.clear();


    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        spriteBatch.dispose();
    }
}
