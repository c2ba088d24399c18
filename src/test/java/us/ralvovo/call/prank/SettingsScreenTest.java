/*
 * Exercises PrankCallSettingActivity: caller fields, delay tiles, clock times, contact picking,
 * photos, voice clips and ringtones. It then checks what the schedule button produces, either an
 * immediate IncomingCallActivity start or one exact RTC_WAKEUP alarm broadcasting to CallReceiver.
 * open builds the screen afresh for each test, after registering DeviceProviders for media so
 * ringtone titles resolve. Activity results are fed back through receiveResult, and the main
 * looper is drained after every click and result so posted work runs before any assertion. The
 * helpers at the end wrap the dialogs and pickers the tests share.
 */
package us.ralvovo.call.prank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import us.ralvovo.call.prank.receiver.CallReceiver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreenTest {
	/**
	 * The gallery result that pickImageFromGallery returns; the crop step must receive it as its
	 * data.
	 */
	private static final Uri IMAGE = Uri.parse("content://media/external/images/media/5");
	private static final int[] TILES = { R.id.setting_screen_select_time_5_sec, R.id.setting_screen_select_time_10_sec,
			R.id.setting_screen_select_time_1_min, R.id.setting_screen_select_time_15_min };
	private PrankCallSettingActivity screen;

	@Before
	public void open() {
		// Registered before the screen is built; "Bells" is the title
		// pickedRingtoneTitlesTheButtonAndRings later expects on the ringtone button.
		DeviceProviders.media("Bells");
		screen = Robolectric.buildActivity(PrankCallSettingActivity.class).setup().get();
	}

	@Test
	public void scheduleWithNoTimeCallsAtOnce() {
		type(R.id.setting_screen_contact_name, "Alice");
		type(R.id.setting_screen_contact_number, "555 0100");
		// With no delay or time chosen, the button starts IncomingCallActivity directly, and the
		// system default ringtone is used.
		Intent call = scheduleNow();
		assertEquals("Alice", call.getStringExtra("CONTACT_NAME"));
		assertEquals("555 0100", call.getStringExtra("CONTACT_NUMBER_URI"));
		assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString(),
				call.getStringExtra("CALL_RINGTONE_URI"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emptyFieldsGiveTheFallbackCaller() {
		// A name of only spaces and an untouched number both fall back to the screen's fixed
		// caller.
		type(R.id.setting_screen_contact_name, "  ");
		Intent call = scheduleNow();
		assertEquals("Unknown", call.getStringExtra("CONTACT_NAME"));
		assertEquals("+1800435123234", call.getStringExtra("CONTACT_NUMBER_URI"));
	}

	@Test
	public void delayTileHighlightsAloneAndSetsAnExactAlarm() {
		click(R.id.setting_screen_select_time_5_sec);
		// After two taps only the last tile stays highlighted; all four tiles are checked against
		// their expected colours.
		click(R.id.setting_screen_select_time_1_min);
		for (int tile : TILES) {
			int colour = tile == R.id.setting_screen_select_time_1_min ? R.color.setting_time_selector_background_selected
					: R.color.setting_time_selector_background;
			assertEquals(screen.getColor(colour), ((ColorDrawable) screen.findViewById(tile).getBackground()).getColor());
		}
		type(R.id.setting_screen_contact_name, "Bob");
		// Bracketing the click means the alarm must fire between before + 60000 and after + 60000
		// ms, which is the one-minute delay.
		long before = System.currentTimeMillis();
		click(R.id.schedule_button);
		long after = System.currentTimeMillis();

		ShadowAlarmManager.ScheduledAlarm alarm = onlyAlarm();
		assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= after + 60000);
		assertEquals("Bob", alarmBroadcast(alarm).getStringExtra("CONTACT_NAME"));
		// A delayed call ends on FinalScreenActivity instead of starting the incoming screen.
		assertEquals(FinalScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void pastClockTimeIsRefusedAndTheChosenDelayHolds() throws Exception {
		click(R.id.setting_screen_select_time_5_sec);
		Calendar past = awayFromMidnight();
		// A time one minute in the past is refused with a toast, and the button keeps its default
		// label.
		past.add(Calendar.MINUTE, -1);
		pickTime(past);
		String refusal = screen.getString(R.string.please_select_time_after_current_time);
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
		assertEquals(screen.getString(R.string.time_delay_schedule_later), text(R.id.time_delay_schedule_later));

		long before = System.currentTimeMillis();
		click(R.id.schedule_button);
		// The 5-second tile chosen before the refused time still applies.
		assertTrue(onlyAlarm().triggerAtTime >= before + 5000);
	}

	@Test
	public void futureClockTimeLabelsTheButtonAndSetsTheAlarm() throws Exception {
		click(R.id.setting_screen_select_time_10_sec);
		Calendar future = awayFromMidnight();
		future.add(Calendar.MINUTE, 2);
		pickTime(future);
		// The label is the 24-hour time as HH:mm, with three spaces on each side.
		String label = String.format("   %02d:%02d   ", future.get(Calendar.HOUR_OF_DAY), future.get(Calendar.MINUTE));
		assertEquals(label, text(R.id.time_delay_schedule_later));

		click(R.id.schedule_button);
		Calendar fires = Calendar.getInstance();
		// Only the hour and minute are compared, so the seconds of the trigger time are not
		// pinned.
		fires.setTimeInMillis(onlyAlarm().triggerAtTime);
		assertEquals(future.get(Calendar.HOUR_OF_DAY), fires.get(Calendar.HOUR_OF_DAY));
		assertEquals(future.get(Calendar.MINUTE), fires.get(Calendar.MINUTE));
	}

	@Test
	public void pickedContactGivesTheCallerAndPhoto() throws Exception {
		byte[] photo = png();
		DeviceProviders.contacts("Carol", "555 0199", photo);
		// tapContactIcon must open ACTION_PICK on the contacts URI; the stub then answers as
		// contact 7.
		IntentForResult pick = tapContactIcon();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
		result(pick, new Intent().setData(DeviceProviders.CONTACT));
		assertEquals("Carol", text(R.id.setting_screen_contact_name));
		assertEquals("555 0199", text(R.id.setting_screen_contact_number));

		Uri callPhoto = Uri.parse(scheduleNow().getStringExtra("CALL_PHOTO_URI"));
		// The contact photo is copied to a file, and that file's URI travels as CALL_PHOTO_URI;
		// its bytes must match exactly.
		assertArrayEquals(photo, Files.readAllBytes(new File(callPhoto.getPath()).toPath()));
	}

	@Test
	public void contactWithoutNumberOrName() {
		type(R.id.setting_screen_contact_name, "Dave");
		DeviceProviders.contacts("Erin", null, null);
		// A contact with no number raises a toast and leaves the typed name and the empty number
		// as they were.
		result(tapContactIcon(), new Intent().setData(DeviceProviders.CONTACT));
		assertEquals(screen.getString(R.string.contact_number_not_present), ShadowToast.getTextOfLatestToast());
		assertEquals("Dave", text(R.id.setting_screen_contact_name));
		assertEquals("", text(R.id.setting_screen_contact_number));

		DeviceProviders.contacts(null, "555 0123", null);
		result(tapContactIcon(), new Intent().setData(DeviceProviders.CONTACT));
		// A contact with a number but no name fills the name with the screen's unknown-contact
		// text.
		assertEquals(screen.getString(R.string.contact_name_unknown), text(R.id.setting_screen_contact_name));
		assertEquals("555 0123", text(R.id.setting_screen_contact_number));
	}

	@Test
	public void photoFromGalleryIsCroppedForTheCall() throws Exception {
		// With exactly one crop app installed, the crop request (code 2000) goes straight to it,
		// with no chooser.
		addCropApp("org.example.crop");
		pickImageFromGallery();
		IntentForResult crop = nextForResult();
		assertEquals(2000, crop.requestCode);
		assertEquals("org.example.crop", crop.intent.getComponent().getPackageName());
		assertEquals(IMAGE, crop.intent.getData());
		Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

		// A real PNG is written where the crop was told to write before the crop result comes
		// back.
		Files.write(new File(output.getPath()).toPath(), png());
		result(crop, new Intent());
		assertEquals(output.toString(), scheduleNow().getStringExtra("CALL_PHOTO_URI"));
	}

	@Test
	public void cameraPhotoGoesToTheCropStep() throws Exception {
		addCropApp("org.example.crop");
		click(R.id.setting_screen_contact_icon);
		// Item 0 of the photo dialog is the camera, requested with code 1000.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = nextForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(1000, camera.requestCode);
		assertTrue(camera.intent.hasExtra(MediaStore.EXTRA_OUTPUT));

		// The camera returns no data; the screen then hands tmp_avatar.jpg on external storage to
		// the crop step.
		result(camera, null);
		File photo = new File(Environment.getExternalStorageDirectory(), "tmp_avatar.jpg");
		assertEquals(Uri.fromFile(photo), nextForResult().intent.getData());
	}

	@Test
	public void cropStepWithNoAppOrSeveralKeepsTheUsersImageOnCancel() throws Exception {
		pickImageFromGallery();
		// With no crop app, a toast is shown and nothing is started.
		assertEquals(screen.getString(R.string.can_not_find_image_crop_app), ShadowToast.getTextOfLatestToast());
		assertNull(nextForResult());

		// Two crop apps bring up a chooser whose rows show each app's label, here the package
		// name.
		addCropApp("org.example.one");
		addCropApp("org.example.two");
		pickImageFromGallery();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		TextView row = chooser.getListView().getAdapter().getView(1, null, chooser.getListView())
				.findViewById(R.id.option_name);
		assertEquals("org.example.two", row.getText().toString());
		shadowOf(chooser).clickOnItem(1);
		IntentForResult crop = nextForResult();
		assertEquals(2000, crop.requestCode);
		assertEquals(new ComponentName("org.example.two", "org.example.two.Crop"), crop.intent.getComponent());

		pickImageFromGallery();
		// Cancelling the chooser for a gallery image must delete nothing through the resolver, so
		// the user's own image is kept.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		assertTrue(shadowOf(screen.getContentResolver()).getDeletedUris().isEmpty());

		click(R.id.setting_screen_contact_icon);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		File photo = new File(Environment.getExternalStorageDirectory(), "tmp_avatar.jpg");
		Files.write(photo.toPath(), png());
		result(nextForResult(), null);
		// Cancelling for a camera photo removes the temporary tmp_avatar.jpg file.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		assertFalse(photo.exists());
	}

	@Test
	public void voiceClipFromGalleryOrRecorder() {
		click(R.id.add_voice);
		// Item 0 opens a chooser wrapping ACTION_PICK on external audio.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult gallery = nextForResult();
		Intent pick = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.getData());

		click(R.id.add_voice);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult recorder = nextForResult();
		assertEquals(RecordAudioActivity.class.getName(), recorder.intent.getComponent().getClassName());

		// The recorder returns a plain path as the Uri, and it is passed on unchanged as
		// CALL_VOICE_AREA.
		result(recorder, new Intent().setData(Uri.parse("/sdcard/recording.3gp")));
		assertEquals("/sdcard/recording.3gp", scheduleNow().getStringExtra("CALL_VOICE_AREA"));
	}

	@Test
	public void pickedRingtoneTitlesTheButtonAndRings() {
		Uri bells = Uri.parse("content://media/internal/audio/media/3");
		// The shadow player must know the picked ringtone before the screen can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen, bells), new MediaInfo(3000, 0));
		IntentForResult picker = pickRingtone();
		assertTrue(picker.intent.getBooleanExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false));
		result(picker, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, bells));
		assertEquals("Bells", text(R.id.change_ringtone));
		assertEquals(bells.toString(), scheduleNow().getStringExtra("CALL_RINGTONE_URI"));
	}

	@Test
	public void silentRingtoneGivesACallWithNoRingtone() {
		// An empty result carries no picked URI, which means silent, so the call carries no
		// ringtone extra at all.
		result(pickRingtone(), new Intent());
		assertFalse(scheduleNow().hasExtra("CALL_RINGTONE_URI"));
	}

	/**
	 * A real 4x4 encoded image that decoders accept; CallScreensTest also uses it for the call
	 * photo.
	 */
	static byte[] png() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	private void type(int id, String value) {
		((EditText) screen.findViewById(id)).setText(value);
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private Intent nextStarted() {
		return shadowOf(screen).getNextStartedActivity();
	}

	private IntentForResult nextForResult() {
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	/**
	 * Always reports RESULT_OK, then drains the looper so the screen's result handling has run.
	 */
	private void result(IntentForResult request, Intent data) {
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, data);
		idle();
	}

	private Intent scheduleNow() {
		click(R.id.schedule_button);
		Intent call = nextStarted();
		assertEquals(IncomingCallActivity.class.getName(), call.getComponent().getClassName());
		return call;
	}

	private AlarmManager alarmManager() {
		return (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * WINDOW_EXACT and RTC_WAKEUP together require an exact wall-clock alarm, and its operation
	 * must be a broadcast PendingIntent.
	 */
	private ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
		assertEquals(1, shadowOf(alarmManager()).getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager()).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
		assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
		return alarm;
	}

	private static Intent alarmBroadcast(ShadowAlarmManager.ScheduledAlarm alarm) {
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(CallReceiver.class.getName(), broadcast.getComponent().getClassName());
		return broadcast;
	}

	/** The screen compares a clock time with today's: keeps the test clear of midnight. */
	private static Calendar awayFromMidnight() throws InterruptedException {
		Calendar now = Calendar.getInstance();
		// The current time as a minute of the day. Times under 2 or over 1436 sleep until 00:02.
		// At 23:58 (1438) the sleep is (1440 + 2 - 1438) % 1440 = 4 min; at 00:01 it is 1441 %
		// 1440 = 1 min.
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		if (minute < 2 || minute > 24 * 60 - 4) {
			Thread.sleep((24 * 60 + 2 - minute) % (24 * 60) * 60000L);
			now = Calendar.getInstance();
		}
		return now;
	}

	private void pickTime(Calendar time) {
		click(R.id.time_delay_schedule_later);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The picked time reaches the screen only through the dialog's positive button.
		picker.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private IntentForResult tapContactIcon() {
		EditText name = screen.findViewById(R.id.setting_screen_contact_name);
		long now = SystemClock.uptimeMillis();
		// An ACTION_UP 2 px inside the right edge, halfway down the name field, hits its end
		// drawable. The event must be consumed and must start the contact pick with code 6000.
		MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, name.getWidth() - 2, name.getHeight() / 2, 0);
		assertTrue(name.dispatchTouchEvent(up));
		IntentForResult pick = nextForResult();
		assertEquals(6000, pick.requestCode);
		return pick;
	}

	private void addCropApp(String packageName) throws Exception {
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = packageName;
		app.applicationInfo.nonLocalizedLabel = packageName;
		shadowOf(screen.getPackageManager()).installPackage(app);
		ComponentName crop = new ComponentName(packageName, packageName + ".Crop");
		shadowOf(screen.getPackageManager()).addActivityIfNotPresent(crop);
		IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
		filter.addDataType("image/*");
		shadowOf(screen.getPackageManager()).addIntentFilterForActivity(crop, filter);
	}

	private void pickImageFromGallery() {
		click(R.id.setting_screen_contact_icon);
		// Item 1 of the photo dialog is the gallery: request code 3000 on the external images URI,
		// answered with IMAGE.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult gallery = nextForResult();
		assertEquals(3000, gallery.requestCode);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
		result(gallery, new Intent().setData(IMAGE));
	}

	private IntentForResult pickRingtone() {
		click(R.id.change_ringtone);
		IntentForResult picker = nextForResult();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
		return picker;
	}
}
