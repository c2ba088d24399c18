/*
 * When an ad is closed, opens PrankCallSettingActivity from the final screen and finishes that
 * screen, so the user lands back on call setup.
 */
package us.ralvovo.call.prank;

import android.content.Intent;

class FinalScreenHomeListener extends com.google.android.gms.ads.AdListener {
	final FinalScreenActivity activity;
	FinalScreenHomeListener(FinalScreenActivity activity) {
		this.activity = activity;
	}
	@Override
	     public void onAdClosed() {
	         Intent callHomeIntent = new Intent(this.activity,PrankCallSettingActivity.class);
	         activity.startActivity(callHomeIntent);
	         this.activity.finish();
	         super.onAdClosed();
	 }
}
