/*
 * Drives the call screens under Robolectric, from a CallReceiver broadcast through
 * IncomingCallActivity to OnCallScreenActvity. prepareCall builds one Intent with all five string
 * extras and registers fake media with ShadowMediaPlayer for the ringtone and voice URIs. Each
 * test starts from that Intent, and assertSameExtras checks that every screen hands it on
 * unchanged. The in-call timer runs on its own thread, so those tests poll with waitForText, which
 * sleeps in short steps and drains the main looper between them.
 */
package us.ralvovo.call.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import us.ralvovo.call.prank.receiver.CallReceiver;

/**
 * Native graphics let SettingsScreenTest.png() encode real PNG bytes, which the incoming screen
 * must decode into a BitmapDrawable.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallScreensTest {
	/**
	 * assertSameExtras compares each key as a string, so an extra missing on both sides compares
	 * null with null and passes.
	 */
	private static final String[] EXTRAS = { "CONTACT_NAME", "CONTACT_NUMBER_URI", "CALL_PHOTO_URI", "CALL_RINGTONE_URI",
			"CALL_VOICE_AREA" };
	private final Application app = RuntimeEnvironment.getApplication();
	private Intent call;

	@Before
	public void prepareCall() throws Exception {
		// A real PNG file is written so the incoming screen has a photo it can load.
		File photo = new File(app.getCacheDir(), "photo.png");
		Files.write(photo.toPath(), SettingsScreenTest.png());
		Uri ringtone = Uri.parse("content://media/internal/audio/media/3");
		Uri voice = Uri.fromFile(new File(app.getCacheDir(), "recording.3gp"));
		// The shadow player can only prepare sources registered here: 3000 ms long and ready after
		// a 0 ms preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ringtone), new MediaInfo(3000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, voice), new MediaInfo(3000, 0));
		// URIs are stored as strings, matching the getStringExtra reads in assertSameExtras.
		call = new Intent().putExtra("CONTACT_NAME", "Frank").putExtra("CONTACT_NUMBER_URI", "555 0142")
				.putExtra("CALL_PHOTO_URI", Uri.fromFile(photo).toString()).putExtra("CALL_RINGTONE_URI", ringtone.toString())
				.putExtra("CALL_VOICE_AREA", voice.toString());
	}

	@Test
	public void callReceiverStartsTheIncomingCallInANewTask() {
		// An explicit class targets the receiver directly, but delivery goes through the main
		// looper, so idle() must run before the started activity is read.
		app.sendBroadcast(new Intent(call).setClass(app, CallReceiver.class));
		idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(IncomingCallActivity.class.getName(), started.getComponent().getClassName());
		// The receiver starts the activity from a non-activity context, which Android only allows
		// with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertSameExtras(call, started);
	}

	@Test
	public void incomingCallShowsRingsVibratesAndAnswers() {
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		IncomingCallActivity incoming = Robolectric.buildActivity(IncomingCallActivity.class, call).setup().get();
		assertEquals("Frank", text(incoming, R.id.contact_name));
		assertEquals("555 0142", text(incoming, R.id.contact_number));
		assertTrue(((ImageView) incoming.findViewById(R.id.setting_screen_contact_icon)).getDrawable() instanceof BitmapDrawable);
		// Reads a private field by reflection, so the field name must match the one in
		// IncomingCallActivity.
		MediaPlayer ringtone = ReflectionHelpers.getField(incoming, "ringtonePlayer");
		assertTrue(ringtone.isPlaying() && ringtone.isLooping());
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		incoming.findViewById(R.id.receive_call_layout).performClick();
		Intent answered = shadowOf(incoming).getNextStartedActivity();
		assertEquals(OnCallScreenActvity.class.getName(), answered.getComponent().getClassName());
		assertSameExtras(call, answered);
		assertTrue(incoming.isFinishing());
	}

	@Test
	public void bothRejectsCloseTheIncomingCallAndGiveBackTheLockAndCpu() {
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		// Each reject button runs on a freshly built activity, so the lock state left by one loop
		// can't hide a failure in the other.
		for (int reject : new int[] { R.id.reject_call_layout, R.id.reject_with_message }) {
			ActivityController<IncomingCallActivity> controller = Robolectric.buildActivity(IncomingCallActivity.class, call).setup();
			assertFalse(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
			controller.get().findViewById(reject).performClick();
			assertTrue(controller.get().isFinishing());
			// Finishing alone does not run the lifecycle in Robolectric, so the lock and wake-lock
			// checks come only after pause, stop and destroy.
			controller.pause().stop().destroy();
			assertTrue(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
			// getLatestWakeLock is the most recently created wake lock; it must be released once
			// the screen is destroyed.
			assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		}
	}

	@Test
	public void inCallTimerHoldResumeAndEnd() throws Exception {
		ActivityController<OnCallScreenActvity> controller = Robolectric.buildActivity(OnCallScreenActvity.class, call).setup();
		OnCallScreenActvity onCall = controller.get();
		assertEquals("Frank", text(onCall, R.id.contact_name));
		assertEquals("555 0142", text(onCall, R.id.mobile_number));
		MediaPlayer voice = ReflectionHelpers.getField(onCall, "voicePlayer");
		assertTrue(voice.isPlaying() && voice.isLooping());
		// Waiting for both 00:01 and 00:02 shows that the timer counts up once per second from
		// zero.
		waitForText(onCall, R.id.mobile_time, "00:01");
		waitForText(onCall, R.id.mobile_time, "00:02");

		ImageView hold = onCall.findViewById(R.id.holdcall_layout_icon);
		hold.performClick();
		assertEquals(onCall.getString(R.string.menu_unholdcall), text(onCall, R.id.holdcall_layout_text));
		assertEquals(R.drawable.play_icon, shadowOf(hold.getDrawable()).getCreatedFromResId());
		assertFalse(voice.isPlaying());
		// After 1.5 s on hold the text must still read 00:02, so the count is frozen while the
		// call is held.
		Thread.sleep(1500);
		idle();
		assertEquals("00:02", text(onCall, R.id.mobile_time));

		hold.performClick();
		assertEquals(onCall.getString(R.string.menu_holdcall), text(onCall, R.id.holdcall_layout_text));
		assertEquals(R.drawable.hold_call, shadowOf(hold.getDrawable()).getCreatedFromResId());
		assertTrue(voice.isPlaying());
		// The next tick after resuming is 00:03, so counting picks up from the held value and not
		// from the wall-clock time.
		waitForText(onCall, R.id.mobile_time, "00:03");

		onCall.findViewById(R.id.ends_layout).performClick();
		assertTrue(onCall.isFinishing());
		controller.destroy();
	}

	@Test
	public void inCallHoldAndResumeWithAClipThatCannotOpen() {
		Uri broken = Uri.fromFile(new File(app.getCacheDir(), "missing.3gp"));
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, broken), new IOException("cannot open"));
		// ASSERT is set only while the screen is built and is cleared straight after, so later
		// tests run with the default shadow behaviour.
		System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "ASSERT");
		OnCallScreenActvity onCall = Robolectric.buildActivity(OnCallScreenActvity.class,
				new Intent(call).putExtra("CALL_VOICE_AREA", broken.toString())).setup().get();
		System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
		// Holding and resuming a player whose source failed to open must not throw, and the label
		// must return to the hold text.
		onCall.findViewById(R.id.holdcall_layout_icon).performClick();
		onCall.findViewById(R.id.holdcall_layout_icon).performClick();
		assertEquals(onCall.getString(R.string.menu_holdcall), text(onCall, R.id.holdcall_layout_text));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Package-private so SplashRecorderAndFinalScreenTest can reuse it.
	 */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Lets the screen's timer thread tick, for three seconds at most. */
	static void waitForText(Activity screen, int id, String expected) throws InterruptedException {
		// The text is checked before each sleep, so a value already on screen returns at once.
		// After 60 rounds the final assert reports the last text seen.
		for (int i = 0; i < 60 && !expected.equals(text(screen, id)); i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals(expected, text(screen, id));
	}

	private static void assertSameExtras(Intent expected, Intent actual) {
		for (String extra : EXTRAS) {
			// The key is passed as the assertion message so a mismatch names the extra.
			assertEquals(extra, expected.getStringExtra(extra), actual.getStringExtra(extra));
		}
	}
}
