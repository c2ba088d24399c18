/*
 * Lets the user set up a fake incoming call: caller name and number (typed or picked from
 * contacts), an avatar cropped to a square, a voice clip, a ringtone, and when the call should
 * arrive. Clicks, dialogs and onActivityResult fill shared fields (delayMillis, hourOfDay and
 * minuteOfHour, ringtoneUri, photoUri, voiceUri), with results from other apps matched by request
 * code. scheduleCall reads these fields: with no timing chosen it opens IncomingCallActivity at
 * once; otherwise it sets an AlarmManager broadcast to CallReceiver and moves on to
 * FinalScreenActivity. A delay tile and a clock time exclude each other, because choosing one
 * resets the other.
 */
package us.ralvovo.call.prank;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import us.ralvovo.call.prank.option.OptionAdapter;
import us.ralvovo.call.prank.option.OptionItem;
import us.ralvovo.call.prank.receiver.CallReceiver;
import us.ralvovo.call.prank.contact.ContactUtils;

/**
 * The activity is its own click, touch and time-set listener, so onClick has to dispatch by view
 * id.
 */
public class PrankCallSettingActivity extends android.support.v7.app.AppCompatActivity implements TimePickerDialog.OnTimeSetListener, View.OnClickListener, View.OnTouchListener {

	private EditText nameInput;
	private EditText numberInput;
	private ImageView avatarView;
	private LinearLayout fiveSecLayout;
	private LinearLayout tenSecLayout;
	private LinearLayout oneMinLayout;
	private LinearLayout fifteenMinLayout;
	private Button scheduleLaterButton;
	private Button addVoiceButton;
	private Button ringtoneButton;
	private Button scheduleButton;
	String logTag = "PrankCallSettingActivity";
	/**
	 * Delays in milliseconds for the four tiles in tile order: 5 s, 10 s, 1 min and 15 min
	 * (15*60000 = 900000).
	 */
	private int[] delayOptions = {5000,10000,60000,15*60000};
	/**
	 * -1 means no delay tile is selected; otherwise it holds one of the delayOptions values.
	 */
	private long delayMillis = -1;
	/**
	 * hourOfDay and minuteOfHour stay -1 until onTimeSet accepts a future clock time, and they are
	 * set and cleared together.
	 */
	private int hourOfDay = -1 ;
	private int minuteOfHour = -1 ;
	/**
	 * Starts as the system default ringtone in onCreate and is replaced by whatever the ringtone
	 * picker returns.
	 */
	private Uri ringtoneUri = null;
	/**
	 * The image the incoming call shows: either the crop output file or the photo saved from a
	 * picked contact.
	 */
	private Uri photoUri;
	/**
	 * Filled from the two inputs in scheduleCall, with fixed fallbacks when they are empty.
	 */
	private String contactName;
	private String contactNumber;
	/**
	 * Audio from the gallery or the recorder; it is passed on only when set.
	 */
	private Uri voiceUri;
	/**
	 * Request codes that onActivityResult matches on; every code here has its own value, and they
	 * must stay distinct.
	 */
	final int GET_IMAGE_FROM_GALLERY = 3000;
	final int GET_IMAGE_FROM_CROP = 2000;
	private final int GET_RINGTONE = 5000;
	final int GET_IMAGE_FROM_CAMERA = 1000;
	final int GET_AUDIO_FROM_CUSTOM_RECORDER = 7000;
	final int GET_AUDIO_FROM_GALLERY = 8000;
	private final int GET_NATIVE_CONTACT = 6000;

	/**
	 * Source image for the crop step; a gallery result sets it just before cropping starts.
	 */
	Uri pickedImageUri;

	/**
	 * Sends pickedImageUri to an app that handles the crop action and asks for a 200x200 square
	 * written to crop_avatar.jpg on external storage. One matching app is started directly. With
	 * several, a dialog lists each app's label and icon. The result comes back as
	 * GET_IMAGE_FROM_CROP, which only displays photoUri, so photoUri has to point at the output
	 * file before the crop starts.
	 */
	private void startImageCrop(){

		ArrayList<OptionItem> cropOptions = new ArrayList<OptionItem>();
	    Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setType("image/*");

	    // Finds the activities that accept the crop action for images; their count picks one of
	    // the three paths below.
	    List<ResolveInfo> list = getPackageManager().queryIntentActivities( intent, 0);

	    int size = list.size();

	    // With no crop app there is only a toast, and the avatar stays as it was.
	    if (size == 0) {

	        Toast.makeText(this, getResources().getString(R.string.can_not_find_image_crop_app)
	        		, Toast.LENGTH_SHORT).show();
	        return;
	    } else {
	        intent.setData(pickedImageUri);
	        // outputX and outputY of 200 with a 1:1 aspect ask for a square 200x200 result, scaled
	        // to fit.
	        intent.putExtra("outputX", 200);
	        intent.putExtra("outputY", 200);
	        intent.putExtra("aspectX", 1);
	        intent.putExtra("aspectY", 1);
	        intent.putExtra("scale", true);
	        // return-data false asks for the image in the output file rather than inside the
	        // result intent.
	        intent.putExtra("return-data", false);

	        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"crop_avatar.jpg");
	        // The output file is created beforehand; if that fails, only the stack trace is
	        // printed and the crop still goes ahead.
	        if(!f.exists())
	        {
	        	try {
					f.createNewFile();
					f.setReadable(true);
					f.setWritable(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
	        // photoUri is set now, before any result arrives, because the GET_IMAGE_FROM_CROP case
	        // reads it as the cropped image.
	        photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"crop_avatar.jpg"));

	        intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

	        intent.putExtra("crop", true);
	        // With exactly one app, a copy of the intent aimed at that component skips the
	        // chooser.
	        if (size == 1) {
	            Intent i    = new Intent(intent);
	            ResolveInfo res   = list.get(0);

	            i.setComponent( new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
	            startActivityForResult(i, GET_IMAGE_FROM_CROP);
	        } else {
	            // Each option gets its own copy of the intent, so setting one option's component
	            // leaves the others unchanged.
	            for (ResolveInfo res : list) {
	                final OptionItem option = new OptionItem();
	                option.title = getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
	                option.icon = getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
	                option.intent    = new Intent(intent);
	                option.intent.setComponent( new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
	                cropOptions.add(option);
	            }
	            OptionAdapter adapter = new OptionAdapter(getApplicationContext(), cropOptions);

	            AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setTitle(getResources().getString(R.string.select_crop_app));
	            // cropOptions goes to both the adapter and the click listener, so row positions
	            // and list entries line up.
	            builder.setAdapter( adapter, new OptionClickListener(this,cropOptions) );
	            builder.setOnCancelListener( new ImageCancelListener(this));

	            AlertDialog alert = builder.create();
	            alert.show();
	        }
	    }
	}

	/**
	 * Opens the system contact picker; the chosen contact comes back in onActivityResult as
	 * GET_NATIVE_CONTACT.
	 */
	public void pickContact(){
		Log.d(logTag, "selectFromNativeContact:");
	    Intent intentPick=new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intentPick,GET_NATIVE_CONTACT);
	}

	/**
	 * Lists the image sources from R.array.select_contact_icon_array; ImagePickListener handles
	 * the chosen row.
	 */
	public void showContactIconDialog(){
		String[] imageSource = getResources().getStringArray(R.array.select_contact_icon_array);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, imageSource);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_image));
        builder.setAdapter( adapter, new ImagePickListener(this));
        AlertDialog alert = builder.create();
        alert.show();
	}

	/**
	 * 4000 is the dialog id that onCreateDialog answers with the time picker, so both places must
	 * use the same value.
	 */
	public void showTimePicker(){
		showDialog(4000);
	}

	/**
	 * Offers the audio sources from R.array.select_audio_for_call; AudioSourceListener handles the
	 * chosen row.
	 */
	public void showVoiceDialog(){
		Log.d(logTag, "addVoiceToCall:");
		String[] voiceOptions = getResources().getStringArray(R.array.select_audio_for_call);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, voiceOptions);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.select_audio_type));
		builder.setAdapter( adapter, new AudioSourceListener(this));
		AlertDialog alert = builder.create();
        alert.show();
	}

	/**
	 * Opens the system ringtone picker with Silent offered and the current default ringtone
	 * preselected; the result arrives as GET_RINGTONE.
	 */
	public void pickRingtone(){
		Log.d(logTag, "changeDefaultRigtone:");
		Intent ringtoneIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
		ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Ringtone");
		ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
		ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE));
        startActivityForResult(ringtoneIntent, GET_RINGTONE);
	}

	/**
	 * Chooses one of three paths from the timing fields. If all three are -1, IncomingCallActivity
	 * opens now. If hourOfDay and minuteOfHour are set, an alarm fires at that clock time today,
	 * and the time is refused if it is not later than now. Otherwise the alarm fires at now plus
	 * delayMillis. Both alarm paths then open FinalScreenActivity and finish this screen.
	 */
	public void scheduleCall() {
		Log.d(logTag, "scheduleCall():"+delayMillis);

		contactName = nameInput.getText().toString();
		contactNumber = numberInput.getText().toString();


		// Empty name or number fall back to fixed values so the call screen has text to show.
		if(ContactUtils.isEmptyString(contactName)){
				contactName = "Unknown";
		}
		if(ContactUtils.isEmptyString(contactNumber)){
			contactNumber = "+1800435123234";
		}

		// -1 in all three fields means that neither a tile nor a clock time was chosen.
		if(delayMillis==-1&&hourOfDay==-1&&minuteOfHour==-1){

				// The alarm intents below carry the same extra keys, so immediate and scheduled
				// calls deliver the same data.
				Intent callImmediate = new Intent(this, IncomingCallActivity.class);
				callImmediate.putExtra("CONTACT_NAME", contactName);
				Log.d(logTag, "CONTACT_NAME:"+contactName );
				callImmediate.putExtra("CONTACT_NUMBER_URI", contactNumber);
				Log.d(logTag, "CONTACT_NAME:"+contactNumber );
				// ringtoneUri is null when Silent was picked; the call then does not ring.
				if(ringtoneUri != null)
					callImmediate.putExtra("CALL_RINGTONE_URI", ringtoneUri.toString());
				Log.d(logTag, "CALL_RINGTONE_URI:"+ringtoneUri );

				if(photoUri != null){
					callImmediate.putExtra("CALL_PHOTO_URI", photoUri.toString());
					Log.d(logTag, "CALL_PHOTO_URI:"+photoUri );
				}
				if(voiceUri != null){
					callImmediate.putExtra("CALL_VOICE_AREA", voiceUri.toString());
					Log.d(logTag, "CALL_VOICE_AREA:"+voiceUri );
				}

				startActivity(callImmediate);
				finish();
		}
		else{
			// onTimeSet sets both fields together, so checking both picks the clock-time path.
			if(hourOfDay!=-1&&minuteOfHour!=-1){
				// selectedCal is today at the picked hour and minute, keeping the current seconds
				// and milliseconds; picking 09:15 at 10:00 gives a past time, which is refused
				// rather than moved to tomorrow.
				Calendar cal = Calendar.getInstance();
				Calendar selectedCal = Calendar.getInstance();
				selectedCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
				selectedCal.set(Calendar.MINUTE,minuteOfHour);

				if(selectedCal.before(cal)||selectedCal.equals(cal)){
					Toast.makeText(this, getResources().getString(R.string.please_select_time_after_current_time), Toast.LENGTH_LONG).show();
					// The screen stays open so that another time can be picked.
					return;
				}
				else{
					AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
					Intent intent = new Intent(this, CallReceiver.class);
					intent.putExtra("CONTACT_NAME", contactName);
					Log.d(logTag, "CONTACT_NAME:"+contactName );
					intent.putExtra("CONTACT_NUMBER_URI", contactNumber);
					Log.d(logTag, "CONTACT_NAME:"+contactNumber );
					if(ringtoneUri != null)
						intent.putExtra("CALL_RINGTONE_URI", ringtoneUri.toString());
					Log.d(logTag, "CALL_RINGTONE_URI:"+ringtoneUri );

					if(photoUri != null){
						intent.putExtra("CALL_PHOTO_URI", photoUri.toString());
						Log.d(logTag, "CALL_PHOTO_URI:"+photoUri );
					}
					if(voiceUri != null){
						intent.putExtra("CALL_VOICE_AREA", voiceUri.toString());
						Log.d(logTag, "CALL_VOICE_AREA:"+voiceUri );
					}

					// Request code 0 with FLAG_CANCEL_CURRENT cancels and replaces any earlier
					// pending broadcast to CallReceiver, so only the latest schedule is kept.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

					// A chosen clock time fires at that time, not after a delay
					if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT)
						alarmManager.setExact(AlarmManager.RTC_WAKEUP, selectedCal.getTimeInMillis(), pendingIntent);

					else
						alarmManager.set(AlarmManager.RTC_WAKEUP, selectedCal.getTimeInMillis(), pendingIntent);
				}
			}
			else{
				// Delay path: the same extras, fired at now + delayMillis; for example, the 1 min
				// tile gives currentTimeMillis() + 60000.
				AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent(this, CallReceiver.class);
				intent.putExtra("CONTACT_NAME", contactName);
				Log.d(logTag, "CONTACT_NAME:"+contactName );
				intent.putExtra("CONTACT_NUMBER_URI", contactNumber);
				Log.d(logTag, "CONTACT_NAME:"+contactNumber );
				if(ringtoneUri != null)
					intent.putExtra("CALL_RINGTONE_URI", ringtoneUri.toString());
				Log.d(logTag, "CALL_RINGTONE_URI:"+ringtoneUri );

				if(photoUri != null){
					intent.putExtra("CALL_PHOTO_URI", photoUri.toString());
					Log.d(logTag, "CALL_PHOTO_URI:"+photoUri );
				}
				if(voiceUri != null){
					intent.putExtra("CALL_VOICE_AREA", voiceUri.toString());
					Log.d(logTag, "CALL_VOICE_AREA:"+voiceUri );
				}

				PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				// Cancelling first clears any alarm still waiting on this pending intent before
				// the new one is set.
				alarmManager.cancel(pendingIntent);

				// From KitKat on, set may deliver late, so setExact is used there; older versions
				// use plain set.
				if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT)
					alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pendingIntent);

				else
					alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pendingIntent);
			}

			// Only the two alarm paths reach this point, because a refused clock time has already
			// returned.
			Intent finalScreenIntent = new Intent(this, FinalScreenActivity.class);
			startActivity(finalScreenIntent);
			finish();
		}
	}




	/**
	 * Only RESULT_OK results are used, so a cancelled picker keeps the earlier value. Each request
	 * code stores its result in a field that scheduleCall reads, or chains on to the crop step.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case GET_AUDIO_FROM_GALLERY:
                    // Gallery and recorder audio both go into voiceUri, and the later one wins.
                    voiceUri = data.getData();
                    break;
                case GET_AUDIO_FROM_CUSTOM_RECORDER:
                    voiceUri = data.getData();
                    break;
                case GET_RINGTONE:
                    ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    // The button shows the ringtone title only when a ringtone was returned;
                    // Silent leaves the old label.
                    if (ringtoneUri != null) {
                        Ringtone ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
                        String ringtoneName = ringtone.getTitle(this);
                        Log.d(logTag, "Uri Ringtone :" + ringtone);
                        Log.d(logTag, "Uri ringtoneNmae :" + ringtoneName);
                        ringtoneButton.setText(ringtoneName);
                    }
                    break;
                case GET_IMAGE_FROM_CAMERA:
                    // A camera result goes straight to cropping, which reads pickedImageUri.
                    startImageCrop();
                    break;
                case GET_IMAGE_FROM_CROP:
                    data.getExtras();
                    // The crop app wrote into photoUri, which was set before the crop started, so
                    // only the display needs a refresh.
                    avatarView.setImageURI(photoUri);
                    break;
                case GET_NATIVE_CONTACT:
                    // Reads the picked contact's row; the phone number is in a separate table and
                    // needs a second query by contact id.
                    Cursor cursor = managedQuery(data.getData(), null, null, null, null);
                    String phoneNumber = null;
                    String name = null;
                    if (cursor.moveToFirst()) {

                        int idColumn = cursor.getColumnIndexOrThrow(BaseColumns._ID);
                        String contactId = cursor.getString(idColumn);

                        String hasPhone = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        // A value of "1" means the contact has a number; only the first row of the
                        // phone query is used.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

                            phoneCursor.moveToFirst();
                            phoneNumber = phoneCursor
                                    .getString(phoneCursor
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phoneCursor.close();
                        }

                        name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    }

                    // Without a number the form is left unchanged and a toast explains why.
                    if (phoneNumber != null) {
                        if(name==null){
                            nameInput.setText(getResources().getString(R.string.contact_name_unknown));
                        } else {
                            nameInput.setText(name);
                        }
                        numberInput.setText(phoneNumber);

                        // Looks the contact up again by number; a result of -1 skips the photo
                        // step.
                        long contactId = ContactUtils.getContactId(this, phoneNumber);

                        Log.d(logTag, "contactId:" + contactId);

                        if (contactId != -1) {
                            // The contact photo is saved to tmp_avatar.jpg, and photoUri takes
                            // whatever saveContactPhoto returns.
                            pickedImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "tmp_avatar.jpg"));
                            photoUri = ContactUtils.saveContactPhoto(this, contactId, pickedImageUri);

                            Log.d(logTag, "contactId:" + photoUri);

                            if (pickedImageUri != null) {

                                avatarView.setImageURI(photoUri);
                            }
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.contact_number_not_present), Toast.LENGTH_LONG).show();
                        return;
                    }
                    break;
                case GET_IMAGE_FROM_GALLERY:
                    // A gallery image is kept as the crop source before cropping starts.
                    pickedImageUri = data.getData();
                    startImageCrop();
                    break;
            }
        }
	}

	/**
	 * Dispatches on view id. Each delay tile stores its delayOptions entry, highlights only
	 * itself, clears hourOfDay and minuteOfHour and resets the schedule-later label, so
	 * scheduleCall takes the delay path. The other ids open the dialog or picker for their
	 * control, or schedule the call.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.setting_screen_select_time_5_sec:
				// 5 s tile: delayOptions[0] gives 5000 ms.
				delayMillis = delayOptions[0];
				fiveSecLayout.setBackgroundColor(getResources().getColor(R.color.setting_time_selector_background_selected));
				tenSecLayout.setBackgroundColor(getResources().getColor(R.color.setting_time_selector_background));
				oneMinLayout.setBackgroundColor(getResources().getColor(R.color.setting_time_selector_background));
				fifteenMinLayout.setBackgroundColor(getResources().getColor(R.color.setting_time_selector_background));
				hourOfDay = -1 ;
				minuteOfHour = -1 ;
				scheduleLaterButton.setText(getResources().getText(R.string.time_delay_schedule_later));
				break;

			case R.id.setting_screen_select_time_10_sec:
				// 10 s tile: delayOptions[1] gives 10000 ms.
				delayMillis = delayOptions[1];
				fiveSecLayout.setBackgroundColor(getResources().getColor(R.color.setting_time_selector_background));
				tenSecLayout.setBackgroundColor(getResources().getColor(R.color.setting_time_selector_background_selected));
				oneMinLayout.setBackgroundColor(getResources().getColor(R.color.setting_time_selector_background));
				fifteenMinLayout.setBackgroundColor(getResources().getColor(R.color.setting_time_selector_background));
				hourOfDay = -1 ;
				minuteOfHour = -1 ;
				scheduleLaterButton.setText(getResources().getText(R.string.time_delay_schedule_later));
				break;

			case R.id.setting_screen_select_time_1_min:
				// 1 min tile: delayOptions[2] gives 60000 ms.
				delayMillis = delayOptions[2];
				fiveSecLayout.setBackgroundColor(getResources().getColor(R.color.setting_time_selector_background));
				tenSecLayout.setBackgroundColor(getResources().getColor(R.color.setting_time_selector_background));
				oneMinLayout.setBackgroundColor(getResources().getColor(R.color.setting_time_selector_background_selected));
				fifteenMinLayout.setBackgroundColor(getResources().getColor(R.color.setting_time_selector_background));
				hourOfDay = -1 ;
				minuteOfHour = -1 ;
				scheduleLaterButton.setText(getResources().getText(R.string.time_delay_schedule_later));
				break;

			case R.id.setting_screen_select_time_15_min:
				// 15 min tile: delayOptions[3] gives 900000 ms.
				delayMillis = delayOptions[3];
				fiveSecLayout.setBackgroundColor(getResources().getColor(R.color.setting_time_selector_background));
				tenSecLayout.setBackgroundColor(getResources().getColor(R.color.setting_time_selector_background));
				oneMinLayout.setBackgroundColor(getResources().getColor(R.color.setting_time_selector_background));
				fifteenMinLayout.setBackgroundColor(getResources().getColor(R.color.setting_time_selector_background_selected));
				hourOfDay = -1 ;
				minuteOfHour = -1 ;
				scheduleLaterButton.setText(getResources().getText(R.string.time_delay_schedule_later));
				break;

			case  R.id.time_delay_schedule_later:
				showTimePicker();
				break;

			case  R.id.setting_screen_contact_icon:
				showContactIconDialog();
				break;

			case R.id.schedule_button:
				scheduleCall();
				break;

			case R.id.add_voice:
				showVoiceDialog();
				break;

			case R.id.change_ringtone:
				pickRingtone();
				break;
		}
	}

	/**
	 * Binds the views, registers this activity as their listener, sets the default ringtone and
	 * loads the banner ad.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_screen_layout);
		getSupportActionBar().hide();

		nameInput = (EditText) findViewById(R.id.setting_screen_contact_name);
		numberInput = (EditText) findViewById(R.id.setting_screen_contact_number);
		avatarView = (ImageView) findViewById(R.id.setting_screen_contact_icon);
		fiveSecLayout = (LinearLayout) findViewById(R.id.setting_screen_select_time_5_sec);
		tenSecLayout = (LinearLayout) findViewById(R.id.setting_screen_select_time_10_sec);
		oneMinLayout = (LinearLayout) findViewById(R.id.setting_screen_select_time_1_min);
		fifteenMinLayout = (LinearLayout) findViewById(R.id.setting_screen_select_time_15_min);
		scheduleLaterButton = (Button) findViewById(R.id.time_delay_schedule_later);
		addVoiceButton = (Button) findViewById(R.id.add_voice);
		ringtoneButton = (Button) findViewById(R.id.change_ringtone);
		scheduleButton = (Button) findViewById(R.id.schedule_button);

		// The name field takes touches rather than clicks, so onTouch can tell a tap on its
		// right-hand icon from a tap on the text.
		nameInput.setOnTouchListener(this);
		avatarView.setOnClickListener(this);
		fiveSecLayout.setOnClickListener(this);
		tenSecLayout.setOnClickListener(this);
		oneMinLayout.setOnClickListener(this);
		fifteenMinLayout.setOnClickListener(this);
		scheduleLaterButton.setOnClickListener(this);
		addVoiceButton.setOnClickListener(this);
		ringtoneButton.setOnClickListener(this);
		scheduleButton.setOnClickListener(this);





		// Unless another ringtone is picked, calls use the device's default ringtone URI.
		ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

		// The ad request marks the device from R.string.test_device_id as a test device.
		AdView adView = (AdView)findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().
		            addTestDevice(getResources().getString(R.string.test_device_id)).
		            build());

	}

	/**
	 * Builds the time picker for id 4000, preset to the last accepted time or else to now, in
	 * 12-hour mode (last argument false). Other ids go to the default. The activity creates a
	 * managed dialog once per id and reuses it on later showDialog calls, so the preset only
	 * applies the first time.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
		Dialog dialog ;

        switch (id) {
        case 4000:

            Calendar cal = Calendar.getInstance();

            if(hourOfDay!=-1&&minuteOfHour!=-1){
            	cal.set(Calendar.HOUR_OF_DAY,hourOfDay);
            	cal.set(Calendar.MINUTE, minuteOfHour);
            }

            dialog =  new TimePickerDialog(this,
                    this, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
            break;
        default:
        	dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

	/**
	 * Hour and minute are stored before the check; a rejected time puts back the previous choice,
	 * so a highlighted delay tile or an earlier clock time still holds.
	 */
	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		int previousHour = hourOfDay, previousMinute = minuteOfHour;
		hourOfDay = hour;
		minuteOfHour = minute;

		  if(hourOfDay!=-1&&minuteOfHour!=-1){
			  Calendar cal = Calendar.getInstance();
			  // scheduleCall repeats this comparison, since time passes between picking and
			  // scheduling.
			  Calendar selectedCal = Calendar.getInstance();
			  selectedCal.set(Calendar.HOUR_OF_DAY,hourOfDay);
			  selectedCal.set(Calendar.MINUTE, minuteOfHour);

				if(
				selectedCal.before(cal)
				||selectedCal.equals(cal)
		         )
			   {
						Toast.makeText(this, getResources().getString(R.string.please_select_time_after_current_time), Toast.LENGTH_LONG).show();
						hourOfDay = previousHour;
						minuteOfHour = previousMinute;
			   }

			   else{
					   // An accepted time clears every tile highlight and delayMillis, so
					   // scheduleCall takes the clock-time path.
					   fiveSecLayout.setBackgroundColor(getResources().getColor(R.color.setting_time_selector_background));
					   tenSecLayout.setBackgroundColor(getResources().getColor(R.color.setting_time_selector_background));
					   oneMinLayout.setBackgroundColor(getResources().getColor(R.color.setting_time_selector_background));
					   fifteenMinLayout.setBackgroundColor(getResources().getColor(R.color.setting_time_selector_background));
					   delayMillis = -1;
					   // The label shows hour and minute joined by a colon, each passed through
					   // ContactUtils.padWithZero, with spaces on both sides.
					   scheduleLaterButton.setText("   "+ContactUtils.padWithZero(String.valueOf(hourOfDay))+":"+ContactUtils.padWithZero(String.valueOf(minute))+"   ");
			   }
		  }
	}

	/**
	 * Treats a finger lift over the name field's right compound drawable as a request to pick a
	 * contact. Returning true consumes that touch; any other touch returns false, so the field
	 * still handles typing and focus.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// getCompoundDrawables returns left, top, right and bottom in that order, so index 2 is
		// the right-hand icon.
		final int DRAWABLE_RIGHT = 2;

		if(event.getAction() == MotionEvent.ACTION_UP) {
			// The hit zone is the last icon-width of the field: with a 600 px field and a 48 px
			// icon, any x from 552 up counts.
			if(event.getX() >= (nameInput.getWidth() - nameInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
				Log.d(logTag, "event.getRawX()"+event.getX());
				Log.d(logTag, "contactName.getLeft()"+nameInput.getLeft());
				Log.d(logTag, "contactName.getRight()"+nameInput.getRight());
				Log.d(logTag, "contactName.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()"+nameInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width());
				Log.d(logTag, "contactName.getRight() - contactName.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()"+(nameInput.getRight() - nameInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()));
				pickContact();
				return true;
			}
		}
		return false;
	}
}
