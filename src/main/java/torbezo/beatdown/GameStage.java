/*
 * Game entry point that creates each screen once, passing itself so the screens can switch through
 * setScreen and the package-visible screen fields, and starts on the loading screen. Assets come
 * from one static AssetManager, created lazily on the first getManager call and shared by every
 * screen.
 */
package torbezo.beatdown;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.AssetManager;

public class GameStage  extends Game{
    ShopScreen shopscreen;
    LoadingScreen loadingscreen;
    NormalGameScreen normalGameScreen;
    EndlessGameScreen endlessscreen;
    HomeScreen homescreen;
    GameLoadingScreen gameloading;

    static  AssetManager assetManager;
    @Override
    public void create() {
        loadingscreen=new LoadingScreen(this);
        gameloading=new GameLoadingScreen(this);
        endlessscreen=new EndlessGameScreen(this);
        normalGameScreen=new NormalGameScreen(this);
        homescreen=new HomeScreen(this);
        shopscreen=new ShopScreen(this);
        setScreen(loadingscreen);
    }


    public static AssetManager getManager() {
        if(assetManager==null)
            assetManager=new AssetManager();
        return assetManager;
    }
}
