/*
 * Imitates an incoming phone call. onCreate fills the name, number and photo views from string
 * extras of the launching intent and loops a ringtone from a URI extra. When the ringer is in
 * vibrate mode it also vibrates in a loop, and it then wakes the device and disables the keyguard.
 * Answering forwards every extra of that intent to OnCallScreenActvity and closes this screen,
 * while both reject choices just close it. The wake locks are shared across the lifecycle: the
 * full lock is taken in onCreate, onPause takes the partial one, onResume drops both, and
 * onDestroy stops sound and vibration, restores the keyguard and releases the partial lock.
 */
package us.ralvovo.call.prank;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

public class IncomingCallActivity extends AppCompatActivity implements
        android.view.View.OnClickListener {

    private TextView contactNameView, contactNumberView;
    private ImageView contactIconView;
    private LinearLayout receiveCallLayout, rejectCallLayout,
            rejectWithMessageLayout;

    private Intent callIntent;
    private Vibrator vibrator;
    private MediaPlayer ringtonePlayer;

    /**
     * Both locks are built in createWakeLocks. They must exist before
     * wakeDeviceAndDismissKeyguard, onPause or onResume use them.
     */
    private PowerManager.WakeLock fullWakeLock;
    private PowerManager.WakeLock partialWakeLock;
    private KeyguardManager.KeyguardLock keyguardLock;

    private String logTag = "PrankCallSettingActivity";

    /**
     * ACQUIRE_CAUSES_WAKEUP with FULL_WAKE_LOCK turns the screen on as soon as the lock is
     * acquired. onCreate calls this at its end, before onResume can run.
     */
    protected void createWakeLocks() {
        // create the wake locks used to wake the device from sleep mode
        PowerManager pMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);

        fullWakeLock = pMgr.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.FULL_WAKE_LOCK, "Loneworker - FULL WAKE LOCK");

        partialWakeLock = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "Loneworker - PARTIAL WAKE LOCK");
    }

    public void wakeDeviceAndDismissKeyguard() {

        // wake device up
        fullWakeLock.acquire();

        // dismiss keyguard
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // The lock is kept in a field because onDestroy calls reenableKeyguard on this same
        // object.
        keyguardLock = km.newKeyguardLock("TAG");
        keyguardLock.disableKeyguard();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        case R.id.receive_call_layout:
            Intent i = new Intent(this, OnCallScreenActvity.class);
            // putExtras copies all extras of the launching intent, so keys such as CONTACT_NAME or
            // CALL_VOICE_AREA reach the call screen unchanged.
            i.putExtras(callIntent);
            startActivity(i);
            finish();
            break;

        case R.id.reject_call_layout:
            finish();
            break;

        // Rejecting with a message behaves like a plain reject: no message is composed and the
        // screen just closes.
        case R.id.reject_with_message:
            finish();
            break;

        default:
            break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.incoming_call_screen);

        getSupportActionBar().hide();

        callIntent = getIntent();

        contactNameView = (TextView) findViewById(R.id.contact_name);
        // Each extra is used only when present and non-null. Otherwise the view keeps whatever the
        // layout gave it.
        if (callIntent.hasExtra("CONTACT_NAME")
                && (callIntent.getStringExtra("CONTACT_NAME") != null)) {
            contactNameView
                    .setText(callIntent.getStringExtra("CONTACT_NAME"));
        }

        contactNumberView = (TextView) findViewById(R.id.contact_number);
        // The number is shown as the raw string of CONTACT_NUMBER_URI and is not parsed as a Uri.
        if (callIntent.hasExtra("CONTACT_NUMBER_URI")
                && (callIntent.getStringExtra("CONTACT_NUMBER_URI") != null)) {
            contactNumberView.setText(callIntent
                    .getStringExtra("CONTACT_NUMBER_URI"));
        }

        contactIconView = (ImageView) findViewById(R.id.setting_screen_contact_icon);
        if (callIntent.hasExtra("CALL_PHOTO_URI")
                && (callIntent.getStringExtra("CALL_PHOTO_URI") != null)) {
            Uri photoUri = Uri.parse(callIntent
                    .getStringExtra("CALL_PHOTO_URI"));
            contactIconView.setImageURI(photoUri);
        }

        if (callIntent.hasExtra("CALL_RINGTONE_URI")
                && (callIntent.getStringExtra("CALL_RINGTONE_URI") != null)) {
            Uri ringtoneUri = Uri.parse(callIntent
                    .getStringExtra("CALL_RINGTONE_URI"));
            Log.d(logTag, "activityIntent.getStringExtra(UIConstant.CALL_RINGTONE_URI)"
                    + callIntent.getStringExtra("CALL_RINGTONE_URI"));
            // The clip loops on STREAM_RING, so it follows the ring volume, and plays until
            // onDestroy stops it. A setup exception is only printed, and the field keeps the
            // player, which onDestroy still releases.
            ringtonePlayer = new MediaPlayer();
            try {
                ringtonePlayer.setDataSource(this, ringtoneUri);
                ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
                ringtonePlayer.setLooping(true);
                ringtonePlayer.prepare();
                ringtonePlayer.start();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Ringtone playback above does not depend on this mode. Only vibrate mode adds vibration,
        // and silent and normal modes only log.
        switch (audioManager.getRingerMode()) {
        case AudioManager.RINGER_MODE_SILENT:
            Log.d(logTag, "Silent mode");
            break;
        case AudioManager.RINGER_MODE_VIBRATE:
            // With pattern {0, 1000, 100} and repeat index 0, one cycle waits 0 ms, vibrates 1000
            // ms and pauses 100 ms. That gives 1100 ms per cycle, repeated until onDestroy cancels
            // it.
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Start without a delay
            // Vibrate for 1000 milliseconds
            // Sleep for 100 milliseconds
            long[] pattern = { 0, 1000, 100 };

            // The '0' here means to repeat indefinitely
            // '0' is actually the index at which the pattern keeps repeating
            // from (the start)
            vibrator.vibrate(pattern, 0);
            break;
        case AudioManager.RINGER_MODE_NORMAL:
            Log.i(logTag, "Normal mode");
            break;
        }

        receiveCallLayout = (LinearLayout) findViewById(R.id.receive_call_layout);
        rejectCallLayout = (LinearLayout) findViewById(R.id.reject_call_layout);
        rejectWithMessageLayout = (LinearLayout) findViewById(R.id.reject_with_message);
        receiveCallLayout.setOnClickListener(this);
        rejectCallLayout.setOnClickListener(this);
        rejectWithMessageLayout.setOnClickListener(this);

        createWakeLocks();
        wakeDeviceAndDismissKeyguard();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (ringtonePlayer != null) {
            if (ringtonePlayer.isPlaying())
                ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }

        // vibrator is set only in vibrate mode, so null means there is nothing to cancel.
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }

        // The keyguard comes back and the partial lock that onPause took is let go.
        keyguardLock.reenableKeyguard();
        if (partialWakeLock.isHeld()) {
            partialWakeLock.release();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The partial lock keeps the CPU running while the screen is paused. The next onResume or
        // onDestroy lets it go.
        partialWakeLock.acquire();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The full lock taken in onCreate woke the screen. Releasing it once the screen is visible
        // returns screen timeout to normal, and the isHeld checks skip locks that are not
        // currently held.
        if (fullWakeLock.isHeld()) {
            fullWakeLock.release();
        }

        if (partialWakeLock.isHeld()) {
            partialWakeLock.release();
        }

    }

}
