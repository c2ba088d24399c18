/*
 * Stand-in for the ads SDK's ad listener, which no served package holds. The app's listeners
 * override onAdClosed(), which is called when an interstitial ad is closed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	/** Called when an interstitial ad is closed; does nothing here. */
	public void onAdClosed() {
	}
}
