/*
 * Covers the three smaller screens. For the splash, it checks the launcher entry and the delay
 * before settings opens. For the recorder, it checks the record, stop and save flow, teardown
 * mid-recording, and a failing prepare. For the final screen, it checks its two buttons. Splash
 * timing advances the paused main looper with idleFor, while the recorder's tick waits in real
 * time through CallScreensTest.waitForText. The recorder and filePath fields are read and replaced
 * directly, so they must stay visible to this package.
 */
package us.ralvovo.call.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
public class SplashRecorderAndFinalScreenTest {

	@Test
	public void splashOpensSettingsAfterFourSecondsUnlessBackIsPressed() {
		// The manifest must resolve the launcher intent for this package to SplashScreenActivity.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("us.ralvovo.call.prank");
		assertEquals(SplashScreenActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Nothing has started at 3900 ms; the next 100 ms, 4000 ms in all, starts settings and
		// finishes the splash.
		shadowOf(Looper.getMainLooper()).idleFor(3900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		assertEquals(PrankCallSettingActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		SplashScreenActivity left = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Pressing back before the delay runs out means settings never opens, even 5 s later.
		left.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		assertNull(shadowOf(left).getNextStartedActivity());
	}

	@Test
	public void recorderRecordsTicksStopsAndSaves() throws Exception {
		ActivityController<RecordAudioActivity> controller = Robolectric.buildActivity(RecordAudioActivity.class).setup();
		RecordAudioActivity recorder = controller.get();
		// Before recording, only the record button is enabled.
		assertFalse(recorder.findViewById(R.id.stop_button).isEnabled());
		assertFalse(recorder.findViewById(R.id.save_button).isEnabled());

		recorder.findViewById(R.id.record_button).performClick();
		assertEquals(recorder.getString(R.string.recording_started), CallScreensTest.text(recorder, R.id.audio_status));
		assertFalse(recorder.findViewById(R.id.record_button).isEnabled());
		MediaRecorder microphone = recorder.recorder;
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(microphone).getState());
		// The shadow recorder must be recording into the same path that save later returns.
		assertEquals(recorder.filePath, shadowOf(microphone).getOutputPath());
		CallScreensTest.waitForText(recorder, R.id.mobile_time, "00:01");

		recorder.findViewById(R.id.stop_button).performClick();
		assertEquals(recorder.getString(R.string.audio_recorded_successfully), CallScreensTest.text(recorder, R.id.audio_status));
		// Stopping releases the recorder, not just stops it, so the same object can't record
		// again.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(microphone).getState());
		recorder.findViewById(R.id.save_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
		// The result is a Uri whose path is filePath; SettingsScreenTest feeds such a Uri back as
		// the voice clip.
		assertEquals(recorder.filePath, shadowOf(recorder).getResultIntent().getData().getPath());
		assertTrue(recorder.isFinishing());
		controller.destroy();
	}

	@Test
	public void recorderLeftOrFailingHoldsAndClaimsNothing() {
		ActivityController<RecordAudioActivity> left = Robolectric.buildActivity(RecordAudioActivity.class).setup();
		left.get().findViewById(R.id.record_button).performClick();
		MediaRecorder microphone = left.get().recorder;
		// Leaving mid-recording must release the microphone during teardown.
		left.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(microphone).getState());

		RecordAudioActivity failing = Robolectric.buildActivity(RecordAudioActivity.class).setup().get();
		// The field is replaced before the click, so prepare fails for the recorder the record
		// action picks up from it.
		failing.recorder = new MediaRecorder() {
			@Override
			public void prepare() throws IOException {
				throw new IOException("storage unavailable");
			}
		};
		failing.findViewById(R.id.record_button).performClick();
		// With prepare failing, the buttons stay as they were before recording and the started
		// status is never shown.
		assertTrue(failing.findViewById(R.id.record_button).isEnabled());
		assertFalse(failing.findViewById(R.id.stop_button).isEnabled());
		assertNotEquals(failing.getString(R.string.recording_started), CallScreensTest.text(failing, R.id.audio_status));
	}

	@Test
	public void finalScreenSchedulesAgainOrExits() {
		FinalScreenActivity again = Robolectric.buildActivity(FinalScreenActivity.class).setup().get();
		// Scheduling again opens settings and finishes; exit only finishes and starts nothing.
		again.findViewById(R.id.schedule_call_again_button).performClick();
		Intent settings = shadowOf(again).getNextStartedActivity();
		assertEquals(PrankCallSettingActivity.class.getName(), settings.getComponent().getClassName());
		assertTrue(again.isFinishing());

		FinalScreenActivity exit = Robolectric.buildActivity(FinalScreenActivity.class).setup().get();
		exit.findViewById(R.id.exit_application).performClick();
		assertTrue(exit.isFinishing());
		assertNull(shadowOf(exit).getNextStartedActivity());
	}
}
