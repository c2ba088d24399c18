/*
 * Starts recording in RecordAudioActivity: it prepares and starts the recorder, turns off Record
 * and turns on Stop, then starts a Timer whose ElapsedTimerTask counts the elapsed time.
 */
package us.ralvovo.call.prank;

import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.util.Timer;

class StartRecordingListener implements View.OnClickListener {
	final RecordAudioActivity activity;
	
	StartRecordingListener(RecordAudioActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// prepare must run before start; if either throws, the method returns with the buttons,
		// timer and status left unchanged.
		try {
			activity.recorder.prepare();
			activity.recorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		activity.recordButton.setEnabled(false);
		activity.stopButton.setEnabled(true);

		activity.timer = new Timer();
		activity.timerTask = new ElapsedTimerTask(activity);
		// The first tick comes after one second and then every second, so the count shows whole
		// seconds recorded.
		activity.timer.schedule(activity.timerTask, 1000, 1000);

		activity.audioStatus.setText(activity.getResources().getString(R.string.recording_started));
		Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.recording_started), Toast.LENGTH_LONG).show();
	}
}
