/*
 * Ad listener that finishes the on-call screen once an ad is closed, then runs the base handler.
 */
package us.ralvovo.call.prank;

class OnCallScreenAdListener extends com.google.android.gms.ads.AdListener {
    final OnCallScreenActvity activity;
    OnCallScreenAdListener(OnCallScreenActvity activity) {
        this.activity = activity;
    }
    @Override
         public void onAdClosed() {
            this.activity.finish();
             super.onAdClosed();
     }

}
