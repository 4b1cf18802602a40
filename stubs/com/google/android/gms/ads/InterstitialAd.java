/*
 * Stand-in for Google Play services' full-screen ad: a request "loads" at once, and showing it
 * only logs and uses it up, so that the next show needs a new request. Nothing is fetched.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		Log.i("Ads", "interstitial requested");
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		Log.i("Ads", "interstitial shown");
	}
}
