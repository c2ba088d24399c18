/*
 * Stand-in for the ads SDK's ad listener, which no served package holds under this name. The
 * app's listeners override c(), which is called when an interstitial ad is closed.
 */
package com.google.android.gms.ads;

public class a_2 {

	/** Called when an interstitial ad is closed; does nothing here. */
	public void c() {
	}
}
