/*
 * Stand-in for the old ad SDK's InterstitialAd (no registry serves that SDK), with just the members
 * AndroidLauncher calls. No network: loadAd marks an ad loaded, isReady says so, and show shows it
 * once and leaves none loaded.
 */
package com.google.ads;

import android.app.Activity;

public class InterstitialAd {
	private boolean loaded;

	/**
	 * Both arguments are ignored; the real ad uses the unit id to load.
	 */
	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
		loaded = true;
	}

	public boolean isReady() {
		return loaded;
	}

	public void show() {
		loaded = false;
	}
}
