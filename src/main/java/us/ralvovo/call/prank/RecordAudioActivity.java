/*
 * Sets up a screen that records microphone audio to recording.3gp on external storage. onCreate
 * configures one MediaRecorder (mic source, 3GP container, AAC encoder) and gives this activity to
 * the record, stop and save click listeners, which can reach its package-visible recorder, timer
 * and counter fields. Stop and save start out disabled. onDestroy cancels any running timer task
 * and releases the recorder.
 */
package us.ralvovo.call.prank;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;

public class RecordAudioActivity extends android.support.v7.app.AppCompatActivity  {

	TextView timeView;
	TextView audioStatus;
	Button recordButton;
	Button stopButton;
	Button saveButton;
	MediaRecorder recorder;
	Timer timer;
	/**
	 * The task and timer are kept as fields so onDestroy can cancel them.
	 */
	ElapsedTimerTask timerTask;
	String filePath = null;
	/**
	 * Seconds counted since recording began, starting at zero.
	 */
	long elapsedSeconds = 0;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordlayout);
		getSupportActionBar().hide();

		saveButton = (Button) findViewById(R.id.save_button);
		stopButton = (Button) findViewById(R.id.stop_button);
		recordButton = (Button) findViewById(R.id.record_button);
		audioStatus = (TextView) findViewById(R.id.audio_status);
		timeView = (TextView) findViewById(R.id.mobile_time);

	    // Only the record button is enabled when the screen opens.
	    stopButton.setEnabled(false);
	    saveButton.setEnabled(false);

		// Every recording reuses this fixed path, so a new recording overwrites the previous file.
		filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recording.3gp";
		recorder = new MediaRecorder();
	    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	    recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
	    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
	    recorder.setOutputFile(filePath);

	    recordButton.setOnClickListener(new StartRecordingListener(this));
	    stopButton.setOnClickListener(new StopRecordingListener(this));
	    saveButton.setOnClickListener(new SaveRecordingListener(this));

	    AdView adView = (AdView)findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().
		            addTestDevice(getResources().getString(R.string.test_device_id)).
		            build());


   }


    /**
     * Stops the elapsed-time ticks so they cannot touch views after destroy, and releases a
     * recorder that was not stopped. timer is expected to be set whenever timerTask is.
     */
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	if(timerTask!=null){
    		timerTask.cancel();
    		timer.cancel();
    		timerTask = null;
    		timer = null;
    	}
    	if(recorder!=null){
    		recorder.release();
    		recorder = null;
    	}
    }
}
