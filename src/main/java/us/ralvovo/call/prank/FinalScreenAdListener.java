/*
 * Ad listener that closes the final screen once the user dismisses an ad.
 */
package us.ralvovo.call.prank;

class FinalScreenAdListener extends com.google.android.gms.ads.AdListener {
	final FinalScreenActivity activity;
	FinalScreenAdListener(FinalScreenActivity activity) {
		this.activity = activity;
	}
	@Override
	     public void onAdClosed() {
			this.activity.finish();
	         super.onAdClosed();
	 }
}
