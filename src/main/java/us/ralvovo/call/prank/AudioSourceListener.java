/*
 * Routes the choice made in PrankCallSettingActivity's audio-source dialog. Item 0 opens a gallery
 * picker for audio, and any other item opens RecordAudioActivity. Each result returns to the
 * activity under its own request code.
 */
package us.ralvovo.call.prank;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

class AudioSourceListener implements DialogInterface.OnClickListener {
	final PrankCallSettingActivity activity;
	
	AudioSourceListener(PrankCallSettingActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface arg0, int which) {

		// Only index 0 means the gallery; every other index goes to the recorder.
		if (which == 0) {
			Intent pickAudioIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(Intent.createChooser(pickAudioIntent, activity.getResources().getString(R.string.select_audio)), activity.GET_AUDIO_FROM_GALLERY);
		} else {
			Intent recordAudioIntent = new Intent(activity, RecordAudioActivity.class);
			activity.startActivityForResult(recordAudioIntent, activity.GET_AUDIO_FROM_CUSTOM_RECORDER);
		}
	}
}
