/*
 * Shows an ongoing fake call. onCreate fills name, number and photo from the same string extras
 * and loops an optional voice clip on the voice-call stream. It also schedules an OnCallTimerTask
 * every second and loads a banner and an interstitial ad. The hold control flips onHold, stopping
 * or rebuilding the timer, pausing or resuming the clip and swapping the label and icon. Ending
 * the call shows the interstitial when loaded and otherwise closes the screen. OnCallTimerTask
 * receives this activity, and callTimeView and elapsedSeconds have package access.
 */
package us.ralvovo.call.prank;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.Timer;

public class OnCallScreenActvity extends AppCompatActivity implements
        android.view.View.OnClickListener {

    private Intent callIntent;
    private TextView contactNameView, mobileNumberView, holdCallTextView;
    private ImageView contactIconView, holdCallIconView;
    private LinearLayout endCallLayout;
    /**
     * While the call runs, timer and timerTask are both set, and while on hold both are null. A
     * cancelled Timer or TimerTask cannot be scheduled again, so resuming builds new ones.
     */
    private Timer timer;
    private OnCallTimerTask timerTask;
    TextView callTimeView;

    private MediaPlayer voicePlayer;

    private InterstitialAd interstitialAd;

    /**
     * onHold starts false because onCreate starts the timer right away.
     */
    private boolean isCallEnded = false, onHold = false;
    /**
     * Not reset by hold or resume anywhere in this class.
     */
    long elapsedSeconds = 0;

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.test_device_id)).build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new OnCallScreenAdListener(this));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        case R.id.holdcall_layout_icon:

            if (onHold) {
                onHold = false;
                timer = new Timer();
                timerTask = new OnCallTimerTask(this);
                // The schedule uses a 1000 ms delay and a 1000 ms period, the same as onCreate.
                // Resuming at time t therefore gives the first tick at t plus 1 s.
                timer.schedule(timerTask, 1000, 1000);

                holdCallTextView.setText(getResources().getString(
                        R.string.menu_holdcall));

                // voicePlayer is null when no CALL_VOICE_AREA extra was given or the clip could not
                // be set up. Hold and resume then only toggle the timer and the labels.
                if (voicePlayer != null) {
                    voicePlayer.start();
                }

                holdCallIconView.setImageResource(R.drawable.hold_call);
            } else {
                onHold = true;

                // Task and timer are cancelled together and then nulled, so onDestroy's null check
                // skips them while the call is on hold.
                timerTask.cancel();
                timer.cancel();
                timerTask = null;
                timer = null;

                holdCallTextView.setText(getResources().getString(
                        R.string.menu_unholdcall));

                // The clip is paused only if it is actually playing, and a missing clip is
                // skipped.
                if ((voicePlayer != null) && voicePlayer.isPlaying()) {
                    voicePlayer.pause();
                }

                holdCallIconView.setImageResource(R.drawable.play_icon);
            }

            break;

        case R.id.ends_layout:
            // The screen is closed only in the else branch. When an ad is loaded,
            // OnCallScreenAdListener decides what follows.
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

        setContentView(R.layout.in_call_screen_layout);

        getSupportActionBar().hide();

        callIntent = getIntent();

        contactNameView = (TextView) findViewById(R.id.contact_name);
        if (callIntent.hasExtra("CONTACT_NAME")
                && (callIntent.getStringExtra("CONTACT_NAME") != null)) {
            contactNameView
                    .setText(callIntent.getStringExtra("CONTACT_NAME"));
        }

        mobileNumberView = (TextView) findViewById(R.id.mobile_number);
        if (callIntent.hasExtra("CONTACT_NUMBER_URI")
                && (callIntent.getStringExtra("CONTACT_NUMBER_URI") != null)) {
            mobileNumberView.setText(callIntent
                    .getStringExtra("CONTACT_NUMBER_URI"));
        }

        contactIconView = (ImageView) findViewById(R.id.setting_screen_contact_icon);
        if (callIntent.hasExtra("CALL_PHOTO_URI")
                && (callIntent.getStringExtra("CALL_PHOTO_URI") != null)) {
            Uri photoUri = Uri.parse(callIntent
                    .getStringExtra("CALL_PHOTO_URI"));
            contactIconView.setImageURI(photoUri);
        }

        // The voice clip is optional. Setup failures are printed and release the player, and the
        // call goes on without sound.
        if (callIntent.hasExtra("CALL_VOICE_AREA")
                && (callIntent.getStringExtra("CALL_VOICE_AREA") != null)) {
            Uri voiceUri = Uri.parse(callIntent
                    .getStringExtra("CALL_VOICE_AREA"));

            // The player loops on STREAM_VOICE_CALL, so the clip sounds like the other party until
            // hold pauses it or onDestroy stops it.
            voicePlayer = new MediaPlayer();
            try {
                voicePlayer.setDataSource(this, voiceUri);
                voicePlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                voicePlayer.setLooping(true);
                voicePlayer.prepare();
                voicePlayer.start();
            } catch (IllegalArgumentException e) {

                e.printStackTrace();
                voicePlayer.release();
                voicePlayer = null;
            } catch (SecurityException e) {

                e.printStackTrace();
                voicePlayer.release();
                voicePlayer = null;
            } catch (IllegalStateException e) {

                e.printStackTrace();
                voicePlayer.release();
                voicePlayer = null;
            } catch (IOException e) {

                e.printStackTrace();
                voicePlayer.release();
                voicePlayer = null;
            }

        }

        // The hold icon, not a layout, gets the hold click, which matches the holdcall_layout_icon
        // case in onClick.
        endCallLayout = (LinearLayout) findViewById(R.id.ends_layout);
        endCallLayout.setOnClickListener(this);

        callTimeView = (TextView) findViewById(R.id.mobile_time);

        holdCallTextView = (TextView) findViewById(R.id.holdcall_layout_text);

        // The first tick comes after 1000 ms, then one follows every 1000 ms.
        timer = new Timer();
        timerTask = new OnCallTimerTask(this);
        timer.schedule(timerTask, 1000, 1000);

        holdCallIconView = (ImageView) findViewById(R.id.holdcall_layout_icon);
        holdCallIconView.setOnClickListener(this);

        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().addTestDevice(
                getResources().getString(R.string.test_device_id)).build());

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(
                R.string.interstitial_ad_unit_id));
        loadInterstitialAd();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A null timerTask means the call is on hold and the timer is already cancelled, so both
        // are skipped.
        if (timerTask != null) {
            timerTask.cancel();
            timer.cancel();
            timerTask = null;
            timer = null;
        }

        // The clip is stopped only while playing, then always released to free the player. Nulling
        // the field keeps later hold clicks from touching it.
        if (voicePlayer != null) {
            if (voicePlayer.isPlaying())
                voicePlayer.stop();
            voicePlayer.release();
            voicePlayer = null;
        }

    }

}
