/*
 * A timer task that adds one to RecordAudioActivity's elapsed-second count on the timer thread,
 * then passes the label refresh to the UI thread.
 */
package us.ralvovo.call.prank;

import java.util.TimerTask;

public class ElapsedTimerTask extends TimerTask {
	final RecordAudioActivity activity;
	
	public ElapsedTimerTask(RecordAudioActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.elapsedSeconds++;

		// Views may only be changed on the UI thread, so the text update goes through
		// runOnUiThread.
		activity.runOnUiThread(new ElapsedTextUpdater(this));
	}

	
}
