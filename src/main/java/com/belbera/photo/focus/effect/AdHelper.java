package com.belbera.photo.focus.effect;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Full-screen ads: every third user action (a save, a gallery pick) shows the interstitial,
 * when one is loaded.
 */
public class AdHelper {

	private InterstitialAd interstitial;
	private int actions; // User actions counted so far

	public AdHelper(Activity activity) {
		interstitial = new InterstitialAd(activity);
	}

	public void registerAction() {
		actions++;
		// Only multiples of three can show an ad: if none is loaded at the third action, the next
		// chance is the sixth, not the fourth.
		if (actions % 3 == 0 && interstitial.isLoaded())
			interstitial.show();
	}

	/**
	 * Loads the next ad when none is ready; the activities call it from onResume.
	 */
	public void resume() {
		if (!interstitial.isLoaded())
			interstitial.loadAd(new AdRequest.Builder().build());
	}
}
