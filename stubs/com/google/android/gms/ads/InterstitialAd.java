/*
 * Stand-in for the ads SDK's full-screen ad, which no served package holds. Ads are not rebuilt:
 * a load with a request leaves an ad loaded, and showing it displays nothing and reports it closed
 * at once through the listener's onAdClosed(), after which none is loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	/** Sets the ad unit id. */
	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** Loads an ad for the request; it needs the ad unit id first. */
	public void loadAd(AdRequest request) {
		loaded = adUnitId != null && request != null;
	}

	/** Sets the listener told when the ad is closed. */
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Whether an ad is loaded. */
	public boolean isLoaded() {
		return loaded;
	}

	/** Shows the loaded ad: it closes at once. */
	public void show() {
		if (!loaded) {
			return;
		}
		// Closes at once and calls onAdClosed() synchronously; the SDK shows the ad and calls it
		// on dismissal.
		loaded = false;
		if (listener != null) {
			listener.onAdClosed();
		}
	}
}
