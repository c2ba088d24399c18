package us.ralvovo.call.prank;

class OnCallScreenAdListener extends com.google.android.gms.ads.a_2 {
    final OnCallScreenActvity activity;
    OnCallScreenAdListener(OnCallScreenActvity activity) {
        this.activity = activity;
    }
    /**
     * Finishes the on-call screen before calling the superclass method.
     */
    @Override
         public void c() {
            this.activity.finish();
             super.c();
     }

}
