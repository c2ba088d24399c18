/*
 * On save, puts the recorded file's path into RecordAudioActivity's result with RESULT_OK, shows a
 * confirmation toast and finishes the screen, which delivers that result to the activity that
 * started it.
 */
package us.ralvovo.call.prank;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class SaveRecordingListener implements View.OnClickListener {
	final RecordAudioActivity activity;
	
	SaveRecordingListener(RecordAudioActivity activity) {
		this.activity = activity;
		
	}
	@Override
	public void onClick(View v) {
		Intent audioIntent = new Intent();
        // filePath is parsed as a URI, so a plain path gives a URI with no scheme.
        audioIntent.setData(Uri.parse(activity.filePath));
        activity.setResult(Activity.RESULT_OK, audioIntent);
        Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.audio_saved_successfully), Toast.LENGTH_LONG).show();
        activity.finish();	
	}
}
