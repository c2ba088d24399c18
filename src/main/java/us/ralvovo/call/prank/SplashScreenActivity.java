/*
 * Shows a splash layout and, each time the activity resumes, posts a SplashNavigator on a new
 * Handler to run after 4000 ms. onPause removes the pending runnable and drops the handler, so
 * leaving before the delay stops the launch, and a back press also removes it. onPause uses the
 * handler without a null check, so it relies on onResume having run first.
 */
package us.ralvovo.call.prank;

import android.os.Bundle;
import android.os.Handler;

public class SplashScreenActivity extends android.support.v7.app.AppCompatActivity {


    private Handler handler;
    private Runnable delayedRunnable;

    private void scheduleLaunch() {
            this.handler = new Handler();
            this.delayedRunnable = new SplashNavigator(this);
            handler.postDelayed(this.delayedRunnable, 4000);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (handler != null) {
            handler.removeCallbacks(delayedRunnable);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.splashscreen);
            getSupportActionBar().hide();
    }

    @Override
    protected void onPause() {
            handler.removeCallbacks(delayedRunnable);
            handler = null;
            super.onPause();
    }

    @Override
    protected void onResume() {
            scheduleLaunch();
            super.onResume();
    }
}
