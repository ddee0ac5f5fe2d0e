/*
 * Stand-in for the app's ad layer. There is no ad network here: asking for an interstitial only
 * logs which one was asked for.
 */
package com.draronor.adsconfig;

import android.content.Context;
import android.util.Log;

public class AdsConfig {

	private static AdsConfig instance;

	public static AdsConfig getInstance(Context context) {
		if (instance == null) {
			instance = new AdsConfig();
		}
		return instance;
	}

	public void setAdMobInterstitialAds() {
		Log.i("AdsConfig", "AdMob interstitial asked for");
	}

	public void setStartAppInterstitialAds() {
		Log.i("AdsConfig", "StartApp interstitial asked for");
	}
}
