/*
 * Holds game-wide static state: collision category bits, the 800x480 virtual view size, tuning
 * values for enemies and waves, and the current score and gold. It wraps one libGDX Preferences
 * file with named save, load and unlock methods for hats, decorations, scores, gold, level and
 * audio settings. It also plays sounds and music by path from GameStage's shared asset manager.
 * The preferences field is filled during class initialisation through Gdx.app, so no member may be
 * touched before the libGDX application is running.
 */
package torbezo.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;

import torbezo.beatdown.GameStage;

public class B2DVars {
 
	/**
	 * Divide a pixel distance by this to get world units and multiply to get back: 250 px / 100 =
	 * 2.5, and 1.5 * 100 = 150 px.
	 */
	public static final float PPM = 100;//像素/米
	/**
	 * Each value is a single bit, so categories combine with | and are tested with &; check the
	 * values below before adding one, since several names share a bit (2 and 16 each appear
	 * twice).
	 */
	public static final short BIT_PLAYER = 2;
	public static final short BIT_BLOCK = 4;
	public static final short BIT_BULLET = 1 << 3;
	public static final short BIT_TOP_BLOCK = 2;//顶身的块
	public static final short BIT_TOP_PLATFORM = 8;
	public static final short BIT_BOTTOM_PLATFORM = 16;
	public static final short BIT_MONSTER = 16;
	public static final short BIT_TOUCHDEAD = 128;
	public static final short BIT_DEADHERO = 256;
	public static final short BIT_DEAD_MONSTER = 32;//死亡怪物
	public static final short BIT_GOLD = 64;
	/**
	 * Run-time counters held in memory only; they reach storage only through SaveGold and the
	 * score savers.
	 */
	public static int SCORE = 0;
	public static int GOLD = 0;
	/**
	 * Virtual view size used by LoadingScreen's camera and logo centring.
	 */
	public static int V_WIDTH = 800;//视角宽
	public static int V_HEIGHT = 480;//视角高
	public static Sound sound;
	public static Music music;
	/**
	 * Holds the last pick made by the music completion chain in MusicPlay.
	 */
	public static int random; 
	public static int oldrandom;

	/**
	 * Each wrapper that saves puts the value, then flushes, so it is on disk at once.
	 */
	public static void SaveMaxCombo(int maxcombo) {
		preferences.putInteger("maxcombo", maxcombo);
		preferences.flush();
	}

	/**
	 * An absent key returns the default 0 given here, so a fresh install reads a max combo of 0;
	 * the other int loaders follow the same rule.
	 */
	public static int LoadMaxCombo() {
		preferences.flush();
		return preferences.getInteger("maxcombo", 0);
	}

	public static void SaveChooseHat(int choosenum) {
		preferences.putInteger("choosehat", choosenum);
		preferences.flush();
	}
	public static  int LoadChooseHat() {
		preferences.flush();
		return preferences.getInteger("choosehat", 0);
	}

	//存储升级血量金额等属性修习
	public static void SaveHeroLevel(int aLevel) {
		preferences.putInteger("beatdownherolevel", aLevel);
		preferences.flush();
	}
	public static int LoadHeroLevel() {
		preferences.flush();
		return preferences.getInteger("beatdownherolevel", 0);
	}
	
	public static void SaveChooseDecoration(int num) {
		preferences.putInteger("choosedecoration", num);
		preferences.flush();
	}
	public static  int LoadChooseDecoration() {
		preferences.flush();
		return preferences.getInteger("choosedecoration", 0);
	}

	//存储游戏时间
	public static void SaveGameTime(int time) {
		preferences.putInteger("massbrawltime", time);
		preferences.flush();
	}

	public static int LoadGameTime() {
		preferences.flush();
		return preferences.getInteger("massbrawltime", 0);
	}

	//存储普通模式分数数据
	public static void SaveNormalFirstScore(int newBScore) {
		preferences.putInteger("massbrawlNormalfirstscore", newBScore);
		preferences.flush();
	}

	//读取普通模式分数数据
	public static int LoadNormalFirstScore() {
		preferences.flush();
		return preferences.getInteger("massbrawlNormalfirstscore", 0);
	}

	public static void SaveNormalSecondScore(int lastSScore) {
		preferences.putInteger("massbrawlNormalsecondscore", lastSScore);
		preferences.flush();
	}

	public static int LoadNormalSecondScore() {
		preferences.flush();
		return preferences.getInteger("massbrawlNormalsecondscore", 0);
	}

	public static void SaveNormalThirdScore(int oldestScore) {
		preferences.putInteger("massbrawlNormalthirdscore", oldestScore);
		preferences.flush();
	}

	public static int LoadNormalThirdScore() {
		preferences.flush();
		return preferences.getInteger("massbrawlNormalthirdscore", 0);
	}

	//存储无限模式分数数据
	public static void SaveEndlessFirstScore(int newBScore) {
		preferences.putInteger("massbrawlEndlessfirstscore", newBScore);
		preferences.flush();
	}

	//读取无限模式分数数据
	public static int LoadEndlessFirstScore() {
		preferences.flush();
		return preferences.getInteger("massbrawlEndlessfirstscore", 0);
	}

	public static void SaveEndlessSecondScore(int lastSScore) {
		preferences.putInteger("massbrawlEndlesssecondscore", lastSScore);
		preferences.flush();
	}

	public static int LoadEndlessSecondScore() {
		preferences.flush();
		return preferences.getInteger("massbrawlEndlesssecondscore", 0);
	}

	public static void SaveEndlessThirdScore(int oldestScore) {
		preferences.putInteger("massbrawlEndlessthirdscore", oldestScore);
		preferences.flush();
	}

	public static int LoadEndlessThirdScore() {
		preferences.flush();
		return preferences.getInteger("massbrawlEndlessthirdscore", 0);
	}

	public static void SaveGold(int gold) {
		preferences.putInteger("massbrawlgold", gold);
		preferences.flush();
	}

	public static int LoadGold() {
		preferences.flush();
		return preferences.getInteger("massbrawlgold", 0);
	}


	public static boolean hasHat1() {
		preferences.flush();
		// getBoolean with no default returns false for an absent key, so every hat and decoration
		// starts locked until its setter stores true, and nothing in this class stores false
		// again.
		return preferences.getBoolean("hashat1");
	}
	public static void sethasHat1() {
		preferences.putBoolean("hashat1", true);
		preferences.flush();
	}

	public static boolean hasHat2() {
		preferences.flush();
		return preferences.getBoolean("hashat2");
	}
	public static void sethasHat2() {
		preferences.putBoolean("hashat2", true);
		preferences.flush();
	}

	public static boolean hasHat3() {
		preferences.flush();
		return preferences.getBoolean("hashat3");
	}
	public static void sethasHat3() {
		preferences.putBoolean("hashat3", true);
		preferences.flush();
	}

	public static boolean hasHat4() {
		preferences.flush();
		return preferences.getBoolean("hashat4");
	}
	public static void sethasHat4() {
		preferences.putBoolean("hashat4", true);
		preferences.flush();
	}

	public static boolean hasHat5() {
		preferences.flush();
		return preferences.getBoolean("hashat5");
	}
	public static void sethasHat5() {
		preferences.putBoolean("hashat5", true);
		preferences.flush();
	}

	public static boolean hasHat6() {
		preferences.flush();
		return preferences.getBoolean("hashat6");
	}
	public static void sethasHat6() {
		preferences.putBoolean("hashat6", true);
		preferences.flush();
	}

	public static boolean hasDecoration1() {
		preferences.flush();
		return preferences.getBoolean("hasDecoration1");
	}
	public static void sethasDecoration1() {
		preferences.putBoolean("hasDecoration1", true);
		preferences.flush();
	}

	public static boolean hasDecoration2() {
		preferences.flush();
		return preferences.getBoolean("hasDecoration2");
	}
	public static void sethasDecoration2() {
		preferences.putBoolean("hasDecoration2", true);
		preferences.flush();
	}

	public static boolean hasDecoration3() {
		preferences.flush();
		return preferences.getBoolean("hasDecoration3");
	}
	public static void sethasDecoration3() {
		preferences.putBoolean("hasDecoration3", true);
		preferences.flush();
	}

	public static boolean hasDecoration4() {
		preferences.flush();
		return preferences.getBoolean("hasDecoration4");
	}
	public static void sethasDecoration4() {
		preferences.putBoolean("hasDecoration4", true);
		preferences.flush();
	}

	public static boolean hasDecoration5() {
		preferences.flush();
		return preferences.getBoolean("hasDecoration5");
	}
	public static void sethasDecoration5() {
		preferences.putBoolean("hasDecoration5", true);
		preferences.flush();
	}

	public static boolean getMusicOff() {
		preferences.flush();
		// An absent key reads false, so music counts as on until setMusicoff(true) is saved.
		return preferences.getBoolean("musicoff");
	}
	public static void setMusicoff(boolean ismusicoff) {
		preferences.putBoolean("musicoff", ismusicoff);
		preferences.flush();
	}

	public static boolean getSoundOff() {
		preferences.flush();
		// Stored under the key getSoundOff; setSoundoff writes the same key, so the pair stays
		// consistent.
		return preferences.getBoolean("getSoundOff");
	}

	public static void setSoundoff(boolean issoundoff) {
		preferences.putBoolean("getSoundOff",issoundoff);
		preferences.flush();
	}

	public static boolean isCanBuy(int shopprice) {
		// Gold is read, compared and then deducted and saved in one call: with 120 stored and a
		// price of 100, 20 is saved and true returned; with 80 stored, nothing changes and false
		// is returned; a price of 0 always succeeds and leaves gold as it is.
		if (LoadGold() >= shopprice) {
			SaveGold(LoadGold() - shopprice);
			return true;
		}
		return false;
	}

	//增加首次登陆屏幕时播放音乐以适应
	public static boolean firstmusic = false;
	/**
	 * In-memory switches read by SoundPlay, SoundStop, MusicPlay and MusicStop; they are separate
	 * from the stored musicoff and getSoundOff preferences, and nothing in this class copies one
	 * into the other.
	 */
	public static boolean ismusicoff = false;
	public static boolean issoundoff = false;
	public static boolean firstLoadSoures = true;
	//声明Preferences文件
	public static Preferences preferences = Gdx.app.getPreferences("My Preferences");
	public static int chooseButton = 5; //游戏按下按钮的种类


	/**
	 * 各个界面默认的音乐音效加载与切换
	 * **/
	//加载音效
	public static void SoundPlay(String name, String type) {
		// With sounds off nothing is fetched or played and sound keeps its previous value;
		// otherwise the path must match a Sound queued by LoadingScreen and already loaded, or the
		// manager's get throws, and it plays at full volume (1).
		if (!issoundoff) {
			sound = GameStage.getManager().get("music/" + name + "." + type, Sound.class);
			sound.play(1);
		}
	}

	//停止音效
	public static void SoundStop() {
		if (!issoundoff) {
			// Stops every instance of only the most recent Sound held in sound; that field is null
			// until SoundPlay has run once with sounds on.
			sound.stop();
		}
	}

	//加载音乐
	public static void MusicPlay(String name, String type, boolean ifloop, final boolean ifnext) {
		if (!ismusicoff) {
			music = GameStage.getManager().get("music/" + name + "." +
					type, Music.class);
			// Assigning music drops the reference to any track already playing without stopping
			// it, so MusicStop can only reach the newest track.
			music.setLooping(ifloop);
			//这里设置音量
			music.setVolume(0.7f);
			music.play();
			// With ifnext, completion stops the finished track and plays gamebackmusic or
			// gamebackmusic2 with equal odds, since MathUtils.random(1, 2) includes both ends. The
			// new track again does not loop and keeps ifnext set, so game tracks keep following
			// one another until stopped or music is switched off.
			if(ifnext) {
				music.setOnCompletionListener(new Music.OnCompletionListener() {
					@Override
					public void onCompletion(Music music) {
						B2DVars.music.stop();
						random = MathUtils.random(1, 2);
						if(random == 1 ) {
							MusicPlay("gamebackmusic", "mp3", false, true);
						}else if(random == 2) {
							MusicPlay("gamebackmusic2", "mp3", false, true);
						}
					}
				});
			}
		}
	}

	//停止音乐
	public static void MusicStop() {
		if (!ismusicoff) {
			// The null check covers the case where no track has been played yet.
			if(music != null) music.stop();
		}
	}

	//游戏内数据设置
	public static int ChooseHero = 0;//游戏内有选择hero的id
	public static int ranEnemy = 0;
	public static int AattackDamege = 2; //HERO攻击力
	public static float minrandomX = 6; //屏幕随机生成敌人的最小偏移量,左右各取，左为负值
	public static float maxrandomX = 1600; //屏幕随机生成敌人的距离和最大偏移量
	public static int waveNum = 1; //屏幕中敌人波数
	public static float enemyshowtime = 6; //敌人出现的总时间间隔
	public static int enemyMaxNum = 10; //一个屏幕敌人最大的数量
	public static int enemytypenum = 1; //敌人种类的数量，注意以后增加敌人种类修改这里
	public static int gametime = 30; //游戏时间
	public static int minEnemyrandomNum = 0; //随机取敌人的最小值
	public static int maxEnemyrandomNum = 3; //随机取敌人的最大值
	//敌人是否能够被击倒的比例,定义敌人能被击倒的比例，加上增加敌人能否被击倒的比例
	public static int CirtNum = 10;
	public static int demage = 10; //敌人受到的伤害数值
	public static int enemydemage = 10; //受到敌人伤害的数值
	public static int enemyblood = 100; //迎面而来的敌人的血量

}
