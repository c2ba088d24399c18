/*
 * Stand-in for the ads SDK's banner view, which no served package holds. Ads are not rebuilt: no
 * network and no ad server. Loading a request shows a plain grey strip in place of a banner.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Loads a banner for the request: here, a grey placeholder strip. */
	public void loadAd(AdRequest request) {
		// Only paints grey, unlike the SDK, which fetches a banner.
		setBackgroundColor(0xFFBDBDBD);
	}
}
