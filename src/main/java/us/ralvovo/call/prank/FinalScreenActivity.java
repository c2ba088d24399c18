/*
 * Shows a closing screen with a banner ad and two buttons, one that leads back to setting up a
 * call and one that leaves. onCreate creates two interstitial ads with the same unit id and starts
 * loading both. A click shows the interstitial paired with its button when that ad is loaded, and
 * otherwise acts directly. The exit ad gets a FinalScreenAdListener and the other a
 * FinalScreenHomeListener, each given this activity, so what follows a shown ad is decided by
 * those listeners.
 */
package us.ralvovo.call.prank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class FinalScreenActivity extends AppCompatActivity implements
        android.view.View.OnClickListener {

    private Button scheduleCallAgainButton;
    private Button exitButton;

    /**
     * Both ads are created and loaded in onCreate, before any click can reach onClick, which calls
     * them without a null check. The exit button is paired with interstitialAd and the schedule
     * button with secondInterstitialAd.
     */
    private InterstitialAd interstitialAd, secondInterstitialAd;

    /**
     * Builds a request tagged with the test device id from resources and attaches the listener
     * that handles the exit ad.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.test_device_id)).build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new FinalScreenAdListener(this));
    }

    private void loadSecondInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.test_device_id)).build();
        secondInterstitialAd.loadAd(adRequest);

        secondInterstitialAd.setAdListener(new FinalScreenHomeListener(this));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        case R.id.schedule_call_again_button:
            // This activity only navigates in the else branch. When an ad is loaded, it is shown and
            // the screen stays open, and whatever happens next is left to FinalScreenHomeListener.
            if (secondInterstitialAd.isLoaded()) {
                secondInterstitialAd.show();
            } else {
                Intent i = new Intent(this, PrankCallSettingActivity.class);
                startActivity(i);
                finish();
            }
            break;

        // With a loaded ad the screen stays open behind it. Otherwise finish closes this screen
        // without starting any other one.
        case R.id.exit_application:
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                finish();
            }
            break;

        default:
            break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.final_screen_layout);

        getSupportActionBar().hide();

        scheduleCallAgainButton = (Button) findViewById(R.id.schedule_call_again_button);
        scheduleCallAgainButton.setOnClickListener(this);

        exitButton = (Button) findViewById(R.id.exit_application);
        exitButton.setOnClickListener(this);

        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().addTestDevice(
                getResources().getString(R.string.test_device_id)).build());

        // Each InterstitialAd gets its unit id before its load helper calls loadAd, which is why
        // setAdUnitId comes first in both blocks.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(
                R.string.interstitial_ad_unit_id));
        loadInterstitialAd();

        secondInterstitialAd = new InterstitialAd(this);
        secondInterstitialAd.setAdUnitId(getResources().getString(
                R.string.interstitial_ad_unit_id));
        loadSecondInterstitialAd();

    }

}
