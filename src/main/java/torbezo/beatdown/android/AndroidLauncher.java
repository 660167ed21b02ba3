/*
 * Starts the game inside an Android activity and surrounds it with an interstitial ad and a quit
 * dialog. A request to show the ad comes from two places: a background thread five seconds after
 * start, and game code that sends the ShowInterstitial event through GameEventDispatcher. Both
 * post SHOW_AD to mainHandler, which shows the ad on the UI thread.
 */
package torbezo.beatdown.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import torbezo.beatdown.GameEventDispatcher;
import torbezo.beatdown.GameStage;

public class AndroidLauncher extends AndroidApplication {
	AlertDialog alertDialog;
	GameStage gamestage;
	private InterstitialAd interstitial;
	boolean isAdShow = false;
	private static final int SHOW_AD = 2;
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		gamestage = new GameStage();
		initialize(gamestage, config);
		loadBigad();
		// Replaces any listener already set; the name match ignores case, and other event names do
		// nothing.
		GameEventDispatcher.listener = new GameEventDispatcher.Listener() {
			@Override
			public void didEvent(String eventName) {
				if(eventName.equalsIgnoreCase("ShowInterstitial")) {
					Message message = new Message();
					message.what  = SHOW_AD;
					mainHandler.sendMessage(message);
				}
			}
		};
		//5秒后开启广告
		new Thread() {
			public void run() {
				try {
					// Fires a single time after the delay; an interrupt skips the post.
					Thread.sleep(5000);
					Message message = new Message();
					message.what = SHOW_AD;
					mainHandler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void loadBigad() {
        interstitial = new InterstitialAd(AndroidLauncher.this, "YOUR_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest();
        interstitial.loadAd(adRequest);
	}

	/**
	 * Built with the activity on the main thread, so its messages are handled there, even when the
	 * request came from the game's render thread.
	 */
	Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch(message.what) {
			case SHOW_AD:
				AndroidLauncher.this.displayInterstitial();
				Log.e("displat", "adStart");
				break;
			default:
				break;
			
			}
		}
	};
	 
	//高级广告显示
    public void displayInterstitial() {
        if (interstitial.isReady()) {
            interstitial.show(); 
        } else {
        	AdRequest adRequest = new AdRequest();
        	interstitial.loadAd(adRequest);
        }
    }
	  
	@Override
	public void onBackPressed() {
		alertDialog = new AlertDialog.Builder(this)
		.setTitle("退出游戏")
		.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				alertDialog.dismiss();				
			}
		})
		.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
                // Ends the whole process at once instead of finishing the activity.
                System.exit(0);
			}
		}).create();
		alertDialog.show();
	}
	
	
}
