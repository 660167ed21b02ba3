/*
 * Shows a logo on a white screen while it queues every texture, atlas, font, tiled map, sound and
 * music track in the shared asset manager, then hands control to another screen once loading ends.
 * show() creates the camera and batch and queues the loads. Each render() draws the logo and lets
 * the manager load a little more, and it switches screens on the first frame where update()
 * reports that every queued asset is done. hide() frees the logo, and dispose() frees the batch
 * and the shared manager.
 */
package torbezo.beatdown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;

import torbezo.entities.B2DVars;

public class LoadingScreen implements Screen{
	
	/**
	 * Owner of the screen switch; render() reads its gameloading field to pick the screen that
	 * follows loading.
	 */
	GameStage gameStage;
	SpriteBatch spriteBatch;
	Texture nameTexture;
 
	OrthographicCamera camera;
	AssetManager assetManager;
	Texture birdtTexture;
	Sound sound;	

	public LoadingScreen(GameStage game) {
		gameStage = game;
	}

	@Override
	public void render(float delta) {
		//背景颜色
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		//增加载入框架
		spriteBatch.setProjectionMatrix(camera.combined);
		spriteBatch.begin();
		// Centring uses the texture's own size while the drawn size is fixed at 256x128, so the
		// logo sits in the middle only when the image is that size: a 256x128 image lands at
		// (400-128, 240-64) = (272, 176) in the 800x480 view.
		spriteBatch.draw(nameTexture,  B2DVars.V_WIDTH / 2 - nameTexture.getWidth()/2, B2DVars.V_HEIGHT / 2 - nameTexture.getHeight()/2, 256, 128);
		
		spriteBatch.end();

		// update() loads part of the queue on each call and returns true only once every queued
		// asset is loaded, so this screen keeps redrawing the logo until then, and no queued asset
		// may be fetched before the switch.
		if (assetManager.update()) {
			gameStage.setScreen(gameStage.gameloading);
		}
		camera.update();

	}

	 
	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		//生成摄影机
		camera = new OrthographicCamera();
		// The camera views the fixed 800x480 virtual size from B2DVars with y pointing up,
		// whatever the device resolution, and the logo position is computed in these units.
		camera.setToOrtho(false, B2DVars.V_WIDTH, B2DVars.V_HEIGHT);
		//生成精灵批次对象
		if (spriteBatch != null)
			spriteBatch.dispose();
		// show() can run again whenever this screen is set again, so an earlier batch is disposed
		// first instead of leaking its GL resources.
		spriteBatch = new SpriteBatch();
		//载入截图
		nameTexture = new Texture("name/torbezo.png");
		//获取资源管理器对象
		assetManager = GameStage.getManager();
		//游戏内图片
		assetManager.load("data/touchpadback.png", Texture.class);
		assetManager.load("map/homeback.png", Texture.class); 
		assetManager.load("data/gold_1.png", Texture.class);
		assetManager.load("data/heart_1.png", Texture.class);
		//游戏内的UI 
		assetManager.load("button/beatdown.pack", TextureAtlas.class);
		//所有字体资源
		assetManager.load("font/china.fnt", BitmapFont.class); 
		assetManager.load("font/combo.fnt", BitmapFont.class);

		//所有地图
		assetManager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
		// Each .tmx is loaded by TmxMapLoader with internal-file resolution, so the map paths and
		// the tilesets they name are looked up among the bundled assets.
		assetManager.load("map/map1.tmx", TiledMap.class);
		assetManager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
		assetManager.load("map/map2.tmx", TiledMap.class);
		assetManager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
		assetManager.load("map/map3.tmx", TiledMap.class);
		assetManager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
		assetManager.load("map/map4.tmx", TiledMap.class);
		assetManager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
		assetManager.load("map/map5.tmx", TiledMap.class);
		assetManager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
		assetManager.load("map/map6.tmx", TiledMap.class);
		assetManager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
		assetManager.load("map/map7.tmx", TiledMap.class);
		assetManager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
		assetManager.load("map/map8.tmx", TiledMap.class);
		assetManager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
		assetManager.load("map/map9.tmx", TiledMap.class);
		assetManager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
		assetManager.load("map/map10.tmx", TiledMap.class);
		assetManager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
		assetManager.load("map/map11.tmx", TiledMap.class);
		assetManager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
		assetManager.load("map/map12.tmx", TiledMap.class);
		assetManager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
		assetManager.load("map/map13.tmx", TiledMap.class);
		assetManager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
		assetManager.load("map/map14.tmx", TiledMap.class);

		//所有音效
		assetManager.load("music/herohit.wav", Sound.class);
		// Queued paths are the keys later lookups must repeat exactly; B2DVars rebuilds them as
		// "music/" + name + "." + type, so SoundPlay("click", "wav") fetches music/click.wav
		// queued here.
		assetManager.load("music/herohit2.wav", Sound.class);
		assetManager.load("music/herohit3.wav", Sound.class);
		assetManager.load("music/herohit4.wav", Sound.class);
		assetManager.load("music/herofoothit.wav", Sound.class);
		assetManager.load("music/herofoothit2.wav", Sound.class);
		assetManager.load("music/herojump.wav", Sound.class);
		assetManager.load("music/missioncomplete.wav", Sound.class);
		assetManager.load("music/missioncompletebackmusic.mp3", Sound.class);
		assetManager.load("music/click.wav", Sound.class);
		assetManager.load("music/updatelevel.mp3", Sound.class);
		assetManager.load("music/resultgold.wav", Sound.class);
		assetManager.load("music/wearclothes.wav", Sound.class);
		assetManager.load("music/probutton.wav", Sound.class);
		assetManager.load("music/enemyakhit.wav", Sound.class);
		assetManager.load("music/enemyfisthit.wav", Sound.class);
		assetManager.load("music/enemyknifehit.wav", Sound.class);
		assetManager.load("music/enemystickhit.wav", Sound.class);
		assetManager.load("music/getscore.wav", Sound.class);
		assetManager.load("music/getgold.wav", Sound.class);
		assetManager.load("music/pushattack.wav", Sound.class);
		assetManager.load("music/getheart.mp3", Sound.class);
		assetManager.load("music/bigattack.mp3", Sound.class);
		assetManager.load("music/difficulty.mp3", Sound.class);
		//背景音乐
		assetManager.load("music/backmusic.mp3", Music.class);
		// These are queued as Music and fetched as Music by B2DVars.MusicPlay; its completion
		// chain switches between gamebackmusic and gamebackmusic2, so both must stay queued.
		assetManager.load("music/gamebackmusic2.mp3", Music.class);
		assetManager.load("music/gamebackmusic.mp3", Music.class);
		assetManager.load("music/shopbackmusic.mp3", Music.class);
	}

	@Override
	public void hide() {
		// The logo is drawn only while this screen shows; show() loads it again.
		nameTexture.dispose();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// The manager comes from GameStage.getManager(), so disposing it unloads every asset
		// queued above for every other user of that manager; both fields are set only in show(),
		// so dispose assumes show ran.
		assetManager.dispose();
		spriteBatch.dispose();

	}

}
