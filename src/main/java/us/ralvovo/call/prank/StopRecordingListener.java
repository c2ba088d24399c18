/*
 * Stops and releases the recorder, then turns on Save in place of Stop and reports success in the
 * status line and a toast.
 */
package us.ralvovo.call.prank;

import android.view.View;
import android.widget.Toast;

class StopRecordingListener implements View.OnClickListener {
	final RecordAudioActivity activity;
	
	StopRecordingListener(RecordAudioActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.recorder.stop();
		activity.recorder.release();
		// A released recorder cannot be used again, so the field drops it.
		activity.recorder = null;

		activity.stopButton.setEnabled(false);
		activity.saveButton.setEnabled(true);

		activity.audioStatus.setText(activity.getResources().getString(R.string.audio_recorded_successfully));
		Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.audio_recorded_successfully), Toast.LENGTH_LONG).show();
	}

}
