// Stand-in for the Google Mobile Ads SDK's InterstitialAd, which can't be had here: no ad
// ever loads, so none is shown, and no network is called.
package com.google.android.gms.ads;

import android.app.Activity;

public class InterstitialAd {

	public InterstitialAd(Activity activity) {
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * Always false here; the SDK's turns true once an ad loads.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
